package com.zalvotec.who.friend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;
import stubs.server.MqttBroker;

/**
 * C2: /chat/show opens the chat with a user; a typed text goes out over the chat MQTT on the user's c2s topic,
 * and a message the server publishes on the s2c topic shows in the chat.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ChatActivityTest {

    @Test
    public void sendsATextAndShowsTheReply() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
            connectChat(hosts);

            Application app = RuntimeEnvironment.getApplication();
            WBRouter.navigate(app, "wanba://chat/show?uid=2001&uname=Alice");
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull("the chat did not open", next);
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
            assertEquals("2001", chat.userId);

            hosts.mqtt.clearPublished(); // the app's own state messages so far
            ((EditText) chat.findViewById(R.id.edit_chat)).setText("Hello Alice");
            chat.findViewById(R.id.send).performClick();
            AppRun.await("the text published on the chat topic", () -> sentText(hosts) != null);
            JSONObject message = sentText(hosts);
            assertEquals("2001", message.getString("to"));
            assertEquals(1, message.getInt("chatType"));
            assertEquals("Hello Alice", message.getJSONObject("body").getString("message"));
            RecyclerView list = chat.findViewById(R.id.message_list);
            AppRun.await("my text in the chat", () -> rows(list).contains("Hello Alice|"));

            JSONObject reply = new JSONObject().put("v", 1).put("sid", "srv-1").put("bizType", 1).put("format", 0)
                    .put("chatType", 1).put("msgType", 0).put("ackFlg", 1).put("from", "2001").put("to", "1001")
                    .put("time", System.currentTimeMillis()).put("body", new JSONObject().put("message", "Hi, me!"));
            hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "chat")
                    .put("body", reply).toString());
            AppRun.await("Alice's reply in the chat", () -> rows(list).contains("Hi, me!|"));
            AppRun.await("the ack of the reply", () -> hosts.mqtt.published().stream()
                    .anyMatch(p -> p.topic.equals("/PT/1001/wChat/c2s") && p.text().contains("srv-1")));
        }
    }

    /** the text message (format 0) the app published on its chat topic, as the envelope's body */
    private static JSONObject sentText(Hosts hosts) {
        for (MqttBroker.Published p : hosts.mqtt.published()) {
            try {
                JSONObject body = new JSONObject(p.text()).optJSONObject("body");
                if (p.topic.equals("/PT/1001/wChat/c2s") && body != null && body.optInt("format", -1) == 0 && body.has("body")) {
                    return body;
                }
            } catch (JSONException notJson) {
                // another kind of message
            }
        }
        return null;
    }

    /** the texts of every row of the chat, each row made and bound as the RecyclerView does */
    @SuppressWarnings("unchecked")
    private static String rows(RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.append(AppRun.texts(holder.itemView));
        }
        return texts.toString();
    }

    /** the chat connection as MainActivity.connectChatMqtt makes it after login */
    private static void connectChat(Hosts hosts) throws Exception {
        MqttConnectOptions options = MqttUtils.buildConnectOptions(RuntimeEnvironment.getApplication());
        options.setKeepAliveInterval(MqttManager.getIPConfig("chat").keepAlive);
        Connection chat = MqttManager.getInstance().getModuleConnection("chat");
        chat.connectWithOptions(options);
        AppRun.await("the chat connection", () -> hosts.mqtt.connectedClients().contains("a.1001") && chat.isConnected());
        // after subscribing its topics the app tells the server it is ready
        AppRun.await("mqttReady", () -> hosts.api.lastRequest("/api/v2/notify/mqttReady") != null);
    }
}
