package com.zalvotec.sdk.psm.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shared state and basics of the ThemeUtil classes: which system-bar handling the device gets
 * ({@link VersionConfig#HIGH}: transparent bars drawn over, light status bar icons; LOW: the
 * system's default bars), status and navigation bar sizes, and the light and full-screen modes.
 */
public class BaseThemeUtil {

    /** HIGH from Android 6 (light status bar icons), LOW below. */
    public enum VersionConfig {
        LOW, HIGH
    }

    /** The detected config. {@link #versionConfig} always holds the same value. */
    protected static VersionConfig currentVersion = detect();

    /** The same value as {@link #currentVersion}, under the name the other ThemeUtil reads. */
    protected static VersionConfig versionConfig = currentVersion;

    /** Id of the view added in place of the status bar. */
    protected static final int statusBarViewId = View.generateViewId();

    /** Last result of the vendor notch (theme feature) lookup. */
    protected static boolean themeEnabled;

    private static VersionConfig detect() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? VersionConfig.HIGH : VersionConfig.LOW;
    }

    public static void detectVersionConfig() {
        currentVersion = detect();
        versionConfig = currentVersion;
    }

    public static VersionConfig getVersionConfig() {
        return currentVersion;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** How far content drawn under the status bar must be moved down. */
    public static int getStatusBarInset() {
        return currentVersion == VersionConfig.HIGH ? getStatusBarHeight() : 0;
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 && isNavigationBarVisible(activity) ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void applyNavigationBarColor(Activity activity, int color) {
        if (currentVersion == VersionConfig.HIGH) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    /** Whether the window shows a navigation bar: the decor view is taller than the visible frame at the bottom. */
    public static boolean isNavigationBarVisible(Activity activity) {
        if (activity == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        return decor.getHeight() - visible.bottom > 0;
    }

    /** Whether the activity's window hides the status bar. */
    public static boolean isFullScreen(Activity activity) {
        return activity != null
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** Transparent status bar drawn over by the content, with dark icons. */
    public static void setStatusBarStyle(Activity activity) {
        if (currentVersion != VersionConfig.HIGH) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Dark status bar icons for a light screen. */
    public static void setLightStatusBar(Activity activity) {
        if (currentVersion != VersionConfig.HIGH) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Keeps the icons dark when the system changes the bar flags (e.g. after a dialog). */
    public static void keepActivityLightStatusBar(final Activity activity) {
        if (currentVersion != VersionConfig.HIGH) {
            return;
        }
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == 0) {
                    setLightStatusBar(activity);
                }
            }
        });
    }

    /** Hides the status bar. */
    public static void applyFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Transparent status bar with the content drawn under it. */
    public static void applyStatusBar(Activity activity) {
        if (currentVersion != VersionConfig.HIGH) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
