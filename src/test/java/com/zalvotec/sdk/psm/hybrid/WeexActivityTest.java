/*
 * Starts WeexActivity under Robolectric with a stub HTTP server and watches what it does with its
 * bundle URL. In the first case the bundle path has no answer, and the download goes through
 * FileDownloader. The test polls the main looper until the activity hands off to BrowserActivity
 * with the h5 URL and title it was given. The second case passes a non-numeric downgrade flag and
 * checks that the Weex screen is kept open.
 */
package com.zalvotec.sdk.psm.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.server.Hosts;

/** A Weex page whose bundle can't be loaded falls back to its H5 page in the in-app browser. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class WeexActivityTest {

    @Test
    public void bundleThatFailsFallsBackToTheH5Page() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android binds FileDownloader's service (declared by the library's manifest) when the bundle download starts
        AppRun.bindFileDownloadService(app);
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            String h5 = hosts.api.url("/h5/event.html");
            Intent open = new Intent(RuntimeEnvironment.getApplication(), WeexActivity.class)
                    .putExtra("jsBundle", hosts.api.url("/weex/missing.js")).putExtra("h5", h5).putExtra("title", "Event");
            WeexActivity weex = Robolectric.buildActivity(WeexActivity.class, open).setup().get();

            Intent next = null;
            // Polls for at most 20 seconds; each pass advances the main looper by 50 ms, then
            // sleeps 20 ms of real time so the downloader's own threads can progress.
            for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // FileDownloader hands its results over with a delay
                next = shadowOf(weex).getNextStartedActivity();
                Thread.sleep(20);
            }
            assertNotNull("no fallback page", next);
            assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(h5, next.getStringExtra("url"));
            assertEquals("Event", next.getStringExtra("title"));
            // Handing off to the H5 page finishes the Weex screen.
            assertTrue("the Weex screen stays", weex.isFinishing());
            // Shows the fallback came after a real download attempt.
            assertTrue(hosts.api.requests("/weex/missing.js").size() > 0);
        }
    }

    @Test
    public void aDowngradeFlagThatIsNoNumberOpensTheWeexPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.bindFileDownloadService(app);
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            Intent open = new Intent(app, WeexActivity.class)
                    .putExtra("jsBundle", hosts.api.url("/weex/page.js")).putExtra("downgrade", "true");
            WeexActivity weex = Robolectric.buildActivity(WeexActivity.class, open).setup().get();
            // This is read right after setup, so it covers the decision made while the activity is
            // created.
            assertFalse("the Weex screen closes", weex.isFinishing());
        }
    }
}
