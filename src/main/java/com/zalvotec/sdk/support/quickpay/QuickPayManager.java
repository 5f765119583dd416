/*
 * Runs the quick-pay flow. A public entry point first checks real-name status on the server. If
 * that passes, it asks for a scene shortcut pay, and the server's "quick pay required" reply is
 * turned into a dialog placed in the global dialog queue. Every request is added to the caller's
 * CompositeSubscription, so it shares the caller's lifetime. A real-name failure shows a
 * verification prompt or a certification dialog. The JS side is told of a cancel through a JSON
 * result that buildResultJson builds.
 */
package com.zalvotec.sdk.support.quickpay;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalvotec.sdk.core.base.fragment.dialog.SureOrCancelDialogFragment;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.bean.StatusModel;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.psm.globaldialog.bean.DialogQueueData;
import com.zalvotec.sdk.psm.globaldialog.data.CertificationMsg;
import com.zalvotec.sdk.support.pay.module.QuickPayBean;
import com.zalvotec.sdk.support.pay.module.RequestQuickPayBean;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * 快速充值管理类
 */
public class QuickPayManager {
    /**
     * Source tags that callers put into RequestQuickPayBean. They are sent to the server unchanged
     * as the source parameter.
     */
    public static final String SOURCE_LIVE_ROOM = "live_room";
    public static final String SOURCE_FISH_DOU = "fishDou";
    public static final String SOURCE_FISH_GOLD = "fishGold";
    public static final String SOURCE_GIFT_DOU = "giftDou";
    public static final String SOURCE_GIFT_GOLD = "giftGold";
    public static final String SOURCE_GIFT_DIAMOND = "giftDiamond";
    public static final String SOURCE_GAME_ROOM = "game_room";
    public static final String SOURCE_SEND_GIFT = "sendgift";

    /**
     * Returned as a failure code by sceneShortcutPay. The payload still carries the QuickPayBean
     * that the dialog needs.
     */
    private static final int CODE_QUICK_PAY_REQUIRED = 21012; // 需要快速充值

    /**
     * The server's getWindowType value picks the dialog. Values 2 and 3 both use the exchange
     * dialog, and 3 also sets the local-exchange flag.
     */
    private static final int WINDOW_TYPE_DIALOG = 1;   // 快速充值弹窗
    private static final int WINDOW_TYPE_EXCHANGE = 2; // 快速充值并兑换弹窗
    private static final int WINDOW_TYPE_LOCAL_EXCHANGE = 3; // 快速充值并兑换弹窗, 本地兑换

    /**
     * Read once from the config when the class loads, then sent with every shortcut-pay request.
     */
    private static final String bundleId = ConfigConstant.BUNDLE_ID;

    /**
     * Optional callback. It is stored on the QuickPayBean so the dialog can report a result string
     * later.
     */
    public interface QuickPayResult {
        void onResult(String stringResult);
    }

