/*
 * Manages one paho MqttAndroidClient and acts as its callback and connect-status listener. A
 * connection must be up before subscribeAll, unsubscribeAll and publish act, since all three
 * return early on a disconnected client; publish also asks MqttReconnectManager to reconnect.
 * Topics are remembered in topicMap from subscribe callbacks and replayed after an automatic
 * reconnect, while a loss with no cause clears them. Incoming payloads are gunzipped, parsed as
 * MqttRevMessage and passed to each registered receiver. Connect failures start an Rx retry loop
 * that stopReConnect ends, and both connectComplete and a successful CONNECT call it.
 */
package com.zalvotec.sdk.core.protocol.mqtt;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttError;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.util.NetworkUtils;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;
import com.zalvotec.util.CrashLogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttConnectStatusListener;
import org.eclipse.paho.android.service.MqttConnection;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Mqtt连接，一个Connection，维持与一个IP的mqtt长连接，一个ip对应一个paho的MqttAndroidClient
 */
public class Connection implements MqttCallbackExtended, MqttConnectStatusListener {

    private Context context;
    public static final String logTag = Connection.class.getSimpleName();

    /**
     * Only equals reads this field. Once disconnect sets it to null, two distinct Connections no
     * longer compare equal.
     */
    private String key = null;
    private String clientId = null;
    private String host = null;
    private int port;
    private MqttAndroidClient client = null;
    private boolean tlsConnection = true;
    /**
     * A concurrent map from topic to MqttTopic (topic and qos). Subscribe and unsubscribe
     * callbacks write it, and resubscribeTopics replays it.
     */
    private ConcurrentMap<String, MqttTopic> topicMap = new ConcurrentHashMap<>();
    private List<IMqttMessageReceiver> receivers = new ArrayList<>();
    private Gson gson = WBGson.getGson();
    private MqttConnectOptions connectOptions;
    private MqttConnection.PingSender pingSender = MqttConnection.PingSender.ALARM;
    /**
     * Mirrors the client's connecting state from onConnectingStatus, and connectWithOptions skips
     * a new connect while it is true.
     */
    private boolean connecting = false;
    private boolean inForeground = false;

    public static Connection createConnection(String clientId, String host, int port, Context context, boolean tlsConnection) {
        String connectUrl;
        if (tlsConnection) {
            connectUrl = "ssl://" + host + ":" + port;
        } else {
            connectUrl = "tcp://" + host + ":" + port;
        }
        WBLogger.d("uri:" + connectUrl + ",createConnection:" + clientId);
        MqttAndroidClient client = new MqttAndroidClient(context, connectUrl, clientId);
        return new Connection(clientId, host, port, context, client, tlsConnection);
    }

    Connection(String clientId, String host, int port, Context context, MqttAndroidClient client, boolean tlsConnection) {
        this.clientId = clientId;
        this.host = host;
        this.port = port;
        this.context = context;
        this.client = client;
        this.tlsConnection = tlsConnection;
    }

    private void postConnectStatus(ConnectStatusEvent connectStatus){
        EventBus.getDefault().post(connectStatus);
    }

    /**
     * Sends every remembered topic in one subscribeAll call with its stored qos, and an empty map
     * sends nothing.
     */
    private void resubscribeTopics() {
        if (topicMap.size() > 0) {
            int[] qos = new int[topicMap.size()];
            int m = 0;
            for (MqttTopic mqttTopic : topicMap.values()) {
                qos[m++] = mqttTopic.getQos();
            }

            String[] topics = new String[topicMap.size()];
            topicMap.keySet().toArray(topics);

            subscribeAll(topics, qos);
        }
    }

    protected void pauseReConnect() {
        stopReConnect();
    }

    private Subscription reconnectSubscription;

