/*
 * Shows a rewards screen: a collapsible header with daily and weekly point progress and reward
 * icons, above a tab strip and pager holding one mission list fragment per mission group. Every
 * onResume sends two independent API requests; the activity-info reply drives bindActivityInfo,
 * and the mission-home reply drives bindMissionData, which rebuilds fragments, adapter data and
 * custom tab views. EventBus events adjust a tab's badge, reload the header, or mark a tab to be
 * refreshed on the next mission load. The fields missionData, pendingTabPosition and needsRefresh
 * carry state between binds, events and click handlers. All requests join one
 * CompositeSubscription that is cancelled in onDestroy.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.MissionActivityInfo;
import com.zalvotec.bean.MissionData;
import com.zalvotec.common.util.GameUtils;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.ApiResultCallBack;
import com.zalvotec.sdk.http.exception.ApiException;
import com.zalvotec.sdk.http.exception.ResultException;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.config.FunctionSwitchManger;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.badge.BadgeFactory;
import com.zalvotec.sdk.widget.badge.BadgeView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.App;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.MissionFragmentAdapter;
import com.zalvotec.who.event.RefreshDataEvent;
import com.zalvotec.who.event.RefreshMissionListEvent;
import com.zalvotec.who.fragment.MissionListFragment;
import com.zalvotec.who.fragment.dialog.WelfareChestOpenDialog;
import com.zalvotec.who.fragment.dialog.WelfareChestUnOpenDialog;
import com.zalvotec.widget.FakeBoldSpan;
import com.zalvotec.widget.Spanny;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.subscriptions.CompositeSubscription;

/**
 * Router entry point; the "type" extra chooses which mission group's tab is opened first.
 */
