/*
 * Shows invite targets in a recycler with an empty-state view. In group mode it shows the user's
 * groups fetched from the server; otherwise it shows recent sessions from the local store.
 * onCreate reads the mode from the is_group and has_group arguments. onViewCreated then builds the
 * matching adapter and loads data into it. getSelectedItems returns the adapter's current data.
 */
package com.zalvotec.who.friend.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.dao.Session;
import com.zalvotec.sdk.core.storage.db.service.GroupService;
import com.zalvotec.sdk.core.storage.db.service.SessionService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.widget.empty.EmptyView;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.GameInviteGroupAdapter;
import com.zalvotec.who.friend.adapter.RecentContactAdapter;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.widget.WBRecyclerView;

import java.util.List;

public class GameInviteListFragment extends BaseFragment {
    @BindView(R2.id.common_rv)
    WBRecyclerView commonRv;
    private Unbinder unbinder;
    /**
     * Holds a GameInviteGroupAdapter when isGroup is true, else a RecentContactAdapter; created in
     * initRecycler.
     */
    BaseAdapter adapter;
    BaseAdapter.OnItemClickListener itemClickListener;
    private boolean isGroup;
    private static final String typeKey = "type";
    /**
     * Read only outside group mode, where it picks loading sessions with group info rather than
     * with friend info.
     */
    private boolean hasGroup = false;

    private void initRecycler() {
        commonRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (isGroup) {
            adapter = new GameInviteGroupAdapter(getActivity());
        } else {
            adapter = new RecentContactAdapter(getActivity());
        }
        // The listener is copied here, so setItemClickListener must run before onViewCreated to
        // take effect.
        adapter.setOnItemClickListener(itemClickListener);

        EmptyView emptyView = new EmptyView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        emptyView.setIconBias(0.3f);
        // The empty-state bean depends on the mode: 3 is passed in group mode and 2 otherwise.
        emptyView.setData(getEmptyViewManager().getSource()
                .buildBean(isGroup ? 3 : 2));
        adapter.setEmptyView(emptyView);

        commonRv.setAdapter(adapter);
    }

    @Override
    protected boolean shouldToggleVisibleHint() {
        return true;
    }

    private void loadData() {
        if (isGroup) {
            compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getGroupList(UserInfoSPManager.getInstance().getUserId())
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<List<Group>>() {
                        @Override
                        protected void onSuccess(List<Group> data, String message) {
                            // Only non-null data is cached, but the adapter is given data either
                            // way.
                            if (data != null) {
                                GroupService.getInstance().saveGroups(data);
                            }
                            adapter.setData(data);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        protected void onFail(int code, String message, List<Group> data) {
                            // Failures are logged with code and message; a toast appears only for
                            // a non-empty message.
                            WBLogger.e("getGroupList failed: " + code + " " + message);
                            if (!TextUtils.isEmpty(message)) {
                                showToast(message);
                            }
                        }

                        @Override
                        protected void onException(Throwable e) {
                            WBLogger.e(e.toString());
                            showToastById(R.string.tips_network_error);
                        }
                    }));
        } else {
            // Session mode reads locally, and both branches pass their result to showData on
            // callback.
            if (hasGroup) {
                SessionService.getInstance().loadSessionsWithGroupInfo(new DBResultCallback<List<Session>>() {
                    @Override
                    public void onNext(List<Session> result) {
                        super.onNext(result);
                        showData(result);
                    }
                });
            } else {
                SessionService.getInstance().loadSessionsWithFriendInfo(new DBResultCallback<List<Session>>() {
                    @Override
                    public void onNext(List<Session> result) {
                        super.onNext(result);
                        showData(result);
                    }
                });
            }
        }

    }

    /**
     * The flags travel in the arguments Bundle, which is kept across fragment recreation; onCreate
     * reads them back under the same keys.
     */
    public static GameInviteListFragment newInstance(boolean isGroup, boolean hasGroup) {
        Bundle args = new Bundle();
        GameInviteListFragment f = new GameInviteListFragment();
        args.putBoolean("is_group", isGroup);
        args.putBoolean("has_group", hasGroup);
        f.setArguments(args);
        return f;
    }

    /**
     * Raw List so session and group results share one path into the adapter.
     */
    private void showData(List result) {
        adapter.setData(result);
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter exists only after onViewCreated, so calls before that have no adapter to read.
     */
    public List getSelectedItems(){
        return adapter.getData();
    }
    public void setItemClickListener(BaseAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both flags stay false, giving recent sessions loaded with friend info.
        if (bundle != null) {
            isGroup = bundle.getBoolean("is_group");
            hasGroup = bundle.getBoolean("has_group");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m_friend_fragment_common_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A second unbind throws IllegalStateException, which this catch logs.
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

        // The adapter must exist before loadData, because each load callback writes into it.
        initRecycler();
        loadData();
    }

}
