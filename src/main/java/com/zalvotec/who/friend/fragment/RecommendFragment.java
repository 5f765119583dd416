/*
 * Shows nearby users in a paged grid fetched from the friend API, filtered by gender and location,
 * and asks for location permission when the fragment is first shown. initRecyclerView wires
 * pull-to-refresh and load-more to loadNearbyUsers. That method sends the current cursor (offset,
 * suggest, stage) with the coordinates and merges each returned page into userList, which the
 * adapter also holds. Every reply rewrites that cursor and can replace the coordinates, so each
 * request depends on the one before it, and refresh clears the cursor first. Permission results
 * pass through the dispatcher class to the annotated methods, which record the outcome or show
 * guide dialogs.
 */
package com.zalvotec.who.friend.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.LazyFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.RecommendAdapter;
import com.zalvotec.who.friend.bean.NearbyData;
import com.zalvotec.who.friend.bean.NearbyUser;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@RuntimePermissions
public class RecommendFragment extends LazyFragment implements RecommendAdapter.OnRecommendItemClickListener {

    /**
     * Three columns per row. The span lookup gives positions 0 and 1 all three spans, so they take
     * full rows.
     */
    private static final int SPAN_COUNT = 3;
    /**
     * Number of users asked for per request, which fills 9 rows of 3 cells.
     */
    private static final int PAGE_SIZE = 27;

