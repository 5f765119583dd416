/*
 * Returns the HttpBaseApiService instance by calling getLazyService on the WBHttp singleton each
 * time.
 */
package com.zalvotec.sdk.core.base.service;

import com.zalvotec.sdk.http.WBHttp;

public class HttpBaseApiServiceProvider {

    public static HttpBaseApiService getApiService() {
        return WBHttp.getInstance().getLazyService(HttpBaseApiService.class);
    }
}
