/*
 * Base class for MQTT events; it defines only the shared SUCCESS/FAIL result enum used by
 * subclasses.
 */
package com.zalvotec.sdk.core.protocol.mqtt.event;

public class MqttEvent {

    public enum RESULT {
        SUCCESS,FAIL
    }
}
