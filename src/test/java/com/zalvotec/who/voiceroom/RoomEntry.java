package com.zalvotec.who.voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.psm.game.newgamestart.core.bean.GameConfVoiceRoom;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.sdk.psm.voiceroom.manager.StatusManager;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.service.AudioMessageService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.server.Hosts;
import stubs.server.MqttBroker;

/**
 * Enters room r1 (owner 2001, broker topic "liveroom_r1") as user 1001 the way a tap on a room does: the launcher
 * (AudioRoomManager.joinRoomViaLauncher), the server's join config and "roomId" answer, AudioMessageService started
 * and bound as Android would, AudioRoomActivity opened. The room's server messages go to S2C.
 */
public final class RoomEntry {
    public static final String TOPIC = "liveroom_r1";
    public static final String C2S = "/PT/1001/" + TOPIC + "/c2s";
    public static final String S2C = "/PT/1001/" + TOPIC + "/s2c";

    public final Hosts hosts;
    public final FragmentActivity from;
    public AudioRoomActivity screen;
    public ServiceController<AudioMessageService> service;

    private RoomEntry(Hosts hosts, FragmentActivity from) {
        this.hosts = hosts;
        this.from = from;
    }

    /** logs in 1001 and answers the room's join config */
    public static RoomEntry prepare(Hosts hosts) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (StatusManager.getInstance().isInActiveRoom()) { // a room an earlier test left open (the app keeps it in singletons)
            AudioRoomManager.getInstance().closeAudioRoom(app, "close_floating_voice", null);
        }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppRun.login("1001", "Me");
        AppInfoSPManager.getInstance().setAppIdAgora("agora-app-of-the-region"); // a setting the remote config gives
        hosts.api.answer("/v3/liveroom/getJoinRoomConfig", "{\"roomId\":\"r1\",\"roomUid\":\"2001\",\"state\":1,\"gameType\":2000,"
                + "\"passwordEnable\":0,\"mqttConfig\":" + hosts.mqttEntry(TOPIC, 0) + "}");
        hosts.api.answer("/v3/voice/getVoiceToken", "{\"voiceToken\":\"voice-token-r1\"}");
        return new RoomEntry(hosts, Robolectric.buildActivity(FragmentActivity.class).setup().get());
    }

    /** the user taps room r1; the launcher asks the broker for the room */
    public RoomEntry launch() {
        GameConfVoiceRoom room = new GameConfVoiceRoom();
        room.roomId = "r1";
        room.roomUid = "2001";
        room.gameType = "2000";
        AudioRoomManager.getInstance().joinRoomViaLauncher(from, room);
        return this;
    }

    /** the server answers the launcher's joinRoom; the message service starts and opens the room screen */
    public RoomEntry open() throws Exception {
        awaitCmd(hosts, C2S, "joinRoom");
        hosts.mqtt.publishGzip(S2C, "{\"cmd\":\"roomId\",\"body\":{\"roomId\":\"r1\"}}");
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        AppRun.await("AudioMessageService started", () -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.getComponent() != null && AudioMessageService.class.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        assertEquals("r1", found[0].getStringExtra("room_id"));
        service = Robolectric.buildService(AudioMessageService.class, found[0]).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioMessageService.class),
                new ComponentName(app, AudioMessageService.class), service.get().onBind(found[0]));
        service.startCommand(0, 1);
        Intent open = AppRun.nextStarted(from, 10000);
        assertNotNull("no room screen", open);
        assertEquals(AudioRoomActivity.class.getName(), open.getComponent().getClassName());
        screen = Robolectric.buildActivity(AudioRoomActivity.class, open).setup().get();
        awaitCmd(hosts, C2S, "join");
        return this;
    }

    /** enters r1 and delivers its basic info (title, owner 2001) */
    public static RoomEntry enter(Hosts hosts) throws Exception {
        RoomEntry entry = prepare(hosts).launch().open();
        entry.say("roomBasic", "{\"roomId\":\"r1\",\"owner\":\"2001\",\"title\":\"Night Talk\",\"startTime\":1700000000000,"
                + "\"voiceRoom\":{\"roomType\":0,\"liveType\":0,\"broadcastId\":\"b1\"}}");
        return entry;
    }

    /** the room server sends cmd with body to this user */
    public void say(String cmd, String body) throws InterruptedException {
        hosts.mqtt.publishGzip(S2C, "{\"cmd\":\"" + cmd + "\",\"body\":" + body + "}");
        await("", () -> true);
    }

    /** the texts of the row a list shows at a position, made and bound as the RecyclerView does (the room's lists may have no height here) */
    @SuppressWarnings("unchecked")
    public static String row(androidx.recyclerview.widget.RecyclerView list, int position) {
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> adapter = list.getAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return AppRun.texts(holder.itemView);
    }

    /** as AppRun.await, but the main looper's clock runs too, so that the room's delayed work (chat batches...) happens */
    public static void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** the last message with cmd the app published on topic, waiting for it while the main looper runs */
    public static MqttBroker.Published awaitCmd(Hosts hosts, String topic, String cmd) throws InterruptedException {
        MqttBroker.Published[] found = new MqttBroker.Published[1];
        await(cmd + " published on " + topic, () -> {
            for (MqttBroker.Published p : hosts.mqtt.published()) {
                if (p.topic.equals(topic) && p.text().contains("\"cmd\":\"" + cmd + "\"")) {
                    found[0] = p;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
