package com.zalvotec.who.voiceroom.widget;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;
import stubs.server.MqttBroker;

/** V4: the seats the room server sends (roomCamp) are shown; a listener's tap on an empty seat asks for it (selectPosition). */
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
            seat[0].performClick();
            MqttBroker.Published ask = RoomEntry.awaitCmd(hosts, RoomEntry.C2S, "selectPosition");
            assertTrue(ask.text(), ask.text().contains("toPosition") && ask.text().contains("1"));
        }
    }

    private static VoicePlayerView seat(View view, int sid) {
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
