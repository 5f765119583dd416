package com.zalvotec.sdk.psm.media.audio.play;

import android.content.Context;

import com.zalvotec.sdk.psm.media.audio.cache.AudioPlayDiskCacheImp;

/**
 * The audio player of the voice room (recordings played to the room, auditions of a recording),
 * kept apart from {@link AudioPlayManager} so that room audio and message audio do not stop each
 * other. It holds one {@link IAudioPlay} (an {@link AudioPlayImp} with a disk cache unless another
 * is set) and the listener of its events.
 */
public class VoiceRoomAudioPlayManager {

    private static volatile VoiceRoomAudioPlayManager instance;

    private IAudioPlay audioPlay;
    private Context context;
    private AudioPlayListener listener;

    private VoiceRoomAudioPlayManager() {
    }

    public static VoiceRoomAudioPlayManager getInstance() {
        if (instance == null) {
            synchronized (VoiceRoomAudioPlayManager.class) {
                if (instance == null) {
                    instance = new VoiceRoomAudioPlayManager();
                }
            }
        }
        return instance;
    }

    /** Sets the context and makes sure a player exists. */
    public VoiceRoomAudioPlayManager init(Context context) {
        setContext(context);
        if (audioPlay == null) {
            AudioPlayImp imp = new AudioPlayImp();
            imp.setCache(new AudioPlayDiskCacheImp());
            setAudioPlay(imp);
        }
        return this;
    }

    public VoiceRoomAudioPlayManager setContext(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
            if (audioPlay != null) {
                audioPlay.init(this.context);
            }
        }
        return this;
    }

    /** Replaces the player; the one before is stopped and released. */
    public VoiceRoomAudioPlayManager setAudioPlay(IAudioPlay newAudioPlay) {
        if (audioPlay != null && audioPlay != newAudioPlay) {
            audioPlay.stop();
            audioPlay.releasePlayer();
        }
        audioPlay = newAudioPlay;
        if (audioPlay != null) {
            if (context != null) {
                audioPlay.init(context);
            }
            audioPlay.setListener(listener);
        }
        return this;
    }

    public VoiceRoomAudioPlayManager setListener(AudioPlayListener listener) {
        this.listener = listener;
        if (audioPlay != null) {
            audioPlay.setListener(listener);
        }
        return this;
    }

    public boolean isInitialized() {
        return audioPlay != null;
    }

    /** Where the next play starts, in milliseconds. */
    public void setPlayPosition(long position) {
        if (audioPlay != null) {
            audioPlay.seekTo(position);
        }
    }

    /** The path as playback reads it; local paths and URLs are passed on unchanged. */
    public String resolvePath(String path) {
        return path;
    }

    public void play(String path) {
        play(path, null, AudioPlayMode.MEGAPHONE);
    }

    /** Stops what plays and plays the path (a file or URL). */
    public void play(String path, Context context, AudioPlayMode mode) {
        init(context != null ? context : this.context);
        audioPlay.stop();
        audioPlay.setListener(listener);
        audioPlay.play(path, mode == null ? AudioPlayMode.MEGAPHONE : mode);
    }

    public void startPlay(String path, Context context, AudioPlayMode mode) {
        play(path, context, mode);
    }

    public boolean isPlaying() {
        return audioPlay != null && audioPlay.isPlaying();
    }

    public void stop() {
        if (audioPlay != null) {
            audioPlay.stop();
        }
    }

    /** Stops and drops the listener, so nobody hears of this audio again. */
    public void forceStop() {
        if (audioPlay != null) {
            audioPlay.stopAndRelease();
        }
        listener = null;
    }

    /** Stops for another audio user; with release the player is released too. */
    public void interrupt(boolean release) {
        stop();
        if (release) {
            release();
        }
    }

    /** Releases the player; the next play or init makes a new one. */
    public void release() {
        if (audioPlay != null) {
            audioPlay.stop();
            audioPlay.releasePlayer();
            audioPlay = null;
        }
    }
}
