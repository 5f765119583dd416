/*
 * No-op V2ApiResultCallBack for callers that subscribe without handling success, failure or
 * errors.
 */
package com.zalvotec.sdk.http.callback;

public class SimpleV2ApiResultCallBack<T> extends V2ApiResultCallBack<T> {
    @Override
    protected void onException(Throwable e) {

    }

    @Override
    protected void onSuccess(T data, String msg) {

    }

    @Override
    protected void onFail(int code, String msg, T data) {

    }
}
