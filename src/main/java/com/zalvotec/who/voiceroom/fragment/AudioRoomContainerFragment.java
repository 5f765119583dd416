/*
 * Hosts the voice-room home screen: a tab strip over a ViewPager2 whose pages are built from a tab
 * list fetched from the voice-room API, with buttons to go back, search and start a room.
 * onViewCreated reads the arguments, lays out the header and calls bindClickListeners, which
 * starts the first fetch. On success, resolveInitialTab, buildTabs and setupViewPager run in that
 * order, so the chosen sub-tab reaches the page constructors before the adapter is set. tabTitles
 * and tabFragments are parallel lists indexed by tab position, shared by the adapter, the tab
 * strip and every event handler. EventBus handlers are registered only between onResume and
 * onPause, and each resume or tab change may refetch rank and banner data into an activity-scoped
 * view model.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.RedDotState;
import com.zalvotec.sdk.psm.common.event.NoticeEvent;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.config.FunctionSwitchManger;
import com.zalvotec.sdk.psm.provider.IGameProvider;
import com.zalvotec.sdk.psm.voiceroom.dialog.AudioFloatCloseDialog;
import com.zalvotec.sdk.psm.voiceroom.listener.AudioDialogCloseClickListener;
import com.zalvotec.sdk.widget.OnTabSelectListener;
import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.sdk.widget.badge.BadgeFactory;
import com.zalvotec.sdk.widget.badge.BadgeView;
import com.zalvotec.sdk.widget.empty.EmptyView;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomSearchActivity;
import com.zalvotec.who.voiceroom.bean.AudioRoomTabListBean;
import com.zalvotec.who.voiceroom.event.RefreshAudioRoomListEvent;
import com.zalvotec.who.voiceroom.listener.CreateVoiceRoomListener;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.service.AudioServiceManager;
import com.zalvotec.who.voiceroom.viewmodel.AudioRoomContainerViewModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 语音房 Fragment 容器
 */
public class AudioRoomContainerFragment extends BaseFragment implements OnTabSelectListener {
    /**
     * Argument keys written by the newInstance factories and read back in onViewCreated.
     */
    private static final String KEY_SELECTED_INDEX = "selectedIndex";
    private static final String KEY_TAB_ID = "TAB_ID";
    private static final String KEY_HIDE_ACTION_BAR = "hideActionBar";
    /**
     * ButterKnife binding made in onCreateView and released in onDestroyView, after which the
     * bound view fields are null.
     */
    Unbinder unbinder;
    private boolean isInitialized;
    /**
     * Page shown by updateSelectedTab. It is set by buildTabs from the server's choose flag or by
     * selectTab, and it is not reset when tabs are rebuilt.
     */
    private int currentTabIndex = 0;
    /**
     * -1 together with an empty tabId means no sub-tab was requested, which lets resolveInitialTab
     * pick one. Both values are handed to each AudioSubRoomFragment that is built.
     */
    private int selectedIndex = -1;
    private String tabId;
    private boolean hideActionBar;
    private AudioRoomContainerViewModel viewModel;
    private int currentTabType;
    /**
     * Tab type codes as sent by the server in MainTabList.type and stored in
     * OuterFragmentBean.type. Type 3 pages are created only by addDefaultTab.
     */
    private static final int TAB_TYPE_SUB_ROOM = 0;
    private static final int TAB_TYPE_ROOM_LIST = 1;
    private static final int TAB_TYPE_GAME = 2;
    private static final int TAB_TYPE_PARTY = 3;
    private static final int DEFAULT_TAB_INDEX = 1;

    @BindView(R.id.back_btn)
    TextView backBtn;
    @BindView(R.id.outer_tab)
    SlidingTabLayout2 outerTab;
    @BindView(R.id.search)
    ImageView search;
    @BindView(R.id.open_room_iv)
    ImageView openRoomIv;
    @BindView(R.id.vp_container)
    ViewPager2 vpContainer;

