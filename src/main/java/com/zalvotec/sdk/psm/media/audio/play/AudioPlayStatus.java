/*
 * Lists the states a player moves through: playing, paused, stopping, and released (FREE).
 */
package com.zalvotec.sdk.psm.media.audio.play;

public enum AudioPlayStatus {
    /**
     * 正在播放
     */
    PLAYING,
    /*暂停*/
    PAUSE,
    /*正在停止*/
    STOPING,
    /*释放*/
    FREE;

    private AudioPlayStatus() {
    }
}
