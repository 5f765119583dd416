/*
 * Gates SquareFragment.startLocationUpdate on both fine and coarse location permissions.
 * startLocationUpdateWithPermissionCheck starts updates at once when both are held, or else
 * requests them with request code 7. The fragment must pass its permission result to
 * onRequestPermissionsResult, which starts updates only when verifyPermissions accepts the grants,
 * and otherwise does nothing.
 */
package com.zalvotec.who.feed.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class SquareFragmentPermissionsDispatcher {
    private static final String[] LOCATION_PERMISSIONS = new String[] {
        "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.ACCESS_COARSE_LOCATION"
    };

    private static final int LOCATION_REQUEST_CODE = 7;

    private SquareFragmentPermissionsDispatcher() {
    }

    static void startLocationUpdateWithPermissionCheck(@NonNull SquareFragment target) {
        FragmentActivity targetActivity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(targetActivity,
            LOCATION_PERMISSIONS)) {
            target.startLocationUpdate();
        } else {
            target.requestPermissions(LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE);
        }
    }

    static void onRequestPermissionsResult(@NonNull SquareFragment target,
        int requestCode, int[] grantResults) {
        // Results for any other request code are ignored, so unrelated requests pass through.
        switch (requestCode) {
            case LOCATION_REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startLocationUpdate();
                }
                break;
            default:
                break;
        }
    }
}
