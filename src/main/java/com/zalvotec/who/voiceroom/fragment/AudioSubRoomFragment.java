/*
 * Shows one voice room list page: an optional collapsing banner above a sliding tab strip, with
 * one AudioRoomListFragment page in a ViewPager2 for each tab in the AudioRoomTabListBean passed
 * as an argument. onViewCreated reads the arguments, builds the pages and the strip, and picks the
 * starting tab by tab id or index. It then decides whether the banner and the "more tabs" icon are
 * shown. Tab changes from the strip, from selectTab and from the TabMoreFragment overlay all go
 * through updateTabSelection, which keeps the select flags on the beans in step. Banner content
 * can later be replaced through the activity-scoped AudioRoomContainerViewModel.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.OnTabSelectListener;
import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomTabListBean;
import com.zalvotec.who.voiceroom.viewmodel.AudioRoomContainerViewModel;
import com.zalvotec.who.voiceroom.widget.banner.AudioRoomSecondRecyclerBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AudioSubRoomFragment extends BaseFragment implements OnTabSelectListener {

    /**
     * Argument keys, written by newInstance and read back in onViewCreated.
     */
    private static final String ARG_SELECTED_INDEX = "selectedIndex";
    private static final String ARG_TAB_ID = "TAB_ID";
    private static final String ARG_TAB_LIST = "audioRoomTabList";

    private View rootView;
    private AppBarLayout appBarLayout;
    private AudioRoomSecondRecyclerBanner bannerView;
    private RelativeLayout topLayout;
    private SlidingTabLayout2 tabLayout;
    private ImageView tabMoreIcon;
    private ViewPager2 viewPager;

    /**
     * Starting tab index; selectTab uses it only when tabId is empty or matches no tab.
     */
    private int selectedIndex;
    private String tabId;
    private AudioRoomTabListBean tabListBean;
    /**
     * Page fragments in tab order. The adapter returns these instances by position, and
     * resetScrollState indexes into them with the strip's current tab, so this list and tabNames
     * must stay the same length and order as the tab list.
     */
    private final ArrayList<AudioRoomListFragment> tabFragments = new ArrayList<>();
    private final ArrayList<String> tabNames = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initViews runs before the view is returned, so every view field is set before
        // onViewCreated uses it.
        rootView = inflater.inflate(R.layout.layout_audio_subroom, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        appBarLayout = rootView.findViewById(R.id.banner_layout);
        bannerView = rootView.findViewById(R.id.banner_content);
        topLayout = rootView.findViewById(R.id.rl_top);
        tabLayout = rootView.findViewById(R.id.tab);
        tabMoreIcon = rootView.findViewById(R.id.tab_more_icon);
        viewPager = rootView.findViewById(R.id.view_pager);
        bannerView.setIndicatorColor(Color.parseColor("#757575"), Color.parseColor("#F2F2F7"));

        // throttleFirst passes the first click and drops any further clicks for 2 seconds, so a
        // quick double tap adds only one TabMoreFragment.
        RxView.clicks(tabMoreIcon)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The overlay is built from tabListBean, so clicks before the arguments
                        // are read, or with no tab list, do nothing.
                        if (tabListBean == null) {
                            return;
                        }
                        showTabMore();
                        SensorsAnalyticsUitl.clickPageButton(AudioSubRoomFragment.this.getActivity(), "room_list_page", "voice_more_tab");
                    }
                });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            selectedIndex = getArguments().getInt(ARG_SELECTED_INDEX);
            tabId = getArguments().getString(ARG_TAB_ID);
            tabListBean = (AudioRoomTabListBean) getArguments().getSerializable(ARG_TAB_LIST);
        }
        // setupTabs runs before the measurement below so the strip already holds every tab title
        // when its width is taken.
        setupTabs();
        int tlWidth = ViewUtils.measureViewWidth(tabLayout);

        // 设置 Banner 数据
        if (tabListBean == null || isRankAndBannerEmpty(tabListBean.getRankAndBanner())) {
            appBarLayout.setVisibility(View.GONE);
        } else {
            appBarLayout.setVisibility(View.VISIBLE);
            bannerView.setBannerData(tabListBean.getRankAndBanner());
        }
        // The icon shows only when the bean's more flag is 1 and the tabs overflow. For example,
        // with a 1080px screen and 30dp equal to 90px, the tabs must measure more than 990px.
        tabMoreIcon.setVisibility(tabListBean != null && tabListBean.getMoreInTabList() == 1 && tlWidth > (DisplayUtil.getScreenWidth(getContext()) - ViewUtils.dp2px(getContext(), 30f)) ? View.VISIBLE : View.GONE);
        // Scoped to the activity, so rank and banner data posted elsewhere replaces the banner
        // content. Only the content changes here; the bar's visibility stays as set above. Tying
        // it to the view lifecycle stops updates once the view is destroyed.
        new ViewModelProvider(requireActivity()).get(AudioRoomContainerViewModel.class).getRankAndBanner().observe(getViewLifecycleOwner(), new Observer<AudioRoomTabListBean.RankAndBannerBean>() {
            @Override
            public void onChanged(AudioRoomTabListBean.RankAndBannerBean bannerBean) {
                if (bannerView != null) {
                    bannerView.setBannerData(bannerBean);
                }
            }
        });

        // 等待布局绘制完成后设置尺寸
        bannerView.post(new Runnable() {
            @Override
            public void run() {
                int width = bannerView.getWidth();
                int height = (int) (width * 0.26801154F);
                ViewUtils.setViewSize(bannerView, getContext(), width, height);
            }
        });
    }

    /**
     * Returns true only when there is neither a usable rank nor any banner. A null bean, or a rank
     * list whose first entry is null, counts as empty.
     */
    private boolean isRankAndBannerEmpty(AudioRoomTabListBean.RankAndBannerBean bean) {
        if (bean == null) {
            return true;
        }

        ArrayList<AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank> rankList = bean.rankList;
        List<AudioRoomRecommendBean.ListBean.ShowMapBeanX.BannerBean> bannerList = bean.bannerList;
        boolean isRankEmpty = rankList == null || rankList.size() == 0 || rankList.get(0) == null;
        boolean isBannerEmpty = bannerList == null || bannerList.size() == 0;
        return isRankEmpty && isBannerEmpty;
    }

    /**
     * The tab list is stored as a Serializable argument, so it is restored with the arguments when
     * the fragment is recreated.
     */
    public static AudioSubRoomFragment newInstance(int selectedIndex, String tabId, AudioRoomTabListBean tabListBean) {
        AudioSubRoomFragment fragment = new AudioSubRoomFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SELECTED_INDEX, selectedIndex);
        args.putString(ARG_TAB_ID, tabId);
        args.putSerializable(ARG_TAB_LIST, tabListBean);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupTabs() {
        // With no tabs the pager gets no adapter and the strip stays empty.
        if (tabListBean == null || tabListBean.getTabList() == null || tabListBean.getTabList().size() <= 0) {
            return;
        }

        // Clearing first keeps a repeated call from adding duplicate pages and titles.
        tabFragments.clear();
        tabNames.clear();

        for (AudioRoomTabListBean.TabListBean item : tabListBean.getTabList()) {
            // 使用工厂方法创建 Fragment
            tabFragments.add(AudioRoomListFragment.newInstanceWithTab(item));
            tabNames.add(item.getTabName());
        }

        // 设置适配器
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return tabFragments.size();
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return tabFragments.get(position);
            }
        });

        // 设置TabLayout
        tabLayout.setViewPager(viewPager, tabNames);
        tabLayout.setOnTabSelectListener(this);

        // A single tab hides the whole top row, including the more icon.
        if (tabNames.size() <= 1) {
            topLayout.setVisibility(View.GONE);
        }

        // 使用tabId定位
        selectTab(selectedIndex, tabId);
    }


    /**
     * Scrolls the visible page to the top, refreshes it, and expands the banner if it is shown.
     * Nothing happens before the views exist or when the strip's index is outside the page list.
     */
    public void resetScrollState() {
        if (tabLayout != null) {
            int currentPosition = tabLayout.getCurrentTab();
            if (currentPosition >= 0 && currentPosition < tabFragments.size()) {
                tabFragments.get(currentPosition).scrollToTopAndRefresh();
                if (appBarLayout != null && appBarLayout.getVisibility() == View.VISIBLE) {
                    appBarLayout.setExpanded(true);
                }
            }
        }
    }

    /**
     * The first tab whose id equals targetTabId overrides index; if none matches, the passed index
     * stays. For example, tabs with ids A, B and C, target "C" and index 0 select position 2. A
     * non-empty id with no tab list leaves the strip unmoved.
     */
    public void selectTab(int index, String targetTabId) {
        // 通过tabId定位
        if (!TextUtils.isEmpty(targetTabId)) {
            if (tabListBean != null && tabListBean.getTabList() != null && tabListBean.getTabList().size() > 0) {
                for (int i = 0; i < tabListBean.getTabList().size(); i++) {
                    if (TextUtils.equals(targetTabId, tabListBean.getTabList().get(i).getTabId())) {
                        index = i;
                        break;
                    }
                }

                // tabNames mirrors the tab list built in setupTabs, so this bounds check also
                // guards setCurrentTab.
                if (index >= 0 && index < tabNames.size()) {
                    tabLayout.setCurrentTab(index);
                }
            }
        } else {
            if (index >= 0 && index < tabNames.size()) {
                tabLayout.setCurrentTab(index);
            }
        }
        // Runs even when index is out of range; updateTabSelection ignores such values.
        updateTabSelection(index);
    }

    @Override
    public void onTabSelect(int position) {
        updateTabSelection(position);
        AudioRoomTabListBean.TabListBean tabData = tabListBean.getTabList().get(position);
        SensorsAnalyticsUitl.clickPageButton(getContext(), "room_list_page", tabData.getTabName());
    }

    @Override
    public void onTabReselect(int position) {
    }

    /**
     * Looks the overlay up by the same tag that showTabMore uses when adding it.
     */
    public void removeTabMoreFragment() {
        TabMoreFragment tabMoreFragment = (TabMoreFragment) getChildFragmentManager().findFragmentByTag("tabMoreFragment");
        if (tabMoreFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(tabMoreFragment);
            transaction.commit();
        }
    }

    /**
     * Forwards the value only when the parent is an AudioRoomContainerFragment; otherwise the call
     * does nothing.
     */
    public void notifyContainerVisibility(boolean isVisible) {

        if (getParentFragment() != null && getParentFragment() instanceof AudioRoomContainerFragment) {
            ((AudioRoomContainerFragment) getParentFragment()).setLaunchButtonVisible(isVisible);
        }
    }

    /**
     * The parameter shadows the field, so the stored starting index is not changed. Every flag is
     * cleared before one is set, so only one tab stays selected. An out-of-range index leaves all
     * flags as they were.
     */
    public void updateTabSelection(int selectedIndex) {
        if (tabListBean == null || tabListBean.getTabList() == null || tabListBean.getTabList().size() <= 0) {
            return;
        }

        if (selectedIndex >= 0 && selectedIndex < tabListBean.getTabList().size()) {
            // 清除所有Tab的选中状态，再选中当前Tab
            for (int i = 0; i < tabListBean.getTabList().size(); i++) {
                tabListBean.getTabList().get(i).setSelect(false);
            }
            tabListBean.getTabList().get(selectedIndex).setSelect(true);
        }
    }

    /**
     * Adds a new TabMoreFragment into tab_more_content under the tag "tabMoreFragment" and passes
     * it the whole tab list bean as "TABS". A pick in the overlay updates the flags, moves the
     * strip and logs the tab's button name.
     */
    public void showTabMore() {
        TabMoreFragment fragment = new TabMoreFragment();
        fragment.setListener(new TabMoreFragment.OnTabMoreSelectListener() {
            @Override
            public void onTabSelected(int topTabIndex) {
                updateTabSelection(topTabIndex);
                tabLayout.setCurrentTab(topTabIndex);
                if (tabListBean != null && tabListBean.getTabList() != null && tabListBean.getTabList().size() > 0) {
                    AudioRoomTabListBean.TabListBean tab = tabListBean.getTabList().get(topTabIndex);
                    SensorsAnalyticsUitl.clickWithInvite(getActivity(), tab.getButtonName(), "", "", "", "", "room_list_page");
                }
            }
        });
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.tab_more_content, fragment, "tabMoreFragment");
        Bundle bundle = new Bundle();
        bundle.putSerializable("TABS", tabListBean);
        // The arguments are attached before commit, while the fragment is not yet attached to a
        // manager.
        fragment.setArguments(bundle);
        transaction.commit();
    }
}
