/*
 * Holds the one process-wide WBLogger, which starts as the Logcat-backed default and can be
 * replaced at any time through setLogger.
 */
package com.zalvotec.sdk.widget.imagepreview.photoview2.log;

public final class WBLogManager {

    private static WBLogger logger = new WBLoggerDefault();

    public static void setLogger(WBLogger logger) {
        WBLogManager.logger = logger;
    }

    public static WBLogger getLogger() {
        return logger;
    }
}
