/*
 * Shows a scrollable feed timeline: the general feed, or one user's feeds when a uid argument is
 * present. onCreate reads the arguments. onCreateView creates the adapter and the shared Items
 * list and registers for upload progress. initTimelineViews binds views, registers item binders
 * and wires pull-to-refresh and load-more to loadFirstPage and loadMore. Pages are requested with
 * lastId "0" for the first page, which replaces the list, or with the last non-group feed id,
 * which appends to it. EventBus handlers patch single items in place and notify the adapter.
 */
package com.zalvotec.who.feed.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonElement;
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
import com.zalvotec.sdk.psm.common.event.ClearNoticeEvent;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.globaldialog.event.TopicEvent;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.wight.FixHideForRecycleViewEvent;
import com.zalvotec.sdk.widget.multitype.ClassLinker;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.sdk.widget.multitype.Items;
import com.zalvotec.sdk.widget.multitype.MultiTypeAdapter;
import com.zalvotec.sdk.widget.multitype.MultiTypeAsserts;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.activity.UserFeedActivity;
import com.zalvotec.who.feed.bean.FeedListModel;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.event.DeleteFeedEvent;
import com.zalvotec.who.feed.event.DismissTipsEvent;
import com.zalvotec.who.feed.event.FollowTopicEvent;
import com.zalvotec.who.feed.event.FollowTopicFeedEvent;
import com.zalvotec.who.feed.event.LikeFeedEvent;
import com.zalvotec.who.feed.event.PublishFeedEvent;
import com.zalvotec.who.feed.event.RefreshTimelineEvent;
import com.zalvotec.who.feed.event.ScrollTopEvent;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.util.TimeUtil;
import com.zalvotec.who.feed.util.ViewBinderFactory;
import com.zalvotec.who.feed.viewbinder.impl.AttentionTopicViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.BadgeViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.BroadcastViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.EmptyFeedViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.FeedForwardViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.HotTagViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.ImageViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.LottaryViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.MultiImageViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.NewUserRecommendedViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.PaintViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.RecommFriendViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.RecommendViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.ReferenceViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.StateViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.SystemViewBinber;
import com.zalvotec.who.feed.viewbinder.impl.TimeLineVoiceRoomViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.TopicViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.VideoViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.VoiceViewBinder;
import com.zalvotec.who.feed.widget.CommentLayout;
import com.zalvotec.who.feed.widget.feedprogress.listener.ProgressListener;
import com.zalvotec.who.feed.widget.feedprogress.update.FeedUpdate;
import com.zalvotec.who.feed.widget.feedprogress.widget.DialogProgressView;
import com.zalvotec.who.feed.widget.floatview.FeedDataAndPlayerManager;
import com.zalvotec.widget.RefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.functions.Func1;

/**
 * PermissionsDispatcher generates TimelineFragmentPermissionsDispatcher from these annotations;
 * requestLocationPermissionIfNeeded and onRequestPermissionsResult route through it. Implementing
 * ProgressListener lets FeedUpdate push upload progress and errors into mProgressView.
 */
@RuntimePermissions
public class TimelineFragment extends LazyFragment implements ProgressListener {
    private static final String TAG = "TimelineFragment";
    /**
     * Bound by ButterKnife in initTimelineViews and null until then, so every use checks it for
     * null first.
     */
    @BindView(R2.id.mProgressView)
    DialogProgressView mProgressView;
    private Dialog dialog;
    private MultiTypeAdapter adapter;
    /**
     * The one list instance handed to adapter.setItems after every load; first-page loads clear it
     * and every load appends to it, so the adapter and this field always share the same contents.
     */
    private Items items;
    private PopupWindow popupWindow;
    private CommentLayout commentLayout;
    /**
     * 空容器类型
     */
    private int emptyType;

    @BindView(R2.id.recyclerview)
    RefreshRecyclerView recyclerView;
    @BindView(R2.id.rootview)
    RelativeLayout rootview;

    @BindView(R2.id.topTips)
    TextView topTips;

    @BindView(R2.id.photo_entrance_layout)
    RelativeLayout photoEntranceLayout;
    @BindView(R2.id.tv_photo_entrance)
    TextView tvPhotoEntrance;
    @BindView(R2.id.photo_divider)
    View photoDivider;
    /**
     * 8dp converted to pixels once the activity exists; showPhotoEntrance adds it to the top
     * margin of topTips.
     */
    private int tipsOffset;

    private LinearLayoutManager layoutManager;
    /**
     * Null means the general feed through loadFeeds; non-null means that user's feeds through
     * loadUserFeeds, and it also sets sourceType to "self" or "others".
     */
    private String uid;
    private boolean isFriend = true;

    private String sensorsPageName;
    private String pageType;

    private View rootView3;

    /**
     * Gates three things: the analytics call in loadFirstPage, the early return in loadFeeds when
     * a non-default feed tab is selected, and the resetLoadMore in setUserVisibleHint when the
     * list is still empty.
     */
    public boolean firstPageTracked = false;
    private boolean firstShowTracked = false;
    /**
     * Set only by a successful loadFeeds; trackFirstShow resets load-more on first display only
     * while this is still false.
     */
    private boolean loadedOnce = false;

    /**
     * Stays true until a page returns no feeds; loadMore then only closes the indicator.
     * refreshFeeds sets it back to true.
     */
    private boolean hasMore = true;
    private boolean canAutoLoad = false;
    /**
     * Analytics source label; "public" applies to the general feed and is replaced in
     * initTimelineViews when uid is set.
     */
    private String sourceType = "public";
    private String refreshType;
    private boolean canRefresh = true;

    /**
     * Read from ARG_AUTO_REFRESH in onCreate, defaulting to true; when true, initTimelineViews
     * calls resetLoadMore on the list.
     */
    private boolean autoRefresh = true;
    private boolean pendingRefresh = false;

    private Unbinder unbinder4;
    /**
     * The two flags below both stop the automatic follow-up page in loadFeeds: one when the first
     * page was empty, the other when the server reported no friend feeds.
     */
    private boolean emptyFeedShown = false;
    private boolean noFriendFeeds = false;

