/*
 * Shows a three-column grid of nearby users, fetched page by page and filtered by a stored gender
 * setting. First open, pull-to-refresh, returning from location settings and the permission result
 * all go through the permission dispatcher, whose granted path calls loadData(false). Load-more
 * and a filter change call loadData directly. loadData checks a profile flag, the permission and
 * whether location is switched on before loadNearbyUsers sends the request. The page size and both
 * offsets come back from the server and are reused for the next page.
 */
package com.zalvotec.who.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.bean.NewVersionHomeGameBean;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.SpacesCommonDecoration;
import com.zalvotec.sdk.widget.empty.EmptyView;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.HomeNearbyPlayingAdapter;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

import rx.Subscription;
import rx.functions.Action1;

@Route(path = "/home/nearby")
@RuntimePermissions
public class HomeNearbyPlayingActivity extends BaseActivity {
    /**
     * Intent flag: when true, the screen closes at the first permission result or load attempt
     * instead of showing users.
     */
    public static final String EXTRA_FINISH_AFTER_PERMISSION = "finishAfterPermission";
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private RefreshRecyclerView userRecyclerView;
    private HomeNearbyPlayingAdapter adapter;
    private EmptyView emptyView;
    private ImageView filterIcon;
    private String[] filterOptions;
    private int filterSelection;
    /**
     * The adapter is given this same list, so it is only changed in place, followed by
     * notifyDataSetChanged.
     */
    private final List<NewVersionHomeGameBean.GameListBean.ListBean> nearbyUsers = new ArrayList<>();
    /**
     * Set when the user is sent to system location settings. onResume clears it and restarts the
     * permission check.
     */
    private boolean waitingLocationSettings = false;
    private boolean finishAfterPermission = false;
    private static final int PAGE_SIZE = 30;
    /**
     * Page size and the two offsets are copied from each successful response and sent with the
     * next request.
     */
    private int pageSize = PAGE_SIZE;
    private int pageOffset1;
    private int pageOffset2;
    /**
     * Becomes false only when a successful response leaves the whole list empty.
     */
    private boolean hasMore = true;
    private double latitude;
    private double longitude;

    /**
     * Gender filter sent to the server as 0, 1 or 2. showFilterDialog maps it to a dialog position
     * relative to the user's own gender.
     */
    private int filterType;

