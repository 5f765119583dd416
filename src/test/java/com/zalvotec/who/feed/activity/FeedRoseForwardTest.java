/*
 * Works the rose and share buttons of FeedDetailActivity against stubbed feed endpoints. The first
 * scenario sends a rose, opens the share sheet and picks its only platform, then drives the
 * started PostFeedActivity to post a forward. The other two use openFeed to load feed 77 and check
 * how the rose count reacts when the server accepts or refuses the first rose. Requests are
 * checked through the stub server's recorded fields, waiting up to 10000 ms for each.
 */
package com.zalvotec.who.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.support.share.fragment.ShareDialogFragment;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.util.IntentManager;
import com.zalvotec.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** On a feed the user sends a rose, then shares it to their circle: the forward screen posts the forward. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class FeedRoseForwardTest {

    @Test
    public void sendsARoseAndForwardsTheFeed() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/api/v2/feed/getFeed", "{\"id\":\"77\",\"uid\":\"2001\",\"feedType\":0,\"username\":\"Alice\","
                    + "\"message\":\"Look at my feed\"}");
            hosts.api.answer("/api/v2/feed/sendRose", "{}");
            // One share target with shareToType 6 gives the sheet's grid a single cell, the circle
            // platform tapped below.
            hosts.api.answer("/v3/share/getShareFeedList", "{\"shareInfo\":[{\"shareToType\":6}]}");
            hosts.api.answer("/api/v2/feed/forwardFeed", "{}");
            FeedModel tapped = new FeedModel();
            tapped.id = "77";
            tapped.uid = "2001";
            FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                    IntentManager.createFeedDetailIntent(RuntimeEnvironment.getApplication(), tapped, 0)).setup().get();
            RecyclerView list = ((RefreshRecyclerView) detail.findViewById(R.id.feed_comment_rv)).getRecyclerView();
            AppRun.await("the feed", () -> AppRun.texts(list).contains("Look at my feed|"));

            // One tap sends one rose, so the request carries roseCount 1 along with the feed id
            // and the owner.
            AppRun.tap(detail.findViewById(R.id.like_layout)); // the rose
            ApiServer.Recorded rose = hosts.api.awaitRequest("/api/v2/feed/sendRose", 10000);
            assertEquals("77", rose.field("feedId"));
            assertEquals("1", rose.field("roseCount"));
            assertEquals("2001", rose.field("feedOwnerId"));

            AppRun.tap(detail.findViewById(R.id.share_layout));
            // The share button first asks which platforms the feed can go to, naming the feed.
            assertEquals("77", hosts.api.awaitRequest("/v3/share/getShareFeedList", 10000).field("feedId"));
            // The sheet is added under the tag feed share, and its grid lives in the fragment's
            // Dialog.
            AppRun.await("the share sheet", () -> detail.getSupportFragmentManager().findFragmentByTag("feed share") != null);
            ShareDialogFragment sheet = (ShareDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("feed share");
            RecyclerView grid = sheet.getDialog().findViewById(R.id.share_grid_view);
            // Waits until the grid has bound its single cell.
            AppRun.await("the circle platform", () -> grid.getChildCount() == 1);
            grid.getChildAt(0).performClick();

            // Picking the platform starts PostFeedActivity, read here as the next started intent
            // and built by hand.
            Intent forward = AppRun.nextStarted(detail, 10000);
            assertNotNull("the forward screen", forward);
            assertEquals(PostFeedActivity.class.getName(), forward.getComponent().getClassName());
            PostFeedActivity post = Robolectric.buildActivity(PostFeedActivity.class, forward).setup().get();
            // Waits until the publish button is present in the forward page's layout.
            AppRun.await("the forward page", () -> post.findViewById(R.id.publish) != null);
            ((EditText) post.findViewById(R.id.forward_content)).setText("Worth reading");
            View publish = post.findViewById(R.id.publish);
            AppRun.tap(publish);

            // The forward is posted with the feed id, the typed text as message, and the owner
            // 2001.
            ApiServer.Recorded sent = hosts.api.awaitRequest("/api/v2/feed/forwardFeed", 10000);
            assertEquals("77", sent.field("feedId"));
            assertEquals("Worth reading", sent.field("message"));
            assertEquals("2001", sent.field("feedOwnerId"));
            // The forward page finishes after the post.
            AppRun.await("the forward page closes", post::isFinishing);
        }
    }

    /** The first rose on a feed nobody has sent one to: the server takes it, the count shows 1 and the senders show me. */
    @Test
    public void theFirstRoseOfAFeedIsCounted() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/api/v2/feed/sendRose", "{}");
            // openFeed is called after the sendRose stub is set, so the answer is ready when the
            // tap sends the rose.
            FeedDetailActivity detail = openFeed(hosts);
            AppRun.tap(detail.findViewById(R.id.like_layout));
            hosts.api.awaitRequest("/api/v2/feed/sendRose", 10000);
            // The senders' list sits inside the feed_detail_flow view, so it is looked up through
            // that view.
            RecyclerView senders = detail.findViewById(R.id.feed_detail_flow).findViewById(R.id.send_rose_av_container);
            AppRun.await("me among the rose senders", () -> senders.getAdapter().getItemCount() == 1);
            // The feed answer lists no roses, so one accepted rose makes the count read 1.
            assertEquals("1", ((TextView) detail.findViewById(R.id.like_count_tv)).getText().toString());
        }
    }

    /** A rose the server refuses is taken back from the count. */
    @Test
    public void aRefusedRoseIsTakenBack() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The rose call answers with error code 20001 and a message.
            hosts.api.fail("/api/v2/feed/sendRose", 20001, "Not enough roses");
            FeedDetailActivity detail = openFeed(hosts);
            View count = detail.findViewById(R.id.like_count_tv);
            AppRun.tap(detail.findViewById(R.id.like_layout));
            hosts.api.awaitRequest("/api/v2/feed/sendRose", 10000);
            // Taking the refused rose back hides the count view.
            AppRun.await("the rose taken back", () -> count.getVisibility() == View.GONE);
        }
    }

    /**
     * Stubs getFeed with feed 77 by Alice, opens the detail for it and waits for the message to
     * show. Callers stub sendRose before this, so the rose tap finds an answer.
     */
    private static FeedDetailActivity openFeed(Hosts hosts) throws Exception {
        hosts.api.answer("/api/v2/feed/getFeed", "{\"id\":\"77\",\"uid\":\"2001\",\"feedType\":0,\"username\":\"Alice\","
                + "\"message\":\"Look at my feed\"}");
        FeedModel tapped = new FeedModel();
        tapped.id = "77";
        tapped.uid = "2001";
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                IntentManager.createFeedDetailIntent(RuntimeEnvironment.getApplication(), tapped, 0)).setup().get();
        RecyclerView list = ((RefreshRecyclerView) detail.findViewById(R.id.feed_comment_rv)).getRecyclerView();
        AppRun.await("the feed", () -> AppRun.texts(list).contains("Look at my feed|"));
        return detail;
    }
}
