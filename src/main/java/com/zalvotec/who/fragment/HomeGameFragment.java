/*
 * Builds a scrolling home feed: it fetches a profile header, a sectioned home list, a header ad
 * and a nearby-players page from network services, flattens them into one shared items list, and
 * hands that list to a MultiTypeAdapter whose binders draw each kind of entry in a 120-column
 * grid. Loads start from view creation, resume, visibility changes, pull-to-refresh and EventBus
 * events, and throttles, a rate limiter and DiffUtils comparisons keep repeated loads from
 * rebuilding an unchanged list. rebuildItems clears and refills items, and each later header or
 * nearby result patches that list in place, with ensureFooter moving the footer back to the end.
 * Game entries after the first type 16 or 17 entry are held in hiddenBeans until a
 * RefreshHomePageEvent of type 1 splices them in. Entry clicks, room-ID dialog input and
 * location-permission outcomes are routed to activities, the room launcher and analytics events.
 */
package com.zalvotec.who.fragment;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.common.util.MemoryUtils;
import com.zalvotec.model.Game;
import com.zalvotec.model.HomeHeaderAdBean;
import com.zalvotec.model.HomeHeaderBaan;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.app.RuntimeShareData;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.adapter.FooterItemViewBinder;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.bean.RedDotState;
import com.zalvotec.sdk.psm.common.event.BadgeEvent;
import com.zalvotec.sdk.psm.common.util.DiffUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.RateLimiter;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.config.FunctionSwitchManger;
import com.zalvotec.sdk.psm.game.bean.NearbyPlayingBean;
import com.zalvotec.sdk.psm.game.bean.UserFriendNowPlayGameBean;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.multitype.MultiTypeAdapter;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.SignInActivity;
import com.zalvotec.who.activity.SlaveActivity;
import com.zalvotec.who.activity.WelfareServiceActivity;
import com.zalvotec.who.adapter.homegame.BannerHomeItemViewBinder;
import com.zalvotec.who.adapter.homegame.BaseHomeItemViewBinder;
import com.zalvotec.who.adapter.homegame.ConfigItemViewBinder;
import com.zalvotec.who.adapter.homegame.FriendPlayingViewBinder;
import com.zalvotec.who.adapter.homegame.FunnyGuyItemViewBinder;
import com.zalvotec.who.adapter.homegame.HeaderGameItemViewBinder;
import com.zalvotec.who.adapter.homegame.HomeNearbyBinder;
import com.zalvotec.who.adapter.homegame.ManyGameItemViewBinder;
import com.zalvotec.who.adapter.homegame.NearUserV2ItemViewBinder;
import com.zalvotec.who.adapter.homegame.SmallGameHalfItemViewBinder;
import com.zalvotec.who.adapter.homegame.SmallGameItemViewBinder;
import com.zalvotec.who.adapter.homegame.TitleItemViewBinder;
import com.zalvotec.who.adapter.homegame.TopItemViewBinder;
import com.zalvotec.who.adapter.homegame.VoiceRoomGridItemViewBinder;
import com.zalvotec.who.adapter.homegame.VoiceRoomItemViewBinder;
import com.zalvotec.who.event.RefreshDataEvent;
import com.zalvotec.who.event.RefreshHomePageEvent;
import com.zalvotec.who.event.RoomDialogEvent;
import com.zalvotec.who.recycler.SpaceItemDecoration;
import com.zalvotec.who.voiceroom.widget.floatoperation.FloatOperationView;
import com.zalvotec.widget.RefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The PermissionsDispatcher annotation generates HomeGameFragmentPermissionsDispatcher, which this
 * class calls to request location access and to deliver results to the onLocation methods
 * annotated below.
 */
@RuntimePermissions
public class HomeGameFragment extends BaseFragment implements DialogFragmentCallback {

    /**
     * Dialog name that acceptCallback matches before it treats the callback value as a room ID.
     */
    public static final String DIALOG_ROOM_ID = "dialog_roomId";

    /**
     * Passed as the first argument of getNearbyPlaying; only that one request is made here, with
     * the second and third arguments fixed at "" and 0.
     */
    private static final int NEARBY_PAGE_SIZE = 20;

