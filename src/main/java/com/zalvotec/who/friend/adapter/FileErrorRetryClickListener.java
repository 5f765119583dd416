/*
 * Accept-button handler for the file error dialog: it reaches through the runnable to the adapter
 * and restarts the Cocos download with the runnable's game name and type, then records the tap for
 * analytics.
 */
package com.zalvotec.who.friend.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FileErrorRetryClickListener implements View.OnClickListener {
    final FileErrorDialogRunnable outer;

    FileErrorRetryClickListener(final FileErrorDialogRunnable outer) {
        this.outer = outer;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The download gets the adapter's context, the same one the dialog was built on.
        outer.adapter.battleGameUtil.startCocosDownload(outer.gameName, outer.adapter.context, outer.gameType);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
