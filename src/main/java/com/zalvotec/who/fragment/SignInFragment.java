/*
 * Shows one month of a sign-in calendar built from a month record passed in as fragment arguments:
 * a header with the constellation logo, sign-in count and make-up count, a seven-column day grid,
 * and a row of reward-day tiles. Day taps go through onDayClick, which opens a link, shows a
 * toast, shows the make-up dialog or signs in through requestSign. Reward tiles call claimReward.
 * Both requests write the server's answer back into the shared month object and then redraw the
 * header, tiles and grid from it. resign is the public entry for a make-up sign-in of a given day.
 */
package com.zalvotec.who.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.PopRateBean;
import com.zalvotec.bean.ResignBean;
import com.zalvotec.bean.RewardBean;
import com.zalvotec.bean.SignData;
import com.zalvotec.bean.SignResult;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.BaseConstellationUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.SignInActivity;
import com.zalvotec.who.adapter.MonthAdapter;
import com.zalvotec.who.event.RefreshSigninEntryEvent;
import com.zalvotec.who.fragment.dialog.ResignDialog;
import com.zalvotec.who.fragment.dialog.SignInRewardDialog;
import com.zalvotec.who.fragment.dialog.SignSuccessDialog;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the day-click listener for its own MonthAdapter, so grid taps come back to onDayClick.
 */
public class SignInFragment extends BaseFragment implements MonthAdapter.OnConstellationClickListener{

    /**
     * Argument keys used by newInstance to pass the month record, the reward string and the
     * consecutive-login day count.
     */
    public static final String MONTH_KEY = "month";
    public static final String REWARD_KEY = "reward";
    public static final String CONTINUE_LOGIN_DAYS_KEY = "continueLoginDays:";
    /**
     * Prefix for reward tile tags; the day number is appended, so the tile for day 7 is tagged
     * "award_view:7".
     */
    public static final String AWARD_VIEW_TAG = "award_view:";

    RecyclerView monthView;
    TextView signInCountDesc;
    ImageView bigLogo;
    TextView constellationName;
    TextView constellationDate;

    /**
     * Mutable month state shared by the header, the grid adapter and the tiles; network callbacks
     * update it in place before each redraw.
     */
    SignData.MonthsBean month;
    private String rewardStr;

    private View headerLayout;
    MonthAdapter monthAdapter;
    private View bigLogoBkg;
    /**
     * Kept so a repeat call to startLogoAnimation and onDestroy can cancel the running pulse.
     */
    private AnimatorSet animatorSet;

    /**
     * The month bean must be Serializable, since it travels through the Bundle that onCreate reads
     * back.
     */
    public static SignInFragment newInstance(SignData.MonthsBean monthsBean, String reward, int continueLoginDays) {
        Bundle args = new Bundle();
        args.putSerializable(MONTH_KEY, monthsBean);
        args.putString(REWARD_KEY, reward);
        args.putInt(CONTINUE_LOGIN_DAYS_KEY, continueLoginDays);
        SignInFragment fragment = new SignInFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null here, so the fragment has to be built through
        // newInstance.
        month = (SignData.MonthsBean) getArguments().getSerializable(MONTH_KEY);
        rewardStr = getArguments().getString(REWARD_KEY);
        UserInfoSPManager.getInstance().setSignInVisited(true);
        // The adapter is created here, before any view exists; setupMonthList later attaches it to
        // the grid and gives it the days.
        monthAdapter = new MonthAdapter(getActivity());
    }

