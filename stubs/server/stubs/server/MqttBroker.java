/*
 * Stand-in for the game's MQTT brokers: the "chat" / "match" / "matchRandom" hosts of the mqttConf
 * setting (MqttManager.getIPConfig, MqttUtils.getDefaultMqttConfigJson) and the per-room / per-game
 * hosts of V2GameConfig.mqttConf. The served Moquette broker (io.moquette:moquette-broker:0.17)
 * runs in-process on 127.0.0.1; Connection always dials ssl://host:port, so the broker's TLS port
 * (certificate of LocalTls) is the one to put in the settings. A plain tcp port is open as well.
 *
 * A run or a test delivers the server's messages with publish(..) and reads what the app
 * published with published() / awaitPublish(..).
 */
package stubs.server;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class MqttBroker implements Closeable {

    /** One message that a client (the app) published. */
    public static final class Published {
        public final String clientId;
        public final String username;
        public final String topic;
        public final byte[] payload;

        Published(String clientId, String username, String topic, byte[] payload) {
            this.clientId = clientId;
            this.username = username;
            this.topic = topic;
            this.payload = payload;
        }

        /** The payload as text; gzip payloads (GzipMqttMessage) are unpacked first. */
        public String text() {
            return MqttBroker.text(payload);
        }

        @Override
        public String toString() {
            return clientId + " -> " + topic + ": " + text();
        }
    }

    private static final String SENDER = "stub-server";

    private Server server = new Server();
    private int bindTries;
    private final List<Published> published = new ArrayList<>();
    private final List<String> subscribed = new ArrayList<>();
    private int port;
    private int sslPort;

    /**
     * Starts on free ports of 127.0.0.1. The data folder holds the broker's key store; the broker
     * keeps no session store (persistence off) and sends no telemetry.
     */
    public MqttBroker start(LocalTls tls, File dataDir) throws IOException {
        if (!dataDir.isDirectory() && !dataDir.mkdirs()) {
            throw new IOException("cannot make " + dataDir);
        }
        port = freePort();
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("data_path", dataDir.getAbsolutePath());
        props.setProperty("telemetry_enabled", "false");
        props.setProperty("use_bugsnag", "false");
        props.setProperty("use_metrics", "false");
        props.setProperty("netty.epoll", "false");
        props.setProperty("immediate_buffer_flush", "true");
        if (tls != null) {
            sslPort = freePort();
            File keyStore = tls.writeKeyStore(new File(dataDir, "broker.p12"));
            props.setProperty("ssl_port", String.valueOf(sslPort));
            props.setProperty("ssl_provider", "JDK");
            props.setProperty("jks_path", keyStore.getAbsolutePath());
            props.setProperty("key_store_type", "pkcs12");
            props.setProperty("key_store_password", LocalTls.storePassword());
            props.setProperty("key_manager_password", LocalTls.storePassword());
        }
        try {
            server.startServer(new MemoryConfig(props), Collections.singletonList(new AbstractInterceptHandler() {
                @Override
                public String getID() {
                    return "stub-recorder";
                }

                @Override
                public void onPublish(InterceptPublishMessage msg) {
                    if (SENDER.equals(msg.getClientID())) {
                        return;
                    }
                    ByteBuf buf = msg.getPayload();
                    byte[] bytes = new byte[buf.readableBytes()];
                    buf.getBytes(buf.readerIndex(), bytes);
                    synchronized (MqttBroker.this) {
                        published.add(new Published(msg.getClientID(), msg.getUsername(), msg.getTopicName(), bytes));
                        MqttBroker.this.notifyAll();
                    }
                }

                @Override
                public void onSubscribe(InterceptSubscribeMessage msg) {
                    synchronized (MqttBroker.this) {
                        subscribed.add(msg.getTopicFilter()); // told after the broker routes the topic to the client
                    }
                }

                @Override
                public void onSessionLoopError(Throwable error) {
                    error.printStackTrace();
                }
            }));
        } catch (RuntimeException e) {
            // a port probed free was taken by another socket before the broker bound it: probe again
            if (!(e.getCause() instanceof java.net.BindException) || ++bindTries > 5) {
                throw e;
            }
            try {
                server.stopServer();
            } catch (RuntimeException ignored) {
                // the failed server had not started all its parts
            }
            server = new Server();
            return start(tls, dataDir);
        }
        return this;
    }

    public String host() {
        return "127.0.0.1";
    }

    /** The TLS port: what mqttConf / V2GameConfig.mqttConf must name. */
    public int sslPort() {
        return sslPort;
    }

    /** The plain port (tcp://). */
    public int port() {
        return port;
    }

    /** Delivers a server message to the clients subscribed to topic. */
    public void publish(String topic, byte[] payload, int qos, boolean retain) {
        MqttPublishMessage message = MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(retain)
                .qos(MqttQoS.valueOf(qos))
                .payload(Unpooled.copiedBuffer(payload))
                .build();
        server.internalPublish(message, SENDER);
    }

    /** The text as UTF-8 bytes, QoS 1. */
    public void publish(String topic, String text) {
        publish(topic, text.getBytes(StandardCharsets.UTF_8), 1, false);
    }

    /** The text gzip-packed (as the server packs its chat/game messages), QoS 1. */
    public void publishGzip(String topic, String text) {
        publish(topic, gzip(text), 1, false);
    }

    public synchronized List<Published> published() {
        return new ArrayList<>(published);
    }

    /** Whether a client subscribed to this topic filter: from then on publish(..) on it reaches the client. */
    public synchronized boolean subscribed(String topicFilter) {
        return subscribed.contains(topicFilter);
    }

    public synchronized void clearPublished() {
        published.clear();
    }

    /** Waits for a message the app published on a topic starting with topicPrefix; null on timeout. */
    public synchronized Published awaitPublish(String topicPrefix, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (int i = published.size() - 1; i >= 0; i--) {
                if (published.get(i).topic.startsWith(topicPrefix)) {
                    return published.get(i);
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    /** Client ids connected now. */
    public List<String> connectedClients() {
        List<String> ids = new ArrayList<>();
        for (io.moquette.broker.ClientDescriptor d : server.listConnectedClients()) {
            ids.add(d.getClientID());
        }
        return ids;
    }

    @Override
    public void close() {
        server.stopServer();
    }

    static byte[] gzip(String text) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
                gz.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String text(byte[] payload) {
        if (payload.length > 2 && (payload[0] & 0xff) == 0x1f && (payload[1] & 0xff) == 0x8b) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(payload))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException notGzip) {
                // fall through to plain text
            }
        }
        return new String(payload, StandardCharsets.UTF_8);
    }

    private static int freePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return probe.getLocalPort();
        }
    }
}
