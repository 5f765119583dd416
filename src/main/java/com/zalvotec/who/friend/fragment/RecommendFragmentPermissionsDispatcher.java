/*
 * Routes RecommendFragment's location permission check and the system's answer to its annotated
 * methods. requestLocationWithCheck calls onLocationAllowed right away when fine and coarse
 * location are both held. Otherwise it either shows the rationale, handing over a request object,
 * or asks the system directly with request code 0. onRequestPermissionsResult maps the answer for
 * that code to allowed, denied or never-ask-again. It runs only if the fragment forwards its own
 * result callback here.
 */
package com.zalvotec.who.friend.fragment;

import android.Manifest;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RecommendFragmentPermissionsDispatcher {
    /**
     * Results carrying any other code fall into the empty default branch and are ignored.
     */
    private static final int REQUEST_LOCATION = 0;

    private static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private RecommendFragmentPermissionsDispatcher() {}

    static void onRequestPermissionsResult(@NonNull RecommendFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onLocationAllowed();
                } else {
                    // Never Ask Again interaction
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
                        target.onLocationNeverAskAgain();
                    } else {
                        target.onLocationDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    static void requestLocationWithCheck(@NonNull RecommendFragment target) {
        String[] PERMISSION_REQUEST_LOCATION = LOCATION_PERMISSIONS;
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_REQUEST_LOCATION)) {
            target.onLocationAllowed();
        } else {
            // When a rationale is due, the system prompt is delayed until the guide's proceed is
            // chosen.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUEST_LOCATION)) {
                target.showLocationRationale(new RecommendFragmentShowLocationPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_REQUEST_LOCATION, REQUEST_LOCATION);
            }
        }
    }

    private static final class RecommendFragmentShowLocationPermissionRequest implements PermissionRequest {
        /**
         * The weak reference keeps a pending dialog from holding the fragment. Once the fragment
         * is collected, proceed and cancel do nothing.
         */
        private final WeakReference<RecommendFragment> fragmentRef;

        private RecommendFragmentShowLocationPermissionRequest(@NonNull RecommendFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            RecommendFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.requestPermissions(LOCATION_PERMISSIONS, REQUEST_LOCATION);
        }

        @Override
        public void cancel() {
            RecommendFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.onLocationDenied();
        }
    }
}
