/*
 * Checks logout from two entry points against a stub HTTP server. The first calls
 * LogoutManager.logout() directly on seeded preferences. The second opens Settings through the
 * router, taps the logout row and confirms the dialog. Both expect the logout request, a cleared
 * user id in AppInfoSPManager and a restart Intent with the splash action. That Intent is started
 * from the application context, so the @Before step first points WBContext at the current
 * Application.
 */
package com.zalvotec.sdk.psm.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.login.LoginType;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.AppHosts;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.SettingActivity;
import com.zalvotec.who.fragment.dialog.LogoutDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** Logging out (Settings -> Logout, confirmed) tells the server (/v3/account/logout), clears the account and restarts at the splash. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class LogoutManagerTest {

    /** the restart starts from WBContext's context, a static kept from the JVM's first test: point it at this test's Application, as a new process would */
    @Before
    public void thisTestsAppContext() throws Exception {
        // Reflection reaches the private static field, and a null target works for set because the
        // field is static.
        java.lang.reflect.Field context = WBContext.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void logoutNotifiesServerClearsAccountAndRestarts() throws Exception {
        // Unlike the Settings case, the stub hosts are started and pointed at by hand and no login
        // is done, so the account exists only as the seeded values below.
        try (Hosts hosts = Hosts.start()) {
            hosts.api.answer("/v3/account/logout", "{}");
            AppHosts.point(hosts);
            AppInfoSPManager.getInstance().setUserId("1001");
            AppInfoSPManager.getInstance().setUsername("+886900000001");
            UserInfoSPManager.getInstance().setUserId("1001");
            Application app = RuntimeEnvironment.getApplication();

            // The clearing is asserted right after logout() returns, without running the looper,
            // so it must happen synchronously.
            LogoutManager.getInstance().logout();

            assertEquals("", AppInfoSPManager.getInstance().getUserId());
            assertEquals("", AppInfoSPManager.getInstance().getUsername());
            Intent restart = null;
            // The restart is posted, so the main looper is advanced in 100 ms steps for at most 10
            // seconds until the app starts an activity.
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

    @Test
    public void settingsLogoutAsksThenLogsOut() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/account/logout", "{}");
            AppRun.login("1001", "Me");
            AppInfoSPManager.getInstance().setLoginTypeOrdinal(LoginType.PHONE_NUM.ordinal()); // as the phone login stores it
            // Set before Settings is built, since the case then taps the logout row.
            UserInfoSPManager.getInstance().setLogoutBtnDisplay(1);
            Application app = RuntimeEnvironment.getApplication();
            // Routing from the Application only starts an Intent, so the activity is then built
            // from it and its extras carry over.
            WBRouter.navigate(app, "wanba://" + app.getPackageName() + "/personal/setting");
            shadowOf(Looper.getMainLooper()).idle();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertNotNull("settings not opened", open);
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();

            AppRun.tap(settings.findViewById(R.id.layout_logout));
            AppRun.await("the logout dialog", () -> AppRun.find(settings, LogoutDialogFragment.class) != null);
            AppRun.tap(AppRun.find(settings, LogoutDialogFragment.class).getDialog().findViewById(R.id.tv_ok));

            assertNotNull(hosts.api.awaitRequest("/v3/account/logout", 10000));
            assertEquals("", AppInfoSPManager.getInstance().getUserId());
            // A one-slot array lets the lambda hand back the Intent it found.
            Intent[] restart = new Intent[1];
            AppRun.settle("the restart after logout", () -> (restart[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(LogoutManager.SPLASHACTION, restart[0].getAction());
        }
    }
}
