/*
 * Forwards log calls to com.zalvotec.sdk.log.WBLogWarehouse through reflection, so the logging
 * backend is optional at runtime. The static initializer looks up its invokeMethod(String,
 * Object[]) and getPolicyArray() once. Every logging entry point then goes through invokeLog or
 * the five-argument logCustom, which return silently when the lookup failed. Both are static
 * synchronized, so they share the class lock, which lets them reuse the two static argument arrays
 * instead of allocating one per call.
 */
package com.zalvotec.sdk.log.helper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射调用 WBLogWarehouse 来打印日志，WBLogWarehouse 不存在时不做任何事
 */
@Keep
public class WBLoggerHelper {
    public static final int CLIENT_TYPE_ANDROID = 2;
    public static final int CLIENT_TYPE_COCOS = 3;
    public static final int CLIENT_TYPE_WEEX = 4;
    public static final int CLIENT_TYPE_H5 = 5;
    /**
     * Null when the backend class or its invokeMethod could not be found; isWBLoggerExists tests
     * exactly this.
     */
    private static final Method method;
    /**
     * These argument buffers are overwritten on every call, so they may only be touched while
     * holding the class lock taken by invokeLog and logCustom.
     */
    private static final Object[] logTempArray = new Object[1];
    private static final Object[] logCustomTempArray = new Object[5];
    /**
     * Policy objects from the backend, picked by index through logCustom's level mapping; null if
     * the lookup threw.
     */
    private static final Object[] policyArray;

    static {
        // Locals let the static finals be assigned exactly once after the try, whether the lookup
        // succeeds or fails.
        Method method1 = null;
        Object[] policyArray1 = null;
        try {
            Class<?> clazz = Class.forName("com.zalvotec.sdk.log.WBLogWarehouse");//这里看 WBLogWarehouse 此类是否存在
            method1 = clazz.getMethod("invokeMethod", String.class, Object[].class);

            Method method2 = clazz.getMethod("getPolicyArray");
            policyArray1 = (Object[]) method2.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        method = method1;
        policyArray = policyArray1;
    }

    public static void d(@NonNull String msg) {
        d(null, msg);
    }

    public static void d(@Nullable String tag, @NonNull String msg) {
        invokeLog("d", tag, msg);
    }

    public static void e(@NonNull String msg) {
        e(null, msg);
    }

    public static void e(@Nullable String tag, @NonNull String msg) {
        invokeLog("e", tag, msg);
    }

    public static void i(@NonNull String msg) {
        i(null, msg);
    }

    public static void i(@Nullable String tag, @NonNull String msg) {
        invokeLog("i", tag, msg);
    }

    private static synchronized void invokeLog(@NonNull String levelStr, @Nullable String tag, @Nullable String msg) {
        if (!isWBLoggerExists()) return;
        try {
            // With a tag, the backend first gets a separate "tag" call and then the level call, so
            // the tag is set before the message; without one only the level call is made.
            if (tag != null) {
                logTempArray[0] = tag;
                // The array is passed as the single Object[] parameter of invokeMethod, not spread
                // into separate arguments.
                method.invoke(null, "tag", logTempArray);
            }

            // The same one-slot array now carries the message, replacing the tag just sent.
            logTempArray[0] = msg;
            method.invoke(null, levelStr, logTempArray);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static boolean isWBLoggerExists() {
        return method != null;
    }

    public static void json(@Nullable String json) {
        json(null, json);
    }

    public static void json(@Nullable String tag, @Nullable String json) {
        invokeLog("json", tag, json);
    }

    /**
     * 使用自定义的策略
     *
     * @param clientType 2-安卓，3-Cocos, 4-Weex, 5-h5
     * @param strategyId 使用的策略 ID
     * @param json       日志信息
     */
    public static void logCustom(int clientType, @NonNull String strategyId, @Nullable String json) {
        // Passes a null tag; the four-argument overload then supplies the default level 100.
        logCustom(clientType, strategyId, null, json);
    }

    /**
     * 使用自定义的策略
     *
     * @param clientType 2-安卓，3-Cocos, 4-Weex, 5-h5
     * @param strategyId 使用的策略 ID
     * @param json       日志信息
     * @param level      日志等级
     */
    public static void logCustom(int clientType, @NonNull String strategyId, @Nullable String json, int level) {
        logCustom(clientType, strategyId, null, json, level);
    }

    /**
     * 使用自定义的策略，此重载不会传递 tag
     *
     * @param clientType 2-安卓，3-Cocos, 4-Weex, 5-h5
     * @param strategyId 使用的策略 ID
     * @param tag        日志 tag
     * @param json       日志信息
     */
    public static void logCustom(int clientType, @NonNull String strategyId, @Nullable String tag, @Nullable String json) {
        logCustom(clientType, strategyId, null, json, 100);
    }

    /**
     * 使用自定义的策略
     *
     * @param clientType 2-安卓，3-Cocos, 4-Weex, 5-h5
     * @param strategyId 使用的策略 ID
     * @param tag        日志 tag
     * @param json       日志信息
     * @param level      日志等级（-1、0、10、50、90、100）
     */
    public static synchronized void logCustom(int clientType, @NonNull String strategyId, @Nullable String tag, @Nullable String json, int level) {
        if (!isWBLoggerExists()) return;

        // Slots 0 to 3 hold clientType, strategyId, tag and json in that order; slot 4 receives
        // the policy below.
        logCustomTempArray[0] = clientType;
        logCustomTempArray[1] = strategyId;
        logCustomTempArray[2] = tag;
        logCustomTempArray[3] = json;

        Object policy = null;
        // Level maps to policy index: 100 to 0, 90 to 1, 50 to 2, 10 to 3, 0 to 4, -1 to 5. Level
        // 50 sends policyArray[2]; any other level, such as 20, sends a null policy.
        switch (level) {
            case 100:
                policy = policyArray[0];
                break;
            case 90:
                policy = policyArray[1];
                break;
            case 50:
                policy = policyArray[2];
                break;
            case 10:
                policy = policyArray[3];
                break;
            case 0:
                policy = policyArray[4];
                break;
            case -1:
                policy = policyArray[5];
                break;
        }
        logCustomTempArray[4] = policy;

        try {
            method.invoke(null, "logCustom", logCustomTempArray);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void v(@NonNull String msg) {
        v(null, msg);
    }

    public static void v(@Nullable String tag, @NonNull String msg) {
        invokeLog("v", tag, msg);
    }

    public static void w(@NonNull String msg) {
        w(null, msg);
    }

    public static void w(@Nullable String tag, @NonNull String msg) {
        invokeLog("w", tag, msg);
    }

    public static void xml(@Nullable String xml) {
        xml(null, xml);
    }

    public static void xml(@Nullable String tag, @Nullable String xml) {
        invokeLog("xml", tag, xml);
    }
}
