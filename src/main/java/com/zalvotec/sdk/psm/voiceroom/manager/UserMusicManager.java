/*
 * Keeps the user's imported music and plays it through the live engine's audio mixing, as one
 * shared instance. Imported tracks are copied into the user music directory, and their order is
 * saved as a list of file names through AppInfoSPManager. The play index, volume and repeat flag
 * go to a multi-process MMKV store. Status changes go through changeStatusAtPosition, which
 * records play-time analytics and then plays, pauses or stops; these post a UserMusicEvent on the
 * EventBus: 1 after play, 2 on pause, 0 on stop. A positive mixingProcess, saved on pause, makes
 * the next play resume instead of restart.
 */
package com.zalvotec.sdk.psm.voiceroom.manager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.MMKVManager;
import com.zalvotec.sdk.psm.common.event.UserMusicEvent;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voiceroom.bean.UserMusicBean;
import com.zalvotec.sdk.psm.voiceroom.bean.UserMusicSPBean;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * @describe: 用户音乐管理
 */
public class UserMusicManager {
    public static final int MAX_MUSIC_LIST_SIZE = 60;
    /**
     * Index into musicList of the track to play, persisted as currentPlayingPosition. After the
     * list shrinks it can point past the end; playAtPosition(-1) clamps it, and
     * getCurrentMusicName treats it as no track.
     */
    private int currentPosition;
    /**
     * Engine playback position saved by pausePlayback. Above 0 it tells playAtPosition to resume
     * rather than restart; every play, stop, skip or reorder sets it back to 0.
     */
    private int mixingProcess;
    /**
     * Restored from the store, with 30 when nothing was saved, and applied on each play.
     */
    private int mixingVolume;
    private boolean singleCycle;
    private final ArrayList<UserMusicBean> musicList = new ArrayList<>();
    /**
     * Opened in multi-process mode, so the app's other processes read and write the same values.
     */
    private final MMKV kvStore;
    private MusicStatus musicStatus = MusicStatus.STOP;

    /**
     * Wall-clock milliseconds when changeStatusAtPosition last switched to PLAYING; 0 means no
     * timed play, so no duration is reported.
     */
    long playStartTime = 0;


