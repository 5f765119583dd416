/*
 * Hands out the app's ApiService, fetched lazily from the shared WBHttp instance on each call.
 */
package com.zalvotec.protocol.network.service;

import com.zalvotec.sdk.http.WBHttp;

/**
 * @description: 主要app 业务相关
 */
public class AppApiServiceProvider {

    public static ApiService getApiService() {
        return WBHttp.getInstance().getLazyService(ApiService.class);
    }
}
