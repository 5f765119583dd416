/*
 * Feeds a push message to the app's push callback and captures the "pushStat" event handed to
 * Sensors Analytics through its track callback. The test first waits for the app's start-up to
 * replace Sensors' empty implementation, because a callback set before that point would have no
 * real SDK instance to attach to.
 */
package com.zalvotec.sdk.psm.common.util;

import static org.junit.Assert.assertEquals;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPIEmptyImplementation;
import com.zalvotec.push.bean.PushConfig;
import com.zalvotec.push.bean.PushMessage;
import com.zalvotec.sdk.router.RouterActivityLifecycleCallback;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.Hosts;

/**
 * Sensors Analytics starts with the app (BaseAppBackTask); an opened push is tracked as "pushStat" with the
 * push's id and stat values and the app's common properties (DataStatisticsManager). Sensors' upload is the
 * library's own; this stops at the event it is handed.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class SensorsAnalyticsUitlTest {

    @Test
    public void openedPushIsTrackedWithItsStat() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // sharedInstance returns SensorsDataAPIEmptyImplementation until the SDK is started,
            // so this loop waits for the app's own start-up.
            AppRun.await("Sensors started by the app", () ->
                    !(SensorsDataAPI.sharedInstance(RuntimeEnvironment.getApplication()) instanceof SensorsDataAPIEmptyImplementation));
            Map<String, JSONObject> events = new ConcurrentHashMap<>();
            // Records each event by name. Returning true lets Sensors go on with the event, unlike
            // the install test, which returns false.
            SensorsDataAPI.sharedInstance().setTrackEventCallBack((name, properties) -> {
                events.put(name, properties);
                return true;
            });

            // The message carries a pushId, a stat object and a unifyJump link, delivered through
            // the same callback the push library uses.
            PushConfig.getInstance().pushCallBack.onMessageReceived(RuntimeEnvironment.getApplication(), new PushMessage(
                    "{\"t\":\"1011\",\"pushId\":\"p-42\",\"stat\":{\"campaign\":\"weekly\"},\"unifyJump\":\"wanba://x/welfare/honor\"}"));
            AppRun.await("the pushStat event", () -> events.containsKey("pushStat"));
            JSONObject stat = events.get("pushStat");
            // push_id comes from pushId, status is "click", and campaign is copied from stat.
            // appId is one of the app's common properties.
            assertEquals("p-42", stat.getString("push_id"));
            assertEquals("click", stat.getString("status"));
            assertEquals("weekly", stat.getString("campaign"));
            assertEquals("20021", stat.getString("appId"));
        } finally {
            // The push's jump goes through the router, and its lifecycle callback keeps a last
            // navigation URL. Clearing it stops that URL from leaking into later tests.
            RouterActivityLifecycleCallback.getInstance().clearLastNavigationUrl();
        }
    }
}
