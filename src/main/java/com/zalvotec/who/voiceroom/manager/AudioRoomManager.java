/*
 * A singleton that holds the state of the voice room the user is in and drives entering and
 * leaving it. Joining goes through joinRoomViaLauncher. It registers a step listener with the
 * launcher observable and stores the game config and join config it receives. From the join
 * config, buildAudioCamp builds one camp of seats and preloads the seated users into users. On the
 * complete step it calls startAudioRoom, which starts AudioMessageService. Leaving goes through
 * closeAudioRoom or closeAudioRoomV2, which run releaseRoomResources and then either close the
 * MQTT connection at once or disconnect it and finish in mqttStateHanlder when the RxBus
 * disconnect-success event arrives. Most other members are getters, setters and queries over
 * voiceRoomBasic, joinRoomConfig, audioCamp and the shared StatusManager.
 */
package com.zalvotec.who.voiceroom.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.psm.voiceroom.listener.AudioDialogCloseClickListener;
import com.zalvotec.sdk.psm.voiceroom.dialog.AudioFloatCloseDialog;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.protocol.mqtt.ActionHandler;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttEvent;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttStateEvent;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.sp.CurrentActivityInfoMmkvManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.MusicEvent;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.GameConfVoiceRoom;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.JoinRoomConfig;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBVoiceRoomLauncher;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherStepListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.observer.WBGameLauncherStepObservable;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchFailInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchRejectInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameStartUserError;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voiceroom.manager.StatusManager;
import com.zalvotec.sdk.psm.voiceroom.manager.UserMusicManager;
import com.zalvotec.sdk.psm.voiceroom.manager.VoiceRoomStart;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.activity.AudioRoomCreateActivity;
import com.zalvotec.who.voiceroom.activity.AudioRoomSimpleCreateActivity;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.CommentConfigBean;
import com.zalvotec.who.voiceroom.bean.GChatConfig;
import com.zalvotec.who.voiceroom.bean.LiveStateBean;
import com.zalvotec.who.voiceroom.bean.RoomTheme;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.listener.CreateVoiceRoomListener;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.service.AudioMessageService;
import com.zalvotec.who.voiceroom.service.SelectVoicePlayService;
import com.zalvotec.who.voiceroom.service.VoicePlayRecordService;
import com.zalvotec.who.voiceroom.util.AudioFloatServiceGChatCacheUtil;
import com.zalvotec.who.voiceroom.util.AudioGangUpGameManager;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.util.AudioProfileManager;
import com.zalvotec.who.voiceroom.util.LitterMessageManager;
import com.zalvotec.who.voiceroom.util.VoiceRoomManagerUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * At most one instance is held at a time. A full close through resetConnection(true) drops it, so
 * the next getInstance call builds a new manager whose fields start from their defaults.
 */
public class AudioRoomManager {

    /**
     * Lifecycle values for setLifeStatus, which stores them in StatusManager rather than in this
     * class; startAudioRoom sets ENTERING.
     */
    public static final int LIFE_STATUS_ENTERING = 1;
    public static final int LIFE_STATUS_ENTERED= 2;
    public static final int LIFE_STATUS_LEAVING = 3;


    /**
     * The room types for which isSpecialRoomType returns true. The type is read from
     * voiceRoomBasic first and from joinRoomConfig second.
     */
    public static final int ROOM_TYPE_SPECIAL_A = 4;
    public static final int ROOM_TYPE_SPECIAL_B = 5;

    /**
     * Values of micModel. isPositionMode is true for every value except MIC_MODEL_FREE, so the
     * default OFF means seats are taken through the queue.
     */
    public static final int MIC_MODEL_OFF = 0;
    public static final int MIC_MODEL_FREE = 1;


    public static final int STATUS_ACTION_ENTER = 11;

    public static final int STATUS_EXITED = 12;

    public static final int STATUS_RECONNECTING = 13;

    public static final int STATUS_KICKED = 14;

    public static final int STATUS_MUTED = 15;

    public static final int STATUS_BANNED = 16;

    public static final int STATUS_SPEAKING = 17;

    public static final int STATUS_LISTENING = 18;

    public static final int STATUS_WAITING = 19;

    public static final int STATUS_PK = 20;


    public static final int STATUS_GAME = 21;

    public static final int STATUS_FLOATING = 32;

    public static final int STATUS_PREPARING = 10;

    /**
     * Created lazily by getInstance and set back to null by resetConnection(true).
     */
    private static AudioRoomManager instance;
    private CommentConfigBean commentConfig;
    private boolean showRoom = true;
    private int recordShareFreq;
    private String recordShareText;
    private String roomId;
    private int micModel = MIC_MODEL_OFF;
    private Connection connection;
    private int lastEffectId;
    private AudioMessageService audioMessageService;
    private VoiceRoomBasic voiceRoomBasic;
    private long audioLiveStartTime = 0;
    private V2GameConfig gameConfig;

