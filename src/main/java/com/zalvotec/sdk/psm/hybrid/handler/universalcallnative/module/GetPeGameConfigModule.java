/*
 * Replies to the page with {"gameConfig": ...}, holding the current config from PEGameManager, and
 * sends it at once through invokeCallback.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.content.Context;

import com.zalvotec.sdk.psm.game.manager.PEGameManager;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 拉取游戏的配置信息
 */

public class GetPeGameConfigModule {
    public static final String actionName = "GetPeGameConfig";

    public static void getPeGameConfig(Context mContext, final Object function){
        JSONObject object = new JSONObject();
        try {
            object.put("gameConfig", PEGameManager.getInstance().getGameConfig());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        UniversalBridgeHandlerBase.invokeCallback(function,object.toString());

    }
}
