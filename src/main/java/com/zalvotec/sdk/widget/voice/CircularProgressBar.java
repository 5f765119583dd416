/*
 * Draws a ring whose arc grows with progress. setProgress jumps straight to a value, while
 * setProgressWithAnimation drives the same field from a linear ValueAnimator that invalidates the
 * view on each frame; pause and resume act only on that animator. The single animator field is the
 * shared state: each setter cancels the previous run so two animations never write progress at
 * once, and detaching cancels it so no frame callbacks outlive the view.
 */
package com.zalvotec.sdk.widget.voice;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring filled clockwise from the top with the progress (0 to 100). The progress can run to a
 * value over a duration, and that run can be paused and resumed (e.g. while playback pauses).
 */
public class CircularProgressBar extends View {

    private static final float MAX = 100f;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private ValueAnimator animator;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(Color.parseColor("#1A000000"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF5A5F"));
    }

    /** Sets the progress at once, ending a running animation. */
    public void setProgress(float progress) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Clamped to 0..MAX, so 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(MAX, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** Runs the progress from where it is to the value in durationMs milliseconds. */
    public void setProgressWithAnimation(float value, int durationMs) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current progress, which may be mid-way through a cancelled run, so a new
        // run carries on from where the ring is drawn.
        animator = ValueAnimator.ofFloat(progress, Math.max(0f, Math.min(MAX, value)));
        // Negative durations become 0, because ValueAnimator rejects a negative duration.
        animator.setDuration(Math.max(0, durationMs));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void pause() {
        // Only a running animator is paused, and resume acts only on a paused one, so unmatched
        // calls do nothing.
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    public void resume() {
        if (animator != null && animator.isPaused()) {
            animator.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The stroke scales with size but is never thinner than 2 px: a 140 px view gets a 10 px
        // stroke.
        float stroke = Math.max(2f, size / 14f);
        backgroundPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        // Inset by half the stroke so the stroke's outer edge touches the smaller side instead of
        // being clipped; for 140 and 10 the radius is 65.
        float radius = size / 2f - stroke / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, 0, 360, false, backgroundPaint);
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise; progress 25 gives a sweep of 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
    }
}
