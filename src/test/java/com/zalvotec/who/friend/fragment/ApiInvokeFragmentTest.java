/*
 * Collects the response codes posted as UnityMsgApiInvokeResultEvent by registering the test
 * object on RxBus. The test shows ApiInvokeFragment with a base64 _info payload that names a path
 * and its params. It holds that path's answer on the API host while the activity is recreated,
 * then releases it. It then checks that the path was requested once and exactly one code, "0", was
 * reported.
 */
package com.zalvotec.who.friend.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.friend.event.UnityMsgApiInvokeResultEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Hosts;

/** A message button's API call runs behind a loading dialog, which reports the call's result when it goes. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ApiInvokeFragmentTest {

    /**
     * Codes are added in the order the events arrive, so a single "0" prints as "[0]" in the final
     * check.
     */
    private final List<String> results = new ArrayList<>();

    @Subscribe
    public void onResult(UnityMsgApiInvokeResultEvent event) {
        // Only the response code is kept, since the assertions compare codes, not whole events.
        results.add(event.responseCode);
    }

    /** a rotation while the call is on its way neither sends it again nor reports it failed: it is reported once, as done */
    @Test
    public void sendsOnceAndReportsOnceAcrossARotation() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            String path = "/v3/unifyMsg/accept";
            // hold keeps this path's answer back until release, so the rotation happens while the
            // call is still open.
            hosts.api.answer(path, "{}").hold(path);
            // The _info value is the JSON {path, params} encoded without line breaks (NO_WRAP), so
            // the encoded text stays on one line in the query string.
            String info = Base64.encodeToString(("{\"path\":\"" + path + "\",\"params\":{\"id\":\"7\"}}").getBytes(), Base64.NO_WRAP);
            // Registering before the fragment is shown means no result event can be posted before
            // the test listens.
            RxBus.get().register(this);
            ActivityController<FragmentActivity> chat = Robolectric.buildActivity(FragmentActivity.class).setup();
            ApiInvokeFragment.newInstance("toki://unifyMsg/api?_info=" + info, ApiInvokeFragment.TYPE_DEFAULT)
                    .show(chat.get().getSupportFragmentManager(), ApiInvokeFragment.TAG);
            // Waiting for the request here ensures the first call left before the rotation, so any
            // second request would be a resend.
            AppRun.request(hosts, path);

            // Recreating the activity while the answer is held is the rotation under test. The
            // fragment must neither send again nor report a failure.
            chat.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            // Only now does the held answer go out, after the rotation has settled on the main
            // looper.
            hosts.api.release(path);
            AppRun.await("the call's result", () -> !results.isEmpty());
            // The pause and second idle give a late resend or a second report time to appear
            // before the counts are checked.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            RxBus.get().unregister(this);
            // Exactly one request for the path across the rotation.
            assertEquals(1, hosts.api.requests(path).size());
            // Exactly one report, with code "0"; a failure reported at rotation would add a second
            // entry.
            assertEquals("[0]", results.toString());
        }
    }
}
