/*
 * Immutable event pairing a server handle with a connection status. Connection posts one on
 * EventBus after each connect, reconnect or lost connection.
 */
package com.zalvotec.sdk.core.protocol.mqtt;

public class ConnectStatusEvent {
    private String clientHandle;
    private ConnectStatus connectStatus;

    public enum ConnectStatus{CONNECTED, RECONNECTED, DISCONNECT_MANUAL, DISCONNECT_ERROR}

    public ConnectStatusEvent(String clientHandle, ConnectStatus connectStatus){
        this.clientHandle = clientHandle;
        this.connectStatus = connectStatus;
    }

    public String getClientHandle() {
        return clientHandle;
    }

    public ConnectStatus getConnectStatus() {
        return connectStatus;
    }
}