@Route(path = "/welfare/enter")
public class WelfareServiceActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    @BindView(R.id.list_day_reward)
    LinearLayout listDayReward;
    @BindView(R.id.iv_desc)
    ImageView ivDesc;
    @BindView(R.id.iv_day_progress)
    ImageView ivDayProgress;
    @BindView(R.id.tv_day_point)
    TextView tvDayPoint;
    @BindView(R.id.iv_week_progress)
    ImageView ivWeekProgress;
    @BindView(R.id.tv_week_point)
    TextView tvWeekPoint;
    @BindView(R.id.list_week_reward)
    LinearLayout listWeekReward;
    @BindView(R.id.layout_header)
    LinearLayout layoutHeader;
    @BindView(R.id.layout_tabs)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.progress_day)
    ProgressBar progressDay;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.appbar)
    AppBarLayout barLayout;
    @BindView(R.id.tv_honner)
    TextView honerTv;
    /**
     * Created lazily in initViews, and only when the honors switch is nonzero; otherwise the
     * honors text view is hidden.
     */
    BadgeView honorBadge;
    @BindView(R.id.line)
    View line;

    public final static int H5 = 1;
    /**
     * Filled by the generated injector; bindMissionData compares it with each group's type to
     * choose a starting tab. The default -1 matches no group unless a group's type is -1.
     */
    @Autowired(name = "type")
    int entryType = -1;

    /**
     * Rebuilt on each bindMissionData; updateTabs loops over its size, so it must match the
     * adapter's page count.
     */
    private List<MissionListFragment> missionListFragments;
    /**
     * previousMissionData holds the last bound reply, so the next bind can tell whether the number
     * of groups changed.
     */
    private MissionData previousMissionData, missionData;
    /**
     * Kept so the help icon can read its help link after the header has been bound.
     */
    private MissionActivityInfo activityInfo;
    /**
     * Sum of every group's finish count, reset on each bind and lowered by badge events, with a
     * floor of 0.
     */
    private int finishCount;

    /**
     * Every request subscription is added here, so one unsubscribe in onDestroy cancels all
     * pending callbacks.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    private MissionFragmentAdapter fragmentAdapter;

    /**
     * -1 means no pending tab. The field is set by events, by the honors and help clicks, and by
     * an entryType match. bindMissionData selects this tab in preference to the server's choice.
     */
    private int pendingTabPosition = -1;
    /**
     * Starts true so the first bind runs the refresh branch; set again before leaving for another
     * screen, so the reload on return can repost the current tab's list.
     */
    private boolean needsRefresh = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind so the bound views exist. Injection runs
        // before initViews, but entryType is only read later, when mission data arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_service);
        ARouter.getInstance().inject(this);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so events reach only a live activity.
        EventBus.getDefault().register(this);
        initViews();
        configTheme();
        UserInfoSPManager.getInstance().setWelfareVisited(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops in-flight requests from calling back into views of a destroyed activity.
        subscriptions.unsubscribe();
    }


    @Override
    protected void onResume() {
        super.onResume();
        GameUtils.relaunchCocosGame();
        // Runs on the first resume after onCreate and on every return from another screen; that
        // return is what picks up needsRefresh and pendingTabPosition.
        refreshData();
    }

    /**
     * EventBus calls this on the main thread. event.third picks the action: 1 lowers the badge of
     * tab event.first by event.second, 2 reloads only the header, and 3 queues tab event.first for
     * a list refresh on the next mission load.
     */
    public void onEventMainThread(RefreshDataEvent event) {
        switch (event.third) {
            case 1:
                int position = event.first;
                // The adapter exists only after the first mission reply, so an early badge event
                // has nothing to update.
                if (fragmentAdapter == null) {
                    return;
                }
                fragmentAdapter.decreaseBadgeCount(position, event.second);
                // The old custom view is detached from its parent before a new one is built; a
                // view that still has a parent cannot be attached again, and updateTabs uses the
                // same step.
                View tabView = tabLayout.getTabAt(position).getCustomView();
                if (tabView != null) {
                    ViewParent parent = tabView.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(tabView);
                    }
                }

                View customView = fragmentAdapter.createTabView(position);
                if (missionData != null) {
                    // The red dot follows the rule in updateTabs: unread groups of type 4 or 6
                    // show it unless they are the server-selected tab, and other unread groups
                    // hide it. For example, unread type 4 at position 2 with selected 0 shows the
                    // dot. For a group already marked read, the dot keeps its inflated visibility.
                    if (!UserInfoSPManager.getInstance().isMissionTabRead("" + missionData.getMissionGroups().get(position).getType())) {
                        View viewRedot = customView.findViewById(R.id.view_redot);
                        if ((missionData.getMissionGroups().get(position).getType() == 4) || (missionData.getMissionGroups().get(position).getType() == 6)) {
                            if (missionData.getSelected() == position) {
                                viewRedot.setVisibility(View.GONE);
                            } else {
                                viewRedot.setVisibility(View.VISIBLE);
                            }

                        } else {
                            viewRedot.setVisibility(View.GONE);
                        }

                    }
                }
                tabLayout.getTabAt(position).setCustomView(customView);
                // The rebuilt view does not carry selection state, so the selected tab's new view
                // is marked selected again.
                tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(true);

                // Clamped so more badge events than counted finishes cannot push the total below
                // zero.
                finishCount--;
                if (finishCount < 0) {
                    finishCount = 0;
                }
                break;

            case 2:
                loadActivityInfo();
                break;

            case 3:
                pendingTabPosition = event.first;
                needsRefresh = true;
                break;
        }

    }

    /**
     * The two requests run in parallel, and their replies may arrive in either order.
     */
    private void refreshData() {
        loadActivityInfo();
        loadMissionData();
    }

    private void initViews() {
        initializeToolbar();
        setTitle(getString(R.string.title_welfare_service));
        setNavigationClickListener(this);
        // A taskHonors switch of 0 hides the honors entry. Otherwise the badge is shown while
        // isPushContentRead("1006") returns true.
        if (FunctionSwitchManger.getInstance().getSwitchBean().taskHonors == 0) {
            honerTv.setVisibility(View.GONE);
        } else {
            honerTv.setVisibility(View.VISIBLE);
            if (honorBadge == null) {
                honorBadge = BadgeFactory.create(this).bind(honerTv);
            }
            honorBadge.setVisibility(UserInfoSPManager.getInstance().isPushContentRead("1006") ? View.VISIBLE : View.GONE);
        }


    }

    @OnClick(R.id.tv_honner)
    public void onClickTvHonner(View v) {
        // After the badge is cleared, the current tab is queued so the reload on return refreshes
        // its list.
        UserInfoSPManager.getInstance().markPushContentUnread("1006");
        honorBadge.setVisibility(View.GONE);
        WBRouter.navigateVia(this, URIProtocol.MISSION_HONORS, CoreRouterImpl.getInstance());
        needsRefresh = true;
        pendingTabPosition = tabLayout.getSelectedTabPosition();

    }

    /**
     * Only replies with code 0 are stored and bound. Errors and other codes leave the previous
     * header unchanged.
     */
    private void loadActivityInfo() {
        subscriptions.add(AppApiServiceProvider.getApiService().getMissionActivityInfo(UserInfoSPManager.getInstance().getUserId()).compose(RxUtil.ioToMainTransformer())
                .subscribe(new ApiResultCallBack<HttpResult<MissionActivityInfo>>() {
                    @Override
                    protected void onApiError(ApiException e) {

                    }

                    @Override
                    public void onNext(HttpResult<MissionActivityInfo> httpResult) {
                        if (httpResult.getCode() == 0) {
                            activityInfo = httpResult.getData();
                            bindActivityInfo(activityInfo);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    protected void onResultError(ResultException e) {
                    }
                }));
    }

    /**
     * Has three outcomes: a switch value of 0 hides the header; a null info collapses the app bar
     * to fixed sizes; anything else fills the point labels, the daily progress bar and reward row,
     * and then the weekly row.
     */
    private void bindActivityInfo(final MissionActivityInfo activityInfo) {
        if (FunctionSwitchManger.getInstance().getSwitchBean().taskActiveInfo == 0) {
            layoutHeader.setVisibility(View.GONE);
            return;
        }
        if (activityInfo == null) {
            // With no data, the layout is shrunk to fixed sizes: a 140dp bar, a 90dp collapsing
            // area, a header only 1 pixel high, and a 45dp pinned toolbar.
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 140));
            barLayout.setLayoutParams(layoutParams);
            AppBarLayout.LayoutParams layoutParams1 = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 90));
            layoutParams1.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            collapsingToolbarLayout.setLayoutParams(layoutParams1);
            collapsingToolbarLayout.setExpandedTitleMarginBottom(0);
            CollapsingToolbarLayout.LayoutParams layoutParams2 = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layoutHeader.setLayoutParams(layoutParams2);
            CollapsingToolbarLayout.LayoutParams layoutParams3 = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 45));
            layoutParams3.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
            getToolBar().setLayoutParams(layoutParams3);
            getToolBar().requestLayout();
            return;
        }
        layoutHeader.setVisibility(View.VISIBLE);
        // A missing day or week section shows a fixed bold label; otherwise the label is a prefix
        // string followed by that section's point total.
        if (activityInfo.getDay() == null) {
            tvDayPoint.setText(new Spanny().appendSpan(WBContext.getAppContext().getString(R.string.app_str_auto_2120), new FakeBoldSpan()));
        } else {
            tvDayPoint.setText(new Spanny().appendSpan(WBContext.getAppContext().getString(R.string.app_str_auto_2121) + activityInfo.getDay().getPoint(), new FakeBoldSpan()));

        }
        if (activityInfo.getWeek() == null) {
            tvWeekPoint.setText(new Spanny().appendSpan(WBContext.getAppContext().getString(R.string.app_str_auto_2122), new FakeBoldSpan()));
        } else {
            tvWeekPoint.setText(new Spanny().appendSpan(WBContext.getAppContext().getString(R.string.app_str_auto_2123) + activityInfo.getWeek().getPoint(), new FakeBoldSpan()));
        }
        // The reset note is shown only when the server sends non-empty text.
        if (TextUtils.isEmpty(activityInfo.getResetDesc())) {
            tvReset.setVisibility(View.GONE);
        } else {
            tvReset.setVisibility(View.VISIBLE);
            tvReset.setText(activityInfo.getResetDesc());
        }
        //日常奖励
        if (activityInfo.getDay() != null) {
            // Everything below is scaled to the bar's measured pixel width. Before the first
            // layout pass that width is 0, which gives a max of 0 and zero-width segments.
            int width = progressDay.getMeasuredWidth();
            Glide.with(App.getContext()).load(activityInfo.getDay().getIcon()).into(ivDayProgress);
            for (int i = 0; i < activityInfo.getDay().getInfo().size(); i++) {
                int status = activityInfo.getDay().getInfo().get(i).getStatus();

            }
            // Requires at least one day reward; the last reward's point is the threshold for a
            // full bar.
            MissionActivityInfo.Info last = activityInfo.getDay().getInfo().get(activityInfo.getDay().getInfo().size() - 1);
            progressDay.setMax(width);
            // Each reward gets one equal segment of the bar. For example, 600 px and 5 rewards
            // give 120 px each. With 36dp icons at 3x density (108 px), the spare space per reward
            // is (600 - 5*108) / 5 = 12 px.
            int segmentWidth = (int) ((double) width / activityInfo.getDay().getInfo().size());
            int marginWidth = (int) (((double) width - (double) activityInfo.getDay().getInfo().size() * DisplayUtil.dip2px(this, 36)) / activityInfo.getDay().getInfo().size());
            int p1 = 0;
            int p2 = 0;
            int index = 0;
            // p1 is the highest reward point below the current point, p2 the reward point right after it
            for (int i = activityInfo.getDay().getInfo().size() - 1; i >= 0; i--) {
                if (activityInfo.getDay().getInfo().get(i).getPoint() < activityInfo.getDay().getPoint()) {
                    p1 = activityInfo.getDay().getInfo().get(i).getPoint();
                    index = i;
                    break;
                }
                p2 = activityInfo.getDay().getInfo().get(i).getPoint();
            }
            int progressDayProgress;
            // At or below the first reward, the fill only reaches the middle of the first segment.
            // Total 5, first reward 10, segment 120 gives 60/10*5 = 30 px. Otherwise the fill is
            // interpolated between the centres of segments index and index+1. Total 25 between 20
            // and 30 with index 1 gives 120/10*5 + 120 + 60 = 240 px, halfway between centres 180
            // and 300.
            if (index == 0 && activityInfo.getDay().getPoint() <= activityInfo.getDay().getInfo().get(0).getPoint()) {
                progressDayProgress = (int) (((double) (segmentWidth / 2) / (p2 - p1) * (activityInfo.getDay().getPoint() - p1)) + index * segmentWidth);
            } else {
                progressDayProgress = (int) (((double) segmentWidth / (p2 - p1) * (activityInfo.getDay().getPoint() - p1)) + index * segmentWidth + segmentWidth / 2);
            }
            // Past the last reward, the scan stops at the first step with p2 still 0, so the
            // interpolated value is not meaningful there; a full bar is used instead.
            if (activityInfo.getDay().getPoint() >= last.getPoint()) {
                progressDay.setProgress(width);
            } else {
                progressDay.setProgress(progressDayProgress);

            }
            // Rows are cleared first, because this method runs on every resume and after every
            // claim.
            listDayReward.removeAllViews();
            for (int i = 0; i < activityInfo.getDay().getInfo().size(); i++) {
                View view = View.inflate(this, R.layout.item_mission_info_day_reward, null);
                int margin = marginWidth;
                // The first icon gets only half the spacing: with 12 px spare, the margins are 6,
                // 12, 12 and so on.
                if (i == 0) {
                    margin = marginWidth / 2;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 36), ViewGroup.LayoutParams.WRAP_CONTENT);
                // Status 2, whose click claims the reward, sits flush at the top. Other statuses
                // get a 2dp top margin and 2dp more top padding on the point text.
                if (activityInfo.getDay().getInfo().get(i).getStatus() == 2) {
                    ViewUtils.setMargins(layoutParams, margin, 0, 0, 0);
                } else {
                    ViewUtils.setMargins(layoutParams, margin, DisplayUtil.dip2px(this, 2), 0, 0);
                }
                view.setLayoutParams(layoutParams);
                ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                TextView tvPoint = (TextView) view.findViewById(R.id.tv_reward_count);
                if (activityInfo.getDay().getInfo().get(i).getStatus() != 2) {
                    tvPoint.setPaddingRelative(tvPoint.getPaddingLeft(), tvPoint.getPaddingTop() + DisplayUtil.dip2px(this, 2), tvPoint.getPaddingRight(), tvPoint.getPaddingBottom());
                }
                MissionActivityInfo .Info rewardDay= activityInfo.getDay().getInfo().get(i);
                SVGAPlayerImageView svgaPlayer = view.findViewById(R.id.svga_icon);
                // Statuses 0, 1 and 3 show a static image loaded by Glide. Status 2 shows the SVGA
                // animation instead. If starting the animation throws, the exception is swallowed
                // and the row stays without an animation.
                switch (activityInfo.getDay().getInfo().get(i).getStatus()) {
                    case 0:
                    case 1:
                            svgaPlayer.setVisibility(View.GONE);
                            ivIcon.setVisibility(View.VISIBLE);
                            Glide.with(App.getContext()).load(activityInfo.getDay().getInfo().get(i).getIcon()).into(ivIcon);
                        break;
                    case 2:
                        svgaPlayer.setVisibility(View.VISIBLE);
                        ivIcon.setVisibility(View.GONE);
                        try {
                            svgaPlayer.setLoops(0);
                            svgaPlayer.setUrl(rewardDay.getIcon()).start();
                        } catch (Exception e) {

                        }
                        break;
                    case 3:
                        svgaPlayer.setVisibility(View.GONE);
                        ivIcon.setVisibility(View.VISIBLE);
                        Glide.with(App.getContext()).load(activityInfo.getDay().getInfo().get(i).getIcon()).into(ivIcon);
                        break;
                }
                tvPoint.setText("" + rewardDay.getPoint());
                listDayReward.addView(view);
                // Reads the status of the reward object from this bind. Status 1 opens the
                // unopened-chest dialog with the reward as "info". Status 2 claims it with type 0
                // and its point. Other statuses only record the click. commitAllowingStateLoss
                // lets the dialog be added even after the activity's state has been saved.
                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        switch ( rewardDay.getStatus()) {
                            case 1:
                                WelfareChestUnOpenDialog dialog = new WelfareChestUnOpenDialog();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", rewardDay);
                                dialog.setArguments(bundle);
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                ft.add(dialog, "welfare");
                                ft.commitAllowingStateLoss();
                                break;
                            case 2:
                                claimReward(0, rewardDay.getPoint());
                                break;
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                // No status check here; the animated view is made visible only for status 2, so
                // clicks come from claimable rewards.
                svgaPlayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        claimReward(0, rewardDay.getPoint());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        //weekList
        if (activityInfo.getWeek() == null) {
            // A missing week section ends binding after the daily part.
            return;
        }
        Glide.with(App.getContext()).load(activityInfo.getWeek().getIcon()).into(ivWeekProgress);
        listWeekReward.removeAllViews();
        // Each week row shows the reward's point in the name field and a fixed string in the count
        // field; the icon and animation rules match the daily row.
        for (int k = 0; k < activityInfo.getWeek().getInfo().size(); k++) {
            View view = View.inflate(this, R.layout.item_mission_info_week_reward, null);
            ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView point = (TextView) view.findViewById(R.id.tv_reward_name);
            TextView count = (TextView) view.findViewById(R.id.tv_reward_count);
            MissionActivityInfo .Info rewardWeek = activityInfo.getWeek().getInfo().get(k);
            Glide.with(App.getContext()).load(rewardWeek.getIcon()).into(icon);
            point.setText(String.valueOf(rewardWeek.getPoint()));
            count.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2124));
            listWeekReward.addView(view);
            SVGAPlayerImageView svgaPlayer = view.findViewById(R.id.svga_icon);
            // Refers to the same element as rewardWeek. The listeners below use it, and claims
            // from this row pass type 1.
            MissionActivityInfo .Info rewardDay= activityInfo.getWeek().getInfo().get(k);
            switch (rewardWeek.getStatus()) {
                case 0:
                case 1:
                    svgaPlayer.setVisibility(View.GONE);
                    icon.setVisibility(View.VISIBLE);
                    Glide.with(App.getContext()).load(rewardWeek.getIcon()).into(icon);
                    break;
                case 2:
                    svgaPlayer.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.GONE);
                    try {
                        svgaPlayer.setLoops(0);
                        svgaPlayer.setUrl(rewardWeek.getIcon()).start();
                    } catch (Exception e) {

                    }
                    break;
                case 3:
                    svgaPlayer.setVisibility(View.GONE);
                    icon.setVisibility(View.VISIBLE);
                    Glide.with(App.getContext()).load(rewardWeek.getIcon()).into(icon);
                    break;
            }
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    switch (rewardDay.getStatus()) {
                        case 1:
                            WelfareChestUnOpenDialog dialog = new WelfareChestUnOpenDialog();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", rewardDay);
                            dialog.setArguments(bundle);
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.add(dialog, "welfare");
                            ft.commitAllowingStateLoss();
                            break;
                        case 2:
                            claimReward(1, rewardDay.getPoint());
                            break;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            svgaPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    claimReward(1, rewardDay.getPoint());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void loadMissionData() {
        if (missionData == null) {
            // The loading dialog appears only before the first reply has been stored; later
            // reloads update the screen without it.
            showLoadingDialog();
        }
        subscriptions.add(AppApiServiceProvider.getApiService().getMissionHome(UserInfoSPManager.getInstance().getUserId()).compose(RxUtil.ioToMainTransformer())
                .subscribe(new ApiResultCallBack<HttpResult<MissionData>>() {
                    @Override
                    public void onCompleted() {
                        // Dismissal is tied to the stream completing; the error callbacks here do
                        // not dismiss it.
                        dismissLoadingDialog();

                    }

                    @Override
                    protected void onApiError(ApiException e) {

                    }

                    @Override
                    public void onNext(HttpResult<MissionData> httpResult) {
                        if (httpResult.getCode() == 0) {
                            // Only code 0 replenishes missionData. Other codes keep the previous
                            // data, so the tabs stay as they were.
                            missionData = httpResult.getData();
                            bindMissionData(missionData);
                        }
                    }

                    @Override
                    protected void onResultError(ResultException e) {

                    }
                }));
    }

    /**
     * Attached to every custom tab view in updateTabs; the view's tag holds the tab index. Group
     * types 2, 4 and 6 map to analytics event names, and any other type sends an empty name. The
     * try block protects only the analytics lookup, so selection still runs if the index is off.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int position = (int) v.getTag();
            try {
                if (missionData != null) {
                    String events = "";
                    if (missionData.getMissionGroups().get(position).getType() == 2) {
                        events = "daily_task";
                    } else if (missionData.getMissionGroups().get(position).getType() == 4) {
                        events = "activity_task";
                    } else if (missionData.getMissionGroups().get(position).getType() == 6) {
                        events = "grow_task";
                    }
                    SensorsAnalyticsUitl.clickButton(WelfareServiceActivity.this, events);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tabLayout.getTabAt(position).getCustomView().setSelected(true);
            // Moving the pager also selects the linked tab, which runs onTabSelected.
            viewPager.setCurrentItem(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Rebuilds the whole tab area from one reply: it adds the sign-in item, creates fragments,
     * sets tab strip visibility, updates the adapter, selects the tab, restores custom tab views,
     * optionally posts list refreshes, and sets the description.
     */
    private void bindMissionData(MissionData missionData) {
        if (missionData == null) {
            return;
        }
        List<Integer> badgeCountList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        finishCount = 0;
        missionListFragments = new ArrayList<>();

        int isSigned = missionData.getIsSigned();
        int signInIndex = missionData.getSignInIndex();
        String signText = missionData.getSignText();
        List<MissionData.MissionGroupsBean> mMissionGroups = missionData.getMissionGroups();

        // A sign-in mission is put at the top of the group at signInIndex, but only when the user
        // is not signed in (isSigned 0), there is text to show, and the index is below the group
        // count.
        if (isSigned == 0 && !TextUtils.isEmpty(signText) && signInIndex < mMissionGroups.size()) {
            // 添加签到任务
            MissionData.Mission signMission = new MissionData.Mission();
            signMission.setAction(URIProtocol.WELFARE_SIGN_IN);
            signMission.setDesc(getResources().getString(R.string.str_welfare_sign_mission));
            signMission.setSubDesc(signText);

            mMissionGroups.get(signInIndex).getMissions().add(0, signMission);
        }

        for (int i = 0; i < mMissionGroups.size(); i++) {
            MissionData.MissionGroupsBean group = mMissionGroups.get(i);
            MissionListFragment fragment = MissionListFragment.newInstance((ArrayList<MissionData.Mission>) group.getMissions(), group.getType(), i, group.getTitle());
            missionListFragments.add(fragment);
            titleList.add(group.getTitle());
            badgeCountList.add(group.getFinish());
            // This runs on every bind, so the entry tab wins again on each reload. If several
            // groups match, the last one is used.
            if (entryType == group.getType()) {
                pendingTabPosition = i;
            }
            finishCount += group.getFinish();
        }

        // Stays true only when every title is empty; a single non-empty title is enough to show
        // tabs.
        boolean isTitleEmpty = true;
        for (int i = 0; i < titleList.size(); i++) {
            if (!TextUtils.isEmpty(titleList.get(i))) {
                isTitleEmpty = false;
                break;
            }
        }

        // Tabs are hidden when there is at most one group or no titles, and the app bar shrinks by
        // 55dp. They are shown again in the opposite case, and the bar grows by 55dp. The
        // visibility checks apply each 55dp change once per switch, not on every bind.
        if ((titleList.size() <= 1 ? true : isTitleEmpty) && tabLayout.getVisibility() == View.VISIBLE) {
            tabLayout.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barLayout.getLayoutParams().height - DisplayUtil.dip2px(this, 55));
            barLayout.setLayoutParams(layoutParams);
        } else if (titleList.size() > 1 && !isTitleEmpty && tabLayout.getVisibility() == View.GONE) {
            tabLayout.setVisibility(View.VISIBLE);
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barLayout.getLayoutParams().height + DisplayUtil.dip2px(this, 55));
            barLayout.setLayoutParams(layoutParams);
        }

        // The adapter is built once and later refilled in place, so the pager keeps the same
        // adapter across reloads.
        if (fragmentAdapter == null) {
            fragmentAdapter = new MissionFragmentAdapter(this, getSupportFragmentManager(), missionListFragments, titleList, badgeCountList);
            viewPager.setAdapter(fragmentAdapter);
        } else {
            fragmentAdapter.setFragments(missionListFragments);
            fragmentAdapter.setTitles(titleList);
            fragmentAdapter.setBadgeCounts(badgeCountList);
            fragmentAdapter.notifyDataSetChanged();
        }

        // Linking rebuilds the tabs from the adapter, so updateTabs must run afterwards to put the
        // custom views back.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        // A queued or entry tab takes priority over the server's selected index. Selecting before
        // updateTabs lets it find the final selected tab.
        if (pendingTabPosition != -1) {
            viewPager.setCurrentItem(pendingTabPosition);
        } else {
            viewPager.setCurrentItem(missionData.getSelected());
        }

        updateTabs();

        // When a refresh is due and a tab is queued: if the group count is unchanged, only that
        // tab's list is posted. If the count changed, every group's list is posted, with status
        // carrying the index. On the first bind there is no previous data, so nothing is posted.
        // The queued position is cleared only in this branch.
        if (needsRefresh) {
            if (pendingTabPosition != -1) {

                if (previousMissionData != null) {
                    if (previousMissionData.getMissionGroups().size() == mMissionGroups.size()) {
                        WBLogger.d("TEST----currentPos+++:" + pendingTabPosition);
                        RefreshMissionListEvent refreshMissionListEvent = new RefreshMissionListEvent();
                        refreshMissionListEvent.status = pendingTabPosition;
                        refreshMissionListEvent.title = mMissionGroups.get(pendingTabPosition).getTitle();
                        refreshMissionListEvent.missionList.addAll(mMissionGroups.get(pendingTabPosition).getMissions());
                        EventBus.getDefault().post(refreshMissionListEvent);
                    } else {
                        for (int i = 0; i < mMissionGroups.size(); i++) {
                            RefreshMissionListEvent refreshMissionListEvent = new RefreshMissionListEvent();
                            refreshMissionListEvent.status = i;
                            refreshMissionListEvent.title = mMissionGroups.get(i).getTitle();
                            refreshMissionListEvent.missionList.addAll(mMissionGroups.get(i).getMissions());
                            EventBus.getDefault().post(refreshMissionListEvent);
                        }
                    }
                }
                pendingTabPosition = -1;
            }

            needsRefresh = false;
        }

        previousMissionData = missionData;
        // The description follows the server-selected group, not a queued tab. The divider is
        // hidden only when tabs are hidden and a description is shown.
        int current = missionData.getSelected();
        if (!TextUtils.isEmpty(mMissionGroups.get(current).getDesc())) {
            tvDesc.setVisibility(View.VISIBLE);
            if (tabLayout.getVisibility() == View.GONE) {
                line.setVisibility(View.GONE);
            }
            tvDesc.setText(mMissionGroups.get(current).getDesc());
        } else {
            tvDesc.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces every tab's custom view and assumes one tab per fragment, as the linking in
     * bindMissionData creates. Each title area is tagged with its index for tabClickListener.
     * After the loop, the selected tab is marked and its group type is reported to analytics on
     * every bind.
     */
    private void updateTabs() {
        for (int i = 0; i < missionListFragments.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = tab.getCustomView();
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(view);
                }
            }

            View customView = fragmentAdapter.createTabView(i);
            View titleView = customView.findViewById(R.id.layout_custom);
            titleView.setTag(i);
            titleView.setOnClickListener(tabClickListener);
            if (missionData != null) {
                if (!UserInfoSPManager.getInstance().isMissionTabRead("" + missionData.getMissionGroups().get(i).getType())) {
                    View viewRedot = customView.findViewById(R.id.view_redot);

                    if ((missionData.getMissionGroups().get(i).getType() == 4) || (missionData.getMissionGroups().get(i).getType() == 6)) {
                        if (missionData.getSelected() == i) {
                            viewRedot.setVisibility(View.GONE);
                        } else {
                            viewRedot.setVisibility(View.VISIBLE);
                        }

                    } else {
                        viewRedot.setVisibility(View.GONE);
                    }
                }
            }
            tab.setCustomView(customView);
        }
        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(true);
        try {
            if (missionData != null) {
                String events = "";
                if (missionData.getMissionGroups().get(tabLayout.getSelectedTabPosition()).getType() == 2) {
                    events = "daily_task";
                } else if (missionData.getMissionGroups().get(tabLayout.getSelectedTabPosition()).getType() == 4) {
                    events = "activity_task";
                } else if (missionData.getMissionGroups().get(tabLayout.getSelectedTabPosition()).getType() == 6) {
                    events = "grow_task";
                }
                SensorsAnalyticsUitl.clickButton(WelfareServiceActivity.this, events);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * type is 0 for daily rewards and 1 for weekly ones. On code 0, the opened-chest dialog shows
     * the returned item, and the header is reloaded 2000 ms later so the claimed reward's new
     * status appears. Failures are ignored.
     */
    private void claimReward(int type, int point) {
        subscriptions.add(AppApiServiceProvider.getApiService().awardMissionPoints(UserInfoSPManager.getInstance().getUserId(), type, point).compose(RxUtil.ioToMainTransformer())
                .subscribe(new ApiResultCallBack<HttpResult<MissionActivityInfo.Info>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                    }

                    @Override
                    public void onNext(HttpResult<MissionActivityInfo.Info> httpResult) {
                        if (httpResult.getCode() == 0) {
                            WelfareChestOpenDialog dialog = new WelfareChestOpenDialog();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", httpResult.getData());
                            dialog.setArguments(bundle);
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.add(dialog, "welfareopen");
                            ft.commitAllowingStateLoss();
                            final Timer timer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    loadActivityInfo();
                                    timer.cancel();
                                }
                            };
                            timer.schedule(timerTask, 2000);
                        }

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    protected void onResultError(ResultException e) {
                    }
                }));
    }

    @OnClick(R.id.iv_desc)
    public void onClickIvDesc(View v) {
        // Does nothing until the header has loaded with a non-empty help link. After navigating,
        // the current tab is queued for a refresh on return.
        if (activityInfo != null && !TextUtils.isEmpty(activityInfo.getHelp())) {
            WBRouter.navigateVia(this, activityInfo.getHelp(), CoreRouterImpl.getInstance());
            needsRefresh = true;
            pendingTabPosition = tabLayout.getSelectedTabPosition();

        }

    }

    @Override
    protected void configTheme() {
        super.configTheme();
        // Called from onCreate after initViews.
        MIUIUtil.setupSendPanel(this, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        // Selecting a tab marks its group type as read, so later binds leave its red dot hidden;
        // the dot on the current view is hidden right away. Only group types 2, 4 and 6 change the
        // description; any other type leaves the previous text.
        if (missionData != null) {
            String key = "" + missionData.getMissionGroups().get(tab.getPosition()).getType();
            UserInfoSPManager.getInstance().setMissionTabRead(key);
            if (tab.getCustomView() != null) {
                View viewRedot = tab.getCustomView().findViewById(R.id.view_redot);
                if (viewRedot.getVisibility() == View.VISIBLE) {
                    viewRedot.setVisibility(View.GONE);
                }
            }
            int position = tab.getPosition();
            switch (missionData.getMissionGroups().get(position).getType()) {
                case 2:
                case 4:
                case 6:
                    if (!TextUtils.isEmpty(missionData.getMissionGroups().get(position).getDesc())) {
                        tvDesc.setVisibility(View.VISIBLE);
                        tvDesc.setText(missionData.getMissionGroups().get(position).getDesc());
                    } else {
                        tvDesc.setVisibility(View.GONE);
                    }
                    break;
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

}
