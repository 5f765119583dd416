/*
 * Fixed build values returned as literals: app, project and push ids, build type, channel, flavor
 * and version data. isDebug is a separate mutable flag, and isDebugBuild returns false regardless
 * of it.
 */
package com.zalvotec.sdk.core.base;

public final class WBBuildConfig {

    public static boolean isDebug;

    public static String getAppId() {
        return "20021";
    }

    public static String getPackageName() {
        return "com.ahafriends.toki";
    }

    public static String getProjectId() {
        return "100426";
    }

    public static String getPushAppId() {
        return "PUSH_APP_ID";
    }

    /**
     * The WeChat open-platform app id the WeChat sign-in is made for.
     */
    public static String getWeChatAppId() {
        return "WECHAT_APP_ID";
    }

    public static String getBuildType() {
        return "release";
    }

    public static String getChannel() {
        return "4";
    }

    public static boolean isDebugBuild() {
        return false;
    }

    public static String getFlavor() {
        return "twToki";
    }

    /**
     * The version code is an int literal, and getProjectId returns the same digits as a string.
     */
    public static int getVersionCode() {
        return 100426;
    }

    public static String getVersionName() {
        return "4.2.6";
    }

}
