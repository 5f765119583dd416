/*
 * Answers two questions with static methods: whether Google Play services reports SUCCESS on this
 * device, and which process name belongs to a pid among this app's running processes.
 */
package com.zalvotec.push.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

/**
 * Description: 推送初始化用到的设备信息
 */
public class PushNotifyUtils {

    /**
     * Google Play 服务可用时才能收 FCM 推送
     */
    public static boolean isFcmAvailable(Context context) {
        try {
            // Any other status, such as an outdated or disabled service, counts as unavailable.
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (Throwable e) {
            // Catching Throwable also turns errors such as a missing Play services class into
            // false.
            return false;
        }
    }

    /**
     * 进程 id 对应的进程名，找不到时为 null
     */
    public static String getProcessName(int pid, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list ends in null, the same result as no matching
        // pid.
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
