/*
 * Stores private chat messages. For a single message, it first sends an ack when the message was
 * received and its ackFlg is 1. The message is then turned into a MsgItem with the inherited
 * buildMsgItem and saved with its send flag. A batch collects the sids of every flagged message
 * into one batch ack, builds each item as received, and saves them all in one call.
 */
package com.zalvotec.sdk.core.storage.db.service;

import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;

import java.util.ArrayList;
import java.util.List;

public class MqttPrivateChatMessageProcessorImpl extends AbstractMqttMessageProcessor implements MqttMessageProcessor {

    private static MqttPrivateChatMessageProcessorImpl instance;

    private MqttPrivateChatMessageProcessorImpl() {
    }

    public static synchronized MqttPrivateChatMessageProcessorImpl getInstance() {
        if (instance == null) {
            instance = new MqttPrivateChatMessageProcessorImpl();
        }

        return instance;
    }

    @Override
    public void process(WBMessage message, boolean isSend) {
        // Sent messages are never acked, even when flagged.
        if (!isSend && message.getAckFlg() == 1) {
            ChatMsgMgr.getInstance().sendAck(message.getSid());
        }
        MsgItem msgItem = buildMsgItem(message, isSend);
        MessageService.getInstance().saveMessage(msgItem, isSend);
    }

    @Override
    public void processBatch(List<WBMessage> mqttChatMessage) {
        // A null list is ignored.
        if (mqttChatMessage != null) {
            List<MsgItem> msgItems = new ArrayList<>();
            List<String> sids = new ArrayList<>();
            for (WBMessage message : mqttChatMessage) {
                if (message.getAckFlg() == 1) {
                    sids.add(message.getSid());
                }
                MsgItem msgItem = buildMsgItem(message, false);
                msgItems.add(msgItem);
            }
            // When no message was flagged, the batch ack call is skipped; the save still runs.
            if (sids.size() > 0) {
                ChatMsgMgr.getInstance().sendBatchAck(sids);
            }
            MessageService.getInstance().saveMessages(msgItems);
        }
    }
}
