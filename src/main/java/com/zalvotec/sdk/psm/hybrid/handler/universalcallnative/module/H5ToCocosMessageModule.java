/*
 * Forwards an H5 page's parameter JSON, as a string, to the Cocos game as the H5_TO_COCOS_MESSAGE
 * notification. mContext and function are not used, and no reply is sent.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.content.Context;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.psm.common.manager.GlobalParamsManager;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * @Description 原生透传信息给cocos游戏
 */

public class H5ToCocosMessageModule {

    public static final String actionName = "H5ToCocosMessage";

    public  static  void postMessageToCocos(Context mContext,H5InteractiveWithNativeBean bean,
                                                     Object function){
        JsonElement parameter = bean.parameter;
        // Nothing is forwarded when the parameter is null or GlobalParamsManager.isInBackground is
        // false.
        if(parameter!=null && GlobalParamsManager.isInBackground){
            Cocos2dxActivity.notificationJs("H5_TO_COCOS_MESSAGE", parameter.toString());
        }
    }
}
