/*
 * Hosts a tabbed picker of recent sessions, friends and groups, and leaves what a pick does to
 * subclasses through three abstract callbacks. onCreate binds views and wires the search bar. It
 * then parses a JSON tab list from the intent, or a default chosen by the component type, and
 * builds one fragment and one title per tab into two parallel lists that back the ViewPager2 and
 * the tab strip. Each fragment gets a click listener that forwards to the matching callback.
 * Tapping the search bar opens a search panel whose filter adapter is picked by the current page
 * position and seeded with that page's selected items.
 */
package com.zalvotec.who.friend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.dao.Session;
import com.zalvotec.sdk.widget.MaterialSearchView2;
import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.FriendListInviteAdapter;
import com.zalvotec.who.friend.adapter.FriendsFilterAdapter;
import com.zalvotec.who.friend.bean.TabInfo;
import com.zalvotec.who.friend.fragment.GameInviteFriendListFragment;
import com.zalvotec.who.friend.fragment.GameInviteListFragment;
import com.zalvotec.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply onSessionSelected, onGroupSelected and onFriendSelected. The same callbacks
 * fire both from the tab lists and from search-panel results.
 */
public abstract class SelectFriendActivity extends BaseActivity implements MaterialSearchView2.OnQueryTextListener, MaterialSearchView2.SearchViewListener {

    @BindView(R2.id.viewpager_content)
    ViewPager2 mViewPager;
    @BindView(R2.id.tab_layout)
    SlidingTabLayout2 mTabLayout;
    @BindView(R2.id.search_view)
    MaterialSearchView2 mSearchView;
    View searchBarView;

    /**
     * Filled in tab order by setupViewPager. The pager adapter hands out these same instances, and
     * showSearchPanel indexes this list with the pager's current item.
     */
    private List<Fragment> fragments = new ArrayList<>(3);
    /**
     * Appended inside createTabFragment in the same call that makes each fragment, so title i
     * names fragment i for the three known tab types.
     */
    private ArrayList<String> tabTitles = new ArrayList<>(3);
    /**
     * Read from the intent only when no tab JSON is supplied; otherwise it keeps its default of 0.
     */
    protected int componentType;

    public static final String EXTRA_IS_SEND_MSG = "is_send_msg";
    /**
     * Holds a JSON array of TabInfo objects. When this extra is absent or empty, parseTabInfos
     * falls back to one of the two defaults below.
     */
    public static final String EXTRA_TAB_INFO = "tab_info";
    public static final String EXTRA_COMPONENT_TYPE = "component_type";

    /**
     * A recent tab whose value 1 makes the recent list include groups, followed by friend and
     * group tabs.
     */
    public static final String DEFAULT_TABS_WITH_GROUP = "[{\"type\":\"recent\",\"value\":1},{\"type\":\"friend\"},{\"type\":\"group\"}]";
    /**
     * A recent tab with value 0, so groups are left out, followed only by a friend tab.
     */
    public static final String DEFAULT_TABS_FRIENDS_ONLY = "[{\"type\":\"recent\",\"value\":0},{\"type\":\"friend\"}]";

    /**
     * Returns false to the base activity's swipe-back hook.
     */
    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void onSearchViewClosed() {

    }

    /**
     * Given to the recent-session fragment; forwards the tapped Session unchanged to the subclass.
     */
    private BaseAdapter.OnItemClickListener sessionClickListener = new BaseAdapter.OnItemClickListener<Session>() {
        @Override
        public void onItemClick(View view, Session data, int position) {
            onSessionSelected(data);
        }
    };

    abstract void onSessionSelected(Session data);

    /**
     * Given to the group tab's fragment; forwards the tapped Group to the subclass.
     */
    private BaseAdapter.OnItemClickListener groupClickListener = new BaseAdapter.OnItemClickListener<Group>() {
        @Override
        public void onItemClick(View view, Group data, int position) {
            onGroupSelected(data);
        }
    };

    abstract void onGroupSelected(Group data);

    /**
     * Given to the friend tab's fragment. Only friend taps are forwarded; the search entry
     * callback does nothing here.
     */
    private FriendListInviteAdapter.OnListItemClickListener friendClickListener = new FriendListInviteAdapter.OnListItemClickListener() {
        @Override
        public void onSearchClick() {

        }

        @Override
        public void onFriendClick(Friend friend) {
            onFriendSelected(friend);
        }
    };

