package com.zalvotec.who.feed.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes PublishFeedFragment's photo, Android 10 photo and audio permission flows. Each path ends
 * in a callback on the fragment or a system permission request.
 */
final class PublishFeedFragmentPermissionsDispatcher {
    /**
     * Codes 4 to 6 connect each requestPermissions call to its case in
     * handleRequestPermissionsResult and must match between the two. They differ from the codes 1
     * to 3 of ForwardFeedFragmentPermissionsDispatcher.
     */
    private static final int REQUEST_SHOW_PHOTO = 4;

    private static final int REQUEST_SHOW_PHOTO_ANDROID10 = 5;

    private static final int REQUEST_RECORD_AUDIO = 6;

    /**
     * Both storage permissions. The grant check requires every one of them.
     */
    private static final String[] PERMISSIONS_SHOW_PHOTO = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Read access only, for the Android 10 path.
     */
    private static final String[] PERMISSIONS_SHOW_PHOTO_ANDROID10 = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private static final String[] PERMISSIONS_RECORD_AUDIO = new String[]{"android.permission.RECORD_AUDIO"};

    private PublishFeedFragmentPermissionsDispatcher() {
    }

    /**
     * Forward from the fragment's onRequestPermissionsResult. An empty grantResults, as from an
     * interrupted request, fails verifyPermissions and goes to a denial callback.
     */
    static void handleRequestPermissionsResult(@NonNull PublishFeedFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOW_PHOTO: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showPhoto();
                } else {
                    // Asked after the denial, a missing rationale means the user picked never ask
                    // again. Further requests would fail without showing a dialog.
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
            // Unlisted codes belong to other requests and are ignored.
            default:
                break;
        }
    }

    /**
     * When granted, showPhotoAndroid10 runs immediately. Otherwise the rationale comes first if
     * the system wants one, else the request goes out directly. requireActivity throws while the
     * fragment is detached.
     */
    static void showPhotoAndroid10WithCheck(@NonNull PublishFeedFragment target) {
        FragmentActivity context = target.requireActivity();
        String[] perms = PERMISSIONS_SHOW_PHOTO_ANDROID10;
        if (PermissionUtils.hasSelfPermissions(context, perms)) {
            target.showPhotoAndroid10();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, perms)) {
                target.showRationaleForShowPhotoAndroid10(new PublishFeedFragmentShowPhotoAndroid10PermissionRequest(target));
            } else {
                // This branch is also taken after never ask again. The system then denies without
                // a dialog, and the result reaches onShowPhotoAndroid10NeverAskAgain.
                target.requestPermissions(perms, REQUEST_SHOW_PHOTO_ANDROID10);
            }
        }
    }

    /**
     * Same flow as showPhotoAndroid10WithCheck, over both storage permissions.
     */
    static void showPhotoWithCheck(@NonNull PublishFeedFragment target) {
        FragmentActivity context = target.requireActivity();
        String[] perms = PERMISSIONS_SHOW_PHOTO;
        if (PermissionUtils.hasSelfPermissions(context, perms)) {
            target.showPhoto();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, perms)) {
                target.showRationaleForShowPhoto(new PublishFeedFragmentShowPhotoPermissionRequest(target));
            } else {
                target.requestPermissions(perms, REQUEST_SHOW_PHOTO);
            }
        }
    }

    /**
     * Same flow for audio recording.
     */
    static void showVoiceWithCheck(@NonNull PublishFeedFragment target) {
        FragmentActivity context = target.requireActivity();
        String[] perms = PERMISSIONS_RECORD_AUDIO;
        if (PermissionUtils.hasSelfPermissions(context, perms)) {
            target.showVoice();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, perms)) {
                target.showRationaleForShowVoice(new PublishFeedFragmentShowVoicePermissionRequest(target));
            } else {
                target.requestPermissions(perms, REQUEST_RECORD_AUDIO);
            }
        }
    }

    /**
     * Given to the rationale UI, which may call proceed or cancel much later. Holding the fragment
     * weakly avoids keeping it alive, and both calls do nothing once it is gone.
     */
    private static final class PublishFeedFragmentShowPhotoAndroid10PermissionRequest implements PermissionRequest {
        private final WeakReference<PublishFeedFragment> weakTarget;

        private PublishFeedFragmentShowPhotoAndroid10PermissionRequest(@NonNull PublishFeedFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PublishFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSIONS_SHOW_PHOTO_ANDROID10, REQUEST_SHOW_PHOTO_ANDROID10);
        }

        @Override
        public void cancel() {
            PublishFeedFragment target = weakTarget.get();
            if (target == null) return;
            // Declining the rationale is treated as a plain denial.
            target.onShowPhotoAndroid10Denied();
        }
    }

    /**
     * Same as the Android 10 request, for both storage permissions.
     */
    private static final class PublishFeedFragmentShowPhotoPermissionRequest implements PermissionRequest {
        private final WeakReference<PublishFeedFragment> weakTarget;

        private PublishFeedFragmentShowPhotoPermissionRequest(@NonNull PublishFeedFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PublishFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSIONS_SHOW_PHOTO, REQUEST_SHOW_PHOTO);
        }

        @Override
        public void cancel() {
            PublishFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.onShowPhotoDenied();
        }
    }

    /**
     * Same as the Android 10 request, for audio recording.
     */
    private static final class PublishFeedFragmentShowVoicePermissionRequest implements PermissionRequest {
        private final WeakReference<PublishFeedFragment> weakTarget;

        private PublishFeedFragmentShowVoicePermissionRequest(@NonNull PublishFeedFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PublishFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSIONS_RECORD_AUDIO, REQUEST_RECORD_AUDIO);
        }

        @Override
        public void cancel() {
            PublishFeedFragment target = weakTarget.get();
            if (target == null) return;
            target.onShowVoiceDenied();
        }
    }
}
