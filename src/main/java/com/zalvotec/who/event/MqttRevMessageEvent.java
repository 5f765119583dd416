package com.zalvotec.who.event;

import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;

/**
 * Wraps a room MQTT message for the prepare screens.
 */
public class MqttRevMessageEvent {
    private final MqttRevMessage mqttRevMessage;

    public MqttRevMessageEvent(MqttRevMessage mqttRevMessage) {
        this.mqttRevMessage = mqttRevMessage;
    }

    public MqttRevMessage getMqttRevMessage() {
        return mqttRevMessage;
    }
}