    /**
     * Copies one picked track from its content URI into the user music directory under its display
     * name. A file-backed entry is appended to musicList only when bytes were copied. An
     * IOException is printed and the track is skipped, leaving the list and the order untouched.
     */
    private void importMusic(@NonNull UserMusicBean selectedMusic, @Nullable UserMusicSPBean spBean) {
        Context appContext = WBContext.getAppContext();
        ContentResolver contentResolver = appContext.getContentResolver();
        try (InputStream inputStream = contentResolver.openInputStream(selectedMusic.getContentUri())) {
            File targetFile = new File(WBStorageDirectoryManager.getUserMusicDir(), selectedMusic.getName());
            long result = FileUtil.copyStreamToFile(inputStream, targetFile);
            if (result > 0) {
                UserMusicBean targetUserMusicBean = new UserMusicBean();
                targetUserMusicBean.setName(selectedMusic.getName());
                targetUserMusicBean.setContentUri(Uri.fromFile(targetFile));
                targetUserMusicBean.setFilePath(targetFile.getAbsolutePath());
                this.musicList.add(targetUserMusicBean);
                // Removing before adding moves a re-imported name to the end of the saved order
                // instead of listing it twice.
                if (spBean != null) {
                    spBean.musicList.remove(targetUserMusicBean.getName());
                    spBean.musicList.add(targetUserMusicBean.getName());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the entry from the list and from the saved order only when the file existed and was
     * deleted; otherwise both stay as they were.
     */
    private void deleteMusic(@NonNull UserMusicBean selectedMusic, @Nullable UserMusicSPBean spBean) {
        File file = new File(selectedMusic.getFilePath());
        if (file.exists()) {
            boolean result = file.delete();
            if (result) {
                this.musicList.remove(selectedMusic);
                if (spBean != null) {
                    spBean.musicList.remove(selectedMusic.getName());
                }
            }
        }

    }

    /**
     * Opening a named MMKV store requires MMKV to be initialized, so it is set up here when no
     * root directory exists yet. The saved play index, volume and repeat flag are then restored.
     */
    private UserMusicManager() {
        // 确保MMKV初始化
        if (MMKV.getRootDir() == null) {
            MMKVManager.initMmkv(WBContext.getAppContext().getApplicationContext());
        }
        //存储一些会用到的缓存
        kvStore = MMKV.mmkvWithID("user_music_sp", MMKV.MULTI_PROCESS_MODE);
        currentPosition = kvStore.getInt("currentPlayingPosition", 0);
        mixingVolume = kvStore.getInt("currentMixingVolume", 30);
        singleCycle = kvStore.getBoolean("singleCycle", false);
    }

    /**
     * The holder class creates the instance on the first getInstance call, through JVM class
     * initialization, without a lock.
     */
    private static class SingletonHolder {
        private static final UserMusicManager instance = new UserMusicManager();
    }

    public static UserMusicManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 暂停音频播放
     */
    private void pausePlayback() {
        // Saves the engine's current position into mixingProcess before pausing, so the next
        // playAtPosition(-1) resumes from there.
        mixingProcess = WBLiveEngine.getInstance().getAudioMixingCurrentPosition();
        WBLiveEngine.getInstance().pauseAudioMixing();
        EventBus.getDefault().post(new UserMusicEvent(2));
    }

    /**
     * 恢复或播放音乐
     */
    private void resumeOrPlay() {
        // -1 means no index was chosen: resume a paused track, or start the one at
        // currentPosition.
        playAtPosition(-1);
    }

    /**
     * 在指定位置播放
     */
    private void playAtPosition(int position) {
        // Resumes or restarts mixing, then applies the saved volume, clears mixingProcess and
        // posts event 1. With a negative position musicStatus is left unchanged here, so callers
        // set PLAYING first. With an index, callers pass one inside musicList.
        int currentPosition = getCurrentPosition();
        if (position < 0){
            //不指定位置播放，继续之前进度
            if (mixingProcess > 0){
                WBLiveEngine.getInstance().resumeAudioMixing();
            }else {
                // With nothing to play, the status becomes STOP and the method returns before the
                // volume and play-event steps.
                if (getMusicList().isEmpty()) {
                    musicStatus = MusicStatus.STOP;
                    playStartTime = 0;
                    stopPlayback();
                    return;
                }
                WBLiveEngine.getInstance().stopAudioMixing();
                int currentAudio = getCurrentPosition();
                // Clamps an index left past the end by deletions. Example: index 5 with 3 tracks
                // becomes 2, and 2 is saved.
                if (currentAudio >= getMusicList().size()){
                    currentAudio = getMusicList().size() - 1;
                    setCurrentPosition(currentAudio);
                }
                UserMusicBean musicBean = getMusicList().get(currentAudio);
                // The URI string is percent-decoded before the engine gets it.
                WBLiveEngine.getInstance().startAudioMixing(Uri.decode(musicBean.getContentUri().toString()),false);
            }
        }else {
            // Choosing the track that is already paused resumes it. Any other index, or the same
            // index with no saved position, starts the track from the beginning.
            if (position == currentPosition && this.mixingProcess > 0){
                WBLiveEngine.getInstance().resumeAudioMixing();
            }else {
                setCurrentPosition(position);
                musicStatus = MusicStatus.PLAYING;
                WBLiveEngine.getInstance().stopAudioMixing();
                UserMusicBean musicBean = getMusicList().get(position);
                WBLiveEngine.getInstance().startAudioMixing(Uri.decode(musicBean.getContentUri().toString()),false);
            }
        }
        WBLiveEngine.getInstance().adjustAudioMixingVolume(getMixingVolume());
        // Clearing the saved position here means a later resume happens only after a new pause.
        mixingProcess = 0;
        EventBus.getDefault().post(new UserMusicEvent(1));
    }

    /**
     * Fills list with device audio from MediaStore, ordered by display name ascending, and skips
     * rows not flagged as music. With onlyMP3, names not ending in lower-case .mp3 are skipped, so
     * song.MP3 is dropped. The list is cleared first, so a null cursor leaves it empty. Entries
     * carry a content URI built from the row id but no file path.
     */
    public static void loadLocalMusic(Context context, List<UserMusicBean> list, boolean onlyMP3) {
        list.clear();
        String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media.DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return;
        }
        int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        int isMusicIndex = cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC);
        int nameIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
        while (cursor.moveToNext()) {
            if (cursor.getInt(isMusicIndex) == 0) continue;
            String name = cursor.getString(nameIndex);
            if (onlyMP3 && !name.endsWith(".mp3")) continue;
            long id = cursor.getLong(idIndex);
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            UserMusicBean off = new UserMusicBean();
            off.setName(name);
            off.setContentUri(uri);
            list.add(off);
        }
        cursor.close();
    }


    /**
     * Tracks an analytics click on the voice_room page; with a null context nothing is sent.
     */
    private void reportPlayEvent(@Nullable Context context, String action, long timeDiff) {
        if (context != null) {
            new SensorsAnalyticsUitl.Helper().clickEvent().pageName("voice_room").buttonName(action).put("duration", timeDiff).track(context);
        }
    }


    /**
     * 更新音乐状态，播放时在指定位置播放
     */
    public void changeStatusAtPosition(MusicStatus status, int position, @Nullable Context context) {
        // Analytics use the old status. Leaving PLAYING reports pause_play or end_play with whole
        // seconds played: a start at 10,000 ms and a pause at 75,500 ms gives 65. Going from PAUSE
        // to STOP reports end_play with 0. PLAYING to PLAYING reports nothing and restarts the
        // clock.
        if (musicStatus == MusicStatus.PLAYING && status != MusicStatus.PLAYING) {
            // 从播放状态变为暂停或停止状态，计算时间差并发送事件
            String action = "end_play";
            if (status == MusicStatus.PAUSE) {
                action = "pause_play";
            }
            if (playStartTime > 0) {
                long timeDiff = (System.currentTimeMillis() - playStartTime) / 1000;
                reportPlayEvent(context, action, timeDiff);
            }
        } else if (musicStatus == MusicStatus.PAUSE && status == MusicStatus.STOP) {
            reportPlayEvent(context, "end_play", 0);
        }
        // The new status is stored before dispatch; playAtPosition can still change it to STOP
        // when the list is empty.
        musicStatus = status;
        switch (musicStatus) {
            case PLAYING:
                playStartTime = System.currentTimeMillis();// 开始播放，记录当前时间
                playAtPosition(position);
                break;
            case PAUSE:
                playStartTime = 0;
                pausePlayback();
                break;
            default:
                playStartTime = 0;
                stopPlayback();
                break;
        }
    }

    /**
     * 更新音乐状态
     */
    public void changeStatusKeepPosition(MusicStatus status, @Nullable Context context) {
        // -1 keeps the current index: playing resumes a paused track or starts the one at
        // currentPosition.
        changeStatusAtPosition(status, -1, context);
    }

    /**
     * 停止音乐播放
     */
    public void stopPlayback() {
        // Clears the saved position so the next play starts the track over. It does not change
        // musicStatus; changeStatusAtPosition sets that.
        mixingProcess = 0;
        WBLiveEngine.getInstance().stopAudioMixing();
        EventBus.getDefault().post(new UserMusicEvent(0));
    }

    /**
     * 批量导入本地音乐到显示列表
     */
    public void refreshMusicList() {
        // Rebuilds musicList from disk. Without a saved order, every file in the music directory
        // is listed oldest-modified first, and that order is saved. With a saved order, entries
        // are built from the saved names alone, without checking that each file still exists.
        UserMusicSPBean sortedList = AppInfoSPManager.getInstance().getSortMusicList();
        File targetDir = new File(WBStorageDirectoryManager.getUserMusicDir());
        if (sortedList == null || sortedList.musicList == null || sortedList.musicList.isEmpty()) {
            ArrayList<String> sortedListItem = new ArrayList<>();
            if (targetDir.exists() && targetDir.isDirectory()) {
                File[] files = targetDir.listFiles();
                if (files != null && files.length > 0) {
                    musicList.clear();
                    // Sorting by last-modified time puts newly copied files at the end, the same
                    // place importMusic appends them.
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File file1, File file2) {
                            return Long.compare(file1.lastModified(), file2.lastModified());
                        }
                    });
                    for (File file : files) {
                        UserMusicBean targetUserMusicBean = new UserMusicBean();
                        targetUserMusicBean.setName(file.getName());
                        targetUserMusicBean.setContentUri(Uri.fromFile(file));
                        targetUserMusicBean.setFilePath(file.getAbsolutePath());
                        musicList.add(targetUserMusicBean);
                        sortedListItem.add(file.getName());
                    }
                }
            }
            UserMusicSPBean spBean = new UserMusicSPBean();
            spBean.musicList = sortedListItem;
            AppInfoSPManager.getInstance().setSortMusicList(spBean);
        } else {
            if (targetDir.exists() && targetDir.isDirectory()) {
                musicList.clear();
                for (String name : sortedList.musicList) {
                    File file = new File(targetDir, name);
                    UserMusicBean targetUserMusicBean = new UserMusicBean();
                    targetUserMusicBean.setName(file.getName());
                    targetUserMusicBean.setContentUri(Uri.fromFile(file));
                    targetUserMusicBean.setFilePath(file.getAbsolutePath());
                    musicList.add(targetUserMusicBean);
                }
            }
        }
    }

    /**
     * 更新顺序
     */
    public void updateMusicOrder(List<UserMusicBean> sortedList) {
        // Clearing the saved position makes the next resume restart whatever track now sits at
        // currentPosition, which the reorder may have changed.
        mixingProcess = 0;
        musicList.clear();
        musicList.addAll(sortedList);
        UserMusicSPBean sortedListSP = AppInfoSPManager.getInstance().getSortMusicList();
        // With no saved order yet, a fresh one is created so the new order can be stored.
        if (sortedListSP == null) {
            sortedListSP = new UserMusicSPBean();
            sortedListSP.musicList = new ArrayList<>();
        }
        sortedListSP.musicList.clear();
        for (UserMusicBean bean : musicList) {
            sortedListSP.musicList.add(bean.getName());
        }
        AppInfoSPManager.getInstance().setSortMusicList(sortedListSP);
    }

    /**
     * 导入用户选择的音乐
     */
    public void importSelectedMusic(ArrayList<UserMusicBean> beamGroupList) {
        // The saved order is read once, updated in place by each import and then stored; with no
        // saved order, refreshMusicList builds one from file modification times. The refresh
        // replaces the entries importMusic appended with entries rebuilt from the order.
        UserMusicSPBean sortedListSP = AppInfoSPManager.getInstance().getSortMusicList();
        for (UserMusicBean musicBean : beamGroupList) {
            if (musicBean.isSelected()) {
                importMusic(musicBean, sortedListSP);
            }
        }
        if (sortedListSP != null) {
            AppInfoSPManager.getInstance().setSortMusicList(sortedListSP);
        }
        refreshMusicList();
    }

    /**
     * 切换单曲循环
     */
    public boolean toggleSingleCycle() {
        singleCycle = !singleCycle;
        kvStore.putBoolean("singleCycle", singleCycle);
        return singleCycle;
    }

    /**
     * 删除用户选择音乐
     */
    public void deleteSelectedMusic(ArrayList<UserMusicBean> beamGroupList) {
        // Same flow as importSelectedMusic: unselected entries are ignored, and the list is
        // rebuilt from the updated saved order at the end.
        UserMusicSPBean sortedListSP = AppInfoSPManager.getInstance().getSortMusicList();
        for (UserMusicBean musicBean : beamGroupList) {
            if (musicBean.isSelected()) {
                deleteMusic(musicBean, sortedListSP);
            }
        }

        if (sortedListSP != null) {
            AppInfoSPManager.getInstance().setSortMusicList(sortedListSP);
        }
        refreshMusicList();
    }

    public int getMixingProcess() {
        return mixingProcess;
    }

    public int getMixingVolume() {
        return mixingVolume;
    }

    @Nullable
    public String getCurrentMusicName() {
        // An index past the end, including any index on an empty list, yields null.
        if (currentPosition < musicList.size()) {
            return musicList.get(currentPosition).getName();
        }
        return null;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers alter what is played.
     */
    public ArrayList<UserMusicBean> getMusicList() {
        return musicList;
    }

    /**
     * With needSync, the list is rebuilt from disk and the saved order before it is returned.
     */
    public ArrayList<UserMusicBean> getMusicListSynced(boolean needSync) {
        if (needSync) {
            refreshMusicList();
        }
        return musicList;
    }

    public MusicStatus getMusicStatus() {
        return musicStatus;
    }

    /**
     * PAUSE counts as active; only STOP does not.
     */
    public boolean isActive() {
        return musicStatus != MusicStatus.STOP;
    }

    public boolean isSingleCycle() {
        return singleCycle;
    }

    /**
     * 顺序后台自动跳转播放下一首，返回歌名
     */
    public String playNextMusic(boolean autoPlay) {
        // An empty list returns an empty name and changes nothing. Otherwise the saved position is
        // cleared so the chosen track starts from the beginning.
        if (getMusicList().size() == 0) return "";
        this.mixingProcess = 0;
        if (autoPlay) {
            // An automatic advance under single-track repeat keeps the same index and replays it;
            // a manual skip always moves on. Example: 5 tracks at index 4 advance to (4 + 1) % 5 =
            // 0.
            if (!isSingleCycle()) {
                this.setCurrentPosition((currentPosition + 1) % getMusicList().size());
            }
        } else {
            this.setCurrentPosition((currentPosition + 1) % getMusicList().size());
        }
        // Set before resumeOrPlay because the -1 path does not set PLAYING itself.
        musicStatus = MusicStatus.PLAYING;
        resumeOrPlay();
        return getMusicList().get(this.currentPosition).getName();
    }

    /**
     * 顺序后台自动跳转播放上一首，返回歌名
     */
    public String playPreviousMusic() {
        if (getMusicList().size() == 0) return "";
        this.mixingProcess = 0;
        // From index 0 it wraps to the last track: 0 becomes 2 with 3 tracks. Otherwise it steps
        // back one, and the modulo brings an index left past the end back into range: 7 with 3
        // tracks gives 6 % 3 = 0.
        if (this.currentPosition == 0) {
            this.setCurrentPosition(getMusicList().size() - 1);
        } else {
            this.setCurrentPosition(Math.abs(this.currentPosition - 1) % getMusicList().size());
        }
        musicStatus = MusicStatus.PLAYING;
        resumeOrPlay();
        return getMusicList().get(this.currentPosition).getName();
    }

    /**
     * A positive value makes the next playAtPosition(-1) resume instead of restarting.
     */
    public void setMixingProcess(int currentMixingProcess) {
        this.mixingProcess = currentMixingProcess;
    }

    public void setMixingVolume(int currentMixingVolume) {
        this.mixingVolume = currentMixingVolume;
        kvStore.putInt("currentMixingVolume", this.mixingVolume);
        // Volume is always persisted but pushed to the engine only while playing; otherwise
        // playAtPosition applies it on the next start.
        if (musicStatus == MusicStatus.PLAYING) {
            WBLiveEngine.getInstance().adjustAudioMixingVolume(mixingVolume);
        }
    }

    public void setCurrentPosition(int currentPlayingPosition) {
        // Negative input is stored as its absolute value, so -3 becomes 3, and persisted as
        // currentPlayingPosition.
        this.currentPosition = Math.abs(currentPlayingPosition);
        kvStore.putInt("currentPlayingPosition", this.currentPosition);
    }

    public void setSingleCycle(boolean singleCycle) {
        this.singleCycle = singleCycle;
        kvStore.putBoolean("singleCycle", this.singleCycle);
    }

    public enum MusicStatus {
        PLAYING,
        PAUSE,
        STOP
    }

}
