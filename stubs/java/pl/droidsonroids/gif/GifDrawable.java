// Stand-in for android-gif-drawable (pl.droidsonroids.gif:android-gif-drawable is served but decodes with a native library loaded at class init, so it cannot run on the JVM): a GIF drawable. Without the native decoder
// it shows the GIF's first frame (decoded by the platform) and keeps the running state that start/stop set.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

/**
 * Shows only the GIF's first frame, decoded by the platform, so the picture never advances, unlike
 * the library's drawable, whose native decoder animates every frame while it runs; recycle frees
 * only that one bitmap.
 */
public class GifDrawable extends Drawable implements Animatable {

    private final Bitmap firstFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private boolean running = true;

    public GifDrawable(File file) throws IOException {
        this(decode(BitmapFactory.decodeFile(file.getPath()), file.getPath()));
    }

    public GifDrawable(String filePath) throws IOException {
        this(decode(BitmapFactory.decodeFile(filePath), filePath));
    }

    public GifDrawable(byte[] bytes) throws IOException {
        this(decode(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), "bytes"));
    }

    public GifDrawable(Resources res, int id) throws IOException {
        this(decode(BitmapFactory.decodeResource(res, id), "resource " + id));
    }

    private GifDrawable(Bitmap firstFrame) {
        this.firstFrame = firstFrame;
    }

    private static Bitmap decode(Bitmap bitmap, String source) throws IOException {
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        return bitmap;
    }

    @Override
    public void start() {
        // Only sets the flag and asks for one redraw, unlike the library's start, which resumes
        // the animation; no frame timer runs here.
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void recycle() {
        running = false;
        firstFrame.recycle();
    }

    public boolean isRecycled() {
        return firstFrame.isRecycled();
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!firstFrame.isRecycled()) {
            Rect bounds = getBounds();
            canvas.drawBitmap(firstFrame, null, bounds, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
