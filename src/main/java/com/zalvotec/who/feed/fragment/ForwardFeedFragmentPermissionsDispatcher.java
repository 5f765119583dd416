/*
 * Checks, explains and requests three runtime permission sets for a ForwardFeedFragment: read plus
 * write external storage, read storage alone for the album, and audio recording. Each
 * WithPermissionCheck method takes one of three paths. It calls the fragment's granted callback at
 * once, or hands the fragment a PermissionRequest so it can show a rationale first, or asks the
 * system directly under a request code. The fragment must pass its onRequestPermissionsResult into
 * this class, where the request code maps the answer to the granted, denied or never-ask-again
 * callback. The nested PermissionRequest classes let a rationale dialog later resume or cancel the
 * same flow.
 */
package com.zalvotec.who.feed.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes ForwardFeedFragment's storage, album (read storage) and audio permission flows to its annotated
 * callbacks. Each path ends in a callback on the fragment or a system permission request.
 */
final class ForwardFeedFragmentPermissionsDispatcher {
    /**
     * Request codes 1 to 3 tie a system result back to its flow in onRequestPermissionsResult;
     * they must stay distinct, because a duplicate would send one flow's result to another flow's
     * callbacks.
     */
    private static final int REQUEST_ONSTORAGEPERMISSIONGRANTED = 1;

    private static final int REQUEST_OPENALBUMGRANTED = 2;

    private static final int REQUEST_ONRECORDAUDIOGRANTED = 3;

    /**
     * Both entries must be granted for the storage flow to succeed, since hasSelfPermissions and
     * verifyPermissions check every entry; granting only read access still counts as a denial
     * here.
     */
    private static final String[] PERMISSION_ONSTORAGEPERMISSIONGRANTED = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The album flow asks for read access only, so it can succeed while the storage flow above
     * would still be waiting on write access.
     */
    private static final String[] PERMISSION_OPENALBUMGRANTED = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_ONRECORDAUDIOGRANTED = new String[]{"android.permission.RECORD_AUDIO"};

    private ForwardFeedFragmentPermissionsDispatcher() {
    }

