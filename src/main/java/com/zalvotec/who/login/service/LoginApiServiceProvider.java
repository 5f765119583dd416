/*
 * Hands callers the LoginApiService implementation held by the shared WBHttp instance.
 */
package com.zalvotec.who.login.service;

import com.zalvotec.sdk.http.WBHttp;

public class LoginApiServiceProvider {
    public static LoginApiService getLoginApiService() {
        return WBHttp.getInstance().getLazyService(LoginApiService.class);
    }
}
