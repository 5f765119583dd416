/*
 * Routes this activity's location permission requests. requestLocationWithCheck calls locateUser
 * at once when both permissions are held, hands the activity a PermissionRequest when a rationale
 * should be shown, and otherwise asks the system with request code 7. handleRequestResult maps the
 * answer for that code back onto locateUser, onLocationNeverAskAgain or onLocationDenied.
 */
package com.zalvotec.who.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UserNowPlayGameActivityPermissionsDispatcher {
    /**
     * Must match the literal 7 used in both requestPermissions calls and in the switch below.
     */
    private static final int locationRequestCode = 7;
    private static final String[] locationPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private UserNowPlayGameActivityPermissionsDispatcher() {
    }

    static void handleRequestResult(@NonNull UserNowPlayGameActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 7:
                // Granted results run locateUser; a denial for which no rationale is offered
                // counts as never-ask-again, any other denial as a plain denial.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.locateUser();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {
                    target.onLocationNeverAskAgain();
                } else {
                    target.onLocationDenied();
                }
            // Other request codes reach an empty default and are ignored.
            default:
        }
    }

    static void requestLocationWithCheck(@NonNull UserNowPlayGameActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, locationPermissions)) {
            target.locateUser();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {
            target.onLocationRationale(new UserNowPlayGameActivityShowLocationPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, locationPermissions, 7);
        }

    }

    /**
     * Holds the activity weakly, so a request kept after the activity is gone does nothing on
     * proceed or cancel.
     */
    private static final class UserNowPlayGameActivityShowLocationPermissionRequest implements PermissionRequest {
        private final WeakReference<UserNowPlayGameActivity> targetRef;

        private UserNowPlayGameActivityShowLocationPermissionRequest(@NonNull UserNowPlayGameActivity target) {
            this.targetRef = new WeakReference<>(target);
        }

        /**
         * proceed asks the system again with the same code, while cancel is handled as a denial.
         */
        @Override
        public void proceed() {
            UserNowPlayGameActivity target = (UserNowPlayGameActivity)this.targetRef.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, UserNowPlayGameActivityPermissionsDispatcher.locationPermissions, 7);
            }
        }

        @Override
        public void cancel() {
            UserNowPlayGameActivity target = (UserNowPlayGameActivity)this.targetRef.get();
            if (target != null) {
                target.onLocationDenied();
            }
        }
    }
}
