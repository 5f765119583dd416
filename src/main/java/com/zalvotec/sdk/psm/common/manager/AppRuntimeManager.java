/*
 * Gathers device and display facts: CPU bitness, density, screen size and resolution, model, and
 * strings built from them, such as a JSON device summary and a user-agent. Static helpers cache
 * CPU bitness and density in static fields after their first success. Instance methods read the
 * application context's resources on every call. The single instance lives in a holder class and
 * is created on the first getInstance call. getResolution feeds getDeviceModelInfo and
 * getUserAgent, and getCpuBitness feeds getDeviceInfoJson.
 */
package com.zalvotec.sdk.psm.common.manager;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.annotation.RequiresApi;

import com.ishumei.smantifraud.SmAntiFraud;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.http.util.Installation;
import com.zalvotec.sdk.psm.common.util.BaseThemeUtil;
import com.zalvotec.sdk.psm.common.util.ChannelUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Common App Util Class
 */
public class AppRuntimeManager {
    /**
     * Empty means not yet computed; getCpuBitness fills it on first use.
     */
    private static String cachedCpuBitness = "";
    /**
     * Zero means unknown; getDensityDpi keeps retrying while it is zero.
     */
    private static int cachedDensityDpi = 0;

    protected AppRuntimeManager() {
    }


    /**
     * The holder class is initialised only when getInstance first touches it. JVM class
     * initialisation makes that lazy creation happen once, even across threads.
     */
    private static class InstanceHolder {
        static AppRuntimeManager instance = new AppRuntimeManager();
    }

    public static boolean isBelowAndroidQ(){
        return Build.VERSION.SDK_INT < 29 /* Build.VERSION_CODES.Q */;
    }

    public static String getCpuBitness() {
        // Calls from two threads at once may both compute the value, but both write the same "64"
        // or "32".
        if (TextUtils.isEmpty(cachedCpuBitness)) {
            cachedCpuBitness = is64Bit() ? "64" : "32";
        }
        return cachedCpuBitness;
    }

    public static String getImei() {
        // getIMEI is called twice. A null or empty result becomes "", so callers never get null.
        return TextUtils.isEmpty(SensorsDataUtils.getIMEI(WBContext.getAppContext())) ? "" : SensorsDataUtils.getIMEI(WBContext.getAppContext());
    }
    public static AppRuntimeManager getInstance() {
        return InstanceHolder.instance;
    }

    public static String getDeviceId() {
        return SmAntiFraud.getDeviceId();
    }

    public static int getDensityDpi() {
        // While the cache is 0, every call reads the metrics again. If the read throws, the cache
        // stays 0 and 0 is returned.
        if (cachedDensityDpi == 0) {
            try {
                // System resources give the device display metrics, not the app's resource
                // configuration.
                cachedDensityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
            } catch (Exception e) {
                // ignore
            }
        }
        return cachedDensityDpi;
    }

    public static boolean is64Bit() {
        // From API 23 the answer is about this process. On API 21 and 22 it only says whether the
        // device supports a 64-bit ABI. Below 21 it is always false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit();
        } else if (Build.VERSION.SDK_INT >= 21) {
            return Build.SUPPORTED_64_BIT_ABIS.length > 0;
        }
        return false;
    }

    public static void killCurrentProcess() {
        // Ends this process at once; nothing runs after it in this process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * On HIGH version config and large screens, width is capped so height to width is at least
     * 16:9. For 1200x1920, 1920/1200 = 1.6 is below 1.78, so width becomes 1920*9/16 = 1080. For
     * 1080x2340 the ratio is about 2.17 and the width is unchanged.
     */
    public int getAdjustedWidth() {
        int width = getScreenWidth();
        if (BaseThemeUtil.getVersionConfig() == BaseThemeUtil.VersionConfig.HIGH
                && isLargeScreen()) {
            int height = getScreenHeight();
            if (height / (float) width < 16 / (float) 9) {
                width = (int) (height * 9 / 16f);
            }
        }
        return width;
    }

    /**
     * 获取设备标识
     *
     * @return
     */
    public String getInstallationId() {
        // When no stored installation id exists, a new random UUID is returned on each call, so
        // repeated calls then differ.
        return TextUtils.isEmpty(Installation.getInstallationId()) ? UUID.randomUUID().toString() : Installation.getInstallationId();
    }

    public String getDeviceModelInfo() {
        // For example, "MODEL(1080*2340)", using getResolution.
        return android.os.Build.MODEL + "(" + getResolution() + ")";
    }

    /**
     * Builds the map from app display metrics and build fields, then serialises it with the shared
     * Gson. HashMap order is not fixed, so key order in the JSON can vary.
     */
    public String getDeviceInfoJson() {
        DisplayMetrics dm = WBContext.getAppContext().getResources().getDisplayMetrics();

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("brand", android.os.Build.BRAND);
        dataMap.put("model", android.os.Build.MODEL);
        dataMap.put("sdk", android.os.Build.VERSION.SDK_INT);
        dataMap.put("width", dm.widthPixels);
        dataMap.put("height", dm.heightPixels);
        dataMap.put("cpu", getCpuBitness());

        return WBGson.getGson().toJson(dataMap);
    }

    public int getRealScreenHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics gives the app-usable display size, which can leave out system bars;
        // getScreenHeightWithNav below uses getRealMetrics for the full display.
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int getScreenHeightWithNav(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @return
     */
    public int getScreenHeight() {
        // The application resources' current metrics, so the value follows the current
        // orientation.
        return WBContext.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度
     *
     * @return
     */
    public int getScreenWidth() {
        return WBContext.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public String getAppId() {
        // Fixed id, also placed in getUserAgent.
        return "100426";
    }

    public String getResolution() {
        DisplayMetrics dm = WBContext.getAppContext().getResources().getDisplayMetrics();
        String resolution = dm.widthPixels + "*" + dm.heightPixels;
        return resolution;
    }

    public String getUserAgent() {
        // Shape: "sswdOnline/Android 100426 (MODEL; RELEASE; 1080*2340; CHANNEL)".
        String userAgent = "sswdOnline/Android " + getInstance().getAppId() + " (" + android.os.Build.MODEL + "; " + android.os.Build.VERSION.RELEASE + "; " + getResolution() + "; " + ChannelUtils.getChannel() + ")";
        return userAgent;
    }

    public boolean isLargeScreen() {
        // Holds the masked screen size bucket, not a dp width. Large and xlarge pass the check;
        // small and normal fail it.
        int screenWidthDp = WBContext.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenWidthDp >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public String getNoValue() {
        return "-1";
    }

}
