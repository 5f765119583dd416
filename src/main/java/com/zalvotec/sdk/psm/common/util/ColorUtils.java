package com.zalvotec.sdk.psm.common.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours from server texts.
 */
public class ColorUtils {

    private ColorUtils() {
    }

    /** The colour of a "#RRGGBB" or "#AARRGGBB" text (a missing "#" is added); white when it is no colour. */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.WHITE;
        }
        String text = color.trim();
        if (!text.startsWith("#")) {
            text = "#" + text;
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }
}
