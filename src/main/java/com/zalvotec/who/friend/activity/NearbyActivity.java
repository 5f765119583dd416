/*
 * Shows a three-column grid of nearby users, fetched page by page from the friend API service. The
 * refresh listener clears the paging cursor, and the load-more listener asks for the next page
 * only while hasMore is true. Each successful response stores the next offset, stage and suggest
 * values, and sometimes a server-chosen position, which the next request sends back. The gender
 * filter is read from and written to UserInfoSPManager and converted between a stored mode and a
 * dialog position. Tapping a user opens their profile, and a SelfAddFriendEvent marks a listed
 * user as a friend.
 */
package com.zalvotec.who.friend.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.provider.IGameProvider;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.RecommendUserAdapter;
import com.zalvotec.who.friend.bean.NearbyData;
import com.zalvotec.who.friend.bean.NearbyUser;
import com.zalvotec.who.friend.fragment.OpenLocationDialog;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.widget.EmptyView;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

import java.util.HashMap;
import java.util.List;

@Route(path = "/lbs/enter")
public class NearbyActivity extends BaseActivity {

    /**
     * Number of users asked for in each request.
     */
    private static final int PAGE_SIZE = 20;
    private static final int SPAN_COUNT = 3;

    private RecommendUserAdapter adapter;
    /**
     * Paging cursor sent with each request. It is zero for the first page, and after a non-null
     * response it takes the server's newOffset.
     */
    private int offset;
    private double longitude;
    private double latitude;
    /**
     * Set false after a response whose list is null or empty, which stops load-more until the next
     * refresh sets it true again.
     */
    private boolean hasMore;
    /**
     * Null on refresh, so the first page is requested without a stage. After each non-null
     * response it holds the server's stage as text.
     */
    private String stage;
    /**
     * Echoed from the last response into the next request. Refresh does not reset it.
     */
    private int suggest;
    /**
     * Stored gender mode (0, 1 or 2) sent to the API. Which dialog position it matches depends on
     * the user's own gender.
     */
    private int filterMode;
    private int selectedFilterIndex;

    @BindView(R2.id.user_rv)
    RefreshRecyclerView userRv;

    @BindView(R2.id.filter_tv)
    ImageView filterTv;

    @BindView(R2.id.empty_view)
    EmptyView emptyView;

    @BindView(R2.id.toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        init();
    }