    private boolean visibleToUser;

    /**
     * Threshold for chaining another page after a general-feed load. For example, a first page of
     * 4 items with more available and both blocking flags false immediately requests the next page
     * from getLastFeedId.
     */
    private static final int MIN_ITEMS_FOR_AUTO_LOAD = 6;
    private static final String ARG_AUTO_REFRESH = "args_auto_refresh";

    /**
     * Writes into the shared sensorsPageName field as well as returning it, so it overwrites
     * whatever getTrackPageName or getProfilePageName stored there last.
     */
    private String getPageSource() {
        if (!TextUtils.isEmpty(pageType) && pageType.equals("userFeedActivity")) {
            sensorsPageName = "profile";
        } else {
            sensorsPageName = "moment";
        }
        return sensorsPageName;
    }

    /**
     * Returns early when a latitude above zero is already known, when TimeUtil says the 3-day
     * interval has not passed, or when location is off. Otherwise it shows a dialog whose accept
     * button opens the system settings screen.
     */
    private void showGpsTipDialog() {
        if (LbsUtils.latitude > 0) {
            return;
        }
        if (!TimeUtil.shouldShowByDayInterval(3)) {
            return;
        }
        if (!LbsUtils.isLocationOpen()) {
            return;
        }

        if (LbsUtils.isGpsEnabled() && LbsUtils.isGpsEnabled()) {
            return;
        }

        // Arguments are title, content, accept label and cancel label; the cancel label is read
        // through the application context rather than the fragment.
        SimpleAlertDialog dialog = new SimpleAlertDialog(getContext(), getString(R.string.m_feed_gps_tip_title), getString(R.string.m_feed_gps_tip_content),
                getString(R.string.m_biz_feed_str_auto_1761), WBContext.getAppContext().getString(R.string.basic_base_cancel));
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                // Reports the click to the Sensors SDK after the settings screen is launched; the
                // @SensorsDataInstrumented annotation marks this method for that tracking.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();

    }

