/*
 * Holds the CurrentPlayStatus module name and a method that only writes a debug log line.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import timber.log.Timber;

public class CurrentPlayStatusModule {
    public static final String moduleName = "CurrentPlayStatus";

    public static void logNotImplemented() {
        Timber.d("CurrentPlayStatus 未完成的功能");
    }
}
