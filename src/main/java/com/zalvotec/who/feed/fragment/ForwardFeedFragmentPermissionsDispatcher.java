package com.zalvotec.who.feed.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes ForwardFeedFragment's photo, Android 10 photo and audio permission flows. Each path ends
 * in a callback on the fragment or a system permission request.
 */
final class ForwardFeedFragmentPermissionsDispatcher {
    /**
     * Codes 1 to 3 tie each requestPermissions call to its case in handleRequestPermissionsResult,
     * so request and handler must use the same code. They differ from the codes 4 to 6 of
     * PublishFeedFragmentPermissionsDispatcher.
     */
    private static final int REQUEST_SHOW_PHOTO = 1;

    private static final int REQUEST_SHOW_PHOTO_ANDROID10 = 2;

    private static final int REQUEST_RECORD_AUDIO = 3;

    /**
     * Both storage permissions. The grant check passes only when every entry is granted.
     */
    private static final String[] PERMISSIONS_SHOW_PHOTO = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Read access only, for the Android 10 path.
     */
    private static final String[] PERMISSIONS_SHOW_PHOTO_ANDROID10 = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private static final String[] PERMISSIONS_RECORD_AUDIO = new String[]{"android.permission.RECORD_AUDIO"};

    private ForwardFeedFragmentPermissionsDispatcher() {
    }

    /**
     * Call from the fragment's onRequestPermissionsResult. An empty grantResults, as from an
     * interrupted request, fails verifyPermissions and lands in a denial branch.
     */
    static void handleRequestPermissionsResult(@NonNull ForwardFeedFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOW_PHOTO: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showPhoto();
                } else {
                    // This is checked after the denial. No rationale at this point means the user
                    // chose never ask again, so later requests would fail without a dialog.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS_SHOW_PHOTO)) {
                        target.onShowPhotoNeverAskAgain();
                    } else {
                        target.onShowPhotoDenied();
                    }
                }
                break;
            }
            case REQUEST_SHOW_PHOTO_ANDROID10: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showPhotoAndroid10();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS_SHOW_PHOTO_ANDROID10)) {
                        target.onShowPhotoAndroid10NeverAskAgain();
                    } else {
                        target.onShowPhotoAndroid10Denied();
                    }
                }
                break;
            }
            case REQUEST_RECORD_AUDIO: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showVoice();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS_RECORD_AUDIO)) {
                        target.onShowVoiceNeverAskAgain();
                    } else {
                        target.onShowVoiceDenied();
                    }
                }
                break;
            }
            // Codes not listed here belong to other requests and are ignored.
            default:
                break;
        }
    }

    /**
     * When granted, showPhotoAndroid10 runs at once. Otherwise the rationale is shown first if the
     * system asks for one, else the request goes out directly. requireActivity throws if the
     * fragment is not attached.
     */
    static void showPhotoAndroid10WithCheck(@NonNull ForwardFeedFragment target) {
        FragmentActivity context = target.requireActivity();
        String[] perms = PERMISSIONS_SHOW_PHOTO_ANDROID10;
        if (PermissionUtils.hasSelfPermissions(context, perms)) {
            target.showPhotoAndroid10();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, perms)) {
                target.showRationaleForShowPhotoAndroid10(new ForwardFeedFragmentShowPhotoAndroid10PermissionRequest(target));
            } else {
                // This branch is also reached after never ask again. The system then denies
                // without a dialog, and the result handler calls
                // onShowPhotoAndroid10NeverAskAgain.
                target.requestPermissions(perms, REQUEST_SHOW_PHOTO_ANDROID10);
            }
        }
    }

    /**
     * Same flow as showPhotoAndroid10WithCheck, over both storage permissions.
     */
    static void showPhotoWithCheck(@NonNull ForwardFeedFragment target) {
        FragmentActivity context = target.requireActivity();
        String[] perms = PERMISSIONS_SHOW_PHOTO;
        if (PermissionUtils.hasSelfPermissions(context, perms)) {
            target.showPhoto();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, perms)) {
                target.showRationaleForShowPhoto(new ForwardFeedFragmentShowPhotoPermissionRequest(target));
            } else {
                target.requestPermissions(perms, REQUEST_SHOW_PHOTO);
            }
        }
    }

    /**
     * Same flow for audio recording.
     */
    static void showVoiceWithCheck(@NonNull ForwardFeedFragment target) {
        FragmentActivity context = target.requireActivity();
        String[] perms = PERMISSIONS_RECORD_AUDIO;
        if (PermissionUtils.hasSelfPermissions(context, perms)) {
            target.showVoice();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, perms)) {
                target.showRationaleForShowVoice(new ForwardFeedFragmentShowVoicePermissionRequest(target));
            } else {
                target.requestPermissions(perms, REQUEST_RECORD_AUDIO);
            }
        }
    }

    /**
     * Handed to the rationale UI, which calls proceed or cancel later. The weak reference keeps
     * that UI from holding the fragment alive. Both methods do nothing once the fragment has been
     * collected.
     */
    private static final class ForwardFeedFragmentShowPhotoAndroid10PermissionRequest implements PermissionRequest {
        private final WeakReference<ForwardFeedFragment> weakTarget;

        private ForwardFeedFragmentShowPhotoAndroid10PermissionRequest(@NonNull ForwardFeedFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ForwardFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSIONS_SHOW_PHOTO_ANDROID10, REQUEST_SHOW_PHOTO_ANDROID10);
        }

        @Override
        public void cancel() {
            ForwardFeedFragment target = weakTarget.get();
            if (target == null) return;
            // Declining the rationale counts as an ordinary denial, not as never ask again.
            target.onShowPhotoAndroid10Denied();
        }
    }

    /**
     * Same as the Android 10 request, for both storage permissions.
     */
    private static final class ForwardFeedFragmentShowPhotoPermissionRequest implements PermissionRequest {
        private final WeakReference<ForwardFeedFragment> weakTarget;

        private ForwardFeedFragmentShowPhotoPermissionRequest(@NonNull ForwardFeedFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ForwardFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSIONS_SHOW_PHOTO, REQUEST_SHOW_PHOTO);
        }

        @Override
        public void cancel() {
            ForwardFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.onShowPhotoDenied();
        }
    }

    /**
     * Same as the Android 10 request, for audio recording.
     */
    private static final class ForwardFeedFragmentShowVoicePermissionRequest implements PermissionRequest {
        private final WeakReference<ForwardFeedFragment> weakTarget;

        private ForwardFeedFragmentShowVoicePermissionRequest(@NonNull ForwardFeedFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ForwardFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSIONS_RECORD_AUDIO, REQUEST_RECORD_AUDIO);
        }

        @Override
        public void cancel() {
            ForwardFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.onShowVoiceDenied();
        }
    }
}
