/*
 * Each test scripts stub API answers, enters r1 and drives the room's header, settings, fans-club
 * sheet or user list, checking both what is shown and the fields of the requests sent. Screens the
 * room starts are taken as intents with AppRun.nextStarted and built with Robolectric, since
 * Robolectric records a started activity instead of launching it. openUserList opens the user
 * list; rankList polls until a rank page of a given class, and optionally of an anchor type, holds
 * rows, using page to search nested fragment managers.
 */
package com.zalvotec.who.voiceroom.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.RoomEntry;
import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.who.voiceroom.activity.AudioClubFansRankActivity;
import com.zalvotec.who.voiceroom.activity.AudioRoomFansActivity;
import com.zalvotec.who.voiceroom.activity.AudioRoomSettingActivity;
import com.zalvotec.who.voiceroom.activity.AudioRoomUserListActivity;
import com.zalvotec.who.voiceroom.fragment.AudioClubFansFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomAnchorContributeFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomCommonContributeFragment;
import com.zalvotec.who.voiceroom.manager.BottomButtonFunction;
import com.zalvotec.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/**
 * In a room I don't follow, the header's follow button posts /v3/liveroom/follow/setUserFollowRoom for the room; the room's
 * settings (the menu's "roomSet") count the room's followers and open their list (/v3/liveroom/follow/getFollowerList). A member's
 * fans-club name opens the club sheet (/v3/liveroom/fansClub/getUserFansClubInfo), whose fans count opens the fans rank; the
 * online count opens the contribution rank and, for a hall anchor, the charm rank.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class LiveRoomTopTitleBarTest {

    @Test
    public void followsTheRoomFromItsHeader() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // A result of 0 leaves the room unfollowed, so the header offers its follow button;
            // the follow reply's result 1 accepts the follow.
            hosts.api.answer("/v3/liveroom/follow/isFollowRoom", "{\"result\":0,\"joinFansClub\":0}");
            hosts.api.answer("/v3/liveroom/follow/setUserFollowRoom", "{\"result\":1}");
            RoomEntry room = RoomEntry.enter(hosts);
            LiveRoomTopTitleBar header = room.screen.getAudioRoomFragment().getLiveRoomTopTitleBar();
            // Both conditions are needed: the isFollowRoom request shows the check was made, and
            // the listener shows the button was wired. A tap before that would go unheard.
            RoomEntry.await("the follow button offered", () -> hosts.api.lastRequest("/v3/liveroom/follow/isFollowRoom") != null
                    && header.getFollowOrFansIv().hasOnClickListeners());
            AppRun.tap(header.getFollowOrFansIv());
            ApiServer.Recorded follow = hosts.api.awaitRequest("/v3/liveroom/follow/setUserFollowRoom", 10000);
            assertNotNull("no follow posted", follow);
            // 2001 is r1's roomUid, the same one the fans-club test's getLiveRoom answer gives;
            // follow_common tags where the follow came from.
            assertEquals("2001", follow.field("roomUid"));
            assertEquals("r1", follow.field("roomId"));
            assertEquals("follow_common", follow.field("position"));
        }
    }

    @Test
    public void listsTheRoomsFollowersFromItsSettings() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // This count yields the "Followers (2)" text awaited in the settings screen.
            hosts.api.answer("/v3/liveroom/follow/getFollowerCount", "{\"count\":2}");
            hosts.api.answer("/v3/liveroom/follow/getFollowerList", "{\"hasMore\":2,\"list\":[{\"uid\":\"2002\",\"username\":\"Alice\"},"
                    + "{\"uid\":\"2003\",\"username\":\"Bob\"}]}");
            RoomEntry room = RoomEntry.enter(hosts);
            // The settings action is fired only after the room's info has been asked for.
            RoomEntry.await("the room's info asked", () -> hosts.api.lastRequest("/v3/liveroom/getLiveRoom") != null);
            // The roomSet link goes straight to the bottom-button handler instead of through the
            // menu's view.
            BottomButtonFunction.handleButtonAction(room.screen, "toki://voiceRoom/roomSet", "", false, 0);
            // nextStarted waits up to 5000 ms for the intent the room screen started; setup takes
            // the activity through create, start and resume so that its views can be read.
            AudioRoomSettingActivity settings = Robolectric.buildActivity(AudioRoomSettingActivity.class, AppRun.nextStarted(room.screen, 5000)).setup().get();
            RoomEntry.await("the followers counted", () -> AppRun.texts(settings.getWindow().getDecorView()).contains("Followers (2)"));
            AppRun.tap(settings.findViewById(R.id.attention_item));
            AudioRoomFansActivity fans = Robolectric.buildActivity(AudioRoomFansActivity.class, AppRun.nextStarted(settings, 5000)).setup().get();
            // The adapter sits on the RecyclerView inside the RefreshRecyclerView, which is
            // reached through getRecyclerView.
            RecyclerView list = ((RefreshRecyclerView) fans.findViewById(R.id.fans_recycler)).getRecyclerView();
            RoomEntry.await("the followers listed", () -> list.getAdapter().getItemCount() == 2);
            assertTrue(RoomEntry.row(list, 0).contains("Alice") && RoomEntry.row(list, 1).contains("Bob"));
            assertEquals("r1", hosts.api.lastRequest("/v3/liveroom/follow/getFollowerList").field("roomId"));
        }
    }

    @Test
    public void opensTheFansClubAndItsRankFromTheHeader() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // In this answer the user follows the room and has joined its club.
            hosts.api.answer("/v3/liveroom/follow/isFollowRoom", "{\"result\":1,\"joinFansClub\":1}");
            // This room info gives the club the name Owls, which is checked later in the sheet,
            // and roomUid 2001, which the sheet's requests must carry.
            hosts.api.answer("/v3/liveroom/getLiveRoom", "{\"liveroom\":{\"roomId\":\"r1\",\"roomUid\":\"2001\",\"title\":\"Night Talk\"},"
                    + "\"fansClubPermission\":1,\"fansClubName\":\"Owls\"}");
            hosts.api.answer("/v3/liveroom/fansClub/getUserFansClubInfo", "{\"identity\":2,\"clubInfoModule\":{\"headerName\":\"Host\","
                    + "\"userCount\":\"2\",\"clubName\":\"Owls\"},\"taskModule\":{\"title\":\"Tasks\",\"list\":[{\"name\":\"Stay ten minutes\"}]}}");
            hosts.api.answer("/v3/liveroom/fansClub/getFansClubRankList", "{\"hasMore\":2,\"list\":[{\"uid\":\"2002\",\"username\":\"Alice\"},"
                    + "{\"uid\":\"2003\",\"username\":\"Bob\"}]}");
            RoomEntry room = RoomEntry.enter(hosts);
            LiveRoomTopTitleBar header = room.screen.getAudioRoomFragment().getLiveRoomTopTitleBar();
            // Being shown is not enough; the tap needs the click listener to be set as well.
            RoomEntry.await("the club's name shown", () -> header.getBinding().roomFansTv.isShown() && header.getBinding().roomFansTv.hasOnClickListeners());
            AppRun.tap(header.getBinding().roomFansTv);
            assertEquals("2001", AppRun.request(hosts, "/v3/liveroom/fansClub/getUserFansClubInfo").field("roomUid"));
            AudioClubFansFragment[] club = new AudioClubFansFragment[1];
            // Polls until the screen holds the sheet, the sheet has a dialog and that dialog holds
            // the task list, since any of these may still be missing right after the tap. The
            // array hands the sheet out of the lambda.
            RoomEntry.await("the club's tasks listed", () -> (club[0] = room.screen.getClubFansFragment()) != null && club[0].getDialog() != null
                    && club[0].getDialog().findViewById(R.id.club_task_recycler) != null);
            assertTrue(RoomEntry.row(club[0].getDialog().findViewById(R.id.club_task_recycler), 0).contains("Stay ten minutes"));
            // getRootView climbs from the content layout to the dialog window's root, so the club
            // name is sought across the whole sheet.
            assertTrue(AppRun.texts(club[0].getDialog().findViewById(R.id.content_layout).getRootView()).contains("Owls"));
            AppRun.tap(club[0].getDialog().findViewById(R.id.club_fans_num_tv));
            // The rank screen's intent is watched on room.screen, because the sheet is a fragment
            // of that screen.
            AudioClubFansRankActivity rank = Robolectric.buildActivity(AudioClubFansRankActivity.class, AppRun.nextStarted(room.screen, 5000)).setup().get();
            RecyclerView list = ((RefreshRecyclerView) rank.findViewById(R.id.club_fans_recycler)).getRecyclerView();
            RoomEntry.await("the club's fans ranked", () -> list.getAdapter().getItemCount() == 2);
            assertTrue(RoomEntry.row(list, 0).contains("Alice") && RoomEntry.row(list, 1).contains("Bob"));
            // The rank list is asked for by roomUid rather than roomId.
            assertEquals("2001", hosts.api.lastRequest("/v3/liveroom/fansClub/getFansClubRankList").field("roomUid"));
        }
    }

    @Test
    public void ranksTheRoomsContributorsFromTheOnlineCount() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // The user is not a hall anchor, so the common contribution page is expected without
            // choosing a tab.
            hosts.api.answer("/v3/liveroom/anchor/isHallAnchor", "{\"isHallAnchor\":0}");
            hosts.api.answer("/v3/liveroom/contribution/getContributionListByPage", "{\"list\":[{\"uid\":\"2002\",\"username\":\"Alice\","
                    + "\"rank\":1,\"score\":\"300\"},{\"uid\":\"2003\",\"username\":\"Bob\",\"rank\":2,\"score\":\"100\"}],"
                    + "\"selfInfo\":{\"uid\":\"1001\",\"username\":\"Me\",\"rank\":0,\"score\":\"0\"}}");
            // With a null anchorType, any AudioRoomCommonContributeFragment that has a view and
            // rows will do.
            RecyclerView list = rankList(openUserList(hosts), AudioRoomCommonContributeFragment.class, null);
            assertTrue(RoomEntry.row(list, 0).contains("Alice") && RoomEntry.row(list, 1).contains("Bob"));
            assertEquals("r1", hosts.api.lastRequest("/v3/liveroom/contribution/getContributionListByPage").field("roomId"));
        }
    }

    @Test
    public void ranksTheHallAnchorsCharmFromTheOnlineCount() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // The user is a hall anchor here; the list then shows three rank tabs, and the second
            // one, at index 1, is tapped before the charm page is sought.
            hosts.api.answer("/v3/liveroom/anchor/isHallAnchor", "{\"isHallAnchor\":1}");
            hosts.api.answer("/v3/liveroom/charm/getDaimondCharmList", "{\"list\":[{\"uid\":\"2002\",\"username\":\"Alice\",\"rank\":1,"
                    + "\"score\":\"900\"}],\"selfInfo\":{\"uid\":\"1001\",\"username\":\"Me\",\"rank\":0,\"score\":\"0\"}}");
            AudioRoomUserListActivity users = openUserList(hosts);
            SlidingTabLayout2 tabs = users.findViewById(R.id.sliding_tab_layout);
            // Tapping before the tabs exist would miss the title view.
            RoomEntry.await("the rank tabs shown", () -> tabs.getTabCount() == 3);
            AppRun.tap(tabs.getTitleView(1));
            // anchor_charm picks, among fragments of this class, the one whose anchor_type
            // argument matches, since the class alone may match more than one tab.
            RecyclerView list = rankList(users, AudioRoomAnchorContributeFragment.class, "anchor_charm");
            assertTrue(RoomEntry.row(list, 1).contains("Alice")); // row 0 is the list's top placeholder
            assertEquals("r1", hosts.api.lastRequest("/v3/liveroom/charm/getDaimondCharmList").field("roomId"));
        }
    }

    /** enters r1 and taps the header's online count, which opens the user list with its rank tabs */
    private static AudioRoomUserListActivity openUserList(Hosts hosts) throws Exception {
        RoomEntry room = RoomEntry.enter(hosts);
        AppRun.tap(room.screen.getAudioRoomFragment().getLiveRoomTopTitleBar().getBinding().roomOnlineCount);
        return Robolectric.buildActivity(AudioRoomUserListActivity.class, AppRun.nextStarted(room.screen, 10000)).setup().get();
    }

    /** the list of the first rank page of this type (and anchor type) shown under the user list, once it holds rows */
    private static RecyclerView rankList(AudioRoomUserListActivity users, Class<? extends Fragment> type, String anchorType) throws Exception {
        Fragment[] page = new Fragment[1];
        // A page counts only once it has a view and its RefreshRecyclerView's adapter holds at
        // least one row; page[0] keeps the match for the return below.
        RoomEntry.await(type.getSimpleName() + " listed", () -> (page[0] = page(users.getSupportFragmentManager(), type, anchorType)) != null
                && ((RefreshRecyclerView) page[0].requireView().findViewById(R.id.contribute_recycler)).getRecyclerView().getAdapter().getItemCount() > 0);
        return ((RefreshRecyclerView) page[0].requireView().findViewById(R.id.contribute_recycler)).getRecyclerView();
    }

    /**
     * Depth-first search: each fragment is tested first, then, if added, its child fragments. The
     * first match in the manager's order wins, and null means none has been found yet.
     */
    private static Fragment page(FragmentManager fragments, Class<? extends Fragment> type, String anchorType) {
        for (Fragment f : fragments.getFragments()) {
            // Fragments without a view are passed over, because requireView is called on the match
            // later; the arguments are read only when an anchor type is asked for.
            if (type.isInstance(f) && f.getView() != null && (anchorType == null || anchorType.equals(f.requireArguments().getString("anchor_type")))) {
                return f;
            }
            // getChildFragmentManager throws on a fragment that is not yet attached, so only added
            // fragments are searched inside.
            Fragment inner = f.isAdded() ? page(f.getChildFragmentManager(), type, anchorType) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
