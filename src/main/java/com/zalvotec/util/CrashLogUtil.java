/*
 * Static facade that forwards crash-log calls to a bug-report module installed with setModuleApi.
 * Until that call, or after null is passed to it, every method returns without logging. The module
 * method each one uses is fixed: logError, logLifeCycle and logCallInfo all go to logWarn.
 */
package com.zalvotec.util;

import com.zalvotec.component.buglog.BugLogReportModuleApi;

import org.jetbrains.annotations.Nullable;

/**
 * import com.zalvotec.util.CrashLogUtil;
 * CrashLogUtil.logMessage("TAG", "你好啊");
 */
public class CrashLogUtil {
    /**
     * Null until setModuleApi runs; each logging method checks it before forwarding.
     */
    @Nullable
    private static BugLogReportModuleApi moduleApi;

    private CrashLogUtil() {
    }

    public static void logMessage(String tag, String message) {
        if (moduleApi != null) {
            moduleApi.logDebug(tag, message);
        }
    }

    public static void logInfo(String tag, String info) {
        if (moduleApi != null) {
            moduleApi.logInfo(tag, info);
        }
    }

    public static void logThrowable(String tag, String msg, Throwable tr) {
        if (moduleApi != null) {
            moduleApi.logErrorWithThrowable(tag, msg, tr);
        }
    }

    public static void logWarning(String tag, String info) {
        if (moduleApi != null) {
            moduleApi.logInfo(tag, info);
        }
    }

    /**
     * Replaces any earlier module; passing null turns logging off again.
     */
    public static void setModuleApi(BugLogReportModuleApi moduleApi) {
        CrashLogUtil.moduleApi = moduleApi;
    }

    public static void logLifeCycle(String lifeCycle) {
        if (moduleApi != null) {
            // Lifecycle messages always use the fixed tag lifeCycle.
            moduleApi.logWarn("lifeCycle", lifeCycle);
        }
    }

    public static void recordException(Throwable throwable) {
        if (moduleApi != null) {
            moduleApi.recordException(throwable);
        }
    }

    public static void logCallInfo(String callInfo) {
        if (moduleApi != null) {
            // Call info always uses the fixed tag recordCallInfo.
            moduleApi.logWarn("recordCallInfo", callInfo);
        }
    }

    public static void logError(String tag, String message) {
        if (moduleApi != null) {
            moduleApi.logWarn(tag, message);
        }
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable tr) {
        if (moduleApi != null) {
            moduleApi.logWarnWithThrowable(tag, msg, tr);
        }
    }
}
