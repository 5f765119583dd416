/*
 * Shows yesterday's relation board in a plain activity and fills it from
 * /v3/billboard/relation/yesterday with one pair. It then answers an empty list and pulls again,
 * expecting the pair to vanish and the empty tip to show.
 */
package com.zalvotec.who.rank.fragment.relation;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.Hosts;

/** Yesterday's relation leaderboard, pulled again after it showed pairs, shows what /v3/billboard/relation/yesterday now gives. */
@RunWith(AppTestRunner.class)
public class RelationYesterdayFragmentTest {

    @Test
    public void emptyPullClearsThePairsAndShowsTheTip() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/billboard/relation/yesterday", "{\"result\":["
                    + "{\"userInfo\":{\"uid\":\"1\",\"username\":\"Alice\"},\"relationUserInfo\":{\"uid\":\"2\",\"username\":\"Bob\"},"
                    + "\"count\":\"980\",\"countName\":\"Intimacy\",\"relationName\":\"Besties\",\"relationDesc\":\"since May\"}]}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            RelationYesterdayFragment yesterday = new RelationYesterdayFragment();
            // commitNow attaches the fragment at once, so requireView right after it has a view.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, yesterday).commitNow();
            RefreshRecyclerView list = yesterday.requireView().findViewById(R.id.recycler_view);
            list.getRefreshFrame().autoRefresh();
            // Waiting for the pair first makes sure the second pull replaces rows that are shown
            // rather than an empty list.
            AppRun.await("the pair", () -> AppRun.texts(list).contains("Alice|"));

            hosts.api.answer("/v3/billboard/relation/yesterday", "{\"result\":[]}");
            list.getRefreshFrame().autoRefresh(); // the next pull finds no pairs
            // The old pair is checked within the list only, while the tip is looked for in the
            // whole fragment view.
            AppRun.await("the old pair gone and the empty tip", () -> !AppRun.texts(list).contains("Alice|")
                    && AppRun.texts(yesterday.requireView()).contains("No one on the list yet|"));
        }
    }
}
