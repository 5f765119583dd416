/*
 * Handler contract: process takes one message and its send flag; processBatch takes a list.
 */
package com.zalvotec.sdk.core.storage.db.service;

import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;

import java.util.List;

public interface MqttMessageProcessor {

    void process(WBMessage message, boolean isSend);

    void processBatch(List<WBMessage> mqttChatMessage);

}