    private void setupToolbar() {
        initializeToolbar();
        setTitle(WBContext.getAppContext().getString(R.string.str_play_talk));
        setNavigationIconCus(R.drawable.icon_toolbar_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initViews() {
        filterIcon = (ImageView) findViewById(R.id.filter_iv);
        userRecyclerView = (RefreshRecyclerView) findViewById(R.id.user_rv);

        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setIconBias(0.25f);
        emptyView.setMessage2("");
        adapter = new HomeNearbyPlayingAdapter(this, nearbyUsers);
        // Three columns, with 4 dp spacing between items.
        userRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        userRecyclerView.addItemDecorationAlt(new SpacesCommonDecoration(ViewUtils.dpToPx(this, 4f)));
        userRecyclerView.setAdapter(adapter);
        userRecyclerView.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh re-runs the permission check instead of loading directly. If the
                // permission is missing, this leads to the rationale or a new request rather than
                // a fetch.
                HomeNearbyPlayingActivityPermissionsDispatcher.requestLocationPermissionWithCheck(HomeNearbyPlayingActivity.this);
            }
        });
        userRecyclerView.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });

        filterType = UserInfoSPManager.getInstance().getNearbyGenderConfig();
        filterOptions = new String[]{getString(R.string.m_biz_friend_str_auto_1566),
                getString(R.string.m_biz_friend_str_auto_1567), getString(R.string.m_biz_friend_str_auto_1568)};
        // throttleFirst drops further clicks within 500 ms of the one that opened the dialog, so
        // quick taps do not stack dialogs.
        RxView.clicks(filterIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                showFilterDialog();
            }
        });


        // First load: if both permissions are held, this calls straight back into
        // onLocationPermissionGranted and loadData(false).
        HomeNearbyPlayingActivityPermissionsDispatcher.requestLocationPermissionWithCheck(HomeNearbyPlayingActivity.this);
    }

    /**
     * True when either permission is held, so coarse-only access counts. The dispatcher instead
     * requires both.
     */
    private boolean hasLocationPermission() {
        return PermissionUtils.hasSelfPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionUtils.hasSelfPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Sends the location, the viewed-uid list from storage, the filter and the paging values.
     * Results are switched to the main thread before the callbacks touch any views.
     */
    private void loadNearbyUsers() {
        latitude = LbsUtils.longitude;
        longitude = LbsUtils.latitude;
        Subscription subscription = AppApiServiceProvider.getApiService().loadMoreHomeGames(
                String.valueOf(latitude), String.valueOf(longitude), UserInfoSPManager.getInstance().getHomeNearbyViewedUids(), filterType, pageSize, pageOffset1, pageOffset2)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<NewVersionHomeGameBean.GameListBean.HomeNearbyBean>() {
                    @Override
                    protected void onFail(int errorCode, String message, NewVersionHomeGameBean.GameListBean.HomeNearbyBean callbackObj) {
                        ToastManager.showToast(message);
                        finishRefresh();
                    }

                    @Override
                    protected void onSuccess(NewVersionHomeGameBean.GameListBean.HomeNearbyBean data, String msg) {
                        if (data != null) {
                            // The server decides the next page size and offsets. They are kept
                            // even when authLocation is 0 or the list is empty.
                            pageSize = data.count;
                            pageOffset1 = data.offset1;
                            pageOffset2 = data.offset2;
                            // authLocation 0 shows the location-settings hint and returns without
                            // touching the list.
                            if (data.authLocation == 0) {
                                emptyView.show();
                                emptyView.setMessage(getString(R.string.str_home_nearby_setting));
                                emptyView.setMessage2(getString(R.string.str_home_nearby_setting_tips));
                                finishRefresh();
                                return;
                            }
                            List<NewVersionHomeGameBean.GameListBean.ListBean> list = data.list;
                            if (list != null && list.size() > 0) {
                                emptyView.hide();

                                //不是加载更多
                                if (!userRecyclerView.isLoadingMore()) {
                                    nearbyUsers.clear();
                                    userRecyclerView.getRecyclerView().smoothScrollToPosition(0);
                                }

                                nearbyUsers.addAll(data.list);
                                adapter.notifyDataSetChanged();
                            }

                            // Only an overall empty list ends paging. An empty page added to
                            // existing items keeps hasMore true.
                            if (nearbyUsers.isEmpty()) {
                                emptyView.show();
                                emptyView.setMessage(getString(R.string.str_home_nearby_nobody));
                                hasMore = false;
                            }
                        }
                        finishRefresh();
                    }

                    @Override
                    protected void onException(@NonNull Throwable throwable) {
                        WBLogger.e(throwable);
                        finishRefresh();
                    }
                });
        // Kept in the composite subscription held by the base class rather than in a local.
        mCompositeSubscription.add(subscription);

    }

    private void loadData(boolean isLoadMore) {
        // With the finish flag set, every load attempt closes the screen, so users are never
        // fetched in that mode.
        if (finishAfterPermission) {
            finish();
            return;
        }

        // A fresh load restarts paging: hasMore becomes true, both offsets 0 and the size 30.
        if (!isLoadMore) {
            hasMore = true;
            pageOffset1 = 0;
            pageOffset2 = 0;
            pageSize = 30;
        }

        // Refreshes the location cached in LbsUtils before it is read.
        LbsUtils.fetchLastKnownLocation((LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE));

        latitude = LbsUtils.longitude;
        longitude = LbsUtils.latitude;

        // When isDefault is false, the settings hint is shown without any location check or
        // request.
        if (UserInfoSPManager.getInstance().isDefault()) {
            if (!hasLocationPermission()) {
                emptyView.show();
                emptyView.setMessage(getString(R.string.str_home_nearby_location));
                finishRefresh();
            } else if (!LbsUtils.isLocationOpen()) {
                if (!nearbyUsers.isEmpty()) {
                    nearbyUsers.clear();
                    adapter.notifyDataSetChanged();
                }
                SimpleAlertDialog dialog = new SimpleAlertDialog(this, getString(R.string.m_feed_gps_tip_title), getString(R.string.m_feed_gps_tip_content),
                        getString(R.string.m_biz_feed_str_auto_1761), getString(R.string.basic_base_cancel));
                dialog.setAcceptButtonClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        waitingLocationSettings = true;
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
                emptyView.show();
                emptyView.setMessage(getString(R.string.str_home_nearby_location));
                finishRefresh();
            } else {
                // With permission held and location on, a fetch happens only while hasMore is
                // true. Otherwise the indicator is just stopped.
                if (hasMore) {
                    loadNearbyUsers();
                } else {
                    finishRefresh();
                }
            }
        } else {
            emptyView.show();
            emptyView.setMessage(getString(R.string.str_home_nearby_setting));
            emptyView.setMessage2(getString(R.string.str_home_nearby_setting_tips));
            finishRefresh();
        }
    }

    /**
     * Ends whichever indicator is running: load-more if one is in progress, otherwise
     * pull-to-refresh. The request callbacks and every non-finishing branch of loadData call this.
     */
    private void finishRefresh() {
        if (userRecyclerView.isLoadingMore()) {
            userRecyclerView.finishLoadMore();
        } else {
            userRecyclerView.finishRefresh();
        }
    }

    private void showFilterDialog() {
        // Converts the stored filter into a dialog position using the user's own gender. Example:
        // a male user (isFemale false) with filterType 0 gets position 1, and with filterType 1
        // gets position 0. filterType 2 is position 2 for everyone. Any other value keeps the
        // previous selection, which is 0 at first.
        if (filterType == 0) {
            filterSelection = !UserInfoSPManager.getInstance().isFemale() ? 1 : 0;
        } else if (filterType == 1) {
            filterSelection = UserInfoSPManager.getInstance().isFemale() ? 1 : 0;
        } else if (filterType == 2) {
            filterSelection = 2;
        }
        BaseOptionDialogFragment.newInstance()
                .setOptions(filterOptions)
                .setSelectedPosition(filterSelection)
                .setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, Object item, int position) {
                        filterSelection = position;
                        // Inverse of the mapping above. For a male user, position 0 gives
                        // filterType 1 and position 1 gives 0. For a female user they stay 0 and
                        // 1. Reopening the dialog therefore shows the same position.
                        if (position == 0) {
                            filterType = !UserInfoSPManager.getInstance().isFemale() ? 1 : 0;
                        } else if (position == 1) {
                            filterType = UserInfoSPManager.getInstance().isFemale() ? 1 : 0;
                        } else if (position == 2) {
                            filterType = 2;
                        }
                        // Load-more state is reset and the choice saved before loadData(false)
                        // restarts paging with the new filter.
                        userRecyclerView.resetLoadMore();
                        UserInfoSPManager.getInstance().setNearbyGenderConfig(filterType);
                        loadData(false);
                    }
                })
                .showIn(getSupportFragmentManager());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_nearby_playing);

        if (getIntent() != null) {
            finishAfterPermission = getIntent().getBooleanExtra(EXTRA_FINISH_AFTER_PERMISSION, false);
        }

        // LbsUtils is initialised before initViews starts the first permission check and load.
        LbsUtils.initLbs(this);

        setupToolbar();
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // With the finish flag set, any permission result closes the screen, granted or not.
        if (finishAfterPermission) {
            finish();
            return;
        }
        // If either permission is now held, the load starts here and the dispatcher is skipped.
        // onLocationPermissionGranted and its one-time report do not run on this path.
        if (hasLocationPermission()) {
            loadData(false);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            HomeNearbyPlayingActivityPermissionsDispatcher.handleLocationPermissionResult(this, requestCode, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so that a later resume does not trigger the check again.
        if (waitingLocationSettings) {
            waitingLocationSettings = false;
            HomeNearbyPlayingActivityPermissionsDispatcher.requestLocationPermissionWithCheck(HomeNearbyPlayingActivity.this);
        }
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationPermissionDenied() {
        SensorsAnalyticsUitl.permission(this, "location", "normal", "reject", "");
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationPermissionNeverAskAgain() {
        // Builds the one location entry for the guard dialog, which is shown only while neither
        // permission is held.
        List<PermissionGroup> datas = new ArrayList<>();
        datas.add(new PermissionGroup(R.drawable.icon_permission_loc,
                getResources().getString(R.string.str_permission_loc),
                getResources().getString(R.string.str_permission_loc_desc)));
        if (!hasLocationPermission()) {
            PermissionGuardDialogUtil.showGuardDialogWithDefaults(this, datas);
        }
        // Reported with the final argument "yes", unlike the plain denial.
        SensorsAnalyticsUitl.permission(this, "location", "normal", "reject", "yes");
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationPermissionGranted() {
        // The allow event is reported once, guarded by a stored flag. Later grants only load.
        if (!AppInfoSPManager.getInstance().isLocationPermissionReported()) {
            SensorsAnalyticsUitl.permission(this, "location", "normal", "allow", "");
            AppInfoSPManager.getInstance().setLocationPermissionReported();
        }

        loadData(false);
    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationRationale(PermissionRequest request) {
        // The location hint is shown and any running indicator stopped before the rationale guide.
        // The guide receives the request so that its proceed or cancel can continue the flow.
        emptyView.show();
        emptyView.setMessage(getString(R.string.str_home_nearby_location));
        finishRefresh();

        // With coarse access only, the dispatcher still routes here because it requires both
        // permissions. The guide is then skipped because hasLocationPermission is already true.
        if (!hasLocationPermission()) {
            PermissionGuardDialogUtil.showFriendlyRationaleGuide(this, request,
                    R.layout.dialog_permission_guard_showrationale_location);
        }
    }
}
