/*
 * Tests the captcha flow against local stub servers. The first test makes the user-info endpoint
 * fail with code 19800 and checks that the account security screen starts the main screen while
 * the router keeps the verification URL for it. The second serves a PNG as base64 and checks that
 * the typed code is posted and the screen closes. The third checks that an empty code posts
 * nothing. Each test opens its hosts in try-with-resources and logs in as user 1001 before
 * building any activity.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvotec.sdk.router.RouterActivityLifecycleCallback;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

import stubs.server.Hosts;

/** A request refused with 19800 leads to the captcha screen, which shows the server's image and sends the typed code. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class CaptchaActivityTest {

    @Test
    public void captchaDemandLeadsToTheCaptchaScreen() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // Cleared first so the later check on getLastJumpUrl can only see a URL set during
            // this test, not a value left over in the shared callback instance.
            RouterActivityLifecycleCallback.getInstance().clearLastJumpUrl();
            // Registered before the activity is built, so a request sent while the screen opens
            // already meets the refusal.
            hosts.api.fail("/v3/user/basic/userInfo", 19800, "verify first");
            AccountSecurityActivity screen = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();

            // the main screen is not open: the app opens it and leaves the captcha page for it to follow
            Intent next = AppRun.nextStarted(screen, 15000);
            assertNotNull("nothing opened on 19800: " + hosts.api.requests(), next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(URIProtocol.VERIFICATION, RouterActivityLifecycleCallback.getInstance().getLastJumpUrl());
        }
    }

    @Test
    public void showsTheImageAndSendsTheCode() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // An 8 by 4 ARGB bitmap compressed to PNG at quality 100 gives real image bytes;
            // NO_WRAP keeps the base64 on one line so it can sit inside the JSON string.
            Bitmap image = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, png);
            hosts.api.answer("/api/v2/captcha/getCaptcha", "{\"captcha\":\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}");
            hosts.api.answer("/api/v2/captcha/verifyCaptcha", "{}");
            ActivityController<CaptchaActivity> controller = Robolectric.buildActivity(CaptchaActivity.class).setup();
            CaptchaActivity captcha = controller.get();

            // The fetch must carry the uid of the logged-in user, 1001.
            assertEquals("1001", hosts.api.awaitRequest("/api/v2/captcha/getCaptcha", 10000).field("uid"));
            // The image view only gets a drawable once the base64 answer has been turned into an
            // image, so the code is typed only after the server's picture is on screen.
            AppRun.await("the captcha image", () -> ((ImageView) captcha.findViewById(R.id.capchat_image)).getDrawable() != null);
            ((EditText) captcha.findViewById(R.id.capchat_edite)).setText("k7p2");
            AppRun.tap(captcha.findViewById(R.id.sure_btn));

            // The verify request must carry exactly the typed text in its captcha field.
            assertEquals("k7p2", hosts.api.awaitRequest("/api/v2/captcha/verifyCaptcha", 10000).field("captcha"));
            AppRun.await("the screen closed", captcha::isFinishing);
        }
    }

    @Test
    public void emptyCodeIsNotSent() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            CaptchaActivity captcha = Robolectric.buildActivity(CaptchaActivity.class).setup().get();
            AppRun.tap(captcha.findViewById(R.id.sure_btn));
            // Idling the main looper runs any work queued by the tap, so an empty request list
            // afterwards means no post was made rather than not made yet.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(hosts.api.requests("/api/v2/captcha/verifyCaptcha").isEmpty());
            assertTrue(!captcha.isFinishing());
        }
    }
}
