/*
 * Shows that chat messages received over MQTT become conversation rows in SessionFragment. Each
 * test logs in, opens the store and connects chat, then publishes gzip JSON on /PT/1001/wChat/s2c
 * with a "chat" command wrapping the message. The tests then check the rows on screen or the
 * session SessionService stores: the sender's name, the text, the unread count, the summary, and a
 * game status loaded later.
 */
package com.zalvotec.who.friend.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.db.service.SessionService;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.Hosts;

/**
 * The "msg" tab (SessionFragment with ChatMessageFragment) lists the conversations; a chat message the
 * server publishes on the user's chat topic is stored through MqttMessageDispatcher and greenDAO and shows as a
 * conversation row with the sender's name, the text and one unread, from a stranger and from a friend alike.
 */
@RunWith(AppTestRunner.class)
public class SessionFragmentTest {

    @Test
    public void anIncomingMessageBecomesAConversationRow() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // The sender 2002 is not a friend, so this answer is where Bob's name comes from.
            hosts.api.answer("/v3/user/basic/userInfo", "{\"uid\":\"2002\",\"username\":\"Bob\",\"iconImg\":\"http://127.0.0.1/b.png\"}");
            hosts.api.answer("/v3/friend/friendRemark/isSync", "{\"isSync\":0}");
            // Carol (2003) is the only friend; her row must show the name from the friend-list
            // sync.
            hosts.api.answer("/v3/friend/getFriendListByPage", "{\"hasMore\":0,\"friendList\":{"
                    + "\"2003\":{\"uid\":\"2003\",\"username\":\"Carol\",\"iconImg\":\"http://127.0.0.1/c.png\",\"memberLevel\":1}}}");
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
            FriendService.getInstance().syncFriends(); // the friend-list sync, which initDB starts once a process
            // Chat is connected only after Carol is stored, so her message finds her as a friend.
            AppRun.await("the friends stored", () -> FriendService.getInstance().getFriend("2003") != null);
            AppRun.connectChat(hosts);

            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            SessionFragment tab = new SessionFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            // The list is looked up only after the child view exists inside the tab's view.
            AppRun.await("the conversation list", () -> tab.requireView().findViewById(R.id.recycler_view) != null);
            RecyclerView list = tab.requireView().findViewById(R.id.recycler_view);

            // A one-to-one message from 2002 to the logged-in 1001 with sid "srv-7"; the text is
            // in body.message.
            JSONObject message = new JSONObject().put("v", 1).put("sid", "srv-7").put("bizType", 1).put("format", 0)
                    .put("chatType", 1).put("msgType", 0).put("ackFlg", 1).put("from", "2002").put("to", "1001")
                    .put("time", System.currentTimeMillis()).put("body", new JSONObject().put("message", "See you at 8"));
            // The topic holds the logged-in uid 1001. The wrapper's cd "0" and cmd "chat" carry
            // the message, and publishGzip compresses the whole string.
            hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "chat")
                    .put("body", message).toString());
            // Both the name and the text are checked as whole texts on the rows.
            AppRun.await("Bob's conversation row", () -> AppRun.rows(list).contains("Bob|") && AppRun.rows(list).contains("See you at 8|"));
            // One message gives a session count of 1.
            assertEquals(1, (int) SessionService.getInstance().getSession("2002").getCount()); // one unread

            // a message from a friend stored by the friend-list sync becomes a row too
            hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "chat").put("body",
                    new JSONObject(message.toString()).put("sid", "srv-8").put("from", "2003").put("body", new JSONObject().put("message", "Lunch?"))).toString());
            AppRun.await("Carol's conversation row", () -> AppRun.rows(list).contains("Carol|") && AppRun.rows(list).contains("Lunch?|"));
        }
    }

    /** a one-to-one text whose body names its sender is summed up as the text alone, as the getMsgItemSummary path does */
    @Test
    public void aOneToOneTextIsSummedUpWithoutTheSendersName() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/user/basic/userInfo", "{\"uid\":\"2005\",\"username\":\"Dan\",\"iconImg\":\"http://127.0.0.1/d.png\"}");
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB();
            AppRun.connectChat(hosts);

            JSONObject message = new JSONObject().put("v", 1).put("sid", "srv-25").put("bizType", 1).put("format", 0)
                    .put("chatType", 1).put("msgType", 0).put("ackFlg", 1).put("from", "2005").put("to", "1001")
                    .put("time", System.currentTimeMillis()).put("body", new JSONObject().put("username", "Dan").put("message", "Dinner at 7"));
            hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "chat")
                    .put("body", message).toString());
            // The session is awaited before reading it, since storing runs after the publish
            // returns.
            AppRun.await("Dan's conversation", () -> SessionService.getInstance().getSession("2005") != null);
            // The summary is "Dinner at 7" exactly, with no name in front.
            assertEquals("Dinner at 7", SessionService.getInstance().getSession("2005").getSummary());
        }
    }

    @Test
    public void aFriendsGameShowsOnTheirOwnRow() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/user/basic/userInfo", "{\"uid\":\"2002\",\"username\":\"Bob\",\"iconImg\":\"http://127.0.0.1/b.png\"}");
            // Playing status for Bob: game "Ludo", room r9, with playGameType 2.
            hosts.api.answer("/api/v2/recommend/batchGetUserNowPlayGame",
                    "{\"list\":[{\"uid\":\"2002\",\"playGameType\":2,\"gameName\":\"Ludo\",\"roomId\":\"r9\"}]}");
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB();
            AppRun.connectChat(hosts);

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
            AppRun.await("Bob's conversation row", () -> bobsRow(list) != null);

            // Each ChatMessageFragment among the tab's child fragments is told to reload, since no
            // resume happens in this test.
            for (androidx.fragment.app.Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof ChatMessageFragment) {
                    ((ChatMessageFragment) page).reloadVisibleGameStatus(); // as the screen's resume does
                }
            }
            AppRun.await("Ludo on Bob's row", () -> {
                // The lookup is redone on each poll, because the row shown for Bob can be a
                // different view after rebinding.
                TextView room = bobsRow(list).findViewById(R.id.tv_room);
                // getText returns a CharSequence, so contentEquals compares its characters without
                // turning it into a String.
                return room.getVisibility() == View.VISIBLE && "Ludo".contentEquals(room.getText());
            });
        }
    }

    /** the row on screen that shows Bob, or null */
    private static View bobsRow(RecyclerView list) {
        // Only children currently attached to the RecyclerView are searched, so a row scrolled off
        // screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.shows(list.getChildAt(i), "Bob")) {
                return list.getChildAt(i);
            }
        }
        // A null answer keeps the row wait polling until Bob's row is attached.
        return null;
    }
}
