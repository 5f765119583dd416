/*
 * Decides, for one RouteFragment, whether a camera or storage action can run now, needs a
 * rationale first, or must ask the system for permissions, and routes the system's answer back to
 * the matching fragment callback. Each of the four flows pairs a permission array with its own
 * request code. The four *WithPermissionCheck methods start a flow, and onRequestPermissionsResult
 * finishes it when the fragment forwards its result. If a rationale is needed, the fragment gets
 * one of the nested PermissionRequest objects. Calling proceed on it asks the system for
 * permissions again, and calling cancel reports a plain denial.
 */
package com.zalvotec.sdk.widget.pickerimage;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RouteFragmentPermissionsDispatcher {

    /**
     * Each code must stay unique, because onRequestPermissionsResult picks the success or failure
     * callbacks by code alone; two flows sharing a value would run the first matching case for
     * both.
     */
    private static final int CAMERA_REQUEST_CODE = 7;
    private static final int CAMERA_ANDROID10_REQUEST_CODE = 8;
    private static final int STORAGE_REQUEST_CODE = 9;
    private static final int STORAGE_ANDROID10_REQUEST_CODE = 10;

    private static final String[] CAMERA_STORAGE_PERMISSIONS = {
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Same as CAMERA_STORAGE_PERMISSIONS but without WRITE_EXTERNAL_STORAGE.
     * STORAGE_PERMISSIONS_ANDROID10 likewise keeps only the read permission.
     */
    private static final String[] CAMERA_PERMISSIONS_ANDROID10 = {
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE"
    };

    private static final String[] STORAGE_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private static final String[] STORAGE_PERMISSIONS_ANDROID10 = {
            "android.permission.READ_EXTERNAL_STORAGE"
    };

    private RouteFragmentPermissionsDispatcher() {
    }

    /**
     * Meant to be called from the fragment's own permission-result handler. The request code
     * selects the flow, the grant results decide success, and a second check splits a failure into
     * "denied" or "never ask again".
     */
    static void onRequestPermissionsResult(@NonNull RouteFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST_CODE: {
                // Runs the action only when the grant results report every requested permission as
                // granted, so one refused permission fails the whole flow.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.capturePhoto();
                } else {
                    // After a refusal, a false rationale flag means the user ticked "don't ask
                    // again", or policy blocks the request. The fragment's never-ask callback
                    // handles that case, because asking again would not show the system dialog.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_STORAGE_PERMISSIONS)) {
                        target.onCameraAndStorageNeverAskAgain();
                    } else {
                        target.onCameraAndStorageDenied();
                    }
                }
                break;
            }
            case CAMERA_ANDROID10_REQUEST_CODE: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCameraCapture();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS_ANDROID10)) {
                        target.onCameraNeverAskAgain();
                    } else {
                        target.onCameraDenied();
                    }
                }
                break;
            }
            case STORAGE_REQUEST_CODE: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickImages();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                        target.onStorageNeverAskAgain();
                    } else {
                        target.onStorageDenied();
                    }
                }
                break;
            }
            case STORAGE_ANDROID10_REQUEST_CODE: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startAlbumPicker();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS_ANDROID10)) {
                        target.onReadStorageNeverAskAgain();
                    } else {
                        target.onReadStorageDenied();
                    }
                }
                break;
            }
            // Codes not issued by this class, such as other requests the fragment makes itself,
            // are ignored.
            default: {
                break;
            }
        }
    }

    /**
     * Same three-step pattern as the other *WithPermissionCheck methods. If all permissions are
     * held, the action runs at once. If the system wants an explanation, the fragment shows a
     * rationale with a request object. Otherwise the permissions are requested directly and the
     * outcome arrives later via onRequestPermissionsResult. requireActivity throws if the fragment
     * is not attached, so this must run after the fragment is added.
     */
    static void startCameraCaptureWithPermissionCheck(@NonNull RouteFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), CAMERA_PERMISSIONS_ANDROID10)) {
            target.startCameraCapture();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS_ANDROID10)) {
            // Nothing further happens until the fragment's UI calls proceed or cancel on the
            // passed request object.
            target.showCameraRationale(new RouteFragmentShowCameraAndroid10PermissionRequest(target));
        } else {
            target.requestPermissions(CAMERA_PERMISSIONS_ANDROID10, CAMERA_ANDROID10_REQUEST_CODE);
        }
    }

    /**
     * Needs camera plus read and write storage. Success runs capturePhoto, where the Android10
     * camera flow runs startCameraCapture.
     */
    static void capturePhotoWithPermissionCheck(@NonNull RouteFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), CAMERA_STORAGE_PERMISSIONS)) {
            target.capturePhoto();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_STORAGE_PERMISSIONS)) {
            target.showCameraAndStorageRationale(new RouteFragmentShowCameraPermissionRequest(target));
        } else {
            target.requestPermissions(CAMERA_STORAGE_PERMISSIONS, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Read-only storage flow. On success it opens the album picker rather than pickImages.
     */
    static void startAlbumPickerWithPermissionCheck(@NonNull RouteFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), STORAGE_PERMISSIONS_ANDROID10)) {
            target.startAlbumPicker();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS_ANDROID10)) {
            target.showReadStorageRationale(new RouteFragmentShowStorageAndroid10PermissionRequest(target));
        } else {
            target.requestPermissions(STORAGE_PERMISSIONS_ANDROID10, STORAGE_ANDROID10_REQUEST_CODE);
        }
    }

    static void pickImagesWithPermissionCheck(@NonNull RouteFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), STORAGE_PERMISSIONS)) {
            target.pickImages();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
            target.showStorageRationale(new RouteFragmentShowStoragePermissionRequest(target));
        } else {
            target.requestPermissions(STORAGE_PERMISSIONS, STORAGE_REQUEST_CODE);
        }
    }

    /**
     * Holds the fragment only through a WeakReference, so a rationale dialog that outlives the
     * fragment does not keep it in memory. The other three request classes differ only in which
     * array, code and denial callback they use.
     */
    private static final class RouteFragmentShowCameraAndroid10PermissionRequest implements PermissionRequest {
        private final WeakReference<RouteFragment> targetRef;

        private RouteFragmentShowCameraAndroid10PermissionRequest(@NonNull RouteFragment target) {
            this.targetRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            RouteFragment target = targetRef.get();
            // Once the fragment has been collected, both proceed and cancel do nothing.
            if (target == null) return;
            target.requestPermissions(CAMERA_PERMISSIONS_ANDROID10, CAMERA_ANDROID10_REQUEST_CODE);
        }

        @Override
        public void cancel() {
            RouteFragment target = targetRef.get();
            if (target == null) return;
            // Cancelling the rationale counts as an ordinary denial, never as "never ask again".
            target.onCameraDenied();
        }

    }

    private static final class RouteFragmentShowCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<RouteFragment> targetRef;

        private RouteFragmentShowCameraPermissionRequest(@NonNull RouteFragment target) {
            this.targetRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            RouteFragment target = targetRef.get();
            if (target == null) return;
            // Re-requests with the same code, so the answer lands in the CAMERA_REQUEST_CODE case
            // above.
            target.requestPermissions(CAMERA_STORAGE_PERMISSIONS, CAMERA_REQUEST_CODE);
        }

        @Override
        public void cancel() {
            RouteFragment target = targetRef.get();
            if (target == null) return;
            target.onCameraAndStorageDenied();
        }

    }

    private static final class RouteFragmentShowStorageAndroid10PermissionRequest implements PermissionRequest {
        private final WeakReference<RouteFragment> targetRef;

        private RouteFragmentShowStorageAndroid10PermissionRequest(@NonNull RouteFragment target) {
            this.targetRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            RouteFragment target = targetRef.get();
            if (target == null) return;
            // Reuses the read-only array and code, so the result runs startAlbumPicker or its
            // read-storage failure callbacks.
            target.requestPermissions(STORAGE_PERMISSIONS_ANDROID10, STORAGE_ANDROID10_REQUEST_CODE);
        }

        @Override
        public void cancel() {
            RouteFragment target = targetRef.get();
            if (target == null) return;
            target.onReadStorageDenied();
        }

    }

    private static final class RouteFragmentShowStoragePermissionRequest implements PermissionRequest {
        private final WeakReference<RouteFragment> targetRef;

        private RouteFragmentShowStoragePermissionRequest(@NonNull RouteFragment target) {
            this.targetRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            RouteFragment target = targetRef.get();
            if (target == null) return;
            target.requestPermissions(STORAGE_PERMISSIONS, STORAGE_REQUEST_CODE);
        }

        @Override
        public void cancel() {
            RouteFragment target = targetRef.get();
            if (target == null) return;
            // Cancel leads to onStorageDenied, matching the rationale-flag-true branch of
            // STORAGE_REQUEST_CODE.
            target.onStorageDenied();
        }

    }
}
