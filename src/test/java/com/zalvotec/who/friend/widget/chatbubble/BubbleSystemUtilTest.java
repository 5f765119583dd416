/*
 * Checks that a stored chat bubble is attached to outgoing messages and that a chat shows the
 * friend's background. After login the bubble id is cleared, then BubbleSystemUtil is initialised
 * and refreshed until bubble "7" is stored and in its map. Then a ChatActivity is opened for 2001,
 * the background request and image are awaited, a text is sent, and the published message must
 * carry bubble 7.
 */
package com.zalvotec.who.friend.widget.chatbubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.friend.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/**
 * The user's chat bubble (/api/v2/bubble/getUserBubbleInfo, refreshed as MainActivity does) is stored and
 * every chat message sent afterwards carries it; a chat opens on the background set for that friend
 * (/v3/userext/userChatBackground/getImgUrlByUid).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class BubbleSystemUtilTest {

    @Test
    public void sentMessagesCarryTheBubbleAndTheChatShowsItsBackground() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // The bubble's id is the string "7"; it must come back both as the stored id and as
            // the int 7 in sent messages.
            hosts.api.answer("/api/v2/bubble/getUserBubbleInfo", "{\"bubbleInfo\":{\"bubbleId\":\"7\",\"bubbleType\":\"1\","
                    + "\"fontColor\":\"#ffffff\",\"sendBubbleUrl\":\"http://127.0.0.1/s.png\",\"receiveBubbleUrl\":\"http://127.0.0.1/r.png\"}}");
            hosts.api.answer("/v3/userext/userChatBackground/getImgUrlByUid", "{\"imgUrl\":\"http://127.0.0.1/bg.png\"}");
            AppRun.login("1001", "Me");
            // Clearing the stored id first means the wait below can pass only through the refresh.
            UserInfoSPManager.getInstance().setBubbleId(null);
            DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
            BubbleSystemUtil.getInstance().init(); // as MainActivity does after login
            BubbleSystemUtil.getInstance().refreshBubbles();
            AppRun.await("the bubble stored", () -> "7".equals(UserInfoSPManager.getInstance().getBubbleId()));
            // The bubble map is keyed by the same string id.
            assertTrue(BubbleSystemUtil.getInstance().getBubbleMap().containsKey("7"));
            AppRun.connectChat(hosts);

            Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                    .putExtra(ChatActivity.KEY_USER_ID, "2001").putExtra(ChatActivity.KEY_USER_NAME, "Alice");
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
            // The background is requested for the open chat's user, 2001.
            assertEquals("2001", hosts.api.awaitRequest("/v3/userext/userChatBackground/getImgUrlByUid", 10000).field("toUid"));
            // Idling lets the background reply be applied on the main looper before its view is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            AppRun.await("the chat background", () -> chat.findViewById(com.zalvotec.who.friend.R.id.chat_bg_iv).getVisibility() == View.VISIBLE);

            // Messages published before this point are dropped, so index 0 below is the text sent
            // here.
            hosts.mqtt.clearPublished();
            ((EditText) chat.findViewById(R.id.edit_chat)).setText("Nice bubble");
            // The send button publishes the typed text over MQTT, not through the API host.
            AppRun.tap(chat.findViewById(R.id.send));
            AppRun.await("the text published", () -> AppRun.sent(hosts, 0) != null);
            // The published message's bubble field holds 7 as a number, parsed from the stored
            // "7".
            assertEquals(7, AppRun.sent(hosts, 0).getInt("bubble"));
        }
    }
}
