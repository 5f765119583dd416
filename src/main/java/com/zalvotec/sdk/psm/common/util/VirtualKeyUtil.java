/*
 * Detection reads a framework boolean resource by name. Hiding ORs immersive-sticky flags into the
 * decor view's current system UI flags, so flags set earlier are kept.
 */
package com.zalvotec.sdk.psm.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

/**
 * Hides the on-screen navigation keys (immersive, they come back with a swipe from the edge).
 */
public class VirtualKeyUtil {

    private VirtualKeyUtil() {
    }

    /** Whether the device has on-screen navigation keys. */
    public static boolean hasVirtualKey(Activity activity) {
        Resources resources = activity.getResources();
        // Looked up by name in the android package; a missing resource gives id 0, which counts as
        // no on-screen keys.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    public static boolean hasVirtualKeys(Activity activity) {
        return hasVirtualKey(activity);
    }

    public static void hideVirtualKey(Activity activity) {
        hideVirtualKey(activity.getWindow().getDecorView());
    }

    public static void hideVirtualKeys(Activity activity) {
        hideVirtualKey(activity);
    }

    public static void hideVirtualKey(View decorView) {
        if (decorView == null) {
            return;
        }
        // LAYOUT_HIDE_NAVIGATION lays content out as if the bar were already hidden, so the
        // content does not shift when the keys appear after a swipe.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
