/*
 * Turns each log call into one text line, made of a level letter, the caller's name and the
 * message, and appends it to the Crashlytics log buffer. recordException is the only method that
 * sends a throwable, as a non-fatal report. No state is kept: each call fetches the Crashlytics
 * singleton again.
 */
package com.zalvotec.component.buglog;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sends every log call to Crashlytics as a text line; only recordException records an exception.
 */
public class FireBaseBugLog implements BugLogReportModuleApi {

    /**
     * Builds "<letter>/<class>:<message>". For example, WARN with class "Foo" and message "bar"
     * gives "W/Foo:bar". An empty or null class name drops both the name and the colon, and an
     * empty message leaves only the prefix.
     */
    private String formatMessage(int level, String classSimpleName, String message) {
        StringBuilder sb = new StringBuilder();
        switch (level) {
            // default is placed before DEBUG, so any other level, such as VERBOSE or ASSERT, falls
            // through to the "D/" prefix.
            default:
            case Log.DEBUG:
                sb.append("D/");
                break;
            case Log.INFO:
                sb.append("I/");
                break;
            case Log.WARN:
                sb.append("W/");
                break;
            case Log.ERROR:
                sb.append("E/");
                break;
        }
        if (!TextUtils.isEmpty(classSimpleName)) {
            sb.append(classSimpleName).append(":");
        }
        if (!TextUtils.isEmpty(message)) {
            sb.append(message);
        }
        return sb.toString();
    }


    /**
     * A null throwable yields an empty string, so it adds nothing to the line.
     */
    private String formatThrowable(Throwable throwable) {
        return throwable == null ? "" : "[" + throwable.toString() + "]";
    }

    @Override
    public void logError(String classSimpleName, String message) {
        FirebaseCrashlytics.getInstance().log(this.formatMessage(Log.ERROR, classSimpleName, message));
    }

    @Override
    public void logDebug(String classSimpleName, String message) {
        FirebaseCrashlytics.getInstance().log(this.formatMessage(Log.DEBUG, classSimpleName, message));
    }

    @Override
    public void logInfo(String classSimpleName, String message) {
        FirebaseCrashlytics.getInstance().log(this.formatMessage(Log.INFO, classSimpleName, message));
    }

    @Override
    public void logErrorWithThrowable(String classSimpleName, String message, Throwable throwable) {
        // The message and the bracketed throwable are joined before formatting, so a null message
        // becomes the text "null". For example, null with a bare IOException gives
        // "E/Foo:null[java.io.IOException]".
        FirebaseCrashlytics.getInstance().log(this.formatMessage(Log.ERROR, classSimpleName, message + this.formatThrowable(throwable)));
    }

    @Override
    public void logWarnWithThrowable(String classSimpleName, String message, Throwable throwable) {
        FirebaseCrashlytics.getInstance().log(this.formatMessage(Log.WARN, classSimpleName, message + this.formatThrowable(throwable)));
    }

    @Override
    public void logWarn(String classSimpleName, String message) {
        FirebaseCrashlytics.getInstance().log(this.formatMessage(Log.WARN, classSimpleName, message));
    }

    @Override
    public void recordException(Throwable exception) {
        // A null exception is dropped here and never reaches Crashlytics.
        if (exception != null) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }
}
