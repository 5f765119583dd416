/*
 * Plays a stored list of recorded files by mixing each file's URL into the WBLiveEngine audio,
 * reading and writing the list, index and position as JSON through UserInfoSPManager. startPlay
 * loads that JSON and starts mixing at the saved position. A Handler on a private HandlerThread
 * saves the position every 10000 ms and runs the end-of-list check. Engine callbacks drive the
 * rest: leaving the channel advances to the next file, a rejoin pauses and saves, a join resumes,
 * and certain connection states retry from storage. currentRecord is shared by the public methods
 * and the handler's background thread.
 */
package com.zalvotec.who.voiceroom.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voice.wbrtc.WBRtcEventHandler;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.RecordRoomFinished;
import com.zalvotec.who.voiceroom.bean.SelectedRecordFileModel;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;

public class VoicePlayRecordService extends Service {

    /**
     * Deserialized afresh from storage by startPlay and retryPlay, so it is a separate object;
     * other readers see its changes only after it is serialized back through UserInfoSPManager.
     */
    SelectedRecordFileModel currentRecord;

    /**
     * Created together with handlerThread on the first startPlay and null before that; playNext
     * checks it to choose between the delayed end check and finishing at once.
     */
    RecodPlayPostionHandle positionHandler;

    HandlerThread handlerThread;

    FinishedListener finishedListener;

