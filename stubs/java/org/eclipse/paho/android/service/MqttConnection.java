// Stand-in for the Paho Android service fork (org.eclipse.paho.android.service; 1.1.1 is served but lacks the fork's members, so the whole package is replaced): one client's connection to its server, made with the
// Paho MqttAsyncClient. It is listed in MqttServiceProxy from creation until the client is closed.
package org.eclipse.paho.android.service;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttConnection {

    /** How keep-alive pings are asked to be timed; in-process both use the Paho client's own timer. */
    public enum PingSender {
        THREAD,
        ALARM
    }

    private final String serverURI;
    private final String clientId;
    private final String clientHandle;
    private final MqttClientPersistence persistence;
    private MqttAsyncClient client;
    private PingSender pingSender = PingSender.ALARM;

    MqttConnection(String serverURI, String clientId, String clientHandle, MqttClientPersistence persistence) {
        this.serverURI = serverURI;
        this.clientId = clientId;
        this.clientHandle = clientHandle;
        this.persistence = persistence;
    }

    public String getServerURI() {
        return serverURI;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientHandle() {
        return clientHandle;
    }

    public PingSender getPingSender() {
        return pingSender;
    }

    void setPingSender(PingSender pingSender) {
        this.pingSender = pingSender == null ? PingSender.ALARM : pingSender;
    }

    public boolean isConnected() {
        MqttAsyncClient c = client;
        return c != null && c.isConnected();
    }

    synchronized MqttAsyncClient client() throws MqttException {
        if (client == null) {
            client = new MqttAsyncClient(serverURI, clientId, persistence != null ? persistence : new MemoryPersistence());
        }
        return client;
    }

    synchronized MqttAsyncClient existingClient() {
        return client;
    }

    synchronized void close() throws MqttException {
        if (client != null) {
            try {
                if (client.isConnected()) {
                    client.disconnectForcibly(0, 0);
                }
            } finally {
                client.close();
                client = null;
            }
        }
    }
}
