/*
 * PermissionsDispatcher wiring for the location flow. The activity starts the flow with
 * onLocationPermissionGrantedWithPermissionCheck and forwards its onRequestPermissionsResult here.
 * Depending on state, the flow calls the granted callback at once, shows the rationale with a
 * request object, or asks the system.
 */
package com.zalvotec.who.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes the location permission flow of {@link ProfileSettingActivity}. Both fine and coarse
 * location must be granted for the granted callback.
 */
final class ProfileSettingActivityPermissionsDispatcher {
  /**
   * The activity must pass this request code through unchanged; results with any other code are
   * ignored.
   */
  private static final int REQUEST_ONLOCATIONPERMISSIONGRANTED = 0;

  private static final String[] PERMISSION_ONLOCATIONPERMISSIONGRANTED = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private ProfileSettingActivityPermissionsDispatcher() {
  }

  static void onLocationPermissionGrantedWithPermissionCheck(@NonNull ProfileSettingActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONLOCATIONPERMISSIONGRANTED)) {
      target.onLocationPermissionGranted();
    } else {
      // The rationale is shown after an earlier denial without "never ask again"; the request
      // object lets the rationale UI proceed or cancel later.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONLOCATIONPERMISSIONGRANTED)) {
        target.onLocationRationale(new ProfileSettingActivityOnLocationPermissionGrantedPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_ONLOCATIONPERMISSIONGRANTED, REQUEST_ONLOCATIONPERMISSIONGRANTED);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull ProfileSettingActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONLOCATIONPERMISSIONGRANTED:
      // Every entry in grantResults must be granted.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onLocationPermissionGranted();
      } else {
        // After a denial, the absence of a rationale means further requests will not be shown, so
        // that case gets its own callback.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONLOCATIONPERMISSIONGRANTED)) {
          target.onLocationPermissionNeverAskAgain();
        } else {
          target.onLocationPermissionDenied();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class ProfileSettingActivityOnLocationPermissionGrantedPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a rationale UI that outlives the activity does not keep it alive; proceed and
     * cancel do nothing once the activity has been collected.
     */
    private final WeakReference<ProfileSettingActivity> weakTarget;

    private ProfileSettingActivityOnLocationPermissionGrantedPermissionRequest(@NonNull ProfileSettingActivity target) {
      this.weakTarget = new WeakReference<ProfileSettingActivity>(target);
    }

    @Override
    public void proceed() {
      ProfileSettingActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_ONLOCATIONPERMISSIONGRANTED, REQUEST_ONLOCATIONPERMISSIONGRANTED);
    }

    @Override
    public void cancel() {
      ProfileSettingActivity target = weakTarget.get();
      if (target == null) return;
      target.onLocationPermissionDenied();
    }
  }
}
