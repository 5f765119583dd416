/*
 * Opens the tag list screen against stubbed tab and recommended-tag endpoints, scrolls the
 * recommended list to its end and then refreshes it. It passes once the recommended-tags endpoint
 * has been requested exactly twice. The first request comes from opening the screen and the second
 * from the pull, so that count is the whole check. The config runs on a screen 2000dp tall.
 */
package com.zalvotec.who.feed.fragment;

import android.content.Intent;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.activity.FeedTagListActivity;
import com.zalvotec.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** The recommended tags tab: the user scrolls to the end of the list, then pulls it down, which loads it again. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class TagFragmentTest {

    @Test
    public void aPullAfterScrollingToTheEndLoadsTheRecommendedTagsAgain() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/feed/tag/getTabList", "{\"tabList\":[{\"tagId\":\"2\",\"tabName\":\"Recommended\"}]}");
            StringBuilder tags = new StringBuilder();
            // Builds forty tags as comma-separated JSON objects, with no comma before the first so
            // the array stays valid; for example, i=1 adds the object with id "1" and i=2 first
            // appends a comma.
            for (int i = 1; i <= 40; i++) {
                tags.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"name\":\"Tag").append(i).append("\"}");
            }
            hosts.api.answer("/v3/feed/tag/getRecommendTags", "{\"tags\":[" + tags + "]}");
            FeedTagListActivity screen = Robolectric.buildActivity(FeedTagListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), FeedTagListActivity.class)).setup().get();
            AppRun.await("the tags", () -> screen.findViewById(R.id.recycler_view) != null
                    && ((RefreshRecyclerView) screen.findViewById(R.id.recycler_view)).getRecyclerView().getChildCount() > 0);
            RefreshRecyclerView list = screen.findViewById(R.id.recycler_view);

            // A scroll of 100000 pixels goes far beyond forty rows, so the list stops at its last
            // row.
            list.getRecyclerView().scrollBy(0, 100000); // to the end: the list has no more pages
            list.getRefreshFrame().autoRefresh(); // then the user pulls the list down
            // The wait is for exactly two requests, one from the first load and one from the pull;
            // if a third request came before the check, the condition would never match and the
            // wait would not succeed.
            AppRun.await("the tags loaded again", () -> hosts.api.requests("/v3/feed/tag/getRecommendTags").size() == 2);
        }
    }
}
