package com.zalvotec.sdk.widget.shimmer;

import android.animation.ValueAnimator;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Settings of a shimmer: a band of the shining colour sweeping over text of the base colour
 * (startColor to endColor), or a fixed gradient over the text when gradientColors is set, and how
 * the sweep runs (duration, delay between sweeps, repeats, tilt).
 */
public class Shimmer {

    /** Colour of the text outside the band. */
    public int baseColor = Color.parseColor("#4CFFFFFF");
    /** Colour in the middle of the band. */
    public int shiningColor = Color.WHITE;
    /** Ends of the sweep gradient, set by {@link #prepare()}. */
    public int startColor;
    public int endColor;
    /** Colours of a fixed gradient; null sweeps the band instead. */
    public int[] gradientColors;
    /** Milliseconds one sweep takes. */
    public long animationDuration = 1000L;
    /** Milliseconds between sweeps. */
    public long delay = 0L;
    public int repeatCount = ValueAnimator.INFINITE;
    public int repeatMode = ValueAnimator.RESTART;
    /** Degrees the band leans. */
    public float tilt = 20f;
    public boolean autoStart = true;
    /** True keeps the text where the band is not (DST_IN) instead of painting the band on it. */
    public boolean inverted;
    /** Width of the band as a part of the view's width. */
    public float widthRatio = 1f;

    /** Derives the sweep gradient ends from the base and shining colours. */
    public void prepare() {
        startColor = baseColor;
        endColor = shiningColor;
    }

    /** Width of the sweep gradient for a view of the width. */
    public int computeGradientWidth(int width) {
        return Math.max(1, Math.round(widthRatio * width));
    }

    /** Builds a shimmer that highlights with a colour. */
    public static class ColorHighlightBuilder {

        private final Shimmer shimmer = new Shimmer();

        /** The ShimmerTextView styleable declares no attributes, so the defaults stay. */
        public ColorHighlightBuilder fromAttributes(TypedArray attributes) {
            return this;
        }

        public Shimmer build() {
            shimmer.prepare();
            return shimmer;
        }
    }
}
