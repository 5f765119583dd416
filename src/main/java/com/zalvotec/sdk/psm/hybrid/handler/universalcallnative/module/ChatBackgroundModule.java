/*
 * Returns the stored chat background URL to the web page as a JSON object with one chatBackground
 * field, through the bridge callback. The callback is sent even if building the JSON fails.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.app.Activity;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatBackgroundModule {
	public static final String actionName = "GetChatBackground";

	public static void getChatBackground(Activity context, Object function) {
		JSONObject json = new JSONObject();
		String backgroundUrl = UserInfoSPManager.getInstance().getChatBackground();
		// A missing URL is sent as an empty string, so the field is always present.
		if (backgroundUrl == null)
			backgroundUrl = "";
		try {
			json.put("chatBackground", backgroundUrl);
		} catch (JSONException e) {
			e.printStackTrace();
			WBLogger.d("js调用异常: " + e.getMessage());
		}
		UniversalBridgeHandlerBase.invokeCallback(function, json.toString());
	}
}
