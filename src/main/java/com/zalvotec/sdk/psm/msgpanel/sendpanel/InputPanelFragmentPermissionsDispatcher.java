/*
 * After a denial, the result is split into two cases: "never ask again" when no rationale would be
 * shown, and a plain denial otherwise. When a rationale is due, the fragment's
 * onRecordAudioRationale receives a request object whose proceed starts the system prompt and
 * whose cancel counts as a denial. That object holds the fragment weakly.
 */
package com.zalvotec.sdk.psm.msgpanel.sendpanel;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes RECORD_AUDIO for InputPanelFragment under request code 1. An existing grant and a grant
 * from the prompt both call startRecordAudio.
 */
final class InputPanelFragmentPermissionsDispatcher {
    /**
     * The result handler matches only this code; results with any other code are ignored.
     */
    private static final int REQUEST_RECORD_AUDIO = 1;

    private static final String[] PERMISSIONS_RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};

    private InputPanelFragmentPermissionsDispatcher() {
    }

    static void onRequestPermissionsResult(@NonNull InputPanelFragment target, int requestCode,
            @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startRecordAudio();
                } else {
                    // No rationale after a denial means the user chose "don't ask again", so
                    // onRecordAudioNeverAskAgain runs.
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

    static void startRecordAudioWithPermissionCheck(@NonNull final InputPanelFragment target) {
        // This throws when the fragment is not attached to an activity.
        FragmentActivity activity = target.requireActivity();
        String[] permissions = PERMISSIONS_RECORD_AUDIO;
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            target.startRecordAudio();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
                // The fragment decides how to present the rationale and must call proceed or
                // cancel on the request.
                target.onRecordAudioRationale(new InputPanelFragmentShowMicrophonePermissionRequest(target));
            } else {
                target.requestPermissions(permissions, REQUEST_RECORD_AUDIO);
            }
        }
    }

    private static final class InputPanelFragmentShowMicrophonePermissionRequest implements PermissionRequest {
        /**
         * The request holds the fragment weakly; once it is collected, proceed and cancel return
         * without acting.
         */
        private final WeakReference<InputPanelFragment> weakTarget;

        private InputPanelFragmentShowMicrophonePermissionRequest(@NonNull InputPanelFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            InputPanelFragment target = this.weakTarget.get();
            if (target == null) return;
            // The result comes back through onRequestPermissionsResult with code 1.
            target.requestPermissions(PERMISSIONS_RECORD_AUDIO, REQUEST_RECORD_AUDIO);
        }

        @Override
        public void cancel() {
            InputPanelFragment target = this.weakTarget.get();
            if (target == null) return;
            // Cancelling the rationale is handled as a denial.
            target.onRecordAudioDenied();
        }
    }
}
