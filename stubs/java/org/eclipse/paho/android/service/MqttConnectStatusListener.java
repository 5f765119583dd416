// Stand-in for the Paho Android service fork (org.eclipse.paho.android.service; 1.1.1 is served but lacks the fork's members, so the whole package is replaced): told when a client starts or stops connecting, and
// when it becomes disconnected or connected.
package org.eclipse.paho.android.service;

public interface MqttConnectStatusListener {

    void onDisconnectStatus(boolean isDisconnected);

    void onConnectingStatus(boolean isConnecting);
}
