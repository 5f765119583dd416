package com.zalvotec.sdk.psm.common.event;

/**
 * The user's own music in a voice room changed, posted on the EventBus. type: 0 stopped,
 * 1 song changed, 2 paused.
 */
public class UserMusicEvent {

    public int type;

    public UserMusicEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The same value as type. */
    public int getStatus() {
        return type;
    }
}
