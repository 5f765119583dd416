/*
 * Subscriber over HttpResult that routes code 0 to onSuccess and any other code to onFail. Every
 * error reaches onException after type-specific handling. The traceId-carrying overloads of
 * onSuccess and onFail drop the traceId by default, so a subclass overrides them to receive it.
 */
package com.zalvotec.sdk.http.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;
import com.zalvotec.sdk.http.WBHttpController;
import com.zalvotec.sdk.http.exception.MaybeDomainExceptionProcessor;
import com.zalvotec.sdk.http.exception.V2ApiException;
import com.zalvotec.sdk.http.response.HttpResult;

import java.io.IOException;

import org.json.JSONException;

import rx.Subscriber;

public abstract class V2ApiResultCallBack<T> extends Subscriber<HttpResult<T>> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // V2ApiException runs handleErrorCode; parse errors get no extra handling; I/O errors may
        // request a domain switch. In each case onException runs afterwards.
        if (e instanceof V2ApiException) {
            ((V2ApiException) e).handleErrorCode();
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            // parse errors never trigger a domain switch
        } else {
            if (e instanceof IOException) {
                if (WBHttpController.getInstance().getOptions().isEnableChangeDomainWhenIOError()) {
                    MaybeDomainExceptionProcessor.retryWithNewDomain(e);
                }
            }
        }
        onException(e);
    }

    /**
     * Default overload that discards traceId and delegates to the abstract three-argument onFail.
     */
    protected void onFail(int code, @Nullable String msg, @Nullable T data, @Nullable String traceId) {
        onFail(code, msg, data);
    }

    protected void onSuccess(@Nullable T data, @Nullable String msg, @Nullable String traceId) {
        onSuccess(data, msg);
    }

    @Override
    public void onNext(HttpResult<T> httpResult) {
        // A null result is ignored, so none of onSuccess, onFail or onException is called for it.
        if (null != httpResult) {
            if (httpResult.getCode() == 0) {
                onSuccess(httpResult.getData(), httpResult.getMsg(), httpResult.getTraceId());
            } else {
                onFail(httpResult.getCode(), httpResult.getMsg(), httpResult.getData(), httpResult.getTraceId());
            }
        }
    }

    protected abstract void onException(@NonNull Throwable e);

    protected abstract void onSuccess(@Nullable T data, @Nullable String msg);

    protected abstract void onFail(int code, @Nullable String msg, @Nullable T data);
}
