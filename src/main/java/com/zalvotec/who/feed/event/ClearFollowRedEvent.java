/*
 * Event object carrying one clearFollow flag, false until set.
 */
package com.zalvotec.who.feed.event;

public class ClearFollowRedEvent {

    public boolean clearFollow;

    public ClearFollowRedEvent() {}
}
