/*
 * Builds fake JSON responses keyed by request path. interceptMock joins the encoded path segments
 * and asks for a mock body. It returns a synthetic 200 response if one exists and otherwise
 * proceeds with the real call.
 */
package com.zalvotec.sdk.http.manager;

import android.text.TextUtils;

import com.zalvotec.sdk.http.bean.AppBean;
import com.zalvotec.sdk.http.response.HttpResult;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

class MockResponse {
    /**
     * Only /v3/test has a mock; every other path yields an empty string, which means no mock.
     */
    private static String mockBodyFor(String path) {
        switch (path) {
            case "/v3/test":
                return toResultJson(new AppBean(1, 2, "a"));
        }

        return "";
    }

    /**
     * Wraps the data in an HttpResult with code 0 and serializes it with HttpGson.
     */
    private static <T> String toResultJson(T t) {
        HttpResult<T> result = new HttpResult<>();
        result.setCode(0);
        result.setData(t);
        return HttpGson.getGson().toJson(result);
    }

    /**
     * Returns null when the body is empty; otherwise the body text is used both as the status
     * message and as the JSON body.
     */
    private static Response buildResponse(Request request, String path) {
        String body = mockBodyFor(path);
        return TextUtils.isEmpty(body) ? null : new Response.Builder()
                .code(200)
                .request(request)
                .protocol(Protocol.HTTP_2)
                .message(body)
                .body(ResponseBody.create(MediaType.parse("application/json"), body))
                .build();
    }

    /**
     * For example, segments [v3, test] give "/v3/test" and an empty list gives ""; encoded
     * segments stay encoded.
     */
    public static String joinPath(List<String> pathSegments) {
        StringBuilder path = new StringBuilder();

        for (String pathSegment : pathSegments) {
            path.append("/").append(pathSegment);
        }

        return path.toString();
    }

    public static Response interceptMock(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String requestPath = joinPath(request.url().encodedPathSegments());
        if (buildResponse(request, requestPath) == null) {
            return chain.proceed(request);
        } else {
            return buildResponse(request, requestPath);
        }
    }
}
