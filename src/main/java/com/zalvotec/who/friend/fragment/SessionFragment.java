/*
 * Hosts two child fragments in a ViewPager with a TabLayout that mirrors it. onCreateView only
 * finds the pager and the tab strip; onViewCreated rebuilds the page and title lists, sets a
 * FragmentPagerAdapter on the child fragment manager, then moves to currentItem. setCurrentItem
 * always records a valid index but moves the pager only once an adapter is set, so an earlier call
 * takes effect in onViewCreated.
 */
package com.zalvotec.who.friend.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.who.friend.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "msg" tab of the main screen: the conversation list and the friend list as two pages.
 * setCurrentItem chooses the page, also before the view exists.
 */
public class SessionFragment extends BaseFragment {

    /**
     * Page indexes; they must match the order pages are added in onViewCreated.
     */
    public static final int ITEM_MESSAGE = 0;
    public static final int ITEM_FRIEND = 1;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Parallel lists: the title at an index labels the fragment at the same index.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private int currentItem = ITEM_MESSAGE;

    public static SessionFragment newInstance() {
        return new SessionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_session, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.session_view_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.session_tab_layout);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing first keeps both lists at two entries when the view is created again; without
        // it the pages would be added twice.
        fragments.clear();
        titles.clear();
        fragments.add(new ChatMessageFragment());
        titles.add(getString(R.string.m_biz_friend_str_auto_1598));
        fragments.add(new FriendListFragment());
        titles.add(getString(R.string.m_biz_friend_str_auto_1588));

        // The pages live under this fragment's child fragment manager, not the activity's.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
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
                return titles.get(position);
            }
        });
        // setupWithViewPager builds the tabs from getPageTitle, so it runs after the adapter is
        // set.
        tabLayout.setupWithViewPager(viewPager);
        // false skips the scroll animation; currentItem may hold an index set before the view
        // existed, e.g. ITEM_FRIEND opens straight on the second page.
        viewPager.setCurrentItem(currentItem, false);
    }

    /**
     * An index outside the pages is ignored.
     */
    public void setCurrentItem(int index) {
        // For example 2 or -1 returns here and leaves currentItem unchanged.
        if (index < ITEM_MESSAGE || index > ITEM_FRIEND) {
            return;
        }
        currentItem = index;
        // Before onViewCreated the pager is null or has no adapter; the stored index is applied
        // there instead.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(index, false);
        }
    }
}
