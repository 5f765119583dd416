/*
 * Shows the daily ranking as three pages (realtime, yesterday and celebrity), switched by a
 * segmented radio control. newInstance stores the sub-type and source in arguments, and onCreate
 * reads them back. initView checks the matching segment, attaches a pager whose position equals
 * the sub-type, and only then registers the check listener. Checking a segment moves the pager to
 * the page with the same index and makes two SensorsAnalyticsUitl calls. The inner adapter builds
 * each page fragment on first use and reuses it afterwards.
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

public class RankDayFragment extends LazyFragment implements RadioGroup.OnCheckedChangeListener{

    /**
     * Page indexes double as sub-type values: REALTIME_TYPE, YESTERDAY_TYPE and CELEBRITY_TYPE are
     * 0, 1 and 2. PAGE_COUNT must stay equal to the number of cases in the adapter.
     */
    public static final int PAGE_COUNT = 3;
    public static final int REALTIME_TYPE = 0;
    public static final int YESTERDAY_TYPE = 1;
    public static final int CELEBRITY_TYPE = 2;
    public static final String KEY_SUB_TYPE = "key_sub_type";

    @BindView(R.id.sort_type)
    SegmentedGroup segmentedGroup ;

    @BindView(R.id.view_pager)
    HackyViewPager viewPager;

    private int subType;
    /**
     * Passed to every child page and to the tracking calls. It is empty when the argument is
     * missing or null, and stays null only when the fragment has no arguments at all.
     */
    private String source;

    public static RankDayFragment newInstance(int subType,String source){
        Bundle args = new Bundle();
        args.putInt(KEY_SUB_TYPE,subType);
        args.putString("source",source);
        RankDayFragment rankDayFragment = new RankDayFragment();
        rankDayFragment.setArguments(args);
        return rankDayFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            // With no arguments the fields keep their Java defaults: subType 0 (realtime) and
            // source null. With arguments but no sub-type key, the default is yesterday (1).
            subType = args.getInt(KEY_SUB_TYPE,YESTERDAY_TYPE);
            source = args.getString("source","");
        }
    }

    @Override
    protected void onUserVisible(boolean visible) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_day;
    }

    @Override
    protected void initView(@Nonnull View rootView) {
        int id;
        String titleName = "";
        // Maps the sub-type to its segment id and to the tab name sent with the initial tracking
        // call. An unknown value falls back to the realtime segment and leaves titleName empty.
        switch (subType) {
            case RankDayFragment.REALTIME_TYPE:
                id = R.id.realtime_sort;
                titleName = RankFragment.REALTIME_SORT;
                break;
            case RankDayFragment.YESTERDAY_TYPE:
                id = R.id.yestoday_sort;
                titleName = RankFragment.YESTERDAY_SORT;
                break;
            case RankDayFragment.CELEBRITY_TYPE:
                id = R.id.history_sort;
                titleName = RankFragment.CELEBRITY_SORT;
                break;
            default:
                id = R.id.realtime_sort;
                break;
        }
        // The segment is checked before the listener is set at the end of this method. That keeps
        // the initial selection from firing onCheckedChanged and its tracking calls.
        segmentedGroup.check(id);

        SortViewPagerAdapter mAdapter = new SortViewPagerAdapter(getChildFragmentManager());
        // With a limit of three, every page stays alive, so switching segments does not rebuild a
        // page's fragment view.
        viewPager.setOffscreenPageLimit(RankDayFragment.PAGE_COUNT);
        viewPager.setAdapter(mAdapter);
        viewPager.setShouldIntercept(true);
        // The sub-type is used directly as the page index; for example, YESTERDAY_TYPE 1 opens the
        // second page.
        viewPager.setCurrentItem(subType);
        segmentedGroup.setOnCheckedChangeListener(this);
        SensorsAnalyticsUitl.clickPageButton(getContext(),
                RankFragment.DAILY_BILLBOARD_EVENT, titleName);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the three known segment ids act, and any other id is ignored. Each case moves the
        // pager, makes one call carrying the source, and makes one call naming the chosen tab.
        switch (checkedId) {
            case R.id.realtime_sort:  // 实时
                viewPager.setCurrentItem(RankDayFragment.REALTIME_TYPE);
                Timber.d("rank: real time CC");
                SensorsAnalyticsUitl.clickWithSourceOnPage(getContext(), RankFragment.DAILY_REALTIME_EVENT, source, RankFragment.BILLBOARD_EVENT);
                SensorsAnalyticsUitl.clickPageButton(getContext(),RankFragment.DAILY_BILLBOARD_EVENT, RankFragment.REALTIME_SORT);
                break;
            case R.id.yestoday_sort: //昨日
                viewPager.setCurrentItem(RankDayFragment.YESTERDAY_TYPE);
                Timber.d("rank: yesterday CC");
                SensorsAnalyticsUitl.clickWithSourceOnPage(getContext(), RankFragment.DAILY_YESTERDAY_EVENT, source, RankFragment.BILLBOARD_EVENT);
                SensorsAnalyticsUitl.clickPageButton(getContext(),RankFragment.DAILY_BILLBOARD_EVENT, RankFragment.YESTERDAY_SORT);
                break;
            case R.id.history_sort: //想友明星
                viewPager.setCurrentItem(RankDayFragment.CELEBRITY_TYPE);
                Timber.d("rank: day king CC");
                SensorsAnalyticsUitl.clickWithSourceOnPage(getContext(), RankFragment.DAILY_CELEBRITY_EVENT, source, RankFragment.BILLBOARD_EVENT);
                SensorsAnalyticsUitl.clickPageButton(getContext(),RankFragment.DAILY_BILLBOARD_EVENT, RankFragment.CELEBRITY_SORT);
                break;
        }
    }

    /**
     * A non-static inner class, so getItem can read the outer source field when it creates pages.
     */
    public class SortViewPagerAdapter extends FragmentPagerAdapter {

        private DayRTFragment realtimeFragment;
        private YesterdaySortFragment yesterdayFragment;
        private DayKingFragment kingFragment;

        public SortViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page fragment is created on its first request and cached in its field. Repeated
            // getItem calls for the same position return the same instance, and positions outside
            // 0 to 2 give null.
            switch (position) {
                case RankDayFragment.REALTIME_TYPE:
                    if (realtimeFragment == null) {
                        realtimeFragment = DayRTFragment.showEmptyState(source);
                    }
                    Timber.d("rank: real time");
                    return realtimeFragment;
                case RankDayFragment.YESTERDAY_TYPE:
                    if (yesterdayFragment == null) {
                        yesterdayFragment = YesterdaySortFragment.showEmpty(source);
                    }
                    Timber.d("rank: yesterday");
                    return yesterdayFragment;
                case RankDayFragment.CELEBRITY_TYPE:
                    if(kingFragment == null){
                        kingFragment = DayKingFragment.showEmpty(source);
                    }
                    Timber.d("rank: day king");
                    return kingFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return RankDayFragment.PAGE_COUNT;
        }
    }
}
