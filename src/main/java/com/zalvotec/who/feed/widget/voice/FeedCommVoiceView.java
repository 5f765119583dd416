/*
 * Shows one comment's voice clip as a play button, a seconds counter, an SVGA animation and a
 * loading indicator, and starts or stops its playback. Playback takes one of two paths. When
 * FeedVoicePlayUtils allows direct play, the view reads AudioPlayManager. Otherwise it hands the
 * comment to the floating player run by FeedFloatManager and FeedDataAndPlayerManager, and plays
 * directly in AudioPlayManager if the float start reports failure. The player reports back through
 * the AudioPlayListener callbacks, which post their view changes to a main-looper handler and
 * switch the row between playing (button hidden, animation running, progress shown) and idle
 * (button shown, full length shown). A static currentPosition shared by every instance ties
 * direct-mode playback to one list row, and the view observes the hosting FragmentActivity's
 * lifecycle so leaving or destroying it can stop playback and release listeners.
 */
package com.zalvotec.who.feed.widget.voice;

import com.zalvotec.sdk.psm.media.audio.AudioRecorderLifecycle;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.opensource.svgaplayer.SVGAImageView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayListener;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayMode;
import com.zalvotec.sdk.psm.media.audio.utils.CheckAudioStatus;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.util.FeedVoicePlayUtils;
import com.zalvotec.who.feed.util.SvgaUtil;
import com.zalvotec.who.feed.widget.floatview.FeedDataAndPlayerManager;
import com.zalvotec.who.feed.widget.floatview.FeedFloatManager;

import java.util.HashMap;
import java.util.Map;

public class FeedCommVoiceView extends LinearLayout implements AudioPlayListener, AudioRecorderLifecycle {
    private View rootView;
    private CommentModel comment;
    private String source;
    /**
     * Maps this comment to this view while it plays; startPlayingUi adds the entry and
     * resetPlayState clears the whole map.
     */
    private Map<CommentModel, LinearLayout> commentViewMap = new HashMap<>();
    public ImageButton playButton;
    private RelativeLayout voiceLayout;
    private OnVoiceClickListener voiceClickListener;
    /**
     * Static, so all instances share it: togglePlay stores the row it starts, -1 means none
     * started yet, and isCommentPlaying compares it with itemPosition. Both play-status callbacks
     * report this shared value, not the view's own itemPosition.
     */
    private static int currentPosition = -1;
    private FeedModel feedModel;
    private TextView timeText;
    private boolean playerStopped = true;
    private SVGAImageView animImage;
    /**
     * Every callback that touches views posts its work through this main-looper handler; release
     * drops any posts still pending.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageView loadingView;
    private Animation recordingAnimation;
    /**
     * Position label sent with play and completion events; when empty or null it becomes "detail"
     * at the first event and keeps that value afterwards.
     */
    private String positionTag;
    private int itemPosition, queuedPosition;
    /**
     * Kept so onWindowVisibilityChanged can register this view on a FragmentActivity lifecycle;
     * any other context type gets no lifecycle hooks.
     */
    private Context context;
    private String miscInfo;//埋点参数
    /**
     * Set when a tap pauses float playback, so the next tap on this view resumes through
     * showVoiceView instead of opening a new float session; cleared once used or when another clip
     * had to be stopped.
     */
    private boolean isPaused;
    private FeedVoicePlayStatusListener playStatusListener;
    /**
     * 评论点击
     */
    public interface OnVoiceClickListener {
        void onVoiceClick(int position);
    }

    /**
     * 语音播放状态监听
     */
    public interface FeedVoicePlayStatusListener {
        void onPlayStarted(int position);
        void onPlayStopped(int position);
    }

    public FeedCommVoiceView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public FeedCommVoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public FeedCommVoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    /**
     * 传入评论model
     * @param model
     */
    public void setData(CommentModel model, int pos) {
        this.comment = model;
        this.itemPosition = pos;
        setViewData(model);
    }

