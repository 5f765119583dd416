package com.zalvotec.who.event;

/**
 * New large header image of a VIP room.
 */
public class LargeRoomEvent {
    private final String urlLarge;

    public LargeRoomEvent(String urlLarge) {
        this.urlLarge = urlLarge;
    }

    public String getUrlLarge() {
        return urlLarge;
    }
}
