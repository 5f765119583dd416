package com.zalvotec.sdk.widget.imagepreview.bigimageview;

import android.net.Uri;

import com.zalvotec.sdk.widget.imagepreview.bigimageview.loader.ImageLoader;

/**
 * Holds the image loader every BigImageView downloads with. initialize must run before the first
 * showImage; a later call replaces the loader.
 */
public final class BigImageViewer {

    private static volatile BigImageViewer instance;

    private final ImageLoader imageLoader;

    private BigImageViewer(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public static void initialize(ImageLoader imageLoader) {
        instance = new BigImageViewer(imageLoader);
    }

    public static ImageLoader imageLoader() {
        if (instance == null) {
            throw new IllegalStateException("You must initialize BigImageViewer before use it!");
        }
        return instance.imageLoader;
    }

    public static void prefetch(Uri... uris) {
        if (uris == null) {
            return;
        }
        for (Uri uri : uris) {
            imageLoader().prefetch(uri);
        }
    }
}
