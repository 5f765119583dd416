// Stand-in for WalletConnect v1 (org.walletconnect kotlin-walletconnect-lib, not served here): the dApp side of a session. offer() connects to the bridge, listens on
// its own client id and sends wc_sessionRequest (encrypted) to the handshake topic; the wallet's answer
// approves (accounts kept, Approved) or rejects (Closed) it; wc_sessionUpdate with approved=false closes it;
// kill() tells the wallet and closes. Other calls from the wallet are handed to the callbacks.
package org.walletconnect.impls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.walletconnect.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class WCSession implements Session {

    private final Config config;
    private final PayloadAdapter payloadAdapter;
    private final WCSessionStore sessionStore;
    private final PeerMeta clientMeta;
    private final String clientId;
    private final Transport transport;
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private volatile List<String> accounts;
    private volatile String peerId;
    private volatile long handshakeId = -1;

    public WCSession(Config config, PayloadAdapter payloadAdapter, WCSessionStore sessionStore,
                     Transport.Builder transportBuilder, PeerMeta clientMeta) {
        this(config, payloadAdapter, sessionStore, transportBuilder, clientMeta, null);
    }

    public WCSession(Config config, PayloadAdapter payloadAdapter, WCSessionStore sessionStore,
                     Transport.Builder transportBuilder, PeerMeta clientMeta, String clientId) {
        this.config = config;
        this.payloadAdapter = payloadAdapter;
        this.sessionStore = sessionStore;
        this.clientMeta = clientMeta;
        WCSessionStore.State stored = sessionStore.load(config.getHandshakeTopic());
        this.clientId = stored != null ? stored.clientId : (clientId != null ? clientId : UUID.randomUUID().toString());
        if (stored != null) {
            this.peerId = stored.peerId;
            this.accounts = stored.accounts;
        }
        this.transport = transportBuilder.build(config.getBridge(), new Function1<Status, Unit>() {
            @Override
            public Unit invoke(Status status) {
                if (status == Status.Connected) {
                    transport.send(new Transport.Message(WCSession.this.clientId, "sub", ""));
                }
                propagate(status);
                return Unit.INSTANCE;
            }
        }, new Function1<Transport.Message, Unit>() {
            @Override
            public Unit invoke(Transport.Message message) {
                handleMessage(message);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void offer() {
        transport.connect();
        JSONObject params = new JSONObject();
        try {
            params.put("peerId", clientId);
            params.put("peerMeta", meta(clientMeta));
            params.put("chainId", JSONObject.NULL);
            handshakeId = System.currentTimeMillis() * 1000 + (long) (Math.random() * 1000);
            send(config.getHandshakeTopic(), request(handshakeId, "wc_sessionRequest", new JSONArray().put(params)));
        } catch (JSONException e) {
            propagate(new Status.Error(e));
        }
        store();
    }

    @Override
    public void kill() {
        String peer = peerId;
        if (peer != null) {
            try {
                JSONObject params = new JSONObject();
                params.put("approved", false);
                params.put("chainId", JSONObject.NULL);
                params.put("accounts", JSONObject.NULL);
                send(peer, request(System.currentTimeMillis() * 1000, "wc_sessionUpdate", new JSONArray().put(params)));
            } catch (JSONException ignored) {
            }
        }
        endSession();
    }

    @Override
    public void addCallback(Callback cb) {
        callbacks.add(cb);
    }

    @Override
    public void removeCallback(Callback cb) {
        callbacks.remove(cb);
    }

    @Override
    public void clearCallbacks() {
        callbacks.clear();
    }

    @Override
    public List<String> approvedAccounts() {
        List<String> a = accounts;
        return a == null ? null : Collections.unmodifiableList(a);
    }

    private void endSession() {
        sessionStore.remove(config.getHandshakeTopic());
        accounts = null;
        peerId = null;
        transport.close();
        propagate(Status.Closed);
    }

    private void handleMessage(Transport.Message message) {
        if (!"pub".equals(message.getType()) || !clientId.equals(message.getTopic())) {
            return;
        }
        JSONObject json;
        try {
            json = payloadAdapter.parse(message.getPayload(), config.getKey());
        } catch (RuntimeException e) {
            propagate(new Status.Error(e));
            return;
        }
        long id = json.optLong("id", -1);
        if (id == handshakeId && (json.has("result") || json.has("error"))) {
            JSONObject result = json.optJSONObject("result");
            if (result != null && result.optBoolean("approved", false)) {
                peerId = result.optString("peerId", null);
                accounts = list(result.optJSONArray("accounts"));
                store();
                propagate(Status.Approved);
            } else {
                endSession();
            }
            return;
        }
        String method = json.optString("method", null);
        if ("wc_sessionUpdate".equals(method)) {
            JSONArray params = json.optJSONArray("params");
            JSONObject update = params == null ? null : params.optJSONObject(0);
            if (update != null && !update.optBoolean("approved", false)) {
                endSession();
                return;
            }
            if (update != null) {
                accounts = list(update.optJSONArray("accounts"));
                store();
            }
        }
        MethodCall call = new MethodCall(id, method, json);
        for (Callback cb : callbacks) {
            cb.onMethodCall(call);
        }
    }

    private void send(String topic, JSONObject rpc) {
        transport.send(new Transport.Message(topic, "pub", payloadAdapter.prepare(rpc, config.getKey())));
    }

    private static JSONObject request(long id, String method, JSONArray params) throws JSONException {
        JSONObject rpc = new JSONObject();
        rpc.put("id", id);
        rpc.put("jsonrpc", "2.0");
        rpc.put("method", method);
        rpc.put("params", params);
        return rpc;
    }

    private static JSONObject meta(PeerMeta meta) throws JSONException {
        JSONObject o = new JSONObject();
        if (meta != null) {
            o.put("url", meta.getUrl());
            o.put("name", meta.getName());
            o.put("description", meta.getDescription() == null ? JSONObject.NULL : meta.getDescription());
            o.put("icons", new JSONArray());
        }
        return o;
    }

    private static List<String> list(JSONArray array) {
        List<String> out = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                out.add(array.optString(i));
            }
        }
        return out;
    }

    private void store() {
        sessionStore.store(config.getHandshakeTopic(), new WCSessionStore.State(config.getHandshakeTopic(),
                config.getBridge(), config.getKey(), clientId, peerId, accounts));
    }

    private void propagate(Status status) {
        for (Callback cb : callbacks) {
            cb.onStatus(status);
        }
    }
}
