/*
 * Puts BattleChatMsgFragment into a bare FragmentActivity's content view and checks what it asks
 * for and shows. One test answers the mini-game list and the fight record, waits for the game
 * title, checks the request's position field, clicks the grid item and reads the started Intent.
 * The other fails the list call and waits for the progress bar to hide.
 */
package com.zalvotec.who.friend.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.psm.hybrid.BrowserActivity;
import com.zalvotec.sdk.router.util.URIProtocol;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.friend.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** The mini-game panel of a private chat lists /v3/gamecenter/getMiniGameList; an H5 game opens the web game page. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils", qualifiers = "h2000dp") // room for the game grid below the fight record
public class BattleChatMsgFragmentTest {

    @Test
    public void listsMiniGamesAndOpensAnH5Game() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The page URL is built on the API host, so the started Intent's extras can be matched
            // against it.
            String page = hosts.api.url("/h5/games/jump.html");
            // The single game has optType 1 and an optUrl of the inner webview target plus ?url=
            // the page, which the click must turn into a BrowserActivity start.
            hosts.api.answer("/v3/gamecenter/getMiniGameList", "{\"gameList\":[{\"title\":\"Jump jump\",\"optType\":1,\"image\":\"\","
                    + "\"optUrl\":\"" + URIProtocol.TARGET_URI_WEBVIEW_INNER + "?url=" + page + "\"}]}");
            // The fight record answer is registered so the panel's other request gets a reply
            // while the game list is tested.
            hosts.api.answer("/api/v2/recommend/getH5UrlTwoFight", "{\"fight_win_count\":\"1\",\"win_count\":\"2\",\"desc\":\"Play with Bob\"}");
            FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            chat.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, BattleChatMsgFragment.newInstance(false, "2001", "", "Bob")).commitNow();
            View panel = chat.findViewById(android.R.id.content);
            AppRun.await("the mini games", () -> AppRun.texts(panel).contains("Jump jump|"));
            // The game list is requested with position "2".
            assertEquals("2", hosts.api.lastRequest("/v3/gamecenter/getMiniGameList").field("position"));

            // The grid is laid out on the tall h2000dp screen set on the class, so child 0 exists
            // for the click.
            GridView games = AppRun.findGrid(panel);
            // performItemClick with the child view, position 0 and id 0 goes the same way as a
            // user tap on the first game.
            games.performItemClick(games.getChildAt(0), 0, 0);
            // Waits for the next started Intent, with 5000 as the bound, and yields null if none
            // started, which the next assertion reports.
            Intent web = AppRun.nextStarted(chat, 5000);
            assertNotNull("no web game page", web);
            assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
            // The extras are printed as the failure message and must contain the page URL given in
            // optUrl.
            assertTrue(String.valueOf(web.getExtras()), String.valueOf(web.getExtras()).contains(page));
        }
    }

    @Test
    public void aFailedGameListStopsTheSpinner() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The list call fails with status 500 and body "busy"; no other answer is registered.
            hosts.api.fail("/v3/gamecenter/getMiniGameList", 500, "busy");
            FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            chat.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, BattleChatMsgFragment.newInstance(false, "2001", "", "Bob")).commitNow();
            // Waiting for the request first ensures the failure path has actually run before the
            // spinner is checked.
            AppRun.await("the game list asked", () -> hosts.api.lastRequest("/v3/gamecenter/getMiniGameList") != null);
            View spinner = chat.findViewById(R.id.progress_bar);
            // The spinner must reach GONE, not just INVISIBLE, after the failure.
            AppRun.await("the spinner hidden", () -> spinner.getVisibility() == View.GONE);
        }
    }
}
