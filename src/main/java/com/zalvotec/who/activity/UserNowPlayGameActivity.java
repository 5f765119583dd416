/*
 * Shows a refreshable list of friends' current games followed by a block of recommended users, and
 * acts on taps in that list. A pull-to-refresh calls loadFriendList, whose success hands its
 * response to loadRecommendUsers. That second request's callbacks call applyData to refill
 * friendList from the friend response, then append the recommendations as one entry of type 2. The
 * adapter is built on the same friendList instance, so the list is cleared and refilled in place
 * before notifyDataSetChanged. Location permission is requested through
 * UserNowPlayGameActivityPermissionsDispatcher only while a stored flag allows it, and a denial
 * clears that flag.
 */
package com.zalvotec.who.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.svga.SvgaRecyclerViewOnScrollListener;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.bean.RecommendUserBean;
import com.zalvotec.sdk.psm.game.bean.UserFriendNowPlayGameBean;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.UserFriendNowPlayGameAdapter;
import com.zalvotec.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * @desc: 好友正在玩的游戏
 */
@Route(path = "/home/friend")
@RuntimePermissions
public class UserNowPlayGameActivity extends BaseActivity implements UserFriendNowPlayGameAdapter.OnItemClickListener, RefreshRecyclerView.OnRefreshListener {

    /**
     * Assigned in onCreate from R.id.recycle_view; it must be set before initRecyclerView runs and
     * before any network callback touches it.
     */
    RefreshRecyclerView recycleView;

    private UserFriendNowPlayGameAdapter adapter;

    /**
     * Handed to the adapter in initRecyclerView, so it is mutated in place and never reassigned;
     * holds the server's friend entries plus an appended type 2 entry when recommendations remain.
     */
    private List<UserFriendNowPlayGameBean.FriendList> friendList = new ArrayList<UserFriendNowPlayGameBean.FriendList>();

    /**
     * Last friend-list response passed to applyData; may be null.
     */
    private UserFriendNowPlayGameBean gameData;
    @Override
    public void onRefresh() {
        // Called by RefreshRecyclerView on pull-to-refresh; the refresh indicator is closed by
        // finishRefresh in whichever callback ends the request chain.
        loadFriendList();
    }

    private void requestLocationPermission() {
        UserNowPlayGameActivityPermissionsDispatcher.requestLocationWithCheck(this);
    }

    /**
     * A null title is replaced by a two-space string. The lambda captures this config, so each
     * bind replaces the click listener with one for the newest config.
     */
    private void bindNaviConfig(final UserFriendNowPlayGameBean.NaviConfig config) {
        String title = config.title;
        if (title == null) {
            title = "  ";
        }
        setRightAction(title);
        setRightActionColor(R.color.color_17b9c9);
        setRightActionClickListener(v -> onNaviClick(config, v));
    }

