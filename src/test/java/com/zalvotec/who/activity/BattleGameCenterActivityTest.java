/*
 * Three Robolectric tests run the duel game centre against the stub API. Every test logs in and
 * answers both the mini-game list and the fight log before building BattleGameCenterActivity. The
 * first taps a listed card and reads the game back from the started intent. The second routes a
 * Base64 _info link and records fragment creation to find the resource-check step. The third
 * answers the list with null and expects the loading dialog to close.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.util.Base64;
import android.view.View;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.friend.bean.BattleGameBean;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIProtocol;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.joingame.JoinBattleGameWaitingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Hosts;

/** The duel game centre (/deul/showCenter) lists the games of /v3/gamecenter/getMiniGameList; a card opens the single match. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class BattleGameCenterActivityTest {

    @Test
    public void listsDuelGamesAndOpensTheMatch() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // One game with gameType 3001 and hideButton 0, so the list holds one card and the
            // shake-up layout should stay visible.
            hosts.api.answer("/v3/gamecenter/getMiniGameList", "{\"gameList\":[{\"title\":\"Quick duel\",\"optType\":0,\"image\":\"\","
                    + "\"gameInfo\":{\"gameType\":\"3001\",\"gameName\":\"duel\",\"title\":\"Quick duel\"}}],"
                    + "\"bottomButton\":{\"hideButton\":0,\"icon\":\"\"}}");
            // The centre also requests the fight log, so it gets an empty fight_user answer.
            hosts.api.answer("/api/v2/recommend/getUserTwoFightLog", "{\"fight_user\":[]}");
            BattleGameCenterActivity center = Robolectric.buildActivity(BattleGameCenterActivity.class).setup().get();
            // Waits until the card title is rendered in the window.
            AppRun.await("the duel games", () -> AppRun.texts(center.getWindow().getDecorView()).contains("Quick duel|"));
            // The centre asks for list position 0.
            assertEquals("0", hosts.api.lastRequest("/v3/gamecenter/getMiniGameList").field("position"));
            assertEquals(View.VISIBLE, center.findViewById(R.id.shake_up_layout).getVisibility());

            // Climbs from the title view to the RecyclerView's direct child, the item view that
            // takes the click.
            View card = center.findViewById(R.id.game_title);
            while (!(card.getParent() instanceof RecyclerView)) {
                card = (View) card.getParent();
            }
            AppRun.tap(card);
            Intent match = AppRun.nextStarted(center, 5000);
            assertNotNull("no match screen", match);
            assertEquals(BattleSingleMatchActivity.class.getName(), match.getComponent().getClassName());
            // The match screen gets the tapped game as a Serializable under BATTLE_GAME_INFO_KEY.
            // Its gameType 3001 ties it to the answered card.
            BattleGameBean.GameList game = (BattleGameBean.GameList) match.getSerializableExtra(BattleSingleMatchActivity.BATTLE_GAME_INFO_KEY);
            assertEquals("3001", game.gameInfo.gameType);
        }
    }

    /** a duel waiting link goes through /service/duelgameresource to the resource check (waiting) step with the match screen to follow */
    @Test
    public void duelLinkGoesThroughTheResourceCheck() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/gamecenter/getMiniGameList", "{\"gameList\":[]}");
            hosts.api.answer("/api/v2/recommend/getUserTwoFightLog", "{\"fight_user\":[]}");
            BattleGameCenterActivity center = Robolectric.buildActivity(BattleGameCenterActivity.class).setup().get();
            List<Fragment> opened = new ArrayList<>();
            // The callbacks are registered before navigating, so the waiting fragment is recorded
            // at creation whatever happens to it afterwards. Passing false records fragments of
            // this manager only, not nested ones.
            center.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle saved) {
                    opened.add(f);
                }
            }, false);
            // The _info value is the game JSON, Base64 encoded without line breaks so it stays one
            // query value.
            String info = Base64.encodeToString("{\"gameType\":\"3001\",\"gameName\":\"duel\"}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            WBRouter.navigate(center, URIProtocol.TARGET_URI_SHOWWAITING + "?_info=" + info);
            AppRun.await("the resource check step", () -> opened.stream().anyMatch(f -> f instanceof JoinBattleGameWaitingFragment));
            Fragment check = opened.stream().filter(f -> f instanceof JoinBattleGameWaitingFragment).findFirst().get();
            assertEquals("3001", check.getArguments().getString("gameType"));
            assertEquals("duel", check.getArguments().getString("gameName"));
            // The uri argument is Base64; it decodes to the link to open after the check, which is
            // the BATTLEMATCH route with the game info and index=1.
            String then = new String(Base64.decode(check.getArguments().getString("uri"), Base64.DEFAULT), StandardCharsets.UTF_8);
            // The decoded link is passed as the message, so a failure shows it in full.
            assertEquals(then, true, then.startsWith(URIProtocol.TARGET_URI_BATTLEMATCH + "?gameInfo="));
            assertEquals(then, true, then.endsWith("&index=1"));
        }
    }

    /** a game list answer without data still takes the loading tips away */
    @Test
    public void gameListWithoutDataClosesTheLoadingTips() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // A literal null body gives the centre a reply with no data.
            hosts.api.answer("/v3/gamecenter/getMiniGameList", "null");
            hosts.api.answer("/api/v2/recommend/getUserTwoFightLog", "{\"fight_user\":[]}");
            Robolectric.buildActivity(BattleGameCenterActivity.class).setup().get();
            hosts.api.awaitRequest("/v3/gamecenter/getMiniGameList", 10000);
            // The latest dialog is the loading tips, which must be dismissed even though no games
            // came back.
            AppRun.await("the loading tips closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
