/*
 * Reads fields from a reply object laid out as code, data and msg, where code 0 means success, and
 * tests whether a string is JSON. Each getter returns false, -1 or null when its key is missing or
 * unreadable, printing the exception instead of throwing. getNestedDataValue chains them: it
 * parses the reply text, checks isSuccess, then parses data as an object of its own.
 */
package com.zalvotec.sdk.psm.common.util;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    public static final String CODE_KEY = "code";
    public static final String DATA_KEY = "data";
    public static final String MSG_KEY = "msg";

    public static boolean isSuccess(JSONObject rspBody) {
        if (rspBody.has(CODE_KEY)) {
            try {
                // getInt also accepts a numeric string, so "0" counts as success as well as 0.
                int code = rspBody.getInt(CODE_KEY);
                return code == 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static int getCode(JSONObject rspBody) {
        int code = -1;
        if (rspBody.has(CODE_KEY)) {
            try {
                code = rspBody.getInt(CODE_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    public static String getData(JSONObject rspBody) {
        String data = null;
        if (rspBody.has(DATA_KEY)) {
            try {
                // getString coerces any value to text, so an object under data comes back as its
                // JSON text, ready to be parsed again.
                data = rspBody.getString(DATA_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public static String getMsg(JSONObject rspBody) {
        String msg = null;
        if (rspBody.has(MSG_KEY)) {
            try {
                msg = rspBody.getString(MSG_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * For the text {"code":0,"data":{"name":"a"}} and subKey name it returns a. A non-zero code,
     * missing data or missing subKey gives null, and so does JSON null under data, which reads as
     * the text null and fails to parse.
     */
    public static String getNestedDataValue(String dataKey, String subKey) {
        if (!TextUtils.isEmpty(dataKey)) {
            try {
                JSONObject jsonObject = new JSONObject(dataKey);
                if (isSuccess(jsonObject)) {
                    String innerData = jsonObject.getString(DATA_KEY);
                    if (!TextUtils.isEmpty(innerData)) {
                        JSONObject dataObject = new JSONObject(innerData);
                        if (dataObject.has(subKey)) {
                            return dataObject.getString(subKey);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * JsonParser.parse is lenient, so some input that strict JSON rejects still counts as valid
     * here. A bare word parses as a string primitive, though: an encrypted reply's Base64 text
     * with no '/' or '=' in it would pass, so a primitive does not count.
     */
    public static boolean isValidJson(String json) {
        try {
            // An empty string parses to JSON null and is rejected; json must not be null, since
            // parse reads it through a StringReader.
            JsonElement element = new JsonParser().parse(json);
            return !element.isJsonPrimitive() && !element.isJsonNull();
        } catch (JsonParseException jsonException) {
            return false;
        }
    }
}
