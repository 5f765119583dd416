/*
 * Collects static helpers for a full-screen image preview: builders that add one image-processing
 * instruction to an image URL, device checks on the build manufacturer and model, notch and
 * navigation-bar probes, system-bar hiding, and a long-press test. Every member is static and none
 * shares state, so call order never matters; each probe reads Build fields or system settings
 * again on every call. Probes that reach hidden or vendor classes through reflection catch the
 * exception and return a fixed value instead (false, {0, 0} or -1). isNavigationBarHidden builds
 * on hasNavigationBarConfig, and keepSystemUiHidden reapplies hideSystemUi.
 */
package com.zalvotec.sdk.widget.imagepreview.previewlibrary.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

/**
 * 图片处理工具类
 * <p>
 * 包含七牛图片处理 URL 参数拼接与各厂商机型、刘海屏、导航栏判断。
 */
public class WBImageUtils {

    /**
     * True only when the manufacturer matches ignoring case and the model string matches exactly;
     * hasXiaomiNotch requires the same pair before it reads its property.
     */
    public static boolean isMi8Device() {
        return Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && "MI 8".equals(Build.MODEL);
    }

    public static boolean isNavigationBarHidden(Context activity){
        // Returns false at once when hasNavigationBarConfig reports no navigation bar, and also on
        // API 16 and below, without reading any setting.
        if(hasNavigationBarConfig(activity)){
            // This default key is kept only for the two manufacturers excluded by the last
            // else-if; one manufacturer gets force_fsg_nav_bar and every other one gets
            // navigationbar_is_min.
            String key = "navigation_gesture_on";
            if(Build.VERSION.SDK_INT>16){
                String manufacturer = Build.MANUFACTURER;
                if(manufacturer.equalsIgnoreCase("HUAWEI")){
                    key = "navigationbar_is_min";
                }else if(manufacturer.equalsIgnoreCase("XIAOMI")){
                    key = "force_fsg_nav_bar";
                }else if(!manufacturer.equalsIgnoreCase("VIVO")&&!manufacturer.equalsIgnoreCase("OPPO")){
                    key = "navigationbar_is_min";
                }
                int state;
                // The table follows the same manufacturer test: those two read Settings.Secure and
                // all others read Settings.Global. For a manufacturer matching none of the names,
                // a stored 1 under navigationbar_is_min in Global returns true.
                if(manufacturer.equalsIgnoreCase("VIVO")||manufacturer.equalsIgnoreCase("OPPO")){
                    state = Settings.Secure.getInt(activity.getContentResolver(), key, 0);
                }else{
                    state = Settings.Global.getInt(activity.getContentResolver(), key, 0);
                }
                // A setting that is absent reads as the default 0, meaning the bar is shown.
                if(state!=0){
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isOppoPbbm00() {
        return Build.MANUFACTURER.equalsIgnoreCase("OPPO") && "PBBM00".equals(Build.MODEL);
    }

    public static boolean isRedmiDevice() {
        // The substring test is case-sensitive, so a model that has the word in another case does
        // not match.
        return Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && Build.MODEL.contains("Redmi");
    }

    public static boolean isOnePlusGm1900() {
        return Build.MANUFACTURER.equalsIgnoreCase("OnePlus") && "GM1900".equals(Build.MODEL);
    }

    /**
     * Only the model is tested here; unlike the other checks, the manufacturer is not.
     */
    public static boolean isDoovA55() {
        return "DOOV A55".equals(Build.MODEL);
    }

    /**
     * 七牛拼接  图片质量
     *
     * @param query   图片地址
     * @param quality 图片质量
     */
    public static String appendQuality(String query, int quality) {
        // Each append method copies query and adds a leading ?, so query must have no query part
        // of its own; a null query makes the StringBuilder constructor throw NullPointerException.
        // Example: appendQuality(u, 75) gives u?imageMogr2/quality/75.
        StringBuilder builder = new StringBuilder(query);
        // Results cannot be nested: appendQuality(appendThumbnailWidth(u, 100), 80) gives
        // u?imageMogr2/thumbnail/100x?imageMogr2/quality/80, which has a second ?.
        builder.append("?imageMogr2/quality/").append(quality);
        return builder.toString();
    }

    /**
     * 七牛拼接  圆角半径
     *
     * @param query  图片地址
     * @param radius 圆角半径
     */
    public static String appendRoundRadius(String query, int radius) {
        StringBuilder builder = new StringBuilder(query);
        // The radius is written as given, with no range check, so 0 or a negative value goes into
        // the URL unchanged.
        builder.append("?roundPic/radius/").append(radius);
        return builder.toString();
    }

    /**
     * 七牛拼接  按比例缩放
     *
     * @param query 图片地址
     * @param scale 比例
     */
    public static String appendThumbnailScale(String query, int scale) {
        StringBuilder builder = new StringBuilder(query);
        // Example: scale 50 gives u?imageMogr2/thumbnail/!50p.
        builder.append("?imageMogr2/thumbnail/!").append(scale).append("p");
        return builder.toString();
    }

    /**
     * 七牛拼接  按高度缩小
     *
     * @param query  图片地址
     * @param height 高度
     */
    public static String appendThumbnailHeight(String query, int height) {
        StringBuilder builder = new StringBuilder(query);
        // The height follows the x with nothing before it, so height 300 gives thumbnail/x300.
        builder.append("?imageMogr2/thumbnail/").append("x").append(height);
        return builder.toString();
    }

    /**
     * 七牛拼接  按高度比例缩放
     *
     * @param query       图片地址
     * @param scaleHeight 比例
     */
    public static String appendThumbnailScaleHeight(String query, int scaleHeight) {
        StringBuilder builder = new StringBuilder(query);
        // Same shape as appendThumbnailScale but with an x before the number: 50 gives
        // thumbnail/!x50p.
        builder.append("?imageMogr2/thumbnail/!x").append(scaleHeight).append("p");
        return builder.toString();
    }

    /**
     * 七牛拼接  按宽度缩小
     *
     * @param query 图片地址
     * @param width 宽度
     */
    public static String appendThumbnailWidth(String query, int width) {
        StringBuilder builder = new StringBuilder(query);
        // The width comes before the x with nothing after it, so width 200 gives thumbnail/200x.
        builder.append("?imageMogr2/thumbnail/").append(width).append("x");
        return builder.toString();
    }

    /**
     * 七牛拼接  按宽度高度缩小
     *
     * @param query  图片地址
     * @param width  宽度
     * @param height 高度
     */
    public static String appendThumbnailSize(String query, int width, int height) {
        StringBuilder builder = new StringBuilder(query);
        // Width 200 and height 100 give u?imageMogr2/thumbnail/200x100.
        builder.append("?imageMogr2/thumbnail/").append(width).append("x").append(height);
        return builder.toString();
    }


    /**
     * 七牛拼接  按宽度比例缩放
     *
     * @param query      图片地址
     * @param scaleWidth 比例
     */
    public static String appendThumbnailScaleWidth(String query, int scaleWidth) {
        StringBuilder builder = new StringBuilder(query);
        // A trailing px follows the number: 50 gives thumbnail/!50px.
        builder.append("?imageMogr2/thumbnail/!").append(scaleWidth).append("px");
        return builder.toString();
    }

    /**
     * 七牛拼接 imageView2  限定宽高缩放
     *
     * @param query  图片地址
     * @param width  宽度
     * @param height 高度
     */
    public static String appendImageViewSize(String query, int width, int height) {
        StringBuilder builder = new StringBuilder(query);
        // Uses the imageView2 prefix instead of imageMogr2, with mode 2 fixed in the string: width
        // 300 and height 200 give u?imageView2/2/w/300/h/200.
        builder.append("?imageView2/2/w/").append(width).append("/h/").append(height);
        return builder.toString();
    }

    /**
     * 七牛拼接 imageView2  限定宽度缩放
     *
     * @param query 图片地址
     * @param width 宽度
     */
    public static String appendImageViewWidth(String query, int width) {
        StringBuilder builder = new StringBuilder(query);
        // Same as appendImageViewSize without the /h/ part, so only the width is sent.
        builder.append("?imageView2/2/w/").append(width);
        return builder.toString();
    }

    /**
     * 七牛拼接
     * 先按指定宽度缩放图片，然后裁剪出指定宽高的区域
     */
    public static String appendThumbnailCrop(String query, int _scaleWidthValue, int width, int height) {
        StringBuilder builder = new StringBuilder(query);
        // Both steps share one ? segment, scaling before cropping: 600, 300 and 200 give
        // u?imageMogr2/thumbnail/600x/crop/300x200.
        builder.append("?imageMogr2/thumbnail/").append(_scaleWidthValue).append("x").append("/crop/").append(width).append("x").append(height);
        return builder.toString();
    }

    /**
     * 七牛拼接
     * 裁剪出指定宽高的区域
     */
    public static String appendCropSize(String query, int width, int height) {
        StringBuilder builder = new StringBuilder(query);
        // Width 300 and height 200 give u?imageMogr2/crop/300x200; there is no ! here, unlike the
        // crop-then-scale methods.
        builder.append("?imageMogr2/crop/").append(width).append("x").append(height);
        return builder.toString();
    }

    /**
     * 七牛拼接
     * 裁剪出指定高度的区域
     */
    public static String appendCropHeight(String query, int height) {
        StringBuilder builder = new StringBuilder(query);
        builder.append("?imageMogr2/crop/x").append(height);
        return builder.toString();
    }

    /**
     * 七牛拼接
     * 裁剪指定高度，再按指定高度缩放
     */
    public static String appendCropHeightThumbnail(String query, int height, int scaleHeight) {
        StringBuilder builder = new StringBuilder(query);
        // Height 400 and scaleHeight 200 give u?imageMogr2/crop/!x400/thumbnail/x200.
        builder.append("?imageMogr2/crop/!x").append(height).append("/thumbnail/x").append(scaleHeight);
        return builder.toString();
    }

    /**
     * 七牛拼接
     * 从指定纵向偏移处裁剪指定高度，再按指定高度缩放
     */
    public static String appendCropOffsetThumbnail(String query, int top, int height, int scaleHeight) {
        StringBuilder builder = new StringBuilder(query);
        // The offset follows the height as a0a and then top: top 30, height 400 and scaleHeight
        // 200 give crop/!x400a0a30/thumbnail/x200.
        builder.append("?imageMogr2/crop/!x").append(height).append("a0a").append(top).append("/thumbnail/x").append(scaleHeight);
        return builder.toString();
    }

    /**
     * 七牛拼接
     * 裁剪出指定宽度的区域
     */
    public static String appendCropWidth(String query, int width) {
        StringBuilder builder = new StringBuilder(query);
        builder.append("?imageMogr2/crop/").append(width).append("x");
        return builder.toString();
    }

    /**
     * 七牛拼接
     * 从指定横向偏移处裁剪指定宽度，再按指定宽度缩放
     */
    public static String appendCropOffsetWidthThumbnail(String query, int left, int width, int scaleWidth) {
        StringBuilder builder = new StringBuilder(query);
        // This horizontal form puts left in the first a-slot and 0 in the second: left 20, width
        // 300 and scaleWidth 150 give crop/!300xa20a0/thumbnail/150x.
        builder.append("?imageMogr2/crop/!").append(width).append("xa").append(left).append("a0/thumbnail/").append(scaleWidth).append("x");
        return builder.toString();
    }

    /**
     * 七牛高斯模糊
     */
    public static String appendBlur(String query, int radius, int sigma) {
        StringBuilder builder = new StringBuilder(query);
        // Radius 20 and sigma 5 give u?imageMogr2/blur/20x5.
        builder.append("?imageMogr2/blur/").append(radius).append("x").append(sigma);
        return builder.toString();
    }

    /**
     * 七牛拼接
     * 获取图片Info
     */
    public static String appendImageInfo(String query) {
        StringBuilder builder = new StringBuilder(query);
        // Adds no values; the result is always query followed by ?imageInfo.
        builder.append("?imageInfo");
        return builder.toString();
    }

    /**
     * 七牛拼接
     * 格式转换
     */
    public static String appendFormat(String query, String format) {
        StringBuilder builder = new StringBuilder(query);
        // format is appended as is, without escaping; a null format appends the text null.
        builder.append("?imageMogr2/format/").append(format);
        return builder.toString();
    }

    public static boolean hasSoftNavigationBar(@NonNull Activity activity) {
        // From API 17, getSize (stored in realSize despite the name) gives the height available to
        // the app, and getRealSize (stored in fullSize) gives the whole display. Any difference in
        // y counts as a navigation bar; x values are not compared.
        if (Build.VERSION.SDK_INT >= 17) {
            boolean hasNavBar = false;
            Display sDkDisplay = activity.getWindowManager().getDefaultDisplay();
            Point realSize = new Point();
            Point fullSize = new Point();
            sDkDisplay.getSize(realSize);
            sDkDisplay.getRealSize(fullSize);
            if (fullSize.y != realSize.y) {
                hasNavBar = true;
            }

            return hasNavBar;
        } else {
            // Before API 17 there is no real-size query, so a device with neither a permanent menu
            // key nor a back key is taken to have on-screen keys.
            boolean main = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !main && !back;
        }
    }


    /**
     * 不适配刘海屏
     */
    public static void disableFitsSystemWindows(Activity activity) {
        // Requires the content frame to have a child already, so setContentView must have run;
        // otherwise getChildAt(0) returns null and this throws NullPointerException. Only that
        // first child loses fitsSystemWindows and stops receiving inset padding.
        FrameLayout contentView = (FrameLayout) ((ViewGroup) activity.getWindow().getDecorView()).findViewById(android.R.id.content);
        contentView.getChildAt(0).setFitsSystemWindows(false);

    }


    /**
     * 隐藏虚拟按键
     */
    public static void hideSystemUi(Activity activity) {
        View mDecorView = activity.getWindow().getDecorView();
        // Layout-fullscreen lets content extend under the status bar, fullscreen and
        // hide-navigation hide both bars, and immersive-sticky lets a swipe show them for a moment
        // without clearing these flags. The call replaces the whole flag set on the decor view.
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }


    /**
     * Starts from the framework boolean config_showNavigationBar, which is false when its resource
     * id is not found. The system property qemu.hw.mainkeys then overrides it: 1 forces false, 0
     * forces true, and any other value or a reflection failure keeps the resource value.
     */
    @SuppressLint("PrivateApi")
    private static boolean hasNavigationBarConfig(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean result = false;
        if (id > 0) {
            result = resources.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                result = false;
            } else if ("0".equals(navBarOverride)) {
                result = true;
            }
        } catch (Exception ignored) {
        }
        return result;
    }


    /**
     * 系统栏可见性变化时重新隐藏，保持沉浸模式
     */
    public static void keepSystemUiHidden(final Activity activity) {
        // The decor view holds only one such listener, so a second call replaces the first one and
        // any listener set elsewhere.
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility != View.SYSTEM_UI_FLAG_FULLSCREEN || visibility != View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                    hideSystemUi(activity);
                }
            }
        });
    }

    /**
     * 获取华为刘海屏尺寸
     */
    public static int[] getHuaweiNotchSize(Context context) {
        // Starts at {0, 0} and is replaced only when the reflective call succeeds, so a failed
        // lookup and a reported zero size return the same array.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取状态栏高度，失败时返回 -1
     */
    public static int getStatusBarHeight(Context context) {
        // -1 marks failure. The internal dimen class is instantiated only to pass an object to
        // Field.get; the field holds a resource id, which is parsed from its string form and then
        // resolved to pixels.
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    public static boolean hasHuaweiNotch(Context context) {
        // Returns false before API 26, for any other manufacturer, and for any model but the two
        // listed, all before reflection is attempted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (!Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            return false;
        }
        if (!"COL-AL10".equals(Build.MODEL) && !"VCE-AL00".equals(Build.MODEL)) {
            return false;
        }
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            if (HwNotchSizeUtil!=null){
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                // The vendor method's Boolean is unboxed; a null result or any reflection
                // exception ends in false.
                return (Boolean) get.invoke(HwNotchSizeUtil);
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 判断oppo是否有刘海屏
     */
    public static boolean hasOppoNotch(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        } else {
            if (!Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                return false;
            } else {
                try {
                    // Notch support is read as a declared system feature through PackageManager,
                    // with no reflection.
                    return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
    }

    public static boolean hasVivoNotch(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (!Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            return false;
        }
        // Calls the vendor feature class by reflection with a fixed int argument; any exception,
        // including the class being absent, ends in false.
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeatureUtil = cl.loadClass("android.util.FtFeature");
            if (ftFeatureUtil != null) {
                Method get = ftFeatureUtil.getMethod("isFeatureSupport", int.class);
                return (Boolean) get.invoke(ftFeatureUtil, 0x00000020);
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean hasXiaomiNotch(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (!Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            return false;
        }
        if (!"MI 8".equals(Build.MODEL)) {
            return false;
        }
        try {
            ClassLoader cl = context.getClassLoader();
            Class systemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = systemProperties.getMethod("getInt", String.class, int.class);
            // Reads the notch property through the hidden SystemProperties.getInt, with 0 as the
            // default when it is unset; only the value 1 counts as a notch.
            int ret = (Integer) get.invoke(systemProperties, "ro.miui.notch", 0);
            return ret == 1;
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isHuaweiFrdAl10() {
        // Like the other model checks, the manufacturer is compared ignoring case and the model
        // must match exactly.
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && "FRD-AL10".equals(Build.MODEL);
    }

    public static boolean isHuaweiEleAl00() {
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && "ELE-AL00".equals(Build.MODEL);
    }

    public static boolean isHuaweiVceAl00() {
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && "VCE-AL00".equals(Build.MODEL);
    }


    public static boolean isLongPress(float downX, float downY, float upX, float upY, long downTime, long currentTime, long longPressTime) {
        // A press is long only if the finger moved at most 10 units on each axis, 10 included, in
        // the coordinates' own units, and at least longPressTime passed. Example: down at (100,
        // 100), up at (108, 95), downTime 1000, currentTime 1600, longPressTime 500: offsets 8 and
        // 5 pass and 600 >= 500, so true. An x offset of 11 gives false at any duration.
        float offsetX = Math.abs(upX - downX);
        float offsetY = Math.abs(upY - downY);
        if (offsetX <= 10 && offsetY <= 10) {
            long intervalTime = currentTime - downTime;
            if (intervalTime >= longPressTime) {
                return true;
            }
        }
        return false;
    }

}
