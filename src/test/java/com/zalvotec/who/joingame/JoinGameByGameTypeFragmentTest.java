package com.zalvotec.who.joingame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.NativeGameActivity;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.server.Hosts;
import stubs.server.MqttBroker;

/**
 * Quick match by game type (the want-join launcher, /gamestart/wantjoin): the check passes, the game is chosen on the matchRandom
 * topic, the matcher's gameConf names the game's MQTT topic, the app asks to join there and the room it is given opens.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class JoinGameByGameTypeFragmentTest {

    @Test
    public void quickMatchJoinsTheRoomTheMatcherGives() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            connectChat(hosts);
            hosts.api.answer("/v3/game/gameCheck", "{}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            track(activity);
            WBCommonGameLauncher.startByGameType(activity, "105", null); // as a room search the server answers as a game does
            assertEquals("105", AppRun.request(hosts, "/v3/game/gameCheck").field("gameType"));

            JsonObject chose = awaitPublished(hosts, "/PT/1001/matchRandom/c2s");
            assertEquals("choseGame", chose.get("cmd").getAsString());
            assertTrue(chose.toString(), chose.toString().contains("105"));
            hosts.mqtt.publishGzip("/PT/1001/matchRandom/s2c", "{\"cmd\":\"gameConf\",\"body\":{\"gameConf\":{\"gameTypeId\":\"105\","
                    + "\"gameName\":\"ludo\"},\"mqttConf\":" + hosts.mqttEntry("ludo", 3) + "}}");

            JsonObject want = awaitPublished(hosts, "/PT/1001/ludo/c2s");
            assertEquals("wantJoin", want.get("cmd").getAsString());
            assertTrue(want.toString(), want.toString().contains("105"));
            hosts.mqtt.publishGzip("/PT/1001/ludo/s2c", "{\"cmd\":\"roomId\",\"body\":{\"roomId\":\"r9\"}}");

            Intent game = AppRun.nextStarted(activity, 10000);
            assertEquals(NativeGameActivity.class.getName(), game.getComponent().getClassName());
            JsonObject config = JsonParser.parseString(game.getStringExtra("native_game_config")).getAsJsonObject();
            assertEquals("r9", config.getAsJsonObject("roomInfo").get("roomId").getAsString());
            assertEquals(105, config.getAsJsonObject("roomInfo").get("gameType").getAsInt());
        }
    }

    /** the matchRandom module on a host of its own: its client subscribes the matcher's topic, so the matcher's answers arrive */
    @Test
    public void matcherOnItsOwnHostIsSubscribed() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            JsonObject conf = hosts.mqttConf();
            JsonObject matcher = hosts.mqttEntry("matchRandom", 12);
            matcher.addProperty("host", "localhost");
            conf.add("matchRandom", matcher);
            AppInfoSPManager.getInstance().setMqttConf(conf.toString());
            MqttConnectOptions options = MqttUtils.buildConnectOptions(RuntimeEnvironment.getApplication());
            options.setKeepAliveInterval(MqttManager.getIPConfig("matchRandom").keepAlive);
            Connection random = MqttManager.getInstance().getModuleConnection("matchRandom"); // as MainActivity connects it
            random.connectWithOptions(options);
            AppRun.await("the matchRandom connection", random::isConnected);
            AppRun.await("the matcher's topic subscribed", () -> hosts.mqtt.subscribed("/PT/1001/matchRandom/s2c"));
        }
    }

    /** a push that names the game type with gameinfo "null" (MainActivity passes its extra on) still quick-matches */
    @Test
    public void gameInfoNullStillMatchesByGameType() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            connectChat(hosts);
            hosts.api.answer("/v3/game/gameCheck", "{}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            track(activity);
            WBCommonGameLauncher.startByGameType(activity, "105", "null");
            assertEquals("105", AppRun.request(hosts, "/v3/game/gameCheck").field("gameType"));
        }
    }

    /**
     * Each test runs on a fresh Application, but the app's activity trackers are singletons that its lifecycle handler
     * registered with the first one: tell them of this screen as their observer does on a device.
     */
    public static void track(android.app.Activity screen) {
        ForegroundActivityManager.getInstance().getActivityList().clear();
        ActivityManager.getInstance().getActivityList().clear();
        ActivityManager.getInstance().addActivity(screen);
        ForegroundActivityManager.getInstance().addActivity(screen);
    }

    /** the chat connection with the matchRandom module, as MainActivity connects it at start */
    public static Connection connectChat(Hosts hosts) throws Exception {
        JsonObject conf = hosts.mqttConf();
        conf.add("matchRandom", hosts.mqttEntry("matchRandom", 12));
        AppInfoSPManager.getInstance().setMqttConf(conf.toString());
        MqttConnectOptions options = MqttUtils.buildConnectOptions(RuntimeEnvironment.getApplication());
        options.setKeepAliveInterval(MqttManager.getIPConfig("chat").keepAlive);
        Connection chat = MqttManager.getInstance().getModuleConnection("chat");
        chat.connectWithOptions(options);
        AppRun.await("the chat connection", () -> chat.isConnected() && hosts.mqtt.connectedClients().contains("a.1001"));
        AppRun.await("the matcher's topic subscribed", () -> hosts.mqtt.subscribed("/PT/1001/matchRandom/s2c")); // subscribed on connect
        return chat;
    }

    /** the last message the app published on exactly this topic, as JSON */
    public static JsonObject awaitPublished(Hosts hosts, String topic) throws InterruptedException {
        try {
            AppRun.await("a message on " + topic, () -> last(hosts, topic) != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                    + "; published: " + hosts.mqtt.published());
        }
        return JsonParser.parseString(last(hosts, topic).text()).getAsJsonObject();
    }

    private static MqttBroker.Published last(Hosts hosts, String topic) {
        List<MqttBroker.Published> all = hosts.mqtt.published();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).topic.equals(topic)) {
                return all.get(i);
            }
        }
        return null;
    }
}
