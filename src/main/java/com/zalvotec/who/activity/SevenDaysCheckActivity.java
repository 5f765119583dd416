/*
 * Shows a seven-day sign-in screen. onCreate sets up a transparent toolbar over the layout and
 * then requests the sign-in info from the app API on an IO thread, with the result delivered on
 * the main thread. When the response carries exactly seven day entries, the whole bean goes to a
 * SevenDaysSignInContent fragment placed in the full-screen container. Any other count leaves the
 * container empty, and a failed response closes the screen.
 */
package com.zalvotec.who.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.bean.SevenDaysInfoBean;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.SevenDaysSignInContent;

@Route(path = "/welfare/7days")
public class SevenDaysCheckActivity extends BaseActivity {

    // 初始化七天签到信息
    private void loadSevenDaysInfo() {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .getSevenDayInfo()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<SevenDaysInfoBean>() {
                    @Override
                    protected void onException(Throwable throwable) {

                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, SevenDaysInfoBean data) {
                        // An API-level failure closes the screen rather than leaving an empty
                        // page.
                        finish();
                    }

                    @Override
                    protected void onSuccess(SevenDaysInfoBean data, String message) {
                            // Anything other than exactly seven entries, including null, is
                            // ignored. For example, six entries leave the page showing only the
                            // toolbar.
                            if (data.getPrizeAndClockOnInfo() == null || data.getPrizeAndClockOnInfo().size() != 7) {
                                return;
                            }
                                Fragment sevenSciContent = new SevenDaysSignInContent();
                                Bundle bundle = new Bundle();
                                // The bean is passed whole as a Serializable under the key
                                // days_info in the fragment's arguments.
                                bundle.putSerializable("days_info", data);
                                sevenSciContent.setArguments(bundle);
                                // commitAllowingStateLoss lets the add go through even if the
                                // response arrives after the activity's state was saved. In that
                                // case the added fragment may be missing when the activity is
                                // restored.
                                getSupportFragmentManager().beginTransaction()
                                        .add(R.id.seven_days_full_fl,sevenSciContent,"SevenDaysSignInContent")
                                        .commitAllowingStateLoss();
                    }
                }));
    }


    /**
     * Plain launch with no extras, since the screen needs nothing from the caller.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, SevenDaysCheckActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void configTheme() {
        ThemeUtil.setLightStatusBar(this, false);
        ThemeUtil.disableFitsSystemWindows(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seven_days_check);
        ARouter.getInstance().inject(this);
        initializeToolbar();
        fixToolBar();
        setNavigationIconCus(R.drawable.back_white);
        setNavigationClickListener(this);
        setNavigationText("");
        setMiddleTitleColor(R.color.white);
        // The transparent toolbar, white back icon and white title sit over the layout's own
        // background, and configTheme turns off fitsSystemWindows.
        setToolbarBackgroundColor(getResources().getColor(R.color.transparent));
        setTitle(R.string.str_seven_days_title);
        configTheme();
        // Started last, after setContentView, because onSuccess adds the fragment into
        // seven_days_full_fl, which must already exist.
        loadSevenDaysInfo();


    }
}
