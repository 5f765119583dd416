/*
 * Hands out the UserApiService implementation taken from the shared WBHttp instance.
 */
package com.zalvotec.who.user.service;

import com.zalvotec.sdk.http.WBHttp;

/**
 * 用户相关Api Provider
 */
public class UserApiServiceProvider {


    public static UserApiService create() {
        return WBHttp.getInstance().getLazyService(UserApiService.class);
    }
}
