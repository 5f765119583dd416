/*
 * Keeps a voice-room session running as an Android service while the room screen may be closed.
 * After a start command stores the room config and connects, incoming MQTT messages reach
 * onMessageArrived; it drops messages whose body names another room, parses each cmd with Gson and
 * passes the result to the registered AudioMessageReceiveListener objects. The service also drives
 * the RTC engine (channel join, client role from camp membership, muting banned or unexpected
 * speakers), the floating overlay view and the foreground notification. TimeHandler ticks once a
 * second for attention reminders, heartbeats and a single watch-time request. exitRoom and
 * exitRoomWithCallback tear all of this down; when they request a disconnect, stopping waits for
 * the disconnect-success event.
 */
package com.zalvotec.who.voiceroom.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.protocol.mqtt.ActionHandler;
import com.zalvotec.sdk.core.protocol.mqtt.ConnectStatusEvent;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.protocol.mqtt.bean.DanmuConfig;
import com.zalvotec.sdk.core.protocol.mqtt.bean.GlobleMultiDanmuBean;
import com.zalvotec.sdk.core.protocol.mqtt.bean.LuckBagDanmuBean;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttEvent;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttStateEvent;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.CurrentActivityInfoMmkvManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.MusicEvent;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.PermissionUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.game.bean.MessageBar;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.GameConfVoiceRoom;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.logout.LogoutManager;
import com.zalvotec.sdk.psm.logout.LogoutObserver;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.AbstractWBLiveEngineOperationListener;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voice.wbrtc.WBRtcEventHandler;
import com.zalvotec.sdk.psm.voiceroom.event.CloseAudioFloatSeviceEvent;
import com.zalvotec.sdk.psm.voiceroom.manager.UserMusicManager;
import com.zalvotec.sdk.psm.voiceroom.manager.VoiceRoomStart;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioLiveEndActivity;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.activity.AudioRoomCloseTipActivity;
import com.zalvotec.who.voiceroom.bean.AccompanyStatusBeean;
import com.zalvotec.who.voiceroom.bean.AttentionReminderBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinEndBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinInviteBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinStartAnimBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinStartBean;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.AudioFloatMqttStateEvent;
import com.zalvotec.who.voiceroom.bean.AudioHeadInviteBean;
import com.zalvotec.who.voiceroom.bean.AudioHeadStartBean;
import com.zalvotec.who.voiceroom.bean.AudioOnlineList;
import com.zalvotec.who.voiceroom.bean.AudioPeGameCmdBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomBottomButtonBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomExpression;
import com.zalvotec.who.voiceroom.bean.AudioRoomNote;
import com.zalvotec.who.voiceroom.bean.AudioRoomViewer;
import com.zalvotec.who.voiceroom.bean.BackGroundChange;
import com.zalvotec.who.voiceroom.bean.BottomConfigBean;
import com.zalvotec.who.voiceroom.bean.CivilizationTipsBean;
import com.zalvotec.who.voiceroom.bean.CommentConfigBean;
import com.zalvotec.who.voiceroom.bean.CounterBean;
import com.zalvotec.who.voiceroom.bean.CustomPositionNameBean;
import com.zalvotec.who.voiceroom.bean.GChatConfig;
import com.zalvotec.who.voiceroom.bean.GMBean;
import com.zalvotec.who.voiceroom.bean.GiftGuideBean;
import com.zalvotec.who.voiceroom.bean.GuidanceTaskBean;
import com.zalvotec.who.voiceroom.bean.HQBean;
import com.zalvotec.who.voiceroom.bean.IntimatePositionInfoBean;
import com.zalvotec.who.voiceroom.bean.JoinClubRemindBean;
import com.zalvotec.who.voiceroom.bean.OnFlirtBean;
import com.zalvotec.who.voiceroom.bean.OwnerAddFriendBean;
import com.zalvotec.who.voiceroom.bean.PKContributeBean;
import com.zalvotec.who.voiceroom.bean.PkEndBean;
import com.zalvotec.who.voiceroom.bean.PkIsVotedBean;
import com.zalvotec.who.voiceroom.bean.PkSyBalanceBean;
import com.zalvotec.who.voiceroom.bean.PkSyBybBean;
import com.zalvotec.who.voiceroom.bean.PkSyStageBean;
import com.zalvotec.who.voiceroom.bean.PkVoteBean;
import com.zalvotec.who.voiceroom.bean.PlacardVisable;
import com.zalvotec.who.voiceroom.bean.PositionQueueBean;
import com.zalvotec.who.voiceroom.bean.PublicMessage;
import com.zalvotec.who.voiceroom.bean.RankListBean;
import com.zalvotec.who.voiceroom.bean.RecordRoomFinished;
import com.zalvotec.who.voiceroom.bean.RoomCloseTip;
import com.zalvotec.who.voiceroom.bean.RoomTheme;
import com.zalvotec.who.voiceroom.bean.SwitchRoomState;
import com.zalvotec.who.voiceroom.bean.TipsBean;
import com.zalvotec.who.voiceroom.bean.TransferBean;
import com.zalvotec.who.voiceroom.bean.TransferStatusBean;
import com.zalvotec.who.voiceroom.bean.UpgradePopupBean;
import com.zalvotec.who.voiceroom.bean.UserInfosBean;
import com.zalvotec.who.voiceroom.bean.VoiceBottomGuideBean;
import com.zalvotec.who.voiceroom.bean.VoiceEmojiBean;
import com.zalvotec.who.voiceroom.bean.VoiceGuessNumberBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.cmdhandler.CMDHandlerDispatcher;
import com.zalvotec.who.voiceroom.event.AudioRoomCloseEvent;
import com.zalvotec.who.voiceroom.listener.AudioFloatClickListener;
import com.zalvotec.who.voiceroom.listener.AudioMessageReceiveListener;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.manager.TemplateRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.receiver.AudioFloatNotificationBroadcaseReceiver;
import com.zalvotec.who.voiceroom.util.AudioFloatServiceGChatCacheUtil;
import com.zalvotec.who.voiceroom.util.AudioGangUpGameManager;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.util.AudioMessageTimeCutDownUtil;
import com.zalvotec.who.voiceroom.util.AudioProfileManager;
import com.zalvotec.who.voiceroom.util.LitterMessageManager;
import com.zalvotec.who.voiceroom.util.VoiceRoomManagerUtils;
import com.zalvotec.who.voiceroom.widget.AudioFloatView;

import de.greenrobot.event.EventBus;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * Implements three callback roles: MQTT message receiver, logout observer and countdown listener
 * for the group-chat merge timer. onCreate hands this instance to AudioRoomManager, and the binder
 * returns it directly, so callers invoke its public methods on the live service object.
 */
public class AudioMessageService extends Service implements IMqttMessageReceiver, LogoutObserver, AudioMessageTimeCutDownUtil.OnCutDownListener{
    /**
     * Action of the broadcast sent when the notification is tapped. buildFloatPendingIntent sets
     * it and floatNotificationReceiver, registered in onCreate, checks it; if the two values
     * differ, a tap shows the network error toast and does not enter the room.
     */
    private static final String FLOAT_NOTIFICATION_ACTION = "com.audio.float.notification.receiver";
    public static final String ROOM_TYPE_PUBLIC = "1";
    public static final String ROOM_TYPE_PRIVATE = "2";
    /**
     * Boolean start extra read in handleStartIntent, default true. When true the room activity
     * opens at once; when false the service joins over MQTT only, and the later roomBasic message
     * joins the audio channel and shows the float view.
     */
    public static final String EXTRA_IS_SHOW_ROOM = "is_show_room";
    /**
     * The same id is passed to startForeground and to the cancel in releaseResources, so both act
     * on one notification.
     */
    public static final int NOTIFICATION_ID = 2341;
    public static boolean sIsRunning = false;
    /**
     * Int extra read by handleStartIntent with a default of 0. Value 0 matches no branch there, so
     * such an intent only marks the communication environment ready.
     */
    public static final String EXTRA_CMD = "cmd";
    public static final int VOLUME_THRESHOLD = 10;
    /**
     * handleStartIntent switches on the literals 1 and 2, which match these two values. Its switch
     * has no branch for 3, so an intent carrying CMD_EXIT_ROOM changes nothing beyond the
     * environment-ready call.
     */
    public static final int CMD_START_ROOM = 1;
    public static final int CMD_CLOSE_ROOM = 2;
    public static final int CMD_EXIT_ROOM = 3;
    /**
     * Set by "commonConfig" messages. TimeHandler reads attentionReminder and heartBeatFreq from
     * it on every tick. While it is null, no reminder fires and no heartbeat is sent; only the
     * five-minute watch-time request still happens.
     */
    CommentConfigBean commentConfig;
    /**
     * Filled only by "civilizationTipsConfig" messages and kept public so other code can read the
     * latest value.
     */
    public CivilizationTipsBean civilizationTips;
    /**
     * Set by showFloatView. closeAudioRoom uses it to choose between posting an
     * AudioRoomCloseEvent (true) and calling AudioRoomManager.closeAudioRoom (false).
     * onEventMainThread(RecordRoomFinished) does nothing while it is true.
     */
    private boolean isAnchorHome;
    /**
     * Formatted into the notification title when it is non-empty. In the roomBasic path without an
     * open room screen, showFloatView receives the room uid in this position.
     */
    private String roomOwnerName;
    private AudioFloatView floatView;
    /**
     * Taken from the start intent and forwarded to joinRoomViaMqtt when the room is joined without
     * showing the room screen.
     */
    private int fromFloat;
    private AudioMessageBind bindStub;
    private Gson gson;
    /**
     * Obtained from AudioRoomManager in initConnection, so it stays null until a start command
     * with a game config arrives.
     */
    private Connection mqttConnection;
    /**
     * Chooses what a roomBasic message does: when true, listeners get the room info and the timer
     * starts; when false, the service joins the audio channel and shows the float view itself.
     * Tapping confirm on the float view sets it back to true, so a later roomBasic goes to the
     * listeners.
     */
    private boolean showRoomOnStart = true;
    int retryCount;
    private String roomId;
    /**
     * Created by a "gChatClientConf" message when message merging is on, with this service as its
     * listener. cancelCutDownTimer detaches and stops it and clears the field, so at most one
     * timer is held here.
     */
    private AudioMessageTimeCutDownUtil cutDownUtil;

    private NotificationManager notificationManager;
    /**
     * Last EXTRA_CMD value seen by handleStartIntent.
     */
    private int command;
    /**
     * Created in onCreate and set to null in onDestroy. The roomBasic branch creates it again if
     * it is null before starting the count.
     */
    TimeHandler timeHandler;
    /**
     * Supplies the topic for every outgoing MQTT message and the room info that roomId is read
     * from. Set by a start intent or setGameConfig, and passed to AudioRoomActivity as an extra.
     */
    private V2GameConfig gameConfig;
    /**
     * Latest camp payload stored by updateCampState. checkBroadcastException compares each speaker
     * reported by the engine against its first camp.
     */
    private AudioCamp currentCamp;
    /**
     * Created in onCreate. addMessageListener and removeMessageListener keep it free of
     * duplicates, and most cmd branches in onMessageArrived loop over it in order.
     */
    private ArrayList<AudioMessageReceiveListener> messageListeners;
    /**
     * Kept current by appLifecycleObserver. enterAudioRoom uses it to choose between sending a
     * PendingIntent and calling startActivity directly.
     */
    private boolean isAppInBackground = false;
    /**
     * Shared singleton cache. gChat messages are added to it only while the float view is showing,
     * and it is told the current room id whenever the float view is shown with room info.
     */
    private AudioFloatServiceGChatCacheUtil gChatCacheUtil;


