/*
 * Runs a frame loop through a ValueAnimator that never ends on its own. Each tick measures the
 * elapsed seconds, emits new pieces while inside the emission window, advances every Confetto,
 * drops pieces that left the parent's bounds, then redraws the overlay. The overlay is an inner
 * view that draws the shared confetti list; animate adds it to parentView and terminate removes
 * it. Each new piece reads the current settings when it is created, so a change during a run
 * affects only later pieces.
 */
package com.zalvotec.sdk.widget.confetti;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Drops confetti over a container: adds an overlay view, spawns {@code numInitialCount} pieces at
 * once and keeps emitting for {@code emissionDuration} ms at {@code emissionRate} pieces per
 * second, moves them every frame and removes the overlay when all pieces have left the container.
 * Velocities are in px/s and degrees/s, each with a random +/- deviation.
 */
public class ConfettiManager {
    private final Random random = new Random();
    private final ConfettoGenerator generator;
    private final ConfettiSource source;
    private final ViewGroup parentView;
    private final ConfettiView confettiView;
    /**
     * Shared by the frame loop, which adds and removes pieces, and by the overlay's onDraw, which
     * reads them.
     */
    private final List<Confetto> confetti = new ArrayList<>();

    private int numInitialCount;
    private long emissionDuration;
    private float emissionRate;
    private float velocityX, velocityDeviationX;
    private float velocityY, velocityDeviationY;
    private float accelerationY;
    private float initialRotation, initialRotationDeviation;
    private float rotationalVelocity, rotationalVelocityDeviation;

    private ValueAnimator animator;
    private long lastFrameMillis;
    private long startMillis;
    /**
     * Carries fractional pieces between frames so that low rates still emit over time.
     */
    private float emissionRemainder;

    public ConfettiManager(Context context, ConfettoGenerator generator, ConfettiSource source, ViewGroup parentView) {
        this.generator = generator;
        this.source = source;
        this.parentView = parentView;
        this.confettiView = new ConfettiView(context);
    }

    public ConfettiManager setNumInitialCount(int count) {
        this.numInitialCount = count;
        return this;
    }

    public ConfettiManager setEmissionDuration(long durationMillis) {
        this.emissionDuration = durationMillis;
        return this;
    }

    public ConfettiManager setEmissionRate(float perSecond) {
        this.emissionRate = perSecond;
        return this;
    }

    public ConfettiManager setVelocityX(float velocity, float deviation) {
        this.velocityX = velocity;
        this.velocityDeviationX = deviation;
        return this;
    }

    public ConfettiManager setVelocityY(float velocity, float deviation) {
        this.velocityY = velocity;
        this.velocityDeviationY = deviation;
        return this;
    }

    public ConfettiManager setAccelerationY(float acceleration) {
        this.accelerationY = acceleration;
        return this;
    }

    public ConfettiManager setInitialRotation(float rotation, float deviation) {
        this.initialRotation = rotation;
        this.initialRotationDeviation = deviation;
        return this;
    }

    public ConfettiManager setRotationalVelocity(float velocity, float deviation) {
        this.rotationalVelocity = velocity;
        this.rotationalVelocityDeviation = deviation;
        return this;
    }

    public ConfettiManager animate() {
        // Stops any previous run and clears its pieces, so calling animate twice restarts rather
        // than doubling the loop.
        terminate();
        ViewParent parent = confettiView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(confettiView);
        }
        // Removed from any earlier parent above, because a view can have only one parent.
        parentView.addView(confettiView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < numInitialCount; i++) {
            addConfetto();
        }
        startMillis = System.currentTimeMillis();
        lastFrameMillis = startMillis;
        // The animated value is never read; the very long duration just keeps update callbacks
        // arriving every frame until terminate cancels it.
        animator = ValueAnimator.ofInt(0).setDuration(Long.MAX_VALUE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onFrame();
            }
        });
        animator.start();
        return this;
    }

    /**
     * Safe to call repeatedly: a null animator and a detached overlay are both skipped.
     */
    public void terminate() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        confetti.clear();
        ViewParent parent = confettiView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(confettiView);
        }
    }

    private float deviate(float base, float deviation) {
        // nextFloat lies in [0, 1), so base 100 with deviation 20 falls in [80, 120).
        return base + deviation * (random.nextFloat() * 2 - 1);
    }

    private void addConfetto() {
        Confetto c = generator.generateConfetto(random);
        // When the generator returns null no piece is added, so fewer than the requested count may
        // appear.
        if (c == null) {
            return;
        }
        c.x = source.getInitialX(random);
        c.y = source.getInitialY(random);
        c.velocityX = deviate(velocityX, velocityDeviationX);
        c.velocityY = deviate(velocityY, velocityDeviationY);
        c.rotation = deviate(initialRotation, initialRotationDeviation);
        c.rotationalVelocity = deviate(rotationalVelocity, rotationalVelocityDeviation);
        c.startMillis = System.currentTimeMillis();
        confetti.add(c);
    }

    private void onFrame() {
        long now = System.currentTimeMillis();
        // Converts the gap since the last frame to seconds, matching the px/s and degrees/s units.
        float dt = (now - lastFrameMillis) / 1000f;
        lastFrameMillis = now;
        // An emissionDuration of 0 means only the initial pieces are ever shown.
        boolean emitting = now - startMillis < emissionDuration;
        if (emitting && emissionRate > 0) {
            // At 30 per second with 16 ms frames, each frame adds 0.48. The third frame reaches
            // 1.44, emits one piece and keeps 0.44.
            emissionRemainder += emissionRate * dt;
            while (emissionRemainder >= 1) {
                emissionRemainder -= 1;
                addConfetto();
            }
        }
        // The parent's size is read every frame, so bounds follow layout changes.
        int width = parentView.getWidth();
        int height = parentView.getHeight();
        Iterator<Confetto> it = confetti.iterator();
        while (it.hasNext()) {
            if (!it.next().update(dt, accelerationY, width, height)) {
                it.remove();
            }
        }
        // While emission is still running, an empty list keeps the loop alive so later pieces can
        // appear.
        if (confetti.isEmpty() && !emitting) {
            terminate();
            return;
        }
        confettiView.invalidate();
    }

    private class ConfettiView extends View {
        ConfettiView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Each piece draws at the position and rotation the last update left.
            for (Confetto c : confetti) {
                c.draw(canvas, c.x, c.y, c.rotation);
            }
        }
    }
}
