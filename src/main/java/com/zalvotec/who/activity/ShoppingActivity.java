/*
 * Shop screen that loads tabbed coin and diamond product pages, shows the user's currency balances
 * and runs the purchase flow. onCreate injects launch extras and lets handleIntent override them.
 * It then starts requests for the pay list, the exchange-shop entry, the shop home and the
 * balances. A purchase from a tab fragment, the pay-type dialog or an activity result goes through
 * createOrder to pick a pay method, then startPay to optionally pre-check and create the server
 * order, then payOrder to complete it through PayAgent. Afterwards balances are refetched, changed
 * counts animate, and isFromJs or jumpSource decide the result code handed back.
 */
package com.zalvotec.who.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.WebUserCurrency;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.common.util.BusUtils;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.ShopInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.TaskWorker;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.JSONUtils;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.sdk.psm.common.util.PackageInstallManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.provider.IFriendProvider;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.pay.BasePay;
import com.zalvotec.sdk.support.pay.BasePayChecker;
import com.zalvotec.sdk.support.pay.IPay;
import com.zalvotec.sdk.support.pay.PayAgent;
import com.zalvotec.sdk.support.pay.dialog.PayDialogFragment;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.sdk.support.pay.module.PayCheckUpdateEvent;
import com.zalvotec.sdk.support.pay.module.PayList;
import com.zalvotec.sdk.support.pay.module.PayRunnable;
import com.zalvotec.sdk.support.pay.module.PaySession;
import com.zalvotec.sdk.support.pay.module.ShopHomeModel;
import com.zalvotec.sdk.util.AppleProductIdUtils;
import com.zalvotec.sdk.widget.HackyViewPager;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.ShopCoinFragment;
import com.zalvotec.who.fragment.ShopDiamondFragment;
import com.zalvotec.widget.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 商城页面
 */
@Route(path = "/shopcenter/enter")
public class ShoppingActivity extends BaseActivity implements PayDialogFragment.OnPayClickListener {
    /**
     * Created in initViewPager before loadShopHome runs, because the shop-home success handler
     * calls notifyDataSetChanged on it after rebuilding fragments.
     */
    private ShopViewPagerAdapter pagerAdapter;

    /**
     * ARouter's injector sets this to null, not the empty default, when the parameStr extra is
     * absent; buildShopParams checks it with TextUtils.isEmpty, which covers both.
     */
    @Autowired(name = "parameStr")
    String parameStr = "";
    /**
     * Picks the initial tab: loadShopHome selects the tab whose tabId equals tradeType + 1, so
     * tradeType 0 selects tabId 1. handleIntent may override it from EXTRA_TRADE_TYPE.
     */
    @Autowired(name = "tradeType")
    int tradeType = 0;
    public static String IS_FROM_JS_KEY = "is_from_js";
    public static String JS_PURCHASE_KEY = "js_purchase";

    /**
     * Modes for fetchUserCurrency: MODE_INIT makes layouts visible and stores counts, MODE_REFRESH
     * only updates texts and animates the counts that changed.
     */
    private static final int MODE_INIT = 0;
    private static final int MODE_REFRESH = 1;

    /**
     * Matched against WebUserCurrency.Currency.currencyType in applyCurrencyList and
     * updateCurrencyCounts; other type values are ignored.
     */
    private static final int CURRENCY_TYPE_DIAMOND = 1;
    private static final int CURRENCY_TYPE_COIN = 2;
    private static final int CURRENCY_TYPE_DOUDOU = 4;

    public static String PARAME_KEY = "parame";
    /**
     * Same key that startAtTab writes and handleIntent reads into tradeType.
     */
    public static String EXTRA_TRADE_TYPE = ConfigConstant.CURRENT_POSITION_KEY;
    /**
     * Index into the tab list, not a tabId; stays 0 when no tab matches tradeType + 1.
     */
    int selectedTabIndex = 0;
    @BindView(R.id.shop_viewpager)
    HackyViewPager shopViewPager;
    @BindView(R.id.action_diamond)
    TextView diamondCountText;
    @BindView(R.id.action_coin)
    TextView coinCountText;
    @BindView(R.id.diamod_layout)
    LinearLayout diamodLayout;
    @BindView(R.id.coin_layout)
    LinearLayout coinLayout;
    @BindView(R.id.action_doudou)
    TextView doudouCountText;
    @BindView(R.id.doudou_layout)
    LinearLayout doudouLayout;
    @BindView(R.id.banner_image)
    ImageView bannerImage;
    @BindView(R.id.backpack_layout_icon)
    ImageView backPackIcon;
    @BindView(R.id.ll_to_shop)
    LinearLayout llToShop;
    @BindView(R.id.msg_unread_count)
    ImageView exchangeShopRedDotIv;
    @BindView(R.id.empty_view)
    EmptyView emptyView;
    /**
     * Container that is hidden for empty or single-tab shops; the tab titles themselves are added
     * to secondTitleLayout.
     */
    @BindView(R.id.second_title)
    RelativeLayout tabContentLayout;
    @BindView(R.id.tab_content)
    LinearLayout secondTitleLayout;
    @BindView(R.id.shop_bottom_bar)
    RelativeLayout shopBottomBar;


    /**
     * Last counts shown on screen; updateCurrencyCounts compares new server counts against them to
     * decide which text views bounce.
     */
    private int diamondCount, coinCount, doudouCount;
    /**
     * tabTextViews and tabLines are parallel lists indexed by tab position, rebuilt by
     * loadShopHome and filled by addTabTitle; selectTab walks them together.
     */
    private ArrayList<TextView> tabTextViews;
    private ArrayList<View> tabLines;
    private ArrayList<Integer> tabTypes;

    /**
     * 支付列表
     */
    private PayList payList;
    /**
     * 默认Google支付
     */
    private PayList.Pay defaultPay;
    /**
     * Kept from the last createOrder call because the pay-type dialog path does not carry it, so
     * onPayClick passes this stored value to startPay.
     */
    private int batchBuy;

