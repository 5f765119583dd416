/*
 * Converts between dp, sp and px and reads screen size, density, status bar height, the visible
 * window frame and the lock state. Every metric lookup passes through metricsOf, so most methods
 * accept null and then use the system-wide metrics. The frame and lock methods need a real window
 * or context.
 */
package com.zalvotec.sdk.psm.common.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;

/**
 * Screen metrics and dp/sp/px conversions. A null context falls back to the system metrics.
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * Every size and density below comes from here, so a null context gives system metrics rather
     * than the context's own.
     */
    private static DisplayMetrics metricsOf(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metricsOf(context).widthPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metricsOf(context).heightPixels;
    }

    /** Height divided by width, e.g. 1.78 for a 16:9 portrait screen. */
    public static float getScreenRatio(Context context) {
        DisplayMetrics metrics = metricsOf(context);
        // Guards the division; a zero width gives 0 instead of Infinity or NaN.
        if (metrics.widthPixels == 0) {
            return 0f;
        }
        return metrics.heightPixels * 1.0f / metrics.widthPixels;
    }

    public static float getDensity(Context context) {
        return metricsOf(context).density;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to nearest: 10dp at density 2.625 is
        // 26.25, plus 0.5 is 26.75, cast to 26. Negative input only truncates: -10dp gives -25.75,
        // cast to -25.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dip2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(null, dp);
    }

    public static int px2dp(Context context, float px) {
        // Same rounding the other way: 27px at density 2.625 is 10.29, giving 10.
        return (int) (px / getDensity(context) + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return px2dp(context, px);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font scale, so the same sp gives more pixels when the
        // system font is enlarged.
        return (int) (sp * metricsOf(context).scaledDensity + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimension.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** The part of the window not covered by system bars or the keyboard. */
    public static Rect getVisibleDisplayFrame(Window window) {
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    public static boolean isScreenLocked(Context context) {
        // Unlike the methods above, this needs a non-null context; a missing keyguard service
        // counts as unlocked.
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }
}
