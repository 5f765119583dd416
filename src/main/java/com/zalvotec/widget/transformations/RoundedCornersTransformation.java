/*
 * Copies the source into a same-sized ARGB_8888 bitmap from Glide's pool by filling a
 * rounded-rectangle path with a BitmapShader of the source, so only pixels inside the path are
 * painted. The path is inset by margin pixels on every side. Its corners are rounded with radius
 * pixels according to cornerType. equals, hashCode and the disk-cache key all cover radius, margin
 * and cornerType, so each combination is cached separately.
 */
package com.zalvotec.widget.transformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation: rounds the chosen corners with the given radius (px), leaving margin (px)
 * around the image.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private static final String ID = "com.zalvotec.widget.transformations.RoundedCornersTransformation";

    public enum CornerType {
        ALL,
        TOP,
        BOTTOM,
        /**
         * every corner except the top left one
         */
        OTHER_TOP_LEFT,
        /**
         * every corner except the top right one
         */
        OTHER_TOP_RIGHT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin) {
        this(radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        // A null cornerType becomes ALL, so the switch in transform and the ordinal in hashCode
        // always have a value.
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used: the result always has the source's own size.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Marks the bitmap as having alpha so the unpainted corners and margin are treated as
        // transparent.
        bitmap.setHasAlpha(true);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader has no matrix, so it samples the source at the same coordinates it paints.
        // The margin therefore hides the image's edges rather than scaling the image.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        float r = radius;
        // Path.addRoundRect takes x,y radius pairs in clockwise order: top-left, top-right,
        // bottom-right, bottom-left. So TOP fills the first two pairs, and OTHER_TOP_LEFT zeroes
        // only the first pair.
        float[] radii;
        switch (cornerType) {
            case TOP:
                radii = new float[]{r, r, r, r, 0, 0, 0, 0};
                break;
            case BOTTOM:
                radii = new float[]{0, 0, 0, 0, r, r, r, r};
                break;
            case OTHER_TOP_LEFT:
                radii = new float[]{0, 0, r, r, r, r, r, r};
                break;
            case OTHER_TOP_RIGHT:
                radii = new float[]{r, r, 0, 0, r, r, r, r};
                break;
            case ALL:
            default:
                radii = new float[]{r, r, r, r, r, r, r, r};
                break;
        }
        Path path = new Path();
        // Example: a 200×100 source with margin 10 gives the rectangle from (10,10) to (190,90).
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        canvas.setBitmap(null);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return other.radius == radius && other.margin == margin && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Example: radius 8, margin 2 and TOP (ordinal 1) add 80000 + 200 + 10 = 80210 to the ID's
        // hash.
        return ID.hashCode() + radius * 10000 + margin * 100 + cornerType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key spells out every parameter, with cornerType written by its enum name.
        messageDigest.update((ID + "(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType + ")").getBytes(CHARSET));
    }
}
