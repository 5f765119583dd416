/*
 * Retry-button handler for the download tips dialog: it restarts the Cocos download for the
 * runnable's game name and type through the adapter's battleGameUtil, then records the tap for
 * analytics.
 */
package com.zalvotec.who.friend.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RetryDownloadClickListener implements View.OnClickListener {
    final RetryDownloadRunnable outer;

    RetryDownloadClickListener(final RetryDownloadRunnable outer) {
        this.outer = outer;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        outer.adapter.battleGameUtil.startCocosDownload(outer.gameName, outer.adapter.context, outer.gameType);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
