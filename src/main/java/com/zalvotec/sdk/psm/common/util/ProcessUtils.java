/*
 * Identifies which of the app's processes the code runs in and starts a few external activities.
 * The process checks look up the current pid among ActivityManager's running processes and compare
 * the found name with the package name, plain for the main process or followed by one of the
 * suffix constants for the others. openMarketPage opens this app's store listing with a web
 * fallback, and openWeChat launches another app's fixed launcher component through a private
 * helper.
 */
package com.zalvotec.sdk.psm.common.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.log.WBLogger;

import java.util.List;

/**
 * 判断当前的进程
 *
 */
public class ProcessUtils {

    //非主进程的后缀
    public static final String REMOTE_PROCESS_SUFFIX = ":remote";
    /**
     * Like REMOTE_PROCESS_SUFFIX, each suffix is appended to the package name to form the process
     * name that isCurrentProcess compares against.
     */
    public static final String PUSH_PROCESS_SUFFIX = ":push";
    public static final String PUSH_SERVICE_PROCESS_SUFFIX = ":pushservice";
    public static final String FILE_DOWNLOADER_PROCESS_SUFFIX = ":filedownloader";

    /**
     * 获取当前进程名称
     *
     * @param context
     * @return
     */
    public static String getCurrentProcessName(Context context) {
        // When the list is null or empty or no entry has this pid, the result is "", which makes
        // isMainProcess and every isCurrentProcess check return false.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String currentProcessName = "";
        List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager.getRunningAppProcesses();
        if (processList != null && processList.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo appProcess : processList) {
                if (appProcess.pid == pid) {
                    currentProcessName = appProcess.processName;
                }
            }
        }
        return currentProcessName;
    }

    /**
     * 打开应用市场的该应用页面
     * @param context
     */
    public static void openMarketPage(Context context) {
        // A null context is ignored silently.
        if (context == null) return;

        String packageName = WBBuildConfig.getPackageName();
        try {
            // The market-scheme intent is pinned to the Play Store package so no other handler can
            // take it; if that package is missing, ActivityNotFoundException leads to the https
            // details page in whatever handles web links.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.setPackage("com.android.vending");
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            WBLogger.e(anfe);
            // This fallback is outside any try, so if nothing can open the link the exception
            // reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * 判断是否是文件下载进程
     *
     * @param context
     * @return
     */
    public static boolean isFileDownloaderProcess(Context context) {
        return isCurrentProcess(context, FILE_DOWNLOADER_PROCESS_SUFFIX);
    }


    /**
     * 判断是否是主进程
     *
     * @param context
     * @return
     */
    public static boolean isMainProcess(Context context) {
        String currentProcessName = getCurrentProcessName(context);
        if (currentProcessName != null) {
            // The main process name equals the package name exactly.
            return currentProcessName.equals(context.getPackageName());
        }
        return true;
    }

    /**
     * 判断是否是Push进程
     *
     * @param context
     * @return
     */
    public static boolean isPushProcess(Context context) {
        return isCurrentProcess(context, PUSH_PROCESS_SUFFIX);
    }

    /**
     * 判断是否是PushService进程
     *
     * @param context
     * @return
     */
    public static boolean isPushServiceProcess(Context context) {
        return isCurrentProcess(context, PUSH_SERVICE_PROCESS_SUFFIX);
    }

    /**
     * 判断是否是通用进程
     *
     * @param context
     * @return
     */
    public static boolean isRemoteProcess(Context context) {
        return isCurrentProcess(context, REMOTE_PROCESS_SUFFIX);
    }

    /**
     * 判断当前是否是某进程
     *
     * @param context
     * @param processSuffix 例 ":pushservice"
     * @return
     */
    private static boolean isCurrentProcess(Context context, String processSuffix) {
        String currentProcessName = getCurrentProcessName(context);
        if (currentProcessName != null) {
            // Exact comparison: the package name plus ":push" matches only that process, never the
            // ":pushservice" one.
            return TextUtils.equals(currentProcessName, context.getPackageName() + processSuffix);
        }
        return false;
    }


    /**
     * Starts an explicit component with the launcher category; FLAG_ACTIVITY_NEW_TASK lets ctx be
     * a non-Activity context. An exception from startActivity, such as for an absent component, is
     * not caught here.
     */
    private static void startLauncherActivity(Context ctx, String packageName, String actionName) {

        ComponentName comp = new ComponentName(packageName, actionName);
        Intent intent = new Intent();
        intent.setComponent(comp);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void openWeChat(Context ctx) {
        // Fixed package and launcher class of another app; it fails as described above when that
        // app is not installed.
        startLauncherActivity(ctx, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
    }
}
