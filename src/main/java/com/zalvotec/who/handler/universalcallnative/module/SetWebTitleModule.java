/*
 * Reads an optional title from the request and posts it on RxBus as a SetWebTitleEvent, adding
 * webUrl only when it is non-empty.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.who.event.rx.SetWebTitleEvent;

/**
 * 设置web标题
 */
public class SetWebTitleModule {
    public static final String MODULE_NAME = "SetWebTitle";

    public static void setWebTitle(H5InteractiveWithNativeBean bean,String webUrl) {
        try {
            String title = null;
            // A null parameter or an absent title still posts an event, with a null title.
            if (bean.parameter != null) {
                JsonObject parameter = bean.parameter.getAsJsonObject();
                if(parameter.has("title")) {
                    title = parameter.get("title").getAsString();
                }
            }
            if (TextUtils.isEmpty(webUrl)) {
                RxBus.get().post(new SetWebTitleEvent(title));
            } else {
                RxBus.get().post(new SetWebTitleEvent(title, webUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
