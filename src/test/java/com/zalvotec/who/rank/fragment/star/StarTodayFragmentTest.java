package com.zalvotec.who.rank.fragment.star;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.Hosts;

/** H4: the star leaderboard of today, refreshed, loads /v3/billboard/realtime and shows the ranked people. */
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
            AppRun.await("the top three", () -> AppRun.texts(list).contains("900|Alice|500|Bob|300|Carol|"));
            list.getRecyclerView().scrollToPosition(1); // the user scrolls down past the top three
            AppRun.await("the fourth, ranked 04 with 120", () -> {
                String shown = AppRun.texts(list);
                return shown.contains("Dave|") && shown.contains("04|") && shown.contains("120|");
            });
            assertEquals("ticket-1001", hosts.api.lastRequest("/v3/billboard/realtime").field("ticket"));
        }
    }
}
