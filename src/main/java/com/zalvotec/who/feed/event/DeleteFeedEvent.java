/*
 * Event naming one FeedModel in feed; null until the sender assigns it.
 */
package com.zalvotec.who.feed.event;

import com.zalvotec.who.feed.bean.FeedModel;

public class DeleteFeedEvent {

    public FeedModel feed;

    public DeleteFeedEvent(){}
}
