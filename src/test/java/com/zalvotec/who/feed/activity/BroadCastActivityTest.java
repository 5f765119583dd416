/*
 * Covers the broadcast list and the compose flow. The list is refreshed in code to load the
 * stubbed broadcast. The action bar's right action asks for the user's broadcast prop count and
 * starts TuhaoActivity with is_prop set, and that page posts the message through the prop
 * endpoint. The private request helper runs the main looper until a call is recorded, and
 * refreshLayout finds the pull-to-refresh container in the view tree.
 */
package com.zalvotec.who.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.feed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** The broadcast list shows the paid posts; with a broadcast prop the user writes one and it is posted with the prop. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils", qualifiers = "h2000dp")
public class BroadCastActivityTest {

    @Test
    public void listsBroadcastsAndPostsOneWithAProp() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/api/v2/feed/getBroadcast", "{\"feeds\":[{\"id\":\"9\",\"feedId\":\"9\",\"sourceType\":0,\"uid\":\"2001\","
                    + "\"username\":\"Alice\",\"content\":\"Hello everyone\",\"continueCount\":\"1\",\"fabulous\":\"0\",\"insert_time_ts\":1700000000}]}");
            hosts.api.answer("/v3/feed/getBroadcastConfig", "{\"productId\":31,\"appleProductId\":\"broadcast_1\",\"opt\":\"\"}");
            // The user holds 2 broadcast props, and the compose intent below carries is_prop true.
            hosts.api.answer("/api/v2/prop/mobileGetUserPropCount", "{\"propCount\":2}");
            hosts.api.answer("/api/v2/prop/mobileUseBroadcastProp", "{}");
            BroadCastActivity list = Robolectric.buildActivity(BroadCastActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BroadCastActivity.class)).setup().get();
            View content = list.findViewById(android.R.id.content);
            refreshLayout(content).autoRefresh(); // the user pulls the list down
            // settle runs the main looper until the refreshed list shows the stubbed post.
            AppRun.settle("the broadcast", () -> AppRun.texts(content).contains("Hello everyone|"));
            assertTrue(AppRun.texts(content), AppRun.texts(content).contains("Alice|"));

            AppRun.tap(list.getRightAction()); // "I want to broadcast"
            assertEquals("85", request(hosts, "/api/v2/prop/mobileGetUserPropCount").field("propId"));
            // Robolectric does not launch the compose page, so its intent is read here, waiting up
            // to 10000 ms, and built by hand.
            Intent compose = AppRun.nextStarted(list, 10000);
            assertNotNull("no compose page", compose);
            assertEquals(TuhaoActivity.class.getName(), compose.getComponent().getClassName());
            assertTrue(compose.getBooleanExtra("is_prop", false));

            TuhaoActivity page = Robolectric.buildActivity(TuhaoActivity.class, compose).setup().get();
            ((EditText) page.findViewById(R.id.message)).setText("Party tonight");
            // The compose page's send button is the right action of its own action bar.
            AppRun.tap(((com.zalvotec.sdk.widget.WanbaActionBar) page.findViewById(R.id.action_bar)).getRightAction());
            // The prop post carries the typed message as feedContent.
            ApiServer.Recorded posted = request(hosts, "/api/v2/prop/mobileUseBroadcastProp");
            assertEquals("Party tonight", posted.field("feedContent"));
            // Posting the message closes the compose page.
            AppRun.settle("the compose page closed", page::isFinishing);
        }
    }

    /** the last request on path, running the main looper (where the app's work is posted) until it came */
    private static ApiServer.Recorded request(Hosts hosts, String path) throws InterruptedException {
        // settle drives the main looper so work the app posted there runs and can send the
        // request. The return then reads that same record.
        AppRun.settle("a request to " + path, () -> hosts.api.lastRequest(path) != null);
        return hosts.api.lastRequest(path);
    }

    /**
     * Searches depth-first from the given view for the first WBRefreshLayout: first the view
     * itself, then each child in order, recursing into groups. It returns null when the tree holds
     * none.
     */
    private static com.zalvotec.widget.WBRefreshLayout refreshLayout(View view) {
        if (view instanceof com.zalvotec.widget.WBRefreshLayout) {
            return (com.zalvotec.widget.WBRefreshLayout) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                com.zalvotec.widget.WBRefreshLayout found = refreshLayout(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