    /**
     * REQUEST_CODE_CONVERT and REQUEST_CODE_BUY results create an order in onActivityResult;
     * REQUEST_CODE_BAG is used when the backpack page is opened for result.
     */
    private static final int REQUEST_CODE_CONVERT = 100;
    private static final int REQUEST_CODE_BUY = 101;
    /**
     * startPay shows its loading dialog with LOADING_TIMEOUT_MS * 10, that is 10000.
     */
    private static final int LOADING_TIMEOUT_MS = 1000;
    private static final int SPECIAL_ORDER_CODE = 4001;
    private static final int REQUEST_CODE_BAG = 110;

    /**
     * Injected from the isBroadCast extra, then replaced in bindBannerAndBag; the value at that
     * point is what each ShopDiamondFragment receives.
     */
    @Autowired
    boolean isBroadCast;
    @Autowired
    boolean isProp;
    @Autowired(name = "isFromJS")
    boolean isFromJs;
    /**
     * A value of 1 makes payment success, the coin page's onOrderDone and backpack results set
     * result 1 on the caller.
     */
    @Autowired
    int jumpSource;
    @Autowired(name = "mPurchaseJson")
    String purchaseJson;

    /**
     * exchangeShopUrl and exchangeShopImageUrl come from fetchExchangeShopInfo; they stay null
     * until that response arrives with an exchangeShopKey object.
     */
    private String exchangeShopUrl;
    private String exchangeShopImageUrl;

