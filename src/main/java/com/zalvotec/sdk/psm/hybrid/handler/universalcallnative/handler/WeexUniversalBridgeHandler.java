/*
 * Weex counterpart of the H5 handler. Results go to the remembered JSCallback through
 * invokeAndKeepAlive, which keeps the callback usable for later results.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler;

import android.content.Context;

import com.taobao.weex.bridge.JSCallback;

public class WeexUniversalBridgeHandler extends UniversalBridgeHandlerBase<JSCallback> {


    public WeexUniversalBridgeHandler(Context context) {
        super(context);
    }


    @Override
    public void onCallBack(String funId, String data) {
        if (function != null) {
            function.invokeAndKeepAlive(data);
        }
    }

}
