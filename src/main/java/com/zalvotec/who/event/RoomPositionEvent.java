package com.zalvotec.who.event;

/**
 * Asks the prepare screen for the current user's seat; answered with ReceivePositionEvent.
 */
public class RoomPositionEvent {
}
