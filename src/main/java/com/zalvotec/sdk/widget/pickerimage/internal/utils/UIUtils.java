package com.zalvotec.sdk.widget.pickerimage.internal.utils;

import android.content.Context;

/**
 * Layout helpers for the media grid.
 */
public class UIUtils {

    /**
     * How many columns of about gridExpectedSize pixels fit the screen width, at least 1.
     */
    public static int spanCount(Context context, int gridExpectedSize) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float expected = (float) screenWidth / (float) gridExpectedSize;
        int spanCount = Math.round(expected);
        if (spanCount == 0) {
            spanCount = 1;
        }
        return spanCount;
    }
}
