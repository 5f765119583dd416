// Stand-in for Weex (org.apache.weex:sdk, not served here; no JS engine or renderer on the JVM): the environment a page sees (os, device, app), filled from Build and the app context.
package com.taobao.weex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

public class WXEnvironment {

    public static final String OS = "android";
    public static final String WXSDK_VERSION = "0.0.0-standin";

    static volatile Context sApplication;

    public static Map<String, String> getConfig() {
        Map<String, String> configs = new HashMap<>();
        configs.put("os", OS);
        configs.put("osVersion", Build.VERSION.RELEASE);
        configs.put("deviceModel", Build.MODEL);
        configs.put("weexVersion", WXSDK_VERSION);
        Context app = sApplication;
        if (app != null) {
            configs.put("appName", app.getPackageName());
            try {
                PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
                configs.put("appVersion", info.versionName);
            } catch (Exception e) {
                configs.put("appVersion", "");
            }
            DisplayMetrics metrics = app.getResources().getDisplayMetrics();
            configs.put("deviceWidth", String.valueOf(metrics.widthPixels));
            configs.put("deviceHeight", String.valueOf(metrics.heightPixels));
            configs.put("scale", String.valueOf(metrics.density));
        }
        return configs;
    }
}
