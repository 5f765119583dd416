/*
 * Reads an integer "statusBarColorLight" from the bridge parameter and posts it on RxBus as a
 * SetWebStatusColorEvent. A null parameter or a missing key posts nothing. A parameter that is not
 * a JSON object, or a value that is not numeric, throws; the exception is caught and printed.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.content.Context;

import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.event.SetWebStatusColorEvent;

/**
 * @description: 状态栏颜色设置
 */
public class WebStatusBarColorChangeModule {
    public static final String MODULE_NAME = "WebStatusBarColorChange";

    public static void changeStatusBarColor(Context context, H5InteractiveWithNativeBean param) {
        try {
            if (param != null && param.parameter != null) {
                JsonObject object = param.parameter.getAsJsonObject();
                if (object.has("statusBarColorLight")) {
                    // The value is passed on unchanged; the event's subscriber decides what each
                    // number means.
                    int isLight = object.get("statusBarColorLight").getAsInt();
                    RxBus.get().post(new SetWebStatusColorEvent(isLight));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