    /**
     * Holds the request made by requestRoomHeartTimeout; onDestroy unsubscribes it, which drops
     * any reply that has not yet arrived.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Stored by exitRoomWithCallback. It runs either inside that method when the connection was
     * not connected, or from mqttStateHanlder once the requested disconnect succeeds.
     */
    private AudioRoomManager.StopAudioRoomCallBack stopCallBack;
    private TelephonyManager telephonyManager;
    /**
     * Created in onCreate and registered for call-state changes; onDestroy registers it with
     * LISTEN_NONE to stop the updates.
     */
    private PhoneStateListener phoneStateListener;

    /**
     * Runs from onDestroy after the timers and event buses have been cleaned up. It undoes what
     * the session set up outside this object: the MQTT receiver link, the overlay view, the
     * lifecycle observer and the notification. It then clears the stored audio room uid and id, so
     * later reads of UserInfoSPManager no longer point at this room.
     */
    private void releaseResources() {
        if (mqttConnection != null){
            mqttConnection.removeReceiver(this);
        }

        if (floatView != null){
            floatView.release();
            floatView = null;
        }

        // The observer is an anonymous field added in onCreate. Without this removal the lifecycle
        // handler would keep a reference to the destroyed service, and its onMainActivityDestroyed
        // callback would still try to close a room.
        AppLifecycleHandler.getInstance().removeObserver(appLifecycleObserver);

        if (notificationManager != null){
            notificationManager.cancel(NOTIFICATION_ID);
            notificationManager = null;
        }
        UserInfoSPManager.getInstance().setAudioRoomUid("");
        UserInfoSPManager.getInstance().setAudioRoomId("");

    }

