/*
 * Drives today's relation leaderboard two ways: through the rank screen, by tapping the relation
 * tab and then the realtime switch, and on its own in a plain activity. Both tests answer
 * /v3/billboard/relation/today with fixed pairs, pull to refresh and wait for the texts. The
 * second test then answers an empty list and pulls again. page searches the fragment tree for the
 * wanted page.
 */
package com.zalvotec.who.rank.fragment.relation;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.rank.RankActivity;
import com.zalvotec.who.rank.fragment.RankFragment;
import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.Hosts;

/** The relation leaderboard of today, opened from the rank screen's relation tab and refreshed, loads /v3/billboard/relation/today and shows each pair with its words. */
@RunWith(AppTestRunner.class)
public class RelationTodayFragmentTest {

    @Test
    public void refreshShowsTodaysPairs() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/billboard/relation/today", "{\"result\":["
                    + "{\"userInfo\":{\"uid\":\"1\",\"username\":\"Alice\"},\"relationUserInfo\":{\"uid\":\"2\",\"username\":\"Bob\"},"
                    + "\"count\":\"980\",\"countName\":\"Intimacy\",\"relationName\":\"Besties\",\"relationDesc\":\"since May\"},"
                    + "{\"userInfo\":{\"uid\":\"3\",\"username\":\"Carol\"},\"relationUserInfo\":{\"uid\":\"4\",\"username\":\"Dave\"},"
                    + "\"count\":\"760\",\"countName\":\"Intimacy\",\"relationName\":\"Partners\",\"relationDesc\":\"since June\"}]}");
            RankActivity screen = Robolectric.buildActivity(RankActivity.class).setup().get();
            RankFragment board = AppRun.find(screen, RankFragment.class);
            // The fragment's view is only ready after the screen has settled, so the tab layout is
            // read once the wait passes.
            AppRun.await("the rank tabs", () -> board.getView() != null);
            SlidingTabLayout2 tabs = board.requireView().findViewById(R.id.sliding_tab_layout);
            // Index 2 is the third tab, and the relation board is only looked for after the tap,
            // once its view exists.
            AppRun.tap(tabs.getTitleView(2));
            AppRun.await("the relation board", () -> page(board, RelationRankFragment.class) != null);
            // Tapping realtime_sort on the relation board is expected to bring the today page into
            // view.
            AppRun.tap(page(board, RelationRankFragment.class).requireView().findViewById(R.id.realtime_sort));
            AppRun.await("today's relation board", () -> page(board, RelationTodayFragment.class) != null);
            View today = page(board, RelationTodayFragment.class).requireView();

            ((RefreshRecyclerView) today.findViewById(R.id.recycler_view)).getRefreshFrame().autoRefresh();
            // Each expected string needs one pair's two names, count label, count, relation name
            // and description in this order.
            AppRun.await("the pairs and their words", () -> AppRun.texts(today).contains("Alice|Bob|Intimacy|980|Besties|since May|")
                    && AppRun.texts(today).contains("Carol|Dave|Intimacy|760|Partners|since June|"));
        }
    }

    @Test
    public void emptyReloadClearsTheShownPairs() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/billboard/relation/today", "{\"result\":["
                    + "{\"userInfo\":{\"uid\":\"1\",\"username\":\"Alice\"},\"relationUserInfo\":{\"uid\":\"2\",\"username\":\"Bob\"},"
                    + "\"count\":\"980\",\"countName\":\"Intimacy\",\"relationName\":\"Besties\",\"relationDesc\":\"since May\"}]}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            RelationTodayFragment today = new RelationTodayFragment();
            // commitNow attaches the fragment at once, so requireView on the next line already has
            // a view to return.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, today).commitNow();
            RefreshRecyclerView list = today.requireView().findViewById(R.id.recycler_view);
            list.getRefreshFrame().autoRefresh();
            AppRun.await("the pair", () -> AppRun.texts(list).contains("Alice|Bob|"));

            // The test relies on this answer taking the place of the first one for the same path.
            hosts.api.answer("/v3/billboard/relation/today", "{\"result\":[]}");
            list.getRefreshFrame().autoRefresh(); // the next pull finds no pairs
            AppRun.await("the old pair gone and the empty tip", () -> !AppRun.texts(list).contains("Alice|")
                    && AppRun.texts(today.requireView()).contains("No one on the list yet|"));
        }
    }

    /**
     * Walks the child fragments depth first and returns the first one of the given type that has a
     * view. It descends only into children that are added, and it returns null when nothing
     * matches.
     */
    private static Fragment page(Fragment host, Class<? extends Fragment> type) {
        for (Fragment child : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child) && child.getView() != null) {
                return child;
            }
            Fragment found = child.isAdded() ? page(child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
