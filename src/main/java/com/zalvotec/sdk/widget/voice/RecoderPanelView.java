/*
 * Implements a voice-recording panel that moves between three sub-panels inflated from view stubs:
 * an idle panel with a start button, a recording panel with a progress ring and a seconds counter,
 * and a finish panel for playing back ("audition") the result. A start tap passes an
 * audio-conflict check and, when the context is an Activity, a microphone permission request; the
 * grant callback opens the recording panel, which configures AudioRecoderManager and starts it.
 * Recorder callbacks update the counter and, on finish, store the path, end time and length before
 * the finish panel appears. The voiceRoom flag chooses VoiceRoomAudioPlayManager or
 * AudioPlayManager, the recorder configuration and the share-to-feed behaviour throughout. Error,
 * cancel, delete and close paths all end in resetPanel, which restores the idle panel.
 */
package com.zalvotec.sdk.widget.voice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.opensource.svgaplayer.SVGAImageView;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGrardRequest;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.WBPermissionsDispatcher;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TimeUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.media.audio.AudioRecorderLifecycle;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayMode;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlaySimpleListener;
import com.zalvotec.sdk.psm.media.audio.play.VoiceRoomAudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoder;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderManager;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderSimpleListener;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderStatus;
import com.zalvotec.sdk.psm.media.audio.recoder.DefauleRecoderBuilder;
import com.zalvotec.sdk.psm.media.audio.recoder.IAudioRecoder;
import com.zalvotec.sdk.psm.media.audio.recoder.RecoderBuilder;
import com.zalvotec.sdk.psm.media.audio.utils.AudioStateMgr;
import com.zalvotec.sdk.psm.media.audio.utils.CheckAudioStatus;
import com.zalvotec.sdk.psm.provider.IFeedProvider;
import com.zalvotec.sdk.psm.voice.recordpanel.FeedAudioAuditionListener;
import com.zalvotec.sdk.psm.voice.recordpanel.FeedFloatServiceUtils;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.sdk.widget.SimpleAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import permissions.dispatcher.PermissionRequest;

/**
 * Serves as the click listener for its own buttons, as the permission callback for the microphone
 * request, and as an activity lifecycle observer that is only registered while the window is
 * visible.
 */
public class RecoderPanelView extends LinearLayout implements View.OnClickListener, AudioRecorderLifecycle, PermissionGrardRequest{

    private static int modeSingle = 1;
    private static int modeDouble = 2;

    /**
     * Read only when a voice-room recording is shared, where it goes into the publish bundle.
     */
    private String roomId;
    private String broadcastId;
    /**
     * Path or http(s) URL of the current recording. It is set on finish and emptied by
     * deleteRecord; an empty value lets the close icon skip the confirmation dialog and makes
     * sharing show a toast.
     */
    private String filePath;
    /**
     * Counter on the recording panel, looked up again each time that panel is shown.
     */
    private TextView secondsText;
    /**
     * The stop and play buttons are looked up in the finish panel each time showFinishPanel runs;
     * they stay null until that panel is first shown.
     */
    private ImageButton stopButton;
    private ImageButton playButton;
    private RelativeLayout bottomBar;
    private View startRecordPanel;
    private View finishPanel;
    private View normalPanel;
    /**
     * Progress ring of the recording panel; it also acts as the stop button, because onClick maps
     * its id to stopRecord.
     */
    private CircularProgressBar progressBar;
    private RecorderStatusListener statusListener;
    /**
     * Injected through setIAudioRecoed. It is handed to AudioRecoderManager on each start and
     * queried by isRecording on the close paths, so it must be set before the close icon or
     * showCloseDialog is used.
     */
    private IAudioRecoder audioRecoder;
    private TextView timeText;
    private TextView deleteView;
    private TextView showFeedView;
    private ImageView selectCardView;
    private OnShowFeedContentListener feedContentListener;
    private RecoderBuilder recoderBuilder;
    private View panelView;
    /**
     * Recording length in whole seconds, shown as N'' on the finish panel.
     */
    private int voiceLength;
    private SVGAImageView finishAnimView;
    private Context context;
    /**
     * Set by hosts outside voice-room mode that are opened from a room: audition then uses the
     * room-availability check instead of the conflict check, and pauses room audio while it plays.
     */
    private boolean fromVoiceRoom;
    /**
     * Time in milliseconds of the last share navigation. It starts at 0, so the first share always
     * passes the rate check.
     */
    private long lastShareTime = 0;
    private TextView recordTipView;

    /**
     * Stored from the recorder result and read only through getEndTime.
     */
    private long endTime;

    /**
     * While true, the next show-feed click sends onShowFeedChanged(true) and flips it to false;
     * the following click does the reverse. setShowFeedStatus resets it to true.
     */
    private boolean feedShown = true;

    /**
     * Player progress and start callbacks post their view updates through this main-looper handler
     * rather than touching views directly; onActivityDestroy drops anything still queued.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Public flag set by deleteRecord and cleared by playAudition or by the next stopAudition.
     */
    public boolean suppressStop = false;

    /**
     * Told through onRecordPrepare just before the permission request, whatever the request's
     * outcome turns out to be.
     */
    private RecorderBtStatusListener btStatusListener;
    private PanelModel panelModel = PanelModel.NORMAL;
    /**
     * True between the audition player's onStart and onStop. deleteRecord force-stops the player
     * only while this is set, so playback started elsewhere is left running.
     */
    private boolean auditionPlaying = false;

    /**
     * Selects the voice-room player, recorder setup, conflict exemptions and share behaviour; set
     * through setVoiceRoom.
     */
    private  boolean voiceRoom = false;

    /**
     * Lives in panelView rather than the idle stub, and is only made visible by
     * setVoiceRoom(true).
     */
    private ImageView closeIcon;

    /**
     * Initialises the recorder manager with this view's context; closePanel calls it before
     * stopping playback.
     */
    private void initRecorder(){
        AudioRecoderManager.getInstance().init(getContext());
    }

