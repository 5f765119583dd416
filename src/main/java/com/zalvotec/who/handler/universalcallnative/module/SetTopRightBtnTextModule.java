/*
 * Carries the top-right button text between web content and the native title bar.
 * postTopRightBtnText reads btnText, status (default 1) and color (default #17B9C9) from the
 * request and posts them as a SetTopRightBtnTextEvent on RxBus. sendToWebView and sendToWeex send
 * a NativeClickTopRightBtn message with the button text back to a BridgeWebView or a Weex
 * instance, and do nothing when that target is null.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.taobao.weex.WXSDKInstance;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.event.SetTopRightBtnTextEvent;
import com.zalvotec.who.handler.WeexPlatformHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置右上角文字
 */
public class SetTopRightBtnTextModule {
    public static final String MODULE_NAME = "SetTopRightBtnText";

    public static void postTopRightBtnText(H5InteractiveWithNativeBean bean) {
        try {
            JsonObject parameter = bean.parameter.getAsJsonObject();
            // A missing btnText throws here, and the catch drops the whole request, unlike status
            // and color, which have defaults.
            String btnText = parameter.get("btnText").getAsString();
            int status = 1;
            if (parameter.has("status")) {
                status = parameter.get("status").getAsInt();
            }
            String color = "#17B9C9";
            if (parameter.has("color")) {
                color = parameter.get("color").getAsString();
            }
            // Empty text posts no event.
            if(!TextUtils.isEmpty(btnText)) {
                RxBus.get().post(new SetTopRightBtnTextEvent(btnText,status,color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendToWebView(BridgeWebView webView, String btnText) {
        if(webView == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("identifier","NativeClickTopRightBtn");
            jsonObject.put("btnText",btnText);
            // For web pages the identifier travels inside the JSON sent to the
            // WebInteractiveWithNative handler, with no response callback.
            webView.callHandler("WebInteractiveWithNative",jsonObject.toString(),null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendToWeex(WXSDKInstance wxsdkInstance, String btnText) {
        if(wxsdkInstance == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("btnText", btnText);
            // For Weex the identifier is passed as a separate argument, and the JSON holds only
            // btnText.
            WeexPlatformHandler.fireIdentifierEvent(wxsdkInstance, "NativeClickTopRightBtn", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
