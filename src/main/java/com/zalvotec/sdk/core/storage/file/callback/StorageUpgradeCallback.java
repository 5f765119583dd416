/*
 * Reports how an operation ended: onSuccess with no data, or onFailure carrying the Throwable that
 * stopped it.
 */
package com.zalvotec.sdk.core.storage.file.callback;

public interface StorageUpgradeCallback {

    public void onSuccess();

    public void onFailure(Throwable t);
}
