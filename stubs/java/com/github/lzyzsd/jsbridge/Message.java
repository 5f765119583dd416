// Stand-in for JsBridge (lzyzsd, not served here): one bridge message as exchanged with the page in JSON.
package com.github.lzyzsd.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Message {

    String callbackId;
    String responseId;
    String responseData;
    String data;
    String handlerName;

    String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("callbackId", callbackId);
            object.put("responseId", responseId);
            object.put("responseData", responseData);
            object.put("data", data);
            object.put("handlerName", handlerName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    static List<Message> toArrayList(String json) {
        List<Message> list = new ArrayList<>();
        if (json == null || json.length() == 0) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Message m = new Message();
                m.callbackId = string(object, "callbackId");
                m.responseId = string(object, "responseId");
                m.responseData = string(object, "responseData");
                m.data = string(object, "data");
                m.handlerName = string(object, "handlerName");
                list.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static String string(JSONObject object, String key) {
        // A key holding JSON null gives null here; the library reads present keys with getString,
        // which turns JSON null into the text "null".
        if (!object.has(key) || object.isNull(key)) {
            return null;
        }
        Object value = object.opt(key);
        return String.valueOf(value);
    }
}
