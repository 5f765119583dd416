/*
 * Hosts the broadcast feed list and runs the flow for spending or buying a broadcast prop.
 * onCreate loads the pay methods and the broadcast config, then shows or restores a
 * BroadcastFragment. The toolbar action asks the server for the user's prop count. With props it
 * opens TuhaoActivity; without, a prompt leads through exchangeDiamond, a real-name check and
 * tryBroadcast into order creation (startPurchase) and payment (payOrder). A MessageEvent from
 * EventBus stores the feed to broadcast and spends a prop through submitFeed, while the shout
 * button shows a five-second progress countdown.
 */
package com.zalvotec.who.feed.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.dialog.SureOrCancelDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.ShopInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.StatusModel;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.PackageInstallManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.gift.widget.GiftComboView;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.psm.globaldialog.bean.DialogQueueData;
import com.zalvotec.sdk.psm.globaldialog.data.CertificationMsg;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.pay.BasePay;
import com.zalvotec.sdk.support.pay.IPay;
import com.zalvotec.sdk.support.pay.PayAgent;
import com.zalvotec.sdk.support.pay.dialog.PayDialogFragment;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.sdk.support.pay.module.PayList;
import com.zalvotec.sdk.support.pay.module.PayRunnable;
import com.zalvotec.sdk.support.pay.module.PaySession;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.BroadcastConfig;
import com.zalvotec.who.feed.event.MessageEvent;
import com.zalvotec.who.feed.fragment.BroadcastFragment;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Registers the activity at the router path "/broadcast/list"; ARouter.inject in onCreate binds
 * any route-injected fields.
 */
@Route(path = "/broadcast/list")
public class BroadCastActivity extends BaseActivity implements PayDialogFragment.OnPayClickListener {

    /**
     * Header bar that configTheme resizes and pushes below the status bar; it must be found before
     * configTheme runs.
     */
    private View actionBarContainer;

    /**
     * Created on a fresh start and recovered from the fragment manager after recreation;
     * submitFeed reloads its feed list after a prop is spent.
     */
    private BroadcastFragment broadcastFragment;
    /**
     * Shown only while the user has props; hidden when the countdown reaches its max, when the
     * prop count is zero, or after the last prop is spent.
     */
    public GiftComboView shoutButton;
    /**
     * At most one countdown runs at a time: startProgressAnimation detaches and cancels the
     * previous animator before building a new one.
     */
    private ObjectAnimator progressAnimator;
    /**
     * Created lazily on first use and then reused for every later countdown.
     */
    private ProgressEvaluator progressEvaluator;
    /**
     * feedId, authorUid and extraData come from the latest MessageEvent; submitFeed returns early
     * unless feedId and authorUid are both non-empty.
     */
    public String feedId;
    public String authorUid;
    public String extraData;

    /**
     * The background animation view is stopped and released in onDestroy.
     */
    private SVGAPlayerImageView svgaBackground;
    /**
     * Tapping this area rechecks the prop count and restarts the shout button countdown without
     * spending a prop.
     */
    private FrameLayout onClickLayout;

    /**
     * Stays null until getPayList succeeds with non-null data; while it is null or empty,
     * tryBroadcast buys with defaultPay.
     */
    private PayList payList;
    /**
     * Fallback pay method built in loadPayList before the request is sent, so a purchase always
     * has a pay system and type.
     */
    private PayList.Pay defaultPay;
    /**
     * productId and appleProductId come from the broadcast config; tryBroadcast treats the config
     * as loaded only when both are non-empty.
     */
    private String productId;
    private String appleProductId;
    /**
     * Cached result of getStrikeThrough; once set, the stored config is no longer read.
     */
    private String strikeThroughValue;

    /**
     * 设置后打开该路由，而不走购买流程
     */
    private String opt;

    public static final int PROP_SOURCE = 1;





