/*
 * Shows the users currently online in a voice room as a list with pull-to-refresh and load-more,
 * under a title giving the online count. Pages are requested as "onlineList" MQTT game messages,
 * but only while registered is true and a game config is set. Responses arrive through the online
 * list of the activity-scoped ViewModel, which is observed for the life of this view.
 * onOnlineListLoaded tells a load-more answer from a refresh answer by whether the list is loading
 * more: it appends new users in the first case and replaces the rows in the second. page holds the
 * next page to ask for.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.VoiceRoomOnlineAdapter;
import com.zalvotec.who.voiceroom.bean.AudioOnlineList;
import com.zalvotec.who.voiceroom.databinding.VoiceRoomOnlineUsersLayoutBinding;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.who.voiceroom.viewmodel.AudioRoomActivityViewModel;
import com.zalvotec.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class VoiceRoomOnlineUsersFragment extends BaseFragment {

    VoiceRoomOnlineUsersLayoutBinding binding;

    VoiceRoomOnlineAdapter adapter;

    RefreshRecyclerView recyclerView;
    TextView countView;
    RelativeLayout container;

    /**
     * Obtained with the activity as owner; its online list LiveData feeds onOnlineListLoaded.
     */
    private AudioRoomActivityViewModel viewModel;

    // 是否为游戏管理员
    boolean isGm = false;

    // 是否为管理员
    boolean isManager = false;
    boolean isRecord = false;
    String roomUid;
    V2GameConfig gameConfig;

    private static final int PAGE_SIZE = 20;
    private static final int FIRST_PAGE = 1;

    /**
     * Next page to request. It is reset to FIRST_PAGE on refresh and when arguments are read, and
     * incremented only after a response that carries users.
     */
    private int page = FIRST_PAGE;

    int onlineCount;

    public final static String KEY_ONLINE_USERS = "online_users";
    public final static String KEY_ROOM_UID = "room_uid";
    public final static String KEY_ROOM_ID = "room_id";
    public final static String KEY_ONLINE_COUNT = "online_count";
    public final static String KEY_IS_GM = "is_gm";
    public final static String KEY_IS_MANAGER = "is_manager";
    public final static String KEY_IS_RECORD = "is_record";
    public final static String KEY_GAME_CONFIG = "game_config";

    private VoiceRoomOnlineAdapter.UserListOperation userListOperation;

    /**
     * Gate for requestOnlineList: while it is false, which is the default, no request is sent.
     * setRegistered only flips it and sends nothing itself.
     */
    private boolean registered = false;
    /**
     * Read only in initViews, so setRefreshable has an effect only when called before the view is
     * created.
     */
    private boolean refreshable = true;
    private boolean showTitle = true;

    private void observeViewModel() {
        // Observed with the view's lifecycle owner, so updates stop when the view is destroyed,
        // and each new view adds its own observer.
        viewModel.getOnlineList().observe(getViewLifecycleOwner(), this::onOnlineListLoaded);
    }

    /**
     * Pull-to-refresh handler that restarts from the first page. The answer is handled as a
     * refresh because no load-more is in progress.
     */
    private void refreshList() {
        page = FIRST_PAGE;
        requestOnlineList();
    }

    private void onUserItemClick(View view, UserInfo data, int position) {
        if (data == null || gameConfig == null) {
            return;
        }
        IntentManager.openUserDetailWithOptions(getActivity(), data.uid, gameConfig.getGameConf().getGameTypeId(), true, 1, false, false, false);
    }

    public static VoiceRoomOnlineUsersFragment newInstance(V2GameConfig gameConfig, String roomUid, int onlineCount, boolean isGm, boolean isManager, boolean isRecord) {
        VoiceRoomOnlineUsersFragment fragment = new VoiceRoomOnlineUsersFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_GAME_CONFIG, gameConfig);
        args.putString(KEY_ROOM_UID, roomUid);
        args.putInt(KEY_ONLINE_COUNT, onlineCount);
        args.putBoolean(KEY_IS_GM, isGm);
        args.putBoolean(KEY_IS_MANAGER, isManager);
        args.putBoolean(KEY_IS_RECORD, isRecord);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removes from newUsers, in place, each entry whose uid matches a row already in the adapter.
     * For example, adapter uids [a, b] and incoming [b, c] leave [c]. Matches are gathered first
     * so that removing them does not disturb the index loop.
     */
    public void removeExistingUsers(ArrayList<UserInfo> newUsers) {
        if (newUsers == null) {
            return;
        }
        ArrayList<UserInfo> usersRemove = new ArrayList<>();
        List<UserInfo> usersExisting = adapter.getData();
        if (usersExisting != null && usersExisting.size() > 0) {
            for (int i = 0; i < newUsers.size(); i++) {
                for (int j = 0; j < usersExisting.size(); j++) {
                    if (TextUtils.equals(newUsers.get(i).uid, usersExisting.get(j).uid)) {
                        usersRemove.add(newUsers.get(i));
                    }
                }
            }
        }
        if (usersRemove.size() > 0) {
            for (int i = 0; i < usersRemove.size(); i++) {
                newUsers.remove(usersRemove.get(i));
            }
        }
    }


    /**
     * Must run after initViews, which creates the adapter and the count view filled here. With no
     * arguments, only page is reset. userListOperation reaches the adapter only if it was set
     * before the view is created.
     */
    public void readArguments() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            gameConfig = (V2GameConfig) bundle.getSerializable(KEY_GAME_CONFIG);
            roomUid = bundle.getString(KEY_ROOM_UID);
            isGm = bundle.getBoolean(KEY_IS_GM);
            isManager = bundle.getBoolean(KEY_IS_MANAGER);
            isRecord = bundle.getBoolean(KEY_IS_RECORD);
            onlineCount = bundle.getInt(KEY_ONLINE_COUNT);

            adapter.setRoomUid(roomUid);

            adapter.setGm(isGm);
            adapter.setManager(isManager);
            adapter.setRecord(isRecord);
            adapter.setOperationListener(userListOperation);

            countView.setText(onlineCount + WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2071));
        }
        page = FIRST_PAGE;
    }

    public void initViews() {
        LinearLayoutManager layoutManager;
        recyclerView = binding.onlineRecycler;
        countView = binding.onlineCountTv;
        countView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        container = binding.emptyLayout;

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VoiceRoomOnlineAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // Load-more requests the current page without incrementing it, because page already points
        // past the last page shown.
        recyclerView.setLoadMoreListener(this::requestOnlineList);
        recyclerView.setRefreshable(refreshable);
        recyclerView.setRefreshListener(() -> refreshList());

        adapter.setOnItemClickListener((View view, UserInfo data, int position) -> onUserItemClick(view, data, position));
    }


    /**
     * Sends a request for page with PAGE_SIZE rows to the topic built from the config's MQTT
     * topic. It returns without sending while gameConfig is null or registered is false.
     */
    public void requestOnlineList() {
        if (gameConfig == null) {
            return;
        }
        if (!registered) {
            return;
        }


        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "onlineList", RoomUtils.buildPageJson(page, PAGE_SIZE), gameConfig);
    }

    public void setOnlineCount(int count) {
        if (countView != null) {
            countView.setText(count + WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2071));
        }
    }

    /**
     * Hides the online-count title, e.g. in the rank dialog whose tab already names the list.
     */
    public void setShowTitle(boolean showTitle) {
        // Stored so that initViews applies it when this is called before the view exists.
        this.showTitle = showTitle;
        if (countView != null) {
            countView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        }
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public void setRegistered(boolean register) {
        registered = register;
    }


    public void setUserListOperation(VoiceRoomOnlineAdapter.UserListOperation userListOperation) {
        this.userListOperation = userListOperation;
    }

    /**
     * Handles a list response. During load-more it ends the indicator and, if users came back,
     * appends those not already shown and advances page; an empty answer leaves page unchanged, so
     * the next load-more asks for the same page. Otherwise it ends the refresh and either shows
     * the empty view for a null or empty list, or replaces all rows and advances page. For
     * example, a refresh returning 20 users sets page to 2, and a following load-more that returns
     * users sets it to 3.
     */
    public void onOnlineListLoaded(final AudioOnlineList newOnlineList) {
        if (recyclerView == null) {
            return;
        }

        if (recyclerView.isLoadingMore()) {
            recyclerView.finishLoadMore();
            if (newOnlineList != null && newOnlineList.userInfos != null && newOnlineList.userInfos.size() > 0) {
                removeExistingUsers(newOnlineList.userInfos);
                adapter.addData(newOnlineList.userInfos);
                page++;
            }
        } else {
            recyclerView.finishRefresh();

            if (newOnlineList == null || newOnlineList.userInfos == null || newOnlineList.userInfos.size() <= 0) {
                if (getEmptyViewManager() != null) {
                    getEmptyViewManager().show(20);
                }
            } else {
                adapter.setData(newOnlineList.userInfos);
                page++;
                if (getEmptyViewManager() != null) {
                    getEmptyViewManager().hide();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the activity as owner, each fragment of that activity asking for this ViewModel
        // class gets the same instance.
        viewModel = new ViewModelProvider(getActivity()).get(AudioRoomActivityViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VoiceRoomOnlineUsersLayoutBinding.inflateOnlineUsersWithParent(getLayoutInflater(), null, false);
        // Keeps the layout at least six sevenths of the screen height; for example, a 2100-pixel
        // screen gives a minimum of 1800.
        binding.getRoot().setMinimumHeight((int) (DisplayUtil.getScreenHeight(getActivity()) * 6/7f));
        initViews();
        readArguments();
        // Sends the first request before observing; nothing is sent unless setRegistered(true) was
        // called earlier.
        requestOnlineList();
        observeViewModel();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userListOperation = null;
    }

    @Override
    protected boolean shouldToggleVisibleHint() {
        return true;
    }
}
