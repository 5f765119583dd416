/*
 * Turns a builder into the alert wrapper that matches its dialog type. Each type needs a different
 * field: a FragmentManager for the diamond dialog, a Context for the coin and bean dialogs.
 */
package com.zalvotec.sdk.support.pay.alert;

import androidx.fragment.app.FragmentManager;

import com.zalvotec.sdk.log.WBLogger;

public class AlertWrapperFactory {
    public static IAlertWrapper create(BasePayAlertWrapper.AlertWrapperBuilder builder) {
        IAlertWrapper alertWrapper = null;
        // Any type outside the three constants, or a required field left null, makes this return
        // null. When a field is null, the reason is logged as an IllegalArgumentException without
        // being thrown.
        switch (builder.getDialogType()) {
            case IAlertWrapper.DT_DIAMOND:
                FragmentManager fragmentManager = builder.getFragmentManager();
                if (fragmentManager != null) {
                    // The bundle is attached right after construction, because DiamondAlertWrapper
                    // only applies it when show is called.
                    alertWrapper = new DiamondAlertWrapper(builder.getFragmentManager(), builder.getOnSureCallBackListener());
                    ((DiamondAlertWrapper)alertWrapper).setArgs(builder.getBundle());
                } else {
                    WBLogger.d(new IllegalArgumentException("dialog type: DT_DIAMOND, fragmentManager is null !"));
                }
                break;
            case IAlertWrapper.DT_COIN:
                if (builder.getContext() != null) {
                    alertWrapper = new CoinAlertWrapper(builder.getContext(), builder.getRightBtnListener());
                } else {
                    WBLogger.d(new IllegalArgumentException("dialog type: DT_COIN, context is null !"));
                }
                break;
            case IAlertWrapper.DT_BEAN:
                if (builder.getContext() != null) {
                    alertWrapper = new BeanAlertWrapper(builder.getContext(), builder.getRightBtnListener());
                } else {
                    WBLogger.d(new IllegalArgumentException("dialog type: DT_BEAN, context is null !"));
                }
                break;
        }
        return alertWrapper;
    }
}
