/*
 * Drives the floating voice player end to end under Robolectric. playFromSquare logs in, stubs the
 * square feed and wires FeedVoiceService by hand so the app's start and bind reach it. It then
 * taps play on the voice card and returns the float's window once feed 21 plays, leaving the
 * service controller and the home activity in the two fields for the tests to use. The tests press
 * the float's buttons and read the player state from the AudioPlayManager and
 * FeedDataAndPlayerManager singletons, and the button images through their drawables' resource
 * ids. floatPlayer scans the window manager's views, so it returns null once the float's window is
 * removed.
 */
package com.zalvotec.who.feed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.zalvotec.sdk.psm.logout.LogoutManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.support.cc.CommponentType;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.activity.FeedDetailActivity;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.widget.floatview.FeedDataAndPlayerManager;
import com.zalvotec.who.feed.widget.floatview.FeedFloatManager;
import com.zalvotec.who.feed.widget.floatview.service.FeedVoiceService;
import com.zalvotec.widget.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

import stubs.server.Hosts;

/**
 * A voice feed played from the square goes on in the floating player, which stays over the next screen; its
 * buttons play the next feed of the play list, pause and resume; logging out closes it.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp") // room for the detail's list above its input bar
public class FeedFloatPlayerTest {

    /**
     * Set by playFromSquare; each test destroys it at the end, once the float has closed.
     */
    private ServiceController<FeedVoiceService> service;
    /**
     * The activity the square fragment sits in, also set by playFromSquare; its started intents
     * show which screen the float opened.
     */
    private ActivityController<FragmentActivity> home;

    @Test
    public void floatPlayerStaysAcrossScreensAndPlaysNextPausesResumes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (Hosts hosts = AppRun.hosts()) {
            String url21 = hosts.api.url("/voice/21.mp3");
            String url22 = hosts.api.url("/voice/22.mp3");
            // The play list that next walks: p22 is feed 22 with likeFlag 1, and p23 is feed 23,
            // which reuses url22. After feed 21, next should land on feed 22 and show the liked
            // icon.
            hosts.api.answer("/v3/feed/getAudioPlayList", "{\"playList\":[{\"id\":\"p22\",\"feedId\":\"22\",\"audioUrl\":\"" + url22
                    + "\",\"audioLength\":5,\"likeFlag\":1},{\"id\":\"p23\",\"feedId\":\"23\",\"audioUrl\":\"" + url22 + "\",\"audioLength\":5}]}");
            // Answers the detail screen's load of feed 21, whose message "Listen" is what the
            // detail list is awaited on below.
            hosts.api.answer("/api/v2/feed/getFeed", "{\"id\":\"21\",\"uid\":\"2001\",\"feedType\":0,\"username\":\"Alice\",\"message\":\"Listen\"}");
            // Must run before anything that reads service or home, since it is what fills them.
            View player = playFromSquare(app, hosts);

            // the float's comment button opens the playing feed; the float stays over that screen, on the same feed
            AppRun.tap(player.findViewById(R.id.m_feed_float_comm_feed));
            Intent detail = AppRun.nextStarted(home.get(), 5000);
            assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("21", ((FeedModel) detail.getSerializableExtra("key_feed_model")).id);
            // Pausing and stopping home before the detail starts puts the float over a second
            // screen, as a real screen change would; if it still shows afterwards, it survived the
            // switch.
            home.pause().stop();
            FeedDetailActivity next = Robolectric.buildActivity(FeedDetailActivity.class, detail).setup().get();
            RecyclerView detailList = ((RefreshRecyclerView) next.findViewById(R.id.feed_comment_rv)).getRecyclerView();
            // Waiting for the feed's message makes sure the detail screen has loaded before the
            // float is checked over it.
            AppRun.await("the detail screen", () -> AppRun.texts(detailList).contains("Listen|"));
            // The same View instance proves the float's window was kept and not rebuilt for the
            // new screen.
            assertTrue(floatPlayer() == player && player.isShown());
            assertTrue(AudioPlayManager.getInstance().isPlayingUrl(url21));
            assertEquals("21", FeedDataAndPlayerManager.getInstance().getCurrentPlayListInfo().feedId);
            // Compares the drawable's source resource id, not the drawable object, because a new
            // Drawable is inflated each time the icon is set.
            assertEquals(R.drawable.m_feed_voice_like_icon, icon(player, R.id.m_feed_float_like_feed)); // feed 21: not liked

            // next: the next feed of the play list
            AppRun.await("the play list", () -> !FeedDataAndPlayerManager.getInstance().playQueue.isEmpty());
            // Next draws from the play queue, so the wait for a non-empty queue keeps the tap from
            // racing the play-list request.
            AppRun.tap(player.findViewById(R.id.m_feed_float_next_voice));
            AppRun.await("feed 22 playing", () -> AudioPlayManager.getInstance().isPlayingUrl(url22));
            assertEquals("22", FeedDataAndPlayerManager.getInstance().getCurrentPlayListInfo().feedId);
            assertEquals(R.drawable.m_feed_like_feed_icon, icon(player, R.id.m_feed_float_like_feed)); // feed 22: liked

            // pause, then resume the same feed
            AppRun.tap(player.findViewById(R.id.m_feed_float_play_voice));
            AppRun.await("paused", () -> !AudioPlayManager.getInstance().isPlaying());
            assertEquals(R.drawable.m_feed_voice_play_icon, icon(player, R.id.m_feed_float_play_voice));
            AppRun.tap(player.findViewById(R.id.m_feed_float_play_voice));
            AppRun.await("feed 22 resumed", () -> AudioPlayManager.getInstance().isPlayingUrl(url22));
            assertEquals(R.drawable.m_feed_voice_pause_icon, icon(player, R.id.m_feed_float_play_voice));

            // logging out closes the float: its window goes, the audio stops, the service is unbound and stopped
            LogoutManager.getInstance().kickoutRelogin();
            AppRun.await("the float closed", () -> floatPlayer() == null);
            assertFalse(AudioPlayManager.getInstance().isPlaying());
            boolean stoppedFloat = false;
            // getNextStoppedService removes each intent it returns, so the loop drains the whole
            // queue and ORs in whether any entry names FeedVoiceService. Other services stopped on
            // logout may come before it.
            for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
                stoppedFloat |= stopped.getComponent() != null && FeedVoiceService.class.getName().equals(stopped.getComponent().getClassName());
            }
            assertTrue("the float service stopped", stoppedFloat);
            // The connection is matched by its class name: any inner or anonymous class of
            // FeedFloatManager, named with the "FeedFloatManager$" prefix.
            assertTrue(shadowOf(app).getUnboundServiceConnections().stream()
                    .anyMatch(c -> c.getClass().getName().startsWith(FeedFloatManager.class.getName() + "$")));
            service.destroy(); // Android then destroys the stopped, unbound service
        }
    }

    /** another audio user pauses the feed player through the main component; the float's play starts the feed again */
    @Test
    public void pauseActionStopsTheFeedAndFloatPlayRestartsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (Hosts hosts = AppRun.hosts()) {
            String url21 = hosts.api.url("/voice/21.mp3");
            View player = playFromSquare(app, hosts);

            // call() runs the component action synchronously. The await still allows for the
            // player to stop asynchronously.
            CC.obtainBuilder(CommponentType.MAIN.getName()).setActionName("ACTION_SET_FEED_PLAYER_PAUSE").build().call();
            AppRun.await("stopped", () -> !AudioPlayManager.getInstance().isPlaying());
            assertEquals(R.drawable.m_feed_voice_play_icon, icon(player, R.id.m_feed_float_play_voice));
            AppRun.tap(player.findViewById(R.id.m_feed_float_play_voice));
            AppRun.await("feed 21 playing again", () -> AudioPlayManager.getInstance().isPlayingUrl(url21));
            assertEquals(R.drawable.m_feed_voice_pause_icon, icon(player, R.id.m_feed_float_play_voice));
            assertEquals("21", FeedDataAndPlayerManager.getInstance().getCurrentPlayListInfo().feedId);
            FeedFloatManager.getInstance().playNext(); // what MainActivity.onDestroy does: the float closes
            AppRun.await("the float closed", () -> floatPlayer() == null);
            service.destroy();
        }
    }

    /** the user taps play on voice feed 21 in the square; returns the float player's window once feed 21 plays */
    private View playFromSquare(Application app, Hosts hosts) throws Exception {
        AppRun.login("1001", "Me");
        String url21 = hosts.api.url("/voice/21.mp3");
        hosts.api.answer("/v3/feed/square/getSquareFeeds", "{\"feeds\":[{\"id\":\"21\",\"uid\":\"2001\",\"feed_type\":12,"
                + "\"username\":\"Alice\",\"message\":\"Listen\",\"audio\":{\"audioUrl\":\"" + url21 + "\",\"audioLength\":7}}]}");
        cacheAudio(app, "21.mp3", "22.mp3"); // both voices were heard before: the player's cache has them
        // Every source reports a 600000 ms duration and no preparation delay, so playback reaches
        // the playing state at once and never runs out during the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowSettings.setCanDrawOverlays(true); // the user has allowed floating windows
        // Android creates the float service the manager starts and binds
        Intent bind = new Intent(app, FeedVoiceService.class);
        // Robolectric does not create a service for startService or bindService, so the test
        // builds it itself before the app needs it.
        service = Robolectric.buildService(FeedVoiceService.class, bind).create();
        // Any bindService with an intent equal to bind now connects to this service's onBind
        // binder; FeedFloatManager's own bind must use an equal intent to be served.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, FeedVoiceService.class),
                service.get().onBind(bind));

        home = Robolectric.buildActivity(FragmentActivity.class).setup();
        SquareFragment square = SquareFragment.newInstance(SquareFragment.LoadType.LATEST, 1);
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();
        // The fragment loads only on a refresh; autoRefresh stands in for the user's pull.
        square.commonRv.getRefreshFrame().autoRefresh();
        RecyclerView list = square.commonRv.getRecyclerView();
        // Both views are checked, so the tap waits for the voice binder's card to be inside the
        // row, not just for the row.
        AppRun.await("the voice card", () -> list.findViewById(R.id.feedRootContent) != null
                && list.findViewById(R.id.feedRootContent).findViewById(R.id.m_feed_voice) != null);
        AppRun.tap(list.findViewById(R.id.feedRootContent).findViewById(R.id.m_feed_voice));
        // The tap starts the service, and the test then delivers the start by hand through
        // onStartCommand with flags 0 and startId 1, as Android would.
        Intent started = AppRun.startedService(FeedVoiceService.class);
        assertNotNull("the float service started", started);
        service.get().onStartCommand(started, 0, 1);

        AppRun.await("feed 21 playing", () -> AudioPlayManager.getInstance().isPlayingUrl(url21));
        View player = floatPlayer();
        assertNotNull("the float player is on screen", player);
        // The bind reaches the manager asynchronously, so the float is returned only after
        // voiceService holds this service; the pause and logout steps go through it.
        AppRun.await("the float bound", () -> FeedFloatManager.getInstance().voiceService == service.get());
        return player;
    }

    /** the float player's window, as the window manager holds it; null when none is shown */
    private static View floatPlayer() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // The next button exists only in the float's layout, so it picks out the float among
            // the app's windows; the first such root is returned.
            if (root.findViewById(R.id.m_feed_float_next_voice) != null) {
                return root;
            }
        }
        return null;
    }

    private static int icon(View player, int button) {
        // getCreatedFromResId gives the drawable resource the button's image was inflated from, so
        // callers compare it with R.drawable ids.
        return shadowOf(((ImageButton) player.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    private static void cacheAudio(Application app, String... names) throws Exception {
        // Makes an empty file for each name under cacheDir/audio; mkdirs is a no-op if the folder
        // is already there, and createNewFile leaves an existing file as it is.
        File dir = new File(app.getCacheDir(), "audio");
        dir.mkdirs();
        for (String name : names) {
            new File(dir, name).createNewFile();
        }
    }
}
