package com.zalvotec.sdk.widget.pickerimage.internal.utils;

import android.app.Activity;

import com.zalvotec.sdk.widget.pickerimage.internal.entity.CaptureStrategy;

import java.lang.ref.WeakReference;

/**
 * Holds the capture settings of a picker host: the host and where its captured photos go.
 */
public class MediaStoreCompat {

    private final WeakReference<Activity> context;
    private CaptureStrategy captureStrategy;

    public MediaStoreCompat(Activity activity) {
        context = new WeakReference<>(activity);
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        captureStrategy = strategy;
    }
}
