/*
 * Robolectric tests drive the user music pages against the stub hosts: songs are written into the
 * real user music folder with set modification times, and then the list and add activities are
 * built and checked through UserMusicManager's shared singleton. That manager and the stored sort
 * list outlive a single test, so each test resets what it depends on before it builds a page. The
 * third test swaps the AsyncTask executor for a paused one, so it can run the background load and
 * destroy the page before the result reaches the main looper, and then it restores the default
 * executor.
 */
package com.zalvotec.who.voiceroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.psm.voiceroom.manager.UserMusicManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubs.server.Hosts;

/** My music list (/usermusic/setting/list) shows the songs in my music folder; a tap on one plays it (UserMusicManager). */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class UserMusicSettingListActivityTest {

    @Test
    public void listsAndPlaysMyMusic() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // The stored sort list is set to null so that an order kept from an earlier test
            // cannot change the order asserted below.
            AppInfoSPManager.getInstance().setSortMusicList(null);
            // morning-song gets the smaller timestamp, 1000000000000 against 1100000000000 ms,
            // which makes it the older file; the test expects it at index 0 and night-song at
            // index 1.
            File first = song("morning-song.mp3", 1000000000000L);
            song("night-song.mp3", 1100000000000L);
            UserMusicSettingListActivity page = Robolectric.buildActivity(UserMusicSettingListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), UserMusicSettingListActivity.class)).setup().get();
            RoomEntry.await("my songs listed", () -> AppRun.texts(page.getWindow().getDecorView()).contains("morning-song")
                    && AppRun.texts(page.getWindow().getDecorView()).contains("night-song"));
            assertEquals(2, UserMusicManager.getInstance().getMusicList().size());
            assertEquals(first.getName(), UserMusicManager.getInstance().getMusicList().get(0).getName());
            // Tapping the night-song row should make it the current song, so the position becomes
            // 1 and the status PLAYING.
            AppRun.tap(row(page.getWindow().getDecorView(), "night-song"));
            assertEquals(UserMusicManager.MusicStatus.PLAYING, UserMusicManager.getInstance().getMusicStatus());
            assertEquals(1, UserMusicManager.getInstance().getCurrentPosition());
        }
    }

    /** "add" on my music list opens the add page (/usermusic/setting/add), which asks for storage and counts the free places */
    @Test
    public void opensAddMusicFromMyMusic() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            AppInfoSPManager.getInstance().setSortMusicList(null);
            UserMusicManager.getInstance().changeStatusKeepPosition(UserMusicManager.MusicStatus.STOP, null); // a song an earlier test left playing
            song("night-song.mp3", 1100000000000L);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            UserMusicSettingListActivity page = Robolectric.buildActivity(UserMusicSettingListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), UserMusicSettingListActivity.class)).setup().get();
            AppRun.tap(page.findViewById(R.id.music_list_add));
            // Robolectric does not launch a started activity by itself, so the intent is taken
            // from the list page and used to build the add page.
            Intent next = AppRun.nextStarted(page, 5000);
            assertEquals(UserMusicSettingAddActivity.class.getName(), next.getComponent().getClassName());
            UserMusicSettingAddActivity add = Robolectric.buildActivity(UserMusicSettingAddActivity.class, next).setup().get();
            assertFalse(add.isFinishing());
            // With n songs in the list, the count field reads 60 - n, for example "59" when only
            // night-song is there.
            assertEquals(String.valueOf(60 - UserMusicManager.getInstance().getMusicList().size()), ((TextView) add.findViewById(R.id.user_music_count)).getText().toString());
        }
    }

    /** the add page is turned (destroyed, not finished) while it still loads the songs: the late result is dropped */
    @Test
    public void turningTheAddPageWhileItLoadsDoesNotCrash() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            song("night-song.mp3", 1100000000000L);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Tasks given to a PausedExecutorService wait until runAll, so the test decides when
            // the background load runs relative to the page's lifecycle.
            PausedExecutorService loads = new PausedExecutorService();
            ShadowPausedAsyncTask.overrideExecutor(loads);
            try {
                ActivityController<UserMusicSettingAddActivity> add = Robolectric.buildActivity(UserMusicSettingAddActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), UserMusicSettingAddActivity.class)).setup();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list starts its refresh
                assertTrue("the songs were not asked for", loads.hasQueuedTasks());
                loads.runAll(); // the songs are read while the page is turned
                // The page is paused, stopped and destroyed after the background read but before
                // the main looper is idled, so the result posted back reaches a destroyed page.
                add.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
                // A destroyed activity that was not finished reports isFinishing false, which
                // tells this case apart from a page closed by finish().
                assertFalse(add.get().isFinishing());
            } finally {
                // The executor is restored in finally, so later tests do not queue their
                // AsyncTasks here even if an assertion above failed.
                ShadowPausedAsyncTask.overrideExecutor(null);
                loads.shutdown();
            }
        }
    }

    /** a song file in my music folder, last modified at millis */
    private static File song(String name, long millis) throws Exception {
        // mkdirs creates the user music folder on a fresh run, and the three bytes only give the
        // file some content.
        File song = new File(WBStorageDirectoryManager.getUserMusicDir(), name);
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        song.setLastModified(millis);
        return song;
    }

    /** the list row (a clickable view) that shows the text */
    private static android.view.View row(android.view.View view, String text) {
        // The search is depth first and returns the first view whose direct parent is a
        // RecyclerView and whose texts hold the text, which is the row itself and not a label
        // inside it; it returns null when there is no such row.
        if (view.getParent() instanceof RecyclerView && AppRun.texts(view).contains(text)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = row(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
