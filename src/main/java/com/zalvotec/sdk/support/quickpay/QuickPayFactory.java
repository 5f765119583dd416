/*
 * Creates the quick-pay dialog subclass that matches a requested class, after caching the bean's
 * store product id.
 */
package com.zalvotec.sdk.support.quickpay;

import android.content.Context;
import android.text.TextUtils;

import com.zalvotec.sdk.core.storage.sp.ShopInfoSPManager;
import com.zalvotec.sdk.support.pay.module.QuickPayBean;

public class QuickPayFactory {

    /**
     * 创建{@link AbsQuickPayDialog}的子类型
     *
     * @param cls      类型
     * @param context  上下文
     * @param payBean  弹窗内容/数据
     * @param platform 平台
     * @param <T>      {@link AbsQuickPayDialog}
     * @return 对应的弹窗，类型不支持时返回 null
     */
    public static <T extends AbsQuickPayDialog<?>> T create(Class<T> cls, Context context, QuickPayBean payBean, int platform) {
        // The store product id is saved under the diamond product id as text, and it is saved even
        // when the class turns out to be unsupported.
        if (payBean != null && !TextUtils.isEmpty(payBean.getAppleProductId())) {
            ShopInfoSPManager.getInstance().putAppleProductId(String.valueOf(payBean.getDiamondProductId()), payBean.getAppleProductId());
        }
        // Classes are matched by exact name, so a subclass of either dialog does not match and
        // gets null.
        if (TextUtils.equals(cls.getName(), QuickPayDialog.class.getName())) {
            return (T) new QuickPayDialog(context, payBean, platform);
        } else if (TextUtils.equals(cls.getName(), QuickPayExchangeDialog.class.getName())) {
            return (T) new QuickPayExchangeDialog(context, payBean, platform);
        }

        return null;
    }
}
