/*
 * Stores group chat messages one at a time through process or in a list through processBatch. Each
 * WBMessage is turned into a MsgItem by the inherited buildMsgItem and saved through
 * MessageService. Messages whose ackFlg is 1 are acknowledged through ChatMsgMgr.
 */
package com.zalvotec.sdk.core.storage.db.service;

import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;

import java.util.ArrayList;
import java.util.List;

public class MqttGroupChatMessageProcessorImpl extends AbstractMqttMessageProcessor implements MqttMessageProcessor {
    private static MqttGroupChatMessageProcessorImpl _instance;

    private MqttGroupChatMessageProcessorImpl() {

    }

    public static synchronized MqttGroupChatMessageProcessorImpl getInstance() {
        if (_instance == null) {
            _instance = new MqttGroupChatMessageProcessorImpl();
        }
        return _instance;
    }

    @Override
    public void process(WBMessage mqttChatMessage, boolean isSend) {
        // Only received messages are acknowledged; messages this client sent skip the ack.
        if (!isSend && mqttChatMessage.getAckFlg() == 1) {
            //如果需要ack，发送一个ack.
            ChatMsgMgr.getInstance().sendAck(mqttChatMessage.getSid());
        }
        MsgItem msg = buildMsgItem(mqttChatMessage, isSend);
        MessageService.getInstance().saveMessage(msg, isSend);
    }

    @Override
    public void processBatch(List<WBMessage> mqttChatMessages) {
        // Every message in a batch is treated as received (isSend false). The sids needing an ack
        // are sent in one batch call before the list is saved, and a null list does nothing.
        if (mqttChatMessages != null) {
            List<MsgItem> msgItems = new ArrayList<>();
            List<String> ackedSids = new ArrayList<>();
            for (WBMessage msg : mqttChatMessages) {
                if (msg.getAckFlg() == 1) {
                    ackedSids.add(msg.getSid());
                }
                msgItems.add(buildMsgItem(msg, false));
            }
            if (ackedSids.size() > 0) { //把需要ack的信息发出去.
                ChatMsgMgr.getInstance().sendBatchAck(ackedSids);
            }
            MessageService.getInstance().saveMessages(msgItems);
        }
    }
}
