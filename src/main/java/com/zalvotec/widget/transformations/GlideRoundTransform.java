/*
 * Centre-crops the source to the output size with Glide's TransformationUtils, then rounds every
 * corner. The radius is given in dp and converted to pixels each time a bitmap is transformed.
 * equals, hashCode and the disk-cache key all include radiusDp, so transforms with different radii
 * are cached separately.
 */
package com.zalvotec.widget.transformations;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation: center crop, then all corners rounded with the given radius in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.zalvotec.widget.transformations.GlideRoundTransform";

    private final int radiusDp;

    public GlideRoundTransform(int radiusDp) {
        this.radiusDp = radiusDp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Uses the system display density and rounds to the nearest pixel. For example, 3 dp at
        // density 2.75 is 8.25; adding 0.5 gives 8.75, which truncates to 8 px.
        int radius = (int) (radiusDp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radiusDp == radiusDp;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radiusDp;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The radius is appended to the ID, so each radius yields its own disk-cache key.
        messageDigest.update((ID + radiusDp).getBytes(CHARSET));
    }
}
