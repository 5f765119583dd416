/*
 * An Rx subscriber base that routes every error into one of two abstract hooks. ResultException
 * goes to onResultError after running its own code handling. HTTP, parse, I/O and any other
 * failure go to onApiError as an ApiException with a code. Parse and network failures also post a
 * toast on the main thread. Subclasses still supply onNext and onCompleted, and the application
 * context captured at construction is available to them.
 */
package com.zalvotec.sdk.core.protocol.http.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParseException;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.http.exception.ApiException;
import com.zalvotec.sdk.http.exception.ResultException;
import com.zalvotec.sdk.psm.common.util.ToastManager;

import java.io.IOException;

import org.eclipse.paho.android.service.R;
import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * 统一处理错误返回,无数据,只关心错误
 *
 */
public abstract class ApiResultCallBack<T> extends Subscriber<T> {

    private static final int unauthorizedCode = 401;
    private static final int forbiddenCode = 403;
    private static final int notFoundCode = 404;
    private static final int requestTimeoutCode = 408;
    private static final int serverErrorCode = 500;
    private static final int badGatewayCode = 502;
    private static final int serviceUnavailableCode = 503;
    private static final int gatewayTimeoutCode = 504;

    protected Context context;

    public ApiResultCallBack() {
        context = WBContext.getAppContext();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // HTTP errors keep the server's status code; for example, a 404 response yields an
        // ApiException with code 404.
        if (e instanceof HttpException) {
            onApiError(new ApiException(e, ((HttpException) e).code()));
        } else if (e instanceof ResultException) {
            ResultException resultException = (ResultException) e;
            // The exception runs its own code handling before the subclass hook sees it.
            resultException.handleResultCode();
            onResultError(resultException);
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            // Local codes are 10001 for a parse failure, 10002 for an I/O failure and 10000 for
            // anything else. They lie outside the HTTP status range, so they cannot clash with a
            // server status.
            onApiError(new ApiException(e, 10001));
            showToast(R.string.m_basic_commun_data_parse_error);
        } else if (e instanceof IOException) {
            onApiError(new ApiException(e, 10002));
            showToast(R.string.m_basic_commun_network_error);
        } else {
            onApiError(new ApiException(e, 10000));
        }

    }

    protected void showToast(final int resId) {
        // onError may arrive on a background thread, so the toast is posted to the main looper. A
        // fresh Handler per call is enough, since it only forwards this one Runnable.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastManager.show(resId);
            }
        });
    }

    /***
     * 服务器接口异常
     */
    protected abstract void onApiError(ApiException e);

    /***
     * 数据异常
     */
    protected abstract void onResultError(ResultException e);

}
