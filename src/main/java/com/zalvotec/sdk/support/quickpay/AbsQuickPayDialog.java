/*
 * Shows a quick-pay or exchange prompt as an Android dialog and reports each outcome as a JSON
 * string. The report goes either to a QuickPayBean's result listener (H5) or to a Cocos JS event
 * (Cocos); the native platform gets nothing. Purchases run from onPayClick to startQuickPay: an
 * optional pre-check, then the createOrder API, then payOrder through PayAgent, and finally the
 * subclass's onOrderPaid. Exchanges run through handleExchange and report RESULT_PENDING with the
 * granted counts. Every network call is added to one shared CompositeSubscription, which dismiss
 * and cancel clear. Dismiss, cancel, detach and stop each reset the DialogManager showing flag.
 */
package com.zalvotec.sdk.support.quickpay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonElement;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.ProgressDialogFragment;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.ShopInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.PackageInstallManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.support.pay.BasePay;
import com.zalvotec.sdk.support.pay.IPay;
import com.zalvotec.sdk.support.pay.PayAgent;
import com.zalvotec.sdk.support.pay.dialog.PayDialogFragment;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.sdk.support.pay.module.PayList;
import com.zalvotec.sdk.support.pay.module.PayRunnable;
import com.zalvotec.sdk.support.pay.module.PaySession;
import com.zalvotec.sdk.support.pay.module.QuickPayBean;
import com.zalvotec.util.FlavorUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * Subclasses supply the layout, the content binding, the confirm and cancel handling, and what
 * happens after an order is paid. T is the payload type, and notifyQuickPayResult acts on it only
 * when it is a QuickPayBean.
 */
