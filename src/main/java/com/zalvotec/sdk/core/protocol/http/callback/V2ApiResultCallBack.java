/*
 * An Rx subscriber for calls whose body is an HttpResult envelope. A code of 0 goes to onSuccess
 * with the data and message, any other code goes to onFail, and a null result is dropped silently.
 * Every error reaches onException, after a V2ApiException has first handled its own code.
 */
package com.zalvotec.sdk.core.protocol.http.callback;

import com.google.gson.JsonParseException;
import com.zalvotec.sdk.http.exception.V2ApiException;
import com.zalvotec.sdk.core.protocol.http.response.HttpResult;

import java.io.IOException;

import org.json.JSONException;

import rx.Subscriber;

import timber.log.Timber;

/**
 *
 * Api层接口异常,由具体业务去实现
 * 格式化{@link HttpResult}
 */
public abstract class V2ApiResultCallBack<T> extends Subscriber<HttpResult<T>> {

    @Override
    public void onError(Throwable e) {
        Timber.e(e);
        // The parse and I/O branches take no action of their own and fall through to onException
        // like any other error.
        if (e instanceof V2ApiException) {
            //处理接口错误返回
            ((V2ApiException) e).handleErrorCode();
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            //解析异常
        } else if (e instanceof IOException) {
            //网络异常
        }
        //接口异常
        onException(e);

    }

    @Override
    public void onNext(HttpResult<T> result) {
        Timber.d("onNext");
        if (result != null) {
            // Only 0 counts as success here. Codes the converter lets through without throwing,
            // such as 20000 or 10401, still arrive in onFail.
            if (result.getCode() == 0) {
                onSuccess(result.getData(), result.getMsg());
            } else {
                onFail(result.getCode(), result.getMsg(), result.getData());
            }
        }
    }

    @Override
    public void onCompleted() {
        Timber.d("onCompleted");
    }

    /**
     * 业务层错误
     */
    protected abstract void onFail(int code, String msg, T data);

    /**
     * 接口异常
     */
    protected abstract void onException(Throwable e);

    /**
     * 成功返回
     */
    protected abstract void onSuccess(T data, String msg);

}
