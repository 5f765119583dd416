/*
 * Shows ExchangeCoinDialogFragment by adding it through a FragmentTransaction that is begun in the
 * constructor and committed in show.
 */
package com.zalvotec.sdk.support.pay.alert;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class DiamondAlertWrapper extends BasePayAlertWrapper {
    private ExchangeCoinDialogFragment dialogFragment;
    private FragmentTransaction transaction;
    private Bundle bundle;

    public DiamondAlertWrapper(@NonNull FragmentManager fragmentManager, ExchangeCoinDialogFragment.OnSureCallBackListener callBackListener) {
        dialogFragment = new ExchangeCoinDialogFragment();
        dialogFragment.setOnSureCallBackListener(callBackListener);
        transaction = fragmentManager.beginTransaction();
    }

    public void setArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void show() {
        if (dialogFragment != null && transaction != null) {
            // Arguments are applied only here, so setArgs can be called any time before show. The
            // commit allows state loss, which lets it run even after the host has saved its state.
            dialogFragment.setArguments(bundle);
            transaction.add(dialogFragment,"exchangeCoinDialogFragment");
            transaction.commitAllowingStateLoss();
        }
    }
}
