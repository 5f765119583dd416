package com.zalvotec.who.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.psm.login.LoginType;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/**
 * The login list's Google row asks Play services for the signed-in account; with none, it opens the
 * sign-in screen, whose answer (the account the test gives) goes to /v3/account/register. Play services are absent
 * here: the device's answer "available" is the test's own.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {RouteScan.class, AppRun.PlayServicesAvailable.class},
        instrumentedPackages = "com.alibaba.android.arouter.utils")
public class LoginActivityGoogleTest {

    @Test
    public void googleLoginSendsTheGivenIdToken() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            hosts.api.answer("/v3/account/register", "{\"uid\":\"2003\",\"ticket\":\"tk-3\",\"timestamp\":1765860000,"
                    + "\"version\":1,\"gender\":1,\"completeInfo\":{\"complete\":0}}");
            Intent next = signInWithGoogle(hosts);
            ApiServer.Recorded register = hosts.api.lastRequest("/v3/account/register");
            assertEquals("google-id-token-5", register.field("idToken"));
            assertEquals(LoginType.GOOGLE.toString(), register.field("type"));
            assertEquals("com.zalvotec.who.activity.MainActivity", next.getComponent().getClassName());
        }
    }

    /** taps Google on the login list, answers its sign-in screen with the account the test gives; the screen after login */
    private static Intent signInWithGoogle(Hosts hosts) throws Exception {
        hosts.api.answer("/api/v2/accountInfo", "{\"accountStatus\":1}");
        AppInfoSPManager.getInstance().setLoginTypeList(new ArrayList<>(Arrays.asList("google", "phone")));
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.tapLoginType(screen, "google");

        ShadowActivity.IntentForResult signIn = null;
        for (long end = System.currentTimeMillis() + 15000; signIn == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            signIn = shadowOf(screen).getNextStartedActivityForResult();
        }
        assertNotNull("the Google sign-in screen was not opened", signIn);
        shadowOf(screen).getNextStartedActivity(); // the same screen, off the list of started ones
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account("google-id-token-5")));

        AppRun.request(hosts, "/v3/account/register");
        Intent next = AppRun.nextStarted(screen, 15000);
        assertNotNull("no screen after login", next);
        return next;
    }

    /** the account the sign-in screen answers with, as it is parcelled into its result */
    private static GoogleSignInAccount account(String idToken) {
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 3, idToken, false);
        SafeParcelWriter.writeTypedList(parcel, 10, new ArrayList<Scope>(), false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        GoogleSignInAccount account = GoogleSignInAccount.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return account;
    }
}
