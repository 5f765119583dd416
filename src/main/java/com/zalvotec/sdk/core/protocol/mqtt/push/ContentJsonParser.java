/*
 * Turns a push payload JSON string into a PushContent. Key t becomes the type, and the keys a, pE,
 * unifyJump, pushId, stat and interact are copied only when present, so absent ones keep their
 * field defaults (null or 0). Null or empty input and any JSON error both return null, so callers
 * must check the result.
 */
package com.zalvotec.sdk.core.protocol.mqtt.push;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentJsonParser {


    public static PushContent parse(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                PushContent pushContent = new PushContent();
                JSONObject jsonObject = new JSONObject(content);
                pushContent.setType(jsonObject.optString("t"));
                if(jsonObject.has("a")) {
                    pushContent.setData(jsonObject.optJSONObject("a"));
                }
                // The get* calls throw when a present key holds a value that can't be converted,
                // and the catch then discards the whole message, not just that field.
                if(jsonObject.has("pE")) {
                    pushContent.setPushEnv(jsonObject.getInt("pE"));
                }
                if(jsonObject.has("unifyJump")) {
                    pushContent.setUnifyJump(jsonObject.getString("unifyJump"));
                }
                if(jsonObject.has("pushId")) {
                    pushContent.setPushId(jsonObject.getString("pushId"));
                }
                if(jsonObject.has("stat")) {
                    pushContent.setStat(jsonObject.getJSONObject("stat"));
                }
                if(jsonObject.has("interact")) {
                    pushContent.setInteract(jsonObject.getInt("interact"));
                }
                return pushContent;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
