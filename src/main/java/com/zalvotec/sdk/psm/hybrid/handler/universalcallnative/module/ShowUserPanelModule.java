/*
 * Takes a "uid" and an optional "showType" (default "0") from the request parameter and posts an
 * AudioPeGameContainerEvent over RxBus. An empty parameter, a missing or empty uid, or a parse
 * error posts nothing.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.event.AudioPeGameContainerEvent;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.H5InteractiveWithNativeParameterUtils;

import org.json.JSONObject;

/**
 * 展示用户面板
 */

public class ShowUserPanelModule {

    public static final String actionName = "ShowUserPanel";

    public static void showUserPanel(H5InteractiveWithNativeBean h5InteractiveWithNativeBean){
        // The parameter helper returns true for an empty parameter, and the method then stops
        // before parsing.
        if (H5InteractiveWithNativeParameterUtils.checkEmptyParameter(
                h5InteractiveWithNativeBean, actionName)) return;

        try {
            JSONObject opParameter = new JSONObject(h5InteractiveWithNativeBean.parameter.toString());
            String uid = null;
            if (opParameter.has("uid")){
                uid = opParameter.optString("uid");
            }
            String showType = "0";
            if (opParameter.has("showType")) {
                showType = opParameter.optString("showType");
            }
            // The uid is required: without it no panel event is posted, even if showType is given.
            if (!TextUtils.isEmpty(uid)) {
                RxBus.get().post(new AudioPeGameContainerEvent(uid, showType));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
