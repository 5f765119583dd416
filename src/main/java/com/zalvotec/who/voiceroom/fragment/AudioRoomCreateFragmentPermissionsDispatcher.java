/*
 * Gates starting a voice room on the RECORD_AUDIO runtime permission for AudioRoomCreateFragment.
 * checkPermissionAndStartRoom starts the room directly when the permission is granted; otherwise
 * it asks the fragment to show a rationale or requests the permission. The fragment must pass its
 * permission results to onRequestPermissionsResult, which routes them by request code.
 */
package com.zalvotec.who.voiceroom.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AudioRoomCreateFragmentPermissionsDispatcher {
    /**
     * Request code that ties the permission result back to this dispatcher; other codes are
     * ignored.
     */
    private static final int REQUEST_CODE_RECORD_AUDIO = 2;

    private static final String[] PERMISSION_RECORD_AUDIO = new String[]{"android.permission.RECORD_AUDIO"};

    private AudioRoomCreateFragmentPermissionsDispatcher() {
    }

    static void checkPermissionAndStartRoom(@NonNull AudioRoomCreateFragment target) {
        FragmentActivity activity = target.requireActivity();
        String[] permissions = PERMISSION_RECORD_AUDIO;
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            target.startRoomWithPermission();

        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
            // The rationale UI gets a request object whose proceed asks for the permission and
            // whose cancel reports a denial.
            target.showRecordAudioRationale(new AudioRoomCreateFragmentCreateRoomPermissionRequest(target));

        } else {
            target.requestPermissions(permissions, REQUEST_CODE_RECORD_AUDIO);

        }
    }

    static void onRequestPermissionsResult(@NonNull AudioRoomCreateFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_RECORD_AUDIO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startRoomWithPermission();

                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RECORD_AUDIO)) {
                    target.onRecordAudioNeverAskAgain();

                } else {
                    target.onRecordAudioDenied();

                }
                break;

            default:
                break;
        }
    }

    private static final class AudioRoomCreateFragmentCreateRoomPermissionRequest implements PermissionRequest {
        /**
         * Weak, so a pending rationale does not keep the fragment alive; proceed and cancel do
         * nothing once it is gone.
         */
        private final WeakReference<AudioRoomCreateFragment> fragmentRef;

        private AudioRoomCreateFragmentCreateRoomPermissionRequest(@NonNull AudioRoomCreateFragment target) {
            this.fragmentRef = new WeakReference<AudioRoomCreateFragment>(target);
        }

        @Override
        public void proceed() {
            AudioRoomCreateFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.requestPermissions(PERMISSION_RECORD_AUDIO, REQUEST_CODE_RECORD_AUDIO);
        }

        @Override
        public void cancel() {
            AudioRoomCreateFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.onRecordAudioDenied();
        }
    }
}
