package com.zalvotec.who.voiceroom.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import com.google.gson.JsonElement;
import com.hwangjr.rxbus.RxBus;
import com.petterp.floatingx.listener.control.IFxControl;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.bean.DanmuConfig;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.DateCheckUtils;
import com.zalvotec.sdk.psm.common.util.PermissionUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.SoundPoolHelper;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.manager.PEGameManager;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherStepListener;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.hybrid.event.FireEventToJSEvent;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.AbstractWBLiveEngineOperationListener;
import com.zalvotec.sdk.psm.voice.wbrtc.WBRtcEventHandler;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.psm.voiceroom.manager.UserMusicManager;
import com.zalvotec.sdk.support.pay.alert.PayAlertManager;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;
import com.zalvotec.sdk.widget.voice.RecoderPanelView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo;
import com.zalvotec.who.voiceroom.bean.AudioPeGameCmdBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomNote;
import com.zalvotec.who.voiceroom.bean.AudioRoomViewer;
import com.zalvotec.who.voiceroom.bean.PKContributeBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomBlindDateCMDObserver;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomCommonCMDObserver;
import com.zalvotec.who.voiceroom.fragment.AudioBigWinSettingFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.CustomDialogFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.OverlaysPermissionDialogFragment;
import com.zalvotec.who.voiceroom.listener.AudioMessageReceiveListener;
import com.zalvotec.who.voiceroom.listener.VoiceRoomSendMessageListener;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.manager.TemplateRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.receiver.NetWorkChangeReceiver;
import com.zalvotec.who.voiceroom.service.AudioMessageService;
import com.zalvotec.who.voiceroom.service.SelectVoicePlayService;
import com.zalvotec.who.voiceroom.service.VoicePlayRecordService;
import com.zalvotec.who.voiceroom.util.keyboardheight.KeyboardHeightObserver;
import com.zalvotec.who.voiceroom.util.keyboardheight.KeyboardHeightProvider;
import com.zalvotec.who.voiceroom.viewmodel.AudioRoomActivityViewModel;

