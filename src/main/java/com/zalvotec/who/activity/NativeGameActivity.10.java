package com.zalvotec.who.activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.ExpreessionBeanWrapper;
import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.bean.NativeGameRoomInfo;
import com.zalvotec.bean.Room;
import com.zalvotec.common.util.sound.SoundPoolManager;
import com.zalvotec.common.widget.DragView;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.db.DBModule;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.avatar.AvatarManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.BaseThemeUtil;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.SoundPoolHelper;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.manager.TimeLimitModel;
import com.zalvotec.sdk.psm.gift.GiftManager;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.sdk.psm.msgpanel.listener.NativeInputPanelListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.callback.OnLoadGameSharePlatformListCallback;
import com.zalvotec.sdk.widget.CocosChatBubble;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.sdk.widget.redpacket.RedPackageLayout;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.dialog.PlayGameSettingDialog;
import com.zalvotec.who.listener.GameSendVoiceMessageListener;
import com.zalvotec.who.widget.NativeGameWatchUsersView;
import com.zalvotec.who.widget.NativeGuessWatchUsersView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import permissions.dispatcher.RuntimePermissions;
import rx.functions.Action1;

/**
 * Game room screen. It takes game messages, private chat, gifts, likes, invites and input-panel
 * callbacks through the listener interfaces it implements, and it tears all of them down in
 * onDestroy.
 */
