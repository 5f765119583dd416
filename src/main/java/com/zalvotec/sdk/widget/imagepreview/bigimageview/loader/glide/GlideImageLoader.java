/*
 * Adapts Glide download-only requests, made with the application context, to ImageLoader.Callback.
 * loadImage reports onStart itself before the request; Glide's target then reports either
 * onCacheMiss, onSuccess and onFinish, or onFail and onFinish. onCacheHit is never called, so
 * every success reads as a download.
 */
package com.zalvotec.sdk.widget.imagepreview.bigimageview.loader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.sdk.widget.imagepreview.bigimageview.loader.ImageLoader;

import java.io.File;

/**
 * {@link ImageLoader} that downloads through Glide's disk cache.
 */
public final class GlideImageLoader implements ImageLoader {

    private final RequestManager requestManager;

    private GlideImageLoader(Context context) {
        // The application context ties requests to the app's lifetime rather than to an
        // activity's.
        requestManager = Glide.with(context.getApplicationContext());
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    @Override
    public void loadImage(Uri uri, final Callback callback) {
        // Runs synchronously on the calling thread, before the request is queued.
        callback.onStart();
        // downloadOnly yields the cached file rather than a decoded image.
        requestManager.downloadOnly().load(uri).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                callback.onCacheMiss(resource);
                callback.onSuccess(resource);
                callback.onFinish();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onFail(new Exception("image download failed"));
                callback.onFinish();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public void prefetch(Uri uri) {
        // preload fills the disk cache with no target and no callbacks.
        requestManager.downloadOnly().load(uri).preload();
    }
}
