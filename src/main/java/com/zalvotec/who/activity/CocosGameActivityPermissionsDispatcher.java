/*
 * Gates CocosGameActivity.showVoice behind the RECORD_AUDIO permission.
 * showVoiceWithPermissionCheck calls showVoice at once if the permission is held. Otherwise it
 * either hands the activity a request object for a rationale or asks the system directly. The
 * activity must pass its permission results to onRequestPermissionsResult, which picks showVoice,
 * the never-ask-again callback or the denied callback.
 */
package com.zalvotec.who.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CocosGameActivityPermissionsDispatcher {
    /**
     * Request code 0 is the only code handled in onRequestPermissionsResult. Any other code falls
     * to the default branch and is ignored.
     */
    private static final int REQUEST_SHOW_VOICE = 0;
    
    private static final String[] RECORD_AUDIO_PERMISSIONS = new String[]{"android.permission.RECORD_AUDIO"};
    
    private CocosGameActivityPermissionsDispatcher() {
    }
    
    static void onRequestPermissionsResult(@NonNull CocosGameActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOW_VOICE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showVoice();
                } else {
                    // After a denial, a false rationale flag means the system will no longer show
                    // the prompt, so the never-ask-again callback runs. A true flag is a plain
                    // denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, RECORD_AUDIO_PERMISSIONS)) {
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
    
    static void showVoiceWithPermissionCheck(@NonNull CocosGameActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, RECORD_AUDIO_PERMISSIONS)) {
            target.showVoice();
        } else {
            if(PermissionUtils.shouldShowRequestPermissionRationale(target, RECORD_AUDIO_PERMISSIONS)) {
                // The activity shows its rationale and later calls proceed to ask again, or cancel
                // to report a denial.
                target.showRationaleForRecordAudio(new CocosGameActivityShowVoicePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, RECORD_AUDIO_PERMISSIONS,REQUEST_SHOW_VOICE);
            }
        }
    }
    
    /**
     * Keeps the activity only weakly, so a pending rationale does not hold a destroyed activity.
     * proceed and cancel do nothing once it has been collected.
     */
    private static final class CocosGameActivityShowVoicePermissionRequest implements PermissionRequest{
        private final WeakReference<CocosGameActivity> activityRef;
        
        private CocosGameActivityShowVoicePermissionRequest(@NonNull CocosGameActivity target){
            this.activityRef = new WeakReference<>(target);
        }
        
        @Override
        public void proceed(){
            CocosGameActivity target = activityRef.get();
            if(target ==null) return;
            ActivityCompat.requestPermissions(target, RECORD_AUDIO_PERMISSIONS,REQUEST_SHOW_VOICE);
        }
        
        @Override
        public void cancel(){
            CocosGameActivity target = activityRef.get();
            if(target ==null) return;
            target.onRecordAudioDenied();
        }
    }
}
