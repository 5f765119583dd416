/*
 * Holds a static map from an Activity to the platform currently logging in for it, keyed by
 * activity.toString(). WBSSOHandler.login clears the map and then registers only the Line, Google
 * and Facebook platforms.
 */
package com.zalvotec.sdk.psm.login;

import android.app.Activity;

import com.zalvotec.sdk.log.WBLogger;

import java.util.HashMap;

/**
 * 第三方登陆接口
 */
public class ThirdLoginAgent {
    private static HashMap<String, IPlatform> absPlatformHashMap = new HashMap<>();


    /**
     * 清空HashMap内存数据
     */
    public static void clear() {
        absPlatformHashMap.clear();
    }

    /**
     * 获取平台第三登录
     */
    public static IPlatform get(Activity activity) {
        // Returns null when nothing is registered for this activity or after clear.
        return absPlatformHashMap.get(activity.toString());
    }

    /**
     * 平台第三登录
     */
    public static void setAbsPlatform(Activity activity, IPlatform absPlatform) {
        // A null platform is not stored, and this includes a failed reflective creation in
        // WBSSOHandler.
        if (null == activity || null == absPlatform) {
            WBLogger.w("null == activity || null == platform");
            return;
        }
        absPlatformHashMap.put(activity.toString(), absPlatform);
    }
}
