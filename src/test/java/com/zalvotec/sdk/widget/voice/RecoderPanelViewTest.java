/*
 * The first test sets a share text and a 30-second interval on AudioRoomManager, then taps the
 * feed button on a voice-room panel showing its finish model. PostFeedActivity must start with
 * that text as key_forward_content and the room id, and a second tap must instead toast
 * feed_record_freq_txt formatted with 30 and start nothing. The second test deletes a first take,
 * then loads a second one and starts its audition. One tap on stop must leave AudioPlayManager not
 * playing and the play button shown again.
 */
package com.zalvotec.sdk.widget.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.ahafriends.toki.R;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.feed.activity.PostFeedActivity;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Hosts;

/**
 * Sharing a voice-room recording to the feed asks the main component over the CC bus
 * (ACTION_GET_AUDIO_SHARE_FEED_TEXT / _FREQ) for the room's share text and share interval.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class RecoderPanelViewTest {

    @Test
    public void shareToFeedTakesTheRoomsTextAndInterval() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // what the room's create info gave on entering (AudioRoomFragment)
            AudioRoomManager.getInstance().setRecordShareText("Live from Alice's room");
            // The same 30 reappears in the refusal toast, since the second tap comes with no clock
            // advance and all 30 seconds remain.
            AudioRoomManager.getInstance().setRecordShareFreq(30);

            FragmentActivity room = Robolectric.setupActivity(FragmentActivity.class);
            // Built with a null attribute set, as a panel created in code.
            RecoderPanelView panel = new RecoderPanelView(room, null);
            room.setContentView(panel);
            panel.setVoiceRoom(true);
            panel.setRoomId("r-9");
            panel.setFilePath("/data/rec/r-9.aac");
            panel.setVoiceLength(12);
            // a finished take: the room's share button shows with the finish panel
            panel.setPanelVisibleModel(RecoderPanelView.PanelModel.FINISH);

            AppRun.tap(panel.findViewById(R.id.m_feed_show_feed));
            // Waits up to 5000 ms for the activity the share starts.
            Intent publish = AppRun.nextStarted(room, 5000);
            assertNotNull("the feed publisher was not opened", publish);
            assertEquals(PostFeedActivity.class.getName(), publish.getComponent().getClassName());
            assertEquals("Live from Alice's room", publish.getStringExtra("key_forward_content"));
            // The panel's room id reaches the publisher as voice_room_id.
            assertEquals("r-9", publish.getStringExtra("voice_room_id"));

            // a second share within the room's interval is refused with the seconds left
            AppRun.tap(panel.findViewById(R.id.m_feed_show_feed));
            // The resource is formatted with the long 30L, so the expected text matches an
            // argument of that type.
            assertEquals(room.getString(R.string.feed_record_freq_txt, 30L), ShadowToast.getTextOfLatestToast());
            // The refused tap started no activity.
            assertEquals(null, shadowOf(room).getNextStartedActivity());
        }
    }

    /** after a take is deleted, the next take's audition stops at the first tap on stop */
    @Test
    public void stopEndsTheAuditionAfterADeletedTake() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            FragmentActivity screen = Robolectric.setupActivity(FragmentActivity.class);
            RecoderPanelView panel = new RecoderPanelView(screen, null);
            screen.setContentView(panel);
            // Every data source gets a default MediaInfo, so ShadowMediaPlayer accepts the empty
            // temp files instead of failing on an unknown source.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
            // createTempFile makes a real empty file, and each take gets its own distinct path.
            panel.setFilePath(File.createTempFile("take1", ".aac").getPath());
            panel.setPanelVisibleModel(RecoderPanelView.PanelModel.FINISH);
            // Deletes the first take from the finish panel before the second one is loaded.
            AppRun.tap(panel.findViewById(R.id.m_feed_del_voice));

            panel.setFilePath(File.createTempFile("take2", ".aac").getPath());
            panel.setVoiceLength(5);
            panel.setPanelVisibleModel(RecoderPanelView.PanelModel.FINISH);
            AppRun.tap(panel.findViewById(R.id.audio_play_bt));
            // The stop button shows once playback has begun, so tapping it earlier would test
            // nothing.
            AppRun.await("the audition playing", () -> panel.findViewById(R.id.audio_stop_bt).isShown());
            AppRun.tap(panel.findViewById(R.id.audio_stop_bt));
            // Checked right after the single stop tap, so no second tap is needed to stop
            // playback.
            assertFalse(AudioPlayManager.getInstance().isPlaying());
            assertTrue(panel.findViewById(R.id.audio_play_bt).isShown());
        }
    }
}
