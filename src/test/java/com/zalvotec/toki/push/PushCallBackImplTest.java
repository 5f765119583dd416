package com.zalvotec.toki.push;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalvotec.push.bean.PushConfig;
import com.zalvotec.push.bean.PushMessage;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.router.RouterActivityLifecycleCallback;
import com.zalvotec.sdk.router.util.URIProtocol;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.BadgeActivity;
import com.zalvotec.who.activity.MainActivity;
import com.zalvotec.who.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** A tapped FCM notification starts SplashActivity with google.message_id + wbBody; the app starts and opens the push's target. */
@RunWith(AppTestRunner.class)
@Config(shadows = {RouteScan.class, AppRun.FrameworkTabHost.class, AppRun.FrameworkTabSpec.class},
        instrumentedPackages = "com.alibaba.android.arouter.utils")
public class PushCallBackImplTest {

    @Test
    public void tappedPushStartsTheAppAndOpensItsTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.grantPermissions(app);
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.answerSplash(hosts);
            AppRun.login("1001", "Me");

            // the system's notification tap: FCM's data on the launcher intent
            Intent tap = new Intent(app, SplashActivity.class)
                    .putExtra("google.message_id", "0:1765860000%abc")
                    .putExtra("wbBody", "{\"t\":\"1011\",\"pE\":3,\"pushId\":\"p1\",\"unifyJump\":\"wanba://"
                            + app.getPackageName() + "/welfare/honor\"}");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
            // the target opens at once when a main screen is up already, else once MainActivity shows
            Intent main = null;
            boolean opened = false;
            while (main == null) {
                Intent next = AppRun.nextStarted(splash, 20000);
                if (next == null) {
                    break;
                }
                String screen = next.getComponent() == null ? "" : next.getComponent().getClassName();
                opened |= BadgeActivity.class.getName().equals(screen);
                main = MainActivity.class.getName().equals(screen) ? next : null;
            }
            assertNotNull("splash did not open the main screen", main);
            if (!opened) {
                UserInfoSPManager.getInstance().setTabSvga("{\"tabs\":[{\"tabFlag\":\"voiceRoom\",\"name\":\"Room\",\"pvButtonName\":\"room\",\"androidDynamicImgUrl\":\"" + hosts.api.url("/tabs/room.svga") + "\"}]}");
                AppRun.bindNotificationService(app);
                ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
                controller.windowFocusChanged(true);
                opened = started(controller.get(), BadgeActivity.class, 10000) != null;
                controller.pause().stop().destroy();
            }
            assertTrue("the push's target was not opened", opened);
        }
    }

    /** a push with no unifyJump goes by its event code through the push table; a code it does not name ends on the not-found page */
    @Test
    public void pushWithoutJumpGoesByItsEventCode() {
        String route = routeOf("{\"t\":\"1011\",\"pE\":16,\"a\":{\"type\":\"2\",\"tabKey\":\"hot\"}}");
        assertTrue(route, route.startsWith(URIProtocol.MAIN + "?") && route.contains("&tab_id=feed&select_tab=2&tabKey=hot"));
        route = routeOf("{\"t\":\"1011\",\"pE\":3,\"a\":{\"uid\":7}}");
        assertTrue(route, route.startsWith(URIProtocol.FALLBACK_URL) && route.contains("uid=7"));
    }

    /** the route the push's content leaves for the main screen to open */
    private static String routeOf(String content) {
        RouterActivityLifecycleCallback.getInstance().clearLastNavigationUrl();
        PushConfig.getInstance().pushCallBack.onMessageReceived(RuntimeEnvironment.getApplication(), new PushMessage(content));
        String route = RouterActivityLifecycleCallback.getInstance().getLastNavigationUrl();
        RouterActivityLifecycleCallback.getInstance().clearLastNavigationUrl();
        return route;
    }

    /** the next screen of this class the activity (or the app) starts, skipping others; null if none within millis */
    private static Intent started(Activity from, Class<?> screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Intent next = AppRun.nextStarted(from, 200);
            if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
