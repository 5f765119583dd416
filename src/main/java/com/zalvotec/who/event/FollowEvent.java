package com.zalvotec.who.event;

/**
 * New follow state of the current room.
 */
public class FollowEvent {
    private final boolean follow;

    public FollowEvent(boolean follow) {
        this.follow = follow;
    }

    public boolean isFollow() {
        return follow;
    }
}
