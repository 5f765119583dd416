/*
 * Runs a floating voice player as an Android service and keeps its view in step with the shared
 * feed player manager, the audio business manager, an audition listener, EventBus and the logout
 * manager. onCreate builds the view and registers the listeners, onStartCommand seeds the avatar
 * and like state from intent extras and adds this service as a feed observer, and onDestroy
 * removes all of them. Taps on the view either drive playback through the player manager or send
 * feed and comment upvote requests, whose successes write likeFlag back to the current play list
 * and refresh the like icon. startTime, endTime and loopCount feed an analytics report sent
 * whenever the view is released, or hidden when an audio business stops.
 */
package com.zalvotec.who.feed.widget.floatview.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.logout.LogoutManager;
import com.zalvotec.sdk.psm.logout.LogoutObserver;
import com.zalvotec.sdk.psm.media.audio.manager.WanbaAudioManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayMode;
import com.zalvotec.sdk.psm.voice.recordpanel.FeedAudioAuditionListener;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.event.LikeCommEvent;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.util.IntentManager;
import com.zalvotec.who.feed.widget.floatview.FeedDataAndPlayerManager;
import com.zalvotec.who.feed.widget.floatview.FeedFloatManager;
import com.zalvotec.who.feed.widget.floatview.FeedObserver;
import com.zalvotec.who.feed.widget.floatview.play.bean.PlayListModel.Button;
import com.zalvotec.who.feed.widget.floatview.play.bean.PlayListModel.PlayList;
import com.zalvotec.who.feed.widget.floatview.ui.VoiceFloatView;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FeedVoiceService extends Service implements VoiceFloatView.VoiceFloatFunListener,
        FeedDataAndPlayerManager.PlayListListener, FeedObserver<FeedModel>, LogoutObserver {

    /**
     * Set in onCreate and again in showFloatView; endTime is stamped just before each report, and
     * endTime - startTime is sent as a millisecond string, e.g. 10000 and 25000 give "15000".
     */
    private long startTime;
    private long endTime;
    /**
     * Counts onPlayStarted callbacks and is reported as a string next to the duration.
     */
    private int loopCount;
    private VoiceFloatView floatView;
    private WanbaAudioBizStatusImpl bizStatusListener;
    private WanbaAuditionImpl auditionListener;
    /**
     * Set by stopPlayback and by the start of an audition; onPlayPauseClick consumes it to restart
     * in MEGAPHONE mode instead of resuming the paused audio.
     */
    private boolean resumeAfterAudition;
    /**
     * Time of the last accepted next tap, used by onNextClick to reject taps that come within 800
     * ms.
     */
    private long lastActionTime;
    private String avatarUrl;
    private boolean isPaused;
    private boolean isLiked;
    /**
     * Selects the report: true sends the word-card report through reportFeedPlay, false sends the
     * voice report through reportVoicePlay.
     */
    private boolean isWordCard;
    /**
     * Set when a like tap passes the network check; the next onChanged call skips its icon sync
     * and clears it.
     */
    public boolean likeInProgress = false;

    private void resetFloatView() {
        if (floatView != null) {
            floatView.resetProgress();
        }
    }

    private void updateProgress() {
        if (floatView != null) {
            floatView.setVoiceProgress();
        }
    }

    /**
     * Calls releaseResources first, which sends a play report and destroys any existing view, and
     * then creates the view and registers this service and the two inner listener objects with
     * their singletons; onDestroy removes these registrations. A null avatar is passed as an empty
     * string.
     */
    private void initFloatView(Context context) {
        releaseResources();
        floatView = new VoiceFloatView(context);
        floatView.setVoiceFunListener(this);
        bizStatusListener = new WanbaAudioBizStatusImpl();
        auditionListener = new WanbaAuditionImpl();
        FeedDataAndPlayerManager.getInstance().setPlayListListener(this);
        WanbaAudioManager.getInstance().addBizStatusListener(bizStatusListener);
        FeedAudioAuditionListener.getInstance().addStatusListener(auditionListener);
        LogoutManager.getInstance().subscribeLogoutObserver(this);
        setAvatarUrl(avatarUrl == null ? "" : avatarUrl);
    }

    /**
     * In the background, wraps the intent in a PendingIntent with request code 0 and
     * FLAG_UPDATE_CURRENT, so an existing matching pending intent takes the new extras. In the
     * foreground, the activity held by FeedFloatManager starts it, and if that activity is null
     * nothing is launched.
     */
    private void startIntent(Intent intent) {
        if (AppLifecycleHandler.getInstance().isInBackground()) {
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        } else if (FeedFloatManager.getInstance().getActivity() != null) {
            FeedFloatManager.getInstance().getActivity().startActivity(intent);
        }
    }

    /**
     * While audio plays, the button shows the pause icon, meaning the next tap pauses.
     */
    public void showPlayingState() {
        if (floatView != null) {
            floatView.setPlayVoice(R.drawable.m_feed_voice_pause_icon);
            floatView.restartAvatarRotation();
        }
    }

    public void setAvatarUrl(String icon) {
        if (floatView != null) {
            floatView.setAvatar(icon);
        }
    }

    public void setCommentButton(Button button) {
        if (floatView != null) {
            floatView.setCommentImage(button);
        }
    }

    public void setLikeIcon(int resId) {
        if (floatView != null) {
            floatView.setLikeIcon(resId);
        }
    }

    public void setLikeButton(Button button) {
        if (floatView != null) {
            floatView.setLikeImage(button);
        }
    }

    /**
     * Restarts the duration timer so the next report measures from the moment the view is shown.
     */
    public void showFloatView() {
        startTime = System.currentTimeMillis();
        if (floatView != null) {
            floatView.show();
        }
    }

    /**
     * Puts the view into its loading state; collapseFloatView takes it back out.
     */
    public void hideFloatView() {
        if (floatView != null) {
            floatView.showLoading();
        }
    }

    /**
     * Stops AudioPlayManager directly instead of pausing through the player manager, and sets
     * resumeAfterAudition so the next play tap starts over in megaphone mode.
     */
    public void stopPlayback() {
        resumeAfterAudition = true;
        AudioPlayManager.getInstance().stopPlay();
        if (floatView != null) {
            floatView.setPlayVoice(R.drawable.m_feed_voice_play_icon);
            floatView.pauseAvatarRotation();
            floatView.pauseProgress();
        }
        isPaused = true;
    }

    public void collapseFloatView() {
        if (floatView != null) {
            floatView.hideLoading();
        }
    }

    @Override
    public void onPlayStarted() {
        // Each start, including a replay, adds one to the reported loop count.
        loopCount++;
        updateProgress();
        showPlayingState();
    }

    @Override
    public void onPlayItemChanged(PlayList list) {
        // Clears progress before applying the new item; likeFlag 1 selects the liked icon, any
        // other value selects the plain one.
        resetFloatView();
        if (list != null) {
            setAvatarUrl(list.iconImgUrl);
            setLikeIcon(list.likeFlag == 1 ? R.drawable.m_feed_like_feed_icon : R.drawable.m_feed_voice_like_icon);
            setupButtons(list);
        }
    }

    /**
     * One button fills the comment slot; two buttons fill the comment slot and then the like slot
     * in that order; a null or empty list clears the comment slot; three or more buttons leave
     * both slots unchanged.
     */
    private void setupButtons(PlayList list) {
        List<Button> buttons = list.buttons;
        if (buttons != null && buttons.size() > 0) {
            if (list.buttons.size() == 1) {
                Button commentButton = list.buttons.get(0);
                setCommentButton(commentButton);
            } else if (list.buttons.size() == 2) {
                Button commentButton = list.buttons.get(0);
                Button likeButton = list.buttons.get(1);
                setCommentButton(commentButton);
                setLikeButton(likeButton);
            }
        } else {
            setCommentButton(null);
        }
    }

    @Override
    public void onPlayFeedChanged(FeedModel item) {
        // item is used without a null check, so callers must pass a feed.
        setAvatarUrl(item.userIcon);
    }

    /**
     * Toggles a like on the current comment when one is playing, otherwise on the playing feed,
     * choosing unlike when likeFlag is 1. If the comment, feed or feed stub is null, no request is
     * sent, and likeInProgress stays set until the next onChanged.
     */
    @Override
    public void onLikeClick() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastManager.show(getResources().getString(R.string.network_error));
            return;
        }
        likeInProgress = true;
        if (FeedDataAndPlayerManager.getInstance().hasCurrentComment()) {//点赞评论
            CommentModel comment = FeedDataAndPlayerManager.getInstance().getCurrentComment();
            FeedModel feed = FeedDataAndPlayerManager.getInstance().getCurrentFeed();
            if (comment != null && feed != null) {
                if (comment.likeFlag == 1) {
                    unlikeComment(comment, feed);
                } else {
                    likeComment(comment, feed);
                }
            }
        } else {//点赞主贴
            FeedModel feedModel = FeedDataAndPlayerManager.getInstance().getPlayingFeedStub();
            if (feedModel != null) {
                if (feedModel.likeFlag == 1) {
                    WBLogger.d("feedModel====" + feedModel.username + "======" + feedModel.likeFlag + "=====cancelUpvoteFeed");
                    unlikeFeed(feedModel);
                } else {
                    WBLogger.d("feedModel====" + feedModel.username + "======" + feedModel.likeFlag + "=====upvoteFeed");
                    likeFeed(feedModel);
                }
            }
        }
    }

    @Override
    public void onPlayPauseClick() {
        WBLogger.d("playOrPauseVoice====");
        if (AudioPlayManager.getInstance().isPlaying()) {
            WBLogger.d("playOrPauseVoice======pause()");
            pausePlayback();
        } else if (resumeAfterAudition) {
            resumeAfterAudition = false;
            playMegaphone();
        } else {
            startPlayback();
        }
    }


    /**
     * 取消赞该话题
     */
    private void unlikeFeed(FeedModel feedModel) {
        FeedApiServiceProvider.createService()
                .cancelUpvoteFeed(feedModel.id, "", "")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        if (FeedDataAndPlayerManager.getInstance().getCurrentPlayList() != null) {
                            FeedDataAndPlayerManager.getInstance().getCurrentPlayList().likeFlag = 0;
                        }
                        updateFeedState(feedModel, true);
                        if (floatView != null) {
                            floatView.setLiked(false);
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {

                    }
                });
    }

    /**
     * 赞该话题
     */
    private void likeFeed(FeedModel feedModel) {
        FeedApiServiceProvider.createService()
                .upvoteFeed(feedModel.id, "", "")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        ToastManager.showRes(R.string.m_feed_request_fail);
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        if (FeedDataAndPlayerManager.getInstance().getCurrentPlayList() != null) {
                            FeedDataAndPlayerManager.getInstance().getCurrentPlayList().likeFlag = 1;
                        }
                        updateFeedState(feedModel, false);
                        if (floatView != null) {
                            floatView.setLiked(true);
                        }
                    }
                });
    }

    /**
     * Passes the same model to the player manager twice, once through notifyFeedUpdated and once
     * through notifyFeedChangedById; isLike is not read.
     */
    private void updateFeedState(FeedModel feedModel, boolean isLike) {
        FeedDataAndPlayerManager.getInstance().notifyFeedUpdated(feedModel);
        FeedDataAndPlayerManager.getInstance().notifyFeedChangedById(feedModel);
    }

    /**
     * 上报语音播放
     */
    private void reportVoicePlay() {
        String commentOrFeedId = (FeedDataAndPlayerManager.getInstance().getPlayingFeedCopy() != null ? FeedDataAndPlayerManager.getInstance().getPlayingFeedCopy().id : "");
        String sourceType;
        String commentId;
        if (FeedDataAndPlayerManager.getInstance().hasCurrentComment()) {
            FeedModelShare feedModelShare = FeedDataAndPlayerManager.getInstance().getCurrentFeed();
            CommentModel model = FeedDataAndPlayerManager.getInstance().getCurrentComment();
            commentOrFeedId = (feedModelShare == null ? "" : feedModelShare.id);
            commentId = (model == null ? "" : model.id);
            sourceType = "comment_voice";
        } else {
            sourceType = "feed_voice";
            commentId = "";
        }
        SensorsAnalyticsUitl.feedVoiceExit(WBContext.getAppContext(),
                sourceType,
                commentOrFeedId,
                commentId,
                "" + (endTime - startTime),
                "" + loopCount);
    }

    /**
     * 上报词卡语音播放
     */
    private void reportFeedPlay() {
        String feedId = (FeedDataAndPlayerManager.getInstance().getPlayingFeedCopy() != null ? FeedDataAndPlayerManager.getInstance().getPlayingFeedCopy().id : "");
        SensorsAnalyticsUitl.feedVoiceDragDown(WBContext.getAppContext(),
                feedId,
                "" + (endTime - startTime),
                "" + loopCount);
    }

    /**
     * 取消点赞
     */
    private void unlikeComment(final CommentModel comment, FeedModel feed) {
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        Subscription subscription1 = FeedApiServiceProvider.createService()
                .cancelUpvoteComment(UserInfoSPManager.getInstance().getUserId(), feed.uid, feed.sourceId,
                        feed.sourceType, comment.id)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        if (FeedDataAndPlayerManager.getInstance().getCurrentPlayList() != null) {
                            FeedDataAndPlayerManager.getInstance().getCurrentPlayList().likeFlag = 0;
                        }
                        comment.likeFlag = 0;
                        setLikeIcon(R.drawable.m_feed_voice_like_icon);
                        EventBus.getDefault().post(comment);
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {

                    }
                });
        compositeSubscription.add(subscription1);
    }

    /**
     * 点赞
     */
    private void likeComment(final CommentModel comment, FeedModel feed) {
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        Subscription subscription1 = FeedApiServiceProvider.createService()
                .upvoteComment(UserInfoSPManager.getInstance().getUserId(), feed.uid, feed.sourceId,
                        feed.sourceType, comment.id, "detail")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        if (FeedDataAndPlayerManager.getInstance().getCurrentPlayList() != null) {
                            FeedDataAndPlayerManager.getInstance().getCurrentPlayList().likeFlag = 1;
                        }
                        comment.likeFlag = 1;
                        setLikeIcon(R.drawable.m_feed_like_feed_icon);
                        EventBus.getDefault().post(comment);
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {

                    }
                });
        compositeSubscription.add(subscription1);
    }

    /**
     * A business start shows the view and restarts the duration timer. A stop sends a report and
     * hides the view before pausing playback. A pause is ignored.
     */
    class WanbaAudioBizStatusImpl implements WanbaAudioManager.WanbaAudioBizStatusListener {

        @Override
        public void onBizStart(int bizType) {
            showFloatView();
        }

        @Override
        public void onBizStop(int bizType) {
            reportAndPause();
            pausePlayback();
            isPaused = true;
        }

        @Override
        public void onBizPause(int bizType) {
        }
    }

    /**
     * Only the start of an audition matters: it makes the next play tap restart in megaphone mode
     * instead of resuming audio that the audition may have displaced.
     */
    class WanbaAuditionImpl implements FeedAudioAuditionListener.FeedAudioAuditionStatusListener {

        @Override
        public void onStop(int audioId) {
        }

        @Override
        public void onStart(int audioId) {
            resumeAfterAudition = true;
        }
    }

    /**
     * Local binder: a client bound in the same process gets this service instance back and calls
     * its public methods directly.
     */
    public class FloatViewServiceBinder extends Binder {
        public FeedVoiceService getService() {
            return FeedVoiceService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new FloatViewServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startTime = System.currentTimeMillis();
        initFloatView(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogoutManager.getInstance().unsubscribeLogoutObserver(this);
        FeedDataAndPlayerManager.getInstance().removeFeedObserver(this);
        FeedDataAndPlayerManager.getInstance().setPlayListListener(null);
        WanbaAudioManager.getInstance().removeBizStatusListener(bizStatusListener);
        FeedAudioAuditionListener.getInstance().removeStatusListener(auditionListener);
        releaseResources();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread by EventBus's onEventMainThread naming convention. It acts only
     * when a comment is current and the event's comment id matches it; a null current comment is
     * compared as "", and likeFlag 0 selects the plain icon while any other value selects the
     * liked one.
     */
    public void onEventMainThread(LikeCommEvent model) {
        boolean hasComment = FeedDataAndPlayerManager.getInstance().hasCurrentComment();
        CommentModel currentCommentModel = FeedDataAndPlayerManager.getInstance().getCurrentComment();
        if (model != null && model.comment != null) {
            if (hasComment && TextUtils.equals(model.comment.id, currentCommentModel == null ? "" : currentCommentModel.id)) {
                if (model.comment.likeFlag == 0) {
                    if (FeedDataAndPlayerManager.getInstance().getCurrentPlayList() != null) {
                        FeedDataAndPlayerManager.getInstance().getCurrentPlayList().likeFlag = 0;
                    }
                    setLikeIcon(R.drawable.m_feed_voice_like_icon);
                } else {
                    if (FeedDataAndPlayerManager.getInstance().getCurrentPlayList() != null) {
                        FeedDataAndPlayerManager.getInstance().getCurrentPlayList().likeFlag = 1;
                    }
                    setLikeIcon(R.drawable.m_feed_like_feed_icon);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            avatarUrl = intent.getStringExtra("avatar");
            isLiked = intent.getBooleanExtra("isLike", false);
            isWordCard = intent.getBooleanExtra("isWordCard", false);
            setAvatarUrl(avatarUrl == null ? "" : avatarUrl);
            setLikeIcon(isLiked ? R.drawable.m_feed_like_feed_icon : R.drawable.m_feed_voice_like_icon);
            resetFloatView();
        }
        FeedDataAndPlayerManager.getInstance().addFeedObserver(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStop() {
        FeedDataAndPlayerManager.getInstance().release();
    }

    public void stopFloatAnimation() {
        if (floatView != null) {
            floatView.collapse();
        }
    }

    /**
     * Each call sends another report, then destroys the view and sets it to null, so the
     * null-checked helpers become no-ops until initFloatView runs again.
     */
    public void releaseResources() {
        //需要上报 根据feed主贴上报和跟评上报
        endTime = System.currentTimeMillis();
        if (isWordCard) {
            reportFeedPlay();
        } else {
            reportVoicePlay();
        }
        if (floatView != null) {
            floatView.destroy();
        }
        floatView = null;
    }

    /**
     * Sends the same report as releaseResources but only hides the view, so showFloatView can show
     * it again later.
     */
    public void reportAndPause() {
        //需要上报 根据feed主贴上报和跟评上报
        endTime = System.currentTimeMillis();
        if (isWordCard) {
            reportFeedPlay();
        } else {
            reportVoicePlay();
        }
        if (floatView != null) {
            floatView.hide();
        }
    }

    @Override
    public void onChanged(int type, FeedModel data) {
        WBLogger.d("--cc-- onFeedChanged()");
        //主贴消息刷新
        if (FeedDataAndPlayerManager.getInstance().getPlayingFeedCopy() != null
                && TextUtils.equals(data.id, FeedDataAndPlayerManager.getInstance().getPlayingFeedCopy().id)
                && !likeInProgress) {
            if (data.likeFlag == 1) {
                if (FeedDataAndPlayerManager.getInstance().getCurrentPlayList() != null) {
                    FeedDataAndPlayerManager.getInstance().getCurrentPlayList().likeFlag = 1;
                }
                setLikeIcon(R.drawable.m_feed_like_feed_icon);
            } else {
                if (FeedDataAndPlayerManager.getInstance().getCurrentPlayList() != null) {
                    FeedDataAndPlayerManager.getInstance().getCurrentPlayList().likeFlag = 0;
                }
                setLikeIcon(R.drawable.m_feed_voice_like_icon);
            }
        }
        likeInProgress = false;
    }

    @Override
    public void onCommentClick() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastManager.show(getResources().getString(R.string.network_error));
            return;
        }
        stopFloatAnimation();
        boolean hasComment = FeedDataAndPlayerManager.getInstance().hasCurrentComment();
        PlayList playListInfo = FeedDataAndPlayerManager.getInstance().getCurrentPlayListInfo();
        CommentModel commentModel = null;
        FeedModel feedModel = new FeedModel();
        feedModel.id = playListInfo == null ? "" : playListInfo.feedId;
        if (hasComment) {
            commentModel = FeedDataAndPlayerManager.getInstance().getCurrentComment();
            startIntent(IntentManager.createFeedCommentIntent(this, feedModel, commentModel, 0, "aaa"));
        } else {
            startIntent(IntentManager.createFeedCommentIntent(this, feedModel, null, 0, "aaa"));
        }
    }

    @Override
    public void onNextClick() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastManager.show(getResources().getString(R.string.network_error));
            return;
        }
        if (System.currentTimeMillis() - lastActionTime < 800) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1679));
            return;
        }
        isPaused = false;
        FeedDataAndPlayerManager.getInstance().playNext();
        lastActionTime = System.currentTimeMillis();
    }

    /**
     * A pause through the player manager, which startPlayback can resume, unlike the hard stop in
     * stopPlayback.
     */
    public void pausePlayback() {
        isPaused = true;
        FeedDataAndPlayerManager.getInstance().pauseAudio();
        if (floatView != null) {
            floatView.setPlayVoice(R.drawable.m_feed_voice_play_icon);
            floatView.pauseAvatarRotation();
            floatView.pauseProgress();
        }
        WBLogger.d("pause----");
    }

    /**
     * Needs the network; it resumes through the player manager and restarts the icon, rotation and
     * progress together.
     */
    public void startPlayback() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastManager.show(getResources().getString(R.string.network_error));
            return;
        }
        isPaused = false;
        FeedDataAndPlayerManager.getInstance().resumeAudio();
        if (floatView != null) {
            floatView.setPlayVoice(R.drawable.m_feed_voice_pause_icon);
            floatView.resumeAvatarRotation();
            floatView.resumeProgress();
        }
    }

    /**
     * Starts over in MEGAPHONE mode and only switches the icon; rotation and progress restart when
     * the player reports onPlayStarted, which calls showPlayingState.
     */
    public void playMegaphone() {
        FeedDataAndPlayerManager.getInstance().startPlay(AudioPlayMode.MEGAPHONE);
        if (floatView != null) {
            floatView.setPlayVoice(R.drawable.m_feed_voice_pause_icon);
        }
    }

    @Override
    public void notifyLogout() {
        if (FeedFloatManager.getInstance() != null) {
            if (FeedFloatManager.getInstance().voiceService != null) {
                FeedFloatManager.getInstance().playNext();
            }
        }
    }

    public void showControls() {
        if (floatView != null) {
            floatView.expand();
        }
    }

}
