/*
 * Opens the profile-completion screen with a user logged in by AppRun.login and avatar URLs on the
 * stub API, and drives it by taps. The first test fills in name, gender and a birthday from the
 * picker, a DialogFragment tagged "1". It checks each field of /v3/user/basic/completeInfo and the
 * stored name and birthday. The second test checks that a blank name sends nothing, and the third
 * turns the screen while the picker is open. The stored birthday is set to empty wherever the
 * picker must supply one.
 */
package com.zalvotec.who.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** After a first login the profile is completed (name, gender, birthday, avatar) with /v3/user/basic/completeInfo, then Main opens. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class UserInfoActivityTest {

    @Test
    public void completesTheProfileAndGoesToMain() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/user/basic/completeInfo", "{}");
            // The uid 2002 set here is the one the completeInfo request must carry.
            AppRun.login("2002", "Newbie");
            // the avatar the account came with (the picker and upload are not part of this run)
            UserInfoSPManager.getInstance().setLargeIconUrl(hosts.api.url("/img/large.png"));
            UserInfoSPManager.getInstance().setSmallIconUrl(hosts.api.url("/img/small.png"));
            // With no stored birthday, any date shown afterwards must come from the picker.
            UserInfoSPManager.getInstance().setBirthday("");
            // as BaseLoginActivity.loginSuccess starts it for a first login (completeInfo 1, not a phone login)
            Intent start = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                    .putExtra("can_skip", true).putExtra("display_avatar", true);
            // The screen is started with can_skip and display_avatar, the extras given for a first
            // login.
            UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, start).setup().get();

            ((EditText) screen.findViewById(R.id.username_et)).setText("Mona");
            ((RadioButton) screen.findViewById(R.id.male)).setChecked(true);
            AppRun.tap(screen.findViewById(R.id.date));
            // The picker is shown through the fragment manager, which commits on the main looper;
            // idling makes the fragment findable.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("1");
            assertNotNull("no birthday picker", picker);
            // tv_sure accepts whatever date the picker starts at, so only the date's shape is
            // checked later.
            AppRun.tap(picker.getDialog().findViewById(R.id.tv_sure));
            assertTrue("no birthday shown", ((TextView) screen.findViewById(R.id.date)).getText().length() > 0);
            AppRun.tap(screen.findViewById(R.id.confirm));

            Intent next = AppRun.nextStarted(screen, 15000);
            ApiServer.Recorded sent = hosts.api.lastRequest("/v3/user/basic/completeInfo");
            assertNotNull("nothing sent: " + hosts.api.requests(), sent);
            assertEquals("2002", sent.field("uid"));
            assertEquals("Mona", sent.field("username"));
            // Checking the male button sends gender m.
            assertEquals("m", sent.field("gender"));
            String birthday = sent.field("birthday");
            // Only the yyyy-MM-dd shape is checked, since the picked date depends on the picker's
            // default.
            assertTrue(birthday, birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
            // The large icon URL stored before the screen opened is sent as it was, with no upload
            // in this run.
            assertEquals(hosts.api.url("/img/large.png"), sent.field("iconImgLarge"));
            assertEquals("Mona", UserInfoSPManager.getInstance().getUsername());
            // The birthday stored locally is the same string that was sent.
            assertEquals(birthday, UserInfoSPManager.getInstance().getBirthday());
            assertNotNull("no screen after completing", next);
            assertEquals("com.zalvotec.who.activity.MainActivity", next.getComponent().getClassName());
        }
    }

    @Test
    public void nothingIsSentWithoutAName() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("2002", "");
            UserInfoSPManager.getInstance().setLargeIconUrl(hosts.api.url("/img/large.png"));
            UserInfoSPManager.getInstance().setSmallIconUrl(hosts.api.url("/img/small.png"));
            // A stored birthday leaves the name as the only missing field.
            UserInfoSPManager.getInstance().setBirthday("2000-01-02");
            UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.username_et)).setText("  ");
            // A name of only spaces counts as no name.
            AppRun.tap(screen.findViewById(R.id.confirm));
            // Idling lets any request the tap would queue go out before the check that none did.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(hosts.api.requests("/v3/user/basic/completeInfo").isEmpty());
        }
    }

    /** the birthday picker open while the screen turns closes, and the turned screen opens it again */
    @Test
    public void turningTheScreenWithThePickerOpenKeepsTheScreen() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("2002", "Newbie");
            UserInfoSPManager.getInstance().setBirthday("");
            ActivityController<UserInfoActivity> turned = Robolectric.buildActivity(UserInfoActivity.class).setup();
            AppRun.tap(turned.get().findViewById(R.id.date));
            shadowOf(Looper.getMainLooper()).idle();
            // recreate tears the activity down and builds a new one, as a rotation does; get()
            // returns the new one afterwards.
            turned.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            // The picker is gone after the turn rather than restored with the screen.
            assertNull(turned.get().getSupportFragmentManager().findFragmentByTag("1"));
            AppRun.tap(turned.get().findViewById(R.id.date));
            shadowOf(Looper.getMainLooper()).idle();
            // A second tap on the new screen opens the picker again under tag 1.
            assertNotNull(turned.get().getSupportFragmentManager().findFragmentByTag("1"));
        }
    }
}
