/*
 * Runs permission checks for RequestPermissionsBridgeFragment and routes the results back to it.
 * Each proceed...WithCheck calls the fragment's allowed method when every permission is already
 * held, shows its rationale with a PermissionRequest when the system asks for one, and otherwise
 * asks the system with a fixed request code. onPermissionsResult maps that code back to the
 * allowed, never-ask-again or denied method. The PermissionRequest classes hold the fragment
 * weakly and either repeat the system request or call the denied method.
 */
package com.zalvotec.sdk.core.storage.file;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RequestPermissionsBridgeFragmentPermissionsDispatcher {
  /**
   * Request codes 3 to 6 must stay distinct, because onPermissionsResult switches on them and each
   * code is tied to one permission array.
   */
  private static final int REQUEST_CODE_RECORD_AUDIO = 3;

  private static final String[] RECORD_AUDIO_PERMISSIONS = new String[]{"android.permission.RECORD_AUDIO"};

  private static final int REQUEST_CODE_STORAGE = 4;

  private static final int REQUEST_CODE_READ_STORAGE = 5;

  /**
   * The read plus write pair is used before Android Q; READ_STORAGE_PERMISSIONS alone is used from
   * Q on.
   */
  private static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] READ_STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

  private static final int REQUEST_CODE_CAMERA = 6;

  private static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};

  private RequestPermissionsBridgeFragmentPermissionsDispatcher() {
  }

  static void proceedRecordAudioWithCheck(@NonNull RequestPermissionsBridgeFragment target) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so the
        // fragment must be added before any proceed call.
        FragmentActivity requireActivity = target.requireActivity();
    String[] permissions = RECORD_AUDIO_PERMISSIONS;
    if (PermissionUtils.hasSelfPermissions(requireActivity, permissions)) {
      target.onMicAllowed();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
      target.showMicRationale(new RequestPermissionsBridgeFragmentAskRecordAudioPermissionRequest(target));
    } else {
      target.requestPermissions(permissions, REQUEST_CODE_RECORD_AUDIO);
    }
  }

  /**
   * verifyPermissions is true only when every entry in grantResults is granted; for storage before
   * Q, refusing write while granting read is still a refusal.
   */
  static void onPermissionsResult(@NonNull RequestPermissionsBridgeFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE_CAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onCameraAllowed();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
          target.onCameraNeverAskAgain();
        } else {
          target.onCameraDenied();
        }
        break;
      case REQUEST_CODE_READ_STORAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onReadStorageAllowed();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, READ_STORAGE_PERMISSIONS)) {
          target.onReadStorageNeverAskAgain();
        } else {
          target.onReadStorageDenied();
        }
        break;
      case REQUEST_CODE_STORAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onStorageAllowed();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
          target.onStorageNeverAskAgain();
        } else {
          target.onStorageDenied();
        }
        break;
      case REQUEST_CODE_RECORD_AUDIO:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onMicAllowed();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, RECORD_AUDIO_PERMISSIONS)) {
          target.onMicNeverAskAgain();
        } else {
          target.onMicDenied();
        }
        break;
      // Request codes not issued by this class are ignored.
      default:
        break;
    }
  }

  static void proceedReadStorageWithCheck(@NonNull RequestPermissionsBridgeFragment target) {
        FragmentActivity requireActivity = target.requireActivity();
    String[] permissions = READ_STORAGE_PERMISSIONS;
    if (PermissionUtils.hasSelfPermissions(requireActivity, permissions)) {
      target.onReadStorageAllowed();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
      // This request object repeats the Android Q read-only request with code 5, so its result
      // comes back through the READ_STORAGE case.
      target.showReadStorageRationale(new RequestPermissionsBridgeFragmentSaveImageToPhotoAlbumAndroid10PermissionRequest(target));
    } else {
      target.requestPermissions(permissions, REQUEST_CODE_READ_STORAGE);
    }
  }

  static void proceedStorageWithCheck(@NonNull RequestPermissionsBridgeFragment target) {
        FragmentActivity requireActivity = target.requireActivity();
    String[] permissions = STORAGE_PERMISSIONS;
    if (PermissionUtils.hasSelfPermissions(requireActivity, permissions)) {
      target.onStorageAllowed();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
      target.showStorageRationale(new RequestPermissionsBridgeFragmentSaveImageToPhotoAlbumPermissionRequest(target));
    } else {
      target.requestPermissions(permissions, REQUEST_CODE_STORAGE);
    }
  }

  static void proceedCameraWithCheck(@NonNull RequestPermissionsBridgeFragment target) {
        FragmentActivity requireActivity = target.requireActivity();
    String[] permissions = CAMERA_PERMISSIONS;
    if (PermissionUtils.hasSelfPermissions(requireActivity, permissions)) {
      target.onCameraAllowed();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
      target.showCameraRationale(new RequestPermissionsBridgeFragmentShowCameraPermissionRequest(target));
    } else {
      target.requestPermissions(permissions, REQUEST_CODE_CAMERA);
    }
  }

  private static final class RequestPermissionsBridgeFragmentAskRecordAudioPermissionRequest implements PermissionRequest {
    /**
     * The weak reference keeps a pending dialog from holding the fragment alive; once the fragment
     * is collected, proceed and cancel do nothing.
     */
    private final WeakReference<RequestPermissionsBridgeFragment> targetRef;

    private RequestPermissionsBridgeFragmentAskRecordAudioPermissionRequest(@NonNull RequestPermissionsBridgeFragment target) {
      this.targetRef = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
            RequestPermissionsBridgeFragment target = targetRef.get();
            if (target == null) return;
      // Asks the system directly without the rationale check, so the answer comes back through
      // onPermissionsResult.
      target.requestPermissions(RECORD_AUDIO_PERMISSIONS, REQUEST_CODE_RECORD_AUDIO);
    }

    @Override
    public void cancel() {
            RequestPermissionsBridgeFragment target = targetRef.get();
            if (target == null) return;
      // Cancelling the rationale counts as a plain denial.
      target.onMicDenied();
    }
  }

  private static final class RequestPermissionsBridgeFragmentSaveImageToPhotoAlbumPermissionRequest implements PermissionRequest {
    private final WeakReference<RequestPermissionsBridgeFragment> targetRef;

    private RequestPermissionsBridgeFragmentSaveImageToPhotoAlbumPermissionRequest(@NonNull RequestPermissionsBridgeFragment target) {
      this.targetRef = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
            RequestPermissionsBridgeFragment target = targetRef.get();
            if (target == null) return;
      target.requestPermissions(STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE);
    }

    @Override
    public void cancel() {
            RequestPermissionsBridgeFragment target = targetRef.get();
            if (target == null) return;
      // onStorageDenied leads to onReadStorageDenied, which requests storage again when
      // shouldContinue is true.
      target.onStorageDenied();
    }
  }

  private static final class RequestPermissionsBridgeFragmentSaveImageToPhotoAlbumAndroid10PermissionRequest implements PermissionRequest {
    private final WeakReference<RequestPermissionsBridgeFragment> targetRef;

    private RequestPermissionsBridgeFragmentSaveImageToPhotoAlbumAndroid10PermissionRequest(@NonNull RequestPermissionsBridgeFragment target) {
      this.targetRef = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
            RequestPermissionsBridgeFragment target = targetRef.get();
            if (target == null) return;
      target.requestPermissions(READ_STORAGE_PERMISSIONS, REQUEST_CODE_READ_STORAGE);
    }

    @Override
    public void cancel() {
            RequestPermissionsBridgeFragment target = targetRef.get();
            if (target == null) return;
      // When shouldContinue is true this leads back to requestStoragePermission, so the rationale
      // can be shown again.
      target.onReadStorageDenied();
    }
  }

  private static final class RequestPermissionsBridgeFragmentShowCameraPermissionRequest implements PermissionRequest {
    private final WeakReference<RequestPermissionsBridgeFragment> targetRef;

    private RequestPermissionsBridgeFragmentShowCameraPermissionRequest(@NonNull RequestPermissionsBridgeFragment target) {
      this.targetRef = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
            RequestPermissionsBridgeFragment target = targetRef.get();
            if (target == null) return;
      target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CODE_CAMERA);
    }

    @Override
    public void cancel() {
            RequestPermissionsBridgeFragment target = targetRef.get();
            if (target == null) return;
      // onCameraDenied runs proceedCameraWithCheck again when there is no callback or
      // shouldContinue is true.
      target.onCameraDenied();
    }
  }
}
