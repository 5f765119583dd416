/*
 * Shows a paged, pull-to-refresh list of feeds for one topic, fetched from the URL passed in the
 * fragment arguments. Each request carries a cursor (last feed id plus the server's lastPageFlag).
 * Each successful page is flattened so the children of group feeds (feedType 16) follow their
 * parent, then it replaces or extends the shared feedItems list behind a MultiTypeAdapter. The
 * adapter picks a view binder per item. While the list scrolls, the host activity's post button
 * slides out or back. While the fragment is started, EventBus events update matching items in
 * place.
 */
package com.zalvotec.who.feed.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zalvotec.sdk.core.base.fragment.LazyFragment;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.event.SelfRemoveFriendEvent;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.widget.multitype.ClassLinker;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.sdk.widget.multitype.Items;
import com.zalvotec.sdk.widget.multitype.MultiTypeAdapter;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.activity.TextCardActivity;
import com.zalvotec.who.feed.activity.TopicActivity;
import com.zalvotec.who.feed.bean.FeedListModel;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.event.DeleteFeedEvent;
import com.zalvotec.who.feed.event.FollowTopicFeedEvent;
import com.zalvotec.who.feed.event.LikeFeedEvent;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.util.ViewBinderFactory;
import com.zalvotec.who.feed.viewbinder.impl.BadgeViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.BroadcastViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.FeedForwardViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.ImageViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.LottaryViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.MultiImageViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.NewUserRecommendedViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.PaintViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.RecommendViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.ReferenceViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.StateViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.SystemViewBinber;
import com.zalvotec.who.feed.viewbinder.impl.VideoViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.VoiceViewBinder;
import com.zalvotec.who.feed.widget.floatview.FeedDataAndPlayerManager;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.functions.Func1;

public class TopicFragment extends LazyFragment {
    /**
     * Sent to the server as both tagId and id in every request.
     */
    private int topicId;
    private int position;
    private String source;
    private String topicName;
    private String uri;
    private HashMap<String, Object> extraParams;
    private String misc;
    private int pageType;
    /**
     * Paging cursor copied from the last response that had data and echoed back on load-more; a
     * refresh sends 0 instead.
     */
    private long lastPageFlag;

    private static final int PREFETCH_COUNT = 6;
    @BindView(R.id.recycler_view)
    RefreshRecyclerView mTopicRv;
    private MultiTypeAdapter adapter;
    private Items feedItems;
    /**
     * False after any page arrives empty, so the next load-more only ends the spinner and sends
     * nothing.
     */
    private boolean hasMore = true;
    private boolean pendingLoad = false;
    
    /**
     * Decides in onSuccess whether a page is appended (true) or replaces the list (false).
     */
    private boolean loadingMore = false;
    private boolean visibleToUser;
    private String lastFeedId = "0";
    
    private int emptyStateCode;

    /**
     * 用于记录首页点中tab之后滚动recyclerview的滚动数值
     */
    private int scrollOffset = 0;
    /**
     * recyclerview滚动距离
     */
    private static final int SCROLL_THRESHOLD = 20;
    /**
     * bottombar的显示与消失
     */
    private boolean bottomBarVisible = true;

    /**
     * 刷新分页数
     */
    private int pageIndex = -1;

