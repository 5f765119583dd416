/*
 * Returns the FriendApiService built by the shared WBHttp instance through getLazyService.
 */
package com.zalvotec.who.friend.service;

import com.zalvotec.sdk.http.WBHttp;

public class FriendApiServiceProvider {

    public static FriendApiService getFriendApiService() {
        return WBHttp.getInstance().getLazyService(FriendApiService.class);
    }
}
