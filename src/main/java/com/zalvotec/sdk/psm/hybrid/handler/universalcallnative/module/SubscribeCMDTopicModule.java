/*
 * Subscribes the calling web view to a command topic in H5CmdMessageDispatchManager. The topic is
 * the "topic" string from the call parameter, and the web view is looked up from the context and
 * extraInfo. The page gets {"code":"0"} after subscribing, or {"code":"1"} when the topic is empty
 * or absent, no web view is found, or any step throws.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.content.Context;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;
import com.zalvotec.sdk.psm.hybrid.mqtt.H5CmdMessageDispatchManager;

import java.util.HashMap;

public class SubscribeCMDTopicModule {

    public final static String moduleName = "SubscribeCmdTopic";


    public static void subscribeCmdTopic(Context context, H5InteractiveWithNativeBean h5InteractiveWithNativeBean, HashMap<String, String> extraInfo, Object handler) {

        try {
            String topic = "";
            JsonElement parameter = h5InteractiveWithNativeBean.parameter;
            if (parameter != null) {
                // A parameter that is not a JSON object throws here, and the catch answers code 1.
                JsonObject jsonParameter = parameter.getAsJsonObject();
                if (jsonParameter.has("topic")) {
                    topic = jsonParameter.get("topic").getAsString();
                }
            }
            BridgeWebView bridgeWebView = H5CmdMessageDispatchManager.INSTANCE.findWebView(context,extraInfo);
            // A null parameter leaves the topic empty, so it also ends here with code 1.
            if (TextUtils.isEmpty(topic)||bridgeWebView==null){
                UniversalBridgeHandlerBase.invokeCallback(handler, "{\"code\":\"1\"}");
                return;
            }

            H5CmdMessageDispatchManager.INSTANCE.subscribe(topic, bridgeWebView);
            UniversalBridgeHandlerBase.invokeCallback(handler, "{\"code\":\"0\"}");

        } catch (Exception e) {
            e.printStackTrace();
            UniversalBridgeHandlerBase.invokeCallback(handler, "{\"code\":\"1\"}");
        }

    }


}
