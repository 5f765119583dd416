package com.zalvotec.sdk.core.protocol.mqtt.handler;

import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;

/**
 * 消息经由 mqtt
 *
 */
public interface ChatMessageReceiverByMatchTopic {

    /**
     * 匹配消息处理
     */
    void onMatchMessage(MqttRevMessage mqttRevMessage);


}
