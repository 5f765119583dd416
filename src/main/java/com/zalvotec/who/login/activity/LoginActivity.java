/*
 * Hosts the login entry screen: it binds its views, then setupViews builds the list of login
 * methods, the terms checkbox, the help icon, and the debug and region controls. It also shows a
 * retry notice when asked and opens any pending route once. Taps on a list item go to
 * onLoginTypeClick, which opens phone login or starts a third-party sign-in through ssoHandler.
 * When the window gains focus, a popup is placed over the item that matches the last login type.
 * initHelper re-reads stored help settings when a LoginHelperEvent arrives. A CheckEvent with
 * status 1 clears the stored user id and ticket and runs setupViews again.
 */
package com.zalvotec.who.login.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.qiniu.android.utils.StringUtils;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.base.manager.ActivityTaskManager;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.protocol.mqtt.event.CheckEvent;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.BaseThemeUtil;
import com.zalvotec.sdk.psm.common.util.BitmapUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.login.LoginType;
import com.zalvotec.sdk.psm.login.ThirdLoginAgent;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.LangUtils;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.login.R;
import com.zalvotec.who.login.R2;
import com.zalvotec.who.login.adapter.GuidePagerAdapter;
import com.zalvotec.who.login.adapter.LoginListAdapter;
import com.zalvotec.who.login.bean.LoginHelp;
import com.zalvotec.who.login.event.LoginHelperEvent;
import com.zalvotec.widget.indicatorlib.LinePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

@Route(path = "/login/enter")
public class LoginActivity extends BaseLoginActivity implements LoginListAdapter.OnLoginItemClickListener {
    /**
     * Intent extra read with getIntExtra, default 0; any value above 0 makes onCreate show the
     * retry dialog.
     */
    public static final String RETRY_LOGIN = "retry_login";
    /**
     * Intent extra with the retry dialog's message; an empty or missing value falls back to
     * login_retry_login_desc.
     */
    public static final String RETRY_LOGIN_DESC = "retry_login_desc";
    @BindView(R2.id.guide_layout)
    View rootView;
    @BindView(R2.id.test_domain_btn)
    Button testDomainBtn;
    @BindView(R2.id.choose_region)
    TextView region;
    @BindView(R2.id.login_list_rv)
    RecyclerView mRecyclerView;
    @BindView(R2.id.wanba_user_protocol_checkbox)
    AppCompatCheckBox checkButton;
    @BindView(R2.id.wanba_user_protocol)
    TextView protocolTv;
    @BindView(R2.id.iv_question)
    View ivQuestion;

    private Unbinder unbinder;

    /**
     * Recreated on every setupViews call; findLoginTypeView and initHelper skip their work while
     * it is still null.
     */
    private LoginListAdapter loginListAdapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<String> loginTypes;
    /**
     * Created lazily on the first showLoginTypePopup call with a view to anchor to, then reused;
     * onDestroy dismisses it and drops it.
     */
    private PopupWindow loginTypePopup;
    /**
     * Kept so the click handler can check whether it was unsubscribed, for example after
     * onEventMainThread clears mCompositeSubscription.
     */
    private Subscription ivQuestionSubscription;
    /**
     * Filled only by initHelper from stored JSON; the help menu's first option navigates to its
     * URL.
     */
    private LoginHelp loginHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before setupViews, which reads the bound fields straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        unbinder = ButterKnife.bind(this);

        ARouter.getInstance().inject(this);
        mRxbusAutoRegist = false;
        // Registers with RxBus directly after turning off mRxbusAutoRegist, so initHelper can
        // receive LoginHelperEvent; onDestroy unregisters it.
        RxBus.get().register(this);