    /**
     * Builds a runnable that creates the order on the server and hands it to payOrder. On a known
     * flavor, PayAgent checks the mapped store product id before that runnable runs; on other
     * flavors it runs at once. The loading dialog shown here is dismissed on every outcome: check
     * failure, request exception, server failure, or an order that is present or missing.
     */
    private void startPurchase(final PayList.Pay pay, final String productId,
                               final String genVipTitle, final String genFeed, final String allowComment, final String feedContent,
                               final String buyProductId, final String isConvert, final String orderSource,
                               final int batchBuy, final String loveUid) {


        showLoadingDialog(10000, WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1436));
        // Google Pay -- Check If Id Is Valid.
        String googleProductId = ShopInfoSPManager.getInstance().getAppleProductId(productId);
        // A new session id marks this purchase attempt; copies of it follow the check and the
        // order request, so their log lines can be tied together.
        final PaySession ps = new PaySession("pay", PaySession.genSessionID());
        ps.code(200).pageName(BroadCastActivity.class.getSimpleName()).msg(productId + ":" + googleProductId)
                .dumpAndReportLog();//记录发起一次购买行为
        // Holds its own copy of the session; paySessionRunnable is the session object that
        // runnable carries, and all order-request logging goes through it.
        PayRunnable r = new PayRunnable(ps.copyOne()) {
            @Override
            public void run() {
                paySessionRunnable.pathAppend("api:/wbpay/order/create");
                // Sends the product and feed options together with the chosen method's pay system
                // and type. The subscription goes into mCompositeSubscription with the activity's
                // other requests.
                mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService().createOrder(productId, genVipTitle, genFeed, allowComment, feedContent, buyProductId, isConvert, orderSource, pay.getPaySys(),
                        pay.getPayType(), batchBuy, loveUid)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<Order>() {
                            @Override
                            protected void onException(Throwable throwable) {
                                dismissLoadingDialog();
                                // Log codes tell failures apart: 6 for a request exception, 5 for
                                // a server failure, 7 for a success that carries no order.
                                paySessionRunnable.pathAppend("api:onException:" + throwable).code(6).dumpAndReportLogError();
                            }

                            @Override
                            protected void onFail(int errorCode, String errorMsg, Order data) {
                                dismissLoadingDialog();
                                paySessionRunnable.pathAppend("api:onFail:" + errorCode + ":" + errorMsg + ":" + (data == null ? "null" : data.getOrderId())).code(5).dumpAndReportLogError();
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    showToast(errorMsg);
                                }
                            }

                            @Override
                            protected void onSuccess(Order data, String resultCode) {
                                dismissLoadingDialog();
                                paySessionRunnable.pathAppend("api:onSuccess");
                                if (null != data) {
                                    // Payment runs only when the server returned an order; the
                                    // same session goes along, so payment steps append to this
                                    // attempt's log path.
                                    payOrder(data, paySessionRunnable);
                                } else {
                                    paySessionRunnable.code(7).msg("order==null").dumpAndReportLogError();
                                }
                            }
                        }));
            }
        };
        // Only known flavors run the pre-check; otherwise the order is created straight away.
        if (FlavorUtils.isKnownFlavor()) {
            // Kept in a field so the callback outlives this call while the check is pending;
            // onDestroy clears it.
            checkCallback = new MyCheckCallback(r);
            if (TextUtils.isEmpty(googleProductId)) {
                // An empty mapped id fails at once with code -1 and the no-id message, so no order
                // request is made.
                BasePay.onCheckCallbackFail(checkCallback, ps.copyOne().codeMsg(-1, IPay.CheckCallback.ERROR_MSG_NO_ID));
            } else {
                // A bare order that carries only the store product id, used just for the
                // pre-check.
                Order willCheckOrder = new Order();
                willCheckOrder.setGoogleProductId(googleProductId);
                PayAgent.getInstance().checkBeforeCreateOrder(this, mCompositeSubscription, willCheckOrder, ps.copyOne(), checkCallback);
            }
        } else {
            r.run();
        }
    }



    private MyCheckCallback checkCallback;

    /**
     * Bridges the pre-check to the order runnable. A pass runs the order request with the session
     * the check hands back. A failure closes the loading dialog and shows the server message, or
     * the interface's no-id message when that is empty.
     */
    private class MyCheckCallback implements IPay.CheckCallback {

        private final PayRunnable runnable;

        MyCheckCallback(PayRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onPass(PaySession ps) {
            WBLogger.d("[CheckCallback]onPass");
            runnable.run(ps);
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            WBLogger.d("[CheckCallback]onFail:" + errorCode + " : " + errorMsg);
            dismissLoadingDialog();
            if (!TextUtils.isEmpty(errorMsg)) {
                showToast(errorMsg);
            } else {
                showToast(ERROR_MSG_NO_ID);
            }
        }
    }

    /**
     * Returns the cached value when there is one. Otherwise it caches "0", then overrides it from
     * the stored broadcast config. Example: stored {"withFriend":1,"strikeThrough":2} gives "2";
     * {"withFriend":0,"strikeThrough":2} gives "0". An empty stored config also caches "0", and
     * later calls return it without reading the store again.
     */
    private String getStrikeThrough() {
        if (!TextUtils.isEmpty(strikeThroughValue)) {
            return strikeThroughValue;
        } else {
            strikeThroughValue = "0";
        }

        String withFriendString = UserInfoSPManager.getInstance().getBroadcastConfig();
        if (TextUtils.isEmpty(withFriendString)) {
            return strikeThroughValue;
        }

        try {
            JSONObject withFriend = new JSONObject(withFriendString);

            // Both keys must be present and withFriend must equal 1; otherwise the "0" default
            // stands.
            if (withFriend.has("withFriend") && withFriend.getInt("withFriend") == 1) {
                if (withFriend.has("strikeThrough")) {
                    strikeThroughValue = String.valueOf(withFriend.getInt("strikeThrough"));
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the cached value stays "0", because it is only replaced after
            // getInt succeeds.
            WBLogger.e(e);
        }

        return strikeThroughValue;
    }

    private void loadPayList() {
        defaultPay = new PayList.Pay();
        defaultPay.setPaySys("sys");
        defaultPay.setPayType("alipay");

        // The result only fills payList; a failure or exception leaves it null, so tryBroadcast
        // falls back to defaultPay.
        mCompositeSubscription.add(FeedApiServiceProvider.createService().getPayList()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<PayList>() {
                    @Override
                    protected void onSuccess(PayList data, String resultCode) {
                        if (data != null) {
                            payList = data;
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, PayList data) {
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    private void bindClickListeners() {
        onClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // auto=true and wishing=true show the button and restart the countdown when props
                // remain; recordDynamic=false means no prop is spent.
                checkPropAndBroadcast(true, true, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void findViews() {
        shoutButton = findViewById(R.id.shout_btn);
        svgaBackground = findViewById(R.id.svga_bg);
        onClickLayout = findViewById(R.id.onclick_layout);
        actionBarContainer = findViewById(R.id.action_bar_container);
    }

    /**
     * Fetches the prop's product ids, optional route and buy texts. With auto=true, a successful
     * load goes straight on to tryBroadcast(false). A null payload returns early and leaves
     * earlier values as they were.
     */
    private void loadBroadcastConfig(final boolean auto) {
        mCompositeSubscription.add(FeedApiServiceProvider.createService().getBroadcastConfig()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<BroadcastConfig>() {
                    @Override
                    protected void onSuccess(BroadcastConfig data, String resultCode) {
                        if (data == null) {
                            return;
                        }
                        // The config's product id is turned into a string, so it can serve as the
                        // key for the store-id mapping and as the order's product id.
                        productId = String.valueOf(data.getProductId());
                        appleProductId = data.getAppleProductId();
                        opt = data.getOpt();
                        // Saves the productId-to-store-id pair that startPurchase reads back.
                        ShopInfoSPManager.getInstance().putAppleProductId(productId, appleProductId);
                        // The buy title and description saved here are what checkPropAndBroadcast
                        // shows in its purchase prompt; they fall back to string resources when
                        // empty.
                        UserInfoSPManager.getInstance().setNewBroadcastHint(data.getBroadcastHint());
                        UserInfoSPManager.getInstance().setBroadcastBuyTitle(data.getBuyTitle());
                        UserInfoSPManager.getInstance().setBroadcastBuyDesc(data.getBuyDesc());
                        // Passing false keeps this from looping: if the ids are still missing,
                        // tryBroadcast shows a network error instead of reloading again.
                        if (auto) {
                            tryBroadcast(false);
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, BroadcastConfig data) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        WBLogger.e(throwable);
                    }
                }));
    }

    /**
     * Runs payment for a created order through PayAgent. On success it refreshes the cached user
     * info and opens TuhaoActivity with is_prop set, the same screen a user who already has props
     * reaches. On failure it shows an error dialog with the payment error message.
     */
    final void payOrder(Order order, PaySession ps) {
        ps.pathAppend("orderPay-payTheBill");
        PayAgent.getInstance().payTheBill(this, mCompositeSubscription, order, ps, new IPay.PayCallback() {
            @Override
            public void onPaySuccess(JsonElement data) {
                dismissLoadingDialog();
                refreshUserInfo(UserInfoSPManager.getInstance().getUserId());
                Intent intent = new Intent();
                intent.setClass(BroadCastActivity.this, TuhaoActivity.class);
                intent.putExtra("is_prop", true);
                startActivity(intent);
            }

            @Override
            public void onPayFail(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                showErrorDialog(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1443), errorMsg);
            }
        });
    }

    /**
     * Spends one prop on the feed named by the last MessageEvent. propCount is the count read
     * before spending, so a value of 1 means this was the last prop and the shout button is
     * hidden.
     */
    private void submitFeed(final int propCount) {
        if (TextUtils.isEmpty(feedId)
                || TextUtils.isEmpty(authorUid)) {
            return;
        }
        String strikeThrough = getStrikeThrough();
        // The strike-through flag sent here is the same cached value that the prop-count request
        // used.
        mCompositeSubscription.add(FeedApiServiceProvider.createService().useBroadcastProp(feedId, authorUid, extraData, strikeThrough).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String resultCode) {
                        if (broadcastFragment != null) {
                            // The fragment's loading flag is cleared before the reload is
                            // requested, and the list is then scrolled back to position 0.
                            broadcastFragment.loading = false;
                            broadcastFragment.loadFeeds(null, "15");
                            if (broadcastFragment.mListView != null && broadcastFragment.mListView.getRecyclerView() != null) {
                                broadcastFragment.mListView.getRecyclerView().scrollToPosition(0);
                            }
                            if (propCount == 1) {
                                shoutButton.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, JsonElement data) {
                        // Server failures show the server message; exceptions show the generic
                        // network error string.
                        ToastManager.show(errorMsg);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        showToast(R.string.network_error);
                    }
                }));
    }

    private void showErrorDialog(String title, String msg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.basic_base_confirm, null).create().show();
    }

    /**
     * The dialog receives the pay list as JSON along with the order options. This activity
     * registers as its click listener, so the chosen method comes back through onPayClick.
     */
    private void showPayDialog(String payList, String productId, String genVipTitle, String genFeed,
                               String allowComment, String feedContent, String buyProductId,
                               String isConvert, String orderSource, String loveUid) {
        ((PayDialogFragment) PayDialogFragment.createBuilder(this, this.getSupportFragmentManager())
                .setTag(PayDialogFragment.TAG)
                .setTitle(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1435))
                .setPayList(payList).setProductId(productId)
                .setGenVipTitle(genVipTitle).setGenFeed(genFeed)
                .setAllowComment(allowComment).setFeedContent(feedContent)
                .setBuyProductId(buyProductId).setIsConvert(isConvert)
                .setOrderSource(orderSource).setLoveUid(loveUid).show())
                .setOnPayClickListener(this);
    }

    /**
     * Scales the button on both axes from 1 to 1.1 and back over 400 ms. The two animators play
     * together under a bounce interpolator.
     */
    private void playBounceAnimation(GiftComboView shoutBtn) {
        shoutBtn.clearAnimation();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(shoutBtn, "scaleX", 1f, 1.1f, 1f);
        scaleXAnimation.setDuration(400);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(shoutBtn, "scaleY", 1f, 1.1f, 1f);
        scaleYAnimation.setDuration(400);
        animatorSet.play(scaleXAnimation).with(scaleYAnimation);
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.start();
    }

    /**
     * Buys the broadcast prop once productId and appleProductId are known. A configured route is
     * opened instead of buying. One pay method buys directly, several open the pay dialog, and
     * none uses defaultPay. When the ids are missing, force=true reloads the config and retries
     * once; force=false shows a network error.
     */
    private void tryBroadcast(boolean force) {
        if (!TextUtils.isEmpty(productId)
                && !TextUtils.isEmpty(appleProductId)) {
            if (!TextUtils.isEmpty(opt)) {
                WBRouter.navigate(this,opt);
                // No purchase follows the route, so the loading dialog shown by the caller is
                // closed here.
                dismissLoadingDialog();
                return;
            }
            if (payList != null && payList.payList != null && payList.payList.size() > 0) {
                if (payList.payList.size() == 1) {
                    // Fixed order options for this screen: order source "nativeBroadcast",
                    // batchBuy 0, empty loveUid.
                    startPurchase(payList.payList.get(0), productId, "1", "1",
                            "0", "0", "0", "0", "nativeBroadcast", 0,"");
                } else {
                    showPayDialog(gson.toJson(payList), productId, "1", "1",
                            "0", "", "0", "0", "nativeBroadcast","");
                }
            } else {
                startPurchase(defaultPay, productId, "1", "1",
                        "0", "0", "0", "0", "nativeBroadcast", 0,"");
            }

        } else {
            if (force) {
                loadBroadcastConfig(true);
            }else {
                showToast(R.string.network_error);
            }
        }
    }

    /**
     * Loads the user and caches vip level, price, money, diamonds, score, icons and location. It
     * writes only when the returned uid matches the stored current user, so a late reply for
     * another account changes nothing. Failures and exceptions are ignored.
     */
    public void refreshUserInfo(String uid) {
        HttpBaseApiServiceProvider.getApiService().getUserInfo(uid, ConfigConstant.PLATFORM_NAME)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                            @Override
                            protected void onSuccess(UserInfo data, String resultCode) {
                                if (data != null && data.uid.equals(UserInfoSPManager.getInstance().getUserId())) {
                                    UserInfoSPManager.getInstance().setVipLevel(data.vipLevel);
                                    UserInfoSPManager.getInstance().setPrice(data.price);
                                    UserInfoSPManager.getInstance().setMoney(data.money);
                                    UserInfoSPManager.getInstance().setDiamond(data.diamondCount);
                                    UserInfoSPManager.getInstance().setSorce(data.score);
                                    UserInfoSPManager.getInstance().setSmallIconUrl(data.getImgUrlSmall());
                                    UserInfoSPManager.getInstance().setLargeIconUrl(data.imageUrlLarge);
                                    UserInfoSPManager.getInstance().setLocation(data.location);
                                }
                            }

                            @Override
                            protected void onFail(int errorCode, String errorMsg, UserInfo data) {
                            }

                            @Override
                            protected void onException(Throwable throwable) {
                            }
                        }

                );
    }

    /**
     * Uses actionBarContainer, which findViews sets, so onCreate calls this after findViews.
     */
    @Override
    protected void configTheme() {
        super.configTheme();

        // The bars become transparent and window fitting is turned off, so content draws under the
        // status bar.
        ThemeUtil.disableFitsSystemWindows(this);
        ThemeUtil.setTransparentBars(this);
        ThemeUtil.setLightStatusBar(this, false);
        // The header is given a height of 50 dp and a top margin equal to the status bar height,
        // so it sits just below the bar.
        RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 50f));
        ViewUtils.setMargins(headLayoutParams, 0, ThemeUtil.getStatusBarHeight(), 0, 0);
        actionBarContainer.setLayoutParams(headLayoutParams);

    }

    /**
     * Runs the real-name check for "exchangeDiamondProduct" before any purchase. Success continues
     * to tryBroadcast(true). Code 20001 with data shows a confirm dialog carrying data.url. Code
     * 33001 with alert data queues a certification dialog in the global DialogManager. Any other
     * failure shows the server message; exceptions are ignored.
     */
    public void exchangeDiamond() {
        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService().checkRealnameStatus("exchangeDiamondProduct")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<StatusModel>() {
                    @Override
                    protected void onSuccess(StatusModel data, String resultCode) {
                        tryBroadcast(true);
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, StatusModel data) {
                        if (errorCode == 20001) {
                            if (data != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("data_url", data.url);
                                bundle.putString("umeng_event", "Buy_ID_AUTH");
                                SureOrCancelDialogFragment.show(BroadCastActivity.this.getSupportFragmentManager(), bundle);
                            }
                        } else if (errorCode == 33001) {
                            if (data == null || data.alterData == null) {
                                return;
                            }
                            CertificationMsg certMsg = data.alterData;
                            for (CertificationMsg.MsgButton btn : certMsg.getButtonList()) {
                                if ("1".equals(btn.getButtonType())) {
                                    int skip = btn.getSkip();
                                    break;
                                }
                            }
                            // The certification message goes into the global dialog queue rather
                            // than being shown directly, so it takes its turn with other queued
                            // dialogs.
                            DialogQueueData buttonData = new DialogQueueData(DialogQueueData.DialogType.CERTIFICATION);
                            buttonData.setDialog(certMsg);
                            DialogManager.getInstance().enqueueDialog(buttonData);

                        } else {
                            ToastManager.show(errorMsg);
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }
    /**
     * Only detaches the update listeners: the animator is not cancelled, but it no longer drives
     * the button's progress or visibility.
     */
    public void cancelProgressAnimation() {
        if (progressAnimator != null) {
            shoutButton.clearAnimation();
            progressAnimator.removeAllUpdateListeners();
        }
    }

    /**
     * Reads the prop count and acts on it. auto=false is the toolbar path: open TuhaoActivity if
     * props remain, otherwise show the buy prompt. auto=true shows the button when props remain,
     * or hides it at zero. wishing restarts the countdown; recordDynamic restarts it, spends a
     * prop through submitFeed and logs an analytics click.
     */
    protected void checkPropAndBroadcast(final boolean auto, final boolean wishing, final boolean recordDynamic) {
        boolean needFeedId = false;
        // The flag goes only on the auto path and only when the last MessageEvent carried
        // extraData.
        if (auto && !TextUtils.isEmpty(extraData)) {
            needFeedId = true;
        }
        String strikeThrough = getStrikeThrough();
        // Sent with the cached strike-through value. Every callback dismisses the loading dialog,
        // which the toolbar path shows before calling.
        FeedApiServiceProvider.createService().getUserPropCount(85, needFeedId ? 1 : 0, strikeThrough).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onException(Throwable throwable) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1442));
                dismissLoadingDialog();
            }

            @Override
            protected void onFail(int errorCode, String errorMsg, JsonElement data) {
                dismissLoadingDialog();
                ToastManager.show(errorMsg);
            }

            @Override
            protected void onSuccess(JsonElement data, String resultCode) {
                dismissLoadingDialog();
                // propCount stays 0 when the payload is missing, is not an object, lacks the key,
                // or holds JSON null, so each of those cases takes the no-prop branch.
                JsonObject jsonObject = (data != null && data.isJsonObject()) ? data.getAsJsonObject() : null;
                int propCount = 0;
                if (jsonObject != null && jsonObject.has("propCount") && !jsonObject.get("propCount").isJsonNull()) {
                    propCount = jsonObject.get("propCount").getAsInt();
                }
                if (auto) {
                    if (propCount > 0) {
                        if (wishing) {
                            shoutButton.setVisibility(View.VISIBLE);
                            startProgressAnimation();
                            playBounceAnimation(shoutButton);
                        }
                        // Shown whenever props remain, even when neither wishing nor recordDynamic
                        // is set.
                        shoutButton.setVisibility(View.VISIBLE);
                        if (recordDynamic) {
                            startProgressAnimation();
                            playBounceAnimation(shoutButton);
                            // Passes the count read before spending, so submitFeed can tell when
                            // the last prop is used.
                            submitFeed(propCount);
                            HashMap<String, Object> properties = new HashMap<>();
                            properties.put("event_type", "click");// 事件类型
                            properties.put("page_name", "call_main");// 页面名称
                            properties.put("button_name", "more_hit");// 按钮名称
                            properties.put("pop_type", "");// 弹窗类型
                            properties.put("module_name", "");// 模块名称
                            SensorsAnalyticsUitl.trackMap(BroadCastActivity.this, properties);
                        }
                    } else {
                        shoutButton.setVisibility(View.GONE);
                    }
                } else {
                    SensorsAnalyticsUitl.clickButton(BroadCastActivity.this, "speaker");
                    Intent intent = new Intent();
                    // Users who already hold props skip the purchase and go straight to
                    // TuhaoActivity with is_prop set.
                    if (propCount > 0) {
                        intent.setClass(BroadCastActivity.this, TuhaoActivity.class);
                        intent.putExtra("is_prop", true);
                        startActivity(intent);
                    } else {
                        // Title and description come from the buy texts saved by
                        // loadBroadcastConfig, with string resources used when those are empty.
                        String withFriendMsg;
                        String withFriend = UserInfoSPManager.getInstance().getBroadcastBuyTitle();
                        if (TextUtils.isEmpty(withFriend)) {
                            withFriendMsg = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1438);
                        } else {
                            withFriendMsg = withFriend;
                        }
                        String strikeThroughMsg;
                        String strikeThrough = UserInfoSPManager.getInstance().getBroadcastBuyDesc();
                        if (TextUtils.isEmpty(strikeThrough)) {
                            strikeThroughMsg = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1439);
                        } else {
                            strikeThroughMsg = strikeThrough;
                        }
                        final WanbaDialogFragment dialog = (WanbaDialogFragment) WanbaDialogFragment.createBuilder(BroadCastActivity.this, getSupportFragmentManager())
                                .setTitle(withFriendMsg)
                                .setContent(strikeThroughMsg)
                                .setOkText(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1440))
                                .setCancelText(WBContext.getAppContext().getString(R.string.basic_base_cancel))
                                .setOkColor(Color.parseColor("#ff9903"))
                                .show();
                        // Records that the pay popup opened, together with the app id, version and
                        // device id.
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("appId", WBBuildConfig.getAppId());
                        properties.put("appVersion", WBBuildConfig.getVersionName());
                        properties.put("deviceId", AppRuntimeManager.getInstance().getDeviceId());
                        properties.put("pop_type", "pay_quick");
                        properties.put("page_name", "call_main");
                        properties.put("pop_name", "pay_announce");
                        SensorsAnalyticsUitl.track(BroadCastActivity.this, "onPopupOpen", properties);
                        dialog.setClickListener(new WanbaDialogFragment.OnClickListener() {
                            @Override
                            public void onCancelClick() {
                                // Cancel only detaches the listener, so later clicks on the same
                                // dialog do nothing.
                                dialog.setClickListener(null);
                            }

                            @Override
                            public void onOkClick() {
                                // Confirming starts the real-name check, which continues into the
                                // purchase flow.
                                exchangeDiamond();
                                HashMap<String, Object> properties = new HashMap<>();
                                properties.put("event_type", "click");// 事件类型
                                properties.put("page_name", "call_main");// 页面名称
                                properties.put("button_name", "pay_388");// 按钮名称
                                properties.put("pop_type", "pay_quick");// 弹窗类型
                                properties.put("module_name", "");// 模块名称
                                SensorsAnalyticsUitl.trackMap(BroadCastActivity.this, properties);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1010 is forwarded to PayAgent; all other results stop at the base
        // class.
        if (requestCode == 1010) {
            PayAgent.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Order matters: the layout is set before views are found, findViews runs before
     * bindClickListeners and configTheme use the views, and PayAgent is initialised before any
     * purchase. loadBroadcastConfig(false) prefetches the ids without starting a purchase. On
     * recreation the fragment manager has already restored the fragment, so it is looked up
     * instead of being added a second time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast);
        ARouter.getInstance().inject(this);
        EventBus.getDefault().register(this);
        initializeToolbar();
        setupToolbar();
        findViews();
        loadPayList();
        PayAgent.getInstance().init(this);
        bindClickListeners();
        loadBroadcastConfig(false);
        if (savedInstanceState == null) {
            broadcastFragment = BroadcastFragment.newInstance(UserInfoSPManager.getInstance().getUserId());
            getSupportFragmentManager().beginTransaction().replace(R.id.content, broadcastFragment).commit();
        } else {
            broadcastFragment = (BroadcastFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
        configTheme();
    }

    /**
     * Unregisters from EventBus, clears Glide's memory cache and stops the background animation
     * before the base teardown. The check callback is released after it.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        Glide.get(this).clearMemory();
        if (null != svgaBackground) {
            svgaBackground.stopAnimation();
            svgaBackground = null;
        }
        super.onDestroy();
        checkCallback = null;
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. A non-null
     * event replaces the stored feed, then checks props with auto and recordDynamic set, which
     * spends a prop and runs the countdown.
     */
    public void onEventMainThread(MessageEvent event) {
        if (null != event) {
            feedId = event.feedId;
            authorUid = event.authorUid;
            extraData = event.extraData;
            checkPropAndBroadcast(true, false, true);
        }
    }

    /**
     * Called by the pay dialog with the method the user picked. For pay type "wx" it needs the
     * matching app installed; otherwise it shows a toast and stops. It then starts the purchase
     * with batchBuy 0.
     */
    @Override
    public void onPayClick(PayList.Pay pay, String productId, String genVipTitle, String genFeed, String allowComment, String feedContent, String buyProductId, String isConvert, String orderSource, String loveUid) {
        if (null != pay && pay.getPayType().equals("wx")) {
            if (!PackageInstallManager.isWeChatInstalled(this)) { // 微信
                showToast(getString(R.string.str_select_pay_no_weichat));
                return;
            }

        }
        startPurchase(pay, productId, genVipTitle, genFeed, allowComment, feedContent, buyProductId, isConvert, orderSource, 0,loveUid);
    }

    /**
     * Sets a white title and back icon on a transparent toolbar; the back icon finishes the
     * activity. The right action begins the broadcast flow: each accepted tap shows the loading
     * dialog, checks props on the manual path and logs an analytics click.
     */
    public void setupToolbar() {
        setTitle(R.string.m_feed_title_broad_cast);
        setMiddleTitleColor(R.color.white);
        setToolbarBackgroundColor(getResources().getColor(R.color.transparent));
        setNavigationIconCus(R.drawable.back_white);
        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        setRightActionVisible(View.VISIBLE);
        setRightActionColor(R.color.white);
        setRightAction(getResources().getString(R.string.m_feed_want_broad_cast));
        // throttleFirst passes the first tap and drops any others within the next 500 ms, so a
        // quick double tap sends one prop request.
        RxView.clicks(getRightAction()).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                showLoadingDialog();
                checkPropAndBroadcast(false, false, false);
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("event_type", "click");// 事件类型
                properties.put("page_name", "call_main");// 页面名称
                properties.put("button_name", "announce");// 按钮名称
                properties.put("pop_type", "");// 弹窗类型
                properties.put("module_name", "");// 模块名称
                SensorsAnalyticsUitl.trackMap(BroadCastActivity.this, properties);
            }
        });
    }

    /**
     * Drives the button's progress from 0 to 100 over 5000 ms at a linear rate. When the value
     * reaches the button's max, the progress resets to 0, the listeners are detached and the
     * button is hidden. Example: halfway through, fraction 0.5 gives 50.0.
     */
    public void startProgressAnimation() {
        shoutButton.clearAnimation();
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        if (progressEvaluator == null) {
            progressEvaluator = new ProgressEvaluator();
        }
        // ProgressEvaluator turns the integer end value into a float, so the update listener can
        // cast the animated value to float.
        progressAnimator = ObjectAnimator.ofObject(shoutButton, "progress", progressEvaluator, 0, 100);
        progressAnimator.setDuration(5000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                shoutButton.setProgress(progress);
                // With a max of 100, the last frame gives fraction 1 × 100 = 100.0, which meets
                // the check, ends the countdown and hides the button.
                if (progress >= shoutButton.getMax()) {
                    shoutButton.setProgress(0);
                    cancelProgressAnimation();
                    shoutButton.setVisibility(View.GONE);
                }
            }
        });
        progressAnimator.start();
    }

    /**
     * Ignores startValue and returns fraction × endValue as a float. With a start of 0 that equals
     * linear interpolation; for example, fraction 0.25 and end 100 give 25.0.
     */
    static class ProgressEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return fraction * ((Integer) endValue).intValue();
        }
    }
}
