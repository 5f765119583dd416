/*
 * Draws a round check control at a fixed 48dp size: a filled circle, blue when checked and a faint
 * dark tint otherwise, inside a white ring, with the selection number or a tick in the middle.
 * Countable mode decides the look from checkedNum alone and ignores checked, and the other mode
 * reads only checked. setEnabled only changes drawing, showing the whole view at half opacity when
 * off.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round check mark of a media cell. Countable mode shows the item's number in the selection,
 * otherwise a tick.
 */
public class CheckView extends View {

    /**
     * Sentinel for "not selected" in countable mode; it equals SelectedItemCollection.UNCHECKED,
     * so a value from checkedNumOf can be passed straight in.
     */
    public static final int UNCHECKED = Integer.MIN_VALUE;
    private static final float STROKE_WIDTH = 3.0f; // dp
    /**
     * The ring radius sits just beyond the 11dp fill, so the 3dp white stroke covers the fill's
     * edge.
     */
    private static final float STROKE_RADIUS = 11.5f; // dp
    private static final float BG_RADIUS = 11.0f; // dp
    private static final int CONTENT_SIZE = 16; // dp
    private static final int SIZE = 48; // dp
    private static final int COLOR_CHECKED = 0xFF1E8AE8;
    private static final int COLOR_STROKE = 0xFFFFFFFF;
    private static final int COLOR_UNCHECKED_BG = 0x33000000;
    private boolean countable;
    private boolean checked;
    private int checkedNum;
    private Paint strokePaint;
    private Paint backgroundPaint;
    private TextPaint textPaint;
    private Paint tickPaint;
    private float density;
    /**
     * Kept apart from View's own enabled state, which the setEnabled override below never changes,
     * so it affects only the drawing.
     */
    private boolean enabled = true;

    public CheckView(Context context) {
        super(context);
        init(context);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // fixed size 48dp x 48dp
        int sizeSpec = MeasureSpec.makeMeasureSpec((int) (SIZE * density), MeasureSpec.EXACTLY);
        // Both sides are forced to exactly 48dp whatever the parent asks, e.g. 132 px at density
        // 2.75.
        super.onMeasure(sizeSpec, sizeSpec);
    }

    private void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        strokePaint.setStrokeWidth(STROKE_WIDTH * density);
        strokePaint.setColor(COLOR_STROKE);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(COLOR_STROKE);
        textPaint.setTextSize(12.0f * density);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(2.0f * density);
        tickPaint.setColor(COLOR_STROKE);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    /**
     * Does not redraw; the new mode shows on the next invalidate, such as the one setChecked or
     * setCheckedNum triggers.
     */
    public void setCountable(boolean countable) {
        this.countable = countable;
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre comes from the fixed size, which matches the measured size set in onMeasure.
        float center = (float) SIZE * density / 2;

        boolean showChecked = countable ? checkedNum != UNCHECKED : checked;
        backgroundPaint.setColor(showChecked ? COLOR_CHECKED : COLOR_UNCHECKED_BG);
        canvas.drawCircle(center, center, BG_RADIUS * density, backgroundPaint);
        canvas.drawCircle(center, center, STROKE_RADIUS * density, strokePaint);

        if (countable) {
            if (checkedNum != UNCHECKED) {
                String text = String.valueOf(checkedNum);
                int baseX = (int) (canvas.getWidth() - textPaint.measureText(text)) / 2;
                // Ascent is negative, so this centres the text vertically: with a height of 96,
                // ascent -22 and descent 6 the baseline is (96 - 6 + 22) / 2 = 56.
                int baseY = (int) (canvas.getHeight() - textPaint.descent() - textPaint.ascent()) / 2;
                canvas.drawText(text, baseX, baseY, textPaint);
            }
        } else if (checked) {
            Rect content = getContentRect();
            Path tick = new Path();
            // The tick's three points are fractions of the 16dp content square, so it scales with
            // density.
            tick.moveTo(content.left + content.width() * 0.15f, content.top + content.height() * 0.5f);
            tick.lineTo(content.left + content.width() * 0.42f, content.top + content.height() * 0.75f);
            tick.lineTo(content.left + content.width() * 0.85f, content.top + content.height() * 0.28f);
            canvas.drawPath(tick, tickPaint);
        }

        // enable hint
        setAlpha(enabled ? 1.0f : 0.5f);
    }

    private Rect getContentRect() {
        // Padding is (48 - 16) / 2 = 16dp on each side, e.g. a square from 32 to 64 px at density
        // 2.
        int rectPadding = (int) (SIZE * density / 2 - CONTENT_SIZE * density / 2);
        return new Rect(rectPadding, rectPadding,
                (int) (SIZE * density - rectPadding), (int) (SIZE * density - rectPadding));
    }
}
