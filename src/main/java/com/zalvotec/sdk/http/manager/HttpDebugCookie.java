/*
 * Cookie jar that ignores server cookies and attaches one cookie named gray, holding the
 * constructor value, to every request.
 */
package com.zalvotec.sdk.http.manager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Description: 调试包的 cookie：每个请求带上灰度开关 gray，服务端据此分流到灰度环境。
 */
public class HttpDebugCookie implements CookieJar {

    private final int gray;

    public HttpDebugCookie(int gray) {
        this.gray = gray;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        // Built fresh on each call with the request's host as its domain, so one jar serves any
        // host; gray 1 yields gray=1.
        cookies.add(new Cookie.Builder()
                .name("gray")
                .value(String.valueOf(gray))
                .domain(url.host())
                .build());
        return cookies;
    }
}
