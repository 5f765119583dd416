/*
 * Builds chat payloads as JSON and publishes them on the chat module's MQTT connection. Each send
 * method wraps a body in an envelope from MqttUtils (offline or online variant), serializes it,
 * and puts the text into a GzipMqttMessage tagged with the chat module and sometimes a game id. It
 * then looks up the chat connection through MqttManager and publishes to the user's chat publish
 * topic. The build*Json helpers create the inner content objects that the room senders nest under
 * body.content. The shared instance comes from SingleInstanceManager, and isInitialized reports
 * true only after init has run.
 */
package com.zalvotec.sdk.core.protocol.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.manager.SingleInstanceManager;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.protocol.mqtt.msg.GzipMqttMessage;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class MqttChatModel implements SingleInstanceManager.SingleInstanceBase {

    private boolean initialized = false;
    /**
     * Backed by a dedicated single-thread executor, so any work scheduled on it runs one task at a
     * time in submission order.
     */
    private Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Null until init runs, which creates an empty list.
     */
    private List<MessageObserver> messageObservers;
    private long lastTime;

    /**
     * Returns the instance that SingleInstanceManager holds for this class.
     */
    public static MqttChatModel getInstance() {
        return SingleInstanceManager.getInstance(MqttChatModel.class);
    }

    /**
     * 发送IM消息
     */
    private void sendChatPayload(String payload) throws MqttInitException {
        // The same topic string is stored in the message and passed to publish. If the stored MQTT
        // config has no chat entry, getModuleConnection yields null and the publish call throws
        // NullPointerException. An empty stored config raises MqttInitException instead.
        String topic = MqttManager.getChatPublishTopic();
        GzipMqttMessage message = new GzipMqttMessage(topic, MqttManager.CHAT_MODULE, payload);
        MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).publish(topic, message);
    }

    /**
     * Inner content for a room dice message. A null argument leaves its key out, since
     * JSONObject.put with a null value removes the mapping. On JSONException the stack trace is
     * printed and the object built so far is returned.
     */
    public JSONObject buildDiceJson(String diceNumber, String uuid, String roomId) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uuid);
            json.put("diceNumber", diceNumber);
            json.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * orgUrl is stored under imageUrl and largeUrl under urlLarge. The emoji flag is encoded as
     * the integer 1 or 0 here, unlike sendImageMessage, which stores a boolean.
     */
    public JSONObject buildImageJson(String largeUrl, String thumbnailUrl, String orgUrl, String uuid, String roomId, boolean isEmoji) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uuid);
            json.put("imageUrl", orgUrl);
            json.put("thumbnailUrl", thumbnailUrl);
            json.put("urlLarge", largeUrl);
            json.put("roomId", roomId);
            json.put("isEmoji", isEmoji ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 聊天室文本消息体
     */
    public JSONObject buildTextJson(String message, String uuid, String roomId) {
        // Styling is fixed: white color, size 10 and position 0, whatever the caller sends.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uuid);
            json.put("color", "#FFFFFF");
            json.put("size", 10);
            json.put("position", 0);
            json.put("message", message);
            json.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * voiceLength is passed through as a string, not converted to a number.
     */
    public JSONObject buildVoiceJson(String uuid, String voiceUrl, String voiceLength, String roomId) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uuid);
            json.put("voiceUrl", voiceUrl);
            json.put("voiceLength", voiceLength);
            json.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public long getLastTime() {
        return lastTime;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Only logs the message and hands it to ChatMsgMgr with a null topic. Nothing is published
     * here.
     */
    public void handleChatMessage(WBMessage wBMessage) throws MqttInitException {
        WBLogger.d("json str:" + wBMessage.toString());
        ChatMsgMgr.getInstance().onWBMessageArrived(null, wBMessage);
    }

    /**
     * Offline envelope with fixed arguments 2, 0 and 1 plus the caller's uiType. Next to groupId
     * and the integer dice value, the body adds the current user's small avatar URL and username
     * from UserInfoSPManager.
     */
    public void sendDiceMessage(int diceNumber, long groupChannelId, long groupId, int uiType) throws JSONException, MqttInitException {
        String topic = MqttManager.getChatPublishTopic();
        JSONObject json = MqttUtils.buildOfflineMessageJson(groupChannelId, 2, 0, 1, uiType);
        JSONObject body = new JSONObject();
        body.put("groupId", groupId);
        body.put("avatar", UserInfoSPManager.getInstance().getSmallIconUrl());
        body.put("diceNumber", diceNumber);
        body.put("username", UserInfoSPManager.getInstance().getUsername());
        json.put("body", body);
        GzipMqttMessage message = new GzipMqttMessage(topic, MqttManager.CHAT_MODULE, json.toString());
        MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).publish(topic, message);
    }

    /**
     * The session returned by getDaoSession is not kept. After the DAO session call, the observer
     * list is created and the initialized flag is set.
     */
    @Override
    public void init(Context context) {
        DBManager dbManager = DBManager.getInstance();
        dbManager.getDaoSession();
        messageObservers = new ArrayList<>();
        initialized = true;
    }

    /**
     * The channel id comes from group.getChId() and the groupId field from group.getId(). Because
     * it goes through sendChatPayload, the message carries no game id, even though gameId is
     * placed in the body as roomId.
     */
    public void sendGameInfoMessage(Group group, String gameId, String text, String iconUrl, int uiType) throws JSONException, MqttInitException {
        JSONObject json = MqttUtils.buildOfflineMessageJson(group.getChId(), 2, 0, 1, uiType);
        JSONObject body = new JSONObject();
        body.put("roomId", gameId);
        body.put("gameInfoText", text);
        body.put("gameIconUrl", iconUrl);
        body.put("groupId", group.getId());
        json.put("body", body);
        sendChatPayload(json.toString());
    }

    /**
     * Online envelope with fixed fourth and fifth arguments 7 and 0, and a fixed displayType of 1.
     * gameId is handed to the four-argument GzipMqttMessage constructor.
     */
    public void sendContentMessage(JSONObject messageBody, long groupChannelId, String gameId) throws JSONException, MqttInitException {
        String topic = MqttManager.getChatPublishTopic();
        JSONObject json = MqttUtils.buildOnlineMessageJson(groupChannelId, 2, 0, 7, 0);

        JSONObject body = new JSONObject();
        body.put("displayType", 1);
        body.put("content", messageBody);
        json.put("body", body);
        GzipMqttMessage message = new GzipMqttMessage(topic, MqttManager.CHAT_MODULE, json.toString(), gameId);
        MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).publish(topic, message);

    }

    /**
     * Same shape as sendContentMessage, but bizType and displayType come from the caller. For
     * example, bizType 7 with displayType 1 produces the same envelope and body as
     * sendContentMessage.
     */
    public void sendBizContentMessage(JSONObject messageBody, long groupChannelId, String gameId, int bizType, int displayType) throws JSONException, MqttInitException {
        String topic = MqttManager.getChatPublishTopic();
        JSONObject json =
                MqttUtils.buildOnlineMessageJson(groupChannelId, 2, 0, bizType, 0);

        JSONObject body = new JSONObject();
        body.put("displayType", displayType);
        body.put("content", messageBody);
        json.put("body", body);
        GzipMqttMessage message = new GzipMqttMessage(topic, MqttManager.CHAT_MODULE, json.toString(), gameId);
        MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).publish(topic, message);
    }

    /**
     * isEmoji is stored as a boolean here. originUrl becomes thumbnailUrl and attachUrl becomes
     * urlLarge.
     */
    public void sendImageMessage(boolean isEmoji, String originUrl, String attachUrl, long groupChannelId, long groupId, int uiType) throws JSONException, MqttInitException {
        String topic = MqttManager.getChatPublishTopic();
        JSONObject json = MqttUtils.buildOfflineMessageJson(groupChannelId, 2, 0, 1, uiType);
        JSONObject body = new JSONObject();
        body.put("isEmoji", isEmoji);
        body.put("groupId", groupId);
        body.put("avatar", UserInfoSPManager.getInstance().getSmallIconUrl());
        body.put("thumbnailUrl", originUrl);
        body.put("urlLarge", attachUrl);
        body.put("username", UserInfoSPManager.getInstance().getUsername());
        json.put("body", body);
        GzipMqttMessage message = new GzipMqttMessage(topic, MqttManager.CHAT_MODULE, json.toString());
        MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).publish(topic, message);
    }

    /**
     * JSON and init failures are caught and only printed, so the caller gets no failure signal.
     * The fifth envelope argument is 6 here, compared with 1 for image and 0 for text room
     * messages.
     */
    public void sendDiceRoomMessage(String diceNumber, long groupChannelId, String gameId, int bizType, int displayType) {
        String topic = MqttManager.getChatPublishTopic();
        JSONObject json = buildDiceJson(diceNumber, UserInfoSPManager.getInstance().getUserId(), gameId);
        try {
            // Inside the try block because both the envelope builder and put can throw
            // JSONException.
            JSONObject sendJson = MqttUtils.buildOnlineMessageJson(groupChannelId, 2, 0, bizType, 6);
            JSONObject body = new JSONObject();
            body.put("displayType", displayType);
            body.put("content", json);
            sendJson.put("body", body);
            GzipMqttMessage message = new GzipMqttMessage(topic, MqttManager.CHAT_MODULE, sendJson.toString(), gameId);
            MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).publish(topic, message);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as sendDiceRoomMessage with content from buildImageJson, and 1 as the fifth
     * envelope argument.
     */
    public void sendImageRoomMessage(String largeUrl, String thumbnailUrl, String orgUrl, long groupChannelId, String gameId, int bizType, int displayType, boolean isEmoji) {
        String topic = MqttManager.getChatPublishTopic();
        JSONObject json = buildImageJson(largeUrl, thumbnailUrl, orgUrl, UserInfoSPManager.getInstance()
                .getUserId(), gameId, isEmoji);
        try {
            JSONObject sendJson = MqttUtils.buildOnlineMessageJson(groupChannelId, 2, 0, bizType, 1);
            JSONObject body = new JSONObject();
            body.put("displayType", displayType);
            body.put("content", json);
            sendJson.put("body", body);
            GzipMqttMessage message = new GzipMqttMessage(topic, MqttManager.CHAT_MODULE, sendJson.toString(), gameId);
            MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).publish(topic, message);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }


    /**
     * 房间文本消息
     */
    public void sendTextRoomMessage(String message, long groupChannelId, String gameId, int bizType, int displayType) {
        // Same flow as the other room senders, with content from buildTextJson and 0 as the fifth
        // envelope argument.
        String topic = MqttManager.getChatPublishTopic();
        JSONObject json = buildTextJson(message, UserInfoSPManager.getInstance().getUserId(), gameId);
        try {
            JSONObject sendJson = MqttUtils.buildOnlineMessageJson(groupChannelId, 2, 0, bizType, 0);
            JSONObject body = new JSONObject();
            body.put("displayType", displayType);
            body.put("content", json);
            sendJson.put("body", body);
            GzipMqttMessage gzipMqttMessage = new GzipMqttMessage(topic, MqttManager.CHAT_MODULE, sendJson.toString(), gameId);
            MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).publish(topic, gzipMqttMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    public void sendRecommendMessage(UserInfo userInfo, long groupChannelId, long groupId, int uiType) throws JSONException, MqttInitException {
        String topic = MqttManager.getChatPublishTopic();
        JSONObject json = MqttUtils.buildOfflineMessageJson(groupChannelId, 2, 0, 1, uiType);
        StringBuilder desc = new StringBuilder();
        // Only the part of desc before the first slash is kept, and location is appended only when
        // desc is non-empty. For example, desc "a/b" with location "X" gives "a X". An empty desc
        // yields an empty rcmDesc even when a location is set.
        if (!TextUtils.isEmpty(userInfo.desc)) {
            desc.append(userInfo.desc.split("/")[0]);
            if (!TextUtils.isEmpty(userInfo.location)) {
                desc.append(" ");
                desc.append(userInfo.location);
            }
        }
        JSONObject body = new JSONObject();
        body.put("groupId", groupId);
        body.put("rcmIcon", userInfo.getImgUrlSmall());
        body.put("rcmName", userInfo.getUsername());
        body.put("rcmUid", userInfo.uid);
        body.put("rcmGender", userInfo.gender);
        body.put("rcmDesc", desc.toString());
        json.put("body", body);
        GzipMqttMessage message = new GzipMqttMessage(topic, MqttManager.CHAT_MODULE, json.toString());
        MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).publish(topic, message);
    }

    /**
     * The payload is the message's toString output. When that is empty, the method logs and
     * returns without publishing.
     */
    public void sendWBMessage(WBMessage wBMessage) throws MqttInitException {
        WBLogger.d("json str:" + wBMessage.toString());
        if (TextUtils.isEmpty(wBMessage.toString())) {
            WBLogger.d("message body must not null");
            return;
        }
        String topic = MqttManager.getChatPublishTopic();
        GzipMqttMessage message = new GzipMqttMessage(topic, MqttManager.CHAT_MODULE, wBMessage.toString());
        MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).publish(topic, message);
    }

    /**
     * Unlike the other room senders, this one uses the offline envelope builder and the
     * three-argument GzipMqttMessage constructor. As a result, gameId reaches the receiver only as
     * the content's roomId. The fifth envelope argument is 2.
     */
    public void sendVoiceRoomMessage(String voiceUrl, String length, long groupChannelId, String gameId, int bizType, int displayType) {
        String topic = MqttManager.getChatPublishTopic();
        try {
            JSONObject json = MqttUtils.buildOfflineMessageJson(groupChannelId, 2, 0, bizType, 2);
            JSONObject voiceJson = buildVoiceJson(UserInfoSPManager.getInstance().getUserId(), voiceUrl, length, gameId);
            JSONObject body = new JSONObject();
            body.put("displayType", displayType);
            body.put("content", voiceJson);
            json.put("body", body);
            GzipMqttMessage message = new GzipMqttMessage(topic, MqttManager.CHAT_MODULE, json.toString());
            MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).publish(topic, message);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as sendDiceMessage, with voiceUrl and the string voiceLength in the body.
     */
    public void sendVoiceMessage(String voiceUrl, String length, long groupChannelId, long groupId, int uiType) throws JSONException, MqttInitException {
        String topic = MqttManager.getChatPublishTopic();
        JSONObject json = MqttUtils.buildOfflineMessageJson(groupChannelId, 2, 0, 1, uiType);
        JSONObject body = new JSONObject();
        body.put("groupId", groupId);
        body.put("avatar", UserInfoSPManager.getInstance().getSmallIconUrl());
        body.put("voiceUrl", voiceUrl);
        body.put("voiceLength", length);
        body.put("username", UserInfoSPManager.getInstance().getUsername());
        json.put("body", body);
        GzipMqttMessage message = new GzipMqttMessage(topic, MqttManager.CHAT_MODULE, json.toString());
        MqttManager.getInstance().getModuleConnection(MqttManager.CHAT_MODULE).publish(topic, message);
    }
}
