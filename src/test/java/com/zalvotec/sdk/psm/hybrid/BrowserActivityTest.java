package com.zalvotec.sdk.psm.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import stubs.server.Hosts;

/**
 * An H5 page in the in-app browser calls native modules through the JS bridge (WebInteractiveWithNative): the
 * SetWebTitle module sets the screen's title, the GetCookies module answers the page's callback. There is no JS
 * engine here, so the test plays the page's side of the bridge protocol (yy:// URLs).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class BrowserActivityTest {

    @Test
    public void pageCallsNativeModulesThroughTheBridge() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The exchangeTicket answer supplies ticket-1001, the value the cookie answer is later
            // searched for.
            hosts.api.answer("/v3/home/exchangeTicket", "{\"ticket\":\"ticket-1001\",\"csrfToken\":\"csrf-1\"}");
            String pageUrl = hosts.api.url("/h5/event.html");
            Intent open = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra(BrowserActivity.KEY_JMP_URL, pageUrl);
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
            BridgeWebView web = browser.getWebView();
            // The shadow WebView only records loads, so the page counts as loaded once its URL,
            // possibly with extra query text, was requested.
            AppRun.await("the page loaded", () -> shadowOf(web).getLastLoadedUrl() != null
                    && shadowOf(web).getLastLoadedUrl().startsWith(pageUrl));
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Nothing fires page callbacks under Robolectric, so onPageFinished is called by hand
            // to let the bridge treat the page as ready.
            client.onPageFinished(web, pageUrl);

            // Both messages go in one queue, in order: the title first, then the cookie request
            // whose answer is awaited.
            pageSends(web, client, call("cb_1", "SetWebTitle", "{\"title\":\"Weekly Event\"}"), call("cb_2", "GetCookies", "{}"));
            AppRun.await("the page's title", () -> AppRun.texts(browser.getWindow().getDecorView()).contains("Weekly Event|"));
            // The native answer arrives as a javascript: URL loaded into the web view, and it
            // carries responseId once GetCookies has replied.
            AppRun.await("the cookies answered", () -> shadowOf(web).getLastLoadedUrl().contains("responseId"));
            String answer = shadowOf(web).getLastLoadedUrl();
            assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative("));
            // Cuts out the JSON between the first { and the last } of the call, and undoes the
            // doubled backslashes that come from embedding it in a JavaScript string.
            JSONObject response = new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1).replace("\\\\", "\\"));
            assertEquals("cb_2", response.getString("responseId"));
            // The reply must name the callback id cb_2 from the second message and carry the
            // ticket value.
            assertTrue(response.getString("responseData"), response.getString("responseData").contains("ticket-1001"));
        }
    }

    /** A web link opened through the router (a pushed link, a chat mini-game) reaches the browser as its "url" and loads */
    @Test
    public void aLinkOpenedThroughTheRouterLoadsItsPage() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            String pageUrl = hosts.api.url("/h5/game.html?id=7");
            FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // A plain http link given to the router should start BrowserActivity, which is then
            // built from that exact Intent.
            WBRouter.navigate(screen, pageUrl);
            Intent next = AppRun.nextStarted(screen, 5000);
            assertNotNull("the browser did not open", next);
            assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
            BridgeWebView web = Robolectric.buildActivity(BrowserActivity.class, next).setup().get().getWebView();
            AppRun.await("the linked page loaded", () -> shadowOf(web).getLastLoadedUrl() != null
                    && shadowOf(web).getLastLoadedUrl().startsWith(pageUrl));
        }
    }

    /** a share the server refuses with no payload shows the server's message */
    @Test
    public void aRefusedShareShowsTheServersMessage() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.fail("/v3/share/getShareInfoBySid", 20001, "Sharing is closed");
            Intent open = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                    .putExtra(BrowserActivity.KEY_JMP_URL, hosts.api.url("/h5/event.html") + "?sid=s1");
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
            AppRun.tap(browser.findViewById(com.zalvotec.business.base.R.id.share_btn));
            assertEquals("s1", AppRun.request(hosts, "/v3/share/getShareInfoBySid").field("sid"));
            // String.valueOf turns a missing toast into "null", so the comparison fails instead of
            // throwing.
            AppRun.settle("the refusal shown", () -> "Sharing is closed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        }
    }

    /** a page's own share sheet (WebDIYShare) opens when the page gives its optional "detail" as null */
    @Test
    public void diyShareWithANullDetailOpensTheShareSheet() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/home/exchangeTicket", "{\"ticket\":\"ticket-1001\"}");
            String pageUrl = hosts.api.url("/h5/share.html");
            Intent open = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra(BrowserActivity.KEY_JMP_URL, pageUrl);
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
            BridgeWebView web = browser.getWebView();
            AppRun.await("the page loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
            WebViewClient client = shadowOf(web).getWebViewClient();
            client.onPageFinished(web, pageUrl);

            // detail is sent as JSON null, the case that must still open the sheet.
            pageSends(web, client, call("cb_1", "WebDIYShare", "{\"extInfo\":[{\"shareToType\":22,\"contentType\":4}],\"detail\":null}"));
            AppRun.await("the share sheet", () -> browser.getSupportFragmentManager().findFragmentByTag("open platform handler") != null);
        }
    }

    /** a page's share call (WebShare) that names no sid leaves the page open */
    @Test
    public void aShareCallWithoutASidLeavesThePageOpen() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/home/exchangeTicket", "{\"ticket\":\"ticket-1001\"}");
            String pageUrl = hosts.api.url("/h5/share.html");
            Intent open = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra(BrowserActivity.KEY_JMP_URL, pageUrl);
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
            BridgeWebView web = browser.getWebView();
            AppRun.await("the page loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
            WebViewClient client = shadowOf(web).getWebViewClient();
            client.onPageFinished(web, pageUrl);

            // The parameter has a title but no sid field.
            pageSends(web, client, call("cb_1", "WebShare", "{\"title\":\"Weekly Event\"}"));
            // Running the main looper first lets any posted close happen before isFinishing is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the page closed", !browser.isFinishing());
        }
    }

    /**
     * Builds one bridge message with handlerName WebInteractiveWithNative and callbackId at the
     * top, and data as a JSON string, not an object. For call("cb_2", "GetCookies", "{}"), data is
     * the text of an object with identifier GetCookies, ticket ticket-1001 and an empty parameter
     * object.
     */
    private static JSONObject call(String callbackId, String identifier, String parameter) throws Exception {
        JSONObject data = new JSONObject().put("identifier", identifier).put("ticket", "ticket-1001")
                .put("parameter", new JSONObject(parameter));
        return new JSONObject().put("handlerName", "WebInteractiveWithNative").put("callbackId", callbackId).put("data", data.toString());
    }

    /** the page queues its messages and signals the bridge; the native side fetches the queue and the page returns it */
    private static void pageSends(BridgeWebView web, WebViewClient client, JSONObject... messages) throws Exception {
        JSONArray queue = new JSONArray();
        for (JSONObject m : messages) {
            queue.put(m);
        }
        // The queue signal must come first: it makes the bridge ask for the queue and register the
        // callback that the _fetchQueue return below is matched to.
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        // The array is URL-encoded because it travels in the path of the return URL.
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue.toString(), "UTF-8"));
    }
}
