/*
 * Plain record of one error: code, ip, timestamp and message.
 */
package com.zalvotec.sdk.core.protocol.mqtt.bean;

public class MqttError
{
    public int errorCode;
    public String ip;
    public long  timestamp;
    public String errorMessage;
}
