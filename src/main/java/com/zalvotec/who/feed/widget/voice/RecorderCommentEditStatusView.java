/*
 * Shows the recording and playback states of a voice clip in the comment editor, switching between
 * two lazily inflated stub layouts. Callers drive it through setRecorderEditStatus: a recording
 * status shows the looping recording animation, and a finished status stores the recorder and
 * shows the playable clip with its length. A tap on the clip toggles playback through the shared
 * AudioPlayManager. Player callbacks reach the views only through the main-looper handler, and the
 * playing flag is shared between the tap handler, those callbacks and stopPlay.
 */
package com.zalvotec.who.feed.widget.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.zalvotec.sdk.psm.media.audio.utils.CheckAudioStatus;
import com.zalvotec.sdk.psm.voice.recordpanel.FeedAudioAuditionListener;
import com.zalvotec.sdk.psm.voice.recordpanel.FeedFloatServiceUtils;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.util.TimeUtil;
import com.zalvotec.who.feed.widget.floatview.FeedFloatManager;

/**
 * 评论编辑区的录音与试听视图
 */
public class RecorderCommentEditStatusView extends LinearLayout implements View.OnClickListener {
    /**
     * Root of the inflated layout; the two stubs are looked up from it, so it must exist before
     * any show method runs.
     */
    private View layoutView;
    private AudioRecoder recoder;
    private ImageView playIcon;
    private SVGAImageView aniImage;
    /**
     * Set to true by the tap handler before startPlay runs, so a second tap goes to stopPlay. It
     * is cleared on a failed start, in the posted onStop work and in stopPlay.
     */
    private boolean playing = false;
    private TextView timeText;
    /**
     * Bound to the main looper so player callbacks can post their view updates onto the UI thread.
     */
    private Handler handler;
    private View voiceView;
    private View recordingView;
    private Animation recordAnimation;


    /**
     * Every constructor inflates the layout, so showRecording and showVoice can find their stubs.
     */
    public RecorderCommentEditStatusView(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        inflateLayout(context);
    }

    public RecorderCommentEditStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        inflateLayout(context);
    }

    public RecorderCommentEditStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(Looper.getMainLooper());
        inflateLayout(context);
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached in recordingView and
     * reused on later calls. Each call loads a fresh animation and keeps it in recordAnimation so
     * showVoice can cancel it.
     */
    private void showRecording() {
        if (recordingView == null) {
            ViewStub stub = layoutView.findViewById(R.id.feed_comment_recording);
            recordingView = stub.inflate();
        }
        recordingView.setVisibility(View.VISIBLE);
        ImageView imageView = recordingView.findViewById(R.id.m_feed_loding);
        recordAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.m_feed_recording_anim);
        imageView.startAnimation(recordAnimation);
    }


    private void inflateLayout(Context context) {
        // Inflated without a parent, so the layout root's layout_ attributes are not applied;
        // addView gives it default LinearLayout params.
        layoutView = LayoutInflater.from(context).inflate(R.layout.m_feed_comment_edit_recorder, null, false);
        addView(layoutView);
    }


    /**
     * Needs recoder to be set, because the duration text is read from it at the end.
     */
    private void showVoice() {
        if (recordingView != null) {
            recordingView.setVisibility(GONE);
        }
        if (recordAnimation != null) {
            recordAnimation.cancel();
            recordAnimation = null;
        }
        if (voiceView == null) {
            ViewStub stub = layoutView.findViewById(R.id.feed_voice);
            voiceView = stub.inflate();
        }
        voiceView.setVisibility(View.VISIBLE);
        voiceView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!playing) {
                    playing = true;
                    startPlay();
                } else {
                    stopPlay();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        timeText = voiceView.findViewById(R.id.m_feed_voice_time);
        playIcon = voiceView.findViewById(R.id.m_feed_comm_play_iv);
        aniImage = voiceView.findViewById(R.id.ani_image);
        // Resets the playback widgets to their idle look in case the view is shown again after a
        // playback left them animating.
        if (aniImage.getVisibility() == VISIBLE) {
            aniImage.setVisibility(GONE);
            aniImage.stopAnimation();
        }
        if (playIcon.getVisibility() == GONE) {
            playIcon.setVisibility(VISIBLE);
        }
        // For example, with a start of 1000 ms and an end of 5500 ms, 4500 ms is formatted by
        // TimeUtil and followed by two apostrophes.
        long end = recoder.getEndTime();
        long start = recoder.getStartTime();
        timeText.setText(TimeUtil.formatMillisToSeconds(end - start) + "''");
    }

    private void startPlayAnimation() {
        playIcon.setVisibility(GONE);
        aniImage.setVisibility(VISIBLE);
        aniImage.startAnimation();
    }

    private void startPlay() {
        // A true result means another audio scene blocks playback, so the flag the tap handler set
        // is undone and nothing plays.
        if (CheckAudioStatus.checkAudioConflictWithToast(CheckAudioStatus.AudioScenesStatus.PLAY)) {
            playing = false;
            return;
        }
        // Whatever is already playing is stopped first. It goes through the float manager when the
        // feed float service is running, and otherwise through the player directly.
        if (AudioPlayManager.getInstance().isPlaying()) {
            if (FeedFloatServiceUtils.isServiceRunning(getContext(), FeedFloatServiceUtils.FEED_FLOAT_SERVICE)) {
                FeedFloatManager.getInstance().stopVoice();
            } else {
                AudioPlayManager.getInstance().stop();
            }
        }
        AudioPlayManager.getInstance().init(getContext()).setListener(new AudioPlaySimpleListener() {
            @Override
            public void onPlayProgress(final int progress, int duration) {
                // The progress value is shown as it arrives, followed by two apostrophes, until
                // onStop restores the recorded length.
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
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startPlayAnimation();
                    }
                });
            }

            @Override
            public void onStop() {
                FeedAudioAuditionListener.getInstance().notifyStop(2);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        playing = false;
                        stopPlayAnimation();
                    }
                });
            }
        }).play(recoder.getFilePath(), getContext(), AudioPlayMode.MEGAPHONE);
    }

    private void stopPlayAnimation() {
        playIcon.setVisibility(VISIBLE);
        aniImage.setVisibility(GONE);
        aniImage.stopAnimation();

        long end = recoder.getEndTime();
        long start = recoder.getStartTime();
        timeText.setText(TimeUtil.formatMillisToSeconds(end - start) + "''");
    }

    /**
     * Only stops the player if it is playing; the flag is cleared at once either way.
     */
    private void stopPlay() {
        if (AudioPlayManager.getInstance().isPlaying()) {
            AudioPlayManager.getInstance().stop();
        }
        playing = false;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Statuses other than recording and finished are ignored. For a finished clip the recorder is
     * stored before showVoice, which reads its start and end times.
     */
    public void setRecorderEditStatus(AudioRecoderStatus status, AudioRecoder recoder) {
        if (status == AudioRecoderStatus.RECODERING) {
            showRecording();
        } else if (status == AudioRecoderStatus.FINISH) {
            this.recoder = recoder;
            showVoice();
        }
    }

    /**
     * The inflated views stay cached, so a later status call shows them again without
     * re-inflating.
     */
    public void hide() {
        if (recordingView != null) {
            recordingView.setVisibility(View.GONE);
        }
        if (voiceView != null) {
            voiceView.setVisibility(View.GONE);
        }
        stopPlay();
    }
}
