package com.zalvotec.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A switch drawn as a rounded track with a round knob. A tap flips it and reports the new state to
 * the {@link OnToggleChanged} listener; {@link #toggleOn()} and {@link #toggleOff()} do the same
 * from code, while {@link #setToggleOn()} and {@link #setToggleOff()} only set the state.
 */
public class ToggleButton extends View {

    /** Receives the state after each change made by a tap or by toggle/toggleOn/toggleOff. */
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private static final int ON_COLOR = Color.parseColor("#4CD964");
    private static final int OFF_BORDER_COLOR = Color.parseColor("#DADBDA");
    private static final int OFF_COLOR = Color.WHITE;
    private static final int KNOB_COLOR = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean toggleOn;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.listener = onToggleChanged;
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    /** Flips the state and reports it. */
    public void toggle() {
        if (toggleOn) {
            toggleOff();
        } else {
            toggleOn();
        }
    }

    public void toggleOn() {
        setToggleOn();
        notifyListener();
    }

    public void toggleOff() {
        setToggleOff();
        notifyListener();
    }

    /** Sets the on state without reporting it. */
    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    /** Sets the off state without reporting it. */
    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = height / 2f;
        float border = Math.max(1f, height / 15f);

        paint.setStyle(Paint.Style.FILL);
        rect.set(left, top, left + width, top + height);
        paint.setColor(toggleOn ? ON_COLOR : OFF_BORDER_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (!toggleOn) {
            rect.inset(border, border);
            paint.setColor(OFF_COLOR);
            canvas.drawRoundRect(rect, radius - border, radius - border, paint);
        }

        float knobRadius = radius - border;
        float knobX = toggleOn ? left + width - radius : left + radius;
        paint.setColor(KNOB_COLOR);
        canvas.drawCircle(knobX, top + radius, knobRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border / 2f);
        paint.setColor(OFF_BORDER_COLOR);
        canvas.drawCircle(knobX, top + radius, knobRadius, paint);
    }
}
