// Stand-in for the Paho Android service fork (org.eclipse.paho.android.service; 1.1.1 is served but lacks the fork's members, so the whole package is replaced): the registry of live connections by client handle (the
// service's table in the real library; connections here run in the app's process).
package org.eclipse.paho.android.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MqttServiceProxy {

    private static final MqttServiceProxy INSTANCE = new MqttServiceProxy();

    private final Map<String, MqttConnection> connections = new ConcurrentHashMap<>();

    public static MqttServiceProxy getInstance() {
        return INSTANCE;
    }

    public Map<String, MqttConnection> getConnections() {
        return connections;
    }

    void add(MqttConnection connection) {
        connections.put(connection.getClientHandle(), connection);
    }

    void remove(MqttConnection connection) {
        connections.remove(connection.getClientHandle());
    }
}
