/*
 * Default constants for an animated view: offsets of 40, start alpha 0, scale 1, rotation 0,
 * duration 2000, empty text, text size 12 and black text color.
 */
package com.zalvotec.who.friend.widget.addanimation;

import android.graphics.Color;

public interface IGoodView {
    public static final int DEFAULT_OFFSET = 40;
    public static final int DEFAULT_START_ALPHA = 0;
    public static final int DEFAULT_END_OFFSET = 40;
    public static final float DEFAULT_SCALE = 1.0f;
    public static final float DEFAULT_ROTATION = 0;
    public static final int DEFAULT_DURATION = 2000;
    public static final String DEFAULT_TEXT = "";
    public static final int DEFAULT_TEXT_SIZE = 12;
    public static final int DEFAULT_TEXT_COLOR = Color.BLACK;
}
