/*
 * Drives the feed detail screen under Robolectric against scripted API and chat hosts to check
 * sharing a feed with a friend. The first test logs in, stores one friend locally, connects chat
 * and opens feed 78. It then taps share, picks the single friend platform, follows the started
 * intent into the friend picker and taps Bob on its friends tab. Finally it confirms the send
 * dialog and reads the card published over chat. The second test only checks that a video feed
 * reaches the picker. Every step waits with AppRun.await because loading, dialogs and routing
 * finish asynchronously.
 */
package com.zalvotec.who.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.db.service.SessionService;
import com.zalvotec.sdk.support.share.fragment.ShareDialogFragment;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.util.IntentManager;
import com.zalvotec.who.friend.activity.FeedShareFriendsActivity;
import com.zalvotec.widget.RefreshRecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** On a feed the user shares it to a friend: the share sheet's friend platform opens the picker, the card goes to the friend over chat. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class FeedShareFriendsTest {

    @Test
    public void sharesTheFeedToAFriend() throws Exception {
        // Hosts is closed by the try block when the test ends, whether the test passes or throws.
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/friend/friendRemark/isSync", "{\"isSync\":0}");
            // The friend list holds a single friend, uid 2002 named Bob, and hasMore 0, so one
            // page loads every friend the picker later shows.
            hosts.api.answer("/v3/friend/getFriendListByPage", "{\"hasMore\":0,\"friendList\":{"
                    + "\"2002\":{\"uid\":\"2002\",\"username\":\"Bob\",\"iconImg\":\"http://127.0.0.1/b.png\",\"memberLevel\":0}}}");
            AppRun.login("1001", "Me");
            // getFriend reads the local database, so it must be initialised before the wait on the
            // friend can succeed.
            DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
            AppRun.await("the friends stored", () -> FriendService.getInstance().getFriend("2002") != null);
            // Chat is connected before the feed opens because the send at the end publishes the
            // card through hosts.mqtt.
            AppRun.connectChat(hosts);
            hosts.api.answer("/api/v2/feed/getFeed", "{\"id\":\"78\",\"uid\":\"2001\",\"feedType\":0,\"username\":\"Alice\","
                    + "\"message\":\"Look at my feed\"}");
            // The share list has exactly one entry, shareToType 11, which is why the sheet's grid
            // is later expected to hold exactly one child.
            hosts.api.answer("/v3/share/getShareFeedList", "{\"shareInfo\":[{\"shareToType\":11}]}");
            // Only id and uid are set; the detail intent carries them and the message shown comes
            // from the getFeed answer.
            FeedModel tapped = new FeedModel();
            tapped.id = "78";
            tapped.uid = "2001";
            FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                    IntentManager.createFeedDetailIntent(RuntimeEnvironment.getApplication(), tapped, 0)).setup().get();
            RecyclerView list = ((RefreshRecyclerView) detail.findViewById(R.id.feed_comment_rv)).getRecyclerView();
            AppRun.await("the feed", () -> AppRun.texts(list).contains("Look at my feed|"));

            AppRun.tap(detail.findViewById(R.id.share_layout));
            // The sheet is found by its fragment tag; the wait only proves it exists, so the next
            // line fetches it again to use it.
            AppRun.await("the share sheet", () -> detail.getSupportFragmentManager().findFragmentByTag("feed share") != null);
            ShareDialogFragment sheet = (ShareDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("feed share");
            RecyclerView grid = sheet.getDialog().findViewById(R.id.share_grid_view);
            // One child matches the one share entry scripted above; clicking it before the grid
            // fills would click nothing.
            AppRun.await("the friend platform", () -> grid.getChildCount() == 1);
            grid.getChildAt(0).performClick();

            // Robolectric records started activities without launching them, so the test takes the
            // next started intent within the 10000 limit and builds the picker from it itself.
            Intent pick = AppRun.nextStarted(detail, 10000);
            assertNotNull("the friend picker", pick);
            assertEquals(FeedShareFriendsActivity.class.getName(), pick.getComponent().getClassName());
            FeedShareFriendsActivity picker = Robolectric.buildActivity(FeedShareFriendsActivity.class, pick).setup().get();
            ((ViewPager2) picker.findViewById(com.zalvotec.who.friend.R.id.viewpager_content)).setCurrentItem(1, false); // the friends tab
            // ViewPager2's FragmentStateAdapter tags its fragments "f" plus the item id, so the
            // friends tab at position 1 is "f1"; both the fragment and its view must exist before
            // the list can be looked up.
            AppRun.await("the friends tab", () -> picker.getSupportFragmentManager().findFragmentByTag("f1") != null
                    && picker.getSupportFragmentManager().findFragmentByTag("f1").getView() != null);
            // requireView cannot throw here because the wait above already saw a non-null view.
            ListView friends = picker.getSupportFragmentManager().findFragmentByTag("f1").requireView()
                    .findViewById(com.zalvotec.who.friend.R.id.list_view);
            AppRun.await("Bob on the friends tab", () -> friendRow(friends, "Bob|") != null);
            friendRow(friends, "Bob|").findViewById(com.zalvotec.who.friend.R.id.item_layout).performClick(); // a row the test makes from the adapter, like AppRun.row

            // sendDialog stays null until both the fragment and its Dialog exist, so the wait
            // covers the dialog being shown, not only added.
            AppRun.await("the send dialog", () -> sendDialog(picker) != null);
            // The decor view spans the whole dialog, so its texts include both the friend's name
            // and the feed's message.
            View dialog = sendDialog(picker).getDialog().getWindow().getDecorView();
            assertTrue(AppRun.texts(dialog).contains("Bob|"));
            assertTrue(AppRun.texts(dialog).contains("Look at my feed|"));
            // Earlier publishes are cleared so that AppRun.sent can only find the card produced by
            // this tap.
            hosts.mqtt.clearPublished();
            AppRun.tap(dialog.findViewById(com.zalvotec.who.friend.R.id.send));

            // AppRun.sent returns null until a matching message is published; the card is then
            // checked for the receiver 2002 and a body carrying feed id 78 and the feed text.
            AppRun.await("the card published", () -> AppRun.sent(hosts, 35) != null);
            JSONObject card = AppRun.sent(hosts, 35);
            assertEquals("2002", card.getString("to"));
            JSONObject body = card.getJSONObject("body");
            assertEquals("78", body.getString("feedId"));
            assertEquals("Look at my feed", body.getString("text"));
            // After a successful send the picker finishes itself with RESULT_OK and is_success set
            // to true.
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("is_success", false));
            // A session for 2002 appearing in the local store shows that the card was also saved
            // to the local chat.
            AppRun.await("the card in the local chat", () -> SessionService.getInstance().getSession("2002") != null);
        }
    }

    /**
     * The feed uses feed_type 7 with video info, and the test stops at the picker intent, so it
     * needs no friend list, database setup or chat connection.
     */
    @Test
    public void aVideoFeedOpensTheFriendPicker() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/api/v2/feed/getFeed", "{\"id\":\"79\",\"uid\":\"2001\",\"feed_type\":7,\"username\":\"Alice\","
                    + "\"message\":\"Watch my clip\",\"videoInfo\":{\"videoImageUrl\":\"http://127.0.0.1:1/c.png\",\"videoPlayUrl\":\"http://127.0.0.1:1/c.mp4\"}}");
            hosts.api.answer("/v3/share/getShareFeedList", "{\"shareInfo\":[{\"shareToType\":11}]}");
            FeedModel tapped = new FeedModel();
            tapped.id = "79";
            tapped.uid = "2001";
            FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                    IntentManager.createFeedDetailIntent(RuntimeEnvironment.getApplication(), tapped, 0)).setup().get();
            RecyclerView list = ((RefreshRecyclerView) detail.findViewById(R.id.feed_comment_rv)).getRecyclerView();
            AppRun.await("the feed", () -> AppRun.texts(list).contains("Watch my clip|"));

            AppRun.tap(detail.findViewById(R.id.share_layout));
            AppRun.await("the share sheet", () -> detail.getSupportFragmentManager().findFragmentByTag("feed share") != null);
            RecyclerView grid = ((ShareDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("feed share"))
                    .getDialog().findViewById(R.id.share_grid_view);
            AppRun.await("the friend platform", () -> grid.getChildCount() == 1);
            grid.getChildAt(0).performClick();

            Intent pick = AppRun.nextStarted(detail, 10000);
            assertNotNull("the friend picker", pick);
            assertEquals(FeedShareFriendsActivity.class.getName(), pick.getComponent().getClassName());
        }
    }

    /**
     * Returns null when the fragment is missing or its Dialog is not yet created, which lets
     * callers poll it safely inside await.
     */
    private static DialogFragment sendDialog(FeedShareFriendsActivity picker) {
        DialogFragment dialog = (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("send feed share card");
        return dialog != null && dialog.getDialog() != null ? dialog : null;
    }

    /** the row of the friends list whose texts hold the name, made as the ListView makes it */
    private static View friendRow(ListView list, String name) {
        // getView with a null convertView builds a fresh row for each position, so rows are found
        // even when the ListView has not laid them out; a null adapter or no match gives null, and
        // the first matching row wins.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppRun.texts(row).contains(name)) {
                return row;
            }
        }
        return null;
    }
}
