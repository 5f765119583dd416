/*
 * Thin static wrapper over the Logger library, which sends all output through one Android log
 * adapter added when the class is first loaded. Each method passes its message and format
 * arguments straight to the matching Logger level. logJson and logXml hand the text to Logger's
 * JSON and XML printers.
 */
package com.zalvotec.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import org.jetbrains.annotations.NonNls;

/**
 * import com.zalvotec.util.DLog;
 * DLog.logDebug("你好啊");
 */
public class DLog {

    static {
        // Each entry shows the thread name and up to three stack frames, skipping one extra frame
        // at the top of the stack.
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .methodCount(3)
                .methodOffset(1)
                .build();

        // A static initializer runs once per class load, so the adapter is added once even though
        // every method is static.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    }

    private DLog() {
    }

    public static void logObject(@Nullable @NonNls Object object) {
        Logger.d(object);
    }

    /**
     * The message is a format string that Logger fills from args.
     */
    public static void logDebug(@NonNull @NonNls String message, @Nullable Object... args) {
        Logger.d(message, args);
    }

    public static void logInfo(@NonNull @NonNls String message, @Nullable Object... args) {
        // Logged at info level.
        Logger.i(message, args);
    }

    public static void logThrowable(@Nullable Throwable t, @NonNull String message, @Nullable Object... args) {
        Logger.e(t, message, args);
    }

    public static void logWarning(@NonNull @NonNls String message, @Nullable Object... args) {
        Logger.w(message, args);
    }

    public static void logJson(@Nullable @NonNls String json) {
        Logger.json(json);
    }

    public static void logError(@NonNull @NonNls String message, @Nullable Object... args) {
        Logger.e(message, args);

    }

    public static void logWtf(@NonNull String message, @Nullable Object... args) {
        Logger.wtf(message, args);
    }

    public static void logVerbose(@NonNull @NonNls String message, @Nullable Object... args) {
        Logger.v(message, args);
    }

    public static void logXml(@Nullable @NonNls String xml) {
        Logger.xml(xml);
    }
}
