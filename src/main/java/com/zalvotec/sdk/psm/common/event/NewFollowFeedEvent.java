/*
 * Event with one flag saying whether new followed-feed items exist.
 */
package com.zalvotec.sdk.psm.common.event;

public class NewFollowFeedEvent {
    public boolean hasNewFollowFeed;
}
