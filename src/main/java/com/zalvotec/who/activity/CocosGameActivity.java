/*
 * Runs a Cocos2d-x game as an Android activity and connects it to the rest of the app. Native code
 * reaches the game's JavaScript through notifyJs, usually posted with runOnGLThread, while the
 * game calls the public methods here through CocosBridge. onCreate parses the launch config with
 * initGameConfig. startGameLoad then connects MQTT, registers on EventBus and RxBus, and sets up
 * chat input, danmaku, red packets and the chat bubble according to the config's input box style.
 * MQTT traffic from onMessageArrived, handleMqttMessage and onEventBackgroundThread is shown
 * natively or forwarded to the game. onStop tears the session down only after
 * setGameStarted(false) has cleared the running flag.
 */
package com.zalvotec.who.activity;

import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.Room;
import com.zalvotec.common.widget.DragView;
import com.zalvotec.model.ShareEntity;
import com.zalvotec.protocol.manager.LocalPushManager;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.bean.DanmuConfig;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.db.DBModule;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.dialog.PermissionGuardDialog;
import com.zalvotec.sdk.psm.avatar.AvatarManager;
import com.zalvotec.sdk.psm.common.bean.LocalPushBean;
import com.zalvotec.sdk.psm.common.bean.LocalPushDataBean;
import com.zalvotec.sdk.psm.common.manager.GlobalParamsManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.gift.GiftManager;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.gift.listener.ShowDanmakuListener;
import com.zalvotec.sdk.psm.gift.widget.GiftComboView;
import com.zalvotec.sdk.psm.hybrid.handler.KeyboardHandler;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.SendPanel;
import com.zalvotec.sdk.psm.redpacket.IRedpacketViewUserInfo;
import com.zalvotec.sdk.psm.report.bean.GameShareConfig;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.router.RouterActivityLifecycleCallback;
import com.zalvotec.sdk.support.pay.alert.PayAlertManager;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.fragment.ShareDialogFragment;
import com.zalvotec.sdk.widget.CocosChatBubble;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.sdk.widget.emoji.utils.EmojiKeyboardUtils;
import com.zalvotec.sdk.widget.redpacket.RedPackageLayout;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.adapter.GroupChatAdapter;
import com.zalvotec.who.anim.CocosLoadingLayout;
import com.zalvotec.who.fragment.InviteGroupDialog;
import com.zalvotec.who.fragment.dialog.InviteFriendDialogFragment;

import de.greenrobot.event.EventBus;
import io.agora.rtc.RtcEngine;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.eclipse.paho.android.service.JobSchedulerManager;
import org.eclipse.paho.android.service.MqttConnection;
import org.eclipse.paho.android.service.MqttServiceProxy;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;
import rx.subscriptions.CompositeSubscription;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.view.animation.LinearInterpolator;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.zalvotec.protocol.cocos.CocosBridge;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.psm.common.event.MusicEvent;
import com.zalvotec.sdk.psm.common.util.BitmapUtils;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.support.share.bean.ShareSensorModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.who.App;
import com.zalvotec.who.R;
import com.zalvotec.widget.transformations.CropCircleTransformation;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONArray;
import permissions.dispatcher.PermissionUtils;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.who.voiceroom.listener.KeyBoardChangeListener;
import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.MqttChatModel;
import com.zalvotec.sdk.core.protocol.mqtt.msg.GzipMqttMessage;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.hybrid.dialog.WebViewFragmentDialog;
import com.zalvotec.sdk.psm.hybrid.dialog.WeexFragmentDialog;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.friend.activity.GameInviteFriendListActivity;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import android.Manifest;
import android.util.Log;
import androidx.annotation.NonNull;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.bean.CocosShowKeyboardBodyBean;
import com.zalvotec.common.util.VolumeUtil;
import com.zalvotec.model.WolfWinBean;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.AppOnceEventSPManager;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.common.event.SelectUserEvent;
import com.zalvotec.sdk.psm.game.CocosFileUtils;
import com.zalvotec.sdk.psm.game.event.SoundOnEvent;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceEvent;
import rx.Subscriber;
import rx.functions.Func1;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import com.zalvotec.bean.AudioProfileBean;
import com.zalvotec.bean.SendRoseInfo;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;
import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.http.WBHttp;
import com.zalvotec.sdk.psm.abtest.ABTest;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.PackerNg;
import com.zalvotec.sdk.psm.game.event.MiniGameChatEvent;
import com.zalvotec.sdk.psm.hybrid.BrowserActivity;
import com.zalvotec.who.event.BackRoomEvent;
import com.zalvotec.who.fragment.dialog.PlayGameSettingDialog;
import java.io.File;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Subscription;
import android.app.Activity;
import android.view.WindowManager;
import com.google.gson.JsonSyntaxException;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.bean.RoseAndSoundInfo;
import com.zalvotec.sdk.core.protocol.mqtt.bean.GlobleMultiDanmuBean;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.psm.common.event.InviteFriendEvent;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.game.event.QuitRoomEvent;
import com.zalvotec.sdk.psm.game.manager.BattleGameQuitStateManager;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.redpacket.bean.RedPackageBean;
import com.zalvotec.sdk.support.pay.PayAgent;
import com.zalvotec.sdk.support.share.handler.WBShareManager;
import com.zalvotec.who.event.rx.ChargeEvent;
import java.util.Set;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import android.media.AudioManager;
import android.view.KeyEvent;
import com.zalvotec.common.util.GameUtils;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttMessageEvent;
import com.zalvotec.sdk.core.storage.sp.CurrentActivityInfoMmkvManager;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.RecentsTaskUtils;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceLeaveChannelEvent;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import java.util.concurrent.ConcurrentHashMap;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import android.text.InputType;
import androidx.fragment.app.FragmentTransaction;
import com.zalvotec.sdk.core.base.fragment.dialog.EditDialogFragment;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;
import com.zalvotec.sdk.psm.gift.bean.GiftGameRoomInfoBean;
import com.zalvotec.sdk.support.pay.IPay;
import com.zalvotec.sdk.support.pay.module.RequestQuickPayBean;
import com.zalvotec.sdk.support.quickpay.QuickPayManager;
import com.zalvotec.sdk.support.share.callback.OnLoadGameSharePlatformListCallback;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.model.SendRoseAndChooseMusicModel;
import com.zalvotec.sdk.core.protocol.mqtt.ActionHandler;
import com.zalvotec.sdk.core.protocol.mqtt.ConnectStatusEvent;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttEvent;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttStateEvent;
import com.zalvotec.sdk.core.protocol.mqtt.message.GameInviteInfo;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.psm.common.bean.GameInviteFriendConfig;
import com.zalvotec.sdk.psm.common.bean.InviteFriendBean;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.hybrid.event.CocosTextToListEvent;
import com.zalvotec.sdk.psm.msgpanel.event.InputPanelEvent;
import com.zalvotec.sdk.psm.voice.wbrtc.WBRtcEventHandler;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.event.FollowEvent;
import com.zalvotec.who.event.GameInviteEvent;
import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Registered as a router destination and processed for runtime permissions. The dispatcher class
 * that PermissionsDispatcher generates drives the RECORD_AUDIO flow through showVoice,
 * showRationaleForRecordAudio, onRecordAudioDenied and onRecordAudioNeverAskAgain. The implemented
 * listener interfaces let the send panel, the keyboard handler, dialogs, red packets, the gift
 * manager and the message database call back into this activity.
 */
