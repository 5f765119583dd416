package com.zalvotec.who.friend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.psm.game.team.chatmatch.ChatMatchTeamService;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** C3: /chat/group opens a group chat, loads the group from /v3/groupChat/getGroupInfo; a typed text goes out as a group message on the chat MQTT. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class GroupChatActivityTest {

    @Test
    public void loadsTheGroupAndSendsAText() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/groupChat/getGroupInfo", "{\"id\":501,\"name\":\"Night owls\",\"ownerId\":\"2001\",\"type\":0,\"chId\":501,"
                    + "\"userList\":[{\"uid\":\"1001\",\"groupId\":501,\"nickname\":\"Me\"},{\"uid\":\"2001\",\"groupId\":501,\"nickname\":\"Alice\"}]}");
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
            AppRun.connectChat(hosts);

            Application app = RuntimeEnvironment.getApplication();
            // the host's part of bindService: the match service the chat binds, created as Android creates it
            ChatMatchTeamService matchService = Robolectric.setupService(ChatMatchTeamService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatMatchTeamService.class),
                    matchService.onBind(new Intent(app, ChatMatchTeamService.class)));
            WBRouter.navigate(app, "wanba://chat/group?groupId=501");
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull("the group chat did not open", next);
            GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, next).setup().get();
            assertEquals("501", hosts.api.awaitRequest("/v3/groupChat/getGroupInfo", 10000).field("groupId"));
            AppRun.await("the group title", () -> String.valueOf(chat.getTitle()).contains("Night owls(2)"));

            hosts.mqtt.clearPublished(); // the app's own state messages so far
            ((EditText) chat.findViewById(R.id.edit_chat)).setText("Evening all");
            chat.findViewById(R.id.send).performClick();
            AppRun.await("the group text published", () -> AppRun.sent(hosts, 0) != null);
            JSONObject message = AppRun.sent(hosts, 0);
            assertEquals("501", message.getString("to"));
            assertEquals(2, message.getInt("chatType"));
            assertEquals("Evening all", message.getJSONObject("body").getString("message"));
        }
    }
}
