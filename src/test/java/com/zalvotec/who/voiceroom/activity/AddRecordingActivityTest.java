/*
 * Runs AddRecordingActivity against stubs for ticket exchange, the upload token, the upload
 * itself, the record list and a failing saveRecord. A picked recording is fed in through the
 * activity-result path. The test taps the list header and answers the picker with a recording
 * whose file sits in the room cache dir. It then checks that the page drops the recording after
 * the refused save and still opens the file picker from the header.
 */
package com.zalvotec.who.voiceroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.RecordingInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import stubs.server.Hosts;

/** Adding a recording uploads the chosen file to Qiniu and saves it with /v3/liveroom/record/saveRecord. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class AddRecordingActivityTest {

    /** a recording the server refuses to save leaves the list again, and the header takes a new one */
    @Test
    public void aRefusedSaveTakesTheRecordingOutOfTheList() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The upload token joins access key, signature and a URL-safe, unwrapped Base64 JSON
            // policy with colons, the layout of a Qiniu upload token, so the client can read scope
            // and deadline from it.
            String policy = android.util.Base64.encodeToString("{\"scope\":\"toki\",\"deadline\":4102444800}".getBytes(),
                    android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
            hosts.api.answer("/v3/home/exchangeTicket", "{\"ticket\":\"ticket-1001\"}");
            hosts.api.answer("/v3/upload/getUploadToken", "{\"token\":\"ak:sig:" + policy + "\",\"domain\":\"img.example\"}");
            // Answers posts to the API root with a hash and key, the reply of a successful Qiniu
            // upload.
            hosts.api.answerRaw("/", "application/json", "{\"hash\":\"Fh1\",\"key\":\"k\"}");
            hosts.api.answer("/v3/liveroom/record/getRecordList", "{\"recordList\":[]}");
            // saveRecord fails with code 10001, which drives the removal this test checks.
            hosts.api.fail("/v3/liveroom/record/saveRecord", 10001, "Too long");
            AddRecordingActivity page = Robolectric.buildActivity(AddRecordingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AddRecordingActivity.class)).setup().get();
            AppRun.request(hosts, "/v3/liveroom/record/getRecordList");
            RecyclerView list = page.findViewById(R.id.recycle_view);
            // Child 0 is the header. A non-zero width shows it is laid out, so a tap reaches its
            // click listener.
            AppRun.await("the header shown", () -> list.getChildCount() > 0 && list.getChildAt(0).getWidth() > 0);
            AppRun.tap(list.getChildAt(0));
            // The header starts a picker for result. Its recorded intent is kept so the result can
            // be delivered for that same request.
            Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;

            RecordingInfoBean chosen = new RecordingInfoBean();
            chosen.setName("Evening show.aac");
            chosen.setUriId(42);
            chosen.setSeconds(120);
            // The cached file is named uriId, a dash, then the name (42 and Evening show.aac). It
            // gets three bytes so the upload has content to read.
            File cached = new File(WBStorageDirectoryManager.getBilionRoomCacheDir(), "42-Evening show.aac");
            cached.getParentFile().mkdirs();
            Files.write(cached.toPath(), new byte[]{1, 2, 3});
            // Result code 2 with the bean extra is the answer the page takes as a picked
            // recording.
            shadowOf(page).receiveResult(pick, 2, new Intent().putExtra("bean", chosen));
            AppRun.request(hosts, "/v3/liveroom/record/saveRecord");
            // After the refusal the adapter holds two items and no row text mentions the
            // recording. The header, still child 0, must open RecordingFileListActivity again.
            AppRun.await("the refused recording out of the list", () -> list.getAdapter().getItemCount() == 2);
            AppRun.settle("the rows laid out", () -> list.getChildCount() == 2);
            assertFalse(AppRun.texts(list).contains("Evening show"));
            AppRun.tap(list.getChildAt(0));
            assertEquals(RecordingFileListActivity.class.getName(),
                    shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
    }
}
