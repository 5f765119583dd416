/*
 * A single Robolectric test walks the invite flow of BattleSingleMatchActivity against the stub
 * API. It answers game info, share platforms, share URL and share callback, and registers a LINE
 * package with the shadow package manager. It then opens the match screen with a GameList extra.
 * Tapping invite and then the first grid tile is followed by checks on each request's fields, on
 * the view intent handed to LINE, and on the report sent after it, in that order.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.support.share.fragment.ShareDialogFragment;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.friend.bean.BattleGameBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/**
 * The invite button of a game's match screen loads the game's share platforms and shows the share sheet; choosing
 * LINE fetches the invite link from /v3/share/getShareUrlNew, hands it to LINE and reports the share to
 * /v3/share/shareCallBack.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class BattleSingleMatchShareTest {

    /**
     * Invite link returned by the share-URL answer; the LINE intent and the share report must both
     * carry it unchanged.
     */
    private static final String INVITE_URL = "https://h5.example/invite?code=77";

    @Test
    public void sharesTheGameInviteToLine() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            UserInfoSPManager.getInstance().setSmallIconUrl("http://127.0.0.1/me.png"); // stored at login with the profile
            hosts.api.answer("/api/v2/game/getMiniGameInfo", "{\"gameConfig\":{\"title\":\"Draw Battle\",\"image\":\"\","
                    + "\"gameInfo\":{\"gameType\":\"12\",\"gameName\":\"draw\"}}}");
            // Two platforms, 22 then 21. The first tile tapped later is type 22, which is why the
            // report's shareTo is 22.
            hosts.api.answer("/v3/share/getGameSharePlatformList", "{\"shareInfo\":[{\"sharePlatformType\":22},{\"sharePlatformType\":21}]}");
            // The share-URL answer wraps INVITE_URL with a title and link text.
            hosts.api.answer("/v3/share/getShareUrlNew", "{\"shareInfo\":{\"contentType\":4,\"content\":{\"url\":\"" + INVITE_URL
                    + "\",\"title\":\"Play with me\",\"urlText\":\"Draw Battle\"}}}");
            hosts.api.answer("/v3/share/shareCallBack", "{}");
            PackageInfo line = new PackageInfo();
            line.packageName = "jp.naver.line.android";
            line.versionName = "12.4.0";
            // Installs a package under LINE's package name so the screen finds LINE present and
            // can hand the link to it.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(line);

            BattleGameBean.GameList game = new BattleGameBean.GameList();
            game.gameInfo = new BattleGameBean.GameInfo();
            game.gameInfo.gameType = "12";
            game.gameInfo.gameName = "draw";
            // The match screen is opened with only gameType and gameName set; its config then
            // comes from getMiniGameInfo.
            Intent open = new Intent(RuntimeEnvironment.getApplication(), BattleSingleMatchActivity.class)
                    .putExtra(BattleSingleMatchActivity.BATTLE_GAME_INFO_KEY, game);
            BattleSingleMatchActivity screen = Robolectric.buildActivity(BattleSingleMatchActivity.class, open).setup().get();
            assertEquals("12", hosts.api.awaitRequest("/api/v2/game/getMiniGameInfo", 10000).field("gameType"));
            // The player's own name "Me" appears once the config reply has been applied.
            AppRun.await("the game config shown", () -> AppRun.texts(screen.getWindow().getDecorView()).contains("Me|"));

            AppRun.tap(screen.findViewById(com.zalvotec.who.R.id.invite_btn));
            assertEquals("12", hosts.api.awaitRequest("/v3/share/getGameSharePlatformList", 10000).field("gameType"));
            // The share sheet is added under the tag "battle single match" after the platform list
            // returns.
            AppRun.await("the share sheet", () -> screen.getSupportFragmentManager().findFragmentByTag("battle single match") != null);
            ShareDialogFragment sheet = (ShareDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("battle single match");
            RecyclerView grid = sheet.getDialog().findViewById(R.id.share_grid_view);
            // Both platform tiles must be laid out before the first one can be tapped.
            AppRun.await("the platforms", () -> grid.getChildCount() == 2);
            AppRun.tap(grid.getChildAt(0)); // LINE

            ApiServer.Recorded asked = hosts.api.awaitRequest("/v3/share/getShareUrlNew", 10000);
            // The LINE friend invite asks for inviteType line-friend and view joingame, along with
            // the game's type.
            assertEquals("line-friend", asked.field("inviteType"));
            assertEquals("12", asked.field("gameType"));
            assertEquals("joingame", asked.field("view"));
            Intent toLine = AppRun.nextStarted(screen, 10000);
            assertNotNull("LINE not opened", toLine);
            assertEquals("line://msg/text/" + INVITE_URL, toLine.getDataString());

            ApiServer.Recorded reported = hosts.api.awaitRequest("/v3/share/shareCallBack", 10000);
            // The report comes after LINE is opened; it marks success "y" and names platform 22,
            // location 4, the invite URL and the uid.
            assertEquals("y", reported.field("isShareSuccess"));
            assertEquals("22", reported.field("shareTo"));
            assertEquals("4", reported.field("shareLocation"));
            assertEquals(INVITE_URL, reported.field("shareUrl"));
            assertEquals("1001", reported.field("uid"));
        }
    }
}
