// Stand-in for WalletConnect v1 (org.walletconnect kotlin-walletconnect-lib, not served here): the bridge connection, a web socket (the bridge URL with http(s)
// turned into ws(s)) carrying {"topic","type","payload","silent"} messages.
package org.walletconnect.impls;

import com.squareup.moshi.Moshi;

import org.json.JSONException;
import org.json.JSONObject;
import org.walletconnect.Session;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class OkHttpTransport extends WebSocketListener implements Session.Transport {

    private final OkHttpClient client;
    private final String serverUrl;
    private final Function1<Session.Status, Unit> statusHandler;
    private final Function1<Message, Unit> messageHandler;
    private volatile WebSocket socket;
    private volatile boolean connected;

    public OkHttpTransport(OkHttpClient client, String serverUrl, Function1<Session.Status, Unit> statusHandler,
                           Function1<Message, Unit> messageHandler) {
        this.client = client;
        this.serverUrl = serverUrl;
        this.statusHandler = statusHandler;
        this.messageHandler = messageHandler;
    }

    @Override
    public synchronized void connect() {
        if (socket != null) {
            return;
        }
        String url = serverUrl.replaceFirst("^https://", "wss://").replaceFirst("^http://", "ws://");
        socket = client.newWebSocket(new Request.Builder().url(url).build(), this);
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void send(Message message) {
        WebSocket ws = socket;
        if (ws == null) {
            connect();
            ws = socket;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("topic", message.getTopic());
            json.put("type", message.getType());
            json.put("payload", message.getPayload());
            json.put("silent", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ws.send(json.toString());
    }

    @Override
    public synchronized void close() {
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        connected = true;
        statusHandler.invoke(Session.Status.Connected);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        try {
            JSONObject json = new JSONObject(text);
            messageHandler.invoke(new Message(json.optString("topic"), json.optString("type"), json.optString("payload")));
        } catch (JSONException e) {
            statusHandler.invoke(new Session.Status.Error(e));
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        connected = false;
        socket = null;
        statusHandler.invoke(Session.Status.Disconnected);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        connected = false;
        socket = null;
        statusHandler.invoke(new Session.Status.Error(t));
        statusHandler.invoke(Session.Status.Disconnected);
    }

    public static class Builder implements Session.Transport.Builder {
        private final OkHttpClient client;

        public Builder(OkHttpClient client, Moshi moshi) {
            this.client = client;
        }

        @Override
        public Session.Transport build(String url, Function1<Session.Status, Unit> statusHandler,
                                       Function1<Message, Unit> messageHandler) {
            return new OkHttpTransport(client, url, statusHandler, messageHandler);
        }
    }
}
