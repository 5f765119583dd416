/*
 * Runs the home screen a logged-in user lands on. It hosts the bottom tab bar bound to a view
 * pager, opens the chat and match MQTT connections, and loads startup data from the server into
 * preference stores. It also turns deep links, push intents and saved router URLs into navigation,
 * and keeps tab red dots and unread badges in step with events from EventBus, RxBus and the
 * session database. The order of setup matters: onCreate checks login, registers RxBus, injects
 * routed fields and opens the database, then initViews calls initUI. initUI builds the tabs before
 * the pager, and the pager before the danmaku and center-tab listeners. The fields tabs and
 * currentTab are shared by the tab listener, intent handling and badge code; all of them assume
 * that index i in tabs matches child i of the tab widget.
 */
package com.zalvotec.who.activity;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.beldavia.JsonParser;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.jakewharton.rxbinding.view.RxView;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.LoginRewardBean;
import com.zalvotec.bean.OpenShopModel;
import com.zalvotec.bean.PersonSetting;
import com.zalvotec.bean.RemoteConfig;
import com.zalvotec.bean.SevenDaysInfoBean;
import com.zalvotec.bean.TabInfo;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.common.util.GameUtils;
import com.zalvotec.common.util.VoiceCountDownUtil;
import com.zalvotec.protocol.manager.LocalPushManager;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.push.PushLoader;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.activity.AbstractBaseActivity;
import com.zalvotec.sdk.core.base.app.RuntimeShareData;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.manager.ActivityTaskManager;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.http.bean.CheckOnline;
import com.zalvotec.sdk.core.protocol.http.util.EncryCheckTool;
import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.ConnectStatusEvent;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttReporter;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.protocol.mqtt.bean.GlobleMultiDanmuBean;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.event.CheckEvent;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.DBModule;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.Session;
import com.zalvotec.sdk.core.storage.db.observer.SessionObserver;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.db.service.SessionService;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.ResultCallback;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.exception.ApiException;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.abtest.ABTest;
import com.zalvotec.sdk.psm.common.bean.LocalPushBean;
import com.zalvotec.sdk.psm.common.bean.LocalPushDataBean;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.event.BadgeEvent;
import com.zalvotec.sdk.psm.common.event.ClearNoticeEvent;
import com.zalvotec.sdk.psm.common.event.HideFeedPhotoEvent;
import com.zalvotec.sdk.psm.common.event.LocationEvent;
import com.zalvotec.sdk.psm.common.event.MusicEvent;
import com.zalvotec.sdk.psm.common.event.NewFeedPhotoEvent;
import com.zalvotec.sdk.psm.common.event.NewFollowFeedEvent;
import com.zalvotec.sdk.psm.common.event.NoticeEvent;
import com.zalvotec.sdk.psm.common.event.PushSetTabEvent;
import com.zalvotec.sdk.psm.common.event.PushStatusEvent;
import com.zalvotec.sdk.psm.common.event.RefreshMsgEvent;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.PermissionUtils;
import com.zalvotec.sdk.psm.common.util.ProcessUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RateLimiter;
import com.zalvotec.sdk.psm.common.util.ReddotUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.config.FunctionSwitchManger;
import com.zalvotec.sdk.psm.download.ApkUpdateDialogFragment;
import com.zalvotec.sdk.psm.download.FileDownload;
import com.zalvotec.sdk.psm.game.antiaddiction.bean.AntiAddicitionResult;
import com.zalvotec.sdk.psm.game.download.CocosDownload;
import com.zalvotec.sdk.psm.game.download.NetworkStatusChangedReceiver;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.sdk.psm.game.remote.RemoteService;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.psm.globaldialog.PushDialogManager;
import com.zalvotec.sdk.psm.globaldialog.PushDilaManagerHelp;
import com.zalvotec.sdk.psm.globaldialog.bean.DialogQueueData;
import com.zalvotec.sdk.psm.globaldialog.bean.PushDialogBean;
import com.zalvotec.sdk.psm.logout.LogoutManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceEvent;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceLeaveChannelEvent;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.InputPluginManager;
import com.zalvotec.sdk.psm.netphone.bean.PhoneCmdEvent;
import com.zalvotec.sdk.psm.netphone.bean.RelationVoiceConfig;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationCMDSendManager;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationCacheDataManager;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.psm.user.bean.DeepLinkInviteBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voiceroom.dialog.AudioFloatCloseDialog;
import com.zalvotec.sdk.psm.voiceroom.listener.AudioDialogCloseClickListener;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.MiPushRouterImpl;
import com.zalvotec.sdk.router.RouterActivityLifecycleCallback;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.support.push.IPushAidlInterface;
import com.zalvotec.sdk.support.push.IPushServiceCallBack;
import com.zalvotec.sdk.support.push.PushInAppManager;
import com.zalvotec.sdk.support.push.topsnackbar.NotificationService;
import com.zalvotec.sdk.support.push.topsnackbar.NotifyRemoteListener;
import com.zalvotec.sdk.support.push.topsnackbar.SystemUtils;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.util.RelicManager;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.HackyViewPager;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.toki.InitDiffUtil;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.MainViewPagerAdapter;
import com.zalvotec.who.event.ProfileFirstTabEvent;
import com.zalvotec.who.event.RefreshHomePageEvent;
import com.zalvotec.who.feed.bean.SpecialConfigModel;
import com.zalvotec.who.feed.event.ClearFollowRedEvent;
import com.zalvotec.who.feed.event.FollowFeedEvent;
import com.zalvotec.who.feed.event.RefreshSquareEvent;
import com.zalvotec.who.feed.event.RefreshTimelineEvent;
import com.zalvotec.who.feed.fragment.ExploreFragment;
import com.zalvotec.who.feed.util.CommentCacheUtils;
import com.zalvotec.who.feed.util.FeedVoicePlayUtils;
import com.zalvotec.who.feed.widget.floatview.FeedDataAndPlayerManager;
import com.zalvotec.who.feed.widget.floatview.FeedFloatManager;
import com.zalvotec.who.fragment.dialog.LoginReward7daysFragment;
import com.zalvotec.who.fragment.dialog.LoginRewardDialogFragment;
import com.zalvotec.who.friend.event.ChatUserIDEvent;
import com.zalvotec.who.friend.fragment.SessionFragment;
import com.zalvotec.who.friend.widget.chatbubble.BubbleSystemUtil;
import com.zalvotec.who.login.activity.LoginActivity;
import com.zalvotec.who.mqtt.ScreenStatusReceiver;
import com.zalvotec.who.offline.OfflinePollService;
import com.zalvotec.who.offline.OfflinePrepareManager;
import com.zalvotec.who.voiceroom.event.RefreshAudioRoomListEvent;
import com.zalvotec.who.voiceroom.fragment.AudioRoomContainerFragment;
import com.zalvotec.who.voiceroom.listener.CreateVoiceRoomListener;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.service.AudioServiceManager;
import com.zalvotec.who.widget.APPTab;
import com.zalvotec.who.widget.TopWelfarePopupWindows;

import de.greenrobot.event.EventBus;

import io.agora.rtc.RtcEngine;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import org.eclipse.paho.android.service.JobSchedulerManager;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Routed as the main entry screen. It listens for pager page changes, dialog button clicks (used
 * for the update download) and session database changes (used to refresh the unread badge).
 */
@Route(path = "/main/enter")
public class MainActivity extends AbstractBaseActivity implements ViewPager.OnPageChangeListener, IDialogViewClickListener, SessionObserver {


    /**
     * Intent extra key for a numeric tab index, read with getIntExtra in handleIntentAction and
     * handleJumpFeed. The injected tabId field uses the same name but holds a tab flag string.
     */
    public static final String TAB_ID = "tab_id";

    /**
     * Middle image of the tab bar. It is visible only when hasCenterTab finds a voiceRoom tab in
     * the exact middle, and its click listener is attached in setupDanmaku only in that case.
     */
    @BindView(R.id.center_tab)
    ImageView centerTab;
    /**
     * Injected from the route parameter "action". handleIntentAction falls back to the intent's
     * own action only while this is empty, so a value injected earlier takes precedence.
     */
    @Autowired(name = "action")
    String jumpAction;

    /**
     * Tab flag such as "feed" or "msg", not an index. getTabIndex turns it into a position and
     * falls back to 0 when the flag is not found.
     */
    @Autowired(name = "tab_id")
    String tabId;

    /**
     * Secondary tab selector kept as a numeric string. handleJumpFeed compares it with "0", "1"
     * and "2", and the audio room and LBS jumps parse it as an integer.
     */
    @Autowired(name = "select_tab")
    String selectTab;

    /**
     * Default sub-tab index for the square page. handleJumpFeed sends it, or the intent's
     * "square_index" extra, in a delayed PushSetTabEvent.
     */
    @Autowired(name = "square_index")
    int squareIndex;

    @Autowired(name = "params")
    String extraParam;

    /**
     * When true, a game launch is posted two seconds later and the flag is reset at once, so the
     * same intent does not start the game twice.
     */
    @Autowired
    boolean isPush;

    /**
     * Passed, together with gameInfo, to WBCommonGameLauncher.startByGameType when a push intent
     * asks for a game.
     */
    @Autowired
    String gameType;

    @Autowired(name = "gameinfo")
    String gameInfo;

    /**
     * Sub-tab index applied to SessionFragment when the default branch of handleIntentAction lands
     * on the chat page.
     */
    @Autowired(name = "chatTabIndex")
    int sessionIndex;

    /**
     * Created in setupTabHost; its content id is the pager, so the tab widget and the pager share
     * the same index space.
     */
    private FragmentTabHost tabHost;
    private APPTab appTab;
    /**
     * Null until setupViewPager runs with at least one tab; the intent handlers ask it for the
     * fragment at currentTab.
     */
    private MainViewPagerAdapter pagerAdapter;
    /**
     * Index of the selected bottom tab. It is restored from "tab_index" in initViews, changed by
     * tab clicks and intent handling, and saved in onSaveInstanceState.
     */
    private int currentTab = 0;
    /**
     * Set by a "newFeed" NoticeEvent and cleared by a feed tab tap or a "newFeed"
     * ClearNoticeEvent; updateFeedRedDot reads it to show or hide the feed dot.
     */
    private boolean hasNewFeed = false;
    /**
     * Tip bubble shown above the feed tab by showSquareTipPopup. It is public so other code can
     * dismiss it; the feed tab click also closes it.
     */
    public PopupWindow tipPopup;
    /**
     * Created while the activity is built on the main thread, so its delayed tasks run on the UI
     * thread. onDestroy removes every pending callback from it.
     */
    public Handler handler = new Handler();
    @BindView(R.id.view_pager)
    HackyViewPager mViewPager;
    private TopWelfarePopupWindows welfarePopup;
    boolean isLocalPush;
    String localPushUri;
    private String pushId;
    /**
     * Time of the last back press that only showed the exit toast; a second press within 3000 ms
     * of it leaves the screen.
     */
    private long lastBackPressTime = 0;
    private LocalPushManager localPushManager;
    /**
     * Keyed limiter with a 30-minute window. reportClientLog sends a report only when
     * tryAcquire("clientLog") passes, and onDestroy removes that key.
     */
    RateLimiter<String> clientLogLimiter = new RateLimiter<>(30, TimeUnit.MINUTES);
    /**
     * Two-slot history of message-tab tap times used by onMessageTabTapped; the older slot starts
     * at 0.
     */
    private final long[] clickTimestamps = new long[2];
    /**
     * Keyed limiter with a 10-minute window that throttles the local push list request in
     * scheduleLocalPushes under localPushKey.
     */
    RateLimiter<String> localPushLimiter = new RateLimiter<>(10, TimeUnit.MINUTES);
    private ScreenStatusReceiver screenReceiver;

    private String localPushKey = "localPush";
    /**
     * Last update event that was received. OnDialogViewClick reads the download address from it
     * when the user confirms the update dialog.
     */
    CheckOnlineEvent checkOnlineEvent;
    /**
     * Makes subscribeLocation upload only the first location event this activity receives.
     */
    private boolean locationRequested;
    /**
     * Per-tab data from APPTab, including flags and red-dot state. The lookup helpers assume its
     * order matches the tab widget's children.
     */
    private List<TabInfo.TabsBean> tabs;
    /**
     * File path, from initStorageDir, where job scheduler IDs for local pushes are loaded and
     * saved.
     */
    private String storageDir;
    /**
     * Binder proxy to the notification service. It is null until onServiceConnected and again
     * after a disconnect; every caller checks it before use.
     */
    private IPushAidlInterface pushService;
    private IPushServiceCallBack pushCallback;
    /**
     * ID returned by the APK download. Zero means no download was started, so onDestroy skips the
     * cancel.
     */
    private int downloadId = 0;
    /**
     * Stops a run of quick message-tab taps from posting more than one RefreshMsgEvent; a slow tap
     * clears it.
     */
    private boolean refreshMsgPending;

    @BindView(R.id.danmaku)
    WBDanmakuView danmakuView;
    /**
     * First resume initializes the bubble system; later resumes only refresh it.
     */
    private boolean bubbleShown;
    private NetworkStatusChangedReceiver networkReceiver;
    /**
     * Created lazily on the first MQTT disconnect error and released in onDestroy.
     */
    private VoiceCountDownUtil countDownUtil;