    abstract void onFriendSelected(Friend friend);

    /**
     * Maps a tab type string to its fragment and appends the matching title. A type other than
     * recent, friend or group returns null and adds no title.
     */
    private BaseFragment createTabFragment(TabInfo tabInfo) {
        BaseFragment fragment = null;

        if (TextUtils.equals(tabInfo.type, "recent")) {
            // Example: {"type":"recent","value":1} gives includeGroup true, so the session list
            // includes groups and the search bar shows the friend-or-group hint.
            fragment = createRecentFragment(tabInfo.value == 1);
            tabTitles.add(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1598));
        } else if (TextUtils.equals(tabInfo.type, "friend")) {
            fragment = createFriendFragment();
            tabTitles.add(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1588));
        } else if (TextUtils.equals(tabInfo.type, "group")) {
            fragment = createGroupFragment();
            tabTitles.add(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1569));
        }

        return fragment;
    }

    private BaseFragment createFriendFragment() {
        GameInviteFriendListFragment fragment = GameInviteFriendListFragment.newInstance();
        fragment.setItemClickListener(friendClickListener);
        return fragment;
    }

    private BaseFragment createGroupFragment() {
        GameInviteListFragment fragment = GameInviteListFragment.newInstance(true, true);
        fragment.setItemClickListener(groupClickListener);
        return fragment;
    }

    /**
     * Also rewrites the search bar's text to match the tab. That is why searchBarView must be set
     * by initViews before setupViewPager runs.
     */
    private BaseFragment createRecentFragment(boolean includeGroup) {
        TextView searchView = (TextView) searchBarView.findViewById(R.id.search_view);
        if (includeGroup) {
            searchView.setText(getString(R.string.hint_search_friend_or_group));
        } else {
            searchView.setText(getString(R.string.hint_search_friend));
        }
        GameInviteListFragment fragment = GameInviteListFragment.newInstance(false, includeGroup);
        fragment.setItemClickListener(sessionClickListener);
        return fragment;
    }

    /**
     * The intent extra wins. Only when it is missing or empty does componentType decide: 0 gives
     * the three-tab default and any other value gives the two-tab one. For example, component_type
     * 5 with no tab_info yields a recent tab without groups and a friend tab.
     */
    private ArrayList<TabInfo> parseTabInfos() {
        Intent intent = getIntent();
        String tabInfoStr = "";
        if (intent.hasExtra(EXTRA_TAB_INFO)) {
            tabInfoStr = intent.getStringExtra(EXTRA_TAB_INFO);
        }

        // TextUtils.isEmpty treats null as empty, which also covers getStringExtra returning null.
        if (TextUtils.isEmpty(tabInfoStr)) {
            componentType = intent.getIntExtra(EXTRA_COMPONENT_TYPE, 0);
            if (componentType == 0) {    // 默认展示近期会话、好友、群
                tabInfoStr = DEFAULT_TABS_WITH_GROUP;
            } else {    // 只展示近期会话和好友
                tabInfoStr = DEFAULT_TABS_FRIENDS_ONLY;
            }
        }

        // Array order in the JSON becomes tab order.
        return gson.fromJson(tabInfoStr, new TypeToken<ArrayList<TabInfo>>() {
        }.getType());
    }

    private void showEmptyTip() {
        EmptyView emptyView = new EmptyView(this);
        emptyView.setMessage(getString(R.string.friend_empty_tip));
    }

    /**
     * Builds every fragment up front; the pager adapter then returns them by position, so the page
     * count equals the parsed tab count.
     */
    private void setupViewPager() {
        fragments.clear();

        ArrayList<TabInfo> tabInfos = parseTabInfos();

        // A null parse result leaves the pager without an adapter and the tab strip unbound.
        if (tabInfos == null) {
            return;
        }

        for (TabInfo tabInfo : tabInfos) {
            fragments.add(createTabFragment(tabInfo));
        }
        mViewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }
        });

        // Titles are passed only after all fragments exist, so the strip receives the complete
        // list.
        mTabLayout.setViewPager(mViewPager, tabTitles);
    }

    /**
     * Chooses search behaviour by page position, not by tab type. Position 0 searches sessions
     * with adapter type 1, position 1 friends with type 2, and position 2 groups with type 3. The
     * current page's selected items are copied into existedList for the adapter, and each result
     * calls the same abstract callback as the tabs.
     */
    private void showSearchPanel() {
        // The panel is hidden in initViews, so it and its transparent overlay are made visible
        // before search opens.
        mSearchView.setVisibility(View.VISIBLE);
        View transparentView = mSearchView.findViewById(R.id.transparent_view);
        transparentView.setVisibility(View.VISIBLE);
        mSearchView.showSearch();

        int currentItem = mViewPager.getCurrentItem();
        Fragment currentFragment = fragments.get(currentItem);
        List existedList = new ArrayList<>(0);
        FriendsFilterAdapter adapter;
        switch (currentItem) {
            case 0:
                mSearchView.setHint(getString(R.string.hint_search_friend));
                // If the page holds a different fragment class, the instanceof check leaves
                // existedList empty.
                if (currentFragment instanceof GameInviteListFragment) {
                    GameInviteListFragment gameInviteListFragment = (GameInviteListFragment) currentFragment;
                    existedList.addAll(gameInviteListFragment.getSelectedItems());
                }
                adapter = new FriendsFilterAdapter(this, existedList, 1);
                adapter.setOnItemClickListener(new FriendsFilterAdapter.OnItemCLickListener<Session>() {
                    @Override
                    public void onItemClick(Session obj) {
                        onSessionSelected(obj);
                    }
                });
                mSearchView.setAdapter(adapter);
                break;
            case 1:
                if (currentFragment instanceof GameInviteFriendListFragment) {
                    GameInviteFriendListFragment friendListFragment = (GameInviteFriendListFragment) currentFragment;
                    existedList.addAll(friendListFragment.getSelectedFriends());
                }
                adapter = new FriendsFilterAdapter(this, existedList, 2);
                adapter.setOnItemClickListener(new FriendsFilterAdapter.OnItemCLickListener<Friend>() {
                    @Override
                    public void onItemClick(Friend obj) {
                        onFriendSelected(obj);
                    }
                });
                mSearchView.setHint(getString(R.string.hint_search_friend));
                mSearchView.setAdapter(adapter);
                break;
            case 2:
                if (currentFragment instanceof GameInviteListFragment) {
                    GameInviteListFragment gameInviteListFragment = (GameInviteListFragment) currentFragment;
                    existedList.addAll(gameInviteListFragment.getSelectedItems());
                }
                adapter = new FriendsFilterAdapter(this, existedList, 3);
                adapter.setOnItemClickListener(new FriendsFilterAdapter.OnItemCLickListener<Group>() {
                    @Override
                    public void onItemClick(Group obj) {
                        onGroupSelected(obj);
                    }
                });
                mSearchView.setHint(getString(R.string.hint_search_group));
                mSearchView.setAdapter(adapter);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides up from the bottom on entry, matched by the slide-down transition in finish and
        // onBackPressed.
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        setContentView(R.layout.activity_game_invite_friend_list);
        // Must run before initViews and setupViewPager, which use the bound search view, pager and
        // tab strip.
        ButterKnife.bind(this);
        initializeToolbar();

        initViews();
        // Runs after initViews because creating the recent tab reads searchBarView.
        setupViewPager();
        showEmptyTip();

    }

    /**
     * Keeps the search panel hidden until the search bar is tapped, and registers this activity
     * for query and open/close events.
     */
    private void initViews() {
        mSearchView.setVisibility(View.GONE);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnSearchViewListener(this);
        setTitle(getResources().getString(R.string.friends_please_select));
        setNavigationOnlyTextInColor(R.string.str_cancel, R.color.color_666666);
        setNavigationClickListener(this);
        // The included search bar. createRecentFragment later sets its text, and its search row
        // opens the panel.
        searchBarView = findViewById(R.id.include_1);
        LinearLayout searchAction = (LinearLayout) searchBarView.findViewById(R.id.search);
        searchAction.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showSearchPanel();
                // Records the analytics click after the panel is shown.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // Hides the keyboard before finishing. The transition set after super.finish slides the
        // screen out toward the bottom.
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    /**
     * No filtering is done here; this returns false on text change and true on submit.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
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
    public void onBackPressed() {
        // Back first closes an open search panel. Only a press with search closed leaves the
        // screen, using the same slide-out as finish.
        if (mSearchView.isSearchOpen()) {
            mSearchView.closeSearch();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
        }
    }
}
