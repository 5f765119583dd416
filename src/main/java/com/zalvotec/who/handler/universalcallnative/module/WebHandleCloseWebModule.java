/*
 * Carries close and back-navigation signals between native code and web content. notifyClose
 * broadcasts a NotifyCloseEvent on RxBus. notifyCloseWeb and notifyGoBack send an identifier
 * message to a BridgeWebView's "WebInteractiveWithNative" handler. notifyWeexClose sends the close
 * identifier to a Weex instance.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.hwangjr.rxbus.RxBus;
import com.taobao.weex.WXSDKInstance;
import com.zalvotec.who.handler.WeexPlatformHandler;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class WebHandleCloseWebModule {
    public static final String MODULE_NAME = "WebHandleCloseWeb";

    public static class NotifyCloseEvent {
        /**
         * This is the only data that subscribers receive: the toString() of the Context that
         * posted the event.
         */
        public String contextInfo;

        public NotifyCloseEvent(String contextInfo) {
            this.contextInfo = contextInfo;
        }
    }

    public static void notifyClose(Context context) {
        Timber.d("[调用了]:WebHandleCloseWeb");
        // context must be non-null, since its toString() is taken here.
        RxBus.get().post(new NotifyCloseEvent(context.toString()));
    }

    /**
     * @FUN 通知网页
     * <p>
     * identifier:
     * 1. ClickCloseWebButton (当点击了关闭页面的按钮的时候,调用)
     * <p>
     * 2. NativeClickGoBack  (点击返回,由网页控制返回逻辑)
     */
    public static void notifyCloseWeb(BridgeWebView webView) {
        // A null view is ignored, and nothing is sent.
        if (null == webView) return;

        JSONObject json = new JSONObject();
        try {
            json.put("identifier", "ClickCloseWebButton");
            // The response callback is null, so any reply from the page is not handled.
            webView.callHandler("WebInteractiveWithNative",json.toString(),null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void notifyGoBack(BridgeWebView webView) {
        // A null view is ignored, and nothing is sent.
        if (null == webView) return;

        JSONObject json = new JSONObject();
        try {
            // The page receives this identifier and decides for itself how to go back.
            json.put("identifier", "NativeClickGoBack");
            webView.callHandler("WebInteractiveWithNative",json.toString(),null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * weex 版
     */
    public static void notifyWeexClose(WXSDKInstance instance) {
        // Uses the same identifier as notifyCloseWeb, delivered through Weex's event path with no
        // extra data.
        WeexPlatformHandler.fireIdentifierEvent(instance, "ClickCloseWebButton", null);
    }
}
