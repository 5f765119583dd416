/*
 * Process-wide static store for platform app details, the user's access token and id, function
 * lists and the last ping result. Optional listeners are notified when the function list or ping
 * result is set. reset returns every field to null or 0 and drops both listeners.
 */
package com.zalvotec.sdk.http;

public class WBOpenPlatformHttp {

    public interface OnPingListener {
        void onPingResult(int result);
    }

    public interface OnFunctionListListener {
        void onFunctionListReceived(String[] functionList);
    }

    private static String appId;
    private static String accessToken;
    private static String appName;
    private static String appVersion;
    private static String userId;
    /**
     * Arrays are kept as the references passed to setPlatformInfo, so later changes to the
     * caller's array show through the getters.
     */
    private static String[] functionNames;
    private static String[] functionList;
    private static int pingResult;

    private static OnPingListener pingListener;
    private static OnFunctionListListener functionListListener;

    public synchronized static void reset() {
        appId = null;
        accessToken = null;
        appName = null;
        appVersion = null;
        userId = null;
        functionNames = null;
        functionList = null;
        pingResult = 0;

        pingListener = null;
        functionListListener = null;
    }

    public synchronized static String getAppId() {
        return appId;
    }

    public synchronized static String getAccessToken() {
        return accessToken;
    }

    public synchronized static void setAccessToken(final String token) {
        accessToken = token;
    }

    public synchronized static String getAppName() {
        return appName;
    }

    public synchronized static String getAppVersion() {
        return appVersion;
    }

    public synchronized static String getUserId() {
        return userId;
    }

    public synchronized static void setUserId(final String uid) {
        userId = uid;
    }

    public synchronized static String[] getFunctionNames() {
        return functionNames;
    }

    public static String[] getFunctionList() {
        return functionList;
    }

    public static int getPingResult() {
        return pingResult;
    }

    public synchronized static void setPlatformInfo(String appid, String appname, String appVersion, String[] functionNames, String[] functionList) {
        WBOpenPlatformHttp.appId = appid;
        WBOpenPlatformHttp.appName = appname;
        WBOpenPlatformHttp.appVersion = appVersion;
        WBOpenPlatformHttp.functionNames = functionNames;
        WBOpenPlatformHttp.functionList = functionList;

        // The listener runs while the class lock is held and receives only functionList. It is
        // called on every setPlatformInfo call, including when that list is null.
        if (functionListListener != null) {
            functionListListener.onFunctionListReceived(functionList);
        }
    }

    /**
     * A listener set after setPlatformInfo is not called for values already stored; those must be
     * read through getFunctionList.
     */
    public static void setOnFunctionListListener(OnFunctionListListener listener) {
        functionListListener = listener;
    }

    public static void setOnPingListener(OnPingListener listener) {
        pingListener = listener;
    }

    public static void setPingResult(int result) {
        pingResult = result;

        // Reads the listener once into a local, so a concurrent reset or setOnPingListener(null)
        // between the check and the call cannot cause a NullPointerException.
        OnPingListener listener = pingListener;
        if(listener != null) {
            listener.onPingResult(result);
        }
    }
}
