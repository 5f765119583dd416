/*
 * Drives the create-room launch for game type 105 end to end against stub servers, and the test
 * answers each step the launcher takes. A logged-in user with a connected chat link calls
 * WBCommonGameLauncher.startByGameType. The HTTP stub answers the game check, and the MQTT stub
 * receives the matcher and game publishes and plays the server's replies. Each awaited publish
 * only happens after the previous reply, so the steps must stay in this order. A second case makes
 * the check return the 32004 notice and verifies that confirming it stops the launch before the
 * matcher is contacted.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionDialogFragment;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.NativeGameActivity;
import com.zalvotec.who.joingame.JoinGameByGameTypeFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/**
 * "create a room" for a game type goes through the launcher (/gamestart/createroom) and its task chain: the checks,
 * the anti-addiction check, choseGame on the matchRandom topic, the game's MQTT topic from gameConf, createRoom there,
 * and the room it answers is opened (the scene switch).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class WBGameLauncherCreateRoomFragmentTest {

    @Test
    public void createsARoomAndSwitchesToTheGame() throws Exception {
        // Hosts is closed by try-with-resources, so the stub servers stop even when an assertion
        // fails.
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            JoinGameByGameTypeFragmentTest.connectChat(hosts);
            // An empty JSON answer lets the game check pass and the chain move on.
            hosts.api.answer("/v3/game/gameCheck", "{}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            JoinGameByGameTypeFragmentTest.track(activity);
            // The params are JSON whose ext field is itself a JSON string, hence the double
            // escaping; the check request must carry it unwrapped as {"mode":2}.
            WBCommonGameLauncher.startByGameType(activity, "105", "{\"createRoom\":\"1\",\"ext\":\"{\\\"mode\\\":2}\"}");

            ApiServer.Recorded check = AppRun.request(hosts, "/v3/game/gameCheck");
            assertEquals("105", check.field("gameType"));
            assertEquals("{\"mode\":2}", check.field("ext"));
            // choseGame only goes out after the check passes, so waiting on it also shows the
            // chain got past the anti-addiction step.
            JsonObject chose = JoinGameByGameTypeFragmentTest.awaitPublished(hosts, "/PT/1001/matchRandom/c2s");
            assertEquals("choseGame", chose.get("cmd").getAsString());
            assertTrue(chose.toString(), chose.toString().contains("105"));
            // Plays the matcher's gameConf reply; gameName ludo and the MQTT entry built for it
            // decide the topic the next publish is awaited on.
            hosts.mqtt.publishGzip("/PT/1001/matchRandom/s2c", "{\"cmd\":\"gameConf\",\"body\":{\"gameConf\":{\"gameTypeId\":\"105\","
                    + "\"gameName\":\"ludo\"},\"mqttConf\":" + hosts.mqttEntry("ludo", 3) + "}}");

            JsonObject create = JoinGameByGameTypeFragmentTest.awaitPublished(hosts, "/PT/1001/ludo/c2s");
            assertEquals("createRoom", create.get("cmd").getAsString());
            assertTrue(create.toString(), create.toString().contains("isPrivate"));
            // The roomId reply r7 is what must show up as roomInfo.roomId in the launched game's
            // config.
            hosts.mqtt.publishGzip("/PT/1001/ludo/s2c", "{\"cmd\":\"roomId\",\"body\":{\"roomId\":\"r7\"}}");

            Intent game = AppRun.nextStarted(activity, 10000);
            assertEquals(NativeGameActivity.class.getName(), game.getComponent().getClassName());
            JsonObject config = JsonParser.parseString(game.getStringExtra("native_game_config")).getAsJsonObject();
            assertEquals("r7", config.getAsJsonObject("roomInfo").get("roomId").getAsString());
            assertEquals("105", config.getAsJsonObject("gameConf").get("gameTypeId").getAsString());
        }
    }

    /** In the launcher, a 32004 notice confirmed by the user ends the chain; nothing goes to the matcher. */
    @Test
    public void antiAddictionNoticeStopsTheLaunch() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            JoinGameByGameTypeFragmentTest.connectChat(hosts);
            // answerRaw sends the whole envelope, so the non-zero code 32004 and its alterData
            // reach the launcher.
            hosts.api.answerRaw("/v3/game/gameCheck", "application/json", "{\"code\":32004,\"msg\":\"\",\"data\":{\"alterData\":"
                    + "{\"desc\":\"Minors may not play now\",\"buttonList\":[{\"buttonName\":\"OK\",\"buttonType\":\"2\",\"jumpUrl\":\"\"}]}}}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            JoinGameByGameTypeFragmentTest.track(activity);
            WBCommonGameLauncher.startByGameType(activity, "105", "{\"createRoom\":\"1\"}");
            // The dialog fragment can be found before its Dialog exists, so both are waited for
            // before its text is read.
            AppRun.await("the notice", () -> AppRun.find(activity, AntiAddictionDialogFragment.class) != null
                    && AppRun.find(activity, AntiAddictionDialogFragment.class).getDialog() != null);
            AntiAddictionDialogFragment notice = AppRun.find(activity, AntiAddictionDialogFragment.class);
            assertTrue(AppRun.texts(notice.getDialog().getWindow().getDecorView()).contains("Minors may not play now|"));
            AppRun.tap(notice.getDialog().getWindow().getDecorView().findViewById(R.id.tv_ok));
            AppRun.await("the launcher gone", () -> AppRun.find(activity, WBGameLauncherCreateRoomFragment.class) == null);
            // The short real-time sleep and an always-true await give any late publish a chance to
            // land before the topics are checked.
            Thread.sleep(300);
            AppRun.await("", () -> true);
            // Every published message is checked, not just the last, so any send to a matchRandom
            // topic fails the case.
            for (stubs.server.MqttBroker.Published p : hosts.mqtt.published()) {
                assertTrue("sent to the matcher although blocked: " + p, !p.topic.contains("matchRandom"));
            }
        }
    }
}
