/*
 * Subscriber that unwraps an OpenPlatformResponse into onSuccess, onFail or onException. A
 * response counts as success only when both code and traceId equal the string "0".
 */
package com.zalvotec.sdk.http.callback;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.sdk.http.response.OpenPlatformResponse;

import rx.Subscriber;

public abstract class OpenPlatformResponseCallBack<T> extends Subscriber<OpenPlatformResponse<T>> {
    @Override
    public void onNext(OpenPlatformResponse<T> response) {
        // A null emission is reported as an exception rather than dropped.
        if (response == null) {
            onException(new Exception("null result"));
        } else if (TextUtils.equals(response.getCode(), "0")) {
            // When code is "0" but traceId is not, the traceId is passed to onFail as the code and
            // desc as the message.
            if (TextUtils.equals(response.getTraceId(), "0")) {
                onSuccess(response.getData(), response.getDesc());
            } else {
                onFail(response.getTraceId(), response.getData(), response.getDesc());
            }
        } else {
            // For a non-"0" code the message comes from msg, not desc.
            onFail(response.getCode(), response.getData(), response.getMsg());
        }

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        onException(e);
    }

    protected abstract void onException(@NonNull Throwable e);

    protected abstract void onSuccess(@Nullable T data, @Nullable String msg);

    protected abstract void onFail(@Nullable String code, @Nullable T data, @Nullable String msg);
}
