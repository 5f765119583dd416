/*
 * Spawn line for new confetti; a piece starts at the same random fraction along both axes when
 * equal fractions are drawn, otherwise anywhere in the segment's bounding box.
 */
package com.zalvotec.sdk.widget.confetti;

import java.util.Random;

/** Line segment (x0,y0)-(x1,y1) from which new confetti start at a random point. */
public class ConfettiSource {
    private final int x0;
    private final int y0;
    private final int x1;
    private final int y1;

    /**
     * A single point: both endpoints coincide, so every piece starts there.
     */
    public ConfettiSource(int x, int y) {
        this(x, y, x, y);
    }

    public ConfettiSource(int x0, int y0, int x1, int y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }

    float getInitialX(Random random) {
        // From 0 to 100 with nextFloat 0.25, x is 25.
        return x0 + (x1 - x0) * random.nextFloat();
    }

    float getInitialY(Random random) {
        return y0 + (y1 - y0) * random.nextFloat();
    }
}
