/*
 * Shows the user's friends in a pinyin-sorted list with an alphabetic jump bar. The list reloads
 * from the local friend store when views are set up, on each later resume, and whenever an
 * OtherRemoveFriendEvent arrives over EventBus. The adapter, the jump bar's section indexer and
 * search events all share one `friends` list, which loadFriends refills in place. Tapping a row
 * opens that friend's page through the router. loadGroups fetches the user's groups from the
 * server, caches them locally and writes their count into the second visible row.
 */
package com.zalvotec.who.friend.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.base.fragment.LazyFragment;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.event.OtherRemoveFriendEvent;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.db.service.GroupService;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.FriendListAdapter;
import com.zalvotec.who.friend.event.FriendListSearchEvent;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.who.friend.widget.QuickAlphabeticBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FriendListFragment extends LazyFragment implements FriendListAdapter.OnListItemClickListener {

    @BindView(R2.id.list_view)
    ListView mListView;
    @BindView(R2.id.quick_alphabetic_bar)
    QuickAlphabeticBar mAlphabeticBar;
    @BindView(R2.id.pinyin_index)
    TextView mPinYinIndexTv;

    /**
     * Shared by reference with the adapter and with search events, so it is cleared and refilled
     * rather than reassigned; a new list object would leave the adapter showing stale rows.
     */
    private List<Friend> friends = new ArrayList<>();
    private List<Group> groups = new ArrayList<>();
    private FriendListAdapter friendListAdapter;
    /**
     * Becomes true only after initViews has built the adapter, so onResume skips reloading until
     * the views and adapter exist.
     */
    private boolean initialized;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_list;
    }

    @Override
    public void onSearchClick() {
        FriendListSearchEvent event = new FriendListSearchEvent();
        // The event carries the live list reference, so a later reload also changes the list the
        // receiver holds.
        event.friends = this.friends;
        RxBus.get().post(event);
    }

    private void initAdapter() {
        friendListAdapter = new FriendListAdapter(getActivity(), friends);
        friendListAdapter.setListItemClickListener(this);
        mListView.setAdapter(friendListAdapter);
        HeaderDressView.setListViewScrollListener(mListView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mListView.setNestedScrollingEnabled(true);
        }
        // The adapter doubles as the bar's section indexer, so the bar maps a letter to a list
        // position through it; the list and index text view are handed over for the bar to drive.
        mAlphabeticBar.setSectionIndexer(friendListAdapter);
        mAlphabeticBar.setQuickAlphabeticLv(mListView);
        mAlphabeticBar.setSelectCharTv(mPinYinIndexTv);
    }

    @Override
    protected void initViews(@NonNull View view) {
        initAdapter();
        // Setting the flag here lets every later onResume reload, while this call does the first
        // load itself.
        initialized = true;
        loadFriends();
    }

    @Override
    protected void onFirstVisible(boolean isVisibleToUser) {
    }

    public void loadFriends() {
        FriendService.getInstance().queryFriendsSortedByPinyin(new DBResultCallback<List<Friend>>() {
            @Override
            public void onNext(List<Friend> result) {
                // The query answers asynchronously, so the fragment may already be detached;
                // without this check a late result would update a fragment no longer attached.
                if (!isAdded()) {
                    return;
                }
                if (result != null) {
                    FriendListFragment.this.friends.clear();
                    // When either hide setting equals 1, the first entry whose uid equals this
                    // fixed id is removed before display. The break stops after one removal, so no
                    // index shift occurs mid-loop. Example: [A, X, B] with X matching becomes [A,
                    // B].
                    if (1 == AppInfoSPManager.getInstance().getMsgJudgeHide() || 1 == AppInfoSPManager.getInstance().getMsgRecommendHide()) {
                        for (int i = 0; i < result.size(); i++) {
                            if (result.get(i).getUid().equals("10000001")) {
                                result.remove(i);
                                break;
                            }
                        }
                    }
                    FriendListFragment.this.friends.addAll(result);

                    // Read into a local because unbinding sets the field to null; the check skips
                    // the bar once views are gone.
                    QuickAlphabeticBar mAlphabeticBar = FriendListFragment.this.mAlphabeticBar;
                    if(mAlphabeticBar != null) {
                        // The bar receives the same filtered contents as `friends`.
                        mAlphabeticBar.setFriends(result);
                    }

                    if (FriendListFragment.this.friendListAdapter != null) {
                        FriendListFragment.this.friendListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    /**
     * The group request runs through RxUtil.ioToMainTransformer, so onSuccess runs on the main
     * thread. Its subscription is kept in compositeSubscription with the fragment's others.
     * Failures and exceptions are ignored, leaving `groups` as it was. A success with null data
     * sets `groups` to null and skips the update.
     */
    public void loadGroups() {
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getGroupList(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<List<Group>>() {
                    @Override
                    protected void onSuccess(List<Group> data, String message) {
                        groups = data;
                        if (data != null) {
                            // getChildAt counts only laid-out children, so index 1 is the second
                            // row on screen, not necessarily the second adapter item. Nothing is
                            // written when fewer than two rows exist.
                            View groupRow = mListView != null ? mListView.getChildAt(1) : null;
                            if (groupRow != null) {
                                TextView groupNumTv = (TextView) groupRow.findViewById(R.id.group_num);
                                // The count fills the format string, e.g. three groups passes 3 to
                                // str_friend_group_num.
                                groupNumTv.setText(String.format(getString(R.string.str_friend_group_num), groups.size()));
                            }
                            GroupService.getInstance().saveGroups(groups);
                        }
                    }

                    @Override
                    protected void onFail(int code, String message, List<Group> data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));
    }

    /**
     * Does nothing once views are unbound.
     */
    public void scrollToTop() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events still arrive while the
        // fragment's view is destroyed. loadFriends null-checks the bar and adapter for that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name, so the reload
     * can touch views directly.
     */
    public void onEventMainThread(OtherRemoveFriendEvent event) {
        loadFriends();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume shows friend changes made on other screens.
        if (initialized) {
            loadFriends();
        }
    }

    @Override
    public void onFriendClick(Friend friend) {

        // TextUtils.equals also accepts null uids without throwing.
        if (TextUtils.equals(friend.getUid(), UserInfoSPManager.getInstance().getUserId())) {
            // The current user's own entry does not navigate anywhere
            return;
        }

        // For uid 42 and username Ann this builds PATH_FRIEND followed by "?uid=42&uname=Ann",
        // with both values appended as they are.
        StringBuffer sb = new StringBuffer(URIProtocol.PATH_FRIEND);
        sb.append("?uid=");
        sb.append(friend.getUid());
        sb.append("&uname=");
        sb.append(friend.getUsername());

        WBRouter.navigateVia(getActivity(), sb.toString(), CoreRouterImpl.getInstance());

    }
}
