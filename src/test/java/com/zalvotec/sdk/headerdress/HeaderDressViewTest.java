/*
 * Checks that head dresses from the API end up as widgets inside a HeaderDressView around an
 * avatar. The first test stubs the friend list with one friend carrying a png frame and an SVGA
 * plate. It logs in and waits until that friend is stored before attaching FriendListFragment,
 * then expects two widgets and a fetch of the plate. The second test calls
 * HeaderDressManager.loadJsonInView on a bare row whose first item has an unknown urlType and
 * whose second is a frame, and expects one widget. dressWidgets finds the first HeaderDressView
 * depth first.
 */
package com.zalvotec.sdk.headerdress;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.friend.fragment.FriendListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.Hosts;

/** A friend's avatar dress (frame image, SVGA plate) from the API is drawn around the friend's avatar, the SVGA fetched from the CDN. */
@RunWith(AppTestRunner.class)
public class HeaderDressViewTest {

    @Test
    public void friendRowShowsTheFriendsAvatarDress() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // The plate's body is not a valid SVGA, so the test shows only that the plate was
            // requested, not that it rendered.
            hosts.api.answerRaw("/dress/plate.svga", "application/octet-stream", "not an svga");
            // Both answers are registered before login and initDB, so the requests made after them
            // find a reply.
            hosts.api.answer("/v3/friend/friendRemark/isSync", "{\"isSync\":0}");
            // The friend list is keyed by uid. The png item and the svga item carry dressSort 1
            // and 2.
            hosts.api.answer("/v3/friend/getFriendListByPage", "{\"hasMore\":0,\"friendList\":{"
                    + "\"2001\":{\"uid\":\"2001\",\"username\":\"Alice\",\"iconImg\":\"" + hosts.api.url("/a.png") + "\",\"headDressList\":["
                    + "{\"urlType\":0,\"dressSort\":1,\"dressUrl\":\"" + hosts.api.url("/dress/frame.png") + "\"},"
                    + "{\"urlType\":1,\"dressSort\":2,\"dressUrl\":\"" + hosts.api.url("/dress/plate.svga") + "\",\"loop\":1}]}}}");
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB();
            // The fragment is attached only after the friend is in the database, so its list can
            // come from stored data.
            AppRun.await("the friend stored", () -> FriendService.getInstance().getFriend("2001") != null);

            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            FriendListFragment friends = new FriendListFragment();
            // commitNow attaches the fragment synchronously, so requireView() below already has a
            // view.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, friends).commitNow();
            // Two widgets: one for the frame image and one for the SVGA plate.
            AppRun.await("the friend's dress around the avatar", () -> dressWidgets(friends.requireView()) == 2);
            assertNotNull("the SVGA plate was not fetched", hosts.api.awaitRequest("/dress/plate.svga", 10000));
        }
    }

    @Test
    public void aDressAfterAnUnknownKindStillShows() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            FrameLayout row = new FrameLayout(activity);
            ImageView avatar = new ImageView(activity);
            row.addView(avatar, 100, 100);
            activity.setContentView(row);
            // The first item's urlType 2 is neither of the kinds the first test uses. The frame
            // after it must still be added, which is why exactly one widget is expected.
            HeaderDressManager.loadJsonInView(row, HeaderDressView.builder(activity).setTarget(avatar).setLoops(1), "["
                    + "{\"urlType\":2,\"dressSort\":1,\"dressUrl\":\"" + hosts.api.url("/dress/badge.webp") + "\"},"
                    + "{\"urlType\":0,\"dressSort\":2,\"dressUrl\":\"" + hosts.api.url("/dress/frame.png") + "\"}]");
            AppRun.await("the frame after the unknown item around the avatar", () -> dressWidgets(row) == 1);
        }
    }

    /** the widgets (image, SVGA) of the first HeaderDressView under the view; -1 if there is none */
    private static int dressWidgets(View view) {
        // Depth first: returns the child count of the first HeaderDressView met, even when that
        // count is 0. A -1 from one child moves the search on to the next child, and -1 comes back
        // only when the whole subtree has no HeaderDressView.
        if (view instanceof HeaderDressView) {
            return ((HeaderDressView) view).getChildCount();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int n = dressWidgets(((ViewGroup) view).getChildAt(i));
                if (n >= 0) {
                    return n;
                }
            }
        }
        return -1;
    }
}
