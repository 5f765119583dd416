package com.zalvotec.who.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIProtocol;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/**
 * A video feed's link (the route the feed cover opens, /video/enter?videoUrl=...) opens the video screen with the
 * video's address.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class VideoActivityTest {

    @Test
    public void videoLinkOpensThePlayer() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            String video = hosts.api.url("/media/clip-31.mp4");
            FragmentActivity feed = Robolectric.setupActivity(FragmentActivity.class);
            WBRouter.navigate(feed, URIProtocol.VIDEO_PLAYER + "?videoUrl=" + video);
            Intent open = AppRun.nextStarted(feed, 10000);
            assertNotNull("video screen not opened", open);
            assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());

            // created (not shown: Robolectric's VideoView reports a length of 0, on which the progress bar divides)
            VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, open).create().get();
            assertEquals(video, screen.videoUrl);
        }
    }
}
