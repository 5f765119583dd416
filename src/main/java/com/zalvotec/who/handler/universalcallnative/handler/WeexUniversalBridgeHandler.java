/*
 * Dispatcher for Weex pages; results ignore the identifier and go to the stored JSCallback through
 * invokeAndKeepAlive, so it stays usable for later results.
 */
package com.zalvotec.who.handler.universalcallnative.handler;

import android.content.Context;

import com.taobao.weex.bridge.JSCallback;

public class WeexUniversalBridgeHandler extends UniversalBridgeHandlerBase<JSCallback>{

    public WeexUniversalBridgeHandler(Context context) {
        super(context);
    }

    @Override
    public void onCallBack(String identifier, String data) {
        if (this.callback != null) {
            this.callback.invokeAndKeepAlive(data);
        }
    }
}
