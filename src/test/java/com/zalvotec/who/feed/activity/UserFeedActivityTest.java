/*
 * Checks a friend's timeline screen under Robolectric with scripted answers. Opening it with the
 * user's id, name and friend flag, then pulling to refresh, loads one feed, and the request is
 * checked for the target user and first-page id. The first test follows the photo wall action into
 * the album screen and waits for its two photos. The second likes the feed, waits for the count to
 * show 1 and taps again to send the unlike request.
 */
package com.zalvotec.who.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.AlbumActivity;
import com.zalvotec.who.feed.R;
import com.zalvotec.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** A friend's timeline (/feed/timeLine) lists their feeds; its photo wall action opens the album (/album/enter) with their photos. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class UserFeedActivityTest {

    @Test
    public void showsTheTimelineAndOpensTheAlbum() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/api/v2/feed/getUserFeeds", "{\"feeds\":["
                    + "{\"id\":\"31\",\"uid\":\"2001\",\"feedType\":0,\"username\":\"Alice\",\"message\":\"My timeline post\"}]}");
            hosts.api.answer("/v3/feed/getAlbum", "{\"album\":[{\"id\":5,\"iconImg\":\"http://127.0.0.1:1/a.jpg\"},"
                    + "{\"id\":4,\"iconImg\":\"http://127.0.0.1:1/b.jpg\"}]}");
            // The screen takes its target user from these extras; user_id is what getUserFeeds and
            // getAlbum later send.
            Intent open = new Intent(RuntimeEnvironment.getApplication(), UserFeedActivity.class)
                    .putExtra("user_id", "2001").putExtra("user_name", "Alice").putExtra("is_friend", 1);
            UserFeedActivity timeline = Robolectric.buildActivity(UserFeedActivity.class, open).setup().get();

            // The list is looked up only after it exists, since setup alone may not have attached
            // it.
            AppRun.await("the timeline list", () -> timeline.findViewById(R.id.recycler_view) != null);
            RefreshRecyclerView list = timeline.findViewById(R.id.recycler_view);
            list.getRefreshFrame().autoRefresh(); // the user pulls the timeline down
            AppRun.await("the timeline", () -> AppRun.texts(list.getRecyclerView()).contains("My timeline post|"));
            ApiServer.Recorded asked = hosts.api.lastRequest("/api/v2/feed/getUserFeeds");
            // targetUid is the user_id extra, and minId 0 asks for the first page.
            assertEquals("2001", asked.field("targetUid"));
            assertEquals("0", asked.field("minId"));

            AppRun.tap(timeline.findViewById(R.id.wb_right_action)); // the photo wall
            Intent next = AppRun.nextStarted(timeline, 10000);
            assertNotNull("the album screen", next);
            // The album is built from the recorded intent because Robolectric does not launch
            // started activities.
            AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, next).setup().get();
            ApiServer.Recorded photos = hosts.api.awaitRequest("/v3/feed/getAlbum", 10000);
            // destUid is the viewed user 2001, while uid is the logged-in user 1001.
            assertEquals("2001", photos.field("destUid"));
            assertEquals("1001", photos.field("uid"));
            RecyclerView grid = album.findViewById(com.zalvotec.who.R.id.recycler_view);
            // Two items match the two entries in the getAlbum answer.
            AppRun.await("the photos", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        }
    }

    @Test
    public void aLikeShowsItsCountAndASecondTapUnlikes() throws Exception {
        // Like and unlike are both answered with empty JSON, so only the request paths and the
        // shown count matter.
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/api/v2/feed/getUserFeeds", "{\"feeds\":["
                    + "{\"id\":\"31\",\"uid\":\"2001\",\"feedType\":0,\"username\":\"Alice\",\"message\":\"My timeline post\"}]}");
            hosts.api.answer("/v3/feed/upvoteFeed", "{}");
            hosts.api.answer("/v3/feed/cancelUpvoteFeed", "{}");
            Intent open = new Intent(RuntimeEnvironment.getApplication(), UserFeedActivity.class)
                    .putExtra("user_id", "2001").putExtra("user_name", "Alice").putExtra("is_friend", 1);
            UserFeedActivity timeline = Robolectric.buildActivity(UserFeedActivity.class, open).setup().get();
            AppRun.await("the timeline list", () -> timeline.findViewById(R.id.recycler_view) != null);
            RefreshRecyclerView list = timeline.findViewById(R.id.recycler_view);
            list.getRefreshFrame().autoRefresh();
            AppRun.await("the timeline", () -> AppRun.texts(list.getRecyclerView()).contains("My timeline post|"));

            AppRun.tap(list.findViewById(R.id.like_heart_layout)); // the user likes the feed
            // The feed answer carries no like count, so the 1 shown comes from the tap.
            AppRun.await("the like count", () -> "1".equals(((TextView) list.findViewById(R.id.like_heart_count_tv)).getText().toString()));
            AppRun.tap(list.findViewById(R.id.like_heart_layout)); // and taps again
            // The second tap must call cancelUpvoteFeed rather than send another like.
            assertNotNull("the unlike request", hosts.api.awaitRequest("/v3/feed/cancelUpvoteFeed", 10000));
        }
    }
}
