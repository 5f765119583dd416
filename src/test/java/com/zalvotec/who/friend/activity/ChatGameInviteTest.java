/*
 * One Robolectric test runs against the test hosts: it opens the one-to-one chat with Alice
 * through ChatActivityTest, pushes an invite packet on the user's chat topic, finds the invite's
 * row, presses its cancel control, and then checks both the message the app publishes back and the
 * refused text the list shows next.
 */
package com.zalvotec.who.friend.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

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
 * A friend's game invite (format 30) arriving over the chat MQTT shows in the chat with its countdown;
 * refusing it tells the inviter (battle command 2002 on the chat topic) and the row shows the invite refused.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ChatGameInviteTest {

    @Test
    public void showsAFriendsGameInviteAndRefusesIt() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            ChatActivity chat = ChatActivityTest.openChatWithAlice(hosts);
            RecyclerView list = chat.findViewById(R.id.message_list);

            // The sid "inv-1" and gameType "12" are the values the refusal must echo; timeout is a
            // wall-clock time 60000 ms ahead, which gives the countdown a minute.
            JSONObject invite = new JSONObject().put("v", 1).put("sid", "inv-1").put("bizType", 1).put("format", 30)
                    .put("chatType", 1).put("msgType", 0).put("ackFlg", 1).put("from", "2001").put("to", "1001")
                    .put("time", System.currentTimeMillis()).put("body", new JSONObject().put("gameName", "jump")
                            .put("gameType", "12").put("title", "Jump duel").put("timeout", System.currentTimeMillis() + 60000));
            // The server-to-client packet wraps the message as body under cmd "chat"; user 1001 is
            // the receiver, so the packet goes on 1001's wChat topic.
            hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "chat")
                    .put("body", invite).toString());
            AppRun.await("Alice's invite in the chat", () -> AppRun.rows(list).contains("Jump duel|"));

            // Cleared here so that the message awaited after the click is the refusal, not
            // something sent while the chat opened.
            hosts.mqtt.clearPublished();
            View row = null;
            // The await above proves that some row holds the title, so this scan stops at that
            // row.
            for (int i = 0; row == null; i++) {
                View candidate = AppRun.row(list, i);
                row = AppRun.texts(candidate).contains("Jump duel|") ? candidate : null;
            }
            assertEquals("a download progress bar shows on an invite that downloads nothing", View.GONE, row.findViewById(R.id.progress_bar).getVisibility());
            row.findViewById(R.id.game_cancel).performClick();
            AppRun.await("the refusal published", () -> AppRun.sent(hosts, 10000) != null);
            JSONObject refusal = AppRun.sent(hosts, 10000);
            assertEquals("2001", refusal.getString("to"));
            JSONObject command = refusal.getJSONObject("body");
            // gameType went out as the string "12" and must come back as the number 12.
            assertEquals(2002, command.getInt("cmd"));
            assertEquals("inv-1", command.getString("sid"));
            assertEquals(12, command.getInt("gameType"));
            AppRun.await("the invite shown as refused", () -> AppRun.rows(list).contains(chat.getString(R.string.str_battle_invite_reject)));
        }
    }
}
