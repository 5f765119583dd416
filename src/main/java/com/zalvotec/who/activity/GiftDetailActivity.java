/*
 * Shows a two-tab pager of gift fragments for the user whose uid arrives in the launching intent.
 * onCreate fixes the order: the uid is read first, then the views are bound, then the fragment
 * list is built. Only after that is the adapter created from the fragments and titles and linked
 * to the tab strip. Tab selections send analytics, and page-button events are sent only when the
 * shown uid is the signed-in user.
 */
package com.zalvotec.who.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.gift.adapter.GiftDetailAdapter;
import com.zalvotec.sdk.psm.gift.fragment.PlayTicketMonthFragment;
import com.zalvotec.sdk.psm.gift.fragment.ReceiveGiftFragment;
import com.zalvotec.who.R;

import java.util.ArrayList;
import java.util.List;

public class GiftDetailActivity extends BaseActivity {

    @BindView(R.id.tab)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private String uid;

    GiftDetailAdapter adapter;

    List<Fragment> fragments;
    List<String> tabTitles;

    /**
     * Both fragments get the same uid, so it must already have been read from the intent. The list
     * order must match the title order in initTabs, index 0 to index 0.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(ReceiveGiftFragment.newInstance(uid, ""));
        fragments.add(PlayTicketMonthFragment.newInstance(uid, ""));

    }

    private void initTabs() {
        initializeToolbar();
        initToolbarStyle();

        tabTitles = new ArrayList<>();
        tabTitles.add(WBContext.getAppContext().getString(R.string.app_str_auto_2142));
        tabTitles.add(WBContext.getAppContext().getString(R.string.app_str_auto_2109));
        adapter = new GiftDetailAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);

        // setupWithViewPager creates the tabs from the pager's adapter, which is why the adapter
        // is set on the pager first.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                // Page-button events fire only when the viewed uid is the current user. The
                // auto-track call below fires for every selection.
                if (UserInfoSPManager.getInstance().isCurrentUser(uid)) {
                    if(tab.getPosition() == 0){
                        SensorsAnalyticsUitl.clickPageButton(GiftDetailActivity.this, "profile_gift_detail", "month_gift_list");
                    }else {
                        SensorsAnalyticsUitl.clickPageButton(GiftDetailActivity.this, "profile_gift_detail", "receive_gift");
                    }
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // Takes the TabLayout's first child, the tab strip, and assumes it is a LinearLayout. This
        // lets a divider be drawn between neighbouring tabs with no padding around the strip.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setPaddingRelative(0, 0, 0, 0);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.divider_vertical));
    }

    private void initToolbarStyle() {
        setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_2143));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // Without an intent, uid stays null, and the fragments and the current-user check receive
        // null.
        if (intent == null) return;
        uid = intent.getStringExtra("uid");
    }


    @Override
    protected void configTheme() {
        ThemeUtil.setDefaultLightStatusBar(this);
        ThemeUtil.disableFitsSystemWindows(this);
        ThemeUtil.applyNavigationPadding(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail);
        handleIntent();

        // Binding must come before initTabs, which uses tabLayout and viewPager.
        ButterKnife.bind(this);
        initFragments();
        initTabs();

        MIUIUtil.setupSendPanel(this, null);

    }
}
