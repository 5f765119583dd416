/*
 * Shows a pull-to-refresh, paged list of nearby feeds filtered by gender. onCreate binds the views
 * and sets up location, the toolbar, the adapter and the default gender, then starts the first
 * load and registers for EventBus events. loadNearFeeds sends the current coordinates and marks
 * friend feeds, and its callback replaces or appends items depending on isLoadingMore. refresh and
 * gender selection restart from cursor "0", while loadMore pages from the last non-group feed id.
 * The EventBus handlers update items already in the adapter when friendships, topic follows or
 * likes change elsewhere, and a class linker picks a view binder for each item.
 */
package com.zalvotec.who.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.db.event.OtherAddFriendEvent;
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
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.sdk.widget.multitype.ClassLinker;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.sdk.widget.multitype.Items;
import com.zalvotec.sdk.widget.multitype.MultiTypeAdapter;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.bean.FeedListModel;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.event.FollowTopicFeedEvent;
import com.zalvotec.who.feed.event.LikeFeedEvent;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.util.ViewBinderFactory;
import com.zalvotec.who.feed.viewbinder.impl.BadgeViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.BroadcastViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.FeedForwardViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.HotTagViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.ImageViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.LottaryViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.MultiImageViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.NewUserRecommendedViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.PaintViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.RecommendViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.ReferenceViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.StateViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.SystemViewBinber;
import com.zalvotec.who.feed.viewbinder.impl.TopicViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.VideoViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.VoiceViewBinder;
import com.zalvotec.who.feed.widget.GenderListDialog;
import com.zalvotec.who.feed.widget.floatview.FeedDataAndPlayerManager;
import com.zalvotec.widget.RefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * Registered under this route path so the router can open it by path instead of by class.
 */
@Route(path = "/feed/nearFeeds")
public class NearFeedsActivity extends BaseActivity {

    /**
     * Refreshable list wrapper; its inner RecyclerView is also handed to the binder factory and to
     * the voice player manager.
     */
    @BindView(R2.id.recycler_view)
    RefreshRecyclerView mTopicRv;


    /**
     * The adapter is registered only for FeedModel, which is why every handler below casts list
     * entries to FeedModel without checking.
     */
    private MultiTypeAdapter feedAdapter;
    /**
     * Backing list handed to the adapter; a first-page load clears and refills it, and paging
     * appends to it.
     */
    private Items feedItems;

    /**
     * Turns false once a page comes back empty; loadMore then only stops the spinner instead of
     * sending a request.
     */
    private boolean hasMore = true;
    /**
     * Chooses between replacing and appending in onSuccess; loadMore sets it true, and refresh and
     * gender selection set it false.
     */
    private boolean isLoadingMore = false;
    /**
     * Updated to the last feed id of each non-empty page.
     */
    private String lastFeedId = "0";
    private GenderListDialog genderDialog;
    /**
     * Gender filter sent with each request: "m", "f" or "a", starting as "a".
     */
    private String gender;
    /**
     * Empty-state code shown for an empty first page, either 26 or 24.
     */
    private int emptyReason;

