/*
 * Draws a square combo button inside the padded area: a full background ring, an optional bitmap
 * inside it, and a progress arc on top whose sweep is progress out of 100. Each setter that
 * changes what is drawn calls invalidate, so onDraw reads the latest fields; the combo gift info
 * is only stored for callers and plays no part in drawing. Ring and image geometry are recomputed
 * on every draw from the current size and padding, reusing the two rect fields rather than
 * allocating new ones.
 */
package com.zalvotec.sdk.psm.gift.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalvotec.sdk.psm.gift.bean.TemplateGiftInfo;

/**
 * The round combo button shown after a gift is sent: an image (the gift or a template icon) in a
 * ring whose arc shows how much of the combo window has run. Progress goes from 0 to
 * {@link #getMax()}; it is animated through the "progress" property.
 */
public class GiftComboView extends View {

    /**
     * Progress scale; the arc sweep is 360 * progress / MAX, so progress 25 draws a quarter ring.
     */
    private static final int MAX = 100;
    private static final int RING_BACKGROUND_COLOR = Color.parseColor("#33FFFFFF");
    private static final int RING_PROGRESS_COLOR = Color.parseColor("#FFD54F");

    /**
     * Shared by both ring passes; onDraw sets its width and color again before each arc.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF ringRect = new RectF();
    private final Rect imageRect = new Rect();
    private float progress;
    private Bitmap attributeBitmap;
    private TemplateGiftInfo comboGiftInfo;
    private int startingDegree = 270;
    private int finishedStrokeColor = RING_PROGRESS_COLOR;
    private int unfinishedStrokeColor = RING_BACKGROUND_COLOR;
    /** 0 means the width follows the view size (size / 16, at least 2px). */
    private float finishedStrokeWidth;
    /**
     * Same rule as finishedStrokeWidth: 0 or less falls back to the stroke derived from the view
     * size.
     */
    private float unfinishedStrokeWidth;

    public GiftComboView(Context context) {
        this(context, null);
    }

    public GiftComboView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftComboView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Stroke style makes drawArc draw an outline rather than a filled wedge, and round caps
        // give the progress arc rounded ends.
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getMax() {
        return MAX;
    }

    /** Clamped to 0..max. */
    public void setProgress(float progress) {
        // Out-of-range values are pinned, e.g. 130 becomes 100 and -5 becomes 0, so the sweep
        // never exceeds a full circle or runs backward.
        this.progress = Math.max(0f, Math.min(MAX, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** The image in the middle; 0 removes it. */
    public void setAttributeResourceId(int resId) {
        // Decodes on the calling thread; if decoding fails the field becomes null, which onDraw
        // treats as no image.
        attributeBitmap = resId == 0 ? null : BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setAttributeResourceBitmap(Bitmap bitmap) {
        attributeBitmap = bitmap;
        invalidate();
    }

    /** The gift this button sends again (quick and template combos). */
    public void setComboGiftInfo(TemplateGiftInfo comboGiftInfo) {
        // No invalidate here because the gift info does not affect drawing.
        this.comboGiftInfo = comboGiftInfo;
    }

    public TemplateGiftInfo getComboGiftInfo() {
        return comboGiftInfo;
    }

    /** Where the progress arc starts, in degrees clockwise from 3 o'clock; 270 is the top. */
    public void setStartingDegree(int degrees) {
        this.startingDegree = degrees;
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        this.finishedStrokeColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        this.unfinishedStrokeColor = color;
        invalidate();
    }

    public void setFinishedStrokeWidth(float px) {
        this.finishedStrokeWidth = px;
        invalidate();
    }

    public void setUnfinishedStrokeWidth(float px) {
        this.unfinishedStrokeWidth = px;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawing square is the smaller padded side, so a 120x80 view with no padding gives
        // size 80.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // Nothing is drawn before layout or when padding takes up the whole view.
        if (size <= 0) {
            return;
        }
        // The default stroke is size/16 with a 2px floor: size 80 gives 5px, and size 24 gives 2px
        // instead of 1.5.
        float stroke = Math.max(2f, size / 16f);
        // Centre of the padded area, so the square is centred along the longer side.
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Inset by half the stroke so the ring stays inside the square: size 80 with stroke 5
        // gives radius 37.5.
        float radius = size / 2f - stroke / 2f;
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Drawing a recycled bitmap throws, so a recycled one is skipped like a missing one.
        if (attributeBitmap != null && !attributeBitmap.isRecycled()) {
            // The image half-width is the radius minus one default stroke, which leaves a gap
            // inside the ring: radius 37.5 and stroke 5 give 32 after truncation, a 64px square.
            int inner = (int) (radius - stroke);
            imageRect.set((int) cx - inner, (int) cy - inner, (int) cx + inner, (int) cy + inner);
            // A null source rect scales the whole bitmap into imageRect without keeping its aspect
            // ratio.
            canvas.drawBitmap(attributeBitmap, null, imageRect, bitmapPaint);
        }

        ringPaint.setStrokeWidth(unfinishedStrokeWidth > 0 ? unfinishedStrokeWidth : stroke);
        ringPaint.setColor(unfinishedStrokeColor);
        // The background ring is drawn after the image and the progress arc last, so the arc sits
        // on top.
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
        if (progress > 0) {
            ringPaint.setStrokeWidth(finishedStrokeWidth > 0 ? finishedStrokeWidth : stroke);
            ringPaint.setColor(finishedStrokeColor);
            // The sweep runs clockwise from startingDegree; progress 50 from 270 ends at 90, the
            // bottom.
            canvas.drawArc(ringRect, startingDegree, 360f * progress / MAX, false, ringPaint);
        }
    }
}