        configTheme();
        setupViews();
        if (getIntent() != null && getIntent().getIntExtra(RETRY_LOGIN, 0) > 0) {
            String desc = getIntent().getStringExtra(RETRY_LOGIN_DESC);
            if (TextUtils.isEmpty(desc)) {
                desc = getString(R.string.login_retry_login_desc);
            }
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.login_title_login_time)).setMessage(desc)
                    .setPositiveButton(R.string.login_button_ok, null).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        String path = AppInfoSPManager.getInstance().getPendingRoute();
        if (!TextUtils.isEmpty(path)) {
            // The pending route is cleared before navigating, so it is followed only once even if
            // the activity is created again.
            AppInfoSPManager.getInstance().setPendingRoute("");
            WBRouter.navigate(this, path);
        }
    }

    /**
     * Uses loginType as an index into LoginType.values() and maps it to a list entry name. ACCOUNT
     * and PHONE_NUM both become "phone", and the match against the adapter list ignores case. For
     * example, if the stored type is ACCOUNT and the list is ["facebook", "phone"], the result is
     * index 1. The return is null for -1, for no match, or when that row is not laid out yet,
     * because findViewByPosition returns null for a detached position.
     */
    private View findLoginTypeView(int loginType) {
        if (loginType != -1 && layoutManager != null && loginListAdapter != null) {
            String loginTypeName = LoginType.values()[loginType].toString();
            if (!TextUtils.isEmpty(loginTypeName)) {
                String phoneLoginStr = LoginType.PHONE_NUM.toString();
                if (loginTypeName.equalsIgnoreCase(LoginType.ACCOUNT.toString())) {
                    loginTypeName = phoneLoginStr;
                }
                if (phoneLoginStr.equalsIgnoreCase(loginTypeName)) {
                    loginTypeName = "phone";
                }
                int targetIndex = -1;
                for (int i = 0; i < loginListAdapter.getLoginList().size(); i++) {
                    String loginName = loginListAdapter.getLoginList().get(i);
                    if (loginTypeName.equalsIgnoreCase(loginName)) {
                        targetIndex = i;
                        break;
                    }
                }

                if (targetIndex > -1) {
                    return layoutManager.findViewByPosition(targetIndex);
                }
            }
        }
        return null;
    }

    /**
     * Can run more than once (from onCreate and again from onEventMainThread), so steps that add
     * to views check first whether they were already applied.
     */
    private void setupViews() {
        if (BaseThemeUtil.getVersionConfig() == BaseThemeUtil.VersionConfig.HIGH) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivQuestion.getLayoutParams();
            layoutParams.topMargin = DisplayUtil.dip2px(LoginActivity.this, 45.0F);
            ivQuestion.setLayoutParams(layoutParams);
        }
        // On the first call loginTypes is still null, so initHelper only updates the help icon
        // here and leaves the adapter alone.
        initHelper(null);
        ivQuestionSubscription = RxView.clicks(ivQuestion).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // A click that arrives after the subscription was disposed is ignored.
                if (!ivQuestionSubscription.isUnsubscribed()) {
                    String[] menus = new String[]{WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2439), WBContext.getAppContext().getString(R.string.m_biz_login_str_auto_2426)};
                    BaseOptionDialogFragment.newInstance().setOptions(menus).setTextSize(16).setTextColorRes(com.zalvotec.business.base.R.color.base_text_dark)
                            .setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, Object data, int position) {
                                    // Only the first option acts here, and it opens the help URL;
                                    // the second option only closes the dialog.
                                    if (position == 0) {
                                        WBRouter.navigateVia(LoginActivity.this, loginHelp.getUrl(), CoreRouterImpl.getInstance());
                                    }
                                }
                            }).showIn(getSupportFragmentManager());
                }
            }
        });
        // Only this subscription goes into mCompositeSubscription, so clearing that container
        // stops the help icon's clicks; the debug and region click subscriptions below are not
        // added to it.
        mCompositeSubscription.add(ivQuestionSubscription);
        // Debug builds show a button that opens TestDomainActivity, placed below the status bar;
        // other builds hide it.
        if (WBBuildConfig.isDebugBuild()) {
            testDomainBtn.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) testDomainBtn.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = ThemeUtil.getStatusBarHeightFromContext(this);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                testDomainBtn.setStateListAnimator(null);
            }

            RxView.clicks(testDomainBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    Intent intent = new Intent(LoginActivity.this, TestDomainActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            testDomainBtn.setVisibility(View.GONE);
        }

        if (FlavorUtils.isKnownFlavor()) {
            region.setVisibility(View.VISIBLE);
            region.setText(AppInfoSPManager.getInstance().getAppRegion());
            RxView.clicks(region).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    RegionListActivity.launch(LoginActivity.this);
                }
            });
        }

        loginTypes = AppInfoSPManager.getInstance().getLoginTypeList();
        loginListAdapter = new LoginListAdapter(this, loginTypes, this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // Guards against stacking a second 20dp bottom gap each time setupViews runs again.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.bottom = DisplayUtil.dp2px(20.0F);
                }
            });
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(loginListAdapter);

        String protocol = getString(R.string.str_register_user_protocol_prefix);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(protocol);
        ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.parseColor("#999999"));
        spannableStringBuilder.append(getString(R.string.str_user_protocol));
        // Only the prefix, from 0 to protocol.length(), is painted grey. The protocol text was
        // appended before the span was set, so it keeps the TextView's own colour.
        spannableStringBuilder.setSpan(spanColor, 0, protocol.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        protocolTv.setText(spannableStringBuilder);
        checkButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox state decides whether the login items are enabled, and it swaps the
                // checked and unchecked icon to match.
                loginListAdapter.setItemsEnabled(isChecked);
                if (isChecked) {
                    checkButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.img_checked_p, 0, 0, 0);
                } else {
                    checkButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.img_checked_n, 0, 0, 0);
                }
            }
        });

        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        LinePageIndicator indicator = (LinePageIndicator) findViewById(R.id.indicator);
        List<View> list = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Both branches add exactly one guide page. In debug builds, tapping that page's first
        // child opens UserNameLoginActivity.
        if (WBBuildConfig.isDebugBuild()) {
            RelativeLayout view1 = (RelativeLayout) inflater.inflate(R.layout.layout_guide_one, null);
            view1.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(LoginActivity.this, UserNameLoginActivity.class));
                }
            });
            list.add(view1);
        } else {
            list.add(inflater.inflate(R.layout.layout_guide_one, null));
        }

        // The list always holds one page here, so the indicator is hidden.
        if (list.size() <= 1) {
            indicator.setVisibility(View.GONE);
        }
        pager.setAdapter(new GuidePagerAdapter(list));
        indicator.setViewPager(pager);

        /**
         * 保存LoginActivity到堆栈
         */
        ActivityTaskManager.getInstance().putActivity("LoginActivity", this);

    }

    /**
     * Anchors the popup to the list row for the last login type and does nothing if that row is
     * not on screen. The y offset of -(row height + 12dp) lifts the popup from below the row to
     * above it. For example, a 150px row at 3x density gives -(150 + 36) = -186. Any popup already
     * showing is dismissed first, so repeated focus changes show it again in the new place.
     */
    private void showLoginTypePopup() {
        View switchLogin = findLoginTypeView(AppInfoSPManager.getInstance().getLoginLastType());
        if (switchLogin != null) {
            if (loginTypePopup == null) {
                loginTypePopup = new PopupWindow();
                View contentView = LayoutInflater.from(this).inflate(R.layout.layput_login_type, null);
                loginTypePopup.setContentView(contentView);
                loginTypePopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                loginTypePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                loginTypePopup.setBackgroundDrawable(new ColorDrawable(0));
                loginTypePopup.setOutsideTouchable(false);
            }
            if (loginTypePopup.isShowing()) {
                loginTypePopup.dismiss();
            }

            if (LayoutUtils.isRtl()) {
                loginTypePopup.showAsDropDown(switchLogin, 0, -(switchLogin.getHeight() + DisplayUtil.dp2px(12.0F)), LayoutUtils.mirrorGravity(Gravity.START));
            } else {
                // 计算箭头向左偏移量 距离(px)
                int width = BitmapUtils.getBitmapWidth(getResources(), R.drawable.last_login_pop, 480);
                // In left-to-right layouts the x offset is the row width minus the bitmap width.
                // For a 600px row and a 120px bitmap the popup starts at 480, so the two right
                // edges line up.
                loginTypePopup.showAsDropDown(switchLogin, switchLogin.getWidth() - width, -(switchLogin.getHeight() + DisplayUtil.dp2px(12.0F)), LayoutUtils.mirrorGravity(Gravity.START));
            }

        }
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void configTheme() {
        // A light status bar is requested only when FlavorUtils.isKnownFlavor() returns false.
        ThemeUtil.setLightStatusBar(this, !FlavorUtils.isKnownFlavor());
        ThemeUtil.setTranslucentStatusBar(this);
    }

    @Override
    public void onLoginTypeClick(String type) {
        // Returns early when tryAcquireDebounce reports true, then checks the network before any
        // tracking or navigation.
        if (tryAcquireDebounce()) return;
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.tips_network_error));
            return;
        }
        switch (type) {
            case "phone":
                SensorsAnalyticsUitl.tryRegist(LoginActivity.this, "phone", "login_main");
                WBRouter.navigate(this, URIProtocol.PHONE_LOGIN + "?type=1");
                break;
            case "facebook":
                // For third-party sign-ins the loading dialog is shown before ssoHandler.login.
                // onActivityResult dismisses it when it gets no data back.
                showLoadingDialog(getResources().getString(R.string.login_logining));
                SensorsAnalyticsUitl.tryRegist(LoginActivity.this, "facebook", "login_main");
                ssoHandler.login(LoginType.FACEBOOK);
                break;
            case "line":
                showLoadingDialog(getResources().getString(R.string.login_logining));
                SensorsAnalyticsUitl.tryRegist(LoginActivity.this, "line", "login_main");
                ssoHandler.login(LoginType.LINE);
                break;
            case "google":
                showLoadingDialog(getResources().getString(R.string.login_logining));
                SensorsAnalyticsUitl.tryRegist(LoginActivity.this, "google", "login_main");
                ssoHandler.login(LoginType.GOOGLE);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void initHelper(LoginHelperEvent event) {
        String help = AppInfoSPManager.getInstance().getLoginHelp();
        if (!StringUtils.isNullOrEmpty(help)) {
            loginHelp = WBGson.getGson().fromJson(help, LoginHelp.class);
            // Gson returns null for some inputs, such as a JSON null, and the method stops there.
            if (loginHelp == null) {
                return;
            }
            String helpUrl = loginHelp.getUrl();
            int show = loginHelp.getShow();
            if (show == 0 || StringUtils.isNullOrEmpty(helpUrl)) {
                ivQuestion.setVisibility(View.GONE);
            } else {
                ivQuestion.setVisibility(View.VISIBLE);
            }
        }
        if (loginTypes != null && loginListAdapter != null) {
            loginListAdapter.setLoginList(AppInfoSPManager.getInstance().getLoginTypeList());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent is treated as a cancelled sign-in: the wechat cancel is recorded, the
        // loading dialog closes and a toast is shown. Any other result is passed to
        // ThirdLoginAgent.
        if (data == null) {
            SensorsAnalyticsUitl.cancelRegist(LoginActivity.this, "try_login_wechat", "wechat");
            dismissLoadingDialog();
            showToast(R.string.login_wx_cancel);
        } else {
            if (ThirdLoginAgent.get(this) != null) {
                ThirdLoginAgent.get(this).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields, then removes both bus registrations so no more events
        // reach this instance.
        unbinder.unbind();
        RxBus.get().unregister(this);
        EventBus.getDefault().unregister(this);
        // Dismisses a showing popup before dropping the reference, so its window is not left
        // attached to a destroyed activity.
        if (loginTypePopup != null) {
            if (loginTypePopup.isShowing()) {
                loginTypePopup.dismiss();
            }
            loginTypePopup = null;
        }
    }

    @OnClick(R2.id.wanba_user_protocol)
    public void protocolClick(View view) {
        WBRouter.navigate(this, Config.getUserProtocolUrl());
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread. All subscriptions in
     * mCompositeSubscription are cleared first. A status of 1 then wipes the stored user id and
     * ticket and rebuilds the views.
     */
    public void onEventMainThread(CheckEvent checkEvent) {
        if (!mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.clear();
        }
        if (checkEvent.status == 1) {
            UserInfoSPManager.getInstance().setUserId("");
            UserInfoSPManager.getInstance().setTicket("");
            setupViews();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the app language no longer matches, the locale is applied and the activity is
        // recreated so its text reloads.
        if (LangUtils.needChangeAppLanguage(this)) {
            LangUtils.applyLocale(LangUtils.getAppLocale(), this);
            this.recreate();
        }
    }

    /**
     * 当地区设置改变时
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored region, so a choice made in RegionListActivity shows when the user
        // returns.
        if (region != null) {
            region.setText(AppInfoSPManager.getInstance().getAppRegion());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waiting for focus means the list has been laid out, so findLoginTypeView can find the
        // row; finishing activities skip it.
        if (hasFocus && !isFinishing()){
            showLoginTypePopup();
        }
    }
}
