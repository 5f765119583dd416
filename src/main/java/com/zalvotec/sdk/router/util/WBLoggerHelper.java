/*
 * Forwards log calls by reflection to an invokeMethod(String, Object[]) found by class name, so
 * there is no compile-time reference to the logging class. If that class or its methods cannot be
 * found, logMethod stays null and each logging method returns at once, as isEnabled reports. Level
 * logs pass a method name and one argument through logWithLevel. Coded event logs pass five
 * arguments through logWithPolicy, the last being a policy object taken from the array the logger
 * supplies.
 */
package com.zalvotec.sdk.router.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * logger帮助类，通过反射解耦调用
 */
public class WBLoggerHelper {
    /**
     * These argument arrays are shared and refilled on every call, so the methods that fill them
     * are synchronized.
     */
    private static final Object[] singleArgs = new Object[1];
    /**
     * Slots in order: event code, end point, tag, payload and the policy object.
     */
    private static final Object[] customArgs = new Object[5];
    /**
     * Null when the reflective lookup failed; isEnabled uses it as the on/off switch.
     */
    private static final Method logMethod;
    public static final int levelVerbose = 2;
    public static final int levelDebug = 3;
    public static final int levelInfo = 4;
    public static final int levelWarn = 5;
    /**
     * Read once from getPolicyArray; logWithPolicy reads indices 0 to 4, with 0 for the highest
     * policy.
     */
    private static final Object[] policyArray;

    static {
        Class<?> loggerWarehouseClass;
        Method logMethod_ = null, getPolicyArray;
        Object[] policyArray_ = null;
        // Results go to locals first so each final field is assigned exactly once after the try,
        // whether or not a lookup throws.
        try {
            loggerWarehouseClass = Class.forName("com.zalvotec.sdk.log.WBLogWarehouse");
            logMethod_ = loggerWarehouseClass.getMethod("invokeMethod", String.class, Object[].class);
            getPolicyArray = loggerWarehouseClass.getMethod("getPolicyArray");
            // Invoking with a null receiver works only when getPolicyArray is static.
            policyArray_ = (Object[]) getPolicyArray.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        logMethod = logMethod_;
        policyArray = policyArray_;
    }

    /**
     * A null tag means no separate tag call is made.
     */
    public static void debug(@NonNull String message) {
        debugTagged(null, message);
    }

    public static void debugTagged(@Nullable String tag, @NonNull String message) {
        logWithLevel("d", tag, message);
    }

    public static void error(@NonNull String message) {
        errorTagged(null, message);
    }

    public static void errorTagged(@Nullable String tag, @NonNull String message) {
        logWithLevel("e", tag, message);
    }

    public static void info(@NonNull String message) {
        infoTagged(null, message);
    }

    public static void infoTagged(@Nullable String tag, @NonNull String message) {
        logWithLevel("i", tag, message);
    }

    /**
     * method names the logger call, such as "d", "e", "json" or "xml". A non-null tag is sent
     * first through a "tag" call and the message follows, both reusing the one-slot array. Because
     * the method is synchronized on the class, another thread's log cannot run between the two
     * calls.
     */
    private static synchronized void logWithLevel(@NonNull String method, @Nullable String tag, @Nullable String message) {
        if (!isEnabled())
            return;
        try {
            if (tag != null) {
                WBLoggerHelper.singleArgs[0] = tag;
                WBLoggerHelper.logMethod.invoke(null, "tag", WBLoggerHelper.singleArgs);
            }
            WBLoggerHelper.singleArgs[0] = message;
            WBLoggerHelper.logMethod.invoke(null, method, WBLoggerHelper.singleArgs);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // An exception thrown inside the logger arrives wrapped in InvocationTargetException
            // and is only printed, so it does not reach the caller.
            e.printStackTrace();
        }
    }

    public static boolean isEnabled() {
        return WBLoggerHelper.logMethod != null;
    }

    public static void json(@Nullable String message) {
        jsonTagged(null, message);
    }

    public static void jsonTagged(@Nullable String tag, @Nullable String message) {
        logWithLevel("json", tag, message);
    }

    /**
     * next method for log, highest Policy
     * @param code event_code
     * @param endPoint 日志上传端
     * @param obj 上报实体
     */
    public static void logWithCode(int code, @NonNull String endPoint, @Nullable String obj) {
        logWithCodeTag(code, endPoint, null, obj);
    }

    /**
     * next method for log, define Policy
     * @param code event_code
     * @param endPoint 日志上传端
     * @param obj 上报实体
     * @param policy 0/10/50/90/100, Policy none/low/medium/high/highest
     */
    public static void logWithCodeLevel(int code, @NonNull String endPoint, @Nullable String obj, int policy) {
        logWithPolicy(code, endPoint, null, obj, policy);
    }

    /**
     * next method for log, highest Policy and tag
     * @param code event_code
     * @param endPoint 日志上传端
     * @param tag 日志的tag
     * @param obj 上报实体
     */
    public static void logWithCodeTag(int code, @NonNull String endPoint, @Nullable String tag, @Nullable String obj) {
        logWithPolicy(code, endPoint, tag, obj, Policy.highest);
    }

    /**
     * @param code event_code
     * @param endPoint 日志上传端
     * @param obj model
     * @param priority 日志优先级，参看Policy集合
     */
    public static synchronized void logWithPolicy(int code, @NonNull String endPoint, @Nullable String tag, @Nullable String obj, int priority) {
        if (!isEnabled())
            return;
        // The int code is boxed to Integer to fit the Object array.
        WBLoggerHelper.customArgs[0] = code;
        WBLoggerHelper.customArgs[1] = endPoint;
        WBLoggerHelper.customArgs[2] = tag;
        WBLoggerHelper.customArgs[3] = obj;
        Object policy = null;
        // Indices run in reverse: highest (100) picks policyArray[0] and none (0) picks
        // policyArray[4]. Any other value, such as 30, matches no case, so a null policy is passed
        // on.
        switch (priority) {
            case Policy.none:
                policy = WBLoggerHelper.policyArray[4];
                break;
            case Policy.low:
                policy = WBLoggerHelper.policyArray[3];
                break;
            case Policy.medium:
                policy = WBLoggerHelper.policyArray[2];
                break;
            case Policy.high:
                policy = WBLoggerHelper.policyArray[1];
                break;
            case Policy.highest:
                policy = WBLoggerHelper.policyArray[0];
                break;
        }
        WBLoggerHelper.customArgs[4] = policy;
        try {
            WBLoggerHelper.logMethod.invoke(null, "logCustom", WBLoggerHelper.customArgs);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only these five values match a case in logWithPolicy; a higher value selects a lower index
     * in policyArray.
     */
    public static class Policy {
        public static final int none = 0;
        public static final int low = 10;
        public static final int medium = 50;
        public static final int high = 90;
        public static final int highest = 100;
    }

    public static void verbose(@NonNull String message) {
        verboseTagged(null, message);
    }

    public static void verboseTagged(@Nullable String tag, @NonNull String message) {
        logWithLevel("v", tag, message);
    }

    public static void warn(@NonNull String message) {
        warnTagged(null, message);
    }

    public static void warnTagged(@Nullable String tag, @NonNull String message) {
        logWithLevel("w", tag, message);
    }

    public static void xml(@Nullable String message) {
        xmlTagged(null, message);
    }

    public static void xmlTagged(@Nullable String tag, @Nullable String message) {
        logWithLevel("xml", tag, message);
    }
}
