package com.zalvotec.sdk.psm.common.event;

/**
 * Background music state, posted on the EventBus. type (also given as status): 0 stop, 1 resume,
 * 2 pause, 4 playing, 6 paused, 7 finished, 8 error, 9 closed.
 */
public class MusicEvent {

    public int type;

    /** The same value as type. */
    public int status;

    /** 1 when sent from a game screen. */
    public int from;

    /** Who asked for the change; 4 is the voice room. */
    public int source;

    /** Passed on to the player's pause and resume: non-zero inside a voice room. */
    public int voiceRoom;

    public MusicEvent(int type) {
        this.type = type;
        this.status = type;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
