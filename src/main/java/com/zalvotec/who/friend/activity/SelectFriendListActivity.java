/*
 * Lets the user pick friends to invite into a group. The intent supplies the group id, a member
 * limit and the current member uids. Friends load sorted by name from FriendService, and each is
 * wrapped in a FriendState that is disabled if the friend is already a member. Taps toggle
 * selection within the limit and keep selectedUids, the avatar strip and the confirm label in
 * step. Search text re-ranks the list, and confirm sends the selected uids as a JSON array to the
 * invite API, closing the screen on success.
 */
package com.zalvotec.who.friend.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.widget.MaterialSearchView2;
import com.zalvotec.sdk.widget.WanbaActionBar;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.SearchFriendAdapter;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.ArrayList;
import java.util.List;

public class SelectFriendListActivity extends BaseActivity implements MaterialSearchView2.OnQueryTextListener, MaterialSearchView2.SearchViewListener
        , BaseAdapter.OnItemClickListener<SelectFriendListActivity.FriendState> {

    @BindView(5045)
    MaterialSearchView2 mSearchView;

    /**
     * Set when an invite request starts and cleared on failure or exception, so confirm taps send
     * one request at a time. On success the screen finishes instead.
     */
    private boolean inviting;
    WanbaActionBar actionBar;
    @BindView(R2.id.confirm)
    TextView confirmTv;

    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_GROUP_MEMBER = "group_member";

    @BindView(R2.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Created once and reused between searches; holds the ranked matches for the current query.
     */
    List<FriendState> filteredStates;

    SearchFriendAdapter friendAdapter;

    /**
     * Group capacity from the intent; existing members count against it.
     */
    int maxCount;

    long groupId;

    /**
     * Replaced wholesale when friends load. While it is empty, filterFriends does nothing.
     */
    List<FriendState> friendStates = new ArrayList<>();
    /**
     * Uids in tap order; this is the list that sendInvite serializes.
     */
    List<String> selectedUids = new ArrayList<>();
    /**
     * Overwritten from the intent in handleIntent. Used to disable existing members and to shrink
     * the selection limit.
     */
    List<String> groupMemberUids = new ArrayList<>();

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    /**
     * state starts at the int default 0, which is STATE_UNSELECTED. Rows in STATE_DISABLED ignore
     * taps.
     */
    public static class FriendState {

        public static final int STATE_UNSELECTED = 0;
        public static final int STATE_SELECTED = 1;
        public static final int STATE_DISABLED = 2;

        public int state;
        public Friend friend;
    }

    /**
     * Ranks matches into three buckets in one pass. First come single-character queries equal,
     * upper-cased, to the friend's index key; then names or remarks containing the query; then
     * acronyms containing it. Each friend lands only in the first bucket it fits. Example: query
     * "a" puts a friend keyed 'A' in the first bucket, and "Bart" (key 'B') in the second because
     * the name contains "a".
     */
    private void filterFriends(String param) {
        // Nothing to filter before friends have loaded.
        if (friendStates.size() == 0) {
            return;
        }

        if (filteredStates == null) {
            filteredStates = new ArrayList<>();
        }
        filteredStates.clear();

        // 文本为空时，展示所有好友
        if (TextUtils.isEmpty(param)) {
            friendAdapter.setData(friendStates);
            friendAdapter.notifyDataSetChanged();
            return;
        }

        if (friendStates != null) {
            List<FriendState> list0 = new ArrayList<>(); //首字母
            List<FriendState> list1 = new ArrayList<>(); //昵称 或 备注 包含param
            List<FriendState> list2 = new ArrayList<>(); //拼音 包含param
            for (int i = 0; i < friendStates.size(); i++) {
                FriendState state = friendStates.get(i);
                // 取出好友的昵称、拼音和备注
                String friendName = state.friend.getUsername();
                String friendPinyin = state.friend.getAcronym();
                // The remark is looked up through FriendService for every friend on each call.
                String friendRemark = FriendService.getInstance().getRemark(state.friend.getUid());
                char indexChar = state.friend.getKey();

                // The flag is reset on every friend so that only the top result ends up marked.
                state.friend.setFirstSearch(false);
                if (param.length() == 1 && param.toUpperCase().charAt(0) == indexChar) {
                    list0.add(state);
                } else if (friendName.toLowerCase().contains(param.toLowerCase()) ||
                        (!TextUtils.isEmpty(friendRemark) && friendRemark.toLowerCase().contains(param.toLowerCase()))) {
                    // 根据昵称 或 备注 过滤
                    list1.add(state);
                } else if (!TextUtils.isEmpty(friendPinyin) && friendPinyin.toLowerCase().contains(param.toLowerCase())) {
                    // 根据拼音过滤
                    list2.add(state);
                }
            }
            // Bucket order gives the final ranking; within a bucket, friends keep their
            // name-sorted order.
            list0.addAll(list1);
            list0.addAll(list2);

            // Marks only the top-ranked match as the first search result.
            if (list0.size() > 0) {
                list0.get(0).friend.setFirstSearch(true);
            }

            filteredStates.addAll(list0);
        }

        friendAdapter.setData(filteredStates);
        friendAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        friendAdapter = new SearchFriendAdapter(this);
        // The activity itself handles row taps in onItemClick.
        friendAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(friendAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        setContentView(R.layout.activity_select_friend);
        ButterKnife.bind(this);
        // Order matters. ButterKnife.bind must precede initSearch, which writes confirmTv.
        // handleIntent fills groupMemberUids before loadFriends builds states. initAdapter creates
        // friendAdapter before the load callback uses it.
        handleIntent();
        initSearch();
        initAdapter();
        loadFriends();
        configTheme();
    }

    private void initActionBar() {
        actionBar = findViewById(R.id.action_bar);
        actionBar.setLeftTxt(getResources().getString(R.string.str_cancel), getResources().getColor(R.color.color_666666));
        // The left cancel item's icon runs onBackPressed, so an open search closes before the
        // screen does.
        actionBar.getNavIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        actionBar.setMiddleAction(WanbaActionBar.Type.TEXT, 0, getResources().getString(R.string.str_friends), getResources().getColor(R.color.color_313131));
    }

    /**
     * If a view with viewId is already in the strip, it is removed; otherwise an avatar with that
     * id is added. The caller passes the friend's index in the full friend list as the id.
     */
    private void toggleAvatar(Friend friend, int viewId) {
        ViewGroup parent = (ViewGroup) findViewById(R.id.selected_avatar);
        View avatarView = parent.findViewById(viewId);
        if (avatarView != null) {
            parent.removeView(avatarView);
        } else {
            ImageView view = new ImageView(this);
            view.setId(viewId);
            Glide.with(this)
                    .load(friend.getIconImg())
                    .transform(new CropCircleTransformation())
                    .into(view);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = getResources().getDimensionPixelSize(R.dimen.selected_avatar_height);
            params.width = getResources().getDimensionPixelSize(R.dimen.selected_avatar_width);
            params.setMarginStart(getResources().getDimensionPixelSize(R.dimen.selected_avatar_margin));
            params.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.selected_avatar_margin));
            Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            fadeIn.setDuration(300);
            view.startAnimation(fadeIn);
            parent.addView(view, params);
            // Posted so the scroll runs after the new avatar is laid out. Scrolling to the content
            // width brings the newest avatar into view at the end.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.scroll_view);
                    scroll.smoothScrollTo(scroll.getChildAt(0).getWidth(), 0);
                }
            });
        }
        // Refreshes the count and attaches the confirm listener. Until the first toggle, the label
        // is set but this class has attached no click listener.
        initConfirm();
    }

    /**
     * Compares each friend's uid with every group member uid. A match sets STATE_DISABLED;
     * otherwise the state stays unselected.
     */
    public List<FriendState> buildStates(List<Friend> friends) {
        List<FriendState> friendStates = new ArrayList<>();
        for (Friend friend : friends) {
            FriendState state = new FriendState();
            state.friend = friend;
            friendStates.add(state);
            for (String uid : groupMemberUids) {
                if (TextUtils.equals(friend.getUid(), uid)) {
                    state.state = FriendState.STATE_DISABLED;
                    break;
                }
            }
        }
        return friendStates;
    }

    public void loadFriends() {
        FriendService.getInstance().queryFriendsSortedByName(new DBResultCallback<List<Friend>>() {
            @Override
            public void onNext(List<Friend> data) {
                // A null result is ignored, so the previous list stays.
                if (null != data) {
                    friendStates = buildStates(data);
                    friendAdapter.setData(friendStates);
                }
            }
        });
    }

    @Override
    protected void configTheme() {
        super.configTheme();
        MIUIUtil.setupSendPanel(this, null);
    }


    /**
     * Hides the search view's own cancel text, shows a confirm count of 0 and sets up the action
     * bar.
     */
    public void initSearch() {
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnSearchViewListener(this);
        View cancelTv = mSearchView.findViewById(R.id.sv2_cancel_tv);
        cancelTv.setVisibility(View.GONE);
        updateConfirmText();
        initActionBar();
    }

    public void sendInvite() {
        Gson gson = new Gson();
        // For example, selected uids u1 and u2 become the JSON string ["u1","u2"], which is sent
        // with the current user id and groupId.
        String uids = gson.toJson(selectedUids);

        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().inviteGroupUser(UserInfoSPManager.getInstance().getUserId(), groupId, uids)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        showToast(getString(R.string.str_invite_send_success));
                        finish();
                    }

                    @Override
                    protected void onFail(int errorCode, String msg, JsonElement data) {
                        showToast(msg);
                        // Clearing inviting lets the user tap confirm again.
                        inviting = false;
                    }

                    @Override
                    protected void onException(Throwable e) {
                        showToast(e.getMessage());
                        inviting = false;
                    }
                }));
    }

    public void updateConfirmText() {
        // Fills the str_invite_num format with the number of selected uids.
        confirmTv.setText(String.format(getString(R.string.str_invite_num), selectedUids.size()));
    }

    /**
     * Missing extras leave groupId and maxCount at 0. With maxCount 0 and no members, the limit
     * check 0 >= 0 blocks every selection.
     */
    public void handleIntent() {
        groupMemberUids = (List<String>) getIntent().getSerializableExtra(EXTRA_GROUP_MEMBER);
        groupId = getIntent().getLongExtra(EXTRA_GROUP_ID, 0);
        maxCount = getIntent().getIntExtra(EXTRA_COUNT, 0);
    }

    public void initConfirm() {
        updateConfirmText();
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Requires at least one uid and no request already in flight.
                if (selectedUids.size() > 0 && !inviting) {
                    inviting = true;
                    sendInvite();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on every keystroke, and again on submit.
        WBLogger.d("onQueryTextChange " + newText);
        filterFriends(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        WBLogger.d("onQueryTextSubmit " + query);
        filterFriends(query);
        return true;
    }


    @Override
    public void onSearchViewClosed() {
        WBLogger.d("onSearchViewClosed");
    }

    @Override
    public void onSearchViewShown() {
        WBLogger.d("onSearchViewShown");
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search; otherwise it leaves with the slide-out transition.
        if (mSearchView.isSearchOpen()) {
            mSearchView.closeSearch();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
        }
    }

    @Override
    public void onItemClick(View view, FriendState data, int position) {
        // A selected row flips back and drops its uid. An unselected row is added only while
        // selectedUids.size() < maxCount - groupMemberUids.size(). Example: maxCount 50 with 45
        // members allows 5 picks; the sixth shows the limit toast and returns without touching the
        // avatar strip. Disabled rows also return early.
        if (data.state == FriendState.STATE_SELECTED) {
            data.state = FriendState.STATE_UNSELECTED;
            selectedUids.remove(data.friend.getUid());
            friendAdapter.notifyItemChanged(position);
        } else if (data.state == FriendState.STATE_UNSELECTED) {

            if (selectedUids.size() >= maxCount - groupMemberUids.size()) {
                showToast(getString(R.string.group_count_tips));
                return;
            }
            data.state = FriendState.STATE_SELECTED;
            selectedUids.add(data.friend.getUid());
            friendAdapter.notifyItemChanged(position);
        } else if (data.state == FriendState.STATE_DISABLED) {
            return;
        }

        // The avatar view id is the friend's index in the full list, not the tapped position.
        // Because filteredStates holds the same objects, a friend tapped from search results maps
        // to the same avatar.
        toggleAvatar(data.friend, friendStates.indexOf(data));
    }
}
