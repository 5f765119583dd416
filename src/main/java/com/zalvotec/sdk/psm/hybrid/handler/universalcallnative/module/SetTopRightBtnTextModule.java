/*
 * Handles the top-right button of a hybrid page in both directions. setTopRightBtnText reads the
 * page's button settings and posts them as an RxBus event. The other two methods report a tap
 * back, either to a BridgeWebView page or to a Weex instance, using the identifier
 * "NativeClickTopRightBtn".
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.taobao.weex.WXSDKInstance;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.event.SetTopRightBtnTextEvent;
import com.zalvotec.sdk.psm.hybrid.handler.WeexPlatformHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置顶部按钮
 */

public class SetTopRightBtnTextModule {
    public static final String actionName = "SetTopRightBtnText";

    /**
     * A missing "btnText" throws and is swallowed, so no event is posted. "status" defaults to 1
     * and "color" to "#17B9C9", and an empty text also posts nothing.
     */
    public static void setTopRightBtnText(H5InteractiveWithNativeBean h5InteractiveWithNativeBean){
        try {
            JsonObject jsonObjectParams = h5InteractiveWithNativeBean.parameter.getAsJsonObject();

            String btnText = jsonObjectParams.get("btnText").getAsString();
            int status = 1; // 默认是1
            if (jsonObjectParams.has("status")) {
                status = jsonObjectParams.get("status").getAsInt();
            }

            String color = "#17B9C9"; //16进制颜色数，默认17B9C9
            if (jsonObjectParams.has("color")) {
                color = jsonObjectParams.get("color").getAsString();
            }
            if (!TextUtils.isEmpty(btnText)) {
                RxBus.get().post(new SetTopRightBtnTextEvent(btnText, status, color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the tap to the page through the "WebInteractiveWithNative" JS handler, passing no
     * response callback.
     */
    public static void callWebTopRightBtn(BridgeWebView bridgeWebView, String btnText) {
        if (bridgeWebView == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("identifier", "NativeClickTopRightBtn");
            jsonObject.put("btnText", btnText);
            bridgeWebView.callHandler("WebInteractiveWithNative", jsonObject.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Weex version sends only btnText; the identifier is passed separately to
     * fireInteractiveEvent.
     */
    public static void sendTopRightBtnToWeex(WXSDKInstance instance, String btnText) {
        if (instance == null) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("btnText", btnText);
            WeexPlatformHandler.fireInteractiveEvent(instance, "NativeClickTopRightBtn", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
