/*
 * Immutable carrier for one room id, set at construction and read back through getRoomId.
 */
package com.zalvotec.who.event;

/**
 * Opens the recommended room roomId.
 */
public class RoomDialogEvent {
    private final String roomId;

    public RoomDialogEvent(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
