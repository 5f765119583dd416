/*
 * Logging contract with two overloads per level, verbose through error, one of which also takes a
 * Throwable. Each method returns an int, so an implementation can pass back the platform logger's
 * result.
 */
package com.zalvotec.sdk.widget.imagepreview.photoview2.log;

public interface WBLogger {

    /**
     * Implementations may route these calls anywhere; WBLogManager hands out whichever
     * implementation is currently installed.
     */
    int verbose(String tag, String msg);

    int verbose(String tag, String msg, Throwable tr);

    int debug(String tag, String msg);

    int debug(String tag, String msg, Throwable tr);

    int info(String tag, String msg);

    int info(String tag, String msg, Throwable tr);

    int warn(String tag, String msg);

    int warn(String tag, String msg, Throwable tr);

    int error(String tag, String msg);

    int error(String tag, String msg, Throwable tr);
}