    /**
     * Factory with an empty arguments bundle; nothing is read back from arguments anywhere in this
     * class.
     */
    public static HomeGameFragment newInstance() {
        HomeGameFragment fragment = new HomeGameFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filled by loadGameTypes from the "gameTypeList" array and cleared before each successful
     * parse; a JSON error midway leaves whatever entries were added before it.
     */
    private final List<Game> games = new ArrayList<>();

    /**
     * Read once at construction: when the switch value is 0 the list loads as soon as the view is
     * created and the theme top padding is used, otherwise loading waits for setUserVisibleHint
     * and fixed dp margins are used.
     */
    private final boolean useGameTab = FunctionSwitchManger.getInstance().getSwitchBean().homeGameTab == 0;
    /**
     * Set from loadSlaveRedDot only when the server returns a non-null value, and reset to "0"
     * when entry type 3 opens SlaveActivity.
     */
    private String slaveRedDot = "0";

    @BindView(R.id.home_game)
    RefreshRecyclerView recyclerView;

    @BindView(R.id.float_view)
    FloatOperationView floatOperationView;

    /**
     * Binders are created in initRecyclerView, so they are null until the view exists; that is why
     * the refresh paths null-check topBinder and its current holder before redrawing entries.
     */
    TopItemViewBinder topBinder;
    BannerHomeItemViewBinder bannerBinder;
    SmallGameItemViewBinder smallGameBinder;
    ManyGameItemViewBinder manyGameBinder;
    VoiceRoomItemViewBinder voiceRoomBinder;
    VoiceRoomGridItemViewBinder voiceRoomGridBinder;
    ConfigItemViewBinder configBinder;
    FriendPlayingViewBinder friendPlayingBinder;
    FunnyGuyItemViewBinder funnyGuyBinder;
    TitleItemViewBinder titleBinder;
    HeaderGameItemViewBinder headerGameBinder;
    HomeNearbyBinder nearbyBinder;
    /**
     * Interval subscription from startRefreshTimer; it is not part of compositeSubscription, so
     * onDestroy stops it explicitly.
     */
    Subscription timerSubscription;

    private MultiTypeAdapter adapter;
    /**
     * Last award-count response; SP writes and the welfare entry redraw happen only when a new
     * response differs from it.
     */
    private RedDotState redDotState;
    /**
     * Last home-page response; it stays null until the first successful load, and
     * setUserVisibleHint uses that to bypass the rate limiter.
     */
    private NewVersionHomeGameBean homeData;
    /**
     * Header model shared by loadHomeHeader, loadHeaderAd and rebuildItems; the ad result is
     * attached to this object and item 0 is redrawn.
     */
    private HomeHeaderBaan headerBean;
    /**
     * One footer instance is kept so ensureFooter can find and move it by identity instead of
     * adding duplicates.
     */
    private FooterItemViewBinder.FooterBean footerBean;
    /**
     * Read and written only by RefreshHomePageEvent type 2; starting at 0 lets the first such
     * event through.
     */
    private long lastScrollTime = 0;
    private int pendingCount = 0;
    /**
     * Stays true until the first home list response that differs from homeData; until then
     * onResume skips the red-dot and entry refreshes, which loadHomeGameList runs once itself when
     * it clears this flag.
     */
    private boolean firstLoad = true;
    /**
     * 120 columns so full, half and third widths divide evenly: 120, 60 and 40 spans.
     */
    private final int spanCount = 120;

    /**
     * Start time of the last home list request in epoch milliseconds; 0 means none yet, which lets
     * the first pull-to-refresh through.
     */
    private long lastLoadTime = 0;

    /**
     * The adapter's backing list: it is passed to adapter.setItems and then changed in place, with
     * each change followed by a position-based adapter notification or another setItems call.
     */
    private final List<Object> items = Collections.synchronizedList(new ArrayList<>());
    /**
     * Game entries held back by rebuildItems and filterBeans; RefreshHomePageEvent type 1 splices
     * them into items and then clears this list.
     */
    private final List<NewVersionHomeGameBean.GameListBean.ListBean> hiddenBeans = new ArrayList<>();
    /**
     * Static, so it outlives a single instance: the first onResume while it is false loads the
     * header at once and later resumes wait 500 ms; onDestroy sets it back to false.
     */
    public static boolean resumed = false;

    /**
     * Set in onViewCreated; setUserVisibleHint ignores visibility changes until then because the
     * list and binders are not set up yet.
     */
    boolean viewCreated = false;

    /**
     * Keyed limiter for the home-list reload in setUserVisibleHint, built with a window of 10
     * minutes.
     */
    RateLimiter<String> refreshLimiter = new RateLimiter<>(10, TimeUnit.MINUTES);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // EventBus registration happens here and unregistration in onDestroy, so the
        // onEventMainThread handlers stay registered for the whole fragment lifetime, not only
        // while the view exists.
        super.onCreate(savedInstanceState);
        WBLogger.d("onCreate");
        EventBus.getDefault().register(this);

        // Runs before any view exists; it only reads and writes RuntimeShareData.
        handleDeepLinkInvite();
        // Both SP flags are cleared each time the fragment is created.
        UserInfoSPManager.getInstance().setPunch(false);
        UserInfoSPManager.getInstance().setSignin(false);
        // The memory report is deferred to the first moment the main message queue is idle.
        registerIdleMemoryReport();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_game, container, false);
        // ButterKnife must bind before initRecyclerView, which dereferences recyclerView and
        // floatOperationView.
        ButterKnife.bind(this, view);

        initRecyclerView();
        // The float view observes the view lifecycle, so it follows this view's creation and
        // destruction rather than the fragment's.
        getViewLifecycleOwner().getLifecycle().addObserver(floatOperationView);
        floatOperationView.addScrollListener(recyclerView.getRecyclerView());

