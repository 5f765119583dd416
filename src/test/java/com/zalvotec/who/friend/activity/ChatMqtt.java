package com.zalvotec.who.friend.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.who.AppRun;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Hosts;
import stubs.server.MqttBroker;

/** The chat MQTT of user 1001 in the chat tests: its connection, the messages it published, the rows of a chat list. */
final class ChatMqtt {
    private ChatMqtt() {
    }

    /** the chat connection as MainActivity.connectChatMqtt makes it after login (of user 1001) */
    static void connect(Hosts hosts) throws Exception {
        MqttConnectOptions options = MqttUtils.buildConnectOptions(RuntimeEnvironment.getApplication());
        options.setKeepAliveInterval(MqttManager.getIPConfig("chat").keepAlive);
        Connection chat = MqttManager.getInstance().getModuleConnection("chat");
        chat.connectWithOptions(options);
        AppRun.await("the chat connection", () -> hosts.mqtt.connectedClients().contains("a.1001") && chat.isConnected());
        // after subscribing its topics the app tells the server it is ready
        AppRun.await("mqttReady", () -> hosts.api.lastRequest("/api/v2/notify/mqttReady") != null);
    }

    /** the message of this format (with a body) the app published on its chat topic, as the envelope's body; null if none */
    static JSONObject sent(Hosts hosts, int format) {
        for (MqttBroker.Published p : hosts.mqtt.published()) {
            try {
                JSONObject body = new JSONObject(p.text()).optJSONObject("body");
                if (p.topic.equals("/PT/1001/wChat/c2s") && body != null && body.optInt("format", -1) == format && body.has("body")) {
                    return body;
                }
            } catch (JSONException notJson) {
                // another kind of message
            }
        }
        return null;
    }

    /** the texts of every row of the list, each row made and bound as the RecyclerView does */
    static String rows(RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.append(AppRun.texts(row(list, i).itemView));
        }
        return texts.toString();
    }

    /** row i of the list, made and bound as the RecyclerView does */
    @SuppressWarnings("unchecked")
    static RecyclerView.ViewHolder row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder;
    }
}