    public String pageTitle;
    /**
     * Room id of the last room entered from a list page of this container.
     */
    public String selectedRoomId;
    /**
     * Parallel to tabFragments: entry i is the title of page i.
     */
    ArrayList<String> tabTitles = new ArrayList<>();
    ArrayList<OuterFragmentBean> tabFragments = new ArrayList<>();
    AudioRoomTabListBean tabListBean;
    /**
     * Created once on first use and bound to the title view of each type 0 tab; refreshBadge
     * unbinds it.
     */
    BadgeView followBadge;
    private LaunchBehavior launchBehavior;
    /**
     * True from onPause until the next onResume.
     */
    boolean isPaused = false;

    public static AudioRoomContainerFragment newInstance() {
        return new AudioRoomContainerFragment();
    }

    /**
     * Preselects a sub-tab of the AudioSubRoomFragment page. An index of -1 with a null tabId
     * leaves the choice to resolveInitialTab.
     */
    public static AudioRoomContainerFragment newInstance(int selectedIndex, String tabId) {
        AudioRoomContainerFragment fragment = new AudioRoomContainerFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_SELECTED_INDEX, selectedIndex);
        args.putString(KEY_TAB_ID, tabId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The arguments hold only the flag, so selectedIndex stays -1 and the initial sub-tab comes
     * from the server's tab list.
     */
    public static AudioRoomContainerFragment newInstanceHideActionBar(boolean but) {
        AudioRoomContainerFragment fragment = new AudioRoomContainerFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_HIDE_ACTION_BAR, but);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_room_container, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Delivered on the main thread while the fragment is resumed. A "start_broadcasting" notice
     * puts the follow badge on every type 0 tab, whether or not the tab list asked for the red
     * dot.
     */
    public void onEventMainThread(NoticeEvent event) {
        if (event != null && "start_broadcasting".equals(event.content)) {
            if (null == followBadge) {
                followBadge = BadgeFactory.create(getActivity()).setSize(8, 8);
            }
            for (int i = 0; i < tabFragments.size(); i++) {
                if (tabFragments.get(i).type == TAB_TYPE_SUB_ROOM) {
                    followBadge.bind(outerTab.getTitleView(i));
                }
            }
        }
    }

    /**
     * Moves both the strip's current tab and its highlighted title to currentTabIndex. It is
     * called after the pages are set up and from selectTab.
     */
    private void updateSelectedTab() {
        outerTab.setCurrentTab(currentTabIndex);
        outerTab.updateTabSelection(currentTabIndex);
    }

    /**
     * Rebuilds titles and pages from scratch. Unknown types are logged and dropped, so there can
     * be fewer pages than server entries. The last kept entry with choose == 1 sets
     * currentTabIndex, using its position among the kept pages.
     */
    private void buildTabs(AudioRoomTabListBean tabListBean) {
        tabTitles.clear();
        tabFragments.clear();
        List<AudioRoomTabListBean.MainTabList> tabList = tabListBean.getMainTabList();
        // The home game tab flag is copied into the shared function switches before the empty
        // check, so it is stored even when default tabs are used.
        FunctionSwitchManger.getInstance().getSwitchBean().homeGameTab = tabListBean.getHomeGameTab();
        // An absent or empty main tab list falls back to the built-in tabs, leaving
        // currentTabIndex unchanged.
        if (null == tabList || tabList.size() <= 0) {
            addDefaultTab(tabListBean);
            return;
        }
        Fragment fragment;
        for (int i = 0; i < tabList.size(); i++) {
            AudioRoomTabListBean.MainTabList tab = tabList.get(i);
            int type = tab.type;
            switch (type) {
                // Type 1 pages are AudioSubRoomFragment instances that receive the sub-tab
                // selection. Type 0 pages are AudioRoomListFragment with list type 3.
                case TAB_TYPE_ROOM_LIST:
                    fragment = AudioSubRoomFragment.newInstance(selectedIndex, tabId, tabListBean);
                    break;
                case TAB_TYPE_SUB_ROOM:
                    fragment = AudioRoomListFragment.newInstanceWithListType(3);
                    break;
                case TAB_TYPE_GAME:
                    // The game page comes from the IGameProvider registered under the
                    // "/game/provider" route.
                    fragment = ((IGameProvider) ARouter.getInstance().build("/game/provider").navigation()).getGameFragment();
                    break;
                // Type 3 from the server also lands here, so party pages never come from the main
                // tab list.
                default:
                    WBLogger.e("【已丢弃】不支持的Tab类型 type: %d; tabTitle: %s", type, tab.tabTitle);
                    continue;
            }
            tabTitles.add(tab.tabTitle);
            tabFragments.add(new OuterFragmentBean(type, fragment));
            if (tab.choose == 1) {
                // This is the index among kept pages. For entries of type 1, 5 and 0 with choose
                // set on the last, type 5 is dropped and currentTabIndex becomes 1.
                currentTabIndex = tabFragments.size() - 1;
            }
        }
    }

    /**
     * Fallback when the server sends no main tabs: one AudioSubRoomFragment page, followed by a
     * party list page (list type 7) only when havePartyRoomTab is 1.
     */
    private void addDefaultTab(@NonNull AudioRoomTabListBean tabListBean) {
        tabTitles.add(getResources().getString(R.string.m_biz_voiceroom_str_auto_1388));
        tabFragments.add(new OuterFragmentBean(TAB_TYPE_ROOM_LIST,
                AudioSubRoomFragment.newInstance(selectedIndex, tabId, tabListBean)));
        if (tabListBean.getHavePartyRoomTab() == 1) {
            tabTitles.add(getResources().getString(R.string.audio_room_party));
            tabFragments.add(new OuterFragmentBean(TAB_TYPE_PARTY, AudioRoomListFragment.newInstanceWithListType(7)));
        }
    }

    /**
     * Fetches the tab list on the IO scheduler and handles the result on the main thread; the
     * subscription joins compositeSubscription. On failure or exception, the empty view offers a
     * retry that calls this again with refresh true. refresh only decides whether a successful
     * result hides the empty view.
     */
    private void loadTabList(final boolean refresh) {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getTabList()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioRoomTabListBean>() {

                    @Override
                    protected void onFail(int i, String msg, AudioRoomTabListBean ex) {
                        getEmptyViewManager().showWithRetry(11, retryClickListener);
                    }

                    @Override
                    protected void onSuccess(AudioRoomTabListBean data, String msg) {
                        tabListBean = data;
                        // Must run before setupViewPager, because buildTabs passes selectedIndex
                        // and tabId into the new AudioSubRoomFragment pages.
                        resolveInitialTab();
                        setupViewPager(data);

                        // The search button is only ever made visible here; a later response
                        // without the flag leaves it as it is.
                        if (data.getIsSearchWhite() == 1) {
                            search.setVisibility(View.VISIBLE);
                        }

                        if (refresh) {
                            getEmptyViewManager().hide();
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        getEmptyViewManager().showWithRetry(11, retryClickListener);
                    }
                }));
    }

