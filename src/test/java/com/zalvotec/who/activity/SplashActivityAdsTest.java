/*
 * Runs three splash launches in one test against a stub ad schedule to check the once-a-day ad
 * rule. The first launch only fetches the schedule from /v3/guide/screenPage and stores it. The
 * second shows the ad whose window covers the current time, raises
 * AccountInfoHandler.redirectDelay to 3000 and stores today's date as the login day. The third, on
 * the same day, fetches the schedule again but loads no image and leaves the delay as the test set
 * it. redirectDelay is a static value shared across launches, so the test sets it before the first
 * and third launches.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.login.manager.AccountInfoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.server.Hosts;

/** The splash caches the ad schedule from /v3/guide/screenPage and, on the next launch, shows a once-a-day ad only once that day. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class SplashActivityAdsTest {

    @Test
    public void showsTheScheduledAdOncePerDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.grantPermissions(app);
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.answerSplash(hosts);
            long now = System.currentTimeMillis();
            // The window runs from 3600000 ms (one hour) before now to one hour after, so the ad
            // is live during all three launches.
            hosts.api.answer("/v3/guide/screenPage", "{\"list\":[{\"image\":\"" + hosts.api.url("/ad.png") + "\",\"onlineTime\":\""
                    + (now - 3600000) + "\",\"offlineTime\":\"" + (now + 3600000) + "\",\"showType\":\"1\"}]}");
            AppRun.login("1001", "Me");
            // Both stored values are cleared so nothing left from earlier state decides what the
            // first launch does.
            UserInfoSPManager.getInstance().setScreenPage("");
            UserInfoSPManager.getInstance().setLoginDayTime("");
            // 100 ms is the baseline value; a change to 3000 is the test's sign that the ad was
            // shown.
            AccountInfoHandler.redirectDelay = 100;

            // first launch: the schedule is fetched and kept, nothing to show yet
            ActivityController<SplashActivity> first = launch();
            AppRun.await("the ad schedule cached", () -> UserInfoSPManager.getInstance().getScreenPage().contains("/ad.png"));
            // No image is requested on the first launch, because the schedule is only stored at
            // that point.
            assertTrue(hosts.api.requests("/ad.png").isEmpty());
            close(first);

            // next launch: the ad in its time window is shown and the day is noted
            ActivityController<SplashActivity> second = launch();
            AppRun.await("the ad image loaded", () -> !hosts.api.requests("/ad.png").isEmpty());
            assertEquals(3000, AccountInfoHandler.redirectDelay);
            assertEquals(new SimpleDateFormat("yyy-MM-dd").format(new Date()), UserInfoSPManager.getInstance().getLoginDayTime());
            close(second);

            // a third launch the same day shows no ad
            hosts.api.clearRequests();
            AccountInfoHandler.redirectDelay = 100;
            ActivityController<SplashActivity> third = launch();
            AppRun.await("the schedule fetched again", () -> !hosts.api.requests("/v3/guide/screenPage").isEmpty());
            assertTrue(hosts.api.requests("/ad.png").isEmpty());
            // The delay stays at the 100 set above, which means no ad was shown.
            assertEquals(100, AccountInfoHandler.redirectDelay);
            close(third);
        }
    }

    private static ActivityController<SplashActivity> launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    private static void close(ActivityController<SplashActivity> splash) {
        // Runs pending main-looper work before the splash is paused, stopped and destroyed, so
        // tasks posted by this launch are done before the next launch.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        splash.pause().stop().destroy();
    }
}