        // Without the game tab nothing is fetched here; only the load-more state is reset and the
        // first load waits for setUserVisibleHint.
        if (useGameTab) {
            loadHomeGameList();
        } else {
            if (recyclerView != null) {
                recyclerView.resetLoadMore();
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {

        // The refresh timer is not held by compositeSubscription, so it is unsubscribed here and
        // set to null, which would let a later rebuildItems start a new one.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
        // Resetting the static flag makes the next instance's first onResume load the header
        // immediately.
        resumed = false;
        EventBus.getDefault().unregister(this);
        resetRuntimeFlag();
        super.onDestroy();
    }

    /**
     * Room launches from the recommendation dialog are tagged with entrance "homeRecommand";
     * enterRoom uses "enterNum" instead.
     */
    public void onEventMainThread(RoomDialogEvent event) {
        UserInfoSPManager.getInstance().setRoomEntrance("homeRecommand");
        WBCommonGameLauncher.launchRoom(getActivity(), event.getRoomId());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When fine or coarse location is already granted, the nearby list is reloaded and the
        // result is passed neither to super nor to the generated dispatcher, so onLocationGranted
        // is not reached through this path.
        if (hasLocationPermission()) {
            loadNearbyPlayers();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Otherwise the generated dispatcher matches the request code and grant results to the
            // annotated denied or never-ask-again method.
            HomeGameFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because resumed is static, a return to this screen reloads the header after a 500 ms
        // timer, while the very first resume loads it at once.
        if (resumed) {
            // The timer is added to compositeSubscription so it is dropped together with the other
            // request subscriptions.
            compositeSubscription.add(Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(this::onDelayedRefresh));
        } else {
            loadHomeHeader();
        }
        resumed = true;
        // Red dot and entry refreshes are skipped until the first home list has arrived, since
        // loadHomeGameList does them itself at that moment.
        if (!firstLoad) {
            loadRedDot();

            if (topBinder != null && topBinder.getCurrentHolder() != null) {
                topBinder.getCurrentHolder().refreshFriendEnter();
                topBinder.getCurrentHolder().refreshSigninEnter();
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start; the result only updates slaveRedDot.
        loadSlaveRedDot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;

        // Padding is applied here, after binding, because it acts on recyclerView.
        applyTopPadding();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 对用户可见时才触发数据加载
        if (isVisibleToUser && viewCreated) {
            loadRedDot();
            loadHomeHeader();
            // The first acquisition inside the 10-minute window reloads the list; later visible
            // events in the window reload only while homeData is still null, for example after a
            // failed first load.
            if (refreshLimiter.tryAcquire("homePage")) {
                loadHomeGameList();
            } else {
                if (homeData == null) {
                    loadHomeGameList();
                }
            }
            // The slave entry is redrawn only when push content "1001" has been read, the same tag
            // that showBadge listens on.
            if (topBinder != null && UserInfoSPManager.getInstance().isPushContentRead("1001") && topBinder.getCurrentHolder() != null) {
                topBinder.getCurrentHolder().refreshSlaveEnter();
            }
        }
    }

    /**
     * Invoked through RxBus for events posted with tag "1001"; it redraws only the slave entry of
     * the current top holder, if one is bound.
     */
    @Subscribe(tags = {@Tag("1001")})
    public void showBadge(BadgeEvent badgeEvent) {
        if (topBinder != null && topBinder.getCurrentHolder() != null) {
            topBinder.getCurrentHolder().refreshSlaveEnter();
        }
    }

    /**
     * 设置列表动画
     */
    public void configItemAnimator() {
        // Add and change animations are cut to 60 ms; the refresh timer and header loads call
        // notifyItemChanged repeatedly, while remove and move durations keep their defaults.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getRecyclerView().getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(60);
            itemAnimator.setChangeDuration(60);
        }
    }

    /**
     * The emitted timer value is ignored; the tick only triggers a header reload.
     */
    private void onDelayedRefresh(Long l) {
        loadHomeHeader();
    }

    /**
     * Requests room types with argument 1 and rebuilds games by re-parsing the Gson JsonObject
     * through org.json; failures and exceptions are ignored and leave games as it was.
     */
    private void loadGameTypes() {
        compositeSubscription.add(AppApiServiceProvider.getApiService().getCreateRoomTypeList(1)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonObject>() {

                    @Override
                    protected void onSuccess(JsonObject data, String msg) {
                        if (data != null) {
                            games.clear();
                            try {
                                JSONObject object = new JSONObject(data.toString());
                                JSONArray array = object.getJSONArray("gameTypeList");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    Game game = new Game(obj);
                                    games.add(game);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, String msg, JsonObject errorBean) {

                    }

                    @Override
                    protected void onException(@NonNull Throwable e) {

                    }
                }));
    }

    /**
     * Used as a MessageQueue idle handler: returning false removes the handler, so the report runs
     * at most once per registration, and with no context it returns false too and nothing is sent.
     */
    private boolean reportMemoryInfo() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        try {
            // Max heap is converted from bytes to whole megabytes, e.g. 268435456 / 1024 / 1024
            // gives "256M"; the memory class is already in megabytes, and any exception while
            // collecting or sending is swallowed.
            new SensorsAnalyticsUitl.Helper().setEventName("appMemoryInfo")
                    .put("rt_app_max_memory", Runtime.getRuntime().maxMemory() / 1024 / 1024 + "M")
                    .put("app_max_memory", ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() + "M")
                    .put("system_total_ram", MemoryUtils.getTotalRam() + "G")
                    .put("system_avail_ram", MemoryUtils.getAvailRam() + "G")
                    .track(context);
        } catch (Exception ignored) {
        }
        return false;
    }

    private void registerIdleMemoryReport() {
        // Looper.myQueue returns the queue of the calling thread; onCreate runs on the main
        // thread, so the report waits for main-thread idle time.
        MessageQueue queue = Looper.myQueue();
        queue.addIdleHandler(this::reportMemoryInfo);
    }

    /**
     * Reports a small-ad click for the current user; success, failure and exceptions are all
     * ignored.
     */
    private void reportActivityClick(String activityid) {
        compositeSubscription.add(AppApiServiceProvider.getApiService().reportActivityClick(UserInfoSPManager.getInstance().getUserId(), activityid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {

                    }

                    @Override
                    protected void onFail(int errorCode, String msg, JsonElement errorBean) {

                    }

                    @Override
                    protected void onException(@NonNull Throwable e) {

                    }
                }));
    }

    /**
     * The header is applied only when the response differs from headerBean per DiffUtils; profile
     * fields are then mirrored into UserInfoSPManager and, with the homeHeaderInfo switch at 1,
     * the header is placed at index 0 and its ad is loaded.
     */
    private void loadHomeHeader() {
        compositeSubscription.add(AppApiServiceProvider.getApiService()
                .getHomeUserInfo(UserInfoSPManager.getInstance().getUserId())
                .throttleFirst(5000, TimeUnit.MILLISECONDS)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<HomeHeaderBaan>() {
                    @Override
                    protected void onSuccess(HomeHeaderBaan data, String msg) {
                        if (DiffUtils.isDifferent(headerBean, data)) {
                            headerBean = data;
                            HomeHeaderBaan.DataBean dataBean = headerBean.getData();
                            if (dataBean != null) {
                                // Numeric fields are stored as strings through String.valueOf.
                                UserInfoSPManager.getInstance().setMoney(String.valueOf(dataBean.getMoney()));
                                UserInfoSPManager.getInstance().setLevel(String.valueOf(dataBean.getLevel()));
                                UserInfoSPManager.getInstance().setDiamond(String.valueOf(dataBean.getDiamond()));
                                UserInfoSPManager.getInstance().setDouCount(String.valueOf(dataBean.getDouCount()));
                                UserInfoSPManager.getInstance().setUpdateNeedScore(String.valueOf(dataBean.getUpdateNeedScore()));
                                UserInfoSPManager.getInstance().setVipLevel(String.valueOf(dataBean.getVipLevel()));
                                UserInfoSPManager.getInstance().setPrice(String.valueOf(dataBean.getPrice()));
                                UserInfoSPManager.getInstance().setSorce(String.valueOf(dataBean.getScore()));
                                UserInfoSPManager.getInstance().setUsername(dataBean.getUserName());
                                UserInfoSPManager.getInstance().setSmallIconUrl(dataBean.getIconImg());
                                UserInfoSPManager.getInstance().setLargeIconUrl(dataBean.getIconImgLarge());
                                UserInfoSPManager.getInstance().setLocation(dataBean.getLocation());
                                UserInfoSPManager.getInstance().setMemberLevel(dataBean.getMemberLevel());
                                UserInfoSPManager.getInstance().setColorfulUsernameInfo(dataBean.getColorfulUsernameInfo());
                            }
                            if (FunctionSwitchManger.getInstance().getSwitchBean().homeHeaderInfo == 1) {
                                // If index 0 already holds a header it is replaced and redrawn;
                                // otherwise the header is inserted at 0 without a notification,
                                // e.g. when it arrives before the first home list, and the adapter
                                // sees it at the next setItems.
                                if (items.size() > 0 && (items.get(0) instanceof HomeHeaderBaan)) {
                                    items.set(0, headerBean);
                                    adapter.notifyItemChanged(0);
                                } else {
                                    items.add(0, headerBean);
                                }
                                // The ad request runs only after a changed header and only while
                                // the header switch is 1.
                                loadHeaderAd();
                            }
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, String msg, HomeHeaderBaan errorBean) {

                    }

                    @Override
                    protected void onException(@NonNull Throwable e) {

                    }
                }));

    }

    /**
     * A successful ad result is attached to headerBean and item 0 is redrawn; failure and
     * exception also redraw item 0, using whatever adData the header already has.
     */
    private void loadHeaderAd() {
        compositeSubscription.add(AppApiServiceProvider.getApiService()
                .getHomeActivity(UserInfoSPManager.getInstance().getUserId())
                .throttleFirst(5000, TimeUnit.MILLISECONDS)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<HomeHeaderAdBean>() {
                    @Override
                    protected void onFail(int errorCode, String msg, HomeHeaderAdBean errorBean) {
                        // This and the other callbacks assume item 0 is the header; they are
                        // reached only from loadHomeHeader after the header has been placed there.
                        adapter.notifyItemChanged(0);
                    }

                    @Override
                    protected void onSuccess(HomeHeaderAdBean data, String msg) {
                        if (headerBean != null && data != null) {
                            headerBean.adData = data;
                            adapter.notifyItemChanged(0);
                        }
                    }

                    @Override
                    protected void onException(@NonNull Throwable e) {
                        adapter.notifyItemChanged(0);
                    }
                }));

    }

    private void loadHomeGameList() {
        // Set before the request is sent, so the pull-to-refresh cooldown counts from the request,
        // whatever its outcome.
        lastLoadTime = System.currentTimeMillis();
        // Sends the platform, page 1, the current LbsUtils coordinates as strings, the nearby
        // gender config and the stored home query parameter.
        compositeSubscription.add(AppApiServiceProvider.getApiService().getHomePage("android", 1, String.valueOf(LbsUtils.longitude), String.valueOf(LbsUtils.latitude), UserInfoSPManager.getInstance().getNearbyGenderConfig(), UserInfoSPManager.getInstance().getHomeQueryParam())
                .throttleFirst(5000, TimeUnit.MILLISECONDS)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<NewVersionHomeGameBean>() {
                    @Override
                    protected void onSuccess(NewVersionHomeGameBean data, String msg) {
                        // The refresh spinner is closed on every outcome, including an unchanged
                        // response.
                        recyclerView.finishRefresh();

                        // Items and binders are rebuilt only for a changed response; an identical
                        // one still sends the exposure event and reloads nearby players below.
                        if (DiffUtils.isDifferent(homeData, data)) {
                            homeData = data;
                            rebuildItems();

                            if (topBinder != null) {
                                // topBinder exists once initRecyclerView has run, so this check
                                // skips the friend request before the view is built.
                                loadFriendNowPlaying();
                            }

                            if (firstLoad) {
                                firstLoad = false;
                                loadRedDot();

                                if (topBinder != null && topBinder.getCurrentHolder() != null) {
                                    topBinder.getCurrentHolder().refreshFriendEnter();
                                    topBinder.getCurrentHolder().refreshSigninEnter();
                                }

                            }
                        }

                        new SensorsAnalyticsUitl.Helper().pageName("home")
                                .setEventName("pageExposure")
                                .put("type", LbsUtils.getLocationStatus())
                                .track(getContext());
                        // Nearby players are fetched after every successful response, so their
                        // entry is added after the rebuilt sections.
                        loadNearbyPlayers();
                    }

                    @Override
                    protected void onFail(int errorCode, String msg, NewVersionHomeGameBean errorBean) {
                        recyclerView.finishRefresh();
                    }

                    @Override
                    protected void onException(@NonNull Throwable e) {
                        recyclerView.finishRefresh();
                    }
                }));
    }

    private void resetRuntimeFlag() {
        // Clears the shared AppRuntimeUtils.runtimeFlag when the fragment is destroyed.
        AppRuntimeUtils.runtimeFlag = false;

    }

    private void initRecyclerView() {
        if (!useGameTab) {
            // Without the game tab the list gets a 7 dp top margin; applyTopPadding also uses
            // fixed dp padding in that mode.
            recyclerView.setRecyclerViewMarginTop(DisplayUtil.dip2px(getActivity(), 7f));
        }

        recyclerView.getRecyclerView().setVerticalScrollBarEnabled(false);
        recyclerView.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The interval is in seconds: with 30 and a last load at time t, a pull at t + 10
                // s only closes the spinner, while a pull at t + 31 s reloads list and header.
                long duration = UserInfoSPManager.getInstance().getHomeRefreshInterval();
                long curTime = System.currentTimeMillis();
                if (lastLoadTime != 0 && lastLoadTime + 1000 * duration > curTime) {
                    recyclerView.finishRefresh();
                } else {
                    loadHomeGameList();
                    loadHomeHeader();
                }
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Delegates to getSpanSize, which reads items at the moment the layout asks.
                return HomeGameFragment.this.getSpanSize(position);
            }
        };

