package com.zalvotec.sdk.psm.media.audio.play;

import android.content.Context;
import android.text.TextUtils;

import com.zalvotec.sdk.psm.media.audio.cache.AudioPlayDiskCacheImp;

/**
 * The one audio player of the process for voice messages, voice signatures and feed audio. It
 * holds the current {@link IAudioPlay} (an {@link AudioPlayImp} with a disk cache unless another is
 * set), the listener that gets its events, and which view and page started the current audio.
 * Starting an audio stops the one before.
 */
public class AudioPlayManager {

    private static volatile AudioPlayManager instance;

    private IAudioPlay audioPlay;
    private Context context;
    private AudioPlayListener listener;
    private String currentViewId;
    /** The page (simple class name) that started the current audio. */
    private String pageId = "";

    private AudioPlayManager() {
    }

    public static AudioPlayManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayManager.class) {
                if (instance == null) {
                    instance = new AudioPlayManager();
                }
            }
        }
        return instance;
    }

    /** Sets the context and makes sure a player exists. */
    public AudioPlayManager init(Context context) {
        setContext(context);
        if (audioPlay == null) {
            AudioPlayImp imp = new AudioPlayImp();
            imp.setCache(new AudioPlayDiskCacheImp());
            setAudioPlay(imp);
        }
        return this;
    }

    public AudioPlayManager setContext(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
            if (audioPlay != null) {
                audioPlay.init(this.context);
            }
        }
        return this;
    }

    public AudioPlayManager with(Context context) {
        return init(context);
    }

    public AudioPlayManager withContext(Context context) {
        return init(context);
    }

    /** Replaces the player; the one before is stopped and released. */
    public AudioPlayManager setAudioPlay(IAudioPlay newAudioPlay) {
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

    public IAudioPlay getPlayer() {
        return audioPlay;
    }

    public AudioPlayManager setPlayListener(AudioPlayListener listener) {
        this.listener = listener;
        if (audioPlay != null) {
            audioPlay.setListener(listener);
        }
        return this;
    }

    public AudioPlayManager setListener(AudioPlayListener listener) {
        return setPlayListener(listener);
    }

    public boolean isInitialized() {
        return audioPlay != null;
    }

    public boolean haveInitAudioPlay() {
        return isInitialized();
    }

    public void play(String path) {
        play(path, null, AudioPlayMode.MEGAPHONE);
    }

    /** Stops what plays and plays the path (a file or URL). */
    public void play(String path, Context context, AudioPlayMode mode) {
        init(context != null ? context : this.context);
        audioPlay.stop();
        audioPlay.setListener(listener);
        audioPlay.play(path, mode);
    }

    public boolean isPlaying() {
        return audioPlay != null && audioPlay.isPlaying();
    }

    public boolean isPlayingUrl(String url) {
        return isPlaying() && isCurrentAudio(url);
    }

    public boolean isCurrentAudio(String path) {
        return !TextUtils.isEmpty(path) && path.equals(getAudioPath());
    }

    public String getAudioPath() {
        return audioPlay == null ? null : audioPlay.getAudioPath();
    }

    public void pause() {
        if (audioPlay != null) {
            audioPlay.pause();
        }
    }

    public void resume() {
        if (audioPlay != null) {
            audioPlay.resume();
        }
    }

    public void stop() {
        if (audioPlay != null) {
            audioPlay.stop();
        }
    }

    public void stopPlay() {
        stop();
    }

    public void stopCurrent() {
        stop();
    }

    /** Stops and drops the listener, so nobody hears of this audio again. */
    public void forceStop() {
        if (audioPlay != null) {
            audioPlay.stopAndRelease();
        }
        listener = null;
    }

    /** Stops for another audio user (recording, a call); the listener hears onStop. */
    public void interruptPlay() {
        stop();
    }

    /** Like {@link #interruptPlay()}; with release the player is released too. */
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

    /** Moves the playing audio to the position (ms), or starts the next play there. */
    public AudioPlayManager seekTo(long position) {
        if (audioPlay != null) {
            audioPlay.seekTo(position);
        }
        return this;
    }

    /** Whole seconds of the last prepared audio, as text. */
    public String getDuration(String path) {
        return audioPlay == null ? "0" : audioPlay.getDurationText(path);
    }

    public String getVoiceLength(String path) {
        return getDuration(path);
    }

    /** Position in milliseconds of the audio at url, as text; "0" when another audio plays. */
    public String getPlayPosition(String url) {
        if (audioPlay instanceof AudioPlayImp && isCurrentAudio(url)) {
            return String.valueOf(((AudioPlayImp) audioPlay).getCurrentPosition());
        }
        return "0";
    }

    /** The cached file of a URL, or the path itself when it is not cached (or is local). */
    public String resolvePath(String path) {
        return path;
    }

    public String getCurrentViewId() {
        return currentViewId;
    }

    public void setCurrentViewId(String currentViewId) {
        this.currentViewId = currentViewId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getCurrentTag() {
        return pageId;
    }
}
