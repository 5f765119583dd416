/*
 * Runs the in-room screen for the three native party games picked by gameTypeId: "100" word
 * guessing, "101" drawing and "102" story. Server commands arrive over MQTT in onMessageArrived,
 * are looked up in cmdToAction and run by reflection as methods of this class. Game steps are
 * queued in actionArrayList and applied in order by handleActions, which moves currentStatue
 * through the NATIVE_* stage values and swaps fragments in the content and dialog containers. User
 * actions go back as game messages on the room's client-to-server topic, while EventBus, RxBus,
 * voice-engine and gift callbacks feed the same shared fields. onCreate wires everything in a
 * fixed order and release, called from onDestroy, leaves the room.
 */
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
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import androidx.appcompat.app.AlertDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.mqtt.ConnectStatusEvent;
import com.zalvotec.sdk.core.protocol.mqtt.MqttChatModel;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.GameInviteInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.InviteFriendBean;
import com.zalvotec.sdk.psm.common.event.MusicEvent;
import com.zalvotec.sdk.psm.common.event.SelectUserEvent;
import com.zalvotec.sdk.psm.common.event.TimeLimitEvent;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TimeUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.psm.voice.wbrtc.WBRtcEventHandler;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.event.FollowEvent;
import com.zalvotec.who.event.GameInviteEvent;
import io.agora.rtc.IRtcEngineEventHandler;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import com.zalvotec.bean.NativePaintSaveInfo;
import com.zalvotec.model.ShareEntity;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.bean.DanmuConfig;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.gift.bean.GiftUserInfoBean;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareSensorModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.sdk.support.share.fragment.ShareDialogFragment;
import com.zalvotec.sdk.widget.WBUserPanelDialogFragment;
import com.zalvotec.util.FlavorUtils;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.storage.db.DBModule;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.report.bean.GameShareConfig;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.router.WBRouter;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import permissions.dispatcher.PermissionUtils;
import rx.functions.Action1;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.liulishuo.filedownloader.FileDownloader;
import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.bean.UserLikeInfo;
import com.zalvotec.sdk.core.base.fragment.dialog.EditDialogFragment;
import com.zalvotec.sdk.core.storage.file.RequestPermissionsBridgeFragment;
import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;
import com.zalvotec.sdk.core.storage.file.callback.RequestPermissionsBridgeCallback;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.hybrid.BrowserActivity;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.msgpanel.InputType;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Color;
import com.zalvotec.bean.AudioProfileBean;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.who.fragment.dialog.NativeGameUserProfileDialogFragment;
import com.zalvotec.who.widget.NativePaintView;
import com.google.gson.JsonSyntaxException;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.bean.RoseAndSoundInfo;
import com.zalvotec.bean.SendRoseInfo;
import com.zalvotec.sdk.core.protocol.mqtt.bean.GlobleMultiDanmuBean;
import com.zalvotec.sdk.psm.game.manager.TimeLimitModel;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.redpacket.bean.RedPackageBean;
import java.util.Collections;
import java.util.Comparator;
import org.json.JSONArray;
import com.zalvotec.sdk.core.storage.sp.CurrentActivityInfoMmkvManager;
import android.view.animation.LinearInterpolator;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.bean.NativeGameGuessResult;
import com.zalvotec.common.util.FastBlur;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import de.greenrobot.event.EventBus;
import android.view.KeyEvent;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.psm.common.util.BaseThemeUtil;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.support.share.callback.OnLoadGameSharePlatformListCallback;
import com.zalvotec.who.fragment.dialog.PlayGameSettingDialog;
import android.Manifest;
import com.zalvotec.bean.DailyTaskBean;
import com.zalvotec.bean.DailyTaskConfBean;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.gift.bean.GiftGameRoomInfoBean;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.fragment.NativePaintSaveTipsSwitchDialog;
import java.lang.reflect.Method;
import java.util.Arrays;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import android.graphics.Matrix;
import com.zalvotec.sdk.widget.HonorWallContainerView;
import com.zalvotec.util.WBLogConstantUtils;
import com.zalvotec.who.widget.ExpressionAnimationLayout;
import java.lang.reflect.Type;
import java.util.Set;
import android.graphics.Canvas;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;
import com.zalvotec.who.fragment.dialog.DailyTaskDialogFragment;
import com.zalvotec.who.fragment.dialog.NativePaintUpLevelDialogFragment;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.fragment.dialog.NativePaintResultDialogFragment;
import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import android.os.Looper;
import android.view.ViewTreeObserver;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.zalvotec.model.SendRoseAndChooseMusicModel;
import com.zalvotec.who.friend.activity.GameInviteFriendListActivity;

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
    /**
     * What codes handled by PaintHandler on the drawing thread: ADD_PAINT_PATH queues strokes that
     * arrived from the server, CLEAR_PAINT_PATH stops stroke playback and drops the pending paths.
     * handleAnswer and handlePaintNotice send the literals 100 and 101, so these values must not
     * change on their own.
     */
    public static final int ADD_PAINT_PATH = 101;
    public static final int CLEAR_PAINT_PATH = 100;
    /**
     * Fragment tags. Several methods pass the same strings as literals to findFragmentByTag and
     * transaction.add, so a changed tag must be changed at every use or lookups will stop finding
     * the fragment.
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
     * Seconds of the seat-change cooldown counted by TimeHandle; it starts once onUp has been
     * called more than three times in a game.
     */
    public static final int LIMTE_TIME = 3;
    /**
     * NATIVE_JOIN to NATIVE_BLANCE are the currentStatue stages the handlers set: 0 waiting
     * (handleGameReady), 1 prepared, 2 started (handleStart), 3 word choice (handleSelect), 4
     * drawing or describing (handleGuess), 5 answer shown (handleAnswer) and 6 settlement
     * (handleBalance). Code elsewhere compares currentStatue with the bare numbers, such as
     * isGameStage with 2 and 6, so these values are fixed.
     */
    public static final int NATIVE_ANSWER = 5;
    public static final int NATIVE_BLANCE = 6;
    /**
     * These NATIVE_GAME_* values equal the noticeType cases in handlePaintNotice: 1 score, 2
     * strokes, 3 delay card, 4 word description, 5 level up, 7 the stage kept in
     * goodsFriendsStageInfo, 8 like and 10 bonus card. The switch uses literals, so both must stay
     * in step.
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
     * What code of the cooldown tick posted to TimeHandle; onUp posts the literal 7 and the
     * handler compares with this constant.
     */
    public static final int NATIVE_TIMER = 7;
    private static final float SHARE_IMAGE_PIVOT_X_PERCENT = 0.5F;
    private static final float SHARE_IMAGE_PIVOT_Y_PERCENT = 0.7F;
    private static final int STAGE_PAINT = 3;
    private static final int STAGE_PREPARE = 1;
    private static final int STAGE_SELECT_WORD = 2;
    public static NativePaintColors nativePaintColors;
    /**
     * Pixel sizes of the saved painting card, equal to the literals in savePainting: 1600 by 2256
     * on large screens, scaled down when the screen is narrower, and 750 by 1056 otherwise.
     */
    public static final int padSavePaintBitmapH = 2256;
    public static final int padSavePaintBitmapW = 1600;
    public static final int savePaintBitmapH = 1056;
    public static final int savePaintBitmapW = 750;
    /**
     * The only permission checked before joining the voice channel in joinSWChannel.
     */
    private static final String[] PERMISSION_SHOWVOICE = {"android.permission.RECORD_AUDIO"};
    ViewGroup rootView;
    /**
     * Game type id to bizType map parsed from app preferences in initSendPanel; it is consulted
     * only when the game config is not the new kind.
     */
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
    /**
     * Like and layout config from the game server, replaced by getLikeConfig. Its normal
     * background is applied outside a game stage and its game-start background by loadGameStartBg.
     */
    public GameLikeConfig gameLikeConfig;
    RoomContainer roomContainer;
    /**
     * Chat channel id stored by receiveRoomChannel. It stays 0 until the server answers; sendText,
     * sendVoice and openGiftPanel ask for it again with getChanelId while it is 0, and text and
     * voice are not sent to the channel in that case.
     */
    long channelId;
    /**
     * Uid of the player who is choosing, drawing or describing. handleSelect, handleGuess and
     * handleAnswer set it from the stage's sid, handleGameReady and handleBalance clear it to
     * null, and roses, saves and voice ripples all target it.
     */
    public String currentDescribeUid;
    Bitmap shareBitmap;
    /**
     * Room info snapshot stored by setTempRoomInfo. setGuessVoiceMode compares this user's
     * observer membership in it with roomInfo and returns early when both agree.
     */
    NativeGameRoomInfo tempRoomInfo;
    /**
     * Rose count of the quick rose buttons; those call sites pass the same value as the literal
     * "3".
     */
    public static final String ROSE_NUM = "3";
    public static final int[] medals = new int[]{R.drawable.medal1,
            R.drawable.medal2,
            R.drawable.medal3,
            R.drawable.medal4,
            R.drawable.medal5,
    };

    private GiftManager giftManager;
    /**
     * Intent extra key holding the game config JSON; handleIntent reads the same literal.
     */
    public final static String NARIVE_GAME_CONFIG = "native_game_config";
    private boolean isShareFeed;
    /**
     * Maps a server cmd to the ordered names of methods of this class that handle it.
     * initCmdToActionMap fills it once in onCreate and onMessageArrived reads it for every
     * message.
     */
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
    /**
     * Main-thread handler that staggers like notices from handlePaintNotice; created on the first
     * like and cleared in onDestroy.
     */
    private Handler likeHandle;
    long lastTime;
    /**
     * Copy of the describer uid taken in getWanbaBitmap when the save card is built, so the later
     * upload still credits that painter after currentDescribeUid has moved to the next turn.
     */
    String paintUserId;
    private PermissionGuardDialog lastPermissionGuardDialog;
    private V2GameConfig v2GameConfig;
    private PaintAddGoodFriendFragment paintAddGoodFriendFragment;
    /**
     * Canvas captured by showPaintAnswerImage just before the answer fragment covers the drawing;
     * recycleLastPaintBitmap recycles it and onDestroy calls that through recycleBitmap.
     */
    private Bitmap lastPaintBitmap;
    /**
     * Whether the game-start background is applied. addPrepareFragment resets it, so
     * loadGameStartBg applies the background once per game.
     */
    private boolean isLoad;
    /**
     * Set while a microphone request is in flight so joinSWChannel does not start a second one.
     * The permission result and the close button of either guide dialog clear it.
     */
    private boolean isCheckPermission;
    NativeGameAction.NativeGameStage storyEditnativeGameStage;
    private String storyHead;
    NativePaintAnswerFragment nativePaintAnswerFragment;
    /**
     * The running bonus card countdown. initBonusCard cancels any earlier one before creating a
     * new one, so at most one runs; onDestroy cancels it.
     */
    private CountDownTimer bonusTimber;
    private MqttSendManager mqttSendManager;
    /**
     * Defaults to the drawing game until handleIntent reads the real id from the config. "100" is
     * guessing, "101" drawing and "102" story; onPostResume can overwrite it from a pending
     * invite.
     */
    private String gameTypeId = "101";
    private boolean isOwner = false;
    /**
     * FIFO of server game actions: parserActions appends, handleActions removes from index 0, so
     * actions run in arrival order.
     */
    private ArrayList<NativeGameAction.NativeGameStage> actionArrayList;
    private ActionHandle actionHandle;
    /**
     * Seat indexes of players who agreed to a rematch; gameStart and goneUserPrepare leave those
     * seats' marks untouched. A null list means no seat is kept.
     */
    public ArrayList<Integer> agreeRestartList;
    private Connection connection;
    /**
     * Like notices queued in the current answer phase. Each like is posted delayCount times 800 ms
     * later, so the first shows after 800 ms, the second after 1600 ms and the third after 2400
     * ms; handleAnswer resets it to 0.
     */
    private int delayCount;
    private ExpreessionBeanWrapper expreessionBeanWrapper;
    int expressionHeight;
    ExpressionView expressionView;
    FragmentManager fragmentManager;
    public NativeGameAction.NativeGameStage goodsFriendsStageInfo;
    /**
     * Length of the current word from handleSeletedWord; sendText submits a guess only when the
     * trimmed text has exactly this many characters.
     */
    int guessLength;
    /**
     * Handler bound to the native_game_paint HandlerThread that passes received strokes to the
     * paint fragment. It exists only for the drawing game, created in configGameUI.
     */
    private PaintHandler handler;
    /**
     * Value from the last sync action. handleGuess enables drawing for the drawer only when it is
     * not 1.
     */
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
    /**
     * Stroke descriptions waiting to go out; sendPaintDescribe appends and handleSendPaintDescrib
     * sends from the front.
     */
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
    /**
     * Cooldown seconds counted by TimeHandle; onUp sets it to 0 when a cooldown starts.
     */
    private int nativeTime = 0;
    /**
     * Current stage, one of the NATIVE_* values 0 to 6. The handlers always write
     * currentStaueSuper with the same value right after it.
     */
    private int currentStatue = 0;
    /**
     * bizType for room chat and gifts, -1 when unknown; set by initSendPanel. openGiftPanel passes
     * it only when it is 0 or more.
     */
    int bizType = -1;
    /**
     * True when the seat of the current stage's sid belongs to this user; recomputed at each stage
     * in handleStage.
     */
    public boolean isSelfDescrobe = false;
    public boolean isGuessDescrobe = false;
    private List<ChatMessage> chatMessageList = new ArrayList<>();
    public HashMap<String, UserInfo> userInfoMap = new HashMap<>();
    /**
     * Whether this user is in roomInfo.observerList; parseWatchUsers recomputes it each time.
     */
    public boolean selfIsWatch = false;
    /**
     * Whether this user draws in the current turn, set by handleGuess from the stage's sid.
     */
    public boolean selfIsDraw = false;
    /**
     * True between onPause and onResume. Sound effects are skipped while it is set.
     */
    boolean isPause = false;
    /**
     * Set by release. Afterwards onMessageArrived drops every message and handleStart sends no
     * bring-to-front broadcast.
     */
    boolean isPassBack = false;
    /**
     * Seat index of the current describer, -1 outside a turn. disConnectSid keeps the sid seen at
     * the last disconnect or pause, so handleGuess can tell that another player began drawing
     * meanwhile.
     */
    int currentSid = -1;
    int disConnectSid = -1;
    /**
     * Stream id of the countdown sound, -1 when none plays; stopCutDownSound stops it and resets
     * it.
     */
    private int soundPlayId = -1;
    /**
     * Seat of the last describer from handleGuess; handleAnswer sends the input stop command for
     * it when it belongs to this user.
     */
    private int describeSid = -1;
    /**
     * Seat moves counted by onUp. isNotCanUp blocks moves during the cooldown; handleGameReady and
     * handleBalance reset both.
     */
    private int upCount = 0;
    private boolean isNotCanUp = false;
    private String kickStr = null;
    int storyLevelH = 0;
    private long firstStrokeTime = -1L;
    private boolean isFirstStroke = true;
    /**
     * Word length text and share description printed on the saved painting card by getWanbaBitmap.
     */
    private String hint = "";
    private String hint1 = "";
    /**
     * Set in onDestroy. TimeHandle and the bonus timer check it so late callbacks stop touching
     * views.
     */
    private boolean isDestory = false;
    /**
     * True while server strokes must be replayed even for the drawer. It starts true in onCreate
     * and is cleared by game start, reconnect, sending a stroke and opening a player panel;
     * handlePaintNotice and showTipsView read it.
     */
    boolean isRepaint = false;
    /**
     * Word and its description from the selected-word stage, shown in the top bar of the drawing
     * game.
     */
    String paintTips1 = "";
    String paintTips2 = "";
    boolean isShowStoryEdit = false;
    private boolean isStoryPrepare = false;
    /**
     * True when roomInfo.gameModel is 1; passed to the quit fragment as is_score.
     */
    private boolean isHasScore = false;
    private boolean isShowEdStory = false;
    /**
     * True while handleActions is paused by a timed notice; ActionHandle clears it before resuming
     * the queue.
     */
    private boolean isHandleNotice = false;
    /**
     * False between a disconnect and the next reconnect. handleSendPaintDescrib stops sending
     * while it is false, leaving strokes in paintDescribs.
     */
    private boolean isConnected = true;
    /**
     * Start time of the drawer's turn in milliseconds, parsed from the stage's startAt, or -1. The
     * drawing game shows the save button only 30 s after it.
     */
    private long guessStartTime = -1L;

    /**
     * Counts seconds after a timer message; while fewer than LIMTE_TIME seconds
     * have passed, the user is not allowed to go up.
     */
    public static class TimeHandle extends Handler {
        /**
         * Weak reference so a pending cooldown message does not keep a finished activity in
         * memory.
         */
        private WeakReference<NativeGameActivity> activityRef;

        public TimeHandle(NativeGameActivity nativeGameActivity) {
            activityRef = new WeakReference<NativeGameActivity>(nativeGameActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            NativeGameActivity nativeGameActivity = activityRef.get();
            // Ticks after onDestroy are ignored, so a late tick changes nothing.
            if (nativeGameActivity == null || nativeGameActivity.isDestory) {
                return;
            }
            // Trace: onUp sets nativeTime to 0 and posts the first tick. Ticks raise it to 1 and
            // 2, still below LIMTE_TIME, so the block stays and the next tick is posted 1 s later;
            // at 3 the block lifts, about three seconds after the move.
            if (msg.what == NativeGameActivity.NATIVE_TIMER) {
                nativeGameActivity.nativeTime++;
                if(nativeGameActivity.nativeTime < LIMTE_TIME) {
                    nativeGameActivity.isNotCanUp = true;
                    this.sendEmptyMessageDelayed(NATIVE_TIMER,1000);
                } else {
                    nativeGameActivity.isNotCanUp = false;
                }
            }
        }
    }

    /**
     * Resumes the action queue after a timed notice. handleActions posts what 1 after the notice's
     * time; any message here clears the pause and processes the rest of the queue.
     */
    public static class ActionHandle extends Handler{

        private WeakReference<NativeGameActivity> activityRef;

        public ActionHandle(NativeGameActivity nativeGameActivity) {
            activityRef = new WeakReference<NativeGameActivity>(nativeGameActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            NativeGameActivity nativeGameActivity = activityRef.get();
            if (nativeGameActivity == null) {
                return;
            }
            // The pause flag must be cleared first, otherwise handleActions would return at once
            // and the queue would stay stuck.
            nativeGameActivity.isHandleNotice = false;
            nativeGameActivity.handleActions();
        }
    }

    /**
     * EventBus subscriber registered in onCreate and unregistered in onDestroy. By EventBus's
     * onEventMainThread naming rule each method runs on the main thread, so they can touch views
     * directly.
     */
    public Object object = new Object() {
        public void onEventMainThread(ConnectStatusEvent event) {

            // Before handleIntent has parsed a config there is nothing to match, so events are
            // dropped.
            if (v2GameConfig == null) {
                return;
            }

            // Only events for this game's MQTT host and port count; events from other connections,
            // such as the chat connection, are ignored.
            if (!TextUtils.equals(MqttManager.toHostPort(v2GameConfig.getMqttConf().getHost(), v2GameConfig.getMqttConf().getPort()),
                    event.getClientHandle())) {
                return;
            }

            switch (event.getConnectStatus()) {

                // On reconnect viewers' canvases are cleared, then roominfo, reConnect and sync
                // ask the server for the current state, so replayed strokes land on a blank
                // canvas. Red packets are reloaded as well.
                case RECONNECTED:
                    if (connection != null)
                        connection.stopReConnect();
                    if (!selfIsDraw) {
                        if (null != nativePaintFragment && nativePaintFragment.isAdded()) {
                            resetPaintFragment(true);
                        }
                    }
                    ToastManager.show(getResources().getString(R.string.network_reconnection));
                    // Cleared so the drawer's own echoed strokes are not replayed after the
                    // reconnect; see the condition in handlePaintNotice.
                    isRepaint = false;
                    WBLogger.d("==RECONNECTED==");
                    MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "roominfo", RoomUtils.buildRoomUidJson(roomId), v2GameConfig);
                    MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "reConnect", null, v2GameConfig);
                    sync();
                    isConnected = true;
                    //重连上时 刷新红包列表状态
                    getRedPackageList();
                    break;
                // Records the sid at disconnect; if another player is drawing when the next turn
                // arrives, handleGuess resets the canvas. isConnected false holds outgoing strokes
                // in paintDescribs.
                case DISCONNECT_ERROR:
                    isConnected = false;
                    disConnectSid = currentSid;
                    ToastManager.show(getResources().getString(R.string.network_error_reconnection));
                    break;
                default:
                    break;
            }
        }

        public void onEventMainThread(SelfAddFriendEvent selfAddFriendEvent) {
            // Only a successful add updates the chat bubble and hides the add buttons of the
            // friend fragment. A success without a friend object stops before the fragment is
            // touched.
            if (selfAddFriendEvent.success) {
                if (mCocosChatBubble != null) {
                    if (selfAddFriendEvent.friend == null) {
                        return;
                    }

                    mCocosChatBubble.setUpdateMsg(selfAddFriendEvent.friend);
                }

                if (paintAddGoodFriendFragment != null && paintAddGoodFriendFragment.isAdded()) {
                    paintAddGoodFriendFragment.hideActionViews();
                }
            }
        }

        // Shows the TimeLimitModel countdown. A tick with limited false or a negative count shows
        // "- -".
        public void onEventMainThread(final TimeLimitEvent event) {
            switch (gameTypeId) {
                case "100":
                    if (event.limited && event.limitSeconds >= 0) {
                        timeLayout.setVisibility(View.VISIBLE);
                        // Stage 0 or 1 shows the paint time row; later stages show the word frame,
                        // in the guess game.
                        if (currentStatue <= 1) {
                            guessWoldLayout.setVisibility(View.GONE);
                            paintTimeLayout.setVisibility(View.VISIBLE);
                            timeLayoutFrameLayout.setVisibility(View.GONE);
                        } else {
                            guessWoldLayout.setVisibility(View.VISIBLE);
                            paintTimeLayout.setVisibility(View.GONE);
                            timeLayout.setVisibility(View.VISIBLE);
                            timeLayoutFrameLayout.setVisibility(View.GONE);
                        }
                        timeText.setText(event.limitSeconds + "s");
                        // The last ten seconds turn the text yellow and shake it on every tick;
                        // for example 10, 9 and so on down to 0.
                        if (event.limitSeconds <= 10) {
                            timeText.setTextColor(getResources().getColor(R.color.color_ffd200));
                            AnimationUtils.shakeDefault(timeText).start();
                        } else {
                            timeText.setTextColor(getResources().getColor(R.color.white));
                        }
                    } else {
                        paintTimeTv.setTextColor(getResources().getColor(R.color.color_FC0000));
                        paintTimeTv.setText("- -");
                    }
                    break;
                case "101":
                    // The save button appears only once 30 s have passed since guessStartTime: a
                    // tick at start plus 31 s shows it, a tick at start plus 12 s hides it. With
                    // no start time it stays hidden.
                    if (guessStartTime != -1) {
                        if (System.currentTimeMillis() - guessStartTime >= 30 * 1000) {
                            if (null != nativePaintFragment && nativePaintFragment.isAdded()) {
                                nativePaintFragment.setSaveVisibility(View.VISIBLE);
                            }
                        } else {
                            if (null != nativePaintFragment && nativePaintFragment.isAdded()) {
                                nativePaintFragment.setSaveVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (null != nativePaintFragment && nativePaintFragment.isAdded()) {
                            nativePaintFragment.setSaveVisibility(View.GONE);
                        }
                    }
                    if (event.limited && event.limitSeconds >= 0) {
                        timeLayoutFrameLayout.setVisibility(View.VISIBLE);
                        String shortSeconds = TimeUtils.formatShortSeconds(event.limitSeconds);
                        paintTimeTv.setText(shortSeconds);
                        // Both branches set white; only the shake marks the last four seconds, 4
                        // down to 0.
                        if (event.limitSeconds < 5) {
                            paintTimeTv.setTextColor(getResources().getColor(R.color.white));
                            AnimationUtils.shakeDefault(paintTimeTv).start();
                        } else {
                            paintTimeTv.setTextColor(getResources().getColor(R.color.white));
                        }

                        // The prepare fragment shows its own count only for the last nine seconds;
                        // without a limit it gets -1.
                        if (event.limitSeconds <= 9) {
                            if (null != nativePaintPrepareFragment && nativePaintPrepareFragment.isAdded()) {
                                nativePaintPrepareFragment.showStageTime(event.limitSeconds);
                            }
                        }
                    } else {
                        paintTimeTv.setTextColor(getResources().getColor(R.color.white));
                        paintTimeTv.setText("- -");
                        if (null != nativePaintPrepareFragment && nativePaintPrepareFragment.isAdded()) {
                            nativePaintPrepareFragment.showStageTime(-1);
                        }
                    }
                    break;
            }
        }

        // inviteType 1 opens the friend list. Type 2 opens the follower picker only for room
        // followers; others get an information dialog.
        public void onEventMainThread(GameInviteEvent event) {
            switch (event.inviteType) {
                case 1:
                    IntentManager.startGameInviteFriendList(NativeGameActivity.this);
                    break;
                case 2:
                    // isFollower comes from getRoomInfo and from FollowEvent.
                    if (isFollower) {
                        IntentManager.startCommonSelectUser(NativeGameActivity.this, roomId);
                    } else {
                        new AlertDialog.Builder(NativeGameActivity.this)
                                .setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_1425))
                                .setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_1426))
                                .setPositiveButton(WBContext.getAppContext().getString(R.string.app_str_auto_1427),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                            }
                                        }).show();
                    }
                    break;
                default:
                    break;
            }
        }

        // Mirrors the music player state: 4 shows the play icon and spins the button, 6 shows the
        // stop icon and stops spinning, 7 and 9 hide the button. Other values only update
        // musicStatus, which musicOperation reads.
        public void onEventMainThread(MusicEvent musicEvent) {

            musicStatus = musicEvent.getStatus();
            switch (musicEvent.getStatus()) {
                case 6:
                    playMusicBtn.setImageResource(R.drawable.music_stop);
                    objectAnimator.end();
                    // ObjectAnimator.pause needs API level 19, hence the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        objectAnimator.pause();
                    }
                    break;
                case 7:
                case 9:
                    playMusicBtn.setVisibility(View.GONE);
                    objectAnimator.end();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        objectAnimator.pause();
                    }
                    break;
                case 4:
                    playMusicBtn.setImageResource(R.drawable.music_player);
                    playMusicBtn.setVisibility(View.VISIBLE);
                    if (!objectAnimator.isRunning()) {
                        objectAnimator.start();
                    }
                    break;
                default:
                    break;

            }
            // Any music event in a guess game hides the voice tip and stores that it was seen, so
            // handleSelect will not show it again.
            if (isGuess() && null != guessVoiceTipIv && guessVoiceTipIv.getVisibility() == View.VISIBLE) {
                showGuessVoiceTip(View.GONE);
                UserInfoSPManager.getInstance().setClickGuessVoice(1);
            }
        }

        // Invites the picked target: type 1 a user, type 2 a room follower (uid taken from
        // userInfo when userId is empty) and type 3 a group, whose owner id is passed. Nothing is
        // sent before a game config exists.
        public void onEventMainThread(final SelectUserEvent selectEvent) {
            if (v2GameConfig == null) {
                return;
            }

            String userId = null;
            switch (selectEvent.type) {
                case 1:
                    userId = selectEvent.userId;
                    SensorsAnalyticsUitl.gameInviteClick(NativeGameActivity.this, "", gameTypeId, "ingame", "wanba", userId);
                    break;
                case 2:
                    userId = selectEvent.userId;
                    if (TextUtils.isEmpty(userId) && null != selectEvent.userInfo) {
                        userId = selectEvent.userInfo.uid;
                    }
                    SensorsAnalyticsUitl.gameInviteClick(NativeGameActivity.this, "", gameTypeId, "ingame", "room", userId);
                    break;
                case 3:
                    userId = selectEvent.group.getOwnerId();
                    break;
            }

            // Group invite: the server prepares the invite, then the client posts it as a group
            // chat message addressed to the group id.
            if (selectEvent.type == 3) {
                //群邀请
                mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                        .notifyGroupInvite(userId, roomId, String.valueOf(v2GameConfig.getRoomInfo().getGameType()), String.valueOf(selectEvent.group.getId()))
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<InviteFriendBean>() {
                            @Override
                            protected void onSuccess(InviteFriendBean data, String message) {
                                GameInviteInfo gameInviteInfo = new GameInviteInfo();
                                gameInviteInfo.roomId = data.getRoomId();
                                gameInviteInfo.gameInfoText = data.getMessage();
                                gameInviteInfo.gameIconUrl = data.getImage();
                                gameInviteInfo.senderUid = UserInfoSPManager.getInstance().getUserId();
                                WBMessage wbMessage = WBMessage.createGrpMeesage(gameInviteInfo);
                                wbMessage.setTo(String.valueOf(selectEvent.group.getId()));
                                try {
                                    MqttChatModel.getInstance().handleChatMessage(wbMessage);
                                } catch (MqttInitException e) {
                                    e.printStackTrace();
                                }

                                SensorsAnalyticsUitl.shareWithGame(NativeGameActivity.this, "gameInvite", "inapp", "text", "0", String.valueOf(v2GameConfig.getRoomInfo().getGameType()));
                                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1421));
                            }

                            @Override
                            protected void onFail(int errorNo, String errorMsg, InviteFriendBean data) {
                                ToastManager.show(errorMsg);
                            }

                            @Override
                            protected void onException(Throwable e) {
                                if (e != null)
                                    ToastManager.show(e.getMessage());
                            }
                        }));
            } else {
                // Copied to a final local so the callback can address the direct message.
                final String finalUserId = userId;
                mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                        .notifyInvitedUser(finalUserId, roomId, String.valueOf(v2GameConfig.getRoomInfo().getGameType()), UserInfoSPManager.getInstance().getUsername(), selectEvent.type, null)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<InviteFriendBean>() {
                            @Override
                            protected void onSuccess(InviteFriendBean data, String message) {
                                // Only type 1 also sends the invite as a direct chat message; type
                                // 2 gets just the toast.
                                if (selectEvent.type == 1) {
                                    //创建消息内容去发送
                                    GameInviteInfo gameInviteInfo = new GameInviteInfo();
                                    gameInviteInfo.roomId = data.getRoomId();
                                    gameInviteInfo.gameInfoText = data.getMessage();
                                    gameInviteInfo.gameIconUrl = data.getImage();
                                    gameInviteInfo.senderUid = UserInfoSPManager.getInstance().getUserId();
                                    WBMessage wbMessage = WBMessage.createMessage(gameInviteInfo);
                                    wbMessage.setTo(finalUserId);
                                    try {
                                        MqttChatModel.getInstance().handleChatMessage(wbMessage);
                                    } catch (MqttInitException e) {
                                        e.printStackTrace();
                                    }

                                    SensorsAnalyticsUitl.shareWithGame(NativeGameActivity.this, "gameInvite", "inapp", "text", "0", String.valueOf(v2GameConfig.getRoomInfo().getGameType()));
                                }

                                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1421));

                            }

                            @Override
                            protected void onFail(int errorNo, String errorMsg, InviteFriendBean data) {
                                ToastManager.show(errorMsg);
                            }

                            @Override
                            protected void onException(Throwable e) {
                                if (e != null)
                                    ToastManager.show(e.getMessage());
                            }
                        }));

            }
        }

        // Keeps the follower flag in step so invite and settings dialogs see the current state.
        public void onEventMainThread(FollowEvent followEvent) {
            isFollower = followEvent.isFollow();
        }
    };
    boolean haveShowNewUser = false;
    public boolean updateForStory = false;

    // msg.what is the index of the player whose speaking ripple stops
    WeakHandler viewTimeHandle = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int index = msg.what;
            // The ripple for seat msg.what ends, and endSpeak pauses the guess fragment's voice
            // view.
            players[index].stopRipple();
            endSpeak();
            return false;
        }
    });

    boolean isStarted = false;
    /**
     * Voice engine callbacks; both hand their work to runOnUiThread before touching views. The
     * handler is added in onStart and removed in onStop.
     */
    WBRtcEventHandler iRtcEngineEventHandler = new WBRtcEventHandler() {
        @Override
        public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, final int volume) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakingUser(speakers);
                    voiceVolumeIndication(volume);
                }
            });
        }

        @Override
        public void onUserMuteAudio(int uid, final boolean muted) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!muted) {
                        startSpeaking();
                    } else {
                        endSpeak();
                    }
                }
            });
        }

    };

    Handler expreesionHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * The first onResume sends sync; later resumes do not.
     */
    private boolean isFirstIn = true;
    /**
     * Last system UI visibility flags reported by the root view listener set in onCreate.
     */
    int systemUiVisibility =  0;

    private int paintDownX = 0;//画板按下的x坐标
    private int paintDownY = 0;

    /**
     * Creates the guess prepare fragment once, wires it to this activity and shows it through
     * showContentFragment, which also removes any paint fragment.
     */
    private void addGuessPrepareFragment() {
            nativeGameFg.setVisibility(View.GONE);

                if (nativeGamePerpareFragment == null) {
                    nativeGamePerpareFragment = new NativeGamePerpareFragment();
                    nativeGamePerpareFragment.setOptionListener(this);
                    nativeGamePerpareFragment.setUpListener(this);
                }
                showContentFragment(nativeGamePerpareFragment);
    }

    /**
     * Lifts the input cover so players can chat while waiting, then shows the paint prepare
     * fragment.
     */
    private void addPaintPrepareFragment() {
        sendPanel.showInputCover(false);
            if (nativePaintPrepareFragment == null) {
                nativePaintPrepareFragment = new NativePaintPrepareFragment();
                nativePaintPrepareFragment.setOptionListener(this);
            }
            showContentFragment(nativePaintPrepareFragment);
    }

    /**
     * All models added for one dialog share the same content; only shareToType differs.
     */
    private void addShareModel(final ArrayList<ShareModel> shareModelList, final ShareModel.ShareContent shareContent, final int type) {
        ShareModel shareModel = new ShareModel();
        shareModel.setContent(shareContent);
        shareModel.shareToType = type;
        shareModelList.add(shareModel);
    }
    /**
     * 更新弹幕配置
     */
    private void barrageConfig(MqttRevMessage mqttRevMessage) {
        // Applies the danmaku config in the message body to the danmaku view.
        DanmuConfig danmuConfig = gson.fromJson(mqttRevMessage.getBodyString(), DanmuConfig.class);
        wbDanmakuView.setDanmuConfig(danmuConfig);
    }

    /**
     * Stage 2 with no name leaves the title as is; other stages without a name fall back to the
     * observer or prepare label. Without a description the tip row shows the room id in grey 10 dp
     * text, otherwise the description in black 12 dp.
     */
    private void changeTopTitle(int stage, String stageName, String des) {
        if (TextUtils.isEmpty(stageName)) {
            if (stage != 2) {
                if (selfIsWatch) {
                    paintSelectWorld.setText(getResources().getString(R.string.paint_observer_stage));
                } else {
                    paintSelectWorld.setText(getResources().getString(R.string.paint_prepare_stage));
                }
            }
        } else {
            paintSelectWorld.setText(stageName);
        }

        // Description text decides what the second row shows.
        if (TextUtils.isEmpty(des)) {
            tipsWorldTv.setText(roomId);
            tipsWorldTv.setTextColor(getResources().getColor(R.color.color_6B7B83));
            tipsWorldTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        } else {
            tipsWorldTv.setText(des);
            tipsWorldTv.setTextColor(getResources().getColor(R.color.black));
            tipsWorldTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        }

    }

    /**
     * Switches the send panel back and hides the soft keyboard; called when a stage change should
     * end typing.
     */
    private void closeSoftKeyboardAndSendPanelExtra() {
        if (null != sendPanel) {
            sendPanel.switchInputType(true);
        }
        hideKeyboard();
    }


    /**
     * Builds the final share content from the server's ShareEntity and hands it back to the
     * dialog, which retries the share with it.
     */
    private void createShareContent(ShareDialogFragment dialogFragment, ShareModel shareModel, ShareEntity data) {
        ShareModel shareInfo = data.shareInfo;
        ShareModel.ShareContent shareContent = shareInfo.content;
        // content type 8 is shared as a mini program
        if (shareInfo.contentType != 8) {
            shareModel.setContent(ShareModel.getWebContent(shareContent.thumbImage, shareContent.urlText, shareContent.title, shareContent.url));
        } else {
            shareModel.setContent(ShareModel.getMiniProjectContent(shareContent.path, shareContent.thumbImage, shareContent.text, shareContent.hdImage, shareContent.userName, shareContent.title, shareContent.defaultUrl));
        }
        shareToSns(dialogFragment, shareModel);
    }

    /**
     * 显示分享dialog
     */
    final void createShareDialog(final NativePaintSaveInfo saveInfo, final String imageUrl) {
        // Share dialog for a saved painting, using the uploaded image url and the server's share
        // texts.
        final ArrayList<ShareModel> shareModelList = new ArrayList<>(5);
        ShareModel.ShareContent shareContent = ShareModel.getWebContent(imageUrl
                , saveInfo.shareDesc
                , saveInfo.shareTitle
                , saveInfo.shareUrl);

        ShareModel.getImageContent(imageUrl, saveInfo.shareDesc);
        shareContent.imageText = WBContext.getAppContext().getString(R.string.app_str_auto_1423);

        // Targets are added only for the Taiwan flavor: types 20 and 21 unless getGameShareFbMsg
        // returns 1, and type 22 always. In other flavors the dialog gets an empty list.
        if (FlavorUtils.isTaiwanFlavor()) {
            if (1 != UserInfoSPManager.getInstance().getGameShareFbMsg()) {
                addShareModel(shareModelList, shareContent, 20);
                addShareModel(shareModelList, shareContent, 21);
            }
            addShareModel(shareModelList, shareContent, 22);
        }

        // Analytics tags for this share: page, game type and sub type.
        ShareSensorModel sensorModel = ShareSensorModel
                .create("game_room", gameTypeId, getGameSubType())
                .withShareType("url");

        new ShareBuilder(shareModelList)
                .setSensorData(sensorModel)
                .setCallback(new ShareCallback() {
                    // Success records result type 5 against the painter uid and toasts only for
                    // targets that need it.
                    @Override
                    public void onShareSuccess(ShareModel shareModel, DialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                        ShareBuilder.recordShareResult(shareModel, saveInfo.paintUid, 5, true);
                        if (ShareModel.needShowSuccessMsg(shareModel.shareToType)) {
                            ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1422));
                        }
                    }

                    // Code -4 with a message shows the server text; -1 and every other code
                    // dismiss and count as a failure. Every path returns true.
                    @Override
                    public boolean onShareFailed(int code, String errorMsg, ShareModel shareModel, DialogFragment dialogFragment) {
                        if (code == -1) {
                            dialogFragment.dismiss();
                            shareFail(shareModel);
                            return true;
                        }
                        if (-4 == code && !TextUtils.isEmpty(errorMsg)) {
                            dialogFragment.dismiss();
                            ToastManager.showToast(errorMsg);
                            return true;
                        }
                        dialogFragment.dismiss();
                        shareFail(shareModel);
                        return true;
                    }

                    // Always lets the share go ahead.
                    @Override
                    public boolean checkShareData(ShareModel shareModel, DialogFragment dialogFragment) {
                        return true;
                    }
                })
                .createFragment().show(getSupportFragmentManager(), "native game");

    }

    /**
     * Touch routing for the drawing game, called from dispatchTouchEvent. It closes floating
     * panels around the canvas and then, except for one case, passes the event on.
     */
    private boolean dispatchTouchEventForPaint(MotionEvent event) {
        // On release: a tap outside the quit panel closes it. With the gift panel open, a tap
        // below its top goes straight to the views and leaves the answer tip; any other tap closes
        // the panel and hides the tip.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            int x2 = (int) event.getX();
            int y2 = (int) event.getY();
            if (nativePaintQuiteFragment != null && nativePaintQuiteFragment.isAdded()) {
                if (!nativePaintQuiteFragment.getQuiteLayoutRect().contains(x2, y2)) {
                    hideQuiteFragment();
                }
            }
            // Positions are compared with the panel top reported by GiftManager.
            if (null != giftManager && giftManager.isFragmentPanelShowing()) {//礼物面板弹出窗口
                if (event.getY() > giftManager.getPanelTop()) {
                    return super.dispatchTouchEvent(event);
                } else {
                    closeGiftPanel();
                }
            } else {
                closeGiftPanel();

            }

            hideAnswerTip();
        } else {
            // On press: remember the point, remove the drawing hint, close the watcher list if the
            // press is outside both it and its button, and reset the brush tools if outside the
            // paint tool area.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                paintDownX = (int) event.getX();
                paintDownY = (int) event.getY();

                hideTipsView();

                // Closing the list shows the watcher image again for a user who is watching.
                if (guessWatchUsersView != null && guessWatchUsersView.getVisibility() == View.VISIBLE) {
                    Rect guessWatchLayoutRect = getGuessWatchLayoutPosition();
                    Rect watchButLayoutPosition = getWatchButLayoutPosition();
                    if (!guessWatchLayoutRect.contains((int) event.getX(), (int) event.getY()) &&
                            !watchButLayoutPosition.contains((int) event.getX(), (int) event.getY())) {
                        guessWatchUsersView.setVisibility(View.GONE);
                        if (null != getObserverList() && getObserverList().contains(UserInfoSPManager.getInstance().getUserId())) {
                            showImgWatcher(true);
                        }
                    }
                }

                // Tapping outside the tool rectangle closes any open tool state of the canvas.
                if (null != nativePaintFragment && nativePaintFragment.isAdded()) {
                    if (!nativePaintFragment.getPaintOprationRect().contains((int) event.getX(), (int) event.getY())) {
                        nativePaintFragment.resetPaint();
                    }
                }

            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Gift targets are the seated players whose user info is loaded, in seat order; empty seats
     * are skipped.
     */
    private List<GiftUserInfoBean> getAllPlayers() {
        List<UserInfo> userInfoList = new ArrayList<>();

        for (NativeGamePlayerInfoView mPlayer : players) {

            if (null != mPlayer.userInfo) {
                userInfoList.add(mPlayer.userInfo);
            }
        }

        List<GiftUserInfoBean> giftUserInfoBeans = new ArrayList<>();

        for (UserInfo userInfo:userInfoList) {
            giftUserInfoBeans.add(getGiftUserInfoBean(userInfo));
        }
        return giftUserInfoBeans;
    }

    /**
     * 获取弹幕配置
     */
    private void getDanmakuConfig() {
        // Asks the game server for the danmaku config of this game type; barrageConfig applies it.
        if (null != v2GameConfig) {
            String c2sTopic = RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic());
            String gameTypeJson = RoomUtils.buildGameTypeJson(v2GameConfig.getGameConf().getGameTypeId());
            MqttUtils.sendGameMessage(c2sTopic, "barrageClientConf", gameTypeJson, v2GameConfig);
        }
    }


    /**
     * Copies user fields into the gift bean. level, price and vipLevel are strings parsed with
     * Integer.parseInt; empty ones are skipped and a non-numeric one throws NumberFormatException
     * to the caller.
     */
    @NonNull
    private GiftUserInfoBean getGiftUserInfoBean(UserInfo userInfo) {
        GiftUserInfoBean giftUserInfo = new GiftUserInfoBean();
        giftUserInfo.setAvatarUrl(userInfo.avatarUrl);
        giftUserInfo.setFlower(userInfo.flower);
        giftUserInfo.setGameLevel(userInfo.gameLevel);
        giftUserInfo.setIconImgLarge(userInfo.imageUrlLarge);
        giftUserInfo.setToMemberLevel(userInfo.memberLevel);
        // isLocalFriend becomes 1 or 0.
        if (userInfo.isLocalFriend) {
            giftUserInfo.setIsFriend(1);
        } else {
            giftUserInfo.setIsFriend(0);
        }
        giftUserInfo.setUid(userInfo.uid);
        giftUserInfo.setLocation(userInfo.location);
        giftUserInfo.setName(userInfo.name);
        if (!TextUtils.isEmpty(userInfo.level)) {
            giftUserInfo.setLevel(Integer.parseInt(userInfo.level));
        }
        if (!TextUtils.isEmpty(userInfo.price)) {
            giftUserInfo.setPrice(Integer.parseInt(userInfo.price));
        }
        giftUserInfo.setSex(userInfo.sex);
        giftUserInfo.setState(userInfo.state);
        if (!TextUtils.isEmpty(userInfo.vipLevel)) {
            giftUserInfo.setVipLevel(Integer.parseInt(userInfo.vipLevel));
        }
        return giftUserInfo;
    }

    /**
     * An empty body keeps the old config. The ready image goes to the paint prepare fragment and
     * the shop entrance to the send panel.
     */
    private void getLikeConfig(MqttRevMessage mqttRevMessage) {
        if (TextUtils.isEmpty(mqttRevMessage.getBodyString())) {
            return;
        }
        gameLikeConfig = WBGson.getGson().fromJson(mqttRevMessage.getBodyString(), GameLikeConfig.class);

        if (nativePaintPrepareFragment != null) {
            nativePaintPrepareFragment.loadPaintImage(gameLikeConfig.getReadyImageUrl());
        }

        if (sendPanel != null) {
            sendPanel.setShopEntranceUrl(gameLikeConfig.getPicture(), gameLikeConfig.getShopUrl());
        }

        // Outside a game stage the normal layout background is used; during a stage
        // loadGameStartBg applies the game-start one, once per game.
        if (!isGameStage()) {
            if (gameLikeConfig.getLayoutConfig() != null) {
                ImageLoaderUtils.loadUrl(this, gameLikeConfig.getLayoutConfig().getBackgroundIcon(), newGameBg);
            }
        }

        if (isGameStage()) {
            loadGameStartBg();
        }
    }

    /**
     * Whole minutes plus one, capped at 9999. Example: 90,000 ms gives 1 + 1 = 2, 60,000 ms gives
     * 2 as well, 0 gives 1.
     */
    private int getMinutes(long mss) {
        long minutes = mss / 1000 / 60;
        minutes = minutes + 1;
        return Math.min((int) minutes, 9999);
    }

    /**
     * Loads room settings over HTTP: VIP, follower and owner flags and the send panel limits. A
     * failure only shows the message.
     */
    private void getRoomInfo(String roomId) {

        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .getRoomInfo(roomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<Room.RoomInfo>() {
                    @Override
                    protected void onFail(int code, String message, Room.RoomInfo data) {
                        ToastManager.showToast(message);
                    }

                    @Override
                    protected void onSuccess(Room.RoomInfo data, String message) {
                        dataRoomInfo = data;
                        isVIp = data.isVip;

                        isFollower =data.isFollower;
                        String owner_id = data.owner_id;
                        // Owner when the room's owner_id equals the current user id.
                        if (owner_id != null && TextUtils.equals(owner_id, UserInfoSPManager.getInstance().getUserId())) {
                            isOwner = true;
                        } else {
                            isOwner = false;
                        }
                        // An empty value or the string "false" leaves the panel default; any other
                        // value is parsed with Integer.valueOf.
                        if (!TextUtils.isEmpty(data.sendMsgFrequence) && !"false".equals(data.sendMsgFrequence)) {
                            sendPanel.setMsgFrequence(Integer.valueOf(data.sendMsgFrequence));
                        }
                        if (!TextUtils.isEmpty(data.roomFuncSwitch) && !"false".equals(data.roomFuncSwitch)) {
                            sendPanel.setRoomFuncSwitch(Integer.valueOf(data.roomFuncSwitch));
                        }

                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * The user panel is found by tag, so only the panel added under "WBUserPanelDialogFragment" by
     * paintShowUserPanelFragment counts.
     */
    private WBUserPanelDialogFragment getUserPanelDialog() {
        return (WBUserPanelDialogFragment) getSupportFragmentManager().findFragmentByTag("WBUserPanelDialogFragment");
    }
    /**
     * Inflates the off-screen save card and fills painting, hints, duration, author and id. Its
     * views stay in fields for setPaintingInfo, savePainting and setScreenShot, so this must run
     * before parserPaintId arrives.
     */
    private void getWanbaBitmap(Bitmap bm, final String desc, String timecost) {

        // Large screens use the pad layout, matching the larger sizes in savePainting.
        if (AppRuntimeManager.getInstance().isLargeScreen()) {
            savePaintLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.native_paint_save_layout_for_pad, null);
        } else {
            savePaintLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.native_paint_save_layout, null);
        }

        iv = savePaintLayout.findViewById(R.id.draw_image);
        paintFrameIv = savePaintLayout.findViewById(R.id.save_paint_frame_iv);
        ImageView iconImageView = (ImageView) savePaintLayout.findViewById(R.id.save_icon);
        TextView saveTipsTextView = savePaintLayout.findViewById(R.id.paint_tip_text);
        TextView paintAuthor = savePaintLayout.findViewById(R.id.paint_author_tv);
        tvTime = savePaintLayout.findViewById(R.id.paint_duration_tv);
        tvPaintId = savePaintLayout.findViewById(R.id.paint_id_tv);


        // A null or recycled bitmap leaves the image empty instead of failing.
        if (bm != null && !bm.isRecycled()) {
            iv.setImageBitmap(bm);
        }

        // Hints appear only when save tips are on; otherwise the icon moves up 20 dp to take the
        // space.
        if (UserInfoSPManager.getInstance().isSaveTips()) {
            saveTipsTextView.setVisibility(View.VISIBLE);
            saveTipsTextView.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2168) + hint);
            if (!TextUtils.isEmpty(hint1)) {
                saveTipsTextView.append(";" + hint1);
            }
        } else {
            saveTipsTextView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconImageView.getLayoutParams();
            layoutParams.topMargin = ViewUtils.dp2px(this, 20.0F);
        }


        // timecost is in seconds: "75" becomes 75,000 ms for the formatter. A non-numeric value
        // leaves the label as laid out.
        if (TextUtils.isEmpty(timecost)) {
            tvTime.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2169));
        } else {
            try {
                long longTime = Integer.parseInt(timecost) * 1000;
                tvTime.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2170) + TimeFormatter.formatDuration(longTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        WBLogger.d("nativeGame--->" + currentDescribeUid + "----g");

        // Freezes the painter uid. userInfoMap must hold that uid, or the author line throws a
        // NullPointerException.
        paintUserId = new String(currentDescribeUid);

        paintAuthor.setText("By: " + userInfoMap.get(currentDescribeUid).getUsername()
        );

        // Called with an empty desc here; setPaintingInfo writes the real paint id later.
        tvPaintId.setText(getResources().getString(R.string.str_paint_id) + ": " + desc);
    }


    /**
     * Expects nativeGamePerpareFragment to be set. Only an added fragment is removed and the field
     * cleared.
     */
    private void hideGamePrepare() {
        if (nativeGamePerpareFragment.isAdded()) {
            fragmentManager.beginTransaction().remove(nativeGamePerpareFragment).commitAllowingStateLoss();
            nativeGamePerpareFragment = null;
        }
    }

    /**
     * Avatar messages from handleChatMessage go to this manager; released in onDestroy.
     */
    private void initAvatarView() {
        avatarManager = new AvatarManager(this, roomId);
    }


    /**
     * Shows the bonus card percentage and a minute countdown from the stage.
     */
    private void initBonusCard(NativeGameAction.NativeGameStage stage) {
        int percent=stage.percent;
        long countDown=stage.overCountDown;
        if (null!=bonusTimber){
            bonusTimber.cancel();
            bonusTimber=null;
        }
        // percent or overCountDown equal to 0 hides the card and starts no timer.
        if (percent==0||countDown==0){
            bonusContainer.setVisibility(View.GONE);
            return;
        }
        bonusContainer.setVisibility(View.VISIBLE);

        bonusPercentage.setText(getResources().getString(R.string.bonus_percentage,percent));
        bonusCountDown.setText(getResources().getString(R.string.bonus_count_down,getMinutes(countDown)));
        // Ticks every minute, or once for short countdowns: overCountDown 30,000 gives a 30,000 ms
        // interval, 150,000 gives 60,000.
        bonusTimber=new CountDownTimer(countDown,Math.min(60*1000,countDown)){
            @Override
            public void onTick(long millisUntilFinished) {
                WBLogger.d("Timber onTick  "+getMinutes(millisUntilFinished));
                // Skips view updates once onDestroy has run.
                if (!isDestory){
                    bonusCountDown.setText(getResources().getString(R.string.bonus_count_down,getMinutes(millisUntilFinished)));
                }
            }

            // The card hides and the field clears, so onBlanceHide will not show it again.
            @Override
            public void onFinish() {
                bonusContainer.setVisibility(View.GONE);
                bonusTimber=null;
            }
        }.start();
    }



    /**
     * Starts the chat bubble clock at entry and passes it game type, sub type and room id.
     */
    private void initChatBubble() {
        mStartTimeStamp = System.currentTimeMillis();
        mCocosChatBubble.startBubble(mStartTimeStamp);
        // Private messages are observed only when recvPrivateChat is 1; onDestroy unregisters
        // under the same condition.
        if (v2GameConfig != null && v2GameConfig.getGameConf() != null && v2GameConfig.getGameConf().getRecvPrivateChat() == 1) {//是否接收群主私聊消息
            DBModule.getInstance().registerMessageObserver(this);
        }
        if (v2GameConfig != null) {
            if (v2GameConfig.getGameConf() != null) {
                mCocosChatBubble.setGameType(v2GameConfig.getGameConf().getGameTypeId());
                mCocosChatBubble.setSubType(v2GameConfig.getGameConf().getSubType());
            } else {
                mCocosChatBubble.setGameType(null);
                mCocosChatBubble.setSubType(null);
            }
            if (v2GameConfig.getRoomInfo() != null) {
                mCocosChatBubble.setRoomId(v2GameConfig.getRoomInfo().getRoomId());
            } else {
                mCocosChatBubble.setRoomId(null);
            }
        }
    }

    /**
     * Builds cmdToAction by reflection: every public field of MqttUtils holding a String is looked
     * up as a string-array resource with that name in this package. A non-empty array becomes the
     * method list for that cmd; other fields are skipped and errors only printed.
     */
    private void initCmdToActionMap() {
        cmdToAction = new HashMap<>();
        final Field[] fields = MqttUtils.class.getFields();
        Resources res = getResources();
        for (Field f : fields) {
            try {
                final Object value = f.get(null);
                if (value instanceof String) {
                    final String string = (String) value;
                    // getIdentifier returns 0 when no such resource exists.
                    int identifier = res.getIdentifier(string, "array", getPackageName());
                    if (identifier != 0) {
                        final String[] stringArray = res.getStringArray(identifier);
                        if (stringArray.length > 0) {
                            cmdToAction.put(string, stringArray);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * GiftManager is created only when the config has a game conf; closeGiftPanel checks it for
     * null.
     */
    private void initGiftView() {
        if (v2GameConfig != null && v2GameConfig.getGameConf() != null) {
            //底部位置初始化
            int screeHeight = getResources().getDisplayMetrics().heightPixels;
            int bootmHeight = ViewUtils.dp2px(this, 160 + 8);
            if (ThemeUtil.hasNotch(this)) {
                bootmHeight += ThemeUtil.getRealHeightGap(this);
            }
            int mGiftBottomHeight = screeHeight - bootmHeight;
            // Combo animations of sent gifts are shown in giftComboView.
            giftManager = new GiftManager(this, 0, gameTypeId, 3);
            giftManager.setComboView(giftComboView);
        }
    }

    /**
     * The adapter shares chatMessageList, so addChatMessage only has to append and notify.
     */
    private void initGroupChat() {
        groupChatAdapter = new NativeGameChatAdapter(this, chatMessageList);
        groupChatAdapter.setOptionListener(this);
        linearManager = new LinearLayoutManager(this);
        linearManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatRecyclerView.setLayoutManager(linearManager);
        chatRecyclerView.setAdapter(groupChatAdapter);
    }


    /**
     * Wires the send panel, seats, watcher views and touch listeners; expects fragmentManager to
     * be set already.
     */
    private void initViews(Bundle savedInstanceState) {
        // The send panel target and the plugin fragments are set before anything else uses the
        // panel.
        sendPanel.setTarget(null, 9999);
        sendPanel.addPluginFragments(savedInstanceState);
        sendPanel.setShopEntranceVisible(true);
        initUserInfos();
        watchLayout.setOnUpListener(this);//初始化头像视图
        watchLayout.setNativeGameOptionListener(this);//操作面板
        guessWatchUsersView.setOnUpListener(this);//初始化头像视图
        guessWatchUsersView.setNativeGameOptionListener(this);//操作面板
        nativeGameSelectingLayout = new NativeGameSelectingLayout(this);
        // throttleFirst lets one quick rose through per 2 seconds; taps before a describer exists
        // send nothing.
        RxView.clicks(sendRoseIv)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (!TextUtils.isEmpty(currentDescribeUid)) {
                            sendRose(currentDescribeUid, "3");
                        }
                    }
                });
        // Holding the hint icon adds the hint image fragment to story_content with the url in
        // hintImg; releasing or cancelling removes it.
        paintImgTips.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:   //手指按下
                        WBLogger.d("jdoe--->ACTION_DOWN");
                        paintImgTips.setColorFilter(0x99000000);
                        paintTipsDialogFragment = new PaintTipsDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", hintImg);
                        paintTipsDialogFragment.setArguments(bundle);
                        fragmentManager.beginTransaction().add(R.id.story_content, paintTipsDialogFragment).commitAllowingStateLoss();
                        SensorsAnalyticsUitl.paintTip(NativeGameActivity.this, paintSelectWorld.getText().toString(), gameTypeId, v2GameConfig.getGameConf().getSubType(), roomId);
                        break;
                    case MotionEvent.ACTION_UP:     //手指松开
                    case MotionEvent.ACTION_CANCEL: //事件取消
                        paintImgTips.setColorFilter(null);
                        WBLogger.d("jdoe--->ACTION_UP");
                        // Up and cancel remove the same fragment instance that the press added.
                        fragmentManager.beginTransaction().remove(paintTipsDialogFragment).commitAllowingStateLoss();

                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Danmaku taps read the Danmu stored in the item's tag.
        wbDanmakuView.setOnItemClick(new WBDanmakuView.OnItemClick() {
            @Override
            public boolean onClick(IDanmakus danmakus) {
                BaseDanmaku baseDanmaku = danmakus.first();
                if (baseDanmaku != null && baseDanmaku.tag != null) {
                    Danmu danmu = (Danmu) baseDanmaku.tag;
                    String uid = "";
                    if (danmu.toUid != null) {
                        uid = danmu.toUid;
                    }
                    String id = danmu.barrageId;
                    String unifyJumpUrl = danmu.unifyJumpUrl;
                    int isJumpInGame = danmu.isJumpInGame;
                    UserInfo userInfo = userInfoMap.get(uid);
                    if (danmu != null) {
                        // barrageType 1 opens unifyJumpUrl inside the game only when isJump is 3,
                        // the url is set and isJumpInGame is 1; these taps return true.
                        if (danmu.barrageType == 1) {
                            if (danmu.isJump == 3 && !TextUtils.isEmpty(unifyJumpUrl) && isJumpInGame == 1) {
                                new SensorsAnalyticsUitl.Helper().clickEvent().moduleName("all_barrage").buttonName("").put("url", unifyJumpUrl).put("message_id", id).track(NativeGameActivity.this);
                                WBRouter.navigate(NativeGameActivity.this, unifyJumpUrl);
                            }
                            return true;
                        } else {
                            SensorsAnalyticsUitl.barrage(NativeGameActivity.this, id, gameTypeId, getGameSubType(), roomId);
                            // Other danmaku with isJump 2 open the user panel and gift panel for
                            // toUid, when that user is known.
                            if (danmu.isJump == 2) {
                                if(userInfo != null){
                                    paintShowUserPanelFragment(userInfo);
                                    openGiftPanel(userInfo);
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
    }


    /**
     * Only followers may pick fans; the result returns with request code 9057 and is recorded in
     * onActivityResult.
     */
    private void inviteRoomFans() {
        if (isFollower) {
            Intent intent = new Intent(this, CommonSelectUserActivity.class);
            intent.putExtra("roomId", roomId);
            intent.putExtra("share_model", shareModel);
            this.startActivityForResult(intent, 9057);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_1425))
                    .setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_1426))
                    .setPositiveButton(WBContext.getAppContext().getString(R.string.app_str_auto_1427), new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .show();
        }
    }

    //判断指定uid是不是房主
    private boolean isRoomOwner(String ownerId) {
        // False until getRoomInfo has loaded dataRoomInfo.
        if (dataRoomInfo == null) {
            return false;
        }
        if (TextUtils.equals(ownerId, dataRoomInfo.owner_id)) {
            return true;
        }
        return false;
    }


    /**
     * With the microphone granted it applies the stored audio profile and joins the voice room;
     * otherwise it asks once through the generated dispatcher, and showVoice joins after a grant.
     */
    private void joinSWChannel() {
        if (PermissionUtils.hasSelfPermissions(this, PERMISSION_SHOWVOICE)) {
            //加入sw通道
            int profile = this.profile;
            WBLiveEngine.getInstance().setAudioProfile(profile, scenario);
            WBLiveEngine.getInstance().joinRoom(roomInfo.roomId, 300);
        } else {//请求录音权限
            // Guards against stacking requests while one is open.
            if (!isCheckPermission) {
                isCheckPermission = true;
                NativeGameActivityPermissionsDispatcher.showVoiceWithPermissionCheck(this);//申请录音权限
            }
        }
    }

    /**
     * Asks the server to remove a player, identified by uid and game name.
     */
    private void kick(String kickUid) {
        if (v2GameConfig != null)
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "kick", RoomUtils.buildUserGameQueryJson(kickUid, v2GameConfig.getGameConf().getGameName()), v2GameConfig);
    }

    /**
     * Sets the image as the view background; an empty url or null view does nothing.
     */
    private void loadBgImg(final String bgUrl, final View view) {
        if (TextUtils.isEmpty(bgUrl)||view==null) {
            return;
        }
        ImageLoaderUtils.loadDrawableToTarget(this, bgUrl, new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    /**
     * Registers each expression sound once, keyed by the last path segment: a voice path ending in
     * "/x.mp3" is keyed "x.mp3". Needs expreessionBeanWrapper to be set.
     */
    private void loadExpreesionVoice() {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(100, 1, gameTypeId);
        }
        List<ExpressionBean> expreesionBeanList = expreessionBeanWrapper.getTeases();
        for (ExpressionBean bean : expreesionBeanList) {
            if (!TextUtils.isEmpty(bean.getVoice())) {
                Map<String, Integer> soundMap = soundPoolHelper.soundIdMap;
                // The split runs twice but both give the same last segment.
                String name = bean.getVoice().split("/")[bean.getVoice().split("/").length - 1];
                // A name already mapped to a non-zero id is not added again.
                if (soundMap == null || soundMap.size() == 0 || soundPoolHelper.soundIdMap.get(name) == null || soundPoolHelper.soundIdMap.get(name) == 0) {
                    soundPoolHelper.addRingtonePath(this, name, WBStorageDirectoryManager.getExpressionFilePath(name));
                }
            }
        }
    }

    /**
     * The screen icon becomes the chat list background.
     */
    private void loadGameBgImg(GameLikeConfig.LayoutConfig layoutConfig) {
        ImageLoaderUtils.loadDrawableToTarget(this, layoutConfig.getScreenIcon(), new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                chatRecyclerView.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * Asks the server for a share config that carries the uploaded image url.
     */
    private void loadWeiXinContent(final DialogFragment dialog, final ShareModel model, final String mUrl, final NativePaintSaveInfo saveInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("gameType", v2GameConfig.getRoomInfo().getGameType() + "");
        map.put("shareToType", String.valueOf(model.shareToType));
        map.put("imageUrl", mUrl);
        map.put("shareUrl", saveInfo.shareUrl);//分享链接
        map.put("thumbImage", mUrl);
        map.put("hdImage", mUrl);
        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService().getGameShareConfig(map)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<GameShareConfig>() {
                    @Override
                    protected void onSuccess(GameShareConfig data, String message) {
                        // contentType 8 retries with the server's share info; anything else
                        // retries with plain image content.
                        if (data != null && data.getShareInfo() != null && data.getShareInfo().contentType == 8) {
                            ((ShareDialogFragment) dialog).retryShare(data.getShareInfo());
                        } else {
                            ShareModel.ShareContent content = ShareModel.getImageContent(mUrl, saveInfo.shareDesc);
                            content.imageText = WBContext.getAppContext().getString(R.string.app_str_auto_1423);
                            model.setContent(content);

                            ((ShareDialogFragment) dialog).retryShare(model);
                        }
                    }

                    // Failures dismiss the dialog and record result type 5 for the painter.
                    @Override
                    protected void onFail(int code, String message, GameShareConfig data) {
                        ToastManager.show(message);
                        dialog.dismiss();
                        ShareBuilder.recordShareResult(model, saveInfo.paintUid, 5, true);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        if (e != null)
                            ToastManager.show(e.getMessage());
                        dialog.dismiss();
                        ShareBuilder.recordShareResult(model, saveInfo.paintUid, 5, true);
                    }
                }));
    }


    /**
     * Reads the tease list, starts a download of every voice file into the expression folder,
     * updates an open user panel and registers the sounds.
     */
    private void parseExpression(MqttRevMessage mqttRevMessage) {
        expreessionBeanWrapper = WBGson.getGson().fromJson(mqttRevMessage.getBodyString(), ExpreessionBeanWrapper.class);
        List<ExpressionBean> expressionList = expreessionBeanWrapper.getTeases();
        for (ExpressionBean expressionBean : expressionList) {
            if (!TextUtils.isEmpty(expressionBean.getVoice())) {
                final String[] paths = expressionBean.getVoice().split("/");
                // Each file is saved under its last path segment, the same key loadExpreesionVoice
                // uses.
                FileDownloader.getImpl().create(expressionBean.getVoice()).setPath(WBStorageDirectoryManager.getExpressionFilePath(paths[paths.length - 1])).start();

            }
        }
        // Only a panel that is still added gets the new list.
        if (null != expreessionBeanWrapper) {
            WBUserPanelDialogFragment wbUserPanelDialogFragment = getUserPanelDialog();
            if (null != wbUserPanelDialogFragment && wbUserPanelDialogFragment.isAdded()) {
                wbUserPanelDialogFragment.setExpressionList(expreessionBeanWrapper.getTeases());
            }
        }
        loadExpreesionVoice();

    }

    /**
     * Plays only when cd is "0"; the url is in songUrl and a missing key only prints the error.
     */
    private void playSong(MqttRevMessage mqttRevMessage) {
        if (TextUtils.equals(mqttRevMessage.cd, "0")) {
            try {
                JSONObject jsonObject = new JSONObject(mqttRevMessage.getBodyString());
                String url = jsonObject.getString("songUrl");
                roomContainer.playMusicWithButton(this, url, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 保存图片相关
     */
    final void publishPhoto(final String outPutPath, final String paintId, final String paintUserId) {
        // Uploads the saved PNG. On success isShareFeed picks saveDrawInfo through shareToFeed or
        // saveDrawShare through sendSaveDraw.
        if (!TextUtils.isEmpty(outPutPath)) {
            QiniuUtils.upload(outPutPath, new QiniuUtils.ResultHandler() {
                @Override
                public void onSuccess(String data) {
                    dismissLoading();
                    String fileUrl = QiniuUtils.getFileUrl(data);
                    WBLogger.d("===" + fileUrl);
                    if (isShareFeed) {
                       shareToFeed(paintId, fileUrl, paintUserId);
                    } else {
                       sendSaveDraw(paintId, fileUrl);
                    }
                }

                // One failure is retried: uploadTimes goes 0 to 1 and uploads again; a second
                // failure makes it 2 and stops with a toast. setPaintingInfo resets the count for
                // each save.
                @Override
                public void onFailure(ResponseInfo t) {
                    uploadTimes++;
                    if (uploadTimes >= 2) {
                        dismissLoading();
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2167));
                    } else {
                        publishPhoto(outPutPath, paintId, paintUserId);
                    }
                }
            });
        }
    }

    /**
     * 收到花儿
     *
     * @param mqttRevMessage
     */
    private void receiveFlower(MqttRevMessage mqttRevMessage) {
        // The story sound plays only while not paused.
        String bodyString = mqttRevMessage.getBodyString();
        if (!isPause && isStory()) {
            mSoundPoolManager.playStoryRose();
        }
        if (!TextUtils.isEmpty(bodyString)) {
            try {
                JSONObject jsonObject = new JSONObject(bodyString);
                String fileName = jsonObject.getString("fileName");
                String birthrate = jsonObject.getString("birthrate");
                // fileName and birthrate drive the flower effect; a non-numeric birthrate throws
                // NumberFormatException, which this method does not catch.
                roomContainer.showFlowerEffect(this, rootView, fileName, Integer.parseInt(birthrate));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drawing game likes go to the answer image fragment when it is shown; otherwise to the guess
     * answer dialog when it is added.
     */
    private void receiveLike(MqttRevMessage mqttRevMessage) {
        UserLikeInfo userLikeInfo = gson.fromJson(mqttRevMessage.getBodyString(), UserLikeInfo.class);
        if (isPaint()) {
            if (null != nativePaintAnswerFragment && nativePaintAnswerFragment.isAdded()) {
                nativePaintAnswerFragment.updateLike(userLikeInfo);
                return;
            }
        }
        if (null != nativeGameAnswerDialogFragment && nativeGameAnswerDialogFragment.isAdded()) {
            nativeGameAnswerDialogFragment.showLikeInfo(userLikeInfo);
        }
    }


    /**
     * Lays out the save card at a fixed pixel size, renders it and uploads the result.
     */
    private void savePainting(final String paintId) {
        int mWidth;
        int mHeight;
        if (AppRuntimeManager.getInstance().isLargeScreen()) {
            mWidth = 1600;
            mHeight = 2256;
            // On a narrower large screen the card keeps the 1600 by 2256 ratio: width 1200 gives
            // height 1200 / 0.7092 = 1692.
            if (DisplayUtil.getScreenWidth(this) < mWidth) {
                mWidth = DisplayUtil.getScreenWidth(this);
                mHeight = (int) (mWidth / 0.7092198581560284);
                // Trace for width 1200: frame 1200 * 0.8667 = 1040 px square, background 1040 /
                // 0.88 = 1181 wide and 1040 / 0.7857 = 1323 high.
                int frameWidth = (int) (mWidth * 0.8666667f);
                int bgWidth = (int) (frameWidth / 0.88f);
                int bgHeight = (int) (frameWidth / 0.78571427f);
                ViewUtils.setSize(paintFrameIv, this, bgWidth, bgHeight);
                ViewUtils.setSize(iv, this, frameWidth, frameWidth);

            }
            // measure and layout must run before drawing, since the card is never attached to the
            // window.
            savePaintLayout.measure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY));

            savePaintLayout.layout(0, 0, mWidth, mHeight);
        } else {
            mWidth = 750;
            mHeight = 1056;
            savePaintLayout.measure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY));

            savePaintLayout.layout(0, 0, mWidth, mHeight);
        }

        // Draws the card into screenShotImg, writes it as userId-millis.png and uploads that file.
        setScreenShot();
        // The name is user id plus current millis, so saves do not overwrite each other.
        String cacheFileName = UserInfoSPManager.getInstance().getUserId() + "-" + System.currentTimeMillis();
        SaveToAlbumUtils.savePngToAlbum(screenShotImg, cacheFileName);
        String outPutPath = SaveToAlbumUtils.getPictureCacheDirPath() + cacheFileName + ".png";
        publishPhoto(outPutPath, paintId, paintUserId);
    }

    /**
     * Loads the current feed frame into the card's frame view first; showLoading runs while it
     * loads.
     */
    private void savePaintingWithFrame(final String paintId) {
        ImageLoaderUtils.loadBitmapIntoImageTarget(this, colorConfigBean.getCurrentFeedFrame(), new BitmapImageViewTarget(paintFrameIv) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
                savePainting(paintId);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                showLoading();
            }

            // A failed frame load still saves, without the frame.
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                savePainting(paintId);
            }
        });

    }

    /**
     * 发送保存图片的命令
     */
    private void sendRequestPaintId() {
        // Saving needs stage 4 or later (drawing, answer or settlement) and a known describer;
        // otherwise a toast explains.
        if (currentStatue < 4) {
            ToastManager.showToast(getResources().getString(R.string.paint_share_tip));
            return;
        }

        if (TextUtils.isEmpty(currentDescribeUid)) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2174));
            return;
        }
        // Storage permission request 11 runs before the card is built.
        RequestPermissionsBridgeFragment.show(this, 11, new RequestPermissionsBridgeCallback() {
            @Override
            public void onPermissionGranted() {
                sendRequestPaintIdAfterPermission();
            }
        });
    }

    /**
     * Builds the card from the current canvas, then asks the server for a paint id; parserPaintId
     * continues with the reply.
     */
    private void sendRequestPaintIdAfterPermission() {
        showLoading();
        // Expects the paint fragment to be set.
        getWanbaBitmap(nativePaintFragment.getPaintBitmap(), "", "");
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(
                    RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()),
                    "getPaintId",
                    RoomUtils.buildPaintJson(
                            AppInfoSPManager.getInstance().getUserId(),
                            roomId,
                            currentDescribeUid),
                    v2GameConfig);
        }
    }

    /**
     * Opens the number dialog for a custom rose count. acceptCallback later gets the amount and
     * the uid stored in the extension bundle.
     */
    private void sendRose(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
            // Any dialog under the "dialog" tag is removed in the same transaction, so only one
            // stays open.
            Fragment rmfg = getSupportFragmentManager().findFragmentByTag("dialog");
            if (rmfg != null) {
                transation.remove(rmfg);
            }
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);

            // Input type 2 is passed to the dialog builder as is.
            EditDialogFragment dialogFragment = new EditDialogFragment.Builder(this)
                    .setTitleRes(R.string.str_send_rose_title)
                    .setTitleTextSize(16)
                    .setInputType(2)
                    .setExtBundle(bundle)
                    .build();
            transation.add(dialogFragment, "dialog");
            transation.commit();
        }
    }

    /**
     * Sent on every onStart; without a send manager nothing goes out.
     */
    private void sendViewReadyCmd() {
        if (null != mqttSendManager) {
            mqttSendManager.sendGameMessage("viewReady", "");
        }
    }

    /**
     * Fills id and duration on the card, then after storage permission saves with the current feed
     * frame if one is set.
     */
    private void setPaintInfo(final String paintId, String timeCost) {
        setPaintingInfo(paintId, timeCost);
        RequestPermissionsBridgeFragment.show(this, 11, new RequestPermissionsBridgeCallback() {
            @Override
            public void onPermissionGranted() {
                // No color config or no frame url saves the plain card.
                if (null == colorConfigBean || TextUtils.isEmpty(colorConfigBean.getCurrentFeedFrame())) {
                    savePainting(paintId);
                } else {
                    savePaintingWithFrame(paintId);
                }
            }
        });
    }

    /**
     * Resets the upload retry count for this save; timeCost is seconds, as in getWanbaBitmap.
     */
    private void setPaintingInfo(String paintId, String timeCost) {
        uploadTimes = 0;
        if (TextUtils.isEmpty(timeCost)) {
            tvTime.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2169));
        } else {
            try {
                long l = Integer.parseInt(timeCost) * 1000;
                tvTime.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2170) + TimeFormatter.formatDuration(l));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        tvPaintId.setText(getResources().getString(R.string.str_paint_id) + ": " + paintId);
    }

    /**
     * 设置语音游戏的
     */
    private void setVoiceGameSendPanelRecord() {
        // Text input with voice mode off, for players who are not describing in a voice game.
        sendPanel.setEnableKeybord(0);
        sendPanel.setInputType(InputType.TEXT);
        sendPanel.setIsVoiceMode(false);

    }

    /**
     * Fetches the share link for the chosen platform and hands the result to createShareContent.
     */
    private void share(final ShareDialogFragment shareDialogFragment, final ShareModel shareModel) throws JSONException {
        final ShareModel.Platform platform = shareModel.getPlatform();
        // Share url type 0 sends only the game type; any other type sends the full invite
        // parameters.
        if (UserInfoSPManager.getInstance().getShareUrlType() == 0) {
            mCompositeSubscription.add(AppApiServiceProvider.getApiService().getShareUrl(java.util.Collections.singletonMap("gameType", String.valueOf(v2GameConfig.getRoomInfo().getGameType())))
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<ShareEntity>() {
                        @Override
                        protected void onSuccess(ShareEntity data, String msg) {
                            createShareContent(shareDialogFragment, shareModel, data);
                        }

                        @Override
                        protected void onFail(int code, String msg, ShareEntity data) {
                            shareFail(shareModel);
                        }

                        @Override
                        protected void onException(Throwable e) {
                            shareFail(shareModel);
                        }
                    }));

        } else {
            // Invite parameters: room, game type, the sender's name, avatar and uid, and the
            // platform's invite type.
            Map<String, String> map = new HashMap<>();
            map.put("view", "joingame");
            map.put("action", "byid");
            map.put("roomId", roomId);
            map.put("gameType", String.valueOf(v2GameConfig.getRoomInfo().getGameType()));
            map.put("username", UserInfoSPManager.getInstance().getUsername());
            map.put("avatarUrl", UserInfoSPManager.getInstance().getSmallIconUrl());
            map.put("uid", UserInfoSPManager.getInstance().getUserId());
            map.put("inviteType", ShareModel.getInviteType(platform));
            mCompositeSubscription.add(AppApiServiceProvider.getApiService().getShareUrl(map)
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<ShareEntity>() {
                        @Override
                        protected void onSuccess(ShareEntity data, String msg) {
                            createShareContent(shareDialogFragment, shareModel, data);
                        }

                        // In this mode failures leave the dialog as it is, with no toast.
                        @Override
                        protected void onFail(int code, String msg, ShareEntity data) {

                        }

                        @Override
                        protected void onException(Throwable t) {

                        }
                    }));
        }
    }

    /**
     * Shows the share failure toast and records result type 11 as failed.
     */
    private void shareFail(ShareModel shareModel) {
        ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
        ShareBuilder.recordShareResult(shareModel, "", 11, false);
    }

    /**
     * The dialog retries the share with the filled model.
     */
    private void shareToSns(ShareDialogFragment shareDialogFragment, final ShareModel shareModel) {
        shareDialogFragment.retryShare(shareModel);
    }


    /**
     * Asynchronous commit; callers that check isAdded right after must use the two-argument form
     * with true.
     */
    private void showContentFragment(Fragment fragment) {
        showContentFragment(fragment, false);
    }


    /**
     * Word list and price go into the fragment's arguments; the fragment is reused between rounds.
     */
    private void showGuessChoiceWord(NativeGameAction.NativeGameStage gameStage) {
        hidePaintUserPanelFragment();
        if (nativeGameChoiceWordDialogFragment == null) {
            nativeGameChoiceWordDialogFragment = new NativeGameChoiceWordDialogFragment();
            nativeGameChoiceWordDialogFragment.setOptionListener(this);
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("words", gameStage.words);
        bundle.putString("price", gameStage.priceV1);
        // Nothing happens when the fragment is already added or the state was saved, since a
        // commit after saving would be lost.
        if (nativeGameChoiceWordDialogFragment.isAdded() || fragmentManager.isStateSaved()) {
            return;
        }
        nativeGameChoiceWordDialogFragment.setArguments(bundle);
        // replace puts the picker in the guess_select_word container under its tag.
        fragmentTransaction.replace(R.id.guess_select_word,
                nativeGameChoiceWordDialogFragment, "nativeGameChoiceWordDialogFragment");
        fragmentTransaction.commit();


    }

    /**
     * Paint counterpart of showGuessChoiceWord, shown in story_content.
     */
    private void showPaintChoiceWord(NativeGameAction.NativeGameStage gameStage) {
        if (nativePaintChoiceWordFragment == null) {
            nativePaintChoiceWordFragment = new NativePaintChoiceWordFragment();
            nativePaintChoiceWordFragment.setOptionListener(this);
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("words", gameStage.words);
        bundle.putString("price", gameStage.priceV1);
        // Same guard as the guess picker: no second add and no commit after state saving.
        if (nativePaintChoiceWordFragment.isAdded() || fragmentManager.isStateSaved()) {
            return;
        }
        nativePaintChoiceWordFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.story_content,
                nativePaintChoiceWordFragment, "nativePaintChoiceWordFragment");
        fragmentTransaction.commit();
    }

    /**
     * Turns voice-engine volume reports into seat ripples. Each report is matched against every
     * seated player; a hit posts a stop message for that seat 1 s later, replacing any earlier
     * one, so the ripple ends one second after the last loud report.
     */
    private void speakingUser(IRtcEngineEventHandler.AudioVolumeInfo[] speakerInfos) {
        for (IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo : speakerInfos) {
            for (int i = 0; i < players.length; i++) {
                NativeGamePlayerInfoView playerInfoView = players[i];
                if (playerInfoView.userInfo != null) {
                    // A loud report from the describer also resumes the guess fragment's voice
                    // view.
                    if (!TextUtils.isEmpty(currentDescribeUid)
                            && currentDescribeUid.equals(String.valueOf(audioVolumeInfo.uid))
                            && audioVolumeInfo.volume > 0) {
                        startSpeaking();
                        Message msg = Message.obtain();
                        msg.what = i;
                        viewTimeHandle.removeMessages(i);
                        viewTimeHandle.sendMessageDelayed(msg, 1000);
                    }
                    // In voice guessing the describer's seat gets no ripple.
                    if (!TextUtils.isEmpty(currentDescribeUid)
                            && currentDescribeUid.equals(String.valueOf(audioVolumeInfo.uid))
                            && (isGuessVoice())) {
                        continue;
                    }
                    // The code treats uid 0 as the local user, matched against this user's seat; a
                    // local describer in voice guessing is skipped as well.
                    if (playerInfoView.userInfo.uid.equals(String.valueOf(audioVolumeInfo.uid))
                            && audioVolumeInfo.volume > 0) {
                        Message msg = Message.obtain();
                        msg.what = i;
                        viewTimeHandle.removeMessages(i);
                        viewTimeHandle.sendMessageDelayed(msg, 1000);
                        playerInfoView.startRipple();
                    } else if (audioVolumeInfo.uid == 0 && playerInfoView.userInfo.uid.equals(UserInfoSPManager.getInstance().getUserId())
                            && audioVolumeInfo.volume > 0) {
                        // Skipped so the local describer's seat shows no ripple.
                        if (isGuessVoice() && isSelfDescrobe) {
                            continue;
                        }
                        Message msg = Message.obtain();
                        msg.what = i;
                        viewTimeHandle.removeMessages(i);
                        viewTimeHandle.sendMessageDelayed(msg, 1000);
                        playerInfoView.startRipple();
                    }
                }
            }
        }
    }


    /**
     * Clicks from the settings dialog: the rules page opens in the browser with the game help url,
     * and the VIP entry opens the VIP room screen.
     */
    @Override
    public void OnDialogViewClick(View view, Bundle bundle) {
        switch (view.getId()) {
            case R.id.rl_rule:
                // roomId is passed to the web page through WebViewArgumentsManager before the
                // browser starts.
                if (null != v2GameConfig) {
                    if (!TextUtils.isEmpty(roomId)) {
                        WebViewArgumentsManager.getInstance().putParam("roomId", roomId);
                    }
                    Intent browserIntent = new Intent(NativeGameActivity.this, BrowserActivity.class);
                    browserIntent.putExtra("jmpUrl", v2GameConfig.getGameConf().getGameHelpUrl());
                    if (!TextUtils.isEmpty(v2GameConfig.getGameConf().getGameHelpTitle())) {
                        browserIntent.putExtra("title", v2GameConfig.getGameConf().getGameHelpTitle());
                    }
                    startActivity(browserIntent);
                }
                break;
            case R.id.vip_room_info:
                Intent intent = new Intent(this, VipRoomActivity.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("follower", isFollower);
                startActivity(intent);
                break;
        }
    }

    /**
     * Receives the count typed into the dialog opened by sendRose(uid). The target uid comes from
     * the dialog's extension bundle, not from the uid parameter.
     */
    @Override
    public void acceptCallback(String amount, String uid, Bundle data) {
        if (!TextUtils.isEmpty(amount)) {
            // getMoneyCount checks with the server whether the roses can be sent.
            getMoneyCount(data.getString("uid"), amount);
            hideKeyboard();
        }
        // In the drawing game the user panel is closed afterwards.
        if (isPaint()) {
            hidePaintUserPanelFragment();
        }
    }


    public ColorConfigBean getColorConfigBean() {
        return colorConfigBean;
    }


    @Override
    protected void configTheme() {
        ThemeUtil.setDefaultLightStatusBar(this);
    }

    /**
     * Drawing games route all touches through dispatchTouchEventForPaint; other games use the
     * guess branch or pass through unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked first, so the guess branch never runs in the drawing game.
        if (isPaint()) {
            return dispatchTouchEventForPaint(ev);
        }
        if (isGuess()) {
            // A press on the watcher list or its button goes on without further handling; a press
            // elsewhere closes the list and hides the answer tip.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (guessWatchUsersView != null) {
                    Rect layoutRect = getGuessWatchLayoutPosition();
                    Rect butLayoutRect = getGuessWatchButLayoutPosition();
                    if (layoutRect.contains((int) ev.getX(), (int) ev.getY()) || butLayoutRect.contains((int) ev.getX(), (int) ev.getY())) {
                        return super.dispatchTouchEvent(ev);
                    }
                    if (guessWatchUsersView.getVisibility() == View.VISIBLE) {
                        guessWatchUsersView.setVisibility(View.GONE);
                    }
                }
                hideAnswerTip();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) ev.getX();
                float offSetHozizontal = dialogContent.getX();

                int y = (int) ev.getY();
                float offSetVertical = dialogContent.getY();
                // touches inside the open gift panel stay with the panel
                if (giftManager != null && giftManager.isFragmentPanelShowing() && ev.getY() > giftManager.getPanelTop()) {
                    return super.dispatchTouchEvent(ev);
                } else {
                    closeGiftPanel();
                    hidePaintUserPanelFragment();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Applies per-game UI before views are initialized; called from onCreate after handleIntent
     * has set gameTypeId.
     */
    public void configGameUI() {
        switch (gameTypeId) {
            case "100":
                tipsWorldLayout.setBackgroundResource(R.drawable.native_guess_prepare_bg);
                break;
            case "101":
                paintDescribs = new ArrayList<>();
                // The drawing game starts the native_game_paint HandlerThread for stroke handling;
                // onDestroy quits it.
                handlerThread = new HandlerThread("native_game_paint");
                handlerThread.start();
                // NativePaintView's static playback state is reset so a previous room's playback
                // position does not carry over.
                NativePaintView.PlayingThread.isStop = false;
                NativePaintView.PlayingThread.stopPathIndex = 0;
                NativePaintView.PlayingThread.stopPointIndex = 0;
                handler = new PaintHandler(handlerThread.getLooper(), this);

                nativeBack.setImageResource(R.drawable.native_game_paint_back_but);
                watchIcon.setImageResource(R.drawable.native_game_paint_watch_s);
                nativeSetIv.setImageResource(R.drawable.native_game_paint_set_s);


                timeLayout.setVisibility(View.GONE);
                nativeGameTitle.setVisibility(View.GONE);
                guessWoldLayout.setVisibility(View.GONE);

                paintSelectWorld.setVisibility(View.VISIBLE);
                paintTimeTv.setVisibility(View.VISIBLE);
                nativeGameBg.setImageResource(0);
                nativeGameBg.setBackgroundResource(R.drawable.native_game_paint_bg);
                setPLayersBg(R.drawable.paint_circle_user_bg);
                break;
        }
    }

    /**
     * Shows the guess fragment in content_layout, or rebinds the describer on an existing one.
     */
    public void addGuessFragment() {
        // The egg and rose buttons show during guessing.
        showSendEggAndRose();
        nativeGameFg.setVisibility(View.VISIBLE);
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is created and wired before the fragmentManager.isStateSaved() check. A later call
        // therefore reuses this same instance even if this call returns without adding it.
        if (nativeGuessFragment == null) {
            nativeGuessFragment = new NativeGuessFragment();
            nativeGuessFragment.setOptionListener(this);
        }
        if (fragmentManager.isStateSaved()) {
            return;
        }
        // First show: the describer of currentSid and the stage and level go into the arguments.
        if (!nativeGuessFragment.isAdded()) {
            Bundle bundle = new Bundle();
            // currentSid -1 means no describer yet, so none is passed.
            if (currentSid != -1) {
                UserInfo userInfo = userInfoMap.get(roomInfo.positions.get(currentSid).uid);
                if (userInfo != null) {
                    bundle.putSerializable("describe_user", userInfo);
                }
            }
            bundle.putInt("current_statue", currentStatue);
            bundle.putInt("level", roomInfo.level);
            nativeGuessFragment.setArguments(bundle);
            mFragmentTransaction.replace(R.id.content_layout, nativeGuessFragment, "nativeGuessFragment");
            mFragmentTransaction.commitAllowingStateLoss();
        } else {
            // An already added fragment only gets the describer again, and only in voice guessing.
            if (currentSid != -1) {
                UserInfo userInfo = userInfoMap.get(roomInfo.positions.get(currentSid).uid);
                if (isGuessVoice() && userInfo != null) {
                    nativeGuessFragment.bindDescribeUser(userInfo, currentStatue);
                }
            }

        }
    }


    /**
     * haveAnswer is passed selfIsDraw by most callers: the drawer gets drawing on and no egg or
     * rose buttons, others the reverse. Save shows for non-drawers and for watchers.
     */
    public void addPaintFragment(boolean haveAnswer) {
        if (!haveAnswer) {
            showSendEggAndRose();
        } else {
            hideSendEggAndRose();
        }

        // Colors are requested when none are loaded; parserPaintColorConfig stores the reply.
        if (colorConfigBean == null) {
            sendColorConfig();
        }

        if (nativePaintFragment == null) {
            nativePaintFragment = new NativePaintFragment();
            nativePaintFragment.setGameOptionListener(this);
        }

        // An existing arguments Bundle is changed in place; a new one is set only the first time,
        // since arguments cannot be replaced once the fragment is added and its state saved.
        Bundle bundle = nativePaintFragment.getArguments() == null ? new Bundle() : nativePaintFragment.getArguments();
        // Arguments for the fragment's next view creation.
        bundle.putBoolean(NativePaintFragment.CAN_DRAW_ARG, haveAnswer);
        bundle.putBoolean(NativePaintFragment.SHOW_EGG_ARG, !haveAnswer);
        bundle.putBoolean(NativePaintFragment.SHOW_SAVE_ARG, !haveAnswer || selfIsWatch);

        if (!TextUtils.isEmpty(paintbrushEffect)) {
            bundle.putString("paintbrushEffect", paintbrushEffect);
        }
        if (nativePaintFragment.getArguments() == null) {
            nativePaintFragment.setArguments(bundle);
        }
        // Immediate commit so the isAdded check below sees the fragment and setPaintBrushEffect
        // reaches it.
        showContentFragment(nativePaintFragment, true);
        if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
            nativePaintFragment.setPaintBrushEffect(paintbrushEffect);
        }
        setHide();
    }


    /**
     * Appends to the shared list, notifies the single insert and scrolls to the new last row.
     */
    public void addChatMessage(ChatMessage message) {
        chatMessageList.add(message);
        groupChatAdapter.notifyItemInserted(chatMessageList.size() - 1);
        // The scroll target is the last index, the same row that was just inserted.
        chatRecyclerView.smoothScrollToPosition(groupChatAdapter.getItemCount() - 1);
    }


    /**
     * Without a game config nothing is sent.
     */
    public void addFriend(String uid, String source) {
        if (v2GameConfig == null) {
            return;
        }
        // With ugcAction 1 the request goes through FriendService; otherwise it is an addfriend
        // game message.
        if (UserInfoSPManager.getInstance().getUgcAction() == 1) {
            DBResultCallback<String> callBack = AddFriendWithBlackNameUtils.createErrorCallback(NativeGameActivity.this, uid);
            // The source is "follow_room" when the room was entered that way, otherwise "game".
            if (!TextUtils.isEmpty(v2GameConfig.getEnterSource()) && TextUtils.equals("follow_room", v2GameConfig.getEnterSource())) {
                FriendService.getInstance().requestAddFriendFromRoom(uid, v2GameConfig.getEnterSource(), source
                        , roomId, gameTypeId, v2GameConfig.getRoomInfo().getSubType(),channelId,bizType, callBack);
            } else {
                FriendService.getInstance().requestAddFriendFromRoom(uid, "game", source
                        , roomId, gameTypeId, v2GameConfig.getRoomInfo().getSubType(),channelId,bizType, callBack);
            }
        } else {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()),
                    "addfriend", RoomUtils.buildUserGameJson(uid, v2GameConfig.getGameConf().getGameName()), v2GameConfig);
        }
    }


    /**
     * Sends the picked word for this room.
     */
    public void choiceWord(String word) {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()),
                    "selectWord", RoomUtils.buildWordRoomJson(word, roomId), v2GameConfig);
        }
    }


    /**
     * Asks the server for another set of words; parserChangeWord shows them.
     */
    public void changeWords() {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()),
                    "changeWord", RoomUtils.buildRoomUidJson(v2GameConfig.getRoomInfo().getRoomId()), v2GameConfig);
        }
    }

    /**
     * Sends a grade for the word, keyed by room.
     */
    public void evaluateWord(int grade, String word) {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()),
                    "evaluate", RoomUtils.buildGradeJson(roomId, word, String.valueOf(grade)), v2GameConfig);
        }
    }


    public void clearDescribe() {
        if (nativeGuessFragment != null) {
            nativeGuessFragment.clearMessages();
        }
    }


    /**
     * Closes the quit panel and resets the eraser.
     */
    @Override
    public void clearCanvas() {
        hideQuiteFragment();
        if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
            nativePaintFragment.resetEraser();
        }
    }

    public void clearDialogs() {
        // Skipped entirely when fragmentManager.isStateSaved() returns true. Only an added profile dialog
        // found by its tag is dismissed.
        if (fragmentManager != null && !fragmentManager.isStateSaved()) {
            NativeGameUserProfileDialogFragment fragment = (NativeGameUserProfileDialogFragment) fragmentManager
                    .findFragmentByTag("nativeGameUserProfileDialogFragment");
            if (fragment != null && fragment.isAdded()) {
                fragment.dismissAllowingStateLoss();
            }
        }
    }

    public void closeCard() {
        hidePaintUserPanelFragment();
    }

    @Override
    public void closeUserInfoPanel() {
        closeCard();
    }

    /**
     * Drawing games remove the answer image fragment; guess games dismiss the answer dialog and
     * reset its dismissed flag, which showAnswerDialog checks.
     */
    public void dimissAnswerDialog() {
        if (isPaint()) {
            hidePaintAnswerFragment();
        } else if (nativeGameAnswerDialogFragment != null && nativeGameAnswerDialogFragment.isAdded()) {
            // only dismiss a dialog that is still marked as showing
            if (nativeGameAnswerDialogFragment.dismissed) {
                nativeGameAnswerDialogFragment.dismissed = false;
                nativeGameAnswerDialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Pauses the guess fragment's voice view; nothing happens if it is not added.
     */
    @Override
    public void endSpeak() {
        if (nativeGuessFragment != null && nativeGuessFragment.isAdded()) {
            nativeGuessFragment.pauseVoice();
        }
    }


    /**
     * Clears the describe mark on every seat except the seats listed in agreeRestartList; a null
     * list clears all six.
     */
    public void gameStart() {
        for (int i = 0; i < players.length; i++) {
            boolean isAgree = false;
            if (agreeRestartList != null) {
                for (int j = 0; j < agreeRestartList.size(); j++) {
                    if (i == agreeRestartList.get(j)) {
                        isAgree = true;
                    }
                }
            }
            if (!isAgree) {
                players[i].setDescPlayerImageResource(0);
            }
        }
    }

    /**
     * Back to the prepare screen: isLoad resets so the next game reloads its background, egg and
     * rose buttons hide and the config is requested again.
     */
    public void addPrepareFragment() {
        isLoad = false;
        hideSendEggAndRose();
        //切换成准备页面
        switch (gameTypeId) {
            case "100":
                addGuessPrepareFragment();
                break;
            case "101":
                addPaintPrepareFragment();
                break;
        }
        // getConfig is sent each time the prepare screen is shown.
        if (mqttSendManager != null) {
            mqttSendManager.sendGameMessage("getConfig", "");
        }
        setHide();
    }


    @Override
    public void comeOn() {
        // Cheering is allowed only while prepared, stage 1.
        if (currentStatue == 1) {
            sendComeOn();
        } else {
            ToastManager.show(getResources().getString(R.string.paint_come_on_tips));
        }
    }

    @Override
    public void addTime() {
        paintAddTime();
    }

    @Override
    public void changeWord() {
        changeWords();
    }

    /**
     * Replaces each color string with its decimal ARGB value: "#FF0000" becomes "-65536". Runs
     * once on each freshly parsed config, because a second pass would hand the decimal string to
     * Color.parseColor, which rejects it.
     */
    public void converColor() {
        List<ColorConfigBean.ColorBean> normalColor = colorConfigBean.getPaintbrushColorList();
        List<ColorConfigBean.ColorBean> vipColor = colorConfigBean.getVipCanvasColor();
        List<ColorConfigBean.ColorBean> normalCanvas = colorConfigBean.getNormalCanvasColor();
        for (ColorConfigBean.ColorBean colorBean1 : normalColor) {
            if (!TextUtils.isEmpty(colorBean1.getColor())) {
                // Empty colors are left as they are.
                colorBean1.setColor(String.valueOf(Color.parseColor(colorBean1.getColor())));
            }
        }
        for (ColorConfigBean.ColorBean colorBean2 : vipColor) {
            if (!TextUtils.isEmpty(colorBean2.getColor())) {
                colorBean2.setColor(String.valueOf(Color.parseColor(colorBean2.getColor())));
            }
        }
        for (ColorConfigBean.ColorBean colorBean3 : normalCanvas) {
            if (!TextUtils.isEmpty(colorBean3.getColor())) {
                colorBean3.setColor(String.valueOf(Color.parseColor(colorBean3.getColor())));
            }
        }
        // Picks the current frame after converting colors.
        getCurrenFrames();
    }

    @Override
    public void atUser(String uid) {
        String atUser;
        // The drawer in voice drawing cannot mention anyone.
        if (isPaintVoice() && selfIsDraw) {
            return;
        }
        // In voice games nothing happens while the edit text status is set.
        if (isPaintVoice() || isGuessVoice()) {
            if (sendPanel.getEditTextStatus()) {
                return;
            }
        }
        // The describer in voice guessing cannot mention anyone.
        if (isGuessVoice() && isSelfDescrobe) {
            return;
        }
        atUser = "@" + uid + " ";
        sendPanel.appendText(atUser);
        showKeyboard();
        closeGiftPanel();
        hidePaintUserPanelFragment();

    }

    /**
     * Nothing happens while getDragon returns 0, the same check openGiftPanel makes.
     */
    public void closeGiftPanel() {
        if (UserInfoSPManager.getInstance().getDragon() == 0) {
            return;
        }
        if (giftManager != null) {
            giftManager.onGiftPanelClosed();
        }
    }

    /**
     * Loads the voice profile and scenario for this game type and then joins the voice channel;
     * failures join with the defaults.
     */
    public void getAudioProfile(String gameType) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getVoiceConfig(gameType)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioProfileBean>() {
                    @Override
                    protected void onFail(int error, String message, AudioProfileBean data) {
                        joinSWChannel();
                    }

                    @Override
                    protected void onSuccess(AudioProfileBean data, String message) {
                        // Values outside 0 to 5 fall back to 0: profile 7 becomes 0, profile 3
                        // stays 3.
                        if (data.profile > 5 || data.profile < 0) {
                            data.profile = 0;
                        }

                        if (data.scenario > 5 || data.scenario < 0) {
                            data.scenario = 0;
                        }

                        profile = data.profile;
                        scenario = data.scenario;
                        joinSWChannel();

                    }

                    @Override
                    protected void onException(Throwable e) {
                        joinSWChannel();
                    }
                }));

    }


    /**
     * Asks the server for the room's chat channel id; receiveRoomChannel stores the reply. All
     * errors, including a missing config, are only printed.
     */
    public void getChanelId() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizType", v2GameConfig.getRoomInfo().getGameType());
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()),
                    "roomChannelId", jsonObject.toString(), v2GameConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * In a game stage a player gets a quit confirmation of type 1; watchers and players outside a
     * game stage leave at once.
     */
    public void backOut() {
        // Stages 2 to 5 count as in game; 6 is settlement.
        if (currentStatue >= 2 && currentStatue != 6 && !selfIsWatch) {
            if (isPaint()) {
                showQuiteFragment(1, "");
            } else {
                showGuessQuiteFragment(1);
            }
        } else {
            onBack();
        }
    }

    /**
     * Sorts feed frames by minLevel and picks the last one with non-zero state. Example: levels 1
     * (state 1), 5 (state 0) and 10 (state 2) give the url of level 10.
     */
    public void getCurrenFrames() {
        if(colorConfigBean ==null){
            return;
        }
        if(colorConfigBean.getFrame()!=null
                &&colorConfigBean.getFrame().getFeedFrame()!=null
                &&!colorConfigBean.getFrame().getFeedFrame().isEmpty()){
            // Sorts the config's own list in place.
            Collections.sort(colorConfigBean.getFrame().getFeedFrame(),
                    new Comparator<ColorConfigBean.FrameBean.FeedFrameBean>() {
                        public int compare(ColorConfigBean.FrameBean.FeedFrameBean o1, ColorConfigBean.FrameBean.FeedFrameBean o2) {
                            return o1.getMinLevel() - o2.getMinLevel();
                        }

                    });
            //得到当前的正在佩戴的头像框
            for(int i=0;i<colorConfigBean.getFrame().getFeedFrame().size();i++){
                if(colorConfigBean.getFrame().getFeedFrame().get(i).getState()!=0){
                    colorConfigBean.setCurrentFeedFrame(colorConfigBean.getFrame().getFeedFrame().get(i).getUrl());
                }
            }
        }
    }

    //游戏sub_type
    public String getGameSubType() {
        // Empty string without a config.
        if (v2GameConfig != null) {
            return v2GameConfig.getGameConf().getSubType();
        }
        return "";
    }

    //游戏id
    public String getGameTypeId() {
        if (v2GameConfig != null) {
            return v2GameConfig.getGameConf().getGameTypeId();
        }
        return "";
    }

    /**
     * 获取玩家昵称列表
     *
     * @return
     */
    public ArrayList<String> getPlayerNames() {
        // Names of seated players whose info is loaded, in seat order.
        ArrayList<String> playNameLists = new ArrayList<>();
        for (int i = 0; i < roomInfo.positions.size(); i++) {
            if (!TextUtils.isEmpty(roomInfo.positions.get(i).uid) && userInfoMap != null && userInfoMap.get(roomInfo.positions.get(i).uid) != null) {
                playNameLists.add(userInfoMap.get(roomInfo.positions.get(i).uid).name);
            }
        }
        return playNameLists;
    }

    /**
     * Info of the current describer, or null between turns.
     */
    public UserInfo getGuessCurrent() {
        return userInfoMap.get(currentDescribeUid);
    }

    /**
     * Global rectangles for hit tests in dispatchTouchEvent; an invisible view yields an empty
     * rectangle.
     */
    public Rect getGuessWatchButLayoutPosition() {
        Rect rect = new Rect();
        watchLayoutBut.getGlobalVisibleRect(rect);
        return rect;
    }

    public Rect getGuessWatchLayoutPosition() {
        Rect rect = new Rect();
        guessWatchUsersView.getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * Same rectangle as getGuessWatchButLayoutPosition.
     */
    public Rect getWatchButLayoutPosition() {
        Rect rect = new Rect();
        watchLayoutBut.getGlobalVisibleRect(rect);
        return rect;
    }

    public Bitmap getLastPaintBitmap() {
        return lastPaintBitmap;
    }

    /**
     * 查询能否送花，能送就直接送，否则弹窗或提示
     */
    public void getMoneyCount(final String H5, final String cg) {
        // Asks the server whether cg roses can be sent to H5, the target uid.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().canSendRose(UserInfoSPManager.getInstance().getUserId(), cg)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<SendRoseInfo>() {
                    @Override
                    protected void onSuccess(SendRoseInfo data, String msg) {
                        if (data != null) {
                            // canSend 1 sends at once, 0 asks for confirmation with the server's
                            // message, any other value only shows the message.
                            if (data.canSend == 1) {
                                sendRose(H5, cg);
                            } else if (data.canSend == 0) {
                                showRoseDialog(data.msg, H5, cg);
                            } else {
                                ToastManager.show(data.msg);
                            }
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, SendRoseInfo data) {
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }
                }));
    }

    /**
     * 获取当前玩家玩家人数
     *
     * @return
     */
    public int getPlayerCount() {
        // Counts seats with a uid; needs roomInfo.
        int playerCount = 0;
        for (int i = 0; i < roomInfo.positions.size(); i++) {
            if (!TextUtils.isEmpty(roomInfo.positions.get(i).uid)) {
                playerCount++;
            }
        }
        return playerCount;
    }

    /**
     * Position id of this user's seat, or null when not seated; release sends it with exit.
     */
    public String getPlayerPositionId() {
        String positionId = null;
        if (roomInfo != null && roomInfo.positions != null) {
            // Every seat is scanned, so the last match wins.
            for (int i = 0; i < roomInfo.positions.size(); i++) {
                if (!TextUtils.isEmpty(roomInfo.positions.get(i).uid)
                        && TextUtils.equals(UserInfoSPManager.getInstance().getUserId(), roomInfo.positions.get(i).uid)) {
                    positionId = roomInfo.positions.get(i).positionId;
                }
            }
        }
        return positionId;
    }

    /**
     * Loads red packets this user has not grabbed yet; failures keep the current ones.
     */
    public void getRedPackageList() {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getRoomRedPacketList(UserInfoSPManager.getInstance().getUserId(), roomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RedPackageBean>() {
                    @Override
                    protected void onSuccess(RedPackageBean data, String msg) {
                        if (data != null && data.notRobList != null) {
                            redPackageLayout.setRedPackages(data.notRobList);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, RedPackageBean data) {
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }
                }));
    }

    /**
     * Returns "0" when this user has no seat, the same value a seat with id "0" would give.
     */
    public String getSelfPosition() {
        String position = "0";
        for (int i = 0; i < roomInfo.positions.size(); i++) {
            if (roomInfo.positions.get(i).uid != null && UserInfoSPManager.getInstance().getUserId().equals(roomInfo.positions.get(i).uid)) {
                position = roomInfo.positions.get(i).positionId;
                return position;
            }
        }
        return position;
    }

    /**
     * null until roominfo has arrived.
     */
    public List<String> getObserverList() {
        if (roomInfo != null) {
            return roomInfo.observerList;
        }
        return null;
    }

    /**
     * Tells the server this user skips the story edit.
     */
    @Override
    public void giveUp() {
        setStoryGiveUp();
        hideStoryEditFragment();
    }

    /**
     * 获取玩家uid列表
     *
     * @return
     */
    public List<String> getPlayList() {

        // One entry per seat, so empty seats give null or empty uids.
        if (roomInfo != null) {
            List<String> playLists = new ArrayList<>();
            for (NativeGameRoomInfo.NativeGamePostion nativeGamePostion : roomInfo.positions) {
                playLists.add(nativeGamePostion.uid);
            }
            return playLists;
        }
        return null;
    }

    /**
     * 未同意再来一局的玩家隐藏准备状态
     */
    public void goneUserPrepare() {
        // Index i of roomInfo.positions is seat players[i]; seats outside agreeRestartList lose
        // their prepared mark.
        if (roomInfo != null) {
            for (int i = 0; i < roomInfo.positions.size(); i++) {
                boolean isAgree = false;
                if (agreeRestartList != null) {
                    for (int j = 0; j < agreeRestartList.size(); j++) {
                        if (i == agreeRestartList.get(j).intValue()) {
                            isAgree = true;
                        }
                    }
                }
                if (!isAgree) {
                    players[i].setIsPrepare(false);
                }
            }
        }
    }

    /**
     * Runs queued actions in order until the queue is empty or a timed notice pauses it; returns
     * at once before roominfo has arrived.
     */
    public void handleActions() {
        if (roomInfo == null) {
            return;
        }

        // While paused, new calls wait for ActionHandle.
        if (isHandleNotice) {
            return;
        }
        if (actionArrayList != null && actionArrayList.size() > 0) {
            // Removes from the front, so actions run in arrival order.
            NativeGameAction.NativeGameStage nativeGameStage = actionArrayList.remove(0);
            if (nativeGameStage != null) {
                switch (nativeGameStage.type) {
                    case "start":
                        handleStart(nativeGameStage);
                        break;
                    case "notice":
                        if (isGuess()) {
                            showResultSocre(nativeGameStage);
                        } else if (isPaint()) {
                            handlePaintNotice(nativeGameStage);
                        }

                        // A notice with time greater than 0 pauses the queue: time 3 posts the
                        // resume 3000 ms later and returns before the recursion.
                        if (nativeGameStage.time > 0) {
                            isHandleNotice = true;
                            actionHandle.sendEmptyMessageDelayed(1, nativeGameStage.time*1000);
                            return;
                        }
                        break;
                    case "sync":
                        handleSync(nativeGameStage);
                        break;
                    case "stage":
                        // Every stage restarts the countdown with the stage's timeout.
                        TimeLimitModel.getInstance().startCountdown(nativeGameStage.stageTimeOut);
                        handleStage(nativeGameStage);
                        break;

                }
            }
            //如果没有粘性事件就直接递归处理
            handleActions();
        }
    }

    /**
     * Answer stage: the word is revealed, the describer is set from the stage's sid and every
     * stage-specific view for stage 5 is shown.
     */
    public void handleAnswer(NativeGameAction.NativeGameStage nativeGameStage) {
        currentStatue = 5;
        currentStaueSuper = 5;
        // Uses the stage's sid without a range check.
        currentDescribeUid = roomInfo.positions.get(nativeGameStage.sid).uid;
        WBLogger.d("nativeGame--->" + currentDescribeUid + "----a");
        guessWatchUsersView.setCurrentGameStatge(currentStatue);
        gameStart();
        loadGameStartBg();
        // An earlier answer dialog is closed before the new one opens.
        dimissAnswerDialog();
        if (isGuess()) {
            addGuessFragment();
            showAnswerDialog(nativeGameStage);
        } else if (isPaint()) {
            // The drawing hint icon hides and the like delay count starts from zero.
            paintImgTips.setVisibility(View.GONE);
            delayCount = 0;
            addPaintFragment(selfIsDraw);
            showPaintAnswerImage(nativeGameStage);
            // Called before the null check on the next line; the canvas is cleared before the
            // answer shows.
            nativePaintFragment.clearPaintView();
            if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
                nativePaintFragment.setCanDraw(false);
                nativePaintFragment.resetPaintView();
                nativePaintFragment.resetPaintScale();
            }
            // Viewers send what 100 so the drawing thread stops playback and drops pending
            // strokes; the drawer gets the tool buttons instead.
            if (!selfIsDraw) {
                handler.sendEmptyMessage(100);
            } else if (nativePaintFragment != null) {
                nativePaintFragment.setOperationsVisible(true);
            }
            if (isPaintVoice()) {
                sendPanel.setPaintVoiceSendPanelStyle(false);
                setVoiceGameSendPanelRecord();
            }
        }
        // When this user described, the server is told input has stopped.
        if (describeSid != -1 && UserInfoSPManager.getInstance().isCurrentUser(roomInfo.positions.get(describeSid).uid)) {
            sendInputCMD(describeSid, 0);
        }
    }

    /**
     * Settlement: resets the turn state, clears the stage views and shows the result dialog.
     */
    public void handleBalance(NativeGameAction.NativeGameStage nativeGameAction) {
        gameStart();
        if (isPaint()) {
            if(!isPause){
                mSoundPoolManager.playPaintGameOver();
            }
            // Colors are dropped so the next game asks again through sendColorConfig.
            if(colorConfigBean!=null){
                colorConfigBean = null;
            }
            hideAnswerTip();
            playerInfoLayout.setBackgroundResource(R.color.transparent);
            guessWatchUsersView.setStandUpShow(true);
            // The canvas is cleared with drawing off.
            resetPaintFragment(false);
        }
        isNotCanUp = false;
        upCount = 0;
        currentStatue = 6;
        currentStaueSuper = 6;

        guessWatchUsersView.setCurrentGameStatge(6);

        nativeTip.setVisibility(View.GONE);
        // The describer and sid are cleared, so roses and saves have no target until the next
        // turn.
        currentDescribeUid = null;
        currentSid = -1;
        currentSidSuper = -1;
        isShowAnswerTip = false;
        hideSelectDescLayout();
        // Applies the settlement word, which the server includes in the stage.
        handleSeletedWord(nativeGameAction);
        if (sendPanel != null) {
            sendPanel.setInputText("");
        }
        dimissAnswerDialog();
        // Stage value 4 in resetPlayerLayout also clears every seat's state and score.
        resetPlayerLayout(4);
        showResultDialog(nativeGameAction);

    }



    /**
     * RxBus subscriber for chat messages; registered by hand in onCreate and unregistered in
     * onDestroy.
     */
    @Subscribe
    public void handleChatMessage(MqttRevMessage message) {

        WBLogger.d("====handleChatMessage====" + message.toString());
        // Only cmd "chat" is handled; every other message is ignored.
        if (TextUtils.equals(message.cmd, "chat")) {
            WBMessage msg = MqttUtils.parseWBMessage(message.getBodyString());
            //忽略掉游戏消息
            try {
                // Messages of the "match" bizType are dropped; an uninitialised config is only
                // printed.
                if (msg.getBizType() == MqttManager.getIPConfig("match").bizType) {
                    return;
                }
            } catch (MqttInitException | NullPointerException e) {
                e.printStackTrace();
            }

            try {
                // Body cmd 2101 with msgType 1 goes to the avatar manager.
                JSONObject body = new JSONObject(msg.getBody());
                int cmd = body.optInt("cmd");
                if (cmd == 2101) {
                    if (msg.getMsgType() == 1) {
                        avatarManager.sendMessage(msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Messages other than msgType 1 are shown according to each entry of body.displayType.
            if (msg.getMsgType() != 1) {
                try {
                    String content = message.getBodyString();

                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    try {
                        JSONObject jsonContent = new JSONObject(content);

                        JSONObject body = jsonContent.optJSONObject("body");

                        if (body == null) {
                            return;
                        }
                        // A body without displayType shows nothing.
                        JSONArray displayTypeArray = body.optJSONArray("displayType");
                        if (displayTypeArray == null)return;
                        for (int i = 0; i < displayTypeArray.length(); i++) {
                            int displayType = displayTypeArray.getInt(i);
                            // displayType 2 is a chat row, shown only for known senders with their
                            // avatar, name and VIP level.
                            if (displayType == 2) {

                                //聊天消息
                                content = new JSONObject(msg.getBody()).getString("content");

                                String uid = msg.getFrom();

                                // Unknown senders are dropped rather than shown without a name.
                                if (userInfoMap != null && userInfoMap.get(uid) != null) {
                                    ChatMessage chatMessage = gson.fromJson(content, ChatMessage.class);
                                    chatMessage.setMsgType(String.valueOf(msg.getFormat()));
                                    chatMessage.setAvatarUrl(userInfoMap.get(uid).avatarUrl);
                                    chatMessage.setUsername(userInfoMap.get(uid).name);
                                    chatMessage.setUid(uid);
                                    // vipLevel is parsed with Integer.parseInt; a non-numeric
                                    // value is caught by the outer try.
                                    chatMessage.setVipLevel(Integer.parseInt(userInfoMap.get(uid).vipLevel));
                                    addChatMessage(chatMessage);
                                }

                            } else if (displayType == 5 && UserInfoSPManager.getInstance().getGiftEffectSwitch() == 1) {
                                // displayType 5 is a gift, played only when the gift effect switch
                                // is 1.
                                String content5 = jsonContent.optJSONObject("body").optString("content");
                                GiftBean gift = WBGson.getGson().fromJson(content5, GiftBean.class);
                                giftManager.receiveGift(gift);
                            } else if (displayType == 1) {
                                // displayType 1 is a single danmaku item.
                                String content1 = jsonContent.optJSONObject("body").optString("content");
                                Danmu danmu = WBGson.getGson().fromJson(content1, Danmu.class);
                                wbDanmakuView.addDanmu(danmu);
                            } else if (displayType == 6) {//跑道弹幕
                                // displayType 6 carries several danmaku items; a parse error only
                                // logs and shows nothing.
                                GlobleMultiDanmuBean danmu = null;
                                try {
                                    danmu = WBGson.getGson().fromJson(msg.getBody(), GlobleMultiDanmuBean.class);
                                } catch (JsonSyntaxException e) {
                                    WBLogger.e(e);
                                }
                                // Only a body whose first displayType is also 6 is shown, skipping
                                // null items.
                                if (danmu != null && danmu.getDisplayType() != null && danmu.getDisplayType().size() > 0 && danmu.getDisplayType().get(0) == 6) {
                                    if (danmu.getContents() != null && danmu.getContents().size() > 0 && wbDanmakuView != null) {
                                        for (int h = 0; h < danmu.getContents().size(); h++) {
                                            if (danmu.getContents().get(h) != null) {
                                                wbDanmakuView.addDanmu(danmu.getContents().get(h));
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.getFormat() == 10000 && !TextUtils.isEmpty(msg.getBody())) {
                // msgType 1 with format 10000: cmd 1107 shows a flower effect per entry, cmd 1109
                // plays the music source.
                RoseAndSoundInfo roseAndSoundInfo = gson.fromJson(msg.getBody(), RoseAndSoundInfo.class);
                if (roseAndSoundInfo == null) {
                    return;
                }
                // Other cmd values are ignored.
                switch (roseAndSoundInfo.cmd) {
                    case 1107:
                        if (roseAndSoundInfo.roseInfoList != null && roseAndSoundInfo.roseInfoList.size() > 0) {
                            for (int i = 0; i < roseAndSoundInfo.roseInfoList.size(); i++) {
                                roomContainer.showFlowerEffect(this, rootView, roseAndSoundInfo.roseInfoList.get(i).fileName, roseAndSoundInfo.roseInfoList.get(i).birthrate);
                            }
                        }
                        break;
                    case 1109:

                        if (!TextUtils.isEmpty(roseAndSoundInfo.musicSource)) {
                            roomContainer.playMusicWithButton(this, roseAndSoundInfo.musicSource, true);
                        }
                        break;

                }
            }
        }
    }

    /**
     * Reads the JSON game config from the intent and stores room and game type for the rest of the
     * session.
     */
    public void handleIntent() {
        String nativeGameInfo = getIntent().getStringExtra("native_game_config");
        WBLogger.d("===handleIntent=" + nativeGameInfo);
        // Without a config every later MQTT send is skipped, because they all check v2GameConfig.
        v2GameConfig = gson.fromJson(nativeGameInfo, V2GameConfig.class);
        if (v2GameConfig != null) {
            // Sets gameTypeIdSuper to the same id in one assignment.
            gameTypeIdSuper = gameTypeId = v2GameConfig.getGameConf().getGameTypeId();
            roomId = v2GameConfig.getRoomInfo().getRoomId();
            UserInfoSPManager.getInstance().setCacheCocosRoom(roomId);
            UserInfoSPManager.getInstance().setCurrentRoom(roomId);
            UserInfoSPManager.getInstance().setHistoryRoom(roomId);
            UserInfoSPManager.getInstance().setCurrentGameType(gameTypeId);
            roomText.setText(roomId);
            setPlayerViewsGameTypeId();
            watchLayout.setGameTypeId(gameTypeId);
            guessWatchUsersView.setGameTypeId(gameTypeId);
            getRoomInfo(roomId);
            CurrentActivityInfoMmkvManager.saveFromGameConfig(v2GameConfig);
        }
    }

    /**
     * Entry point for "stage" actions: refreshes who describes, resets per-stage flags and
     * dispatches on stageType.
     */
    public void handleStage(NativeGameAction.NativeGameStage nativeGameStage) {
        // Empty seats leave isSelfDescrobe from the previous stage.
        if (roomInfo.positions.get(nativeGameStage.sid) != null && !TextUtils.isEmpty(roomInfo.positions.get(nativeGameStage.sid).uid)) {
            isSelfDescrobe = UserInfoSPManager.getInstance().isCurrentUser(roomInfo.positions.get(nativeGameStage.sid).uid);
        }
        if (!TextUtils.isEmpty(nativeGameStage.descUid)) {
            isGuessDescrobe = UserInfoSPManager.getInstance().isCurrentUser(nativeGameStage.descUid);
        }
        // Cleared at every stage, so the save button hides until the next drawer start time.
        guessStartTime = -1;
        goneUserPrepare();
        sendPanel.setIsVoiceMode(false);
        // Guess games mute the local microphone at each stage change.
        if (isGuess()) {
            WBLiveEngine.getInstance().enableLocalAudio(false);
            endSpeak();
        }
        if (isPaint() || isPaintVoice()) {
            if (!FlavorUtils.isKnownFlavor()) {
                playerInfoLayout.setBackgroundResource(R.color.color_F8D8A5);
            }
        }
        // stageType 1 word choice, 2 drawing or describing, 3 answer, 4 settlement; other values
        // change only the flags above.
        switch (nativeGameStage.stageType) {
            case 1: // 选词
                handleSelect(nativeGameStage);
                break;
            case 2: // 答词
                handleGuess(nativeGameStage);
                break;
            case 3: // 出答案 停止作答
                closeSoftKeyboardAndSendPanelExtra();
                handleAnswer(nativeGameStage);
                break;
            case 4: // 结算页
                closeSoftKeyboardAndSendPanelExtra();
                handleBalance(nativeGameStage);
                break;

        }
    }

    /**
     * Resets turn state to waiting and shows the prepare screen.
     */
    public void handleGameReady() {
        isNotCanUp = false;
        upCount = 0;
        currentStatue = 0;
        currentStaueSuper = 0;
        nativeTip.setVisibility(View.GONE);
        currentDescribeUid = null;
        currentSid = -1;
        currentSidSuper = -1;
        isShowAnswerTip = false;
        hidePaintChoiceWordFragment();
        hideSelectDescLayout();
        if (null != sendPanel) {
            sendPanel.setInputText("");
        }
        // The watcher view is updated twice with the same stage.
        if (isGuess() || isPaint()) {
            guessWatchUsersView.setCurrentGameStatge(currentStatue);
            guessWatchUsersView.setCurrentGameStatge(currentStatue);
        } else {
            watchLayout.setCurrentGameStatge(currentStatue);
            watchLayout.setCurrentGameStatge(currentStatue);
        }
        dimissAnswerDialog();
        resetPlayerLayout(4);
        // addPrepareFragment also sends getConfig.
        addPrepareFragment();
    }

    /**
     * Closes the word picker and shows the chosen word's length, title and hints.
     */
    public void handleSeletedWord(NativeGameAction.NativeGameStage nativeGameStage) {
        if (isPaint()) {
            hidePaintChoiceWordFragment();
        } else {
            hideChoiceWordFragment();
        }
        // guessLength is what sendText compares typed guesses with.
        guessLength = nativeGameStage.length;
        if (isGuess()) {
            nativeGameTitle.setText(nativeGameStage.word);
        } else if (isPaint()) {
            paintTips1 = nativeGameStage.word;
            paintTips2 = nativeGameStage.desc;
            hint1 = nativeGameStage.shareDesc;
            // Watchers and words without a description show only the word.
            if (TextUtils.isEmpty(paintTips2) || selfIsWatch) {
                changeTopTitle(2, nativeGameStage.word, null);
            } else {
                changeTopTitle(2, nativeGameStage.word, paintTips2);
            }

            // Length hint on the save card: length 4 gives "4" followed by the localized suffix.
            hint = nativeGameStage.length + WBContext.getAppContext().getString(R.string.app_str_auto_2166);
        }
    }

    /**
     * Sends the queued drawing descriptions one after another while connected and drawing.
     */
    public void handleSendPaintDescrib() {
        WBLogger.d("====handleSendPaintDescrib=11111=");
        // Each call sends one description and recurses, so the whole queue goes out in order; it
        // stops once the connection drops or this user stops describing, leaving the rest queued.
        if (paintDescribs.size() > 0 && isConnected && isSelfDescrobe) {
            WBLogger.d("====handleSendPaintDescrib=2222=");
            String describ = paintDescribs.remove(0);
            if (v2GameConfig != null) {
                MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "drawing",
                        RoomUtils.buildStrokeJson(describ), v2GameConfig);
            }
            handleSendPaintDescrib();
        }
    }

    /**
     * Word-choice stage: sets the chooser, resets canvas or guess views and shows the picker only
     * to the chooser.
     */
    public void handleSelect(NativeGameAction.NativeGameStage nativeGameStage) {
        currentStatue = 3;
        currentStaueSuper = 3;
        currentSid = nativeGameStage.sid;
        currentSidSuper = nativeGameStage.sid;
        currentDescribeUid = roomInfo.positions.get(nativeGameStage.sid).uid;
        WBLogger.d("nativeGame--->" + currentDescribeUid + "----h");

        gameStart();
        loadGameStartBg();
        hideSelectDescLayout();

        dimissAnswerDialog();
        resetPlayerLayout(nativeGameStage.stageType);
        // Guess games show the word frame and the chooser's avatar as background; drawing games
        // show the drawing fragment with drawing off.
        switch (gameTypeId) {
            case "100":
                guessWoldLayout.setVisibility(View.VISIBLE);
                hideGamePrepare();
                addGuessFragment();
                clearDescribe();
                loadBgImage(nativeGameStage.sid);
                break;
            case "101":
                hidePaintUserPanelFragment();
                changeTopTitle(2, getResources().getString(R.string.paint_select_word_stage), null);
                // Drawing is enabled only later, in handleGuess for the drawer.
                addPaintFragment(false);
                if (null != nativePaintFragment && nativePaintFragment.isAdded()) {
                    nativePaintFragment.setCanDraw(false);
                }
                hideTipsView();
                // Playback state is reset for the new turn.
                NativePaintView.PlayingThread.isStop = false;
                NativePaintView.PlayingThread.stopPathIndex = 0;
                NativePaintView.PlayingThread.stopPointIndex = 0;
                handleSeletedWord(nativeGameStage);
                break;
        }
        if (isGuess() || isPaint()) {
            guessWatchUsersView.setCurrentGameStatge(currentStatue);
        } else {
            watchLayout.setCurrentGameStatge(currentStatue);
        }
        // The chooser gets the picker; in drawing the input is covered and the canvas reset with
        // drawing allowed.
        if (isSelf(nativeGameStage.sid)) {
            closeSoftKeyboardAndSendPanelExtra();
            if (isPaint()) {
                showPaintChoiceWord(nativeGameStage);
                // Covers the input while this user chooses.
                sendPanel.showInputCover(true);
                resetPaintFragment(true);
            } else {
                showGuessChoiceWord(nativeGameStage);
                sendPanel.setText("");
                // The voice tip shows only until the user has seen it once.
                if (isGuessVoice() && UserInfoSPManager.getInstance().getClickGuessVoice() == 0) {
                    showGuessVoiceTip(View.VISIBLE);
                }
            }
        } else {
            // Others see the selecting layout with the chooser's avatar.
            sendPanel.showInputCover(false);
            handleSeletedWord(nativeGameStage);
            showSelectDescLayout(nativeGameStage);
            if (isPaint()) {
                resetPaintFragment(false);
                if (isPaintVoice()) {
                    sendPanel.setPaintVoiceSendPanelStyle(false);
                    setVoiceGameSendPanelRecord();
                }
                paintImgTips.setVisibility(View.GONE);
            } else {
                if (isGuessVoice()) {
                    sendPanel.setEnableKeybord(0);
                    sendPanel.setInputType(InputType.TEXT);
                }
                nativeTip.setVisibility(View.VISIBLE);
                // Watchers and guessers get different tips.
                if (isSelfWatcher()) {
                    nativeTip.setText(getResources().getString(R.string.paint_observer_stage));
                } else {
                    nativeTip.setText(getResources().getText(R.string.guess_desc));
                }
                showGuessVoiceTip(View.GONE);
            }
        }
    }

    /**
     * Drawing or describing stage: sets the describer and gives the drawer or describer their
     * tools and everyone else the answer input.
     */
    public void handleGuess(NativeGameAction.NativeGameStage nativeGameStage) {

        currentStatue = 4;
        currentStaueSuper = 4;
        currentSid = nativeGameStage.sid;
        currentSidSuper = nativeGameStage.sid;
        currentDescribeUid = roomInfo.positions.get(nativeGameStage.sid).uid;
        // Hint image and brush effect come from this stage.
        hintImg = "";
        paintbrushEffect = nativeGameStage.paintbrushEffect;
        loadGameStartBg();
        if (isPaint()) {
            // selfIsDraw is set here, before addPaintFragment reads it.
            selfIsDraw = UserInfoSPManager.getInstance().isCurrentUser(roomInfo.positions.get(nativeGameStage.sid).uid);
            if (selfIsDraw) {
                // The drawer can draw at once only when sync did not report strokes, hasStrokes
                // not 1.
                addPaintFragment(selfIsDraw, hasStrokes != 1);
            } else {
                addPaintFragment(selfIsDraw);
            }
            // Start time of the first stroke for this turn.
            firstStrokeTime = System.currentTimeMillis();
            players[nativeGameStage.sid].setDescPlayerImageResource(R.drawable.paint_painting_icon);
        } else if (isGuess()) {
            addGuessFragment();
            // Level 2 rooms are voice guessing and use the voice describe icon.
            if (roomInfo.level == 2) {
                players[nativeGameStage.sid].setDescPlayerImageResource(R.drawable.guess_voice_desc_icon);
            } else {
                players[nativeGameStage.sid].setDescPlayerImageResource(R.drawable.guess_desc_icon);
            }
        }

        hideSelectDescLayout();

        if (isGuess() || isPaint()) {
            guessWatchUsersView.setCurrentGameStatge(currentStatue);
        } else {
            watchLayout.setCurrentGameStatge(currentStatue);
        }
        // Remembered for handleAnswer.
        describeSid = nativeGameStage.sid;
        // Branch for this user as describer.
        if (UserInfoSPManager.getInstance().isCurrentUser(roomInfo.positions.get(nativeGameStage.sid).uid)) {
            /**
             *  你自己是描述者
             */
            if ("100".equals(gameTypeId)) {
                nativeTip.setVisibility(View.VISIBLE);
                nativeTip.setText(getResources().getString(R.string.guess_choice_tip_text));
                ToastManager.show(getResources().getString(R.string.guess_describe_word_tip));
                // Level 2 switches the panel to voice; otherwise the hint asks for a text
                // description.
                if (roomInfo.level == 2) {
                    if (null != sendPanel) {
                        sendPanel.setText("");
                        sendPanel.setIsVoiceMode(true);
                    }
                } else {
                    if (null != sendPanel) {
                        sendPanel.setHintText(R.string.guess_describe_hint_text);
                    }
                }
                handleSeletedWord(nativeGameStage);
            } else if (isPaint()) {
                // 绘画描述者
                if (!TextUtils.isEmpty(nativeGameStage.startAt)) {
                    // A non-numeric startAt leaves guessStartTime at -1, so the save button stays
                    // hidden.
                    try {
                        guessStartTime = Long.parseLong(nativeGameStage.startAt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Shows the drawing hint unless isRepaint is set.
                showTipsView();
                // Drawing is enabled only after replayed strokes are finished.
                if (nativePaintFragment.pendingPaths.isEmpty()) {
                    if (null != nativePaintFragment && nativePaintFragment.isAdded()) {
                        nativePaintFragment.setCanDraw(true);
                    }
                }
                // Voice drawing lets the drawer talk, other cases cover the input while drawing.
                if (isPaintVoice()) {
                    if (selfIsDraw) {
                        sendPanel.showInputCover(false);
                        sendPanel.setPaintVoiceSendPanelStyle(true);
                    } else {
                        sendPanel.enableKeyboard();
                    }
                } else {
                    sendPanel.showInputCover(true);
                }
                handleSeletedWord(nativeGameStage);
                // Sends strokes that queued while the stage was changing.
                handleSendPaintDescrib();
                // The hint icon shows only when the stage has a hint image.
                hintImg = nativeGameStage.hintPic;
                if (TextUtils.isEmpty(hintImg)) {
                    paintImgTips.setVisibility(View.GONE);
                } else {
                    paintImgTips.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Branch for guessers and watchers; the answer tip shows once per game.
            showAnswerTip();
            // 你自己是回答者
            if ("100".equals(gameTypeId)) {
                if (isGuessVoice()) {
                    sendPanel.setEnableKeybord(0);
                    sendPanel.setInputType(InputType.TEXT);
                }
                nativeTip.setVisibility(View.VISIBLE);
                // Watchers get the observer tip, players the guess tip.
                if (roomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId())) {
                    nativeTip.setText(getResources().getString(R.string.paint_observer_stage));
                } else {
                    nativeTip.setText(getResources().getText(R.string.guess_tip_text));
                }
            } else if (isPaint()) {
                // If a different player draws now than at the last disconnect or pause, the canvas
                // is reset: paused during sid 2's turn and now sid 3 draws, so reset and store 3.
                if (currentSid != disConnectSid && disConnectSid != -1) {
                    resetPaintFragment(false);
                    disConnectSid = currentSid;
                }
                if (null != nativePaintFragment && nativePaintFragment.isAdded()) {
                    nativePaintFragment.setCanDraw(false);
                }
                // Guessers may save and share the drawing.
                showSaveAndShareIv();
                sendPanel.showInputCover(false);
                // Strokes queued by this user no longer apply.
                paintDescribs.clear();
                if (isPaintVoice()) {
                    sendPanel.setPaintVoiceSendPanelStyle(false);
                    setVoiceGameSendPanelRecord();
                }
                paintImgTips.setVisibility(View.GONE);
            }
            // Watchers keep their hint text.
            if (null != sendPanel && !selfIsWatch) {
                sendPanel.setHintText(R.string.guess_answer_hint_text);
            }
            handleSeletedWord(nativeGameStage);
        }

    }

    /**
     * Drawing notices by noticeType; values not listed do nothing.
     */
    public void handlePaintNotice(NativeGameAction.NativeGameStage nativeGameStage) {
        switch (nativeGameStage.noticeType) {
            // 1 shows a scored result on the seat.
            case 1:
                showResultSocre(nativeGameStage);
                break;
            case 2:
                // 2 carries strokes. Viewers always replay them; the drawer replays only while
                // isRepaint is set or when strokeType is not -1.
                if (null != nativePaintFragment &&
                        (isRepaint || nativeGameStage.strokeType != -1 || !isSelfDescrobe)) {
                    // A stroke batch with a real type ends the repaint state.
                    if (nativeGameStage.strokeType != -1) {
                        isRepaint = false;
                    }
                    // Strokes go to the drawing thread as what 101.
                    Message message = Message.obtain();
                    message.obj = nativeGameStage;
                    message.what = 101;
                    handler.sendMessage(message);
                }
                break;
            case 3:
                // 3 restarts the countdown with the delay card's timeout.
                TimeLimitModel.getInstance().startCountdown((int) nativeGameStage.delayStageTimeout);
                break;
            case 4:
                // 4 shows the word description to guessers who are playing.
                if (!isSelf(nativeGameStage.drawSid) && !selfIsWatch) {
                    paintTips2 = nativeGameStage.wordDesc;
                    changeTopTitle(3, paintSelectWorld.getText().toString(), paintTips2);
                }
                break;
            case 5:
                // 5 and 7 are only stored for the level-up and friend dialogs.
                paintUpLevelStage = nativeGameStage;
                break;
            case 7:
                goodsFriendsStageInfo = nativeGameStage;
                break;
            case 8:
                // 8 builds a like notice and queues it 800 ms after the previous one.
                final UserLikeInfo userLikeInfo = new UserLikeInfo();
                userLikeInfo.setMsg(nativeGameStage.msg);
                userLikeInfo.setAvatarUrl(nativeGameStage.avatarUrl);
                userLikeInfo.setHasLike(nativeGameStage.hasLike);
                userLikeInfo.setIsFullLike(nativeGameStage.isFullLike);
                userLikeInfo.setLikeCount(nativeGameStage.likeCount);

                if (likeHandle == null) {
                    likeHandle = new Handler();
                }
                // delayCount grows until handleAnswer resets it.
                delayCount++;
                likeHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        receiveLike(userLikeInfo);
                    }
                }, delayCount * 800);

                break;
            // 10 starts or hides the bonus card.
            case 10:
                initBonusCard(nativeGameStage);
                break;
            default:
                break;
        }
    }

    /**
     * Game start: resets dialogs and seat marks, sets stage 2 and shows the game fragment for the
     * type.
     */
    public void handleStart(NativeGameAction.NativeGameStage stageStart) {
        // 清空所有的回调dialog
        isRepaint = false;
        // Closes any profile dialog before the game starts.
        clearDialogs();
        currentStatue = 2;
        currentStaueSuper = 2;
        gameStart();
        if (isGuess() || isPaint()) {
            guessWatchUsersView.setCurrentGameStatge(currentStatue);
        } else {
            watchLayout.setCurrentGameStatge(currentStatue);
        }
        // Round total and player count are read but not used further here.
        int round = stageStart.totalRound;
        getPlayerCount();
        // The start stage must carry egg, whose price labels the egg button.
        mEgg = stageStart.egg;
        eggPrice.setText(mEgg.price);
        switch (gameTypeId) {
            case "100":
                addGuessFragment();
                break;
            // Story starts only record the story head.
            case "102":
                isGameOverPlay = false;
                storyHead = stageStart.storyHead;
                break;

            case "101":
                addPaintFragment(selfIsDraw);
                // The bonus card hides at game start until a bonus notice arrives.
                bonusContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // When another screen is on top, a broadcast asks to bring this game forward; skipped
        // after release.
        if (!isPassBack && !ActivityUtils.isTopActivity(this, this.getClass().getName())) {
            Intent in = new Intent();
            in.setAction("com.zalvotec.who.NativeGame");
            sendBroadcast(in);
        }
        if (isPaint()) {
            if (!FlavorUtils.isKnownFlavor()) {
                playerInfoLayout.setBackgroundResource(R.color.color_F8D8A5);
            }
            // Players cannot stand up during a drawing game; watchers are not affected.
            if (!selfIsWatch) {
                guessWatchUsersView.setStandUpShow(false);
            }
        }
    }

    /**
     * Applies a sync action: egg config, seat style, background or stroke flag, and scores.
     */
    public void handleSync(NativeGameAction.NativeGameStage nativeGameStage) {
        mEgg = nativeGameStage.egg;
        resetPlayerLayout(nativeGameStage.stageType);
        if (isGuess()) {
            loadBgImage(nativeGameStage.descSid);
        } else if (isPaint()) {
            if (colorConfigBean == null) {
                sendColorConfig();
            }
            // Read by handleGuess to decide whether the drawer starts with drawing on.
            hasStrokes = nativeGameStage.hasStrokes;
        }
        // Scores from sidScoreMap show on the seats.
        setStoryScore(nativeGameStage);
    }

    /**
     * Status 4 posts MusicEvent(2), any other status MusicEvent(1); both are marked as coming from
     * this screen.
     */
    public void musicOperation() {
        if (musicStatus == 4) {
            MusicEvent musicEvent = new MusicEvent(2);
            musicEvent.source = 1;
            EventBus.getDefault().post(musicEvent);
        } else {
            MusicEvent musicEvent = new MusicEvent(1);
            musicEvent.source = 1;
            EventBus.getDefault().post(musicEvent);
        }
    }

    /**
     * The music button spins once every 5000 ms, endlessly, at a linear rate.
     */
    public void initAnim() {
        if (objectAnimator == null) {
            objectAnimator = ObjectAnimator.ofFloat(playMusicBtn, "rotation", 0, 360);
            // Created once; the MusicEvent handler starts and stops it.
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            objectAnimator.setDuration(5000);
            objectAnimator.setInterpolator(new LinearInterpolator());
        }
    }

    @Override
    public boolean isStory() {
        return TextUtils.equals(gameTypeId, "102");
    }


    /**
     * Voice guessing, level 2 rooms.
     */
    @Override
    public boolean isPlayGuessVoice() {
        return isGuess() && isGuessVoice();
    }

    @Override
    public boolean isPlayPaintVoice() {
        return isPaintVoice();
    }


    public boolean isGuess() {
        return TextUtils.equals(gameTypeId, "100");
    }

    /**
     * Level 2 rooms of the guess game are voice rooms.
     */
    public boolean isGuessVoice() {
        return isGuess() && roomInfo != null && roomInfo.level == 2;
    }

    /**
     * Sub type 1 of the drawing game is voice drawing.
     */
    public boolean isPaintVoice() {
        return isPaint() && v2GameConfig != null && v2GameConfig.getRoomInfo() != null && v2GameConfig.getRoomInfo().getSubType() == 1;
    }

    /**
     * Sets the describer's avatar as background in guess games; -1 or a finishing activity does
     * nothing.
     */
    public void loadBgImage(int descSid) {
        if (descSid != -1 && !isFinishing()) {

            if (!TextUtils.isEmpty(gameTypeId) && gameTypeId.equals("100") ) {
                // No user info for the seat leaves the background.
                if (roomInfo.positions.get(descSid).userInfo == null)
                    return;
                // Voice rooms show the avatar scaled to 500 by 500 and blurred with radius 10.
                if (roomInfo.level == 2) {
                    Glide.with(this).asBitmap()
                            .load(roomInfo.positions.get(descSid).userInfo.avatarUrl).override(500, 500).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Bitmap blur = FastBlur.blur(resource, 10, true);
                            nativeGameBg.setImageBitmap(blur);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                } else {
                    // Text rooms show the avatar as is.
                    Glide.with(this).asBitmap().load(roomInfo.positions.get(descSid).userInfo.avatarUrl).into(new BitmapImageViewTarget(nativeGameBg));
                }
            }
        }
    }


    /**
     * Only below Android M are the navigation buttons hidden.
     */
    public void hideNavigationButton() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    /**
     * Every seat gets the fragment manager and this activity as listener.
     */
    public void initUserInfos() {
        for (int i = 0; i < players.length; i++) {
            players[i].setFragmentManager(fragmentManager);
            players[i].setOnUpListener(this);
            players[i].setOptionListener(this);
        }
    }

    /**
     * True when the uid has a seat. A null observer list returns false, and a null uid matches a
     * seat whose uid is null.
     */
    public boolean isOnMic(String uid) {
        if (roomInfo != null && roomInfo.positions != null && !roomInfo.positions.isEmpty()) {
            // Returns false before observers are known.
            if (getObserverList() == null) return false;
            for (NativeGameRoomInfo.NativeGamePostion position : roomInfo.positions) {
                // Watchers have no seat, so they are not on mic.
                if (TextUtils.equals(position.uid, uid)) return true;
            }
        }
        return false;
    }

    public boolean isPaint() {
        return "101".equals(gameTypeId);
    }

    /**
     * Whether the result's seat belongs to this user; uses the result's sid without a range check.
     */
    public boolean isSelf(NativeGameGuessResult nativeGameGuessResult) {
        if (roomInfo != null && roomInfo.positions != null) {
            return UserInfoSPManager.getInstance().isCurrentUser(roomInfo.positions.get(nativeGameGuessResult.sid).uid);
        }
        return false;
    }

    /**
     * Needs roomInfo.
     */
    public boolean isSelfWatcher() {
        return roomInfo.observerList != null && !roomInfo.observerList.isEmpty() && roomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId());
    }

    /**
     * Removes the guess word picker with commitNow, so it is gone before a new one can be added.
     * With state saved nothing happens and the field stays for a later try.
     */
    public void hideChoiceWordFragment() {
        if (nativeGameChoiceWordDialogFragment != null && nativeGameChoiceWordDialogFragment.isAdded()) {
            if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(nativeGameChoiceWordDialogFragment);
                // Synchronous commit before the field is cleared.
                transaction.commitNowAllowingStateLoss();
                nativeGameChoiceWordDialogFragment = null;
            }
        }
    }

    /**
     * Same pattern for the answer image fragment.
     */
    public void hidePaintAnswerFragment() {
        if (nativePaintAnswerFragment != null && nativePaintAnswerFragment.isAdded()) {
            if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(nativePaintAnswerFragment);
                transaction.commitNowAllowingStateLoss();
                nativePaintAnswerFragment = null;
            }
        }
    }

    /**
     * Same pattern for the paint word picker.
     */
    public void hidePaintChoiceWordFragment() {
        if (nativePaintChoiceWordFragment != null && nativePaintChoiceWordFragment.isAdded()) {
            if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(nativePaintChoiceWordFragment);
                transaction.commitNowAllowingStateLoss();
                nativePaintChoiceWordFragment = null;
            }
        }
    }

    /**
     * Dismisses the user panel with state loss allowed.
     */
    public void hidePaintUserPanelFragment() {
        WBUserPanelDialogFragment userPanelDialog = getUserPanelDialog();
        if (userPanelDialog != null && userPanelDialog.isAdded()) {
            userPanelDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void hidePanel() {
        hidePaintUserPanelFragment();
    }

    /**
     * Returns true only when the paint quit panel was removed; the guess quit dialog is dismissed
     * but still returns false.
     */
    public boolean hideQuiteFragment() {
        if (isPaint()) {
            if (nativePaintQuiteFragment != null && nativePaintQuiteFragment.isAdded()) {
                if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(nativePaintQuiteFragment);
                    transaction.commitAllowingStateLoss();
                    nativePaintQuiteFragment = null;
                    return true;
                }
            }

        } else {
            // The guess quit dialog is dismissed and cleared.
            if (nativeGuessQuiteDialogFragment != null && nativeGuessQuiteDialogFragment.isAdded()) {
                if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                    nativeGuessQuiteDialogFragment.dismissAllowingStateLoss();
                    nativeGuessQuiteDialogFragment = null;
                }
            }
        }
        // False also when nothing was open.
        return false;
    }

    /**
     * Watchers keep their buttons.
     */
    public void hideSaveAndShareIv() {
        if (!selfIsWatch) {
            if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
                nativePaintFragment.hideShareAndSaveButtons();
            }
        }
    }

    /**
     * Drawing games also hide the fragment's save and share buttons.
     */
    public void hideSendEggAndRose() {
        if (isPaint()) {
            if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
                nativePaintFragment.hideEggAndRoseButtons();
                nativePaintFragment.hideShareAndSaveButtons();
            }
        }
        // INVISIBLE keeps the layout space.
        sendRoseIv.setVisibility(View.INVISIBLE);
        sendEggIv.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops the hint animation before removing the view.
     */
    public void hideTipsView() {
        if (paintTipsView != null && paintTipsView.getParent() != null) {
            paintTipsView.stopAnimation();
            contentLayout.removeView(paintTipsView);
        }
    }

    /**
     * The isSave flag is not used; the history request is the same.
     */
    @Override
    public void historySentences(boolean isSave) {
        sendHistorySentences();
    }

    /**
     * Finds the shared connection for the game host and adds this activity as receiver; must run
     * before initRoom, which subscribes on it.
     */
    public void initConnection() {
        if (v2GameConfig != null) {
            // May return null; later calls check for that.
            connection = MqttManager.getInstance().getConnection(v2GameConfig.getMqttConf().getHost(), v2GameConfig.getMqttConf().getPort());
            if (connection != null) {
                connection.addReceiver(this);
            }
            // Channel id is requested only when already connected.
            if (connection != null && connection.isConnected()) {
                getChanelId();
            }
        }
    }

    /**
     * Subscribes the game topic, joins the room and sets up the send panel; requires the
     * connection from initConnection.
     */
    public void initRoom() {
        if (v2GameConfig != null) {
            subscirbeGame(v2GameConfig);
            roomContainer = new RoomContainer();
            joinRoom();
            initSendPanel();
        }
    }

    /**
     * Quick chat items come from the input box config, and voice games switch the panel mode.
     */
    public void initSendPanel() {
        // Requires the config to have game conf and input box config.
        sendPanel.setSpMetaData(v2GameConfig.getGameConf().getInputBoxConfig().getChatItems(), v2GameConfig.getGameConf().getInputBoxConfig().getChatItemsExtend());
        if (isGuessVoice() || isPaintVoice()) {
            setSendPanelGameType();
        }
        // New configs carry bizType in the MQTT config.
        if (v2GameConfig.isNew()) {
            if (v2GameConfig != null && v2GameConfig.getMqttConf() != null) {
                bizType = v2GameConfig.getMqttConf().getBizType();
            } else {
                bizType = -1;
            }
        } else {
            // Older configs look up a JSON map in preferences: "{\"101\":7}" with game type "101"
            // gives bizType 7, a missing key gives -1.
            String bizString = AppInfoSPManager.getInstance().getGameTypeToBizTypeMap();
            if (bizString != null) {
                Gson gson = new Gson();
                bizTypeByGameType = gson.fromJson(bizString, new TypeToken<Map<Integer, Integer>>() {
                }.getType());
                // gameTypeId must be numeric for parseInt.
                if (bizTypeByGameType.containsKey(Integer.parseInt(gameTypeId))) {
                    bizType = bizTypeByGameType.get(Integer.parseInt(gameTypeId));
                } else {
                    bizType = -1;
                }
            } else {
                bizType = -1;
            }
        }
    }

    /**
     * Announces this user in the room.
     */
    public void joinRoom() {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "join", RoomUtils.buildRoomUidJson(roomId), v2GameConfig);
        }
    }

    /**
     * Stages 2 to 5 are in game; 0, 1 and 6 are not.
     */
    public boolean isGameStage() {
        return currentStatue >= 2 && currentStatue != 6;
    }

    /**
     * Removes the selecting layout by clearing dialogContent, which also removes any other child
     * there.
     */
    public void hideSelectDescLayout() {
        WBLogger.d("====hideSelectDescLayout===");
        // Only when the layout is attached.
        if (nativeGameSelectingLayout != null && nativeGameSelectingLayout.getParent() != null) {
            dialogContent.removeAllViews();
        }
    }

    /**
     * Hides the tip and ends its animation.
     */
    public void hideAnswerTip() {
        if (answerTipLayout != null) {
            answerTipLayout.setVisibility(View.GONE);
        }
        if (tipAnimation != null && tipAnimation.isRunning()) {
            tipAnimation.end();
        }
    }

    /**
     * Applied once per game; isLoad is reset by addPrepareFragment.
     */
    public void loadGameStartBg() {
        if (gameLikeConfig != null && gameLikeConfig.getLayoutGameStartConfig() != null && !isLoad) {
            loadBgImg(gameLikeConfig.getLayoutGameStartConfig().getBackgroundIcon(), newGameBg);
            isLoad = true;
        }
    }

    @Override
    public void inputContent(String content) {
        sendInputContent(content);
    }

    /**
     * Shows private messages in the chat bubble unless the sender is seated.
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
                    // Messages from seated players are not bubbled.
                    if (TextUtils.equals(msgItem.getFromId(), positionsInfo.uid)) {
                        return;
                    }
                }
            }
            mCocosChatBubble.setData(msgItem);
        }
    }

    /**
     * Handles results of screens started for request 1000 and of invite screens with 9057.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                // Extras decide the action: send_rose, at_ta, kick or add_friend.
                if (data.hasExtra("send_rose")) {
                    sendRose(data.getStringExtra("uid"));
                } else if (data.getBooleanExtra("at_ta", false)) {
                    // Mentions are blocked for the describer in voice guessing.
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
                    // A missing friend context counts as "profile".
                    String fromPosition = data.getStringExtra("firendContext");
                    if (TextUtils.isEmpty(fromPosition)) {
                        fromPosition = "profile";
                    }
                    addFriend(data.getStringExtra("uid"), fromPosition);
                }
            } else if (requestCode == 9057) {
                if (data != null) {
                    // Invite results are recorded as type 8.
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
     * Clears cached room data, then finishes the screen.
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
        // Back to waiting and the prepare screen after the balance view hides.
        currentStatue = 0;
        currentStaueSuper = 0;
        addPrepareFragment();
        // A running bonus timer means the card is still valid.
        if (bonusTimber != null) {
            bonusContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Click handling for the bound top-bar and paint buttons, switched by view id. paint_share_iv
     * and paint_save_iv both call sendRequestPaintId and differ only in isShareFeed, which
     * publishPhoto reads after the upload.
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
                // Opening the task dialog clears the red dot.
                if (dailyTaskRedDot.getVisibility() == View.VISIBLE) {
                    dailyTaskRedDot.setVisibility(View.GONE);
                }
                sendDailyTaskCmd("dailyRewardTask");
                break;
            case R.id.native_set:
                PlayGameSettingDialog.CommonBuilder builder = PlayGameSettingDialog.newBuilder(this, getSupportFragmentManager())
                        .setVip(isVIp)
                        .setOwner(isOwner)
                        .setGameType(gameTypeId)
                        .setFollower(isFollower)
                        .setRoomId(roomId)
                        .setShowRule(!isStory());
                // The official room menu entry is added only when dataRoomInfo allows it.
                if (dataRoomInfo != null && Room.OfficialRoomMenu.canShow(dataRoomInfo.showOfficialRoomMenu)) {
                    builder.setOperateTitle(dataRoomInfo.showOfficialRoomMenu.title).setOperateOptUrl(dataRoomInfo.showOfficialRoomMenu.url);
                }
                builder.show();
                if (isPaint()) {
                    SensorsAnalyticsUitl.clickPageGame(this, "game_room", "right_setting",
                            v2GameConfig.getGameConf().getGameTypeId(), v2GameConfig.getRoomInfo().getRoomId(), "");
                }
                break;
            case R.id.witch_peoples:
                toggleWatchLayout();
                break;
            // isShareFeed false here means sendSaveDraw after upload.
            case R.id.paint_share_iv:
                isShareFeed = false;
                sendRequestPaintId();
                break;
            case R.id.paint_save_iv:
                isShareFeed = true;
                sendRequestPaintId();
                break;
            // One egg for the current describer, using the egg config from the start stage.
            case R.id.send_age:
                throwEggCmd(mEgg, "1");
                break;
            default:
                break;
        }
    }

    /**
     * True on a notched screen; ThemeUtil.setImmersiveMode leaves such game screens as they are.
     */
    public boolean isLiuhaiScreeen;

    /**
     * Sets up the screen; the order matters because later steps read fields set by earlier ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before the base class applies the immersive theme, which skips notched screens.
        isLiuhaiScreeen = ThemeUtil.hasNotch(this);
        // Base class setup runs after the notch check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_game_activity_layout);
        ARouter.getInstance().inject(this);
        // cmdToAction must exist before any message arrives.
        initCmdToActionMap();
        WanbaAudioManager.getInstance().start(3);
        rootView = (ViewGroup) findViewById(android.R.id.content);
        // Width for layouts, narrowed on wide large screens.
        wantoSrceenW = DisplayUtil.getScreenWidth(this);
        int w = DisplayUtil.getScreenHeight(this);
        // On large screens flatter than 16:9, width becomes height * 11 / 16: a height of 2000
        // gives 1375.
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

        // RxBus registration is done here and undone in onDestroy.
        mRxbusAutoRegist = false;
        RxBus.get().register(this);
        ButterKnife.bind(this);
        // The queue exists before any action can arrive.
        actionArrayList = new ArrayList<>();
        EventBus.getDefault().register(object);
        fragmentManager = getSupportFragmentManager();
        watchLayout.setFragmentManager(fragmentManager);
        guessWatchUsersView.setFragmentManager(fragmentManager);
        timeHandle = new TimeHandle(this);
        // Starts true, so the first strokes replay even for the drawer.
        isRepaint = true;
        // Must run before configGameUI and setViewSize, which switch on gameTypeId.
        handleIntent();
        // Created after handleIntent but before any action can pause the queue.
        actionHandle = new ActionHandle(this);
        // Starts the drawing thread for the drawing game.
        configGameUI();
        setViewSize();
        initViews(savedInstanceState);
        // First screen is the prepare screen.
        addPrepareFragment();
        initGroupChat();
        // Connection before initRoom, which subscribes and joins on it.
        initConnection();
        // Joins the room; server replies start arriving after this.
        initRoom();
        initAnim();
        // A starting countdown of 20 seconds until the server sends its own.
        TimeLimitModel.getInstance().startCountdown(20);
        configTheme();
        initChatBubble();
        //开启新线程加载音效
        mSoundPoolManager = new SoundPoolManager(NativeGameActivity.this);
        // Sounds load on a background thread so the screen can show first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isGuess()) {
                    mSoundPoolManager.loadGuessSounds();
                } else if (isPaint()) {
                    mSoundPoolManager.loadPaintAnswerSounds();
                }
            }
        }).start();
        // Rose image tap, throttled to one per 2 seconds, sends 3 roses to the describer.
        RxView.clicks(sendRoseImage).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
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
        // Gift manager needs the config from handleIntent.
        initGiftView();
        initAvatarView();
        // The send manager is created once here or lazily by the like handlers.
        if (mqttSendManager == null) {
            mqttSendManager = MqttSendManager.newInstance();
            mqttSendManager.createGameConnection(v2GameConfig);
        }
        // onDestroy sets it idle again.
        CommunicationStatusManager.getInstance().setEnvironmentReady();
        if (v2GameConfig != null) {
            redPackageLayout.setRoomInfo(roomId, v2GameConfig.getGameConf().getGameTypeId(), v2GameConfig.getGameConf().getSubType());
        }
        // Red packet listeners are removed in onDestroy.
        redPackageLayout.registerListeners();
        redPackageLayout.setNativeGameOptionListener(this);
        // Loads red packets and the danmaku config at entry.
        getRedPackageList();
        getDanmakuConfig();
    }


    /**
     * Tears down everything started in onCreate, ending with release.
     */
    @Override
    protected void onDestroy() {
        // Runs before the flags below are set, so cleanup code must not rely on views being alive.
        super.onDestroy();
        WanbaAudioManager.getInstance().stop(3);
        // Handlers and timers check this flag.
        isDestory = true;
        // roomContainer is created by initRoom only when a config exists.
        roomContainer.stopMusic();
        kickStr = null;
        RxBus.get().unregister(this);
        hideTipsView();
        // Drops queued stroke messages before the thread quits.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (timeHandle != null) {
            timeHandle.removeCallbacksAndMessages(null);
        }
        if (actionHandle != null) {
            actionHandle.removeCallbacksAndMessages(null);
        }
        if (bonusTimber != null) {
            bonusTimber.cancel();
            bonusTimber = null;
        }
        // Ends the drawing thread.
        if (handlerThread != null) {
            handlerThread.quit();
        }
        if (mCocosChatBubble != null) {
            mCocosChatBubble.release();
        }
        // Same condition as the register call in initChatBubble.
        if (v2GameConfig != null && v2GameConfig.getGameConf() != null && v2GameConfig.getGameConf().getRecvPrivateChat() == 1) {
            DBModule.getInstance().unregisterMessageObserver(this);
        }
        if (giftManager != null) {
            giftManager.releaseGiftViews();
        }
        // Only seat 0's ripple message is removed.
        if (viewTimeHandle != null) {
            viewTimeHandle.removeMessages(0);
        }
        if (TimeLimitModel.getInstance() != null) {
            TimeLimitModel.getInstance().stop();
        }
        // Matches the register in onCreate.
        EventBus.getDefault().unregister(object);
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
            wbDanmakuView = null;
        }
        if (avatarManager != null) {
            avatarManager.release();
        }


        // Removes the keyboard layout listener added in setViewSize.
        if (chatRecyclerView != null) {
            chatRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onBottomChangeListener);
        }
        // Frees the screenshot and last canvas bitmaps.
        recycleBitmap();
        // Leaves the room on the server and releases the connection and voice.
        release();
    }

    /**
     * Forwards the grade and word to evaluateWord.
     */
    @Override
    public void onEvaluateWord(int grade, String word) {
        evaluateWord(grade, word);
    }

    /**
     * Sends an expression only between two seated players other than this user.
     */
    @Override
    public void onExpressionSend(ExpressionBean expressionBean) {

        String toid = expressionBean.getToUid();
        boolean needShowExpression = false;
        // Without an observer list nothing is sent.
        if (getObserverList() != null) {
            needShowExpression = !getObserverList().contains(toid) &&
                    !getObserverList().contains(UserInfoSPManager.getInstance().getUserId()) &&
                    !UserInfoSPManager.getInstance().getUserId().equals(toid);
        }
        if (!needShowExpression) {
            return;
        }

        // The server broadcasts it; playExpressionAnimation plays it.
        sendExpressionMessage(expressionBean);
        // Forces a fresh expression list next time.
        expreessionBeanWrapper = null;

    }

    /**
     * 猜趣 点赞
     */
    @Override
    public void onGuessLike(String toUid, int isFriend) {
        // The send manager is created lazily if onCreate has not made it.
        if (mqttSendManager == null) {
            mqttSendManager = MqttSendManager.newInstance();
            mqttSendManager.createGameConnection(v2GameConfig);
        }
        // Like body: target uid and friend flag as a string.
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
        // Skipped when the state is saved or there is no config.
        if (fragmentManager == null || fragmentManager.isStateSaved() || v2GameConfig == null) {
            return;
        }

        HashMap<String, Object> sensorMap = new HashMap<>();
        sensorMap.put("page_name", "game_room");
        sensorMap.put("event_type", "click");
        sensorMap.put("button_name", "invite");
        sensorMap.put("gameTypeId", gameTypeId);
        sensorMap.put("gameSubType", getGameSubType());
        sensorMap.put("room_id", roomId);
        SensorsAnalyticsUitl.trackMap(this, sensorMap);

        // Loads share platforms for this game and opens the invite dialog when there is at least
        // one.
        ShareBuilder.loadSharePlatforms(null, gameTypeId, new OnLoadGameSharePlatformListCallback() {
            @Override
            public void onSharePlatformListLoaded(ArrayList<ShareModel> shareList) {
                // No platforms means no dialog.
                if (shareList != null && !shareList.isEmpty()) {
                    createShareDialog(shareList).show(getSupportFragmentManager(), "cocos game invite");
                }
            }
        });
    }

    /**
     * The hardware back key is swallowed; leaving goes through the back button and backOut.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back so the game cannot be left by accident.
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
        // Same like body as onGuessLike.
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
     * Dispatch for all game messages: looks up the cmd in cmdToAction and invokes each listed
     * method by name.
     */
    @Override
    public void onMessageArrived(String topic, MqttRevMessage message) {
        try {
            // Messages without cmd are ignored.
            if (message != null && message.cmd != null) {
                // After release nothing is handled.
                if (!isPassBack) {
                    WBLogger.d("===mqttRevMessage===" + message);
                    // A cmd without an array does nothing.
                    String[] actions = cmdToAction.get(message.cmd);
                    if (WBBuildConfig.isDebugBuild() == true) {
                        WBLogger.d(message.cmd + " -> " + Arrays.toString(actions));
                    }
                    if (actions != null && actions.length > 0) {
                        // Methods run in the order of the array.
                        for (String action : actions) {
                            try {
                                // First tries a method taking MqttRevMessage, private ones
                                // included.
                                Method method = NativeGameActivity.class.getDeclaredMethod(action, MqttRevMessage.class);
                                method.setAccessible(true);
                                method.invoke(this, message);
                            } catch (NoSuchMethodException e) {
                                // Then a no-argument method; if neither exists the action is
                                // skipped after a stack trace.
                                try {
                                    Method method = NativeGameActivity.class.getDeclaredMethod(action);
                                    method.setAccessible(true);
                                    method.invoke(this);
                                } catch (NoSuchMethodException noMethodException) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including exceptions thrown by the invoked method, is logged and
            // recorded instead of crashing.
            e.printStackTrace();
            CrashLogUtil.recordException(e);
        }
    }

    /**
     * Parses and shows a chat message.
     */
    public void parserChatMsg(String chatMsg) {
        ChatMessage chatMessage = gson.fromJson(chatMsg, ChatMessage.class);
        addChatMessage(chatMessage);
    }

    /**
     * Describe messages show only in text guessing, with the sender's name and avatar.
     */
    public void parserDescribe(MqttRevMessage revMessage) {
        ChatMessage chatMessage = gson.fromJson(revMessage.getBodyString(), ChatMessage.class);
        UserInfo userInfo = userInfoMap.get(chatMessage.getUid());
        if (userInfo != null) {
            chatMessage.setAvatarUrl(userInfo.avatarUrl);
            chatMessage.setUsername(userInfo.name);
            chatMessage.setUid(userInfo.uid);
        }

        // Voice guessing does not show them.
        if (isGuess() && !isGuessVoice()) {
            if (nativeGuessFragment != null && nativeGuessFragment.isAdded()) {
                nativeGuessFragment.addMessage(chatMessage);
            }
        }
    }


    /**
     * State 0 hides the task entry, 1 shows it, 2 shows it with a red dot; other values hide it.
     */
    public void parserDailyRewardConfig(MqttRevMessage revMessage) {
        DailyTaskConfBean config = revMessage.getBody(DailyTaskConfBean.class);
        if (config != null) {
            // A null config changes nothing.
            if (config.getState() == 0) {
                dailyTaskLayout.setVisibility(View.GONE);
            } else if (config.getState() == 1) {
                dailyTaskLayout.setVisibility(View.VISIBLE);
                dailyTaskRedDot.setVisibility(View.GONE);
            } else if (config.getState() == 2) {
                dailyTaskLayout.setVisibility(View.VISIBLE);
                dailyTaskRedDot.setVisibility(View.VISIBLE);
            } else {
                dailyTaskLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows or updates the daily task dialog.
     */
    public void parserDailyRewardTask(MqttRevMessage revMessage) {
        DailyTaskBean taskBean = revMessage.getBody(DailyTaskBean.class);
        if (taskBean != null) {
            showDailyTaskDialog(taskBean);
        }
    }

    /**
     * Starts the countdown with limitTime seconds; a missing key only prints the error.
     */
    public void parserCountDown(MqttRevMessage message) {
        try {
            JSONObject jobject = new JSONObject(message.getBodyString());
            int limitTime = jobject.getInt("limitTime");
            TimeLimitModel.getInstance().startCountdown(limitTime);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the new words in whichever picker is added for the game.
     */
    public void parserChangeWord(MqttRevMessage message) {
        NativeGameAction.NativeGameStage stage = gson.fromJson(message.getBodyString(), NativeGameAction.NativeGameStage.class);
        if (isPaint()) {
            if (nativePaintChoiceWordFragment != null && nativePaintChoiceWordFragment.isAdded()) {
                nativePaintChoiceWordFragment.showStage(stage);
            }
        } else {
            if (nativeGameChoiceWordDialogFragment != null && nativeGameChoiceWordDialogFragment.isAdded()) {
                nativeGameChoiceWordDialogFragment.updateStage(stage);
            }
        }

    }

    /**
     * Appends server actions. An empty queue starts processing at once; a non-empty one means
     * earlier actions are still waiting, so new ones are only appended.
     */
    public void parserActions(MqttRevMessage message) {
        NativeGameAction nativeGameAction = gson.fromJson(message.getBodyString(), NativeGameAction.class);
        if (nativeGameAction != null && nativeGameAction.actions != null) {
            if (actionArrayList == null) {
                actionArrayList = new ArrayList<>();
            }
            // Checks the size before adding, to tell whether processing is needed.
            if (actionArrayList.size() == 0) {
                actionArrayList.addAll(nativeGameAction.actions);
                handleActions();
            } else {
                actionArrayList.addAll(nativeGameAction.actions);
            }
        }
        // Watchers see the observer title and the stand-up icon.
        if (selfIsWatch) {
            changeTopTitle(1, null, null);
            if (isPaint()) {
                watchIcon.setImageResource(R.drawable.watcher_stand_up);
            } else {
                watchIcon.setImageResource(R.drawable.guess_watch_selected);
            }
        } else {
            watchIcon.setImageResource(R.drawable.guess_watch);
        }

    }


    /**
     * Builds the watcher list from roomInfo.observerList, excluding this user, and requests
     * missing user infos.
     */
    public void parseWatchUsers() {
        ArrayList<UserInfo> playingUserInfo = new ArrayList<>();
        // Reset first; set again if this user appears.
        selfIsWatch = false;

        boolean isSelfWatch = false;

        UserInfo userSelfWatchInfo = null;
        // An empty or missing list shows 0.
        if (roomInfo != null && roomInfo.observerList != null && roomInfo.observerList.size() != 0) {
            observerNum.setText(String.valueOf(roomInfo.observerList.size()));

            ArrayList<String> unInitObserver = new ArrayList<>();
            for (int i = 0; i < roomInfo.observerList.size(); i++) {
                // Membership by uid even without user info.
                if (TextUtils.equals(UserInfoSPManager.getInstance().getUserId(), roomInfo.observerList.get(i))) {
                    selfIsWatch = true;
                }
                if (userInfoMap != null) {
                    UserInfo userInfo = userInfoMap.get(roomInfo.observerList.get(i));
                    if (userInfo != null) {
                        // Own info is kept separately for the view.
                        if (TextUtils.equals(UserInfoSPManager.getInstance().getUserId(), userInfo.uid)) {
                            selfIsWatch = true;
                            userSelfWatchInfo = userInfo;
                            isSelfWatch = true;
                        } else {
                            isSelfWatch = false;
                        }
                        // No duplicates and not this user.
                        if (!playingUserInfo.contains(userInfo) && !isSelfWatch) {
                            playingUserInfo.add(userInfo);
                        }
                    } else {
                        unInitObserver.add(roomInfo.observerList.get(i));
                    }
                } else {
                    unInitObserver.add(roomInfo.observerList.get(i));
                }

            }

            // Unknown observers are requested; parseruserInfos adds them later.
            if (unInitObserver.size() > 0) {
                requstUserInfo(unInitObserver);
            }
        } else {
            observerNum.setText("0");
        }

        // Guess and drawing games use the guess watcher view.
        if (isGuess() || isPaint()) {
            String selfAvatarUrl = "";
            if(userInfoMap!=null&&userInfoMap.get(UserInfoSPManager.getInstance().getUserId())!=null){
                selfAvatarUrl=  userInfoMap.get(UserInfoSPManager.getInstance().getUserId()).avatarUrl;
            }

            guessWatchUsersView.setData(userSelfWatchInfo, selfIsWatch, playingUserInfo,selfAvatarUrl);
            guessWatchUsersView.setCurrentGameStatge(currentStatue);
        } else {
            watchLayout.setData(userSelfWatchInfo, selfIsWatch, playingUserInfo);
            watchLayout.setCurrentGameStatge(currentStatue);
        }

        if (selfIsWatch) {
            if (isPaint()) {
                watchIcon.setImageResource(R.drawable.watcher_stand_up);
            } else {
                watchIcon.setImageResource(R.drawable.guess_watch_selected);
            }
        } else {
            watchIcon.setImageResource(R.drawable.guess_watch);
        }

        // Both prepare fragments are told the watch state.
        prepareFragmentSetIsWatch(selfIsWatch);
        setPrepareFragmentIsWatch(selfIsWatch);

    }

    /**
     * Requests the player panel data; parserPlayerPanel opens the panel with it.
     */
    @Override
    public void onOpenPlayerPanel(String uid) {
        sendPlayerPanel(uid);
        isRepaint = false;
    }

    /**
     * Seat change request: position "-1" stands up, any other value sits down there.
     */
    @Override
    public void onUp(String position) {
        // No seat changes during a game.
        if (currentStatue >= 2 && currentStatue != 6) {
            return;
        }
        // Counted even when blocked.
        upCount++;

        // During the cooldown the move is refused with a toast.
        if (isNotCanUp == true) {
            ToastManager.showToast(getResources().getString(R.string.guess_up_tip_text));
        } else {

            // Sends the move.
            selectionPostion(position);
            if (isPaint()) {
                // Standing up in drawing shows the watcher icon.
                if ("-1".equals(position)) {
                    watchIcon.setImageResource(R.drawable.watcher_stand_up);
                    showImgWatcher(guessWatchUsersView.getVisibility()!=View.VISIBLE);
                } else {
                    watchIcon.setImageResource(R.drawable.native_game_paint_watch_s);
                    showImgWatcher(false);
                }
            } else {
                watchIcon.setImageResource(R.drawable.native_game_paint_watch_s);
            }
        }

        // From the fourth move on each call starts the cooldown again: nativeTime goes to 0 and a
        // tick is posted 1 s later.
        if (upCount > 3) {
            timeHandle.sendEmptyMessageDelayed(7, 1000);
            isNotCanUp = true;
            nativeTime = 0;
        }
    }

    /**
     * Marks paused and remembers the current sid for handleGuess.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        // A different drawer when the game resumes resets the canvas.
        disConnectSid = currentSid;
        // The countdown sound stops while paused.
        stopCutDownSound();
    }

    /**
     * Turns a pending invite stored in preferences into a SelectUserEvent, then clears it.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Nothing pending means nothing happens.
        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getCocosGameExt())) {
            try {
                JSONObject jsonObject = new JSONObject(UserInfoSPManager.getInstance().getCocosGameExt());
                // groupId and chId make a group invite, type 3.
                if (jsonObject.has("groupId") && jsonObject.has("chId")) {
                    Group group = new Group();
                    group.setId(jsonObject.getLong("groupId"));
                    group.setChId(jsonObject.getLong("chId"));
                    // game_type may replace gameTypeId here.
                    if (jsonObject.has("game_type")) {
                        gameTypeId = jsonObject.getString("game_type");
                    }
                    EventBus.getDefault().post(new SelectUserEvent(3, group));
                } else if (jsonObject.has("invite_uid")) {
                    // invite_uid makes a user invite, type 1.
                    String uid = jsonObject.getString("invite_uid");
                    if (jsonObject.has("game_type")) {
                        gameTypeId = jsonObject.getString("game_type");
                    }
                    EventBus.getDefault().post(new SelectUserEvent(1, uid));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Cleared even if parsing fails.
                UserInfoSPManager.getInstance().setCocosGameExt(null);
            }
        }

    }

    /**
     * Prepare button: sends prepare, loads colors if needed and logs the click.
     */
    @Override
    public void onPrepare(boolean isPrepare) {

        // prepare is sent for both states; isPrepare only picks the analytics label.
        prepare();

        if (colorConfigBean == null) {
            sendColorConfig();
        }

        // Analytics label for the click.
        String preMes = isPrepare ? "prepare" : "prepare_cancel";

        SensorsAnalyticsUitl.clickGameSubType(this, gameTypeId, preMes, v2GameConfig.getGameConf().getSubType());
    }


    /**
     * Only logs the refusal.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioDenied() {
        SensorsAnalyticsUitl.permission(this, "mic", "normal", "reject", "");
    }

    /**
     * Shows a settings guide once; closing it allows another request.
     */
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioNeverAskAgain() {
        // Only one guide at a time.
        if (lastPermissionGuardDialog != null && lastPermissionGuardDialog.isShowing()) {
            return;
        }
        List<PermissionGroup> groups = new ArrayList();
        groups.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc)));
        lastPermissionGuardDialog = PermissionGuardDialogUtil.showNeverAskAgainGuideWithClose(this, groups, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                isCheckPermission = false;
            }
        });

        SensorsAnalyticsUitl.permission(this, "mic", "normal", "reject", "yes");
    }

    /**
     * The generated dispatcher handles the result and the flag clears so a new request can start.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NativeGameActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        // Cleared after any result.
        isCheckPermission = false;
    }

    /**
     * Clears the pause flag, hides the keyboard and syncs once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        hideKeyboard();


        // Only the first resume syncs.
        if (isFirstIn) {
            sync();
            isFirstIn = false;
        }
        // Drawing games before a game re-show the prepare screen on every resume.
        if (isPaint() && currentStatue <= 1) {
            addPrepareFragment();
        }
    }

    /**
     * Save to timeline: isShareFeed true, so the upload ends in saveDrawInfo.
     */
    @Override
    public void onSaveTimeLine(boolean isCountOver) {
        isShareFeed = true;
        SensorsAnalyticsUitl.savePic(this, gameTypeId, isCountOver ? "saveover" : "savebottom", "feed", "PIC", "" + v2GameConfig.getRoomInfo().getSubType());
        sendRequestPaintId();

        // The tips switch dialog shows only the first time.
        if (UserInfoSPManager.getInstance().isSaveTipsDialog() == false) {
            NativePaintSaveTipsSwitchDialog nativePaintSaveTipsSwitchDialog = new NativePaintSaveTipsSwitchDialog();
            nativePaintSaveTipsSwitchDialog.show(getSupportFragmentManager(), "");
            UserInfoSPManager.getInstance().setSaveTipsDialog(true);
        }
    }

    /**
     * A click sends 3 roses; otherwise the count dialog opens.
     */
    @Override
    public void onSendRoseClick(String uid, boolean isClick) {
        if (isClick) {
            sendRose(uid, 3 + "");
        } else {
            sendRose(uid);
        }
        hidePaintUserPanelFragment();
    }

    @Override
    public void onShare() {
        isShareFeed = false;
        sendRequestPaintId();
    }

    /**
     * The voice handler is active only while started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with removeEventHandler in onStop.
        WBLiveEngine.getInstance().addEventHandler(iRtcEngineEventHandler);
        // Tells the server the view is ready.
        sendViewReadyCmd();
    }

    /**
     * Stops voice callbacks while not visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        WBLiveEngine.getInstance().removeEventHandler(iRtcEngineEventHandler);
    }

    /**
     * Opens the gift panel for a user with room info attached.
     */
    @Override
    public void openGiftPanel(UserInfo userInfo) {
        // Account state 1 or getDragon 0 opens nothing.
        if (1 == AppInfoSPManager.getInstance().getAccountState()) {
            return;
        }

        if (UserInfoSPManager.getInstance().getDragon() == 0) {
            return;
        }

        GiftUserInfoBean giftUserInfoBean = getGiftUserInfoBean(userInfo);
        GiftGameRoomInfoBean giftRoomInfoBean = new GiftGameRoomInfoBean();
        // Negative bizType is not set.
        if (bizType >= 0) {
            giftRoomInfoBean.setBizType(bizType);
        }
        giftRoomInfoBean.setRoomId(roomId);
        giftRoomInfoBean.setInputSkinStyle(v2GameConfig.getGameConf().getInputSkinStyle());

        // A missing channel id is requested, but this opening still uses 0.
        if (channelId == 0) {
            getChanelId();
        }
        giftRoomInfoBean.setChannelId(channelId);
        giftManager.setGameRoomInfo(giftRoomInfoBean);
        // Passes all seated players as possible targets.
        giftManager.showGiftPanelForUser(giftUserInfoBean, getAllPlayers(), 0, v2GameConfig.getRoomInfo().getSubType());
    }


    /**
     * Confirmed quit from the paint quit panel.
     */
    @Override

    public void paintQuiteYes() {
        hideQuiteFragment();
        onBack();
        finish();
        // Preference flag set after finishing.
        UserInfoSPManager.sEnabled = false;
    }

    @Override

    public void paintQuiteNo() {
        hideQuiteFragment();
    }


    /**
     * Uses one delay card.
     */
    @Override
    public void paintAddTime() {
        if (v2GameConfig != null) {
            // Card count is fixed at 1.
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "useDelayCard", RoomUtils.buildCardNumJson(1), v2GameConfig);
        }
    }

    /**
     * Opens the user panel for a player, closing the keyboard and any earlier panel.
     */
    public void paintShowUserPanelFragment(UserInfo userInfo) {
        closeSoftKeyboardAndSendPanelExtra();
        hidePaintUserPanelFragment();
        WBUserPanelDialogFragment.Builder builder = new WBUserPanelDialogFragment.Builder();
        builder.setTargetUser(userInfo);
        builder.setOpenUid(UserInfoSPManager.getInstance().getUserId());
        builder.setScenesType(0);
        boolean showExpression = false;
        // Role 1 marks the room owner.
        builder.setRoleType(isRoomOwner(userInfo.uid) ? 1 : 0);
        // Expressions are offered only between two seated players other than this user.
        if (!UserInfoSPManager.getInstance().isCurrentUser(userInfo.uid) && isOnMic(userInfo.uid) && isOnMic(UserInfoSPManager.getInstance().getUserId())) {
            showExpression = true;
        }
        // The expression list is requested; parseExpression later fills the open panel.
        if (showExpression) {
            sendExpressionCmd(userInfo.uid);
        } else {
            builder.setExpressionList(null);
        }
        WBUserPanelDialogFragment dialog = WBUserPanelDialogFragment.Companion.newInstance(builder);
        dialog.setOptionListener(this);
        dialog.show(fragmentManager, "WBUserPanelDialogFragment");
    }

    /**
     * Plays the story egg sound and throws an egg at the target seat.
     */
    public void parserEgg(MqttRevMessage revMessage){
        if (!isPause){
            if (isStory()){
                mSoundPoolManager.playStoryEgg();
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(revMessage.getBodyString());
            String uid = jsonObject.getString("sid");
            String count = jsonObject.getString("count");
            // sid "-1" throws at the watcher icon.
            if ("-1".equals(uid)){
                rlEgg.throwEgg(watchIcon);
            }else {
                // Other sids are parsed as seat indexes.
                rlEgg.throwEgg(players[Integer.parseInt(uid)].getPlayerIcon());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Guess result: picks the right or wrong sound for the game and shows the result on the seat.
     */
    public void parserGuess(MqttRevMessage revMessage){
        NativeGameGuessResult nativeGameGuessResult = gson.fromJson(revMessage.getBodyString(), NativeGameGuessResult.class);
        // result 1 is a right answer.
        if (nativeGameGuessResult.result ==1){
            if (isPaint()){
                if (!isPause){
                    mSoundPoolManager.playAnswerRight();
                }
                // A right answer by this user also shows save and share.
                if (isSelf(nativeGameGuessResult)){
                    if (nativeGameGuessResult.result == 1){
                        showSaveAndShareIv();
                        //是答对自己的作品
                    }
                }

            }
            else {
                if (!isPause){
                    mSoundPoolManager.playGuessSuccess();
                }
            }
        }else {
            if (isPaint()){
                if (!isPause){
                    mSoundPoolManager.playAnswerWrong();
                }
            }else {
                if (!isPause){
                    mSoundPoolManager.playGuessFailure();
                }
            }
        }
        // The seat shows the result after the sound.
        showResult(nativeGameGuessResult);
    }

    /**
     * Judge messages go into the chat list and the prepare screen.
     */
    public void parserJugeMsg(MqttRevMessage revMessage){

        ChatMessage chatMessage = gson.fromJson(revMessage.getBodyString(), ChatMessage.class);
        UserInfo userInfo = userInfoMap.get(chatMessage.getUid());
        if (userInfo != null) {
            chatMessage.setUsername(userInfo.name);
            chatMessage.setAvatarUrl(userInfo.avatarUrl);
        }
        addChatMessage(chatMessage);
        // The prepare fragment shows it except in settlement.
        if (nativeGamePerpareFragment != null && nativeGamePerpareFragment.isAdded() && currentStatue != 6){//热聊
            nativeGamePerpareFragment.setJudgeMessage(chatMessage.getMessage());
        }
    }


    /**
     * Paint id reply; saves the card with the id and duration.
     */
    public void parserPaintId(MqttRevMessage revMessage){
        String bodyString = revMessage.getBodyString();
        NativePaintSaveInfo paintSaveInfo = gson.fromJson(bodyString, NativePaintSaveInfo.class);
        if (paintSaveInfo != null){
            // saveBitmap stops when the paint fragment is gone.
            saveBitmap(paintSaveInfo.paintId, paintSaveInfo.timeCost);
        }

    }

    /**
     * Share reply; starts shareWeixin with the save info.
     */
    public void parserPaintShare(MqttRevMessage revMessage){
        String bodyString = revMessage.getBodyString();
        final NativePaintSaveInfo paintSaveInfo = gson.fromJson(bodyString, NativePaintSaveInfo.class);
        if (paintSaveInfo != null){
            shareWeixin(paintSaveInfo);
        }
    }

    /**
     * Parses colors, converts them and updates the canvas lock.
     */
    public void parserPaintColorConfig(MqttRevMessage revMessage){
        String bodyString = revMessage.getBodyString();
        if (!TextUtils.isEmpty(bodyString)) {
            colorConfigBean = gson.fromJson(bodyString, ColorConfigBean.class);
            // converColor runs once on the fresh object.
            converColor();
            if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
                nativePaintFragment.updateCanvasLock();
            }
        }
    }

    /**
     * Player panel reply: merges the stats into the cached user and opens the panel.
     */
    public void parserPlayerPanel(MqttRevMessage revMessage) {
        UserInfo mUserInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(revMessage.getBodyString());
            String mUserInfoUid = jsonObject.getString("uid");
            // honor defaults to "0".
            String honor = "0";
            if (jsonObject.has("honor")){
                honor = jsonObject.getString("honor");
            }
            int gameScore = jsonObject.optInt("gameScore");
            int gameLevel = jsonObject.optInt("gameLevel");
            int nextScore = jsonObject.optInt("nextScore");
            int curScore = jsonObject.optInt("curScore");
            int gamePlayed = jsonObject.optInt("gamePlayed");
            int userLikeCount = jsonObject.optInt("userLikeCount");
            int level = jsonObject.optInt("level");
            // panelCardInfo must be present or the JSONException is caught and nothing opens.
            String panelCardInfoList = jsonObject.getJSONArray("panelCardInfo").toString();
            List<HonorWallContainerView.HonorItemBean> panelCardInfo =
                    WBGson.getGson().fromJson(panelCardInfoList,
                            new TypeToken<List<HonorWallContainerView.HonorItemBean>>(){}.getType());
            // Scans every cached user for the uid.
            if (userInfoMap != null){
                Set<String> keys = userInfoMap.keySet();
                if (keys != null) {
                    for (String key :
                            keys) {
                        UserInfo userInfo = userInfoMap.get(key);
                        if (userInfo != null && mUserInfoUid.equals(userInfo.uid)) {
                            mUserInfo = userInfo;
                            mUserInfo.honor = Integer.parseInt(honor);
                            mUserInfo.gameScore = gameScore;
                            mUserInfo.nextScore = nextScore;
                            mUserInfo.gameLevel = gameLevel;
                            mUserInfo.curScore = curScore;
                            mUserInfo.gamePlayed = gamePlayed;
                            mUserInfo.userLikeCount = userLikeCount;
                            mUserInfo.level = "" + level;
                            mUserInfo.honorList = panelCardInfo;
                            // Opens the panel for each match.
                            paintShowUserPanelFragment(mUserInfo);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Room info: stores roomInfo, fixes the prepare countdown, sets title and score mode and
     * starts voice.
     */
    public void parserRoomInfo(MqttRevMessage revMessage){

        String bodyString = revMessage.getBodyString();
        // Replaces roomInfo wholesale; other methods read it afterwards.
        roomInfo = gson.fromJson(bodyString, NativeGameRoomInfo.class);
        // 如果是画画且是参与者并且计时器大于0
        if (isPaint()
                && !isSelfWatcher()
                && TimeLimitModel.getInstance().getRemainingTime() > 0)
        {
            // A prepared seat whose prepare fragment does not show prepared stops the countdown
            // with 0.
            String uid = UserInfoSPManager.getInstance().getUserId();
            for(int i = 0 ; i < roomInfo.positions.size(); i++){
                if(TextUtils.equals(roomInfo.positions.get(i).uid, uid)
                        && roomInfo.positions.get(i).prepared)
                {
                    // Only when the fragment shows not prepared.
                    if(nativePaintPrepareFragment != null
                            && nativePaintPrepareFragment.isAdded()
                            && !nativePaintPrepareFragment.isPrepared())
                    {
                        // 开始计时
                        TimeLimitModel.getInstance().startCountdown(0);
                    }
                    break;
                }
            }
        }

        // Room title for the info row.
        gameInfoText.setText(roomInfo.title);
        // gameModel 1 means scoring.
        isHasScore = roomInfo.gameModel == 1;

        // Voice games start the voice engine once and then load the profile.
        if ((isGuess() && roomInfo.level==2) || isPaintVoice()){
            if (nativeGamePerpareFragment != null){
                nativeGamePerpareFragment.setVoiceEnabled( true);
            }
            // Skipped when already started.
            if (!WBLiveEngine.getInstance().isStarted()){
                WBLiveEngine.getInstance().setClientRole(0);
                WBLiveEngine.getInstance().init();

                getAudioProfile(gameTypeId);
            }

        }
        // Sets the input text to the localized default.
        sendPanel.setInputText(WBContext.getAppContext().getString(R.string.app_str_auto_2172));
    }

    /**
     * Shows the server tip text.
     */
    public void parserTip(MqttRevMessage revMessage) {
        try {
            JSONObject jsonObject = new JSONObject(revMessage.getBodyString());
            ToastManager.showToast(jsonObject.getString("text"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kicked: shows the reason and leaves.
     */
    public void parserKick(MqttRevMessage revMessage) {
        try {
            JSONObject jsonObject = new JSONObject(revMessage.getBodyString());
            ToastManager.showToast(jsonObject.getString("desc"));
            // Leaves only after the reason has been read.
            onBack();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //重新开始一轮游戏
    public void parserStartnewGame(MqttRevMessage revMessage) {
        // Marks seats that agreed to a rematch.
        String bodyString = revMessage.getBodyString();
        if (!TextUtils.isEmpty(bodyString)){
            try {
                JSONObject jsonObject = new JSONObject(bodyString);
                JSONArray jsonArray = jsonObject.getJSONArray("agreeRestartSidList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    int sid = jsonArray.getInt(i);
                    // Only sids 0 to 5 match the six seats.
                    if (sid >= 0 && sid < 6) {
                        players[sid].setIsPrepare(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Merges user infos into userInfoMap, overwriting entries with the same uid.
     */
    public void parseruserInfos(MqttRevMessage revMessage) {
        try {
            JSONObject jsonObject = new JSONObject(revMessage.getBodyString());
            String gson1 = jsonObject.getString("userInfos");
            Type type = new TypeToken<HashMap<String, UserInfo>>() {
            }.getType();
            HashMap<String, UserInfo> userInfos = gson.fromJson(gson1, type);
            // Every key is stored.
            for (String key : userInfos.keySet()) {
                userInfoMap.put(key, userInfos.get(key));
                // That uid is logged for diagnosis.
                if ("10000001".equals(key)) {
                    WBLogger.logError("msg_nickname_null", WBLogConstantUtils.codeMsgToJson(102, revMessage.getBodyString()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (revMessage != null) {
                WBLogger.logError("msg_nickname_null", WBLogConstantUtils.codeMsgToJson(103, revMessage.getBodyString()));
            }
        }
    }

    /**
     * Stores the chat channel id when cd is "0".
     */
    public void receiveRoomChannel(MqttRevMessage revMessage) {
        String bodyString = revMessage.getBodyString();
        // Other cd values keep the old id.
        if(TextUtils.equals(revMessage.cd, "0")){
            try {
                JSONObject jsonObject = new JSONObject(bodyString);
                channelId = jsonObject.getLong("chId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Plays an expression flying between two seats.
     */
    public void playExpressionAnimation(MqttRevMessage revMessage){
        ExpressionBean expressionBean = WBGson.getGson().fromJson(revMessage.getBodyString(),ExpressionBean.class);
        if (expressionBean == null){
            return;
        }
        // The sender's panel closes.
        if (UserInfoSPManager.getInstance().getUserId().equals(expressionBean.getFromUid())) {
            hidePaintUserPanelFragment();
        }
        String voiceName = "";
        // The sound is registered before the animation needs it.
        if (!TextUtils.isEmpty(expressionBean.getVoice())) {
            String[] split = expressionBean.getVoice().split("/");
            voiceName = split[split.length - 1];
            if (soundPoolHelper == null) {
                soundPoolHelper = new SoundPoolHelper(100, 1, gameTypeId);
            }
            if (soundPoolHelper != null) {
                if (soundPoolHelper.soundIdMap == null
                        || soundPoolHelper.soundIdMap.size() == 0
                        || soundPoolHelper.soundIdMap.get(voiceName) == null
                        || soundPoolHelper.soundIdMap.get(voiceName) == 0) {
                    soundPoolHelper.addRingtonePath(this, voiceName, WBStorageDirectoryManager.getExpressionFilePath(voiceName));
                }
            }
        }
        // Window positions of sender and target seats.
        int[] fromCoordinate = new int[2];
        int[] toCoordinate = new int[2];
        players[expressionBean.getUidSid()].getLocationInWindow(fromCoordinate);
        players[expressionBean.getToUidSid()].getLocationInWindow(toCoordinate);

        // Height from distance: 400 px apart with width 100 gives 500, scaled 375, above the 300
        // minimum, so 375.
        int distance = Math.abs(toCoordinate[0] - fromCoordinate[0]) + players[0].getWidth();
        int scaledDistance = (int) (distance * 0.75);
        if (scaledDistance < players[0].getWidth()*3){
            expressionHeight = players[0].getWidth()*3;
        }else {
            expressionHeight = scaledDistance;
        }
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) expressionViewLayout.getLayoutParams();
        // The container is half that height, 187 here.
        layoutParams1.height = expressionHeight/2;
        expressionViewLayout.setLayoutParams(layoutParams1);
        // Up to 100 old animations are kept, then cleared.
        if (expressionViewLayout.getChildCount() >= 100) {
            expressionViewLayout.removeAllViews();
        }
        int finalDistance = distance;
        String finalVoiceName = voiceName;
        // Scales the image once it has loaded.
        ImageLoaderUtils.loadBitmapIntoCustomTarget(NativeGameActivity.this, expressionBean.getImage(), new ImageLoaderUtils.SimpleCallback<Bitmap>() {
            @Override
            public void onCompletedCallback(Bitmap bitmap) {
                if (bitmap != null) {
                    Matrix matrix;
                    Bitmap mNewBmb;
                    // Wide images scale to the distance, tall ones to half the height.
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        //横图
                        matrix = new Matrix();
                        // Scale factor for wide images.
                        float temp = finalDistance * 1f / bitmap.getWidth();
                        matrix.postScale(temp, temp); //长和宽放大缩小的比例
                        mNewBmb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }else {
                        //竖图
                        matrix = new Matrix();
                        // Half the height is divided as an integer first: 375 gives 187.
                        float temp = expressionHeight/2 * 1f / bitmap.getHeight();
                        matrix.postScale(temp, temp); //长和宽放大缩小的比例
                        mNewBmb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    ExpressionAnimationLayout expressionAnimationLayout = new ExpressionAnimationLayout(NativeGameActivity.this);
                    expressionAnimationLayout.setSoundName(finalVoiceName);
                    expressionAnimationLayout.setExpressionBitmap(mNewBmb);
                    // The animation gets both positions and the sound helper.
                    expressionAnimationLayout.setAnimation(expressionBean.getDirection(), expressionBean, fromCoordinate, toCoordinate, soundPoolHelper);
                    expressionViewLayout.addView(expressionAnimationLayout);
                }
            }
        });


    }

    /**
     * Watch state for the guess prepare screen.
     */
    public void prepareFragmentSetIsWatch(boolean isWatch){
        if(nativeGamePerpareFragment != null && nativeGamePerpareFragment.isAdded()){
            nativeGamePerpareFragment.setWatching( isWatch);
        }
    }

    /**
     * Resets the canvas to defaults: first color, white canvas, scale, normal colors and brush
     * type 0.
     */
    public void resetPaintFragment(boolean isCanDraw){
        if(nativePaintFragment != null && nativePaintFragment.isAdded()){
            nativePaintFragment.setPaintColor(getResources().getColor(R.color.native_paint_color1));
            nativePaintFragment.resetPaintView();
            nativePaintFragment.clearPaintView();
            nativePaintFragment.setCanvasColorById(R.color.white);
            nativePaintFragment.resetPaintScale();
            nativePaintFragment.resetNormalColor();
            // Brush type 0 is set directly on the fragment.
            nativePaintFragment.paintType = 0;
            nativePaintFragment.clearPaintState();
        }

    }

    /**
     * Applies a seat's prepared flag to the prepare screen, outside a game only.
     */
    public void prepareFragmentSetIsPrepare(NativeGameRoomInfo.NativeGamePostion position){
        if(isGuess()){
            if(nativeGamePerpareFragment != null && nativeGamePerpareFragment.isAdded()){
                if(position.uid != null && TextUtils.equals(position.uid, UserInfoSPManager.getInstance().getUserId())){
                    // Stages 0, 1 and 6 only.
                    if(currentStatue < 2 || currentStatue == 6) {
                        currentStaueSuper = currentStatue = position.prepared ? 1 : 0;
                        nativeGamePerpareFragment.setPrepared( position.prepared);
                    }
                }
            }
        }else if (isPaint()) {
            if(nativePaintPrepareFragment != null && nativePaintPrepareFragment.isAdded()){
                // Drawing uses any seat passed, set by setPlayersInfo for this user.
                if(currentStatue < 2 || currentStatue == 6) {
                    currentStaueSuper = currentStatue = position.prepared ? 1 : 0;
                    nativePaintPrepareFragment.setPrepared( position.prepared);
                }
            }
        }
    }

    /**
     * Players in voice games get the voice panel; watchers do not.
     */
    public void resetGuessSendPanel(){
        if ((isGuessVoice() || isPaintVoice()) && !roomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId())){
            setSendPanelGameType();
        }
    }

    /**
     * Recycles the screenshot and the last canvas and clears the fields.
     */
    public void recycleBitmap() {
        if (screenShotImg != null) {
            screenShotImg.recycle();
            screenShotImg = null;
        }
        recycleLastPaintBitmap();
    }

    /**
     * Recycles the saved canvas.
     */
    public void recycleLastPaintBitmap() {
        if (lastPaintBitmap != null) {
            lastPaintBitmap.recycle();
            lastPaintBitmap = null;
        }
    }

    /**
     * Opens the karaoke screen with the config and channel.
     */
    @Override
    public void playMusic(){
        Intent intent = new Intent(this, KTVActivity.class);
        if(v2GameConfig != null){
            intent.putExtra("config", v2GameConfig);
            intent.putExtra("channel", channelId);
        }
        startActivity(intent);
    }

    /**
     * Sends prepare.
     */
    public void prepare(){
        if(v2GameConfig != null){
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "prepare", RoomUtils.buildRoomUidJson(v2GameConfig.getRoomInfo().getRoomId()), v2GameConfig);
        }
    }

    /**
     * Leaves the room: stops message handling, clears users, sends exit and drops the connection
     * if it is not the chat one.
     */
    public void release(){
        // From here onMessageArrived ignores messages.
        isPassBack = true;
        // Users are gone after this.
        userInfoMap.clear();
        if(v2GameConfig != null){
            // exit carries the seat position id, null for watchers.
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "exit", RoomUtils.buildPositionJson(roomId, getPlayerPositionId()), v2GameConfig);
        }
        if (v2GameConfig != null) {
            unsubscribeGame(v2GameConfig);
        }
        try {
            // A connection shared with chat is left open.
            if (!TextUtils.equals(MqttManager.getInstance().getHostPort("chat"), connection.getServerHandle())) {
                if (connection.isConnected()) {
                    connection.removeReceiver(this);
                    connection.disconnect();
                } else {
                    connection.close();
                }
            }
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
        // Voice games leave and release the engine.
        if(isGuessVoice() || isPaintVoice()){
            WBLiveEngine.getInstance().leaveRoom(roomId);
            WBLiveEngine.getInstance().release();
        }
        // Resets the stored page info.
        CurrentActivityInfoMmkvManager.resetPageInfo();
    }

    /**
     * Asks the server for user infos of the uids.
     */
    public void requstUserInfo(ArrayList<String> uids) {
        if(v2GameConfig != null){
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "userInfo", RoomUtils.buildGameUidsJson(uids, gameTypeId), v2GameConfig);
        }
    }

    /**
     * Sets seat styles for a stage; value 4 also clears state and scores.
     */
    public void resetPlayerLayout(int statu) {
        for (int i = 0; i < players.length; i++) {
            players[i].refreshIconStyle(statu);
            // handleGameReady and handleBalance pass 4.
            if (statu == 4) {
                if (players[i].userInfo != null) {
                    players[i].userInfo.state = 0;
                }
                players[i].setTotalScore(0 + "");
                players[i].setTotalScoreVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs the paint fragment, since the card is built from it.
     */
    public void saveBitmap(final String paintId, final String timeCost) {
        if (nativePaintFragment == null || !nativePaintFragment.isAdded()) {
            return;
        }
        setPaintInfo(paintId, timeCost);
    }

    /**
     * Drawing closes its picker before sending the word.
     */
    @Override
    public void selectWord(String word) {
        // Guess pickers are removed by handleSeletedWord.
        if ("101".equals(gameTypeId)) {
            hidePaintChoiceWordFragment();
        }
        choiceWord(word);
    }


    /**
     * Describer images go to the game; all others to room chat.
     */
    @Override
    public void sendImage(String thumbPath, String localPath, boolean isFromEmotion) {
        // Only the text describer in stage 4.
        if (isGuess() && !isGuessVoice() && currentStatue == 4 && isSelfDescrobe) {
            String changeMessage = RoomUtils.buildChatMessageJson(UserInfoSPManager.getInstance().getUserId(), null, roomId, String.valueOf(1), null, null, thumbPath, localPath, thumbPath, null);
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "describe", changeMessage, v2GameConfig);
        } else {
            // Room chat image with channel and bizType.
            MqttChatModel.getInstance().sendImageRoomMessage(localPath, thumbPath, thumbPath, channelId, roomId, bizType, 2, isFromEmotion);
        }
    }

    /**
     * One egg for the describer.
     */
    @Override
    public void sendEgg() {
        throwEggCmd(mEgg, "1");
    }

    @Override
    public void sendExpression(ExpressionBean bean) {
        onExpressionSend(bean);
    }

    @Override
    public void sendRoseClick(String str) {
        onSendRoseClick(str, false);
    }

    /**
     * Sends text as a description, a guess or chat.
     */
    @Override
    public void sendText(String text) {
        if (!TextUtils.isEmpty(text)) {

            // Trimmed before length checks.
            text = text.trim();
            // Stage 4 branches.
            if (currentStatue == 4) {
                if (isSelfDescrobe && isGuess()) {
                    String changeMessage = RoomUtils.buildChatMessageJson(UserInfoSPManager.getInstance().getUserId(), text, roomId, String.valueOf(0), null, null, null, null, null, null);
                    MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "describe", changeMessage, v2GameConfig);
                    return;
                } else {
                    // Length 4 word: "abcd" also goes as a guess, "abc" only to chat.
                    if (guessLength == text.length()) {
                        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "guess", RoomUtils.buildWordSubmitJson(text, roomId), v2GameConfig);
                    }
                }
            }
            // Without a channel the text is not sent to chat and the id is requested.
            if (channelId > 0) {
                MqttChatModel.getInstance().sendTextRoomMessage(text, channelId, roomId, bizType, 2);
            } else {
                getChanelId();
            }
        }
    }

    /**
     * Voice describing as a game message, otherwise room chat.
     */
    @Override
    public void sendVoice(String voicePath, String voiceLocalPath) {

        // Same rule as sendImage.
        if (isGuess() && !isGuessVoice() && currentStatue == 4 && isSelfDescrobe) {
            String changeMessage = RoomUtils.buildChatMessageJson(UserInfoSPManager.getInstance().getUserId(), null, roomId, String.valueOf(2), voicePath, null, null, null, null, AMRSoundUtils.getInstance().getAudioDuration(voiceLocalPath));
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "describe", changeMessage, v2GameConfig);
        } else {
            if (channelId > 0) {
                MqttChatModel.getInstance().sendVoiceRoomMessage(voicePath, AMRSoundUtils.getInstance().getAudioDuration(voiceLocalPath), channelId, roomId, bizType, 2);
            } else {
                getChanelId();
            }
        }
    }

    /**
     * The dice value comes from the server; sum is ignored.
     */
    @Override
    public void sendDice(int sum) {
        // Server call with user, channel and "room".
        HttpBaseApiServiceProvider.getApiService()
                .getDiceNum(UserInfoSPManager.getInstance().getUserId(), channelId + "", "room")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable t) {
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement o) {
                        dismissLoadingDialog();
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement o, String msg) {
                        dismissLoadingDialog();
                        JsonObject object = o.getAsJsonObject();
                        if (object != null) {
                            // num must be present.
                            int sum = object.get("num").getAsInt();

                            // Describer dice go to the game.
                            if (isGuess() && !isGuessVoice() && currentStatue == 4 && isSelfDescrobe) {
                                String content = RoomUtils.buildChatMessageJson(UserInfoSPManager.getInstance().getUserId(), null, roomId, String.valueOf(6), null, String.valueOf(sum), null, null, null, null);
                                MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "describe", content, v2GameConfig);
                            } else {
                                MqttChatModel.getInstance().sendDiceRoomMessage(sum + "", channelId, roomId, bizType, 2);
                            }
                        }
                    }
                });

    }

    /**
     * Sends a seat move; watchers choose a seat, "-1" stands up.
     */
    public void selectionPostion(String position) {
        if (v2GameConfig == null) {
            return;
        }
        // Standing up shows a toast first.
        if (TextUtils.equals("-1", position)) {
            ToastManager.showAtGravity(getResources().getString(R.string.paint_up_tips), 16, ViewUtils.dp2px(this, 90f));
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "selectPosition", RoomUtils.buildRoomOnlyJson(roomId), v2GameConfig);
        } else {
            // Only watchers may sit down.
            if (selfIsWatch) {
                if (isPaint()) {
                    if (nativePaintPrepareFragment != null && nativePaintPrepareFragment.isAdded()) {
                        nativePaintPrepareFragment.resetPrepareChances();
                    }
                } else if (isGuess()) {
                    if (nativeGamePerpareFragment != null && nativeGamePerpareFragment.isAdded()) {
                        nativeGamePerpareFragment.resetPrepareClickCount();
                    }
                }

                MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "selectPosition", RoomUtils.buildMoveToPositionJson(position, roomId), v2GameConfig);
            }
        }
    }


    /**
     * Sends the expression as JSON.
     */
    public void sendExpressionMessage(ExpressionBean bean) {
        if (v2GameConfig != null) {
            String value = WBGson.getGson().toJson(bean);
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "teaseuse", value, v2GameConfig);
        }
    }

    /**
     * Sends a cheer.
     */
    public void sendComeOn() {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "comeOn", RoomUtils.buildRoomUidJson(roomId), v2GameConfig);
        }
    }

    /**
     * Requests colors.
     */
    public void sendColorConfig() {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "getColorConfig", RoomUtils.buildRoomUidJson(roomId), v2GameConfig);
        }
    }

    /**
     * Requests panel data.
     */
    public void sendPlayerPanel(String uid) {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "playerPanel", RoomUtils.buildRoomUserJson(roomId, uid), v2GameConfig);
        }
    }

    /**
     * Sends input status for a seat.
     */
    public void sendInputCMD(int sid, int status) {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "input", RoomUtils.buildSidStatusJson(sid, status), v2GameConfig);
        }
    }

    /**
     * Sends typed content.
     */
    public void sendInputContent(String content) {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "inputContent", RoomUtils.buildInputContentJson(content), v2GameConfig);
        }
    }


    /**
     * Save share with uploaded url and describer.
     */
    public void sendSaveDraw(String saveUid, String url) {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "saveDrawShare", RoomUtils.buildPaintImageUrlJson(AppInfoSPManager.getInstance().getUserId(), roomId, url, currentDescribeUid, saveUid), v2GameConfig);

        }
    }

    /**
     * Needs a config.
     */
    public void sendHistorySentences() {
        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "historySentences", RoomUtils.buildEmptyMapJson(), v2GameConfig);
    }

    /**
     * Queues a stroke; an empty queue starts sending.
     */
    @Override
    public void sendPaintDescribe(String data) {
        // Drawing yourself ends the repaint state.
        isRepaint = false;
        if (paintDescribs == null) {
            paintDescribs = new ArrayList<>();
        }
        // Non-empty queue means sending is in progress or on hold.
        if (paintDescribs.size() == 0) {
            paintDescribs.add(data);
            handleSendPaintDescrib();
        } else {
            paintDescribs.add(data);
        }
    }

    /**
     * Requests expressions.
     */
    public void sendExpressionCmd(String uid) {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "teasecfg", RoomUtils.buildRoomUserJson(roomId, uid), v2GameConfig);
        }
    }

    /**
     * Sends a task command.
     */
    public void sendDailyTaskCmd(@NonNull String topic) {
        if (mqttSendManager != null && !TextUtils.isEmpty(topic)) {
            mqttSendManager.sendGameMessage(topic, "");
        }
    }

    /**
     * Switches the send panel mode when the own watcher state changed.
     */
    public void setGuessVoiceMode() {
        if (isGuessVoice() || isPaintVoice()) {
            // Outside a game only.
            if (currentStatue < 2 || currentStatue == 6) {
                if (roomInfo != null && roomInfo.observerList != null) {
                    // Nothing to switch while the own watcher state is the same in both room infos
                    if (roomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId())) {
                        if (tempRoomInfo != null && tempRoomInfo.observerList != null
                                && tempRoomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId())) {
                            return;
                        }
                    }
                    if (!roomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId())) {
                        if (tempRoomInfo != null && tempRoomInfo.observerList != null
                                && !tempRoomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId())) {
                            return;
                        }
                    }
                }
                // Watchers get text input, players voice mode.
                if (roomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId())) {
                    setVoiceGameSendPanelRecord();
                } else {
                    setSendPanelGameType();
                }
            }
        }
    }

    /**
     * Hide state 1 hides invite, share and save.
     */
    public void setHide() {
        // Preference check.
        if (1 == AppInfoSPManager.getInstance().getHideState()) {
            if (nativePaintPrepareFragment != null && nativePaintPrepareFragment.isAdded()) {
                nativePaintPrepareFragment.hideInviteButton();
            }
            if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
                nativePaintFragment.hideShareAndSaveButtons();
            }
            if (nativePaintAnswerFragment != null && nativePaintAnswerFragment.isAdded()) {
                nativePaintAnswerFragment.hideShareAndSave();
            }
        }
    }

    /**
     * Same background for every seat.
     */
    public void setPLayersBg(int drawable) {
        for (NativeGamePlayerInfoView view : players) {
            view.setPlayerIconBackgroundResource(drawable);
        }
    }

    /**
     * Game type for every seat.
     */
    public void setPlayerViewsGameTypeId() {
        for (NativeGamePlayerInfoView view : players) {
            view.setGameTypeId(gameTypeId);
        }
    }

    /**
     * Fills seats, links users, requests missing infos and updates prepare state.
     */
    public void setPlayersInfo() {
        if (roomInfo != null && roomInfo.positions != null) {
            ArrayList<String> uids = new ArrayList<>();
            NativeGameRoomInfo.NativeGamePostion selfPostion = null;
            for (int i = 0; i < roomInfo.positions.size(); i++) {
                NativeGameRoomInfo.NativeGamePostion postion = roomInfo.positions.get(i);
                if (userInfoMap != null) {
                    if (postion != null && !TextUtils.isEmpty(postion.uid)) {
                        // Unknown uids are gathered for one request.
                        UserInfo info = userInfoMap.get(postion.uid);
                        if (info == null) {
                            uids.add(postion.uid);
                        }
                        postion.userInfo = info;
                    }
                } else if (postion != null && !TextUtils.isEmpty(postion.uid)) {
                    uids.add(postion.uid);
                }
                // Seat i shows position i.
                players[i].setPosition(postion, selfIsWatch, currentStatue);
                if (postion != null && postion.uid != null
                        && TextUtils.equals(postion.uid, UserInfoSPManager.getInstance().getUserId())) {
                    selfPostion = postion;
                }
            }
            // Own seat sets prepare state; no seat shows not prepared.
            if (selfPostion != null) {
                prepareFragmentSetIsPrepare(selfPostion);
            } else if (isPaint()) {
                if (nativePaintPrepareFragment != null && nativePaintPrepareFragment.isAdded()) {
                    nativePaintPrepareFragment.setPrepared(false);
                }
            } else if (isGuess()) {
                if (nativeGamePerpareFragment != null && nativeGamePerpareFragment.isAdded()) {
                    nativeGamePerpareFragment.setPrepared(false);
                }
            }
            // One request for missing infos.
            if (uids.size() > 0) {
                requstUserInfo(uids);
            }
            if (selfIsWatch) {
                nativeTip.setText(getResources().getString(R.string.paint_observer_stage));
            }
        }
        // A drawing watcher gets the stand-up icon and observer title.
        if (roomInfo != null && roomInfo.observerList != null
                && roomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId()) && isPaint()) {
            watchIcon.setImageResource(R.drawable.watcher_stand_up);
            showImgWatcher(guessWatchUsersView.getVisibility() != View.VISIBLE);
            changeTopTitle(1, null, null);
            return;
        }
        // Outside a game the observer or prepare title shows.
        if (roomInfo != null && roomInfo.observerList != null && !isGameStage()) {
            changeTopTitle(1, null, null);
        }
    }

    /**
     * 78 dp seat row, 80 dp for guessing.
     */
    public void setPlayersSize() {
        if (playerInfoLayout == null) {
            return;
        }
        // Base height.
        int height = ViewUtils.dp2px(this, 78f);
        if (isGuess()) {
            height = ViewUtils.dp2px(this, 80f);
        }
        ViewUtils.setViewSize(playerInfoLayout, this, AppRuntimeManager.getInstance().getScreenWidth(), height);
    }

    /**
     * Watch state for the paint prepare screen.
     */
    public void setPrepareFragmentIsWatch(boolean isWatch) {
        if (nativePaintPrepareFragment != null && nativePaintPrepareFragment.isAdded()) {
            nativePaintPrepareFragment.setWatching(isWatch);
        }
    }

    /**
     * Draws the card into screenShotImg, allocated once at the card size.
     */
    public void setScreenShot() {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        if (savePaintLayout != null) {
            // Later saves reuse it.
            if (screenShotImg == null) {
                screenShotImg = Bitmap.createBitmap(savePaintLayout.getWidth(), savePaintLayout.getHeight(),
                        Bitmap.Config.ARGB_8888);
            }
            // Recycled bitmaps are not drawn.
            if (screenShotImg.isRecycled()) {
                return;
            }
            Canvas canvas = new Canvas(screenShotImg);
            savePaintLayout.draw(canvas);
        }
    }

    /**
     * Voice mode with the game's keyboard id.
     */
    public void setSendPanelGameType() {
        sendPanel.setIsVoiceMode(true);
        if (isGuessVoice()) {
            sendPanel.setEnableKeybord(7);
        } else if (isPaintVoice()) {
            sendPanel.setEnableKeybord(9);
        }
    }

    /**
     * Gives up the story edit.
     */
    public void setStoryGiveUp() {//放弃故事
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "jumpEdit", RoomUtils.buildEmptyObjectJson(), v2GameConfig);
        }
    }


    /**
     * Shows totals from sidScoreMap.
     */
    public void setStoryScore(NativeGameAction.NativeGameStage nativeGameStage) {
        HashMap<String, Integer> sidScoreMap = nativeGameStage.sidScoreMap;
        if (sidScoreMap != null) {
            for (String sid : sidScoreMap.keySet()) {
                // Only sids below six.
                if (Integer.parseInt(sid) < players.length) {
                    players[Integer.parseInt(sid)].setTotalScore(String.valueOf(nativeGameStage.sidScoreMap.get(sid)));
                    players[Integer.parseInt(sid)].setTotalScoreVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Snapshot for setGuessVoiceMode.
     */
    public void setTempRoomInfo() {
        tempRoomInfo = roomInfo;
    }

    /**
     * Sizes the word frame from wantoSrceenW.
     */
    public void setTimeLayoutUI() {
        // Width 1080 gives 360 and height 80.
        int width = (int) (wantoSrceenW / 3f);
        if (wantoSrceenW < DisplayUtil.getScreenWidth(this)) {
            width = (int) (wantoSrceenW / 4.8f);
        }
        int height = (int) (width / 4.5f);
        // Drawing stretches full width.
        if (isPaint()) { //为了调整画图游戏计时汪汪的背景宽度到全屏
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipsWorldLayout.getLayoutParams();
            layoutParams.width = -1;
            tipsWorldLayout.setLayoutParams(layoutParams);
        } else {
            ViewUtils.setLayoutSize(tipsWorldLayout, this, width, height);
        }
    }

    /**
     * Sizes layouts for the game type and hooks the keyboard listener.
     */
    public void setViewSize() {
        setPlayersSize();
        int topH = 0;
        switch (gameTypeId) {
            case "100":
                lockImageIv.setImageResource(R.drawable.story_lock);
                // Adjusted 1080 gives width 308 and height 226.
                int wordWidth = (int) (AppRuntimeManager.getInstance().getAdjustedWidth() / 3.5f);
                if (AppRuntimeManager.getInstance().getAdjustedWidth() < AppRuntimeManager.getInstance().getScreenWidth()) {
                    wordWidth = (int) (AppRuntimeManager.getInstance().getAdjustedWidth() / 4.5f);
                }
                // Ratio 94.5 to 128.5.
                int wordHeight = (int) (wordWidth * 94.5 / 128.5);
                ViewUtils.setLayoutSize(guessWoldLayout, this, wordWidth, wordHeight);
                answerTip.setImageResource(R.drawable.guess_answer_tip);
                answerTipFingerIv.setImageResource(R.drawable.guess_answer_tip_finger);

                // Title margin 226 * 85 / 189 = 101.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nativeGameTitle.getLayoutParams();
                layoutParams.topMargin = (int) (wordHeight * 85 / 189f);

                // Tip margin 226 * 38 / 189 = 45.
                layoutParams = (FrameLayout.LayoutParams) nativeTip.getLayoutParams();
                layoutParams.topMargin = (int) (wordHeight * 38 / 189f);
                break;
            case "101":

                paintTimeLayout.setVisibility(View.VISIBLE);

                //上面图片参数
                if (AppRuntimeManager.getInstance().isLargeScreen()) {
                    // Large screens 1.12 times width, others 1.19 times plus 80 dp.
                    topH = (int) (wantoSrceenW * 1.12f);
                } else {
                    topH = (int) (wantoSrceenW * 1.19f) + ViewUtils.dp2px(this, 80);
                }

                if (AppRuntimeManager.getInstance().isLargeScreen()) {
                    tipsWorldTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    paintSelectWorld.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }

                answerTipFingerIv.setVisibility(View.GONE);

                // The tip hides once seen.
                if (UserInfoSPManager.getInstance().isPaintAnswerTips()) {
                    answerTip.setVisibility(View.GONE);
                    UserInfoSPManager.getInstance().setPaintAnswerTips(true);
                }

                break;
        }

        setTimeLayoutUI();
        // Background offsets by the status bar.
        int titlebarHeight = ThemeUtil.getStatusBarHeight();
        // Negative top margins.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) nativeGameBg.getLayoutParams();
        layoutParams.topMargin = -titlebarHeight;

        layoutParams = (ViewGroup.MarginLayoutParams) guessSelectWord.getLayoutParams();
        layoutParams.topMargin = -titlebarHeight;

        layoutParams = (ViewGroup.MarginLayoutParams) nativeGameFg.getLayoutParams();
        layoutParams.topMargin = -titlebarHeight;

        // Screen height for the guess background.
        int height = AppRuntimeManager.getInstance().getScreenHeight();
        int extraH = titlebarHeight;
        // guess games size the background from the screen height instead of the top image
        if (isGuess()) {
            topH = (int) (height * 0.6666666f) + titlebarHeight;
            extraH = DisplayUtil.dip2px(this, 36.0F);
        }
        // Total height.
        int bottomH = topH + extraH;

        // Full width.
        ViewUtils.setLayoutSize(nativeGameBg, this, AppRuntimeManager.getInstance().getScreenWidth(), bottomH);

        //填上底部剩余的空白
        if (gameTypeId.equals("101")) {
            // Drawing hides the foreground.
            nativeGameFg.setVisibility(View.GONE);
        } else {
            nativeGameBg.setVisibility(View.VISIBLE);
        }


        // Removed in onDestroy.
        onBottomChangeListener = new OnBottomChangeListener();
        chatRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(onBottomChangeListener);
    }

    /**
     * Sends save info.
     */
    public void shareToFeed(String paintId, String imageUrl, String paintUserId) {
        if (v2GameConfig == null) {
            return;
        }
        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "saveDrawInfo", RoomUtils.buildPaintImageUrlJson(AppInfoSPManager.getInstance().getUserId(), roomId, imageUrl, paintUserId, paintId), v2GameConfig);
    }

    /**
     * Publishes to feed.
     */
    public void shareToFeedAPI(String paintId) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().publishPaintFeed(paintId, "", 1)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        SensorsAnalyticsUitl.shareWithGame(NativeGameActivity.this, "gameSave", "inapp", "one_pic", "0", "0");
                        NativeGameActivity.this.showToast(R.string.share_to_feed_s);
                    }

                    @Override
                    protected void onFail(int errCode, String msg, JsonElement data) {

                    }

                    @Override
                    protected void onException(Throwable t) {

                    }
                }));
    }

    /**
     * Saves the canvas PNG off the main thread, then shares.
     */
    public void shareWeixin(final NativePaintSaveInfo nativePaintSaveInfo) {
        // Canvas from the fragment.
        if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
            shareBitmap = nativePaintFragment.getPaintBitmap();
        }
        if (shareBitmap != null) {
            final String fileName = UserInfoSPManager.getInstance().getUserId() + "-" + System.currentTimeMillis();
            // Saves on io, result on main.
            mCompositeSubscription.add(Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    SaveToAlbumUtils.savePngToAlbum(shareBitmap, fileName);
                    subscriber.onNext(1);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NativeGameActivity$18(this, fileName, nativePaintSaveInfo)));
        } else {
            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
        }
    }

    /**
     * Shows the answer dialog once per round.
     */
    public void showAnswerDialog(NativeGameAction.NativeGameStage nativeGameStage) {
        nativeGameTitle.setText(getResources().getString(R.string.str_game_guess));

        nativeTip.setText("");

        hidePaintUserPanelFragment();

        if (fragmentManager == null) {
            return;
        }

        // No commit after saving.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (nativeGameAnswerDialogFragment == null) {

            nativeGameAnswerDialogFragment = new NativeGameAnswerDialogFragment();
            nativeGameAnswerDialogFragment.setCancelable(false);
            nativeGameAnswerDialogFragment.setOptionListener(this);
        }

        // Already shown.
        if (nativeGameAnswerDialogFragment.isAdded()) {
            return;
        }

        // Still showing.
        if (nativeGameAnswerDialogFragment.dismissed) {
            return;
        }

        // An old dialog is removed first.
        Fragment target = fragmentManager.findFragmentByTag("nativeGameAnswerDialogFragment");
        if (target != null) {
            transaction.remove(target);
        }

        Bundle bundle = new Bundle();
        bundle.putString("answer", nativeGameStage.answer);
        bundle.putString("toUid", nativeGameStage.descUid);
        if (!TextUtils.isEmpty(nativeGameStage.descUid)) {
            bundle.putSerializable("user_info", userInfoMap.get(nativeGameStage.descUid));
        }
        nativeGameAnswerDialogFragment.setArguments(bundle);
        // Marked showing.
        nativeGameAnswerDialogFragment.dismissed = true;
        nativeGameAnswerDialogFragment.setLikeState(0);
        transaction.add(nativeGameAnswerDialogFragment, "nativeGameAnswerDialogFragment");
        transaction.commitAllowingStateLoss();
        if (!TextUtils.isEmpty(nativeGameStage.newUserMsg)) {
            ToastManager.show(nativeGameStage.newUserMsg);
        }
    }

    /**
     * Shows the tip once per game.
     */
    public void showAnswerTip() {
        // Not for watchers.
        if (!isShowAnswerTip && !selfIsWatch) {
            isShowAnswerTip = true;
            answerTipLayout.setVisibility(View.VISIBLE);
            tipAnimation = AnimationUtils.bounceVertically(answerTipFingerIv);
            tipAnimation.start();
        }

        // First time only.
        if (!UserInfoSPManager.getInstance().isPaintAnswerTips()) {
            answerTipLayout.setVisibility(View.VISIBLE);
            UserInfoSPManager.getInstance().setPaintAnswerTips(true);
        } else {
            answerTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clear canvas confirm, type 2.
     */
    @Override
    public void showClearCanvasDialog() {
        showQuiteFragment(2, "");
    }

    /**
     * The daily task dialog's reward button: asks the game server for the reward
     * (MqttUtils.DAILY_REWARD, beside DAILY_REWARD_TASK that opened the dialog).
     */
    private void onDailyTaskDialogCallback() {
        sendDailyTaskCmd(MqttUtils.DAILY_REWARD);
    }

    /**
     * Updates or opens.
     */
    public void showDailyTaskDialog(@NonNull DailyTaskBean dailyTaskBean) {
        DailyTaskDialogFragment fragment =
                (DailyTaskDialogFragment) fragmentManager.findFragmentByTag("DailyTaskDialogFragment");
        // Updates open dialog.
        if (fragment != null && fragment.isAdded()) {
            fragment.updateTask(dailyTaskBean);
        } else {
            DailyTaskDialogFragment.Companion.newInstance(dailyTaskBean).setOnClickListener(() -> onDailyTaskDialogCallback())
                    .show(fragmentManager, "DailyTaskDialogFragment");
        }
    }

    /**
     * Shows the friend dialog unless already friends.
     */
    public void showGoodFriendDialog() {
        if (goodsFriendsStageInfo == null) {
            return;
        }

        // Skipped for friends.
        if (FriendService.getInstance().isFriend(goodsFriendsStageInfo.tacitUserId)) {
            return;
        }

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        if (fragmentManager.isStateSaved()) {
            return;
        }
        // Flushes transactions.
        fragmentManager.executePendingTransactions();
        // Replaces an old one.
        if (paintAddGoodFriendFragment != null) {
            Fragment addFriendTest = fragmentManager.findFragmentByTag("FriendsStageInfo_tag");
            if (addFriendTest != null) {
                fragmentManager.beginTransaction().remove(paintAddGoodFriendFragment).commitNowAllowingStateLoss();
            }
        } else if (paintAddGoodFriendFragment == null) {
            paintAddGoodFriendFragment = new PaintAddGoodFriendFragment();
        }
        // Arguments with the stage.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", goodsFriendsStageInfo);
        paintAddGoodFriendFragment.setArguments(bundle);
        transaction.add(paintAddGoodFriendFragment, "FriendsStageInfo_tag");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Guess quit dialog.
     */
    public void showGuessQuiteFragment(int type) {

        if (fragmentManager == null) {
            return;
        }
        if (fragmentManager.isStateSaved()) {
            return;
        }

        if (nativeGuessQuiteDialogFragment == null) {
            nativeGuessQuiteDialogFragment = new NativeGuessQuiteDialogFragment();
            nativeGuessQuiteDialogFragment.setOptionListener(this);
        }
        // No second.
        if (nativeGuessQuiteDialogFragment.isAdded()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("quite_type", type);
        nativeGuessQuiteDialogFragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(nativeGuessQuiteDialogFragment, "nativeGuessQuiteDialogFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Sets visibility.
     */
    public void showGuessVoiceTip(int visiable) {
        guessVoiceTipIv.setVisibility(visiable);
    }

    /**
     * Answer image fragment with the canvas saved first.
     */
    public void showPaintAnswerImage(NativeGameAction.NativeGameStage nativeGameStage) {
        closeGiftPanel();

        if (fragmentManager == null) {
            return;
        }

        if (fragmentManager.isStateSaved()) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (nativePaintAnswerFragment == null) {
            nativePaintAnswerFragment = new NativePaintAnswerFragment();
            nativePaintAnswerFragment.setOptionListener(this);
            nativePaintAnswerFragment.setOnUpListener(this);
        }
        // First show.
        if (!nativePaintAnswerFragment.isAdded()) {
            if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
                // Canvas saved.
                lastPaintBitmap = nativePaintFragment.getPaintBitmap();
            }
            Bundle bundle = new Bundle();
            bundle.putString("answer", nativeGameStage.answer);
            bundle.putString("drawFrameUrl", nativeGameStage.newDrawFrameUrl1);
            bundle.putString("toUid", nativeGameStage.painter);
            if (!TextUtils.isEmpty(nativeGameStage.painter)) {
                bundle.putSerializable("user_info", userInfoMap.get(nativeGameStage.painter));
            }
            nativePaintAnswerFragment.setArguments(bundle);
            nativePaintAnswerFragment.setLikeState(0);
            // Replaces story content.
            transaction.replace(R.id.story_content, nativePaintAnswerFragment);
            transaction.commitAllowingStateLoss();
            if (!TextUtils.isEmpty(nativeGameStage.newUserMsg)) {
                ToastManager.show(nativeGameStage.newUserMsg);
            }
        }

        // Hides share when required.
        setHide();

    }

    /**
     * Level up dialog.
     */
    public void showPaintUpLevelDialogFragment() {

        if (paintUpLevelStage == null) {
            return;
        }
        // Closes the answer first.
        dimissAnswerDialog();

        if (fragmentManager.isStateSaved()) {
            return;
        }
        // New each time.
        Fragment fragment = new NativePaintUpLevelDialogFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putSerializable("up_notice_stage", paintUpLevelStage);
        fragment.setArguments(bundle);
        transaction.add(fragment, "paintUpLevelDialogFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Tags for content fragments.
     */
    private static final String NATIVE_PAINT_PREPARE_FRAGMENT_TAG = "nativePaintPrepareFragment";
    private static final String NATIVE_GUESS_PERPARE_FRAGMENT_TAG = "nativeGuessPrepareFragment";
    private static final String PAINT_GAME_FRAGMENT_TAG = "paintGameFragment";
    private static final String NATIVE_PAINT_RESULT_DIALOG_FRAGMENT_TAG = "nativePaintResultDialogFragment";
    private static final String NATIVE_USER_PROFILE_TAG = "nativeGameUserProfileDialogFragment";
    /**
     * Swaps content fragments, removing the others.
     */
    private void showContentFragment(Fragment fragment, boolean isNow) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Drawing removes both prepare fragments.
        if (fragment instanceof NativePaintFragment) {
            if (nativeGamePerpareFragment != null) {
                fragmentTransaction.remove(nativeGamePerpareFragment);
                nativeGamePerpareFragment = null;
            }
            if (nativePaintPrepareFragment != null) {
                fragmentTransaction.remove(nativePaintPrepareFragment);
                nativePaintPrepareFragment = null;
            }
            nativePaintFragment = (NativePaintFragment) fragment;
            fragmentTransaction.replace(R.id.content_layout, fragment, PAINT_GAME_FRAGMENT_TAG);
        } else if (fragment instanceof NativeGamePerpareFragment) {
            if (nativePaintFragment != null) {
                fragmentTransaction.remove(nativePaintFragment);
                nativePaintFragment = null;
            }
            if (nativePaintPrepareFragment != null) {
                fragmentTransaction.remove(nativePaintPrepareFragment);
                nativePaintPrepareFragment = null;
            }
            nativeGamePerpareFragment = (NativeGamePerpareFragment) fragment;
            fragmentTransaction.replace(R.id.content_layout, fragment, NATIVE_GUESS_PERPARE_FRAGMENT_TAG);

        } else if (fragment instanceof NativePaintPrepareFragment) {
            if (nativePaintFragment != null) {
                fragmentTransaction.remove(nativePaintFragment);
                nativePaintFragment = null;
            }
            if (nativeGamePerpareFragment != null) {
                fragmentTransaction.remove(nativeGamePerpareFragment);
                nativeGamePerpareFragment = null;
            }
            nativePaintPrepareFragment = (NativePaintPrepareFragment) fragment;
            fragmentTransaction.replace(R.id.content_layout, fragment, NATIVE_PAINT_PREPARE_FRAGMENT_TAG);
        }
        // Immediate or async commit.
        if (isNow) {
            fragmentTransaction.commitNowAllowingStateLoss();
        } else {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Quit panel: 1 quit, 2 clear, 3 submit.
     */
    public void showQuiteFragment(int type, String content) {
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        if (nativePaintQuiteFragment == null) {
            nativePaintQuiteFragment = new NativePaintQuiteFragment();
            nativePaintQuiteFragment.setOptionListener(this);
        }
        // Only once.
        if (nativePaintQuiteFragment.isAdded())
            return;
        Bundle bundle = new Bundle();
        // Arguments.
        bundle.putInt("quite_type", type);
        bundle.putInt("current_stage", currentStatue);
        bundle.putString("game_type", gameTypeId);
        bundle.putBoolean("is_score", isHasScore);
        bundle.putString("submit_content", content);
        nativePaintQuiteFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Quit container.
        fragmentTransaction.add(R.id.quite_content, nativePaintQuiteFragment);
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Rationale guide.
     */
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRationaleForRecordAudio(PermissionRequest request) {
        if (lastPermissionGuardDialog != null && lastPermissionGuardDialog.isShowing()) {
            return;
        }
        List<PermissionGroup> permissionList = new ArrayList<>();
        permissionList.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc)));
        // Closing resets.
        PermissionGuardDialogUtil.showRationaleGuideWithClose(this, request, permissionList, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                isCheckPermission = false;
            }
        });
    }

    /**
     * 显示结果
     *
     * @param nativeGameGuessResult
     */
    public void showResult(NativeGameGuessResult nativeGameGuessResult) {
        // Shows result on the seat.
        if (roomInfo != null) {
            UserInfo userInfo = userInfoMap.get(roomInfo.positions.get(nativeGameGuessResult.sid).uid);

            boolean isDesc = false;
            // Describer flag.
            if (userInfo != null && userInfo.uid.equals(currentDescribeUid)) {
                isDesc = true;
            }
            // Clears the mark.
            players[nativeGameGuessResult.sid].setGuessresult(nativeGameGuessResult, isDesc);
            players[nativeGameGuessResult.sid].setDescPlayerImageResource(0);
        }
    }

    /**
     * 显示结算弹窗
     */
    public void showResultDialog(NativeGameAction.NativeGameStage nativeGameStage) {
        // Result dialog.
        hidePaintUserPanelFragment();
        if (fragmentManager.isStateSaved()) {
            return;
        }
        // New each time.
        NativePaintResultDialogFragment nativePaintResultDialogFragment = new NativePaintResultDialogFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        nativePaintResultDialogFragment.setOptionListener(this);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_watch", selfIsWatch);
        bundle.putString("game_type", gameTypeId);
        bundle.putBoolean("is_paint", isPaint());
        // Passes users.
        bundle.putSerializable("users", userInfoMap);
        bundle.putSerializable("room_info", roomInfo);
        bundle.putSerializable("game_stage", nativeGameStage);
        nativePaintResultDialogFragment.setArguments(bundle);
        fragmentTransaction.add(nativePaintResultDialogFragment, NATIVE_PAINT_RESULT_DIALOG_FRAGMENT_TAG);

        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Score 1 builds a result.
     */
    public void showResultSocre(NativeGameAction.NativeGameStage stageInfo) {
        // Notice 1.
        if (stageInfo.noticeType == 1) {
            NativeGameGuessResult nativeGameGuessResult = new NativeGameGuessResult();
            nativeGameGuessResult.sid = stageInfo.sid;
            nativeGameGuessResult.score = stageInfo.score;
            nativeGameGuessResult.totalScore = stageInfo.totalScore;
            nativeGameGuessResult.result = 1;
            nativeGameGuessResult.isFirst = 0;
            showResult(nativeGameGuessResult);
        }
        // Notice 7 stored.
        if (stageInfo.noticeType == 7) {
            goodsFriendsStageInfo = stageInfo;
        }
    }


    /**
     * Confirm dialog.
     */
    public void showRoseDialog(String message, final String toUid, final String amout) {
        SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(this, "", message);
        simpleAlertDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRose(toUid, amout);
            }
        });
        simpleAlertDialog.show();
    }

    /**
     * 显示保存和分享按钮
     */
    public void showSaveAndShareIv() {
        // Show save.
        if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
            // Hide flag.
            if (AppInfoSPManager.getInstance().getYouDrawMeGuessHide() != 1) {
                nativePaintFragment.showSaveButtons();
            }
        }
    }

    /**
     * 显示选择描述者的布局
     */
    public void showSelectDescLayout(NativeGameAction.NativeGameStage nativeGameStage) {
        // Selecting layout once.
        if (nativeGameSelectingLayout != null && nativeGameSelectingLayout.getParent() == null) {
            WBLogger.d("====showSelectDescLayout===");
            if ("100".equals(gameTypeId)) {
                nativeGameSelectingLayout.setBackgroundResource(R.drawable.guess_select_world_desc);
                nativeGameSelectingLayout.setTextColor(R.color.color_006057);
                dialogContent.addView(nativeGameSelectingLayout);
            } else {
                // Sized to background.
                if (nativeGameBg != null) {
                    Rect rect = new Rect();
                    nativeGameBg.getGlobalVisibleRect(rect);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rect.width(), rect.height());
                    nativeGameSelectingLayout.setLayoutParams(layoutParams);
                }
                dialogContent.addView(nativeGameSelectingLayout);
                nativeGameSelectingLayout.setTextColor(R.color.black);
                nativeGameSelectingLayout.setUserIconBg(R.drawable.paint_circle_user_white_bg);
                nativeGameSelectingLayout.setUserIconPadding();
            }
            // Chooser info.
            UserInfo userInfo = userInfoMap.get(roomInfo.positions.get(nativeGameStage.sid).uid);
            nativeGameSelectingLayout.setSelectingUser(userInfo);
        }
    }

    /**
     * 显示发鸡蛋和花
     */
    public void showSendEggAndRose() {
        // Guess vs drawing.
        if (!isPaint()) {
            sendEggIv.setVisibility(View.VISIBLE);
            sendRoseIv.setVisibility(View.VISIBLE);
        } else {
            if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
                nativePaintFragment.showEggAndRoseButtons();
                if (AppInfoSPManager.getInstance().getYouDrawMeGuessHide() != 1) {
                    nativePaintFragment.showSaveButtons();
                }
            }
        }
    }

    /**
     * @param stageInfo 显示接龙模式的分数
     */
    public void showStoryReslut(NativeGameAction.NativeGameStage stageInfo) {
        // Story scores.
        if (stageInfo.sidScoreMap != null) {
            // Added scores.
            if (stageInfo.sidAddScoreMap != null) {
                Set<String> sids = stageInfo.sidAddScoreMap.keySet();
                for (String sid : sids) {
                    NativeGameGuessResult nativeGameGuessResult = new NativeGameGuessResult();
                    nativeGameGuessResult.sid = Integer.parseInt(sid);
                    nativeGameGuessResult.score = stageInfo.sidAddScoreMap.get(sid);
                    // Totals.
                    if (stageInfo.sidScoreMap != null && stageInfo.sidScoreMap.containsKey(sid)) {
                        nativeGameGuessResult.totalScore = (stageInfo.sidScoreMap.get(sid));
                    }
                    nativeGameGuessResult.result = 1;
                    nativeGameGuessResult.isFirst = 0;
                    showResult(nativeGameGuessResult);
                }
            } else {
                // Totals only.
                setStoryScore(stageInfo);
            }
        }
    }

    /**
     * Drawing hint.
     */
    public void showTipsView() {
        if (paintTipsView == null) {
            paintTipsView = new PaintTipsView(this);
        }
        // Not during repaint.
        if (paintTipsView.getParent() == null && !isRepaint && selfIsDraw) {
            contentLayout.addView(paintTipsView);
        }
    }

    /**
     * Profile dialog.
     */
    public void showUserProfileDialog() {
        NativeGameUserProfileDialogFragment nativeGameUserProfileDialogFragment = new NativeGameUserProfileDialogFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(nativeGameUserProfileDialogFragment, NATIVE_USER_PROFILE_TAG);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Joins voice after grant.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void showVoice() {
        WBLiveEngine.getInstance().setAudioProfile(profile, scenario);
        WBLiveEngine.getInstance().joinRoom(roomInfo.roomId, 300);
        // First grant logged.
        if (!AppInfoSPManager.getInstance().isPermissionMicrophone()) {
            SensorsAnalyticsUitl.permission(this, "mic",
                    "normal", "allow", "");
            AppInfoSPManager.getInstance().grantMicrophonePermission();
        }
    }

    /**
     * Rematch.
     */
    @Override
    public void startNewGame() {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "startNewGame", RoomUtils.buildUserJson(UserInfoSPManager.getInstance().getUserId()), v2GameConfig);
        }
    }

    /**
     * Resumes voice.
     */
    @Override
    public void startSpeaking() {
        // Tip hides.
        if (guessVoiceTipIv.getVisibility() == View.VISIBLE) {
            showGuessVoiceTip(View.GONE);
            UserInfoSPManager.getInstance().setClickGuessVoice(1);
        }
        if (nativeGuessFragment != null && nativeGuessFragment.isAdded()) {
            nativeGuessFragment.resumeVoice();
        }
    }

    /**
     * Stops sound.
     */
    public void stopCutDownSound() {
        if (soundPlayId != -1) {
            mSoundPoolManager.stopSound(soundPlayId);
            soundPlayId = -1;
        }
    }

    /**
     * Submit confirm.
     */
    @Override
    public void submitSentence(String content) {
        showQuiteFragment(3, content);
    }

    /**
     * Submit sentence.
     */
    @Override
    public void submitSentenceSure(String content) {
        hideKeyboard();
        if (v2GameConfig != null) {
            // Empty shows toast.
            if (!TextUtils.isEmpty(content)) {
                hideStoryEditFragment();
                MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "submitSentence", RoomUtils.buildEditorContentJson(content, currentSid), v2GameConfig);
            } else {
                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2171));
            }
        }
    }

    /**
     * Subscribes.
     */
    public void subscirbeGame(V2GameConfig v2GameConfig) {
        if (connection != null) {
            String topics[] = new String[]{MqttManager.getGameSubscribeTopic(v2GameConfig.getMqttConf().getTopic())};
            // QoS 0.
            int qos[] = new int[]{0};
            connection.subscribeAll(topics, qos);
        }
    }

    /**
     * Sync.
     */
    public void sync() {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "sync", RoomUtils.buildRoomUidJson(roomId), v2GameConfig);
        }
    }

    /**
     * Egg.
     */
    public void throwEggCmd(NativeGameAction.Egg egg, String count) {
        // Needs egg.
        if (egg != null && v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "egg", RoomUtils.buildTeasePurchaseJson(roomId, egg.teaseId, egg.priceId, count), v2GameConfig);
        }
    }

    public void toastShareFeed() {
        showToast(R.string.share_to_feed_s);
    }

    /**
     * Toggles watchers.
     */
    public void toggleWatchLayout() {
        if (isGuess() || isPaint()) {
            if (guessWatchUsersView.getVisibility() == View.VISIBLE) {
                guessWatchUsersView.setVisibility(View.GONE);
                if (isPaint() && getObserverList() != null && getObserverList().contains(UserInfoSPManager.getInstance().getUserId())) {
                    showImgWatcher(true);
                }
            } else {
                guessWatchUsersView.setVisibility(View.VISIBLE);
                showImgWatcher(false);
            }
        } else {
            if (watchLayout.getVisibility() == View.VISIBLE) {
                watchLayout.setVisibility(View.GONE);
            } else {
                watchLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unsubscribe.
     */
    public void unsubscribeGame(V2GameConfig v2GameConfig) {
        if (connection != null) {
            connection.unsubscribeAll(new String[]{MqttUtils.getS2cTopic(v2GameConfig.getMqttConf().getTopic())});
        }
    }

    /**
     * Ends speak.
     */
    @Override
    public void userEndSpeak() {
        endSpeak();
    }

    @Override
    public void userStartSpeak() {
        startSpeaking();
    }

    /**
     * Volume.
     */
    @Override
    public void voiceVolumeIndication(int index) {
        if (nativeGuessFragment != null && nativeGuessFragment.isAdded()) {
            nativeGuessFragment.updateVolume(index);
        }
    }

    /**
     * Share platform routing.
     */
    private boolean onShare(DialogFragment fragment, final ShareModel shareModel) {
        this.shareModel = shareModel;
        // Platform switch.
        switch (shareModel.getPlatform()) {
            case FACEBOOK:
            case FACEBOOK_MESSAGER:
            case LINE:
                // Fetch.
                try {
                    share((ShareDialogFragment) fragment, shareModel);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            // Friend list.
            case WANBA_FRIEND:
                Intent i = new Intent(this, GameInviteFriendListActivity.class);
                i.putExtra("share_model", shareModel);
                startActivityForResult(i, 9057);
                fragment.dismiss();
                return false;
            // Fans.
            case WANBA_ROOM_FANS:
                inviteRoomFans();
                fragment.dismiss();
                return false;
        }
        // Others.
        return true;
    }

    /**
     * Seat check.
     */
    @Override
    public boolean isSelf(int sid) {
        // -1 false.
        if (sid == -1) {
            return false;
        }
        if (roomInfo != null) {
            return TextUtils.equals(roomInfo.positions.get(sid).uid,
                    UserInfoSPManager.getInstance().getUserId());
        }
        return false;
    }

    /**
     * Profile dialog.
     */
    public void showUserProfileDialog(UserInfo userinfo) {
        if (fragmentManager != null && ! fragmentManager.isStateSaved()
                && userinfo != null) {
            NativeGameUserProfileDialogFragment fragment = new NativeGameUserProfileDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_info", userinfo);
            fragment.setArguments(bundle);
            fragment.setUpListener(this);
            fragment.setOptionListener(this);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment,
                    "nativeGameUserProfileDialogFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Image content.
     */
    private void createShareContent(final ShareDialogFragment dialogFragment, final ShareModel shareModel, Bitmap bitmap) {
        shareModel.setContent(ShareModel.getImageContent(bitmap));
        shareToSns(dialogFragment, shareModel);
    }

    @Override
    public void showLitterFragment(UserInfo userinfo) {

    }

    @Override
    public void onSendFlirt(String type) {

    }

    /**
     * Like.
     */
    private void receiveLike(UserLikeInfo info) {
        if (isPaint() && nativePaintAnswerFragment != null
                && nativePaintAnswerFragment.isAdded()) {
            nativePaintAnswerFragment.updateLike(info);
        } else {
            if (nativeGameAnswerDialogFragment != null
                    && nativeGameAnswerDialogFragment.isAdded()) {
                nativeGameAnswerDialogFragment.showLikeInfo(info);
            }
        }
    }

    @Override
    public void openSetting(UserInfo info) {

    }

    @Override
    public void cancelCallback() {

    }

    public void hideStoryEditFragment() {

    }

    @Override
    public void voteSententce(int sentenceId, int isPass) {

    }

    /**
     * Panel friend.
     */
    @Override
    public void addFriend(@Nullable String uid) {
        addFriend(uid, "panel");
    }

    private void addFriend(MqttRevMessage message) {
    }

    private void showImgWatcher(boolean isShow) {

    }

    /**
     * Invite dialog.
     */
    private ShareDialogFragment createShareDialog(ArrayList<ShareModel> datas) {
        int spanCount;
        // Span.
        if (datas.size() <= 5) {
            spanCount = datas.size();
        } else {
            spanCount = 4;
        }
        return new ShareBuilder(datas).setSensorData(ShareSensorModel.create("game_room", gameTypeId, getGameSubType())
                .withShareType("url")).setSpanCount(spanCount).setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_1424))
                .setCallback(new ShareCallback() {
                    @Override
                    public void onShareSuccess(ShareModel shareModel, DialogFragment fragment) {
                        fragment.dismiss();
                        if (ShareModel.needShowSuccessMsg(shareModel.shareToType)) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1422));
                        }
                        ShareBuilder.recordShareResult(shareModel, "", 8, true);
                    }

                    // Routing.
                    @Override
                    public boolean checkShareData(final ShareModel shareModel, DialogFragment fragment) {
                        return onShare(fragment, shareModel);
                    }

                    // Failures.
                    @Override
                    public boolean onShareFailed(int code, String msg, final ShareModel shareModel, DialogFragment fragment) {
                        // Retry.
                        if (code == -1) {
                            switch (shareModel.getPlatform()) {
                                case FACEBOOK:
                                case FACEBOOK_MESSAGER:
                                case LINE: {
                                    return false;
                                }
                                default: {
                                    break;
                                }
                            }

                        }
                        fragment.dismiss();
                        // Codes.
                        if (-2 == code) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2485));
                        } else if (-4 == code && !TextUtils.isEmpty(msg)) {
                            ToastManager.show(msg);
                        } else {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
                        }
                        ShareBuilder.recordShareResult(shareModel, "", 8, false);

                        return true;
                    }
                }).createFragment();
    }

    /**
     * Rose send.
     */
    public void sendRose(String toUid, String count) {
        if (v2GameConfig != null) {
            // Path.
            if (UserInfoSPManager.getInstance().getUgcAction() == 1) {
                SendRoseAndChooseMusicModel.sendRose(toUid, count, roomId, gameTypeId, v2GameConfig.getRoomInfo().getSubType(), channelId, bizType, "game");
            } else {
                MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "flower",
                        RoomUtils.buildRoomTipJson(roomId, toUid, count), v2GameConfig);
            }
        }
    }

    /**
     * Describer.
     */
    @Override
    public void sendRose() {
        sendRose(currentDescribeUid, "3");
    }

    @Override
    public boolean sendDanmuText(String msg) {
        return true;
    }

    /**
     * Stroke handler.
     */
    static class PaintHandler extends Handler {
        private WeakReference<NativeGameActivity> activityRef;

        /**
         * Looper.
         */
        PaintHandler(Looper looper, NativeGameActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NativeGameActivity activity = activityRef.get();
            switch (msg.what) {
                // Clear.
                case 100: {
                    NativePaintView.PlayingThread.isStop = true;

                    if (null != activity && null != activity.nativePaintFragment) {
                        activity.nativePaintFragment.clearPendingPaths();
                    }
                    break;
                }
                // Add.
                case 101: {
                    if (msg.obj instanceof NativeGameAction.NativeGameStage && null != activity && null != activity.nativePaintFragment) {
                        NativeGameAction.NativeGameStage stage = (NativeGameAction.NativeGameStage) msg.obj;
                        // Type.
                        if (stage.strokeType == -1) {
                            for (int i = 0; i < stage.drawStrokes.size(); i++) {
                                stage.drawStrokes.get(i).strokeType = -1;
                            }
                        }
                        activity.nativePaintFragment.addPendingPaths(stage.drawStrokes);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Paint fragment.
     */
    public void addPaintFragment(boolean isEgg, boolean canDraw) {
        if (!isEgg) {
            showSendEggAndRose();
        } else {
            hideSendEggAndRose();
        }
        if (null == nativePaintFragment) {
            nativePaintFragment = new NativePaintFragment();
            nativePaintFragment.setGameOptionListener(this);
        }

        // Args.
        Bundle arguments = nativePaintFragment.getArguments();
        boolean isAdd = false;
        if (arguments == null) {
            isAdd = true;
        }

        Bundle b;
        if (isAdd) {
            b = new Bundle();
        } else {
            b = nativePaintFragment.getArguments();
        }
        // Flags.
        b.putBoolean(NativePaintFragment.CAN_DRAW_ARG, canDraw);
        b.putBoolean(NativePaintFragment.SHOW_EGG_ARG, !isEgg);
        b.putBoolean(NativePaintFragment.SHOW_SAVE_ARG, !isEgg || selfIsWatch);
        if (!TextUtils.isEmpty(paintbrushEffect)) {
            b.putString("paintbrushEffect", paintbrushEffect);
        }

        // First.
        if (isAdd)
            nativePaintFragment.setArguments(b);

        // Async.
        showContentFragment(nativePaintFragment);

        if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
            nativePaintFragment.setPaintBrushEffect(this.paintbrushEffect);
        }
    }

    @Override
    public void notifyUpdateMessage(MsgItem msgItem) {

    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    // Resizes the chat list and pads the send panel when the soft keyboard shows or hides.
    class OnBottomChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Keyboard.
         */
        private int lastKeyboardHeight;
        private int lastPanelSize;
        private ConstraintLayout.LayoutParams chatLayoutParams;
        /**
         * Root.
         */
        private final View rootView = getWindow().getDecorView().getRootView();

        @Override
        public void onGlobalLayout() {
            // Guard.
            if (sendPanel == null || chatRecyclerView == null || chatRecyclerView.getLayoutParams() == null)
                return;

            if (!(chatRecyclerView.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
                return;
            }
            chatLayoutParams = (ConstraintLayout.LayoutParams) chatRecyclerView.getLayoutParams();

            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int usableHeightSansKeyboard = rootView.getHeight();
            // Height.
            int heightDifference = usableHeightSansKeyboard - r.bottom - ThemeUtil.getNavigationBarHeight(NativeGameActivity.this);
            // Quarter.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                applyKeyboardState(true, heightDifference);
                lastKeyboardHeight = heightDifference;
            } else {
                // Hidden.
                if (lastKeyboardHeight > rootView.getRootView().getHeight() / 4) {
                    applyKeyboardState(false, 0);
                } else {
                    ThemeUtil.setBottomPaddingOnly(sendPanel, heightDifference);
                    restoreChatLayout();
                }
            }
        }

        /**
         * Apply.
         */
        private void applyKeyboardState(boolean animate, int size) {
            if (lastPanelSize != size) {
                if (animate) {
                    ThemeUtil.setBottomPaddingOnly(sendPanel, size);
                    expandChatList();
                } else {
                    ThemeUtil.setBottomPaddingOnly(sendPanel, 0);
                    collapseChatList();
                }
            } else if (!animate) {
                // Same.
                ThemeUtil.setBottomPaddingOnly(sendPanel, size);
                restoreChatLayout();
            }
            lastPanelSize = size;
        }
        
        /**
         * Restore.
         */
        private void restoreChatLayout() {
            if (sendPanel.getInputType() != InputType.PLUGIN) {
                collapseChatList();
            } else {
                expandChatList();
            }
        }

        /**
         * Expand.
         */
        private void expandChatList() {
            if (chatLayoutParams.topToBottom == ConstraintLayout.LayoutParams.UNSET) return;
            int chatRvHeight = DisplayUtil.dip2px(NativeGameActivity.this, 120);
            WBLogger.d("【Normal】chatRvLayoutParams.height: %d -> %d", chatLayoutParams.height, chatRvHeight);
            chatLayoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            chatLayoutParams.height = chatRvHeight;
            chatRecyclerView.requestLayout();
            chatRecyclerView.scrollToPosition(groupChatAdapter.getItemCount() - 1);
            // Alpha.
            chatRecyclerView.getBackground().setAlpha(229);
        }

        /**
         * Collapse.
         */
        private void collapseChatList() {
            // Already.
            if (chatLayoutParams.topToBottom == R.id.content_placeholder) return;
            WBLogger.d("【UP】chatRvLayoutParams.height: %d -> 0", chatLayoutParams.height);
            chatLayoutParams.topToBottom = R.id.content_placeholder;
            chatLayoutParams.height = 0;
            chatRecyclerView.requestLayout();
            chatRecyclerView.getBackground().setAlpha(255);
        }
    }
}
