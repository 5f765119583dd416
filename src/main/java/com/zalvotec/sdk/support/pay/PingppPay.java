/*
 * Wallet payment handler for orders routed to the "pingpp" system. It calls the external Pingpp
 * SDK through reflection, so this code compiles even when that SDK is not bundled.
 */
package com.zalvotec.sdk.support.pay;

import android.app.Activity;

import androidx.annotation.Keep;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.util.ReflectUtil;

import java.lang.reflect.Method;

import rx.subscriptions.CompositeSubscription;

@Keep
public class PingppPay extends BasePay {

    public PingppPay(Activity activity, CompositeSubscription compositeSubscription, Order order, IPay.PayCallback payCallback) {
        super(activity, compositeSubscription, order, payCallback);
    }

    @Override
    public void  onPay(){
        try {
                java.lang.Class clazz = ReflectUtil.forName("com.pingplusplus.android.Pingpp");
                Method aliPayment = ReflectUtil.getMethod(clazz,"createPayment",Activity.class,String.class);
                // A static method is invoked, hence the null receiver. It receives the current
                // activity and the server-provided payment string from the order.
                ReflectUtil.invokeMethod(aliPayment,null,activity,order.getPayStr());
        } catch (Exception e) {
            // Any failure, such as a missing class or method or an error thrown by the call,
            // closes the order with code 1 and a localized message instead of propagating.
            closeOrder(1,WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2466),order.getOrderId());
            e.printStackTrace();
        }
    }
}
