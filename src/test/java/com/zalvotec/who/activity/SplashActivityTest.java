/*
 * Tests the two routes out of the splash screen, using stub hosts that AppHosts.point sets the app
 * to use. With no stored user or region, the splash must fetch /api/v2/regionList, store the
 * recommended region's id and country, and start LoginActivity. With a stored region and user id,
 * it must call /v3/home/checkOnline and /api/v2/accountInfo and start MainActivity. startSplash
 * grants the permissions the app requests, builds the splash and returns the next intent it
 * starts.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.who.AppHosts;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** First launch (no user) fetches the region list, takes the recommended region and opens Login. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class SplashActivityTest {

    @Test
    public void firstLaunchTakesRecommendedRegionAndOpensLogin() throws Exception {
        try (Hosts hosts = Hosts.start()) {
            // The recommended region's domainApi is the stub's API domain, so calls made after the
            // region is chosen still reach the stub.
            String region = "{\"id\":\"r7\",\"country\":\"TW\",\"region\":\"tw\",\"language\":\"zh-TW\",\"domainApi\":\""
                    + hosts.apiDomain() + "\"}";
            hosts.api.answer("/api/v2/regionList", "{\"recommend\":[" + region + "],\"general\":[]}");
            hosts.api.answer("/api/v2/remoteConfigBasic", hosts.remoteConfigBasic(null));
            AppHosts.point(hosts);
            AppInfoSPManager.getInstance().setUserId(""); // no user, no region chosen yet
            AppInfoSPManager.getInstance().setChoosedRegion("");
            Intent next = startSplash(15000);
            assertNotNull("splash opened no screen", next);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertNotNull(hosts.api.awaitRequest("/api/v2/regionList", 1000));
            // r7 and TW both come from the single recommended entry.
            assertEquals("r7", AppInfoSPManager.getInstance().getChoosedRegionId());
            assertEquals("TW", AppInfoSPManager.getInstance().getAppRegion());
        }
    }

    /** A stored user goes through checkOnline and the account-status check to MainActivity. */
    @Test
    public void returningUserGoesToMain() throws Exception {
        try (Hosts hosts = Hosts.start()) {
            hosts.api.answer("/v3/home/checkOnline", "{\"version\":1,\"timestamp\":1765860000}");
            hosts.api.answer("/api/v2/accountInfo", "{\"accountStatus\":1}");
            AppHosts.point(hosts);
            // A stored region together with a stored user id sends the splash down the
            // returning-user path instead of the region fetch.
            AppInfoSPManager.getInstance().setChoosedRegion("{\"id\":\"r7\",\"country\":\"TW\"}");
            AppInfoSPManager.getInstance().setUserId("1001");
            // The user id is set in both stores, AppInfoSPManager and UserInfoSPManager.
            com.zalvotec.sdk.core.storage.sp.UserInfoSPManager.getInstance().setUserId("1001");
            Intent next = startSplash(20000);
            // On failure the message lists every recorded request, showing how far the flow got.
            assertNotNull("splash opened no screen: " + hosts.api.requests(), next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertNotNull(hosts.api.awaitRequest("/v3/home/checkOnline", 1000));
            assertNotNull(hosts.api.awaitRequest("/api/v2/accountInfo", 1000));
        }
    }

    private static Intent startSplash(long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission declared in the app's package info, so the splash is not held up
        // waiting on a permission request.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Returns null if the splash starts nothing within millis.
        return AppRun.nextStarted(splash, millis);
    }
}
