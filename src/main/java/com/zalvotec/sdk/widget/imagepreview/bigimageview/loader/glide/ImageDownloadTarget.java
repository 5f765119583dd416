package com.zalvotec.sdk.widget.imagepreview.bigimageview.loader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Glide target for a downloaded image file that reports the download's start, progress and end.
 * Progress is reported as 100 when the file is ready; Glide gives no partial progress here.
 */
public abstract class ImageDownloadTarget extends CustomTarget<File> {

    private final String url;

    protected ImageDownloadTarget(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);
        onDownloadStart();
    }

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        onProgress(100);
        onDownloadFinish();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        onDownloadFinish();
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    public abstract void onDownloadStart();

    public abstract void onProgress(int progress);

    public abstract void onDownloadFinish();
}
