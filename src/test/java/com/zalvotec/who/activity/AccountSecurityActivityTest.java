/*
 * Robolectric tests drive the account-security screen against the stub API server from
 * AppRun.hosts(). Each test logs in, sets a userInfo answer built by userInfo, and opens the
 * screen through openScreen. Each then taps one operate button, answers what the screen starts or
 * shows (a LINE login result, a confirm dialog, or the SMS screen), and checks the fields of the
 * recorded request. Where the bind state must change, a second userInfo answer is set before the
 * action, so the reload that follows sees the new state.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.linecorp.linesdk.auth.LineLoginApi;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.login.activity.SMSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** The account-security screen binds LINE with the token its login gives, unbinds Facebook, and binds a phone through SMSActivity. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AccountSecurityActivityTest {

    /**
     * The first userInfo answer has line=0, so the LINE button starts as a bind action. The answer
     * is switched to line=1 before the login result arrives, so the reload after the bind shows
     * LINE as bound.
     */
    @Test
    public void bindsLineWithTheGivenToken() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/user/basic/userInfo", userInfo(0, 0, 1));
            hosts.api.answer("/api/v2/account/bind3rd", "{}");
            AccountSecurityActivity screen = openScreen(hosts);

            AppRun.tap(screen.findViewById(R.id.btn_operate_line));
            // Tapping bind starts LINE login for a result; the captured intent is the one the
            // result must be delivered to.
            ShadowActivity.IntentForResult line = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(LineLoginApi.LOGIN_ACTION, line.intent.getAction());
            hosts.api.answer("/v3/user/basic/userInfo", userInfo(0, 1, 1));
            // Delivers RESULT_OK with a SUCCESS response code and an access token, in the shape
            // LINE login returns them; the screen must post that token to bind3rd.
            shadowOf(screen).receiveResult(line.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(LineLoginApi.RESULT_EXTRA_RESPONSE_CODE, "SUCCESS")
                    .putExtra(LineLoginApi.RESULT_EXTRA_ACCESS_TOKEN, "line-token-3"));

            // Waits for the bind request with a 10000 timeout, then checks its fields.
            ApiServer.Recorded bind = hosts.api.awaitRequest("/api/v2/account/bind3rd", 10000);
            assertEquals("line", bind.field("type"));
            assertEquals("line-token-3", bind.field("accessToken"));
            String unbind = screen.getString(R.string.str_account_security_unbind);
            // The unbind label on the LINE button means the screen read the account again and now
            // sees line=1.
            AppRun.await("LINE shown as bound", () -> unbind.contentEquals(((TextView) screen.findViewById(R.id.btn_operate_line)).getText()));
        }
    }

    /**
     * facebook=1 in the answer makes the Facebook button an unbind action, which asks for
     * confirmation before any request.
     */
    @Test
    public void unbindsFacebookAfterConfirming() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/user/basic/userInfo", userInfo(1, 0, 1));
            hosts.api.answer("/v3/account/cancelBind", "{}");
            AccountSecurityActivity screen = openScreen(hosts);

            AppRun.tap(screen.findViewById(R.id.btn_operate_facebook));
            // Runs pending main-looper tasks so any request the tap would send at once is
            // dispatched before the check that none was.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("sent before confirming", hosts.api.requests("/v3/account/cancelBind").isEmpty());
            confirmDialog(screen);

            ApiServer.Recorded cancel = hosts.api.awaitRequest("/v3/account/cancelBind", 10000);
            // The uid sent is the one passed to AppRun.login.
            assertEquals("1001", cancel.field("uid"));
            assertEquals("facebook", cancel.field("type"));
        }
    }

    /**
     * celln=0 makes the phone button open the SMS screen to bind a number rather than unbind one.
     */
    @Test
    public void bindsAPhoneThroughTheSmsScreen() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/user/basic/userInfo", userInfo(0, 0, 0));
            hosts.api.answer("/v3/account/bindPhoneNumber", "{}");
            AccountSecurityActivity screen = openScreen(hosts);

            AppRun.tap(screen.findViewById(R.id.btn_operate_phone));
            Intent sms = shadowOf(screen).getNextStartedActivity();
            assertEquals(SMSActivity.class.getName(), sms.getComponent().getClassName());
            assertEquals(SMSActivity.TYPE_BIND_PHONE, sms.getIntExtra(SMSActivity.EXTRA_TYPE, 0));
            // The SMS screen is built from the captured intent, so it gets the same extras it
            // would on a device.
            SMSActivity bindScreen = Robolectric.buildActivity(SMSActivity.class, sms).setup().get();
            ((EditText) bindScreen.findViewById(com.zalvotec.who.login.R.id.input_phone)).setText("900000002");
            ((EditText) bindScreen.findViewById(com.zalvotec.who.login.R.id.input_vcode)).setText("4321");
            // The answer switches to celln=1 so the later reload shows the phone. The request log
            // is cleared so that only requests sent from this tap on are recorded.
            hosts.api.answer("/v3/user/basic/userInfo", userInfo(0, 0, 1));
            hosts.api.clearRequests();
            AppRun.tap(bindScreen.findViewById(com.zalvotec.who.login.R.id.complete));

            ApiServer.Recorded bind = hosts.api.awaitRequest("/v3/account/bindPhoneNumber", 10000);
            // The typed number 900000002 arrives as 886900000002, so the screen prefixes the
            // country code 886, which it also sends on its own.
            assertEquals("886900000002", bind.field("phoneNumber"));
            assertEquals("886", bind.field("countryCode"));
            assertEquals("4321", bind.field("smsCode"));
            assertEquals("celln", bind.field("type"));
            AppRun.await("the SMS screen closed", bindScreen::isFinishing);
            // the bind event makes the security screen read the account again
            AppRun.await("phone shown as bound", () -> "+1 900000002".contentEquals(((TextView) screen.findViewById(R.id.tv_phone)).getText()));
        }
    }

    /** the account as /v3/user/basic/userInfo gives it (1 = bound) */
    private static String userInfo(int facebook, int line, int celln) {
        return "{\"uid\":\"1001\",\"username\":\"Me\",\"phoneNumber\":\"" + (celln == 1 ? "+1 900000002" : "") + "\","
                + "\"bindInfo\":{\"celln\":" + celln + ",\"facebook\":" + facebook + ",\"line\":" + line + "}}";
    }

    /**
     * Builds and sets up the screen, waits for its first userInfo request, then waits until the
     * LINE button shows either label, which means the answer has been applied. The userInfo answer
     * must be set before calling.
     */
    private static AccountSecurityActivity openScreen(Hosts hosts) throws Exception {
        AccountSecurityActivity screen = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        hosts.api.awaitRequest("/v3/user/basic/userInfo", 10000);
        String bind = screen.getString(R.string.str_bind);
        String unbind = screen.getString(R.string.str_account_security_unbind);
        AppRun.await("the bind state shown", () -> {
            CharSequence line = ((TextView) screen.findViewById(R.id.btn_operate_line)).getText();
            return bind.contentEquals(line) || unbind.contentEquals(line);
        });
        return screen;
    }

    /**
     * Taps the positive button of the first IWanBaDialogFragment in the screen's fragment manager.
     * Fails if there is no such fragment or if its dialog has no button_positive view.
     */
    private static void confirmDialog(AccountSecurityActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IWanBaDialogFragment) {
                View positive = ((IWanBaDialogFragment) fragment).getDialog().findViewById(R.id.button_positive);
                assertNotNull("no confirm button", positive);
                AppRun.tap(positive);
                return;
            }
        }
        throw new AssertionError("no confirm dialog");
    }
}
