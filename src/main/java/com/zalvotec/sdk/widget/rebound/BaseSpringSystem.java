/*
 * Keeps a registry of springs and steps the moving ones once per Choreographer frame.
 * activateSpring puts a registered spring in the active set and, if no frame is pending, posts the
 * frame callback. Each frame then advances every active spring by the real time since the previous
 * frame and drops those that report rest. When none remain, the loop stops until the next
 * activation.
 */
package com.zalvotec.sdk.widget.rebound;

import android.view.Choreographer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/** Owns springs and drives the active ones from {@link Choreographer} frames (main thread). */
public class BaseSpringSystem {
    private final Set<Spring> allSprings = new LinkedHashSet<>();
    private final Set<Spring> activeSprings = new LinkedHashSet<>();
    private boolean running;
    private long lastFrameNanos = -1;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!running) {
                return;
            }
            // The first frame after a start has no previous time, so it assumes 16 ms.
            double delta = lastFrameNanos < 0 ? 0.016 : (frameTimeNanos - lastFrameNanos) / 1e9;
            lastFrameNanos = frameTimeNanos;
            // Iterates a copy because advance runs listeners that may activate or deregister
            // springs during the loop.
            for (Spring spring : new ArrayList<>(activeSprings)) {
                if (!spring.advance(delta)) {
                    activeSprings.remove(spring);
                }
            }
            if (activeSprings.isEmpty()) {
                running = false;
                lastFrameNanos = -1;
            } else {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    public Spring createSpring() {
        Spring spring = new Spring(this);
        allSprings.add(spring);
        return spring;
    }

    public boolean getIsIdle() {
        return !running;
    }

    void activateSpring(Spring spring) {
        // Destroyed or foreign springs are ignored.
        if (!allSprings.contains(spring)) {
            return;
        }
        activeSprings.add(spring);
        if (!running) {
            running = true;
            lastFrameNanos = -1;
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    void deregisterSpring(Spring spring) {
        allSprings.remove(spring);
        activeSprings.remove(spring);
    }
}
