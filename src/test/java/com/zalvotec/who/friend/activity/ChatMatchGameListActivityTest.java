/*
 * One end-to-end test sets HTTP answers for the group info and the version check, logs in,
 * connects the chat MQTT, and binds the match service by hand so that the group chat and the list
 * screen both get the same instance. It replays the same teamByGroup packet twice: first to fill
 * the chat's collapsed panel, then to answer the list screen's getTeamByGroup request. It then
 * follows the join path from the entry button through choseGame and gameConf to joinTeam on the
 * game's own topic. Published messages are cleared before each awaited request, so each await sees
 * only that step's message.
 */
package com.zalvotec.who.friend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.psm.game.team.chatmatch.ChatMatchTeamService;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.joingame.JoinGameByGameTypeFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/**
 * The group chat's match panel shows the group's teams the match server sends (teamByGroup); "check all" opens
 * ChatMatchGameListActivity, which asks the match server for the group's teams (getTeamByGroup) and lists them; joining one
 * checks its game's files, asks the match server for the game (choseGame) and joins the team on the game server it gives.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ChatMatchGameListActivityTest {

    /**
     * Two teams of group 501: t1 plays game 105, the type the checkVersion answer names, and is
     * the team joined later; t2 plays 106 and has no ext.
     */
    private static final String TEAMS = "{\"cmd\":\"teamByGroup\",\"body\":{\"teamInfoList\":["
            + "{\"roomId\":\"t1\",\"groupId\":\"501\",\"gameType\":\"105\",\"gameName\":\"ludo\",\"title\":\"Ludo night\",\"master\":\"2001\","
            + "\"totalNum\":\"4\",\"ext\":{\"mode\":\"2v2\"},\"userList\":[{\"uid\":\"2001\",\"name\":\"Alice\",\"avatarUrl\":\"\",\"isMaster\":1}]},"
            + "{\"roomId\":\"t2\",\"groupId\":\"501\",\"gameType\":\"106\",\"gameName\":\"draw\",\"title\":\"Draw and guess\",\"master\":\"2002\","
            + "\"totalNum\":\"6\",\"userList\":[{\"uid\":\"2002\",\"name\":\"Bob\",\"avatarUrl\":\"\",\"isMaster\":1}]}]}}";

    @Test
    public void listsTheGroupsTeamsAndJoinsOne() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/groupChat/getGroupInfo", "{\"id\":501,\"name\":\"Night owls\",\"ownerId\":\"2001\",\"type\":0,\"chId\":501,"
                    + "\"userList\":[{\"uid\":\"1001\",\"groupId\":501,\"nickname\":\"Me\"},{\"uid\":\"2001\",\"groupId\":501,\"nickname\":\"Alice\"}]}");
            hosts.api.answer("/api/v2/game/checkVersion", "{\"gamePath\":\"/minenew\",\"gameType\":\"105\",\"version\":\"0\"}");
            AppRun.login("1001", "Me");
            CommunicationStatusManager.getInstance().setEnvironmentIdle(); // no call going on
            DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
            JoinGameByGameTypeFragmentTest.connectChat(hosts); // with the matchRandom module
            Application app = RuntimeEnvironment.getApplication();
            // the host's part of bindService: the match service both screens bind, created as Android creates it
            ChatMatchTeamService matchService = Robolectric.setupService(ChatMatchTeamService.class);
            // Maps the service's ComponentName to its binder, so each bindService call that the
            // chat and the list make returns this one instance.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatMatchTeamService.class),
                    matchService.onBind(new Intent(app, ChatMatchTeamService.class)));
            WBRouter.navigate(app, "wanba://chat/group?groupId=501");
            // Runs the queued main-thread work, so the start made by the route is recorded before
            // it is read.
            shadowOf(Looper.getMainLooper()).idle();
            GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            AppRun.await("the group title", () -> String.valueOf(chat.getTitle()).contains("Night owls"));

            // The first teamByGroup push feeds the chat's collapsed match panel.
            hosts.mqtt.publishGzip("/PT/1001/matchRandom/s2c", TEAMS);
            AppRun.await("the group's teams in the match panel", () -> chat.findViewById(R.id.more_team_collapsed_layout).isShown());
            AppRun.tap(chat.findViewById(R.id.more_team_collapsed_check_all));
            Intent next = AppRun.nextStarted(chat, 5000);
            assertNotNull("the team list did not open", next);
            // The group id travels as the string extra "501".
            assertEquals("501", next.getStringExtra(ChatMatchGameListActivity.EXTRA_GROUP_ID));

            // Cleared so that the getTeamByGroup awaited next is the list screen's own request.
            hosts.mqtt.clearPublished();
            ChatMatchGameListActivity list = Robolectric.buildActivity(ChatMatchGameListActivity.class, next).setup().get();
            JsonObject ask = JoinGameByGameTypeFragmentTest.awaitPublished(hosts, "/PT/1001/matchRandom/c2s");
            assertEquals("getTeamByGroup", ask.get("cmd").getAsString());
            // Up to six characters may lie between the key and the value, so both "groupId":"501"
            // (three characters between them) and an unquoted number pass.
            assertTrue(ask.toString(), ask.toString().matches(".*groupId.{1,6}501.*"));
            // Answers the request with the same two teams.
            hosts.mqtt.publishGzip("/PT/1001/matchRandom/s2c", TEAMS);
            RecyclerView teams = list.findViewById(R.id.recycle_view);
            // Rows are joined with '|', so the pattern also checks that the two titles keep the
            // packet's order.
            AppRun.await("the teams listed", () -> AppRun.rows(teams).matches(".*Ludo night\\|.*Draw and guess\\|.*"));

            // joining the first team: its game's files are current, the match server gives the team's game server
            hosts.mqtt.clearPublished();
            // Row 0 is "Ludo night", team t1 of game 105.
            AppRun.row(teams, 0).findViewById(R.id.entry_game_btn).performClick();
            JsonObject chose = JoinGameByGameTypeFragmentTest.awaitPublished(hosts, "/PT/1001/matchRandom/c2s");
            assertEquals("choseGame", chose.get("cmd").getAsString());
            assertTrue(chose.toString(), chose.toString().contains("105"));
            // The gameConf answer names the game ludo and carries an MQTT entry from
            // hosts.mqttEntry, so the join must then appear on user 1001's ludo topic.
            hosts.mqtt.publishGzip("/PT/1001/matchRandom/s2c", "{\"cmd\":\"gameConf\",\"body\":{\"gameConf\":{\"gameTypeId\":\"105\","
                    + "\"gameName\":\"ludo\"},\"mqttConf\":" + hosts.mqttEntry("ludo", 3) + "}}");
            JsonObject join = JoinGameByGameTypeFragmentTest.awaitPublished(hosts, "/PT/1001/ludo/c2s");
            assertEquals("joinTeam", join.get("cmd").getAsString());
            // t1 is the joined team's roomId.
            assertTrue(join.toString(), join.toString().contains("t1"));
        }
    }
}
