/*
 * Shows a quick-pay dialog that offers a diamond top-up and then exchanges the result for a
 * product described by a QuickPayBean. The constructor passes the bean to the base dialog and
 * copies its operation type and detail into inherited fields. initContent fills the title and an
 * HTML description, and it relabels the button when the exchange is local. Confirming fetches the
 * pay list through the activity's fragment manager and reports a "yes" click. Cancelling reports a
 * "no" click with the same fields. A paid order hands off to the exchange step.
 */
package com.zalvotec.sdk.support.quickpay;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.sdk.support.pay.module.QuickPayBean;

/**
 * 钻石充值并兑换商品对话框
 */
public class QuickPayExchangeDialog extends AbsQuickPayDialog<QuickPayBean> {

    /**
     * Kept as the concrete bean type so getters such as getExchangeProductCode can be called
     * without casting.
     */
    private final QuickPayBean payBean;
    /**
     * Popup name sent with both the "yes" and the "no" analytics events, so the two clicks are
     * grouped under one popup.
     */
    private final String popupName = "popup_pay_and_exchange";

    /**
     * The optType and detail fields are set from the bean right after super() returns, so
     * base-class code that runs later reads the bean's values.
     */
    public QuickPayExchangeDialog(@NonNull Context context, QuickPayBean bean, int platform) {
        super(context, bean, platform);

        payBean = bean;
        optType = bean.getOptType();
        detail = bean.getDetail();
    }

    /**
     * Both costDiamond and the order are ignored. Only the payload JSON and the bean's exchange
     * fields are passed to handleExchange.
     */
    @Override
    void onOrderPaid(Order order, int costDiamond, JsonElement jsonObject) {
        // 处理商品兑换
        handleExchange(payBean.getExchangeProductCode(), payBean.getContextId(), payBean.isLocalJumpExchange(), jsonObject);
    }

    @Override
    void initContent() {
        TextView desc = (TextView) findViewById(R.id.sub_title);
        TextView confirm = (TextView) findViewById(R.id.confirm);
        titleView.setText(payBean.getTitle());
        // Html.fromHtml with a mode flag exists only from API 24 (N). Older devices use the
        // deprecated one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            desc.setText(Html.fromHtml(payBean.getDesc(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            desc.setText(Html.fromHtml(payBean.getDesc()));
        }
        //本地兑换时按钮文字显示立即购买
        if (payBean.isLocalJumpExchange()) {
            // The button text is changed only when the exchange is local. In every other case the
            // label from the layout stays.
            confirm.setText(R.string.buy_btn);
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_quick_pay_exchange;
    }

    /**
     * Only the analytics event is sent here. Any dismissal is left to the base class.
     */
    @Override
    public void onCancel() {
        SensorsAnalyticsUitl.payQuickClick(context, "no",
                payBean.getSource(),
                UserInfoSPManager.getInstance().getCurrentGameType(),
                payBean.getGameSubType(),
                payBean.getDetail(), popupName,
                payBean.getDiamondProductId(),
                payBean.getDiamondProductName(),
                payBean.getExchangeProductCode(),
                payBean.getExchangeProductName()
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set after super.onStart so the window already exists. Width comes from the base dialog,
        // and height wraps the content.
        getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onConfirm(QuickPayBean data) {
        // Nothing happens, and no analytics are sent, if the context is not a FragmentActivity,
        // because fetchPayList needs a FragmentManager.
        if (context instanceof FragmentActivity) {
            // Numeric getters are turned into strings by adding "". The empty strings fill the
            // slots this flow does not use, and this dialog is passed in as the listener.
            fetchPayList(((FragmentActivity) context).getSupportFragmentManager(), data.getDiamondProductId() + "", data.getVipTile() + "", "" + data.getBroadcast(), "", "", "", "", "pay_quick", "", this);
            SensorsAnalyticsUitl.payQuickClick(
                    context,
                    "yes",
                    data.getSource(),
                    UserInfoSPManager.getInstance().getCurrentGameType(),
                    data.getGameSubType(),
                    data.getDetail(),
                    popupName,
                    data.getDiamondProductId(),
                    data.getDiamondProductName(),
                    data.getExchangeProductCode(),
                    data.getExchangeProductName()
            );
        }
    }
}