import io.agora.rtc.IRtcEngineEventHandler;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AudioRoomActivity extends AudioRoomKeyboardActivity implements VoiceRoomOperationListener, VoiceRoomSendMessageListener, IDialogViewClickListener, AudioMessageReceiveListener, WBGameLauncherStepListener, IRoomCommonCMDObserver, IRoomBlindDateCMDObserver, UserPanelOptionListener, GiftManagerCallback {
    public static final String fromRecommend = "from_recommend";
    public static final int roleBroadcaster = 1;
    public static final int DEFAULT_MODE = 0;
    public static int imageCompressWidth = 300;
    public static int imageCompressHeight = 300;
    //播放音乐状态
    public static int musicStatus;
    public static final int requestCodePicture = 101;
    public static final String audioLitterFragmentTag = "audio_litter_fragment";
    public static final String audioCounterFragmentTag = "audio_counter_fragment";
    public static final String gameConfigTag = "game_config";
    public static final String pkFragmentTag = "pk_fragment";
    public static final String litterFragmentTag = "litter_fragment";
    public static final String transferRequestFragmentTag = "transfer_request_fragment";
    public static final String transferFragmentTag = "transfer_fragment";
    public static final String followNoticeFragmentTag = "followNoticeFragment";
    public static final String addFriendNoticeFragmentTag = "addFriendNoticeFragment";
    public static final String addClubFansTipsFragmentTag = "audioAddClubFansTipsFragment";
    public static final String setBgFragmentTag = "set_bg_fragment";
    public static final String roomIdKey = "room_id";
    public static final String fromFloatKey = "from_float";
    public static final int requestCodeAlbum = 100;
    public static final int retryDelayMs = 5500;
    public static final int rankDisplayLimit = 10;
    public static final int statusOnMic = 11;
    public static final int statusMusicStopped = 12;
    /**
     * Read from resources through the app context when the class loads, so WBContext must already
     * hold an application context by then.
     */
    public static final int maxNameLength = StringUtil.getInteger(WBContext.getAppContext(), R.integer.str_length_15);
    private String pendingMessage;
    @BindView(5685)
    FrameLayout mSendPanelLayout;
    @BindView(5542)
    RelativeLayout rlRedpacketPasswordContainer;
    @BindView(5969)
    TextView tvPassword;
    @BindView(5465)
    RecoderPanelView recoderPanelView;


    AudioRoomViewer audioRoomViewer;
    AudioCreateInfo audioCreateInfo;
    SimpleAlertDialog transferDialog;
    UserInfo currentUserInfo;
    @BindView(4932)
    RelativeLayout inputPositonNameLayout;
    @BindView(4929)
    EditText inputPositonNameEt;
    @BindView(5623)
    TextView savePositionNameTv;
    AudioCamp audioCamp;


    @BindView(5366)
    FrameLayout pkContent;
    private KeyboardHeightProvider keyboardHeightProvider;
    private boolean isKeyboardShown;
    private KeyboardHeightObserver keyboardHeightObserver;

    @BindView(5387)
    ImageView playMusicBtn;
    private boolean guideShown;

    public PKContributeBean pkContributeBean;
    VoiceRoomBasic voiceRoomBasic = new VoiceRoomBasic();
    ObjectAnimator musicAnimator;

    /**
     * Starts at zero before any slide has been measured.
     */
    int slideOffset = 0;
    boolean hasPendingMessage = false;
    /**
     * -1 marks that no position has been recorded yet.
     */
    private int lastPosition = -1;
    private boolean exiting = false;
    boolean isChatLocked = false;
    boolean handleNewIntentFlag = false;
    boolean isPkRunning = false;
    boolean isInitialized;
    private Vibrator vibrator;


    private AudioRoomFragment roomFragment;
    /**
     * Starting at 0 makes the first volume report pass the 480 ms throttle at once. The value
     * changes only when a report is actually posted, so a callback that is filtered out does not
     * restart the window.
     */
    private long lastVolumeReportTime = 0;
    private boolean isFloatViewInitialized = false;
    @BindView(5684)
    NativeGameSendPanel sendPanel;
    int retryCount;
    RoomContainer roomContainer;

    public VoicePlayRecordService voicePlayRecordService;
    public SelectVoicePlayService selectVoicePlayService;
    private long lastClickTime;

    /**
     * mqtt connection
     */
    private Connection mqttConnection;
    MqttSendManager mqttSendManager;
    AudioRoomNote.NoteConfig noteConfig;

    ShareModel shareModel;

    private AudioMessageService audioMessageService;


    private PayAlertManager payAlertManager;


    AudioRoomActivityViewModel viewModel;

    private int lastGameType;
    public SoundPoolHelper soundPoolHelper;
    public DanmuConfig danmuConfig;
    private V2GameConfig gameConfig;
    private int fromFloat;
    /**
     * Lazy defers creating the control until getValue() is first called.
     */
    private Lazy<IFxControl> floatingControl;
    private long pkId;
    private String roomId;
    private int pkType;
    private boolean isMusicPause;

    private NetWorkChangeReceiver networkChangeReceiver;
    private String pendingRoomKey;

    private String pendingAction;

    private void dispatchPeGameCmd(@NonNull AudioPeGameCmdBean peGameCmdBean) {
        AudioRoomFragment fragment = getAudioRoomFragment();
        // A command that arrives while the room fragment is missing or not added is dropped, not
        // queued.
        if (fragment != null && fragment.isAdded()) {
            fragment.handlePeGameCommand(peGameCmdBean);
        }
    }

    @SuppressLint("MissingPermission")
    private void vibrateAndShake() {
        // The Vibrator is fetched once and cached. It is still null-checked because
        // getSystemService can return null when the service is unavailable.
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            // VibrationEffect exists only from API 26. Older devices use the long-based overload,
            // and both paths vibrate for 500 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(500);
            }
        }
        // Shake animation: slight rotation shake
        View liveRoomView = findViewById(R.id.live_room_layout);
        // Without this view, only the vibration happens and the shake is skipped.
        if (liveRoomView != null) {
            // Keyframes are rotation angles in degrees. They swing in both directions with
            // shrinking size (2, 1.5, 1, 0.5) and end at 0, so the view settles back unrotated.
            // Over 1000 ms that gives nine linear segments of about 111 ms each.
            ValueAnimator shakeAnim = ValueAnimator.ofFloat(0f, 2f, -2f, 1.5f, -1.5f, 1f, -1f, 0.5f, -0.5f, 0f);
            shakeAnim.setDuration(1000);
            shakeAnim.setInterpolator(new LinearInterpolator());
            shakeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    liveRoomView.setRotation(value);
                }
            });
            shakeAnim.start();
        }
    }

    ServiceConnection voicePlayRecordConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VoicePlayRecordService.MyBinder myservice = (VoicePlayRecordService.MyBinder) service;
            voicePlayRecordService = myservice.getService();
            //播放完毕后退出房间
            voicePlayRecordService.setFinishedListener(new VoicePlayRecordService.FinishedListener() {
                @Override
                public void onFinished() {
                    // The finish callback may arrive on any thread, so exiting the room is moved
                    // onto the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            exitRoom2("lubo_close_room");
                        }
                    });
                }
            });
            voicePlayRecordService.setOnFileChangeListener(new SelectVoicePlayService.OnFileChangeListener() {
                @Override
                public void onFileChanged(final String fileName) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            voicePlayRecordService.setFinishedListener(null);
            voicePlayRecordService = null;
        }
    };

    final ServiceConnection selectVoicePlayConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SelectVoicePlayService.MyBinder myservice = (SelectVoicePlayService.MyBinder) service;
            selectVoicePlayService = myservice.getService();
            //播放完毕后提示并退出房间
            selectVoicePlayService.setFinishedListener(new VoicePlayRecordService.FinishedListener() {
                @Override
                public void onFinished() {
                    // Unlike the record service, this path shows the end-of-room toast before
                    // exiting.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.show(getResources().getString(R.string.audio_room_end_str));
                            exitRoom2("lubo_close_room");
                        }
                    });
                }
            });
            selectVoicePlayService.setOnFileChangeListener(new SelectVoicePlayService.OnFileChangeListener() {

                @Override
                public void onFileChanged(String fileName) {
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            selectVoicePlayService.setFinishedListener(null);
            selectVoicePlayService = null;
        }
    };

    final ServiceConnection audioMessageConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioMessageService = ((AudioMessageService.AudioMessageBind) service).getService();
            audioMessageService.addMessageListener(AudioRoomActivity.this);

            // The message listener is registered on the line above, before the join and config
            // sends. Messages that arrive after them therefore already have a receiver.
            joinRoomViaMqtt(fromFloat, "");
            getDanmakuConfig();
            sendGChatClientConfig();
            sendConfigNote();
            stopMessageService();
            sendTeaseConfig();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioMessageService.removeMessageListener(AudioRoomActivity.this);
            audioMessageService = null;
        }
    };

    final AbstractWBLiveEngineOperationListener liveEngineOperationListener = new AbstractWBLiveEngineOperationListener() {
        @Override
        public void onFinished() {
            // A finished track sets the shared status to stopped, hides the play button, stops its
            // animation and forwards STOP to the fragment.
            musicStatus = statusMusicStopped;
            if (playMusicBtn != null) {
                playMusicBtn.setVisibility(View.GONE);
                musicAnimator.end();
            }
            updateMusicStatus(UserMusicManager.MusicStatus.STOP);
        }
    };

    final WBRtcEventHandler rtcEventHandler = new WBRtcEventHandler() {
        @Override
        public void onLeaveChannel() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On leaving the channel, music state is reset only when nothing is still
                    // playing, so ongoing playback keeps its button and animation.
                    if (!isMusicPlaying()) {
                        musicStatus = statusMusicStopped;
                        playMusicBtn.setVisibility(View.GONE);
                        musicAnimator.end();
                    }
                }
            });
        }

        @Override
        public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, final int totalVolume) {
            // A null or empty speaker list returns before anything is posted, so the UI-side
            // volume update is skipped as well.
            if (speakers == null || speakers.length == 0) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onAudioVolumeUpdate(speakers, totalVolume);
                    // 上报间隔不少于480毫秒
                    if (System.currentTimeMillis() - lastVolumeReportTime < 480) {
                        return;
                    }
                    Map<String, Integer> volumes = new HashMap<>();
                    for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                        // Only speakers louder than 30 are reported. The uid is turned into a
                        // string because it becomes a JSON object key.
                        if ((speaker.volume > 30)) {
                            volumes.put(String.valueOf(speaker.uid), speaker.volume);
                        }
                    }
                    // If every speaker is at or below 30, nothing is posted and
                    // lastVolumeReportTime stays unchanged, so the next loud callback can report
                    // at once.
                    if (volumes.isEmpty()) {
                        return;
                    }
                    // Reports are skipped once the activity is no longer alive, or while
                    // PEGameManager says voice volume should be ignored.
                    if (ActivityUtils.isActivityAlive(AudioRoomActivity.this) && !PEGameManager.getInstance().isIgnoreVoiceVolume()) {
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("volumes", volumes);
                        lastVolumeReportTime = System.currentTimeMillis();
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("identifier", "COCOS_LIVE_VOICE_VOLUME");
                        // The parameter is a JSON string, not a nested object, and looks like
                        // {"volumes":{"123":45}} for uid 123 at volume 45.
                        map.put("parameter", WBGson.getGson().toJson(dataMap));
                        RxBus.get().post(new FireEventToJSEvent(map));
                    }
                }
            });
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            // Role 1 matches roleBroadcaster. Only a switch to broadcaster refreshes the camp mic
            // state.
            if (newRole == 1) {
                updateCampMicState();
            }

        }

        @Override
        public void onConnectionLost() {
            refreshMicState();
        }

        @Override
        public void onRtcStats(int totalDuration) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isMusicPlaying()) {
                        musicStatus = statusMusicStopped;
                        playMusicBtn.setVisibility(View.GONE);
                        musicAnimator.end();
                        updateMusicStatus(UserMusicManager.MusicStatus.STOP);
                    }
                }
            });
        }
    };

    private void dispatchShare(ShareModel shareModel) {
        // TextUtils.isEmpty treats null and "" the same way, so a missing thumbnail falls back to
        // the full image URL.
        String thumbUrl = TextUtils.isEmpty(shareModel.getContent().thumbImage) ? shareModel.getContent().imageUrl
                : shareModel.getContent().thumbImage;
        int contentType = shareModel.contentType;
        // Only content types 1 (image), 4 (web page) and 6 (text) are handled; any other type is
        // dropped without feedback.
        if (contentType == 1) {
            shareImage(shareModel, thumbUrl, shareModel.getContent().imageUrl, shareModel.getContent().imageText);
        } else if (contentType == 4) {
            shareWebPage(shareModel, shareModel.getContent());
        } else if (contentType == 6) {
            shareText(shareModel, shareModel.getContent().text);
        }
    }

    private void exitVoiceWithPermission(boolean flag) {
        SensorsAnalyticsUitl.trackEvent(this, "retract_voice", "");
        // With overlay permission already granted, the floating window starts at once. Otherwise,
        // flag true shows the permission dialog immediately, and flag false first asks
        // DateCheckUtils whether the dialog may be shown.
        if (PermissionUtils.canDrawOverlays(this)) {
            initFloatFunction();
        } else {
            if (flag) {
                OverlaysPermissionDialogFragment.newBuilder(this, getSupportFragmentManager())
                        .setTitle(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2244))
                        .setMessage(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2245))
                        .setConfirmText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2246))
                        .setCancelText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2218)).
                        show();
            } else {

                DateCheckUtils.getInstance().check(new DateCheckUtils.CallBack() {
                    @Override
                    public void onResult(boolean isAllow) {
                        if (isAllow) {
                            OverlaysPermissionDialogFragment.newBuilder(AudioRoomActivity.this, getSupportFragmentManager())
                                    .setTitle(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2244))
                                    .setMessage(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2245))
                                    .setConfirmText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2246))
                                    .setCancelText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2247)).show();
                        } else {
                            // When the dialog is not allowed, an active room asks for confirmation
                            // before exiting; an inactive room exits straight away. Cancelling the
                            // confirmation leaves the user in the room.
                            if (isAudioRoomActive()) {
                                ((CustomDialogFragment) CustomDialogFragment.newBuilder(AudioRoomActivity.this, getSupportFragmentManager())
                                        .setTitle(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2248))
                                        .setMessage(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2249))
                                        .setConfirmText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2221))
                                        .setCancelText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2218)).
                                        show())
                                        .setOnClickListener(new CustomDialogFragment.OnClickListener() {
                                            @Override
                                            public void onConfirm() {
                                                exitRoom2("exit_voice");
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                            } else {
                                exitRoom2("exit_voice");
                            }
                        }
                    }
                });
            }
        }

    }

    private void showBigWinSettingFragment() {
        Fragment fragment = new AudioBigWinSettingFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the room under the "roomId" argument key. It is added by tag only,
        // without a container view.
        bundle.putString("roomId", roomId);
        fragment.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.b();
        transaction.add(fragment, "audioBigWinSettingFragment");
        transaction.p();
    }

    private void updateMusicStatus(UserMusicManager.MusicStatus status) {
        // 转发到Fragment处理音乐状态更新
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateMusicStatus(status);
        }
    }

    private void releaseTemplateRoom() {
        // Only rooms of the special type restart the stage BGM; other rooms do nothing here.
        if (AudioRoomManager.getInstance().isCurrentRoomSpecialType()) {
            TemplateRoomManager.INSTANCE.startStageBgm();
        }
    }

    /**
     * 提交房间图片地址及尺寸
     *
     * @param imgUrl      图片地址
     * @param imgLargeUrl 大图地址
     */
    private void uploadRoomImage(String imgUrl, String imgLargeUrl, int width, int height) {
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApiService()
                .setRoomImage(voiceRoomBasic.getRoomUid(), roomId, imgUrl, imgLargeUrl, width + "", height + "")
                .s0(RxUtil.ioToMainTransformer())
                .s5(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(@NonNull Throwable e) {
                        // All three outcomes dismiss the loading indicator, so a failed or thrown
                        // request does not leave it on screen.
                        e.printStackTrace();
                        dismissLoading();
                    }

                    @Override
                    protected void onFail(int i, String s, JsonElement jsonElement) {
                        ToastManager.show(s);
                        dismissLoading();

                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String s) {
                        dismissLoading();
                    }
                }));
    }

    private void pickRoomImage() {
        // Single selection with cropping turned off. The two compress callbacks cover the list
        // result and the single-file result.
        WanbaPickerImage.from(this).setCrop(false, 1, 4)
                .setMode(0)
                .setSelectMode(WanbaPickerImage.SelectMode.SINGLE, 0)
                .setOnCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {
                    @Override
                    public void onCompressResults(List<String> files) {
                        // Only the first file is used; an empty or null list changes nothing.
                        if (files != null && files.size() > 0) {
                            setBackgroundImage(files.get(0));
                        }
                    }

                    @Override
                    public void onCompressResult(String file) {
                        if (file != null) {
                            setBackgroundImage(file);
                        }
                    }
                }).build()
                .start();
    }

    private boolean closeFloatingWindow() {
        // Returns true only when floatingControl is set and its x() check passes, after d() has
        // been called. It returns false when floatingControl is null, and getValue() is never
        // reached in that case.
        if (floatingControl != null && floatingControl.getValue().x()) {
            floatingControl.getValue().d();
            return true;
        }
        return false;
    }

}
