/*
 * Points the app at stub hosts, stores a region list with one recommended region whose API domain
 * is the stub's, opens the region screen and clicks that region's row. The test then expects
 * LoginActivity to start and a request to /api/v2/remoteConfigBasic to be made. It also expects
 * the settings to hold the chosen region id, the stub's HTML and API domains, an MQTT config
 * naming the stub's port and the login help text. An old HTML domain and an empty MQTT config are
 * stored first, so these checks pass only if the switch overwrote them.
 */
package com.zalvotec.who.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.who.AppHosts;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** Picking a region fetches /api/v2/remoteConfigBasic and stores the domains and mqttConf it names. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class RegionListActivityTest {

    @Test
    public void pickingRegionAppliesRemoteConfig() throws Exception {
        try (Hosts hosts = Hosts.start()) {
            // The extra block adds loginHelp with text help-7 to the config answer, so the stored
            // help text can be traced to this answer.
            JsonObject extra = new JsonObject();
            JsonObject help = new JsonObject();
            help.addProperty("text", "help-7");
            extra.add("loginHelp", help);
            hosts.api.answer("/api/v2/remoteConfigBasic", hosts.remoteConfigBasic(extra));
            AppHosts.point(hosts);
            AppInfoSPManager settings = AppInfoSPManager.getInstance();
            settings.setHtmlDomainName("old.html.example");
            settings.setMqttConf("{}");
            settings.setRegionList("{\"data\":{\"recommend\":[{\"id\":\"r7\",\"country\":\"TW\",\"region\":\"tw\","
                    + "\"language\":\"zh-TW\",\"domainApi\":\"" + hosts.apiDomain() + "\"}]}}");
            RegionListActivity screen = Robolectric.buildActivity(RegionListActivity.class).setup().get();

            RecyclerView list = find(screen.getWindow().getDecorView(), RecyclerView.class);
            RecyclerView.Adapter adapter = list.getAdapter();
            assertEquals(2, adapter.getItemCount()); // the "recommended" header and the region
            // Position 1 is the region, since position 0 is the header.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
            adapter.bindViewHolder(row, 1);
            row.itemView.performClick();
            Intent next = AppRun.nextStarted(screen, 10000);
            assertNotNull("no screen after the region switch: " + hosts.api.requests(), next);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            // The config request must already be recorded; the short 1000 ms wait only covers it
            // landing just after the screen switch.
            assertNotNull(hosts.api.awaitRequest("/api/v2/remoteConfigBasic", 1000));
            assertEquals("r7", settings.getChoosedRegionId());
            assertEquals(hosts.htmlDomain(), settings.getHtmlDomainName());
            assertEquals(hosts.apiDomain(), settings.getApiDomainName());
            assertTrue(settings.getMqttConf(), settings.getMqttConf().contains(String.valueOf(hosts.mqttPort())));
            assertTrue(settings.getLoginHelp(), settings.getLoginHelp().contains("help-7"));
        }
    }

    /**
     * Depth-first search of the view tree. It returns the first view of the type, the given view
     * itself included, or null if none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
