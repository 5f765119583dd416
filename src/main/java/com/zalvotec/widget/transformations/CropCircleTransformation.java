/*
 * A Glide BitmapTransformation that returns TransformationUtils.circleCrop of the source at the
 * requested output size. It has no parameters, so equals treats every instance as equal. hashCode
 * and the disk-cache key come from the fixed ID alone, which lets Glide share cache entries for
 * the same source across instances.
 */
package com.zalvotec.widget.transformations;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation: crops the image to the largest centered circle of the target size.
 */
public class CropCircleTransformation extends BitmapTransformation {

    private static final String ID = "com.zalvotec.widget.transformations.CropCircleTransformation";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropCircleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
