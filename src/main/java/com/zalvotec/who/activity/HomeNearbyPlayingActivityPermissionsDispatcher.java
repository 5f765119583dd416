/*
 * Routes the location permission flow for the nearby screen. A check either calls the granted
 * handler, shows a rationale or requests both permissions. A result handler picks granted,
 * never-ask-again or denied. The rationale case wraps the request in an object whose proceed
 * issues the same request and whose cancel reports a denial.
 */
package com.zalvotec.who.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeNearbyPlayingActivityPermissionsDispatcher {
    /**
     * Request code used by both request calls and matched in the result handler. Results carrying
     * any other code are ignored.
     */
    private static final int REQUEST_LOCATION = 2;

    private static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private HomeNearbyPlayingActivityPermissionsDispatcher() {
    }

    static void handleLocationPermissionResult(@NonNull HomeNearbyPlayingActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                // Counts as granted only if every result is granted. Otherwise, having no
                // rationale to show after a refusal is read as never-ask-again.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onLocationPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
                    target.onLocationPermissionNeverAskAgain();
                } else {
                    target.onLocationPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    static void requestLocationPermissionWithCheck(@NonNull HomeNearbyPlayingActivity target) {
        // Needs both permissions held, which is stricter than the activity's own either-one check.
        if (PermissionUtils.hasSelfPermissions(target, LOCATION_PERMISSIONS)) {
            target.onLocationPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
            target.showLocationRationale(new HomeNearbyPlayingActivityShowLocationPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, REQUEST_LOCATION);
        }
    }

    private static final class HomeNearbyPlayingActivityShowLocationPermissionRequest implements PermissionRequest {
        /**
         * Weak reference, so a pending rationale request does not keep the activity reachable.
         * proceed and cancel do nothing once it is gone.
         */
        private final WeakReference<HomeNearbyPlayingActivity> weakTarget;

        private HomeNearbyPlayingActivityShowLocationPermissionRequest(@NonNull HomeNearbyPlayingActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            HomeNearbyPlayingActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, REQUEST_LOCATION);
        }

        @Override
        public void cancel() {
            HomeNearbyPlayingActivity target = weakTarget.get();
            if (target == null) return;
            target.onLocationPermissionDenied();
        }
    }
}
