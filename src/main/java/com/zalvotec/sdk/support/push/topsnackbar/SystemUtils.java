package com.zalvotec.sdk.support.push.topsnackbar;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import java.util.List;

/**
 * State of this app as the system reports it: whether it runs and is in front, which activity is
 * on top of its tasks, whether a service runs, whether notifications are allowed.
 */
public class SystemUtils {

    private SystemUtils() {
    }

    /** Whether a task of the app (by package name) exists. */
    public static boolean isAppRunning(Context context, String packageName) {
        for (ActivityManager.RunningTaskInfo task : tasks(context)) {
            if (task.baseActivity != null && TextUtils.equals(task.baseActivity.getPackageName(), packageName)) {
                return true;
            }
        }
        return false;
    }

    /** Whether an activity of the class name is in a task of the app. */
    public static boolean isActivityRunning(Context context, String activityClassName) {
        for (ActivityManager.RunningTaskInfo task : tasks(context)) {
            if (matches(task.baseActivity, activityClassName) || matches(task.topActivity, activityClassName)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the activity of the class name is on top of the app's front task. */
    public static boolean isActivityTop(Context context, String activityClassName) {
        List<ActivityManager.RunningTaskInfo> tasks = tasks(context);
        return !tasks.isEmpty() && matches(tasks.get(0).topActivity, activityClassName);
    }

    /** Whether a process of the app shows something the user sees. */
    public static boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName != null && process.processName.startsWith(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppInBackground(Context context) {
        return !isAppForeground(context);
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            if (matches(service.service, serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private static boolean matches(ComponentName component, String className) {
        return component != null && TextUtils.equals(component.getClassName(), className);
    }

    @SuppressWarnings("deprecation")
    private static List<ActivityManager.RunningTaskInfo> tasks(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(Integer.MAX_VALUE);
        return tasks == null ? java.util.Collections.<ActivityManager.RunningTaskInfo>emptyList() : tasks;
    }
}
