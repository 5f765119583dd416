/*
 * Small helpers over org.json: a validity check, and reads of the code and msg fields with
 * defaults.
 */
package com.zalvotec.sdk.http.manager;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 响应 json 的辅助方法
 */
public class HttpJSONUtils {

    public static boolean isValidJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Tries an object first, then an array; text that parses as neither returns false.
        try {
            new JSONObject(str);
            return true;
        } catch (JSONException e) {
            try {
                new JSONArray(str);
                return true;
            } catch (JSONException e1) {
                return false;
            }
        }
    }

    public static int getCode(JSONObject jsonObject) {
        // Returns 0 when code is missing or not a number.
        return jsonObject.optInt("code", 0);
    }

    public static String getMsg(JSONObject jsonObject) {
        return jsonObject.optString("msg", "");
    }
}
