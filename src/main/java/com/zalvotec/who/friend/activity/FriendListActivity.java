/*
 * Shows the user's friends and, when allowed, their groups as pages of a ViewPager, with a search
 * overlay and a create-group entry. onCreate injects the route extra, builds the action bar, reads
 * the extras, binds the views and then runs initUI, which creates the fragments, adapters and
 * click handlers. Friends are re-read from the local database each time the window gains focus.
 * Groups come from the network API and are saved through GroupService. Tapping a friend opens a
 * chat or, in share-card mode, returns that friend to the caller as the activity result.
 */
package com.zalvotec.who.friend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.EditDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.db.service.GroupService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.user.event.InputEvent;
import com.zalvotec.sdk.widget.MaterialSearchView;
import com.zalvotec.sdk.widget.WanbaActionBar;
import com.zalvotec.sdk.widget.emoji.utils.EmojiKeyboardUtils;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.FriendAdapter;
import com.zalvotec.who.friend.adapter.FriendsAdapter;
import com.zalvotec.who.friend.adapter.GroupAdapter;
import com.zalvotec.who.friend.adapter.GroupFilterAdapter;
import com.zalvotec.who.friend.event.QuitGroupEvent;
import com.zalvotec.who.friend.fragment.CommonListFragment;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.widget.EmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

@Route(path = "/friend/list")
public class FriendListActivity extends BaseActivity implements MaterialSearchView.OnQueryTextListener, MaterialSearchView.SearchViewListener, DialogFragmentCallback {
    /**
     * These are values of the EXTRA_TYPE_NAME extra kept in type; only TYPE_SHARE_CARD changes
     * behavior, and any other value makes a friend tap open ChatActivity.
     */
    public static final int TYPE_CHAT = 0;                      // 聊天
    public static final int TYPE_SHARE_CARD = 1;                //分享名片
    /**
     * The create-group dialog is shown with this tag so acceptCallback can tell its reply apart
     * from other dialogs.
     */
    public static final String TAG_CREATE_GROUP = "tag_create_group";
    public static final String EXTRA_TYPE_NAME = "type_name";
    /**
     * This boolean extra defaults to true and is ANDed with the MQTT switch in initUI to decide
     * whether the group page exists.
     */
    public static final String SHOW_GROUP = "show_group";
    @BindView(R2.id.content_vp)
    ViewPager contentVp;
    @BindView(R2.id.search_view)
    MaterialSearchView searchView;

    @BindView(R2.id.tab_layout)
    TabLayout tabLayout;

    /**
     * Both fragments are created in initUI even when the group page is left out, so loadGroups can
     * still attach its adapter.
     */
    private CommonListFragment friendListFragment;
    private CommonListFragment groupListFragment;
    private FriendsAdapter friendsAdapter;
    private GroupAdapter groupAdapter;
    /**
     * The default 0 equals TYPE_CHAT when the extra is absent.
     */
    private int type = 0;
    /**
     * This Bundle comes from the "extra" intent extra and is passed back unchanged in the
     * share-card result and to the friend search adapter.
     */
    private Bundle extras;
    /**
     * loadFriends clears and refills this list in place instead of replacing it, and the friend
     * search adapter is built from it.
     */
    private List<Friend> friends = new ArrayList<>();
    /**
     * loadGroups replaces this reference with the list from the last successful request, and the
     * group search adapter is built from whatever it holds when search opens.
     */
    private List<Group> groups = new ArrayList<>();

    /**
     * initUI reads this extra only as a fallback when route injection left tabIndex at 0.
     */
    public static final String EXTRA_TAB_INDEX = "extra_tab_index";
    /**
     * 进入页面时默认选中的tab索引
     */
    @Autowired
    int tabIndex;


