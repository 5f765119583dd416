/*
 * Points each request at the right host and scheme before it is sent. In debug builds it adds the
 * LocalDebugTrace header and can send listed mock APIs to a mock domain over plain HTTP.
 * Otherwise, unless constructed with bypassRewrite, it swaps the host for the configured API
 * domain and picks http or https through resolveScheme. Settings are read from the
 * WBHttpController options on every call, so changes apply from the next request.
 */
package com.zalvotec.sdk.http.manager;

import android.text.TextUtils;

import com.zalvotec.sdk.http.WBHttpController;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class UrlInterceptor implements Interceptor {

    private static final String httpsPrefix = "https://";
    private static final String httpPrefix = "http://";
    private static final String remoteConfigPath = "/api/v2/remoteConfigBasic";
    private static final String localDebugTraceHeader = "LocalDebugTrace";

    private final boolean bypassRewrite;

    /**
     * Mocking applies only in debug mode and never when the API domain equals the fixed production
     * domain. The full URL string, query included, must end with one of the configured mock API
     * suffixes.
     */
    private boolean isMockApi(String pathUrl) {
        if (!WBHttpController.getInstance().getOptions().isDebugable()) {
            return false;
        }
        if (TextUtils.equals(WBHttpController.getInstance().getOptions().getApiDomain(),"api.backend.example")) {//证明是线上环境
            return false;
        }
        java.util.Set<String> mockApis = WBHttpController.getInstance().getOptions().getMockApis();
        for (String api : mockApis) {
            if (pathUrl.endsWith(api)) {
                return true;
            }
        }

        return false;
    }

    UrlInterceptor() {
        this(false);
    }

    UrlInterceptor(final boolean bypassRewrite) {
        this.bypassRewrite = bypassRewrite;
    }

    /**
     * In debug mode, https is used when the debug https flag is set, http for a fixed list of test
     * domains, and https otherwise. In release, https is used when apiUseHttps is 1 or the path is
     * exactly the remote-config path, otherwise http; so "/api/v2/remoteConfigBasic" is always
     * https.
     */
    public String resolveScheme(String path) {
        if (WBHttpController.getInstance().getOptions().isDebugable()) {
            if (WBHttpController.getInstance().getOptions().isDebugApiUseHttps()) {
                return httpsPrefix;
            } else if ("203.0.113.1".equals(WBHttpController.getInstance().getOptions().getApiDomain()) ||
                    "203.0.113.2".equals(WBHttpController.getInstance().getOptions().getApiDomain()) ||
                    "203.0.113.3".equals(WBHttpController.getInstance().getOptions().getApiDomain()) ||
                    "192.168.51.251".equals(WBHttpController.getInstance().getOptions().getApiDomain())) {
                return httpPrefix;
            } else {
                return httpsPrefix;
            }
        } else {
            if (WBHttpController.getInstance().getOptions().getApiUseHttps() == 1) {
                return httpsPrefix;
            } else if (path.equals(remoteConfigPath)) {
                return httpsPrefix;
            } else {
                return httpPrefix;
            }
        }
    }

    /**
     * Rebuilds the encoded path, e.g. ["api","v2","x"] gives "/api/v2/x"; an empty list gives "".
     */
    public String joinPath(List<String> paths) {
        StringBuilder sb = new StringBuilder();
        for (String path : paths) {
            sb.append("/").append(path);
        }
        return sb.toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        /**
         * 调试模式下，自动加上LocalDebugTrace这个Header
         */
        if (WBHttpController.getInstance().getOptions().isDebugable() && !TextUtils.isEmpty(WBHttpController.getInstance().getOptions().getLocalDebugTraceValue())) {
            requestBuilder.addHeader(localDebugTraceHeader, WBHttpController.getInstance().getOptions().getLocalDebugTraceValue());
        }

        HttpUrl httpUrl = request.url();
        String pathUrl = httpUrl == null ? "" : httpUrl.toString();

        // A mock match takes precedence over bypassRewrite. The path and query are kept, but the
        // scheme is always http and the port comes only from the mock domain string.
        if (isMockApi(pathUrl)) {
            String path = httpUrl.encodedPath();
            String query = httpUrl.encodedQuery();
            StringBuffer sb = new StringBuffer();
            sb.append(httpPrefix);
            sb.append(WBHttpController.getInstance().getOptions().getMockDomain());
            sb.append(path);
            if (query != null) {
                sb.append("?").append(query);
            }

            request = requestBuilder.url(sb.toString()).build();
        } else if (!bypassRewrite) {
            StringBuilder sb = new StringBuilder(httpUrl.host());
            String apiDomain = WBHttpController.getInstance().getOptions().getApiDomain();
            // Builds host:port so it can be compared with apiDomain, which may carry a port. When
            // apiDomain contains ":", the part after it must be numeric or Integer.parseInt
            // throws; "host:8080" sets host "host" and port 8080.
            if (httpUrl.port() != 0) {
                sb.append(":");
                sb.append(httpUrl.port());
            }
            if (!TextUtils.equals(sb, apiDomain)) {
                if (!TextUtils.isEmpty(apiDomain) && apiDomain.contains(":")) {
                    String[] strArr = apiDomain.split(":");
                    httpUrl = httpUrl.newBuilder().host(strArr[0]).port(Integer.parseInt(strArr[1])).build();
                } else {
                    httpUrl = httpUrl.newBuilder().host(apiDomain).build();
                }
            }
            String path = joinPath(httpUrl.encodedPathSegments());
            // scheme() takes a bare name, so "://" is stripped from the chosen prefix.
            httpUrl = httpUrl.newBuilder().scheme(resolveScheme(path).replace("://", "")).build();
            request = requestBuilder.url(httpUrl).build();
        }

        return chain.proceed(request);
    }
}
