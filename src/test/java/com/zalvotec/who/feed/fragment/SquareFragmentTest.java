/*
 * Tests the square page: pulling to refresh fetches the square feeds and shows authors and
 * messages, a recommend feed (feed_type 4) fetches and shows nearby users, and a rose sent from a
 * row is tagged as from the square. Each test stubs the API answers before the fragment is created
 * and waits on AppRun.texts, since loading and binding are asynchronous.
 */
package com.zalvotec.who.feed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.feed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.Hosts;

/** The feed tab's square page, pulled to refresh, loads the square feeds from the API and shows them on screen. */
@RunWith(AppTestRunner.class)
public class SquareFragmentTest {

    @Test
    public void pullToRefreshShowsTheSquareFeeds() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // ExploreFragment builds its child pages from this stored tabs config; the Square
            // entry makes it add a SquareFragment.
            AppInfoSPManager.getInstance().setSpecialConfig("{\"tabsConfig\":[{\"name\":\"Square\",\"position\":2}]}"); // the remote config's tabs
            hosts.api.answer("/v3/feed/square/getSquareFeeds", "{\"feeds\":["
                    + "{\"id\":\"11\",\"uid\":\"2001\",\"feedType\":0,\"username\":\"Alice\",\"message\":\"Hello square\"},"
                    + "{\"id\":\"12\",\"uid\":\"2002\",\"feedType\":0,\"username\":\"Bob\",\"message\":\"Second post\"}]}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            ExploreFragment tab = new ExploreFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            // The child pages are added asynchronously, so the test waits for at least one before
            // taking the first.
            AppRun.await("the square page", () -> !tab.getChildFragmentManager().getFragments().isEmpty());
            // With only the Square tab configured, the first child is the square page.
            SquareFragment square = (SquareFragment) tab.getChildFragmentManager().getFragments().get(0);

            square.commonRv.getRefreshFrame().autoRefresh();
            RecyclerView list = square.commonRv.getRecyclerView();
            AppRun.await("the first feed on screen", () -> AppRun.texts(list).contains("Hello square|"));
            assertTrue(AppRun.texts(list).contains("Alice|"));
            // The second row may not be bound until it is scrolled into view, so its texts are
            // awaited after the scroll.
            list.scrollToPosition(1); // the user scrolls down to the next feed
            AppRun.await("the second feed", () -> AppRun.texts(list).contains("Second post|") && AppRun.texts(list).contains("Bob|"));
            // lastId "0" shows that the pull-to-refresh asked for the first page, not one after a
            // seen feed.
            assertEquals("0", hosts.api.lastRequest("/v3/feed/square/getSquareFeeds").field("lastId"));
        }
    }

    @Test
    public void aRecommendFeedShowsTheNearbyUsersItFetches() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The nearby users answer is what the recommend card fetches; Dana shows only through
            // this second request.
            hosts.api.answer("/v3/lbs/getNearUserSimple", "{\"lbs\":[{\"uid\":\"3001\",\"userName\":\"Dana\"}]}");
            hosts.api.answer("/v3/feed/square/getSquareFeeds", "{\"feeds\":[{\"id\":\"13\",\"uid\":\"2001\",\"feed_type\":4,\"username\":\"Alice\"}]}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            SquareFragment square = SquareFragment.newInstance(SquareFragment.LoadType.LATEST, 1);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();
            square.commonRv.getRefreshFrame().autoRefresh();
            RecyclerView list = square.commonRv.getRecyclerView();
            // The square answer has no Dana, so her name in the list proves the card made its own
            // request.
            AppRun.await("the fetched nearby user in the feed", () -> AppRun.texts(list).contains("Dana|"));
        }
    }

    /** A rose sent on a feed of the square list is sent as from the square. */
    @Test
    public void aRoseFromTheListIsSentAsFromTheSquare() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/feed/square/getSquareFeeds", "{\"feeds\":["
                    + "{\"id\":\"11\",\"uid\":\"2001\",\"feedType\":0,\"username\":\"Alice\",\"message\":\"Hello square\"}]}");
            hosts.api.answer("/api/v2/feed/sendRose", "{}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            SquareFragment square = SquareFragment.newInstance(SquareFragment.LoadType.LATEST, 1);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();
            square.commonRv.getRefreshFrame().autoRefresh();
            RecyclerView list = square.commonRv.getRecyclerView();
            AppRun.await("the feed", () -> AppRun.texts(list).contains("Hello square|"));
            // The rose button is the row's like_layout; the first such view in the list belongs to
            // the single feed.
            AppRun.tap(list.findViewById(R.id.like_layout)); // the rose
            // awaitRequest waits up to 10000 ms for the send; the reason field must say "square".
            assertEquals("square", hosts.api.awaitRequest("/api/v2/feed/sendRose", 10000).field("reason"));
        }
    }
}
