/*
 * One shared instance watches the device's tilt and switches the attached activity between sensor
 * landscape and fixed portrait. start attaches an activity and enables the listener,
 * setRotateEnabled(true) lets sensor readings act, and stop detaches; toggleOrientation works
 * without that flag but still needs a started activity. The landscape flag mirrors the last
 * orientation requested.
 */
package com.zalvotec.who.feed.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

/**
 * Turns the video page with the device: while started and enabled, the sensor's orientation
 * (portrait or landscape) is applied to the activity. toggleOrientation switches by hand.
 */
public class ScreenRotateUtil {

    private static ScreenRotateUtil instance;

    private final OrientationEventListener orientationListener;
    private WeakReference<Activity> activityRef;
    private boolean rotateEnabled;
    private boolean landscape;

    private ScreenRotateUtil(Context context) {
        orientationListener = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Sensor readings do nothing until setRotateEnabled(true); ORIENTATION_UNKNOWN
                // arrives when the device lies flat.
                if (!rotateEnabled || orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Near 90 or 270 degrees the device is held sideways; near 0 or 180 upright.
                if ((orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300)) {
                    // Example: 95 degrees selects landscape and 180 selects portrait, while 45 or
                    // 130 matches no band and leaves the orientation alone, so a diagonal grip
                    // does not flip the screen back and forth.
                    applyOrientation(true);
                } else if (orientation < 30 || orientation > 330 || (orientation > 150 && orientation < 210)) {
                    applyOrientation(false);
                }
            }
        };
    }

    /**
     * The first caller's context builds the listener; contexts passed on later calls are ignored.
     */
    public static ScreenRotateUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenRotateUtil.class) {
                if (instance == null) {
                    instance = new ScreenRotateUtil(context);
                }
            }
        }
        return instance;
    }

    public void start(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // landscape starts from what the activity already requested, so applyOrientation skips a
        // change that is already in place.
        landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        // Without an orientation sensor the listener stays off and only toggleOrientation turns
        // the screen.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    public void stop() {
        orientationListener.disable();
        // With no activity, later sensor events and toggles do nothing.
        activityRef = null;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public void toggleOrientation() {
        applyOrientation(!landscape);
    }

    private void applyOrientation(boolean toLandscape) {
        Activity activity = activityRef == null ? null : activityRef.get();
        // Skipping an unchanged target keeps every sensor event from calling
        // setRequestedOrientation again.
        if (activity == null || landscape == toLandscape) {
            return;
        }
        landscape = toLandscape;
        // Landscape follows the sensor so either sideways direction works; portrait is fixed.
        activity.setRequestedOrientation(toLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
