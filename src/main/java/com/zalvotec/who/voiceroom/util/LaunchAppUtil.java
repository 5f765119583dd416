package com.zalvotec.who.voiceroom.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Opens another installed app by its package name.
 */
public class LaunchAppUtil {

    private LaunchAppUtil() {
    }

    /**
     * Starts the launcher activity of the package. Returns false when the package is empty, not
     * installed or has no launcher activity.
     */
    public static boolean launchApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
