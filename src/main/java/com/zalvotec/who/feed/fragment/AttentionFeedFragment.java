/*
 * Shows a feed of posts from tags the user follows, and switches to a grid of recommended tags
 * when the user follows none. loadFeeds fetches pages from the feed service, adds a followed-tag
 * header item and a tip item, flattens grouped posts, and either prepends (refresh) or appends
 * (load-more) them into the shared feedItems list. That list sits behind a MultiTypeAdapter whose
 * class linker picks one view binder per feed type. loadRecommendTags pages the recommendation
 * grid, and followSelectedTags posts the chosen tags and returns to the feed. EventBus handlers
 * patch items in place when likes, follows, friendships or deletions change, and initAdapter must
 * run before any load because the response callbacks write into the feedAdapter and feedItems it
 * creates.
 */
package com.zalvotec.who.feed.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.LazyFragment;
import com.zalvotec.sdk.core.storage.db.event.OtherAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.event.SelfRemoveFriendEvent;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.svga.SvgaRecyclerViewOnScrollListener;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.globaldialog.event.TopicEvent;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.wight.FixHideForRecycleViewEvent;
import com.zalvotec.sdk.widget.multitype.ClassLinker;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.sdk.widget.multitype.Items;
import com.zalvotec.sdk.widget.multitype.MultiTypeAdapter;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.adapter.AttentionListAdapter;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.FollowFeedModel;
import com.zalvotec.who.feed.bean.RecommTagModel;
import com.zalvotec.who.feed.bean.TagsModel;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.feed.event.ClearFollowRedEvent;
import com.zalvotec.who.feed.event.DeleteFeedEvent;
import com.zalvotec.who.feed.event.DismissTipsEvent;
import com.zalvotec.who.feed.event.FollowTopicEvent;
import com.zalvotec.who.feed.event.FollowTopicFeedEvent;
import com.zalvotec.who.feed.event.LikeFeedEvent;
import com.zalvotec.who.feed.event.PublishFeedEvent;
import com.zalvotec.who.feed.event.RefreshSquareEvent;
import com.zalvotec.who.feed.event.ScrollTopEvent;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.util.FeedPublishConfig;
import com.zalvotec.who.feed.util.TimeUtil;
import com.zalvotec.who.feed.util.ViewBinderFactory;
import com.zalvotec.who.feed.viewbinder.impl.AttentionTopicViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.BadgeViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.BroadcastViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.ClickRefreshViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.FeedForwardViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.FootViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.HotTagViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.ImageViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.LottaryViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.MultiImageViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.NearByNewsViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.NewUserRecommendedViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.PaintViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.RecommendHeaderViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.RecommendViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.ReferenceViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.StateViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.SystemViewBinber;
import com.zalvotec.who.feed.viewbinder.impl.TopicViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.VideoViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.VoiceViewBinder;
import com.zalvotec.who.feed.widget.CommentLayout;
import com.zalvotec.who.feed.widget.FixRecyclerView;
import com.zalvotec.who.feed.widget.feedprogress.listener.ProgressListener;
import com.zalvotec.who.feed.widget.feedprogress.update.FeedUpdate;
import com.zalvotec.who.feed.widget.feedprogress.widget.DialogProgressView;
import com.zalvotec.who.feed.widget.floatview.FeedDataAndPlayerManager;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.functions.Func1;

@RuntimePermissions
public class AttentionFeedFragment extends LazyFragment implements ProgressListener {
    private static final String KEY_LOAD_TYPE = "key_load_type";
    private static final String KEY_TOPIC_ID = "key_topic_id";
    private static final String TAG3 = "CommonFeedFragment";
    @BindView(4072)
    RefreshRecyclerView commonRv;
    public List<TopicModel> topicList;
    /**
     * Only compared with HOT in initAdapter, where it selects the binder mode passed to
     * ViewBinderFactory.
     */
    public SquareFragment.LoadType loadType;
    String pendingTopicId;
    Map<String, Long> topicLastReadTimes;
    int sourceType;
    long requestStartTime = 0L;
    /**
     * Main-thread handler used only to delay the new-content label by 600 ms. onDestroy clears its
     * queue so a pending label update never runs against a destroyed fragment.
     */
    Handler mainHandler = new Handler();
    boolean hasNoFollowTags = false;
    private String topicId;
    private MultiTypeAdapter feedAdapter;
    private Items feedItems;
    /**
     * Gate for the feed list's load-more listener. A pull-to-refresh sets it back to true before
     * fetching.
     */
    private boolean canLoadMore = true;
    /**
     * Set by loadMoreFeeds and cleared by refreshFeeds right after each starts its request. The
     * response callbacks read it later to choose between appending a page and prepending a
     * refresh, and updateNewContentTip skips its work while it is true.
     */
    private boolean isLoadingMore = false;
    private boolean isFirstPage = true;
    private String lastFeedId;
    /**
     * True once a refresh appended the tip item of type 9001 to the response. updateNewContentTip
     * uses it to leave that item out of the count, then resets it.
     */
    private boolean hasInsertedTipFeed = false;
    private boolean isVisibleToUser;
    private long lastRefreshTime;
    private long lastLoadTime;
    private String currentFeedId = "0";
    private String tagFilter;
    private PopupWindow sortPopup;
    private Dialog loadingDialog;
    private CommentLayout commentLayout;
    private int contentType;
    private int pendingCount = 0;
    private int unreadCount = 0;
    private RecyclerView.RecycledViewPool feedViewPool;
    private int refreshCount = 0;
    private Unbinder unbinder2;
    private View contentView;
    /**
     * Column count of the recommended-tag grid. With 6, getSpanSize gives position 0 all 6 columns
     * and every later cell 3, so tags lay out two per row under one full-width first cell.
     */
    private int spanCount = 6;
    private String userId;
    /**
     * Tracks whether a header item of type 711, carrying the followed tag list, sits at the top of
     * the feed. A refresh with followed tags sets it, a refresh that strips the ATTENTION_TOPIC
     * item clears it, and updateNewContentTip uses it to keep the header out of the count.
     */
    private boolean hasFollowTagsHeader = false;
    @BindView(3960)
    RelativeLayout bottomLayout;
    @BindView(5214)
    TextView tvRetry;
    @BindView(4802)
    ImageView loading;
    @BindView(4186)
    LinearLayout emptyView;
    @BindView(4616)
    TextView mJumpTv;
    @BindView(4568)
    TextView mAttentionTv;
    @BindView(4864)
    FixRecyclerView recommentList;
    @BindView(4237)
    DialogProgressView mProgressView;
    private AttentionListAdapter recommendAdapter;
    @BindView(4270)
    LinearLayout followListLayout;
    @BindView(4866)
    LinearLayout recommentTopicLayout;
    @BindView(4467)
    RelativeLayout layoutBg;
    /**
     * 1-based page of the recommendation grid. Each successful non-empty load increments it; page
     * 1 replaces the adapter's tags and later pages append to them.
     */
    private int recommendPage = 1;
    private int recommendPageSize = 20;
    /**
     * Load type sent by refreshFeeds: 0 on the first refresh and 1 on every later one. Load-more
     * always sends 2.
     */
    private int refreshType = 0;

