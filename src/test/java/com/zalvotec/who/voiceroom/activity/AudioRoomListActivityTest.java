/*
 * Runs the room lists page against canned tab and room-list replies and checks both what it shows
 * and what it posts. Each test logs in, then stubs the endpoints before building the activity with
 * Robolectric, so the first loads find their answers. It then polls the window's joined text, in
 * which the tests expect each shown text to end with a bar. The first test reads the open tab's
 * request fields. The second switches the top tab to Following and reads that list's request.
 */
package com.zalvotec.who.voiceroom.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** The room lists page loads its tabs from /v3/liveroom/getTabList, the open tab posts its params to its url and shows the rooms; "more" lists the tabs. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AudioRoomListActivityTest {

    @Test
    public void showsTheRoomsOfTheOpenTab() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The hot tab's param is a JSON string nested inside the tab. Its tagId 5 must reach
            // getHotRoomListByTag as a field of its own, next to page 1 for the first load.
            hosts.api.answer("/v3/liveroom/getTabList", "{\"mainTabList\":[{\"type\":1,\"tabTitle\":\"Rooms\",\"choose\":1}],"
                    + "\"tabList\":[{\"tabId\":\"hot\",\"tabName\":\"Hot\",\"buttonName\":\"hot\",\"type\":1,\"showType\":2,"
                    + "\"url\":\"/v3/liveroom/getHotRoomListByTag\",\"param\":\"{\\\"tagId\\\":5}\",\"open\":true}],\"isWhite\":1}");
            // One room with showType 2. Its title Night Talk and username Alice are what the
            // checks look for.
            hosts.api.answer("/v3/liveroom/getHotRoomListByTag", "{\"hasMore\":0,\"list\":[{\"showType\":2,\"showMap\":{\"roomId\":\"r1\","
                    + "\"roomUid\":\"2001\",\"title\":\"Night Talk\",\"username\":\"Alice\",\"userCount\":\"12\",\"heat\":\"99\",\"gameTypeId\":2000}}]}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioRoomListActivity.class);
            AudioRoomListActivity page = Robolectric.buildActivity(AudioRoomListActivity.class, intent).setup().get();

            // Waiting for the room title shows that both the tab list and the room list have
            // loaded before anything is read.
            AppRun.await("the room of the hot tab shown", () -> AppRun.texts(page.getWindow().getDecorView()).contains("Night Talk|"));
            String shown = AppRun.texts(page.getWindow().getDecorView());
            // The whole shown text is the failure message, so a failing run prints what was on
            // screen.
            assertEquals(shown, true, shown.contains("Rooms|") && shown.contains("Hot|") && shown.contains("Alice|"));
            assertEquals("5", hosts.api.lastRequest("/v3/liveroom/getHotRoomListByTag").field("tagId"));
            assertEquals("1", hosts.api.lastRequest("/v3/liveroom/getHotRoomListByTag").field("page"));

            // the code shows "more" only when the tabs overflow the screen (moreInTabList 1 and wider than the screen): one tab
            // doesn't, so the icon stays hidden and the job is driven by a click as before
            page.findViewById(R.id.tab_more_icon).performClick();
            RecyclerView[] tabs = new RecyclerView[1];
            // The more panel's list should hold exactly the one tab from getTabList, so the
            // condition is an item count of 1.
            AppRun.await("the tabs listed in 'more'", () -> (tabs[0] = page.findViewById(R.id.tab_recycler)) != null
                    && tabs[0].getAdapter() != null && tabs[0].getAdapter().getItemCount() == 1);
            // The row shows the tab name Hot, not its button name hot.
            assertEquals("Hot|", RoomEntry.row(tabs[0], 0));
        }
    }

    @Test
    public void showsTheFollowedRooms() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // Two main tabs: Rooms is chosen, and Following has type 0. The hot list is empty, so
            // only the follow list's reply can bring Cosy Corner on screen.
            hosts.api.answer("/v3/liveroom/getTabList", "{\"mainTabList\":[{\"type\":1,\"tabTitle\":\"Rooms\",\"choose\":1},"
                    + "{\"type\":0,\"tabTitle\":\"Following\"}],\"tabList\":[{\"tabId\":\"hot\",\"tabName\":\"Hot\",\"buttonName\":\"hot\","
                    + "\"type\":1,\"showType\":2,\"url\":\"/v3/liveroom/getHotRoomListByTag\",\"param\":\"{\\\"tagId\\\":5}\",\"open\":true}],\"isWhite\":1}");
            hosts.api.answer("/v3/liveroom/getHotRoomListByTag", "{\"hasMore\":0,\"list\":[]}");
            hosts.api.answer("/v3/liveroom/follow/getUserFollowList", "{\"hasMore\":0,\"list\":[{\"showType\":3,\"showMap\":{\"roomId\":\"r2\","
                    + "\"roomUid\":\"2002\",\"title\":\"Cosy Corner\",\"username\":\"Bob\",\"userCount\":\"4\",\"heat\":\"30\","
                    + "\"tagId\":3,\"tagName\":\"Chat\",\"tagColor\":\"#FFFFFF\",\"tagBackColor\":\"#FF5500\"}}]}");
            AudioRoomListActivity page = Robolectric.buildActivity(AudioRoomListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AudioRoomListActivity.class)).setup().get();

            TextView[] following = new TextView[1];
            // The tap waits until the Following tab is shown with a non-zero width, so it lands on
            // a laid-out view.
            AppRun.await("the followed tab shown", () -> (following[0] = AppRun.textView(page.getWindow().getDecorView(), "Following")) != null
                    && following[0].isShown() && following[0].getWidth() > 0);
            AppRun.tap(following[0]);
            // Cosy Corner comes only from getUserFollowList, whose first load is checked for page
            // 1.
            AppRun.settle("the followed room shown", () -> AppRun.texts(page.getWindow().getDecorView()).contains("Cosy Corner|"));
            assertEquals("1", hosts.api.lastRequest("/v3/liveroom/follow/getUserFollowList").field("page"));
        }
    }
}
