/*
 * Reads the saved chat background from user preferences and returns it to the web page as
 * {"chatBackground": value} through the bridge callback.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.app.Activity;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 获取聊天背景
 */
public class ChatBackgroundModule {
    public static final String moduleName = "GetChatBackground";

    public static void getChatBackground(Activity context, final Object callBack) {
        JSONObject jsonObject = new JSONObject();
        String chatBg = UserInfoSPManager.getInstance().getChatBackground();
        // A missing value is sent as an empty string, so the key is always present and always
        // holds a string.
        chatBg =chatBg ==null?"":chatBg;
        try {
            jsonObject.put("chatBackground", chatBg);
        } catch (JSONException e) {
            e.printStackTrace();
            Timber.d("js调用异常: " + e.getMessage());
        }
        UniversalBridgeHandlerBase.invokeCallback(callBack, jsonObject.toString());
    }
}
