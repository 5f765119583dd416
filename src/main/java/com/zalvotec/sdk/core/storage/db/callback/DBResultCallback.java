/*
 * Adapts an RxJava Subscriber into a database-result callback whose methods do nothing, except
 * onError, which passes the throwable to CrashLogUtil for recording.
 */
package com.zalvotec.sdk.core.storage.db.callback;

import com.zalvotec.util.CrashLogUtil;

import rx.Subscriber;

/**
 * Desc:数据库操作回调类，提供空的默认实现，避免子类重复写空实现
 * <p>
 */
public class DBResultCallback<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    public void onFailure(int errorType, String message) {

    }

    @Override
    public void onError(Throwable e) {
        CrashLogUtil.recordException(e);
    }

    @Override
    public void onNext(T t) {

    }

}
