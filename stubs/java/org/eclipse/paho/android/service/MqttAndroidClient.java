// Stand-in for the Paho Android service fork (org.eclipse.paho.android.service; 1.1.1 is served but lacks the fork's members, so the whole package is replaced): the app's MQTT client. It runs its MqttConnection (a
// Paho MqttAsyncClient) in the app's process instead of a bound service, and, as the real one does, tells
// its MqttCallback, action listeners, trace handler and status listener on the main thread. A user
// disconnect ends with connectionLost(null).
package org.eclipse.paho.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Each action builds a MqttTokenAndroid, runs the matching call on the Paho client held by its
 * MqttConnection, and ends that token when Paho reports back. Results and failures that Paho
 * reports are posted to a Handler on the main looper before the token, its listener or the app's
 * callback is told. connect (or setBufferOpts) creates the Paho client on first use, and connect
 * installs Forwarder as its callback. Publish, subscribe and unsubscribe fail their token with a
 * not-connected error unless a connected client already exists. The connection is added to
 * MqttServiceProxy in the constructor and removed in close.
 */
public class MqttAndroidClient extends BroadcastReceiver implements IMqttAsyncClient {

    public enum Ack {
        AUTO_ACK,
        MANUAL_ACK
    }

    private static final String TAG = "MqttAndroidClient";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context myContext;
    private final String serverURI;
    private final String clientId;
    private final MqttConnection connection;
    private final Ack messageAck;
    private volatile MqttCallback callback;
    private volatile MqttTraceHandler traceCallback;
    private volatile boolean traceEnabled = false;
    private volatile MqttConnectStatusListener connectStatusListener;
    private volatile boolean closed = false;

    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        this(context, serverURI, clientId, null, Ack.AUTO_ACK);
    }

    public MqttAndroidClient(Context context, String serverURI, String clientId, Ack ackType) {
        this(context, serverURI, clientId, null, ackType);
    }

    public MqttAndroidClient(Context context, String serverURI, String clientId, MqttClientPersistence persistence) {
        this(context, serverURI, clientId, persistence, Ack.AUTO_ACK);
    }

    public MqttAndroidClient(Context context, String serverURI, String clientId, MqttClientPersistence persistence,
                             Ack ackType) {
        this.myContext = context;
        this.serverURI = serverURI;
        this.clientId = clientId;
        this.messageAck = ackType;
        String handle = serverURI + ":" + clientId + ":" + (context == null ? "" : context.getPackageName());
        this.connection = new MqttConnection(serverURI, clientId, handle, persistence);
        MqttServiceProxy.getInstance().add(connection);
    }

    // ---- fork members ----

    public void setConnectStatusListener(MqttConnectStatusListener listener) {
        this.connectStatusListener = listener;
    }

    public void setPingSender(MqttConnection.PingSender pingSender) {
        connection.setPingSender(pingSender);
    }

    public boolean isClientAlive() {
        return !closed;
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback,
                              boolean inForeground) throws MqttException {
        return connect(options, userContext, callback);
    }

    // ---- client ----

    @Override
    public boolean isConnected() {
        return connection.isConnected();
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public String getServerURI() {
        return serverURI;
    }

    @Override
    public void close() {
        closed = true;
        try {
            connection.close();
        } catch (MqttException e) {
            trace(true, "close", e.toString());
        }
        MqttServiceProxy.getInstance().remove(connection);
    }

    @Override
    public IMqttToken connect() throws MqttException {
        return connect(null, null);
    }

    @Override
    public IMqttToken connect(MqttConnectOptions options) throws MqttException {
        return connect(options, null, null);
    }

    @Override
    public IMqttToken connect(Object userContext, IMqttActionListener callback) throws MqttException {
        return connect(new MqttConnectOptions(), userContext, callback);
    }

    @Override
    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback)
            throws MqttException {
        final MqttTokenAndroid token = new MqttTokenAndroid(this, userContext, callback, null, null);
        final MqttConnectOptions connectOptions = options == null ? new MqttConnectOptions() : options;
        trace(false, "connect", serverURI + " " + clientId);
        notifyConnecting(true);
        final MqttAsyncClient client;
        try {
            client = connection.client();
            client.setCallback(new Forwarder());
            if (client.isConnected()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        notifyConnecting(false);
                        token.notifyComplete();
                    }
                });
                return token;
            }
            token.setDelegate(client.connect(connectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            notifyConnecting(false);
                            notifyDisconnected(false);
                            token.notifyComplete();
                        }
                    });
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, final Throwable exception) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            trace(true, "connect", String.valueOf(exception));
                            notifyConnecting(false);
                            token.notifyFailure(exception);
                        }
                    });
                }
            }));
        } catch (final MqttException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    notifyConnecting(false);
                    token.notifyFailure(e);
                }
            });
        }
        return token;
    }

    @Override
    public IMqttToken disconnect() throws MqttException {
        return disconnect(-1, null, null);
    }

    @Override
    public IMqttToken disconnect(long quiesceTimeout) throws MqttException {
        return disconnect(quiesceTimeout, null, null);
    }

    @Override
    public IMqttToken disconnect(Object userContext, IMqttActionListener callback) {
        try {
            return disconnect(-1, userContext, callback);
        } catch (MqttException e) {
            MqttTokenAndroid token = new MqttTokenAndroid(this, userContext, callback, null, null);
            token.notifyFailure(e);
            return token;
        }
    }

    @Override
    public IMqttToken disconnect(long quiesceTimeout, Object userContext, IMqttActionListener callback)
            throws MqttException {
        final MqttTokenAndroid token = new MqttTokenAndroid(this, userContext, callback, null, null);
        MqttAsyncClient client = connection.existingClient();
        trace(false, "disconnect", serverURI + " " + clientId);
        if (client == null || !client.isConnected()) {
            post(new Runnable() {
                @Override
                public void run() {
                    disconnected(token);
                }
            });
            return token;
        }
        IMqttActionListener listener = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        disconnected(token);
                    }
                });
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, final Throwable exception) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        token.notifyFailure(exception);
                    }
                });
            }
        };
        token.setDelegate(quiesceTimeout < 0 ? client.disconnect(null, listener) : client.disconnect(quiesceTimeout, null, listener));
        return token;
    }

    private void disconnected(MqttTokenAndroid token) {
        notifyDisconnected(true);
        token.notifyComplete();
        MqttCallback cb = callback;
        if (cb != null) {
            cb.connectionLost(null);
        }
    }

    @Override
    public void disconnectForcibly() throws MqttException {
        // Unlike the Paho Android client, whose disconnectForcibly methods all throw
        // UnsupportedOperationException, this stub forcibly disconnects the in-process Paho
        // client. It uses a 30000 ms quiesce and a 10000 ms disconnect timeout, and does nothing
        // when no client has been made yet.
        disconnectForcibly(30000, 10000);
    }

    @Override
    public void disconnectForcibly(long disconnectTimeout) throws MqttException {
        disconnectForcibly(30000, disconnectTimeout);
    }

    @Override
    public void disconnectForcibly(long quiesceTimeout, long disconnectTimeout) throws MqttException {
        MqttAsyncClient client = connection.existingClient();
        if (client != null) {
            client.disconnectForcibly(quiesceTimeout, disconnectTimeout);
        }
    }

    @Override
    public IMqttDeliveryToken publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException {
        return publish(topic, payload, qos, retained, null, null);
    }

    @Override
    public IMqttDeliveryToken publish(String topic, byte[] payload, int qos, boolean retained, Object userContext,
                                      IMqttActionListener callback) throws MqttException {
        MqttMessage message = new MqttMessage(payload);
        message.setQos(qos);
        message.setRetained(retained);
        return publish(topic, message, userContext, callback);
    }

    @Override
    public IMqttDeliveryToken publish(String topic, MqttMessage message) throws MqttException {
        return publish(topic, message, null, null);
    }

    @Override
    public IMqttDeliveryToken publish(String topic, MqttMessage message, Object userContext,
                                      IMqttActionListener callback) {
        final MqttTokenAndroid token = new MqttTokenAndroid(this, userContext, callback, new String[]{topic}, message);
        MqttAsyncClient client = connectedClient(token);
        if (client != null) {
            try {
                token.setDelegate(client.publish(topic, message, null, relay(token)));
            } catch (MqttException e) {
                token.notifyFailure(e);
            }
        }
        return token;
    }

    @Override
    public IMqttToken subscribe(String topic, int qos) throws MqttException {
        return subscribe(new String[]{topic}, new int[]{qos}, null, null);
    }

    @Override
    public IMqttToken subscribe(String[] topic, int[] qos) throws MqttException {
        return subscribe(topic, qos, null, null);
    }

    @Override
    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener callback)
            throws MqttException {
        return subscribe(new String[]{topic}, new int[]{qos}, userContext, callback);
    }

    @Override
    public IMqttToken subscribe(String[] topic, int[] qos, Object userContext, IMqttActionListener callback) {
        final MqttTokenAndroid token = new MqttTokenAndroid(this, userContext, callback, topic, null);
        MqttAsyncClient client = connectedClient(token);
        if (client != null) {
            try {
                token.setDelegate(client.subscribe(topic, qos, null, relay(token)));
            } catch (MqttException e) {
                token.notifyFailure(e);
            }
        }
        return token;
    }

    @Override
    public IMqttToken subscribe(String topicFilter, int qos, Object userContext, IMqttActionListener callback,
                                IMqttMessageListener messageListener) throws MqttException {
        return subscribe(new String[]{topicFilter}, new int[]{qos}, userContext, callback,
                new IMqttMessageListener[]{messageListener});
    }

    @Override
    public IMqttToken subscribe(String topicFilter, int qos, IMqttMessageListener messageListener) throws MqttException {
        return subscribe(topicFilter, qos, null, null, messageListener);
    }

    @Override
    public IMqttToken subscribe(String[] topicFilters, int[] qos, IMqttMessageListener[] messageListeners)
            throws MqttException {
        return subscribe(topicFilters, qos, null, null, messageListeners);
    }

    @Override
    public IMqttToken subscribe(String[] topicFilters, int[] qos, Object userContext, IMqttActionListener callback,
                                IMqttMessageListener[] messageListeners) throws MqttException {
        final MqttTokenAndroid token = new MqttTokenAndroid(this, userContext, callback, topicFilters, null);
        MqttAsyncClient client = connectedClient(token);
        if (client != null) {
            IMqttMessageListener[] onMain = new IMqttMessageListener[messageListeners.length];
            for (int i = 0; i < messageListeners.length; i++) {
                final IMqttMessageListener target = messageListeners[i];
                onMain[i] = target == null ? null : new IMqttMessageListener() {
                    @Override
                    public void messageArrived(final String topic, final MqttMessage message) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    target.messageArrived(topic, message);
                                } catch (Exception e) {
                                    trace(true, "messageArrived", e.toString());
                                }
                            }
                        });
                    }
                };
            }
            token.setDelegate(client.subscribe(topicFilters, qos, null, relay(token), onMain));
        }
        return token;
    }

    @Override
    public IMqttToken unsubscribe(String topic) throws MqttException {
        return unsubscribe(new String[]{topic}, null, null);
    }

    @Override
    public IMqttToken unsubscribe(String[] topic) throws MqttException {
        return unsubscribe(topic, null, null);
    }

    @Override
    public IMqttToken unsubscribe(String topic, Object userContext, IMqttActionListener callback) throws MqttException {
        return unsubscribe(new String[]{topic}, userContext, callback);
    }

    @Override
    public IMqttToken unsubscribe(String[] topic, Object userContext, IMqttActionListener callback) {
        final MqttTokenAndroid token = new MqttTokenAndroid(this, userContext, callback, topic, null);
        MqttAsyncClient client = connectedClient(token);
        if (client != null) {
            try {
                token.setDelegate(client.unsubscribe(topic, null, relay(token)));
            } catch (MqttException e) {
                token.notifyFailure(e);
            }
        }
        return token;
    }

    @Override
    public boolean removeMessage(IMqttDeliveryToken token) throws MqttException {
        MqttAsyncClient client = connection.existingClient();
        return client != null && client.removeMessage(token);
    }

    @Override
    public IMqttDeliveryToken[] getPendingDeliveryTokens() {
        MqttAsyncClient client = connection.existingClient();
        return client == null ? new IMqttDeliveryToken[0] : client.getPendingDeliveryTokens();
    }

    @Override
    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    public void setTraceCallback(MqttTraceHandler traceCallback) {
        this.traceCallback = traceCallback;
    }

    public void setTraceEnabled(boolean traceEnabled) {
        this.traceEnabled = traceEnabled;
    }

    /**
     * Empty here. The Paho Android client handles the service's broadcasts in this method,
     * covering connect, subscribe, publish, arriving-message and connection-lost events. This stub
     * gets those events straight from the Paho client through Forwarder instead.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * The messageId is ignored and nothing is sent to the server. This stub gives true whenever
     * the client was built with MANUAL_ACK. The Paho Android client instead asks its service to
     * acknowledge that message and gives true only if the service reports success; under AUTO_ACK
     * both give false.
     */
    public boolean acknowledgeMessage(String messageId) {
        return messageAck == Ack.MANUAL_ACK;
    }

    @Override
    public void setManualAcks(boolean manualAcks) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reconnect() throws MqttException {
        MqttAsyncClient client = connection.existingClient();
        if (client != null) {
            client.reconnect();
        }
    }

    @Override
    public void messageArrivedComplete(int messageId, int qos) throws MqttException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBufferOpts(DisconnectedBufferOptions bufferOpts) {
        try {
            connection.client().setBufferOpts(bufferOpts);
        } catch (MqttException e) {
            trace(true, "setBufferOpts", e.toString());
        }
    }

    @Override
    public int getBufferedMessageCount() {
        MqttAsyncClient client = connection.existingClient();
        return client == null ? 0 : client.getBufferedMessageCount();
    }

    @Override
    public MqttMessage getBufferedMessage(int bufferIndex) {
        MqttAsyncClient client = connection.existingClient();
        return client == null ? null : client.getBufferedMessage(bufferIndex);
    }

    @Override
    public void deleteBufferedMessage(int bufferIndex) {
        MqttAsyncClient client = connection.existingClient();
        if (client != null) {
            client.deleteBufferedMessage(bufferIndex);
        }
    }

    @Override
    public int getInFlightMessageCount() {
        MqttAsyncClient client = connection.existingClient();
        return client == null ? 0 : client.getInFlightMessageCount();
    }

    /**
     * Empty, unlike the Paho Android client, which unregisters its broadcast receiver here; this
     * stub registers no receiver.
     */
    public void unregisterResources() {
    }

    /**
     * Empty, unlike the Paho Android client, which registers its broadcast receiver with the given
     * context here; no broadcasts reach this stub.
     */
    public void registerResources(Context context) {
    }

    // ---- helpers ----

    private MqttAsyncClient connectedClient(final MqttTokenAndroid token) {
        MqttAsyncClient client = connection.existingClient();
        if (client != null && client.isConnected()) {
            return client;
        }
        post(new Runnable() {
            @Override
            public void run() {
                token.notifyFailure(new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED));
            }
        });
        return null;
    }

    private IMqttActionListener relay(final MqttTokenAndroid token) {
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        token.notifyComplete();
                    }
                });
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, final Throwable exception) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        token.notifyFailure(exception);
                    }
                });
            }
        };
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void notifyConnecting(boolean connecting) {
        MqttConnectStatusListener listener = connectStatusListener;
        if (listener != null) {
            listener.onConnectingStatus(connecting);
        }
    }

    private void notifyDisconnected(boolean disconnected) {
        MqttConnectStatusListener listener = connectStatusListener;
        if (listener != null) {
            listener.onDisconnectStatus(disconnected);
        }
    }

    private void trace(boolean error, String action, String message) {
        MqttTraceHandler handler = traceCallback;
        if (handler == null || !traceEnabled) {
            return;
        }
        if (error) {
            handler.traceError(TAG, action + ": " + message);
        } else {
            handler.traceDebug(TAG, action + ": " + message);
        }
    }

    /** Passes the Paho client's events to the app's callback on the main thread. */
    private final class Forwarder implements MqttCallbackExtended {
        @Override
        public void connectComplete(final boolean reconnect, final String serverURI) {
            post(new Runnable() {
                @Override
                public void run() {
                    notifyDisconnected(false);
                    MqttCallback cb = callback;
                    if (cb instanceof MqttCallbackExtended) {
                        ((MqttCallbackExtended) cb).connectComplete(reconnect, serverURI);
                    }
                }
            });
        }

        @Override
        public void connectionLost(final Throwable cause) {
            post(new Runnable() {
                @Override
                public void run() {
                    trace(true, "connectionLost", String.valueOf(cause));
                    notifyDisconnected(true);
                    MqttCallback cb = callback;
                    if (cb != null) {
                        cb.connectionLost(cause == null ? new MqttException(MqttException.REASON_CODE_CONNECTION_LOST) : cause);
                    }
                }
            });
        }

        @Override
        public void messageArrived(final String topic, final MqttMessage message) {
            post(new Runnable() {
                @Override
                public void run() {
                    MqttCallback cb = callback;
                    if (cb != null) {
                        try {
                            cb.messageArrived(topic, message);
                        } catch (Exception e) {
                            trace(true, "messageArrived", e.toString());
                        }
                    }
                }
            });
        }

        @Override
        public void deliveryComplete(final IMqttDeliveryToken token) {
            post(new Runnable() {
                @Override
                public void run() {
                    MqttCallback cb = callback;
                    if (cb != null) {
                        cb.deliveryComplete(token);
                    }
                }
            });
        }
    }
}
