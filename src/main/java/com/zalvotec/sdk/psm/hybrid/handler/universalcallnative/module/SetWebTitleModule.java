/*
 * Reads an optional "title" from the request and posts a SetWebTitleEvent over RxBus, using the
 * constructor that takes the view id only when one was given; any parsing exception is caught and
 * nothing is posted.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.event.SetWebTitleEvent;

/**
 * 设置webView标题
 */

public class SetWebTitleModule {
    public static final String actionName = "SetWebTitle";

    public static void setWebTitle(H5InteractiveWithNativeBean h5InteractiveWithNativeBean, String viewId) {

        try {
            // The title stays null when the parameter or its "title" key is missing, and that null
            // is still posted.
            String title = null; // 默认是null
            JsonElement jsonElement = h5InteractiveWithNativeBean.parameter;
            if (jsonElement != null) {
                JsonObject jsonObjectParams = jsonElement.getAsJsonObject();

                if (jsonObjectParams.has("title")) {
                    title = jsonObjectParams.get("title").getAsString();
                }
            }

            // An empty or null viewId posts the event without a target view.
            if (TextUtils.isEmpty(viewId)) {
                RxBus.get().post(new SetWebTitleEvent(title));
            } else {
                RxBus.get().post(new SetWebTitleEvent(title, viewId));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
