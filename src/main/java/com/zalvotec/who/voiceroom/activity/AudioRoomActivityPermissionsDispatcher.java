/*
 * Allows AudioRoomActivity.showVoice to run only when the RECORD_AUDIO runtime permission is held.
 * showVoiceWithPermissionCheck calls it at once if the permission is granted. Otherwise it either
 * hands the activity's rationale a request object or asks the system directly under request code
 * 1. The activity must forward onRequestPermissionsResult here: a grant calls showVoice, and a
 * denial calls onRecordAudioNeverAskAgain when no rationale would be shown, otherwise
 * onRecordAudioDenied.
 */
package com.zalvotec.who.voiceroom.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AudioRoomActivityPermissionsDispatcher {
  private static final String[] PERMISSIONS_RECORD_AUDIO = new String[]{"android.permission.RECORD_AUDIO"};

  /**
   * Results with any other request code fall to the default branch and are ignored.
   */
  private static final int REQUEST_RECORD_AUDIO = 1;

  private AudioRoomActivityPermissionsDispatcher() {
  }

  static void showVoiceWithPermissionCheck(@NonNull AudioRoomActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS_RECORD_AUDIO)) {
      target.showVoice();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS_RECORD_AUDIO)) {
        target.showRationaleForRecordAudio(new AudioRoomActivityShowVoicePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSIONS_RECORD_AUDIO, REQUEST_RECORD_AUDIO);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull AudioRoomActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_RECORD_AUDIO:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showVoice();
      } else {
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

  /**
   * The rationale callback holds the activity weakly, so a pending rationale does not keep it
   * alive; proceed and cancel do nothing once it is gone.
   */
  private static final class AudioRoomActivityShowVoicePermissionRequest implements PermissionRequest {
    private final WeakReference<AudioRoomActivity> weakTarget;

    private AudioRoomActivityShowVoicePermissionRequest(@NonNull AudioRoomActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      AudioRoomActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSIONS_RECORD_AUDIO, REQUEST_RECORD_AUDIO);
    }

    @Override
    public void cancel() {
      AudioRoomActivity target = weakTarget.get();
      if (target == null) return;
      target.onRecordAudioDenied();
    }
  }
}
