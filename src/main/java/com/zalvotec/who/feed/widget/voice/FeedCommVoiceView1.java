/*
 * Plays a comment's voice clip directly through AudioPlayManager, with no float player or
 * list-position tracking. A click on the voice area runs togglePlay. It stops this clip if its URL
 * is playing, or else stops any other clip and plays this one with this view as listener. The
 * player then drives the views through callbacks posted to the main-looper handler: onResume draws
 * the playing state and sends the play event, onPlayProgress updates the seconds counter, and
 * onStop restores the idle state. Rebinding a row whose URL is still playing makes that row the
 * player's listener again.
 */
package com.zalvotec.who.feed.widget.voice;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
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
import com.zalvotec.who.feed.util.SvgaUtil;

public class FeedCommVoiceView1 extends LinearLayout implements View.OnClickListener, AudioPlayListener {
    private View rootView;
    private CommentModel comment;
    private String position;
    private ImageButton playButton;
    private RelativeLayout voiceLayout;
    private TextView timeText;
    private SVGAImageView animImage;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private FeedModel feedModel;
    /**
     * 标识是否使用在详情中
     */
    private boolean isDetail = false;

    public FeedCommVoiceView1(Context context) {
        super(context);
        initViews(context);
    }

    public FeedCommVoiceView1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FeedCommVoiceView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,R.styleable.CommentVoiceContentLayout,defStyleAttr,0);
        // getIndexCount covers only attributes actually present in attrs, so a missing detail
        // attribute leaves isDetail false.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.CommentVoiceContentLayout_detail) {
                isDetail = typedArray.getBoolean(attr,false);
            }
        }
        typedArray.recycle();
        initViews(context);

    }

    private void initViews(Context context) {
        // Attaches the layout to this view and sends clicks on the voice area to onClick.
        rootView = LayoutInflater.from(context).inflate(R.layout.m_feed_comm_voice_item_layout, this, true);
        playButton = (ImageButton) rootView.findViewById(R.id.m_feed_play_voice);
        voiceLayout = (RelativeLayout) rootView.findViewById(R.id.feed_comm_voice);
        voiceLayout.setOnClickListener(this);
        timeText = (TextView) rootView.findViewById(R.id.m_feed_comm_audio_time);
        animImage = (SVGAImageView) rootView.findViewById(R.id.ani_image);
    }

    /**
     * 传入评论model
     * @param model
     */
    public void setData(CommentModel model) {
        comment = model;
        setViewData(model);
    }

    public void setFeedModel(FeedModel feedModel) {
        this.feedModel = feedModel;
    }

    private void setViewData(CommentModel model) {
        // This log line reads model.audio before any null check, so model and its audio must be
        // non-null.
        WBLogger.tag("yxx").e("feedmode-----"+model.audio.audioUrl+"----"+animImage+"------"+voiceLayout);
        // A row bound to the playing URL shows the playing state and becomes the player's
        // listener, so it receives progress after recycling. Otherwise it shows the idle length:
        // audioLength 9 gives "9''".
        if (isCommentPlaying()) {
            playButton.setVisibility(View.GONE);
            ensurePlayerSvga();
            AudioPlayManager.getInstance().setPlayListener(this);
        } else {
            playButton.setVisibility(VISIBLE);
            SvgaUtil.stopSvga(animImage);
            if (timeText != null && model != null && model.audio != null) {
                timeText.setText(model.audio.audioLength + "''");
            }

        }
    }

    private boolean isCommentPlaying() {
        // Matches on URL only, so every row bound to the playing URL reads as playing.
        return AudioPlayManager.getInstance().isPlayingUrl(comment.audio.audioUrl);
    }

    /**
     * Reports completion only and leaves the views unchanged; an empty position becomes "detail"
     * and keeps that value.
     */
    @Override
    public void onCompletion() {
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
        if (TextUtils.isEmpty(position)) {
            position = "detail";
        }
        SensorsAnalyticsUitl.playOverVoice(getContext(), "comment_voice", feedModel == null ? "" : feedModel.topicId,
                feedModel == null ? "" : feedModel.id, comment.id, position, feedTypeName, "");
    }

    /**
     * The playing state is drawn here because onStart is empty; the type mapping matches
     * onCompletion.
     */
    @Override
    public void onResume(String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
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
                if (TextUtils.isEmpty(position)) {
                    position = "detail";
                }
                SensorsAnalyticsUitl.playVoiceBar(getContext(), "comment_voice", feedModel == null ? "" : feedModel.topicId,
                        feedModel == null ? "" : feedModel.id, comment.id, position, feedTypeName, "");
                showPlayingAnim();
            }
        });
    }

    @Override
    public void onPlayProgress(final int progress, int max) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Once the URL stops playing, a late tick restores the full length instead of
                // showing progress.
                if(isCommentPlaying()) {
                    timeText.setText(progress + "''");
                    ensurePlayerSvga();
                } else {
                    timeText.setText(comment.audio.audioLength + "''");
                }
            }
        });
    }

    /**
     * Uses a different animation asset from showPlayingAnim and starts it only when none is
     * running.
     */
    private void ensurePlayerSvga() {
        if(!animImage.isAnimating()) {
            SvgaUtil.playSvga("wb_discovery_feed_playerSVGA.svga",animImage);
        }
    }


    @Override
    public void onStop() {
        // Posted so the reset runs on the main thread. onPause is empty, so a paused clip keeps
        // its playing look.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                resetView();
            }
        });
    }

    private void resetView() {
        playButton.setVisibility(View.VISIBLE);
        SvgaUtil.stopSvga(animImage);
        timeText.setText(comment.audio.audioLength + "''");
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onError(Exception ex, String path) {

    }

    @Override
    public void onPlayerError(int what, int extra) {

    }

    @Override
    public void onStart(String path) {

    }

    @Override
    public void onBufferStart() {

    }

    @Override
    public void onCacheProgress(int sofarBytes, int totalBytes) {

    }

    @Override
    public void onBufferProgress(int sofarBytes, int totalBytes) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the voice area toggles playback, but every click is passed to the analytics
        // tracker.
        if (v.getId() == R.id.feed_comm_voice) {
            togglePlay();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void togglePlay() {
        // Stops when a playback conflict is reported. Otherwise the branches below stop this clip,
        // replace another clip with this one, or start this one when nothing is playing.
        if (CheckAudioStatus.checkAudioConflictWithToast(CheckAudioStatus.AudioScenesStatus.PLAY)){
            return;
        }
        if (AudioPlayManager.getInstance().isPlayingUrl(comment.audio.audioUrl)) {
            AudioPlayManager.getInstance().stop();
        } else if(AudioPlayManager.getInstance().isPlaying()) {
            // The other clip is stopped before the player is re-initialized with the app context
            // and this view as listener.
            AudioPlayManager.getInstance().stop();
            AudioPlayManager.getInstance().init(WBContext.getAppContext()).setPlayListener(this).play(comment.audio.audioUrl, getContext(), AudioPlayMode.MEGAPHONE);
        } else {
            AudioPlayManager.getInstance().init(WBContext.getAppContext()).setPlayListener(this).play(comment.audio.audioUrl, getContext(), AudioPlayMode.MEGAPHONE);
        }
    }

    private void showPlayingAnim() {
        playButton.setVisibility(View.GONE);
        SvgaUtil.playSvga("wb_discovery_feed_commentPlayerSVGA.svga",animImage);
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
