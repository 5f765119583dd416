/*
 * Searches the users currently in a voice room and lists the results page by page. Each edit of
 * the search box resets to page 1. A non-empty query sends an "onlineListSearch" MQTT game
 * message, and an empty one just clears the list. Scrolling to the end increments page and asks
 * for the next page: of the search, or of the plain online list when the box is empty. Responses
 * arrive asynchronously through handleSearchPage, which replaces the list on page 1 and otherwise
 * appends, dropping users whose uid is already shown. The cancel button notifies its listener and
 * then removes this fragment.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.psm.common.util.KeyboardUtil;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.VoiceRoomOnlineAdapter;
import com.zalvotec.who.voiceroom.bean.AudioOnlineList;
import com.zalvotec.who.voiceroom.databinding.ActivityAudioRoomOnlineSearchBinding;
import com.zalvotec.who.voiceroom.util.IntentManager;
import com.zalvotec.widget.WBRecyclerView;

import java.util.ArrayList;

/**
 * 在线用户搜索
 */
public class VoiceRoomOnlineSearchUsersFragment extends BaseFragment implements android.text.TextWatcher {

    /**
     * Callback type for search text. Inside this class the simple name TextWatcher means this
     * interface, while the class itself implements android.text.TextWatcher.
     */
    public interface TextWatcher {
        void onSearchText(String text);
    }

    /**
     * Notified when the cancel button is tapped, before the fragment removes itself.
     */
    public interface OnClickCancel {
        void onCancel();
    }

    WBRecyclerView recyclerView;

    EditText searchInput;
    TextView cancelButton;
    ImageView clearButton;
    TextWatcher textWatcher;
    VoiceRoomOnlineAdapter adapter;
    ActivityAudioRoomOnlineSearchBinding binding;
    /**
     * Rows currently shown. After a response is taken over, this is the same list object as that
     * response's userInfos, so clearing or appending here changes that response too.
     */
    ArrayList<UserInfo> users;
    /**
     * Last response taken over. Its hasMore flag, checked against 1, decides whether load-more
     * asks for another page.
     */
    AudioOnlineList onlineList;

    OnClickCancel cancelListener;

    private VoiceRoomOnlineAdapter.UserListOperation userListOperation;

    // 是否为游戏管理员
    boolean isGm = false;

    // 是否为管理员
    boolean isManager = false;

    String roomUid;

    /**
     * Supplies the MQTT topic and the game type id; while it is null, requests and item taps do
     * nothing.
     */
    V2GameConfig gameConfig;

    public boolean refreshing;

    // 是否正在录制
    boolean isRecord = false;

    public final static String KEY_ONLINE_USERS = "online_users";
    public final static String KEY_ROOM_UID = "room_uid";
    public final static String KEY_ROOM_ID = "room_id";
    public final static String KEY_ONLINE_COUNT = "online_count";
    public final static String KEY_IS_GM = "is_gm";
    public final static String KEY_IS_MANAGER = "is_manager";
    public final static String KEY_IS_RECORD = "is_record";
    public final static String KEY_GAME_CONFIG = "game_config";
    int onlineCount;

    /**
     * Page of the latest request, starting at 1. It is reset to 1 on each edit of the query,
     * incremented by loadNextPage and stepped back by handleSearchPage when an empty later page
     * still reports more.
     */
    public int page = 1;
    int pageSize = 20;

