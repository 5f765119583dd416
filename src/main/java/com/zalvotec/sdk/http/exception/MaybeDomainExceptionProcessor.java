/*
 * Responds to SSL and unknown-host failures by asking a domain-config endpoint for a new domain,
 * and does so at most once per ten minutes after a fetch succeeds. Both public retry methods check
 * the throwable's type, apply the time gate kept in the shared static lastDomainFetchTime, and
 * start an asynchronous OkHttp request. The JSON reply is parsed, and a non-empty domain is passed
 * to WBHttp.dispatchErrorMessage under code -10000 before the optional NewDomainGetCallback is
 * told of success. Any other outcome of a started fetch goes to onError.
 */
package com.zalvotec.sdk.http.exception;

import android.text.TextUtils;

import com.zalvotec.sdk.http.WBHttp;
import com.zalvotec.sdk.http.WBHttpController;

import java.io.IOException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可能是域名错误的异常处理
 */

public class MaybeDomainExceptionProcessor {
    /**
     * 上一次更新域名的时间
     */
    private static long lastDomainFetchTime;
    /**
     * domain错误标识
     */
    public static final int DOMAIN_ERROR_FLAG = 1;

    /**
     * 从服务器获取一个新的域名
     */
    private static void fetchNewDomain(final NewDomainGetCallback domainCallback) {

        // Anything thrown while building the client or request, such as an invalid URL from the
        // configured host, goes to the callback synchronously through the outer catch.
        try {
            OkHttpClient okHttpClient = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(String.format("https://%s/domainconfig", WBHttpController
                            .getInstance().getOptions().getChangeDomainIp()))
                    .build();

            Call call = okHttpClient.newCall(request);
            // enqueue returns at once, and OkHttp runs the callbacks and the WBHttp dispatch on
            // its own worker thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (domainCallback != null) {
                        domainCallback.onError(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            JSONObject obj = new JSONObject(response.body().string());
                            // optInt yields 0 when "code" is absent, so a reply with no code
                            // counts as success; getJSONObject throws when "data" is missing, and
                            // that lands in the catch.
                            if (obj.optInt("code") == 0) {
                                JSONObject data = obj.getJSONObject("data");
                                String newDomian = data.optString("domain");
                                //请求到新域名
                                if (!TextUtils.isEmpty(newDomian)) {
                                    // The time is recorded only on success, so failed fetches
                                    // never start the ten-minute gate.
                                    lastDomainFetchTime = System.currentTimeMillis();
                                    WBHttp.getInstance().dispatchErrorMessage(-10000, newDomian);
                                    if (domainCallback != null) {
                                        domainCallback.onSuccess();
                                    }
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (domainCallback != null) {
                                domainCallback.onError(e);
                            }
                            // Returning here keeps the fallthrough below from reporting a second
                            // error.
                            return;
                        }

                    }
                    // Reached for a non-2xx status, a code other than 0 or an empty domain; all
                    // three end in the same generic IOException.
                    response.close();
                    if (domainCallback != null) {
                        domainCallback.onError(new IOException("domain config unavailable"));
                    }
                }

            });

        } catch (Exception e) {
            if (domainCallback != null) {
                domainCallback.onError(e);
            }
        }
    }

    /**
     * 是否是域名错误
     */
    public static boolean isDomainError(Throwable throwable) {
        // Only the throwable itself is tested, not its cause chain, so an UnknownHostException
        // wrapped in another exception is not treated as a domain error.
        return throwable instanceof SSLException
                || throwable instanceof UnknownHostException
                ;
    }

    /**
     * 尝试更新域名
     */
    public static void retryWithNewDomain(Throwable throwable) {
        if (isDomainError(throwable)) {
            //如果上次更新距离现在大于10min，就重新获取域名
            long time = System.currentTimeMillis();
            // Example: a fetch that succeeded at t = 1,000,000 ms blocks retries until t reaches
            // 1,600,000; a zero time means no fetch has succeeded yet, so the first retry always
            // proceeds.
            if (lastDomainFetchTime != 0 && lastDomainFetchTime + 600000 > time) {
                return;
            }
            // No callback is passed, so the result is visible only through the WBHttp dispatch on
            // success.
            MaybeDomainExceptionProcessor.fetchNewDomain(null);
        }

    }

    /**
     * Uses the same gate as retryWithNewDomain but reports the fetch result; when the throwable is
     * not a domain error or the gate returns early, the callback is never called.
     */
    public static void retryWithNewDomainCallback(Throwable throwable, NewDomainGetCallback callback) {
        if (isDomainError(throwable)) {
            //如果上次更新距离现在大于10min，就重新获取域名
            long time = System.currentTimeMillis();
            if (lastDomainFetchTime != 0 && lastDomainFetchTime + 600000 > time) {
                return;
            }
            MaybeDomainExceptionProcessor.fetchNewDomain(callback);
        }
    }
}
