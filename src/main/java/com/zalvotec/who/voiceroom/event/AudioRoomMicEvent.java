/*
 * Immutable carrier of a single Boolean mic flag, fixed in the constructor; the flag may be null.
 */
package com.zalvotec.who.voiceroom.event;

public final class AudioRoomMicEvent {

    private final Boolean shouldOpenMic;

    public AudioRoomMicEvent(Boolean shouldOpenMic) {
        this.shouldOpenMic = shouldOpenMic;
    }

    public Boolean getShouldOpenMic() {
        return shouldOpenMic;
    }
}
