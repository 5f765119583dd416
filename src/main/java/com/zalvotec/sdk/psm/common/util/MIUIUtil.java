/*
 * Static checks of device settings and build identity. Two methods read integer settings where any
 * nonzero value counts as on. The rest compare Build.MANUFACTURER or Build.MODEL against fixed
 * strings with case-sensitive TextUtils.equals.
 */
package com.zalvotec.sdk.psm.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.zalvotec.sdk.log.WBLogger;

public class MIUIUtil {
	private static String TAG = "com.zalvotec.sdk.psm.common.util.MIUIUtil";
	private static final int DEFAULT_INT = 0;
	private static final String NAVIGATION_GESTURE_KEY = "navigation_gesture_on";

	public static void setupSendPanel(final Activity activity, final View sendPanel) {
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static boolean isForceFullGestureNavBar(Context context) {
		// Settings.Global needs API 17, as the TargetApi annotation marks. A missing key reads as
		// 0, so the result is false.
		int value = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", DEFAULT_INT);
		return value != DEFAULT_INT;
	}
	public static boolean isNavigationGestureOn(Context context) {
		// Reads from Settings.Secure. A missing key reads as 0, so the result is false.
		int value = Settings.Secure.getInt(context.getContentResolver(), NAVIGATION_GESTURE_KEY, DEFAULT_INT);
		return value != DEFAULT_INT;

	}

	public static boolean isXiaomiDevice(){
		String mode = Build.MANUFACTURER;
		WBLogger.d("mode======" + mode + "++" + Build.MODEL);
		// Exact, case-sensitive match. A different capitalisation of the manufacturer string
		// returns false.
		return TextUtils.equals("Xiaomi", mode);
	}

	public static boolean isMi8Device(){
		return TextUtils.equals("MI 8", Build.MODEL);
	}

	public static boolean isOnePlusGm1900(){
		return TextUtils.equals("OnePlus", Build.MANUFACTURER) && TextUtils.equals("GM1900", Build.MODEL);
	}


	public static boolean isSmartisanOs105(){
		return TextUtils.equals("smartisan", Build.MANUFACTURER) && TextUtils.equals("OS105", Build.MODEL);
	}
}
