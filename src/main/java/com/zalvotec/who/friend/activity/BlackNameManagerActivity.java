/*
 * Shows the current user's blacklist in a pull-to-refresh list and opens a user's profile when a
 * row is tapped. initUI builds the adapter over the friends list and creates friendsCallback,
 * which each load reports to. Pull-to-refresh calls refreshFriends, which fetches the blacklist
 * through FriendService under mCompositeSubscription. onNext replaces the list contents, toggles
 * the empty page and ends the refresh.
 */
package com.zalvotec.who.friend.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.BlackNameListAdapter;
import com.zalvotec.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/blacknamemanager/enter")
public class BlackNameManagerActivity extends BaseActivity {

    @BindView(R2.id.recycle_view)
    RefreshRecyclerView recycleView;
    private BlackNameListAdapter adapter;


    /**
     * Created once in initUI and shared with the adapter, so loads change its contents in place
     * rather than replacing the reference.
     */
    private List<Friend> friends;
    /**
     * Starts true and is set false at the end of initUI. The failure callbacks call resetLoadMore
     * while it is true and finishRefresh once it is false.
     */
    private boolean isRefreshing = true;

    private Unbinder unbinder;

    private DBResultCallback<List<Friend>> friendsCallback;

    private void queryFriends() {
        FriendService.getInstance().queryBlacklistUsers(friendsCallback);
    }

    private void refreshFriends() {
        FriendService.getInstance().fetchBlacklistUsersInto(mCompositeSubscription, friendsCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_name_manager);
        ARouter.getInstance().inject(this);
        unbinder = ButterKnife.bind(this);
        initializeToolbar();
        setupToolbar();
        initUI();
    }

    private void setupToolbar() {
        setTitle(getResources().getString(R.string.block_manager_title));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Relies on friends being created in initUI; an empty list shows empty page 21 and a non-empty
     * one hides it.
     */
    public void updateEmptyState() {
        if (friends.size() == 0) {
            getEmptyManager().show(21);
        } else {
            getEmptyManager().hide();
        }
    }


    @Override
    protected void initUI() {
        super.initUI();
        getEmptyManager().setEnabled(true);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        friends = new ArrayList<>();
        adapter = new BlackNameListAdapter(this, friends);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj, int position) {
                // position indexes friends directly, matching the adapter's rows. The profile URI
                // carries the blocked user's uid and icon URL as the uid and url params.
                Friend friend = friends.get(position);
                HashMap<String, String> params = new HashMap<>();
                params.put("uid",friend.getUid());
                params.put("url",friend.getIconImg());
                String uri = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, params);
                // 跳转用户资料
                WBRouter.navigate(BlackNameManagerActivity.this, uri);
            }
        });
        recycleView.setAdapter(adapter);

        friendsCallback = new DBResultCallback<List<Friend>>() {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                // recycleView can be null here because a late result may arrive after onDestroy
                // has unbound the views.
                if (recycleView != null) {
                    if (isRefreshing) {
                        recycleView.resetLoadMore();
                    } else {
                        recycleView.finishRefresh();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                if (recycleView != null) {
                    if (isRefreshing) {
                        recycleView.resetLoadMore();
                    } else {
                        recycleView.finishRefresh();
                    }
                }
            }

            @Override
            public void onNext(List<Friend> friendList) {
                super.onNext(friendList);
                // Clearing first means a null or empty result leaves the list empty and shows the
                // empty page, instead of keeping the old rows.
                friends.clear();
                if (friendList != null &&  friendList.size() > 0) {
                    friends.addAll(friendList);
                }
                updateEmptyState();
                adapter.notifyDataSetChanged();
                if (recycleView != null) {
                    recycleView.finishRefresh();
                }
            }
        };

        recycleView.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFriends();
            }
        });

        isRefreshing = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            // Unbinding sets recycleView to null, which is why the callbacks check it.
            unbinder.unbind();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen and resets the list's load-more state.
        recycleView.resetLoadMore();
    }
}
