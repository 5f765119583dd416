/*
 * Covers the star board three ways: today's board filled in a plain activity, the same board
 * emptied while the list scrolls, and the History tab reached through the rank screen. Answers are
 * set on the hosts before each screen is built. The last request to each path is read back to
 * check its fields. starBoard finds the star page among the rank fragment's direct children.
 */
package com.zalvotec.who.rank.fragment.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.Choreographer;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.rank.RankActivity;
import com.zalvotec.who.rank.fragment.RankFragment;
import com.zalvotec.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.Hosts;

/** The star leaderboard of today, refreshed, loads /v3/billboard/realtime and shows the ranked people; its History tab the past kings by month. */
@RunWith(AppTestRunner.class)
public class StarTodayFragmentTest {

    @Test
    public void refreshShowsTodaysStarRanking() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/billboard/realtime", "{\"result\":["
                    + "{\"uid\":\"1\",\"username\":\"Alice\",\"count\":900},"
                    + "{\"uid\":\"2\",\"username\":\"Bob\",\"count\":500},"
                    + "{\"uid\":\"3\",\"username\":\"Carol\",\"count\":300},"
                    + "{\"uid\":\"4\",\"username\":\"Dave\",\"count\":120}]}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            StarTodayFragment rank = StarTodayFragment.newInstance();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rank).commitNow();

            RefreshRecyclerView list = rank.requireView().findViewById(R.id.recycler_view);
            list.getRefreshFrame().autoRefresh();
            // The top three are expected with each count shown before its name.
            AppRun.await("the top three", () -> AppRun.texts(list).contains("900|Alice|500|Bob|300|Carol|"));
            list.getRecyclerView().scrollToPosition(1); // the user scrolls down past the top three
            // The fourth person is expected with the rank written in two digits, 04, and the count
            // 120.
            AppRun.await("the fourth, ranked 04 with 120", () -> {
                String shown = AppRun.texts(list);
                return shown.contains("Dave|") && shown.contains("04|") && shown.contains("120|");
            });
            // Logging in as 1001 is expected to send ticket-1001 with the board request.
            assertEquals("ticket-1001", hosts.api.lastRequest("/v3/billboard/realtime").field("ticket"));
        }
    }

    @Test
    public void refreshWithNoOneDropsTheEarlierRows() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            StringBuilder people = new StringBuilder();
            for (int i = 1; i <= 6; i++) {
                // Builds six people, P1 to P6, with counts of 100 minus i, so P1 has 99 and P6 has
                // 94. A comma goes before every entry after the first.
                people.append(i > 1 ? "," : "").append("{\"uid\":\"" + i + "\",\"username\":\"P" + i + "\",\"count\":" + (100 - i) + "}");
            }
            hosts.api.answer("/v3/billboard/realtime", "{\"result\":[" + people + "]}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            StarTodayFragment rank = StarTodayFragment.newInstance();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rank).commitNow();

            RefreshRecyclerView list = rank.requireView().findViewById(R.id.recycler_view);
            list.getRefreshFrame().autoRefresh();
            AppRun.await("the board", () -> AppRun.texts(list).contains("99|P1|"));
            hosts.api.answer("/v3/billboard/realtime", "{\"result\":[]}");
            Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) { // the user scrolls on in the frame the empty answer lands
                    // Reposts itself each frame while rows remain, and scrolls 300 pixels in the
                    // first frame the adapter is empty.
                    if (list.getRecyclerView().getAdapter().getItemCount() > 0) {
                        Choreographer.getInstance().postFrameCallback(this);
                    } else {
                        list.getRecyclerView().scrollBy(0, 300);
                    }
                }
            });
            list.getRefreshFrame().autoRefresh();
            AppRun.await("the empty tip", () -> AppRun.texts(rank.requireView()).contains("No one on the list yet|"));
            // The empty tip is looked for in the whole fragment view, while the old row is checked
            // only within the list.
            assertFalse(AppRun.texts(list), AppRun.texts(list).contains("P1|"));
        }
    }

    @Test
    public void historyTabShowsThePastKingsByMonth() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/billboard/history", "{\"hasMore\":0,\"result\":["
                    + "{\"id\":\"12\",\"uid\":\"1\",\"username\":\"Alice\",\"statDate\":\"2025-03-09\"},"
                    + "{\"id\":\"11\",\"uid\":\"2\",\"username\":\"Bob\",\"statDate\":\"2025-02-28\"}]}");
            RankActivity screen = Robolectric.buildActivity(RankActivity.class).setup().get();
            RankFragment board = AppRun.find(screen, RankFragment.class);
            // starBoard may find the page before its view exists, so the wait checks both before
            // requireView runs.
            AppRun.await("the star board", () -> starBoard(board) != null && starBoard(board).getView() != null);
            View star = starBoard(board).requireView();
            AppRun.tap(star.findViewById(R.id.history_sort));
            // Each king is expected with the month part of its statDate shown on its own and the
            // day part right before the name.
            AppRun.await("the kings under their months", () -> AppRun.texts(star).contains("03|")
                    && AppRun.texts(star).contains("09|Alice|") && AppRun.texts(star).contains("02|") && AppRun.texts(star).contains("28|Bob|"));
            // The first History load is expected to ask from minId 0.
            assertEquals("0", hosts.api.lastRequest("/v3/billboard/history").field("minId"));
        }
    }

    /**
     * Searches only the rank fragment's direct children and returns the first StarRankFragment,
     * with or without a view, or null if there is none.
     */
    private static Fragment starBoard(RankFragment board) {
        for (Fragment page : board.getChildFragmentManager().getFragments()) {
            if (page instanceof StarRankFragment) {
                return page;
            }
        }
        return null;
    }
}
