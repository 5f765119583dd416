package com.zalvotec.who.feed.widget.floatview.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Floating-window permission and voice playback checks for the feed's floating voice player.
 */
public class RomUtils {

    /**
     * Told when the user comes back from the permission settings page.
     */
    public interface OnSuspensionPermissionListener {
        void onPermissionResult();
    }

    /**
     * Whether the app may draw over other apps. Before Android 6 the permission is granted at
     * install.
     */
    public static boolean checkFloatPermission(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system page that grants the floating-window permission; the listener is told when
     * the activity resumes again. When the permission is already granted, it is told at once.
     */
    public static void applyFloatPermission(final Activity activity, final OnSuspensionPermissionListener listener) {
        if (activity == null) {
            return;
        }
        if (checkFloatPermission(activity)) {
            if (listener != null) {
                listener.onPermissionResult();
            }
            return;
        }
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean left;

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    left = true;
                }
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity && left) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    if (listener != null) {
                        listener.onPermissionResult();
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * Voice playback is held back while the phone is in a call or a voice chat.
     */
    public static boolean isVoicePlayRestricted(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        int mode = audioManager.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }
}
