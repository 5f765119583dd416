/*
 * Renders one voice post as a play bar with a duration label, play button, SVGA playing animation
 * and marquee lyric line, switching it between idle, loading and playing states. togglePlay plays
 * either through the AudioPlayManager singleton, when FeedVoicePlayUtils allows in-view playback,
 * or through the floating player of FeedFloatManager and FeedDataAndPlayerManager, falling back to
 * AudioPlayManager if the float service fails to start. Player callbacks are posted to the main
 * thread, where they update the views and the shared FeedModel's audio fields. The static
 * playingPosition, set when playback is requested, keeps a recycled view from showing another
 * item's state.
 */
package com.zalvotec.who.feed.widget.voice;

import com.zalvotec.sdk.psm.media.audio.AudioRecorderLifecycle;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.opensource.svgaplayer.SVGAImageView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayListener;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayMode;
import com.zalvotec.sdk.psm.media.audio.utils.CheckAudioStatus;
import com.zalvotec.sdk.psm.voice.recordpanel.FeedFloatServiceUtils;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.util.FeedVoicePlayUtils;
import com.zalvotec.who.feed.util.SvgaUtil;
import com.zalvotec.who.feed.widget.floatview.FeedDataAndPlayerManager;
import com.zalvotec.who.feed.widget.floatview.FeedFloatManager;

import java.util.HashMap;
import java.util.Map;

public class FeedVoiceView extends LinearLayout implements AudioPlayListener, AudioRecorderLifecycle {
    private FeedModel feedModel;
    /**
     * The player callbacks post their view updates here so they run on the main thread whatever
     * thread the callback came from; releaseResources empties its queue.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private RelativeLayout playLayout;
    private View rootView;
    private ImageView playButton;
    private TextView timeView;
    private SVGAImageView svgaView;
    private ImageView loadingView;
    private Animation loadAnimation;
    /**
     * Filled by handlePlayStart with the current model mapped to this view, and emptied entirely
     * by showPausedState.
     */
    private Map<FeedModel, LinearLayout> playingItems = new HashMap<FeedModel, LinearLayout>();
    // Set when playback was paused, so the next toggle resumes the float player instead of restarting
    private boolean isPaused = false;
    private boolean isPlayerStop = true;
    // List position of the item whose audio was last started
    private static int playingPosition = -1;
    private String source;
    private String misc;
    private TextView lrcView;
    private FeedVoicePlayStatusListener feedVoicePlayStatusListener;
    private Context context;
    private int feedPosition;
    private int lastPlayPosition;

