/*
 * Checks the push settings screen and the push-click trampoline against scripted API replies. Each
 * test opens a Hosts scope in try-with-resources, so the replies it scripts hold only inside that
 * block. The settings test seeds cached switches in UserInfoSPManager before the activity starts,
 * so the later checks show that the server reply overwrote them. The click tests build the
 * transfer activity from a URI whose data query carries URL-encoded JSON. They then read the next
 * started intent and the dispatch URI kept in the RouterActivityLifecycleCallback singleton, which
 * each test clears before leaving.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.router.RouterActivityLifecycleCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** Push settings show the server's switches from /v3/push/pushsetting/get and a switch is posted; a vendor push click opens the app with its jump. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class NewAlertsActivityTest {

    @Test
    public void showsServerSwitchesAndPostsAChange() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The cached feed and friend-live values are the opposite of what the server will
            // send, so the later asserts pass only if the reply replaced the cache.
            UserInfoSPManager.getInstance().setNewAlertsFeed(true);   // cached from an earlier visit
            UserInfoSPManager.getInstance().setFriendLive(false);
            UserInfoSPManager.getInstance().setNewAlertsInfo(false);
            // Type 1 is off and type 7 is on; the test expects these to drive the feed and
            // friend-live toggles. Type 3 is absent, so the info toggle keeps its cached false.
            hosts.api.answer("/v3/push/pushsetting/get", "{\"setting\":[{\"type\":\"1\",\"status\":\"0\"},{\"type\":\"7\",\"status\":\"1\"}]}");
            hosts.api.answer("/v3/push/pushsetting/set", "{}");
            NewAlertsActivity page = Robolectric.buildActivity(NewAlertsActivity.class).setup().get();
            ToggleButton feed = page.findViewById(R.id.square_toggle);
            ToggleButton friendLive = page.findViewById(R.id.friend_live_toggle);
            // Polled because the settings arrive asynchronously after setup; a plain assert here
            // could run before the reply lands.
            AppRun.await("the server's switches", () -> !feed.isToggleOn() && friendLive.isToggleOn());
            assertFalse(UserInfoSPManager.getInstance().isNewAlertsFeed());
            assertTrue(UserInfoSPManager.getInstance().isFriendLive());

            ToggleButton info = page.findViewById(R.id.info_toggle);
            // Flipping the info toggle from its cached false is expected to post type "3" with
            // status "1" and to update the cache to true.
            AppRun.tap(info);
            // Waits up to 10000 ms for the post; the null check catches a switch that never
            // reached the server.
            ApiServer.Recorded sent = hosts.api.awaitRequest("/v3/push/pushsetting/set", 10000);
            assertNotNull("switch not posted", sent);
            assertEquals("3", sent.field("type"));
            assertEquals("1", sent.field("status"));
            assertTrue(UserInfoSPManager.getInstance().isNewAlertsInfo());
        }
    }

    @Test
    public void huaweiPushClickStoresItsJumpAndStartsTheApp() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // Push payload with a unifyJump target; it must be URL-encoded before it goes into the
            // query, because its quotes and braces cannot sit raw in a URI.
            String push = "{\"t\":\"0\",\"pushId\":\"p9\",\"unifyJump\":\"wanba://wanba.com/welfare/enter\"}";
            Intent click = new Intent(RuntimeEnvironment.getApplication(), HuaWeiPushTransferActivity.class)
                    .setData(Uri.parse("wanba://wanba.com/hwpush?data=" + URLEncoder.encode(push, "UTF-8")));
            ActivityController<HuaWeiPushTransferActivity> trampoline = Robolectric.buildActivity(HuaWeiPushTransferActivity.class, click).create();
            Intent next = AppRun.nextStarted(trampoline.get(), 3000);
            assertNotNull("the app was not started", next);
            // The started intent may be implicit, with no component. In that case it is resolved
            // through the package manager to the activity it would open.
            assertEquals(SplashActivity.class.getName(), next.getComponent() != null ? next.getComponent().getClassName()
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
            // The jump target is read back from the lifecycle callback singleton, not from the
            // started intent.
            assertEquals("wanba://wanba.com/welfare/enter", RouterActivityLifecycleCallback.getInstance().getHuaweipushDispatchUri());
            // The trampoline is expected to finish itself once it has started the app.
            assertTrue(trampoline.get().isFinishing());
            // Clears the stored URI because the singleton outlives this test and would carry the
            // jump into later tests.
            RouterActivityLifecycleCallback.getInstance().clearHuaweipushDispatchUri();
        }
    }

    /** a Huawei push click of event 7 that carries no data object still starts the app */
    @Test
    public void huaweiPushClickOfAnEventWithoutDataStartsTheApp() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // This payload has no unifyJump and no data object, so the test checks only that some
            // activity is still started.
            String push = "{\"t\":\"1011\",\"pE\":7,\"pushId\":\"p7\"}";
            Intent click = new Intent(RuntimeEnvironment.getApplication(), HuaWeiPushTransferActivity.class)
                    .setData(Uri.parse("wanba://wanba.com/hwpush?data=" + URLEncoder.encode(push, "UTF-8")));
            ActivityController<HuaWeiPushTransferActivity> trampoline = Robolectric.buildActivity(HuaWeiPushTransferActivity.class, click).create();
            assertNotNull("the app was not started", AppRun.nextStarted(trampoline.get(), 3000));
            RouterActivityLifecycleCallback.getInstance().clearHuaweipushDispatchUri();
        }
    }
}
