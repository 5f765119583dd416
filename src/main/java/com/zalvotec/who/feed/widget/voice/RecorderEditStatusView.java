/*
 * Drives the voice-attachment area of a post editor through three stub-backed states: an "add
 * recording" entry, a recording animation and a playable clip with a delete button and lyric text.
 * The constructor inflates the layout and shows the add-record entry. setRecorderEditStatus, or
 * setVoicePath, setVoiceLength and setStatusViewModel, move the view into the recording or clip
 * state. Playback toggles through the shared AudioPlayManager, pausing and resuming room audio
 * when the view is marked as coming from a voice room. Player callbacks update the views only
 * through the main-looper handler. Deleting removes the file, returns the view to the add-record
 * state and tells the delete listener.
 */
package com.zalvotec.who.feed.widget.voice;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayMode;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlaySimpleListener;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoder;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderStatus;
import com.zalvotec.sdk.psm.media.audio.utils.AudioStateMgr;
import com.zalvotec.sdk.psm.media.audio.utils.CheckAudioStatus;
import com.zalvotec.sdk.psm.voice.recordpanel.FeedAudioAuditionListener;
import com.zalvotec.sdk.psm.voice.recordpanel.FeedFloatServiceUtils;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.util.SvgaUtil;
import com.zalvotec.who.feed.util.TimeUtil;
import com.zalvotec.who.feed.widget.floatview.FeedFloatManager;

import java.io.File;

/**
 * 编辑区域的录音状态视图
 */
public class RecorderEditStatusView extends LinearLayout implements View.OnClickListener {

    /**
     * A status of 1 gives the add button a greyed text color and the unusable icon; any other
     * value restores the normal look. Both views are assigned together in showAddRecord, which the
     * constructors run.
     */
    public void setAddBtStatus(int status) {
        if (addRecordText != null) {
            if (status == 1) {
                addRecordText.setTextColor(Color.parseColor("#DCDCDC"));
                addRecordIcon.setBackgroundResource(R.drawable.m_feed_add_unuse_icon);
            } else {
                addRecordText.setTextColor(Color.parseColor("#FF999999"));
                addRecordIcon.setBackgroundResource(R.drawable.feed_edit_recorder_icon);
            }
        }
    }

    /**
     * setStatusViewModel acts only on FINISH; NORMAL leaves the view as it is.
     */
    public enum StatusViewModel {
        NORMAL,
        FINISH
    }

    private View layoutView;
    private View addRecordView;
    private TextView addRecordText;
    private ImageView addRecordIcon;
    private View voiceView;
    private View recordingView;
    private ImageButton deleteButton;
    private TextView timeText;
    private ImageView playIcon;
    private SVGAImageView aniImage;
    private TextView lrcText;
    private boolean playing = false;
    private String voicePath; // 录音文件的路径
    /**
     * Whole seconds, shown as the clip length whenever playback is idle.
     */
    private int voiceLength; // 录音的时长
    private Handler handler;
    private Animation recordingAnimation;
    private OnShowRecordePanleListener showRecordPanelListener;
    private OnDeleteVoiceListener deleteVoiceListener;
    private AudioRecoder recoder;
    /**
     * Selects the voice-room availability check instead of the conflict check, and makes playback
     * pause and resume room audio.
     */
    private boolean fromVoiceRoom; // 是否来自语音房

    public RecorderEditStatusView(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        inflateLayout(context);
    }

