/*
 * Opens FeedDetailActivity the way a list does: IntentManager.createFeedDetailIntent is given a
 * FeedModel holding only id 77 and owner 2001. The detail then loads from the stubbed getFeed
 * answer. The first scenario reopens the collapsed input bar with raw touch events and sends a
 * comment. The second follows the hot comments' more link into FeedHotCommListActivity. Both take
 * the comment list's RecyclerView out of its RefreshRecyclerView wrapper and check the rows as
 * text.
 */
package com.zalvotec.who.feed.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.util.IntentManager;
import com.zalvotec.who.feed.widget.FeedLayout;
import com.zalvotec.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** A feed opened from a list loads its detail and comments; sending a comment posts it and lists it. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp") // room for the list above the skeleton input bar
public class FeedDetailActivityTest {

    @Test
    public void opensTheFeedAndPostsAComment() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The answer carries the message, the author and one existing comment, Bob's First!,
            // which appears below the feed.
            hosts.api.answer("/api/v2/feed/getFeed", "{\"id\":\"77\",\"uid\":\"2001\",\"feedType\":0,\"username\":\"Alice\","
                    + "\"message\":\"Look at my feed\",\"comments\":[{\"id\":\"5\",\"uid\":\"2002\",\"userName\":\"Bob\",\"content\":\"First!\"}]}");
            hosts.api.answer("/api/v2/feed/addComment", "{\"id\":\"6\"}");
            // Only id and uid are set. The rest comes from getFeed, which is asked for with feedId
            // 77.
            FeedModel tapped = new FeedModel();
            tapped.id = "77";
            tapped.uid = "2001";
            FeedDetailActivity activity = Robolectric.buildActivity(FeedDetailActivity.class,
                    IntentManager.createFeedDetailIntent(RuntimeEnvironment.getApplication(), tapped, 0)).setup().get();
            RecyclerView list = ((RefreshRecyclerView) activity.findViewById(R.id.feed_comment_rv)).getRecyclerView();
            // The message and the author must both be bound before the header is tapped.
            AppRun.await("the feed", () -> AppRun.texts(list).contains("Look at my feed|") && AppRun.texts(list).contains("Alice|"));
            AppRun.tap(feedHeader(list.getChildAt(0))); // a tap on the feed closes the input and fits the list above its bar
            list.scrollToPosition(1); // the user scrolls down to the comments
            AppRun.await("its comment", () -> AppRun.texts(list).contains("First!|"));
            assertEquals("77", hosts.api.lastRequest("/api/v2/feed/getFeed").field("feedId"));

            View bar = activity.findViewById(R.id.comment_layout);
            // the tap on the feed closed the input to its short bar: the user touches its field to open it again
            View field = bar.findViewById(R.id.fake_content_et);
            AppRun.tappable(field);
            // A down event and an up event at (5, 5), with the same timestamp, go through
            // dispatchTouchEvent. The field's touch handling runs as it would for a finger, not
            // only its click listener.
            long now = SystemClock.uptimeMillis();
            field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
            View send = bar.findViewById(R.id.send_btn);
            // settle runs the main looper until the send button is shown with a height, which
            // means the full input has opened.
            AppRun.settle("the open input", () -> send.isShown() && send.getHeight() > 0);
            ((EditText) bar.findViewById(R.id.content_et)).setText("Nice one");
            AppRun.tap(send);
            // The comment is posted with the feed id, the typed text and the feed owner's uid,
            // 2001.
            ApiServer.Recorded sent = hosts.api.awaitRequest("/api/v2/feed/addComment", 10000);
            assertEquals("77", sent.field("feedId"));
            assertEquals("Nice one", sent.field("content"));
            assertEquals("2001", sent.field("feedOwnerId"));
            AppRun.await("my comment in the list", () -> {
                // Each poll scrolls to the last item, where the new comment is expected, so its
                // row is bound before its text is read.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return AppRun.texts(list).contains("Nice one|");
            });
        }
    }

    /** A feed with more hot comments than it shows: "more" opens the hot comments' list, which shows them. */
    @Test
    public void opensTheMoreHotComments() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // moreHotComment 1 and one top hot comment, Carol's Hot take, give that comment's row
            // the more link tapped below.
            hosts.api.answer("/api/v2/feed/getFeed", "{\"id\":\"77\",\"uid\":\"2001\",\"feedType\":0,\"username\":\"Alice\","
                    + "\"message\":\"Look at my feed\",\"moreHotComment\":1,\"comments\":[{\"id\":\"5\",\"uid\":\"2002\",\"userName\":\"Bob\",\"content\":\"First!\"}],"
                    + "\"topHotComments\":[{\"id\":\"4\",\"uid\":\"2003\",\"userName\":\"Carol\",\"content\":\"Hot take\",\"heatFlag\":1}]}");
            // The hot list's answer repeats comment 4 with its author, time and like data.
            hosts.api.answer("/v3/feed/getHotCommentList", "{\"comments\":[{\"id\":\"4\",\"uid\":\"2003\",\"content\":\"Hot take\",\"owner_name\":\"Alice\","
                    + "\"replied_name\":\"\",\"userIcon\":\"\",\"userName\":\"Carol\",\"createTime\":\"2026-12-01 10:00:00\",\"likeCount\":3,\"likeFlag\":0,\"heatFlag\":1}]}");
            FeedModel tapped = new FeedModel();
            tapped.id = "77";
            tapped.uid = "2001";
            FeedDetailActivity activity = Robolectric.buildActivity(FeedDetailActivity.class,
                    IntentManager.createFeedDetailIntent(RuntimeEnvironment.getApplication(), tapped, 0)).setup().get();
            RecyclerView list = ((RefreshRecyclerView) activity.findViewById(R.id.feed_comment_rv)).getRecyclerView();
            // Scrolls below the feed header so the hot comment's row gets bound.
            list.scrollToPosition(1);
            AppRun.await("the hot comment", () -> AppRun.texts(list).contains("Hot take|"));
            // Taps the more link in each bound row that holds the hot comment; other rows are
            // skipped.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppRun.texts(list.getChildAt(i)).contains("Hot take|")) {
                    AppRun.tap(list.getChildAt(i).findViewById(R.id.m_feed_more_comm));
                }
            }
            // The next start, read within 5000 ms, is the hot comments' list. It is built by hand
            // from that intent.
            Intent more = AppRun.nextStarted(activity, 5000);
            assertEquals(FeedHotCommListActivity.class.getName(), more.getComponent().getClassName());
            FeedHotCommListActivity hot = Robolectric.buildActivity(FeedHotCommListActivity.class, more).setup().get();
            RecyclerView hotList = ((RefreshRecyclerView) hot.findViewById(R.id.m_feed_hot_comm_list)).getRecyclerView();
            // settle runs the main looper until both the comment text and its author are on
            // screen.
            AppRun.settle("the hot comments on screen", () -> AppRun.texts(hotList).contains("Hot take|") && AppRun.texts(hotList).contains("Carol|"));
        }
    }

    /**
     * Follows first children down from the given view until it reaches a FeedLayout or a view that
     * is not a ViewGroup. An empty ViewGroup yields null, because getChildAt(0) gives null and
     * null is not a ViewGroup.
     */
    private static View feedHeader(View view) {
        if (view instanceof FeedLayout || !(view instanceof ViewGroup)) {
            return view;
        }
        return feedHeader(((ViewGroup) view).getChildAt(0));
    }
}
