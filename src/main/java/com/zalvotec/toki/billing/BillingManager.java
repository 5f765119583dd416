/*
 * Wraps one Play Billing BillingClient and runs every billing request only once the client is
 * connected. runWhenConnected runs work at once when the connected flag is set; otherwise it hands
 * the work to the state listener, which runs it after the next successful setup or tells the retry
 * listener that setup failed. Purchase flows go query SkuDetails, cache them, then launch billing,
 * and the outcome returns through the purchases-updated listener, which holds one pending pay
 * callback and session at a time. Purchase queries run synchronously inside a PayRunnable and are
 * mapped to OnQueryPurchasesListener calls, with a trail appended to the PaySession at each step.
 */
package com.zalvotec.toki.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.TaskWorker;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.sdk.support.pay.module.PayRunnable;
import com.zalvotec.sdk.support.pay.module.PaySession;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Handles all the interactions with Play Store (via Billing library), maintain connection to
 * it through BillingClient and cache temporary states/data if needed
 */
public class BillingManager {

    /**
     * Set to true by a successful setup and back to false on disconnect. It is the only connection
     * check that runWhenConnected makes.
     */
    private boolean connected;

    /**
     * There is a single listener instance, so connect calls share one slot for the waiting task
     * and one for the retry listener, and a later call replaces whatever an earlier one left.
     */
    private final MBillingClientStateListener stateListener = new MBillingClientStateListener();
    /**
     * Package-visible and registered with the client at build time. Every purchase-flow result
     * arrives here, whichever call launched the flow.
     */
    final MPurchasesUpdatedListener purchasesUpdatedListener = new MPurchasesUpdatedListener();
    final BillingClient billingClient;

    /**
     * Create and initialize BillingManager which talks to BillingLibrary
     *
     * @param context the context
     */
    BillingManager(Context context) {
        // Pending purchases are enabled, so purchases that have not completed yet can also reach
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // Connecting straight away with no task means that a request made soon after construction
        // often finds the client already connected.
        connect(null, null);
    }

    /**
     * just for internal use
     */
    private void runWhenConnected(Runnable runnable, BillingProvider.OnCommonListener listener) {
        // If this method is called while a connect is still in progress, it starts another connect
        // and takes over the task slot, so only the latest waiting runnable runs.
        if(connected) {
            runnable.run();
        } else {
            // The listener is kept as the retry listener, so a failed setup calls its onRetryError
            // once instead of running the task.
            connect(runnable, listener);
        }
    }

    /**
     * Returns the first entry whose sku and type both match, and null for a null or empty list or
     * when nothing matches.
     */
    final SkuDetails findSkuDetails(String sku, String type, List<SkuDetails> skuDetails) {
        if(null == skuDetails || skuDetails.isEmpty()) {
            return null;
        }
        for(SkuDetails detail : skuDetails) {
            if(detail.getSku().equals(sku) && detail.getType().equals(type)) {
                return detail;
            }
        }
        return null;
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the UI/
     */
    private void handleQueryPurchasesResult(PaySession paySession, Purchase.PurchasesResult result, BillingProvider.OnQueryPurchasesListener listener) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if(billingClient == null || result == null) {
            // The path note records the early exit so the session trail shows why the query
            // stopped.
            paySession.pathAppend("onQueryPurchasesFinished(mBillingClient == null || result == null)");
            // A null result has no code of its own, so the query reports ERROR.
            int responseCode = result == null ? BillingClient.BillingResponseCode.ERROR : result.getResponseCode();
            WBLogger.w("Billing client was null or result code (" + responseCode + ") was bad - quitting");
            listener.queryError(paySession.code(responseCode));
            return;
        }
        WBLogger.d("Query inventory was successful.");
        int responseCode = result.getResponseCode();
        switch (responseCode) {
            // On OK the purchase list is passed through unchanged.
            case BillingClient.BillingResponseCode.OK:
                paySession.pathAppend("onQueryPurchasesFinished:OK");
                listener.onQueryPurchases(paySession, result.getPurchasesList());
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                paySession.pathAppend("onQueryPurchasesFinished:USER_CANCELED");
                WBLogger.d("onQueryPurchasesFinished() - user cancelled the purchase flow - skipping");
                listener.onUserCanceled(paySession);
                break;
            // Any code other than OK or USER_CANCELED becomes a queryError carrying that code in
            // the session.
            default:
                paySession.pathAppend("onQueryPurchasesFinished:unknown resultCode:" + responseCode);
                WBLogger.w("onQueryPurchasesFinished() got unknown resultCode: " + responseCode);
                listener.queryError(paySession.code(responseCode));
        }
    }

