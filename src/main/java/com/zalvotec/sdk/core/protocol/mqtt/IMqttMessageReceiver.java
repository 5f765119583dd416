/*
 * Callback contract through which a parsed incoming MQTT message reaches a receiver.
 */
package com.zalvotec.sdk.core.protocol.mqtt;

import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;

public interface IMqttMessageReceiver {
    public abstract void onMessageArrived(String s, MqttRevMessage revMessage);
}
