/*
 * Checks two ways into user details from an entered room: the online count's user list, and a
 * seated user's card. The user list is started by the room screen and rebuilt here from its
 * intent. Its online tab publishes an onlineList command, and the reply pushed with room.say fills
 * the list. Seats come from a roomCamp message and are found through VoicePlayerViewTest's lookup
 * by seat id.
 */
package com.zalvotec.who.voiceroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.RoomEntry;
import com.zalvotec.who.voiceroom.widget.VoicePlayerView;
import com.zalvotec.who.voiceroom.widget.VoicePlayerViewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/**
 * Tapping the room's online count opens the user list, which asks the room server for "onlineList" and shows the users it sends;
 * tapping a seated user opens the user's card.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomUserListActivityTest {

    @Test
    public void showsTheRoomsOnlineUsers() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // Stubbed before the room is entered, so the anchor check gets a reply of 0.
            hosts.api.answer("/v3/liveroom/anchor/isHallAnchor", "{\"isHallAnchor\":0}");
            RoomEntry room = RoomEntry.enter(hosts);
            AppRun.tap(room.screen.getAudioRoomFragment().getLiveRoomTopTitleBar().getBinding().roomOnlineCount);
            Intent next = AppRun.nextStarted(room.screen, 10000);
            assertNotNull("no user list", next);
            assertEquals(AudioRoomUserListActivity.class.getName(), next.getComponent().getClassName());

            // Cleared so that the onlineList command awaited below comes from the user list and
            // not from entering the room.
            hosts.mqtt.clearPublished();
            AudioRoomUserListActivity users = Robolectric.buildActivity(AudioRoomUserListActivity.class, next).setup().get();
            // the list opens on its first rank page; the online users have a tab of their own
            TextView[] tab = new TextView[1];
            // The tab is matched by its label from the string resource, because the page opens on
            // a different tab.
            RoomEntry.await("the online users' tab", () -> (tab[0] = AppRun.textView(users.tabLayout, users.getString(R.string.voice_room_people_num))) != null);
            AppRun.tap(tab[0]);
            assertTrue(RoomEntry.awaitCmd(hosts, RoomEntry.C2S, "onlineList").text().contains("page"));
            // Two users with hasMore 0, so the list should settle at exactly two rows, in the
            // order sent.
            room.say("onlineList", "{\"roomId\":\"r1\",\"hasMore\":0,\"userInfos\":[{\"uid\":\"2002\",\"username\":\"Alice\"},{\"uid\":\"2003\",\"username\":\"Bob\"}]}");
            // The rows sit in the RefreshRecyclerView of onlineUsersFragment. Its inner
            // RecyclerView holds the adapter whose items are counted.
            RecyclerView list = ((RefreshRecyclerView) users.onlineUsersFragment.requireView().findViewById(R.id.online_recycler)).getRecyclerView();
            RoomEntry.await("the online users listed", () -> list.getAdapter().getItemCount() == 2);
            assertTrue(RoomEntry.row(list, 0).contains("Alice") && RoomEntry.row(list, 1).contains("Bob"));
        }
    }

    @Test
    public void opensASeatedUsersCard() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.enter(hosts);
            // Seat 1 is open and empty, and seat 2 holds Alice (uid 2002). Only seat id 2 has a
            // user whose card can open.
            room.say("roomCamp", "{\"roomId\":\"r1\",\"camps\":[{\"positions\":[{\"sid\":1,\"status\":1,\"ban\":0},"
                    + "{\"sid\":2,\"status\":1,\"ban\":0,\"user\":{\"uid\":\"2002\",\"name\":\"Alice\"}}]}]}");
            VoicePlayerView[] seat = new VoicePlayerView[1];
            RoomEntry.await("Alice's seat shown", () -> (seat[0] = VoicePlayerViewTest.seat(room.screen.getWindow().getDecorView(), 2)) != null);
            AppRun.tap(seat[0]);
            Fragment[] card = new Fragment[1];
            // The card counts as shown once the fragment tagged WBUserPanelDialogFragment has a
            // view that displays Alice's name.
            RoomEntry.await("Alice's card shown", () -> (card[0] = room.screen.getSupportFragmentManager().findFragmentByTag("WBUserPanelDialogFragment")) != null
                    && card[0].getView() != null && AppRun.texts(card[0].getView()).contains("Alice"));
        }
    }
}
