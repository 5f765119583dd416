/*
 * Checked exception that carries only a message string, passed straight to Exception.
 */
package com.zalvotec.sdk.core.protocol.mqtt.exception;

public class MqttInitException extends Exception {
    public MqttInitException(String message) {
        super(message);
    }
}
