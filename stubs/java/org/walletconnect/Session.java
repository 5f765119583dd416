// Stand-in for WalletConnect v1 (org.walletconnect kotlin-walletconnect-lib, not served here): a session between this app (the dApp) and a wallet, relayed through a
// bridge server: its settings, the peers' descriptions, its status and calls, and the pieces it is built from
// (payload encryption, transport).
package org.walletconnect;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface Session {

    void offer();

    void kill();

    void addCallback(Callback cb);

    void removeCallback(Callback cb);

    void clearCallbacks();

    List<String> approvedAccounts();

    final class Config {
        private final String handshakeTopic;
        private final String bridge;
        private final String key;
        private final String protocol;
        private final int version;

        public Config(String handshakeTopic, String bridge, String key) {
            this(handshakeTopic, bridge, key, "wc", 1);
        }

        public Config(String handshakeTopic, String bridge, String key, String protocol, int version) {
            this.handshakeTopic = handshakeTopic;
            this.bridge = bridge;
            this.key = key;
            this.protocol = protocol;
            this.version = version;
        }

        public String getHandshakeTopic() {
            return handshakeTopic;
        }

        public String getBridge() {
            return bridge;
        }

        public String getKey() {
            return key;
        }

        public String toWCUri() {
            try {
                return protocol + ":" + handshakeTopic + "@" + version + "?bridge=" + URLEncoder.encode(bridge, "UTF-8")
                        + "&key=" + key;
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    final class PeerMeta {
        private final String url;
        private final String name;
        private final String description;

        public PeerMeta(String url, String name) {
            this(url, name, null);
        }

        public PeerMeta(String url, String name, String description) {
            this.url = url;
            this.name = name;
            this.description = description;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }

    interface Callback {
        void onStatus(Status status);

        void onMethodCall(MethodCall call);
    }

    abstract class Status {
        public static final Status Connected = new Named("Connected");
        public static final Status Disconnected = new Named("Disconnected");
        public static final Status Approved = new Named("Approved");
        public static final Status Closed = new Named("Closed");

        private static final class Named extends Status {
            private final String name;

            Named(String name) {
                this.name = name;
            }

            @Override
            public String toString() {
                return name;
            }
        }

        public static final class Error extends Status {
            private final Throwable throwable;

            public Error(Throwable throwable) {
                this.throwable = throwable;
            }

            public Throwable getThrowable() {
                return throwable;
            }

            @Override
            public String toString() {
                return "Error(" + throwable + ")";
            }
        }
    }

    /** A JSON-RPC call or answer received from the peer. */
    class MethodCall {
        private final long id;
        private final String method;
        private final JSONObject json;

        public MethodCall(long id, String method, JSONObject json) {
            this.id = id;
            this.method = method;
            this.json = json;
        }

        public long id() {
            return id;
        }

        public String getMethod() {
            return method;
        }

        public JSONObject getJson() {
            return json;
        }

        @Override
        public String toString() {
            return "MethodCall(" + json + ")";
        }
    }

    /** Encrypts a JSON-RPC message for the peer and decrypts the peer's. */
    interface PayloadAdapter {
        String prepare(JSONObject data, String key);

        JSONObject parse(String payload, String key);
    }

    /** Carries messages to and from the bridge. */
    interface Transport {
        void connect();

        boolean isConnected();

        void send(Message message);

        void close();

        final class Message {
            private final String topic;
            private final String type;
            private final String payload;

            public Message(String topic, String type, String payload) {
                this.topic = topic;
                this.type = type;
                this.payload = payload;
            }

            public String getTopic() {
                return topic;
            }

            public String getType() {
                return type;
            }

            public String getPayload() {
                return payload;
            }
        }

        interface Builder {
            Transport build(String url, Function1<Status, Unit> statusHandler, Function1<Message, Unit> messageHandler);
        }
    }
}
