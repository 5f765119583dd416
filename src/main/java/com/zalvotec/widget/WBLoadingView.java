/*
 * A spinning loading indicator: a ring stroked with a sweep gradient from startColor to endColor,
 * plus a dot on the ring's right side, rotated by the current angle on every frame. The animator
 * is built on attach and discarded on detach, so startSpin and isSpinning act only while the view
 * is attached. Hiding the view cancels a running spin and remembers it, and showing the view again
 * restarts it. Colors, stroke width and autoStart come from XML attributes read once in the
 * constructor.
 */
package com.zalvotec.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peng.one.push.core.R;

public class WBLoadingView extends View {
    private ValueAnimator animator;

    private float rotation;

    /**
     * Both colors default to 0, which is fully transparent, when the attribute is absent.
     */
    private int startColor;
    private int endColor;

    private RectF arcBounds = new RectF();
    private Paint arcPaint;
    private Paint dotPaint;

    /**
     * Raw pixels by default and pixels after getDimension. It sets the stroke width, insets the
     * ring and sets the dot's diameter.
     */
    private float strokeWidth = 12;

    private boolean autoStart = true;
    /**
     * Set only when hiding cancelled a spin that was running, so the next visible state restarts
     * it.
     */
    private boolean waitingForVisible = false;

    public WBLoadingView(Context context) {
        this(context, null);
    }

    public WBLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WBLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WBLoadingView);
        startColor = array.getColor(R.styleable.WBLoadingView_lv_startColor, startColor);
        endColor = array.getColor(R.styleable.WBLoadingView_lv_endColor, endColor);
        strokeWidth = array.getDimension(R.styleable.WBLoadingView_lv_strokeWidth, strokeWidth);
        autoStart = array.getBoolean(R.styleable.WBLoadingView_lv_autoStart, autoStart);
        array.recycle();

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(endColor);
    }

    /**
     * The animator makes one full turn, 0 to 360 degrees, every 500 ms at constant speed and
     * repeats forever. Each update stores the angle and redraws. A new animator is created on
     * every attach.
     */
    private void initAnimator() {
        animator = new ValueAnimator();
        animator.setDuration(500);
        animator.setFloatValues(0, 360);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        // With autoStart false, the spinner stays still until startSpin is called after attach.
        if (autoStart) {
            animator.start();
        }
    }

    /**
     * Only a spin that is actually running gets flagged for restart. So stopSpin followed by
     * hiding and showing the view leaves it stopped.
     */
    private void cancelSpin(boolean waitForVisible) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();

            if (waitForVisible) {
                waitingForVisible = true;
            }
        }
    }

    public boolean isSpinning() {
        return animator != null && animator.isRunning();
    }

    /**
     * Does nothing while detached, because animator is null then.
     */
    public void startSpin() {
        if (animator != null) {
            animator.start();
        }
    }

    public void stopSpin() {
        cancelSpin(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling and dropping the update listener stops invalidate calls on a detached view;
        // onAttachedToWindow builds a fresh animator.
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Rotating the canvas about the center turns the fixed ring and dot. The gradient shader
        // turns with them because it is drawn in canvas coordinates.
        canvas.rotate(rotation, getWidth() / 2.0f, getHeight() / 2.0f);
        canvas.drawArc(arcBounds, 0, 360, false, arcPaint);
        canvas.drawCircle(getWidth() - getPaddingRight() - strokeWidth, getHeight() / 2.0f, strokeWidth / 2.0f, dotPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wraps to 20 px per side, capped by an AT_MOST limit; an EXACTLY spec uses its own size.
        int width = resolveSize(20, widthMeasureSpec);
        int height = resolveSize(20, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The gradient is rebuilt here because its center depends on the size. The ring is inset
        // by strokeWidth plus padding. Example: 100×100 with no padding and stroke 12 gives bounds
        // 12 to 88, so the stroke, which extends 6 px each way, stays inside the view. The dot is
        // centered on the ring's rightmost point.
        SweepGradient sweepGradient = new SweepGradient(getWidth() / 2.0f, getHeight() / 2.0f, new int[]{startColor, endColor}, null);
        arcPaint.setShader(sweepGradient);

        arcBounds.set(strokeWidth + getPaddingLeft(), strokeWidth + getPaddingTop(), getWidth() - getPaddingRight() - strokeWidth, getHeight() - getPaddingBottom() - strokeWidth);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Any non-VISIBLE value cancels the spin and marks it to resume if it was running. VISIBLE
        // resumes only when that mark is set, and then clears it.
        if (visibility == GONE || visibility == INVISIBLE) {
            cancelSpin(true);
        } else if (waitingForVisible) {
            waitingForVisible = false;
            startSpin();
        }
    }
}
