/*
 * Event carrying only a success flag, false unless the sender sets it.
 */
package com.zalvotec.who.feed.event;

public class PostFeedEvent {

    public boolean success;
}
