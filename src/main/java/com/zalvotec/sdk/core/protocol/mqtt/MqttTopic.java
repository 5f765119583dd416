package com.zalvotec.sdk.core.protocol.mqtt;

/**
 * A subscribed topic and the QoS it was subscribed with.
 */
public class MqttTopic {

    private final String topic;
    private final int qos;

    public MqttTopic(String topic, int qos) {
        this.topic = topic;
        this.qos = qos;
    }

    public String getTopic() {
        return topic;
    }

    public int getQos() {
        return qos;
    }
}