    void acknowledgePurchase(final String purchaseToken) {
        // An empty token returns without posting any work.
        if(TextUtils.isEmpty(purchaseToken)) {
            return;
        }
        // This call goes to the client from a TaskWorker task without passing through
        // runWhenConnected, so it relies on the client already being connected. The result is only
        // logged.
        TaskWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken);
                billingClient.acknowledgePurchase(builder.build(), new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        WBLogger.d("[onAcknowledgePurchaseResponse]" + billingResult.getResponseCode());
                    }
                });
            }
        });
    }

    /**
     * The listener gets onSuccess with the token the library returns, or onFail with the response
     * code; if setup fails first, it gets onRetryError instead.
     */
    void consumePurchase(final String purchaseToken, final BillingProvider.OnConsumeListener listener) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder builder = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken);

                billingClient.consumeAsync(builder.build(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s) {
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            listener.onSuccess(s);
                        } else {
                            listener.onFail(billingResult.getResponseCode());
                        }
                    }
                });
            }
        }, listener);
    }

    public boolean isReady() {
        // Returns what the client reports, which can differ from the connected flag used by
        // runWhenConnected.
        return billingClient.isReady();
    }

    void queryPurchaseHistory(final PaySession paySession, final BillingProvider.OnQueryPurchasesListener listener) {
        paySession.pathAppend("queryPurchaseHistoryAsync()");
        // This calls the client directly without checking the connection first.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {
                paySession.pathAppend("onPurchaseHistoryResponse()");
                // The history result and list are ignored; in every case the next step is a fresh
                // INAPP purchase query through the normal purchase-query path.
                queryPurchases(paySession, BillingClient.SkuType.INAPP, listener);
            }
        });
    }

    void queryPurchases(PaySession paySession, String skuType, BillingProvider.OnQueryPurchasesListener listener) {
        // The query listener also acts as the retry listener if a connect is needed.
        runWhenConnected(new QueryPurchasesRunnable(paySession, skuType, listener), listener);
    }

    void querySkuDetailsAndLaunchBilling2(final PaySession paySession, final Activity activity, final Order order, final String skuType, final BillingProvider.OnPayListener listener) {
        paySession.pathAppend("querySkuDetailsAndLaunchBilling()");
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                WBLogger.d("skuId:" + order.getGoogleProductId());
                // Exactly one sku is requested: the order's Google product id.
                List<String> skuList = new ArrayList<>(1);
                skuList.add(order.getGoogleProductId());
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setType(skuType);
                params.setSkusList(skuList);
                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NotNull BillingResult billingResult, List<SkuDetails> list) {
                        paySession.pathAppend("onSkuDetailsResponse");
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if(WBBuildConfig.isDebugBuild()) {
                                WBLogger.d(list);
                            }
                            //在启动app走google支付的流程后要缓存所有的SkuDetails到本地
                            BillingUtils.cacheSkuDetails(list);
                            SkuDetails skuDetails = findSkuDetails(order.getGoogleProductId(), skuType, list);
                            if(null == skuDetails) {
                                WBLogger.e("null == skuDetails");
                                // When the response holds no entry matching the product id and
                                // type, the flow fails with code 232 and never launches.
                                listener.onFail(paySession.code(232));
                                return;
                            }
                            paySession.pathAppend("launchBillingFlow");
                            // The callback is stored before launch because the purchase result
                            // arrives later through the shared listener. Launching a second flow
                            // before the first finishes replaces the earlier listener and session.
                            purchasesUpdatedListener.setPendingCallback(listener, paySession);
                            // The order id goes into the profile-id slot and the stored user id
                            // into the account-id slot; BillingUtils.getAccountIdentifier reads
                            // the account id back from the purchase.
                            BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .setObfuscatedProfileId(order.getOrderId())
                                    .setObfuscatedAccountId(UserInfoSPManager.getInstance().getUserId());

                            //升降级
                            if(BillingClient.SkuType.SUBS.equals(skuType)
                                    && !TextUtils.isEmpty(order.getOldSku())) {
                                // For a subscription with an old sku, the old purchase token is
                                // replaced immediately without proration.
                                flowParamsBuilder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                        .setOldSkuPurchaseToken(order.getOldPurchaseToken())
                                        .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITHOUT_PRORATION)
                                        .build());
                            }
                            billingClient.launchBillingFlow(activity, flowParamsBuilder.build());
                        } else {
                            // A failed SkuDetails query reports its own response code and never
                            // reaches launch.
                            listener.onFail(paySession.code(billingResult.getResponseCode()));
                        }
                    }
                });
            }
        }, listener);
    }

    void connect(final Runnable successTask, BillingProvider.OnCommonListener retryListener) {
        // Both slots are overwritten, so connect(null, null) clears any task or retry listener
        // that an earlier call left waiting.
        stateListener.setSuccessTask(successTask);
        stateListener.setRetryListener(retryListener);
        billingClient.startConnection(stateListener);
    }

    private class MBillingClientStateListener implements BillingClientStateListener {
        private Runnable successTask;
        private BillingProvider.OnCommonListener retryListener;

        void setSuccessTask(Runnable successTask) {
            this.successTask = successTask;
        }

        @Override
        public void onBillingSetupFinished(@NotNull BillingResult billingResult) {
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                connected = true;
                // A waiting task runs once and is cleared. The retry listener is not cleared on
                // success and stays until the next connect replaces it.
                if(successTask != null) {
                    successTask.run();
                    successTask = null;
                }
            } else {
                // On failure the retry listener is told once and cleared. The success task is
                // kept, so a later successful setup with no connect call in between still runs it.
                if(null != retryListener) {
                    retryListener.onRetryError();
                    retryListener = null;
                }
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Only the flag is reset; the next runWhenConnected call reconnects.
            connected = false;
        }

        void setRetryListener(BillingProvider.OnCommonListener listener) {
            retryListener = listener;
        }
    }

    /**
     * Runs the synchronous purchase query on the thread that invokes it, using the session held by
     * PayRunnable.
     */
    private class QueryPurchasesRunnable extends PayRunnable {

        private final String skuType;
        private final BillingProvider.OnQueryPurchasesListener queryListener;

        QueryPurchasesRunnable(PaySession paySession, String skuType, BillingProvider.OnQueryPurchasesListener listener) {
            super(paySession);
            this.skuType = skuType;
            this.queryListener = listener;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
            WBLogger.d("Querying purchases elapsed time: " + (System.currentTimeMillis() - start) + "ms");
            // The elapsed time is logged before handling and covers only the client query.
            handleQueryPurchasesResult(paySessionRunnable, result, queryListener);
        }
    }

    /**
     * Listener to the updates that happen when purchases list was updated or canceled.
     */
    static class MPurchasesUpdatedListener implements PurchasesUpdatedListener {
        /**
         * Holds one pending callback and its session. Each outcome delivers to them once and then
         * clears both, so a later update with nothing pending is not forwarded.
         */
        private BillingProvider.OnPayListener payListener;
        private PaySession session;
        /**
         * Private, but BillingManager can still create it because it is nested, and being static
         * it keeps no reference to a manager.
         */
        private MPurchasesUpdatedListener() {

        }

        public void setPendingCallback(BillingProvider.OnPayListener listener, PaySession paySession) {
            this.payListener = listener;
            this.session = paySession;
        }

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
            int responseCode = billingResult.getResponseCode();
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    // An OK update that arrives with no pending listener is dropped without a log
                    // line.
                    if(payListener != null) {
                        session.pathAppend("onPurchasesUpdated(OK)");
                        payListener.onSuccess(list, session);
                        payListener = null;
                        session = null;
                    }

                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    WBLogger.d("MPurchasesUpdatedListener.onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                    if(payListener != null) {
                        session.pathAppend("onPurchasesUpdated(USER_CANCELED)");
                        payListener.onUserCanceled(session);
                        payListener = null;
                        session = null;
                    }

                    break;
                default:
                    WBLogger.w("MPurchasesUpdatedListener.onPurchasesUpdated() got unknown resultCode: " + responseCode);
                    // Every code other than OK and USER_CANCELED is sent as onFail with that code
                    // recorded in the session.
                    if(payListener != null) {
                        session.pathAppend("onPurchasesUpdated() got unknown resultCode:" + responseCode);
                        payListener.onFail(session.code(responseCode));
                        payListener = null;
                        session = null;
                    }

            }
        }
    }
}
