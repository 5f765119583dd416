package com.zalvotec.sdk.support.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zalvotec.sdk.support.push.topsnackbar.SnackbarLayout;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.NewAlertsActivity;
import com.zalvotec.who.activity.WelfareServiceActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.server.Hosts;

/**
 * An office push the server publishes over MQTT (notify, bizType 2) shows as the in-app banner over the screen in
 * front (PushAgent, PushMessageHandler, PushInAppManager; without the overlay permission, as here, the in-app
 * banner is the program's path), and its button opens the pushed page.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class PushInAppManagerTest {

    @Test
    public void showsAPushedBannerAndOpensItsPage() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            PushInAppManager.getInstance().setUserId("1001"); // as MainActivity does for the logged-in user
            AppRun.connectChat(hosts);
            Activity screen = Robolectric.buildActivity(NewAlertsActivity.class).setup().get(); // any screen in front

            String page = "wanba://" + RuntimeEnvironment.getApplication().getPackageName() + "/welfare/enter";
            JSONObject push = new JSONObject().put("t", "1014").put("pushId", "p5").put("a", new JSONObject()
                    .put("title", "Party tonight").put("text", "Join the welfare event").put("button", "Go")
                    .put("opt", new JSONObject().put("url", page)));
            JSONObject notify = new JSONObject().put("v", 1).put("sid", "srv-9").put("bizType", 2).put("format", 0)
                    .put("chatType", 1).put("msgType", 0).put("from", "0").put("to", "1001")
                    .put("time", System.currentTimeMillis()).put("body", push);
            hosts.mqtt.publishGzip("/PT/1001/wChat/s2c", new JSONObject().put("cd", "0").put("cmd", "notify").put("body", notify).toString());

            AppRun.await("the banner over the screen", () -> later(100) && screen.findViewById(R.id.id_top_snackbar) != null
                    && ((SnackbarLayout) screen.findViewById(R.id.id_top_snackbar)).getTitleTextView().getText().toString().equals("Party tonight"));
            SnackbarLayout banner = screen.findViewById(R.id.id_top_snackbar);
            assertEquals("Join the welfare event", banner.getMessageView().getText().toString());
            assertEquals(View.VISIBLE, banner.getActionView().getVisibility());
            assertEquals("Go", banner.getActionView().getText().toString());

            AppRun.tap(banner.getActionView());
            Intent next = AppRun.nextStarted(screen, 3000);
            assertNotNull("the pushed page did not open", next);
            assertEquals(WelfareServiceActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /** lets the main looper's clock go on (the banner is popped 200 ms after the push is queued) */
    private static boolean later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return true;
    }
}
