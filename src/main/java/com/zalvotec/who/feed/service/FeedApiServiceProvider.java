/*
 * Hands out a FeedApiService obtained from the shared WBHttp instance whenever createService is
 * called.
 */
package com.zalvotec.who.feed.service;

import com.zalvotec.sdk.http.WBHttp;

public class FeedApiServiceProvider {
    public static FeedApiService createService () {

        return WBHttp.getInstance().getLazyService(FeedApiService.class);
    }
}
