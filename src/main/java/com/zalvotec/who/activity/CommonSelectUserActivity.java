/*
 * Lists the followers of the room named in the intent and lets the user choose one. loadUsers
 * fetches the list through the API service and either fills the adapter or shows the empty view.
 * Tapping a row returns RESULT_OK with a success flag and the share model, posts a SelectUserEvent
 * on the default EventBus and finishes. Tapping an avatar opens that user's profile instead. The
 * search action opens a search view with a filter adapter over the loaded users, and back closes
 * that search before leaving.
 */
package com.zalvotec.who.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.model.UserInfoRootV3;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.AbstractBaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.event.SelectUserEvent;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.widget.MaterialSearchView;
import com.zalvotec.sdk.widget.WanbaActionBar;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.UserInfoFilterAdapter;
import com.zalvotec.widget.EmptyView;

import de.greenrobot.event.EventBus;

public class CommonSelectUserActivity extends AbstractBaseActivity implements MaterialSearchView.OnQueryTextListener, MaterialSearchView.SearchViewListener {

    /**
     * Intent key for the room whose followers are listed. The value is passed unchanged to
     * getFollowerList.
     */
    public static final String EXTRA_ROOM_ID = "roomId";
    @BindView(R.id.empty_view)
    EmptyView emptyView;
    @BindView(R.id.common_rv)
    RecyclerView commonRv;
    @BindView(R.id.search_view)
    MaterialSearchView searchView;
    private WanbaActionBar actionBar;
    private RoomFollowersAdapter adapter;
    /**
     * Taken from the intent at the end of initViews and read when a row is clicked, not when the
     * listener is created.
     */
    ShareModel shareModel;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Must run before any use of commonRv, emptyView or searchView, which are null until
        // bound.
        ButterKnife.bind(this);
        String roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        commonRv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here but attached to the RecyclerView only after a load that
        // returns users.
        adapter = new RoomFollowersAdapter(this);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserInfo>() {
            @Override
            public void onItemClick(View view, UserInfo data, int position) {
                Intent intent = new Intent();
                intent.putExtra("is_success", true);
                intent.putExtra("share_model", shareModel);
                setResult(RESULT_OK, intent);
                // The chosen user travels only in this event. The result intent carries just the
                // flag and the share model.
                EventBus.getDefault().post(new SelectUserEvent(2, data));
                finish();
            }
        });

        setupSearchAndActionBar();
        // The title and the empty-view message use the application context's strings.
        actionBar.setMiddleAction(WanbaActionBar.Type.TEXT, 0, WBContext.getAppContext().getString(R.string.app_str_auto_2126), getResources().getColor(R.color.black));
        emptyView.setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_2127));
        // Starts the request before shareModel is read.
        loadUsers(roomId);
        shareModel = (ShareModel) getIntent().getSerializableExtra("share_model");
    }

    private void setupSearchAndActionBar() {
        // The search view stays hidden until the right-hand search action is tapped.
        searchView.setVisibility(View.GONE);
        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchViewListener(this);
        actionBar = (WanbaActionBar) findViewById(R.id.action_bar);
        actionBar.setLeftAction(R.drawable.new_back);
        actionBar.getNavIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        actionBar.setRightAction(WanbaActionBar.Type.IMAGE, R.drawable.search_gray, "", 0);
        actionBar.getRightAction().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setVisibility(View.VISIBLE);
                View transView = searchView.findViewById(R.id.transparent_view);
                transView.setVisibility(View.VISIBLE);

                searchView.showSearch();
                searchView.setHint(getString(R.string.hint_search_group));
                // The filter adapter gets the list the adapter holds at the moment of the tap,
                // which is empty if the load has not yet succeeded.
                searchView.setAdapter(new UserInfoFilterAdapter(CommonSelectUserActivity.this, adapter.getData()));
            }
        });
    }

    private void loadUsers(String roomId) {
        // The subscription is added to mCompositeSubscription alongside the activity's other
        // subscriptions.
        mCompositeSubscription.add(
                AppApiServiceProvider.getApiService().getFollowerList(roomId)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<UserInfoRootV3>() {
                            @Override
                            protected void onException(Throwable throwable) {

                                emptyView.setVisibility(View.VISIBLE);

                            }

                            @Override
                            protected void onFail(int code, String msg, UserInfoRootV3 data) {

                                emptyView.setVisibility(View.VISIBLE);

                            }

                            @Override
                            protected void onSuccess(UserInfoRootV3 data, String msg) {

                                // A null reply, a null list or an empty list all show the empty
                                // view. Since size is never negative, the check amounts to size
                                // zero.
                                if (data == null || data.respData == null || data.respData.size() <= 0) {

                                    emptyView.setVisibility(View.VISIBLE);

                                } else {

                                    emptyView.setVisibility(View.GONE);
                                    // The adapter is attached only here, so the list has no
                                    // adapter until a non-empty load.
                                    commonRv.setAdapter(adapter);
                                    adapter.setData(data.respData);

                                }
                            }
                        }));

    }

    @Override
    public void onBackPressed() {
        // If a search is open, back only closes it, and a second back leaves the screen.
        if (searchView.isSearchOpen())
            searchView.closeSearch();
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_select_user;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public void onSearchViewShown() {

    }

    @Override
    public void onSearchViewClosed() {

    }

    /**
     * Shows each follower's small avatar and username.
     */
    public static class RoomFollowersAdapter extends BaseAdapter<UserInfo> {


        public RoomFollowersAdapter(Context context) {
            super(context);
        }

        @Override
        protected void convert(BaseViewHolder holder, final UserInfo item, int position) {
            holder.loadCircleImage(R.id.avatar_iv, item.getImgUrlSmall())
                    .setText(R.id.nickname_tv, item.getUsername());

            // Rows alternate backgrounds: positions 0, 2 and 4 get the grey selector, while 1 and
            // 3 get the base selector.
            holder.itemView.setBackgroundResource(position % 2 == 0 ? R.drawable.selector_common_grey : R.drawable.basic_base_selector_common);

            holder.setOnClickListener(R.id.avatar_iv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast works because the adapter is built with the activity as its
                    // context.
                    AppRuntimeUtils.openUserInfo((Activity) context, item);
                }
            });
        }

        @Override
        protected int getItemLayoutId(int viewType, UserInfo item) {
            return R.layout.item_common_user;
        }
    }

}
