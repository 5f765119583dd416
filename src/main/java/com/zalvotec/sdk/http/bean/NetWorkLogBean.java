/*
 * Plain data holder for one logged network exchange: URL, method, protocol, request and response
 * bodies, headers, content types and lengths, status code, elapsed time and traffic rate. It also
 * defines negative codes for requests that ended without an HTTP status.
 */
package com.zalvotec.sdk.http.bean;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public class NetWorkLogBean {
    /**
     * Codes -1001 to -1012 mark a cancellation or a specific exception type; being negative, they
     * cannot clash with real HTTP status codes.
     */
    public static final int RESPONSE_CODE_CANCELLED = -1001;
    public static final int RESPONSE_CODE_EXCEPTION_UNKNOWN = -1002;
    public static final int RESPONSE_CODE_EXCEPTION_IO = -1003;
    public static final int RESPONSE_CODE_EXCEPTION_CONNECT = -1004;
    public static final int RESPONSE_CODE_EXCEPTION_NO_ROUTE_TO_HOST = -1005;
    public static final int RESPONSE_CODE_EXCEPTION_SOCKET = -1006;
    public static final int RESPONSE_CODE_EXCEPTION_SOCKET_TIMEOUT = -1007;
    public static final int RESPONSE_CODE_EXCEPTION_UNKNOWN_HOST = -1008;
    public static final int RESPONSE_CODE_EXCEPTION_SSL = -1009;
    public static final int RESPONSE_CODE_EXCEPTION_SSL_HANDSHAKE = -1010;
    public static final int RESPONSE_CODE_EXCEPTION_SSL_PROTOCOL = -1011;
    public static final int RESPONSE_CODE_EXCEPTION_STREAM_RESET = -1012;
    public String url;
    public String request;
    public String response;
    public String method;
    public String protocol;
    public HashMap<String, String> requestHeaders;
    public HashMap<String, String> responseHeaders;
    public int code;
    public long consumeTime;
    public String requestContentType;
    public String responseContentType;
    public long requestContentLength;
    public long responseContentLength;
    public String trafficRate;
}
