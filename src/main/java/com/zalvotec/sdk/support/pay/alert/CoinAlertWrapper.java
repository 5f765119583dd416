/*
 * Wraps a two-button alert for the coin type. It matches the bean wrapper except for its message
 * text: accept runs the listener, and every dismissal resets DialogManager's showing flag.
 */
package com.zalvotec.sdk.support.pay.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.widget.SimpleAlertDialog;

public class CoinAlertWrapper extends BasePayAlertWrapper {
    SimpleAlertDialog dialog;
    public CoinAlertWrapper(Context context, final View.OnClickListener rightListener) {
        dialog = new SimpleAlertDialog(context, WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2467), context.getString(R.string.biz_common_on_jbbz), WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2468), context.getString(R.string.basic_base_cancel));
        dialog.setAcceptButtonClickListener(rightListener);
        // Resets the shared showing flag on every close path, not only after the accept click.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogManager.getInstance().setDialogShowing(false);
            }
        });
    }

    @Override
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
