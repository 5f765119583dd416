/*
 * Answers a web-page bridge request for one A/B test value: it reads "key" from the request's JSON
 * parameter, looks the value up in ABTest, and returns a JSON object with "result" and "data" keys
 * through the bridge callback.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.abtest.ABTest;
import com.zalvotec.sdk.support.di.component.ApplicationComponent;
import com.zalvotec.who.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ABTest 配置项
 */
public class ABTestConfigModule {
    public static final String moduleName = "GetABTestConfig";

    public static void getABTestConfig(Context context, H5InteractiveWithNativeBean bean, Object callBack) {
        String key = null;
        try {
            String result = bean.parameter.toString();
            JSONObject jsonObject = new JSONObject(result);
            // If the parameter isn't valid JSON or has no "key", the exception is printed and key
            // stays null for the lookup below.
            key = jsonObject.getString("key");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String abTest = ABTest.getInstance().getTestValue(key);
        Object data = abTest;
        Map map = new HashMap(2);
        // result is 1 whenever the lookup returned a value and 0 when it returned null.
        map.put("result", data == null ? 0 : 1);

        try {
            // A value that parses as JSON is sent as a structure. When parsing throws, data keeps
            // the raw string. A null value becomes an empty object, so a missing key gives
            // {"result":0,"data":{}}.
            data = JSON.parse(abTest);
        } catch (Exception e) {
        }
        map.put("data", data == null ? JSON.parse("{}") : data);
        UniversalBridgeHandlerBase.invokeCallback(callBack, ApplicationComponent.Instance.get().getGson().toJson(map));
    }
}
