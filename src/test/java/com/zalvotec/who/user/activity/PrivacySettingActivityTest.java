package com.zalvotec.who.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.AppHosts;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.server.Hosts;
import stubs.server.ApiServer;

/** U4: the privacy screen shows the user's saved switches (/v3/userPrivacySettings) and saves a changed one. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class PrivacySettingActivityTest {

    @Test
    public void showsAndSavesSwitches() throws Exception {
        try (Hosts hosts = Hosts.start()) {
            AppHosts.point(hosts);
            hosts.api.answer("/v3/userPrivacySettings", "{\"settings\":{\"followRoom\":\"0\"}}");
            hosts.api.answer("/v3/billboard/shineRank/getUserShineSwitch", "{\"state\":1}");
            hosts.api.answer("/v3/lbs/getLbsPrivacy", "{\"state\":\"1\"}");
            hosts.api.answer("/v3/userPrivacySettings/update", "{}");

            PrivacySettingActivity page = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
            ToggleButton followRoom = page.findViewById(R.id.follow_room_toggle);
            ToggleButton shineRank = page.findViewById(R.id.shine_rank_toggle);
            // placeholders until the replies arrive: follow-room on, shine-rank off
            for (long end = System.currentTimeMillis() + 10000; (followRoom.isToggleOn() || !shineRank.isToggleOn()) && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            assertFalse("follow-room switch not shown as saved (off)", followRoom.isToggleOn());
            assertTrue("shine-rank switch not shown as saved (on)", shineRank.isToggleOn());

            followRoom.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ApiServer.Recorded saved = hosts.api.awaitRequest("/v3/userPrivacySettings/update", 5000);
            assertNotNull("switch not saved", saved);
            assertEquals("followRoom", saved.field("type"));
            assertEquals("1", saved.field("status"));
        }
    }
}