    @BindView(R2.id.recycler_view)
    RefreshRecyclerView mRecyclerView;
    /**
     * Gender value sent to the API. It starts at 0, and onFilterClick sets it to 0, 1 or 2
     * depending on the option picked and the user's own gender.
     */
    private int genderFilter;
    /**
     * Resolved from the application context when the fragment is constructed. Index 0, 1 and 2
     * match the cases in onFilterClick.
     */
    private final String[] filterOptions = new String[]{
            WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1566),
            WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1567),
            WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1568)};
    /**
     * Option shown as selected when the filter dialog opens.
     */
    private int filterIndex;
    private RecommendAdapter mAdapter;
    /**
     * The same list instance goes to the adapter and is changed in place, so every change must be
     * followed by an adapter notify.
     */
    private List<NearbyUser> userList = new ArrayList<>();
    /**
     * Paging cursor taken from the last reply (newOffset) and sent back unchanged; refresh sets it
     * to 0.
     */
    private int offset;
    /**
     * Echoed back from the previous reply. It is 0 until the first reply arrives.
     */
    private int suggest;
    /**
     * Text form of the reply's stage. It is null on the first request and after each refresh.
     */
    private String stage;
    /**
     * Starts from LbsUtils when the views are set up, and is replaced by the reply's coordinates
     * when the reply is a suggestion.
     */
    private double longitude;
    private double latitude;
    /**
     * Gates load-more. It becomes false when a reply has a null or empty user list.
     */
    private boolean hasMore;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void onFirstVisible(boolean isInitView) {
        WBLogger.d("initData");
        // The permission flow runs only on first visibility. The user list itself is loaded
        // through the refresh and load-more listeners.
        RecommendFragmentPermissionsDispatcher.requestLocationWithCheck(RecommendFragment.this);
    }

    @Override
    protected void initViews(@NonNull View rootView) {
        WBLogger.d("setupView");
        initRecyclerView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, positions 2, 3 and 4 share one row, and position 5 starts the next
                // row.
                switch (position) {
                    case 0:
                    case 1:
                        return 3;
                    default:
                        return 1;
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new RecommendAdapter(getActivity(), userList);
        mAdapter.setOnRecommendItemClickListener(this);
        mRecyclerView.setRecyclerViewScrollBarShow(false);
        // With no animator, the whole-list notifyDataSetChanged calls below redraw without item
        // animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setVisibleThreshold(10);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the cursor so the next request asks for the first page, with a null
                // stage.
                offset = 0;
                hasMore = true;
                stage = null;
                mAdapter.removeItems();
                userList.clear();
                loadNearbyUsers();
            }
        });
        mRecyclerView.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once hasMore is false, load-more sends nothing until a refresh sets it back to
                // true.
                if (hasMore) loadNearbyUsers();
            }
        });
        // Copies the coordinates once. Later changes to LbsUtils are not picked up here.
        longitude = LbsUtils.longitude;
        latitude = LbsUtils.latitude;
        mRecyclerView.resetLoadMore();
        genderFilter = 0;
        // Picks the option that maps back to genderFilter 0 in onFilterClick. A female user gets
        // index 0 (case 0 gives 0); anyone else gets index 1 (case 1 gives 0).
        filterIndex = UserInfoSPManager.getInstance().isFemale() ? 0 : 1;
    }

    private void loadNearbyUsers() {
        // Each branch of the callback ends both the refresh and the load-more states of the
        // widget, so neither spinner is left running whichever way the call ends.
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getNearUserPage(PAGE_SIZE, offset, genderFilter, suggest, longitude, latitude,stage).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<NearbyData>() {
            @Override
            protected void onFail(int errorCode, String msg, NearbyData innerResult) {
                // Only this error code shows the network toast. Other failure codes fall through
                // silently.
                if (errorCode == 10002) {
                    showToast(getString(R.string.network_error));
                }
                mRecyclerView.finishRefresh();
                mRecyclerView.finishLoadMore();
                mAdapter.removeItems();
                // Empty view 11 appears only when nothing is loaded yet, so a failed load-more
                // keeps the users already shown.
                if (userList.size() <= 0) {
                    getEmptyViewManager().show(11);
                } else {
                    getEmptyViewManager().hide();
                }
            }

            @Override
            protected void onSuccess(final NearbyData data, String msg) {
                final List<NearbyUser> lbs = data.lbs;
                // A null list ends paging without touching userList or the cursor.
                if (lbs == null) {
                    hasMore = false;
                    mRecyclerView.finishRefresh();
                    mRecyclerView.finishLoadMore();
                    if (userList.size() <= 0) {
                        getEmptyViewManager().setDrawableAndContent(getResources().getDrawable(R.drawable.empty_icon_room), getResources().getString(R.string.neary_empty_message_str));
                        getEmptyViewManager().show(99);
                    } else {
                        getEmptyViewManager().hide();
                    }
                    return;
                }
                // Merge the new page into the list on the main thread, skipping users already shown
                compositeSubscription.add(Observable.just(lbs).map(new Func1<List<NearbyUser>, Boolean>() {
                    @Override
                    public Boolean call(List<NearbyUser> nearbyUsers) {
                        // On a refresh or first load the list is replaced; during load-more the
                        // page is appended.
                        if (!mRecyclerView.isLoadingMore()) {
                            userList.clear();
                        }
                        // Each user is compared by uid against everything in userList, including
                        // users added earlier from this same page. For example, with A and B shown
                        // and a page of B, C, C, only one C is added. TextUtils.equals also treats
                        // two null uids as equal.
                        for (int i = 0; i < nearbyUsers.size(); i++) {
                            boolean repeat = false;
                            if (userList.size() > 0) {
                                String uid = nearbyUsers.get(i).uid;
                                for (int j = 0; j < userList.size(); j++) {
                                    if (TextUtils.equals(uid, userList.get(j).uid)) {
                                        WBLogger.d(uid + " is a repeat uid . user name is " + nearbyUsers.get(i).userName);
                                        repeat = true;
                                        break;
                                    }
                                }
                                if (!repeat) {
                                    userList.add(nearbyUsers.get(i));
                                }
                            } else {
                                userList.add(nearbyUsers.get(i));
                            }
                        }
                        return true;
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        mRecyclerView.finishRefresh();
                        // isLoadingMore still reflects the request's mode here because
                        // finishLoadMore has not been called yet. The refresh branch also calls
                        // removeItems before notifying.
                        if (mRecyclerView.isLoadingMore()) {
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.finishLoadMore();
                        } else {
                            mAdapter.removeItems();
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.finishLoadMore();
                        }
                        // Takes the server's newOffset rather than adding PAGE_SIZE, so the server
                        // decides where the next page starts.
                        offset = data.newOffset;
                        // Checks the raw page size, not how many users were added. A page made
                        // only of duplicates keeps paging on.
                        hasMore = lbs.size() > 0;
                        // For a suggestion reply, the server's coordinates are used for every
                        // later page until the views are set up again.
                        if (data.isSuggest()) {
                            latitude = data.lat;
                            longitude = data.lon;
                        }
                        suggest = data.suggest;
                        stage=String.valueOf(data.stage);
                        // The empty view is chosen from the merged list. A refresh whose page is
                        // fully deduplicated away still has users, because the list was cleared
                        // first.
                        if (userList.size() <= 0) {
                            getEmptyViewManager().setDrawableAndContent(getResources().getDrawable(R.drawable.empty_icon_room), getResources().getString(R.string.neary_empty_message_str));
                            getEmptyViewManager().show(99);
                        } else {
                            getEmptyViewManager().hide();
                        }
                    }
                }));
            }

            @Override
            protected void onException(Throwable e) {
                mRecyclerView.finishRefresh();
                mRecyclerView.finishLoadMore();
                mAdapter.removeItems();
                if (userList.size() <= 0) {
                    getEmptyViewManager().show(11);
                } else {
                    getEmptyViewManager().hide();
                }
            }
        }));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the dispatcher never sees the system's answer, and none of the
        // annotated callbacks run after the dialog.
        RecommendFragmentPermissionsDispatcher.onRequestPermissionsResult(RecommendFragment.this,requestCode,grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is null until initViews has run, so the redraw on resume is skipped before
        // then.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationAllowed() {

        // The stored flag makes the allow event and the grant record happen only the first time
        // both permissions are found granted.
        if (!AppInfoSPManager.getInstance().isPermissionLbs()) {
            SensorsAnalyticsUitl.permission(getActivity(), "location", "normal", "allow", "");
            AppInfoSPManager.getInstance().grantLbsPermission();
        }
    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationRationale(PermissionRequest request) {
        // The guide dialog gets the request object, so its choices lead either to the system
        // prompt or to onLocationDenied.
        PermissionGuardDialogUtil.showFriendlyRationaleGuide(getActivity(), request, R.layout.dialog_permission_guard_showrationale_location);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationDenied() {
        SensorsAnalyticsUitl.permission(getActivity(), "location", "normal", "reject", "");
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationNeverAskAgain() {
        // Lists the location group in the guard dialog and logs the rejection with its last
        // argument set to "yes", unlike onLocationDenied.
        List<PermissionGroup> permissionGroups = new ArrayList<>();
        permissionGroups.add(new PermissionGroup(R.drawable.icon_permission_loc, getResources().getString(R.string.str_permission_loc), getResources().getString(R.string.str_permission_loc_desc)));
        PermissionGuardDialogUtil.showGuardDialogWithDefaults(getActivity(), permissionGroups);
        SensorsAnalyticsUitl.permission(getActivity(), "location", "normal", "reject", "yes");
    }

    @Override
    public void onFilterClick() {
        // The dialog opens with the current filterIndex selected.
        BaseOptionDialogFragment.newInstance().setOptions(filterOptions).setSelectedPosition(filterIndex).setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                filterIndex = position;
                // Option 0 gives 0 for a female user and 1 otherwise. Option 1 gives the reverse,
                // and option 2 always gives 2. Positions outside 0–2 change filterIndex but leave
                // genderFilter as it was.
                switch (position) {
                    case 0:
                        genderFilter = UserInfoSPManager.getInstance().isFemale() ? 0 : 1;
                        break;
                    case 1:
                        genderFilter = UserInfoSPManager.getInstance().isFemale() ? 1 : 0;
                        break;
                    case 2:
                        genderFilter = 2;
                        break;
                }
                // The new genderFilter takes effect on the next loadNearbyUsers call. The value is
                // also stored in UserInfoSPManager, although this class never reads it back.
                mRecyclerView.resetLoadMore();
                UserInfoSPManager.getInstance().setNearbyGenderConfig(genderFilter);
            }
        }).showIn(getChildFragmentManager());
    }

    public void refreshList() {
        // Does nothing when called before the views are bound.
        if (mRecyclerView != null)
            mRecyclerView.resetLoadMore();
    }
}