    /**
     * Users known in the current room, keyed by uid. buildAudioCamp adds seated users marked as
     * preloaded, getRoomOwnerUser and isInRoom(uid) look users up here, and releaseRoomResources
     * empties the map.
     */
    @NonNull
    public HashMap<String, UserInfo> users = new HashMap<>();
    private boolean canRecord = false;
    private boolean shouldNoticeFollow = false;
    /**
     * Background music volume in percent, starting at 50.
     */
    private int bgmVolume = 50;
    private int currentBgmSoundId = -1;
    private JoinRoomConfig joinRoomConfig;
    private AudioCamp audioCamp;
    private RoomTheme roomTheme;
    /**
     * Callback from the latest close call. It is kept here so mqttStateHanlder can invoke it when
     * a deferred disconnect finishes.
     */
    private StopAudioRoomCallBack stopCallBack;
    /**
     * Set by closeAudioRoom when it starts a disconnect with a callback present. It tells
     * mqttStateHanlder to finish the full teardown once a successful DISCONNECT event arrives.
     */
    private boolean pendingStopAfterMqttDisconnect;
    /**
     * The same as the flag above for closeAudioRoomV2, whose deferred finish only clears the
     * connection reference.
     */
    private boolean pendingStopAfterMqttDisconnectV2;
    private long pkId = -1L;
    private int accompanyStatus = 0;

    public boolean topicDialogUserClosed = false;
    // 主题房车厢是否打开
    private boolean topicCarOpen = false;
    // 是否已显示过主题房引导弹窗
    private boolean topicTipsShown = false;
    private GChatConfig gChatConfig;

    /**
     * Registers with RxBus so mqttStateHanlder receives MqttStateEvent posts.
     * resetConnection(true) unregisters it again.
     */
    private AudioRoomManager() {
        RxBus.get().register(this);
    }

    /**
     * Builds the manager on first use and again after a full close has cleared instance, so room
     * state held in fields does not carry over from a fully closed room.
     */
    public static AudioRoomManager getInstance() {
        if (instance == null) {
            instance = new AudioRoomManager();
        }
        return instance;
    }

    public int getPositionQueueSid() {
        return positionQueueSid;
    }

    public void setPositionQueueSid(int positionQueueSid) {
        this.positionQueueSid = positionQueueSid;
    }

    /**
     * Stays -1000 until setPositionQueueSid is called.
     */
    private int positionQueueSid = -1000;

    private int positionQueueStatus;

    public int getPositionQueueStatus() {
        return positionQueueStatus;
    }

    public void setPositionQueueStatus(int positionQueueStatus) {
        this.positionQueueStatus = positionQueueStatus;
    }

    private boolean broadcasting = false;

    public int getRecordShareFreq() {
        return recordShareFreq;
    }

    public String getRecordShareText() {
        return recordShareText;
    }

