package com.zalvotec.sdk.psm.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Checks of the permissions granted in system settings (drawing over other apps, notifications)
 * and the settings screens where the user grants them.
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    /** Whether the app may draw over other apps (floating windows). */
    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasOverlayPermission(Context context) {
        return canDrawOverlays(context);
    }

    public static boolean hasFloatWindowPermission(Context context) {
        return canDrawOverlays(context);
    }

    /** The in-app alert (floating banner) needs the overlay permission. */
    public static boolean isAlertPermissionGranted(Context context) {
        return canDrawOverlays(context);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the overlay permission screen of this app. */
    public static void requestOverlayPermission(Context context) {
        start(context, overlayIntent(context));
    }

    public static void requestOverlayPermissionForResult(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(overlayIntent(activity), requestCode);
        } catch (ActivityNotFoundException e) {
            openAppDetailSettings(activity);
        }
    }

    public static void openAlertPermissionSettings(Context context) {
        requestOverlayPermission(context);
    }

    /** The permission screen of the app (the overlay one, where the floating window is granted). */
    public static void openPermissionSettings(Context context) {
        requestOverlayPermission(context);
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        start(context, intent);
    }

    public static void openAppDetailSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        startActivity(context, intent);
    }

    private static Intent overlayIntent(Context context) {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
    }

    /** Starts the screen, or the app details screen when this system has none. */
    private static void start(Context context, Intent intent) {
        try {
            startActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            openAppDetailSettings(context);
        }
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
