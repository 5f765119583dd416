/*
 * Receives the result that a handler produces for a load request.
 */
package com.zalvotec.sdk.core.storage.db.cache;

public interface DWCallBack<T> {

    void onResult(T data);
}
