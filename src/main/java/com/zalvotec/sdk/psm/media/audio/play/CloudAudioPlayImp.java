/*
 * Plays network or FM audio streams through NELivePlayer, guarding each public call with a status
 * field that moves between FREE, PLAYING, PAUSE and STOPING. init creates the player and must run
 * before play, because play cannot load a source without one. play sets the data source, registers
 * callbacks and prepares asynchronously; once prepared it seeks, starts and begins a handler loop
 * that reports progress to the listener about once a second. stop, stopAndRelease and
 * releasePlayer release the player and null it out, so init must run again before the next play,
 * while pause keeps it.
 */
package com.zalvotec.sdk.psm.media.audio.play;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.sdk.model.NESDKConfig;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.media.audio.cache.IAudioCache;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;

/*

用于播放网络流，FM音频流

 */
public class CloudAudioPlayImp implements IAudioPlay {
    public static final int DEFAULT_PLAY_TYPE = 1;
    //播放时间记录，秒
    private int duration;
    //播放状态
    private AudioPlayStatus status = AudioPlayStatus.FREE;
    //播放监听
    private AudioPlayListener listener;
    //当前播放地址
    private String audioPath;
    //播放引擎
    private NELivePlayer player;
    //记录上次播放时长
    private int lastDuration = 0;
    /**
     * Guards each call that clears or queues the progress message, including the handler's own
     * rescheduling.
     */
    private Object lock = new Object();
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * construction must happen on a thread with a Looper.
     */
    private AudioPlayHandler handler = new AudioPlayHandler(this);
    /**
     * Set only through setPaused; while true, play switches status to PLAYING and then returns
     * without loading the source.
     */
    private boolean paused;
    /**
     * Start offset handed to the player's seekTo once it is prepared; it is reset to 0 whenever a
     * player is released.
     */
    private long seekPosition;


    /**
     * Initializes the SDK with a default config; the player itself is only created later by init.
     */
    public CloudAudioPlayImp() {

        NESDKConfig config = new NESDKConfig();
        NELivePlayer.init(BaseApplication.getInstance(), config);
    }

    @Override
    public void seekTo(long time) {
        // Only records the offset; it takes effect when the next play reaches onPrepared.
        seekPosition = time;
    }

    @Override
    public String getDurationText(String filePath) {
        // Ignores filePath and returns the last prepared stream's length in whole seconds, or "0"
        // before any stream has been prepared.
        return String.valueOf(lastDuration);
    }

    @Override
    public AudioPlayStatus getStatus() {
        return status;
    }

    @Override
    public void setListener(AudioPlayListener audioPlayListener) {
        this.listener = audioPlayListener;
    }