@Route(path = "/nativegame/enter")
@RuntimePermissions
public class NativeGameActivity extends KeyboardActivity implements IMqttMessageReceiver, NativeGameWatchUsersView.OnUpListener, NativeGameOptionListener, DialogFragmentCallback, IDialogViewClickListener,
        GameSendVoiceMessageListener, MessageObserver, NativeInputPanelListener, UserPanelOptionListener, GiftManagerCallback {

    private ArrayList<NativeGameAction.NativeGameStage> actionArrayList;

    private boolean isVIp;

    private boolean isFollower;
    private MqttSendManager mqttSendManager;

    FragmentManager fragmentManager;

    /**
     * 玩家view
     */
    @BindView(R.id.watch_layout)
    NativeGameWatchUsersView watchLayout;
    /**
     * 副玩家view
     */
    @BindView(R.id.guess_watch_layout)
    NativeGuessWatchUsersView guessWatchUsersView;
    /**
     * 游戏数据
     */
    RoomContainer roomContainer;
    /**
     * 房主
     */
    private boolean isOwner = false;
    private ActionHandle actionHandle;

    private TimeHandle timeHandle;

    private AvatarManager avatarManager;
    @BindView(R.id.ll_bonus_container)
    View bonusContainer;
    private CountDownTimer bonusTimber;
    @BindView(R.id.chat_recycler_view)
    RecyclerView chatRecyclerView;
    public String currentDescribeUid;
    @BindView(R.id.daily_task_red_dot)
    View dailyTaskRedDot;
    private Room.RoomInfo dataRoomInfo;
    private ExpreessionBeanWrapper expreessionBeanWrapper;
    private GiftManager giftManager;
    private PaintHandler handler;
    private HandlerThread handlerThread;
    private boolean isShareFeed;
    private Handler likeHandle;
    @BindView(R.id.cocos_bubble_btn)
    CocosChatBubble mCocosChatBubble;
    private NativeGameAction.Egg mEgg;
    private SoundPoolManager mSoundPoolManager;
    OnBottomChangeListener onBottomChangeListener;
    @BindView(R.id.play_music_but)
    DragView playMusicBtn;
    @BindView(R.id.red_package_view)
    RedPackageLayout redPackageLayout;
    String roomId;
    NativeGameRoomInfo roomInfo;
    ViewGroup rootView;
    @BindView(R.id.send_panel)
    NativeGameSendPanel sendPanel;
    @BindView(R.id.send_rose)
    ImageView sendRoseImage;
    SoundPoolHelper soundPoolHelper;
    private V2GameConfig v2GameConfig;
    private int wantoSrceenW;
    @BindView(R.id.dan_mu)
    WBDanmakuView wbDanmakuView;
    private int currentStatue = 0;
    public boolean isSelfDescrobe = false;
    private String kickStr = null;
    private String gameTypeId = "101";
    private boolean isDestory = false;
    boolean isRepaint = false;
    /**
     * msg.what must be a valid index into players, because it is used directly as the array index.
     * The callback returns false, so the message is not reported as handled.
     */
    WeakHandler viewTimeHandle = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.what is the index of the speaking player
            int what = msg.what;
            players[what].stopSpeakAnimation();
            endSpeak();
            return false;
        }
    });
    /**
     * Kept up to date by the system UI visibility listener registered in onCreate.
     */
    int systemUiVisibility = 0;

    /**
     * The chat bubble shows only messages whose sender holds none of the room positions. Null
     * positions and positions with an empty uid are skipped. If roomInfo or its positions are
     * null, every message is shown.
     */
    @Override
    public void notifyNewMessage(MsgItem msgItem) {
        if (mCocosChatBubble != null) {
            if (roomInfo != null && roomInfo.positions != null) {
                ArrayList<NativeGameRoomInfo.NativeGamePostion> positionsArray = roomInfo.positions;
                for (NativeGameRoomInfo.NativeGamePostion positionsInfo: positionsArray) {
                    if (positionsInfo == null) {
                        continue;
                    }
                    WBLogger.d("map_position:%s  map_user:%s  msgItem fromUid:%s", positionsInfo.positionId, positionsInfo.uid, msgItem.getFromId());
                    if (TextUtils.isEmpty(positionsInfo.uid)) {
                        continue;
                    }
                    if (TextUtils.equals(msgItem.getFromId(), positionsInfo.uid)) {
                        return;
                    }
                }
            }
            mCocosChatBubble.setData(msgItem);
        }
    }

    /**
     * Only RESULT_OK results are handled. For request 1000 the extras are checked in a fixed order
     * (send_rose, at_ta, kick, add_friend), and only the first match runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                if (data.hasExtra("send_rose")) {
                    sendRose(data.getStringExtra("uid"));
                } else if (data.getBooleanExtra("at_ta", false)) {
                    // While it is this player's own describing turn in guess-voice mode, the @
                    // mention is dropped and the keyboard stays closed.
                    if (isGuessVoice() && isSelfDescrobe) {
                        return;
                    }
                    String userName = data.getStringExtra("username");
                    sendPanel.appendText("@" + userName + " ");
                    showKeyboard();
                    hidePaintUserPanelFragment();
                } else if (data.getBooleanExtra("kick", false)) {
                    kick(data.getStringExtra("uid"));
                } else if (data.getBooleanExtra("add_friend", false)) {
                    // When no friend context comes back, the source defaults to "profile".
                    String fromPosition = data.getStringExtra("firendContext");
                    if (TextUtils.isEmpty(fromPosition)) {
                        fromPosition = "profile";
                    }
                    addFriend(data.getStringExtra("uid"), fromPosition);
                }
            } else if (requestCode == 9057) {
                if (data != null) {
                    // A missing is_success extra is recorded as a success.
                    boolean success = data.getBooleanExtra("is_success", true);
                    ShareModel shareModel = (ShareModel) data.getSerializableExtra("share_model");
                    ShareBuilder.recordShareResult(shareModel, "", 8, success);
                }
            }
        }
    }

    /**
     * 添加好友
     */
    @Override
    public void onAddFriend(String uid, String action) {
        addFriend(uid, action);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Clears the cached room, the current room and the current game type in UserInfoSPManager
     * before finishing.
     */
    public void onBack() {
        UserInfoSPManager.getInstance().setCacheCocosRoom(null);
        UserInfoSPManager.getInstance().setCurrentRoom(null);
        UserInfoSPManager.getInstance().setCurrentGameType(null);
        finish();
    }

    /**
     * 余额变化
     */
    @Override
    public void onBlanceHide() {
        // Both status fields go back to 0 before the prepare fragment is added again. The bonus
        // container reappears only if a bonus timer exists.
        currentStatue = 0;
        currentStaueSuper = 0;
        addPrepareFragment();
        if (bonusTimber != null) {
            bonusContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The annotation lists raw resource ids, but the switch matches R.id names. A view is handled
     * only if its id appears in both, and any other id falls through to default.
     */
    @OnClick({2131364939, 2131365857, 2131362611, 2131363979, 2131363969, 2131364174, 2131364165})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.native_back:
                backOut();
                break;
            case R.id.daily_task_layout:
                new SensorsAnalyticsUitl.Helper().clickEvent().pageName("game_room").buttonName("task_game_stage")
                        .gameTypeId(gameTypeId).put("room_id", roomId).track(this);
                if (dailyTaskRedDot.getVisibility() == View.VISIBLE) {
                    dailyTaskRedDot.setVisibility(View.GONE);
                }
                sendDailyTaskCmd("dailyRewardTask");
                break;
            case R.id.native_set:
                PlayGameSettingDialog.CommonBuilder builder = PlayGameSettingDialog.newBuilder(this, getSupportFragmentManager())
                        .setVip(isVIp)
                        .setOwner(isOwner)
                        .setGameTypeId(gameTypeId)
                        .setFollower(isFollower)
                        .setRoomId(roomId)
                        .setShowGameOption(!isStory())
                        .setShowExtraOption(false);
                if (dataRoomInfo != null && Room.OfficialRoomMenu.canShow(dataRoomInfo.showOfficialRoomMenu)) {
                    builder.setOfficialMenuTitle(dataRoomInfo.showOfficialRoomMenu.title).setOfficialMenuUrl(dataRoomInfo.showOfficialRoomMenu.url);
                }
                builder.show();
                if (isPaint()) {
                    SensorsAnalyticsUitl.trackClickEvent(this, "game_room", "right_setting",
                            v2GameConfig.getGameConf().getGameTypeId(), v2GameConfig.getRoomInfo().getRoomId(), "");
                }
                break;
            case R.id.witch_peoples:
                toggleWatchLayout();
                break;
            // Share sets isShareFeed to false and save sets it to true. The flag is always set
            // before the paint id request goes out.
            case R.id.paint_share_iv:
                isShareFeed = false;
                sendRequestPaintId();
                break;
            case R.id.paint_save_iv:
                isShareFeed = true;
                sendRequestPaintId();
                break;
            case R.id.send_age:
                throwEggCmd(mEgg, "1");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_game_activity_layout);
        ARouter.getInstance().inject(this);
        initCmdToActionMap();
        WanbaAudioManager.getInstance().addStreamType(3);
        rootView = (ViewGroup) findViewById(android.R.id.content);
        wantoSrceenW = DisplayUtil.getScreenWidth(this);
        int w = DisplayUtil.getScreenHeight(this);
        // On the HIGH theme on a large screen, a screen shorter than 16:9 (height/width <
        // 1.7777778) gets a width derived from its height. Example: height 1600 and width 1200
        // give a ratio of 1.33, so wantoSrceenW = 1600*11/16 = 1100.
        if (BaseThemeUtil.getVersionConfig() == BaseThemeUtil.VersionConfig.HIGH && (float) w / (float) wantoSrceenW < 1.7777778F
                && AppRuntimeManager.getInstance().isLargeScreen()) {
            wantoSrceenW = (int) ((w * 11) / 16.0f);
        }
        rootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                systemUiVisibility = visibility;
            }
        });

        // Automatic RxBus registration is switched off. This activity registers itself here and
        // unregisters in onDestroy.
        mRxbusAutoRegist = false;
        RxBus.get().register(this);
        ButterKnife.bind(this);
        actionArrayList = new ArrayList<>();
        EventBus.getDefault().p(object);
        fragmentManager = getSupportFragmentManager();
        watchLayout.setFragmentManager(fragmentManager);
        guessWatchUsersView.setFragmentManager(fragmentManager);
        timeHandle = new TimeHandle(this);
        isRepaint = true;
        handleIntent();
        actionHandle = new ActionHandle(this);
        configGameUI();
        setViewSize();
        initViews(savedInstanceState);
        addPrepareFragment();
        initGroupChat();
        initConnection();
        initRoom();
        initAnim();
        // Started with 20 here and stopped in onDestroy.
        TimeLimitModel.getInstance().startCountdown(20);
        configTheme();
        initChatBubble();
        //开启新线程加载音效
        new Thread(new Runnable() {
            @Override
            public void run() {
                mSoundPoolManager = new SoundPoolManager(NativeGameActivity.this);
                if (isGuess()) {
                    mSoundPoolManager.loadGuessSounds();
                } else if (isPaint()) {
                    mSoundPoolManager.loadPaintAnswerSounds();
                }
            }
        }).start();
        // Taps do nothing while no describing player is known (currentDescribeUid empty).
        RxView.e(sendRoseImage).X5(2000, TimeUnit.MILLISECONDS).u5(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.isEmpty(currentDescribeUid)) {
                    return;
                }
                sendRose(currentDescribeUid, "3");
            }
        });
        playMusicBtn.setOnDragClickListener(new DragView.OnDragClickListener() {
            @Override
            public void onClick() {
                musicOperation();
            }
        });
        initGiftView();
        initAvatarView();
        // The same lazy creation appears in onGuessLike and onLike, so whichever runs first opens
        // the game connection.
        if (mqttSendManager == null) {
            mqttSendManager = MqttSendManager.newInstance();
            mqttSendManager.createGameConnection(v2GameConfig);
        }
        CommunicationStatusManager.getInstance().setEnvironmentReady();
        // Room info is set on the red packet view only when a game config exists. Its listeners
        // are registered in either case and unregistered in onDestroy.
        if (v2GameConfig != null) {
            redPackageLayout.setRoomInfo(roomId, v2GameConfig.getGameConf().getGameTypeId(), v2GameConfig.getGameConf().getSubType());
        }
        redPackageLayout.registerListeners();
        redPackageLayout.setNativeGameOptionListener(this);
        getRedPackageList();
        getDanmakuConfig();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        WanbaAudioManager.getInstance().removeStreamType(3);
        // Set early so that TimeHandle drops any message that is still queued.
        isDestory = true;
        roomContainer.stopMusic();
        kickStr = null;
        RxBus.get().unregister(this);
        hideTipsView();
        // Pending messages are cleared before handlerThread is quit, so no callback reaches a
        // destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (timeHandle != null) {
            timeHandle.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
        if (mCocosChatBubble != null) {
            mCocosChatBubble.release();
        }
        // The message observer is unregistered only when getRecvPrivateChat() is 1.
        if (v2GameConfig != null && v2GameConfig.getGameConf() != null && v2GameConfig.getGameConf().getRecvPrivateChat() == 1) {
            DBModule.getInstance().unregisterMessageObserver(this);
        }
        if (giftManager != null) {
            giftManager.releaseGiftViews();
        }
        if (viewTimeHandle != null) {
            // Only messages with what 0 are removed from viewTimeHandle.
            viewTimeHandle.removeMessages(0);
        }
        if (TimeLimitModel.getInstance() != null) {
            TimeLimitModel.getInstance().stop();
        }
        EventBus.getDefault().G(object);
        CommunicationStatusManager.getInstance().setEnvironmentIdle();
        if (redPackageLayout != null) {
            redPackageLayout.unregisterListeners();
        }
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
        if (likeHandle != null) {
            likeHandle.removeCallbacksAndMessages(null);
        }

        if (wbDanmakuView != null) {
            wbDanmakuView.destroyView();
            // Set to null after it is destroyed, so later null checks skip the view.
            wbDanmakuView = null;
        }
        if (avatarManager != null) {
            avatarManager.release();
        }


        if (chatRecyclerView != null) {
            chatRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onBottomChangeListener);
        }
        recycleBitmap();
        release();
    }

    @Override
    public void onEvaluateWord(int grade, String word) {
        evaluateWord(grade, word);
    }

    /**
     * An expression is sent only when the observer list exists, neither the target nor the current
     * user is in it, and the target is not the current user. With a null list, nothing is sent and
     * the wrapper is kept.
     */
    @Override
    public void onExpressionSend(ExpressionBean expressionBean) {

        String toid = expressionBean.getToUid();
        boolean needShowExpression = false;
        if (getObserverList() != null) {
            needShowExpression = !getObserverList().contains(toid) &&
                    !getObserverList().contains(UserInfoSPManager.getInstance().getUserId()) &&
                    !UserInfoSPManager.getInstance().getUserId().equals(toid);
        }
        if (!needShowExpression) {
            return;
        }

        sendExpressionMessage(expressionBean);
        expreessionBeanWrapper = null;

    }

    /**
     * 猜趣 点赞
     */
    @Override
    public void onGuessLike(String toUid, int isFriend) {
        if (mqttSendManager == null) {
            mqttSendManager = MqttSendManager.newInstance();
            mqttSendManager.createGameConnection(v2GameConfig);
        }
        HashMap map = new HashMap<>();
        map.put("toUid", toUid);
        map.put("isFriend", "" + isFriend);
        mqttSendManager.sendGameMessageMap("like", map);
    }

    /**
     * 关闭猜趣点赞
     */
    @Override
    public void onGuessLikeCloes() {
        dimissAnswerDialog();
    }

    /**
     * 游戏顶部邀请好友事件
     * 打点
     */
    @Override
    public void onInvite() {
        // Returns before any tracking when fragmentManager or v2GameConfig is null.
        if (fragmentManager == null || fragmentManager.n() || v2GameConfig == null) {
            return;
        }

        HashMap<String, Object> sensorMap = new HashMap<>();
        sensorMap.put("page_name", "game_room");
        sensorMap.put("event_type", "click");
        sensorMap.put("button_name", "invite");
        sensorMap.put("gameTypeId", gameTypeId);
        sensorMap.put("gameSubType", getGameSubType());
        sensorMap.put("room_id", roomId);
        SensorsAnalyticsUitl.trackEvent(this, sensorMap);

        ShareBuilder.loadSharePlatforms(null, gameTypeId, new OnLoadGameSharePlatformListCallback() {
            @Override
            public void onSharePlatformListLoaded(ArrayList<ShareModel> shareList) {
                // The share dialog opens only for a non-empty platform list.
                if (shareList != null && !shareList.isEmpty()) {
                    createShareDialog(shareList).show(getSupportFragmentManager(), "cocos game invite");
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. Leaving the room goes through the native_back button
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点赞
     */
    @Override
    public void onLike(String toUid, int isFriend) {
        if (mqttSendManager == null) {
            mqttSendManager = MqttSendManager.newInstance();
            mqttSendManager.createGameConnection(v2GameConfig);
        }
        HashMap map = new HashMap<>();
        map.put("toUid", toUid);
        map.put("isFriend", "" + isFriend);
        mqttSendManager.sendGameMessageMap("like", map);
    }

    /**
     * 关闭点赞
     */
    @Override
    public void onLikeClose() {
        hidePaintAnswerFragment();
    }

    /**
     * 长按事件
     */
    @Override
    public void onLongClick(String data) {
        atUser(data);
    }

    /**
     * Holds the activity weakly and ignores messages once it is gone or destroyed. Message 7
     * repeats every 1000 ms while nativeTime is below 3, and isNotCanUp is true for those ticks.
     * Starting from 0, the ticks set nativeTime to 1 and 2 (both re-sent) and then 3, which clears
     * isNotCanUp and stops the loop.
     */
    public static class TimeHandle extends Handler {
        private WeakReference<NativeGameActivity> activityRef;

        public TimeHandle(NativeGameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NativeGameActivity activity = activityRef.get();
            if (activity == null || activity.isDestory) {
                return;
            }
            if (msg.what == 7) {
                activity.nativeTime += 1;
                if (activity.nativeTime < 3) {
                    activity.isNotCanUp = true;
                    sendEmptyMessageDelayed(7, 1000L);
                } else {
                    activity.isNotCanUp = false;
                }
            }
        }
    }

    /**
     * Any message, whatever its what value, clears isHandleNotice and then runs handleActions on
     * the activity if it is still reachable.
     */
    public static class ActionHandle extends Handler {
        private WeakReference<NativeGameActivity> activityRef;

        public ActionHandle(NativeGameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NativeGameActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.isHandleNotice = false;
            activity.handleActions();
        }
    }
}
