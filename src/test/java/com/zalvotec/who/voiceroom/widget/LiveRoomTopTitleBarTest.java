package com.zalvotec.who.voiceroom.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** V10: in a room I don't follow, the header's follow button posts /v3/liveroom/follow/setUserFollowRoom for the room. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class LiveRoomTopTitleBarTest {

    @Test
    public void followsTheRoomFromItsHeader() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/liveroom/follow/isFollowRoom", "{\"result\":0,\"joinFansClub\":0}");
            hosts.api.answer("/v3/liveroom/follow/setUserFollowRoom", "{\"result\":1}");
            RoomEntry room = RoomEntry.enter(hosts);
            LiveRoomTopTitleBar header = room.screen.getAudioRoomFragment().getLiveRoomTopTitleBar();
            RoomEntry.await("the follow button offered", () -> hosts.api.lastRequest("/v3/liveroom/follow/isFollowRoom") != null
                    && header.getFollowOrFansIv().hasOnClickListeners());
            header.getFollowOrFansIv().performClick();
            ApiServer.Recorded follow = hosts.api.awaitRequest("/v3/liveroom/follow/setUserFollowRoom", 10000);
            assertNotNull("no follow posted", follow);
            assertEquals("2001", follow.field("roomUid"));
            assertEquals("r1", follow.field("roomId"));
            assertEquals("follow_common", follow.field("position"));
        }
    }
}