    public RecorderEditStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        inflateLayout(context);
    }


    public RecorderEditStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(Looper.getMainLooper());
        inflateLayout(context);
    }


    /**
     * When something is playing and the feed float service is not running, playback is
     * force-stopped and the idle look restored; float-service audio is left alone. The file at
     * voicePath is then deleted, the view returns to the add-record state, and the listener is
     * told.
     */
    private void deleteVoice() {
        if (recoder != null
                && !TextUtils.isEmpty(recoder.getFilePath())
                || !TextUtils.isEmpty(voicePath)) {
            File audioFile = new File(voicePath);
            if (AudioPlayManager.getInstance().isPlaying()
                    && !FeedFloatServiceUtils.isServiceRunning(getContext(), FeedFloatServiceUtils.FEED_FLOAT_SERVICE)) {
                AudioPlayManager.getInstance().forceStop();
                onPlayStopped();
            }
            if (audioFile.exists()) {
                audioFile.delete();
            }

            reset();
            if (deleteVoiceListener != null) {
                deleteVoiceListener.onDeleteVoice();
            }
        }
    }

    private void showAddRecord() {
        if (addRecordView == null) {
            ViewStub stub = layoutView.findViewById(R.id.feed_add_record);
            addRecordView = stub.inflate();
        }
        addRecordView.setVisibility(View.VISIBLE);
        // These lookups go through layoutView, so they also find the children after the stub has
        // replaced itself with its inflated layout.
        addRecordText = layoutView.findViewById(R.id.feed_add_record_tv);
        addRecordIcon = layoutView.findViewById(R.id.feed_voice_icon);
        addRecordView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (showRecordPanelListener != null) {
                    showRecordPanelListener.onShowRecordPanel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The stub is inflated once and cached. A fresh animation is loaded on each call and kept so
     * showVoice can cancel it.
     */
    private void showRecording() {
        if (addRecordView != null) {
            addRecordView.setVisibility(GONE);
        }
        if (recordingView == null) {
            ViewStub stub = (ViewStub) layoutView.findViewById(R.id.feed_recording);
            recordingView = stub.inflate();
        }
        recordingView.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) recordingView.findViewById(R.id.m_feed_loding);
        recordingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.m_feed_recording_anim);
        imageView.startAnimation(recordingAnimation);
    }


    private void inflateLayout(Context context) {
        layoutView = LayoutInflater.from(context).inflate(R.layout.m_feed_edit_recorder, null, false);
        addView(layoutView);
        // Makes the add-record entry the starting state of every new instance.
        showAddRecord();
    }


    /**
     * A freshly inflated stub shows with its layout visibility, so only a cached view needs to be
     * made visible again.
     */
    private void showVoice() {
        if (recordingView != null) {
            recordingView.setVisibility(GONE);
        }
        if (addRecordView != null) {
            addRecordView.setVisibility(GONE);
        }
        if (recordingAnimation != null) {
            recordingAnimation.cancel();
            recordingAnimation = null;
        }
        if (voiceView == null) {
            ViewStub stub = (ViewStub) layoutView.findViewById(R.id.feed_voice);
            voiceView = stub.inflate();
        } else {
            voiceView.setVisibility(View.VISIBLE);
        }

        // Child views are looked up again on each call. Later calls find the same views as the
        // first.
        deleteButton = (ImageButton) voiceView.findViewById(R.id.m_feed_voice_del);
        timeText = (TextView) voiceView.findViewById(R.id.m_feed_voice_time);
        playIcon = (ImageView) voiceView.findViewById(R.id.m_feed_play_voice);
        aniImage = voiceView.findViewById(R.id.ani_image);
        lrcText = voiceView.findViewById(R.id.lrc);
        // onPlayStarted leaves the icon INVISIBLE, so it is restored here in case the row is shown
        // again after playback.
        if (playIcon.getVisibility() == INVISIBLE) {
            playIcon.setVisibility(VISIBLE);
        }

        // Shown on every call, which undoes an earlier setDeleteEnable(false).
        deleteButton.setVisibility(VISIBLE);
        deleteButton.setOnClickListener(this);
        timeText.setVisibility(VISIBLE);
        // For example, a voiceLength of 12 is shown as 12''.
        timeText.setText(String.format("%s''", voiceLength));
        voiceView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!playing) {
                    startPlay();
                } else {
                    stopPlay();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void onPlayStarted() {
        SvgaUtil.playSvga("wb_discovery_feed_playerSVGA.svga", aniImage);
        // The marquee scrolls only while the TextView is selected, so both are set together;
        // onPlayStopped clears both.
        lrcText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        lrcText.setSelected(true);
        if (playIcon != null) {
            playIcon.setVisibility(INVISIBLE);
        }
    }

    private void startPlay() {
        // In a voice room, playback goes ahead only if the room check returns true; elsewhere a
        // true conflict result stops it. In both cases playing stays false when it is refused.
        if (fromVoiceRoom) {
            if (!CheckAudioStatus.checkAudioRoomAvailable(CheckAudioStatus.AudioScenesStatus.PLAY)) {
                return;
            }
        } else if (CheckAudioStatus.checkAudioConflictWithToast(CheckAudioStatus.AudioScenesStatus.PLAY)) {
            return;
        }
        playing = true;
        if (AudioPlayManager.getInstance().isPlaying()) {
            if (FeedFloatServiceUtils.isServiceRunning(getContext(), FeedFloatServiceUtils.FEED_FLOAT_SERVICE)) {
                FeedFloatManager.getInstance().stopVoice();
            } else {
                AudioPlayManager.getInstance().stop();
            }
        }
        // init returns the player, which gets the listener and then plays voicePath in megaphone
        // mode. View work in the callbacks is posted to the handler, while the room-audio pause
        // and resume run directly in the callback.
        AudioPlayManager.getInstance().init(getContext()).setListener(new AudioPlaySimpleListener() {
            @Override
            public void onPlayProgress(final int progress, int duration) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        timeText.setText(progress + "''");
                    }
                });

            }

            @Override
            public void onStart(String path) {
                FeedAudioAuditionListener.getInstance().notifyStart(2);
                if (fromVoiceRoom) {
                    AudioStateMgr.pauseRoomAudio();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPlayStarted();
                    }
                });

            }

            @Override
            public void onStop() {
                FeedAudioAuditionListener.getInstance().notifyStop(2);
                if (fromVoiceRoom) {
                    AudioStateMgr.resumeRoomAudio();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        playing = false;
                        onPlayStopped();
                    }
                });

            }
        }).play(voicePath, getContext(), AudioPlayMode.MEGAPHONE);
    }

    /**
     * timeText is null until showVoice has run, and reset and deleteVoice can call this before
     * that happens. The guard turns those calls into no-ops.
     */
    private void onPlayStopped() {
        if (timeText == null) {
            return;
        }
        SvgaUtil.stopSvga(aniImage);
        if (lrcText != null) {
            lrcText.setEllipsize(null);
            lrcText.setSelected(false);
        }
        if (playIcon != null) {
            playIcon.setVisibility(VISIBLE);
        }
        timeText.setText(voiceLength + "''");
    }

    /**
     * The idle look is restored only when something was actually playing; the flag is cleared in
     * every case.
     */
    private void stopPlay() {
        if (AudioPlayManager.getInstance().isPlaying()) {
            AudioPlayManager.getInstance().stop();
            onPlayStopped();
        }
        playing = false;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the delete button registers this class as its click listener, in showVoice.
        if (v.getId() == R.id.m_feed_voice_del) {
            deleteVoice();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * deleteButton is assigned only in showVoice, so this must be called after the clip row has
     * been shown.
     */
    public void setDeleteEnable(boolean enable) {
        deleteButton.setVisibility(enable ? View.VISIBLE : View.GONE);
    }


    public void setRecorderEditStatus(AudioRecoderStatus status, AudioRecoder recoder) {
        if (status == AudioRecoderStatus.RECODERING) {
            showRecording();
        } else if (status == AudioRecoderStatus.FINISH) {
            this.recoder = recoder;
            setVoicePath(recoder.getFilePath());
            // The formatted seconds string is parsed with Integer.parseInt, so it has to be a
            // plain integer. For example, a 12000 ms recording is formatted by TimeUtil and its
            // digits are stored as the length.
            setVoiceLength(Integer.parseInt(TimeUtil.formatMillisToSeconds(recoder.getEndTime() - recoder.getStartTime())));
            showVoice();
        }
    }

    /**
     * Shows the clip from an earlier setVoicePath and setVoiceLength, without needing a recorder.
     */
    public void setStatusViewModel(StatusViewModel status) {
        if (status == StatusViewModel.FINISH) {
            showVoice();
        }
    }

    public void setVoicePath(String path) {
        voicePath = path;
    }

    public void setVoiceLength(int length) {
        voiceLength = length;
    }

    public void setOnShowRecordePanleListener(OnShowRecordePanleListener listener) {
        showRecordPanelListener = listener;
    }

    public void setOnDeleteVoiceListener(OnDeleteVoiceListener listener) {
        deleteVoiceListener = listener;
    }


    public interface OnShowRecordePanleListener {
        void onShowRecordPanel();
    }

    public interface OnDeleteVoiceListener {
        void onDeleteVoice();
    }

    /**
     * setLrc("") runs only when the clip row exists, because setLrc on a never-shown view would
     * inflate and show that row. onPlayStopped restores the idle widgets, and stopPlay then stops
     * the player and clears the flag.
     */
    public void reset() {
        if (addRecordView != null) {
            addRecordView.setVisibility(View.VISIBLE);
        }
        if (recordingView != null) {
            recordingView.setVisibility(View.GONE);
        }
        if (voiceView != null) {
            voiceView.setVisibility(View.GONE);
            setLrc("");
        }
        onPlayStopped();
        stopPlay();
    }

    public void setIsFromVoiceRoom(boolean fromVoiceRoom) {
        this.fromVoiceRoom = fromVoiceRoom;
    }

    /**
     * When lrcText is still null, showVoice runs first. This inflates the clip row and makes it
     * visible, hiding the other states.
     */
    public void setLrc(String lrc) {
        if (lrcText == null) {
            showVoice();
        }
        lrcText.setText(lrc);
    }
}
