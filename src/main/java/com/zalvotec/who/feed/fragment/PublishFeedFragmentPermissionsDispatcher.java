/*
 * Checks, explains and requests three runtime permission sets for a PublishFeedFragment: read plus
 * write external storage, read storage alone, and audio recording. Each WithCheck method either
 * calls the granted callback at once, hands the fragment a PermissionRequest for a rationale, or
 * asks the system directly with a request code. The fragment's onRequestPermissionsResult must be
 * forwarded here, where the code maps the answer to the granted, denied or never-ask-again
 * callback. The structure matches ForwardFeedFragmentPermissionsDispatcher, but the codes and
 * several callback names differ.
 */
package com.zalvotec.who.feed.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes PublishFeedFragment's storage, read-storage and audio permission flows to its annotated
 * callbacks. Each path ends in a callback on the fragment or a system permission request.
 */
final class PublishFeedFragmentPermissionsDispatcher {
    /**
     * Codes 4 to 6 must stay distinct from each other so each result returns to its own flow; they
     * also do not overlap codes 1 to 3 in ForwardFeedFragmentPermissionsDispatcher.
     */
    private static final int REQUEST_GRANTSTORAGEPERMISSION = 4;

    private static final int REQUEST_ONREADSTORAGEGRANTED = 5;

    private static final int REQUEST_ONRECORDAUDIOGRANTED = 6;

    /**
     * Both storage entries must be granted; a result that grants read but not write takes the
     * denial branch.
     */
    private static final String[] PERMISSION_GRANTSTORAGEPERMISSION = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The read-storage flow asks for read access only, so it can succeed while the full storage
     * flow would still ask for write.
     */
    private static final String[] PERMISSION_ONREADSTORAGEGRANTED = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_ONRECORDAUDIOGRANTED = new String[]{"android.permission.RECORD_AUDIO"};

    private PublishFeedFragmentPermissionsDispatcher() {
    }

    /**
     * requireActivity throws if the fragment is detached, so this check must start only while the
     * fragment has an activity.
     */
    static void grantStoragePermissionWithCheck(@NonNull PublishFeedFragment target) {
        FragmentActivity context = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(context, PERMISSION_GRANTSTORAGEPERMISSION)) {
            target.grantStoragePermission();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GRANTSTORAGEPERMISSION)) {
                // The full storage flow shows its rationale through onStorageShowRationale, while
                // the read-storage flow below uses showStorageRationale; the names are easy to
                // swap when editing either flow.
                target.onStorageShowRationale(new PublishFeedFragmentGrantStoragePermissionPermissionRequest(target));
            } else {
                // No rationale is due (a first ask or never-ask-again), so the system request goes
                // out directly and the result case decides which it was.
                target.requestPermissions(PERMISSION_GRANTSTORAGEPERMISSION, REQUEST_GRANTSTORAGEPERMISSION);
            }
        }
    }

    static void onReadStorageGrantedWithCheck(@NonNull PublishFeedFragment target) {
        FragmentActivity context = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(context, PERMISSION_ONREADSTORAGEGRANTED)) {
            target.onReadStorageGranted();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONREADSTORAGEGRANTED)) {
                target.showStorageRationale(new PublishFeedFragmentOnReadStorageGrantedPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_ONREADSTORAGEGRANTED, REQUEST_ONREADSTORAGEGRANTED);
            }
        }
    }

    /**
     * Same three-way check for the microphone, ending in onRecordAudioGranted,
     * showRecordAudioRationale or a system request under code 6.
     */
    static void onRecordAudioGrantedWithCheck(@NonNull PublishFeedFragment target) {
        FragmentActivity context = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(context, PERMISSION_ONRECORDAUDIOGRANTED)) {
            target.onRecordAudioGranted();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONRECORDAUDIOGRANTED)) {
                target.showRecordAudioRationale(new PublishFeedFragmentOnRecordAudioGrantedPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_ONRECORDAUDIOGRANTED, REQUEST_ONRECORDAUDIOGRANTED);
            }
        }
    }

    /**
     * Forward from the fragment's onRequestPermissionsResult. A denial counts as never-ask-again
     * when the system would no longer show a rationale.
     */
    static void onRequestPermissionsResult(@NonNull PublishFeedFragment target, int requestCode, int[] grantResults) {
        // Unknown codes fall to default and are ignored, so other requests can share the
        // fragment's result handler.
        switch (requestCode) {
            case REQUEST_GRANTSTORAGEPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.grantStoragePermission();
                } else {
                    // After a denial, a false rationale check means never ask again, and a true
                    // one means a plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GRANTSTORAGEPERMISSION)) {
                        target.onStorageNeverAskAgain();
                    } else {
                        target.onStorageDenied();
                    }
                }
                break;
            case REQUEST_ONREADSTORAGEGRANTED:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onReadStorageGranted();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONREADSTORAGEGRANTED)) {
                        // Never-ask-again for read storage calls showStorageNeverAskRationale
                        // rather than a callback named like onReadStorageDenied, so a change here
                        // has to follow that name.
                        target.showStorageNeverAskRationale();
                    } else {
                        target.onReadStorageDenied();
                    }
                }
                break;
            case REQUEST_ONRECORDAUDIOGRANTED:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onRecordAudioGranted();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONRECORDAUDIOGRANTED)) {
                        target.onRecordAudioNeverAskAgain();
                    } else {
                        target.onRecordAudioDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Given to onStorageShowRationale. The fragment is held weakly so an open dialog does not keep
     * a destroyed fragment reachable; both actions do nothing once it is collected.
     */
    private static final class PublishFeedFragmentGrantStoragePermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<PublishFeedFragment> weakTarget;

        private PublishFeedFragmentGrantStoragePermissionPermissionRequest(@NonNull PublishFeedFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PublishFeedFragment target = weakTarget.get();
            if (target == null) return;
            // proceed repeats the storage request under code 4, so the answer reaches the first
            // case of onRequestPermissionsResult.
            target.requestPermissions(PERMISSION_GRANTSTORAGEPERMISSION, REQUEST_GRANTSTORAGEPERMISSION);
        }

        @Override
        public void cancel() {
            PublishFeedFragment target = weakTarget.get();
            if (target == null) return;
            // Declining the rationale counts as a plain denial, never as never-ask-again.
            target.onStorageDenied();
        }
    }

    /**
     * Rationale handle for the read-storage flow; proceed re-requests under code 5 and cancel
     * reports onReadStorageDenied.
     */
    private static final class PublishFeedFragmentOnReadStorageGrantedPermissionRequest implements PermissionRequest {
        private final WeakReference<PublishFeedFragment> weakTarget;

        private PublishFeedFragmentOnReadStorageGrantedPermissionRequest(@NonNull PublishFeedFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PublishFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_ONREADSTORAGEGRANTED, REQUEST_ONREADSTORAGEGRANTED);
        }

        @Override
        public void cancel() {
            PublishFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.onReadStorageDenied();
        }
    }

    /**
     * Rationale handle for the audio flow; proceed re-requests the microphone under code 6 and
     * cancel reports onRecordAudioDenied.
     */
    private static final class PublishFeedFragmentOnRecordAudioGrantedPermissionRequest implements PermissionRequest {
        private final WeakReference<PublishFeedFragment> weakTarget;

        private PublishFeedFragmentOnRecordAudioGrantedPermissionRequest(@NonNull PublishFeedFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PublishFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_ONRECORDAUDIOGRANTED, REQUEST_ONRECORDAUDIOGRANTED);
        }

        @Override
        public void cancel() {
            PublishFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.onRecordAudioDenied();
        }
    }
}
