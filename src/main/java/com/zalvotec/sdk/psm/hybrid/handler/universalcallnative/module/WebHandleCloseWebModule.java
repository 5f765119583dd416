/*
 * Passes close and back-navigation notices between native code and hosted pages. notifyCloseWeb
 * posts a NotifyCloseEvent on RxBus that holds the context's toString text. The other methods send
 * an identifier, "ClickCloseWebButton" or "NativeClickGoBack", to the page through the
 * BridgeWebView's "WebInteractiveWithNative" handler, or through WeexPlatformHandler for a Weex
 * instance.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.hwangjr.rxbus.RxBus;
import com.taobao.weex.WXSDKInstance;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.hybrid.handler.WeexPlatformHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WebHandleCloseWebModule {
    public final static String moduleName = "WebHandleCloseWeb";

    public static void notifyCloseWeb(Context context) {
        WBLogger.w("[调用了]:WebHandleCloseWeb");
        // The event keeps only the text of context.toString(), not the context itself, so context
        // must not be null.
        RxBus.get().post(new NotifyCloseEvent(context.toString()));
    }

    public static void notifyClickClose(BridgeWebView bridgeWebView) {
        if (bridgeWebView == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("identifier", "ClickCloseWebButton");
            // The third argument is null, so no reply from the page is handled.
            bridgeWebView.callHandler("WebInteractiveWithNative", jsonObject.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void notifyClickCloseWeex(WXSDKInstance instance) {
        // Sends the same identifier as the BridgeWebView path, with no extra data.
        WeexPlatformHandler.fireInteractiveEvent(instance, "ClickCloseWebButton", null);
    }

    public static void notifyClickGoBack(BridgeWebView bridgeWebView) {
        if (bridgeWebView == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Sent the same way as the close identifier, but signals a native back click.
            jsonObject.put("identifier", "NativeClickGoBack");
            bridgeWebView.callHandler("WebInteractiveWithNative", jsonObject.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the context text posted by notifyCloseWeb.
     */
    public static class NotifyCloseEvent {
        public String contextInfo;

        public NotifyCloseEvent(String context) {
            contextInfo = context;
        }
    }

}
