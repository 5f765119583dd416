package com.zalvotec.toki.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/**
 * On a device with Play services the app takes FCM as its push channel at start; once the signed-in
 * user's main screen registers with it, a token FCM hands to the app's messaging service reaches /v3/push/setToken.
 * Play services are absent here: the device's answer "available" is the test's own (FCM's own token fetch fails).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {RouteScan.class, AppRun.FrameworkTabHost.class, AppRun.FrameworkTabSpec.class,
        AppRun.PlayServicesAvailable.class},
        instrumentedPackages = "com.alibaba.android.arouter.utils")
public class TheFirebaseMessagingServiceTest {

    @Test
    public void newTokenReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.grantPermissions(app);
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            AppRun.bindNotificationService(app);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

            Robolectric.buildService(TheFirebaseMessagingService.class).create().get().onNewToken("fcm-token-7");

            ApiServer.Recorded sent = AppRun.request(hosts, "/v3/push/setToken");
            assertEquals("1001", sent.field("uid"));
            assertEquals("10", sent.field("platformCode"));
            assertEquals("fcm-token-7", sent.field("token"));
            main.pause().stop().destroy();
        }
    }
}
