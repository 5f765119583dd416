// Stand-in for OnePush (com.peng.one.push, not served here): its log, written to logcat under "OnePush"
// while debug is on.
package com.peng.one.push.log;

import android.util.Log;

public class OneLog {

    private static final String TAG = "OnePush";
    private static boolean debug = true;

    public static void debug(boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String message) {
        if (debug) {
            Log.i(TAG, message);
        }
    }

    public static void e(String message) {
        if (debug) {
            Log.e(TAG, message);
        }
    }
}
