/*
 * Handles clicks on a feed item's rose icon by playing a flip animation at the icon and
 * incrementing the item's rose count and the layout's pending counters. The first click in a
 * window schedules one delayed send on a Handler, and later clicks in that window only add to the
 * counters. The scheduled task reads and resets the shared flag and counter.
 */
package com.zalvotec.who.feed.widget;

import android.os.Handler;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.who.feed.bean.FeedModel;

class FeedLayout$31 implements View.OnClickListener {
    final FeedLayout this$0;
    final FeedModel val$feedData;

    FeedLayout$31(FeedLayout this$0, FeedModel feedModel) {
        this.this$0 = this$0;
        this.val$feedData = feedModel;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int[] iArr = new int[]{0, 0};
        this.this$0.roseIcon.getLocationOnScreen(iArr);
        FlippedView sendToBurn = new FlippedView(this.this$0.getContext());
        // Only the vertical screen coordinate is passed to the animation.
        sendToBurn.setDistance(iArr[1]);
        sendToBurn.show(this.this$0.roseIcon);
        FeedModel feedModel = this.val$feedData;
        feedModel.roseCount++;
        this$0.pendingRoseCount++;
        this.this$0.sensorsTypeTemp++;
        // Batch rapid clicks: send the accumulated roses once after a short delay
        if (!this.this$0.pendingLikeFlag) {
            this.this$0.pendingLikeFlag = true;
            // For example, three clicks within 2000 ms produce one send, with sensorsTypeTemp at
            // 3.
            new Handler().postDelayed(new FeedLayout$31$1(this), 2000);
        }
        if (this.this$0.onActionListener != null) {
            this.this$0.onActionListener.onRoseClick(this.val$feedData);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
