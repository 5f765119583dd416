/*
 * Adapter with empty start and cancel hooks and a continue check that returns true, so subclasses
 * need only implement onPermissionGranted.
 */
package com.zalvotec.sdk.core.storage.file.callback;

public abstract class RequestPermissionsBridgeCallback implements RequestPermissionsBridgeBaseCallback {
    @Override
    public void onRequestStart() {

    }

    @Override
    public boolean shouldContinue() {
        return true;
    }

    @Override
    public void onCancel() {

    }
}
