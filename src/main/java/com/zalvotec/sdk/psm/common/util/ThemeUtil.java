/*
 * Static helpers that set an activity's status and navigation bar colors, icon modes and system UI
 * flags, and that pad, resize or insert views so content is not hidden under those bars. Most
 * setters act only when the inherited currentVersion equals VersionConfig.HIGH and otherwise do
 * nothing. Bar sizes come from the platform's status_bar_height and navigation_bar_height
 * dimensions. Whether a navigation bar shows is judged by hasNavigationBar and
 * hasNavigationBarMargin, and the latter reads the bottom margin of the nearest plain LinearLayout
 * above android.R.id.content. Notch checks combine reflective vendor probes, the API 28 display
 * cutout and a system cutout resource, and the reflective probes catch and log their exceptions.
 * The helpers that read the content frame's first child need setContentView to have run first.
 */
package com.zalvotec.sdk.psm.common.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.FitWindowsLinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.business.base.R;
import com.zalvotec.push.utils.RomUtils;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.widget.RefreshRecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Every member is static. currentVersion, statusBarViewId and themeEnabled are not declared here
 * and there are no static imports, so they come from BaseThemeUtil.
 */
public class ThemeUtil extends BaseThemeUtil {
    private static final String TAG = "ThemeUtil";

    /**
     * 设定指定的 statusBarColor.
     *
     * @param color statusBarColor.
     */
    @SuppressLint("InlinedApi")
    public static void setStatusBarStyle(Activity activity, int color, boolean isVaule) {
        // Only the HIGH case has a branch, so any other currentVersion leaves the window
        // untouched.
        switch (currentVersion) {
            case HIGH:
                // Translucent flags are cleared because the platform ignores setStatusBarColor
                // while FLAG_TRANSLUCENT_STATUS is set. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
                // cleared and then added again, so the net result is that it is set.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(color);
                // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the status bar
                // while keeping its insets steady. Callers then add top padding or a placeholder
                // view.
                int visiableValue = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (isVaule) {
                    // A true isVaule asks for dark status icons, meant for light bar backgrounds.
                    // This flag only takes effect from API 23.
                    visiableValue |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                // setSystemUiVisibility replaces the whole flag set, so any hide-navigation or
                // immersive flags set earlier are dropped.
                activity.getWindow().getDecorView().setSystemUiVisibility(visiableValue);
                break;
        }
    }

    @SuppressLint("InlinedApi")
    public static void setTransparentBars(Activity activity) {
        // The flag steps match setStatusBarStyle, and the navigation bar is made transparent as
        // well.
        if (currentVersion == VersionConfig.HIGH) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
            activity.getWindow().setStatusBarColor(0);
            // LAYOUT_HIDE_NAVIGATION lets content extend under the navigation bar too, which is
            // why the bottom-padding helpers exist. LIGHT_STATUS_BAR is always on here, so the
            // status icons are dark.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Replaces all four padding edges, not only the nonzero ones, and does nothing below HIGH.
     * setTopPadding routes through here.
     */
    private static void applyPadding(final View view, int left, int top, int right, int bottom) {
        if (currentVersion == VersionConfig.HIGH) {
            view.setPaddingRelative(left, top, right, bottom);
        }
    }

    @SuppressLint("NewApi")
    public static void setTranslucentStatusBar(final Activity activity) {
        // Same as setTransparentBars except that content is not laid out under the navigation bar
        // and the navigation bar color is left alone.
        if (currentVersion == VersionConfig.HIGH) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Builds a placeholder exactly one status bar high in the given color. Its LinearLayout params
     * mean it is only meant to be inserted into a LinearLayout. The shared statusBarViewId lets
     * other code find it again.
     */
    private static View createStatusBarView(Activity activity, @ColorInt int color) {
        View statusBarView = new View(activity);
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeUtil.getStatusBarHeight()));
        statusBarView.setBackgroundColor(color);
        statusBarView.setId(statusBarViewId);
        return statusBarView;
    }

    /**
     * Adds a global layout listener that reapplies padding on every layout pass. The listener is
     * never removed, so each call adds another one.
     */
    public static void applyInsetsPadding(Activity activity) {
        if (currentVersion == VersionConfig.HIGH) {
            // Expects android.R.id.content to be a FrameLayout that already has the page's root as
            // child 0, so this must run after setContentView.
            final FrameLayout content = (FrameLayout) (activity.getWindow().getDecorView().findViewById(android.R.id.content));
            final View contentChild = content.getChildAt(0);
            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                boolean padded;
                @Override
                public void onGlobalLayout() {
                    // The top padding is always the status bar height. Bottom padding equal to the
                    // navigation bar height is added only while the content's parent LinearLayout
                    // shows a bottom margin.
                    if (ThemeUtil.hasNavigationBarMargin(activity)) {
                        contentChild.setPaddingRelative(0, getStatusBarHeight(), 0, getNavigationBarHeight(activity));
                    } else {
                        contentChild.setPaddingRelative(0, getStatusBarHeight(), 0, 0);
                    }
                }
            });
        }
    }

    /**
     * Walks up from the content frame's parent toward the decor view and returns the first
     * LinearLayout that is not a FitWindowsLinearLayout. The decor view itself is never returned,
     * and null comes back when no such layout is found or any link in the chain is null.
     */
    private static ViewGroup findContentParentLayout(@NonNull Context context) {
        Activity activity = ActivityUtils.getActivityFromContext(context);
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    ViewGroup act = (ViewGroup) decorView;
                    View contentView = activity.findViewById(android.R.id.content);
                    if (contentView != null) {
                        ViewGroup parent = (ViewGroup) contentView.getParent();
                        // For example, if content sits in a FitWindowsLinearLayout whose parent is
                        // a plain LinearLayout under the decor, the first ancestor is skipped and
                        // the second is returned.
                        while (parent != act) {
                            if (parent == null) {
                                return null;
                            }
                            if (parent instanceof LinearLayout && !(parent instanceof FitWindowsLinearLayout)) {
                                return parent;
                            }
                            parent = (ViewGroup) parent.getParent();
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * 获取屏幕的分辨率
     *
     * @return 该点的 [Point.x / Point.y] 即为屏幕的分辨率
     */
    private static Point getDisplaySize(@NonNull final Context context) {
        // getSize reports the area usable by the app, which leaves out system bars.
        // getDisplayOffset compares it against the real size.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }
    /**
     * 返回 30dp 对应的像素值
     *
     * @return
     */
    public static int getNavBarSpacing(Context context) {
        // A fixed 30dp spacing, converted to pixels through DisplayUtil for this context's
        // density.
        return DisplayUtil.dpToPx(context, 30f);
    }

    public static String getNavigationBarSettingKey() {
        // Maps Build.BRAND, compared case-insensitively, to the Settings.Global key that
        // isNavigationGestureEnabled reads. Two listed brands share navigation_gesture_on and one
        // has force_fsg_nav_bar. An empty brand and every unlisted brand fall back to
        // navigationbar_is_min.
        String value = "";
        if (TextUtils.isEmpty(Build.BRAND)) {
            value = "navigationbar_is_min";
        } else {
            if (Build.BRAND.equalsIgnoreCase("HUAWEI")) {
                value = "navigationbar_is_min";
            } else if (Build.BRAND.equalsIgnoreCase("XIAOMI")) {
                value = "force_fsg_nav_bar";
            } else if (Build.BRAND.equalsIgnoreCase("VIVO")) {
                value = "navigation_gesture_on";
            } else if (Build.BRAND.equalsIgnoreCase("OPPO")) {
                value = "navigation_gesture_on";
            } else {
                value = "navigationbar_is_min";
            }
        }
        return value;
    }

    /**
     * Looks up a framework dimen by name. getIdentifier returns 0 when it is missing, so the
     * result stays 0 instead of throwing.
     */
    private static int getDimensionByName(Context context, String name) {
        int result = 0;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier(name, "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取导航条高度
     *
     * @param activity
     * @return
     */
    public static int getNavigationBarHeight(Activity activity) {
        // The result is nonzero only when three checks all pass: the framework defines
        // config_showNavigationBar, hasNavigationBar says yes, and the content parent shows a
        // bottom margin. Otherwise it returns 0.
        int heightPixel = 0;
        int navigationBarHeightResId = 0;
        int navigationId = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // Only the existence of the config_showNavigationBar resource id is checked here. Its
        // boolean value is read inside hasNavigationBar.
        if (navigationId != 0 && hasNavigationBar(activity)) {
            //在有navigationBar的情况
            if (hasNavigationBarMargin(activity)){
                navigationBarHeightResId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                Log.i(TAG, "navigationBarHeight:" + activity.getResources().getDimensionPixelSize(navigationBarHeightResId));
                heightPixel = activity.getResources().getDimensionPixelSize(navigationBarHeightResId);
            }
        }
        return heightPixel;
    }

    /**
     * Only FragmentActivity instances get a real height. A plain Activity or a wrapped context
     * returns 0.
     */
    public static int getNavBarHeightIfActivity(Context context) {
        if (context instanceof FragmentActivity) {
            return getNavigationBarHeight((Activity) context);
        }
        return 0;
    }

    /**
     * Unlike getNavigationBarHeight, this skips the margin check. It returns the raw framework
     * height unless the brand's gesture setting is on.
     */
    public static int getNavigationBarHeightOrZero(Context context) {
        if (isNavigationGestureEnabled(context)) {
            return 0;
        }
        return getNavigationBarHeightRes(context);
    }

    /**
     * 获取手机屏幕高度和内容高度的差
     *
     * @param activity
     * @return
     */
    public static int getRealHeightGap(Activity activity) {
        // Only y is read. A landscape side bar is reported on x with y 0, so this returns 0 in
        // that case and the portrait gap otherwise.
        Point point = getDisplayOffset(activity);
        return point.y;
    }

    /**
     * This is the framework dimension whether or not a bar is actually shown, and 0 when the
     * dimension is missing.
     */
    public static int getNavigationBarHeightRes(Context context) {
        return getDimensionByName(context, "navigation_bar_height");
    }

    /**
     * Display size excludes system bars; real size does not. Width is checked first. A 2160x1080
     * display on a 2280x1080 screen gives (120, 0): the side bar width and no height gap. A
     * 1080x2160 display on a 1080x2280 screen gives (1080, 120). Equal sizes give (0, 0).
     */
    private static Point getDisplayOffset(@NonNull final Context context) {
        Point displaySize = getDisplaySize(context);
        final Point realSize = getRealDisplaySize(context);
        // 手机横屏，navigation_bar 在左侧或者右侧
        if (displaySize.x < realSize.x) {
            return new Point(realSize.x - displaySize.x, 0);
        }
        // 手机竖屏，navigation_bar 在下侧
        else if (displaySize.y < realSize.y) {
            // In this branch x carries the full display width, not a gap. Callers here read only
            // y.
            return new Point(displaySize.x, realSize.y - displaySize.y);
        }
        // 内容显示没有占据整个手机屏幕，没有 navigation_bar
        return new Point();
    }

    /**
     * Calls a vendor's static notch-size method by reflection. For a static method the receiver
     * passed to invoke is ignored. A missing class or method, or a non-int[] result, is caught and
     * leaves {0, 0}.
     */
    private static int[] getHuaweiNotchSize(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            Log.e("ThemeUtil", e.toString());
        }
        return ret;
    }

    /**
     * 获取手机屏幕的真实的高度
     *
     * @param context
     * @return
     */
    public static int getRealScreenHeight(Context context) {
        // A zero height means getRealDisplaySize could not measure, for example on the pre-17
        // reflection path when it fails. In that case DisplayUtil's screen height is used.
        int realHeight = getRealDisplaySize(context).y;
        if (realHeight == 0) {
            realHeight = DisplayUtil.getScreenHeight(context);
        }
        return realHeight;
    }

    /**
     * Returns the full physical size, including system bars. API 17+ uses getRealSize, API 14 to
     * 16 calls the hidden raw width and height getters, and anything older or any failure leaves
     * (0, 0).
     */
    public static Point getRealDisplaySize(@NonNull final Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 17) {
            display.getRealSize(point);
        } else if (sdkInt >= 14) {
            try {
                // If the width call succeeds and the height call throws, x keeps its value while y
                // stays 0.
                point.x = (int) Display.class.getMethod("getRawWidth").invoke(display);
                point.y = (int) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignore) {
            }
        }
        return point;
    }

    public static int getStatusBarHeight() {
        // Uses system resources, so no Context is needed and app-level resource overrides are not
        // seen. getDimensionPixelOffset truncates, unlike getDimensionPixelSize, which rounds.
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        Log.i(TAG, "StatusBarHeight:" + Resources.getSystem().getDimensionPixelOffset(resourceId));
        return Resources.getSystem().getDimensionPixelOffset(resourceId);
    }

    public static int getStatusBarHeightFromContext(Context context) {
        // Same lookup as getStatusBarHeight, but through the given context's resources, so that
        // context's configuration applies.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        Log.i(TAG, "StatusBarHeight:" + context.getResources().getDimensionPixelOffset(resourceId));
        return context.getResources().getDimensionPixelOffset(resourceId);
    }

    /**
     * The standard status bar height (24dp) without a notch; the part of getStatusBarHeight
     * above it is the notch.
     */
    public static int getBaseStatusBarHeight(Context context) {
        // For example, density 2.625 gives 24 × 2.625 = 63.0, which rounds to 63 px, and density
        // 3.5 gives 84 px.
        return Math.round(24 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Height of the title bar (toolbar) in px.
     */
    public static int getTitleBarHeight() {
        // Read through the app context, so the activity's theme does not affect the value.
        return WBContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height);
    }

    /**
     * True when pages draw under the status bar: the immersive bars are used from the HIGH
     * version config on.
     */
    public static boolean isImmersiveStatusBar(Context context) {
        // The context argument is not consulted. The answer depends only on currentVersion.
        return currentVersion == VersionConfig.HIGH;
    }

    /**
     * True when the activity's window has FLAG_TRANSLUCENT_STATUS, so its content draws under the
     * status bar.
     */
    public static boolean isTranslucentStatus(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    /**
     * Sets the bottom margin of a view whose layout params are MarginLayoutParams; others are left
     * as they are.
     */
    public static void setBottomMargin(View view, int bottomMargin) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = bottomMargin;
        // The params are changed in place, and setLayoutParams is what tells the view to lay
        // itself out again.
        view.setLayoutParams(params);
    }

    public static boolean hasNotch(Context context) {
        // The checks short-circuit from left to right, so the first positive probe wins and the
        // later ones are skipped. Because hasFtNotch runs first, it updates themeEnabled on every
        // call.
        return hasFtNotch(context) || hasHuaweiNotch(context) || hasMiuiNotch(context) || hasOppoNotch(context) || hasDisplayCutout(context) || hasDisplayCutoutResource(context);
    }

    /**
     * Invokes a vendor's static notch query by reflection. A missing class or method, or a
     * non-boolean result, is caught and logged, and the method returns false.
     */
    public static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            Log.e("ThemeUtil", e.toString());
        }
        return ret;
    }

    /**
     * Always resolves through the application context. The probe's result is stored in the
     * inherited themeEnabled field, so the method returns whatever that field held before whenever
     * the reflection throws.
     */
    public static boolean hasFtNotch(@NonNull final Context context) {
        try {
            final Context appContext = WBContext.getAppContext();
            final Class<?> clazz = appContext.getClassLoader().loadClass("android.util.FtFeature");
            final Method isFeatureSupportMethod = clazz.getMethod("isFeatureSupport", new Class[]{int.class});
            themeEnabled = (boolean) isFeatureSupportMethod.invoke(clazz, 0x00000020);
        } catch (Exception e) {
            Log.e("ThemeUtil", e.toString());
        }
        return themeEnabled;
    }

    /**
     * From API 19 both bars are hidden in sticky immersive mode: a swipe shows them briefly and
     * they hide again. The older branch adds the layout flags but has no sticky behaviour.
     */
    public static void setStatusIconMode(View decor) {
        if (Build.VERSION.SDK_INT >= 19) {
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decor.setSystemUiVisibility(flags);
        } else {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * Only works for an Activity on API 28+. getRootWindowInsets is null until the decor view is
     * attached, so an early call, such as in onCreate, returns false.
     */
    public static boolean hasDisplayCutout(Context context) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= 28 && context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            if (decorView != null) {

                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    try {
                        // getDisplayCutout returns null when the screen has no cutout, so a
                        // non-null result means a cutout exists.
                        Object displayCutout = windowInsets.getClass().getMethod("getDisplayCutout").invoke(windowInsets);
                        ret = displayCutout != null;
                    } catch (Exception e) {
                        Log.e("ThemeUtil", e.toString());
                    }
                }
            }
        }
        return ret;
    }

    public static boolean isLightColor(@ColorInt int color) {
        // For example, white has luminance 1.0 and counts as light, while mid grey #808080 is
        // about 0.216 and pure red about 0.213, so both count as dark.
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isForceFsgNavBar(Context context) {
        // The setting defaults to 0 when it is absent, which reads as false.
        return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
    }

    /**
     * Returns true only when the content parent found by findContentParentLayout has a nonzero
     * bottom margin. It returns false when no such layout exists. The cast expects that layout's
     * params to be MarginLayoutParams.
     */
    public static boolean hasNavigationBarMargin(Context context) {
        boolean hasSoftKey = false;
        ViewGroup layout = findContentParentLayout(context);
        int bottomMargin = 0;
        if (layout != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            bottomMargin = layoutParams.bottomMargin;
        }
        if (bottomMargin != 0) {
            hasSoftKey = true;
        }
        return hasSoftKey;
    }

    /**
     * Like applyInsetsPadding, this adds a listener that is never removed and needs the content
     * child to exist when it is called.
     */
    public static void applyNavigationPadding(final Activity activity) {
        if (currentVersion == VersionConfig.HIGH) {
            final FrameLayout content = (FrameLayout) (activity.getWindow().getDecorView().findViewById(android.R.id.content));
            final View contentChild = content.getChildAt(0);
            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // Tracks whether bottom padding is applied, so padding changes only when the
                // margin appears or disappears and not on every layout pass.
                boolean padded;

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onGlobalLayout() {
                    if (hasNavigationBarMargin(activity)) {
                        if (!padded) {
                            padded = true;
                            // setPaddingRelative replaces all four edges, so any top padding set
                            // earlier on the same child is reset to 0.
                            contentChild.setPaddingRelative(0, 0, 0, getNavigationBarHeight(activity));
                        }
                    } else {
                        if (padded) {
                            padded = false;
                            contentChild.setPaddingRelative(0, 0, 0, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the brand-specific key from Settings.Global, treating an absent value as 0. Below API
     * 17 this always returns false. For example, a device whose key holds 1 makes
     * getNavigationBarHeightOrZero return 0.
     */
    public static boolean isNavigationGestureEnabled(Context context) {
        int val = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            val = Settings.Global.getInt(context.getContentResolver(), getNavigationBarSettingKey(), 0);
        }
        return val != 0;
    }

    public static void applyBottomPadding(Activity activity, View view) {
        if (currentVersion == VersionConfig.HIGH) {
            // Turning off clipToPadding lets list rows scroll into the padded area under the bar
            // instead of being cut off at it. RefreshRecyclerView is only reached when it is not
            // itself a RecyclerView, because the RecyclerView branch is tested first.
            if (view instanceof RecyclerView) {
                ((RecyclerView) view).setClipToPadding(false);
                ((RecyclerView) view).setClipChildren(false);
            } else if (view instanceof GridView) {
                ((GridView) view).setClipChildren(false);
            } else if (view instanceof RefreshRecyclerView) {
                ((RefreshRecyclerView) view).setClipToPadding(false);
                ((RefreshRecyclerView) view).setClipChildren(false);
            }
            // Replaces every padding edge with zero except the bottom, which becomes the
            // navigation bar height. That height is 0 when no bar margin is detected.
            view.setPaddingRelative(0, 0, 0, getNavigationBarHeight(activity));
        }
    }

    /**
     * For fragments
     *
     * @param activity
     * @param fragment
     */
    public static void applyFragmentBottomPadding(Activity activity, Fragment fragment) {
        if (currentVersion == VersionConfig.HIGH) {
            // getView is null before onCreateView, and then the instanceof check fails and nothing
            // changes. Only RelativeLayout roots get padded.
            View view = fragment.getView();
            if (view instanceof RelativeLayout) {
                view.setPaddingRelative(0, 0, 0, getNavigationBarHeight(activity));
            }
        }
    }

    public static void applyFragmentTopPadding(Activity activity, Fragment fragment) {
        if (currentVersion == VersionConfig.HIGH) {
            View view = fragment.getView();
            // A LinearLayout root has its first child padded instead of itself, so the root needs
            // at least one child. A RelativeLayout root is padded directly, and other roots are
            // left alone.
            if (view instanceof LinearLayout) {
                view = ((LinearLayout) view).getChildAt(0);
                view.setPaddingRelative(0, getStatusBarHeight(), 0, 0);
            } else if (view instanceof RelativeLayout) {
                view.setPaddingRelative(0, getStatusBarHeight(), 0, 0);
            }
        }
    }

    public static void applyTopPadding(Activity activity, View... views) {
        if (currentVersion == VersionConfig.HIGH) {
            for (int i = 0, length = views.length; i < length; i++) {
                View view = views[i];
                if (view instanceof RecyclerView) {
                    // Lists get the status bar as top padding plus an 8dp bottom gap, and draw
                    // into that padding while scrolling.
                    view.setPaddingRelative(0, getStatusBarHeight(), 0, activity.getResources().getDimensionPixelSize(R.dimen.width_8dp));
                    ((RecyclerView) view).setClipToPadding(false);
                    ((RecyclerView) view).setClipChildren(false);
                } else if (view instanceof Toolbar) {
                    // For example, a 72 px status bar gives 52 px of top padding. A status bar of
                    // 20 px or less uses its full height instead, such as 18 px for an 18 px bar.
                    int offset = getStatusBarHeight() - 20;
                    if (offset > 0) {
                        view.setPaddingRelative(0, offset, 0, 0);
                    } else {
                        view.setPaddingRelative(0, getStatusBarHeight(), 0, 0);
                    }
                } else {
                    view.setPaddingRelative(0, getStatusBarHeight(), 0, 0);
                }
            }
        }
    }

    /**
     * 添加透明的系统状态栏 View
     *
     * @param activity
     */
    public static void addTransparentStatusBarView(Activity activity) {
        if (currentVersion == VersionConfig.HIGH) {
            // Inserts a transparent placeholder, so the page background shows through the status
            // bar area.
            addStatusBarView(activity, Color.TRANSPARENT);
        }
    }

    public static void addStatusBarView(Activity activity, @ColorInt int color) {
        if (currentVersion == VersionConfig.HIGH) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            FrameLayout contentLayout = (FrameLayout) decor.findViewById(android.R.id.content);
            View content = contentLayout.getChildAt(0);
            // Only a LinearLayout root receives the placeholder at index 0, which pushes every
            // other child down by the status bar height. Each call inserts another placeholder.
            if (content instanceof LinearLayout) {
                ((LinearLayout) content).addView(createStatusBarView(activity, color), 0);
            }
        }
    }

    public static void addFragmentStatusBarView(Activity activity, Fragment fragment, @ColorInt int color) {
        if (currentVersion == VersionConfig.HIGH) {
            View layout = fragment.getView();
            // The same insertion as addStatusBarView, but into the fragment's root. Nothing
            // happens if the view does not exist yet or is not a LinearLayout.
            if (layout instanceof LinearLayout) {
                LinearLayout mianLayout = (LinearLayout) layout;
                mianLayout.addView(ThemeUtil.createStatusBarView(activity, color), 0);
            }
        }
    }

    public static void setWindowExtraFlags(Window window) {
        // Passes a fixed extra-flag value to addWindowExtraFlag.
        addWindowExtraFlag(window, 768);
    }

    private static void addWindowExtraFlag(Window window, int flag) {
        // Does nothing unless RomUtils.isCustomRom() is true, the window is non-null and the
        // device runs API 26 or 27.
        if (!RomUtils.isCustomRom()) {
            return;
        }
        if (window == null) {
            return;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt == 26 || sdkInt == 27) {
            try {
                // addExtraFlags 为隐藏方法，通过反射调用
                Method method = Window.class.getMethod("addExtraFlags", int.class);
                method.invoke(window, flag);
            } catch (Exception e) {
                Log.i(TAG, "addExtraFlags not found.");
            }
        }
    }

    public static void hideNavigationBarInLandscape(@Nullable Context context, @Nullable Window window) {
        if (context != null && window != null) {
            if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }
            // Only applies in landscape. Plain IMMERSIVE means a swipe brings the bars back and
            // they stay until this is called again. This call replaces all earlier system UI
            // flags.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * 根据窗口的可见区域调整内容 View 的高度
     *
     * @param activity
     */
    public static void adjustHeightOnLayout(final Activity activity) {
        // After each layout, the content frame's height is set to the bottom of the window's
        // visible frame. For example, when a keyboard moves that bottom from 2280 to 1400, the
        // height becomes 1400.
        if (currentVersion == VersionConfig.HIGH) {
            final Rect rect = new Rect();
            final View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (content != null) {
                // The params object is captured once and changed in place. It stays valid as long
                // as nothing replaces the content's LayoutParams.
                final ViewGroup.LayoutParams contentParams = content.getLayoutParams();
                content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rect.setEmpty();
                        content.getWindowVisibleDisplayFrame(rect);
                        // Layout is requested only on a change, so a steady frame does not cause
                        // endless layout passes.
                        if (contentParams.height != rect.bottom) {
                            contentParams.height = rect.bottom;
                            content.requestLayout();
                        }
                    }
                });
            }
        }
    }

    public static void enableFitsSystemWindows(final View view) {
        if (currentVersion == VersionConfig.HIGH) {
            // Lets this view apply the system window insets as padding. This happens only under
            // HIGH.
            view.setFitsSystemWindows(true);
        }
    }

    /**
     * 设置渲染模式
     * 0 : LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
     *
     * @param window
     * @param mode
     */
    public static void setDisplayCutoutMode(Window window, int mode) {
        if (window == null) {
            return;
        }
        // Values outside 0 to 2 fall back to 0. For example, 5 becomes 0.
        if (mode < 0 || mode > 2) {
            mode = 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // The field is set by reflection, and setAttributes must follow because changing
                // the params object alone does not update the window.
                Field layoutInDisplayCutoutMode = WindowManager.LayoutParams.class.getDeclaredField("layoutInDisplayCutoutMode");
                layoutInDisplayCutoutMode.setAccessible(true);
                layoutInDisplayCutoutMode.set(lp, mode);
                window.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void disableFitsSystemWindows(Activity activity) {
        if (currentVersion == VersionConfig.HIGH) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            FrameLayout contentLayout = (FrameLayout) decor.findViewById(android.R.id.content);
            // Targets the page root, content's child 0, so it needs setContentView to have run.
            View content = contentLayout.getChildAt(0);
            content.setFitsSystemWindows(false);
        }
    }

    /**
     * 动态改变导航栏可见性的方法
     *
     * @param activity
     * @param isVisible
     */
    public static void setNavigationBarVisible(@NonNull final Activity activity, boolean isVisible) {
        // Below KitKat nothing happens. This guard is repeated inside setNavigationBarVisibility.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        setNavigationBarVisibility(window, isVisible);
    }

    public static void disableDialogFitsSystemWindows(Dialog dialog) {
        if (currentVersion == VersionConfig.HIGH) {
            // Applies to the dialog's decor view, and only under HIGH.
            View content = dialog.getWindow().getDecorView();
            content.setFitsSystemWindows(false);
        }
    }

    public static void setNavigationBarVisibility(@NonNull final Window window, boolean isVisible) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // Finds the decor child whose resource entry name is navigationBarBackground and shows it
        // or makes it INVISIBLE. INVISIBLE keeps its space in the layout.
        for (int i = 0, c = decorView.getChildCount(); i < c; i++) {
            View child = decorView.getChildAt(i);
            final int id = child.getId();
            if (id != View.NO_ID) {
                if ("navigationBarBackground".equals(WBContext.getAppContext().getResources().getResourceEntryName(id))) {
                    child.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }

        // Navigation bar visible
        if (isVisible) {
            // Flags are masked or OR-ed into the current value, so other system UI flags survive.
            // For example, a decor holding LAYOUT_STABLE keeps it when the bar is hidden.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        } else {
            // Hide navigation bar
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | uiOptions);
        }
    }

    public static void disableViewFitsSystemWindows(final View content) {
        if (currentVersion == VersionConfig.HIGH) {
            // Only under HIGH, like the other fitsSystemWindows toggles.
            content.setFitsSystemWindows(false);
        }
    }

    @SuppressLint("InlinedApi")
    public static void setNavigationBarColor(Activity activity, @ColorInt int color) {
        if (currentVersion == VersionConfig.HIGH) {
            // No color is set below HIGH.
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    public static void disableFragmentFitsSystemWindows(final Fragment fragment) {
        if (currentVersion == VersionConfig.HIGH) {
            // getView is null before onCreateView, so this must run after the fragment's view
            // exists.
            View content = fragment.getView();
            content.setFitsSystemWindows(false);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Delegates with an alpha of 0. The color is applied only under HIGH.
        ThemeUtil.setStatusBarColorOnly(activity, color, 0.0f);
    }

    public static void setStatusBarColorCompat(int color, Activity activity) {
        if (activity == null) {
            return;
        }
        // This is gated on API 21 rather than currentVersion, and on a null activity or window it
        // does nothing.
        int sdkInt = Build.VERSION.SDK_INT;
        if(sdkInt >= Build.VERSION_CODES.LOLLIPOP){
            Window window = activity.getWindow();
            if (window != null){
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(color);
                //利用颜色工具类判断颜色值，如果传进来的颜色值比较浅则更改标题栏字的颜色为黑色，反之为白色
                if (isLightColor(color)) {
                    if (sdkInt >= Build.VERSION_CODES.M) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        }
    }

    public static void setFullScreenVisible(@NonNull final Activity activity, boolean showStatusBar) {
        Window window = activity.getWindow();
        // A true showStatusBar leaves fullscreen mode and shows the tagged status bar view.
        setFullScreenFlag(window, showStatusBar);
    }

    /**
     * Starts from the framework's config_showNavigationBar. When that is false, the
     * qemu.hw.mainkeys property "0" forces true, while "1" or anything else keeps false. Because
     * the property is read only when the config said false, it can never turn a true into false.
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        if (!hasNavigationBar) {
            try {
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method m = systemPropertiesClass.getMethod("get", String.class);
                String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
                if ("1".equals(navBarOverride)) {
                    hasNavigationBar = false;
                } else if ("0".equals(navBarOverride)) {
                    hasNavigationBar = true;
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
        // 部分 ROM 上通过内容布局的底部边距判断是否显示了导航条
        if (RomUtils.isSpecialNavigationRom() && !hasNavigationBar) {
            hasNavigationBar = hasNavigationBarMargin(context);
        }
        return hasNavigationBar;
    }

    /**
     * Toggles FLAG_FULLSCREEN along with the view tagged TAG_STATUS_BAR. GONE also removes that
     * view's space.
     */
    public static void setFullScreenFlag(@NonNull final Window window, boolean showStatusBar) {
        if (showStatusBar) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setStatusBarTagVisibility(window, View.VISIBLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setStatusBarTagVisibility(window, View.GONE);
        }
    }

    public static boolean hasMiuiNotch(Context context) {
        boolean hasNotch = false;
        // From API 28 the platform cutout check is used instead of the system property.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return hasDisplayCutout(context);
        }
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            // The property reads 0 when unset. A value of 1 counts as a notch unless the
            // force_black setting is nonzero. Any reflection failure returns false.
            int result = (int) get.invoke(c, "ro.miui.notch", 0);
            hasNotch = result == 1;
            //设置中隐藏了刘海 (force_black) 时视为没有刘海
            if (hasNotch) {
                hasNotch = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && Settings.Global.getInt(context.getContentResolver(), "force_black", 0) == 0;
            }
        } catch (Exception e) {
            Log.e("ThemeUtil", e.toString());
            return false;
        }
        return hasNotch;
    }

    public static void setBottomPaddingOnly(final View view, int bottomHeight) {
        // Replaces all four padding edges and, unlike setTopPadding, is not gated on
        // currentVersion.
        view.setPaddingRelative(0, 0, 0, bottomHeight);
    }

    public static boolean hasOppoNotch(Context context) {
        // This is a plain package-manager feature lookup with no reflection, so it just returns
        // whether the device declares that feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static void setTopPadding(View view, int topHeight) {
        // Sets the top edge and zeroes the others, and only under HIGH.
        applyPadding(view, 0, topHeight, 0, 0);
    }

    /**
     * 系统是否配置了屏幕挖孔 (display cutout)
     *
     * @param context
     * @return
     */
    public static boolean hasDisplayCutoutResource(Context context) {
        boolean ret = false;
        try {
            Resources resources = null;
            resources = context.getResources();

            // True when the framework defines a non-empty config_mainBuiltInDisplayCutout string.
            // A missing resource or any exception gives false.
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if (resourceId > 0) {
                spec = resources.getString(resourceId);
            }

            if (spec != null && !TextUtils.isEmpty(spec)) {
                ret = true;
            }
        } catch (Exception e) {
            Log.w(TAG, "Can not update hasDisplayCutout. " + e.toString());
        }
        return ret;
    }

    private static void setStatusBarTagVisibility(final Window window, int visibility) {
        // Finds the view by the TAG_STATUS_BAR tag and quietly does nothing when no such view
        // exists.
        View tempView = window.getDecorView().findViewWithTag("TAG_STATUS_BAR");
        if (tempView == null) {
            return;
        }
        tempView.setVisibility(visibility);
    }

    public static void setTranslucentNavigation(Activity activity) {
        // Not gated on currentVersion, and the flag is only added, never cleared here.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public static void setDefaultLightStatusBar(Activity activity) {
        // Transparent status bar with dark icons.
        setLightStatusBar(activity, true);
    }

    private static void setStatusBarColorOnly(Activity activity, int color, float alpha) {
        // Sets only the color and leaves every window flag as it was.
        if (currentVersion == VersionConfig.HIGH) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        // Goes through setStatusBarStyle, so it also clears the translucent flags and lays content
        // under a transparent status bar.
        setStatusBarStyle(activity, Color.TRANSPARENT, light);
    }
}
