/*
 * Default WBLogger that forwards each call unchanged to the matching android.util.Log method and
 * returns that method's int result. verbose maps to Log.v, debug to Log.d, info to Log.i, warn to
 * Log.w and error to Log.e. Tag, message and throwable pass through without filtering or
 * formatting, so tag length rules and level visibility are those of Logcat.
 */
package com.zalvotec.sdk.widget.imagepreview.photoview2.log;

import android.util.Log;

public class WBLoggerDefault implements WBLogger {
    /**
     * Public no-argument constructor, which WBLogManager uses to build its initial logger.
     */
    public WBLoggerDefault() {
    }

    @Override
    public int verbose(String tag, String msg) {
        return Log.v(tag, msg);
    }

    @Override
    public int verbose(String tag, String msg, Throwable tr) {
        return Log.v(tag, msg, tr);
    }

    @Override
    public int debug(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int debug(String tag, String msg, Throwable tr) {
        return Log.d(tag, msg, tr);
    }

    @Override
    public int info(String tag, String msg) {
        return Log.i(tag, msg);
    }

    @Override
    public int info(String tag, String msg, Throwable tr) {
        return Log.i(tag, msg, tr);
    }

    @Override
    public int warn(String tag, String msg) {
        return Log.w(tag, msg);
    }

    @Override
    public int warn(String tag, String msg, Throwable tr) {
        return Log.w(tag, msg, tr);
    }

    @Override
    public int error(String tag, String msg) {
        return Log.e(tag, msg);
    }

    @Override
    public int error(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }
}
