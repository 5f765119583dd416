/*
 * Fetches A/B test configuration for the current user from the API, caches the JSON string in
 * UserInfoSPManager together with a fetch timestamp, and reads values from that cache by
 * slash-separated key paths. One lazily created instance is shared. refreshIfExpired decides
 * whether to request again, using the stored timestamp and an in-memory loaded flag that the
 * request callbacks set. getTestValue makes no network call, so it only sees what the last
 * successful request stored.
 */
package com.zalvotec.sdk.psm.abtest;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;

public class ABTest {
    /**
     * The holder class is initialized by the JVM on the first getInstance call, so the instance is
     * created lazily and only once.
     */
    private static class InstanceHolder{
        public static ABTest instance = new ABTest();
    }

    public static ABTest getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 重试次数
     */
    private static final int RETRY_COUNT = 10;

    /**
     * Starts false and returns to false after any failed request, so refreshIfExpired keeps
     * requesting regardless of the timestamp until one request succeeds in this process.
     */
    private boolean loaded;

    /**
     * 获取ab test 配置的间隔
     */
    private long refreshInterval = 600000;

    private void requestTests() {
        HttpBaseApiServiceProvider.getApiService().getGuideTestConfig(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable t) {
                        loaded = false;
                        WBLogger.e(t.getMessage());
                    }

                    @Override
                    protected void onFail(int errCode, String message, JsonElement data) {
                        loaded = false;
                        WBLogger.d(message);
                    }

                    @Override
                    protected void onSuccess(JsonElement result, String message) {
                        // 更新配置
                        loaded = true;
                        // The timestamp is written only on success, so a failure leaves the
                        // previous expiry time in place.
                        UserInfoSPManager.getInstance().setABTestInfoTime(System.currentTimeMillis());
                        UserInfoSPManager.getInstance().setABTestInfo(result.toString());
                    }
                });
    }

    public void refreshIfExpired() {
        // The interval is 600000 ms, or 10 minutes: data stored 11 minutes ago is refreshed, data
        // stored 5 minutes ago is kept unless nothing has loaded yet.
        if (System.currentTimeMillis() - UserInfoSPManager.getInstance().getABTestInfoTime() > refreshInterval || !loaded) {
            requestTests();
        }
    }

    /**
     * 获取当前映射的值
     */
    public String getTestValue(String key) {
        String result = UserInfoSPManager.getInstance().getABTestInfo();
        // A stored JSON null serializes as the text "null", which is treated the same as no data.
        if (TextUtils.isEmpty(result) || "null".equals(result)) {
            return null;
        }
        // A null or empty key returns the whole cached JSON string.
        if (key == null || key.length() == 0) {
            return result;
        }

        try {
            // Example: key "a/b" with cache {"a":{"b":"x"}} turns result into {"b":"x"} after the
            // first step and into "x" after the second.
            String[] keys = key.split("/");
            for (int i = 0; i < keys.length; i++) {
                // The current result is re-parsed on each step. If a middle segment yields a
                // non-object, or a key is missing so p is null, the exception is caught below and
                // null is returned.
                JsonObject o = new JsonParser().parse(result).getAsJsonObject();
                if (o != null) {
                    // An empty segment, such as the leading one in "/a" or the middle one in
                    // "a//b", returns null. A trailing "/" is dropped by split and does not
                    // trigger this.
                    if (TextUtils.isEmpty(keys[i])) {
                        return  null;
                    }

                    JsonElement p = o.get(keys[i]);
                    if (p instanceof JsonObject) {
                        result = WBGson.getGson().toJson(p);
                    } else {
                        result = p.getAsString();
                    }
                } else {
                    return null;
                }
            }

            // A final value that is the text "null" is also reported as null.
            if (result == null || TextUtils.equals(result, "null")) {
                return null;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
