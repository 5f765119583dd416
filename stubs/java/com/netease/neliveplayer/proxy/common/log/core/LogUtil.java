// Stand-in for the NetEase live player (com.netease.nimlib:neliveplayer, not served here; its decoder is native): the SDK's log, to logcat.
package com.netease.neliveplayer.proxy.common.log.core;

import android.util.Log;

public class LogUtil {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
