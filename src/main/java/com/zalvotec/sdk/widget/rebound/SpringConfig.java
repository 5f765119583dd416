package com.zalvotec.sdk.widget.rebound;

/** Physical constants of a {@link Spring}: stiffness (tension) and damping (friction). */
public class SpringConfig {
    public double tension;
    public double friction;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }
}
