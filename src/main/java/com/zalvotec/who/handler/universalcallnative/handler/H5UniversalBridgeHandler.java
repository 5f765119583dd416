/*
 * Dispatcher for WebView pages using jsbridge; results ignore the identifier and go to the
 * callback kept from the latest activity-result request.
 */
package com.zalvotec.who.handler.universalcallnative.handler;

import android.content.Context;

import com.github.lzyzsd.jsbridge.CallBackFunction;

public class H5UniversalBridgeHandler extends UniversalBridgeHandlerBase<CallBackFunction> {

    public H5UniversalBridgeHandler(Context context) {
        super(context);
    }

    @Override
    public void onCallBack(String identifier, String data) {
        if (callback != null) {
            callback.onCallBack(data);
        }
    }
}
