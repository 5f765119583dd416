/*
 * Runs the location-permission flow for TimelineFragment. The WithPermissionCheck entry point
 * calls the granted callback at once when both permissions are held, offers a rationale through a
 * PermissionRequest when the system advises one, or otherwise asks the system. The fragment must
 * forward onRequestPermissionsResult here so the answer becomes a granted, never-ask-again or
 * denied callback.
 */
package com.zalvotec.who.feed.fragment;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class TimelineFragmentPermissionsDispatcher {

    /**
     * Links the requestPermissions call to its result; results with any other request code are
     * ignored.
     */
    private static final int REQUEST_SHOW_LOCATION = 8;
    private static final String[] PERMISSION_LOCATION = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};

    private TimelineFragmentPermissionsDispatcher() {
    }

    static void onRequestPermissionsResult(@NonNull TimelineFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOW_LOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onLocationPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
                    target.onLocationNeverAskAgain();
                } else {
                    target.onLocationPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    static void onLocationPermissionGrantedWithPermissionCheck(@NonNull TimelineFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_LOCATION)) {
            target.onLocationPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
            target.onShowLocationRationale(new TimelineFragmentShowLocationPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_LOCATION, REQUEST_SHOW_LOCATION);
        }
    }

    /**
     * Holds the fragment only weakly while a rationale is pending; once the fragment is gone,
     * proceed and cancel do nothing.
     */
    private static final class TimelineFragmentShowLocationPermissionRequest implements PermissionRequest {
        private final WeakReference<TimelineFragment> targetRef;

        private TimelineFragmentShowLocationPermissionRequest(@NonNull TimelineFragment target) {
            this.targetRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TimelineFragment target = targetRef.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_LOCATION, REQUEST_SHOW_LOCATION);
        }

        @Override
        public void cancel() {
            TimelineFragment target = targetRef.get();
            if (target == null) return;
            // Declining the rationale is reported the same way as a denial.
            target.onLocationPermissionDenied();
        }
    }
}
