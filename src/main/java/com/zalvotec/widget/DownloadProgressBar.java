/*
 * Draws a faint full ring with a white arc on top. Before any progress arrives, and while the
 * spinner runs, a 60-degree arc follows spinAngle; once progress is above 0, a sweep proportional
 * to progress is drawn from the top. setProgress may be called from any thread; it clamps the
 * value, stops the spinner on the first positive value and, at 100, clears started and fires the
 * end callbacks.
 */
package com.zalvotec.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A round download indicator: a ring whose arc fills with the progress (0–100). Until the first
 * progress arrives after startAnimation / startProgress, a short arc turns round the ring.
 * Reaching 100 ends the progress: the listener hears onProgressEnded, onDownloadFinished,
 * onAnimationSuccess and onAnimationEnded, in that order.
 */
public class DownloadProgressBar extends View {

    /**
     * Every callback is optional.
     */
    public interface OnProgressUpdateListener {
        default void onProgressStarted() {
        }

        default void onProgressUpdate(float currentPlayTime) {
        }

        default void onProgressEnded() {
        }

        default void onDownloadFinished() {
        }

        default void onAnimationStarted() {
        }

        default void onAnimationEnded() {
        }

        default void onAnimationSuccess() {
        }

        default void onAnimationError() {
        }
    }

    private static final int MAX_PROGRESS = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private OnProgressUpdateListener listener;
    private ValueAnimator spinAnimator;
    private float spinAngle;
    private int progress;
    private boolean started;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The same 4dp stroke serves both paints; onDraw insets the arc by half of it so the
        // stroke stays inside the view.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the turning arc and starts the progress.
     */
    public void startAnimation() {
        if (listener != null) {
            listener.onAnimationStarted();
        }
        // Progress is reset before the spinner starts, so onDraw sees progress 0 and draws the
        // turning arc.
        startProgress();
        startSpin();
    }

    /**
     * Starts the progress at 0.
     */
    public void startProgress() {
        progress = 0;
        started = true;
        if (listener != null) {
            listener.onProgressStarted();
        }
        invalidate();
    }

    public void stopAnimation() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            // Clearing the field lets startSpin create a new animator later, and makes onDraw stop
            // drawing the turning arc.
            spinAnimator = null;
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Progress from 0 to 100; may be called from any thread. 100 ends the progress.
     */
    public void setProgress(final int value) {
        // Off the main thread, the call is reposted with post and runs again there, so state
        // changes and listener calls happen on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    setProgress(value);
                }
            });
            return;
        }
        if (!started) {
            startProgress();
        }
        // Clamps to 0..100; e.g. -5 becomes 0 and 130 becomes 100, so any value over 100 also ends
        // the progress.
        progress = Math.max(0, Math.min(MAX_PROGRESS, value));
        // The first positive value replaces the turning arc for good; a later 0 draws only the
        // ring, since the spinner is gone.
        if (progress > 0 && spinAnimator != null) {
            stopAnimation();
        }
        if (listener != null) {
            listener.onProgressUpdate(progress);
        }
        invalidate();
        if (progress >= MAX_PROGRESS) {
            // With started cleared, the next setProgress call first runs startProgress again,
            // which fires onProgressStarted before its own update.
            started = false;
            stopAnimation();
            if (listener != null) {
                listener.onProgressEnded();
                listener.onDownloadFinished();
                listener.onAnimationSuccess();
                listener.onAnimationEnded();
            }
        }
    }

    private void startSpin() {
        if (spinAnimator != null) {
            return;
        }
        // One turn from 0 to 360 degrees each second at constant speed, repeating until
        // stopAnimation cancels it.
        spinAnimator = ValueAnimator.ofFloat(0f, 360f);
        spinAnimator.setDuration(1000);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                spinAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spinAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth() / 2f;
        // The arc fits the largest centred square; e.g. a 100×60 view with a 4px stroke gives size
        // 60, left 22 and top 2, so the arc box runs from 22,2 to 78,58.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + inset;
        float top = (getHeight() - size) / 2f + inset;
        arcRect.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(arcRect, 0, 360, false, ringPaint);
        if (spinAnimator != null && progress == 0) {
            // 0 degrees in drawArc points right, so subtracting 90 starts the 60-degree arc at the
            // top when spinAngle is 0.
            canvas.drawArc(arcRect, spinAngle - 90, 60, false, progressPaint);
        } else if (progress > 0) {
            // The sweep is 3.6 degrees per percent; e.g. progress 25 sweeps 90 degrees clockwise
            // from the top.
            canvas.drawArc(arcRect, -90, 360f * progress / MAX_PROGRESS, false, progressPaint);
        }
    }
}