    @BindView(R2.id.wb_toolbar_back)
    TextView toobarBack;
    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.wb_toolbar_title)
    TextView toolbarTitle;
    @BindView(R2.id.wb_right_action)
    TextView rightActionTitle;
    @BindView(R2.id.m_feed_open_loc)
    Button feedOpenLoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_feed_near_feed_layout);
        // Must run before the init calls below, which all use the bound views.
        ButterKnife.bind(this);

        // Empty-state overlays are attached to the whole window rather than placed inside the
        // list.
        getEmptyManager().setContainer((ViewGroup) getWindow().getDecorView().getRootView());
        initLocation();
        initToolbar();
        initAdapter();
        // Must come before the first load, which passes gender; otherwise the request would carry
        // null.
        initGender();
        loadNearFeeds("0", gender);
        initListeners();
        // Registered after the adapter exists, since every handler reads feedAdapter.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so events stop reaching a destroyed activity and its adapter.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Marks every item by the newly added friend's uid as a friend feed. notifyDataSetChanged runs
     * once per matching item, so a user with three posts in the list causes three full rebinds.
     */
    public void onEventMainThread(SelfAddFriendEvent event) {
        if (event.success) {
            List list = feedAdapter.getItems();
            if (null != list) {
                for (int i = 0; i < list.size(); i++) {
                    if (((FeedModel) list.get(i)).uid != null && ((FeedModel) list.get(i)).uid.equals(event.uid)) {
                        ((FeedModel) list.get(i)).isFriendsFeed = true;
                        feedAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WBLogger.d("TimeLineFragment----onResume---");
        // Reattaches the voice views now on screen to the shared player manager when this screen
        // returns to the foreground.
        FeedDataAndPlayerManager.getInstance().bindVisibleVoiceViews(mTopicRv.getRecyclerView());
    }

    @OnClick(R2.id.m_feed_open_loc)
    public void openLoc() {
        // Opens the general system settings screen rather than a location-specific one.
        startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
    }

    /**
     * Rebinds the whole list once for each item whose feedType is 15. The event uid is only
     * checked for null and is not compared with the items.
     */
    public void onEventMainThread(OtherAddFriendEvent event) {
        if (event != null && event.uid != null) {
            List list = feedAdapter.getItems();
            if (null != list) {
                for (int i = 0; i < list.size(); i++) {
                    WBLogger.d("feedType===" + ((FeedModel) list.get(i)).feedType + "===feedContent===" + FeedModelShare.FEEDTYPE.RECUSER);
                    if (((FeedModel) list.get(i)).feedType == 15) {
                        WBLogger.d("notifyItemChanged===" + i);
                        if (feedAdapter != null) {
                            feedAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        }
    }

    /**
     * Sets followFlag to 1 on every tag whose id matches the followed topic, in both the feed's
     * own tags and its rootFeed's tags, and refreshes that row with its position as the payload.
     */
    public void onEventMainThread(FollowTopicFeedEvent event) {
        if (event != null && event.success && event.topic != null) {
            List list = feedAdapter.getItems();
            if (null != list) {
                for (int i = 0; i < list.size(); i++) {
                    if (((FeedModel) list.get(i)).tagList != null && ((FeedModel) list.get(i)).tagList.size() > 0) {
                        for (int j = 0; j < ((FeedModel) list.get(i)).tagList.size(); j++) {
                            if (TextUtils.equals(event.topic.id, ((FeedModel) list.get(i)).tagList.get(j).id)) {
                                ((FeedModel) list.get(i)).tagList.get(j).followFlag = 1;
                                if (null != feedAdapter) {
                                    feedAdapter.notifyItemChanged(i, i);
                                }

                            }

                        }
                    }
                    if (((FeedModel) list.get(i)).rootFeed != null && ((FeedModel) list.get(i)).rootFeed.tagList != null && ((FeedModel) list.get(i)).rootFeed.tagList.size() > 0) {
                        for (int j = 0; j < ((FeedModel) list.get(i)).rootFeed.tagList.size(); j++) {
                            if (TextUtils.equals(event.topic.id, ((FeedModel) list.get(i)).rootFeed.tagList.get(j).id)) {
                                ((FeedModel) list.get(i)).rootFeed.tagList.get(j).followFlag = 1;
                                if (null != feedAdapter) {
                                    feedAdapter.notifyItemChanged(i, i);
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the new like count and like flag into every item with the same feed id and refreshes
     * only those rows.
     */
    public void onEventMainThread(LikeFeedEvent event) {

        if (event != null) {
            if (feedAdapter != null && feedAdapter.getItems() != null) {
                List list = feedAdapter.getItems();
                if (null != list) {
                    for (int i = 0; i < list.size(); i++) {
                        if (((FeedModel) list.get(i)).id != null && ((FeedModel) list.get(i)).id.equals(event.feedId)) {
                            ((FeedModel) list.get(i)).likeCount = event.likeCount;
                            ((FeedModel) list.get(i)).likeFlag = event.likeFlag;
                            feedAdapter.notifyItemChanged(i);

                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the friend flag on every item posted by the removed uid and refreshes each of those
     * rows individually.
     */
    public void onEventMainThread(SelfRemoveFriendEvent event) {
        if (event != null) {
            if (event.uid != null) {
                List list = feedAdapter.getItems();
                if (null != list) {
                    for (int i = 0; i < list.size(); i++) {
                        if (((FeedModel) list.get(i)).uid != null && ((FeedModel) list.get(i)).uid.equals(event.uid)) {
                            ((FeedModel) list.get(i)).isFriendsFeed = false;
                            feedAdapter.notifyItemChanged(i);

                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog is created once and reused; the listener is set again on each show and routes the
     * choice to onGenderSelected.
     */
    private void showGenderDialog() {
        if (null == genderDialog) {
            genderDialog = new GenderListDialog();
        }
        genderDialog.setSelectGenderListener(gender -> {
            onGenderSelected(gender);
        });

        genderDialog.show(getSupportFragmentManager(), "gender");
    }

    /**
     * Requests one page of nearby feeds after lastFeedId, where "0" asks for the first page. The
     * subscription is added to the inherited mCompositeSubscription.
     */
    private void loadNearFeeds(String lastFeedId, String gender) {
        // Non-positive coordinates are sent as empty strings; for example, a longitude of 0 before
        // any fix is sent as "" rather than "0.0".
        mCompositeSubscription.add(FeedApiServiceProvider.createService().getNearFeeds(lastFeedId, LbsUtils.longitude <= 0 ? "" : String.valueOf(LbsUtils.longitude),
                LbsUtils.latitude <= 0 ? "" : String.valueOf(LbsUtils.latitude), gender)
                .map(new Func1<HttpResult<FeedListModel>, HttpResult<FeedListModel>>() {
                    @Override
                    public HttpResult<FeedListModel> call(HttpResult<FeedListModel> feedCollectionDataHttpResult) {
                        // Friend flags are set in this map step, before the callback runs, so rows
                        // bind with isFriendsFeed already filled in.
                        if (null != feedCollectionDataHttpResult && feedCollectionDataHttpResult.getData() != null) {
                            markFriendFeeds(feedCollectionDataHttpResult.getData().feeds);
                        }
                        return feedCollectionDataHttpResult;
                    }
                })
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<FeedListModel>() {
                    // Shows empty state 11 and stops both spinners; items already in the list stay
                    // in place.
                    @Override
                    protected void onFail(int code, String desc, FeedListModel data) {
                        WBLogger.d("getNearFeeds======" + (data == null || data.feeds == null ? 0 : data.feeds.size()));
                        getEmptyManager().show(11);
                        mTopicRv.finishRefresh();
                        mTopicRv.finishLoadMore();
                    }

                    @Override
                    protected void onSuccess(FeedListModel data, String desc) {
                        WBLogger.d("getNearFeeds======" + (data.feeds == null ? 0 : data.feeds.size()));
                        // Empty-state handling only runs when the adapter's last item id is "0",
                        // which is the case while the list is still empty.
                        if (getLastFeedId().equals("0")) {
                            // A page counts as empty when it has no feeds, or when it has exactly
                            // one feed and that feed is of type 9999.
                            if (data.feeds == null || data.feeds.size() == 0 || (data.feeds.size() == 1 && data.feeds.get(0).feedType == 9999)) {
                                // Without location the screen shows state 26 and the open-location
                                // button; with location it shows state 24 and hides the button.
                                if (!isLocationEnabled()) {
                                    emptyReason = 26;
                                    getEmptyManager().show(emptyReason);
                                    feedOpenLoc.setVisibility(View.VISIBLE);
                                } else {
                                    emptyReason = 24;
                                    getEmptyManager().show(emptyReason);
                                    feedOpenLoc.setVisibility(View.GONE);
                                }
                            } else {
                                getEmptyManager().hide();
                                feedOpenLoc.setVisibility(View.GONE);
                            }
                        }

                        if (data.feeds != null && data.feeds.size() > 0) {
                            NearFeedsActivity.this.lastFeedId = data.feeds.get(data.feeds.size() - 1).id;
                            List<FeedModel> temp = new ArrayList<>();
                            // Flattens group feeds so that each feed of type 16 is followed by its
                            // children. Example: a group with three children adds four rows; the
                            // children get showFeedBottomLine 1, 1, 0, and all four rows are
                            // flagged isGroupFeed.
                            for (int k = 0; k < data.feeds.size(); k++) {
                                temp.add(data.feeds.get(k));
                                if (16 == data.feeds.get(k).feedType) {
                                    data.feeds.get(k).isGroupFeed = true;
                                    List<FeedModel> tempgroups = data.feeds.get(k).list;
                                    if (tempgroups != null && tempgroups.size() > 0) {
                                        for (int n = 0; n < tempgroups.size(); n++) {
                                            if (n == tempgroups.size() - 1) {
                                                //底部显示加满
                                                tempgroups.get(n).showFeedBottomLine = 0;
                                            } else {
                                                tempgroups.get(n).showFeedBottomLine = 1;
                                            }
                                            tempgroups.get(n).isGroupFeed = true;
                                        }
                                        temp.addAll(tempgroups);
                                    }
                                }
                            }
                            // A refresh or first load replaces the list; a load-more appends to
                            // it.
                            if (!isLoadingMore) {

                                feedItems.clear();
                                feedItems.addAll(0, temp);
                            } else {
                                feedItems.addAll(temp);
                            }
                            feedAdapter.setItems(feedItems);
                            feedAdapter.notifyDataSetChanged();
                        }
                        mTopicRv.finishRefresh();
                        mTopicRv.finishLoadMore();
                        // An empty page stops paging until refresh sets hasMore back to true.
                        hasMore = data.feeds != null && data.feeds.size() > 0 ? true : false;
                    }

                    // Handled the same way as onFail: state 11 is shown and both spinners are
                    // stopped.
                    @Override
                    protected void onException(Throwable e) {
                        WBLogger.d("onException======");
                        getEmptyManager().show(11);
                        mTopicRv.finishRefresh();
                        mTopicRv.finishLoadMore();
                    }
                }));
    }

    private void initGender() {
        // Default gender before any selection; the value saved by onGenderSelected is not read
        // here.
        gender = "a";
    }

    private void initListeners() {
        mTopicRv.setLoadMoreListener(() -> loadMore());
        mTopicRv.setRefreshListener(() -> refresh());
        // With a cache size of 0, rows that scroll off screen are not kept ready for reuse without
        // rebinding.
        mTopicRv.getRecyclerView().setItemViewCacheSize(0);
        mTopicRv.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mTopicRv.getRecyclerView().setVerticalScrollBarEnabled(false);
        // Lets the player manager follow this list's scrolling and its visible views.
        FeedDataAndPlayerManager.getInstance().bindRecyclerView(mTopicRv.getRecyclerView());
    }

    private void initLocation() {

        // Starts location setup; LbsUtils holds the coordinates that each request reads.
        LbsUtils.initLbs(WBContext.getAppContext());
    }

    private void initAdapter() {

        feedAdapter = new MultiTypeAdapter();

        // All FeedModel rows share the binders built by the factory, and the linker below chooses
        // one per item.
        feedAdapter.register(FeedModel.class)
                .to(ViewBinderFactory.getInstance().createBinders("feed", 3, 0, this, "profile_feed", -1, "nearby", mTopicRv.getRecyclerView()))
                .withClassLinker(new ClassLinker<FeedModel>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemViewBinder<FeedModel, ?>> index(int index, @NonNull FeedModel feedModel) {
                        // Stores the adapter position on the model so binders can read it.
                        feedModel.position = index;
                        // Raw type "16" is checked first, so those feeds always render as forwards
                        // whatever getFeedType() returns.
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
                            case GROUP:
                                return NewUserRecommendedViewBinder.class;
                            // Any type not listed falls back to StateViewBinder.
                            default:
                                return StateViewBinder.class;
                        }

                    }
                });
        feedItems = new Items();
        // The adapter is attached here, but items are only set on it after the first successful
        // load.
        mTopicRv.setAdapter(feedAdapter);
    }

    private void initToolbar() {
        toobarBack.setOnClickListener(v -> onBackClick(v));
        toolbarTitle.setText(R.string.m_biz_feed_str_auto_1713);
        rightActionTitle.setOnClickListener(v -> onRightActionClick(v));
    }

    /**
     * Returns true when the location service is on; otherwise returns true only if both stored
     * coordinates are positive from an earlier fix.
     */
    private boolean isLocationEnabled() {
        if (LbsUtils.isLocationOpen()) {
            return true;
        } else {
            return LbsUtils.latitude > 0 && LbsUtils.longitude > 0 ? true : false;
        }

    }

    /**
     * Sends an analytics click labelled male, female or both for "m", "f" or "a", and sends none
     * for other values. It then saves the choice and reloads from the first page, replacing the
     * list.
     */
    private void onGenderSelected(String gender) {
        this.gender = gender;
        if (gender.equals("m")) {//男
            SensorsAnalyticsUitl.clickWithSourceOnPage(WBContext.getAppContext(), "male", "nearby_feeds", "");
        } else if (gender.equals("f")) {//女
            SensorsAnalyticsUitl.clickWithSourceOnPage(WBContext.getAppContext(), "female", "nearby_feeds", "");
        } else if (gender.equals("a")) {//双性
            SensorsAnalyticsUitl.clickWithSourceOnPage(WBContext.getAppContext(), "both", "nearby_feeds", "");
        }
        UserInfoSPManager.getInstance().setNearGender(gender);
        isLoadingMore = false;
        loadNearFeeds("0", this.gender);
    }

    /**
     * The flag is set after the request has been issued, but the response arrives later, so
     * onSuccess sees true and appends the page.
     */
    private void loadMore() {
        if (hasMore) {
            String validFeedId = getLastValidFeedId();
            loadNearFeeds(validFeedId, gender);
        } else {
            mTopicRv.finishLoadMore();
        }
        isLoadingMore = true;
    }

    /**
     * 获取有效的最后一条feeid
     */
    public String getLastValidFeedId() {
        // Walks backward past group rows and rows with an empty or "0" id. For example, items [A,
        // G, g1, g2] with G a group return A's id; an empty list returns "0".
        for (int m = feedAdapter.getItems().size() - 1; m >= 0; m--) {
            FeedModel feedModel = (FeedModel) feedAdapter.getItems().get(m);
            if (!TextUtils.isEmpty(feedModel.id) && !TextUtils.equals("0", feedModel.id) && !feedModel.isGroupFeed) {
                return feedModel.id;
            }
        }
        return "0";
    }

    private void refresh() {

        // Resets paging so that an earlier empty page no longer blocks load-more.
        hasMore = true;
        loadNearFeeds("0", gender);
        // Set after the call, but the response arrives later, so onSuccess sees false and replaces
        // the list.
        isLoadingMore = false;
    }

    /**
     * The annotation and the track call report the click to the analytics SDK.
     */
    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onRightActionClick(View v) {

        showGenderDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Looks up each uid in FriendService; items with no uid keep their existing flag.
     */
    public void markFriendFeeds(List<FeedModel> list) {
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                FeedModel model = list.get(i);
                if (model.uid != null) {
                    model.isFriendsFeed = FriendService.getInstance().isFriend(model.uid);
                }
            }
        }
    }

    public String getLastFeedId() {
        // Takes the last adapter item's id, or "0" when the adapter is empty. Unlike
        // getLastValidFeedId, it does not skip group rows.
        FeedModel feedModel = feedAdapter.getItems().size() > 0 ? (FeedModel) feedAdapter.getItems().get(feedAdapter.getItems().size() - 1) : null;
        return feedModel == null ? "0" : feedModel.id;
    }
}
