/*
 * Wraps an incoming Paho MQTT message together with its topic, and turns the compressed payload
 * into a string once at construction, so readers get a ready string.
 */
package com.zalvotec.sdk.core.protocol.mqtt.event;

import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttMessageEvent extends MqttEvent {
    private String topic;
    private MqttMessage mqttMessage;
    private String payload;

    public MqttMessageEvent(String topic, MqttMessage mqttMessage) {
        this.topic = topic;
        this.mqttMessage = mqttMessage;
        // Decompression runs eagerly here, so a null mqttMessage throws NullPointerException in
        // the constructor before any getter is reached.
        this.payload = MqttUtils.gzipDecompress(mqttMessage.getPayload());
    }

    public MqttMessage getMqttMessage() {
        return mqttMessage;
    }

    public String getPayload() {
        return payload;
    }

    public String getTopic() {
        return this.topic;
    }
}
