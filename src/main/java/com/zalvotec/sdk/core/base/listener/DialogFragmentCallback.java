/*
 * Interface for accepting with a request type, tag and parameter bundle, or for cancelling.
 */
package com.zalvotec.sdk.core.base.listener;

import android.os.Bundle;

public interface DialogFragmentCallback {

    void acceptCallback(String requestType, String tag, Bundle params);

    void cancelCallback();

}
