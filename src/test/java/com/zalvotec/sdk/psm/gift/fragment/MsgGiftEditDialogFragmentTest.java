/*
 * Exercises the gift message editor opened through the router, and the gift detail screen, against
 * a stub HTTP server. Each case stubs the gift endpoints first and opens the screen. It then waits
 * on the main looper through request() for the calls it expects before reading the UI. editor()
 * and input() look up the live dialog among the activity's fragments, so they only return
 * something once the editor has its view. The save case reads the loaded message, edits it and
 * checks the fields of the save request.
 */
package com.zalvotec.sdk.psm.gift.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.activity.GiftDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** The gift message editor (/gift/msgGift) loads and saves a gift's message; the gift detail page lists received gifts. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils", qualifiers = "h2000dp")
public class MsgGiftEditDialogFragmentTest {

    @Test
    public void editsAndSavesTheGiftMessage() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/gift/getGiftUserMsgPlus", "{\"msgPlus\":\"For you\",\"syncPubBroadCast\":1,\"showSyncPubBroadCast\":1}");
            hosts.api.answer("/v3/gift/saveGiftUserMsgPlus", "{}");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            // The giftId query parameter must reach the load request unchanged, as the next line
            // checks.
            WBRouter.navigate(activity, "wanba://gift/msgGift?giftId=77");
            assertEquals("77", request(hosts, "/v3/gift/getGiftUserMsgPlus").field("giftId"));
            // The input only holds the stored text after the load answer is applied, so the
            // editor's presence alone isn't enough.
            AppRun.settle("the stored message", () -> editor(activity) != null
                    && "For you".equals(input(activity).getText().toString()));
            View root = editor(activity).getDialog().getWindow().getDecorView();
            CheckBox broadcast = root.findViewById(R.id.send_broadcast_checkbox);
            // The stubbed showSyncPubBroadCast 1 and syncPubBroadCast 1 should make the broadcast
            // box visible and ticked.
            assertTrue(broadcast.isShown() && broadcast.isChecked());

            input(activity).setText("Happy birthday");
            broadcast.setChecked(false);
            AppRun.tap(root.findViewById(R.id.button_positive));
            ApiServer.Recorded saved = request(hosts, "/v3/gift/saveGiftUserMsgPlus");
            assertEquals("77", saved.field("giftId"));
            assertEquals("Happy birthday", saved.field("msgPlus"));
            // Unticking the box sends syncPubBroadCast as "0".
            assertEquals("0", saved.field("syncPubBroadCast"));
            AppRun.settle("the editor closed", () -> editor(activity) == null);
        }
    }

    /** a stored message that fails to load closes the editor, so an empty input can't overwrite it */
    @Test
    public void aMessageThatFailsToLoadClosesTheEditor() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.fail("/v3/gift/getGiftUserMsgPlus", 500, "Try again later");
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            WBRouter.navigate(activity, "wanba://gift/msgGift?giftId=77");
            // Waiting for the load request first matters: before the editor opens, editor() is
            // already null, so the closure check alone would pass at once.
            request(hosts, "/v3/gift/getGiftUserMsgPlus");
            AppRun.settle("the editor closed", () -> editor(activity) == null);
        }
    }

    @Test
    public void giftDetailListsTheReceivedGifts() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // One received record with a count of 3 for Rose, which the list should show as
            // "3个Rose".
            hosts.api.answer("/v3/gift/getUserGiftList", "{\"giftList\":[{\"giftId\":5,\"name\":\"Rose\",\"count\":3,\"icon\":\"\"}]}");
            hosts.api.answer("/v3/gift/getRecvGiftRecords", "{\"wanTicket\":0,\"giftRecordList\":[{\"id\":40,\"icon\":\"\","
                    + "\"name\":\"Rose\",\"count\":3,\"senderName\":\"Alice\",\"sendUid\":\"2001\",\"time\":1700000000000,\"recvAwardBag\":[]}]}");
            hosts.api.answer("/v3/gift/getGiftContributes", "{}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class).putExtra("uid", "1001");
            GiftDetailActivity page = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
            // The uid extra is sent as uid to the records call and as recvUid to the gift list
            // call.
            assertEquals("1001", request(hosts, "/v3/gift/getRecvGiftRecords").field("uid"));
            assertEquals("1001", request(hosts, "/v3/gift/getUserGiftList").field("recvUid"));
            View content = page.findViewById(android.R.id.content);
            AppRun.settle("the received gift", () -> AppRun.texts(content).contains("3个Rose|"));
        }
    }

    private static MsgGiftEditDialogFragment editor(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A fragment that is removed or has no view yet counts as absent; the first match is
            // returned, and null when there is none.
            if (f instanceof MsgGiftEditDialogFragment && f.isAdded() && f.getView() != null) {
                return (MsgGiftEditDialogFragment) f;
            }
        }
        return null;
    }

    private static EditText input(FragmentActivity activity) {
        // Needs an open editor: if editor() returns null, this throws.
        return editor(activity).getView().findViewById(R.id.input);
    }

    /** the last request on path, running the main looper (where the app's work is posted) until it came */
    private static ApiServer.Recorded request(Hosts hosts, String path) throws InterruptedException {
        AppRun.settle("a request to " + path, () -> hosts.api.lastRequest(path) != null);
        return hosts.api.lastRequest(path);
    }
}
