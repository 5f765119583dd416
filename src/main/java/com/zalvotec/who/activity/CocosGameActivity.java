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

@Route(path = "/cocosgame/enter")
@RuntimePermissions
public class CocosGameActivity extends Cocos2dxActivity implements CompoundButton.OnCheckedChangeListener,
        IMqttMessageReceiver, DialogFragmentCallback, IDialogViewClickListener,
        KeyboardHandler.OnKeyboardHandlerListener, SendMessageListener, MessageObserver, IRedpacketViewUserInfo, GiftManagerCallback, ShowDanmakuListener {
    public static final String GAME_CONFIG_KEY = "com.zalvotec.who.gameConfigStr";
    private static final String ACTION_KEY_BOARD = "action_key_board";

    private static final int DEFAULT_REQUEST_CODE = 100;

    private final Gson gson = WBGson.getGson();

    private int lastRequestCode;

    private boolean isFirstLoad = true;

    public boolean isResumed = false;

    public boolean isCleanedUp = false;

    int bizType2Index = -1;

    private static CocosGameActivity instance;

    protected boolean cocosJsEngineLoaded = false;


    public static boolean chatBubbleShowing = false;


    private static final float LARGE_RATIO = 0.7f;
    private V2GameConfig gameConfig;
    private boolean configReady = false;

    private int maxWidth = 1400;
    private LinearLayout inputLayout;
    private RelativeLayout danmakuLayout;
    private RecyclerView chatRecyclerView;
    private LinearLayoutManager chatLayoutManager;
    private GroupChatAdapter groupChatAdapter;

    KeyboardHandler keyboardHandler;
    private FrameLayout chatFrame;


    private List<ChatMessage> chatMessages;
    private String bizType;

    private static final String ACTION_SEND_ROSE = "action_send_rose";
    private String gameUid;

    private CheckBox danmakuSwitch;
    private EditText inputEditText;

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
    private String lastMessage;
    private FrameLayout sendDanmuButton;
    private RedPackageLayout redPackageLayout;
    ShareModel shareModel;
    String roomId;
    private long lastChatTime;
    private boolean isFollower;
    private PayAlertManager payAlertManager;
    private String bannerText;
    private boolean isCheckPermission;
    private View danmakuCloseLayout;
    private String bizType2;
    private String gameCacheDir;
    public static String TAG = "CocosGameActivity";
    private CocosLoadingLayout loadingLayout;
    private LocalPushManager localPushManager;
    private GiftManager giftManager;
    Connection backupConnection;
    Connection mqttConnection;
    private Handler handler;
    private static final float HALF_RATIO = 0.5f;
    private String audioSign;
    private int audioProfile;
    private int audioScenario;
    private long channelId;
    private int joinSubType = 0;
    private int liveMode = -1;
    private String gameMode;

    HandlerThread handlerThread;
    private boolean isInitialized = false;

    private GiftComboView giftComboView;
    private String emptyText = "";
    private String liveHost;
    private WBLiveEngine liveEngine;
    private CocosChatBubble chatBubble;
    private DanmakuContext danmakuContext;
    DragView dragView;
    private Map<String, String> extraParams;
    private Map<String, String> secondaryParams;
    private Map<Integer, Integer> bizTypeMap;
    private long lastLoadTime;
    private int pageIndex = 0;
    private static final String[] RECORD_PERMISSIONS = new String[]{"android.permission.RECORD_AUDIO"};
    public CompositeSubscription subscriptions = new CompositeSubscription();

    private Room.RoomInfo roomInfo;
    private Room.OfficialRoomMenu officialRoomMenu;

    private boolean isRegistered = false;
    /**
     * Worker threads drop to background priority before running their task.
     */
    private static class LowPriorityThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(final Runnable command) {
            return new Thread(new Runnable() {
                @Override
                public void run() {
                    // This runs on the new thread itself, because setThreadPriority applies to the
                    // calling thread. The priority is set once per thread and stays in place while
                    // the cached pool reuses it.
                    android.os.Process.
                            setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    command.run();
                }
            });
        }
    }

    /**
     * A cached pool grows without limit and reclaims threads idle for 60 seconds. It is static, so
     * every activity instance shares it.
     */
    public static final Executor threadExecutor = Executors.newCachedThreadPool(new LowPriorityThreadFactory());

    private String inviteRoomId;

    private int screenHeight = ScreenUtil.getScreenHeight();
    private InviteGroupDialog inviteGroupDialog;
    private InviteFriendDialogFragment inviteFriendDialog;
    RoomContainer roomContainer;
    private AvatarManager avatarManager;
    private boolean isVoiceOn;
    private RtcEngine rtcEngine;
    int orientationSign;
    ObjectAnimator animator;

    private DanmuConfig danmuConfig;
    private WBDanmakuView danmakuView;
    private HashMap<String, HashMap<String, Object>> bizDataMap;
    private boolean isPaused;
    private boolean hasLoaded;
    private boolean isKeyboardShown;
    private boolean isExiting = false;
    private String extraInfo;
    private final MWBRtcEventHandler rtcEventHandler = new MWBRtcEventHandler();

    /**
     * Whether the stored group/channel info matches the given group.
     */
    private boolean isCurrentGroup(Group model) {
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
        try {
            JSONObject object = new JSONObject();
            object.put("code", "-1");
            final JSONObject response = new JSONObject();
            response.put("sign", sign);
            response.put("data", object.toString());
            // The command is posted to the GL thread, where the Cocos engine runs, rather than
            // called from the current thread.
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    CocosGameActivity.this.sendCommandToGame("HTTP_RESPONSE", response.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initInputBox() {
        if (gameConfig != null) {

            int inputStyle = gameConfig.getGameConf().getInputBoxStyle();
            // Input box style 3 hides both bars. Styles 2 and 4 show the danmaku bar. Style 1
            // shows the chat input and the group chat list. Any other value leaves visibility as
            // it was. The config must have a non-null game conf here.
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
                    sendDanmuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // The config is re-read at click time, not at binding time, so the
                            // send follows the current style. The click is tracked even when
                            // nothing is sent.
                            if (gameConfig != null && 1 != gameConfig.getGameConf().getInputBoxStyle()) {
                                String text = inputEditText.getText().toString().trim();
                                // The trimmed text is passed on as it is, empty text included.
                                sendDanmaku(v.getContext(), text, keyboardHandler.getDisplayType());
                                inputEditText.setText("");
                                EmojiKeyboardUtils.hideKeyboard(CocosGameActivity.this);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    danmakuSwitch.setOnCheckedChangeListener(this);
                    if (danmakuLayout != null) {
                        danmakuLayout.findViewById(com.zalvotec.who.R.id.forbid_speak_layout).setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    inputLayout.setVisibility(View.VISIBLE);
                    danmakuLayout.setVisibility(View.GONE);
                    // Style 1 needs an input box config that supplies the chat items.
                    sendPanel.setSpMetaData(gameConfig.getGameConf().getInputBoxConfig().getChatItems());
                    chatRecyclerView = chatFrame.findViewById(com.zalvotec.who.R.id.chat_view);
                    initGroupChat();
                    break;
                default:
                    break;
            }
        }
    }


    private void shareRoomInvite(final DialogFragment dialogFragment, final ShareModel shareModel) throws JSONException {
        ShareModel.Platform platform = shareModel.getPlatform();
        // Share URL type 0 fetches share info by game type alone. Any other value requests a
        // room-specific link that carries the room, the user and an invite type derived from the
        // chosen platform.
        if (UserInfoSPManager.getInstance().getShareUrlType() == 0) {
            subscriptions.add(AppApiServiceProvider.getInstance().getGameShareInfo(String.valueOf(gameConfig.getRoomInfo().getGameType())).s0(RxUtil.applySchedulers()).s5(new V2ApiResultCallBack<ShareEntity>() {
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

            subscriptions.add(AppApiServiceProvider.getInstance().getRoomShareInfo(queryMap).s0(RxUtil.applySchedulers()).s5(new V2ApiResultCallBack<ShareEntity>() {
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

    private void showShareModel(DialogFragment dialogFragment, ShareModel shareModel) {
        ((ShareDialogFragment) dialogFragment).share(shareModel);
    }


    /**
     * Every outcome dismisses the dialog. On failure or exception the original model is shared
     * through ShareBuilder instead.
     */
    private void shareGameConfig(final DialogFragment dialogFragment, final ShareModel shareModel, final Bitmap bitmap) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("gameType", roomInfo.gameType);
        queryMap.put("shareToType", String.valueOf(shareModel.shareToType));
        queryMap.put("imageUrl", "");
        queryMap.put("shareUrl", "http://www.game-share.example");
        queryMap.put("thumbImage", "");
        queryMap.put("hdImage", "");
        subscriptions.add(HttpBaseApiServiceProvider.getInstance().getGameShareConfig(queryMap).s0(RxUtil.applySchedulers()).s5(new V2ApiResultCallBack<GameShareConfig>() {
            @Override
            protected void onSuccess(GameShareConfig data, String msgKey) {
                // Only content type 8 uses the server-provided share info. Any other answer,
                // including a null one, shares the captured bitmap as an image.
                if (data != null && data.getShareInfo() != null && data.getShareInfo().contentType == 8) {
                    ((ShareDialogFragment) dialogFragment).share(data.getShareInfo());
                } else {
                    ShareModel.ShareContent content = ShareModel.getImageContent(bitmap);
                    content.imageText = WBContext.getContext().getString(com.zalvotec.who.R.string.app_str_auto_1423);
                    shareModel.setContent(content);
                    ((ShareDialogFragment) dialogFragment).share(shareModel);
                }
                dialogFragment.dismiss();
            }

            @Override
            protected void onFail(int code, String msgKey, GameShareConfig data) {
                ToastManager.show(msgKey);
                dialogFragment.dismiss();
                ShareBuilder.startShare(shareModel, "", 11, false);
            }

            @Override
            protected void onException(Throwable throwable) {
                if (throwable != null) {
                    ToastManager.show(throwable.getMessage());
                }
                dialogFragment.dismiss();
                ShareBuilder.startShare(shareModel, "", 11, false);
            }
        }));
    }

    /**
     * A missing config or game conf counts as "connect", so MQTT is used by default.
     */
    private boolean isNativeNotConnect() {
        if (gameConfig != null && gameConfig.getGameConf() != null) {
            return gameConfig.getGameConf().getNativeNotConnect() == 1;
        }
        return false;
    }

    /**
     * Returns 1 in exactly two cases: gameMode2 "0" with gameMode empty or "0", and gameMode2 "1"
     * with gameMode "0". For example, gameMode2 "1" with an empty gameMode gives 0. An empty
     * gameMode2 always gives 0.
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

    private String gameMode2;

    /**
     * Sets every game-wide flag together: both static flags, keep-screen-on and the wake lock.
     * Passing false is the only shown way to release them. chatBubbleShowing also acts as the
     * re-entry guard in startGameLoad, so the two must stay in step.
     */
    public static void setGameStarted(boolean active) {
        chatBubbleShowing = active;
        GlobalParamsManager.cocosGameStarted = active;
        RouterActivityLifecycleCallback.getInstance().setKeepScreenOn(active);
        RouterActivityLifecycleCallback.getInstance().setWakeLock(active);
    }

    private boolean isReady;


    /**
     * Job and alarm registrations are refreshed from the server list. A null or empty list, a
     * failure or an exception leaves existing schedules untouched.
     */
    private void scheduleLocalPushes() {
        JobSchedulerManager.e(this);
        JobSchedulerManager.i(gameCacheDir);
        AppApiServiceProvider.getInstance().getLocalPushes(1).s0(RxUtil.applySchedulers())
                .s5(new V2ApiResultCallBack<LocalPushDataBean>() {
                    @Override
                    protected void onSuccess(LocalPushDataBean data, String msgKey) {
                        if (data != null && data.localPushes != null && data.localPushes.size() > 0) {
                            // Lollipop and later go through JobSchedulerManager. Older releases
                            // cancel and re-arm alarms directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                JobSchedulerManager.e(CocosGameActivity.this).c();
                                for (LocalPushBean customs : data.localPushes) {
                                    JobSchedulerManager.e(CocosGameActivity.this).b(CocosGameActivity.this, gameCacheDir, customs.getPushId());
                                    // Every push is cleared first and re-scheduled only when its
                                    // status is 1, so a push with any other status ends up
                                    // unscheduled.
                                    if (customs.getStatus() == 1) {
                                        localPushManager.schedulePush(CocosGameActivity.this, customs);
                                    }
                                }
                                JobSchedulerManager.e(CocosGameActivity.this).h(gameCacheDir);
                            } else {
                                AlarmManager am = (AlarmManager) Cocos2dxActivity.getContext().getSystemService(Context.ALARM_SERVICE);
                                for (LocalPushBean customs : data.localPushes) {
                                    Intent intent = new Intent(CocosGameActivity.this, LocalPushManager.LocalPushAlarmReceiver.class);
                                    // All PendingIntents share request code 1, so the push id set
                                    // as the action is what tells them apart. Intent matching
                                    // compares actions, so push 7 and push 9 get separate alarms.
                                    intent.setAction(customs.getPushId() + "");
                                    // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for
                                    // the same push, and the cancel call then removes its alarm.
                                    PendingIntent sender = PendingIntent.getBroadcast(CocosGameActivity.this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                    am.cancel(sender);

                                    if (customs.getStatus() == 1) {
                                        localPushManager.schedulePush(CocosGameActivity.this, customs);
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
     * The report is wrapped in an IOException so it reaches the crash log as a non-fatal entry.
     * The catch-all keeps logging from ever breaking the caller.
     */
    private void logMqttConnectionStatus(boolean isConnected) {
        try {
            StringBuilder log = new StringBuilder();
            log.append("---mqtt connection status log--\n");
            if (mqttConnection != null) {
                log.append(" this game Connection is ").append(mqttConnection.getServerHandle()).append(" #");
                log.append("the connect status is ").append(isConnected).append(" #");
            }
            // Lists every connection id held by MqttManager, so a mismatch with this game's handle
            // can be spotted.
            log.append("\n mqttManager map size is ").append(MqttManager.getInstance().connections.size()).append(" #");
            Iterator iterator = MqttManager.getInstance().connections.entrySet().iterator();
            while (iterator.hasNext()) {
                log.append("\n this connection id is " + ((Connection) ((Map.Entry) iterator.next()).getValue()).getServerHandle()).append(" #");
            }

            if (MqttServiceProxy.c().b() != null) {
                log.append("\n mqttConnection size is ").append(MqttServiceProxy.c().b().size());
                for (Map.Entry<String, MqttConnection> entry : MqttServiceProxy.c().b().entrySet()) {
                    log.append("\n mqttService connection id is ").append(entry.getValue().w());
                }
            }
            log.append("\n---------------------------");
            WBLogger.d(log.toString());
            CrashLogUtil.logException(new IOException(log.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The whole body is skipped while chatBubbleShowing is true, so a second load before
     * setGameStarted(false) only re-asserts the started state. Nothing is initialised twice.
     */
    private void startGameLoad() {
        if (!chatBubbleShowing) {
            isCleanedUp = false;
            // Game state is initialised before the MQTT connect and before the receiver is added
            // below.
            initGameState();
            // When the config asks for no native connection, mqttConnection may stay null. The
            // receiver registration below is guarded for that case.
            if (!isNativeNotConnect()) {
                connectMqtt();
            }
            // The isRegistered check avoids registering this activity twice across repeated loads.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // An IllegalArgumentException from RxBus registration is printed and swallowed so the
            // load continues.
            try {
                RxBus.get().register(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            WBLogger.d("COCOSGAME_LOAD");
            if (cocosJsEngineLoaded) {
                Cocos2dxActivity.startScriptEngine();
            }
            if (mqttConnection != null) {
                WBLogger.d("add mqtt receiver");
                mqttConnection.addMessageReceiver(this);
            }

            prepareGameLoad();
            loadingLayout.show();
            // The load start time is taken once the loading layout is shown and is handed to the
            // chat bubble as its start.
            lastLoadTime = System.currentTimeMillis();
            if (null != chatBubble) {
                chatBubble.startBubble(lastLoadTime);
            }
            if (gameConfig != null && gameConfig.getGameConf() != null && gameConfig.getGameConf().getRecvPrivateChat() == 1) {
                DBModule.getInstance().addMessageObserver(this);
            }
            // The danmaku overlay is built only for input styles 2 and 3. Every other style,
            // including 4, just hides an existing view.
            if (gameConfig != null &&
                    (2 == gameConfig.getGameConf().getInputBoxStyle() || 3 == gameConfig.getGameConf().getInputBoxStyle())
            ) {
                initDanmaku();
            } else {
                if (null != danmakuView) danmakuView.setVisibility(View.GONE);
            }

            if (null != gameConfig) {
                if (gameConfig.getGameConf() != null) {
                    chatBubble.setGameType(gameConfig.getGameConf().getGameTypeId());
                    // An empty subtype is passed as null rather than as an empty string.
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
                // The room info is set before refresh so the refresh uses this room's ids.
                redPackageLayout.setRoomInfo(roomId, gameConfig.getGameConf().getGameTypeId(), gameConfig.getGameConf().getSubType());
                redPackageLayout.refresh();
                redPackageLayout.setCocosGameActivity(this);
                getRedPackageList();
            }
            // configReady is consumed once, so the input box and its listeners are bound only once
            // per config arrival, not on every load.
            if (configReady) {
                initInputBox();
                configReady = false;
            }
            // A new AvatarManager is created on every load. isFirstLoad tells it whether this is
            // the first load.
            avatarManager = new AvatarManager(this, roomId, isFirstLoad);
        }
        // Runs even when the load above was skipped.
        CocosGameActivity.setGameStarted(true);
    }

}
