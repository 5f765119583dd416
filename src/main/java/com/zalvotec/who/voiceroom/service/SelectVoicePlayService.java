/*
 * Plays a selected list of recorded audio files one after another through the shared
 * VoiceRoomAudioPlayManager, acting as that player's listener. A start command stores the room id
 * and begins playback from the model held in AudioRecordFileManager.selectedModel. Each completion
 * then advances playIndex and either plays the next file, rewinds a looping list, or announces the
 * end through RecordRoomFinished and the finished listener. The service changes that shared model
 * in place rather than a copy. After certain player errors, a RECONNECTED event from EventBus
 * refetches the list and resumes playback.
 */
package com.zalvotec.who.voiceroom.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.ConnectStatusEvent;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayListener;
import com.zalvotec.sdk.psm.media.audio.play.CloudAudioPlayImp;
import com.zalvotec.sdk.psm.media.audio.play.VoiceRoomAudioPlayManager;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.RecordRoomFinished;
import com.zalvotec.who.voiceroom.bean.SelectedRecordFileModel;
import com.zalvotec.who.voiceroom.manager.AudioRecordFileManager;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;

import de.greenrobot.event.EventBus;

import rx.subscriptions.CompositeSubscription;

public class SelectVoicePlayService extends Service implements AudioPlayListener {
    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Holds the record-list request subscription; onDestroy clears it, which unsubscribes so a
     * late response no longer reaches the callback.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public static final String EXTRA_ROOM_ID = "ROOM_ID";
    /**
     * Boolean extra read by onStartCommand and passed to startPlay as isResume: true calls play on
     * the player, while false (also the default when absent) calls startPlay with this service as
     * listener.
     */
    public static final String EXTRA_IS_SWITCH = "IS_SWICH";

