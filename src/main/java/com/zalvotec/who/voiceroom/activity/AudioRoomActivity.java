/*
 * Runs the voice live room screen. handleIntent reads the room id and game config from the
 * launching intent and binds a message service. When that service connects, it sends the join
 * request and the config requests over mqtt, and an AudioRoomFragment draws the room. Room
 * commands come back through observer callbacks from the command handlers and the message service.
 * Most are forwarded to the fragment or turned into dialogs and overlay fragments, while user
 * actions go out as mqtt game messages or as HTTP calls kept in mCompositeSubscription. Shared
 * state includes roomId, gameConfig, voiceRoomBasic, the seat list in audioCamp, the PK id and
 * type, and the static musicStatus code (10 playing, 11 paused, 12 stopped). Leaving runs through
 * exitRoomAndFinish, leaveRoom or initFloatFunction, and onDestroy removes the receivers,
 * observers and listeners that onCreate and onStart added.
 */
package com.zalvotec.who.voiceroom.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.liulishuo.filedownloader.FileDownloader;
import com.petterp.floatingx.assist.helper.ScopeHelper;
import com.petterp.floatingx.listener.control.IFxControl;
import com.petterp.floatingx.util.FxExtKt;
import com.petterp.floatingx.view.FxViewHolder;
import com.qiniu.android.http.ResponseInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttChatModel;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.protocol.mqtt.bean.DanmuConfig;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.GameInviteInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.protocol.mqtt.msg.GzipMqttMessage;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.permission.dialog.PermissionGuardDialog;
import com.zalvotec.sdk.psm.common.bean.GameInviteFriendConfig;
import com.zalvotec.sdk.psm.common.event.MusicEvent;
import com.zalvotec.sdk.psm.common.event.SelectUserEvent;
import com.zalvotec.sdk.psm.common.event.UserMusicEvent;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.BitmapUtils;
import com.zalvotec.sdk.psm.common.util.DateCheckUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.sdk.psm.common.util.MobileVersionUtils;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.PermissionUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.SoundPoolHelper;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.game.GameType;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.game.bean.JoinClubBean;
import com.zalvotec.sdk.psm.game.bean.MessageBar;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.manager.PEGameManager;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.JoinRoomConfig;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherStepListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchFailInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchRejectInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameStartUserError;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.globaldialog.data.RedPackageResultBean;
import com.zalvotec.sdk.psm.hybrid.dialog.WebViewFragmentDialog;
import com.zalvotec.sdk.psm.hybrid.event.FireEventToJSEvent;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayMode;
import com.zalvotec.sdk.psm.media.audio.play.VoiceRoomAudioPlayManager;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.AbstractLeaveRoomListener;
import com.zalvotec.sdk.psm.voice.wbrtc.AbstractWBLiveEngineOperationListener;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voice.wbrtc.WBRtcEventHandler;
import com.zalvotec.sdk.psm.voiceroom.bean.AppInfo;
import com.zalvotec.sdk.psm.voiceroom.bean.AudioBgBean;
import com.zalvotec.sdk.psm.voiceroom.dialog.RedPackageResultDialog;
import com.zalvotec.sdk.psm.voiceroom.event.CloseAudioFloatSeviceEvent;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.psm.voiceroom.manager.UserMusicManager;
import com.zalvotec.sdk.psm.voiceroom.manager.VoiceRoomStart;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.pay.alert.PayAlertManager;
import com.zalvotec.sdk.support.pay.module.RequestQuickPayBean;
import com.zalvotec.sdk.support.push.model.OptionItem;
import com.zalvotec.sdk.support.quickpay.QuickPayManager;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.bean.ShareSensorModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.WBUserPanelDialogFragment;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;
import com.zalvotec.sdk.widget.voice.RecoderPanelView;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AttentionReminderBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinEndBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinInviteBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinInviteDealBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinStartAnimBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinStartBean;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo;
import com.zalvotec.who.voiceroom.bean.AudioEffectBean;
import com.zalvotec.who.voiceroom.bean.AudioEmojiBean;
import com.zalvotec.who.voiceroom.bean.AudioGameListBean;
import com.zalvotec.who.voiceroom.bean.AudioHeadInviteBean;
import com.zalvotec.who.voiceroom.bean.AudioHeadInviteDealBean;
import com.zalvotec.who.voiceroom.bean.AudioHeadStartBean;
import com.zalvotec.who.voiceroom.bean.AudioOnlineList;
import com.zalvotec.who.voiceroom.bean.AudioPeGameCmdBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomBottomButtonBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomExpression;
import com.zalvotec.who.voiceroom.bean.AudioRoomNote;
import com.zalvotec.who.voiceroom.bean.AudioRoomViewer;
import com.zalvotec.who.voiceroom.bean.BackGroundChange;
import com.zalvotec.who.voiceroom.bean.BlackListBean;
import com.zalvotec.who.voiceroom.bean.BlindDateInfo;
import com.zalvotec.who.voiceroom.bean.BottomConfigBean;
import com.zalvotec.who.voiceroom.bean.ClubTaskNoticeBean;
import com.zalvotec.who.voiceroom.bean.CommentConfigBean;
import com.zalvotec.who.voiceroom.bean.CounterBean;
import com.zalvotec.who.voiceroom.bean.CustomPositionNameBean;
import com.zalvotec.who.voiceroom.bean.GChatConfig;
import com.zalvotec.who.voiceroom.bean.GMBean;
import com.zalvotec.who.voiceroom.bean.GangUpGameListBean;
import com.zalvotec.who.voiceroom.bean.GiftGuideBean;
import com.zalvotec.who.voiceroom.bean.GuidanceTaskBean;
import com.zalvotec.who.voiceroom.bean.HQBean;
import com.zalvotec.who.voiceroom.bean.IntimatePositionInfoBean;
import com.zalvotec.who.voiceroom.bean.JoinClubRemindBean;
import com.zalvotec.who.voiceroom.bean.LimitGiftNewBean;
import com.zalvotec.who.voiceroom.bean.LiveRoomDialogBean;
import com.zalvotec.who.voiceroom.bean.LotteryResultBean;
import com.zalvotec.who.voiceroom.bean.OnFlirtBean;
import com.zalvotec.who.voiceroom.bean.OwnerAddFriendBean;
import com.zalvotec.who.voiceroom.bean.PKContributeBean;
import com.zalvotec.who.voiceroom.bean.PartyFloatInfoBean;
import com.zalvotec.who.voiceroom.bean.PkEndBean;
import com.zalvotec.who.voiceroom.bean.PkIsVotedBean;
import com.zalvotec.who.voiceroom.bean.PkSyBalanceBean;
import com.zalvotec.who.voiceroom.bean.PkSyBybBean;
import com.zalvotec.who.voiceroom.bean.PkSyStageBean;
import com.zalvotec.who.voiceroom.bean.PkVoteBean;
import com.zalvotec.who.voiceroom.bean.PlacardBean;
import com.zalvotec.who.voiceroom.bean.PlacardVisable;
import com.zalvotec.who.voiceroom.bean.PositionQueueBean;
import com.zalvotec.who.voiceroom.bean.PublicMessage;
import com.zalvotec.who.voiceroom.bean.RankListBean;
import com.zalvotec.who.voiceroom.bean.RollDiceBean;
import com.zalvotec.who.voiceroom.bean.RoomCloseTip;
import com.zalvotec.who.voiceroom.bean.RoomTheme;
import com.zalvotec.who.voiceroom.bean.SelectedRecordFileModel;
import com.zalvotec.who.voiceroom.bean.SincereGameBean;
import com.zalvotec.who.voiceroom.bean.SlideRoom;
import com.zalvotec.who.voiceroom.bean.SwitchRoomState;
import com.zalvotec.who.voiceroom.bean.TipsBean;
import com.zalvotec.who.voiceroom.bean.TopicCardBean;
import com.zalvotec.who.voiceroom.bean.TopicCardBookBean;
import com.zalvotec.who.voiceroom.bean.TransferBean;
import com.zalvotec.who.voiceroom.bean.TransferStatusBean;
import com.zalvotec.who.voiceroom.bean.UpgradePopupBean;
import com.zalvotec.who.voiceroom.bean.UserInfosBean;
import com.zalvotec.who.voiceroom.bean.VoiceBottomGuideBean;
import com.zalvotec.who.voiceroom.bean.VoiceEmojiBean;
import com.zalvotec.who.voiceroom.bean.VoiceGuessNumberBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.bean.VoiceRoomShare;
import com.zalvotec.who.voiceroom.cmdhandler.handler.RoomBlindDateCMDHandler;
import com.zalvotec.who.voiceroom.cmdhandler.handler.RoomCommonCMDHandler;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomBlindDateCMDObserver;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomCommonCMDObserver;
import com.zalvotec.who.voiceroom.event.AudioRoomCloseEvent;
import com.zalvotec.who.voiceroom.fragment.AddFriendsNoticeFragment;
import com.zalvotec.who.voiceroom.fragment.AudioAddClubFansTipsFragment;
import com.zalvotec.who.voiceroom.fragment.AudioBigWinSettingFragment;
import com.zalvotec.who.voiceroom.fragment.AudioClubEditNameFragment;
import com.zalvotec.who.voiceroom.fragment.AudioClubFansFragment;
import com.zalvotec.who.voiceroom.fragment.AudioClubTaskTipFragment;
import com.zalvotec.who.voiceroom.fragment.AudioClubWelcomFragment;
import com.zalvotec.who.voiceroom.fragment.AudioCounterFragment;
import com.zalvotec.who.voiceroom.fragment.AudioEffectListFragment;
import com.zalvotec.who.voiceroom.fragment.AudioEmojiFragment;
import com.zalvotec.who.voiceroom.fragment.AudioGMFragment;
import com.zalvotec.who.voiceroom.fragment.AudioGameFragment;
import com.zalvotec.who.voiceroom.fragment.AudioLitterMessageFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRedPacketRainFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomBigWinInviteFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomBigWinResultFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomEditPlacardFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomTopicDialogFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomHeadInviteFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomHeadSettingFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomPkResultDialogFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomPositionQueueFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomSetPositionFragment;
import com.zalvotec.who.voiceroom.fragment.AudioRoomShowPlacardFragment;
import com.zalvotec.who.voiceroom.fragment.AudioSetBgFragment;
import com.zalvotec.who.voiceroom.fragment.AudioThemeDialogFragment;
import com.zalvotec.who.voiceroom.fragment.AudioUpLevelFragment;
import com.zalvotec.who.voiceroom.fragment.FollowNoticeFragment;
import com.zalvotec.who.voiceroom.fragment.GroupPkEndDialogFragment;
import com.zalvotec.who.voiceroom.fragment.LitterFragment;
import com.zalvotec.who.voiceroom.fragment.PkEndDialogFragment;
import com.zalvotec.who.voiceroom.fragment.TransferFragment;
import com.zalvotec.who.voiceroom.fragment.TransferRequestFragment;
import com.zalvotec.who.voiceroom.fragment.VoiceRoomChatPlusFragmentNew;
import com.zalvotec.who.voiceroom.fragment.VoiceRoomCloseTipdialogFragment;
import com.zalvotec.who.voiceroom.fragment.VoiceRoomPKFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.AudioBlindDateHandResultDialogFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.AudioBlindDateTipsDialogFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.AudioGameUserTypeDialogFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.CustomDialogFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.LotteryMachineDialogFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.OverlaysPermissionDialogFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.SendFreeGiftDialogFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.SincereMachineDialogFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.UserPanelSettingDialogFragment;
import com.zalvotec.who.voiceroom.listener.AudioMessageReceiveListener;
import com.zalvotec.who.voiceroom.listener.VoiceRoomSendMessageListener;
import com.zalvotec.who.voiceroom.manager.AgoraRecordImp;
import com.zalvotec.who.voiceroom.manager.AudioBlindDateRoomManager;
import com.zalvotec.who.voiceroom.manager.AudioRecordFileManager;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.manager.BottomButtonFunction;
import com.zalvotec.who.voiceroom.manager.TemplateRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.receiver.NetWorkChangeReceiver;
import com.zalvotec.who.voiceroom.service.AudioMessageService;
import com.zalvotec.who.voiceroom.service.SelectVoicePlayService;
import com.zalvotec.who.voiceroom.service.VoicePlayRecordService;
import com.zalvotec.who.voiceroom.util.AudioFloatServiceGChatCacheUtil;
import com.zalvotec.who.voiceroom.util.AudioGangUpGameManager;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.util.AudioProfileManager;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.who.voiceroom.util.LaunchAppUtil;
import com.zalvotec.who.voiceroom.util.LitterMessageManager;
import com.zalvotec.who.voiceroom.util.LiveRoomPlayerManager;
import com.zalvotec.who.voiceroom.util.VoiceRoomManagerUtils;
import com.zalvotec.who.voiceroom.util.keyboardheight.KeyboardHeightObserver;
import com.zalvotec.who.voiceroom.util.keyboardheight.KeyboardHeightProvider;
import com.zalvotec.who.voiceroom.viewmodel.AudioRoomActivityViewModel;
import com.zalvotec.who.voiceroom.widget.UserPanelOperationView;
import de.greenrobot.event.EventBus;
import io.agora.rtc.IRtcEngineEventHandler;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;
import rx.functions.Action1;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 语音直播间
 */
@RuntimePermissions
public class AudioRoomActivity extends AudioRoomKeyboardActivity implements VoiceRoomOperationListener, VoiceRoomSendMessageListener, IDialogViewClickListener, AudioMessageReceiveListener, WBGameLauncherStepListener, IRoomCommonCMDObserver, IRoomBlindDateCMDObserver, UserPanelOptionListener, GiftManagerCallback {
    /**
     * Intent extra key; handleNewIntent compares the same literal against "endRecommend" to decide
     * whether to join directly over mqtt or to bind the message service first.
     */
    public static final String fromRecommend = "from_recommend";
    /**
     * Same value that refreshMicState passes to setClientRole for the owner and for a user found
     * on a seat; other users get role 2.
     */
    public static final int roleBroadcaster = 1;
    public static final int DEFAULT_MODE = 0;
    /**
     * Static, so a value set by applyChatConfig outlives this activity and is seen by the next
     * room screen; applyChatConfig overwrites these two only with positive values.
     */
    public static int imageCompressWidth = 300;
    public static int imageCompressHeight = 300;
    //播放音乐状态
    public static int musicStatus;
    /**
     * Shares the value 101 with the song chooser opened by playMusic, so onActivityResult treats
     * every 101 result as both a music pick and a user operation.
     */
    public static final int requestCodePicture = 101;
    /**
     * Fragment tags; several show and dismiss methods pass the same string literals to
     * findFragmentByTag, so a tag changed here must also change at those call sites.
     */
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
    /**
     * Intent extra key for the room id; handleIntent and handleNewIntent read the literal
     * "room_id".
     */
    public static final String roomIdKey = "room_id";
    public static final String fromFloatKey = "from_float";
    /**
     * onActivityResult treats an OK result for request 100 as a new seat count and sends it with
     * sendVoiceRoomInfoChange, defaulting to 8 when the extra is missing.
     */
    public static final int requestCodeAlbum = 100;
    /**
     * Same span as the 5500 ms literal in onEmojiSelected, during which a second mini-game emoji
     * is refused with a toast.
     */
    public static final int retryDelayMs = 5500;
    public static final int rankDisplayLimit = 10;
    /**
     * Equals the musicStatus value 11 that musicOperation and updateMusicStatus treat as paused.
     */
    public static final int statusOnMic = 11;
    /**
     * Equals the musicStatus value 12 that stopMusic and the engine callbacks set when playback
     * ends; any value other than 10 or 11 hides the music button.
     */
    public static final int statusMusicStopped = 12;
    /**
     * Read from an integer resource through the application context when the class loads, so
     * WBContext must hold that context before this class is first touched.
     */
    public static final int maxNameLength = StringUtil.getIntegerRes(WBContext.getAppContext(), R.integer.str_length_15);
    /**
     * Holds the seat sid given to showPositionNameInput; sendCustomPositionName sends it as
     * "toSid" when the name is saved.
     */
    private String pendingMessage;
    /**
     * Container of the text send panel and the seat name input; the keyboard observer in
     * configTheme moves its bottom margin with the keyboard height.
     */
    @BindView(5685)
    FrameLayout mSendPanelLayout;
    /**
     * Bar offering a red packet password; sendRedPacketPassword shows it, and a tap or
     * onInputHidden hides it again.
     */
    @BindView(5542)
    RelativeLayout rlRedpacketPasswordContainer;
    /**
     * Shows the password text inside the red packet bar.
     */
    @BindView(5969)
    TextView tvPassword;
    /**
     * Voice recorder panel; while it is visible, isTouchInRecorder makes dispatchTouchEvent refuse
     * touches above it, and onVoiceRoomBasicInfo hands it the room and broadcast ids.
     */
    @BindView(5465)
    RecoderPanelView recoderPanelView;


    /**
     * Last viewer info accepted by setRoomViewer; getViewerCount reads 0 while it is still null.
     */
    AudioRoomViewer audioRoomViewer;
    /**
     * Set through setCreateInfo; showFloatingEntry takes the cover image and title for the
     * floating window from it.
     */
    AudioCreateInfo audioCreateInfo;
    /**
     * Kept so that onTransferStatus can dismiss the transfer prompt when the transfer gate closes
     * with status 0.
     */
    SimpleAlertDialog transferDialog;
    /**
     * Set by onCurrentUserChanged; sendTeaseUse reads its uid, and onExpression stops before
     * touching the panel while it is still null.
     */
    UserInfo currentUserInfo;
    /**
     * Layout with the seat name editor; shown by showPositionNameInput and hidden by showSendPanel
     * and onInputHidden.
     */
    @BindView(4932)
    RelativeLayout inputPositonNameLayout;
    @BindView(4929)
    EditText inputPositonNameEt;
    @BindView(5623)
    TextView savePositionNameTv;
    /**
     * Seat data from the server; every helper here reads only camps.get(0), so seats of any other
     * camp are never consulted.
     */
    AudioCamp audioCamp;


    /**
     * Host view for overlay fragments added with R.id.pk_content; dispatchTouchEvent lets touches
     * at or below its top reach it without closing those overlays.
     */
    @BindView(5366)
    FrameLayout pkContent;
    /**
     * Created in onCreate; its observer is attached in onResume and removed in onPause, and it is
     * closed in onDestroy and before the input panels open.
     */
    private KeyboardHeightProvider keyboardHeightProvider;
    private boolean isKeyboardShown;
    private KeyboardHeightObserver keyboardHeightObserver;

    /**
     * Music button; musicAnimator rotates it while music plays, and its icon and visibility follow
     * musicStatus.
     */
    @BindView(5387)
    ImageView playMusicBtn;
    /**
     * Holds the result of bindService for the message service; unbindAudioMessageService unbinds
     * only while it is true, which keeps a failed bind from being unbound.
     */
    private boolean guideShown;

    /**
     * Last PK contribution data; the PK end dialogs clear it after they are added.
     */
    public PKContributeBean pkContributeBean;
    /**
     * Starts as an empty instance and is replaced only by the non-null value passed to
     * onVoiceRoomBasicInfo, so fields such as voiceRoom stay null until the server reports the
     * room.
     */
    VoiceRoomBasic voiceRoomBasic = new VoiceRoomBasic();
    /**
     * Created by initAnim during onCreate; the music callbacks call start and end on it without a
     * null check, so initAnim must run before any of them.
     */
    ObjectAnimator musicAnimator;

    /**
     * Offset of the room reached by sliding, copied from SlideRoom in switchRoomBySlide.
     */
    int slideOffset = 0;
    /**
     * Holds the mute flag from UserInfoSPManager.isMute(), written by refreshMicState and
     * updateCampMicState to decide whether the local mic may be enabled; resetRoomState sets it
     * back to false.
     */
    boolean hasPendingMessage = false;
    /**
     * Set to 1 while a transfer fragment is shown for an update; a touch outside the overlay area
     * then removes that fragment, and removeTransferFragment resets it to -1.
     */
    private int lastPosition = -1;
    /**
     * True once the room is being left; onUserLeaveHint then shows no floating entry, and
     * handleNewIntent sets it back to false for the new room.
     */
    private boolean exiting = false;
    /**
     * Set in onUserLeaveHint when the user leaves without exiting and cleared in onResume;
     * onNewIntent ignores intents while it is true.
     */
    boolean isChatLocked = false;
    /**
     * onExpression swallows the first expression after it is cleared and only flips this flag;
     * later expressions update the user panel.
     */
    boolean handleNewIntentFlag = false;
    /**
     * Holds the result of binding SelectVoicePlayService; unbindVoiceServices and
     * stopVoicePlayService unbind only while it is true and clear it afterwards.
     */
    boolean isPkRunning = false;
    boolean isInitialized;
    /**
     * Fetched on the first vibrateAndShake call and reused afterwards.
     */
    private Vibrator vibrator;


    /**
     * Created once in initRoomFragment; most callbacks forward to it only after checking that it
     * is non-null and added.
     */
    private AudioRoomFragment roomFragment;
    /**
     * Time of the last volume event sent to the game page, used to keep those reports at least 480
     * ms apart.
     */
    private long lastVolumeReportTime = 0;
    /**
     * Makes showFloatingWindow bind the menu's click listeners only on the first show.
     */
    private boolean isFloatViewInitialized = false;
    @BindView(5684)
    NativeGameSendPanel sendPanel;
    int retryCount;
    /**
     * Created in handleIntent; plays room music and downloads sound effect files.
     */
    RoomContainer roomContainer;

    /**
     * Set while VoicePlayRecordService is bound and cleared when the service disconnects.
     */
    public VoicePlayRecordService voicePlayRecordService;
    public SelectVoicePlayService selectVoicePlayService;
    /**
     * Start of the mini-game emoji cooldown in onEmojiSelected; setLastDiceTime can set it from
     * outside.
     */
    private long lastClickTime;

    /**
     * mqtt connection
     */
    private Connection mqttConnection;
    /**
     * Created by initConnection once gameConfig exists; senders that check it for null send
     * nothing before that, the others need initConnection to have run.
     */
    MqttSendManager mqttSendManager;
    /**
     * Note settings from an onRoomNote "config" message; openLitterFragment passes them to the
     * note fragment.
     */
    AudioRoomNote.NoteConfig noteConfig;

    /**
     * Share model of the last share action; SelectUserEvent records its result and then clears it.
     */
    ShareModel shareModel;

    /**
     * Set while the message service is bound; the activity registers itself as that service's
     * message listener.
     */
    private AudioMessageService audioMessageService;


    /**
     * Created in onCreate; the big win and head game callbacks show the diamond shortage alert
     * through it.
     */
    private PayAlertManager payAlertManager;


    /**
     * Holds the counter config, the running counter state and the online list for this screen.
     */
    AudioRoomActivityViewModel viewModel;

    /**
     * Last mini-game emoji sent: 1 dice, 2 guess number, 3 mora, as set in onEmojiSelected; picks
     * the cooldown toast.
     */
    private int lastGameType;
    /**
     * Created lazily by playVoiceUrl with at most 100 streams on the music stream;
     * releaseRoomResources releases it.
     */
    public SoundPoolHelper soundPoolHelper;
    /**
     * Danmu config from onDanmuConfig; sendDanmuText uses its word limit.
     */
    public DanmuConfig danmuConfig;
    /**
     * Read from the "game_config" extra; its mqtt topic addresses every game message sent from
     * this screen.
     */
    private V2GameConfig gameConfig;
    /**
     * Read from the "from_float" extra with default 0 and sent with the join request.
     */
    private int fromFloat;
    /**
     * Created on the first showFloatingWindow call; closeFloatingWindow checks it for null before
     * reading its value.
     */
    private Lazy<IFxControl> floatingControl;
    /**
     * Id of the running PK, taken from onPkStarted or onPkVoteResult and sent with pkCancel and
     * pkVote; resetPkState sets it to 0.
     */
    private long pkId;
    private String roomId;
    /**
     * 2 selects the single PK end dialog and 3 the team dialog in showPkContribute.
     */
    private int pkType;
    private boolean isMusicPause;

    /**
     * Created anew by each registerNetworkReceiver call from onStart.
     */
    private NetWorkChangeReceiver networkChangeReceiver;
    /**
     * Thumbnail of the share being sent; SelectUserEvent uses it as the game invite icon.
     */
    private String pendingRoomKey;

    /**
     * Title of the share being sent; SelectUserEvent uses it as the game invite text.
     */
    private String pendingAction;

    /**
     * A PE game command is dropped while the room fragment is missing or not added.
     */
    private void dispatchPeGameCmd(@NonNull AudioPeGameCmdBean peGameCmdBean) {
        AudioRoomFragment fragment = getAudioRoomFragment();
        if (fragment != null && fragment.isAdded()) {
            fragment.handlePeGameCmd(peGameCmdBean);
        }
    }

