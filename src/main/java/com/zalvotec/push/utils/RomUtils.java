package com.zalvotec.push.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Description: 厂商 ROM 判断（按设备厂商）：MIUI（小米）、EMUI（华为/荣耀）、ColorOS（OPPO/realme）、
 * FuntouchOS（vivo）、Flyme（魅族）。
 */
public class RomUtils {

    private static String manufacturer() {
        String m = Build.MANUFACTURER;
        return m == null ? "" : m.toLowerCase(Locale.ROOT);
    }

    private static boolean isMiui() {
        return manufacturer().contains("xiaomi");
    }

    private static boolean isEmui() {
        String m = manufacturer();
        return m.contains("huawei") || m.contains("honor");
    }

    private static boolean isColorOs() {
        String m = manufacturer();
        return m.contains("oppo") || m.contains("realme");
    }

    private static boolean isFuntouchOs() {
        return manufacturer().contains("vivo");
    }

    private static boolean isFlyme() {
        return manufacturer().contains("meizu");
    }

    /**
     * 是否为厂商定制 ROM
     */
    public static boolean isCustomRom() {
        return isMiui() || isEmui() || isColorOs() || isFuntouchOs() || isFlyme();
    }

    /**
     * ROMs whose gesture navigation can hide the navigation bar while the system still reports
     * one; whether it shows is then told by the content's bottom margin.
     */
    public static boolean isSpecialNavigationRom() {
        return isMiui() || isEmui() || isColorOs() || isFuntouchOs();
    }

    /**
     * ROMs whose navigation bar is laid over the content (its height is not taken from the
     * window), so panels place themselves by the bar's visibility.
     */
    public static boolean isSpecialRom() {
        return isColorOs() || isFuntouchOs();
    }

    /**
     * ROMs with a full-screen (gesture) display mode, where the window reaches under the
     * navigation bar.
     */
    public static boolean isFullScreenRom() {
        return isMiui() || isEmui() || isColorOs() || isFuntouchOs();
    }
}
