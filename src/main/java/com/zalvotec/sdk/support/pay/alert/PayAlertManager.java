/*
 * Runs the shortcut diamond purchase and the low-balance prompts for beans and coins, and every
 * entry point first checks the shortcut-pay flag in UserInfoSPManager. A diamond purchase is a
 * chain of Rx requests added to the shared CompositeSubscription: diamondShortcutPay fetches the
 * offer, a queued alert asks for confirmation, checkStatus runs the real-name check, the pay list
 * is fetched or reused, and the user picks a method in PayDialogFragment or the only method is
 * taken directly. createOrder and orderPay then pass the order to PayAgent. Bean and coin prompts
 * open the web shop through WBRouter instead, and results go out through PayResultCallback and
 * BuyDiamondResultCallback.
 */
package com.zalvotec.sdk.support.pay.alert;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.ProgressDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.SureOrCancelDialogFragment;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.ShopInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.StatusModel;
import com.zalvotec.sdk.psm.common.util.PackageInstallManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.psm.globaldialog.bean.DialogQueueData;
import com.zalvotec.sdk.psm.globaldialog.data.CertificationMsg;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.pay.BasePay;
import com.zalvotec.sdk.support.pay.IPay;
import com.zalvotec.sdk.support.pay.PayAgent;
import com.zalvotec.sdk.support.pay.dialog.PayDialogFragment;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.sdk.support.pay.module.PayList;
import com.zalvotec.sdk.support.pay.module.PayRunnable;
import com.zalvotec.sdk.support.pay.module.PaySession;
import com.zalvotec.sdk.support.pay.module.ShopHomeModel;
import com.zalvotec.sdk.support.pay.module.ShortCutPay;
import com.zalvotec.sdk.util.AppleProductIdUtils;
import com.zalvotec.util.FlavorUtils;

