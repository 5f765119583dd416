package com.zalvotec.who.friend.widget.chatbubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.friend.activity.ChatActivity;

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
 * C9: the user's chat bubble (/api/v2/bubble/getUserBubbleInfo, refreshed as MainActivity does) is stored and
 * every chat message sent afterwards carries it; a chat opens on the background set for that friend
 * (/v3/userext/userChatBackground/getImgUrlByUid).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class BubbleSystemUtilTest {

    @Test
    public void sentMessagesCarryTheBubbleAndTheChatShowsItsBackground() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/api/v2/bubble/getUserBubbleInfo", "{\"bubbleInfo\":{\"bubbleId\":\"7\",\"bubbleType\":\"1\","
                    + "\"fontColor\":\"#ffffff\",\"sendBubbleUrl\":\"http://127.0.0.1/s.png\",\"receiveBubbleUrl\":\"http://127.0.0.1/r.png\"}}");
            hosts.api.answer("/v3/userext/userChatBackground/getImgUrlByUid", "{\"imgUrl\":\"http://127.0.0.1/bg.png\"}");
            AppRun.login("1001", "Me");
            UserInfoSPManager.getInstance().setBubbleId(null);
            DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
            BubbleSystemUtil.getInstance().init(); // as MainActivity does after login
            BubbleSystemUtil.getInstance().refreshBubbles();
            AppRun.await("the bubble stored", () -> "7".equals(UserInfoSPManager.getInstance().getBubbleId()));
            assertTrue(BubbleSystemUtil.getInstance().getBubbleMap().containsKey("7"));
            connectChat(hosts);

            Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                    .putExtra(ChatActivity.KEY_USER_ID, "2001").putExtra(ChatActivity.KEY_USER_NAME, "Alice");
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
            assertEquals("2001", hosts.api.awaitRequest("/v3/userext/userChatBackground/getImgUrlByUid", 10000).field("toUid"));
            shadowOf(Looper.getMainLooper()).idle();
            AppRun.await("the chat background", () -> chat.findViewById(com.zalvotec.who.friend.R.id.chat_bg_iv).getVisibility() == View.VISIBLE);

            hosts.mqtt.clearPublished();
            ((EditText) chat.findViewById(R.id.edit_chat)).setText("Nice bubble");
            chat.findViewById(R.id.send).performClick();
            AppRun.await("the text published", () -> sentText(hosts) != null);
            assertEquals(7, sentText(hosts).getInt("bubble"));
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

    /** the chat connection as MainActivity.connectChatMqtt makes it after login */
    private static void connectChat(Hosts hosts) throws Exception {
        MqttConnectOptions options = MqttUtils.buildConnectOptions(RuntimeEnvironment.getApplication());
        options.setKeepAliveInterval(MqttManager.getIPConfig("chat").keepAlive);
        Connection chat = MqttManager.getInstance().getModuleConnection("chat");
        chat.connectWithOptions(options);
        AppRun.await("the chat connection", () -> hosts.mqtt.connectedClients().contains("a.1001") && chat.isConnected());
        AppRun.await("mqttReady", () -> hosts.api.lastRequest("/api/v2/notify/mqttReady") != null);
    }
}
