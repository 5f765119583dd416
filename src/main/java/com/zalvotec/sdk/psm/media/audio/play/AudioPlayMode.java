/*
 * Maps integer codes to playback modes and back: MEGAPHONE is 0 and RECEIVER is 1.
 */
package com.zalvotec.sdk.psm.media.audio.play;

/**
 * 模式
 */
public enum AudioPlayMode {
    UNDEFINE(-1),
    MEGAPHONE(0),
    RECEIVER(1);
    private int value;

    private AudioPlayMode(int typeName) {
        this.value = typeName;
    }

    /**
     * Any code other than 0 or 1, including -1, comes back as UNDEFINE, so this never returns
     * null.
     */
    public static AudioPlayMode fromValue(int keyName) {
        AudioPlayMode keyEnum;
        switch (keyName) {
            case 0:
                keyEnum = MEGAPHONE;
                break;
            case 1:
                keyEnum = RECEIVER;
                break;
            default:
                keyEnum = UNDEFINE;
        }

        return keyEnum;
    }


    public int getValue() {
        return this.value;
    }
}
