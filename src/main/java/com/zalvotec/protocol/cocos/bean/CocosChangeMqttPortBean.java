/*
 * Holds MQTT connection values host, port, bizType, topic and keepAlive, all as strings.
 */
package com.zalvotec.protocol.cocos.bean;

public class CocosChangeMqttPortBean {
    public String host;
    public String port;
    public String bizType;
    public String topic;
    public String keepAlive;
}
