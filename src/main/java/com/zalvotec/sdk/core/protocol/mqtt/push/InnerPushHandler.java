/*
 * Declares InnerPushHandler, a class with no members and so no behaviour.
 */
package com.zalvotec.sdk.core.protocol.mqtt.push;

public class InnerPushHandler {
}