    SelectVoicePlayService.OnFileChangeListener fileChangeListener;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder(this);
    }

    public static class MyBinder extends Binder {
        private final VoicePlayRecordService service;

        public MyBinder(VoicePlayRecordService service) {
            this.service = service;
        }

        public VoicePlayRecordService getService() {
            return service;
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is not read, so each start command reloads from storage and starts again,
        // including a sticky restart with a null intent.
        startPlay();
        return START_STICKY;
    }


    /**
     * Creates the background thread and handler once, then loads the saved list; it does nothing
     * when the list is absent or empty or playIndex is past the end. Otherwise it starts mixing
     * the file at playIndex, sets the recording signal volume to 0, seeks to playPosition,
     * schedules the first position save 10000 ms later and reports the file name. For example,
     * playIndex 0 with playPosition 42000 resumes the first file at 42000.
     */
    public void startPlay() {
        WBLogger.d("==startPlay=====");
        if (handlerThread == null) {
            handlerThread = new HandlerThread("voice_room");
            handlerThread.start();
            positionHandler = new RecodPlayPostionHandle(handlerThread.getLooper(), this);
        }

        String file = UserInfoSPManager.getInstance().getVoiceRoomRecordFiles();
        // Gson returns null for a null string, which the next check treats as nothing to play.
        currentRecord = WBGson.getGson().fromJson(file, SelectedRecordFileModel.class);
        if (currentRecord == null || currentRecord.recordList == null || currentRecord.recordList.size() == 0)
            return;
        WBLogger.d("==startPlay===11111==");
        if (currentRecord.playIndex < currentRecord.recordList.size()) {
            WBLogger.d("==startPlay===22222==");
            WBLiveEngine.getInstance().startAudioMixing(currentRecord.recordList.get(currentRecord.playIndex).getUrl(), true);
            WBLiveEngine.getInstance().adjustRecordingSignalVolume(0);
            WBLiveEngine.getInstance().setAudioMixingPosition(currentRecord.playPosition);
            positionHandler.sendEmptyMessageDelayed(RecodPlayPostionHandle.MSG_SAVE_POSITION, 10000);
            if (fileChangeListener != null) {
                fileChangeListener.onFileChanged(currentRecord.recordList.get(currentRecord.playIndex).getName());
            }
        }
    }

    /**
     * Stops mixing, then reads the engine's position and saves it. With no currentRecord, Gson
     * writes the text null, which a later fromJson reads back as null.
     */
    public void stopPlay() {
        WBLogger.d("==stopPlay===");
        WBLiveEngine.getInstance().stopAudioMixing();
        int playPosition = WBLiveEngine.getInstance().getAudioMixingCurrentPosition();
        if (currentRecord != null) {
            currentRecord.playPosition = playPosition;
        }
        UserInfoSPManager.getInstance().setVoiceRoomRecordFiles(WBGson.getGson().toJson(currentRecord));
    }

    /**
     * Does the same loading and start as startPlay, but creates no thread, schedules no position
     * save and reports no file change; the connection-state callback calls it.
     */
    public void retryPlay() {
        String file = UserInfoSPManager.getInstance().getVoiceRoomRecordFiles();
        currentRecord = WBGson.getGson().fromJson(file, SelectedRecordFileModel.class);
        if (currentRecord == null || currentRecord.recordList == null || currentRecord.recordList.size() == 0)
            return;
        WBLogger.d("==retryPlay===11111==");
        if (currentRecord.playIndex < currentRecord.recordList.size()) {
            WBLogger.d("==retryPlay===22222==");
            WBLiveEngine.getInstance().startAudioMixing(currentRecord.recordList.get(currentRecord.playIndex).getUrl(), true);
            WBLiveEngine.getInstance().adjustRecordingSignalVolume(0);
            WBLiveEngine.getInstance().setAudioMixingPosition(currentRecord.playPosition);
        }
    }

    /**
     * Moves to the next file after the engine leaves the channel. With three files and playIndex
     * 0, playIndex becomes 1. If the engine position has reached the duration, the new index is
     * saved and file 1 starts; if not, say at 30000 of 60000, playIndex returns to 0 and file 0
     * restarts at 30000. When playIndex reaches 3, a looping list rewinds to 0, saves and calls
     * startPlay; otherwise the end is checked on the handler thread, or finished directly when no
     * handler exists yet.
     */
    public void playNext() {
        WBLogger.d("===onAudio====");
        if (currentRecord == null || currentRecord.recordList == null || currentRecord.recordList.size() == 0)
            return;
        currentRecord.playIndex++;
        currentRecord.playPosition = 0;

        if (currentRecord.playIndex < currentRecord.recordList.size()) {
            int totalPosition = WBLiveEngine.getInstance().getAudioMixingCurrentPosition();
            int duration = WBLiveEngine.getInstance().getAudioMixingDuration();
            WBLogger.d("===onAudio=" + totalPosition + "===" + duration);
            if (totalPosition >= duration) {
                UserInfoSPManager.getInstance().setVoiceRoomRecordFiles(WBGson.getGson().toJson(currentRecord));
                WBLiveEngine.getInstance().startAudioMixing(currentRecord.recordList.get(currentRecord.playIndex).getUrl(), true);
                if (fileChangeListener != null) {
                    fileChangeListener.onFileChanged(currentRecord.recordList.get(currentRecord.playIndex).getName());
                }
            } else {
                currentRecord.playIndex--;
                if (currentRecord.playIndex < currentRecord.recordList.size()) {
                    WBLiveEngine.getInstance().startAudioMixing(currentRecord.recordList.get(currentRecord.playIndex).getUrl(), true);
                    WBLiveEngine.getInstance().setAudioMixingPosition(totalPosition);
                }
            }
        } else {
            WBLogger.d("===onAudio====1111");
            if (!currentRecord.isLoop()) {
                if (positionHandler != null) {
                    WBLogger.d("===onAudio====2222");
                    // The handler's MSG_CHECK_END case compares position and duration again and,
                    // when the last file is still playing, steps playIndex back.
                    positionHandler.sendEmptyMessage(RecodPlayPostionHandle.MSG_CHECK_END);
                } else {
                    WBLogger.d("===onAudio====33333");
                    //房间数据播放结束
                    UserInfoSPManager.getInstance().setVoiceRoomRecordFiles(null);
                    EventBus.getDefault().post(new RecordRoomFinished());
                    if (finishedListener != null) {
                        finishedListener.onFinished();
                    }
                }
            } else {
                currentRecord.playIndex = 0;
                currentRecord.playPosition = 0;
                UserInfoSPManager.getInstance().setVoiceRoomRecordFiles(WBGson.getGson().toJson(currentRecord));
                startPlay();
            }

        }
    }

    /**
     * Pauses mixing before reading the position, so the saved value is where playback stopped;
     * called on rejoin success.
     */
    public void savePlayPosition() {
        WBLiveEngine.getInstance().pauseAudioMixing();
        int playPosition = WBLiveEngine.getInstance().getAudioMixingCurrentPosition();
        if (currentRecord != null) {
            currentRecord.playPosition = playPosition;
        }
        UserInfoSPManager.getInstance().setVoiceRoomRecordFiles(WBGson.getGson().toJson(currentRecord));
    }

    /**
     * Resumes the paused mixing where it stopped rather than seeking to 0, and sets the recording
     * signal volume to 0 again; called on join success.
     */
    public void replayFromStart() {
        WBLiveEngine.getInstance().resumeAudioMixing();
        WBLiveEngine.getInstance().adjustRecordingSignalVolume(0);
    }

    /**
     * Removing every message stops the 10000 ms save cycle and drops any pending end check, so
     * nothing writes the list back after it is cleared.
     */
    public void clearPlaybackState() {
        UserInfoSPManager.getInstance().setVoiceRoomRecordFiles(null);
        if (null != positionHandler) {
            positionHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Holds the service through a SoftReference, so the handler does not keep it strongly
     * reachable; once the reference is cleared, messages are ignored.
     */
    public static class RecodPlayPostionHandle extends Handler {

        private final SoftReference<VoicePlayRecordService> serviceRef;

        public RecodPlayPostionHandle(VoicePlayRecordService recordService) {
            serviceRef = new SoftReference<>(recordService);
        }

        public static final int MSG_SAVE_POSITION = 1;
        public static final int MSG_PLAY_NEXT = 2;
        public static final int MSG_CHECK_END = 3;
        public static final int MSG_RELEASE = 10;

        public RecodPlayPostionHandle(Looper looper, VoicePlayRecordService recordService) {
            super(looper);
            serviceRef = new SoftReference<>(recordService);
        }


        @Override
        public void handleMessage(@NonNull Message msg) {
            VoicePlayRecordService recordService = serviceRef.get();
            if (null == recordService) {
                return;
            }
            switch (msg.what) {
                case MSG_SAVE_POSITION:
                    int playPosition = WBLiveEngine.getInstance().getAudioMixingCurrentPosition();
                    // Persists the current position and schedules the next save; the cycle ends
                    // only when callbacks are removed or the end check finds playback finished.
                    if (recordService.currentRecord != null) {
                        recordService.currentRecord.playPosition = playPosition;
                    }
                    UserInfoSPManager.getInstance().setVoiceRoomRecordFiles(WBGson.getGson().toJson(recordService.currentRecord));
                    sendEmptyMessageDelayed(RecodPlayPostionHandle.MSG_SAVE_POSITION, 10000);
                    break;
                // Sent by playNext after playIndex passed the last file of a non-looping list.
                // With three files, playIndex 3, position 58000 and duration 60000, playIndex
                // drops to 2 and the last file restarts at 58000. At 60000 of 60000, the save
                // cycle stops, storage is cleared and the end is announced.
                case MSG_CHECK_END:
                    int totalPosition = WBLiveEngine.getInstance().getAudioMixingCurrentPosition();
                    int duration = WBLiveEngine.getInstance().getAudioMixingDuration();
                    WBLogger.d("===onAudio=" + totalPosition + "===" + duration);
                    if (totalPosition >= duration) {
                        //房间数据播放结束
                        removeMessages(MSG_SAVE_POSITION);
                        UserInfoSPManager.getInstance().setVoiceRoomRecordFiles(null);
                        EventBus.getDefault().post(new RecordRoomFinished());
                        if (recordService.finishedListener != null) {
                            recordService.finishedListener.onFinished();
                        }
                    } else {
                        recordService.currentRecord.playIndex--;
                        if (recordService.currentRecord.playIndex < recordService.currentRecord.recordList.size()) {
                            WBLiveEngine.getInstance().startAudioMixing(recordService.currentRecord.recordList.get(recordService.currentRecord.playIndex).getUrl(), true);
                            WBLiveEngine.getInstance().setAudioMixingPosition(totalPosition);
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Maps engine callbacks to playback steps; registered in onCreate and removed in onDestroy.
     */
    WBRtcEventHandler rtcEventHandler = new WBRtcEventHandler() {
        @Override
        public void onLeaveChannel() {
            playNext();
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            WBLogger.d("==state=" + state + "==errorCode==" + reason);
            // Only state 714 is handled. Reasons 701 and 703 show one message and retry from
            // storage; any other reason shows a different message without retrying.
            if (state == 714) {
                if (reason == 701 || reason == 703) {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2207));
                    retryPlay();
                } else {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2208));
                }

            }
        }

        @Override
        public void onRejoinSuccess() {
            // A rejoin pauses mixing and saves the position; the next join success resumes it
            // through replayFromStart.
            savePlayPosition();
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            replayFromStart();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        WBLiveEngine.getInstance().addEventHandler(rtcEventHandler);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        WBLogger.d("==onDestroy==");
        // Clearing first removes pending messages before the handler's thread quits. handlerThread
        // is then nulled so a later startPlay creates a new thread and handler.
        clearPlaybackState();
        WBLiveEngine.getInstance().removeEventHandler(rtcEventHandler);
        if (null != handlerThread) {
            handlerThread.quit();
            handlerThread = null;
        }

    }

    public void setOnFileChangeListener(SelectVoicePlayService.OnFileChangeListener fileChangeListener) {
        this.fileChangeListener = fileChangeListener;
    }

    public void setFinishedListener(FinishedListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    /**
     * Also the listener type used by SelectVoicePlayService.
     */
    public interface FinishedListener {
        public void onFinished();
    }

    /**
     * Returns an empty string when nothing is loaded or playIndex has passed the last file, for
     * example playIndex 3 in a three-file list.
     */
    public String getCurrentFileName() {
        if (currentRecord == null || currentRecord.playIndex >= currentRecord.recordList.size()) {
            return "";
        } else {
            return currentRecord.recordList.get(currentRecord.playIndex).getName();
        }
    }
}
