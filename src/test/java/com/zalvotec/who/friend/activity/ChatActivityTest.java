/*
 * Tests ChatActivity for user 1001 chatting with friend 2001, against stubbed API and MQTT hosts.
 * openChatWithAlice logs in, syncs friends, connects the chat MQTT and opens the chat through the
 * router; other test classes reuse it. Outgoing messages are read from the MQTT stub's published
 * list on the c2s topic. Incoming ones are published gzipped on /PT/1001/wChat/s2c inside a
 * cd/cmd/body envelope. The rendered rows are then checked by their joined texts. Further tests
 * cover the hold-to-talk touch, refused microphone permission and how system, notice, feed and
 * link cards render and react to taps.
 */
package com.zalvotec.who.friend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.psm.msgpanel.plugin.VoicePluginFragment;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.SettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/**
 * /chat/show opens the chat with a friend; a typed text goes out over the chat MQTT on the user's c2s topic,
 * and a message the server publishes on the s2c topic shows in the chat.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ChatActivityTest {

    @Test
    public void sendsATextAndShowsTheReply() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            ChatActivity chat = openChatWithAlice(hosts);

            // Clearing the published list drops the app's own earlier messages, so the sent lookup
            // below finds the typed text.
            hosts.mqtt.clearPublished(); // the app's own state messages so far
            ((EditText) chat.findViewById(R.id.edit_chat)).setText("Hello Alice");
            AppRun.tap(chat.findViewById(R.id.send));
            // The published text must be addressed to 2001 with chatType 1, and carry the typed
            // words in body.message. Its own row must then appear in the list.
            AppRun.await("the text published on the chat topic", () -> AppRun.sent(hosts, 0) != null);
            JSONObject message = AppRun.sent(hosts, 0);
            assertEquals("2001", message.getString("to"));
            assertEquals(1, message.getInt("chatType"));
            assertEquals("Hello Alice", message.getJSONObject("body").getString("message"));
            RecyclerView list = chat.findViewById(R.id.message_list);
            AppRun.await("my text in the chat", () -> AppRun.rows(list).contains("Hello Alice|"));

            // The reply comes from 2001 to 1001 with sid "srv-1". It is wrapped in a chat envelope
            // and gzipped, as the s2c topic delivers it.
            JSONObject reply = new JSONObject().put("v", 1).put("sid", "srv-1").put("bizType", 1).put("format", 0)
                    .put("chatType", 1).put("msgType", 0).put("ackFlg", 1).put("from", "2001").put("to", "1001")
                    .put("time", System.currentTimeMillis()).put("body", new JSONObject().put("message", "Hi, me!"));
            hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "chat")
                    .put("body", reply).toString());
            AppRun.await("Alice's reply in the chat", () -> AppRun.rows(list).contains("Hi, me!|"));
            // Because the reply has ackFlg 1, the app must publish on its c2s topic a message
            // containing the reply's sid "srv-1".
            AppRun.await("the ack of the reply", () -> hosts.mqtt.published().stream()
                    .anyMatch(p -> p.topic.equals("/PT/1001/wChat/c2s") && p.text().contains("srv-1")));
        }
    }

    /** a finger held on the left part of the hold-to-talk button starts a recording, as on its middle */
    @Test
    public void holdingTheLeftOfTheTalkButtonRecords() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            ChatActivity chat = openChatWithAlice(hosts);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            AppRun.tap(chat.findViewById(R.id.change_input_mode));
            View talk = chat.findViewById(R.id.record_btn);
            AppRun.settle("the talk button shown", () -> talk.isShown() && talk.getWidth() > 0);
            int[] at = new int[2];
            talk.getLocationInWindow(at);
            // The touch point is 5 px in from the button's left edge, at its vertical middle, in
            // window coordinates. For example, a button at (100, 800) that is 60 px tall gives x =
            // 105, y = 830.
            float x = at[0] + 5, y = at[1] + talk.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            // The events go to the root view, not straight to the button, so hit-testing picks the
            // view under the point as it would for a real finger.
            talk.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            // The popup is checked while the finger is still down. The UP event 60 ms later only
            // ends the gesture.
            assertTrue("no recording started", chat.findViewById(R.id.basic_base_record_popup).isShown());
            talk.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** the user denies the microphone asked for by the talk mode: it is not asked for again */
    @Test
    public void aDeniedMicrophoneForTalkingIsNotAskedAgain() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            ChatActivity chat = openChatWithAlice(hosts);
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
            AppRun.tap(chat.findViewById(R.id.change_input_mode));
            AppRun.deniedIsNotAskedAgain(chat, "microphone");
        }
    }

    /** the user denies the microphone asked for by the voice call plugin: it is not asked for again */
    @Test
    public void aDeniedMicrophoneForAVoiceCallIsNotAskedAgain() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            ChatActivity chat = openChatWithAlice(hosts);
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
            // Calls the voice-call plugin's click handler directly for friend 2001. The permission
            // request comes from the plugin rather than from the input-mode toggle used by the
            // previous test.
            AppRun.find(chat, VoicePluginFragment.class).handleClick("2001", 0, null);
            AppRun.deniedIsNotAskedAgain(chat, "microphone");
        }
    }

    /** the chat with the friend Alice (2001), opened by /chat/show as user 1001, its chat MQTT connected (also for other chat tests) */
    public static ChatActivity openChatWithAlice(Hosts hosts) throws Exception {
        // Both friend endpoints are answered before login, because the sync below requests them.
        // The page reply lists only 2001, Alice, with hasMore 0, so a single page is fetched.
        hosts.api.answer("/v3/friend/friendRemark/isSync", "{\"isSync\":0}");
        hosts.api.answer("/v3/friend/getFriendListByPage", "{\"hasMore\":0,\"friendList\":{"
                + "\"2001\":{\"uid\":\"2001\",\"username\":\"Alice\",\"iconImg\":\"http://127.0.0.1/a.png\",\"memberLevel\":2}}}");
        AppRun.login("1001", "Me");
        DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
        FriendService.getInstance().syncFriends(); // the friend-list sync, which initDB starts once a process
        // The friend must be in the local store before the chat opens; the await waits for the
        // asynchronous sync to write it.
        AppRun.await("the friends stored", () -> FriendService.getInstance().getFriend("2001") != null);
        AppRun.connectChat(hosts);

        Application app = RuntimeEnvironment.getApplication();
        // The router is called with the application context, and the activity is not built
        // automatically. Idling the main looper lets routing finish, and the started intent is
        // then taken from the application shadow.
        WBRouter.navigate(app, "wanba://chat/show?uid=2001&uname=Alice");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the chat did not open", next);
        // The activity is built from the routed intent, so it gets the extras the route puts
        // there. The userId field must then be 2001 from the uid parameter.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        assertEquals("2001", chat.userId);
        return chat;
    }

    /** a system card (format 34) shows its title and subtitle in its tappable area: a finger on the title opens the card's link */
    @Test
    public void aSystemCardOpensItsLinkFromItsTitle() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            ChatActivity chat = openChatWithAlice(hosts);
            Application app = RuntimeEnvironment.getApplication();
            String link = "wanba://" + app.getPackageName() + "/personal/setting";
            JSONObject card = new JSONObject().put("v", 1).put("sid", "srv-2").put("bizType", 1).put("format", 34)
                    .put("chatType", 1).put("msgType", 0).put("ackFlg", 1).put("from", "2001").put("to", "1001")
                    .put("time", System.currentTimeMillis()).put("body", new JSONObject().put("title", "Your settings")
                            .put("appendix", "Check who can find you").put("unifyGotoUrl", link));
            hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "chat")
                    .put("body", card).toString());
            RecyclerView list = chat.findViewById(R.id.message_list);
            // The row's joined texts must hold the title and then the appendix, each followed by
            // the | separator.
            AppRun.await("the card in the chat", () -> AppRun.rows(list).contains("Your settings|Check who can find you|"));
            // A one-element array lets the settle lambda store the found view for use after the
            // wait.
            TextView[] title = new TextView[1];
            AppRun.settle("the card's title drawn in the chat", () -> {
                title[0] = AppRun.textView(list, "Your settings");
                return title[0] != null && title[0].isShown() && title[0].getWidth() > 0;
            });

            // a finger on the title, as a user's tap comes (not performClick on a view)
            AppRun.touch(title[0]);
            Intent open = AppRun.nextStarted(chat, 5000);
            assertNotNull("a tap on the card's title opened nothing", open);
            assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        }
    }

    /** a notice card (format 5) that names no page to open stays in the chat when tapped */
    @Test
    public void aNoticeCardWithoutALinkCanBeTapped() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            ChatActivity chat = openChatWithAlice(hosts);
            JSONObject notice = new JSONObject().put("v", 1).put("sid", "srv-3").put("bizType", 1).put("format", 5)
                    .put("chatType", 1).put("msgType", 0).put("ackFlg", 1).put("from", "2001").put("to", "1001")
                    .put("time", System.currentTimeMillis()).put("body", new JSONObject().put("title", "Weekly report")
                            .put("desc", "Your week in games"));
            hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "chat")
                    .put("body", notice).toString());
            RecyclerView list = chat.findViewById(R.id.message_list);
            AppRun.await("the notice in the chat", () -> AppRun.rows(list).contains("Weekly report|"));
            View row = null;
            // Scans rows from the top until one's texts contain the notice title. The await above
            // ensures such a row exists.
            for (int i = 0; row == null; i++) {
                View candidate = AppRun.row(list, i);
                row = AppRun.texts(candidate).contains("Weekly report|") ? candidate : null;
            }
            // content_layout comes from the friend module's R, unlike the other ids, which come
            // from the business base R.
            row.findViewById(com.zalvotec.who.friend.R.id.content_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // With no link in the body, the tap must not finish the chat.
            assertTrue("the chat closed", !chat.isFinishing());
        }
    }

    /** a feed notice (format 31) whose mention list names someone its title does not shows its title */
    @Test
    public void aFeedNoticeWithAMentionNotInItsTitleShows() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            ChatActivity chat = openChatWithAlice(hosts);
            JSONObject feed = new JSONObject().put("v", 1).put("sid", "srv-4").put("bizType", 1).put("format", 31)
                    .put("chatType", 1).put("msgType", 0).put("ackFlg", 1).put("from", "2001").put("to", "1001")
                    .put("time", System.currentTimeMillis()).put("body", new JSONObject().put("title", "New post with Bob")
                            .put("titleAtUserList", "[{\"userName\":\"Carol\"}]"));
            hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "chat")
                    .put("body", feed).toString());
            RecyclerView list = chat.findViewById(R.id.message_list);
            // The mention list names Carol, who is not in the title. The test passes only if the
            // title still renders in a row.
            AppRun.await("the feed notice in the chat", () -> AppRun.rows(list).contains("New post with Bob|"));
        }
    }

    /** a multi-link card (format 37) that lists no extra links shows its own card */
    @Test
    public void aLinkCardWithoutExtraLinksShowsItsCard() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            ChatActivity chat = openChatWithAlice(hosts);
            JSONObject card = new JSONObject().put("v", 1).put("sid", "srv-5").put("bizType", 1).put("format", 37)
                    .put("chatType", 1).put("msgType", 0).put("ackFlg", 1).put("from", "2001").put("to", "1001")
                    .put("time", System.currentTimeMillis()).put("body", new JSONObject().put("title", "Weekend picks")
                            .put("desc", "Three games for you"));
            hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "chat")
                    .put("body", card).toString());
            RecyclerView list = chat.findViewById(R.id.message_list);
            // This check uses texts over the whole list rather than rows, so it matches the title
            // anywhere in the list's views.
            AppRun.await("the card in the chat", () -> AppRun.texts(list).contains("Weekend picks|"));
        }
    }
}
