/*
 * Handler contract for arriving messages, as decoded WBMessage or raw Paho MqttMessage with topic,
 * plus close notices.
 */
package com.zalvotec.sdk.core.protocol.mqtt;

import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 消息处理层
 */
public interface IMsgHandler {
    void onWBMessageArrived(String topic, WBMessage message);

    void onClosed(String error);

    void onMqttMessageArrived(String topic, final MqttMessage message);
}