        spanSizeLookup.setSpanIndexCacheEnabled(true);

        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        adapter = new MultiTypeAdapter();
        topBinder = new TopItemViewBinder();
        bannerBinder = new BannerHomeItemViewBinder();
        smallGameBinder = new SmallGameItemViewBinder();
        manyGameBinder = new ManyGameItemViewBinder();
        voiceRoomBinder = new VoiceRoomItemViewBinder();
        voiceRoomGridBinder = new VoiceRoomGridItemViewBinder();
        configBinder = new ConfigItemViewBinder();
        friendPlayingBinder = new FriendPlayingViewBinder();
        titleBinder = new TitleItemViewBinder();
        funnyGuyBinder = new FunnyGuyItemViewBinder();
        headerGameBinder = new HeaderGameItemViewBinder();
        nearbyBinder = new HomeNearbyBinder(this);
        // Small-ad clicks in the header are reported through reportActivityClick.
        headerGameBinder.setOnItemHomeSmallAdClickListener((HeaderGameItemViewBinder.OnItemHomeSmallAdClickListener) activityId -> {
            reportActivityClick(activityId);
        });

        // Each model class maps to one binder; the NearbyPlayerBean and NearbyPlayingBean entries
        // come from type 18 sections and loadNearbyPlayers.
        adapter.register(HomeHeaderBaan.class, headerGameBinder);
        adapter.register(NewVersionHomeGameBean.GameListBean.class, bannerBinder);
        adapter.register(NewVersionHomeGameBean.GameListBean.ExtraBean.class, titleBinder);
        adapter.register(FooterItemViewBinder.FooterBean.class, new FooterItemViewBinder());
        adapter.register(NewVersionHomeGameBean.GameListBean.NearbyPlayerBean.class, new NearUserV2ItemViewBinder());
        adapter.register(NearbyPlayingBean.class, nearbyBinder);
        // ListBean entries pick their binder by getType: e.g. type 12 goes to ConfigItemViewBinder
        // only while the config entry switch is 1, otherwise it falls through to
        // ManyGameItemViewBinder, as does any type not listed here.
        adapter.registerOneToMany(NewVersionHomeGameBean.GameListBean.ListBean.class)
                .to(topBinder, manyGameBinder, smallGameBinder, new SmallGameHalfItemViewBinder(), voiceRoomBinder, voiceRoomGridBinder, configBinder, friendPlayingBinder, funnyGuyBinder)
                .withClassLinker((position, item) -> {
                    int type = item.getType();
                    if (13 == type) {
                        return TopItemViewBinder.class;
                    } else if (7 == type || 6 == type || 16 == type || 17 == type) {
                        return ManyGameItemViewBinder.class;
                    } else if (4 == type) {
                        return SmallGameItemViewBinder.class;
                    } else if (5 == type) {
                        return SmallGameHalfItemViewBinder.class;
                    } else if (11 == type) {
                        return VoiceRoomItemViewBinder.class;
                    } else if (22 == type) {
                        return VoiceRoomGridItemViewBinder.class;
                    } else if (12 == type && 1 == AppInfoSPManager.getInstance().getConfigEntrySwitch()) {
                        return ConfigItemViewBinder.class;
                    } else if (14 == type) {
                        return FriendPlayingViewBinder.class;
                    } else if (15 == type) {
                        return FunnyGuyItemViewBinder.class;
                    }
                    return ManyGameItemViewBinder.class;
                });

