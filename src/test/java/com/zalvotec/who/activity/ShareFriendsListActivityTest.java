/*
 * Covers the friend picker that H5 games use for sharing. The first test loads a page in
 * BrowserActivity and feeds the JavaScript bridge a queued share message. It then follows the
 * ShareFriendsListActivity that gets started: the picker must ask for the friend list with the
 * scene taken from extInfo, send the share to the chosen friend using fields from httpParam, and
 * finish with a result holding that friend's openId. The second test starts the picker directly
 * and checks that narrowing the search text and then widening it filters the list both ways.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zalvotec.sdk.psm.hybrid.BrowserActivity;
import com.zalvotec.sdk.psm.hybrid.bean.OpenPlatformJSModel;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/**
 * An H5 game asks (bridge "share") to share to an open-platform friend: the friend list opens with the game's
 * friends (/api/v2/gamehfive/user/listfriend), and choosing one sends the share (/api/v2/gamehfive/user/send/systemmsg)
 * and returns the friend's openId.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ShareFriendsListActivityTest {

    @Test
    public void sharesToTheChosenFriend() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The share payload below carries this same ticket value.
            hosts.api.answer("/v3/home/exchangeTicket", "{\"ticket\":\"ticket-1001\"}");
            // httpParam is a JSON string nested inside JSON; its app_id and msg come back later as
            // fields of the systemmsg request.
            hosts.api.answer("/api/v2/gamehfive/user/listfriend", "{\"httpParam\":\"{\\\"app_id\\\":\\\"g7\\\",\\\"msg\\\":\\\"Join my game\\\"}\","
                    + "\"friendList\":[{\"nickname\":\"Alice\",\"headimgurl\":\"\",\"openId\":\"oa\",\"openUid\":\"ua\"},"
                    + "{\"nickname\":\"Bob\",\"headimgurl\":\"\",\"openId\":\"ob\",\"openUid\":\"ub\"}]}");
            hosts.api.answer("/api/v2/gamehfive/user/send/systemmsg", "{}");
            String pageUrl = hosts.api.url("/h5/game.html");
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    BrowserActivity.class).putExtra(BrowserActivity.KEY_JMP_URL, pageUrl)).setup().get();
            BridgeWebView web = browser.getWebView();
            // Once a load has been requested, the test drives the page lifecycle itself through
            // the WebView's client.
            AppRun.await("the page loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Reports the load as finished by calling the client directly, as a real WebView would
            // once the page is done.
            client.onPageFinished(web, pageUrl);

            JSONObject share = new JSONObject().put("ticket", "ticket-1001").put("extInfo", "{\"app_id\":\"g7\",\"scene\":\"invite\"}");
            // The queue mimics a message from the page: handler name share, a callback id, and the
            // share model as a JSON string in data.
            JSONArray queue = new JSONArray().put(new JSONObject().put("handlerName", "share").put("callbackId", "cb_1").put("data", share.toString()));
            // These two URL loads imitate the jsbridge round trip. The first tells the native side
            // that messages are waiting, and the second hands over the URL-encoded queue, which is
            // where the share handler gets its input.
            client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
            client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue.toString(), "UTF-8"));

            // Waits up to 10000 ms for the browser to start another activity; null means nothing
            // was started in that time.
            Intent started = AppRun.nextStarted(browser, 10000);
            assertNotNull("friend list not opened", started);
            assertEquals(ShareFriendsListActivity.class.getName(), started.getComponent().getClassName());
            // The picker is built from the captured intent, so it receives exactly the extras the
            // share handler put in.
            ShareFriendsListActivity friends = Robolectric.buildActivity(ShareFriendsListActivity.class, started).setup().get();
            // The scene value comes from the extInfo JSON sent by the page, which shows the picker
            // passes it on to the server.
            assertEquals("invite", hosts.api.awaitRequest("/api/v2/gamehfive/user/listfriend", 10000).field("scene"));
            RecyclerView list = friends.findViewById(R.id.common_rv);
            // Matching "Alice|" rather than "Alice" relies on the separator in the text that
            // AppRun.texts returns.
            AppRun.await("the friends", () -> AppRun.texts(list).contains("Alice|") && AppRun.texts(list).contains("Bob|"));

            // Child 1 is the second bound row, which is Bob while both rows are on screen in list
            // order.
            AppRun.tap(list.getChildAt(1).findViewById(R.id.friend_layout)); // Bob
            ApiServer.Recorded sent = hosts.api.awaitRequest("/api/v2/gamehfive/user/send/systemmsg", 10000);
            // to_open_uid takes the friend's openUid (ub), while the result below reports the
            // openId (ob), so the two ids must not be swapped.
            assertEquals("ub", sent.field("to_open_uid"));
            assertEquals("g7", sent.field("app_id"));
            assertEquals("Join my game", sent.field("msg"));
            // The result is read only once the picker is finishing.
            AppRun.await("the list closed", friends::isFinishing);
            JSONObject result = new JSONObject(shadowOf(friends).getResultIntent().getStringExtra("share_result"));
            assertEquals("ob", result.getJSONObject("data").getString("openId"));
            // The whole result is used as the assertion message, so a wrong code shows the rest of
            // the payload.
            assertTrue(result.toString(), "0".equals(result.getString("code")));
        }
    }

    @Test
    public void aShorterSearchFindsFriendsAgain() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/api/v2/gamehfive/user/listfriend", "{\"httpParam\":\"{}\",\"friendList\":["
                    + "{\"nickname\":\"Alice\",\"headimgurl\":\"\",\"openId\":\"oa\",\"openUid\":\"ua\"},"
                    + "{\"nickname\":\"Anna\",\"headimgurl\":\"\",\"openId\":\"on\",\"openUid\":\"un\"}]}");
            // Built directly instead of arriving through the bridge, and only extInfo is filled
            // in: there is no ticket and no scene.
            OpenPlatformJSModel<String> share = new OpenPlatformJSModel<>();
            share.extInfo = "{\"app_id\":\"g7\"}";
            ShareFriendsListActivity friends = Robolectric.buildActivity(ShareFriendsListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    ShareFriendsListActivity.class).putExtra(ShareFriendsListActivity.adShareParameterKey, share)).setup().get();
            AppRun.await("the friends", () -> AppRun.texts(friends.findViewById(R.id.common_rv)).contains("Anna|"));

            // The action bar's right action opens the search view, and the query field is then
            // taken as its focused child.
            AppRun.tap(friends.wanbaActionBar.getRightAction());
            EditText query = (EditText) friends.searchView.findFocus();
            query.setText("Al");
            // Typing Al keeps Alice and drops Anna. Typing the shorter A must bring Anna back, so
            // the filter has to work from the full list and not from the last filtered result.
            AppRun.await("only Alice", () -> !AppRun.texts(friends.searchView).contains("Anna|"));
            query.setText("A");
            AppRun.await("Anna again", () -> AppRun.texts(friends.searchView).contains("Anna|"));
        }
    }
}