    /**
     * Set when the feed switched to the recommendation grid because the user follows no tags. An
     * empty first page of recommendations then shows the retry view instead of returning to the
     * feed.
     */
    private boolean showRecommendFallback = false;
    /**
     * Set when an empty first page of recommendations arrives outside fallback mode. After that, a
     * feed response without followed tags shows the empty state rather than reopening the
     * recommendation grid.
     */
    private boolean recommendEmpty = false;

    /**
     * Attaches an empty argument bundle; getArguments is never read in this class.
     */
    public static AttentionFeedFragment newInstance() {
        AttentionFeedFragment fragment = new AttentionFeedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks for location only when TimeUtil.shouldShowByDayIntervalAlt(7) allows it. The dispatcher
     * runs onLocationGranted directly if both location permissions are already held; otherwise it
     * requests them and reports back through onRequestPermissionsResult.
     */
    private void requestLocationWithCheck() {
        if (TimeUtil.shouldShowByDayIntervalAlt(7)) {
            AttentionFeedFragmentPermissionsDispatcher.onLocationGrantedWithPermissionCheck(this);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // EventBus registration spans onAttach to onDetach. For that whole span the
        // onEventMainThread methods below receive events on the main thread, including before
        // initViews has bound the views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this ProgressListener, whose onProgressUpdate and onError drive mProgressView.
        // The listener is removed again in onDestroy.
        FeedUpdate.getInstance().addListener(this);
    }

    @Override
    protected void onFirstVisible(boolean isFirstLoad) {
    }


    @Override
    public void onStart() {
        super.onStart();
        userId = UserInfoSPManager.getInstance().getGender();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Voice views are rebound only while the feed panel is showing, not while the
        // recommendation grid is.
        if (followListLayout.getVisibility() == View.VISIBLE) {
            FeedDataAndPlayerManager.getInstance().bindVisibleVoiceViews(commonRv.getRecyclerView());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        FeedUpdate.getInstance().removeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A selected TopicEvent resets load-more on the feed list. The null check covers events that
     * arrive before the view is bound.
     */
    public void onEventMainThread(TopicEvent event) {
        if (event.selected && commonRv != null) {
            commonRv.resetLoadMore();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_feed_attention_fragment_layout;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to the dispatcher is what lets the annotated location callbacks run after the
        // system dialog closes.
        AttentionFeedFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void initViews(@NonNull View view) {
        // Location permission is requested before the view is built. The GPS dialog is attempted
        // here only when the LBS permission is already stored as granted.
        requestLocationWithCheck();
        if (AppInfoSPManager.getInstance().isPermissionLbs()) {
            showGpsTipDialog();
        }
        contentView = rootView;
        initView();
    }


    /**
     * Fetches one page of followed-tag feeds after lastId, which is 0 for the newest page. The
     * load type is 0 or 1 from refreshFeeds and 2 from loadMoreFeeds. A coordinate is sent as an
     * empty string while LbsUtils holds a non-positive value. The success path strips per-load
     * items, adds the header and tip items, flattens grouped posts, merges the page according to
     * isLoadingMore, and ends both the refresh and load-more indicators.
     */
    private void loadFeeds(int lastId, final int loadType) {
        compositeSubscription.add(FeedApiServiceProvider.createService().getFollowTagFeeds(lastId, loadType,
                LbsUtils.longitude <= 0.0 ? "" : String.valueOf(LbsUtils.longitude), LbsUtils.latitude <= 0.0 ? "" : String.valueOf(LbsUtils.latitude))
                .map(new Func1<HttpResult<FollowFeedModel>, HttpResult<FollowFeedModel>>() {
                    @Override
                    public HttpResult<FollowFeedModel> call(HttpResult<FollowFeedModel> r) {
                        // Friend flags are set on the raw response before onSuccess builds list
                        // items. That way every top-level feed already carries isFriendsFeed when
                        // it is first bound.
                        if (null != r && null != r.getData()) {
                            markFriendsFeeds(r.getData().feeds);

                        }
                        return r;
                    }

                }).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<FollowFeedModel>() {
                    @Override
                    protected void onSuccess(final FollowFeedModel data, String msg) {
                        getEmptyViewManager().hide();
                        // Stops once the fragment has no context, before any resource lookup that
                        // needs one.
                        if (getContext() == null) {
                            return;
                        }

                        // Shows the empty state when the page is empty and the adapter holds at
                        // most one item, so a list reduced to a single leftover item still counts
                        // as empty.
                        if (data != null && data.feeds != null && data.feeds.size() <= 0 && (feedAdapter.getItems().size() <= 0 || feedAdapter.getItems().size() == 1)) {
                            getEmptyViewManager().setDrawableAndContent(getResources().getDrawable(R.drawable.empty_icon_notification), getContext().getResources().getString(R.string.m_feed_no_topic_empty));
                            getEmptyViewManager().show(99);
                        } else if (data != null && data.feeds != null && data.feeds.size() <= 0 && feedAdapter.getItems().size() <= 0) {
                            getEmptyViewManager().setDrawableAndContent(getResources().getDrawable(R.drawable.empty_icon_notification), getContext().getResources().getString(R.string.m_feed_no_topic_empty));
                            getEmptyViewManager().show(99);
                        } else {
                            getEmptyViewManager().hide();
                        }
                        if (data != null && data.feeds != null && data.feeds.size() > 0) {
                            // lastFeedId records the last id of this response. Load-more actually
                            // sends getLastFeedId(), which scans the adapter instead.
                            lastFeedId = data.feeds.get(data.feeds.size() - 1).id;
                        }


                        // The new-content label is applied 600 ms later. By then data.feeds also
                        // holds any tip and header items added further down in this callback,
                        // which is why updateNewContentTip subtracts them.
                        scheduleNewContentCount(data);

                        if (data != null && data.feeds != null && data.feeds.size() > 0) {
                            // Only a refresh onto a non-empty list gets the tip item. It is
                            // appended to the end of this page, and because refreshes prepend the
                            // page, it lands between the new feeds and the older ones already
                            // shown.
                            if (!isLoadingMore && feedAdapter != null && feedAdapter.getItems().size() > 0) {
                                FeedModel tipFeed = new FeedModel();
                                tipFeed.feedType = 9001;
                                tipFeed.readText = getString(R.string.m_biz_feed_str_auto_1762);
                                tipFeed.bottomText = getString(R.string.m_biz_feed_str_auto_1763);
                                tipFeed.refreshText = getString(R.string.m_biz_feed_str_auto_1764);
                                data.feeds.add(tipFeed);
                                hasInsertedTipFeed = true;
                            }

                        }
                        isFirstPage = false;

                        // Removes per-load items from the current list before the new page is
                        // merged. Click-refresh, hot-tag and followed-tag header items go only on
                        // a refresh, while footer items go on every load so a footer never ends up
                        // mid-list. Item 0's countText is cleared so an earlier new-content label
                        // does not stay on it.
                        if (feedAdapter != null && feedAdapter.getItems().size() > 0) {

                            FeedModel feedModel = (FeedModel) feedAdapter.getItems().get(0);
                            feedModel.countText = "";
                            Iterator<?> it = feedAdapter.getItems().iterator();
                            while (it.hasNext()) {
                                // Each item is cast to FeedModel, so the adapter list must hold
                                // only FeedModel instances. At most one of the type checks matches
                                // a given item, so remove runs at most once per item.
                                FeedModelShare item = (FeedModel) it.next();
                                if (item.getFeedType() == FeedModelShare.FEEDTYPE.CLICK_REFRESH && !isLoadingMore) {
                                    it.remove();
                                }
                                if (item.getFeedType() == FeedModelShare.FEEDTYPE.HOT_TAG && !isLoadingMore) {
                                    it.remove();
                                }
                                if (item.getFeedType() == FeedModelShare.FEEDTYPE.ATTENTION_TOPIC && !isLoadingMore) {
                                    it.remove();
                                    hasFollowTagsHeader = false;
                                }
                                if (item.getFeedType() == FeedModelShare.FEEDTYPE.FOOT_FEED) {
                                    it.remove();
                                }

                            }
                        }
                        // On the first page of a refresh, the response decides the panel. With
                        // followed tags the feed shows. Without them, the empty state shows if
                        // recommendations were already found empty; otherwise the recommendation
                        // grid opens in fallback mode and loads from page 1.
                        if (null != data && lastId == 0 && !isLoadingMore) {
                            if (data.followTags != null && data.followTags.size() > 0) {
                                followListLayout.setVisibility(View.VISIBLE);
                                recommentTopicLayout.setVisibility(View.GONE);
                            } else {
                                if (recommendEmpty) {
                                    if (feedItems != null)
                                        feedItems.clear();
                                    followListLayout.setVisibility(View.VISIBLE);
                                    recommentTopicLayout.setVisibility(View.GONE);
                                    getEmptyViewManager().setDrawableAndContent(getResources().getDrawable(R.drawable.empty_icon_notification), getContext().getResources().getString(R.string.m_feed_no_topic_empty));
                                    getEmptyViewManager().show(99);
                                } else {
                                    showRecommendFallback = true;
                                    followListLayout.setVisibility(View.GONE);
                                    recommentTopicLayout.setVisibility(View.VISIBLE);
                                    recommendPage = 1;
                                    loadRecommendTags();
                                }

                            }
                        }

                        if (data != null) {
                            // The followed tags become a header item of type 711 at the front of
                            // this page. After the prepend it is item 0, which is where
                            // loadFollowTags and the FollowTopicFeedEvent handler look for it.
                            if (!isLoadingMore && data.followTags != null && data.followTags.size() > 0) {
                                FeedModel feedModel = new FeedModel();
                                feedModel.tagList = data.followTags;
                                feedModel.feedType = 711;
                                data.feeds.add(0, feedModel);
                                hasFollowTagsHeader = true;
                            }
                            if (data.feeds != null && data.feeds.size() > 0) {
                                List<FeedModel> models = new ArrayList<>();
                                for (int i = 0; i < data.feeds.size(); i++) {
                                    models.add(data.feeds.get(i));
                                    if (16 == data.feeds.get(i).feedType) {
                                        data.feeds.get(i).isGroupFeed = true;
                                        List<FeedModel> list = data.feeds.get(i).list;
                                        if (list != null && list.size() > 0) {
                                            for (int j = 0; j < list.size(); j++) {
                                                if (j == list.size() - 1) {
                                                    list.get(j).showFeedBottomLine = 0;
                                                } else {
                                                    list.get(j).showFeedBottomLine = 1;
                                                }
                                                list.get(j).isGroupFeed = true;
                                            }
                                            models.addAll(list);
                                        }
                                    }
                                }
                                // A refresh prepends the page and posts a ClearFollowRedEvent with
                                // clearFollow set. Load-more appends the page to the end.
                                if (!isLoadingMore) {
                                    feedItems.addAll(0, models);
                                    ClearFollowRedEvent event = new ClearFollowRedEvent();
                                    event.clearFollow = true;
                                    EventBus.getDefault().post(event);
                                } else {
                                    feedItems.addAll(models);
                                }
                            } else {
                                // When a page comes back empty while the user has followed tags,
                                // an item of type 9013 is appended, but only once the list holds
                                // more than four items.
                                if (data.followTags != null && data.followTags.size() > 0 && feedItems != null && feedItems.size() > 4) {
                                    FeedModel feedModel = new FeedModel();
                                    feedModel.feedType = 9013;
                                    feedItems.add(feedModel);
                                }

                            }
                            // Items were both removed and inserted above, so the list is
                            // reinstalled and fully redrawn rather than notified item by item.
                            feedAdapter.setItems(feedItems);
                            feedAdapter.notifyDataSetChanged();
                        }
                        // Both indicators are ended whichever branch ran, so neither spinner stays
                        // up after a successful response.
                        dismissLoadingView();
                        commonRv.finishLoadMore();
                        commonRv.finishRefresh();

                    }

                    @Override
                    protected void onFail(int code, String msg, FollowFeedModel data) {
                        commonRv.finishLoadMore();
                        commonRv.finishRefresh();
                        // Error state 11 shows only when nothing is on screen. A failed refresh or
                        // load-more over existing content leaves that content visible; the
                        // exception path below behaves the same way.
                        if (feedAdapter == null || feedAdapter.getItems().size() <= 0) {
                            getEmptyViewManager().show(11);
                        }
                    }

                    @Override
                    protected void onException(Throwable ex) {
                        WBLogger.tag("feed").e(ex + "------onFail");
                        commonRv.finishLoadMore();
                        commonRv.finishRefresh();
                        if (feedAdapter == null || feedAdapter.getItems().size() <= 0) {
                            getEmptyViewManager().show(11);
                        }
                        ex.printStackTrace();
                    }
                }));
    }

    /**
     * Reloads the first 20 followed tags. With results, it swaps them into the type-711 header
     * when that header is item 0 and rebinds only that item. With none, it takes the same
     * empty-or-recommendation path as the first feed page. Failures and exceptions are ignored,
     * leaving the current header as it was.
     */
    private void loadFollowTags() {
        compositeSubscription.add(FeedApiServiceProvider.createService().getFollowTagsPage(1, 20)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<TagsModel>() {
                    @Override
                    protected void onSuccess(TagsModel data, String msg) {
                        if (data != null && data.tags != null && data.tags.size() > 0) {
                            if (feedAdapter != null && feedAdapter.getItems().size() > 0 && (FeedModel) feedAdapter.getItems().get(0) != null && 711 == ((FeedModel) feedAdapter.getItems().get(0)).feedType && ((FeedModel) feedAdapter.getItems().get(0)).tagList != null) {
                                FeedModel feedModel = (FeedModel) feedAdapter.getItems().get(0);

                                feedModel.tagList.clear();
                                feedModel.tagList.addAll(data.tags);
                                feedAdapter.notifyItemChanged(0, 0);

                            }
                        } else {

                            if (recommendEmpty) {
                                if (feedItems != null)
                                    feedItems.clear();
                                followListLayout.setVisibility(View.VISIBLE);
                                recommentTopicLayout.setVisibility(View.GONE);
                                if (getContext() != null)
                                    getEmptyViewManager().setDrawableAndContent(getResources().getDrawable(R.drawable.empty_icon_notification), getContext().getResources().getString(R.string.m_feed_no_topic_empty));
                                getEmptyViewManager().show(99);
                                // feedItems was just cleared, so this empties the feed list shown
                                // behind the empty state.
                                feedAdapter.setItems(feedItems);
                                feedAdapter.notifyDataSetChanged();
                            } else {
                                showRecommendFallback = true;
                                followListLayout.setVisibility(View.GONE);
                                recommentTopicLayout.setVisibility(View.VISIBLE);
                                recommendPage = 1;
                                loadRecommendTags();
                            }

                        }

                    }

                    @Override
                    protected void onFail(int code, String msg, TagsModel data) {

                    }

                    @Override
                    protected void onException(Throwable ex) {

                    }
                }));
    }



    /**
     * Sends every recommended tag that is selected or already followed as a JSON array of string
     * ids; tags 12 (selected) and 40 (followed) become ["12","40"]. If none qualify, no request is
     * made. On success the button returns to its unselected look and the feed panel replaces the
     * grid. A server failure shows the returned message as a toast.
     */
    private void followSelectedTags() {
        List<RecommTagModel.RecTag> recTags = recommendAdapter.getTags();
        if (recTags != null && recTags.size() > 0) {
            List<String> tags = new ArrayList();
            for (int i = 0; i < recTags.size(); i++) {
                if (recTags.get(i).select || recTags.get(i).hasFollow) {
                    tags.add("" + recTags.get(i).id);
                }
            }
            if (tags.size() > 0) {
                Gson gson = new Gson();
                String jsonString = gson.toJson(tags);
                compositeSubscription.add(FeedApiServiceProvider.createService().followTag(jsonString, "tag_followed",
                        "", "").compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonObject>() {
                    @Override
                    protected void onSuccess(final JsonObject data, String msg) {
                        mAttentionTv.setBackgroundResource(R.drawable.m_feed_attention_btn_unselect_bg);
                        commonRv.resetLoadMore();
                        followListLayout.setVisibility(View.VISIBLE);
                        recommentTopicLayout.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonObject data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onException(Throwable ex) {
                        ex.printStackTrace();
                    }
                }));

            }
        }
    }

    /**
     * The runnable keeps a reference to data until it runs 600 ms later, or until onDestroy
     * removes it from mainHandler.
     */
    private void scheduleNewContentCount(final FollowFeedModel data){
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateNewContentTip(data);
            }
        }, 600);
    }

    /**
     * Continues after the last real feed id in the adapter, using load type 2. The id goes through
     * Integer.parseInt, so feed ids must be numeric and within int range or the call throws
     * NumberFormatException. isLoadingMore is set after the call and read later by the response
     * callbacks.
     */
    private void loadMoreFeeds() {
        loadFeeds(Integer.parseInt(getLastFeedId()), 2);
        isLoadingMore = true;
    }

    private void refreshUserId() {
        userId = UserInfoSPManager.getInstance().getNearGender();
    }

    /**
     * Offers the system settings screen only when no positive latitude is known,
     * TimeUtil.shouldShowByDayInterval(3) allows it, LbsUtils.isLocationOpen() is true and
     * LbsUtils.isGpsEnabled() is false.
     */
    private void showGpsTipDialog() {
        if (LbsUtils.latitude <= 0) {
            if (TimeUtil.shouldShowByDayInterval(3) && LbsUtils.isLocationOpen()) {
                boolean sysGpsClosed = !LbsUtils.isGpsEnabled() || !LbsUtils.isGpsEnabled();
                if (sysGpsClosed) {
                    SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getContext(), getString(R.string.m_feed_gps_tip_title), getString(R.string.m_feed_gps_tip_content), getString(R.string.m_biz_feed_str_auto_1761), WBContext.getAppContext().getString(R.string.basic_base_cancel));
                    simpleAlertDialog.setAcceptButtonClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Intent setting = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(setting);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    simpleAlertDialog.show();
                }

            }
        }
    }