    public void setRecordShareFreq(int recordShareFreq) {
        this.recordShareFreq = recordShareFreq;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRecordShareText(String recordShareText) {
        this.recordShareText = recordShareText;
    }

    /**
     * Looks up the owner uid from getRoomUid in users and returns null when no uid is known. If
     * the owner is not in users, for example before any seat data has added them, it falls back to
     * the owner info of the join config.
     */
    public UserInfo getRoomOwnerUser() {
        UserInfo userInfo = users.get(getRoomUid());
        if (TextUtils.isEmpty(getRoomUid())) {
            return null;
        }
        if (userInfo == null && getInstance().getJoinRoomConfig() != null) {
            userInfo = getInstance().getJoinRoomConfig().getOwnerInfo();
        }
        return userInfo;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Prefers the uid from the room basics. A null or empty value there falls back to
     * joinRoomConfig.roomUid, so the owner is known as soon as either source has arrived. Null if
     * neither has one.
     */
    public String getRoomUid() {
        String uid = null;
        if (voiceRoomBasic != null) {
            uid = voiceRoomBasic.getRoomUid();
        }
        if (TextUtils.isEmpty(uid) && joinRoomConfig != null) {
            uid = joinRoomConfig.roomUid;
        }
        return uid;
    }

    public void setShouldNoticeFollow(boolean shouldNoticeFollow) {
        this.shouldNoticeFollow = shouldNoticeFollow;
    }

    public VoiceRoomBasic getVoiceRoomBasic() {
        return voiceRoomBasic;
    }

    public AudioRoomManager setShowRoom(boolean showRoom) {
        this.showRoom = showRoom;
        return this;
    }

    /**
     * Uses the same fallback order as getRoomUid and returns 0 when neither the room basics nor
     * the join config is set.
     */
    public int getRoomType() {
        if (voiceRoomBasic != null && voiceRoomBasic.voiceRoom != null) {
            return voiceRoomBasic.voiceRoom.roomType;
        }
        return joinRoomConfig != null ? joinRoomConfig.roomType : 0;
    }

    public void setTopicCarOpen(boolean topicCarOpen) {
        this.topicCarOpen = topicCarOpen;
    }

    public GChatConfig getGChatConfig() {
        return gChatConfig;
    }

    public void setTopicDialogUserClosed(boolean topicDialogUserClosed) {
        this.topicDialogUserClosed = topicDialogUserClosed;
    }

    public V2GameConfig getGameConfig() {
        return gameConfig;
    }

    public void setTopicTipsShown(boolean topicTipsShown) {
        this.topicTipsShown = topicTipsShown;
    }

    /**
     * Creates the mqtt connection for the room if there is none yet
     */
    public void connectMqtt() {

        // Does nothing without a game config or when a connection already exists. A new connection
        // gets audioMessageService as its receiver, so incoming messages are delivered to the
        // service.
        if (Validator.isNotNull(gameConfig)) {
            WBLogger.d("connection===" + (connection == null));
            if (connection == null) {
                connection = MqttManager.getInstance().getConnection(gameConfig.getMqttConf().getHost(), gameConfig.getMqttConf().getPort());
                if (connection != null)
                    connection.addReceiver(audioMessageService);
            }
        }
    }

    public void setVoiceRoomBasic(VoiceRoomBasic voiceRoomBasic) {
        this.voiceRoomBasic = voiceRoomBasic;
    }


    /**
     * Reads StatusManager's active-room flag. The queue flag itself is read by isStatusInQueue and
     * written by setInQueue.
     */
    public boolean isInQueue() {
        return StatusManager.getInstance().isInActiveRoom();
    }

    public void setGChatConfig(GChatConfig chatConfig) {
        this.gChatConfig = chatConfig;
    }

    public boolean isBroadcasting() {
        return broadcasting;
    }

    /**
     * Keeps the config and room id in fields, marks the life status as ENTERING and starts
     * AudioMessageService with cmd 1, the config, showRoom and the room id. Audio focus 1
     * requested at the end is abandoned by both close methods.
     */
    public void startAudioRoom(Context context, V2GameConfig gameConfig, String from) {
        CurrentActivityInfoMmkvManager.saveGameInfo(2000, 0);
        if (gameConfig != null)
            this.gameConfig = gameConfig;
        setLifeStatus(LIFE_STATUS_ENTERING);

        Intent intent = new Intent(context, AudioMessageService.class);
        intent.putExtra("cmd", 1);
        intent.putExtra("game_config", gameConfig);
        intent.putExtra("is_show_room", showRoom);

        intent.putExtra("room_id", gameConfig.getRoomInfo().getRoomId());
        this.roomId = gameConfig.getRoomInfo().getRoomId();

        try {
            // from is optional and only a numeric string is forwarded as from_float. For example
            // "0" sends 0, while an empty string, "null" or a non-numeric value sends no extra;
            // the parse error is only printed.
            if (!TextUtils.isEmpty(from) && !"null".equals(from)) {
                intent.putExtra("from_float", Integer.parseInt(from));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // startService can throw, for example when the app is in the background on newer Android
        // versions. The exception is recorded, and audio focus is still requested.
        try {
            context.startService(intent);
        } catch (Exception e) {
            CrashLogUtil.recordException(e);
            e.printStackTrace();
        }
        WanbaAudioManager.getInstance().requestAudioFocus(1);
    }

    public boolean isCanRecord() {
        return canRecord;
    }

    public boolean isCanSendJoin() {
        return canSendJoin;
    }

    public boolean isHadRoomPk() {
        return hadRoomPk;
    }

    public boolean isStatusInQueue() {
        return StatusManager.getInstance().isInQueue();
    }

    public boolean isIntimateOpen() {
        return intimateOpen;
    }

    /**
     * Merging is on only when a chat config is loaded and its switch equals 1; a missing config
     * means off.
     */
    public boolean isMessageMergeEnabled() {
        return getGChatConfig() != null
                && getGChatConfig().messageMergeSwitch == 1;
    }

    public boolean isLiveTypeTwo() {
        if (voiceRoomBasic == null || voiceRoomBasic.voiceRoom == null) return false;
        return voiceRoomBasic.voiceRoom.liveType == 2;
    }

    public boolean isLiveTypeOne() {
        return (Validator.isNotNull(voiceRoomBasic) && Validator.isNotNull(voiceRoomBasic.voiceRoom) && voiceRoomBasic.voiceRoom.liveType == 1);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so with no known room uid and no stored user id
     * this returns true.
     */
    public boolean isCurrentUserRoomOwner() {
        return TextUtils.equals(getRoomUid(), UserInfoSPManager.getInstance().getUserId());
    }

    public boolean isRoomOwner(String uid) {
        return TextUtils.equals(getRoomUid(), uid);
    }

    public boolean isShouldNoticeFollow() {
        return shouldNoticeFollow;
    }

    public boolean isCurrentRoomSpecialType() {
        return isSpecialRoomType(getRoomType());
    }

    public boolean isTopicCarOpen() {
        return topicCarOpen;
    }

    public boolean isTopicDialogUserClosed() {
        return topicDialogUserClosed;
    }

    public boolean isTopicTipsShown() {
        return topicTipsShown;
    }

    /**
     * Asks the server for the current user's live state. The request's subscription is added to
     * the caller's CompositeSubscription, so the caller controls cancelling it.
     */
    public void checkRoomStateAndEnter(FragmentActivity activity, CompositeSubscription mCompositeSubscription, CreateVoiceRoomListener listener) {
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getLiveState(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<LiveStateBean>() {
                    @Override
                    protected void onFail(int errorCode, String errorMsg, LiveStateBean result) {
                        listener.onFail(errorMsg);
                        // Every failure reaches the listener. Only error code 20001 additionally
                        // shows the server message in a dialog.
                        if (errorCode == 20001) {
                            IWanBaDialogFragment.builder(activity)
                                    .setTitleRes(R.string.m_biz_common_str_auto_2467)
                                    .setTitleTextSize(20)
                                    .setMessage(errorMsg)
                                    .setMessageTextColorRes(R.color.color_6D7278)
                                    .setPositiveTextRes(R.string.audio_transfer_well)
                                    .show(activity.getSupportFragmentManager(), "audioRoomLevelBlock");
                        }
                    }

                    @Override
                    protected void onSuccess(LiveStateBean data, String msg) {
                        // The listener hears success before the branch, so it is told in both
                        // cases. State 1 rejoins the room named in the response through the
                        // launcher, and any other state opens the simple create page.
                        listener.onSuccess();
                        if (data.state == 1) {
                            GameConfVoiceRoom conf = new GameConfVoiceRoom();
                            conf.gameType = String.valueOf(data.gameTypeId);
                            conf.roomId = data.roomId;
                            conf.ext = data.ext;
                            conf.roomUid = data.roomUid;
                            AudioRoomManager.getInstance().joinRoomViaLauncher(activity, conf);
                        } else {
                            AudioRoomSimpleCreateActivity.Companion.start(activity);
                        }
                    }

                    @Override
                    protected void onException(@NonNull Throwable throwable) {
                        listener.onException(throwable);

                    }
                }));
    }

    /**
     * Full close. releaseRoomResources runs first, so the exit message is published while the
     * connection still exists. If the connection is up and a callback was given, finishing is
     * deferred to mqttStateHanlder. If it is up without a callback, the disconnect starts and the
     * teardown below runs at once. If it is down, it is closed and the callback fires immediately.
     * With no connection at all, the callback is not invoked.
     */
    public void closeAudioRoom(Context context, String exitPosition, StopAudioRoomCallBack stopCallBack) {
        this.stopCallBack = stopCallBack;
        releaseRoomResources(context, exitPosition);

        // The receiver is removed before disconnecting, so no further messages reach the service
        // while the connection shuts down.
        if (connection != null) {
            connection.removeReceiver(audioMessageService);
            if (connection.isConnected()) {
                if (stopCallBack != null) {
                    pendingStopAfterMqttDisconnect = true;
                }
                connection.disconnect();
            } else {
                connection.close();
                if (stopCallBack != null) {
                    stopCallBack.onAudioRoomStopped();
                }
            }

        }
        if (audioMessageService != null) {
            audioMessageService.openLiveEndPage();
        }
        // Without a deferred finish, the service is stopped and the singleton dropped right away.
        // Otherwise mqttStateHanlder does both after the disconnect succeeds.
        if (!pendingStopAfterMqttDisconnect) {
            if (audioMessageService != null) {
                audioMessageService.stopServiceSelf();
            }
            resetConnection(true);
        }
        WanbaAudioManager.getInstance().abandonAudioFocus(1);
    }

    /**
     * Asks the user to leave the running room first (the floating-room close dialog); on OK the
     * room is closed with exitPosition and onLeft runs once it has stopped, on cancel nothing
     * happens.
     */
    public void confirmLeaveRoom(final FragmentActivity activity, final String exitPosition, final StopAudioRoomCallBack onLeft) {
        AudioFloatCloseDialog.newInstanceWithListener(activity, new AudioDialogCloseClickListener() {
            @Override
            public void onOkClick() {
                // Uses the full close, so leaving through this dialog also stops
                // AudioMessageService and replaces the manager.
                closeAudioRoom(activity, exitPosition, onLeft);
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    public void setAccompanyStatus(int accompanyStatus) {
        this.accompanyStatus = accompanyStatus;
    }

    /**
     * Same sequence as closeAudioRoom, but it never stops AudioMessageService and only clears the
     * connection reference. The singleton, its RxBus registration and its other fields stay in
     * place.
     */
    public void closeAudioRoomV2(Context context, String exitPosition, StopAudioRoomCallBack stopCallBack) {

        WBLogger.d("===closeAudioRoom2");
        this.stopCallBack = stopCallBack;
        releaseRoomResources(context, exitPosition);

        if (connection != null) {
            connection.removeReceiver(audioMessageService);
            if (connection.isConnected()) {
                if (stopCallBack != null) {
                    pendingStopAfterMqttDisconnectV2 = true;
                }
                connection.disconnect();
            } else {
                connection.close();
                if (stopCallBack != null) {
                    stopCallBack.onAudioRoomStopped();
                }
            }
        }
        if (audioMessageService != null) {
            audioMessageService.openLiveEndPage();
        }

        // When a disconnect is pending, the second branch of mqttStateHanlder makes the same
        // resetConnection(false) call after success.
        if (!pendingStopAfterMqttDisconnectV2) {
            resetConnection(false);
        }
        WanbaAudioManager.getInstance().abandonAudioFocus(1);
    }

    public void setAudioCamp(AudioCamp audioCamp) {
        this.audioCamp = audioCamp;
    }

    /**
     * With true, it stops and forgets the service, clears the connection, unregisters the
     * singleton from RxBus and drops instance. With false, it only forgets the connection. Neither
     * path closes the connection object; the close methods do that before calling here.
     */
    public void resetConnection(boolean reset) {
        if (reset) {
            if (audioMessageService != null) {
                audioMessageService.stopServiceSelf();
                audioMessageService = null;
            }
            connection = null;
            // After an earlier full reset, instance is already null, so nothing is unregistered
            // twice.
            if (instance != null) {
                RxBus.get().unregister(instance);
                instance = null;
            }
        } else {
            connection = null;
        }
    }

    public void setAudioLiveStartTime(long l) {
        this.audioLiveStartTime = l;
    }


    public long getAudioLiveStartTime() {
        return audioLiveStartTime;
    }

    /**
     * Restarts the service from the stored config and roomId with cmd 1 but without the show-room
     * or from_float extras. joinRoomViaLauncher uses it when the requested room is already active.
     */
    public void startAudioMessageService(Context context) {
        Intent intent = new Intent(context, AudioMessageService.class);
        intent.putExtra("game_config", gameConfig);
        intent.putExtra("room_id", roomId);
        intent.putExtra("cmd", 1);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAudioMessageService(AudioMessageService audioMessageService) {
        this.audioMessageService = audioMessageService;
    }

    public void joinRoomViaLauncher(final Activity context, final GameConfVoiceRoom cg) {
        // Rejoining the room that is already active skips the launcher. For example, asking for
        // room "A" while active in "A" only restarts the service with the stored config.
        if (isInQueue() && TextUtils.equals(roomId, cg.roomId)) {
            startAudioMessageService(context);
            return;
        }

        final Activity hostActivity = context;

        // Each terminal callback (failure, exception, user error, rejection, cancel) sets
        // canSendJoin back to true and removes the listener. A failed launch therefore neither
        // leaves joining blocked nor leaves this listener registered.
        WBGameLauncherStepListener stepListener = new WBGameLauncherStepListener() {
            @Override
            public void onLaunchFailed(WBGameLauncherTaskStep step, WBGameLaunchFailInfo fail) {
                canSendJoin = true;
                WBGameLauncherStepObservable.getInstance().removeListener(this);
            }

            @Override
            public void onException(Throwable throwable) {
                WBGameLauncherStepObservable.getInstance().removeListener(this);
                canSendJoin = true;
            }

            @Override
            public void onUserError(WBGameStartUserError error) {
                canSendJoin = true;
                WBGameLauncherStepObservable.getInstance().removeListener(this);
            }

            @Override
            public void onLaunchRejected(WBGameLauncherTaskStep step, WBGameLaunchRejectInfo reject) {
                canSendJoin = true;
                WBGameLauncherStepObservable.getInstance().removeListener(this);
            }

            @Override
            public void onCancelled() {
                canSendJoin = true;
                WBGameLauncherStepObservable.getInstance().removeListener(this);
            }

            @Override
            public void onStepStart(WBGameLauncherTaskStep step) {
                GameLauncherUtilKt.logDebug("[STEP]: " + step);
                // canSendJoin stays false from STEP_START until STEP_CAN_SEND_JOIN or a terminal
                // callback.
                if (step == WBGameLauncherTaskStep.STEP_START) {
                    canSendJoin = false;
                }

                if (step == WBGameLauncherTaskStep.STEP_CONNECT_MQTT) {
                    VoiceRoomStart.getInstance().finishEvent("mqtt");
                }

                if (step == WBGameLauncherTaskStep.STEP_SUBSCRIBE_MQTT) {
                }
                if (step == WBGameLauncherTaskStep.STEP_CAN_SEND_JOIN) {
                    canSendJoin = true;
                }
                // gameConfig here is the manager's field, filled earlier by onConfigReceived, not
                // a listener parameter. The create page the launch came from is finished once the
                // room has been started.
                if (step == WBGameLauncherTaskStep.STEP_COMPLETE) {
                    WBGameLauncherStepObservable.getInstance().removeListener(this);
                    VoiceRoomStart.getInstance().markEvent("B_stage2");
                    VoiceRoomStart.getInstance().markEvent("CreateAudioRoomActivity_start");
                    startAudioRoom(hostActivity, gameConfig, "0");
                    if (hostActivity instanceof AudioRoomCreateActivity || hostActivity instanceof AudioRoomSimpleCreateActivity) {
                        hostActivity.finish();
                    }
                }
            }

            @Override
            public void onConfigReceived(V2GameConfig gameConfig, @Nullable JoinRoomConfig joinRoomConfig) {
                // Storing the join config also rebuilds audioCamp and preloads seated users.
                // roomId takes the requested id unless the config carries a non-empty one, which
                // wins. A running service is handed the new config.
                AudioRoomManager.this.gameConfig = gameConfig;
                setJoinRoomConfig(joinRoomConfig);
                AudioRoomManager.this.roomId = cg.roomId;
                if (!TextUtils.isEmpty(gameConfig.getRoomId())) {
                    AudioRoomManager.this.roomId = gameConfig.getRoomId();
                }
                if (audioMessageService != null) {
                    audioMessageService.setGameConfig(gameConfig);
                }
            }
        };

        // The listener is added before the launch starts, so it sees STEP_START.
        WBGameLauncherStepObservable.getInstance().addListener(stepListener);

        // Launch from the main activity when leaving the create page while it is alive
        WBVoiceRoomLauncher.startVoiceRoom(context instanceof AudioRoomCreateActivity
                && ActivityManager.getInstance().isClassNameLive("com.zalvotec.who.activity.MainActivity")
                ? ActivityManager.getInstance().findActivityByName("com.zalvotec.who.activity.MainActivity") : context, cg);

    }

    public void setBroadcasting(boolean broadcast) {
        this.broadcasting = broadcast;
    }

    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    public int getAccompanyStatus() {
        return accompanyStatus;
    }

    public void setCanSendJoin(boolean canSendJoin) {
        this.canSendJoin = canSendJoin;
    }

    /**
     * Receives every MqttStateEvent through RxBus, but acts only on a successful DISCONNECT while
     * one of the pending flags is set. Each flag is cleared before the teardown, so a repeated
     * success event does not run it again.
     */
    @Subscribe
    public void mqttStateHanlder(MqttStateEvent mqttStateEvent) {

        WBLogger.d("==AudioRoomManager===mqttStateEvent==" + mqttStateEvent.getResult() + "===isReceiveMqttState==" + pendingStopAfterMqttDisconnect);

        if (pendingStopAfterMqttDisconnect && mqttStateEvent.getAction() == ActionHandler.Action.DISCONNECT
                && mqttStateEvent.getResult() == MqttEvent.RESULT.SUCCESS) {
            pendingStopAfterMqttDisconnect = false;
            if (audioMessageService != null) {
                audioMessageService.stopServiceSelf();
            }
            // The full teardown nulls instance, but this object still holds stopCallBack, so the
            // callback still runs after the reset.
            resetConnection(true);
            if (stopCallBack != null) {
                stopCallBack.onAudioRoomStopped();
            }
        }

        if (pendingStopAfterMqttDisconnectV2 && mqttStateEvent.getAction() == ActionHandler.Action.DISCONNECT
                && mqttStateEvent.getResult() == MqttEvent.RESULT.SUCCESS) {
            pendingStopAfterMqttDisconnectV2 = false;
            // The V2 finish keeps the service and the singleton and only forgets the connection
            // before notifying.
            resetConnection(false);
            if (stopCallBack != null) {
                stopCallBack.onAudioRoomStopped();
            }
        }

    }

    public AudioCamp getAudioCamp() {
        return audioCamp;
    }

    public void setCommentConfig(CommentConfigBean commentConfig) {
        this.commentConfig = commentConfig;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public CommentConfigBean getCommentConfig() {
        return commentConfig;
    }

    public void setCurrentBgmSoundId(int soundId) {
        this.currentBgmSoundId = soundId;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setBgmVolume(int bgmVolumePercent) {
        this.bgmVolume = bgmVolumePercent;
    }

    public int getCurrentBgmSoundId() {
        return currentBgmSoundId;
    }

    public void setRoomTheme(RoomTheme roomTheme) {
        this.roomTheme = roomTheme;
    }

    public int getBgmVolume() {
        return bgmVolume;
    }

    private boolean hadRoomPk = false;
    private boolean canSendJoin = false;
    private boolean intimateOpen = false;

    public void setHadRoomPk(boolean hadRoomPk) {
        this.hadRoomPk = hadRoomPk;
    }

    public RoomTheme getRoomTheme() {
        return roomTheme;
    }

    public void setInQueue(boolean inQueue) {
        StatusManager.getInstance().setInQueue(inQueue);
    }

    public int getRoomThemeId() {
        if (roomTheme != null && roomTheme.info != null)
            return roomTheme.info.themeId;
        else
            return -1;
    }

    public void setIntimateOpen(boolean intimateOpen) {
        this.intimateOpen = intimateOpen;
    }

    /**
     * Setting the join config always rebuilds audioCamp, so seat queries such as isOnMic and
     * isAnchor follow the latest config; null clears audioCamp.
     */
    public void setJoinRoomConfig(@Nullable JoinRoomConfig joinRoomConfig) {
        this.joinRoomConfig = joinRoomConfig;
        buildAudioCamp(joinRoomConfig);
    }

    /**
     * Builds exactly one camp and copies each position's sid, status, ban, type and user. Seated
     * users are marked isPreload and put into users by uid, replacing an existing entry with the
     * same uid. Example: three positions, two holding users u1 and u2, give one camp of three
     * positions and add u1 and u2 to users. A null or empty position list still gives a camp with
     * an empty seat list.
     */
    private void buildAudioCamp(@Nullable JoinRoomConfig joinRoomConfig) {
        if (joinRoomConfig == null) {
            this.audioCamp = null;
            return;
        }

        AudioCamp audioCamp = new AudioCamp();
        ArrayList<AudioCamp.Camp> camps = new ArrayList<>();
        AudioCamp.Camp camp = new AudioCamp.Camp();
        // The camp is added to the list before its seats are filled. The list holds the same
        // object, so the seats added below appear in it.
        camps.add(camp);
        camp.positions = new ArrayList<>();
        List<JoinRoomConfig.Position> positions = joinRoomConfig.positions;
        if (positions != null && positions.size() > 0) {
            for (JoinRoomConfig.Position position : positions) {
                AudioCamp.Position audioPosition = new AudioCamp.Position();
                audioPosition.sid = position.sid;
                audioPosition.status = position.status;
                audioPosition.ban = position.ban;
                audioPosition.type = position.type;
                audioPosition.user = position.user;
                camp.positions.add(audioPosition);
                UserInfo user = audioPosition.user;
                if (user != null) {
                    user.isPreload = true;
                    users.put(user.uid, user);
                }
            }
        }
        audioCamp.camps = camps;
        this.audioCamp = audioCamp;
    }

    public JoinRoomConfig getJoinRoomConfig() {
        return joinRoomConfig;
    }

    public void setLastEffectId(int effectId) {
        this.lastEffectId = effectId;
    }

    public int getLastEffectId() {
        return lastEffectId;
    }

    public void setLifeStatus(int lifeStatus) {
        StatusManager.getInstance().setLifeStatus(lifeStatus);
    }

    public int getMicModel() {
        return micModel;
    }

    public void setMicModel(int micModel) {
        this.micModel = micModel;
    }

    public long getPkId() {
        return pkId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public interface StopAudioRoomCallBack {
        void onAudioRoomStopped();
    }

    /**
     * For example, 4 and 5 return true, while 0 returns false.
     */
    public boolean isSpecialRoomType(int i) {
        return i == ROOM_TYPE_SPECIAL_A
                || i == ROOM_TYPE_SPECIAL_B;
    }

    private void stopPlaybackServices(Context context) {
        // The two playback services are stopped only for liveType 1 rooms. This reads
        // voiceRoomBasic, which releaseRoomResources leaves untouched.
        if (isLiveTypeOne()) {
            context.stopService(new Intent(context, VoicePlayRecordService.class));
            context.stopService(new Intent(context, SelectVoicePlayService.class));
        }
    }

    private void unsubscribeMqttTopic(V2GameConfig gameConfig) {
        // Unsubscribes the server-to-client topic derived from the config's MQTT topic. Without a
        // connection nothing happens.
        if (connection != null) {
            connection.unsubscribeAll(
                    new String[]{MqttUtils.getS2cTopic(gameConfig.getMqttConf().getTopic())}
            );
        }
    }

    private void closeAgora() {
        // Leaves the live-engine room for the current roomId before releasing the engine.
        WBLogger.d("closeAgora====" + WBLiveEngine.getInstance().isJoinedRoom());
        WBLiveEngine.getInstance().leaveRoom(roomId);
        WBLiveEngine.getInstance().release();
    }

    private void reportExitEvent(Context context, String exitPositon) {
        // Reports only when a start time was recorded (non-zero). The duration is truncated to
        // whole seconds; for example, 65,400 ms since start gives 65. broadcastId is "" when the
        // room basics are missing.
        if (getInstance().getAudioLiveStartTime() != 0) {
            int durationSec = (int) ((System.currentTimeMillis() - getInstance().getAudioLiveStartTime()) / 1000F);
            String broadcastId = voiceRoomBasic != null && voiceRoomBasic.voiceRoom != null ?
                    voiceRoomBasic.voiceRoom.broadcastId : "";
            SensorsAnalyticsUitl.voiceRoomExit(context, roomId, durationSec, exitPositon, broadcastId, isLiveTypeOne());
        }
    }

    /**
     * Runs before either close method touches the connection. The exit message and unsubscribe go
     * out first, then voice and playback are released, the exit is reported, and caches and users
     * are cleared. roomId, voiceRoomBasic, joinRoomConfig and audioCamp are not cleared here.
     */
    private void releaseRoomResources(Context context, String exitPositon) {
        // 更新房间状态
        getInstance().setLifeStatus(5);
        getInstance().setInQueue(false);
        AudioManagerPermissionUtil.clearInstance();
        LitterMessageManager.getInstance().release();
        // 释放音乐相关
        AudioRoomActivity.musicStatus = AudioRoomActivity.statusMusicStopped;
        UserMusicManager.getInstance().changeStatusKeepPosition(UserMusicManager.MusicStatus.STOP, context);
        EventBus.getDefault().post(new MusicEvent(0));
        // 清除用户信息
        UserInfoSPManager.getInstance().setCacheCocosRoom(null);
        UserInfoSPManager.getInstance().setCurrentRoom(null);
        UserInfoSPManager.getInstance().setCurrentGameType(null);
        UserInfoSPManager.getInstance().setMute(false);

        // The exit message is published on the client-to-server topic only when a config exists,
        // with a payload built from roomId and an empty string.
        if (gameConfig != null) {
            MqttUtils.sendGameMessage(
                    RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                    "exit",
                    RoomUtils.buildPositionJson(roomId, ""), gameConfig);
        }
        unsubscribeMqttTopic(gameConfig);
        // 关闭声网
        try {
            // A failure here is caught and printed, so the engine leave and the rest of the
            // cleanup still run.
            VoiceRoomManagerUtils.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeAgora();


        stopPlaybackServices(context);
        // Must run before the start time is zeroed below, because a zero start time skips the
        // report.
        reportExitEvent(context, exitPositon);

        AudioFloatServiceGChatCacheUtil.getInstance().reset();
        getInstance().setAudioLiveStartTime(0);
        getInstance().setShouldNoticeFollow(false);

        AudioProfileManager.getInstance().reset();
        AudioGangUpGameManager.clearGangUpGames();
        users.clear();
    }

    private boolean pkRunning = false;
    private long joinTime;
    private int ownerPositionType;

    /**
     * Party rooms are created with liveType 2.
     */
    public boolean isPartyRoom() {
        return isLiveTypeTwo();
    }

    /**
     * Recorded rooms play a recording instead of live voices; they have liveType 1.
     */
    public boolean isRecordRoom() {
        return isLiveTypeOne();
    }

    /**
     * A plain live room, liveType 0.
     */
    public boolean isLiveRoom() {
        return voiceRoomBasic != null && voiceRoomBasic.voiceRoom != null
                && voiceRoomBasic.voiceRoom.liveType == VoiceRoomBasic.LIVE_TYPE;
    }

    /**
     * Seats are taken through the queue unless the free mic model is on.
     */
    public boolean isPositionMode() {
        return micModel != MIC_MODEL_FREE;
    }

    /**
     * True while the user sits on any seat of the current camp.
     */
    public boolean isOnMic(String uid) {
        // An empty uid or missing camp data gives false. Every camp is scanned, and null camps,
        // seat lists, seats and empty seats are skipped.
        if (TextUtils.isEmpty(uid) || audioCamp == null || audioCamp.camps == null) {
            return false;
        }
        for (AudioCamp.Camp camp : audioCamp.camps) {
            if (camp == null || camp.positions == null) {
                continue;
            }
            for (AudioCamp.Position position : camp.positions) {
                if (position != null && position.user != null && TextUtils.equals(uid, position.user.uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The owner and the users on seats are the room's anchors.
     */
    public boolean isAnchor(String uid) {
        return isRoomOwner(uid) || isOnMic(uid);
    }

    /**
     * Only the room owner drives the stages of a template room such as the blind date.
     */
    public boolean hasControlPermission(String uid) {
        return isRoomOwner(uid);
    }

    public boolean isInRoom() {
        // Requires both a non-empty roomId and StatusManager's active-room flag.
        return !TextUtils.isEmpty(roomId) && StatusManager.getInstance().isInActiveRoom();
    }

    /**
     * True while a room is active and the user is its owner, on a seat or among its known users.
     */
    public boolean isInRoom(String uid) {
        // users includes seat users preloaded from the join config, so they count as present
        // before any other user data arrives.
        return isInRoom() && (isRoomOwner(uid) || isOnMic(uid) || users.containsKey(uid));
    }

    public boolean isPkRunning() {
        return pkRunning;
    }

    public void setPkRunning(boolean pkRunning) {
        this.pkRunning = pkRunning;
    }

    public boolean isMusicPlaying() {
        // True only for the PLAYING status of UserMusicManager.
        return UserMusicManager.getInstance().getMusicStatus() == UserMusicManager.MusicStatus.PLAYING;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public int getOwnerPositionType() {
        return ownerPositionType;
    }

    public void setOwnerPositionType(int ownerPositionType) {
        this.ownerPositionType = ownerPositionType;
    }
}