    /**
     * Checks real-name status first. Only on success does it go on to requestQuickPay, so an
     * unverified user never sees a pay dialog.
     */
    private static void doShortcutPay(final CompositeSubscription subscription,
                                      final Context context,
                                      final RequestQuickPayBean requestBean,
                                      final QuickPayResult quickPayResult) {
        // The FragmentManager stays null for a context that is not a FragmentActivity. It is
        // copied into a final local so the inner callback can capture it.
        FragmentManager fm = null;
        if (context instanceof FragmentActivity) {
            fm = ((FragmentActivity) context).getSupportFragmentManager();
        }
        final FragmentManager fragmentManager = fm;
        subscription.add(HttpBaseApiServiceProvider.getApiService()
                .checkRealnameStatus("shortcutPay")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<StatusModel>() {
                    @Override
                    protected void onSuccess(StatusModel data, String msg) {
                        String gameType = UserInfoSPManager.getInstance().getCurrentGameType();
                        // For platform 1, the game type is forced to "0" instead of the stored
                        // current game type.
                        if (requestBean.getPlatform() == 1) {
                            gameType = "0";
                        }
                        requestQuickPay(subscription, requestBean.getSource(), requestBean.getScene(), requestBean.getDetail(), gameType, requestBean.getGameSubType(), requestBean.getDiffCount(),
                                bundleId, requestBean.getPlatform(), context, requestBean.getOpType(), quickPayResult);
                    }

                    @Override
                    protected void onFail(int code, String msg, StatusModel data) {

                        // Code 20001 shows a confirm/cancel prompt that carries the server's URL.
                        // Without data, nothing is shown.
                        if (code == 20001) {                     //未实名认证
                            if (data != null) {
                                Bundle arguments = new Bundle();
                                arguments.putString("data_url", data.url);
                                arguments.putString("umeng_event", "Buy_ID_AUTH");
                                SureOrCancelDialogFragment.showWithCancel(fragmentManager, arguments, new SureOrCancelDialogFragment.OnCancel() {
                                    @Override
                                    public void onCancel() {
                                        // A cancel is reported back to JS only for platform 2. On
                                        // any other platform the cancel is silent.
                                        if(requestBean.getPlatform() == 2) {
                                            notifyCancelled(requestBean.getOpType());
                                        }
                                    }
                                });
                            }
                        } else if (code == 33001) {
                            DialogQueueData dialogQueueData;
                            // Code 33001 needs the server's alert payload. Without it, the method
                            // returns and shows nothing.
                            if (data == null || data.alterData == null) {
                                return;
                            }
                            CertificationMsg dialog = data.alterData;
                            for (CertificationMsg.MsgButton button : dialog.getButtonList()) {
                                if ("1".equals(button.getButtonType())) {
                                    button.getSkip();
                                    break;
                                }
                            }
                            // The certification message goes into the global queue, not straight
                            // to the screen, so it is shown in turn with other queued dialogs.
                            dialogQueueData = new DialogQueueData(DialogQueueData.DialogType.CERTIFICATION);
                            dialogQueueData.setDialog(dialog);
                            DialogManager.getInstance().enqueueDialog(dialogQueueData);
                        } else {
                            // Any other failure code shows the server message as a toast.
                            ToastManager.show(msg);
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    /**
     * 构造购点结果 JSON，包含 opType、result 及 addInfo（addDouCount、addGoldCount）
     */
    public static String buildResultJson(int result, int addDouCount, int addGoldCount, int optType) {
        // For example, buildResultJson(-2, 0, 0, 5) gives
        // {"opType":5,"result":-2,"addInfo":{"addDouCount":0,"addGoldCount":0}}, because Android's
        // JSONObject keeps insertion order.
        JSONObject jsonObject = new JSONObject();

        JSONObject jsonAddInfo = new JSONObject();
        try {
            jsonObject.put("opType", optType);
            jsonObject.put("result", result);

            jsonAddInfo.put("addDouCount", addDouCount);
            jsonAddInfo.put("addGoldCount", addGoldCount);

            jsonObject.put("addInfo", jsonAddInfo);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only if a put throws JSONException, and then the caller receives an empty
        // string.
        return "";
    }

    /**
     * 通知 js 购点已取消（result 为 -2）
     */
    private static void notifyCancelled(int optType) {
        // Uses result -2 with zero counts, so JS sees a cancel with nothing added.
        Cocos2dxActivity.notificationJs("COCOS_SCENESHORTCUTPAY_RESULT", buildResultJson(-2, 0, 0, optType));
    }

    /**
     * Same flow as shortcutPayWithResult but with no result callback. The bean's quickPayResult
     * then ends up null.
     */
    public static void shortcutPay(final CompositeSubscription subscription,
                                   final Context context,
                                   final RequestQuickPayBean requestBean) {
        doShortcutPay(subscription, context, requestBean, null);
    }

    /**
     * 同 shortcutPay，额外传入结果回调 QuickPayResult
     */
    public static void shortcutPayWithResult(final CompositeSubscription subscription,
                                             final Context context,
                                             final RequestQuickPayBean requestBean,
                                             final QuickPayResult quickPayResult) {
        // Passes the callback through doShortcutPay and requestQuickPay to the QuickPayBean that
        // the dialog receives.
        doShortcutPay(subscription, context, requestBean, quickPayResult);
    }

    /**
     * The bundleId parameter hides the static field of the same name. Callers here pass that field
     * in.
     */
    private static void requestQuickPay(final CompositeSubscription subscription,
                                        final String source,
                                        final String scene,
                                        final String detail,
                                        final String gameType,
                                        final String gameSubType,
                                        final int diffCount,
                                        String bundleId,
                                        final int platform,
                                        final Context context,
                                        final int optType,
                                        final QuickPayResult quickPayResult) {
        subscription.add(HttpBaseApiServiceProvider.getApiService()
                .sceneShortcutPay(source, scene, detail, gameType, gameSubType, diffCount, bundleId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<QuickPayBean>() {
                    @Override
                    protected void onSuccess(QuickPayBean data, String msg) {

                    }

                    @Override
                    protected void onFail(int code, String msg, QuickPayBean data) {
                        // The pay dialog is built only from this failure code. Other codes do
                        // nothing.
                        if (code == CODE_QUICK_PAY_REQUIRED) {
                            AbsQuickPayDialog dialog = null;
                            // Request-side values are copied onto the server's bean so the dialog
                            // can read them along with the server fields.
                            data.setOptType(optType);

                            data.setDetail(detail);
                            data.quickPayResult = quickPayResult;
                            data.setScene(scene);
                            data.setGameSubType(gameSubType);

                            int policy = data.getWindowType();
                            if (policy == WINDOW_TYPE_DIALOG) {
                                dialog = QuickPayFactory.create(QuickPayDialog.class, context, data, platform);
                            } else if (policy == WINDOW_TYPE_EXCHANGE) {
                                dialog = QuickPayFactory.create(QuickPayExchangeDialog.class, context, data, platform);
                            } else if (policy == WINDOW_TYPE_LOCAL_EXCHANGE) {
                                // The local-exchange flag is set before create, so the dialog's
                                // constructor and initContent already see it. initContent then
                                // shows the buy label.
                                data.setLocalJumpExchange(true);
                                dialog = QuickPayFactory.create(QuickPayExchangeDialog.class, context, data, platform);
                            }

                            // Queued as a QUICK_PAY entry and not shown right away, so the
                            // DialogManager decides when it appears.
                            DialogQueueData dialogQueueData = new DialogQueueData(DialogQueueData.DialogType.QUICK_PAY);
                            dialogQueueData.setDialog(dialog);
                            DialogManager.getInstance().enqueueDialog(dialogQueueData);
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }
}