    /**
     * The follow button looks active while any tag is selected or already followed. One match is
     * enough, so the loop stops at the first; an empty list leaves the button inactive.
     */
    private void updateAttentionButton(List<RecommTagModel.RecTag> tags) {
        boolean hasFollow = false;
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).select || tags.get(i).hasFollow) {
                hasFollow = true;
                break;
            }
        }
        if (hasFollow) {
            mAttentionTv.setBackgroundResource(R.drawable.m_feed_attention_btn_bg);
        } else {
            mAttentionTv.setBackgroundResource(R.drawable.m_feed_attention_btn_unselect_bg);
        }
    }

    private int getSpanSize(int position) {
        if (position == 0) {
            return spanCount;
        } else {
            return spanCount / 2;
        }
    }

    /**
     * Builds both panels. When the fragment has no activity it returns before any setup, leaving
     * commonRv without an adapter. initAdapter runs before any feed load because it creates
     * feedAdapter and feedItems. The stored first-time flag then decides whether the
     * recommendation grid or the feed shows first.
     */
    private void initView() {
        if (getActivity() == null) {
            return;
        }
        WBLogger.d("initView====1");


        getEmptyViewManager().setRate(0.5f);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        commonRv.setLayoutManager(layoutManager);
        // Child views are handed back to the recycled pool when the RecyclerView is detached from
        // its window.
        layoutManager.setRecycleChildrenOnDetach(true);

        WBLogger.d("initView====2");
        commonRv.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored while canLoadMore is false.
                if (canLoadMore) {
                    loadMoreFeeds();
                }
            }
        });

        WBLogger.d("initView====3");
        commonRv.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                WBLogger.d("refresh====4");
                // A pull-to-refresh reopens load-more before it fetches the newest page.
                canLoadMore = true;
                refreshFeeds();
            }
        });
        commonRv.setClipToPadding(false);
        commonRv.setPaddingRelative(0, DensityUtil.dip2px(getActivity(), 1F), 0, 0);
        initAdapter();
        commonRv.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        commonRv.getRecyclerView().setVerticalScrollBarEnabled(false);
        refreshUserId();
        GridLayoutManager layoutManager1 = new GridLayoutManager(getContext(), spanCount);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return AttentionFeedFragment.this.getSpanSize(position);
            }
        };
        // The lookup's sizes depend only on position, so cached span indices stay valid as the
        // grid scrolls.
        spanSizeLookup.setSpanIndexCacheEnabled(true);

        layoutManager1.setSpanSizeLookup(spanSizeLookup);
        recommendAdapter = new AttentionListAdapter(getContext());
        recommentList.setAdapter(recommendAdapter);
        recommentList.setLayoutManager(layoutManager1);
        recommentList.setLoadMoreListener(new FixRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRecommendTags();
            }
        });

        // The first-time flag is cleared only when a recommendation page loads with tags. Until
        // that happens, the grid is what shows at start.
        if (AppInfoSPManager.getInstance().isFeedAttentionFirst()) {
            followListLayout.setVisibility(View.GONE);
            recommentTopicLayout.setVisibility(View.VISIBLE);
            loadRecommendTags();
        } else {
            commonRv.resetLoadMore();
            followListLayout.setVisibility(View.VISIBLE);
            recommentTopicLayout.setVisibility(View.GONE);
        }
        bindListeners();
    }

    private void bindListeners() {
        mAttentionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                followSelectedTags();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Skipping follows no tags. It only shows the feed panel and logs a click event with page
        // tag_followed and button skip.
        mJumpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                commonRv.resetLoadMore();
                followListLayout.setVisibility(View.VISIBLE);
                recommentTopicLayout.setVisibility(View.GONE);
                HashMap<String, Object> statisticsProperties = new HashMap<>();
                statisticsProperties.put("event_type", "click");
                statisticsProperties.put("page_name", "tag_followed");
                statisticsProperties.put("button_name", "skip");
                statisticsProperties.put("module_name", "");
                SensorsAnalyticsUitl.trackMap(getContext(), statisticsProperties);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof ExploreFragment) {
                ((ExploreFragment) getParentFragment()).setOffsetListener(new ExploreFragment.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(int mTabsHeight, int abs) {
                        if (getContext() != null) {
                            if (layoutBg.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                                // Lifts the background by the part of the parent's tab bar still
                                // on screen. Example: tabs 120 px tall at offset -40 give a bottom
                                // margin of 9 dp converted to pixels plus 80 px; at offset -120
                                // the margin is just the 9 dp value.
                                int normalValue = DensityUtil.dip2px(getContext(), 9F);
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutBg.getLayoutParams();
                                if (mTabsHeight == Math.abs(abs)) {
                                    params.bottomMargin = normalValue;
                                } else {
                                    params.bottomMargin = normalValue + (mTabsHeight - Math.abs(abs));
                                }
                                layoutBg.setLayoutParams(params);
                            }
                        }
                    }
                });
            }

        }
        // Selecting a tag lights the button at once. Deselecting rechecks every tag, because
        // others may still be selected or followed.
        recommendAdapter.setOnSelectItemClickListener(new AttentionListAdapter.OnSelectItemClickListener() {
            @Override
            public void onItemSelected(boolean isSelected, List<RecommTagModel.RecTag> tags) {
                if (isSelected) {
                    mAttentionTv.setBackgroundResource(R.drawable.m_feed_attention_btn_bg);
                } else {
                    updateAttentionButton(tags);
                }

            }
        });

        commonRv.getRecyclerView().addOnScrollListener(new SvgaRecyclerViewOnScrollListener());
    }

    /**
     * Loads recommendPage of the recommendation grid, 20 tags per page, for the stored user id. A
     * non-empty page hides the empty view, shows the bottom bar, replaces or appends tags,
     * advances the page, and shows the skip button when followFlag is 1. An empty first page shows
     * the retry view in fallback mode; outside it, recommendEmpty is set and the feed panel
     * returns. An empty later page changes nothing.
     */
    private void loadRecommendTags() {
        final String userId = UserInfoSPManager.getInstance().getUserId();

        compositeSubscription.add(FeedApiServiceProvider.createService().getRecTags(userId, recommendPage, recommendPageSize)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<RecommTagModel>() {
                    @Override
                    protected void onSuccess(final RecommTagModel data, String msg) {

                        if (getContext() == null) {
                            return;
                        }
                        if (data != null && data.recTagList != null && data.recTagList.size() > 0) {
                            AppInfoSPManager.getInstance().setFeedAttentionFirst(false);
                            emptyView.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.VISIBLE);
                            recommentList.finishLoadMore();
                            if (1 == recommendPage) {
                                recommendAdapter.updateTags(data.recTagList, false);
                            } else {
                                recommendAdapter.updateTags(data.recTagList, true);
                            }
                            recommendPage++;
                            if (data.followFlag == 1) {
                                mJumpTv.setVisibility(View.VISIBLE);
                            } else {
                                mJumpTv.setVisibility(View.GONE);
                            }
                        } else {
                            // In fallback mode the feed itself was empty, so an empty first page
                            // shows the retry view instead of switching back to the feed.
                            if (showRecommendFallback) {
                                if (recommendPage == 1) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    loading.setVisibility(View.GONE);
                                    bottomLayout.setVisibility(View.GONE);
                                    tvRetry.setText(getContext().getResources().getString(R.string.m_feed_retry));
                                    // The spinner turns once per 1000 ms and may repeat 100 times.
                                    // The retry runnable cancels it after one second, right after
                                    // the new request is sent.
                                    final ObjectAnimator animator = ObjectAnimator.ofFloat(loading, "rotation", 0F, 360F);
                                    animator.setInterpolator(new LinearInterpolator());
                                    animator.setDuration(1000);
                                    animator.setRepeatCount(100);
                                    tvRetry.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            // Clearing the text and showing the spinner gives
                                            // immediate feedback. The request starts 1000 ms later
                                            // with the page reset to 1, so a retry always reloads
                                            // from the first page.
                                            tvRetry.setText("");
                                            loading.setVisibility(View.VISIBLE);
                                            animator.start();
                                            loading.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    recommendPage = 1;
                                                    loadRecommendTags();
                                                    animator.cancel();
                                                }
                                            }, 1000);
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                }
                            } else {
                                // Outside fallback mode, an empty first page marks recommendations
                                // as empty and switches to the feed panel.
                                if (recommendPage == 1) {
                                    recommendEmpty = true;
                                    commonRv.resetLoadMore();
                                    followListLayout.setVisibility(View.VISIBLE);
                                    recommentTopicLayout.setVisibility(View.GONE);
                                }

                            }
                        }

                    }

                    @Override
                    protected void onFail(int code, String msg, RecommTagModel data) {
                        if (getContext() == null) {
                            return;
                        }
                        // Only a failing first page shows the retry view. A failed later page
                        // keeps the tags already shown; the exception path below behaves the same
                        // way.
                        if (recommendPage == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                            recommentList.finishLoadMore();
                            tvRetry.setText(getContext().getResources().getString(R.string.m_feed_retry));
                            final ObjectAnimator animator = ObjectAnimator.ofFloat(loading, "rotation", 0F, 360F);
                            animator.setInterpolator(new LinearInterpolator());
                            animator.setDuration(1000);
                            animator.setRepeatCount(100);
                            tvRetry.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    tvRetry.setText("");
                                    loading.setVisibility(View.VISIBLE);
                                    animator.start();
                                    loading.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            recommendPage = 1;
                                            loadRecommendTags();
                                            animator.cancel();
                                        }
                                    }, 1000);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                                }
                            });
                        }
                    }

                    @Override
                    protected void onException(Throwable ex) {
                        ex.printStackTrace();
                        if (getContext() == null) {
                            return;
                        }
                        if (recommendPage == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                            recommentList.finishLoadMore();
                            tvRetry.setText(getContext().getResources().getString(R.string.m_feed_retry));
                            final ObjectAnimator animator = ObjectAnimator.ofFloat(loading, "rotation", 0F, 360F);
                            animator.setInterpolator(new LinearInterpolator());
                            animator.setDuration(1000);
                            animator.setRepeatCount(100);
                            tvRetry.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    tvRetry.setText("");
                                    loading.setVisibility(View.VISIBLE);
                                    animator.start();
                                    loading.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            recommendPage = 1;
                                            loadRecommendTags();
                                            animator.cancel();
                                        }
                                    }, 1000);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                                }
                            });
                        }
                    }
                }));
    }

    /**
     * Writes the number of new feeds into the item that displays it. Example: a refresh returns 5
     * feeds, a tip item and the type-711 header are added to data.feeds to make 7, and each flag
     * subtracts one, giving 5. Counts of 0 or 1 use the m_biz_feed_str_auto_1760 text and larger
     * ones FeedPublishConfig.getSquareFreshText(). Counts above 10 are shown as 10. Child feeds of
     * groups never entered data.feeds, so they are not counted.
     */
    private void updateNewContentTip(FollowFeedModel data) {
        if (feedAdapter == null || feedAdapter.getItems().size() <= 0 || isLoadingMore) {
            return;
        }
        int newContentCount = data.feeds.size();
        if (newContentCount > 0) {

            if (hasInsertedTipFeed) {
                newContentCount--;
            }
            // The tip flag is consumed here so the next response starts from false. It stays as it
            // was when the response had no feeds.
            hasInsertedTipFeed = false;
            if (hasFollowTagsHeader) {
                newContentCount--;
            }
        }
        String newContentText = FeedPublishConfig.getSquareFreshText();
        if (newContentCount <= 0 || newContentCount == 1) {
            newContentText = getString(R.string.m_biz_feed_str_auto_1760);
        }

        if (newContentCount > 10) {
            newContentCount = 10;
        }
        // With followed tags the header occupies item 0, so the label goes on item 1; otherwise it
        // goes on item 0.
        if (data.followTags != null && data.followTags.size() > 0 && feedAdapter.getItems().size() > 1) {
            FeedModel feedModel = (FeedModel) feedAdapter.getItems().get(1);
            feedModel.newContentCount = newContentCount;
            feedModel.countText = newContentText;
            feedAdapter.notifyItemChanged(1, 1);
            return;

        }
        FeedModel feedModel = (FeedModel) feedAdapter.getItems().get(0);
        feedModel.newContentCount = newContentCount;
        feedModel.countText = newContentText;
        feedAdapter.notifyItemChanged(0, 0);
    }

    /**
     * Creates feedAdapter and feedItems and attaches the adapter to commonRv. It must run before
     * loadFeeds, whose callbacks write into both.
     */
    private void initAdapter() {
        feedAdapter = new MultiTypeAdapter();
        String isFromTag = "";
        if (sourceType == 1 || sourceType == 2 || sourceType == 3 || sourceType == 4) {
            isFromTag = "tag_followed";
        }
        // The binder factory is told whether a topic id is set (3) or not (2), and whether
        // loadType is HOT (2) or not (1). The cast requires the factory to place a
        // ClickRefreshViewBinder at index 8, or it throws ClassCastException.
        ItemViewBinder[] binders = ViewBinderFactory.getInstance().createBinders("tag_followed", TextUtils.isEmpty(topicId) ? 2 : 3, loadType == SquareFragment.LoadType.HOT ? 2 : 1, getActivity(), isFromTag, sourceType, "tag_followed", commonRv.getRecyclerView());
        ((ClickRefreshViewBinder) binders[8]).setListener(new ClickRefreshViewBinder.ClickRefereshItemListener() {
            @Override
            public void onClickRefresh(FeedModel feedModel, int position) {

                // Tapping a click-refresh item scrolls to the top and resets load-more. The
                // analytics label records whether the tapped item was the last one, and if so
                // whether it came from a first load.
                commonRv.getRecyclerView().scrollToPosition(0);
                commonRv.resetLoadMore();
                if (position == feedAdapter.getItemCount() - 1) {
                    if (feedModel.isFirstLoad) {
                        SensorsAnalyticsUitl.clickButton(getContext(), "reload_hot_more");
                    } else {
                        SensorsAnalyticsUitl.clickButton(getContext(), "reload_down");
                    }

                } else {
                    SensorsAnalyticsUitl.clickButton(getContext(), "reload_hot_again");
                }
            }
        });
        FeedDataAndPlayerManager.getInstance().bindRecyclerView(commonRv.getRecyclerView());
        // Routes each FeedModel to one registered binder. Raw type "16" always goes to the forward
        // binder, checked before the enum switch, and any type without a case falls to
        // StateViewBinder. The linker also writes the item's adapter position onto the model each
        // time it is consulted.
        feedAdapter.register(FeedModel.class).to(binders).withClassLinker(new ClassLinker<FeedModel>() {
            @NonNull
            @Override
            public Class<? extends ItemViewBinder<FeedModel, ?>> index(int position, @NonNull FeedModel item) {
                item.position = position;
                if (TextUtils.equals("16", item.getFeedRawType())) {
                    return FeedForwardViewBinder.class;
                }

                switch (item.getFeedType()) {
                    case WEB: {
                        return ReferenceViewBinder.class;
                    }
                    case BADGE: {
                        return BadgeViewBinder.class;
                    }
                    case IMAGE: {
                        return ImageViewBinder.class;
                    }
                    case HEADER_NEW_CONTENT: {
                        return RecommendHeaderViewBinder.class;
                    }
                    case PAINT:
                    case NEW_PAINT: {
                        return PaintViewBinder.class;
                    }

                    case VIDEO: {
                        return VideoViewBinder.class;
                    }
                    case LOTTERY: {
                        return LottaryViewBinder.class;
                    }
                    case MULTIIMAGE: {
                        return MultiImageViewBinder.class;
                    }
                    case BROADCAST: {
                        return BroadcastViewBinder.class;
                    }
                    case SYSTEM: {
                        return SystemViewBinber.class;
                    }
                    case CLICK_REFRESH: {
                        return ClickRefreshViewBinder.class;
                    }
                    case VOICE: {
                        return VoiceViewBinder.class;
                    }
                    case RECOMMEND: {
                        return RecommendViewBinder.class;
                    }
                    case HOT_TAG: {
                        return HotTagViewBinder.class;
                    }
                    case TOPIC: {
                        return TopicViewBinder.class;
                    }
                    case NEARFEED: {
                        return NearByNewsViewBinder.class;
                    }
                    case GROUP: {
                        return NewUserRecommendedViewBinder.class;
                    }
                    case ATTENTION_TOPIC://关注topic
                        return AttentionTopicViewBinder.class;
                    case FOOT_FEED:
                        return FootViewBinder.class;
                    default: {
                        return StateViewBinder.class;
                    }
                }
            }
        });
        // feedItems starts empty here. loadFeeds later fills it and installs it on the adapter
        // with setItems.
        feedItems = new Items();
        commonRv.setAdapter(feedAdapter);
    }

    /**
     * Marks each top-level feed whose uid FriendService reports as a friend. Feeds with a null uid
     * keep their current flag, and child feeds inside groups are not visited.
     */
    public void markFriendsFeeds(List<FeedModel> data) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                FeedModel feedModel = data.get(i);
                if (feedModel.uid != null) {
                    feedModel.isFriendsFeed = FriendService.getInstance().isFriend(feedModel.uid);
                }
            }
        }
    }

    @OnShowRationale({android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION})
    void onShowLocationRationale(PermissionRequest request) {

    }

    /**
     * Denial and never-ask-again both log a reject event; only the last argument tells them apart.
     */
    @OnPermissionDenied({android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationDenied() {
        SensorsAnalyticsUitl.permission(getContext(), "location", "normal", "reject", "");
    }

    @OnNeverAskAgain({android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationNeverAskAgain() {
        SensorsAnalyticsUitl.permission(getContext(), "location", "normal", "reject", "yes");
    }


    /**
     * Starts LBS only when GPS is off and network location is on, then records the grant. If the
     * stored LBS flag reads true, it logs an allow event and may show the GPS dialog.
     */
    @NeedsPermission({android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationGranted() {
        if (!LbsUtils.isGpsEnabled()) {
            if (LbsUtils.isNetworkEnabled()) {
                LbsUtils.initLbs(getContext());
            }
        }
        AppInfoSPManager.getInstance().grantLbsPermission();
        if (AppInfoSPManager.getInstance().isPermissionLbs()) {
            SensorsAnalyticsUitl.permission(getContext(), "location", "normal", "allow", "");
            showGpsTipDialog();
        }
    }


    /**
     * This can be called before views are bound, hence the null checks. Voice views are rebound
     * only while the feed panel is visible. isVisibleToUser also gates the progress view and
     * several event handlers below.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && followListLayout != null && followListLayout.getVisibility() == View.VISIBLE && commonRv != null && commonRv.getRecyclerView() != null) {
            FeedDataAndPlayerManager.getInstance().bindVisibleVoiceViews(commonRv.getRecyclerView());
        }
    }

    /**
     * Also reached from DismissTipsEvent. The null check covers calls made before binding.
     */
    public void hideProgress() {
        if (mProgressView != null) {
            mProgressView.hideLayouts();
        }
    }

    /**
     * Scans from the end for the last item with a usable id, skipping empty ids, "0" and group
     * members. Example: [feed 120, group 118, its child 117, tip with no id] skips the tip, the
     * child and the group and returns "120". Returns "0" when no item qualifies.
     */
    public String getLastFeedId() {
        int size = feedAdapter.getItems().size();
        for (int i = size - 1; i >= 0; i--) {
            FeedModel feedModel = (FeedModel) feedAdapter.getItems().get(i);
            if (!TextUtils.isEmpty(feedModel.id) && !TextUtils.equals("0", feedModel.id) && !feedModel.isGroupFeed) {
                return feedModel.id;
            }
        }
        return "0";
    }

    /**
     * Errors are shown only while this page is visible to the user.
     */
    @Override
    public void onError(List<String> gidList, String feedId, int feedType) {
        if (mProgressView != null && isVisibleToUser) {
            mProgressView.showError(gidList, feedId, feedType);
        }
    }

    @Override
    public void onProgressUpdate(int size, int size2, boolean value, int eventType, String feedId) {
        if (mProgressView != null && isVisibleToUser) {
            mProgressView.setType(eventType);
            // Returns early on zero so the division below never divides by zero.
            if (size == 0 || size2 == 0) {
                return;
            }
            mProgressView.showProgress(size2 * 100 / size, value, feedId, eventType);
        }
    }

    /**
     * With needRefresh, the followed-tag header is reloaded and every tag matching the topic id,
     * both in items and in their rootFeed, gets followFlag 1 or 0. Otherwise, while the
     * recommendation grid shows, the matching recommended tag's hasFollow is updated and the
     * follow button restyled, and the loop stops at the first match. Both paths read
     * event.topic.id, so event.topic must be non-null.
     */
    public void onEventMainThread(FollowTopicEvent event) {
        if (event != null) {
            if (feedAdapter != null) {
                if (event.needRefresh) {
                    loadFollowTags();
                    List<FeedModel> items = (List<FeedModel>) feedAdapter.getItems();
                    if (items != null) {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).tagList != null && items.get(i).tagList.size() > 0) {
                                for (int j = 0; j < items.get(i).tagList.size(); j++) {
                                    if (TextUtils.equals(event.topic.id, items.get(i).tagList.get(j).id)) {
                                        if (event.follow) {
                                            items.get(i).tagList.get(j).followFlag = 1;
                                        } else {
                                            items.get(i).tagList.get(j).followFlag = 0;
                                        }
                                        if (feedAdapter != null) {
                                            feedAdapter.notifyItemChanged(i, i);

                                        }
                                    }
                                }
                            }
                            if (items.get(i).rootFeed != null && items.get(i).rootFeed.tagList != null && items.get(i).rootFeed.tagList.size() > 0) {
                                for (int j = 0; j < items.get(i).rootFeed.tagList.size(); j++) {
                                    if (TextUtils.equals(event.topic.id, items.get(i).rootFeed.tagList.get(j).id)) {
                                        if (event.follow) {
                                            items.get(i).rootFeed.tagList.get(j).followFlag = 1;
                                        } else {
                                            items.get(i).rootFeed.tagList.get(j).followFlag = 0;
                                        }
                                        if (feedAdapter != null) {
                                            feedAdapter.notifyItemChanged(i, i);

                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (recommentTopicLayout.getVisibility() == View.VISIBLE) {
                    List<RecommTagModel.RecTag> tags = recommendAdapter.getTags();
                    if (tags != null && tags.size() > 0) {
                        for (int i = 0; i < tags.size(); i++) {
                            if (TextUtils.equals(event.topic.id, String.valueOf(tags.get(i).id))) {
                                if (event.follow) {
                                    tags.get(i).hasFollow = true;
                                    mAttentionTv.setBackgroundResource(R.drawable.m_feed_attention_btn_bg);
                                } else {
                                    tags.get(i).hasFollow = false;
                                    updateAttentionButton(tags);
                                }
                                recommendAdapter.notifyItemChanged(i, i);
                                return;
                            }
                        }
                    }
                }

            }
        }
    }

    public void onEventMainThread(DismissTipsEvent event) {
        hideProgress();
    }

    public void onEventMainThread(PublishFeedEvent event) {
        if (event.anonymous) {
        }
    }


    /**
     * Handled only while visible, so a hidden tab keeps its scroll position.
     */
    public void onEventMainThread(RefreshSquareEvent event) {
        if (event != null && isVisibleToUser && commonRv.getRecyclerView() != null) {
            commonRv.getRecyclerView().scrollToPosition(0);
            commonRv.resetLoadMore();
        }
    }

    /**
     * Both flags scroll the list by event.position pixels. Events that arrive while the page is
     * hidden are ignored.
     */
    public void onEventMainThread(FixHideForRecycleViewEvent event) {
        if (event != null && isVisibleToUser) {
            if (event.fixed) {
                commonRv.getRecyclerView().scrollBy(0, event.position);
            } else if (event.isHidden) {
                commonRv.getRecyclerView().scrollBy(0, event.position);
            }
        }
    }

    /**
     * Inserts the newly followed topic at the front of the type-711 header's tag list and notifies
     * position 0, where loadFeeds places that header. It then sets followFlag 1 on matching tags
     * across items and their rootFeed. The match loop also reaches the topic just inserted and
     * flags it.
     */
    public void onEventMainThread(FollowTopicFeedEvent event) {
        if (event != null && event.success && event.topic != null) {
           if (feedAdapter != null ) {
               List<FeedModel> items = (List<FeedModel>) feedAdapter.getItems();
               if (items != null) {
                   for (int i = 0; i < items.size(); i++) {
                       if (items.get(i).feedType == 711) {
                           items.get(i).tagList.add(0,event.topic);
                           feedAdapter.notifyItemChanged(0, 0);
                       }
                       List<TopicModel> tags = items.get(i).tagList;
                       if (tags != null && tags.size() > 0) {
                           for (int j = 0; j < tags.size(); j++) {
                               if (TextUtils.equals(event.topic.id, items.get(i).tagList.get(j).id)) {
                                   items.get(i).tagList.get(j).followFlag = 1;
                                   if (feedAdapter != null) {
                                       feedAdapter.notifyItemChanged(i, i);
                                   }
                               }
                           }
                       }
                       if (items.get(i).rootFeed != null && items.get(i).rootFeed.tagList != null && items.get(i).rootFeed.tagList.size() > 0) {
                           for (int j = 0; j < items.get(i).rootFeed.tagList.size(); j++) {
                               if (TextUtils.equals(event.topic.id, items.get(i).rootFeed.tagList.get(j).id)) {
                                   items.get(i).rootFeed.tagList.get(j).followFlag = 1;
                                   if (feedAdapter != null) {
                                       feedAdapter.notifyItemChanged(i, i);
                                   }
                               }
                           }
                       }
                   }
               }
           }
        }
    }

    /**
     * Flags every feed by the newly added friend. Each item's uid is compared with equals, so a
     * null event uid matches nothing.
     */
    public void onEventMainThread(SelfAddFriendEvent event) {
        if (event.success) {
            List<FeedModel> items = (List<FeedModel>) feedAdapter.getItems();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).uid != null && items.get(i).uid.equals(event.uid)) {
                        items.get(i).isFriendsFeed = true;
                        feedAdapter.notifyItemChanged(i, i);
                    }
                }
            }
        }
    }


    /**
     * Rebinds every item of feed type 15. The uid is only checked for null and is not matched
     * against the items.
     */
    public void onEventMainThread(OtherAddFriendEvent event) {
        if (event != null && event.uid != null) {
            List<FeedModel> items = (List<FeedModel>) feedAdapter.getItems();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    WBLogger.d("feedType===" + items.get(i).feedType + "===feedContent===" + FeedModelShare.FEEDTYPE.RECUSER);
                    if (items.get(i).feedType == 15) {
                        WBLogger.d("notifyItemChanged===" + i);
                        if (feedAdapter != null) {
                            feedAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the like count and like flag onto each item whose id matches event.feedId, then
     * rebinds that item.
     */
    public void onEventMainThread(LikeFeedEvent event) {
        if (event != null && feedAdapter != null && feedAdapter.getItems() != null) {
            List<FeedModel> items = (List<FeedModel>) feedAdapter.getItems();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).id != null && items.get(i).id.equals(event.feedId)) {
                        items.get(i).likeCount = event.likeCount;
                        items.get(i).likeFlag = event.likeFlag;
                        feedAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Clears the friend flag on every feed by the removed user and rebinds each one.
     */
    public void onEventMainThread(SelfRemoveFriendEvent event) {
        if (event != null && event.uid != null) {
            List<FeedModel> items = (List<FeedModel>) feedAdapter.getItems();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).uid != null && items.get(i).uid.equals(event.uid)) {
                        items.get(i).isFriendsFeed = false;
                        feedAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * contains relies on FeedModel.equals. A match triggers a full refresh instead of removing the
     * single item.
     */
    public void onEventMainThread(DeleteFeedEvent event) {
        FeedModel feed = event.feed;
        List<FeedModel> items = (List<FeedModel>) feedAdapter.getItems();
        if (items != null && items.size() > 0) {
            if (items.contains(feed)) {
                refreshFeeds();
            }
        }
    }

    public void onEventMainThread(ScrollTopEvent event) {
        commonRv.getRecyclerView().scrollToPosition(0);
    }

    /**
     * Requests the newest page with refreshType, so the first refresh sends 0 and later ones send
     * 1. Clearing isLoadingMore makes the response prepend instead of append.
     */
    public void refreshFeeds() {
        loadFeeds(0, refreshType);
        isLoadingMore = false;
        refreshType = 1;
    }

}