import java.util.HashMap;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class PayAlertManager implements PayDialogFragment.OnPayClickListener {

    /**
     * Owned by the caller; every request in this class is added here so the caller can unsubscribe
     * them all together.
     */
    private CompositeSubscription subscription;
    /**
     * Supplies the support FragmentManager for onPayClick and showDiamondAlert, and is the context
     * for routing, analytics and the pay SDK.
     */
    private FragmentActivity activity;
    /**
     * Tag under which createOrder shows its progress dialog.
     */
    private final static String TAG_PROGRESS_DIALOG = "progress_dialog";

    private PayResultCallback payResultCallback;

    private BuyDiamondResultCallback buyDiamondResultCallback;

    /**
     * Cached after the first successful getPayList, so later checkStatus calls skip the pay-list
     * request.
     */
    private PayList payList;

    /**
     * Kept in a field while PayAgent runs its pre-order check; clear() drops it.
     */
    private MyCheckCallback myCheckCallback;

    /**
     * Set by the three-argument constructor or to the scene argument by the ten-argument
     * showDiamondAlert; the methods shown never read it back.
     */
    String detail;

    public void setBuyDiamondResultCallback(BuyDiamondResultCallback callback) {
        this.buyDiamondResultCallback = callback;
    }

    public void setPayResultCallback(PayResultCallback callback) {
        this.payResultCallback = callback;
    }

    /**
     * Starts the shop-home prefetch at once, so the activity and subscription must already be
     * usable here.
     */
    public PayAlertManager(FragmentActivity activity, CompositeSubscription subscription) {
        this.subscription = subscription;
        this.activity = activity;
        checkPList();
    }

    /**
     * Unlike the other constructor, this one skips checkPList, so the stored product ids are not
     * prefetched.
     */
    public PayAlertManager(FragmentActivity activity, CompositeSubscription subscription, String detail) {
        this.subscription = subscription;
        this.activity = activity;
        this.detail = detail;
    }

    /**
     * Fills the stored product-id cache from the shop-home tabs when ShopInfoSPManager is empty.
     * Failures are ignored, so a missing cache only shows up later as an empty skuId in
     * createOrder.
     */
    private void checkPList() {
        if (ShopInfoSPManager.getInstance().count() == 0) {
            // 没有数据才拉取接口
            HashMap<String, String> maps = new HashMap<>();
            maps.put("bundleId", ConfigConstant.BUNDLE_ID);
            // Runs on the io scheduler and delivers on the main thread, through the shared
            // ioToMainTransformer used by every request here.
            subscription.add(HttpBaseApiServiceProvider.getApiService().getShopHome(maps)
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<ShopHomeModel>() {

                        @Override
                        protected void onException(Throwable e) {

                        }

                        @Override
                        protected void onFail(int errorCode, String message, ShopHomeModel data) {

                        }

                        @Override
                        protected void onSuccess(ShopHomeModel data, String msg) {
                            // 存储需要apple内购的产品的id数据
                            List<ShopHomeModel.Tab> tabs = data.tabList;
                            // A null or empty tab list stores nothing; only tabs whose type is 1
                            // are passed to cacheAppleProductIds.
                            if (tabs != null && tabs.size() != 0) {
                                for (int i = 0; i < data.tabList.size(); i++) {
                                    if (data.tabList.get(i).type == 1) {
                                        AppleProductIdUtils.cacheAppleProductIds(data.tabList.get(i));
                                    }
                                }
                            }
                        }
                    }));
        }
    }


    /**
     * 从描述文字中取出档位，用作神策统计的 pop_name
     */
    public String getPopName(String desc) {
        // The checks run in a fixed order and the first match wins, so a desc containing "6"
        // anywhere returns "6" before the others are tried. "388" is checked before "88", so "buy
        // 388" gives "388" rather than "88". No match returns the empty string.
        String ret = "";
        if (desc.contains("6")) {
            ret = "6";
        } else if (desc.contains("18")) {
            ret = "18";
        } else if (desc.contains("388")) {
            ret = "388";
        } else if (desc.contains("88")) {
            ret = "88";
        }
        return ret;
    }

    public void showBeanAlert() {
        // Needs both the shortcut-pay flag and a live activity; otherwise only a toast is shown
        // and no alert is queued.
        if (isShortCutPayOpen() && this.activity != null) {
            showBeanAlert(this.activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab code "102" is passed to jumpToWebShop as the web shop tabCode.
                    jumpToWebShop("102");
                }
            });
        } else {
            // Reached when shortcut pay is off or after clear() has nulled the activity.
            ToastManager.show(WBContext.getAppContext().getString(R.string.biz_common_on_ddbz));
        }
    }

    public void showCoinAlert() {
        if (isShortCutPayOpen() && this.activity != null) {
            showCoinAlert(this.activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the bean alert, but with tab code "101".
                    jumpToWebShop("101");
                }
            });
        } else {
            ToastManager.show(WBContext.getAppContext().getString(R.string.biz_common_on_jbbz));
        }
    }

    /**
     * Fetches a shortcut offer for diffCount diamonds and queues a confirm alert for it. On
     * confirm it starts checkStatus with no cancel listener. This overload only toasts on failure
     * and never calls buyDiamondResultCallback; from == 1 is reported as "live_room" and any other
     * value as "game_room".
     */
    public void showDiamondAlert(final int from, int diffCount, final FragmentManager fragmentManager, final String orderSource, String detail, String source, String gameTypeId, String gameSubType) {
        // A null fragmentManager is treated like shortcut pay being off, because later steps need
        // it for the pay-type and ID dialogs.
        if (isShortCutPayOpen() && fragmentManager != null) {
            subscription.add(HttpBaseApiServiceProvider.getApiService().
                    diamondShortcutPay(diffCount, ConfigConstant.BUNDLE_ID, detail, source, gameTypeId, gameSubType)
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<ShortCutPay>() {

                        @Override
                        protected void onException(Throwable throwable) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.biz_common_on_zsbz));
                        }

                        @Override
                        protected void onFail(int i, String s, ShortCutPay shortCutPay) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.biz_common_on_zsbz));
                        }

                        @Override
                        protected void onSuccess(final ShortCutPay shortCutPay, String desc) {
                            if (null == shortCutPay) {
                                ToastManager.show(WBContext.getAppContext().getString(R.string.biz_common_on_zsbz));
                                return;
                            }

                            // Stored so orderPay can report productInfo.diamondCount on success;
                            // each new offer replaces the previous one.
                            PayAlertManager.this.shortCutPay = shortCutPay;
                            // Stores the diamond-product-to-SKU mapping that createOrder reads
                            // back as skuId. The other overload stores it as well.
                            ShopInfoSPManager.getInstance().putAppleProductId(shortCutPay.diamondProductId, shortCutPay.appleProductId);
                            // Title and desc come from the server offer, isBuyDiamond is true, and
                            // the convert options are all off (0, 0, 0, empty text).
                            Bundle bundle = PayAlertManager.createArgs(shortCutPay.title, shortCutPay.desc, true, 0, 0, 0, "");
                            showDiamondAlert(bundle, new ExchangeCoinDialogFragment.OnSureCallBackListener() {
                                @Override
                                public void onSureCallBack(boolean isBuyDiamond, int isConvert) {
                                    // The isConvert chosen in the dialog goes through checkStatus
                                    // into createOrder as a string, and back to orderPay as an
                                    // int.
                                    checkStatus(fragmentManager, shortCutPay, isConvert, orderSource, null);
                                    SensorsAnalyticsUitl.clickPageButton(PayAlertManager.this.activity, from == 1 ? "live_room" : "game_room", getPopName(shortCutPay.desc));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            // Reports the alert impression as soon as it is queued, before the
                            // user answers.
                            SensorsAnalyticsUitl.popPlaying(PayAlertManager.this.activity, "pay_quick", (from == 1 ? "live_room" : "game_room"), PayAlertManager.this.getPopName(shortCutPay.desc), "gift");
                        }
                    }));
        } else {
            ToastManager.show(WBContext.getAppContext().getString(R.string.biz_common_on_zsbz));
        }
    }

    /**
     * Same flow as the eight-argument overload, but it also logs payQuickClick for both answers
     * and reports failures to buyDiamondResultCallback. The request uses the detail parameter,
     * which shadows the field, while the field is set to scene.
     */
    public void showDiamondAlert(final int from, int diffCount, final FragmentManager fragmentManager, final String orderSource, final String detail, final String popType, String source, String scene, String gameTypeId, final String gameSubType) {
        if (isShortCutPayOpen() && fragmentManager != null) {
            this.detail = scene;
            subscription.add(HttpBaseApiServiceProvider.getApiService().
                    diamondShortcutPay(diffCount, ConfigConstant.BUNDLE_ID, detail, source, gameTypeId, gameSubType)
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<ShortCutPay>() {

                        @Override
                        protected void onException(Throwable throwable) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.biz_common_on_zsbz));
                            // Network errors and server failures both report status 0 with
                            // isConvert 0.
                            if (buyDiamondResultCallback != null) {
                                buyDiamondResultCallback.onPayResultFail(0, 0);
                            }
                        }

                        @Override
                        protected void onFail(int i, String s, ShortCutPay shortCutPay) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.biz_common_on_zsbz));
                            if (buyDiamondResultCallback != null) {
                                buyDiamondResultCallback.onPayResultFail(0, 0);
                            }
                        }

                        @Override
                        protected void onSuccess(final ShortCutPay shortCutPay, String desc) {
                            if (null == shortCutPay) {
                                ToastManager.show(WBContext.getAppContext().getString(R.string.biz_common_on_zsbz));
                                // A null offer only toasts here; buyDiamondResultCallback is not
                                // told.
                                return;
                            }

                            PayAlertManager.this.shortCutPay = shortCutPay;
                            ShopInfoSPManager.getInstance().putAppleProductId(shortCutPay.diamondProductId, shortCutPay.appleProductId);
                            Bundle bundle = PayAlertManager.createArgs(shortCutPay.title, shortCutPay.desc, true, 0, 0, 0, "");
                            showDiamondAlert(bundle, new ExchangeCoinDialogFragment.OnSureCallBackListener() {
                                @Override
                                public void onSureCallBack(boolean isBuyDiamond, int isConvert) {
                                    // A confirm only starts checkStatus; success or failure
                                    // reaches buyDiamondResultCallback later through orderPay.
                                    checkStatus(fragmentManager, shortCutPay, isConvert, orderSource, null);
                                    SensorsAnalyticsUitl.clickPageButton(PayAlertManager.this.activity, from == 1 ? "live_room" : "game_room", getPopName(shortCutPay.desc));
                                    // diamondProductId must parse as an int, or Integer.parseInt
                                    // throws NumberFormatException inside this click handler.
                                    SensorsAnalyticsUitl.payQuickClick(PayAlertManager.this.activity, "yes", orderSource, UserInfoSPManager.getInstance().getCurrentGameType(), gameSubType, detail, popType, Integer.parseInt(shortCutPay.diamondProductId), shortCutPay.diamondGoodsName, 0, "");
                                }

                                @Override
                                public void onCancel() {
                                    // "no" is logged with the same fields as the confirm path.
                                    SensorsAnalyticsUitl.payQuickClick(PayAlertManager.this.activity, "no", orderSource, UserInfoSPManager.getInstance().getCurrentGameType(), gameSubType, detail, popType, Integer.parseInt(shortCutPay.diamondProductId), shortCutPay.diamondGoodsName, 0, "");
                                    if (buyDiamondResultCallback != null) {
                                        // A cancel is reported as status -2, so listeners can tell
                                        // it apart from the status 0 that errors use.
                                        buyDiamondResultCallback.onPayResultFail(-2, 0);
                                    }
                                }
                            });
                            SensorsAnalyticsUitl.popPlaying(PayAlertManager.this.activity, "pay_quick", (from == 1 ? "live_room" : "game_room"), PayAlertManager.this.getPopName(shortCutPay.desc), "gift");
                        }
                    }));
        } else {
            ToastManager.show(WBContext.getAppContext().getString(R.string.biz_common_on_zsbz));
        }
    }


    /**
     * The flag is on only when the stored value is exactly 1; any other value turns every shortcut
     * entry point into a toast.
     */
    private boolean isShortCutPayOpen() {
        boolean isShortCutPay = UserInfoSPManager.getInstance().getShortcutPayIsOpen() == 1;
        return isShortCutPay;
    }

    /**
     * Fetches and caches the pay list, then carries on the way checkStatus does with a cached
     * list. Errors only print a stack trace and failures are ignored, so the flow stops without
     * telling the user.
     */
    private void getPayList(final FragmentManager fragmentManager, final ShortCutPay shortCutPay, final int isConvert, final String orderSource) {
        subscription.add(HttpBaseApiServiceProvider.getApiService().getPayList()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<PayList>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    protected void onSuccess(PayList payList, String s) {
                        // Cached before the checks below so the next checkStatus reuses it, even
                        // when it is null.
                        PayAlertManager.this.payList = payList;
                        // With a known flavor and exactly one method that PayList.isGooglePay
                        // accepts, the picker is skipped. For example, a one-item list goes
                        // straight to onPayClick, while a two-item list opens the dialog.
                        if (FlavorUtils.isKnownFlavor() && payList != null && payList.payList.size() == 1) {
                            PayList.Pay pay = payList.payList.get(0);
                            if (PayList.isGooglePay(pay.getPaySys(), pay.getPayType())) {
                                // The positional arguments feed onPayClick: "0" becomes strategy,
                                // the two empty strings become subStrategy and resource, and the
                                // final empty string becomes objectId.
                                onPayClick(pay, shortCutPay.diamondProductId, String.valueOf(shortCutPay.vipTile), String.valueOf(shortCutPay.broadcast), "0", "", "", String.valueOf(isConvert), orderSource, "");
                                return;
                            }

                        }
                        // The dialog gets the list as Gson JSON and calls back onPayClick with the
                        // chosen method and these same values.
                        showPayTypeDialog(fragmentManager, new Gson().toJson(payList), shortCutPay.diamondProductId, String.valueOf(shortCutPay.vipTile), String.valueOf(shortCutPay.broadcast), "0", "", "", String.valueOf(isConvert), orderSource, "");
                    }

                    @Override
                    protected void onFail(int i, String s, PayList payList) {

                    }
                }));
    }

    /**
     * Runs the real-name check for "shortcutPay" before any payment UI. On success it picks a pay
     * method from the cached or fresh list. The cancel listener is used only when the server
     * returns 33001 with alterData, and exceptions are ignored.
     */
    public void checkStatus(final FragmentManager fragmentManager, final ShortCutPay shortCutPay, final int isConvert, final String orderSource, final CancellationSignal.OnCancelListener onCancelListener) {
        subscription.add(HttpBaseApiServiceProvider.getApiService().checkRealnameStatus("shortcutPay")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<StatusModel>() {
                    @Override
                    protected void onException(Throwable throwable) {
                    }

                    @Override
                    protected void onSuccess(StatusModel statusModel, String s) {
                        // The first purchase with no cached list goes through getPayList; later
                        // purchases use the cached copy.
                        if (payList == null) {
                            getPayList(fragmentManager, shortCutPay, isConvert, orderSource);
                        } else {
                            // Same single-method shortcut as getPayList; the cached list is known
                            // to be non-null in this branch.
                            if (FlavorUtils.isKnownFlavor() && payList.payList.size() == 1) {
                                PayList.Pay pay = payList.payList.get(0);
                                if (PayList.isGooglePay(pay.getPaySys(), pay.getPayType())) {
                                    onPayClick(pay, shortCutPay.diamondProductId, String.valueOf(shortCutPay.vipTile), String.valueOf(shortCutPay.broadcast), "0", "", "", String.valueOf(isConvert), orderSource, "");
                                    return;
                                }

                            }
                            showPayTypeDialog(fragmentManager, new Gson().toJson(payList), shortCutPay.diamondProductId, String.valueOf(shortCutPay.vipTile), String.valueOf(shortCutPay.broadcast), "0", "", "", String.valueOf(isConvert), orderSource, "");
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, String message, StatusModel data) {
                        // Code 20001 with data shows a sure/cancel dialog built from data.url;
                        // with null data nothing is shown.
                        if (errorCode == 20001) {
                            if (data != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("data_url", data.url);
                                bundle.putString("umeng_event", "Buy_ID_AUTH");
                                SureOrCancelDialogFragment.show(fragmentManager, bundle);
                            }
                        } else if (errorCode == 33001) {
                            // Code 33001 without alterData does nothing and shows no toast.
                            if (data == null || data.alterData == null) {
                                return;
                            }
                            CertificationMsg alterData = data.alterData;
                            // The caller's listener is attached to the message, so a cancel of the
                            // queued dialog reaches the caller.
                            alterData.setOnCancelListener(onCancelListener);
                            for (CertificationMsg.MsgButton btn :
                                    alterData.getButtonList()) {
                                if ("1".equals(btn.getButtonType())) {
                                    btn.getSkip();
                                    break;
                                }
                            }
                            // Goes into the global dialog queue as a CERTIFICATION entry instead
                            // of being shown directly, so DialogManager decides when it appears.
                            DialogQueueData queueData = new DialogQueueData(DialogQueueData.DialogType.CERTIFICATION);
                            queueData.setDialog(alterData);
                            DialogManager.getInstance().enqueueDialog(queueData);
                        } else {
                            // Any other failure code shows the server message as a toast.
                            ToastManager.show(message);
                        }
                    }
                }));
    }

    /**
     * Package-private; set in both diamond-offer callbacks and read by orderPay for the success
     * diamond count.
     */
    ShortCutPay shortCutPay;


    /**
     * Opens the stored web shop URL with tab parameters set on WebViewArgumentsManager before
     * routing. An empty URL only toasts, and the click is logged to analytics either way.
     */
    private void jumpToWebShop(String type) {
        String url = webShopUrl();
        if (TextUtils.isEmpty(url)) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.biz_common_can_not_open_shop));
        } else {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("source", "platform_shop");
            hashMap.put("tabCode", type);
            hashMap.put("location", "buy_gift");
            // Parameters are set before navigate so the opened page can read them.
            WebViewArgumentsManager.getInstance().setParams(hashMap);
            WBRouter.navigate(this.activity, url);
        }
        SensorsAnalyticsUitl.clickPageButton(activity, "exchange_store", "");
    }

    private String webShopUrl() {
        return UserInfoSPManager.getInstance().getGiftBusinessOfWebShop();
    }

    /**
     * Shows a progress dialog, resolves the stored SKU for the diamond product and logs a new
     * PaySession. It then creates the order, either directly or after PayAgent's pre-order check
     * passes. Every request outcome dismisses the progress dialog.
     */
    private void createOrder(final PayList.Pay pay, final String diamondProductId, final String vipTile, final String broadcast, final String strategy, final String subStrategy, final String resource, final String isConvert, final String fromPage, final int giftBatchBuy, final String objectId, final FragmentManager fragmentManager) {
        // The dialog is built with a 10000 timeout argument and the create-order text.
        final ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstanceWithTimeoutTips(10000, WBContext.getAppContext().getString(R.string.biz_common_on_create_order));
        progressDialogFragment.show(fragmentManager, TAG_PROGRESS_DIALOG);
        // The product-to-SKU map is filled by checkPList and the diamond offers; an empty result
        // stops the checked path below.
        final String skuId = ShopInfoSPManager.getInstance().getAppleProductId(diamondProductId);
        // The starting session is logged with code 200 and "productId:skuId"; each later stage
        // works on its own copy.
        final PaySession session = new PaySession("pay_quick", PaySession.genSessionID());
        session.code(200).pageName("PayAlertManager:" + activity)
                .msg(diamondProductId + ":" + skuId)
                .dumpAndReportLog();

        // Local class so run() can use this call's final parameters and progress dialog; it
        // appends each API outcome to the session it was built with.
        class PayRunnableE extends PayRunnable {
            public PayRunnableE(PaySession paySessionRunnable) {
                super(paySessionRunnable);
            }

            @Override
            public void run() {
                paySessionRunnable.pathAppend("api:/wbpay/order/create");
                subscription.add(HttpBaseApiServiceProvider.getApiService()
                        .createOrder(diamondProductId, vipTile, broadcast, strategy, subStrategy, resource, isConvert, fromPage, pay.getPaySys(), pay.getPayType(), giftBatchBuy, objectId)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<Order>() {

                            @Override
                            protected void onException(Throwable throwable) {
                                progressDialogFragment.dismiss();
                                // Exceptions log code 6, failures code 5, and a null order code 7,
                                // so the reports show which branch ended the flow.
                                paySessionRunnable.pathAppend("api:onException:" + throwable).code(6).dumpAndReportLogError();
                            }

                            @Override
                            protected void onFail(int i, String s, Order order) {
                                progressDialogFragment.dismiss();
                                paySessionRunnable.pathAppend("api:onFail:" + i + ":" + s + ":" + ((order == null) ? "null" : order.getOrderId())).code(5).dumpAndReportLogError();
                                // The server message is shown only when it is non-empty.
                                if (!TextUtils.isEmpty(s)) {
                                    ToastManager.show(s);
                                }
                            }

                            @Override
                            protected void onSuccess(Order order, String msg) {
                                progressDialogFragment.dismiss();
                                paySessionRunnable.pathAppend("api:onSuccess");
                                if (order == null) {
                                    paySessionRunnable.code(7).msg("order==null").dumpAndReportLogError();
                                    return;
                                }
                                // isConvert arrives as the string made by String.valueOf in
                                // checkStatus or getPayList, so parseInt gets back the original
                                // int.
                                orderPay(order, Integer.parseInt(isConvert), paySessionRunnable);
                            }
                        }));
            }
        }

        // The runnable gets its own session copy so its path log is kept apart from the check's
        // copy.
        PayRunnable payRunnable = new PayRunnableE(session.copyOne());
        // Known flavors run PayAgent's pre-order check first; the order is created only in
        // MyCheckCallback.onPass. Other flavors create the order at once.
        if (FlavorUtils.isKnownFlavor()) {
            myCheckCallback = new MyCheckCallback(payRunnable);
            // With no stored SKU, the check fails at once with ERROR_MSG_NO_ID and the progress
            // dialog is dismissed if it is attached.
            if (TextUtils.isEmpty(skuId)) {
                BasePay.onCheckCallbackFail(myCheckCallback, session.copyOne().codeMsg(-1, IPay.CheckCallback.ERROR_MSG_NO_ID));
                if (progressDialogFragment.isAdded()) {
                    progressDialogFragment.dismiss();
                }
                return;
            }
            // The check gets a temporary Order that holds only the SKU as its Google product id.
            Order order = new Order();
            order.setGoogleProductId(skuId);
            PayAgent.getInstance().checkBeforeCreateOrder(this.activity, subscription, order, session.copyOne(), myCheckCallback);
            // wait for checkCallback
        } else {
            payRunnable.run();
        }
    }


    /**
     * Drops the references this class holds without unsubscribing; the caller still owns the
     * CompositeSubscription.
     */
    public void clear() {
        subscription = null;
        activity = null;
        this.payResultCallback = null;
        this.buyDiamondResultCallback = null;
        this.myCheckCallback = null;
    }

    @Override
    public void onPayClick(PayList.Pay pay, String productId, String genVipTitle, String genFeed, String allowComment, String feedContent, String buyProductId, String isConvert, String orderSource, String loveUid) {
        // For the "wx" pay type, the order is blocked with a toast when isWeChatInstalled reports
        // the app missing; a null activity skips this check.
        if (pay != null && pay.getPayType().equals("wx")) {
            if (this.activity != null && !PackageInstallManager.isWeChatInstalled(this.activity)) {
                ToastManager.show(this.activity.getString(R.string.str_select_pay_no_weichat));
                return;
            }
        }
        // Always uses the activity's support FragmentManager for the progress dialog, with
        // giftBatchBuy 0 and loveUid as objectId.
        createOrder(pay, productId, genVipTitle, genFeed, allowComment, feedContent, buyProductId, isConvert, orderSource, 0, loveUid, this.activity.getSupportFragmentManager());
    }

    /**
     * Builds and shows the pay method picker and registers this manager as its click listener, so
     * the user's choice comes back through onPayClick.
     */
    private void showPayTypeDialog(FragmentManager fragmentManager, String str, String productId, String genVipTitle, String genFeed, String allowComment, String feedContent, String buyProductId, String isConvert, String orderSource, String loveUid) {
        ((PayDialogFragment) PayDialogFragment.createBuilder(activity, fragmentManager)
                .setTag(PayDialogFragment.TAG)
                .setTitle(activity.getResources().getString(R.string.str_select_pay_type))
                .setPayList(str)
                .setProductId(productId)
                .setGenVipTitle(genVipTitle)
                .setGenFeed(genFeed)
                .setAllowComment(allowComment)
                .setFeedContent(feedContent)
                .setBuyProductId(buyProductId)
                .setIsConvert(isConvert)
                .setOrderSource(orderSource)
                .setLoveUid(loveUid)
                .show()).setOnPayClickListener(this);
    }

    /**
     * Hands the created order to PayAgent.payTheBill and turns the result into calls on both
     * result callbacks.
     */
    private void orderPay(Order order, final int isConvert, PaySession paySession) {
        paySession.pathAppend("orderPay-payTheBill");

        PayAgent.getInstance().payTheBill(this.activity, subscription, order, paySession, new IPay.PayCallback() {
            @Override
            public void onPayFail(int code, String msg) {
                // Both callbacks are told on failure: payResultCallback gets status 0 with the
                // original isConvert, and buyDiamondResultCallback gets (0, 0).
                ToastManager.show(msg);
                if (payResultCallback != null) {
                    payResultCallback.onPayResult(0, isConvert);
                }
                if (buyDiamondResultCallback != null) {
                    buyDiamondResultCallback.onPayResultFail(0, 0);
                }
            }

            @Override
            public void onPaySuccess(JsonElement data) {

                ToastManager.show(WBContext.getAppContext().getString(R.string.biz_common_pay_success));
                // Success reports status 1 to payResultCallback.
                if (payResultCallback != null) {
                    payResultCallback.onPayResult(1, isConvert);
                }
                // The diamond count is reported only when an offer has been stored by
                // showDiamondAlert, and it is read from the latest offer.
                if (buyDiamondResultCallback != null && shortCutPay != null) {
                    buyDiamondResultCallback.onPayResultSuccess(shortCutPay.productInfo.diamondCount);
                }
            }
        });
    }


    /**
     * status is 1 on payment success and 0 on payment failure; isConvert echoes the value chosen
     * in the confirm dialog.
     */
    public interface PayResultCallback {
        void onPayResult(int status, int isConvert);
    }


    /**
     * onPayResultFail gets 0 for request or payment errors and -2 for a cancel in the confirm
     * alert.
     */
    public interface BuyDiamondResultCallback {
        void onPayResultFail(int status, int isConvert);

        void onPayResultSuccess(int diamondCount);
    }

    // ************************** IAlertWrapper *************************************

    private void addAlert(IAlertWrapper wrapper) {
        // A null wrapper is ignored; all other alerts go into the global queue as PAY entries, so
        // they appear when DialogManager gets to them.
        if (wrapper == null) {
            return;
        }
        DialogQueueData queueData = new DialogQueueData(DialogQueueData.DialogType.PAY);
        queueData.setDialog(wrapper);
        DialogManager.getInstance().enqueueDialog(queueData);
    }

    /**
     * Show bean alert
     */
    public void showBeanAlert(@NonNull Context context, View.OnClickListener rightBtnListener) {
        // Builder type 20 is used for the bean alert; the listener is attached to the right
        // button.
        IAlertWrapper alert = new BasePayAlertWrapper.AlertWrapperBuilder(20)
                .setContext(context)
                .setRightBtnListener(rightBtnListener)
                .build();
        addAlert(alert);
    }

    /**
     * Show coin alert
     */
    public void showCoinAlert(@NonNull Context context, View.OnClickListener rightBtnListener) {
        // Same as the bean alert, but with builder type 10.
        IAlertWrapper alert = new BasePayAlertWrapper.AlertWrapperBuilder(10)
                .setContext(context)
                .setRightBtnListener(rightBtnListener)
                .build();
        addAlert(alert);
    }

    /**
     * Builds the arguments of the exchange coin dialog.
     */
    public static Bundle createArgs(String title, String tipText, Boolean isBuyDiamond, int isShowConvert, int isOpenConvert, int isCanOpenConvert, String notCanConvertDesc) {
        // The keys here are the ones the exchange-coin dialog reads back, so changing a key name
        // breaks the dialog's arguments.
        Bundle args = new Bundle();
        args.putString("title_text", title);
        args.putString("tip_text", tipText);
        args.putBoolean("is_buy_diamond", isBuyDiamond);
        args.putInt("isShowConvert", isShowConvert);
        args.putInt("isOpenConvert", isOpenConvert);
        args.putInt("isCanOpenConvert", isCanOpenConvert);
        args.putString("notCanConvertDesc", notCanConvertDesc);
        return args;
    }

    /**
     * show exchange coin tips
     */
    public void showDiamondAlert(Bundle bundle, ExchangeCoinDialogFragment.OnSureCallBackListener callBackListener) {
        // Builder type 0 carries the bundle and confirm listener; the activity must not be null,
        // since its support FragmentManager is used.
        IAlertWrapper alert = new BasePayAlertWrapper.AlertWrapperBuilder(0)
                .setFragmentManager(this.activity.getSupportFragmentManager())
                .setOnSureCallBackListener(callBackListener)
                .setBundle(bundle)
                .build();
        addAlert(alert);
    }

    /**
     * Bridges PayAgent's pre-order check to the deferred create-order task: a pass runs it with
     * the session PayAgent supplies, and a failure only shows a toast.
     */
    private static class MyCheckCallback implements IPay.CheckCallback {

        private final PayRunnable task;

        MyCheckCallback(final PayRunnable payRunnable) {
            task = payRunnable;
        }

        @Override
        public void onPass(final PaySession paySession) {
            WBLogger.d("[CheckCallback]onPass");
            task.run(paySession);
        }

        @Override
        public void onFail(final int responseCode, final String message) {
            // With an empty message, ERROR_MSG_NO_ID is shown instead; the progress dialog from
            // createOrder is not dismissed here.
            if (!TextUtils.isEmpty(message)) {
                ToastManager.show(message);
            } else {
                ToastManager.show(IPay.CheckCallback.ERROR_MSG_NO_ID);
            }
        }
    }
}
