/*
 * Runs a temporary group chat with one matched player, either an opponent or a teammate, taken
 * from a BattleGameOpponentBean in the launch extras. onCreate reads the extras first, then builds
 * the toolbar, send panel, message list fragment, player card and chat bubble, and either sends a
 * match request behind a mask (from type 2) or posts the prepare-battle message. Outgoing text,
 * dice, voice, image and battle invitations are wrapped as game WBMessages addressed to chatId and
 * handed to MqttChatModel. Incoming state arrives through RxBus @Subscribe handlers, EventBus
 * onEventMainThread handlers and a WBRtcEventHandler, which share fields such as matchReady,
 * leftChannel, userOffline and liveEngine. onDestroy undoes the registrations made in onCreate and
 * sends a quit unless the quit-state manager reports that a fragment already quit.
 */
package com.zalvotec.who.friend.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.app.RuntimeShareData;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.mqtt.ConnectStatusEvent;
import com.zalvotec.sdk.core.protocol.mqtt.MqttChatModel;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.bean.BattleGameOpponentBean;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.BattleGameInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.DiceInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.PictureInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.TextInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.VoiceInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.DBModule;
import com.zalvotec.sdk.core.storage.db.event.OtherAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.event.OtherRemoveFriendEvent;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.event.SelfRemoveFriendEvent;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.db.service.SessionService;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.RelationLabel;
import com.zalvotec.sdk.psm.common.event.ChatBubbleEvent;
import com.zalvotec.sdk.psm.common.event.MultiImageExitEvent;
import com.zalvotec.sdk.psm.common.event.RefreshIntimacyScoreEvent;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.SoftInputUtil;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.event.BattleChatGameEvent;
import com.zalvotec.sdk.psm.game.event.QuitActivityEvent;
import com.zalvotec.sdk.psm.game.event.QuitRoomEvent;
import com.zalvotec.sdk.psm.game.manager.BattleGameQuitStateManager;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceEvent;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceLeaveChannelEvent;
import com.zalvotec.sdk.psm.msgpanel.listener.BattlePanelListener;
import com.zalvotec.sdk.psm.msgpanel.listener.InputStatusListener;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.InputPluginManager;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.MessageEditWatcher;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.SendPanel;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.psm.provider.IGameProvider;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voice.wbrtc.WBRtcEventHandler;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.support.push.topsnackbar.SystemUtils;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.util.VipIconUrlUtils;
import com.zalvotec.sdk.widget.CocosChatBubble;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.event.BeginMatchEvent;
import com.zalvotec.who.friend.event.IntimacyInviteScoreEvent;
import com.zalvotec.who.friend.event.LatelyGameEvent;
import com.zalvotec.who.friend.event.MatchTimeOutEvent;
import com.zalvotec.who.friend.event.TempChatBackDialogEvent;
import com.zalvotec.who.friend.fragment.BattleChatMsgFragment;
import com.zalvotec.who.friend.fragment.BattleGameBackDialogFragment;
import com.zalvotec.who.friend.fragment.MessageListFragment;
import com.zalvotec.who.friend.fragment.TimerDialogFragment;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.who.friend.util.CountDownUtil;
import com.zalvotec.who.friend.widget.MaskingView;
import com.zalvotec.who.friend.widget.VoiceTimerLayout;
import com.zalvotec.who.friend.widget.intimacy.IntimacyLayout;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;

/**
 * Screen for a chat opened from matching; it acts as the listener for the send panel, the message
 * list fragment, the voice timer, the countdown, incoming database messages and battle panel
 * clicks, so most of its public methods are callbacks rather than entry points.
 */
