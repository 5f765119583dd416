/*
 * Tests open the main screen through MainActivityTest, switch to the second main tab, and read the
 * room tab's pages from the ViewPager's fragments. The stub API answers getTabList with one open
 * "hot" sub-tab whose url and param the client should use for its room list request. The first
 * test checks the request fields and that tapping the shown room joins it. The second answers
 * getTabList again without a banner list, and after the tab is left and reopened it checks that
 * the banner falls back to the rank alone. The helpers return null until the wanted views exist,
 * so AppRun.settle can poll them.
 */
package com.zalvotec.who.voiceroom.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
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

/** From the main screen, the room tab's open sub-tab posts its params to its url, shows the hot rooms, and a tap on one enters it. */
@RunWith(AppTestRunner.class)
@Config(shadows = {RouteScan.class, AppRun.FrameworkTabHost.class, AppRun.FrameworkTabSpec.class},
        instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomContainerFragmentTest {

    @Test
    public void theRoomTabShowsTheHotRoomsAndEntersOne() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry.prepare(hosts); // user 1001, and the server's join answers for room r1
            UserInfoSPManager.getInstance().setTabSvga(""); // the bundled tabs: Game, Rooms, ...
            // The tab's param is a JSON string inside the JSON answer, hence the double escaping;
            // its tagId of 5 is what the room list request must carry.
            hosts.api.answer("/v3/liveroom/getTabList", "{\"mainTabList\":[{\"type\":1,\"tabTitle\":\"All\",\"choose\":1}],"
                    + "\"tabList\":[{\"tabId\":\"hot\",\"tabName\":\"Hot\",\"buttonName\":\"hot\",\"type\":1,\"showType\":2,"
                    + "\"url\":\"/v3/liveroom/getHotRoomListByTag\",\"param\":\"{\\\"tagId\\\":5}\",\"open\":true}],\"isWhite\":1}");
            hosts.api.answer("/v3/liveroom/getHotRoomListByTag", "{\"hasMore\":0,\"list\":[{\"showType\":2,\"showMap\":{\"roomId\":\"r1\","
                    + "\"roomUid\":\"2001\",\"title\":\"Night Talk\",\"username\":\"Alice\",\"userCount\":\"12\",\"heat\":\"99\",\"gameTypeId\":2000}}]}");
            MainActivity main = MainActivityTest.openMain();

            TabHost tabs = main.findViewById(android.R.id.tabhost);
            // Index 1 is the Rooms tab among the bundled tabs.
            AppRun.tap(tabs.getTabWidget().getChildTabViewAt(1));
            View[] room = new View[1];
            AppRun.settle("the hot room shown in the room tab", () -> (room[0] = shownRow(main, "Night Talk|")) != null);
            // Both fields come from the last request to the tab's url: tagId from the tab's param,
            // and page 1 for the first page.
            assertEquals("5", hosts.api.lastRequest("/v3/liveroom/getHotRoomListByTag").field("tagId"));
            assertEquals("1", hosts.api.lastRequest("/v3/liveroom/getHotRoomListByTag").field("page"));

            AppRun.tap(room[0]);
            RoomEntry.awaitCmd(hosts, RoomEntry.C2S, "joinRoom");
        }
    }

    /** The room tab shows two banners and a rank; the server's next banners are the rank alone, without a banner list, and the banner shows just the rank. */
    @Test
    public void theBannerShowsTheRankAloneWhenTheServerSendsNoBanners() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry.prepare(hosts);
            UserInfoSPManager.getInstance().setTabSvga("");
            // The answer is left unclosed so the same prefix can end either with a banner list and
            // its closing braces or with the braces alone.
            String tabs = "{\"mainTabList\":[{\"type\":1,\"tabTitle\":\"All\",\"choose\":1}],"
                    + "\"tabList\":[{\"tabId\":\"hot\",\"tabName\":\"Hot\",\"buttonName\":\"hot\",\"type\":1,\"showType\":2,"
                    + "\"url\":\"/v3/liveroom/getHotRoomListByTag\",\"param\":\"{\\\"tagId\\\":5}\",\"open\":true}],\"isWhite\":1,"
                    + "\"rankAndBanner\":{\"duration\":4,\"rankList\":[{\"text\":\"Top rooms\",\"backImg\":\"\",\"userInfo\":[]}]";
            hosts.api.answer("/v3/liveroom/getTabList", tabs + ",\"bannerList\":[{\"bannerId\":1,\"imgUrl\":\"http://img/a.png\"},"
                    + "{\"bannerId\":2,\"imgUrl\":\"http://img/b.png\"}]}}");
            MainActivity main = MainActivityTest.openMain();
            TabHost mainTabs = main.findViewById(android.R.id.tabhost);
            AppRun.tap(mainTabs.getTabWidget().getChildTabViewAt(1));
            RecyclerView[] banner = new RecyclerView[1];
            // The rank plus two banners make more than one item.
            AppRun.settle("the rank and two banners shown", () -> (banner[0] = banner(main)) != null && banner[0].getAdapter().getItemCount() > 1);

            hosts.api.answer("/v3/liveroom/getTabList", tabs + "}}");
            // The request count is taken after the new answer is set, so the settle below waits
            // for a request that receives the answer without banners.
            int asked = hosts.api.requests("/v3/liveroom/getTabList").size();
            // Switching to the first tab and back makes the room tab ask for its tab list again.
            AppRun.tap(mainTabs.getTabWidget().getChildTabViewAt(0));
            AppRun.tap(mainTabs.getTabWidget().getChildTabViewAt(1));
            AppRun.settle("the banners asked for again", () -> hosts.api.requests("/v3/liveroom/getTabList").size() > asked);
            // The adapter found earlier should now hold only the rank item.
            AppRun.settle("the rank alone shown", () -> banner[0].getAdapter().getItemCount() == 1);
        }
    }

    /** the room tab's banner list, or null */
    private static RecyclerView banner(MainActivity main) {
        // "android:switcher:<view pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so position 1 is the room tab's container.
        Fragment container = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        for (Fragment page : container.getChildFragmentManager().getFragments()) {
            View banner = page.getView() == null ? null : page.getView().findViewById(R.id.banner_content);
            if (banner != null) {
                // The first child of the banner content view is taken as its RecyclerView.
                return (RecyclerView) ((ViewGroup) banner).getChildAt(0);
            }
        }
        return null;
    }

    /** the shown row of the room tab's open list whose texts hold text, or null */
    private static View shownRow(MainActivity main, String text) {
        Fragment container = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        for (Fragment page : container.getChildFragmentManager().getFragments()) {
            // Pages that are not yet added are skipped, because getChildFragmentManager throws for
            // a fragment that is not attached.
            for (Fragment list : page.isAdded() ? page.getChildFragmentManager().getFragments() : java.util.Collections.<Fragment>emptyList()) {
                if (list instanceof AudioRoomListFragment && ((AudioRoomListFragment) list).recyclerView != null) {
                    RecyclerView rows = ((AudioRoomListFragment) list).recyclerView.getRecyclerView();
                    for (int i = 0; i < rows.getChildCount(); i++) {
                        // isShown limits the match to a list that is on screen, so a row in a
                        // hidden sub-tab page is never returned for tapping.
                        if (rows.isShown() && AppRun.texts(rows.getChildAt(i)).contains(text)) {
                            return rows.getChildAt(i);
                        }
                    }
                }
            }
        }
        return null;
    }
}
