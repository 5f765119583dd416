/*
 * Sets up a signed-in user with a tab config and a share code on the clipboard, starts
 * MainActivity, and waits in two polling loops. The first loop waits for the validateShareCode
 * request, whose uid and shareCode fields are checked. The second waits for a started
 * BadgeActivity, the page of the served frameUrl. Each loop moves the main looper's clock in 200
 * ms steps and sleeps 20 ms of real time, giving up after 20000 ms. The activity is paused,
 * stopped and destroyed at the end.
 */
package com.zalvotec.sdk.support.lifecycle.fragment.observer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.BadgeActivity;
import com.zalvotec.who.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/**
 * A share code the user copied is validated with /v3/share/validateShareCode once the main screen shows, and the
 * page of the reply opens through PushDialogManager's queue (on the main screen, which the page-name map names "home").
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {RouteScan.class, AppRun.FrameworkTabHost.class, AppRun.FrameworkTabSpec.class},
        instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ActivityStatusObserverTest {

    @Test
    public void copiedShareCodeIsValidated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.grantPermissions(app);
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/share/validateShareCode", "{\"frameUrl\":\"wanba://" + app.getPackageName() + "/welfare/honor\"}");
            // The user id is stored first, so the load on the next line opens the store of user
            // 1001.
            AppInfoSPManager.getInstance().setUserId("1001");
            UserInfoSPManager.getInstance().load(); // the signed-in user's own store, as the splash opens it
            AppRun.login("1001", "Me");
            // The tab's image URL points at the local API host rather than an outside address.
            UserInfoSPManager.getInstance().setTabSvga("{\"tabs\":[{\"tabFlag\":\"voiceRoom\",\"name\":\"Room\",\"pvButtonName\":\"room\",\"androidDynamicImgUrl\":\""
                    + hosts.api.url("/tabs/room.svga") + "\"}]}");
            // The copied text is sent back unchanged as the shareCode field.
            String code = "wanba://share$TWMG$K7Q2";
            ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("share", code));

            AppRun.bindNotificationService(app);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

            ApiServer.Recorded check = null;
            // Repeats while nothing is recorded and the deadline is not past; idleFor advances the
            // looper clock that the delayed check runs on, and the sleep lets real time pass for
            // work off the main thread.
            for (long end = System.currentTimeMillis() + 20000; check == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the check waits a second after the page shows
                check = hosts.api.lastRequest("/v3/share/validateShareCode");
                Thread.sleep(20);
            }
            assertNotNull("the copied code was not validated", check);
            assertEquals("1001", check.field("uid"));
            assertEquals(code, check.field("shareCode"));
            // the reply's page opens over the main screen (the dialog queue shows on the page named "home")
            boolean opened = false;
            for (long end = System.currentTimeMillis() + 20000; !opened && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                // Drains every intent started so far with a timeout of 0, so it does not wait;
                // once a BadgeActivity is seen, opened stays true whatever follows.
                for (Intent next; (next = AppRun.nextStarted(main.get(), 0)) != null; ) {
                    opened |= next.getComponent() != null && BadgeActivity.class.getName().equals(next.getComponent().getClassName());
                }
            }
            assertTrue("the reply's page was not opened", opened);
            // The activity's lifecycle is ended before Hosts is closed by the try block.
            main.pause().stop().destroy();
        }
    }
}