    /**
     * Shows the exchange-shop red dot when the URL last stored by openExchangeShop differs from
     * the current exchangeShopUrl, and hides it when they match.
     */
    private void loadExchangeShopRedDot() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Read from storage on an io thread; the result is handled on the main thread
                // because it touches a view.
                subscriber.onNext(AppInfoSPManager.getInstance().getExchangeShopUrl());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // A null stored value also counts as different, so the dot shows on the first
                // visit; the caller only reaches here with a non-empty exchangeShopUrl.
                if (!exchangeShopUrl.equals(s)) {
                    exchangeShopRedDotIv.setVisibility(View.VISIBLE);
                    Glide.with(ShoppingActivity.this).asBitmap().load(exchangeShopImageUrl).into(exchangeShopRedDotIv);
                } else {
                    exchangeShopRedDotIv.setVisibility(View.GONE);
                }
            }
        }, new Action1<Throwable>() {
            // Errors while reading the stored URL leave the dot as it was.
            @Override
            public void call(Throwable throwable) {
            }
        });


    }


    /**
     * Requests the user's currency list and applies it according to mode, keeping the subscription
     * in mCompositeSubscription. Exceptions change nothing and a server failure shows errMsg as a
     * toast.
     */
    private void fetchUserCurrency(final int mode) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getWebUserCurrency(456).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<WebUserCurrency>() {
            @Override
            protected void onException(Throwable throwable) {

            }

            @Override
            protected void onSuccess(WebUserCurrency webUserCurrency, String msg) {
                // A null response or empty list changes nothing, so previous counts and layout
                // visibility stay.
                if (webUserCurrency == null || webUserCurrency.currencyList.isEmpty()) {
                    WBLogger.d(ShoppingActivity.class.getSimpleName() + "#getCurrencyInfo(int): 商城货币列表为空");
                    return;
                }
                switch (mode) {
                    case MODE_INIT:
                        applyCurrencyList(webUserCurrency);
                        break;
                    case MODE_REFRESH:
                        updateCurrencyCounts(webUserCurrency);
                        break;
                    default:
                        break;
                }
            }

            @Override
            protected void onFail(int errCode, String errMsg, WebUserCurrency webUserCurrency) {
                ToastManager.show(errMsg);
            }
        }));

    }

    /**
     * Sets up a fallback pay method first, so createOrder has defaultPay even if the pay-list
     * request fails or has not returned yet.
     */
    private void fetchPayList() {
        defaultPay = new PayList.Pay();
        defaultPay.setPaySys("sys");
        defaultPay.setPayType("googlePlay");

        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService().getPayList()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<PayList>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    protected void onSuccess(PayList data, String message) {
                        // Only a non-null response replaces payList; on failure or exception
                        // payList keeps its previous value, possibly null, and createOrder falls
                        // back to defaultPay.
                        if (data != null) {
                            payList = data;
                        }
                    }

                    @Override
                    protected void onFail(int status, String message, PayList data) {

                    }
                }));
    }

    /**
     * 获取商城信息
     */
    private void loadShopHome() {
        // Params are built when the request starts, so they reflect the extras read by ARouter
        // injection and handleIntent in onCreate.
        HashMap<String, String> params = buildShopParams();
        showLoadingDialog();
        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService().getShopHome(params)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<ShopHomeModel>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        // Both failure paths show the empty view and skip checkPendingOrder, which
                        // runs only after a successful load.
                        showEmpty();
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onFail(int status, String message, ShopHomeModel data) {
                        showEmpty();
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onSuccess(ShopHomeModel shopFrame, String message) {
                        // Runs before the tab loop because it resets isBroadCast from the
                        // is_broad_cast extra, and that value is passed to each
                        // ShopDiamondFragment below.
                        bindBannerAndBag(shopFrame);
                        // A null or empty tab list shows the empty view like showEmpty, but after
                        // bindBannerAndBag has filled the banner.
                        if (shopFrame.tabList == null || shopFrame.tabList.size() == 0) {
                            tabContentLayout.setVisibility(View.GONE);
                            shopViewPager.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            showContent();
                            // New lists are created on each success so the adapter and selectTab
                            // see only this response's tabs.
                            fragments = new ArrayList<>();
                            tabLines = new ArrayList<>();
                            tabTextViews = new ArrayList<>();
                            for (int i = 0; i < shopFrame.tabList.size(); i++) {
                                // Each tab goes to AppleProductIdUtils.cacheAppleProductIds
                                // whatever its type, ahead of startPay's later lookup through
                                // ShopInfoSPManager.getAppleProductId.
                                AppleProductIdUtils.cacheAppleProductIds(shopFrame.tabList.get(i));
                                // Example: tradeType 1 from startAtTab(context, 1) selects the tab
                                // with tabId 2; if several tabs match, the last one wins.
                                if (shopFrame.tabList.get(i).tabId == tradeType + 1) {
                                    selectedTabIndex = i;
                                }
                                addTabTitle(shopFrame.tabList.get(i), i);
                                // Only types 2 and 1 get a page; a tab of any other type still
                                // gets a title, so title positions and fragment positions can
                                // differ after it.
                                if (shopFrame.tabList.get(i).type == 2) { //金币
                                    ShopCoinFragment shopCoinFragment = ShopCoinFragment.newInstance(shopFrame.tabList.get(i));
                                    fragments.add(shopCoinFragment);
                                    setCoinFragmentListener(shopCoinFragment);
                                } else if (shopFrame.tabList.get(i).type == 1) { //钻石
                                    ShopDiamondFragment shopDiamondFragment = ShopDiamondFragment.newInstance(isBroadCast, shopFrame.tabList.get(i));
                                    fragments.add(shopDiamondFragment);
                                    setDiamondFragmentListener(shopDiamondFragment);
                                }
                            }

                            // getItemPosition returns POSITION_NONE, so this drops any pages from
                            // an earlier list and rebuilds them from fragments.
                            pagerAdapter.notifyDataSetChanged();
                            // With one tab the strip is hidden and no tab is selected explicitly;
                            // the first title keeps the underline set up in addTabTitle.
                            if (shopFrame.tabList.size() <= 1) {
                                tabContentLayout.setVisibility(View.GONE);
                            } else {
                                // Guards against a selected title index that has no page, for
                                // example when a preceding tab had an unsupported type.
                                if (selectedTabIndex < pagerAdapter.getCount()) {
                                    shopViewPager.setCurrentItem(selectedTabIndex);
                                    selectTab(selectedTabIndex);
                                }
                            }
                        }
                        // The dialog is closed and pending orders are checked on both success
                        // branches, the empty tab list included.
                        dismissLoadingDialog();
                        checkPendingOrder();
                    }
                }));
    }

    /**
     * Merges request parameters in a fixed order, so later sources overwrite earlier keys:
     * bundleId, then the purchaseJson map when isFromJs is set, then the keys of parameStr.
     * Example: purchaseJson {"a":"1"} and parameStr {"a":"2"} send a=2.
     */
    private HashMap<String, String> buildShopParams() {
        HashMap params = new HashMap();
        params.put("bundleId", ConfigConstant.BUNDLE_ID);
        if (isFromJs && !TextUtils.isEmpty(purchaseJson) && JSONUtils.isValidJson(purchaseJson)) {
            // purchaseJson must be a flat object, since it is read through a TypeToken of
            // HashMap<String, String>.
            HashMap<String, String> purchaseMap = gson.fromJson(purchaseJson, new TypeToken<HashMap<String, String>>() {
            }.getType());
            params.putAll(purchaseMap);
        }
        if (!TextUtils.isEmpty(parameStr)) {
            JSONObject parameObject = null;
            try {
                parameObject = new JSONObject(parameStr);
                Iterator it = parameObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    // getString converts non-string values, so numbers and booleans in parameStr
                    // are sent as text.
                    params.put(key, parameObject.getString(key));
                }

            } catch (JSONException e) {
                // A malformed parameStr is only logged; params still holds bundleId and any
                // purchaseJson entries.
                e.printStackTrace();
            }
        }
        return params;
    }

    private void showContent() {
        tabContentLayout.setVisibility(View.VISIBLE);
        shopViewPager.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Fills the banner and backpack entry from the shop response; when shopFrame or its userInfo
     * is null, the banner is left untouched and only the backpack icon is hidden.
     */
    private void bindBannerAndBag(final ShopHomeModel shopFrame) {
        if (shopFrame != null && shopFrame.userInfo != null) {
            // Overwrites the values ARouter injected from the isBroadCast and isProp extras with
            // the is_broad_cast and is_prop extras, false when absent.
            isBroadCast = getIntent().getBooleanExtra("is_broad_cast", false);
            isProp = getIntent().getBooleanExtra("is_prop", false);
            if (shopFrame.brannerList == null || shopFrame.brannerList.size() == 0) {
                bannerImage.setVisibility(View.GONE);
            } else {
                bannerImage.setVisibility(View.VISIBLE);
                // Only the first banner is shown, even when the list has more.
                final ShopHomeModel.ShopBanner shopBanner = shopFrame.brannerList.get(0);
                ImageLoaderUtils.loadUrl(this, shopBanner.imageUrl, bannerImage);
                RxView.clicks(bannerImage)
                        .throttleFirst(2000L, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // jumpType 1 opens jumpUrl through AppRuntimeUtils, jumpType 2
                                // hands it to an ACTION_VIEW intent; any other value does nothing.
                                if (shopBanner.jumpType == 1) {
                                    AppRuntimeUtils.openUrl(ShoppingActivity.this, shopBanner.jumpUrl, "");
                                } else if (shopBanner.jumpType == 2) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shopBanner.jumpUrl)));
                                }
                            }
                        });
            }
            if (shopFrame.userInfo != null && shopFrame.userInfo.boxInfo != null) {
                if (!TextUtils.isEmpty(shopFrame.userInfo.boxInfo.jumpUrl)) {
                    backPackIcon.setVisibility(View.VISIBLE);
                    final ShopHomeModel.UserInfo userInfo = shopFrame.userInfo;
                    RxView.clicks(backPackIcon).throttleFirst(2000L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // Opened for result so onActivityResult can react to REQUEST_CODE_BAG.
                            AppRuntimeUtils.openUrlForResult(ShoppingActivity.this, userInfo.boxInfo.jumpUrl, "", REQUEST_CODE_BAG);
                            SensorsAnalyticsUitl.clickPageIndex(ShoppingActivity.this, "store", "bag", "click", "app", -1, null);
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space in its layout.
                    backPackIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                backPackIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            backPackIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Used for the first fetch: shows the layout of each currency type present and stores its
     * count as the baseline for later refreshes.
     */
    private void applyCurrencyList(WebUserCurrency webUserCurrency) {
        for (WebUserCurrency.Currency currency : webUserCurrency.currencyList) {
            switch (currency.currencyType) {
                case CURRENCY_TYPE_DIAMOND:
                    diamodLayout.setVisibility(View.VISIBLE);
                    diamondCountText.setText(String.valueOf(currency.count));
                    diamondCount = currency.count;
                    break;
                case CURRENCY_TYPE_COIN:
                    coinLayout.setVisibility(View.VISIBLE);
                    coinCountText.setText(String.valueOf(currency.count));
                    coinCount = currency.count;
                    break;
                case CURRENCY_TYPE_DOUDOU:
                    doudouLayout.setVisibility(View.VISIBLE);
                    doudouCountText.setText(String.valueOf(currency.count));
                    doudouCount = currency.count;
                    break;
                default:
                    break;
            }
        }
        // After the loop the doudou layout is shown even if the list had no doudou entry, and the
        // diamond layout's visibility depends only on FlavorUtils.isMeFlavor(), overriding what
        // the loop set.
        doudouLayout.setVisibility(View.VISIBLE);
        diamodLayout.setVisibility(FlavorUtils.isMeFlavor() ? View.GONE : View.VISIBLE);
    }

    /**
     * Must run before loadShopHome: handleIntent settles tradeType and the request fields, and
     * pagerAdapter has to exist before the shop response arrives.
     */
    private void initViewPager() {
        // Keeps the bottom bar drawn above its siblings, the pager included if it is one of them.
        shopBottomBar.bringToFront();
        shopViewPager.setShouldIntercept(true);

        handleIntent();
        pagerAdapter = new ShopViewPagerAdapter(getSupportFragmentManager());
        shopViewPager.setAdapter(pagerAdapter);
        fetchExchangeShopInfo();
    }

    /**
     * Opens the exchange shop and records its URL as seen, which makes the next
     * loadExchangeShopRedDot hide the dot for the same URL.
     */
    private void openExchangeShop() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String oldUrl = AppInfoSPManager.getInstance().getExchangeShopUrl();
                // Storage is written only when the URL changed, and on an io thread.
                if (exchangeShopUrl != null && !exchangeShopUrl.equals(oldUrl)) {
                    AppInfoSPManager.getInstance().setExchangeShopUrl(exchangeShopUrl);
                }
                // Emits the current URL, null included, so the main-thread step decides whether to
                // navigate.
                subscriber.onNext(exchangeShopUrl);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // Nothing happens when exchangeShopUrl is still null, for example before
                // fetchExchangeShopInfo has returned.
                if (s != null) {
                    exchangeShopRedDotIv.setVisibility(View.GONE);
                    WBRouter.navigateVia(ShoppingActivity.this, exchangeShopUrl, CoreRouterImpl.getInstance());
                    SensorsAnalyticsUitl.clickPageIndex(ShoppingActivity.this, "store", "exchange_store", "click", "app", -1, null);
                }
            }
        });


    }

    /**
     * Pays an order created by startPay through PayAgent and handles the outcome.
     */
    final void payOrder(@NonNull final Order order, @NonNull final PaySession paySession) {
        paySession.pathAppend("orderPay-payTheBill");
        PayAgent.getInstance()
                .payTheBill(ShoppingActivity.this, mCompositeSubscription, order, paySession, new IPay.PayCallback() {
                    @Override
                    public void onPayFail(int code, String errMsg) {
                        dismissLoadingDialog();
                        // The alert is skipped while the activity is finishing; showAlert also
                        // checks ActivityUtils.isActivityAlive.
                        if (!ShoppingActivity.this.isFinishing()) {
                            showAlert(WBContext.getAppContext().getString(R.string.app_str_auto_1464), errMsg);
                        }
                        // With isFromJs the caller receives result code 2 and the page closes;
                        // otherwise it stays open.
                        if (isFromJs) {
                            setResultAndFinish(false);
                            finish();
                        }
                    }

                    @Override
                    public void onPaySuccess(JsonElement jsonElement) {
                        dismissLoadingDialog();
                        // Balances are refreshed in both the stored user info and the on-screen
                        // counts before deciding how to end.
                        refreshUserInfo(UserInfoSPManager.getInstance().getUserId());
                        fetchUserCurrency(MODE_REFRESH);//刷新货币数量
                        WBLogger.d("验证支付成功 success");
                        // Three outcomes: isFromJs sets result 1 and finishes; jumpSource 1 sets
                        // result 1 and clears the friend cache but keeps the page open; otherwise
                        // the desc field of the response is shown and a charge event with 0 is
                        // posted.
                        if (isFromJs) {
                            setResultAndFinish(true);
                            finish();
                        } else if (jumpSource == 1) {
                            setResultAndFinish(true);
                            IFriendProvider friendService = (IFriendProvider) ARouter.getInstance().build("/friend/provider").navigation();
                            friendService.clearFriendCache();
                        } else {
                            JsonObject object = jsonElement.getAsJsonObject();
                            showAlert(WBContext.getAppContext().getString(R.string.app_str_auto_1465), object.get("desc").getAsString());
                            BusUtils.postChargeEvent(0);
                        }
                    }
                });
    }

    /**
     * 账户资源变动时刷新数量，并对变动项播放动画
     */
    private void updateCurrencyCounts(WebUserCurrency webUserCurrency) {
        // Missing currency types keep their previous count, so they neither change text nor
        // animate. Example: diamondCount 10 and a response with diamond 15 set the text to 15,
        // bounce it once and store 15.
        int tempDiamondCount = diamondCount;
        int tempCoinCount = coinCount;
        int tempDoudouCount = doudouCount;
        for (WebUserCurrency.Currency currency : webUserCurrency.currencyList) {
            switch (currency.currencyType) {
                case CURRENCY_TYPE_DIAMOND:
                    tempDiamondCount = currency.count;
                    diamondCountText.setText(String.valueOf(tempDiamondCount));
                    break;
                case CURRENCY_TYPE_COIN:
                    tempCoinCount = currency.count;
                    coinCountText.setText(String.valueOf(tempCoinCount));
                    break;
                case CURRENCY_TYPE_DOUDOU:
                    tempDoudouCount = currency.count;
                    doudouCountText.setText(String.valueOf(tempDoudouCount));
                    break;
                default:
                    break;
            }
        }
        // Comparison happens after the loop against the old fields, so each changed type animates
        // once even if the list repeats it.
        if (diamondCount != tempDiamondCount) {
            AnimationUtils.scaleBounce(diamondCountText).start();
        }
        if (coinCount != tempCoinCount) {
            AnimationUtils.scaleBounce(coinCountText).start();
        }
        if (doudouCount != tempDoudouCount) {
            AnimationUtils.scaleBounce(doudouCountText).start();
        }
        diamondCount = tempDiamondCount;
        coinCount = tempCoinCount;
        doudouCount = tempDoudouCount;
    }

    /**
     * 创建订单
     */
    private void createOrder(String productId,
                             String genVipTitle,
                             String genFeed,
                             String allowComment,
                             String feedContent,
                             String buyProductId,
                             String isConvert,
                             String orderSource,
                             int batchBuy,
                             String loveUid) {
        // Stored for onPayClick, because the dialog path below does not pass batchBuy.
        this.batchBuy = batchBuy;

        // Chooses how to pay: exactly one server pay method pays with it directly, several open
        // the pay-type dialog with payList as JSON, and a null or empty list uses defaultPay.
        if (payList != null && payList.payList != null && payList.payList.size() > 0) {
            if (payList.payList.size() == 1) {
                startPay(payList.payList.get(0), productId, genVipTitle, genFeed, allowComment,
                        feedContent, buyProductId, isConvert, orderSource, batchBuy, loveUid);
            } else {
                showPayDialog(gson.toJson(payList), productId, genVipTitle, genFeed, allowComment,
                        feedContent, buyProductId, isConvert, orderSource, loveUid);
            }

        } else {
            startPay(defaultPay, productId, genVipTitle, genFeed, allowComment,
                    feedContent, buyProductId, isConvert, orderSource, batchBuy, loveUid);
        }
    }

    /**
     * Pages for the pager, in the order tabs were added; rebuilt by loadShopHome and read by
     * ShopViewPagerAdapter.
     */
    private ArrayList<Fragment> fragments;

    /**
     * Routes the coin page's order requests into createOrder; its onOrderDone refreshes balances
     * and user info, posts a charge event with 0, and with jumpSource 1 sets result 1 without
     * finishing.
     */
    private void setCoinFragmentListener(ShopCoinFragment shopCoinFragment) {
        shopCoinFragment.setOrderListener(new OnCreateOrderListener() {
            @Override
            public void onCreateOrder(String productId, String genVipTitle, String genFeed, String allowComment,
                                      String feedContent, String buyProductId, String isConvert, String orderSource, int
                                              batchBuy, String loveUid) {

                ShoppingActivity.this.createOrder(productId,
                        genVipTitle,
                        genFeed,
                        allowComment,
                        feedContent,
                        buyProductId,
                        isConvert,
                        orderSource,
                        batchBuy,
                        loveUid);
            }

            @Override
            public void onOrderDone() {
                fetchUserCurrency(MODE_REFRESH);//刷新货币数量
                refreshUserInfo(UserInfoSPManager.getInstance().getUserId());
                BusUtils.postChargeEvent(0);
                if (jumpSource == 1) {
                    setResultAndFinish(true);
                    IFriendProvider friendService = (IFriendProvider) ARouter.getInstance().build("/friend/provider").navigation();
                    friendService.clearFriendCache();
                }
            }
        });
    }


    /**
     * Routes the diamond page's order requests into createOrder; its onOrderDone does nothing, and
     * balances after its payments refresh from payOrder's success callback.
     */
    private void setDiamondFragmentListener(ShopDiamondFragment shopDiamondFragment) {
        shopDiamondFragment.setOrderListener(new OnCreateOrderListener() {
            @Override
            public void onCreateOrder(String productId, String genVipTitle, String genFeed, String allowComment,
                                      String feedContent, String buyProductId, String isConvert, String orderSource,
                                      int batchBuy, String loveUid) {
                ShoppingActivity.this.createOrder(productId,
                        genVipTitle,
                        genFeed,
                        allowComment,
                        feedContent,
                        buyProductId,
                        isConvert,
                        orderSource,
                        batchBuy,
                        loveUid);

            }

            @Override
            public void onOrderDone() {
            }
        });
    }

    /**
     * Highlights the title and shows the underline at position and gives the others the second
     * color; the size check on tabTextViews tolerates lists of unequal length.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabLines.size(); i++) {
            if (i == position) {
                tabLines.get(i).setVisibility(View.VISIBLE);
                if (i < tabTextViews.size()) {
                    tabTextViews.get(i).setTextColor(ContextCompat.getColor(this, R.color.color_f74f08));
                }
            } else {
                if (i < tabTextViews.size()) {
                    tabTextViews.get(i).setTextColor(ContextCompat.getColor(this, R.color.color_FF8B5A));
                }
                tabLines.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same visibility as the empty-tab branch of loadShopHome: hides the strip and pager and shows
     * emptyView.
     */
    private void showEmpty() {
        tabContentLayout.setVisibility(View.GONE);
        shopViewPager.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Skips the dialog when ActivityUtils reports the activity dead, which the asynchronous pay
     * callbacks can reach after the page has closed.
     */
    private void showAlert(String title, String msg) {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(WBContext.getAppContext().getString(R.string.app_str_auto_1427), null)
                .create()
                .show();
    }

    /**
     * Bridges the pre-order check in startPay to order creation: a pass runs the stored
     * PayRunnable with the passed session, a fail ends the loading and shows a message.
     */
    private class MyCheckCallback implements IPay.CheckCallback {

        private final PayRunnable runnable;

        MyCheckCallback(PayRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onFail(int code, String msg) {
            WBLogger.d("[CheckCallback]" + "onFail " + code + " : " + msg);
            // The loading dialog is dismissed 200 ms later rather than at once, through a timer
            // added to mCompositeSubscription.
            mCompositeSubscription.add(Observable.timer(200L, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            dismissLoadingDialog();
                        }
                    }));
            // An empty msg falls back to ERROR_MSG_NO_ID.
            if (!TextUtils.isEmpty(msg)) {
                ShoppingActivity.this.showToast(msg);
            } else {
                ShoppingActivity.this.showToast(IPay.CheckCallback.ERROR_MSG_NO_ID);
            }
        }

        @Override
        public void onPass(PaySession passSession) {
            WBLogger.d("[CheckCallback]" + "onPass");
            runnable.run(passSession);
        }
    }

    /**
     * Shows the pay-type dialog with the order fields, and sets this activity as its click
     * listener so the chosen method comes back through onPayClick.
     */
    private void showPayDialog(String paList, String productId, String genVipTitle,
                               String genFeed, String allowComment, String feedContent,
                               String buyProductId, String isConvert, String orderSource, String loveUid) {
        ((PayDialogFragment) PayDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setTag(PayDialogFragment.TAG)
                .setTitle(getResources().getString(R.string.str_select_pay_type))
                .setPayList(paList)
                .setProductId(productId)
                .setGenVipTitle(genVipTitle)
                .setGenFeed(genFeed)
                .setAllowComment(allowComment)
                .setFeedContent(feedContent)
                .setBuyProductId(buyProductId)
                .setIsConvert(isConvert)
                .setOrderSource(orderSource)
                .setLoveUid(loveUid)
                .show())
                .setOnPayClickListener(this);
    }

    /**
     * 获取商城的兑换商店入口信息
     */
    private void fetchExchangeShopInfo() {
        // Screen width and height are sent with the user id; failures and exceptions leave the
        // exchange entry as it was.
        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService()
                .getShopExtraInfo(UserInfoSPManager.getInstance().getUserId(), ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this))
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        // A JSON null body ends here and leaves the entry unchanged.
                        if (data instanceof JsonNull) {
                            return;
                        }
                        JsonObject exchangeShopObject = data.getAsJsonObject().getAsJsonObject("exchangeShopKey");
                        // Without an exchangeShopKey object the entry is not made visible and the
                        // URL fields stay null, which makes openExchangeShop do nothing.
                        if (exchangeShopObject != null) {
                            llToShop.setVisibility(View.VISIBLE);
                            exchangeShopImageUrl = exchangeShopObject.get("newImg").getAsString();
                            exchangeShopUrl = exchangeShopObject.get("exchangeShopUrl").getAsString();
                            // The red-dot check runs only for a non-empty URL, which
                            // loadExchangeShopRedDot relies on.
                            if (!TextUtils.isEmpty(exchangeShopUrl)) {
                                loadExchangeShopRedDot();
                            }
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }

                    @Override
                    protected void onFail(int status, String message, JsonElement data) {
                    }
                }));
    }

    /**
     * 延迟自动检查订单
     */
    private void checkPendingOrder() {
        // Uses its own session id, separate from any purchase session, and logs a start entry with
        // code 200 before the check.
        final PaySession checkSession = new PaySession("pay_check_auto", PaySession.genSessionID());
        checkSession.pageName(toString());
        checkSession.copyOne().code(200).dumpAndReportLog();
        // Runs 300 ms after the shop load; the result session is reported through
        // dumpAndReportLogError.
        TaskWorker.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                PayAgent.getInstance().checkOrder(WBContext.getAppContext(), null, checkSession, new BasePayChecker.StoresCheckCallBack() {
                    @Override
                    public void done(@NonNull PaySession session) {
                        session.dumpAndReportLogError();
                    }
                });
            }
        }, 300);
    }

    /**
     * pay 请求
     *
     * @param pay           支付对象
     * @param productId     商品Id
     */
    private void startPay(final PayList.Pay pay,
                          final String productId,
                          final String genVipTitle,
                          final String genFeed,
                          final String allowComment,
                          final String feedContent,
                          final String buyProductId,
                          final String isConvert,
                          final String orderSource,
                          final int batchBuy,
                          final String loveUid) {
        // The loading dialog is shown with a timeout argument of LOADING_TIMEOUT_MS * 10 = 10000
        // and is dismissed by each callback below.
        showLoadingDialog(LOADING_TIMEOUT_MS * 10, getResources().getString(R.string.paying));

        // Maps the shop productId to a store product id from ShopInfoSPManager; an empty result
        // fails the pre-check below.
        final String googleProductId = ShopInfoSPManager.getInstance().getAppleProductId(productId);

        final PaySession paySession = new PaySession("pay", PaySession.genSessionID());
        // Logs the attempt with code 200 and the message productId:googleProductId, for example
        // 12:abc when the lookup succeeded.
        paySession.code(200).pageName(ShoppingActivity.class.getSimpleName()).msg(productId + ":" + googleProductId).dumpAndReportLog();

        // Wraps the order-create request so it can run either directly or after the pre-check
        // passes; its three error paths tag the session with code 6 for an exception, 7 for a null
        // order and 5 for a server failure.
        PayRunnable runnable = new PayRunnable(paySession.copyOne()) {
            @Override
            public void run() {
                paySessionRunnable.pathAppend("api:/wbpay/order/create");
                mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService().createOrder(productId, genVipTitle, genFeed, allowComment, feedContent, buyProductId, isConvert, orderSource, pay.getPaySys(), pay.getPayType(), batchBuy, loveUid)
                        .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<Order>() {
                            @Override
                            protected void onException(Throwable throwable) {
                                ShoppingActivity.this.dismissLoadingDialog();
                                paySessionRunnable.pathAppend("api:onException:" + throwable).code(6).dumpAndReportLogError();
                            }

                            @Override
                            protected void onSuccess(Order o, String message) {
                                ShoppingActivity.this.dismissLoadingDialog();
                                paySessionRunnable.pathAppend("api:onSuccess");
                                if (o != null) {
                                    // A non-null order continues to payOrder with the same
                                    // session, so its steps append to this path.
                                    ShoppingActivity.this.payOrder(o, paySessionRunnable);
                                } else {
                                    paySessionRunnable.code(7).msg("order==null").dumpAndReportLogError();
                                }
                            }

                            @Override
                            protected void onFail(int status, String message, Order order) {
                                ShoppingActivity.this.dismissLoadingDialog();
                                paySessionRunnable.pathAppend("api:onFail:" + status + ":" + message + ":" + (order != null ?
                                        order.getOrderId() : "null")).code(5).dumpAndReportLogError();
                                // Only a non-empty server message is toasted; exceptions show
                                // nothing.
                                if (!TextUtils.isEmpty(message)) {
                                    ShoppingActivity.this.showToast(message);
                                }
                            }
                        }));
            }
        };
        // For FlavorUtils.isKnownFlavor() the purchase is checked before any order is created;
        // otherwise the order is created at once.
        if (FlavorUtils.isKnownFlavor()) {
            // Held in a field until onDestroy clears it.
            checkCallback = new MyCheckCallback(runnable);
            if (TextUtils.isEmpty(googleProductId)) {
                // No store product id means the check fails right away through
                // MyCheckCallback.onFail, so no order request is sent.
                BasePay.onCheckCallbackFail(checkCallback, paySession.copyOne().codeMsg(-1, IPay.CheckCallback.ERROR_MSG_NO_ID));
            } else {
                Order order = new Order();
                order.setGoogleProductId(googleProductId);
                PayAgent.getInstance()
                        .checkBeforeCreateOrder(ShoppingActivity.this, mCompositeSubscription, order, paySession.copyOne(), checkCallback);
            }
        } else {
            runnable.run();
        }
    }

    /**
     * Sets result 1 for success or 2 otherwise without closing; callers that must close call
     * finish() themselves. These codes differ from RESULT_OK and RESULT_CANCELED.
     */
    public void setResultAndFinish(boolean success) {
        if (success) {
            setResult(1);
        } else {
            setResult(2);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ShoppingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Example: startAtTab(context, 1) makes handleIntent set tradeType 1, and loadShopHome then
     * opens the tab with tabId 2.
     */
    public static void startAtTab(Context context, int currentPos) {
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtra(EXTRA_TRADE_TYPE, currentPos);
        context.startActivity(intent);
    }

    /**
     * Stores the fresh profile in UserInfoSPManager only when the returned uid still equals the
     * stored user id, so a reply for another account is ignored.
     */
    private void refreshUserInfo(String mUserId) {
        HttpBaseApiServiceProvider.getApiService().getUserInfo(mUserId, ConfigConstant.BUNDLE_ID).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                    @Override
                    protected void onException(Throwable throwable) {
                    }

                    @Override
                    protected void onSuccess(UserInfo result, String message) {
                        if (result != null && result.uid.equals(UserInfoSPManager.getInstance().getUserId())) {
                            UserInfoSPManager.getInstance().setVipLevel(result.vipLevel);
                            UserInfoSPManager.getInstance().setPrice(result.price);
                            UserInfoSPManager.getInstance().setMoney(result.money);
                            UserInfoSPManager.getInstance().setDiamond(result.diamondCount);
                            UserInfoSPManager.getInstance().setSorce(result.score);
                            UserInfoSPManager.getInstance().setSmallIconUrl(result.getImgUrlSmall());
                            UserInfoSPManager.getInstance().setLargeIconUrl(result.imageUrlLarge);
                            UserInfoSPManager.getInstance().setLocation(result.location);
                        }
                    }

                    @Override
                    protected void onFail(int status, String message, UserInfo userInfo) {
                    }
                });

    }

    /**
     * Reads alternate extra keys after ARouter injection; each value is replaced only when its key
     * is present, and an intent without extras changes nothing.
     */
    private void handleIntent() {
        Intent intent = this.getIntent();
        if (intent.getExtras() != null) {
            if (intent.hasExtra(EXTRA_TRADE_TYPE)) {
                tradeType = intent.getIntExtra(EXTRA_TRADE_TYPE, tradeType);
            }
            if (intent.hasExtra(IS_FROM_JS_KEY)) {
                isFromJs = intent.getBooleanExtra(IS_FROM_JS_KEY, false);
            }
            if (intent.hasExtra(PARAME_KEY)) {
                parameStr = intent.getStringExtra(PARAME_KEY);
            }

            if (intent.hasExtra(JS_PURCHASE_KEY)) {
                purchaseJson = intent.getStringExtra(JS_PURCHASE_KEY);
            }
        }
    }

    /**
     * Adds one title view for a tab and appends its text and underline views to the parallel
     * lists; loadShopHome calls it with positions 0, 1, 2 in order, so list indexes match
     * positions.
     */
    private void addTabTitle(ShopHomeModel.Tab tabStr, final int position) {
        final LinearLayout tab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.shop_tab_title_layout, null, false);
        final TextView tabText = (TextView) tab.findViewById(R.id.tab_text);
        final View tabLineView = tab.findViewById(R.id.tab_line);
        tabLines.add(tabLineView);
        tabTextViews.add(tabText);
        // Only the first title starts with its underline shown; selectTab updates them later.
        if (position != 0) {
            tabLineView.setVisibility(View.GONE);
        }
        if (tabTypes == null) {
            tabTypes = new ArrayList<>();
        }
        if (tabStr != null) {
            if (!TextUtils.isEmpty(tabStr.name)) {
                tabText.setText(tabStr.name);
            }
            // Inserted at position, which needs position to be at most the list's size; a null
            // tabStr adds nothing here.
            tabTypes.add(position, tabStr.type);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 on each title shares the row width equally.
        layoutParams.weight = 1;
        tab.setLayoutParams(layoutParams);
        secondTitleLayout.addView(tab);
        final ShopHomeModel.Tab finalTabStr = tabStr;
        tab.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // A title whose position has no page changes nothing and skips the store event.
                if (pagerAdapter.getCount() > position) {
                    shopViewPager.setCurrentItem(position);
                    selectTab(position);

                    // Type 2 clicks are tracked with module_name exchange and type 1 clicks with
                    // pay.
                    if (finalTabStr.type == 2) {
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("event_type", "click");
                        properties.put("page_name", "store");
                        properties.put("button_name", "");
                        properties.put("pop_type", "");
                        properties.put("module_name", "exchange");
                        SensorsAnalyticsUitl.trackMap(ShoppingActivity.this, properties);
                    } else if (finalTabStr.type == 1) {
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("event_type", "click");
                        properties.put("page_name", "store");
                        properties.put("button_name", "");
                        properties.put("pop_type", "");
                        properties.put("module_name", "pay");
                        SensorsAnalyticsUitl.trackMap(ShoppingActivity.this, properties);
                    }
                }
                // The auto-track call runs for every click, including clicks on titles without a
                // page.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    /**
     * Serves the fragments list as pager pages; a null list gives zero pages, so the pager does
     * not ask getItem for any page.
     */
    public class ShopViewPagerAdapter extends FragmentStatePagerAdapter {

        public ShopViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            if (fragments != null) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            if (fragments != null) {
                return fragments.size();
            }
            return 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged discard and recreate all pages, which
            // is how a new fragments list from loadShopHome takes effect.
            return POSITION_NONE;
        }
    }

    /**
     * Called through RxBus while registered between onCreate and onDestroy; refetches balances so
     * pay-check results show up.
     */
    @Subscribe
    public void payCheckUpdate(PayCheckUpdateEvent event) {
        fetchUserCurrency(MODE_REFRESH);//刷新货币数量
    }

    @Override
    protected void configTheme() {
        super.configTheme();
        MIUIUtil.setupSendPanel(this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both purchase request codes need RESULT_OK; convert sends buyProductId as a single
        // space, isConvert 0 and orderSource 2, while buy reads the first two from data and uses
        // orderSource 1.
        if ((requestCode == REQUEST_CODE_BUY || requestCode == REQUEST_CODE_CONVERT) && resultCode == RESULT_OK) {
            String buyProductId;
            String isConvert;
            String orderSource;
            if (requestCode == REQUEST_CODE_CONVERT) {
                buyProductId = " ";
                isConvert = "0";
                orderSource = "2";
            } else {
                buyProductId = data.getStringExtra("BUY_product_id");
                isConvert = data.getStringExtra("is_convert");
                orderSource = "1";
            }
            // An order is created only when the data carries broadcast true; batchBuy defaults to
            // 1.
            if (data.getBooleanExtra("broadcast", false)) {
                String gen_vip_title = data.getStringExtra("gen_vip_title");
                String gen_feed = data.getStringExtra("gen_feed");
                String allow_comment = data.getStringExtra("allow_comment");
                String feed_content = data.getStringExtra("feedContent");
                int batchBuy = data.getIntExtra("batchBuy", 1);
                String loveUid = data.getStringExtra("love_uid");
                this.createOrder(data.getStringExtra("product_id"),
                        gen_vip_title,
                        gen_feed,
                        allow_comment,
                        feed_content,
                        buyProductId,
                        isConvert,
                        orderSource,
                        batchBuy,
                        loveUid);
            }
        }
        // Returning from the backpack with RESULT_OK under jumpSource 1 sets result 1 but keeps
        // this page open.
        if (requestCode == REQUEST_CODE_BAG && resultCode == RESULT_OK && jumpSource == 1) {
            setResultAndFinish(true);
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called; with isFromJs the caller gets result 2 before
        // finish().
        if (isFromJs) {
            setResultAndFinish(false);
        }
        finish();
    }

    @SensorsDataInstrumented
    @OnClick({R.id.action_left, R.id.ll_to_shop})
    public void onClick(View view) {
        // The back button behaves like onBackPressed, and ll_to_shop opens the exchange shop.
        switch (view.getId()) {
            case R.id.action_left:
                if (isFromJs) {
                    setResultAndFinish(false);
                }
                this.finish();
                break;
            case R.id.ll_to_shop:
                openExchangeShop();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoping_layout);
        // Views are bound before any request, since the callbacks write to them.
        ButterKnife.bind(this);
        // Injection comes before initViewPager so that handleIntent's alternate keys can override
        // the injected values.
        ARouter.getInstance().inject(this);
        // Requested first so that defaultPay exists before any purchase.
        fetchPayList();
        initViewPager();
        loadShopHome();
        fetchUserCurrency(MODE_INIT);//货币初始化
        // configTheme runs after the requests are started, once the views are bound.
        configTheme();
        PayAgent.getInstance().init(ShoppingActivity.this);
        // RxBus registration is done here by hand and undone in onDestroy.
        mRxbusAutoRegist = false;
        RxBus.get().register(ShoppingActivity.this);
    }


    @Override
    protected void onDestroy() {
        // Unregisters from RxBus, drops the pre-check callback and clears PayAgent, pairing with
        // the init and register calls in onCreate.
        super.onDestroy();
        RxBus.get().unregister(ShoppingActivity.this);
        checkCallback = null;
        PayAgent.getInstance().clear();
    }

    @Override
    public void onPayClick(PayList.Pay pay,
                           String productId,
                           String genVipTitle,
                           String genFeed,
                           String allowComment,
                           String feedContent,
                           String buyProductId,
                           String isConvert,
                           String orderSource,
                           String loveUid) {
        // A wx pay type is refused with a toast when isWeChatInstalled reports false; every other
        // choice goes to startPay with the stored batchBuy.
        if (pay != null && pay.getPayType().equals("wx") && !PackageInstallManager.isWeChatInstalled(this)) {
            showToast(getString(R.string.str_select_pay_no_weichat));
        } else {
            startPay(pay,
                    productId,
                    genVipTitle,
                    genFeed,
                    allowComment,
                    feedContent,
                    buyProductId,
                    isConvert,
                    orderSource,
                    batchBuy,
                    loveUid);
        }
    }

    /**
     * Contract between the tab fragments and this activity: onCreateOrder carries the order fields
     * to createOrder, and onOrderDone reports a finished order.
     */
    public interface OnCreateOrderListener {
        void onCreateOrder(String productId,
                           String genVipTitle,
                           String genFeed,
                           String allowComment,
                           String feedContent,
                           String buyProductId,
                           String isConvert,
                           String orderSource,
                           int batchBuy,
                           String loveUid);


        void onOrderDone();
    }

    /**
     * Set by startPay for known flavors and cleared in onDestroy.
     */
    private MyCheckCallback checkCallback;
}
