/*
 * Draws expanding, fading circles at the view's centre. start adds one circle at once and a second
 * after speed milliseconds. Each circle keeps its own start time, and every draw derives its
 * radius and alpha from elapsed time over duration through the shared interpolator. onDraw removes
 * circles past duration and redraws every 10 ms while any remain, so the animation stops by
 * itself. maxRadius comes from the view size unless it is set explicitly.
 */
package com.zalvotec.who.friend.widget.relationanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description：    WaveView
 */
public class WaveView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private long duration = 2000;

    private float maxRadius;
    private float initialRadius;
    /**
     * Fraction of the smaller view side used as the diameter when onSizeChanged derives maxRadius.
     */
    private float maxRadiusRate = 0.85f;
    private boolean running;
    private List<Circle> circles = new ArrayList<>();
    private int repeatCount;
    private int speed = 800;
    private long lastCircleTime;
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * Set by setMaxRadius so onSizeChanged no longer overwrites the explicit radius.
     */
    private boolean maxRadiusSet;

    /**
     * Sets color
     *
     * @param color color
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Sets duration
     *
     * @param duration duration
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Sets initial radius
     */
    public void setInitialRadius(float radius) {
        this.initialRadius = radius;
    }

    /**
     * Sets interpolator
     *
     * @param interpolator interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        // A null interpolator falls back to linear, so Circle never calls into null.
        if (interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    /**
     * Sets max radius
     *
     * @param radius radius
     */
    public void setMaxRadius(float radius) {
        maxRadius = radius;
        maxRadiusSet = true;
    }

    /**
     * Set the rate of max radius
     *
     */
    public void setMaxRadiusRate(float maxRadiusRate) {
        // Only read in onSizeChanged, so a new rate takes effect on the next size change, and only
        // while no explicit max radius was set.
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Sets style
     *
     * @param style Paint.Style
     */
    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void addCircle() {
        long now = System.currentTimeMillis();
        Circle circle = new Circle();
        circles.add(circle);
        invalidate();
        lastCircleTime = now;
    }

    private Runnable waveRunnable = new Runnable() {
        @Override
        public void run() {
            addCircle();
            // repeatCount makes one start emit two circles. The first run adds a circle, sets the
            // count to 1 and reposts after speed ms. The second run adds another circle and resets
            // the count to 0, so the next start begins again.
            if (repeatCount < 1) {
                repeatCount++;
                postDelayed(waveRunnable, speed);
            } else {
                repeatCount = 0;
            }
        }
    };

    /**
     * Starts animation
     */
    public void start() {
        waveRunnable.run();
    }

    /**
     * Marks the animation as stopped
     */
    public void stop() {
        running = false;
    }

    /**
     * Marks the animation as stopped and clears all circles
     */
    public void reset() {
        running = false;
        circles.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Circle> iterator = circles.iterator();
        while (iterator.hasNext()) {
            Circle circle = iterator.next();
            float radius = circle.getRadius();
            // Circles still within their lifetime are drawn at the centre with their own alpha.
            // Expired ones are removed through the iterator, which avoids modifying the list while
            // walking it.
            if (System.currentTimeMillis() - circle.startTime < duration) {
                paint.setAlpha(circle.getAlpha());
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            } else {
                iterator.remove();
            }
        }
        if (circles.size() > 0) {
            // Schedules another frame in about 10 ms while circles remain; once all have expired,
            // no more frames are requested.
            postInvalidateDelayed(10);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!maxRadiusSet) {
            // Example: a 400 by 300 view with rate 0.85 gives 300 * 0.85 / 2 = 127.5 px.
            maxRadius = Math.min(w, h) * maxRadiusRate / 2;
        }
    }

    private class Circle {
        private long startTime = System.currentTimeMillis();

        Circle() {
        }

        int getAlpha() {
            // Maps the current radius back to a 0..1 fraction of the grow range, then fades from a
            // peak of 255 * 0.6 = 153. With the linear default, radius 70 on a 20..120 range gives
            // 0.5 and alpha 76.
            float percent = (getRadius() - initialRadius) / (maxRadius - initialRadius);
            return (int) ((1.0f - interpolator.getInterpolation(percent)) * 255 * 0.6);
        }

        float getRadius() {
            // Time fraction of the lifetime. Example: 1000 ms into 2000 ms gives 0.5, so a linear
            // interpolator on 20..120 yields radius 70.
            float percent = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            return initialRadius + interpolator.getInterpolation(percent) * (maxRadius - initialRadius);
        }
    }
}
