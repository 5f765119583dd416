package com.zalvotec.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.likfe.logger.AndroidLogAdapter;
import com.likfe.logger.Logger;
import com.likfe.logger.PrettyFormatStrategy;

import org.jetbrains.annotations.NonNls;

/**
 * import com.zalvotec.util.DLog;
 * DLog.logDebug("你好啊");
 */
public class DLog {

    static {
        // Runs once, on first use of DLog, so the adapter is registered before any log call goes
        // through.
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.k()
                .e(true)
                .c(3)
                .d(1)
                .a();

        Logger.a(new AndroidLogAdapter(formatStrategy));
    }

    /**
     * Static methods only; no instances.
     */
    private DLog() {
    }

    public static void logObject(@Nullable @NonNls Object object) {
        Logger.c(object);
    }

    public static void logDebug(@NonNull @NonNls String message, @Nullable Object... args) {
        Logger.d(message, args);
    }

    public static void logInfo(@NonNull @NonNls String message, @Nullable Object... args) {
        // Uses the same call as logThrowable, with a null throwable.
        Logger.f(null, message, args);
    }

    public static void logThrowable(@Nullable Throwable t, @NonNull String message, @Nullable Object... args) {
        Logger.f(t, message, args);
    }

    public static void logWarning(@NonNull @NonNls String message, @Nullable Object... args) {
        Logger.g(message, args);
    }

    public static void logJson(@Nullable @NonNls String json) {
        Logger.h(json);
    }

    public static void logError(@NonNull @NonNls String message, @Nullable Object... args) {
        Logger.l(message, args);

    }

    public static void logWtf(@NonNull String message, @Nullable Object... args) {
        Logger.m(message, args);
    }

    public static void logVerbose(@NonNull @NonNls String message, @Nullable Object... args) {
        Logger.n(message, args);
    }

    public static void logXml(@Nullable @NonNls String xml) {
        Logger.o(xml);
    }
}