    private void loadRecommendUsers(UserFriendNowPlayGameBean userBean) {
        // 按需请求定位权限
        if (LbsUtils.isLocationOpen() || LbsUtils.latitude <= 0 || LbsUtils.longitude <= 0) {
            // Location permission is requested only while the stored GPS prompt flag is set;
            // onLocationDenied clears that flag, so after a denial this screen stops asking.
            if (AppInfoSPManager.getInstance().isGpsNeedShow()) {
                requestLocationPermission();
            }
        }
        String uid = UserInfoSPManager.getInstance().getUserId();
        // Non-positive coordinates are sent as empty strings: a longitude of 0.0 becomes "", while
        // 116.4 becomes "116.4".
        String longitude = LbsUtils.longitude <= 0 ? "" : String.valueOf(LbsUtils.longitude);
        String latitude = LbsUtils.latitude <= 0 ? "" : String.valueOf(LbsUtils.latitude);
        // Each callback below returns early once the activity is finishing, so no list or view
        // work happens on a closing screen.
        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService().getRecommendUsers(uid, longitude, latitude).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<RecommendUserBean>() {
            @Override
            protected void onFail(int errCode, String msg, RecommendUserBean data) {
                if (isFinishing()) {
                    return;
                }
                // A failed recommendation request still shows the friend data already fetched:
                // applyData runs, then the empty state appears only if no friend entries remain.
                applyData(userBean);
                if (friendList != null && friendList.size() > 0) {
                    getEmptyManager().hide();
                } else {
                    adapter.setShowEmptyLayout(false);
                    getEmptyManager().show(7);
                }
                adapter.notifyDataSetChanged();
                recycleView.finishRefresh();
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void onSuccess(final RecommendUserBean data, String msg) {
                if (isFinishing()) {
                    return;
                }
                // Example: 3 recommended users, one already a friend per FriendService, leave 2
                // after removal, which become one type 2 entry; if all 3 are friends the list ends
                // empty and the inner else branch decides the empty state.
                if (data != null && data.list != null && data.list.size() > 0) {
                    // Iterator.remove is used because removing from data.list inside a for-each
                    // loop would throw ConcurrentModificationException.
                    Iterator<RecommendUserBean.RecommendUser> iterator = data.list.iterator();
                    while (iterator.hasNext()) {
                        RecommendUserBean.RecommendUser user = iterator.next();
                        if (FriendService.getInstance().isFriend(user.uid)) {
                            iterator.remove();
                        }
                    }
                    // applyData clears friendList, so it must run before the recommendation entry
                    // is appended or that entry would be wiped.
                    applyData(userBean);
                    if (data.list.size() > 0) {
                        UserFriendNowPlayGameBean.FriendList aFriendList = new UserFriendNowPlayGameBean.FriendList();
                        aFriendList.type = 2;
                        aFriendList.list = data.list;
                        if (friendList != null) {
                            // The first type 2 entry already in the list, if any, is removed so
                            // the new recommendation block takes its place instead of adding a
                            // second one.
                            int index = -1;
                            for (int i = 0; i < friendList.size(); i++) {
                                if (2 == friendList.get(i).type) {
                                    index = i;
                                    break;
                                }
                            }
                            if (friendList.size() > 0 && index != -1) {
                                friendList.remove(index);
                            }
                            friendList.add(aFriendList);
                            getEmptyManager().hide();
                        }
                    } else {
                        if (friendList.size() > 0) {
                            getEmptyManager().hide();
                        } else {
                            adapter.setShowEmptyLayout(false);
                            getEmptyManager().show(7);
                        }
                    }
                } else {
                    applyData(userBean);
                    if (friendList.size() > 0) {
                        getEmptyManager().hide();
                    } else {
                        adapter.setShowEmptyLayout(false);
                        getEmptyManager().show(7);
                    }
                }
                adapter.notifyDataSetChanged();
                recycleView.finishRefresh();
            }

            @Override
            protected void onException(Throwable throwable) {
                if (isFinishing()) {
                    return;
                }
                throwable.printStackTrace();
                // Same outcome as onFail after printing the stack trace: friend data is applied
                // and the empty state depends only on friendList.
                applyData(userBean);
                if (friendList != null && friendList.size() > 0) {
                    getEmptyManager().hide();
                } else {
                    adapter.setShowEmptyLayout(false);
                    getEmptyManager().show(7);
                }
                adapter.notifyDataSetChanged();
                recycleView.finishRefresh();
            }
        }));
    }


    /**
     * Only the success path continues, passing the response on to loadRecommendUsers, which
     * finishes the refresh after both requests. On failure or exception the stored friend-play
     * icon is cleared and the refresh ends at once.
     */
    private void loadFriendList() {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getFriendNowPlayGameNoPage().compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<UserFriendNowPlayGameBean>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void onFail(int errCode, String msg, UserFriendNowPlayGameBean data) {
                if (isFinishing()) {
                    return;
                }
                // The empty state is shown only when the list is empty and the adapter is not
                // already showing its own empty layout; any data already on screen is left as it
                // is.
                if (friendList.size() <= 0 && adapter != null && !adapter.showEmptyLayout) {
                    adapter.setShowEmptyLayout(false);
                    getEmptyManager().show(7);
                    adapter.notifyDataSetChanged();
                }
                // Clears the stored friend-play icon that applyData otherwise sets from the first
                // entry's iconImage.
                UserInfoSPManager.getInstance().setFriendPlay("");
                recycleView.finishRefresh();
            }

            @Override
            protected void onSuccess(UserFriendNowPlayGameBean data, String msg) {
                // The response is held until the recommendation request completes; applyData is
                // called only from that request's callbacks, each of which checks isFinishing
                // first.
                loadRecommendUsers(data);
            }

            @Override
            protected void onException(Throwable throwable) {
                if (isFinishing()) {
                    return;
                }
                if (friendList.size() <= 0 && adapter != null && !adapter.showEmptyLayout) {
                    adapter.setShowEmptyLayout(false);
                    getEmptyManager().show(7);
                    adapter.notifyDataSetChanged();
                }
                UserInfoSPManager.getInstance().setFriendPlay("");
                recycleView.finishRefresh();
            }
        }));

    }

    /**
     * Empties the shared list and resets the view's load-more state; called once at the end of
     * initRecyclerView.
     */
    private void resetList() {
        friendList.clear();
        recycleView.resetLoadMore();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setCanRefresh(true);
        recycleView.setRefreshListener(this);
        // The adapter receives friendList itself, the same instance that applyData and the
        // callbacks later refill.
        adapter = new UserFriendNowPlayGameAdapter(this, friendList);
        adapter.setOnItemClickListener(this);
        // With no item animator, notifyItemChanged in onItemClick redraws a row without a change
        // animation.
        recycleView.setItemAnimator(null);
        recycleView.setAdapter(adapter);
        // The scroll listener goes on the inner RecyclerView returned by getRecyclerView, not on
        // the wrapper view.
        recycleView.getRecyclerView().addOnScrollListener(new SvgaRecyclerViewOnScrollListener());
        resetList();
    }

    @Override
    public void onItemClick(UserFriendNowPlayGameBean.FriendList data, int position) {
        // playGameType 1 sends chatMsg to the entry's uid once: isAttention is set afterwards and
        // only that row is redrawn, so later taps do nothing. playGameType 2 opens the room when
        // roomId is non-empty, storing the entrance source first; other values are ignored.
        if (data.playGameType == 1) {
            if (!data.isAttention) {
                //给好友发送消息
                BattleGameUtil.sendTextMessage(data.chatMsg, data.uid);
                data.isAttention = true;
                adapter.notifyItemChanged(position);
            }
        } else if (data.playGameType == 2) {
            if (!TextUtils.isEmpty(data.roomId)) {
                UserInfoSPManager.getInstance().setRoomEntrance("friendgame_follow");
                WBCommonGameLauncher.launchRoomWithSource(this, data.roomId, "friendgame_follow", data.uid);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void configToolbar() {
        setTitle(getResources().getString(R.string.str_user_play_now));
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
        // The right action gets a five-space placeholder and is made visible, so bindNaviConfig
        // later only replaces its text, color and listener.
        setRightAction("     ");
        setRightActionVisible(View.VISIBLE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_now_play_game);
        // setContentView must come before findViewById, and recycleView must be set before
        // initRecyclerView; the base toolbar is initialized before configToolbar customizes it.
        recycleView = (RefreshRecyclerView) findViewById(R.id.recycle_view);
        getEmptyManager().setEnabled(true);
        ARouter.getInstance().inject(this);
        initializeToolbar();
        configToolbar();
        initRecyclerView();
        configTheme();
    }

    @Override
    protected void configTheme() {
        super.configTheme();
        MIUIUtil.setupSendPanel(this, null);
    }

    /**
     * A null data leaves the list empty and skips all else. With entries, the first entry's
     * iconImage is stored and the adapter's empty layout is turned off; an empty non-null
     * friendList stores "" and turns it on; a null friendList changes neither. The navi config is
     * bound whenever present.
     */
    private void applyData(UserFriendNowPlayGameBean data) {
        gameData = data;
        friendList.clear();
        if (gameData != null) {
            if (gameData.friendList != null) {
                friendList.addAll(gameData.friendList);
                if (friendList.size() > 0) {
                    getEmptyManager().hide();
                    adapter.setShowEmptyLayout(false);
                    UserInfoSPManager.getInstance().setFriendPlay(friendList.get(0).iconImage);
                } else {
                    adapter.setShowEmptyLayout(true);
                    UserInfoSPManager.getInstance().setFriendPlay("");
                }
            }
            if (data.naviConfig != null) {
                bindNaviConfig(data.naviConfig);
            }
        }
    }

    /**
     * 需要展示定位权限说明时会回调
     */
    @OnShowRationale({"android.permission.ACCESS_FINE_LOCATION"
            ,"android.permission.ACCESS_COARSE_LOCATION"})
    void onLocationRationale(PermissionRequest request) {
    }

    /**
     * 定位权限拒绝的时候会回调
     */
    @OnPermissionDenied({"android.permission.ACCESS_FINE_LOCATION"
            ,"android.permission.ACCESS_COARSE_LOCATION"})
    void onLocationDenied() {
        // Clearing this flag stops loadRecommendUsers from requesting location again.
        AppInfoSPManager.getInstance().setGpsNeedShow(false);
    }

    /**
     * 定位永远拒绝并勾选选择框时会回调
     */
    @OnNeverAskAgain({"android.permission.ACCESS_FINE_LOCATION"
            ,"android.permission.ACCESS_COARSE_LOCATION"})
    void onLocationNeverAskAgain() {
    }

    /**
     * 已获得定位权限时开始定位
     */
    @NeedsPermission({"android.permission.ACCESS_FINE_LOCATION"
            ,"android.permission.ACCESS_COARSE_LOCATION"})
    void locateUser() {
        // Location tracking starts only when GPS is off and the network provider is on; otherwise
        // nothing happens.
        if (!LbsUtils.isGpsEnabled() && LbsUtils.isNetworkEnabled()) {
            LbsUtils.initLbs(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the grant results are forwarded; the dispatcher checks against its own permission
        // array.
        UserNowPlayGameActivityPermissionsDispatcher.handleRequestResult(this, requestCode, grantResults);
    }

    @SensorsDataInstrumented
    private void onNaviClick(UserFriendNowPlayGameBean.NaviConfig config, View v) {
        // The analytics event is logged before navigation, and trackViewOnClick runs last whether
        // or not config.option is set.
        SensorsAnalyticsUitl.clickWithSourceOnPage(UserNowPlayGameActivity.this, "played_together", "", "friendgame_follow");
        if (config.option != null) {
            WBRouter.navigateVia(this, config.option, CoreRouterImpl.getInstance());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
