/*
 * Fetches the provider by route as the chat screens do, waits until it reports being in r1, then
 * asks it to open the room page with the close_floating_voice reason. An exit command and
 * isInVoiceRoom turning false show the room was closed.
 */
package com.zalvotec.who.voiceroom.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.psm.provider.IVoiceRoomProvider;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/**
 * RouteScan is a Robolectric shadow, and ARouter's utils package is instrumented so that shadows
 * can act on its classes, which the route lookup below goes through.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class VoiceRoomProviderImplTest {

    /** a game joined from chat while in a room: the chat screens reach /voiceRoom/provider, which knows the room and, once the user confirms, closes it */
    @Test
    public void knowsTheRoomAndClosesItWhenAGameIsJoinedFromChat() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.enter(hosts);
            IVoiceRoomProvider provider = (IVoiceRoomProvider) ARouter.getInstance().build("/voiceRoom/provider").navigation();
            RoomEntry.await("the room entered (its roomBasic)", () -> provider.isInVoiceRoom("r1"));
            assertEquals("r1", provider.getVoiceRoomId());

            provider.openVoiceRoomPage(room.from, "close_floating_voice");
            RoomEntry.awaitCmd(hosts, RoomEntry.C2S, "exit");
            assertFalse(provider.isInVoiceRoom("r1"));
        }
    }
}
