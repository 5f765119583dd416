/*
 * Answers a web page's request for one A/B test value. The key is read from the bridge parameters
 * and the value is looked up, then a JSON reply with a found flag and the parsed data goes back
 * through the bridge callback.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.content.Context;

import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.psm.abtest.ABTest;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5调用原生获取ABTest配置
 */
public class ABTestConfigModule {
	public static final String actionName = "GetABTestConfig";

	public static void fetchConfig(Context context, H5InteractiveWithNativeBean bean, final Object function){
		String configName = null;
		try {
			String jsonParams = bean.parameter.toString();
			JSONObject jsonObjectParams = new JSONObject(jsonParams);
			// If the key is missing or the parameters are not valid JSON, configName stays null
			// and the lookup still runs.
			configName = jsonObjectParams.getString("key");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String configData = ABTest.getInstance().getTestValue(configName);
		Object data = configData;
		Map<String, Object> result = new HashMap<>();
		// The flag is 1 whenever a value string was found, even if that string later fails to
		// parse as JSON.
		result.put("result", data != null ? 1 : 0);
		try {
			data = WBGson.getGson().fromJson(configData, Object.class);
		} catch (Exception e) {
		}
		// If parsing throws, data keeps the raw string. Only a null result, such as from a null
		// value, is replaced with an empty JSON object.
		result.put("data", data != null ? data : WBGson.getGson().fromJson("{}", Object.class));
		UniversalBridgeHandlerBase.invokeCallback(function, WBGson.getGson().toJson(result));
	}
}
