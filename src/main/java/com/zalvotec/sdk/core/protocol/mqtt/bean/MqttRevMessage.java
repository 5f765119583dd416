/*
 * Envelope for a received message: header strings plus a Gson JsonObject body. Callers decode the
 * body on demand into a typed bean through the shared WBGson instance, read it as text, or
 * repackage it as org.json text.
 */
package com.zalvotec.sdk.core.protocol.mqtt.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.core.base.WBGson;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class MqttRevMessage
{
    public static final String CMD_BARRAGE = "barrage";
    public static final String CMD_BARRAGE_CONFIG = "barrageClientConf";

    public static final int DISPLAY_BARRAGE = 1;//弹幕
    public static final int DISPLAY_CHAT = 2;//聊天信息
    public static final int DISPLAY_GIFT = 5;//获取礼物
    public static final int DISPLAY_GLOBAL_DANMU = 6;//全局弹幕


    public String cd;
    public long   time;
    public String ver;
    public String cmd;
    public String desc;
    public String callId;
    public String topic;
    public String clientId;
    public JsonObject body;

    @Override
    public String toString() {
        return "cd:" + cd + ",time:" + time + ",cmd:" + cmd + ",desc:" + desc + ",body:" + (body != null ? body.toString() : "");
    }

    /**
     * Writes body back to text and parses that into classType; body must be set, since a null body
     * throws NullPointerException here, unlike getBodyString.
     */
    public <T> T getBody(Class<T> classType)
    {
        return  WBGson.getGson().fromJson(body.toString(), classType);
    }

    /**
     * Takes a Type so that generic targets such as a List of beans can be decoded, which a Class
     * cannot express.
     */
    public <T> T getBody(Type type)
    {
        return WBGson.getGson().fromJson(body.toString(), type);
    }

    public String getBodyString()
    {
        if(body==null) return "";
        return body.toString();
    }

    /**
     * Needs body to hold a string-like msg entry; a missing key makes get return null, and the
     * chained call then throws.
     */
    public String getJudgeMsg(){
        return body.get("msg").getAsString();
    }

    /**
     * Reparses body into org.json so that it nests as an object rather than a quoted string. A
     * null desc or cmd is left out, because org.json drops a key whose value is null. On a parse
     * failure the stack trace is printed and the partly filled object is returned.
     */
    public String getCocosMessage(){
        JSONObject jo = new JSONObject();
        try {
            jo.put("desc", desc);
            jo.put("cmd", cmd);
            if (body != null) {
                JSONObject bf = new JSONObject(getBodyString());
                jo.put("body", bf);
            }
        } catch (JSONException je){
            je.printStackTrace();
        }
        return jo.toString();
    }

}
