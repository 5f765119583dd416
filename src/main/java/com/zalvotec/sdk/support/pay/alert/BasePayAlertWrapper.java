/*
 * Common base for the pay alert wrappers. It holds the builder used to configure one alert.
 */
package com.zalvotec.sdk.support.pay.alert;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

public abstract class BasePayAlertWrapper implements IAlertWrapper {
    /**
     * The dialog type is fixed in the constructor. Each setter returns the builder so calls can be
     * chained, and only the fields the chosen type uses matter to the factory.
     */
    public static class AlertWrapperBuilder {
        private int dialogType;
        private Context context;
        private FragmentManager fragmentManager;
        private ExchangeCoinDialogFragment.OnSureCallBackListener onSureCallBackListener;
        private View.OnClickListener rightBtnListener;
        private Bundle bundle;

        public AlertWrapperBuilder(int dialogType) {
            this.dialogType = dialogType;
        }

        /**
         * Can return null, because the factory yields nothing for an unknown type or a missing
         * FragmentManager or Context, so callers must check before calling show.
         */
        public IAlertWrapper build() {
            return AlertWrapperFactory.create(this);
        }

        public Bundle getBundle() {
            return bundle;
        }

        public Context getContext() {
            return context;
        }

        public int getDialogType() {
            return dialogType;
        }

        public FragmentManager getFragmentManager() {
            return fragmentManager;
        }

        public ExchangeCoinDialogFragment.OnSureCallBackListener getOnSureCallBackListener() {
            return onSureCallBackListener;
        }

        public View.OnClickListener getRightBtnListener() {
            return rightBtnListener;
        }

        public AlertWrapperBuilder setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public AlertWrapperBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AlertWrapperBuilder setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        public AlertWrapperBuilder setOnSureCallBackListener(ExchangeCoinDialogFragment.OnSureCallBackListener onSureCallBackListener) {
            this.onSureCallBackListener = onSureCallBackListener;
            return this;
        }

        public AlertWrapperBuilder setRightBtnListener(View.OnClickListener rightListener) {
            this.rightBtnListener = rightListener;
            return this;
        }
    }
}