    @Override
    public void stopAndRelease() {
        // Only a PLAYING player gets past these three checks; unlike stop, this method never calls
        // onStop.
        if (status == AudioPlayStatus.FREE) {
            if (listener != null) {
                listener.onError(new RuntimeException("is Free"), "未在播放中==stopNoListener");
            }
            return;
        }
        if (status == AudioPlayStatus.PAUSE) {
            if (listener != null) {
                listener.onError(new RuntimeException("is Pause"), "播放已暂停");
            }
            return;
        }
        if (status == AudioPlayStatus.STOPING) {
            if (listener != null) {
                listener.onError(new RuntimeException("is Stoping"), "播放停止中");
            }
            return;
        }
        status = AudioPlayStatus.STOPING;
        try {
            // Wrapped so that an exception from stop, including one thrown when player is null,
            // still lets the release steps below run.
            player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (player != null) {

            player.reset();
            player.release();
            status = AudioPlayStatus.FREE;
            seekPosition = 0;
            player = null;
        } else {
            status = AudioPlayStatus.FREE;
        }

        // Clearing pending messages ends the progress loop.
        synchronized (lock) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void switchSource(String url) {
        if (player != null) {
            // Does nothing before init or after a release, when player is null.
            player.switchContentUrl(url);
        }
    }

    @Override
    public AudioPlayListener getListener() {
        return listener;
    }


    @Override
    public void setFilePath(String url) {

    }

    @Override
    public void onPlayError(Exception e, String sdCardNotAvailable) {

    }


    @Override
    public void init(Context context) {
         // Creates a fresh player on each call.
         player = NELivePlayer.create();
        player.setBufferStrategy(0);
    }

    @Override
    public void setCache(IAudioCache iAudioCache) {
    }

    @Override
    public boolean isPlaying() {
        // A player in an illegal state is reported as not playing instead of throwing.
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 开始播放
     */
    @Override
    public void play(final String audioFile, AudioPlayMode mode) {
        try {
            // A paused stream must go through resume; replaying it here is refused.
            if (status == AudioPlayStatus.PAUSE) {
                if (listener != null) {
                    listener.onError(new RuntimeException("is Pause"), "播放已暂停");
                }
                return;
            }
            // Refused only when the engine confirms it is playing, so a PLAYING status with a
            // stalled or ended engine may load a new source.
            if (status == AudioPlayStatus.PLAYING && player != null && player.isPlaying()) {
                WBLogger.d("play======PLAYING");
                if (listener != null) {
                    listener.onError(new RuntimeException("is Playing"), "播放中");
                }
                return;
            }
            // Unlike the checks above, STOPING only reports an error and then falls through to
            // start playback.
            if (status == AudioPlayStatus.STOPING) {
                WBLogger.d("play======STOPING");
                if (listener != null) {
                    listener.onError(new RuntimeException("is Stoping"), "播放停止中");
                }
            }
            // Set before the paused check, so a paused flag leaves the status at PLAYING with
            // nothing loaded.
            status = AudioPlayStatus.PLAYING;

            if (paused) {
                if (listener != null) {
                    listener.onError(new RuntimeException("is Pause"), "播放已暂停");
                }
                return;
            }
            audioPath = audioFile;
            WBLogger.e(audioFile + "------audioFile");
            if (player != null) {
                WBLogger.d("play======555");
                // May throw IOException, IllegalArgumentException or IllegalStateException, each
                // handled by the matching catch below.
                player.setDataSource(audioFile);
                player.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(NELivePlayer mp) {
                        if (listener != null) {
                            listener.onCompletion();
                        }
                    }
                });

                // 设置 info 事件监听，在网络卡顿和解码时提示用户
                player.setOnInfoListener(new NELivePlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(NELivePlayer mp, int i, int i1) {
                        if (i == 801) {
                            ToastManager.show("网络卡顿请稍等");
                        }
                        if (i == 901) {
                            ToastManager.show("正在解码稍等");
                        }

                        return false;
                    }
                });
                // 设置 Error 事件监听，当 player 发生错误的时候，会回调
                player.setOnErrorListener(new NELivePlayer.OnErrorListener() {
                    @Override
                    public boolean onError(NELivePlayer mp, int i, int i1) {
                        if (listener != null) {
                            listener.onPlayerError(i, i1);
                        }
                        return true;
                    }
                });
                // prepareAsync returns at once, and the seek, start and progress loop all happen
                // here once the stream is ready.
                player.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(NELivePlayer neLivePlayer) {
                        WBLogger.d("Seek=====" + seekPosition);
                        neLivePlayer.seekTo(seekPosition);
                        neLivePlayer.start();
                        DecimalFormat df = new DecimalFormat("#");
                        // Converts milliseconds to whole seconds with DecimalFormat's default
                        // rounding, for example 125600 ms gives 125.6 and then 126.
                        duration = Integer.parseInt(df.format(neLivePlayer.getDuration() * 1.0 / 1000));
                        lastDuration = duration;
                        // onStart fires only if the player already reports playing right after
                        // start.
                        if (listener != null && player.isPlaying()) {
                            WBLogger.d("play======777");
                            listener.onStart(audioFile);
                        }
                        synchronized (lock) {
                            WBLogger.d("play======888");
                            // Starts the first progress tick at once, dropping any tick left from
                            // an earlier run.
                            handler.removeCallbacksAndMessages(null);
                            handler.sendEmptyMessage(1);
                        }
                    }

                });
                player.prepareAsync();
            } else if (listener != null) {
                // With no player nothing is loaded; when no listener is set this branch is skipped
                // and status stays PLAYING.
                releasePlayer();
                listener.onError(new RuntimeException("ERR"), "FILEERROR");
            }
        } catch (IOException e) {
            // Each catch releases the player only when a listener is set, and sends a distinct
            // message so the failing stage can be told apart.
            if (listener != null) {
                releasePlayer();
                WBLogger.d("IOException====" + e);
                listener.onError(new RuntimeException("ERR"), "播放出错111");
            }
        } catch (IllegalArgumentException e) {
            if (listener != null) {
                releasePlayer();
                WBLogger.d("IllegalArgumentException====" + e);
                listener.onError(new RuntimeException("ERR"), "播放出错222");
            }
        } catch (IllegalStateException e) {
            if (listener != null) {
                releasePlayer();
                WBLogger.d("IllegalStateException====" + e);
                e.printStackTrace();
                listener.onError(new RuntimeException("ERR"), "播放出错333");
            }
        }
    }

    /**
     * Stops if needed, detaches the completion and prepared callbacks so a late prepare cannot
     * restart playback, then resets and releases. It leaves queued messages alone, but the handler
     * does nothing once player is null and stops rescheduling.
     */
    @Override
    public void releasePlayer() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                // Status goes to FREE only when a player existed; with none, the status is left as
                // it was.
                status = AudioPlayStatus.FREE;
                player.setOnCompletionListener(null);
                player.setOnPreparedListener(null);
                player.reset();
                player.release();
                player = null;
                seekPosition = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setPaused(boolean paused) {
        // Changes only the flag that play checks; it does not pause a running stream.
        this.paused = paused;

    }

    @Override
    public void resume() {
        // The FREE and STOPING errors are reported but do not end the call; status is forced to
        // PLAYING in any case.
        if (status == AudioPlayStatus.FREE) {
            if (listener != null) {
                listener.onError(new RuntimeException("is Free"), "未在播放中===continuePlay");
            }
        }
        if (status == AudioPlayStatus.STOPING) {
            if (listener != null) {
                listener.onError(new RuntimeException("is Free"), "播放已经停止");
            }
        }
        status = AudioPlayStatus.PLAYING;
        try {
            if (player != null) {
                player.start();
                // onResume fires only if the player reports playing right after start.
                if (listener != null && player.isPlaying()) {
                    listener.onResume(getAudioPath());
                }
            }
            synchronized (lock) {
                handler.removeCallbacksAndMessages(null);
                // Restarts the progress loop with a one-second delay, after pause cancelled it.
                handler.sendEmptyMessageDelayed(1, 1000);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public String getAudioPath() {
        return audioPath;
    }

    @Override
    public void pause() {
        // Calling pause while already paused passes these checks and pauses again, calling onPause
        // again.
        if (status == AudioPlayStatus.FREE) {
            if (listener != null) {
                listener.onError(new RuntimeException("is Free"), "未在播放中===pause");
            }
            return;
        }
        if (status == AudioPlayStatus.STOPING) {
            if (listener != null) {
                listener.onError(new RuntimeException("is Free"), "播放已经停止");
            }
            return;
        }
        status = AudioPlayStatus.PAUSE;
        try {
            if (player != null) {
                player.pause();
                if (listener != null) {
                    listener.onPause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cancels the progress ticks even if pause throws, so the countdown freezes until
            // resume restarts it.
            synchronized (lock) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /*停止播放*/
    @Override
    public void stop() {
        // Only a PLAYING player gets past these checks; a paused one must be resumed before it can
        // be stopped.
        if (status == AudioPlayStatus.FREE) {
            if (listener != null) {
                listener.onError(new RuntimeException("is Free"), "未在播放中===stop");
            }
            return;
        }
        if (status == AudioPlayStatus.PAUSE) {
            if (listener != null) {
                listener.onError(new RuntimeException("is Pause"), "播放已暂停");
            }
            return;
        }
        if (status == AudioPlayStatus.STOPING) {
            if (listener != null) {
                listener.onError(new RuntimeException("is Stoping"), "播放停止中");
            }
            return;
        }
        try {
            if (player != null) {
                status = AudioPlayStatus.STOPING;
                try {
                    player.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                player.reset();
                player.release();
                status = AudioPlayStatus.FREE;
                player = null;
                seekPosition = 0;
            } else {
                status = AudioPlayStatus.FREE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs once the checks pass, so onStop is sent even if a release step threw.
            if (listener != null) {
                listener.onStop();
            }
        }
        synchronized (lock) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the player only through a SoftReference; if it has been cleared, queued messages just
     * return.
     */
    public static class AudioPlayHandler extends Handler {
        private SoftReference<CloudAudioPlayImp> playerRef;

        public AudioPlayHandler(CloudAudioPlayImp cloudAudioPlayImp) {
            super();
            playerRef = new SoftReference<>(cloudAudioPlayImp);
        }

        @Override
        public void handleMessage(Message msg) {
            CloudAudioPlayImp audioPlay = playerRef.get();
            if (audioPlay == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    try {
                        if (audioPlay.player != null) {
                            // Without a listener the countdown is not decremented and nothing is
                            // reported, yet ticks keep being rescheduled while duration is above
                            // 1.
                            if (audioPlay.listener != null) {
                                // 剩余秒数倒计时
                                if (audioPlay.duration > 1)
                                    audioPlay.duration--;
                                WBLogger.d("AudioPlayWBLogger===" + audioPlay.duration);
                                // Position in milliseconds truncated to whole seconds, for example
                                // 4700 becomes 4.
                                int progress = (int) (audioPlay.player.getCurrentPosition() * 1.0 / 1000);
                                WBLogger.d("progress===" + progress);
                                audioPlay.listener.onPlayProgress(progress, audioPlay.duration);
                            }
                            // The loop ends when the countdown reaches 1: with duration 3, the
                            // first tick reports 2 and reschedules, the second reports 1 and
                            // stops.
                            if (audioPlay.duration > 1) {
                                synchronized (audioPlay.lock) {
                                    sendEmptyMessageDelayed(1, 1000);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