    private final EmptyView.OnRetryClickListener retryClickListener = new EmptyView.OnRetryClickListener() {
        @Override
        public void onRetry() {
            loadTabList(true);
        }
    };

    /**
     * Besides wiring the buttons, this shows the loading state and starts the first tab list
     * fetch. Each button ignores further clicks for 2 seconds after one is handled.
     */
    private void bindClickListeners() {
        getEmptyViewManager().showLoading(true);
        loadTabList(false);

        RxView.clicks(openRoomIv)
                .throttleFirst(2000L, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        SensorsAnalyticsUitl.clickWithInvite(getActivity(), "live_broadcast2_voice", "", "", "", "", "room_list_page");
                        String userId = UserInfoSPManager.getInstance().getUserId();
                        boolean isActive = AudioServiceManager.isRoomActive(getActivity());
                        // When a room is already active and its stored owner is not the current
                        // user, the user must confirm in AudioFloatCloseDialog before a new room
                        // is created. Cancelling does nothing.
                        if (isActive && !TextUtils.equals(UserInfoSPManager.getInstance().getAudioRoomUid(), userId)) {
                            AudioDialogCloseClickListener listener = new AudioDialogCloseClickListener() {
                                @Override
                                public void onOkClick() {
                                    createRoom();
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            };
                            AudioFloatCloseDialog.newInstanceWithListener(getActivity(), listener);
                        } else {
                            createRoom();
                        }
                    }

                    // Shows a loading dialog and hands off to AudioRoomManager to check room state
                    // and enter. Each of the three outcomes dismisses the dialog.
                    private void createRoom() {
                        showLoadingDialog();
                        AudioRoomManager.getInstance().checkRoomStateAndEnter(getActivity(), compositeSubscription, new CreateVoiceRoomListener() {
                            @Override
                            public void onException(Throwable e) {
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onFail(String msg) {
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onSuccess() {
                                dismissLoadingDialog();
                            }
                        });
                    }
                });

        RxView.clicks(backBtn)
                .throttleFirst(2000L, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });

        RxView.clicks(search)
                .throttleFirst(2000L, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        startActivity(new Intent(getActivity(), AudioRoomSearchActivity.class));
                        SensorsAnalyticsUitl.clickWithInvite(getActivity(), "room_search_voice", "", "", "", "", "room_list_page");
                    }
                });
    }

    /**
     * Returns early on null. Otherwise it rebuilds the tab lists, gives the pager a new adapter,
     * then applies the open-room button, the follow badge and the selected tab, in that order.
     */
    private void setupViewPager(AudioRoomTabListBean tabListBean) {
        if (tabListBean == null) return;
        buildTabs(tabListBean);
        // The adapter hands out the instances already held in tabFragments rather than creating
        // new ones, so getItemCount and createFragment follow those lists.
        vpContainer.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return tabFragments.size();
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return tabFragments.get(position).fragment;
            }
        });
        // Keeps every page alive off screen, so switching tabs does not recreate them.
        vpContainer.setOffscreenPageLimit(tabFragments.size());
        outerTab.setViewPager(vpContainer, tabTitles);
        outerTab.setOnTabSelectListener(this);


        // openRoomIv is shown only when isWhite is 1.
        if (tabListBean.getIsWhite() == 1) {
            openRoomIv.setVisibility(View.VISIBLE);
        } else {
            openRoomIv.setVisibility(View.GONE);
        }

        if (null == followBadge) {
            followBadge = BadgeFactory.create(getActivity()).setSize(8, 8);
        }

        // The red dot is put on type 0 tabs only when followRedNotify is 1.
        for (int i = 0; i < tabFragments.size(); i++) {
            if (tabFragments.get(i).type == TAB_TYPE_SUB_ROOM) {
                if (tabListBean.getFollowRedNotify() == 1) {
                    followBadge.bind(outerTab.getTitleView(i));
                }
            }
        }

        updateSelectedTab();
    }

    /**
     * Loads only while the fragment is resumed and, unless shouldToggleVisibleHint() returns true,
     * also visible to the user. Because onResume follows onViewCreated, viewModel is set whenever
     * the check passes. The request hits the same tab list endpoint, but only the rank and banner
     * part is used, and failures are ignored.
     */
    private void loadRankAndBanner() {
        boolean shouldLoad = shouldToggleVisibleHint() ? isResumed() : isResumed() && isUserVisible();

        if (shouldLoad) {
            compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getTabList()
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<AudioRoomTabListBean>() {

                        @Override
                        protected void onFail(int i, String msg, AudioRoomTabListBean ex) {

                        }

                        @Override
                        protected void onSuccess(AudioRoomTabListBean data, String msg) {
                            if (data != null && data.getRankAndBanner() != null) {
                                AudioRoomTabListBean.RankAndBannerBean rankAndBanner = data.getRankAndBanner();
                                viewModel.updateRankAndBanner(rankAndBanner);
                            }
                        }

                        @Override
                        protected void onException(Throwable e) {

                        }
                    }));
        }
    }

    /**
     * Acts only when neither an index nor a tab id came from the arguments. It picks the first
     * non-null open entry of getTabList, not of the main tab list: for entries closed, open, open
     * it selects index 1 with that entry's id. If none is open, the values stay unset.
     */
    private void resolveInitialTab() {
        if (selectedIndex != -1 || !TextUtils.isEmpty(tabId)) return;

        if (tabListBean == null) return;
        List<AudioRoomTabListBean.TabListBean> tabList = tabListBean.getTabList();
        if (tabList == null) return;

        for (int i = 0; i < tabList.size(); i++) {
            AudioRoomTabListBean.TabListBean tab = tabList.get(i);
            if (tab != null && tab.isOpen()) {
                selectedIndex = i;
                tabId = tab.getTabId();
                break;
            }
        }
    }


    /**
     * Pairs a page with its server type code so handlers can branch on the type at a position.
     */
    private static class OuterFragmentBean {
        int type;
        Fragment fragment;

        OuterFragmentBean(int type, Fragment fragment) {
            this.type = type;
            this.fragment = fragment;
        }
    }

    /**
     * Called by the tab strip on selection; positions outside tabFragments are ignored. Party
     * pages switch the open-room icon to the party one and all others to the live room one. Only
     * the final branch, reached by type 1 pages, reloads rank and banner, and each type logs its
     * own analytics event.
     */
    @Override
    public void onTabSelect(int position) {
        if (position < 0 || position >= tabFragments.size()) return;

        if (tabFragments.get(position).type == 3) {
            currentTabType = 1;
            openRoomIv.setImageResource(R.drawable.start_party_icon);
        } else if (tabFragments.get(position).type == 0) {
            currentTabType = 0;
            openRoomIv.setImageResource(R.drawable.launch_live_room);
            SensorsAnalyticsUitl.clickPageButton(getActivity(), "room_list_page", "follow_voice");
        } else if (tabFragments.get(position).type == 2) {
            currentTabType = 0;
            openRoomIv.setImageResource(R.drawable.launch_live_room);
            SensorsAnalyticsUitl.clickPageButton(getActivity(), "", "game");
        } else {
            currentTabType = 0;
            openRoomIv.setImageResource(R.drawable.launch_live_room);
            loadRankAndBanner();
            SensorsAnalyticsUitl.clickPageButton(getActivity(), "room_list_page", "room_voice");
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Unregistering here means the onEventMainThread handlers receive nothing while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;

        // Any running game is stopped each time the fragment resumes; the
        // RefreshAudioRoomListEvent handler can start it again.
        IGameProvider gameProvider = (IGameProvider) ARouter.getInstance().build("/game/provider").navigation();
        gameProvider.stopGame();
        EventBus.getDefault().register(this);
        loadRankAndBanner();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // getInt falls back to -1 when the key is absent, as with newInstanceHideActionBar.
            selectedIndex = args.getInt(KEY_SELECTED_INDEX, -1);
            tabId = args.getString(KEY_TAB_ID);
            hideActionBar = args.getBoolean(KEY_HIDE_ACTION_BAR);
        }

        RelativeLayout.LayoutParams lyr = (RelativeLayout.LayoutParams) outerTab.getLayoutParams();
        // With the action bar hidden, the tab strip moves to the start edge and the back button is
        // removed; otherwise the strip is centred.
        if (hideActionBar) {
            lyr.addRule(RelativeLayout.ALIGN_PARENT_START);
            backBtn.setVisibility(View.GONE);
        } else {
            lyr.addRule(RelativeLayout.CENTER_IN_PARENT);
            backBtn.setVisibility(View.VISIBLE);
        }
        outerTab.setLayoutParams(lyr);

        // Runs before viewModel is assigned; the tab list callback it starts does not use
        // viewModel.
        bindClickListeners();

        // Scoped to the activity, so the rank and banner data it receives is shared with other
        // fragments of the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(AudioRoomContainerViewModel.class);
    }

    /**
     * Indexes at or past the title count fall back to the first tab: with three tabs, selectTab(5)
     * shows tab 0.
     */
    public void selectTab(int index) {
        currentTabIndex = index < tabTitles.size() ? index : 0;
        updateSelectedTab();
    }

    /**
     * Forwards the sub-tab choice to every AudioSubRoomFragment page. Before the tab list has
     * loaded there are none, so nothing happens.
     */
    public void updateSubRoomTab(int index, String tabId) {
        for (int i = 0; i < tabFragments.size(); i++) {
            Fragment f = tabFragments.get(i).fragment;
            if (f instanceof AudioSubRoomFragment) {
                ((AudioSubRoomFragment) f).selectTab(index, tabId);
            }
        }
    }

    /**
     * Slides the open-room button in or out rather than changing its visibility. The animator
     * helper is created on the first call and then reused.
     */
    public void setLaunchButtonVisible(boolean visibility) {
        if (launchBehavior == null) {
            launchBehavior = new LaunchBehavior(openRoomIv);
        }
        if (openRoomIv != null) {
            if (visibility) {
                launchBehavior.show();
            } else {
                launchBehavior.hide();
            }
        }
    }

    /**
     * Slides a view horizontally with a linear interpolator through one reused
     * ViewPropertyAnimatorCompat.
     */
    private static class LaunchBehavior {
        private final View target;
        private final ViewPropertyAnimatorCompat animator;
        private final Interpolator interpolator = new LinearInterpolator();

        LaunchBehavior(@NonNull View target) {
            this.target = target;
            animator = ViewCompat.animate(target);
        }

        void hide() {
            // Moves the view by its own width plus a 15dp margin, leftward in left-to-right
            // layouts and rightward in RTL. For example, a 100px-wide view with 15dp at 40px ends
            // at -140px in LTR.
            float targetTransX = target.getWidth() + DisplayUtil.dp2px(15.0f);
            if (!LayoutUtils.isRtl()) {
                targetTransX = -targetTransX;
            }
            animator.translationX(targetTransX).setInterpolator(interpolator).start();
        }

        /**
         * Stops any translation in progress.
         */
        void cancel() {
            if (animator != null) {
                animator.cancel();
            }
        }

        /**
         * Returns the view to its laid-out position.
         */
        void show() {
            animator.translationX(0).setInterpolator(interpolator).start();
        }
    }

    /**
     * Visibility changes may trigger a rank and banner load; loadRankAndBanner decides whether it
     * actually runs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadRankAndBanner();
    }

    public void refreshBadge() {
        if (null == followBadge) return;
        followBadge.unbind();
    }

    /**
     * Any RedDotState event clears the follow badge.
     */
    public void onEventMainThread(RedDotState redDotState) {
        refreshBadge();
    }

    /**
     * Acts on the page currently selected in the strip. A type 0 page scrolls to top and
     * refreshes, and a type 1 page resets its scroll state. A game page starts the game only when
     * its class simple name is "HomeGameFragment", and party pages do nothing. Returns early when
     * the view is unbound or no pages exist.
     */
    public void onEventMainThread(RefreshAudioRoomListEvent event) {
        if (outerTab == null || tabFragments.isEmpty()) {
            return;
        }
        OuterFragmentBean outer = tabFragments.get(outerTab.getCurrentTab());
        Fragment fragment = outer.fragment;

        switch (outer.type) {
            case TAB_TYPE_SUB_ROOM:
                if (fragment instanceof AudioRoomListFragment) {
                    AudioRoomListFragment listFragment = (AudioRoomListFragment) fragment;
                    listFragment.scrollToTopAndRefresh();

                }
                break;
            case TAB_TYPE_ROOM_LIST:
                if (fragment instanceof AudioSubRoomFragment) {
                    AudioSubRoomFragment subRoomFragment = (AudioSubRoomFragment) fragment;
                    subRoomFragment.resetScrollState();
                }
                break;
            case TAB_TYPE_GAME:
                if (TextUtils.equals(fragment.getClass().getSimpleName(), "HomeGameFragment")) {
                    IGameProvider gameProvider = (IGameProvider) ARouter.getInstance().build("/game/provider").navigation();
                    gameProvider.startGame();
                }
                break;
            case TAB_TYPE_PARTY:
            default:
        }
    }
}
