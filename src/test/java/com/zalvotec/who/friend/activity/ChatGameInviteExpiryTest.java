/*
 * Checks that a friend's game invite left unanswered until its countdown ends makes the app
 * publish a battle command 2005 on the chat topic. The test opens the shared chat with Alice,
 * publishes a format-30 invite on the s2c topic and then waits for the expiry message among the
 * app's own publishes.
 */
package com.zalvotec.who.friend.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.business.base.R;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/**
 * A friend's game invite (format 30) that the user leaves until its countdown runs out tells the inviter it
 * expired (battle command 2005 on the chat topic). A class of its own: the invite stays in the chat's store.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ChatGameInviteExpiryTest {

    @Test
    public void anInviteLeftToRunOutTellsTheInviter() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            ChatActivity chat = ChatActivityTest.openChatWithAlice(hosts);
            RecyclerView list = chat.findViewById(R.id.message_list);

            // The invite's timeout is eight seconds after now. Its sid "inv-2" must come back in
            // the expiry.
            JSONObject invite = new JSONObject().put("v", 1).put("sid", "inv-2").put("bizType", 1).put("format", 30)
                    .put("chatType", 1).put("msgType", 0).put("ackFlg", 1).put("from", "2001").put("to", "1001")
                    .put("time", System.currentTimeMillis()).put("body", new JSONObject().put("gameName", "jump")
                            .put("gameType", "12").put("title", "Jump duel").put("timeout", System.currentTimeMillis() + 8000));
            // Clearing the published list before the invite arrives leaves the expiry as the only
            // matching message, apart from any ack.
            hosts.mqtt.clearPublished();
            hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "chat")
                    .put("body", invite).toString());
            AppRun.await("the expiry published", () -> AppRun.rows(list).contains("Jump duel|") && AppRun.sent(hosts, 10000) != null);
            JSONObject expiry = AppRun.sent(hosts, 10000);
            // The expiry carries cmd 2005 and the invite's sid in its body, and it is addressed to
            // 2001, the inviter who sent the invite.
            assertEquals(2005, expiry.getJSONObject("body").getInt("cmd"));
            assertEquals("inv-2", expiry.getJSONObject("body").getString("sid"));
            assertEquals("the expiry went to the user himself, not to the inviter", "2001", expiry.getString("to"));
        }
    }
}
