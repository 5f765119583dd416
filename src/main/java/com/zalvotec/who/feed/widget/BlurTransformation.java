/*
 * Glide bitmap transformation that shrinks the source by the sampling factor, blurs the smaller
 * copy with EasyBlur and hands it back wrapped for Glide's bitmap pool. Radius and sampling make
 * up its identity. They build the id string behind the disk cache key and hashCode, and equals
 * compares the same pair, so two instances with equal settings share cached results.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.zalvotec.who.feed.util.EasyBlur;

import java.security.MessageDigest;

public class BlurTransformation implements Transformation<Bitmap> {

    /**
     * Default blur radius and downscale factor; a sampling of 1 keeps the full size.
     */
    private static int DEFAULT_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;

    private BitmapPool bitmapPool;
    private Context context;

    private int radius;
    private int sampling;

    public BlurTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool(), DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool pool) {
        this(context, pool, DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius) {
        this(context, pool, radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        this(context, Glide.get(context).getBitmapPool(), radius, sampling);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius, int sampling) {
        // Only the application context is kept, so a long-lived transformation does not hold on to
        // an activity.
        this.context = context.getApplicationContext();
        this.bitmapPool = pool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Resource<Bitmap> transform(Context ctx, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int width = source.getWidth();
        int height = source.getHeight();
        // Integer division rounds down, so a 401 by 300 source with sampling 2 gives a 200 by 150
        // target. Sampling must be at least 1.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        // A pooled bitmap of this size and config is reused when one is available; otherwise a new
        // ARGB_4444 bitmap is allocated.
        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_4444);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_4444);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling draws the whole source into the smaller bitmap, and the
        // filter flag smooths the reduction.
        canvas.scale(1 / (float)sampling, 1 / (float)sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            try{
                bitmap = EasyBlur.with(context).bitmap(bitmap).radius(radius).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
            }catch (RSRuntimeException e){
                bitmap = EasyBlur.with(context).bitmap(bitmap).radius(radius).policy(EasyBlur.BlurPolicy.FAST_BLUR).blur();
            }
        }else{
            bitmap = EasyBlur.with(context).bitmap(bitmap).radius(radius).policy(EasyBlur.BlurPolicy.RS_BLUR).blur();
        }
        // The blurred bitmap is wrapped so that Glide can return it to the pool when the resource
        // is released.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The id bytes, encoded with Glide's Key charset, carry radius and sampling, so each
        // different setting gets its own cache entry.
        messageDigest.update(getId().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
