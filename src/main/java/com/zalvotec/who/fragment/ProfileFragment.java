/*
 * Runs the profile tab: it renders a page model from ProfileViewModel into a header layout, a
 * function grid, an auto-scrolling banner pager and a list that does not scroll on its own.
 * attachRootView builds the list adapter and the banner pager before any data arrives. onResume
 * reloads user info and the page each time the fragment resumes. renderData sends each page to the
 * header, grid, banner and list, then caches it through ProfileUtil, and the list falls back to
 * that cache when a response has no rows. A stored mine-option-hide flag equal to 1 hides the
 * banner and leaves the list empty. EventBus registration lasts from onStart to onStop, and while
 * registered a successful phone binding triggers a reload.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.bean.ProfileGetMySelfPage;
import com.zalvotec.common.util.ProfileUtil;
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmFragment;
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseRvItem;
import com.zalvotec.sdk.core.base.mvvm.recycler.MVVMAdapter;
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.ProfileConfigAdapter;
import com.zalvotec.who.databinding.FragmentProfileBinding;
import com.zalvotec.who.event.ProfileFirstTabEvent;
import com.zalvotec.who.login.event.BindPhoneEvent;
import com.zalvotec.who.login.event.ShowAvatarEvent;
import com.zalvotec.who.recycler.ProfileBannerAdapter;
import com.zalvotec.who.recycler.item.ProfileScrollRvItem;
import com.zalvotec.who.viewmodel.ProfileViewModel;
import com.zalvotec.who.widget.viewpager.ScalTransformer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseMvvmFragment<FragmentProfileBinding, ProfileViewModel> implements ProfileScrollRvItem.OnProfileScrollClickListener, ProfileConfigAdapter.OnProfileConfigClickListener {

    /**
     * Created in initBanner and null until then; updateBanner only notifies it once it exists.
     */
    private ProfileBannerAdapter bannerAdapter;
    private MVVMAdapter<ProfileGetMySelfPage.ListBean> listAdapter;
    /**
     * Handed to listAdapter through replaceItems. refreshListFromCache treats a non-empty list as
     * already filled and leaves it alone.
     */
    private List<ProfileGetMySelfPage.ListBean> listData = new ArrayList<>();
    /**
     * This same list instance is given to ProfileBannerAdapter, so updateBanner changes the
     * pager's contents by clearing and refilling it in place. Reassigning the field would
     * disconnect it from the adapter.
     */
    private ArrayList<ProfileGetMySelfPage.BannerBean> bannerData = new ArrayList<>();

    public ProfileFragment() {
    }

    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public int getVariableId() {
        return 0;
    }

    @Override
    protected ProfileViewModel provideViewModel() {
        return new ViewModelProvider(this).get(ProfileViewModel.class);
    }

    @Override
    protected void attachRootView(@NonNull View rootView) {
        // The list and banner are set up here, before the observers in initListeners can deliver
        // data. initBannerHeight also calls initBanner.
        initList();
        initBannerHeight();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        // Each non-null user info re-runs the birthday red-dot check, passing a placeholder event
        // whose content that check ignores, and updates the VIP level.
        viewModel.getUserInfoLiveData().observe(getViewLifecycleOwner(), userInfo -> {
            if (userInfo != null) {
                showBirthdayRedHot(new ShowAvatarEvent(""));
                binding.profileLayout.setVip(userInfo.memberLevel);
            }
        });
        viewModel.getProfileLiveData().observe(getViewLifecycleOwner(), this::renderData);
    }

    @Override
    protected void loadData(boolean isFirstLoad) {
        // The status bar theme is applied only on the first load. ProfileFirstTabEvent(false) is
        // posted only when a phone number is stored. User info reloads on every call.
        if (isFirstLoad) {
            applyStatusBarTheme();
            if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getPhoneNumber())) {
                EventBus.getDefault().post(new ProfileFirstTabEvent(false));
            }
        }
        viewModel.loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The config click listener on the profile layout is cleared in onDestroy, after the super
        // call.
        binding.profileLayout.clearConfigClickListener();
    }

    /**
     * Uses greenrobot EventBus's onEventMainThread naming, so this handler runs on the main
     * thread. It receives events only between onStart and onStop, and only a successful bind
     * triggers a reload.
     */
    public void onEventMainThread(BindPhoneEvent bindPhoneEvent) {
        if (bindPhoneEvent.isSuccess()) {
            viewModel.loadUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.profileLayout.setAvatarImage();
        binding.profileLayout.setNickName();
        binding.profileLayout.setMineOptionHide();
        // Both loads run on every resume, so the profile page is fetched again each time the tab
        // comes back into view.
        viewModel.loadUserInfo();
        viewModel.loadMySelfPage();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Auto scroll stops while the fragment is stopped; updateBanner and initBanner start it
        // again.
        binding.bannerViewPager.stopAutoScroll();
    }

    @Override
    public void onItemClick(String schemeUrl) {
        viewModel.reportItemClick(schemeUrl);
    }

    /**
     * The decision uses only stored values. If a birthday is set, the dot is hidden. If the tips
     * timestamp is 0, it is shown. Less than 86,400,000 ms (24 h) since the timestamp hides it.
     * Past that, it stays hidden if the user has entered profile editing and is shown otherwise.
     * Example: a timestamp 25 h old with no visit to profile editing shows the dot.
     */
    @Subscribe
    public void showBirthdayRedHot(ShowAvatarEvent showAvatarEvent) {
        //还没设置过生日
        if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getBirthday())) {
            //首次显示
            if (UserInfoSPManager.getInstance().getBirthdayTips() == 0) {
                binding.profileLayout.setLittleRedVisible(true);
            } else if (System.currentTimeMillis() - UserInfoSPManager.getInstance().getBirthdayTips() < 24 * 60 * 60 * 1000) {
                binding.profileLayout.setLittleRedVisible(false);
            } else if (System.currentTimeMillis() - UserInfoSPManager.getInstance().getBirthdayTips() >= 24 * 60 * 60 * 1000 && UserInfoSPManager.getInstance().isEnterEditProfile()) {
                binding.profileLayout.setLittleRedVisible(false);
            } else {
                binding.profileLayout.setLittleRedVisible(true);
            }
        } else {
            binding.profileLayout.setLittleRedVisible(false);
        }

    }

    @Override
    public void onScrollItemClick(String schemeUrl) {
        viewModel.reportItemClick(schemeUrl);
    }

    private void renderData(ProfileGetMySelfPage myselfPage) {
        // A null page changes nothing, and the cache is not written.
        if (myselfPage == null) {
            return;
        }
        if (myselfPage.myselfInfo != null) {
            binding.profileLayout.setMyselfPage(myselfPage.myselfInfo);
        }
        // 个人信息展示金刚区
        binding.profileLayout.setMyselfGridView(myselfPage.funList, this);
        // 轮播图展示
        updateBanner(myselfPage);
        updateList(myselfPage);
        // The page is cached after rendering, and refreshListFromCache later reads this copy.
        ProfileUtil.getInstance().saveMySelfPage(myselfPage);
    }

    private void updateBanner(ProfileGetMySelfPage myselfPage) {
        // A flag value of 1 hides the whole banner whatever the data, without stopping the pager's
        // auto scroll.
        if (1 == AppInfoSPManager.getInstance().getMineOptionHide()) {
            binding.bannerLayout.setVisibility(View.GONE);
        } else {
            if (myselfPage == null) {
                return;
            }
            if (myselfPage.banner != null && myselfPage.banner.size() > 0) {
                // The shared list is replaced only when it is empty or its contents differ, so an
                // identical response does not rebuild the adapter or the indicators.
                if (bannerData.size() == 0 || isBannerChanged(myselfPage.banner)) {
                    bannerData.clear();
                    bannerData.addAll(myselfPage.banner);
                    if (null != bannerAdapter) {
                        binding.bannerLayout.setVisibility(View.VISIBLE);
                        bannerAdapter.notifyDataSetChanged();
                        binding.bannerIndicator.buildIndicators();
                    }
                }
                // Stopping before starting restarts auto scroll with the 3000 interval whenever a
                // non-empty banner arrives.
                if (bannerData.size() > 0) {
                    binding.bannerLayout.setVisibility(View.VISIBLE);
                    binding.bannerViewPager.stopAutoScroll();
                    binding.bannerViewPager.startAutoScroll(3000);
                }
            } else {
                binding.bannerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when the sizes differ or any position holds an item that is not equal. The
     * order of items counts, so the same two items swapped report a change.
     */
    private boolean isBannerChanged(List<ProfileGetMySelfPage.BannerBean> banner) {
        if (bannerData.size() != banner.size()) {
            return true;
        }
        for (int i = 0; i < bannerData.size(); i++) {
            if (!bannerData.get(i).equals(banner.get(i))) {
                return true;
            }
        }
        return false;
    }

    private void updateList(ProfileGetMySelfPage myselfPage) {
        if (myselfPage != null && myselfPage.list != null && myselfPage.list.size() > 0) {
            List<ProfileGetMySelfPage.ListBean> beanList = myselfPage.list;
            List<ProfileGetMySelfPage.ListBean> dataSource = new ArrayList<>();
            // When the hide flag is 1, dataSource stays empty, so a non-empty response still
            // leaves the list with no rows.
            if (1 != AppInfoSPManager.getInstance().getMineOptionHide()) {    //显示
                dataSource.addAll(beanList);
            }
            listData.clear();
            listData.addAll(dataSource);
            if (null != listAdapter) {
                listAdapter.replaceItems(listData);
                listAdapter.notifyDataSetChanged();
            }
        } else {
            // The cache is used only when the response has no rows.
            refreshListFromCache();
        }
    }

    private void refreshListFromCache() {
        // Rows already on screen are kept; the cache only fills an empty list.
        if (listData.size() > 0) {
            return;
        }
        if (1 != AppInfoSPManager.getInstance().getMineOptionHide()) {    //显示
            listData.addAll(ProfileUtil.getInstance().getMySelfPage().list);
        }
        if (null != listAdapter) {
            listAdapter.replaceItems(listData);
            listAdapter.notifyDataSetChanged();
        }
    }

    private void applyStatusBarTheme() {
        ThemeUtil.addFragmentStatusBarView(getActivity(), this, 0xFFFFFFFF);
    }

    private void initBannerHeight() {
        ViewGroup.LayoutParams layoutParams = binding.pagerContainer.getLayoutParams();
        // The height is screen width times 0.2213333. For example, a width of 1080 px gives
        // 239.04, which the cast truncates to 239.
        layoutParams.height = (int) (DisplayUtil.getScreenWidth(getContext()) * 0.22133333333333333);
        binding.pagerContainer.setLayoutParams(layoutParams);
        initBanner();
    }

    private void initBanner() {
        binding.bannerViewPager.setClipChildren(false);
        // With children unclipped and two pages kept offscreen on each side, neighbouring pages
        // stay attached and can draw beside the current one under the scale transformer.
        binding.bannerViewPager.setOffscreenPageLimit(2);
        binding.bannerViewPager.setPageTransformer(false, new ScalTransformer(0.35f, 0.0f, 0.0f, 0.0f));
        binding.bannerViewPager.stopAutoScroll();
        // The adapter gets bannerData itself, which updateBanner later refills in place.
        bannerAdapter = new ProfileBannerAdapter(getActivity(), bannerData);
        binding.bannerViewPager.setAdapter(bannerAdapter);
        binding.bannerViewPager.startAutoScroll(3000);
        binding.bannerIndicator.setViewPager(binding.bannerViewPager);
    }

    private void initList() {
        // Turning off vertical scrolling in the layout manager keeps the RecyclerView from
        // scrolling by itself.
        binding.recycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        listAdapter = new MVVMAdapter<>(getContext());
        listAdapter.setLifecycleOwner(getViewLifecycleOwner());
        // Every view type gets a ProfileScrollRvItem, and both factory arguments are ignored. Each
        // item reports clicks to this fragment, and onScrollItemClick forwards them to
        // reportItemClick.
        listAdapter.setItemFactory(new ItemFactory<ProfileGetMySelfPage.ListBean>() {
            @Override
            public BaseRvItem<ProfileGetMySelfPage.ListBean> createItem(ViewGroup p0, int p1) {
                ProfileScrollRvItem profileScrollRvItem = new ProfileScrollRvItem(getContext());
                profileScrollRvItem.setScrollClickListener(ProfileFragment.this);
                return profileScrollRvItem;
            }
        });
        binding.recycleView.setAdapter(listAdapter);
    }
}
