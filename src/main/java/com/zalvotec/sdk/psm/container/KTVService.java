/*
 * Plays one background track at a time as a started service. onStartCommand builds a MediaPlayer
 * from the music_path extra and prepares it asynchronously; onPrepared starts it, and onCompletion
 * or onError ends it. Pause, resume and stop requests arrive as MusicEvent posts on the EventBus.
 * A phone-state listener pauses on a ringing call and resumes at idle, and logout releases the
 * player. When the is_voice extra is true, each playback change is also written to the static
 * playState and posted as a MusicEvent so other code can follow it.
 */
package com.zalvotec.sdk.psm.container;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.event.MusicEvent;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.logout.LogoutManager;
import com.zalvotec.sdk.psm.logout.LogoutObserver;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * 播放背景音乐
 */
public class KTVService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, LogoutObserver {

    /**
     * Intent extra keys read by onStartCommand; RoomContainer fills both when it starts this
     * service.
     */
    public static final String MUSIC_PATH_KEY = "music_path";
    public static final String IS_VOICE_KEY = "is_voice";
    private MediaPlayer mediaPlayer;
    /**
     * Set by onCompletion and cleared by onPrepared; while true, pause and resume events are
     * ignored, but stop events still release the player.
     */
    private boolean playbackCompleted = false;
    /**
     * Copied from the intent on each start with a url. It decides whether playState is updated and
     * status events are posted, and whether resume needs voice == 1.
     */
    private boolean isVoice = false;
    //当前播放状态，仅在isVoice时更新
    public static int playState = -1;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    /**
     * True from a ringing call that paused playback until the phone goes idle; only then does
     * call-end resume playback.
     */
    private boolean pausedByCall;

    /**
     * 暂停播放
     *
     * @param voice
     */
    private void pausePlayback(int voice) {
        // Only a player that is actually playing is paused, so a repeated pause posts no second
        // event.
        if (mediaPlayer!= null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (isVoice) {
                playState = 6;
                MusicEvent eventVol = new MusicEvent(6);
                EventBus.getDefault().post(eventVol);
            }
        }
    }

    /**
     * 释放播放器
     */
    private void releasePlayer() {
        // Reset before the null check, so playState returns to -1 even when no player exists.
        if (isVoice) {
            playState = -1;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulled so later pause, resume and call handling find no player and do nothing.
            mediaPlayer = null;
        }
    }

    /**
     * 恢复播放，isVoice时只有voice为1才恢复
     *
     * @param voice
     */
    private void resumePlayback(int voice) {
        // E.g. a resume MusicEvent whose voiceRoom is 0 leaves a voice-mode player paused and
        // posts nothing.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            if (isVoice) {
                if (voice == 1) {
                    mediaPlayer.start();
                    playState = 4;
                    MusicEvent eventVol = new MusicEvent(4);
                    EventBus.getDefault().post(eventVol);
                }

            } else {
                mediaPlayer.start();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on every startService call, so registration is guarded against
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LogoutManager.getInstance().subscribeLogoutObserver(this);
        // The intent is null when START_STICKY makes the system recreate the service; then only
        // the subscriptions are renewed and nothing plays.
        if (intent != null) {
            String url = intent.getStringExtra(MUSIC_PATH_KEY);
            isVoice = intent.getBooleanExtra(IS_VOICE_KEY, false);
            if (!TextUtils.isEmpty(url)) {
                try {
                    // A new start replaces the current track: the old player is released first, so
                    // only one player exists at a time.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer=null;
                        mediaPlayer = new MediaPlayer();

                    } else {
                        mediaPlayer = new MediaPlayer();
                    }
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.setOnErrorListener(this);
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    // Preparation runs in the background and ends in onPrepared or onError.
                    // setDataSource failures land in the catch blocks, which only print, so that
                    // track never starts.
                    mediaPlayer.prepareAsync();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //监听通话状态
                if (phoneStateListener != null) {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        switch (state) {
                            case TelephonyManager.CALL_STATE_IDLE:  //无任何状态时
                                if (pausedByCall) {
                                    // isVoice ? 1 : 0 gives 1 in voice mode, so resumePlayback's
                                    // voice check passes and a call-paused track always restarts.
                                    resumePlayback(isVoice ? 1 : 0);
                                    pausedByCall = false;
                                }
                                break;
                            // Answering keeps the pause made at ringing; an outgoing call never
                            // rings, so it does not pause playback.
                            case TelephonyManager.CALL_STATE_OFFHOOK://接起电话时
                                break;
                            case TelephonyManager.CALL_STATE_RINGING://电话等待接听
                                // The pause is marked as call-caused only if something was
                                // playing, so idle does not restart a track that was paused before
                                // the call.
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    pausedByCall = true;
                                }
                                // pausePlayback checks isPlaying itself, so ringing while already
                                // paused changes nothing.
                                pausePlayback(isVoice ? 1 : 0);
                                break;
                        }
                        super.onCallStateChanged(state, incomingNumber);
                    }
                };
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);    //监听通话状态
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent.
        return START_STICKY;
    }

    /**
     * Returns the shared static, so it reflects whichever instance changed it last.
     */
    public int getPlayState() {
        return playState;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // After this release, later pause and resume events find no player; playbackCompleted also
        // keeps them ignored until a new track is prepared.
        playbackCompleted = true;
        releasePlayer();
        if (isVoice) {
            playState = 7;
            MusicEvent eventVol = new MusicEvent(7);
            EventBus.getDefault().post(eventVol);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted MusicEvent, including the status
     * events this service posts itself (4, 6, 7, 8), which match no branch here.
     */
    public void onEventMainThread(MusicEvent event) {
        //停止背景音乐
        if (event.getType() == 0) {
            releasePlayer();
        } else if (event.getType() == 2 && !playbackCompleted) {
            //暂停音乐
            pausePlayback(event.voiceRoom);
        } else if (event.getType() == 1 && !playbackCompleted) {
            //恢复音乐
            resumePlayback(event.voiceRoom);
        }

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        try {
            // Reset returns the player to its idle state; any exception from it is printed and
            // ignored.
            mediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted whether or not isVoice is set, unlike the other status events.
        MusicEvent event = new MusicEvent(8);   //异常
        EventBus.getDefault().post(event);
        // Returning false makes MediaPlayer call onCompletion next, which releases the player and,
        // in voice mode, posts event 7 after this error event.
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding returns no interface.
        return null;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Each successfully prepared track shows the volume tip toast before it starts playing.
        ToastManager.show(getResources().getString(R.string.str_tip_control_volume));
        playbackCompleted = false;
        mediaPlayer.start();
        if (isVoice) {
            playState = 4;
            MusicEvent eventVol = new MusicEvent(4);
            EventBus.getDefault().post(eventVol);
        }
    }

    @Override
    public void onCreate() {
        // Fetched here because onStartCommand, which runs after onCreate, uses it to register the
        // call listener.
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    }

    @Override
    public void onDestroy() {
        if (isVoice) {
            playState = -1;
        }
        releasePlayer();
        // Unregisters the call listener so no callback reaches the destroyed service.
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        EventBus.getDefault().unregister(this);
        LogoutManager.getInstance().unsubscribeLogoutObserver(this);
        super.onDestroy();
    }

    @Override
    public void notifyLogout() {
        // Only the player is released; the service, its subscriptions and its call listener stay
        // until onDestroy.
        releasePlayer();
    }
}
