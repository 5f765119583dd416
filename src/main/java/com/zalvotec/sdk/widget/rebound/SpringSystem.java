/*
 * Gives BaseSpringSystem a static factory; the private constructor makes create() the only way in.
 */
package com.zalvotec.sdk.widget.rebound;

/** Entry point: {@code SpringSystem.create().createSpring()}. */
public class SpringSystem extends BaseSpringSystem {
    private SpringSystem() {
    }

    public static SpringSystem create() {
        return new SpringSystem();
    }
}