    @Override
    protected void onFirstVisible(boolean isVisibleToUser) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_feed_topic_fragment;
    }

    @Override
    protected void initViews(@NonNull View rootView) {
        // Reads all arguments written by newInstance, so the fragment must be created through it
        // or given the same keys.
        getEmptyViewManager().setRate(0.2f);
        Bundle bundle = getArguments();
        topicId = bundle.getInt("id");
        topicName = bundle.getString("name");
        uri = bundle.getString("uri");
        extraParams = (HashMap<String, Object>) bundle.getSerializable("extraParams");
        position = getArguments().getInt("position");
        source = getArguments().getString("source");
        misc = getArguments().getString("misc");
        pageType = getArguments().getInt("pageType");
        
        mTopicRv.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The request is asynchronous, so loadingMore below is already true when its
                // result arrives and the page is appended.
                if (hasMore) {
                    requestFeedPage(getLastFeedId(),lastPageFlag);
                } else {
                    mTopicRv.finishLoadMore();
                }
                loadingMore = true;
            }
        });
        mTopicRv.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging state so the first page is fetched again and, with loadingMore
                // false, replaces the whole list.
                hasMore = true;
                pageIndex = -1;
                requestFeedPage("0",0L);
                loadingMore = false;
            }
        });
        // With a cache size of 0, views scrolled off screen skip the view cache and go straight to
        // the recycled pool, so they are rebound when they return.
        mTopicRv.getRecyclerView().setItemViewCacheSize(0);
        mTopicRv.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mTopicRv.getRecyclerView().setVerticalScrollBarEnabled(false);
        FeedDataAndPlayerManager.getInstance().bindRecyclerView(mTopicRv.getRecyclerView());

        mTopicRv.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The toggle check runs before this event's dy is added. With a threshold of 20
                // and downward steps of 8, the offset reaches 8, 16, then 24, and the button hides
                // on the fourth event.
                if (scrollOffset > SCROLL_THRESHOLD && bottomBarVisible) {
                    bottomBarVisible = false;
                    hideBottomBar();
                    scrollOffset = 0;
                } else if (scrollOffset < -SCROLL_THRESHOLD && !bottomBarVisible) {
                    bottomBarVisible = true;
                    showBottomBar();
                    scrollOffset = 0;
                }
                if ((bottomBarVisible && dy > 0) || (!bottomBarVisible && dy < 0)) {
                    scrollOffset += dy;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // The first request starts before initAdapter, but onSuccess uses adapter and feedItems,
        // so both must exist by the time its result is delivered.
        reloadFirstPage();
        initAdapter();
        if (TextUtils.isEmpty(source)) {
            // The default is set after getSourceKey could matter, and "wblinker" maps to an empty
            // key there.
            source = "wblinker";
        }
        SensorsAnalyticsUitl.defaultPageVisit(getContext());
        if (!TextUtils.isEmpty(topicName)) {
        }
        // The event is sent only when isFirstEnterSquare() returns false, and the mark is stored
        // first, so the event is sent once while the stored flag persists.
        if (!UserInfoSPManager.getInstance().isFirstEnterSquare()) {
        	UserInfoSPManager.getInstance().markFirstEnterSquare();
            SensorsAnalyticsUitl.firstEnterSquare(getActivity(), getSourceKey(), "");
        }
    }

    /**
     * Every result, success or failure, ends both the refresh and the load-more spinners. The
     * subscription is added to compositeSubscription, which this fragment does not declare.
     */
    private void loadFeeds(String url,Map<String, Object> params) {
        compositeSubscription.add(FeedApiServiceProvider.createService().getFeedListByUrl(url,params)
                .map(new Func1<HttpResult<FeedListModel>, HttpResult<FeedListModel>>() {
                    @Override
                    public HttpResult<FeedListModel> call(HttpResult<FeedListModel> feedCollectionDataHttpResult) {
                        // Friend flags are set on the raw result before RxUtil.ioToMainTransformer() is
                        // applied. Only top-level feeds are marked, not the children of group
                        // feeds.
                        if (feedCollectionDataHttpResult != null && feedCollectionDataHttpResult.getData() != null) {
                            markFriendsFeeds(feedCollectionDataHttpResult.getData().feeds);
                        }
                        return feedCollectionDataHttpResult;
                    }
                })
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<FeedListModel>() {
                    @Override
                    protected void onSuccess(FeedListModel data, String msg) {
                        // pageIndex counts only pages that contain feeds; empty pages leave it
                        // unchanged.
                        if (data != null && data.feeds != null && data.feeds.size() > 0) {
                            pageIndex += 1;
                            mTopicRv.getRecyclerView().setVisibility(View.VISIBLE);
                            getEmptyViewManager().hide();
                        }
                        if (data != null) {
                            lastPageFlag = data.lastPageFlag;
                        }
                        // This check runs before the new page is applied, so it uses the list as
                        // it was. An empty list, or one whose last id is "0", counts as the first
                        // page; a refresh over existing items never shows the empty view here.
                        if (getLastItemId().equals("0")) {
                            // A page whose only entry has feedType 9999 counts as empty.
                            if (data == null || data.feeds == null || data.feeds.size() == 0
                                    || (data.feeds.size() == 1 && data.feeds.get(0).feedType == 9999)) {
                                emptyStateCode = 22;
                                getEmptyViewManager().show(emptyStateCode);
                            } else {
                                getEmptyViewManager().hide();
                            }
                        }
                        if (data != null && data.feeds != null && data.feeds.size() > 0) {
                            lastFeedId = data.feeds.get(data.feeds.size() - 1).id;
                            List<FeedModel> feeds = new ArrayList<>();

                            // Each group feed (type 16) is followed by its children. For three
                            // children, showFeedBottomLine becomes 1, 1, 0, and all four items get
                            // isGroupFeed = true, which makes getLastFeedId skip them.
                            for (int i = 0; i < data.feeds.size(); i++) {
                                feeds.add(data.feeds.get(i));
                                if (16 == data.feeds.get(i).feedType) {
                                    data.feeds.get(i).isGroupFeed = true;
                                    if (data.feeds.get(i).list != null && data.feeds.get(i).list.size() > 0) {
                                        List<FeedModel> feedList = data.feeds.get(i).list;
                                        for (int j = 0; j < feedList.size(); j++) {
                                            if (j == feedList.size() - 1) {
                                                feedList.get(j).showFeedBottomLine = 0;
                                            } else {
                                                feedList.get(j).showFeedBottomLine = 1;
                                            }
                                            feedList.get(j).isGroupFeed = true;
                                        }
                                        feeds.addAll(feedList);
                                    }
                                }
                            }

                            if (!loadingMore) {
                                feedItems.clear();
                                // On the list just cleared, inserting at index 0 has the same
                                // effect as appending.
                                feedItems.addAll(0,feeds);
                            } else {
                                feedItems.addAll(feeds);
                            }
                        }
                        adapter.setItems(feedItems);
                        adapter.notifyDataSetChanged();
                        mTopicRv.finishRefresh();
                        mTopicRv.finishLoadMore();
                        // Any non-empty page allows another load-more; the first empty one stops
                        // paging.
                        hasMore = (data != null) && (data.feeds != null) && (data.feeds.size() > 0);

                        // 加载到配置的页数时显示话题提示
                        try {
                            String config = UserInfoSPManager.getInstance().getSquareConfig();
                            JSONObject jsonObject = new JSONObject(config);
                            // optInt gives 0 when tagTipPage is missing, so the tip then comes
                            // after the first non-empty page. With tagTipPage 2 it comes after the
                            // third. A config that is not valid JSON is caught below.
                            int num = jsonObject.optInt("tagTipPage");
                            if (pageIndex == num
                                    && getActivity() != null
                                    && getActivity() instanceof TopicActivity
                                    && (TopicActivity) getActivity() != null)
                            {
                                ((TopicActivity) getActivity()).showTipIfNeeded();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    protected void onFail(int code, String msg, FeedListModel data) {
                        // A failed response shows error state 11 but leaves the list visible. An
                        // exception (below) also hides the list.
                        getEmptyViewManager().show(11);
                        mTopicRv.finishRefresh();
                        mTopicRv.finishLoadMore();
                    }

                    @Override
                    protected void onException(Throwable e) {
                        getEmptyViewManager().show(11);
                        mTopicRv.getRecyclerView().setVisibility(View.GONE);
                        mTopicRv.finishRefresh();
                        mTopicRv.finishLoadMore();
                    }
                }));
    }

    /**
     * Maps the four profile sources to "profile" and passes the other known sources through;
     * anything else, including empty, gives "".
     */
    private String getSourceKey() {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        switch (source) {
            case "tag_new":
                return "tag_new";
            case "square":
                return "square";
            case "moment":
                return "moment";
            case "detail":
                return "detail";
            case "profile":
            case "self_profile":
            case "friend_profile":
            case "other_profile":
                return "profile";
            case "tag_recommend":
                return "tag_recommend";
            default:
                return "";
        }
    }

    /**
     * pageType 1 selects "tag" binders; every other value, including 0, selects "card".
     */
    private String getPageTypeName() {
        if (pageType == 1) {
            return "tag";
        }
        return "card";
    }

    private void initAdapter() {
        adapter = new MultiTypeAdapter();
        // The binders are created once, and every binder class returned by the linker below has to
        // be among them.
        ItemViewBinder[] itemViewBinders = ViewBinderFactory.getInstance()
                .createBinders("feed", 3, 0, getActivity(),"profile_feed", -1, getPageTypeName(), mTopicRv.getRecyclerView());
        adapter.register(FeedModel.class)
                .to(itemViewBinders)
                .withClassLinker(new ClassLinker<FeedModel>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemViewBinder<FeedModel, ?>> index(int position, @NonNull FeedModel feed) {
                        // Indexing writes the adapter position into the model as a side effect, so
                        // each item's position is refreshed each time it is indexed.
                        feed.position = position;
                        // The raw type "16" is checked before the parsed type, so forwarded and
                        // group-parent feeds always use FeedForwardViewBinder. Unmatched types
                        // fall back to StateViewBinder.
                        if (TextUtils.equals("16", feed.getFeedRawType())) {
                            return FeedForwardViewBinder.class;
                        }
                        switch (feed.getFeedType()) {
                            case IMAGE:
                                return ImageViewBinder.class;
                            case MULTIIMAGE:
                                return MultiImageViewBinder.class;
                            case WEB:
                                return ReferenceViewBinder.class;
                            case VIDEO:
                                return VideoViewBinder.class;
                            case PAINT:
                            case NEW_PAINT:
                                return PaintViewBinder.class;
                            case VOICE:
                                return VoiceViewBinder.class;
                            case LOTTERY:
                                return LottaryViewBinder.class;
                            case BROADCAST:
                                return BroadcastViewBinder.class;
                            case SYSTEM:
                                return SystemViewBinber.class;
                            case BADGE:
                                return BadgeViewBinder.class;
                            case RECOMMEND:
                                return RecommendViewBinder.class;
                            case GROUP:
                                return NewUserRecommendedViewBinder.class;
                            default:
                                return StateViewBinder.class;
                        }
                    }
                });
        feedItems = new Items();
        mTopicRv.setAdapter(adapter);
    }

    private void reloadFirstPage(){
        // Without a uri no request is made, and the list stays empty until a refresh.
        if(uri == null){
            return;
        }
        pageIndex = -1;
        requestFeedPage("0",0l);
    }

    private void requestFeedPage(String lastFeedId,long lastPageFlag) {
        // Values are strings, except lastPageFlag, which is put as a long.
        HashMap<String, Object> params = new HashMap<>();
        params.put("tagId", ""+topicId);
        params.put("id", ""+topicId);
        params.put("lastId", lastFeedId);
        params.put("lastPageFlag",lastPageFlag);
        double longitude = LbsUtils.longitude;
        // Non-positive coordinates are sent as empty strings: a longitude of -73.9 is sent as "",
        // not the number.
        params.put("longitude", longitude <= 0 ? "" : String.valueOf(longitude));
        double latitude = LbsUtils.latitude;
        params.put("latitude", !(latitude <= 0) ? String.valueOf(latitude) : "");

        if (extraParams != null && extraParams.size() > 0) {
            // extraParams is applied last, so any key in it overrides a built-in parameter such as
            // lastId.
            params.putAll(extraParams);
        }
        loadFeeds(uri,params);
    }

    /**
     * Bundle keys here must match those read in initViews; extraParam travels as a Serializable
     * and comes back cast to HashMap.
     */
    public static TopicFragment newInstance(int topicId, String topicName, String uri, HashMap<String, Object> extraParam, int pos, String source, String misc, int pageType) {
        WBLogger.d("TopicFragment======" + misc);
        Bundle bundle = new Bundle();
        bundle.putInt("id", topicId);
        bundle.putString("name", topicName);
        bundle.putString("uri", uri);
        bundle.putSerializable("extraParams", extraParam);
        bundle.putInt("position", pos);
        bundle.putString("source", source);
        bundle.putString("misc", misc);
        bundle.putInt("pageType", pageType);
        TopicFragment fragment = new TopicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void hideBottomBar() {
        if (getActivity() instanceof TopicActivity) {
            TopicActivity topicActivity = (TopicActivity) getActivity();
            // The cast requires the button's parent to be a CoordinatorLayout. Moving the button
            // down by its height plus its bottom margin takes it fully below the screen edge.
            int mBottomMargin = ((CoordinatorLayout.LayoutParams) topicActivity.getPostButton().getLayoutParams()).bottomMargin;
            //悬浮球滑出屏幕
            topicActivity.getPostButton().animate().translationY(topicActivity.getPostButton().getHeight() + mBottomMargin).setInterpolator(new LinearInterpolator()).start();
        } else if (getActivity() instanceof TextCardActivity) {
            TextCardActivity topicActivity = (TextCardActivity) getActivity();
            int mBottomMargin = ((CoordinatorLayout.LayoutParams) topicActivity.getPostTopicButton().getLayoutParams()).bottomMargin;
            //悬浮球滑出屏幕
            topicActivity.getPostTopicButton().animate().translationY(topicActivity.getPostTopicButton().getHeight() + mBottomMargin).setInterpolator(new LinearInterpolator()).start();
        }


    }

    /**
     * Only TopicActivity and TextCardActivity hosts are handled; under any other host both toggles
     * do nothing.
     */
    private void showBottomBar() {
        if (getActivity() instanceof TopicActivity) {
            TopicActivity topicActivity = (TopicActivity) getActivity();
            topicActivity.getPostButton().animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
        } else if (getActivity() instanceof TextCardActivity) {
            TextCardActivity topicActivity = (TextCardActivity) getActivity();
            topicActivity.getPostTopicButton().animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
        }
    }

    /**
     * 标记动态是否好友发的
     *
     * @param feeds
     */
    public void markFriendsFeeds(List<FeedModel> feeds) {
        if (feeds != null) {
            for (int i = 0; i < feeds.size(); i++) {
                FeedModel feed = feeds.get(i);
                // A feed without a uid keeps its current isFriendsFeed value.
                if (feed.uid != null) {
                    feed.isFriendsFeed = FriendService.getInstance().isFriend(feed.uid);
                }
            }
        }
    }

    /**
     * 获取列表中最后一个动态的id
     *
     * @return
     */
    public String getLastFeedId() {
        String id = "0";
        // Scans from the end and returns the newest id that is non-empty, not "0", and not part of
        // a group. For items [A "5", group G, child c1, child c2] it returns "5". It returns "0"
        // when no such item exists.
        if (adapter.getItems().size() > 0) {
            for (int i= adapter.getItems().size()-1;i>=0;i--) {
                FeedModel feedModel = (FeedModel) adapter.getItems().get(i);
                if (!TextUtils.isEmpty(feedModel.id) && !TextUtils.equals("0", feedModel.id)
                        && !feedModel.isGroupFeed) {
                    id = feedModel.id;
                    break;
                }
            }
        }
        return id;
    }

    /**
     * Unlike getLastFeedId, this does not skip group children or placeholder ids; it just returns
     * the last item's id, or "0" for an empty list.
     */
    public String getLastItemId() {
        FeedModel lastFeedModel = null;
        if (adapter.getItems().size() > 0) {
            lastFeedModel = (FeedModel) adapter.getItems().get(adapter.getItems().size() - 1);
        }
        return lastFeedModel == null ? "0" : lastFeedModel.id;
    }

    public RefreshRecyclerView getTopicRecyclerView() {
        return mTopicRv;
    }

    public void onEventMainThread(LikeFeedEvent event) {
        if (event != null) {
            if (adapter != null && adapter.getItems() != null) {
                List<FeedModel> models = (List<FeedModel>) adapter.getItems();
                if (models != null) {
                    // Every item with the liked id is updated and redrawn, not only the first.
                    for (int i = 0; i < models.size(); i++) {
                        if (models.get(i).id != null && models.get(i).id.equals(event.feedId)) {
                            models.get(i).likeCount = event.likeCount;
                            models.get(i).likeFlag = event.likeFlag;
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        WBLogger.d("TimeLineFragment----onResume---");
        FeedDataAndPlayerManager.getInstance().bindVisibleVoiceViews(mTopicRv.getRecyclerView());
    }
    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; any posted while the fragment is
        // stopped are not applied to the list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        WBLogger.i("--cc-- setUserVisibleHint():" + isVisibleToUser);
        // This can be called before the view is bound, so a null mTopicRv is skipped rather than
        // used.
        if (isVisibleToUser && mTopicRv != null && mTopicRv.getRecyclerView() != null) {
            WBLogger.d("TimeLineFragment----setUserVisibleHint---");
            FeedDataAndPlayerManager.getInstance().bindVisibleVoiceViews(mTopicRv.getRecyclerView());
        }
    }
    
    /**
     * 好友删除需要刷新
     *
     * @param self
     */
    public void onEventMainThread(SelfRemoveFriendEvent self) {
        if (self != null) {
            if (self.uid != null) {
                List<FeedModel> models = (List<FeedModel>) adapter.getItems();
                if (models != null) {
                    for (int i = 0; i < models.size(); i++) {
                        // Every feed by the removed user loses the friend mark; uids are compared
                        // by equals.
                        if (models.get(i).uid != null && models.get(i).uid.equals(self.uid)) {
                            models.get(i).isFriendsFeed = false;
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * 通过解除拉黑变成好友 也需要刷新
     *
     * @param self
     */
    public void onEventMainThread(SelfAddFriendEvent self) {
        // The event is not null-checked, unlike the other handlers, and nothing changes unless
        // success is set.
        if (self.success) {
            List<FeedModel> models = (List<FeedModel>) adapter.getItems();
            if (models != null) {
                for (int i = 0; i < models.size(); i++) {
                    if (models.get(i).uid != null && models.get(i).uid.equals(self.uid)) {
                        models.get(i).isFriendsFeed = true;
                        adapter.notifyItemChanged(i, Integer.valueOf(i));
                    }
                }
            }
        }
    }

    public void onEventMainThread(FollowTopicFeedEvent event) {
        // Sets followFlag to 1 on every matching tag of each item and of its rootFeed. An item
        // that matches in both places is notified more than once.
        if (event != null && event.success && event.topic != null) {
            List<FeedModel> models = (List<FeedModel>) adapter.getItems();
            if (models != null) {
                for (int i = 0; i < models.size(); i++) {
                    if (models.get(i).tagList != null && models.get(i).tagList.size() > 0) {
                        for (int j = 0; j < models.get(i).tagList.size(); j++) {
                            if (TextUtils.equals(event.topic.id, models.get(i).tagList.get(j).id)) {
                                models.get(i).tagList.get(j).followFlag = 1;
                                if (adapter != null)
                                    adapter.notifyItemChanged(i, Integer.valueOf(i));
                            }
                        }

                    }
                    if (models.get(i).rootFeed != null && models.get(i).rootFeed.tagList != null && models.get(i).rootFeed.tagList.size() > 0) {
                        for (int j = 0; j < models.get(i).rootFeed.tagList.size(); j++) {
                            if (TextUtils.equals(event.topic.id, models.get(i).rootFeed.tagList.get(j).id)) {
                                models.get(i).rootFeed.tagList.get(j).followFlag = 1;
                                if (adapter != null)
                                    adapter.notifyItemChanged(i, Integer.valueOf(i));
                            }
                        }

                    }
                }
            }
        }
    }

    public void onEventMainThread(DeleteFeedEvent deleteFeedEvent) {
        FeedModel feedModel = deleteFeedEvent.feed;
        List<FeedModel> models = (List<FeedModel>) adapter.getItems();
        if(models != null && models.size() > 0){
            if(models.contains(feedModel)){
            }
        }
    }
}