    /**
     * Injection and view binding run first because every later step uses the bound views.
     */
    protected void init() {
        ARouter.getInstance().inject(this);
        ButterKnife.bind(this);
        initializeToolbar();
        setTitle(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1565));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
        userRv.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));

        adapter = new RecommendUserAdapter(this,false);
        userRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<NearbyUser>() {
            @Override
            public void onItemClick(View view, NearbyUser data, int position) {
                HashMap<String, String> params = new HashMap<>();
                params.put("uid", data.uid);
                params.put("firendContext", "lbs");

                // Adds the user's uid and an "lbs" context to the profile URI, then navigates
                // through the core router.
                String url = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, params);
                WBRouter.navigateVia(NearbyActivity.this, url, CoreRouterImpl.getInstance());
            }
        });

        userRv.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts paging so the next request fetches the first page again.
                offset = 0;
                hasMore = true;
                stage = null;
                requestNearbyUsers();
            }
        });

        userRv.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After a response reports no users, further load-more calls do nothing until a
                // refresh.
                if (hasMore) {
                    requestNearbyUsers();
                }
            }
        });

        filterMode = UserInfoSPManager.getInstance().getNearbyGenderConfig();
        // Tapping the toolbar jumps the grid back to the top.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userRv.getRecyclerView().scrollToPosition(0);
            }
        });
        final String[] filterOptions = {WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1566), WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1567), WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1568)};

        // Map the stored gender filter to the option index shown in the dialog
        switch (filterMode) {
            case 0:
                // Options 0 and 1 are relative to the user's own gender. For a male user, mode 0
                // maps to index 1; for a female user, it maps to index 0. Mode 2 always maps to
                // index 2. Any other value leaves the index at 0.
                selectedFilterIndex = !UserInfoSPManager.getInstance().isFemale() ? 1 : 0;
                break;
            case 1:
                selectedFilterIndex = UserInfoSPManager.getInstance().isFemale() ? 1 : 0;
                break;
            case 2:
                selectedFilterIndex = 2;
                break;
        }
        filterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseOptionDialogFragment.newInstance().setOptions(filterOptions).setSelectedPosition(selectedFilterIndex)
                        .setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, Object data, int position) {
                                // This is the inverse of the mapping above. For a male user,
                                // position 0 gives mode 1, and stored mode 1 maps back to index 0,
                                // so reopening the dialog keeps the same choice selected.
                                selectedFilterIndex = position;
                                switch (position) {
                                    case 0:
                                        filterMode = !UserInfoSPManager.getInstance().isFemale() ? 1 : 0;
                                        break;
                                    case 1:
                                        filterMode = UserInfoSPManager.getInstance().isFemale() ? 1 : 0;
                                        break;
                                    case 2:
                                        filterMode = 2;
                                        break;
                                }
                                // filterMode is assigned before this call, so any request that
                                // follows sends the new mode. Saving it means the next launch
                                // reads the same mode at startup.
                                userRv.resetLoadMore();
                                UserInfoSPManager.getInstance().setNearbyGenderConfig(filterMode);
                            }
                        })
                        .showIn(getSupportFragmentManager());
            }
        });
        // Initial position comes from LbsUtils. A suggested response can replace it later.
        longitude = LbsUtils.longitude;
        latitude = LbsUtils.latitude;
        userRv.resetLoadMore();
        // The location prompt appears only when the stored preferences ask for it.
        if (UserInfoSPManager.getInstance().shouldShowLocationDialog()) {
            new OpenLocationDialog(this).show();
        }
    }

    /**
     * Fetches one page using the current cursor and filter, with results delivered through
     * RxUtil's io-to-main transformer. The subscription joins mCompositeSubscription. Each
     * callback uses userRv.isLoadingMore() to tell a load-more apart from a refresh.
     */
    private void requestNearbyUsers() {
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService()
                .getNearUserPage(PAGE_SIZE, offset, filterMode, suggest, longitude, latitude, stage)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<NearbyData>() {

                    @Override
                    protected void onFail(int errorCode, String message, NearbyData nearbyData) {
                        // A failed load-more only ends the spinner and keeps the list shown. A
                        // failed refresh shows the generic empty message instead.
                        if (userRv.isLoadingMore()) {
                            userRv.finishLoadMore();
                            return;
                        }
                        emptyView.setMessage(getResources().getString(R.string.empty_message_str));
                        emptyView.show();
                        userRv.finishRefresh();
                    }

                    @Override
                    protected void onSuccess(NearbyData nearbyData, String message) {
                        List<NearbyUser> lbs = nearbyData.lbs;
                        // A null list ends paging and returns early, so offset, stage, suggest and
                        // position all keep their previous values.
                        if (lbs == null) {
                            hasMore = false;
                            if (!userRv.isLoadingMore()) {
                                emptyView.setMessage(getResources().getString(R.string.neary_empty_message_str));
                                emptyView.show();
                                userRv.finishRefresh();
                            } else {
                                userRv.finishLoadMore();
                            }
                            return;
                        } else {
                            // An empty first page shows the nearby-empty message but is still set
                            // as the data. An empty load-more page hides the empty view.
                            if (!userRv.isLoadingMore() && lbs.size() <= 0) {
                                emptyView.setMessage(getResources().getString(R.string.neary_empty_message_str));
                                emptyView.show();
                            } else {
                                emptyView.hide();
                            }
                            // Load-more appends the page, while refresh replaces the whole list.
                            if (userRv.isLoadingMore()) {
                                adapter.addData(lbs);
                                userRv.finishLoadMore();
                            } else {
                                adapter.setData(lbs);
                                userRv.finishRefresh();
                            }
                        }

                        offset = nearbyData.newOffset;
                        // Only an empty page stops paging. A page of, say, 7 users when 20 were
                        // asked for still leaves hasMore true.
                        hasMore = lbs.size() > 0;
                        // When the server marks the result as suggested, later pages use its
                        // coordinates instead of the device position.
                        if (nearbyData.isSuggest()) {
                            latitude = nearbyData.lat;
                            longitude = nearbyData.lon;
                        }
                        suggest = nearbyData.suggest;
                        stage = String.valueOf(nearbyData.stage);

                    }

                    @Override
                    protected void onException(Throwable e) {
                        // Handled the same way as onFail: load-more keeps the list, and refresh
                        // shows the generic empty message.
                        if (userRv.isLoadingMore()) {
                            userRv.finishLoadMore();
                            return;
                        }
                        emptyView.setMessage(getResources().getString(R.string.empty_message_str));
                        emptyView.show();
                        userRv.finishRefresh();
                    }
                }));
    }

    /**
     * Marks the first listed user whose uid matches the event as a friend and redraws only that
     * row. Does nothing if the event or the data is null, or if no uid matches.
     */
    public void onEventMainThread(SelfAddFriendEvent event) {
        if (event == null) {
            return;
        }

        List<NearbyUser> users = adapter.getData();

        if (users == null) {
            return;
        }

        for (int i = 0; i < users.size(); i++) {
            NearbyUser user = users.get(i);
            if (user.uid.equals(event.uid)) {
                user.setIsFriend(true);
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Redraws every row so changes made while the screen was away show up.
            adapter.notifyDataSetChanged();
        }
        // Looks up the game provider by route and stops the game each time this screen resumes.
        IGameProvider mGameProvider = (IGameProvider) ARouter.getInstance().build("/game/provider").navigation();
        mGameProvider.stopGame();
    }
}