    public FeedVoiceView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    // Scales the background and play button to 60% of the screen width, keeping the aspect ratio
    private void scaleViews() {
        // Both resources are decoded at full size on every construction and used to derive the
        // sizes and the scaled copies.
        Bitmap voiceBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.feed_voice_bg);
        Bitmap playIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.feed_play_bt_icon);
        int voiceBgWidth = voiceBgBitmap.getWidth();
        int voiceBgHeight = voiceBgBitmap.getHeight();
        int screenWidth = DisplayUtil.getScreenWidth(getContext());
        int voiceBgScaledWidth = (int) (screenWidth * 0.6);
        // Example: a 1080px-wide screen gives a 648px-wide bar; a 500x200 background becomes
        // 648x259 (200 / 500 * 648 = 259.2, truncated), the ratio is 1.296, and a 100px-wide icon
        // becomes 129px.
        int voiceBgScaledHeight = (int) (voiceBgHeight / (float) voiceBgWidth * voiceBgScaledWidth);
        int playIconWidth = playIconBitmap.getWidth();
        int playIconHeight = playIconBitmap.getHeight();
        float ratio = (float) voiceBgScaledWidth / voiceBgWidth;
        int playIconScaledWidth = (int) (playIconWidth * ratio);
        Bitmap scaledBg = Bitmap.createScaledBitmap(voiceBgBitmap, voiceBgScaledWidth, voiceBgScaledHeight, true);
        Drawable background = new BitmapDrawable(getResources(), scaledBg);
        LayoutParams playLayoutLayoutParams = new LayoutParams(voiceBgScaledWidth, voiceBgScaledHeight);
        playLayout.setLayoutParams(playLayoutLayoutParams);
        playLayout.setBackground(background);
        // The icon uses its scaled width for both sides, so it is drawn square whatever its source
        // height.
        Bitmap scaledPlayIconBitmap = Bitmap.createScaledBitmap(playIconBitmap, playIconScaledWidth, playIconScaledWidth, true);
        Drawable drawable = new BitmapDrawable(getResources(), scaledPlayIconBitmap);
        playButton.setImageDrawable(drawable);
        WBLogger.d("原始宽度======" + voiceBgWidth
                + "原始高度======" + voiceBgHeight
                + "==缩放后宽度====" + voiceBgScaledWidth
                + "===缩放后高度===" + voiceBgScaledHeight);
    }

    public FeedVoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this LinearLayout itself; scaleViews needs playLayout and playButton, so
        // it has to run after the lookups.
        rootView = LayoutInflater.from(context).inflate(R.layout.m_feed_voice_layout, this);
        playLayout = rootView.findViewById(R.id.feed_voice_play);
        playButton = rootView.findViewById(R.id.m_feed_play_voice);
        timeView = rootView.findViewById(R.id.m_feed_voice_time);
        svgaView = rootView.findViewById(R.id.ani_image);
        loadingView = rootView.findViewById(R.id.m_feed_loading);
        lrcView = rootView.findViewById(R.id.lrc);
        scaleViews();
    }

    public FeedVoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    /**
     * Picks the source of truth by mode: with in-view playback allowed it checks the local player
     * through isPlayingHere, otherwise it asks FeedDataAndPlayerManager whether feedModel is the
     * playing feed.
     */
    private boolean isCurrentlyPlaying() {
        boolean isPlaying;
        if (FeedVoicePlayUtils.isVoicePlayAllowed(getContext())) {
            isPlaying = isPlayingHere();
        } else {
            isPlaying = FeedDataAndPlayerManager.getInstance().isPlayingFeed(feedModel);
        }
        return isPlaying;
    }

    /**
     * True only when the model has a non-empty audio URL that AudioPlayManager is playing, its
     * isPlay flag is 1 and this view's position equals the static playingPosition; the position
     * check keeps a view bound to another position in the idle state even when the URL matches.
     */
    private boolean isPlayingHere() {
        return feedModel != null && feedModel.audio != null && !TextUtils.isEmpty(feedModel.audio.audioUrl) &&
                AudioPlayManager.getInstance().isPlayingUrl(feedModel.audio.audioUrl)
                && feedModel.audio.isPlay == 1
                && feedPosition == playingPosition;
    }

    /**
     * Runs on the main thread for both start and resume callbacks: sends an analytics event,
     * switches to the playing look and marks the model as playing. Feed types outside the five
     * mapped ones are reported with an empty type string.
     */
    private void handlePlayStart() {
        String type = "";
        FeedModelShare.FEEDTYPE feedType = feedModel.getFeedType();
        if (feedType == FeedModelShare.FEEDTYPE.STATE) {
            type = "text";
        } else if (feedType == FeedModelShare.FEEDTYPE.IMAGE) {
            type = "one_pic";
        } else if (feedType == FeedModelShare.FEEDTYPE.MULTIIMAGE) {
            type = "more_pic";
        } else if (feedType == FeedModelShare.FEEDTYPE.PAINT) {
            type = "paint";
        } else if (feedType == FeedModelShare.FEEDTYPE.VOICE) {
            type = "voice";
        }
        // A missing source is stored as "detail", so later events from this view report it too.
        if (TextUtils.isEmpty(source)) {
            source = "detail";
        }
        // A non-empty lyric line selects the word-card event; otherwise the voice-bar event with
        // topic, type and misc is sent.
        if (null != lrcView && !TextUtils.isEmpty(lrcView.getText())) {
            SensorsAnalyticsUitl.playVoiceBarWordCard(getContext(), source, feedModel.id);
        } else {
            SensorsAnalyticsUitl.playVoiceBar(getContext(), "feed_voice", feedModel.topicId, feedModel.id, "", source, type, misc);
        }

        playButton.setVisibility(View.INVISIBLE);
        SvgaUtil.playSvga("wb_discovery_feed_playerSVGA.svga", svgaView);
        // A TextView marquee only scrolls while the view is selected, so selection and ellipsize
        // are set together here and cleared together when playback stops.
        lrcView.setSelected(true);
        lrcView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        playingItems.put(feedModel, this);
        feedModel.audio.isPlay = 1;

        // The listener receives the static playingPosition, not this view's feedPosition.
        if (feedVoicePlayStatusListener != null)
            feedVoicePlayStatusListener.onPlayStarted(playingPosition);
    }

    private void resumeProgressUi() {
        // Starts the animation only when it is not already running, so repeated progress ticks do
        // not restart it from the first frame.
        if (!svgaView.isAnimating()) {
            lrcView.setSelected(true);
            lrcView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            SvgaUtil.playSvga("wb_discovery_feed_playerSVGA.svga", svgaView);
        }
    }

    private void showLoading() {
        if (timeView != null) {
            timeView.setVisibility(View.INVISIBLE);
        }
        loadingView.setVisibility(View.VISIBLE);
        // A new Animation is loaded on each call and kept in the field so hideLoading can cancel
        // it.
        loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.m_feed_recording_anim);
        loadingView.startAnimation(loadAnimation);
    }

    /**
     * Returns the view to idle: timeProcess is reset to the full audioLength, isPlay to 0, and the
     * whole playingItems map is emptied before the listener is told.
     */
    private void showPausedState() {
        playButton.setVisibility(VISIBLE);
        SvgaUtil.stopSvga(svgaView);
        lrcView.setSelected(false);
        lrcView.setEllipsize(null);
        timeView.setText(feedModel.audio.audioLength + "''");
        feedModel.audio.timeProcess = feedModel.audio.audioLength;
        playingItems.clear();
        feedModel.audio.isPlay = 0;
        if (feedVoicePlayStatusListener != null)
            feedVoicePlayStatusListener.onPlayStopped(playingPosition);
    }

    private void hideLoading() {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        if (timeView != null) {
            timeView.setVisibility(View.VISIBLE);
        }
        if (loadAnimation != null) {
            loadAnimation.cancel();
            loadAnimation = null;
        }
    }


    /**
     * Rebinds the views to the model's playback state; a null model or null audio leaves them as
     * they were. When playing, the elapsed timeProcess is shown and this view is registered again
     * with FeedDataAndPlayerManager so progress callbacks reach it; otherwise the full audioLength
     * is shown.
     */
    private void setViewData(FeedModel mFeedModel) {
        if (mFeedModel != null && mFeedModel.audio != null) {
            if (isCurrentlyPlaying()) {
                playButton.setVisibility(View.INVISIBLE);
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(mFeedModel.audio.timeProcess + "''");
                resumeProgressUi();
                FeedDataAndPlayerManager.getInstance().addAudioListener(this);
            } else {
                playButton.setVisibility(View.VISIBLE);
                SvgaUtil.stopSvga(svgaView);
                lrcView.setSelected(false);
                lrcView.setEllipsize(null);
                if (timeView != null) {
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(mFeedModel.audio.audioLength + "''");
                }
            }
        }
    }

    private void stopOtherPlayback() {
        if (AudioPlayManager.getInstance().isPlaying()) {
            AudioPlayManager.getInstance().stop();
        }
    }

    public boolean isPlayingUrl(String audioUrl) {
        return AudioPlayManager.getInstance().isPlayingUrl(audioUrl);
    }

    /**
     * Drops the status listener, discards every queued main-thread update so none runs on a
     * released view, and unregisters from FeedDataAndPlayerManager by feed id when one is known.
     */
    public void releaseResources() {
        feedVoicePlayStatusListener = null;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (feedModel != null && !TextUtils.isEmpty(feedModel.id)) {
            FeedDataAndPlayerManager.getInstance().removeAudioListenerById(feedModel.id, this);
        }
    }

    /**
     * The guards run in order: no network shows a toast and returns, and an audio conflict
     * reported by CheckAudioStatus also returns. playPos becomes the shared playingPosition only
     * on the fresh-start path, right after the float view is requested, so the later start
     * callback matches this view in isPlayingHere.
     */
    public void togglePlay(int playPos) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastManager.show(context.getResources().getString(R.string.network_error));
            return;
        }
        if (CheckAudioStatus.checkAudioConflictWithToast(CheckAudioStatus.AudioScenesStatus.PLAY))
            return;
        // In in-view mode a tap on the playing item stops it and returns, and any other playing
        // audio is stopped before this item starts.
        if (FeedVoicePlayUtils.isVoicePlayAllowed(getContext())) {
            if (isCurrentlyPlaying()) {
                AudioPlayManager.getInstance().stop();
                return;
            }
            if (AudioPlayManager.getInstance().isPlaying()) {
                AudioPlayManager.getInstance().stop();
            }
        }
        // In in-view mode the playing case has already returned, so this branch handles a tap on
        // the item the float player is playing; setting isPaused lets the next tap resume through
        // showVoiceView.
        if (isCurrentlyPlaying()) {
            isPaused = true;
            FeedFloatManager.getInstance().previousSong();
            WBLogger.d("pausePlay()----------");
        } else {
            // Clearing isPaused here means a paused float session is not resumed once local audio
            // had to be stopped; a fresh start follows instead.
            if (AudioPlayManager.getInstance().isPlaying()) {
                WBLogger.d("stop()----------");
                isPaused = false;
                AudioPlayManager.getInstance().stop();
            }
            // Resumes only when a pause was recorded and the float service is still running;
            // otherwise the float view is started anew.
            if (isPaused && FeedFloatServiceUtils.isServiceRunning(getContext(), FeedFloatServiceUtils.FLOAT_SERVICE)) {
                isPaused = false;
                WBLogger.d("startPlay()-----------");
                FeedFloatManager.getInstance().showVoiceView();
            } else {
                FeedFloatManager.getInstance().showFloatViewWithoutCheck(WBContext.getAppContext(), getContext(), feedModel.userIcon, feedModel.likeFlag == 1, (feedModel.sceneType == 1), new FeedFloatManager.StartServiceListener() {
                    @Override
                    public void onSuccess() {
                        // A "profile" source plays with scene 0 plus the target uid and last id;
                        // every other source, including none, uses scene 1.
                        if (!TextUtils.isEmpty(source) && TextUtils.equals(source, "profile")) {
                            FeedDataAndPlayerManager.getInstance().addAudioListenerById(feedModel.id, FeedVoiceView.this).setScene(0).setTargetUid(feedModel.uid).setLastId(feedModel.id).playFeed(feedModel);
                        } else {
                            FeedDataAndPlayerManager.getInstance().addAudioListenerById(feedModel.id, FeedVoiceView.this).setScene(1).playFeed(feedModel);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // If the float service cannot start, the audio plays directly through
                        // AudioPlayManager in MEGAPHONE mode with this view as listener.
                        AudioPlayManager.getInstance().init(getContext()).setListener(FeedVoiceView.this).play(feedModel.audio.audioUrl, null, AudioPlayMode.MEGAPHONE);
                    }
                });
                playingPosition = playPos;
            }
        }
    }

    @Override
    public void onPlayProgress(final int progress, int maxSize) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WBLogger.tag("dev").e(
                        timeView.hashCode() + "--------onProgress----"
                                + AudioPlayManager.getInstance().isPlayingUrl(feedModel.audio.audioUrl));
                if (isCurrentlyPlaying() || isPlayingHere()) {
                    timeView.setText(progress + "''");
                    feedModel.audio.timeProcess = progress;
                    resumeProgressUi();
                } else {
                    timeView.setText(feedModel.audio.audioLength + "''");
                }
            }
        });
    }

    @Override
    public void onCacheProgress(int soFarBytes, int totalBytes) {
        WBLogger.tag("dev").e("soFarBytes-------" + totalBytes + "-------" + soFarBytes);
    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onError(Exception e, String errorName) {

    }

    @Override
    public void onPlayerError(int what, int extra) {

    }

    @Override
    public void onStart(String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handlePlayStart();
            }
        });
    }

    @Override
    public void onBufferProgress(int soFarBytes, int totalBytes) {
        WBLogger.d("feedVoiceView------onDownloadPending---");
        showLoading();
    }

    /**
     * Start and resume share handlePlayStart, so a resume also sends an analytics event and calls
     * onPlayStarted again.
     */
    @Override
    public void onResume(String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handlePlayStart();
            }
        });
    }

    @Override
    public void onBufferStart() {
        WBLogger.d("feedVoiceView------onDownloadCompleted---");
        hideLoading();
    }

    @Override
    public void onActivityDestroy() {
        WBLogger.d("---ActivityOnDestroy()---" + this.hashCode());
        releaseResources();
    }

    @Override
    public void onActivityPause() {
        WBLogger.d("---ActivityOnPause()---" + this.hashCode());
        if (isCurrentlyPlaying() && FeedVoicePlayUtils.isVoicePlayAllowed(getContext())) {
            WBLogger.d("---ActivityOnPause()---stop-" + this.hashCode());
            AudioPlayManager.getInstance().stop();
        }
    }

    @Override
    public void onPause() {
        // isPaused is set at once, before the posted view reset runs, so a tap arriving in between
        // already sees the paused state.
        isPaused = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WBLogger.d("onPause----------");
                showPausedState();
            }
        });
    }

    @Override
    public void onStop() {
        // Clears isPaused, so after a stop the next tap starts a new float session instead of
        // resuming.
        isPaused = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showPausedState();
            }
        });
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Observes a FragmentActivity's lifecycle while the window is visible; when hidden the
        // observer is removed unless the item is playing, so a playing item still receives
        // onActivityPause and onActivityDestroy.
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            if (context != null && context instanceof FragmentActivity) {
                ((FragmentActivity) context).getLifecycle().addObserver(this);
            }
        } else if (visibility == GONE || visibility == INVISIBLE) {
            if (context != null && context instanceof FragmentActivity && !isCurrentlyPlaying()) {
                ((FragmentActivity) context).getLifecycle().removeObserver(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        WBLogger.d("feedVoiceView------onDownloadError---");
        hideLoading();
    }

    /**
     * Both setters store the model and list position the same way and refresh the views; one of
     * them must run before togglePlay, which dereferences feedModel.
     */
    public void setData(FeedModel feedModel, int position) {
        this.feedModel = feedModel;
        this.feedPosition = position;
        setViewData(feedModel);
    }

    public void setDataAndPosition(FeedModel feedModel, int startPosition) {
        this.feedModel = feedModel;
        this.feedPosition = startPosition;
        setViewData(feedModel);
    }

    public void setFeedVoicePlayStatusListener(FeedVoicePlayStatusListener listener) {
        this.feedVoicePlayStatusListener = listener;
    }

    public interface FeedVoicePlayStatusListener {
        void onPlayStarted(int position);

        void onPlayStopped(int position);
    }

    public void setIsPlayerStop(boolean isPlayerStop) {
        WBLogger.d("---isPlayerStop--" + isPlayerStop);
        this.isPlayerStop = isPlayerStop;
    }

    /**
     * The lyric text also decides which analytics event handlePlayStart sends.
     */
    public void setLrc(String lrc) {
        lrcView.setText(lrc);
    }

    public void setMisc(String misc) {
        this.misc = misc;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
