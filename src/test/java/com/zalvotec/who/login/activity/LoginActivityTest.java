/*
 * Drives the login list end to end against the stub API hosts. accountHosts answers
 * /v3/account/register and /api/v2/accountInfo and lists line, facebook and phone as login types;
 * loginScreen starts the activity, and tapLoginType clicks a row built by the list's own adapter.
 * For LINE the test plays the LINE screen by giving its result; for Facebook a current AccessToken
 * is set before the tap. The register request's fields and the next started screen are checked,
 * with complete 0 expected to lead to MainActivity and complete 1 to UserInfoActivity.
 */
package com.zalvotec.who.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.psm.login.LoginType;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.login.R;
import com.zalvotec.who.login.adapter.LoginListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** A login type of the login list signs in with LINE / Facebook and hands the token to /v3/account/register. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class LoginActivityTest {

    @Test
    public void lineLoginSendsTheGivenTokenAndGoesToMain() throws Exception {
        // With complete 0 in the register answer, the login is expected to end on MainActivity, as
        // the last assertion checks.
        try (Hosts hosts = accountHosts("{\"complete\":0}")) {
            LoginActivity screen = loginScreen();
            // the first screen shows no "Back" (nothing to go back to)
            assertFalse("the login screen shows a Back", ("|" + AppRun.texts(screen.getWindow().getDecorView())).contains("|" + screen.getString(R.string.wb_toolbar_back) + "|"));
            tapLoginType(screen, "line");

            // The LINE screen is looked for once, right after the tap, with no wait, so its start
            // must already be recorded by then.
            ShadowActivity.IntentForResult lineScreen = lineScreen(screen);
            assertEquals(LineLoginApi.LOGIN_ACTION, lineScreen.intent.getAction());
            // the LINE screen answers with the account the test gives
            shadowOf(screen).receiveResult(lineScreen.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(LineLoginApi.RESULT_EXTRA_RESPONSE_CODE, "SUCCESS")
                    .putExtra(LineLoginApi.RESULT_EXTRA_ACCESS_TOKEN, "line-token-7"));

            // Waits up to 15000 ms for the screen after login; the register request is read
            // afterwards, once the login has gone on.
            Intent next = AppRun.nextStarted(screen, 15000);
            ApiServer.Recorded register = hosts.api.lastRequest("/v3/account/register");
            assertEquals("line-token-7", register.field("accessToken"));
            assertEquals(LoginType.LINE.toString(), register.field("type"));
            // The uid 2002 from the register answer is stored as the user id.
            assertEquals("2002", AppInfoSPManager.getInstance().getUserId());
            // The message lists every request the stub API got, which shows how far the login came
            // if no screen opened.
            assertNotNull("no screen after login: " + hosts.api.requests(), next);
            assertEquals("com.zalvotec.who.activity.MainActivity", next.getComponent().getClassName());
        }
    }

    @Test
    public void facebookLoginWithAGivenTokenOpensProfileCompletionOnFirstLogin() throws Exception {
        try (Hosts hosts = accountHosts("{\"complete\":1}")) {
            // The current token set before the tap is the one register must receive. The seven
            // nulls leave permissions, token source and dates unset.
            AccessToken.setCurrentAccessToken(new AccessToken("fb-token-9", "1234567890", "fb-user-9",
                    null, null, null, null, null, null, null));
            try {
                LoginActivity screen = loginScreen();
                tapLoginType(screen, "facebook");

                Intent next = AppRun.nextStarted(screen, 15000);
                assertEquals("fb-token-9", hosts.api.lastRequest("/v3/account/register").field("accessToken"));
                assertEquals(LoginType.FACEBOOK.toString(), hosts.api.lastRequest("/v3/account/register").field("type"));
                assertNotNull("no screen after login: " + hosts.api.requests(), next);
                // complete 1 from accountHosts leads to the profile-completion screen rather than
                // Main.
                assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
            } finally {
                // The token is kept by the SDK outside the activity, so it is cleared even when an
                // assertion fails, before later tests run.
                AccessToken.setCurrentAccessToken(null);
            }
        }
    }

    @Test
    public void cancelledLineLoginSendsNothing() throws Exception {
        try (Hosts hosts = accountHosts("{\"complete\":0}")) {
            LoginActivity screen = loginScreen();
            tapLoginType(screen, "line");
            ShadowActivity.IntentForResult lineScreen = lineScreen(screen);
            // A cancel from the LINE screen is given as RESULT_CANCELED with response code CANCEL.
            shadowOf(screen).receiveResult(lineScreen.intent, Activity.RESULT_CANCELED, new Intent()
                    .putExtra(LineLoginApi.RESULT_EXTRA_RESPONSE_CODE, "CANCEL"));
            // Runs the main looper so the toast raised by the cancel is shown before its text is
            // read.
            shadowOf(Looper.getMainLooper()).idle();

            // The toast is compared with the resource string, not literal text, so the check holds
            // in any locale.
            assertEquals(screen.getString(com.ahafriends.toki.R.string.gp_pay_process_user_cancel), ShadowToast.getTextOfLatestToast());
            // No register request may be sent at all, not even a failed one.
            assertTrue(hosts.api.requests("/v3/account/register").isEmpty());
        }
    }

    private static Hosts accountHosts(String completeInfo) throws Exception {
        Hosts hosts = AppRun.hosts();
        // completeInfo is spliced in as raw JSON, so callers pass an object literal such as
        // {"complete":0}.
        hosts.api.answer("/v3/account/register", "{\"uid\":\"2002\",\"ticket\":\"tk-2\",\"timestamp\":1765860000,"
                + "\"version\":1,\"gender\":1,\"completeInfo\":" + completeInfo + "}");
        hosts.api.answer("/api/v2/accountInfo", "{\"accountStatus\":1}");
        // Only these three types are listed, in this order; tapLoginType finds a row by the type's
        // index in the adapter's list.
        AppInfoSPManager.getInstance().setLoginTypeList(new ArrayList<>(Arrays.asList("line", "facebook", "phone")));
        return hosts;
    }

    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** the LINE login screen the app asked for (taken off the list of started screens) */
    private static ShadowActivity.IntentForResult lineScreen(LoginActivity screen) {
        // This is null if nothing was started for a result yet.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // A screen started for a result also sits among the plainly started ones. It is dropped
        // here so the next started screen the test reads is the one after login.
        shadowOf(screen).getNextStartedActivity();
        return started;
    }

    /** taps the row of the login list that shows the type (the row as the list makes and binds it) */
    @SuppressWarnings("unchecked")
    static void tapLoginType(LoginActivity screen, String type) {
        RecyclerView list = screen.findViewById(R.id.login_list_rv);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The row's position is the type's index in the adapter's login list, so the name must
        // match the stored login type exactly; -1 fails the next assertion.
        int position = ((LoginListAdapter) adapter).getLoginList().indexOf(type);
        assertTrue("login type not listed: " + type, position >= 0);
        // The row is created and bound by hand rather than read from the laid-out list, so it
        // exists whether or not the RecyclerView has laid out its children.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        // The click goes to the login_root view inside the row, not to the row's itemView itself.
        row.itemView.findViewById(R.id.login_root).performClick();
    }
}
