/*
 * Holds a voice signature: its local file path, its duration, its text and whether it was synced
 * to the room square. Only getters and setters are defined, with no checks on any value.
 */
package com.zalvotec.sdk.psm.user.bean;

/**
 * 语音签名实体
 */
public class VoiceSignature {
    /**
     * 未同步到房间广场
     */
    public static final int SYNC_SQUARE_FALSE = 0;
    /**
     * 已经同步到房间广场
     */
    public static final int SYNC_SQUARE_TRUE = 1;
    /**
     * 语音签名_本地地址
     */
    private String voiceSignPath;
    /**
     * 语音时长
     */
    private int voiceSignDuration;
    /**
     * 语音签名_文字
     */
    private String voiceSignDescr;
    /**
     * 是否同步到房间广场_0未同步 1已同步
     */
    private int syncSquare;

    public int getSyncSquare() {
        return syncSquare;
    }

    /**
     * Meant to hold SYNC_SQUARE_FALSE or SYNC_SQUARE_TRUE, but any int is stored as given, so
     * readers should compare with SYNC_SQUARE_TRUE rather than test for non-zero.
     */
    public void setSyncSquare(int syncSquare) {
        this.syncSquare = syncSquare;
    }

    public String getVoiceSignDescr() {
        return voiceSignDescr;
    }

    public void setVoiceSignDescr(String voiceSignDescr) {
        this.voiceSignDescr = voiceSignDescr;
    }

    public String getVoiceSignPath() {
        return voiceSignPath;
    }

    public void setVoiceSignPath(String voiceSignPath) {
        this.voiceSignPath = voiceSignPath;
    }

    public int getVoiceSignDuration() {
        return voiceSignDuration;
    }

    public void setVoiceSignDuration(int voiceSignDuration) {
        this.voiceSignDuration = voiceSignDuration;
    }
}
