/*
 * Circle-crops the source with Glide's TransformationUtils, then strokes a ring of borderColor
 * onto that cropped bitmap and returns it. The ring width is given in dp and converted with the
 * system display density. equals, hashCode and the disk-cache key all cover both the width and the
 * colour, so differently bordered results are cached separately.
 */
package com.zalvotec.widget.transformations;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation: circle crop with a ring of the given width (dp) and color drawn inside the
 * edge.
 */
public class RoundBorderTransform extends BitmapTransformation {

    private static final String ID = "com.zalvotec.widget.transformations.RoundBorderTransform";

    private final int borderWidthDp;
    private final int borderColor;

    public RoundBorderTransform(int borderWidthDp, int borderColor) {
        this.borderWidthDp = borderWidthDp;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // Kept as a float with no rounding, so a fractional pixel width is drawn as it is.
        float borderWidth = borderWidthDp * Resources.getSystem().getDisplayMetrics().density;
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        float size = Math.min(circle.getWidth(), circle.getHeight());
        // A stroke is centred on its radius, so taking off the width puts the ring's outer edge on
        // the circle's edge. With size 100 px and a 4 px border, the radius is 48 and the ring
        // spans 46 to 50 px from the centre.
        canvas.drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, (size - borderWidth) / 2f, paint);
        // Detaches the canvas from the bitmap before the bitmap is handed back to Glide.
        canvas.setBitmap(null);
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundBorderTransform)) {
            return false;
        }
        RoundBorderTransform other = (RoundBorderTransform) o;
        return other.borderWidthDp == borderWidthDp && other.borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        // Width is weighted by 31 so that width and colour values do not simply add into the same
        // sum.
        return ID.hashCode() + borderWidthDp * 31 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + "(borderWidthDp=" + borderWidthDp + ", borderColor=" + borderColor + ")").getBytes(CHARSET));
    }
}
