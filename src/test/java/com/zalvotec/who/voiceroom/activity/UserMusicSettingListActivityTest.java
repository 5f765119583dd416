package com.zalvotec.who.voiceroom.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;


import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.psm.voiceroom.manager.UserMusicManager;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import stubs.server.Hosts;

/** V11: my music list (/usermusic/setting/list) shows the songs in my music folder; a tap on it plays it (UserMusicManager). */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class UserMusicSettingListActivityTest {

    @Test
    public void listsAndPlaysMyMusic() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            AppInfoSPManager.getInstance().setSortMusicList(null);
            File song = new File(WBStorageDirectoryManager.getUserMusicDir(), "night-song.mp3");
            song.getParentFile().mkdirs();
            Files.write(song.toPath(), new byte[]{1, 2, 3});
            UserMusicSettingListActivity page = Robolectric.buildActivity(UserMusicSettingListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), UserMusicSettingListActivity.class)).setup().get();
            RoomEntry.await("my song listed", () -> AppRun.texts(page.getWindow().getDecorView()).contains("night-song"));
            assertEquals(1, UserMusicManager.getInstance().getMusicList().size());
            row(page.getWindow().getDecorView(), "night-song").performClick();
            assertEquals(UserMusicManager.MusicStatus.PLAYING, UserMusicManager.getInstance().getMusicStatus());
            assertEquals(0, UserMusicManager.getInstance().getCurrentPosition());
        }
    }

    /** the list row (a clickable view) that shows the text */
    private static android.view.View row(android.view.View view, String text) {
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
