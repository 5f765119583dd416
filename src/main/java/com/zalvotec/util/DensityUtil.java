/*
 * Every method here delegates to dip2px, which scales dp by the display density.
 */
package com.zalvotec.util;

import android.content.Context;

/**
 * Description: dp 与 px 的换算，按屏幕密度四舍五入到整数像素。
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 and truncating rounds the result: 10 dp at density 2.75 is 27.5, which gives
        // 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}
