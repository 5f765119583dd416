/*
 * Drives the microphone permission for the create fragment. requestRecordAudioWithCheck either
 * calls recordAudioGranted at once, shows the rationale through a pending request, or asks the
 * system with request code 0. onRequestPermissionsResult, forwarded from the fragment, matches
 * that code and maps the result to the granted, never-ask-again or denied callback.
 */
package com.zalvotec.who.voiceroom.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AudioPartyRoomCreateFragmentPermissionsDispatcher {
  private static final int REQUEST_CODE_RECORD_AUDIO = 0;
  private static final String[] RECORD_AUDIO_PERMISSIONS =
    new String[]{"android.permission.RECORD_AUDIO"};

  static void requestRecordAudioWithCheck(@NonNull AudioPartyRoomCreateFragment target) {
    FragmentActivity requireActivity = target.requireActivity();
    String[] strArr = RECORD_AUDIO_PERMISSIONS;
    if (PermissionUtils.hasSelfPermissions(requireActivity, strArr)) {
      target.recordAudioGranted();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, strArr)) {
      target.onRecordAudioRationale(new AudioPartyRoomCreateFragmentCreateRoomPermissionRequest(target));
    } else {
      target.requestPermissions(strArr, REQUEST_CODE_RECORD_AUDIO);
    }
  }

  static void onRequestPermissionsResult(@NonNull AudioPartyRoomCreateFragment target, int requestCode,
      int[] grantResults) {
    // Any other request code belongs to a different request and is ignored.
    if (requestCode != REQUEST_CODE_RECORD_AUDIO) {
      return;
    }
    if (PermissionUtils.verifyPermissions(grantResults)) {
      target.recordAudioGranted();
    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, RECORD_AUDIO_PERMISSIONS)) {
      target.onRecordAudioNeverAskAgain();
    } else {
      target.onRecordAudioDenied();
    }
  }

  private AudioPartyRoomCreateFragmentPermissionsDispatcher() {
  }

  /**
   * Holds the fragment weakly, so a rationale dialog left open does not keep the fragment alive.
   * Each call does nothing once the fragment is gone.
   */
  private static final class AudioPartyRoomCreateFragmentCreateRoomPermissionRequest implements PermissionRequest {
    private final WeakReference<AudioPartyRoomCreateFragment> weakTarget;

    private AudioPartyRoomCreateFragmentCreateRoomPermissionRequest(@NonNull AudioPartyRoomCreateFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      AudioPartyRoomCreateFragment target = this.weakTarget.get();
      if (target == null) {
        return;
      }
      // Asks the system with the same code 0, so the answer comes back through
      // onRequestPermissionsResult.
      target.requestPermissions(AudioPartyRoomCreateFragmentPermissionsDispatcher.RECORD_AUDIO_PERMISSIONS, AudioPartyRoomCreateFragmentPermissionsDispatcher.REQUEST_CODE_RECORD_AUDIO);
    }

    @Override
    public void cancel() {
      AudioPartyRoomCreateFragment target = this.weakTarget.get();
      if (target == null) {
        return;
      }
      target.onRecordAudioDenied();
    }
  }
}
