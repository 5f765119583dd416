/*
 * Opens a chat with user 2001 through the router, opens its plugin panel and finds the gift plugin
 * by its label. The panel's pages live in a ViewPager2, so the test creates and binds page 0
 * through the pager's adapter itself. It then searches that page's GridView adapter for the "Send
 * gift" item. Clicking that item must start RomanticActivity with 2001 as toUid.
 */
package com.zalvotec.sdk.psm.msgpanel.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.psm.msgpanel.PluginsFragment;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.friend.activity.ChatActivity;
import com.zalvotec.who.friend.activity.RomanticActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** In a chat with 2001 the user opens the plugin panel and taps "Send gift"; the rose page opens for 2001. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class GiftPluginFragmentTest {

    @Test
    public void opensTheRosePageForTheChatPartner() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            DBManager.getInstance().initDB();
            Application app = RuntimeEnvironment.getApplication();
            // The uid and uname in the route become the Intent the chat is built from.
            WBRouter.navigate(app, "wanba://chat/show?uid=2001&uname=Alice");
            shadowOf(Looper.getMainLooper()).idle();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertNotNull("the chat did not open", open);
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();

            AppRun.tap(chat.findViewById(R.id.open_plugins));
            PluginsFragment[] panel = new PluginsFragment[1];
            // Keeps the last PluginsFragment that has a view; the panel appears only after the tap
            // is handled.
            AppRun.await("the plugin panel", () -> {
                for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
                    if (f instanceof PluginsFragment && f.getView() != null) {
                        panel[0] = (PluginsFragment) f;
                    }
                }
                return panel[0] != null;
            });
            // ViewPager2 holds its pages in an internal RecyclerView, which is its first child.
            RecyclerView pages = (RecyclerView) ((androidx.viewpager2.widget.ViewPager2) panel[0].getView().findViewById(R.id.view_pager)).getChildAt(0);
            // Page 0 is created and bound directly rather than taken from laid-out children,
            // giving a fresh view holder for the first page.
            RecyclerView.ViewHolder page = pages.getAdapter().createViewHolder(pages, 0);
            pages.getAdapter().bindViewHolder(page, 0);
            GridView grid = (GridView) page.itemView;
            ListAdapter plugins = grid.getAdapter();
            View gift = null;
            // Each item is inflated fresh with a null convertView, and the loop stops at the first
            // one whose text contains "Send gift".
            for (int i = 0; i < plugins.getCount() && gift == null; i++) {
                View item = plugins.getView(i, null, grid);
                if (AppRun.texts(item).contains("Send gift|")) {
                    // The click is sent to item_layout inside the item.
                    gift = item.findViewById(R.id.item_layout);
                }
            }
            assertNotNull("no gift plugin in the chat's panel", gift);
            gift.performClick();

            Intent next = AppRun.nextStarted(chat, 5000);
            assertNotNull("nothing opened", next);
            assertEquals(RomanticActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("2001", next.getStringExtra("toUid")); // the extra RomanticActivity takes its friendUid from
        }
    }
}