    /**
     * Schedules retries only when none are running, the network is up, and this server handle is
     * still registered in MqttManager; otherwise it only logs. Each emission calls connect only
     * while the client is disconnected. Exceptions are printed and the next emission tries again.
     */
    public synchronized void startReConnect() {
        if (reconnectSubscription == null) {
            WBLogger.tag("reconnect").d("startReConnect");
            if (NetworkUtils.isNetworkAvailable(context) && MqttManager.getInstance().connections.containsKey(getServerHandle())) {
                // The first attempt runs after 1 s and then every 3 s on the main thread (1, 4, 7
                // s and so on), until stopReConnect disposes the subscription.
                reconnectSubscription = Observable.interval(1, 3, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Long o) {
                                if (!isConnected()) {
                                    try {
                                        connect();
                                    } catch (MqttException e) {
                                        e.printStackTrace();
                                    } catch (MqttInitException e) {
                                        e.printStackTrace();
                                    } catch (RuntimeException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            } else {
                WBLogger.tag("reconnect").d("startReConnect:return");
            }

        }
    }

    public synchronized void stopReConnect() {
        WBLogger.tag("reconnect").d("stopReConnect");
        if (reconnectSubscription != null) {
            reconnectSubscription.unsubscribe();
            reconnectSubscription = null;
        }
    }

    public void subscribeTopic(final MqttTopic mqttTopic) {
        subscribeAll(new String[]{mqttTopic.getTopic()}, new int[]{mqttTopic.getQos()});
    }

    public void subscribe(String topic, int qos) {
        subscribeAll(new String[]{topic}, new int[]{qos});
    }

    /**
     * A call on a null or disconnected client returns without subscribing and without recording
     * the topics.
     */
    public void subscribeAll(final String[] topics, final int[] qos) {
        if (client == null) {
            return;
        }

        if (!client.isConnected()) {
            return;
        }
        client.subscribe(topics, qos, null, new ActionHandler(this, ActionHandler.Action.SUBSCRIBE, new TopicStatusCallback() {
            @Override
            public void onTopicStatus(boolean subscribe, boolean success, IMqttToken token) {
                // Each topic not yet in topicMap is stored with the qos at the same index, so
                // topics {a, b} with qos {0, 1} store a→0 and b→1. An entry already present keeps
                // its earlier qos.
                if (subscribe) {
                    for (int m = 0; m < topics.length; m++) {
                        String topic = topics[m];
                        WBLogger.d("===subscribe==" + topic);
                        if (!topicMap.containsKey(topic)) {
                            topicMap.put(topic, new MqttTopic(topic, qos[m]));
                        }
                    }
                }
            }
        }));

    }

    public void unsubscribe(String topic) {
        unsubscribeAll(new String[]{topic});
    }

    public void unsubscribeAll(final String[] topics) {
        if (client == null) {
            return;
        }
        if (!client.isConnected()) {
            return;
        }
        client.unsubscribe(topics, null, new ActionHandler(this, ActionHandler.Action.UNSUBSCRIBE, new TopicStatusCallback() {
            @Override
            public void onTopicStatus(boolean subscribe, boolean success, IMqttToken token) {
                if (subscribe) {
                    return;
                }

                // Only a successful unsubscribe removes topics, so after a failed one they are
                // resubscribed on the next reconnect.
                if (success) {
                    for (String topic : topics) {
                        if (topicMap.containsKey(topic)) {
                            topicMap.remove(topic);
                        }
                    }
                }
            }

        }));

    }

    @Override
    public void messageArrived(final String topic, final MqttMessage message) throws Exception {
        // The payload is gzip-decompressed before JSON parsing. Exceptions thrown here or by a
        // receiver propagate to paho.
        String content = MqttUtils.gzipDecompress(message.getPayload());

        WBLogger.d("messageArrived:" + content);

        MqttRevMessage mqttRevMessage = gson.fromJson(content, MqttRevMessage.class);

        // Every receiver gets the same parsed object, in registration order.
        for (IMqttMessageReceiver callback : receivers) {
            callback.onMessageArrived(topic, mqttRevMessage);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    @Override
    public void connectionLost(Throwable cause) {
        if (cause != null) {
            WBLogger.e(cause, "===== connectionLost =====");
        }
        // A null cause is treated as a manual disconnect. Topics are forgotten, so the next
        // session starts with none, and DISCONNECT_MANUAL is posted.
        if (cause == null) {
            topicMap.clear();
            postConnectStatus(new ConnectStatusEvent(getServerHandle(), ConnectStatusEvent.ConnectStatus.DISCONNECT_MANUAL));
        } else {
            if(cause instanceof MqttException){
                WBLogger.d(logTag,"connectionLost------>ip:"+getServerHandle()+"reason code :" + ((MqttException) cause).getReasonCode() + "\nmessage:" + cause.getMessage());
            }

            cause.printStackTrace();

            // An error loss keeps topicMap, so a later connectComplete with reconnect true can
            // resubscribe the topics.
            postConnectStatus(new ConnectStatusEvent(getServerHandle(), ConnectStatusEvent.ConnectStatus.DISCONNECT_ERROR));


            // An MqttError is queued with MqttReporter only when the network is up and the stored
            // upload flag is 1. Its errorCode is filled only for MqttException causes.
            if (NetworkUtils.isNetworkAvailable(context) && UserInfoSPManager.getInstance().getUploadMqttLog() == 1) {
                MqttError mqttError = new MqttError();
                mqttError.ip = getServerHandle();
                mqttError.timestamp = System.currentTimeMillis();
                if (cause instanceof MqttException) {
                    mqttError.errorCode = ((MqttException) cause).getReasonCode();
                }
                mqttError.errorMessage = cause.toString();
                MqttReporter.getInstance().addError(mqttError);
            }
        }
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        WBLogger.tag(logTag).d("connectComplete   reconnect:"+reconnect+" ,serverURI"+serverURI);
        CrashLogUtil.logWarning("reconnect:",reconnect+"");
        CrashLogUtil.logWarning("serverURI:",serverURI);
        // Stopping the loop first means the interval makes no further connect calls once a session
        // exists.
        stopReConnect();
        // Topics are replayed only on automatic reconnects, and a fresh connect subscribes nothing
        // here.
        if (reconnect) {
            resubscribeTopics();
        }
        if (reconnect) {
            postConnectStatus(new ConnectStatusEvent(getServerHandle(), ConnectStatusEvent.ConnectStatus.RECONNECTED));
        }else{
            postConnectStatus(new ConnectStatusEvent(getServerHandle(), ConnectStatusEvent.ConnectStatus.CONNECTED));
        }
        MqttReconnectManager.getInstance().onClientConnected(getServerHandle());
    }

    @Override
    public void onDisconnectStatus(boolean isDisconnected) {
        WBLogger.d("=======mqtt status isDisconnected is " + isDisconnected);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Connection)) {
            return false;
        } else {
            Connection rhs = (Connection) obj;
            // Equal when it is the same object, or when both keys match and are non-null.
            return this == rhs || (key != null && key.equals(rhs.key));
        }
    }

    @Override
    public void onConnectingStatus(boolean isConnecting) {
        WBLogger.d("=======mqtt status isConnecting is " + isConnecting);
        connecting = isConnecting;
    }

    public interface TopicStatusCallback {
        void onTopicStatus(boolean subscribe, boolean success, IMqttToken token);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Duplicates are ignored, so a receiver registered twice still gets each message once.
     */
    public void addReceiver(IMqttMessageReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void close() {
        try {
            if (client != null) {
                // Removing the handle from MqttManager's registry first means a later
                // startReConnect on this object only logs and returns, because it checks that
                // registry.
                MqttManager.getInstance().removeConnection(getServerHandle());
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogUtil.recordException(e);
        }
    }

    /**
     * Options are built from the context once and reused for every later connect, including
     * retries.
     */
    public void connect() throws MqttException, MqttInitException {
        if (this.connectOptions == null) {
            this.connectOptions = MqttUtils.buildConnectOptions(this.context);
        }
        this.connectWithOptions(this.connectOptions);
    }

    public void connectWithOptions(MqttConnectOptions options) throws MqttException, MqttInitException {
        WBLogger.d("connect()");
        if (client == null) {
            throw new MqttInitException("Client is null!");
        }
        // Callback, listener, trace settings and ping sender are set before the already-connected
        // check, so every call reapplies them, even one that then returns early.
        client.setCallback(this);
        client.setConnectStatusListener(this);
        client.setTraceEnabled(WBBuildConfig.isDebug);
        client.setTraceCallback(new MqttTraceCallback());
        client.setPingSender(pingSender);
        if (connecting || client.isConnected()) {
            WBLogger.d("=============client state is connected");
            return;
        }
        this.connectOptions = options;
        // On API 26 and above, the last argument to client.connect is refreshed from
        // AppLifecycleHandler.isInBackground(). Below that it keeps its previous value, initially
        // false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            inForeground = AppLifecycleHandler.getInstance().isInBackground();
        }

        // Completion reaches an ActionHandler with CONNECT, which stops the retry loop on success
        // or starts it on most failures.
        client.connect(options, null, new ActionHandler(this, ActionHandler.Action.CONNECT),inForeground);
    }

    public void disconnect() {
        if (client != null ) {
            CrashLogUtil.logWarning("disconnect",getServerHandle());
            key = null;
            // The DISCONNECT handler only logs and posts a state event.
            client.disconnect(null, new ActionHandler(this, ActionHandler.Action.DISCONNECT));
        }
    }

    public MqttAndroidClient getClient() {
        return this.client;
    }

    public String getClientId() {
        return this.client.getClientId();
    }

    public String getServerHandle() {
        return MqttManager.toHostPort(this.host, this.port);
    }

    /**
     * An IllegalArgumentException from the client is reported as not connected instead of being
     * thrown.
     */
    public boolean isConnected() {
        try {
            return this.client.isConnected();
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Whether the client's service side is gone (the client was closed).
     */
    public boolean isServiceNull() {
        return client != null && !client.isClientAlive();
    }

    /**
     * Replaces a closed client with a new one for the same server and client id.
     */
    public void restartService() {
        // The replacement client gets the callback, listener and ping sender only when
        // connectWithOptions runs next.
        client = new MqttAndroidClient(context, client.getServerURI(), clientId);
    }

    public boolean isClientAlive() {
        return this.client.isClientAlive();
    }

    public void publish(String topic, MqttMessage mqttMessage) {
        // A null payload returns before anything is logged.
        if (mqttMessage.getPayload() == null) {
            return;
        }

        WBLogger.d("publish topic : " + topic + "\n" + "mqttMessage : " + MqttUtils.gzipDecompress(mqttMessage.getPayload()));
        if (client == null) {
            return;
        }

        // While disconnected, the message is dropped and MqttReconnectManager is asked to
        // reconnect for this topic. The caller gets no signal that nothing was sent.
        if (!client.isConnected()) {
            MqttReconnectManager.getInstance().reconnectForTopic(context,topic);
            return;
        }

        // 以 qos 0 发布
        mqttMessage.setQos(0);
        // Completion goes to an ActionHandler with PUBLISH, which only logs and posts a state
        // event.
        client.publish(topic, mqttMessage, null, new ActionHandler(this, ActionHandler.Action.PUBLISH));
    }

    public void removeReceiver(IMqttMessageReceiver receiver) {
        if (receivers.contains(receiver)) {
            receivers.remove(receiver);
        }
    }

    public void cleanup() {
        client.unregisterResources();
    }

    /**
     * The sender reaches the client only on the next connectWithOptions call.
     */
    public void setPingSender(MqttConnection.PingSender sender) {
        this.pingSender = sender;
    }

}
