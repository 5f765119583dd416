/*
 * Builds and serializes the outgoing chat protocol envelope. The static factories fill a new
 * instance with fixed protocol flags, a fresh random sid, and the sender id and bubble read from
 * UserInfoSPManager. They also set a JSON body produced from a MessageInfo. createMessage(String)
 * instead rebuilds an envelope from raw JSON text and uses defaults for any absent key. No factory
 * sets time, so toString, which writes the fields back out as JSON text, logs an error and emits
 * time 0 unless setTime was called first.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** 发送端传输协议 */
public class WBMessage {
    /** 协议版本号 */
    private int v;
    /** GUID随机串 */
    private String sid;
    /** 业务方向类型 */
    private int bizType;
    /** 数据格式 */
    private int format;
    /** 会话类型 */
    private int chatType;
    /** 消息分类 */
    private int msgType;
    /** 离线优化 */
    private int offlineFlg;
    /** PATCH字段 */
    private int pushFlg;
    /** 是否需要对方回执 */
    private int ackFlg;
    /** 主叫 */
    private String from;
    /** 被叫 */
    private String to;
    /** 离线 */
    private int offline;
    /** 消息时间戳 */
    private long time;
    /** 气泡 */
    private int bubble;
    /** 是否是xmpp消息 */
    private boolean isXmppMsg = false;
    /** 消息体 */
    private String body;

