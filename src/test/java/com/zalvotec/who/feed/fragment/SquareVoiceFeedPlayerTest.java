/*
 * Drives the square's latest-feeds fragment against a stubbed feed API that returns one voice
 * feed, taps that feed's voice view and checks that the floating player took over. The audio URL
 * in the stubbed answer ties the steps together: the test expects it to end up as the path of the
 * shared AudioPlayManager instance. Overlay drawing is allowed before the fragment is attached.
 * The checks run only after the tap, because the service start and the float manager's binding are
 * expected to follow from it.
 */
package com.zalvotec.who.feed.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.floatview.FeedFloatManager;
import com.zalvotec.who.feed.widget.floatview.service.FeedVoiceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import stubs.server.Hosts;

/** Tapping play on a voice feed in the square starts the floating feed player with the feed's audio. */
@RunWith(AppTestRunner.class)
public class SquareVoiceFeedPlayerTest {

    @Test
    public void tappingPlayOnASquareVoiceFeedStartsTheFloatPlayer() throws Exception {
        // The stub hosts are opened in try-with-resources, so they are closed when the test ends,
        // even after a failed assertion.
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            String url = "http://127.0.0.1:1/voice/21.mp3";
            // The answer holds a single feed whose audio carries the same URL that the last
            // assertion compares against.
            hosts.api.answer("/v3/feed/square/getSquareFeeds", "{\"feeds\":["
                    + "{\"id\":\"21\",\"uid\":\"2001\",\"feed_type\":12,\"username\":\"Alice\",\"message\":\"Listen\","
                    + "\"audio\":{\"audioUrl\":\"" + url + "\",\"audioLength\":7}}]}");
            ShadowSettings.setCanDrawOverlays(true); // the user has allowed floating windows
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            SquareFragment square = SquareFragment.newInstance(SquareFragment.LoadType.LATEST, 1);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();

            // Starting a refresh makes the fragment ask the stubbed endpoint for its feeds, and
            // the voice row can appear only after that.
            square.commonRv.getRefreshFrame().autoRefresh();
            RecyclerView list = square.commonRv.getRecyclerView();
            // the voice card the list's voice binder put into the row's content slot
            AppRun.await("the voice card", () -> list.findViewById(R.id.feedRootContent) != null
                    && list.findViewById(R.id.feedRootContent).findViewById(R.id.m_feed_voice) != null);
            AppRun.tap(list.findViewById(R.id.feedRootContent).findViewById(R.id.m_feed_voice));

            ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
            Intent started = AppRun.startedService(FeedVoiceService.class);
            assertNotNull("FeedVoiceService started", started);
            // The binding is recognized by class name alone: any bound connection whose class name
            // starts with FeedFloatManager's name plus '$' counts, so a nested or anonymous
            // connection class inside it passes.
            assertTrue("FeedVoiceService bound by the float manager", app.getBoundServiceConnections().stream()
                    .anyMatch(c -> c.getClass().getName().startsWith(FeedFloatManager.class.getName() + "$")));
            assertEquals(url, AudioPlayManager.getInstance().getAudioPath());
        }
    }
}