        recyclerView.setLayoutManager(gridLayoutManager);
        // Spacing style 1 passes 15 dp as the first spacing value, any other style 7 dp; the
        // second value is 14 dp in both cases.
        if (1 == AppInfoSPManager.getInstance().getSpacingStyle()) {
            recyclerView.addItemDecorationAlt(new SpaceItemDecoration(adapter, spanCount, ViewUtils.dip2px(getContext(), 15), ViewUtils.dip2px(getContext(), 14)));
        } else {
            recyclerView.addItemDecorationAlt(new SpaceItemDecoration(adapter, spanCount, ViewUtils.dip2px(getContext(), 7), ViewUtils.dip2px(getContext(), 14)));
        }
        recyclerView.setAdapter(adapter);

        // Animator durations are set after the adapter is attached to the list.
        configItemAnimator();
    }

    /**
     * Public so other code can trigger it; a changed award state is written to SP as count, red
     * and taskRed, then the welfare entry on the top holder is redrawn.
     */
    public void loadRedDot() {
        compositeSubscription.add(AppApiServiceProvider.getApiService().getAwardCount()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RedDotState>() {
                    @Override
                    protected void onSuccess(RedDotState data, String msg) {
                        if (DiffUtils.isDifferent(redDotState, data)) {
                            redDotState = data;
                            UserInfoSPManager.getInstance().setMissionFinishCount(data.count);
                            UserInfoSPManager.getInstance().setRed(data.red);
                            UserInfoSPManager.getInstance().setTaskRed(data.taskRed);
                            if (topBinder != null && topBinder.getCurrentHolder() != null) {
                                topBinder.getCurrentHolder().refreshWelfareEnter();
                            }
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, String msg, RedDotState errorBean) {

                    }

                    @Override
                    protected void onException(@NonNull Throwable e) {

                    }
                }));
    }

    /**
     * Reads the "slaveRedDot" field as a string; when it is missing or JSON null, slaveRedDot
     * keeps its previous value.
     */
    private void loadSlaveRedDot() {
        compositeSubscription.add(AppApiServiceProvider.getApiService().checkSlaveShouldNotice(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        if (data != null) {
                            JsonObject jsonObject = data.getAsJsonObject();
                            JsonElement regElement = jsonObject.get("slaveRedDot");
                            String reg = regElement == null || regElement.isJsonNull() ? null : regElement.getAsString();
                            if (reg != null) {
                                slaveRedDot = reg;
                            }
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, String msg, JsonElement errorBean) {

                    }

                    @Override
                    protected void onException(@NonNull Throwable e) {

                    }
                }));
    }

    /**
     * Returns grid spans per position: header 120; ListBean types 3, 4, 6 and 16 get 120, types 5,
     * 7 and 17 get 60 (two per row), type 15 gets 40 (three per row); everything else, including
     * footer, nearby entries and out-of-range positions, gets the default 120.
     */
    private int getSpanSize(int position) {
        int result = 120;
        if (position >= 0 && position < items.size()) {
            if (items.get(position) instanceof HomeHeaderBaan) {
                return spanCount;
            }
            if (items.get(position) != null && items.get(position) instanceof NewVersionHomeGameBean.GameListBean.ListBean) {
                NewVersionHomeGameBean.GameListBean.ListBean bean = (NewVersionHomeGameBean.GameListBean.ListBean) items.get(position);
                int itemType = bean.getType();
                if (3 == itemType || 6 == itemType || 4 == itemType || 16 == itemType) {
                    result = spanCount;
                } else if (7 == itemType || 5 == itemType || 17 == itemType) {
                    result = spanCount / 2;
                } else if (15 == itemType) {
                    result = spanCount / 3;
                }
            }
        }
        return result;
    }

    /**
     * Keeps beans up to and including the first type 16 or 17 and moves all later ones to
     * hiddenBeans; for types [4, 16, 4, 7] it returns [4, 16] and hides [4, 7].
     */
    private List<NewVersionHomeGameBean.GameListBean.ListBean> filterBeans(List<NewVersionHomeGameBean.GameListBean.ListBean> beans) {
        List<NewVersionHomeGameBean.GameListBean.ListBean> result = new ArrayList<>();
        boolean ok = true;
        for (NewVersionHomeGameBean.GameListBean.ListBean bean : beans) {
            if (ok) {
                result.add(bean);
            } else {
                hiddenBeans.add(bean);
            }
            if (bean.getType() == 16 || bean.getType() == 17) {
                ok = false;
            }
        }
        return result;
    }

    private void openSignIn() {
        Intent openSignInPage = new Intent(getActivity(), SignInActivity.class);
        // Sign-in is started for a result with request code 1.
        startActivityForResult(openSignInPage, 1);
    }

    /**
     * Requires homeData to be set with a non-null data list; it empties items and hiddenBeans,
     * then adds the header, each section's extra title and content chosen by the section's first
     * entry type, and finally the footer.
     */
    private void rebuildItems() {
        items.clear();
        hiddenBeans.clear();

        // With the header switch on, a blank header is created if none has arrived yet, so index 0
        // holds a header before loadHomeHeader returns.
        if (FunctionSwitchManger.getInstance().getSwitchBean().homeHeaderInfo == 1) {
            if (headerBean == null) {
                headerBean = new HomeHeaderBaan();
            }
            items.add(headerBean);
        }

        boolean ok = true;
        for (NewVersionHomeGameBean.GameListBean entry : homeData.getData()) {
            List<NewVersionHomeGameBean.GameListBean.ListBean> list = entry.getList();

            if (entry.getExtra() != null) {
                items.add(entry.getExtra());
            }
            if (list == null || list.size() == 0) {
                continue;
            }
            int blockCode = list.get(0).getType();
            // For type 18 sections only the first entry's nearby player list is added, not the
            // section's entries themselves.
            if (blockCode == 18) {
                items.addAll(list.get(0).getNearbyPlayerList());
            } else if (blockCode == 13 ||
                    blockCode == 11 ||
                    blockCode == 15 ||
                    blockCode == 14 ||
                    blockCode == 22 ||
                    blockCode == 12) {
                // These section types are shown in full and are never held back, even after a type
                // 16 or 17 has been seen.
                items.addAll(list);
            } else if (blockCode == 6 ||
                    blockCode == 7 ||
                    blockCode == 5 ||
                    blockCode == 4 ||
                    blockCode == 16 ||
                    blockCode == 17) {
                //游戏列表
                if (ok) {
                    items.addAll(filterBeans(list));
                } else {
                    hiddenBeans.addAll(list);
                }
            }

            // The whole section is scanned whatever its block type, so a type 16 or 17 entry
            // inside, say, a type 13 section also sends all later game sections to hiddenBeans.
            for (NewVersionHomeGameBean.GameListBean.ListBean bean : list) {
                if (bean.getType() == 16 || bean.getType() == 17) {
                    ok = false;
                    break;
                }
            }

            // Type 3 sections add the whole GameListBean, drawn by bannerBinder; because of the
            // empty-list check above, this needs at least one entry.
            if (blockCode == 3) {
                items.add(entry);
            }
        }
        ensureFooter();
        adapter.setItems(items);
        // Only the first rebuild starts the timer; later rebuilds reuse the running one.
        if (timerSubscription == null || timerSubscription.isUnsubscribed()) {
            startRefreshTimer(10);
        }
    }

    /**
     * Guarantees exactly one footer at the end of items: created on the first call, otherwise
     * removed by identity and appended again.
     */
    private void ensureFooter() {
        if (footerBean == null) {
            footerBean = new FooterItemViewBinder.FooterBean();
        } else {
            // 刷新的情况下，需要重新把footer放至尾部
            items.remove(footerBean);
        }
        items.add(footerBean);
    }

    /**
     * The game-tab mode uses the theme's top padding; the other mode uses a fixed 10 dp.
     */
    private void applyTopPadding() {
        if (useGameTab) {
            ThemeUtil.applyTopPadding(getActivity(), recyclerView);
        } else {
            recyclerView.setPaddingRelative(0, DisplayUtil.dip2px(getContext(), 10), 0, 0);
        }
    }

    private void enterRoom(String roomId) {
        UserInfoSPManager.getInstance().setRoomEntrance("enterNum");
        WBCommonGameLauncher.launchRoom(getActivity(), roomId);
    }

    @Override
    public void acceptCallback(String value, String name, Bundle data) {
        if (TextUtils.equals(DIALOG_ROOM_ID, name)) {
            if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())) {
                showToastById(R.string.tips_weixin_not_login);
                return;
            }
            if (TextUtils.isEmpty(value)) {
                showToastById(R.string.tips_roomid_not_empty);
                return;
            }
            if (StringUtil.isDigits(value)) {
                enterRoom(value);
            } else {
                showToastById(R.string.tips_input_correct_roomid);
            }
        }
    }

    @Override
    public void cancelCallback() {

    }

    /**
     * isAdded guards the generated check, which needs an attached fragment to check or request
     * permissions.
     */
    public void requestLocationWithCheck() {
        if (this.isAdded()) {
            HomeGameFragmentPermissionsDispatcher.onLocationGrantedWithPermissionCheck(this);
        }
    }

    /**
     * Either fine or coarse location is enough for nearby loading.
     */
    private boolean hasLocationPermission() {
        return PermissionUtils.hasSelfPermissions(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ||
                PermissionUtils.hasSelfPermissions(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationGranted() {
        // The "allow" analytics event is sent only the first time, tracked by a flag in
        // AppInfoSPManager.
        boolean hasRequested = AppInfoSPManager.getInstance().isLocationPermissionReported();
        if (!hasRequested) {
            SensorsAnalyticsUitl.permission(getContext(), "location", "normal", "allow", "");
            AppInfoSPManager.getInstance().setLocationPermissionReported();
        }
    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationRationale(PermissionRequest request) {
        // The guide dialog gets the pending request so the user's choice can continue or cancel
        // the permission request; it is skipped if either location permission is already held.
        if (!hasLocationPermission()) {
            PermissionGuardDialogUtil.showFriendlyRationaleGuide(getActivity(), request, R.layout.dialog_permission_guard_showrationale_location);
        }
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationDenied() {
        // Denial without never-ask-again is tracked with an empty last argument;
        // onLocationNeverAskAgain sends "yes" instead.
        SensorsAnalyticsUitl.permission(getContext(), "location", "normal", "reject", "");
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationNeverAskAgain() {
        // One permission group, the location one, is built for the guard dialog.
        List<PermissionGroup> list = new ArrayList<>();
        list.add(new PermissionGroup(R.drawable.icon_permission_loc, getResources().getString(R.string.str_permission_loc), getResources().getString(R.string.str_permission_loc_desc)));

        if (!hasLocationPermission()) {
            PermissionGuardDialogUtil.showGuardDialogWithDefaults(getActivity(), list);
        }
        SensorsAnalyticsUitl.permission(getContext(), "location", "normal", "reject", "yes");
    }

    /**
     * 定时刷新需要倒计时的游戏条目
     */
    protected void startRefreshTimer(long seconds) {
        // Observable.interval waits one full period before the first tick, so with 10 seconds from
        // rebuildItems the first redraw happens 10 s after the list first appears, then every 10
        // s.
        WBLogger.d("timer init");
        timerSubscription = Observable.interval(seconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // Each tick redraws the adapter positions that the small-game and
                        // many-game binders report as used, so their item views are rebound on
                        // every tick.
                        BaseHomeItemViewBinder smallBinder = smallGameBinder;
                        if (smallBinder != null && smallBinder.getUsedIndexes() != null) {
                            for (Integer position : smallGameBinder.getUsedIndexes()) {
                                adapter.notifyItemChanged(position.intValue());
                            }
                        }
                        BaseHomeItemViewBinder manyBinder = manyGameBinder;
                        if (manyBinder != null && manyBinder.getUsedIndexes() != null) {
                            for (Integer position : manyGameBinder.getUsedIndexes()) {
                                adapter.notifyItemChanged(position.intValue());
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Stores the first playing friend's icon, or "" when the list is empty, the call fails or an
     * exception occurs, then redraws the friend entry so it never keeps an icon from an earlier
     * call.
     */
    public void loadFriendNowPlaying() {
        compositeSubscription.add(
                AppApiServiceProvider.getApiService().getFriendNowPlayGameNoPage()
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<UserFriendNowPlayGameBean>() {
                            @Override
                            protected void onSuccess(UserFriendNowPlayGameBean data, String msg) {
                                if (data != null && data.friendList != null && data.friendList.size() > 0) {
                                    UserInfoSPManager.getInstance().setFriendPlay(data.friendList.get(0).iconImage);
                                } else {
                                    UserInfoSPManager.getInstance().setFriendPlay("");
                                }
                                if (topBinder != null && topBinder.getCurrentHolder() != null) {
                                    topBinder.getCurrentHolder().refreshFriendEnter();
                                }
                            }

                            @Override
                            protected void onFail(int errorCode, String msg, UserFriendNowPlayGameBean errorBean) {
                                UserInfoSPManager.getInstance().setFriendPlay("");
                                if (topBinder != null && topBinder.getCurrentHolder() != null) {
                                    topBinder.getCurrentHolder().refreshFriendEnter();
                                }
                            }

                            @Override
                            protected void onException(@NonNull Throwable e) {
                                UserInfoSPManager.getInstance().setFriendPlay("");
                                if (topBinder != null && topBinder.getCurrentHolder() != null) {
                                    topBinder.getCurrentHolder().refreshFriendEnter();
                                }
                            }
                        }));
    }

    public void handleDeepLinkInvite() {
        // Only dispatch URIs containing "/main/deeplinkInvite" are parsed; query parameters a=1
        // and b=2 become a JSON object with those two string fields, and a null map becomes "{}".
        String uri = RuntimeShareData.INSTANCE.getDispatchUri();
        if (!TextUtils.isEmpty(uri) && uri.contains("/main/deeplinkInvite")) {
            Uri deeplinkInviteUri = Uri.parse(uri);
            Map<String, String> params = URIParserUtil.getQueryMap(deeplinkInviteUri);
            RuntimeShareData.parseDeepLinkInvite(params == null ? "{}" : new JSONObject(params).toString());
        }
    }

    /**
     * Entry types 3 to 6 each open one destination; any other type is ignored.
     */
    public void handleEntryClick(int type) {
        switch (type) {
            case 6:
                openSignIn();
                break;
            case 5:
                WBRouter.navigateVia(getActivity(), URIProtocol.HOME_ENTRY_URI, CoreRouterImpl.getInstance());
                break;
            case 4:
                startActivity(new Intent(getActivity(), WelfareServiceActivity.class));
                break;
            case 3:
                // The slave red dot is cleared before SlaveActivity opens with the current user's
                // ID, name and small icon from SP.
                slaveRedDot = "0";

                Intent intent = new Intent(getActivity(), SlaveActivity.class);
                intent.putExtra("ownerUid", UserInfoSPManager.getInstance().getUserId());
                intent.putExtra("name", UserInfoSPManager.getInstance().getUsername());
                intent.putExtra("ownerImg", UserInfoSPManager.getInstance().getSmallIconUrl());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * A non-empty result replaces an equal NearbyPlayingBean found by indexOf at a position above
     * 0, otherwise it is appended; the footer is then moved back to the end and the list is handed
     * to the adapter.
     */
    private void loadNearbyPlayers() {
        compositeSubscription.add(HttpBaseApiServiceProvider.getApiService()
                .getNearbyPlaying(NEARBY_PAGE_SIZE, "", 0,
                        String.valueOf(LbsUtils.longitude),
                        String.valueOf(LbsUtils.latitude))
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<NearbyPlayingBean>() {
                    @Override
                    protected void onFail(int errorCode, String msg, NearbyPlayingBean errorBean) {
                        recyclerView.finishLoadMore();
                    }

                    @Override
                    protected void onSuccess(NearbyPlayingBean data, String msg) {
                        if (data != null && data.getList() != null && !data.getList().isEmpty()) {
                            // The nearby binder is cleared before the new page is placed in items.
                            nearbyBinder.clearFragments();
                            int index = items.indexOf(data);
                            if (index > 0) {
                                items.set(index, data);
                            } else {
                                items.add(data);
                            }
                            ensureFooter();
                            adapter.setItems(items);
                        }
                        // Load-more is finished on every outcome, including an empty or null list,
                        // which leaves items unchanged.
                        recyclerView.finishLoadMore();
                    }

                    @Override
                    protected void onException(@NonNull Throwable e) {
                        recyclerView.finishLoadMore();
                    }
                }));
    }

    public void onEventMainThread(RefreshDataEvent event) {
        // Any non-null RefreshDataEvent reloads the header only; the home list is not fetched
        // here.
        if (event != null) {
            loadHomeHeader();
        }
    }

    public void onEventMainThread(RefreshHomePageEvent event) {
        if (event == null) {
            return;
        }
        if (event.getType() == 0) {
            //点我刷新
            WBLogger.d("TEST----点我刷新了");
            // Type 0 only scrolls to the top and resets load-more; no request is made here.
            recyclerView.getRecyclerView().scrollToPosition(0);
            recyclerView.resetLoadMore();
        } else if (event.getType() == 1) {
            //组装数据刷新页面
            if (hiddenBeans.isEmpty()) {
                return;
            }
            // Finds the first type 16 or 17 game entry in items, which is the last visible entry
            // kept by filterBeans.
            int position = -1;
            int total = items.size();
            if (total == 0) {
                return;
            }
            for (int i = 0; i < total; i++) {
                Object object = items.get(i);
                if (object instanceof NewVersionHomeGameBean.GameListBean.ListBean) {
                    NewVersionHomeGameBean.GameListBean.ListBean bean = (NewVersionHomeGameBean.GameListBean.ListBean) object;
                    if (bean.getType() == 16 || bean.getType() == 17) {
                        position = i;
                        break;
                    }
                }
            }
            // Not found (-1) or at index 0 aborts, and hiddenBeans stays in place for a later
            // event.
            if (position <= 0 || position >= items.size()) {
                return;
            }
            // For items [header, A(4), B(16), footer] and hidden [C, D, E], position is 2: B is
            // replaced, giving [header, A, C, D, E, footer], slot 2 is redrawn, 2 inserts are
            // reported at 3, and rangeStart becomes 5.
            items.remove(position);
            items.addAll(position, hiddenBeans);
            int start = position;
            int count = hiddenBeans.size();

            adapter.notifyItemChanged(position);
            adapter.notifyItemRangeInserted(position + 1, count - 1);
            hiddenBeans.clear();
            final int rangeStart = start + count;
            // 600 ms later every item from rangeStart to the end is redrawn, here the footer
            // alone.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemRangeChanged(rangeStart, adapter.getItemCount() - rangeStart);
                }
            }, 600);
        } else if (event.getType() == 2) {
            //5分钟刷新
            if (System.currentTimeMillis() - lastScrollTime > 5 * 60 * 1000) {
                lastScrollTime = System.currentTimeMillis();
                recyclerView.getRecyclerView().scrollToPosition(0);
                recyclerView.resetLoadMore();
            }
        }
    }

}
