package com.zalvotec.sdk.psm.common.util;

import static org.junit.Assert.assertEquals;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPIEmptyImplementation;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.Hosts;

/**
 * The app's install is tracked by Sensors Analytics as "AppInstall" (SensorsAnalyticsUitl.installation). A class
 * of its own: Sensors' instance outlives a test, and the push case of SensorsAnalyticsUitlTest waits on it.
 */
@RunWith(AppTestRunner.class)
public class SensorsAnalyticsInstallTest {

    /** the app's install is tracked as "AppInstall" with the channel the APK was downloaded from */
    @Test
    public void installIsTrackedWithItsChannel() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.await("Sensors started by the app", () ->
                    !(SensorsDataAPI.sharedInstance(RuntimeEnvironment.getApplication()) instanceof SensorsDataAPIEmptyImplementation));
            Map<String, JSONObject> events = new ConcurrentHashMap<>();
            SensorsDataAPI.sharedInstance().setTrackEventCallBack((name, properties) -> {
                events.put(name, properties);
                return false; // kept from the upload
            });

            SensorsAnalyticsUitl.installation(RuntimeEnvironment.getApplication());
            AppRun.await("the AppInstall event", () -> events.containsKey("AppInstall"));
            assertEquals(ChannelUtils.getChannel(), events.get("AppInstall").getString("DownloadChannel"));
        }
    }
}
