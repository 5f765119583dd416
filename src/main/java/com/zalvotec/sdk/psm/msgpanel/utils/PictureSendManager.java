/*
 * Tracks picture messages while they are being sent, keyed by local file path, and passes messages
 * on to MQTT and the message database. addMessage registers a picture message once per path. After
 * upload, updateMessagePictureUrl writes the thumbnail and large URLs into that message's body and
 * into the stored private or group row, chosen by chat type. The three send and dispatch methods
 * hand a message to MqttChatModel or MqttMessageDispatcher and log MqttInitException instead of
 * throwing.
 */
package com.zalvotec.sdk.psm.msgpanel.utils;

import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.MqttChatModel;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.PictureInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.service.MessageService;
import com.zalvotec.sdk.core.storage.db.service.MqttMessageDispatcher;

import java.util.HashMap;
import java.util.Map;

public class PictureSendManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private static volatile PictureSendManager instance;
    /** Picture messages being sent, keyed by local file path. */
    private Map<String, WBMessage> sendingMessages = new HashMap<>();

    public static PictureSendManager getInstance() {
        if (instance == null) {
            synchronized (PictureSendManager.class) {
                if (instance == null) {
                    instance = new PictureSendManager();
                }
            }
        }
        return instance;
    }

    public WBMessage getMessage(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            Map<String, WBMessage> messages = this.sendingMessages;
            // Returns null for an empty path or a path that was never registered.
            if (messages != null && messages.containsKey(filePath)) {
                return this.sendingMessages.get(filePath);
            }
        }
        return null;
    }

    public void dispatchMessage(WBMessage wbMessage) {
        if (wbMessage != null) {
            MqttMessageDispatcher.getInstance().dispatch(wbMessage, true);
        }
    }

    public void sendMessage(WBMessage wbMessage) {
        if (wbMessage != null) {
            try {
                MqttChatModel.getInstance().handleChatMessage(wbMessage);
            } catch (MqttInitException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Publishes the message as it is, without dispatching it locally again.
     */
    public void sendMessageDirect(WBMessage wbMessage) {
        if (wbMessage != null) {
            try {
                MqttChatModel.getInstance().sendWBMessage(wbMessage);
            } catch (MqttInitException e) {
                e.printStackTrace();
            }
        }
    }

    public void addMessage(String filePath, WBMessage wbMessage) {
        // Only messages whose format is 1 are kept. A second message for an already registered
        // path is ignored, so the first one stays.
        if (wbMessage != null && wbMessage.getFormat() == 1) {
            Map<String, WBMessage> messages = this.sendingMessages;
            if (messages != null && !messages.containsKey(filePath)) {
                this.sendingMessages.put(filePath, wbMessage);
            }
        }
    }

    public void updatePictureUrl(String sid, int chatType, String smallUrl, String largeUrl) {
        // Chat type 1 updates the private-message row and 2 the group row, and any other value
        // writes nothing.
        if (chatType == 1) {
            MessageService.getInstance().updateImageUrls(sid, smallUrl, largeUrl);
        } else if (chatType == 2) {
            MessageService.getInstance().updateGroupImageUrls(sid, smallUrl, largeUrl);
        }
    }

    public void updateMessagePictureUrl(String filePath, String smallUrl, String largeUrl) {
        if (!TextUtils.isEmpty(filePath)) {
            Map<String, WBMessage> messages = this.sendingMessages;
            if (messages != null && messages.containsKey(filePath)) {
                WBMessage message = this.sendingMessages.get(filePath);
                // The body is parsed into PictureInfo, given both URLs, and set back on the same
                // message object in the map. Later getMessage calls therefore see the new URLs.
                PictureInfo info = WBGson.getGson().fromJson(message.getBody(), PictureInfo.class);
                info.thumbnailUrl = smallUrl;
                info.urlLarge = largeUrl;
                message.setBody(info);
                // Chooses the table with the same rule as updatePictureUrl, but takes the sid and
                // chat type from the stored message itself.
                if (message.getChatType() == 1) {
                    MessageService.getInstance().updateImageUrls(message.getSid(), smallUrl, largeUrl);
                } else if (message.getChatType() == 2) {
                    MessageService.getInstance().updateGroupImageUrls(message.getSid(), smallUrl, largeUrl);
                }
            }
        }
    }

}
