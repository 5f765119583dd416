package com.zalvotec.who.voiceroom.widget;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.RoomEntry;

import java.lang.reflect.Field;

import io.agora.rtc.RtcEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;
import stubs.server.MqttBroker;

/**
 * The seats the room server sends (roomCamp) are shown; a listener's tap on an empty seat asks for it (selectPosition);
 * seated there, the voice engine (joined with the mic muted) unmutes the mic, and the mic switch mutes and unmutes it; the queue for
 * the seats (selectPositionSortingQueueNotice, "list") lists who waits.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class VoicePlayerViewTest {

    @Test
    public void takesAnEmptySeat() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.enter(hosts);
            room.say("roomCamp", "{\"roomId\":\"r1\",\"camps\":[{\"positions\":[{\"sid\":1,\"status\":1,\"ban\":0},"
                    + "{\"sid\":2,\"status\":1,\"ban\":0,\"user\":{\"uid\":\"2002\",\"username\":\"Alice\"}}]}]}");
            VoicePlayerView[] seat = new VoicePlayerView[1];
            RoomEntry.await("the empty seat shown", () -> (seat[0] = seat(room.screen.getWindow().getDecorView(), 1)) != null);
            hosts.mqtt.clearPublished();
            AppRun.tap(seat[0]);
            MqttBroker.Published ask = RoomEntry.awaitCmd(hosts, RoomEntry.C2S, "selectPosition");
            assertTrue(ask.text(), ask.text().contains("toPosition") && ask.text().contains("1"));

            RoomEntry.await("the voice channel joined", () -> WBLiveEngine.getInstance().isJoinedRoom());
            room.say("roomCamp", "{\"roomId\":\"r1\",\"camps\":[{\"positions\":[{\"sid\":1,\"status\":1,\"ban\":0,\"user\":{\"uid\":\"1001\",\"username\":\"Me\"}},"
                    + "{\"sid\":2,\"status\":1,\"ban\":0,\"user\":{\"uid\":\"2002\",\"username\":\"Alice\"}}]}]}");
            RoomEntry.await("the mic unmuted on the seat", () -> !micMuted());
            // the room asks its server for the seated users' infos ("userInfo"); the room shows the mic switch to a listener on a
            // seat once it knows its own user there (AbsLiveRoomPlayerDelegate.bindCampPositions -> AudioRoomMicEvent)
            RoomEntry.awaitCmd(hosts, RoomEntry.C2S, "userInfo");
            room.say("userInfo", "{\"userInfos\":{\"1001\":{\"uid\":\"1001\",\"username\":\"Me\"},"
                    + "\"2002\":{\"uid\":\"2002\",\"username\":\"Alice\"}}}");
            View micSwitch = micSwitch(room.screen.getWindow().getDecorView());
            RoomEntry.await("the mic switch shown on the seat", micSwitch::isShown);
            tapUntil(micSwitch, true);
            tapUntil(micSwitch, false);
        }
    }

    @Test
    public void listsTheQueueForTheSeats() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.enter(hosts);
            room.say("selectPositionSortingQueueNotice", "{\"status\":1,\"waitNum\":1,\"operate\":\"list\",\"queueInfo\":[{\"uid\":\"2002\",\"name\":\"Alice\"}]}");
            Fragment[] queue = new Fragment[1];
            RoomEntry.await("the queue shown", () -> (queue[0] = room.screen.getSupportFragmentManager().findFragmentByTag("audioRoomPositionQueueFragment")) != null
                    && queue[0].getView() != null);
            RecyclerView list = queue[0].requireView().findViewById(R.id.position_recycler);
            RoomEntry.await("the queue listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
            assertTrue(RoomEntry.row(list, 0).contains("Alice"));
        }
    }

    /** the room's mic switch (the seat layout holds an unused one of the same id) */
    private static View micSwitch(View view) {
        if (view.getId() == R.id.room_mic_switch_iv && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = micSwitch(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** taps the mic switch until the mic is muted or unmuted (the switch takes one tap a second) */
    private static void tapUntil(View micSwitch, boolean muted) throws InterruptedException {
        RoomEntry.await("the mic switched, muted: " + muted, () -> {
            if (micMuted() != muted) {
                AppRun.tap(micSwitch);
            }
            return micMuted() == muted;
        });
    }

    /** whether the voice engine's local audio is muted or silenced (recording volume 0) */
    private static boolean micMuted() {
        try {
            Field instance = RtcEngine.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            Object engine = instance.get(null);
            Field muted = engine.getClass().getDeclaredField("localMuted");
            Field volume = engine.getClass().getDeclaredField("recordingVolume");
            muted.setAccessible(true);
            volume.setAccessible(true);
            return muted.getBoolean(engine) || volume.getInt(engine) == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** the seat view that shows seat sid */
    public static VoicePlayerView seat(View view, int sid) {
        if (view instanceof VoicePlayerView && ((VoicePlayerView) view).position != null && ((VoicePlayerView) view).position.sid == sid) {
            return (VoicePlayerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VoicePlayerView found = seat(((ViewGroup) view).getChildAt(i), sid);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
