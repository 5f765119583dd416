/*
 * Runs the main screen of a voice chat room. It inflates the room layout once and binds its views,
 * then reacts to data from the hosting AudioRoomActivity, to server replies from
 * VoiceRoomApiServiceProvider, and to EventBus and RxBus events. Entering a room runs
 * applyVoiceRoomBasic, then refreshRoomState, then loadRoomData, which starts the room info, free
 * gift, theme and guidance requests and then either starts the voice engine or loads a recorded
 * file; a successful room info reply goes on to load the bottom buttons. Chat messages pass
 * through postChatMessage, which batches them while the list follows the newest item and holds
 * them in pendingMessages once the user scrolls away; appendChatMessages then inserts and trims
 * them. PK state (id, type, sort id and uid lists) lives in fields and is mirrored to
 * AudioRoomManager and AudioRoomPKManager, and resetRoomViews and resetRoomState clear every
 * per-room field before a room switch.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.push.utils.RomUtils;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.base.service.HttpBaseApiService;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.protocol.mqtt.bean.DanmuConfig;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.db.DBModule;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.avatar.AvatarManager;
import com.zalvotec.sdk.psm.common.event.TimeLimitEvent;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.BaseThemeUtil;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.TimeUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.psm.game.GameType;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.game.bean.MessageBar;
import com.zalvotec.sdk.psm.game.manager.PEGameManager;
import com.zalvotec.sdk.psm.game.manager.TimeLimitModel;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.JoinRoomConfig;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.sdk.psm.gift.GiftManager;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.gift.bean.GiftGameRoomInfoBean;
import com.zalvotec.sdk.psm.gift.bean.GiftPathShowEvent;
import com.zalvotec.sdk.psm.gift.bean.GiftUserInfoBean;
import com.zalvotec.sdk.psm.gift.bean.TemplateGiftInfo;
import com.zalvotec.sdk.psm.gift.widget.GiftComboView;
import com.zalvotec.sdk.psm.hybrid.event.AudioPeGameContainerEvent;
import com.zalvotec.sdk.psm.redpacket.bean.RedPackageBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.psm.voiceroom.manager.UserMusicManager;
import com.zalvotec.sdk.psm.voiceroom.manager.VoiceRoomStart;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.CocosChatBubble;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.sdk.widget.WeexDragImageView;
import com.zalvotec.sdk.widget.redpacket.RedPackageLayout;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.activity.AudioRoomUserListActivity;
import com.zalvotec.who.voiceroom.adapter.BottomButtonAdapter;
import com.zalvotec.who.voiceroom.adapter.VoiceRoomChatAdapter;
import com.zalvotec.who.voiceroom.bean.AudioBigWinStartAnimBean;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo;
import com.zalvotec.who.voiceroom.bean.AudioPeGameCmdBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomBottomButtonBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomSyncBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomViewer;
import com.zalvotec.who.voiceroom.bean.BlindDateInfo;
import com.zalvotec.who.voiceroom.bean.BottomConfigBean;
import com.zalvotec.who.voiceroom.bean.BottomItemBean;
import com.zalvotec.who.voiceroom.bean.CustomPositionNameBean;
import com.zalvotec.who.voiceroom.bean.FreeGiftBean;
import com.zalvotec.who.voiceroom.bean.GMBean;
import com.zalvotec.who.voiceroom.bean.GuidanceTaskBean;
import com.zalvotec.who.voiceroom.bean.InFansClubBean;
import com.zalvotec.who.voiceroom.bean.IntimatePositionInfoBean;
import com.zalvotec.who.voiceroom.bean.LimitGiftNewBean;
import com.zalvotec.who.voiceroom.bean.PkEndBean;
import com.zalvotec.who.voiceroom.bean.PkIsVotedBean;
import com.zalvotec.who.voiceroom.bean.PkSyStageBean;
import com.zalvotec.who.voiceroom.bean.PkVoteBean;
import com.zalvotec.who.voiceroom.bean.PlacardBean;
import com.zalvotec.who.voiceroom.bean.PlacardVisable;
import com.zalvotec.who.voiceroom.bean.PositionQueueBean;
import com.zalvotec.who.voiceroom.bean.RankListBean;
import com.zalvotec.who.voiceroom.bean.ResultData;
import com.zalvotec.who.voiceroom.bean.RollDiceBean;
import com.zalvotec.who.voiceroom.bean.RoomTheme;
import com.zalvotec.who.voiceroom.bean.SelectedRecordFileModel;
import com.zalvotec.who.voiceroom.bean.TransferStatusBean;
import com.zalvotec.who.voiceroom.bean.UserInfosBean;
import com.zalvotec.who.voiceroom.bean.VoiceBottomGuideBean;
import com.zalvotec.who.voiceroom.bean.VoiceEmojiBean;
import com.zalvotec.who.voiceroom.bean.VoiceGuessNumberBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.event.AudioRoomMicEvent;
import com.zalvotec.who.voiceroom.fragment.dialog.LiveRoomRankDialogFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.PartyRoomSetDialogFragment;
import com.zalvotec.who.voiceroom.manager.AudioBlindDateRoomManager;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.manager.AudioRoomPKManager;
import com.zalvotec.who.voiceroom.manager.BottomButtonFunction;
import com.zalvotec.who.voiceroom.manager.GiftPathManager;
import com.zalvotec.who.voiceroom.manager.MiniNotificationMsgManager;
import com.zalvotec.who.voiceroom.manager.TemplateRoomManager;
import com.zalvotec.who.voiceroom.manager.bottom.AbsBottomButton;
import com.zalvotec.who.voiceroom.manager.bottom.AudioRoomBottomManager;
import com.zalvotec.who.voiceroom.manager.bottom.GangUpBottomButton;
import com.zalvotec.who.voiceroom.manager.bottom.LiveRoomBottomButton;
import com.zalvotec.who.voiceroom.manager.bottom.PartyUpBottomButton;
import com.zalvotec.who.voiceroom.manager.bottom.RecordRoomBottomButton;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.service.AudioMessageService;
import com.zalvotec.who.voiceroom.util.AudioFloatServiceGChatCacheUtil;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.util.AudioProfileManager;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.who.voiceroom.util.VoiceRoomManagerUtils;
import com.zalvotec.who.voiceroom.widget.AudioGroupPkScoreView;
import com.zalvotec.who.voiceroom.widget.AudioGuidanceLayout;
import com.zalvotec.who.voiceroom.widget.AudioRoomPKScoreRank;
import com.zalvotec.who.voiceroom.widget.CustomLinearLayoutManager;
import com.zalvotec.who.voiceroom.widget.FreeGiftView;
import com.zalvotec.who.voiceroom.widget.InterceptorRecyclerView;
import com.zalvotec.who.voiceroom.widget.LiveRoomTopTitleBar;
import com.zalvotec.who.voiceroom.widget.TransferGateView;
import com.zalvotec.who.voiceroom.widget.VoicePlayerView;
import com.zalvotec.who.voiceroom.widget.banner.VoiceRecyclerViewBanner;

import de.greenrobot.event.EventBus;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class AudioRoomFragment extends BaseFragment implements MessageObserver {

    /**
     * Read from the "game_config" argument in readArguments. initCocosBubble, initGiftManager, the
     * danmaku click handler and the gift panel calls all dereference it, so readArguments must run
     * before them, which onCreateView ensures.
     */
    private V2GameConfig gameConfig;

    /**
     * Last camp layout passed to updateAudioCamp; getFirstCampPositionCount reads its first camp.
     */
    AudioCamp audioCamp;
    /**
     * When true, the close-voice icon shows and true is stored with setMicClosed. loadRoomData
     * restores it from isMicClosed, and startVoiceEngine and resetRoomState put it back to false.
     */
    boolean isMicOpen = false;
    /**
     * Set from the server's placard visibility in updatePlacardVisibility and cleared in
     * resetRoomState.
     */
    boolean isPlacardVisible = false;
    @BindView(R.id.room_mic_switch_iv)
    ImageView roomMicSwitchIv;
    @BindView(R.id.position_queue_tv)
    TextView positionQueueTv;
    @BindView(R.id.voice_room_bg_iv)
    ImageView voiceRoomBgIv;
    @BindView(R.id.voice_room_fg_view)
    ImageView voiceRoomfgView;
    @BindView(R.id.bottom_function_rv)
    RecyclerView bottomFunctionRv;
    /**
     * Starts as an empty instance and is replaced in applyVoiceRoomBasic. Most requests read the
     * room uid and room id from it, so calls made before that send empty values.
     */
    VoiceRoomBasic voiceRoomBasic = new VoiceRoomBasic();
    @BindView(R.id.gm_button)
    ImageView gmButton;

    /**
     * Set only when a loadCreateInfo request succeeds. The password dialog reads its liveroom
     * password, and updateRoomInfoFromJson edits that password in place.
     */
    public AudioCreateInfo audioCreateInfo;
    RoomTheme roomTheme;

    /**
     * Starts at -1 and returns to -1 in resetRoomState.
     */
    int lastPkState = -1;

    /**
     * Highest PK sort id accepted so far. updatePkVote drops updates with a lower one, and the
     * value goes back to 0 when a PK starts, ends or is reset.
     */
    private int pkSortId;
    /**
     * Full bottom button config from the server, split by room mode and by role.
     * refreshBottomButtons picks from it, and updateBottomButtonsChange edits its lists in place.
     */
    private AudioRoomBottomButtonBean bottomButtonBean;
    private BottomButtonAdapter bottomButtonAdapter;
    /**
     * Rebuilt on every refreshBottomButtons call from the current room mode.
     */
    AbsBottomButton bottomButton;

    /**
     * Set to false for non-owners in refreshRoomState and reported to the activity through
     * syncBoardCaster. handleDanmuJump reads it to decide whether a room switch needs
     * confirmation.
     */
    public boolean isOnMic;

    /**
     * Last non-null value of AudioRoomMicEvent.getShouldOpenMic. onMicSwitchClick reads it to
     * choose which enableLocalMic overload to call.
     */
    public boolean micStatusFlag = false;

    /**
     * Starts as the "room_id" argument and is replaced by the id in VoiceRoomBasic. resetRoomState
     * empties it, so equality checks against a danmu's source room then compare with "".
     */
    String roomId;
    String roomUid;
    View rootView;
    /**
     * Target room of the last tapped danmu, or "" when the danmu has none.
     */
    public String toRoomId;
    @BindView(R.id.room_theme_bg_svga_iv)
    SVGAPlayerImageView roomThemeBgSvgaIv;
    @BindView(R.id.input_text)
    TextView inputTv;
    @BindView(R.id.room_layout)
    FrameLayout roomLayout;
    @BindView(R.id.banner)
    VoiceRecyclerViewBanner banner;
    @BindView(R.id.giftTimeLinearLayout)
    GiftComboView giftComboView;
    @BindView(R.id.giftLayout)
    FrameLayout giftLayout;
    @BindView(R.id.gift_path_root)
    FrameLayout giftPathRoot;
    @BindView(R.id.expression_frame)
    public FrameLayout expreesionFrame;
    @BindView(R.id.avatar_layout)
    FrameLayout avatarLayout;
    @BindView(R.id.pe_game_layout)
    FrameLayout peGameLayout;
    @BindView(R.id.pe_game_playing_layout)
    LinearLayout peGamePlayingLayout;
    @BindView(R.id.pe_game_playing_tv)
    TextView peGamePlayingTv;
    @BindView(R.id.pe_game_playing_icon)
    ImageView peGamePlayingIcon;
    @BindView(R.id.audio_guidance_frame_layout)
    FrameLayout audioGuidanceFrameLayout;
    @BindView(R.id.transfer_layout)
    FrameLayout transferLayout;

    /**
     * These three lists are filled by initDefaultTags and loadCreateInfo, and currentTagList
     * points at whichever one fits the room's mode.
     */
    ArrayList<AudioCreateInfo.Tag> normalTagList = new ArrayList<>();
    ArrayList<AudioCreateInfo.Tag> gangUpTagList = new ArrayList<>();
    ArrayList<AudioCreateInfo.Tag> recordTagList = new ArrayList<>();
    ArrayList<AudioCreateInfo.Tag> currentTagList;

    /**
     * Created lazily in ensureLiveRoomLayout and nulled in onDestroy. Room events can arrive on
     * either side of that window, which is why most forwarders check it for null.
     */
    public LiveRoomLayout liveRoomLayout;
    @BindView(R.id.room_content_layout)
    RelativeLayout roomContentLayout;
    TransferGateView transferGateView;

    /**
     * Backing list of chatAdapter, so each change must be followed by a matching notify call.
     * appendChatMessages caps it at AudioRoomActivity.MAX_CHAT_MESSAGE_COUNT.
     */
    List<ChatMessage> chatMessages = Collections.synchronizedList(new LinkedList<>());
    /**
     * Messages held while the user reads older chat. postChatMessage caps it at
     * MAX_PENDING_MESSAGE_COUNT by dropping the oldest, and appendChatMessages moves it into
     * chatMessages.
     */
    List<ChatMessage> pendingMessages = Collections.synchronizedList(new LinkedList<>());

    VoiceRoomChatAdapter chatAdapter;

    @BindView(R.id.danmaku_view2)
    WBDanmakuView danmakuView;

    CustomPositionNameBean customPositionName;
    /**
     * Total online count from updateViewerCount; it is passed on to the rank dialog and the user
     * list screen.
     */
    int viewerCount = 0;

    @BindView(R.id.chatRecycler)
    InterceptorRecyclerView chatMessageRecycler;
    @BindView(R.id.chat_mini_notification_msg)
    TextSwitcher miniNotificationMsg;

    public AvatarManager avatarManager;
    private MiniNotificationMsgManager miniNotificationManager;
    @BindView(R.id.room_pk_layout)
    RelativeLayout roomPkLayout;
    @BindView(R.id.room_pk_time_tv)
    TextView roomPkTimeTv;
    @BindView(R.id.vote_score_layout)
    FrameLayout voteScoreLayout;
    @BindView(R.id.pk_time_layout)
    RelativeLayout pkTimeLayout;
    @BindView(R.id.pk_time_tv)
    TextView pkTimeTv;
    @BindView(R.id.quick_gift_combo_view)
    GiftComboView quickGiftComboView;
    @BindView(R.id.red_package)
    RedPackageLayout redPackageLayout;

    /**
     * Stage of the running PK. The TimeLimitEvent handler writes the countdown into pkTimeTv for 1
     * and into roomPkTimeTv for 2.
     */
    private int pkStage;
    /**
     * Holds the same map object as AudioRoomManager.users, so puts and the clear in resetRoomState
     * also change the manager's map. applyVoiceRoomBasic fetches the reference again.
     */
    HashMap<String, UserInfo> userInfoMap = AudioRoomManager.getInstance().users;
    /**
     * Both PK views are created on first use, added to voteScoreLayout, and nulled again by
     * clearPkScoreViews and resetRoomState.
     */
    AudioRoomPKScoreRank pkScoreRank;
    AudioGroupPkScoreView groupPkScoreView;
    /**
     * 0 means no PK is running. Every change is copied to AudioRoomManager.setPkId, and live vote
     * updates must carry this id.
     */
    private long currentPkId;
    /**
     * onPkStarted treats 1 and 2 as individual PKs and any other value as a team PK, while
     * updatePkVote treats only 3 as a team PK. showGift passes the PK id only for types 2 and 3.
     */
    private int currentPkType;
    private RotateAnimation musicRotateAnim;
    private AudioGuidanceLayout guidanceLayout;
    /**
     * Last guidance task passed to showGuidance. The layout listeners redraw from it, and it is
     * cleared in resetRoomState.
     */
    GuidanceTaskBean guidanceTask;
    /**
     * Guide bubble views keyed by bubble position, so each position has at most one bubble.
     */
    HashMap<Integer, View> guideBubbleViews;
    @BindView(R.id.user_music_zhen)
    SVGAPlayerImageView userMusicZhen;
    @BindView(R.id.user_music_die)
    ImageView userMusicDie;
    @BindView(R.id.user_music_snack_view)
    View userMusicSnackView;

    @BindView(R.id.bannerDragImage)
    WeexDragImageView bannerDragImage;
    @BindView(R.id.bannerContainer)
    RelativeLayout bannerContainer;
    @BindView(R.id.cocosChatBubble)
    CocosChatBubble cocosChatBubble;
    @BindView(R.id.live_room_top_title_bar)
    LiveRoomTopTitleBar liveRoomTopTitleBar;
    @BindView(R.id.pk_time_chat)
    TextView newMsgTv;

    @BindView(R.id.mineRankTv)
    TextView mineRankTv;
    @BindView(R.id.otherRankTv)
    TextView otherRankTv;

    /**
     * Elapsed live time in seconds shown to the anchor. It is seeded once from the room start time
     * and advanced in 10 s steps.
     */
    private long durationSeconds;
    /**
     * Millisecond time when the chat bubble started; notifyNewMessage shows only private messages
     * stored later than this.
     */
    private long lastChatBubbleTime;
    /**
     * True while the chat list follows the newest message. Dragging, or stopping anywhere but the
     * last item, makes it false, and from then on new messages are held.
     */
    private boolean isAutoScroll = true;
    ArrayList<String> pkTeam0Uids;
    ArrayList<String> pkTeam1Uids;
    ArrayList<String> pkUids;
    @BindView(R.id.pk_mine_user_icon_iv)
    ImageView pkMineUserIconIv;
    @BindView(R.id.pkOtherScoreTv)
    TextView pkOtherScoreTv;
    @BindView(R.id.pk_other_user_icon_iv)
    ImageView pkOtherUserIconIv;
    @BindView(R.id.pkotherUserNameTv)
    TextView pkotherUserNameTv;
    @BindView(R.id.pkScoreProgress)
    ProgressBar pkScoreProgressBar;
    /**
     * The single bottom guide bubble, or null when none is shown.
     */
    private TextView guideBubbleTv;
    @BindView(R.id.pkMineScoreTv)
    TextView pkMineScoreTv;
    @BindView(R.id.pk_mine_user_name_tv)
    TextView pkMineUserNameTv;
    @BindView(R.id.room_more_iv)
    ImageView roomMoreIv;
    /**
     * The interval that drives the duration clock. It is created at most once and added to
     * compositeSubscription.
     */
    private Subscription durationSubscription;
    @BindView(R.id.free_gift_tips)
    View freeGiftTips;
    @BindView(R.id.free_gift_tips_tv)
    TextView freeGiftTipsTv;
    @BindView(R.id.free_gift_view)
    FreeGiftView freeGiftView;

    /**
     * Created in onCreate. showBottomGuideBubble posts a delayed message to it that hides the
     * bubble.
     */
    private BottomGuideHandler bottomGuideHandler;

    /**
     * Keeps the free gift tips centered above the free gift view.
     */
    private final View.OnLayoutChangeListener freeGiftLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            FrameLayout freeGiftView = AudioRoomFragment.this.freeGiftView;
            // The tips are placed only while the free gift view is visible.
            if (freeGiftView != null && freeGiftView.getVisibility() == View.VISIBLE) {
                Rect rect = new Rect();
                AudioRoomFragment.this.freeGiftView.getGlobalVisibleRect(rect);
                int x = rect.centerX();
                // The tip width is the measured text plus 24dp of padding. For example, a center
                // of 900 px, a 120 px text and 24dp = 72 px give a width of 192 and tipX = 900 -
                // 96 = 804. Only x is set; the vertical position comes from the layout.
                float textWidth = freeGiftTipsTv.getPaint().measureText(freeGiftTipsTv.getText().toString()) + DisplayUtil.dip2px(24.0F);
                float tipX = x - textWidth / 2;
                freeGiftTips.setX(tipX);
            }
        }
    };

    /**
     * Runs on the main looper. Each message must carry a VoicePlayerView in obj, because the cast
     * fails on anything else. onDestroy removes all pending messages.
     */
    public Handler voicePlayerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            VoicePlayerView voicePlayerView = (VoicePlayerView) msg.obj;
            voicePlayerView.hidePopIfNotBlindDate();
        }
    };

    /**
     * Set by checkGuideViewMoved once the guide target has settled. showGuidance and
     * createGuideBubble add no bubbles until it is true.
     */
    public boolean isGuideShown = false;
    /**
     * Counts layout checks made by checkGuideViewMoved across all guides; after 10 the guide is
     * treated as settled.
     */
    int guideCheckCount;
    /**
     * Last guide target position seen. (0, 0) means none has been recorded yet.
     */
    private int lastGuideX;
    private int lastGuideY;

    /**
     * Messages waiting for the next batched insert. A batch flushes at 5 messages or after 100 ms.
     */
    ArrayList<ChatMessage> pendingBatch = new ArrayList<>(5);
    /**
     * True while a delayed flush is queued, so each batch queues only one.
     */
    boolean isBatchScheduled = false;
    /**
     * The queued delayed flush. A flush that runs earlier nulls it, which turns the queued one
     * into a no-op.
     */
    private Runnable batchFlushRunnable;
    /**
     * Drives the chat batch flush and the banner refresh loop. onDestroy clears and nulls it, and
     * posted chat runnables take null as a sign the fragment is gone.
     */
    private WeakHandler weakHandler = new WeakHandler();

    public GiftManager giftManager;
    public int giftPanelHeight;

    public void onTopicCardUpdate(int topicCardId, int topicCardBookId) {
    }

    private void hideFreeGiftTips() {
        freeGiftTips.setVisibility(View.GONE);
    }

    /**
     * Builds the update map for the current room and hands it to the activity. An empty entry
     * turns the password off (passwordEnable 0, no password key); one to eight digits turn it on
     * with that value; anything else only shows a toast and sends nothing. For example, ""
     * disables, "0042" is sent as is with its zeros, and "123456789" is rejected even though the
     * dialog allows ten characters.
     */
    private void changeRoomPassword(AudioRoomActivity activity, String psw) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("roomId", AudioRoomManager.getInstance().getRoomId());
        if (TextUtils.isEmpty(psw)) {
            param.put("passwordEnable", 0);
            activity.updateRoomInfo(param);
        } else if (psw.matches("[0-9]{1,8}")) {
            param.put("passwordEnable", 1);
            param.put("password", psw);
            activity.updateRoomInfo(param);
        } else {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2261));
        }
    }

    /**
     * Copies a synced PK snapshot into AudioRoomPKManager. Type 3 stores the team uid lists under
     * keys "0" and "1"; other types store the joined and voted uids, but only when pkUidsNew is
     * present. The PK id goes in through setPkTime, which updatePkVoted later compares with
     * incoming ids.
     */
    private void applyPkVoteSync(PkVoteBean pkVoteBean) {
        AudioRoomPKManager.INSTANCE.setPkTime(pkVoteBean.pkId);
        AudioRoomPKManager.INSTANCE.setPkType(pkVoteBean.pkType);
        if (pkVoteBean.pkType != 3) {
            if (pkVoteBean.pkUidsNew != null) {
                AudioRoomPKManager.INSTANCE.setPkJoinUids(pkVoteBean.pkUidsNew);
                AudioRoomPKManager.INSTANCE.setPkVotedUids(pkVoteBean.votedUids);
            }
        } else {
            if (pkVoteBean.pkTeamUids != null) {
                AudioRoomPKManager.INSTANCE.setFirstTeamUids(pkVoteBean.pkTeamUids.get("0"));
                AudioRoomPKManager.INSTANCE.setSecondTeamUids(pkVoteBean.pkTeamUids.get("1"));
            }
        }
        if (liveRoomLayout != null) {
            // Every seat gets the PK type so it can draw its PK state.
            List<VoicePlayerView> voicePlayerViewList = liveRoomLayout.getPlayerViewDelegate().getAllPlayers();
            for (int i = 0; i < voicePlayerViewList.size(); i++) {
                VoicePlayerView voicePlayerView = voicePlayerViewList.get(i);
                voicePlayerView.setPkType(pkVoteBean.pkType);
            }
        }
    }

    /**
     * Shows the new-message tip while at least one held message is unread under isUnreadMessage's
     * rule, and hides it otherwise. The held list is scanned again each time a message is held, so
     * the cost grows with its size up to the pending cap.
     */
    private void updateNewMsgTip() {
        int unReadMsgCount = 0;
        for (int i = 0; i < pendingMessages.size(); i++) {
            ChatMessage msg = pendingMessages.get(i);
            if (isUnreadMessage(msg)) {
                unReadMsgCount++;
            }
        }

        if (unReadMsgCount > 0) {
            newMsgTv.setVisibility(View.VISIBLE);
        } else {
            newMsgTv.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the server button config and reuses a single adapter across calls, but installs a new
     * horizontal layout manager each time. refreshBottomButtons then picks and fills the buttons
     * for the current mode and role.
     */
    private void setupBottomButtons(AudioRoomBottomButtonBean data) {
        this.bottomButtonBean = data;
        if (bottomButtonAdapter == null) {
            bottomButtonAdapter = new BottomButtonAdapter(getContext());
        }
        bottomFunctionRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        bottomFunctionRv.setAdapter(bottomButtonAdapter);
        bottomButtonAdapter.setOnItemClickListener(new BottomButtonAdapter.OnItemClick() {
            @Override
            public void onItemClick(BottomItemBean data) {
                // An item with a non-empty svga field posts AudioPeGameContainerEvent(false) and
                // does not run its option. Other items are tracked and handed to
                // BottomButtonFunction with their option.
                if (TextUtils.isEmpty(data.svga)) {
                    SensorsAnalyticsUitl.clickButtonOnPage(getActivity(), data.getFuncName(), "live_room_list_page");
                    BottomButtonFunction.handleButtonAction(getActivity(), data.getOption(), "", true, 0);
                } else {
                    RxBus.get().post(new AudioPeGameContainerEvent(false));
                }
            }
        });

        refreshBottomButtons();
    }

    /**
     * Seeds lastChatBubbleTime with the current time, so notifyNewMessage skips private messages
     * stored before the room opened. The message observer is registered only when recvPrivateChat
     * is 1; releaseCocosBubble unregisters under the same test, so the two tests must change
     * together.
     */
    private void initCocosBubble() {
        lastChatBubbleTime = System.currentTimeMillis();
        cocosChatBubble.startBubble(lastChatBubbleTime);
        if (gameConfig != null && gameConfig.getGameConf() != null && gameConfig.getGameConf().getRecvPrivateChat() == 1) {
            DBModule.getInstance().registerMessageObserver(this);
        }
        // Copies game type, sub type and room id into the bubble, using null when the sub-config
        // is missing. With no config at all the bubble keeps its defaults.
        if (gameConfig != null) {
            if (gameConfig.getGameConf() != null) {
                cocosChatBubble.setGameType(gameConfig.getGameConf().getGameTypeId());
                cocosChatBubble.setSubType(gameConfig.getGameConf().getSubType());
            } else {
                cocosChatBubble.setGameType(null);
                cocosChatBubble.setSubType(null);
            }

            if (gameConfig.getRoomInfo() != null) {
                cocosChatBubble.setRoomId(gameConfig.getRoomInfo().getRoomId());
            } else {
                cocosChatBubble.setRoomId(null);
            }
        }
    }

    /**
     * Publishes the text through the shared HTTP API, with the device id and the fixed kind "4". A
     * failure toasts the server's message, success toasts a fixed string, and exceptions are only
     * printed. The subscription joins the fragment's other requests in compositeSubscription.
     */
    private void sendTextMessage(final String msg) {
        CompositeSubscription subscriptions = this.compositeSubscription;
        HttpBaseApiService service = HttpBaseApiServiceProvider.getApiService();
        AppRuntimeManager.getInstance();
        subscriptions.add(service.publishTopicStatus(msg, null, AppRuntimeManager.getDeviceId(), "4")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    protected void onFail(int i, String s, JsonElement jsonElement) {
                        showToast(s);
                    }

                    @Override
                    protected void onSuccess(final JsonElement data, String msg) {
                        showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2235));
                    }
                })
        );
    }

    /**
     * Handles taps on the danmaku view, using the last danmaku under the tap; its tag must be a
     * Danmu. Type 1 barrages return true whenever the tag is present and no early exit fires.
     * Every other barrage returns false.
     */
    private void initDanmakuClick() {
        danmakuView.setOnItemClick(new WBDanmakuView.OnItemClick() {
            @Override
            public boolean onClick(IDanmakus danmakus) {
                BaseDanmaku danmaku = danmakus.last();
                if (danmaku != null) {
                    Object obj = danmaku.tag;
                    if (obj != null) {
                        Danmu danmu = (Danmu) obj;
                        String sourceRoom = TextUtils.isEmpty(danmu.fromRoomId) ? "" : danmu.fromRoomId;
                        toRoomId = TextUtils.isEmpty(danmu.toRoomId) ? "" : danmu.toRoomId;
                        String msg = danmu.barrageId;
                        String luckyBagId = danmu.luckyBagId;
                        String giftId = danmu.giftId;
                        String toUid = danmu.toUid;
                        String unifyJumpUrl = danmu.unifyJumpUrl;

                        // Only type 1 barrages with isJump 3 and a non-empty unifyJumpUrl act.
                        // With a source room they switch rooms through handleDanmuJump; without
                        // one they route the link directly. Other type 1 barrages do nothing.
                        if (danmu.barrageType == 1) {
                            if (danmu.isJump == 3 && !TextUtils.isEmpty(unifyJumpUrl)) {
                                new SensorsAnalyticsUitl.Helper().clickEvent().moduleName("all_barrage").buttonName("").put("url", unifyJumpUrl)
                                        .put("message_id", msg).track(AudioRoomFragment.this.getContext());

                                if (!TextUtils.isEmpty(sourceRoom)) {
                                    UserInfoSPManager.getInstance().setJoinRoomFrom("gift_barrage");
                                    // A barrage that came from the room already open does nothing.
                                    if (TextUtils.equals(sourceRoom, AudioRoomFragment.this.roomId)) {
                                        return false;
                                    }

                                    if (isCurrentUserRoomOwner()) { //自已房间的弹幕自己屏蔽点击
                                        ToastManager.show(AudioRoomFragment.this.getResources().getString(R.string.danmu_translate_room_owner));
                                        return false;
                                    }

                                    handleDanmuJump(sourceRoom);
                                } else {
                                    WBRouter.navigate(AudioRoomFragment.this.getActivity(), unifyJumpUrl);
                                }
                            }
                            return true;
                        }

                        // Gift barrages are tracked with game and room fields from gameConfig,
                        // which must be fully filled here since none of them is null-checked.
                        UserInfoSPManager.getInstance().setJoinRoomFrom("gift_barrage");
                        SensorsAnalyticsUitl.barrageGift(getContext(), msg, gameConfig.getGameConf().getGameTypeId(), gameConfig.getGameConf().getSubType(),
                                luckyBagId, gameConfig.getRoomInfo().getRoomId(), giftId);

                        if (isCurrentUserRoomOwner()) { //自已房间的弹幕自己屏蔽点击
                            ToastManager.show(AudioRoomFragment.this.getResources().getString(R.string.danmu_translate_room_owner));
                            return false;
                        }

                        // A gift barrage switches rooms only when isJump is non-zero and the
                        // source room is set and differs from the current one; the owner was
                        // already stopped above.
                        if (danmu.isJump == 0 || TextUtils.isEmpty(sourceRoom) || TextUtils.equals(sourceRoom, roomId)) {
                            return false;
                        }

                        handleDanmuJump(sourceRoom);
                        return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Creates the gift manager over the given container, with the live-room game type as a string.
     * It gives the manager the biz type from the MQTT config, the current roomId and the input
     * skin style. gameConfig and its MQTT and game configs must already be set, so this runs after
     * readArguments.
     */
    private void initGiftManager(ViewGroup viewGroup) {
        giftManager = new GiftManager(getContext(), this, 1, GameType.LIVE_ROOM.getValue() + "", viewGroup, 3);

        giftManager.setComboView(giftComboView);
        GiftGameRoomInfoBean roomInfoBean = new GiftGameRoomInfoBean();
        roomInfoBean.setBizType(gameConfig.getMqttConf().getBizType());
        roomInfoBean.setRoomId(roomId);
        roomInfoBean.setInputSkinStyle(gameConfig.getGameConf().getInputSkinStyle());

        giftManager.setGameRoomInfo(roomInfoBean);
    }

    /**
     * Hands the message to the player delegate to draw as a bubble; before ensureLiveRoomLayout
     * has run, nothing happens.
     */
    private void showChatBubble(ChatMessage message) {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().showChatBubble(this, message);
        }
    }

    /**
     * Creates the room layout and passes the template views from the root layout to the player
     * delegate. It then wires throttled click streams: 500 ms for the new-message tip, 1000 ms for
     * the mic switch and the announcement, and RxUtil's default for the mini game bar.
     * throttleFirst lets the first tap of each window through and drops the rest.
     */
    private void initViewsAndListeners() {
        ensureLiveRoomLayout();

        liveRoomLayout.getPlayerViewDelegate().injectViews(rootView.findViewById(R.id.template_function_btn), rootView.findViewById(R.id.template_fire_svga),
                rootView.findViewById(R.id.template_gift_svga), rootView.findViewById(R.id.template_welfare_layout));

        quickGiftComboView.setOnTouchListener(this::onQuickGiftTouch);
        RxView.clicks(newMsgTv).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(this::onNewMsgTipClick);//避免过快点击
        RxView.clicks(roomMicSwitchIv).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(this::onMicSwitchClick);//避免过快点击
        RxUtil.throttleClicksDefault(peGamePlayingLayout, aVoid -> RxBus.get().post(new AudioPeGameContainerEvent(false)));
        RxView.clicks(liveRoomTopTitleBar.getAnnouncementTv()).throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(this::onAnnouncementTap);//避免过快点击
        miniNotificationManager = new MiniNotificationMsgManager(this.getActivity(), miniNotificationMsg);
    }

    /**
     * Hides the queue entry in blind-date mode and in the special room type, and shows it
     * otherwise. refreshRoomState and updateGmPermission check queue rights before calling it;
     * updatePositionQueue calls it whenever the queue opens.
     */
    private void refreshPositionQueueVisibility() {
        if (AudioBlindDateRoomManager.getInstance().isInBlindDate() || AudioRoomManager.getInstance().isCurrentRoomSpecialType()) {
            positionQueueTv.setVisibility(View.GONE);
        } else {
            positionQueueTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the queue closed in AudioRoomManager even when the fragment is detached. Only while
     * attached does it restore the label and hide the entry, because getResources needs an
     * attached fragment.
     */
    private void resetPositionQueue() {
        AudioRoomManager.getInstance().setPositionQueueStatus(0);
        if (!isAdded()) {
            return;
        }
        if (positionQueueTv != null) {
            positionQueueTv.setText(getResources().getString(R.string.position_queue_str));
            positionQueueTv.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the avatar manager only if none exists, bound to the current roomId. onViewCreated
     * calls it, so a new view gets a new manager after releaseAvatarManager has nulled the old
     * one.
     */
    private void initAvatarManager(FrameLayout avatarManagerBgFrame) {
        if (avatarManager == null) {
            avatarManager = new AvatarManager(this.getActivity(), avatarManagerBgFrame, roomId);
        }
    }

    /**
     * Destroys the danmaku view and nulls the field, after which updateDanmuConfig does nothing.
     */
    private void releaseDanmaku() {
        if (danmakuView != null) {
            danmakuView.destroyView();
            danmakuView = null;
        }
    }

    /**
     * Removes the bottom guide bubble only while it is still a child of the content layout, then
     * forgets it; a second call does nothing.
     */
    private void hideBottomGuideBubble() {
        if (roomContentLayout != null && guideBubbleTv != null && roomContentLayout.indexOfChild(guideBubbleTv) > -1) {
            roomContentLayout.removeView(guideBubbleTv);
            guideBubbleTv = null;
        }
    }

    /**
     * Decides how to leave for another room. In the special room type, and for a non-owner on the
     * mic, the user confirms through a dialog whose text fits the case. Any other non-owner leaves
     * at once: the room closes and the target launches from the close callback. The owner never
     * leaves this way.
     */
    private void handleDanmuJump(final String fromRoomId) {
        if (AudioRoomManager.getInstance().isCurrentRoomSpecialType()) {
            showDanmuTranslateDialog(fromRoomId, R.string.danmu_translate_pai_mai);
        } else if (isOnMic && !isCurrentUserRoomOwner()) {
            showDanmuTranslateDialog(fromRoomId, R.string.danmu_translate);
        } else if (!isCurrentUserRoomOwner()) {
            showLoadingView();
            danmakuView.stop();
            AudioRoomManager.getInstance().closeAudioRoom(getContext(), "danmu", () -> enterPeGame(fromRoomId));
        }
    }

    private void addChatMessage(final ChatMessage chatMessage) {
        chatMessages.add(chatMessage);
    }

    /**
     * A message counts as unread when it has show type 3 and a non-empty uid that is not the local
     * user's.
     */
    private boolean isUnreadMessage(ChatMessage msg) {
        return msg.getShowType() == 3 && !TextUtils.isEmpty(msg.getUid())
                && !msg.getUid().equals(UserInfoSPManager.getInstance().getUserId());
    }

    /**
     * Asks the activity over MQTT for the carousel banner, then reschedules itself 30 s later
     * while the fragment is attached, so the request repeats every 30 s. The loop ends at the
     * first run after the fragment detaches, or when onDestroy clears and nulls weakHandler and
     * drops the queued call.
     */
    private void scheduleBannerRefresh() {
        if (getActivity() instanceof AudioRoomActivity) {
            AudioRoomActivity audioRoomActivity = (AudioRoomActivity) getActivity();
            audioRoomActivity.sendMqttCommand("carouselBannerInfo", null);
        }

        if (isAdded()) {
            if (weakHandler != null) {
                weakHandler.postDelayed(() -> scheduleBannerRefresh(), 30000L);
            }
        }
    }

    /**
     * Closes the mini game container. If the manager holds a single-instance game, only a request
     * that is itself single-instance may close it; other requests return with no change.
     */
    private void dismissPeGame(boolean isSingleInstance, FragmentManager fm, @Nullable Fragment currentPeGameFM) {
        if (PEGameManager.getInstance().isSingle() && !isSingleInstance) {
            return;
        }
        updatePeGameMini(false);
        if (fm != null && currentPeGameFM != null) {
            // commitNowAllowingStateLoss removes the fragment before this method returns, even
            // after state has been saved.
            fm.beginTransaction().remove(currentPeGameFM).commitNowAllowingStateLoss();
        }
        PEGameManager.getInstance().setGameInfo(null, null, false);
    }

    /**
     * Initializes the live engine for the room channel and joins it. If initialization fails, it
     * reports error code "2000", tells the activity, and does nothing more. On success it records
     * the join time, resets the mic state to false with the open-voice icon, stores that state,
     * sets channel profile 1, and copies the room's audio profile and scenario into
     * AudioProfileManager before applying them. The channel name for initEngine and joinRoom
     * depends on Config.isDebugMode.
     */
    private void startVoiceEngine() {
        String roomNumber = "";
        if (!Config.isDebugMode()) {
            roomNumber = "audio_test_" + voiceRoomBasic.getRoomId();
        } else {
            roomNumber = voiceRoomBasic.getRoomId();
        }

        boolean engineInitResult = WBLiveEngine.getInstance().initEngine(roomNumber);
        if (!engineInitResult) {
            WBLiveEngine.getInstance().reportInitError("2000");
            ((AudioRoomActivity) getActivity()).onEngineInitFailed();
            return;
        }
        AudioRoomManager.getInstance().setJoinTime(System.currentTimeMillis());

        isMicOpen = false;
        roomMicSwitchIv.setImageResource(R.drawable.open_voice_icon);

        UserInfoSPManager.getInstance().setMicClosed(isMicOpen);

        WBLiveEngine.getInstance().setChannelProfile(1).init();

        if (voiceRoomBasic.agoraConfig != null) {
            AudioProfileManager.getInstance().mode = voiceRoomBasic.agoraConfig.profile;
            AudioProfileManager.getInstance().level = voiceRoomBasic.agoraConfig.scenario;
            WBLiveEngine.getInstance().setAudioProfile(voiceRoomBasic.agoraConfig.profile, voiceRoomBasic.agoraConfig.scenario);
        }

        if (!Config.isDebugMode()) {
            WBLiveEngine.getInstance().joinRoom("audio_test_" + roomId);
        } else {
            WBLiveEngine.getInstance().joinRoom(voiceRoomBasic.getRoomId());
        }
    }

    /**
     * Spins the record icon about its own center (relative-to-self pivot at 0.5, 0.5) once per
     * second without end, since a repeat count of -1 is infinite. The linear interpolator keeps
     * the speed even. The animation is built once and reused, and stopMusicRotate cancels it.
     */
    private void startMusicRotate() {
        if (musicRotateAnim == null) {
            musicRotateAnim = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
            musicRotateAnim.setInterpolator(new LinearInterpolator());
            musicRotateAnim.setDuration(1000);//设置动画持续时间
            /* 绕着圆心旋转 */
            musicRotateAnim.setRepeatCount(-1);//设置重复次数
        }
        if (userMusicDie != null) {
            userMusicDie.startAnimation(musicRotateAnim);
        }
    }

    /**
     * Runs after this room has closed. It clears the room views and the loading view; then, if the
     * activity is still alive, it stops the activity's services, marks the close as a switch,
     * closes the room and launches the target room.
     */
    private void enterPeGame(String fromRoomId) {
        resetRoomViews();
        dismissLoadingView();
        if (getActivity() instanceof AudioRoomActivity && ActivityUtils.isActivityAlive(getActivity())) {
            AudioRoomActivity audioRoomActivity = (AudioRoomActivity) getActivity();
            audioRoomActivity.stopRoomServices();
            audioRoomActivity.setSwitchRoom(true);
            audioRoomActivity.closeRoom();
            WBCommonGameLauncher.launchRoom(audioRoomActivity, fromRoomId);
        }
    }

    private void stopMusicRotate() {
        if (musicRotateAnim == null) {
            return;
        }
        musicRotateAnim.cancel();
    }

    /**
     * On each touch down, opens the gift panel in quick-combo mode for the room owner, using the
     * template gift held by TemplateRoomManager. Without a template gift it only toasts and
     * consumes the event. Otherwise it returns false, so the view's own touch handling still runs.
     */
    private boolean onQuickGiftTouch(View v, MotionEvent event) {
        TemplateGiftInfo info = TemplateRoomManager.INSTANCE.getGiftInfo();
        if (info == null) {
            ToastManager.showMessage("没有获取到要送的礼物信息.");
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            quickGiftComboView.setComboGiftInfo(info);

            final UserInfo userInfo = liveRoomLayout.getPlayerViewDelegate().getOwnerUserInfo();
            final GiftUserInfoBean giftUserInfo = new GiftUserInfoBean(userInfo);
            giftManager.showGiftPanelForQuickCombo(giftUserInfo, gameConfig.getRoomInfo().getSubType(), quickGiftComboView);
        }

        return false;
    }

    /**
     * Scrolls to the newest chat item. It jumps when more than 20 items lie below the last visible
     * one and scrolls smoothly otherwise. For example, with 100 items and item 70 last visible, 30
     * > 20 gives a jump; with item 90 visible, 10 gives a smooth scroll. With no adapter or no
     * items it does nothing.
     */
    private void scrollChatToBottom() {
        if (chatAdapter == null) {
            return;
        }

        if (chatAdapter.getItemCount() == 0) {
            return; //还没有数据加载
        }

        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) chatMessageRecycler.getLayoutManager());

        if (linearLayoutManager != null && chatAdapter.getItemCount() - linearLayoutManager.findLastVisibleItemPosition() > 20) {
            chatMessageRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
            return;
        }
        chatMessageRecycler.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * Sends the activity an MQTT "viewReady" command; applyVoiceRoomBasic calls this after the red
     * packets and banner are set up.
     */
    private void notifyViewReady() {
        if (getActivity() instanceof AudioRoomActivity) {
            AudioRoomActivity audioRoomActivity = (AudioRoomActivity) getActivity();
            audioRoomActivity.sendMqttCommand("viewReady", null);
        }
    }

    /**
     * Fetches the bottom button config for this room and builds the row from it. Failures show the
     * server's message and exceptions are ignored. loadCreateInfo calls it only after the room
     * info has arrived.
     */
    private void loadBottomButtons() {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getBottomFunctionBasic(roomUid, roomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioRoomBottomButtonBean>() {
                    @Override
                    protected void onFail(int i, String s, AudioRoomBottomButtonBean audioRoomBottomButtonBean) {
                        ToastManager.show(s);
                    }

                    @Override
                    protected void onSuccess(AudioRoomBottomButtonBean audioRoomBottomButtonBean, String s) {
                        setupBottomButtons(audioRoomBottomButtonBean);
                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                })
        );
    }

    /**
     * Goes back to following the newest message and flushes held ones. A null message makes
     * postChatMessage post appendChatMessages(null, false), which moves pendingMessages into the
     * list and scrolls because held items were added.
     */
    private void onNewMsgTipClick(Void aVoid) {
        isAutoScroll = true;
        postChatMessage(null, true);
    }

    /**
     * Asks for the room's free gift state, always sending the fixed "2000". A null result, or show
     * 0, detaches the free gift view from the lifecycle and hides the tips; otherwise the view is
     * attached, shown and filled.
     */
    private void loadFreeGift() {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getFreeGiftInfo(roomUid, roomId, "2000")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<FreeGiftBean>() {
                    @Override
                    protected void onFail(int i, @Nullable String s, @Nullable FreeGiftBean freeGiftBean) {
                        ToastManager.show(s);
                    }

                    @Override
                    protected void onSuccess(@Nullable FreeGiftBean freeGiftBean, @Nullable String s) {
                        if (freeGiftBean == null || freeGiftBean.getShow() == 0) {//不展示
                            getLifecycle().removeObserver(freeGiftView);
                            hideFreeGiftTips();
                            return;
                        }

                        showFreeGiftView();
                        freeGiftView.setData(freeGiftBean);
                    }

                    @Override
                    protected void onException(@NonNull Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
        );
    }

    /**
     * Toggles the local mic state. From true it goes to false with the open-voice icon, calling
     * enableLocalMic(true, true) only when micStatusFlag is false. From false it goes to true with
     * the close-voice icon, calling enableLocalMic(false) when micStatusFlag is set and
     * enableLocalMic(false, true) when it is not. The new state is stored with setMicClosed, and
     * loadRoomData reads it back on the next room.
     */
    private void onMicSwitchClick(Void aVoid) {
        SensorsAnalyticsUitl.clickWithInvite(getContext(), "microphone_voice", "", "", "", "", "live_room_list_page");
        if (isMicOpen) {
            if (!micStatusFlag) {
                WBLiveEngine.getInstance().enableLocalMic(true, true);
            }
            isMicOpen = false;
            roomMicSwitchIv.setImageResource(R.drawable.open_voice_icon);
        } else {
            isMicOpen = true;
            if (micStatusFlag) {
                WBLiveEngine.getInstance().enableLocalMic(false);
            } else {
                WBLiveEngine.getInstance().enableLocalMic(false, true);
            }
            roomMicSwitchIv.setImageResource(R.drawable.close_voice_icon);
        }
        UserInfoSPManager.getInstance().setMicClosed(isMicOpen);
    }

    /**
     * Places the banner at a default spot near the bottom right. The default x is the screen width
     * minus 100dp and 12dp, and y is the screen height minus 159dp and 60dp. On a 1080 x 2340
     * screen at 3 px/dp that gives x = 1080 - 300 - 36 = 744 and y = 2340 - 477 - 180 = 1683. A
     * stored x of 0 fails the 12dp lower bound and keeps the default.
     */
    private void updateBannerPosition() {
        if (bannerContainer == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();

        int startX = ScreenUtil.getScreenWidth(getContext()) - ViewUtils.dp2px(getContext(), 100) - ViewUtils.dp2px(getContext(), 12);
        int startY = ScreenUtil.getScreenHeight(getContext()) - ViewUtils.dp2px(getContext(), 159) - ViewUtils.dp2px(getContext(), 60);
        int tempX = UserInfoSPManager.getInstance().getAudioAdWeexPositionX();
        int tempY = UserInfoSPManager.getInstance().getAudioAdWeexPositionY();

        // the saved position is used only when both coordinates are inside the allowed area
        if (tempX >= ViewUtils.dp2px(getContext(), 12)
                && tempX <= ScreenUtil.getScreenWidth(getContext()) - ViewUtils.dp2px(getContext(), 100) - ViewUtils.dp2px(getContext(), 12)
                && tempY >= ThemeUtil.getStatusBarHeightFromContext(getContext()) + ViewUtils.dp2px(getContext(), 100)
                && tempY <= ScreenUtil.getScreenHeight(getContext()) - ViewUtils.dp2px(getContext(), 159) - ViewUtils.dp2px(getContext(), 60)) {
            startX = tempX;
            startY = tempY;
        }

        layoutParams.setMarginStart(startX);
        layoutParams.topMargin = startY;

        bannerContainer.setLayoutParams(layoutParams);
    }

    /**
     * Copies a room user into the gift panel's user bean, turning local friendship into 1 or 0.
     * level, price and vipLevel are parsed with Integer.parseInt, so each must be numeric when
     * non-empty or a NumberFormatException escapes; empty ones keep the bean's default. A null
     * user gives null.
     */
    private GiftUserInfoBean toGiftUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        GiftUserInfoBean bean = new GiftUserInfoBean();
        bean.setAvatarUrl(userInfo.avatarUrl);
        bean.setFlower(userInfo.flower);
        bean.setGameLevel(userInfo.gameLevel);
        bean.setIconImgLarge(userInfo.imageUrlLarge);
        if (userInfo.isLocalFriend) {
            bean.setIsFriend(1);
        } else {
            bean.setIsFriend(0);
        }
        bean.setUid(userInfo.uid);
        bean.setLocation(userInfo.location);
        bean.setName(userInfo.name);
        if (!TextUtils.isEmpty(userInfo.level))
            bean.setLevel(Integer.parseInt(userInfo.level));
        if (!TextUtils.isEmpty(userInfo.price))
            bean.setPrice(Integer.parseInt(userInfo.price));
        bean.setSex(userInfo.sex);
        bean.setState(userInfo.state);
        if (!TextUtils.isEmpty(userInfo.vipLevel))
            bean.setVipLevel(Integer.parseInt(userInfo.vipLevel));

        bean.setToMemberLevel(userInfo.memberLevel);
        bean.setCampDesc(userInfo.campDesc);
        bean.setCampType(userInfo.campTypeId);
        return bean;
    }

    /**
     * Puts the game config (as Serializable) and the room id under the two keys that readArguments
     * reads back, so the fragment must be built through this method.
     */
    public static AudioRoomFragment newInstance(V2GameConfig config, String roomId) {
        AudioRoomFragment fragment = new AudioRoomFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("game_config", config);
        arguments.putString("room_id", roomId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Loads the announcement, which loadPlacard opens as an editor for owners and note managers
     * and read-only for everyone else, and tracks the tap.
     */
    private void onAnnouncementTap(Void aVoid) {
        loadPlacard();
        SensorsAnalyticsUitl.clickButtonOnPage(getContext(), "notice_voice", "live_room_list_page");
    }

    /**
     * Shows or hides the bar that stands in for a minimized mini game. When shown, it takes the
     * game name in bold and the icon, loaded at 25dp square, from PEGameManager; an empty icon
     * hides the icon view. Hiding keeps the old text and icon for the next show to overwrite.
     */
    private void updatePeGameMini(final boolean isMini) {
        peGamePlayingLayout.setVisibility(isMini ? View.VISIBLE : View.GONE);
        if (isMini) {
            peGamePlayingTv.setText(PEGameManager.getInstance().getGameName());
            peGamePlayingTv.getPaint().setFakeBoldText(true);
            String icon = PEGameManager.getInstance().getGameIcon();
            int size = DisplayUtil.dip2px(25.0F);
            if (!TextUtils.isEmpty(icon)) {
                peGamePlayingIcon.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadUrlResized(getContext(), icon, peGamePlayingIcon, size, size);
            } else {
                peGamePlayingIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posted from ensureLiveRoomLayout, so the chat list appears only once the new layout has been
     * attached.
     */
    private void showChatRecycler() {
        chatMessageRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the template room's gift by id and stores it in TemplateRoomManager for quick combos.
     * It also hands the gift to the combo view and passes the template gift layout to the player
     * delegate. Failures are ignored, so onQuickGiftTouch then shows its missing-gift toast.
     */
    private void loadTemplateGift(int giftId) {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getGift(giftId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<TemplateGiftInfo>() {

                    @Override
                    protected void onSuccess(@Nullable TemplateGiftInfo templateGiftInfo, @Nullable String s) {
                        TemplateRoomManager.INSTANCE.setGiftInfo(templateGiftInfo);
                        giftComboView.setComboGiftInfo(templateGiftInfo);
                        liveRoomLayout.getPlayerViewDelegate().injectViews(rootView.findViewById(R.id.template_gift_layout));
                    }

                    @Override
                    protected void onFail(int i, @Nullable String s, @Nullable TemplateGiftInfo templateGiftInfo) {

                    }

                    @Override
                    protected void onException(@NonNull Throwable throwable) {

                    }
                })
        );
    }

    /**
     * Asks the user to confirm leaving for the danmu's source room. Accepting stops the danmaku
     * and closes this room; the close callback clears the views, closes the activity's room and
     * launches the target. Dismissing changes nothing.
     */
    private void showDanmuTranslateDialog(final String fromRoomId, int messageResId) {
        SimpleAlertDialog dialog = new SimpleAlertDialog(this.getContext(), "",
                getResources().getString(messageResId), getResources().getString(R.string.audio_room_transfer_str));
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                danmakuView.stop();
                AudioRoomManager.getInstance().closeAudioRoom(getContext(), "danmu", () -> {
                    resetRoomViews();
                    danmakuView.stop();
                    dismissLoadingView();
                    ((AudioRoomActivity) getActivity()).closeRoom();
                    WBCommonGameLauncher.launchRoom(getActivity(), fromRoomId);
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Attaches the free gift view to the lifecycle, shows it, and links its countdown to the tips:
     * the request start hides them, the countdown start asks for tip 0 and the countdown end for
     * tip 1. Each request passes through updateFreeGiftTips' once-only rule.
     */
    private void showFreeGiftView() {
        getLifecycle().addObserver(freeGiftView);
        freeGiftView.setVisibility(View.VISIBLE);
        freeGiftView.setCountDownListener(new FreeGiftView.CountDownListener() {
            @Override
            public void onRequestStart() {
                hideFreeGiftTips();
            }

            @Override
            public void onCountDownStarted() {
                updateFreeGiftTips(0);
            }

            @Override
            public void onCountDownFinished() {
                updateFreeGiftTips(1);
            }
        });
    }

    /**
     * Shows one text bubble above a bottom button and schedules its hide after delayTime seconds,
     * replacing any earlier bubble and pending hide. x and y are the button's screen left and top.
     */
    private void showBottomGuideBubble(float x, float y, int width, String bubbleDesc, int delayTime) {
        hideBottomGuideBubble();
        bottomGuideHandler.removeCallbacksAndMessages(null);
        guideBubbleTv = new TextView(getContext());
        float halfSpace;
        int margin;
        // The width limit is twice the room between the button center and the nearer screen edge,
        // minus 8dp, capped at 180dp. On a 1080 px screen at 3 px/dp with a 150 px button at x
        // 900, the center 975 lies right of 540, so halfSpace = 1080 - 900 - 75 = 105 and the
        // limit is min((105 - 24) * 2, 540) = 162 px.
        if (width / 2f + x > ScreenUtil.getScreenWidth(getContext()) / 2f) {  //靠右面
            halfSpace = ScreenUtil.getScreenWidth(getContext()) - x - width / 2;
            margin = ViewUtils.dp2px(getContext(), 8);
        } else {
            halfSpace = width / 2 + x;
            margin = ViewUtils.dp2px(getContext(), 8);
        }
        //  最大宽度
        guideBubbleTv.setMaxWidth(Math.min((int) ((halfSpace - margin) * 2.0F), ViewUtils.dp2px(getContext(), 180)));
        guideBubbleTv.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.audio_bottom_pop, null));
        guideBubbleTv.setText(bubbleDesc);
        guideBubbleTv.setLineSpacing(ViewUtils.dp2px(getContext(), 0.5F), 1.0f);
        guideBubbleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        guideBubbleTv.setTextColor(getResources().getColor(R.color.black));

        int paddingStart = ViewUtils.dpToPx(8);
        int paddingTop = ViewUtils.dpToPx(5);
        int paddingBottom = ViewUtils.dpToPx(12);

        guideBubbleTv.setPaddingRelative(paddingStart, paddingTop, paddingStart, paddingBottom);

        roomContentLayout.addView(guideBubbleTv);

        int w = ViewUtils.measureWidth(guideBubbleTv, ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.AT_MOST);
        int h = ViewUtils.measureHeight(guideBubbleTv, ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.AT_MOST);
        // Centers the bubble on the button by shifting it left by half its extra width; the
        // bubble's bottom ends paddingTop above the button's top.
        float offsetX = w - width;
        guideBubbleTv.setX((int) (x - offsetX / 2));
        guideBubbleTv.setY((int) (y - h - paddingTop));

        // The what value is not checked; any message to the handler hides the bubble.
        bottomGuideHandler.sendEmptyMessageDelayed(1, delayTime * 1000L);
    }

    /**
     * Applies the join config saved in AudioRoomManager before room data arrives: camp info, the
     * room type on the title bar, and the background when one is set. Without a join config
     * nothing changes. It runs once, when ensureLiveRoomLayout creates the layout.
     */
    private void initRoomConfig() {
        JoinRoomConfig roomConfig = AudioRoomManager.getInstance().getJoinRoomConfig();
        if (roomConfig == null) {
            return;
        }
        applyCampInfo(AudioRoomManager.getInstance().getAudioCamp());
        liveRoomTopTitleBar.setRoomType(roomConfig.roomType);
        String backUrl = roomConfig.background;  //房间背景
        if (!TextUtils.isEmpty(backUrl)) {
            ImageLoaderUtils.loadUrlWithIntPlaceholder(getActivity(), backUrl, R.drawable.voice_room_bg, voiceRoomBgIv);
        }
    }

    /**
     * Shows free gift tip 0 (countdown) or tip 1 (ready) at most once each. A stored status equal
     * or higher hides the tip instead, and showing a tip stores its status, so after tip 1 neither
     * tip returns, and tip 0 is skipped if tip 1 came first. The tip hides itself after 10 s, and
     * the layout listener keeps it centered over the free gift view.
     */
    private void updateFreeGiftTips(int freeGiftStatus) {
        if (freeGiftStatus <= UserInfoSPManager.getInstance().getFreeGiftTipsStatus()) {
            hideFreeGiftTips();
            return;
        }

        freeGiftTips.setVisibility(View.VISIBLE);
        freeGiftTipsTv.setText(freeGiftStatus == 0 ? R.string.str_free_gift_count_down_tips : R.string.str_free_gift_receive_tips);
        freeGiftView.addOnLayoutChangeListener(freeGiftLayoutListener);
        UserInfoSPManager.getInstance().setFreeGiftTipsStatus(freeGiftStatus);
        freeGiftTipsTv.postDelayed(() -> hideFreeGiftTips(), 10000L);
    }

    /**
     * Maps the share platform to a channel name (in-app friend or circle, "" otherwise) and
     * content type 6, 1 or 4 to text, one picture or url ("" otherwise). It then tracks the share
     * with the fixed values "innerh5", "0" and "2000".
     */
    private void reportShare(ShareModel shareModel) {
        String channel = "";
        switch (shareModel.getPlatform()) {
            case WANBA_FRIEND:
                channel = "wb_friend";
                break;
            case WANBA_CIRCLE:
                channel = "inapp";
                break;
        }

        String contentType = "";
        switch (shareModel.contentType) {
            case 6:
                contentType = "text";
                break;
            case 1:
                contentType = "one_pic";
                break;
            case 4:
                contentType = "url";
                break;
        }
        SensorsAnalyticsUitl.shareWithGame(getContext(), "innerh5", channel, contentType, "0", "2000");
    }

    /**
     * Makes the music bar open the user music page and syncs the bar with the player's current
     * status.
     */
    private void initUserMusic() {
        userMusicSnackView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                WBRouter.navigate(AudioRoomFragment.this.getActivity(), URIProtocol.USER_MUSIC);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        updateMusicStatus(UserMusicManager.getInstance().getMusicStatus());
    }

    /**
     * Shows the live duration only to the room's anchor, and never in the special room type. The
     * clock starts at startTime seconds, and a 10 s interval on the main thread adds 10 per tick,
     * so 125 becomes 135, then 145. The interval is created once; a later call only rewrites the
     * text, not durationSeconds.
     */
    private void startDurationTimer(long startTime) {

        if (AudioRoomManager.getInstance().isCurrentRoomSpecialType()) {
            return;
        }
        String uid = UserInfoSPManager.getInstance().getUserId();
        if (!AudioRoomManager.getInstance().isAnchor(uid)) {
            return;
        }

        liveRoomTopTitleBar.getDurationTimeTv().setVisibility(View.VISIBLE);
        liveRoomTopTitleBar.getDurationTimeTv().setText(TimeUtils.formatClock(startTime));

        if (durationSubscription == null) {
            durationSeconds = startTime;
            durationSubscription = Observable.interval(10L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // The count still advances while detached; only the view update is
                            // skipped.
                            durationSeconds += 10;
                            if (!isAdded()) {
                                return;
                            }

                            if (liveRoomTopTitleBar != null) {
                                String durationTime = TimeUtils.formatClock(durationSeconds);
                                if (!TextUtils.equals(durationTime, liveRoomTopTitleBar.getDurationTimeTv().getText())) {
                                    liveRoomTopTitleBar.getDurationTimeTv().setText(durationTime);
                                }
                            }
                        }
                    });
            compositeSubscription.add(durationSubscription);
        }
    }

    /**
     * Fills the two-sided PK board. The room owner's entry, keyed by the room uid, is the left
     * side and must be in pkInfo, since its uid is set before any check. The last other entry in
     * the map is the right side, and without one the method stops. A ranking above 0 shows a rank
     * label.
     */
    public void updatePkScoreBoard(PkSyStageBean pkSyStageBean) {
        PkSyStageBean.PkUserInfo myPkvalue;
        if (voiceRoomBasic == null) {
            return;
        }
        HashMap<String, PkSyStageBean.PkUserInfo> pkSyStageBeanPkScore = pkSyStageBean.pkInfo;
        if (pkSyStageBeanPkScore == null) {
            return;
        }
        PkSyStageBean.PkUserInfo leftPkValue = pkSyStageBeanPkScore.get(voiceRoomBasic.getRoomUid());
        leftPkValue.uid = voiceRoomBasic.getRoomUid();
        PkSyStageBean.PkUserInfo rightPkValue = null;
        for (Map.Entry<String, PkSyStageBean.PkUserInfo> pkSyStageBeanEntry : pkSyStageBean.pkInfo.entrySet()) {
            if (!TextUtils.equals(pkSyStageBeanEntry.getKey(), voiceRoomBasic.getRoomUid())) {
                myPkvalue = pkSyStageBean.pkInfo.get(pkSyStageBeanEntry.getKey());
                myPkvalue.uid = pkSyStageBeanEntry.getKey();
                rightPkValue = myPkvalue;
            }
        }

        if (rightPkValue == null) {
            return;
        }
        final PkSyStageBean.PkUserInfo myPkValue = leftPkValue;
        final PkSyStageBean.PkUserInfo otherPkValue = rightPkValue;
        // The right side's info is kept as the tag of the left score view, and the right avatar's
        // click handler reads it back from there.
        this.pkMineScoreTv.setTag(otherPkValue);
        int total = 0 + myPkValue.score;
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(this.getActivity(), myPkValue.avatarUrl, this.pkMineUserIconIv);
        this.pkMineScoreTv.setText(String.valueOf(myPkValue.score));
        if (myPkValue.ranking > 0) {
            this.mineRankTv.setVisibility(View.VISIBLE);
            this.pkMineUserNameTv.setText(myPkValue.name);
            this.mineRankTv.setText(this.getResources().getString(R.string.room_pk_rank_tv, new Object[]{myPkValue.ranking}));
        } else {
            this.pkMineUserNameTv.setText(myPkValue.name);
            this.mineRankTv.setVisibility(View.GONE);
        }
        total += otherPkValue.score;
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(this.getActivity(), otherPkValue.avatarUrl, this.pkOtherUserIconIv);
        this.pkOtherScoreTv.setText(String.valueOf(otherPkValue.score));
        if (otherPkValue.ranking > 0) {
            this.pkotherUserNameTv.setText(otherPkValue.name);
            this.otherRankTv.setText(this.getResources().getString(R.string.room_pk_rank_tv, new Object[]{otherPkValue.ranking}));
            this.otherRankTv.setVisibility(View.VISIBLE);
        } else {
            this.pkotherUserNameTv.setText(otherPkValue.name);
            this.otherRankTv.setVisibility(View.GONE);
        }
        // The bar shows the left side's share of the total, clamped to 10..90, or 50 when both
        // scores are 0. For example, 30 against 10 gives 30 / 40 * 100 = 75, and 1 against 99
        // gives 1, which is raised to 10.
        int progress = 50;
        if (total > 0) {
            progress = (int) (((float) myPkValue.score) / ((float) total) * 100.0f);
            if (progress < 10) {
                progress = 10;
            }
            if (progress > 90) {
                progress = 90;
            }
        }
        this.pkScoreProgressBar.setProgress(progress);
        this.pkMineUserIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                IntentManager.openUserDetailWithOptions(AudioRoomFragment.this.getActivity(), myPkValue.uid, String.valueOf(GameType.LIVE_ROOM.getValue()), true, 1, false, false, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        pkOtherUserIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                PkSyStageBean.PkUserInfo userInfo = (PkSyStageBean.PkUserInfo) pkMineScoreTv.getTag();
                IntentManager.openUserDetailWithOptions(AudioRoomFragment.this.getActivity(), userInfo.uid,
                        String.valueOf(GameType.LIVE_ROOM.getValue()), true,
                        1, false, false, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Refreshes the names in the rank view from the shared user map after new user info arrives.
     */
    public void refreshPkScoreRank() {
        if (pkScoreRank != null) {
            pkScoreRank.fillUserInfo(userInfoMap);
        }
    }

    /**
     * Starts the per-room loading. The room info request (which then loads the bottom buttons),
     * free gift, theme and guidance requests run concurrently; the mic icon is restored from the
     * stored state and the room id goes to the title bar. A recording room then fetches its
     * selected record file, which decides whether the engine starts; any other room starts the
     * engine at once.
     */
    public void loadRoomData() {
        if (!Validator.isNotNull(voiceRoomBasic)) {
            return;
        }

        loadCreateInfo();
        loadFreeGift();
        syncRoomTheme();
        syncGuidanceTask();

        isMicOpen = UserInfoSPManager.getInstance().isMicClosed();
        if (isMicOpen) {
            roomMicSwitchIv.setImageResource(R.drawable.close_voice_icon);
        } else {
            roomMicSwitchIv.setImageResource(R.drawable.open_voice_icon);
        }

        if (voiceRoomBasic != null) {
            liveRoomTopTitleBar.setRoomId(voiceRoomBasic.getRoomId());
            liveRoomLayout.getPlayerViewDelegate().updateRecordState();
        }

        if (isRoomRecording()) {
            loadSelectedRecordFile();
        } else {
            startVoiceEngine();
        }
    }

    /**
     * Drops the theme here and in AudioRoomManager, resets player effects, turns off custom seat
     * names and hides the theme animation. Seat names are cleared too, except in the special room
     * type.
     */
    public void clearRoomTheme() {
        roomTheme = null;
        AudioRoomManager.getInstance().setRoomTheme(null);
        clearPlayerEffects();
        updateCanCustomPosition(0);
        hideRoomThemeSvga();
        if (!AudioRoomManager.getInstance().isCurrentRoomSpecialType()) {
            releaseDanmakuUi();
        }
    }

    public void releaseDanmakuUi() {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().clearPositionNames();
        }
    }

    /**
     * Loads whether the user follows this room and is in its fans club, and shows both on the
     * title bar unless the user is barred from chat. refreshRoomState calls it only for
     * non-owners.
     */
    public void loadFollowStatus() {
        if (voiceRoomBasic == null) {
            return;
        }

        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().isFollowingRoom(voiceRoomBasic.getRoomUid(), voiceRoomBasic.getRoomId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ResultData.Follow>() {
                    @Override
                    protected void onSuccess(ResultData.Follow follow, String s) {
                        if (!AudioManagerPermissionUtil.getInstance().isChatForbidden()) {
                            liveRoomTopTitleBar.setFollowStatus(follow.result == 1, follow.joinFansClub == 1);
                        }
                    }

                    @Override
                    protected void onFail(int i, String s, ResultData.Follow follow) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                })
        );
    }

    /**
     * Releases the chat bubble and unregisters the message observer under the same recvPrivateChat
     * test that initCocosBubble used to register it.
     */
    public void releaseCocosBubble() {
        if (cocosChatBubble != null) {
            cocosChatBubble.release();
            cocosChatBubble = null;
        }

        if (gameConfig != null && gameConfig.getGameConf() != null && gameConfig.getGameConf().getRecvPrivateChat() == 1) {
            DBModule.getInstance().unregisterMessageObserver(this);
        }
    }

    /**
     * Creates the room layout once, adds it to the room container, shows the chat list after it
     * and applies the saved join config; later calls do nothing. initViewsAndListeners and
     * applyVoiceRoomBasic both call it, and whichever runs first creates the layout.
     */
    public void ensureLiveRoomLayout() {
        if (liveRoomLayout == null) {
            liveRoomLayout = new LiveRoomLayout(this.getActivity());
            roomLayout.addView(liveRoomLayout);
            liveRoomLayout.post(() -> this.showChatRecycler());
            initRoomConfig();
        }
    }

    /**
     * Checks with equals whether the view is a direct child of the content layout; views nested
     * deeper return false.
     */
    public boolean isViewInRoomContent(TextView tipsView) {
        for (int i = 0; i < roomContentLayout.getChildCount(); i++) {
            if (tipsView.equals(roomContentLayout.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enters the scoring stage: hides the small PK timer, shows the board, restarts the shared
     * countdown with the stage's remaining time and fills in the board. The stored stage decides
     * which view the TimeLimitEvent handler writes to.
     */
    public void showPkStage(PkSyStageBean pkSyStageBean) {
        pkStage = pkSyStageBean.stage;
        if (roomPkLayout != null) {
            pkTimeLayout.setVisibility(View.GONE);
            roomPkLayout.setVisibility(View.VISIBLE);
            TimeLimitModel.getInstance().startCountdown(pkSyStageBean.leftTime);
            updatePkScoreBoard(pkSyStageBean);
        }
    }

    /**
     * Opens the numeric password dialog (input type 2, at most 10 characters), prefilled with the
     * current password only when the password is enabled. Confirming passes the text to
     * changeRoomPassword, which accepts only an empty value or one to eight digits.
     */
    public void showRoomPasswordDialog() {
        final AudioRoomActivity activity = (AudioRoomActivity) getActivity();
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        String psw = "";
        int pswEnable = 0;
        if (audioCreateInfo != null && audioCreateInfo.liveroom != null) {
            psw = audioCreateInfo.liveroom.password;
            pswEnable = audioCreateInfo.liveroom.passwordEnable;
        }
        psw = pswEnable == 1 ? psw : "";
        IWanBaDialogFragment.builder(activity).setSkinType(IWanBaDialogFragment.SkinType.WEDDING).setTitleRes(R.string.input_party_password_str).setPositiveTextRes(R.string.str_ok).setCancelableOnTouchOutside(false)
                .setInputHintRes(R.string.m_biz_voiceroom_str_auto_2260).setInputDefaultValue(psw).setTipsRes(R.string.str_template_room_pwd_dialog_tips).setInputMaxLength(10).setInputType(2)
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                    @Override
                    public void onConfirm(String text1, String text2, Bundle extra) {
                        changeRoomPassword(activity, text1);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show(getActivity().getSupportFragmentManager(), "changRoomPwd");
    }

    /**
     * Checks whether the user is in the owner's fans club and then shows the confirm dialog, whose
     * accept button unfollows the owner.
     */
    public void loadFansClubStatus() {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().checkInFansClub(UserInfoSPManager.getInstance().getUserId(), roomUid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<InFansClubBean>() {
                    @Override
                    protected void onSuccess(InFansClubBean inFansClubBean, String s) {
                        showClubFansTipsDialog(inFansClubBean.inFansClub == 1);
                    }

                    @Override
                    protected void onFail(int i, String s, InFansClubBean inFansClubBean) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                })
        );
    }

    /**
     * Removes the bubble at that position from the layout and from the map.
     */
    public void removeGuideBubble(int bubblePosition) {
        if (guideBubbleViews != null && guideBubbleViews.containsKey(bubblePosition)) {
            roomContentLayout.removeView(guideBubbleViews.get(bubblePosition));
            guideBubbleViews.remove(Integer.valueOf(bubblePosition));
        }
    }

    public void updateRoomScores(HashMap<String, Integer> tagsScore) {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().applyPositionFlags(tagsScore);
        }
    }

    /**
     * Removes both PK score views and forgets them, so the next PK creates new ones.
     */
    public void clearPkScoreViews() {
        if (voteScoreLayout.getChildCount() != 0) {
            voteScoreLayout.removeAllViews();
        }
        pkScoreRank = null;
        groupPkScoreView = null;
    }

    /**
     * Opens the subject dialog with the room info passed as JSON, with the activity as its
     * listener. commitAllowingStateLoss lets it open even after state has been saved.
     */
    public void showSubjectSetDialog() {
        AudioSubjectSetDialogFragment dialogFragment = new AudioSubjectSetDialogFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        dialogFragment.setOperationListener((AudioRoomActivity) getActivity());
        Bundle arguments = new Bundle();
        arguments.putString("subtitle_info", gson.toJson(audioCreateInfo));
        dialogFragment.setArguments(arguments);

        transaction.add(dialogFragment, "audioSubjectSetDialogFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Stops the room's avatar animation and releases the manager; onViewCreated builds a new one
     * for the next view.
     */
    protected void releaseAvatarManager() {
        if (avatarManager != null) {
            avatarManager.stopAnimation(roomId);
            avatarManager.release();
            avatarManager = null;
        }
    }

    public boolean isRoomRecording() {
        return AudioRoomManager.getInstance().isRecordRoom();
    }

    /**
     * Status 1 adds the transfer gate once, using the data from that first call; later status 1
     * calls keep the same gate with no new data. Any other status removes the gate if it is still
     * attached.
     */
    public void updateTransferGate(TransferStatusBean transferStatusBean) {
        if (transferStatusBean.status == 1) {
            if (transferGateView == null) {
                transferGateView = new TransferGateView(getActivity());
                transferGateView.setData(transferStatusBean);
                transferLayout.addView(transferGateView);
            }
        } else {
            if (transferGateView != null && transferGateView.getParent() != null) {
                transferLayout.removeView(transferGateView);
                transferGateView = null;
            }
        }
    }

    /**
     * Called for new private messages while registered with DBModule. A message reaches the bubble
     * only while the fragment is resumed and only if it is newer than lastChatBubbleTime.
     */
    @Override
    public void notifyNewMessage(MsgItem item) {
        if (!isResumed()) {
            return;
        }
        WBLogger.d("ChatBubble========");
        if (cocosChatBubble != null && lastChatBubbleTime < item.getTime()) {
            cocosChatBubble.setData(item);
        }
    }

    @Override
    public void notifyUpdateMessage(MsgItem msgItem) {

    }

    /**
     * Compares the room's uid with the local user id. Returns false while the basic info or its
     * uid is missing.
     */
    public boolean isCurrentUserRoomOwner() {
        boolean isRoomOwner = false;

        if (Validator.isNotNull(voiceRoomBasic) && Validator.isNotEmpty(voiceRoomBasic.getRoomUid())) {
            String mRoomUid = voiceRoomBasic.getRoomUid();
            String mUid = UserInfoSPManager.getInstance().getUserId();

            isRoomOwner = TextUtils.equals(mRoomUid, mUid);
        }

        return isRoomOwner;
    }

    public void onBottomConfigUpdate(final BottomConfigBean bottomConfigBean) {
    }

    /**
     * Hands the uids to the activity, which sends the user info request.
     */
    public void requestUserInfos(ArrayList<String> uids) {
        AudioRoomActivity audioRoomActivity = (AudioRoomActivity) getContext();
        if (audioRoomActivity != null) {
            audioRoomActivity.sendUserInfoRequest(uids);
        }
    }

    public void updateCanCustomPosition(int status) {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().setShowStatus(status);
        }
    }

    public boolean isSelfUid(String uid) {
        return TextUtils.equals(uid, UserInfoSPManager.getInstance().getUserId());
    }

    /**
     * Clears every per-room view and field before leaving or switching rooms. It goes in order
     * through the red packet listeners, seats, PK layout, gift views, queue, room state (chat, PK
     * ids, guidance, permissions, ids), theme and background, and the avatar manager.
     */
    public void resetRoomViews() {
        if (redPackageLayout != null) {
            redPackageLayout.unregisterListeners();
        }

        clearPlayerViews();

        hidePkLayout();

        releaseGiftManager();

        resetPositionQueue();

        resetRoomState();

        roomTheme = null;
        customPositionName = null;
        clearRoomTheme();
        resetRoomBackground();
        releaseAvatarManager();
    }

    public void clearPlayerViews() {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().onClear();
        }
    }

    /**
     * Forwards the RTC engine's per-speaker volume report and the total volume to the seats.
     */
    public void updateVolumeIndicator(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, final int totalVolume) {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().onAudioVolume(speakers, totalVolume);
        }
    }

    /**
     * Takes every seat out of the PK and redraws them.
     */
    public void resetPkJoinState() {
        if (liveRoomLayout != null) {
            List<VoicePlayerView> voicePlayerViewList = liveRoomLayout.getPlayerViewDelegate().getAllPlayers();
            for (int i = 0; i < voicePlayerViewList.size(); i++) {
                VoicePlayerView voicePlayerView = voicePlayerViewList.get(i);
                voicePlayerView.setJoinPk(false);
            }
            liveRoomLayout.getPlayerViewDelegate().refresh();
        }
    }

    /**
     * Restores the bundled background and hides the foreground overlay; the null check covers
     * calls made before the view is bound.
     */
    public void resetRoomBackground() {
        if (voiceRoomBgIv != null) {
            voiceRoomBgIv.setImageResource(R.drawable.voice_room_bg);
            voiceRoomfgView.setScaleType(ImageView.ScaleType.FIT_XY);
            voiceRoomfgView.setVisibility(View.GONE);
        }
    }

    public void showExpression(final ExpressionBean expressionBean) {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().showExpression(this, expressionBean);
        }
    }

    /**
     * Finds the gift button (function id 15) in the adapter data and returns the row child at that
     * index; the last match wins, and no match gives null. The adapter index matches the child
     * index only while the row starts at its first item with every item laid out.
     */
    public View getBottomGiftButtonView() {
        BaseAdapter adapter = bottomButtonAdapter;
        int giftIdPos = -1;
        if (adapter != null) {
            List<BottomItemBean> functions = (List<BottomItemBean>) adapter.getData();
            if (functions != null && !functions.isEmpty()) {
                for (BottomItemBean bean : functions) {
                    if (bean.getFunctionId() == 15) {
                        giftIdPos = functions.indexOf(bean);
                    }
                }
            }
        }

        if (giftIdPos != -1) {
            return bottomFunctionRv.getChildAt(giftIdPos);
        }

        return null;
    }

    /**
     * Shows the GM button to GM users once GM info arrives; nothing here hides it again.
     */
    public void updateGmButton(GMBean gmBean) {
        if (gmBean == null) {
            return;
        }
        if (AudioManagerPermissionUtil.getInstance().isGm()) {
            gmButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the four bound views once the activity is alive. The input opens the send panel,
     * except when chat is closed to ordinary users (chatPermission 0, neither owner nor manager),
     * which toasts and tells the activity, or when the user is barred from chat, which does
     * nothing. Every path, early returns included, reports the click to Sensors tracking.
     */
    @OnClick({R.id.input_text, R.id.gm_button, R.id.position_queue_tv, R.id.room_more_iv})
    @SensorsDataInstrumented
    public void onClick(View view) {
        AudioRoomActivity audioRoomActivity = (AudioRoomActivity) getActivity();
        if (!ActivityUtils.isActivityAlive(audioRoomActivity)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        int id = view.getId();
        if (id == R.id.input_text) {
            if (AudioProfileManager.getInstance().chatPermission == 0
                    && !isCurrentUserRoomOwner()
                    && !AudioManagerPermissionUtil.getInstance().isManager()) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2233));
                audioRoomActivity.onSpeakForbidden();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (!AudioManagerPermissionUtil.getInstance().isChatForbidden()) {
                audioRoomActivity.showSendPanel();
            }
        } else if (id == R.id.gm_button) {
            audioRoomActivity.showGmFragment();
        } else if (id == R.id.position_queue_tv) {
            // Owners and queue admins outside party mode open the queue dialog; everyone else
            // requests the queue list over the activity.
            if (isCurrentUserRoomOwner() || AudioManagerPermissionUtil.getInstance().isOpenSortQueuePrivilege()) {
                if (!isPartyRoomMode()) {
                    SensorsAnalyticsUitl.clickWithInvite(getActivity(), "open_order_voice", "", "", "", "", "live_room_list_page");
                    audioRoomActivity.showPositionQueueDialog();
                } else {
                    audioRoomActivity.sendPositionQueueOperation("list", "", 0, -1000);
                }
            } else {
                audioRoomActivity.sendPositionQueueOperation("list", "", 0, -1000);
            }
        } else if (id == R.id.room_more_iv) {
            SensorsAnalyticsUitl.clickButtonOnPage(getActivity(), "+", "live_room_list_page");
            audioRoomActivity.showChatPlusPanel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * pageType 0 opens the first page and any other value the second. The special room type shows
     * the rank dialog on that page. Other rooms open the user list screen with request code 101,
     * defaulting to "online" for the second page and to no tab for the first.
     */
    public void openRoomRankOrUserList(int pageType) {
        int pager = pageType == 0 ? 0 : 1;
        if (AudioRoomManager.getInstance().isCurrentRoomSpecialType()) {
            LiveRoomRankDialogFragment.newInstance(gameConfig, roomUid, roomId, viewerCount, pager)
                    .show(getFragmentManager(), "LiveRoomRankDialogFragment");
        } else {
            String defaultRankPage = pager == 1 ? "online" : null;
            AudioRoomUserListActivity.launch(getActivity(), isRoomRecording(), gameConfig, viewerCount, voiceRoomBasic.getRoomUid(), roomId, defaultRankPage, 101);
        }
    }

    /**
     * Opens the gift panel for a user unless gifts are disabled, the user is barred from chat, or
     * the gift manager is missing. The seated users are offered as recipients, and the current PK
     * id is passed only in PK types 2 and 3; otherwise 0 is passed.
     */
    public void showGift(UserInfo user, boolean showComboView, int selectedTemplateId) {
        if (UserInfoSPManager.getInstance().getGiftEnable() == 0)
            return;

        if (AudioManagerPermissionUtil.getInstance().isChatForbidden()) {
            return;
        }

        if (giftManager == null) {
            return;
        }

        final GiftUserInfoBean userInfo = toGiftUserInfo(user);
        if (currentPkType == 2 || currentPkType == 3) {
            giftManager.showGiftPanelWithOptions(userInfo, collectGiftUserList(), currentPkId, gameConfig.getRoomInfo().getSubType(), showComboView, selectedTemplateId);
        } else {
            giftManager.showGiftPanelWithOptions(userInfo, collectGiftUserList(), 0L, gameConfig.getRoomInfo().getSubType(), showComboView, selectedTemplateId);
        }
    }

    /**
     * Plays the emoji animation once on the sender's seat.
     */
    public void showVoiceEmoji(VoiceEmojiBean voiceEmojiBean) {
        if (voiceEmojiBean == null) return;
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().playSvga(voiceEmojiBean.fromUid, voiceEmojiBean.svgaUrl, 1);
        }
    }

    /**
     * Points a timed guide bubble at the bottom button whose function id matches the model. The
     * model needs a description and a positive delay. The lookup is posted, so it runs after the
     * row is laid out; it takes the first match, uses the row child at that index, and stops if
     * that child is missing.
     */
    public void showBottomGuide(final VoiceBottomGuideBean voiceBottomGuideBean) {
        if (voiceBottomGuideBean != null && !TextUtils.isEmpty(voiceBottomGuideBean.getBubbleDesc()) && voiceBottomGuideBean.getDelayTime() > 0) {
            if (bottomButtonAdapter == null) return;
            bottomFunctionRv.post(new Runnable() {
                @Override
                public void run() {
                    List<BottomItemBean> functions = bottomButtonAdapter.getData();
                    if (functions == null || functions.size() <= 0) {
                        return;
                    }
                    int pos = -1;
                    for (int i = 0; i < functions.size(); i++) {
                        BottomItemBean button = functions.get(i);
                        if (button == null) continue;
                        if (button.getFunctionId() == voiceBottomGuideBean.getFunctionId()) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos != -1) {
                        View view = bottomFunctionRv.getChildAt(pos);
                        if (view == null) return;
                        Rect rect = new Rect();
                        view.getGlobalVisibleRect(rect);
                        showBottomGuideBubble(rect.left, rect.top, view.getMeasuredWidth(), voiceBottomGuideBean.getBubbleDesc(), voiceBottomGuideBean.getDelayTime());
                    }
                }
            });
        }
    }

    public void updateRankList(RankListBean rankBean) {
        if (liveRoomTopTitleBar != null) {
            liveRoomTopTitleBar.setRankList(rankBean);
        }
    }

    /**
     * Rebuilds the bottom row from the stored config; nothing happens before the config has
     * loaded. The room mode picks the button set, first match wins: recording, gang-up, party,
     * then live.
     */
    public void refreshBottomButtons() {
        if (bottomButtonBean == null)
            return;

        if (isRoomRecording()) {
            bottomButton = new RecordRoomBottomButton(bottomButtonBean.getResult());
        } else if (AudioProfileManager.getInstance().isGangUp()) {
            bottomButton = new GangUpBottomButton(bottomButtonBean.getResult());
        } else if (AudioRoomManager.getInstance().isPartyRoom()) {
            bottomButton = new PartyUpBottomButton(bottomButtonBean.getResult());
        } else {
            bottomButton = new LiveRoomBottomButton(bottomButtonBean.getResult());
        }

        // The role picks the list, first match wins: owner, manager on the mic, manager, user on
        // the mic, then viewer.
        if (isCurrentUserRoomOwner()) {
            AudioRoomBottomManager.updateRoomOwner(bottomButtonAdapter, bottomButton);
        } else if (AudioManagerPermissionUtil.getInstance().isManager() && AudioRoomManager.getInstance().isOnMic(UserInfoSPManager.getInstance().getUserId())) {
            AudioRoomBottomManager.updateRoomManageAndOnPosition(bottomButtonAdapter, bottomButton);
        } else if (AudioManagerPermissionUtil.getInstance().isManager()) {
            AudioRoomBottomManager.updateRoomManage(bottomButtonAdapter, bottomButton);
        } else if (AudioRoomManager.getInstance().isOnMic(UserInfoSPManager.getInstance().getUserId())) {
            AudioRoomBottomManager.updateOnPosition(bottomButtonAdapter, bottomButton);
        } else {
            AudioRoomBottomManager.updateVoiceView(bottomButtonAdapter, bottomButton);
        }

        if (guidanceTask != null && guidanceTask.bubblePosition == 3 && guidanceTask.showGuideBubble == 1) {
            // With a pending gift-button guide (position 3, bubble on), every layout removes that
            // bubble and redraws the guidance. The listener removes itself once
            // checkGuideViewMoved reports true, which happens at the latest when the shared
            // counter passes 10.
            bottomFunctionRv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    isGuideShown = checkGuideViewMoved(getBottomGiftButtonView());
                    if (isGuideShown) {
                        bottomFunctionRv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    removeGuideBubble(3);
                    showGuidance(guidanceTask);
                }
            });
        }

        //auto scroll to bottom with delay
        bottomFunctionRv.post(new Runnable() {
            // Runs after layout: limits the row to 160dp and scrolls to its last button.
            @Override
            public void run() {
                ViewUtils.limitWidth(bottomFunctionRv, ViewUtils.dpToPx(160.0F));
                RecyclerView.Adapter adapter = bottomFunctionRv.getAdapter();
                if (adapter != null) {
                    bottomFunctionRv.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Maps a guidance bubble position to its target view: 1 the input box, 2 the follow or fans
     * icon, 3 the gift button, 5 the owner's seat. Positions 2 and 5 need the room layout, and any
     * other value gives null.
     */
    public View getGuidanceTargetView(GuidanceTaskBean task) {
        View result = null;
        switch (task.bubblePosition) {
            case 1:
                result = inputTv;
                break;
            case 2:
                if (liveRoomLayout != null) {
                    result = liveRoomTopTitleBar.getFollowOrFansIv();
                }
                break;
            case 3:
                result = getBottomGiftButtonView();
                break;
            case 5:
                if (liveRoomLayout != null) {
                    result = liveRoomLayout.getRoomOwnerPlayer();
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Checks whether the guide target has been laid out twice; gives up after 10 checks.
     */
    public boolean checkGuideViewMoved(View bottomButtonView) {
        // After ten checks the guide counts as settled whatever the target does.
        guideCheckCount += 1;
        if (guideCheckCount > 10) {
            return true;
        }
        int[] position = new int[2];
        // A missing target still uses up one of the ten checks.
        if (bottomButtonView == null) {
            return false;
        }
        computeViewLocation(bottomButtonView, position);
        int x = position[0];
        int y = position[1];
        boolean isMoved = false;

        // The first check only records a position. From the next check on, any earlier non-zero
        // position counts as moved, whether or not the new one differs, so a target at (0, 0)
        // never counts.
        if (lastGuideX != 0 && lastGuideY != 0) {
            isMoved = true;
        }

        lastGuideX = x;
        lastGuideY = y;

        WBLogger.d("==x==" + x + "==y===" + y + "===" + this);

        return isMoved;
    }

    /**
     * Sums the view's offsets up to the room content layout.
     */
    public void computeViewLocation(View v, int[] outDestCoords) {
        // Adds the view's x and y, which include translation, to outDestCoords, then does the same
        // for each parent until it reaches a direct child of the content layout, giving a position
        // in that layout's coordinates. For example, a button at (20, 10) inside a row at (0,
        // 1800) gives (20, 1810). The array must start at zero.
        if (v.getParent() == roomContentLayout) {
            outDestCoords[0] = (int) v.getX() + outDestCoords[0];
            outDestCoords[1] = (int) v.getY() + outDestCoords[1];
        } else {
            outDestCoords[0] = (int) v.getX() + outDestCoords[0];
            outDestCoords[1] = (int) v.getY() + outDestCoords[1];
            if (v.getParent() != null) {
                computeViewLocation((View) v.getParent(), outDestCoords);
            }
        }
    }

    /**
     * Applies room info changes from a body of the form {"info": {...}}, taking title, roomType,
     * password and passwordEnable only when present; a passwordEnable of 0 also clears the stored
     * password. A body without "info", or with a field of the wrong type, throws a JSONException,
     * which is printed, and fields set before the error stay set. Once room info exists, the
     * buttons are refreshed in every case.
     */
    public void updateRoomInfoFromJson(String jsonBody) {
        if (audioCreateInfo == null || audioCreateInfo.liveroom == null) {
            return;
        }

        try {
            JSONObject root = new JSONObject(jsonBody);
            JSONObject info = root.getJSONObject("info");
            if (info.has("title")) {
                String title = info.getString("title");
                liveRoomTopTitleBar.setRoomTitle(title);
            }

            if (info.has("roomType")) {
                AudioProfileManager.getInstance().roomType = info.getInt("roomType");
            }

            if (info.has("password")) {
                audioCreateInfo.liveroom.password = info.getString("password");
            }

            if (info.has("passwordEnable")) {
                audioCreateInfo.liveroom.passwordEnable = info.getInt("passwordEnable");
                if (audioCreateInfo.liveroom.passwordEnable == 0) {
                    audioCreateInfo.liveroom.password = "";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        refreshBottomButtons();
    }

    public void removeAudioGuidance() {
        if (audioGuidanceFrameLayout != null) {
            audioGuidanceFrameLayout.removeAllViews();
        }
    }

    public interface CallBack {
        void onResult(int type);
    }

    /**
     * Shows the mic switch except in a recording room.
     */
    public void showRoomMicSwitch() {
        if (!isRoomRecording()) {
            roomMicSwitchIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * playType 0 starts the voice engine for the live channel; any other value has the activity
     * play the chosen recording.
     */
    public void onRecordFileSelected(SelectedRecordFileModel model) {
        if (model.playType == 0) {
            startVoiceEngine();
        } else {
            ((AudioRoomActivity) getActivity()).playSelectedRecord(model);
        }
    }

    public void resetPlayerViews() {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().clearPlayerStates();
        }
    }

    /**
     * Stores the total online count and shows it on the title bar.
     */
    public void updateViewerCount(AudioRoomViewer viewer) {
        viewerCount = viewer.totalCount;
        liveRoomTopTitleBar.setOnlineCount(viewerCount);
    }

    /**
     * Party mode is the free mic model in AudioRoomManager.
     */
    public boolean isPartyRoomMode() {
        return AudioRoomManager.getInstance().getMicModel() == AudioRoomManager.MIC_MODEL_FREE;
    }

    /**
     * Opens the party settings dialog with the room info under "ROOM_INFO"; it can open even after
     * state has been saved.
     */
    public void showPartyRoomSetDialog() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment partyRoomSetDialogFragment = new PartyRoomSetDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("ROOM_INFO", audioCreateInfo);
        partyRoomSetDialogFragment.setArguments(arguments);

        transaction.add(partyRoomSetDialogFragment, "partyRoomSetDialogFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides every gift view but keeps the manager, so updateGiftManagerRoom can show them again in
     * the next room.
     */
    public void releaseGiftManager() {
        if (giftManager != null) {
            giftManager.hideAllGiftViews();
        }
    }

    /**
     * Builds the chat list. Messages cached for the floating window are restored first, but only
     * when the cache belongs to this roomId and is not empty, and the cache is then emptied. The
     * adapter renders chatMessages directly at the screen width minus 134dp, and restored history
     * triggers a jump to the bottom after 1.5 s.
     */
    public void initChatRecycler() {
        List<ChatMessage> catchCacheMessage = AudioFloatServiceGChatCacheUtil.getInstance().getMessages();
        WBLogger.d("==initChatRecycler===" + catchCacheMessage.size());
        if (TextUtils.equals(AudioFloatServiceGChatCacheUtil.getInstance().getRoomId(), roomId) && catchCacheMessage.size() > 0) {
            chatMessages.addAll(catchCacheMessage);
            AudioFloatServiceGChatCacheUtil.getInstance().reset();
        }
        chatAdapter = new VoiceRoomChatAdapter(getActivity(), chatMessages);

        chatAdapter.setRecyclerWidth(DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dip2px(134.0F));

        chatAdapter.setOperationListener((AudioRoomActivity) getActivity());
        LinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatMessageRecycler.setLayoutManager(linearLayoutManager);
        chatMessageRecycler.setAdapter(chatAdapter);
        addChatScrollListener();

        if (chatMessages.size() > 0) {
            chatMessageRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollChatToBottom();
                }
            }, 1500L);
        }
    }

    /**
     * Creates the individual rank view on first use and fills it with the vote data.
     */
    public void showPkScoreRank(PkVoteBean pkVoteBean) {
        if (pkScoreRank == null) {
            pkScoreRank = new AudioRoomPKScoreRank(getActivity());
            pkScoreRank.setVoiceRoomOperationListener((AudioRoomActivity) getActivity());
            voteScoreLayout.addView(pkScoreRank);
        }
        pkScoreRank.updateVoteData(pkVoteBean);
    }

    /**
     * Removes every guide bubble from the layout, empties the map and removes the guidance panel.
     */
    public void clearGuideBubbles() {
        if (guideBubbleViews != null) {
            for (Map.Entry<Integer, View> entry : guideBubbleViews.entrySet()) {
                roomContentLayout.removeView(entry.getValue());
            }
            guideBubbleViews.clear();
        }
        removeAudioGuidance();
    }

    /**
     * Sends the camp layout to the room layout when it exists, then starts VoiceRoomStart in
     * either case.
     */
    public void applyCampInfo(AudioCamp audioCamp) {
        if (liveRoomLayout != null) {
            liveRoomLayout.updateCamp(audioCamp);
        }
        VoiceRoomStart.getInstance().start();
    }

    /**
     * The room's clear-screen command: the chat list is emptied while the room itself stays as it
     * is (unlike resetRoomState).
     */
    public void clearScreen() {
        chatMessages.clear();
        pendingMessages.clear();
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns every per-room field to its starting value. userInfoMap.clear() also empties
     * AudioRoomManager's user map, since both hold the same map. Only normalTagList is cleared
     * here; initDefaultTags rebuilds all three lists on the next room info.
     */
    public void resetRoomState() {
        lastGuideY = 0;
        lastGuideX = 0;
        isGuideShown = false;
        guideCheckCount = 0;
        guidanceTask = null;
        clearGuideBubbles();
        guidanceLayout = null;
        transferGateView = null;
        if (pkTeam0Uids != null) {
            pkTeam0Uids.clear();
        }
        if (pkTeam1Uids != null) {
            pkTeam1Uids.clear();
        }
        if (pkUids != null) {
            pkUids.clear();
        }
        currentPkId = 0;
        AudioRoomManager.getInstance().setPkId(currentPkId);
        currentPkType = 0;

        WBLogger.d("==userInfoMap=");
        userInfoMap.clear();
        normalTagList.clear();
        chatMessages.clear();
        pendingMessages.clear();
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        AudioManagerPermissionUtil.getInstance().resetPermissions();
        isPlacardVisible = false;
        isOnMic = false;
        isMicOpen = false;
        if (voteScoreLayout != null) {
            voteScoreLayout.removeAllViews();
        }
        if (transferLayout != null) {
            transferLayout.removeAllViews();
        }
        pkScoreRank = null;
        groupPkScoreView = null;
        lastPkState = -1;
        isAutoScroll = true;
        pkSortId = 0;
        lastChatBubbleTime = 0;
        // Emptying the ids means requests made before the next applyVoiceRoomBasic send "".
        roomId = "";
        roomUid = "";
    }

    public void showBlindDateInfo(@NonNull BlindDateInfo blindDateInfo) {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().showBlindDate(blindDateInfo);
        }
    }

    /**
     * Enters the pre-scoring stage: shows the small timer and restarts the countdown, leaving the
     * board as it is.
     */
    public void updatePkStage(PkSyStageBean pkSyStageBean) {
        pkStage = pkSyStageBean.stage;
        if (pkTimeLayout != null) {
            pkTimeLayout.setVisibility(View.VISIBLE);
            TimeLimitModel.getInstance().startCountdown(pkSyStageBean.leftTime);
        }
    }

    public void stopPlayerEffectsLegacy() {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().clearPlayerStates();
        }
    }

    /**
     * Ties auto scroll to the user's scrolling. Dragging turns it off at once. Stopping turns it
     * back on only at the last item, or when no item is visible, and then flushes held messages.
     */
    public void addChatScrollListener() {
        chatMessageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int lastItem = layoutManager.findLastVisibleItemPosition();
                        int totalItemCount = layoutManager.getItemCount();
                        // For example, with 50 items, stopping on item 49 resumes auto scroll,
                        // while stopping on item 40 keeps new messages held.
                        if (totalItemCount == lastItem + 1 || lastItem == -1) {
                            isAutoScroll = true;
                            postChatMessage(null, false);
                        } else {
                            isAutoScroll = false;
                        }
                        WBLogger.d("collStateChanged222===totalItemCount:" + totalItemCount + "   lastItem:" + lastItem);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isAutoScroll = false;
                }
            }
        });
    }

    /**
     * Enters a room from its basic info; a null info is ignored. It creates the layout, starts the
     * anchor's duration clock, copies the room ids into the fields and the game config, shows the
     * gift views again, and runs refreshRoomState, which loads all the room data.
     */
    public void applyVoiceRoomBasic(VoiceRoomBasic basic) {
        if (basic == null) {
            return;
        }

        userInfoMap = AudioRoomManager.getInstance().users;
        voiceRoomBasic = basic;

        ensureLiveRoomLayout();

        startDurationTimer(basic.startTime);

        roomUid = basic.getRoomUid();
        roomId = basic.getRoomId();
        gameConfig.getRoomInfo().setRoomId(roomId);
        updateGiftManagerRoom();

        refreshRoomState();

        // The activity takes this room id only if it had none yet.
        if (TextUtils.isEmpty(((AudioRoomActivity) getActivity()).getRoomId())) {
            ((AudioRoomActivity) getActivity()).setRoomId(roomId);
        }

        // Red packets need the room id set above before their listeners register and their list
        // loads.
        redPackageLayout.setVoiceRoomOperationListener((VoiceRoomOperationListener) getActivity());
        redPackageLayout.setRoomInfo(roomId, String.valueOf(GameType.LIVE_ROOM.getValue()), "");
        redPackageLayout.registerListeners();
        loadRedPackages();
        updateBannerPosition();

        scheduleBannerRefresh();

        notifyViewReady();

        initUserMusic();

        if (liveRoomLayout != null) {
            liveRoomLayout.setRoomType(basic.voiceRoom.roomType);
            liveRoomTopTitleBar.setRoomType(basic.voiceRoom.roomType);
        }
    }

    /**
     * Leaves the engine channel and releases the engine; startVoiceEngine has to initialize it
     * again.
     */
    public void stopWBLiveEngine() {
        WBLiveEngine.getInstance().leaveRoom("");
        WBLiveEngine.getInstance().release();
    }

    /**
     * Moves held messages and then the new list into chatMessages, in that order, and reports the
     * insert to the adapter. When the real growth differs from the count added, the item just
     * before the insert is also refreshed. The list scrolls to the bottom if held messages were
     * added or isAppend is set.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void appendChatMessages(final ArrayList<ChatMessage> messageList, boolean isAppend) {
        int startPos = chatMessages.size();
        boolean addPending = false;
        int pendingLength = 0;
        int listLength = 0;

        if (pendingMessages.size() > 0) {
            addPending = true;
            pendingLength = pendingMessages.size();

            chatMessages.addAll(pendingMessages);
            pendingMessages.clear();
        }

        if (messageList != null) {
            listLength = messageList.size();
            for (int i = 0; i < listLength; i++) {
                addChatMessage(messageList.get(i));
            }
        }

        if (chatMessages.size() - startPos >= 0) {
            if (chatMessages.size() - startPos != pendingLength + listLength) {
                if (startPos > 0) {
                    chatAdapter.notifyItemChanged(startPos - 1);
                }
            }
            chatAdapter.notifyItemRangeInserted(startPos, chatMessages.size() - startPos);
        }

        // Cuts the oldest messages to stay at the cap. For example, with a cap of 200 and 203
        // items, the first 3 are removed and reported as removed from position 0.
        if (chatMessages.size() > AudioRoomActivity.MAX_CHAT_MESSAGE_COUNT) {
            int removePos = chatMessages.size() - AudioRoomActivity.MAX_CHAT_MESSAGE_COUNT;
            chatMessages.subList(0, removePos).clear();
            chatAdapter.notifyItemRangeRemoved(0, removePos);
        }

        if (addPending || isAppend) {
            scrollChatToBottom();
        }
    }

    /**
     * Applies the custom seat names to the seats and keeps them for later.
     */
    public void updateCustomPositionName(CustomPositionNameBean positionName) {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().applyPositionNames(positionName);
        }
        customPositionName = positionName;
    }

    /**
     * Unless gifts are disabled, tells the gift manager that its panel has closed.
     */
    public void showGiftCombo() {
        if (UserInfoSPManager.getInstance().getGiftEnable() == 0) {
            return;
        }

        if (Validator.isNotNull(giftManager)) {
            giftManager.onGiftPanelClosed();
        }
    }

    /**
     * Resets the three tag lists to one default tag, marked selected. The same Tag object goes
     * into all three lists, so a change to its isSelected in one list shows in the others.
     */
    public void initDefaultTags() {
        normalTagList.clear();
        gangUpTagList.clear();
        recordTagList.clear();
        AudioCreateInfo.Tag tag = new AudioCreateInfo.Tag();
        tag.name = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2262);
        tag.isSelected = true;
        normalTagList.add(tag);
        gangUpTagList.add(tag);
        recordTagList.add(tag);
    }

    public void updateIntimatePosition(IntimatePositionInfoBean intimatePositionInfoBean) {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().onIntimatePosition(intimatePositionInfoBean);
        }
    }

    /**
     * Applies a queue update. Status 1 shows the entry with the waiting count and clears any
     * bottom guide bubble and its pending hide.
     */
    public void updatePositionQueue(PositionQueueBean positionQueueBean) {
        if (positionQueueBean == null) return;
        AudioRoomManager.getInstance().setPositionQueueStatus(positionQueueBean.status);

        if (positionQueueBean.status == 1) {
            refreshPositionQueueVisibility();
            positionQueueTv.setText(getResources().getString(R.string.position_queue_in_count_str, Integer.valueOf(positionQueueBean.waitNum)));
            //当前用户在排麦状态，则移除排麦的气泡
            hideBottomGuideBubble();
            bottomGuideHandler.removeCallbacksAndMessages(null);
        }

        // "list" opens the queue list and "open" and "sync" need nothing more. "close" restores
        // the label, hides it for users without queue rights and dismisses the queue screen. Any
        // other operation passes the update to showPositionQueue with false instead of true.
        switch (positionQueueBean.operate) {
            case "list":
                ((AudioRoomActivity) getActivity()).showPositionQueue(positionQueueBean, true);
                break;
            case "open":
            case "sync":
                break;
            case "close":
                positionQueueTv.setText(getResources().getString(R.string.position_queue_str));
                if (!isCurrentUserRoomOwner() && !AudioManagerPermissionUtil.getInstance().isOpenSortQueuePrivilege()) {
                    positionQueueTv.setVisibility(View.GONE);
                    //排队管理关闭的时候，移除排麦气泡
                    hideBottomGuideBubble();
                    bottomGuideHandler.removeCallbacksAndMessages(null);
                }
                ((AudioRoomActivity) getActivity()).dismissPositionQueueFragment();
                break;
            default:
                ((AudioRoomActivity) getActivity()).showPositionQueue(positionQueueBean, false);
                break;
        }
    }

    public void clearPlayerEffects() {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().resetAllPlayers();
        }
    }

    public void refreshLiveRoomLayout() {
        if (liveRoomLayout != null) {
            liveRoomLayout.refreshLitterBadge();
        }
    }

    /**
     * Loads the room data and sets the user's role; the queue entry appears only for owners and
     * queue admins. Owners get the mic switch, client role 1 and the admin list. Everyone else
     * gets client role 2, is marked off the mic (reported to the activity), loses the mic switch
     * and loads the follow state.
     */
    public void refreshRoomState() {
        loadRoomData();

        ArrayList<String> uids = new ArrayList<>();
        WBLogger.d("voiceRoomBasic===" + voiceRoomBasic.getRoomId());
        if (isCurrentUserRoomOwner() || AudioManagerPermissionUtil.getInstance().isOpenSortQueuePrivilege()) {
            refreshPositionQueueVisibility();
        } else {
            positionQueueTv.setVisibility(View.GONE);
        }

        String mRoomUid = voiceRoomBasic.getRoomUid();
        if (isCurrentUserRoomOwner()) {
            showRoomMicSwitch();
            WBLiveEngine.getInstance().setClientRole(1);
            try {
                VoiceRoomManagerUtils.getInstance().loadAdminList(roomId, mRoomUid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            WBLiveEngine.getInstance().setClientRole(2);
            isOnMic = false;
            syncBoardCaster();

            roomMicSwitchIv.setVisibility(View.INVISIBLE);
            loadFollowStatus();
        }

        // The owner's info is requested when it is missing or only preloaded.
        UserInfo info = userInfoMap.get(mRoomUid);
        if (info == null || info.isPreload) {
            uids.add(mRoomUid);
        }

        if (uids.size() > 0) {
            requestUserInfos(uids);
        }
    }

    /**
     * Queues the message for the mini notification bar once its manager exists.
     */
    public void showMiniNotification(MessageBar msg) {
        if (miniNotificationManager != null) {
            miniNotificationManager.enqueueMessage(msg);
        }
    }

    /**
     * Owners and note managers always see the announcement entry; everyone else sees it only when
     * the server marks it visible.
     */
    public void updatePlacardVisibility(PlacardVisable placardVisable) {
        isPlacardVisible = placardVisable.isVisble();
        if (isCurrentUserRoomOwner() || AudioManagerPermissionUtil.getInstance().canSendNoteAsManager()) {
            liveRoomTopTitleBar.setAnnouncementVisible(true);
        } else {
            liveRoomTopTitleBar.setAnnouncementVisible(placardVisable.isVisble());
        }
    }

    public void refreshPlayerViewState() {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().refresh();
        }
    }

    /**
     * Keeps the camp, updates the layout and its seats, and for non-owners resets the broadcaster
     * state and hides the mic switch.
     */
    public void updateAudioCamp(AudioCamp audioCamp) {
        this.audioCamp = audioCamp;
        if (liveRoomLayout != null) {
            liveRoomLayout.updateCampWithPlayers(audioCamp);
            if (!isCurrentUserRoomOwner()) {
                liveRoomLayout.getPlayerViewDelegate().notifyBroadcaster(false);
                roomMicSwitchIv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns true when the URL is the room's default large background; the foreground overlay is
     * then hidden and the image is stretched to fit. Any other URL, or missing room info, shows
     * the overlay and returns false, leaving the scale type to the caller.
     */
    public boolean applyDefaultBackground(String url) {
        if (audioCreateInfo != null && !TextUtils.isEmpty(audioCreateInfo.defaultBackgroundLarge) && TextUtils.equals(audioCreateInfo.defaultBackgroundLarge, url)) {
            voiceRoomfgView.setVisibility(View.GONE);
            voiceRoomBgIv.setScaleType(ImageView.ScaleType.FIT_XY);
            return true;
        } else {
            voiceRoomfgView.setVisibility(View.VISIBLE);
        }
        return false;
    }

    public void updateGiftManagerRoom() {
        if (giftManager != null) {
            giftManager.showAllGiftViews();
        }
    }

    /**
     * Applies a dice result to each listed seat. The result map must map uid strings to Integer
     * arrays, and the room layout must exist.
     */
    public void showRollDice(@NonNull RollDiceBean rollDiceBean) {
        int from = rollDiceBean.getAction();
        Map map = rollDiceBean.getResult();
        for (String uid : (Set<String>) map.keySet()) {
            liveRoomLayout.getPlayerViewDelegate().updateUserEffect(from, uid, (Integer[]) map.get(uid));
        }
    }

    public void showGuessNumber(@NonNull VoiceGuessNumberBean guessNumberBean) {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().onGuessNumber(guessNumberBean);
        }
    }

    /**
     * Creates the team PK board on first use and fills it.
     */
    public void showGroupPkScore(PkVoteBean pkVoteBean) {
        if (groupPkScoreView == null) {
            groupPkScoreView = new AudioGroupPkScoreView(getActivity());

            voteScoreLayout.addView(groupPkScoreView);
        }
        groupPkScoreView.bindData(pkVoteBean);
    }

    /**
     * Unfollows the room owner; a result of 1 shows the title bar as not following and not in the
     * fans club.
     */
    public void unfollowRoomOwner() {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().deleteUserFollowRoom(voiceRoomBasic.getRoomUid(), voiceRoomBasic.getRoomId(), "in_room")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ResultData>() {

                    @Override
                    protected void onSuccess(ResultData data, String s) {
                        if (data.result == 1) {
                            liveRoomTopTitleBar.setFollowStatus(false, false);
                        }
                    }

                    @Override
                    protected void onFail(int i, String s, ResultData data) {
                        ToastManager.show(s);
                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                })
        );
    }

    /**
     * Ends the PK. Types 1 and 2 drop the individual uid list and other types drop the team lists;
     * the seats leave the PK and the score views go. The PK id and type return to 0, which makes
     * updatePkVote ignore late live votes.
     */
    public void endPk(PkEndBean pkEndBean) {
        if (pkEndBean == null) {
            return;
        }
        pkSortId = 0;
        if (pkEndBean.pkType == 1 || pkEndBean.pkType == 2) {
            pkUids = null;
        } else {
            pkTeam1Uids = null;
            pkTeam0Uids = null;
        }
        resetPkJoinState();
        clearPkScoreViews();
        currentPkId = 0;
        AudioRoomManager.getInstance().setPkId(currentPkId);
        currentPkType = 0;
    }

    /**
     * Starts a PK and records its id and type, even without the room layout. Types 1 and 2 keep
     * the joined uids and show the individual rank. Any other type needs team lists; it keeps
     * teams "0" and "1" and shows the team board at 0 to 0. The seats are redrawn in both cases.
     */
    public void onPkStarted(PkVoteBean pkStartedBean) {
        Integer zero = 0;
        pkSortId = 0;
        currentPkId = pkStartedBean.pkId;
        AudioRoomManager.getInstance().setPkId(currentPkId);
        int pkType = pkStartedBean.pkType;
        currentPkType = pkType;
        if (liveRoomLayout != null) {
            if (pkType != 1 && pkType != 2) {
                if (pkStartedBean.pkTeamUids != null) {
                    PkVoteBean groupVoteBean = new PkVoteBean();
                    groupVoteBean.pkType = pkStartedBean.pkType;
                    groupVoteBean.pkEndLeftTime = pkStartedBean.pkEndLeftTime;
                    groupVoteBean.pkId = pkStartedBean.pkId;
                    groupVoteBean.pkTeamScore = new HashMap<>();
                    groupVoteBean.pkTeamScore.put("0", zero);
                    groupVoteBean.pkTeamScore.put("1", zero);
                    pkTeam0Uids = pkStartedBean.pkTeamUids.get("0");
                    pkTeam1Uids = pkStartedBean.pkTeamUids.get("1");
                    liveRoomLayout.getPlayerViewDelegate().setPkTypes(pkStartedBean.pkType, true);
                    showGroupPkScore(groupVoteBean);
                }
            } else {
                pkUids = pkStartedBean.pkUidsNew;
                liveRoomLayout.getPlayerViewDelegate().setPkTypes(pkStartedBean.pkType, false);
                showPkScoreRank(pkStartedBean);
            }
            liveRoomLayout.getPlayerViewDelegate().refresh();
        }
    }

    /**
     * Stores the task and updates the guidance panel. Once the target has settled, it adds a
     * bubble for position 1, 2 or 5 unless one is already there, or removes the position's bubble
     * when the task turns bubbles off; other positions get no bubble here. An allTaskState of 1 or
     * more clears every bubble and the panel.
     */
    public void showGuidance(GuidanceTaskBean guidanceTask) {
        if (guidanceTask == null) {
            return;
        }
        this.guidanceTask = guidanceTask;
        updateGuidanceLayout(guidanceTask);
        if (!isGuideShown) {
            return;
        }
        if (guideBubbleViews == null) {
            guideBubbleViews = new HashMap<>();
        }
        if (guidanceTask.showGuideBubble == 1) {
            if (guideBubbleViews.containsKey(guidanceTask.bubblePosition)) {
                return;
            }
            int bubblePosition = guidanceTask.bubblePosition;
            switch (bubblePosition) {
                case 1:
                    guideBubbleViews.put(bubblePosition, createGuideBubble(inputTv, 1, 3, guidanceTask.bubbleDesc, R.drawable.up_left_pop_bg));
                    break;
                case 2:
                    if (liveRoomLayout != null) {
                        guideBubbleViews.put(bubblePosition, createGuideBubble(liveRoomTopTitleBar.getFollowOrFansIv(), 2, 4, guidanceTask.bubbleDesc, R.drawable.down_mid_pop_bg));
                    }
                    break;
                case 5:
                    if (liveRoomLayout != null) {
                        guideBubbleViews.put(bubblePosition, createGuideBubble(liveRoomLayout.getRoomOwnerPlayer(), 2, 4, guidanceTask.bubbleDesc, R.drawable.down_mid_pop_bg));
                    }
                    break;
                default:
                    break;
            }

        } else {
            if (guideBubbleViews.containsKey(guidanceTask.bubblePosition)) {
                roomContentLayout.removeView(guideBubbleViews.get(guidanceTask.bubblePosition));
            }
        }

        if (guidanceTask.allTaskState >= 1) {
            clearGuideBubbles();
        }
    }

    /**
     * Adds a bubble beside a visible target in the content layout, or returns null when the target
     * is missing or hidden or the guide has not settled. offsetDirection 4 centers the bubble on
     * the target, 5 aligns their right edges, and other values align the left edges.
     * pointDirection 2 places it below the target; any other value places it above.
     */
    public View createGuideBubble(View targetView, int pointDirection, int offsetDirection, String bubbleDesc, int popDrawableId) {
        TextView guideBubble = null;
        if (targetView != null && targetView.getVisibility() == View.VISIBLE && isGuideShown) {
            int[] position = new int[2];
            computeViewLocation(targetView, position);
            int x = position[0];
            int y = position[1];
            int targetWidth = targetView.getWidth();
            guideBubble = new TextView(getActivity());
            guideBubble.setBackground(getResources().getDrawable(popDrawableId));
            guideBubble.setText(bubbleDesc);
            guideBubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
            guideBubble.setTextColor(getResources().getColor(R.color.color_827AFF));
            guideBubble.setGravity(Gravity.CENTER);
            int paddingHorizontal = ViewUtils.dp2px(getActivity(), 11);
            int paddingVertical = ViewUtils.dp2px(getActivity(), 5);

            guideBubble.setPaddingRelative(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

            roomContentLayout.addView(guideBubble);
            int width = ViewUtils.measureWidth(guideBubble, ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.AT_MOST);
            int height = ViewUtils.measureHeight(guideBubble, ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.AT_MOST);
            int targetOffsetX = x;
            // For example, a 60 px target at x 100 with a 160 px bubble and direction 4 gives x =
            // 100 - 100 / 2 = 50.
            if (offsetDirection == 4) {
                int offsetX = width - targetWidth;
                targetOffsetX = (int) (targetOffsetX - (offsetX / 2f));
            } else if (offsetDirection == 5) {
                int offsetX = width - targetWidth;
                targetOffsetX -= offsetX;
            }

            int targetOffsetY;
            if (pointDirection == 2) {
                targetOffsetY = y + targetView.getHeight();
            } else {
                targetOffsetY = y - height;
            }
            guideBubble.setX(targetOffsetX);
            guideBubble.setY(targetOffsetY);
        }
        return guideBubble;
    }

    /**
     * Copies the chat into the floating-window cache so initChatRecycler can restore it in the
     * same room. The cache is reset first. Held messages are added and cleared from this fragment,
     * and the merged list is then cut to the newest MAX_CHAT_MESSAGE_COUNT; chatMessages itself is
     * left untouched.
     */
    public void cacheChatMessages() {
        WBLogger.d("==catchChatMessage==");
        if (voiceRoomBasic != null) {
            AudioFloatServiceGChatCacheUtil.getInstance().reset();
            List mergeCache = Collections.synchronizedList(new LinkedList<>());
            mergeCache.addAll(chatMessages);
            if (pendingMessages.size() > 0) {
                mergeCache.addAll(pendingMessages);
                pendingMessages.clear();
                if (mergeCache.size() > AudioRoomActivity.MAX_CHAT_MESSAGE_COUNT) {
                    mergeCache.subList(0, mergeCache.size() - AudioRoomActivity.MAX_CHAT_MESSAGE_COUNT).clear();
                }
            }

            if (mergeCache.size() > 0) {
                AudioFloatServiceGChatCacheUtil.getInstance().getMessages().addAll(mergeCache);
            }
            mergeCache.clear();
        }
    }

    public void updateSelectResult(@NonNull BlindDateInfo.SelectResultInfo resultInfo) {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().onRoomEvent(resultInfo.toUid);
        }
    }

    public void markFollowed() {
        liveRoomTopTitleBar.setFollowStatus(true, false);
    }

    /**
     * Adds the danmu to the view, which must not have been released by releaseDanmaku.
     */
    public void showDanmu(final Danmu danmu) {
        danmakuView.addDanmu(danmu);
    }

    /**
     * Hides the banner when there is no data and shows it with the data otherwise.
     */
    public void updateBanner(LimitGiftNewBean model) {
        if (model == null || model.getData() == null || model.getData().size() == 0) {
            bannerContainer.setVisibility(View.GONE);
        } else {
            bannerContainer.setVisibility(View.VISIBLE);
            banner.setBannerData(model.getData());
        }
    }

    /**
     * Reads the two values written by newInstance; a fragment built another way has no Bundle and
     * fails here.
     */
    public void readArguments() {
        Bundle arguments = getArguments();
        gameConfig = (V2GameConfig) arguments.getSerializable("game_config");
        roomId = arguments.getString("room_id");
    }

    /**
     * Loads the room's settings and sends them to their users. Share settings, watch time, room
     * type and the topic card and quality permissions go to their managers; the title, fans club
     * and owner certification go to the title bar and owner seat. A null body only toasts. A body
     * without a live room skips that part but still loads the template data and the bottom
     * buttons.
     */
    public void loadCreateInfo() {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getLiveRoom(voiceRoomBasic.getRoomUid(), voiceRoomBasic.getRoomId(), 1)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioCreateInfo>() {
                    @Override
                    protected void onSuccess(final AudioCreateInfo audioCreateInfo, String s) {
                        if (audioCreateInfo == null) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2347));
                            return;
                        }
                        final AudioCreateInfo.LiveRoom liveRoom = audioCreateInfo.liveroom;
                        if (liveRoom != null) {
                            AudioRoomManager.getInstance().setRecordShareFreq(audioCreateInfo.recordShareFreq);
                            AudioRoomManager.getInstance().setRecordShareText(audioCreateInfo.recordShareText);
                            AudioMessageService.TimeHandler.MAX_TIME = audioCreateInfo.watchTimeTaskConditon;
                            AudioProfileManager.getInstance().roomType = liveRoom.roomType;

                            AudioManagerPermissionUtil.getInstance().setHighQualityPermission(audioCreateInfo.highQualityPermission == 1);
                            AudioManagerPermissionUtil.getInstance().setAddTopicCardAdminPermission(audioCreateInfo.addTopicCardAdminPermission == 1);
                            AudioManagerPermissionUtil.getInstance().setAddTopicCardOnMicPermission(audioCreateInfo.addTopicCardOnMicPermission == 1);
                            AudioManagerPermissionUtil.getInstance().setCutTopicCardAdminPermission(audioCreateInfo.cutTopicCardAdminPermission == 1);
                            AudioManagerPermissionUtil.getInstance().setCloseTopicCardAdminPermission(audioCreateInfo.closeTopicCardAdminPermission == 1);
                            AudioBlindDateRoomManager.getInstance().setHandSuccessUrl(audioCreateInfo.handSuccessUrl);
                            AudioBlindDateRoomManager.getInstance().setHandFailUrl(audioCreateInfo.handFailUrl);
                            if (miniNotificationManager != null) {
                                miniNotificationManager.updateVisibility(audioCreateInfo.messageBarSwitch == 1, roomId);
                            }

                            if (liveRoomLayout != null) {
                                liveRoomTopTitleBar.setRoomTitle(liveRoom.title);//房间名
                                liveRoomLayout.getPlayerViewDelegate().onConfessionResult(liveRoom.title);
                                liveRoomTopTitleBar.setRoomFansName(audioCreateInfo.fansClubName);
                                liveRoomTopTitleBar.setFansClubPermission(audioCreateInfo.fansClubPermission == 1);

                                if (audioCreateInfo.liveroom.anchorCertInfo != null) {
                                    liveRoomLayout.getRoomOwnerPlayer().setAuthVisibility(View.VISIBLE);
                                    liveRoomLayout.getRoomOwnerPlayer().setBoastContent(audioCreateInfo.liveroom.anchorCertInfo.getBackImg(), audioCreateInfo.liveroom.anchorCertInfo.getText());
                                } else {
                                    liveRoomLayout.getRoomOwnerPlayer().setAuthVisibility(View.GONE);
                                }
                            }

                            initDefaultTags();
                            if (audioCreateInfo.tagList != null) {
                                normalTagList.addAll(audioCreateInfo.tagList);
                            }
                            if (audioCreateInfo.gangUpTagList != null) {
                                gangUpTagList.addAll(audioCreateInfo.gangUpTagList);
                            }
                            if (audioCreateInfo.recordTagList != null) {
                                recordTagList.addAll(audioCreateInfo.recordTagList);
                            }
                            // Picks the tag list for the room's mode: gang-up when live type is 0
                            // and AudioProfileManager.enabled is 1, record when live type is 1,
                            // and normal otherwise. Only the tag matching the room's tagId stays
                            // selected, so the shared default tag loses its mark unless its id
                            // matches.
                            currentTagList = normalTagList;
                            if (audioCreateInfo.liveroom.liveType == 0) {
                                if (AudioProfileManager.getInstance().enabled == 1) {
                                    currentTagList = gangUpTagList;
                                }
                            }
                            if (audioCreateInfo.liveroom.liveType == 1) {
                                currentTagList = recordTagList;
                            }
                            for (int i = 0; i < currentTagList.size(); i++) {
                                if (audioCreateInfo.liveroom.tagId == currentTagList.get(i).id) {
                                    currentTagList.get(i).isSelected = true;
                                } else {
                                    currentTagList.get(i).isSelected = false;
                                }
                            }
                            // Writes the chosen list back into its matching field of the room
                            // info. Live types other than 0 write the normal and record lists.
                            if (audioCreateInfo.liveroom.liveType == 0) {
                                if (AudioProfileManager.getInstance().enabled == 1) {
                                    audioCreateInfo.gangUpTagList = currentTagList;
                                    audioCreateInfo.tagList = normalTagList;
                                } else {
                                    audioCreateInfo.tagList = currentTagList;
                                    audioCreateInfo.gangUpTagList = gangUpTagList;
                                }
                            } else {
                                audioCreateInfo.tagList = normalTagList;
                                audioCreateInfo.recordTagList = recordTagList;
                            }
                            AudioRoomFragment.this.audioCreateInfo = audioCreateInfo;
                            AudioManagerPermissionUtil.getInstance().setCanSetBlackList(audioCreateInfo.adminBlacklistPermission == 1);

                            ((AudioRoomActivity) getActivity()).setCreateInfo(audioCreateInfo);
                            if (Validator.isNotEmpty(liveRoom.background)) {
                                applyRoomBackground(audioCreateInfo.liveroom.background);
                            }
                        }

                        // Template rooms load their gift and keep their config and music map in
                        // TemplateRoomManager.
                        AudioCreateInfo.TemplateConfig templateConfig = audioCreateInfo.templateConf;
                        if (templateConfig != null) {
                            loadTemplateGift(templateConfig.getGiftId());
                            TemplateRoomManager.INSTANCE.setTemplateConfig(audioCreateInfo.templateConf);
                            AudioCreateInfo.TemplateConfig templateConf = audioCreateInfo.templateConf;
                            if (templateConf != null) {
                                TemplateRoomManager.INSTANCE.setMusicMap(templateConf.getBackGroundMusic());
                            }
                        }

                        if (isRoomRecording()) {
                            setRecordFileName();
                        }

                        // Runs after the room info, since refreshBottomButtons picks the buttons
                        // by room mode.
                        loadBottomButtons();
                    }

                    @Override
                    protected void onFail(int i, String s, AudioCreateInfo audioCreateInfo) {
                        ToastManager.show(s);
                    }

                    @Override
                    protected void onException(@NonNull Throwable throwable) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2347));
                    }
                })
        );
    }

    /**
     * Loads a room background, cropped to fill unless it is the default, and saves the URL into
     * the join config, which initRoomConfig reads when it next creates a layout.
     */
    public void applyRoomBackground(String bgUrl) {
        if (!applyDefaultBackground(bgUrl)) {
            voiceRoomBgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (AudioRoomManager.getInstance().getJoinRoomConfig() != null) {
            AudioRoomManager.getInstance().getJoinRoomConfig().background = bgUrl;
        }
        ImageLoaderUtils.loadUrlWithIntPlaceholder(getActivity(), bgUrl, R.drawable.voice_room_bg, voiceRoomBgIv);
    }

    public void setRecordFileName() {
        if (liveRoomLayout != null) {
            liveRoomLayout.setRecordFileName();
        }
    }

    /**
     * Applies a PK score update. A sync update carries the full state: pkExist 0 clears any PK,
     * otherwise its id and type are taken over and the PK manager is updated. A live update must
     * belong to the current PK.
     */
    public void updatePkVote(PkVoteBean pkVoteBean, boolean isSync) {
        if (pkVoteBean == null) {
            return;
        }
        if (isSync) {
            if (pkVoteBean.pkExist == 0) {
                resetPkState();
                return;
            }
            currentPkId = pkVoteBean.pkId;
            AudioRoomManager.getInstance().setPkId(currentPkId);
            currentPkType = pkVoteBean.pkType;
            applyPkVoteSync(pkVoteBean);
        } else if (currentPkId == 0 || currentPkId != pkVoteBean.pkId) {
            return;
        }
        // Updates older than the last accepted one are dropped: with 7 accepted, 5 is ignored and
        // another 7 goes through.
        if (pkVoteBean.pkSortId < pkSortId) {
            return;
        }
        // Type 3 fills the team board and other types the individual rank, each created on first
        // use; sync updates also redraw the seats.
        if (pkVoteBean.pkType != 3) {
            if (pkScoreRank == null) {
                pkScoreRank = new AudioRoomPKScoreRank(getActivity());
                pkScoreRank.setVoiceRoomOperationListener((AudioRoomActivity) getActivity());
                voteScoreLayout.addView(pkScoreRank);
            }
            pkScoreRank.updateVoteData(pkVoteBean);
        } else {
            if (groupPkScoreView == null) {
                showGroupPkScore(pkVoteBean);
            }
            groupPkScoreView.bindData(pkVoteBean);
        }
        pkSortId = pkVoteBean.pkSortId;

        if (isSync) {
            refreshPlayerViewState();
        }
    }

    /**
     * Clears the PK uid lists, seats, score views and id when a sync reports that no PK exists.
     */
    public void resetPkState() {
        pkSortId = 0;
        pkUids = null;
        pkTeam1Uids = null;
        pkTeam0Uids = null;
        resetPkJoinState();
        clearPkScoreViews();
        currentPkId = 0L;
        AudioRoomManager.getInstance().setPkId(currentPkId);
    }

    /**
     * Playing shows the bar, plays the needle animation from frame 0 and spins the record. Paused
     * shows the bar, holds frame 0 and stops the spin. Any other status stops both and hides the
     * bar.
     */
    public void updateMusicStatus(UserMusicManager.MusicStatus status) {
        switch (status) {
            case PLAYING:
                userMusicSnackView.setVisibility(View.VISIBLE);
                userMusicZhen.stepToFrame(0, true);
                startMusicRotate();
                break;
            case PAUSE:
                userMusicSnackView.setVisibility(View.VISIBLE);
                userMusicZhen.stepToFrame(0, false);
                stopMusicRotate();
                break;
            default:
                if (userMusicZhen.isAnimating()) {
                    userMusicZhen.stopAnimation(true);
                }
                stopMusicRotate();
                userMusicSnackView.setVisibility(View.GONE);
                break;
        }
    }

    public void setPlayerFileName(String path) {
        if (liveRoomLayout != null) {
            liveRoomLayout.setCurrentFileName(path);
        }
    }

    /**
     * Plays the like animation on the open topic dialog, if it is open.
     */
    public void updateTopicCard(long topicCardId) {
        AudioRoomTopicDialogFragment dialogFragment = (AudioRoomTopicDialogFragment) getChildFragmentManager()
                .findFragmentByTag("audioRoomTopicDialogFragment");
        if (dialogFragment != null) {
            dialogFragment.playLikeAnimation(topicCardId);
        }
    }

    /**
     * Loads the room's notRobList red packets into the layout; failures leave the layout
     * unchanged.
     */
    public void loadRedPackages() {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getRoomRedPacketList(UserInfoSPManager.getInstance().getUserId(), roomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RedPackageBean>() {
                    @Override
                    protected void onSuccess(RedPackageBean redPackageBean, String s) {
                        if (redPackageBean != null) {
                            ArrayList<RedPackageBean.RedPackage> redPackages = redPackageBean.notRobList;
                            if (redPackages != null) {
                                redPackageLayout.setRedPackages(redPackages);
                            }
                        }
                    }

                    @Override
                    protected void onFail(int i, String s, RedPackageBean redPackageBean) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                })
        );
    }

    public void applyThemeInfo(RoomTheme.RoomThemeInfo info) {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().applyRoomTheme(info);
        }
    }

    /**
     * Stores and applies a room theme; status 0 removes the theme entirely. With theme info
     * present, custom seat names go off first and the theme is shared with AudioRoomManager. The
     * background animation restarts only when its URL changed or it has stopped, and the seat-name
     * setting and theme info are then applied from the theme.
     */
    public void applyRoomTheme(RoomTheme roomTheme) {
        this.roomTheme = roomTheme;
        if (roomTheme.status == 0) {
            //  清理房间背景，特效管理器
            clearRoomTheme();
        } else {
            if (roomTheme.info != null) {
                updateCanCustomPosition(0);
                AudioRoomManager.getInstance().setRoomTheme(roomTheme);
                if (Validator.isNotEmpty(roomTheme.info.backgroundImage)) {
                    if (!TextUtils.equals(roomThemeBgSvgaIv.getUrl(), roomTheme.info.backgroundImage) || !roomThemeBgSvgaIv.isAnimating()) {
                        roomThemeBgSvgaIv.setUrl(roomTheme.info.backgroundImage).start();
                    }
                    roomThemeBgSvgaIv.setVisibility(View.VISIBLE);
                } else {
                    hideRoomThemeSvga();
                }

                //设置自定义麦位名称状态
                updateCanCustomPosition(roomTheme.info.canCustomPositionName);
                applyThemeInfo(roomTheme.info);
            }
        }
    }

    /**
     * Returns the seat count of the first camp, or 0 when the camp data or its positions are
     * missing.
     */
    public int getFirstCampPositionCount() {
        if (audioCamp != null && audioCamp.camps != null && audioCamp.camps.get(0) != null
                && audioCamp.camps.get(0).positions != null) {
            return audioCamp.camps.get(0).positions.size();
        }
        return 0;
    }

    /**
     * Returns the largest element, or 0 for a null or empty array; {3, 9, 4} gives 9 and {-5, -2}
     * gives -2.
     */
    public int maxOfArray(int[] arr) {
        if (arr != null && arr.length > 0) {
            int mPos = arr[0];
            for (int i = 0; i < arr.length; i++) {
                if (mPos < arr[i]) {
                    mPos = arr[i];
                }
            }
            return mPos;
        }
        return 0;
    }

    /**
     * Follows the room, passing the source position. A result of 1 shows the followed state
     * without fans club membership.
     */
    public void followFromPosition(String position) {
        if (voiceRoomBasic == null) {
            return;
        }

        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().setUserFollowRoom(voiceRoomBasic.getRoomUid(), voiceRoomBasic.getRoomId(), 0, position)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ResultData>() {

                    @Override
                    protected void onSuccess(ResultData data, String s) {
                        if (data.result == 1) {
                            liveRoomTopTitleBar.setFollowStatus(true, false);
                        }
                    }

                    @Override
                    protected void onFail(int i, String s, ResultData data) {
                        ToastManager.show(s);
                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                })
        );
    }

    /**
     * Tells the activity whether this user is currently on the mic.
     */
    public void syncBoardCaster() {
        ((AudioRoomActivity) getActivity()).setBoardCaster(isOnMic);
    }

    /**
     * Returns the owner's entry from the shared user map, or null when it is missing.
     */
    public UserInfo getCurrentRoomOwnerInfo() {
        if (userInfoMap != null && voiceRoomBasic != null && userInfoMap.containsKey(voiceRoomBasic.getRoomUid())) {
            return userInfoMap.get(voiceRoomBasic.getRoomUid());
        }
        return null;
    }

    public AudioCreateInfo getAudioCreateInfo() {
        return audioCreateInfo;
    }

    /**
     * Plays the win animation on each sender's seat, getPlayCount times, or once when that is 0 or
     * less. Nothing plays without senders, an animation URL or the room layout.
     */
    public void playBigWinAnim(AudioBigWinStartAnimBean audioBigWinStartAnimBean) {
        if (liveRoomLayout == null || audioBigWinStartAnimBean == null || audioBigWinStartAnimBean.getFromUids() == null
                || audioBigWinStartAnimBean.getFromUids().size() <= 0 ||
                TextUtils.isEmpty(audioBigWinStartAnimBean.getSvgaUrl())) {
            return;
        }
        int niceRepeat = 1;
        if (audioBigWinStartAnimBean.getPlayCount() > 0) {
            niceRepeat = audioBigWinStartAnimBean.getPlayCount();
        }
        for (String uid : audioBigWinStartAnimBean.getFromUids()) {
            liveRoomLayout.getPlayerViewDelegate().playSvga(uid, audioBigWinStartAnimBean.getSvgaUrl(), niceRepeat);
        }
    }

    /**
     * Fetches the recording room's selected file and lets onRecordFileSelected decide between the
     * engine and playback; failures leave the room without either.
     */
    public void loadSelectedRecordFile() {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getRoomRecordInfo(voiceRoomBasic.getRoomUid(), voiceRoomBasic.getRoomId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<SelectedRecordFileModel>() {
                    @Override
                    protected void onSuccess(SelectedRecordFileModel model, String s) {
                        onRecordFileSelected(model);
                    }

                    @Override
                    protected void onFail(int i, String s, SelectedRecordFileModel model) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                })
        );
    }

    public void showConfession(BlindDateInfo.ConfessionInfo info) {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().showConfession(info);
        }
    }

    /**
     * Fetches the room theme and applies it both here and in the activity; a null theme leaves the
     * current one in place.
     */
    public void syncRoomTheme() {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getRoomThemeByRoomUid(voiceRoomBasic.getRoomUid(), voiceRoomBasic.getRoomId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RoomTheme>() {
                    @Override
                    protected void onSuccess(RoomTheme roomTheme, String s) {
                        if (roomTheme == null) return;
                        applyRoomTheme(roomTheme);
                        ((AudioRoomActivity) getActivity()).applyRoomTheme(roomTheme);
                    }

                    @Override
                    protected void onFail(int i, String s, RoomTheme roomTheme) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                })
        );
    }

    public void applyPlayerData(Map<String, Object> map) {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().onGameState(map);
        }
    }

    /**
     * Asks the user to confirm unfollowing the room owner. Fans club members see another title and
     * a body text, while others see an empty body.
     */
    public void showClubFansTipsDialog(boolean isJoinClub) {
        String title = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2316);
        String content;
        if (isJoinClub) {
            title = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2317);
            content = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2318);
        } else {
            content = "";
        }
        SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity(), title, content);
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                unfollowRoomOwner();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Fetches the novice guidance task and shows it. While the fragment is resumed, every layout
     * pass then checks whether the target has settled and redraws the guidance, until
     * checkGuideViewMoved returns true and the listener removes itself.
     */
    public void syncGuidanceTask() {
        if (voiceRoomBasic == null) {
            return;
        }

        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().syncOpeningRoomInfo(voiceRoomBasic.getRoomUid(), voiceRoomBasic.getRoomId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioRoomSyncBean>() {
                    @Override
                    protected void onSuccess(final AudioRoomSyncBean audioRoomSyncBean, String s) {
                        showGuidance(audioRoomSyncBean.noviceGuidanceTask);
                        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (AudioRoomFragment.this.isResumed()) {
                                    isGuideShown = checkGuideViewMoved(getGuidanceTargetView(audioRoomSyncBean.noviceGuidanceTask));
                                    if (isGuideShown) {
                                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                    showGuidance(guidanceTask);
                                }
                            }
                        });
                    }

                    @Override
                    protected void onFail(int i, String s, AudioRoomSyncBean audioRoomSyncBean) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                })
        );
    }

    /**
     * Adds the guidance panel on first use and binds the task to it. Tasks with allTaskState 1, 2
     * or -1, and the special room type, leave the panel untouched.
     */
    public void updateGuidanceLayout(GuidanceTaskBean guidanceTask) {
        if (AudioRoomManager.getInstance().isCurrentRoomSpecialType()) return;
        if (guidanceTask != null) {
            if (guidanceTask.allTaskState == 1 || guidanceTask.allTaskState == -1 || guidanceTask.allTaskState == 2) {
                return;
            }
            if (guidanceLayout == null) {
                guidanceLayout = new AudioGuidanceLayout(this.getActivity());
                audioGuidanceFrameLayout.addView(guidanceLayout);
            }
            guidanceLayout.bindTask(guidanceTask);
        }
    }

    /**
     * Records who has voted, but only for the current PK and only while the PK manager holds the
     * same id, then redraws the seats.
     */
    public void updatePkVoted(PkIsVotedBean pkIsVotedBean) {
        if (currentPkId != pkIsVotedBean.pkId) {
            return;
        }

        if (AudioRoomPKManager.INSTANCE.getPkTime() == pkIsVotedBean.pkId) {
            AudioRoomPKManager.INSTANCE.setPkTime(pkIsVotedBean.pkId);
            AudioRoomPKManager.INSTANCE.setPkVotedUids(pkIsVotedBean.votedUids);
        }

        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().refresh();
        }
    }

    /**
     * Marks the PK stopped in AudioRoomManager; if the PK views are bound it also hides them and
     * stops the countdown.
     */
    public void hidePkLayout() {
        AudioRoomManager.getInstance().setPkRunning(false);
        if (roomPkLayout != null) {
            roomPkLayout.setVisibility(View.GONE);
            pkTimeLayout.setVisibility(View.GONE);
            TimeLimitModel.getInstance().stop();
        }
    }

    /**
     * Shows, updates or closes the mini game container while the fragment is added and visible.
     * State 0 closes it through dismissPeGame. Otherwise a new AudioPEGameFragment is added to the
     * container, or the existing one loads the new game.
     */
    public void handlePeGameCmd(@NonNull AudioPeGameCmdBean peGameCmdBean) {
        if (peGameCmdBean.peGameContainerConfig == null) {
            return;
        }
        if (isAdded() && isVisible() && peGameLayout != null) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            int peGameLayoutId = R.id.pe_game_layout;
            Fragment fragment = childFragmentManager.findFragmentById(peGameLayoutId);
            if (fragment == null) {
                if (peGameCmdBean.peGameContainerConfig.getState() == 0) {
                    dismissPeGame(peGameCmdBean.isSingle(), childFragmentManager, null);
                    return;
                }
                childFragmentManager.beginTransaction().add(peGameLayoutId, AudioPEGameFragment.newInstance(peGameCmdBean)).commitAllowingStateLoss();
            } else {
                if (peGameCmdBean.peGameContainerConfig.getState() == 0) {
                    dismissPeGame(peGameCmdBean.isSingle(), childFragmentManager, fragment);
                    return;
                }
                ((AudioPEGameFragment) fragment).loadGame(peGameCmdBean);
            }
            // After a show or update, the game's name, image and single flag go to PEGameManager,
            // which the mini bar reads.
            AudioPeGameCmdBean.GameContainerConfig containerConfig = peGameCmdBean.peGameContainerConfig;
            String gameName = "";
            String gameImage;
            if (containerConfig != null) {
                gameName = containerConfig.getGameName();
                gameImage = peGameCmdBean.peGameContainerConfig.getGameImage();
            } else {
                gameImage = "";
            }
            PEGameManager.getInstance().setGameInfo(gameName, gameImage, peGameCmdBean.isSingle());
        }
    }

    /**
     * Any bottom guide model removes the current bubble and its pending hide.
     */
    @Subscribe
    public void handleRemoveBottomGuide(VoiceBottomGuideBean model) {
        hideBottomGuideBubble();
        bottomGuideHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Draws the gift path over the seats, but only while attached and with the view, layout and
     * gift all present.
     */
    @Subscribe
    public void handleGiftPath(GiftPathShowEvent event) {
        if (giftPathRoot == null || liveRoomLayout == null || event.getGiftBean() == null || !isAdded() || getContext() == null) {
            return;
        }
        GiftPathManager.showGiftPath(getContext(), liveRoomLayout, giftPathRoot, event.getGiftBean());
    }

    /**
     * A null value only shows the mic switch and keeps the stored flag; any other value is stored
     * for onMicSwitchClick.
     */
    @Subscribe
    public void handleMicStatus(@NonNull AudioRoomMicEvent audioRoomMicEvent) {
        if (audioRoomMicEvent.getShouldOpenMic() == null) {
            showRoomMicSwitch();
            return;
        }
        micStatusFlag = audioRoomMicEvent.getShouldOpenMic();
    }

    /**
     * Event type 1 minimizes or restores the game bar, type 3 closes a single-instance game, and
     * other types are ignored.
     */
    @Subscribe
    public void handleNarrowPeGameContainer(AudioPeGameContainerEvent event) {
        if (1 == event.getEventType()) {
            updatePeGameMini(event.isMini());
        } else if (3 == event.getEventType()) {
            handlePeGameCmd(AudioPeGameCmdBean.buildDismissSingleInstance());
        }
    }

    /**
     * Registers with EventBus, which calls the onEventMainThread methods on the main thread, and
     * creates the handler that hides the bottom guide; onDestroy unregisters.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        bottomGuideHandler = new BottomGuideHandler(this);
    }

    /**
     * Inflates and sets up the view only the first time and returns the same root afterwards, so a
     * recreated view keeps its state. readArguments must come before initCocosBubble and
     * initGiftManager, because both read the game config.
     */
    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.audio_room_fragment_layout, container, false);
            ButterKnife.bind(this, rootView);

            WBLogger.d("===onCreateView===");

            readArguments();

            initViewsAndListeners();

            initChatRecycler();

            initDanmakuClick();

            initCocosBubble();

            initGiftManager(giftLayout);

            bannerDragImage.setTargetView(bannerContainer);
        }
        return rootView;
    }

    /**
     * Releases everything owned by the instance: EventBus, danmaku, the chat bubble and its
     * message observer, gift views, avatars, red packet listeners, the room layout, both handlers
     * and the mini notifications. Nulling weakHandler also makes queued chat runnables return
     * early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseDanmaku();
        releaseCocosBubble();

        if (giftManager != null) {
            giftManager.releaseGiftViews();
        }

        releaseAvatarManager();

        if (redPackageLayout != null) {
            redPackageLayout.unregisterListeners();
        }

        if (liveRoomLayout != null) {
            liveRoomLayout.onRecycle();
            liveRoomLayout = null;
        }
        voicePlayerHandler.removeCallbacksAndMessages(null);

        if (miniNotificationManager != null) {
            miniNotificationManager.release();
        }

        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
            weakHandler = null;
        }

        freeGiftView.removeOnLayoutChangeListener(freeGiftLayoutListener);
    }

    /**
     * Releases the avatars and gift paths, removes the chat scroll listeners and stops the record
     * spin.
     */
    @Override
    public void onDestroyView() {
        releaseAvatarManager();
        GiftPathManager.clearGiftPath(giftPathRoot);
        super.onDestroyView();

        if (chatMessageRecycler != null) {
            chatMessageRecycler.clearOnScrollListeners();
        }
        if (musicRotateAnim != null) {
            musicRotateAnim.cancel();
        }
    }

    /**
     * Shows the shared PK countdown: stage 1 in the small timer with its label, stage 2 on the
     * board; other stages show nothing. At 0 the PK views are hidden.
     */
    public void onEventMainThread(TimeLimitEvent timeLimitEvent) {
        if (timeLimitEvent.limitSeconds > 0) {
            if (pkStage == 1) {
                pkTimeTv.setText(getResources().getString(R.string.room_pk_time, TimeUtils.formatMinutesSeconds(timeLimitEvent.limitSeconds)));
            } else if (pkStage == 2) {
                roomPkTimeTv.setText(TimeUtils.formatMinutesSeconds(timeLimitEvent.limitSeconds));
            }
        } else {
            hidePkLayout();
        }
    }

    /**
     * After the user successfully adds a friend, the chat bubble is updated with that friend.
     */
    public void onEventMainThread(SelfAddFriendEvent event) {
        Friend friend = event.friend;
        if (friend == null) {
            return;
        }
        if (event.success) {
            if (cocosChatBubble != null) {
                cocosChatBubble.setUpdateMsg(friend);
            }
        }
    }

    /**
     * Creates the avatar manager for the avatar layout once the view exists.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAvatarManager(avatarLayout);
    }

    /**
     * Entry point for each chat message. The local user's own messages turn auto scroll back on,
     * so the list jumps to what they sent. Every message is queued, and messages flagged as
     * bubbles also go to showChatBubble.
     */
    public void onChatMessage(ChatMessage message) {
        if (Validator.isNotNull(message)) {
            if (TextUtils.equals(message.getUid(), UserInfoSPManager.getInstance().getUserId())) {
                isAutoScroll = true;
            }
            postChatMessage(message, false);
            if (message.getIsBubble() == 1) {
                showChatBubble(message);
            }
        }
    }

    /**
     * Batches incoming messages (up to 5 or 100 ms) while auto scrolling; otherwise keeps them pending.
     */
    public synchronized void postChatMessage(final ChatMessage message, final boolean isForced) {
        final ChatMessage finalMessage = message;
        // While the user reads older chat, a new message is held (dropping the oldest beyond
        // MAX_PENDING_MESSAGE_COUNT) and only the tip is updated; a null message just returns.
        if (!isAutoScroll) {
            if (message != null) {
                pendingMessages.add(message);
                if (pendingMessages.size() > AudioRoomActivity.MAX_PENDING_MESSAGE_COUNT) {
                    pendingMessages.remove(0);
                }
                updateNewMsgTip();
            }
            return;
        }

        if (chatAdapter == null)
            return;

        // The list changes in a runnable posted to the main thread, and the batch fields below are
        // touched only from those runnables.
        chatMessageRecycler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || weakHandler == null) {
                    return; //该Fragment已经销毁
                }

                // A null message only flushes the held messages.
                if (finalMessage == null) {
                    appendChatMessages(null, false);
                } else {
                    pendingBatch.add(finalMessage);

                    // Five messages, or a forced one, flush at once. For example, three messages
                    // 20 ms apart all wait for a single flush 100 ms after the first, while a
                    // fifth would flush immediately.
                    if (pendingBatch.size() >= 5 || isForced) {
                        appendChatMessages(pendingBatch, true);

                        pendingBatch.clear();
                        isBatchScheduled = false;
                        batchFlushRunnable = null; //cancel the scheduled batch flush
                    } else {
                        if (!isBatchScheduled) {
                            isBatchScheduled = true;
                            batchFlushRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // A flush that ran in between nulls batchFlushRunnable, so
                                    // this stale runnable does nothing.
                                    if (batchFlushRunnable != this) {
                                        return;
                                    }
                                    batchFlushRunnable = null;
                                    appendChatMessages(pendingBatch, true);
                                    pendingBatch.clear();
                                    isBatchScheduled = false;
                                }
                            };
                            weakHandler.postDelayed(batchFlushRunnable, 100L);
                        }
                    }
                }
            }
        });

        // Runs immediately, not in the posted runnable, so the tip hides as soon as the list
        // follows new messages again.
        newMsgTv.setVisibility(View.GONE);
    }

    public void updatePublishResult(@NonNull BlindDateInfo.PublishResultInfo resultInfo) {
        if (liveRoomLayout != null) {
            liveRoomLayout.getPlayerViewDelegate().showBlindDateResult(false, resultInfo.selectUser);
        }
    }

    /**
     * Rechecks entry views once GM info arrives. The queue entry hides for non-managers outside
     * party mode, the announcement shows for note managers, and queue admins outside recording
     * rooms get the queue entry back.
     */
    public void updateGmPermission(GMBean gmBean) {
        if (!Validator.isNotNull(gmBean))
            return;
        if (!AudioManagerPermissionUtil.getInstance().isManager() && !isPartyRoomMode()) {
            positionQueueTv.setVisibility(View.GONE);
        }
        if (AudioManagerPermissionUtil.getInstance().canSendNoteAsManager()) {
            liveRoomTopTitleBar.setAnnouncementVisible(true);
        }
        if (AudioManagerPermissionUtil.getInstance().isOpenSortQueuePrivilege() && !isRoomRecording()) {
            refreshPositionQueueVisibility();
        }
    }

    /**
     * Converts the users listed by the player delegate into gift beans for the recipient list; it
     * is empty before the room layout exists.
     */
    public List<GiftUserInfoBean> collectGiftUserList() {
        List<GiftUserInfoBean> result = new ArrayList<>();
        List<UserInfo> userInfos = null;
        if (liveRoomLayout != null) {
            userInfos = liveRoomLayout.getPlayerViewDelegate().buildUserList();
        }
        if (userInfos != null) {
            for (UserInfo userInfo : userInfos) {
                result.add(toGiftUserInfo(userInfo));
            }
        }

        return result;
    }

    /**
     * Loads the announcement and, while the activity is alive, opens it for editing for owners and
     * note managers and read-only for everyone else.
     */
    public void loadPlacard() {
        if (voiceRoomBasic == null) {
            return;
        }
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getAnnouncement(UserInfoSPManager.getInstance().getUserId(), voiceRoomBasic.getRoomUid(), roomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<PlacardBean>() {

                    @Override
                    protected void onSuccess(PlacardBean placardBean, String s) {
                        if (!ActivityUtils.isActivityAlive(getActivity())) {
                            return;
                        }
                        if (isCurrentUserRoomOwner() || AudioManagerPermissionUtil.getInstance().canSendNoteAsManager()) {
                            ((AudioRoomActivity) getActivity()).showEditPlacardFragment(placardBean);
                        } else {
                            ((AudioRoomActivity) getActivity()).showPlacardFragment(placardBean);
                        }
                    }

                    @Override
                    protected void onFail(int i, String s, PlacardBean placardBean) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                })
        );
    }

    /**
     * Merges fetched users into the shared user map, rebinds the camp seats and refreshes the
     * names in the PK rank view; the room layout must exist.
     */
    public void updateUserInfos(UserInfosBean infosBean) {
        if (infosBean == null || infosBean.userInfos == null) {
            return;
        }
        for (String key : infosBean.userInfos.keySet()) {
            userInfoMap.put(key, infosBean.userInfos.get(key));
        }
        liveRoomLayout.getPlayerViewDelegate().bindCampPositions();
        refreshPkScoreRank();
    }

    public void updateDanmuConfig(DanmuConfig danmuConfig) {
        if (danmakuView != null) {
            danmakuView.setDanmuConfig(danmuConfig);
        }
    }

    public LiveRoomTopTitleBar getLiveRoomTopTitleBar() {
        return liveRoomTopTitleBar;
    }

    /**
     * Edits the stored button config in place and then rebuilds the row. changeType 1 appends the
     * new record, gang-up and live buttons to each role list, in that order. A mode missing from
     * the update stops the method there, so later modes are not added and the row is not rebuilt.
     */
    public void updateBottomButtonsChange(AudioRoomBottomButtonBean audioRoomBottomButtonBean) {
        if (audioRoomBottomButtonBean == null) return;
        AudioRoomBottomButtonBean.ResultBean resultBean = audioRoomBottomButtonBean.getResult();
        if (audioRoomBottomButtonBean.changeType == 1 && audioRoomBottomButtonBean.getResult() != null) {
            AudioRoomBottomButtonBean.ResultBean.RecordBean newRecordButtons = resultBean.getRecord();
            if (newRecordButtons == null) return;
            if (bottomButtonBean != null && bottomButtonBean.getResult() != null && bottomButtonBean.getResult().getRecord() != null) {
                bottomButtonBean.getResult().getRecord().getOnPosition().addAll(newRecordButtons.getOnPosition());
                bottomButtonBean.getResult().getRecord().getRoomManage().addAll(newRecordButtons.getRoomManage());
                bottomButtonBean.getResult().getRecord().getRoomOwner().addAll(newRecordButtons.getRoomOwner());
                bottomButtonBean.getResult().getRecord().getVoiceView().addAll(newRecordButtons.getVoiceView());
            }

            AudioRoomBottomButtonBean.ResultBean.GangUpBean newGangUpButtons = resultBean.getGangUp();
            if (newGangUpButtons == null) return;
            if (bottomButtonBean != null && bottomButtonBean.getResult() != null && bottomButtonBean.getResult().getGangUp() != null) {
                bottomButtonBean.getResult().getGangUp().getOnPosition().addAll(newGangUpButtons.getOnPosition());
                bottomButtonBean.getResult().getGangUp().getRoomManage().addAll(newGangUpButtons.getRoomManage());
                bottomButtonBean.getResult().getGangUp().getRoomOwner().addAll(newGangUpButtons.getRoomOwner());
                bottomButtonBean.getResult().getGangUp().getVoiceView().addAll(newGangUpButtons.getVoiceView());
            }

            AudioRoomBottomButtonBean.ResultBean.LiveBean newLiveButtons = resultBean.getLive();
            if (newLiveButtons == null) return;
            if (bottomButtonBean != null && bottomButtonBean.getResult() != null && bottomButtonBean.getResult().getLive() != null) {
                bottomButtonBean.getResult().getLive().getOnPosition().addAll(newLiveButtons.getOnPosition());
                bottomButtonBean.getResult().getLive().getRoomManage().addAll(newLiveButtons.getRoomManage());
                bottomButtonBean.getResult().getLive().getRoomOwner().addAll(newLiveButtons.getRoomOwner());
                bottomButtonBean.getResult().getLive().getVoiceView().addAll(newLiveButtons.getVoiceView());
            }

        } else {
            // Any other change type removes every button with the given function id from all four
            // role lists of each of the three modes.
            if (bottomButtonBean != null && bottomButtonBean.getResult() != null && bottomButtonBean.getResult().getRecord() != null) {
                Iterator<AudioRoomBottomButtonBean.ResultBean.RecordBean.VoiceViewBeanX> voiceViewBeanXIterator = bottomButtonBean.getResult().getRecord().getRoomOwner().iterator();
                while (voiceViewBeanXIterator.hasNext()) {
                    if (voiceViewBeanXIterator.next().getFunctionId() == audioRoomBottomButtonBean.functionId) {
                        voiceViewBeanXIterator.remove();
                    }
                }
                Iterator<AudioRoomBottomButtonBean.ResultBean.RecordBean.RoomManageBeanX> roomManageBeanXIterator = bottomButtonBean.getResult().getRecord().getRoomManage().iterator();
                while (roomManageBeanXIterator.hasNext()) {
                    if (roomManageBeanXIterator.next().getFunctionId() == audioRoomBottomButtonBean.functionId) {
                        roomManageBeanXIterator.remove();
                    }
                }
                Iterator<AudioRoomBottomButtonBean.ResultBean.RecordBean.OnPositionBeanX> onPositionBeanXIterator = bottomButtonBean.getResult().getRecord().getOnPosition().iterator();
                while (onPositionBeanXIterator.hasNext()) {
                    if (onPositionBeanXIterator.next().getFunctionId() == audioRoomBottomButtonBean.functionId) {
                        onPositionBeanXIterator.remove();
                    }
                }
                Iterator<AudioRoomBottomButtonBean.ResultBean.RecordBean.VoiceViewBeanX> voiceViewBeanXIterator2 = bottomButtonBean.getResult().getRecord().getVoiceView().iterator();
                while (voiceViewBeanXIterator2.hasNext()) {
                    if (voiceViewBeanXIterator2.next().getFunctionId() == audioRoomBottomButtonBean.functionId) {
                        voiceViewBeanXIterator2.remove();
                    }
                }
            }
            if (bottomButtonBean != null && bottomButtonBean.getResult() != null && bottomButtonBean.getResult().getGangUp() != null) {
                Iterator<AudioRoomBottomButtonBean.ResultBean.GangUpBean.OnPositionBeanXX> onPositionBeanXXIterator = bottomButtonBean.getResult().getGangUp().getRoomOwner().iterator();
                while (onPositionBeanXXIterator.hasNext()) {
                    if (onPositionBeanXXIterator.next().getFunctionId() == audioRoomBottomButtonBean.functionId) {
                        onPositionBeanXXIterator.remove();
                    }
                }
                Iterator<AudioRoomBottomButtonBean.ResultBean.GangUpBean.RoomManageBeanXX> roomManageBeanXXIterator = bottomButtonBean.getResult().getGangUp().getRoomManage().iterator();
                while (roomManageBeanXXIterator.hasNext()) {
                    if (roomManageBeanXXIterator.next().getFunctionId() == audioRoomBottomButtonBean.functionId) {
                        roomManageBeanXXIterator.remove();
                    }
                }
                Iterator<AudioRoomBottomButtonBean.ResultBean.GangUpBean.OnPositionBeanXX> onPositionBeanXXIterator2 = bottomButtonBean.getResult().getGangUp().getOnPosition().iterator();
                while (onPositionBeanXXIterator2.hasNext()) {
                    if (onPositionBeanXXIterator2.next().getFunctionId() == audioRoomBottomButtonBean.functionId) {
                        onPositionBeanXXIterator2.remove();
                    }
                }
                Iterator<AudioRoomBottomButtonBean.ResultBean.GangUpBean.VoiceViewBeanXX> voiceViewBeanXXIterator2 = bottomButtonBean.getResult().getGangUp().getVoiceView().iterator();
                while (voiceViewBeanXXIterator2.hasNext()) {
                    if (voiceViewBeanXXIterator2.next().getFunctionId() == audioRoomBottomButtonBean.functionId) {
                        voiceViewBeanXXIterator2.remove();
                    }
                }
            }

            if (bottomButtonBean != null && bottomButtonBean.getResult() != null && bottomButtonBean.getResult().getLive() != null) {
                Iterator<AudioRoomBottomButtonBean.ResultBean.LiveBean.OnPositionBean> onPositionBeanIterator = bottomButtonBean.getResult().getLive().getRoomOwner().iterator();
                while (onPositionBeanIterator.hasNext()) {
                    if (onPositionBeanIterator.next().getFunctionId() == audioRoomBottomButtonBean.functionId) {
                        onPositionBeanIterator.remove();
                    }
                }
                Iterator<AudioRoomBottomButtonBean.ResultBean.LiveBean.RoomManageBean> roomManageBeanIterator3 = bottomButtonBean.getResult().getLive().getRoomManage().iterator();
                while (roomManageBeanIterator3.hasNext()) {
                    if (roomManageBeanIterator3.next().getFunctionId() == audioRoomBottomButtonBean.functionId) {
                        roomManageBeanIterator3.remove();
                    }
                }
                Iterator<AudioRoomBottomButtonBean.ResultBean.LiveBean.OnPositionBean> onPositionBeanIterator2 = bottomButtonBean.getResult().getLive().getOnPosition().iterator();
                while (onPositionBeanIterator2.hasNext()) {
                    if (onPositionBeanIterator2.next().getFunctionId() == audioRoomBottomButtonBean.functionId) {
                        onPositionBeanIterator2.remove();
                    }
                }
                Iterator<AudioRoomBottomButtonBean.ResultBean.LiveBean.VoiceViewBean> voiceViewBeanIterator2 = bottomButtonBean.getResult().getLive().getVoiceView().iterator();
                while (voiceViewBeanIterator2.hasNext()) {
                    if (voiceViewBeanIterator2.next().getFunctionId() == audioRoomBottomButtonBean.functionId) {
                        voiceViewBeanIterator2.remove();
                    }
                }
            }
        }
        refreshBottomButtons();
    }

    /**
     * Returns the screen height above the gift panel, in pixels: the display height minus the
     * panel height, plus the navigation bar on full-screen ROMs, plus the status bar too when the
     * activity is full screen. For example, 2340 - 900 = 1440, and a 126 px navigation bar makes
     * 1566. giftManager must exist.
     */
    public int calculateGiftPanelHeight() {
        giftPanelHeight = getResources().getDisplayMetrics().heightPixels - giftManager.getPanelHeight();
        if (RomUtils.isFullScreenRom()) {
            if (BaseThemeUtil.isFullScreen(getActivity())) {
                giftPanelHeight = giftPanelHeight + ThemeUtil.getNavigationBarHeight(getActivity()) + ThemeUtil.getStatusBarHeightFromContext(getActivity());
            } else {
                giftPanelHeight += ThemeUtil.getNavigationBarHeight(getActivity());
            }
        }
        return giftPanelHeight;
    }

    /**
     * Stops the theme animation, clearing it, and hides its view.
     */
    public void hideRoomThemeSvga() {
        SVGAImageView themeBgSvgaView = this.roomThemeBgSvgaIv;
        if (themeBgSvgaView != null) {
            themeBgSvgaView.stopAnimation(true);
            roomThemeBgSvgaIv.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the bottom guide bubble on any message. It holds the fragment through a weak
     * reference, so a pending delayed hide does not keep the fragment alive, and it does nothing
     * once the fragment is gone. It uses the looper of the thread that creates it, which is the
     * main thread in onCreate.
     */
    static class BottomGuideHandler extends Handler {

        private final WeakReference<AudioRoomFragment> roomFragmentRef;

        BottomGuideHandler(AudioRoomFragment roomFragment) {
            this.roomFragmentRef = new WeakReference<>(roomFragment);
        }

        @Override
        public void handleMessage(@NotNull Message msg) {
            super.handleMessage(msg);
            AudioRoomFragment roomFragment = roomFragmentRef.get();
            if (roomFragment != null) {
                roomFragment.hideBottomGuideBubble();
            }
        }
    }

}
