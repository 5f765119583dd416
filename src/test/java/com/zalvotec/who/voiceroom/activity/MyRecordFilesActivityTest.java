/*
 * Covers the recordings pages, and recording and playback in a room. Page tests log in, stub the
 * record-list endpoints, and build MyRecordFilesActivity with type 1 in its intent. They then tap
 * tabs and rows, reaching each row by climbing from a found TextView to the direct child of its
 * RecyclerView and tapping that item view. The posted categoryId tells which list was asked for:
 * -1 for all, 0 for uncategorized, or a category's own id. Room tests enter through RoomEntry,
 * then read the WBLiveEngine and AudioRecordFileManager singletons to check recording and
 * playback.
 */
package com.zalvotec.who.voiceroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.RoomEntry;
import com.zalvotec.who.voiceroom.manager.AudioRecordFileManager;
import com.zalvotec.who.voiceroom.manager.BottomButtonFunction;
import com.zalvotec.who.voiceroom.service.SelectVoicePlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import stubs.server.Hosts;

/**
 * My recordings page lists all my recordings (/v3/liveroom/record/getRecordListByCategoryId) and, on the categories tab, my
 * categories (/v3/liveroom/record/getUserRecordCategoryList); in a room, the menu's "recording" opens the recorder, which records
 * the room's voice channel once it is joined; a listener in a recording room (liveType 1) hears its recordings
 * (/v3/liveroom/record/getRoomRecordInfo) played by SelectVoicePlayService.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class MyRecordFilesActivityTest {

    @Test
    public void listsMyRecordingsAndCategories() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // One recording, 120 seconds long with state 1. Its name Evening show marks the list
            // as loaded.
            hosts.api.answer("/v3/liveroom/record/getRecordListByCategoryId", "{\"list\":[{\"id\":11,\"uid\":\"1001\",\"name\":\"Evening show\","
                    + "\"url\":\"http://127.0.0.1/r11.aac\",\"seconds\":120,\"state\":1,\"createTime\":1700000000}]}");
            hosts.api.answer("/v3/liveroom/record/getUserRecordCategoryList", "{\"list\":[{\"id\":5,\"categoryName\":\"Talks\",\"count\":3}]}");
            MyRecordFilesActivity page = Robolectric.buildActivity(MyRecordFilesActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MyRecordFilesActivity.class).putExtra("type", 1)).setup().get();
            AppRun.await("my recording listed", () -> AppRun.texts(page.getWindow().getDecorView()).contains("Evening show"));
            // The first load of all recordings posts categoryId -1 and page 1.
            assertEquals("-1", hosts.api.lastRequest("/v3/liveroom/record/getRecordListByCategoryId").field("categoryId"));
            assertEquals("1", hosts.api.lastRequest("/v3/liveroom/record/getRecordListByCategoryId").field("page"));
            // After this tap, the test waits for the category-list request and then for its Talks
            // row.
            AppRun.tap(page.findViewById(R.id.category_files_tv));
            AppRun.await("my categories asked", () -> hosts.api.lastRequest("/v3/liveroom/record/getUserRecordCategoryList") != null);
            AppRun.await("my category listed", () -> AppRun.texts(page.getWindow().getDecorView()).contains("Talks"));
        }
    }

    @Test
    public void filtersThePageShownAfterRecreation() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/liveroom/record/getRecordListByCategoryId", "{\"list\":[{\"id\":11,\"uid\":\"1001\",\"name\":\"Evening show\","
                    + "\"url\":\"http://127.0.0.1/r11.aac\",\"seconds\":120,\"state\":1,\"createTime\":1700000000}]}");
            // setup runs create, start and resume. recreate then tears down and rebuilds the
            // activity, so controller.get returns the new instance, which must list and filter
            // without a fresh intent.
            ActivityController<MyRecordFilesActivity> controller = Robolectric.buildActivity(MyRecordFilesActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MyRecordFilesActivity.class).putExtra("type", 1)).setup();
            controller.recreate(); // as after a rotation
            MyRecordFilesActivity page = controller.get();
            AppRun.await("my recording listed", () -> AppRun.texts(page.getWindow().getDecorView()).contains("Evening show"));
            // The stub is swapped after the first list shows. Loose take can then only come from
            // the filtered load.
            hosts.api.answer("/v3/liveroom/record/getRecordListByCategoryId", "{\"list\":[{\"id\":12,\"uid\":\"1001\",\"name\":\"Loose take\","
                    + "\"url\":\"http://127.0.0.1/r12.aac\",\"seconds\":90,\"state\":1,\"createTime\":1700000000}]}");
            AppRun.tap(page.findViewById(R.id.all_files_tv)); // on the first page it opens the filter menu
            TextView[] uncategorized = new TextView[1];
            // The menu item is matched by its string resource and must be shown with a width
            // before it is tapped.
            AppRun.await("the filter menu shown", () -> (uncategorized[0] = AppRun.textView(page.getWindow().getDecorView(),
                    page.getString(R.string.m_biz_voiceroom_str_auto_2266))) != null && uncategorized[0].isShown() && uncategorized[0].getWidth() > 0);
            View entry = uncategorized[0];
            // Climbs from the label to the RecyclerView's direct child, so the tap lands on the
            // whole row rather than only its text.
            while (!(entry.getParent() instanceof RecyclerView)) {
                entry = (View) entry.getParent();
            }
            AppRun.tap(entry);
            AppRun.await("the uncategorized recording listed", () -> AppRun.texts(page.getWindow().getDecorView()).contains("Loose take"));
            // The uncategorized filter posts categoryId 0, unlike all's -1 or a real category id.
            assertEquals("0", hosts.api.lastRequest("/v3/liveroom/record/getRecordListByCategoryId").field("categoryId"));
        }
    }

    @Test
    public void opensTheRecordingsOfACategory() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/liveroom/record/getRecordListByCategoryId", "{\"list\":[{\"id\":11,\"uid\":\"1001\",\"name\":\"Evening show\","
                    + "\"url\":\"http://127.0.0.1/r11.aac\",\"seconds\":120,\"state\":1,\"createTime\":1700000000}]}");
            // One category with id 5. Opening it should load the record list with categoryId 5.
            hosts.api.answer("/v3/liveroom/record/getUserRecordCategoryList", "{\"list\":[{\"id\":5,\"categoryName\":\"Talks\",\"count\":1}]}");
            MyRecordFilesActivity page = Robolectric.buildActivity(MyRecordFilesActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MyRecordFilesActivity.class).putExtra("type", 1)).setup().get();
            AppRun.tap(page.findViewById(R.id.category_files_tv));
            TextView[] talks = new TextView[1];
            AppRun.await("my category listed", () -> (talks[0] = AppRun.textView(page.getWindow().getDecorView(), "Talks")) != null
                    && talks[0].isShown() && talks[0].getWidth() > 0);
            View row = talks[0];
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            AppRun.tap(row);
            // The row starts RecordingFileListActivity. Robolectric only records the start, so the
            // page is built here from that intent.
            Intent open = AppRun.nextStarted(page, 10000);
            assertEquals(RecordingFileListActivity.class.getName(), open.getComponent().getClassName());
            RecordingFileListActivity category = Robolectric.buildActivity(RecordingFileListActivity.class, open).setup().get();
            AppRun.await("the category's recording listed", () -> AppRun.texts(category.getWindow().getDecorView()).contains("Evening show"));
            // The category page reuses the record-list endpoint, keyed by the tapped category's
            // id, 5.
            assertEquals("5", hosts.api.lastRequest("/v3/liveroom/record/getRecordListByCategoryId").field("categoryId"));
        }
    }

    @Test
    public void recordsTheRoom() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.enter(hosts);
            // The recording action is sent only after the engine reports the voice channel joined.
            RoomEntry.await("the voice channel joined", () -> WBLiveEngine.getInstance().isJoinedRoom());
            // The recording link opens the recorder panel within this call, so its visibility is
            // asserted at once without polling.
            BottomButtonFunction.handleButtonAction(room.screen, "toki://voiceRoom/recording", "", false, 0);
            View recorder = room.screen.findViewById(R.id.recoder_panel);
            assertTrue(recorder.isShown());
            AppRun.tap(recorder.findViewById(R.id.start_recoder));
            // A feed_ file in the storage manager's audio directory shows that the room's voice is
            // being written. dir.list() is null while the directory doesn't exist, so the null
            // check comes first.
            File dir = new File(WBStorageDirectoryManager.getAudioDir());
            RoomEntry.await("the room's voice recorded", () -> dir.list() != null && Arrays.stream(dir.list()).anyMatch(name -> name.startsWith("feed_")));
        }
    }

    @Test
    public void playsTheRoomsRecordingsToAListener() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // A single recording, at index 0. playIndex reaching 1 below means playback moved past
            // it.
            hosts.api.answer("/v3/liveroom/record/getRoomRecordInfo", "{\"playType\":1,\"loopPlay\":0,\"recordList\":[{\"id\":11,"
                    + "\"name\":\"Evening show\",\"url\":\"http://127.0.0.1/r11.aac\",\"seconds\":120}]}");
            // The room is opened without roomBasic, so the service binding set up next is
            // registered before the recording room starts the player.
            RoomEntry room = RoomEntry.prepare(hosts).launch().open();
            // Robolectric doesn't create services by itself. The service is built here, and its
            // binder is registered for the bind intent, so binding SelectVoicePlayService returns
            // this instance.
            ServiceController<SelectVoicePlayService> player = Robolectric.buildService(SelectVoicePlayService.class).create();
            shadowOf(room.screen.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(room.screen, SelectVoicePlayService.class),
                    new ComponentName(room.screen, SelectVoicePlayService.class), player.get().onBind(null));
            // liveType 1 makes this a recording room, which starts the player service for a
            // listener.
            room.say("roomBasic", "{\"roomId\":\"r1\",\"owner\":\"2001\",\"title\":\"Night Talk\",\"startTime\":1700000000000,"
                    + "\"voiceRoom\":{\"roomType\":0,\"liveType\":1,\"broadcastId\":\"b1\"}}");
            Intent[] play = new Intent[1];
            // getNextStartedService removes each intent it returns. The loop keeps polling until
            // an intent for SelectVoicePlayService turns up among the others.
            RoomEntry.await("the player service started", () -> {
                Intent next = shadowOf(room.screen.getApplication()).getNextStartedService();
                if (next != null && SelectVoicePlayService.class.getName().equals(next.getComponent().getClassName())) {
                    play[0] = next;
                }
                return play[0] != null;
            });
            // The start command is delivered by hand, with the intent the room sent, because the
            // test owns the service's lifecycle.
            player.get().onStartCommand(play[0], 0, 1);
            assertEquals("r1", player.get().getRoomId());
            // With a one-item list, playIndex 1 means the player has gone past its only recording.
            RoomEntry.await("the recording played through", () -> AudioRecordFileManager.getInstance().selectedModel.playIndex == 1);
            // The played list keeps the URL sent by getRoomRecordInfo.
            assertEquals("http://127.0.0.1/r11.aac", AudioRecordFileManager.getInstance().selectedModel.recordList.get(0).getUrl());
        }
    }
}
