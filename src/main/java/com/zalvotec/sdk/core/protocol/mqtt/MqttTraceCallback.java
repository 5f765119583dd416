/*
 * Sends Paho Android service trace output to the app logger under the MQTT tag, prefixing each
 * message with its trace tag.
 */
package com.zalvotec.sdk.core.protocol.mqtt;

import com.zalvotec.sdk.log.WBLogger;

import org.eclipse.paho.android.service.MqttTraceHandler;

public class MqttTraceCallback implements MqttTraceHandler {

    @Override
    public void traceDebug(String tag, String message) {
        WBLogger.tag("MQTT").i(tag + "----->" + message);
    }

    @Override
    public void traceError(String tag, String message) {
        WBLogger.tag("MQTT").i(tag + "----->" + message);
    }

    @Override
    public void traceException(String tag, String message, Exception e) {
        // Passing the exception lets the logger record its stack trace with the message.
        WBLogger.tag("MQTT").e(tag + "----->" + message, e);
    }
}
