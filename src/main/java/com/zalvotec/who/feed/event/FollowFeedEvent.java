/*
 * Event with one follow flag, false until the sender sets it.
 */
package com.zalvotec.who.feed.event;

public class FollowFeedEvent {

    public boolean follow;

    public FollowFeedEvent(){}
}