    /**
     * Vibrates for 500 ms, using VibrationEffect from API 26 on and the older call below it, then
     * shakes the room layout.
     */
    @SuppressLint("MissingPermission")
    private void vibrateAndShake() {
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(500);
            }
        }
        // Shake animation: slight rotation shake
        View liveRoomView = findViewById(R.id.live_room_layout);
        if (liveRoomView != null) {
            // Ten keyframes make nine linear steps of about 111 ms over the 1000 ms run; the swing
            // shrinks from 2 to 0.5 degrees and ends at 0, so the layout comes back upright.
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

    /**
     * Not final, because unbindVoiceServices sets it to null after unbinding; later unbind
     * attempts then skip this connection.
     */
    ServiceConnection voicePlayRecordConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VoicePlayRecordService.MyBinder myservice = (VoicePlayRecordService.MyBinder) service;
            voicePlayRecordService = myservice.getService();
            //播放完毕后退出房间
            voicePlayRecordService.setFinishedListener(new VoicePlayRecordService.FinishedListener() {
                @Override
                public void onFinished() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            exitRoomAndFinish("lubo_close_room");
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

        // Drops the finished listener before clearing the field, so the service cannot call back
        // into this screen.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            voicePlayRecordService.setFinishedListener(null);
            voicePlayRecordService = null;
        }
    };

    /**
     * Its bind result is kept in isPkRunning, which guards every unbind of this connection.
     */
    final ServiceConnection selectVoicePlayConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SelectVoicePlayService.MyBinder myservice = (SelectVoicePlayService.MyBinder) service;
            selectVoicePlayService = myservice.getService();
            //播放完毕后提示并退出房间
            selectVoicePlayService.setFinishedListener(new VoicePlayRecordService.FinishedListener() {
                @Override
                public void onFinished() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.show(getResources().getString(R.string.audio_room_end_str));
                            exitRoomAndFinish("lubo_close_room");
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

    /**
     * On connect the activity registers itself for messages, then sends join, danmu config, chat
     * config and note config requests, hides the service's float view and asks for tease config,
     * in that order.
     */
    final ServiceConnection audioMessageConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioMessageService = ((AudioMessageService.AudioMessageBind) service).getService();
            audioMessageService.addMessageListener(AudioRoomActivity.this);

            // Joins with the fromFloat value from the intent and an empty source.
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

    /**
     * Called when the engine's audio mixing ends: hides the music button, stops its rotation and
     * tells the fragment that music stopped.
     */
    final AbstractWBLiveEngineOperationListener liveEngineOperationListener = new AbstractWBLiveEngineOperationListener() {
        @Override
        public void onFinished() {
            musicStatus = statusMusicStopped;
            if (playMusicBtn != null) {
                playMusicBtn.setVisibility(View.GONE);
                musicAnimator.end();
            }
            updateMusicStatus(UserMusicManager.MusicStatus.STOP);
        }
    };

    /**
     * Registered in onStart and removed in onStop, so these callbacks only arrive while the screen
     * is started.
     */
    final WBRtcEventHandler rtcEventHandler = new WBRtcEventHandler() {
        @Override
        public void onLeaveChannel() {
            // After leaving the channel, the music button is reset unless user music is still
            // reported as playing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isMusicPlaying()) {
                        musicStatus = statusMusicStopped;
                        playMusicBtn.setVisibility(View.GONE);
                        musicAnimator.end();
                    }
                }
            });
        }

        // The engine reports the loudest speakers; an empty report is ignored.
        @Override
        public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, final int totalVolume) {
            if (speakers == null || speakers.length == 0) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fragment's volume indicators update on every report, and only the report
                    // to the game page below is throttled.
                    onAudioVolumeUpdate(speakers, totalVolume);
                    // 上报间隔不少于480毫秒
                    if (System.currentTimeMillis() - lastVolumeReportTime < 480) {
                        return;
                    }
                    // Only speakers louder than 30 are reported; for uid 7 at 45 and uid 9 at 20
                    // the map becomes {"7": 45}.
                    Map<String, Integer> volumes = new HashMap<>();
                    for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                        if ((speaker.volume > 30)) {
                            volumes.put(String.valueOf(speaker.uid), speaker.volume);
                        }
                    }
                    // With nobody loud enough the time stamp stays unchanged, so the next loud
                    // report goes out at once.
                    if (volumes.isEmpty()) {
                        return;
                    }
                    // Sent only while the activity is alive and the running PE game does not
                    // ignore voice volume; the time stamp moves only when an event is sent.
                    if (ActivityUtils.isActivityAlive(AudioRoomActivity.this) && !PEGameManager.getInstance().isIgnoreVoiceVolume()) {
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("volumes", volumes);
                        lastVolumeReportTime = System.currentTimeMillis();
                        HashMap<String, Object> map = new HashMap<>();
                        // The game page receives the event "COCOS_LIVE_VOICE_VOLUME" whose
                        // parameter is the JSON {"volumes": {...}} built above, posted on RxBus.
                        map.put("identifier", "COCOS_LIVE_VOICE_VOLUME");
                        map.put("parameter", WBGson.getGson().toJson(dataMap));
                        RxBus.get().post(new FireEventToJSEvent(map));
                    }
                }
            });
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            // Becoming role 1 re-applies the mic state from the seat list.
            if (newRole == 1) {
                updateCampMicState();
            }

        }

        @Override
        public void onConnectionLost() {
            // A lost connection re-applies the client role and mic state.
            refreshMicState();
        }

        @Override
        public void onRtcStats(int totalDuration) {
            // Each stats report resets the music button and reports STOP unless user music is
            // playing.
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

    /**
     * The thumbnail falls back to imageUrl when thumbImage is empty; contentType 1 posts an image
     * feed, 4 opens the feed editor, 6 posts text, and any other type does nothing.
     */
    private void dispatchShare(ShareModel shareModel) {
        String thumbUrl = TextUtils.isEmpty(shareModel.getContent().thumbImage) ? shareModel.getContent().imageUrl
                : shareModel.getContent().thumbImage;
        int contentType = shareModel.contentType;
        if (contentType == 1) {
            shareToFeedWithImages(shareModel, thumbUrl, shareModel.getContent().imageUrl, shareModel.getContent().imageText);
        } else if (contentType == 4) {
            openFeedPublish(shareModel, shareModel.getContent());
        } else if (contentType == 6) {
            shareTextToFeed(shareModel, shareModel.getContent().text);
        }
    }

    /**
     * With the overlay permission the room shrinks to the floating window; otherwise flag true
     * offers the permission dialog directly, and flag false lets DateCheckUtils choose between
     * that dialog and leaving.
     */
    private void exitVoiceWithPermission(boolean flag) {
        SensorsAnalyticsUitl.clickWithSource(this, "retract_voice", "");
        if (PermissionUtils.canDrawOverlays(this)) {
            initFloatFunction();
        } else {
            if (flag) {
                OverlaysPermissionDialogFragment.newBuilder(this, getSupportFragmentManager())
                        .setTitle(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2244))
                        .setContent(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2245))
                        .setOkText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2246))
                        .setCancelText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2218)).
                        show();
            } else {

                // When the check allows, the permission dialog is offered with a different cancel
                // label; otherwise the owner must confirm leaving and anyone else leaves at once.
                DateCheckUtils.getInstance().check(new DateCheckUtils.CallBack() {
                    @Override
                    public void onResult(boolean isAllow) {
                        if (isAllow) {
                            OverlaysPermissionDialogFragment.newBuilder(AudioRoomActivity.this, getSupportFragmentManager())
                                    .setTitle(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2244))
                                    .setContent(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2245))
                                    .setOkText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2246))
                                    .setCancelText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2247)).show();
                        } else {
                            if (isAudioRoomActive()) {
                                ((CustomDialogFragment) CustomDialogFragment.newBuilder(AudioRoomActivity.this, getSupportFragmentManager())
                                        .setTitle(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2248))
                                        .setContent(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2249))
                                        .setOkText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2221))
                                        .setCancelText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2218)).
                                        show())
                                        .setOnClickListener(new CustomDialogFragment.OnClickListener() {
                                            @Override
                                            public void onConfirm() {
                                                exitRoomAndFinish("exit_voice");
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                            } else {
                                exitRoomAndFinish("exit_voice");
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Committed at once, even after state has been saved, so the settings fragment is attached
     * when this method returns.
     */
    private void showBigWinSettingFragment() {
        Fragment fragment = new AudioBigWinSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        fragment.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(fragment, "audioBigWinSettingFragment");
        transaction.commitNowAllowingStateLoss();
    }

    private void updateMusicStatus(UserMusicManager.MusicStatus status) {
        // 转发到Fragment处理音乐状态更新
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateMusicStatus(status);
        }
    }

    /**
     * Runs when user music stops: a room of the special template type starts its stage background
     * music again.
     */
    private void releaseTemplateRoom() {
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
        // Width and height are sent as strings; the loading dialog closes on success, failure and
        // exception.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService()
                .checkPublicScreenImage(voiceRoomBasic.getRoomUid(), roomId, imgUrl, imgLargeUrl, width + "", height + "")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(@NonNull Throwable e) {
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

    /**
     * Single image, no crop; the compressed file becomes the room background through
     * setBackgroundImage and uploadImage.
     */
    private void pickRoomImage() {
        WanbaPickerImage.from(this).setCountableOptions(false, 1, 4)
                .setSelectType(0)
                .setSelectModeAndCropType(WanbaPickerImage.SelectMode.SINGLE, 0)
                .setCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {
                    @Override
                    public void onCompressResults(List<String> files) {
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
        // Returns true only when floatingControl is set and shown, after hide() has been called. It returns false when floatingControl is null, and getValue() is never
        // reached in that case.
        if (floatingControl != null && floatingControl.getValue().isShow()) {
            floatingControl.getValue().hide();
            return true;
        }
        return false;
    }
    /**
     * Set by handleShareModel for every platform.
     */
    ShareModel currentShareModel;
    /**
     * Set by confirmExitWithPeGame; when true, the cancel button of the exit dialog only closes
     * the floating menu instead of leaving.
     */
    private boolean exitPeGameFlag;//Pe游戏直接退出判断


    /**
     * Publishes an image feed; each outcome records the share with channel 9 and a success flag
     * for the current room owner uid.
     */
    private void shareToFeedWithImages(final ShareModel shareModel,
            String url,
            String urlLarge, String content) {
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService()
                .publishImageFeed(
                        url, urlLarge, content, null, "1", AppRuntimeManager.getDeviceId(), 0, 0, "4")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onException(Throwable throwable) {
                        if (throwable != null) {
                            showToast(throwable.getMessage());
                            throwable.printStackTrace();
                        }
                        ShareBuilder.recordLiveRoomShare(shareModel, "", 9, false, voiceRoomBasic.getRoomUid());
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        showToast(msg);
                        ShareBuilder.recordLiveRoomShare(shareModel, "", 9, false, voiceRoomBasic.getRoomUid());
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2235));
                        ShareBuilder.recordLiveRoomShare(shareModel, "", 9, true, voiceRoomBasic.getRoomUid());
                    }
                }));
    }


    /**
     * Same as shareToFeedWithImages but posts a text status; each outcome records the share
     * result.
     */
    private void shareTextToFeed(final ShareModel shareModel, final String content) {
        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService()
                .publishTopicStatus(content, null, AppRuntimeManager.getDeviceId(), "4")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onException(Throwable throwable) {
                        if (throwable != null) {
                            showToast(throwable.getMessage());
                            throwable.printStackTrace();
                        }
                        ShareBuilder.recordLiveRoomShare(shareModel, "", 9, false, voiceRoomBasic.getRoomUid());
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        showToast(msg);
                        ShareBuilder.recordLiveRoomShare(shareModel, "", 9, false, voiceRoomBasic.getRoomUid());
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2235));
                        ShareBuilder.recordLiveRoomShare(shareModel, "", 9, true, voiceRoomBasic.getRoomUid());
                    }
                }));
    }



    /**
     * Post type 5 carries the link's image, url, title and description; the editor's answer comes
     * back as request 9057, and onActivityResult records it.
     */
    private void openFeedPublish(ShareModel shareModel, ShareModel.ShareContent share) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_post_type", 5);
        bundle.putString("key_image_url", share.thumbImage);
        bundle.putString("key_url", share.url);
        bundle.putString("key_url_title", share.title);
        bundle.putString("key_url_desc", share.urlText);
        bundle.putSerializable("share_model", shareModel);
        ARouter.getInstance().build("/feed/publish").with(bundle).navigation(this, 9057);
    }


    /**
     * Uses an asynchronous commit, so the fragment is not yet added when onCreate continues;
     * forwarders check isAdded for that reason.
     */
    private void initRoomFragment() {
        roomFragment = AudioRoomFragment.newInstance(gameConfig,roomId);
        getSupportFragmentManager().beginTransaction().replace(R.id.audio_room_fragment_layout, roomFragment).commit();
    }

    private void initFloatFunction() {
        // Marks the life status as 4, clears the cached room ids and tells the server the room is
        // parked before the float is shown.
        clearRoomSession();
        WBLogger.d("===initFloatFunction=voiceRoomBasic=" + (voiceRoomBasic != null));
        if (voiceRoomBasic != null) {
            try {
                // Started, not only bound, so the message service keeps running after this
                // activity finishes; an exception is recorded and the float still shows.
                startService(new Intent(AudioRoomActivity.this,AudioMessageService.class));
            } catch (Exception e) {
                CrashLogUtil.recordException(e);
                e.printStackTrace();
            }
            showFloatingEntry(false);
            // A listener who is not switching rooms also has the recording services unbound; the
            // owner keeps them.
            if (shouldCloseRoom()) {
                unbindVoiceServices();
            }
            prepareExit();
            finish();
        }else {
            exitRoomAndFinish("exit_voice");
        }
    }


    /**
     * Falls back to the generic game name when the command's config has none; confirming tracks
     * the choice and dispatches the new game command.
     */
    private void showSinglePeGameDialog(@NonNull final AudioPeGameCmdBean cmd){
        String gameName = getString(R.string.audio_room_game);
        if(cmd.peGameContainerConfig != null && !TextUtils.isEmpty(cmd.peGameContainerConfig.getGameName())){
            gameName = cmd.peGameContainerConfig.getGameName();
        }
        IWanBaDialogFragment.builder(this)
                .setTitle(getString(R.string.audio_game_pe_single_playing_dialog_title,gameName))
                .setTipsRes(R.string.audio_game_pe_single_playing_dialog_tips)
                .setPositiveTextRes(R.string.audio_game_pe_single_playing_dialog_ok)
                .setNegativeTextRes(R.string.audio_game_pe_single_playing_dialog_cancel)
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                    @Override
                    public void onConfirm(String editText, String triggerFrom, Bundle bundle) {
                        trackGameContainerClick("go_play_othergame");
                        dispatchPeGameCmd(cmd);
                    }

                    @Override
                    public void onCancel() {
                        trackGameContainerClick("not_play_othergame");

                    }
                }).show(getSupportFragmentManager(), "ExitSinglePEDialog");
    }
    /**
     * Builds a quick pay request of type 2 for the turntable; scene 3 maps to "giftDou", 1 to
     * "giftGold", and any other scene leaves it unset.
     */
    private void startTurntableQuickPay(int amount,int platform,int scene){
        RequestQuickPayBean quickGoldPayBean = new RequestQuickPayBean();
        quickGoldPayBean.setDiffCount(amount);
        quickGoldPayBean.setPlatform(platform);
        quickGoldPayBean.setOpType(2);
        quickGoldPayBean.setGameSubType("");
        quickGoldPayBean.setDetail("turntable");
        quickGoldPayBean.setSource("live_room");
        if (scene == 3){
            quickGoldPayBean.setScene("giftDou");
        }else if (scene ==1){
            quickGoldPayBean.setScene("giftGold");
        }
        QuickPayManager.shortcutPay(mCompositeSubscription, AudioRoomActivity.this, quickGoldPayBean);
    }


    /**
     * Returns true whenever a PE game is running, because the dialog takes over; otherwise the
     * result of exitRoomOrFragment.
     */
    private boolean confirmExitWithPeGame(boolean option){
        exitPeGameFlag = option;
        if(!TextUtils.isEmpty(PEGameManager.getInstance().getGameName())){
            IWanBaDialogFragment.builder(this)
                    .setTitleRes(R.string.m_biz_common_str_auto_1923)
                    .setMessageRes(R.string.audio_game_pe_single_playing_exit_message)
                    .setPositiveTextRes(R.string.str_ok)
                    .setNegativeTextRes(R.string.str_cancel)
                    .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                        @Override
                        public void onConfirm(String editText, String triggerFrom, Bundle bundle) {
                            // The stored option is passed on only after the user confirms.
                            exitRoomOrFragment(option);
                        }
                        @Override
                        public void onCancel() {

                        }
                    })
                    .show(getSupportFragmentManager(),"exitSinglePE");
            return true;
        }else {
            return exitRoomOrFragment(option);
        }
    }


    /**
     * Returns false when this activity handled the platform itself. Returns true to let the caller
     * handle every other platform. currentShareModel and shareModel are recorded for all platforms.
     */
    private boolean handleShareModel(ShareModel shareModel) {
        currentShareModel = shareModel;
        this.shareModel = shareModel;
        switch (shareModel.getPlatform()) {
            case WANBA_CIRCLE:
                dispatchShare(shareModel);
                return false;
            case WANBA_FRIEND:
                inviteFriendToGame(shareModel);
                return false;
            default:
                return true;
        }
    }


    /**
     * Opens friend selection with business type 2 and source 4; the picked user arrives later as a
     * SelectUserEvent, which sends the invite.
     */
    private void inviteFriendToGame(ShareModel shareModel) {
        GameInviteFriendConfig config = new GameInviteFriendConfig();
        config.businessType = 2;
        config.source = 4;
        config.extraMsg = shareModel;
        Bundle bundle = new Bundle();
        bundle.putSerializable("config", config);
        bundle.putBoolean("is_send_msg", true);
        ARouter.getInstance().build("/selectfriend/gameinvite").with(bundle)
                .navigation(this, 9057);
    }


    /**
     * Always returns true; an open user panel or gift panel is closed first, and leaving starts
     * only when neither is showing.
     */
    private boolean exitRoomOrFragment(boolean isExitRoom) {
        if (roomFragment != null) {
            if(isUserPanelShowing()
                    || (roomFragment.giftManager != null && roomFragment.giftManager.isFragmentPanelShowing())){
                if (roomFragment.giftManager != null) {
                    roomFragment.giftManager.dismissGiftPanel();
                }
                dismissUserPanelDialog();
                return true;
            }else {
                exitVoiceWithPermission(isExitRoom);
                return true;
            }
        }else {
            exitVoiceWithPermission(isExitRoom);
            return true;
        }
    }


    /**
     * Shows loading, uploads the file, then posts the thumbnail and large urls with the measured
     * size; a failed upload only closes loading.
     */
    private void uploadImageThenShare(String localPath,final int w, final int h){
        showLoading();
        QiniuUtils.upload(localPath, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String key) {
                String thumbUrl = QiniuUtils.getThumbUrl(key);
                String largeUrl = QiniuUtils.getLargeUrl(key);
                uploadRoomImage(thumbUrl, largeUrl, w, h);
            }

            @Override
            public void onFailure(ResponseInfo failInfo) {
                dismissLoading();
            }
        });
    }

    /**
     * confirmType is 1 when the invite to a seat is accepted and 0 when it is refused.
     */
    private void confirmToPosition(int code, int confirmType) {
        if (mqttSendManager != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("toPosition", code);
            params.put("confirmType", confirmType);

            mqttSendManager.sendGameMessageMap(
                    "confirmToPosition",
                    params);
        }
    }

    /**
     * Requests the tease config for this game with an empty body; the answer arrives in
     * onExpression.
     */
    private void sendTeaseConfig() {
        if (gameConfig != null) {
            MqttUtils.sendGameMessage(
                    RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                    "teasecfg",
                    "",
                    gameConfig);
        }
    }

    private void showHeadInviteFragment(AudioHeadInviteBean audioHeadInviteBean) {

        // Open web dialogs are closed first, even when no invite follows.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof WebViewFragmentDialog) {
                    ((WebViewFragmentDialog) fragment).dismissAllowingStateLoss();
                }
            }
        }

        // An invite without a uid list is dropped.
        if (audioHeadInviteBean == null || audioHeadInviteBean.getUidList() == null || audioHeadInviteBean.getUidList().size() <= 0) {
            return;
        }

        // Adds the invite fragment only when the current user is listed, and returns at the first
        // match, so at most one fragment is added.
        for (int i = 0; i < audioHeadInviteBean.getUidList().size(); i ++) {
            if (!TextUtils.isEmpty(audioHeadInviteBean.getUidList().get(i)) && UserInfoSPManager.getInstance().getUserId().equals(audioHeadInviteBean.getUidList().get(i))) {
                AudioRoomHeadInviteFragment audioRoomHeadInviteFragment = new AudioRoomHeadInviteFragment();

                Bundle bundle = new Bundle();
                //房间id
                bundle.putString("roomId", roomId);
                //是否是房主
                bundle.putBoolean("is_owner", isAudioRoomActive());
                //头像邀请bean
                bundle.putSerializable("headInviteData", audioHeadInviteBean);
                audioRoomHeadInviteFragment.setArguments(bundle);
                audioRoomHeadInviteFragment.setOperationListener(AudioRoomActivity.this);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                //通过TAG标识fragment
                transaction.add(audioRoomHeadInviteFragment, "audioRoomHeadInviteFragment");
                transaction.commitNowAllowingStateLoss();
                return ;
            }
        }
    }

    /**
     * Sends the tease id, the current user's uid and the count; currentUserInfo must already be
     * set.
     */
    private void sendTeaseUse(AudioRoomExpression.TeaseBean teaseBean) {
        if (gameConfig != null) {
            MqttUtils.sendGameMessage(
                    RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                    "teaseuse",
                    RoomUtils.buildTeaseJson(teaseBean.getId() + "", currentUserInfo.uid, teaseBean.getCount() + ""),
                    gameConfig);
        }
    }

    /**
     * 请求房间计数
     */
    private void requestCounters() {
        // Asks for the counter config; the answer comes back as an onCounter call with act
        // "config". mqttSendManager must exist when this runs.
        HashMap<String, Object> params = new HashMap<>();
        params.put("act", "config");

        mqttSendManager.sendGameMessageMap(
                "counters",
                params);
    }


    /**
     * Also true for the room owner's uid, because findPositionByUid returns the owner player's
     * position for it.
     */
    private boolean isOnMic(String uid) {
        return findPositionByUid(uid) != null;
    }

    /**
     * True while the current user holds a seat.
     */
    public boolean isOnMicSeat() {
        return isOnMic(UserInfoSPManager.getInstance().getUserId());
    }

    private void mentionUser(String nickname) {
        if (!AudioManagerPermissionUtil.getInstance().isChatForbidden()) {
            showSendPanel();
            sendTextToPanel("@" + nickname);
        }
    }

    // 扩展菜单悬浮窗配置
    static Unit configureExtMenuScope(ScopeHelper.Builder builder) {
        // Scope setup for the ext menu float: fixed layout, logging and edge snapping off; null is
        // returned in place of Unit.
        builder.setLayout(R.layout.audio_room_ext_menu_layout);
        builder.setEnableLog(false);
        builder.setEnableEdgeAdsorption(false);
        return null;
    }

    /**
     * The first pass downloads each tease voice into the audio directory and loads it into the
     * sound pool, and the second loads the copy at the expression path for any name still missing.
     */
    private void preloadTeaseVoices(AudioRoomExpression expression) {
        for (AudioRoomExpression.TeaseBean teaseBean : expression.getTease()) {
            if (!TextUtils.isEmpty(teaseBean.getVoice())) {

                playVoiceUrl(teaseBean.getVoice());
            }
        }

        for (AudioRoomExpression.TeaseBean teaseBean : expression.getTease()) {
            if (!TextUtils.isEmpty(teaseBean.getVoice())) {
                String url = teaseBean.getVoice();
                String[] urlParts = url.split("/");
                // The sound pool key is the last url segment, so a voice url ending in /laugh.mp3
                // is keyed "laugh.mp3".
                String fileName = urlParts[urlParts.length - 1];
                if (soundPoolHelper.soundIdMap == null || soundPoolHelper.soundIdMap.size() == 0
                        || soundPoolHelper.soundIdMap.get(fileName) == null
                        || soundPoolHelper.soundIdMap.get(fileName) == 0) {
                    soundPoolHelper.addRingtonePath(AudioRoomActivity.this, fileName,
                            WBStorageDirectoryManager.getExpressionFilePath(fileName));
                }
            }
        }
    }

    /**
     * 房主离开房间确认弹窗
     */
    private void showOwnerLeaveDialog(){
        // Owner leave prompt; the accept listener only hides the floating menu and the dialog, and
        // the cancel listener leaves the room.
        SimpleAlertDialog dialog = new SimpleAlertDialog(this, getResources().getString(R.string.audio_out_room_owner), "",
                getResources().getString(R.string.m_biz_voiceroom_str_auto_2218), getResources().getString(R.string.m_biz_voiceroom_str_auto_2221));
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                closeFloatingWindow();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setCancelButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The owner leaves with the reason "compere_close_room", anyone else with
                // "exit_voice".
                if (isAudioRoomActive()){
                    exitRoomAndFinish("compere_close_room");
                }else {
                    exitRoomAndFinish("exit_voice");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Counts occupied seats of the first camp; 8 seats with 3 users give 3, and missing camp data
     * gives 0.
     */
    private int countOnMicUsers() {
        int count = 0;
        if (audioCamp != null && audioCamp.camps != null && audioCamp.camps.size() > 0 &&
                audioCamp.camps.get(0) != null && audioCamp.camps.get(0).positions != null) {
            ArrayList<AudioCamp.Position> list = audioCamp.camps.get(0).positions;
            for (int i = 0; i < list.size(); i ++) {
                if (list.get(i).user != null) {
                    count ++;
                }
            }
        }
        return count;
    }


    private void trackGameContainerClick(String action){
        new SensorsAnalyticsUitl.Helper().clickEvent()
                .pageName("live_room")
                .moduleName("game_container")
                .buttonName(action)
                .track(this);
    }

    private void trackInviteGetVoiceClick(String action){
        new SensorsAnalyticsUitl.Helper().clickEvent()
                .pageName("live_room")
                .buttonName(action)
                .moduleName("invite_getvoice")
                .track(this);
    }

    /**
     * 显示红包雨 fragment
     */
    private void showRedPacketRainFragment(String roomId, String bizTypeCode,int type,String codeNumber) {
        // The activity listens to the rain fragment and receives the clicks and results.
        AudioRedPacketRainFragment audioRedPacketRainFragment = AudioRedPacketRainFragment.newInstance(roomId, bizTypeCode,type, codeNumber);
        audioRedPacketRainFragment.setRedPacketListener(AudioRoomActivity.this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(audioRedPacketRainFragment, "audioRedPacketRainFragment");
        transaction.commitNowAllowingStateLoss();
    }
    private void updateRoomFragmentState(){
        if(roomFragment != null && roomFragment.isAdded()){
            roomFragment.refreshPlayerViewState();
        }
    }

    private WBUserPanelDialogFragment getUserPanelDialog(){
        // Null whenever no user panel is attached under that tag.
        return (WBUserPanelDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("WBUserPanelDialogFragment");
    }

    private void handleNewIntent(Intent intent) {
        if (intent == null) {
            // A null intent changes nothing.
            return;
        }
        WBLogger.d("AudioMessageRoomActivity--------handleNewIntent");
        //重新设置退出标志
        exiting = false;
        handleNewIntentFlag = false;
        // The intent must carry "game_config", because the lines below use it without a null
        // check.
        this.gameConfig = (V2GameConfig) intent.getSerializableExtra("game_config");
        roomId = intent.getStringExtra("room_id");
        // A bound message service is told the new room id.
        if(audioMessageService != null){
            audioMessageService.updateRoomId(roomId);
        }
        this.fromFloat = intent.getIntExtra("from_float", 0);

        V2GameConfig.RoomInfo roomInfo = new V2GameConfig.RoomInfo();
        roomInfo.setRoomId(roomId);
        gameConfig.setRoomInfo(roomInfo);

        UserInfoSPManager.getInstance().setRoomId(roomId);
        UserInfoSPManager.getInstance().setHistoryRoom(roomId);
        UserInfoSPManager.getInstance().setAudioRoomId(roomId);
        UserInfoSPManager.getInstance().setCurrentGameType(gameConfig.getGameConf().getGameTypeId());
        // Builds a new send manager for the new config before any join is sent.
        initConnection();
        // Coming from the recommend page the service is already bound, so the join goes out
        // directly; otherwise binding the service triggers the join.
        if(TextUtils.equals(intent.getStringExtra("from_recommend"),"endRecommend")){
            //从推荐房页面过来
            joinRoomViaMqtt(fromFloat,"");
        }else {

            bindMessageService();
        }
    }


    private void refreshRoomInfo() {
        if(roomFragment != null && roomFragment.isAdded()){
            roomFragment.applyVoiceRoomBasic(voiceRoomBasic);
        }
        // Only the owner asks for counters here.
        if(isAudioRoomActive()){
            requestCounters();
        }
    }

    @Override
    public void onHqUpdate(HQBean hqBean) {
        AudioProfileManager.getInstance().hqStatus = hqBean.status;
    }
    /**
     * isEditAllowed true means the public chat is closed for this user, so a chat status request
     * is sent instead of picking an image.
     */
    @Override
    public void onImageClick() {
        hideInput();
        if (isEditAllowed()) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2233));
            sendChatStatus();
        } else {
            selectAndCompressImage();
        }
    }

    /**
     * Null results show nothing.
     */
    @Override
    public void onLotteryResult(LotteryResultBean value) {
        if (value == null) {
            return;
        }
        LotteryMachineDialogFragment.Companion.newInstance(value).show(AudioRoomActivity.this.getSupportFragmentManager(), "LotteryMachineDialogFra"); }

    /**
     * Clears the cached chat, marks exiting when a tip arrived, stops the recording services and
     * resets room and fragment state.
     */
    public void onRoomClosed(RoomCloseTip value) {
        AudioFloatServiceGChatCacheUtil.getInstance().reset();
        if (Validator.isNotNull(value)) {
            exiting = true;
        }
        unbindVoiceServices();
        stopService(new Intent(this, SelectVoicePlayService.class));
        resetRoomState();
        if(roomFragment != null){
            roomFragment.resetRoomViews();
        }
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Builds the seat menu from the seat state and roles; item type 2 leaves the seat, 13 takes
     * it, 16 queues for it, 1 holds it, 3 toggles its ban and 5 opens or closes it.
     */
    public void showPositionOptions(final AudioCamp.Position position) {
        List<OptionItem> optionItems = new ArrayList<>();
        // Status 0 is a closed seat, which only gets the open item from the block below.
        if (position.status != 0) {
            if (position.user != null) {
                OptionItem optionItem1 = new OptionItem(getResources().getString(R.string.audio_room_down_mic));
                optionItem1.itemType = 2;
                optionItems.add(optionItem1);
            } else {
                if (AudioManagerPermissionUtil.getInstance().isOwner()) {
                    String tempString1 = getResources().getString(R.string.audio_room_up_mic);
                    if (AudioRoomActivity.this.isOnMicSeat()) {
                        tempString1 = getResources().getString(R.string.audio_room_up_pos);
                    }
                    OptionItem optionItem1 = new OptionItem(tempString1);
                    optionItem1.itemType = 13;
                    optionItems.add(optionItem1);
                }

                // Template rooms of the special type get no queue or hold items. For example, a
                // manager not on a seat who taps an empty open seat in queue mode gets items 16,
                // 1, 3 and 5.
                if (!AudioRoomManager.getInstance().isCurrentRoomSpecialType()) {
                    if (roomFragment != null && AudioRoomManager.getInstance().isPositionMode()) {
                        String tempString1 = getResources().getString(R.string.audio_room_bao_position_queue);
                        if (AudioRoomActivity.this.isOnMicSeat()) {
                            tempString1 = getResources().getString(R.string.audio_room_up_pos_queue_str);
                        }
                        OptionItem optionItem = new OptionItem(tempString1);
                        optionItem.itemType = 16;
                        optionItems.add(optionItem);
                    }

                    String tempString1 = getResources().getString(R.string.audio_room_baoren);
                    if (AudioRoomActivity.this.isOnMicSeat()) {
                        tempString1 = getResources().getString(R.string.audio_room_up_pos_str);
                    }
                    OptionItem optionItem1 = new OptionItem(tempString1);
                    optionItem1.itemType = 1;
                    optionItems.add(optionItem1);
                }

            }

        }

        // The owner, managers and owner-permission users also get a ban toggle, shown only while
        // they are off seat, and the open or close item.
        if (isAudioRoomActive() || AudioManagerPermissionUtil.getInstance().isManager() || AudioManagerPermissionUtil.getInstance().isOwner()) {
            String tempString1 = getResources().getString(R.string.audio_room_close);
            if (position.status == 0) {
                tempString1 = getResources().getString(R.string.audio_room_open_pos);
            } else {
                if (!AudioRoomActivity.this.isOnMicSeat()) {
                    String tempString2 = getResources().getString(R.string.audio_room_not_speak);
                    if (position.ban == 1) {
                        tempString2 = getResources().getString(R.string.audio_room_can_speak);
                    }
                    OptionItem optionItem2 = new OptionItem(tempString2);
                    optionItem2.itemType = 3;
                    optionItems.add(optionItem2);
                }
            }

            OptionItem optionItem0 = new OptionItem(tempString1);

            optionItems.add(optionItem0);
            optionItem0.itemType = 5;
        }

        BaseOptionDialogFragment
                .newInstance()
                .setOptionItems(optionItems)
                .setTextSize(16)
                .setTextColorRes(R.color.text_dark)
                .setOnItemClickListener(new BaseAdapter.OnItemClickListener<OptionItem>() {
                    @Override
                    public void onItemClick(View view, OptionItem data, int pos) {
                        // Item 5 toggles the seat, 3 its ban, 13 takes the seat, 1 stores the seat
                        // for holding and refreshes, and 16 stores it and asks for the queue list
                        // with sid -1000 (no sid).
                        switch (data.itemType) {
                            case 5:
                                AudioRoomActivity.this.sendTurnPosition(position.sid);
                                return;
                            case 3:
                                AudioRoomActivity.this.banVoice(position.sid);
                                return;
                            case 2:
                                // A plain user leaves their own seat by sending an empty uid; the
                                // owner or a manager sends the seated user's uid, both with
                                // position -1.
                                if (!AudioRoomActivity.this.isAudioRoomActive() && !AudioManagerPermissionUtil.getInstance().isManager()) {
                                    AudioRoomActivity.this.onSelectPosition("", String.valueOf(-1), false);
                                } else {
                                    AudioRoomActivity.this.onSelectPosition(position.user.uid, String.valueOf(-1), false);
                                }
                                return;
                            case 13:
                                AudioRoomActivity.this.onSelectPosition("", String.valueOf(position.sid), true);
                                return;
                            case 1:
                                AudioRoomManager.getInstance().setPositionQueueSid(position.sid);
                                updateRoomFragmentState();
                                return;
                            case 16:
                                AudioRoomManager.getInstance().setPositionQueueSid(position.sid);
                                AudioRoomActivity.this.sendPositionQueueOperation("list", "", 0, -1000);
                                return;
                            default:
                                return;
                        }
                    }
                })
                .showIn(getSupportFragmentManager());
    }

    @Override
    public void onLaunchFailed(WBGameLauncherTaskStep wbGameLauncherTaskStep, WBGameLaunchFailInfo wbGameLaunchFailInfo) {
        // Status and audio mode are reset before leaveRoom so teardown runs with the room already
        // marked as left.
        AudioRoomManager.getInstance().setLifeStatus(5);
        WanbaAudioManager.getInstance().abandonAudioFocus(1);
        leaveRoom();
    }

    @Override
    public void onBroadcastText(String content) {
        // The broadcast text is passed unparsed to the fragment, which reads room info from it.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateRoomInfoFromJson(content);
        }
    }

    @Override
    public void onPkIsVoted(PkIsVotedBean voteResultBean) {
        // Null results and a missing fragment are ignored.
        if (Validator.isNotNull(voteResultBean) && roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updatePkVoted(voteResultBean);
        }
    }

    @Override
    public void onLimitGift(LimitGiftNewBean flagBean) {
        if (flagBean != null) {
            // A non-null flag is passed on without an isAdded check, so the fragment must already
            // exist.
            roomFragment.updateBanner(flagBean);
        }
    }

    @Override
    public void onMessage(String uid) {
        // Only the room owner sends the blind date publish for the chosen uid.
        if (mqttSendManager != null && AudioRoomManager.getInstance().isRoomOwner(UserInfoSPManager.getInstance().getUserId())) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("toUid", uid);
            mqttSendManager.sendGameMessageMap("blindDatePublish", map);
        }
    }

    public void playAudioEffect(final AudioEffectBean.AudioEffect effect) {
        // A null effect is ignored; otherwise the server is told to play the effect by id.
        if (effect == null) {
            return;
        }
        playSoundEffect(effect.id);
    }

    /**
     * Stores the contribution, then fills an already open end dialog: pkType 2 the single dialog
     * with personal charm, 3 the team dialog with team charm; other types are only stored.
     */
    public void showPkContribute(PKContributeBean data) {
        pkContributeBean = data;
        if (data != null) {
            if (pkType == 2) {
                if (data.personalCharm != null) {
                    PkEndDialogFragment pkEndDialogFragment = (PkEndDialogFragment) getSupportFragmentManager()
                            .findFragmentByTag("pkEndDialogFragment");
                    if (pkEndDialogFragment != null) {
                        pkEndDialogFragment.applyContributeScores(data);
                    }
                }
            } else if (pkType == 3) {
                if (data.teamCharm != null) {
                    GroupPkEndDialogFragment groupPkEndDialogFragment = (GroupPkEndDialogFragment) getSupportFragmentManager()
                            .findFragmentByTag("groupPkEndDialogFragment");
                    if (groupPkEndDialogFragment != null) {
                        groupPkEndDialogFragment.showContribute(data);
                    }
                }
            }
        }
    }

    /**
     * 填充score的用户信息
     */
    public void fillTeamScoreUserInfo(PkEndBean.TeamScore score) {
        // Entries whose uid is not in the room user cache keep their current userInfo.
        HashMap<String, UserInfo> users = AudioRoomManager.getInstance().users;
        if (score == null) {
            return;
        }
        if (score.personalScore != null) {
            for (int i = 0; i < score.personalScore.size(); i++) {
                if (users.containsKey(score.personalScore.get(i).uid)) {
                    score.personalScore.get(i).userInfo = users.get(score.personalScore.get(i).uid);
                }
            }
        }
    }

    /**
     * 选择图片压缩
     */
    void selectAndCompressImage() {

        // The picked image is measured and uploaded, then posted to the public screen; both
        // buttons read as "send".
        WanbaPickerImage.from(this).setSelectModeAndCropType(WanbaPickerImage.SelectMode.SINGLE, 0)
                .setSelectType(0).setCountableOptions(false, 1, 4).setSureText(R.string.comment_send, R.string.comment_send)
                .setCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {
                    @Override
                    public void onCompressResults(List<String> files) {
                        if (files != null && files.size() > 0) {
                            int[] wh = BitmapUtils.getImageSize(files.get(0));
                            uploadImageThenShare(files.get(0), wh[0], wh[1]);
                        }
                    }

                    @Override
                    public void onCompressResult(String filePath) {
                        if (filePath != null) {
                            int[] wh = BitmapUtils.getImageSize(filePath);
                            uploadImageThenShare(filePath, wh[0], wh[1]);
                        }

                    }
                }).setSureText(R.string.comment_send, R.string.comment_send).build().start();
    }

    @Override
    public void onClear() {
        // Clearing the screen is delegated to the fragment.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.clearScreen();
        }
    }

    @Override
    public void onPlacardVisibleChanged(PlacardVisable placardVisable) {
        // A null visibility bean is ignored.
        if (placardVisable == null) {
            return;
        }
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updatePlacardVisibility(placardVisable);
        }
    }

    /**
     * 移除添加群fans提示
     */
    public void removeAddClubFansTips() {
        // Removed in a synchronous commit, so the tip is gone when this returns.
        AudioAddClubFansTipsFragment dialogFragmentByTag = (AudioAddClubFansTipsFragment) getSupportFragmentManager()
                .findFragmentByTag("audioAddClubFansTipsFragment");
        if (dialogFragmentByTag != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(dialogFragmentByTag);
            transaction.commitNowAllowingStateLoss();
        }
    }

    public void onGmMessage(GMBean gmBean) {
        // Permissions are updated from the bean first, and only a non-null bean reaches the
        // fragment.
        AudioManagerPermissionUtil.getInstance().updateManagerPermissions(gmBean);
        if (Validator.isNotNull(gmBean) && roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateGmButton(gmBean);
        }
    }

    public void refreshThemeDialog() {
        // Only an added theme dialog refreshes its background music view.
        AudioThemeDialogFragment dialogFragmentByTag = (AudioThemeDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("AudioThemeDialogFragment");
        if (dialogFragmentByTag != null && dialogFragmentByTag.isAdded()) {
            dialogFragmentByTag.updateBgmView();
        }
    }

    @Override
    public void onTransferRemove() {
        removeTransferFragment();
    }


    @Override
    public void onPublishResult(BlindDateInfo.PublishResultInfo publishResultInfo) {
        // Null results are ignored.
        if (publishResultInfo == null) {
            return;
        }
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updatePublishResult(publishResultInfo);
        }
    }

    /**
     * 移除添加好友提示
     */
    public void removeAddFriendsNotice() {
        // Unlike removeAddClubFansTips, this removal is committed asynchronously.
        AddFriendsNoticeFragment dialogFragmentByTag = (AddFriendsNoticeFragment) getSupportFragmentManager()
                .findFragmentByTag("addFriendNoticeFragment");
        if (dialogFragmentByTag != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(dialogFragmentByTag);
            transaction.commitAllowingStateLoss();
        }
    }

    public void onKicked(String extStr) {
        // The text must be JSON with a "desc" field; malformed text is only logged and the user
        // stays in the room.
        try {
            JSONObject jsonObject = new JSONObject(extStr);
            ToastManager.show(jsonObject.getString("desc"));
            exitRoom("kick");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showTransferFragment(TransferBean transferBean, int action) {
        // action 0 shows a new transfer and 1 an update; the fragment sits in the overlay
        // container.
        Fragment dialog = new TransferFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("transfer_action", action);
        bundle.putParcelable("transfer_info", transferBean);
        dialog.setArguments(bundle);
        transaction.add(R.id.pk_content, dialog, "transfer_fragment");
        transaction.commitAllowingStateLoss();
    }

    public void dismissClubFansFragment() {
        // Dismissed allowing state loss, so it also works after state has been saved.
        DialogFragment fansFragment = getClubFansFragment();
        if (fansFragment != null) {
            fansFragment.dismissAllowingStateLoss();
        }

    }

    public void onGmRemove(GMBean gmBean) {
        // After the update, a user who is now a manager asks for the counter config.
        AudioManagerPermissionUtil.getInstance().updateManagerPermissions(gmBean);
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateGmPermission(gmBean);
        }
        if (AudioManagerPermissionUtil.getInstance().isManager()) {
            requestCounters();
        }
    }

    public void requestClubTaskNotice() {
        if (voiceRoomBasic != null) {
            // Asks whether the club task tip should show; needNotice equal to 1 shows it, and
            // failures show nothing.
            mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().shouldShowClubTaskNotice(UserInfoSPManager.getInstance().getUserId(), voiceRoomBasic.getRoomUid())
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<ClubTaskNoticeBean>() {
                        @Override
                        protected void onSuccess(ClubTaskNoticeBean data, String msg) {
                            if (data != null && data.needNotice == 1) {
                                showClubTaskTip(data);
                            }
                        }

                        @Override
                        protected void onException(@NonNull Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        protected void onFail(int code, String msg, ClubTaskNoticeBean data) {
                        }
                    })
            );
        }
    }

    public void showTransferRequestFragment() {
        // Added without a container, as a dialog fragment.
        Fragment dialog = new TransferRequestFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, "transfer_request_fragment");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showRedPacketRainResult(String sendRedPackageId, RedPackageResultBean.RedPackageResult result) {
        // The result goes only to a rain fragment that is still attached.
        AudioRedPacketRainFragment audioRedPacketRainFragment = (AudioRedPacketRainFragment) getSupportFragmentManager().findFragmentByTag("audioRedPacketRainFragment");
        if (audioRedPacketRainFragment != null) {
            audioRedPacketRainFragment.setRainResult(result);
        }
    }

    @Override
    public void onFlirt(OnFlirtBean onFlirtBean) {
        // Null beans are ignored; the shake runs first and a non-empty jump url is opened
        // afterwards.
        if (onFlirtBean == null) {
            return;
        }
        vibrateAndShake();
        if (!TextUtils.isEmpty(onFlirtBean.getJump())) {
            WBRouter.navigate(AudioRoomActivity.this, onFlirtBean.getJump());
        }
    }

    @Override
    public void onPeGameCommand(AudioPeGameCmdBean cmd) {
        if (cmd == null) {
            return;
        }

        // The ignore-volume flag is applied before the checks, so volume reports change even when
        // the command itself is refused.
        PEGameManager.getInstance().setIgnoreVoiceVolume(cmd.ignoreVoiceVolume);

        // With a game running, a command whose state is not 0 is refused with a toast when it is
        // single, or offered through a switch dialog otherwise; the config must be non-null here.
        if (!TextUtils.isEmpty(PEGameManager.getInstance().getGameName()) && cmd.peGameContainerConfig.getState() != 0) {
            if (cmd.isSingle()) {
                String gameName = PEGameManager.getInstance().getGameName();
                if (!TextUtils.isEmpty(gameName)) {
                    ToastManager.show(getString(R.string.audio_game_pe_single_playing_tips, gameName));
                }
            } else {
                showSinglePeGameDialog(cmd);
            }
        } else {
            dispatchPeGameCmd(cmd);
        }
    }

    @Override
    public void banVoice(int sid) {
        // Closes the panels first, then sends banVoice for the seat sid when a config exists.
        closeGiftPanel();
        dismissUserPanelDialog();
        if (Validator.isNotNull(gameConfig)) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "banVoice", RoomUtils.buildSidJson(sid), gameConfig);
        }
    }

    @Override
    public void onMentionRequested(String username) {
        // With chat closed for this user, a chat status request is sent instead of the mention.
        if (isEditAllowed()) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2233));
            sendChatStatus();
            return;
        }
        removeUserPanel();
        closeGiftPanel();
        // The 200 ms delay lets the panels close before the send panel opens with the mention.
        sendPanel.postDelayed(() -> mentionUser(username), 200L);
    }

    public void addToBlacklist(String uid) {
        // Success and failure messages both come from the server; exceptions are silent.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().addToBlacklist(roomId, uid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));
    }

    public void dismissChatPlusFragment() {
        // Dismissed allowing state loss; a missing panel is ignored.
        VoiceRoomChatPlusFragmentNew dialogFragment = (VoiceRoomChatPlusFragmentNew) getSupportFragmentManager()
                .findFragmentByTag("VoiceRoomChatPlusFragmentNew");
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    public void onPkConfigMessage(String content) {
        // The config text is passed as-is to the PK fragment.
        showPkFragment(content);
    }

    /**
     * The accept button adds the user to the room blacklist; cancel only closes the dialog.
     */
    public void showAddBlacklistDialog(final String targetUid, String targetName) {
        String title = getResources().getString(R.string.audio_add_blacklist_title, targetName);
        String message = getResources().getString(R.string.audio_add_blacklist_tips);
        SimpleAlertDialog dialog = new SimpleAlertDialog(this, title, message, getResources().getString(R.string.picker_sure), getResources().getString(R.string.cancel));
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToBlacklist(targetUid);
            }
        });
        dialog.show();
    }

    /**
     * The dialog shows the integral change; accepting opens the registration url.
     */
    public void showPkFightDialog(final PkSyBybBean pkSyBybBean) {
        String title = getResources().getString(R.string.room_pk_no_fight);
        String message = pkSyBybBean.integralChange;
        SimpleAlertDialog dialog = new SimpleAlertDialog(this, title, message, getResources().getString(R.string.room_pk_gono), getResources().getString(R.string.room_pk_cancel));
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WBRouter.navigate(AudioRoomActivity.this, pkSyBybBean.registrationUrl);
            }
        });
        dialog.show();
    }

    @Override
    public void onToastTips(TipsBean tipsBean) {
        // Null tips show nothing.
        if (Validator.isNotNull(tipsBean)) {
            ToastManager.show(tipsBean.text);
        }
    }

    @Override
    public void applyRoomBackground(AudioBgBean.BgBean bgBean, String since) {
        // Needs a large image; the change is reported to analytics with the broadcast id, or ""
        // without room data, before the server update.
        if (bgBean == null || bgBean.imageLarge == null) {
            return;
        }
        String broadId = "";
        if (voiceRoomBasic != null && voiceRoomBasic.voiceRoom != null) {
            broadId = voiceRoomBasic.voiceRoom.broadcastId;
        }
        SensorsAnalyticsUitl.changeBackground(this, //
                String.valueOf(GameType.LIVE_ROOM.getValue()), //
                since, "", roomId, broadId, bgBean.imageLarge //
        );
        updateRoomImage(bgBean.imageSmall, bgBean.imageLarge);
    }

    /**
     * Uploads the file; on success updateRoomImage saves the new urls.
     */
    protected void setBackgroundImage(String image) {
        uploadImage(image);
    }

    public void dismissClubTaskTip() {
        // Removed in a synchronous commit.
        AudioClubTaskTipFragment fragment = (AudioClubTaskTipFragment) getSupportFragmentManager().findFragmentByTag("audioClubTaskTipFragment");
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onPkEnd(PkEndBean pkEndBean) {
        // The fragment ends its PK view first, then the end dialog shows and the PK state is
        // cleared.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.endPk(pkEndBean);
        }
        handlePkEnd(pkEndBean);
    }

    /**
     * 加入粉丝团提示弹窗
     */
    public void showClubFansTips(String showType, String clubName) {
        // The fan club tip sits in the overlay container and gets the owner info when the fragment
        // knows it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment fragment = new AudioAddClubFansTipsFragment();
        Bundle bundle = new Bundle();
        if (roomFragment != null && roomFragment.getCurrentRoomOwnerInfo() != null) {
            bundle.putSerializable("CLUB_OWNER", roomFragment.getCurrentRoomOwnerInfo());
        }
        bundle.putString("PRICE_STR", clubName);
        bundle.putString("TIP_STR", showType);
        fragment.setArguments(bundle);
        ft.add(R.id.pk_content, fragment, "audioAddClubFansTipsFragment");
        ft.commitAllowingStateLoss();
    }

    public void showUpLevelPopup(UpgradePopupBean popupBean) {

        // An existing popup is updated in place instead of adding a second one.
        AudioUpLevelFragment fragment = (AudioUpLevelFragment) getSupportFragmentManager().findFragmentByTag("audioUpLevelFragment");
        if (fragment == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            fragment = new AudioUpLevelFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("UP_GRADE", popupBean);
            fragment.setArguments(bundle);
            ft.add(fragment, "audioUpLevelFragment");
            ft.commitAllowingStateLoss();
        } else {
            fragment.bindUpgrade(popupBean);
        }
    }


    @Override
    public void onGameChoice(HashMap<String, Object> bussinessParams, int userIdentity) {
        // Sends the chosen game info and the user's role as "jurisdiction" to open the PE game.
        if (mqttSendManager != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("gameInfo", bussinessParams);
            map.put("jurisdiction", userIdentity);
            mqttSendManager.sendGameMessageMap("openPEGame", map);

        }
    }

    /**
     * 底部按钮事件变化
     *
     * @param bottomButtonBean
     */
    @Override
    public void onBottomButton(AudioRoomBottomButtonBean bottomButtonBean) {

        // Ignored while the fragment is missing or not added.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateBottomButtonsChange(bottomButtonBean);
        }
    }

    /**
     * 礼物动画效果处理
     */
    @Override
    public void onGift(GiftBean msg) {
        // Only gifts for this room reach the gift manager; see dispatchGift.
        dispatchGift(msg);
    }

    /**
     * 发送 turnPosition 消息
     */
    @Override
    public void sendTurnPosition(int turnPosition) {
        // Panels close before the seat toggle is sent.
        dismissUserPanelDialog();
        closeGiftPanel();
        if (Validator.isNotNull(gameConfig)) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "turnPosition",
                    RoomUtils.buildSidJson(turnPosition), gameConfig);
        }
    }

    /**
     * Stops local playback and finishes; unlike exitRoomAndFinish it sends no room exit through
     * AudioRoomManager.
     */
    public void leaveRoom() {
        exiting = true;
        stopRoomServices();
        roomContainer.stopMusic();
        if (isVoiceServiceBound()) {
            unbindVoiceServices();
        }
        finish();
    }

    public void dismissCounterFragment() {
        // Only an added counter fragment is dismissed.
        AudioCounterFragment fragment = (AudioCounterFragment) getSupportFragmentManager().findFragmentByTag("audio_counter_fragment");
        if (fragment != null && fragment.isAdded()) {
            fragment.dismissAllowingStateLoss();
        }
    }

    public void setAudioCamp(AudioCamp audioCamp) {
        // The seat list is stored before the fragment and the bottom buttons refresh, since both
        // read it.
        this.audioCamp = audioCamp;
        refreshCampFragment(this.audioCamp);
        if (roomFragment != null) {
            roomFragment.refreshBottomButtons();
        }
    }

    public void showEffectList() {

        // Passes the room owner uid and room id to the effect list; voiceRoomBasic must be set.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new AudioEffectListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("room_uid", voiceRoomBasic.getRoomUid());
        bundle.putString("room_id", roomId);
        fragment.setArguments(bundle);
        ft.add(fragment, "audioEffectListFragment");
        ft.commitAllowingStateLoss();
    }

    public void showUserPanel(UserInfo userInfo) {
        // A null user shows nothing; a panel still loading stops its loading dialog first.
        if (userInfo == null) {
            return;
        }
        WBUserPanelDialogFragment userPanelDialogFragment = (WBUserPanelDialogFragment) getSupportFragmentManager().findFragmentByTag("WBUserPanelDialogFragment");
        if (userPanelDialogFragment != null) {
            userPanelDialogFragment.dismissLoadingDialog();
        }
        // When both the target and the current user sit on seats, the target becomes the tease
        // target and the tease config is requested.
        if (!isSelfUid(userInfo.uid) && isOnMic(userInfo.uid) && isOnMic(UserInfoSPManager.getInstance().getUserId())) {
            onCurrentUserChanged(userInfo);
        }

        WBUserPanelDialogFragment.Builder builder = new WBUserPanelDialogFragment.Builder();
        // Role type 1 is the room owner, 2 a manager and 0 anyone else.
        builder.setRoleType(AudioRoomManager.getInstance().isRoomOwner(userInfo.uid) ? 1 : (userInfo.isManager == 1 ? 2 : 0));
        builder.setScenesType(1);
        builder.setOpenUid(UserInfoSPManager.getInstance().getUserId());
        builder.setTargetUser(userInfo);
        builder.setExpressionList(null);
        // Settings show for the owner or a manager allowed to blacklist, but never on one's own
        // panel or the owner's panel.
        builder.setShowSettingIcon(
                (isAudioRoomActive() || AudioManagerPermissionUtil.getInstance().canSetBlackListAsManager()) && !isSelfUid(userInfo.uid) && !AudioRoomManager.getInstance().isRoomOwner(userInfo.uid)
        );
        builder.setShowFlirtIcon(isAudioRoomActive() && !AudioRoomManager.getInstance().isRoomOwner(userInfo.uid)); //不是房主才显示
        // The note layout is hidden on one's own panel and in rooms of live type two.
        builder.setShowNoteLayout((isAudioRoomActive() || AudioManagerPermissionUtil.getInstance().canSendNoteAsManager()) && !isSelfUid(userInfo.uid) && !AudioRoomManager.getInstance().isLiveTypeTwo()
        );

        WBUserPanelDialogFragment dialogFragment = WBUserPanelDialogFragment.Companion.newInstance(builder);
        dialogFragment.setOptionListener(this);

        // The operation view gets the target's seat and holds the activity through a weak
        // reference.
        UserPanelOperationView userPanelOperationView = new UserPanelOperationView(this);
        userPanelOperationView.setData(findPositionByUid(userInfo.uid), userInfo);
        userPanelOperationView.setVoiceRoomOperationListener(new WeakReference<VoiceRoomOperationListener>(this));
        dialogFragment.setLiveRoomFunView(userPanelOperationView);

        dialogFragment.show(getSupportFragmentManager(), "WBUserPanelDialogFragment");
    }

    @Override
    public void handleOperate(String opate, String uid, int modelId, int sid) {
        // Forwarded unchanged to the position queue sender.
        sendPositionQueueOperation(opate, uid, modelId, sid);
    }

    @Override
    public void refreshRoomState() {
        // Closes the chat plus panel and shows the recorder panel.
        dismissChatPlusFragment();
        showRecorderPanel();
    }

    @Override
    public void onNotice(String codeUrl) {
        WBRouter.navigate(this, codeUrl);
    }

    /**
     * 房间骰子展示
     */
    @Override
    public void onRollDice(RollDiceBean bean) {
        // Null beans are ignored; the fragment is used without an isAdded check.
        if (bean == null) {
            return;
        }
        roomFragment.showRollDice(bean);
    }

    public void dismissEmojiFragment() {
        // Dismissed allowing state loss.
        AudioEmojiFragment fragment = (AudioEmojiFragment) getSupportFragmentManager().findFragmentByTag("audioEmojiFragment");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    public void setRoomViewer(AudioRoomViewer audioRoomViewer) {
        // Null viewer info is ignored and the last value is kept.
        if (Validator.isNotNull(audioRoomViewer)) {
            this.audioRoomViewer = audioRoomViewer;
            if (roomFragment != null && roomFragment.isAdded()) {
                roomFragment.updateViewerCount(this.audioRoomViewer);
            }
        }
    }

    public void showBgFragment() {
        // Without room data an empty transaction is committed and nothing shows.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (voiceRoomBasic != null) {
            Fragment fragment = AudioSetBgFragment.newInstance(voiceRoomBasic.getRoomUid());
            ft.add(fragment, "set_bg_fragment");
        }
        ft.commitAllowingStateLoss();
    }

    public void bindMessageService() {
        // The service connection callback sends the join once the bind completes.
        Intent intent = new Intent(this, AudioMessageService.class);
        guideShown = bindService(intent, audioMessageConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 底部引导
     */
    @Override
    public void onBottomGuide(VoiceBottomGuideBean voiceBottomGuideBean) {
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.showBottomGuide(voiceBottomGuideBean);
        }
    }

    @Override
    public void onBlindDateEvent(Map<String, Object> cmd) {
        if (cmd == null) {
            return;
        }
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.applyPlayerData(cmd);
        }
    }

    public boolean isEditAllowed() {
        // True means the public chat is closed for this user: chatPermission 0 and neither owner
        // nor manager.
        return AudioProfileManager.getInstance().chatPermission == 0 &&
                !isAudioRoomActive() && !AudioManagerPermissionUtil.getInstance().isManager();
    }

    public void stopMessageService() {
        // Hides the service's float view while the room screen itself is shown.
        if (audioMessageService != null) {
            audioMessageService.removeFloatView();
        }
    }

    public void onPkStarted(PkVoteBean bean) {
        // Stores the PK id and type, clears the vote flag and gives the gift manager the PK id so
        // gifts count for it.
        pkId = bean.pkId;
        pkType = bean.pkType;
        UserInfoSPManager.getInstance().setVotePk(false);
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.onPkStarted(bean);
            if (roomFragment.giftManager != null) {
                roomFragment.giftManager.setPkId(pkId);
            }
        }
    }

    public void showThemeDialog() {
        // Added without a container, as a dialog fragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(new AudioThemeDialogFragment(), "AudioThemeDialogFragment");
        ft.commitAllowingStateLoss();
    }

    public void startVoicePlayService() {
        // Only recorded rooms (liveType 1) play: a bound service restarts from the beginning,
        // otherwise it is bound with flag 1 (BIND_AUTO_CREATE) and started.
        if (this.voiceRoomBasic.voiceRoom.liveType == 1) {
            if (this.voicePlayRecordService != null) {
                this.voicePlayRecordService.replayFromStart();
            } else {
                Intent intent = new Intent(this, VoicePlayRecordService.class);
                this.bindService(intent, this.voicePlayRecordConnection, 1);

                try {
                    this.startService(intent);
                } catch (Exception e) {
                    CrashLogUtil.recordException(e);
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onGChatConfig(GChatConfig config) {
        applyChatConfig(config);
    }

    @Override
    public void onTips(TipsBean tipsBean) {
        // Null tips are ignored; otherwise the blind date tip shows with its text and duration.
        if (tipsBean == null) {
            return;
        }
        AudioBlindDateTipsDialogFragment blindDateTipsDialogFragment = AudioBlindDateTipsDialogFragment.newInstance(
                tipsBean.languageText.get(), tipsBean.duration
        );
        blindDateTipsDialogFragment.show(getSupportFragmentManager(), "AudioBlindDateTips");
    }

    public void showClubFans() {
        // An open fan club fragment turns off name editing.
        AudioClubFansFragment fragment = getClubFansFragment();
        if (fragment != null) {
            fragment.disableEditName();
        }
    }
    /**  移除房间内关注提示  **/
    public void dismissFollowNotice() {
        // Removed asynchronously.
        FollowNoticeFragment fragment = (FollowNoticeFragment) getSupportFragmentManager().findFragmentByTag("followNoticeFragment");
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }
    public void clearRoomSession() {
        // Life status 4 parks the room: the cached room ids are cleared and the server is told
        // with "peakUpRoom".
        AudioRoomManager.getInstance().setLifeStatus(4);
        UserInfoSPManager.getInstance().setCacheCocosRoom(null);
        UserInfoSPManager.getInstance().setCurrentRoom(null);
        UserInfoSPManager.getInstance().setCurrentGameType(null);
        if (gameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "peakUpRoom",
                    RoomUtils.buildRoomOnlyJson(roomId), gameConfig);
        }
    }

    public void stopKeyboardHeightProvider() {
        // Closed before the input panels open so that its margins stop moving them.
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
        }
    }



    @Override
    public void onPositionQueue(PositionQueueBean queueBean) {
        // Ignored while the fragment is missing or not added.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updatePositionQueue(queueBean);
        }
    }

    @Override
    public void onHandResult(BlindDateInfo.HandResult result) {
        // Shows the hand result dialog for the blind date round.
        AudioBlindDateHandResultDialogFragment fragment = AudioBlindDateHandResultDialogFragment.newInstance(result);
        fragment.show(getSupportFragmentManager(), "AudioBlindDateHandResultDialogFragment");
    }

    @Override
    public void onOnlineListUpdate(AudioOnlineList onlineList) {
        // setValue must run on the main thread.
        viewModel.getOnlineList().setValue(onlineList);
    }

    @Override
    public void onUserInfos(UserInfosBean userInfosBean) {
        // Beans without user data are ignored.
        if (!Validator.isNotNull(userInfosBean) || !Validator.isNotNull(userInfosBean.userInfos)) {
            return;
        }
        HashMap<String, UserInfo> users = AudioRoomManager.getInstance().users;
        HashMap<String, UserInfo> userInfos = userInfosBean.userInfos;
        Iterator<String> it = userInfos.keySet().iterator();
        // 只处理第一个用户
        if (it.hasNext()) {
            String uid = it.next();
            UserInfo userInfo = userInfos.get(uid);
            users.put(uid, userInfo);
            showUserPanel(userInfo);
        }
    }

    public void dismissGameFragment() {
        // Removed in a synchronous commit.
        AudioGameFragment audioGameFragment = (AudioGameFragment) getSupportFragmentManager().findFragmentByTag("audioGameFragment");
        if (audioGameFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.remove(audioGameFragment);
            transaction.commitNowAllowingStateLoss();
        }
    }

    public void applyRoomTheme(final RoomTheme room) {
        // Needs edit permission, and does nothing while user music is playing or paused.
        if (!AudioManagerPermissionUtil.getInstance().canEditAsManager()) {
            return;
        }
        if (UserMusicManager.getInstance().getMusicStatus() != UserMusicManager.MusicStatus.STOP) {
            return;
        }
        // A theme with music downloads the track; without music the background music is stopped
        // and the settings reset.
        if (room.info != null && Validator.isNotEmpty(room.info.backgroundMusic)) {
            roomContainer.downloadAudioEffect(room.info.backgroundMusic, new RoomContainer.DownAudioEffectListener() {

                @Override
                public void onFailure() {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2256));
                }

                @Override
                public void onSuccess(String filePath) {
                    // The track restarts only when its sound id or the theme id differs from the
                    // current one; the volume is always re-applied and mixed music stops.
                    if (AudioRoomManager.getInstance().getCurrentBgmSoundId() != room.info.soundId || AudioRoomManager.getInstance().getRoomThemeId() != room.info.themeId) {
                        //停止其他音效,才播音乐
                        WBLiveEngine.getInstance().stopEffect(AudioRoomManager.getInstance().getCurrentBgmSoundId());
                        WBLiveEngine.getInstance().playEffect(room.info.soundId, filePath);
                    }

                    WBLiveEngine.getInstance().setVolumeOfEffect(room.info.soundId, AudioRoomManager.getInstance().getBgmVolume());
                    AudioRoomManager.getInstance().setCurrentBgmSoundId(room.info.soundId);
                    refreshThemeDialog();
                    stopMusic();
                }
            });
        } else {
            resetAudioSettings(true);
        }
    }
    /**
     * 弹出大奖邀请面板
     */
    public void showBigWinInvite(AudioBigWinInviteBean bigWinResultBean) {

        // A big win result still open is closed before the invite.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("audioRoomBigWinResultFragment");
        if (fragment instanceof AudioRoomBigWinResultFragment) {
            AudioRoomBigWinResultFragment resultFragment = (AudioRoomBigWinResultFragment) fragment;
            resultFragment.dismissAllowingStateLoss();
        }

        // Only users named in the uid list see the invite.
        if (null != bigWinResultBean
                && null != bigWinResultBean.getUidList()
                && bigWinResultBean.getUidList().contains(UserInfoSPManager.getInstance().getUserId())) {

            AudioRoomBigWinInviteFragment inviteFragment = new AudioRoomBigWinInviteFragment();
            Bundle bundle = new Bundle();

            bundle.putString("roomId", roomId);
            bundle.putSerializable("bigWinInviteData", bigWinResultBean);
            inviteFragment.setArguments(bundle);

            inviteFragment.setOperationListener(this);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(inviteFragment, "audioRoomBigWinInviteFragment");
            ft.commitNowAllowingStateLoss();
        }
    }
    /**
     * True when refreshMicState found the current user on a seat; sendPositionQueueOperation then
     * refuses "add".
     */
    boolean boardCaster;

    /**
     * Three cases: a playing recording of this room only rebinds; one of another room rebinds and
     * starts the service with "IS_SWICH"; with nothing playing the model is stored and the service
     * started.
     */
    public void playSelectedRecord(SelectedRecordFileModel audioRecordFileModel) {
        if (VoiceRoomAudioPlayManager.getInstance().isPlaying()) {
            if (TextUtils.equals(AudioRecordFileManager.getInstance().getRoomId(), voiceRoomBasic.getRoomId())) {
                Intent intent = new Intent(AudioRoomActivity.this, SelectVoicePlayService.class);
                isPkRunning = bindService(intent, selectVoicePlayConnection, Context.BIND_AUTO_CREATE);
            } else {
                AudioRecordFileManager.getInstance().selectedModel = audioRecordFileModel;
                Intent intent = new Intent(AudioRoomActivity.this, SelectVoicePlayService.class);
                isPkRunning = bindService(intent, selectVoicePlayConnection, Context.BIND_AUTO_CREATE);

                intent.putExtra("IS_SWICH", true);
                intent.putExtra("ROOM_ID", voiceRoomBasic.getRoomId());
                try {
                    this.startService(intent);
                } catch (Exception e) {
                    CrashLogUtil.recordException(e);
                    e.printStackTrace();
                }
            }
        } else {
            AudioRecordFileManager.getInstance().selectedModel = audioRecordFileModel;
            Intent intent = new Intent(AudioRoomActivity.this, SelectVoicePlayService.class);
            isPkRunning = bindService(intent, selectVoicePlayConnection, Context.BIND_AUTO_CREATE);
            intent.putExtra("ROOM_ID", voiceRoomBasic.getRoomId());
            try {
                this.startService(intent);
            } catch (Exception e) {
                CrashLogUtil.recordException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void openImageViewer(ImageView imageView, String path, String firstShowImagePath) {
        // Empty paths open nothing.
        if (!TextUtils.isEmpty(path)) {
            IntentManager.showImagePreview(this, imageView, path, firstShowImagePath, "voice_room");
        }
    }

    @Override
    public void onPkVote(PkVoteBean pkStartedBean) {
        // A null bean is ignored; otherwise it starts the PK like onPkStarted.
        if (Validator.isNotNull(pkStartedBean)) {
            onPkStarted(pkStartedBean);
        }
    }

    @Override
    public void refreshCounterState() {
        dismissChatPlusFragment();
        // With a counter config, a counter not running (status not 1) is opened, and a running one
        // shows its fragment; without config, the owner or a manager asks for it.
        CounterBean countersConfig = viewModel.getCounter().getValue();
        CounterBean pkState = viewModel.getSecondCounter().getValue();
        if (countersConfig != null) {
            if (pkState == null || pkState.status != 1) {
                sendCountersOpen();
            } else {
                showCounterFragment();
            }
        } else if (isAudioRoomActive() || AudioManagerPermissionUtil.getInstance().isManager()) {
            requestCounters();
        }
    }

    @Override
    public void onGuidanceTask(GuidanceTaskBean noticeBean) {
        if (roomFragment != null) {
            roomFragment.showGuidance(noticeBean);
        }
    }

    public void sendChatStatus() {
        // Asks the server for the chat status of this room; the answer comes back as a message.
        if (mqttSendManager != null) {
            HashMap<String, Object> args = new HashMap<>();
            args.put("roomId", roomId);
            mqttSendManager.sendGameMessageMap("chatStatus", args);
        }
    }

    public void dismissGroupPkEndDialog() {
        // Removed in a synchronous commit.
        GroupPkEndDialogFragment dialogFragment = (GroupPkEndDialogFragment) getSupportFragmentManager().findFragmentByTag("groupPkEndDialogFragment");
        if (dialogFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(dialogFragment);
            transaction.commitNowAllowingStateLoss();
        }
    }

    public void showBigWinResult(AudioBigWinEndBean audioBigWinEndBean) {
        // Web dialogs close first, even when the result is null.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof WebViewFragmentDialog) {
                    ((WebViewFragmentDialog) fragment).dismissAllowingStateLoss();
                }
            }
        }
        if (audioBigWinEndBean == null) {
            return;
        }
        AudioRoomBigWinResultFragment bigWinResultFragment = new AudioRoomBigWinResultFragment();
        Bundle data = new Bundle();
        data.putSerializable("bigWinResultData", audioBigWinEndBean);
        bigWinResultFragment.setArguments(data);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(bigWinResultFragment, "audioRoomBigWinResultFragment");
        transaction.commitNowAllowingStateLoss();
    }

    public void switchRoomBySlide(SlideRoom data) {
        // The stay is reported in whole seconds: a start 90 500 ms ago gives 90, since the int
        // cast drops the fraction.
        if (AudioRoomManager.getInstance().getAudioLiveStartTime() != 0 && voiceRoomBasic != null && voiceRoomBasic.voiceRoom != null) {
            int duration = (int) ((System.currentTimeMillis() - AudioRoomManager.getInstance().getAudioLiveStartTime()) / 1000f);
            SensorsAnalyticsUitl.voiceRoomExit(this, voiceRoomBasic.getRoomId(), duration, "slide_out_room", voiceRoomBasic.voiceRoom.broadcastId, isAudioRoomActive());
        }
        SensorsAnalyticsUitl.enterRoom(this, "slide_enter_room", data.roomId, "2000", "-1");
        slideOffset = data.offset;
        //滑动直播间快速进入直播
        resetRoomState();
        refreshRoomFragment();
        HashMap<String, Object> args = new HashMap<>();
        args.put("toRoomId", data.roomId);
        args.put("from", "slide");
        mqttSendManager.sendGameMessageMap("switchRoom", args);
    }

    @Override
    public void onBlindDateInfo(BlindDateInfo blindDateInfo) {
        // Null info is ignored; valid info is stored in the blind date manager before the fragment
        // shows it.
        if (blindDateInfo == null) {
            return;
        }
        AudioBlindDateRoomManager.getInstance().setBlindDateInfo(blindDateInfo);
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.showBlindDateInfo(blindDateInfo);
        }
    }

    @Override
    public void onSelectResult(BlindDateInfo.SelectResultInfo selectResultInfo) {
        // Null results are ignored.
        if (selectResultInfo == null) {
            return;
        }
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateSelectResult(selectResultInfo);
        }
    }

    @Override
    public void onSendCustomMessage(HashMap<String, Object> hashMap) {
        //UI操作后自动退出PK窗
        mqttSendManager.sendGameMessageMap("pkStart", hashMap);
        // The PK panel closes once the start request is sent.
        dismissPkFragment();
    }

    public void dismissLitterFragment() {
        // Only an added note fragment is dismissed.
        LitterFragment litterFragment = (LitterFragment) getSupportFragmentManager().findFragmentByTag("litter_fragment");
        if (litterFragment != null && litterFragment.isAdded()) {
            litterFragment.dismissAllowingStateLoss();
        }
    }

    public void uploadImage(String image) {
        // On success the small and large urls are saved as the room background; a failure shows a
        // toast. Both outcomes are reported with the "album" source.
        QiniuUtils.upload(image, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String key) {
                String smallImage = QiniuUtils.getSmallImageUrl(key);
                String bigImage = QiniuUtils.getLargeImageUrl(key);
                SensorsAnalyticsUitl.changeBackground(AudioRoomActivity.this, String.valueOf(GameType.LIVE_ROOM
                        .getValue()), "album", "success", roomId, voiceRoomBasic.voiceRoom.broadcastId, bigImage);
                updateRoomImage(smallImage, bigImage);
                WBLogger.d("==" + "postImage" + "=" + smallImage
                        + "===" + bigImage);

            }

            @Override
            public void onFailure(ResponseInfo info) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2243));
                SensorsAnalyticsUitl.changeBackground(AudioRoomActivity.this, String.valueOf(GameType.LIVE_ROOM
                        .getValue()), "album", "success", roomId, voiceRoomBasic.voiceRoom.broadcastId, "");
            }
        }, null, null);
    }

    public void showChatPlusPanel() {
        // Without room data no panel opens.
        if (voiceRoomBasic == null) {
            return;
        }
        VoiceRoomChatPlusFragmentNew chatPlusFragmentNew = VoiceRoomChatPlusFragmentNew.newInstance(voiceRoomBasic
                .getRoomUid
                        (), roomId);
        chatPlusFragmentNew.show(getSupportFragmentManager(), "VoiceRoomChatPlusFragmentNew");
    }

    public void transferRoom(String toRoomId, String id) {
        // Records the room entry through a transfer before sending; the loading dialog stays until
        // onSwitchRoomState.
        if (voiceRoomBasic != null && voiceRoomBasic.voiceRoom != null) {
            new SensorsAnalyticsUitl.EnterRoomHelper()
                    .roomEntrance("live_transfer")
                    .gameTypeId("2000")
                    .roomId(roomId)
                    .voteId(voiceRoomBasic.voiceRoom.broadcastId)
                    .field("transfer_id", id)
                    .track(this);
        }
        showLoadingDialog();
        HashMap<String, Object> args = new HashMap<>();
        args.put("toRoomId", toRoomId);
        args.put("transferId", id);
        args.put("from", "live_transfer");
        mqttSendManager.sendGameMessageMap("switchRoom", args);
    }

    @Override
    public void onGuessNumber(VoiceGuessNumberBean guessNumberBean) {
        // Null data and a missing fragment are ignored.
        if (Validator.isNotNull(guessNumberBean)) {
            if (roomFragment != null && roomFragment.isAdded()) {
                roomFragment.showGuessNumber(guessNumberBean);
            }
        }
    }

    @Override
    public void onGmCommand(GMBean gmBean) {
        // Handled like any GM message.
        onGmMessage(gmBean);
    }

    @Override
    public void onPkSyByb(PkSyBybBean pkSyBybBean) {
        // Without a registration url no dialog shows.
        if (pkSyBybBean == null || pkSyBybBean.registrationUrl == null) {
            return;
        }
        showPkFightDialog(pkSyBybBean);
    }

    @Override
    public void onRoomThemeChanged(final RoomTheme roomTheme) {
        // The fragment updates its theme views, then the theme music is applied for users allowed
        // to edit.
        if (roomTheme == null)
            return;
        if (roomFragment != null) {
            roomFragment.applyRoomTheme(roomTheme);
        }
        applyRoomTheme(roomTheme);
    }

    public void showRoomCloseTip(RoomCloseTip closeTip) {
        // The close tip fragment shows the server text and timeout, with the activity as its
        // listener.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        VoiceRoomCloseTipdialogFragment dialogFragment = new VoiceRoomCloseTipdialogFragment();
        dialogFragment.setOperationListener(this);
        Bundle args = new Bundle();
        args.putString("tip_txt", closeTip.desc);
        args.putInt("tip_time", closeTip.timeout);
        dialogFragment.setArguments(args);
        transaction.add(dialogFragment, "voiceRoomCloseTipdialogFragment");
        transaction.commitAllowingStateLoss();
    }

    public void exitRoom(String exitPosition) {
        // Hands the exit reason to AudioRoomManager; this screen does not finish here.
        AudioRoomManager.getInstance().closeAudioRoom(this, exitPosition, null);
    }

    @Override
    public void OnDialogViewClick(View v, Bundle params) {
        // The cancel button leaves the room, or only closes the floating menu when exitPeGameFlag
        // is set; the confirm button opens the permission settings for a non-zero TYPE, or the app
        // details page otherwise.
        int id = v.getId();
        if (id == R.id.cancel_excahnge) {//退出
            if (exitPeGameFlag) {
                closeFloatingWindow();
            } else {
                exitRoomAndFinish("exit_voice");
            }
        } else if (id == R.id.sure_excahnge) {
            int type = 0;
            if (params != null) {
                type = params.getInt("TYPE");
            }
            if (type != 0) {
                PermissionUtils.openPermissionSettings(this);
            } else {
                PermissionUtils.openAppDetailSettings(this);
            }
        }
    }

    @Override
    public void onAttentionReminder(AttentionReminderBean data) {
        // Rooms of live type two show no follow reminder.
        if (!AudioRoomManager.getInstance().isLiveTypeTwo()) {
            closeGiftPanel();
            showFollowNotice(data);
        }
    }

    @Override
    public void sendRedPacketPassword(final String password) {
        // An empty password does nothing; otherwise the password bar shows and the send panel
        // opens.
        if (!TextUtils.isEmpty(password)) {
            tvPassword.setText(password);
            rlRedpacketPasswordContainer.setVisibility(View.VISIBLE);
            rlRedpacketPasswordContainer.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // A tap types the password into the input and hides the bar.
                    sendPanel.setVoiceRoomInputText(password);
                    rlRedpacketPasswordContainer.setVisibility(View.GONE);
                    new SensorsAnalyticsUitl.Helper().clickEvent().moduleName("live_room")
                            .buttonName("input_password")
                            .put("value", "")
                            .gameTypeId("2000")
                            .track(getApplicationContext());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            showSendPanel();
        }
    }

    @Override
    public void onUpgradePopup(UpgradePopupBean upgradePopupBean) {
        // Reuses an open upgrade popup when there is one.
        showUpLevelPopup(upgradePopupBean);
    }

    @Override
    public void onVoiceRoomBasicInfo(VoiceRoomBasic voiceRoomBasic) {
        // Null info is ignored; a stored non-null value keeps voiceRoomBasic non-null.
        if (voiceRoomBasic == null) {
            return;
        }
        this.voiceRoomBasic = voiceRoomBasic;
        // A pending follow notice is requested first, unless this is a room of live type two.
        if (AudioRoomManager.getInstance().isShouldNoticeFollow() && !AudioRoomManager.getInstance().isLiveTypeTwo()) {
            requestMicOff();
        }
        refreshRoomState();
        // Permissions reset and the owner flag is set before refreshRoomInfo, because it checks
        // the owner for counters.
        AudioManagerPermissionUtil.getInstance().resetPermissions();
        AudioManagerPermissionUtil.getInstance().setOwner(isAudioRoomActive());
        refreshRoomInfo();
        dismissChatPlusFragment();
        refreshMessageViews();
        if (roomFragment != null && roomFragment.giftManager != null) {
            roomFragment.giftManager.setRoomUid(voiceRoomBasic.getRoomUid());
        }
        // voiceRoom must be present here for the broadcast id.
        recoderPanelView.setRoomId(voiceRoomBasic.getRoomId());
        recoderPanelView.setBroadcastId(voiceRoomBasic.voiceRoom.broadcastId);
    }

    public void resetRoomState() {
        // Clears permissions, the seat flag, the mute flag and the room id of the message service.
        AudioManagerPermissionUtil.getInstance().resetPermissions();
        boardCaster = false;
        hasPendingMessage = false;
        if (audioMessageService != null) audioMessageService.updateRoomId(null);
    }

    public void dismissPkFragment() {
        // Only an added PK fragment is removed, asynchronously.
        VoiceRoomPKFragment pkFragment = (VoiceRoomPKFragment) getSupportFragmentManager().findFragmentByTag("pk_fragment");
        if (pkFragment != null && pkFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(pkFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void showClubFansFragment() {
        // Passes room id, owner uid and game config; committed at once.
        AudioClubFansFragment audioClubFansFragment = new AudioClubFansFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putString("ROOM_ID", roomId);
        bundle.putString("ROOM_UID", voiceRoomBasic.getRoomUid());
        bundle.putSerializable("game_config", gameConfig);
        audioClubFansFragment.setArguments(bundle);

        transaction.add(audioClubFansFragment, "audioClubFansFragment");
        transaction.commitNowAllowingStateLoss();
    }

    public void stopMusic() {
        // Stops mixed music, sets status 12 and hides the button.
        WBLiveEngine.getInstance().stopAudioMixing();
        musicStatus = 12;
        playMusicBtn.setVisibility(View.GONE);
        musicAnimator.end();
    }

    @Override
    public void onRoomCloseTip(RoomCloseTip roomCloseTip) {
        // Same teardown as onRoomClosed.
        onRoomClosed(roomCloseTip);
    }

    @Override
    public void onRoomTransfer(String roomId, String transferid, String roomName, int userState) {
        // A listener is asked whether to follow the transfer; the owner gets a toast chosen by
        // userState 1.
        if (!isAudioRoomActive()) {
            showTransferTipDialog(roomId, transferid, roomName);
        } else if (userState == 1) {
            ToastManager.show(getResources().getString(R.string.audio_transfer_tips));
        } else {
            ToastManager.show(getResources().getString(R.string.audio_transfer_receiver_tips));
        }
    }

    @Override
    public void onUserError(WBGameStartUserError wbGameStartUserError) {
        // Only error code 1 leaves the room, after status 5 and abandoning audio focus.
        if (wbGameStartUserError != null) {
            if (wbGameStartUserError.getCode() == 1) {
                AudioRoomManager.getInstance().setLifeStatus(5);
                WanbaAudioManager.getInstance().abandonAudioFocus(1);
                leaveRoom();
            }
        }
    }

    public void sendCountersClose() {
        // Ends the counter; mqttSendManager must exist.
        HashMap<String, Object> args = new HashMap<>();
        args.put("act", "close");
        mqttSendManager.sendGameMessageMap("counters", args);
    }

    public void dismissPkEndDialog() {
        // Removed synchronously.
        PkEndDialogFragment pkEndDialogFragment = (PkEndDialogFragment) getSupportFragmentManager().findFragmentByTag("pkEndDialogFragment");
        if (pkEndDialogFragment != null && pkEndDialogFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(pkEndDialogFragment);
            transaction.commitNowAllowingStateLoss();
        }
    }

    public void showClubTaskTip(ClubTaskNoticeBean clubTaskNoticeBean) {
        // Club task tip in the overlay container, committed at once.
        AudioClubTaskTipFragment audioClubTaskTipFragment = new AudioClubTaskTipFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putParcelable("TASK_NOTICE", clubTaskNoticeBean);
        audioClubTaskTipFragment.setArguments(bundle);

        transaction.add(R.id.pk_content, audioClubTaskTipFragment, "audioClubTaskTipFragment");
        transaction.commitNowAllowingStateLoss();
    }

    public void unbindVoiceServices() {
        // After unbinding, the record connection field becomes null, so later calls skip this
        // branch.
        if (voicePlayRecordService != null && voicePlayRecordConnection != null) {
            voicePlayRecordService.setFinishedListener(null);
            unbindService(voicePlayRecordConnection);
            voicePlayRecordConnection = null;
        }
        // The select service is unbound only while its bind flag is true; the flag is then
        // cleared.
        if (selectVoicePlayService != null && selectVoicePlayConnection != null) {
            selectVoicePlayService.setFinishedListener(null);
            if (isPkRunning) {
                unbindService(selectVoicePlayConnection);
                isPkRunning = false;
            }
        }
    }

    @Override
    public void onCounter(CounterBean counter) {
        // "config" stores the counter config, "openConfirm" shows the counter, and "notice" stores
        // a running counter and its scores or clears everything when status is not 1; other acts
        // are ignored.
        switch (counter.act) {
            case "config":
                viewModel.getCounter().setValue(counter);
                break;
            case "openConfirm":
                showCounterFragment();
                break;
            case "notice":
                if (counter.status != 1) {
                    viewModel.getSecondCounter().setValue(null);
                    resetCounterViews();
                    dismissCounterFragment();
                    break;
                }
                viewModel.getSecondCounter().setValue(counter);
                updateCounterScore();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNoticeText(String data) {
        // The notice text is shown as a PK config.
        onPkConfigMessage(data);
    }

    public void resetAudioSettings(boolean fromIntent) {
        // Sound id -1 means no background music; the volume returns to 50.
        if (AudioRoomManager.getInstance().getCurrentBgmSoundId() != -1) {
            WBLiveEngine.getInstance().stopEffect(AudioRoomManager.getInstance().getCurrentBgmSoundId());
        }
        AudioRoomManager.getInstance().setCurrentBgmSoundId(-1);
        AudioRoomManager.getInstance().setBgmVolume(50);
        if (fromIntent) {
            refreshThemeDialog();
        }
    }

    public void dismissPositionQueueFragment() {
        // Dismissed allowing state loss.
        AudioRoomPositionQueueFragment fragment = (AudioRoomPositionQueueFragment) getSupportFragmentManager().findFragmentByTag("audioRoomPositionQueueFragment");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    public void setChatStatus(int status) {
        // Sends the wanted chat status; toggleProfileMode calls it after the server allows the
        // change.
        if (mqttSendManager != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("status", status);
            mqttSendManager.sendGameMessageMap("toggleChatStatus", params);
        }
    }
    /**
     * True only when registerReceiver returned without throwing and the receiver has not been
     * unregistered since. Check it before unregistering networkChangeReceiver.
     */
    private boolean isReceiverRegistered;

    /**
     * Welcome fragment for a joined club, committed at once.
     */
    public void showClubWelcomeFragment(JoinClubBean joinClubBean) {
        Fragment fragment = new AudioClubWelcomFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable("JOIN_FANS_CLUB", joinClubBean);
        fragment.setArguments(bundle);
        ft.add(fragment, "audioClubWelcomFragment");
        ft.commitNowAllowingStateLoss();
    }

    public void stopVoicePlayService() {
        // Unbinds only while bound, then stops the service itself.
        if (selectVoicePlayService != null && selectVoicePlayConnection != null) {
            selectVoicePlayService.setFinishedListener(null);
            if (isPkRunning) {
                unbindService(selectVoicePlayConnection);
                isPkRunning = false;
            }
            stopService(new Intent(this, SelectVoicePlayService.class));
        }
    }

    @Override
    public void onReceiverSelected(String receiverRoomId, String receiverUid) {
        // Forwarded as a transfer request.
        sendTransferRequest(receiverRoomId, receiverUid);
    }

    @Override
    public void onDanmu(Danmu danmu) {
        // Ignored while the fragment is missing or not added.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.showDanmu(danmu);
        }
    }

    @Override
    public void onPanelAdminChanged(String uid, boolean isAdd) {
        // Adds or removes a room admin with source "panel"; exceptions are only logged.
        try {
            if (isAdd) {
                VoiceRoomManagerUtils.getInstance().addRoomAdmin(roomId, uid, "panel", null);
            } else {
                VoiceRoomManagerUtils.getInstance().removeRoomAdmin(roomId, uid, "panel", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPkSyStage(PkSyStageBean pkSyStageBean) {
        // Status 1 with stage 1 updates the stage and stage 2 marks that a PK happened and shows
        // it; other stages are ignored, and any other status hides the PK layout.
        if (pkSyStageBean == null) return;
        if (roomFragment != null && roomFragment.isAdded()) {
            if (pkSyStageBean.status == 1) {
                if (pkSyStageBean.stage == 1) {
                    roomFragment.updatePkStage(pkSyStageBean);
                } else {
                    if (pkSyStageBean.stage == 2) {
                        AudioRoomManager.getInstance().setHadRoomPk(true);
                        roomFragment.showPkStage(pkSyStageBean);
                    }
                }
            } else {
                roomFragment.hidePkLayout();
            }
        }
    }

    @Override
    public void onSystemText(String bodyStr) {
        // System text is handled as a kick message with a "desc" field.
        onKicked(bodyStr);
    }

    public void refreshRoomFragment() {
        // Same refresh as updateRoomFragmentState.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.refreshPlayerViewState();
        }
    }

    public void removeTransferFragment() {
        // lastPosition resets even when no transfer fragment is attached.
        lastPosition = -1;
        TransferFragment transferFragment = (TransferFragment) getSupportFragmentManager().findFragmentByTag("transfer_fragment");
        if (transferFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(transferFragment);
            ft.commitNowAllowingStateLoss();
        }
    }

    boolean isSelectVoiceServiceBound = false;

    public void exitRoomAndFinish(String exit_position) {
        // Marks exiting and closes the panels, then stops music, unbinds the voice services,
        // reports the exit and finishes.
        exiting = true;
        prepareExit();
        SensorsAnalyticsUitl.clickWithSource(this, "exit_voice", "");
        roomContainer.stopMusic();
        if (isVoiceServiceBound()) {
            unbindVoiceServices();
        }

        exitRoom(exit_position);
        finish();
    }

    public void showCounterFragment() {
        // When the fragment already exists, the transaction is empty and the commit does nothing.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("audio_counter_fragment");
        if (fragment == null) {
            fragment = new AudioCounterFragment();
            ft.add(fragment, "audio_counter_fragment");
        }
        ft.commitAllowingStateLoss();
    }

    public void resetPkState() {
        // Clears the PK id and type; 0 means no PK.
        pkId = 0;
        pkType = 0;
    }

    @Override
    public void onTransferStatus(TransferStatusBean transferStatusBean) {
        // Null status is ignored; status 0 also closes the transfer prompt.
        if (transferStatusBean == null) return;
        if (transferStatusBean.status == 0) {
            //关闭传送门弹框
            if (transferDialog != null && transferDialog.isShowing()) {
                transferDialog.dismiss();
            }
        }
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateTransferGate(transferStatusBean);
        }
    }

    @Override
    public void onSendGiftMessage(HashMap<String, Object> hashMap) {
        // The map is sent as a "counters" message.
        mqttSendManager.sendGameMessageMap("counters", hashMap);
    }

    public void hideRecorderPanel() {
        // Deletes the recording before hiding the panel.
        recoderPanelView.deleteRecord();
        recoderPanelView.setVisibility(View.GONE);
    }

    public boolean dismissUserPanelDialog() {
        // Returns true only when a panel was found and dismissed.
        final DialogFragment userPanelDialog = getUserPanelDialog();
        if (userPanelDialog != null) {
            userPanelDialog.dismissAllowingStateLoss();
            return true;
        } else {
            return false;
        }
    }

    public void bindRecordService() {
        // Binds the recording service only for the owner of a recorded room (liveType 1).
        if (isAudioRoomActive() && voiceRoomBasic.voiceRoom.liveType == 1) {
            Intent intent = new Intent(this, VoicePlayRecordService.class);
            bindService(intent, voicePlayRecordConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void showClubEditNameFragment() {
        // Committed at once.
        AudioClubEditNameFragment fragment = new AudioClubEditNameFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(fragment, "audioClubEditNameFragment");
        ft.commitNowAllowingStateLoss();
    }

    public void sendAccompanyStatus(int status) {
        // Sends the accompany status toggle when connected.
        if (mqttSendManager != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("status", status);
            mqttSendManager.sendGameMessageMap("toggleAccompanyStatus", params);
        }
    }

    @Override
    public void onMessageSent() {
        // Closes the chat plus panel and opens the big win settings.
        dismissChatPlusFragment();
        showBigWinSettingFragment();
    }

    @Override
    public void onBigWinInvite(AudioBigWinInviteBean bigWinInviteBean) {
        // Shown only to users named in the invite.
        showBigWinInvite(bigWinInviteBean);
    }

    @Override
    public void onAgoraConfig(final VoiceRoomBasic.AgoraConfig agoraConfig) {
        // The channel is left and rejoined only when the scenario or profile differ from the
        // stored ones.
        if (AudioProfileManager.getInstance().level != agoraConfig.scenario || AudioProfileManager.getInstance().mode != agoraConfig.profile) {
            WBLiveEngine.getInstance().leaveRoom(roomId, new AbstractLeaveRoomListener() {
                @Override
                public void onLeaveRoom() {
                    // The background music sound is cleared, since leaving the channel ends it.
                    AudioRoomManager.getInstance().setCurrentBgmSoundId(-1);
                    // Rejoin the channel with the new audio profile
                    AudioProfileManager.getInstance().level = agoraConfig.scenario;
                    AudioProfileManager.getInstance().mode = agoraConfig.profile;
                    WBLiveEngine.getInstance().setAudioProfile(agoraConfig.profile, agoraConfig.scenario);
                    // The channel name depends on Config.isDebugMode(): "audio_test_" plus the
                    // room id when it returns false, the plain room id when it returns true.
                    if (!Config.isDebugMode()) {
                        WBLiveEngine.getInstance().joinRoom("audio_test_" + roomId);
                    } else {
                        WBLiveEngine.getInstance().joinRoom(roomId);
                    }
                }
            });
        }
    }

    public void createFansClub(String clubName) {
        // Submits the club name for review; success shows the server message and turns off name
        // editing.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().submitClubNameAudit(UserInfoSPManager.getInstance().getUserId(), voiceRoomBasic.getRoomUid(), roomId, clubName)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String msg) {
                        ToastManager.show(msg);
                        showClubFans();
                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }

                }));
    }

    public void removeUserPanel() {
        // Removed in a synchronous commit rather than dismissed.
        final Fragment userPanelDialog = getUserPanelDialog();
        if (userPanelDialog != null && userPanelDialog.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(userPanelDialog);
            ft.commitNowAllowingStateLoss();
        }
    }

    public void registerNetworkReceiver() {
        // Called from each onStart with a new receiver; isReceiverRegistered records whether
        // registering worked.
        try {
            networkChangeReceiver = new NetWorkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkChangeReceiver, intentFilter);
            isReceiverRegistered = true;
        } catch (Exception e) {
            isReceiverRegistered = false;
            e.printStackTrace();
        }
    }

    public void showEmojiFragment() {
        // Committed at once.
        AudioEmojiFragment fragment = new AudioEmojiFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(fragment, "audioEmojiFragment");
        ft.commitNowAllowingStateLoss();
    }

    /**
     * Asks before closing the transfer gate with the given id.
     */
    public void showTransferCloseDialog(final String transferId) {
        String title = getResources().getString(R.string.transfer_close_tips);
        SimpleAlertDialog closeDialog = new SimpleAlertDialog(this, title, "", getResources().getString(R.string.close), getResources().getString(R.string.cancel));
        closeDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                sendTransferClose(transferId);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        closeDialog.show();
    }

    @Override
    public void joinBigWinRound(String roomId, String round, int joinStatus) {
        // Signs up for the big win round; status 2 means too few diamonds and shows the alert with
        // the missing count.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().signUpBigWin(UserInfoSPManager.getInstance().getUserId(), roomId, round, joinStatus)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<AudioBigWinInviteDealBean>() {
                    @Override
                    protected void onFail(int code, String msg, AudioBigWinInviteDealBean data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(AudioBigWinInviteDealBean audioBigWinInviteDealBean, String msg) {
                        if (audioBigWinInviteDealBean == null) return;
                        if (audioBigWinInviteDealBean.getStatus() == 1) {
                            //参与大赢家
                        } else if (audioBigWinInviteDealBean.getStatus() == 2) {
                            //钻石不足
                            if (payAlertManager != null) {
                                payAlertManager.showDiamondAlert(1, audioBigWinInviteDealBean.getDiffCount(), getSupportFragmentManager(), "bigWinnerDiamond",
                                        "bigWinnerDiamond", "live_room", UserInfoSPManager.getInstance().getCurrentGameType(), "0");
                            }
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }

                }));
    }

    @Override
    public void onMessageClear() {
        // Closes the chat plus panel and opens the head settings.
        dismissChatPlusFragment();
        showHeadSettingFragment();
    }

    @Override
    public void onClubPriceChanged(String priceStr, String clubOwnerName) {
        // Shows the join dialog with the price.
        showJoinClubDialog(priceStr, clubOwnerName);
    }

    /**
     * gm伪装帽子
     */
    public void sendGmCamouflage() {
        // Sends the camouflage request when connected.
        HashMap<String, Object> map = new HashMap<>();
        if (mqttSendManager != null) {
            mqttSendManager.sendGameMessageMap("gmCamouflage", map);
        }
    }

    public void useCard(long cardId) {
        // Reports the topic card answer without feedback; no room data means nothing is sent.
        if (voiceRoomBasic == null) return;
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().reportTopicCardAnswer(voiceRoomBasic.getRoomUid(), cardId, voiceRoomBasic.getRoomId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {

                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String msg) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    public void updateGmFragment(String uid) {
        // An open GM fragment is given the uid to show.
        AudioGMFragment gmFragment = (AudioGMFragment) getSupportFragmentManager().findFragmentByTag("audioGMFragment");
        if (gmFragment != null) {
            gmFragment.setExceptionUid(uid);
        }
    }

    public void showTransferTipDialog(final String roomId, final String transferId, String roomName) {
        // Accepting moves the user through the transfer gate to that room.
        String title = getResources().getString(R.string.transfer_tips, roomName);
        transferDialog = new SimpleAlertDialog(this, title, "", getResources().getString(R.string.enter), getResources().getString(R.string.cancel));
        transferDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                transferRoom(roomId, transferId);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        transferDialog.show();
    }

    @Override
    public void openRedPacket(String roomId, String redPacketCode, int redPacketType, String basicCode) {
        // Needs a room id and a packet code; an open rain fragment is replaced.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(redPacketCode)) return;
        AudioRedPacketRainFragment redPacketRainFragmentFragment = (AudioRedPacketRainFragment) getSupportFragmentManager().findFragmentByTag("audioRedPacketRainFragment");
        if (redPacketRainFragmentFragment != null) {
            redPacketRainFragmentFragment.dismissAllowingStateLoss();
        }
        showRedPacketRainFragment(roomId, redPacketCode, redPacketType, basicCode);
    }

    @Override
    public void setMessageEnabled(boolean isCancel) {
        // false starts a PK when the first camp has seats and otherwise shows a toast; true
        // cancels the PK with the stored pkId.
        if (!isCancel) {
            SensorsAnalyticsUitl.clickWithInvite(this, "launch_vote_voice", "", "", "", "", "");

            if (audioCamp != null && audioCamp.camps != null && audioCamp.camps.size() > 0 && audioCamp.camps.get(0) != null && audioCamp.camps.get(0).positions != null && audioCamp.camps.get(0).positions.size() > 0) {
                //发起pk
                HashMap<String, Object> map = new HashMap<>();
                map.put("roomId", roomId);
                mqttSendManager.sendGameMessageMap("pkConfig", map);
            } else {
                ToastManager.show(getResources().getString(R.string.position_pk_tip));
            }

        } else {
            //结束pk
            SensorsAnalyticsUitl.clickWithInvite(this, "end_vote_voice", "", "", "", "", "");
            HashMap<String, Object> map = new HashMap<>();
            map.put("pkId", pkId);
            mqttSendManager.sendGameMessageMap("pkCancel", map);
        }
        dismissChatPlusFragment();
    }

    @Override
    public void onSendStarted() {
        // Closes the chat plus panel and opens the effect list.
        dismissChatPlusFragment();
        showEffectList();
    }

    @Override
    public void sendChatMessage(String content, int state) {
        // Without room data nothing is sent.
        if (voiceRoomBasic == null) return;
        postRoomAction(UserInfoSPManager.getInstance().getUserId(), voiceRoomBasic.getRoomUid(), roomId, content, state);
    }

    public void mergePkScores(PkEndBean pkEndBean) {
        // Team "0" is red and team "1" blue; user infos are filled before the rows are built.
        if (pkEndBean == null) return;
        if (pkEndBean.pkTeamScore == null) return;
        PkEndBean.TeamScore red = pkEndBean.pkTeamScore.get("0");
        PkEndBean.TeamScore blue = pkEndBean.pkTeamScore.get("1");
        fillTeamScoreUserInfo(red);
        fillTeamScoreUserInfo(blue);
        if (red == null || blue == null) {
            return;
        }
        // One row per index up to the longer list: 3 red and 2 blue scores give 3 rows, and the
        // third has only red fields.
        int max = Math.max(red.personalScore.size(), blue.personalScore.size());
        PkEndBean.PersonalScoreItem item;
        ArrayList<PkEndBean.PersonalScoreItem> scoreList = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            item = new PkEndBean.PersonalScoreItem();
            if (i < red.personalScore.size()) {
                item.uidRed = red.personalScore.get(i).uid;
                item.scoreRed = red.personalScore.get(i).score;
                item.userInfoRed = red.personalScore.get(i).userInfo;
            }
            if (i < blue.personalScore.size()) {
                item.uidBlue = blue.personalScore.get(i).uid;
                item.scoreBlue = blue.personalScore.get(i).score;
                item.userInfoBlue = blue.personalScore.get(i).userInfo;
            }
            scoreList.add(item);
        }
        pkEndBean.PersonalScoreItems = scoreList;
    }

    public void sendUserInfoRequest(ArrayList<String> uids) {
        // Asks for the given users' info with the game type.
        if (Validator.isNotNull(gameConfig)) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "userInfo",
                    RoomUtils.buildGameUidsJson(uids, gameConfig.getGameConf().getGameTypeId()), gameConfig);
        }
    }

    public void turnOnHighQualityVoice() {
        // Sends an empty high quality voice request when connected.
        if (mqttSendManager != null) {
            HashMap<String, Object> params = new HashMap<>();
            mqttSendManager.sendGameMessageMap("turnHighQualityVoice", params);
        }
    }

    @Override
    public void onStatusChanged(String selectedUid, int sid) {
        // Only a current user seated in the first camp sends the love selection.
        if (mqttSendManager != null && isUidInCamp(UserInfoSPManager.getInstance().getUserId())) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("toUid", selectedUid);
            map.put("sid", sid);
            mqttSendManager.sendGameMessageMap("blindDateLoveSelect", map);
        }
    }

    @Override
    public void onLaunchRejected(WBGameLauncherTaskStep wbGameLauncherTaskStep, WBGameLaunchRejectInfo wbGameLaunchRejectInfo) {
        // Code 1 leaves the room, and code 2 opens the entry failure page for the target room and
        // finishes.
        if (wbGameLaunchRejectInfo != null && wbGameLaunchRejectInfo.getCode() == 1) {
            AudioRoomManager.getInstance().setLifeStatus(5);
            WanbaAudioManager.getInstance().abandonAudioFocus(1);
            leaveRoom();
        }
        if(wbGameLaunchRejectInfo != null && wbGameLaunchRejectInfo.getCode() == 2) {
            if(roomFragment != null && !TextUtils.isEmpty(roomFragment.toRoomId)) {
                exiting = true;
                RoomEnterFailPageActivity.start(this, roomFragment.toRoomId);
                finish();
            }
        }

    }

    @Override
    public void onUserInfoSelected(UserInfo userInfo) {
        // Opens the user detail page with the game type id; gameConfig must be set.
        dismissUserPanelDialog();
        closeGiftPanel();
        IntentManager.openUserDetailWithOptions(this, userInfo.uid, gameConfig.getGameConf().getGameTypeId(), true, 1, false, false, false);
    }

    @Override
    public void onInputHidden() {
        // Hides the input containers and the red packet bar.
        mSendPanelLayout.setVisibility(View.GONE);
        sendPanel.setVisibility(View.GONE);
        inputPositonNameLayout.setVisibility(View.GONE);
        rlRedpacketPasswordContainer.setVisibility(View.GONE);
    }


    /**
     * 构造弹幕消息
     *
     * @param content  要发送弹幕的内容
     * @param uid      uid
     * @param roomId   roomId
     * @return .
     */
    public JSONObject buildDanmuMessageJson(String content, String uid, String roomId) {
        JSONObject danmuJson = new JSONObject();

        try {
            danmuJson.put("uid", uid);
            // Fixed white colour, size 10 and position 0; a JSONException is logged and the object
            // built so far is returned.
            danmuJson.put("color", "#FFFFFF");
            danmuJson.put("size", 10);
            danmuJson.put("position", 0);
            danmuJson.put("message", content);
            danmuJson.put("roomId", roomId);
            danmuJson.put("username", UserInfoSPManager.getInstance().getUsername());
            danmuJson.put("avatarUrl", UserInfoSPManager.getInstance().getSmallIconUrl());
            danmuJson.put("userIcon", UserInfoSPManager.getInstance().getSmallIconUrl());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return danmuJson;
    }


    public void sendTransferResponse(String senderRoomId, String transferId, int agree) {
        // agree carries the receiver's answer.
        if (mqttSendManager != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("senderRoomId", senderRoomId);
            params.put("transferId", transferId);
            params.put("agree", agree);
            mqttSendManager.sendGameMessageMap("transferRes", params);
        }
    }

    public void showFloatingEntry(boolean isHome) {
        // Caches the chat first; party rooms load the float info from the server, other rooms show
        // it at once with the create info cover and title.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.cacheChatMessages();
        }
        String coverImageSmall = "";
        String finalTitle = "";
        if (audioCreateInfo != null && audioCreateInfo.liveroom != null) {
            coverImageSmall = audioCreateInfo.liveroom.coverImageSmall;
            finalTitle = audioCreateInfo.liveroom.title;
        }
        if (AudioRoomManager.getInstance().isPartyRoom()) {
            //语聚派对 悬浮
            loadPartyFloatInfo(coverImageSmall, finalTitle, isHome);
        } else {
            //语音房 悬浮窗
            if (audioMessageService != null) {
                audioMessageService.showFloatView(coverImageSmall, isHome, finalTitle, "");
            }
        }
    }

    public void sendTransferClose(String transferId) {
        // Sends the close request for the gate when connected.
        if (mqttSendManager != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("transferId", transferId);
            mqttSendManager.sendGameMessageMap("transferClose", params);
        }
    }

    public void sendTurnIntimatePosition() {
        // Sends an empty request when connected.
        if (mqttSendManager != null) {
            HashMap<String, Object> params = new HashMap<>();
            mqttSendManager.sendGameMessageMap("turnIntimatePosition", params);
        }
    }

    @Override
    public void onTextMessage(String str) {
        // The text must be JSON with "songUrl"; missing fields are only logged.
        try {
            JSONObject musicData = new JSONObject(str);
            String songUrl = musicData.getString("songUrl");
            if (roomContainer != null) {
                roomContainer.playRoomMusic(this, songUrl, true, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExpression(AudioRoomExpression audioRoomExpression) {

        // canUseTease is stored on every call, even the swallowed first one.
        if (audioRoomExpression != null) {
            UserInfoSPManager.getInstance().setCanUseTease(audioRoomExpression.getCanUseTease());
        }
        if (!handleNewIntentFlag) {
            handleNewIntentFlag = true;
            return;
        }
        // Needs a non-empty tease list and a known current user before the panel updates.
        if (audioRoomExpression != null) {
            if (audioRoomExpression.getTease() == null || audioRoomExpression.getTease().size() == 0) {
                return;
            }
        } else {
            return;
        }
        if (currentUserInfo == null) {
            return;
        }

        WBUserPanelDialogFragment dialogFragment = getUserPanelDialog();
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.setExpressionList(audioRoomExpression.getExpressList());
        }
        preloadTeaseVoices(audioRoomExpression);
    }


    public void openRoomUserDetail() {
        // Opens the room report page for this room and owner.
        Intent intent = IntentManager.createReportIntent(this, voiceRoomBasic.getRoomId(), voiceRoomBasic.getRoomUid());
        startActivity(intent);
        dismissChatPlusFragment();
    }


    public void showFollowNotice(AttentionReminderBean bean) {

        // Follow reminder in the overlay container; null beans give no text.
        Fragment fragment = new FollowNoticeFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        if (bean != null) {
            bundle.putString("noice_tips", bean.text);
        }
        fragment.setArguments(bundle);
        transaction.add(R.id.pk_content, fragment, "followNoticeFragment");
        transaction.commitAllowingStateLoss();
    }

    public void unbindAudioMessageService() {
        // The listener is removed first; unbinding happens only if the bind succeeded.
        if (audioMessageService != null) {
            audioMessageService.removeMessageListener(this);
        }
        if (guideShown) {
            unbindService(audioMessageConnection);
            guideShown = false;
        }

    }


    @Override
    public void onThemeEntryClick() {
        // Template rooms of the special type cannot change themes.
        if (AudioRoomManager.getInstance().isCurrentRoomSpecialType()) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2242));
            return;
        }
        showThemeDialog();
        dismissChatPlusFragment();
    }


    @Override
    public void onCommentConfig(CommentConfigBean config) {
        // Stored in AudioRoomManager for later readers.
        AudioRoomManager.getInstance().setCommentConfig(config);
    }

    public void onShareAndDismiss() {
        // Loads the share list, then closes the chat plus panel.
        showShareDialog();
        dismissChatPlusFragment();
    }

    public void sendTextToPanel(String text) {
        // A trailing space is added, so "@Ann" becomes "@Ann ".
        text = text + " ";
        sendPanel.setInputText(text);
    }

    @Override
    protected void configTheme() {
        // Translucent and transparent bars with dark icons off and a black navigation bar.
        ThemeUtil.setTranslucentStatusBar(this);
        ThemeUtil.setTransparentBars(this);
        ThemeUtil.setLightStatusBar(this, false);
        ThemeUtil.setNavigationBarColor(this, Color.BLACK);
        keyboardHeightObserver = new KeyboardHeightObserver() {
            @Override
            public void onHeightChanged(int height, boolean isShow) {
                WBLogger.d("===onKeyboardHeightChanged===" + isShow + "==height===" + height);
                // A shown keyboard lifts the send panel by its height minus the navigation bar,
                // for example 800 minus 120 gives 680; a hidden keyboard sets both layouts to the
                // reported height.
                if (isShow) {
                    // 需要扣除导航栏高度时取导航栏高度
                    int nativigationH = 0;
                    if (ThemeUtil.isTranslucentStatus(AudioRoomActivity.this)) {
                        if (ThemeUtil.hasNavigationBar(AudioRoomActivity.this)) {
                            // The navigation bar is not subtracted when isMiuiSystem and
                            // isForceFullGestureNavBar both hold or the version code is 8 or 9.
                            if ((!UserInfoSPManager.getInstance().isMiuiSystem() || !MIUIUtil.isForceFullGestureNavBar(AudioRoomActivity.this))
                                    && MobileVersionUtils.getMiuiVersionCode() != 8
                                    && MobileVersionUtils.getMiuiVersionCode() != 9
                            ) {
                                nativigationH = ThemeUtil.getNavigationBarHeight(AudioRoomActivity.this);
                                WBLogger.d("nativigationH:" + nativigationH);
                            }
                        }

                    }
                    ThemeUtil.setBottomMargin(mSendPanelLayout, height - nativigationH);
                } else {
                    ThemeUtil.setBottomMargin(mSendPanelLayout, height);
                    ThemeUtil.setBottomMargin(pkContent, height);
                }
            }
        };

    }

    public void sendAvatarMessage(WBMessage mqttMessage) {
        // Forwarded only when the fragment has an avatar manager.
        if (roomFragment != null && roomFragment.avatarManager != null) {
            roomFragment.avatarManager.sendMessage(mqttMessage);
        }
    }

    public void showExitConfirmDialog() {
        // Accepting closes the whole room for everyone.
        SimpleAlertDialog dialog = new SimpleAlertDialog(this
                , WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2248)
                , WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2251)
                , WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2221)
                , WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2218));
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRoom();
            }
        });
        dialog.show();

    }

    public void loadFansClubAndDismiss() {
        // roomFragment must exist here; it is checked only for isAdded.
        if (roomFragment.isAdded()) {
            roomFragment.loadFansClubStatus();
        }
        dismissChatPlusFragment();
    }

    @Override
    public void onBottomConfig(BottomConfigBean config) {
        // Null config is ignored.
        if (config == null) {
            return;
        }
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.onBottomConfigUpdate(config);
        }
    }

    @Override
    public void onOwnerAddFriend(OwnerAddFriendBean bean) {
        closeGiftPanel();
        SensorsAnalyticsUitl.clickWithSourceAndEventType(this, "quick_addfriend_msg",
                "live_room", "", bean.getType() == 1 ? "follow" : "gift");
        AddFriendsNoticeFragment fragment = AddFriendsNoticeFragment.newInstance(bean);
        fragment.setOperationListener(this);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.pk_content, fragment, "addFriendNoticeFragment");
        transaction.commitAllowingStateLoss();

    }



    @Override
    public void onDanmuConfig(DanmuConfig config) {
        // A null config is stored too; only a non-null one sets the price.
        danmuConfig = config;
        if (Validator.isNotNull(config)) {
            sendPanel.setDanmuPrice(config.getCost());
        }
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateDanmuConfig(config);
        }
    }

    public void postRoomAction(String uid, String roomUid, String roomId, String content, int state) {

        // Sends the edited announcement; both outcomes show the server message.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService()
                .editAnnouncement(uid, roomUid, roomId, content, state)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int errCode, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onException(Throwable error) {
                    }
                }));

    }

    public void sendCustomPositionName(String positionName) {
        // Sends the stored seat sid with the new name.
        if (mqttSendManager != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("toSid", pendingMessage);
            params.put("positionName", positionName);
            mqttSendManager.sendGameMessageMap("customPositionName", params);
        }
    }


    public void showGmFragment() {
        // Passes GM tips from the message service when they exist.
        Fragment fragment = new AudioGMFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("room_uid", voiceRoomBasic.getRoomUid());
        if (audioMessageService != null && audioMessageService.civilizationTips != null && audioMessageService.civilizationTips.gmTips != null) {
            bundle.putStringArrayList("tips", audioMessageService.civilizationTips.gmTips);
        }
        fragment.setArguments(bundle);
        transaction.add(fragment, "audioGMFragment");
        transaction.commitNowAllowingStateLoss();
    }


    public void toggleProfileMode() {
        // The target state flips: chatPermission 0 asks for 1, anything else asks for 0.
        final int H5 = AudioProfileManager.getInstance().chatPermission == 0 ? 1 : 0;
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService()
                .checkPubScreenState(roomId, H5)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int errCode, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        if (data == null ||
                                data.getAsJsonObject() == null) {
                            return;
                        }
                        JsonObject object = data.getAsJsonObject();

                        if (!object.has("check")) {
                            return;
                        }
                        // Only when the server's "check" is true is the new status sent; otherwise
                        // its message is shown.
                        if (
                                object.get("check").getAsBoolean()
                        ) {
                            setChatStatus(H5);
                        } else if (object.has("message")) {
                            ToastManager.show(object.get("message").getAsString());
                        }
                    }

                    @Override
                    protected void onException(Throwable error) {

                    }
                }));

    }

    public void updateEngineAudio() {
        // Turns the local mic off through the engine.
        WBLiveEngine.getInstance().enableLocalMic(false, true);
    }


    @Override
    public void addFriend(String toUid) {
        // Chat-forbidden users get a toast instead of a friend request.
        closeGiftPanel();
        if (!AudioManagerPermissionUtil.getInstance().isChatForbidden()) {
            addFriend(toUid, "panel");
        } else {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2239));
        }
    }

    @Override
    public void atUser(String userName) {
        // Opens the send panel with "@name " typed in.
        insertAtUser(userName);
    }

    @Override
    public void onConfession(BlindDateInfo.ConfessionInfo confession) {
        // Ignored while the fragment is missing or not added.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.showConfession(confession);
        }
    }

    @Override
    public void onSincereGameResult(SincereGameBean.ResultBean result) {
        // Null results are ignored.
        if (result == null) {
            return;
        }
        SincereMachineDialogFragment.Companion.newInstance(result).show(getSupportFragmentManager(), "SincereMachineDialogFragment");
    }

    public boolean isAllPositionsFilled() {
        // False when camp data is missing or a seat is empty; an empty seat list yields true.
        if (audioCamp != null &&
                audioCamp.camps != null
                && audioCamp.camps.size() > 0
                && audioCamp.camps.get(0) != null) {
            ArrayList<AudioCamp.Position> positions = audioCamp.camps.get(0).positions;
            if (positions == null) {
                return false;
            }
            int count = positions.size();
            for (int i = 0; i < count; i++) {
                if (positions.get(i).user == null) {
                    return false;
                }
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * 通过mqtt通知房间服务器语音房变更
     */
    public void sendVoiceRoomInfoChange(int count) {
        if (gameConfig != null) {
            // Sends the new seat count as a room info change.
            String params = RoomUtils.buildPositionCountJson(count);
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "changeVoiceRoomInfo", params, gameConfig);
        }
    }

    /**
     * 显示游戏列表
     */
    public void showAudioGameFragment() {
        // Committed at once.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        AudioGameFragment audioGameFragment = new AudioGameFragment();
        transaction.add(audioGameFragment, "audioGameFragment");
        transaction.commitNowAllowingStateLoss();
    }


    public void updateRoomInfo(HashMap<String, Object> changeMap) {
        // Success shows a fixed toast, and failure the server message.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService()
                .updateLiveRoom(changeMap)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int errCode, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2257));
                    }

                    @Override
                    protected void onException(Throwable error) {
                    }
                }));
    }

    @Override
    public void onPkSyBalance(PkSyBalanceBean pkSyBalanceBean) {
        // Shows the result and hides the PK layout.
        if (pkSyBalanceBean != null) {
            showPkResultDialog(pkSyBalanceBean);
            if (roomFragment != null && roomFragment.isAdded()) {
                roomFragment.hidePkLayout();
            }
        }

    }


    /**
     * 更新PK状态
     */
    @Override
    public void onPkVoteResult(PkVoteBean pkVoteBean) {
        if (pkVoteBean == null) {
            return;
        }
        // pkExist 0 clears the PK state; otherwise the id and type are stored.
        if (pkVoteBean.pkExist == 0) {
            resetPkState();
        } else {
            pkId = pkVoteBean.pkId;
            pkType = pkVoteBean.pkType;
        }

        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updatePkVote(pkVoteBean, true);
        }
    }

    @Override
    public void openRecordingFileList() {
        // Type 3 list; upload limits come from the fragment's create info when known.
        Intent intent = new Intent(this, RecordingFileListActivity.class);
        intent.putExtra("type", 3);
        if (roomFragment != null && roomFragment.isAdded()) {
            AudioCreateInfo audioCreateInfo = roomFragment.getAudioCreateInfo();
            if (audioCreateInfo != null && audioCreateInfo.recordedConfig != null) {
                intent.putExtra("MAX_UP_COUNT", audioCreateInfo.recordedConfig.maxUploadCount);
                intent.putExtra("MIN_LENGTH", audioCreateInfo.recordedConfig.duration);
            }
        }
        startActivity(intent);
        dismissChatPlusFragment();
    }




    public boolean isLiveTypeTwoRoom() {
        // True when voiceRoom exists and its liveType equals 1.
        return Validator.isNotNull(voiceRoomBasic) && Validator.isNotNull(voiceRoomBasic.voiceRoom) && voiceRoomBasic.voiceRoom.liveType == 1;
    }

    public void dispatchGift(GiftBean giftBean) {
        // Passes the gift on only for this room, and skips the user's own gifts whose
        // showGiftEffects is 0.
        if (TextUtils.equals(roomId, giftBean.getRoomId())
                && !(UserInfoSPManager.getInstance().isCurrentUser(giftBean.getFromUid()) && giftBean.getShowGiftEffects() == 0) &&
                roomFragment != null && roomFragment.giftManager != null) {
            roomFragment.giftManager.receiveGift(giftBean);
        }
    }

    @Override
    public void closeGiftPanel() {
        // A gift panel status of 0 skips all of it.
        if (UserInfoSPManager.getInstance().getGiftPanelStatus() == 0) {
            return;
        }
        resetPkStateView();
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.showGiftCombo();
        }
    }

    @Override
    public void closeUserInfoPanel() {
        // Same as dismissing the user panel.
        dismissUserPanelDialog();
    }

    @Override
    public void onSwitchRoomState(SwitchRoomState switchRoomState) {
        // Loading closes on every answer; only success moves to the new room.
        dismissLoadingDialog();
        if (switchRoomState.isSuccess()) {
            // A transfer also stops recordings and resets the fragment, reloads create info and
            // clears notes.
            if (TextUtils.equals(switchRoomState.from, "live_transfer")) {
                resetRoomState();
                stopVoicePlayService();
                if (roomFragment != null) {
                    roomFragment.resetRoomState();
                    roomFragment.loadCreateInfo();
                    LitterMessageManager.getInstance().clearMessages();
                }
            }

            // The room id is stored everywhere before the join for the new room is sent.
            roomId = switchRoomState.toRoomId;
            gameConfig.getRoomInfo().setRoomId(switchRoomState.toRoomId);
            if (audioMessageService != null) {
                audioMessageService.updateRoomId(switchRoomState.toRoomId);
            }
            UserInfoSPManager.getInstance().setRoomId(roomId);
            UserInfoSPManager.getInstance().setAudioRoomId(roomId);
            UserInfoSPManager.getInstance().setHistoryRoom(roomId);
            joinRoomViaMqtt(0, switchRoomState.from);
        }
    }

    @Override
    public void onPublicMessage(PublicMessage eventAudio) {
        // Stores the public status as the profile value.
        AudioProfileManager.getInstance().profile = eventAudio.getStatus();
    }

    @Override
    public void onAddBlacklist(final String targetUid, final String userName) {
        // Asks before adding to the blacklist.
        showAddBlacklistDialog(targetUid, userName);
    }

    public void checkSpeakerOffSeat(String uid) {
        // For the owner, a GM or a debug build, a speaking uid that is neither seated nor the room
        // owner is logged, and GMs and debug builds pass it to the GM fragment.
        if ((isAudioRoomActive() || AudioManagerPermissionUtil.getInstance().isGm() || WBBuildConfig.isDebugBuild())) {
            if (audioCamp != null && audioCamp.camps != null && audioCamp.camps.size() > 0) {
                ArrayList<AudioCamp.Position> list = audioCamp.camps.get(0).positions;
                if (list == null) return;
                boolean flag = false;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).user != null && TextUtils.equals(uid, list.get(i).user.uid))
                        flag = true;
                }
                if (voiceRoomBasic != null && !flag && !TextUtils.equals(uid, voiceRoomBasic.getRoomUid())) {
                    WBLogger.d("BroadCastException===" + uid);
                    if (AudioManagerPermissionUtil.getInstance().isGm() || WBBuildConfig.isDebugBuild()) {
                        updateGmFragment(uid);
                        WBLogger.e("BroadCastException===" + uid);
                    }
                }
            }
        }
    }

    public boolean isAudioRoomActive() {
        // True when the current user owns this room.
        return AudioRoomManager.getInstance().isCurrentUserRoomOwner();
    }

    public void showGroupPkEndDialog(PkEndBean pkEndBean) {
        // Rows are merged before the dialog reads them; the contribution is cleared afterwards.
        mergePkScores(pkEndBean);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        GroupPkEndDialogFragment fragment = new GroupPkEndDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("pk_end", pkEndBean);
        fragment.setArguments(bundle);
        transaction.add(fragment, "groupPkEndDialogFragment");
        transaction.commitAllowingStateLoss();
        pkContributeBean = null;
    }

    public void sendAudioEmoji(AudioEmojiBean.EmojiItem audioEmoji) {
        // Reports the emoji use without feedback.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().useEmoji(voiceRoomBasic.getRoomUid(), roomId, audioEmoji.id).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onSuccess(JsonElement homeRecommend, String msg) {
            }

            @Override
            protected void onFail(int code, String msg, JsonElement homeRecommend) {
            }

            @Override
            protected void onException(Throwable e) {
            }
        }));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On up or move events, a touch below the open gift panel's top only closes the user
        // panel; a dismissed user panel swallows the event.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (roomFragment != null && roomFragment.giftManager != null && roomFragment.giftManager.isFragmentPanelShowing() && ev.getY() > roomFragment.giftManager.getPanelTop()) {
                dismissUserPanelDialog();
                return super.dispatchTouchEvent(ev);
            } else if (dismissUserPanelDialog()) {
                closeGiftPanel();
                return false;
            } else {
                closeGiftPanel();
            }
            // Touches at or below the overlay container's top pass through; touches above close
            // the overlays.
            int height = pkContent.getHeight();
            int[] loc = new int[2];
            pkContent.getLocationOnScreen(loc);
            if (height > 0 && ev.getY() > loc[1]) {
                return super.dispatchTouchEvent(ev);
            }
            if (lastPosition == 1) {
                removeTransferFragment();
            }
            dismissPkFragment();
            dismissLitterFragment();
            dismissCounterFragment();
            dismissFollowNotice();
            removeAddClubFansTips();
            dismissClubTaskTip();
            removeAddFriendsNotice();
            // A move within 12 dp of either screen edge is swallowed.
            if (ev.getAction() == MotionEvent.ACTION_MOVE && (ev.getX() < ViewUtils.dp2px(this, 12.0F) || ev.getX() > DisplayUtil.getScreenWidth(this) - ViewUtils.dp2px(this, 12.0F)))
                return false;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // While recording, taps above the recorder are refused with a toast.
            if (isTouchInRecorder(ev)) {
                ToastManager.show(getResources().getString(com.zalvotec.who.voiceroom.R.string.audio_recording_str));
                return false;
            }
        }

        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onGiftGuide(GiftGuideBean data) {
        // Tracks the guide and shows the free gift dialog.
        SensorsAnalyticsUitl.clickWithSourceAndEventType(this, "new_guide", "live_room", "", "");
        SendFreeGiftDialogFragment dialogFragment = SendFreeGiftDialogFragment.newInstance(data);
        dialogFragment.setOperationListener(this);
        dialogFragment.show(getSupportFragmentManager(), "SendFreeGiftDialogFragment");
    }

    public void requestMicOff() {
        // For a non-owner outside live type two rooms, clears the pending flag then calls the
        // follow notice API silently.
        if (voiceRoomBasic != null && !isAudioRoomActive() && !AudioRoomManager.getInstance().isLiveTypeTwo()) {
            AudioRoomManager.getInstance().setShouldNoticeFollow(false);
            mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().followNotice(voiceRoomBasic.getRoomUid(), roomId).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                @Override
                protected void onSuccess(JsonElement homeRecommend, String msg) {
                }

                @Override
                protected void onFail(int code, String msg, JsonElement homeRecommend) {
                }

                @Override
                protected void onException(Throwable e) {
                }
            }));
        }
    }

    public boolean isSelfUid(String uid) {
        // Compares with TextUtils.equals, so two nulls count as equal.
        return TextUtils.equals(uid, UserInfoSPManager.getInstance().getUserId());
    }

    public void sendDiceConfig() {
        // Asks for dice config when a config exists.
        if (gameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "dice", RoomUtils.buildRoomJson(roomId), gameConfig);
        }
    }

    /**
     * 获取头像主题编辑页
     */
    public void showHeadSettingFragment() {
        // Committed at once.
        Fragment fragment = new AudioRoomHeadSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(fragment, "audioRoomHeadSettingFragment");
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    public boolean isUserPanelShowing() {
        // True while a user panel is attached.
        return getUserPanelDialog() != null;
    }

    @Override
    public void onSendCountChanged(int count) {
        // Sends the count as "action" of a roll dice message.
        HashMap<String, Object> body = new HashMap<>(1);
        body.put("action", count);
        mqttSendManager.sendGameMessageMap("rollDice", body);
    }

    public AudioRoomFragment getAudioRoomFragment() {
        return roomFragment;
    }

    /**
     * 刷新用户麦位状态
     */
    public void refreshMicState() {
        // The owner syncs the theme first.
        if (isAudioRoomActive()) {
            if (roomFragment != null)
                roomFragment.syncRoomTheme();
        }

        // The owner takes role 1 and opens the mic unless muted; everyone else starts as role 2
        // and not seated.
        hasPendingMessage = UserInfoSPManager.getInstance().isMute();
        if (isAudioRoomActive()) {
            WBLiveEngine.getInstance().setClientRole(1);
            if (!hasPendingMessage) {
                WBLiveEngine.getInstance().enableLocalMic(true, true);
            } else {
                muteMic();
            }
            startVoicePlayService();
        } else {
            WBLiveEngine.getInstance().setClientRole(2);
            boardCaster = false;
        }

        // A seated current user becomes role 1: ban 0 opens the mic unless muted, any other ban
        // mutes.
        if (audioCamp != null && audioCamp.camps != null && audioCamp.camps.size() != 0) {
            ArrayList<AudioCamp.Position> list = audioCamp.camps.get(0).positions;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).user != null && UserInfoSPManager.getInstance().isCurrentUser(list.get(i).user.uid)) {
                    WBLiveEngine.getInstance().setClientRole(1);
                    if (list.get(i).ban == 0) {
                        if (!hasPendingMessage) {
                            WBLiveEngine.getInstance().enableLocalMic(true, true);
                        }
                    } else {
                        muteMic();
                    }
                    boardCaster = true;
                }
            }
        }
    }

    public void showPositionNameInput(String sid, String name) {

        // The keyboard provider stops before the editor takes focus.
        stopKeyboardHeightProvider();

        if (inputPositonNameEt != null) {
            if (name != null) {
                inputPositonNameEt.setText(name);
                inputPositonNameEt.setSelection(name.length());
            } else {
                inputPositonNameEt.setText("");
            }
        }
        // Stores the sid for saving, then shows only the name editor and toggles the soft
        // keyboard.
        pendingMessage = sid;
        mSendPanelLayout.setVisibility(View.VISIBLE);
        sendPanel.setVisibility(View.GONE);
        inputPositonNameLayout.setVisibility(View.VISIBLE);
        inputPositonNameEt.setFocusable(true);
        inputPositonNameEt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void onAudioVolumeUpdate(final IRtcEngineEventHandler.AudioVolumeInfo[] volumeInfos, final int value) {
        // Indicators update first; entries with uid 0 are skipped in the seat check.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateVolumeIndicator(volumeInfos, value);
        }
        if (volumeInfos != null && volumeInfos.length > 0) {
            for (IRtcEngineEventHandler.AudioVolumeInfo volumeInfo : volumeInfos) {
                if (volumeInfo.uid != 0) {
                    checkSpeakerOffSeat(volumeInfo.uid + "");
                }
            }
        }
    }

    public void getDanmakuConfig() {
        // Asks for the barrage config when a config exists.
        if (gameConfig != null)
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "barrageClientConf", RoomUtils.buildGameTypeJson(gameConfig.getGameConf().getGameTypeId()), gameConfig);
    }

    @Override
    public void onBigWinStart(AudioBigWinStartBean object) {
        // Null is ignored; status 1 opens the jump link and 2 shows the diamond alert; other
        // statuses do nothing.
        if (object == null) {
            return;
        }
        switch (object.getRoundStatus()) {
            case 1:
                WBRouter.navigate(this, object.getOpt());

                break;
            case 2:
                if (payAlertManager != null) {
                    payAlertManager.showDiamondAlert(1,
                            object.getDiffCount(),
                            getSupportFragmentManager(),
                            "bigWinnerDiamond",
                            "bigWinnerDiamond",
                            "live_room",
                            UserInfoSPManager.getInstance().getCurrentGameType(),
                            "0");
                }
                break;
        }
    }

    @Override
    public void onRoomInfoChanged(HashMap<String, Object> changeMap) {
        // The room owner uid is added to the change map before it is sent.
        changeMap.put("roomUid", voiceRoomBasic.getRoomUid());
        updateRoomInfo(changeMap);
    }

    @Override
    public void onBigWinStartAnim(AudioBigWinStartAnimBean object) {
        // Null is ignored; the fragment plays the start animation.
        if (object == null) {
            return;
        }
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.playBigWinAnim(object);
        }
    }

    public void showFollowNotice() {
        // Only with an added fragment: closes the notice and follows from it.
        if (roomFragment != null && roomFragment.isAdded()) {
            dismissFollowNotice();
            roomFragment.followFromPosition("notice_follow");
        }
    }

    public boolean isTouchInRecorder(final MotionEvent ev) {
        // True only while the recorder panel is visible and the raw y lies above screenHeight minus
        // the panel height. With screenHeight 2000 and height 600, any touch above y 1400 counts.
        return recoderPanelView.getVisibility() == View.VISIBLE && ev.getRawY() < screenHeight - recoderPanelView.getHeight();
    }

    public void playSoundEffect(final int sound) {
        // The server returns the sound; it is downloaded, played by id and stored as the last
        // effect.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().useSoundEffect(roomId, voiceRoomBasic.getRoomUid(), sound).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<AudioEffectBean>() {
            @Override
            protected void onSuccess(final AudioEffectBean audioEffectBean, String message) {
                if (audioEffectBean != null && audioEffectBean.sound != null && Validator.isNotEmpty(audioEffectBean.sound.soundUrl)) {
                    roomContainer.downloadAudioEffect(audioEffectBean.sound.soundUrl, new RoomContainer.DownAudioEffectListener() {
                        @Override
                        public void onSuccess(String path) {
                            WBLiveEngine.getInstance().playEffect(audioEffectBean.sound.id, path);
                            AudioRoomManager.getInstance().setLastEffectId(audioEffectBean.sound.id);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            }

            @Override
            protected void onFail(int code, String msg, AudioEffectBean audioEffectBean) {
                ToastManager.show(msg);
            }

            @Override
            protected void onException(Throwable e) {
            }
        }));
    }

    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    @Override
    public void onRankList(RankListBean rankListBean) {
        if (roomFragment != null) {
            roomFragment.updateRankList(rankListBean);
        }
    }

    @Override
    public void onPanelReset() {
        closeRoomPanels();
        refreshRoomPanels();
    }

    @Override
    public void onExitClick() {
        exitRoom("");
    }

    public AudioClubFansFragment getClubFansFragment() {
        // Null when no fan club fragment is attached.
        return (AudioClubFansFragment) getSupportFragmentManager().findFragmentByTag("audioClubFansFragment");
    }

    public void joinClub() {
        // Success shows the welcome and marks the owner followed; code 20005 opens the club error
        // page with the code and message.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().joinFansClub(UserInfoSPManager.getInstance().getUserId(), voiceRoomBasic.getRoomUid(), roomId).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JoinClubBean>() {
            @Override
            protected void onSuccess(JoinClubBean clubBean, String message) {
                showClubWelcomeFragment(clubBean);
                if (roomFragment != null) {
                    roomFragment.getLiveRoomTopTitleBar().setFollowStatus(true, true);
                }
            }

            @Override
            protected void onFail(int code, String msg, JoinClubBean clubBean) {
                if (code == 20005) {
                    WBRouter.navigate(AudioRoomActivity.this, URIProtocol.JOIN_CLUB_ERROR + "?code=" + code + "&msg=" + msg + "&isJoinClub=" + true);
                } else {
                    ToastManager.show(msg);
                }
            }

            @Override
            protected void onException(Throwable e) {
                e.printStackTrace();
            }
        }));

    }

    public void showRecorderPanel() {
        // Shows the recorder panel and refreshes its feed button.
        recoderPanelView.setVisibility(View.VISIBLE);
        recoderPanelView.refreshShowFeedButton(null);
    }

    public void showJoinClubDialog(String price, String nickName) {
        // The owner name from the fragment replaces the given name when known.
        if (roomFragment != null && roomFragment.getCurrentRoomOwnerInfo() != null)
            nickName = roomFragment.getCurrentRoomOwnerInfo().name;
        String string = getResources().getString(com.zalvotec.who.voiceroom.R.string.str_join_tips, price, nickName);

        final SimpleAlertDialog clubDialog = new SimpleAlertDialog(this, string, "", getResources().getString(com.zalvotec.who.voiceroom.R.string.dialog_confirm), getResources().getString(com.zalvotec.who.voiceroom.R.string.cancel));
        clubDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsAnalyticsUitl.clickButtonOnPage(AudioRoomActivity.this, "determine_voice", "deduction_fee_list_page");
                joinClub();
                dismissClubFansFragment();
            }
        });
        clubDialog.setCancelButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SensorsAnalyticsUitl.clickButtonOnPage(AudioRoomActivity.this, "cancel_voice", "deduction_fee_list_page");
                clubDialog.dismiss();
            }
        });
        clubDialog.show();
    }

    public void handleIntent() {
        // The music listener marks status 10 and starts the rotation when music begins.
        roomContainer = new RoomContainer();
        roomContainer.setMusicListener(new RoomContainer.VoiceRoomPlayMusicListener() {
            @Override
            public void onMusicStart() {
                playMusicBtn.setImageResource(com.zalvotec.who.voiceroom.R.drawable.music_player);
                playMusicBtn.setVisibility(View.VISIBLE);
                musicAnimator.start();
                musicStatus = 10;
            }
        });

        Intent intent = getIntent();

        // The intent must carry "game_config"; this runs before initRoomFragment, which needs the
        // room id and config.
        gameConfig = (V2GameConfig) intent.getSerializableExtra("game_config");
        roomId = intent.getStringExtra("room_id");

        fromFloat = intent.getIntExtra("from_float", 0);
        V2GameConfig.RoomInfo roomInfo = new V2GameConfig.RoomInfo();
        roomInfo.setRoomId(roomId);
        gameConfig.setRoomInfo(roomInfo);

        UserInfoSPManager.getInstance().setCacheCocosRoom(roomId);
        UserInfoSPManager.getInstance().setCurrentRoom(roomId);
        UserInfoSPManager.getInstance().setHistoryRoom(roomId);
        UserInfoSPManager.getInstance().setCurrentGameType(gameConfig.getGameConf().getGameTypeId());

        // Binding triggers the join once the service connects.
        bindMessageService();
    }

    @Subscribe
    public void handleMqttMessage(final MqttRevMessage event) {
        // Only "chat" messages whose body command is 2101 and type 1 reach the handler; bad JSON
        // is logged.
        WBLogger.d("handleMqttMessage:%s", event.getBodyString());
        try {
            if (TextUtils.equals(event.cmd, "chat")) {
                WBMessage wbMessage = MqttUtils.parseWBMessage(event.getBodyString());
                JSONObject jsonObject = new JSONObject(wbMessage.getBody());
                int cmd = jsonObject.optInt("cmd");
                if (cmd == 2101) {
                    if (wbMessage.getMsgType() == 1) {
                        handleChatCommandMessage(wbMessage);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onSendExtraMessage(HashMap<String, Object> content) {
        // Closes the note fragment and sends the note.
        dismissLitterFragment();
        mqttSendManager.sendGameMessageMap("note", content);
    }

    public   void initConnection() {
        // Without a config nothing is created; each call builds a new send manager and looks up
        // the connection by host and port.
        if (!Validator.isNotNull(gameConfig)) {
            return;
        }

        this.mqttSendManager = MqttSendManager.newInstance();
        this.mqttSendManager.createGameConnection(gameConfig);

        mqttConnection = MqttManager.getInstance().getConnection(gameConfig.getMqttConf().getHost(), gameConfig.getMqttConf().getPort());
    }

    public  void initAnim() {
        // One turn every 5 s, repeating without end; created only once.
        if (musicAnimator == null) {
            musicAnimator = ObjectAnimator.ofFloat(playMusicBtn, "rotation", 0f, 360f);
            musicAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            musicAnimator.setDuration(5 * 1000);
            musicAnimator.setInterpolator(new LinearInterpolator());
        }
    }


    public  void showFloatingWindow() {
        // The float is created once and shown on each call.
        if (floatingControl == null) {
            floatingControl = FxExtKt.createFx(this, AudioRoomActivity::configureExtMenuScope);
        }
        floatingControl.getValue().show();
        if (!isFloatViewInitialized) {
            floatingControl.getValue().updateView(new Function1<FxViewHolder, Unit>() {
                @Override
                public Unit invoke(FxViewHolder fxViewHolder) {
                    View view = fxViewHolder.getItemView();

                    ViewGroup.LayoutParams ll = view.getLayoutParams();
                    if (ll != null) {
                        // -1 is MATCH_PARENT, so the menu fills the window.
                        ll.width = -1;
                        ll.height = -1;
                        view.setLayoutParams(ll);
                    }
                    // The background closes the menu, cancel hides it, mini shrinks the room, and
                    // out leaves it with a prompt for the owner.
                    view.findViewById(R.id.ext_root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeFloatingWindow();
                        }
                    });
                    view.findViewById(R.id.ext_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            floatingControl.getValue().hide();
                        }
                    });
                    view.findViewById(R.id.ext_mini).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmExitWithPeGame(true);
                        }
                    });

                    view.findViewById(R.id.ext_out).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isAudioRoomActive()) {
                                showOwnerLeaveDialog();
                            } else {
                                exitRoomAndFinish("close_room_voice");
                            }
                        }
                    });

                    isFloatViewInitialized = true;
                    return null;
                }
            });
        }
    }

    public void joinRoomViaMqtt(int fromFloat, String from) {
        // Marks the join start and sends "join" with the room id, float flag and source.
        if (Validator.isNotNull(gameConfig)) {
            VoiceRoomStart.getInstance().markEvent("JoinRoomViaMqtt_start");
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "join", RoomUtils.buildPeakUpJson(roomId, fromFloat, from), gameConfig);
        }
    }

    public void sendCivilizationTips(int tipsIndex) {
        // Sends the tip index when connected.
        if (mqttSendManager != null) {
            Map<String, Object> extParam = new HashMap<>();
            extParam.put("tipIndex", tipsIndex);
            mqttSendManager.sendGameMessageMap("civilizationTips", extParam);
        }
    }

    public void showSendPanel() {
        // Stops the keyboard provider, focuses the input and shows only the send panel.
        stopKeyboardHeightProvider();
        sendPanel.setFouce();
        mSendPanelLayout.setVisibility(View.VISIBLE);
        sendPanel.setVisibility(View.VISIBLE);
        inputPositonNameLayout.setVisibility(View.GONE);
    }

    @Override
    public void refreshVoiceRoom() {
        // Closes the chat plus panel, then refreshes the room state.
        dismissChatPlusFragment();
        refreshRoomState();
    }

    @Override
    public void onRoomExit() {
        // Sends the high quality voice request and closes the chat plus panel.
        turnOnHighQualityVoice();
        dismissChatPlusFragment();
    }

    @Override
    public void onVoiceEmoji(VoiceEmojiBean voiceEmojiBean) {
        // Ignored while the fragment is missing or not added.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.showVoiceEmoji(voiceEmojiBean);
        }
    }

    @Override
    public void onKickUser(final String uid, String userName) {
        // Closes the panels before asking to kick.
        dismissUserPanelDialog();
        closeGiftPanel();
        showKickDialog(uid, userName);
    }

    public void showKickDialog(final String uid, String userName) {
        String kickTipStr = getResources().getString(R.string.audio_room_kick_str, userName);
        String acceptStr = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2221);

        // Rooms of live type two use the party wording and accept label.
        if (AudioRoomManager.getInstance().isLiveTypeTwo()) {
            kickTipStr = getResources().getString(R.string.party_room_kick_str, userName);
            acceptStr = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2241);
        }

        SimpleAlertDialog kickDia = new SimpleAlertDialog(this, kickTipStr, "", acceptStr, WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2218));

        kickDia.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting sends "kick" for the uid when a config exists.
                if (gameConfig != null) {
                    MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "kick", RoomUtils.buildUserQueryJson(uid), gameConfig);
                }
            }
        });
        kickDia.show();
    }

    @Override
    public void onTransfer(TransferBean transferBean) {
        // Null beans are ignored.
        if (Validator.isNotNull(transferBean)) {
            showTransferFragment(transferBean, 0);
        }
    }

    @Override
    public void onTransferResponse(final String senderRoomId, final String transferId, int agree) {
        // The fragment closes before the answer is sent.
        removeTransferFragment();
        sendTransferResponse(senderRoomId, transferId, agree);
    }


    @Override
    public void onCurrentUserChanged(UserInfo currentUser) {
        // The new target is stored, then the tease config is requested.
        currentUserInfo = currentUser;
        sendTeaseConfig();
    }

    @Override
    public void onGmUpdate(GMBean gmBean) {
        // Handled like a GM removal.
        onGmRemove(gmBean);
    }

    @Override
    public void onJoinClubRemind(JoinClubRemindBean joinClubRemindBean) {
        // Null beans are ignored.
        if (joinClubRemindBean != null) {
            showClubFansTips(joinClubRemindBean.joinTip, joinClubRemindBean.joinCostDesc);
        }
    }

    /**
     * Asks the server to move a user to the given position.
     *
     * @param toUid
     * @param position
     * @param isUp
     */
    @Override
    public void onSelectPosition(String toUid, String position, boolean isUp) {
        // Panels close first; position -1, as sent from the seat menu, leaves the seat.
        dismissUserPanelDialog();
        closeGiftPanel();
        if (mqttSendManager != null) {
            Map<String, Object> extParam = new HashMap<>();
            extParam.put("toUid", toUid);
            extParam.put("toPosition", position);
            mqttSendManager.sendGameMessageMap("selectPosition", extParam);
        }
    }


    @Override
    public void onUserInfosUpdate(UserInfosBean userInfosBean) {
        // Needs the user info map.
        if(userInfosBean != null && userInfosBean.userInfos != null) {
            updateUserInfos(userInfosBean);
        }
    }

    @Override
    public void onCustomPositionName(CustomPositionNameBean customPositionNameBean) {
        // Ignored when null or without an added fragment.
        if (customPositionNameBean != null) {
            if (roomFragment != null && roomFragment.isAdded()) {
                roomFragment.updateCustomPositionName(customPositionNameBean);
            }
        }
    }

    @Override
    public void onListCleared() {
        // Closes the gift panel when the gift manager exists.
        if (roomFragment != null) {
            if(roomFragment.giftManager!=null) {
                roomFragment.giftManager.dismissGiftPanel();
            }
        }
    }

    @Override
    public void onRedPacketClick(String roomId, String redPacketCode, int redPacketType) {
        // Sends the current user's click on the rain packet.
        if (mqttSendManager != null) {
            Map<String, Object> extParam = new HashMap<>();
            extParam.put("uid", UserInfoSPManager.getInstance().getUserId());
            extParam.put("roomId", roomId);
            extParam.put("redPacketCode", redPacketCode);
            extParam.put("redPacketType", redPacketType);
            mqttSendManager.sendGameMessageMap("clickRain", extParam);
        }
    }

    @Override
    public void showRedPackageResult(RedPackageResultBean.RedPackageResult result) {
        // The tag includes the dialog's hash code, so several results can be open at once.
        if (result != null) {
            RedPackageResultDialog redPackageResultFragment = new RedPackageResultDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("RED_PACKAGE_RESULT", result);
            redPackageResultFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(redPackageResultFragment, "redPackageResultDialog" + redPackageResultFragment.hashCode());
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onRoomNote(AudioRoomNote roomNote) {
        // "receive" refreshes the note views and "config" stores the settings; other acts are
        // ignored.
        String act = roomNote.act;
        switch (act) {
            case "receive":
                refreshMessageViews();
                break;
            case "config":
                noteConfig = roomNote.config;
                LitterMessageManager.getInstance().setNoteConfig(roomNote);
                break;
        }
    }

    /**
     * Type 1 is dice, 2 guess number and 3 mora; mqttSendManager must exist.
     */
    public void sendGuessNumber(int index) {
        HashMap extParam = new HashMap<>();
        extParam.put("type", index);

        mqttSendManager.sendGameMessageMap("guessNumber2", extParam);
    }

    @Override
    public void onOpenAppRequest(AppInfo appInfo) {
        // Asks before launching the app.
        showOpenGameDialog(appInfo);
    }

    public void showOpenGameDialog(final AppInfo appInfo) {
        String tip = getResources().getString(R.string.audio_open_game_tips, appInfo.appName);
        final SimpleAlertDialog openGameDialog = new SimpleAlertDialog(this, tip, "", getResources().getString(R.string.picker_sure), getResources().getString(R.string.cancel));
        openGameDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches the app by package name and closes the game list.
                LaunchAppUtil.launchApp(AudioRoomActivity.this, appInfo.packageName);
                dismissGameFragment();
            }
        });
        openGameDialog.show();
    }

    public void showLitterMessageFragment() {
        // Committed at once.
        AudioLitterMessageFragment fragment_litter = new AudioLitterMessageFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(fragment_litter, "audio_litter_fragment");
        transaction.commitNowAllowingStateLoss();
    }

    public void sendMqttCommand(String CMD, Map<String, Object> params) {
        // Sends only when connected.
        if (mqttSendManager != null) {
            this.mqttSendManager.sendGameMessageMap(CMD, params);
        }
    }

    public void postApiRequest(String CMD, HashMap<String, Object> extParam) {
        // Posts the map to the named url and closes the chat plus panel right away.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService()
                .postMapToUrl(CMD, extParam)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement jsonElement) {
                        ToastManager.showToast(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String msg) {

                    }
                }));
        dismissChatPlusFragment();

    }

    public boolean canInteractWithUser(UserInfo userInfo) {
        // False when teasing is off, for oneself, or when the target is neither seated nor the
        // owner; otherwise true when the current user is seated or owns the room.
        if (UserInfoSPManager.getInstance().getCanUseTease() == 0) {
            return false;
        }
        if (TextUtils.equals(userInfo.uid, UserInfoSPManager.getInstance().getUserId())) {
            return false;
        }
        if (findPositionByUid(userInfo.uid) == null && !TextUtils.equals(voiceRoomBasic.getRoomUid(), userInfo.uid)) {
            return false;
        }
        return (findPositionByUid(userInfo.uid) == null && !TextUtils.equals(voiceRoomBasic.getRoomUid(), userInfo.uid))
                || findPositionByUid(UserInfoSPManager.getInstance().getUserInfo().uid) != null
                || TextUtils.equals(voiceRoomBasic.getRoomUid(), UserInfoSPManager.getInstance().getUserId());
    }

    /**
     * Sends a position queue operation over mqtt.
     *
     * @param operate
     * @param toUid
     */
    public void sendPositionQueueOperation(String operate, String toUid, int joinMicModel, int sid) {
        // "SWITCH_STYLE" sends only the queue mode id; other operations go to the seat queue.
        if ("SWITCH_STYLE".equals(operate)) {
            HashMap hashMap = new HashMap();
            hashMap.put("id", joinMicModel);
            mqttSendManager.sendGameMessageMap("onMicModelInSortQueue", hashMap);
        } else {
            // A seated user cannot join the queue, and "take" is refused when every seat is full.
            if (boardCaster && TextUtils.equals(operate, "add")) {
                ToastManager.showToast(getResources().getString(R.string.position_queue_already_up_tips));
                return;
            }
            if (TextUtils.equals(operate, "take") && isAllPositionsFilled()) {
                ToastManager.showToast(getResources().getString(R.string.position_full_tip));
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("operate", operate);
            if (Validator.isNotEmpty(toUid)) {
                hashMap.put("toUid", toUid);
            }
            // -1000 means no sid is sent
            if (sid != -1000) {
                hashMap.put("sid", sid);
            }
            mqttSendManager.sendGameMessageMap("selectPositionSortingQueue", hashMap);
        }
    }

    public void sendPkVote(String toUid) {

        HashMap hashMap = new HashMap();
        hashMap.put("pkId", pkId);
        hashMap.put("toUid", toUid);
        mqttSendManager.sendGameMessageMap("pkVote", hashMap);
    }

    public void loadPartyFloatInfo(final String defaultUrl, final String tag, final boolean isShowed) {
        // Shows the party float with the server cover and text; failure or exception falls back to
        // the given cover.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService()
                .getFloatWindowInfo(voiceRoomBasic.getRoomUid())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<PartyFloatInfoBean>() {
                    @Override
                    protected void onSuccess(PartyFloatInfoBean o, String resultMsg) {
                        if (o == null) {
                            return;
                        }
                        if (audioMessageService != null) {
                            audioMessageService.showFloatView(o.coverImg, isShowed, tag, o.text);
                        }
                    }

                    @Override
                    protected void onFail(int errno, String errmsg, PartyFloatInfoBean partyFloatInfoBean) {
                        if (audioMessageService != null) {
                            audioMessageService.showFloatView(defaultUrl, isShowed, tag, "");
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        if (audioMessageService != null) {
                            audioMessageService.showFloatView(defaultUrl, isShowed, tag, "");
                        }
                    }
                }));
    }

    public void loadGangUpGameList() {
        // Stores the game list in AudioGangUpGameManager; failures keep the old list.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService()
                .getGangUpGameList(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<GangUpGameListBean>() {
                    @Override
                    protected void onSuccess(GangUpGameListBean bean, String resultMsg) {
                        if (bean == null) {
                            return;
                        }
                        AudioGangUpGameManager.gangUpGames = bean.list;
                    }

                    @Override
                    protected void onFail(int errno, String errmsg, GangUpGameListBean gangUpGameListBean) {

                    }

                    @Override
                    protected void onException(@NonNull Throwable e) {

                    }
                }));
    }

    public void showPositionQueueDialog() {
        // Accepting opens the position queue.
        String tip = getResources().getString(R.string.position_queue_title);
        String tips = getResources().getString(R.string.position_queue_tips);
        final SimpleAlertDialog currentPositionDialog = new SimpleAlertDialog(this, tip, tips, getResources().getString(R.string.picker_sure), getResources().getString(R.string.cancel));
        currentPositionDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPositionQueueOperation("open", "", 0, -1000);

            }
        });
        currentPositionDialog.show();
    }

    @Override
    public void onTransferUpdate(TransferBean transferBean) {
        // Only an update not yet agreed shows the fragment as action 1.
        if (transferBean != null && transferBean.agree == 0) {
            lastPosition = 1;
            showTransferFragment(transferBean, 1);
        }
    }

    public void sendGChatClientConfig() {
        // Asks for the chat config when a config exists.
        if (gameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "gChatClientConf", RoomUtils.buildGameTypeJson(gameConfig.getGameConf().getGameTypeId()), gameConfig);
        }
    }

    @Override
    public void onChatMessage(final ChatMessage chatMessage) {


        // Synchronised on the activity so messages reach the fragment one at a time.
        if (roomFragment != null && roomFragment.isAdded()) {
            synchronized (this) {
                roomFragment.onChatMessage(chatMessage);
            }
        }
    }

    public void musicOperation() {
        // Status 10 pauses and shows the stop icon; any other status resumes, shows the play icon
        // and sets 10.
        if (musicStatus == 10) {
            musicStatus = 11;
            playMusicBtn.setImageResource(R.drawable.music_stop);
            WBLiveEngine.getInstance().pauseAudioMixing();
            musicAnimator.end();

        } else {
            musicStatus = 10;
            playMusicBtn.setImageResource(R.drawable.music_player);
            WBLiveEngine.getInstance().resumeAudioMixing();
            musicAnimator.start();
        }

    }

    public String getPlayingMusicId() {
        // The chosen recording wins over the room recording; "" when neither service is bound.
        SelectVoicePlayService f = selectVoicePlayService;
        if (f != null) {
            return f.getCurrentFileName();
        }

        VoicePlayRecordService v = voicePlayRecordService;
        if (v != null) {
            return v.getCurrentFileName();
        }
        return "";
    }

    /**
     * Set in onCreate; isTouchInRecorder compares raw touch y against it.
     */
    int screenHeight;

    @Override
    public void onEmojiSelected(AudioEmojiBean.EmojiItem emojiItem) {
        // Needs a connection.
        if (mqttSendManager == null) {
            return;
        }
        long now = System.currentTimeMillis();
        WBLogger.d("last====" + now + "====" + lastClickTime);

        // mini-game emojis have a cooldown; tell the user which game is still running
        if ((now - lastClickTime) < 5500) {
            if (lastGameType == 2) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2236));
            } else if (lastGameType == 1) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2237));
            } else if (lastGameType == 3) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2238));
            }

        } else {
            sendAudioEmoji(emojiItem);

            // Type 2 starts a mini-game and the cooldown, 3 opens the dice panel, and any other
            // type sends its detail as an animation.
            switch (emojiItem.type) {

                case 2:
                    lastClickTime = System.currentTimeMillis();
                    switch (emojiItem.detail) {
                        case "dice":
                            sendGuessNumber(1);
                            lastGameType = 1;
                            break;
                        case "guessNum":
                            sendGuessNumber(2);
                            lastGameType = 2;
                            break;
                        case "mora":
                            sendGuessNumber(3);
                            lastGameType = 3;
                            break;
                    }

                    break;
                case 3:
                    onSpecialEmojiClick(1);
                    break;
                default:
                    onSendText(emojiItem.detail);
            }

        }
        // The emoji panel closes in every case.
        dismissEmojiFragment();


    }

    public void sendConfigNote() {

        // Asks for the note config; mqttSendManager must exist.
        HashMap<String, Object> producform = new HashMap<>();
        producform.put("act", "config");
        mqttSendManager.sendGameMessageMap("note", producform);
    }

    public void playVoiceUrl(String path) {
        // The file name is the last url segment; the file is downloaded when missing and loaded
        // into the sound pool under that name.
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(100, AudioManager.STREAM_MUSIC);
        }
        String[] fileName = path.split("/");
        String audioName = fileName[fileName.length - 1];
        if (TextUtils.isEmpty((WBStorageDirectoryManager.getAudioDir() + audioName)) || new File((WBStorageDirectoryManager.getAudioDir() + audioName)).length() == 0) {
            FileDownloader.getImpl().create(path).setPath((WBStorageDirectoryManager.getAudioDir() + audioName)).start();
        }
        if (soundPoolHelper.soundIdMap == null || soundPoolHelper.soundIdMap.size() == 0 || soundPoolHelper.soundIdMap.get(audioName) == null || soundPoolHelper.soundIdMap.get(audioName) == 0) {
            soundPoolHelper.addRingtonePath(this, audioName, (WBStorageDirectoryManager.getAudioDir() + audioName));
        }
    }

    public void sendTransferRequest(String sendRoomId, String uid) {
        // Requests a transfer to the receiver room and user.
        if (mqttSendManager != null) {
            HashMap<String, Object> producform = new HashMap<>();
            producform.put("receiverRoomId", sendRoomId);
            producform.put("receiverUid", uid);
            mqttSendManager.sendGameMessageMap("transferReq", producform);
        }
    }

    public void showPkEndDialog(PkEndBean pkEndBean) {
        // The contribution is cleared after the dialog is added.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new PkEndDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("pk_end_str", pkEndBean);
        fragment.setArguments(bundle);
        transaction.add(fragment, "pkEndDialogFragment");
        transaction.commitAllowingStateLoss();
        pkContributeBean = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 19891 with the float permission granted shrinks the room to the float.
        if (requestCode == 19891 && PermissionUtils.hasFloatWindowPermission(this)) {
            initFloatFunction();
        }
        if (resultCode == Activity.RESULT_OK) {
            // With RESULT_OK, 100 sends the seat count, 1000 mentions or adds a friend, 101 plays
            // music and runs a user operation, 9057 records a share and 9058 hides the recorder
            // after a share.
            if (requestCode == 100) {
                sendVoiceRoomInfoChange(data.getIntExtra("count", 8));
            }
            if (requestCode == 1000) {
                if (data.getBooleanExtra("at_ta", false)) {
                    sendTextToPanel("@" + data.getStringExtra("username"));
                } else if (data.getBooleanExtra("add_friend", false)) {
                    addFriend(data.getStringExtra("uid"), "profile");
                }
            }
            if (requestCode == 101) {
                String musicUrl = data.getStringExtra("music_url");
                if (Validator.isNotEmpty(musicUrl)) {
                    roomContainer.playRoomMusic(this, musicUrl, true, isAudioRoomActive());
                }
            }
            if (requestCode == 101) {
                int operation_type = data.getIntExtra("operation_type", -1);
                String uid = data.getStringExtra("uid");
                // Operation 0 moves the user, 1 asks to kick them and 2 opens their card.
                if (operation_type == 0) {
                    String position = data.getStringExtra("position");
                    boolean isUp = data.getBooleanExtra("isUp", false);
                    onSelectPosition(uid, position, isUp);
                } else if (operation_type == 1) {
                    String userName = data.getStringExtra("userName");
                    onKickUser(uid, userName);
                } else if (operation_type == 2) {
                    handleUserOperation(uid);
                }
            }
            if (requestCode == 9057 && data != null) {
                boolean shareSuccess = data.getBooleanExtra("is_success", false);
                ShareBuilder.recordLiveRoomShare(shareModel, "", 9, shareSuccess, voiceRoomBasic.getRoomUid());
            }
            if (requestCode == 9058 && data != null) {
                boolean shareSuccess = data.getBooleanExtra("is_success", false);
                if (shareSuccess) {
                    hideRecorderPanel();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled by the platform; onKeyDown handles the key first.
        super.onBackPressed();
    }


    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        // Only logged; the room keeps its state.
        super.onConfigurationChanged(newConfig);
        WBLogger.d("==onConfigurationChanged==");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VoiceRoomStart.getInstance().markEvent("CreateAudioRoomActivity");
        // ADJUST_NOTHING keeps the window still, and the keyboard provider moves the panels
        // instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        keyboardHeightProvider = new KeyboardHeightProvider(this);
        setContentView(R.layout.activity_audio_room_layout);
        ButterKnife.bind(this);
        // The view model must exist before any callback reads counters.
        viewModel = new ViewModelProvider(this).get(AudioRoomActivityViewModel.class);

        EventBus.getDefault().register(this);

        sendPanel.setInputSkin(6);

        screenHeight = AppRuntimeManager.getInstance().getScreenHeight();
        VoiceRoomManagerUtils.init();

        // The order matters: theme and keyboard observer, the intent, the fragment, the
        // connection, then the animation before the music status.
        configTheme();
        handleIntent();
        initRoomFragment();
        initConnection();
        initAnim();
        updateMusicStatus();
        WBLiveEngine.getInstance().setOperationListener(liveEngineOperationListener);
        recoderPanelView.setVoiceRoom(true);
        recoderPanelView.setIAudioRecoed(new AgoraRecordImp());

        // Throttled to one click per second.
        RxView.clicks(playMusicBtn).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                WBLogger.d("==newMusicStatus====");
                musicOperation();
            }
        });

        RxView.clicks(savePositionNameTv).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String positionName = inputPositonNameEt.getText().toString();
                sendCustomPositionName(positionName);
            }
        });

        if (!NetworkUtils.isWifiConnected(this)) {
            ToastManager.show(getResources().getString(R.string.audio_net_work_not_wifi_tips));
        }
        WBLogger.d("AudioMessageRoomActivity--------onCreate");

        payAlertManager = new PayAlertManager(this, mCompositeSubscription, "sendgift");
        // Registers as observer of both command handlers; onDestroy removes both.
        RoomCommonCMDHandler.getInstance().addObserver(this);
        //添加相亲室的cmd command
        RoomBlindDateCMDHandler.getInstance().addObserver(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        WBLogger.d("onDestroy====");
        // Closes the keyboard provider and drops its observer.
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
            keyboardHeightProvider = null;
            keyboardHeightObserver = null;
        }
        // Unbinds the message service, then releases receivers and animations and removes every
        // listener.
        unbindAudioMessageService();
        releaseRoomResources();
        EventBus.getDefault().unregister(AudioRoomActivity.this);
        WBLiveEngine.getInstance().setOperationListener(null);
        PEGameManager.getInstance().setGameInfo(null, null, false);
        LiveRoomPlayerManager.INSTANCE.clearCaches();
        RoomCommonCMDHandler.getInstance().removeObserver(this);
        //移除相亲室的cmd command
        RoomBlindDateCMDHandler.getInstance().removeObserver(this);

    }


    public void onEventMainThread(CloseAudioFloatSeviceEvent event) {
        // Only source 4 leaves the room.
        if (event.source == 4) {
            leaveRoom();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        WBLogger.d("==onKeyDown===" + (keyCode == KeyEvent.KEYCODE_BACK));
        // Back first closes an open floating menu; otherwise confirmExitWithPeGame decides, and it
        // always returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (closeFloatingWindow()) {
                return true;
            }
            return this.confirmExitWithPeGame(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WBLogger.d("AudioMessageRoomActivity--------onNewIntent");
        // Intents arriving while finishing are only logged.
        if (isFinishing()) {
            CrashLogUtil.logCallInfo("[AudioMessageRoomActivity]onNewIntent:Activity is finishing...");
            return;
        }
        // While locked, intents are ignored and the panels stay.
        if (!isChatLocked) {
            dismissUserPanelDialog();
            closeGiftPanel();
            this.handleNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the observer so the keyboard no longer moves the panels.
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.setKeyboardHeightObserver(null);
        }
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioDenied() {
        // Records the refused mic permission.
        SensorsAnalyticsUitl.permission(this, "mic", "normal", "reject", "");
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioNeverAskAgain() {
        // Shows the guide to settings; closing it shows a prompt that leaves the room with
        // "no_mic".
        List<PermissionGroup> groupList = new ArrayList<>();
        PermissionGroup group = new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc));
        groupList.add(group);
        PermissionGuardDialogUtil.showNeverAskAgainGuideWithSettings(this, groupList, null, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                String message = getResources().getString(R.string.audio_permission_tip1);
                if (!isAudioRoomActive()) {
                    message = getResources().getString(R.string.audio_permission_tip2);
                }
                final SimpleAlertDialog noticeDialog = new SimpleAlertDialog(AudioRoomActivity.this, "", message);
                noticeDialog.setCancelable(false);
                noticeDialog.show();
                noticeDialog.setCancelButtonVisibility(View.GONE);
                noticeDialog.setAcceptButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitRoomAndFinish("no_mic");
                    }
                });
            }
        });
        SensorsAnalyticsUitl.permission(this, "mic", "normal", "reject", "yes");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded to the generated dispatcher.
        AudioRoomActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlocks intents, reattaches the keyboard observer, refreshes music and hides the float.
        isChatLocked = false;
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.setKeyboardHeightObserver(keyboardHeightObserver);
        }
        updateMusicStatus();
        stopMessageService();
        WBLogger.d("AudioRoomActivity--------onResume");
    }

    @Override
    public void onSendFlirt(String toUid) {
        // Closes the panel and sends the flirt when connected.
        dismissUserPanelDialog();

        if (mqttSendManager != null) {
            HashMap<String, Object> producform = new HashMap<>();
            producform.put("toUid", toUid);
            mqttSendManager.sendGameMessageMap("flirt", producform);

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Adds the engine handler, registers the network receiver and checks the mic permission.
        WBLiveEngine.getInstance().addEventHandler(rtcEventHandler);
        registerNetworkReceiver();
        AudioRoomActivityPermissionsDispatcher.showVoiceWithPermissionCheck(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WBLogger.d("==onStop==");
        // Removes the handler and unregisters the receiver only if it was registered.
        WBLiveEngine.getInstance().removeEventHandler(rtcEventHandler);
        if (isReceiverRegistered && networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
            isReceiverRegistered = false;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // When leaving without exiting, later intents are locked and, with the float permission
        // and room data, the float shows.
        if (!exiting) {
            isChatLocked = true;
            if (PermissionUtils.hasFloatWindowPermission(this) && voiceRoomBasic != null) {
                showFloatingEntry(true);
            }
        }
    }

    @Override
    public void openGiftPanel(UserInfo userInfo) {
        // Opens the gift panel for the user with no tag.
        showUserPanelWithTag(userInfo, false, -1);
    }

    @Override
    public void openSetting(final UserInfo userInfo) {
        // Only the owner or a manager continues; the blacklist loads before the settings dialog
        // opens.
        if (isAudioRoomActive() || AudioManagerPermissionUtil.getInstance().isManager()) {
        } else {
            return;
        }
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getBlacklist(roomId).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<BlackListBean>() {
            @Override
            protected void onFail(int i, String s, BlackListBean blackListBean) {
                ToastManager.show(s);
            }

            @Override
            protected void onSuccess(BlackListBean o, String s) {
                UserPanelSettingDialogFragment userPanelSettingDialogF = UserPanelSettingDialogFragment.Companion.newInstance(userInfo, o);
                userPanelSettingDialogF.setListener(AudioRoomActivity.this);
                userPanelSettingDialogF.show(getSupportFragmentManager(), "UserPanelSettingDialogF");
            }

            @Override
            protected void onException(Throwable throwable) {
            }
        }));
    }

    @Override
    public void onCountChanged(final int position) {
        // An open confirm dialog is dismissed before a new one shows; the user must press a
        // button.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final String dialogTag = "CONFIRM_UP_MIC";
        Fragment prev = fragmentManager.findFragmentByTag(dialogTag);
        if (prev != null) {
            if (prev instanceof IWanBaDialogFragment) {
                if (prev != null && prev.isAdded()) {
                    ((IWanBaDialogFragment) prev).dismiss();
                }
            }
        }
        IWanBaDialogFragment.builder(this)
                .setTitleRes(R.string.str_confirm_up_mic_title)
                .setMessageRes(R.string.str_confirm_up_mic_message)
                .setPositiveTextRes(R.string.audio_transfer_well)
                .setNegativeTextRes(R.string.audio_game_pe_single_playing_dialog_cancel)
                .setCancelableOnTouchOutside(false)
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                    @Override
                    public void onConfirm(String input, String tag, Bundle bundle) {
                        trackInviteGetVoiceClick("accept_getvoice");
                        confirmToPosition(position, 1);
                    }

                    @Override
                    public void onCancel() {
                        trackInviteGetVoiceClick("refuse_getvoice");
                        confirmToPosition(position, 0);
                    }
                })
                .show(fragmentManager, dialogTag);
    }

    @Override
    public void onBackPressedRound(String round, int joinStatus, int joinPlan) {
        // Status 2 needs payment: cost type 1 or 3 starts quick pay, 2 shows the diamond alert.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().signUpHeadGame(UserInfoSPManager.getInstance().getUserId(), roomId, round, joinStatus, joinPlan).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<AudioHeadInviteDealBean>() {
            @Override
            protected void onFail(int i, String s, AudioHeadInviteDealBean audioHeadInviteDealBean) {
                ToastManager.show(s);
            }

            @Override
            protected void onSuccess(AudioHeadInviteDealBean audioHeadInviteDealBean, String s) {
                if (audioHeadInviteDealBean == null) {
                    return;
                }
                if (audioHeadInviteDealBean.getStatus() == 2) {
                    if (audioHeadInviteDealBean.getCostType() == 1) {
                        startTurntableQuickPay(audioHeadInviteDealBean.getDiffCount(), 3, audioHeadInviteDealBean.getCostType());
                    } else if (audioHeadInviteDealBean.getCostType() == 2) {
                        if (payAlertManager != null) {
                            payAlertManager.showDiamondAlert(1, audioHeadInviteDealBean.getDiffCount(), getSupportFragmentManager(), "turntable", "turntable", "live_room", UserInfoSPManager.getInstance().getCurrentGameType(), "0");
                        }
                    } else if (audioHeadInviteDealBean.getCostType() == 3) {
                        startTurntableQuickPay(audioHeadInviteDealBean.getDiffCount(), 3, audioHeadInviteDealBean.getCostType());
                    }
                }
            }

            @Override
            protected void onException(Throwable throwable) {
            }
        }));
    }


    @Override
    public void onFailure(String s, int i) {
        // Type 0 plays the path as a megaphone sound, 1 mixes it into the channel at volume 100.
        if (i == 0) {
            AudioPlayManager.getInstance().with(this).play(s, this, AudioPlayMode.MEGAPHONE);
        } else if (i == 1) {
            WBLiveEngine.getInstance().startAudioMixing(s, false);
            WBLiveEngine.getInstance().adjustAudioMixingVolume(100);
        }
    }

    /**
     * 统计第一个阵营中 type 不为 1 的座位数量
     * 直接从camp里去取得
     */
    public int countAvailablePositions() {
        // For 8 seats with 2 of type 1 the count is 6.
        int retVal = 0;
        if (audioCamp != null && audioCamp.camps != null && audioCamp.camps.size() > 0 && audioCamp.camps.get(0) != null && audioCamp.camps.get(0).positions != null) {
            for (int i = 0; i < audioCamp.camps.get(0).positions.size(); i++) {
                if (audioCamp.camps.get(0).positions.get(i).type != 1) {
                    retVal += 1;
                }
            }
        }
        return retVal;
    }


    /**
     * 判断该 uid 是否坐在第一个阵营的座位上
     */
    public boolean isUidInCamp(String id) {
        // Empty ids are never seated.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (audioCamp != null && audioCamp.camps != null && audioCamp.camps.size() > 0 && audioCamp.camps.get(0) != null && audioCamp.camps.get(0).positions != null) {
            ArrayList<AudioCamp.Position> positions = audioCamp.camps.get(0).positions;
            for (int i = 0; i < positions.size(); i++) {
                UserInfo userInfo = positions.get(i).user;
                if (userInfo != null) {
                    if (TextUtils.equals(id, userInfo.uid)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    public void sendViewerUserInfo(ArrayList<String> uids) {
        // Asks for the viewers' info with the game type.
        if (gameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "viewerUserInfo",
                    RoomUtils.buildGameUidsJson(uids, gameConfig.getGameConf().getGameTypeId()), gameConfig);
        }
    }


    public void showPkFragment(String str) {
        // Passes the first camp as JSON, the config and the owner info.
        VoiceRoomPKFragment audioRoomPKFragment = new VoiceRoomPKFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        if (audioCamp != null) {
            if (audioCamp.camps != null && audioCamp.camps.size() > 0) {
                bundle.putString("room_camp", gson.toJson(audioCamp.camps.get(0)));
            }
        }
        bundle.putString("pk_config", str);
        if (voiceRoomBasic != null && voiceRoomBasic.getRoomUid() != null && roomFragment != null) {
            UserInfo roomOwnerInfo = AudioRoomManager.getInstance().getRoomOwnerUser();
            if (roomOwnerInfo != null) {
                bundle.putSerializable("room_owner", roomOwnerInfo);
            }
        }
        audioRoomPKFragment.setArguments(bundle);
        transaction.add(R.id.pk_content, audioRoomPKFragment, "pk_fragment");
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void playMusic() {
        // Music is refused while background music with a positive sound id plays.
        if (AudioRoomManager.getInstance().getCurrentBgmSoundId() > 0) {
            ToastManager.showShort(getResources().getString(R.string.audio_theme_tips_str));
            return;
        }
        dismissChatPlusFragment();
        Bundle bundle = new Bundle();
        if (gameConfig != null) {
            bundle.putSerializable("config", gameConfig);
            bundle.putInt("channel", 0);
        }
        ARouter.getInstance()
                .build("/song/chose")
                .with(bundle)
                .navigation(this, 101);

    }

    @Override
    public void onMessageBar(MessageBar bean) {
        // Synchronised like onChatMessage.
        if (roomFragment != null && roomFragment.isAdded()) {
            synchronized (this) {
                roomFragment.showMiniNotification(bean);
            }
        }
    }

    @Override
    public void onMessageRetry() {
        // Closes the chat plus panel and opens the emoji panel.
        dismissChatPlusFragment();
        showEmojiFragment();
    }

    @Override
    public void onBlindDateEnd() {
        // Only the owner ends the blind date stage.
        if (mqttSendManager != null && isAudioRoomActive()) {
            mqttSendManager.sendGameMessageMap("blindDateStageChange", new HashMap<>());
        }
    }

    public void sendBlindDateClear() {
        // Debug builds only; the owner resets a running blind date.
        if (WBBuildConfig.isDebugBuild()) {
            if (AudioBlindDateRoomManager.getInstance().isInBlindDate()) {
                if (mqttSendManager != null && isAudioRoomActive()) {
                    mqttSendManager.sendGameMessageMap("blindDateClear", new HashMap<>());
                    ToastManager.showLong("测试环境，重新开始");
                }
            }
        }
    }


    public void showEditPlacardFragment(PlacardBean placardBean) {
        // Committed at once, with the activity as listener.
        AudioRoomEditPlacardFragment audioRoomEditPlacardFragment = new AudioRoomEditPlacardFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable("placard_info", placardBean);
        audioRoomEditPlacardFragment.setArguments(bundle);
        audioRoomEditPlacardFragment.setOperationListener(this);
        transaction.add(audioRoomEditPlacardFragment, "audioRoomEditPlacardFragment");
        transaction.commitNowAllowingStateLoss();
    }

    public RoomContainer getRoomContainer() {
        // Created in handleIntent.
        return roomContainer;
    }


    public void setCreateInfo(AudioCreateInfo createInfo) {
        // Stored for the float entry.
        audioCreateInfo = createInfo;
    }

    public void showPlacardFragment(PlacardBean placardBean) {

        // Committed at once.
        AudioRoomShowPlacardFragment audioRoomShowPlacardFragment = new AudioRoomShowPlacardFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable("placard_info", placardBean);
        audioRoomShowPlacardFragment.setArguments(bundle);
        transaction.add(audioRoomShowPlacardFragment, "audioRoomShowPlacardFragment");
        transaction.commitNowAllowingStateLoss();

    }

    @Subscribe
    public void routeToOpenPEGame(AudioGameListBean audioGameListBean) {
        // RxBus route to start the game.
        startAudioGame(audioGameListBean);
    }


    @Override
    public void onBigWinEnd(AudioBigWinEndBean audioBigWinBean) {
        // Shows the result after closing web dialogs.
        showBigWinResult(audioBigWinBean);
    }

    @Override
    public void hidePanels() {
        // Only closes the chat plus panel.
        dismissChatPlusFragment();
    }


    @Override
    public void onBgButtonClick() {
        // A room with a theme cannot change its background.
        if (AudioRoomManager.getInstance().getRoomThemeId() > 0) {
            ToastManager.showShort(getResources().getString(R.string.audio_bg_tips_str));
            return;
        }
        dismissChatPlusFragment();
        showBgFragment();
    }

    public String getRoomId() {
        // Current room id; changes on a room switch.
        return this.roomId;
    }

    public void sendCountersOpen() {
        // Opens the counter; mqttSendManager must exist.
        HashMap<String, Object> map = new HashMap<>();
        map.put("act", "open");
        mqttSendManager.sendGameMessageMap("counters", map);
    }

    public void updateRoomImage(String imgSmall, String imgLarge) {
        // Without room data nothing is sent.
        if (voiceRoomBasic == null) {
            return;
        }
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService()
                .setRoomBackground(roomId, voiceRoomBasic.getRoomUid(), imgLarge, imgSmall)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                        ToastManager.showShort(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2240));
                    }

                    @Override
                    protected void onFail(int errno, String msg, JsonElement error) {
                        ToastManager.showShort(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        ToastManager.showShort(msg);
                    }
                }));
    }

    public void updateMusicButton() {
        // Status 10 shows play, 11 shows stop; other values leave the button as it is.
        if (musicStatus == 10) {
            playMusicBtn.setImageResource(R.drawable.music_player);
            playMusicBtn.setVisibility(View.VISIBLE);
        } else if (musicStatus == 11) {
            playMusicBtn.setImageResource(R.drawable.music_stop);
            playMusicBtn.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public boolean sendDanmuText(String text) {
        // Text longer than half the word limit is refused; a limit of 40 allows 20 characters.
        if (danmuConfig != null) {
            if (text.length() > danmuConfig.getWordLimit() / 2) {
                ToastManager.showShort(getResources().getString(R.string.audio_room_danmu_max, danmuConfig.getWordLimit() / 2));
                return false;
            }
        }
        // Returns true even without a connection, because nothing is checked after publishing.
        JSONObject jsonObject = buildDanmuMessageJson(text, UserInfoSPManager.getInstance().getUserId(), roomId);
        GzipMqttMessage message = new GzipMqttMessage(MqttManager.getGamePublishTopic(gameConfig.getGameConf().getGameName()), "barrage", jsonObject.toString(), roomId);
        if (mqttConnection != null) {
            mqttConnection.publish(MqttManager.getGamePublishTopic(gameConfig.getMqttConf().getTopic()), message);
        }

        return true;
    }

    /**
     * 送出表情
     */
    @Override
    public void sendExpression(ExpressionBean bean) {
        // Wraps the expression as a tease, sends it and closes the panel.
        sendTeaseUse(new AudioRoomExpression.TeaseBean(bean));
        dismissUserPanelDialog();
    }

    @Override
    public void sendText(String text) {
        // Sends public chat text for the game; gameConfig must be set.
        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                "gChat", RoomUtils.buildTextMessageJson(gameConfig.getGameConf().getGameName(), text), gameConfig);
    }

    @Override
    public void showLitterFragment(UserInfo userInfo) {
        // Opens a single note to the user.
        openLitterFragment("single", userInfo);
    }


    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRationaleForRecordAudio(final PermissionRequest request) {
        List<PermissionGroup> groupList = new ArrayList<>();
        PermissionGroup mpGroup = new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc));
        groupList.add(mpGroup);
        PermissionGuardDialogUtil.showRationaleGuideWithListeners(this, request, groupList, null, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                String permissionTip1 = getResources().getString(R.string.audio_permission_tip1);
                String permissionTip2 = getResources().getString(R.string.audio_permission_tip2);

                if (!isAudioRoomActive()) {
                    permissionTip1 = permissionTip2;
                }

                final SimpleAlertDialog alertDialog = new SimpleAlertDialog(AudioRoomActivity.this, "", permissionTip1);
                alertDialog.setCancelable(false);
                alertDialog.show();
                alertDialog.setCancelButtonVisibility(View.GONE);
                alertDialog.setAcceptButtonClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        exitRoomAndFinish("no_mic");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });

    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void showVoice() {
        SensorsAnalyticsUitl.permission(AudioRoomActivity.this, "mic", "normal", "allow", "");
    }


    @Override
    public void onRefresh() {
        // Requests the follow notice again.
        requestMicOff();
    }

    @Override
    public void openLitterFragment(String sendType, UserInfo userInfo) {
        // Closes the panels, then opens the note fragment with the camp, config and target.
        dismissChatPlusFragment();
        dismissUserPanelDialog();
        closeGiftPanel();
        Fragment fragment = new LitterFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        if (audioCamp != null) {
            if (audioCamp.camps != null && audioCamp.camps.size() > 0) {
                bundle.putString("room_camp", gson.toJson(audioCamp.camps.get(0)));
            }
        }

        if (noteConfig != null) {

            bundle.putParcelable("note_config", noteConfig);
        }

        if (userInfo != null) {
            bundle.putSerializable("userinfo", userInfo);
        }
        bundle.putString("sendType", sendType);
        fragment.setArguments(bundle);
        transaction.add(fragment, "litter_fragment");
        transaction.commitNowAllowingStateLoss();
    }

    public int getPositionCount() {
        // Seat count of the first camp, or 0.
        int retVal = 0;
        if (audioCamp != null && audioCamp.camps != null && audioCamp.camps.size() > 0 && audioCamp.camps.get(0) != null && audioCamp.camps.get(0).positions != null) {
            retVal = audioCamp.camps.get(0).positions.size();
        }
        return retVal;
    }


    /**
     * 显示用户面板
     */
    public void showUserPanel(UserInfo userInfo, boolean isShowMulti) {
        // Shows the gift panel with no tag.
        showUserPanelWithTag(userInfo, isShowMulti, -1);
    }


    public void setBoardCaster(boolean boardCaster) {
        // Overrides the seat flag from outside.
        this.boardCaster = boardCaster;
    }

    public void showPositionQueue(PositionQueueBean positionQueue, boolean isShow) {

        // Creates the queue only when asked to show it; an open one is updated.
        AudioRoomPositionQueueFragment fragment = (AudioRoomPositionQueueFragment) getSupportFragmentManager().findFragmentByTag("audioRoomPositionQueueFragment");
        if (fragment == null && isShow) {
            fragment = new AudioRoomPositionQueueFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment.setOperationListener(this);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_room_owner", isAudioRoomActive());
            bundle.putSerializable("position_queue", positionQueue);
            fragment.setArguments(bundle);
            transaction.add(fragment, "audioRoomPositionQueueFragment");
            transaction.commitNowAllowingStateLoss();
        } else if (fragment != null) {

            fragment.updateQueue(positionQueue);

        }
    }


    @Override
    public void onDismiss() {
        // Marks the owner followed.
        if (roomFragment != null) {
            roomFragment.markFollowed();
        }

    }

    @Override
    public void onCamp(AudioCamp audioCamp) {
        // Null data is ignored.
        if (Validator.isNotNull(audioCamp)) {
            setAudioCamp(audioCamp);
        }
    }

    @Override
    public void resetGameState() {
        // Opens seat settings.
        dismissChatPlusFragment();
        showSetPositionFragment();
    }

    public int getViewerCount() {
        // 0 without viewer info.
        return audioRoomViewer == null ? 0 : audioRoomViewer.viewerCount;
    }


    public void showUserPanelWithTag(UserInfo userInfo, boolean isShowMulti, int specifiedTag) {
        // Hides the music button while the gift panel shows.
        playMusicBtn.setVisibility(View.INVISIBLE);
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.showGift(userInfo, isShowMulti, specifiedTag);
        }
    }

    public void setLastDiceTime(long time) {
        // Starts the mini-game cooldown from this time.
        this.lastClickTime = time;
    }

    @Override
    public void onHeadStart(AudioHeadStartBean bean) {
        // Status 1 opens the link, 2 pays by cost type; other statuses are ignored.
        if (bean == null) {
            return;
        }
        switch (bean.getRoundStatus()) {
            case 1://跳转
                WBRouter.navigate(AudioRoomActivity.this, bean.getOpt());
                break;
            case 2://扣费
                if (bean.getCostType() == 1) {
                    startTurntableQuickPay(bean.getDiffCount(), 3, bean.getCostType());
                } else if (bean.getCostType() == 2) {
                    if (payAlertManager != null) {
                        payAlertManager.showDiamondAlert(1, bean.getDiffCount(), getSupportFragmentManager(), "turntable", "turntable", "live_room", UserInfoSPManager.getInstance().getCurrentGameType(), "0");
                    }
                } else if (bean.getCostType() == 3) {
                    startTurntableQuickPay(bean.getDiffCount(), 3, bean.getCostType());
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onIntimatePosition(IntimatePositionInfoBean intimatePositionInfoBean) {
        // Ignored while the fragment is missing or not added.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateIntimatePosition(intimatePositionInfoBean);
        }
    }


    @Override
    public void onDialog(final LiveRoomDialogBean data) {
        // Buttons show only with text; each click opens its jump url when one is set.
        if (data == null) {
            return;
        }
        final LiveRoomDialogBean.ButtonBean positiveButton = data.getPositiveButton();
        final LiveRoomDialogBean.ButtonBean negativeButton = data.getNegativeButton();

        IWanBaDialogFragment.Builder builder = IWanBaDialogFragment.builder(this)
                .setSkinType(IWanBaDialogFragment.SkinType.fromId(data.getType()))
                .setTitle(data.getTitle())
                .setMessage(data.getContent());
        if (positiveButton != null && !TextUtils.isEmpty(positiveButton.getText())) {
            builder.setPositiveText(positiveButton.getText());
        }
        if (negativeButton != null && !TextUtils.isEmpty(negativeButton.getText())) {
            builder.setNegativeText(negativeButton.getText());
        }
        if (!TextUtils.isEmpty(data.getImg())) {
            builder.setImageIconUrl(data.getImg());
        }
        builder.setOnClickListener(new IWanBaDialogFragment.OnClickListener() {

            @Override
            public void onConfirm(String inputText, String tag, Bundle bundle) {
                //点击确定
                if (positiveButton != null && !TextUtils.isEmpty(positiveButton.getJumpUrl())) {
                    WBRouter.navigate(AudioRoomActivity.this, positiveButton.getJumpUrl());
                }
            }

            @Override
            public void onCancel() {
                //点击取消
                if (negativeButton != null && !TextUtils.isEmpty(negativeButton.getJumpUrl())) {
                    WBRouter.navigate(AudioRoomActivity.this, negativeButton.getJumpUrl());
                }
            }
        });
        builder.show(this.getSupportFragmentManager(), "live_room_common_dialog");
    }

    public void showShareDialog() {
        // An empty list shows a toast; otherwise the share sheet opens and results are recorded.
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getShareLiveRoomList(voiceRoomBasic.getRoomUid(), voiceRoomBasic.getRoomId())
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<VoiceRoomShare>() {
                    @Override
                    protected void onSuccess(VoiceRoomShare data, String msg) {
                        if (data.shareList == null || data.shareList.size() == 0) {
                            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2252));
                            return;
                        }
                        ShareBuilder builder = new ShareBuilder(data.shareList).setSensorData(ShareSensorModel.create("live_room", "2000", ""))
                                .setCallback(new ShareCallback() {
                                    @Override
                                    public void onShareSuccess(ShareModel shareModel, DialogFragment dialog) {
                                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2234));
                                        VoiceRoomBasic voiceRoomBasic1 = AudioRoomActivity.this.voiceRoomBasic;
                                        String room_id = "";
                                        if (voiceRoomBasic1 != null && !TextUtils.isEmpty(voiceRoomBasic1.getRoomUid()))
                                            room_id = AudioRoomActivity.this.voiceRoomBasic.getRoomUid();

                                        ShareBuilder.recordLiveRoomShare(shareModel, "", 9, true, room_id);
                                    }

                                    @Override
                                    public boolean onShareFailed(int code, String reason, ShareModel shareModel, DialogFragment dialog) {
                                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2250));
                                        VoiceRoomBasic voiceRoomBasic1 = AudioRoomActivity.this.voiceRoomBasic;
                                        String room_id = "";
                                        if (voiceRoomBasic1 != null && !TextUtils.isEmpty(voiceRoomBasic1.getRoomUid()))
                                            room_id = AudioRoomActivity.this.voiceRoomBasic.getRoomUid();

                                        ShareBuilder.recordLiveRoomShare(shareModel, "", 9, false, room_id);
                                        return true;
                                    }

                                    // Stores the title and thumbnail for a later invite; returns
                                    // what handleShareModel gives.
                                    @Override
                                    public boolean checkShareData(ShareModel shareModel, DialogFragment dialog) {
                                        AudioRoomActivity.this.pendingAction = shareModel.getContent().title;
                                        AudioRoomActivity.this.pendingRoomKey = shareModel.getContent().thumbImage;
                                        boolean sendResult = AudioRoomActivity.this.handleShareModel(shareModel);
                                        dialog.dismiss();
                                        return sendResult;
                                    }
                                });

                        builder.createFragment().show(getSupportFragmentManager(), "");
                    }

                    @Override
                    protected void onFail(int status, String msg, VoiceRoomShare data) {
                        // Failures with status 29005 or no list show the message.
                        if (status != 29005 && data != null && data.shareList != null && data.shareList.size() != 0) {
                            return;
                        }
                        ToastManager.showToast(msg);
                    }

                    @Override
                    protected void onException(Throwable t) {

                    }
                }));
    }

    /**
     * 更新麦状态
     */
    public void updateCampMicState() {
        // Needs the first camp and its seats.
        if (audioCamp == null) {
            return;
        }

        if (audioCamp.camps == null || audioCamp.camps.size() == 0) {
            return;
        }

        AudioCamp.Camp myCamp = audioCamp.camps.get(0);
        if (myCamp == null)
            return;

        if (myCamp.positions == null) {
            return;
        }

        // The mic follows the mute flag, and a banned seat for the current user turns it off.
        hasPendingMessage = UserInfoSPManager.getInstance().isMute();
        WBLiveEngine.getInstance().enableLocalMic(!hasPendingMessage, true);

        for (int i = 0; i < myCamp.positions.size(); i++) {
            if (myCamp.positions.get(i).user == null) {
                continue;
            }
            if (!isSelfUid(myCamp.positions.get(i).user.uid)) {
                continue;
            }
            if (myCamp.positions.get(i).ban == 1) {
                WBLiveEngine.getInstance().enableLocalMic(false);
            } else {
                WBLiveEngine.getInstance().enableLocalMic(!hasPendingMessage, true);
            }
        }
    }

    /**
     * 刷新阵营信息
     *
     * @param audioCamp audioCamp
     */
    public void refreshCampFragment(AudioCamp audioCamp) {
        // Ignored while the fragment is missing or not added.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateAudioCamp(audioCamp);
        }
    }

    @Override
    public void onTeaseSelected(AudioRoomExpression.TeaseBean tease) {
        // Closes an open expression panel before sending.
        Fragment f = getSupportFragmentManager().findFragmentByTag("AudioExpressionFragment");

        if (f != null && f.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }
        sendTeaseUse(tease);
    }

    /**
     * 更新观众
     *
     * @param audioRoomViewer audioRoomViewer
     */
    @Override
    public void onViewer(AudioRoomViewer audioRoomViewer) {
        // Stored only when not null.
        setRoomViewer(audioRoomViewer);
    }

    @Override
    public void onBackgroundChange(BackGroundChange backGroundChange) {
        // Needs an added fragment and an image.
        if (roomFragment == null || !roomFragment.isAdded()) {
            return;
        }
        if (backGroundChange == null) {
            return;
        }

        String backgroundImage = backGroundChange.backgroundImage;
        if (backgroundImage == null) {
            return;
        }
        roomFragment.applyRoomBackground(backgroundImage);
    }

    @Override
    public void onPickImage() {
        // Opens the image picker.
        pickRoomImage();
    }

    @Override
    public void onTransferRequest(String transferLink) {
        // The owner is asked to close the gate; anyone else, or an empty link, sees the gate
        // closed.
        if (Validator.isNotEmpty(transferLink)) {
            if (isAudioRoomActive()) {
                showTransferCloseDialog(transferLink);
            } else {
                if (roomFragment == null || !roomFragment.isAdded()) {
                    return;
                }
                TransferStatusBean transferStatusBean = new TransferStatusBean();
                transferStatusBean.status = 0;
                roomFragment.updateTransferGate(transferStatusBean);
            }
        } else {
            if (roomFragment == null || !roomFragment.isAdded()) {
                return;
            }
            TransferStatusBean transferStatusBean = new TransferStatusBean();
            transferStatusBean.status = 0;
            roomFragment.updateTransferGate(transferStatusBean);
        }
    }

    public void startAudioGame(AudioGameListBean gameBean) {
        // Refused while a game runs.
        String playingGameName = PEGameManager.getInstance().getGameName();
        if (!TextUtils.isEmpty(playingGameName)) {
            ToastManager.showToast(getString(R.string.audio_game_pe_single_playing_tips, playingGameName));
            return;
        }

        // Client types 0 and 2 store the params and ask for a role or dispatch directly; 1 runs
        // the native game action.
        switch (gameBean.getGameClientType()) {
            case 0:
            case 2:
                PEGameManager.getInstance().setGameParams(gameBean.getGameParams());
                if (gameBean.getChoice() == 0) {
                    AudioGameUserTypeDialogFragment.showForGame(this, gameBean.getGameName());
                } else {
                    PEGameManager.getInstance().dispatchGameChoice(this, 0);
                }
                dismissChatPlusFragment();
                break;
            case 1://Native游戏
                BottomButtonFunction.handleButtonAction(this,
                        gameBean.getNativeGameOpt(), "",
                        false, 0);
                dismissChatPlusFragment();
                break;
            default:
                dismissChatPlusFragment();
                break;
        }
    }

    @Override
    public void onConfigReceived(V2GameConfig v2GameConfig, @Nullable JoinRoomConfig joinRoomConfig) {

    }

    public void updateMusicStatus() {
        // 10 shows play and rotates, 11 shows stop, others hide the button.
        WBLogger.d("==newMusicStatus=" + musicStatus);
        if (musicStatus == 10) {
            playMusicBtn.setImageResource(R.drawable.music_player);
            playMusicBtn.setVisibility(View.VISIBLE);
            musicAnimator.start();
        } else if (musicStatus == 11) {
            playMusicBtn.setImageResource(R.drawable.music_stop);
            playMusicBtn.setVisibility(View.VISIBLE);
        } else {// 其他状态：隐藏播放按钮
            playMusicBtn.setVisibility(View.GONE);
            musicAnimator.end();
        }
    }

    public void showPkResultDialog(PkSyBalanceBean results) {
        // Without room data nothing shows.
        if (voiceRoomBasic == null) {
            return;
        }
        AudioRoomPkResultDialogFragment pkResultDialogFragment = new AudioRoomPkResultDialogFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ROOM_PK_RESULT", results);
        bundle.putString("ROOM_OWNER", voiceRoomBasic.getRoomUid());
        pkResultDialogFragment.setArguments(bundle);
        transaction.add(pkResultDialogFragment, "audioRoomPkResultDialogFragment");
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onSendText(String msg) {
        // Sends the text as an svga url of a room emoji.
        HashMap<String, Object> content = new HashMap<>();
        content.put("svgaUrl", msg);
        mqttSendManager.sendGameMessageMap("voiceRoomEmoji", content);
    }

    @Override
    public void sendVoice(String voiceUrl, String path) {

    }

    @Override
    public void sendImage(String smallUrl, String url, boolean isEmoji) {

    }

    @Override
    public void sendRoseClick(String toId) {

    }

    @Override
    public void sendDice(int val) {

    }

    @Override
    public void onPkVoteProgress(PkVoteBean pkVoteBean) {
        // Shows the vote progress.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updatePkVote(pkVoteBean, false);
        }
    }

    @Override
    public void onTopicCard(TopicCardBean topicCardBean) {

    }

    @Override
    public void onTopicCardRemoved(long cardId) {
        // The close button of a topic card asks for confirmation in the open topic dialog.
        if (roomFragment != null && roomFragment.isAdded()) {
            // Looks up the topic dialog in the fragment's child manager.
            AudioRoomTopicDialogFragment topicDialog = (AudioRoomTopicDialogFragment) roomFragment.getChildFragmentManager()
                    .findFragmentByTag("audioRoomTopicDialogFragment");
            if (topicDialog != null) {
                topicDialog.showCloseTopicDialog();
            }
        }
    }

    @Override
    public void onTopicCardBook(TopicCardBookBean topicCardBookBean) {

    }

    @Override
    public void onOnlineListRefresh(AudioOnlineList audioOnlineList) {

    }

    public AudioCamp.Position findPositionByUid(String uid) {
        // The owner's uid returns the owner player's position; others search the first camp.
        if (TextUtils.equals(uid, AudioRoomManager.getInstance().getRoomUid())) {
            return roomFragment.liveRoomLayout.getRoomOwnerPlayer().position;
        }
        if (audioCamp == null || audioCamp.camps == null || audioCamp.camps.size() <= 0 ||
                audioCamp.camps.get(0) == null) {
            return null;
        }
        ArrayList<AudioCamp.Position> positions = audioCamp.camps.get(0).positions;
        if (positions == null) {
            return null;
        }
        for (int i = 0; i < positions.size(); i++) {
            if (positions.get(i).user == null) {
                continue;
            }
            if (TextUtils.equals(positions.get(i).user.uid, uid)) {
                return positions.get(i);
            }

        }
        return null;
    }

    @Override
    public void onStepStart(WBGameLauncherTaskStep launchStep) {

    }

    public void openRoomSetting() {
        // Opens room settings and closes the chat plus panel.
        AudioRoomSettingActivity.start(AudioRoomActivity.this, roomId, AudioRoomManager.getInstance().getRoomUid());
        dismissChatPlusFragment();
    }

    public void setReceiveClose(boolean receiveClose) {
        // Sets the exit flag from outside.
        this.exiting = receiveClose;
    }

    public void refreshFragment() {
        // Shows the room password dialog.
        roomFragment.showRoomPasswordDialog();
    }

    @Override
    public void onSendGift(String usedGift) {
        // Sends the gift id when connected.
        if (mqttSendManager != null) {
            HashMap<String, Object> content = new HashMap<>();
            content.put("giftId", usedGift);
            mqttSendManager.sendGameMessageMap("sendGift", content);
        }
    }

    @Override
    public void onPkContribute(PKContributeBean contributeBean) {
        // Same as showPkContribute.
        showPkContribute(contributeBean);
    }

    public void closeRoom() {
        // Sends the close request, then leaves with "gm_close".
        HashMap<String, Object> content = new HashMap<>();
        if (mqttSendManager != null) {
            mqttSendManager.sendGameMessageMap("closeRoom", content);
        }
        //发送完成消息后退出自己
        exitRoomAndFinish("gm_close");
    }

    public void updateUserInfos(UserInfosBean responseBody) {
        // Needs an added fragment.
        if (roomFragment == null || !roomFragment.isAdded()) {
            return;
        }
        roomFragment.updateUserInfos(responseBody);
    }

    @Override
    protected boolean isSupportSwipeBack() {
        // Swipe back is off.
        return false;
    }

    public void refreshMessageViews() {
        // Refreshes the note list and the room layout.
        AudioLitterMessageFragment f = (AudioLitterMessageFragment) getSupportFragmentManager().findFragmentByTag("audio_litter_fragment");
        if (f != null && f.isAdded()) {
            f.refreshList();
        }
        if (roomFragment == null || !roomFragment.isAdded()) {
            return;
        }
        roomFragment.refreshLiveRoomLayout();
    }

    public void updateCounterScore() {
        // Needs scores and an added fragment.
        CounterBean counterResult = viewModel.getSecondCounter().getValue();
        if (counterResult == null || counterResult.sidScore == null) {
            return;
        }
        if (roomFragment == null || !roomFragment.isAdded()) {
            return;
        }
        roomFragment.updateRoomScores(counterResult.sidScore);
    }

    @Override
    public void onUserClick(String uid) {
        // Ignores empty ids and uid "10000001"; cached users open at once, others are requested.
        if (!Validator.isNotEmpty(uid) || TextUtils.equals("10000001", uid)) {
            return;
        }

        // 清楚排麦弹层
        dismissPositionQueueFragment();

        HashMap<String, UserInfo> users = AudioRoomManager.getInstance().users;
        if (users.containsKey(uid)) {
            UserInfo user = users.get(uid);
            if (user != null) {
                showUserPanel(user);
                return;
            }
        }
        ArrayList<String> uids = new ArrayList<>();
        uids.add(uid);
        sendViewerUserInfo(uids);
    }

    @Override
    public void onRoomUpdate() {

    }

    @Override
    public void onGiftExpression(ExpressionBean expression) {
        // The fragment shows the gift expression.
        roomFragment.showExpression(expression);
    }

    @Override
    public void onHeadInvite(AudioHeadInviteBean audioHeadInviteBean) {
        // Shown only to listed users.
        showHeadInviteFragment(audioHeadInviteBean);
    }

    @Override
    public void onException(Throwable ex) {

    }

    @Override
    public void onCancelled() {

    }

    public void applyChatConfig(GChatConfig chatConfig) {
        // Only positive values replace the static sizes; the interval settings always apply.
        if (chatConfig != null) {
            if (chatConfig.maxMsgNum > 0) {
                AudioRoomActivity.imageCompressWidth = chatConfig.maxMsgNum;
            }

            if (chatConfig.tempMsgNum > 0) {
                AudioRoomActivity.imageCompressHeight = chatConfig.tempMsgNum;
            }

            sendPanel.setVoiceMsgFrequence(chatConfig.interval);
            sendPanel.setVoiceMsgFrequenceTip(chatConfig.intervalTip);
        }
    }

    public void showSetPositionFragment() {
        // Passes the count of seats whose type is not 1.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        AudioRoomSetPositionFragment fragment = new AudioRoomSetPositionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION_COUNT", countAvailablePositions());
        fragment.setArguments(bundle);
        transaction.add(fragment, "audioRoomSetPositionFragment");
        transaction.commitAllowingStateLoss();
    }

    public void onEventMainThread(MusicEvent musicEvent) {
        // 4 shows play and rotates, 6 shows stop, 7 and 9 hide the button.
        switch (musicEvent.getStatus()) {
            case 4:
                playMusicBtn.setImageResource(R.drawable.music_player);
                playMusicBtn.setVisibility(View.VISIBLE);
                musicAnimator.start();
                break;
            case 6:
                playMusicBtn.setImageResource(R.drawable.music_stop);
                musicAnimator.end();
                break;
            case 7:
            case 9:
                playMusicBtn.setVisibility(View.GONE);
                musicAnimator.end();
                break;
            default:
                break;
        }
    }

    public void addFriend(String userId, String position) {
        // Refused while the GM is visible; needs config and room data.
        if (AudioManagerPermissionUtil.getInstance().isGmVisible()) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2255));
            return;
        }
        if (Validator.isNotNull(gameConfig) && Validator.isNotNull(voiceRoomBasic)) {
            FriendService.getInstance().requestAddFriendFromRoom(userId, "voiceroom", position, roomId,
                    gameConfig.getGameConf().getGameTypeId(), 0, 0L,
                    gameConfig.getMqttConf().getBizType(), AddFriendWithBlackNameUtils.createErrorCallback(this, userId));
        }
    }


    public void onEventMainThread(SelectUserEvent event) {
        // Type 3 sends the invite to a group and any other type to a user; the share result is
        // recorded once.
        if (event == null) {
            return;
        }
        GameInviteInfo gameInviteInfo = new GameInviteInfo();
        gameInviteInfo.roomId = roomId;
        gameInviteInfo.gameInfoText = pendingAction;
        gameInviteInfo.gameIconUrl = pendingRoomKey;
        gameInviteInfo.senderUid = UserInfoSPManager.getInstance().getUserId();


        boolean sendSuccess = true;
        // 类型 3 发往群组，其余发给单个用户
        if (event.type != 3) {
            WBMessage message = WBMessage.createMessage(gameInviteInfo);
            message.setTo(event.userId);
            try {
                MqttChatModel.getInstance().handleChatMessage(message);
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2253));
            } catch (MqttInitException e) {
                e.printStackTrace();
                sendSuccess = false;
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2254));
            }
        } else {
            WBMessage message = WBMessage.createGrpMeesage(gameInviteInfo);
            message.setTo(String.valueOf(event.group.getId()));
            try {
                MqttChatModel.getInstance().handleChatMessage(message);
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2253));
            } catch (MqttInitException e) {
                e.printStackTrace();
                sendSuccess = false;
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2254));
            }
        }
        if (AudioRoomActivity.this.shareModel != null && AudioRoomActivity.this.voiceRoomBasic != null) {
            ShareBuilder.recordLiveRoomShare(AudioRoomActivity.this.shareModel, "", 9, sendSuccess, AudioRoomActivity.this.voiceRoomBasic.getRoomUid());

            AudioRoomActivity.this.shareModel = null;
        }

    }

    public void onEventMainThread(AudioRoomCloseEvent event) {
        // Leaves with "close_floating_voice".
        exitRoomAndFinish("close_floating_voice");
    }

    public void onEventMainThread(UserMusicEvent event) {
        // 1 resets background music and reports playing, 2 paused, 0 stopped and restarts stage
        // music.
        switch (event.getStatus()) {
            case 1:// 播放
                resetAudioSettings(false);
                updateMusicStatus(UserMusicManager.MusicStatus.PLAYING);
                break;
            case 2:// 暂停
                updateMusicStatus(UserMusicManager.MusicStatus.PAUSE);
                break;
            case 0:// 停止播放
                updateMusicStatus(UserMusicManager.MusicStatus.STOP);
                releaseTemplateRoom();
                break;
            default:
                break;
        }
    }


    /**
     * Most chat rows kept on the public screen; older rows are trimmed from the front.
     */
    public static final int MAX_CHAT_MESSAGE_COUNT = 200;
    /**
     * Most messages parked while the user has scrolled away from the bottom.
     */
    public static final int MAX_PENDING_MESSAGE_COUNT = 100;
    /**
     * True while the room is being left for another room, so the voice services stay bound.
     */
    private boolean switchRoom;
    /**
     * Seconds the current user has been on a seat, as last reported by the seat list.
     */
    private int micTime;

    public void setSwitchRoom(boolean switchRoom) {
        // True keeps the voice services bound when leaving.
        this.switchRoom = switchRoom;
    }

    /**
     * The room itself ends unless another room takes over or the owner keeps it running in the
     * background.
     */
    private boolean shouldCloseRoom() {
        // False for the owner or a room switch.
        return !switchRoom && !isAudioRoomActive();
    }

    public void updateMicTime(int micTime) {
        // Stores the seat time.
        this.micTime = micTime;
    }

    public void likeTopicCard(long cardId) {
        // Without room data nothing is sent.
        if (voiceRoomBasic == null) {
            return;
        }
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().likeRoomTopicCard(voiceRoomBasic.getRoomUid(), cardId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * A long press on a name in the chat list mentions that user in the input.
     */
    public void onUserNameLongClick(String userName) {
        // Same as mentionUser.
        mentionUser(userName);
    }

    private void insertAtUser(String userName) {
        // Opens the panel with "@name " typed in.
        showSendPanel();
        sendTextToPanel("@" + userName);
    }

    /**
     * Applies for a seat through the position queue, e.g. ("add", "") queues the current user.
     */
    public void applyPosition(String operate, String toUid) {
        // -1000 sends no sid.
        sendPositionQueueOperation(operate, toUid, 0, -1000);
    }

    public void cancelFollowRoom() {
        // Unfollows the owner and closes the chat plus panel.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.unfollowRoomOwner();
        }
        dismissChatPlusFragment();
    }

    /**
     * Name of the recording being played in this room, or "" when none plays.
     */
    public String getRecordFileName() {
        // "" while nothing is chosen.
        if (selectVoicePlayService != null && !TextUtils.isEmpty(selectVoicePlayService.getCurrentFileName())) {
            return selectVoicePlayService.getCurrentFileName();
        }
        return "";
    }

    /**
     * Shrinks the room to the floating window; without the overlay permission the permission
     * dialog is offered first.
     */
    public void minimizeRoom() {
        // Flag true offers the permission dialog directly.
        exitVoiceWithPermission(true);
    }

    /**
     * The voice engine could not start, so the room cannot be heard: it is left at once.
     */
    public void onEngineInitFailed() {
        // Leaves with "engine_init_failed".
        exitRoomAndFinish("engine_init_failed");
    }

    /**
     * Chat is closed for the current user; the panels that could send are closed.
     */
    public void onSpeakForbidden() {
        // Hides input and the chat plus panel.
        hideInput();
        dismissChatPlusFragment();
    }

    public void onTopicCardClick() {
        // Only closes the chat plus panel.
        dismissChatPlusFragment();
    }

    /**
     * Starts a dice game of the given kind (1 dice, 2 guess number, 3 mora) on the room.
     */
    public void openBragDicePanel(int type) {
        // Closes the panels and sends the game type.
        dismissUserPanelDialog();
        closeGiftPanel();
        sendGuessNumber(type);
    }

    private void onSpecialEmojiClick(int type) {
        // Forwarded with type 1.
        openBragDicePanel(type);
    }

    public void reportRoom() {
        // Opens the report page for this room.
        if (voiceRoomBasic == null) {
            return;
        }
        ARouter.getInstance().build("/user/report")
                .withString("roomId", roomId)
                .withString("uid", voiceRoomBasic.getRoomUid())
                .navigation(this);
        dismissChatPlusFragment();
    }

    /**
     * Toggles the public chat: the server answers with the new state.
     */
    public void showChatStatusSetting() {
        // Sends the status request and closes the panel.
        sendChatStatus();
        dismissChatPlusFragment();
    }

    /**
     * Opens the user card of a uid; a user not in the room cache is opened by uid alone.
     */
    public void showUserInfo(String uid) {
        // Empty ids are ignored; an unknown uid opens a card holding only the uid.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        UserInfo userInfo = AudioRoomManager.getInstance().users.get(uid);
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.uid = uid;
        }
        showUserPanel(userInfo);
    }

    /**
     * Stops what keeps playing for this room: recordings, the message service float and effects.
     */
    public void stopRoomServices() {
        // Stops the chosen recording, hides the float and stops all effects.
        stopVoicePlayService();
        stopMessageService();
        WBLiveEngine.getInstance().stopAllEffects();
    }

    /**
     * Opens the recordings list so that one can be chosen to share in the room.
     */
    public void uploadRecord() {
        // Opens the list and closes the chat plus panel.
        openRecordingFileList();
        dismissChatPlusFragment();
    }

    /**
     * Types 1 and 2 show the single PK result, any other type the team result; the PK state is
     * then cleared.
     */
    private void handlePkEnd(PkEndBean pkEndBean) {
        // Null is ignored.
        if (pkEndBean == null) {
            return;
        }
        if (pkEndBean.pkType == 1 || pkEndBean.pkType == 2) {
            showPkEndDialog(pkEndBean);
        } else {
            showGroupPkEndDialog(pkEndBean);
        }
        resetPkState();
    }

    private boolean isMusicPlaying() {
        // True only while user music is playing.
        return UserMusicManager.getInstance().getMusicStatus() == UserMusicManager.MusicStatus.PLAYING;
    }

    private boolean isVoiceServiceBound() {
        // True while either recording service is bound.
        return voicePlayRecordService != null || selectVoicePlayService != null;
    }

    private void muteMic() {
        // Mutes the local stream.
        WBLiveEngine.getInstance().muteLocalAudioStream(true);
    }

    /**
     * Closes every panel before the screen goes away.
     */
    private void prepareExit() {
        // Closes the panels, the input and the keyboard provider.
        closeRoomPanels();
        hideInput();
        stopKeyboardHeightProvider();
    }

    /**
     * Releases what onCreate set up: the network receiver, animations, sounds and the message
     * service listener.
     */
    private void releaseRoomResources() {
        // Unregisters only if registered; a failure is logged.
        if (networkChangeReceiver != null && isReceiverRegistered) {
            try {
                unregisterReceiver(networkChangeReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            isReceiverRegistered = false;
        }
        if (musicAnimator != null) {
            musicAnimator.cancel();
        }
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
        if (audioMessageService != null) {
            audioMessageService.removeMessageListener(this);
        }
    }

    private void closeRoomPanels() {
        // Closes the chat plus, user and gift panels and the input.
        dismissChatPlusFragment();
        dismissUserPanelDialog();
        closeGiftPanel();
        hideInput();
    }

    private void refreshRoomPanels() {
        // Same as refreshRoomState.
        refreshRoomState();
    }

    /**
     * A private chat command that reaches the room: its text is shown to the user.
     */
    private void handleChatCommandMessage(WBMessage wbMessage) {
        // Shows a non-empty "content"; bad JSON is logged.
        try {
            JSONObject body = new JSONObject(wbMessage.getBody());
            String content = body.optString("content");
            if (!TextUtils.isEmpty(content)) {
                ToastManager.show(content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Operation 2 of the user list opens that user's card.
     */
    private void handleUserOperation(String uid) {
        // Opens the card.
        showUserInfo(uid);
    }

    private void resetCounterViews() {
        // Clears the scores.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.updateRoomScores(null);
        }
    }

    private void resetPkStateView() {
        // Clears the PK score views.
        if (roomFragment != null && roomFragment.isAdded()) {
            roomFragment.clearPkScoreViews();
        }
    }

}
