/*
 * Carries a leave-channel flag set by the constructor and a code that starts at 0.
 */
package com.zalvotec.sdk.psm.media.voice.event;

public class CocosVoiceLeaveChannelEvent {
    public final static int LEAVE_CHANNEL_TYPE = 1;
    public boolean leaveChannel;
    public int code;
    public CocosVoiceLeaveChannelEvent(boolean leaveChannel){
        this.leaveChannel = leaveChannel;
    }
}
