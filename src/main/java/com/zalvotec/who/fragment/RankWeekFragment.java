/*
 * Shows the weekly ranking as three pages (this week, last week and celebrity), switched by a
 * segmented radio control. The sub-type and source travel through arguments from newInstance to
 * onCreate. initView checks the matching segment, builds the pager at the page equal to the
 * sub-type, and then registers the listener. A segment check moves the pager and makes two
 * tracking calls, and the inner adapter creates each page once and reuses it.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.zalvotec.sdk.core.base.fragment.LazyFragment;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.widget.HackyViewPager;
import com.zalvotec.who.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import javax.annotation.Nonnull;

import timber.log.Timber;

public class RankWeekFragment extends LazyFragment implements RadioGroup.OnCheckedChangeListener{


    /**
     * Sub-type values are also the page indexes 0 to 2, and PAGE_COUNT must match the adapter's
     * cases.
     */
    public static final int PAGE_COUNT = 3;
    public static final int REALTIME_TYPE = 0;
    public static final int LAST_WEEK_TYPE = 1;
    public static final int CELEBRITY_TYPE = 2;
    public static final String KEY_SUB_TYPE = "key_sub_type";


    @BindView(R.id.sort_type)
    SegmentedGroup segmentedGroup ;

    @BindView(R.id.view_pager)
    HackyViewPager viewPager;

    private int subType;
    /**
     * Handed to each page fragment and to the tracking calls. It is empty if the argument is
     * missing or null, and null only if there are no arguments.
     */
    private String source;

    public static RankWeekFragment newInstance(int subType, String source){
        Bundle args = new Bundle();
        args.putInt(KEY_SUB_TYPE,subType);
        args.putString("source",source);
        RankWeekFragment rankWeekFragment = new RankWeekFragment();
        rankWeekFragment.setArguments(args);
            return rankWeekFragment;
        }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            // Defaults to last week (1) when the key is absent. With no arguments, subType stays
            // 0, which is this week.
            subType = args.getInt(KEY_SUB_TYPE,LAST_WEEK_TYPE);
            source = args.getString("source","");
        }
    }

    @Override
    protected void onUserVisible(boolean visible) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_week;
    }

    @Override
    protected void initView(@Nonnull View rootView) {
        int id;
        // Unknown sub-types fall back to the week_sort segment. No tracking call is made for the
        // initial selection here.
        switch (subType) {
            case RankWeekFragment.REALTIME_TYPE:
                id = R.id.week_sort;
                break;
            case RankWeekFragment.LAST_WEEK_TYPE:
                id = R.id.last_week_sort;
                break;
            case RankWeekFragment.CELEBRITY_TYPE:
                id = R.id.history_sort;
                break;
            default:
                id = R.id.week_sort;
                break;
        }
        // The segment is checked before the listener is registered, so the initial check does not
        // trigger onCheckedChanged.
        segmentedGroup.check(id);

        SortViewPagerAdapter mAdapter = new SortViewPagerAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(RankWeekFragment.PAGE_COUNT);
        viewPager.setAdapter(mAdapter);
        // The sub-type is the page index; for example, LAST_WEEK_TYPE 1 opens the middle page.
        viewPager.setCurrentItem(subType);
        viewPager.setShouldIntercept(true);
        segmentedGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Other ids are ignored. Each case moves the pager, then passes the source with the week
        // event and the tab name with WEEKLY_BILLBOARD_EVENT.
        switch (checkedId) {
            case R.id.week_sort:  //本周
                viewPager.setCurrentItem(REALTIME_TYPE);
                Timber.d("rank: week CC");
                SensorsAnalyticsUitl.clickWithSourceOnPage(getContext(), RankFragment.WEEK_REALTIME_EVENT, source, RankFragment.BILLBOARD_EVENT);
                SensorsAnalyticsUitl.clickPageButton(getContext(),RankFragment.WEEKLY_BILLBOARD_EVENT, RankFragment.REALTIME_SORT);
                break;
            case R.id.last_week_sort://上周
                viewPager.setCurrentItem(LAST_WEEK_TYPE);
                Timber.d("rank: last week CC");
                SensorsAnalyticsUitl.clickWithSourceOnPage(getContext(), RankFragment.WEEK_LASTWEEK_EVENT, source, RankFragment.BILLBOARD_EVENT);
                SensorsAnalyticsUitl.clickPageButton(getContext(),RankFragment.WEEKLY_BILLBOARD_EVENT, RankFragment.LAST_WEEK_SORT);
                break;
            case R.id.history_sort: //想友明星
                viewPager.setCurrentItem(CELEBRITY_TYPE);
                Timber.d("rank: week king CC");
                SensorsAnalyticsUitl.clickWithSourceOnPage(getContext(), RankFragment.WEEK_CELEBRITY_EVENT, source, RankFragment.BILLBOARD_EVENT);
                SensorsAnalyticsUitl.clickPageButton(getContext(),RankFragment.WEEKLY_BILLBOARD_EVENT, RankFragment.CELEBRITY_SORT);
                break;
        }
    }

    /**
     * An inner class, so getItem can pass the outer source to the page fragments.
     */
    public class SortViewPagerAdapter extends FragmentPagerAdapter {

        private WeekRTFragment realtimeFragment;
        private LastWeekSortFragment lastWeekFragment;
        private WeekKingFragment kingFragment;

        public SortViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are built on first request and cached per field; positions outside 0 to 2
            // return null.
            switch (position) {
                case REALTIME_TYPE:
                    if (realtimeFragment == null) {
                        realtimeFragment = WeekRTFragment.showEmptyState(source);
                    }
                    Timber.d("rank: week");
                    return realtimeFragment;
                case LAST_WEEK_TYPE:
                    if (lastWeekFragment == null) {
                        lastWeekFragment = LastWeekSortFragment.showEmpty(source);
                    }
                    Timber.d("rank: last week");
                    return lastWeekFragment;
                case CELEBRITY_TYPE:
                    if(kingFragment == null){
                        kingFragment = WeekKingFragment.showEmpty(source);
                    }
                    Timber.d("rank: week king");
                    return kingFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
