/*
 * Reads the total and available memory from ActivityManager.MemoryInfo and converts the bytes to
 * gigabytes, rounding up. Both getters give 0 when the system service is missing.
 */
package com.zalvotec.common.util;

import android.app.ActivityManager;
import android.content.Context;

import com.zalvotec.sdk.core.base.app.BaseApplication;

/**
 * The device's RAM in whole gigabytes, rounded up (a 5.6 GB device gives 6).
 */
public class MemoryUtils {

    private static final long GB = 1024L * 1024L * 1024L;

    public static long getTotalRam() {
        ActivityManager.MemoryInfo info = getMemoryInfo();
        return info == null ? 0 : toGb(info.totalMem);
    }

    public static long getAvailRam() {
        ActivityManager.MemoryInfo info = getMemoryInfo();
        return info == null ? 0 : toGb(info.availMem);
    }

    private static long toGb(long bytes) {
        // Adding GB-1 before the integer division rounds up: 1 byte gives 1, exactly 1 GB gives 1,
        // and 1 GB plus 1 byte gives 2.
        return (bytes + GB - 1) / GB;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) BaseApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info;
    }
}
