/*
 * Runs runtime-permission checks for RecordingFileListActivity in two flows. Read and write
 * storage use request code 4 and end in onStorageAccessGranted; read storage alone uses code 5 and
 * ends in loadLocalRecordFiles. Each check calls the target method at once when access is granted,
 * hands the activity a PermissionRequest when a rationale should be shown, and otherwise asks the
 * system directly. The activity must forward its onRequestPermissionsResult here, where the code
 * picks the flow and the grant results pick grant, never-ask-again or denial.
 */
package com.zalvotec.who.voiceroom.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RecordingFileListActivityPermissionsDispatcher {
    private static final String[] READ_WRITE_STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Matches the literal 4 used in the requests and the switch below;
     * REQUEST_LOCAL_RECORDS_ANDROID10 likewise matches 5.
     */
    private static final int REQUEST_LOCAL_RECORDS = 4;

    private RecordingFileListActivityPermissionsDispatcher() {
    }

    static void onStorageAccessGrantedWithPermissionCheck(@NonNull RecordingFileListActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, READ_WRITE_STORAGE_PERMISSIONS)) {
            target.onStorageAccessGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, READ_WRITE_STORAGE_PERMISSIONS)) {
            // The activity shows its rationale, then calls proceed to ask again or cancel to
            // report denial.
            target.showStorageRationale(new RecordingFileListActivityGetLocalRecordListPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, READ_WRITE_STORAGE_PERMISSIONS, 4);
        }
    }

    static void onRequestPermissionsResult(@NonNull RecordingFileListActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 4:
                // Every requested permission must be granted for the success callback.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onStorageAccessGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, READ_WRITE_STORAGE_PERMISSIONS)) {
                    target.onStorageNeverAskAgain();
                } else {
                    target.onStorageDenied();
                }
                break;
            // Same decision for the read-only flow, but with the read-storage callbacks.
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.loadLocalRecordFiles();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, READ_STORAGE_PERMISSIONS)) {
                    target.onReadStorageNeverAskAgain();
                } else {
                    target.onReadStorageDenied();
                }
        }

    }

    private static final class RecordingFileListActivityGetLocalRecordListPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep the activity alive; once the activity
         * is collected, proceed and cancel do nothing.
         */
        private final WeakReference<RecordingFileListActivity> weakTarget;

        private RecordingFileListActivityGetLocalRecordListPermissionRequest(@NonNull RecordingFileListActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            RecordingFileListActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, RecordingFileListActivityPermissionsDispatcher.READ_WRITE_STORAGE_PERMISSIONS, 4);
            }
        }

        @Override
        public void cancel() {
            RecordingFileListActivity target = this.weakTarget.get();
            if (target != null) {
                target.onStorageDenied();
            }
        }
    }


    /**
     * Read access only, used by the code 5 flow.
     */
    private static final String[] READ_STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    private static final int REQUEST_LOCAL_RECORDS_ANDROID10 = 5;

    /**
     * Same three-way check as the read-write flow, but it ends in loadLocalRecordFiles or the
     * read-storage rationale.
     */
    static void loadLocalRecordFilesWithPermissionCheck(@NonNull RecordingFileListActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, READ_STORAGE_PERMISSIONS)) {
            target.loadLocalRecordFiles();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, READ_STORAGE_PERMISSIONS)) {
            target.showReadStorageRationale(new RecordingFileListActivityGetLocalRecordListAndroid10PermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, READ_STORAGE_PERMISSIONS, 5);
        }

    }

    private static final class RecordingFileListActivityGetLocalRecordListAndroid10PermissionRequest implements PermissionRequest {
        private final WeakReference<RecordingFileListActivity> weakTarget;

        private RecordingFileListActivityGetLocalRecordListAndroid10PermissionRequest(@NonNull RecordingFileListActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            RecordingFileListActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, RecordingFileListActivityPermissionsDispatcher.READ_STORAGE_PERMISSIONS, 5);
            }

        }

        @Override
        public void cancel() {
            RecordingFileListActivity target = this.weakTarget.get();
            if (target != null) {
                target.onReadStorageDenied();
            }

        }
    }
}
