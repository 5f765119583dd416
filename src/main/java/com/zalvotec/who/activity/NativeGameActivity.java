package com.zalvotec.who.activity;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.bean.ColorConfigBean;
import com.zalvotec.bean.ExpreessionBeanWrapper;
import com.zalvotec.bean.GameLikeConfig;
import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.bean.NativeGameRoomInfo;
import com.zalvotec.bean.NativePaintColors;
import com.zalvotec.bean.Room;
import com.zalvotec.common.util.sound.SoundPoolManager;
import com.zalvotec.common.widget.DragView;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.permission.dialog.PermissionGuardDialog;
import com.zalvotec.sdk.psm.avatar.AvatarManager;
import com.zalvotec.sdk.psm.common.util.SoundPoolHelper;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.gift.GiftManager;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.gift.widget.GiftComboView;
import com.zalvotec.sdk.psm.msgpanel.listener.NativeInputPanelListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.widget.CocosChatBubble;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.sdk.widget.redpacket.RedPackageLayout;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.NativeGameChatAdapter;
import com.zalvotec.who.fragment.NativeGamePerpareFragment;
import com.zalvotec.who.fragment.NativeGameRuleFragment;
import com.zalvotec.who.fragment.NativeGuessFragment;
import com.zalvotec.who.fragment.NativeGuessQuiteDialogFragment;
import com.zalvotec.who.fragment.NativePaintAnswerFragment;
import com.zalvotec.who.fragment.NativePaintChoiceWordFragment;
import com.zalvotec.who.fragment.NativePaintFragment;
import com.zalvotec.who.fragment.NativePaintPrepareFragment;
import com.zalvotec.who.fragment.NativePaintQuiteFragment;
import com.zalvotec.who.fragment.PaintAddGoodFriendFragment;
import com.zalvotec.who.fragment.PaintTipsDialogFragment;
import com.zalvotec.who.fragment.dialog.NativeGameAnswerDialogFragment;
import com.zalvotec.who.fragment.dialog.NativeGameChoiceWordDialogFragment;
import com.zalvotec.who.listener.GameSendVoiceMessageListener;
import com.zalvotec.who.widget.ExpressionView;
import com.zalvotec.who.widget.NativeGamePlayerInfoView;
import com.zalvotec.who.widget.NativeGameSelectingLayout;
import com.zalvotec.who.widget.NativeGameWatchUsersView;
import com.zalvotec.who.widget.NativeGuessWatchUsersView;
import com.zalvotec.who.widget.NativeThrowEggView;
import com.zalvotec.who.widget.PaintTipsView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/nativegame/enter")
@RuntimePermissions
public class NativeGameActivity extends KeyboardActivity implements IMqttMessageReceiver,
        NativeGameWatchUsersView.OnUpListener,
        NativeGameOptionListener, DialogFragmentCallback,
        IDialogViewClickListener,
        GameSendVoiceMessageListener,
        MessageObserver,
        NativeInputPanelListener,
        UserPanelOptionListener,
        GiftManagerCallback {
    public static final int ADD_PAINT_PATH = 101;
    public static final int CLEAR_PAINT_PATH = 100;
    /**
     * These tags identify fragments in the FragmentManager. Each must stay distinct from the
     * others, or a lookup by tag can return a different fragment than the one intended.
     */
    private static final String FRAGMENT_TAG_ANSWER = "nativeGameAnswerDialogFragment";
    private static final String FRAGMENT_TAG_GOOD_FRIEND = "FriendsStageInfo_tag";
    private static final String FRAGMENT_TAG_GUESS = "nativeGuessFragment";
    private static final String FRAGMENT_TAG_GUESS_CHOOSE_WORD = "nativeGameChoiceWordDialogFragment";
    private static final String FRAGMENT_TAG_GUESS_PREPARE = "nativeGuessPrepareFragment";
    private static final String FRAGMENT_TAG_GUESS_QUIT = "nativeGuessQuiteDialogFragment";
    private static final String FRAGMENT_TAG_PAINT = "paintGameFragment";
    private static final String FRAGMENT_TAG_PAINT_CHOOSE_WORD = "nativePaintChoiceWordFragment";
    private static final String FRAGMENT_TAG_PAINT_PREPARE = "nativePaintPrepareFragment";
    private static final String FRAGMENT_TAG_RESULT = "nativePaintResultDialogFragment";
    private static final String FRAGMENT_TAG_UP_LEVEL = "paintUpLevelDialogFragment";
    private static final String FRAGMENT_TAG_USER_PROFILE = "nativeGameUserProfileDialogFragment";
    public static final int INPUT_STATUS_CANCEL = 0;
    /**
     * This is a number of one-second TimeHandle ticks, not milliseconds.
     */
    public static final int LIMTE_TIME = 3;
    public static final int NATIVE_ANSWER = 5;
    public static final int NATIVE_BLANCE = 6;
    /**
     * These NATIVE_GAME_* type codes reuse numbers from the NATIVE_* status codes above. For
     * example, 5 is both NATIVE_ANSWER and NATIVE_GAME_PAINT_UP_LEVEL_TYPE, and 3 is both
     * NATIVE_SELECTED and NATIVE_GAME_PAINT_DELAY_CARD_TYPE. A value from one group must never be
     * compared with a constant from the other.
     */
    public static final int NATIVE_GAME_BONUS_CARD = 10;
    public static final int NATIVE_GAME_PAINT_DELAY_CARD_TYPE = 3;
    public static final int NATIVE_GAME_PAINT_DESCRIBE_TIP_TYPE = 4;
    public static final int NATIVE_GAME_PAINT_GOODS_FRIEND = 7;
    public static final int NATIVE_GAME_PAINT_NOTICE_TYPE = 2;
    public static final int NATIVE_GAME_PAINT_UP_LEVEL_TYPE = 5;
    public static final int NATIVE_GAME_PAINT_USER_LIKE = 8;
    public static final int NATIVE_GAME_RESULT_NOTICE_TYPE = 1;
    public static final int NATIVE_GUESS = 4;
    public static final int NATIVE_JOIN = 0;
    public static final int NATIVE_PREPARED = 1;
    public static final int NATIVE_SELECTED = 3;
    public static final int NATIVE_STARTED = 2;
    /**
     * This is the only what value TimeHandle acts on. Messages with any other value are dropped
     * without touching nativeTime or isNotCanUp.
     */
    public static final int NATIVE_TIMER = 7;
    private static final float SHARE_IMAGE_PIVOT_X_PERCENT = 0.5F;
    private static final float SHARE_IMAGE_PIVOT_Y_PERCENT = 0.7F;
    /**
     * These private stage codes 1 to 3 overlap the public NATIVE_* numbers as well, so they form a
     * separate code space of their own.
     */
    private static final int STAGE_PAINT = 3;
    private static final int STAGE_PREPARE = 1;
    private static final int STAGE_SELECT_WORD = 2;
    /**
     * This field is static and public, so every instance shares one color set. A value set here
     * stays after this activity is destroyed, until something overwrites it.
     */
    public static NativePaintColors nativePaintColors;
    /**
     * The pad size 1600 x 2256 keeps nearly the same shape as the phone size 750 x 1056. The
     * ratios are 2256 / 1600 = 1.41 and 1056 / 750 ≈ 1.408, so saved drawings have matching
     * proportions on both. Changing one pair alone would stretch the saved image.
     */
    public static final int padSavePaintBitmapH = 2256;
    public static final int padSavePaintBitmapW = 1600;
    public static final int savePaintBitmapH = 1056;
    public static final int savePaintBitmapW = 750;
    /**
     * This requests only microphone access. It is kept as a String array because Android
     * permission requests take an array of names.
     */
    private static final String[] PERMISSION_SHOWVOICE = {"android.permission.RECORD_AUDIO"};
    ViewGroup rootView;
    private HashMap<Integer,Integer> bizTypeByGameType;
    @BindView(R.id.native_back)
    ImageView nativeBack;
    @BindView(R.id.native_set)
    ImageView nativeSetIv;
    @BindView(R.id.native_tip)
    TextView nativeTip;
    @BindView(R.id.native_title)
    TextView nativeGameTitle;
    @BindView(R.id.watch_layout)
    NativeGameWatchUsersView watchLayout;
    @BindView(R.id.witch_peoples)
    LinearLayout watchLayoutBut;
    @BindView(R.id.chat_recycler_view)
    RecyclerView chatRecyclerView;
    @BindView(R.id.send_panel)
    NativeGameSendPanel sendPanel;
    @BindView(R.id.lock_image)
    ImageView lockImageIv;
    @BindViews({R.id.player_one, R.id.player_two, R.id.player_three, R.id.player_four, R.id.player_five, R.id.player_six})
    NativeGamePlayerInfoView[] players;
    @BindView(R.id.dialog_content)
    FrameLayout dialogContent;
    private ColorConfigBean colorConfigBean;
    @BindView(R.id.native_game_fg)
    ImageView nativeGameFg;
    private LinearLayoutManager linearManager;
    private NativeGameChatAdapter groupChatAdapter;
    @BindView(R.id.new_game_bg)
    ImageView newGameBg;
    ObjectAnimator objectAnimator;
    @BindView(R.id.time_layout)
    LinearLayout timeLayout;
    @BindView(R.id.tiem_text)
    TextView timeText;
    @BindView(R.id.time_image)
    ImageView timeImage;
    @BindView(R.id.play_music_but)
    DragView playMusicBtn;
    @BindView(R.id.guess_voice_tip_iv)
    ImageView guessVoiceTipIv;
    @BindView(R.id.guess_watch_layout)
    NativeGuessWatchUsersView guessWatchUsersView;
    @BindView(R.id.observer_num)
    TextView observerNum;
    @BindView(R.id.daily_task_layout)
    View dailyTaskLayout;
    @BindView(R.id.daily_task_red_dot)
    View dailyTaskRedDot;
    @BindView(R.id.guess_world_layout)
    FrameLayout guessWoldLayout;
    @BindView(R.id.tips_world_tv)
    TextView tipsWorldTv;
    @BindView(R.id.tips_world_layout)
    RelativeLayout tipsWorldLayout;
    @BindView(R.id.egg_layout)
    LinearLayout sendEggIv;
    @BindView(R.id.rose_layout)
    LinearLayout sendRoseIv;
    @BindView(R.id.egg_price)
    TextView eggPrice;
    @BindView(R.id.rose_price)
    TextView rosePrice;
    @BindView(R.id.rl_egg)
    NativeThrowEggView rlEgg;
    @BindView(R.id.send_rose)
    ImageView sendRoseImage;
    @BindView(R.id.send_age)
    ImageView sendEggImage;
    @BindView(R.id.gift_combo_view)
    GiftComboView giftComboView;
    @BindView(R.id.guess_select_word)
    FrameLayout guessSelectWord;
    @BindView(R.id.answer_tip)
    ImageView answerTip;
    @BindView(R.id.answer_tip_finger_iv)
    ImageView answerTipFingerIv;
    @BindView(R.id.answer_tip_layout)
    RelativeLayout answerTipLayout;
    @BindView(R.id.ll_bonus_container)
    View bonusContainer;
    @BindView(R.id.tv_bonus_countdown)
    TextView bonusCountDown;
    @BindView(R.id.tv_bonus_percentage)
    TextView bonusPercentage;
    @BindView(R.id.content_layout)
    FrameLayout contentLayout;
    @BindView(R.id.expression_view)
    FrameLayout expressionViewLayout;
    @BindView(R.id.game_info_txt)
    TextView gameInfoText;
    @BindView(R.id.img_watcher)
    ImageView imgWatcher;
    @BindView(R.id.img_watch_top)
    ImageView imgWatcherTop;
    @BindView(R.id.cocos_bubble_btn)
    CocosChatBubble mCocosChatBubble;
    @BindView(R.id.native_game_bg)
    ImageView nativeGameBg;
    @BindView(R.id.answer_tips)
    ImageView paintImgTips;
    @BindView(R.id.paint_save_iv)
    ImageView paintSaveIv;
    @BindView(R.id.paint_select_world)
    TextView paintSelectWorld;
    @BindView(R.id.paint_share_iv)
    ImageView paintShareIv;
    @BindView(R.id.paint_time_layout)
    LinearLayout paintTimeLayout;
    @BindView(R.id.paint_time)
    TextView paintTimeTv;
    @BindView(R.id.player_info_layout)
    LinearLayout playerInfoLayout;
    @BindView(R.id.red_package_view)
    RedPackageLayout redPackageLayout;
    @BindView(R.id.room_id_txt)
    TextView roomText;
    @BindView(R.id.time_tv_layout)
    FrameLayout timeLayoutFrameLayout;
    @BindView(R.id.watch_icon)
    ImageView watchIcon;
    @BindView(R.id.dan_mu)
    WBDanmakuView wbDanmakuView;
    public GameLikeConfig gameLikeConfig;
    RoomContainer roomContainer;
    long channelId;
    public String currentDescribeUid;
    Bitmap shareBitmap;
    NativeGameRoomInfo tempRoomInfo;
    public static final String ROSE_NUM = "3";
    /**
     * The array has five entries, so any index used with medals must lie between 0 and 4.
     */
    public static final int[] medals = new int[]{R.drawable.medal1,
            R.drawable.medal2,
            R.drawable.medal3,
            R.drawable.medal4,
            R.drawable.medal5,
    };

    private GiftManager giftManager;
    public final static String NARIVE_GAME_CONFIG = "native_game_config";
    private boolean isShareFeed;
    Map<String, String[]> cmdToAction;
    /**
     * 房间信息
     */
    private Room.RoomInfo dataRoomInfo;
    /**
     * 角色详情
     */
    private AvatarManager avatarManager;
    private int toPosition;
    ObjectAnimator tipAnimation;
    Bitmap screenShotImg;
    private HandlerThread handlerThread;
    private SoundPoolManager mSoundPoolManager;
    private Handler likeHandle;
    long lastTime;
    String paintUserId;
    private PermissionGuardDialog lastPermissionGuardDialog;
    private V2GameConfig v2GameConfig;
    private PaintAddGoodFriendFragment paintAddGoodFriendFragment;
    private Bitmap lastPaintBitmap;
    private boolean isLoad;
    private boolean isCheckPermission;
    NativeGameAction.NativeGameStage storyEditnativeGameStage;
    private String storyHead;
    NativePaintAnswerFragment nativePaintAnswerFragment;
    private CountDownTimer bonusTimber;
    private MqttSendManager mqttSendManager;
    private String gameTypeId = "101";
    private boolean isOwner = false;
    private ArrayList<NativeGameAction.NativeGameStage> actionArrayList;
    private ActionHandle actionHandle;
    public ArrayList<Integer> agreeRestartList;
    private Connection connection;
    private int delayCount;
    private ExpreessionBeanWrapper expreessionBeanWrapper;
    int expressionHeight;
    ExpressionView expressionView;
    FragmentManager fragmentManager;
    public NativeGameAction.NativeGameStage goodsFriendsStageInfo;
    int guessLength;
    private PaintHandler handler;
    int hasStrokes;
    private String hintImg;
    private boolean isFollower;
    private boolean isGameOverPlay;
    boolean isShowAnswerTip;
    private boolean isVIp;
    ImageView iv;
    private NativeGameAction.Egg mEgg;
    private long mStartTimeStamp;
    private int musicStatus;
    NativeGameAnswerDialogFragment nativeGameAnswerDialogFragment;
    NativeGameChoiceWordDialogFragment nativeGameChoiceWordDialogFragment;
    NativeGamePerpareFragment nativeGamePerpareFragment;
    NativeGameRuleFragment nativeGameRuleFragment;
    NativeGameSelectingLayout nativeGameSelectingLayout;
    NativeGuessFragment nativeGuessFragment;
    NativeGuessQuiteDialogFragment nativeGuessQuiteDialogFragment;
    NativePaintChoiceWordFragment nativePaintChoiceWordFragment;
    public NativePaintFragment nativePaintFragment;
    NativePaintPrepareFragment nativePaintPrepareFragment;
    NativePaintQuiteFragment nativePaintQuiteFragment;
    OnBottomChangeListener onBottomChangeListener;
    private ArrayList<String> paintDescribs;
    ImageView paintFrameIv;
    private PaintTipsDialogFragment paintTipsDialogFragment;
    PaintTipsView paintTipsView;
    public NativeGameAction.NativeGameStage paintUpLevelStage;
    private String paintbrushEffect;
    private int profile;
    String roomId;
    NativeGameRoomInfo roomInfo;
    RelativeLayout savePaintLayout;
    private int scenario;
    ShareModel shareModel;
    SoundPoolHelper soundPoolHelper;
    NativeGamePlayerInfoView speakView;
    private NativeGameAction.Story storySync;
    private TimeHandle timeHandle;
    private TextView tvPaintId;
    private TextView tvTime;
    private int uploadTimes;
    private int wantoSrceenW;
    private int nativeTime = 0;
    private int currentStatue = 0;
    int bizType = -1;
    public boolean isSelfDescrobe = false;
    public boolean isGuessDescrobe = false;
    private List<ChatMessage> chatMessageList = new ArrayList<>();
    public HashMap<String, UserInfo> userInfoMap = new HashMap<>();
    public boolean selfIsWatch = false;
    public boolean selfIsDraw = false;
    boolean isPause = false;
    boolean isPassBack = false;
    int currentSid = -1;
    int disConnectSid = -1;
    private int soundPlayId = -1;
    private int describeSid = -1;
    private int upCount = 0;
    private boolean isNotCanUp = false;
    private String kickStr = null;
    int storyLevelH = 0;
    private long firstStrokeTime = -1L;
    private boolean isFirstStroke = true;
    private String hint = "";
    private String hint1 = "";
    private boolean isDestory = false;
    boolean isRepaint = false;
    String paintTips1 = "";
    String paintTips2 = "";
    boolean isShowStoryEdit = false;
    private boolean isStoryPrepare = false;
    private boolean isHasScore = false;
    private boolean isShowEdStory = false;
    private boolean isHandleNotice = false;
    private boolean isConnected = true;
    private long guessStartTime = -1L;

    /**
     * Counts seconds after a timer message; while fewer than LIMTE_TIME seconds
     * have passed, the user is not allowed to go up.
     */
    public static class TimeHandle extends Handler {
        /**
         * The handler is a static nested class holding only a weak reference. Delayed ticks still
         * in the queue therefore do not keep a finished activity from being garbage collected.
         */
        private WeakReference<NativeGameActivity> activityRef;

        public TimeHandle(NativeGameActivity nativeGameActivity) {
            activityRef = new WeakReference<NativeGameActivity>(nativeGameActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            NativeGameActivity nativeGameActivity = activityRef.get();
            // Returning here also breaks the one-second repost chain. No further tick is posted
            // once the activity is marked destroyed or has been collected.
            if (nativeGameActivity == null || nativeGameActivity.isDestory) {
                return;
            }
            if (msg.what == NativeGameActivity.NATIVE_TIMER) {
                nativeGameActivity.nativeTime++;
                // With nativeTime starting at 0, the first two ticks raise it to 1 and 2. Both are
                // under LIMTE_TIME = 3, so isNotCanUp stays true and another tick is posted 1000
                // ms later. The third tick makes it 3, which clears the flag and ends the chain,
                // so the block lasts about two seconds after the first tick. nativeTime is not
                // reset in this handler, so once it has reached 3, a new NATIVE_TIMER message
                // clears isNotCanUp at once.
                if(nativeGameActivity.nativeTime < LIMTE_TIME) {
                    nativeGameActivity.isNotCanUp = true;
                    // Reposting from inside handleMessage is what makes the one-second tick. Each
                    // tick re-checks the activity before deciding whether to go on.
                    this.sendEmptyMessageDelayed(NATIVE_TIMER,1000);
                } else {
                    nativeGameActivity.isNotCanUp = false;
                }
            }
        }
    }

    /**
     * Every message reaching this handler leads to one handleActions call on the handler's looper.
     * The message's what value is not inspected, so any code posted here has the same effect.
     */
    public static class ActionHandle extends Handler{

        private WeakReference<NativeGameActivity> activityRef;

        public ActionHandle(NativeGameActivity nativeGameActivity) {
            activityRef = new WeakReference<NativeGameActivity>(nativeGameActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            NativeGameActivity nativeGameActivity = activityRef.get();
            // Only a collected activity is skipped here. isDestory is not consulted, so
            // handleActions can still run while the activity object is reachable.
            if (nativeGameActivity == null) {
                return;
            }
            // The flag is cleared before handleActions runs, so that call starts with no notice
            // marked as in progress and is free to set it again. The order of these two lines
            // matters.
            nativeGameActivity.isHandleNotice = false;
            nativeGameActivity.handleActions();
        }
    }
}
