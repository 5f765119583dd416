/*
 * Wraps one MediaPlayer at a time and drives a small status machine. play resolves the path
 * through the cache, startPlayer prepares asynchronously, and the prepared callback starts
 * playback, sets PLAYING and begins the progress tick posted on a main-thread handler. pause,
 * resume, stop and seekTo act on the current player after checking status. releasePlayer is where
 * the player is dropped, the tick is cancelled and status returns to FREE. The prepared and
 * completion callbacks compare their MediaPlayer with the current field, so events from a replaced
 * player are ignored.
 */
package com.zalvotec.sdk.psm.media.audio.play;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalvotec.sdk.psm.media.audio.cache.IAudioCache;

/**
 * Plays local files and URLs with the system MediaPlayer. With a cache set, a URL is played from
 * its cached file; one not cached yet is downloaded first (reported as cache progress) and played
 * when the download completes. Play progress is reported once a second.
 */
public class AudioPlayImp implements IAudioPlay {

    /**
     * Tick period: onPlayProgress fires once on prepare or resume and then every second while
     * PLAYING.
     */
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * FREE when no player is usable or one is still preparing, PLAYING after prepare or resume,
     * PAUSE after pause.
     */
    private AudioPlayStatus status = AudioPlayStatus.FREE;
    private AudioPlayListener listener;
    private IAudioCache cache;
    private Context context;
    private String audioPath;
    private AudioPlayMode playMode = AudioPlayMode.MEGAPHONE;
    /**
     * While true, play returns at once without touching the current player.
     */
    private boolean paused;
    /**
     * A seek in milliseconds requested while no player was ready; it is applied on the next
     * prepare and then cleared.
     */
    private long seekPosition;
    /** Whole seconds of the last prepared audio. */
    private int lastDuration;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // The tick stops rescheduling itself once the player is gone or status leaves PLAYING.
            if (player != null && status == AudioPlayStatus.PLAYING) {
                if (listener != null) {
                    listener.onPlayProgress(player.getCurrentPosition(), player.getDuration());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public void setDiskCache(IAudioCache iAudioCache) {
        setCache(iAudioCache);
    }

    @Override
    public void setCache(IAudioCache iAudioCache) {
        this.cache = iAudioCache;
    }

    @Override
    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so an activity passed here
        // is not held.
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public void play(final String filePath, AudioPlayMode mode) {
        if (TextUtils.isEmpty(filePath)) {
            onPlayError(new IllegalArgumentException("empty path"), "播放地址为空");
            return;
        }
        // A paused instance ignores play entirely, leaving audioPath and the current player as
        // they were.
        if (paused) {
            return;
        }
        // Releasing before the cache lookup means a new play stops the old audio even when the new
        // one must download first.
        releasePlayer();
        // Set before the cache callbacks are installed; they compare against it to tell whether
        // their download is still the one wanted.
        audioPath = filePath;
        playMode = mode == null ? AudioPlayMode.MEGAPHONE : mode;
        String path = filePath;
        if (cache != null) {
            // Installed on the shared cache before getCachedPath and replacing any earlier
            // listener, so download events reach this play call.
            cache.setDownloadListener(new IAudioCache.DownloadAudioListener() {
                @Override
                public void onDownloadPaused(int soFarBytes, int totalBytes) {
                }

                @Override
                public void onDownloadComplete(String path) {
                    // Only the audio still wanted is started.
                    if (filePath.equals(audioPath)) {
                        startPlayer(path);
                    }
                }

                @Override
                public void onDownloadProgress(int soFarBytes, int totalBytes) {
                    if (listener != null) {
                        listener.onCacheProgress(soFarBytes, totalBytes);
                    }
                }

                @Override
                public void onDownloadError() {
                    onPlayError(new RuntimeException("download failed"), "下载失败");
                }
            });
            // A null result means the URL is not cached yet, and playback waits for
            // onDownloadComplete.
            path = cache.getCachedPath(filePath);
        }
        // Without a cache the path is played as given.
        if (path != null) {
            startPlayer(path);
        } else if (listener != null) {
            listener.onBufferStart();
        }
    }

    private void startPlayer(String path) {
        // Drops any earlier player first, so at most one MediaPlayer is held.
        releasePlayer();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        // RECEIVER mode uses the voice-communication usage and every other mode uses the media
        // usage.
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(playMode == AudioPlayMode.RECEIVER ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Ignores the prepare of a player that was replaced while it was preparing.
                if (mp != player) {
                    return;
                }
                // Integer division keeps whole seconds: 61500 ms gives 61.
                lastDuration = mp.getDuration() / 1000;
                if (seekPosition > 0) {
                    // The pending seek is applied before start, so playback begins at that
                    // position.
                    mp.seekTo((int) seekPosition);
                    seekPosition = 0;
                }
                mp.start();
                status = AudioPlayStatus.PLAYING;
                if (listener != null) {
                    listener.onStart(audioPath);
                }
                // Removing before posting keeps the tick from being scheduled twice.
                handler.removeCallbacks(progressTick);
                handler.post(progressTick);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                handler.removeCallbacks(progressTick);
                // Releasing sets status to FREE before onCompletion, so listeners see a free
                // player.
                releasePlayer();
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(progressTick);
                releasePlayer();
                if (listener != null) {
                    listener.onPlayerError(what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // prepareAsync returns at once, and playback begins in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // setDataSource throws for an unreadable path; the half-set-up player is released
            // before the error is reported.
            releasePlayer();
            onPlayError(e, "播放失败");
        }
    }

    @Override
    public void releasePlayer() {
        handler.removeCallbacks(progressTick);
        if (player != null) {
            MediaPlayer old = player;
            // The field is cleared before reset and release, so callbacks arriving in the meantime
            // fail the mp != player check.
            player = null;
            try {
                old.reset();
                old.release();
            } catch (IllegalStateException ignored) {
                // Already released by the system.
            }
        }
        status = AudioPlayStatus.FREE;
    }

    @Override
    public void setPaused(boolean b) {
        paused = b;
    }

    @Override
    public void resume() {
        if (player != null && status == AudioPlayStatus.PAUSE) {
            player.start();
            status = AudioPlayStatus.PLAYING;
            // Restarts the tick that pause removed.
            handler.post(progressTick);
            if (listener != null) {
                listener.onResume(audioPath);
            }
        }
    }

    @Override
    public String getAudioPath() {
        return audioPath;
    }

    @Override
    public void pause() {
        if (player != null && status == AudioPlayStatus.PLAYING) {
            player.pause();
            status = AudioPlayStatus.PAUSE;
            handler.removeCallbacks(progressTick);
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    @Override
    public void stop() {
        // onStop is reported only when a player existed; stopping while idle or while waiting for
        // a download is silent.
        boolean wasActive = player != null;
        releasePlayer();
        if (wasActive && listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void setFilePath(String path) {
        this.audioPath = path;
    }

    @Override
    public void setListener(AudioPlayListener listener) {
        this.listener = listener;
    }

    @Override
    public void stopAndRelease() {
        stop();
        if (listener != null) {
            listener.onDestroy();
        }
        // After this the instance sends no events until setListener is called again.
        listener = null;
    }

    @Override
    public void switchSource(String url) {
        // Replays with the last mode and, like play, does nothing while paused is set.
        play(url, playMode);
    }

    @Override
    public void seekTo(long time) {
        // A player past FREE seeks at once; a player that is still preparing has status FREE, so
        // the seek is kept and applied in onPrepared.
        if (player != null && status != AudioPlayStatus.FREE) {
            player.seekTo((int) time);
        } else {
            seekPosition = time;
        }
    }

    @Override
    public void onPlayError(Exception exception, String error) {
        // Only resets status and reports; the player is not released here.
        status = AudioPlayStatus.FREE;
        if (listener != null) {
            listener.onError(exception, error);
        }
    }

    /** Whole seconds of the last prepared audio; filePath is not read. */
    @Override
    public String getDurationText(String filePath) {
        return String.valueOf(lastDuration);
    }

    @Override
    public AudioPlayStatus getStatus() {
        return status;
    }

    @Override
    public AudioPlayListener getListener() {
        return listener;
    }

    @Override
    public boolean isPlaying() {
        return player != null && status == AudioPlayStatus.PLAYING;
    }

    /** Position of the playing audio in milliseconds, 0 when nothing plays. */
    public int getCurrentPosition() {
        // A player that is still preparing has status FREE and reports 0.
        return player != null && status != AudioPlayStatus.FREE ? player.getCurrentPosition() : 0;
    }
}
