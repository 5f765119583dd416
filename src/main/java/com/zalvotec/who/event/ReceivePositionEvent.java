package com.zalvotec.who.event;

/**
 * Reply to RoomPositionEvent: the seat position of the current user, or null.
 */
public class ReceivePositionEvent {
    public String position;

    public ReceivePositionEvent(String position) {
        this.position = position;
    }
}
