/*
 * Hands out the gift API built lazily by the shared HTTP client.
 */
package com.zalvotec.sdk.psm.gift.service;

import com.zalvotec.sdk.http.WBHttp;

public class GiftApiServiceProvider {
    public static GiftApiService getGiftApiService() {
        return WBHttp.getInstance().getLazyService(GiftApiService.class);
    }
}