    int pendingCount = 0;
    /**
     * Set false only by onPlayerError for codes -1004 and -1001, and back to true only after
     * requestRecordList succeeds; while false, each RECONNECTED event triggers a new fetch.
     */
    boolean playable = true;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder wrapping this instance, so an in-process client can call
        // the listener setters and getCurrentFileName directly.
        return new MyBinder(this);
    }

    public static class MyBinder extends Binder {
        private SelectVoicePlayService service;

        public MyBinder(SelectVoicePlayService service) {
            this.service = service;
        }

        public SelectVoicePlayService getService() {
            return this.service;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets onEventMainThread receive ConnectStatusEvent; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the shared player, then clears the selected model and room id in
        // AudioRecordFileManager, so a later start finds no list to resume.
        VoiceRoomAudioPlayManager.getInstance().stop();
        VoiceRoomAudioPlayManager.getInstance().release();
        AudioRecordFileManager.getInstance().selectedModel = null;
        AudioRecordFileManager.getInstance().setRoomId(null);
        subscriptions.clear();
        EventBus.getDefault().unregister(this);
    }

    private boolean isLoop;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // getStringExtra yields null when the extra is missing, and that null is passed on to
            // AudioRecordFileManager as the room id.
            roomId = intent.getStringExtra(EXTRA_ROOM_ID);
            AudioRecordFileManager.getInstance().setRoomId(roomId);
            isLoop = intent.getBooleanExtra(EXTRA_IS_SWITCH, false);
            startPlay(isLoop);

            AudioRoomManager.getInstance().setAudioLiveStartTime(System.currentTimeMillis());
        }
        // With START_STICKY the system may restart the service with a null intent; the null check
        // above then skips both playback and the start time.
        return START_STICKY;
    }

    /**
     * The same object as AudioRecordFileManager.selectedModel at the last startPlay, so index and
     * position updates made here change that shared model.
     */
    SelectedRecordFileModel recordFile;

    /**
     * Plays the file at playIndex from playPosition, or does nothing when the model is missing,
     * its list is empty, or playIndex is at or past the end. For example, playIndex 1 with
     * playPosition 5000 in a three-file list starts the second URL at 5000. The player is set up
     * only when not yet initialized, using CloudAudioPlayImp, this service as listener and this
     * context.
     */
    public void startPlay(boolean isResume) {
        recordFile = AudioRecordFileManager.getInstance().selectedModel;
        if (recordFile == null || recordFile.recordList == null || recordFile.recordList.size() == 0)
            return;
        WBLogger.d("==startPlay===11111==" + isResume);
        if (recordFile.playIndex < recordFile.recordList.size()) {
            WBLogger.d("==startPlay===22222==" + recordFile.playIndex);
            if (!VoiceRoomAudioPlayManager.getInstance().isInitialized()) {
                VoiceRoomAudioPlayManager.getInstance().setAudioPlay(new CloudAudioPlayImp()).setListener(this).setContext(this);
            }
            VoiceRoomAudioPlayManager.getInstance().setPlayPosition(recordFile.playPosition);
            if (isResume) {
                VoiceRoomAudioPlayManager.getInstance().play(recordFile.recordList.get(recordFile.playIndex).getUrl());
            } else {
                VoiceRoomAudioPlayManager.getInstance().startPlay(recordFile.recordList.get(recordFile.playIndex).getUrl(), this, null);
            }
        }
    }

    @Override
    public void onPlayProgress(int progress, int maxSize) {
    }

    @Override
    public void onCacheProgress(int soFarBytes, int totalBytes) {
    }

    /**
     * Advances to the next file from position 0. Once playIndex reaches the list size (3 for three
     * files), a non-looping list clears the stored record list, posts RecordRoomFinished and calls
     * the finished listener. A looping list instead rewinds to 0, saves the model as JSON and
     * plays again with startPlay(true).
     */
    @Override
    public void onCompletion() {
        if (recordFile != null && recordFile.recordList != null && recordFile.recordList.size() != 0) {
            recordFile.playIndex++;
            recordFile.playPosition = 0;
            WBLogger.d("==playIndex=" + recordFile.playIndex);
            if (recordFile.playIndex < recordFile.recordList.size()) {
                if (recordFile.playIndex < recordFile.recordList.size()) {
                    VoiceRoomAudioPlayManager.getInstance().setPlayPosition(recordFile.playPosition);
                    VoiceRoomAudioPlayManager.getInstance().play(recordFile.recordList.get(recordFile.playIndex).getUrl());
                }
            } else {
                WBLogger.d("===onAudio====1111");
                if (!recordFile.isLoop()) {
                    WBLogger.d("===onAudio====33333");
                    UserInfoSPManager.getInstance().setVoiceRoomRecordFiles(null);
                    EventBus.getDefault().post(new RecordRoomFinished());
                    if (finishedListener != null) {
                        finishedListener.onFinished();
                    }
                } else {
                    recordFile.playIndex = 0;
                    recordFile.playPosition = 0;
                    UserInfoSPManager.getInstance().setVoiceRoomRecordFiles(WBGson.getGson().toJson(recordFile));
                    startPlay(true);
                }
            }
        }
    }

    /**
     * Uses the listener type of VoicePlayRecordService; called only when a non-looping list
     * finishes in onCompletion.
     */
    VoicePlayRecordService.FinishedListener finishedListener;

    public VoicePlayRecordService.FinishedListener getFinishedListener() {
        return finishedListener;
    }

    public void setFinishedListener(VoicePlayRecordService.FinishedListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    @Override
    public void onError(Exception e, String modelPath) {
    }

    /**
     * Only codes -1004 and -1001 clear playable and show the file-exception toast; other codes are
     * only logged.
     */
    @Override
    public void onPlayerError(int what, int error) {
        WBLogger.d("==what==" + what);
        if (what == -1004 || what == -1001) {
            playable = false;
            ToastManager.show(getResources().getString(R.string.play_file_exception_str));
        }


    }

    @Override
    public void onResume(String modelPath) {

    }

    @Override
    public void onBufferProgress(int soFarBytes, int totalBytes) {
    }

    @Override
    public void onBufferStart() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    public void onPlayCancel() {
    }

    /**
     * Reports the name of the file now starting to the file-change listener; recordFile is read
     * only when a listener is set.
     */
    @Override
    public void onStart(String modelPath) {
        if (fileChangeListener != null && recordFile.playIndex < recordFile.recordList.size()) {
            fileChangeListener.onFileChanged(recordFile.recordList.get(recordFile.playIndex).getName());
        }
    }

    /**
     * Fetches the record list for the room uid and id held by AudioRoomManager, not this service's
     * roomId field. On success the response replaces the shared selected model, and
     * startPlay(true) plays from that model's playIndex and playPosition. Failures and exceptions
     * leave playable false, so the next RECONNECTED event tries again.
     */
    public void requestRecordList() {
        subscriptions.add(VoiceRoomApiServiceProvider.getApiService().getRoomRecordInfo(AudioRoomManager.getInstance().getRoomUid(), AudioRoomManager.getInstance().getRoomId()).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<SelectedRecordFileModel>() {
            @Override
            protected void onSuccess(SelectedRecordFileModel data, String desc) {
                AudioRecordFileManager.getInstance().selectedModel = data;
                playable = true;
                startPlay(true);
            }

            @Override
            protected void onFail(int errorCode, String desc, SelectedRecordFileModel data) {

            }

            @Override
            protected void onException(Throwable throwable) {

            }
        }));
    }

    public interface OnFileChangeListener {
        public void onFileChanged(String name);
    }

    public void setOnFileChangeListener(OnFileChangeListener fileChangeListener) {
        this.fileChangeListener = fileChangeListener;
    }

    /**
     * Returns an empty string when nothing is loaded or playIndex has run past the last file, as
     * after a non-looping list ends with playIndex equal to the list size.
     */
    public String getCurrentFileName() {
        if (recordFile == null || recordFile.recordList == null || recordFile.playIndex >= recordFile.recordList.size()) {
            return "";
        } else {
            return recordFile.recordList.get(recordFile.playIndex).getName();
        }
    }

    OnFileChangeListener fileChangeListener;

    /**
     * EventBus calls this on the main thread for each ConnectStatusEvent. Only RECONNECTED acts,
     * and only while playable is false, by refetching the list.
     */
    public void onEventMainThread(ConnectStatusEvent connectStatusEvent) {
        switch (connectStatusEvent.getConnectStatus()) {
            case CONNECTED:
                WBLogger.d("AudioMessageService--------CONNECTED");
                break;
            case RECONNECTED:
                WBLogger.d("AudioMessageService--------RE_CONNECTED");
                if (!playable) {
                    requestRecordList();
                }

                break;
            case DISCONNECT_ERROR:
                WBLogger.d("AudioMessageService--------DISCONNECT_ERROR");
                break;
            case DISCONNECT_MANUAL:
                WBLogger.d("AudioMessageService--------DISCONNECT_MANUAL");
                break;
            default:
                break;
        }
    }


}
