/*
 * Hooks for each stage of a permission request: start, grant, continue check and cancel.
 */
package com.zalvotec.sdk.core.storage.file.callback;

public interface RequestPermissionsBridgeBaseCallback {
    void onRequestStart();

    void onPermissionGranted();

    boolean shouldContinue();

    void onCancel();
}
