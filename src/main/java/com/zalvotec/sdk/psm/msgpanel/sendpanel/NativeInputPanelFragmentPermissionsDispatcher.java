/*
 * Gates the microphone for NativeInputPanelFragment through the RECORD_AUDIO runtime permission.
 * onRecordAudioAllowedWithPermissionCheck calls onRecordAudioAllowed directly when the permission
 * is already held. Otherwise it either shows a rationale, wrapping the request in a callback
 * object, or asks the system with request code 2. The fragment must forward its permission results
 * to onRequestPermissionsResult, which maps a grant to allowed, a denial without rationale to
 * never-ask-again, and any other denial to denied.
 */
package com.zalvotec.sdk.psm.msgpanel.sendpanel;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class NativeInputPanelFragmentPermissionsDispatcher {
  /**
   * Must match the code checked in onRequestPermissionsResult, or the result is ignored.
   */
  private static final int REQUEST_RECORD_AUDIO = 2;

  private static final String[] PERMISSIONS_RECORD_AUDIO = {"android.permission.RECORD_AUDIO"};

  private NativeInputPanelFragmentPermissionsDispatcher() {
  }

  /**
   * Results with any other request code fall through to default and are ignored.
   */
  static void onRequestPermissionsResult(@NonNull NativeInputPanelFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_RECORD_AUDIO:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onRecordAudioAllowed();
        } else {
          // After a denial, a false rationale flag means the system will no longer show the
          // prompt, so the never-ask-again callback is used.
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

  static void onRecordAudioAllowedWithPermissionCheck(@NonNull NativeInputPanelFragment target) {
    // requireActivity throws IllegalStateException if the fragment is not attached, so call this
    // only while it is attached.
    FragmentActivity requireActivity = target.requireActivity();
    if (PermissionUtils.hasSelfPermissions(requireActivity, PERMISSIONS_RECORD_AUDIO) ) {
      target.onRecordAudioAllowed();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS_RECORD_AUDIO)) {
        target.showRecordAudioRationale(new NativeInputPanelFragmentShowMicrophonePermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSIONS_RECORD_AUDIO, REQUEST_RECORD_AUDIO);
      }
    }
  }

  private static final class NativeInputPanelFragmentShowMicrophonePermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale callback does not keep a destroyed fragment alive.
     * proceed and cancel do nothing once it has been collected.
     */
    private final WeakReference<NativeInputPanelFragment> weakTarget;

    private NativeInputPanelFragmentShowMicrophonePermissionRequest(@NonNull NativeInputPanelFragment target) {
      this.weakTarget = new WeakReference<NativeInputPanelFragment>(target);
    }

    @Override
    public void proceed() {
      NativeInputPanelFragment target = weakTarget.get();
      if (target == null) return;
      // Issues the same request code as the direct path, so the result arrives in the same switch
      // case.
      target.requestPermissions(NativeInputPanelFragmentPermissionsDispatcher.PERMISSIONS_RECORD_AUDIO, REQUEST_RECORD_AUDIO);
    }

    @Override
    public void cancel() {
      NativeInputPanelFragment target = weakTarget.get();
      if (target == null) return;
      target.onRecordAudioDenied();
    }
  }
}
