/*
 * Checks whether the app holds the record-audio permission and sends the user to a permission
 * screen chosen from Build.MANUFACTURER. jumpToPermissionPage stores the caller's context and the
 * app's package name in instance fields, and every private opener reads them, so that method must
 * run first on the instance. Each opener builds an intent for a vendor settings or security
 * activity. Most of them fall back to openAppDetailsSettings, the standard per-app details screen,
 * when that fails, and manufacturers that match no case go there directly.
 */
package com.zalvotec.who.feed.util;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.PermissionChecker;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.feed.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * @des 录音权限跳转
 */
public class FeedMicPermissionUtils {
    /**
     * 检测是否有录音权限
     */
    public static boolean hasRecordAudioPermission(Context context) {
        // PermissionChecker can return a plain denial or an app-op denial, and both give false
        // because only PERMISSION_GRANTED counts.
        return PermissionChecker.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED ? true : false;
    }

    /**
     * These two fields are written by jumpToPermissionPage and read by every private opener, and
     * they stay null until that method has run on this instance.
     */
    Context context;
    String appPackageName;

    /**
     * 跳转到当前应用的权限页
     */
    public void jumpToPermissionPage(Context context) {
        // The switch matches exact, case-sensitive strings, so a manufacturer value capitalised
        // differently from a case label takes the default branch.
        String name = Build.MANUFACTURER;
        this.context = context;
        appPackageName = context.getPackageName();
        WBLogger.d("jumpPermissionPage --- name : " + name);
        switch (name) {
            case "HUAWEI":
                openHuaweiPermissionManager();
                break;

            case "vivo":
                openVivoIcaller();
                break;

            case "LG":
                openAccessLockSettings();
                break;

            case "Meizu":
                openMeizuSafeCenter();
                break;

            case "OPPO":
                openOppoSafeCenter();
                break;

            case "samsung":
                openFallbackSettings();
                break;

            case "Sony":
                openSonyCta();
                break;

            case "Xiaomi":
                openMiuiPermissionEditor();
                break;
            default:
                openAppDetailsSettings();
                break;
        }
    }

    /**
     * 华为
     */
    private void openHuaweiPermissionManager() {
        try {
            // The intent's action is the package name, and the explicit component set below picks
            // the activity. This is the only opener that adds FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent(appPackageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1634));
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }

    /**
     * vivo
     */
    private void openVivoIcaller() {
        // This opens the launcher activity of a fixed package rather than a per-app permission
        // page. If that package is not installed, nothing happens.
        launchPackageMainActivity("com.bairenkeji.icaller");
    }

    /**
     * 索尼
     */
    private void openSonyCta() {
        try {
            Intent intent = new Intent(appPackageName);
            ComponentName comp = new ComponentName("com.sonymobile.cta",
                    "com.sonymobile.cta.SomcCTAMainActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1634));
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }

    /**
     * 魅族
     */
    private void openMeizuSafeCenter() {
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", appPackageName);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }

    /**
     * 小米
     */
    private void openMiuiPermissionEditor() {
        // The version name picks the editor. V6 and V7 use AppPermissionsEditorActivity, and V8 to
        // V10 use PermissionsEditorActivity. Any other value, including null when the property
        // can't be read, goes to the standard details screen.
        String rom = readMiuiVersionName();
        WBLogger.d("goMiaoMiMainager --- rom : " + rom);
        Intent intent = new Intent();
        if ("V6".equals(rom) || "V7".equals(rom)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", appPackageName);
        } else if ("V8".equals(rom) || "V9".equals(rom) || "V10".equals(rom)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", appPackageName);
        } else {
            openAppDetailsSettings();
            return;
        }
        // This start is outside any try block, so an exception from it reaches the caller of
        // jumpToPermissionPage.
        context.startActivity(intent);
    }

    /**
     * 获取 MIUI 版本号
     */
    private static String readMiuiVersionName() {
        BufferedReader localBufferedReader = null;
        try {
            // This runs getprop as a child process and returns only the first line of its output.
            // readLine gives null if the process printed nothing.
            Process ppGetProp = Runtime.getRuntime().exec(new StringBuilder().append("getprop ").append("ro.miui.ui.version.name").toString());
            localBufferedReader = new BufferedReader(new InputStreamReader(ppGetProp.getInputStream()), 1024);
            String romVersion = localBufferedReader.readLine();
            localBufferedReader.close();
            return romVersion;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * LG
     */
    private void openAccessLockSettings() {
        try {
            // It targets a nested activity class inside the system settings package.
            Intent intent = new Intent(appPackageName);
            ComponentName comp = new ComponentName("com.android.settings",
                    "com.android.settings.Settings$AccessLockSummaryActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1634));
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }

    /**
     * oppo，跳转到安全中心主页
     */
    private void openOppoSafeCenter() {
        // This takes the same fixed-package launcher path as the vivo case, so nothing happens if
        // the package is absent.
        launchPackageMainActivity("com.coloros.safecenter");
    }

    /**
     * 跳到自带的设置界面
     */
    private void openFallbackSettings() {
        // It does exactly what the default branch does.
        openAppDetailsSettings();
    }

    /**
     * 跳到应用设置界面
     */
    private void openAppDetailsSettings() {

        // This is the platform action for an app's details screen, and the package: URI built from
        // getPackageName names this app. A failure here is only logged, which makes this the last
        // fallback.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the launcher activity of the named package. It returns silently when getPackageInfo
     * can't find the package. Otherwise it queries MAIN/LAUNCHER activities limited to that
     * package, takes the first result and starts it by explicit component. A failed start falls
     * back to the details screen.
     */
    private void launchPackageMainActivity(String packagename) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null)
            return;

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pi.packageName);

        PackageManager pManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pManager.queryIntentActivities(intent, 0);
        WBLogger.d("PermissionPageManager", ("resolveinfoList" + resolveInfoList.size()));
        ResolveInfo resolveinfo = resolveInfoList.iterator().next();
        if (resolveinfo != null) {
            String mpackagename = resolveinfo.activityInfo.packageName;
            String mlaucherClassName = resolveinfo.activityInfo.name;
            Intent launchintent = new Intent(Intent.ACTION_MAIN);
            launchintent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(mpackagename, mlaucherClassName);
            launchintent.setComponent(cn);
            try {
                context.startActivity(launchintent);
            } catch (Exception e) {
                openAppDetailsSettings();
                e.printStackTrace();
            }
        }


    }
}
