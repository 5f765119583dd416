/*
 * Drives the location permission flow for AttentionFeedFragment using the PermissionsDispatcher
 * library helpers. onLocationGrantedWithPermissionCheck calls onLocationGranted at once if both
 * location permissions are held, shows a rationale when the system says one is due, and otherwise
 * requests them under request code 0. The fragment must forward its permission result to
 * onRequestPermissionsResult, which maps the outcome to onLocationGranted, onLocationNeverAskAgain
 * or onLocationDenied.
 */
package com.zalvotec.who.feed.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 关注页申请权限
 */
final class AttentionFeedFragmentPermissionsDispatcher {
    private static final int REQUEST_SHOW_LOCATION = 0;

    /**
     * Both fine and coarse location must be granted for hasSelfPermissions to pass.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private AttentionFeedFragmentPermissionsDispatcher() {
    }

    static void onLocationGrantedWithPermissionCheck(@NonNull AttentionFeedFragment target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            target.onLocationGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
            // The request object lets the rationale UI later proceed to the system prompt, or
            // cancel into onLocationDenied.
            target.onShowLocationRationale(new AttentionFeedFragmentShowLocationPermissionRequest(target));
        } else {
            target.requestPermissions(LOCATION_PERMISSIONS, REQUEST_SHOW_LOCATION);
        }

    }

    static void onRequestPermissionsResult(@NonNull AttentionFeedFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOW_LOCATION:
                // After a refusal, the absence of a rationale is taken as the user having chosen
                // not to be asked again, which separates that case from a plain denial.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onLocationGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
                    target.onLocationNeverAskAgain();
                } else {
                    target.onLocationDenied();
                }
            default:
                break;
        }
    }

    private final static class AttentionFeedFragmentShowLocationPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep a destroyed fragment alive; proceed and
         * cancel do nothing once it has been collected.
         */
        private final WeakReference<AttentionFeedFragment> target;

        private AttentionFeedFragmentShowLocationPermissionRequest(@NonNull AttentionFeedFragment target) {
            this.target = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            AttentionFeedFragment target = this.target.get();
            if (target != null) {
                target.requestPermissions(LOCATION_PERMISSIONS, REQUEST_SHOW_LOCATION);
            }
        }

        @Override
        public void cancel() {
            AttentionFeedFragment target = this.target.get();
            if (target != null) {
                target.onLocationDenied();
            }
        }
    }
}
