/*
 * Binds a QuickPayBean to the quick-pay layout, showing its title and its HTML description.
 * Confirm starts the API exchange of the bean's product and logs a "yes" click event; cancel logs
 * a "no" event. The constructor copies the bean's opt type and detail into the base fields, so
 * every result JSON and order request carries them.
 */
package com.zalvotec.sdk.support.quickpay;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.sdk.support.pay.module.QuickPayBean;

public class QuickPayDialog extends AbsQuickPayDialog<QuickPayBean> implements OnPayClick<QuickPayBean> {

    /**
     * Sent as the tag of every click event from this dialog.
     */
    private final String exchangeTag = "popup_exchange";
    private final QuickPayBean payBean;

    public QuickPayDialog(@NonNull Context context, QuickPayBean payBean, int platform) {
        super(context, payBean, platform);
        this.payBean = payBean;
        // payBean must be non-null here, although the base class tolerates a null payload.
        this.optType = payBean.getOptType();
        this.detail = payBean.getDetail();
    }

    @Override
    void initContent() {
        TextView subTitleView = findViewById(R.id.sub_title);
        titleView.setText(payBean.getTitle());
        // The description is HTML; API 24 and above use the legacy-mode overload, and older
        // versions use the single-argument one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            subTitleView.setText(Html.fromHtml(payBean.getDesc(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            subTitleView.setText(Html.fromHtml(payBean.getDesc()));
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_quick_pay;
    }

    @Override
    void onOrderPaid(Order order, int convertType, JsonElement payData) {

    }

    @Override
    public void onCancel() {
        SensorsAnalyticsUitl.payQuickClick(
                context, "no", payBean.getSource(), UserInfoSPManager.getInstance().getCurrentGameType(), payBean.getGameSubType(), payBean.getDetail(),
                exchangeTag, payBean.getDiamondProductId(), payBean.getDiamondProductName(), payBean.getExchangeProductCode(), payBean.getExchangeProductName()
        );
    }

    @Override
    public void onConfirm(QuickPayBean data) {
        // Nothing happens unless context is a FragmentActivity. The dialog stays open until the
        // exchange succeeds.
        if (context instanceof FragmentActivity) {
            exchange(data.getExchangeProductCode(), data.getContextId());
            SensorsAnalyticsUitl.payQuickClick(
                    context, "yes", data.getSource(), UserInfoSPManager.getInstance().getCurrentGameType(), data.getGameSubType(), data.getDetail(),
                    exchangeTag, data.getDiamondProductId(), data.getDiamondProductName(), data.getExchangeProductCode(), data.getExchangeProductName()
            );
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applies the base width of 80% of the screen; the height wraps its content.
        getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
