/*
 * Lazily creates one Gson shared by the network module. Double-checked locking on the volatile
 * field builds it at most once across threads.
 */
package com.zalvotec.sdk.http.manager;

import com.google.gson.Gson;

/**
 * Description: 网络模块共用的 Gson，用于请求参数转 json 与响应解析。
 */
public class HttpGson {

    private static volatile Gson gson;

    private HttpGson() {
    }

    public static Gson getGson() {
        if (gson == null) {
            synchronized (HttpGson.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }
}
