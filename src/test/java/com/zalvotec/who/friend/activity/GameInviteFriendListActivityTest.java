/*
 * One test opens the invite picker straight from an Intent holding a text share, a config and a
 * sid. It switches the pager to the friends tab, clicks the stored friend Alice, and checks both
 * the chat message published and the result the picker returns. The friend must reach the local
 * database first, so the friend answers are set before login, and the test waits until
 * FriendService holds uid 2001. friendRow finds a row by building adapter views rather than by
 * reading the ListView's children.
 */
package com.zalvotec.who.friend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager2.widget.ViewPager2;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.psm.common.bean.GameInviteFriendConfig;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** The invite picker (/selectfriend/gameinvite, as a page's share-to-friend opens it) sends the game invite to the friend picked. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class GameInviteFriendListActivityTest {

    @Test
    public void sendsTheInviteToThePickedFriend() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/friend/friendRemark/isSync", "{\"isSync\":0}");
            hosts.api.answer("/v3/friend/getFriendListByPage", "{\"hasMore\":0,\"friendList\":{"
                    + "\"2001\":{\"uid\":\"2001\",\"username\":\"Alice\",\"iconImg\":\"http://127.0.0.1/a.png\"}}}");
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB(); // as LoginHandler.completeLogin does
            AppRun.await("the friends stored", () -> FriendService.getInstance().getFriend("2001") != null);
            AppRun.connectChat(hosts);

            // the extras CommonShareModule.shareToWanbaFriend gives the route
            ShareModel.ShareContent content = new ShareModel.ShareContent();
            content.contentType = ShareModel.CONTENT_TEXT;
            content.text = "Come play Ludo with me";
            ShareModel share = new ShareModel();
            share.setContent(content);
            GameInviteFriendConfig config = new GameInviteFriendConfig();
            config.source = 1;
            config.businessType = 2;
            Intent open = new Intent(RuntimeEnvironment.getApplication(), GameInviteFriendListActivity.class)
                    .putExtra("config", config).putExtra("share_model", share).putExtra("sid", "share-1");
            GameInviteFriendListActivity picker = Robolectric.buildActivity(GameInviteFriendListActivity.class, open).setup().get();
            ((ViewPager2) picker.findViewById(R.id.viewpager_content)).setCurrentItem(1, false); // the friends tab
            // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, so
            // "f1" is page 1 under default ids; both the fragment and its view must exist before
            // its list is read.
            AppRun.await("the friends tab", () -> picker.getSupportFragmentManager().findFragmentByTag("f1") != null
                    && picker.getSupportFragmentManager().findFragmentByTag("f1").getView() != null);
            ListView friends = picker.getSupportFragmentManager().findFragmentByTag("f1").requireView().findViewById(R.id.list_view);
            // friendRow rebuilds the rows on every poll, so a list that fills after the tab opens
            // is still seen.
            AppRun.await("Alice on the friends tab", () -> friendRow(friends, "Alice|") != null);

            hosts.mqtt.clearPublished();
            // The click is performed on the row's item_layout child, not on the row itself.
            friendRow(friends, "Alice|").findViewById(R.id.item_layout).performClick();
            AppRun.await("the invite published", () -> AppRun.sent(hosts, 0) != null);
            JSONObject invite = AppRun.sent(hosts, 0);
            assertEquals("2001", invite.getString("to"));
            assertEquals("Come play Ludo with me", invite.getJSONObject("body").getString("message"));
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            // With false as the default, a missing is_success extra fails the check.
            assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("is_success", false));
        }
    }

    /** the row of the friends list whose texts hold the name, made as the ListView makes it */
    private static View friendRow(ListView list, String name) {
        // A null adapter yields no rows and a null result; getCount is read again on each pass.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView builds a fresh view, which is not attached to the
            // ListView.
            View row = list.getAdapter().getView(i, null, list);
            if (AppRun.texts(row).contains(name)) {
                return row;
            }
        }
        // Returns null when no row matches, which the await above treats as not there yet.
        return null;
    }
}