    /**
     * Call this instead of onStoragePermissionGranted directly. requireActivity throws if the
     * fragment is not attached, so the check must only start while it has an activity.
     */
    static void onStoragePermissionGrantedWithPermissionCheck(@NonNull ForwardFeedFragment target) {
        FragmentActivity context = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(context, PERMISSION_ONSTORAGEPERMISSIONGRANTED)) {
            target.onStoragePermissionGranted();
        } else {
            // The permission is not held. If the system still offers a rationale (an earlier plain
            // denial), the fragment decides when to continue through the PermissionRequest's
            // proceed or cancel. On a first ask or after never-ask-again, the system request goes
            // out at once, and the result path sorts out which case it was.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONSTORAGEPERMISSIONGRANTED)) {
                target.showStorageRationale(new ForwardFeedFragmentOnStoragePermissionGrantedPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_ONSTORAGEPERMISSIONGRANTED, REQUEST_ONSTORAGEPERMISSIONGRANTED);
            }
        }
    }

    /**
     * Same three-way check as the storage flow, but for read access alone, ending in
     * openAlbumGranted or showReadStorageRationale.
     */
    static void openAlbumGrantedWithPermissionCheck(@NonNull ForwardFeedFragment target) {
        FragmentActivity context = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(context, PERMISSION_OPENALBUMGRANTED)) {
            target.openAlbumGranted();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENALBUMGRANTED)) {
                target.showReadStorageRationale(new ForwardFeedFragmentOpenAlbumGrantedPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_OPENALBUMGRANTED, REQUEST_OPENALBUMGRANTED);
            }
        }
    }

    /**
     * Same three-way check for the microphone, ending in onRecordAudioGranted or
     * showRecordAudioRationale.
     */
    static void onRecordAudioGrantedWithPermissionCheck(@NonNull ForwardFeedFragment target) {
        FragmentActivity context = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(context, PERMISSION_ONRECORDAUDIOGRANTED)) {
            target.onRecordAudioGranted();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONRECORDAUDIOGRANTED)) {
                target.showRecordAudioRationale(new ForwardFeedFragmentOnRecordAudioGrantedPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_ONRECORDAUDIOGRANTED, REQUEST_ONRECORDAUDIOGRANTED);
            }
        }
    }

    /**
     * Forward from the fragment's onRequestPermissionsResult. A denial counts as never-ask-again
     * when the system would no longer show a rationale.
     */
    static void onRequestPermissionsResult(@NonNull ForwardFeedFragment target, int requestCode, int[] grantResults) {
        // Codes not listed fall to default and are ignored, so the fragment's own result handler
        // can also serve requests of its own.
        switch (requestCode) {
            case REQUEST_ONSTORAGEPERMISSIONGRANTED:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onStoragePermissionGranted();
                } else {
                    // After a denial the rationale check is read again: false now means the user
                    // picked never ask again, so onStorageNeverAskAgain runs; true means a plain
                    // denial and onStorageDenied runs.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONSTORAGEPERMISSIONGRANTED)) {
                        target.onStorageNeverAskAgain();
                    } else {
                        target.onStorageDenied();
                    }
                }
                break;
            case REQUEST_OPENALBUMGRANTED:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openAlbumGranted();
                } else {
                    // The album flow reports never-ask-again and denial through the read-storage
                    // callbacks, not the storage ones used by the first case.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENALBUMGRANTED)) {
                        target.onReadStorageNeverAskAgain();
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
     * Given to showStorageRationale. It holds the fragment weakly so an open dialog does not keep
     * a destroyed fragment reachable; both actions do nothing once the fragment has been
     * collected.
     */
    private static final class ForwardFeedFragmentOnStoragePermissionGrantedPermissionRequest implements PermissionRequest {
        private final WeakReference<ForwardFeedFragment> weakTarget;

        private ForwardFeedFragmentOnStoragePermissionGrantedPermissionRequest(@NonNull ForwardFeedFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ForwardFeedFragment target = weakTarget.get();
            if (target == null) return;
            // proceed reuses the same permissions and request code, so the system answer lands in
            // the storage case of onRequestPermissionsResult.
            target.requestPermissions(PERMISSION_ONSTORAGEPERMISSIONGRANTED, REQUEST_ONSTORAGEPERMISSIONGRANTED);
        }

        @Override
        public void cancel() {
            ForwardFeedFragment target = weakTarget.get();
            if (target == null) return;
            // Declining the rationale is reported as a plain denial, never as never-ask-again.
            target.onStorageDenied();
        }
    }

    /**
     * Rationale handle for the album flow; proceed re-requests read access under code 2 and cancel
     * reports onReadStorageDenied.
     */
    private static final class ForwardFeedFragmentOpenAlbumGrantedPermissionRequest implements PermissionRequest {
        private final WeakReference<ForwardFeedFragment> weakTarget;

        private ForwardFeedFragmentOpenAlbumGrantedPermissionRequest(@NonNull ForwardFeedFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ForwardFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_OPENALBUMGRANTED, REQUEST_OPENALBUMGRANTED);
        }

        @Override
        public void cancel() {
            ForwardFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.onReadStorageDenied();
        }
    }

    /**
     * Rationale handle for the audio flow; proceed re-requests the microphone under code 3 and
     * cancel reports onRecordAudioDenied.
     */
    private static final class ForwardFeedFragmentOnRecordAudioGrantedPermissionRequest implements PermissionRequest {
        private final WeakReference<ForwardFeedFragment> weakTarget;

        private ForwardFeedFragmentOnRecordAudioGrantedPermissionRequest(@NonNull ForwardFeedFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ForwardFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_ONRECORDAUDIOGRANTED, REQUEST_ONRECORDAUDIOGRANTED);
        }

        @Override
        public void cancel() {
            ForwardFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.onRecordAudioDenied();
        }
    }
}
