/*
 * Binds the shared bridge base to JsBridge CallBackFunction callbacks. onCallBack ignores funId
 * and passes data to the function remembered by the last call that awaits an activity result.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler;

import android.content.Context;

import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 通用处理H5调用过来的JS，针对不同的ID作出相应动作处理。
 */
public class H5UniversalBridgeHandler extends UniversalBridgeHandlerBase<CallBackFunction> {

    public static boolean initialized = false;

    public H5UniversalBridgeHandler(Context context) {
        super(context);
    }


    @Override
    public void onCallBack(String funId, String data) {
        if (function != null) {
            function.onCallBack(data);
        }
    }

}
