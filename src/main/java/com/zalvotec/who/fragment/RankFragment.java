/*
 * Hosts the ranking screen: a tab strip over a pager whose tabs hold the daily ranking fragment
 * and, unless FlavorUtils.isSpecialFlavor() is true, the weekly one. newInstance packs the rank
 * type, sub-type, source and back-button flag into arguments. onCreateView inflates and binds the
 * views; onViewCreated then runs loadArguments before setupViews, because setupViews uses the
 * rankSubType and source that loadArguments fills. The nested adapter passes the sub-type and
 * source to whichever child it creates, and it also listens for page changes to report which tab
 * is shown. onDestroyView releases the bindings.
 */
package com.zalvotec.who.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.widget.HackyViewPager;
import com.zalvotec.sdk.widget.SlidingTabLayout;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.router.CustomStandardProtocolRouterImpl;
import com.zalvotec.who.router.WanbaEntryRouter;

public class RankFragment extends BaseFragment {


    /**
     * Tab types, also used as the initial pager and tab position.
     */
    public static final int DAY_RANK_TYPE = 0;
    public static final int WEEK_RANK_TYPE = 1;
    public static final String RANK_TYPE_KEY = "rankType";
    public static final String RANK_SUB_TYPE_KEY = "rankSubType";
    public static final String SOURCE_KEY = "source";

    /**
     * In the code shown, the strings below serve only as arguments to SensorsAnalyticsUitl calls,
     * here and in the day and week fragments.
     */
    public static final String BILLBOARD_EVENT = "billboard";
    public static final String DAILY_BILLBOARD_EVENT = "daily_billboard";
    public static final String WEEKLY_BILLBOARD_EVENT = "weekly_billboard";
    public static final String BILLBOARD_RULES_EVENT = "billboard_rules";

    public static final String DAILY_REALTIME_EVENT = "daily_realtime";
    public static final String DAILY_YESTERDAY_EVENT = "daily_yesterday";
    public static final String DAILY_CELEBRITY_EVENT = "daily_celebrity";

    public static final String WEEK_REALTIME_EVENT = "week_realtime";
    public static final String WEEK_LASTWEEK_EVENT = "week_lastweek";
    public static final String WEEK_CELEBRITY_EVENT = "week_celebrity";

    public static final String REALTIME_SORT = "realtime";
    public static final String YESTERDAY_SORT = "yesterday";
    public static final String CELEBRITY_SORT = "celebrity";
    public static final String LAST_WEEK_SORT = "last_week";

    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout slidingTabLayout;


