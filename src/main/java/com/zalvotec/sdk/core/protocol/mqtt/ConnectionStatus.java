/*
 * Enumerates connection lifecycle states, CONNECTING through ERROR, plus NONE.
 */
package com.zalvotec.sdk.core.protocol.mqtt;

public enum ConnectionStatus {
    CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED, ERROR, NONE
}