    /**
     * Called by the list when it is scrolled to the end. It requests another page only if the last
     * response had hasMore == 1; otherwise it just ends the load-more indicator.
     */
    private void onLoadMore() {
        if (onlineList.hasMore == 1) {
            loadNextPage();
            return;
        }

        recyclerView.finishLoadMore();
    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        // Removes this fragment through the activity's fragment manager; the cancel callback above
        // has already run by this point.
        this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        KeyboardUtil.hideKeyboard(searchInput, getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Packs every setting into the arguments bundle, which Android keeps when the fragment is
     * re-created; readArguments reads them back under the same keys.
     */
    public static VoiceRoomOnlineSearchUsersFragment newInstance(V2GameConfig gameConfig, String roomUid, int onlineCount, boolean isGm, boolean isManager, boolean isRecord) {
        VoiceRoomOnlineSearchUsersFragment fragment = new VoiceRoomOnlineSearchUsersFragment();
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

    @SuppressLint("NotifyDataSetChanged")
    public void appendOnlineList(AudioOnlineList newOnlineList) {
        if (Validator.isNotNull(onlineList)) {
            if (Validator.isNotNull(onlineList.userInfos)) {
                onlineList.hasMore = newOnlineList.hasMore;
                filterDuplicateUsers(newOnlineList.userInfos);
                users.addAll(newOnlineList.userInfos);
                adapter.notifyDataSetChanged();
            }
        } else {
            onlineList = newOnlineList;
            if (Validator.isNotNull(newOnlineList)) {
                if (Validator.isNotNull(newOnlineList.userInfos)) {
                    users = newOnlineList.userInfos;
                    adapter.setData(users);
                }
            }
        }
    }

    /**
     * Removes from newUsers, in place, each entry whose uid equals that of a user already in
     * users. For example, shown uids [a, b] and incoming [b, c] leave incoming [c]. Matches are
     * collected first and removed afterwards, so the index loop is not disturbed. The nested scan
     * costs the product of the two list sizes.
     */
    public void filterDuplicateUsers(ArrayList<UserInfo> newUsers) {
        if (newUsers == null) {
            return;
        }
        ArrayList<UserInfo> usersRemove = new ArrayList<>();
        if (users != null && users.size() > 0) {
            for (int i = 0; i < newUsers.size(); i++) {
                for (int j = 0; j < users.size(); j++) {
                    if (TextUtils.equals(newUsers.get(i).uid, users.get(j).uid)) {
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
     * Advances page and repeats the current kind of request: the plain online list when the search
     * box is empty or not yet bound, otherwise a search for its text.
     */
    public void loadNextPage() {
        page++;
        String query = searchInput != null ? searchInput.getText().toString() : "";
        if (TextUtils.isEmpty(query)) {
            requestOnlineList();
        } else {
            requestSearch(query);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any change of the query starts again from page 1, so handleSearchPage treats the next
        // response as a fresh result rather than an appended page.
        page = 1;
        // An empty query empties the rows and hides the empty view without sending any request.
        if (TextUtils.isEmpty(s.toString())) {
            clearButton.setVisibility(View.GONE);
            if (users != null) {
                users.clear();
                adapter.setData(users);
            }
            getEmptyViewManager().hide();
        } else {
            clearButton.setVisibility(View.VISIBLE);
            requestSearch(s.toString());
        }
    }

    /**
     * Copies the newInstance arguments into fields and configures the adapter with them. It
     * expects the arguments bundle to be set and must run after initViews, which creates the
     * adapter. userListOperation is handed over only here, so setUserListOperation must be called
     * before the view is created.
     */
    public void readArguments() {
        Bundle bundle = this.getArguments();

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
    }

    /**
     * Binds the views and sets up a vertical list with the adapter. It wires load-more to
     * onLoadMore and item taps to opening the tapped user's detail page for this game type.
     */
    public void initViews() {
        LinearLayoutManager layoutManager;
        recyclerView = binding.recycleView;
        searchInput = binding.searchEdit;
        cancelButton = binding.cancelBtn;
        clearButton = binding.actionEmptyBtn;

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        adapter = new VoiceRoomOnlineAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(() -> onLoadMore());

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserInfo>() {
            @Override
            public void onItemClick(View view, UserInfo data, int position) {
                if (data == null || gameConfig == null) {
                    return;
                }
                IntentManager.openUserDetailWithOptions(getActivity(), data.uid, gameConfig.getGameConf().getGameTypeId(), true, 1, false, false, false);
            }
        });

    }

    public void finishLoading() {
        if (recyclerView != null) {
            recyclerView.finishLoadMore();
        }
    }

    /**
     * Sends an "onlineList" request for the current page and page size to the topic
     * RoomUtils.buildC2sTopic derives from the config's MQTT topic. The answer arrives
     * asynchronously, not from this call.
     */
    public void requestOnlineList() {
        if (gameConfig == null) {
            return;
        }
        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "onlineList", RoomUtils.buildPageJson(page, pageSize), gameConfig);
    }

    /**
     * Same as requestOnlineList but with the "onlineListSearch" action and the query text in the
     * payload.
     */
    public void requestSearch(String content) {
        if (gameConfig == null) {
            return;
        }
        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "onlineListSearch", RoomUtils.buildSearchUserJson(page, pageSize, content), gameConfig);
    }

    /**
     * Marks a refresh and asks for the first page of the plain online list, whatever the search
     * text is.
     */
    public void refresh() {
        refreshing = true;
        page = 1;
        requestOnlineList();
    }

    public void setOnClickCancel(OnClickCancel cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ActivityAudioRoomOnlineSearchBinding.inflate(getLayoutInflater(), null, false);
        // initViews must come before readArguments, which configures the adapter that initViews
        // creates.
        initViews();
        readArguments();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The watcher is removed before the text is cleared, so the clearing does not run
        // afterTextChanged.
        searchInput.removeTextChangedListener(this);
        searchInput.setText("");
        if (users != null) {
            users.clear();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchInput.addTextChangedListener(this);
        cancelButton.setOnClickListener(this::onCancelClick);
        // Consumes every touch on the root view, so touches on its empty areas do not reach the
        // views beneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clearing the text triggers afterTextChanged, which empties the list and hides
                // this button.
                searchInput.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    /**
     * Replaces the list with a first page of results. A non-empty result becomes the shown list
     * and hides the empty view; a null or empty one clears the shown rows and shows the "no one
     * found" empty view. onlineList is replaced in both cases, even by null.
     */
    public void showSearchResult(AudioOnlineList newOnlineList) {
        onlineList = newOnlineList;
        if (Validator.isNotNull(newOnlineList) && Validator.isNotNull(newOnlineList.userInfos) && newOnlineList.userInfos.size() > 0) {
            getEmptyViewManager().hide();
            users = newOnlineList.userInfos;
            adapter.setData(users);
        } else {
            if (users != null) {
                users.clear();
                adapter.setData(users);
            }
            getEmptyViewManager().setDrawableAndContent(getResources().getDrawable(R.drawable.voiceroom_audience_search_empty), getResources().getString(R.string.audio_room_search_no_one));
            getEmptyViewManager().show(99);
        }

    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void setUserListOperation(VoiceRoomOnlineAdapter.UserListOperation userListOperation) {
        this.userListOperation = userListOperation;
    }

    /**
     * Routes a search response by the current page: page 1 replaces the list, and later pages are
     * appended before the load-more indicator ends. An empty later page that still has hasMore ==
     * 1 steps page back, so the next load-more asks for that page again. For example, an empty
     * page 3 with hasMore 1 sets page to 2, and loadNextPage then requests 3 again.
     */
    public void handleSearchPage(AudioOnlineList newOnlineList) {
        if (page == 1) {
            showSearchResult(newOnlineList);
        } else {
            if (newOnlineList.userInfos != null && newOnlineList.userInfos.size() > 0) {
                appendOnlineList(newOnlineList);
            } else {
                if (newOnlineList.hasMore == 1) {
                    page--;
                }
            }
            finishLoading();
        }
    }


}