    @BindView(R.id.view_pager)
    HackyViewPager viewPager;

    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.help)
    ImageView help;

    int rankType;
    /**
     * A value of -1 means no sub-type was chosen. loadArguments replaces it with 1, which is
     * RankDayFragment.YESTERDAY_TYPE and also equals RankWeekFragment.LAST_WEEK_TYPE.
     */
    int rankSubType = -1;

    Unbinder unbinder;

    String source = "";
    private static final String SHOW_ACTION_BAR_KEY = "showActionBar";

    private boolean showActionBar;

    /**
     * sortType and sortSubType become rankType and rankSubType; passing -1 as sortSubType selects
     * the default sub-type.
     */
    public static RankFragment newInstance(int sortType, int sortSubType, String source, boolean showActionBar) {
        RankFragment msgBoxEmptyStateFragment = new RankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(RANK_TYPE_KEY, sortType);
        bundle.putInt(RANK_SUB_TYPE_KEY, sortSubType);
        bundle.putString("source", source);
        bundle.putBoolean(SHOW_ACTION_BAR_KEY, showActionBar);
        msgBoxEmptyStateFragment.setArguments(bundle);
        return msgBoxEmptyStateFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_page, container, false);
        // The Unbinder is kept so onDestroyView can release the four bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadArguments must run first: it sets rankSubType, source and the back button's
        // visibility before setupViews builds the adapter.
        loadArguments();
        setupViews();
    }

    private void loadArguments() {
        if (getArguments() != null) {
            rankType = getArguments().getInt(RANK_TYPE_KEY);
            rankSubType = getArguments().getInt(RANK_SUB_TYPE_KEY);
            // If the source argument is absent, this is null and replaces the empty initializer.
            source = getArguments().getString(SOURCE_KEY);
            showActionBar = getArguments().getBoolean(SHOW_ACTION_BAR_KEY);
        }
        // Reached when there are no arguments or the caller passed -1. A bundle that lacks the key
        // yields 0 instead, which is realtime.
        if (rankSubType == -1) {
            rankSubType = RankDayFragment.YESTERDAY_TYPE;
        }
        String sort = "";
        // Chooses the entry event from the type and sub-type. Any type other than DAY_RANK_TYPE is
        // treated as weekly, and any sub-type other than 0 or 1 as celebrity. For example,
        // rankType 1 with rankSubType 0 gives WEEK_REALTIME_EVENT.
        if (rankType == RankFragment.DAY_RANK_TYPE) {
            if (rankSubType == RankDayFragment.REALTIME_TYPE) {
                sort = RankFragment.DAILY_REALTIME_EVENT;
            } else if (rankSubType == RankDayFragment.YESTERDAY_TYPE) {
                sort = RankFragment.DAILY_YESTERDAY_EVENT;
            } else {
                sort = RankFragment.DAILY_CELEBRITY_EVENT;
            }
        } else {
            if (rankSubType == RankWeekFragment.REALTIME_TYPE) {
                sort = RankFragment.WEEK_REALTIME_EVENT;
            } else if (rankSubType == RankWeekFragment.LAST_WEEK_TYPE) {
                sort = RankFragment.WEEK_LASTWEEK_EVENT;
            } else {
                sort = RankFragment.WEEK_CELEBRITY_EVENT;
            }
        }

        // INVISIBLE rather than GONE keeps the back button's space in the layout when it is
        // hidden.
        if (showActionBar) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.INVISIBLE);
        }

        SensorsAnalyticsUitl.clickWithSourceOnPage(getActivity(), sort, source, BILLBOARD_EVENT);
    }

    private void setupViews() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        /**
         * 跳到排行榜入口说明
         */
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rule URL comes from stored user info and is routed only when Uri.parse finds
                // a scheme. An empty value therefore does nothing except the tracking call below,
                // which runs in either case.
                String url = UserInfoSPManager.getInstance().getRankRuleUrl();
                if (!TextUtils.isEmpty(Uri.parse(url).getScheme())) {
                    WanbaEntryRouter.router(getActivity(), url, CustomStandardProtocolRouterImpl.getInstance());
                }
                SensorsAnalyticsUitl.clickPageButton(getActivity(), BILLBOARD_EVENT, RankFragment.BILLBOARD_RULES_EVENT);
            }
        });

        String[] titles = null;
        int[] tabTypes = null;
        // titles and tabTypes are parallel arrays: title i labels the tab whose type is
        // tabTypes[i]. The special flavor gets only the daily tab.
        if (FlavorUtils.isSpecialFlavor()) {
            titles = new String[]{WBContext.getAppContext().getString(R.string.app_str_auto_2358)};
            tabTypes = new int[]{RankFragment.DAY_RANK_TYPE};
        } else {
            titles = new String[]{WBContext.getAppContext().getString(R.string.app_str_auto_2358),
                    WBContext.getAppContext().getString(R.string.app_str_auto_2359)};
            tabTypes = new int[]{RankFragment.DAY_RANK_TYPE, RankFragment.WEEK_RANK_TYPE};
        }

        // rankSubType, not rankType, goes into the adapter's rankType parameter, so each child
        // page starts on that sub-type.
        SortViewPagerAdapter adapter = new SortViewPagerAdapter(getActivity(), getChildFragmentManager(), rankSubType, source, tabTypes);
        // The adapter is also the page-change listener, so moving between the day and week tabs
        // triggers its onPageSelected tracking.
        viewPager.setOnPageChangeListener(adapter);
        // One offscreen page per tab keeps both rank fragments alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(adapter);
        // rankType doubles as the position: 0 is day and 1 is week, matching the order of
        // tabTypes.
        viewPager.setCurrentItem(rankType);
        viewPager.setShouldIntercept(true);
        // With a single tab, the indicator width is set to zero before the strip is attached to
        // the pager.
        if (titles.length == 1){
            slidingTabLayout.setIndicatorWidth(0.0F);
        }
        slidingTabLayout.setViewPager(viewPager, titles);
        slidingTabLayout.setCurrentTab(rankType);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * A static nested adapter, so it gets the context, sub-type, source and tab types through its
     * constructor instead of from the fragment.
     */
    public static class SortViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private Context context;
        private RankDayFragment dayFragment;
        private RankWeekFragment weekFragment;
        /**
         * Holds the constructor's rankType argument, which setupViews fills with rankSubType. It
         * is passed as the sub-type to each child.
         */
        private int rankType;
        private String source = "";
        private int[] tabTypes;

        public SortViewPagerAdapter(Context ctx, FragmentManager fm, int rankType, String source, int[] tab) {
            super(fm);
            context = ctx;
            this.rankType = rankType;
            this.source = source;
            tabTypes = tab;
        }

        @Override
        public Fragment getItem(int position) {
            // Switches on the tab type at this position rather than on the position itself, so the
            // special flavor's single tab at position 0 still maps to the day fragment. Children
            // are created once and cached, and an unknown type returns null.
            switch (tabTypes[position]) {
                case RankFragment.DAY_RANK_TYPE:
                    if (dayFragment == null) {
                        dayFragment = RankDayFragment.newInstance(rankType, source);
                    }
                    return dayFragment;
                case RankFragment.WEEK_RANK_TYPE:
                    if (weekFragment == null) {
                        weekFragment = RankWeekFragment.newInstance(rankType, source);
                    }
                    return weekFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return tabTypes.length;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only page selections are tracked; the scroll callbacks are empty. The selected tab's
            // type chooses the daily or weekly name.
            if (tabTypes[position] == RankFragment.DAY_RANK_TYPE) {
                SensorsAnalyticsUitl.clickPageButton(context, RankFragment.BILLBOARD_EVENT,
                        RankFragment.DAILY_BILLBOARD_EVENT);
            } else if (tabTypes[position] == RankFragment.WEEK_RANK_TYPE) {
                SensorsAnalyticsUitl.clickPageButton(context,
                        RankFragment.BILLBOARD_EVENT, RankFragment.WEEKLY_BILLBOARD_EVENT);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