    public void setDataAndPosition(CommentModel model, int pos) {
        this.comment = model;
        this.itemPosition = pos;
        setViewData(model);
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * 设置点击回调
     * @param listener
     */
    public void setOnVoiceClickListener(OnVoiceClickListener listener) {
        this.voiceClickListener = listener;
    }

    public void setFeedVoicePlayStatusListener(FeedVoicePlayStatusListener listener) {
        this.playStatusListener = listener;
    }

    public void setFeedModel(FeedModel feedModel) {
        this.feedModel = feedModel;
    }

    /**
     * A new animation is loaded on every call, so callers only invoke this while
     * recordingAnimation is null.
     */
    private void showRecordingAnim() {
        if (timeText != null) {
            timeText.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);
        recordingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.m_feed_recording_anim);
        loadingView.startAnimation(recordingAnimation);
    }

    /**
     * Redraws a possibly recycled row. If this comment is the one playing, it shows the saved
     * progress and registers this view with FeedDataAndPlayerManager. Otherwise it shows the idle
     * length: audioLength 12 gives "12''". A null model or missing audio leaves the views as they
     * were.
     */
    private void setViewData(CommentModel model) {
        if(model != null && model.audio != null) {
            if (isCurrentPlaying()) {
                playButton.setVisibility(View.GONE);
                timeText.setText(model.audio.timeProcess + "''");
                ensureSvgaPlaying();
                FeedDataAndPlayerManager.getInstance().addAudioListener(this);
            } else {
                playButton.setVisibility(VISIBLE);
                SvgaUtil.stopSvga(animImage);
                if (timeText != null && model != null && model.audio != null) {
                    timeText.setText(model.audio.audioLength + "''");
                }
            }
        }
    }

    public void setIsPlayerStop(boolean playerStop) {
        WBLogger.d("---isPlayerStop--" + playerStop);
        playerStopped = playerStop;
    }

    private void stopAudioIfPlaying() {
        if(AudioPlayManager.getInstance().isPlaying()) {
            AudioPlayManager.getInstance().stop();
        }
    }

    /**
     * 判断当前评论是否在播放：允许直接播放时查询播放器状态，否则查询悬浮窗播放管理。
     *
     * @return
     */
    private boolean isCurrentPlaying() {
        // Direct mode uses the stricter check on URL, isPlay flag and row position; float mode
        // asks the manager about the comment object only.
        if (FeedVoicePlayUtils.isVoicePlayAllowed(getContext())){
            return isCommentPlaying();
        }
        return FeedDataAndPlayerManager.getInstance().isPlayingComment(comment);
    }

    /**
     * 判断当前评论是否在播放中
     * @return
     */
    private boolean isCommentPlaying() {
        // A comment with no audio or an empty URL never counts as playing. All three conditions
        // must hold. If the same URL is bound at row 5 while currentPosition is 3, the row reads
        // as not playing, and isPlay stays 0 until startPlayingUi runs.
        if (comment != null && comment.audio != null && !TextUtils.isEmpty(comment.audio.audioUrl)) {
            return AudioPlayManager.getInstance().isPlayingUrl(comment.audio.audioUrl) && comment.audio.isPlay == 1 && itemPosition == currentPosition;
        }
        return false;
    }

    /**
     * 添加布局
     * @param context
     */
    private void initViews(Context context) {
        // Inflates only once. The layout is attached to this view, so rootView is this view and
        // the lookups below search its children.
        if(rootView == null)
            rootView = LayoutInflater.from(context).inflate(R.layout.m_feed_comm_voice_item_layout, this);

       voiceLayout = (RelativeLayout) rootView.findViewById(R.id.feed_comm_voice);

        playButton = (ImageButton) rootView.findViewById(R.id.m_feed_play_voice);
        timeText = (TextView) rootView.findViewById(R.id.m_feed_comm_audio_time);
        animImage = (SVGAImageView) rootView.findViewById(R.id.ani_image);
        loadingView = (ImageView) rootView.findViewById(R.id.m_feed_loading);
    }

