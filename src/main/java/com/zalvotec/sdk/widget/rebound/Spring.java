/*
 * Simulates one damped spring whose acceleration is tension times the distance to endValue minus
 * friction times velocity. setEndValue and setVelocity hand the spring to its system, which then
 * calls advance each frame. advance integrates in fixed 1 ms RK4 steps, snaps to the end once
 * speed and distance fall under the rest thresholds, and notifies listeners. wasAtRest links
 * consecutive advance calls, so activation and rest are each reported once per motion.
 */
package com.zalvotec.sdk.widget.rebound;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Damped harmonic oscillator moving {@link #getCurrentValue()} towards {@link #getEndValue()}.
 * Integrated with RK4 in fixed 1ms steps by the owning {@link BaseSpringSystem}.
 */
public class Spring {
    private static final double SOLVER_TIMESTEP_SEC = 0.001;
    /**
     * Caps one frame's time at 64 ms, so a long stall runs about 64 solver steps rather than a
     * huge burst.
     */
    private static final double MAX_DELTA_TIME_SEC = 0.064;
    private static final double REST_SPEED_THRESHOLD = 0.005;
    private static final double REST_DISPLACEMENT_THRESHOLD = 0.005;

    private final BaseSpringSystem springSystem;
    private final CopyOnWriteArraySet<SpringListener> listeners = new CopyOnWriteArraySet<>();
    private SpringConfig springConfig = new SpringConfig(40, 7);
    private double position;
    private double velocity;
    private double endValue;
    /**
     * Frame time not yet used by whole 1 ms steps carries over, e.g. 16.6 ms runs 16 steps and
     * keeps 0.6 ms.
     */
    private double timeAccumulator;
    /**
     * True when the last advance ended at rest; a new spring starts at rest.
     */
    private boolean wasAtRest = true;

    Spring(BaseSpringSystem springSystem) {
        this.springSystem = springSystem;
    }

    public Spring setSpringConfig(SpringConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        this.springConfig = config;
        return this;
    }

    public SpringConfig getSpringConfig() {
        return springConfig;
    }

    /** Jumps to the value without animating and stops the spring there. */
    public Spring setCurrentValue(double value) {
        position = value;
        // Setting the end too leaves the spring at rest, so nothing is activated and only an
        // update is reported.
        endValue = value;
        velocity = 0;
        for (SpringListener listener : listeners) {
            listener.onSpringUpdate(this);
        }
        return this;
    }

    public double getCurrentValue() {
        return position;
    }

    public Spring setEndValue(double value) {
        // An unchanged target on a resting spring schedules no frame and calls no listener.
        if (endValue == value && isAtRest()) {
            return this;
        }
        endValue = value;
        for (SpringListener listener : listeners) {
            listener.onSpringEndStateChange(this);
        }
        springSystem.activateSpring(this);
        return this;
    }

    public double getEndValue() {
        return endValue;
    }

    public Spring setVelocity(double velocity) {
        this.velocity = velocity;
        springSystem.activateSpring(this);
        return this;
    }

    public double getVelocity() {
        return velocity;
    }

    public boolean isAtRest() {
        // Both speed and distance must be within 0.005; with zero tension nothing pulls towards
        // the end, so speed alone decides.
        return Math.abs(velocity) <= REST_SPEED_THRESHOLD
                && (Math.abs(endValue - position) <= REST_DISPLACEMENT_THRESHOLD || springConfig.tension == 0);
    }

    public Spring addListener(SpringListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public Spring removeListener(SpringListener listener) {
        listeners.remove(listener);
        return this;
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void destroy() {
        listeners.clear();
        // Once deregistered, activateSpring ignores this spring.
        springSystem.deregisterSpring(this);
    }

    private double acceleration(double x, double v) {
        return springConfig.tension * (endValue - x) - springConfig.friction * v;
    }

    /** Advances the simulation; returns true while the spring still moves. */
    boolean advance(double realDeltaTimeSec) {
        boolean atRest = isAtRest();
        // Resting now and after the previous step too: nothing to simulate and no callbacks, so
        // the system drops it.
        if (atRest && wasAtRest) {
            return false;
        }
        timeAccumulator += Math.min(realDeltaTimeSec, MAX_DELTA_TIME_SEC);
        while (timeAccumulator >= SOLVER_TIMESTEP_SEC) {
            timeAccumulator -= SOLVER_TIMESTEP_SEC;
            double dt = SOLVER_TIMESTEP_SEC;
            // RK4 takes the slope at the start, twice at the midpoint and at the end, then weights
            // them 1, 2, 2, 1.
            double aV = velocity;
            double aA = acceleration(position, velocity);
            double bX = position + aV * dt * 0.5;
            double bV = velocity + aA * dt * 0.5;
            double bA = acceleration(bX, bV);
            double cX = position + bV * dt * 0.5;
            double cV = velocity + bA * dt * 0.5;
            double cA = acceleration(cX, cV);
            double dX = position + cV * dt;
            double dV = velocity + cA * dt;
            double dA = acceleration(dX, dV);
            position += 1.0 / 6.0 * (aV + 2.0 * (bV + cV) + dV) * dt;
            velocity += 1.0 / 6.0 * (aA + 2.0 * (bA + cA) + dA) * dt;
        }
        boolean activated = false;
        if (wasAtRest) {
            wasAtRest = false;
            activated = true;
        }
        boolean nowAtRest = isAtRest();
        if (nowAtRest) {
            // Snaps exactly onto the end with zero speed, so the last update reports the target
            // rather than a value up to 0.005 off.
            position = endValue;
            velocity = 0;
            wasAtRest = true;
        }
        // For each listener the order is activate, then update, then at rest.
        for (SpringListener listener : listeners) {
            if (activated) {
                listener.onSpringActivate(this);
            }
            listener.onSpringUpdate(this);
            if (nowAtRest) {
                listener.onSpringAtRest(this);
            }
        }
        // False tells the system to remove the spring from its active set.
        return !nowAtRest;
    }
}
