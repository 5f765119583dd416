/*
 * Shows three rank lists (star, shine, relation) as pages of a ViewPager2 that changes page only
 * through its tab strip. The page the user picks is written into the count LiveData of a view
 * model owned by the activity. The observer on that LiveData repaints the background, and the
 * rules button passes the same value to the help web page. initViews reads the launch arguments
 * and attachRootView builds the pager from them, so the arguments must be read before the pager is
 * built.
 */
package com.zalvotec.who.rank.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;
import com.zalvotec.who.databinding.FragmentSortPageBinding;
import com.zalvotec.who.rank.RankViewModel;
import com.zalvotec.who.rank.fragment.relation.RelationRankFragment;
import com.zalvotec.who.rank.fragment.shine.ShineRankFragment;
import com.zalvotec.who.rank.fragment.star.StarRankFragment;

import java.util.Arrays;

/**
 * 排行榜页
 */
public class RankFragment extends BaseMvvmFragment<FragmentSortPageBinding, RankViewModel> {

    /**
     * Analytics page and button names sent when the rules button is clicked.
     */
    public static final String VALUE_BILLBOARD = "billboard";
    public static final String VALUE_BILLBOARD_RULES = "billboard_rules";
    /**
     * Argument keys written by newInstance and read back in initViews.
     */
    public static final String KEY_RANK_TYPE = "rankType";
    public static final String KEY_RANK_SUB_TYPE = "rankSubType";
    public static final String KEY_SOURCE = "source";
    private static final String KEY_SHOW_ACTION_BAR = "showActionBar";
    /**
     * Resolved once, when the class loads, from the application context. Entry i labels pager
     * position i, so this order must match rankSubTypes.
     */
    private static String[] tabTitles = {WBContext.getAppContext().getString(R.string.str_start_rank),
            WBContext.getAppContext().getString(R.string.str_shine_rank),
            WBContext.getAppContext().getString(R.string.str_relation_rank)};
    int rankType;
    /**
     * Stays -1 only if the fragment was created without arguments.
     */
    int rankSubType = -1;
    String source = "";
    private boolean showActionBar;
    /**
     * Maps pager position to rank type. Because it is the identity mapping, rankType can also be
     * used directly as a tab index.
     */
    private int[] rankSubTypes = {0, 1, 2};

    /**
     * Analytics name for a rank type. Any type other than 0, 1 or 2 gives an empty string.
     */
    private static String getSensorsRankName(int type) {
        String rankName = "";
        switch (type) {
            case 0:
                rankName = "charm";
                break;
            case 1:
                rankName = "shine";
                break;
            case 2:
                rankName = "relation";
                break;
        }
        return rankName;
    }

    /**
     * Called by the count observer whenever the selected type changes. For example, 1 selects the
     * shine drawable with #151745. An unknown type clears the image (resource 0) and uses a black
     * background.
     */
    private void setRankBackground(Integer count) {
        int background, bgColor;
        switch (count) {
            case 0:
                background = R.drawable.rank_start_bg;
                bgColor = Color.parseColor("#271254");
                break;
            case 1:
                background = R.drawable.rank_shine_bg;
                bgColor = Color.parseColor("#151745");
                break;
            case 2:
                background = R.drawable.rank_relation_bg;
                bgColor = Color.parseColor("#6C02AA");
                break;
            default:
                background = 0;
                bgColor = Color.BLACK;
                break;
        }
        binding.bgView.setImageResource(background);
        binding.getRoot().setBackgroundColor(bgColor);
    }

    private void onBackClick(View v) {
        requireActivity().onBackPressed();
    }

    private void onRuleClick(View v) {
        openRankRules();
        SensorsAnalyticsUitl.clickPageButton(getActivity(), VALUE_BILLBOARD, VALUE_BILLBOARD_RULES);
    }

