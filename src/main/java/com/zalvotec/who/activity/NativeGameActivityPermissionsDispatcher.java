/*
 * Gates showVoice behind the record-audio permission. showVoiceWithPermissionCheck calls showVoice
 * at once when the permission is held. Otherwise it shows the activity's rationale or asks the
 * system directly. The activity must pass its permission results to onRequestPermissionsResult,
 * which ends in showVoice, onRecordAudioNeverAskAgain or onRecordAudioDenied.
 */
package com.zalvotec.who.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class NativeGameActivityPermissionsDispatcher {
    /**
     * The same request code is used at both request sites and in the result check, and results
     * carrying any other code are ignored.
     */
    private static final int REQUEST_RECORD_AUDIO = 3;
    private static final String[] PERMISSION_RECORD_AUDIO = {"android.permission.RECORD_AUDIO"};

    private static final class NativeGameActivityShowVoicePermissionRequest implements PermissionRequest {
        /**
         * A weak reference, so a pending rationale request does not keep the activity alive. If
         * the activity is gone, proceed and cancel do nothing.
         */
        private final WeakReference<NativeGameActivity> target;

        private NativeGameActivityShowVoicePermissionRequest(@NonNull NativeGameActivity target) {
            this.target = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            NativeGameActivity activity = this.target.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, NativeGameActivityPermissionsDispatcher.PERMISSION_RECORD_AUDIO, REQUEST_RECORD_AUDIO);
            }
        }

        @Override
        public void cancel() {
            NativeGameActivity activity = this.target.get();
            if (activity != null) {
                activity.onRecordAudioDenied();
            }
        }
    }

    private NativeGameActivityPermissionsDispatcher() {
    }

    static void showVoiceWithPermissionCheck(@NonNull NativeGameActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_RECORD_AUDIO)) {
            target.showVoice();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RECORD_AUDIO)) {
            // The activity decides through this request object to proceed, which shows the system
            // dialog, or to cancel, which counts as a denial.
            target.showRationaleForRecordAudio(new NativeGameActivityShowVoicePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_RECORD_AUDIO, REQUEST_RECORD_AUDIO);
        }
    }

    static void onRequestPermissionsResult(@NonNull NativeGameActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_RECORD_AUDIO) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.showVoice();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RECORD_AUDIO)) {
            target.onRecordAudioNeverAskAgain();
        } else {
            target.onRecordAudioDenied();
        }
    }
}
