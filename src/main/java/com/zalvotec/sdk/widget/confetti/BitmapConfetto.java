/*
 * A confetto that draws its bitmap at (x, y), turned by rotation degrees about the bitmap's
 * centre. Its size is the bitmap's size.
 */
package com.zalvotec.sdk.widget.confetti;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/** Confetto that draws a bitmap, rotated around its centre. */
public class BitmapConfetto extends Confetto {
    private final Bitmap bitmap;
    /**
     * Reused for every frame and reset before each draw, so no matrix is allocated per frame.
     */
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BitmapConfetto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    protected void draw(Canvas canvas, float x, float y, float rotation) {
        // A recycled bitmap is skipped rather than drawn.
        if (bitmap.isRecycled()) {
            return;
        }
        matrix.reset();
        // The translation comes first, so the rotation pivot is the bitmap's centre in canvas
        // coordinates, for example (x+10, y+10) for a 20px bitmap.
        matrix.postTranslate(x, y);
        matrix.postRotate(rotation, x + bitmap.getWidth() / 2f, y + bitmap.getHeight() / 2f);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
