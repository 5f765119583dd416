/*
 * Hosts a two-page mini-game centre: a ViewPager of list pages toggled by two tab buttons, a back
 * button, two configurable toolbar icons and a floating shake-up button. initViews calls
 * setupViews, which reads the starting tab and back-button visibility from the arguments set by
 * newInstance, builds the pages and wires tab clicks, page selection and back. While the fragment
 * is started it is registered on the default EventBus, and incoming button configurations show,
 * hide, re-skin and re-route the toolbar icons and the shake-up button. The fragments list is
 * shared state, filled once in setupViews and then read by BattlePagerAdapter.
 */
package com.zalvotec.who.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.fragment.LazyFragment;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.BattleMatchActivity;
import com.zalvotec.who.event.BattleBottomButtonEvent;
import com.zalvotec.who.event.BattleEvent;
import com.zalvotec.who.friend.bean.BattleGameBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BattleGameCenterFragment extends LazyFragment implements View.OnClickListener {
    /**
     * Argument key written by newInstance and read by setupViews; a missing key reads as 0, the
     * first page.
     */
    private final static String TAB_INDEX_KEY = "tabIndex";
    /**
     * Argument key for back-button visibility; a missing key reads as false, so the button is
     * hidden.
     */
    private static final String SHOW_ACTION_BAR_KEY = "showActionBar";
    @BindView(R.id.shake_up_person_btn)
    ImageView mShakeUpBtn;
    @BindView(R.id.shake_up_layout)
    FrameLayout mShakeUpLayout;
    @BindView(R.id.battle_game_btn)
    LinearLayout mBattleGameBtn;
    @BindView(R.id.battle_record_btn)
    LinearLayout mBattleRecordBtn;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.game_indicator)
    View mGameIndicator;
    @BindView(R.id.record_indicator)
    View mRecordIndicator;
    @BindView(R.id.wb_right_image_two)
    ImageView mSecondRightBtn;
    @BindView(R.id.wb_right_image_one)
    ImageView mFirstRightBtn;
    @BindView(R.id.record_tv)
    TextView mRecoreTV;
    @BindView(R.id.game_tv)
    TextView mGameTV;
    @BindView(R.id.wb_toolbar_title)
    TextView wbToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.back_btn)
    TextView backBtn;
    /**
     * Page fragments indexed by pager position; it must be filled before the adapter is set,
     * because getItem and getCount read it directly.
     */
    List<Fragment> fragments;
    private int tabIndex = 0;
    private boolean showActionBar;

    /**
     * Arguments are read before anything else because they decide the back button's visibility and
     * the starting page. The page listener is added before setCurrentItem so that a non-zero
     * tabIndex restyles the tabs. ViewPager reports a selection only when the item changes, so
     * starting on tab 0 keeps the layout's own initial styling.
     */
    private void setupViews() {
        if (getArguments() != null) {
            tabIndex = getArguments().getInt(TAB_INDEX_KEY);
            showActionBar = getArguments().getBoolean(SHOW_ACTION_BAR_KEY);
        }
        if (showActionBar) {
            backBtn.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.GONE);
        }
        fragments = new ArrayList<>();
        // Exactly two pages are built, each given its position; the listener below treats position
        // 0 as games and 1 as records.
        for (int i = 0; i < 2; i++) {
            BattleGameListFragment battleGameListFragment = BattleGameListFragment.newInstance(i);
            fragments.add(battleGameListFragment);
        }
        BattlePagerAdapter battlePagerAdapter = new BattlePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(battlePagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Restyles the tabs and logs an analytics event on every page change, whether it
                // comes from a swipe or a tab tap. Only positions 0 and 1 exist, so no other
                // branch is needed.
                if (i == 0) {
                    mGameIndicator.setVisibility(View.VISIBLE);
                    mRecordIndicator.setVisibility(View.GONE);
                    mGameTV.setTextColor(getResources().getColor(R.color.black));
                    mRecoreTV.setTextColor(getResources().getColor(R.color.gray2));
                    SensorsAnalyticsUitl.clickButtonOnPage(getActivity(), "game", "mini_game_center");

                } else if (i == 1) {
                    mGameIndicator.setVisibility(View.GONE);
                    mRecordIndicator.setVisibility(View.VISIBLE);
                    mGameTV.setTextColor(getResources().getColor(R.color.gray2));
                    mRecoreTV.setTextColor(getResources().getColor(R.color.black));
                    SensorsAnalyticsUitl.clickButtonOnPage(getActivity(), "challenge_record", "mini_game_center");

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mBattleGameBtn.setOnClickListener(this);
        mBattleRecordBtn.setOnClickListener(this);
        mViewPager.setCurrentItem(tabIndex);
        // throttleFirst lets the first tap through and drops any further taps for the next 2000
        // ms, so a double tap finishes the host only once. The null check covers a fragment that
        // is no longer attached.
        RxView.clicks(backBtn).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Builds the fragment with both values in its argument bundle, so setupViews can read them
     * back when the views are created.
     */
    public static BattleGameCenterFragment newInstance(int tabIndex, boolean showActionBar) {
        BattleGameCenterFragment battleGameCenterFragment = new BattleGameCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_ACTION_BAR_KEY, showActionBar);
        bundle.putInt(TAB_INDEX_KEY, tabIndex);
        battleGameCenterFragment.setArguments(bundle);
        return battleGameCenterFragment;
    }

    @Deprecated
    private void bindShakeUpClick() {
        // Opens the match screen with battle_type 1, the same path handleBottomButton takes when
        // no option is configured.
        RxView.clicks(mShakeUpBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.enterRoom(getActivity(), null, null, "1204","-1");
                Intent intent = new Intent(getActivity(), BattleMatchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("battle_type", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Serves the pre-built page fragments in order; its count is the list size, which is 2.
     */
    public class BattlePagerAdapter extends FragmentStatePagerAdapter {

        public BattlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_battle_game_center;
    }

    /**
     * Loads the URL through Glide tied to this fragment's lifecycle; no placeholder image is set.
     */
    @Override
    public void loadImageWithPlaceholder(String imgUrl, ImageView imageView) {
        Glide.with(this).load(imgUrl).into(imageView);
    }

    @Override
    protected void initViews(@NonNull View mRootView) {
        setupViews();
    }

    /**
     * Drops events without a bottom button. It then sets the shake-up button's visibility and icon
     * and binds its click target from the same configuration.
     */
    @Subscribe
    public void handleBottomButton(BattleBottomButtonEvent battleBottomButtonEvent) {
        BattleGameBean.BottomButton bottomButton = battleBottomButtonEvent.bottomButton;
        if (bottomButton == null) {
            return;
        }
        int hideButton = bottomButton.hideButton;
        // hideButton 0 shows the button and 1 hides it; any other value leaves the current
        // visibility as it is. For example, hideButton 0 with an empty icon shows the bundled
        // drawable.
        if (hideButton == 0) {
            mShakeUpBtn.setVisibility(View.VISIBLE);
            mShakeUpLayout.setVisibility(View.VISIBLE);
            // 展示摇一摇的icon
            String icon = bottomButton.icon;
            if (!TextUtils.isEmpty(icon)) {
                loadImageWithPlaceholder(icon, mShakeUpBtn);
            } else {
                mShakeUpBtn.setImageResource(R.drawable.battle_shake_btn_bg);
            }
        } else if (hideButton == 1) {
            mShakeUpBtn.setVisibility(View.GONE);
            mShakeUpLayout.setVisibility(View.GONE);
        }
        // The click handler is bound whether or not the button is shown. A non-empty option routes
        // through WBRouter; otherwise the match screen opens with battle_type 1.
        RxView.clicks(mShakeUpBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.enterRoom(getActivity(), null, null, "1204","-1");
                String option = bottomButton.option;
                if (!TextUtils.isEmpty(option)) {
                    WBRouter.navigateVia(getActivity(), bottomButton.option, CoreRouterImpl.getInstance());
                } else {
                    Intent intent = new Intent(getActivity(), BattleMatchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("battle_type", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void onFirstVisible(boolean isFirstVisible) {

    }

    /**
     * Tab taps only change the pager page; the styling and analytics then come from onPageSelected
     * when the page actually changes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.battle_game_btn :
                mViewPager.setCurrentItem(0);
                break;
            case R.id.battle_record_btn :
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Because the method is named onEventMainThread, EventBus delivers BattleEvent on the main
     * thread. Each model's position picks a toolbar icon: 0 is the first and 1 the second, and
     * models past index 1 are ignored. With a single model, the second icon keeps whatever state
     * it had before.
     */
    @Subscribe
    public void onEventMainThread(final BattleEvent event) {
        if (event.getButtonModels() != null) {
            List<BattleGameBean.ButtonModel> buttonModels = event.getButtonModels();
            for (int i = 0; i < buttonModels.size(); i++) {
                BattleGameBean.ButtonModel buttonModel = buttonModels.get(i);
                final String icon = buttonModel.icon;
                final String option = buttonModel.option;
                final String id = buttonModel.id;
                switch (i) {
                    case 0 :
                        // An empty option hides the icon, and continue moves on to the next model
                        // without setting an icon or click handler.
                        if (TextUtils.isEmpty(option)) {
                            mFirstRightBtn.setVisibility(View.GONE);
                            continue;
                        }
                        mFirstRightBtn.setVisibility(View.VISIBLE);
                        // A non-empty icon URL is loaded remotely; otherwise the bundled drawable
                        // for that slot is shown.
                        if (!TextUtils.isEmpty(icon)) {
                            loadImageWithPlaceholder(icon, mFirstRightBtn);
                        } else {
                            mFirstRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.discuss_icon));
                        }
                        RxView.clicks(mFirstRightBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // The model's id is logged before routing to the option captured
                                // for this slot.
                                SensorsAnalyticsUitl.bannerClick(getActivity(), null, 0, id);
                                WBRouter.navigateVia(getActivity(), option, CoreRouterImpl.getInstance());
                            }
                        });
                        break;
                    case 1 :
                        if (TextUtils.isEmpty(option)) {
                            mSecondRightBtn.setVisibility(View.GONE);
                            continue;
                        }
                        mSecondRightBtn.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(icon)) {
                            loadImageWithPlaceholder(icon, mSecondRightBtn);
                        } else {
                            mSecondRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.record_icon));
                        }
                        RxView.clicks(mSecondRightBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                SensorsAnalyticsUitl.bannerClick(getActivity(), null, 0, id);
                                WBRouter.navigateVia(getActivity(), option, CoreRouterImpl.getInstance());
                            }
                        });
                        break;
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means BattleEvent is received only
        // while the fragment is started. The two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
