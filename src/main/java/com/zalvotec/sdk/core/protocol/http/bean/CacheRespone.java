/*
 * A plain holder for a cached HTTP response's protocol, status code, message, headers and body
 * text.
 */
package com.zalvotec.sdk.core.protocol.http.bean;

import okhttp3.Headers;
import okhttp3.Protocol;

public class CacheRespone {

    public Protocol protocol;

    public int code;

    public String message;

    public Headers headers;

    public String body;

}
