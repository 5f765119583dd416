package com.zalvotec.sdk.psm.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.AppHosts;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** L8: logging out tells the server (/v3/account/logout), clears the account and restarts at the splash. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class LogoutManagerTest {

    @Test
    public void logoutNotifiesServerClearsAccountAndRestarts() throws Exception {
        try (Hosts hosts = Hosts.start()) {
            hosts.api.answer("/v3/account/logout", "{}");
            AppHosts.point(hosts);
            AppInfoSPManager.getInstance().setUserId("1001");
            AppInfoSPManager.getInstance().setUsername("+886900000001");
            UserInfoSPManager.getInstance().setUserId("1001");
            Application app = RuntimeEnvironment.getApplication();

            LogoutManager.getInstance().logout();

            assertEquals("", AppInfoSPManager.getInstance().getUserId());
            assertEquals("", AppInfoSPManager.getInstance().getUsername());
            Intent restart = null;
            for (long end = System.currentTimeMillis() + 10000; restart == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                restart = shadowOf(app).getNextStartedActivity();
                Thread.sleep(20);
            }
            assertNotNull(hosts.api.awaitRequest("/v3/account/logout", 1000));
            assertNotNull("no restart after logout", restart);
            assertEquals(LogoutManager.SPLASHACTION, restart.getAction());
            assertEquals("wanba://" + com.zalvotec.sdk.core.base.WBBuildConfig.getPackageName() + "/splash", restart.getDataString());
        }
    }
}
