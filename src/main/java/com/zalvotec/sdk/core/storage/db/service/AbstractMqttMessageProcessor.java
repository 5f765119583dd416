/*
 * Turns a received or sent WBMessage into a MsgItem ready for storage. It copies the routing
 * fields, decides direction and send state by comparing the sender with the signed-in user id, and
 * builds a typed message body. convertMsgBody does the body work: it reshapes the raw JSON per
 * format so nested values fit the field types of the class that MessageBodyMapping names for that
 * format, then deserializes with the shared WBGson instance. Subclasses supply the rest of
 * MqttMessageProcessor.
 */
package com.zalvotec.sdk.core.storage.db.service;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.dao.MessageBodyMapping;
import com.zalvotec.sdk.core.storage.db.dao.MsgBody;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyGift;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyUnsupport;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.db.model.MsgType;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractMqttMessageProcessor implements MqttMessageProcessor {

    /**
     * Delegates to the GetMqttMessageSummary singleton; a subclass can override this to change the
     * summary stored on each item.
     */
    protected String getSummary(WBMessage mqttChatMessage) {
        return GetMqttMessageSummary.getInstance().getWBMessageSummary(mqttChatMessage);
    }

    protected MsgItem buildMsgItem(WBMessage mqttChatMessage, boolean isSend){
        MsgItem msgItem = new MsgItem();
        msgItem.setFromId(mqttChatMessage.getFrom());
        msgItem.setToId(mqttChatMessage.getTo());
        // A missing or non-positive time is replaced by the current device clock, passed through
        // MqttManager.toServerTime rather than stored raw.
        if(mqttChatMessage.getTime() <= 0)
            msgItem.setTime(MqttManager.getInstance().toServerTime(System.currentTimeMillis()));
        else
            msgItem.setTime(mqttChatMessage.getTime());
        msgItem.setFormat(mqttChatMessage.getFormat());
        msgItem.setChatType(mqttChatMessage.getChatType());

        msgItem.setSid(mqttChatMessage.getSid());
        msgItem.setOffline(mqttChatMessage.getOffline());

        // A message is outgoing (direction 2) when its sender equals the stored user id, and
        // incoming (direction 1) otherwise. Outgoing state is 1 for XMPP messages or when isSend
        // is false, and 0 only when isSend is true and the message is not XMPP. For example, from
        // "u1" with user "u1", isSend true and not XMPP gives direction 2 and state 0. Incoming
        // items keep whatever state MsgItem starts with.
        if (TextUtils.equals(mqttChatMessage.getFrom(), UserInfoSPManager.getInstance().getUserId())) {
            // outgoing
            msgItem.setDirection(2);
            // state
            if (mqttChatMessage.isXmppMsg() || !isSend)
                msgItem.setState(1);
            else
                msgItem.setState(0);
        } else {
            // incoming
            msgItem.setDirection(1);
        }

        msgItem.setBubble(mqttChatMessage.getBubble());

        // msgType
        msgItem.setMsgType(mqttChatMessage.getMsgType());

        // summary
        msgItem.setSummary(getSummary(mqttChatMessage));

        //body
        msgItem.setBody(mqttChatMessage.getBody());

        // An empty or null body leaves msgBody unset, while body still holds the raw string.
        if (!TextUtils.isEmpty(mqttChatMessage.getBody())) {
            MsgBody msgBody = convertMsgBody(mqttChatMessage.getBody(), mqttChatMessage.getFormat());
            // A gift body on an outgoing item is marked accepted regardless of the hadAccept value
            // in the payload.
            if(msgBody instanceof MsgBodyGift && msgItem.getDirection() == 2){
                ((MsgBodyGift)msgBody).setHadAccept(true);
            }
            msgItem.setMsgBody(msgBody);
        }

        return msgItem;
    }

    /**
     * Rewrites the body into the shape the mapped class expects, then deserializes it with the
     * class MessageBodyMapping names for this format. At most one branch matches. A
     * JsonSyntaxException inside a branch is logged and the raw body is used instead. A body that
     * parses but is not an object throws IllegalStateException out of most branches. Only the GIFT
     * and SOUND branches catch every exception. A parse error in the final fromJson gives
     * MsgBodyUnsupport holding the rewritten json.
     */
    public static MsgBody convertMsgBody(String body, int format) {
        // Each branch assigns its result here only after its steps succeed. A caught exception
        // leaves json as the raw body, which the final fromJson then reads unchanged.
        String json = body;


        if (format == MsgType.IMAGE.getId()) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(body);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                boolean hasemoji = jsonObject.has("isEmoji");
                if(hasemoji) {
                    // getAsBoolean on a string primitive parses it, so writing it back turns
                    // {"isEmoji":"true"} into {"isEmoji":true}. Any string other than "true",
                    // ignoring case, becomes false.
                    boolean isEmoji = jsonObject.get("isEmoji").getAsBoolean();
                    jsonObject.addProperty("isEmoji",isEmoji);
                }
                json = jsonObject.toString();
            } catch (JsonSyntaxException e) {
                WBLogger.e(e.toString());
            }
        }

        if (format == MsgType.WEEKHINT.getId()) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                // getString throws JSONException when text is missing; the catch below then leaves
                // json as the raw body.
                String text = jsonObject.getString("text");
                if (jsonObject.has("data")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    Iterator<String> ids = data.keys();
                    while (ids.hasNext()) {
                        String next = ids.next();
                        String value;

                        // The entry for the signed-in user is shown as the fixed label 你 instead
                        // of its mapped value.
                        if (next.equals(UserInfoSPManager.getInstance().getUserId())){
                            value = "你";
                        }
                        else
                            value = data.getString(next);

                        // The containment test runs on the text before stripping. On a match,
                        // every '$', '{' and '}' in the whole text is removed, then the id is
                        // replaced literally. For example, text "${u1} joined" with data
                        // {"u1":"X"} and another user signed in becomes "u1 joined", then "X
                        // joined".
                        if (text.contains(next))
                            text = text.replaceAll("\\$", "").replaceAll("\\{","").replace("}", "").replace(next, value);
                    }

                    jsonObject.put("text", text);
                }
                json = jsonObject.toString();
            } catch (JSONException e) {
                WBLogger.e(e.toString());
            }
        }

        if (format == MsgType.TEXTOREMOJI.getId()) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(body);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                boolean hasfavorite = jsonObject.has("atUsersArray");
                if(hasfavorite) {
                    // The array is replaced by its JSON text, so [1,2] becomes the string "[1,2]".
                    // A non-array value makes getAsJsonArray throw IllegalStateException, which
                    // this catch does not cover.
                    JsonArray jsonArray= jsonObject.get("atUsersArray").getAsJsonArray();
                    jsonObject.addProperty("atUsersArray",jsonArray.toString());
                }
                json = jsonObject.toString();
            } catch (JsonSyntaxException e) {
                WBLogger.e(e.toString());
            }
        }

        if ( format == MsgType.GIFT.getId()) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(body);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                boolean hasfavorite = jsonObject.has("hadAccept");
                if(hasfavorite) {
                    // Any non-zero number becomes true, so 0 gives false and 1 or 2 gives true. A
                    // non-numeric value throws, is caught by the broad catch, and leaves json as
                    // the raw body.
                    boolean hadAccept = jsonObject.get("hadAccept").getAsInt() != 0;
                    jsonObject.addProperty("hadAccept",hadAccept);
                }
                json = jsonObject.toString();
            } catch (Exception e){
                WBLogger.e(e.toString());
            }
        }

        if(format == MsgType.SOUND.getId()){
            try {
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(body);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                boolean hasfavorite = jsonObject.has("isRead");
                if(hasfavorite) {
                    // The isRead key is dropped, so the mapped body gets no isRead value from the
                    // payload.
                    jsonObject.remove("isRead");
                }
                json = jsonObject.toString();
            } catch (Exception e){
                WBLogger.e(e.toString());
            }

        }

        if (format == MsgType.H5.getId()) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(body);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                boolean hasfavorite = jsonObject.has("a");
                if(hasfavorite) {
                    try {
                        // A non-object "a" throws IllegalStateException here. It is caught
                        // locally, so the rest of the object is still used and "a" is left as it
                        // was; the trace goes to printStackTrace rather than to WBLogger.
                        JsonElement jsonElement_a = jsonObject.get("a");
                        JsonObject jsonObject_a = jsonElement_a.getAsJsonObject();
                        jsonObject.addProperty("a",jsonObject_a.toString());
                    }catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                json = jsonObject.toString();
            } catch (JsonSyntaxException e) {
                WBLogger.e(e.toString());
            }

        }

        if (format == MsgType.BATTLEINVITENEAW.getId()) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(body);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                boolean hasfavorite = jsonObject.has("extInfo");
                if(hasfavorite) {
                    try {
                        // Same flattening for extInfo: an object becomes its JSON text, and
                        // anything else is left in place.
                        JsonElement jsonElement_e = jsonObject.get("extInfo");
                        JsonObject jsonObject_e = jsonElement_e.getAsJsonObject();
                        jsonObject.addProperty("extInfo",jsonObject_e.toString());
                    }catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                json = jsonObject.toString();
            } catch (JsonSyntaxException e) {
                WBLogger.e(e.toString());
            }

        }

        if (format == MsgType.UNIFYMSG.getId()) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(body);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                boolean hasfavorite = jsonObject.has("button");
                if(hasfavorite) {
                    // button becomes a JSON string, as atUsersArray does in the text branch; a
                    // non-array value throws IllegalStateException out of the method.
                    JsonArray jsonArray= jsonObject.get("button").getAsJsonArray();
                    jsonObject.addProperty("button",jsonArray.toString());
                }
                json = jsonObject.toString();
            } catch (JsonSyntaxException e) {
                WBLogger.e(e.toString());
            }

        }

        if (format == MsgType.CARDMANYURL.getId()) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(body);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                boolean hasfavorite = jsonObject.has("list");
                if(hasfavorite) {
                    // list is flattened to its JSON text the same way; a non-array value throws
                    // out of the method.
                    JsonArray jsonArray= jsonObject.get("list").getAsJsonArray();
                    jsonObject.addProperty("list",jsonArray.toString());
                }
                json = jsonObject.toString();
            } catch (JsonSyntaxException e) {
                WBLogger.e(e.toString());
            }

        }

        if (format == MsgType.UNIFYMSGNEW.getId()) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(body);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                boolean hasfavorite = jsonObject.has("button");
                if(hasfavorite) {
                    // Same button flattening as the UNIFYMSG branch.
                    JsonArray jsonArray= jsonObject.get("button").getAsJsonArray();
                    jsonObject.addProperty("button",jsonArray.toString());
                }
                json = jsonObject.toString();
            } catch (JsonSyntaxException e) {
                WBLogger.e(e.toString());
            }
        }

        // Formats with no entry in MessageBodyMapping keep this default, which wraps the original
        // body rather than the rewritten json.
        MsgBody msgBody = new MsgBodyUnsupport(body);
        String className = MessageBodyMapping.tableMappingRelations.get(format);

        if (!TextUtils.isEmpty(className)) {
            try {
                // Class.forName loads the mapped class by name. A name that does not resolve gives
                // MsgBodyUnsupport without logging, while a JSON error is logged first.
                msgBody = (MsgBody) WBGson.getGson().fromJson(json, Class.forName(className));
            } catch (ClassNotFoundException ignored) {
                msgBody = new MsgBodyUnsupport(json);
            } catch (JsonSyntaxException e) {
                WBLogger.e(e.toString());
                msgBody = new MsgBodyUnsupport(json);
            }
        }

        return msgBody;
    }
}
