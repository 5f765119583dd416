package com.zalvotec.sdk.widget.imagepreview.bigimageview.loader;

import android.net.Uri;

import java.io.File;

/**
 * Downloads images for BigImageView into local files.
 */
public interface ImageLoader {

    /**
     * Downloads uri; the callback hears onStart, then onSuccess or onFail, then onFinish, all on
     * the main thread.
     */
    void loadImage(Uri uri, Callback callback);

    void prefetch(Uri uri);

    /**
     * Progress of one image. Every method has an empty default, so a listener overrides only what
     * it needs.
     */
    interface Callback {

        /** The image was already in the cache. */
        default void onCacheHit(File image) {
        }

        /** The image had to be downloaded. */
        default void onCacheMiss(File image) {
        }

        default void onStart() {
        }

        default void onProgress(int progress) {
        }

        default void onFinish() {
        }

        default void onSuccess(File image) {
        }

        default void onFail(Exception error) {
        }

        /** Failure without a cause to report. */
        default void onFail() {
        }

        /** The image is larger than a texture can hold and is shown downsampled. */
        default void onBigImage(File image) {
        }

        /** The image is much taller than wide (a long image). */
        default void onLongImage(File image) {
        }
    }
}