    /**
     * Packs all launch options into the arguments Bundle, so the fragment can be recreated by the
     * system with the same options.
     */
    public static RankFragment newInstance(int type, int subType, String source, boolean showActionBar) {
        RankFragment rankFragment = new RankFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_RANK_TYPE, type);
        args.putInt(KEY_RANK_SUB_TYPE, subType);
        args.putString(KEY_SOURCE, source);
        args.putBoolean(KEY_SHOW_ACTION_BAR, showActionBar);
        rankFragment.setArguments(args);
        return rankFragment;
    }

    private void initViewPager() {
        // With swiping disabled, pages change only through tab clicks or setCurrentTab.
        binding.viewPager.setUserInputEnabled(false);
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Selecting page 2 gives type 2. Writing it to count repaints the background with
                // the relation colours and reports the visit as "relation" with the launch source.
                int type = rankSubTypes[position];
                viewModel.getCount().setValue(type);
                //上报神策
                SensorsAnalyticsUitl.pageVisit(getContext(), "billboard_combine",
                        getSensorsRankName(type), source);
            }
        });
        // The adapter receives rankType and rankSubType, which initViews must already have filled
        // in.
        ViewPagerAdapter adapter = new ViewPagerAdapter(this, rankType, rankSubType, rankSubTypes);
        binding.viewPager.setAdapter(adapter);
        binding.slidingTabLayout.setSnapOnTabClick(true);
        binding.slidingTabLayout.setIndicatorWidth(0);
        binding.slidingTabLayout.setViewPager(binding.viewPager, Arrays.asList(tabTitles));
        // Opens on the requested rank without animation. This uses rankType as a position, which
        // only works because rankSubTypes is 0, 1, 2.
        binding.slidingTabLayout.setCurrentTab(rankType, false);
    }


    /**
     * Does nothing when the stored help URL has no scheme, for example an empty or relative
     * string. Otherwise it stores the current tab for the web page before navigating.
     */
    private void openRankRules() {
        String helpUrl = UserInfoSPManager.getInstance().getBillboardHelpUrl();
        Uri uri = Uri.parse(helpUrl);
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        WebViewArgumentsManager.getInstance().putParam("tab", String.valueOf(viewModel.getCount().getValue()));
        WBRouter.navigate(getActivity(), helpUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sort_page;
    }

    @Override
    public int getVariableId() {
        return 0;
    }

    @Override
    public void initViews() {
        if (getArguments() == null) {
            return;
        }
        rankType = getArguments().getInt(KEY_RANK_TYPE);
        rankSubType = getArguments().getInt(KEY_RANK_SUB_TYPE);
        source = getArguments().getString(KEY_SOURCE);
        showActionBar = getArguments().getBoolean(KEY_SHOW_ACTION_BAR);
        // Seeds count before the pager selects a page, so the background is right as soon as the
        // observer attaches.
        viewModel.getCount().setValue(rankType);
    }

    @Override
    public void initListeners() {
        // Tied to this fragment's lifecycle, so setRankBackground only runs while the fragment is
        // active.
        viewModel.getCount().observe(this, this::setRankBackground);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void attachRootView(@NonNull View rootView) {
        binding.backView.setOnClickListener(this::onBackClick);
        binding.helpView.setOnClickListener(this::onRuleClick);
        // INVISIBLE rather than GONE keeps the back button's space in the layout.
        binding.backView.setVisibility(showActionBar ? View.VISIBLE : View.INVISIBLE);
        initViewPager();
    }

    @Override
    protected void loadData(boolean isForce) {

    }

    @Override
    protected RankViewModel provideViewModel() {
        // Owned by the activity, so the count value survives this fragment and is seen by anything
        // else using the same activity-scoped RankViewModel.
        return createActivityViewModel(getActivity(), RankViewModel.class);
    }

    /**
     * Creates one child fragment per rank type and keeps each in a field, so repeated
     * createFragment calls for a type return the same instance. Only the page whose type equals
     * rankType receives rankSubType; every other page gets 1. For example, rankType 1 with
     * rankSubType 3 gives shine 3, star 1 and relation 1.
     */
    private static class ViewPagerAdapter extends FragmentStateAdapter {

        private final int rankSubType;
        private final int[] rankSubTypes;
        int rankType;
        private StarRankFragment starFragment;
        private ShineRankFragment shineFragment;
        private RelationRankFragment relationFragment;

        private ViewPagerAdapter(@NonNull Fragment fragment, int rankType, int rankSubType, int[] rankSubTypes) {
            super(fragment);
            this.rankType = rankType;
            this.rankSubType = rankSubType;
            this.rankSubTypes = rankSubTypes;
        }

        @Override
        public int getItemCount() {
            return rankSubTypes.length;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            int type = rankSubTypes[position];
            switch (type) {
                case 0:
                    if (starFragment == null) {
                        starFragment = StarRankFragment.newInstance(rankType == type ? rankSubType : 1);
                    }
                    return starFragment;
                case 1:
                    if (shineFragment == null) {
                        shineFragment = ShineRankFragment.newInstance(rankType == type ? rankSubType : 1);
                    }
                    return shineFragment;
                case 2:
                    if (relationFragment == null) {
                        relationFragment = RelationRankFragment.Companion.newInstance(rankType == type ? rankSubType : 1);
                    }
                    return relationFragment;
                default:
                    // Reached only for a type outside 0–2 in rankSubTypes.
                    return RankEmptyFragment.Companion.newInstance();
            }
        }
    }

}
