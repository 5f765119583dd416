/*
 * Reads screen size and shape from display metrics. Most methods use the given context's
 * resources, falling back to the system resources when it is null, and the no-argument forms pass
 * the application context from WBContext. The real-height and full-screen checks ask the default
 * display for its real metrics, which include system bars.
 */
package com.zalvotec.sdk.psm.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zalvotec.sdk.core.base.WBContext;

/**
 * Screen sizes. The no-argument forms use the application context.
 */
public class ScreenUtil {

    /** Height:width above 16:9 counts as a full (edge-to-edge) screen. */
    private static final float FULL_SCREEN_RATIO = 16f / 9f;

    /** Screens at least this many dp wide count as wide (tablets). */
    private static final int WIDE_SCREEN_DP = 600;

    private ScreenUtil() {
    }

    private static DisplayMetrics metricsOf(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metricsOf(context).widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(WBContext.getAppContext());
    }

    public static int getScreenHeight(Context context) {
        return metricsOf(context).heightPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(WBContext.getAppContext());
    }

    /** The height of the whole display, system bars included. */
    public static int getRealScreenHeight(Context context) {
        // Needs a non-null context, unlike the other methods; without a window service it falls
        // back to getScreenHeight.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return getScreenHeight(context);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static boolean isFullScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Taking the short and long sides makes orientation irrelevant: 1080x2340 gives 2340/1080
        // ≈ 2.17, above 16/9 ≈ 1.78, so it counts as full; width 0 gives false.
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        int height = Math.max(metrics.widthPixels, metrics.heightPixels);
        return width > 0 && height * 1.0f / width > FULL_SCREEN_RATIO;
    }

    public static boolean isWideScreen(Context context) {
        DisplayMetrics metrics = metricsOf(context);
        // Pixels become dp by dividing by density: 1200 px at density 2 is 600 dp, which counts as
        // wide.
        return metrics.widthPixels / metrics.density >= WIDE_SCREEN_DP;
    }
}
