/*
 * Runs the home game screen's location permission flow. A caller starts it with
 * onLocationGrantedWithPermissionCheck, which calls straight through when both permissions are
 * held, hands the fragment a rationale request to resolve, or asks the system. The system's answer
 * comes back only if the fragment forwards it to onRequestPermissionsResult, which matches it by
 * the shared request code.
 */
package com.zalvotec.who.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeGameFragmentPermissionsDispatcher {
    /**
     * Fine and coarse location are requested and checked as one group, so a single result callback
     * covers both.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Request code that ties the system result back to this flow; onRequestPermissionsResult
     * ignores results with any other code.
     */
    private static final int REQUEST_SHOW_LOCATION = 1;

    private HomeGameFragmentPermissionsDispatcher() {

    }

    static void onRequestPermissionsResult(@NonNull HomeGameFragment target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_SHOW_LOCATION) {
            return;
        }

        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.onLocationGranted();
            return;
        }

        // A denial with no rationale to show is reported as never-ask-again; a denial that still
        // has a rationale is a plain denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
            target.onLocationNeverAskAgain();
        } else {
            target.onLocationDenied();
        }
    }

    static void onLocationGrantedWithPermissionCheck(@NonNull HomeGameFragment target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            target.onLocationGranted();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
                target.onLocationRationale(new HomeGameFragmentPermissionsDispatcher.HomeGameFragmentShowLocationPermissionRequest(target));
            } else {
                // The literal 1 equals REQUEST_SHOW_LOCATION, so the answer is routed back through
                // onRequestPermissionsResult.
                target.requestPermissions(LOCATION_PERMISSIONS, 1);
            }

        }
    }

    /**
     * Handed to the fragment during the rationale step: proceed shows the system prompt and cancel
     * reports a denial. The fragment is held weakly so it can be collected if the rationale
     * outlives it, and then both calls do nothing.
     */
    private static final class HomeGameFragmentShowLocationPermissionRequest implements PermissionRequest {
        private final WeakReference<HomeGameFragment> weakTarget;

        private HomeGameFragmentShowLocationPermissionRequest(@NonNull HomeGameFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            HomeGameFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestPermissions(LOCATION_PERMISSIONS, REQUEST_SHOW_LOCATION);
        }

        @Override
        public void cancel() {
            HomeGameFragment target = weakTarget.get();
            if (target == null) {
                return;
            }

            target.onLocationDenied();
        }
    }

}
