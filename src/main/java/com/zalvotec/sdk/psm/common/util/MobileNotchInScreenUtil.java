/*
 * Decides whether the device screen has a notch or cutout by asking several sources in turn:
 * vendor classes called through reflection, a system property with a global setting, a
 * package-manager feature flag, and the platform's display-cutout insets. hasNotchInScreen chains
 * the checks with a short-circuit OR, so the first positive source ends the search. Reflection
 * failures are logged and read as no notch. The only shared state is the static ftNotchSupported,
 * which holds the last successful feature answer.
 */
package com.zalvotec.sdk.psm.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

import com.zalvotec.sdk.core.base.WBContext;

import java.lang.reflect.Method;

/**
 * Desc: 手机刘海屏相关
 */
public class MobileNotchInScreenUtil {

    public final static int DEFAULT_NOTCH_SIZE = 8;

    /**
     * Feature id passed unchanged to the reflected isFeatureSupport query.
     */
    public static final int FT_NOTCH_FEATURE = 0x00000020;

    /**
     * Written only by isFtNotchSupported; it starts false and keeps its previous value when a
     * query throws, so a failed call returns the last good answer.
     */
    public static boolean ftNotchSupported = false;

    public static boolean isFtNotchSupported(Context context) {
        try {
            // The class is loaded through the application context from WBContext; the context
            // argument is not used by this method.
            Class<?> ftFeature = WBContext.getAppContext().getClassLoader().loadClass("android.util.FtFeature");
            @SuppressLint("PrivateApi") Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            ftNotchSupported = (boolean) method.invoke(ftFeature, FT_NOTCH_FEATURE);
        } catch (Exception e) {
            Log.e("MobileNotchInScreenUtil", e.toString());
        }
        return ftNotchSupported;
    }


    /**
     * Asks a utility class loaded by reflection whether the screen has a notch; returns false if
     * the class or method is absent or the call throws.
     */
    public static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            Log.e("MobileNotchInScreenUtil", e.toString());
        }
        return ret;
    }

    public static int[] getHuaweiNotchSize(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            Log.e("MobileNotchInScreenUtil", e.toString());
        }
        return ret;
    }


    public static boolean hasMiuiNotch(Context context) {
        boolean ret = false;
        // From Android P on, the property lookup is skipped and the answer comes from
        // hasDisplayCutout, with its Activity requirement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return hasDisplayCutout(context);
        }
        try {
            final String FLAG_NOTCH_PROP = "ro.miui.notch";
            final String FLAG_HIDE_NOTCH_PROP = "force_black";
            @SuppressLint("PrivateApi") Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            // The read-only property must equal 1, defaulting to 0 when unset, to count as a
            // notch.
            ret = 1 == (int) get.invoke(SystemProperties, FLAG_NOTCH_PROP, 0);
            // A notch counts only if the global setting is 0; when the property was not 1, or the
            // API level is below 17 where Settings.Global does not exist, the result is false.
            if (ret && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ret = 0 == Settings.Global.getInt(context.getContentResolver(), FLAG_HIDE_NOTCH_PROP, 0);
            } else {
                ret = false;
            }
        } catch (Exception e) {
            Log.e("MobileNotchInScreenUtil", e.toString());
        }
        return ret;
    }


    /**
     * Returns true only on Android P or later, for an Activity whose decor view is attached,
     * because getRootWindowInsets is null before attachment, and only when the insets report a
     * non-null cutout; every other case yields false.
     */
    public static boolean hasDisplayCutout(Context context) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity != null) {
                    View decorView = activity.getWindow().getDecorView();
                    if (decorView != null) {
                        WindowInsets windowInsets = decorView.getRootWindowInsets();
                        try {
                            if (windowInsets != null) {
                                Method getDisplayCutout = windowInsets.getClass().getMethod("getDisplayCutout");
                                Object displayCutout = getDisplayCutout.invoke(windowInsets);
                                if (displayCutout != null) {
                                    ret = true;
                                }
                            }
                        } catch (Exception e) {
                            Log.e("MobileNotchInScreenUtil", e.toString());
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Reads a package-manager feature flag; this check has no try block, so any exception reaches
     * the caller.
     */
    public static boolean hasOppoNotch(Context context) {
        return context.getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * The checks run left to right and stop at the first true, so isFtNotchSupported always runs
     * while later checks may be skipped.
     */
    public static boolean hasNotchInScreen(Context context) {
        return isFtNotchSupported(context) || hasHuaweiNotch(context)
                || hasMiuiNotch(context) || hasOppoNotch(context)
                || hasDisplayCutout(context);
    }
}
