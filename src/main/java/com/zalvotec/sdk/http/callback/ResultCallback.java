/*
 * Subscriber that passes each emitted value to onData and maps errors to ApiException codes: the
 * HTTP status, 10001 for parse errors, 10002 for I/O errors and 10000 for anything else. Unlike
 * ApiResultCallBack, it dispatches no messages and has no result-error callback.
 */
package com.zalvotec.sdk.http.callback;

import com.google.gson.JsonParseException;
import com.zalvotec.sdk.http.WBHttpController;
import com.zalvotec.sdk.http.exception.ApiException;
import com.zalvotec.sdk.http.exception.MaybeDomainExceptionProcessor;
import com.zalvotec.sdk.http.exception.ResultException;

import java.io.IOException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class ResultCallback<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(T t) {
        onData(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // A ResultException only runs handleResultCode; no subclass callback receives it, so
        // onApiError is never called for it.
        if (e instanceof HttpException) {
            onApiError(new ApiException(e, ((HttpException) e).code()));
        } else if (e instanceof ResultException) {
            ((ResultException) e).handleResultCode();
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            onApiError(new ApiException(e, 10001));
        } else {
            if (e instanceof IOException) {
                // The domain switch is requested only when the options enable it, and always
                // before onApiError is called.
                if (WBHttpController.getInstance().getOptions().isEnableChangeDomainWhenIOError()) {
                    MaybeDomainExceptionProcessor.retryWithNewDomain(e);
                }
                onApiError(new ApiException(e, 10002));
            } else {
                onApiError(new ApiException(e, 10000));
            }
        }
    }

    protected abstract void onApiError(ApiException exception);

    protected abstract void onData(T t);
}
