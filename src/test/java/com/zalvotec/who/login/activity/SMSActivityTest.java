/*
 * Walks the phone login with stub answers for register, accountInfo and the remote config. It
 * types a local number, taps the send-code button and checks the number sent with the Taiwan
 * country code, then types a code and taps complete. It then expects a register request carrying
 * the full number, the uid 1001 stored and MainActivity started.
 */
package com.zalvotec.who.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.who.AppHosts;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** Phone + SMS code login posts /v3/account/register, stores the uid and ticket, opens the next screen. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class SMSActivityTest {

    @Test
    public void phoneLoginStoresAccountAndGoesOn() throws Exception {
        try (Hosts hosts = Hosts.start()) {
            hosts.api.answer("/v3/account/register",
                    "{\"uid\":\"1001\",\"ticket\":\"tk-1\",\"timestamp\":1765860000,\"version\":1,\"gender\":1}");
            hosts.api.answer("/api/v2/accountInfo", "{\"accountStatus\":1}");
            hosts.api.answer("/api/v2/remoteConfigBasic", hosts.remoteConfigBasic(null));
            AppHosts.point(hosts);
            SMSActivity screen = Robolectric.buildActivity(SMSActivity.class).setup().get();
            // The SMS answer is registered after the screen is up but before the tap that sends
            // the request.
            hosts.api.answer("/v3/account/sendVerifyCodeBySms", "{}");
            ((EditText) screen.findViewById(R.id.input_phone)).setText("900000001");
            AppRun.tap(screen.findViewById(R.id.retry_vcode));
            // the default country (Taiwan) gives the number its code
            ApiServer.Recorded sms = AppRun.request(hosts, "/v3/account/sendVerifyCodeBySms");
            // 886 is prefixed to the typed 900000001, giving 886900000001 with no plus sign or
            // leading zero.
            assertEquals("886900000001", sms.field("mobile"));
            assertEquals("Taiwan", sms.field("code_type"));
            ((EditText) screen.findViewById(R.id.input_vcode)).setText("1234");
            AppRun.tap(screen.findViewById(R.id.complete));

            Intent next = AppRun.nextStarted(screen, 15000);
            // register carries the same full number as the SMS request, not the digits typed.
            assertEquals("886900000001", hosts.api.awaitRequest("/v3/account/register", 1000).field("phoneNumber"));
            assertEquals("1001", AppInfoSPManager.getInstance().getUserId());
            assertNotNull("no screen after login: " + hosts.api.requests(), next);
            assertEquals("com.zalvotec.who.activity.MainActivity", next.getComponent().getClassName());
        }
    }
}