public class TempGroupChatActivity extends BaseActivity implements MessageEditWatcher, IDialogViewClickListener,
        VoiceTimerLayout.OnClickVoiceCloseListener, MessageListFragment.MessageListListener, CountDownUtil.CountDownStatusListener
        , SendMessageListener, InputStatusListener, MessageObserver, BattlePanelListener {

    /**
     * Read from the FROM extra; only the value 2 changes behaviour, switching initPlayerViews to
     * the match-request path and letting the quit, timeout and quit-room handlers clear the mask
     * or finish.
     */
    private int fromType;
    private int gameType;
    /**
     * Taken from opponentBean.chId in handleIntent; it is the "to" address of every outgoing
     * message and the key for the chatting-user id, unread count and typing status.
     */
    public long chatId;//会话id
    /**
     * Filled from the opponent for bean types 0 and 1 and from the teammate for type 2; with any
     * other type or no bean it stays null, and every later lookup, friend-event filter and
     * navigation uses that null.
     */
    public String playerId;//游戏对手uid
    public String playerAvatarUrl;//对手头像
    public String playerName;//对手昵称
    /**
     * Optional text for the player card; an absent or empty extra hides the description view.
     */
    public String distanceTip;
    /**
     * Team timeout from the launch extras, defaulting to 0; it is only forwarded inside the
     * BeginMatchEvent posted in initPlayerViews.
     */
    private int teamTimeOut;
    /**
     * Deserialized from the BATTLE_MSG extra; when absent, handleIntent leaves the player fields
     * unset and initPlayerViews does nothing but attach its click listeners.
     */
    private BattleGameOpponentBean opponentBean;
    /**
     * Copy of opponentBean.type, attached to the MatchTimeOutEvent built when a matchOver command
     * arrives.
     */
    private int battleType;

    /**
     * Dialog returned by the builder in handleBeginMatch; handleMatchTimeOut dismisses it with
     * state loss allowed so it can close even after the activity has saved its state.
     */
    private DialogFragment timerDialog;

    /**
     * Assigned only on a fresh start in onCreate; after recreation it stays null, so the setFriend
     * calls in the friend-added handlers are skipped.
     */
    private MessageListFragment messageListFragment;
    /**
     * Created lazily in proceedBattle and kept for the activity's life, so the battle panel
     * fragment is added to game_container only once.
     */
    private BattleChatMsgFragment battleChatFragment;
    private FragmentManager fragmentManager;

    @BindView(R2.id.send_panel)
    SendPanel sendPanel;

    //相关扩展栏视图
    @BindView(R2.id.battle_chat_msg_layout)
    FrameLayout mBattleChatMsgLayout;//对战聊天组件（弹层）

    /**
     * Recycler view and its messages are stored from the latest MultiImageExitEvent; a null event
     * leaves both as they were.
     */
    private RecyclerView multiImageList;
    private List<MsgItem> multiImageMsgs;

    //底部扩展栏视图
    @BindView(R2.id.add_player_layout)
    LinearLayout mAddPlayerLayout;//添加对手
    @BindView(R2.id.message_list)
    FrameLayout mMessageList;//消息列表

    @BindView(R2.id.nick_name)
    TextView mPlayerName;//对手昵称
    @BindView(R2.id.distance_tip)
    TextView mPlayerDesc;//对手描述
    @BindView(R2.id.player_gril)
    ImageView mPlayerGender;//对手性别


    @BindView(R2.id.matched_player_icon)
    ImageView mPlayerAvatar;

    //对战按钮
    @BindView(R2.id.battle_btn)
    TextView mBattleBtn;//对战按钮
    @BindView(R2.id.add_player)
    TextView mAddPlayer;//添加对手

    @BindView(R2.id.voice_call_time)
    VoiceTimerLayout mVoiceTimerLayout;//通话计时器

    @BindView(R2.id.cocoschatbubble)
    CocosChatBubble mChatBubble;//泡泡
    @BindView(R2.id.vip_level)
    ImageView vipIcon;

    @BindView(R2.id.intimacy_label_text)
    ImageView intimacyLabelIcon;

    String titleText;
    @BindView(R2.id.tvGrade)
    TextView tvGrade;

    @BindView(R2.id.battle_mask)
    MaskingView mMaskingView;
    /**
     * Set true by either friend-added handler and false by either friend-removed handler;
     * SelfAddFriendEvent passes it to the message list fragment.
     */
    private boolean friendAdded;

    /**
     * Creation time in milliseconds, handed to the chat bubble in initChatBubble.
     */
    private long startTime;

    public static final int DEFAULT_VALUE = 1;

    public final static String BATTLE_MSG = "battle_msg";
    public final static String PLAYER_ID = "plakyer_id";
    public final static String PLAYER_AVATAR_URL = "player_avatar_url";
    public final static String PLAYER_NAME = "player_name";
    public static final String TAG_MESSAGE_FRAGMENT = "tag_message_fragment";
    public final static String FROM = "from";
    public final static String GAME_TYPE = "gameType";
    public final static String DISTANCE_TIP = "distance_tip";
    public static final String ORGANIZE_TEAM_TIME_OUT = "organize_team_time_out";
    public final static String CH_ID = "ch_id";
    /**
     * Static, so its value is shared by every instance and survives this activity; it is written
     * only when a loaded profile has a member level above 0 and VIP icons are enabled.
     */
    public static int lastVipLevel = 0;//全局更新

    private String pendingText;

    @BindView(R2.id.intimacy_layout)
    IntimacyLayout intimacyLayout;
    /**
     * Last score and relation type from refreshRelationUI, sent along with the analytics click
     * when the intimacy layout is tapped.
     */
    private int intimacyScore;//亲密度积分
    private int intimacyRelationType;//亲密度
    /**
     * Voice room id from the last open CocosVoiceEvent; closeVoice passes it to leaveRoom.
     */
    private String roomId;//语音房间id
    /**
     * Null until a voice event, the offline callback or closeVoice fetches the shared engine
     * instance; onDestroy releases it only when it is non-null.
     */
    private WBLiveEngine liveEngine;//语音引擎
    /**
     * Volatile because it is written on the main thread and also from the 1000 ms timer callback
     * after matchOver; while true, open voice events are ignored.
     */
    private volatile boolean leftChannel;
    private int extraState;
    /**
     * Set from the RTC offline callback and read in handleCocosVoice; the code here only ever sets
     * it to true, so once the other user drops, later open events are refused for this instance.
     */
    private AtomicBoolean userOffline = new AtomicBoolean(false);
    /**
     * 对方退出的event！！！
     */
    WBRtcEventHandler rtcEventHandler = new WBRtcEventHandler() {
        @Override
        public void onRtcStats(int totalDuration) {
            // Views are touched, so the work is posted to the main thread; the flag is set first
            // so later open events are ignored, and closeVoice then hides the timer and leaves the
            // room.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    leftChannel = true;
                    closeVoice(true);
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            WBLogger.w("[onUserOffline]" + uid + " > " + reason);
            // Set before posting to the UI thread, so an open event that is handled before the
            // runnable runs is already refused.
            userOffline.set(true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The weak hint is posted only if a call was being timed, so a drop with no
                    // running timer adds no message to the chat.
                    if (mVoiceTimerLayout.isTiming())
                        BattleGameUtil.postGroupWeakHint(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1600),chatId);
                    // Unlike closeVoice this branch only disables audio and does not leave the
                    // room.
                    mVoiceTimerLayout.setVisibility(View.GONE);
                    mVoiceTimerLayout.stopTimer();
                    if (null == liveEngine) {
                        liveEngine = WBLiveEngine.getInstance();
                    }
                    if (liveEngine.isJoinedRoom()) {
                        // When the engine's game type id equals "2000", audio is left untouched.
                        if (!TextUtils.equals(liveEngine.getGameTypeId(), "2000")) {
                            liveEngine.disableAudio();
                        }
                    }
                }
            });
        }
    };

    /**
     * Hides and stops the call timer, optionally posting the group weak hint first, and leaves the
     * voice room with the stored roomId. The hint needs both a running timer and sendGroupWeakHint
     * true; for example, a close click passes true, while a release event passes its own sendMsg
     * flag. The engine is fetched on demand so a close before any open still works, and nothing
     * happens to the room unless the engine reports it has joined and its game type id is not
     * "2000".
     */
    private void closeVoice(boolean sendGroupWeakHint) {
        WBLogger.d("====closeVoice====");
        if (mVoiceTimerLayout.isTiming() && sendGroupWeakHint) {
            BattleGameUtil.postGroupWeakHint(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1600),chatId);
        }
        mVoiceTimerLayout.setVisibility(View.GONE);
        mVoiceTimerLayout.stopTimer();
        if (null == liveEngine) {
            liveEngine = WBLiveEngine.getInstance();
        }
        if (liveEngine.isJoinedRoom()) {
            if (!TextUtils.equals(liveEngine.getGameTypeId(), "2000")) {
                WBLogger.d("====leaveRoom====");
                liveEngine.disableAudio();//关闭通话

                liveEngine.leaveRoom(roomId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent must run before setupToolbar, initSendPanel and the fragment creation
        // below, because those read chatId, playerId and opponentBean.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_group_chat);
        ButterKnife.bind(this);

        // The flag is cleared before this activity registers itself with RxBus by hand on the next
        // lines; onDestroy unregisters it.
        mRxbusAutoRegist = false;
        startTime = System.currentTimeMillis();
        RxBus.get().register(this);
        // Paired with removeEventHandler in onDestroy; a handler left behind would keep calling
        // into a destroyed activity's views.
        WBLiveEngine.getInstance().addEventHandler(rtcEventHandler);

        // EventBus delivers the onEventMainThread methods below on the main thread by that
        // library's naming rule.
        EventBus.getDefault().register(this);

        initializeToolbar();
        handleIntent();
        setupToolbar();
        initSendPanel(savedInstanceState);
        // On recreation the fragment manager restores the list fragment under
        // TAG_MESSAGE_FRAGMENT, so a second one is not added.
        if (savedInstanceState == null) {
            messageListFragment = MessageListFragment.newTempGroupInstance(chatId, playerId, playerAvatarUrl, playerName, this);
            getSupportFragmentManager().beginTransaction().replace(R.id.message_list, messageListFragment, TAG_MESSAGE_FRAGMENT).commit();
        }
        initBattleButton();
        initPlayerViews();
        initChatBubble();
        configTheme();
        // Marks the app as in a call environment for as long as this screen lives; onDestroy sets
        // it back to idle.
        CommunicationStatusManager.getInstance().setEnvironmentCalling();
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate: RTC handler, audio playback, chat bubble observer, both buses
        // and the countdown are released before quit and voice handling.
        super.onDestroy();
        WBLiveEngine.getInstance().removeEventHandler(rtcEventHandler);

        // 停止播放音频文件
        AMRSoundUtils.getInstance().stopPlaying(null);

        releaseChatBubble();

        RxBus.get().unregister(this);
        EventBus.getDefault().unregister(this);
        CountDownUtil.getInstance().cancel();

        // If a fragment has already sent the quit, its flag is consumed here instead of sending a
        // second quit; otherwise this activity sends it.
        BattleGameQuitStateManager.getInstance().clearMsgId();
        if (!BattleGameQuitStateManager.getInstance().getFragmentQuit()) {
            BattleGameUtil.sendQuit();
        } else {
            BattleGameQuitStateManager.getInstance().setFragmentQuit(false);
        }
        // Leaves the voice room first; the engine itself is released and dropped only when the
        // shared instance's game type id is not "2000".
        if (liveEngine != null) {
            closeVoice(true);
            if (!TextUtils.equals(WBLiveEngine.getInstance().getGameTypeId(), "2000")) {
                liveEngine.release();
                liveEngine = null;
            }
        }
        CommunicationStatusManager.getInstance().setEnvironmentIdle();
    }

    /**
     * After an MQTT reconnect, the team is re-announced, but only when a bean with a non-empty
     * team id was received.
     */
    public void onEventMainThread(ConnectStatusEvent event) {
        if (event.getConnectStatus() == ConnectStatusEvent.ConnectStatus.RECONNECTED) {
            WBLogger.d("mqtt match server reconnected");
            if (opponentBean != null) {
                if (!TextUtils.isEmpty(opponentBean.teamId)) {
                    BattleGameUtil.sendReconnect(opponentBean.teamId);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Publishes this chat as the one being viewed while visible; onStop clears it to an empty
        // string.
        RuntimeShareData.INSTANCE.setChattingUserId(String.valueOf(chatId));
    }

    @Override
    protected void onStop() {
        super.onStop();
        RuntimeShareData.INSTANCE.setChattingUserId("");
        // Unread count is cleared each time the screen stops, so messages read here are not
        // counted again.
        SessionService.getInstance().clearUnreadCount(String.valueOf(chatId));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AMRSoundUtils.getInstance().stopPlaying(null);
        // Sends a group typing status for this chat on every pause.
        BattleGameUtil.sendGroupTypingStatus(String.valueOf(chatId));
    }

    /*
     * 初始化组件界面
     */

    private void handleIntent() {
        // Reads each extra only when its key is present, so missing keys keep the field defaults
        // (0, null or the previous value).
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey(BATTLE_MSG)) {
                    opponentBean = (BattleGameOpponentBean) extras.getSerializable(BATTLE_MSG);
                }
                if (extras.containsKey(FROM)) {
                    fromType = extras.getInt(FROM);
                }
                if (extras.containsKey(GAME_TYPE)) {
                    gameType = extras.getInt(GAME_TYPE);
                }
                if (extras.containsKey(DISTANCE_TIP)) {
                    distanceTip = extras.getString(DISTANCE_TIP, "");
                }
                if (extras.containsKey(ORGANIZE_TEAM_TIME_OUT)) {
                    teamTimeOut = extras.getInt(ORGANIZE_TEAM_TIME_OUT, 0);
                }
            }
        }

        // Set on every launch, whether or not a bean was passed.
        BattleGameQuitStateManager.getInstance().setFromMatch(true);


        if (opponentBean != null) {

            int type = opponentBean.type;
            // Types 0 and 1 talk to the opponent and type 2 to the teammate; any other type leaves
            // the player fields null while still setting chatId and gameType below.
            switch (type) {
                case 0:
                case 1:
                    playerId = opponentBean.opponent.uid;
                    playerAvatarUrl = opponentBean.opponent.avatarUrl;
                    playerName = opponentBean.opponent.name;
                    break;
                case 2:
                    playerId = opponentBean.teammate.uid;
                    playerAvatarUrl = opponentBean.teammate.avatarUrl;
                    playerName = opponentBean.teammate.name;
                    break;
            }
            battleType = type;

            // The bean's game type overrides any GAME_TYPE extra read above.
            chatId = opponentBean.chId;
            gameType = opponentBean.gameType;

            WBLogger.i("TempGroup chid:" + chatId + "\n playerId:" + playerId);
            // 加载用户信息
            loadUserInfo(false, playerId);
        }

    }

    /**
     * Title comes from titleText first and is replaced by the player's name whenever a bean was
     * received; the activity itself handles navigation clicks.
     */
    private void setupToolbar() {
        setTitle(titleText);
        setNavigationIconCus(R.drawable.temp_chat_back);
        setNavigationBackTextVisible(View.GONE);
        setNavigationClickListener(this);
        if (opponentBean != null) {
            setTitle(playerName);
        }

        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Session is keyed by chatId, so initSendPanel must follow handleIntent; saved plugin
     * fragments are restored from the state bundle.
     */
    private void initSendPanel(Bundle savedInstanceState) {
        sendPanel = (SendPanel) findViewById(R.id.send_panel);
        sendPanel.setSessionInfo(String.valueOf(chatId), 4);
        sendPanel.restorePluginFragments(savedInstanceState);
    }

    /**
     * Fills the add-player card from the opponent (types 0, 1) or teammate (type 2) and starts
     * either matching or the prepare-battle message. A missing opponent or teammate object leaves
     * isFriend at 0, so the card still shows; for example type 2 with teammate null shows the card
     * with the girl icon and an empty game list.
     */
    private void initPlayerViews() {
        List<BattleGameOpponentBean.LatelyPlayGames> dataList = null;

        int isFriend = 0;
        int sex = 0;

        if (opponentBean != null) {
            int type = opponentBean.type;
            switch (type) {
                case 0:
                case 1:

                    if (opponentBean.opponent != null) {
                        isFriend = opponentBean.opponent.isFriend;
                        sex = opponentBean.opponent.sex;
                        dataList = opponentBean.opponent.latelyPlayGames;
                    }
                    break;
                case 2:
                    if (opponentBean.teammate != null) {
                        isFriend = opponentBean.teammate.isFriend;
                        sex = opponentBean.teammate.sex;
                        dataList = opponentBean.teammate.latelyPlayGames;
                    }
                    break;
            }
            // isFriend 0 means not yet friends, so the card with avatar, name, optional distance
            // and gender icon is shown; any other value hides it.
            if (isFriend == 0) {
                mAddPlayerLayout.setVisibility(View.VISIBLE);
                loadAvatar(playerAvatarUrl, mPlayerAvatar);

                mPlayerName.setText(playerName);

                if (TextUtils.isEmpty(distanceTip)) {
                    mPlayerDesc.setVisibility(View.GONE);
                } else {
                    mPlayerDesc.setVisibility(View.VISIBLE);
                    mPlayerDesc.setText(distanceTip);
                }

                // sex 0 selects the girl drawable; every other value selects the man drawable.
                if (sex == 0) {
                    //女
                    mPlayerGender.setImageDrawable(getResources().getDrawable(R.drawable.gril));
                } else {
                    mPlayerGender.setImageDrawable(getResources().getDrawable(R.drawable.man));
                }
                updateMessageListLayout(true);
            } else {
                updateMessageListLayout(false);
                mAddPlayerLayout.setVisibility(View.GONE);
            }

            // From type 2 sends a match request and covers the screen with the mask until a quit
            // or a visible timeout clears it; matchReady false makes a matchOver event wait 800 ms
            // before posting.
            if (fromType == 2) {
                BattleGameUtil.sendMatchRequest(playerId, gameType, opponentBean.sid, 2);
                mMaskingView.setVisibility(View.VISIBLE);
                matchReady = false;
                if (opponentBean.type == 2) {
                    // For a teammate match the timer dialog is started through the bus, and the
                    // message id is stored so onDestroy can clear it.
                    RxBus.get().post(new BeginMatchEvent(true,teamTimeOut));
                    BattleGameQuitStateManager.getInstance().setMsgId(opponentBean.sid);
                }
            } else {
                // Any other source posts the prepare-battle message with the recent games and
                // greeting for this chat.
                BattleGameUtil.sendPrepareBattleGame(dataList, opponentBean.hiMsg, String.valueOf(chatId));

            }
        }


        // throttleFirst drops taps within 500 ms of the last accepted one; needJoinMe true sends
        // the fetched profile to the add-friend dialog.
        RxView.clicks(mAddPlayer).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                loadUserInfo(true, playerId);
            }
        });

        // Opens the player's profile by appending uid to the user-info URI; with a null playerId
        // the uid parameter carries null.
        RxView.clicks(mPlayerAvatar).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                HashMap<String, String> map = new HashMap<>();
                map.put("uid", playerId);
                String url = URIParserUtil.appendParams(URIProtocol.USER_INFO, map);
                WBRouter.navigate(TempGroupChatActivity.this, url);
            }
        });

    }

    /**
     * 扩展按钮
     */
    private void initBattleButton() {
        mVoiceTimerLayout.setOnClickVoiceCloseListener(this);
        // The battle button follows whether panel 4 is enabled; handleBattleChatGame applies the
        // same check when restoring it.
        if (InputPluginManager.getInstance().isPanelEnabled(4)) {
            mBattleBtn.setVisibility(View.VISIBLE);
        } else {
            mBattleBtn.setVisibility(View.GONE);
        }
        mBattleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedBattle();
            }
        });

    }

    /**
     * Observer registration is tied to the bubble view existing, and releaseChatBubble applies the
     * same check, so registration and removal stay paired.
     */
    private void initChatBubble() {
        if (mChatBubble != null) {
            DBModule.getInstance().registerMessageObserver(this);
            mChatBubble.startBubble(startTime);
        }
    }

    private void releaseChatBubble() {
        if (mChatBubble != null) {
            mChatBubble.release();
            DBModule.getInstance().unregisterMessageObserver(this);
        }
    }

    //UI Util

    public void updateMessageListLayout(boolean hasAdded) {

        LinearLayout.LayoutParams lp_msgList = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );


        if (hasAdded) {
            ViewUtils.setMargins(lp_msgList, 0, 0, 0, 0);
        } else {
            ViewUtils.setMargins(lp_msgList, 0, 0, 0, 0);
        }

        mMessageList.setLayoutParams(lp_msgList);
    }

    /**
     * Builds the add-friend prompt from the user name and the price divided by 5 with integer
     * division; a price of "12" shows 2, a null price shows 0, and a null model shows nothing.
     */
    public void showAddFriendDialog(UserInfo model) {
        if (model == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.add_friend_front_tip))
                .append(" ")
                .append(model.username)
                .append(" ");
        String priceStr = model.price;
        if (priceStr != null) {
            int price = Integer.valueOf(priceStr);
            sb.append(price / 5);
        } else {
            sb.append("0");
        }
        sb.append(getResources().getString(R.string.add_friend_back_tip));

        final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(this,
                getResources().getString(R.string.str_tips),
                sb.toString());
        final UserInfo finalModel = model;
        simpleAlertDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WBLogger.d("====addFriend====");
                // When getUgcAction returns 1 the request goes through requestAddFriendFromRoom
                // with an error callback from AddFriendWithBlackNameUtils; otherwise an analytics
                // event is logged and addFriend is called directly.
                if (UserInfoSPManager.getInstance().getUgcAction() == 1) {
                    FriendService.getInstance().requestAddFriendFromRoom(finalModel.uid, "miniGame", "group", "",
                            "0", 0, 0L, 0, AddFriendWithBlackNameUtils.createErrorCallback(TempGroupChatActivity.this, finalModel.uid));
                } else {
                    SensorsAnalyticsUitl.addFriend(TempGroupChatActivity.this, "mg_group", finalModel.uid, String.valueOf(gameType), opponentBean.teamId);
                    FriendService.getInstance().addFriend(finalModel.uid);
                }
            }
        });
        // Showing a dialog on a finishing activity is skipped, since the request may answer after
        // the user has left.
        if (!isFinishing()) {
            simpleAlertDialog.show();
        }
    }

    /**
     * Fetches a profile and either opens the add-friend dialog (needJoinMe true) or updates the
     * VIP icon. Failure and exception both show the same toast; in the icon path nothing changes
     * unless VIP icons are enabled (flag 1), and a level of 0 or below hides the icon.
     */
    public void loadUserInfo(final boolean needJoinMe, String playerId) {

        HttpBaseApiServiceProvider.getApiService().getUserInfo(playerId, ConfigConstant.PLATFORM_NAME)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                    @Override
                    protected void onFail(int code, String message, UserInfo data) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1601));
                    }

                    @Override
                    protected void onSuccess(UserInfo data, String msg) {
                        if (needJoinMe) {
                            showAddFriendDialog(data);
                        } else {
                            int vipLevel = data.memberLevel;
                            if (1 == AppInfoSPManager.getInstance().getVipIconShow()) {
                                if (vipLevel > 0) {
                                    vipIcon.setVisibility(View.VISIBLE);
                                    String vipUrl = VipIconUrlUtils.getSmallIconUrl(vipLevel);
                                    ImageLoaderUtils.loadUrl(TempGroupChatActivity.this, vipUrl, vipIcon);
                                    lastVipLevel = vipLevel;
                                } else {
                                    vipIcon.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1601));
                    }
                });
    }

    //消息事件接收

    @Subscribe
    public void handleMatchMessage(MqttRevMessage message) {

        WBLogger.d("match message arrived");
        String bodyString = message.getBodyString();

        try {
            // 校验消息体是否为合法JSON
            new JSONObject(bodyString);
            String cmd = message.cmd;
            // 65535 marks "no match"; each hash value is paired with an equals check, so only the
            // exact commands "kick", "matchTimeout" and "matchOver" select cases 0, 1 and 2, and
            // any other command does nothing.
            char c = 65535;
            int hashCode = cmd.hashCode();
            if (hashCode != 3291718) {
                if (hashCode != 23819228) {
                    if (hashCode == 613883961 && cmd.equals("matchOver")) {
                        c = 2;
                    }
                } else if (cmd.equals("matchTimeout")) {
                    c = 1;
                }
            } else if (cmd.equals("kick")) {
                c = 0;
            }
            switch (c) {
                // A kick parses the status and posts a timeout event carrying the current
                // matchReady value, which handleMatchTimeOut uses to either unmask or finish.
                case 0:
                    BattleGameUtil.parseBattleGameStatus(bodyString);
                    RxBus.get().post(new MatchTimeOutEvent(matchReady));
                    break;
                case 1:
                    BattleGameUtil.parseBattleGameStatus(bodyString);
                    RxBus.get().post(new MatchTimeOutEvent());
                    break;
                case 2:
                    // On match over, tips are dismissed, this activity is brought back to the top
                    // if another screen covers it, and the game is launched from the message body.
                    TipsDialog.getInstance().dismissTips();
                    if (!SystemUtils.isActivityTop(TempGroupChatActivity.this, TempGroupChatActivity.class.getName())) {
                        Intent intent = new Intent(TempGroupChatActivity.this, TempGroupChatActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses the existing instance and removes the
                        // activities above it instead of creating a second chat screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    WBCommonGameLauncher.launchV2GameConfig(TempGroupChatActivity.this, message.getBodyString());
                    final MatchTimeOutEvent event = new MatchTimeOutEvent();
                    event.battleType = battleType;
                    event.type = 1;

                    // While the mask is still up (matchReady false) the timeout event is delayed
                    // by 800 ms; otherwise it is posted at once. The event carries type 1 and the
                    // battle type.
                    if (!matchReady) {
                        mCompositeSubscription.add(Observable.timer(800, TimeUnit.MILLISECONDS)
                                .subscribe(new Observer<Long>() {
                                    @Override
                                    public void onCompleted() {
                                     RxBus.get().post(event);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(Long aLong) {

                                    }
                                }));
                    }else {
                        RxBus.get().post(event);
                    }

                    // leftChannel is cleared 1000 ms after match over so that voice open events
                    // for the new game are accepted again.
                    mCompositeSubscription.add(Observable.timer(1000, TimeUnit.MILLISECONDS)
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onCompleted() {
                                leftChannel = false;
                                WBLogger.d("=== isLeaveChannel reset:" + leftChannel);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Long aLong) {

                            }
                        }));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any ChatBubbleEvent hides the bubble if it is currently visible.
     */
    @Subscribe
    public void chatBubbleHandler(ChatBubbleEvent event) {
        if (mChatBubble != null) {
            if (mChatBubble.getVisibility() == View.VISIBLE) {
                mChatBubble.hide();
            }
        }
    }

    /**
     * Hides the intimacy layout when intimacy is off (flag 0) or the player id equals "10000001".
     * Otherwise the color string gets a "#" prefix, so "FF6A6A" parses as #FF6A6A, the score is
     * stored and rebroadcast, and for relation type 0 the icon is sized 36 by 36 dp with a 12 dp
     * top margin; the progress view is built only once, when still null.
     */
    private void refreshRelationUI(final RelationLabel.Relation relation) {
        if (UserInfoSPManager.getInstance().getIntimacy() == 0
                || TextUtils.equals(playerId, "10000001")) {
            intimacyLayout.clearAnimation();
            intimacyLayout.setVisibility(View.GONE);
            return;
        }
        int color = Color.parseColor("#" + relation.getLabelProgressColor());
        tvGrade.setTextColor(color);
        ImageLoaderUtils.loadUrl(this, relation.getNewLabelIcon(), intimacyLabelIcon);
        intimacyScore = relation.currentScore;
        intimacyRelationType = relation.relationType;
        IntimacyInviteScoreEvent event = new IntimacyInviteScoreEvent();
        event.score = intimacyScore;
        RxBus.get().post(event);
        WBLogger.d("refreshRelationUI---->" + relation.relationLevel + "---" + relation.getSubScorePercent() + "----" + relation.getSubLevel());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) intimacyLabelIcon.getLayoutParams();
        if (relation.relationType == 0) {
            layoutParams.topMargin = ViewUtils.dp2px(this, 12.0F);
            layoutParams.width = ViewUtils.dp2px(this, 36.0F);
            layoutParams.height = ViewUtils.dp2px(this, 36.0F);
            if (intimacyLayout.progressView == null) {
                intimacyLayout.showProgress(relation.getSubScorePercent(), relation.getLabelProgressColor());
            }
            intimacyLayout.setRelationType(relation.relationType);
        }
    }

    /**
     * The base score is the local friend record's score, or 0 when no record exists for playerId;
     * the request is kept in the composite subscription, and failures leave the layout as it is.
     */
    private void loadRelationLabel() {
        int baseScore = FriendService.getInstance().getFriend(playerId) != null
                ? FriendService.getInstance().getFriend(playerId).getScore().intValue() : 0;
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService()
                .getRelationLabel(UserInfoSPManager.getInstance().getUserId(), playerId, baseScore)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RelationLabel>() {
                    @Override
                    protected void onSuccess(RelationLabel data, String msg) {
                        refreshRelationUI(data.relationLabel);
                    }

                    @Override
                    protected void onFail(int code, String message, RelationLabel data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));
    }

    @Override
    public void playMusic() {
        WBRouter.navigate(this, URIProtocol.MUSIC);
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }


    /**
     * Countdown ticks are ignored; only completion restores the title.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // 无用
    }

    @Override
    public void onCompleted() {
        setTitle(playerName);
    }

    /**
     * Starts the shared countdown with this activity as listener. A positive duration swaps the
     * title for the given text, or for the input string when the text is empty, until onCompleted
     * puts the player name back.
     */
    @Override
    public void onMatchEvent(long durationMillis, String title) {
        CountDownUtil.getInstance().setStatusListener(this).setDurationMillis(durationMillis).start();
        if (durationMillis > 0) {
            if (TextUtils.isEmpty(title)) {
                setTitle(getString(R.string.msg_input));
            } else {
                setTitle(title);
            }
        }
    }

    /**
     * Returns true without sending anything from this screen.
     */
    @Override
    public boolean sendDanmuText(String danmaku) {
        return true;
    }

    //SendPanel Listener

    @Override
    public void sendDice(int diceCount) {
        HttpBaseApiServiceProvider.getApiService()
                .getDiceNum(UserInfoSPManager.getInstance().getUserId(),
                        String.valueOf(chatId), "duel")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable t) {
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onFail(int status_code, String message, JsonElement data) {
                        dismissLoadingDialog();
                        ToastManager.show(message);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        dismissLoadingDialog();
                        JsonObject jsonObject = data.getAsJsonObject();

                        if (jsonObject != null) {
                            int num = jsonObject.get("num").getAsInt();

                            DiceInfo info = new DiceInfo();
                            info.diceNumber = num;
                            WBMessage message = null;
                            try {
                                message = WBMessage.createGameMessage(info);
                                message.setTo(String.valueOf(chatId));
                                message.setBizType(MqttManager.getIPConfig("match").bizType);
                                MqttChatModel.getInstance().handleChatMessage(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (MqttInitException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Text that is empty after trimming is not sent; otherwise the untrimmed text goes out, so
     * surrounding spaces are kept.
     */
    @Override
    public void sendText(String text) {
        if (!TextUtils.isEmpty(text.trim())) {
            TextInfo textModel = null;
            try {
                textModel = new TextInfo();
                textModel.message = text;

                WBMessage message = WBMessage.createGameMessage(textModel);
                message.setTo(String.valueOf(chatId));
                message.setBizType(MqttManager.getIPConfig("match").bizType);
                MqttChatModel.getInstance().handleChatMessage(message);
            } catch (MqttInitException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Length is measured from the local file at path while the message carries the uploaded
     * voiceUrl.
     */
    @Override
    public void sendVoice(String voiceUrl, String path) {
        VoiceInfo info = new VoiceInfo();
        info.voiceUrl = voiceUrl;
        info.voiceLength = AMRSoundUtils.getInstance().getAudioDuration(path);
        WBMessage message = null;
        try {
            message = WBMessage.createGameMessage(info);
            message.setBizType(MqttManager.getIPConfig("match").bizType);
            message.setTo(String.valueOf(chatId));
            MqttChatModel.getInstance().handleChatMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends thumbnail and large URLs plus the emoji flag; the same builder errors are printed and
     * the message dropped.
     */
    @Override
    public void sendImage(String smallUrl, String largeUrl, boolean isEmoji) {
        PictureInfo info = new PictureInfo();
        info.isEmoji = isEmoji;
        info.thumbnailUrl = smallUrl;
        info.urlLarge = largeUrl;
        WBMessage message = null;
        try {
            message = WBMessage.createGameMessage(info);
            message.setBizType(MqttManager.getIPConfig("match").bizType);
            message.setTo(String.valueOf(chatId));
            MqttChatModel.getInstance().handleChatMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    //SendPanel End

    //button Click

    @Override
    public void proceedBattle() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        if (battleChatFragment == null) {
            battleChatFragment = BattleChatMsgFragment.newInstance(true, playerId, playerAvatarUrl, playerName);
            fragmentManager.beginTransaction().replace(R.id.game_container, battleChatFragment).commit();
        }
        if (sendPanel != null && sendPanel.isPanelShown()) {
            sendPanel.hidePanels();
        }
        SoftInputUtil.hideSoftInput(this);
        mBattleChatMsgLayout.setVisibility(View.VISIBLE);
        mBattleBtn.setVisibility(View.GONE);
        SensorsAnalyticsUitl.clickWithSourceOnPage(this, "invite_game", null,"match_chat");
        SensorsAnalyticsUitl.gameInviteClick(this, "groupchat", "", "", "", "");
    }

    /**
     * Opens intimacy details. The new URL is preferred and receives fromUid and toUid through
     * WebViewArgumentsManager; otherwise the older URL gets them as a query string, so "page" and
     * "page?" both become "page?fromUid=U&toUid=P" and "page?x=1" becomes
     * "page?x=1&fromUid=U&toUid=P". With both URLs empty nothing happens.
     */
    @OnClick(R2.id.intimacy_layout)
    public void onClickLayoutIntimacy(View v) {
        WBLogger.d("TEST----:" + UserInfoSPManager.getInstance().getIntimacyDetailUrlNew());
        WBLogger.d("TEST----:" + UserInfoSPManager.getInstance().getIntimacyDetailUrl());
        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getIntimacyDetailUrlNew())) {
            SensorsAnalyticsUitl.clickCpScore(this, "chat", "chat_intimacy_enter", intimacyScore, intimacyRelationType);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("fromUid", UserInfoSPManager.getInstance().getUserId());
            paramMap.put("toUid", playerId);
            WebViewArgumentsManager.getInstance().setParams(paramMap);
            WBRouter.navigate(this, UserInfoSPManager.getInstance().getIntimacyDetailUrlNew());
        } else if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getIntimacyDetailUrl())) {
            SensorsAnalyticsUitl.clickCpScore(this, "chat", "chat_intimacy_enter", intimacyScore, intimacyRelationType);
            StringBuffer url = new StringBuffer(UserInfoSPManager.getInstance().getIntimacyDetailUrl());
            if (url.toString().contains("?")) {
                if (url.toString().endsWith("?")) {
                    url.append("fromUid=")
                            .append(UserInfoSPManager.getInstance().getUserId()).append("&")
                            .append("toUid=").append(playerId);
                } else {
                    url.append("&fromUid=")
                            .append(UserInfoSPManager.getInstance().getUserId())
                            .append("&").append("toUid=").append(playerId);
                }
            } else {
                url.append("?fromUid=")
                        .append(UserInfoSPManager.getInstance().getUserId())
                        .append("&")
                        .append("toUid=").append(playerId);
            }
            WBRouter.navigate(this, url.toString());
        }
    }

    /**
     * Applies the base theme first, then MIUI-specific setup for the send panel.
     */
    @Override
    protected void configTheme() {
        super.configTheme();

        MIUIUtil.setupSendPanel(this, sendPanel);
    }

    /**
     * A non-null battle info closes the layer, restores the button if panel 4 is enabled and sends
     * the invitation; a cancel event closes the layer without sending. Both checks run, so one
     * event can trigger both.
     */
    @Subscribe
    public void handleBattleChatGame(BattleChatGameEvent event) {
        if (event.battleGameInfo != null) {
            mBattleChatMsgLayout.setVisibility(View.GONE);
            if (InputPluginManager.getInstance().isPanelEnabled(4)) {
                mBattleBtn.setVisibility(View.VISIBLE);
            }
            //发送对战消息
            sendBattleGameMessage(event.battleGameInfo);

        }

        if (event.eventType == BattleChatGameEvent.TYPE_CANCEL) {
            mBattleChatMsgLayout.setVisibility(View.GONE);
            if (InputPluginManager.getInstance().isPanelEnabled(4)) {
                mBattleBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Battle invitations use biz type 11, unlike the other senders, which take the biz type from
     * the "match" config.
     */
    private void sendBattleGameMessage(BattleGameInfo info) {
        WBMessage message = null;
        try {
            message = WBMessage.createGameMessage(info);
            message.setTo(String.valueOf(chatId));
            message.setBizType(11);
            MqttChatModel.getInstance().handleChatMessage(message);
        } catch (MqttInitException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEditTextChanged(Editable s, int start, int count) {
        // The length check keeps subSequence inside the text, so reading the count inserted
        // characters from start cannot go out of range.
        if (count > 0 && s.length() >= start + count) {
            CharSequence csq = s.subSequence(start, start + count);
            if (csq != null) {
                csq.toString().equals("@");
            }
        }
    }

    /**
     * For the match flow, quitting a game removes the mask, restores full window opacity and marks
     * the match ready.
     */
    @Subscribe
    public void handleQuitActivity(QuitActivityEvent event) {
        if (fromType == 2) {
            mMaskingView.setVisibility(View.GONE);
            getWindow().getDecorView().setAlpha(1.0f);
            matchReady = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back shows the battle back dialog until a TempChatBackDialogEvent turns it off; after that,
     * back finishes directly.
     */
    @Override
    public void onBackPressed() {
        if (showBackDialog) {
            BattleGameBackDialogFragment.newBuilder(this, getSupportFragmentManager()).show();
        } else {
            finish();
        }
    }

    /**
     * True at start; cleared only by TempChatBackDialogEvent and never set back.
     */
    private boolean showBackDialog = true;

    @Subscribe
    public void handleTempChatBackDialog(TempChatBackDialogEvent event) {
        this.showBackDialog = false;
    }

    //语音通话
    @Subscribe
    public void handleCocosVoice(CocosVoiceEvent event) {
        if (event.open && !leftChannel) {
            if (userOffline.get()) {
                WBLogger.w("user is offline");
                return;
            }
            WBLogger.d("===open===");
            mVoiceTimerLayout.setVisibility(View.VISIBLE);
            mVoiceTimerLayout.restartTimer();
            roomId = event.roomId;
            liveEngine = WBLiveEngine.getInstance();
        } else if (event.release) {
            WBLogger.d("===release===");
            closeVoice(event.sendMsg);
        } else {
            if (mVoiceTimerLayout.isTiming() && event.sendMsg)
                BattleGameUtil.postGroupWeakHint(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1600),chatId);
            mVoiceTimerLayout.setVisibility(View.GONE);
            mVoiceTimerLayout.stopTimer();
            if (null == liveEngine) {
                liveEngine = WBLiveEngine.getInstance();
            }
            if (liveEngine.isJoinedRoom()) {
                if (!TextUtils.equals(liveEngine.getGameTypeId(), "2000")) {
                    liveEngine.disableAudio();//关闭通话
                }
            }

        }
    }

    /**
     * Closing the call from the timer always posts the weak hint if timing, then logs the call
     * length reported by the layout.
     */
    @Override
    public void onCloseClick(long time) {
        WBLogger.d("====onClickVoiceClose===roomId:" + roomId);
        closeVoice(true);
        SensorsAnalyticsUitl.closePlayer(this, "group_chat", playerId, time);
    }

    /**
     * Another user added someone; it matters only if that uid is the current player. The card is
     * hidden, the intimacy layout is loaded when intimacy is on (flag 1) and the player is not
     * "10000001", and the message list is told about the friendship.
     */
    public void onEventMainThread(OtherAddFriendEvent event) {
        if (TextUtils.equals(playerId, event.uid)) {
            mAddPlayerLayout.setVisibility(View.GONE);
            if (UserInfoSPManager.getInstance().getIntimacy() == 1
                    && !TextUtils.equals(playerId, "10000001")
            ) {
                intimacyLayout.setVisibility(View.VISIBLE);
                loadRelationLabel();
            }
            updateMessageListLayout(false);
            friendAdded = true;
            if (messageListFragment != null)
                messageListFragment.setFriend(true);
        }
    }

    /**
     * A successful add of our own hides the card, loads intimacy under the same conditions, posts
     * the bean's add-friend tip as a weak hint if one is set, and hands the new friend to the chat
     * bubble.
     */
    public void onEventMainThread(SelfAddFriendEvent event) {
        if (event == null) return;
        if (event.success) {
            mAddPlayerLayout.setVisibility(View.GONE);
            friendAdded = true;
            if (UserInfoSPManager.getInstance().getIntimacy() == 1
                    && !TextUtils.equals(playerId, "10000001")) {
                intimacyLayout.setVisibility(View.VISIBLE);
                loadRelationLabel();
            }
            if (opponentBean != null) {
                if (!TextUtils.isEmpty(opponentBean.addFriendTip)) {
                    friendAdded = true;
                    BattleGameUtil.sendGroupWeakHint(opponentBean.addFriendTip,chatId);

                    if (messageListFragment != null)
                        messageListFragment.setFriend(friendAdded);
                }
            }

            if (mChatBubble != null) {
                mChatBubble.setUpdateMsg(event.friend);
            }
        }
    }

    /**
     * Removal by either side for the current player hides intimacy and shows the add-player card
     * again.
     */
    public void onEventMainThread(SelfRemoveFriendEvent event) {
        if (event == null) return;
        if (TextUtils.equals(playerId, event.uid)) {
            intimacyLayout.setVisibility(View.GONE);
            mAddPlayerLayout.setVisibility(View.VISIBLE);
            friendAdded = false;
        }
    }

    public void onEventMainThread(OtherRemoveFriendEvent event) {
        if (event == null) return;
        if (TextUtils.equals(playerId, event.uid)) {
            intimacyLayout.setVisibility(View.GONE);
            mAddPlayerLayout.setVisibility(View.VISIBLE);
            friendAdded = false;
        }
    }

    /**
     * Only messages not sent by the current player reach the bubble.
     */
    @Override
    public void notifyNewMessage(MsgItem msgItem) {
        if (mChatBubble != null && !TextUtils.equals(msgItem.getFromId(), playerId)) {
            mChatBubble.setData(msgItem);
        }
    }

    @Override
    public void notifyUpdateMessage(MsgItem msgItem) {

    }

    /**
     * 添加对手 —> 匹配对手
     *
     * @param event
     */
    @Subscribe
    public void handleBeginMatch(BeginMatchEvent event) {

        WBLogger.d("=========begin");
        if (!isFinishing()) {
            timerDialog = TimerDialogFragment.newBuilder(this,
                    getSupportFragmentManager())
                    .setBegin(event.fullscreen)
                    .setTimeOut(event.organizeTeamTimeout)
                    .show();
        }
    }

    /**
     * True by default; set false while the match mask is up in initPlayerViews, and true again by
     * quit, quit-room and a visible timeout.
     */
    private boolean matchReady = true;

    /**
     * Dismisses the timer dialog, then, only for from type 2, either unmasks and marks ready when
     * the event is visible, or finishes the activity.
     */
    @Subscribe
    public void handleMatchTimeOut(MatchTimeOutEvent event) {
        WBLogger.d("=========timeOut");

        if (timerDialog != null) {
            timerDialog.dismissAllowingStateLoss();
        }
        if (fromType == 2) {
            if (event.visible) {
                mMaskingView.setVisibility(View.GONE);
                getWindow().getDecorView().setAlpha(1.0f);
                matchReady = true;
            } else {
                finish();
            }
        }
    }

    /**
     * Sends the prepare-battle message again with the recent games of the opponent (types 0, 1) or
     * teammate (type 2).
     */
    @Subscribe
    public void handleLatelyGame(LatelyGameEvent event) {
        if (opponentBean != null) {
            List<BattleGameOpponentBean.LatelyPlayGames> dataList = null;
            int type = opponentBean.type;

            switch (type) {
                case 0:
                case 1:
                    dataList = opponentBean.opponent.latelyPlayGames;
                    break;
                case 2:
                    dataList = opponentBean.teammate.latelyPlayGames;
                    break;
            }
            BattleGameUtil.sendPrepareBattleGame(dataList, opponentBean.hiMsg, String.valueOf(chatId));
        }
    }

    /**
     * Applies a pushed relation only when it targets the current player; events with a null
     * relation or empty target are ignored.
     */
    @Subscribe
    public void handleRefreshIntimacyScoreCmdMsg(RefreshIntimacyScoreEvent event) {
        if (event == null) return;
        if (event.relation == null) return;
        if (!TextUtils.isEmpty(event.targetUid) && event.targetUid.equals(playerId)) {
            refreshRelationUI(event.relation);
        }
    }

    /**
     * Copies the event's flag; while true, open voice events are ignored until the matchOver timer
     * resets it.
     */
    @Subscribe
    public void handleLeaveChannel(CocosVoiceLeaveChannelEvent event) {
        leftChannel = event.leaveChannel;
    }

    @Override
    public void OnDialogViewClick(View view, Bundle bundle) {
        // Only the sure_excahnge view finishes the activity; other dialog clicks are ignored.
        if (view.getId() == R.id.sure_excahnge) {
            finish();
        }
    }

    /**
     * Same unmask as handleQuitActivity, delivered through EventBus instead of RxBus.
     */
    public void onEventMainThread(QuitRoomEvent event) {
        if (fromType == 2) {
            mMaskingView.setVisibility(View.GONE);
            getWindow().getDecorView().setAlpha(1.0f);
            matchReady = true;
        }
    }


    public void onEventMainThread(MultiImageExitEvent event) {
        if (null != event) {
            this.multiImageList = event.getRecyclerView();
            this.multiImageMsgs = event.getChatMessages();
        }
    }

    /**
     * Each resume stops any running game through the ARouter game provider at "/game/provider".
     */
    @Override
    protected void onResume() {
        super.onResume();
        IGameProvider game = (IGameProvider) ARouter.getInstance().build("/game/provider").navigation();
        game.stopGame();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The send panel watcher is set again on every focus change, whether focus was gained or
        // lost.
        super.onWindowFocusChanged(hasFocus);
        sendPanel.setWatcher(this);
    }

    /**
     * Sends a timed typing status for this chat, except when the player id equals "10000001".
     */
    @Override
    public void resetInputStatus() {
        if (!TextUtils.equals("10000001", playerId)) {
            BattleGameUtil.sendGroupTypingStatusWithDuration(String.valueOf(chatId));
        }
    }

    /**
     * While a call is being timed, input counts as active and a toast explains why; otherwise
     * false.
     */
    @Override
    public boolean isInputActive() {
        if (mVoiceTimerLayout.isTiming()) {
            showToast(getString(R.string.str_voice_communicating));
            return true;
        }
        return false;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }
}
