/*
 * Holds the user id string passed to its constructor in a public field.
 */
package com.zalvotec.who.friend.event;

public class RefreshSessionListEvent {
    public String userId;

    public RefreshSessionListEvent(String mUserId) {
        userId = mUserId;
    }
}
