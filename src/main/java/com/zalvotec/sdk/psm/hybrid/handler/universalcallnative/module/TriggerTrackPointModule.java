package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.H5InteractiveWithNativeParameterUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class TriggerTrackPointModule {
    public final static String moduleName = "TriggerTrackPoint";
    private static final String eventPropertyName = "event";
    private static final String extraInfoPropertyName = "extraInfo";

    public static void preload() {

    }

    /**
     * Forwards a page event to SensorsAnalyticsUitl.trackEvent. It needs a null context check to
     * pass and a non-empty parameter holding "event". If "extraInfo" is absent, the event is
     * tracked without params; if it is not an object, the call throws, the exception is
     * printed, and nothing is tracked.
     */
    public static void triggerTrackPoint(Context context, H5InteractiveWithNativeBean originData) {

        if (context == null || H5InteractiveWithNativeParameterUtils.checkEmptyParameter(originData, "TriggerTrackPoint")) {
            return;
        }

        try {

            Gson gson = WBGson.getGson();
            String eventName = originData.parameter.getAsJsonObject().get(eventPropertyName).getAsString();
            JsonElement extraInfo = originData.parameter.getAsJsonObject().get(extraInfoPropertyName);
            JsonElement eventJsonObj = extraInfo == null ? null : extraInfo.getAsJsonObject();
            // The TypeToken keeps the generic type, so Gson builds a HashMap<String, Object>
            // rather than a raw map.
            Type type = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            HashMap<String, Object> params = null;
            if (eventJsonObj != null) {
                params = gson.fromJson(eventJsonObj.toString(), type);
            }
            SensorsAnalyticsUitl.track(context, eventName, params);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
