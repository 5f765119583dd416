package com.zalvotec.common.util;

import android.graphics.Color;

/**
 * The fluorescent pen's colours. rgb / convertToRgb give colours without alpha (0x00RRGGBB),
 * to be ORed under a stamp's alpha; nextColor walks the palette with full alpha.
 */
public class ColorShader {

    public static final String[] HEX_PALETTE = {
            "#FF3B30", "#FF9500", "#FFCC00", "#4CD964", "#5AC8FA", "#007AFF", "#5856D6", "#FF2D55"
    };

    private int index = 0;

    /**
     * "#RRGGBB" as 0x00RRGGBB.
     */
    public static int rgb(String hex) {
        return convertToRgb(Color.parseColor(hex));
    }

    /**
     * The colour with its alpha cleared.
     */
    public static int convertToRgb(int color) {
        return color & 0x00FFFFFF;
    }

    public static int getDefaultColor() {
        return rgb(HEX_PALETTE[0]);
    }

    /**
     * The next palette colour, opaque; starts over after the last one.
     */
    public int nextColor() {
        int color = Color.parseColor(HEX_PALETTE[index]);
        index = (index + 1) % HEX_PALETTE.length;
        return color;
    }
}
