/*
 * Runs three scenarios against the mission endpoints, each logging in as 1001 and stubbing the
 * answers before the activity is built. The first loads the welfare centre and waits for the
 * points header and the mission tabs. It then claims the finished mission's prize, follows the
 * sign-in row into SignInActivity, and builds that activity from the captured intent to claim a
 * reward day. The second builds SignInActivity directly and signs in by tapping a calendar cell;
 * the third gives up a mission through its long-press menu. Tabs are read through the ViewPager's
 * adapter, and rows through AppRun.row.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.fragment.SignInFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** The welfare centre shows my points and mission tabs from /v3/mission/*, a finished mission's prize is claimed, and the sign-in mission opens the sign-in screen, whose reward days can be claimed. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class WelfareServiceActivityTest {

    @Test
    public void showsMissionsClaimsAPrizeAndOpensSignIn() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The day point of 25 feeds tv_day_point and resetDesc feeds tv_reset. The week block
            // is not checked here.
            hosts.api.answer("/v3/mission/activeInfo", "{\"resetDesc\":\"Resets at 0:00\","
                    + "\"day\":{\"point\":25,\"icon\":\"\",\"info\":[{\"point\":10,\"status\":3,\"icon\":\"\"},{\"point\":50,\"status\":0,\"icon\":\"\"}]},"
                    + "\"week\":{\"point\":40,\"icon\":\"\",\"info\":[{\"point\":100,\"status\":0,\"icon\":\"\"}]}}");
            // Two mission groups give two tabs. In the Daily group, mission 31 is finished (status
            // 2, progress 3/3) and mission 32 is still open. signText is the text the sign-in row
            // shows.
            hosts.api.answer("/v3/mission/home", "{\"isSigned\":0,\"signInIndex\":0,\"signText\":\"Day 3 of 7\",\"selected\":0,\"missionGroups\":["
                    + "{\"title\":\"Daily\",\"finish\":1,\"type\":2,\"missions\":[{\"id\":\"31\",\"desc\":\"Play 3 games\",\"status\":2,\"progress\":\"3/3\"},"
                    + "{\"id\":\"32\",\"desc\":\"Send a gift\",\"status\":1,\"progress\":\"0/1\"}]},"
                    + "{\"title\":\"Weekly\",\"finish\":0,\"type\":4,\"missions\":[{\"id\":\"41\",\"desc\":\"Win 10 games\",\"status\":1}]}]}");
            hosts.api.answer("/v3/mission/acceptPrize", "{\"desc\":\"You got 10 coins\"}");

            WelfareServiceActivity page = Robolectric.buildActivity(WelfareServiceActivity.class).setup().get();
            TextView dayPoint = page.findViewById(R.id.tv_day_point);
            // Only the end is matched, since the view may put a label before the number.
            AppRun.await("my day points", () -> dayPoint.getText().toString().endsWith("25"));
            assertEquals("Resets at 0:00", ((TextView) page.findViewById(R.id.tv_reset)).getText().toString());
            ViewPager pager = page.findViewById(R.id.viewpager);
            AppRun.await("the mission tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
            TabLayout tabs = page.findViewById(R.id.layout_tabs);
            assertEquals(2, tabs.getTabCount());
            assertEquals("1001", hosts.api.lastRequest("/v3/mission/home").field("uid"));

            // The first tab's fragment. Its view is awaited because it appears only once the pager
            // has attached the fragment.
            Fragment daily = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
            AppRun.await("the daily missions", () -> daily.getView() != null);
            RecyclerView list = daily.getView().findViewById(R.id.list_mission);
            // Row 0 is the sign-in row; rows 1 and 2 are missions 31 and 32, in the answer's
            // order.
            assertEquals("the sign-in mission and the two daily ones", 3, list.getAdapter().getItemCount());
            View signIn = AppRun.row(list, 0);
            String signMission = page.getString(R.string.str_welfare_sign_mission);
            // The bars on both sides pin whole texts, so the row must show the sign-in title and
            // then exactly Day 3 of 7.
            assertTrue(AppRun.texts(signIn), AppRun.texts(signIn).contains("|" + signMission + "|Day 3 of 7|"));

            // the finished mission's prize is claimed and the mission leaves the list
            AppRun.row(list, 1).findViewById(R.id.btn_do).performClick();
            // Row 1 is the finished mission 31, so its button claims the prize, and the claim
            // names 31 as missionId.
            ApiServer.Recorded claimed = hosts.api.awaitRequest("/v3/mission/acceptPrize", 10000);
            assertNotNull("prize not claimed", claimed);
            assertEquals("31", claimed.field("missionId"));
            // Three rows minus the claimed mission leaves two.
            AppRun.await("the claimed mission leaves the list", () -> list.getAdapter().getItemCount() == 2);

            // the sign-in mission opens the sign-in screen
            AppRun.row(list, 0).findViewById(R.id.btn_enter).performClick();
            // Reads the next activity start recorded for the page, waiting up to 5000 ms.
            // Robolectric does not launch it, so the test builds it below.
            Intent next = AppRun.nextStarted(page, 5000);
            assertNotNull("sign-in not opened", next);
            assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());

            // the month's reward days show in the strip; the one ready is claimed (/v3/mission/award)
            hosts.api.answer("/v3/mission/getSignRecords", "{\"months\":[{\"currentMonth\":1,\"consEnglishName\":\"Leo\",\"consName\":\"Leo\","
                    + "\"rewardDays\":[{\"number\":3,\"icon\":\"\",\"gotIt\":1},{\"number\":7,\"icon\":\"\",\"gotIt\":0}],"
                    + "\"days\":[{\"status\":2,\"date\":\"2026-08-01\"},{\"status\":3,\"date\":\"2026-08-02\"}]}]}");
            // Both sign-in stubs are set before SignInActivity is built, so they are ready for
            // whatever the page requests as it opens. Reward day 3 is marked gotIt 1 and day 7
            // gotIt 0.
            hosts.api.answer("/v3/mission/award", "{\"award\":[]}");
            // Built from the recorded intent, so it gets whatever extras the welfare page put in.
            SignInActivity signPage = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
            AppRun.await("the month page", () -> AppRun.find(signPage, SignInFragment.class) != null
                    && AppRun.find(signPage, SignInFragment.class).getView() != null);
            ViewGroup rewards = AppRun.find(signPage, SignInFragment.class).getView().findViewById(R.id.reward_layout);
            // One child per reward day in the answer.
            assertEquals(2, rewards.getChildCount());
            // The second cell shows day 7 through the R.string.day format.
            assertEquals(signPage.getString(R.string.day, 7), ((TextView) rewards.getChildAt(1).findViewById(R.id.tv_day)).getText().toString());
            // Taps reward day 3, the one marked gotIt 1. The award call sends it as dayNum,
            // together with the month's constellation, Leo.
            AppRun.tap(rewards.getChildAt(0));
            ApiServer.Recorded award = AppRun.request(hosts, "/v3/mission/award");
            assertEquals("3", award.field("dayNum"));
            assertEquals("Leo", award.field("constellation"));
        }
    }

    /** On the sign-in calendar, a tap on today's day cell signs in for it (/api/v2/mission/signIn). */
    @Test
    public void tapOnTodaySignsIn() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The month has two days: 2026-08-01 with status 2, and 2026-08-02 with status 3. The
            // second one is tapped as today.
            hosts.api.answer("/v3/mission/getSignRecords", "{\"months\":[{\"currentMonth\":1,\"consEnglishName\":\"Leo\",\"consName\":\"Leo\","
                    + "\"rewardDays\":[{\"number\":3,\"icon\":\"\",\"gotIt\":0}],"
                    + "\"days\":[{\"status\":2,\"date\":\"2026-08-01\"},{\"status\":3,\"date\":\"2026-08-02\"}]}]}");
            hosts.api.answer("/api/v2/mission/signIn", "{\"signInCount\":2,\"resignInLeftCount\":1,\"rewardDays\":[]}");
            SignInActivity page = Robolectric.buildActivity(SignInActivity.class,
                    new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SignInActivity.class)).setup().get();
            AppRun.await("the month page", () -> AppRun.find(page, SignInFragment.class) != null
                    && AppRun.find(page, SignInFragment.class).getView() != null);
            RecyclerView days = AppRun.find(page, SignInFragment.class).getView().findViewById(R.id.month_view);
            // settle runs the main looper until the calendar has laid out both cells. Without
            // layout, findViewByPosition would return null.
            AppRun.settle("the calendar laid out", () -> days.isLaidOut() && days.getAdapter() != null && days.getAdapter().getItemCount() == 2);
            View today = days.getLayoutManager().findViewByPosition(1);
            // The failure message gives the calendar's height, to show why no cell was laid out.
            assertNotNull("today's cell isn't laid out: the calendar is " + days.getHeight() + " px high", today);
            AppRun.tap(today);
            ApiServer.Recorded sign = AppRun.request(hosts, "/api/v2/mission/signIn");
            // The sign-in posts the tapped day's date, its status 3 as type, and the month's
            // constellation.
            assertEquals("2026-08-02", sign.field("date"));
            assertEquals("3", sign.field("type"));
            assertEquals("Leo", sign.field("constellation"));
        }
    }

    /** A daily mission is given up by a long press and "delete" (/v3/mission/abandon) and leaves the list. */
    @Test
    public void givesUpADailyMission() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // One group gives one tab, holding missions 32 and 33, both open (status 1).
            hosts.api.answer("/v3/mission/home", "{\"isSigned\":1,\"selected\":0,\"missionGroups\":[{\"title\":\"Daily\",\"finish\":0,\"type\":2,"
                    + "\"missions\":[{\"id\":\"32\",\"desc\":\"Send a gift\",\"status\":1},{\"id\":\"33\",\"desc\":\"Play once\",\"status\":1}]}]}");
            hosts.api.answer("/v3/mission/abandon", "{}");
            WelfareServiceActivity page = Robolectric.buildActivity(WelfareServiceActivity.class).setup().get();
            ViewPager pager = page.findViewById(R.id.viewpager);
            AppRun.await("the mission tab", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
            Fragment daily = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
            AppRun.await("the daily missions", () -> daily.getView() != null);
            RecyclerView list = daily.getView().findViewById(R.id.list_mission);

            // A long press on row 1, mission 33, opens a platform AlertDialog, which
            // ShadowAlertDialog reports as the latest one.
            AppRun.row(list, 1).performLongClick();
            android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull("no delete menu", menu);
            // Item 0 is the delete entry.
            shadowOf(menu).clickOnItem(0);
            AppRun.await("the mission given up", () -> !hosts.api.requests("/v3/mission/abandon").isEmpty());
            assertEquals("33", hosts.api.lastRequest("/v3/mission/abandon").field("missionId"));
            // The abandoned mission's row goes, leaving one.
            AppRun.await("the mission leaves the list", () -> list.getAdapter().getItemCount() == 1);
        }
    }
}
