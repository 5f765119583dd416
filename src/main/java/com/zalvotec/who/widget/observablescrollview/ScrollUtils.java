package com.zalvotec.who.widget.observablescrollview;

/**
 * Helpers for scroll-driven toolbar colours.
 */
public final class ScrollUtils {

    private ScrollUtils() {
    }

    /**
     * Returns baseColor with its alpha replaced by alpha (0 transparent .. 1 opaque; values outside
     * are clamped).
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255)));
        int rgb = 0x00ffffff & baseColor;
        return (a << 24) | rgb;
    }
}
