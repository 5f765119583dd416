package com.drarilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.drarilor.service.CommunicationService;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.MainActivity;
import com.zalvotec.who.activity.MainActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.Hosts;
import stubs.server.MqttBroker;

/**
 * A friend's call (command 2010 over the chat MQTT) reaches the main screen, which asks /v3/relationVoice/getConfig
 * and opens the ringing call screen; accepting it answers 2011 on the call's channel and joins the voice channel
 * (token asked for that channel; Agora itself is a stand-in).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {RouteScan.class, AppRun.FrameworkTabHost.class, AppRun.FrameworkTabSpec.class},
        instrumentedPackages = "com.alibaba.android.arouter.utils")
public class PhoneActivityTest {

    @Test
    public void ringsOnAFriendsCallAndAcceptsIt() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            PhoneActivity phone = ring(hosts);

            hosts.mqtt.clearPublished();
            AppRun.tap(phone.findViewById(R.id.prepare_phone_accept_btn));
            AppRun.await("the accept command", () -> accept(hosts) != null);
            JSONObject accept = accept(hosts);
            assertEquals("2001", accept.getString("to"));
            assertEquals("ch-77", accept.getJSONObject("body").getString("voiceChannelId"));
            assertEquals(2, CommunicationStatusManager.getInstance().getPhoneStatus());
            AppRun.await("the voice token asked", () -> hosts.api.lastRequest("/v3/voice/getVoiceToken") != null);
            assertEquals("ch-77", hosts.api.lastRequest("/v3/voice/getVoiceToken").field("channelName"));
            assertEquals(View.VISIBLE, phone.findViewById(R.id.operation_connect_layout).getVisibility());
        }
    }

    /** a friend's call (2010 from 2001 on channel ch-77) reaches the main screen, which opens the ringing call screen */
    static PhoneActivity ring(Hosts hosts) throws Exception {
        hosts.api.answer("/v3/relationVoice/getConfig", "{\"username\":\"Alice\",\"timeline1\":30,\"timeline2\":60,\"voiceLevel\":1}");
        hosts.api.answer("/v3/voice/getVoiceToken", "{\"voiceToken\":\"token-1\"}");
        AppRun.login("1001", "Me");
        AppInfoSPManager.getInstance().setAppIdAgora("agora-app-of-the-region"); // a setting the remote config gives
        DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
        CommunicationStatusManager.getInstance().setEnvironmentIdle();
        // the tabs an earlier start stored (the bundled default adds the voice-room tab, whose game part isn't built)
        UserInfoSPManager.getInstance().setTabSvga("{\"tabs\":[{\"tabFlag\":\"game\",\"name\":\"Play\",\"unifyJump\":\"wanba://tab/game\",\"androidDynamicImgUrl\":\"" + hosts.api.url("/tabs/game.svga") + "\"},"
                + "{\"tabFlag\":\"profile\",\"name\":\"Mine\",\"unifyJump\":\"wanba://tab/profile\",\"androidDynamicImgUrl\":\"" + hosts.api.url("/tabs/profile.svga") + "\"}]}");
        MainActivity main = MainActivityTest.openMain();
        AppRun.await("mqttReady and the chat topic subscribed", () -> hosts.api.lastRequest("/api/v2/notify/mqttReady") != null
                && hosts.mqtt.subscribed("/PT/1001/wChat/s2c"));

        JSONObject call = new JSONObject().put("v", 1).put("sid", "call-1").put("bizType", 1).put("format", 10000)
                .put("chatType", 1).put("msgType", 1).put("ackFlg", 1).put("from", "2001").put("to", "1001")
                .put("time", System.currentTimeMillis()).put("body", new JSONObject().put("cmd", 2010).put("voiceChannelId", "ch-77"));
        hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "chat").put("body", call).toString());
        AppRun.await("the call's voice config asked", () -> hosts.api.lastRequest("/v3/relationVoice/getConfig") != null);
        assertEquals("2001", hosts.api.lastRequest("/v3/relationVoice/getConfig").field("to"));
        Intent ring = AppRun.nextStarted(main, 10000);
        assertNotNull("no call screen", ring);
        assertEquals(PhoneActivity.class.getName(), ring.getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        // the host's part of bindService: the call service, created as Android creates it
        CommunicationService service = Robolectric.setupService(CommunicationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CommunicationService.class),
                service.onBind(new Intent(app, CommunicationService.class)));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the device plays the ringing sound
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class, ring).setup().get();
        AppRun.await("the ringing screen", () -> phone.findViewById(R.id.operation_guest_prepare_layout).getVisibility() == View.VISIBLE
                && AppRun.texts(phone.findViewById(android.R.id.content)).contains(phone.getString(R.string.str_phone_guest_prepare_tip)));
        return phone;
    }

    /** the call command 2011 (accept) the app published on its chat topic, as the envelope's body; null if none */
    private static JSONObject accept(Hosts hosts) {
        for (MqttBroker.Published p : hosts.mqtt.published()) {
            try {
                JSONObject body = new JSONObject(p.text()).optJSONObject("body");
                if (p.topic.equals("/PT/1001/wChat/c2s") && body != null && body.optInt("format") == 10000
                        && new JSONObject(body.getString("body")).optInt("cmd") == 2011) {
                    return body;
                }
            } catch (Exception otherKind) {
                // another kind of message
            }
        }
        return null;
    }
}
