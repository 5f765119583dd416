/*
 * Shows swipeable tag pages whose tabs come from the server. onCreate binds the views, sets up the
 * toolbar with back and search actions, starts the tab request and reads the requested starting
 * tab. When the response arrives, setupTabs builds one TagFragment per tab, fills the ViewPager
 * and the SlidingTabLayout, and selects that starting tab. Each tab selection is reported to
 * analytics by tab name.
 */
package com.zalvotec.who.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.widget.OnTabSelectListener;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.TagTabListModel;
import com.zalvotec.who.feed.fragment.TagFragment;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class FeedTagListActivity extends BaseActivity implements OnTabSelectListener {

    /**
     * Intent key for the zero-based tab to open first; it defaults to 0 when absent.
     */
    public static final String EXTRA_TAB_POS = "tab_pos";

    /**
     * Read by setupTabs, so it must be set before the tab list response is handled.
     */
    private int initialTab;

    /**
     * Filled in the same order as fragments, so an index means the same tab in both.
     */
    private ArrayList<String> tabNames = new ArrayList<>();
    private List<TagFragment> fragments;

    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    ImageView rightImage;


    private void readIntentExtras() {
        Intent intent = getIntent();
        initialTab = intent.getIntExtra(EXTRA_TAB_POS, 0);
    }


    private void loadTabs() {

        mCompositeSubscription.add(FeedApiServiceProvider.createService().getTabList().compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<TagTabListModel>() {
            @Override
            protected void onSuccess(TagTabListModel data, String msg) {
                setupTabs(data);
            }

            @Override
            protected void onFail(int oCode, String oMsg, TagTabListModel data) {
                // On failure or exception the base activity's empty manager is shown with code 11,
                // and no tabs are built.
                getEmptyManager().show(11);
            }

            @Override
            protected void onException(Throwable e) {
                getEmptyManager().show(11);
                e.printStackTrace();
            }
        }));
    }

    private void setupTabs(final TagTabListModel data) {
        // A missing or empty tab list leaves the pager without an adapter, and the tab strip is
        // not set up.
        if (data == null || data.tabList == null || data.tabList.isEmpty()) {
            return;
        }

        fragments = new ArrayList<>();

        for (int i = 0; i < data.tabList.size(); i++) {
            TagTabListModel.Tab tab = data.tabList.get(i);
            // Each fragment receives its tab and its position index.
            TagFragment fragment = TagFragment.newInstance(tab, i);
            fragments.add(fragment);

            tabNames.add(tab.tabName);
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles come from the response's tab list, in the same order as tabNames.
                return data.tabList.get(position).tabName;
            }
        });
        // Keeping as many offscreen pages as there are tabs keeps every fragment alive once it is
        // created; for example, 4 tabs keep all 4.
        viewPager.setOffscreenPageLimit(fragments.size());

        tabLayout.setViewPager(viewPager, tabNames.toArray(new String[]{}));
        tabLayout.setOnTabSelectListener(this);

        tabLayout.setCurrentTab(initialTab);
        // The tab strip is hidden when there is one tab or none.
        tabLayout.setVisibility(tabNames.size() <= 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onTabReselect(int tabIndex) {
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        finish();
        // The click is reported to analytics after the action runs; onSearchClick does the same.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSearchClick(View view) {
        startActivity(new Intent(FeedTagListActivity.this, SearchTagFollowActivity.class));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initToolbarViews() {
        TextView backTv = findViewById(R.id.wb_toolbar_back);
        backTv.setOnClickListener(view -> onBackClick(view));

        TextView toolbarTitle = findViewById(R.id.wb_toolbar_title);
        toolbarTitle.setText(getResources().getText(R.string.m_feed_tag_title));

        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.m_feed_tag_search_icon, null));
        rightImage.setOnClickListener(view -> onSearchClick(view));
    }

    @Override
    public void onTabSelect(int tabIndex) {
        tabLayout.setCurrentTab(tabIndex);
        // Analytics receives the tab name, looked up by index in tabNames.
        SensorsAnalyticsUitl.tagListClick(this, tabNames.get(tabIndex));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_feed_tag_list_layout);
        // bindViews must run before initToolbarViews, which uses rightImage.
        bindViews();
        initializeToolbar();
        initToolbarViews();
        loadTabs();
        readIntentExtras();
    }

    private void bindViews() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab);
        rightImage = findViewById(R.id.wb_right_image);
    }
}
