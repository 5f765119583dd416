/*
 * Callback for random-match topic messages, registered per owner through
 * ChatMessageReceiver.addMatchRandomListener.
 */
package com.zalvotec.sdk.core.protocol.mqtt.handler;

import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;

public interface ChatMessageReceiverByMatchRandomTopic {
    /**
     * 匹配消息处理
     */
    void receiverByMatchRandomTopic(MqttRevMessage mqttRevMessage);
}
