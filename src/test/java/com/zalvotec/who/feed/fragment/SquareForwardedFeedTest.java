/*
 * Checks that a forwarded square post, a feed with feed_raw_type "16" that carries a rootFeed,
 * shows in its row's content slot as the root feed's author and message. The post's own message is
 * awaited in the whole list first, because the list fills asynchronously after autoRefresh.
 */
package com.zalvotec.who.feed.fragment;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.feed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.Hosts;

/** A forwarded post in the square shows the forwarded feed's content in its row. */
@RunWith(AppTestRunner.class)
public class SquareForwardedFeedTest {

    @Test
    public void forwardedPostShowsTheOriginalContent() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // rootFeedValid 1 marks the forwarded feed as still present, so its content is shown.
            hosts.api.answer("/v3/feed/square/getSquareFeeds", "{\"feeds\":[{\"id\":\"31\",\"uid\":\"2001\",\"feed_raw_type\":\"16\","
                    + "\"username\":\"Alice\",\"message\":\"Worth reading\",\"rootFeed\":{\"id\":\"30\",\"uid\":\"2002\",\"feed_type\":0,"
                    + "\"username\":\"Bob\",\"message\":\"Original words\",\"rootFeedValid\":1}}]}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            SquareFragment square = SquareFragment.newInstance(SquareFragment.LoadType.LATEST, 1);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();

            // The square loads only on a refresh; autoRefresh stands in for the user's pull.
            square.commonRv.getRefreshFrame().autoRefresh();
            RecyclerView list = square.commonRv.getRecyclerView();
            AppRun.await("the forwarded post", () -> AppRun.texts(list).contains("Worth reading|"));
            // the row's content slot holds the forwarded feed, by its author
            assertTrue(AppRun.texts(list.findViewById(R.id.feedRootContent)).contains("@Bob: Original words|"));
        }
    }
}
