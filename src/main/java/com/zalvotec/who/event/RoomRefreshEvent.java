package com.zalvotec.who.event;

/**
 * Asks the room screen to reload.
 */
public class RoomRefreshEvent {
}
