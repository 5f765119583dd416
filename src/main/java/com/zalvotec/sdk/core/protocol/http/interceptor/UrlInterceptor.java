/*
 * Rewrites each outgoing request before it is sent. The scheme is forced to Config.getScheme(),
 * and the host is replaced with the one AppInfoSPManager returns for the request's joined path;
 * path and query are kept.
 */
package com.zalvotec.sdk.core.protocol.http.interceptor;

import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 根据请求路径重写请求地址
 */
public class UrlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        HttpUrl url = request.url().newBuilder().scheme(Config.getScheme()).build();
        String pathSegments = joinPathSegments(url.pathSegments());
        AppInfoSPManager appInfoSPManager = AppInfoSPManager.getInstance();
        String s = appInfoSPManager.getHostForPath(pathSegments);
        String replace = s.replace("://", "");

        return chain.proceed(builder.url(url.newBuilder()
                .host(replace)
                .build()).build());
    }

    /**
     * Turns ["v3","test"] into "/v3/test", and a root URL, whose only segment is empty, gives "/".
     * The result is the key used for the host lookup.
     */
    public String joinPathSegments(List<String> pathSegments) {
        StringBuilder sb = new StringBuilder();
        for (String pathSegment : pathSegments) {
            sb.append("/").append(pathSegment);
        }
        return sb.toString();
    }

}