    /**
     * Posts the foreground notification. On Android O and later it first creates a low-importance
     * channel whose lock-screen visibility is private; the channel id is the package name plus
     * "AudioRoom", so a package com.example.app gives "com.example.appAudioRoom". The title uses
     * roomOwnerName when it is set and a generic string otherwise. Tapping the notification sends
     * the float broadcast.
     */
    private void startForegroundNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = WBBuildConfig.getPackageName() + "AudioRoom";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "AudioMessageService",
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            // Creating a channel with an id that already exists does not make a second channel, so
            // calling this method again on each float-view show is allowed.
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setSmallIcon(BaseApplication.imageSizeLevel);//小图标，必须设置
        if (!TextUtils.isEmpty(roomOwnerName)) {
            builder.setContentTitle(
                    String.format(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2211), roomOwnerName)
            );
        } else {
            builder.setContentTitle(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2212));
        }
        builder.setContentText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2213)
        );
        builder.setContentIntent(buildFloatPendingIntent());
        // Makes the service a foreground service under NOTIFICATION_ID; removeFloatView calls
        // stopForeground(true) to take it out of the foreground and remove this notification.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    /**
     * Expects a non-null bean whose onMicModes list is non-null. Each entry with selectedFlg 1
     * writes its id to AudioRoomManager; if several entries are flagged, the last one in the list
     * is what remains set.
     */
    private void selectOnMicModes(PositionQueueBean positionQueueBean) {
        for (int i = 0; i < positionQueueBean.onMicModes.size(); i++) {
            if (positionQueueBean.onMicModes.get(i).selectedFlg == 1){
                AudioRoomManager.getInstance().setMicModel(positionQueueBean.onMicModes.get(i).id);
            }
        }
    }

    /**
     * Opens AudioRoomActivity when MQTT is connected or when fromFloat is 0, so the first open
     * from a start command happens even before the connection finishes. A float-view or
     * notification tap (fromFloat 1) while disconnected instead goes through
     * AudioRoomManager.joinRoomViaLauncher. That path needs the main activity to be alive and to
     * be a FragmentActivity; otherwise nothing happens.
     */
    private void enterAudioRoom(int fromFloat) {
        if ((mqttConnection != null && mqttConnection.isConnected()) || fromFloat == 0) {
            WBLogger.d("AudioMessageService--------enterAudioRoom------CONNECTED");

            WBLogger.d("audio is connect");
            Intent intent = new Intent(this, AudioRoomActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("game_config", gameConfig);
            intent.putExtra("room_id", roomId);
            //是否从浮层进入
            intent.putExtra("from_float", fromFloat);
            // While the app is in the background the activity is started by sending a
            // PendingIntent. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
            // replaces its extras, so the latest room id and config are the ones delivered.
            if (isAppInBackground) {
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            } else {
                startActivity(intent);
            }
        } else {
            WBLogger.d("AudioMessageService--------enterAudioRoom---not---CONNECTED");
            WBLogger.d("audio is not connect");
            // The main activity is looked up by its fully qualified class name as a string, so
            // renaming or moving that class turns this branch into a no-op.
            if (ActivityManager.getInstance().isClassNameLive("com.zalvotec.who.activity.MainActivity")) {
                Activity act = ActivityManager.getInstance().findActivityByName("com.zalvotec.who.activity.MainActivity");
                GameConfVoiceRoom info = new GameConfVoiceRoom();
                // roomUid is copied only when room info exists; roomId and gameType come from the
                // stored start config. gameType is left unset when the config or its game conf is
                // missing.
                if (voiceRoomBasic != null) {
                    info.roomUid = voiceRoomBasic.getRoomUid();
                }

                info.roomId = roomId;
                if (gameConfig != null && gameConfig.getGameConf() != null) {
                    info.gameType = gameConfig.getGameConf().getGameTypeId();
                }
                if (act instanceof FragmentActivity) {
                    AudioRoomManager.getInstance().joinRoomViaLauncher(act, info);
                }
            }
        }
    }

    /**
     * Builds an implicit broadcast that carries only the action. Request code 0 with
     * FLAG_UPDATE_CURRENT means every call returns the same PendingIntent, which
     * floatNotificationReceiver handles.
     */
    private PendingIntent buildFloatPendingIntent() {
        Intent intent = new Intent();
        intent.setAction(FLOAT_NOTIFICATION_ACTION);
        PendingIntent resultPending = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return resultPending;
    }

    /**
     * Does nothing until room info exists. The notification that gets posted comes from
     * startForegroundNotification, which builds its own builder with the same title, text and tap
     * action and calls startForeground.
     */
    private void showFloatNotification() {
        if (voiceRoomBasic == null){
            return;
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(BaseApplication.imageSizeLevel);//小图标，必须设置
        if (!TextUtils.isEmpty(roomOwnerName)) {
            builder.setContentTitle(
                    String.format(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2211), roomOwnerName)
            );
        } else {
            builder.setContentTitle(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2212));
        }
        builder.setContentText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2213)
        );
        builder.setContentIntent(buildFloatPendingIntent());
        startForegroundNotification();
    }

    /**
     * Compares the room uid from the latest roomBasic payload with the stored current user id. It
     * returns false while no room uid is known, which makes the owner-only branches elsewhere
     * (exit dialog text, live-end page, role changes) treat the user as a viewer.
     */
    public boolean isRoomOwner() {
        if (Validator.isNotNull(voiceRoomBasic) && Validator.isNotEmpty(voiceRoomBasic.getRoomUid())){
            return TextUtils.equals(voiceRoomBasic.getRoomUid(), UserInfoSPManager.getInstance().getUserId());
        }
        return false;
    }

    /**
     * Needs voiceRoomBasic to be set. Nothing happens when the engine is already in this room. The start time
     * recorded here feeds every leave-duration calculation. Outside production the channel name
     * comes from roomId with a prefix: room 1001 joins "audio_test_1001".
     */
    public void joinAgoraChannel() {
        if (WBLiveEngine.getInstance().isRoomChanged(voiceRoomBasic.getRoomId())) {
            AudioRoomManager.getInstance().setAudioLiveStartTime(System.currentTimeMillis());
            // The start time recorded just above is what every exit-duration calculation subtracts
            // from. The engine is re-initialized with channel profile 1 before the room's audio
            // profile is applied. The profile and scenario are also kept in AudioProfileManager,
            // which the exit methods reset.
            WBLiveEngine.getInstance().setChannelProfile(1).init();
            if (voiceRoomBasic.agoraConfig != null){
                AudioProfileManager.getInstance().mode = voiceRoomBasic.agoraConfig.profile;
                AudioProfileManager.getInstance().level = voiceRoomBasic.agoraConfig.scenario;
                WBLiveEngine.getInstance().setAudioProfile(voiceRoomBasic.agoraConfig.profile, voiceRoomBasic.agoraConfig.scenario);
            }
            if (!Config.isProductionEnv()){
                WBLiveEngine.getInstance().joinRoom("audio_test_" + roomId);
            } else {
                WBLiveEngine.getInstance().joinRoom(voiceRoomBasic.getRoomId());
            }
        }
    }

    /**
     * Sends a "join" command on the client-to-server topic built from the config's MQTT topic; its
     * JSON carries roomId, fromFloat and the source string. Without a game config nothing is sent.
     */
    public void joinRoomViaMqtt(int fromFloat, String from) {
        if (Validator.isNotNull(gameConfig)) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                    "join", RoomUtils.buildPeakUpJson(roomId, fromFloat, from)
                    , gameConfig);
        }
    }

    /**
     * Looks only at the first camp. For the current user's seat, ban 1 turns the local mic off;
     * otherwise the mic follows the stored mic-closed preference. For every other occupied seat,
     * ban 1 mutes that user's remote stream and any other value unmutes it. The uid is parsed as
     * an int, so a non-numeric uid such as "abc" throws NumberFormatException, which is caught and
     * logged, and that seat is skipped.
     */
    public void applyCampBanState(AudioCamp audioCamp) {
        if (audioCamp == null || audioCamp.camps == null || audioCamp.camps.size() == 0){
            return;
        }
        AudioCamp.Camp camp = audioCamp.camps.get(0);
        if (camp == null || camp.positions == null){
            return;
        }

        for (int i = 0; i < camp.positions.size(); i++) {
            AudioCamp.Position position = camp.positions.get(i);
            if (position.user != null){
                if (UserInfoSPManager.getInstance().isCurrentUser(position.user.uid)){
                    if (position.ban == 1){
                        WBLiveEngine.getInstance().enableLocalMic(false);
                    } else {
                        if (!UserInfoSPManager.getInstance().isMicClosed()){
                            WBLiveEngine.getInstance().enableLocalMic(true, true);
                        } else {
                            WBLiveEngine.getInstance().enableLocalMic(false, true);
                        }
                    }
                } else {
                    if (position.ban == 1){
                        try{
                            WBLiveEngine.getInstance().muteRemoteAudioStream(Integer.parseInt(camp.positions.get(i).user.uid), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try{
                            WBLiveEngine.getInstance().muteRemoteAudioStream(Integer.parseInt(camp.positions.get(i).user.uid), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects a JSON body with a "desc" string. The toast and the room close share one try block,
     * so a body that is not JSON or has no "desc" is only logged and the room stays open.
     */
    public void showKickedToast(String bodyString) {
        try {
            JSONObject jsonObject = new JSONObject(bodyString);
            String desc = jsonObject.getString("desc");
            ToastManager.show(desc);
            closeAudioRoom();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeMessageListener(AudioMessageReceiveListener listener) {
        if (messageListeners != null && messageListeners.contains(listener)){
            messageListeners.remove(listener);
        }
    }

    /**
     * Needs gameConfig with its MQTT config set. TimeHandler calls it on every heartBeatFreq-th
     * tick and sends "heartBeat" with no payload.
     */
    public void sendHeartBeat() {
       MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
               "heartBeat", null
               , gameConfig);
    }

    /**
     * Only viewers are affected: a non-owner who is not on a camp seat, according to the last
     * updateCampState, gets client role 2. The camp argument is not read; the decision rests on
     * the stored isOnCamp.
     */
    public void onCampUpdatedForRoomOwner(AudioCamp audioCamp) {
        if (!isRoomOwner()) {
            if (!isOnCamp) {
                WBLiveEngine.getInstance().setClientRole(2);
            }
        }
    }
    /**
     * Written only by updateCampState. showFloatView uses it to store the broadcaster flag, and
     * the float view's cancel button uses it to decide whether to show the exit dialog.
     */
    private boolean isOnCamp;
    /**
     * The order matters: the camp is stored and the broadcasting flag is set before the live-room
     * check, so live rooms still track membership but skip role and ban changes. Viewers moving
     * onto a seat get role 1 and a toast if the float view is up (a false-to-true change of
     * wasOnCamp); leaving a seat gives role 2. Bans are applied last, after the role.
     */
    public void updateCampState(AudioCamp audioCamp) {
        //update current camp
        this.currentCamp = audioCamp;
        isOnCamp = isCurrentUserOnCamp(audioCamp);
        //根据是否在坑位，设置广播状态
        AudioRoomManager.getInstance().setBroadcasting(isOnCamp);
        if (isLiveRoom()){
            return;
        }
        if (!isRoomOwner()) {
            if (isOnCamp) {
                if (!wasOnCamp) {
                    if (floatView != null && floatView.isShowing()) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2214));
                    }
                }

                WBLiveEngine.getInstance().setClientRole(1);
            } else {
                WBLiveEngine.getInstance().setClientRole(2);
            }
        }
        applyCampBanState(audioCamp);
        wasOnCamp = isOnCamp;
    }


    /**
     * Seat state from the previous updateCampState call in a non-live room. The live-room early
     * return skips updating it, so in live rooms it keeps its last value.
     */
    private boolean wasOnCamp = false;

    /**
     * Also copies the room id from the config's room info. A non-null config must have non-null
     * room info, or the call throws.
     */
    public void setGameConfig(V2GameConfig gameConfig) {
        this.gameConfig = gameConfig;
        if (gameConfig != null){
            roomId = gameConfig.getRoomInfo().getRoomId();
        }
    }


    /**
     * Starts the audio manager, then creates the overlay view on first use or refreshes and shows
     * the existing one with the new avatar, text and party-room flag. With room info present it
     * stores the room uid, room id and cached room, and marks the user as a broadcaster when on a
     * seat or owning the room. It ends by making the service foreground with the room
     * notification.
     */
    public void showFloatView(String roomOwnerIcon, boolean ishome, String roomOwnerName, String textStr) {
        this.isAnchorHome = ishome;
        this.roomOwnerName = roomOwnerName;
        //开启AudioManager
        WanbaAudioManager.getInstance().start(1);
        if (floatView == null) {
            floatView = new AudioFloatView(getBaseContext());
            floatView.setPartRoom(AudioRoomManager.getInstance().isPartyRoom()).setFloatText(textStr).setAvatarUrl(roomOwnerIcon).setClickListener(new AudioFloatClickListener() {
                @Override
                public void onConfirmClick() {
                    // Reopening the room is refused without a network. Setting showRoomOnStart
                    // back to true makes the next roomBasic message update the listeners instead
                    // of showing the float view again.
                    if (NetworkUtils.isNetworkAvailable(getBaseContext())){
                        showRoomOnStart = true;
                        SensorsAnalyticsUitl.clickWithSource(AudioMessageService.this, "back_room_voice", "");
                        enterAudioRoom(1);
                    } else {
                        ToastManager.show(getString(R.string.network_error));
                    }
                }

                @Override
                public void onCancelClick() {
                    SensorsAnalyticsUitl.clickWithSource(AudioMessageService.this, "close_floating_voice", "");
                    // The exit dialog is shown only when overlay permission is held and the user
                    // has something to lose: a seat, ownership, a queue place or a running room
                    // PK. The single | operators evaluate all four checks. Otherwise the exit is
                    // logged with its duration in whole seconds: start 10000 ms and now 75500 ms
                    // gives 65500 / 1000.0 = 65.5, cast to 65.
                    if (PermissionUtils.hasOverlayPermission(getApplicationContext()) && (isOnCamp | isRoomOwner() |
                            AudioRoomManager.getInstance().isInQueue() | AudioRoomManager.getInstance().isHadRoomPk())) {
                        showExitDialog();
                    } else {
                        if (AudioRoomManager.getInstance().getAudioLiveStartTime() != 0){
                            int duration =
                                    (int) ((System.currentTimeMillis() - AudioRoomManager.getInstance().getAudioLiveStartTime()) / 1000.0f);
                            SensorsAnalyticsUitl.voiceRoomExit(AudioMessageService.this, roomId, duration, "close_floating_voice",
                                    voiceRoomBasic != null && voiceRoomBasic.voiceRoom != null ? voiceRoomBasic.voiceRoom.broadcastId : "", isLiveRoom());

                        }
                        closeAudioRoom();
                    }
                }
            }).create();
        } else {
            floatView.setPartRoom(AudioRoomManager.getInstance().isPartyRoom());
            floatView.setAvatarUrl(roomOwnerIcon);
            floatView.setFloatText(textStr);
            floatView.refreshContent();
            floatView.show();
        }
        if (voiceRoomBasic != null){
            UserInfoSPManager.getInstance().setAudioRoomUid(voiceRoomBasic.getRoomUid());
            UserInfoSPManager.getInstance().setAudioRoomId(roomId);
            UserInfoSPManager.getInstance().setCacheCocosRoom(roomId);
            if (!isOnCamp && !isRoomOwner()){
                UserInfoSPManager.getInstance().setBroadcaster(false);
            } else {
                UserInfoSPManager.getInstance().setBroadcaster(true);
            }

            if (gChatCacheUtil != null) {
                gChatCacheUtil.setRoomId(roomId);
            }
        }
        showFloatNotification();
    }

    /**
     * Only the room owner gets the live-end screen. It uses request code 1 with
     * FLAG_CANCEL_CURRENT, so each exit builds a fresh PendingIntent with that room's ids. Both
     * exit methods call this after teardown, and it still works then because voiceRoomBasic has
     * not been cleared.
     */
    public void openLiveEndPage() {

        if (isRoomOwner()) {
            Intent intent = new Intent(this, AudioLiveEndActivity.class);
            intent.putExtra("room_uid", voiceRoomBasic.getRoomUid());
            intent.putExtra("room_id", voiceRoomBasic.getRoomId());
            PendingIntent resultPending = PendingIntent.getActivity(this, 1, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            try {
                resultPending.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Starts as an empty instance and is replaced by each roomBasic message, which also hands the
     * same object to AudioRoomManager. Most readers here still check it for null before use.
     */
    VoiceRoomBasic voiceRoomBasic = new VoiceRoomBasic();

    /**
     * Ignores a null tip or one with empty text; otherwise shows the text as a long toast.
     */
    public void showLongTip(TipsBean tipsBean) {
        if (tipsBean != null && !TextUtils.isEmpty(tipsBean.text)) {
            ToastManager.showLong(tipsBean.text);
        }
    }

    /**
     * Chooses the dialog text. Owners get the owner title, which is replaced by the party title in
     * party rooms and then by the PK title when a PK is running, so PK wins over party; the
     * message line is emptied. Non-owners in the queue get the queue title and no message. Because
     * the dialog is built from the application context, its window is set to an overlay type so it
     * can appear from this service.
     */
    public void showExitDialog() {
        String  ctx = WBContext.getAppContext().getResources().getString(R.string.audio_out);
        String  msg = WBContext.getAppContext().getResources().getString(R.string.audio_out_tip);
        String  cancel = WBContext.getAppContext().getResources().getString(R.string.audio_out_no);
        if (isRoomOwner()){
            ctx = WBContext.getAppContext().getResources().getString(R.string.audio_out_room_owner);
            if (AudioRoomManager.getInstance().isPartyRoom()) {
                ctx = WBContext.getAppContext().getResources().getString(R.string.party_out_room_owner);
            }
            cancel = WBContext.getAppContext().getResources().getString(R.string.audio_out_close);
            if (AudioRoomManager.getInstance().isHadRoomPk()) {
                ctx = WBContext.getAppContext().getResources().getString(R.string.audio_out_room_pk_tips);
            }
            msg = "";
        } else if (AudioRoomManager.getInstance().isInQueue()) {
            ctx = WBContext.getAppContext().getResources().getString(R.string.audio_out_in_queue_tips);
            cancel = WBContext.getAppContext().getResources().getString(R.string.audio_out_no);
            msg = "";
        }

        final SimpleAlertDialog exitDialog = new SimpleAlertDialog (WBContext.getAppContext(),
                ctx,
                msg,
                WBContext.getAppContext().getResources().getString(R.string.audio_out_ok),
                cancel);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            exitDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            exitDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        // Any dismissal, including the accept button and back presses, resets the float view's
        // cancel state so the view works normally again.
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (floatView != null) {
                    floatView.resetCancelState();
                }
            }
        });

        // The accept button only closes the dialog; the user stays in the room.
        exitDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                if (floatView != null) {
                    floatView.resetCancelState();
                }
            }
        });

        // The cancel button is the leave action: it logs the exit with the seconds since the live
        // start, if a start time is recorded, and then closes the room through closeAudioRoom.
        exitDialog.setCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioRoomManager.getInstance().getAudioLiveStartTime() != 0) {
                    int duration =
                            (int) ((System.currentTimeMillis() - AudioRoomManager.getInstance().getAudioLiveStartTime()) / 1000.0f);
                    String broadcastId = "";
                    if (voiceRoomBasic != null && voiceRoomBasic.voiceRoom != null) {
                        broadcastId = voiceRoomBasic.voiceRoom.broadcastId;
                    }
                    SensorsAnalyticsUitl.voiceRoomExit(AudioMessageService.this, roomId, duration, "close_floating_voice", broadcastId, isLiveRoom());
                }
                closeAudioRoom();
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * Accepts any non-null tip and shows its text as a short toast; unlike showLongTip it does not
     * check for empty text.
     */
    public void showTip(TipsBean tipsBean) {
        if (Validator.isNotNull(tipsBean)) {
            ToastManager.show(tipsBean.text);
        }
    }

    /**
     * 退出房间
     */
    public void exitRoom(int state) {
        // Teardown order: clear the manager flags and stored room, send "exit" while the room
        // topic is still subscribed, unsubscribe, then release the room managers, the engine and
        // the playback service. Only state 3 with a connected client defers stopping the service
        // until the disconnect is confirmed; every other case stops it in this call.
        AudioRoomManager.getInstance().setInQueue(false);
        AudioRoomManager.getInstance().setHadRoomPk(false);
        AudioManagerPermissionUtil.clearInstance();
        LitterMessageManager.getInstance().release();
        AudioRoomActivity.musicStatus = 12;
        EventBus.getDefault().post(new MusicEvent(0));
        UserInfoSPManager.getInstance().setCacheCocosRoom(null);
        UserInfoSPManager.getInstance().setCurrentRoom(null);
        UserInfoSPManager.getInstance().setCurrentGameType(null);
        UserInfoSPManager.getInstance().setMute(false);
        if (gameConfig != null){
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                    "exit", RoomUtils.buildPositionJson(roomId, "")
                    , gameConfig);
        }
        // Needs a non-null gameConfig, because the topic name is read from it without a check.
        unsubscribeRoomTopic(gameConfig);
        try{
            VoiceRoomManagerUtils.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // stopPlayRecordService reads isLiveRoom from voiceRoomBasic, which is still populated at
        // this point.
        closeAgora();
        stopPlayRecordService();

        if (mqttConnection != null) {
            mqttConnection.removeReceiver(this);
            if (mqttConnection.isConnected()) {
                // With state 3 the exit is logged, and isReceiveMqttState makes mqttStateHanlder
                // stop the service once the disconnect succeeds; with another state the service
                // stops below while the disconnect may still be in progress.
                if (state == 3) {
                    if (AudioRoomManager.getInstance().getAudioLiveStartTime() != 0){
                        int duration =
                                (int) ((System.currentTimeMillis() - AudioRoomManager.getInstance().getAudioLiveStartTime()) / 1000.0f);
                        SensorsAnalyticsUitl.voiceRoomExit(AudioMessageService.this, roomId, duration, "floating_click_room",
                                voiceRoomBasic != null && voiceRoomBasic.voiceRoom != null ? voiceRoomBasic.voiceRoom.broadcastId : "",
                                isLiveRoom());

                    }
                    isReceiveMqttState = true;
                }
                mqttConnection.disconnect();
            } else {
                // With no live connection there is no disconnect event to wait for, so state 3
                // posts AudioFloatMqttStateEvent at once and the service stops below.
                mqttConnection.close();
                if (state == 3) {
                    if (AudioRoomManager.getInstance().getAudioLiveStartTime() != 0){
                        int duration =
                                (int) ((System.currentTimeMillis() - AudioRoomManager.getInstance().getAudioLiveStartTime()) / 1000.0f);
                        SensorsAnalyticsUitl.voiceRoomExit(AudioMessageService.this, roomId, duration, "floating_click_room",
                                voiceRoomBasic != null && voiceRoomBasic.voiceRoom != null ? voiceRoomBasic.voiceRoom.broadcastId : "",
                                isLiveRoom());

                    }
                    RxBus.get().post(new AudioFloatMqttStateEvent());
                }
            }
        }

        // The shared chat cache is reset through the singleton, which clears it for any other
        // holders too.
        if (gChatCacheUtil != null) {
            AudioFloatServiceGChatCacheUtil.getInstance().reset();
        }
        // Setting the start time to 0 makes later duration logging skip this session, because
        // every logging site checks for 0 first.
        AudioRoomManager.getInstance().setAudioLiveStartTime(0);

        // Stops now unless a disconnect confirmation is awaited; in that case mqttStateHanlder
        // calls stopServiceSelf later.
        if (!isReceiveMqttState) {
            stopServiceSelf();
        }
        AudioRoomManager.getInstance().setShouldNoticeFollow(false);
        // Runs after stopServiceSelf may already have been requested; stopSelf does not destroy
        // the service at once, so the owner's live-end page still opens.
        openLiveEndPage();
        AudioProfileManager.getInstance().reset();
        AudioGangUpGameManager.clearGangUpGames();
        // Lifecycle status 5 is set last here, while exitRoomWithCallback sets it before anything
        // else.
        AudioRoomManager.getInstance().setLifeStatus(5);
    }

    /**
     * Same teardown as exitRoom, with a non-null callback taking the place of state 3. When
     * connected, the callback runs after the disconnect succeeds, through mqttStateHanlder. When
     * not connected, it runs right after close. With a null callback nothing is logged and the
     * service stops at once.
     */
    public void exitRoomWithCallback(AudioRoomManager.StopAudioRoomCallBack callBack) {
        AudioRoomManager.getInstance().setLifeStatus(5);
        stopCallBack = callBack;
        AudioRoomManager.getInstance().setInQueue(false);
        AudioRoomManager.getInstance().setHadRoomPk(false);
        AudioManagerPermissionUtil.clearInstance();
        LitterMessageManager.getInstance().release();
        AudioRoomActivity.musicStatus = 12;
        EventBus.getDefault().post(new MusicEvent(0));
        UserInfoSPManager.getInstance().setCacheCocosRoom(null);
        UserInfoSPManager.getInstance().setCurrentRoom(null);
        UserInfoSPManager.getInstance().setCurrentGameType(null);
        UserInfoSPManager.getInstance().setMute(false);
        if (gameConfig != null){
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                    "exit", RoomUtils.buildPositionJson(roomId, "")
                    , gameConfig);
        }
        unsubscribeRoomTopic(gameConfig);
        try{
            VoiceRoomManagerUtils.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeAgora();
        stopPlayRecordService();

        if (mqttConnection != null) {
            mqttConnection.removeReceiver(this);
            if (mqttConnection.isConnected()) {
                if (callBack != null) {
                    if (AudioRoomManager.getInstance().getAudioLiveStartTime() != 0){
                        int duration =
                                (int) ((System.currentTimeMillis() - AudioRoomManager.getInstance().getAudioLiveStartTime()) / 1000.0f);
                        SensorsAnalyticsUitl.voiceRoomExit(AudioMessageService.this, roomId, duration, "floating_click_room",
                                voiceRoomBasic != null && voiceRoomBasic.voiceRoom != null ? voiceRoomBasic.voiceRoom.broadcastId : "",
                                isLiveRoom());

                    }
                    isReceiveMqttState = true;
                }
                mqttConnection.disconnect();
            } else {
                mqttConnection.close();
                if (callBack != null) {
                    if (AudioRoomManager.getInstance().getAudioLiveStartTime() != 0){
                        int duration =
                                (int) ((System.currentTimeMillis() - AudioRoomManager.getInstance().getAudioLiveStartTime()) / 1000.0f);
                        SensorsAnalyticsUitl.voiceRoomExit(AudioMessageService.this, roomId, duration, "floating_click_room",
                                voiceRoomBasic != null && voiceRoomBasic.voiceRoom != null ? voiceRoomBasic.voiceRoom.broadcastId : "",
                                isLiveRoom());

                    }
                    callBack.onAudioRoomStopped();
                }
            }
        }

        if (gChatCacheUtil != null) {
            AudioFloatServiceGChatCacheUtil.getInstance().reset();
        }
        AudioRoomManager.getInstance().setAudioLiveStartTime(0);

        if (!isReceiveMqttState) {
            stopServiceSelf();
        }
        AudioRoomManager.getInstance().setShouldNoticeFollow(false);
        openLiveEndPage();
        AudioProfileManager.getInstance().reset();
        AudioGangUpGameManager.clearGangUpGames();
    }

    /**
     * The playback service is stopped only for live rooms, as isLiveRoom judges from the current
     * room info.
     */
    public void stopPlayRecordService() {
        if (isLiveRoom()) {
            stopService(new Intent(this, VoicePlayRecordService.class));
        }
    }

    /**
     * Hides the overlay and drops foreground status before stopSelf; onDestroy then releases
     * everything else.
     */
    public void stopServiceSelf() {
        WBLogger.d("==stopService===");
        removeFloatView();
        stopSelf();
    }


    /**
     * Detaching the listener before stop keeps a final tick from calling onCutDown on this
     * service. The method does nothing when no timer exists, so calling it twice is harmless.
     */
    public void cancelCutDownTimer() {
        if(cutDownUtil != null) {
            cutDownUtil.removeListener(this);
            cutDownUtil.stop();
            cutDownUtil = null;
        }
    }

    /**
     * Keeps the field and the config's room info in step, so the config later passed to
     * AudioRoomActivity carries the new id. The switchRoom branch relies on this before it opens
     * the new room.
     */
    public void updateRoomId(String roomId) {
        this.roomId = roomId;
        if (gameConfig != null && gameConfig.getRoomInfo() != null){
            gameConfig.getRoomInfo().setRoomId(roomId);
        }
    }

    /**
     * Needs a non-null gameConfig. It unsubscribes the server-to-client topic built from the same
     * base topic that outgoing messages use.
     */
    public void unsubscribeRoomTopic(V2GameConfig gameConfig) {
        if (mqttConnection != null){
            mqttConnection.unsubscribeAll(new String[]{MqttUtils.getS2cTopic(gameConfig.getMqttConf().getTopic())});
        }
    }

    /**
     * Each countdown tick checks the merge setting again, so a timer left running stops at its
     * next tick once merging is off.
     */
    @Override
    public void onCutDown() {
        if (!AudioRoomManager.getInstance().isMessageMergeEnabled()){
            cancelCutDownTimer();
        }
    }

    /**
     * Event type 1 closes the room through closeAudioRoom. Type 3 runs exitRoom(3), which waits
     * for the MQTT disconnect before stopping. Other types are ignored.
     */
    @Subscribe
    public void cloaseAudioFloatServiceHandler(CloseAudioFloatSeviceEvent closeAudioFloatSeviceEvent) {
        if (closeAudioFloatSeviceEvent.type == 1) {
            closeAudioRoom();
        } else if (closeAudioFloatSeviceEvent.type == 3) {
            exitRoom(3);
        }
    }

    /**
     * RxBus subscriber that acts only on cmd "chat". The inner body is parsed twice. As a
     * lucky-bag danmu, a first display type of 1 forwards its single content. As a global
     * multi-danmu, a first display type of 6 forwards each non-null content to every listener in
     * turn. Parse failures are logged and that form is skipped, and a body matching neither form
     * is dropped.
     */
    @Subscribe
    public void handleChatMessage(MqttRevMessage mqttRevMessage) {
        WBLogger.d("====handleChatMessage====" + mqttRevMessage.toString());
        if (TextUtils.equals(mqttRevMessage.cmd, "chat")) {
            WBMessage wbMessage = MqttUtils.parseWBMessage(mqttRevMessage.getBodyString());
            if (TextUtils.isEmpty(wbMessage.getBody())) {
                return;
            }
            LuckBagDanmuBean luckBagDanmuBean = null;
            try {
                luckBagDanmuBean = WBGson.getGson().fromJson(wbMessage.getBody(), LuckBagDanmuBean.class);
            } catch (JsonSyntaxException e) {
                WBLogger.e(e);
            }
            if (luckBagDanmuBean != null && luckBagDanmuBean.getDisplayType() != null && !luckBagDanmuBean.getDisplayType().isEmpty()) {
                if (luckBagDanmuBean.getDisplayType().get(0) == 1) {
                    if (messageListeners != null) {
                        for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                            audioMessageReceiveListener.onDanmu(luckBagDanmuBean.getContent());
                        }
                    }
                }
            }
            GlobleMultiDanmuBean globleMultiDanmuBean = null;
            try {
                globleMultiDanmuBean = WBGson.getGson().fromJson(wbMessage.getBody(), GlobleMultiDanmuBean.class);
            } catch (JsonSyntaxException e) {
                WBLogger.e(e);
            }

            if (globleMultiDanmuBean != null && globleMultiDanmuBean.getDisplayType() != null
                    && globleMultiDanmuBean.getDisplayType().size() > 0
                    && globleMultiDanmuBean.getDisplayType().get(0) == 6
                    && globleMultiDanmuBean.getContents() != null
                     && globleMultiDanmuBean.getContents().size() > 0) {
                for (int i = 0; i < globleMultiDanmuBean.getContents().size(); i++) {
                    if (globleMultiDanmuBean.getContents().get(i) != null ){
                        if (messageListeners != null) {
                            for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                                audioMessageReceiveListener.onDanmu(globleMultiDanmuBean.getContents().get(i));
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Ignores a listener that is already present. Before onCreate has created the list, the call
     * does nothing.
     */
    public void addMessageListener(AudioMessageReceiveListener audioMessageReceiveListener) {
        if (messageListeners != null && !messageListeners.contains(audioMessageReceiveListener)){
            messageListeners.add(audioMessageReceiveListener);
        }
    }

    /**
     * Leaves the channel named by roomId, then releases the engine; joinAgoraChannel is what
     * creates it again for the next room.
     */
    public void closeAgora() {
        WBLogger.d("closeAgora====" + WBLiveEngine.getInstance().isJoinedRoom());
        WBLiveEngine.getInstance().leaveRoom(roomId);
        WBLiveEngine.getInstance().release();

    }

    /**
     * In the anchor-home case the room is closed by whoever handles AudioRoomCloseEvent; otherwise
     * AudioRoomManager closes it and records "floating_click_room" as the source.
     */
    public void closeAudioRoom() {
        if (isAnchorHome){
            WBLogger.d("==closeAudioRoom===111");
            EventBus.getDefault().post(new AudioRoomCloseEvent());
        } else {
            WBLogger.d("==closeAudioRoom===222");
            AudioRoomManager.getInstance().closeAudioRoom(this, "floating_click_room", null);
        }
    }

    /**
     * Reports completed watch time for the current user and room uid. The success, failure and
     * error callbacks are empty, so the outcome has no effect here. TimeHandler calls this once
     * per count, when elapsedSeconds reaches MAX_TIME.
     */
    public void requestRoomHeartTimeout() {
        if (voiceRoomBasic == null){
            return;
        }
        subscriptions.add(VoiceRoomApiServiceProvider.getApiService().completeWatchTimeTask(UserInfoSPManager.getInstance().getUserId(), voiceRoomBasic.getRoomUid())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String desc) {

                    }

                    @Override
                    protected void onFail(int status, String desc, JsonElement data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));
    }
    /**
     * Set only when an exit has asked the MQTT client to disconnect and the service must wait for
     * the result before stopping.
     */
    private boolean isReceiveMqttState;
    /**
     * Acts only while a stop is pending and the event is a successful DISCONNECT, which ignores
     * unrelated connects and failed disconnects. It clears the flag first so a repeated event does
     * nothing, runs the stored callback, and then stops the service.
     */
    @Subscribe
    public void mqttStateHanlder(MqttStateEvent mqttStateEvent) {
        WBLogger.d("==AudioRoomManager===mqttStateEvent==" + mqttStateEvent.getResult() + "===isReceiveMqttState==" + isReceiveMqttState);
        if (isReceiveMqttState && mqttStateEvent.getAction() == ActionHandler.Action.DISCONNECT && mqttStateEvent.getResult() == MqttEvent.RESULT.SUCCESS){
            isReceiveMqttState = false;

            if (stopCallBack != null) {
                stopCallBack.onAudioRoomStopped();
            }

            stopServiceSelf();
        }
    }

    /**
     * Logout closes the room through the same route as the float view's close button.
     */
    @Override
    public void notifyLogout() {
        //退出房间
        closeAudioRoom();
    }

    /**
     * The binder returns the service object itself, so bound clients call its public methods in
     * the same process.
     */
    public static class AudioMessageBind extends Binder {
        private AudioMessageService service;

        public AudioMessageBind(AudioMessageService service) {
            this.service = service;
        }

        public AudioMessageService getService() {
            return service;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind replaces the stored binder; onDestroy clears it.
        return (bindStub = new AudioMessageBind(this));
    }


    @Override
    public void onCreate() {
        // Registration order: the service is given to AudioRoomManager and both event buses first,
        // then the listener list is created, and then the engine handlers and the notification
        // receiver are added. Receiver registration sits in a try block, and onDestroy unregisters
        // it inside a try as well.
        super.onCreate();
        WBLogger.d("AudioMessage========onCreate====");
        AudioRoomManager.getInstance()
                .setAudioMessageService(this);

        RxBus.get().register(this);
        EventBus.getDefault().register(this);
        LogoutManager.getInstance().subscribeLogoutObserver(this);
        UserInfoSPManager.getInstance()
                .setMute(false);
        gson = new Gson();
        timeHandler = new TimeHandler(this);
        messageListeners = new ArrayList<>();
        AppLifecycleHandler.getInstance().addObserver(appLifecycleObserver);
        gChatCacheUtil = AudioFloatServiceGChatCacheUtil.getInstance();

        WBLiveEngine.getInstance().addEventHandler(engineEventHandler);
        WBLiveEngine.getInstance().setOperationListener(engineOperationListener);
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(FLOAT_NOTIFICATION_ACTION);
            registerReceiver(floatNotificationReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // All three call states run the same steps: musicStatus is set to 12 and MusicEvent(9) is
        // posted. So any change, including the return to idle, sends the same signal to the music
        // player.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE: //待机
                        AudioRoomActivity.musicStatus = 12;
                        MusicEvent event  = new MusicEvent(9);
                        EventBus.getDefault().post(event);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK: //接听
                        AudioRoomActivity.musicStatus = 12;
                        MusicEvent event2  = new MusicEvent(9);
                        EventBus.getDefault().post(event2);
                        break;
                    case TelephonyManager.CALL_STATE_RINGING://响铃
                        AudioRoomActivity.musicStatus = 12;
                        MusicEvent event3  = new MusicEvent(9);
                        EventBus.getDefault().post(event3);
                        break;

                }
                super.onCallStateChanged(state, incomingNumber);
            }

        };

        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Marks the communication environment ready; onDestroy marks it idle again.
        CommunicationStatusManager.getInstance().setEnvironmentReady();
    }

    @Override
    public void onDestroy() {
        // Reverses onCreate: phone, engine and logout listeners are removed before the timers,
        // subscriptions and buses, and releaseResources runs after the handler has been cleared.
        super.onDestroy();
        CommunicationStatusManager.getInstance().setEnvironmentIdle();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        WBLiveEngine.getInstance().removeEventHandler(engineEventHandler);
        WBLiveEngine.getInstance().setOperationListener(null);
        LogoutManager.getInstance().unsubscribeLogoutObserver(this);
        WBLogger.d("AudioMessage====onDestroy==");
        cancelCutDownTimer();
        subscriptions.unsubscribe();
        bindStub = null;
        RxBus.get().unregister(this);
        EventBus.getDefault().unregister(this);
        if (gChatCacheUtil != null){
            gChatCacheUtil = null;
        }
        // Removing all messages ends the self-rescheduling tick loop. Without it, ticks would keep
        // arriving, find the service through the weak reference until it is collected, and call
        // into a destroyed instance.
        timeHandler.removeCallbacksAndMessages(null);
        timeHandler = null;
        releaseResources();
        try {
            unregisterReceiver(floatNotificationReceiver);
        }catch (Exception e) {
            e.printStackTrace();
        }
        CurrentActivityInfoMmkvManager.resetPageInfo();
        TemplateRoomManager.INSTANCE.release();
    }

    /**
     * A tap while online with the expected action reopens the room as a float entry (fromFloat 1).
     * Any other case, including an unexpected action, shows the network error toast.
     */
    private final BroadcastReceiver floatNotificationReceiver = new AudioFloatNotificationBroadcaseReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WBLogger.d("====receiver==" + intent.getAction());
            if (NetworkUtils.isNetworkAvailable(context) && TextUtils.equals(intent.getAction(), FLOAT_NOTIFICATION_ACTION)) {
                enterAudioRoom(1);
            } else {
                ToastManager.show(getString(R.string.network_error));
            }
        }
    };

    /**
     * When the engine reports an operation finished, the shared musicStatus is set to 12.
     */
    AbstractWBLiveEngineOperationListener engineOperationListener = new AbstractWBLiveEngineOperationListener(){
        @Override
        public void onFinished() {
            AudioRoomActivity.musicStatus = 12;
        }
    };


    /**
     * Engine callbacks for this session; added in onCreate and removed in onDestroy.
     */
    WBRtcEventHandler engineEventHandler = new WBRtcEventHandler() {

        // Outside live rooms, leaving the channel stops user music while keeping its position and
        // moves template background music to the next track.
        @Override
        public void onLeaveChannel() {
            if (!isLiveRoom()) {
                AudioRoomActivity.musicStatus = 12;
                UserMusicManager.getInstance().changeStatusKeepPosition(UserMusicManager.MusicStatus.STOP, AudioMessageService.this);
                TemplateRoomManager.INSTANCE.playNextBgm();
            }
        }

        // Every reported speaker with a non-zero uid is checked against the seats by
        // checkBroadcastException. When the total volume is above 10 in a party room, the float
        // view starts its speaking animation if it is showing and the animation is not already
        // running, so a loud room does not restart it on each report.
        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            for (int i = 0; i < speakers.length; i++) {
                if (speakers[i].uid != 0) {
                    checkBroadcastException(String.valueOf(speakers[i].uid));
                }
            }
            if (totalVolume > 10) {
                if (AudioRoomManager.getInstance().isPartyRoom()) {
                    if (floatView != null && floatView.isShowing()
                            && !floatView.isRippleRunning()) {
                        floatView.startSpeaking();
                    }
                }
            }
        }

        // On each stats report outside live rooms, user music is stopped with its position kept,
        // using the application context.
        @Override
        public void onRtcStats(int totalDuration) {
            if (!isLiveRoom()) {
                AudioRoomActivity.musicStatus = 12;
                UserMusicManager.getInstance().changeStatusKeepPosition(UserMusicManager.MusicStatus.STOP, getApplicationContext());
            }
        }


    };

    /**
     * Tracks foreground state for enterAudioRoom. Destruction of the main activity closes the room
     * with source "app_destroy".
     */
    AppLifecycleHandler.IObserver appLifecycleObserver = new AppLifecycleHandler.IObserver.Adapter() {
        @Override
        public void onAppBackground() {
            isAppInBackground = true;
        }

        @Override
        public void onAppForeground() {
            isAppInBackground = false;
        }

        @Override
        public void onMainActivityDestroyed() {
            AudioRoomManager.getInstance().closeAudioRoom(AudioMessageService.this, "app_destroy", null);
        }
    };

    /**
     * Delivered by EventBus to its main-thread method by name. When recording finishes while the
     * float view is visible, the room is closed unless the float view was opened for the anchor
     * home.
     */
    public void onEventMainThread(RecordRoomFinished recordRoomFinished) {
        if (floatView != null && floatView.isShowing()) {
            if (!isAnchorHome) {
                AudioRoomManager.getInstance().closeAudioRoom(this, "close_floating_voice", null);
            }
        }
    }

    /**
     * mqtt消息接收
     */
    @Override
    public void onMessageArrived(String topic, MqttRevMessage msg) {
        // Empty bodies are dropped. A body with a "roomId" field for another room is dropped as
        // well: with roomId "1001", a body holding {"roomId":"1002"} returns here. getString turns
        // a numeric 1001 into "1001", so number and string ids compare the same. A body with no
        // roomId, or one that is not a JSON object, is logged and still processed.
        if (msg == null || TextUtils.isEmpty(msg.getBodyString())) {
            return;
        }
        try{
            JSONObject jsonObject = new JSONObject(msg.getBodyString());
            if (jsonObject.has("roomId")){
                String roomIdStr = jsonObject.getString("roomId");
                if (!TextUtils.equals(roomIdStr, roomId)){
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Dispatches on cmd; any cmd without a case goes to CMDHandlerDispatcher.
        switch (msg.cmd) {
            case "roomCloseTip":
                // On room close the audio channel is left at once and the float view is hidden. In
                // the background or on a locked screen, the user gets a toast and the room is
                // closed. Otherwise the close-tip activity opens and decides what happens next,
                // after the end page is logged. Listeners are notified in both cases.
                final RoomCloseTip roomCloseTip = gson.fromJson(msg.getBodyString(), RoomCloseTip.class);
                if (WBLiveEngine.getInstance().isJoinedRoom()) {
                    WBLiveEngine.getInstance().leaveRoom(roomId);
                }
                if (floatView != null && floatView.isShowing()) {
                    floatView.hide();
                }
                if (AppLifecycleHandler.getInstance().isInBackground() || DisplayUtil.isScreenLocked(this)) {
                    ToastManager.show(roomCloseTip.desc);
                    EventBus.getDefault().post(new AudioRoomCloseEvent());
                    closeAudioRoom();
                } else {
                    SensorsAnalyticsUitl.voiceEndPage(AudioMessageService.this, roomId,
                            voiceRoomBasic != null && voiceRoomBasic.voiceRoom != null ? voiceRoomBasic.voiceRoom.broadcastId : "");
                    AudioRoomCloseTipActivity.launch(this, roomCloseTip, gameConfig);
                }
                if (messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onRoomCloseTip(roomCloseTip);
                    }
                }
                break;
            case "onlineList":
                AudioOnlineList onlineList = gson.fromJson(msg.getBodyString(), AudioOnlineList.class);
                if (messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onOnlineListUpdate(onlineList);
                    }
                }
                break;
            case "roomBasic":
                // roomBasic marks lifecycle status 2 and replaces the room info here and in
                // AudioRoomManager before anything reads it. With a visible room screen, listeners
                // get the info and the one-second timer starts once. Without it, overlay
                // permission is required: the channel is joined and the float view is shown;
                // otherwise only a toast appears.
                VoiceRoomStart.getInstance().markEvent("JoinRoomViaMqtt");
                AudioRoomManager.getInstance().setLifeStatus(2);
                voiceRoomBasic = gson.fromJson(msg.getBodyString(), VoiceRoomBasic.class);
                AudioRoomManager.getInstance().setVoiceRoomBasic(voiceRoomBasic);
                if (showRoomOnStart) {
                    if(messageListeners != null) {
                        for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                            audioMessageReceiveListener.onVoiceRoomBasicInfo(voiceRoomBasic);
                        }
                    }
                    if (timeHandler == null){
                        timeHandler = new TimeHandler(this);
                    }

                    // isStarted keeps repeated roomBasic messages from restarting the count;
                    // switchRoom clears it so a new room starts counting from zero.
                    if (!timeHandler.isStarted){
                        timeHandler.sendEmptyMessage(TimeHandler.ACTION_START);
                    }
                } else {
                    if (PermissionUtils.hasOverlayPermission(this)) {
                        joinAgoraChannel();
                        showFloatView("", false, voiceRoomBasic.getRoomUid(), "");
                    } else {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2209));
                    }
                }
                break;
            case "kick":
                WBLogger.d("==CMD_KICK===111");
                // With the float view showing there is no room screen to explain the kick, so the
                // service shows the "desc" toast and closes the room. Otherwise the raw body goes
                // to listeners as system text.
                if (floatView != null && floatView.isShowing()) {
                    WBLogger.d("==CMD_KICK===222");
                    showKickedToast(msg.getBodyString());
                } else {
                    WBLogger.d("==CMD_KICK===3333");
                    if(messageListeners != null) {
                        WBLogger.d("==CMD_KICK===4444");
                        for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                            audioMessageReceiveListener.onSystemText(msg.getBodyString());
                        }
                    }
                }
                break;
            case "tip":
                TipsBean tipsBean = gson.fromJson(msg.getBodyString(), TipsBean.class);
                showTip(tipsBean);
                break;
            case "longTip":
                showLongTip(gson.fromJson(msg.getBodyString(), TipsBean.class));
                break;
            case "roomCamp":
                // updateCampState runs before listeners are notified, so engine roles, bans and
                // AudioRoomManager's camp match the new seats when the UI reacts. currentCamp is
                // the same object as camp at this point.
                AudioCamp camp = gson.fromJson(msg.getBodyString(), AudioCamp.class);
                updateCampState(camp);
                AudioRoomManager.getInstance().setAudioCamp(currentCamp);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onCamp(camp);
                    }
                }
                break;
            case "roomViewer":
                AudioRoomViewer roomViewer = gson.fromJson(msg.getBodyString(), AudioRoomViewer.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onViewer(roomViewer);
                    }
                }
                break;
            case "gift":
                GiftBean giftBean = gson.fromJson(msg.getBodyString(), GiftBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onGift(giftBean);
                    }
                }
                break;
            case "note":
                AudioRoomNote note = msg.getBody(AudioRoomNote.class);
                // Only notes with act "receive" go to LitterMessageManager and the receive-message
                // log; listeners get every note, including a null one.
                if (note != null && TextUtils.equals(note.act, "receive") ){
                    LitterMessageManager.getInstance().addMessage(note);
                    SensorsAnalyticsUitl.receiveMessage(this, roomId, voiceRoomBasic != null && voiceRoomBasic.voiceRoom != null ? voiceRoomBasic.voiceRoom.broadcastId : ""
                            , note.opBy, note.sendType, note.fromUid, note.content);

                }
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onRoomNote(note);
                    }
                }
                break;
            case "song":
                // Song messages go to listeners only when the cd field equals "0".
                if (TextUtils.equals(msg.cd, "0")){
                    if(messageListeners != null) {
                        for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                            audioMessageReceiveListener.onTextMessage(msg.getBodyString());
                        }
                    }
                }
                break;
            case "roomsetting":
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onBroadcastText(msg.getBodyString());
                    }
                }
                break;
            case "transferReq":
                TransferBean transferReqBean = msg.getBody(TransferBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onTransfer(transferReqBean);
                    }
                }
                break;
            case "transferRes":
                TransferBean transferResBean = msg.getBody(TransferBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onTransferUpdate(transferResBean);
                    }
                }
                break;
            case "pkConfig":
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onNoticeText(msg.getBodyString());
                    }
                }
                break;
            case "barrage":
                Danmu danmu = gson.fromJson(msg.getBodyString(), Danmu.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onDanmu(danmu);
                    }
                }
                break;
            case "pkStart":
                PkVoteBean pkVoteBean = gson.fromJson(msg.getBodyString(), PkVoteBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onPkVote(pkVoteBean);
                    }
                }
                break;
            case "isManager":
                GMBean gmBean = gson.fromJson(msg.getBodyString(), GMBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onGmUpdate(gmBean);
                    }
                }
                break;
            case "isGM":
                GMBean gmBean2 = gson.fromJson(msg.getBodyString(), GMBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onGmCommand(gmBean2);
                    }
                }
                break;
            case "userInfo":
                UserInfosBean userInfoBean = gson.fromJson(msg.getBodyString(), UserInfosBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onUserInfosUpdate(userInfoBean);
                    }
                }
                break;
            case "addfriend":
                // Refreshes the friend record for a non-empty uid once the listener list exists;
                // listeners themselves are not notified.
                if (messageListeners != null) {
                    UserInfo friendInfo = msg.getBody(UserInfo.class);
                    if (friendInfo != null && !TextUtils.isEmpty(friendInfo.uid)) {
                        FriendService.getInstance().refreshFriend(friendInfo.uid);
                    }
                }
                break;
            case "barrageClientConf":
                DanmuConfig danmuConfig = gson.fromJson(msg.getBodyString(), DanmuConfig.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onDanmuConfig(danmuConfig);
                    }
                }
                break;
            case "civilizationTipsConfig":
                // Stored without notifying anyone; read through the public field.
                civilizationTips = msg.getBody(CivilizationTipsBean.class);
                break;
            case "commonConfig":
                commentConfig = msg.getBody(CommentConfigBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onCommentConfig(commentConfig);
                    }
                }
                break;
            case "gChat":
                ChatMessage chatMessage = gson.fromJson(msg.getBodyString(), ChatMessage.class);
                // Chat lines are cached only while the float view is visible, so they are kept
                // while no room screen is shown. Listeners receive every chat message.
                if (floatView != null && floatView.isShowing()) {
                    if (gChatCacheUtil != null){
                        gChatCacheUtil.addMessage(chatMessage);
                    }
                }
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onChatMessage(chatMessage);
                    }
                }
                break;
            case "voiceRoomBottomFunction":
                BottomConfigBean bottomConfigBean = msg.getBody(BottomConfigBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onBottomConfig(bottomConfigBean);
                    }
                }
                break;
            case "bottomFunctionChange":
                AudioRoomBottomButtonBean bottomButtonBean = msg.getBody(AudioRoomBottomButtonBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onBottomButton(bottomButtonBean);
                    }
                }
                break;
            case "gChatClientConf":
                GChatConfig gChatConfig = gson.fromJson(msg.getBodyString(), GChatConfig.class);
                // The config is stored in AudioRoomManager before the merge check. Any running
                // timer is cancelled before a new one starts, so at most one countdown is held
                // here.
                AudioRoomManager.getInstance().setGChatConfig(gChatConfig);
                if (AudioRoomManager.getInstance().isMessageMergeEnabled()){
                    cancelCutDownTimer();
                    cutDownUtil = new AudioMessageTimeCutDownUtil();
                    cutDownUtil.addListener(this);
                    cutDownUtil.start();
                } else {
                    cancelCutDownTimer();
                }

                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onGChatConfig(gChatConfig);
                    }
                }
                break;
            case "selectPositionSortingQueueNotice":
                PositionQueueBean positionQueueBean = msg.getBody(PositionQueueBean.class);
                // The queue flag comes from whether the current user appears in queueInfo, and the
                // exit dialog reads it. The mic mode is chosen next; a null bean would throw in
                // selectOnMicModes.
                AudioRoomManager.getInstance().setInQueue(isUserInQueue(positionQueueBean));
                selectOnMicModes(positionQueueBean);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onPositionQueue(positionQueueBean);
                    }
                }
                break;
            case "teaseuse":
                ExpressionBean expressionBean = msg.getBody(ExpressionBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onGiftExpression(expressionBean);
                    }
                }
                break;
            case "upgradePopup":
                UpgradePopupBean bean = msg.getBody(UpgradePopupBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onUpgradePopup(bean);
                    }
                }
                break;
            case "accompanyStatus":
                AccompanyStatusBeean accompanyStatusBeean = msg.getBody(AccompanyStatusBeean.class);
                // Stored only in AudioRoomManager; the body must parse to a non-null bean.
                AudioRoomManager.getInstance().setAccompanyStatus(accompanyStatusBeean.status);
                break;
            case "teasecfg":
                AudioRoomExpression audioRoomExpression = msg.getBody(AudioRoomExpression.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onExpression(audioRoomExpression);
                    }
                }
                break;
            case "PEGame":
                AudioPeGameCmdBean peGameCmdBean = msg.getBody(AudioPeGameCmdBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onPeGameCommand(peGameCmdBean);
                    }
                }
                break;
            case "bingoStart":
                AudioHeadStartBean audioHeadStartBean = msg.getBody(AudioHeadStartBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onHeadStart(audioHeadStartBean);
                    }
                }
                break;
            case "guessNumber2":
                VoiceGuessNumberBean voiceGuessNumberBean = gson.fromJson(msg.getBodyString(), VoiceGuessNumberBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onGuessNumber(voiceGuessNumberBean);
                    }
                }
                break;
            case "noviceGuidanceTask":
                GuidanceTaskBean guidanceTaskBean = msg.getBody(GuidanceTaskBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onGuidanceTask(guidanceTaskBean);
                    }
                }
                break;
            case "pkSyByb":
                PkSyBybBean pkSyBybBean = msg.getBody(PkSyBybBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onPkSyByb(pkSyBybBean);
                    }
                }
                break;
            case "removeFollowPopup":
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onDismiss();
                    }
                }
                break;
            case "bigWinnerStart":
                AudioBigWinStartBean audioBigWinStartBean = msg.getBody(AudioBigWinStartBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onBigWinStart(audioBigWinStartBean);
                    }
                }
                break;
            case "bigWinnerStartAnimate":
                AudioBigWinStartAnimBean audioBigWinStartAnimBean = msg.getBody(AudioBigWinStartAnimBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onBigWinStartAnim(audioBigWinStartAnimBean);
                    }
                }
                break;
            case "bigWinnerInvite":
                AudioBigWinInviteBean audioBigWinInviteBean = msg.getBody(AudioBigWinInviteBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onBigWinInvite(audioBigWinInviteBean);
                    }
                }
                break;
            case "bingoInvite":
                AudioHeadInviteBean audioHeadInviteBean = msg.getBody(AudioHeadInviteBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onHeadInvite(audioHeadInviteBean);
                    }
                }
                break;
            case "bigWinnerEnd":
                AudioBigWinEndBean audioBigWinEndBean = msg.getBody(AudioBigWinEndBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onBigWinEnd(audioBigWinEndBean);
                    }
                }
                break;
            case "roomTheme":
                RoomTheme roomTheme = msg.getBody(RoomTheme.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onRoomThemeChanged(roomTheme);
                    }
                }
                break;
            case "newUserPopup":
                GiftGuideBean giftGuideBean = msg.getBody(GiftGuideBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onGiftGuide(giftGuideBean);
                    }
                }
                break;
            case "voiceBottomGuide":
                VoiceBottomGuideBean voiceBottomGuideBean = msg.getBody(VoiceBottomGuideBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onBottomGuide(voiceBottomGuideBean);
                    }
                }
                break;
            case "pkVoteSync":
                PkVoteBean pkVoteProgressBean = gson.fromJson(msg.getBodyString(), PkVoteBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onPkVoteProgress(pkVoteProgressBean);
                    }
                }
                break;
            case "pkVoted":
                PkIsVotedBean  pkIsVotedBean = gson.fromJson(msg.getBodyString(), PkIsVotedBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onPkIsVoted(pkIsVotedBean);
                    }
                }
                break;
            case "pkVote":
                PkVoteBean  pkVoteResult = gson.fromJson(msg.getBodyString(), PkVoteBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onPkVoteResult(pkVoteResult);
                    }
                }
                break;
            case "flirtMaster":
                OnFlirtBean onFlirtBean = msg.getBody(OnFlirtBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onFlirt(onFlirtBean);
                    }
                }
                break;
            case "pkSyBalance":
                PkSyBalanceBean pkSyBalanceBean = msg.getBody(PkSyBalanceBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onPkSyBalance(pkSyBalanceBean);
                    }
                }
                break;
            case "toFlirt":
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onClear();
                    }
                }
                break;
            case "pkContributed":
                PKContributeBean pkContributeBean = gson.fromJson(msg.getBodyString(), PKContributeBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onPkContribute(pkContributeBean);
                    }
                }
                break;
            case "pkEndCountDown":
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onListCleared();
                    }
                }
                break;
            case "pkSyStage":
                PkSyStageBean pkSyStageBean = msg.getBody(PkSyStageBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onPkSyStage(pkSyStageBean);
                    }
                }
                break;
            case "pkEnd":
                PkEndBean pkEndBean = gson.fromJson(msg.getBodyString(), PkEndBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onPkEnd(pkEndBean);
                    }
                }
                break;
            case "toggleChatStatus":
                PublicMessage publicMessage = msg.getBody(PublicMessage.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onPublicMessage(publicMessage);
                    }
                }
                break;
            case "noticeChanged":
                PlacardVisable placardVisable = msg.getBody(PlacardVisable.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onPlacardVisibleChanged(placardVisable);
                    }
                }
                break;
            case "customPositionName":
                CustomPositionNameBean customPositionNameBean = msg.getBody(CustomPositionNameBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onCustomPositionName(customPositionNameBean);
                    }
                }
                break;
            // These four cmds are consumed with no action, so they never reach
            // CMDHandlerDispatcher.
            case "vrConfig":
            case "topicCard":
            case "topicCardBook":
            case "turnIntimatePosition":
                break;
            case "voiceRoomEmoji":
                VoiceEmojiBean voiceEmojiBean = msg.getBody(VoiceEmojiBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onVoiceEmoji(voiceEmojiBean);
                    }
                }
                break;
            case "backgroundImageChange":
                BackGroundChange backGroundChange = msg.getBody(BackGroundChange.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onBackgroundChange(backGroundChange);
                    }
                }
                break;
            case "switchRoom":
                SwitchRoomState switchRoomState = msg.getBody(SwitchRoomState.class);
                // The timer is fully reset so the next roomBasic starts a fresh count; the
                // attention reminder and the watch-time request can then fire again in the new
                // room.
                if (timeHandler != null){
                    timeHandler.removeCallbacksAndMessages(null);
                    timeHandler.isStarted = false;
                    timeHandler.isAttentionShown = false;
                    timeHandler.isHeartTimeoutSent = false;

                }
                // A switch coming from the end-recommend flow is handled here. On success, queued
                // small messages are cleared, the new id is stored, and the room screen opens for
                // the target room. On failure, a toast is shown and the room is closed through
                // AudioRoomCloseEvent. Switches from any other source go to the listeners.
                if (TextUtils.equals("endRecommend", switchRoomState.from)){
                    if (switchRoomState.isSuccess()){
                        LitterMessageManager.getInstance().clearMessages();
                        updateRoomId(switchRoomState.toRoomId);
                        Intent intent = new Intent(this, AudioRoomActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("game_config", gameConfig);
                        intent.putExtra("room_id", switchRoomState.toRoomId);
                        intent.putExtra("from_recommend", "endRecommend");
                        startActivity(intent);
                    } else {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2210));
                        EventBus.getDefault().post(new AudioRoomCloseEvent());
                    }

                } else {
                    if (messageListeners != null) {
                        for (AudioMessageReceiveListener listener : messageListeners) {
                            listener.onSwitchRoomState(switchRoomState);
                        }
                    }
                }
                break;
            case "intimatePositionInfo":
                IntimatePositionInfoBean intimatePositionInfoBean = msg.getBody(IntimatePositionInfoBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onIntimatePosition(intimatePositionInfoBean);
                    }
                }
                break;
            case "agoraConfigChange":
                VoiceRoomBasic.AgoraConfig agoraConfigChanged = msg.getBody(VoiceRoomBasic.AgoraConfig.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onAgoraConfig(agoraConfigChanged);
                    }
                }
                break;
            case "counters":
                CounterBean counterBean = msg.getBody(CounterBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onCounter(counterBean);
                    }
                }
                break;
            case "turnHighQualityVoice":
                HQBean hqBean = msg.getBody(HQBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onHqUpdate(hqBean);
                    }
                }
                break;
            case "remindJoinFanGroup":
                JoinClubRemindBean joinClubRemindBean = msg.getBody(JoinClubRemindBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onJoinClubRemind(joinClubRemindBean);
                    }
                }
                break;
            case "messageBar":
                MessageBar messageBar = gson.fromJson(msg.getBodyString(), MessageBar.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onMessageBar(messageBar);
                    }
                }
                break;
            case "viewerUserInfo":
                UserInfosBean viewerUserInfoBean = gson.fromJson(msg.getBodyString(), UserInfosBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onUserInfos(viewerUserInfoBean);
                    }
                }
                break;
            case "transferStatus":
                TransferStatusBean transferStatusBean = msg.getBody(TransferStatusBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onTransferStatus(transferStatusBean);
                    }
                }
                break;
            case "onlineListSearch":
                AudioOnlineList onlineListSearch = gson.fromJson(msg.getBodyString(), AudioOnlineList.class);
                if (messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onOnlineListRefresh(onlineListSearch);
                    }
                }
                break;
            case "giftRankingList":
                RankListBean rankListBean = msg.getBody(RankListBean.class);
                if (messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onRankList(rankListBean);
                    }
                }
                break;
            case "attentionReminder":
                AttentionReminderBean attentionReminderBean = msg.getBody(AttentionReminderBean.class);
                if (messageListeners != null) {
                    for (AudioMessageReceiveListener audioMessageReceiveListener : messageListeners) {
                        audioMessageReceiveListener.onAttentionReminder(attentionReminderBean);
                    }
                }
                break;
            case "addFriendPopup":
                OwnerAddFriendBean ownerAddFriendBean = msg.getBody(OwnerAddFriendBean.class);
                if(messageListeners != null) {
                    for (AudioMessageReceiveListener listener : messageListeners) {
                        listener.onOwnerAddFriend(ownerAddFriendBean);
                    }
                }
                break;
            default:
                CMDHandlerDispatcher.getInstance().dispatch(msg);
                break;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleStartIntent(intent);
        return START_REDELIVER_INTENT;
    }

    /**
     * Mutes any speaker the engine hears who sits on none of the first camp's seats and is not the
     * room owner. With seats "11" and "12" and owner "10", speaker "13" is muted and "10" is not.
     * Nothing happens before a camp or room info is known, or when the first camp has no seat
     * list.
     */
    public void checkBroadcastException(String uid) {
        if (currentCamp == null || currentCamp.camps == null || currentCamp.camps.size() <= 0){
            return;
        }
        ArrayList<AudioCamp.Position> tmpCamp = currentCamp.camps.get(0).positions;

        if (tmpCamp != null){
            boolean isContains = false;
            for (int i = 0; i < tmpCamp.size(); i++) {
                if (tmpCamp.get(i).user != null){
                    if (TextUtils.equals(uid, tmpCamp.get(i).user.uid)){
                        isContains = true;
                    }
                }
            }
            if (voiceRoomBasic != null && !isContains && !TextUtils.equals(uid ,voiceRoomBasic.getRoomUid())){
                WBLogger.d("BroadCastException===" + uid);
                WBLiveEngine.getInstance().muteRemoteAudioStream(Integer.parseInt(uid), true);
            }
        }

    }


    public AudioFloatServiceGChatCacheUtil getGChatCacheUtil() {
        return gChatCacheUtil;
    }

    /**
     * Sends a "barrageClientConf" request; incoming messages with the same cmd are parsed in
     * onMessageArrived and passed to listeners.
     */
    public void sendBarrageConfig() {
        if (gameConfig != null){
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                    "barrageClientConf", RoomUtils.buildGameTypeJson(gameConfig.getGameConf().getGameTypeId())
                    , gameConfig);
        }
    }

    /**
     * Sends a "gChatClientConf" request; the incoming "gChatClientConf" case stores the config and
     * starts or stops the merge timer.
     */
    public void sendGChatConfig() {
        if (gameConfig != null){
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                    "gChatClientConf", RoomUtils.buildGameTypeJson(gameConfig.getGameConf().getGameTypeId())
                    , gameConfig);
        }
    }

    /**
     * The environment is marked ready even for a null intent, which the system passes when it
     * restarts a sticky service. Cmd 1 without a game config returns before touching any state.
     * Otherwise the extras are stored and initConnection sets mqttConnection before the room is
     * opened or joined over MQTT. enterAudioRoom(0) opens the room screen whether or not the
     * connection is up yet.
     */
    public void handleStartIntent(Intent intent) {
        CommunicationStatusManager.getInstance().setEnvironmentReady();
        if (intent == null) {
            return;
        }
        command = intent.getIntExtra(EXTRA_CMD, 0);
        switch (command) {
            case 1:
                gameConfig = (V2GameConfig) intent.getSerializableExtra("game_config");
                if (gameConfig == null) {
                    return;
                }

                roomId = intent.getStringExtra("room_id");
                fromFloat = intent.getIntExtra("from_float", 0);
                showRoomOnStart = intent.getBooleanExtra(EXTRA_IS_SHOW_ROOM, true);
                initConnection();
                if (showRoomOnStart) {
                    enterAudioRoom(0);
                } else {
                    joinRoomViaMqtt(fromFloat, "");
                }
                break;
            case 2:
                // Cmd 2 closes the room through AudioRoomManager with source
                // "floating_click_room".
                AudioRoomManager.getInstance().closeAudioRoom(this, "floating_click_room", null);
                break;
        }
    }

    /**
     * Foreground status is dropped only when a float view exists; without one the service stays
     * foreground until it is destroyed.
     */
    public void removeFloatView() {
        if (floatView != null) {
            floatView.hide();
            stopForeground(true);
        }
    }

    /**
     * Asks AudioRoomManager to connect, then stores its connection object for sending,
     * disconnecting and unsubscribing.
     */
    public void initConnection() {
        AudioRoomManager.getInstance().connectMqtt();
        mqttConnection = AudioRoomManager.getInstance().getConnection();
    }

    /**
     * Counts seconds for a room session on the looper of the thread that creates it. A weak
     * reference lets queued messages reach the service without keeping it alive, and handleMessage
     * returns early once the service is gone. The count starts on ACTION_START, and each
     * ACTION_TICK schedules the next one a second later until all messages are removed.
     */
    public static class TimeHandler extends Handler {
        public static final int ACTION_START = 1;
        public static final int ACTION_TICK = 2;
        private WeakReference<AudioMessageService> serviceRef;
        public boolean isStarted = false;
        int elapsedSeconds;
        /**
         * Seconds after which the watch-time request is sent: 60 * 5 = 300.
         */
        public static int MAX_TIME = 60 * 5;
        public boolean isAttentionShown = false;
        public boolean isHeartTimeoutSent = false;
        /**
         * Set on each start and tick to the larger of MAX_TIME and the reminder stayTime: stayTime
         * 600 gives 600, stayTime 120 gives 300.
         */
        int displayTime;

        public TimeHandler(AudioMessageService audioMessageService) {
            serviceRef = new WeakReference<>(audioMessageService);

        }


        @Override
        public void handleMessage(Message msg) {
            AudioMessageService service = serviceRef.get();
            if (service == null){
                return;
            }
            switch (msg.what) {
                // Start resets the counter and schedules the first tick one second later; the
                // reminder and timeout flags are not reset here, only by switchRoom.
                case ACTION_START:
                    isStarted = true;
                    elapsedSeconds = 0;
                    displayTime = MAX_TIME;
                    if (service.commentConfig != null){
                        // Once commentConfig is set, its attentionReminder must be non-null,
                        // because stayTime is read without a check.
                        int stayTime = service.commentConfig.attentionReminder.stayTime;
                        if (MAX_TIME < stayTime){
                            displayTime = stayTime;
                        }
                    }
                    sendEmptyMessageDelayed(ACTION_TICK, 1000);
                    break;
                case ACTION_TICK:
                    elapsedSeconds++;
                    displayTime = MAX_TIME;
                    if (service.commentConfig != null){
                        int stayTime = service.commentConfig.attentionReminder.stayTime;
                        if (MAX_TIME < stayTime){
                            displayTime = stayTime;
                        }
                    }
                    if (service.commentConfig != null){

                        // The reminder fires once per count, when it is enabled (isOpen 1) and the
                        // elapsed seconds reach stayTime. With stayTime 90 it fires on tick 90:
                        // the follow notice is enabled and every listener is refreshed.
                        if (service.commentConfig != null
                                && service.commentConfig.attentionReminder.isOpen == 1
                                && elapsedSeconds >= service.commentConfig.attentionReminder.stayTime
                                && !isAttentionShown) {
                            isAttentionShown = true;
                            AudioRoomManager.getInstance().setShouldNoticeFollow(true);
                            if (service.messageListeners != null) {
                                for (Iterator<AudioMessageReceiveListener> iterator = service.
                                        messageListeners.
                                        iterator(); iterator.hasNext(); ) {
                                    AudioMessageReceiveListener listener = iterator.next();
                                    listener.onRefresh();
                                }
                            }
                        }
                        // A frequency of 0 skips heartbeats and avoids a modulo by zero. With
                        // frequency 15, heartbeats go out on ticks 15, 30, 45 and so on.
                        if (service.commentConfig.heartBeatFreq != 0) {
                            if (elapsedSeconds % service.commentConfig.heartBeatFreq == 0){
                                service.sendHeartBeat();
                            }
                        }

                    }
                    // At 300 seconds the watch-time request is sent, once per count because of the
                    // flag.
                    if (elapsedSeconds >= MAX_TIME) {
                        if (!isHeartTimeoutSent) {
                            isHeartTimeoutSent = true;
                            service.requestRoomHeartTimeout();
                        }
                    }
                    sendEmptyMessageDelayed(ACTION_TICK, 1000);
                    break;
            }


        }
    }

    /**
     * Looks only at the first camp and returns true as soon as an occupied seat belongs to the
     * current user; a missing camp or seat list returns false.
     */
    public boolean isCurrentUserOnCamp(AudioCamp audioCamp) {
        if (audioCamp == null || audioCamp.camps == null || audioCamp.camps.size() == 0){
            return false;
        }
        AudioCamp.Camp camp = audioCamp.camps.get(0);
        if (camp == null || camp.positions == null){
            return false;
        }

        for (int i = 0; i < camp.positions.size(); i++) {
            AudioCamp.Position position = camp.positions.get(i);
            if (position.user != null && UserInfoSPManager.getInstance().isCurrentUser(position.user.uid)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true when any queued user is the current user; a null bean or an empty queue returns
     * false.
     */
    public boolean isUserInQueue(PositionQueueBean positionQueueBean) {
        if (positionQueueBean == null) {
            return false;
        }

        ArrayList<UserInfo> userInfos = positionQueueBean.queueInfo;

        if (userInfos == null || userInfos.size() <= 0){
            return false;
        }

        for (int i = 0; i < positionQueueBean.queueInfo.size(); i++) {
            if (UserInfoSPManager.getInstance().isCurrentUser(positionQueueBean.queueInfo.get(i).uid)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A room counts as live only when its room info and nested voiceRoom exist and liveType equals
     * 1.
     */
    public boolean isLiveRoom() {
        return Validator.isNotNull(voiceRoomBasic) && Validator.isNotNull(voiceRoomBasic.voiceRoom) && voiceRoomBasic.voiceRoom.liveType == 1;
    }

    /**
     * Only RECONNECTED takes action: it sends "reConnect" on the room's client-to-server topic,
     * which requires gameConfig to be set. The other statuses are only logged.
     */
    public void onEventMainThread(ConnectStatusEvent event) {
        switch (event.getConnectStatus()) {
            case CONNECTED:
                WBLogger.d("AudioMessageService--------CONNECTED");
                break;
            case DISCONNECT_MANUAL:
                WBLogger.d("AudioMessageService--------DISCONNECT_MANUAL");
                break;
            case DISCONNECT_ERROR:
                WBLogger.d("AudioMessageService--------DISCONNECT_ERROR");
                break;
            case RECONNECTED:
                WBLogger.d("AudioMessageService--------RE_CONNECTED");
                MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                        "reConnect", null
                        , gameConfig);
                break;
        }
    }

}
