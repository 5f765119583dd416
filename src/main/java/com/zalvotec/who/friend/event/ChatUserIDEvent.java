/*
 * Wraps the user id string given to its constructor in a public field that can still be written.
 */
package com.zalvotec.who.friend.event;

public class ChatUserIDEvent {
    public String userId;

    public ChatUserIDEvent(String userId) {
        this.userId = userId;
    }
}
