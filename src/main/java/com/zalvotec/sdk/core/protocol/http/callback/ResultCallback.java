/*
 * An Rx subscriber base that forwards each item to onSuccess and maps errors to onApiError with a
 * code; completion does nothing. Unlike ApiResultCallBack, it shows no toasts and has no
 * result-error hook. A ResultException only runs its own code handling, and the subclass is not
 * told about it.
 */
package com.zalvotec.sdk.core.protocol.http.callback;

import com.google.gson.JsonParseException;
import com.zalvotec.sdk.http.exception.ApiException;
import com.zalvotec.sdk.http.exception.ResultException;

import java.io.IOException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * 统一处理错误返回
 *
 */
public abstract class ResultCallback<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // The HTTP status becomes the code. Local failures use 10001 for JSON parsing, 10002 for
        // I/O and 10000 otherwise.
        if (e instanceof HttpException) {
            onApiError(new ApiException(e, ((HttpException) e).code()));
        } else if (e instanceof ResultException) {
            ResultException resultException = (ResultException) e;
            //自己处理code
            resultException.handleResultCode();
        } else {
            if (e instanceof JsonParseException || e instanceof JSONException) {
                onApiError(new ApiException(e, 10001));
            } else if (e instanceof IOException) {
                onApiError(new ApiException(e, 10002));
            } else {
                onApiError(new ApiException(e, 10000));
            }
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**
     * 成功返回
     */
    protected abstract void onSuccess(T result);

    /***
     * 服务器接口异常
     */
    protected abstract void onApiError(ApiException e);

}
