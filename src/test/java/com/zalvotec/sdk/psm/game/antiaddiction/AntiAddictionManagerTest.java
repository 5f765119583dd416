/*
 * Stubs /v3/game/gameCheck with refusal codes and starts a game join through WBCommonGameLauncher,
 * then follows what happens on the MQTT stub. Each test connects chat first, so an allowed join
 * shows up as a publish on the matchRandom topic. awaitNotice finds the
 * AntiAddictionDialogFragment once its dialog is showing, and the test taps the notice's cancel
 * button. Whether anything is then published on matchRandom shows whether the join went on.
 */
package com.zalvotec.sdk.psm.game.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.sdk.psm.game.newgamestart.core.fragment.WBGameLauncherWantJoinFragment;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.joingame.JoinGameByGameTypeFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;
import stubs.server.MqttBroker;

/** The game check answers 32003/32004 with a notice; the gate shows it as a blocking dialog and its buttons decide. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AntiAddictionManagerTest {

    /**
     * The notice has two buttons: "Later" (type 1, skip 1) and "Learn more" (type 2, empty
     * jumpUrl). The second test swaps skip 1 for skip 0.
     */
    private static final String NOTICE = "{\"desc\":\"Time to rest\",\"buttonList\":["
            + "{\"buttonName\":\"Later\",\"buttonType\":\"1\",\"skip\":1},"
            + "{\"buttonName\":\"Learn more\",\"buttonType\":\"2\",\"jumpUrl\":\"\"}]}";

    @Test
    public void quickMatchIsStoppedByTheNotice() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // Joins are published over MQTT, so chat must be connected before any join can show
            // up.
            JoinGameByGameTypeFragmentTest.connectChat(hosts);
            refuse(hosts, 32003);
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            JoinGameByGameTypeFragmentTest.track(activity);
            // Game type "105" is started with ext JSON whose "ext" value is the string "{}".
            WBCommonGameLauncher.startByGameType(activity, "105", "{\"ext\":\"{}\"}");

            ApiServer.Recorded check = AppRun.request(hosts, "/v3/game/gameCheck");
            // The check sends the game type, the inner ext string, and an empty roomId since no
            // room is given.
            assertEquals("105", check.field("gameType"));
            assertEquals("{}", check.field("ext"));
            assertEquals("", check.field("roomId"));
            AntiAddictionDialogFragment notice = awaitNotice(activity);
            View root = notice.getDialog().getWindow().getDecorView();
            assertTrue(AppRun.texts(root), AppRun.texts(root).contains("Time to rest|"));
            assertTrue(AppRun.texts(root), AppRun.texts(root).contains("Later|"));
            // A notice that is not cancelable cannot be closed with back.
            assertTrue("the notice can't be dismissed by back", !notice.isCancelable());

            AppRun.tap(root.findViewById(R.id.tv_cancel)); // "Later" with skip 1 blocks
            AppRun.await("the join dialog gone", () -> AppRun.find(activity, WBGameLauncherWantJoinFragment.class) == null
                    && AppRun.find(activity, AntiAddictionDialogFragment.class) == null);
            // A short pause, then an await whose condition is already true. Together they give any
            // late join a chance to publish before the topics are checked.
            Thread.sleep(300);
            AppRun.await("", () -> true);
            // No published topic may mention matchRandom.
            for (MqttBroker.Published p : hosts.mqtt.published()) {
                assertTrue("joined although blocked: " + p, !p.topic.contains("matchRandom"));
            }
        }
    }

    /** 32004 with a notice whose cancel has skip 0 lets the join go on; a refusal without a notice goes on at once. */
    @Test
    public void noticeWithSkipZeroOrWithoutDataLetsTheJoinGoOn() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            JoinGameByGameTypeFragmentTest.connectChat(hosts);
            // The same notice with skip 0, sent under code 32004.
            hosts.api.answerRaw("/v3/game/gameCheck", "application/json", "{\"code\":32004,\"msg\":\"\",\"data\":{\"alterData\":"
                    + NOTICE.replace("\"skip\":1", "\"skip\":0") + "}}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            JoinGameByGameTypeFragmentTest.track(activity);
            WBCommonGameLauncher.startByGameType(activity, "105", null);
            AntiAddictionDialogFragment notice = awaitNotice(activity);
            AppRun.tap(notice.getDialog().getWindow().getDecorView().findViewById(R.id.tv_cancel));
            // The join for game 105 is published on user 1001's matchRandom topic.
            assertTrue(JoinGameByGameTypeFragmentTest.awaitPublished(hosts, "/PT/1001/matchRandom/c2s").toString().contains("105"));

            // Each later step clears state left by the first case.
            AppRun.find(activity, WBGameLauncherWantJoinFragment.class).dismissAllowingStateLoss(); // that match left
            hosts.api.clearRequests();
            hosts.mqtt.clearPublished();
            // Drops the stored answer and then answers with a plain 32003 error whose reply has no
            // data, so there is no notice to show.
            hosts.api.forget("/v3/game/gameCheck").fail("/v3/game/gameCheck", 32003, "no notice");
            FragmentActivity other = Robolectric.setupActivity(FragmentActivity.class);
            JoinGameByGameTypeFragmentTest.track(other);
            WBCommonGameLauncher.startByGameType(other, "106", null);
            assertEquals("106", AppRun.request(hosts, "/v3/game/gameCheck").field("gameType"));
            assertTrue(JoinGameByGameTypeFragmentTest.awaitPublished(hosts, "/PT/1001/matchRandom/c2s").toString().contains("106"));
            // No notice is shown for a refusal without data.
            assertNull(AppRun.find(other, AntiAddictionDialogFragment.class));
        }
    }

    /**
     * Answers the game check with the given code and NOTICE as data.alterData.
     */
    static void refuse(Hosts hosts, int code) {
        hosts.api.answerRaw("/v3/game/gameCheck", "application/json",
                "{\"code\":" + code + ",\"msg\":\"\",\"data\":{\"alterData\":" + NOTICE + "}}");
    }

    /**
     * Waits until the fragment exists and its dialog is showing, then looks it up again to return
     * it.
     */
    static AntiAddictionDialogFragment awaitNotice(FragmentActivity activity) throws InterruptedException {
        AppRun.await("the anti-addiction notice", () -> {
            AntiAddictionDialogFragment f = AppRun.find(activity, AntiAddictionDialogFragment.class);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return AppRun.find(activity, AntiAddictionDialogFragment.class);
    }
}
