/*
 * Turns a push JSON string with short keys into a PushContent, or returns null for empty input or
 * any JSON error.
 */
package com.zalvotec.sdk.router.push;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushContentJsonParser {

    public static PushContent parse(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                PushContent pushContent = new PushContent();
                JSONObject jsonObject = new JSONObject(content);

                // optString yields "" when "t" is missing.
                pushContent.setType(jsonObject.optString("t"));

                if (jsonObject.has("a")) {
                    // optJSONObject gives null when "a" is not an object.
                    pushContent.setData(jsonObject.optJSONObject("a"));
                }

                if (jsonObject.has("pE")) {
                    // getInt, getString and getJSONObject throw on a wrong value type, and then
                    // the whole parse returns null instead of a partly filled object.
                    pushContent.setPushEvent(jsonObject.getInt("pE"));
                }

                if (jsonObject.has("unifyJump")) {
                    pushContent.setUnifyJump(jsonObject.getString("unifyJump"));
                }

                if (jsonObject.has("pushId")) {
                    pushContent.setPushId(jsonObject.getString("pushId"));
                }

                if (jsonObject.has("stat")) {
                    pushContent.setStat(jsonObject.getJSONObject("stat"));
                }
                return pushContent;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