    /**
     * Entry point for the start button. The audio check must pass before the prepare callback and
     * the permission request run; the actual start happens later in showStartRecordPanel.
     */
    private void checkAndStartRecord(){
        // In a voice room the conflict check excludes the room and game audio types, so only other
        // active audio blocks recording; outside one the plain check applies. A true result means
        // a conflict and aborts the start.
        if(voiceRoom){
            if(CheckAudioStatus.checkAudioConflictExcept(CheckAudioStatus.AudioScenesStatus.RECORDE, AudioStateMgr.AudioType.AUDIO_ROOM, AudioStateMgr.AudioType.GAME_STATUE)){
                return;
            }
        }else{
            if(CheckAudioStatus.checkAudioConflictWithToast(CheckAudioStatus.AudioScenesStatus.RECORDE)){
                return;
            }
        }
        if(btStatusListener!=null){
            btStatusListener.onRecordPrepare();
        }
        WBLogger.d("TEST-----mContext:"+context);
        // Permission is requested only for an Activity context. Any other context opens the
        // recording panel straight away; with an Activity, the panel opens from
        // onPermissionGranted.
        if (context instanceof Activity){
            List<PermissionGroup> permissionGroups = new ArrayList<>();
            // One group asking for RECORD_AUDIO with its icon, title and description. The last
            // argument, "mic", is the name the permission callbacks report through getBuryName.
            permissionGroups.add(new PermissionGroup(R.drawable.icon_permission_mp,
                    new String[]{android.Manifest.permission.RECORD_AUDIO},
                    context.getResources().getString(R.string.str_permission_mp),
                    context.getResources().getString(R.string.str_permission_mp_desc),"mic"));
            WBPermissionsDispatcher.requestPermissions((Activity)context,this,permissionGroups);
        }else {
            showStartRecordPanel();
        }
    }

    public RecoderPanelView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from XML. It stores the context that the permission,
     * lifecycle and resource code reads, then builds the views.
     */
    public RecoderPanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public RecoderPanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the idle stub and routes both the start button and the close icon to onClick. The
     * delete button is hidden because nothing has been recorded yet.
     */
    private void initNormalPanel(){
        ViewStub viewStub = panelView.findViewById(R.id.recoder_nomal);
        closeIcon = panelView.findViewById(R.id.close_icon_iv);
        normalPanel = viewStub.inflate();
        ImageButton start = normalPanel.findViewById(R.id.start_recoder);
        recordTipView = normalPanel.findViewById(R.id.record_tip_tv);
        start.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        if(deleteView!=null){
            deleteView.setVisibility(GONE);
        }
    }

    /**
     * Builds the shared frame: bottom bar, delete and show-feed buttons, and the card image. It
     * then attaches the frame and inflates the idle panel, which needs panelView to exist first.
     */
    private void initView(Context context){
        // Inflated with no parent, so the root's XML layout params are not applied; addView below
        // attaches it to this LinearLayout.
        panelView = LayoutInflater.from(context).inflate(R.layout.m_feed_recoder_panel_layout, null,false);
        bottomBar= panelView.findViewById(R.id.m_feed_bottom_bar);
        if(bottomBar.getVisibility() == View.GONE){
            bottomBar.setVisibility(View.VISIBLE);
        }
        deleteView = panelView.findViewById(R.id.m_feed_del_voice);
        deleteView.setOnClickListener(this);
        showFeedView = panelView.findViewById(R.id.m_feed_show_feed);
        showFeedView.setOnClickListener(this);
        selectCardView = panelView.findViewById(R.id.select_card);
        addView(panelView);
        initNormalPanel();
    }


