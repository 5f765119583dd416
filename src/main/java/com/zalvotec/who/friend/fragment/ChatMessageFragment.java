/*
 * Drives a message list that mixes sessions loaded from the local session database with two
 * synthetic rows (ids -1 and -2), a nearby-users block fed by network and cache, and per-row game
 * status fetched for whichever sessions are on screen. The lifecycle sets the call order:
 * onCreateView binds views and joins the remark listeners, onActivityCreated builds the adapter
 * and the scroll stream, onStart registers EventBus and the database observers and loads sessions
 * and both summaries, onResume refreshes nearby data, the permission banner and game status, and
 * onStop unregisters. The sessions list is passed to the adapter's constructor and is mutated here
 * before each notify call. Game-status loads share the visibleSessionIds list and the
 * canLoadGameStatus gate, and firstLoad holds back the onResume refreshes until the first session
 * load returns.
 */
package com.zalvotec.who.friend.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.cache.CacheManager;
import com.zalvotec.sdk.core.storage.db.DBModule;
import com.zalvotec.sdk.core.storage.db.cache.OnDWDataChangedListener;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.Session;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.observer.SessionObserver;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.db.service.SessionService;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.svga.SvgaRecyclerViewOnScrollListener;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.BadgeEvent;
import com.zalvotec.sdk.psm.common.event.NoticeEvent;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.PermissionUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.game.bean.UserFriendNowPlayGameBean;
import com.zalvotec.sdk.psm.svga.AnimationViewRvOnScrollListener;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.ChatMessageAdapter;
import com.zalvotec.who.friend.bean.InboxData;
import com.zalvotec.who.friend.bean.InboxModel;
import com.zalvotec.who.friend.bean.NearbyData;
import com.zalvotec.who.friend.bean.NearbyUser;
import com.zalvotec.who.friend.bean.RecommendNearUser;
import com.zalvotec.who.friend.bean.RefreshByDistance;
import com.zalvotec.who.friend.event.ChangeGroupInfoEvent;
import com.zalvotec.who.friend.event.RefreshSessionListEvent;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.who.friend.util.GlobalStateManager;
import com.zalvotec.who.friend.util.SortListUtil;
import com.zalvotec.who.friend.widget.SimpleActionDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatMessageFragment extends BaseFragment implements SessionObserver, ChatMessageAdapter.OnFollowFriendListener,
        SimpleActionDialog.OnActionClickListener, OnDWDataChangedListener<RemarkDWDataResult> {
    /**
     * Bound by ButterKnife in onCreateView; initRecyclerView and the scroll stream read it, so
     * they can only run after binding.
     */
    @BindView(R2.id.mrv_fragment_chat)
    RecyclerView mRecyclerView;
    @BindView(R2.id.ll_notification_permission)
    LinearLayout mNotificationLayout;

    /**
     * Created in initRecyclerView; the visible-range code asks it for the first and last visible
     * adapter positions, and loadVisibleGameStatus returns early while it is still null.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Database sessions, the same list object handed to ChatMessageAdapter's constructor; every
     * change here is followed by an adapter notify call, and updateSession re-sorts it with
     * Session's natural order.
     */
    private List<Session> sessions;
    private ChatMessageAdapter adapter;
    /**
     * Set in onCreateView; reloadVisibleGameStatus checks it so a caller from outside the
     * lifecycle cannot start a load before the view hierarchy exists.
     */
    private boolean viewCreated;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * Found with findViewById in onCreateView and driven by updatePermissionBanner, which sets its
     * visibility and its click target; permissionMsgView holds the banner text.
     */
    LinearLayout notificationPermissionLayout;
    TextView permissionMsgView;
    private static final int notificationRequestCode = 1;
    /**
     * Synthetic row with id -1, created lazily by ensureInboxSession and filled by
     * loadSystemSummary; interactSession below is the id -2 row filled by loadInboxSummary.
     */
    private Session inboxSession;
    private Session interactSession;

    /**
     * Type filter sent verbatim to getMsgs as a JSON array string.
     */
    private static final String messageTypes = "[3,4,5,6,9]";

    /**
     * nearUserCacheKey is assigned here because the field is final; the same key is used for every
     * save and load of nearby data.
     */
    public ChatMessageFragment() {
        sessions = new ArrayList<>();
        nearUserCacheKey = "/v3/lbs/getNearUserInChat";
    }

    /**
     * Builds the id -1 row only once, so repeated calls keep whatever summary an earlier load put
     * on it; loadSystemSummary later overwrites only its summary and time, and resets the time to
     * 0.
     */
    private void ensureInboxSession() {
        if (inboxSession == null) {
            inboxSession = new Session();
            inboxSession.setId(-1L);
            inboxSession.extType = 11;
            inboxSession.extPosition = 1;
            inboxSession.setTop(100);
            inboxSession.setTime(0L);
        }
    }

    /**
     * Same lazy pattern for the id -2 row, with top 0; loadInboxSummary later sets its time from
     * the first returned message.
     */
    private void ensureInteractSession() {
        if (interactSession == null) {
            interactSession = new Session();
            interactSession.setId(-2L);
            interactSession.extType = 12;
            interactSession.setTop(0);
            interactSession.setTime(0L);
        }
    }

    /**
     * Called from onStart before loadSessions so both rows exist when the session callback hands
     * them to adapter.addSession.
     */
    private void ensureSpecialSessions() {
        ensureInboxSession();
        ensureInteractSession();
    }

    /**
     * Runs from onActivityCreated, after ButterKnife has bound mRecyclerView;
     * subscribeScrollEvents comes last because its filter reads both layoutManager and the adapter
     * installed here.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(null);

        adapter = new ChatMessageAdapter(getActivity(), sessions);
        adapter.setOnFollowFriendListener(this);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new SvgaRecyclerViewOnScrollListener());
        mRecyclerView.addOnScrollListener(new AnimationViewRvOnScrollListener<>("RelationRingView"));
        subscribeScrollEvents();
    }

    /**
     * Asks the server, with the user id and the current LbsUtils coordinates, whether the nearby
     * list needs a refresh: isrefresh of 1 triggers a full loadNearbyData, any other value only a
     * throttled recommendation merge. Failures and exceptions are dropped, leaving whatever nearby
     * data is already shown.
     */
    private void checkNearbyRefresh() {
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService()
                .getRefreshByDistance(UserInfoSPManager.getInstance().getUserId(), String.valueOf(LbsUtils.longitude), String.valueOf(LbsUtils.latitude))
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RefreshByDistance>() {
                    @Override
                    protected void onSuccess(RefreshByDistance data, String msg) {
                        if (data.getIsrefresh() == 1) {
                            loadNearbyData();
                        } else {
                            loadRecommendNearUsers(true);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, RefreshByDistance data) {
                    }

                    @Override
                    protected void onException(@NonNull Throwable throwable) {
                    }
                }));
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Building the adapter here, before onStart, lets onStart and onResume call it directly;
        // the Android lifecycle runs onActivityCreated after onCreateView and before onStart.
        initRecyclerView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_message, container, false);
        unbinder = ButterKnife.bind(this, v);
        notificationPermissionLayout = v.findViewById(R.id.notification_permission_item);
        permissionMsgView = v.findViewById(R.id.permission_msg);
        viewCreated = true;
        // Paired with removeListener in onDestroyView, so onDataChanged only fires while this view
        // exists.
        RemarkDWManager.getInstance().addListener(this);
        return v;
    }

    /**
     * Picks one of four cases from the notification-enabled and alert-granted checks. Both not
     * granted shows the combined text and opens notification settings on tap; only alert not
     * granted shows the alert text and opens alert settings; only notifications off shows the
     * notification text. For example, notifications off with alert granted takes the third branch.
     * The one-time dialog appears only in the two cases where notifications are off, and the
     * all-granted case hides the banner and sets the first flag back to true so the dialog can
     * appear again if notifications are later turned off.
     */
    private void updatePermissionBanner() {
        if (!PermissionUtils.isNotificationEnabled(getContext()) && !PermissionUtils.isAlertPermissionGranted(getContext())) {
            permissionMsgView.setText(getResources().getString(R.string.str_alert_and_notification_permission));
            notificationPermissionLayout.setVisibility(View.VISIBLE);
            // The flag is cleared right after showing, so the dialog appears at most once until
            // the all-granted branch sets it back to true.
            if (UserInfoSPManager.getInstance().isNotificationFirst()) {
                NotificationPermissionDialogFragment.newBuilder(getActivity(), getFragmentManager()).show();
                UserInfoSPManager.getInstance().setNotificationFirst(false);
            }
            notificationPermissionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionUtils.openNotificationSettings(getActivity());
                }
            });
        } else if (PermissionUtils.isNotificationEnabled(getContext()) && !PermissionUtils.isAlertPermissionGranted(getContext())) {
            permissionMsgView.setText(getResources().getString(R.string.str_alert_permission));
            notificationPermissionLayout.setVisibility(View.VISIBLE);
            notificationPermissionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionUtils.openAlertPermissionSettings(getActivity());
                }
            });

        } else if (!PermissionUtils.isNotificationEnabled(getContext()) && PermissionUtils.isAlertPermissionGranted(getContext())) {
            permissionMsgView.setText(getResources().getString(R.string.str_notification_permission));
            notificationPermissionLayout.setVisibility(View.VISIBLE);
            if (UserInfoSPManager.getInstance().isNotificationFirst()) {
                NotificationPermissionDialogFragment.newBuilder(getActivity(), getFragmentManager()).show();
                UserInfoSPManager.getInstance().setNotificationFirst(false);
            }
            notificationPermissionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionUtils.openNotificationSettings(getActivity());
                }
            });

        } else {
            notificationPermissionLayout.setVisibility(View.GONE);
            UserInfoSPManager.getInstance().setNotificationFirst(true);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaves the remark listeners before unbinding; any exception from unbind is caught and
        // printed so teardown continues.
        RemarkDWManager.getInstance().removeListener(this);
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gate for scroll-triggered game-status loads: the flatMap closes it when a request starts,
     * and applyGameStatus or the request's error fallback opens it again, so idle events during a
     * request are filtered out.
     */
    private boolean canLoadGameStatus = true;


    /**
     * Stays true until the first loadSessions callback; while true, onResume and
     * setUserVisibleHint skip their refresh work, and that first callback schedules the initial
     * game-status load.
     */
    private boolean firstLoad = true;

    @Override
    public void onResume() {
        super.onResume();

        // Nearby data is refreshed on every resume: the cache is shown first and the network then
        // decides whether to replace it.
        loadNearbyOrCache();

        updatePermissionBanner();


        // Skipped on the first resume because loadSessions schedules its own delayed game-status
        // load; later resumes refresh the visible rows and merge recommendations subject to the
        // 30-second throttle.
        if (!firstLoad) {
            loadVisibleGameStatus();
            loadRecommendNearUsers(true);
        }

        adapter.refreshNotificationStatus();

        //如果是系统或互动状态有更新那么重新走一次系统或互动查询
        if (GlobalStateManager.getInstance().isClickedByNotificationDelete()) {
            // Each flag is cleared before its reload so one deletion causes one reload; the
            // notification-delete flag reloads the id -1 row through loadSystemSummary.
            GlobalStateManager.getInstance().setClickedByNotificationDelete(false);
            loadSystemSummary();
        }

        if (GlobalStateManager.getInstance().isClickedByInteractiveDelete()) {
            // The interactive-delete flag reloads the id -2 row through loadInboxSummary with
            // pointId 0.
            GlobalStateManager.getInstance().setClickedByInteractiveDelete(false);
            loadInboxSummary("0");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits the onEventMainThread handlers and
        // the SessionObserver callbacks to the started state.
        EventBus.getDefault().register(this);
        DBModule.getInstance().registerAllObservers(this);

        // Order matters: the special rows must exist before the loadSessions callback adds them to
        // the adapter.
        ensureSpecialSessions();
        loadSessions();
        loadSystemSummary();
        loadInboxSummary("0");


    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        DBModule.getInstance().unregisterAllObservers(this);
    }


    /**
     * Remark changes can alter the text of any row, so the whole list is redrawn; the null check
     * covers callbacks that arrive before onActivityCreated builds the adapter.
     */
    @Override
    public void onDataChanged(RemarkDWDataResult result) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Key for the cached NearbyData: written by loadNearbyData and loadRecommendNearUsers, read by
     * loadCachedNearbyData.
     */
    final private String nearUserCacheKey;

    /**
     * Count of adapter positions ahead of the first session in the visible-range math, so adapter
     * position p maps to sessions index p - 2. With first visible 0 and last visible 6, first is
     * raised to 2, start is 0 and end is 5, so sessions 0 to 4 are queried.
     */
    private final int visibleOffset = 2;


    /**
     * Turns scroll-state changes into game-status requests for the sessions on screen.
     * distinctUntilChanged drops repeated states, the filter passes only idle states while rows
     * are visible and the gate is open, flatMap closes the gate, rebuilds visibleSessionIds and
     * calls batchGetUserNowPlayGames, and the subscriber hands the result to applyGameStatus.
     */
    private void subscribeScrollEvents() {
        compositeSubscription.add(RxRecyclerView.scrollStateChanges(mRecyclerView).distinctUntilChanged().subscribeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        // total counts visible rows from position 3 on and stays 0 unless the last
                        // visible position is above 3. For example, first 1 and last 7 give 7 - 3
                        // + 1 = 5; first 4 and last 9 give 9 - 4 + 1 = 6; last 3 gives 0 and the
                        // event is dropped.
                        int total = 0;
                        if (mRecyclerView.getAdapter().getItemCount() > 0 && layoutManager.findLastVisibleItemPosition() > 3) {
                            if (layoutManager.findFirstVisibleItemPosition() < 3) {
                                total = layoutManager.findLastVisibleItemPosition() - 3 + 1;
                            } else {
                                total = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                            }
                        }
                        return integer == RecyclerView.SCROLL_STATE_IDLE && total != 0 && sessions.size() > 0 && canLoadGameStatus;
                    }
                })
                .flatMap(new Func1<Integer, Observable<HttpResult<UserFriendNowPlayGameBean>>>() {
                    @Override
                    public Observable<HttpResult<UserFriendNowPlayGameBean>> call(Integer state) {
                        // Closed before the request so further idle events are filtered out until
                        // applyGameStatus or the error fallback opens the gate again.
                        canLoadGameStatus = false;
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        int visibleItemCount = 0;


                        // Positions before visibleOffset are raised to it, so the range starts at the first session.
                        if (firstVisibleItem < visibleOffset) {
                            firstVisibleItem = visibleOffset;
                        }
                        if (mRecyclerView.getAdapter().getItemCount() > 0 && layoutManager.findLastVisibleItemPosition() > 3) {
                            if (layoutManager.findFirstVisibleItemPosition() < 3) {
                                visibleItemCount = layoutManager.findLastVisibleItemPosition() - 3 + 1;
                            } else {
                                visibleItemCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                            }
                        }
                        WBLogger.d("scroll state:" + state + "__firstVisibleItem:" + firstVisibleItem + "___visibleItemCount:" + visibleItemCount +
                                "___LastVisiblePosition" + layoutManager.findLastVisibleItemPosition() + "___VisibleItemCount" + visibleItemCount);
                        WBLogger.d("is ui thread:" + (Looper.getMainLooper() == Looper.myLooper()));
                        WBLogger.d("sessions list size:" + sessions.size());

                        try {
                            // The ids are replaced only when SortListUtil accepts the range for
                            // the current list size; otherwise, or when subList throws, the ids
                            // from the previous load are sent again.
                            int start = firstVisibleItem - visibleOffset;
                            int end = layoutManager.findLastVisibleItemPosition() - visibleOffset + 1;
                            if (SortListUtil.isValidRange(start, end, sessions.size())) {
                                List<Session> visibleSessions = sessions.subList(start, end);
                                visibleSessionIds.clear();
                                for (Session s : visibleSessions) {
                                    visibleSessionIds.add(s.getSessionId());
                                }
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        // Ids go as one comma-joined string from joinSessionIds; an empty id list
                        // yields an empty string.
                        return FriendApiServiceProvider.getFriendApiService().batchGetUserNowPlayGames(joinSessionIds(visibleSessionIds), String.valueOf(1))
                                .subscribeOn(Schedulers.io())
                                .onErrorResumeNext(new Func1<Throwable, Observable<HttpResult<UserFriendNowPlayGameBean>>>() {
                                    @Override
                                    public Observable<HttpResult<UserFriendNowPlayGameBean>> call(Throwable throwable) {
                                        // Catching the error inside flatMap keeps the outer scroll
                                        // stream alive, since an error reaching it would end the
                                        // subscription and stop every later load; the gate is
                                        // reopened here because applyGameStatus will not run for
                                        // this request.
                                        canLoadGameStatus = true;
                                        return Observable.<HttpResult<UserFriendNowPlayGameBean>>empty();
                                    }
                                });
                    }
                }).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack() {
                    // The callback is raw, so data arrives as Object and is checked with
                    // instanceof; a null payload on success or failure, or an exception, clears
                    // game status on every row.
                    @Override
                    protected void onSuccess(Object data, String msg) {
                        if (data instanceof UserFriendNowPlayGameBean) {
                            applyGameStatus(((UserFriendNowPlayGameBean) data).list);
                        } else if (data == null) {
                            applyGameStatus(null);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, Object data) {
                        if (data == null) {
                            applyGameStatus(null);
                        }
                    }

                    @Override
                    protected void onException(@NonNull Throwable throwable) {
                        applyGameStatus(null);
                    }
                }));
    }


    /**
     * Fetches messages matching messageTypes and turns the first one into the summary and time of
     * the id -2 row. The first matching type check decides the text, and the username plus a colon
     * is prefixed only when the username is non-empty: a comment-type message from A saying hi
     * becomes A:hi. Because the desc check comes before the broadcast, like and sub-page checks,
     * any of those with a non-empty desc shows desc. No message leaves summary null and time 0;
     * failures change nothing.
     */
    private void loadInboxSummary(final String pointId) {
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService()
                .getMsgs(UserInfoSPManager.getInstance().getUserId(),
                        messageTypes,
                        1,
                        pointId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<InboxData>() {
                    @Override
                    protected void onSuccess(InboxData data, String msg) {
                        // Starts empty so a null response, a null msg and an empty msg all fall
                        // through to the no-message case.
                        List<InboxModel> inboxList = new ArrayList<>();

                        if (data != null && data.msg != null && data.msg.size() > 0) {
                            inboxList = data.msg;
                        }


                        if (adapter != null) {
                            String summary = null;
                            long time = 0L;
                            if (inboxList.size() > 0) {
                                InboxModel model = inboxList.get(0);
                                time = model.getCreatedAtAsTimestamp();
                                // Rose messages build their text from two resource strings around
                                // roseCount, followed by a fixed emoji suffix.
                                if (model.isRoseType()) {
                                    summary = (!TextUtils.isEmpty(model.username) ? model.username + ":" : "")
                                            + WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1534) + model.roseCount
                                            + WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1558) + "\uD83C\uDF39";
                                } else if (model.isCommentType()) {
                                    summary = (!TextUtils.isEmpty(model.username) ? model.username + ":" : "") + model.comment;
                                } else if (!TextUtils.isEmpty(model.desc)) {
                                    summary = (!TextUtils.isEmpty(model.username) ? model.username + ":" : "") + model.desc;
                                } else if (model.isBroadCastType()) {
                                    summary = (!TextUtils.isEmpty(model.username) ? model.username + ":" : "") + model.comment;
                                } else if (model.isCommentLike()) {
                                    //点赞评论
                                    summary = (!TextUtils.isEmpty(model.username) ? model.username + ":" : "") + model.comment;
                                } else if (model.isFeedLike()) {
                                    //点赞动态
                                    summary = (!TextUtils.isEmpty(model.username) ? model.username + ":" : "") + model.comment;
                                } else if (model.isSubPage()) {
                                    summary = (!TextUtils.isEmpty(model.username) ? model.username + ":" : "") + model.desc;
                                }
                            }
                            if (interactSession == null) {
                                ensureInteractSession();
                            }
                            // Time comes from the first message's creation timestamp, so this row
                            // carries real recency, unlike the id -1 row whose time
                            // loadSystemSummary pins to 0.
                            interactSession.setTime(time);
                            interactSession.setSummary(summary);
                            adapter.addSession(interactSession);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, InboxData data) {

                    }

                    @Override
                    protected void onException(@NonNull Throwable throwable) {

                    }
                }));
    }

    /**
     * Wall-clock time of the last successful recommendation merge; starting at 0 lets the first
     * throttled call through.
     */
    private long lastNearbyRefreshTime = 0;

    private void loadRecommendNearUsers(boolean checkTimeInterval) {
        // The throttle counts whole seconds: 29,999 ms since the last merge gives 29 and returns,
        // 30,000 ms gives 30 and proceeds. loadNearbyData passes false to skip it.
        if (checkTimeInterval) {
            if ((System.currentTimeMillis() - lastNearbyRefreshTime) / 1000 < 30) {
                return;
            }
        }
        // Recommendations are merged into the adapter's current nearby list, so nothing is
        // requested until that list exists and holds at least one user.
        if (null == adapter || adapter.getNearbyData() == null || adapter.getNearbyData().lbs == null || adapter.getNearbyData().lbs.size() <= 0) {
            return;
        }
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService()
                .getStrongRecommendPosition()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RecommendNearUser>() {
                    @Override
                    protected void onSuccess(RecommendNearUser data, String msg) {
                        if (data == null || data.list == null || adapter == null || adapter.getNearbyData() == null) {
                            return;
                        }

                        List<NearbyUser> oldList = adapter.getNearbyData().lbs;
                        if (oldList == null) {
                            return;
                        }

                        // Entries with isPosition 1 are removed first, so flagged users from an
                        // earlier merge are replaced rather than stacked. For example [a, r1, b]
                        // becomes [a, b], then [a, r2, b] when r2 arrives.
                        if (oldList.size() > 0) {
                            Iterator<NearbyUser> iterator = oldList.iterator();
                            while (iterator.hasNext()) {
                                NearbyUser item = iterator.next();
                                if (item.isPosition == 1) {
                                    iterator.remove();
                                }
                            }
                        }
                        // Recommended users go after the first nearby user, if any is left
                        int offset = oldList.size() > 0 ? 1 : 0;

                        adapter.getNearbyData().lbs.addAll(offset, data.list);
                        // The same NearbyData object is passed back to setNearbyData after the
                        // in-place merge; the merged list is then cached under nearUserCacheKey on
                        // an io thread, with the save result ignored.
                        adapter.setNearbyData(adapter.getNearbyData());
                        CacheManager.getRxCacheInstance().save(nearUserCacheKey, adapter.getNearbyData()).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean success) {

                            }
                        });
                        // The throttle clock advances only here, after a successful merge, so
                        // failed or skipped requests do not delay the next attempt; an exposure
                        // event is then tracked with the current location status.
                        lastNearbyRefreshTime = System.currentTimeMillis();
                        new SensorsAnalyticsUitl.Helper().pageName("message").setEventName("pageExposure")
                                .put("type", LbsUtils.getLocationStatus()).track(getContext());
                    }

                    @Override
                    protected void onFail(int code, String msg, RecommendNearUser data) {

                    }

                    @Override
                    protected void onException(@NonNull Throwable throwable) {

                    }
                }));
    }

    /**
     * 获取附近的人信息
     */
    private void loadNearbyData() {
        // On success the fresh list replaces the adapter's nearby data, is cached, and sets the
        // refresh flag so later loadNearbyOrCache calls only go through checkNearbyRefresh;
        // recommendations are then merged at once, bypassing the 30-second throttle. A null body
        // or a failure leaves the current data.
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getNearUsersInChat(String.valueOf(LbsUtils.longitude),
                String.valueOf(LbsUtils.latitude), 340, 340, 30)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<NearbyData>() {
                    @Override
                    protected void onSuccess(NearbyData data, String msg) {
                        if (data == null) {
                            return;
                        }
                        adapter.setNearbyData(data);
                        adapter.refreshNearbyUser();

                        CacheManager.getRxCacheInstance().save(nearUserCacheKey, data).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean success) {
                            }
                        });

                        UserInfoSPManager.getInstance().setRefresh(true);

                        loadRecommendNearUsers(false);
                    }

                    @Override
                    protected void onFail(int code, String msg, NearbyData data) {

                    }

                    @Override
                    protected void onException(@NonNull Throwable throwable) {

                    }
                }));
    }

    /**
     * Shows the cached NearbyData stored under nearUserCacheKey: the load runs on an io thread and
     * delivers on the main thread. A null value is skipped, and errors such as a cache miss end in
     * the empty onError, so the adapter keeps its current data.
     */
    private void loadCachedNearbyData() {
        CacheManager.getRxCacheInstance().<NearbyData>load(new TypeToken<NearbyData>() {
        }.getType(), nearUserCacheKey)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends NearbyData>>() {
                    @Override
                    public Observable<? extends NearbyData> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .map(new Func1<NearbyData, NearbyData>() {
                    @Override
                    public NearbyData call(NearbyData nearbyData) {
                        return nearbyData;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NearbyData>() {
                    @Override
                    public void onNext(NearbyData nearbyData) {
                        if (nearbyData != null) {
                            adapter.setNearbyData(nearbyData);
                            adapter.refreshNearbyUser();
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
     * Shows cached data at once, then goes to the network: while the refresh flag is false,
     * meaning no full load has been recorded, it loads the full list; after that it asks the
     * server whether a reload is due.
     */
    private void loadNearbyOrCache() {
        loadCachedNearbyData();
        if (!UserInfoSPManager.getInstance().isRefresh()) {
            loadNearbyData();
        } else {
            checkNearbyRefresh();
        }

    }

    /**
     * Writes game status onto every session and onto the rows on screen. When the recommend-hide
     * setting is 1 nothing changes except reopening the gate. Otherwise each session first loses
     * its game room, name and description and its row hides both labels, so a null list clears
     * everything; then a friend entry with the same uid sets room and name for playGameType 2, or
     * description for playGameType 1. Rows off screen have no holder and only get the model
     * fields.
     */
    private void applyGameStatus(List<UserFriendNowPlayGameBean.FriendList> friendLists) {
        if (1 == AppInfoSPManager.getInstance().getMsgRecommendHide()) {
            canLoadGameStatus = true;
            return;
        }

        for (int i = 0; i < sessions.size(); i++) {
            Session session = sessions.get(i);

            session.setGameRoom(null);
            session.setGameName(null);
            session.setGameDesc(null);

            // Holder lookup uses position i + 1; findViewHolderForAdapterPosition returns null for
            // rows not laid out, which the instanceof checks skip.
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i + 1);
            if (holder instanceof ChatMessageAdapter.SessionViewHolder) {
                ChatMessageAdapter.SessionViewHolder sessionViewHolder = (ChatMessageAdapter.SessionViewHolder) holder;
                sessionViewHolder.roomView.setVisibility(View.GONE);
                sessionViewHolder.roomDescView.setVisibility(View.GONE);
            }

            if (friendLists == null) {
                continue;
            }

            // Every friend entry is compared with every session, so the work is sessions times
            // entries; a later matching entry overwrites an earlier one for the same session.
            for (UserFriendNowPlayGameBean.FriendList friendList : friendLists) {
                if (TextUtils.equals(session.getSessionId(), friendList.uid)) {
                    if (friendList.playGameType == 2) {
                        session.setGameRoom(friendList.roomId);
                        session.setGameName(friendList.gameName);

                        if (holder instanceof ChatMessageAdapter.SessionViewHolder) {
                            ChatMessageAdapter.SessionViewHolder sessionViewHolder = (ChatMessageAdapter.SessionViewHolder) holder;
                            sessionViewHolder.roomView.setVisibility(View.VISIBLE);
                            sessionViewHolder.roomView.setText(friendList.gameName);
                        }
                    } else if (friendList.playGameType == 1) {
                        session.setGameDesc(friendList.gameName);

                        if (holder instanceof ChatMessageAdapter.SessionViewHolder) {
                            ChatMessageAdapter.SessionViewHolder sessionViewHolder = (ChatMessageAdapter.SessionViewHolder) holder;
                            sessionViewHolder.roomDescView.setVisibility(View.VISIBLE);
                            sessionViewHolder.roomDescView.setText(friendList.gameName);
                        }

                    }
                }
            }
        }

        // Reached on every path except the hide-setting return, which opens the gate itself.
        canLoadGameStatus = true;
    }

    /**
     * Replaces a stored session with a new instance: when Session.equals finds one, the first
     * element with the same id is removed, the new one is appended and the list is re-sorted with
     * Session's natural order, then all rows are redrawn. A session that equals does not find is
     * simply appended.
     */
    private void updateSession(Session session) {
        if (sessions == null) {
            sessions = new ArrayList<>();
        }
        if (sessions.contains(session)) {
            for (Session s : sessions) {
                if (s.getId().longValue() == session.getId().longValue()) {
                    sessions.remove(s);
                    break;
                }
            }
        }
        sessions.add(session);
        Collections.sort(sessions);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Comma-joins ids for batchGetUserNowPlayGames: ids 12 and 34 become 12,34 once the trailing
     * comma is deleted. Null or empty input returns an empty string before deleteCharAt could run
     * on an empty builder and throw.
     */
    private String joinSessionIds(List<String> visibleSessionIds) {
        if (visibleSessionIds == null || visibleSessionIds.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (String sessionId : visibleSessionIds) {
            sb.append(sessionId);
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        WBLogger.d("=====arg0:" + sb.toString());
        return sb.toString();
    }

    /**
     * Sends the one-to-one session ids as a JSON array string and copies each returned relation
     * into the database through SessionService.updateRelation. The relations object in the
     * response is keyed by uid; ids without an entry are skipped, a JsonNull body writes nothing,
     * and each entry needs all seven fields read below.
     */
    private void loadRelations(final ArrayList<String> userIds) {
        JSONArray mJsonArray = new JSONArray(userIds);
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().batchGetRelations(UserInfoSPManager.getInstance().getUserId(), mJsonArray.toString())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        if (!(data instanceof JsonNull)) {
                            JsonObject jo = data.getAsJsonObject();
                            JsonObject relations = jo.getAsJsonObject("relations");
                            for (String uid : userIds) {
                                JsonObject relation = relations.getAsJsonObject(uid);
                                if (relation != null) {
                                    SessionService.getInstance().updateRelation(relation.get("toUid").getAsString(),
                                            relation.get("relationType").getAsInt(), relation.get("relationName").getAsString(),
                                            relation.get("relationIcon").getAsString(), relation.get("relationIconSvga").getAsString(), relation.get("score").getAsInt(),
                                            relation.get("relationLevel").getAsInt()
                                    );
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {

                    }

                    @Override
                    protected void onException(@NonNull Throwable throwable) {

                    }
                }));
    }


    /**
     * Reloads all sessions from the database and rebuilds the list in place: old rows are removed
     * and notified, the new ones added, invalid ones purged, relations requested for one-to-one
     * chats, then the two synthetic rows handed back to the adapter. A null result only ends the
     * first-load phase.
     */
    private void loadSessions() {
        final ArrayList<String> userIds = new ArrayList<>();
        SessionService.getInstance().loadSessions(new DBResultCallback<List<Session>>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<Session> newsessions) {
                if (newsessions == null) {
                    firstLoad = false;
                    return;
                }
                // The old size is taken before clear so notifyItemRangeRemoved reports the rows
                // that were actually shown.
                int size = sessions.size();
                sessions.clear();
                adapter.notifyItemRangeRemoved(0, size);
                sessions.addAll(newsessions);
                for (int i = 0; i < sessions.size(); i++) {
                    Session s = sessions.get(i);
                    // Sessions whose id is empty or the literal text null are deleted from the
                    // database as well as from the list, so they do not return on the next load.
                    if (TextUtils.isEmpty(s.getSessionId()) || "null".equals(s.getSessionId())) {
                        WBLogger.w("wrong session,skip");
                        SessionService.getInstance().deleteSession(s);
                        sessions.remove(s);
                        //sessionId错误应该在这里去掉这个session
                        i--;    //list数组变小，把指针也往回查一格
                        continue;
                    }
                    // Only chatType 1 sessions are collected for loadRelations.
                    if (s.getChatType() == 1) {
                        if (!TextUtils.isEmpty(s.getSessionId())) {
                            userIds.add(s.getSessionId());
                        }
                    }
                }
                loadRelations(userIds);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    // The synthetic rows are handed back after each rebuild because the list was
                    // just refilled from the database result alone.
                    adapter.addSession(inboxSession);
                    adapter.addSession(interactSession);
                }
                // Only the first successful load schedules a game-status load, 500 ms later and on
                // the main thread where layoutManager is queried; later loads rely on onResume and
                // scroll events.
                if (firstLoad) {
                    firstLoad = false;
                    compositeSubscription.add(Observable.timer(500, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    loadVisibleGameStatus();
                                }
                            }));
                }
            }
        });
    }

    private void loadGameStatus() {
        if (visibleSessionIds.size() > 0) {
            compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().batchGetUserNowPlayGames(joinSessionIds(visibleSessionIds), String.valueOf(1))
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<UserFriendNowPlayGameBean>() {
                        @Override
                        protected void onSuccess(UserFriendNowPlayGameBean data, String msg) {
                            if (data != null) {
                                applyGameStatus(data.list);
                            } else {
                                applyGameStatus(null);
                            }
                        }

                        @Override
                        protected void onFail(int code, String msg, UserFriendNowPlayGameBean data) {
                            if (data == null) {
                                applyGameStatus(null);
                            }
                        }

                        @Override
                        protected void onException(@NonNull Throwable throwable) {

                        }
                    }));
        }
    }

    /**
     * Ids of the sessions last found on screen, shared by both visible-range computations; it
     * keeps its old contents when a range is rejected, so the previous ids are sent again.
     */
    private final List<String> visibleSessionIds = new ArrayList<>();

    /**
     * One-shot version of the scroll-triggered load, used after the first session load, on resume
     * and from reloadVisibleGameStatus. Its filter counts rows from visibleOffset: first 0 and
     * last 5 give 5 - 2 + 1 = 4, while an empty adapter gives 0 and nothing is sent. It neither
     * checks nor closes canLoadGameStatus, though applyGameStatus reopens it.
     */
    private void loadVisibleGameStatus() {
        if (layoutManager == null) {
            return;
        }
        compositeSubscription.add(Observable.just(layoutManager).subscribeOn(AndroidSchedulers.mainThread()).filter(new Func1<LinearLayoutManager, Boolean>() {
            @Override
            public Boolean call(LinearLayoutManager manager) {
                int total2 = 0;
                if (mRecyclerView.getAdapter().getItemCount() > 0) {
                    if (layoutManager.findFirstVisibleItemPosition() < visibleOffset) {
                        total2 = layoutManager.findLastVisibleItemPosition() - visibleOffset + 1;
                    } else {
                        total2 = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                    }
                }
                return total2 != 0 && sessions.size() > 0;
            }
        }).flatMap(new Func1<LinearLayoutManager, Observable<?>>() {
            @Override
            public Observable<?> call(LinearLayoutManager manager) {
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItem < visibleOffset) {
                    firstVisibleItem = visibleOffset;
                }

                try {
                    int start = firstVisibleItem - visibleOffset;
                    int end = layoutManager.findLastVisibleItemPosition() - visibleOffset + 1;
                    if (SortListUtil.isValidRange(start, end, sessions.size())) {
                        List<Session> visibleSessions = sessions.subList(start, end);
                        visibleSessionIds.clear();
                        for (Session s : visibleSessions) {
                            visibleSessionIds.add(s.getSessionId());
                        }
                    }

                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                return FriendApiServiceProvider.getFriendApiService().batchGetUserNowPlayGames(joinSessionIds(visibleSessionIds), String.valueOf(1))
                        .subscribeOn(Schedulers.io());
            }
        }).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack() {
                    @Override
                    protected void onSuccess(Object data, String msg) {
                        if (data instanceof UserFriendNowPlayGameBean) {
                            applyGameStatus(((UserFriendNowPlayGameBean) data).list);
                        } else if (data == null) {
                            applyGameStatus(null);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, Object data) {
                        if (data == null) {
                            applyGameStatus(null);
                        }
                    }

                    @Override
                    protected void onException(@NonNull Throwable throwable) {
                        applyGameStatus(null);
                    }
                }));
    }

    /**
     * RxBus handler for tag 3: redraws adapter position 12 and, when event.show is true, reloads
     * the summary of the id -2 row.
     */
    @Subscribe(
            tags = {
                    @Tag(
                            "3"
                    )
            }
    )
    public void showBadge(BadgeEvent event) {
        if (adapter != null) {
            adapter.notifyItemChanged(12);
        }
        if (event.show) {
            loadInboxSummary("0");
        }
    }

    /**
     * Fetches the last interaction message and applies the same summary rules as loadInboxSummary
     * to the id -1 row, but keeps that row's time at 0 whatever the message time. A null or empty
     * msg sets a null summary; failures change nothing.
     */
    private void loadSystemSummary() {
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService()
                .getLastInteractMsg()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<InboxData>() {
                    @Override
                    protected void onSuccess(InboxData data, String msg) {
                        if (adapter != null) {
                            String summary = null;
                            if (data != null && data.msg != null && data.msg.size() > 0) {
                                InboxModel model = data.msg.get(0);
                                if (model.isRoseType()) {
                                    summary = (!TextUtils.isEmpty(model.username) ? model.username + ":" : "")
                                            + WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1534) + model.roseCount
                                            + WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1558) + "\uD83C\uDF39";
                                } else if (model.isCommentType()) {
                                    summary = (!TextUtils.isEmpty(model.username) ? model.username + ":" : "") + model.comment;
                                } else if (!TextUtils.isEmpty(model.desc)) {
                                    summary = (!TextUtils.isEmpty(model.username) ? model.username + ":" : "") + model.desc;
                                } else if (model.isBroadCastType()) {
                                    summary = (!TextUtils.isEmpty(model.username) ? model.username + ":" : "") + model.comment;
                                } else if (model.isCommentLike()) {
                                    //点赞评论
                                    summary = (!TextUtils.isEmpty(model.username) ? model.username + ":" : "") + model.comment;
                                } else if (model.isFeedLike()) {
                                    //点赞动态
                                    summary = (!TextUtils.isEmpty(model.username) ? model.username + ":" : "") + model.comment;
                                } else if (model.isSubPage()) {
                                    summary = (!TextUtils.isEmpty(model.username) ? model.username + ":" : "") + model.desc;
                                }
                            }
                            if (inboxSession == null) {
                                ensureInboxSession();
                            }
                            inboxSession.setTime(0L);
                            inboxSession.setSummary(summary);
                            adapter.addSession(inboxSession);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, InboxData data) {

                    }

                    @Override
                    protected void onException(@NonNull Throwable throwable) {

                    }
                }));
    }

    /**
     * Clears relation score, level, icons, type and name on each session whose id equals
     * event.userId and refreshes the adapter's relation display for each match;
     * FriendService.getFriend is then called for the id whether or not a session matched.
     */
    public void onEventMainThread(RefreshSessionListEvent event) {
        if (event.userId != null && sessions != null && sessions.size() > 0) {
            for (int i = 0; i < sessions.size(); i++) {
                Session item = sessions.get(i);
                if (item.getSessionId() != null && item.getSessionId().equals(event.userId)) {
                    item.setScore(0);
                    item.setRelationLevel(0);
                    item.setRelationIcon("");
                    item.setRelationIconSvga("");
                    item.setRelationType(0);
                    item.setRelationName("");
                    adapter.refreshRelations();
                }
            }
        }
        FriendService.getInstance().getFriend(event.userId);
    }

    /**
     * Database observer callback; null is ignored and anything else goes through updateSession,
     * which replaces, re-sorts and redraws.
     */
    @Override
    public void onSessionUpdated(Session session) {
        if (session == null) {
            return;
        }
        updateSession(session);
    }

    /**
     * Removal relies on Session.equals, so a session not equal to any stored one leaves the list
     * unchanged apart from the redraw.
     */
    @Override
    public void onSessionRemoved(Session session) {
        if (session == null) {
            return;
        }

        sessions.remove(session);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the room entrance as msgList, then routes to the room screen with the session's game
     * room id, msgList as the source and the session id as allocatedId.
     */
    @Override
    public void onRoomClick(Session session) {
        UserInfoSPManager.getInstance().setRoomEntrance("msgList");
        WBRouter.navigate(getActivity(), URIProtocol.ROOM_ENTER_PATH + "?roomId=" + session.getGameRoom() +
                "&enterSource=msgList&allocatedId=" + session.getSessionId());
    }

    /**
     * Public entry for the one-shot game-status load, ignored until onCreateView has run.
     */
    public void reloadVisibleGameStatus() {
        if (viewCreated) {
            loadVisibleGameStatus();
        }
    }

    /**
     * Offers two actions that both carry the session in one shared Bundle: id 1 deletes the
     * conversation, id 2 pins or unpins it, labeled by whether top is currently 1. onActionClick
     * receives whichever is chosen.
     */
    @Override
    public void onItemLongClick(Session session) {
        List<SimpleActionDialog.DialogAction> actions = new ArrayList<>();
        SimpleActionDialog.DialogAction delete = new SimpleActionDialog.DialogAction();
        delete.setActionId(1);
        delete.setActionName(getResources().getString(R.string.str_delete_conversation));
        SimpleActionDialog.DialogAction top = new SimpleActionDialog.DialogAction();
        top.setActionId(2);
        top.setActionName(session.getTop() == 1 ? getResources().getString(R.string.str_cancel_first_conversation) : getResources().getString(R.string.str_set_first_conversation));
        Bundle bundle = new Bundle();
        bundle.putSerializable("session", session);
        delete.setExtras(bundle);
        top.setExtras(bundle);
        actions.add(delete);
        actions.add(top);
        SimpleActionDialog dialog = new SimpleActionDialog(getActivity(), actions);
        dialog.setOnActionClickListener(this);
        dialog.show();
    }

    @Override
    public void onActionClick(SimpleActionDialog.DialogAction action) {
        // The session is read back from the action's extras. Delete removes it from the database
        // and, through Session.equals, from the list; the pin toggle maps top 1 to 0 and any other
        // value to 1, persists the change and re-sorts through updateSession.
        Session session = (Session) action.getExtras().getSerializable("session");
        if (action.getActionId() == 1) {
            SessionService.getInstance().deleteSession(session);
            sessions.remove(session);
            adapter.notifyDataSetChanged();
        } else if (action.getActionId() == 2) {
            if (session.getTop() == 1) {
                session.setTop(0);
            } else {
                session.setTop(1);
            }
            SessionService.getInstance().updateSession(session);
            updateSession(session);
        }
    }

    /**
     * mRecyclerView is null before binding and after unbind, so calls at those times do nothing.
     */
    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);

        }
    }

    /**
     * After a successful friend add, updates name and avatar on the first session whose id is the
     * friend's uid and whose avatar differs; a match with the same avatar is passed over, name
     * included, and the loop keeps looking.
     */
    public void onEventMainThread(SelfAddFriendEvent event) {
        if (event.friend == null) {
            return;
        }
        if (event.success) {
            for (Session session : sessions) {
                if (TextUtils.equals(event.friend.getUid(), session.getSessionId())
                        && !TextUtils.equals(session.getAvatar(), event.friend.getIconImg()) && adapter != null) {
                    session.setName(event.friend.getUsername());
                    session.setAvatar(event.friend.getIconImg());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Renames the first session whose id equals the group id as text, so group 42 matches session
     * id 42; an empty name is ignored, and without an adapter the match ends the loop but is not
     * renamed.
     */
    public void onEventMainThread(ChangeGroupInfoEvent event) {
        if (event == null) {
            return;
        }
        if (!TextUtils.isEmpty(event.groupName)) {
            for (Session session : sessions) {
                if (TextUtils.equals(String.valueOf(event.groupId), session.getSessionId())) {
                    if (adapter != null) {
                        session.setName(event.groupName);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Either of the two notice contents reloads the id -1 row through loadSystemSummary; other
     * notices are ignored.
     */
    public void onEventMainThread(NoticeEvent event) {
        if (event != null && ("interact_message".equals(event.content) || "luluCat".equals(event.content))) {
            loadSystemSummary();
        }
    }

    /**
     * When the page becomes visible after the first session load, nearby data is refreshed the
     * same way onResume does it; before that load returns, firstLoad blocks it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !firstLoad) {
            loadNearbyOrCache();
        }
    }
}
