/*
 * Callback contract with two no-argument notifications, one for retry and one for cancel.
 */
package com.zalvotec.who.feed.widget.feedprogress.listener;

public interface FeedRetryListener {
    void onRetry();

    void onCancel();
}
