/*
 * Shows a lottery screen with a banner card from the API above a two-page ViewPager of
 * CaicaiFragment pages, switched by two radio buttons. onCreate binds the views and sets up the
 * toolbar. It then builds the pager, opens page 1 and starts the banner request. The radio group
 * and the pager drive each other: a checked button moves the pager and bolds its label, and a
 * selected page checks the matching button. Requests are added to mCompositeSubscription from
 * BaseActivity, and their callbacks touch the bound views on the main thread through
 * RxUtil.ioToMainTransformer.
 */
package com.zalvotec.who.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.CaicaiBannerBean;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.CaicaiFragment;
import com.zalvotec.who.widget.banner.CaicaiRecyclerBanner;

@Route(path = "/lottery/enter")
public class CaiCaiActivity extends BaseActivity {
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.rb1)
    RadioButton joinRb;
    @BindView(R.id.rb2)
    RadioButton lastRb;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.content_viewpager)
    ViewPager contentViewPager;
    @BindView(R.id.caicai_banner)
    CaicaiRecyclerBanner caicaiBanner;
    @BindView(R.id.card_view_banner)
    CardView cardViewBanner;

    /**
     * Index is the pager position and the radio pairing: 0 goes with rb1 (joinRb) and 1 with rb2
     * (lastRb); getCount reports this array's length, 2.
     */
    CaicaiFragment[] fragments = new CaicaiFragment[2];
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    CaicaiViewPagerAdapter pagerAdapter;

    /**
     * Held as final ints so the radio listener's switch can use them as case labels.
     */
    private final int joinRbId = R.id.rb1;
    private final int lastRbId = R.id.rb2;

    private void loadBanner(){
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getCaicaiBannerList(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<CaicaiBannerBean>(){
                    @Override
                    protected void onException(Throwable t) {
                        cardViewBanner.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMessage, CaicaiBannerBean data) {
                        cardViewBanner.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onSuccess(CaicaiBannerBean data, String text_msg) {
                        // The card is shown only for a non-null bean with a non-empty list; every
                        // other outcome, including exceptions and failures, hides it.
                        if(data != null && data.getBannerList() != null && data.getBannerList().size() > 0){
                            // A duration of 0 or less skips the setter, so the banner keeps
                            // whatever play interval it already had.
                            if(data.getDuration() > 0 ){
                                caicaiBanner.setAutoPlayDuration(data.getDuration());
                            }
                            caicaiBanner.setBannerData(data.getBannerList(), "");
                            cardViewBanner.setVisibility(View.VISIBLE);
                        }else{
                            cardViewBanner.setVisibility(View.GONE);
                        }
                    }
                })
        );
    }


    /**
     * Both fragments are created up front and handed out by the adapter from the array, so the
     * pager always shows these same two instances.
     */
    public void initViewPager(){
        fragmentManager = getSupportFragmentManager();

        fragments[0] =  CaicaiFragment.newInstance(0);
        fragments[1] = CaicaiFragment.newInstance(1);
        pagerAdapter = new CaicaiViewPagerAdapter(fragmentManager);
        contentViewPager.setAdapter(pagerAdapter);
        // The adapter is also the page-change listener, so swiping a page updates the radio group
        // through onPageSelected.
        contentViewPager.setOnPageChangeListener(pagerAdapter);

    }

    public void hideFragments() {
        if(fragments != null){
            for(CaicaiFragment fragment : fragments){
                if(fragment != null){
                    fragmentTransaction.hide(fragment);
                }
            }
        }
    }

    /**
     * Asks the server whether the user may use "publishLottery"; failures show the server message,
     * or a fallback string when it is empty.
     */
    protected void publishLottery(){
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().checkPermission("publishLottery", UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>(){
                    @Override
                    protected void onException(Throwable t) {
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMessage, JsonElement data) {
                        if (!TextUtils.isEmpty(errorMessage)) {
                            showToast(errorMessage);
                        } else {
                            showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2088));
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String text_msg) {
                        // A non-empty text_msg becomes the dialog title; its positive button opens
                        // LaunchCaiCaiActivity, and the negative button has no listener, so it
                        // only closes the dialog. An empty text_msg gives a toast instead.
                        if (!TextUtils.isEmpty(text_msg)) {
                            new AlertDialog.Builder(CaiCaiActivity.this).setTitle(text_msg).setPositiveButton(WBContext.getAppContext().getString(R.string.app_str_auto_1427), new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(CaiCaiActivity.this, LaunchCaiCaiActivity.class));
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            }).setNegativeButton(WBContext.getAppContext().getString(R.string.app_str_auto_1980), null).create().show();
                        } else {
                            showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2087));
                        }
                    }
                }));
    }

    public void setupToolbar() {
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_2089));
        // A nonzero stored launch permission shows the right action, which opens
        // LaunchCaiCaiActivity directly. A value of 0 makes it INVISIBLE, which keeps its space in
        // the toolbar.
        if(UserInfoSPManager.getInstance().getCaicaiLaunchPermission() != 0) {
            setRightAction(WBContext.getAppContext().getString(R.string.app_str_auto_2090));
            setRightActionVisible(View.VISIBLE);
            setRightActionClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    startActivity(new Intent(CaiCaiActivity.this, LaunchCaiCaiActivity.class));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }else {
            setRightActionVisible(View.INVISIBLE);
        }
    }

    public CaiCaiActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caicai);
        // Route injection and view binding must run after setContentView, since ButterKnife looks
        // the views up in the inflated layout.
        ARouter.getInstance().inject(this);
        ButterKnife.bind(this);
        initializeToolbar();
        setupToolbar();
        initViewPager();
        // The initial check runs before the listener is attached, so the typeface code does not
        // run for it. setCurrentItem(1) then fires onPageSelected(1), which checks rb2 again; it
        // is already checked, so nothing changes.
        rg.check(lastRbId);
        contentViewPager.setCurrentItem(1);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the two buttons fall through without moving the pager, but they
                // are still tracked below.
                switch (checkedId) {
                    case joinRbId:
                        joinRb.setTypeface(joinRb.getTypeface(), Typeface.BOLD);
                        // Typeface.create derives a NORMAL face from the current one, so a label
                        // bolded earlier loses its weight.
                        lastRb.setTypeface(Typeface.create(lastRb.getTypeface(), Typeface.NORMAL));
                        // When this change came from onPageSelected, the pager is already on this
                        // item, so setting it again does not start another round.
                        contentViewPager.setCurrentItem(0);
                        break;
                    case lastRbId:
                        joinRb.setTypeface(Typeface.create(joinRb.getTypeface(), Typeface.NORMAL));
                        lastRb.setTypeface(lastRb.getTypeface(), Typeface.BOLD);
                        contentViewPager.setCurrentItem(1);
                        break;
                }
                // 统计Radio点击
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
        loadBanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * getItem returns the prebuilt fragment for positions 0 and 1 and null for any other position,
     * which the count of 2 keeps the pager from requesting.
     */
    public class CaicaiViewPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        public CaicaiViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if(fragments != null && position < fragments.length) {
                return fragments[position];
            }else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.length : 0;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only positions 0 and 1 map to buttons; any other position leaves the radio group
            // unchanged.
            if (position == 0) {
                rg.check(joinRbId);
            } else if (position == 1) {
                rg.check(lastRbId);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
