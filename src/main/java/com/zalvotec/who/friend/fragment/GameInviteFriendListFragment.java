/*
 * Lists friends from the local store, sorted by pinyin, with an alphabetic jump bar, for picking
 * invitees. Views are bound in onCreateView, loading starts in onViewCreated, and views are
 * unbound in onDestroyView. Each query result builds a new FriendListInviteAdapter carrying the
 * previously set click listener. getSelectedFriends reads the list back from that adapter.
 */
package com.zalvotec.who.friend.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.FriendListInviteAdapter;
import com.zalvotec.who.friend.widget.QuickAlphabeticBar;

import java.util.List;

public class GameInviteFriendListFragment extends BaseFragment {
    @BindView(R2.id.list_view)
    ListView listView;
    @BindView(R2.id.quick_alphabetic_bar)
    QuickAlphabeticBar mAlphabeticBar;
    @BindView(R2.id.pinyin_index)
    TextView mPinYinIndexTv;
    private Unbinder unbinder;
    FriendListInviteAdapter adapter;
    /**
     * Copied into the adapter only when the adapter is built. It must be set before the query
     * answers; a later call does not reach an existing adapter.
     */
    FriendListInviteAdapter.OnListItemClickListener itemClickListener;

    private void loadFriends() {
        FriendService.getInstance().queryFriendsSortedByPinyin(new DBResultCallback<List<Friend>>() {
            @Override
            public void onNext(List<Friend> result) {
                // The result arrives asynchronously. These checks skip it once unbind has nulled
                // listView or the fragment has lost its activity.
                if (result != null && listView != null && getActivity() != null) {
                    adapter = new FriendListInviteAdapter(getActivity(), result);
                    adapter.setOnListItemClickListener(itemClickListener);
                    listView.setAdapter(adapter);
                    // The new adapter is also the bar's section indexer, so the bar's
                    // letter-to-position lookup follows this result.
                    mAlphabeticBar.setSectionIndexer(adapter);
                    mAlphabeticBar.setQuickAlphabeticLv(listView);
                    mAlphabeticBar.setSelectCharTv(mPinYinIndexTv);
                    mAlphabeticBar.setFriends(result);
                }
            }
        });
    }

    public static GameInviteFriendListFragment newInstance() {
        GameInviteFriendListFragment f = new GameInviteFriendListFragment();
        return f;
    }
    /**
     * The adapter is null until the first query result arrives, so this may only be called after
     * loading.
     */
    public List<Friend> getSelectedFriends(){
        return adapter.getFriendList();
    }

    public void setItemClickListener(FriendListInviteAdapter.OnListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Returns early unless a BaseAdapter is attached. Because loading is asynchronous, there
        // may be none yet at this point.
        if (listView.getAdapter() == null || !(listView.getAdapter() instanceof BaseAdapter)) {
            return;
        }
        BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
        adapter.notifyDataSetChanged();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_friend_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected boolean shouldToggleVisibleHint() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbind throws IllegalStateException when called twice; the try logs that instead of
        // crashing.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts here because the callback needs the bound list and bar.
        loadFriends();
    }
}