@Route(path = "/cocosgame/enter")
@RuntimePermissions
public class CocosGameActivity extends Cocos2dxActivity implements CompoundButton.OnCheckedChangeListener,
        IMqttMessageReceiver, DialogFragmentCallback, IDialogViewClickListener,
        KeyboardHandler.OnKeyboardHandlerListener, SendMessageListener, MessageObserver, IRedpacketViewUserInfo, GiftManagerCallback, ShowDanmakuListener {
    /**
     * Intent extra key for the V2GameConfig JSON. initGameConfig reads it, and switchConnection
     * and applyRoomId write an updated copy back into the current intent under the same literal
     * key.
     */
    public static final String GAME_CONFIG_KEY = "com.zalvotec.who.gameConfigStr";
    /**
     * Keys of delayActions. Work requested while the activity is not resumed is stored under one
     * of these keys and replayed by handleDelayActions. Because the map is keyed by action, a
     * second request of the same kind replaces the first.
     */
    private static final String ACTION_KEY_BOARD = "action_key_board";

    /**
     * Request code used by openPublishFeed when it opens the feed publishing screen;
     * onActivityResult shows any msg extra that screen returns.
     */
    private static final int DEFAULT_REQUEST_CODE = 100;

    /**
     * Shared Gson used for the config, the biz type map and message bodies.
     */
    private final Gson gson = WBGson.getGson();

    /**
     * Type of the last MusicEvent received; musicOperation posts a different MusicEvent depending
     * on whether this is 4.
     */
    private int lastRequestCode;

    /**
     * True when the signed-in user owns the room, as set by getRoomInfo. It is passed as the owner
     * flag to the user detail page, the settings dialog and AvatarManager.
     */
    private boolean isFirstLoad = true;

    /**
     * Set at the end of onResume and cleared in onPause. onActivityResult defers actions while it
     * is false, and the voice volume callback reports to the game only while it is true.
     */
    public boolean isResumed = false;

    /**
     * False from startGameLoad until onStop has finished its teardown.
     */
    public boolean isCleanedUp = false;

    int bizType2Index = -1;

    /**
     * Set in onCreateView and cleared in onDestroy. notifyJs, notificationNative and the voice
     * event handler reach the activity through it, so JS notifications are dropped before the GL
     * view exists and after destruction.
     */
    private static CocosGameActivity instance;

    /**
     * Gate for every notifyJs call. Until it is true, notifications meant for the game are dropped
     * rather than queued. setPendingQuit sets it, onDestroy clears it, and startGameLoad restarts
     * the script engine when it is already true.
     */
    protected boolean cocosJsEngineLoaded = false;


    /**
     * Static marker of a running game, written only through setGameStarted. While it is true,
     * startGameLoad skips its setup and onStop skips teardown, so leaving for another screen
     * mid-game keeps the session. The quit paths clear it before moving the task back.
     */
    public static boolean chatBubbleShowing = false;


    private static final float LARGE_RATIO = 0.7f;
    /**
     * Parsed launch config. Many methods call getGameConf() without a null check and rely on
     * initGameConfig having quit when the config or its game section is missing.
     */
    private V2GameConfig gameConfig;
    /**
     * Set by initGameConfig and consumed by startGameLoad, so initInputBox runs once per parsed
     * config even when startGameLoad runs again.
     */
    private boolean configReady = false;

    private int maxWidth = 1400;
    private LinearLayout inputLayout;
    private RelativeLayout danmakuLayout;
    private RecyclerView chatRecyclerView;
    private LinearLayoutManager chatLayoutManager;
    private GroupChatAdapter groupChatAdapter;

    KeyboardHandler keyboardHandler;
    private FrameLayout chatFrame;


    /**
     * Backing list of the group chat adapter; it is created only by initGroupChat, which runs for
     * input box style 1.
     */
    private List<ChatMessage> chatMessages;
    /**
     * bizType, gameUid, gameTypeName, liveHost and avatarUrl hold the arguments of a pending
     * connectMqtt call: biz type, keep-alive, topic, host and port. They stay until
     * switchConnection applies them or clearConnections drops them.
     */
    private String bizType;

    /**
     * Pending action that opens the rose dialog for the uid stored with it.
     */
    private static final String ACTION_SEND_ROSE = "action_send_rose";
    private String gameUid;

    private CheckBox danmakuSwitch;
    private EditText inputEditText;

    /**
     * Microphone guide dialog. The rationale and never-ask-again handlers return early while one
     * is showing, so only one appears at a time.
     */
    private PermissionGuardDialog permissionDialog;

    public static final String WOLF = "wolf";
    public static final String MELEE = "melee";
    public static final String TEXAS = "texas";
    public static final String AVALON = "avalon";
    private String gameTypeName;
    private static final String ACTION_SEND_AT_TA = "action_send_at_ta";
    private boolean isDanmakuOn = false;
    private SendPanel sendPanel;
    private String groupName;
    /**
     * lastMessage, lastChatTime and isReady hold the one-off Cocos log config read in
     * startCocosGame: a message prefix, an end time in milliseconds, and whether the override is
     * active. logCocosMessage uses them.
     */
    private String lastMessage;
    private FrameLayout sendDanmuButton;
    private RedPackageLayout redPackageLayout;
    /**
     * Platform chosen last in the share dialog; it is kept so the result from the friend list
     * screen can be recorded against it.
     */
    ShareModel shareModel;
    /**
     * Current room id, or the match id when the config has match info but no room info.
     */
    String roomId;
    private long lastChatTime;
    /**
     * Whether the user follows the room. Inviting room fans requires it, and FollowEvent updates
     * it.
     */
    private boolean isFollower;
    private PayAlertManager payAlertManager;
    private String bannerText;
    /**
     * True while a microphone permission request is in flight. It stops repeated requests and is
     * reset when the result arrives or a guide dialog is closed.
     */
    private boolean isCheckPermission;
    private View danmakuCloseLayout;
    /**
     * Biz type used for room chat; -1 means none. resolveBizType sets it, and switchConnection can
     * override it with the pending biz type.
     */
    int bizType2 = -1;
    /**
     * Directory from which local push job ids are loaded and to which they are saved.
     */
    private String gameCacheDir;
    public static String TAG = "CocosGameActivity";
    private CocosLoadingLayout loadingLayout;
    private LocalPushManager localPushManager;
    private GiftManager giftManager;
    /**
     * mqttConnection is the game's active connection. backupConnection is a second one opened by
     * connectMqtt(host, ...); switchConnection promotes it to mqttConnection.
     */
    Connection backupConnection;
    Connection mqttConnection;
    /**
     * Runs on the mqtt HandlerThread created by startMqttThread. onMessageArrived and
     * sendRoomChannelId post to it, so onCreate starts the thread before anything can use it.
     */
    private Handler handler;
    private static final float HALF_RATIO = 0.5f;
    /**
     * audioSign, audioProfile and audioScenario are the voice join parameters filled by
     * fetchAudioProfile. The sign is the uid passed to initLiveVoice; profile and scenario are
     * kept within 0..5.
     */
    private String audioSign;
    private int audioProfile;
    private int audioScenario;
    /**
     * Room channel id from the roomChannelId reply; 0 means unknown. Gifts, chat, dice and the KTV
     * screen use it, quitGameWithResult resets it, and sendRoomChannelId asks for it only while it
     * is 0.
     */
    private long channelId;
    /**
     * Sub type from the latest joinRoom message. When it is non-zero, addFriend reports it instead
     * of the room's sub type.
     */
    private int joinSubType = 0;
    /**
     * Mode passed to initLiveVoice, reused by showVoice and by reconnectVoice.
     */
    private int liveMode = -1;
    /**
     * Holds the user's small icon URL, set in initGameConfig. reportGameEnter sends it to the game
     * as the avatar, and getRoomMode compares it with gameMode2.
     */
    private String gameMode;

    HandlerThread handlerThread;
    private boolean isInitialized = false;

    private GiftComboView giftComboView;
    /**
     * reconnectVoice leaves the voice room with this value.
     */
    private String emptyText = "";
    private String liveHost;
    /**
     * Voice engine, created by initLiveVoice. onStop releases it unless bannerText is "1".
     */
    private WBLiveEngine liveEngine;
    private CocosChatBubble chatBubble;
    private DanmakuContext danmakuContext;
    /**
     * Floating music button; initAnim's rotation spins it while music plays.
     */
    DragView dragView;
    /**
     * Seat id to uid for users in the room, rebuilt on every roominfo message. notifyNewMessage
     * keeps messages from these users out of the chat bubble.
     */
    private Map<String, String> extraParams;
    private Map<String, String> secondaryParams;
    private Map<Integer, Integer> bizTypeMap;
    private long lastLoadTime;
    private int pageIndex = 0;
    private static final String[] RECORD_PERMISSIONS = new String[]{"android.permission.RECORD_AUDIO"};
    /**
     * Holds the Rx requests started here. onStart also publishes it through GlobalParamsManager,
     * and onStop withdraws it only if it is still the one published.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    private Room.RoomInfo roomInfo;
    /**
     * Extra menu entry for the settings dialog, copied from room info and shown only when canShow
     * allows it.
     */
    private Room.OfficialRoomMenu officialRoomMenu;

    /**
     * Set when quitGameWithResult runs. reconnectVoice checks it both before and after its delay,
     * so voice is not rejoined after a quit.
     */
    private boolean isRegistered = false;
    /**
     * Wraps each task so that its thread lowers itself to background priority before running the
     * task.
     */
    private static class LowPriorityThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(final Runnable command) {
            return new Thread(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.
                            setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    command.run();
                }
            });
        }
    }

    /**
     * Shared cached pool: threads are created on demand and reused while idle, and every task runs
     * at background priority.
     */
    public static final Executor threadExecutor = Executors.newCachedThreadPool(new LowPriorityThreadFactory());

    /**
     * Last soundState the game sent through sendMqttMessage; micState holds the last micState.
     * clearPendingState drops both.
     */
    private String inviteRoomId;

    /**
     * Captured once when the activity is constructed. isBottomArea measures against it, so a later
     * rotation does not change it.
     */
    private int screenHeight = ScreenUtil.getScreenHeight();
    private InviteGroupDialog inviteGroupDialog;
    private InviteFriendDialogFragment inviteFriendDialog;
    RoomContainer roomContainer;
    private AvatarManager avatarManager;
    /**
     * True while the soft keyboard is shown. The GL view's touch listener returns it, so game
     * touches are consumed while the keyboard is up.
     */
    private boolean isVoiceOn;
    private RtcEngine rtcEngine;
    int orientationSign;
    ObjectAnimator animator;

    /**
     * Danmaku rules from the barrageClientConf reply. It is null until that reply arrives, and
     * sendChatMessage sends nothing while it is null.
     */
    private DanmuConfig danmuConfig;
    private WBDanmakuView danmakuView;
    private HashMap<String, HashMap<String, Object>> bizDataMap;
    private boolean isPaused;
    private boolean hasLoaded;
    private boolean isKeyboardShown;
    private boolean isExiting = false;
    private String extraInfo;
    /**
     * Voice callback handler added to the engine in initLiveVoice and removed in onStop; it also
     * buffers mic tasks until the room is joined.
     */
    private final MWBRtcEventHandler rtcEventHandler = new MWBRtcEventHandler();

    /**
     * Whether the stored group/channel info matches the given group.
     */
    private boolean isCurrentGroup(Group model) {
        // A stored value such as {"groupId":12,"chId":3} matches a Group with id 12 and chId 3. A
        // missing key, a different id, malformed JSON or a null argument gives false.
        String groupChannel = UserInfoSPManager.getInstance().getGroupChannelInfo();
        if (groupChannel != null && model != null) {
            try {
                JSONObject object = new JSONObject(groupChannel);
                if (object.has("groupId") && object.has("chId")
                        && model.getId().longValue() == object.getLong("groupId")
                        && model.getChId().longValue() == object.getLong("chId")) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Answers a game http request with an error code on the GL thread.
     */
    private void sendHttpErrorResponse(String sign) {
        // The game receives {"sign":"<sign>","data":"{\"code\":\"-1\"}"}. data holds the error
        // object as text, in the same shape as a successful reply whose body is passed as a
        // string, and sign lets the game match the reply to its request.
        try {
            JSONObject object = new JSONObject();
            object.put("code", "-1");
            final JSONObject response = new JSONObject();
            response.put("sign", sign);
            response.put("data", object.toString());
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    CocosGameActivity.this.notifyJs("HTTP_RESPONSE", response.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the chat input from inputBoxStyle. Style 3 hides both the send panel and the danmaku
     * bar. Styles 2 and 4 show the danmaku bar and wire its switch and send button. Style 1 shows
     * the send panel with the configured chat items and a group chat list. Any other value changes
     * nothing.
     */
    private void initInputBox() {
        if (gameConfig != null) {

            int inputStyle = gameConfig.getGameConf().getInputBoxStyle();
            switch (inputStyle) {
                case 3:
                    inputLayout.setVisibility(View.GONE);
                    danmakuLayout.setVisibility(View.GONE);
                    break;
                case 2:
                case 4:
                    inputLayout.setVisibility(View.GONE);
                    danmakuLayout.setVisibility(View.VISIBLE);
                    danmakuSwitch = danmakuLayout.findViewById(com.zalvotec.who.R.id.danmaku_switch);
                    danmakuCloseLayout = danmakuLayout.findViewById(com.zalvotec.who.R.id.layout_danmaku_close);
                    inputEditText = danmakuLayout.findViewById(com.zalvotec.who.R.id.danmaku_et);
                    sendDanmuButton = danmakuLayout.findViewById(com.zalvotec.who.R.id.send_danmu);
                    // The button sends the trimmed text as room chat with the keyboard handler's
                    // display type, then clears the field and hides the keyboard. The style is
                    // read again at click time, so a later config with style 1 makes the click do
                    // nothing.
                    sendDanmuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (gameConfig != null && 1 != gameConfig.getGameConf().getInputBoxStyle()) {
                                String text = inputEditText.getText().toString().trim();
                                sendChatMessage(v.getContext(), text, keyboardHandler.getDisplayType());
                                inputEditText.setText("");
                                EmojiKeyboardUtils.hideKeyboard(CocosGameActivity.this);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // The switch toggles the danmaku layer through onCheckedChanged.
                    danmakuSwitch.setOnCheckedChangeListener(this);
                    if (danmakuLayout != null) {
                        // The forbid-speak view starts hidden; setForbidSpeakVisible and
                        // onKeyboardShown change it later.
                        danmakuLayout.findViewById(com.zalvotec.who.R.id.forbid_speak_layout).setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    inputLayout.setVisibility(View.VISIBLE);
                    danmakuLayout.setVisibility(View.GONE);
                    // Chat items come from the input box config;
                    // onEventMainThread(InputPanelEvent) applies them again.
                    sendPanel.setSpMetaData(gameConfig.getGameConf().getInputBoxConfig().getChatItems());
                    // The list view has to be found before initGroupChat attaches the adapter and
                    // layout manager to it.
                    chatRecyclerView = chatFrame.findViewById(com.zalvotec.who.R.id.chat_view);
                    initGroupChat();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Fetches a share link from the server and fills the share model through shareWithEntity. With
     * share URL type 0 only the game type is sent. Otherwise the query describes a join-by-id link
     * with the room, the sender's name, avatar and uid, and an invite type derived from the chosen
     * platform. Failures and exceptions only show a toast, and the subscription is kept in
     * subscriptions.
     */
    private void shareRoomInvite(final DialogFragment dialogFragment, final ShareModel shareModel) throws JSONException {
        ShareModel.Platform platform = shareModel.getPlatform();
        if (UserInfoSPManager.getInstance().getShareUrlType() == 0) {
            subscriptions.add(AppApiServiceProvider.getApiService().getShareUrl(java.util.Collections.singletonMap("gameType", String.valueOf(gameConfig.getRoomInfo().getGameType()))).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<ShareEntity>() {
                @Override
                protected void onFail(int code, String msg, ShareEntity data) {

                    ToastManager.show(msg);
                }

                @Override
                protected void onSuccess(ShareEntity data, String msg) {
                    shareWithEntity(dialogFragment, shareModel, data);

                }

                @Override
                protected void onException(Throwable throwable) {
                    if (throwable != null) {
                        ToastManager.show(throwable.getMessage());
                    }
                }
            }));
        } else {
            Map<String, String> queryMap = new HashMap<>();
            queryMap.put("view", "joingame");
            queryMap.put("action", "byid");
            queryMap.put("roomId", roomId);
            queryMap.put("gameType", String.valueOf(gameConfig.getRoomInfo().getGameType()));
            queryMap.put("username", UserInfoSPManager.getInstance().getUsername());
            queryMap.put("avatarUrl", UserInfoSPManager.getInstance().getSmallIconUrl());
            queryMap.put("uid", UserInfoSPManager.getInstance().getUserId());
            queryMap.put("inviteType", ShareModel.getInviteType(platform));

            subscriptions.add(AppApiServiceProvider.getApiService().getShareUrl(queryMap).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<ShareEntity>() {
                @Override
                protected void onFail(int code, String msg, ShareEntity data) {
                    ToastManager.show(msg);
                }

                @Override
                protected void onSuccess(ShareEntity data, String msg) {
                    shareWithEntity(dialogFragment, shareModel, data);

                }

                @Override
                protected void onException(Throwable throwable) {
                    if (throwable != null) {
                        ToastManager.show(throwable.getMessage());
                    }
                }
            }));
        }
    }

    /**
     * Hands the filled model back to the share dialog, which runs the share; the dialog must be a
     * ShareDialogFragment.
     */
    private void showShareModel(DialogFragment dialogFragment, ShareModel shareModel) {
        ((ShareDialogFragment) dialogFragment).retryShare(shareModel);
    }


    /**
     * Asks the server for a game share config. Share info of content type 8 is shared as it comes;
     * otherwise the bitmap becomes image content with the localized caption. The dialog is
     * dismissed in every outcome, and failures also record an unsuccessful share.
     */
    private void shareGameConfig(final DialogFragment dialogFragment, final ShareModel shareModel, final Bitmap bitmap) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("gameType", roomInfo.gameType);
        queryMap.put("shareToType", String.valueOf(shareModel.shareToType));
        queryMap.put("imageUrl", "");
        queryMap.put("shareUrl", "http://www.game-share.example");
        queryMap.put("thumbImage", "");
        queryMap.put("hdImage", "");
        subscriptions.add(HttpBaseApiServiceProvider.getApiService().getGameShareConfig(queryMap).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<GameShareConfig>() {
            @Override
            protected void onSuccess(GameShareConfig data, String msgKey) {
                if (data != null && data.getShareInfo() != null && data.getShareInfo().contentType == 8) {
                    ((ShareDialogFragment) dialogFragment).retryShare(data.getShareInfo());
                } else {
                    ShareModel.ShareContent content = ShareModel.getImageContent(bitmap);
                    content.imageText = WBContext.getAppContext().getString(com.zalvotec.who.R.string.app_str_auto_1423);
                    shareModel.setContent(content);
                    ((ShareDialogFragment) dialogFragment).retryShare(shareModel);
                }
                dialogFragment.dismiss();
            }

            @Override
            protected void onFail(int code, String msgKey, GameShareConfig data) {
                ToastManager.show(msgKey);
                dialogFragment.dismiss();
                ShareBuilder.recordShareResult(shareModel, "", 11, false);
            }

            @Override
            protected void onException(Throwable throwable) {
                if (throwable != null) {
                    ToastManager.show(throwable.getMessage());
                }
                dialogFragment.dismiss();
                ShareBuilder.recordShareResult(shareModel, "", 11, false);
            }
        }));
    }

    /**
     * True when the config sets nativeNotConnect to 1. In that case the native side skips MQTT
     * connecting and sending, and startCocosGame hands the MQTT config and ticket to the game
     * instead.
     */
    private boolean isNativeNotConnect() {
        if (gameConfig != null && gameConfig.getGameConf() != null) {
            return gameConfig.getGameConf().getNativeNotConnect() == 1;
        }
        return false;
    }

    /**
     * Returns 1 for the room mode in which volume keys are handled through VolumeUtil, else 0.
     * When gameMode2 is "0", gameMode must be empty or "0"; when gameMode2 is "1", gameMode must
     * be exactly "0". For example, gameMode2 "1" with an empty gameMode gives 0, and an empty
     * gameMode2 gives 0.
     */
    private int getRoomMode() {
        if (!TextUtils.isEmpty(gameMode2)) {
            if (TextUtils.equals(gameMode2, "0") && (TextUtils.isEmpty(gameMode) || TextUtils.equals(gameMode, "0"))) {
                return 1;
            } else if (TextUtils.equals(gameMode2, "1") && (!TextUtils.isEmpty(gameMode) && TextUtils.equals(gameMode, "0"))) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * voiceStatus from the latest matchInfo config; clearPendingState resets it.
     */
    private String gameMode2;

    /**
     * Copies the running-game flag into the global params and into both router lifecycle
     * callbacks, so they see the same state as chatBubbleShowing.
     */
    public static void setGameStarted(boolean active) {
        chatBubbleShowing = active;
        GlobalParamsManager.cocosGameStarted = active;
        RouterActivityLifecycleCallback.getInstance().setCocosGameStart(active);
        com.zalvotec.who.router.RouterActivityLifecycleCallback.getInstance().setCocosGameStart(active);
    }

    private boolean isReady;


    /**
     * Resyncs the local push schedule with the server list. On Lollipop and later it loads the
     * saved job ids, drops finished jobs, cancels each listed push by id, reschedules pushes with
     * status 1 and saves the ids again. Earlier versions cancel the alarm for each push and
     * reschedule the active ones. An empty list, a failure or an exception leaves the schedule
     * untouched.
     */
    private void scheduleLocalPushes() {
        JobSchedulerManager.getInstance(this);
        JobSchedulerManager.loadJobIds(gameCacheDir);
        AppApiServiceProvider.getApiService().getLocalPushList(1).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<LocalPushDataBean>() {
                    @Override
                    protected void onSuccess(LocalPushDataBean data, String msgKey) {
                        if (data != null && data.localPushes != null && data.localPushes.size() > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                JobSchedulerManager.getInstance(CocosGameActivity.this).removeFinishedJobs();
                                for (LocalPushBean customs : data.localPushes) {
                                    JobSchedulerManager.getInstance(CocosGameActivity.this).cancelPush(CocosGameActivity.this, gameCacheDir, customs.getPushId());
                                    if (customs.getStatus() == 1) {
                                        localPushManager.scheduleLocalPush(CocosGameActivity.this, customs);
                                    }
                                }
                                JobSchedulerManager.getInstance(CocosGameActivity.this).saveJobIds(gameCacheDir);
                            } else {
                                AlarmManager am = (AlarmManager) Cocos2dxActivity.getContext().getSystemService(Context.ALARM_SERVICE);
                                for (LocalPushBean customs : data.localPushes) {
                                    // The push id is the intent action, so am.cancel removes the
                                    // alarm whose PendingIntent matches this receiver, this action
                                    // and request code 1.
                                    Intent intent = new Intent(CocosGameActivity.this, LocalPushManager.LocalPushAlarmReceiver.class);
                                    intent.setAction(customs.getPushId() + "");
                                    PendingIntent sender = PendingIntent.getBroadcast(CocosGameActivity.this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                    am.cancel(sender);

                                    if (customs.getStatus() == 1) {
                                        localPushManager.scheduleLocalPush(CocosGameActivity.this, customs);
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    protected void onFail(int code, String msgKey, LocalPushDataBean data) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                });
    }


    /**
     * Collects the game connection, every connection known to MqttManager and every connection
     * held by the service proxy into one text. It logs the text and records it to the crash log
     * wrapped in an IOException; any failure while collecting is swallowed.
     */
    private void logMqttConnectionStatus(boolean isConnected) {
        try {
            StringBuilder log = new StringBuilder();
            log.append("---mqtt connection status log--\n");
            if (mqttConnection != null) {
                log.append(" this game Connection is ").append(mqttConnection.getServerHandle()).append(" #");
                log.append("the connect status is ").append(isConnected).append(" #");
            }
            log.append("\n mqttManager map size is ").append(MqttManager.getInstance().connections.size()).append(" #");
            Iterator iterator = MqttManager.getInstance().connections.entrySet().iterator();
            while (iterator.hasNext()) {
                log.append("\n this connection id is " + ((Connection) ((Map.Entry) iterator.next()).getValue()).getServerHandle()).append(" #");
            }

            if (MqttServiceProxy.getInstance().getConnections() != null) {
                log.append("\n mqttConnection size is ").append(MqttServiceProxy.getInstance().getConnections().size());
                for (Map.Entry<String, MqttConnection> entry : MqttServiceProxy.getInstance().getConnections().entrySet()) {
                    log.append("\n mqttService connection id is ").append(entry.getValue().getClientHandle());
                }
            }
            log.append("\n---------------------------");
            WBLogger.d(log.toString());
            CrashLogUtil.recordException(new IOException(log.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Prepares a game session; called from onCreate and onNewIntent. All setup is skipped while a
     * game is already marked running, but setGameStarted(true) runs either way. bizType2 is
     * resolved before chat can be sent, and the connection is looked up before the receiver is
     * added to it.
     */
    private void startGameLoad() {
        if (!chatBubbleShowing) {
            isCleanedUp = false;
            resolveBizType();
            if (!isNativeNotConnect()) {
                connectMqtt();
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // EventBus is checked before registering; RxBus has no such check here, so an
            // IllegalArgumentException from its registration is caught and setup continues.
            try {
                RxBus.get().register(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            WBLogger.d("COCOSGAME_LOAD");
            // When the JS engine loaded in an earlier session, its script engine is started again
            // here.
            if (cocosJsEngineLoaded) {
                Cocos2dxActivity.startScriptEngine();
            }
            if (mqttConnection != null) {
                WBLogger.d("add mqtt receiver");
                mqttConnection.addReceiver(this);
            }

            // The load time marks when loading began, and the chat bubble starts counting from it.
            prepareGameLoad();
            loadingLayout.show();
            lastLoadTime = System.currentTimeMillis();
            if (null != chatBubble) {
                chatBubble.startBubble(lastLoadTime);
            }
            // Observing private chat is paired with the same recvPrivateChat check in onStop,
            // which unregisters the observer.
            if (gameConfig != null && gameConfig.getGameConf() != null && gameConfig.getGameConf().getRecvPrivateChat() == 1) {
                DBModule.getInstance().registerMessageObserver(this);
            }
            // Styles 2 and 3 use the danmaku view; for other styles an existing view is hidden.
            if (gameConfig != null &&
                    (2 == gameConfig.getGameConf().getInputBoxStyle() || 3 == gameConfig.getGameConf().getInputBoxStyle())
            ) {
                initDanmakuView();
            } else {
                if (null != danmakuView) danmakuView.setVisibility(View.GONE);
            }

            if (null != gameConfig) {
                if (gameConfig.getGameConf() != null) {
                    chatBubble.setGameType(gameConfig.getGameConf().getGameTypeId());
                    if (TextUtils.isEmpty(gameConfig.getGameConf().getSubType())) {
                        chatBubble.setSubType(null);
                    } else {
                        chatBubble.setSubType(String.valueOf(gameConfig.getGameConf().getSubType()));
                    }
                } else {
                    chatBubble.setGameType(null);
                    chatBubble.setSubType(null);
                }
                if (gameConfig.getRoomInfo() != null) {
                    chatBubble.setRoomId(gameConfig.getRoomInfo().getRoomId());
                } else {
                    chatBubble.setRoomId(null);
                }
                // The red packet layout is pointed at the current room and refreshed, and the
                // packets not yet grabbed are fetched.
                redPackageLayout.setRoomInfo(roomId, gameConfig.getGameConf().getGameTypeId(), gameConfig.getGameConf().getSubType());
                redPackageLayout.refresh();
                redPackageLayout.setCocosGameActivity(this);
                getRedPackageList();
            }
            if (configReady) {
                initInputBox();
                configReady = false;
            }
            // A new AvatarManager is created on every load with the owner flag as it is now;
            // getRoomInfo can still change isFirstLoad afterwards.
            avatarManager = new AvatarManager(this, roomId, isFirstLoad);
        }
        CocosGameActivity.setGameStarted(true);
    }
    private static final int REQUEST_USER = 9057;

    private HashMap<String, HashMap<String, Object>> delayActions;

    private boolean isOwnerRoom;
    private String avatarUrl;

    public static CocosGameActivity getActivityInstance() {
        return instance;
    }

    /**
     * Compares against 80% of screenHeight. On a 2000-pixel screen a touch with y below 1600
     * returns true, and the touch listener then closes the panels.
     */
    private boolean isBottomArea(float y) {
        return y < screenHeight * 0.8;
    }

    /* 引擎加载完成后才向 js 发送通知 */
    private void notifyJs(String cmd, String data) {
        // The instance check also keeps this quiet after onDestroy. Many callers wrap it in
        // runOnGLThread because the call is made from other threads.
        if (getActivityInstance() != null && cocosJsEngineLoaded) {
            Cocos2dxActivity.notificationJs(cmd, data);
        }
    }
    private boolean isMuted;

    /**
     * With the microphone permission already held, joins the voice room using the fetched profile;
     * otherwise it starts a single permission request, and showVoice runs once the permission is
     * granted. isMuted is set as soon as a join is issued, and setLiveMicEnabled calls showVoice
     * only while it is still false.
     */
    private void joinSWChannel() {
        if (PermissionUtils.hasSelfPermissions(this, RECORD_PERMISSIONS)) {
            if (liveEngine != null) {
                liveEngine.setAudioProfile(audioProfile, audioScenario);
                isMuted = true;
                liveEngine.joinRoom(audioSign);
            }
        } else {
            if (!isCheckPermission) {
                isCheckPermission = true;
                CocosGameActivityPermissionsDispatcher.showVoiceWithPermissionCheck(this);
            }
        }

    }

    /**
     * Drops the danmu quietly when no danmaku view exists, as with input styles that never create
     * one.
     */
    private void showDanmu(Danmu danmu) {
        if (danmakuView != null) {
            danmakuView.addDanmu(danmu);
        }
    }

    /**
     * The opType key is fixed at 1 and the argument goes into result: buildResultJson(2, 50) gives
     * {"opType":1,"result":2,"addInfo":{"addDiamondCount":50}}. A JSON error returns the empty
     * string.
     */
    private String buildResultJson(int opType, int diamond) {
        String result = "";
        JSONObject json = new JSONObject();
        JSONObject addInfo = new JSONObject();
        try {
            json.put("opType", 1);
            json.put("result", opType);
            addInfo.put("addDiamondCount", diamond);
            json.put("addInfo", addInfo);
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Example: inputBoxStyle 2 with messageStyle 4 gives 4, and inputBoxStyle 2 with messageStyle
     * 0 gives 2. Without a config the result is 0.
     */
    private int getInputStyle() {
        if (gameConfig == null) {
            return 0;
        }
        int inputBoxStyle = gameConfig.getGameConf().getInputBoxStyle();
        int messageStyle = gameConfig.getGameConf().getMessageStyle();
        // messageStyle 不为 0 时优先使用
        return messageStyle != 0 ? messageStyle : inputBoxStyle;
    }

    /**
     * Asks the game server to kick uid by sending kick on the config's client-to-server topic;
     * without a config nothing is sent.
     */
    private void kick(String uid) {
        if (gameConfig != null) {
            String jsonQuery = RoomUtils.buildUserGameQueryJson(uid, gameConfig.getGameConf().getGameName());
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                    "kick", jsonQuery, gameConfig);
        }
    }

    /**
     * Creates delayActions on first use. A later action of the same kind overwrites the earlier
     * arguments, so only the newest one is replayed.
     */
    private void putPendingAction(String topic, HashMap<String, Object> insidePending) {
        if (delayActions == null) delayActions = new HashMap<>();
        delayActions.put(topic, insidePending);
    }

    /**
     * Promotes the pending connection to the game connection once it is up. It needs a pending
     * topic and an MQTT config; without them the pending connection is abandoned. Exceptions,
     * including a non-numeric port, are caught and logged.
     */
    private void switchConnection() {
        try {
            if (!TextUtils.isEmpty(gameTypeName)) {
                V2GameConfig currentConfig = gameConfig;
                if (currentConfig != null && currentConfig.getMqttConf() != null) {
                    // The old barrage topic is dropped on the current connection before the
                    // pending connection subscribes to the new game topic. The config is then
                    // rewritten to the pending topic, host and port, so later sends use them.
                    unsubscribeTopic(gameConfig.getMqttConf().getTopic());
                    this.backupConnection.subscribe(MqttManager.getGameSubscribeTopic(this.gameTypeName), 0);
                    gameConfig.getMqttConf().setTopic(this.gameTypeName);
                    gameConfig.getMqttConf().setHost(this.liveHost);
                    gameConfig.getMqttConf().setPort(Integer.parseInt(this.avatarUrl));

                    // Keep-alive and biz type overrides apply only when they parse to a positive
                    // number. For example, bizType "5" sets bizType2 to 5, while "0" keeps the
                    // current value.
                    if (!TextUtils.isEmpty(this.gameUid) && Integer.parseInt(this.gameUid) > 0) {
                        gameConfig.getMqttConf().setKeepAlive(Integer.parseInt(this.gameUid));
                    }
                    if (!TextUtils.isEmpty(bizType) && Integer.parseInt(this.bizType) > 0) {
                        bizType2 = Integer.parseInt(bizType);
                    }
                    // The receiver is removed and the old connection closed while mqttConnection
                    // still refers to it. Only after that is the pending connection promoted and
                    // the pending fields cleared. Result 0 tells the game that the switch
                    // happened.
                    if (mqttConnection != null) {
                        mqttConnection.removeReceiver(this);
                    }
                    disconnectCurrent();
                    mqttConnection = backupConnection;
                    clearConnections();
                    notifyHostPortResult(0);
                    // Writing the updated config back into the intent stops a later reparse from
                    // restoring the old host and port.
                    Intent intent = getIntent();
                    if (intent != null) {
                        intent.putExtra("com.zalvotec.who.gameConfigStr", gson.toJson(gameConfig));
                    }
                    return;
                }
            }
            disconnectPending();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new list and adapter each time, with a vertical layout manager. gChat replies and
     * displayType 2 messages are appended to this list.
     */
    private void initGroupChat() {
        chatMessages = new ArrayList<>();
        groupChatAdapter = new GroupChatAdapter(this, chatMessages, 0);
        chatLayoutManager = new LinearLayoutManager(this);
        chatLayoutManager.setOrientation(RecyclerView.VERTICAL);
        chatRecyclerView.setLayoutManager(chatLayoutManager);
        chatRecyclerView.setAdapter(groupChatAdapter);
    }

    /**
     * Returns the parsed JSON tree when the string is valid JSON and the original string when Gson
     * throws, so plain text still reaches the game. A null string gives null.
     */
    @Nullable
    private Object parseJson(String json) {
        Object object = json;
        try {
            object = WBGson.getGson().fromJson(json, Object.class);
        } catch (Exception e) {
            //ignore e
        }
        return object;
    }

    /**
     * Loads room details when the intent did not carry them. It records the official room menu and
     * the VIP and follower flags, sets isFirstLoad when the owner is the signed-in user, and
     * applies the message frequency and room function switches unless they are empty or "false".
     * Failures show the server message.
     */
    private void getRoomInfo(String roomId) {
        AppApiServiceProvider.getApiService().getRoomInfo(roomId).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<Room.RoomInfo>() {
                    @Override
                    protected void onFail(int error, String message, Room.RoomInfo result) {
                        ToastManager.show(message);
                    }

                    @Override
                    protected void onSuccess(Room.RoomInfo result, String obj) {
                        roomInfo = result;
                        if (roomInfo != null) {
                            if (result.showOfficialRoomMenu != null) {
                                officialRoomMenu = new Room.OfficialRoomMenu();
                                officialRoomMenu.show = result.showOfficialRoomMenu.show;
                                officialRoomMenu.title = result.showOfficialRoomMenu.title;
                                officialRoomMenu.url = result.showOfficialRoomMenu.url;
                            }
                            isOwnerRoom = roomInfo.isVip;
                            isFollower = roomInfo.isFollower;
                            if (result.owner_id != null && TextUtils.equals(result.owner_id, UserInfoSPManager.getInstance().getUserId())) {
                                isFirstLoad = true;
                            } else {
                                isFirstLoad = false;
                            }

                            if (!TextUtils.isEmpty(roomInfo.sendMsgFrequence) && !"false".equals(roomInfo.sendMsgFrequence)) {
                                sendPanel.setMsgFrequence(Integer.valueOf(roomInfo.sendMsgFrequence));
                            }
                            if (!TextUtils.isEmpty(roomInfo.roomFuncSwitch) && !"false".equals(roomInfo.roomFuncSwitch)) {
                                sendPanel.setRoomFuncSwitch(Integer.valueOf(roomInfo.roomFuncSwitch));
                            }

                        }
                    }

                    @Override
                    protected void onException(Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Built once: a linear rotation of the music button from 0 to 360 degrees, five seconds per
     * turn and repeating without end. onEventMainThread(MusicEvent) starts and stops it.
     */
    private void initAnim() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(dragView, "rotation", 0f, 360f);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(5000);
            animator.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Handles a gChat reply. Format 39 messages also go to the avatar manager. The body is then
     * parsed as a ChatMessage and appended, and the list scrolls to the last item.
     */
    private void handleChatMessage(MqttRevMessage revMessage) {
        WBMessage wbMessage = MqttUtils.parseWBMessage(revMessage.getBodyString());
        if (wbMessage.getFormat() == 39 && avatarManager != null) {
            avatarManager.sendMessage(wbMessage);
        }
        ChatMessage chatMessage = WBGson.getGson().fromJson(revMessage.getBodyString(), ChatMessage.class);
        chatMessages.add(chatMessage);
        groupChatAdapter.notifyDataSetChanged();
        chatRecyclerView.scrollToPosition(groupChatAdapter.getItemCount() - 1);
    }

    /**
     * Runs before setupViews so that setupViews can attach the combo view. Without a game section
     * no gift manager is created.
     */
    private void initGiftView() {
        if (gameConfig != null && gameConfig.getGameConf() != null) {
            giftManager = new GiftManager(this, 0, gameConfig.getGameConf().getGameTypeId(), 2);
        }
    }

    /**
     * Returns at once when noNativeRoom is 0. Otherwise a connection whose handle equals the
     * shared chat host-port is left open, and any other connection is disconnected if connected
     * and closed if not.
     */
    private void disconnectCurrent() {
        if (gameConfig.getGameConf().getNoNativeRoom() == 0) {
            return;
        }
        try {
            if (mqttConnection != null) {
                if (!TextUtils.equals(MqttManager.getInstance().getHostPort("chat"), mqttConnection.getServerHandle())) {
                    if (mqttConnection.isConnected()) {
                        mqttConnection.disconnect();
                    } else {
                        mqttConnection.close();
                    }
                }

            }
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Abandons the pending connection. It detaches this receiver, closes the connection unless it
     * is the shared chat one, and clears all pending fields. With no pending connection it returns
     * before clearing anything.
     */
    private void disconnectPending() {
        try {
            if (backupConnection == null) return;
            backupConnection.removeReceiver(this);
            if (!TextUtils.equals(MqttManager.getInstance().getHostPort("chat"), backupConnection.getServerHandle())) {
                if (backupConnection.isConnected()) {
                    backupConnection.disconnect();
                } else {
                    backupConnection.close();
                }

            }
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
        clearConnections();
    }

    /**
     * Only followers of the room may pick fans to invite. The pick screen returns under
     * REQUEST_USER, and its result is recorded against shareModel. Others get an alert with a
     * single dismiss button.
     */
    private void inviteRoomFans() {
        if (isFollower) {
            Intent intent = new Intent(this, CommonSelectUserActivity.class);
            intent.putExtra("roomId", roomId);
            intent.putExtra("share_model", shareModel);
            startActivityForResult(intent, REQUEST_USER);
        } else {
            new AlertDialog.Builder(this).setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_1425))
                    .setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_1426))
                    .setPositiveButton(WBContext.getAppContext().getString(R.string.app_str_auto_1427), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Opens a second connection for the game to move to; called through changeMqttHostPort.
     * Nothing happens without a user id, host, port or topic. The arguments are kept in the
     * pending fields, and debug builds get or create the connection with createConnection, while
     * other builds reuse MqttManager's.
     */
    private void connectMqtt(String host, String port, final String keepAlive, final String topic, final String bizType) {
        if (isNativeNotConnect()) {
            WBLogger.w("[connectMqtts]not connect,return");
            return;
        }
        try {
            if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())
                    || TextUtils.isEmpty(host) || TextUtils.isEmpty(port) || TextUtils.isEmpty(topic)) {
                return;
            }
            this.liveHost = host;
            this.avatarUrl = port;
            this.gameTypeName = topic;
            this.bizType = bizType;
            this.gameUid = keepAlive;
            if (WBBuildConfig.isDebugBuild()) {
                backupConnection = createConnection(host, Integer.parseInt(port));
            } else {
                backupConnection = MqttManager.getInstance().getConnection(host, Integer.parseInt(port));
            }
            // Asking for the host and port already in use ends at once with result 1 and nothing
            // left pending.
            if (TextUtils.equals(mqttConnection.getServerHandle(), backupConnection.getServerHandle())) {
                clearConnections();
                notifyHostPortResult(1);
                return;
            }
            // A new connection reports back through ConnectStatusEvent, where CONNECTED or
            // RECONNECTED calls switchConnection and any other status abandons it. A connection
            // that is already up switches right away.
            if (!backupConnection.isConnected()) {
                MqttConnectOptions options = MqttUtils.buildConnectOptions(App.getContext());
                // A keep-alive such as "30" overrides the default interval; an empty or
                // non-positive value keeps the interval from buildConnectOptions.
                if (!TextUtils.isEmpty(keepAlive) && Integer.parseInt(keepAlive) > 0) {
                    options.setKeepAliveInterval(Integer.parseInt(keepAlive));
                }
                backupConnection.setPingSender(MqttConnection.PingSender.THREAD);
                backupConnection.addReceiver(this);
                backupConnection.connectWithOptions(options);
            } else {
                switchConnection();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * On screens with a notch, the window extends into the cutout area.
     */
    private void configTheme() {
        if (ThemeUtil.hasNotch(this)) {
            ThemeUtil.setWindowExtraFlags(getWindow());
            ThemeUtil.setDisplayCutoutMode(getWindow(), 1);
        }
    }

    /**
     * Wraps the bitmap as image content and runs the share through the dialog.
     */
    final void shareImage(DialogFragment dialog, ShareModel share, Bitmap bitmap) {
        share.setContent(ShareModel.getImageContent(bitmap));
        showShareModel(dialog, share);
    }

    private ShareDialogFragment createShareDialog(ArrayList<ShareModel> shares) {
        // Up to five platforms get one column each, and six or more are laid out in four columns:
        // 3 platforms give 3 columns, 7 give 4.
        int spanCount = shares.size() > 5 ? 4 : shares.size();
        return new ShareBuilder(shares)
                .setSensorData(ShareSensorModel.create("game_room", String.valueOf(gameConfig.getRoomInfo().getGameType()), String.valueOf(gameConfig.getRoomInfo().getSubType())))
                .setSpanCount(spanCount)
                .setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_1424))
                .setCallback(new ShareCallback() {
                    @Override
                    public void onShareSuccess(ShareModel share, DialogFragment dialog) {
                        dialog.dismiss();
                        if (ShareModel.needShowSuccessMsg(share.shareToType)) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1422));
                        }
                        ShareBuilder.recordShareResult(share, "", 8, true);
                    }

                    @Override
                    public boolean onShareFailed(int error, String message, ShareModel share, DialogFragment dialog) {
                        // Error -1 on the three external platforms listed returns false without a
                        // toast. On any other platform the same error shows the failure toast,
                        // records a failed share and returns true, leaving the dialog open. Any
                        // other error also closes the dialog.
                        if (error == -1) {
                            switch (share.getPlatform()) {
                                case LINE:
                                case FACEBOOK:
                                case FACEBOOK_MESSAGER:
                                    return false;
                                default:
                                    ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
                                    ShareBuilder.recordShareResult(share, "", 8, false);
                                    return true;
                            }
                        }
                        dialog.dismiss();
                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
                        ShareBuilder.recordShareResult(share, "", 8, false);
                        return true;
                    }

                    @Override
                    public boolean checkShareData(ShareModel share, DialogFragment dialog) {
                        // The platform check decides per platform whether the dialog shares
                        // directly or hands off to an invite screen.
                        return onShare(dialog, share);
                    }
                }).createFragment();
    }

    /**
     * Debug builds use this to get or create a connection whose client id is "a." followed by the
     * user id.
     */
    private Connection createConnection(String host, int port) {
        return MqttManager.getInstance().getOrCreateConnection(
                host,
                port,
                "a." + UserInfoSPManager.getInstance().getUserId(),
                true);
    }

    private ShareDialogFragment createImageShareDialog(final Bitmap imageBitmap) {
        // Facebook and Messenger are offered unless game shares to them are turned off; LINE always.
        ArrayList<ShareModel> shares = new ArrayList<>(5);
        ShareModel.ShareContent content = ShareModel.getImageContent(imageBitmap);
        content.imageText = WBContext.getAppContext().getString(R.string.app_str_auto_1423);
        int[] platforms = 1 != UserInfoSPManager.getInstance().getGameShareFbMsg()
                ? new int[]{ShareModel.PLATFORM_FACEBOOK, ShareModel.PLATFORM_FACEBOOK_MSG, ShareModel.PLATFORM_LINE}
                : new int[]{ShareModel.PLATFORM_LINE};
        for (int platform : platforms) {
            ShareModel share = new ShareModel();
            share.shareToType = platform;
            share.setContent(content);
            shares.add(share);
        }
        // The image dialog shares the prepared content as it is. A failure closes the dialog,
        // shows a toast and records an unsuccessful share.
        return new ShareBuilder(shares)
                .setCallback(new ShareCallback() {
                    @Override
                    public void onShareSuccess(ShareModel share, DialogFragment dialog) {
                        dialog.dismiss();
                        if (ShareModel.needShowSuccessMsg(share.shareToType)) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1422));
                        }
                        ShareBuilder.recordShareResult(share, "", 11, true);
                    }

                    @Override
                    public boolean onShareFailed(int error, String message, ShareModel share, DialogFragment dialog) {
                        dialog.dismiss();
                        shareFail(share);
                        return true;
                    }

                    @Override
                    public boolean checkShareData(ShareModel share, DialogFragment dialog) {
                        return true;
                    }
                })
                .createFragment();
    }

    /**
     * Fills the share model from the server entity and runs the share. With no entity or share
     * info, it closes the dialog and shows the failure toast. Content type 8 becomes mini program
     * content, with the path used for both path arguments; any other type becomes web content with
     * thumbnail, text, title and URL.
     */
    private void shareWithEntity(DialogFragment dialog, ShareModel share, ShareEntity shareEntity) {
        if (shareEntity == null || shareEntity.shareInfo == null) {
            WBLogger.e("ShareEntity == null || ShareEntity.shareInfo == null");
            dialog.dismiss();
            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
            return;
        }
        ShareModel.ShareContent content = shareEntity.shareInfo.content;
        int contentType = shareEntity.shareInfo.contentType;
        switch (contentType) {
            case 8:
                share.setContent(ShareModel.getMiniProjectContent(
                        content.path,
                        content.path,
                        content.text,
                        content.hdImage,
                        content.userName,
                        content.title,
                        content.defaultUrl
                ));
                break;
            default:
                share.setContent(ShareModel.getWebContent(content.thumbImage, content.urlText, content.title, content.url));
                break;
        }
        showShareModel(dialog, share);
    }

    /**
     * Glide's blocking get() calls cannot run on the main thread, so this must be called off it.
     * The background loads at its original size and the avatar is cropped to a 40x40 circle. The
     * composed bitmap carries the stored username rather than the userName argument, plus
     * gradeInfo and score.
     */
    private Bitmap createShareBitmap(String backgroundUrl, String imageUrl, String userName, String gradeInfo, String score) throws ExecutionException, InterruptedException {
        Bitmap background = Glide.with(this).asBitmap().load(backgroundUrl)
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        Bitmap avatar = Glide.with(this).asBitmap().load(imageUrl)
                .transform(new CropCircleTransformation())
                .submit(40, 40).get();
        return BitmapUtils.composeShareBitmap(instance, background, avatar, UserInfoSPManager.getInstance().getUsername(), gradeInfo, score);
    }

    /**
     * Toggles room music from the floating button. After a MusicEvent of type 4 it posts type 2,
     * otherwise type 1, both marked as coming from here with from set to 1.
     */
    private void musicOperation() {
        if (lastRequestCode == 4) {
            MusicEvent musicEvent = new MusicEvent(2);
            musicEvent.from = 1;
            EventBus.getDefault().post(musicEvent);
        } else {
            MusicEvent musicEvent = new MusicEvent(1);
            musicEvent.from = 1;
            EventBus.getDefault().post(musicEvent);
        }
    }

    /**
     * Returns the parameter array as text: for {"parameter":[{"type":"friend"}]} the result is
     * [{"type":"friend"}]. A missing array or bad JSON is caught and gives the empty string.
     */
    private String extractParameter(String param) {
        String json = "";
        try {
            JSONObject paramJson = new JSONObject(param);
            JSONArray parameterJson = paramJson.optJSONArray("parameter");
            json = parameterJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Static entry point for calls from the game; CocosBridge dispatches them against the live
     * instance, which is null before onCreateView and after onDestroy.
     */
    public static void notificationNative(String method, String param) {
        CocosBridge.dispatchNotification(instance, method, param);
    }
    private String backupTopic;
    private String backupClientId;

    /**
     * Requests the room channel id once it is still unknown. Five seconds later, on the mqtt
     * handler thread, it sends roomChannelId with the room's game type. The reply sets channelId
     * in onMessageArrived. Without room info nothing is scheduled.
     */
    private void sendRoomChannelId() {
        if (channelId != 0) {
            return;
        }
        if (gameConfig != null && gameConfig.getRoomInfo() != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WBLogger.d("get chid");
                    // Checked again after the delay, since the room info may be gone by then.
                    if (gameConfig.getRoomInfo() == null) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("bizType", gameConfig.getRoomInfo().getGameType());
                        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "roomChannelId", jsonObject.toString(), gameConfig);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {

                    }
                }
            }, 5000);
        }
    }

    /**
     * Stores the chosen platform in shareModel, then routes the share. Room fans and in-app
     * friends open picker screens, dismiss the dialog and return false. The three external
     * platforms fetch a share link through shareRoomInvite and return true. Any other platform
     * returns true with no extra work.
     */
    private boolean onShare(DialogFragment fragment, ShareModel data) {
        shareModel = data;
        ShareModel.Platform platform = data.getPlatform();
        switch (platform) {
            case WANBA_ROOM_FANS:
                inviteRoomFans();
                fragment.dismiss();
                return false;
            case WANBA_FRIEND:
                Intent intent = new Intent(this, GameInviteFriendListActivity.class);
                intent.putExtra("share_model", data);
                intent.putExtra("tab_info",
                        "[{\"type\":\"recent\",\"value\":1},{\"type\":\"friend\"},{\"type\":\"group\"}]");
                startActivityForResult(intent, 9057);
                fragment.dismiss();
                return false;
            case FACEBOOK:
            case FACEBOOK_MESSAGER:
            case LINE:
                try {
                    shareRoomInvite(fragment, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            default:
                return true;
        }
    }

    private void insertAtUser(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("@").append(name).append(" ");
        if (gameConfig != null) {
            if (1 == gameConfig.getGameConf().getInputBoxStyle()) {
                sendPanel.appendText(sb.toString());
            }
        }
        if (gameConfig != null) {
            if (2 == gameConfig.getGameConf().getInputBoxStyle()) {
                inputEditText.setText(sb.toString());
                inputEditText.setSelection(sb.toString().length());
            }
        }
        if (gameConfig != null) {
            if (3 == gameConfig.getGameConf().getInputBoxStyle()) {
                keyboardHandler.show(chatFrame);
                keyboardHandler.getInputEditText().setText(sb.toString());
                keyboardHandler.getInputEditText().setSelection(sb.toString().length());
            }
        }
    }
    /**
     * Starts true and is cleared by the first onResume. That first resume neither replays actions
     * nor sends COCOS_GAME_RESUME; later resumes send it.
     */
    private boolean delayActionsBlocked = true;

    /**
     * Replays deferred actions once the window has focus while resumed, then clears them all.
     * HashMap order is unspecified, so several pending actions can run in any order.
     */
    private void handleDelayActions() {
        if (delayActions == null || delayActions.isEmpty()) {
            return;
        }
        if (delayActionsBlocked) {
            return;
        }
        WBLogger.w("handleDelayActions");
        for (Map.Entry<String, HashMap<String, Object>> entry : delayActions.entrySet()) {
            String action = entry.getKey();
            switch (action) {
                case ACTION_KEY_BOARD:
                    if (keyboardHandler != null) {
                        keyboardHandler.show(chatFrame);
                    }
                    break;
                case ACTION_SEND_ROSE:
                    sendRose((String) entry.getValue().get("uid"));
                    break;
                case ACTION_SEND_AT_TA:
                    insertAtUser((String) entry.getValue().get("username"));
                    break;
            }
        }
        delayActions.clear();
    }

    /**
     * Closes web and Weex dialogs from onStop. The allowing-state-loss variant is used because a
     * plain dismiss throws after the state has been saved.
     */
    private void dismissWebDialogs() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof WebViewFragmentDialog) {
                    ((WebViewFragmentDialog) fragment).dismissAllowingStateLoss();
                }
                if (fragment instanceof WeexFragmentDialog) {
                    ((WeexFragmentDialog) fragment).dismissAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Shows the failure toast and records an unsuccessful share.
     */
    private void shareFail(ShareModel data) {
        ToastManager.showText(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
        ShareBuilder.recordShareResult(data, "", 11, false);
    }

    /**
     * Posts to the UI thread, so MQTT and GL callbacks can call it.
     */
    private void showToast(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastManager.show(content);
            }
        });
    }

    /**
     * Created once per session; releaseDanmakuView nulls it again. A click reads the Danmu
     * attached to the first item hit.
     */
    private void initDanmakuView() {
        if (danmakuView != null) {
            return;
        }
        danmakuView = (WBDanmakuView) findViewById(R.id.danmaku);
        danmakuView.setOnItemClick(new WBDanmakuView.OnItemClick() {
            @Override
            public boolean onClick(IDanmakus danmakus) {
                BaseDanmaku danmaku = danmakus.first();

                if (danmaku != null && danmaku.tag != null) {
                    Danmu danmu = (Danmu) danmaku.tag;
                    String unifyJumpUrl = danmu.unifyJumpUrl;
                    int isJumpInGame = danmu.isJumpInGame;
                    String msgId = danmu.barrageId;
                    // Barrage type 1 navigates only when isJump is 3, a jump URL exists and
                    // isJumpInGame is 1, and it returns true either way. Other types log the click
                    // and, when isJump is 2, tell the game which uid was tapped, using "" for a
                    // missing uid.
                    if (danmu.barrageType == 1) {
                        if (danmu.isJump == 3 && !TextUtils.isEmpty(unifyJumpUrl) && isJumpInGame == 1) {
                            new SensorsAnalyticsUitl.Helper()
                                    .clickEvent()
                                    .moduleName("all_barrage")
                                    .buttonName("").put("url", unifyJumpUrl)
                                    .put("message_id", msgId).track(getContext());
                            WBRouter.navigate(CocosGameActivity.this, unifyJumpUrl);
                        }
                        return true;
                    } else {
                        SensorsAnalyticsUitl.barrage(CocosGameActivity.this, msgId, gameConfig.getGameConf().getGameTypeId(), gameConfig.getGameConf().getSubType(), gameConfig.getRoomInfo().getRoomId());
                        if (danmu.isJump == 2) {
                            String uid = danmu.toUid == null ? "" : danmu.toUid;
                            sendBarrageClick(uid);
                        }
                    }

                }
                return false;
            }
        });
        // Starts showing danmus; danmus added before this point come from showDanmu.
        danmakuView.show();
    }

    /**
     * The double negations reduce to style 2 or 3, the styles that create the danmaku view. The
     * config is dropped as well, so the next subscribe requests it again.
     */
    private void releaseDanmakuView() {
        if (gameConfig != null && (!(2 != gameConfig.getGameConf().getInputBoxStyle()) || !(3 != gameConfig.getGameConf().getInputBoxStyle()))) {
            danmuConfig = null;
            if (danmakuView != null) {
                danmakuView.clear();
                danmakuView.release();
                danmakuView = null;
            }
        }
    }
    private String micState;
    /**
     * The result is sent as {"isSuccess":N}; for example, payOrder sends {"isSuccess":4} for pay
     * failure code 9.
     */
    private void notifyRechargeResult(final int result) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("COCOS_DIRECTRECHARGEXC_RESULT", "{\"isSuccess\":" + result + "}");
            }
        });
    }

    /**
     * Releases the engine and drops the reference; initLiveVoice will create a new one.
     */
    private void releaseLiveEngine() {
        if (liveEngine != null) {
            liveEngine.release();
            liveEngine = null;
        }
    }

    /**
     * Called during teardown in onStop. A horizontal game requests portrait here, and other games
     * keep their orientation.
     */
    private void applyScreenOrientation() {
        if (gameConfig != null && gameConfig.getGameConf() != null) {
            if (gameConfig.getGameConf().getIsHorizontalScreen() == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }
    }
    /**
     * Runs after initRedPackageLayout and initGiftView in onCreate. It moves the decor view's
     * first child at that moment into the overlay, and it can hand the gift combo view to the gift
     * manager.
     */
    private void setupViews() {
        // Move the Cocos content view into the overlay layout that hosts chat, danmaku and gift views
        chatFrame = (FrameLayout) getLayoutInflater().inflate(R.layout.layout_cocos_edittext, null);
        ViewGroup w = (ViewGroup) getWindow().getDecorView();
        ViewGroup p = (ViewGroup) w.getChildAt(0);
        w.removeView(p);
        ((RelativeLayout) chatFrame.findViewById(R.id.cocos_view)).addView(p);
        w.addView(chatFrame);

        inputLayout = (LinearLayout) chatFrame.findViewById(R.id.send_panel_layout);
        sendPanel = (SendPanel) chatFrame.findViewById(R.id.send_panel);

        sendPanel.setSessionInfo(null, 9999);

        sendPanel.restorePluginFragments(null);

        chatBubble = (CocosChatBubble) chatFrame.findViewById(R.id.cocos_bubble_btn);
        chatBubble.setNotification(true);

        loadingLayout = (CocosLoadingLayout) chatFrame.findViewById(R.id.loading_layout);
        danmakuLayout = (RelativeLayout) chatFrame.findViewById(R.id.danmaku_layout);
        giftComboView = (GiftComboView) chatFrame.findViewById(R.id.gift_combo_view);
        if (giftManager != null) {
            giftManager.setComboView(giftComboView);
        }
        try {
            // The touch listener sits on the GL view. Ignored touches are consumed. On ACTION_UP
            // in the area isBottomArea accepts, the send panel, gift panel state and keyboard are
            // closed. The return value is isVoiceOn, so the game gets no touches while the
            // keyboard is shown.
            getGLSurfaceView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    if (ViewUtils.isIgnoredTouch(event)) return true;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (isBottomArea(event.getY())) {
                            if (sendPanel != null) {
                                if (sendPanel.isPanelShown()) {
                                    sendPanel.hidePanels();
                                }
                            }
                            if (giftManager != null) {
                                giftManager.clearPanelState();
                            }
                            EmojiKeyboardUtils.hideKeyboard(CocosGameActivity.this);
                        }
                    }
                    return isVoiceOn;
                }

            });
        } catch (Exception e) {
            WBLogger.logError("gLSurfaceView", "getGLSurfaceView exception = " + e.toString());
        }

        // The keyboard height becomes the bottom margin of both input bars. When the keyboard is
        // shown the status bar height is subtracted: height 800 with a 60-pixel status bar gives a
        // margin of 740.
        new KeyBoardChangeListener(CocosGameActivity.this).setKeyBoardListener(new KeyBoardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChanged(boolean isShow, int height) {
                if (isShow == false) {
                    isVoiceOn = false;
                    ThemeUtil.setBottomMargin(danmakuLayout, height);
                    ThemeUtil.setBottomMargin(inputLayout, height);

                } else {
                    isVoiceOn = true;
                    ThemeUtil.setBottomMargin(danmakuLayout, height - ThemeUtil.getStatusBarHeight());
                    ThemeUtil.setBottomMargin(inputLayout, height - ThemeUtil.getStatusBarHeight());
                }
            }
        });

        dragView = (DragView) chatFrame.findViewById(R.id.play_music_but);
        // Tapping the music button toggles playback through musicOperation.
        dragView.setOnDragClickListener(new DragView.OnDragClickListener() {
            @Override
            public void onClick() {
                musicOperation();
            }
        });
        initAnim();
    }

    /**
     * Forgets the pending connection and its parameters without closing it; callers close it or
     * promote it first.
     */
    private void clearConnections() {
        liveHost = null;
        backupTopic = null;
        backupConnection = null;
        gameUid = null;
        backupClientId = null;
        gameTypeName = null;
    }

    /**
     * Drops the voice status, sound state and mic state gathered during the session.
     */
    private void clearPendingState() {
        gameMode2 = null;
        inviteRoomId = null;
        micState = null;
    }

    /**
     * Sends room chat typed by the user. Nothing is sent for empty text or while the danmaku
     * config is missing. Text over the word limit shows the limit tip: with a limit of 20, a
     * trimmed 25-character message is refused. Style 4 publishes a barrage on the game topic;
     * other styles send a biz content message on the room channel.
     */
    private void sendChatMessage(Context context, String content, int displayType) {

        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (danmuConfig == null) {
            return;
        }
        if (content.trim().length() > danmuConfig.getWordLimit()) {
            showToast(danmuConfig.getWordLimitTip());
            return;
        }

        String gameTypeId = null;
        if (gameConfig != null && gameConfig.getGameConf() != null) {
            gameTypeId = gameConfig.getGameConf().getGameTypeId();
        }
        JSONObject jsonObject = buildDanmuJson(content, UserInfoSPManager.getInstance().getUserId(), UserInfoSPManager.getInstance().getRoomId(), gameTypeId);
        if (getInputStyle() != 4) {
            try {
                // bizType2 starts at -1, so nothing is sent on this path until a non-negative biz
                // type has been set.
                if (bizType2 >= 0) {
                    if (!isNativeNotConnect()) {
                        MqttChatModel.getInstance().sendBizContentMessage(
                                jsonObject,
                                channelId,
                                UserInfoSPManager.getInstance().getRoomId(),
                                bizType2,
                                displayType);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (MqttInitException e) {
                e.printStackTrace();
            }
        } else {
            if (danmuConfig == null) {
                return;
            }
            // Style 4 also needs the server to allow sending; otherwise the refusal reason is
            // shown.
            if (danmuConfig.getIsAllowSend() != 1) {
                showToast(danmuConfig.getReason());
                return;
            }

            if (!isNativeNotConnect() && mqttConnection != null) {
                GzipMqttMessage gzipMqttMessage = new GzipMqttMessage(MqttManager.getGamePublishTopic(gameConfig.getGameConf().getGameName()), "barrage", jsonObject.toString(), roomId);

                mqttConnection.publish(MqttManager.getGamePublishTopic(gameConfig.getMqttConf().getTopic()), gzipMqttMessage);
            }
        }
    }

    /**
     * Forwards a common MQTT message to the game on the GL thread.
     */
    protected void dispatchMqttCommon(final String s) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                WBLogger.d("cocosGameMqttMessageCommonReceived:" + s);
                notifyJs("MQTT_COMMON_RECEIVED", s);
            }
        });
    }

    /**
     * Unlike dispatchMqttCommon, this checks the engine flag before posting, so nothing is queued
     * on the GL thread before the game can take it.
     */
    protected void dispatchMqttPrivate(final String s) {
        if (cocosJsEngineLoaded) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    WBLogger.d("cocosGameMqttMessagePrivateReceived:" + s);
                    notifyJs("MQTT_PRIVATE_RECEIVED", s);
                }
            });
        }
    }


    /**
     * True when the config marks a ground game; showRedpacketUserInfo then hides the kick option.
     */
    public boolean isGroundGame() {
        if (gameConfig != null && gameConfig.getGameConf() != null) {
            return gameConfig.getGameConf().getGroundGame() == 1;
        }
        return false;
    }

    /**
     * Sends the voice member id to the game server. The clientMemberId reply carries a member id
     * map, which onMessageArrived passes to the voice engine.
     */
    public void sendClientMemberId(int memberId) {
        try {
            JSONObject contentJson = new JSONObject();
            contentJson.put("memberId", memberId);
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "clientMemberId", contentJson.toString(), gameConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the game that the connection dropped with an error; ConnectStatusEvent calls this
     * after reporting the disconnected state.
     */
    protected void onMqttError() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("COCOS_GAME_MQTT_ERROR", "{}");
            }
        });
    }

    /**
     * Sends a raw chat message through the shared chat manager, unless the native side does not
     * connect.
     */
    public void sendRawMessage(String msg) {
        if (isNativeNotConnect()) {
            WBLogger.w("[sendMessage]NotConnect,return");
            return;
        }
        WBMessage m = WBMessage.createMessage(msg);
        ChatMsgMgr.getInstance().send(m);
    }

    /**
     * The game receives {"connected":true} or {"connected":false}.
     */
    protected void onMqttStateChanged(final boolean connected) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Map map = new HashMap();
                map.put("connected", connected);
                String msg = WBGson.getGson().toJson(map);
                notifyJs("COCOS_GAME_MQTT_STATE_CHANGE", msg);
            }
        });
    }

    /**
     * True when the config marks a mini game, which changes voice, kick, volume key and friend
     * request handling.
     */
    public boolean isMiniGame() {
        if (gameConfig != null && gameConfig.getGameConf() != null) {
            return gameConfig.getGameConf().getIsMiniGame() == 1;
        }
        return false;
    }

    /**
     * For style 2, fills the danmaku field when the text is non-empty. For style 3, opens the
     * keyboard handler on channel 0 and fills it. Other styles are ignored.
     */
    public void setInputText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gameConfig != null) {
                    if (2 == gameConfig.getGameConf().getInputBoxStyle()) {
                        if(inputEditText!= null) {
                            if (!TextUtils.isEmpty(text)) {
                                inputEditText.setText(text);
                                inputEditText.setSelection(text.length());
                            }
                        }
                    }
                }
                if (gameConfig != null) {
                    if (3 == gameConfig.getGameConf().getInputBoxStyle()) {
                        keyboardHandler.setChannel(0);
                        keyboardHandler.show(chatFrame);
                        if (!TextUtils.isEmpty(text)) {
                            keyboardHandler.getInputEditText().setText(text);
                            keyboardHandler.getInputEditText().setSelection(text.length());;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showRedpacketUserInfo(String uid, String userIcon) {
        // Opens the user detail page with request code 1000 unless app review mode is 1. Kick is
        // offered only outside mini and ground games, @ only when the game does not hide it, and
        // the owner flag comes from isFirstLoad. onActivityResult acts on the choice.
        if (UserInfoSPManager.getInstance().getAppreview() != 1) {
            boolean showkick = (!isMiniGame() && !isGroundGame());
            boolean showAt = isGameShown();
            ARouter.getInstance().build("/user/showUserDetail").withString("uid", uid)
                    .withString("gameType", gameConfig.getGameConf().getGameTypeId())
                    .withBoolean("isGame", true).withInt("protoType", 1).withBoolean("showKick", showkick)
                    .withBoolean("showAt", showAt).withBoolean("isOwner", isFirstLoad).navigation(this, 1000);
        }
    }

    /**
     * Tells the game it resumed, as {"type":N}; onResume sends type 1.
     */
    protected void notifyGameResume(final int type) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Map map = new HashMap();
                map.put("type", type);
                String msg = WBGson.getGson().toJson(map);
                notifyJs("COCOS_GAME_RESUME", msg);
            }
        });
    }
    private String voiceOpenedState;


    /**
     * New-style configs take the biz type from the MQTT config, or -1 without one. Older configs
     * first look up the game type in the stored game-to-biz map: a map {"12":5} with game type
     * "12" gives 5. Without a hit they use the MQTT biz type when it is above 2, else -1.
     */
    public void resolveBizType() {
        if (gameConfig != null && gameConfig.isNew()) {
            if (gameConfig.getMqttConf() != null) {
                bizType2 = gameConfig.getMqttConf().getBizType();
            } else {
                bizType2 = -1;
            }
        } else {
            String bizTypeMapStr = AppInfoSPManager.getInstance().getGameTypeToBizTypeMap();
            bizTypeMap = gson.fromJson(bizTypeMapStr, new TypeToken<Map<Integer, Integer>>() {
            }.getType());
            if (bizTypeMap != null && bizTypeMap.size() > 0 && gameConfig != null && gameConfig.getGameConf() != null && !TextUtils.isEmpty(gameConfig.getGameConf().getGameTypeId())) {
                if (bizTypeMap.containsKey(Integer.parseInt(gameConfig.getGameConf().getGameTypeId()))) {
                    bizType2 = bizTypeMap.get(Integer.parseInt(gameConfig.getGameConf().getGameTypeId()));
                    return;
                }
            }
            if (gameConfig != null && gameConfig.getMqttConf() != null && gameConfig.getMqttConf().getBizType() > 2) {
                bizType2 = gameConfig.getMqttConf().getBizType();
            } else {
                bizType2 = -1;
            }
        }
    }


    /**
     * True unless the config explicitly sets hiddenAt to 1; a missing config counts as shown.
     */
    public boolean isGameShown() {
        return gameConfig == null || gameConfig.getGameConf() == null
                || gameConfig.getGameConf().getHiddenAt() != 1;
    }

    /**
     * uploadFile reports here: result "0" with the uploaded URL on success, the status code on
     * failure.
     */
    protected void sendSaveFileResult(final String filePath, final String cdnPath, final String result) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("filePath", filePath);
                    jsonObject.put("cdnPath", cdnPath);
                    jsonObject.put("result", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyJs("COCOS_SAVE_FILE_TO_CDN_RESULT", jsonObject.toString());
            }
        });
    }


    /**
     * Sends COCOS_GAME_START with what the game needs to boot: resource path, user, room, topic,
     * match, game ids, notch flag, volume switches, API host and environment. The map is built on
     * the GL thread when the runnable runs.
     */
    protected void startCocosGame(final String gameName, final String uid, final String avatar, final String roomId,
                                  final boolean soundOn, final String mqttTopic, final String matchId, final String gameTypeId
            , final String gameSubTypeId) {
        WBLogger.d("gameName : " + gameName);
        WBLogger.d("TEST----gagmestartt--roomid : " + roomId);
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> sounSwitchMap = VolumeUtil.saveVolumeSettings(CocosGameActivity.this);
                Map<String, Object> params = new HashMap<>();
                params.put("cocosResPath", CocosFileUtils.baseDir);
                params.put("gameName", gameName);
                params.put("uid", uid);
                params.put("avatar", avatar);
                // soundOn is sent only together with a room id, so match-only games get neither.
                if (roomId != null) {
                    params.put("roomId", roomId);
                    params.put("soundOn", soundOn ? "1" : "0");
                }
                params.put("mqttTopic", mqttTopic);
                params.put("ext", UserInfoSPManager.getInstance().getCocosGameExt());
                params.put("notch", ThemeUtil.hasNotch(CocosGameActivity.this) ? "1" : "0");
                if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getToUid())) {
                    params.put("toUid", UserInfoSPManager.getInstance().getToUid());
                }
                params.put("matchId", matchId);
                params.put("platformVersion", "100426");
                params.put("gameTypeId", gameTypeId);
                params.put("gameSubTypeId", gameSubTypeId);
                params.putAll(sounSwitchMap);
                String dependPluginList = UserInfoSPManager.getInstance().getDependPluginList();
                if (dependPluginList != null && dependPluginList.length() > 0) {
                    //这里只取一次
                    UserInfoSPManager.getInstance().setDependPluginList("");
                    params.put("dependPluginList", WBGson.getGson().fromJson(dependPluginList, List.class));
                }
                // A stored log config such as {"open":true,"tag":"net","endtime":N} enables the
                // override in logCocosMessage. A missing tag or bad JSON leaves it off.
                String onceData = AppOnceEventSPManager.getInstance().getCocosLogConfig();
                if (!TextUtils.isEmpty(onceData)) {
                    try {
                        JSONObject obj = new JSONObject(onceData);
                        isReady = obj.getBoolean("open");
                        if (isReady) {
                            lastMessage = obj.getString("tag");
                            if (lastMessage == null) {
                                isReady = false;
                            } else {
                                lastChatTime = obj.optLong("endtime");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isReady = false;
                    }
                }
                params.put("logOpen", isReady);
                if (gameConfig != null && gameConfig.getGameConf() != null) {
                    params.put("orientation", String.valueOf(gameConfig.getGameConf().getIsHorizontalScreen()));
                    // When the native side does not connect, the game receives the MQTT config and
                    // the ticket so it can connect by itself.
                    if (gameConfig.getGameConf().getNativeNotConnect() == 1 && gameConfig.getMqttConf() != null) {
                        params.put("hostPort", WBGson.getGson().toJson(gameConfig.getMqttConf()));
                        params.put("ticket", UserInfoSPManager.getInstance().getTicket());
                    }
                }
                params.put("hostUrl", AppInfoSPManager.getInstance().getApiDomainName());
                params.put("isTest", !AppInfoSPManager.getInstance().isApiEnvRelease());
                String content = WBGson.getGson().toJson(params);
                // keep the ticket out of the log
                Map<String, Object> logParams = new HashMap<>(params);
                logParams.remove("ticket");
                WBLogger.d("TEST----cocosGameStart content:" + WBGson.getGson().toJson(logParams));
                notifyJs("COCOS_GAME_START", content);
            }
        });
    }

    /**
     * Shows the danmaku bar again for styles 2 and 4; other styles keep their layout.
     */
    public void showInputBox() {
        if (2 == gameConfig.getGameConf().getInputBoxStyle() || 4 ==gameConfig.getGameConf().getInputBoxStyle()) {
            danmakuLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Routes text from the keyboard handler by flag. 0 sends room chat, 1 hands the text to the
     * game as keyboard input, and 2 returns it as a keyboard result with the target uid from the
     * handler's tag. Other flags send nothing, but any non-empty text still clears and closes the
     * keyboard.
     */
    @Override
    public void onSend(String content, final int flag) {
        if (!TextUtils.isEmpty(content)) {
            if (flag == 0) {
                if (gameConfig != null) {
                    sendChatMessage(this, content, keyboardHandler.getDisplayType());
                }
            } else if (flag == 1) {
                final JSONObject chatRust = new JSONObject();
                try {
                    chatRust.put("text", content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyJs("COCOS_GAME_KEYBOARD_INPUT", chatRust.toString());
                    }
                });
            } else if (flag == 2) {
                final JSONObject chatRust = new JSONObject();
                try {
                    chatRust.put("channel", flag);
                    JSONObject bodyRust = new JSONObject();
                    if (keyboardHandler != null && keyboardHandler.getTag() != null && keyboardHandler.getTag() instanceof CocosShowKeyboardBodyBean) {
                        bodyRust.put("uid", ((CocosShowKeyboardBodyBean) keyboardHandler.getTag()).getUid());
                    }
                    bodyRust.put("content", content);
                    chatRust.put("body", bodyRust);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        notifyJs("COCOS_GET_KEYBOARD_RES", chatRust.toString());
                    }
                });

            }
            keyboardHandler.clearInput();
            keyboardHandler.dismiss();
        }
    }

    /**
     * Tells the game to stop; onStop calls this during teardown.
     */
    protected void stopCocosGame() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("COCOS_GAME_STOP", "{}");
            }
        });
    }


    /**
     * Mutes or unmutes every remote voice stream on the UI thread; without an engine nothing
     * happens.
     */
    public void setLiveVoiceBanAll(final boolean mute) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (liveEngine != null) {
                    WBLogger.d("======liveVoiceBanAll=========");
                    liveEngine.muteAllRemoteAudioStreams(mute);
                }
            }
        });
    }

    /**
     * The display type is later passed with chat sent from the danmaku bar and keyboard.
     */
    public void setKeyboardType(int keyboardType) {
        if (keyboardHandler != null) {
            keyboardHandler.setDisplayType(keyboardType);
        }
    }

    // 选取邀请目标
    public void selectInviteTarget() {
        // Hides the loading layer, then invites from the game ext. groupId together with chId
        // posts a group selection (type 3); otherwise invite_uid posts a user selection (type 1).
        // onEventMainThread(SelectUserEvent) sends the invitation. Bad JSON is logged.
        loadingLayout.hide();
        String onceDataJson = UserInfoSPManager.getInstance().getCocosGameExt();
        if (!TextUtils.isEmpty(onceDataJson)) {
            try {
                JSONObject onceData = new JSONObject(UserInfoSPManager.getInstance().getCocosGameExt());
                if (onceData.has("groupId") && onceData.has("chId")) {
                    Group group = new Group();
                    group.setId(onceData.getLong("groupId"));
                    group.setChId(onceData.getLong("chId"));
                    EventBus.getDefault().post(new SelectUserEvent(3, group));
                } else if (onceData.has("invite_uid")) {
                    String uid = onceData.getString("invite_uid");
                    EventBus.getDefault().post(new SelectUserEvent(1, uid));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Mutes or unmutes one remote voice stream by uid on the UI thread.
     */
    public void setLiveVoiceBanByUid(final int uid, final boolean mute) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (liveEngine != null) {
                    WBLogger.d("======liveVoiceBanByUid=========");
                    liveEngine.muteRemoteAudioStream(uid, mute);
                }
            }
        });
    }

    /**
     * Logs a message from the game. While the override from startCocosGame is active and before
     * its end time, messages starting with the tag are written at once and skip the normal path.
     * After the end time the override turns off. For example, with tag "net", "net: timeout" is
     * logged immediately. Levels error and fatal are flagged as errors.
     */
    public void logCocosMessage(JsonElement msg) {
        if (msg == null) {
            return;
        }
        String content = null;
        String level = null;
        JsonObject msgObj = msg.getAsJsonObject();
        if (msgObj.has("logInfo")) {
            content = msgObj.get("logInfo").getAsString();
        }

        if (content == null) {
            return;
        }

        if (isReady) {
            if (System.currentTimeMillis() < lastChatTime) {
                if (content.startsWith(lastMessage)) {
                    WBLogger.logImmediately(Log.DEBUG, "cocos", null, content);
                    return;
                }
            } else {
                isReady = false;
            }
        }
        if (msgObj.has("logLevel")) {
            level = msgObj.get("logLevel").getAsString();
        }
        if (level != null && (level.equalsIgnoreCase("error") || level.equalsIgnoreCase("fatal"))) {
            WBLogger.logCocos(content, true);
        } else {
            WBLogger.logCocos(content, false);
        }
        WBLogger.d(TAG,"==ssss=="+content);
    }


    /**
     * Rejoins voice: leaves the room now and calls initLiveVoice with the last mode two seconds
     * later on the mqtt handler thread. A quit, before or during the wait, stops it.
     */
    public void reconnectVoice(final String uid) {
        if (isRegistered) {
            return;
        }
        leaveLiveRoom(emptyText);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRegistered) {
                    return;
                }
                initLiveVoice(uid, liveMode);
            }
        }, 2000);
    }


    /**
     * Web jumps first store the room id and cache the URI in WebViewArgumentsManager; every URI is
     * then passed to the router.
     */
    public void openRouteUri(final String uri) {
        if (WebViewArgumentsManager.isWebJump(uri)) {
            if (!TextUtils.isEmpty(roomId)) {
                WebViewArgumentsManager.getInstance().putParam("roomId", roomId);
            }
            WebViewArgumentsManager.getInstance().setCachedUnifyJump(uri);
        }
        WBRouter.navigate(CocosGameActivity.this, uri);
    }

    /**
     * On the UI thread, enabling the mic without permission starts a single permission request,
     * and with permission it joins through showVoice if no join was issued yet. The mic state is
     * applied at once when the room is joined; otherwise it is queued on the voice event handler
     * and applied after the join.
     */
    public void setLiveMicEnabled(final boolean enable) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    if (!PermissionUtils.hasSelfPermissions(CocosGameActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        WBLogger.d("TEST----isCheckPermission:" + isCheckPermission);
                        if (!isCheckPermission) {
                            isCheckPermission = true;
                            CocosGameActivityPermissionsDispatcher.showVoiceWithPermissionCheck(CocosGameActivity.this);
                        }
                    } else {
                        if (!isMuted) {
                            showVoice();
                        }
                    }
                }
                if (liveEngine != null) {
                    WBLogger.d("======liveVoiceEnableMic=========");
                    if (liveEngine.isJoinedRoom()) {
                        WBLogger.w("joined room,enableLocalMic:" + enable);
                        liveEngine.enableLocalMic(enable);
                    } else {
                        WBLogger.w("not joined room,save task and run after join");
                        rtcEventHandler.addPendingTask(new Runnable() {
                            @Override
                            public void run() {
                                if (liveEngine != null) {
                                    liveEngine.enableLocalMic(enable);
                                }
                            }
                        });

                    }

                }
            }
        });

    }

    /**
     * 分享分榜
     *
     */
    public void shareWolfWinImage(@NonNull final String wolfWinJson) {

        // Builds a shareable result image. The template UI is requested for this user and game,
        // the bitmap is composed in the map step, and the image share dialog opens on the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                WolfWinBean wolfWinBean = WBGson.getGson().fromJson(wolfWinJson, WolfWinBean.class);
                AppApiServiceProvider.getApiService().getInviteWinUI(UserInfoSPManager.getInstance().getUserId(), gameConfig.getGameConf().getGameTypeId(),wolfWinBean.getTemplateName())
                        .map(new Func1<HttpResult<JsonObject>, Bitmap>() {
                            @Override
                            public Bitmap call(HttpResult<JsonObject> result) {
                                try {
                                    return createShareBitmap(result.getData().get("ui").getAsString(), wolfWinBean.getAvatarUrl(),
                                            UserInfoSPManager.getInstance().getRoomId(), String.valueOf(wolfWinBean.getWinRate()), wolfWinBean.getRoomInfo());

                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // A failed bitmap build yields null, which still reaches onNext.
                                // Request errors end in onError, which shows a toast.
                                return null;
                            }
                        }).compose(RxUtil.ioToMainTransformer()).subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {

                        createImageShareDialog(bitmap).show(getSupportFragmentManager(), "cocos game image share");

                    }
                });
            }
        });


    }


    /**
     * 跟踪cocos event
     *
     * @param params map
     */
    public void trackCocosEvent(HashMap<String, Object> params) {
        // Forwards the game's event properties to analytics as cocosEvent; null params are
        // ignored.
        if (params == null) {
            return;
        }
        SensorsAnalyticsUitl.sendEvent(this, "cocosEvent", params);

    }

    /**
     * Stores the mode, creates and configures the engine once on the UI thread, adds the event
     * handler, then fetches the voice profile; uid becomes the join sign. The voice type comes
     * from room info, or from match info when there is no room, and is only logged.
     */
    public void initLiveVoice(final String uid, final int interval) {
        liveMode = interval;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String voiceType = gameConfig.getRoomInfo() != null
                        ? gameConfig.getRoomInfo().getVoiceType()
                        : gameConfig.getMatchInfo().getVoiceType();
                if (liveEngine == null) {
                    WBLogger.d("=======voiceType=======" + voiceType);
                    liveEngine = WBLiveEngine.getInstance();
                    liveEngine.setChannelProfile(0).init();
                    liveEngine.addEventHandler(rtcEventHandler);
                }
                fetchAudioProfile(gameConfig.getGameConf().getGameTypeId(), uid);
            }
        });
    }

    /**
     * Opens the keyboard on the UI thread for the given channel. Hint and tag are replaced only
     * when the body has a placeholder; the tag later supplies the uid for channel 2 input in
     * onSend.
     */
    public void showCocosKeyboard(final int channel, final boolean clearInput, final CocosShowKeyboardBodyBean body) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keyboardHandler.show(chatFrame);
                if (clearInput) {
                    keyboardHandler.clearInput();
                }
                keyboardHandler.setChannel(channel);
                if (body != null && !TextUtils.isEmpty(body.getPlaceHolder())) {
                    keyboardHandler.setHint(body.getPlaceHolder());
                    keyboardHandler.setTag(body);
                }
            }
        });
    }

    /**
     * Reports the chosen chat target to the game: type 1 as uid and type 2 as groupId, while other
     * types send an empty object. Type -1 sends nothing.
     */
    protected void sendChatSelectorResult(final String targetId, final int selectType) {
        if (selectType == -1) {
            return;
        }
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    if (selectType == 1) {
                        jsonObject.put("uid", targetId);
                    } else if (selectType == 2) {
                        jsonObject.put("groupId", targetId);
                    }
                    notifyJs("COCOS_CHAT_SELECTOR_RESULT", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Leaves the voice room, if an engine exists.
     */
    public void leaveLiveRoom(String roomId) {
        if (liveEngine != null) {
            liveEngine.leaveRoom(roomId);
        }
    }

    /**
     * Shows or hides the room chat's forbid-speak view, as the game asks (ShowRoomChat /
     * HideRoomChat).
     */
    public void setForbidSpeakVisible(final boolean visible) {
        // Runs on the UI thread; without the danmaku layout nothing changes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (danmakuLayout != null) {
                    danmakuLayout.findViewById(com.zalvotec.who.R.id.forbid_speak_layout)
                            .setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * For style 2, the forbid-speak view hides while the keyboard is shown and returns when it
     * closes.
     */
    public void onKeyboardShown(final boolean shown) {
        WBLogger.d("showKeyboard : %s", Boolean.valueOf(shown));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gameConfig != null && 2 == gameConfig.getGameConf().getInputBoxStyle() && danmakuLayout != null) {
                    danmakuLayout.findViewById(com.zalvotec.who.R.id.forbid_speak_layout)
                            .setVisibility(shown ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    //cocos 音效通道
    public void applyRoomSoundSwitch(int liveSwitch, int liveVol, int musicSwitch, int musicVol, int effectSwitch) {
        // Applies the room's music and call volumes, then broadcasts a SoundOnEvent: effect switch
        // 0 means off and any other value means on. This activity receives it too, in
        // onEventMainThread(SoundOnEvent).
        WBLogger.i("cocosRoomSounSwitch:\n" +
                "liveSwitch:" + liveSwitch + "\n" +
                "liveVol:" + liveVol + "\n" +
                "musicSwitch:" + musicSwitch + "\n" +
                "musicVol:" + musicVol, "\neffectSwitch:" + effectSwitch);
        VolumeUtil.setMusicVolume(this, musicSwitch, musicVol);
        VolumeUtil.setCallVolume(this, liveSwitch, liveVol);
        if (effectSwitch == 0) {
            EventBus.getDefault().post(new SoundOnEvent(false));
        } else {
            EventBus.getDefault().post(new SoundOnEvent(true));
        }
    }

    /**
     * Only liveVoiceOpened equal to "1" counts as open. Closing leaves the voice room and, for
     * mini games, posts a closed voice event. Opening joins nothing here; for mini games it
     * records the state and posts an open event.
     */
    public void handleLiveVoiceEvent(Map<String, String> customMap) {
        WBLogger.d("======liveVoice=========");
        final String roomId = customMap.get("roomId");
        String status = customMap.get("liveVoiceOpened");
        if (TextUtils.isEmpty(status) || !TextUtils.equals(status, "1")) {
            WBLogger.d("======liveVoice2=========");
            if (isMiniGame()) {
                RxBus.get().post(new CocosVoiceEvent(roomId, false, false));
            }
            leaveLiveRoom(roomId);
        } else {
            WBLogger.d("======liveVoice1=========");
            if (isMiniGame()) {
                voiceOpenedState = String.valueOf(1);
                RxBus.get().post(new CocosVoiceEvent(true, roomId));
            }
        }
    }

    /**
     * Opens the settings dialog for the room with no property value (-1, -1).
     */
    public void startRoomGame(String roomId) {
        showPlayGameSettingDialog(roomId, -1, -1);
    }

    private boolean soundOn;

    /**
     * Copies the file into the picture cache under a timestamp name that keeps the extension, then
     * saves it to the album, deleting the copy. "clip.mp4" becomes "<millis>.mp4"; a name without
     * a dot, such as "clip", becomes "<millis>.clip". Missing paths do nothing, and copy failures
     * show the failure toast.
     */
    public void saveMediaToAlbum(final String jsonUrl) {
        WBLogger.d("TEST----path:" + jsonUrl);
        if (TextUtils.isEmpty(jsonUrl)) {
            return;
        }
        final File file = new File(jsonUrl);
        if (!file.exists()) {
            return;
        }
        String name = file.getName();
        final File destFile = new File(SaveToAlbumUtils.getPictureCacheDir(),
                System.currentTimeMillis() + "." + name.substring(name.lastIndexOf(".") + 1));

        WBLogger.d("TEST---destFile:" + destFile);
        try {
            PackerNg.Helper.copyFile(file, destFile);
            SaveToAlbumUtils.saveFileToAlbumOptionallyDelete(destFile, true);
            ToastManager.show(getResources().getString(R.string.saved_seccuss));
        } catch (Exception e) {
            e.printStackTrace();
            ToastManager.show(getResources().getString(R.string.saved_failure));
        }
    }

    /**
     * Shown 80 dp below the top, full screen, without a quit option. The official menu entry is
     * added only when the menu allows it.
     */
    public void showPlayGameSettingDialog(final String roomId, int valueType, int valueCount) {
        PlayGameSettingDialog.CommonBuilder commonBuilder = PlayGameSettingDialog.newBuilder(this, getSupportFragmentManager());
        commonBuilder.setGravity(Gravity.TOP).setWindowY((int) (DisplayUtil.getDensity(this) * 80.00f))
                .setVip(isOwnerRoom)
                .setOwner(isFirstLoad)
                .setFollower(isFollower)
                .setRoomId(roomId)
                .setCanQuit(false)
                .setSound(soundOn)
                .setFullscreen(true)
                .setPropertyType(valueType)
                .setPropertyValue(valueCount);
        if (officialRoomMenu != null && Room.OfficialRoomMenu.canShow(officialRoomMenu)) {
            commonBuilder.setOperateTitle(officialRoomMenu.title).setOperateOptUrl(officialRoomMenu.url);
        }

        commonBuilder.show();
    }

    @Override
    public void OnDialogViewClick(View v, Bundle data) {
        // The rules item opens the game help page for the room; the VIP item opens the room's VIP
        // screen with the follower flag.
        switch (v.getId()) {
            case R.id.rl_rule:
                if (!TextUtils.isEmpty(roomId)) {
                    WebViewArgumentsManager.getInstance().putParam("roomId", roomId);
                }
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("jmpUrl", gameConfig.getGameConf().getGameHelpUrl());
                if (!TextUtils.isEmpty(gameConfig.getGameConf().getGameHelpTitle())) {
                    intent.putExtra("title", gameConfig.getGameConf().getGameHelpTitle());
                }
                startActivity(intent);
                break;
            case R.id.vip_room_info:
                Intent intent1 = new Intent(this, VipRoomActivity.class);
                intent1.putExtra("roomId", UserInfoSPManager.getInstance().getRoomId());
                intent1.putExtra("follower", isFollower);
                startActivity(intent1);
                break;
        }

    }

    /**
     * Requests a new orientation only when it differs from the current one. A request for 0 while
     * in landscape turns portrait, and 1 while in portrait turns landscape; any other case only
     * stores the sign.
     */
    public void switchOrientation(int orientaion, int sign) {
        orientationSign = sign;
        int current = getResources().getConfiguration().orientation;
        if (orientaion == 0 && current == Configuration.ORIENTATION_LANDSCAPE) { //竖
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientaion == 1 && current == Configuration.ORIENTATION_PORTRAIT) { //横
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Builds a danmu with a fixed style: white, size 16, avatar and name shown, time 5, position
     * 1. It is then shown like any received danmu.
     */
    public void showChatDanmu(final String uid, final String userName, final String userAvatar, final String comment, List<HeadDressBean> headDressList, String usernameColor) {
        Danmu danmu = new Danmu();
        danmu.avatarUrl = userAvatar;
        danmu.userIcon = userAvatar;
        danmu.message = comment;
        danmu.username = userName;
        danmu.usernameColor = usernameColor;
        danmu.uid = uid;
        danmu.showAvatar = String.valueOf(1);
        danmu.showUsername = String.valueOf(1);
        danmu.time = 5f;
        danmu.position = 1;
        danmu.color = "#FFFFFF";
        danmu.size = 16;
        danmu.style = 0;
        danmu.headDressList = headDressList;
        showDanmu(danmu);
    }


    public void onShowInputBox() {
        showInputBox();
    }

    /**
     * Tells the game that the native keyboard closed.
     */
    @Override
    public void onKeyboardHidden() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("NATIVE_HIDE_KEYBOARD", "{}");
            }
        });
    }

    /**
     * Opens the KTV screen with the config and channel id; without a config nothing opens.
     */
    public void openKtvActivity() {
        if (gameConfig != null) {
            Intent intent = new Intent(this, KTVActivity.class);
            if (gameConfig != null) {
                intent.putExtra("config", gameConfig);
                intent.putExtra("channel", channelId);
            }
            startActivity(intent);
        }
    }


    /**
     * 上报聊天信息
     */
    public void postMiniGameChat(String chat) {
        // Reports chat only for mini games whose config saves chat messages and whose activity
        // path is 1; the message is posted on RxBus.
        if (gameConfig != null &&
                gameConfig.getGameConf() != null
                && isMiniGame() && gameConfig.getGameConf().getSaveChatMsg() == 1 && gameConfig.getActivityPath() == 1) {
            MiniGameChatEvent miniGameChatEvent = new MiniGameChatEvent();
            miniGameChatEvent.message = chat;
            RxBus.get().post(miniGameChatEvent);
        }
    }

    /**
     * Starts the mqtt thread and binds handler to its looper; onStop only clears its queue.
     */
    public void startMqttThread() {
        handlerThread = new HandlerThread("mqtt");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Sends the volume state JSON to the game.
     */
    protected void notifySoundSwitch(final String state) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("COCOS_ROOM_SOUND_SWITCH_TO_JS", state);
            }
        });
    }

    /**
     * Subscribes the barrage topic for the name at QoS 0. Names containing wolf or avalon are not
     * subscribed, and without a connection nothing happens.
     */
    public void subscribeTopic(String barrageTopic) {
        if (!TextUtils.isEmpty(barrageTopic)) {
            if (barrageTopic.contains("wolf") || barrageTopic.contains("avalon")) {
                return;
            }
        }
        String barrageTopic1 = barrageTopic;
        barrageTopic1 = MqttManager.getBarrageTopic(barrageTopic1);
        String[] topics = {barrageTopic1};
        int[] qos = {0};
        if (mqttConnection != null)
            mqttConnection.subscribeAll(topics, qos);
    }

    public void trackEvent(String event, HashMap<String, Object> info) {
        SensorsAnalyticsUitl.track(this, event, info);
    }

    /**
     * Only the exact names wolf and avalon are skipped here; other names unsubscribe the matching
     * barrage topic.
     */
    public void unsubscribeTopic(String barrageTopic) {
        if (TextUtils.equals(barrageTopic, "wolf") || TextUtils.equals(barrageTopic, "avalon")) {
            return;
        }
        if (mqttConnection != null) {
            String barrageTopic1 = barrageTopic;
            barrageTopic1 = MqttManager.getBarrageTopic(barrageTopic1);
            mqttConnection.unsubscribeAll(new String[]{barrageTopic1});
        }
    }

    /**
     * Tells the game that a purchase finished; handleBuyEvent calls this on ChargeEvent.
     */
    protected void notifyGameExchange() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("COCOS_GAME_EXCHANGE", "{}");
            }
        });
    }

    /**
     * Builds the danmu body, for example
     * {"uid":"u1","color":"#FFFFFF","size":10,"position":0,"message":"hi","roomId":"r1","gameType":"12"}.
     * gameType is left out when empty.
     */
    public JSONObject buildDanmuJson(String message, String uid, String roomId, String gameType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("color", "#FFFFFF");
            jsonObject.put("size", 10);
            jsonObject.put("position", 0);
            jsonObject.put("message", message);
            jsonObject.put("roomId", roomId);
            if (!TextUtils.isEmpty(gameType)) {
                jsonObject.put("gameType", gameType);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * On the UI thread, clears the running flag, stops music, posts BackRoomEvent with the game's
     * JSON, clears the cached room and moves the task back, so onStop tears the session down.
     */
    public void quitRoom(final String cocosJsonObject) {
        WBLogger.d("=========quit==========v2");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CocosGameActivity.setGameStarted(false);
                if (roomContainer != null) {
                    roomContainer.stopMusic();
                }
                EventBus.getDefault().post(new BackRoomEvent(cocosJsonObject));
                UserInfoSPManager.getInstance().setCacheCocosRoom(null);
                moveTaskToBack(true);
            }
        });
    }

    /**
     * Marks the JS engine as loaded, which opens the notifyJs gate for the game.
     */
    public void setPendingQuit() {
        cocosJsEngineLoaded = true;
    }


    /**
     * On the first Cocos load after the stored flag was set, reports the loaded game type once. It
     * then starts the game with the room, topic, match and game ids; the sub type comes from the
     * game config, else the room, else "0".
     */
    public void reportGameEnter() {
        if (UserInfoSPManager.getInstance().isLoadCocos()) {
            UserInfoSPManager.getInstance().setLoadCocos(false);
            // 首次加载 Cocos 时上报游戏类型
            if (gameConfig.getRoomInfo() != null) {
                SensorsAnalyticsUitl.gameLoadedAfterUpdated(this, String.valueOf(gameConfig.getRoomInfo().getGameType()));
            }
        }
        String matchId = null;
        if (gameConfig != null && gameConfig.getMatchInfo() != null) {
            matchId = gameConfig.getMatchInfo().getMatchId();
        }
        String gameTypeId = null;
        String obj = null;
        String gameName = null;
        if (gameConfig != null && gameConfig.getGameConf() != null) {
            gameTypeId = gameConfig.getGameConf().getGameTypeId();
            gameName = gameConfig.getGameConf().getGameName();
            if (TextUtils.isEmpty(gameConfig.getGameConf().getSubType())) {
                if (gameConfig.getRoomInfo() != null) {
                    obj = String.valueOf(gameConfig.getRoomInfo().getSubType());
                } else {
                    obj = "0";
                }
            } else {
                obj = gameConfig.getGameConf().getSubType();
            }
        }
        String topic = null;
        if (gameConfig != null && gameConfig.getMqttConf() != null) {
            topic = gameConfig.getMqttConf().getTopic();
        }

        // groupName and gameMode hold the user id and small icon URL from initGameConfig, so they
        // fill the uid and avatar parameters.
        startCocosGame(gameName, groupName, gameMode, UserInfoSPManager.getInstance()
                .getRoomId(), soundOn, topic, matchId, gameTypeId, obj);
    }

    /**
     * Sends a single key-value pair to the game as room chat data.
     */
    protected void notifyRoomChat(final String roomChatkey, final Object roomChatValue) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(roomChatkey, roomChatValue);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                notifyJs("COCOS_ROOM_CHAT", jsonObject.toString());
            }
        });
    }

    public void postHttpForm(String path, final String sign, String params) {
        try {
            Map<String, String> paramsMap = gson.fromJson(params, new TypeToken<Map<String, String>>() {
            }.getType());

            OkHttpClient okHttpClient = WBHttp.getInstance().getDefaultOkHttpClient();
            FormBody.Builder builder = new FormBody.Builder();

            if (paramsMap != null) {
                Iterator<Map.Entry<String, String>> entryIterator = paramsMap.entrySet().iterator();
                while (entryIterator.hasNext()) {
                    Map.Entry<String, String> entry = entryIterator.next();
                    if (entry.getKey() != null && entry.getValue() != null)
                        builder.add(entry.getKey(), entry.getValue());
                }
            }
            builder.add("__httpFrom_", "cocos");
            Request request = new Request.Builder().url("https://" + Config.getHttpDomain() + "/" + path).post(builder.build()).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    sendHttpErrorResponse(sign);
                    CrashLogUtil.recordException(e);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    if (response.isSuccessful()) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put("sign", sign);
                            jsonObject.put("data", response.body().string());
                            final JSONObject finalJsonObject = jsonObject;
                            runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyJs("HTTP_RESPONSE", finalJsonObject.toString());
                                }
                            });
                        } catch (JSONException e) {
                            CrashLogUtil.recordException(e);
                        }
                    } else {
                        response.close();
                        sendHttpErrorResponse(sign);
                    }
                }
            });
        } catch (Exception e) {
            WBLogger.e(e);
            CrashLogUtil.recordException(e);
        }

    }

    /**
     * Publishes a game message under the user topic prefix. The message takes the activity's
     * roomId field; the roomId argument is only logged. addfriend messages are also reported to
     * analytics when a game type is known. Bodies that are not JSON are logged and skip the state
     * capture.
     */
    public void sendMqttMessage(String topic, String cmd, String body, String roomId) {
        WBLogger.d("sendMqttPtMessage:topic:" + topic + "\nmessage:" + body + "\nroomId:" + roomId);
        GzipMqttMessage gzipMqttMessage = new GzipMqttMessage(topic, cmd, body, this.roomId);
        if (mqttConnection != null) {
            mqttConnection.publish(MqttManager.getUserTopicPrefix() + topic, gzipMqttMessage);
        }
        try {
            if (!TextUtils.isEmpty(gzipMqttMessage.getCmd()) && TextUtils.equals(gzipMqttMessage.getCmd(), "addfriend")) {
                JSONObject jobj = new JSONObject(gzipMqttMessage.getBody());
                String _uid = jobj.optString("uid");
                String gameTypeId;
                if (gameConfig != null && gameConfig.getGameConf() != null && !TextUtils.isEmpty(gameConfig.getGameConf().getGameTypeId())) {
                    gameTypeId = gameConfig.getGameConf().getGameTypeId();
                    SensorsAnalyticsUitl.addFriendEvent(this, "room", _uid, gameTypeId, "", "");
                }
            }
            // 存储用户当前房间请求语音的状态
            JSONObject jsonObject = new JSONObject(gzipMqttMessage.getBody());
            if (jsonObject.has("soundState")) {
                inviteRoomId = jsonObject.optString("soundState");
                WBLogger.d("=========soundState=======" + inviteRoomId);
            }
            if (jsonObject.has("micState")) {
                micState = jsonObject.optString("micState");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void acceptCallback(String textCount, String callbackJson, Bundle data) {
        // Called by the rose input dialog. The uid comes from the dialog's bundle and textCount is
        // the entered count; the keyboard is hidden 200 ms later. An empty count does nothing.
        if (!TextUtils.isEmpty(textCount)) {
            getMoneyCount(data.getString("uid"), textCount);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EmojiKeyboardUtils.hideSoftKeyboard(CocosGameActivity.this);
                }
            }, 200);
        }
    }

    /**
     * When the UGC switch is 1 the request goes through the friend service with game, room,
     * channel and biz type. The sub type is taken from joinSubType when non-zero: room sub type 3
     * with join sub type 5 reports 5. Otherwise an addfriend game message is sent.
     */
    public void addFriend(String uid, String source) {
        if (gameConfig != null) {
            if (UserInfoSPManager.getInstance().getUgcAction() == 1) {
                int subType = 0;
                if (gameConfig.getRoomInfo() != null) {
                    subType = gameConfig.getRoomInfo().getSubType();
                }
                int joinSub = joinSubType;
                if (joinSub != 0) {
                    subType = joinSub;
                }
                FriendService.getInstance().requestAddFriendFromRoom(uid, isMiniGame() ? "miniGame" : "game", source, roomId, gameConfig.getGameConf().getGameTypeId(), subType, channelId,
                        gameConfig.getMqttConf().getBizType(),
                        AddFriendWithBlackNameUtils.createErrorCallback(this, uid));
            } else {
                MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                        "addfriend",
                        RoomUtils.buildUserGameJson(uid, gameConfig.getGameConf().getGameName()), gameConfig);
            }
        }
    }

    /**
     * Replies {"result":1,"data":<value>} when the key exists and {"result":0,"data":{}} when it
     * does not. A JSON value is sent parsed and any other text as a string.
     */
    public void queryAbTestConfig(String abTestKey) {
        String abTestValue = ABTest.getInstance().getTestValue(abTestKey);

        Map<String, Object> map = new HashMap<>();
        map.put("result", abTestValue == null ? 0 : 1);
        Object jsonResult = parseJson(abTestValue);
        map.put("data", (jsonResult == null ? WBGson.getGson().fromJson("{}", Object.class) : jsonResult));
        notifyJs("COCOS_GETABTESTCONFIG_RESULT", WBGson.getGson().toJson(map));
    }

    /**
     * Fetches the voice profile for the game type and joins. Out-of-range profile or scenario
     * values become 0, so profile 7 joins with 0. On failure joinSWChannel still runs with the
     * profile, scenario and sign already stored.
     */
    public void fetchAudioProfile(String gameTypeId, final String sign) {
        Subscription subscribe = AppApiServiceProvider.getApiService().getVoiceConfig(gameTypeId)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<AudioProfileBean>() {
                    @Override
                    protected void onFail(int code, String message, AudioProfileBean data) {
                        joinSWChannel();
                    }

                    @Override
                    protected void onSuccess(AudioProfileBean data, String message) {
                        if (data.profile > 5 || data.profile < 0) {
                            data.profile = 0;
                        }

                        if (data.scenario > 5 || data.scenario < 0) {
                            data.scenario = 0;
                        }

                        audioProfile = data.profile;
                        audioScenario = data.scenario;
                        audioSign = sign;

                        joinSWChannel();
                    }

                    @Override
                    protected void onException(Throwable e) {
                        joinSWChannel();
                    }
                });
        subscriptions.add(subscribe);
    }

    /**
     * Subscribes the user-prefixed topic at QoS 0 on the game connection; without a connection
     * nothing happens.
     */
    public void enableTopicListening(String c2sTopic,String userTopic) {
        if(mqttConnection != null){
            String userTopic1 = MqttManager.getUserTopicPrefix() + c2sTopic;
            mqttConnection.subscribe(userTopic1,0);
        }
    }

    /**
     * Tells the game that the user card closed.
     */
    public void closeCard() {
        notifyUserInfoPanelClose();
    }

    /**
     * On the UI thread, tells the gift manager its panel closed and brings the danmaku bar back
     * for styles 2 and 4.
     */
    public void closeGiftPanel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                giftManager.onGiftPanelClosed();
                if (2 == gameConfig.getGameConf().getInputBoxStyle() || 4 == gameConfig.getGameConf().getInputBoxStyle()) {
                    danmakuLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Called by GiftManager once its panel is dismissed: the danmaku layer comes back under the
     * same rule as closeGiftPanel, for input box styles 2 and 4 only.
     */
    @Override
    public void onDanmakuShow() {
        if (gameConfig != null && gameConfig.getGameConf() != null && danmakuLayout != null
                && (2 == gameConfig.getGameConf().getInputBoxStyle() || 4 == gameConfig.getGameConf().getInputBoxStyle())) {
            danmakuLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void closeUserInfoPanel() {
        closeCard();
    }

    /**
     * Loads a page of friends for the game, for example idx "0" and count "20". A negative index
     * or a count below 1 sends nothing, and text that is not a number is caught. Errors reply with
     * null data.
     */
    public void queryBatchFriends(final String idx, final String count) {
        try {
            int sIdx = Integer.parseInt(idx);
            int pageCount = Integer.parseInt(count);
            if (sIdx >= 0 && pageCount > 0) {
                FriendService.getInstance().queryFriendPageJson(sIdx, pageCount, new DBResultCallback<String>() {
                    @Override
                    public void onError(Throwable e) {
                        notifyJs("COCOS_ON_GET_BATCH_FRIEND", null);
                    }

                    @Override
                    public void onNext(String data) {
                        notifyJs("COCOS_ON_GET_BATCH_FRIEND", data);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same subscription as enableTopicListening.
     */
    public void ensureTopicSubscribed(String c2sTopic, String userTopic) {
        if(mqttConnection != null){
            String userTopic1 = MqttManager.getUserTopicPrefix() + c2sTopic;
            mqttConnection.subscribe(userTopic1,0);
        }
    }

    /**
     * Unsubscribes the user-prefixed topic on the game connection.
     */
    public void unsubscribeRoomTopic(String c2sTopic, String userTopic) {
        if(mqttConnection != null){
            mqttConnection.unsubscribe(MqttManager.getUserTopicPrefix()+ c2sTopic);
        }
    }

    public void unsubscribeGameTopic(String c2sTopic, String userTopic) {
        if(mqttConnection != null){
            mqttConnection.unsubscribe(MqttManager.getUserTopicPrefix()+ c2sTopic);
        }
    }

    /**
     * Asks the game server for the danmaku rules with barrageClientConf; the reply fills
     * danmuConfig.
     */
    public void getDanmakuConfig() {
        if(mqttConnection != null){
            String topic = gameConfig.getMqttConf().getTopic();
            GzipMqttMessage gzipMqttMessage = new GzipMqttMessage(MqttManager.getGamePublishTopic(topic), "barrageClientConf", null);
            mqttConnection.publish(MqttManager.getGamePublishTopic(topic), gzipMqttMessage);
        }
    }

    /**
     * Asks the server whether the user can send giftPrice roses. canSend 1 sends right away, 0
     * shows a confirm dialog with the server message, and any other value shows the message.
     * Failures are ignored.
     */
    public void getMoneyCount(final String uid, final String giftPrice) {
        Subscription sendRoseSubscription = AppApiServiceProvider.getApiService().canSendRose(UserInfoSPManager.getInstance().getUserId(), giftPrice)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<SendRoseInfo>() {
                    @Override
                    protected void onSuccess(SendRoseInfo data, String message) {
                        if (data != null) {
                            if (data.canSend == 1) {
                                sendRose(uid, giftPrice);
                            } else if (data.canSend == 0) {
                                showRoseDialog(data.msg, uid, giftPrice);
                            } else {
                                ToastManager.show(data.msg);
                            }
                        }
                    }

                    @Override
                    protected void onFail(int errCode, String message, SendRoseInfo data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });

        subscriptions.add(sendRoseSubscription);

    }
    private Map<String, String> blockedUsers;

    /**
     * Loads the room's packets the user has not grabbed into the red packet layout; called on load
     * and after a reconnect. Failures leave the layout as it is.
     */
    public void getRedPackageList() {
        subscriptions.add(
                AppApiServiceProvider.getApiService().getRoomRedPacketList(UserInfoSPManager.getInstance().getUserId(), roomId).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<RedPackageBean>() {
                    @Override
                    protected void onSuccess(RedPackageBean data, String info) {
                        if (data != null && data.notRobList != null) {
                            redPackageLayout.setRedPackages(data.notRobList);
                        }
                    }

                    @Override
                    protected void onFail(int code, String info, RedPackageBean error) {
                    }

                    @Override
                    protected void onException(Throwable e) {
                    }

                }));
    }

    /**
     * Reports the keyboard height to the game as {"height":N}.
     */
    @Override
    public void onKeyboardShown(final int keyboardHeight) {
        this.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("height", keyboardHeight);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                CocosGameActivity.this
                        .notifyJs("COCOS_KEYBOARD_HEIGHT_CHANGED", object.toString());
            }
        });
    }

    /**
     * 真实退出游戏。
     */
    public void quitGame() {
        WBLogger.d("=========quit==========v1");

        // Quits without a battle result.
        quitGameWithResult(null);
    }

    /**
     * Tells the game that a purchase completed.
     */
    @Subscribe
    public void handleBuyEvent(ChargeEvent chargeEvent) {
        notifyGameExchange();
    }

    /**
     * RxBus path for chat relay messages with cmd chat. For message types other than 1, the
     * displayType array decides where content goes. Type 1 messages of format 10000 play music or
     * flower effects. Every message that is not skipped is finally forwarded to the game as room
     * chat and as a private message.
     */
    @Subscribe
    public void handleMqttMessage(MqttRevMessage mqttRevMessage) {
        WBLogger.d("handleMqttMessage:%s", mqttRevMessage.getBodyString());
        if (TextUtils.equals(mqttRevMessage.cmd, "chat")) {
            WBMessage wbMessage = MqttUtils.parseWBMessage(mqttRevMessage.getBodyString());
            try {
                // Messages with the match connection's biz type are skipped. If the match config
                // is missing, the check throws, is only logged, and processing continues.
                if (wbMessage.getBizType() == MqttManager.getIPConfig("match").bizType) {
                    return;
                }
            } catch (MqttInitException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                // cmd 2101 bodies with message type 1 also go to the avatar manager.
                if (new JSONObject(wbMessage.getBody()).optInt("cmd") == 2101) {
                    if (wbMessage.getMsgType() == 1 && avatarManager != null) {
                        avatarManager.sendMessage(wbMessage);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (wbMessage.getMsgType() != 1) {
                try {
                    JSONObject jsonObject = new JSONObject(mqttRevMessage.getBodyString());
                    JSONArray array = jsonObject.optJSONObject("body").optJSONArray("displayType");
                    // The loop stops after the first type 1 or type 5 entry, while types 2 and 6
                    // let it continue. For displayType [2,1], the chat line is added and then the
                    // danmu shown.
                    for (int i = 0; i < array.length(); i++) {
                        int type = array.getInt(i);
                        if (type == 1) {
                            JSONObject object = jsonObject.optJSONObject("body");
                            String jsonstring = object.optString("content");
                            Danmu danmu = WBGson.getGson().fromJson(jsonstring, Danmu.class);
                            showDanmu(danmu);
                            break;
                        }
                        // A group chat line is added only where the chat list exists, that is for
                        // style 1; mini game chat is reported either way.
                        if (type == 2) {
                            if (chatRecyclerView != null) {
                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.setMsgType("text");
                                JSONObject content = jsonObject.optJSONObject("body").getJSONObject("content");
                                if (content == null) {
                                    return;
                                }
                                chatMessage.setMessage(content.getString("message"));
                                chatMessage.setUsername(content.getString("username"));
                                chatMessage.setUid(content.getString("uid"));
                                chatMessage.setNickColor(content.getString("usernameColor"));
                                chatMessage.setVipLevel(content.getInt("vipLevel"));
                                chatMessages.add(chatMessage);
                                groupChatAdapter.notifyDataSetChanged();
                                chatRecyclerView.scrollToPosition(groupChatAdapter.getItemCount() - 1);
                            }
                            postMiniGameChat(mqttRevMessage.getBodyString());
                        }
                        // Gifts are shown from chat messages only when the stored dragon switch is
                        // 1.
                        if (type == 5 && UserInfoSPManager.getInstance().getDragon() == 1) {
                            JSONObject object = jsonObject.optJSONObject("body");
                            String jsonstring = object.optString("content");
                            GiftBean bean = WBGson.getGson().fromJson(jsonstring, GiftBean.class);
                            bean.setFromUid(wbMessage.getFrom());
                            giftManager.receiveGift(bean);
                            break;
                        }
                        if (type == 6) {
                            GlobleMultiDanmuBean multiDanmuBean = null;
                            try {
                                multiDanmuBean = WBGson.getGson().fromJson(wbMessage.getBody(), GlobleMultiDanmuBean.class);
                            } catch (JsonSyntaxException e) {
                                WBLogger.e(e);
                            }
                            // Shows each non-null danmu of a multi danmu body whose first display
                            // type is 6, when a danmaku view exists.
                            if (multiDanmuBean != null && multiDanmuBean.getDisplayType() != null &&
                                    multiDanmuBean.getDisplayType().size() > 0 && multiDanmuBean.getDisplayType().get(0) == 6 &&
                                    multiDanmuBean.getContents() != null && multiDanmuBean.getContents().size() > 0 && danmakuView != null) {
                                for (int j = 0; j < multiDanmuBean.getContents().size(); j++) {
                                    if (multiDanmuBean.getContents().get(j) != null) {
                                        danmakuView.addDanmu(multiDanmuBean.getContents().get(j));
                                    }
                                }
                            }
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (wbMessage.getFormat() == 10000) {
                // 格式为10000的mqtt消息
                if (Validator.isNotEmpty(wbMessage.getBody())) {
                    // Format 10000 bodies carry cmd 1109 with a music source to play, or cmd 1107
                    // with rose entries; each entry spawns a flower effect with its file and
                    // birthrate.
                    RoseAndSoundInfo roseAndSoundInfo = gson.fromJson(wbMessage.getBody(), RoseAndSoundInfo.class);
                    if (roseAndSoundInfo == null) {
                        return;
                    }
                    switch (roseAndSoundInfo.cmd) {
                        case 1109:
                            if (Validator.isNotEmpty(roseAndSoundInfo.musicSource)) {
                                roomContainer.playMusicWithButton(this, roseAndSoundInfo.musicSource, true);
                            }
                            break;
                        case 1107:
                            if (roseAndSoundInfo.roseInfoList != null && roseAndSoundInfo.roseInfoList.size() > 0) {
                                for (int i = 0; i < roseAndSoundInfo.roseInfoList.size(); i++) {
                                    roomContainer.showFlowerEffect(this, chatFrame, roseAndSoundInfo.roseInfoList.get(i).fileName,
                                            roseAndSoundInfo.roseInfoList.get(i).birthrate);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            notifyChatMessage(mqttRevMessage.getBodyString());
            dispatchMqttPrivate(MqttUtils.buildTopicMessageJson(mqttRevMessage.topic, mqttRevMessage
                    .getCocosMessage()));
        }
    }

    /**
     * 显示邀请好友
     */
    @Subscribe
    public void handlerInviteFriend(final InviteFriendEvent event) {
        // On the UI thread, handles only invites for the current room. The event is filled with
        // the game type and sub type, and a new invite dialog opens unless one is already showing.
        CocosGameActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WBLogger.d("handlerInviteFriend");
                if (event.getRoomId().equals(gameConfig == null ? "" : gameConfig.getRoomInfo()
                        .getRoomId())) {
                    event.setRoomId(gameConfig.getRoomInfo().getRoomId());
                    event.setGameType(gameConfig == null ? "" : gameConfig.getGameConf().getGameTypeId());
                    event.setSubType(gameConfig == null ? "" : gameConfig.getGameConf().getSubType());
                    if (inviteGroupDialog == null || inviteGroupDialog.getDialog() == null || !inviteGroupDialog.getDialog().isShowing()) {
                        inviteGroupDialog = InviteGroupDialog.newInstance(event);
                        inviteGroupDialog.show(getSupportFragmentManager(), "tag");
                    }
                }
            }
        });
    }

    /**
     * Looks up the connection for the config's host and port; without a host the old connection
     * stays in place.
     */
    public void connectMqtt() {
        if (gameConfig != null && gameConfig.getMqttConf() != null && !TextUtils.isEmpty(gameConfig.getMqttConf().getHost())) {
            mqttConnection = MqttManager.getInstance().getConnection(gameConfig.getMqttConf().getHost(), gameConfig.getMqttConf().getPort());
        }
    }

    public void quitGameWithResult(final Map<String, String> result) {
        WBLogger.d("=========quit==========v1");
        // Marks the quit so that reconnectVoice stops. On the UI thread it records the battle
        // result, closes invite dialogs, clears the running flag and channel id, posts
        // QuitRoomEvent, clears the cached room, stops music, releases avatars and moves the task
        // back without animation. cleanEngineScripts is called directly after posting that work.
        isRegistered = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BattleGameQuitStateManager.getInstance().parseGameStatus(result);
                dismissDialogs();
                setGameStarted(false);

                channelId = 0;
                EventBus.getDefault().post(new QuitRoomEvent());

                UserInfoSPManager.getInstance().setCacheCocosRoom(null);
                if (roomContainer != null) {
                    //退出房间的时候，关闭所有的声音
                    roomContainer.stopMusic();
                }
                if (avatarManager != null) {
                    avatarManager.release();
                }
                moveTaskToBack(true);
                overridePendingTransition(0, 0);
            }
        });
        cleanEngineScripts();
    }

    /**
     * 发送网络状态信息给cocos
     *
     * @throws org.json.JSONException
     */
    public void sendNetworkType() throws JSONException {
        // Replies {"networkType":N} with the type NetworkUtils reports.
        int type = NetworkUtils.getNetworkType(this);
        JSONObject obj = new JSONObject();
        obj.put("networkType", type);
        notifyJs("COCOS_ON_GET_NETWORK_TYPE", obj.toString());
    }

    protected void notifySoundSwitchOff() {
        this.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("ROOM_SOUND_SWITCH_OFF", "{}");
            }
        });
    }

    protected void notifySoundSwitchOn() {
        this.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("ROOM_SOUND_SWITCH_ON", "{}");
            }
        });
    }

    /**
     * 发送全局设置属性至js
     */
    public void sendGlobalConfig(String propName) {
        // Replies {propName:value} with the stored user config value.
        Object object = UserInfoSPManager.getInstance().getUserConfig(propName);
        JSONObject obj = new JSONObject();
        try {
            obj.put(propName, object);
            notifyJs("ON_GET_NATIVE_GLOBAL_CONFIG", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a help page; gameUrl is appended to the HTML domain, so it must start with a slash.
     */
    public void openHelpPage(String gameType, String gameUrl, String title) {
        WBLogger.d("onViewHelp|" + gameType + "|" + gameUrl + "|" + title);

        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("jmpUrl", "https://" + Config.getHtmlDomain() + gameUrl);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Moves the session to a new room id. It updates the field, the config, the stored room keys
     * and the red packet layout, posts the id on EventBus, writes it into the intent's config
     * copy, and stops avatar animation for that room. An empty id changes nothing.
     */
    public void applyRoomId(String roomId) {
        if (Validator.isNotEmpty(roomId)) {
            this.roomId = roomId;

            gameConfig.getRoomInfo().setRoomId(roomId);
            UserInfoSPManager.getInstance().setRoomId(roomId);

            UserInfoSPManager.getInstance().setCurrentRoom(roomId);
            UserInfoSPManager.getInstance().setHistoryRoom(roomId);
            UserInfoSPManager.getInstance().setCacheCocosRoom(roomId);
            EventBus.getDefault().post(roomId);
            if (redPackageLayout != null) {
                redPackageLayout.setRoomInfo(roomId, gameConfig.getGameConf().getGameTypeId(), gameConfig.getGameConf().getSubType());
            }

            if (getIntent() != null) {
                String gameConfigStr = getIntent().getStringExtra("com.zalvotec.who.gameConfigStr");
                if (!TextUtils.isEmpty(gameConfigStr)) {
                    V2GameConfig gameConfig = gson.fromJson(gameConfigStr, V2GameConfig.class);
                    gameConfig.getRoomInfo().setRoomId(roomId);
                    getIntent().putExtra("com.zalvotec.who.gameConfigStr", gson.toJson(gameConfig));
                }
            }
            if (avatarManager != null) {
                avatarManager.stopAnimation(roomId);
            }
        }
    }

    @Override
    public void notifyNewMessage(MsgItem msgItem) {
        if (chatBubbleShowing && chatBubble != null) {

            if (extraParams != null) {
                Set<Map.Entry<String, String>> set = extraParams.entrySet();
                for (Map.Entry mapValue : set) {
                    final String uid = (String) mapValue.getValue();
                    if (TextUtils.equals(uid, msgItem.getFromId())) {
                        return;
                    }
                }
            }

            if (blockedUsers != null) {
                Set<Map.Entry<String, String>> set = blockedUsers.entrySet();
                for (Map.Entry mapValue : set) {
                    final String uid = (String) mapValue.getValue();
                    if (TextUtils.equals(uid, msgItem.getFromId())) {
                        return;
                    }
                }
            }

            chatBubble.setData(msgItem);
        }
    }

    /**
     * Clears the stored room, current room and game type; onStop calls this during teardown.
     */
    protected void clearRoomCache() {
        UserInfoSPManager.getInstance().setRoomId(null);
        UserInfoSPManager.getInstance().setCurrentRoom(null);
        UserInfoSPManager.getInstance().setCurrentGameType(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share and pay results go to their managers first. Code 1000 handles the user detail
        // choice. Because onActivityResult runs before onResume, isResumed is usually false here,
        // so rose and @ requests are stored for handleDelayActions. Code 100 shows the returned
        // message, 11003 forwards the chat target, and 9057 records the share result, treating a
        // missing flag as success.
        super.onActivityResult(requestCode, resultCode, data);
        WBShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        PayAgent.getInstance().onActivityResult(requestCode, resultCode, data);

        if (1000 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            if (data.getBooleanExtra("send_rose", false)) {
                if (isResumed) {
                    sendRose(data.getStringExtra("uid"));
                } else {
                    HashMap<String, Object> args = new HashMap<String, Object>();
                    args.put("uid", data.getStringExtra("uid"));
                    putPendingAction("action_send_rose", args);
                }
            } else if (data.getBooleanExtra("at_ta", false)) {
                if (isResumed) {
                    insertAtUser(data.getStringExtra("username"));
                } else {
                    HashMap<String, Object> args = new HashMap<String, Object>();
                    args.put("username", data.getStringExtra("username"));
                    putPendingAction("action_send_at_ta", args);
                }
            } else if (data.getBooleanExtra("add_friend", false)) {
                addFriend(data.getStringExtra("uid"), "profile");
            } else if (data.getBooleanExtra("kick", false)) {
                kick(data.getStringExtra("uid"));
            }
        } else if (requestCode == DEFAULT_REQUEST_CODE && data != null) {
            final String msg = data.getStringExtra("msg");
            if (!TextUtils.isEmpty(msg)) {
                ToastManager.show(msg);
            }
        } else if (requestCode == 11003) {
            if (data == null) {
                return;
            }
            final String selectUid = data.getStringExtra("selectUid");
            final int chatType = data.getIntExtra("chatType", -1);
            if (!TextUtils.isEmpty(selectUid) && chatType != -1) {
                sendChatSelectorResult(selectUid, chatType);
            }
        } else if (requestCode == 9057) {
            if (data == null) {
                return;
            }
            final boolean isSuccess = data.getBooleanExtra("is_success", true);
            ShareBuilder.recordShareResult(shareModel, "", 8, isSuccess);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity. It clears the cached room and the running flag and
        // moves the task back, so onStop then tears the session down.
        UserInfoSPManager.getInstance().setCacheCocosRoom(null);
        setGameStarted(false);
        moveTaskToBack(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only style 2 reacts. Checking the switch hides the danmaku layer and the text field and
        // shows the closed layout; unchecking does the opposite.
        if (gameConfig != null && 2 == gameConfig.getGameConf().getInputBoxStyle()) {
            danmakuCloseLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            inputEditText.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            if (isChecked) {
                danmakuView.hide();
            } else {
                danmakuView.show();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WBLogger.d("[KeyboardPanLayout]newConfig.orientation:  " + newConfig.orientation);
        // Orientation changes reach the game only after the engine is loaded. Landscape sends
        // {"code":1,"sign":1} and portrait sends sign 0; the sign is also stored.
        if (!cocosJsEngineLoaded) {
            WBLogger.w("cocosJsEngineLoaded = false");
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("code", 1);
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientationSign = 1;
                json.put("sign", 1);
                notifyJs("COCOS_SCREEN_ORIENTATION_CHANGE", json.toString());
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientationSign = 0;
                json.put("sign", 0);
                notifyJs("COCOS_SCREEN_ORIENTATION_CHANGE", json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The running flag is cleared first so startGameLoad at the end does its full setup. The
        // config is needed by every later step, the mqtt handler must exist before messages
        // arrive, the red packet layer must wrap the content before setupViews moves it, and the
        // gift manager must exist for setupViews to attach its combo view.
        setGameStarted(false);
        ARouter.getInstance().inject(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        CrashLogUtil.logWarning("onCreate", "");

        // 初始化gameconfig配置
        initGameConfig(getIntent());
        // 启动mqtt线程
        startMqttThread();
        // 添加红包layout
        initRedPackageLayout();
        // 初始化礼物列表
        initGiftView();
        setupViews();

        roomContainer = new RoomContainer();
        keyboardHandler = new KeyboardHandler(this);
        keyboardHandler.setListener(this);
        // Local push job ids are stored under a directory named after this class.
        gameCacheDir = WBStorageDirectoryManager.getLocalPushFilePath(getClass().getSimpleName());
        localPushManager = new LocalPushManager(this);
        configTheme();
        startGameLoad();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // instance is set here, when the engine asks for its GL view, so the static accessors and
        // notifyJs work only from this point.
        instance = this;
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565, 16-bit depth, 8-bit stencil
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        // Clears the game ext, the cached room, the running flag, the engine flag and the static
        // instance, releases gift views and the pay alert, then kills the current process.
        super.onDestroy();
        loadingLayout.releaseContext();
        UserInfoSPManager.getInstance().setCocosGameExt(null);
        UserInfoSPManager.getInstance().setCacheCocosRoom(null);
        setGameStarted(false);
        cocosJsEngineLoaded = false;
        instance = null;
        if (giftManager != null) {
            giftManager.releaseGiftViews();
        }
        if (payAlertManager != null) {
            payAlertManager.clear();
            payAlertManager = null;
        }
        AppRuntimeManager.killCurrentProcess();
        if (redPackageLayout != null) {
            redPackageLayout.unregisterListeners();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * EventBus delivers this on a background thread. barrage and barrageClientConf messages are
     * handled here and stop. Anything else on a user topic is wrapped with its topic and forwarded
     * to the game. A barrage without a body falls through to the topic check.
     */
    public void onEventBackgroundThread(MqttMessageEvent event) {
        MqttRevMessage msg = WBGson.getGson().fromJson(event.getPayload(), MqttRevMessage.class);
        if (TextUtils.equals(msg.cmd, "barrage")) {//弹幕
            if (msg.body != null) {
                showDanmu(msg.getBody(Danmu.class));
                return;
            }
        } else if (TextUtils.equals(msg.cmd, "barrageClientConf")) {//配置弹幕参数
            danmuConfig = msg.getBody(DanmuConfig.class);
            if (danmakuView != null) {
                danmakuView.setDanmuConfig(danmuConfig);
            }
            return;
        }
        if (event.getTopic().startsWith(MqttManager.getUserTopicPrefix())) {
            final String message = MqttUtils.buildTopicMessageJson(event.getTopic(), msg.getCocosMessage());
            dispatchMqttPrivate(message);
        }
    }

    public void onEventMainThread(MusicEvent event) {
        // The type is kept for musicOperation. Type 6 keeps the button visible with a stop icon
        // and halts the spin. Pausing after end() is limited to API 19 and later, where
        // Animator.pause exists.
        lastRequestCode = event.getType();
        switch (event.getType()) {
            // 打开
            case 4:
                dragView.setImageResource(R.drawable.music_player);
                dragView.setVisibility(View.VISIBLE);
                if (!animator.isRunning()) {
                    animator.start();
                }
                break;
            // 关闭
            case 9:
            case 7:
                dragView.setVisibility(View.GONE);
                animator.end();
                if (Build.VERSION.SDK_INT >= 19) {
                    animator.pause();
                }
                break;
            case 6:
                dragView.setImageResource(R.drawable.music_stop);
                animator.end();
                if (Build.VERSION.SDK_INT >= 19) {
                    animator.pause();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false at once. Volume keys in a mini game with room mode 1 change the
        // volume through VolumeUtil, report the new state and consume the key. Otherwise the
        // current state is reported and the key goes on to the system.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false; //let system to handle back event
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (isMiniGame() && getRoomMode() == 1) {
                VolumeUtil.adjustVolume(this, 1, 1);
                String json = VolumeUtil.updateVolumeState(this, 1, 0);
                notifySoundSwitch(json);
                return true;
            } else {
                String json = VolumeUtil.updateVolumeState(this, 0, 0);
                notifySoundSwitch(json);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (isMiniGame() && getRoomMode() == 1) {
                VolumeUtil.adjustVolume(this, 1, 2);
                String json = VolumeUtil.updateVolumeState(this, 1, 0);
                notifySoundSwitch(json);
                return true;
            } else {
                String json = VolumeUtil.updateVolumeState(this, 0, 0);
                notifySoundSwitch(json);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageArrived(final String topic, final MqttRevMessage msg) {
        WBLogger.d("message : " + msg.getCocosMessage());
        // A body such as {"chId":88} sets channelId to 88, which gifts, chat and dice then use.
        if (TextUtils.equals(msg.cmd, "roomChannelId") && TextUtils.equals(msg.cd, "0")) {
            try {
                JSONObject jsonObj = new JSONObject(msg.getBodyString());
                channelId = jsonObj.getLong("chId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.equals(msg.cmd, "gChat") && TextUtils.equals(msg.cd, "0")) {
            handleChatMessage(msg);
        }

        // A flower body carries the effect file name and its birthrate as text, for example "3",
        // which is parsed to an int.
        if (TextUtils.equals(msg.cmd, "flower") && TextUtils.equals(msg.cd, "0")) {
            String strMsg = msg.getBodyString();
            if (Validator.isNotEmpty(strMsg)) {
                try {
                    JSONObject jsonMsgObj = new JSONObject(strMsg);
                    String fileName = jsonMsgObj.getString("fileName");
                    int birthrate = Integer.parseInt(jsonMsgObj.getString("birthrate"));
                    roomContainer.showFlowerEffect(this, chatFrame, fileName, birthrate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // friend requests need no handling here
        if (TextUtils.equals(msg.cmd, "addfriend") && TextUtils.equals(msg.cd, "0")) {

        }

        // A kick shows its description and, in mini games, leaves the voice channel and closes the
        // voice UI.
        if (TextUtils.equals(msg.cmd, "kick") && TextUtils.equals(msg.cd, "0")) {
            try {
                JSONObject jsonMsgObj = new JSONObject(msg.getBodyString());
                if (jsonMsgObj.has("desc")) {
                    showToast(jsonMsgObj.getString("desc"));
                }
                if (isMiniGame()){
                    WBLogger.d("==========leave channel====  cocos kick====");
                    RxBus.get().post(new CocosVoiceLeaveChannelEvent(true));//退出频道
                    RxBus.get().post(new CocosVoiceEvent(null, false, false));//关闭声音ui
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.equals(msg.cmd, "tip") && TextUtils.equals(msg.cd, "0")) {
            try {
                JSONObject jsonMsgObj = new JSONObject(msg.getBodyString());
                if (jsonMsgObj.has("text")) {
                    showToast(jsonMsgObj.getString("text"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.equals(msg.cmd, "song") && TextUtils.equals(msg.cd, "0")) {
            try {
                JSONObject jsonMsgObj = new JSONObject(msg.getBodyString());
                String songUrl = jsonMsgObj.getString("songUrl");
                roomContainer.playMusicWithButton(this, songUrl, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Handled only while a voice engine exists: memberIdMap becomes a string map handed to the
        // engine.
        if (TextUtils.equals(msg.cmd, "clientMemberId") && liveEngine != null) {
            try {
                JSONObject obj = new JSONObject(msg.getBodyString());
                JSONObject memberIdMap = obj.getJSONObject("memberIdMap");
                Map map = gson.fromJson(memberIdMap.toString(), new TypeToken<Map<String, String>>() {
                }.getType());
                liveEngine.setExtras(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.equals(msg.cmd, "roominfo")) {
            // The seat map is rebuilt from positions. An entry {"sid":"2","user":{"uid":"u9"}}
            // stores 2 mapped to u9, and seats without a user are skipped. A concurrent map lets
            // notifyNewMessage read it while it is cleared and refilled here.
            try {
                JSONObject obj = new JSONObject(msg.getBodyString());
                if (extraParams == null) {
                    extraParams = new ConcurrentHashMap<>();
                }
                extraParams.clear();
                JSONArray arr = obj.getJSONArray("positions");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = arr.getJSONObject(i);
                    if (item.has("user")) {
                        String key = item.optString("sid");
                        String value = item.getJSONObject("user").optString("uid");
                        extraParams.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }

        if (TextUtils.equals(msg.cmd, "matchInfo")) {
            // Players are stored by index, so ["u1","u2"] gives 0 mapped to u1 and 1 to u2, and
            // notifyNewMessage then hides their messages. config.voiceStatus sets gameMode2 for
            // getRoomMode.
            try {
                JSONObject obj = new JSONObject(msg.getBodyString());
                if (blockedUsers == null) {
                    blockedUsers = new ConcurrentHashMap<>();
                }
                blockedUsers.clear();
                JSONArray arr = obj.getJSONArray("players");

                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        String value = arr.getString(i);
                        blockedUsers.put(String.valueOf(i), value);
                    }
                }
                if (obj.has("config")) {
                    JSONObject group = obj.getJSONObject("config");
                    if (group != null) {
                        gameMode2 = group.optString("voiceStatus");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }

        // Gifts sent by the signed-in user are skipped unless they are box gifts; all others go to
        // the gift manager.
        if (TextUtils.equals(msg.cmd, "sendGift")) {
            GiftBean giftBean = WBGson.getGson().fromJson(msg.getBodyString(), GiftBean.class);
            if (giftBean.getFromUid().equals(UserInfoSPManager.getInstance().getUserId())) {
                if (!giftBean.isBoxGift()) {
                    return;
                }
            }
            giftManager.receiveGift(giftBean);
        }

        // The join sub type replaces the room's sub type in later friend requests.
        if (TextUtils.equals(msg.cmd, "joinRoom")) {
            try {
                JSONObject onJoinInfo = new JSONObject(msg.getBodyString());
                joinSubType = onJoinInfo.getInt("subType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The runnable captures the final topic and msg. Like the background-thread path, its
        // config branch tolerates a null danmakuView.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(msg.cmd, "barrage")) {//弹幕
                    if (msg.body != null) {
                        showDanmu(msg.getBody(Danmu.class));
                        return;
                    }
                } else if (TextUtils.equals(msg.cmd, "barrageClientConf")) {//配置弹幕参数
                    danmuConfig = msg.getBody(DanmuConfig.class);
                    if (danmakuView != null) {
                        danmakuView.setDanmuConfig(danmuConfig);
                    }
                    return;
                }

                if (topic.startsWith(MqttManager.getUserTopicPrefix())) {
                    final String message = MqttUtils.buildTopicMessageJson(topic, msg.getCocosMessage());
                    dispatchMqttPrivate(message);
                }
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored before anything reads it. The config is reparsed only when the
        // intent carries one, and startGameLoad runs either way, doing its setup only when no game
        // is marked running.
        super.onNewIntent(intent);

        CrashLogUtil.logWarning("onNewIntent", "1");
        setIntent(intent);
        ARouter.getInstance().inject(this);
        if (intent != null && intent.getStringExtra("com.zalvotec.who.gameConfigStr") != null) {
            CrashLogUtil.logWarning("onNewIntent", "2");
            initGameConfig(intent);
        }
        startGameLoad();
    }

    @Override
    protected void onPause() {
        WBLogger.d("onPause");
        super.onPause();
        // Pauses a prepared danmaku view for styles 2 and 3. Unless the activity is finishing, an
        // open keyboard is closed and stored as a pending action, so it reopens after the next
        // resume once the window has focus.
        App.getInstance().isReady = true;

        isResumed = false;
        if (gameConfig != null &&
                (2 == gameConfig.getGameConf().getInputBoxStyle()
                        || 3 == gameConfig.getGameConf().getInputBoxStyle())) {
            if (danmakuView != null && danmakuView.isPrepared()) {
                danmakuView.pause();
            }
        }

        if (keyboardHandler != null && keyboardHandler.isShowing() && !isFinishing()) {
            keyboardHandler.dismiss();
            putPendingAction("action_key_board", null);
        }
    }

    /**
     * A plain denial logs a reject with an empty never-ask flag.
     */
    @OnPermissionDenied("android.permission.RECORD_AUDIO")
    void onRecordAudioDenied() {
        // A plain denial is only reported to analytics; isCheckPermission is reset in
        // onRequestPermissionsResult.
        SensorsAnalyticsUitl.permission(this, "mic", "normal", "reject", "");
    }

    @OnNeverAskAgain("android.permission.RECORD_AUDIO")
    void onRecordAudioNeverAskAgain() {
        // When the user blocked the prompt, a guide dialog explains the microphone use. Closing it
        // allows a new request, and the refusal is reported with the never-ask flag.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        List<PermissionGroup> groupList = new ArrayList<>();
        groupList.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc)));
        permissionDialog = PermissionGuardDialogUtil.showNeverAskAgainGuideWithClose(this, groupList, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                isCheckPermission = false;
            }
        });
        SensorsAnalyticsUitl.permission(this, "mic", "normal", "reject", "yes");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        CocosGameActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

        // Resetting the flag after every result allows a later request, for example the next time
        // the mic is enabled.
        isCheckPermission = false;
        WBLogger.d("TEST---onRequestPermissionsResult-isCheckPermission:" + isCheckPermission);
    }

    @Override
    protected void onResume() {
        WBLogger.d("onResume");
        super.onResume();
        // Resumes a prepared danmaku view for styles 2 and 3. The first resume only unblocks
        // pending actions; later resumes also tell the game it resumed with type 1. isResumed is
        // set last.
        if (gameConfig != null &&
                (2 == gameConfig.getGameConf().getInputBoxStyle()
                        || 3 == gameConfig.getGameConf().getInputBoxStyle())) {
            if (danmakuView != null && danmakuView.isPrepared()) {
                danmakuView.resume();
            }
        }

        WBLogger.d("isFirstResume:" + delayActionsBlocked);
        if (!delayActionsBlocked) {
            notifyGameResume(1);
        } else {
            delayActionsBlocked = false;
        }
        UserInfoSPManager.sReady = true;

        // With an RTC engine held, audio goes to the speaker unless a wired headset is connected,
        // and the audio state is logged.
        if (rtcEngine != null) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if(!am.isWiredHeadsetOn())
            {
                am.setSpeakerphoneOn(true);
            }
            WBLogger.d("isSpeakerphoneOn:" + am.isSpeakerphoneOn()
                    + ",isMicrophoneMute" + am.isMicrophoneMute()
                    + ",mode:" + am.getMode());

        }
        isResumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the main activity is not alive, the app restarts from the splash screen and this
        // process is killed.
        if (!ActivityManager.getInstance().isClassLive(MainActivity.class)) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
            AppRuntimeManager.killCurrentProcess();
        }
        // The audio manager is started with 4 here and stopped with 4 in onStop.
        WanbaAudioManager.getInstance().start(4);
        GlobalParamsManager.subscriptions = subscriptions;
        WBLogger.d("onStart");
        WBLogger.d("COCOSGAME_STARTED:" + chatBubbleShowing);
        hideTitle();
        RecentsTaskUtils.setActivityExcludeFromRecents(false, this);
    }

    @Override
    protected void onStop() {
        // Every stop closes web dialogs, withdraws the published subscriptions, unregisters red
        // packet listeners, stops the audio manager, turns the mic off and removes the group and
        // channel from the game ext. The mic stays on only for a mini game whose bannerText is
        // "1". When no game is running, the whole session is torn down as well.
        super.onStop();
        dismissWebDialogs();
        if (GlobalParamsManager.subscriptions == subscriptions) {
            GlobalParamsManager.subscriptions = null;
        }
        if (redPackageLayout != null) {
            redPackageLayout.unregisterListeners();
        }
        WanbaAudioManager.getInstance().stop(4);
        if (isMiniGame()) {
            if (TextUtils.isEmpty(bannerText) || !TextUtils.equals(bannerText, "1")) {
                setLiveMicEnabled(false);
            }
        } else {
            setLiveMicEnabled(false);
        }
        // With groupId and chId removed, a later selectInviteTarget no longer finds the group.
        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getCocosGameExt())) {
            String ext = UserInfoSPManager.getInstance().getCocosGameExt();
            try {
                JSONObject o = new JSONObject(ext);
                o.remove("groupId");
                o.remove("chId");
                UserInfoSPManager.getInstance().setCocosGameExt(o.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        UserInfoSPManager.getInstance().setToUid("");
        // Teardown runs only when the game is not marked running, so opening another screen
        // mid-game keeps the session, voice and connection.
        if (!chatBubbleShowing) {
            applyScreenOrientation();
            handler.removeCallbacksAndMessages(null);
            if (liveEngine != null) {
                // Queued mic tasks are dropped before the handler is detached.
                rtcEventHandler.pendingTasks = null;
                liveEngine.removeEventHandler(rtcEventHandler);
            }
            try {
                RxBus.get().unregister(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().unregister(this);
            dragView.setVisibility(View.GONE);
            clearRoomCache();
            stopCocosGame();
            releaseDanmakuView();
            // With bannerText "1" the engine reference is dropped without releasing it; otherwise
            // the engine is released and the flag reset.
            if (!TextUtils.isEmpty(bannerText) && TextUtils.equals(bannerText, "1")) {
                liveEngine = null;
            } else {
                releaseLiveEngine();
                bannerText = null;
            }
            // The barrage topic is left and the receiver detached before the connection is closed.
            unsubscribeTopic(gameConfig.getMqttConf().getTopic());
            if (mqttConnection != null) {
                mqttConnection.removeReceiver(this);
            }
            disconnectCurrent();
            if (loadingLayout != null) {
                loadingLayout.hide();
            }
            if (gameConfig != null && gameConfig.getGameConf() != null && gameConfig.getGameConf().getRecvPrivateChat() == 1) {
                DBModule.getInstance().unregisterMessageObserver(this);
            }
            if (chatBubble != null) {
                chatBubble.release();
            }
            clearPendingState();
            isCleanedUp = true;
            CurrentActivityInfoMmkvManager.resetPageInfo();
            RecentsTaskUtils.setActivityExcludeFromRecents(true, this);
        }
        if (giftManager != null) {
            giftManager.onGiftPanelClosed();
        }
        // Pet games resync their local push schedule on every stop.
        if (gameConfig != null && gameConfig.getGameConf() != null &&
                gameConfig.getRoomInfo() != null &&
                gameConfig.getRoomInfo().getGameType() == GameUtils.GAME_TYPE.PET.getValue()) {
            scheduleLocalPushes();
        }
        // The log override from startCocosGame is turned off on every stop.
        isReady = false;
    }

    /**
     * Hides the status and navigation bars while the game is on screen (immersive full screen).
     */
    private void hideTitle() {
        com.zalvotec.common.util.ThemeUtil.setImmersiveMode(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each focus change reports the current volume settings to the game. Gaining focus while
        // resumed also replays deferred actions, so the keyboard closed in onPause reopens only
        // once the window has focus.
        super.onWindowFocusChanged(hasFocus);
        String json = WBGson.getGson().toJson(VolumeUtil.saveVolumeSettings(this));
        notifySoundSwitch(json);
        if (hasFocus && isResumed) {
            handleDelayActions();
        }
    }

    /**
     * Tells the game which user's danmu was tapped, as {"uid":...}.
     */
    protected void sendBarrageClick(final String uid) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("uid", uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyJs("COCOS_CLICKBARRAGE_RESULT", obj.toString());
            }
        });

    }


    public void openShopping(String gameName) {
        // Opens the shop only when the stored shop switch is 1.
        if (UserInfoSPManager.getInstance().getOpenShop() == 1){
            ShoppingActivity.start(this);
        }
    }

    @Override
    public void playMusic() {
        Intent intent = new Intent(this, KTVActivity.class);
        if (gameConfig != null) {
            intent.putExtra("config", gameConfig);
            intent.putExtra("channel", channelId);
        }
        startActivity(intent);
    }

    /**
     * Closes the invite dialogs if they were ever created; quitGameWithResult calls this.
     */
    public void dismissDialogs() {
        if (inviteGroupDialog != null) {
            inviteGroupDialog.dismiss();
        }
        if (inviteFriendDialog != null) {
            inviteFriendDialog.dismiss();
        }
    }

    /**
     * runOnUiThread is nested here, since showToast posts again.
     */
    public void showToastOnUiThread(final String msgStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(msgStr);
            }
        });
    }

    /**
     * Prepares the gift panel for this room on the UI thread. The biz type is set only when known.
     * A channel id request starts when none is known yet, and the bean then still gets 0. The
     * danmaku bar hides for styles 2 and 4 until closeGiftPanel or onDanmakuShow brings it back.
     */
    public void initGiftRoom(String subType) {
        final String subType2 = subType;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiftGameRoomInfoBean roomInfoBean = new GiftGameRoomInfoBean();
                gameConfig.getRoomInfo().getGameType();
                if (bizType2 >= 0) roomInfoBean.setBizType(bizType2);
                roomInfoBean.setRoomId(roomId);
                roomInfoBean.setInputSkinStyle(gameConfig.getGameConf().getInputSkinStyle());

                if (0 == channelId) {
                    sendRoomChannelId();
                }
                roomInfoBean.setChannelId(channelId);
                giftManager.setGameRoomInfo(roomInfoBean);
                giftManager.initGamePanel(subType2, gameConfig.getRoomInfo().getSubType());

                if (2 == gameConfig.getGameConf().getInputBoxStyle() || 4 == gameConfig.getGameConf().getInputBoxStyle()) {
                    danmakuLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Unlike quitGameWithResult, this runs on the calling thread and does not dismiss dialogs,
     * reset the channel id, release the avatar manager or clean the engine scripts.
     */
    public void quit() {
        WBLogger.d("=========quit==========v3");
        setGameStarted(false);
        EventBus.getDefault().post(new QuitRoomEvent());
        UserInfoSPManager.getInstance().setCacheCocosRoom(null);
        if (null != roomContainer) {
            roomContainer.stopMusic();
        }
        moveTaskToBack(true);
        overridePendingTransition(0,0);
    }

    /**
     * The message is nested as a JSON object under message. Text that is not JSON is left out, and
     * {} is sent.
     */
    protected void notifyChatMessage(final String message){
        if (!cocosJsEngineLoaded) {
            return;
        }
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                WBLogger.d("cocosGameChatMessageReceived:" + message);
                JSONObject jsCallStr = new JSONObject();
                try {
                    jsCallStr.put("message",new JSONObject(message));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyJs("COCOS_ROOM_CHAT", jsCallStr.toString());
            }
        });
    }

    /**
     * 关闭用户信息
     */
    protected void notifyUserInfoPanelClose(){
        // Tells the game that the user info panel closed; closeCard and closeUserInfoPanel call
        // this.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("COCOS_USERINFO_PANEL_CLOSE", "{}");
            }
        });
    }

    public void initGameConfig(Intent data) {

        // groupName and gameMode receive the user id and small icon URL; reportGameEnter sends
        // them to the game as uid and avatar.
        groupName = UserInfoSPManager.getInstance().getUserId();
        gameMode = UserInfoSPManager.getInstance().getSmallIconUrl();

        // The old config is cleared so a missing extra leads to the error-and-quit path, not to
        // reuse of the old config.
        gameConfig = null;
        String strdata = data.getStringExtra("com.zalvotec.who.gameConfigStr");
        WBLogger.d("TEST---strdata:" + strdata);
        if (data.getExtras() == null) {
            CrashLogUtil.logWarning("getExtra", "null");
        }
        CrashLogUtil.logWarning("GAME_CONFIG_STR", strdata);
        if (!TextUtils.isEmpty(strdata)) {
            if (gameConfig == null) {
                gameConfig = gson.fromJson(strdata, V2GameConfig.class);
            }
        }

        // Without a config or game section, an error toast shows and the game quits; nothing else
        // is applied.
        if (null == gameConfig || null == gameConfig.getGameConf()) {
            CrashLogUtil.logWarning("gameConfig is null", gson.toJson(gameConfig));
            this.showToast(getResources().getString(R.string.cocos_game_init_error));
            quitGame();
            return;
        }

        /**
         * 根据游戏屏幕方向是否横屏切换
         * isIsHorizontalScreen 0：不是横屏游戏；1：横屏游戏)
         */
        if(null!=gameConfig.getGameConf()) {
            // Configuration reports 1 for portrait and 2 for landscape, and 0 and 1 are the
            // landscape and portrait request values. A horizontal game opened in portrait
            // therefore requests landscape, and any other game opened in landscape requests
            // portrait.
            int orientation = getResources().getConfiguration().orientation;
            if ((gameConfig.getGameConf().getIsHorizontalScreen() == 1)) {
                if (orientation == 1) {
                    setRequestedOrientation(0);
                }
            } else {
                if (orientation == 2) {
                    setRequestedOrientation(1);
                }
            }
        }

        WBLogger.d("TEST---mGameConfig.getRoomInfo():" + gameConfig.getRoomInfo());
        if (null != gameConfig.getRoomInfo()) {
            // The stored room is cleared before the new room is written. A config with only match
            // info uses the match id as the room id.
            this.roomId = null;

            UserInfoSPManager.getInstance().setRoomId(null);
            UserInfoSPManager.getInstance().setCurrentRoom(null);

            CrashLogUtil.logWarning("gameConfig", gson.toJson(gameConfig));
            this.roomId = gameConfig.getRoomInfo().getRoomId();
            WBLogger.d("TEST---mGameConfig.roomId:" + roomId);
            UserInfoSPManager.getInstance().setRoomId(roomId);
            UserInfoSPManager.getInstance().setCurrentRoom(roomId);
            UserInfoSPManager.getInstance().setHistoryRoom(this.roomId);
            UserInfoSPManager.getInstance().setCacheCocosRoom(this.roomId);
            UserInfoSPManager.getInstance().setCurrentGameType(gameConfig.getRoomInfo().getGameType() + "");

        } else {
            if (null != gameConfig.getMatchInfo()) {
                this.roomId = gameConfig.getMatchInfo().getMatchId();
                UserInfoSPManager.getInstance().setCurrentRoom(roomId);

                if(null!=gameConfig.getGameConf())UserInfoSPManager.getInstance().setCurrentGameType(gameConfig.getGameConf().getGameTypeId() + "");
            }
        }

        // Sound defaults to on when the intent does not say otherwise.
        soundOn = data.getBooleanExtra("key_sound_on", true);
        WBLogger.d("TEST---data-mSoundOn:" + soundOn);

        roomInfo = null;
        WBLogger.d("TEST---data-keyroominfo:" + data.getStringExtra("key_room_info"));
        // Room info from the intent sets the VIP and follower flags directly; without it, and with
        // a room id, it is fetched from the server.
        if (!TextUtils.isEmpty(data.getStringExtra("key_room_info"))) {
            roomInfo = WBGson.getGson().fromJson(data.getStringExtra("key_room_info"), Room.RoomInfo.class);
            isOwnerRoom = roomInfo.isVip;
            isFollower = roomInfo.isFollower;
        } else {
            if (!TextUtils.isEmpty(roomId)) {
                getRoomInfo(roomId);
            }
        }
        // Marks the config ready, so the next startGameLoad runs initInputBox, and records it as
        // the current page info.
        configReady = true;
        CurrentActivityInfoMmkvManager.saveFromGameConfig(gameConfig);


        if (giftManager != null) {
            giftManager.reloadGiftConfig();
        }
    }

    /**
     * Entry for the game to move to another MQTT server. The arguments are passed on in
     * connectMqtt's order: host, port, keep-alive, topic, biz type.
     */
    public void changeMqttHostPort(String host,String port,String bizType,String topic,String keepalive){
        String groupIdName = topic;
        String groupIdHost = host;
        String groupIdPort = port;
        String gameType = bizType;
        String keepAlive = keepalive;
        // 连接新的host和port
        connectMqtt(groupIdHost,groupIdPort,keepAlive,groupIdName,gameType);
    }

    /**
     * Closes the keyboard handler on the UI thread.
     */
    public void hideKeyboard(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keyboardHandler.dismiss();
            }
        });
    }


    /**
     * Opens the feed publisher for a game share. An empty game type falls back to the room's game
     * type. Source 0 becomes 2 for game type 1400 and 1 for other games; any other source is kept,
     * so source 3 stays 3. The result returns under request code 100.
     */
    public void openPublishFeed(int source, final String shareImgUrl, String unifiedJump, String analysisName, String imageUrl, String title){

        String gameType = gameConfig.getGameConf().getGameTypeId();
        if(TextUtils.isEmpty(gameType)) gameType = gameConfig.getRoomInfo().getGameType() + "";
        int gameTypeInt = Integer.parseInt(gameType);
        int shareSourceNumber = source == 0 ? (gameTypeInt == 1400?2:1) : source;

        Bundle bundle = new Bundle();
        bundle.putInt("key_post_type",3);
        bundle.putInt("shareSource",shareSourceNumber);
        bundle.putInt("shareValue",gameTypeInt); // 游戏id
        bundle.putString("key_image_url",shareImgUrl);
        bundle.putString("game_id",gameType); // 游戏id
        bundle.putString("unified_jump",unifiedJump); // 游戏跳转链接
        bundle.putString("analysis_name",analysisName);

        bundle.putString("image_url",imageUrl);
        bundle.putString("title",title);


        ARouter.getInstance().build("/feed/publish")
                .with(bundle)
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation(CocosGameActivity.this, 100);

    }

    /**
     * Fetches a dice number for this channel from the server and posts it to room chat as a gChat
     * dice message. Failures show the message; exceptions are ignored.
     */
    @Override
    public void sendDice(int random) {
        HttpBaseApiServiceProvider.getApiService().getDiceNum(UserInfoSPManager.getInstance().getUserId(), channelId + "", "room")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        JsonObject jsonObject = data.getAsJsonObject();
                        if (jsonObject != null) {
                            int num = jsonObject.get("num").getAsInt();
                            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "gChat", RoomUtils.buildDiceMessageJson(gameConfig.getGameConf().getGameName(), String.valueOf(num)), gameConfig
                            );

                        }
                    }

                    @Override
                    protected void onFail(int code, String message, JsonElement data) {
                        ToastManager.show(message);
                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });
    }

    /**
     * Sends an image chat message; isEmoji becomes 1 or 0 in the JSON.
     */
    @Override
    public void sendImage(String smallUrl, String url, boolean isEmoji) {
        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "gChat", RoomUtils.buildImageMessageJson(gameConfig.getGameConf().getGameName(), smallUrl, url, isEmoji ? 1 : 0), gameConfig
        );
    }

    /**
     * Opens a numeric input dialog tagged "dialog", replacing any earlier one with that tag. The
     * uid travels in its extra bundle and returns through acceptCallback with the entered count.
     * An empty uid does nothing.
     */
    public void sendRose(String uid) {

        if (TextUtils.isEmpty(uid))
            return;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        EditDialogFragment editDialogFragment = new EditDialogFragment.Builder(CocosGameActivity.this)
                .setTitleRes(R.string.str_send_rose_title)
                .setTitleTextSize(16)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setExtBundle(bundle)
                .build();
        ft.add(editDialogFragment, "dialog");
        ft.commit();
    }

    /**
     * The text is trimmed first, so whitespace-only text sends nothing; nothing is sent either
     * when the native side does not connect.
     */
    @Override
    public void sendText(String message) {
        message = message.trim();
        if (TextUtils.isEmpty(message))
            return;
        if(isNativeNotConnect())return;
        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "gChat", RoomUtils.buildTextMessageJson(gameConfig.getGameConf().getGameName(), message), gameConfig
        );
    }

    /**
     * The duration is read from the local recording file before the voice message is sent.
     */
    @Override
    public void sendVoice(String url, String fileName) {
        MqttUtils.sendGameMessage(
                RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                "gChat",
                RoomUtils.buildVoiceMessageJson(
                        gameConfig.getGameConf().getGameName(),
                        url,
                        AMRSoundUtils.getInstance().getAudioDuration(fileName)), gameConfig
        );
    }

    /**
     * Points the engine's resource lookup at the app's Cocos storage directory.
     */
    @Override
    protected void setCocosResPath() {
        cocosResPath = WBStorageDirectoryManager.getCocosDir();
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRationaleForRecordAudio(final PermissionRequest request) {
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                return;
            }
        }
        List<PermissionGroup> permissions = new ArrayList<>();
        permissions.add(new PermissionGroup(R.drawable.icon_permission_mp,
                getResources().getString(R.string.str_permission_mp),
                getResources().getString(R.string.str_permission_mp_desc)));
        permissionDialog = PermissionGuardDialogUtil.showRationaleGuideWithClose(this, request,
                permissions, new PermissionGuardDialog.OnCloseClickListener() {
                    @Override
                    public void onClose(PermissionGuardDialog dialog) {
                       isCheckPermission = false;
                    }
                });
    }
    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    void showVoice() {
        // Reached when the microphone permission is held. It applies the fetched profile, joins
        // with the stored sign and mode when an engine exists, and reports the first grant to
        // analytics once.
        WBLiveEngine.getInstance().setAudioProfile(audioProfile, audioScenario);
        if (liveEngine != null) {
            isMuted = true;
            liveEngine.joinRoom(audioSign, liveMode);
        }
        if (!AppInfoSPManager.getInstance().isPermissionMicrophone()){
            SensorsAnalyticsUitl.permission(this,"mic","normal","allow","");
            AppInfoSPManager.getInstance().grantMicrophonePermission();
        }
    }

    /**
     * Called with the gift price as its third argument, so confirming sends entityUid that many
     * roses.
     */
    public void showRoseDialog(String msg, final String entityUid, final String inputUid) {

        SimpleAlertDialog dialog = new SimpleAlertDialog(this, "", msg);
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRose(entityUid, inputUid);
            }
        });
        dialog.show();
    }

    public void payOrder(String productId, String orderSource) {
        // A missing product id or order source reports failure (2) without starting a payment.
        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(orderSource)) {
            PayAgent.createOrderAndPay(this, subscriptions, productId, orderSource, new IPay.PayCallback() {
                @Override
                public void onPaySuccess(JsonElement data) {
                    notifyRechargeResult(1);
                }

                @Override
                public void onPayFail(int code, String msg) {
                    switch (code) {
                        case 9:
                            notifyRechargeResult(4);
                            break;
                        case 3:
                            notifyRechargeResult(3);
                            break;
                        default:
                            notifyRechargeResult(2);
                            break;
                    }
                }
            });
        } else {
            notifyRechargeResult(2);
        }
    }
    // 充值结果回调 错误类型:1->成功 2->失败 3->支付返回码3 4->支付返回码9

    /**
     * 在 Cocos 视图外包一层红包布局
     */
    public void initRedPackageLayout() {
        FrameLayout rootLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.cocos_red_package_layout, null, false);
        FrameLayout cocosContainer = (FrameLayout) rootLayout.findViewById(R.id.old_ccocos_view);
        redPackageLayout = (RedPackageLayout) rootLayout.findViewById(R.id.red_package_view);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        ViewGroup contentView = (ViewGroup) decorView.getChildAt(0);
        decorView.removeView(contentView);
        cocosContainer.addView(contentView);
        decorView.addView(rootLayout);
    }

    /**
     * 支付引导弹窗
     * @param costType 0：钻石充值弹窗；其他：快捷支付
     * @param diffCount
     * @param scene
     * @param detail
     * @param source
     * @param gameSubType
     */
    public void showPayAlert(int costType, int diffCount, String scene, String detail, String source, String gameSubType) {
        if (costType == 0) {
            // The diamond alert manager is created once and keeps its result callback. Each result
            // goes to the game as built by buildResultJson, with success as result 1.
            if (payAlertManager == null) {
                payAlertManager = new PayAlertManager(this, subscriptions);
                payAlertManager.setBuyDiamondResultCallback(new PayAlertManager.BuyDiamondResultCallback() {
                    @Override
                    public void onPayResultSuccess(int addDiamondCount) {
                        notifyJs("COCOS_SCENESHORTCUTPAY_RESULT", buildResultJson(1, addDiamondCount));
                    }

                    @Override
                    public void onPayResultFail(int errorType, int addDiamondCount) {
                        notifyJs("COCOS_SCENESHORTCUTPAY_RESULT", buildResultJson(errorType, addDiamondCount));
                    }
                });
            }
            payAlertManager.showDiamondAlert(0, diffCount, getSupportFragmentManager(), source, detail, "popup_pay", "game_room", detail, gameConfig.getGameConf().getGameTypeId(), gameSubType);
        } else {
            // Any other cost type starts a shortcut payment for the missing amount with platform 2
            // and op type 1.
            RequestQuickPayBean requestQuickPayBean = new RequestQuickPayBean();
            requestQuickPayBean.setSource(source);
            requestQuickPayBean.setScene(scene);
            requestQuickPayBean.setDetail(detail);
            requestQuickPayBean.setPlatform(2);
            requestQuickPayBean.setDiffCount(diffCount);
            requestQuickPayBean.setOpType(1);
            requestQuickPayBean.setGameSubType(gameSubType);
            QuickPayManager.shortcutPay(subscriptions, this, requestQuickPayBean);
        }
    }

    // 无参回调
    protected void notifyRechargeSuccess() {
        // Tells the game that a recharge succeeded, with no data.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("COCOS_GAME_RECHARGE_SUCCESS", "{}");
            }
        });
    }

    /**
     * 0 reports a completed switch and 1 reports that the requested host and port are already in
     * use.
     */
    protected void notifyHostPortResult(final int code){
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                WBLogger.d("cocosGameConnectionChangeHostPortResult:");
                JSONObject jsCallStr = new JSONObject();
                try {
                    jsCallStr.put("result",code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyJs("COCOS_CHANGE_HOST_PORT_RESULT", jsCallStr.toString());
            }
        });

    }



    /**
     * Loads the share platforms for this game type and shows the invite share dialog only if at
     * least one comes back.
     */
    public void loadShareDialog() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareBuilder.loadSharePlatforms(subscriptions,
                        gameConfig.getGameConf().getGameTypeId(),
                        new OnLoadGameSharePlatformListCallback() {
                            @Override
                            public void onSharePlatformListLoaded(ArrayList<ShareModel> shareModels) {
                                if (null != shareModels && !shareModels.isEmpty()) {
                                    createShareDialog(shareModels).show(getSupportFragmentManager(), "cocos game invite");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Opens the friend picker with tabs taken from the parameter array. The choice returns under
     * request 11003 and reaches the game through sendChatSelectorResult.
     */
    public void openInviteFriendList(String params) {
        Intent inviteFriendIntent = new Intent(CocosGameActivity.this, GameInviteFriendListActivity.class);
        GameInviteFriendConfig config = new GameInviteFriendConfig();
        config.businessType = 1;
        config.source = 2;
        Bundle bundle = new Bundle();
        bundle.putSerializable("config", config);
        inviteFriendIntent.putExtras(bundle);
        inviteFriendIntent.putExtra("tab_info", extractParameter(params));
        startActivityForResult(inviteFriendIntent, 11003);
    }

    /**
     * Uploads the file and reports through sendSaveFileResult. Success gives result "0" with the
     * resulting URL; failure gives the status code and passes token in the URL slot. A null
     * failure info reports nothing.
     */
    public void uploadFile(final String filePath, final String token) {
        QiniuUtils.upload(filePath, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String fileInfo) {
                String url = QiniuUtils.getUrl(fileInfo);
                sendSaveFileResult(filePath, url, "0");

            }

            @Override
            public void onFailure(ResponseInfo info) {
                if (info != null) {
                    String code = "" + info.statusCode;
                    sendSaveFileResult(filePath, token, code);
                }

            }
        });

    }

    /**
     * Relays a ready HTTP reply JSON to the game on the GL thread.
     */
    protected void sendHttpResponse(final String json) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                notifyJs("HTTP_RESPONSE", json);
            }
        };
        runOnGLThread(runnable);
    }


    /**
     * The dialog is kept in inviteFriendDialog so dismissDialogs can close it on quit.
     */
    public void showInviteFriendDialog() {
        if (gameConfig != null) {
            inviteFriendDialog = InviteFriendDialogFragment.newInstance(gameConfig);
            inviteFriendDialog.show(getSupportFragmentManager(), "tag");
        }
    }

    public void onEventMainThread(ConnectStatusEvent event) {
        // Connection events are matched by client handle. For the current host and port, state
        // changes go to the game, with an extra error notice on DISCONNECT_ERROR. RECONNECTED also
        // stops the reconnect loop, announces reConnect to the server and refreshes red packets.
        if (TextUtils.equals(MqttManager.toHostPort(gameConfig.getMqttConf().getHost(), gameConfig.getMqttConf().getPort()), event.getClientHandle())) {
            switch (event.getConnectStatus()) {
                case CONNECTED:
                    onMqttStateChanged(true);
                    break;
                case DISCONNECT_ERROR:
                    onMqttStateChanged(false);
                    onMqttError();
                    break;
                case DISCONNECT_MANUAL:
                    onMqttStateChanged(false);
                    break;
                case RECONNECTED:
                    if (mqttConnection != null) {
                        mqttConnection.stopReConnect();
                    }
                    MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "reConnect", null, gameConfig);
                    onMqttStateChanged(true);
                    getRedPackageList();
                    break;
                default:
                    break;
            }
        } else if (backupConnection != null && !TextUtils.isEmpty(liveHost) && !TextUtils.isEmpty(avatarUrl)) {

            // For the pending host and port, CONNECTED or RECONNECTED promotes the pending
            // connection and any other status abandons it; none of this runs when the native side
            // does not connect.
            if (TextUtils.equals(MqttManager.toHostPort(liveHost, Integer.parseInt(avatarUrl)), event.getClientHandle())) {
                switch (event.getConnectStatus()) {
                    case CONNECTED:
                        // if you are already connected to native mode
                        if (!isNativeNotConnect()) {
                            switchConnection();
                        }
                        break;
                    case RECONNECTED:
                        // if you are already connected to native mode
                        if (!isNativeNotConnect()) {
                            switchConnection();
                        }
                        break;
                    default:
                        if (!isNativeNotConnect()) {
                            disconnectPending();
                        }
                        break;
                }
            }
        }
    }

    /**
     * With the UGC switch at 1 the rose goes through the server model, tagged "miniGame" or
     * "game". Otherwise a flower game message carries uid and count. Without a config nothing is
     * sent.
     */
    public void sendRose(String uid, String count) {
        if (gameConfig != null) {
            if (UserInfoSPManager.getInstance().getUgcAction() == 1) {
                if (isMiniGame()) {
                    SendRoseAndChooseMusicModel.sendRose(uid, count, roomId, gameConfig.getGameConf().getGameTypeId(), 0, channelId, gameConfig.getMqttConf().getBizType(), "miniGame");
                } else {
                    SendRoseAndChooseMusicModel.sendRose(uid, count, roomId, gameConfig.getGameConf().getGameTypeId(), 0, channelId, gameConfig.getMqttConf().getBizType(), "game");
                }
            } else {
                MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "flower", RoomUtils.buildTransferJson(uid, count, gameConfig.getGameConf().getGameName()), gameConfig);
            }
        }
    }

    public void onEventMainThread(MqttStateEvent event) {
        // After a successful subscribe that includes the game's subscribe topic, the danmaku
        // config is requested while none is loaded; the barrageClientConf reply then fills
        // danmuConfig.
        if (event.getAction() == ActionHandler.Action.SUBSCRIBE && event.getResult() == MqttEvent.RESULT.SUCCESS) {
            String[] subTopicArr = event.getToken().getTopics();
            for (String subTopic : subTopicArr) {
                WBLogger.d("MqttStateEvent topic:" + subTopic + "___" + MqttManager.getGameSubscribeTopic(gameConfig.getMqttConf().getTopic()));
                if (TextUtils.equals(subTopic, MqttManager.getGameSubscribeTopic(gameConfig.getMqttConf().getTopic())) && danmuConfig == null) {
                    getDanmakuConfig();
                    return;
                }
            }
        }
    }


    public void onEventMainThread(SelfAddFriendEvent event) {
        // A successful add refreshes the chat bubble with the new friend; failures and events
        // without a friend are ignored.
        Friend friend = event.friend;
        if (friend == null) {
            return;
        }
        if (event.success) {
            if (chatBubble != null)
                chatBubble.setUpdateMsg(friend);
        }
    }

    public void onEventMainThread(InputPanelEvent event) {
        // Applies the send panel setup again: the configured chat items for style 1 and, when room
        // info is loaded, the message frequency and room function switches under the same rules as
        // getRoomInfo.
        if (gameConfig != null && 1 == gameConfig.getGameConf().getInputBoxStyle()) {
            sendPanel.setSpMetaData(gameConfig.getGameConf().getInputBoxConfig().getChatItems());
        }
        if (roomInfo != null) {
            if (!TextUtils.isEmpty(roomInfo.sendMsgFrequence) && !"false".equals(roomInfo.sendMsgFrequence)) {
                sendPanel.setMsgFrequence(Integer.valueOf(roomInfo.sendMsgFrequence));
            }
            if (!TextUtils.isEmpty(roomInfo.roomFuncSwitch) && !"false".equals(roomInfo.roomFuncSwitch)) {
                sendPanel.setRoomFuncSwitch(Integer.valueOf(roomInfo.roomFuncSwitch));
            }
        }
    }

    public void onUploadProgress(String file, String rate, String during) {

    }

    public void onMqttCommandReceived(String topic, String cmd, String message) {
    }

    public void onEventMainThread(FollowEvent event) {
        // Keeps the follower flag and the loaded room info in step, so later invite checks use the
        // new state.
        isFollower = event.isFollow();
        roomInfo.isFollower = isFollower;
    }

    @Override
    public void cancelCallback() {

    }

    public void onGameStart() {

    }

    public void showTipDialog(String title, String context, String btnText) {

    }

    public void onGameNameChanged(String gameName) {

    }

    @Override
    public void notifyUpdateMessage(MsgItem item) {

    }

    public void onGameNameUpdated(String gameName) {

    }

    public void onEventMainThread(SoundOnEvent event) {
        // Stores the sound flag, which the settings dialog and the game start read, and tells the
        // game twice: a plain on or off notice and the updated volume state.
        this.soundOn = event.isSoundOn();
        if (soundOn) {
            notifySoundSwitchOn();
            notifySoundSwitch(VolumeUtil.updateVolumeState(CocosGameActivity.this, 4, 1));
        } else {
            notifySoundSwitchOff();
            notifySoundSwitch(VolumeUtil.updateVolumeState(CocosGameActivity.this, 4, 0));
        }
    }

    public void onEventMainThread(final SelectUserEvent event) {
        // Sends an invitation for the selected target. Type 1 invites a user by id, type 2 a user
        // from user info with an extra analytics event, and type 3 a group. User invites notify
        // the server and, for type 1, also send the invite card as a private chat message. Group
        // invites send a group message, and the toast differs when the group is the stored current
        // group channel.
        String userId = null;
        if (event.type == 1) {
            userId = event.userId;
        } else if (event.type == 2) {
            userId = event.userInfo.uid;
            SensorsAnalyticsUitl.shareWithGame(this, "gameInvite", "inapp", "text", "0", roomInfo.gameType);
        }

        if (event.type != 3) {
            String cocosGameExt = UserInfoSPManager.getInstance().getCocosGameExt();
            subscriptions.add(AppApiServiceProvider.getApiService().notifyInvitedUser(userId, roomId, gameConfig.getGameConf().getGameTypeId(), UserInfoSPManager.getInstance().getUsername(), event.type, cocosGameExt)
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<InviteFriendBean>() {
                        @Override
                        protected void onSuccess(InviteFriendBean datas, String message) {
                            if (event.type == 1) {
                                String userId = event.userId;
                                GameInviteInfo info = new GameInviteInfo();
                                info.roomId = datas.getRoomId();
                                info.gameInfoText = datas.getMessage();
                                info.gameIconUrl = datas.getImage();
                                info.senderUid = UserInfoSPManager.getInstance().getUserId();
                                WBMessage wbMsg = WBMessage.createMessage(info);
                                wbMsg.setTo(userId);
                                try {
                                    MqttChatModel.getInstance().handleChatMessage(wbMsg);
                                } catch (MqttInitException e) {
                                    e.printStackTrace();
                                }
                                SensorsAnalyticsUitl.shareWithGame(CocosGameActivity.this, "gameInvite", "inapp", "text", "0", gameConfig.getGameConf().getGameTypeId());


                            }
                            ToastManager.show(WBContext.getAppContext().getString(com.zalvotec.who.R.string.app_str_auto_1421));
                        }

                        @Override
                        protected void onFail(int errorCode, String message, InviteFriendBean datas) {

                        }

                        @Override
                        protected void onException(Throwable e) {

                        }
                    }));
        } else {
            subscriptions.add(AppApiServiceProvider.getApiService().notifyGroupInvite(userId, roomId, gameConfig.getGameConf().getGameTypeId(), String.valueOf(event.group.getId()))
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<InviteFriendBean>() {
                        @Override
                        protected void onSuccess(InviteFriendBean datas, String message) {
                            GameInviteInfo info = new GameInviteInfo();
                            info.roomId = datas.getRoomId();
                            info.gameInfoText = datas.getMessage();
                            info.gameIconUrl = datas.getImage();
                            info.senderUid = UserInfoSPManager.getInstance().getUserId();
                            WBMessage wbMsg = WBMessage.createGrpMeesage(info);
                            wbMsg.setTo(String.valueOf(event.group.getId()));
                            try {
                                MqttChatModel.getInstance().handleChatMessage(wbMsg);
                            } catch (MqttInitException e) {
                                e.printStackTrace();
                            }
                            SensorsAnalyticsUitl.shareWithGame(CocosGameActivity.this, "gameInvite", "inapp", "text", "0", gameConfig.getGameConf().getGameTypeId());
                            if (isCurrentGroup(event.group)) {
                                ToastManager.show(WBContext.getAppContext().getString(com.zalvotec.who.R.string.app_str_auto_1428));
                            } else {
                                ToastManager.show(WBContext.getAppContext().getString(com.zalvotec.who.R.string.app_str_auto_1421));
                            }
                        }

                        @Override
                        protected void onFail(int errorCode, String message, InviteFriendBean datas) {

                        }

                        @Override
                        protected void onException(Throwable e) {

                        }
                    }));
        }

    }


    public void onEventMainThread(GameInviteEvent event) {
        // Type 1 opens the friend invite list. Type 2 opens the follower picker for followers;
        // others get the same alert as inviteRoomFans.
        if (event.inviteType == 1) {
            IntentManager.startGameInviteFriendList(this);
        } else if (event.inviteType == 2) {

            if (isFollower) {
                IntentManager.startCommonSelectUser(this, roomId);
            } else {
                new AlertDialog.Builder(CocosGameActivity.this)
                        .setTitle(WBContext.getAppContext().getString(com.zalvotec.who.R.string.app_str_auto_1425))
                        .setMessage(WBContext.getAppContext().getString(com.zalvotec.who.R.string.app_str_auto_1426))
                        .setPositiveButton(WBContext.getAppContext().getString(com.zalvotec.who.R.string.app_str_auto_1427),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    }
                                }).show();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(CocosTextToListEvent event) {

    }

    @Override
    public boolean sendDanmuText(String text) {
        return true;
    }

    /**
     * Voice engine callbacks. The class also buffers runnables that setLiveMicEnabled adds before
     * the room is joined: onConnectionLost posts them to the UI thread, and onRtcStats, like
     * onStop, discards them.
     */
    private class MWBRtcEventHandler extends WBRtcEventHandler {

        private ArrayList<Runnable> pendingTasks;

        @Override
        public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            // Reports speakers louder than 30 to the game while the activity is resumed. Speakers
            // uid 7 at 50 and uid 9 at 10 give {"volumes":{"7":50}}; when nobody is loud enough,
            // nothing is sent.
            if (speakers == null || speakers.length == 0) {
                return;
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Map<String, Map<String, Integer>> mMap = new HashMap<>();
                    Map map = new HashMap();
                    // only speakers louder than 30 are reported
                    for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                        if (speaker.volume > 30) {
                            map.put(String.valueOf(speaker.uid), speaker.volume);
                        }
                    }
                    if (map.isEmpty()) {
                        return;
                    }
                    mMap.put("volumes", map);
                    if (CocosGameActivity.getActivityInstance().isResumed) {
                        notifyJs("COCOS_LIVE_VOICE_VOLUME", WBGson.getGson().toJson(mMap));
                    }

                }
            };

            instance.runOnGLThread(runnable);
        }

        @Override
        public void onConnectionLost() {

            // Turns on the speakerphone when the scenario is 3, then reports
            // COCOS_LIVE_VOICE_JOIN_ROOM_RESULT with an empty object before the queued mic tasks
            // are posted.
            if (liveEngine != null && audioScenario == 3) {
                liveEngine.setEnableSpeakerphone(true);
            }
            Map map = new HashMap();
            notifyJs("COCOS_LIVE_VOICE_JOIN_ROOM_RESULT", WBGson.getGson().toJson(map));

            // Every pending task runs in order and is removed.
            if (pendingTasks != null && !pendingTasks.isEmpty()) {
                Iterator<Runnable> iterator = pendingTasks.iterator();
                while (iterator.hasNext()) {
                    runOnUiThread(iterator.next());
                    iterator.remove();
                }
            }
        }

        @Override
        public void onRtcStats(int totalDuration) {
            // Reports COCOS_LIVE_VOICE_QUIT_ROOM_RESULT with the current roomId and drops queued
            // mic tasks, so they cannot run after a later join.
            Map map = new HashMap();
            map.put("roomId", roomId);
            notifyJs("COCOS_LIVE_VOICE_QUIT_ROOM_RESULT", WBGson.getGson().toJson(map));
            if (pendingTasks != null) {
                this.pendingTasks = null;
            }
        }

        /**
         * Creates the list on first use; tasks run in the order they were added.
         */
        public void addPendingTask(Runnable runnable) {
            if (pendingTasks == null) {
                pendingTasks = new ArrayList<>();
            }
            pendingTasks.add(runnable);
        }

    }

}
