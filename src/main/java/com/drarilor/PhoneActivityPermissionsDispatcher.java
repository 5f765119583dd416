/*
 * Decides whether PhoneActivity may record audio before its showVoice runs.
 * showVoiceWithPermissionCheck either calls showVoice at once, hands a PermissionRequest to the
 * rationale callback, or asks the system directly. The system's answer comes back through
 * onRequestPermissionsResult, and only when the activity passes it on to this class. There it is
 * routed to showVoice, onRecordAudioDenied or onRecordAudioNeverAskAgain. The check, the
 * rationale's proceed and the result handler share one request code and one permission array, so a
 * request started from either path is recognised when its result arrives.
 */
package com.drarilor;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes the microphone permission flow of a voice call to the annotated callbacks of
 * PhoneActivity.
 */
final class PhoneActivityPermissionsDispatcher {
    /**
     * The result handler matches on this code, so every request in this class must use it.
     */
    private static final int REQUEST_SHOWVOICE = 0;

    private static final String[] PERMISSION_SHOWVOICE = new String[]{Manifest.permission.RECORD_AUDIO};

    private PhoneActivityPermissionsDispatcher() {}

    /**
     * Granted: showVoice at once. Otherwise the rationale first when the system wants one, else
     * the request.
     */
    static void showVoiceWithPermissionCheck(@NonNull PhoneActivity target) {
        // True only when every permission in the array is already granted.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWVOICE)) {
            target.showVoice();
        } else {
            // Android reports true here after an earlier plain denial, so the user sees the
            // explanation before being asked again.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWVOICE)) {
                target.showRationaleForRecordAudio(new PhoneActivityShowVoicePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWVOICE, REQUEST_SHOWVOICE);
            }
        }
    }

    /**
     * Only results for REQUEST_SHOWVOICE are handled; other request codes are ignored.
     */
    static void onRequestPermissionsResult(@NonNull PhoneActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWVOICE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showVoice();
                } else {
                    // After a denial, a false rationale flag means the system will no longer show
                    // the dialog ("don't ask again"), so this case gets its own callback.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWVOICE)) {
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

    /**
     * Given to the rationale UI: proceed asks the system again with the same code, and cancel
     * counts as an ordinary denial.
     */
    private static final class PhoneActivityShowVoicePermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a rationale left pending does not keep a closed activity alive.
         */
        private final WeakReference<PhoneActivity> weakTarget;

        private PhoneActivityShowVoicePermissionRequest(@NonNull PhoneActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PhoneActivity target = weakTarget.get();
            // If the activity has been collected, the request is dropped without any callback.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWVOICE, REQUEST_SHOWVOICE);
        }

        @Override
        public void cancel() {
            PhoneActivity target = weakTarget.get();
            if (target == null) return;
            target.onRecordAudioDenied();
        }
    }
}
