/*
 * Does the reverse of the subscribe module without replying to the page. It reads "topic" from the
 * call parameter, finds the calling web view from the context and extraInfo, and removes that
 * pairing in H5CmdMessageDispatchManager. An empty or absent topic, a null parameter or a missing
 * web view returns quietly, and exceptions are only printed.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.content.Context;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.mqtt.H5CmdMessageDispatchManager;

import java.util.HashMap;

public class UnSubscribeCMDTopicModule {

    public final static String moduleName = "UnSubscribeCmdTopic";


    public static void unsubscribeCmdTopic(Context context, H5InteractiveWithNativeBean h5InteractiveWithNativeBean, HashMap<String, String> extraInfo) {

        try {
            String topic = "";
            JsonElement parameter = h5InteractiveWithNativeBean.parameter;
            if (parameter != null) {
                // A parameter that is not a JSON object throws here and is only printed by the
                // catch.
                JsonObject jsonParameter = parameter.getAsJsonObject();
                if (jsonParameter.has("topic")) {
                    topic = jsonParameter.get("topic").getAsString();
                }
            }
            BridgeWebView bridgeWebView = H5CmdMessageDispatchManager.INSTANCE.findWebView(context, extraInfo);
            // There is no callback in this method, so the page gets no reply whether or not the
            // unsubscribe happened.
            if (TextUtils.isEmpty(topic) || bridgeWebView == null) {
                return;
            }

            H5CmdMessageDispatchManager.INSTANCE.unsubscribe(topic, bridgeWebView);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
