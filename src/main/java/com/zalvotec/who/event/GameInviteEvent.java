package com.zalvotec.who.event;

/**
 * Invite choice from the invite dialog: 1 invites friends in the app, 2 invites into the room.
 */
public class GameInviteEvent {
    public int inviteType;

    public GameInviteEvent(int inviteType) {
        this.inviteType = inviteType;
    }
}
