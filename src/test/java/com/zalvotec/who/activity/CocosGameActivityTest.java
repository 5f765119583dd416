package com.zalvotec.who.activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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
            config.add("mqttConf", hosts.mqttEntry("wolf1005", 3));
            JsonObject roomInfo = new JsonObject();
            roomInfo.addProperty("roomId", "7007");
            roomInfo.addProperty("gameType", 1005);
            config.add("roomInfo", roomInfo);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CocosGameActivity.class)
                    .putExtra("com.zalvotec.who.gameConfigStr", config.toString());
            // the game launcher connects the room's broker before it opens the game screen
            com.zalvotec.sdk.core.protocol.mqtt.Connection room = MqttManager.getInstance().getConnection(hosts.mqttHost(), hosts.mqttPort());
            room.connectWithOptions(MqttUtils.buildConnectOptions(RuntimeEnvironment.getApplication()));
            CocosGameActivity game = Robolectric.buildActivity(CocosGameActivity.class, intent).setup().get();
            AppRun.await("the room broker connected", () -> hosts.mqtt.connectedClients().contains("a.1001") && room.isConnected());

            CocosGameActivity.notificationNative("CocosInteractiveWithNative", "{\"identifier\":\"SendMQTTMessage\",\"parameter\":"
                    + "{\"topic\":\"/wolf1005/c2s\",\"cmd\":\"vote\",\"message\":\"{\\\"target\\\":\\\"2002\\\"}\"}}");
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
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
            JsonObject config = new JsonObject();
            JsonObject gameConf = new JsonObject();
            gameConf.addProperty("gameTypeId", "1005");
            gameConf.addProperty("gameName", "wolf");
            config.add("gameConf", gameConf);
            config.add("mqttConf", hosts.mqttEntry("wolf1005", 3));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CocosGameActivity.class)
                    .putExtra("com.zalvotec.who.gameConfigStr", config.toString());
            CocosGameActivity game = Robolectric.buildActivity(CocosGameActivity.class, intent).setup().get();

            CocosGameActivity.notificationNative("CocosInteractiveWithNative", "{\"identifier\":\"SetLiveVoiceSpeakerEnable\",\"parameter\":{\"enable\":\"true\"}}");
            AppRun.await("the microphone asked for", () -> shadowOf(game).getLastRequestedPermission() != null);
            ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
            Dialog shown = ShadowDialog.getLatestDialog();
            shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
            game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            shadowOf(Looper.getMainLooper()).idle();
            assertSame("the microphone was asked for again", asked, shadowOf(game).getLastRequestedPermission());
            assertSame("the microphone guide was shown again", shown, ShadowDialog.getLatestDialog());
        }
    }
}
