/*
 * Draws a horizontal track with a filled part and a round thumb, and turns touches into an integer
 * value kept within min..max. setValue clamps the value without notifying, while the touch handler
 * writes it directly and calls the listener only on a change. onDraw and onTouchEvent share
 * trackStart and trackEnd, so a value is drawn at the x where a touch would produce it. Both track
 * ends are inset by the thumb radius so the thumb stays inside the padding.
 */
package com.zalvotec.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider from 0 to max (100): a track filled up to the value and a round thumb.
 * Dragging or tapping sets the value and tells the OnValueChangedListener.
 */
public class Slider extends View {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * In pixels, 8dp at the screen density; it insets each track end and sets the desired height.
     */
    private final float thumbRadius;

    private int max = 100;
    private int min = 0;
    private int value = 0;
    private OnValueChangedListener onValueChangedListener;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        trackPaint.setColor(0xFFDDDDDD);
        trackPaint.setStrokeWidth(2 * density);
        fillPaint.setColor(0xFF4CAF50);
        fillPaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, 0, 0x66000000);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        // Re-clamps the current value into the new range and redraws, without telling the
        // listener; e.g. value 80 then setMax(50) gives 50.
        setValue(value);
    }

    public int getMin() {
        return min;
    }

    public int getValue() {
        return value;
    }

    /**
     * Sets the value (kept within min..max) without telling the listener.
     */
    public void setValue(int value) {
        // If max is below min, this yields min.
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    public OnValueChangedListener getOnValueChangedListener() {
        return onValueChangedListener;
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        // e.g. at density 2 the radius is 16px, so the height is ceil(48) = 48px plus vertical
        // padding.
        int desiredHeight = (int) Math.ceil(thumbRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = trackStart();
        float end = trackEnd();
        float y = getHeight() / 2f;
        // Linear map of value onto the track; e.g. start 20, end 220 and value 25 of 0..100 give x
        // = 70. The max == min test avoids dividing by zero and puts the thumb at the start.
        float x = max == min ? start : start + (end - start) * (value - min) / (max - min);
        canvas.drawLine(start, y, end, y, trackPaint);
        // Drawn after the grey track so the filled part covers it, with the thumb drawn last on
        // top.
        canvas.drawLine(start, y, x, y, fillPaint);
        canvas.drawCircle(x, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops scrolling parents from taking over a drag that starts here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float start = trackStart();
                float end = trackEnd();
                // Inverse of the onDraw mapping; when the view is too narrow for a track (end <=
                // start), every touch gives min.
                float fraction = end <= start ? 0 : (event.getX() - start) / (end - start);
                fraction = Math.max(0f, Math.min(1f, fraction));
                // e.g. x 120 on a 20..220 track gives fraction 0.5 and round(0 + 0.5 * 100) = 50;
                // touches past either end clamp to min or max.
                int newValue = Math.round(min + fraction * (max - min));
                // Only a real change redraws and notifies, so moves within one step fire nothing.
                if (newValue != value) {
                    value = newValue;
                    invalidate();
                    if (onValueChangedListener != null) {
                        onValueChangedListener.onValueChanged(value);
                    }
                }
                // Consuming down keeps the rest of the gesture coming to this view.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
