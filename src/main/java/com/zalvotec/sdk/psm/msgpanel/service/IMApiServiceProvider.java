/*
 * Hands out the IMApiService implementation obtained through the shared WBHttp instance's
 * getLazyService.
 */
package com.zalvotec.sdk.psm.msgpanel.service;

import com.zalvotec.sdk.http.WBHttp;

public class IMApiServiceProvider {

    public static IMApiService getApiService() {
        return WBHttp.getInstance().getLazyService(IMApiService.class);
    }

}
