/*
 * Describes a voice-room action with the room id and open and release flags, plus a sendMsg flag
 * that the no-argument and two- and three-argument constructors leave at true.
 */
package com.zalvotec.sdk.psm.media.voice.event;

/**
 * @description 语音相关 Cocos 事件
 */

public class CocosVoiceEvent {
    public String roomId;
    public boolean open;
    public boolean release;
    /**
     * Only the four-argument constructor, or a direct field write, can make this false.
     */
    public boolean sendMsg = true;

    public CocosVoiceEvent() {
    }

    public CocosVoiceEvent(boolean open, String roomId) {
        this.roomId = roomId;
        this.open = open;
    }

    public CocosVoiceEvent(String roomId, boolean open, boolean release) {
        this.roomId = roomId;
        this.open = open;
        this.release = release;
    }

    public CocosVoiceEvent(String roomId, boolean open, boolean release, boolean sendMsg) {
        this.roomId = roomId;
        this.open = open;
        this.release = release;
        this.sendMsg = sendMsg;
    }
}
