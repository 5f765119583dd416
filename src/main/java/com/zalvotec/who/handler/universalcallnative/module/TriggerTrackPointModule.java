/*
 * Sends a web page's tracking request to the analytics helper. The bridge parameter's "event"
 * string becomes the event name, and its optional "extraInfo" object becomes a HashMap of event
 * properties. Any parse failure is caught and printed, and then no event is sent. A missing
 * "event" is one such failure.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.support.di.component.ApplicationComponent;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * @Fun 网页桥接埋点
 * 桥 event="埋点名称" extraInfo = "json 数据"
 */
public class TriggerTrackPointModule {
    public static final String MODULE_NAME = "TriggerTrackPoint";


    public static void trackEvent(Context context, H5InteractiveWithNativeBean h5InteractiveWithNativeBean) {
        try {
            Gson mGson = ApplicationComponent.Instance.get().gson();
            String event = h5InteractiveWithNativeBean.parameter.getAsJsonObject().get("event").getAsString();
            JsonElement extraInfoElement = h5InteractiveWithNativeBean.parameter.getAsJsonObject().get("extraInfo");
            // A missing "extraInfo" gives null. A value that is present but not a JSON object
            // makes getAsJsonObject throw, and the catch then skips the event.
            JsonObject extraInfo = extraInfoElement == null ? null : extraInfoElement.getAsJsonObject();
            // The TypeToken keeps the generic HashMap<String, Object> type for Gson. Gson reads
            // untyped JSON numbers as Double, so {"n":1} arrives as 1.0.
            Type mapType = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            HashMap<String, Object> extraInfoMap = null;
            if (extraInfo != null) {
                extraInfoMap = mGson.fromJson(extraInfo.toString(), mapType);
            }
            // extraInfoMap stays null when the page sent no extraInfo, and the event is sent with
            // null properties.
            SensorsAnalyticsUitl.sendEvent(context, event, extraInfoMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The module holds no state, so there is nothing to clear.
     */
    public static void reset() {

    }

}
