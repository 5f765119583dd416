/*
 * Checks two settings screens under Robolectric against a stub API. The privacy page must reflect
 * the saved switch values and post a flipped one. The general settings page must label and open
 * About, and open the game settings, whose barrage toggle writes to UserInfoSPManager. Stub
 * answers are registered before each activity is built. The first test points the app at the hosts
 * itself; the second uses AppRun.hosts and logs in user 1001.
 */
package com.zalvotec.who.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.AppHosts;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.GameSettingActivity;
import com.zalvotec.who.activity.SettingActivity;
import com.zalvotec.who.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.server.Hosts;
import stubs.server.ApiServer;

/** The privacy screen shows the user's saved switches (/v3/userPrivacySettings) and saves a changed one. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class PrivacySettingActivityTest {

    @Test
    public void showsAndSavesSwitches() throws Exception {
        try (Hosts hosts = Hosts.start()) {
            AppHosts.point(hosts);
            // followRoom is saved as "0" (off) and the shine switch state is 1, the opposite of
            // the placeholders, so the switches match only once the replies are applied.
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

            // Tapping the switch that shows off turns it on, so the update must carry status "1"
            // for type followRoom.
            AppRun.tap(followRoom);
            // Idling runs the click's posted work so the update request is sent.
            shadowOf(Looper.getMainLooper()).idle();
            // Waits up to 5 seconds for the update; the not-null check reports when none came.
            ApiServer.Recorded saved = hosts.api.awaitRequest("/v3/userPrivacySettings/update", 5000);
            assertNotNull("switch not saved", saved);
            assertEquals("followRoom", saved.field("type"));
            assertEquals("1", saved.field("status"));
        }
    }

    /** Settings names its About row, opens About (the app's version) and the game settings (the barrage switch is kept). */
    @Test
    public void settingsOpensAboutAndGameSettings() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            String appName = settings.getString(R.string.app_name);
            // The About row reads the about label directly followed by the app name, with no
            // separator.
            assertEquals(settings.getString(R.string.str_about) + appName, ((TextView) settings.findViewById(R.id.setting)).getText().toString());

            AppRun.tap(settings.findViewById(R.id.about_layout));
            // The next started activity within 2 seconds must be About. It is built from that
            // intent to check that its version line starts with the app name and a space.
            Intent open = AppRun.nextStarted(settings, 2000);
            assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
            assertTrue(((TextView) about.findViewById(R.id.wanba_version)).getText().toString().startsWith(appName + " "));

            AppRun.tap(settings.findViewById(R.id.game_setting_layout));
            open = AppRun.nextStarted(settings, 2000);
            GameSettingActivity game = Robolectric.buildActivity(GameSettingActivity.class, open).setup().get();
            // Read before the tap so the check holds whatever value the stored flag had: one tap
            // must invert it.
            boolean barrage = UserInfoSPManager.getInstance().isGameBarrageSwitch();
            AppRun.tap(game.findViewById(R.id.game_danmu_toggle));
            assertEquals(!barrage, UserInfoSPManager.getInstance().isGameBarrageSwitch());
        }
    }
}
