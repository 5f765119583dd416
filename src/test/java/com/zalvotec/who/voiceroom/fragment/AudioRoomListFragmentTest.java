/*
 * Checks that the room tab of the main screen shows rooms from a sub-tab list the stub server
 * describes. Each test answers the tab list with one open "Hot" sub-tab (showType 12) whose url
 * and param point at the hot-room endpoint, answers that endpoint with room rows, opens
 * MainActivity, taps the second tab and settles until shows finds "Night Talk" in a shown row.
 * shows walks fragments: the view pager's page at position 1, that page's child pages, then each
 * added page's AudioRoomListFragment.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.MainActivity;
import com.zalvotec.who.activity.MainActivityTest;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** The room tab's open sub-tab of a style the list has no column count for (showType 12) still shows its rooms. */
@RunWith(AppTestRunner.class)
@Config(shadows = {RouteScan.class, AppRun.FrameworkTabHost.class, AppRun.FrameworkTabSpec.class},
        instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomListFragmentTest {

    @Test
    public void aCommonStyleTabShowsItsRooms() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry.prepare(hosts);
            UserInfoSPManager.getInstance().setTabSvga("");
            // param is itself a JSON string inside the JSON, hence the doubly escaped quotes
            // around tagId.
            hosts.api.answer("/v3/liveroom/getTabList", "{\"mainTabList\":[{\"type\":1,\"tabTitle\":\"All\",\"choose\":1}],"
                    + "\"tabList\":[{\"tabId\":\"hot\",\"tabName\":\"Hot\",\"buttonName\":\"hot\",\"type\":1,\"showType\":12,"
                    + "\"url\":\"/v3/liveroom/getHotRoomListByTag\",\"param\":\"{\\\"tagId\\\":5}\",\"open\":true}],\"isWhite\":1}");
            // A row of showType 2 carries the room in showMap; its title "Night Talk" is the text
            // shows looks for.
            hosts.api.answer("/v3/liveroom/getHotRoomListByTag", "{\"hasMore\":0,\"list\":[{\"showType\":2,\"showMap\":{\"roomId\":\"r1\","
                    + "\"roomUid\":\"2001\",\"title\":\"Night Talk\",\"username\":\"Alice\",\"userCount\":\"12\",\"heat\":\"99\",\"gameTypeId\":2000}}]}");
            MainActivity main = MainActivityTest.openMain();

            TabHost tabs = main.findViewById(android.R.id.tabhost);
            // Tab index 1 is the room tab; shows finds its container under the pager tag that ends
            // in ":1".
            AppRun.tap(tabs.getTabWidget().getChildTabViewAt(1));
            AppRun.settle("the hot room shown in the room tab", () -> shows(main, "Night Talk|"));
        }
    }

    /** a title row (showType 9) the server sends without its showMap leaves the rooms under it shown */
    @Test
    public void aTitleRowWithoutShowMapLeavesTheRoomsShown() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry.prepare(hosts);
            UserInfoSPManager.getInstance().setTabSvga("");
            hosts.api.answer("/v3/liveroom/getTabList", "{\"mainTabList\":[{\"type\":1,\"tabTitle\":\"All\",\"choose\":1}],"
                    + "\"tabList\":[{\"tabId\":\"hot\",\"tabName\":\"Hot\",\"buttonName\":\"hot\",\"type\":1,\"showType\":12,"
                    + "\"url\":\"/v3/liveroom/getHotRoomListByTag\",\"param\":\"{\\\"tagId\\\":5}\",\"open\":true}],\"isWhite\":1}");
            // The bare {"showType":9} row comes first, so the room row sits after it in the same
            // list.
            hosts.api.answer("/v3/liveroom/getHotRoomListByTag", "{\"hasMore\":0,\"list\":[{\"showType\":9},{\"showType\":2,\"showMap\":{\"roomId\":\"r1\","
                    + "\"roomUid\":\"2001\",\"title\":\"Night Talk\",\"username\":\"Alice\",\"userCount\":\"12\",\"heat\":\"99\",\"gameTypeId\":2000}}]}");
            MainActivity main = MainActivityTest.openMain();

            TabHost tabs = main.findViewById(android.R.id.tabhost);
            AppRun.tap(tabs.getTabWidget().getChildTabViewAt(1));
            AppRun.settle("the hot room shown under the bare title row", () -> shows(main, "Night Talk|"));
        }
    }

    /** whether a shown row of the room tab's open list holds text */
    private static boolean shows(MainActivity main, String text) {
        // "android:switcher:" + pager id + ":" + position is the tag FragmentPagerAdapter gives
        // its pages, so this picks the fragment at position 1 of view_pager.
        Fragment container = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        for (Fragment page : container.getChildFragmentManager().getFragments()) {
            // getChildFragmentManager throws for a fragment that is not attached, so a page that
            // is not added is read as having no children.
            for (Fragment list : page.isAdded() ? page.getChildFragmentManager().getFragments() : java.util.Collections.<Fragment>emptyList()) {
                // A list whose recyclerView is still null has no rows yet and is passed over.
                if (list instanceof AudioRoomListFragment && ((AudioRoomListFragment) list).recyclerView != null) {
                    RecyclerView rows = ((AudioRoomListFragment) list).recyclerView.getRecyclerView();
                    for (int i = 0; i < rows.getChildCount(); i++) {
                        // Only attached children are read, and only while the list itself is
                        // shown, so a row in a hidden sub-tab does not count; AppRun.texts joins
                        // texts with "|", as in "Night Talk|".
                        if (rows.isShown() && AppRun.texts(rows.getChildAt(i)).contains(text)) {
                            return true;
                        }
                    }
                }
            }
        }
        // False when no shown row matches, including when no list fragment exists yet.
        return false;
    }
}
