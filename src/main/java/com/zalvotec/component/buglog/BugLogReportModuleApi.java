package com.zalvotec.component.buglog;

/**
 * Logging sink keyed by the caller's simple class name; recordException reports a throwable
 * rather than adding a log line.
 */
public interface BugLogReportModuleApi {
    void logError(String classSimpleName, String message);

    void logDebug(String classSimpleName, String message);

    void logInfo(String classSimpleName, String message);

    void logErrorWithThrowable(String classSimpleName, String message, Throwable throwable);

    void logWarnWithThrowable(String classSimpleName, String message, Throwable throwable);

    void logWarn(String classSimpleName, String message);

    void recordException(Throwable exception);
}