    /**
     * ButterKnife.bind has to run first, because every later step reads bound views such as
     * recyclerView. The layout manager is set after the adapter is attached.
     */
    private void initTimelineViews(View view) {
        this.unbinder4 = ButterKnife.bind(this, view);
        if (getActivity() != null) {
            tipsOffset = DisplayUtil.dp2px(getActivity(), 8f);
        }
        if (uid != null) {
            sourceType = uid.equals(UserInfoSPManager.getInstance().getUserId()) ? "self" : "others";
        }
        this.rootView3 = view;
        getEmptyViewManager().setRate(0.5f);
        // The permission request may show a system prompt; the GPS tip dialog is only considered
        // when the LBS permission has already been recorded as granted.
        requestLocationPermissionIfNeeded();
        if (AppInfoSPManager.getInstance().isPermissionLbs()) {
            showGpsTipDialog();
        }

        // Needs the adapter created in onCreateView and the recyclerView bound above, so it cannot
        // move before ButterKnife.bind.
        setupAdapter();

        // Lets FeedDataAndPlayerManager find feed views in this list; onResume and
        // setUserVisibleHint later ask it to rebind the visible voice views.
        FeedDataAndPlayerManager.getInstance().bindRecyclerView(recyclerView.getRecyclerView());

        recyclerView.setLoadMoreListener(() -> loadMore());
        recyclerView.setRefreshListener(() -> refreshFeeds());

        // With a view cache of zero, views that scroll off go straight to the recycled pool and
        // are rebound whenever they come back into view.
        recyclerView.getRecyclerView().setItemViewCacheSize(0);
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.getRecyclerView().setVerticalScrollBarEnabled(false);

        if (autoRefresh) {
            recyclerView.resetLoadMore();
        }
        recyclerView.getRecyclerView().addOnScrollListener(new SvgaRecyclerViewOnScrollListener());
        // On every scroll step only the last visible row is checked. If its tag is
        // "timeline_voice_room" and no request is in flight, one voice-room request is sent;
        // voiceRoomLoading stops repeats while scrolling.
        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    View view = layoutManager.findViewByPosition(findLastVisibleItemPosition);
                    if (view != null && view.getTag() != null && view.getTag() instanceof String) {
                        String s = (String) view.getTag();
                        if (TextUtils.equals("timeline_voice_room", s)) {
                            if (!voiceRoomLoading) {
                                sendVoiceRoomRequest();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The from label ("profile_feed" or "friend_square") and the page name are passed to the
     * binder factory, and one linker maps each FeedModel to one of the created binders. FeedModel
     * is the only class registered, so every item in the list must be a FeedModel.
     */
    private void setupAdapter() {
        String from = "";
        if (!TextUtils.isEmpty(pageType) && pageType.equals("userFeedActivity")) {
            from = "profile_feed";
        } else {
            from = "friend_square";
        }
        ItemViewBinder[] result;
        ViewBinderFactory viewBinderFactory = ViewBinderFactory.getInstance();
        result = viewBinderFactory.createBinders("feed", 1, 0, getActivity(), from, -1, getTrackPageName(), recyclerView.getRecyclerView());
        adapter.register(FeedModel.class).to(result).withClassLinker(new ClassLinker<FeedModel>() {
            @NonNull
            @Override
            public Class<? extends ItemViewBinder<FeedModel, ?>> index(int position, @NonNull FeedModel feedModel) {
                // The linker writes the current adapter position into the model every time it is
                // asked, so the model carries the row index it was last linked at.
                feedModel.position = position;
                // A raw type of "16" wins over the parsed feed type, so such items always use the
                // forward binder whatever getFeedType returns.
                if (TextUtils.equals("16", feedModel.getFeedRawType())) {
                    return FeedForwardViewBinder.class;
                }
                switch (feedModel.getFeedType()) {
                    case WEB:
                        return ReferenceViewBinder.class;
                    case BADGE:
                        return BadgeViewBinder.class;
                    case IMAGE:
                        return ImageViewBinder.class;
                    case PAINT:
                        return PaintViewBinder.class;
                    case NEW_PAINT:
                        return PaintViewBinder.class;
                    case VIDEO:
                        return VideoViewBinder.class;
                    case LOTTERY:
                        return LottaryViewBinder.class;
                    case MULTIIMAGE:
                        return MultiImageViewBinder.class;
                    case BROADCAST:
                        return BroadcastViewBinder.class;
                    case SYSTEM:
                        return SystemViewBinber.class;
                    case RECOMMEND:
                        return RecommendViewBinder.class;
                    case VOICE:
                        return VoiceViewBinder.class;
                    case HOT_TAG:
                        return HotTagViewBinder.class;
                    case TOPIC:
                        return TopicViewBinder.class;
                    case ATTENTION_TOPIC:
                        return AttentionTopicViewBinder.class;
                    case GROUP:
                        return NewUserRecommendedViewBinder.class;
                    case RECUSER:
                        return RecommFriendViewBinder.class;
                    case EMPTY_FEED:
                        return EmptyFeedViewBinder.class;
                    case AD_VOICE_ROOM:
                        return TimeLineVoiceRoomViewBinder.class;
                }
                // Any feed type not matched above falls through to StateViewBinder.
                return StateViewBinder.class;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Pages after the first: a general feed goes through loadFeeds with isLoadMore true, and a
     * user feed through loadUserFeeds; both start after getLastFeedId.
     */
    private void loadMore() {
        if (hasMore) {

            refreshType = "more";
            SensorsAnalyticsUitl.getFeed(getActivity(), sourceType, refreshType);
            if (uid != null) {
                loadUserFeeds(getLastFeedId(), uid);
            } else {
                loadFeeds(getLastFeedId(), true);
            }

        } else {
            recyclerView.finishLoadMore();
        }
    }

    /**
     * Pull-to-refresh: hasMore is re-armed before the first page is requested again, so a list
     * that had reached its end can page once more.
     */
    private void refreshFeeds() {
        hasMore = true;
        loadFirstPage();
    }

    /**
     * 检查可见区域内是否有语音房条目，有则上报
     */
    private void scrollToVoiceRoom() {
        // Scans the visible range from first to last row and sends at most one voice-room request,
        // stopping at the first tagged row. It is run through a post from
        // scrollToVoiceRoomIfPending after a refresh, so that the new rows are laid out first.
        if (recyclerView != null && recyclerView.getRecyclerView() != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getRecyclerView().getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    View view = layoutManager.findViewByPosition(i);
                    if (view != null && view.getTag() != null && view.getTag() instanceof String) {
                        String s = (String) view.getTag();
                        if (TextUtils.equals("timeline_voice_room", s)) {
                            if (!voiceRoomLoading) {
                                sendVoiceRoomRequest();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * lastId "0" requests the first page; any other id requests the page after it. An empty lastId
     * together with isLoadMore true returns before any request is made.
     */
    private void loadFeeds(final String lastId, final boolean isLoadMore) {
        if (TextUtils.isEmpty(lastId) && isLoadMore) {
            return;
        }
        // When the stored feed tab is neither 0 nor -1 and firstPageTracked is false, both
        // indicators are closed and no request is sent.
        int type = AppInfoSPManager.getInstance().getFeedTabSelect();
        if (type != 0 && type != -1) {
            if (!firstPageTracked) {
                recyclerView.finishRefresh();
                recyclerView.finishLoadMore();
                return;
            }
        }
        // Coordinates at or below zero are sent as empty strings. For example, a longitude of 0
        // becomes "" and 116.4 becomes "116.4". The subscription goes into compositeSubscription.
        compositeSubscription.add(FeedApiServiceProvider.createService().getFeeds(lastId, LbsUtils.longitude <= 0 ? "" : LbsUtils.longitude + "", LbsUtils.latitude <= 0 ? "" : LbsUtils.latitude + "")
                .map(new Func1<HttpResult<FeedListModel>, HttpResult<FeedListModel>>() {
                    @Override
                    public HttpResult<FeedListModel> call(HttpResult<FeedListModel> feedListModelHttpResult) {
                        if (feedListModelHttpResult != null && feedListModelHttpResult.getData() != null) {
                            markFriendFeeds(feedListModelHttpResult.getData().feeds);
                        }
                        return feedListModelHttpResult;
                    }
                })
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<FeedListModel>() {
                    @Override
                    protected void onFail(int code, String message, FeedListModel data) {
                        dismissLoadingDialog();
                        // A failed first page shows the empty view (code 11) only when nothing is
                        // displayed yet, so a failed refresh keeps the old items on screen.
                        if (TextUtils.equals("0", lastId) && adapter.getItems().size() <= 0) {
                            getEmptyViewManager().show(11);
                        }
                        if (recyclerView != null) {
                            recyclerView.finishRefresh();
                            recyclerView.finishLoadMore();
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                        dismissLoadingDialog();
                        if (TextUtils.equals("0", lastId) && adapter.getItems().size() <= 0) {
                            getEmptyViewManager().show(11);
                        }
                        if (recyclerView != null) {
                            recyclerView.finishRefresh();
                            recyclerView.finishLoadMore();
                        }
                    }

                    @Override
                    protected void onSuccess(FeedListModel data, String msg) {
                        dismissLoadingDialog();
                        loadedOnce = true;
                        if (TextUtils.equals("0", lastId)) {
                            // Counts as empty when there are no feeds, or when the only feed has
                            // feedType 9999.
                            if (data == null || data.feeds == null || data.feeds.size() == 0
                                    || (data.feeds.size() == 1 && data.feeds.get(0).feedType == 9999)) {
                                // Profile screen for the current user gives 142, profile of
                                // another user gives 141, and any other host gives 143.
                                if (getActivity() instanceof UserFeedActivity) {
                                    if (UserInfoSPManager.getInstance().isCurrentUser(uid)) {
                                        emptyType = 142;
                                    } else {
                                        emptyType = 141;
                                    }
                                } else {
                                    emptyType = 143;
                                }
                                // The empty view is shown only if the list has nothing, but
                                // emptyFeedShown is set either way, which turns off auto-paging
                                // below.
                                if (adapter.getItems().size() <= 0) {
                                    getEmptyViewManager().show(emptyType);
                                }
                                emptyFeedShown = true;
                            } else {
                                getEmptyViewManager().hide();
                                emptyFeedShown = false;
                            }
                        }

                        // A load-more response only closes its indicator. A first page that has
                        // feeds clears the old items, clears voiceRoomLoading and arms the visible
                        // voice-room check. An empty first page does not clear the list.
                        if (recyclerView.isLoadingMore()) {
                            recyclerView.finishLoadMore();
                            pendingVoiceRoomScroll = false;
                        } else if (TextUtils.equals("0", lastId) && data != null && data.feeds != null && data.feeds.size() > 0) {
                            items.clear();
                            voiceRoomLoading = false;
                            pendingVoiceRoomScroll = true;
                        }
                        if (data != null && data.feeds != null && data.feeds.size() > 0) {
                            // When the server reports no friend feeds, a placeholder FeedModel
                            // with feedType 9012 is inserted at index 1 of a non-load-more page;
                            // the index is valid because the list is known to be non-empty here.
                            // The raw List cast allows adding a model typed as FeedModelShare.
                            if (data.hasFriendFeeds == 0) {
                                if (!isLoadMore) {
                                    FeedModelShare feedModelShare = new FeedModel();
                                    feedModelShare.feedType = 9012;
                                    getEmptyViewManager().hide();
                                    ((List) data.feeds).add(1, feedModelShare);
                                }
                                noFriendFeeds = true;
                            } else {
                                noFriendFeeds = false;
                            }
                            // Flattens group feeds (feedType 16): the parent goes in first, then
                            // its children, all marked isGroupFeed. For 3 children,
                            // showFeedBottomLine becomes 1, 1, 0, so only the last child hides its
                            // bottom line.
                            List<FeedModel> feedModels = new ArrayList<>();
                            for (int i = 0; i < data.feeds.size(); i++) {
                                feedModels.add(data.feeds.get(i));
                                if (16 == data.feeds.get(i).feedType) {
                                    data.feeds.get(i).isGroupFeed = true;
                                    List<FeedModel> models = data.feeds.get(i).list;
                                    if (models != null && models.size() > 0) {
                                        for (int j = 0; j < models.size(); j++) {
                                            if (j == models.size() - 1) {
                                                models.get(j).showFeedBottomLine = 0;
                                            } else {
                                                models.get(j).showFeedBottomLine = 1;
                                            }
                                            models.get(j).isGroupFeed = true;
                                        }
                                        feedModels.addAll(models);
                                    }
                                }
                            }
                            items.addAll(feedModels);
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // Checks that every item's class has a registered binder before the
                            // list is used further.
                            MultiTypeAsserts.assertAllRegistered(adapter, items);
                            scrollToVoiceRoomIfPending();
                        }
                        // loadFeeds posts the "newFeed" clear-notice on every success, including
                        // load-more pages.
                        ClearNoticeEvent event = new ClearNoticeEvent();
                        event.noticeType = "newFeed";
                        EventBus.getDefault().post(event);
                        recyclerView.finishRefresh();

                        // A page with one or more feeds keeps paging enabled; an empty or null
                        // page ends it.
                        hasMore = data != null && data.feeds != null && data.feeds.size() > 0;

                        // 总item < MIN_ITEMS_FOR_AUTO_LOAD 时自动分页
                        if (adapter.getItems().size() < MIN_ITEMS_FOR_AUTO_LOAD && hasMore && !emptyFeedShown && !noFriendFeeds) {
                            loadFeeds(getLastFeedId(), false);
                            canAutoLoad = false;
                        } else {
                            canAutoLoad = true;
                        }
                    }
                }));
    }

    /**
     * Runs through the list and sets isFriendsFeed from FriendService for each model that has a
     * uid; models with a null uid are left unchanged, and a null list is ignored.
     */
    public void markFriendFeeds(List<FeedModel> feeds) {
        if (feeds != null) {
            for (int i = 0; i < feeds.size(); i++) {
                FeedModel model = feeds.get(i);
                if (model.uid != null) {
                    model.isFriendsFeed = FriendService.getInstance().isFriend(model.uid);
                }
            }
        }
    }

    /**
     * Analytics for the "first" refresh are sent only once firstPageTracked is true; the request
     * itself always goes out, with lastId "0".
     */
    private void loadFirstPage() {
        refreshType = "first";
        if (firstPageTracked) {
            SensorsAnalyticsUitl.getFeed(getActivity(), sourceType, refreshType);
        }
        if (uid != null) {
            loadUserFeeds("0", uid);
        } else {
            loadFeeds("0", false);
        }


    }

    /**
     * Hides the upload progress layouts; DismissTipsEvent calls this.
     */
    public void hideProgress() {
        if (mProgressView != null) {
            mProgressView.hideLayouts();
        }
    }

    /**
     * Walks the items from the end and returns the first id that is not empty, not "0" and not
     * part of a group. For example, [A id 5, G id 7 group, child, child] gives "5". Returns ""
     * when nothing qualifies. Every item is cast to FeedModel, the only registered class.
     */
    public String getLastFeedId() {
        for (int i = adapter.getItems().size() - 1; i >= 0; i--) {
            FeedModel item = (FeedModel) adapter.getItems().get(i);
            if (!TextUtils.isEmpty(item.id) && !TextUtils.equals("0", item.id)) {
                if (!item.isGroupFeed) {
                    return item.id;
                }
            }
        }
        return "";
    }

    /**
     * User-feed version of loadFeeds: it has no friend marking, no tab check and no automatic
     * follow-up page.
     */
    private void loadUserFeeds(final String lastId, String targetUid) {
        compositeSubscription.add(FeedApiServiceProvider.createService().getUserFeeds(lastId, targetUid, LbsUtils.longitude <= 0 ? "" : LbsUtils.longitude + "", LbsUtils.latitude <= 0 ? "" : LbsUtils.latitude + "")
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<FeedListModel>() {
                    @Override
                    protected void onFail(int code, String message, FeedListModel data) {
                        dismissLoadingDialog();

                        // A first-page failure with code 20000 and a message shows that message
                        // with the feed icon, under code 99; any other first-page failure shows
                        // code 11 even if items are already listed.
                        if (TextUtils.equals("0", lastId)) {
                            if (code == 20000 && !TextUtils.isEmpty(message)) {
                                getEmptyViewManager().setDrawableAndContent(getResources().getDrawable(R.drawable.empty_icon_feed), message).show(99);
                            } else {
                                getEmptyViewManager().show(11);
                            }
                        }
                        if (recyclerView != null) {
                            recyclerView.finishRefresh();
                            recyclerView.finishLoadMore();
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();

                        dismissLoadingDialog();
                        if (TextUtils.equals("0", lastId)) {
                            getEmptyViewManager().show(11);
                        }
                        if (recyclerView != null) {
                            recyclerView.finishRefresh();
                            recyclerView.finishLoadMore();
                        }
                    }

                    @Override
                    protected void onSuccess(FeedListModel data, String msg) {
                        dismissLoadingDialog();
                        // A non-empty server msg is shown in topTips only while the list is empty;
                        // an empty msg hides topTips.
                        if (!TextUtils.isEmpty(data.msg)) {
                            if (adapter.getItems() == null || adapter.getItems().size() <= 0) {
                                topTips.setVisibility(View.VISIBLE);
                                topTips.setText(data.msg);
                            } else {
                                if (TextUtils.equals(data.msg, getString(R.string.m_biz_feed_str_auto_1770))) {

                                } else {

                                }
                            }

                        } else {
                            topTips.setVisibility(View.GONE);
                        }

                        // Same emptiness test as loadFeeds. On another user's profile, a server
                        // emptyMsg takes priority over code 141 and is shown with the feed icon
                        // under code 99.
                        if (TextUtils.equals("0", lastId)) {
                            if (data.feeds == null || data.feeds.size() == 0
                                    || (data.feeds.size() == 1 && data.feeds.get(0).feedType == 9999)) {
                                if (getActivity() instanceof UserFeedActivity) {
                                    if (UserInfoSPManager.getInstance().isCurrentUser(uid)) {
                                        emptyType = 142;
                                    } else if (!TextUtils.isEmpty(data.emptyMsg)) {
                                        emptyType = 99;
                                        getEmptyViewManager().setDrawableAndContent(getResources().getDrawable(R.drawable.empty_icon_feed), data.emptyMsg);
                                    } else {
                                        emptyType = 141;
                                    }
                                } else {
                                    emptyType = 143;
                                }
                                if (adapter.getItems().size() <= 0) {
                                    getEmptyViewManager().show(emptyType);
                                }
                            } else {
                                getEmptyViewManager().hide();
                            }
                        }
                        // Any success that is not a load-more clears the list and posts the
                        // "newFeed" clear-notice, whatever lastId was.
                        if (recyclerView.isLoadingMore()) {
                            recyclerView.finishLoadMore();
                        } else {
                            items.clear();
                            ClearNoticeEvent event = new ClearNoticeEvent();
                            event.noticeType = "newFeed";
                            EventBus.getDefault().post(event);
                        }
                        recyclerView.finishRefresh();
                        hasMore = data.feeds != null && data.feeds.size() > 0;
                        List<FeedModel> feedModels = new ArrayList<>();
                        // The null check on data.feeds is part of the loop condition, so a null
                        // list adds nothing and leaves the cleared list empty.
                        for (int i = 0; data.feeds != null && i < data.feeds.size(); i++) {
                            feedModels.add(data.feeds.get(i));
                            if (16 == data.feeds.get(i).feedType) {
                                data.feeds.get(i).isGroupFeed = true;
                                List<FeedModel> models = data.feeds.get(i).list;
                                if (models != null && models.size() > 0) {
                                    for (int j = 0; j < models.size(); j++) {
                                        if (j == models.size() - 1) {
                                            models.get(j).showFeedBottomLine = 0;
                                        } else {
                                            models.get(j).showFeedBottomLine = 1;
                                        }
                                        models.get(j).isGroupFeed = true;
                                    }
                                    feedModels.addAll(models);
                                }
                            }
                        }
                        items.addAll(feedModels);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        // Only records whether the list is below MIN_ITEMS_FOR_AUTO_LOAD while
                        // more pages exist; no further request is made here.
                        if (adapter.getItems().size() < MIN_ITEMS_FOR_AUTO_LOAD && hasMore) {

                            canAutoLoad = false;
                        } else {
                            canAutoLoad = true;
                        }
                    }
                }));
    }


    /**
     * Returns null before the views are bound or after an unbound state where recyclerView is
     * null.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView != null ? recyclerView.getRecyclerView() : null;
    }

    /**
     * Registers for EventBus when the layout is requested; onDestroyView unregisters, and the
     * onEventMainThread handlers run only between those two points.
     */
    @Override
    protected int getLayoutId() {
        EventBus.getDefault().register(this);
        return R.layout.fragment_timeline;
    }

    @Override
    protected void initViews(@NonNull View rootView) {
        initTimelineViews(rootView);
    }

    public void highlightPhotoDivider() {
        View v = photoDivider;
        if (v != null) {
            v.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Dims the divider to its grey color; highlightPhotoDivider switches it to white.
     */
    public void dimPhotoDivider() {
        View v = photoDivider;
        if (v != null) {
            v.setBackgroundResource(R.color.color_f4f4f4);
        }
    }

    @Override
    protected boolean shouldToggleVisibleHint() {
        return true;
    }

    @Override
    protected void onFirstVisible(boolean firstLoad) {
    }

    /**
     * For profile pages it picks self, friend (relation "1") or other, and stores the result in
     * sensorsPageName. For any other page it returns "find" without touching the field.
     */
    private String getProfilePageName() {
        if (!TextUtils.isEmpty(pageType) && pageType.equals("userFeedActivity")) {
            if (!TextUtils.isEmpty(uid) && UserInfoSPManager.getInstance().getUserId().equals(uid)) {
                sensorsPageName = "self_profile";
            } else {
                if (!TextUtils.isEmpty(uid) && FriendService.getInstance().getFriend(uid) != null) {
                    if (FriendService.getInstance().getFriend(uid).getRelation() != null && FriendService.getInstance().getFriend(uid).getRelation().equals("1")) {
                        sensorsPageName = "friend_profile";
                    } else {
                        sensorsPageName = "other_profile";
                    }
                } else {
                    sensorsPageName = "other_profile";

                }
            }
        } else {
            return "find";
        }
        return sensorsPageName;
    }

    /**
     * Same profile logic as getProfilePageName, but non-profile pages get "moment" and the field
     * is always written. setupAdapter passes the result to the binder factory.
     */
    private String getTrackPageName() {
        if (!TextUtils.isEmpty(pageType) && pageType.equals("userFeedActivity")) {
            if (!TextUtils.isEmpty(uid) && UserInfoSPManager.getInstance().getUserId().equals(uid)) {
                sensorsPageName = "self_profile";
            } else {
                if (!TextUtils.isEmpty(uid) && FriendService.getInstance().getFriend(uid) != null) {
                    if (FriendService.getInstance().getFriend(uid).getRelation() != null && FriendService.getInstance().getFriend(uid).getRelation().equals("1")) {
                        sensorsPageName = "friend_profile";
                    } else {
                        sensorsPageName = "other_profile";
                    }
                } else {
                    sensorsPageName = "other_profile";

                }
            }
        } else {
            sensorsPageName = "moment";
        }
        return sensorsPageName;
    }

    /**
     * Both handlers only report the outcome; the never-ask-again case adds "yes" as the last
     * argument.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationPermissionDenied() {
        SensorsAnalyticsUitl.permission(getContext(), "location", "normal", "reject", "");
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationNeverAskAgain() {
        SensorsAnalyticsUitl.permission(getContext(), "location", "normal", "reject", "yes");
    }

    /**
     * Tries at most once per 7-day interval as judged by TimeUtil. The generated method calls
     * onLocationPermissionGranted when permission is already held, and otherwise starts the system
     * request.
     */
    private void requestLocationPermissionIfNeeded() {
        if (TimeUtil.shouldShowByDayIntervalAlt(7)) {
            TimelineFragmentPermissionsDispatcher.onLocationPermissionGrantedWithPermissionCheck(this);
        }
    }

    /**
     * Scrolls to the top, then reloads the first page through loadUserFeeds with the current uid.
     */
    public void reloadFeeds() {
        if (recyclerView != null) {
            recyclerView.scrollToTop();
            loadUserFeeds("0", uid);
        }
    }

    /**
     * 设置是否能下拉刷新
     *
     * @param canRefresh
     */
    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    /**
     * Records first entry into the moment page once per user, as stored by UserInfoSPManager. Once
     * per fragment, it reports a "first" refresh and calls resetLoadMore if loadFeeds has never
     * succeeded.
     */
    public void trackFirstShow() {

        if (!UserInfoSPManager.getInstance().isFirstEnterMoment()) {
            UserInfoSPManager.getInstance().markFirstEnterMoment();
            SensorsAnalyticsUitl.firstEnterMoment(getActivity(), getProfilePageName());
        }

        if (!firstShowTracked) {
            refreshType = "first";
            SensorsAnalyticsUitl.getFeed(getActivity(), sourceType, refreshType);
            if (!loadedOnce) {
                recyclerView.resetLoadMore();
            }

            firstShowTracked = true;
        }
    }

    public void setVisibleToUser(boolean isVisibleToUser) {
        this.visibleToUser = isVisibleToUser;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Missing keys fall back: uid to null, is_friend to false, page_type to "" and auto refresh to
     * true. newInstance() passes an empty bundle, which gives the general feed.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            this.uid = b.getString("uid");
            this.isFriend = b.getBoolean("is_friend");
            this.pageType = b.getString("page_type", "");
            this.autoRefresh = b.getBoolean(ARG_AUTO_REFRESH, true);
        }
    }

    /**
     * Creates the adapter and the Items list and adds this fragment as a FeedUpdate listener;
     * setupAdapter relies on the adapter existing, and onDestroyView removes the listener.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        adapter = new MultiTypeAdapter();
        items = new Items();
        FeedUpdate.getInstance().addListener(this);
        return v;
    }

    /**
     * Set true by sendVoiceRoomRequest; within this class it is cleared only when a general-feed
     * first page with feeds arrives.
     */
    private boolean voiceRoomLoading;
    private boolean pendingVoiceRoomScroll; // 加载完成后是否检查可见的语音房

    /**
     * Sends one request with the current user's id and marks it in flight; its callbacks do
     * nothing with the result.
     */
    private void sendVoiceRoomRequest() {
        voiceRoomLoading = true;
        compositeSubscription.add(FeedApiServiceProvider.createService().lookLiveRoom(UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {

                    }

                    @Override
                    protected void onFail(int code, String message, JsonElement data) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                })
        );
    }

    /**
     * Posting to the RecyclerView delays the scan until after the layout caused by
     * notifyDataSetChanged.
     */
    private void scrollToVoiceRoomIfPending() {
        if (pendingVoiceRoomScroll) {
            recyclerView.getRecyclerView().post(() -> scrollToVoiceRoom());
        }
    }

    /**
     * Undoes what onCreateView and getLayoutId set up; the ButterKnife unbind is wrapped so an
     * exception during it is only printed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FeedUpdate.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        try {
            if (unbinder4 != null) {
                unbinder4.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onEventMainThread(DismissTipsEvent event) {
        hideProgress();
    }

    /**
     * Hands the result to the generated dispatcher, which calls the granted, denied or
     * never-ask-again method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // NOTE: delegate the permission handling to generated method
        TimelineFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        WBLogger.d("TimeLineFragment----onResume---");
        // Rebinds voice views that are on screen each time the fragment resumes.
        FeedDataAndPlayerManager.getInstance().bindVisibleVoiceViews(recyclerView.getRecyclerView());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the flag from setCanRefresh once the bound recyclerView exists.
        recyclerView.setCanRefresh(canRefresh);
    }

    /**
     * Stores visibility for the progress and refresh handlers. On becoming visible, an empty list
     * that has already been tracked gets resetLoadMore; otherwise the visible voice views are
     * rebound.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        WBLogger.i("--TimeLineFragment-- isVisibleToUser:" + isVisibleToUser);
        if (isVisibleToUser && recyclerView != null && recyclerView.getRecyclerView() != null) {
            if (firstPageTracked && adapter.getItemCount() == 0) {
                recyclerView.resetLoadMore();
            } else {
                FeedDataAndPlayerManager.getInstance().bindVisibleVoiceViews(recyclerView.getRecyclerView());
            }
        }
    }

    /**
     * Shown only while the fragment is visible and attached; runOnUiThread keeps the view update
     * on the main thread.
     */
    @Override
    public void onError(final List<String> bizIds, final String errorMsg, final int type) {
        if (mProgressView != null && getActivity() != null && visibleToUser) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressView.showError(bizIds, errorMsg, type);
                }
            });
        }
    }

    /**
     * The percentage is totalProgress times 100 divided by progress, computed in long so the
     * product cannot overflow int. For example, totalProgress 3 and progress 4 gives 300 / 4 = 75.
     */
    @Override
    public void onProgressUpdate(final int progress, final int totalProgress, final boolean complete, final int type, final String bizId) {
        if (mProgressView != null && visibleToUser) {
            mProgressView.setType(type);
            // Both values must be non-zero. The division below throws ArithmeticException when
            // progress is 0.
            if (progress != 0 && totalProgress != 0 && getActivity() != null) {
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressView.showProgress((int) (totalProgress * 100L / progress), complete, bizId, type);
                    }
                });
            }
        }
    }

    /**
     * Updates every item whose id matches, so several rows with the same id are all changed, and
     * each matching row is rebound.
     */
    public void onEventMainThread(LikeFeedEvent event) {
        if (event == null) {
            return;
        }
        List<?> feedModels = adapter.getItems();
        if (feedModels != null) {
            for (int i = 0; i < feedModels.size(); i++) {
                if (((FeedModel) feedModels.get(i)).id != null && ((FeedModel) feedModels.get(i)).id.equals(event.feedId)) {
                    (((FeedModel) feedModels.get(i))).likeCount = event.likeCount;
                    (((FeedModel) feedModels.get(i))).likeFlag = event.likeFlag;
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Only anonymous posts trigger a reload, and it runs 500 ms later on the thread the Handler
     * was created on, which is the main thread in this handler.
     */
    public void onEventMainThread(PublishFeedEvent event) {
        if (event.anonymous) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFirstPage();
                }
            }, 500);
        }
    }

    /**
     * A selected topic resets the list's load-more state.
     */
    public void onEventMainThread(TopicEvent event) {
        if (event.selected && recyclerView != null) {
            recyclerView.resetLoadMore();
        }
    }

    /**
     * Ignored while the fragment is hidden; otherwise it jumps to the top and resets load-more.
     */
    public void onEventMainThread(RefreshTimelineEvent event) {
        if (event != null && visibleToUser) {
            if (recyclerView != null) {
                recyclerView.getRecyclerView().scrollToPosition(0);
                recyclerView.resetLoadMore();
            }
        }
    }

    /**
     * Scrolls vertically by event.position pixels when the event is fixed or hidden; otherwise it
     * does nothing.
     */
    public void onEventMainThread(FixHideForRecycleViewEvent event) {
        if (event != null && visibleToUser) {
            if (recyclerView != null) {
                if (event.fixed) {
                    recyclerView.getRecyclerView().scrollBy(0, event.position);
                } else if (event.isHidden) {
                    recyclerView.getRecyclerView().scrollBy(0, event.position);
                }
            }
        }
    }

    /**
     * Checks the topic tags of each item and of its rootFeed, and sets followFlag to 1 or 0 from
     * event.follow. The row index is passed as the change payload, and one row may be notified
     * once per matching tag.
     */
    public void onEventMainThread(FollowTopicEvent event) {
        if (event != null && adapter != null) {
            List<?> feedModels = adapter.getItems();
            if (feedModels != null) {
                for (int i = 0; i < feedModels.size(); i++) {
                    if (((FeedModel) feedModels.get(i)).tagList != null && ((FeedModel) feedModels.get(i)).tagList.size() > 0) {
                        for (int j = 0; j < ((FeedModel) feedModels.get(i)).tagList.size(); j++) {
                            if (TextUtils.equals(event.topic.id, ((FeedModel) feedModels.get(i)).tagList.get(j).id)) {
                                if (event.follow) {
                                    ((FeedModel) feedModels.get(i)).tagList.get(j).followFlag = 1;
                                } else {
                                    ((FeedModel) feedModels.get(i)).tagList.get(j).followFlag = 0;
                                }
                                if (adapter != null) {
                                    adapter.notifyItemChanged(i, i);
                                }
                            }
                        }
                    }
                    if (((FeedModel) feedModels.get(i)).rootFeed != null && ((FeedModel) feedModels.get(i)).rootFeed.tagList != null && ((FeedModel) feedModels.get(i)).rootFeed.tagList.size() > 0) {
                        for (int j = 0; j < ((FeedModel) feedModels.get(i)).rootFeed.tagList.size(); j++) {
                            if (TextUtils.equals(event.topic.id, ((FeedModel) feedModels.get(i)).rootFeed.tagList.get(j).id)) {
                                if (event.follow) {
                                    ((FeedModel) feedModels.get(i)).rootFeed.tagList.get(j).followFlag = 1;
                                } else {
                                    ((FeedModel) feedModels.get(i)).rootFeed.tagList.get(j).followFlag = 0;
                                }
                                if (adapter != null) {
                                    adapter.notifyItemChanged(i, i);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebinds every item with feedType 15 so those rows can redraw from the changed friend list;
     * the log line only prints the RECUSER constant beside each type.
     */
    public void onEventMainThread(SelfRemoveFriendEvent event) {
        if (event != null && event.uid != null) {
            List<?> feedModels = adapter.getItems();
            if (feedModels != null) {
                for (int i = 0; i < feedModels.size(); i++) {
                    WBLogger.d("feedType===" + ((FeedModel) feedModels.get(i)).feedType + "===feedContent===" + FeedModelShare.FEEDTYPE.RECUSER);
                    if (((FeedModel) feedModels.get(i)).feedType == 15) {
                        WBLogger.d("notifyItemChanged===" + i);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Marks every item by the added uid as a friend's feed and rebinds it; the event is not
     * null-checked.
     */
    public void onEventMainThread(SelfAddFriendEvent event) {
        if (event.success) {
            List<?> feedModels = adapter.getItems();
            if (feedModels != null) {
                for (int i = 0; i < feedModels.size(); i++) {
                    if (((FeedModel) feedModels.get(i)).uid != null && ((FeedModel) feedModels.get(i)).uid.equals(event.uid)) {
                        ((FeedModel) feedModels.get(i)).isFriendsFeed = true;
                        adapter.notifyItemChanged(i, i);
                    }
                }
            }
        }
    }

    /**
     * Same rebind of feedType 15 rows as SelfRemoveFriendEvent, triggered when another user adds a
     * friend.
     */
    public void onEventMainThread(OtherAddFriendEvent event) {
        if (event != null && event.uid != null) {
            List<?> feedModels = adapter.getItems();
            if (feedModels != null) {
                for (int i = 0; i < feedModels.size(); i++) {
                    WBLogger.d("feedType===" + ((FeedModel) feedModels.get(i)).feedType + "===feedContent===" + FeedModelShare.FEEDTYPE.RECUSER);
                    if (((FeedModel) feedModels.get(i)).feedType == 15) {
                        WBLogger.d("notifyItemChanged===" + i);
                        if (adapter != null) {
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Like FollowTopicEvent, but only for successful events and it always sets followFlag to 1.
     */
    public void onEventMainThread(FollowTopicFeedEvent event) {
        if (event != null && event.success && event.topic != null && adapter != null) {
            List<?> feedModels = adapter.getItems();
            if (feedModels != null) {
                for (int i = 0; i < feedModels.size(); i++) {
                    if (((FeedModel) feedModels.get(i)).tagList != null && ((FeedModel) feedModels.get(i)).tagList.size() > 0) {
                        for (int j = 0; j < ((FeedModel) feedModels.get(i)).tagList.size(); j++) {
                            if (TextUtils.equals(event.topic.id, ((FeedModel) feedModels.get(i)).tagList.get(j).id)) {
                                ((FeedModel) feedModels.get(i)).tagList.get(j).followFlag = 1;
                                if (adapter != null) {
                                    adapter.notifyItemChanged(i, i);
                                }
                            }
                        }
                    }
                    if (((FeedModel) feedModels.get(i)).rootFeed != null && ((FeedModel) feedModels.get(i)).rootFeed.tagList != null && ((FeedModel) feedModels.get(i)).rootFeed.tagList.size() > 0) {
                        for (int j = 0; j < ((FeedModel) feedModels.get(i)).rootFeed.tagList.size(); j++) {
                            if (TextUtils.equals(event.topic.id, ((FeedModel) feedModels.get(i)).rootFeed.tagList.get(j).id)) {
                                ((FeedModel) feedModels.get(i)).rootFeed.tagList.get(j).followFlag = 1;
                                if (adapter != null) {
                                    adapter.notifyItemChanged(i, i);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void onEventMainThread(ScrollTopEvent event) {
        if (recyclerView != null) {
            recyclerView.getRecyclerView().scrollToPosition(0);
        }
    }

    /**
     * The deleted feed is matched with List.contains, so it depends on FeedModel equality. A match
     * only resets load-more and does not remove the row here.
     */
    public void onEventMainThread(DeleteFeedEvent event) {
        FeedModel feedModel = event.feed;
        List<?> feedModels = adapter.getItems();
        if (feedModels != null && feedModels.size() > 0 && feedModels.contains(feedModel)) {
            if (recyclerView != null) {
                recyclerView.resetLoadMore();
            }
        }
    }

    public static TimelineFragment newInstance() {
        TimelineFragment timelineFragment = new TimelineFragment();
        Bundle b = new Bundle();
        timelineFragment.setArguments(b);
        return timelineFragment;
    }

    public static TimelineFragment newInstance(String uid, String pageType) {
        return newInstance(uid, pageType, true);
    }

    /**
     * is_friend is always stored as false; autoRefresh is stored under ARG_AUTO_REFRESH for
     * onCreate.
     */
    public static TimelineFragment newInstance(String uid, String pageType, boolean autoRefresh) {
        TimelineFragment timelineFragment = new TimelineFragment();
        Bundle b = new Bundle();
        b.putString("uid", uid);
        b.putBoolean("is_friend", false);
        b.putString("page_type", pageType);
        b.putBoolean(ARG_AUTO_REFRESH, autoRefresh);
        timelineFragment.setArguments(b);
        return timelineFragment;
    }

    /**
     * No page_type is stored, so onCreate reads "" and the page counts as a non-profile page.
     */
    public static TimelineFragment newInstanceWithFriend(String uid, boolean isFriend) {
        TimelineFragment timelineFragment = new TimelineFragment();
        Bundle b = new Bundle();
        b.putString("uid", uid);
        b.putBoolean("is_friend", isFriend);
        timelineFragment.setArguments(b);
        return timelineFragment;
    }

    /**
     * Shows the photo entrance and pushes topTips down by tipsOffset; each call adds the offset
     * again to the current margin.
     */
    public void showPhotoEntrance(String uid, String uName) {
        photoEntranceLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topTips.getLayoutParams();
        layoutParams.topMargin += tipsOffset;

        topTips.setLayoutParams(layoutParams);

        tvPhotoEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // Analytics type 1 means the viewer's own photos and 2 means another user's.
                int type = UserInfoSPManager.getInstance().getUserId().equals(uid) ? 1 : 2;
                SensorsAnalyticsUitl.profilePhotosClick(getActivity(), type, uid);
                // Both query values go through Uri.encode, so ids or names containing spaces or
                // '&' cannot break the route's query string.
                WBRouter.navigate(getActivity(), URIProtocol.PHOTO_ENTRANCE + "?userId=" + Uri.encode(uid) + "&userName=" + Uri.encode(uName));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    /**
     * Starts location updates through LbsUtils only when GPS is off but network location is on. It
     * then records the grant and, if it took effect, reports "allow" and considers the GPS tip
     * dialog.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationPermissionGranted() {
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

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onShowLocationRationale(final PermissionRequest request) {
    }
}
