package com.zalvotec.sdk.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.logan.Logan;
import com.orhanobut.logger.a_2;
import com.orhanobut.logger.e;
import com.orhanobut.logger.g;

class LoganPrinter extends a_2 {

    private final boolean loganEnabled;

    LoganPrinter(boolean prettyLog, boolean loganEnabled) {
        // prettyLog decides which of the two format objects is handed to the superclass.
        super(prettyLog ? g.c().a(1).d(0).b(null).c() : new e());
        this.loganEnabled = loganEnabled;
    }

    @Override
    public void a(int priority, @Nullable String tag, @NonNull String message) {
        // logcat output only in debug mode; Logan file output when enabled
        if (WBLogger.isDebuggable) {
            super.a(priority, tag, message);
        }
        if (loganEnabled) {
            // This runs whatever the debug flag is. A null tag appears as "[null]".
            Logan.j("[" + tag + "]:[" + message + "] ", priority);
        }
    }
}
