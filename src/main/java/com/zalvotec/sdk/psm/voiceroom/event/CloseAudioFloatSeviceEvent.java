package com.zalvotec.sdk.psm.voiceroom.event;

/**
 * Asks the floating voice-room window (and its service) to close. source says who asks; 4 is the
 * room's close tip page. type is free for the receiver to tell kinds of closing apart.
 */
public class CloseAudioFloatSeviceEvent {

    public int source;

    public int type;

    public CloseAudioFloatSeviceEvent(int source) {
        this.source = source;
    }
}
