/*
 * Two Robolectric tests drive the guessing screens against the stub API. The first lists guesses
 * in CaiCaiActivity and opens LotteryDetailActivity from a row. It then pulls the detail list to
 * stretch its header and buys an option through the buy_caicai dialog, checking the posted
 * lotteryId, money and optionId. The second fills LaunchCaiCaiActivity with an album image, an end
 * time from the date and time pickers, text and two options, then checks the create request.
 * findText and findList search view trees depth-first for the row and list the tests need.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/** The lottery screen lists the guesses; a tap opens its detail; buying an option posts the coins and reloads the detail. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class CaiCaiActivityTest {

    @Test
    public void listsOpensDetailAndBuysAnOption() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // One category, Hot, holding one guess with lottery_id 88 and state 0.
            hosts.api.answerRaw("/api/lottery/getList2", "application/json", "[{\"name\":\"Hot\",\"lotteryList\":[{\"lottery_id\":\"88\",\"content\":\"Who wins the cup?\","
                    + "\"desc\":\"ends today\",\"host_uid\":\"2001\",\"state\":\"0\",\"topic_url\":\"\"}]}]");
            // Detail for guess 88: host Alice, a total of 300, and two options, 501 Red team and
            // 502 Blue team. The buy later targets the second.
            hosts.api.answerRaw("/api/lottery/getInfo", "application/json", "{\"content\":\"Who wins the cup?\",\"currencyType\":0,\"state\":\"0\",\"timeDesc\":\"ends today\","
                    + "\"totalMoney\":\"300\",\"resultOptionId\":0,\"host\":{\"uid\":\"2001\",\"username\":\"Alice\",\"iconImg\":\"\"},"
                    + "\"options\":[{\"id\":\"501\",\"content\":\"Red team\",\"myMoney\":\"0\",\"rate\":2},{\"id\":\"502\",\"content\":\"Blue team\",\"myMoney\":\"0\",\"rate\":3}]}");
            hosts.api.answer("/api/v2/lottery/buy", "{}"); // the /api/lottery/ replies are bare JSON (Observable<String>), the v2 ones {code,msg,data}

            CaiCaiActivity lottery = Robolectric.buildActivity(CaiCaiActivity.class).setup().get();
            AppRun.await("the guesses", () -> AppRun.texts(lottery.getWindow().getDecorView()).contains("Who wins the cup?|"));
            // Among the getList2 requests, the one with type 1 must carry caicai 1.
            assertEquals("1", hosts.api.requests("/api/lottery/getList2").stream()
                    .filter(r -> "1".equals(r.field("type"))).findFirst().get().field("caicai"));
            // Climbs from the visible title to the RecyclerView's direct child, the row that
            // handles the tap.
            View row = findText(lottery.getWindow().getDecorView(), "Who wins the cup?");
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            AppRun.tap(row);
            Intent detail = AppRun.nextStarted(lottery, 5000);
            assertNotNull("no detail opened", detail);
            assertEquals(LotteryDetailActivity.class.getName(), detail.getComponent().getClassName());
            // The detail is opened with the guess id as the lotteryId string extra.
            assertEquals("88", detail.getStringExtra("lotteryId"));

            LotteryDetailActivity page = Robolectric.buildActivity(LotteryDetailActivity.class, detail).setup().get();
            ListView options = findList(page.findViewById(R.id.lv)); // the list inside the pull-down frame
            // Waits until both the host name in the header and the second option are rendered in
            // the list.
            AppRun.await("the detail", () -> AppRun.texts(options).contains("Alice|") && AppRun.texts(options).contains("Blue team"));
            assertEquals("88", hosts.api.lastRequest("/api/lottery/getInfo").field("lotteryId"));

            View frame = page.findViewById(R.id.lv), header = options.findViewById(R.id.bg_layout); // the user pulls the list down
            // The header height before the pull is the baseline for both settle checks.
            int height = header.getHeight();
            long down = SystemClock.uptimeMillis();
            // A down at y=100 and moves at 140, 180, 220, 260 and 300 drag the list 200 px down.
            // Event times advance with y, so the gesture lasts 300 ms.
            frame.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
            for (int y = 140; y <= 300; y += 40) {
                frame.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            // The header must grow while the finger is down, and return to the baseline height
            // after the ACTION_UP at y=300.
            AppRun.settle("the header stretched", () -> header.getHeight() > height);
            frame.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, 100, 300, 0));
            AppRun.settle("the header back", () -> header.getHeight() == height);

            // Item positions count header views, so Blue team, option index 1, sits at the header
            // count plus 1.
            int position = options.getHeaderViewsCount() + 1; // the user taps "Blue team"
            options.performItemClick(null, position, position);
            AppRun.await("the buy dialog", () -> page.getSupportFragmentManager().findFragmentByTag("buy_caicai") != null);
            View dialog = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("buy_caicai")).getDialog().getWindow().getDecorView();
            // Clearing the log leaves only the requests the buy sends.
            hosts.api.clearRequests();
            // Tapping 100 and then 500 makes the 600 coins checked below, and OK submits them.
            for (int id : new int[] {R.id.buy100, R.id.buy500, R.id.btn_dlg_ok}) {
                AppRun.tap(dialog.findViewById(id));
                shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
            }
            ApiServer.Recorded buy = AppRun.request(hosts, "/api/v2/lottery/buy");
            assertEquals("88", buy.field("lotteryId"));
            assertEquals("600", buy.field("money"));
            assertEquals("502", buy.field("optionId"));
            // The log was cleared before buying, so any getInfo request found now is the reload
            // that followed the buy.
            AppRun.await("the detail reloaded after buying", () -> hosts.api.lastRequest("/api/lottery/getInfo") != null);
        }
    }

    /** A new guess with its image, text, end time from the picker and two options is created with that end time. */
    @Test
    public void createsAGuessWithItsEndTime() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // Storage and camera permissions are granted up front so the picker can open without a
            // permission prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            // The upload token has three colon-separated parts, the last a URL-safe Base64 JSON
            // policy with a scope and a deadline.
            hosts.api.answer("/v3/upload/getUploadToken", "{\"token\":\"ak:sig:" + android.util.Base64.encodeToString(
                    "{\"scope\":\"toki\",\"deadline\":4102444800}".getBytes(), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP)
                    + "\",\"domain\":\"img.example\"}");
            // Requests to the root path get a hash-and-key reply, which the image upload receives.
            hosts.api.answerRaw("/", "application/json", "{\"hash\":\"Fh1\",\"key\":\"k\"}");
            hosts.api.answer("/api/v2/lottery/create", "{\"desc\":\"\",\"lotteryId\":\"99\"}");
            LaunchCaiCaiActivity launch = Robolectric.buildActivity(LaunchCaiCaiActivity.class).setup().get();

            AppRun.tap(launch.findViewById(R.id.select_image));
            AppRun.await("camera or album", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.options_rv) != null);
            RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.options_rv);
            // Scrolls so the view holder at position 1 exists before it is looked up.
            options.scrollToPosition(1);
            AppRun.await("the album option", () -> options.findViewHolderForAdapterPosition(1) != null);
            AppRun.tap(options.findViewHolderForAdapterPosition(1).itemView); // album
            // The album is started for a result; the intent is kept so the result can be delivered
            // to it.
            Intent album = AppRun.nextStarted(launch, 10000);
            // Writes a real 40x30 PNG to the cache dir so the screen has an image it can decode
            // and show.
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "guess.png");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ArrayList<Uri> chosen = new ArrayList<>();
            chosen.add(Uri.fromFile(photo));
            // The chosen URIs go back as a parcelable list under extra_result_selection.
            shadowOf(launch).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection", chosen));
            AppRun.await("the image shown", () -> ((ImageView) launch.findViewById(R.id.select_image)).getDrawable() != null);

            AppRun.tap(launch.findViewById(R.id.et_time)); // the end-time picker opens at now
            // The date picker takes a zero-based month, so month 5 becomes 06 in stopBuyTime, and
            // hour 20 with minute 30 gives 20:30:00.
            androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            ((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(2030, 5, 15);
            ((TimePicker) picker.findViewById(R.id.timepicker)).setHour(20);
            ((TimePicker) picker.findViewById(R.id.timepicker)).setMinute(30);
            AppRun.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
            ((EditText) launch.findViewById(R.id.et_content)).setText("Who scores first?");
            // The first two option rows already exist in ll_add, so no row has to be added.
            LinearLayout rows = launch.findViewById(R.id.ll_add);
            ((EditText) rows.getChildAt(0).findViewById(R.id.option_edit)).setText("Red");
            ((EditText) rows.getChildAt(1).findViewById(R.id.option_edit)).setText("Blue");
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
            // right_button submits; the confirm dialog's positive button must be tapped before
            // create is sent.
            AppRun.tap(launch.findViewById(R.id.right_button));
            AppRun.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));

            ApiServer.Recorded create = AppRun.request(hosts, "/api/v2/lottery/create");
            assertEquals("2030-06-15 20:30:00", create.field("stopBuyTime"));
            assertEquals("Who scores first?", create.field("content"));
        }
    }

    /**
     * Depth-first search for a shown TextView whose text equals the given text. Returns the first
     * match in child order, or null. isShown skips copies that are laid out but hidden.
     */
    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the view itself if it is a ListView, otherwise the first
     * ListView among its descendants in child order, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
