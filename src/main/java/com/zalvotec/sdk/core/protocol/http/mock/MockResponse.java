/*
 * Lets an interceptor skip the network for chosen paths. mockOrProceed looks up a canned JSON body
 * by the request's joined path and returns a synthetic 200 response carrying it when one exists;
 * otherwise the request proceeds down the chain. Canned bodies are HttpResult envelopes with code
 * 0, serialized with the shared Gson.
 */
package com.zalvotec.sdk.core.protocol.http.mock;

import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.http.bean.AppBean;
import com.zalvotec.sdk.core.protocol.http.response.HttpResult;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 为指定的请求路径返回模拟数据
 */

public class MockResponse {

    public static Response mockOrProceed(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String pathSegments = joinPathSegments(request.url().pathSegments());
        return buildMockResponse(request,pathSegments) == null ? chain.proceed(request) : buildMockResponse(request,pathSegments);

    }

    private static Response buildMockResponse(Request request, String url) {
        String data = mockDataForUrl(url);
        // An empty string means there is no mock for this path. The synthetic response keeps the
        // original request attached and never reaches the network.
        if (!TextUtils.isEmpty(data)) {
            return new Response.Builder()
                    .code(200)
                    .request(request)
                    .protocol(Protocol.HTTP_2)
                    .message(data)
                    .body(ResponseBody.create(MediaType.parse("application/json"), data))
                    .build();
        }
        return null;
    }

    public static String joinPathSegments(List<String> pathSegments) {
        StringBuilder sb = new StringBuilder();
        for (String pathSegment : pathSegments) {
            sb.append("/").append(pathSegment);
        }
        return sb.toString();
    }

    private static <T> String toJsonResult(T data) {
        HttpResult<T> result = new HttpResult<>();
        result.setCode(0);
        result.setData(data);
        return WBGson.getGson().toJson(result);
    }

    private static String mockDataForUrl(String url) {
        String result = "";
        // Keys are paths only, without the query, so /v3/test?x=1 matches too. Every other path
        // returns "" and is sent for real.
        switch (url) {
            case "/v3/test":
                result = toJsonResult(new AppBean(1, 2, "a"));
                break;
            default:
                break;
        }
        return result;
    }
}