    /**
     * The tab constants are page positions, with friends first and groups second; position 1
     * exists only when the group page is added.
     */
    public static final int TAB_FRIENDS = 0;
    public static final int TAB_GROUPS = 1;
    /**
     * The titles are resolved once from the application context when the class is initialized, and
     * getPageTitle indexes them by page position.
     */
    private static final String[] TAB_TITLES = new String[]{
            WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1588),
            WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1569),
    };

    /**
     * Sends the name together with the current user id, then reloads the whole group list on
     * success instead of inserting the new group locally. A server failure shows the returned
     * message as a toast, and an exception shows its message. The subscription is kept in the base
     * class's mCompositeSubscription.
     */
    private void createGroup(String groupName) {
        Subscription subscription = FriendApiServiceProvider.getFriendApiService()
                .createGroup
                        (UserInfoSPManager.getInstance().getUserId(),
                                groupName)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(
                        new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onException(Throwable e) {
                                showToast(e.getMessage());
                            }

                            @Override
                            protected void onFail(int errorNo, String message, JsonElement data) {
                                showToast(message);
                            }

                            @Override
                            protected void onSuccess(JsonElement data, String showMessage) {
                                loadGroups();
                            }
                        });

        mCompositeSubscription.add(subscription);
    }

    /**
     * getBundleExtra returns null when "extra" is absent, so extras can be null.
     */
    private void initExtras() {
        type = getIntent().getIntExtra(EXTRA_TYPE_NAME, 0);
        extras = getIntent().getBundleExtra("extra");
    }

    /**
     * Queries the database for friends sorted by name. The mirror list is cleared before the null
     * check, so a null result empties the search source while the adapter and fragment keep their
     * previous rows. For a non-null result, the same adapter is given the new data and set on the
     * fragment again.
     */
    private void loadFriends() {
        FriendService.getInstance().queryFriendsSortedByName(new DBResultCallback<List<Friend>>() {
            @Override
            public void onNext(List<Friend> friendsFetch) {
                friends.clear();
                if (friendsFetch != null) {
                    friendsAdapter.setData(friendsFetch);
                    friends.addAll(friendsFetch);
                    friendListFragment.setAdapter(friendsAdapter);
                }
            }
        });
    }


    /**
     * Asks for confirmation before sharing the friend's card. On OK the activity finishes with
     * RESULT_OK, the friend under "rcmd_card" and the original extras under "extra". Cancel does
     * nothing, so the user stays on the list.
     */
    private void showSendCardDialog(final Friend friend) {
        WanbaDialogFragment dialog =
                (WanbaDialogFragment) WanbaDialogFragment
                        .createBuilder(FriendListActivity.this,
                                getSupportFragmentManager())
                        .setTitle(getString
                                (R.string.str_battle_back_tip))
                        .setContent(String.format(getString
                                (R.string.str_send_someone_card), friend.getUsername()))
                        .setOkText(getString
                                (R.string.str_ok))
                        .setCancelText(getString
                                (R.string.cancel))
                        .show();
        dialog.setClickListener(new WanbaDialogFragment.OnClickListener() {
            @Override
            public void onOkClick() {
                Intent intent = new Intent();
                intent.putExtra("rcmd_card", friend);
                intent.putExtra("extra", extras);
                setResult(RESULT_OK, intent);
                EmojiKeyboardUtils.hideKeyboard(FriendListActivity.this);
                finish();
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * Wires the back icon and the search icon. Back goes through onBackPressed, so an open search
     * closes before the activity does.
     */
    private void initActionBar() {
        WanbaActionBar actionBar = (WanbaActionBar) findViewById(R.id.action_bar);
        actionBar.setLeftAction(R.drawable.new_back);
        actionBar.getNavIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        actionBar.setMiddleAction(WanbaActionBar.Type.TEXT,
                0, getResources().getString(R.string.str_friends), getResources().getColor(R.color.color_313131));
        actionBar.setRightAction(WanbaActionBar.Type.IMAGE, R.drawable.search_gray, "", 0);

        actionBar.getRightAction().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                searchView.setVisibility(View.VISIBLE);
                searchView.findViewById(R.id.transparent_view).setVisibility(View.VISIBLE);
                searchView.showSearch();

                // The search adapter is chosen by the current page and built from the lists loaded
                // at the moment of the tap. Any position other than the two tabs leaves the hint
                // and adapter unchanged.
                switch (contentVp.getCurrentItem()) {
                    case TAB_FRIENDS:
                        searchView.setHint(getString(R.string.hint_search_friend));
                        // The friend search adapter receives type and extras, so it has the same
                        // mode information as the activity.
                        searchView.setAdapter(new FriendAdapter(FriendListActivity.this, null, friends, type, extras));
                        break;
                    case TAB_GROUPS:
                        searchView.setHint(getString(R.string.hint_search_group));
                        searchView.setAdapter(new GroupFilterAdapter(FriendListActivity.this, groups));
                        break;

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Both query callbacks return fixed values and do no work of their own here.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    @Override
    public void onSearchViewShown() {
    }

    @Override
    public void onSearchViewClosed() {
    }

    /**
     * Handles only replies tagged TAG_CREATE_GROUP with non-empty input. The raw input must pass
     * StringUtil.isSafeText. After trimming, the name must be 2 to 8 characters long. For example,
     * " ab " becomes "ab" with length 2 and is created, a single "a" is rejected, and an all-space
     * input is non-empty but trims to length 0, so it gets the limit toast if it passes the
     * safe-text check.
     */
    @Override
    public void acceptCallback(String input, String tag, Bundle args) {
        if (TextUtils.equals(tag, TAG_CREATE_GROUP) && !TextUtils.isEmpty(input)) {
            if (!StringUtil.isSafeText(input)) {
                showToast(getString(R.string.special_char_tips));
                return;
            }
            String groupName = input.trim();
            if (groupName.length() > 8 || groupName.length() < 2) {
                showToast(getString(R.string.group_name_limit_desc));
            } else {
                createGroup(groupName);
            }
        }
    }

    @Override
    public void cancelCallback() {
    }

    /**
     * Sets up the pager and both adapters, then selects the starting tab.
     */
    @Override
    public void initUI() {
        // The intent extra is consulted only when route injection left the friends tab, so an
        // injected value of 1 wins over EXTRA_TAB_INDEX.
        if (tabIndex == TAB_FRIENDS) {
            tabIndex = getIntent().getIntExtra(EXTRA_TAB_INDEX, TAB_FRIENDS);
        }
        boolean showGroupMange = getIntent().getBooleanExtra(SHOW_GROUP, true);
        // The group page needs both the MQTT switch and the extra to be true.
        showGroupMange = MqttUtils.isSwitchOn() && showGroupMange;

        searchView.setVisibility(View.GONE);
        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchViewListener(this);

        friendListFragment = CommonListFragment.newInstance();
        groupListFragment = CommonListFragment.newInstance();

        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(friendListFragment);
        // Without the group page the pager has a single page and the tab strip is hidden.
        if (showGroupMange) {
            fragments.add(groupListFragment);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // The anonymous adapter serves the local fragments list. Its titles come from TAB_TITLES,
        // whose two entries cover the most pages this list can hold.
        contentVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        // This builds the tabs from the adapter's page titles, so it must follow setAdapter.
        tabLayout.setupWithViewPager(contentVp);

        friendsAdapter = new FriendsAdapter(this);
        groupAdapter = new GroupAdapter(this);

        // The header row is the create-group entry, and its click opens the name dialog set up
        // below.
        groupAdapter.addHeaderLayout(R.layout.layout_create_group, contentVp);

        EmptyView emptyViewFriend = new EmptyView(this);
        EmptyView emptyViewGroup = new EmptyView(this);
        emptyViewFriend.setMessage(getString(R.string.friend_empty_tip));
        emptyViewGroup.setMessage(getString(R.string.empty_group_tip));
        friendsAdapter.setEmptyView(emptyViewFriend);
        groupAdapter.setEmptyView(emptyViewGroup);

        // Taps on the user's own entry are ignored. Otherwise share-card mode asks to send the
        // card, and every other mode opens a chat with the friend's uid and name.
        friendsAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<Friend>() {
            @Override
            public void onItemClick(View view, Friend friend, int position) {
                if (TextUtils.equals(friend.getUid(), UserInfoSPManager.getInstance().getUserId())) {
                    return;
                }

                if (type == TYPE_SHARE_CARD) {
                    showSendCardDialog(friend);
                } else {
                    Intent intent = new Intent(FriendListActivity.this, ChatActivity.class);
                    intent.putExtra("user_id", friend.getUid());
                    intent.putExtra("user_name", friend.getUsername());
                    startActivity(intent);
                }
            }
        });
        groupAdapter.setOnHeaderClickListener(new BaseAdapter.OnHeaderClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View headerView) {
                EditDialogFragment.Builder builder = new EditDialogFragment.Builder(FriendListActivity.this);
                // A max length of 8 matches the upper limit in acceptCallback. The dialog tag is
                // what acceptCallback checks to recognize the reply.
                builder.setTitleRes(R.string.str_group_name).setInputType(InputType.TYPE_CLASS_TEXT).setMaxLength(8).setHintRes(R.string.group_name_limit).
                        build()
                        .show(getSupportFragmentManager(), TAG_CREATE_GROUP);
                SensorsDataAutoTrackHelper.trackViewOnClick(headerView);
            }
        });

        // Runs last so the adapter and tabs already exist when the starting page is selected.
        contentVp.setCurrentItem(tabIndex);
    }


    /**
     * Fetches the current user's groups. On success it replaces groups, saves a non-null list
     * through GroupService, and hands the data to the adapter before attaching it to the group
     * fragment. Failures and exceptions are ignored, so the previously shown groups stay.
     */
    public void loadGroups() {
        Subscription subscription = FriendApiServiceProvider.getFriendApiService().getGroupList
                (UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(
                        new V2ApiResultCallBack<List<Group>>() {
                            @Override
                            protected void onSuccess(List<Group> data, String showMessage) {
                                groups = data;
                                if (groups != null) {
                                    GroupService.getInstance().saveGroups(groups);
                                }
                                groupAdapter.setData(data);
                                groupListFragment.setAdapter(groupAdapter);
                            }

                            @Override
                            protected void onFail(int errorNo, String message, List<Group>
                                    data) {
                            }

                            @Override
                            protected void onException(Throwable e) {
                            }
                        });
        mCompositeSubscription.add(subscription);
    }

    /**
     * An open search overlay takes the first back press and only closes; the next press leaves the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * setContentView runs first because initActionBar uses findViewById. Injection comes before
     * initUI so tabIndex is set when the starting page is chosen. ButterKnife.bind must run before
     * initUI, which uses the bound pager, tabs and search view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);

        ARouter.getInstance().inject(this);
        initActionBar();
        initExtras();
        ButterKnife.bind(this);
        initUI();
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Groups load whenever the MQTT switch is on, even if the show_group extra hid their page.
        if (MqttUtils.isSwitchOn()) {
            loadGroups();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When the event reports a change, the friend rows are redrawn from the adapter's current
     * data.
     */
    public void onEventMainThread(InputEvent event) {
        if (event.changed) {
            friendsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The first friend load happens here rather than in onCreate. Every later regain of focus
     * reloads from the database, for example after returning from another screen.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            loadFriends();
        }
    }

    /**
     * Reloads groups after one is quit, under the same MQTT condition onCreate uses.
     */
    @Subscribe
    public void onEventMainThread(QuitGroupEvent event) {
        if (MqttUtils.isSwitchOn()) {
            loadGroups();
        }
    }

}
