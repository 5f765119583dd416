/*
 * Serializable holder for a topic, message and command string.
 */
package com.zalvotec.sdk.core.protocol.mqtt.bean;

import java.io.Serializable;

public class NewRoomInfoBean implements Serializable
{
    public String topic;
    public String message;
    public String cmd;
}
