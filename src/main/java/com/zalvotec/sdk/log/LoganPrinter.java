/*
 * Sends each log line from the logger library to two outputs. Logcat output comes from
 * AndroidLogAdapter and runs only when the shared WBLogger.isDebuggable flag is set. Logan file
 * output runs when a flag fixed at construction is set. The two checks are independent, so a call
 * can reach both outputs, either one, or neither.
 */
package com.zalvotec.sdk.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.logan.Logan;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.PrettyFormatStrategy;

class LoganPrinter extends AndroidLogAdapter {

    private final boolean loganEnabled;

    LoganPrinter(boolean prettyLog, boolean loganEnabled) {
        // In pretty mode the format shows one stack method with no offset; otherwise the library's
        // default pretty strategy is used.
        super(prettyLog ? PrettyFormatStrategy.newBuilder().methodCount(1).methodOffset(0).logStrategy(null).build() : PrettyFormatStrategy.newBuilder().build());
        this.loganEnabled = loganEnabled;
    }

    @Override
    public void log(int priority, @Nullable String tag, @NonNull String message) {
        // logcat output only in debug mode; Logan file output when enabled
        if (WBLogger.isDebuggable) {
            super.log(priority, tag, message);
        }
        if (loganEnabled) {
            // The priority is passed as the Logan type, and tag and message are wrapped as
            // "[tag]:[message] "; a null tag prints as "null".
            Logan.w("[" + tag + "]:[" + message + "] ", priority);
        }
    }
}