public abstract class AbsQuickPayDialog<T> extends Dialog
        implements OnPayClick<T>, PayDialogFragment.OnPayClickListener, INotifyMsg<T>, DialogInterface.OnCancelListener {



    Context context;
    /**
     * Null unless the constructor's context is a FragmentActivity; onPayClick and the pre-check in
     * startQuickPay use it.
     */
    FragmentActivity activity;
    /**
     * Holds every API call started here, so that dismiss and onCancel can drop pending callbacks
     * together.
     */
    CompositeSubscription subscriptions;
    /**
     * Written as "opType" into every result JSON; the base never sets it, so it stays 0 unless a
     * subclass assigns it.
     */
    int optType;
    /**
     * Sent as the detail argument of createOrder in startQuickPay.
     */
    String detail;
    /**
     * Assigned by startQuickPay; its API callbacks and MyCheckCallback.onFail dismiss it, and
     * dismiss() nulls it.
     */
    DialogFragment progressDialog;
    /**
     * Passed as the data argument of every notifyResult call; initContent runs only when it is
     * non-null.
     */
    T payData;
    TextView titleView;

    /** 对话框宽度 */
    int dialogWidth;

    /** 平台类型，取值见 PLATFORM_* */
    int platform;

    /** H5平台 */
    public static final int PLATFORM_H5 = 1;

    /** Cocos平台 */
    public static final int PLATFORM_COCOS = 2;

    /** native平台 */
    public static final int PLATFORM_NATIVE = 3;

    /**
     * Values of the "result" field built by buildResultJson: failures send RESULT_ERROR, exchanges
     * send RESULT_PENDING and cancels send RESULT_CANCEL.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_PENDING = 1;
    public static final int RESULT_CANCEL = -2;



    /**
     * Set only on the pre-check branch of startQuickPay, and cleared by dismiss.
     */
    private AbsQuickPayDialog<T>.MyCheckCallback checkCallback;




    /**
     * Tag for every PaySession created in startQuickPay.
     */
    static final String sessionTag = "pay_quick";
    /**
     * Event name that notifyCocos passes to Cocos2dxActivity.notificationJs.
     */
    private static final String cocosResultEvent = "COCOS_SCENESHORTCUTPAY_RESULT";


    public AbsQuickPayDialog(@NonNull Context context, T payData, int platform) {
        super(context);
        this.payData = payData;
        // 80% of the screen width, for example 1080 px gives 864; QuickPayDialog applies it in
        // onStart.
        dialogWidth = (int)(ScreenUtil.getScreenWidth(context) * 0.8f);
        subscriptions = new CompositeSubscription();
        this.context = context;

        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity)context;
        }
        this.platform = platform;
    }

    abstract void initContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the title, cancel and confirm ids, because their lookups are
        // used without null checks.
        setContentView(getLayoutId());
        titleView = findViewById(R.id.title);
        if (payData != null) {
            initContent();
        }

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() does not fire the cancel listener, so this button reports
                // RESULT_CANCEL itself, after the subclass onCancel hook.
                dismiss();
                AbsQuickPayDialog.this.onCancel();
                reportCancel();
            }
        });

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm leaves the dialog open; the subclass decides when to dismiss it.
                onConfirm(payData);
            }
        });

        // A back press or outside touch cancels the dialog and goes to onCancel(DialogInterface)
        // instead of the button handler.
        setOnCancelListener(this);
    }

    abstract int getLayoutId();


    /**
     * Builds, for example, {"opType":0,"result":-2,"addInfo":{"addDouCount":0,"addGoldCount":0}},
     * and returns an empty string if JSONException is thrown.
     */
    private String buildResultJson(int result, int addDouCount, int addGoldCount) {
        JSONObject jsonObject = new JSONObject();
        JSONObject addInfo = new JSONObject();
        try {
            jsonObject.put("opType", optType);
            jsonObject.put("result", result);
            addInfo.put("addDouCount", addDouCount);
            addInfo.put("addGoldCount", addGoldCount);
            jsonObject.put("addInfo", addInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    private void reportCancel() {
        notifyResult(buildResultJson(RESULT_CANCEL, 0, 0), 0, payData);
    }


    /**
     * Runs only when context is a FragmentActivity; otherwise nothing is paid or reported. A
     * failure shows a toast and reports RESULT_ERROR. A success shows a toast and hands the order
     * and convertType to onOrderPaid.
     */
    final void payOrder(final Order order, final int convertType, PaySession parSession) {
        parSession.pathAppend("orderPay-payTheBill");
        if (context instanceof FragmentActivity) {
            PayAgent.getInstance().payTheBill(((Activity)context), subscriptions, order, parSession, new IPay.PayCallback() {
                @Override
                public void onPayFail(int errorCode, String msg) {
                    ToastManager.show(msg);
                    notifyResult(buildResultJson(RESULT_ERROR, 0, 0), 0, payData);
                }

                @Override
                public void onPaySuccess(JsonElement result) {
                    ToastManager.show(context.getString(R.string.biz_common_pay_success));
                    onOrderPaid(order, convertType, result);
                }
            });
        }
    }
    /**
     * Called after a successful payment with the server's payment result; each subclass decides
     * the follow-up.
     */
    abstract void onOrderPaid(Order order, final int convertType, JsonElement result);

    /** 通过接口兑换商品 */
    void exchange(int exchangeProductCode, String contextId) {
        // Always takes the API path, because jumpExchange is false.
        handleExchange(exchangeProductCode, contextId, false, null);
    }

    @Override
    public void notifyEmpty() {
        // H5 and Cocos each receive an empty string; the native platform receives nothing.
        if (platform == PLATFORM_H5) {
            notifyQuickPayResult("");
        }

        if (platform == PLATFORM_COCOS) {
            notifyCocos("");
        }
    }

    @Override
    public void notifyResult(String msg, int code, T data) {
        // Only msg is routed, by platform; code and data are not used here.
        if (platform == PLATFORM_H5) {
            notifyQuickPayResult(msg);
        }

        if (platform == PLATFORM_COCOS) {
            notifyCocos(msg);
        }
    }

    @Override
    public void dismiss() {
        // clear() unsubscribes pending calls but leaves the composite usable, so a later
        // startQuickPay can still add to it.
        super.dismiss();
        DialogManager.getInstance().setDialogShowing(false);
        if (subscriptions != null) {
            subscriptions.clear();
        }
        progressDialog = null;
        checkCallback = null;
    }

    /**
     * Links the pre-check to order creation: a pass runs the prepared PayRunnable, and a failure
     * closes the progress dialog and shows a toast.
     */
    private class MyCheckCallback implements IPay.CheckCallback {

        private final PayRunnable payRunnable;

        MyCheckCallback(PayRunnable payRunnable) {
            this.payRunnable = payRunnable;
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            // progressDialog is shown by startQuickPay before the check starts. An empty errorMsg
            // falls back to the no-id message.
            progressDialog.dismiss();
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastManager.show(errorMsg);
            } else {
                ToastManager.show(IPay.CheckCallback.ERROR_MSG_NO_ID);
            }
        }

        @Override
        public void onPass(PaySession parSession) {
            WBLogger.d("[CheckCallback]onPass");
            // Continues to order creation with the session handed back by the check.
            payRunnable.run(parSession);
        }
    }

    /**
     * 1:支付前的预检查，不通过直接return
     * 2:请求 创建订单 得到orderId
     * 3:带着orderId调用支付
     */
    void startQuickPay(final PayList.Pay pay, final String productId, final String genVipTitle,
                       final String genFeed, final String allowComment, final String feedContent,
                       final String buyProductId, final String isConvert, final String orderSource,
                       final int batchBuy, final String loveUid,
                       FragmentManager fragmentManager) {
        // Shown with a 10-second timeout tip before any check or request; each createOrder
        // callback and MyCheckCallback.onFail dismiss it.
        progressDialog = ProgressDialogFragment.newInstanceWithTimeoutTips(10 * 1000,
                WBContext.getAppContext().getString(R.string.biz_common_on_create_order));
        progressDialog.show(fragmentManager, "progress_dialog");

        // Maps productId through stored shop info; on a known flavor, an empty result fails the
        // pre-check at once.
        String productIdTemp = ShopInfoSPManager.getInstance().getAppleProductId(productId);
        final PaySession parSession = new PaySession(sessionTag, PaySession.genSessionID());
        // Logs the start with code 200 and the message "productId:mappedId".
        parSession.code(200).pageName("AbsQuickPayDialog:" + context)
                .msg(productId + ":" + productIdTemp)
                .dumpAndReportLog();
        // The runnable gets its own session from parSession.copyOne(). Its body creates the order
        // and, when an Order comes back, pays it.
        PayRunnable payRunnable = new PayRunnable(parSession.copyOne()) {
            @Override
            public void run() {
                paySessionRunnable.pathAppend("api:/wbpay/order/create");
                subscriptions.add(HttpBaseApiServiceProvider.getApiService().createOrder(productId, genVipTitle, genFeed, allowComment, feedContent, buyProductId, isConvert, detail,  pay.getPaySys(), pay.getPayType(), batchBuy, loveUid)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<Order>() {
                            @Override
                            protected void onException(Throwable e) {
                                progressDialog.dismiss();
                                // Codes 6, 5 and 7 on the logged session tell an exception, an API
                                // failure and a null order apart.
                                paySessionRunnable.pathAppend("api:onException:" + e).code(6).dumpAndReportLogError();
                            }

                            @Override
                            protected void onFail(int status, String msg, Order result) {
                                progressDialog.dismiss();
                                paySessionRunnable.pathAppend("api:onFail:" + status + ":" + msg + (":" + (result == null ? "null" : result.getOrderId()))).code(5).dumpAndReportLogError();
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastManager.show(msg);
                                }
                            }

                            @Override
                            protected void onSuccess(Order order, String msg) {
                                progressDialog.dismiss();
                                paySessionRunnable.pathAppend("api:onSuccess");
                                if (order != null) {
                                    int conv = 0;
                                    // A null or empty isConvert gives 0; for example "1" gives 1,
                                    // which payOrder passes on as convertType.
                                    if (!TextUtils.isEmpty(isConvert)) {
                                        conv = Integer.parseInt(isConvert);
                                    }
                                    payOrder(order, conv, paySessionRunnable);
                                } else {
                                    paySessionRunnable.code(7).msg("order==null").dumpAndReportLogError();
                                }
                            }
                        }));
            }
        };
        // On a known flavor, PayAgent checks the mapped product before any order is created;
        // otherwise order creation starts at once.
        if (FlavorUtils.isKnownFlavor()) {
            checkCallback = new MyCheckCallback(payRunnable);
            if (TextUtils.isEmpty(productIdTemp)) {
                // error
                BasePay.onCheckCallbackFail(checkCallback, parSession.copyOne().codeMsg(-1, IPay.CheckCallback.ERROR_MSG_NO_ID));
            } else {
                // The check receives an Order that carries only the mapped product id.
                Order order = new Order();
                order.setGoogleProductId(productIdTemp);
                PayAgent.getInstance().checkBeforeCreateOrder(activity,
                        subscriptions, order, parSession.copyOne(), checkCallback);
            }
        } else {
            // Runs without a session argument, since no check supplied one.
            payRunnable.run();
        }
    }

    /** 发送交互消息给cocos */
    void notifyCocos(String msg) {
        Cocos2dxActivity.notificationJs(cocosResultEvent, msg);
    }

    /** 回调快捷支付结果 */
    void notifyQuickPayResult(String msg) {
        // Only QuickPayBean payloads carry a result listener; other payloads, or a null listener,
        // drop the message.
        if (payData instanceof QuickPayBean) {
            QuickPayManager.QuickPayResult quickPayResult = ((QuickPayBean) payData).quickPayResult;
            if (quickPayResult != null) {
                quickPayResult.onResult(msg);
            }
        }
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Does the same teardown as dismiss except nulling fields, then reports RESULT_CANCEL; the
        // subclass onCancel() hook is not called on this path.
        DialogManager.getInstance().setDialogShowing(false);
        if (subscriptions != null) {
            subscriptions.clear();
        }
        reportCancel();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets the flag even when the window goes away without dismiss or cancel.
        DialogManager.getInstance().setDialogShowing(false);
    }

    /** 列表点击回调 */
    @Override
    public void onPayClick(final PayList.Pay pay, String productId, String genVipTitle, String genFeed, String allowComment, String feedContent,
                           String buyProductId, String isConvert, String orderSource, String loveUid) {
        // This dialog is dismissed before the flow starts; the progress dialog then uses
        // activity's fragment manager, so activity must be non-null.
        dismiss();
        // For pay type "wx", stops with a toast when PackageInstallManager reports WeChat not
        // installed; no result is reported in that case.
        if (pay != null && pay.getPayType().equals("wx") && context != null) {
            if(!PackageInstallManager.isWeChatInstalled(context)){
                ToastManager.show(context.getString(R.string.str_select_pay_no_weichat));
                return;
            }
        }
        // batchBuy is fixed to 0 for list clicks.
        startQuickPay(pay, productId, genVipTitle, genFeed, allowComment, feedContent, buyProductId, isConvert, orderSource, 0, loveUid, activity.getSupportFragmentManager());
    }

    /**
     * 兑换处理：
     * jumpExchange为true时直接用payData中的数量通知结果
     * 否则调用接口兑换
     */
    void handleExchange(int exchangeProductCode, String contextId, boolean jumpExchange, JsonElement payData) {
        // The payData parameter hides the field, which is why results pass
        // AbsQuickPayDialog.this.payData. Missing or unreadable keys leave a count at 0; for
        // example {"addDouCount":5} reports 5 and 0.
        if (jumpExchange) {
            int addDouCount = 0, addGoldCount = 0;
            try {
                if (payData != null && payData.isJsonObject()) {
                    if (payData.getAsJsonObject().has("addDouCount"))
                        addDouCount = payData.getAsJsonObject().get("addDouCount").getAsInt();
                    if (payData.getAsJsonObject().has("addGoldCount"))
                        addGoldCount = payData.getAsJsonObject().get("addGoldCount").getAsInt();
                }
            } catch (Exception e) {
                // 忽略
            }
            notifyResult(buildResultJson(RESULT_PENDING, addDouCount, addGoldCount), 0, AbsQuickPayDialog.this.payData);
        } else {
            // Errors report RESULT_ERROR with zero counts and keep the dialog open. Success shows
            // the server message, dismisses and reports RESULT_PENDING.
            subscriptions.add(HttpBaseApiServiceProvider.getApiService().buyWebProductByShortcutPay(exchangeProductCode, contextId)
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<JsonElement>() {
                        @Override
                        protected void onException(Throwable e) {
                            notifyResult(buildResultJson(RESULT_ERROR, 0, 0), 0, AbsQuickPayDialog.this.payData);
                        }

                        @Override
                        protected void onFail(int status, String msg, JsonElement result) {
                            notifyResult(buildResultJson(RESULT_ERROR, 0, 0), 0, AbsQuickPayDialog.this.payData);
                        }

                        @Override
                        protected void onSuccess(JsonElement result, final String msg) {
                            ToastManager.show(msg);
                            dismiss();
                            try {
                                if (result == null) {
                                    notifyResult(buildResultJson(RESULT_PENDING, 0, 0), 0, AbsQuickPayDialog.this.payData);
                                } else {
                                    // Both keys are required; if either is missing, JSONException
                                    // is thrown and the catch reports zero counts.
                                    JSONObject resultJson = new JSONObject(result.toString());
                                    int addDouCount = resultJson.getInt("addDouCount");
                                    int addGoldCount = resultJson.getInt("addGoldCount");
                                    notifyResult(buildResultJson(RESULT_PENDING, addDouCount, addGoldCount), 0, AbsQuickPayDialog.this.payData);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                notifyResult(buildResultJson(RESULT_PENDING, 0, 0), 0, AbsQuickPayDialog.this.payData);
                            }
                        }
                    }));
        }
    }

    /** 拉取支付列表，当为google渠道且只有一个google支付且有监听时，直接回调第一个结果 */
    void fetchPayList(final FragmentManager fm, final String productId, final String genVipTitle, final String genFeed, final String allowComment,
                      final String feedContent, final String buyProductId, final String isConvert, final String orderSource, final String loveUid,
                      final PayDialogFragment.OnPayClickListener listener) {
        // Exceptions are only printed and failures are ignored, so no pay list or result follows
        // in those cases.
        subscriptions.add(HttpBaseApiServiceProvider.getApiService().getPayList()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<PayList>() {
                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    protected void onFail(int status, String msg, PayList result) {

                    }

                    @Override
                    protected void onSuccess(PayList result, String msg) {
                        // With exactly one Google pay option on a known flavor, the listener gets
                        // it directly and the selection dialog is skipped; a null listener falls
                        // through to the dialog.
                        if (FlavorUtils.isKnownFlavor() && result != null && result.payList.size() == 1) {
                            PayList.Pay firstPayType = result.payList.get(0);
                            if (PayList.isGooglePay(firstPayType.getPaySys(), firstPayType.getPayType())) {
                                if(null != listener){
                                    listener.onPayClick(firstPayType, productId, genVipTitle, genFeed, allowComment, feedContent, buyProductId, isConvert, orderSource, loveUid);
                                    return;
                                }
                            }
                        }
                        // The list is serialized back to a JSON string because the builder takes
                        // it as text.
                        String payList = WBGson.getGson().toJson(result);
                        PayDialogFragment payDialogFragment = (PayDialogFragment) PayDialogFragment.createBuilder(context, fm)
                                .setTag(PayDialogFragment.TAG)
                                .setTitle(context.getResources().getString(R.string.str_select_pay_type))
                                .setPayList(payList)
                                .setProductId(productId)
                                .setGenVipTitle(genVipTitle)
                                .setGenFeed(genFeed)
                                .setAllowComment(allowComment)
                                .setFeedContent(feedContent)
                                .setBuyProductId(buyProductId)
                                .setIsConvert(isConvert)
                                .setOrderSource(orderSource)
                                .setLoveUid(loveUid)
                                .show();
                        // The listener is attached after show(), so every click on the shown list
                        // reaches it.
                        payDialogFragment.setOnPayClickListener(listener);
                    }
                }));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the navigation bar in landscape on every start.
        ThemeUtil.hideNavigationBarInLandscape(getContext(), getWindow());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping counts as no longer showing.
        DialogManager.getInstance().setDialogShowing(false);
    }
}