    /**
     * Wraps the Gson form of msg under a "content" key, giving a body like {"content":{...}}. The
     * ack and offline flags are 0 here, where the other MessageInfo factories use 1. Throws
     * JSONException if the Gson text of msg is not a JSON object.
     */
    public static WBMessage createGameMessage(MessageInfo msg) throws JSONException {
         WBMessage message = new WBMessage();
        JSONObject jsonObject = new JSONObject();
        String s = WBGson.getGson().toJson(msg);
        jsonObject.put("content", new JSONObject(s));
        message.setBody(jsonObject.toString());
        message.setFormat(msg.getFormat());
        message.setSid(UUID.randomUUID().toString());
        message.setV(1);
        message.setAckFlg(0);
        message.setOfflineFlg(0);
        message.setPushFlg(2);
        message.setMsgType(0);
        message.setChatType(2);
        message.setBizType(1);
        message.setFrom(UserInfoSPManager.getInstance().getUserId());
        // A null or empty stored bubble id gives bubble 0. Otherwise the id must be decimal
        // integer text, because Integer.parseInt throws NumberFormatException on anything else.
        if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getBubbleId())) {
            message.setBubble(0);
        } else {
            message.setBubble(Integer.parseInt(UserInfoSPManager.getInstance().getBubbleId()));
        }
        return message;
    }

    /**
     * Group envelope: the body is the Gson JSON of msg, with chat type 2 and ack and offline flags
     * 1.
     */
    public static WBMessage createGroupMessage(MessageInfo msg) {
        WBMessage message = new WBMessage();
        message.setBody(msg);
        message.setFormat(msg.getFormat());
        message.setSid(UUID.randomUUID().toString());
        message.setV(1);
        message.setAckFlg(1);
        message.setOfflineFlg(1);
        message.setPushFlg(2);
        message.setMsgType(0);
        message.setChatType(2);
        message.setBizType(1);
        message.setFrom(UserInfoSPManager.getInstance().getUserId());
        if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getBubbleId())) {
            message.setBubble(0);
        } else {
            message.setBubble(Integer.parseInt(UserInfoSPManager.getInstance().getBubbleId()));
        }
        return message;
    }

    /**
     * Sets exactly the same fields to the same values as createGroupMessage.
     */
    public static final WBMessage createGrpMeesage(MessageInfo messageInfo) {
        WBMessage message = new WBMessage();
        message.setBody(messageInfo);
        message.setFormat(messageInfo.getFormat());
        message.setSid(UUID.randomUUID().toString());
        message.setV(1);
        message.setAckFlg(1);
        message.setOfflineFlg(1);
        message.setPushFlg(2);
        message.setMsgType(0);
        message.setChatType(2);
        message.setBizType(1);
        message.setFrom(UserInfoSPManager.getInstance().getUserId());
        if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getBubbleId())) {
            message.setBubble(0);
        } else {
            message.setBubble(Integer.parseInt(UserInfoSPManager.getInstance().getBubbleId()));
        }
        return message;
    }

    /**
     * Returns an instance with every field at its Java default (numbers 0, strings null), to be
     * filled through the setters.
     */
    public static WBMessage createMessage() {
        return new WBMessage();
    }

    /**
     * One-to-one counterpart of createGroupMessage: it uses the same flags except chat type 1.
     */
    public static WBMessage createMessage(MessageInfo messageInfo) {
        WBMessage message = new WBMessage();
        message.setBody(messageInfo);
        message.setFormat(messageInfo.getFormat());
        message.setSid(UUID.randomUUID().toString());
        message.setV(1);
        message.setAckFlg(1);
        message.setOfflineFlg(1);
        message.setPushFlg(2);
        message.setMsgType(0);
        message.setChatType(1);
        message.setBizType(1);
        message.setFrom(UserInfoSPManager.getInstance().getUserId());
        if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getBubbleId())) {
            message.setBubble(0);
        } else {
            message.setBubble(Integer.parseInt(UserInfoSPManager.getInstance().getBubbleId()));
        }
        return message;
    }

    /**
     * Any key absent from the raw JSON falls back to v 1, ackFlg 1, offlineFlg 1, pushFlg 2,
     * msgType 0, chatType 1, bizType 1, format 0, offline 0 and an empty to. For example,
     * {"chatType":2,"to":"u2"} yields chat type 2, to "u2", from set to the stored user id, and
     * every other field at its default.
     */
    public static WBMessage createMessage(String RawJson) {
       JsonObject jsonObject =  WBGson.getGson().fromJson(RawJson, JsonObject.class);
        JsonElement bizType =  jsonObject.get("bizType");
        JsonElement format =  jsonObject.get("format");
        JsonElement msgType =  jsonObject.get("msgType");
        JsonElement chatType = jsonObject.get("chatType");
        JsonElement offlineFlg = jsonObject.get("offlineFlg");
        JsonElement from = jsonObject.get("from");
        JsonElement ackFlg = jsonObject.get("ackFlg");
        JsonElement offline = jsonObject.get("offline");
        JsonElement bubble = jsonObject.get("bubble");
        JsonElement pushFlg = jsonObject.get("pushFlg");
        // getAsJsonObject casts the "body" value, so a present body has to be a JSON object. An
        // absent body leaves the field null, which toString then skips.
        JsonObject body = jsonObject.getAsJsonObject("body");
        JsonElement v = jsonObject.get("v");
        JsonElement to = jsonObject.get("to");

        WBMessage message = new WBMessage();
        if (body != null) message.setBody(body);
        message.setFormat(format == null ? 0 : format.getAsInt());
        // Any sid in the input is ignored and a new random UUID is drawn on every call. Time is
        // not read from the input, so it stays 0.
        message.setSid(UUID.randomUUID().toString());
        message.setV(v == null ? 1 :v.getAsInt());
        message.setAckFlg(ackFlg == null ? 1 : ackFlg.getAsInt());
        message.setOfflineFlg(offlineFlg == null ? 1 : offlineFlg.getAsInt());
        message.setPushFlg(pushFlg == null ? 2 : pushFlg.getAsInt());
        message.setMsgType(msgType == null ? 0 : msgType.getAsInt());
        message.setChatType(chatType == null ? 1 : chatType.getAsInt());
        message.setBizType(bizType == null ? 1 : bizType.getAsInt());
        message.setFrom( from == null ? UserInfoSPManager.getInstance().getUserId() : from.getAsString());
        // An explicit bubble in the JSON takes precedence. Only a missing key falls back to the
        // stored bubble id, with the same empty-means-0 rule the factories use.
        if(bubble == null){
            if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getBubbleId())) {
                message.setBubble(0);
            } else {
                message.setBubble(Integer.parseInt(UserInfoSPManager.getInstance().getBubbleId()));
            }
        }else{
            message.setBubble(bubble.getAsInt());
        }
        message.setOffline(offline == null ? 0 : offline.getAsInt());
        message.setTo(to == null ?"" :to.getAsString());

        return message;
    }

    public int getAckFlg() {
        return ackFlg;
    }

    public int getBizType() {
        return bizType;
    }

    public String getBody() {
        return body;
    }

    public int getBubble() {
        return bubble;
    }

    public int getChatType() {
        return chatType;
    }

    public int getFormat() {
        return format;
    }

    public String getFrom() {
        return from;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getOffline() {
        return offline;
    }

    public int getOfflineFlg() {
        return offlineFlg;
    }

    public int getPushFlg() {
        return pushFlg;
    }

    public String getSid() {
        return sid;
    }

    public long getTime() {
        return time;
    }

    public String getTo() {
        return to;
    }

    public int getV() {
        return v;
    }

    public boolean isXmppMsg() {
        return isXmppMsg;
    }

    public void setAckFlg(int ackFlg) {
        this.ackFlg = ackFlg;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    /**
     * For a String argument, overload resolution picks setBody(String), which stores the text
     * verbatim. Any other type, including a Gson JsonObject, goes through Gson and is stored as
     * its JSON text, which toString later parses as a JSON object.
     */
    public <T> void setBody(T body) {
        this.body = WBGson.getGson().toJson(body);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBubble(int bubble) {
        this.bubble = bubble;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public void setOfflineFlg(int offlineFlg) {
        this.offlineFlg = offlineFlg;
    }

    public void setPushFlg(int pushFlg) {
        this.pushFlg = pushFlg;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setV(int v) {
        this.v = v;
    }

    public void setXmppMsg(boolean xmppMsg) {
        isXmppMsg = xmppMsg;
    }

    @Override
    public String toString() {
        // Writes the envelope fields with org.json. Neither offline nor the xmpp flag is part of
        // this output.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("v", v);
            jsonObject.put("sid", sid);
            jsonObject.put("bizType", bizType);
            jsonObject.put("format", format);
            jsonObject.put("chatType", chatType);
            jsonObject.put("msgType", msgType);
            jsonObject.put("offlineFlg", offlineFlg);
            jsonObject.put("pushFlg", pushFlg);
            jsonObject.put("ackFlg", ackFlg);
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            jsonObject.put("time", time);
            jsonObject.put("bubble", bubble);
            // A zero time only triggers an error log; the JSON is still produced with time 0.
            if (time==0) {
                WBLogger.e("message time can't be zero.");
            }
            // The body text is parsed back into a nested object rather than embedded as a string.
            // A null or empty body leaves the key out.
            if (!TextUtils.isEmpty(body))
                jsonObject.put("body", new JSONObject(body));
            return jsonObject.toString();

        } catch (JSONException e) {
            // On JSONException, such as a body that is not JSON object text, the trace is printed
            // and an empty string is returned instead of partial JSON.
            e.printStackTrace();
        }
        return "";


    }
}
