package com.zalvotec.sdk.widget.confetti;

import android.graphics.Canvas;

/**
 * One falling piece. {@link ConfettiManager} owns the physics (position, velocity, rotation) and
 * calls {@link #draw} each frame with the current state.
 */
public abstract class Confetto {
    float x;
    float y;
    float velocityX;
    float velocityY;
    float rotation;
    float rotationalVelocity;
    long startMillis;

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void draw(Canvas canvas, float x, float y, float rotation);

    /** Advances by {@code dtSec}; returns false once the piece left the bounds (below/side). */
    boolean update(float dtSec, float accelerationY, int boundWidth, int boundHeight) {
        velocityY += accelerationY * dtSec;
        x += velocityX * dtSec;
        y += velocityY * dtSec;
        rotation += rotationalVelocity * dtSec;
        return y < boundHeight + getHeight() && x > -getWidth() * 2 && x < boundWidth + getWidth() * 2;
    }
}
