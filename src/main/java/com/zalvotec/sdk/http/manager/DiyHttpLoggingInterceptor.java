/*
 * Logs HTTP traffic to logcat under the WBHttp tag. intercept writes the method, URL and body of
 * each request, then the status, URL, elapsed time and body of the response. The static logParams
 * prints a URL with its merged parameters on its own. Interception logs only when the instance was
 * built with logToConsole true and its level was set to BODY; otherwise the request passes through
 * untouched.
 */
package com.zalvotec.sdk.http.manager;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * Description: 把请求与响应打印到 logcat 的拦截器（仅调试用）。
 */
public class DiyHttpLoggingInterceptor implements Interceptor {

    private static final String TAG = "WBHttp";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        NONE,
        BODY
    }

    private final boolean logToConsole;
    /**
     * Volatile so that a level set from one thread is seen by intercept running on the network
     * threads.
     */
    private volatile Level level = Level.NONE;

    public DiyHttpLoggingInterceptor(boolean logToConsole) {
        this.logToConsole = logToConsole;
    }

    public DiyHttpLoggingInterceptor setLevel(Level level) {
        // A null level falls back to NONE, which turns logging off.
        this.level = level == null ? Level.NONE : level;
        return this;
    }

    /**
     * 打印合并公共参数后的请求参数
     */
    public static void logParams(boolean debug, String url, Map<String, String> params) {
        // Only the debug flag gates this method; the interceptor's level and logToConsole play no
        // part here.
        if (!debug) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("--> ").append(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append("\n").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        Log.d(TAG, sb.toString());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE || !logToConsole) {
            return chain.proceed(request);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("--> ").append(request.method()).append(" ").append(request.url());
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            sb.append("\n").append(buffer.readString(UTF8));
        }
        Log.d(TAG, sb.toString());

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Converts nanoseconds to milliseconds by integer division, e.g. 250,400,000 ns gives 250
        // ms.
        long tookMs = (System.nanoTime() - start) / 1000000L;

        StringBuilder rsb = new StringBuilder();
        rsb.append("<-- ").append(response.code()).append(" ").append(response.request().url())
                .append(" (").append(tookMs).append("ms)");
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            // Buffers the whole response body so it can be printed. Reading from a clone of the
            // buffer leaves those bytes unread, so the caller still receives the full body.
            source.request(Long.MAX_VALUE);
            rsb.append("\n").append(source.getBuffer().clone().readString(UTF8));
        }
        Log.d(TAG, rsb.toString());
        return response;
    }
}
