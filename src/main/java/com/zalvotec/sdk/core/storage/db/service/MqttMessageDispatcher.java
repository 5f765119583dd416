/*
 * Routes each incoming or outgoing WBMessage to one processor, chosen by its chat type (2 group, 1
 * private, 0 upload) and then its message type (0 normal, 1 cmd). A second entry point unpacks a
 * private-chat wrapper whose JSON body carries a "chatMsgList" array. It keeps only the normal
 * chat messages in that array and hands them to the private and group chat processors in one batch
 * each. Both entry points are synchronized on the one lazily created instance, so calls run one at
 * a time.
 */
package com.zalvotec.sdk.core.storage.db.service;

import android.text.TextUtils;

import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttMessageDispatcher {

    private static MqttMessageDispatcher instance;

    /**
     * Holds the processor picked by the current dispatch call; it is only read within that same
     * synchronized call.
     */
    private MqttMessageProcessor processor;

    private MqttMessageDispatcher() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single dispatcher.
     */
    public static synchronized MqttMessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MqttMessageDispatcher();
        }

        return instance;
    }

    /**
     * A null message is ignored. Otherwise the processor is resolved and called with isSend passed
     * through unchanged.
     */
    public synchronized void dispatch(WBMessage message, boolean isSend) {
        if (message == null) {
            return;
        }
        // Reset before routing, so a message with no matching route does not reuse the processor
        // chosen for the previous message.
        processor = null;
        // Pairs with no case are dropped with no processor: for example chatType 0 with msgType 0,
        // or any chatType other than 0, 1 or 2.
        switch (message.getChatType()) {
            case 2:
                //group message process
                switch (message.getMsgType()) {
                    case 0:
                        //normal message
                        processor = MqttGroupChatMessageProcessorImpl.getInstance();
                        break;
                    case 1:
                        //cmd message
                        processor = MqttGroupCMDMessageProcessorImpl.getInstance();
                        break;
                }
                break;
            case 1:
                //private message process
                switch (message.getMsgType()) {
                    case 0:
                        //normal message
                        processor = MqttPrivateChatMessageProcessorImpl.getInstance();
                        break;
                    case 1:
                        //cmd message
                        processor = MqttPrivateCMDMessageProcessorImpl.getInstance();
                        break;
                }
                break;
            case 0:
                //upload process
                switch (message.getMsgType()) {
                    case 1:
                        //cmd message
                        processor = MqttUploadCMDMessageProcessorImpl.getInstance();
                        break;
                }
                break;
        }
        if (processor != null) {
            processor.process(message, isSend);
        }
    }

    /**
     * Only a chatType 1 wrapper is unpacked. For any other chat type, or an empty body, both lists
     * stay null and nothing is processed.
     */
    public synchronized void dispatchChatMsgList(WBMessage message) {
        if (message == null) {
            return;
        }
        List<WBMessage> privateChatMessageList = null;
        List<WBMessage> groupChatMessageList = null;
        switch (message.getChatType()) {
            case 1:
                String body = message.getBody();
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        if (jsonObject.has("chatMsgList")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("chatMsgList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each array element is turned back into JSON text and parsed with
                                // the same parser used for single messages.
                                WBMessage wbMessage = MqttUtils.parseWBMessage(jsonArray.getJSONObject(i).toString());
                                switch (wbMessage.getChatType()) {
                                    case 1:
                                        //private message
                                        if (wbMessage.getBizType() == 1 && wbMessage.getMsgType() == 0) {
                                            // The lists are created lazily, so processBatch runs
                                            // only when at least one message matched.
                                            if (privateChatMessageList == null) {
                                                privateChatMessageList = new ArrayList<>();
                                            }
                                            privateChatMessageList.add(wbMessage);
                                        }
                                        break;
                                    case 2:
                                        //group message
                                        if (wbMessage.getBizType() == 1 && wbMessage.getMsgType() == 0) {
                                            if (groupChatMessageList == null) {
                                                groupChatMessageList = new ArrayList<>();
                                            }
                                            groupChatMessageList.add(wbMessage);
                                        }
                                        break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error ends the loop early. Messages collected before it are
                        // still batched below, because batching happens outside the try.
                        e.printStackTrace();
                    }
                }
                break;
        }
        // The private batch is always handed over before the group batch.
        if (privateChatMessageList != null) {
            MqttPrivateChatMessageProcessorImpl.getInstance().processBatch(privateChatMessageList);
        }

        if (groupChatMessageList != null) {
            MqttGroupChatMessageProcessorImpl.getInstance().processBatch(groupChatMessageList);
        }
    }
}
