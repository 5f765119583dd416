package com.zalvotec.who.friend.fragment;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.service.SessionService;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Hosts;

/**
 * C1: the "msg" tab (SessionFragment with ChatMessageFragment) lists the conversations; a chat message the
 * server publishes on the user's chat topic is stored through MqttMessageDispatcher and greenDAO and shows as a
 * conversation row with the sender's name, the text and one unread.
 */
@RunWith(AppTestRunner.class)
public class SessionFragmentTest {

    @Test
    public void anIncomingMessageBecomesAConversationRow() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/user/basic/userInfo", "{\"uid\":\"2002\",\"username\":\"Bob\",\"iconImg\":\"http://127.0.0.1/b.png\"}");
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
            connectChat(hosts);

            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            SessionFragment tab = new SessionFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            AppRun.await("the conversation list", () -> tab.requireView().findViewById(R.id.recycler_view) != null);
            RecyclerView list = tab.requireView().findViewById(R.id.recycler_view);

            JSONObject message = new JSONObject().put("v", 1).put("sid", "srv-7").put("bizType", 1).put("format", 0)
                    .put("chatType", 1).put("msgType", 0).put("ackFlg", 1).put("from", "2002").put("to", "1001")
                    .put("time", System.currentTimeMillis()).put("body", new JSONObject().put("message", "See you at 8"));
            hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "chat")
                    .put("body", message).toString());
            AppRun.await("Bob's conversation row", () -> rows(list).contains("Bob|") && rows(list).contains("See you at 8|"));
            assertEquals(1, (int) SessionService.getInstance().getSession("2002").getCount()); // one unread
        }
    }

    /** the texts of every row, each row made and bound as the RecyclerView does */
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
