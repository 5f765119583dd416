/*
 * Hosts the three shine ranking pages in a ViewPager2 and keeps a segmented tab group in step with
 * it. onCreate reads the starting page from the arguments. onCreateView then binds the two views
 * and calls setupViews, which needs both views to exist. A tab tap moves the pager through
 * onCheckedChanged, and a swipe checks the matching tab through the page callback.
 * tabIdForPosition and the switch in onCheckedChanged are the two halves of one position-to-tab
 * mapping, so they must change together.
 */
package com.zalvotec.who.rank.fragment.shine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.widget.WBSegmentGroup;
import com.zalvotec.who.R;
import com.zalvotec.who.rank.fragment.RankEmptyFragment;

/**
 * 闪耀排行榜入口.
 */
public class ShineRankFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Arguments key for the starting page index; onCreate reads it back.
     */
    public static final String SUB_TYPE_KEY = "key_sub_type";

    ViewPager2 viewPager;

    WBSegmentGroup segmentGroup;

    /**
     * Index of the page to open first: 0 realtime, 1 yesterday, 2 history. It stays 0 when there
     * are no arguments and becomes 1 when the key is missing.
     */
    private int subType;

    /**
     * rankSubType becomes the first page shown, as an index from 0 to 2.
     */
    public static ShineRankFragment newInstance(int rankSubType) {
        Bundle bundle = new Bundle();
        bundle.putInt(SUB_TYPE_KEY, rankSubType);

        ShineRankFragment fragment = new ShineRankFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    protected void setupViews(@NonNull View view) {
        // The tab is checked before the listener is attached, so this first check does not call
        // onCheckedChanged.
        segmentGroup.check(tabIdForPosition(subType));
        segmentGroup.setOnCheckedChangeListener(this);

        ViewPagerAdapter adapter = new ViewPagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the tab in step with swipes. Checking a tab also calls onCheckedChanged,
                // which asks the pager for the page it is already on.
                segmentGroup.check(tabIdForPosition(position));
            }
        });
        // Jumps to the starting page without animation. A non-zero index fires onPageSelected,
        // which checks the same tab already set above.
        viewPager.setCurrentItem(subType, false);
        // With three pages, the middle page keeps both neighbours created, while page 0 or 2 keeps
        // only one neighbour.
        viewPager.setOffscreenPageLimit(1);//默认只缓存一个页面
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Tab ids map back to pages 0, 1 and 2; any other id leaves the pager where it is.
        switch (id) {
            case R.id.realtime_sort:
                viewPager.setCurrentItem(0);
                break;
            case R.id.yesterday_sort:
                viewPager.setCurrentItem(1);
                break;
            case R.id.history_sort:
                viewPager.setCurrentItem(2);
                break;
        }
        // Reports the tab change to the Sensors Data SDK for every id, including ids that matched
        // no case.
        SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, id);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            subType = arguments.getInt(SUB_TYPE_KEY, 1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_shine, container, false);

        viewPager = view.findViewById(R.id.view_pager);
        segmentGroup = view.findViewById(R.id.sort_type);
        // Both fields are assigned just above because setupViews reads them.
        setupViews(view);

        return view;
    }

    @IdRes
    private int tabIdForPosition(int pos) {
        // Any position other than 0 or 2, not only 1, maps to the yesterday tab; for example, 5
        // gives yesterday_sort.
        int tabId = R.id.yesterday_sort;
        switch (pos) {
            case 0:
                tabId = R.id.realtime_sort;
                break;
            case 2:
                tabId = R.id.history_sort;
                break;
            default:
                break;
        }

        return tabId;
    }

    @Override
    protected boolean shouldToggleVisibleHint() {
        return true;
    }

    /**
     * Makes a new fragment each time the pager asks for a page, as FragmentStateAdapter needs; the
     * fields hold the latest one of each page.
     */
    private static class ViewPagerAdapter extends FragmentStateAdapter {
        private ShineTodayFragment todayFragment;
        private ShineYesterdayFragment yesterdayFragment;
        private ShineKingFragment kingFragment;

        ViewPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    todayFragment = ShineTodayFragment.newInstance();
                    fragment = todayFragment;
                    break;
                case 1:
                    yesterdayFragment = ShineYesterdayFragment.newInstance();

                    fragment = yesterdayFragment;
                    break;
                case 2:
                    kingFragment = ShineKingFragment.newInstance();

                    fragment = kingFragment;
                    break;
                default:
                    // Reached only for positions outside 0 to 2, which the pager does not request
                    // while getItemCount returns 3.
                    fragment = RankEmptyFragment.Companion.newInstance();
                    break;
            }

            return fragment;
        }

        @Override
        public int getItemCount() {
            // Must stay in line with the three cases in createFragment and the three tabs.
            return 3;
        }
    }
}
