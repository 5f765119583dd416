package com.zalvotec.who.event;

/**
 * Joining a game failed; errorCode tells why (for example 100 for a closed room, 200 for a
 * cancelled password).
 */
public class JoinGameFailureEvent {
    public int errorCode;

    public JoinGameFailureEvent(int errorCode) {
        this.errorCode = errorCode;
    }
}
