/*
 * Delayed task that sends the batched roses for the feed item, then resets the shared batch state.
 */
package com.zalvotec.who.feed.widget;

class FeedLayout$31$1 implements Runnable {
    final FeedLayout$31 this$1;

    FeedLayout$31$1(FeedLayout$31 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        this.this$1.this$0.sendRoseWithSource(this.this$1.val$feedData, this.this$1.this$0.sensorsTypeTemp);
        // Clearing the flag lets the next click schedule a fresh batch.
        this.this$1.this$0.pendingLikeFlag = false;
        this.this$1.this$0.sensorsTypeTemp = 0;
    }
}
