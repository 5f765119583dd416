/*
 * Routes the RECORD_AUDIO check for VoicePluginFragment under request code 11.
 * requestRecordAudioWithPermissionCheck calls requestVoiceInvite directly when the permission is
 * already held. Otherwise it shows the fragment's rationale or asks the system.
 * onRequestPermissionsResult maps the outcome to requestVoiceInvite, onRecordAudioNeverAskAgain or
 * onRecordAudioDenied.
 */
package com.zalvotec.sdk.psm.msgpanel.plugin;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class VoicePluginFragmentPermissionsDispatcher {
    /**
     * The request and the result must use the same code; results with any other code fall through
     * to default and are ignored.
     */
    private static final int REQUEST_RECORD_AUDIO = 11;

    private static final String[] PERMISSIONS_RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};

    private VoicePluginFragmentPermissionsDispatcher() {
    }

    static void onRequestPermissionsResult(@NonNull VoicePluginFragment target, int requestCode,
            @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestVoiceInvite();
                } else {
                    // A denial with no rationale to show is treated as "never ask again".
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS_RECORD_AUDIO)) {
                        target.onRecordAudioNeverAskAgain();
                    } else {
                        target.onRecordAudioDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    static void requestRecordAudioWithPermissionCheck(@NonNull final VoicePluginFragment target) {
        // requireActivity throws if the fragment is not attached, so this must be called while it
        // is attached.
        FragmentActivity activity = target.requireActivity();
        String[] permissions = PERMISSIONS_RECORD_AUDIO;
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            target.requestVoiceInvite();
        } else {
            // A rationale is shown once the user has already denied the permission; the system
            // prompt then waits until the user chooses to proceed.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
                target.showRecordAudioRationale(new VoicePluginFragmentShowRecordAudioPermissionRequest(target));
            } else {
                target.requestPermissions(permissions, REQUEST_RECORD_AUDIO);
            }
        }
    }

    private static final class VoicePluginFragmentShowRecordAudioPermissionRequest implements PermissionRequest {
        /**
         * The fragment is held weakly so that a pending dialog does not keep it alive; if it has
         * been collected, proceed and cancel do nothing.
         */
        private final WeakReference<VoicePluginFragment> weakTarget;

        private VoicePluginFragmentShowRecordAudioPermissionRequest(@NonNull VoicePluginFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            VoicePluginFragment target = this.weakTarget.get();
            if (target == null) return;
            // The answer comes back through onRequestPermissionsResult with code 11.
            target.requestPermissions(PERMISSIONS_RECORD_AUDIO, REQUEST_RECORD_AUDIO);
        }

        @Override
        public void cancel() {
            VoicePluginFragment target = this.weakTarget.get();
            if (target == null) return;
            // Dismissing the rationale counts as a denial.
            target.onRecordAudioDenied();
        }
    }
}
