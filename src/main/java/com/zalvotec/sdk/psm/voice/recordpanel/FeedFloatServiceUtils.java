package com.zalvotec.sdk.psm.voice.recordpanel;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Tells whether a service of this app is running, above all the feed's floating voice player
 * service.
 */
public class FeedFloatServiceUtils {

    /** Class name of the feed's floating voice player service. */
    public static final String FLOAT_SERVICE_NAME = "com.zalvotec.who.feed.widget.floatview.service.FeedVoiceService";
    public static final String FLOAT_SERVICE = FLOAT_SERVICE_NAME;
    public static final String FEED_FLOAT_SERVICE = FLOAT_SERVICE_NAME;
    public static final String SERVICE_NAME = FLOAT_SERVICE_NAME;

    private FeedFloatServiceUtils() {
    }

    /** Whether a service with the class name runs in this app. */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        if (context == null || TextUtils.isEmpty(serviceClassName)) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
