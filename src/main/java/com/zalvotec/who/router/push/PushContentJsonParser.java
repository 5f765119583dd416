/*
 * Parses push content JSON text into a PushContent, mapping short keys such as t and a onto its
 * fields; null or empty input, or any JSONException, gives null.
 */
package com.zalvotec.who.router.push;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushContentJsonParser {

    public static PushContent parseContentJson(String contentJson) {
        PushContent result = null;
        if (!TextUtils.isEmpty(contentJson)) {
            try {
                result = new PushContent();
                JSONObject contentObj = new JSONObject(contentJson);
                result.setType(contentObj.optString("t"));

                if (contentObj.has("a")) {
                    // optJSONObject yields null when a is not an object, so a wrong type here
                    // leaves data null instead of failing the parse.
                    result.setData(contentObj.optJSONObject("a"));
                }

                if (contentObj.has("pE")) {
                    // getInt, getString and getJSONObject throw on a value they cannot read as
                    // that type, and the catch then makes the whole result null.
                    result.setPE(contentObj.getInt("pE"));
                }
                if (contentObj.has("unifyJump")) {
                    result.setUnifyJump(contentObj.getString("unifyJump"));
                }

                if (contentObj.has("pushId")) {
                    result.setPushId(contentObj.getString("pushId"));
                }
                if (contentObj.has("stat")) {
                    result.setStat(contentObj.getJSONObject("stat"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

}
