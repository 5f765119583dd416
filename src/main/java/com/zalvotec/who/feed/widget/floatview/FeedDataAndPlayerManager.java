/*
 * Keeps one shared audio playlist for the feed and plays it through AudioPlayManager, registering
 * itself as the player's listener. Items are fetched page by page from the feed API and appended
 * to playQueue, then taken from its head as each track finishes, with a new fetch when two or
 * fewer remain. Each player callback goes only to the AudioPlayListener list stored under
 * currentPlayList.feedId, so only views bound to the playing item hear it. When a bound
 * RecyclerView stops scrolling, those listener lists and the per-feed observer lists are cleared
 * and rebuilt from the visible rows. Every play entry point sets currentPlayList first and then
 * calls startPlay, which does nothing while currentPlayList is null.
 */
package com.zalvotec.who.feed.widget.floatview;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.media.audio.cache.AudioPlayDiskCacheImp;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayImp;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayListener;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayMode;
import com.zalvotec.sdk.widget.multitype.MultiTypeAdapter;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.viewbinder.ContentHolder;
import com.zalvotec.who.feed.viewbinder.FeedFrameBinder;
import com.zalvotec.who.feed.viewbinder.impl.VoiceViewBinder;
import com.zalvotec.who.feed.widget.floatview.play.bean.PlayListModel;
import com.zalvotec.who.feed.widget.floatview.play.bean.PlayListModel.PlayList;
import com.zalvotec.who.feed.widget.voice.FeedVoiceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FeedDataAndPlayerManager implements AudioPlayListener {

    /**
     * Used only by onStart to post the onPlayStarted notification onto the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sent as the page-size argument of every playlist request.
     */
    public int pageSize = 10;

    private long lastPlayTime;

    private long lastSwitchTime;

    private static final String DEFAULT_KEY = "default";

    /**
     * Pending items: fetchPlayList appends pages at the tail, and the play paths consume the head
     * with pop or remove(0).
     */
    public LinkedList<PlayList> playQueue = new LinkedList<>();

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile FeedDataAndPlayerManager instance;

    /**
     * Set by release; playNextOrFinish then stops quietly once the queue is empty instead of
     * showing a toast.
     */
    public boolean released = false;

    /**
     * Feed handed to playFeed, playComment or playExternal; getCurrentPlayListInfo reports its id
     * while a comment is playing.
     */
    private FeedModel currentFeed;

    /**
     * Paging cursor that, when non-empty, overrides the queue-tail id in resolveLastId; it is
     * reset to null each time playNext or playNextOrFinish moves on.
     */
    public String lastId;

    private List<RecyclerView> recyclerViews = new ArrayList<>();

    /**
     * Key is the feedId of a PlayList, which is a comment id for comment playback; cleared by
     * stopPlayIfAbsent on every scroll-idle.
     */
    public HashMap<String, List<AudioPlayListener>> audioListenersByFeed;

    /**
     * Observers told about every update to the playing feed, whatever its row.
     */
    private List<FeedObserver<FeedModel>> feedObservers;

    /**
     * Observers keyed by feed id, rebuilt from the visible rows on scroll-idle.
     */
    private HashMap<String, List<FeedObserver<FeedModel>>> feedObserversById;

    private OnGetPlayListSuccess playListSuccessListener;

    /**
     * Item now playing or last started; always a fresh object built by a setPlayListFrom method or
     * playExternal, or popped from the queue.
     */
    private PlayList currentPlayList;

    /**
     * Non-null only after playComment; every other play path resets it to null.
     */
    private CommentModel currentComment;

    private PlayListListener playListListener;

    private long lastRequestTime;

    public static final int STATUS_IDLE = 1;

    public static final int STATUS_LOADING = 2;

    public static final int STATUS_PLAYING = 3;

    private int currentProgress;

    /**
     * Sent with targetUid as query arguments of the next playlist request.
     */
    private int scene;

    private String targetUid;
    //外部播放麦广
    private boolean externalPlay;


    /**
     * Registers as the player listener once here; startPlay registers again on each play.
     */
    private FeedDataAndPlayerManager() {
        AudioPlayManager.getInstance().setPlayListener(this);
        audioListenersByFeed = new HashMap<>();
        feedObserversById = new HashMap<>();
        feedObservers = new ArrayList<>();
    }

    /**
     * After release sets instance to null, the next call builds a new manager with an empty queue
     * and empty maps.
     */
    public static FeedDataAndPlayerManager getInstance() {
        if (instance == null) {
            synchronized (FeedDataAndPlayerManager.class) {
                if (instance == null) {
                    instance = new FeedDataAndPlayerManager();
                }
            }
        }
        return instance;
    }


    /**
     * Chooses the paging cursor: an explicit lastId first, then the id of the last queued item,
     * then "0". Example: with no lastId and queued ids 5 and 8, it returns "8".
     */
    private String resolveLastId() {
        if (!TextUtils.isEmpty(lastId)) {
            return lastId;
        }
        if (playQueue != null && playQueue.size() > 0) {
            return "" + playQueue.get(playQueue.size() - 1).id;
        }
        return "0";
    }

    public void fetchPlayList() {
        // The request is asynchronous; failures and exceptions are only logged, so the queue stays
        // as it was.
        FeedApiServiceProvider.createService().getAudioPlayList(resolveLastId() + "", pageSize + "", "" + scene, targetUid).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<PlayListModel>() {
            @Override
            protected void onFail(int code, String msg, PlayListModel data) {
                WBLogger.d("onFail=======" + code);
            }

            @Override
            protected void onSuccess(PlayListModel data, String msg) {
                // An empty or null page adds nothing and does not notify playListSuccessListener.
                if (data.playList != null && data.playList.size() > 0) {
                    playQueue.addAll(data.playList);
                    if (playListSuccessListener != null) {
                        playListSuccessListener.onPlayListLoaded(data.playList);
                    }
                }
            }

            @Override
            protected void onException(Throwable throwable) {
                WBLogger.d("onException=======" + throwable);
            }
        });
    }


    /**
     * Returns the text after the last slash; with no slash lastIndexOf gives -1, so the whole
     * string comes back. Example: "a/b/c.mp3" gives "c.mp3".
     */
    @NonNull
    private String getFileName(String str) {
        return str.substring(str.lastIndexOf("/") + 1);
    }


    /**
     * Each call adds one more scroll listener to the view, so binding the same view twice makes
     * its idle handling run twice.
     */
    public FeedDataAndPlayerManager bindRecyclerView(RecyclerView recycleView) {
        attachScrollListener(recycleView);
        return this;
    }


    private void attachScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state does work; dragging and settling are only logged.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        WBLogger.d("recycler scroll idle");
                        // The casts require a LinearLayoutManager; any other layout manager throws
                        // ClassCastException here.
                        int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        if (recyclerView.getAdapter() instanceof MultiTypeAdapter) {
                            // stopPlayIfAbsent must run before the rebuild below, because it
                            // empties audioListenersByFeed, which the loop then refills.
                            List data = ((MultiTypeAdapter) recyclerView.getAdapter()).getItems();
                            //检查当前播放列表是否在可见区间
                            stopPlayIfAbsent(data);
                            //观察范围变化这里
                            clearFeedObserversById();
                            // Both positions are -1 when nothing is visible; subList's end bound
                            // is exclusive, hence the +1. Example: first 3 and last 5 cover items
                            // 3, 4 and 5.
                            if (data != null && data.size() > lastPosition && firstPosition > -1 && lastPosition > -1) {
                                List currentViewableFeedList = data.subList(firstPosition, lastPosition + 1);
                                for (int i = 0; i < currentViewableFeedList.size(); i++) {
                                    // The cast requires every visible adapter item to be a
                                    // FeedModel.
                                    FeedModel currentFeed = (FeedModel) currentViewableFeedList.get(i);
                                    //如果当前位置有效
                                    View view = ((LinearLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(firstPosition + i);
                                    if (recyclerView.getChildViewHolder(view) != null) {
                                        RecyclerView.ViewHolder currentViewHolder = recyclerView.findViewHolderForAdapterPosition(firstPosition + i);
                                        //观察feed变化
                                        if (currentViewHolder instanceof FeedFrameBinder.FrameHolder) {
                                            //添加观察
                                            addFeedObserverById(currentFeed.id, (FeedFrameBinder.FrameHolder) currentViewHolder);
                                            ContentHolder contentHolder = ((FeedFrameBinder.FrameHolder) currentViewHolder).getContentHolder();
                                            if (contentHolder instanceof VoiceViewBinder.ViewHolder) {
                                                FeedVoiceView voiceView = ((VoiceViewBinder.ViewHolder) contentHolder).getVoiceView();
                                                // The voice view is keyed by its row's feed id, so
                                                // it hears player callbacks only while that feed is
                                                // the current item.
                                                addAudioListenerById(currentFeed.id, voiceView);
                                            }
                                        }
                                    }
                                    WBLogger.d("feed userName:" + currentFeed.username);
                                }
                            }
                        }
                        WBLogger.d("recycler scroll idle firstPosition: " + firstPosition + " lastPosition: " + lastPosition);
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        WBLogger.d("recycler scroll dragging");
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        WBLogger.d("recycler scroll settling");
                        break;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private boolean isCurrentFeed(FeedModel out) {
        // TextUtils.equals treats two null ids as equal and a single null as unequal.
        return currentFeed != null && TextUtils.equals(currentFeed.id, out.id);
    }

    private void notifyFeedObservers(FeedModel out) {
        if (feedObservers != null && out != null) {
            for (FeedObserver<FeedModel> observer : feedObservers) {
                // The first argument passed to every observer is the constant 1.
                observer.onChanged(1, out);
            }
        }
    }

    private void notifyObserversById(FeedModel out, HashMap<String, List<FeedObserver<FeedModel>>> observers) {
        // Only observers registered under the exact id of the updated feed are called.
        if (observers != null && out != null && observers.containsKey(out.id)) {
            List<FeedObserver<FeedModel>> currentObservers = observers.get(out.id);
            for (FeedObserver<FeedModel> observer : currentObservers) {
                observer.onChanged(1, out);
            }
        }
    }

    /**
     * Looks for the current item's feedId anywhere in the adapter list, not just the visible
     * range; if it is absent, that item's views get onStop, but the player itself is not stopped.
     * Empty data counts as absent. Every audio registration is then cleared, so callers must
     * register the visible views again.
     */
    private void stopPlayIfAbsent(List<FeedModel> data) {
        if (currentPlayList != null) {
            boolean matched = false;
            for (FeedModel feedModel : data) {
                if (TextUtils.equals(currentPlayList.feedId, feedModel.id)) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                List<AudioPlayListener> listeners = audioListenersByFeed.get(currentPlayList.feedId);
                if (listeners != null) {
                    for (AudioPlayListener listener : listeners) {
                        listener.onStop();
                    }
                }
            }
        }
        if (audioListenersByFeed != null) {
            audioListenersByFeed.clear();
        }
    }

    /**
     * Stores the comment's own id as feedId, which is why isPlayingComment compares comment ids;
     * comment.audio must not be null.
     */
    private void setPlayListFromComment(CommentModel comment) {
        PlayListModel playListModel = new PlayListModel();
        PlayList tempVoice = playListModel.new PlayList();
        currentPlayList = tempVoice;
        tempVoice.audioUrl = comment.audio.audioUrl;
        tempVoice.audioLength = comment.audio.audioLength;
        tempVoice.feedId = comment.id;
        tempVoice.likeFlag = comment.likeFlag;
        tempVoice.iconImgUrl = comment.userIcon;
    }

    /**
     * Copies the queued item into a fresh object instead of keeping the queue element itself.
     */
    private void setPlayListFromItem(PlayList playItem) {
        PlayListModel playListModel = new PlayListModel();
        PlayList tempVoice = playListModel.new PlayList();
        currentPlayList = tempVoice;
        tempVoice.audioUrl = playItem.audioUrl;
        tempVoice.audioLength = playItem.audioLength;
        tempVoice.feedId = playItem.feedId;
        tempVoice.likeFlag = playItem.likeFlag;
        tempVoice.iconImgUrl = playItem.iconImgUrl;
    }

    /**
     * Duplicate registrations are ignored; the first observer for an id creates that id's list.
     */
    private FeedDataAndPlayerManager addFeedObserverById(String id, FeedObserver<FeedModel> listener) {
        WBLogger.i("add feedListener feedId is:" + id + "  listener:" + listener.hashCode());
        if (feedObserversById != null) {
            if (feedObserversById.containsKey(id)) {
                if (!feedObserversById.get(id).contains(listener)) {
                    feedObserversById.get(id).add(listener);
                }
            } else {
                List<FeedObserver<FeedModel>> list = new ArrayList<>();
                list.add(listener);
                feedObserversById.put(id, list);
            }
        }
        return this;
    }

    private void clearFeedObserversById() {
        if (feedObserversById != null) {
            feedObserversById.clear();
        }
    }

    /**
     * feed.audio must not be null, or reading audioUrl throws.
     */
    private void setPlayListFromFeed(@NotNull FeedModel currentFeed) {
        PlayListModel playListModel = new PlayListModel();
        PlayList tempVoice = playListModel.new PlayList();
        currentPlayList = tempVoice;
        tempVoice.audioUrl = currentFeed.audio.audioUrl;
        tempVoice.audioLength = currentFeed.audio.audioLength;
        tempVoice.feedId = currentFeed.id;
        tempVoice.likeFlag = currentFeed.likeFlag;
        tempVoice.iconImgUrl = currentFeed.userIcon;
    }

    public CommentModel getCurrentComment() {
        return currentComment;
    }

    /**
     * Returns a new PlayList holding only feedId: the parent feed's id while a comment plays,
     * since currentPlayList.feedId then holds the comment id, and otherwise the current item's id;
     * "" when neither exists.
     */
    public PlayList getCurrentPlayListInfo() {
        PlayListModel playListModel = new PlayListModel();
        PlayList tempVoice = playListModel.new PlayList();
        if (currentComment != null) {
            tempVoice.feedId = (currentFeed != null ? currentFeed.id : "");
        } else {
            tempVoice.feedId = (currentPlayList != null ? currentPlayList.feedId : "");

        }
        return tempVoice;
    }

    /**
     * The player reports position as a string keyed by audio URL; an empty or non-numeric value,
     * or any exception, yields 0.
     */
    public int getCurrentPosition() {
        try {
            String temp = AudioPlayManager.getInstance().getPlayPosition((currentPlayList == null ? "" : currentPlayList.audioUrl));
            if (!TextUtils.isEmpty(temp)) {
                return Integer.parseInt(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Fills in only id and likeFlag, falling back to "" and 0 when nothing is current.
     */
    public FeedModel getPlayingFeedStub() {
        FeedModel feedModel = new FeedModel();
        feedModel.id = (currentPlayList == null ? "" : currentPlayList.feedId);
        feedModel.likeFlag = (currentPlayList == null ? 0 : currentPlayList.likeFlag);
        return feedModel;
    }

    public PlayList getCurrentPlayList() {
        return currentPlayList;
    }

    /**
     * Builds the same id-and-likeFlag-only FeedModel as getPlayingFeedStub.
     */
    public FeedModel getPlayingFeedCopy() {
        FeedModel feedModel = new FeedModel();
        feedModel.id = (currentPlayList == null ? "" : currentPlayList.feedId);
        feedModel.likeFlag = (currentPlayList == null ? 0 : currentPlayList.likeFlag);
        return feedModel;
    }


    public boolean hasCurrentComment() {
        return currentComment != null;
    }

    public boolean isPlayingComment(CommentModel item) {
        // True only while the player is active and the comment id matches the stored feedId; a
        // comment without audio is never reported as playing.
        return item != null && item.audio != null && !TextUtils.isEmpty(item.audio.audioUrl) && isPlaying() && currentPlayList != null && TextUtils.equals(item.id, currentPlayList.feedId);
    }

    public boolean isPlayingFeed(FeedModel item) {
        // Same test as isPlayingComment, applied to a feed's id.
        return item != null && item.audio != null && !TextUtils.isEmpty(item.audio.audioUrl) && isPlaying() && currentPlayList != null && TextUtils.equals(item.id, currentPlayList.feedId);
    }

    public boolean isPlaying() {
        return AudioPlayManager.getInstance().isPlaying();
    }


    /**
     * Registers observers for the rows already on screen without waiting for a scroll. The voice
     * view of the playing feed is pushed onStart so it shows the playing state, then registered.
     * Unlike the scroll path, it does not clear the existing maps first.
     */
    public void bindVisibleVoiceViews(RecyclerView recycleView) {
        WBLogger.d("knockRecycleView recycler:" + recycleView.hashCode());
        int firstPosition = ((LinearLayoutManager) recycleView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastPosition = ((LinearLayoutManager) recycleView.getLayoutManager()).findLastVisibleItemPosition();
        if (recycleView.getAdapter() instanceof MultiTypeAdapter) {
            List data = ((MultiTypeAdapter) recycleView.getAdapter()).getItems();
            if (data != null && data.size() > lastPosition && firstPosition > -1) {
                List currentViewableFeedList = data.subList(firstPosition, lastPosition + 1);
                for (int i = 0; i < currentViewableFeedList.size(); i++) {
                    FeedModel currentFeed = (FeedModel) currentViewableFeedList.get(i);
                    //如果当前位置有效
                    RecyclerView.ViewHolder currentViewHolder = recycleView.findViewHolderForAdapterPosition(firstPosition + i);
                    //观察feed变化
                    if (currentViewHolder instanceof FeedFrameBinder.FrameHolder) {
                        //添加观察
                        addFeedObserverById(currentFeed.id, (FeedFrameBinder.FrameHolder) currentViewHolder);

                        ContentHolder contentHolder = ((FeedFrameBinder.FrameHolder) currentViewHolder).getContentHolder();
                        if (contentHolder instanceof VoiceViewBinder.ViewHolder) {
                            final FeedVoiceView voiceView = ((VoiceViewBinder.ViewHolder) contentHolder).getVoiceView();
                            // A view already in the current item's list is left alone, so it is
                            // not sent onStart twice.
                            if ((currentPlayList != null && audioListenersByFeed.containsKey(currentPlayList.feedId) && audioListenersByFeed.get(currentPlayList.feedId).contains(voiceView))) {
                                // already registered, nothing to do
                            } else {
                                // Skipped during external playback, matching onStart and
                                // onPlayProgress, which also leave views out then.
                                if (currentPlayList != null && isPlaying() && TextUtils.equals(currentFeed.id, currentPlayList.feedId) && !externalPlay) {
                                    voiceView.onStart(currentPlayList.audioUrl);
                                    addAudioListener(voiceView);
                                }
                            }
                        }
                    }
                    WBLogger.d("feed userName:" + currentFeed.username);
                }
            }
        }
    }

    public void playNext() {
        // With no network it only shows a toast; the queue and the current track stay as they
        // were.
        if (!NetworkUtils.isNetworkAvailable(WBContext.getAppContext())) {
            ToastManager.showToast(WBContext.getAppContext().getResources().getString(R.string.network_error));
        } else {
            // Stops the current track only when there is a next item, so an empty queue leaves
            // playback running.
            if (AudioPlayManager.getInstance().isPlaying() && playQueue != null && playQueue.size() > 0) {
                AudioPlayManager.getInstance().stopCurrent();
                WBLogger.d("next========1");
            }
            lastId = null;
            if (playQueue != null && playQueue.size() > 0) {
                WBLogger.d("next========2");
                // Unlike playNextOrFinish, this neither skips items with an empty audioUrl nor
                // resets externalPlay.
                currentPlayList = playQueue.pop();
                if (null != playListListener)
                    playListListener.onPlayItemChanged(currentPlayList);
                WBLogger.d("next========3");
                currentComment = null;
                startPlay(AudioPlayMode.MEGAPHONE);
            } else {
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1667));
            }
            // Refills once two or fewer items remain. Example: three queued, one popped, two left,
            // so a fetch starts.
            if (playQueue.size() <= 2) {
                fetchPlayList();
            }
        }
    }

    /**
     * Ignores updates for any feed other than the one now playing.
     */
    public void notifyFeedUpdated(FeedModel out) {
        if (out != null) {
            if (currentPlayList != null && TextUtils.equals(out.id, currentPlayList.feedId)) {
                notifyFeedObservers(out);
            }
        }
    }

    public void notifyFeedChangedById(FeedModel out) {
        if (out != null) {
            if (currentPlayList != null && TextUtils.equals(out.id, currentPlayList.feedId)) {
                notifyObserversById(out, feedObserversById);
            }
        }
    }

    public void resumeAudio() {
        AudioPlayManager.getInstance().resume();
    }

    public void pauseAudio() {
        AudioPlayManager.getInstance().pause();
    }

    /**
     * Builds a new AudioPlayImp with a disk cache for every play and registers this manager as the
     * listener again.
     */
    public FeedDataAndPlayerManager startPlay(AudioPlayMode mode) {
        if (currentPlayList != null) {
            AudioPlayImp imp = new AudioPlayImp();
            imp.setDiskCache(new AudioPlayDiskCacheImp());
            AudioPlayManager.getInstance().setAudioPlay(imp)
                    .setPlayListener(this)
                    .setContext(WBContext.getAppContext())
                    .play(currentPlayList.audioUrl, null, mode);
        }
        return this;
    }


    /**
     * Plays the queue head without notifying playListListener and without clearing currentComment.
     */
    public FeedDataAndPlayerManager playFromQueue(AudioPlayMode mode) {
        if (playQueue != null && playQueue.size() > 0) {
            AudioPlayImp imp = new AudioPlayImp();
            imp.setDiskCache(new AudioPlayDiskCacheImp());
            setPlayListFromItem(playQueue.get(0));
            //只取出一次
            playQueue.remove(0);
            AudioPlayManager.getInstance().setAudioPlay(imp)
                    .setPlayListener(this)
                    .setContext(WBContext.getAppContext())
                    .play(currentPlayList.audioUrl, null, mode);
        }
        return this;
    }

    public FeedModel getCurrentFeed() {
        return currentFeed;
    }


    /**
     * Clears the queue, marks the manager released and drops the singleton; callers still holding
     * this object keep the released instance.
     */
    public void release() {
        if (null != playQueue)
            playQueue.clear();
        released = true;
        FeedFloatManager.getInstance().pauseVoice();
        instance = null;
    }

    @Override
    public void onPlayProgress(int progress, int maxSize) {
        // Progress is forwarded only when not in external playback; most other callbacks forward
        // regardless.
        currentProgress = progress;
        if (currentPlayList != null && audioListenersByFeed.containsKey(currentPlayList.feedId) && !externalPlay) {
            for (AudioPlayListener listener : audioListenersByFeed.get(currentPlayList.feedId)) {
                listener.onPlayProgress(progress, maxSize);
            }
        }
    }

    public FeedDataAndPlayerManager removeFeedObserver(FeedObserver<FeedModel> listener) {
        // Removing an observer that is not registered, or null, changes nothing.
        if (null != feedObservers && listener != null && feedObservers.contains(listener)) {
            feedObservers.remove(listener);
        }
        return this;
    }

    @Override
    public void onCacheProgress(int soFarBytes, int totalBytes) {
        WBLogger.i("listener onDownloadProgress()");
        // Forwards cache progress to the current item's listeners only.
        if (currentPlayList != null && audioListenersByFeed.containsKey(currentPlayList.feedId)) {
            for (AudioPlayListener listener : audioListenersByFeed.get(currentPlayList.feedId)) {
                listener.onCacheProgress(soFarBytes, totalBytes);
            }
        }
    }

    public FeedDataAndPlayerManager removeAudioListenerById(String feedId, AudioPlayListener listener) {
        // A feed id that is not registered, or a listener not in its list, changes nothing.
        if (audioListenersByFeed != null && audioListenersByFeed.containsKey(feedId) && audioListenersByFeed.get(feedId).contains(listener)) {
            audioListenersByFeed.get(feedId).remove(listener);
        }
        return this;
    }

    @Override
    public void onCompletion() {
        WBLogger.i("listener onPlayFinish()");
        // Views hear about completion before the manager moves to the next item.
        if (currentPlayList != null && audioListenersByFeed.containsKey(currentPlayList.feedId)) {
            for (AudioPlayListener listener : audioListenersByFeed.get(currentPlayList.feedId)) {
                listener.onCompletion();
            }
        }
        // With nothing queued it shows a toast, which FlavorUtils.isTaiwanFlavor suppresses, and
        // pauses the floating voice view; otherwise it advances.
        if (playQueue != null && playQueue.size() <= 0) {
            if(!FlavorUtils.isTaiwanFlavor())
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1667));
            FeedFloatManager.getInstance().pauseVoice();
        } else {
            playNextOrFinish();
        }
    }

    public FeedDataAndPlayerManager playFeed(FeedModel feed) {
        // Clearing before the fetch makes resolveLastId fall back to lastId or "0" rather than a
        // stale tail id.
        if (playQueue != null) {
            playQueue.clear();
        }
        currentComment = null;
        WBLogger.d("getPlayList=======setData====Feed");
        // The fetch is asynchronous, so the feed starts playing before the new page arrives.
        fetchPlayList();
        this.currentFeed = feed;
        setPlayListFromFeed(feed);
        startPlay(AudioPlayMode.MEGAPHONE);
        return this;
    }

    @Override
    public void onError(Exception e, String msg) {
        WBLogger.i("listener onFail()======" + msg);
        // Only these two messages pause the floating view and show a toast; every error is still
        // forwarded below.
        if (TextUtils.equals("FILEERROR", msg) || TextUtils.equals("OTHERERROR", msg)) {
            FeedFloatManager.getInstance().pauseVoice();
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1668));
        }
        if (currentPlayList != null && audioListenersByFeed.containsKey(currentPlayList.feedId)) {
            for (AudioPlayListener listener : audioListenersByFeed.get(currentPlayList.feedId)) {
                listener.onError(e, msg);
            }
        }
    }

    @Override
    public void onPlayerError(int what, int extra) {

    }

    /**
     * Unlike playFeed, the queue is kept, so queued items play after the comment finishes.
     */
    public FeedDataAndPlayerManager playComment(FeedModel feed, CommentModel comment) {
        fetchPlayList();
        this.currentFeed = feed;
        this.currentComment = comment;
        setPlayListFromComment(comment);
        startPlay(AudioPlayMode.MEGAPHONE);
        return this;
    }

    @Override
    public void onResume(String audioPath) {
        // Forwards the resume path to the current item's listeners.
        if (currentPlayList != null && audioListenersByFeed.containsKey(currentPlayList.feedId)) {
            for (AudioPlayListener listener : audioListenersByFeed.get(currentPlayList.feedId)) {
                listener.onResume(audioPath);
            }
        }
    }

    /**
     * Sets the cursor for the next fetch; it lasts only until playNext or playNextOrFinish moves
     * on.
     */
    public FeedDataAndPlayerManager setLastId(String lastId) {
        this.lastId = lastId;
        return this;
    }

    @Override
    public void onBufferProgress(int soFarBytes, int totalBytes) {
        // Hides the floating voice view while buffering; onBufferStart shows it again.
        WBLogger.i("listener onDownloadPending()");
        FeedFloatManager.getInstance().hideVoiceView();
        if (currentPlayList != null && audioListenersByFeed.containsKey(currentPlayList.feedId)) {
            for (AudioPlayListener listener : audioListenersByFeed.get(currentPlayList.feedId)) {
                listener.onBufferProgress(soFarBytes, totalBytes);
            }
        }
    }

    public void setPlayListSuccessListener(OnGetPlayListSuccess listener) {
        this.playListSuccessListener = listener;
    }

    /**
     * This class calls only onPlayListLoaded, with each non-empty page after it is queued.
     */
    public interface OnGetPlayListSuccess {
        void onPlayListRequested();

        void onPlayListLoaded(List<PlayList> newList);
    }

    public void setPlayListListener(PlayListListener listener) {
        this.playListListener = listener;
    }

    /**
     * onPlayStarted comes from onStart and onPlayItemChanged from each queue item taken by
     * playNext or playNextOrFinish; onPlayFeedChanged is not called here.
     */
    public interface PlayListListener {
        void onPlayStarted();

        void onPlayItemChanged(PlayList playItem);

        void onPlayFeedChanged(FeedModel item);
    }

    @Override
    public void onStart(String audioPath) {
        WBLogger.i("listener onPlay()");
        // Posted through the main-looper handler, so it runs after this callback returns, while
        // the view listeners below are called at once.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != playListListener)
                    playListListener.onPlayStarted();
            }
        });
        if (currentPlayList != null && audioListenersByFeed.containsKey(currentPlayList.feedId) && !externalPlay) {
            for (AudioPlayListener listener : audioListenersByFeed.get(currentPlayList.feedId)) {
                listener.onStart(audioPath);
            }
        }
    }

    /**
     * Takes effect on the next fetchPlayList call.
     */
    public FeedDataAndPlayerManager setScene(int scene) {
        this.scene = scene;
        return this;
    }

    public FeedDataAndPlayerManager setTargetUid(String targetUid) {
        this.targetUid = targetUid;
        return this;
    }

    @Override
    public void onBufferStart() {
        // Shows the floating voice view again, undoing onBufferProgress.
        WBLogger.i("listener onDownloadCompleted()");
        FeedFloatManager.getInstance().resumeVoice();
        if (currentPlayList != null && audioListenersByFeed.containsKey(currentPlayList.feedId)) {
            for (AudioPlayListener listener : audioListenersByFeed.get(currentPlayList.feedId)) {
                listener.onBufferStart();
            }
        }
    }

    public FeedDataAndPlayerManager addFeedObserver(FeedObserver<FeedModel> listener) {
        WBLogger.i("add feedListener feed listener:" + listener.hashCode());
        // Duplicate registrations are ignored.
        if (feedObservers != null && !feedObservers.contains(listener)) {
            feedObservers.add(listener);
        }
        return this;
    }

    @Override
    public void onPause() {

        WBLogger.i("listener onPause()");
        // Forwards pause only to the current item's listeners.
        if (currentPlayList != null && audioListenersByFeed.containsKey(currentPlayList.feedId)) {
            for (AudioPlayListener listener : audioListenersByFeed.get(currentPlayList.feedId)) {
                listener.onPause();
            }
        }
    }

    /**
     * Keyed by the current item, so it does nothing while no item is current.
     */
    public FeedDataAndPlayerManager addAudioListener(AudioPlayListener listener) {
        if (currentPlayList != null)
            addAudioListenerById(currentPlayList.feedId, listener);
        return this;
    }

    @Override
    public void onStop() {
        WBLogger.i("listener onStop()");
        // Forwards stop only to the current item's listeners.
        if (currentPlayList != null && audioListenersByFeed.containsKey(currentPlayList.feedId)) {
            for (AudioPlayListener listener : audioListenersByFeed.get(currentPlayList.feedId)) {
                listener.onStop();
            }
        }

    }

    /**
     * Ignores duplicates for the same id; the first listener for an id creates that id's list.
     */
    public FeedDataAndPlayerManager addAudioListenerById(String id, AudioPlayListener listener) {
        WBLogger.i("add play feedId is:" + id + "  listener:" + listener.hashCode());
        if (audioListenersByFeed != null) {
            if (audioListenersByFeed.containsKey(id)) {
                if (!audioListenersByFeed.get(id).contains(listener)) {
                    audioListenersByFeed.get(id).add(listener);
                }
            } else {
                List<AudioPlayListener> list = new ArrayList<>();
                list.add(listener);
                audioListenersByFeed.put(id, list);
            }
        }
        return this;
    }

    @Override
    public void onDestroy() {
        // Forwards destroy, shows the floating view, then advances like onCompletion, except that
        // the empty-queue toast here is not gated by flavor.
        if (currentPlayList != null && audioListenersByFeed.containsKey(currentPlayList.feedId)) {
            for (AudioPlayListener listener : audioListenersByFeed.get(currentPlayList.feedId)) {
                listener.onDestroy();
            }
        }
        FeedFloatManager.getInstance().resumeVoice();
        WBLogger.i("listener onDownloadError()");
        if (playQueue != null && playQueue.size() <= 0) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1667));
            FeedFloatManager.getInstance().pauseVoice();
        } else {
            playNextOrFinish();
        }
    }

    public void playNextOrFinish() {
        // With no network it shows a toast and pauses, returning before anything is taken from the
        // queue.
        if (!NetworkUtils.isNetworkAvailable(WBContext.getAppContext())) {
            ToastManager.showToast(WBContext.getAppContext().getResources().getString(R.string.network_error));
            FeedFloatManager.getInstance().pauseVoice();
            return;
        }
        // Clearing externalPlay lets views receive onStart and progress again for queued items.
        externalPlay = false;
        lastId = null;
        if (released && playQueue.size() <= 0) {
            return;
        }
        if (playQueue != null && playQueue.size() > 0) {
            if (playQueue != null) {
                currentPlayList = playQueue.pop();
            }
            // Items with an empty audioUrl are skipped by recursion; each call pops one item, so
            // the recursion ends once the queue is drained. Example: queue [A with no URL, B] pops
            // A, then the inner call pops and plays B.
            if (currentPlayList != null && TextUtils.isEmpty(currentPlayList.audioUrl)) {
                playNextOrFinish();
                return;
            }
            if (null != playListListener) {
                if (currentPlayList != null) {
                    playListListener.onPlayItemChanged(currentPlayList);
                }
            }
            currentComment = null;
            // currentComment is cleared before playing so getCurrentPlayListInfo reports the
            // queued item's id.
            startPlay(AudioPlayMode.MEGAPHONE);
        } else {
            if(!FlavorUtils.isTaiwanFlavor())
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1667));
            FeedFloatManager.getInstance().pauseVoice();
        }
        // Refills once two or fewer items remain.
        if (playQueue.size() <= 2) {
            fetchPlayList();
        }
    }

    /**
     * Plays the given URL under the given feedId instead of feedModel.audio, and clears the queue
     * first. externalPlay stays true until playNextOrFinish moves on; meanwhile onStart and
     * progress are not sent to views, and bindVisibleVoiceViews skips them.
     */
    public void playExternal(FeedModel feedModel, String url, int audiolength, String feedId) {
        if(playQueue!=null){
            playQueue.clear();
        }
        currentComment = null;
        fetchPlayList();
        this.currentFeed=feedModel;
        PlayListModel playListModel = new PlayListModel();
        PlayList tempVoice = playListModel.new PlayList();
        currentPlayList = tempVoice;
        tempVoice.audioUrl = url;
        tempVoice.audioLength = audiolength;
        tempVoice.feedId = feedId;
        tempVoice.likeFlag = feedModel.likeFlag;
        tempVoice.iconImgUrl = feedModel.userIcon;
        externalPlay = true;
        startPlay(AudioPlayMode.MEGAPHONE);
    }
}
