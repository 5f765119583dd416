/*
 * Drives a room from launch to a joined voice channel against stubbed hosts that each test opens
 * in try-with-resources, so they close when the test ends. RoomEntry prepares, launches and opens
 * the room screen. room.say pushes a room-server message of a given type. awaitCmd waits for a
 * command the app publishes on the c2s topic. await polls a labelled condition until it holds.
 * Assertions read fields of the last recorded request for an endpoint, so each check comes after
 * the await that shows the request arrived.
 */
package com.zalvotec.who.voiceroom.activity;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.RoomEntry;
import com.zalvotec.who.voiceroom.fragment.PKConfigFragment;
import com.zalvotec.who.voiceroom.manager.BottomButtonFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/**
 * Entering a room: the launcher takes /v3/liveroom/getJoinRoomConfig, connects to the room's broker and asks for
 * the room (joinRoom); on the server's "roomId" answer AudioMessageService starts and opens AudioRoomActivity, which
 * binds the service and sends "join" on the room's c2s topic; on the room's basic info it loads the room (/v3/liveroom/getLiveRoom) and starts the voice engine, which asks for the channel's token (/v3/voice/getVoiceToken).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomActivityTest {

    @Test
    public void entersARoomThroughTheLauncher() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.prepare(hosts).launch();
            // The test compares lastRequest with null, so it waits for the launcher's post to
            // arrive before reading the roomId field from it.
            RoomEntry.await("the join config asked", () -> hosts.api.lastRequest("/v3/liveroom/getJoinRoomConfig") != null);
            assertTrue(hosts.api.lastRequest("/v3/liveroom/getJoinRoomConfig").field("roomId").equals("r1"));
            room.open();
            // The launcher's joinRoom carries the joinVoiceRoom action. The screen's own join,
            // checked next, names r1, the room id from the join config.
            assertTrue(RoomEntry.awaitCmd(hosts, RoomEntry.C2S, "joinRoom").text().contains("joinVoiceRoom"));
            assertTrue(RoomEntry.awaitCmd(hosts, RoomEntry.C2S, "join").text().contains("r1"));

            // roomBasic is what makes the screen load the room. Its owner 2001 must come back as
            // roomUid on getLiveRoom. With liveType 0, rather than the recording room's 1, the
            // engine goes on to ask for the voice token.
            room.say("roomBasic", "{\"roomId\":\"r1\",\"owner\":\"2001\",\"title\":\"Night Talk\",\"startTime\":1700000000000,"
                    + "\"voiceRoom\":{\"roomType\":0,\"liveType\":0,\"broadcastId\":\"b1\"}}");
            RoomEntry.await("the room's info asked", () -> hosts.api.lastRequest("/v3/liveroom/getLiveRoom") != null);
            assertTrue(hosts.api.lastRequest("/v3/liveroom/getLiveRoom").field("roomUid").equals("2001"));
            RoomEntry.await("the voice channel's token asked", () -> hosts.api.lastRequest("/v3/voice/getVoiceToken") != null);
        }
    }

    @Test
    public void aPlusPanelEntryWithoutActionOpensItsPanel() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/liveroom/room/getFunctionPlus", "{\"list\":[{\"typeName\":\"Play\",\"functionList\":[{\"functionId\":7,"
                    + "\"funcName\":\"Record\",\"option\":\"toki://voiceRoom/recording\"}]}]}");
            RoomEntry room = RoomEntry.enter(hosts);
            // The plus action runs only after the engine reports the channel joined, so the panel
            // opens in a fully entered room.
            RoomEntry.await("the voice channel joined", () -> WBLiveEngine.getInstance().isJoinedRoom());
            BottomButtonFunction.handleButtonAction(room.screen, "toki://voiceRoom/plus", "", false, 0);
            // Single-element arrays let the polling lambda hand back the dialog and the entry it
            // found, since a lambda can't assign a local variable.
            DialogFragment[] plus = new DialogFragment[1];
            TextView[] entry = new TextView[1];
            // The entry counts as ready only when the dialog exists, its window holds a TextView
            // reading Record, and that view is shown, so the tap lands on a visible view.
            RoomEntry.await("the plus panel's entry shown", () -> (plus[0] = (DialogFragment) room.screen.getSupportFragmentManager()
                    .findFragmentByTag("VoiceRoomChatPlusFragmentNew")) != null && plus[0].getDialog() != null
                    && (entry[0] = AppRun.textView(plus[0].getDialog().getWindow().getDecorView(), "Record")) != null && entry[0].isShown());
            AppRun.touch(entry[0]);
            RoomEntry.await("the recorder shown", () -> room.screen.findViewById(R.id.recoder_panel).isShown());
        }
    }

    @Test
    public void theOwnerSeatOfAPkWithoutAnOwnerCanBeTapped() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.enter(hosts); // the join config names no owner user
            // One PK type allowing exactly two players. The message opens the PK set-up fragment.
            room.say("pkConfig", "{\"pkConfigList\":[{\"pkType\":2,\"pkMaxCount\":2,\"pkMinCount\":2,\"pkTitle\":\"Solo\","
                    + "\"defaultSelect\":1,\"pkTimeSelect\":[5]}]}");
            PKConfigFragment[] config = new PKConfigFragment[1];
            // The set-up is looked up by type among the activity's fragments, not by tag. It
            // counts as found only once its view exists, because the owner layout is read from
            // that view.
            RoomEntry.await("the PK set-up shown", () -> {
                for (Fragment f : room.screen.getSupportFragmentManager().getFragments()) {
                    if (f instanceof PKConfigFragment && f.getView() != null) {
                        config[0] = (PKConfigFragment) f;
                    }
                }
                return config[0] != null;
            });
            // The join config names no owner, so tapping the owner seat is the case under test.
            // The test passes if nothing is thrown.
            AppRun.tap(config[0].getView().findViewById(R.id.room_owner_layout));
            RoomEntry.await("", () -> true);
        }
    }
}
