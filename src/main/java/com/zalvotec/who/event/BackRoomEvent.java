package com.zalvotec.who.event;

/**
 * Posted when a Cocos game goes back to its room; carries the game's JSON text.
 */
public class BackRoomEvent {
    public String cocosJsonObject;

    public BackRoomEvent(String cocosJsonObject) {
        this.cocosJsonObject = cocosJsonObject;
    }
}
