/*
 * Runs the camera permission flow for CameraPluginFragment. openCameraWithPermissionCheck either
 * opens the camera, shows a rationale, or asks the system directly. The fragment must pass its
 * permission result to onRequestPermissionsResult, which leads to openCamera,
 * onCameraNeverAskAgain or onCameraPermissionDenied. On the rationale path the fragment gets a
 * PermissionRequest, and its proceed and cancel feed back into this same flow.
 */
package com.zalvotec.sdk.psm.msgpanel.plugin;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CameraPluginFragmentPermissionsDispatcher {

    /**
     * Request code used by both requestPermissions calls and matched in
     * onRequestPermissionsResult; any other code falls to the default branch and is ignored.
     */
    private static final int REQUEST_CAMERA = 0;

    private static final String[] PERMISSION_CAMERA = new String[] {"android.permission.CAMERA"};

    private CameraPluginFragmentPermissionsDispatcher() {
    }

    static void onRequestPermissionsResult(@NonNull CameraPluginFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // When the grant fails and no rationale is due any more, the case is treated as
                // never-ask-again; when a rationale is still due, it counts as an ordinary denial.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
                    target.onCameraNeverAskAgain();
                } else {
                    target.onCameraPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * If hasSelfPermissions(...) returns true, the camera opens at once. Otherwise a rationale is shown first when
     * one is due, and the system request is made directly only when none is due.
     */
    static void openCameraWithPermissionCheck(@NonNull CameraPluginFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(),
                PERMISSION_CAMERA)) {
            target.openCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
            target.showCameraRationale(new CameraPluginFragmentShowCameraPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_CAMERA, REQUEST_CAMERA);
        }
    }

    private static final class CameraPluginFragmentShowCameraPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale dialog does not keep the fragment alive; once the
         * fragment is collected, proceed and cancel return without doing anything.
         */
        private final WeakReference<CameraPluginFragment> weakTarget;

        private CameraPluginFragmentShowCameraPermissionRequest(@NonNull CameraPluginFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            CameraPluginFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_CAMERA, REQUEST_CAMERA);
        }

        @Override
        public void cancel() {
            CameraPluginFragment target = weakTarget.get();
            if (target == null) return;
            target.onCameraPermissionDenied();
        }
    }
}
