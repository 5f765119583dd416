/*
 * Mutable holder with plain getters and setters. It is Serializable, so it can travel in an Intent
 * or Bundle.
 */
package com.zalvotec.sdk.psm.common.bean;

import java.io.Serializable;

/**
 * An invitation to a room: its text, image and room.
 */
public class InviteFriendBean implements Serializable {
    /**
     * All three fields stay null until set, and no setter checks its value.
     */
    private String message;
    private String image;
    private String roomId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
