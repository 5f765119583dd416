/*
 * Declares what a player offers: playing a path in a mode, pause, resume, stop and release,
 * seeking, switching source, and reading status, path and duration. In CloudAudioPlayImp, init
 * must come before play and again after any release.
 */
package com.zalvotec.sdk.psm.media.audio.play;

import android.content.Context;

import com.zalvotec.sdk.psm.media.audio.cache.IAudioCache;

/**
 * 音频播放流程
 */

public interface IAudioPlay {
    /**
     * 播放
     */
    void play(String filePath, AudioPlayMode playMode);

    /**
     * 释放播放器
     */
    void releasePlayer();

    /**
     * Sets a flag, not playback; in CloudAudioPlayImp it makes play return early.
     */
    void setPaused(boolean b);

    void resume();

    String getAudioPath();

    void pause();

    void stop();

    void setFilePath(String path);


    /**
     * 设置播放监听回调
     */
    void setListener(AudioPlayListener listener);

    /**
     * 停止播放，并释放资源，再次播放需要重新声明IAudioPlay
     */
    void stopAndRelease();

    /*切换视频源*/
    void switchSource(String url);

    void seekTo(long time);

    void setCache(IAudioCache iAudioCache);

    void onPlayError(Exception exception, String sdCardNotAvailable);

    String getDurationText(String filePath);

    AudioPlayStatus getStatus();

    AudioPlayListener getListener();

    void init(Context context);

    boolean isPlaying();
}
