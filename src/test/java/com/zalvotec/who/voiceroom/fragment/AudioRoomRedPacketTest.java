/*
 * Enters room r1 after answering the red-packet list endpoint from the stub server, then watches
 * the AudioRoomFragment's redPackageLayout. One test waits until the layout is visible and the
 * ViewPager found inside it has at least one page, then checks the request's roomId and uid; the
 * other gives a packet a 2-second countdown and waits for the layout's texts to read "00:00".
 */
package com.zalvotec.who.voiceroom.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.zalvotec.sdk.psm.redpacket.util.TimeCutDownUtil;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** Entering a room loads its open red packets (/v3/redPacket/getRoomRedPacketList) into the room's red-packet widget. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomRedPacketTest {

    @Test
    public void showsTheRoomsRedPackets() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/redPacket/getRoomRedPacketList", "{\"notRobList\":[{\"redPacketCode\":\"p1\",\"redPacketCreateUid\":\"2001\","
                    + "\"robType\":1,\"createUidIcon\":\"\"}]}");
            RoomEntry room = RoomEntry.enter(hosts);
            AudioRoomFragment roomFragment = room.screen.getAudioRoomFragment();
            // The pager is found once, before the await, from the layout's view tree; the await
            // then reads its adapter on each poll.
            ViewPager packets = pager(roomFragment.redPackageLayout);
            // Visibility alone is not enough: the pager must also have an adapter with a page, so
            // the packet list has been bound.
            RoomEntry.await("the red packet shown", () -> roomFragment.redPackageLayout.getVisibility() == View.VISIBLE
                    && packets.getAdapter() != null && packets.getAdapter().getCount() > 0);
            assertEquals("r1", hosts.api.lastRequest("/v3/redPacket/getRoomRedPacketList").field("roomId"));
            assertEquals("1001", hosts.api.lastRequest("/v3/redPacket/getRoomRedPacketList").field("uid"));
        }
    }

    @Test
    public void aPacketsCountdownRunsDownToZero() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // timeCountDownSeconds of 2 gives the countdown a short run down to zero.
            hosts.api.answer("/v3/redPacket/getRoomRedPacketList", "{\"notRobList\":[{\"redPacketCode\":\"p1\",\"redPacketCreateUid\":\"2001\","
                    + "\"robType\":1,\"createUidIcon\":\"\",\"timeCountDownSeconds\":2}]}");
            TimeCutDownUtil.getInstance().stopCutDown(); // the ticker outlives a test: the room starts it anew
            AudioRoomFragment roomFragment = RoomEntry.enter(hosts).screen.getAudioRoomFragment();
            // a tick a second: the packet shows 00:00 before it goes
            RoomEntry.await("the countdown at zero", () -> AppRun.texts(roomFragment.redPackageLayout).contains("00:00|"));
        }
    }

    /**
     * Depth-first search of view's tree for the first ViewPager, the view itself included; null
     * when none is found.
     */
    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