    /**
     * Starts the animation only when none is running, so repeated progress ticks do not restart
     * it.
     */
    public void ensureSvgaPlaying() {
        if(!animImage.isAnimating()) {
            SvgaUtil.playSvga("wb_discovery_feed_commentPlayerSVGA.svga",animImage);
        }
    }

    @Override
    public void onPause(){
        // Both pause and stop from the player return the row to idle on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                resetPlayState();
            }
        });

    }

    @Override
    public void onStop() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                resetPlayState();
            }
        });
    }

    /**
     * 重置播放状态
     */
    private void resetPlayState() {
        // Needs comment and its audio to be set. Rewinding timeProcess to the full length makes a
        // later rebind show the length, not the last progress. Clearing isPlay makes
        // isCommentPlaying false for this comment.
        playButton.setVisibility(View.VISIBLE);
        SvgaUtil.stopSvga(animImage);
        timeText.setText(comment.audio.audioLength + "''");
        comment.audio.timeProcess = comment.audio.audioLength;
        commentViewMap.clear();
        comment.audio.isPlay = 0;
        if(playStatusListener != null){
            playStatusListener.onPlayStopped(currentPosition);
        }
    }

    /**
     * 隐藏等待布局
     */
    private void hideLoading() {
        // Nulling recordingAnimation lets the next onBufferProgress start the loading animation
        // again.
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        if (timeText != null) {
            timeText.setVisibility(View.VISIBLE);
        }
        if (recordingAnimation != null) {
            recordingAnimation.cancel();
            recordingAnimation = null;
        }
    }

    public boolean isUrlPlaying(String url) {
        return AudioPlayManager.getInstance().isPlayingUrl(url);
    }

    private void startPlayingUi() {
        // Analytics label for the feed type: STATE gives "text", IMAGE "one_pic", MULTIIMAGE
        // "more_pic", PAINT or NEW_PAINT "paint", VOICE "voice". Any other type, or no feedModel,
        // sends an empty string.
        String feedTypeName = "";
        if(feedModel != null){
            FeedModelShare.FEEDTYPE type = feedModel.getFeedType();
            if (type == FeedModelShare.FEEDTYPE.STATE) {
                feedTypeName = "text";
            } else if (type == FeedModelShare.FEEDTYPE.IMAGE) {
                feedTypeName = "one_pic";
            } else if (type == FeedModelShare.FEEDTYPE.MULTIIMAGE) {
                feedTypeName = "more_pic";
            } else if (type == FeedModelShare.FEEDTYPE.PAINT || type == FeedModelShare.FEEDTYPE.NEW_PAINT) {
                feedTypeName = "paint";
            } else if (type == FeedModelShare.FEEDTYPE.VOICE) {
                feedTypeName = "voice";
            }
        }
        if (TextUtils.isEmpty(positionTag)) {
            positionTag = "detail";
        }
        // Feed ids fall back to empty strings without a feedModel, but comment must be set.
        SensorsAnalyticsUitl.playVoiceBar(getContext(), "comment_voice", feedModel == null ? "" : feedModel.topicId,
                feedModel == null ? "" : feedModel.id, comment.id, positionTag, feedTypeName, miscInfo);

        playButton.setVisibility(View.GONE);
        // Starts the animation unconditionally, unlike ensureSvgaPlaying.
        SvgaUtil.playSvga("wb_discovery_feed_commentPlayerSVGA.svga",animImage);
        commentViewMap.put(comment, FeedCommVoiceView.this);
        // Setting isPlay to 1 is what lets isCommentPlaying report this comment as playing from
        // now on.
        comment.audio.isPlay = 1;
        if(playStatusListener != null){
            playStatusListener.onPlayStarted(currentPosition);
        }
    }

    @Override
    public void onPlayerError(int what, int extra) {

    }

    @Override
    public void onStart(final String path) {
        // Start and resume draw the same playing state, and both send the play event.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                startPlayingUi();
            }
        });

    }

    @Override
    public void onResume(final String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                startPlayingUi();
            }
        });
    }

    @Override
    public void onBufferStart() {
        WBLogger.tag("yxx").e("onDownloadCompleted-----");
        // When this callback arrives, the loading indicator is removed and the seconds counter
        // comes back.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    @Override
    public void onCacheProgress(int sofarBytes, int totalBytes) {
        WBLogger.tag("yxx").e("onDownloadProgress-----");
    }

    @Override
    public void onBufferProgress(int sofarBytes, int totalBytes) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Progress can be reported many times; the null check starts the loading animation
                // only once until hideLoading clears it.
                if (recordingAnimation == null) {
                    showRecordingAnim();
                }
            }
        });
        WBLogger.tag("yxx").e("onDownloadPending-----");
    }

    @Override
    public void onDestroy() {
        // Unlike the other callbacks, this runs hideLoading directly instead of posting it.
        hideLoading();
    }

    @Override
    public void onError(Exception ex, String path) {

    }

    @Override
    public void onPlayProgress(final int progress, int max) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WBLogger.tag("yxx").e(timeText.hashCode() + "--------onProgress----"+AudioPlayManager.getInstance().isPlayingUrl(comment.audio.audioUrl));
                // The second check covers float mode, where isCurrentPlaying asks the float
                // manager while the clip may be playing in AudioPlayManager after a failed float
                // start. If neither check holds, the tick only restores the full length. Otherwise
                // progress 7 shows "7''" and is saved in timeProcess for a later rebind.
                if(!isCurrentPlaying() && !isCommentPlaying()) {
                    timeText.setText(comment.audio.audioLength + "''");
                } else {
                    timeText.setText(progress + "''");
                    comment.audio.timeProcess = progress;
                    ensureSvgaPlaying();
                }
            }
        });
    }

    @Override
    public void onCompletion() {
        // Reports completion to analytics with the same type mapping as startPlayingUi and leaves
        // the views unchanged.
        String feedTypeName = "";
        if(feedModel != null){
            FeedModelShare.FEEDTYPE type = feedModel.getFeedType();
            if (type == FeedModelShare.FEEDTYPE.STATE) {
                feedTypeName = "text";
            } else if (type == FeedModelShare.FEEDTYPE.IMAGE) {
                feedTypeName = "one_pic";
            } else if (type == FeedModelShare.FEEDTYPE.MULTIIMAGE) {
                feedTypeName = "more_pic";
            } else if (type == FeedModelShare.FEEDTYPE.PAINT || type == FeedModelShare.FEEDTYPE.NEW_PAINT) {
                feedTypeName = "paint";
            } else if (type == FeedModelShare.FEEDTYPE.VOICE) {
                feedTypeName = "voice";
            }
        }
        if (TextUtils.isEmpty(positionTag)) {
            positionTag = "detail";
        }
        SensorsAnalyticsUitl.playOverVoice(getContext(), "comment_voice", feedModel == null ? "" : feedModel.topicId,
                feedModel == null ? "" : feedModel.id, comment.id, positionTag, feedTypeName, miscInfo);
    }

    public void setPosition(String position) {
        this.positionTag = position;
    }

    public void setMisc(String misc) {
        this.miscInfo = misc;
    }

    /**
     * 切换播放
     *
     */
    public void togglePlay(int position) {
        // Does nothing when CheckAudioStatus reports a playback conflict.
        if (CheckAudioStatus.checkAudioConflictWithToast(CheckAudioStatus.AudioScenesStatus.PLAY)){
            return;
        }
        // In direct mode, a tap on the playing comment only stops it. Any other playing clip is
        // stopped, and the code falls through to start this comment.
        if (FeedVoicePlayUtils.isVoicePlayAllowed(getContext())){
            if (isCurrentPlaying()) {
                AudioPlayManager.getInstance().stop();
                return;
            }
            // 如果此时正在播放其他音频，则停止，之后开启播放悬浮球播放
            if (AudioPlayManager.getInstance().isPlaying()) {
                AudioPlayManager.getInstance().stop();
            }
        }
        // Reached as true when the float manager reports this comment playing. The tap sets
        // isPaused and calls previousSong.
        if (isCurrentPlaying()) {
            isPaused = true;
            FeedFloatManager.getInstance().previousSong();
            WBLogger.d("pausePlay()----------");
        } else {
            // 首先停止默认的播放器
            if (AudioPlayManager.getInstance().isPlaying()) {
                WBLogger.d("stop()----------");
                isPaused = false;
                AudioPlayManager.getInstance().stop();
            }
            // A view that was paused resumes through showVoiceView. A fresh start opens the float
            // view with the commenter's icon and like state.
            if (isPaused) {
                isPaused = false;
                WBLogger.d("startPlay()-----------");
                FeedFloatManager.getInstance().showVoiceView();
            } else  {
                FeedFloatManager.getInstance().showFloatViewWithoutCheck(WBContext.getAppContext(), getContext(), comment.userIcon, comment.likeFlag == 1, false,
                        new FeedFloatManager.StartServiceListener() {
                    @Override
                    public void onSuccess() {
                        // On success, this view is registered under comment.id, and the float
                        // player plays the comment with scene 1.
                        FeedDataAndPlayerManager.getInstance().addAudioListenerById(comment.id, FeedCommVoiceView.this).setScene(1).playComment(feedModel, comment);
                    }

                    @Override
                    public void onFailure() {
                        // If the float start fails, the clip plays directly in AudioPlayManager
                        // with this view as listener.
                        AudioPlayManager.getInstance().init(getContext()).setPlayListener(FeedCommVoiceView.this)
                                .play(comment.audio.audioUrl, null, AudioPlayMode.MEGAPHONE);
                    }
                });
                // Written only on a fresh start, not on a resume, and after the start request has
                // been issued.
                currentPosition = position;
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        WBLogger.d("---ActivityOnDestroy()---" + this.hashCode());
        release();
    }

    @Override
    public void onActivityPause() {
        WBLogger.d("---ActivityOnPause()---" + this.hashCode());
        // Leaving the activity stops only direct-mode playback of this comment; float playback
        // keeps running.
        if (isCurrentPlaying() && FeedVoicePlayUtils.isVoicePlayAllowed(getContext())){
            AudioPlayManager.getInstance().stop();
            WBLogger.d("---ActivityOnPause()---stop()--" + this.hashCode());
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Observes the lifecycle while visible. A hidden view whose comment is playing stays
        // registered, so onActivityPause and onActivityDestroy can still stop and release it.
        if (visibility==View.VISIBLE){
            if (context != null && context instanceof FragmentActivity) {
                WBLogger.d("---Activity add lifecycle---" + this.hashCode());
                (( FragmentActivity) context).getLifecycle().addObserver(this);
            }
        } else if (visibility==View.GONE||visibility==View.INVISIBLE){
            if (context != null && context instanceof FragmentActivity && !isCurrentPlaying()) {
                WBLogger.d("---Activity remove lifecycle---" + this.hashCode());
                (( FragmentActivity) context).getLifecycle().removeObserver(this);
            }
        }

    }

    /**
     * 释放监听与回调
     */
    public void release(){
        // Drops the status listener, cancels every pending post and unregisters under both ids, so
        // a registration made under either id is removed.
        playStatusListener = null;
        mainHandler.removeCallbacksAndMessages(null);
        if (feedModel != null){
            // Unregisters by feedModel.id.
            FeedDataAndPlayerManager.getInstance().removeAudioListenerById(feedModel.id, this);
        }
        if (comment != null){
            FeedDataAndPlayerManager.getInstance().removeAudioListenerById(comment.id, this);
        }
    }
}