    /**
     * Uses the top of the window's visible frame as the status bar height, so the value depends on
     * the decor view having been laid out.
     */
    private int getStatusBarHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_signin, container, false);
        monthView = view.findViewById(R.id.month_view);
        signInCountDesc = view.findViewById(R.id.sign_in_count_desc_tv);
        bigLogo = view.findViewById(R.id.constellation_big_logo);
        constellationName = view.findViewById(R.id.constellation_name);
        headerLayout = view.findViewById(R.id.header_layout);
        constellationDate = view.findViewById(R.id.constellation_date);
        bigLogoBkg = view.findViewById(R.id.iv_big_logo_bkg);
        SVGAPlayerImageView svgaPlayerImageView = view.findViewById(R.id.bkg);
        svgaPlayerImageView.setAssetsName("sign_in_month_bkg.svga").startAnimation();
        // Must run after bigLogoBkg is looked up, since the animators target that view.
        startLogoAnimation();
        //计算月历列表尺寸
        int width = DisplayUtil.getScreenWidth(getActivity());
        int height = DisplayUtil.getScreenHeight(getActivity());
        float aspectRatio =  DisplayUtil.getScreenWidth(getActivity()) * 1.0f / height;
        // Grid height is width × 3.35 / 4 on screens narrower than 9:16, else width × 3 / 4; e.g.
        // 1080×2340 gives ratio ≈0.46 and height 904, while 1080×1920 gives ratio 0.5625 and
        // height 810.
        ViewUtils.setSize(monthView,getActivity(),width, (int) (width    * (aspectRatio < 0.5625f ? 3.35f : 3f) / 4));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the infinitely repeating animators from holding on to bigLogoBkg after
        // the fragment is gone.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        monthAdapter=null;
        monthView=null;
        signInCountDesc=null;
        constellationName=null;
        constellationDate=null;
        bigLogo=null;
        headerLayout=null;
        bigLogoBkg=null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the header and grid read from month, then the tiles are built under the
        // inflated root, then the header is pushed below the status bar.
        refreshHeader();
        setupMonthList();
        refreshRewardDays(view);
        updateHeaderLayout();

    }

    //设置 header layout 位置
    private void updateHeaderLayout() {
        // The status bar is made translucent first, so the header's top margin has to make room
        // for it.
        ThemeUtil.setTranslucentStatusBar(getActivity());
        int height = DisplayUtil.getScreenHeight(getActivity());
        float aspectRatio =  DisplayUtil.getScreenWidth(getActivity()) * 1.0f / height;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin is the status bar height plus 50 dp only when the activity is full screen
        // and the screen is narrower than 9:16; in every other case it is just the status bar
        // height.
        ViewUtils.setMargins(lp,0,ScreenUtil.isFullScreen(getActivity()) && aspectRatio < 0.5625f ? getStatusBarHeight(getActivity()) + DisplayUtil.dip2px(getActivity(), 50f): getStatusBarHeight(getActivity()),0,0);
        headerLayout.setLayoutParams(lp);
    }

    /**
     * 获奖 header
     * @param day
     * @return
     */
    private ViewGroup getRewardDayView(int day) {
        // Returns null when the fragment has no view; the caller stops building tiles then.
        View rootView = getView();
        if (rootView == null) return null;
        ViewGroup view = rootView.findViewWithTag(AWARD_VIEW_TAG + day);
        if (view == null) {
            // Inflated with no parent, so the tile takes the weighted layout params that
            // refreshRewardDays passes to addView.
            view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.layout_reward_day, null);
        }
        view.setTag(AWARD_VIEW_TAG + day);
        return view;
    }
    /**
     * 领取奖励
     * @param rewardDaysBean
     */
    private void claimReward(final SignData.MonthsBean.RewardDaysBean rewardDaysBean) {

        // Asks the server for the award of this reward day in the current constellation month; the
        // result comes back on the main thread.
        compositeSubscription.add(AppApiServiceProvider.getApiService()
                .getMissionAward(UserInfoSPManager.getInstance().getUserId(),rewardDaysBean.getNumber(),month.getConsEnglishName())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RewardBean>(){
                    @Override
                    protected void onSuccess(RewardBean data, String message) {
                        // Only a non-null award marks the tile as claimed (gotIt 2) and redraws
                        // the tiles; the rating check below runs either way.
                        if(data != null){
                            showRewardDialog(data);//领取成功后 弹起获奖dialog
                            rewardDaysBean.setGotIt(2);//设置状态为 已领取
                            refreshRewardDays(getView());
                        }
                        //领取奖品后，弹出评分dialog
                        showRatingDialog();
                    }

                    // A failed or broken claim shows nothing and leaves the tile in its claimable
                    // state.
                    @Override
                    protected void onFail(int rtn, String message, RewardBean data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                })
        );

    }

    @Override
    public void onDayClick(SignData.MonthsBean.DaysBean daysBean) {
        // Status 0 is a day not yet reached, 1 a missed day, 2 and 4 an already signed day, 3 a
        // day that can be signed now; any other value does nothing.
        switch (daysBean.getStatus()) {
            case 0://当本日期未到过，则若带链接那么需要跳转到相关的链接；若不带链接那么直接toast “不能提前领取”
                if (daysBean.hasActivity()) {
                    openDayDetail(daysBean);
                } else {
                    showToastById(R.string.cannot_fetch_future);
                }
                break;
            case 1:
                // The make-up dialog opens only while the month still has make-up count left;
                // otherwise a toast says none remain.
                if (month.getResignInLeftCount() > 0) {//当本日期有漏签，并且还有补签次数
                    showResignDialog(daysBean);
                }else {
                    showToastById(R.string.resign_no_left_count);//当本日期有漏签，并且本月补签次数为0
                }
                break;

            case 2://本日期签过了，若带链接则跳转即可
            case 4:
                if (daysBean.hasActivity()) {
                    openDayDetail(daysBean);
                }
                break;

            case 3:
                // A normal sign-in, so on success requestSign shows the success dialog rather than
                // the make-up toast.
                requestSign(daysBean, false);
                break;

        }
    }

    private void setupMonthList() {
        // Seven columns, one per weekday; the zero offset means the first day goes in the first
        // cell.
        monthView.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        monthAdapter.setOffset(0);
        // The constellation entry is looked up in the activity's static map by the month's English
        // name.
        monthAdapter.setConstellation(SignInActivity.constellations.get(month.getConsEnglishName()));
        monthAdapter.setDays(month.getDays());
        monthAdapter.setClickListener(this);
        monthView.setAdapter(monthAdapter);
    }

    /**
     * 领取奖励 header 列表
     * @param rootView
     */
    private void refreshRewardDays(View rootView) {
        //gotIt 0 表示未获得  1 表示可以领取  2 表示已领取
        if(rootView == null){
            return;
        }
        // gotIt decides how each tile looks here and what a tap on it does.
        List<SignData.MonthsBean.RewardDaysBean> rewardDays = month.getRewardDays();
        ViewGroup parentLayout = (ViewGroup) rootView.findViewById(R.id.reward_layout);
        // Every call rebuilds the row from scratch, so a claim or sign-in that changes the reward
        // list is redrawn in full.
        parentLayout.removeAllViews();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        for(final  SignData.MonthsBean.RewardDaysBean rewardDaysBean : rewardDays){
            ViewGroup viewGroup = getRewardDayView(rewardDaysBean.getNumber());
            if(viewGroup == null){
                return;
            }
            ImageView ivIcon = (ImageView) viewGroup.findViewById(R.id.iv_bkg_icon);
            SVGAPlayerImageView svgaCoin = (SVGAPlayerImageView) viewGroup.findViewById(R.id.svga_coin);
            TextView tvDay = (TextView) viewGroup.findViewById(R.id.tv_day);
            ImageLoaderUtils.loadUrl(getActivity(), rewardDaysBean.getIcon(), ivIcon);
            // Only a claimable tile (gotIt 1) shows and plays the coin animation; other states
            // hide it and stop it.
            int gotti = rewardDaysBean.getGotIt();
            if(gotti == 1){//可以领取
                svgaCoin.setVisibility(View.VISIBLE);
                svgaCoin.setAssetsName("sign_in_gold.svga").startAnimation();
            }else{
                svgaCoin.setVisibility(View.GONE);
                svgaCoin.stopAnimation();
            }
            tvDay.setText(getString(R.string.day,rewardDaysBean.getNumber()));
            //添加点击事件
            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The state is read at tap time, not when the listener was set, so a tile that
                    // changed since then acts on its current value.
                    switch (rewardDaysBean.getGotIt()){
                        case 0://未获得
                            ToastManager.show(getResources().getString(R.string.str_not_get_award));
                            break;
                        case 1://可以领取
                            claimReward(rewardDaysBean);
                            break;
                        case 2://已经领取
                            ToastManager.show(getResources().getString(R.string.str_had_get_award));
                            break;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            parentLayout.addView(viewGroup,layoutParams);
        }
    }

    /**
     * 刷新 （上） header 样式
     */
    private void refreshHeader() {
        // Fills the header from month; the count text is HTML formatted with the sign-in count and
        // the remaining make-up count.
        bigLogo.setImageResource(SignInActivity.constellations.get(month.getConsEnglishName()).bigLogoRes);
        signInCountDesc.setText(Html.fromHtml(String.format(Locale.ENGLISH, WBContext.getAppContext().getString(R.string.app_str_auto_2273),
                month.getSignInCount(), month.getResignInLeftCount())));
        constellationName.setText(month.getConsName());
        constellationDate.setText(month.getTimeZone());
    }

    private void showRatingDialog() {
        compositeSubscription.add(AppApiServiceProvider.getApiService()
                .checkPopRate(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<PopRateBean>(){
                    @Override
                    protected void onSuccess(PopRateBean data, String message) {
                        if(data != null){
                            // The rating dialog opens only when the server returns show == 1 and
                            // the fragment still has a fragment manager; each of the three flags
                            // is true only when its value is 1.
                            if(data.getShow() == 1&& getFragmentManager() != null){
                                RatingAppDialogFragment.newInstance("sign_home",data.getIsJumpPraiseGuide() == 1, data.getIsJumpNonPraiseGuide() == 1, data.getDirectSecondPage() == 1).show(getFragmentManager(),"rate");
                            }
                        }

                    }

                    @Override
                    protected void onFail(int rtn, String message, PopRateBean data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                })
        );

    }

    private void showResignDialog(final SignData.MonthsBean.DaysBean daysBean) {

        // Cost, remaining make-ups and sign-in count come from the month as it is now, so the
        // dialog shows the latest values after an earlier sign-in.
        ResignBean resignBean = new ResignBean();
        resignBean.setCost(month.getResignInMoney());
        resignBean.setRemainCount(month.getResignInLeftCount());
        resignBean.setSignCount(month.getSignInCount());
        ResignDialog resignDialog = (ResignDialog) ResignDialog
                .newBuilder(getActivity(), getChildFragmentManager())
                .setResignBean(resignBean)
                .show();

        // The day is handed to the dialog after show, so the dialog knows which date to make up.
        resignDialog.setDay(daysBean);
    }

    private void showRewardDialog(RewardBean rewardBean) {
        SignInRewardDialog.newBuilder(getActivity(), getChildFragmentManager()).setRewardBean(rewardBean).show();
    }

    /**
     * Sends the day's current status and date with the constellation name; resign only decides how
     * success is reported to the user.
     */
    private void requestSign(final SignData.MonthsBean.DaysBean daysBean, final boolean resign) {

        compositeSubscription.add(AppApiServiceProvider.getApiService()
                .signInMission(UserInfoSPManager.getInstance().getUserId(), month.getConsEnglishName(), daysBean.getStatus(), daysBean.getDate())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<SignResult>() {
                    @Override
                    protected void onFail(int rtn, String message, SignResult data) {
                        // Result code 20001 opens the sign-in error page; any other failure shows
                        // the server message when it is not empty.
                        if (rtn == 20001) {
                            WBRouter.navigate(getActivity(), URIProtocol.SIGN_IN_ERROR);
                        } else if (!TextUtils.isEmpty(message)) {
                            ToastManager.show(message);
                        }
                    }

                    @Override
                    protected void onSuccess(SignResult data, String message) {
                        // The server's counts and reward list replace the local ones before any
                        // redraw, so the header and tiles show the new state.
                        month.setResignInLeftCount(data.getResignInLeftCount());
                        month.setRewardDays(data.getRewardDays());
                        month.setSignInCount(data.getSignInCount());
                        month.setResignInMoney(data.getResignInMoney());

                        // A day signed from status 3 becomes 4; a make-up (status 1) becomes 2.
                        if (daysBean.getStatus() == 3) {
                            daysBean.setStatus(4);
                        } else {
                            daysBean.setStatus(2);
                        }

                        refreshHeader();
                        refreshRewardDays(getView());
                        monthAdapter.notifyDataSetChanged();
                        if (resign) {
                            showToast(getResources().getString(R.string.resign_success));
                        } else {
                            // resign is always false at this call, so the success dialog is told
                            // this was not a make-up.
                            showSignSuccessDialog(data, daysBean, resign);
                        }
                        // The day's date string is parsed to work out the constellation sent with
                        // the analytics event; Calendar.MONTH counts from 0, hence the +1.
                        SimpleDateFormat simpleDateFormat = TimeFormatter.getDateFormat(R.string.time_format_ymd2);
                        try {
                            Date date = simpleDateFormat.parse(daysBean.getDate());
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            WBLogger.d("TEST---year:" + calendar.get(Calendar.YEAR) + ";month:" + (calendar.get(Calendar.MONTH) +1) + ";day:" + calendar.get(Calendar.DATE));
                            // The activity id is sent as "activity_<id>" and left empty when the
                            // id is 0.
                            String id = daysBean.getActivityId() != 0 ? "activity_" + daysBean.getActivityId() : "";
                            SensorsAnalyticsUitl.clickConstellation(SignInFragment.this.getActivity(),"sign_up", "date" + calendar.get(Calendar.DATE),
                                    BaseConstellationUtils.getConstellation(calendar.get(Calendar.MONTH) +1, calendar.get(Calendar.DATE)), id);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // RESULT_OK is set only while the fragment is still attached, since
                        // getActivity may be null once it is detached.
                        if (isAdded()) {
                            Activity activity = getActivity();
                            activity.setResult(Activity.RESULT_OK);
                        }

                        // Posted after every successful sign-in so that listeners can refresh
                        // their sign-in entry.
                        EventBus.getDefault().post(new RefreshSigninEntryEvent());
                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));
    }

    private void showSignSuccessDialog(SignResult data, SignData.MonthsBean.DaysBean daysBean, boolean resign) {
        // The day's poster, activity id, link and the make-up flag are copied into the result for
        // the success dialog to show.
        data.setActivityImg(daysBean.getTodayPosterImg());
        data.setActivityId(daysBean.getActivityId());
        data.setResignIn(resign);
        data.setUrl(daysBean.getUrl());

        SignSuccessDialog.createBuilder(getActivity(), getChildFragmentManager()).setSignResult(data).show();
    }

    private void openDayDetail(SignData.MonthsBean.DaysBean daysBean) {
        // Opens the day's link through the core router, then logs the link and records a button
        // click.
        WBRouter.navigateVia(getContext(), daysBean.getUrl(), CoreRouterImpl.getInstance());
        Log.d("url--->",daysBean.getUrl()+"");
        SensorsAnalyticsUitl.clickButton(getContext(), "home_welfare_DAKA");
        try {
            // Same date parsing as in requestSign, here to tag the notice click with its
            // constellation and activity.
            Date date = TimeFormatter.getDateFormat(R.string.time_format_ymd2).parse(daysBean.getDate());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            WBLogger.d("TEST---year:" + calendar.get(Calendar.YEAR) + ";month:" + (calendar.get(Calendar.MONTH) +1) + ";day:" + calendar.get(Calendar.DATE));
            SensorsAnalyticsUitl.clickConstellation(this.getActivity(),"sign_up", "sign_list_notice", BaseConstellationUtils.getConstellation(calendar.get(Calendar.MONTH) +1, calendar.get(Calendar.DATE)),"activity_"+daysBean.getActivityId());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The make-up path: success then shows a toast instead of the success dialog.
     */
    public void resign(SignData.MonthsBean.DaysBean daysBean) {
        requestSign(daysBean, true);
    }

    /**
     * Pulse behind the big logo: it scales 1 to 2 while fading 1 to 0, over 3000 ms, repeating
     * without end until a new view starts another or onDestroy cancels it.
     */
    private void startLogoAnimation() {
        // Cancels any earlier pulse first, so only one set drives bigLogoBkg at a time.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(bigLogoBkg, View.SCALE_X, 1f,2f);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(bigLogoBkg, View.SCALE_Y, 1f,2f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bigLogoBkg, View.ALPHA, 1f,0f);
        animatorSet = new AnimatorSet();
        // Repeat counts go on each animator, since the set itself does not repeat.
        xAnimator.setRepeatCount(ValueAnimator.INFINITE);
        yAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // The duration set on the AnimatorSet applies to all three animators, so they scale and
        // fade together.
        animatorSet.setDuration(3000).play(xAnimator).with(yAnimator).with(alphaAnimator);
        animatorSet.start();
    }

}
