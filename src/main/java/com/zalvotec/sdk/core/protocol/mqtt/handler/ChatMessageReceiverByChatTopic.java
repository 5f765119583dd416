/*
 * Callback for chat-topic messages, registered per owner through
 * ChatMessageReceiver.addChatListener.
 */
package com.zalvotec.sdk.core.protocol.mqtt.handler;

import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;

public interface ChatMessageReceiverByChatTopic {
    /**
     * 聊天消息处理
     */
    void onChatMessage(MqttRevMessage mqttRevMessage);

}
