/*
 * Holds the topic, cmd and message strings for one MQTT message.
 */
package com.zalvotec.protocol.cocos.bean;

public class CocosSendMqttMessageBean {
    public String topic;
    public String cmd;
    public String message;
}
