package com.zalvotec.who.voiceroom.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.RoomEntry;
import com.zalvotec.who.voiceroom.activity.AudioRoomFansActivity;
import com.zalvotec.who.voiceroom.activity.AudioRoomSettingActivity;
import com.zalvotec.who.voiceroom.manager.BottomButtonFunction;
import com.zalvotec.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/**
 * V10: in a room I don't follow, the header's follow button posts /v3/liveroom/follow/setUserFollowRoom for the room; the room's
 * settings (the menu's "roomSet") count the room's followers and open their list (/v3/liveroom/follow/getFollowerList).
 */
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

    @Test
    public void listsTheRoomsFollowersFromItsSettings() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/liveroom/follow/getFollowerCount", "{\"count\":2}");
            hosts.api.answer("/v3/liveroom/follow/getFollowerList", "{\"hasMore\":2,\"list\":[{\"uid\":\"2002\",\"username\":\"Alice\"},"
                    + "{\"uid\":\"2003\",\"username\":\"Bob\"}]}");
            RoomEntry room = RoomEntry.enter(hosts);
            RoomEntry.await("the room's info asked", () -> hosts.api.lastRequest("/v3/liveroom/getLiveRoom") != null);
            BottomButtonFunction.handleButtonAction(room.screen, "toki://voiceRoom/roomSet", "", false, 0);
            AudioRoomSettingActivity settings = Robolectric.buildActivity(AudioRoomSettingActivity.class, AppRun.nextStarted(room.screen, 5000)).setup().get();
            RoomEntry.await("the followers counted", () -> AppRun.texts(settings.getWindow().getDecorView()).contains("Audio follower count: 2"));
            settings.findViewById(R.id.attention_item).performClick();
            AudioRoomFansActivity fans = Robolectric.buildActivity(AudioRoomFansActivity.class, AppRun.nextStarted(settings, 5000)).setup().get();
            RecyclerView list = ((RefreshRecyclerView) fans.findViewById(R.id.fans_recycler)).getRecyclerView();
            RoomEntry.await("the followers listed", () -> list.getAdapter().getItemCount() == 2);
            assertTrue(RoomEntry.row(list, 0).contains("Alice") && RoomEntry.row(list, 1).contains("Bob"));
            assertEquals("r1", hosts.api.lastRequest("/v3/liveroom/follow/getFollowerList").field("roomId"));
        }
    }
}
