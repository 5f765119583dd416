/*
 * Drives the rose and protect-picker screens against answers registered on the API host. Each test
 * opens the hosts in try-with-resources, registers its answers and logs in, then builds the
 * activity. The first two tests set a count, tap send and read the fields of the recorded
 * /api/v2/sendRoseToUser request. The third opens SelectProtectActivity, taps the first row and
 * reads the bean from the picker's result Intent.
 */
package com.zalvotec.who.friend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.hybrid.bean.H5SelectProtectBean;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.friend.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** /chat/sendFlower opens the rose page for a friend with the rose options; sending posts /api/v2/sendRoseToUser and closes it. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class RomanticActivityTest {

    @Test
    public void sendsRosesToTheFriend() throws Exception {
        // Try-with-resources closes the hosts when the block ends, including when an assertion
        // throws, so one test's hosts do not outlive it.
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // Two options, counts 1 and 99; ruleInfo holds the "Roses raise intimacy" text that
            // the test later waits for in gift_tips.
            hosts.api.answer("/v3/gift/getRoseList", "{\"roseList\":[{\"id\":1,\"type\":1,\"icon\":\"\",\"quantity\":\"x1\",\"desc\":\"One rose\",\"count\":1},"
                    + "{\"id\":2,\"type\":1,\"icon\":\"\",\"quantity\":\"x99\",\"desc\":\"A bunch\",\"count\":99}],"
                    + "\"ext\":{\"ruleInfo\":\"Roses raise intimacy. More\",\"matchText\":\"More\",\"moreInfoUrl\":\"wanba://nojump/nojump\"}}");
            // The send answer is an empty JSON object; the test checks the request's fields, not
            // what the page does with the reply.
            hosts.api.answer("/api/v2/sendRoseToUser", "{}");

            Application app = RuntimeEnvironment.getApplication();
            // The route carries toUid=2001 in its query, and that value must come back as the
            // toUid field of the send request.
            WBRouter.navigate(app, "wanba://chat/sendFlower?toUid=2001");
            // Navigating by route only queues the start; idling the main looper runs it, so the
            // started Intent can be read from the application's shadow next.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull("the rose page did not open", next);
            // Robolectric does not build the activity that was started, so it is built here from
            // that same Intent, keeping the extras the route put on it.
            RomanticActivity page = Robolectric.buildActivity(RomanticActivity.class, next).setup().get();
            // Waiting for the rules text from the rose list answer means the page has handled that
            // reply before the count is typed.
            AppRun.await("the rules of the rose options", () -> AppRun.texts(page.findViewById(R.id.gift_tips)).contains("Roses raise intimacy"));

            ((EditText) page.findViewById(R.id.input_rose)).setText("009");
            AppRun.tap(page.findViewById(R.id.do_send));
            ApiServer.Recorded sent = hosts.api.awaitRequest("/api/v2/sendRoseToUser", 10000);
            assertNotNull("no rose sent", sent);
            assertEquals("2001", sent.field("toUid"));
            // The field was set to "009", and roseCount must arrive as "9", so the leading zeros
            // are gone by the time the request is sent.
            assertEquals("9", sent.field("roseCount"));
            // Sending also closes the page; the wait fails if isFinishing never turns true.
            AppRun.await("the page closed", page::isFinishing);
        }
    }

    /** Typing a digit over the selected count replaces it, as a keyboard does, and that count is sent. */
    @Test
    public void sendsTheCountTypedOverTheSelectedOne() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // An empty list and ext are enough here, because only the typed count is under test.
            hosts.api.answer("/v3/gift/getRoseList", "{\"roseList\":[],\"ext\":{}}");
            hosts.api.answer("/api/v2/sendRoseToUser", "{}");

            // This opens the page directly from an Intent with the toUid extra instead of going
            // through the route used in the first test.
            Intent open = new Intent(RuntimeEnvironment.getApplication(), RomanticActivity.class).putExtra("toUid", "2001");
            RomanticActivity page = Robolectric.buildActivity(RomanticActivity.class, open).setup().get();
            EditText count = page.findViewById(R.id.input_rose);
            count.setText("5");
            // The single character "5" is selected, so the commit below replaces it instead of
            // inserting beside it.
            count.setSelection(0, 1);
            // Committing "9" through an InputConnection is what a soft keyboard does. Listeners on
            // the field therefore see a replacement of the selection, not setText. The field must
            // end as "9", not "59" or "95".
            count.onCreateInputConnection(new EditorInfo()).commitText("9", 1);
            assertEquals("9", count.getText().toString());

            AppRun.tap(page.findViewById(R.id.do_send));
            ApiServer.Recorded sent = hosts.api.awaitRequest("/api/v2/sendRoseToUser", 10000);
            assertNotNull("no rose sent", sent);
            // The count sent is the replaced "9", not the "5" that was set first.
            assertEquals("9", sent.field("roseCount"));
        }
    }

    /** The protect picker (/select/protect, as an H5 page's CallProtectSelector opens it) lists the protected users and returns the one picked. */
    @Test
    public void picksAProtectedUser() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // One protected user, uid "2004" named Dana; the picked bean's id must carry that
            // protectedUid.
            hosts.api.answer("/v3/slave/allProtected", "{\"protectedList\":[{\"protectedUid\":\"2004\",\"icon\":\"\",\"name\":\"Dana\"}]}");
            // The isFromH5 extra opens the picker in the mode whose result comes back under
            // "select_protect_result".
            Intent open = new Intent(RuntimeEnvironment.getApplication(), SelectProtectActivity.class).putExtra("isFromH5", true);
            SelectProtectActivity picker = Robolectric.buildActivity(SelectProtectActivity.class, open).setup().get();
            RecyclerView list = picker.findViewById(R.id.common_rv);
            // The trailing "|" matches the end of one view's text, as in the other tests' text
            // checks, so "Dana|" is the name shown on its own.
            AppRun.await("Dana in the list", () -> list.getChildCount() > 0 && AppRun.texts(list).contains("Dana|"));
            // The tap goes to the row's ll_root view of the first child, the only row the answer
            // holds.
            AppRun.tap(list.getChildAt(0).findViewById(R.id.ll_root));
            AppRun.await("the picker closed", picker::isFinishing);
            // The picker's result Intent is read from its shadow after it finishes; the extra is
            // Serializable and is cast to H5SelectProtectBean.
            H5SelectProtectBean picked = (H5SelectProtectBean) shadowOf(picker).getResultIntent().getSerializableExtra("select_protect_result");
            assertEquals("2004", picked.id);
        }
    }
}
