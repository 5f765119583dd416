package com.zalvotec.who.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {
  /**
   * The same code is used by both requestPermissions calls and matched in
   * handleRequestPermissionsResult. Any other code is ignored.
   */
  private static final int REQUEST_READ_PHONE_STATE = 6;

  private static final String[] PERMISSIONS_INIT = new String[] {"android.permission.READ_PHONE_STATE"};

  private SplashActivityPermissionsDispatcher() {
  }

  /**
   * Handle result for {@link SplashActivity} permissions.
   * <p>
   * Calls startAppWithPermission / onPhonePermissionNeverAskAgain / onPhonePermissionDenied
   * depending on the result.
   *
   * @param target
   *          Target activity that should react on the result.
   * @param requestCode
   *          Request code that has been used for requesting permissions.
   * @param grantResults
   *          Permission grant results.
   */
  static void onRequestPermissionsResult(@NonNull SplashActivity target,
      int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_READ_PHONE_STATE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startAppWithPermission();
        }
        else {
          // A denial where no rationale is due is reported as never-ask-again, and otherwise as an
          // ordinary denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS_INIT)) {
            target.onPhonePermissionNeverAskAgain();
          }
          else {
            target.onPhonePermissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Initiate call with permission check, which executes startAppWithPermission()
   *
   * @param target
   *          Target activity requesting the permission.
   */
  static void startAppWithPermissionWithPermissionCheck(@NonNull SplashActivity target) {
    // When the permission is held, the app starts at once. Otherwise the rationale is shown if one is due,
    // or the permission is requested directly.
    if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS_INIT)) {
      target.startAppWithPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS_INIT)) {
        target.showPhonePermissionRationale(new SplashActivityShowInitPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSIONS_INIT, REQUEST_READ_PHONE_STATE);
      }
    }
  }

  /**
   * Holds the activity weakly, so a pending rationale does not keep a finished SplashActivity
   * alive. Both actions do nothing once it is gone.
   */
  private static final class SplashActivityShowInitPermissionRequest implements PermissionRequest {
    private final WeakReference<SplashActivity> targetRef;

    private SplashActivityShowInitPermissionRequest(@NonNull SplashActivity target) {
      this.targetRef = new WeakReference<SplashActivity>(target);
    }

    @Override
    public void proceed() {
      SplashActivity target = targetRef.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSIONS_INIT, REQUEST_READ_PHONE_STATE);
    }

    @Override
    public void cancel() {
      SplashActivity target = targetRef.get();
      if (target == null) return;
      // Cancelling the rationale counts as a plain denial, not never-ask-again.
      target.onPhonePermissionDenied();
    }
  }
}
