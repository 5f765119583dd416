/*
 * Cancel-button handler for the file error dialog: it dismisses the dialog it was given and
 * records the tap for analytics, without starting any download.
 */
package com.zalvotec.who.friend.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.widget.SimpleAlertDialog;

class FileErrorDismissClickListener implements View.OnClickListener {
    final FileErrorDialogRunnable outer;
    final SimpleAlertDialog dialog;

    FileErrorDismissClickListener(final FileErrorDialogRunnable outer, final SimpleAlertDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The dialog is passed in because the runnable creates it locally and keeps no reference
        // to it.
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
