/*
 * Covers invite deep links both end to end and at the parsing level. The first test stubs the
 * splash and invite endpoints and opens SplashActivity with an App Link bundle whose target URL
 * carries the invite as Base64 JSON. It then builds MainActivity from the intent the splash
 * started and checks three things: the invite is posted to /v3/share/inviteUser/deepLink, the
 * share id is stored, and BadgeActivity opens for the route the reply names. The second test calls
 * RuntimeShareData.parseDeepLinkInvite directly on nested, flat and broken JSON. started scans the
 * started screens for one of a given class.
 */
package com.zalvotec.sdk.core.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.psm.user.bean.DeepLinkInviteBean;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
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

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** An invite App Link opens the app; the main screen reports the invite and opens the page the server names. */
@RunWith(AppTestRunner.class)
@Config(shadows = {RouteScan.class, AppRun.FrameworkTabHost.class, AppRun.FrameworkTabSpec.class},
        instrumentedPackages = "com.alibaba.android.arouter.utils")
public class RuntimeShareDataTest {

    @Test
    public void inviteAppLinkIsReportedAndOpensTheServersPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.grantPermissions(app);
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.answerSplash(hosts);
            hosts.api.answer("/v3/share/inviteUser/deepLink", "{\"opt\":\"wanba://" + app.getPackageName() + "/welfare/honor\"}");
            AppInfoSPManager.getInstance().setUserId("1001");
            UserInfoSPManager.getInstance().load(); // the signed-in user's own store, as the splash opens it
            AppRun.login("1001", "Me");

            // Facebook's App Link intent: the link the user opened, in the scheme of the shared page
            String info = Base64.encodeToString("{\"shareUid\":\"2001\",\"shareId\":\"s-77\",\"ext\":\"room\"}".getBytes(), Base64.NO_WRAP);
            Bundle appLink = new Bundle();
            appLink.putString("target_url", "twtoki://" + app.getPackageName() + "/main/deeplinkInvite?_info=" + info);
            Intent open = new Intent(Intent.ACTION_VIEW).setClass(app, SplashActivity.class).putExtra("al_applink_data", appLink);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
            // The splash finishes its own startup before it moves on, so up to 20 seconds are
            // allowed for it to start the next screen.
            Intent main = AppRun.nextStarted(splash, 20000);
            assertNotNull("splash opened no screen", main);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

            UserInfoSPManager.getInstance().setTabSvga("{\"tabs\":[{\"tabFlag\":\"voiceRoom\",\"name\":\"Room\",\"pvButtonName\":\"room\",\"androidDynamicImgUrl\":\"" + hosts.api.url("/tabs/room.svga") + "\"}]}");
            AppRun.bindNotificationService(app);
            // The main screen is built from the exact intent the splash started, so whatever the
            // splash put on that intent reaches MainActivity.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
            // Window focus is delivered explicitly because setup() alone does not report it to the
            // activity.
            controller.windowFocusChanged(true);

            ApiServer.Recorded report = hosts.api.awaitRequest("/v3/share/inviteUser/deepLink", 10000);
            assertNotNull("the invite was not reported", report);
            // The report combines the signed-in user (fromId 1001) with the decoded invite:
            // shareUid 2001, shareId s-77, and the ext value "room" sent as type.
            assertEquals("1001", report.field("fromId"));
            assertEquals("2001", report.field("shareUid"));
            assertEquals("s-77", report.field("shareId"));
            assertEquals("room", report.field("type"));
            // The share id is also kept in the user store. inviteInfoShapes checks this same
            // field.
            assertEquals("s-77", UserInfoSPManager.getInstance().getUserHomeShareId());
            // Any other screens the main screen starts before BadgeActivity are skipped, for up to
            // 10 seconds.
            assertNotNull("the page of the reply was not opened", started(controller.get(), BadgeActivity.class, 10000));
            // Tearing the main screen down inside the try ends its lifecycle before the stub hosts
            // are closed.
            controller.pause().stop().destroy();
        }
    }

    /** the two invite shapes the links carry; a link without a share id keeps the one stored before */
    @Test
    public void inviteInfoShapes() {
        AppInfoSPManager.getInstance().setUserId("1001");
        UserInfoSPManager.getInstance().load();
        AppRun.login("1001", "Me");
        // In the nested shape, shareUid and shareId sit under shareUidAndId. The ext reads back
        // empty, and the uid comes from the logged-in user, giving 2001|s-1||1001.
        DeepLinkInviteBean nested = RuntimeShareData.parseDeepLinkInvite("{\"shareUidAndId\":{\"shareUid\":\"2001\",\"shareId\":\"s-1\"},\"ext\":\"x\"}");
        assertEquals("2001|s-1||1001", nested.getShareUid() + "|" + nested.getShareId() + "|" + nested.getExt() + "|" + nested.getUid());
        // In the flat shape, all fields are at the top level and ext is kept as given.
        DeepLinkInviteBean flat = RuntimeShareData.parseDeepLinkInvite("{\"shareUid\":\"2002\",\"shareId\":\"s-2\",\"ext\":\"feed\"}");
        assertEquals("2002|s-2|feed", flat.getShareUid() + "|" + flat.getShareId() + "|" + flat.getExt());
        // Unparseable text still yields a bean: it has no share id, but it does carry the
        // logged-in uid.
        DeepLinkInviteBean broken = RuntimeShareData.parseDeepLinkInvite("not json");
        assertEquals(null, broken.getShareId());
        assertEquals("1001", broken.getUid());
        // Trace of the stored id: s-1 from the nested link is overwritten by s-2 from the flat
        // one, and the broken link, having no share id, leaves s-2 in place.
        assertEquals("s-2", UserInfoSPManager.getInstance().getUserHomeShareId());
    }

    /** the next screen of this class the activity (or the app) starts, skipping others; null if none within millis */
    private static Intent started(Activity from, Class<?> screen, long millis) throws InterruptedException {
        // A do-while, so at least one check runs even when millis is 0. Each round waits up to 200
        // ms for the next started intent and drops it if it is a different screen. It then idles
        // the main looper so posted work can start more screens, and repeats until the deadline
        // passes.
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