    /**
     * Keeps the view registered as a lifecycle observer only while its window is visible, so
     * onActivityPause and onActivityDestroy reach it only then. Adding an observer that is already
     * registered has no effect on an androidx Lifecycle.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if(visibility == View.VISIBLE){
            if(context!=null && context instanceof FragmentActivity){
                ((FragmentActivity)context).getLifecycle().addObserver(this);
            }
        }else if(visibility == View.INVISIBLE || visibility == View.GONE){
            if(context!=null && context instanceof FragmentActivity){
                ((FragmentActivity)context).getLifecycle().removeObserver(this);
            }
        }
    }

    /**
     * Starts playback of filePath on the finish panel. It first passes one of three audio checks,
     * then stops any player already running, then installs a listener and plays through the mode's
     * player.
     */
    private void playAudition(){
        if(voiceRoom){
            SensorsAnalyticsUitl.clickPageButton(getContext(),"live_room","preview_record");
            if(CheckAudioStatus.checkAudioConflictExcept(CheckAudioStatus.AudioScenesStatus.PLAY, AudioStateMgr.AudioType.AUDIO_ROOM, AudioStateMgr.AudioType.GAME_STATUE)){
                return;
            }
        }else{
            // Outside voice-room mode but launched from a room, playback only needs the room to
            // report itself available; a false result aborts.
            if(fromVoiceRoom){
                if(!CheckAudioStatus.checkAudioRoomAvailable(CheckAudioStatus.AudioScenesStatus.PLAY)){
                    return;
                }
            }else{
                if(CheckAudioStatus.checkAudioConflictWithToast(CheckAudioStatus.AudioScenesStatus.PLAY)){
                    return;
                }
            }
        }

        // Cleared here so that a stop tap during this audition is honoured instead of being
        // swallowed after an earlier delete.
        suppressStop = false;
        String result;
        if (voiceRoom){
            // When a player is running while the float service is up, stopFloatService is called
            // instead of stopping the player directly.
            if(VoiceRoomAudioPlayManager.getInstance().isPlaying() && FeedFloatServiceUtils.isServiceRunning(getContext(),FeedFloatServiceUtils.FLOAT_SERVICE_NAME)){
                stopFloatService();
            }else if(VoiceRoomAudioPlayManager.getInstance().isPlaying()) {
                VoiceRoomAudioPlayManager.getInstance().stop();
            }

            // The resolved path is only logged at the end of the method; play below receives the
            // raw filePath.
            result = VoiceRoomAudioPlayManager.getInstance().resolvePath(filePath);

            // onStart marks the audition active, notifies with code 2, pauses room audio if either
            // room flag is set and posts showPlayingState. onStop reverses each of those steps.
            // Every audition notification in this class uses 2 and every recording one uses 1.
            VoiceRoomAudioPlayManager.getInstance().init(WBContext.getAppContext()).setListener(new AudioPlaySimpleListener(){
                @Override
                public void onPlayProgress(int position,int maxSize) {
                    super.onPlayProgress(position, maxSize);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the player's position with the seconds suffix, e.g. 7 becomes
                            // 7''.
                            timeText.setText(position+"''");
                        }
                    });
                }
                @Override
                public void onStart(String path){
                    auditionPlaying = true;
                    FeedAudioAuditionListener.getInstance().notifyStart(2);
                    if(fromVoiceRoom) {
                        AudioStateMgr.pauseRoomAudio();
                    }
                    if (voiceRoom){
                        AudioStateMgr.pauseRoomAudio();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showPlayingState();
                        }
                    });
                }
                @Override
                public void onStop() {
                    super.onStop();
                    auditionPlaying = false;
                    FeedAudioAuditionListener.getInstance().notifyStop(2);
                    if(fromVoiceRoom) {
                        AudioStateMgr.resumeRoomAudio();
                    }
                    if (voiceRoom){
                        AudioStateMgr.resumeRoomAudio();
                    }
                    // Restores the play button and hides the animation without calling into the
                    // player again.
                    onAuditionStopped();
                }
            }).play(filePath, WBContext.getAppContext(), AudioPlayMode.MEGAPHONE);
        }else {
            // Same sequence as the voice-room branch, run against AudioPlayManager.
            if(AudioPlayManager.getInstance().isPlaying() && FeedFloatServiceUtils.isServiceRunning(getContext(),FeedFloatServiceUtils.FLOAT_SERVICE_NAME)){
                stopFloatService();
            }else if(AudioPlayManager.getInstance().isPlaying()) {
                AudioPlayManager.getInstance().stop();
            }

            result = AudioPlayManager.getInstance().resolvePath(filePath);

            AudioPlayManager.getInstance().init(WBContext.getAppContext()).setListener(new AudioPlaySimpleListener(){
                @Override
                public void onPlayProgress(int position,int maxSize) {
                    super.onPlayProgress(position, maxSize);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            timeText.setText(position+"''");
                        }
                    });
                }
                @Override
                public void onStart(String path){
                    auditionPlaying = true;
                    FeedAudioAuditionListener.getInstance().notifyStart(2);
                    if(fromVoiceRoom) {
                        AudioStateMgr.pauseRoomAudio();
                    }
                    if (voiceRoom){
                        AudioStateMgr.pauseRoomAudio();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showPlayingState();
                        }
                    });
                }
                @Override
                public void onStop() {
                    super.onStop();
                    auditionPlaying = false;
                    FeedAudioAuditionListener.getInstance().notifyStop(2);
                    if(fromVoiceRoom) {
                        AudioStateMgr.resumeRoomAudio();
                    }
                    if (voiceRoom){
                        AudioStateMgr.resumeRoomAudio();
                    }
                    onAuditionStopped();
                }
            }).play(filePath, WBContext.getAppContext(), AudioPlayMode.MEGAPHONE);
        }

        WBLogger.tag("yxx").e(result+"-------");
    }

    /**
     * Switches to the finish panel: it hides the recording and idle panels, shows the bottom bar
     * and delete button, then looks up and wires the playback controls. The length must be stored
     * beforehand, since it is printed at the end.
     */
    private void showFinishPanel(){
        if(startRecordPanel!=null){
            startRecordPanel.setVisibility(GONE);
        }

        // These hide the controls from an earlier showing; on the first call they are still null
        // and are skipped.
        if (stopButton != null){
            stopButton.setVisibility(GONE);
        }

        if(finishAnimView != null){
            finishAnimView.setVisibility(INVISIBLE);
        }

        // A ViewStub can be inflated only once, so the inflated panel is cached and merely shown
        // again on later calls.
        if(finishPanel == null){
            ViewStub viewStub = panelView.findViewById(R.id.recoder_finish);
            finishPanel = viewStub.inflate();
        }else{
            WBLogger.tag("yxx").e("recordFinish------mFinishPanel-----");
            finishPanel.setVisibility(VISIBLE);
        }

        if(bottomBar!=null){
            bottomBar.setVisibility(VISIBLE);
        }

        if(normalPanel!=null){
            normalPanel.setVisibility(GONE);
        }

        // The show-feed (share) button comes back only in voice-room mode, where
        // showStartRecordPanel hid it.
        if (voiceRoom && showFeedView != null){
            showFeedView.setVisibility(VISIBLE);
        }

        // Looked up and rewired on every call; after the first inflate they resolve to the same
        // views.
        stopButton = finishPanel.findViewById(R.id.audio_stop_bt);
        stopButton.setOnClickListener(this);

        timeText = finishPanel.findViewById(R.id.recorder_time);
        if(timeText.getVisibility() == View.GONE){
            timeText.setVisibility(VISIBLE);
        }
        finishAnimView = finishPanel.findViewById(R.id.ani_image);

        if(deleteView!=null){
            deleteView.setVisibility(VISIBLE);
        }

        playButton = finishPanel.findViewById(R.id.audio_play_bt);
        playButton.setOnClickListener(this);

        if(playButton.getVisibility() == View.GONE){
            playButton.setVisibility(VISIBLE);
        }
        // For example, voiceLength 12 is shown as 12''.
        timeText.setText(voiceLength+"''");
    }



    private void showToast(String string){
        ToastManager.show(string);
    }

    /**
     * Runs when the recorder reports start: it hides every finish control and starts the ring
     * animation.
     */
    private void resetRecordingUi(){
        if(finishPanel!= null){
            finishPanel.setVisibility(GONE);
        }

        if(playButton != null){
            playButton.setVisibility(GONE);
        }

        if (stopButton != null){
            stopButton.setVisibility(GONE);
        }

        if (timeText != null){
            timeText.setVisibility(GONE);
        }

        if (progressBar != null){
            // The upload limit converted from seconds to milliseconds, e.g. 60 becomes 60000,
            // which is the same figure the recorder receives as its maximum duration.
            int maxLength = UserInfoSPManager.getInstance().getUgcMaxLength()*1000;
            progressBar.setProgressWithAnimation(100,maxLength);
        }
    }

    //开始录音
    private void startRecord(){

        // A feed item that is still playing is interrupted, and listeners get a recording-start
        // notification (code 1) before the recorder starts.
        if(voiceRoom){
            if(VoiceRoomAudioPlayManager.getInstance().isPlaying()){
                stopFloatService();
                VoiceRoomAudioPlayManager.getInstance().interrupt(true);
                FeedAudioAuditionListener.getInstance().notifyStart(1);
            }
        }else{
            if(AudioPlayManager.getInstance().isPlaying()){
                stopFloatService();
                AudioPlayManager.getInstance().interrupt(true);
                FeedAudioAuditionListener.getInstance().notifyStart(1);
            }
        }

        // Maximum length in seconds; it is multiplied by 1000 for the recorder.
        int maxLength = UserInfoSPManager.getInstance().getUgcMaxLength();
        // Created once and kept in the field, so later starts reuse its directory, limit and
        // generated file name unless setRecoderBuilder supplied a different builder.
        if(recoderBuilder == null){
            recoderBuilder = new DefauleRecoderBuilder()
                    .setSaveDir(WBStorageDirectoryManager.getAudioDir())
                    .setMaxDuration(maxLength*1000)
                    .setFileName("feed_"+ UUID.randomUUID().toString().replaceAll("-","")+".amr");
        }

        // The recorder, a fresh config built from the builder and the listener must all be set
        // before start, because start uses whatever the manager currently holds.
        AudioRecoderManager.getInstance().setRecoder(audioRecoder).setConfig(recoderBuilder.build()).setListener(new AudioRecoderSimpleListener() {
            @Override
            public void onError(Exception e, String msg, int code) {
                // Code 1 only shows a toast in a voice room; elsewhere it shows a fixed message,
                // then cancels and deletes, which also resets the panel and reports closure. Every
                // other code resets the panel, reports closure and sends the recording-stop
                // notification; code 4 adds its own toast.
                if (code == 1){
                    if(voiceRoom){
                        showToast( msg);
                    }else {
                        showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2408));
                        cancelRecord();
                        deleteRecord();
                    }
                }else if (code == 3){
                    resetPanel();
                    if(statusListener!=null){
                        statusListener.onRecordClosed();
                    }
                    FeedAudioAuditionListener.getInstance().notifyStop(1);
                } else if(code == 4){
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2409));
                    resetPanel();
                    if(statusListener!=null){
                        statusListener.onRecordClosed();
                    }
                    FeedAudioAuditionListener.getInstance().notifyStop(1);
                }else{
                    //其他情况更新状态进入初始状态
                    resetPanel();
                    if(statusListener!=null){
                        statusListener.onRecordClosed();
                    }
                    FeedAudioAuditionListener.getInstance().notifyStop(1);
                }
            }

            @Override
            public void onFinish(AudioRecoder audioData) {
                super.onFinish(audioData);
                // Stores the result and opens the finish panel before listeners are told recording
                // stopped.
                setFinishData(audioData);
                FeedAudioAuditionListener.getInstance().notifyStop(1);
            }

            @Override
            public void onTimeChanged(long time) {
                super.onTimeChanged(time);

                // The counter turns red during the last five seconds: with a 60-second limit, the
                // values 56 and above are red.
                if(time > UserInfoSPManager.getInstance().getUgcMaxLength() - 5){
                    secondsText.setTextColor(Color.RED);
                }else{
                    secondsText.setTextColor(context.getResources().getColor(R.color.color_666666));
                }
                secondsText.setText(time+"''");
            }

            @Override
            public void onStart() {
                super.onStart();
                // Clears any finish-panel leftovers and starts the ring animation at the moment
                // recording actually begins.
                resetRecordingUi();
            }

            @Override
            public void onCancel() {
                // A cancel returns to the idle panel and reports closure, just like the error
                // paths.
                resetPanel();
                if(statusListener!=null){
                    statusListener.onRecordClosed();
                }
                FeedAudioAuditionListener.getInstance().notifyStop(1);
            }
        }).start(getContext());

    }

    /**
     * Shows the recording panel, inflating its stub on first use, hides every finish control and
     * reports the RECODERING status with no data. It then starts recording through the path that
     * matches the mode.
     */
    private void showStartRecordPanel(){
        if(normalPanel!=null){
            normalPanel.setVisibility(GONE);
        }
        if(startRecordPanel == null){
            ViewStub viewStub = panelView.findViewById(R.id.recoder_start);
            startRecordPanel = viewStub.inflate();
        }else{
            startRecordPanel.setVisibility(VISIBLE);
        }
        if(finishPanel != null){
            finishPanel.setVisibility(GONE);
        }
        if(playButton != null){
            playButton.setVisibility(GONE);
        }
        if (stopButton != null){
            stopButton.setVisibility(GONE);
        }
        if (timeText != null){
            timeText.setVisibility(GONE);
        }

        if(deleteView!=null){
            deleteView.setVisibility(GONE);
        }

        // Looked up on every call so that onTimeChanged always writes to the counter of the
        // inflated panel.
        secondsText = startRecordPanel.findViewById(R.id.feed_sec_tex);
        if (statusListener!=null){
            statusListener.onStatusChanged(AudioRecoderStatus.RECODERING,null);
        }
        // The progress ring is found by the same id as the stub, and clicks on that id stop
        // recording.
        progressBar = startRecordPanel.findViewById(R.id.recoder_start);
        progressBar.setOnClickListener(this);

        // Voice-room mode hides the share button during recording and uses the separate starter
        // with a fresh builder and a five-second minimum.
        if (voiceRoom){
            if(showFeedView != null){
                showFeedView.setVisibility(GONE);
            }
            SensorsAnalyticsUitl.clickPageButton(getContext(),"live_room","start_record");
            startVoiceRoomRecord();
        }else{
            startRecord();
        }
    }


    /**
     * Obtains the feed provider through its ARouter route and calls openFeedList; callers use it
     * when a player is running alongside the float service.
     */
    private void stopFloatService(){
        ((IFeedProvider) ARouter.getInstance().build("/feed/provider").navigation()).openFeedList();
    }

    /**
     * 停止试听
     */
    private void onAuditionStopped(){
        // Puts the finish panel back in its ready-to-play state after the player reports stop.
        // Unlike stopAudition, it neither checks suppressStop nor calls the player. timeText and
        // finishAnimView come from showFinishPanel, which always runs before any audition.
        if (playButton != null) {
            playButton.setVisibility(VISIBLE);
        }
        if (stopButton != null) {
            stopButton.setVisibility(GONE);
        }
        if (finishPanel != null) {
            WBLogger.tag("yxx").e("stopAuditioAudio-------mFinishPanel");
            finishPanel.setVisibility(VISIBLE);
        }
        timeText.setText(voiceLength+"''");
        finishAnimView.stopAnimation();
        finishAnimView.setVisibility(INVISIBLE);
    }

    /**
     * 停止试听
     */
    private void stopAudition(){
        // deleteRecord sets suppressStop and playAudition clears it, so the first call after a
        // delete with no audition since only clears the flag and returns. Buttons and playback
        // are left as they are; later calls behave normally.
        if (suppressStop) {
            suppressStop = false;
            return;
        }
        // Resets the buttons, text and animation first, then stops whichever player the mode uses.
        if (playButton != null) {
            playButton.setVisibility(VISIBLE);
        }
        if (stopButton != null) {
            stopButton.setVisibility(GONE);
        }
        if (finishPanel != null) {
            WBLogger.tag("yxx").e("stopAuditionRecord-------mFinishPanel");
            finishPanel.setVisibility(VISIBLE);
        }
        if (timeText != null) {
            timeText.setText(voiceLength+"''");
        }
        finishAnimView.stopAnimation();
        finishAnimView.setVisibility(INVISIBLE);
        if(voiceRoom){
            VoiceRoomAudioPlayManager.getInstance().stop();
        }else {
            AudioPlayManager.getInstance().stop();
        }
    }

    /**
     * 停止录音
     */
    private void stopRecord(){
        // The panel reacts to the outcome only through the listener that startRecord or
        // startVoiceRoomRecord installed.
        AudioRecoderManager.getInstance().stop(getContext());
    }

    /**
     * Voice-room finish handler. It takes the length from the recorder's own getTime rather than
     * from timestamps, and toasts when that equals the limit. The fields are set before
     * showFinishPanel because that method prints voiceLength.
     */
    private void setAgoraFinishData(AudioRecoder audioData) {
        if (statusListener!=null){
            statusListener.onStatusChanged(AudioRecoderStatus.FINISH,audioData);
        }

        int length = audioData.getTime();

        if (length == UserInfoSPManager.getInstance().getUgcMaxLength()){
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2404));
        }
        setFilePath(audioData.getFilePath());
        setEndTime(audioData.getEndTime());
        setVoiceLength(length);
        showFinishPanel();
    }

    /**
     * Computes the length from the end and start timestamps in milliseconds and formats it as
     * seconds text. That text is compared with the limit and then parsed as the stored length, so
     * Integer.parseInt needs plain digits. For example, a span of 60000 formatted as "60" against
     * a 60-second limit shows the limit toast and stores 60.
     */
    private void setFinishData(AudioRecoder audioData){
        if (statusListener!=null){
            statusListener.onStatusChanged(AudioRecoderStatus.FINISH,audioData);
        }
        long total  = (audioData.getEndTime() - audioData.getStartTime());
        String value = TimeUtils.formatMillisToSeconds(total);
        if (TextUtils.equals(value, ""+UserInfoSPManager.getInstance().getUgcMaxLength())){
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2404));
        }
        setFilePath(audioData.getFilePath());
        setEndTime(audioData.getEndTime());
        setVoiceLength(Integer.parseInt(value));
        showFinishPanel();
    }

    /**
     * Called through mainHandler when playback starts. It does nothing until the finish panel
     * exists; once it does, the stop button and animation view have been looked up from it.
     */
    private void showPlayingState(){
        if(finishPanel == null){
            return;
        }
        if (playButton != null){
            playButton.setVisibility(GONE);
        }
        stopButton.setVisibility(VISIBLE);
        finishAnimView.setVisibility(VISIBLE);
        finishAnimView.startAnimation();
    }

    /**
     * Stops any playback of the mode's player, returns to the idle panel and hides the whole view.
     * Unlike deleteRecord, it does not call onRecordClosed.
     */
    public void closePanel(){
        initRecorder();
        if(voiceRoom){
            if(VoiceRoomAudioPlayManager.getInstance().isPlaying()) {
                VoiceRoomAudioPlayManager.getInstance().stop();
            }
        }else{
            if(AudioPlayManager.getInstance().isPlaying()) {
                AudioPlayManager.getInstance().stop();
            }
        }
        resetPanel();
        setVisibility(GONE);
    }

    /**
     * Drops the current recording. A local file is deleted and an http(s) URL is only stopped if
     * it is playing; the path is then emptied. With an empty path the file steps are skipped, but
     * the panel is still reset and closure is still reported.
     */
    public void deleteRecord(){
        // Set before anything else so that a stop tap arriving after the delete does nothing.
        suppressStop = true;
        if(!TextUtils.isEmpty(getFilePath())){
            File file = new File(getFilePath());
            if(file.exists()){
                //stop Audio
                if(voiceRoom){
                    if(VoiceRoomAudioPlayManager.getInstance().isPlaying() && auditionPlaying){
                        VoiceRoomAudioPlayManager.getInstance().forceStop();
                        FeedAudioAuditionListener.getInstance().notifyStop(2);
                        auditionPlaying = false;
                    }
                }else{
                    if(AudioPlayManager.getInstance().isPlaying() && auditionPlaying){
                        AudioPlayManager.getInstance().forceStop();
                        FeedAudioAuditionListener.getInstance().notifyStop(2);
                        auditionPlaying = false;
                    }
                }
                file.delete();
            }else{
                // A remote recording has no local file to remove, so only the audition playback is
                // stopped.
                if(getFilePath().startsWith("https://") || getFilePath().startsWith("http://")){
                    //stop Audio
                    if(voiceRoom){
                        if(VoiceRoomAudioPlayManager.getInstance().isPlaying() && auditionPlaying){
                            VoiceRoomAudioPlayManager.getInstance().forceStop();
                            FeedAudioAuditionListener.getInstance().notifyStop(2);
                            auditionPlaying = false;
                        }
                    }else{
                        if(AudioPlayManager.getInstance().isPlaying() && auditionPlaying){
                            AudioPlayManager.getInstance().forceStop();
                            FeedAudioAuditionListener.getInstance().notifyStop(2);
                            auditionPlaying = false;
                        }
                    }
                }
            }
            // An empty path later lets the close icon close without a dialog and makes sharing
            // show its no-recording toast.
            setFilePath("");
        }
        resetPanel();
        if(statusListener!=null){
            statusListener.onRecordClosed();
        }
    }

    public void setSelectCardClickListener(View.OnClickListener onClickListener){
        selectCardView.setOnClickListener(onClickListener);
    }

    /**
     * The card is visible only when it is enabled and the URL is non-empty; for example, (url,
     * false) hides it and skips the image load.
     */
    public void setSelectCardEnable(String imgUrl,boolean enable){
        selectCardView.setVisibility((!enable || TextUtils.isEmpty(imgUrl))?GONE:VISIBLE);
        if(enable){
            Glide.with(getContext()).load(imgUrl).into(selectCardView);
        }
    }
    public boolean isVoiceRoom(){

        return voiceRoom;
    }

    /**
     * Returns to the idle panel. It hides the finish and recording panels and the delete button,
     * zeroes the ring, clears both time texts and resets the recorder manager. The show-feed
     * button is hidden only in voice-room mode, and the bottom bar and close icon are left as they
     * are.
     */
    public void resetPanel() {
        if(finishPanel!=null){
            finishPanel.setVisibility(GONE);
        }
        if(normalPanel!=null){
            normalPanel.setVisibility(VISIBLE);
        }
        if(startRecordPanel!=null){
            startRecordPanel.setVisibility(GONE);
        }
        if(deleteView!=null){
            deleteView.setVisibility(GONE);
        }
        if (voiceRoom){
            if(showFeedView!=null){
                showFeedView.setVisibility(GONE);
            }
        }
        if (playButton != null){
            playButton.setVisibility(GONE);
        }

        if (stopButton != null){
            stopButton.setVisibility(GONE);
        }

        if(progressBar != null){
            progressBar.setProgress(0f);
        }

        if(timeText!=null){
            timeText.setText("");
        }
        if(secondsText!=null){
            secondsText.setText("");
        }
        AudioRecoderManager.getInstance().reset();
    }


    /**
     * Refuses while recording and shows a toast; otherwise closePanel runs only when the dialog is
     * accepted.
     */
    public void showCloseDialog(){
        if (audioRecoder.isRecording()){
            ToastManager.show(getResources().getString(R.string.recording_tips));
            return;
        }
        SimpleAlertDialog dialog = new SimpleAlertDialog(getContext(),getResources().getString(R.string.close_record_tips),"");
        dialog.setAcceptButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closePanel();
            }
        });
        dialog.show();
    }

    /**
     * Refuses while the mode's player is playing anything, not only this audition. On acceptance
     * it stops the player and then deletes the recording.
     */
    public void showDeleteDialog(){
        String deleteTips = getResources().getString(R.string.delete_record_tips);
        if(voiceRoom){
            if(VoiceRoomAudioPlayManager.getInstance().isPlaying()) {
                ToastManager.show(getResources().getString(R.string.try_litener_record_tips));
                return;
            }
        }else {
            if(AudioPlayManager.getInstance().isPlaying()) {
                ToastManager.show(getResources().getString(R.string.try_litener_record_tips));
                return;
            }
        }
        SimpleAlertDialog dialog = new SimpleAlertDialog(getContext(),deleteTips,"");
        dialog.setAcceptButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(voiceRoom){
                    if(VoiceRoomAudioPlayManager.getInstance().isPlaying()) {
                        VoiceRoomAudioPlayManager.getInstance().stop();
                    }
                }else {
                    if(AudioPlayManager.getInstance().isPlaying()) {
                        AudioPlayManager.getInstance().stop();
                    }
                }

                deleteRecord();
            }
        });
        dialog.show();
    }

    /**
     * A null model hides the button. Otherwise it is shown for image, multi-image and state feeds,
     * and for voice feeds only when they carry non-empty content.
     */
    public void refreshShowFeedButton(FeedModelShare modelShare){
        if (modelShare == null){
            showFeedView.setVisibility(GONE);
            return;
        }

        if(modelShare.getFeedType() == FeedModelShare.FEEDTYPE.IMAGE ||
                modelShare.getFeedType() == FeedModelShare.FEEDTYPE.MULTIIMAGE ||
                modelShare.getFeedType() == FeedModelShare.FEEDTYPE.STATE ||
                (modelShare.getFeedType() == FeedModelShare.FEEDTYPE.VOICE && !TextUtils.isEmpty(modelShare.getContent())) ){
            showFeedView.setVisibility(VISIBLE);
        }else{
            showFeedView.setVisibility(GONE);
        }
    }

    /**
     * Dispatches every wired child click by view id; ids not listed here are ignored.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.start_recoder){
            checkAndStartRecord();
        }else if(view.getId() == R.id.recoder_start){
            stopRecord();
        }else if(view.getId() == R.id.audio_play_bt){
            playAudition();
        }else if(view.getId() == R.id.audio_stop_bt){
            stopAudition();
        }else if(view.getId() == R.id.m_feed_del_voice){
            // In a voice room deleting needs confirmation; elsewhere it happens immediately.
            if(voiceRoom){
                SensorsAnalyticsUitl.clickPageButton(getContext(),"live_room","restart_record");
                showDeleteDialog();
            }else{
                deleteRecord();
            }
        }else if(view.getId() == R.id.m_feed_show_feed){
            if(voiceRoom){
                // Rate limit in seconds. With an interval of 30 and a last share 10000 ms ago,
                // 10000 < 30000 triggers the toast, which shows 30 - 10000/1000 = 20 seconds
                // remaining.
                int time = AudioStateMgr.getShareInterval();
                if(System.currentTimeMillis() - lastShareTime < time*1000){
                    ToastManager.show(getResources().getString(R.string.feed_record_freq_txt, Long.valueOf(time - (System.currentTimeMillis() - lastShareTime)/1000)));
                }else{
                    if(voiceRoom){
                        VoiceRoomAudioPlayManager.getInstance().stop();
                    }else{
                        AudioPlayManager.getInstance().stop();
                    }
                    if(!TextUtils.isEmpty(filePath)){
                        // Sends the recording to the publish page with a request code so the
                        // Activity receives a result; the cast requires an Activity context.
                        // lastShareTime is updated only when navigation actually happens.
                        final Bundle bundle = new Bundle();
                        bundle.putString("key_audio_url", getFilePath());
                        bundle.putInt("key_audio_len",voiceLength);
                        bundle.putString("voice_broadcast_id",broadcastId);
                        bundle.putString("voice_room_id",roomId);
                        bundle.putString("key_forward_content", AudioStateMgr.getForwardContent());
                        bundle.putSerializable("buttonType","5");
                        ARouter.getInstance().build("/feed/publish").with(bundle).navigation((Activity)getContext(), 9058);
                        lastShareTime = System.currentTimeMillis();
                    }else {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2407));
                    }
                }
                SensorsAnalyticsUitl.clickPageButton(getContext(),"live_room","share_record_feed");
                return;
            }
            // Outside a voice room the button toggles the feed content shown through the listener
            // and swaps its label to match.
            if(feedContentListener!=null){
                if(feedShown){
                    showFeedView.setText(R.string.m_biz_common_str_auto_2406);
                    feedContentListener.onShowFeedChanged(true);
                    feedShown = false;
                }else{
                    showFeedView.setText(R.string.m_biz_common_str_auto_2403);
                    feedContentListener.onShowFeedChanged(false);
                    feedShown = true;
                }
            }
        }else if(view.getId() == R.id.close_icon_iv){
            SensorsAnalyticsUitl.clickPageButton(getContext(),"live_room","close_record");
            // Closes directly only when nothing has been recorded and nothing is recording;
            // otherwise showCloseDialog decides.
            if (TextUtils.isEmpty(filePath) && !audioRecoder.isRecording()){
                closePanel();
            }else {
                showCloseDialog();
            }
        }
    }

    public void setDeleteEnable(boolean enable){
        deleteView.setVisibility(enable?VISIBLE:GONE);
    }


    public void setOnRecorderBtStatusListener(RecorderBtStatusListener listener){
        this.btStatusListener = listener;
    }

    public void setRoomId(String roomId){
        this.roomId = roomId;
    }

    public void setBroadcastId(String broadcastId){
        this.broadcastId = broadcastId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    public void setOnshowFeedContentListener(OnShowFeedContentListener listener){
        feedContentListener = listener;
    }

    /**
     * The voice-room restyling of the show-feed button happens only if setVoiceRoom(true) was
     * called first.
     */
    public void setIAudioRecoed(IAudioRecoder iAudioRecoed){
        audioRecoder = iAudioRecoed;
        if (voiceRoom){
            if(showFeedView !=null){
                setDrawableLeft(showFeedView,R.drawable.record_send_to_feed_icon);
                showFeedView.setText(R.string.m_biz_common_str_auto_2405);
                showFeedView.setTextColor(getResources().getColor(R.color.wanba_share_feed));
            }

        }
    }

    public void setRecorderStatusListener(RecorderStatusListener listener){
        this.statusListener = listener;
    }

    public void setIsFromVoiceRoom(boolean fromVoiceRoom){
        this.fromVoiceRoom = fromVoiceRoom;
    }

    /**
     * Forwards the activity pause to the recorder manager, using the context stored by the XML
     * constructor.
     */
    @Override
    public void onActivityPause() {
        WBLogger.d("---onActivityPause()---" + hashCode());
        AudioRecoderManager.getInstance().pause(context);
    }

    /**
     * Releases the feed player and the recorder only when the float service is not running, so
     * they stay alive while it runs. Listeners are cleared and pending posts are dropped in either
     * case.
     */
    @Override
    public void onActivityDestroy() {
        WBLogger.d("---onActivityDestroy()---" + hashCode());
        if(!FeedFloatServiceUtils.isServiceRunning(context,FeedFloatServiceUtils.FLOAT_SERVICE_NAME)){
            AudioPlayManager.getInstance().release();
            AudioRecoderManager.getInstance().release();
        }
        statusListener= null;
        feedContentListener = null;
        if(mainHandler != null){
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    // consume all touches so they don't reach views below the panel
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Asks the manager to cancel; the panel reacts through the active listener.
     */
    public void cancelRecord(){
        AudioRecoderManager.getInstance().cancel(getContext());
    }

    /**
     * onStatusChanged receives RECODERING with null data when the recording panel opens and FINISH
     * with the recorder result on completion. onRecordClosed follows resets caused by errors,
     * cancels and deletes.
     */
    public interface RecorderStatusListener{

        void  onStatusChanged(AudioRecoderStatus status, AudioRecoder recoderData);

        void onRecordClosed();
    }

    /**
     * Called just before the microphone permission request.
     */
    public interface RecorderBtStatusListener{

        void  onRecordPrepare();

    }

    /**
     * Receives true or false as the show-feed button toggles between its two labels.
     */
    public interface OnShowFeedContentListener{

        void onShowFeedChanged(boolean showFeed);

    }


    /**
     * Only FINISH changes anything when it is passed to setPanelVisibleModel.
     */
    public enum PanelModel{
        NORMAL,
        FINISH
    }

    public void setShowFeedVisibility(boolean visibility){
        showFeedView.setVisibility(visibility ?VISIBLE:GONE);
    }

    /**
     * setCompoundDrawablesRelative uses the drawable's existing bounds, so they are set to its
     * minimum size first; the drawable goes at the start side.
     */
    public void setDrawableLeft(TextView textView,int drawableId){
        Drawable drawable = context.getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablesRelative(drawable,null,null,null);
    }

    /**
     * FINISH shows the finish panel with the stored length, so callers set the length and file
     * path before switching.
     */
    public void setPanelVisibleModel(PanelModel panelModel){
        this.panelModel = panelModel;
        if(panelModel == PanelModel.FINISH){
            showFinishPanel();
            timeText.setText(voiceLength+"''");
        }
    }

    public void setShowBottomBar(boolean visibility) {
        if(visibility){
            bottomBar.setVisibility(VISIBLE);
        }else{
            bottomBar.setVisibility(GONE);
        }
    }


    /**
     * Restores the show-feed label and toggle state to the starting state.
     */
    public void setShowFeedStatus(){
        showFeedView.setText(R.string.m_biz_common_str_auto_2403);
        feedShown = true;
    }

    /**
     * Read only by startRecord; the voice-room starter always builds its own configuration.
     */
    public void setRecoderBuilder(RecoderBuilder builder){
        this.recoderBuilder = builder;
    }

    /**
     * The request is issued again at once, and each rejected group is logged by its analytics
     * name.
     */
    @Override
    public void onPermissionDenied(List<PermissionGroup> list) {
        WBPermissionsDispatcher.requestPermissions((Activity)context,this,list);
        if (list!=null && list.size()>0){
            for (PermissionGroup permission: list){
                SensorsAnalyticsUitl.permission(context,permission.getBuryName(),"normal","reject","");
            }
        }
    }

    /**
     * Shows the rationale guide, which carries the pending permission request.
     */
    @Override
    public void onShowRationale(PermissionRequest permissionRequest, List<PermissionGroup> list) {
        PermissionGuardDialogUtil.showRationaleGuide((Activity)context, permissionRequest, list);
    }

    /**
     * Opens the recording panel first and then logs each granted group.
     */
    @Override
    public void onPermissionGranted(List<PermissionGroup> list) {
        showStartRecordPanel();
        if(list!=null && list.size()>0){
            for (PermissionGroup permission: list){
                SensorsAnalyticsUitl.permission(context,permission.getBuryName(),"normal","allow","");
            }
        }

    }

    /**
     * Shows the settings guidance dialog and logs each group as rejected, with the final argument
     * "yes".
     */
    @Override
    public void onNeverAskAgain(List<PermissionGroup> list) {
        PermissionGuardDialogUtil.showGuardDialogWithDefaults((Activity)context,list);
        if(list!=null && list.size()>0){
            for (PermissionGroup permission: list){
                SensorsAnalyticsUitl.permission(context,permission.getBuryName(),"normal","reject","yes");
            }
        }
    }


    /**
     * Only true changes the views: it shows the close icon and the tip. Passing false leaves them
     * as they are. Call it before setIAudioRecoed so the share button is restyled.
     */
    public void setVoiceRoom(boolean voiceRoom) {
        this.voiceRoom = voiceRoom;
        if(voiceRoom){
           if (closeIcon != null) closeIcon.setVisibility(VISIBLE);
           if (recordTipView != null) recordTipView.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds a new configuration on every call, so each recording gets its own file name and a
     * 5000 ms minimum duration. It stops any playing item rather than interrupting it, and sends
     * no recording notifications. The player it stops still depends on voiceRoom because the
     * method is public.
     */
    public void startVoiceRoomRecord(){
        if (voiceRoom){
            if(VoiceRoomAudioPlayManager.getInstance().isPlaying()) {
                VoiceRoomAudioPlayManager.getInstance().stop();
            }
        }else{
            if(AudioPlayManager.getInstance().isPlaying()) {
                AudioPlayManager.getInstance().stop();
            }
        }

        int maxLength = UserInfoSPManager.getInstance().getUgcMaxLength();
        RecoderBuilder recoderBuilder = new DefauleRecoderBuilder()
                .setSaveDir(WBStorageDirectoryManager.getAudioDir())
                .setMaxDuration(maxLength*1000)
                .setMinDuration(5000)
                .setFileName("feed_"+ UUID.randomUUID().toString().replaceAll("-","")+".amr");
        // Code 1 only shows the recorder's message, and code 9 is ignored entirely; every other
        // code resets the panel and reports closure, and code 4 adds its own toast.
        AudioRecoderManager.getInstance().setRecoder(audioRecoder).setConfig(recoderBuilder.build()).setListener(new AudioRecoderSimpleListener() {
            @Override
            public void onError(Exception e, String msg, int code) {
                if (code == 1){
                    showToast(msg);
                }else if (code == 3){
                    resetPanel();
                    if(statusListener!=null){
                        statusListener.onRecordClosed();
                    }
                } else if(code == 4){
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2409));
                    resetPanel();
                    if(statusListener!=null){
                        statusListener.onRecordClosed();
                    }
                }else if(code != 9){
                    //其他情况更新状态进入初始状态
                    resetPanel();
                    if(statusListener!=null){
                        statusListener.onRecordClosed();
                    }
                }
            }

            @Override
            public void onFinish(AudioRecoder audioData) {
                super.onFinish(audioData);
                // Uses the recorder-reported length rather than timestamps.
                setAgoraFinishData(audioData);
            }

            @Override
            public void onTimeChanged(long time) {
                super.onTimeChanged(time);
                // The same rule as startRecord: with a 60-second limit, the counter turns red from
                // 56 on.
                if(time > UserInfoSPManager.getInstance().getUgcMaxLength() - 5){
                    secondsText.setTextColor(Color.RED);
                }else{
                    secondsText.setTextColor(context.getResources().getColor(R.color.color_666666));
                }
                secondsText.setText(time+"''");
            }

            @Override
            public void onStart() {
                super.onStart();
                resetRecordingUi();
            }

            @Override
            public void onCancel() {
                resetPanel();
                if(statusListener!=null){
                    statusListener.onRecordClosed();
                }
            }
        }).start(getContext());
    }

}
