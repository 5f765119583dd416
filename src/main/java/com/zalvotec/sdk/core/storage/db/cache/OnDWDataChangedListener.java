/*
 * Receives the data that a handler passes to notifyDataChanged, such as the remark result after an
 * update.
 */
package com.zalvotec.sdk.core.storage.db.cache;

public interface OnDWDataChangedListener<T> {

    void onDataChanged(T model);
}