    /**
     * Registers the push alias under the current user ID, so pushes can be addressed to this user.
     */
    private void initPush() {

        PushLoader.getInstance(this).registerAlias(this, UserInfoSPManager.getInstance().getUserId());
    }

    /**
     * Registers a receiver for screen on and off broadcasts at runtime; onDestroy unregisters the
     * same instance.
     */
    private void registerScreenReceiver() {
        screenReceiver = new ScreenStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, intentFilter);
    }

    /**
     * Handles an incoming call invite. It first fetches the voice config for the caller pair, then
     * either starts the call screen or sends an error code back on the invite's voice channel.
     */
    private void handleCallInvite(final PhoneCmdEvent phoneCmdEvent) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getRelationVoiceConfig(UserInfoSPManager.getInstance().getUserId(), phoneCmdEvent.toUid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RelationVoiceConfig>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    protected void onFail(int i, String s, RelationVoiceConfig relationVoiceConfig) {

                    }

                    @Override
                    protected void onSuccess(RelationVoiceConfig relationVoiceConfig, String s) {
                        if (relationVoiceConfig != null) {
                            //判断现在的电话连接是否已经关闭 只有在连接关闭的情况下才可以建立新的通信连接
                            if (CommunicationStatusManager.getInstance().getEnvironmentStatus() == 0) {
                                // Timelines that are zero or negative are replaced with 50 and 60
                                // before the config is cached, so later readers never see a
                                // non-positive value.
                                if (relationVoiceConfig.getTimeline1() <= 0) {
                                    relationVoiceConfig.setTimeline1(50);
                                }
                                if (relationVoiceConfig.getTimeline2() <= 0) {
                                    relationVoiceConfig.setTimeline2(60);
                                }
                                // Channel, peer and config are stored in the shared cache and the
                                // statuses are set before startPhoneCall is called, so all of this
                                // state is in place when the call screen opens.
                                CommunicationCacheDataManager.getInstance().setVoiceChannelId(phoneCmdEvent.voiceChannelId);
                                CommunicationCacheDataManager.getInstance().setToUid(phoneCmdEvent.toUid);
                                CommunicationCacheDataManager.getInstance().setRelationConfig(relationVoiceConfig);
                                relationVoiceConfig.setUserStatus(2);
                                CommunicationStatusManager.getInstance().setPhoneStatus(1);
                                CommunicationStatusManager.getInstance().setEnvironmentClosed();
                                IntentManager.startPhoneCall(MainActivity.this);

                            } else if (CommunicationStatusManager.getInstance().isBusy()) { //如果现在通信环境正在呼叫 直接向接口发送繁忙信息
                                // Busy is checked before closed and before status 2, so a call
                                // that matches more than one condition gets error 100009.
                                CommunicationCMDSendManager.getInstance().sendErrorToChannel(100009, phoneCmdEvent.voiceChannelId, phoneCmdEvent.toUid);
                            } else if (CommunicationStatusManager.getInstance().isEnvironmentClosed()) {
                                CommunicationCMDSendManager.getInstance().sendErrorToChannel(100003, phoneCmdEvent.voiceChannelId, phoneCmdEvent.toUid);
                            } else if (CommunicationStatusManager.getInstance().getEnvironmentStatus() == 2) {
                                CommunicationCMDSendManager.getInstance().sendErrorToChannel(100008, phoneCmdEvent.voiceChannelId, phoneCmdEvent.toUid);
                            }


                        }
                    }
                }));

    }


    /**
     * Changes the window's alpha and its dim flag together. Values outside 0..1 are ignored. At
     * exactly 1 the dim flag is cleared; any other value adds it. For example, the welfare popup
     * sets 0.8 and its dismiss listener puts back 1.
     */
    private void setWindowAlpha(float alpha) {
        if (alpha < 0 || alpha > 1) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Destroys the danmaku view and clears the field, so handleChatMessage's null check drops any
     * later danmaku instead of touching a destroyed view.
     */
    private void releaseDanmaku() {
        if (danmakuView != null) {
            danmakuView.destroyView();
            danmakuView = null;
        }
    }

    /**
     * Reports a bottom-tab click to the server; the result and any error are ignored.
     */
    private void reportTab(String tab) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().reportHomeTabClick(tab)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement jsonElement, String s) {

                    }

                    @Override
                    protected void onFail(int i, String s, JsonElement jsonElement) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    /**
     * Asks the server for the login reminder. The reminder comes through onFail: only code 32005
     * with a payload queues its dialog, and a success does nothing.
     */
    private void checkAntiAddiction() {

        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getLoginRemind()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AntiAddicitionResult>() {
                    @Override
                    protected void onSuccess(AntiAddicitionResult o, String s) {

                    }

                    @Override
                    protected void onFail(int i, String s, AntiAddicitionResult o) {
                        if (o != null && i == 32005) {
                            // The dialog goes through DialogManager's queue instead of being shown
                            // directly, like the other startup dialogs on this screen.
                            DialogQueueData dialogQueueData = new DialogQueueData(DialogQueueData.DialogType.ANTIADDICTION);
                            dialogQueueData.setDialog(o.getAlterData());
                            DialogManager.getInstance().enqueueDialog(dialogQueueData);
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * 加载首页面需要的网络数据
     */
    private void loadInitialData() {
        // Starts the startup requests one after another without waiting; each one stores its own
        // result. Analytics login and the Qiniu setup run between them.
        fetchRemoteConfig();
        fetchUserInfo();
        fetchOpenShopStatus();
        SensorsDataAPI.sharedInstance(this).login(UserInfoSPManager.getInstance().getUserId());
        QiniuUtils.init();
        fetchSpecialConfig();
        startOfflinePoll();
    }

    /**
     * Sends the system notification permission state for the current user as the string "2" when
     * enabled or "1" when disabled.
     */
    private void reportPushPermission() {

        String uid = UserInfoSPManager.getInstance().getUserId();
        int type = 1;
        if (PermissionUtils.isNotificationEnabled(this)) {
            type = 2;
        } else {
            type = 1;
        }

        mCompositeSubscription.add(AppApiServiceProvider.getApiService().setSystemPushEnabled(uid, String.valueOf(type))
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new ResultCallback<HttpResult<Object>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        //不需要处理
                    }

                    @Override
                    protected void onData(HttpResult<Object> objectHttpResult) {
                        WBLogger.d("TEST====objectHttpResult 1:" + objectHttpResult);
                    }
                }));
    }

    /**
     * Clears the persisted red-dot flag for the tab at tabIndex. It parses the stored tab JSON,
     * clears every entry whose flag and jump both match the in-memory tab, and writes the JSON
     * back, so the dot stays cleared on later launches. Nothing is written if the stored JSON has
     * no tabs.
     */
    private void markTabRedDotRead(int tabIndex) {

        String tabsString = UserInfoSPManager.getInstance().getTabSvga();
        TabInfo tabInfo = WBGson.getGson().fromJson(tabsString, TabInfo.class);
        if (tabInfo == null || tabInfo.getTabs() == null) return;

        for (TabInfo.TabsBean tab : tabInfo.getTabs()) {
            // equals is called on the stored entry's flag and jump, so stored entries are expected
            // to have both set; the index must be valid for tabs.
            if (tab.getTabFlag().equals(tabs.get(tabIndex).getTabFlag()) && tab.getUnifyJump().equals(tabs.get(tabIndex).getUnifyJump())) {
                tab.setShowRedDot(false);
            }
        }
        String tabJsonString = WBGson.getGson().toJson(tabInfo);
        UserInfoSPManager.getInstance().setTabSvga(tabJsonString);
    }

    /**
     * 清空评论草稿
     */
    private void clearCommentCache() {
        // Runs on every resume, so comment drafts never last past a return to this screen.
        CommentCacheUtils.clearAll();
    }

    /**
     * 有网络请求
     */
    private void fetchUserInfo() {
        // Fetches the user profile and stores the signature fields and member level. The
        // signature-visible flag is only ever set to true here, never back to false.
        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService().getUserInfo(UserInfoSPManager.getInstance().getUserId(), ConfigConstant.PLATFORM_NAME)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo userInfo, String s) {
                        if (!TextUtils.isEmpty(userInfo.signature_should_show)) {
                            UserInfoSPManager.getInstance().setSignatureShouldShow(true);
                        }
                        if (!TextUtils.isEmpty(userInfo.signature)) {
                            UserInfoSPManager.getInstance().setSignature(userInfo.signature);
                        }
                        UserInfoSPManager.getInstance().setMemberLevel(userInfo.memberLevel);
                    }

                    @Override
                    protected void onFail(int i, String s, UserInfo userInfo) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    /**
     * Connects the "chat" MQTT module only when a user ID is stored. Its keep-alive comes from
     * that module's IP config, and connection errors are only printed.
     */
    private void connectChatMqtt() {
        try {
            if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())) {
                MqttConnectOptions options = MqttUtils.buildConnectOptions(this);
                options.setKeepAliveInterval(MqttManager.getIPConfig("chat").keepAlive);
                MqttManager.getInstance().getModuleConnection("chat").connectWithOptions(options);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a deep-link invite to the server. If the reply is a JSON object with an "opt"
     * string, that string is routed through the core router.
     */
    private void handleDeepLinkInvite(String fromId, String shareUid, String shareId, String type) {


        mCompositeSubscription.add(AppApiServiceProvider.getApiService().reportDeepLinkInvite(fromId, shareUid, shareId, type)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement jsonElement, String s) {

                        if (jsonElement != null && !jsonElement.isJsonNull() && jsonElement.isJsonObject()) {
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            JsonElement optJson = jsonObject.get("opt");
                            if (optJson != null) {
                                String opt = optJson.getAsString();
                                WBRouter.navigateVia(MainActivity.this, opt, CoreRouterImpl.getInstance());
                            }
                        }
                    }

                    @Override
                    protected void onFail(int i, String s, JsonElement jsonElement) {
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }
                }));
    }

    /**
     * Same flow as connectChatMqtt for the "match" module, except that a NullPointerException
     * during setup is also caught and printed.
     */
    private void connectMatchMqtt() {
        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())) {
            try {
                MqttConnectOptions options = MqttUtils.buildConnectOptions(this);
                options.setKeepAliveInterval(MqttManager.getIPConfig("match").keepAlive);
                MqttManager.getInstance().getModuleConnection("match").connectWithOptions(options);
            } catch (MqttInitException e) {
                e.printStackTrace();
            } catch (MqttException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void checkAppInfo() {
        AppInfoSPManager.getInstance().hasUserId();
    }

    /**
     * Third MQTT module, "matchRandom", set up the same way as the match connection.
     */
    private void connectMatchRandomMqtt() {
        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())) {
            try {
                MqttConnectOptions options = MqttUtils.buildConnectOptions(this);
                options.setKeepAliveInterval(MqttManager.getIPConfig("matchRandom").keepAlive);
                MqttManager.getInstance().getModuleConnection("matchRandom").connectWithOptions(options);
            } catch (MqttInitException e) {
                e.printStackTrace();
            } catch (MqttException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A create-live-room type of 2 routes straight to the live-room creation page. Any other value
     * checks the room state and enters; each outcome of that check dismisses the loading dialog.
     */
    private void openVoiceRoom() {
        if (AppInfoSPManager.getInstance().getCreateLiveRoomType() == 2) {
            WBRouter.navigate(this, URIProtocol.CREATE_LIVE_ROOM);
        } else {
            AudioRoomManager.getInstance().checkRoomStateAndEnter(this, mCompositeSubscription, new CreateVoiceRoomListener() {
                @Override
                public void onFail(String msg) {
                    dismissLoadingDialog();
                }

                @Override
                public void onSuccess() {
                    dismissLoadingDialog();
                }

                @Override
                public void onException(Throwable throwable) {
                    dismissLoadingDialog();
                }
            });
        }
    }


    /**
     * Builds the bottom tab bar and its click handling. The click listener reads tabs, which is
     * only assigned after setup, so it relies on clicks arriving after this method returns.
     */
    private void setupTabHost() {
        WBLogger.d("setupTabHost:%d", currentTab);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.view_pager);
        tabHost.getTabWidget().setDividerDrawable(null);
        appTab = new APPTab().setup(this, tabHost).setTabClickListener(new APPTab.OnTabClickListener() {
            @Override
            public void onTabClick(View currentTabView, int index) {
                String tab = (String) currentTabView.getTag();
                // The voiceRoom tab does nothing here; the center image's own listener handles it.
                if (TextUtils.equals(tab, "voiceRoom")) {
                    return;
                }

                // Any other tap reports the tab, then clears its red dot in memory, in the stored
                // JSON and on screen, so the dot stays gone after a restart.
                reportTab(tab);
                tabs.get(index).setShowRedDot(false);//将当前使用的tab红点状态置为false
                markTabRedDotRead(index);
                View currentRedDot = tabHost.getTabWidget().getChildTabViewAt(index).findViewById(R.id.red_dot);
                currentRedDot.setVisibility(View.GONE);
                // On the feed tab, a pending new-feed flag triggers one timeline refresh. The
                // follower avatar is swapped back to the tab animation.
                if (TextUtils.equals(tab, "feed")) {
                    if (hasNewFeed) {
                        EventBus.getDefault().post(new RefreshTimelineEvent());
                        hasNewFeed = false;
                    }
                    ImageView aniImage = getTabAniImage("feed");
                    ImageView userPhoto = getTabUserPhoto("feed");
                    RelativeLayout userPhotoBg = getTabUserPhotoBg("feed");
                    if (aniImage != null && userPhoto != null && userPhotoBg != null) {
                        userPhoto.setVisibility(View.GONE);
                        userPhotoBg.setVisibility(View.GONE);
                        aniImage.setVisibility(View.VISIBLE);
                    }
                    // When squareNoticeIcon is 1, the time is stored as the last new-feed view.
                    // The NewFeedPhotoEvent handler uses it to hold back the avatar for two hours.
                    try {
                        String resultBase = UserInfoSPManager.getInstance().getSquareConfig();
                        JSONObject jsonObject = new JSONObject(resultBase);
                        int squareIcon = jsonObject.optInt("squareNoticeIcon");
                        if (1 == squareIcon) {
                            AppInfoSPManager.getInstance().setNewFeedTime(System.currentTimeMillis());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (tipPopup != null && tipPopup.isShowing()) {
                        tipPopup.dismiss();
                    }
                }

                // Tapping the tab that is already selected refreshes its content. On the message
                // tab it feeds the double-tap check instead.
                if (currentTab == index) {
                    if (TextUtils.equals(tab, "feed")) {
                        hasNewFeed = false;
                        EventBus.getDefault().post(new RefreshTimelineEvent());
                        EventBus.getDefault().post(new RefreshSquareEvent());
                    } else if (TextUtils.equals(tab, "game")) {
                        EventBus.getDefault().post(new RefreshHomePageEvent());
                    } else if (TextUtils.equals(tab, "msg")) {
                        onMessageTabTapped();
                    } else if (TextUtils.equals(tab, "audioRoomList")) {
                        EventBus.getDefault().post(new RefreshAudioRoomListEvent());
                    }
                } else {     //点击的不是当前选中的
                    if (TextUtils.equals(tab, "game")) {
                        EventBus.getDefault().post(new RefreshHomePageEvent(2));
                    }
                    currentTab = index;
                    tabHost.setCurrentTab(currentTab);
                    mViewPager.setCurrentItem(currentTab, false);
                    // The first visit to the profile tab clears its stored first-visit flag and
                    // its dot, so the dot is not shown again in refreshRedDots.
                    if (TextUtils.equals(tab, "profile")) {
                        if (UserInfoSPManager.getInstance().isProfileFirstTab()) {
                            UserInfoSPManager.getInstance().setProfileFirstTab(false);
                            ImageView tabCurrentRedDot = getTabRedDot("profile");
                            if (tabCurrentRedDot != null) {
                                tabCurrentRedDot.setVisibility(View.GONE);
                            }
                        }
                    }
                    //神策数据埋点
                    SensorsAnalyticsUitl.clickPageIndex(getContext(), null, tabs.get(index).getPvButtonName(), "click", "bottom", index + 1, null);
                    if (welfarePopup != null && welfarePopup.isShowing()) {
                        welfarePopup.dismiss();
                    }
                }
            }
        });

        //保存tab的数据(比如:红点状态等)
        tabs = appTab.getTabs();

        //初始化中心tab
        if (hasCenterTab()) {
            // The center index is half the tab count, so five tabs give index 2. The optional
            // dynamic image replaces the default add icon only when a URL is set.
            centerTab.setVisibility(View.VISIBLE);
            int centerIndex = tabs.size() / 2;
            if (!TextUtils.isEmpty(tabs.get(centerIndex).getAndroidDynamicImgUrl())) {
                ImageLoaderUtils.loadUrlWithIntPlaceholder(this, tabs.get(centerIndex).getAndroidDynamicImgUrl(), R.drawable.home_tabbar_center_add_icon, centerTab);
            }
        } else {
            centerTab.setVisibility(View.GONE);
        }
    }

    /**
     * Routes the router's last saved jump URL once, then clears it so the next focus gain does not
     * route it again.
     */
    private void dispatchSavedRoute() {
        String url = RouterActivityLifecycleCallback.getInstance().getLastJumpUrl();
        if (!TextUtils.isEmpty(url)) {
            WBRouter.navigate(this, url);
            RouterActivityLifecycleCallback.getInstance().clearLastJumpUrl();
        }
    }


    /**
     * Attaches the pager to the tab pairs. With no tabs it returns early and pagerAdapter stays
     * null.
     */
    private void setupViewPager() {
        if (appTab.getTabPairs().size() < 1) {
            return;
        }
        pagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), appTab.getTabPairs());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // Keeps every tab's page alive instead of the default neighbor-only caching, so switching
        // tabs does not rebuild fragments.
        mViewPager.setOffscreenPageLimit(appTab.getTabPairs().size()); // don't limit tabs caching
        mViewPager.setShouldIntercept(true);
        // A non-zero currentTab here comes from saved state restored in initViews and is applied
        // without animation.
        if (currentTab != 0) {
            mViewPager.setCurrentItem(currentTab, false);
        }
    }

    @Override
    public boolean isSupportSwipeBack() {
        // Swipe-back is turned off because this is the root screen.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    /**
     * Same consume-once pattern as dispatchSavedRoute, for the last navigation URL, routed through
     * the core router.
     */
    private void dispatchSavedRouteWithCore() {
        String url = RouterActivityLifecycleCallback.getInstance().getLastNavigationUrl();
        if (!TextUtils.isEmpty(url)) {
            WBRouter.navigateVia(this, url, CoreRouterImpl.getInstance());
            RouterActivityLifecycleCallback.getInstance().clearLastNavigationUrl();
        }
    }

    /**
     * Runs on resume. It redraws each tab's dot from tabs and shows the profile dot on the first
     * visit. It then hides the current tab's dot and clears its flag, which overrides the loop,
     * and finally refreshes the message and feed indicators.
     */
    private void refreshRedDots() {
        for (int i = 0; i < tabs.size(); i++) {
            View tabRedDotView = tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.red_dot);
            tabRedDotView.setVisibility(tabs.get(i).isShowRedDot() ? View.VISIBLE : View.GONE);
        }
        boolean isFirstTab = UserInfoSPManager.getInstance().isProfileFirstTab();
        if (isFirstTab) {
            ImageView tabCurrentRedDot = getTabRedDot("profile");
            if (tabCurrentRedDot != null) {
                tabCurrentRedDot.setVisibility(View.VISIBLE);
            }
        }
        tabHost.getTabWidget().getChildTabViewAt(currentTab).findViewById(R.id.red_dot).setVisibility(View.GONE);//判断当前tab选中的red_dot,设置为gone
        tabs.get(currentTab).setShowRedDot(false);//当前tab的红点状态设为false
        refreshAllRedDots();//刷新所有的红点逻辑

    }

    //典型的辅助处理deeplink的方法
    private synchronized void dispatchDeepLink() {

        // Handles the shared pending URI on both the focus gain and the delayed resume call.
        // Clearing it at the end means whichever call runs first handles it, and synchronized
        // stops the two from overlapping.
        String uri = RuntimeShareData.INSTANCE.getDispatchUri();
        WBLogger.d("[dispatchDeepLinkUri]TEST====uri:" + uri);
        if (!TextUtils.isEmpty(uri)) {

            // Invite links are decoded and reported to the server, which replies with the route to
            // open; they are not routed directly.
            if (uri.contains("/main/deeplinkInvite")) {
                String deepLinkStr = URIParserUtil.decodeInfoParam(Uri.parse(uri));
                DeepLinkInviteBean deepLinkInviteBean = RuntimeShareData.parseDeepLinkInvite(deepLinkStr);
                String fromId = deepLinkInviteBean.getUid();
                String shareUid = deepLinkInviteBean.getShareUid();
                String shareId = deepLinkInviteBean.getShareId();
                String type = deepLinkInviteBean.getExt();
                handleDeepLinkInvite(fromId, shareUid, shareId, type);
            } else {
                // For room-share links, the share type is recorded as the room entrance before
                // routing. A JSON error only skips that record; the URI is still routed.
                if (uri.contains(URIProtocol.ROOM_SHARE)) {
                    try {
                        String roomInfo = URIParserUtil.decodeInfoParam(Uri.parse(uri));
                        JSONObject jsonObj = new JSONObject(roomInfo);
                        String type = jsonObj.getString("shareType");
                        WBLogger.d("TEST---shareType:" + type);
                        if (!TextUtils.isEmpty(type)) {
                            UserInfoSPManager.getInstance().setRoomEntrance(type);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                WBRouter.navigateVia(this, uri, CoreRouterImpl.getInstance());
            }
            RuntimeShareData.INSTANCE.clearDispatchUri();
        }
    }

    /**
     * Consume-once dispatch of a URL saved from a push notification, routed through
     * MiPushRouterImpl.
     */
    private void dispatchSavedMiPushRoute() {
        String url = RouterActivityLifecycleCallback.getInstance().getPushUrl();
        if (!TextUtils.isEmpty(url)) {
            WBRouter.navigateVia(this, url, MiPushRouterImpl.getInstance());
            RouterActivityLifecycleCallback.getInstance().clearPushUrl();
        }
    }


    /**
     * Builds the non-cancelable login reward dialog and queues it under the SIGIN type instead of
     * showing it at once.
     */
    private void showLoginReward(LoginRewardBean result) {

        LoginRewardDialogFragment.LoginRewardBuilder builder = LoginRewardDialogFragment.createBuilder(this, getSupportFragmentManager());
        builder.setRewardInfo(result).setCancelable(false);
        DialogQueueData dialogQueueData = new DialogQueueData(DialogQueueData.DialogType.SIGIN);
        dialogQueueData.setDialog(builder);
        DialogManager.getInstance().enqueueDialog(dialogQueueData);
    }


    /**
     * Consume-once dispatch of the router's pending URL through the core router.
     */
    private void dispatchSavedRouteAfterCore() {

        String pendingUrl = RouterActivityLifecycleCallback.getInstance().getPendingUrl();
        if (!TextUtils.isEmpty(pendingUrl)) {
            WBRouter.navigateVia(this, pendingUrl, CoreRouterImpl.getInstance());
            RouterActivityLifecycleCallback.getInstance().clearPendingUrl();
        }
    }

    private void refreshBadges() {
        refreshMessageBadge();
    }

    /**
     * Routes the local push URI after one second and records a push statistic with pushId. pushId
     * is assigned only in onNewIntent.
     */
    private void scheduleLocalPushUri(final String uri) {
        if (!TextUtils.isEmpty(uri)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WBLogger.d("TEST==localuri:" + uri);
                    WBRouter.navigate(MainActivity.this, uri);
                    SensorsAnalyticsUitl.pushStat(MainActivity.this, pushId, null);
                }
            }, 1000);
        }
    }

    /**
     * Adds an idle handler to the main queue; RelicHandler runs once, when the queue first goes
     * idle.
     */
    private void addIdleRelicHandler() {
        Looper.myQueue().addIdleHandler(new RelicHandler());
    }

    /**
     * Uploads local friend remarks as one JSON object from user ID to remark. Friends with an
     * empty ID or remark are skipped and a repeated ID keeps the last remark. For example,
     * (u1,"A") and (u2,"") give {"u1":"A"}, and a null list sends {}.
     */
    private void syncFriendRemarks(List<Friend> friends) {
        CrashLogUtil.logWarning("MainActivity", "TEST---syncFriendRemarks method enter");
        if (friends == null) friends = new ArrayList<>();
        Map<String, String> remarkMap = new HashMap<>();
        for (Friend friend : friends) {
            if (!TextUtils.isEmpty(friend.getUid()) && !TextUtils.isEmpty(friend.getRemark())) {
                remarkMap.put(friend.getUid(), friend.getRemark());
            }
        }
        CrashLogUtil.logWarning("MainActivity", "TEST---syncFriendRemarks method enter 1");
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().syncFriendRemarks(UserInfoSPManager.getInstance().getUserId(), new Gson().toJson(remarkMap))
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String s) {
                        CrashLogUtil.logWarning("MainActivity", "TEST---syncFriendRemarks success");
                    }

                    @Override
                    protected void onFail(int i, String s, JsonElement jsonElement) {
                        CrashLogUtil.logWarning("MainActivity", "TEST---syncFriendRemarks failure code:" + i + ";msg:" + s);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        CrashLogUtil.logWarning("MainActivity", "TEST---syncFriendRemarks exception throwable:" + throwable);
                    }
                }));
    }


    /**
     * Shows the message tab dot when the "3interact" push content flag is set. It never hides the
     * dot; refreshMessageBadge and refreshRedDots do that.
     */
    private void refreshInteractBadge() {
        ImageView redDot = getTabRedDot("msg");
        if (UserInfoSPManager.getInstance().isPushContentRead("3interact")) {
            if (redDot != null && redDot.getVisibility() != View.VISIBLE) {
                redDot.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Queries the total unread count from the session database. It shows the count on the message
     * tab and hides the plain dot when the count is positive, because the number replaces it. A
     * null count is treated as 0.
     */
    private void refreshMessageBadge() {
        SessionService.getInstance().queryTotalUnread(new DBResultCallback<Integer>() {
            @Override
            public void onNext(Integer sessionBadge) {
                super.onNext(sessionBadge);
                int badge = 0;
                if (sessionBadge != null) {
                    badge += sessionBadge;
                }
                TextView msgUnreadView = getMsgUnreadView();
                if (msgUnreadView != null) {
                    ReddotUtil.setUnreadBadge(msgUnreadView, badge);
                    ImageView redDot = getTabRedDot("msg");
                    if (redDot != null && badge > 0) {
                        redDot.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void refreshTabBadges() {
        refreshBadges();
        refreshInteractBadge();
    }

    /**
     * Full indicator refresh: session unread count, interact dot, then the feed dot.
     */
    private void refreshAllRedDots() {
        refreshTabBadges();
        updateFeedRedDot();
    }

    /**
     * Stores the message-input panel config for the input plugins; a null body leaves the previous
     * config in place.
     */
    private void fetchMessagePanel() {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getMessagePanel()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<MessagePanelBean>() {
                    @Override
                    protected void onSuccess(MessagePanelBean bean, String s) {
                        if (bean != null) {
                            InputPluginManager.getInstance().setMessagePanelBean(bean);
                        }
                    }

                    @Override
                    protected void onFail(int i, String s, MessagePanelBean messagePanelBean) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));

    }

    /**
     * Uploads the location only if the two coordinates add up to more than zero and the chat MQTT
     * module is connected. (0,0) and (-30,20) are both skipped. Longitude is passed before
     * latitude.
     */
    private void uploadLocation(final double lat, final double lon) {

        if (lat + lon <= 0) {
            return;
        }
        try {
            if (MqttManager.getInstance().getModuleConnection("chat").isConnected()) {
                mCompositeSubscription.add(AppApiServiceProvider.getApiService().recordLocation(String.valueOf(lon), String.valueOf(lat), "1")
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onSuccess(JsonElement jsonElement, String s) {

                            }

                            @Override
                            protected void onFail(int i, String s, JsonElement jsonElement) {

                            }

                            @Override
                            protected void onException(Throwable throwable) {

                            }
                        }));
            }
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends two separate requests. The seven-day dialog is queued only when status is 1 and
     * exactly seven day entries arrive. The novice reward dialog is queued when pop is 1. Both go
     * through DialogManager, which decides when they show.
     */
    private void loadLoginRewards() {

        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getSevenDayInfo()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<SevenDaysInfoBean>() {
                    @Override
                    protected void onSuccess(SevenDaysInfoBean sevenDaysInfoBean, String s) {

                        if (sevenDaysInfoBean != null && sevenDaysInfoBean.getStatus() == 1 && sevenDaysInfoBean.getPrizeAndClockOnInfo() != null && sevenDaysInfoBean.getPrizeAndClockOnInfo().size() == 7) {
                            LoginReward7daysFragment.LoginReward7DaysBuilder builder = LoginReward7daysFragment.createBuilder(MainActivity.this, getSupportFragmentManager());
                            builder.setDaysInfo(sevenDaysInfoBean).setCancelable(false);
                            DialogQueueData dialogQueueData = new DialogQueueData(DialogQueueData.DialogType.VERIFIED);
                            // The seven-day dialog is marked with setNotADVInShowing(true), as the
                            // update dialog is.
                            dialogQueueData.setNotADVInShowing(true);
                            dialogQueueData.setDialog(builder);
                            DialogManager.getInstance().enqueueDialog(dialogQueueData);
                        }
                    }

                    @Override
                    protected void onFail(int i, String s, SevenDaysInfoBean sevenDaysInfoBean) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getNovicePopWindowInfo(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<LoginRewardBean>() {
                    @Override
                    protected void onSuccess(LoginRewardBean result, String s) {
                        if (result.getPop() == 1) {
                            showLoginReward(result);
                        }
                    }

                    @Override
                    protected void onFail(int i, String s, LoginRewardBean loginRewardBean) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    /**
     * Prefetches offline packages and starts the polling service with the application context, so
     * polling does not keep a reference to this activity.
     */
    private void startOfflinePoll() {
        OfflinePrepareManager.getInstance().fetchOfflinePackages();
        OfflinePollService.startPolling(getApplication(), new Intent());
    }

    /**
     * Maps the emoji setting "0" to off and "1" to on; any other value leaves the stored toggle
     * unchanged.
     */
    private void fetchPersonSetting() {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getPersonSetting()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<PersonSetting>() {
                    @Override
                    protected void onSuccess(PersonSetting personSetting, String s) {
                        if (personSetting != null) {
                            if (TextUtils.equals(personSetting.getThinkEmoji(), "0")) {
                                UserInfoSPManager.getInstance().setFaceToggle(false);
                            } else if (TextUtils.equals(personSetting.getThinkEmoji(), "1")) {
                                UserInfoSPManager.getInstance().setFaceToggle(true);
                            }
                        }
                    }

                    @Override
                    protected void onFail(int i, String s, PersonSetting personSetting) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Finds a tab's red-dot view by flag using the shared index between tabs and the tab widget.
     * It returns null before the tabs are built or when no tab has the flag; callers check for
     * null.
     */
    private ImageView getTabRedDot(String tag) {

        if (tabs == null) {
            return null;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (TextUtils.equals(tag, tabs.get(i).getTabFlag())) {
                return (ImageView) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.red_dot);
            }
        }
        return null;
    }


    /**
     * Same lookup for the follower-avatar background that replaces the feed tab animation while a
     * new post is shown.
     */
    public RelativeLayout getTabUserPhotoBg(String tag) {

        if (tabs == null) {
            return null;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (TextUtils.equals(tag, tabs.get(i).getTabFlag())) {
                return (RelativeLayout) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.user_photo_bg);
            }
        }
        return null;
    }


    /**
     * Same lookup for the follower avatar image on a tab.
     */
    public ImageView getTabUserPhoto(String tag) {
        if (tabs == null) {
            return null;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (TextUtils.equals(tag, tabs.get(i).getTabFlag())) {
                return (ImageView) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.user_photo);
            }
        }
        return null;
    }

    /**
     * Same lookup for the tab's SVGA animation view. It also asks the view not to clear its
     * content on detach, so the animation can be shown again after the avatar is hidden.
     */
    public SVGAImageView getTabAniImage(String tag) {
        if (tabs == null) {
            return null;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (TextUtils.equals(tag, tabs.get(i).getTabFlag())) {
                SVGAImageView imageView = (SVGAImageView) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.ani_image);
                imageView.setClearsAfterDetached(false);
                return imageView;
            }
        }
        return null;
    }

    /**
     * Stores whether the user's shop is open; the response body is dereferenced without a null
     * check.
     */
    private void fetchOpenShopStatus() {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().isShopOpen(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<OpenShopModel>() {
                    @Override
                    protected void onSuccess(OpenShopModel openShopModel, String s) {

                        UserInfoSPManager.getInstance().setOpenShop(openShopModel.isOpenShop);
                    }

                    @Override
                    protected void onFail(int i, String s, OpenShopModel openShopModel) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    /**
     * Stores the paint A/B position and the whole special config as JSON. handleJumpFeed later
     * reads that JSON to map square positions to tab indexes.
     */
    private void fetchSpecialConfig() {

        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getSpecialConfig(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<SpecialConfigModel>() {
                    @Override
                    protected void onSuccess(SpecialConfigModel data, String msg) {
                        if (data != null) {
                            try {
                                AppInfoSPManager.getInstance().setPaintABtest(data.jumpPosition);

                                Gson gson = WBGson.getGson();

                                AppInfoSPManager.getInstance().setSpecialConfig(gson.toJson(data));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void onFail(int i, String s, SpecialConfigModel specialConfigModel) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }


    /**
     * Returns the index of the first tab with the flag, or 0 when it is missing or tabs is not
     * built yet, so an unknown flag selects the first tab.
     */
    private int getTabIndex(String tag) {
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                if (TextUtils.equals(tag, tabs.get(i).getTabFlag())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Finds the unread count text on the "msg" tab, or null, with the same index lookup as
     * getTabRedDot.
     */
    private TextView getMsgUnreadView() {

        if (tabs == null) {
            return null;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (TextUtils.equals("msg", tabs.get(i).getTabFlag())) {
                return (TextView) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.msg_unread_count);
            }
        }
        return null;
    }


    /**
     * Local push storage path keyed by this class's simple name; the job scheduler reads and
     * writes its IDs there.
     */
    private void initStorageDir() {


        String path = WBStorageDirectoryManager.getLocalPushFilePath(getClass().getSimpleName());
        this.storageDir = path;
    }

    /**
     * Starts the remote service only from the main process.
     */
    private void startRemoteService() {
        if (ProcessUtils.isMainProcess(this)) {
            RemoteService.start(this);
        }
    }

    /**
     * True when no date is stored or the stored date differs from today's text in the same pattern
     * that saveSquareTipDate writes, which limits the follow dot to once per calendar day.
     */
    private boolean shouldShowSquareTipToday() {
        String saveDate = AppInfoSPManager.getInstance().getFirstDayShowFollowRed();
        if (TextUtils.isEmpty(saveDate)) {
            return true;
        } else {
            String nowDate = new SimpleDateFormat("yyy-MM-dd").format(new Date());
            return !nowDate.equals(saveDate);
        }
    }


    /**
     * True only for an odd tab count whose middle tab is voiceRoom. Five tabs check index 2; four
     * tabs always give false.
     */
    private boolean hasCenterTab() {
        if ((tabs.size() % 2) == 1) {
            int centerIndex = tabs.size() / 2;
            if (TextUtils.equals(tabs.get(centerIndex).getTabFlag(), "voiceRoom")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Asks the server whether remarks were synced. Only isSync == 0 starts the local read and
     * upload chain.
     */
    private void syncFriendsIfNeeded() {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().isFriendRemarkSynced(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement jsonElement, String s) {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        if (jsonObject == null) return;
                        int isSync = jsonObject.get("isSync").getAsInt();
                        if (isSync == 0) {
                            loadLocalFriendRemarks();
                        }
                    }

                    @Override
                    protected void onFail(int i, String s, JsonElement jsonElement) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    /**
     * Reads friends that have remarks from the local database and hands them to syncFriendRemarks;
     * a database error is only logged.
     */
    private void loadLocalFriendRemarks() {
        CrashLogUtil.logWarning("MainActivity", "TEST---loadLocalFriendRemarks enter");
        FriendService.getInstance().queryFriendsWithRemark(new DBResultCallback<List<Friend>>() {
            @Override
            public void onNext(List<Friend> friends) {
                syncFriendRemarks(friends);
            }

            @Override
            public void onError(Throwable e) {
                CrashLogUtil.logWarning("MainActivity", "TEST---loadLocalFriendRemarks error:" + e);
            }
        });
    }

    /**
     * Reschedules local pushes from the server list. Saved job IDs are loaded first so old jobs
     * can be found. The request runs at most once per ten minutes and asks for up to 99 entries.
     */
    private void scheduleLocalPushes() {
        JobSchedulerManager.getInstance(this);
        JobSchedulerManager.loadJobIds(storageDir);
        if (localPushLimiter.tryAcquire(localPushKey)) {

            mCompositeSubscription.add(AppApiServiceProvider.getApiService().getLocalPushList(99)
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<LocalPushDataBean>() {
                        @Override
                        protected void onSuccess(LocalPushDataBean localPushDataBean, String s) {
                            if (localPushDataBean != null) {
                                if (localPushDataBean.localPushes != null && localPushDataBean.localPushes.size() > 0) {
                                    // From API 21 the job scheduler path is used. Finished jobs
                                    // are dropped, each listed push's old job is cancelled and
                                    // rescheduled only if its status is 1, and the job IDs are
                                    // saved back for the next run.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        JobSchedulerManager.getInstance(MainActivity.this).removeFinishedJobs();
                                        for (LocalPushBean pushBean : localPushDataBean.localPushes) {
                                            JobSchedulerManager.getInstance(MainActivity.this).cancelPush(MainActivity.this, storageDir, pushBean.getPushId());
                                            if (pushBean.getStatus() == 1) {
                                                localPushManager.scheduleLocalPush(MainActivity.this, pushBean);
                                            }
                                        }
                                        JobSchedulerManager.getInstance(MainActivity.this).saveJobIds(storageDir);
                                    } else {
                                        // Below API 21 alarms are used. The PendingIntent is
                                        // rebuilt with the push ID as its action and request code
                                        // 1, so it matches that push's earlier alarm, which is
                                        // cancelled before rescheduling; without the cancel a push
                                        // could fire twice.
                                        AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                                        for (LocalPushBean pushBean : localPushDataBean.localPushes) {
                                            Intent intent = new Intent(MainActivity.this, LocalPushManager.LocalPushAlarmReceiver.class);
                                            intent.setAction(pushBean.getPushId() + "");
                                            PendingIntent pi = PendingIntent.getBroadcast(
                                                    MainActivity.this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                            am.cancel(pi);
                                            if (pushBean.getStatus() == 1) {
                                                localPushManager.scheduleLocalPush(MainActivity.this, pushBean);
                                            }
                                        }

                                    }
                                }
                            }
                        }

                        @Override
                        protected void onFail(int i, String s, LocalPushDataBean localPushDataBean) {

                        }

                        @Override
                        protected void onException(Throwable throwable) {

                        }
                    }));
        }
    }

    /**
     * Double-tap detection on the message tab. The history shifts left and now goes in the last
     * slot. Taps at 1000 and 1300 ms give 300 < 500 and post once; a third tap at 1450 is also
     * fast but is blocked by refreshMsgPending; a tap at 2200 gives 750 and resets the flag. The
     * very first tap compares with 0, so it never counts as fast.
     */
    private synchronized void onMessageTabTapped() {
        long[] clicks = clickTimestamps;
        System.arraycopy(clicks, 1, clicks, 0, clicks.length - 1);

        long now = SystemClock.uptimeMillis();
        clicks[clicks.length - 1] = now;

        long interval = clicks[clicks.length - 1] - clicks[0];

        // Two taps within 500 ms on the message tab trigger a message refresh
        if (interval < 500) {
            if (!refreshMsgPending) {
                refreshMsgPending = true;
                RxBus.get().post(new RefreshMsgEvent());
            }
        } else {
            refreshMsgPending = false;
        }
    }


    /**
     * Checks for an online update. The reply is an encrypted string, decrypted with the key from
     * EncryCheckTool, trimmed and parsed as HttpResult before the normal result callback.
     */
    private void checkOnline() {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().checkOnline(AppRuntimeManager.getInstance().getAppId(), 100426, getPackageName())
                .map(new Func1<String, HttpResult<CheckOnline>>() {
                    @Override
                    public HttpResult<CheckOnline> call(String s) {
                        String key = EncryCheckTool.getEncryptKey();
                        String str = new String(EncryCheckTool.decrypt(s.getBytes(), key)).trim();
                        Gson gson = WBGson.getGson();
                        TypeToken<HttpResult<CheckOnline>> type = new TypeToken<HttpResult<CheckOnline>>() {
                        };
                        HttpResult<CheckOnline> result = gson.fromJson(str, type.getType());
                        return result;
                    }
                })
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<CheckOnline>() {

                    @Override
                    protected void onSuccess(CheckOnline result, String msg) {

                        // Version and timestamp are stored on every success. The update event is
                        // posted only while the flag set in initViews is still true, and the flag
                        // is then cleared, so the dialog comes up once per activity creation even
                        // though this runs on every resume.
                        WBContext.getInstance().setVersionAndTimestamp(result.version, result.timestamp);
                        if (!UserInfoSPManager.getInstance().isNeedCheckOnLineForUpdate()) {
                            return;
                        }
                        EventBus.getDefault().post(new CheckOnlineEvent(result));
                        UserInfoSPManager.getInstance().setNeedCheckOnLineForUpdate(false);
                    }

                    @Override
                    protected void onFail(int i, String s, CheckOnline o) {
                        WBLogger.w("[CheckOnline] onFail:" + s);
                    }


                    @Override
                    protected void onException(Throwable throwable) {
                        WBLogger.e("[CheckOnline] onException:" + throwable);
                    }


                }));
    }


    /**
     * Sends a client log with the SDK level, app ID, version, ticket and user ID. It needs a
     * stored user ID and passes the 30-minute limiter; the unused fields are sent as null.
     */
    private void reportClientLog() {

        if (!AppInfoSPManager.getInstance().hasUserId()) {
            return;
        }

        if (clientLogLimiter.tryAcquire("clientLog")) {
            mCompositeSubscription.add(AppApiServiceProvider.getApiService().sendClientLog(String.valueOf(Build.VERSION.SDK_INT), AppRuntimeManager.getInstance().getAppId(),
                    AppRuntimeUtils.getVersionName(this), null, null, null, null, null, null, null, "loginTime", ConfigConstant.PLATFORM_NAME,
                    UserInfoSPManager.getInstance().getTicket(), UserInfoSPManager.getInstance().getUserId())
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new ResultCallback<String>() {
                        @Override
                        protected void onApiError(ApiException e) {
                            //不需要处理
                        }

                        @Override
                        public void onData(String s) {
                            //不需要处理
                        }
                    }));
        }
    }

    private void emptyHook() {

    }

    /**
     * Finishes every other activity first, so this screen becomes the task root. EventBus is
     * registered before any startup request whose handlers post events to it.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        //MainActivity启动时，清掉其他Activity
        if (!ActivityTaskManager.getInstance().isEmpty()) {
            ActivityTaskManager.getInstance().finishAll();
        }

        EventBus.getDefault().register(this);

        ButterKnife.bind(this);
        // The restored tab index has to be set before initUI so that setupViewPager opens on it.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("tab_index", 0);
        }

        initUI();
        LbsUtils.initLbs(this);
        UserInfoSPManager.sScale = DisplayUtil.getDensity(this);
        // Arms the one-time update check that checkOnline reads on the next resume.
        UserInfoSPManager.getInstance().setNeedCheckOnLineForUpdate(true);
        loadInitialData();
        checkAppInfo();
        connectChatMqtt();
        connectMatchMqtt();
        connectMatchRandomMqtt();
        openGameCenterIfNeeded(savedInstanceState);
        pushCallback = new NotifyRemoteListener(this);


        // From API 26 the notification service starts only when notifications are enabled; on
        // older versions it always starts. startService comes before bindService because binding
        // with flags 0 does not create the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0 需要判断通知栏权限
            if (SystemUtils.isNotificationEnabled(getContext())) {
                Intent intent = new Intent(this, NotificationService.class);
                try {
                    startService(intent);
                    bindService(intent, serviceConnection, 0);
                } catch (Exception e) {
                    CrashLogUtil.recordException(e);
                    e.printStackTrace();
                }
            }
        } else {
            Intent intent = new Intent(this, NotificationService.class);
            try {
                startService(intent);
                bindService(intent, serviceConnection, 0);
            } catch (Exception e) {
                CrashLogUtil.recordException(e);
                e.printStackTrace();
            }
        }


        //跳转到指定页面
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntentAction(getIntent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 200);

        configTheme();

        initPush();
        registerScreenReceiver();
        fetchPersonSetting();
        fetchMessagePanel();
        startRemoteService();
        addIdleRelicHandler();
    }

    /**
     * Wraps the service binder as the push AIDL interface and registers the notify callback with
     * it. On disconnect the proxy is cleared so later calls are skipped.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            pushService = IPushAidlInterface.Stub.asInterface(iBinder);
            try {
                pushService.registerCallback(pushCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            pushService = null;
        }
    };

    /**
     * Fetches the remote config sized to the screen and copies its fields into the user and app
     * preference stores. audioConf is read without a null check, and the function switch bean is
     * both stored and parsed into FunctionSwitchManger.
     */
    public void fetchRemoteConfig() {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .getRemoteConfig(UserInfoSPManager.getInstance().getUserId(),
                        DisplayUtil.getScreenWidth(this),
                        DisplayUtil.getScreenHeight(this))
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {

                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String s) {
                        long start = System.currentTimeMillis();
                        RemoteConfig config = JsonParser.parseRemoteConfig(jsonElement.toString(), jsonElement);
                        UserInfoSPManager.getInstance().setAliPayEnabled(config.aliPayEnabled);
                        UserInfoSPManager.getInstance().setFaqAddress(config.faqAddress);
                        UserInfoSPManager.getInstance().setWeekStarUrl(config.weekStarUrl);
                        UserInfoSPManager.getInstance().setSendRoseHint(config.sendRoseHint);
                        UserInfoSPManager.getInstance().setAnonymousMailPrice(config.anonymousMailPrice);
                        UserInfoSPManager.getInstance().setFaqSlave(config.faqSlave);
                        UserInfoSPManager.getInstance().setBuyHouse(config.buyHouse);
                        UserInfoSPManager.getInstance().setRenewHouse(config.renewHouse);
                        UserInfoSPManager.getInstance().setLotteryBetOpenShare(config.lotteryBetOpenShare);
                        UserInfoSPManager.getInstance().setDispatchResource(config.dispatchResource);
                        UserInfoSPManager.getInstance().setShareText(config.shareText2);
                        UserInfoSPManager.getInstance().setTitleBriefUrl(config.titleBriefUrl);
                        UserInfoSPManager.getInstance().setShareUrlType(config.shareURLType);
                        UserInfoSPManager.getInstance().setAppreview(config.appreview);
                        UserInfoSPManager.getInstance().setPlaySaveFrequencyTime(config.playSaveFrequencyTime);
                        UserInfoSPManager.getInstance().setSendTopicLevel(config.sendTopicLevel);
                        UserInfoSPManager.getInstance().setSlaveHintUrl(config.slaveHintUrl);
                        UserInfoSPManager.getInstance().setOpenMiniGame(config.openMiniGame);
                        UserInfoSPManager.getInstance().setGroupChatMatch(config.groupChatMatch);
                        UserInfoSPManager.getInstance().setUploadMqttLog(config.isUploadMqttLog);
                        UserInfoSPManager.getInstance().setKefuHelpPageUrl(config.helpPageUrl);
                        UserInfoSPManager.getInstance().setDragon(config.dragon);
                        UserInfoSPManager.getInstance().setOpenPublishLottery(config.caicai);
                        UserInfoSPManager.getInstance().setDonateSubjectUrl(config.donateSubjectUrl);
                        UserInfoSPManager.getInstance().setBillboardHelpUrl(config.billboardHelpUrl);
                        UserInfoSPManager.getInstance().setInviteFriends(config.inviteFriends);
                        UserInfoSPManager.getInstance().setBubbleUrl(config.bubbleUrl);
                        UserInfoSPManager.getInstance().setAllowFriend(config.audioConf.allowFriend);
                        UserInfoSPManager.getInstance().setAllowSquare(config.audioConf.allowSquare);
                        UserInfoSPManager.getInstance().setCommentMaxLength(config.audioConf.commentMaxLength);
                        UserInfoSPManager.getInstance().setLabelUrl(config.audioConf.labelUrl);
                        UserInfoSPManager.getInstance().setRequireTopic(config.audioConf.requireTopic);
                        UserInfoSPManager.getInstance().setUgcMaxLength(config.audioConf.ugcMaxLength);
                        UserInfoSPManager.getInstance().setIntimacyDetailUrlNew(config.intimacyDetailUrlNew);
                        UserInfoSPManager.getInstance().setIntimacyDetailUrl(config.intimacyDetailUrl);
                        UserInfoSPManager.getInstance().setIntimacyRelationsUrl(config.intimacyRelationsUrl);
                        UserInfoSPManager.getInstance().setIntimacy(config.intimacy);
                        UserInfoSPManager.getInstance().setUgcAction(config.ugcaction);
                        UserInfoSPManager.getInstance().setIntimacyAddRelation(config.intimacyAddRelation);
                        UserInfoSPManager.getInstance().setRecommendPool(config.recommendPool);
                        UserInfoSPManager.getInstance().setThinkEmojiConfig(config.thinkEmoji);
                        UserInfoSPManager.getInstance().setGameFeedConfig(config.gameFeedConfig);
                        UserInfoSPManager.getInstance().setSquareConfig(config.squareConfig);
                        UserInfoSPManager.getInstance().setBroadcastConfig(config.broadcastConfig);
                        UserInfoSPManager.getInstance().setFeedCardLegacy(config.feedCard);
                        UserInfoSPManager.getInstance().setGiftHelpUrl(config.giftHelpUrl);
                        UserInfoSPManager.getInstance().setShopOptUrl(config.shopUrl);

                        UserInfoSPManager.getInstance().setGiftBusinessOfWebShop(config.giftBusinessOfWebShop);
                        UserInfoSPManager.getInstance().setShortcutPayIsOpen(config.shortcutPayIsOpen);
                        UserInfoSPManager.getInstance().setAutoUpdateCocos(config.notAutoDl);
                        UserInfoSPManager.getInstance().setDefaultAutoUpdateCocos(config.autoDlOpen);
                        UserInfoSPManager.getInstance().setDefaultAutoUpdateCocosType(config.autoDlType);
                        UserInfoSPManager.getInstance().setOneKeyCollectShow(config.quickCollectBonusConfig);
                        UserInfoSPManager.getInstance().setGameShareFbMsg(config.gameShareFbMsg);
                        AppInfoSPManager.getInstance().setHomeDiaMondAndGoldHide(config.homeDiaMondAndGoldHide);
                        AppInfoSPManager.getInstance().setMsgJudgeHide(config.msgJudgeHide);
                        AppInfoSPManager.getInstance().setMsgChatHide(config.msgChatHide);
                        AppInfoSPManager.getInstance().setMsgAddFriends(config.msgAddFriendHide);
                        AppInfoSPManager.getInstance().setMineDetailHide(config.mineDetailHide);
                        AppInfoSPManager.getInstance().setYouDrawMeGuessHide(config.youDrawMeGuessHide);
                        AppInfoSPManager.getInstance().setMineIdChange(config.mineIdChange);
                        AppInfoSPManager.getInstance().setSmallStaticVipIconUrl(config.staticSmallMemberLevelIcon);
                        AppInfoSPManager.getInstance().setStaticVipIconUrl(config.staticMemberLevelIcon);
                        AppInfoSPManager.getInstance().setVipIconShow(config.memShow);
                        AppInfoSPManager.getInstance().setBroadcastDoubleHit(config.broadcastDoubleHit);
                        AppInfoSPManager.getInstance().setViplink(config.memberJumpUrl);
                        AppInfoSPManager.getInstance().setAvatarUrl(config.avatarCarUrl);
                        AppInfoSPManager.getInstance().setFunctionSwitchBean(config.functionSwitchBean);
                        FunctionSwitchManger.getInstance().parseSwitchBean(config.functionSwitchBean);
                        AppInfoSPManager.getInstance().setCreateLiveRoomType(config.createLiveRoomType);
                        AppInfoSPManager.getInstance().setBlindDateHelpUrl(config.blindDateHelpUrl);
                        AppInfoSPManager.getInstance().setShineRankSwitch(config.shineRankSwitch);
                        AppInfoSPManager.getInstance().setUserCharmOpen(config.isUserCharmOpen);
                        AppInfoSPManager.getInstance().setSincereHelpUrl(config.sincereHelpUrl);

                        // Without an exit section, the logout button display value is reset to 0,
                        // so a value stored earlier does not stay active.
                        if (config.exit != null) {
                            UserInfoSPManager.getInstance().setLogoutDialogTitle(config.exit.title);
                            UserInfoSPManager.getInstance().setLogoutDialogDesc(config.exit.desc);
                            UserInfoSPManager.getInstance().setLogoutBtnDisplay(config.exit.click);

                        } else {
                            UserInfoSPManager.getInstance().setLogoutBtnDisplay(0);
                        }

                        // Only a positive home refresh interval replaces the stored one; zero or a
                        // negative value keeps the old interval.
                        if (config.homeRefreshInterval > 0) {
                            UserInfoSPManager.getInstance().setHomeRefreshInterval(config.homeRefreshInterval);
                        }

                        UserInfoSPManager.getInstance().setAdvDelayTime(config.advDelay);
                        UserInfoSPManager.getInstance().setKeyBarrageScenes(config.barrageScenes);
                        UserInfoSPManager.getInstance().setKeyBarrageScenes(config.barrageScenes);

                        // Preloads the week-star image. In Glide, Integer.MIN_VALUE for both sizes
                        // means the original size, so a later load can come from the cache.
                        Glide.with(MainActivity.this).load(config.weekStarUrl).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);

                        long now = System.currentTimeMillis();
                        long diff = now - start;
                        WBLogger.d("time spent : " + diff);
                    }

                    @Override
                    protected void onFail(int i, String s, JsonElement jsonElement) {
                    }
                }));
    }


    /**
     * EventBus payload that carries the decrypted update result from checkOnline to its
     * main-thread handler below.
     */
    public static class CheckOnlineEvent {

        public CheckOnline getCheckOnline() {
            return checkOnline;
        }

        private CheckOnline checkOnline;

        public CheckOnlineEvent(CheckOnline checkOnline) {
            this.checkOnline = checkOnline;

        }
    }


    /**
     * Sets a light status bar and turns off fitsSystemWindows for this screen.
     */
    @Override
    protected void configTheme() {
        ThemeUtil.setDefaultLightStatusBar(this);
        ThemeUtil.disableFitsSystemWindows(this);
    }

    /**
     * Shows the post-feed tip at most once. The shown flag is stored before the tab checks, so
     * even an empty tab list uses up that single chance. It needs squareNoticeIcon == 1.
     */
    public void showSquareTipPopup() {

        try {
            String resultBase = UserInfoSPManager.getInstance().getSquareConfig();
            JSONObject jsonObject = new JSONObject(resultBase);
            int squareIcon = jsonObject.optInt("squareNoticeIcon");
            if (1 == squareIcon) {
                if (!AppInfoSPManager.getInstance().isHasPostFeedTipsShow()) {
                    AppInfoSPManager.getInstance().setHasPostFeedTipsShow(true);
                    if (tabs == null || tabs.size() <= 0) return;
                    // Falls back to index 2 when no feed tab is found.
                    int tabIndex = 2;
                    //为了得到当前feed从tabHost的index
                    for (int i = 0; i < tabs.size(); i++) {
                        if (TextUtils.equals("feed", tabs.get(i).getTabFlag())) {
                            tabIndex = i;
                            break;
                        }
                    }
                    View attachView = tabHost.getTabWidget().getChildTabViewAt(tabIndex);
                    View layout = LayoutInflater.from(MainActivity.this).inflate(R.layout.m_feed_postfeed_tips, null, false);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (tipPopup != null && tipPopup.isShowing()) {
                                tipPopup.dismiss();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    tipPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The negative offsets move the popup 28 dp to the start and 91 dp up from
                    // below the tab, so it sits above the feed tab.
                    int verticalOff = DensityUtil.dip2px(this, 91);
                    int horizontalOff = DensityUtil.dip2px(this, 28);
                    tipPopup.showAsDropDown(attachView, -horizontalOff, -verticalOff);
                    // Closes itself after five seconds, posted on the pager's queue; a tap closes
                    // it earlier.
                    mViewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tipPopup != null && tipPopup.isShowing()) {
                                tipPopup.dismiss();
                            }
                        }
                    }, 5000);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Handles incoming MQTT messages while the activity is not stopped. Only "chat" commands whose
     * body parses to a display bean are used, and only the first display type counts. With [6,3]
     * the contents are shown as danmaku.
     */
    @Subscribe
    public void handleChatMessage(MqttRevMessage event) {

        if (event == null) {
            return;
        }
        if (isStoped) {
            return;
        }

        WBLogger.d("====handleChatMessage====" + event.toString());

        if (TextUtils.equals(event.cmd, "chat")) {
            WBMessage m = null;

            m = MqttUtils.parseWBMessage(event.getBodyString());

            if (TextUtils.isEmpty(m.getBody())) {
                return;
            }

            GlobleMultiDanmuBean info = null;
            try {
                info = WBGson.getGson().fromJson(m.getBody(), GlobleMultiDanmuBean.class);
            } catch (JsonSyntaxException e) {
                WBLogger.e(e);
            }

            if (info == null || info.getDisplayType() == null || info.getDisplayType().size() <= 0) {
                return;
            }
            List<Integer> displayList = info.getDisplayType();
            int displayType = displayList.get(0);

            switch (displayType) {

                case 6: {

                    // Each non-null content item is cast to Danmu, so for display type 6 the
                    // contents are expected to hold Danmu objects. Nothing is shown after the
                    // danmaku view is released.
                    List<?> danmuList = info.getContents();
                    if (danmuList != null && danmuList.size() > 0) {
                        if (danmakuView == null) {
                            return;
                        }
                        for (int i = 0; i < danmuList.size(); i++) {
                            if (danmuList.get(i) != null) {
                                Danmu danmu = (Danmu) danmuList.get(i);
                                danmakuView.addDanmu(danmu);
                            }
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the current chat user ID to the in-app push manager and, when bound, to the remote
     * push service.
     */
    @Subscribe
    public void handleChatUserId(ChatUserIDEvent event) {

        PushInAppManager.getInstance().setUserId(event.userId);
        if (pushService != null) {
            try {
                pushService.setUserId(event.userId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Reads launch-time extras. A push game launch is posted after two seconds and the flag reset.
     * A local push URI is routed after a one-second delay.
     */
    public void handleIntent() {

        Intent intent = getIntent();

        if (intent.hasExtra("isPush")) {
            isPush = intent.getBooleanExtra("isPush", false);
            gameType = intent.getStringExtra("gameType");
            gameInfo = intent.getStringExtra("gameinfo");
            if (isPush) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WBCommonGameLauncher.startByGameType(MainActivity.this, gameType, gameInfo);
                    }
                }, 2000);
                isPush = false;
            }
        }
        if (intent.hasExtra("is_localPush")) {
            isLocalPush = intent.getBooleanExtra("is_localPush", false);
            localPushUri = intent.getStringExtra("local_push");
            scheduleLocalPushUri(localPushUri);
        }
    }


    /**
     * Sends the push status to the in-app manager and the bound service; a RemoteException is
     * ignored.
     */
    @Subscribe
    public void handlerPushStatus(PushStatusEvent event) {
        PushInAppManager.getInstance().setStatus(event.pushStatus);
        if (pushService != null) {
            try {
                pushService.setStatus(event.pushStatus);
            } catch (RemoteException e) {

            }
        }
    }

    /**
     * Order matters: the intent is read first, setupTabHost fills tabs and appTab for
     * setupViewPager, and setupDanmaku needs the center tab's visibility that setupTabHost set.
     */
    @Override
    protected void initUI() {

        handleIntent();

        setupTabHost();
        setupViewPager();
        setupDanmaku();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 9057 returns a share result. A missing "is_success" extra counts as success, and
        // the result is recorded with the value 10.
        if (requestCode == 9057 && data != null) {
            boolean is_success = data.getBooleanExtra("is_success", true);
            ShareModel shareModel = (ShareModel) data.getSerializableExtra("share_model");
            ShareBuilder.recordShareResult(shareModel, "", 10, is_success);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first press shows a toast and stores the time; a press within 3000 ms leaves. Presses at
     * 0 and 2500 exit; at 0 and 3500 the second press only shows the toast again.
     */
    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime < 3000) {
            super.onBackPressed();
        } else {
            showToast(R.string.exit_wodi);
            lastBackPressTime = now;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WBLogger.d("onCreate");
        // RxBus auto-registration is turned off, so this activity registers itself here and
        // unregisters in onDestroy.
        mRxbusAutoRegist = false;
        // Without a stored user ID the login screen is opened and this process is killed, so the
        // setup below never runs for a logged-out user.
        if (!AppInfoSPManager.getInstance().hasUserId()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        RxBus.get().register(this);
        // Route injection fills the @Autowired fields before initUI and handleIntentAction read
        // them.
        ARouter.getInstance().inject(this);
        DBModule.getInstance().registerAllObservers(this);
        DBManager.getInstance().initDB();

        loadLoginRewards();
        UserInfoSPManager.getInstance().setRefresh(false);
        initStorageDir();
        localPushManager = new LocalPushManager(this);
        syncFriendsIfNeeded();
        UserInfoSPManager.getInstance().resetGiftIds();
        checkAntiAddiction();
        // The connectivity receiver is registered only once and unregistered in onDestroy.
        if (networkReceiver == null) {
            networkReceiver = new NetworkStatusChangedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkReceiver, filter);
        }
        InitDiffUtil.afterLogin();
    }

    /**
     * Releases what setup acquired: the pending download, bus registrations, receivers, the chat
     * manager, the RTC engine, database observers and pending handler tasks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadId != 0) {
            FileDownload.getInstance().cancelDownload(downloadId);
        }

        EventBus.getDefault().unregister(this);

        unregisterReceiver(screenReceiver);
        ChatMsgMgr.getInstance().release();
        RtcEngine.destroy();
        DBModule.getInstance().unregisterAllObservers(this);
        EventBus.getDefault().post(new MusicEvent(0));
        MqttReporter.getInstance().flush();
        handler.removeCallbacksAndMessages(null);
        if (pushService != null) {
            try {
                pushService.unregisterCallback(pushCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Unbinds only while the service is running. An IllegalArgumentException from an unbound
        // connection is ignored.
        if (SystemUtils.isServiceRunning(getContext(), NotificationService.class.getName())) {
            try {
                unbindService(serviceConnection);
            } catch (IllegalArgumentException i) {
            }
        }

        if (countDownUtil != null) {
            countDownUtil.release();
        }

        clientLogLimiter.remove("clientLog");
        RxBus.get().unregister(this);
        if (FeedFloatManager.getInstance() != null && FeedFloatManager.getInstance().voiceService != null) {
            FeedFloatManager.getInstance().playNext();
        }
        if (FeedDataAndPlayerManager.getInstance() != null && FeedDataAndPlayerManager.getInstance().audioListenersByFeed != null) {
            FeedDataAndPlayerManager.getInstance().audioListenersByFeed.clear();
        }

        if (null != networkReceiver) {
            unregisterReceiver(networkReceiver);
        }

        CocosDownload.getInstance().stopSilentDownload();

        releaseDanmaku();
    }

    /**
     * A "newFeed" notice marks new feed content and redraws the feed dot; other notices are
     * ignored.
     */
    public void onEventMainThread(NoticeEvent noticeEvent) {
        if (noticeEvent != null) {

            if ("newFeed".equals(noticeEvent.content)) {
                hasNewFeed = true;
                updateFeedRedDot();
            }
        }
    }

    /**
     * Replaces the stored intent and injects the routed fields again from it. A push game launch
     * is handled before any other action, and only the local push path reads pushId.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ARouter.getInstance().inject(this);
        WBLogger.d("TEST---ispush:" + isPush + ";gameinfo:" + gameInfo + ";tab_id:" + tabId);
        if (isPush) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WBCommonGameLauncher.startByGameType(MainActivity.this, gameType, gameInfo);
                }
            }, 2000);
            isPush = false;
        } else {
            try {
                handleIntentAction(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (intent.hasExtra("is_localPush")) {
            isLocalPush = intent.getBooleanExtra("is_localPush", false);
            localPushUri = intent.getStringExtra("local_push");
            pushId = intent.getStringExtra("pushId");
            scheduleLocalPushUri(localPushUri);
            WBLogger.d("onNewIntent------>" + localPushUri);
        }


    }

    /**
     * Picks an action from the injected "action" or else the intent's action. A feed jump, a room
     * join, an LBS jump and the audio room list each have their own handler; anything else selects
     * a tab.
     */
    private void handleIntentAction(Intent intent) throws JSONException {

        if (TextUtils.isEmpty(jumpAction)) {
            if (!TextUtils.isEmpty(intent.getAction())) {
                jumpAction = intent.getAction();
            }
        }
        if ("com.zalvotec.who.JUMP_FEED".equals(jumpAction)) {
            handleJumpFeed(intent);
        } else if ("com.zalvotec.who.JOIN_ROOM".equals(jumpAction)) {
            // A room join needs "params" JSON with "roomid" and "type"; a missing key throws
            // JSONException to the caller. "type" goes through Integer.valueOf, and a non-numeric
            // value throws NumberFormatException instead.
            String params = intent.getStringExtra("params");
            JSONObject jsonObject = new JSONObject(params);
            String linkString = jsonObject.getString("roomid");
            String type = jsonObject.getString("type");
            SensorsAnalyticsUitl.htmlJoinRoom(this, jsonObject.optString("uid"), jsonObject.optString("invitetype"), linkString,
                    Integer.valueOf(type));
            if (!TextUtils.isEmpty(linkString)) {
                WBCommonGameLauncher.launchRoom(this, linkString);
            }
        } else if ("com.zalvotec.who.JUMP_LBS".equals(jumpAction)) {
            handleJumpLbs();
        } else if (TextUtils.equals("com.zalvotec.who.JUMP_AUDIO_ROOM_LIST", jumpAction)) {
            selectAudioRoomTab();
        } else {
            // The tab flag is applied first and an integer "tab_id" extra overrides it. tabHost,
            // pager and appTab are then moved to the same index.
            if (tabId != null) {
                currentTab = getTabIndex(tabId);
            }
            if (intent.hasExtra(TAB_ID)) {
                currentTab = intent.getIntExtra(TAB_ID, currentTab);
            }
            tabHost.setCurrentTab(currentTab);
            mViewPager.setCurrentItem(currentTab, false);
            appTab.selectTab(currentTab);
            Fragment fragment = pagerAdapter.getFragment(R.id.view_pager, currentTab);
            if (fragment instanceof SessionFragment) {
                SessionFragment sessionFragment = (SessionFragment) fragment;
                try {
                    sessionFragment.setCurrentItem(sessionIndex);
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }
    }

    /**
     * Local copies of selectTab and squareIndex let intent extras override the injected values
     * without changing the fields.
     */
    private void handleJumpFeed(Intent intent) {
        String selectTab = this.selectTab;
        if (tabId != null) {
            currentTab = getTabIndex(tabId);
        }
        int squareIndex = this.squareIndex;
        if (intent.hasExtra("select_tab")) {
            selectTab = intent.getStringExtra("select_tab");
        }
        if (intent.hasExtra(TAB_ID)) {
            currentTab = intent.getIntExtra(TAB_ID, currentTab);
        }
        if (intent.hasExtra("square_index")) {
            squareIndex = intent.getIntExtra("square_index", 0);
        }
        tabHost.setCurrentTab(currentTab);
        appTab.selectTab(currentTab);
        mViewPager.setCurrentItem(currentTab, false);
        // Without a sub-tab selector, or when the selected page is not ExploreFragment, only the
        // bottom tab changes.
        if (TextUtils.isEmpty(selectTab)) {
            return;
        }
        Fragment fragment = pagerAdapter.getFragment(R.id.view_pager, currentTab);
        if (!(fragment instanceof ExploreFragment)) {
            return;
        }
        ExploreFragment exploreFragment = (ExploreFragment) fragment;
        // "0", "1" and "2" look for config entries with position 1, 2 and 3. With positions
        // [2,1,3], "0" selects index 1. Without a config list they fall back to index 0, 1 and 2;
        // with a list but no match nothing changes.
        if (selectTab.equals("0")) {
            if (exploreFragment.getTabLayout() != null) {
                try {
                    String configString = AppInfoSPManager.getInstance().getSpecialConfig();
                    SpecialConfigModel model = WBGson.getGson().fromJson(configString, SpecialConfigModel.class);
                    if (model != null && model.tabsConfig != null && model.tabsConfig.size() > 0) {
                        for (int i = 0; i < model.tabsConfig.size(); i++) {
                            if (1 == model.tabsConfig.get(i).position) {
                                exploreFragment.getTabLayout().setCurrentTab(i, true);
                                return;
                            }
                        }
                        return;
                    }
                    exploreFragment.getTabLayout().setCurrentTab(0, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    exploreFragment.getTabLayout().setCurrentTab(0, true);
                }
            }
        } else if (selectTab.equals("1")) {
            SensorsAnalyticsUitl.enterSquareEntrance(this, SensorsAnalyticsUitl.FIND, null, null, null);
            if (exploreFragment.getTabLayout() != null) {
                try {
                    String configString = AppInfoSPManager.getInstance().getSpecialConfig();
                    SpecialConfigModel model = WBGson.getGson().fromJson(configString, SpecialConfigModel.class);
                    if (model != null && model.tabsConfig != null && model.tabsConfig.size() > 0) {
                        for (int i = 0; i < model.tabsConfig.size(); i++) {
                            if (2 == model.tabsConfig.get(i).position) {
                                exploreFragment.getTabLayout().setCurrentTab(i, true);
                                break;
                            }
                        }
                    } else {
                        exploreFragment.getTabLayout().setCurrentTab(1, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    exploreFragment.getTabLayout().setCurrentTab(1, true);
                }
                // The square sub-tab index is posted one second later, after the tab switch above.
                final PushSetTabEvent pushSetTabEvent = new PushSetTabEvent();
                pushSetTabEvent.tabIndex = squareIndex;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(pushSetTabEvent);
                    }
                }, 1000);
            }
        } else if (selectTab.equals("2") && exploreFragment.getTabLayout() != null) {
            try {
                SensorsAnalyticsUitl.enterSquareEntrance(this, SensorsAnalyticsUitl.FIND, null, null, null);
                String configString = AppInfoSPManager.getInstance().getSpecialConfig();
                SpecialConfigModel model = WBGson.getGson().fromJson(configString, SpecialConfigModel.class);
                if (model != null && model.tabsConfig != null && model.tabsConfig.size() > 0) {
                    for (int i = 0; i < model.tabsConfig.size(); i++) {
                        if (3 == model.tabsConfig.get(i).position) {
                            exploreFragment.getTabLayout().setCurrentTab(i, true);
                            return;
                        }
                    }
                    return;
                }
                exploreFragment.getTabLayout().setCurrentTab(2, true);
            } catch (Exception e) {
                e.printStackTrace();
                exploreFragment.getTabLayout().setCurrentTab(2, true);
            }
        }
    }


    /**
     * Opens the audio room list tab and passes the parsed selectTab, or 0 when it is empty, to the
     * container fragment.
     */
    private void selectAudioRoomTab() {

        if (tabId != null) {
            currentTab = getTabIndex(tabId);
        }
        tabHost.setCurrentTab(currentTab);
        mViewPager.setCurrentItem(currentTab, false);
        appTab.selectTab(currentTab);

        int secondarySelectedIndex = TextUtils.isEmpty(selectTab) ? 0 : Integer.parseInt(selectTab);
        Fragment fragment = pagerAdapter.getFragment(R.id.view_pager, currentTab);
        if (fragment instanceof AudioRoomContainerFragment) {
            AudioRoomContainerFragment audioRoomContainerFragment = (AudioRoomContainerFragment) fragment;
            audioRoomContainerFragment.selectTab(secondarySelectedIndex);
        }
    }


    /**
     * Opens the tab for tabId and, on a SessionFragment, selects selectTab as an integer; a null
     * or non-numeric value is caught and only printed.
     */
    private void handleJumpLbs() {

        if (tabId != null) {
            currentTab = getTabIndex(tabId);
        }
        tabHost.setCurrentTab(currentTab);
        mViewPager.setCurrentItem(currentTab, false);
        Fragment fragment = pagerAdapter.getFragment(R.id.view_pager, currentTab);
        if (fragment instanceof SessionFragment) {
            SessionFragment sessionFragment = (SessionFragment) fragment;
            try {
                sessionFragment.setCurrentItem(Integer.valueOf(selectTab));
            } catch (Exception pE) {
                pE.printStackTrace();
            }
        }
    }

    /**
     * Stops feed audio when FeedVoicePlayUtils allows it, then moves tabHost to the swiped page.
     * currentTab is not updated here.
     */
    @Override
    public void onPageSelected(int position) {
        WBLogger.d("onPageSelected: %d", position);

        if (FeedVoicePlayUtils.isVoicePlayAllowed(this)) {
            AudioPlayManager.getInstance().stop();
        }
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Each resume clears all notifications and the current room, runs the update check, location
     * upload, dialogs and reports, and schedules deep-link dispatch after two seconds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WBLogger.d("TEST-===onResume");
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
        UserInfoSPManager.getInstance().setCurrentRoom(null);
        UserInfoSPManager.sReady = false;
        checkOnline();
        GameUtils.relaunchCocosGame();
        uploadLocation(LbsUtils.latitude, LbsUtils.longitude);
        showResumeGameDialog();
        reportClientLog();
        reportPushPermission();
        if (!bubbleShown) {
            BubbleSystemUtil.getInstance().init();
            bubbleShown = true;
        } else {
            BubbleSystemUtil.getInstance().refreshBubbles();
        }
        scheduleLocalPushes();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchDeepLink();
            }
        }, 2000);
        refreshRedDots();
        // Resumes the silent game download only when it is not already running.
        if (!CocosDownload.getInstance().silentDownload) {
            CocosDownload.getInstance().resumeSilentDownload();
        }
        ABTest.getInstance().refreshIfExpired();
        clearCommentCache();
    }

    /**
     * Queues a "resume game" dialog when a game room is cached, no chat bubble is showing in the
     * game screen and no audio room is active. It uses order 250 and then asks the manager to show
     * dialogs.
     */
    private void showResumeGameDialog() {
        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getCacheCocosRoom()) && !CocosGameActivity.chatBubbleShowing && !AudioServiceManager.isRoomActive(this)) {
            String roomName = getResources().getString(R.string.str_click_into, UserInfoSPManager.getInstance().getCacheCocosRoom());
            PushDialogBean bean = new PushDialogBean();
            bean.setAdvId("n_gameResume");
            bean.setOrder(250);
            bean.setPopupType(0);
            bean.setScene(0);
            bean.setT(PushDilaManagerHelp.TYPE_GAME_BACK_ROOM);
            bean.setUnifyJump(roomName);
            PushDialogManager.getInstance().enqueueDialog(bean);
            PushDialogManager.getInstance().checkAndShowDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that initViews reads back.
        outState.putInt("tab_index", currentTab);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Closes the welfare popup when the activity stops, so it does not stay attached to a hidden
     * window.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (welfarePopup != null && welfarePopup.isShowing()) {
            welfarePopup.dismiss();
        }
    }

    /**
     * On every focus gain the saved URLs are dispatched in a fixed order: push, deep link,
     * pending, last jump, last navigation. Each clears its own entry, so each URL is used once.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            dispatchSavedMiPushRoute();
            dispatchDeepLink();
            dispatchSavedRouteAfterCore();
            dispatchSavedRoute();
            dispatchSavedRouteWithCore();
        }
    }


    @Subscribe
    public void phoneCmdHandle(PhoneCmdEvent phoneCmdEvent) {
        // 2010 handles a call invite and 2015 opens the call screen; other commands are ignored.
        switch (phoneCmdEvent.cmd) {

            case 2010: {
                handleCallInvite(phoneCmdEvent);
            }
            break;
            case 2015: {
                IntentManager.startPhoneCall(this);
            }
            break;
        }

    }

    /**
     * Under tag "3" the badge refreshes only when the event asks to show; hide events are ignored.
     */
    @SuppressWarnings("unused")
    @Subscribe(tags = {@Tag("3")})
    public void showBadge(BadgeEvent badgeEvent) {
        if (badgeEvent.show) {
            refreshMessageBadge();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(tags = {@Tag("3interact")})
    public void showInteractBadge(BadgeEvent badgeEvent) {
        refreshInteractBadge();
    }


    /**
     * Only the first location event is used; its upload waits three seconds on the activity
     * handler.
     */
    @Subscribe
    public void subscribeLocation(final LocationEvent locationEvent) {
        WBLogger.d("subscribeLocation: " + locationEvent.latitude + ":" + locationEvent.longitude);

        if (!locationRequested) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadLocation(locationEvent.latitude, locationEvent.longitude);
                }
            }, 3000);
            locationRequested = true;
        }
    }

    /**
     * Shows a follower's avatar on the feed tab. The elapsed time is in whole hours, so 2 h 59 min
     * counts as 2 and is skipped, 3 h passes, and a stored time of 0 always passes. It needs
     * squareNoticeIcon 1 and another tab selected; the first "icon" URL is loaded after the avatar
     * view lays out, and the tip popup follows.
     */
    public void onEventMainThread(NewFeedPhotoEvent event) {
        if (event != null) {
            if ("newFeed_photo".equals(event.photoUrl)) {
                long newFeedTime = AppInfoSPManager.getInstance().getNewFeedTime();
                long nowTime = System.currentTimeMillis();
                long second = (nowTime - newFeedTime) / 1000 / 60 / 60;
                if (second > 2 || newFeedTime == 0) {
                    final String photoPath = event.photoPath;
                    try {
                        String resultBase = UserInfoSPManager.getInstance().getSquareConfig();
                        JSONObject jsonObject = new JSONObject(resultBase);
                        int squareIcon = jsonObject.optInt("squareNoticeIcon");
                        if (1 == squareIcon) {
                            if (TextUtils.equals("feed", tabs.get(currentTab).getTabFlag())) {
                                return;
                            }
                            com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
                            JsonObject pathJson = parser.parse(photoPath).getAsJsonObject();
                            if (pathJson.has("icon")) {
                                JsonArray pathArray = pathJson.get("icon").getAsJsonArray();
                                Type listType = new TypeToken<List<String>>() {
                                }.getType();
                                Gson gson = new Gson();
                                final List<String> icons = gson.fromJson(pathArray, listType);
                                if (icons != null && icons.size() > 0) {
                                    final SVGAImageView aniImage = getTabAniImage("feed");
                                    final ImageView userPhoto = getTabUserPhoto("feed");
                                    final ImageView redDot = getTabRedDot("feed");
                                    final RelativeLayout userPhotoBg = getTabUserPhotoBg("feed");
                                    if (userPhoto != null && aniImage != null && redDot != null && userPhotoBg != null) {
                                        userPhoto.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                redDot.setVisibility(View.GONE);
                                                aniImage.setVisibility(View.GONE);
                                                userPhoto.setVisibility(View.VISIBLE);
                                                userPhotoBg.setVisibility(View.VISIBLE);
                                                ImageLoaderUtils.loadCircleWithDefaultPlaceholder(MainActivity.this, icons.get(0), userPhoto);
                                                showSquareTipPopup();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 保存今天第一次红点
     */
    public void saveSquareTipDate() {
        // Stores today's date in the pattern that shouldShowSquareTipToday compares against.
        String date = new SimpleDateFormat("yyy-MM-dd").format(new Date());
        AppInfoSPManager.getInstance().setFirstDayShowFollowRed(date);
    }

    /**
     * 展示我关注的成员发布动态时的icon
     *
     * @param event
     */
    public void onEventMainThread(NewFollowFeedEvent event) {
        // Shows the feed dot for a new follow post at most once per day, and only when the feed
        // tab is not selected. A FollowFeedEvent is posted for every such event, whichever tab is
        // open.
        if (event != null) {
            if (event.hasNewFollowFeed) {
                if (!TextUtils.equals("feed", tabs.get(currentTab).getTabFlag())) {
                    if (shouldShowSquareTipToday()) {
                        final ImageView redDot = getTabRedDot("feed");
                        if (redDot != null) {
                            redDot.post(new Runnable() {
                                @Override
                                public void run() {
                                    redDot.setVisibility(View.VISIBLE);
                                }
                            });
                            //保存今天第一次聚焦
                            saveSquareTipDate();
                        }
                    }
                }
                FollowFeedEvent followFeedEvent = new FollowFeedEvent();
                followFeedEvent.follow = true;
                EventBus.getDefault().post(followFeedEvent);
            }
        }
    }

    /**
     * Undoes the avatar swap: if the follower avatar is visible, it and its background are hidden
     * and the tab animation comes back.
     */
    public void onEventMainThread(HideFeedPhotoEvent event) {
        if (event != null) {
            if (event.photoUrl.equals("newFeed_photo")) {
                ImageView userPhoto = getTabUserPhoto("feed");
                if (userPhoto != null && userPhoto.getVisibility() == View.VISIBLE) {
                    ImageView aniImage = getTabAniImage("feed");
                    RelativeLayout userPhotoBg = getTabUserPhotoBg("feed");
                    if (aniImage != null && userPhotoBg != null) {
                        userPhoto.setVisibility(View.GONE);
                        userPhotoBg.setVisibility(View.GONE);
                        aniImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Shows the welfare popup at the start edge, mirrored for right-to-left layouts, and dims the
     * window to 0.8 until the popup is dismissed.
     */
    public void showTopWelfarePopup(Context context, View relyView, int lines, List<NewVersionHomeGameBean.GameListBean.ListBean.TopList> topList) {
        welfarePopup = new TopWelfarePopupWindows(context, lines, topList);
        CrashLogUtil.logCallInfo("MainActivity-1");
        welfarePopup.showAtLocation(relyView, LayoutUtils.mirrorGravity(Gravity.START), 0, 0);
        welfarePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        setWindowAlpha(0.8f);
    }

    /**
     * Clears the new-feed flag and redraws the feed dot for "newFeed" notices.
     */
    public void onEventMainThread(ClearNoticeEvent event) {
        if (event != null) {
            if ("newFeed".equals(event.noticeType)) {
                hasNewFeed = false;
                updateFeedRedDot();
            }
        }
    }

    public void onEventMainThread(ClearFollowRedEvent event) {
        if (event != null) {
            if (event.clearFollow) {
                ImageView redDot = getTabRedDot("feed");
                if (redDot != null) {
                    redDot.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows or hides the feed dot from hasNewFeed. With no square config it does nothing. With
     * squareNoticeIcon 1 and the avatar and background both visible it returns early, because the
     * avatar takes the dot's place.
     */
    private void updateFeedRedDot() {

        ImageView userPhoto = getTabUserPhoto("feed");
        RelativeLayout userPhotoBg = getTabUserPhotoBg("feed");
        try {
            String resultBase = UserInfoSPManager.getInstance().getSquareConfig();
            if (TextUtils.isEmpty(resultBase)) return;
            JSONObject jsonObject = new JSONObject(resultBase);
            int squareIcon = jsonObject.optInt("squareNoticeIcon");
            if (1 == squareIcon) {
                if (userPhoto == null || userPhoto.getVisibility() != View.VISIBLE ||
                        userPhotoBg == null || userPhotoBg.getVisibility() != View.VISIBLE) {
                } else {
                    return;
                }
            }
            if (hasNewFeed) {
                ImageView redDot = getTabRedDot("feed");
                if (redDot != null) {
                    redDot.setVisibility(View.VISIBLE);
                }
            } else {
                ImageView redDot = getTabRedDot("feed");
                if (redDot != null) {
                    redDot.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A connect or reconnect cancels the countdown. A disconnect error starts it, creating it with
     * its listener the first time, and when it completes the game voice channel is left.
     */
    public void onEventMainThread(ConnectStatusEvent connectStatusEvent) {

        if (connectStatusEvent.getConnectStatus() == ConnectStatusEvent.ConnectStatus.CONNECTED || connectStatusEvent.getConnectStatus() == ConnectStatusEvent.ConnectStatus.RECONNECTED) {
            if (countDownUtil != null) {
                countDownUtil.cancel();
            }
        } else if (connectStatusEvent.getConnectStatus() == ConnectStatusEvent.ConnectStatus.DISCONNECT_ERROR) {
            WBLogger.d("======mqtt  mainActivity   disconnect error========");
            if (countDownUtil == null) {
                countDownUtil = VoiceCountDownUtil.getInstance();
                countDownUtil.setCountDownStatusListener(new VoiceCountDownUtil.CountDownStatusListener() {
                    @Override
                    public void onCompleted() {
                        WBLogger.d("==on Call Completed===");
                        RxBus.get().post(new CocosVoiceEvent(null, false, true));
                        RxBus.get().post(new CocosVoiceLeaveChannelEvent(false));
                    }
                });
            }
            countDownUtil.start();
        }
    }

    /**
     * Shows or hides the profile tab dot to match the first-visit flag in the event.
     */
    public void onEventMainThread(ProfileFirstTabEvent profileFirstTabEvent) {
        WBLogger.d("ProfileFirstTabEvent:" + profileFirstTabEvent.isFirst());
        boolean isFirst = profileFirstTabEvent.isFirst();

        ImageView tabCurrentRedDot = getTabRedDot("profile");
        if (tabCurrentRedDot != null) {
            if (isFirst) {
                tabCurrentRedDot.setVisibility(View.VISIBLE);
            } else {
                tabCurrentRedDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flag "1" queues the update dialog with type 0 and "2" with type 1; any other flag shows
     * nothing. The event is stored so the download button can read the address.
     */
    public void onEventMainThread(CheckOnlineEvent checkOnlineEvent) {
        if (checkOnlineEvent.getCheckOnline() != null) {
            this.checkOnlineEvent = checkOnlineEvent;
            ApkUpdateDialogFragment.ApkUdateDialogBuilder apkUpdateDialogBuilder =
                    ApkUpdateDialogFragment.builder(MainActivity.this, getSupportFragmentManager());
            apkUpdateDialogBuilder.withMessage(checkOnlineEvent.getCheckOnline().msg);
            if (checkOnlineEvent.getCheckOnline().flag.equals("1")) {
                apkUpdateDialogBuilder.withUpdateType(0);
                DialogQueueData dialogQueueData = new DialogQueueData(DialogQueueData.DialogType.APKUPDATE);
                dialogQueueData.setNotADVInShowing(true);
                dialogQueueData.setDialog(apkUpdateDialogBuilder);
                DialogManager.getInstance().enqueueDialog(dialogQueueData);
            } else if (checkOnlineEvent.getCheckOnline().flag.equals("2")) {
                apkUpdateDialogBuilder.withUpdateType(1);
                DialogQueueData dialogQueueData = new DialogQueueData(DialogQueueData.DialogType.APKUPDATE);
                dialogQueueData.setNotADVInShowing(true);
                dialogQueueData.setDialog(apkUpdateDialogBuilder);
                DialogManager.getInstance().enqueueDialog(dialogQueueData);
            }
        }
    }

    /**
     * Status 1 logs the user out and sends them to log in again; other statuses are ignored.
     */
    public void onEventMainThread(CheckEvent checkEvent) {
        if (checkEvent.status == 1) {
            LogoutManager.getInstance().kickoutRelogin();
        }
    }

    @Override
    public void OnDialogViewClick(View v, Bundle bundle) {
        // The confirm button starts the APK download from the stored update address; the returned
        // ID lets onDestroy cancel it.
        if (v.getId() == R.id.sure_excahnge) {

            downloadId = FileDownload.getInstance().checkAndDownloadApk(this, checkOnlineEvent.getCheckOnline().addr);
        }
    }


    /**
     * Session removal or update changes the unread total, so the message badge is recomputed; null
     * sessions are ignored.
     */
    @Override
    public void onSessionRemoved(Session session) {
        if (session == null) {
            return;
        }
        refreshMessageBadge();

    }

    @Override
    public void onSessionUpdated(Session session) {
        if (session == null) {
            return;
        }
        refreshMessageBadge();
    }

    /**
     * Opens the game center stored in app info, only on a fresh creation, so recreating the
     * activity does not open it again; -1 means none is stored.
     */
    public void openGameCenterIfNeeded(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            int gameType = AppInfoSPManager.getInstance().getGameCenterId();
            if (gameType != -1) {
                ARouter.getInstance().build("/gamecenter/gameCenter")
                        .withInt("game_center_type", gameType)
                        .navigation();
            }
        }
    }

    /**
     * Starts RelicManager in debug builds when the main queue is idle. Returning false removes the
     * handler after one run.
     */
    static class RelicHandler implements MessageQueue.IdleHandler {

        @Override
        public boolean queueIdle() {
            if (WBBuildConfig.isDebug) {
                RelicManager.getInstance().start();
            }
            return false;
        }
    }


    /**
     * A danmaku tap routes only when the item's Danmu has barrageType 1, isJump 3 and a non-empty
     * link; any tagged item counts as handled, so the method returns true for it.
     */
    private void setupDanmaku() {
        danmakuView.setOnItemClick(new WBDanmakuView.OnItemClick() {
            @Override
            public boolean onClick(IDanmakus danmakus) {
                BaseDanmaku danmaku = danmakus.first();
                if (danmaku != null && danmaku.tag != null) {
                    String deepLink = null;
                    Danmu danmu = (Danmu) danmaku.tag;
                    deepLink = danmu.unifyJumpUrl;
                    if (danmu.barrageType == 1) {
                        if (danmu.isJump == 3 && !TextUtils.isEmpty(deepLink)) {
                            new SensorsAnalyticsUitl.Helper().clickEvent().setEventName("all_barrage")
                                    .put(SensorsAnalyticsUitl.CONTENT, "")
                                    .put("url", deepLink)
                                    .put("message_id", danmu.barrageId)
                                    .track(getContext());
                            WBRouter.navigate(MainActivity.this, deepLink);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Center tab clicks are throttled to the first one per 500 ms. Inside someone else's
        // active audio room a confirm dialog comes first; otherwise the voice room opens directly.
        if (centerTab.getVisibility() == View.VISIBLE) {
            RxView.clicks(centerTab).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    String myUid = UserInfoSPManager.getInstance().getUserId();
                    if (AudioServiceManager.isRoomActive(MainActivity.this) && !TextUtils.equals(UserInfoSPManager.getInstance().getAudioRoomUid(), myUid)) {
                        AudioFloatCloseDialog.newInstanceForRoom(MainActivity.this, myUid, new AudioDialogCloseClickListener() {
                            @Override
                            public void onOkClick() {
                                openVoiceRoom();
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        });
                    } else {
                        openVoiceRoom();
                    }
                    new SensorsAnalyticsUitl.Helper().clickEvent().setEventName("start").track(MainActivity.this);
                }
            });
        }
    }
}
