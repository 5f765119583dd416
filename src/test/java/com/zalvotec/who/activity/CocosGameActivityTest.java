/*
 * Tests the game screen that hosts the script engine, each case against stub API and MQTT servers.
 * The first builds a launch intent whose JSON holds the game, broker and room settings. It
 * connects the room's broker itself before the activity opens, then feeds a script call through
 * the static notificationNative entry and looks for the published vote. The other cases deny the
 * microphone or share a win-rate card. openTheWolfGame builds the same kind of intent without room
 * info and connects no broker first.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.SmileysContainerFragment;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;
import stubs.server.MqttBroker;

/**
 * The game screen connects to its room's broker; a "SendMQTTMessage" call from the game script
 * (the engine calls CocosGameActivity.notificationNative; the Cocos2d-x engine is a stand-in here) goes through
 * CocosBridge and is published on the room's topic.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class CocosGameActivityTest {

    @Test
    public void scriptMessageIsPublishedToTheRoom() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            JsonObject config = new JsonObject();
            JsonObject gameConf = new JsonObject();
            gameConf.addProperty("gameTypeId", "1005");
            gameConf.addProperty("gameName", "wolf");
            config.add("gameConf", gameConf);
            // hosts.mqttEntry builds the broker settings for topic wolf1005 pointing at the stub
            // broker.
            config.add("mqttConf", hosts.mqttEntry("wolf1005", 3));
            JsonObject roomInfo = new JsonObject();
            roomInfo.addProperty("roomId", "7007");
            roomInfo.addProperty("gameType", 1005);
            config.add("roomInfo", roomInfo);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CocosGameActivity.class)
                    .putExtra("com.zalvotec.who.gameConfigStr", config.toString());
            // the game launcher connects the room's broker before it opens the game screen
            com.zalvotec.sdk.core.protocol.mqtt.Connection room = MqttManager.getInstance().getConnection(hosts.mqttHost(), hosts.mqttPort());
            // The connection comes from the shared MqttManager for the stub host and port, so it
            // is already open when the activity built on the next line looks for its broker.
            room.connectWithOptions(MqttUtils.buildConnectOptions(RuntimeEnvironment.getApplication()));
            CocosGameActivity game = Robolectric.buildActivity(CocosGameActivity.class, intent).setup().get();
            // Both sides must agree: the broker must list client a.1001 and the app-side
            // connection must report connected, so the script call below is only made over a live
            // link.
            AppRun.await("the room broker connected", () -> hosts.mqtt.connectedClients().contains("a.1001") && room.isConnected());

            // The parameter's message is itself a JSON string, hence the doubled escaping; the
            // script names topic /wolf1005/c2s while the wait below expects the message under
            // /PT/1001/wolf1005/c2s.
            CocosGameActivity.notificationNative("CocosInteractiveWithNative", "{\"identifier\":\"SendMQTTMessage\",\"parameter\":"
                    + "{\"topic\":\"/wolf1005/c2s\",\"cmd\":\"vote\",\"message\":\"{\\\"target\\\":\\\"2002\\\"}\"}}");
            // A one-element array lets the lambda hand the matching message out, since a lambda
            // can only capture effectively final locals.
            MqttBroker.Published[] vote = new MqttBroker.Published[1];
            AppRun.await("the vote published", () -> {
                for (MqttBroker.Published p : hosts.mqtt.published()) {
                    if (p.topic.equals("/PT/1001/wolf1005/c2s") && p.text().contains("vote")) {
                        vote[0] = p;
                        return true;
                    }
                }
                return false;
            });
            // The published text must hold the vote target 2002 from the script and also the room
            // id 7007, which came only from the launch intent's roomInfo.
            assertTrue(vote[0].text(), vote[0].text().contains("2002") && vote[0].text().contains("7007"));

            // the chat input's smiley button opens the smileys below the input
            AppRun.tap(game.findViewById(R.id.send_panel).findViewById(R.id.open_smiley));
            AppRun.await("the smileys shown", () -> {
                SmileysContainerFragment smileys = AppRun.find(game, SmileysContainerFragment.class);
                return smileys != null && smileys.getView().isShown();
            });
        }
    }

    /** the user denies the microphone the game script turns on: it is not asked for again */
    @Test
    public void aDeniedMicrophoneIsNotAskedAgain() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // Denied at the application level before the screen opens, so the request the script
            // triggers is refused.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
            CocosGameActivity game = openTheWolfGame(hosts);

            // The speaker toggle from the script is the call that leads to the microphone request;
            // the wait below makes sure a request was made before the repeat check runs.
            CocosGameActivity.notificationNative("CocosInteractiveWithNative", "{\"identifier\":\"SetLiveVoiceSpeakerEnable\",\"parameter\":{\"enable\":\"true\"}}");
            AppRun.await("the microphone asked for", () -> shadowOf(game).getLastRequestedPermission() != null);
            AppRun.deniedIsNotAskedAgain(game, "microphone");
        }
    }

    /** the game shares its win-rate card: the share dialog offers targets carrying the card's image */
    @Test
    public void theWinRateCardIsOfferedForSharing() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // A real 60 by 40 PNG written with ImageIO on the JVM gives a file URI that both the
            // getWinUI answer and the share call point at, so the card loads without any network.
            java.io.File card = java.io.File.createTempFile("card", ".png");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", card);
            String cardUrl = android.net.Uri.fromFile(card).toString();
            hosts.api.answer("/v3/share/inviteUser/getWinUI", "{\"ui\":\"" + cardUrl + "\"}");
            CocosGameActivity game = openTheWolfGame(hosts);

            // Called directly with the JSON the script would pass, so the share path is tested
            // without the engine.
            game.shareWolfWinImage("{\"avatarUrl\":\"" + cardUrl + "\",\"roomInfo\":\"7007\",\"templateName\":\"win\",\"winRate\":60}");
            AppRun.await("the share dialog", () -> game.getSupportFragmentManager().findFragmentByTag("cocos game image share") != null);
            // The targets are read back from the dialog fragment's arguments under the key data.
            java.util.List<?> targets = (java.util.List<?>) game.getSupportFragmentManager().findFragmentByTag("cocos game image share")
                    .getArguments().getSerializable("data");
            assertTrue("no share targets", !targets.isEmpty());
            for (Object target : targets) {
                // Every target must be a ShareModel whose content bitmap was filled from the card
                // image.
                assertTrue("a target without the card", ((com.zalvotec.sdk.support.share.bean.ShareModel) target).content.bitmap != null);
            }
        }
    }

    /** the wolf game's screen, opened with its game and broker settings */
    private static CocosGameActivity openTheWolfGame(Hosts hosts) {
        JsonObject config = new JsonObject();
        JsonObject gameConf = new JsonObject();
        gameConf.addProperty("gameTypeId", "1005");
        gameConf.addProperty("gameName", "wolf");
        config.add("gameConf", gameConf);
        config.add("mqttConf", hosts.mqttEntry("wolf1005", 3));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CocosGameActivity.class)
                .putExtra("com.zalvotec.who.gameConfigStr", config.toString());
        // setup() runs the whole lifecycle at once, and no broker connection is made beforehand.
        return Robolectric.buildActivity(CocosGameActivity.class, intent).setup().get();
    }
}
