/*
 * Shows a paged feed of many row types in a RefreshRecyclerView, loading pages from the square
 * feed service and picking a view binder for each FeedModel by its type. Pull-to-refresh calls
 * loadFirstPage and scrolling to the end calls loadNextPage. Both go through requestSquareFeeds,
 * whose success callback inserts header, nearby and refresh-hint rows, assigns recommendation time
 * labels, flattens group feeds, and adds the page to the front or end of the shared feedItems
 * list. EventBus handlers, registered from onAttach to onDetach, update rows in place when friend,
 * like or topic-follow state changes. Progress from FeedUpdate arrives through the
 * ProgressListener callbacks from onCreate to onDestroy and is shown only while userVisible2 is
 * true.
 */
package com.zalvotec.who.feed.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.LazyFragment;
import com.zalvotec.sdk.core.storage.db.event.OtherAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.event.SelfRemoveFriendEvent;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.svga.SvgaRecyclerViewOnScrollListener;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.wight.FixHideForRecycleViewEvent;
import com.zalvotec.sdk.widget.multitype.ClassLinker;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.sdk.widget.multitype.Items;
import com.zalvotec.sdk.widget.multitype.MultiTypeAdapter;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.SquareFeedModel;
import com.zalvotec.who.feed.bean.TopicModel;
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
import com.zalvotec.who.feed.viewbinder.impl.BadgeViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.BroadcastViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.ClickRefreshViewBinder;
import com.zalvotec.who.feed.viewbinder.impl.FeedForwardViewBinder;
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
import com.zalvotec.who.feed.widget.feedprogress.listener.ProgressListener;
import com.zalvotec.who.feed.widget.feedprogress.update.FeedUpdate;
import com.zalvotec.who.feed.widget.feedprogress.widget.DialogProgressView;
import com.zalvotec.who.feed.widget.floatview.FeedDataAndPlayerManager;
import com.zalvotec.widget.RefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * Annotated for PermissionsDispatcher, whose SquareFragmentPermissionsDispatcher helper is used by
 * checkLocationPermission to run startLocationUpdate behind the location permission check.
 */
@RuntimePermissions
public class SquareFragment extends LazyFragment implements ProgressListener {
    private static final String KEY_LOAD_TYPE = "key_load_type";

    /**
     * Creates a fragment with no topic, so topicId stays null and initAdapter asks the binder
     * factory for scene 2. The type value picks the refer string there: 1 and 2 give "square", 3
     * and 4 give "topic_detail".
     */
    public static SquareFragment newInstance(LoadType loadType, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_LOAD_TYPE, loadType);
        bundle.putInt("type", type);
        SquareFragment fragment = new SquareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static final String KEY_TOPIC_ID = "key_topic_id";

    /**
     * Same as newInstance but also stores a topic id, which makes initAdapter request scene 3 from
     * the binder factory instead of 2.
     */
    public static SquareFragment newTopicInstance(String topicId, LoadType loadType, int type) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TOPIC_ID, topicId);
        bundle.putSerializable(KEY_LOAD_TYPE, loadType);
        bundle.putInt("type", type);
        SquareFragment fragment = new SquareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Load-more listener target: it requests the next page only while needsLoad is true, and
     * refresh sets it back to true.
     */
    private void loadMore() {
        if (needsLoad) {
            loadNextPage();
        }
    }

    /**
     * Refresh listener target: it re-enables load-more before requesting the first page again with
     * cursor "0".
     */
    private void refresh() {
        needsLoad = true;
        loadFirstPage();
    }

    /**
     * Public wrapper around markFriendsInResult that sets isFriendsFeed on each feed of the
     * response and returns the same result object, so it can be used inside a mapping step.
     */
    public HttpResult markFriendsAndReturn(HttpResult result) {

        markFriendsInResult(result);

        return result;
    }

    /**
     * The payload is cast to SquareFeedModel without a type check. A null result or a null payload
     * is returned untouched.
     */
    private HttpResult markFriendsInResult(HttpResult result) {
        if (null != result && null != result.getData()) {
            SquareFeedModel squareFeedModel = (SquareFeedModel) result.getData();
            markFriendFeeds(squareFeedModel.feeds);
        }
        return result;
    }

    /**
     * Listener for the click-refresh binder wired in initAdapter. It jumps to the top and resets
     * load-more, then logs which reload was used: on the last row, "reload_hot_more" when the
     * model is a first load and "reload_down" otherwise; on any other row, "reload_hot_again".
     */
    private void reportReload(FeedModel feedModel, int position) {
        commonRv.getRecyclerView().scrollToPosition(0);
        commonRv.resetLoadMore();
        if(position == adapter.getItemCount() - 1) {
            if(feedModel.isFirstLoad) {
                SensorsAnalyticsUitl.squarePageClick(getContext(), "reload_hot_more");
            } else {
                SensorsAnalyticsUitl.squarePageClick(getContext(), "reload_down");
            }
        } else {
            SensorsAnalyticsUitl.squarePageClick(getContext(), "reload_hot_again");
        }

    }

    private static final String TAG4 = "CommonFeedFragment";
    @BindView(R2.id.common_rv)
    RefreshRecyclerView commonRv;
    /**
     * Feed ordering passed to the binder factory in initAdapter: HOT maps to 2 and anything else
     * to 1.
     */
    public enum LoadType {
        LATEST(1), HOT(2);
        int value;

        LoadType(int value) {
            this.value = value;
        }
    }
    public List<TopicModel> recommendTags;
    public LoadType loadType;

    /**
     * Built once in initAdapter; its item list is set to feedItems after the first page that
     * contains feeds.
     */
    private MultiTypeAdapter adapter;

    /**
     * Gate for loadMore, set true by refresh and by reloadFeeds.
     */
    private boolean needsLoad = true;
    /**
     * Id of the last feed in the most recent non-empty response; loadNextPage takes its cursor
     * from getLastFeedId instead, which scans the adapter list.
     */
    private String lastFeedId;
    private String topicId;
    private String userId;
    private PopupWindow popupWindow;
    private Dialog dialog;
    private String cachedText;
    private int scrollState;
    private CommentLayout commentLayout;
    private View contentView;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private boolean userVisible2;// 多屏幕时，在此不可见不能相应view的update方法
    private Unbinder unbinder3;
    int type;
    /**
     * The one list given to the adapter. First-page results are inserted at its front and appended
     * pages at its end, so earlier pages stay in the list.
     */
    private Items feedItems;
    private boolean firstPage = true;
    @BindView(R2.id.progressView)
    DialogProgressView mProgressView;

    /**
     * lastRefreshTime is when recommendation labels were last assigned or aged. An appended page
     * ages the existing labels by the whole minutes since then.
     */
    private long lastRefreshTime;
    private long currentTime;

    /**
     * Builds the adapter and its binders from type, topicId and loadType, so initViews must read
     * those before initRecyclerView calls this. Any type other than 1 to 4 leaves refer as an
     * empty string.
     */
    private void initAdapter() {
        adapter = new MultiTypeAdapter();
        String refer = "";
        switch (this.type) {
            case 1:
                refer = "square";
                break;
            case 2:
                refer = "square";
                break;
            case 3:
                refer = "topic_detail";
                break;
            case 4:
                refer = "topic_detail";
                break;
        }
        // Index 8 of the returned array is cast to ClickRefreshViewBinder, so the factory must
        // keep that binder at index 8 or the cast throws ClassCastException.
        ItemViewBinder[] binders = ViewBinderFactory.getInstance().createBinders("square",
                TextUtils.isEmpty(topicId) ? 2 : 3, loadType == LoadType.HOT ? 2 : 1, getActivity(), refer, type, "square", commonRv.getRecyclerView());
        ((ClickRefreshViewBinder)binders[8]).setListener((feedModel, position)->reportReload(feedModel, position));
        // Links the shared player manager to this list; onResume and setUserVisibleHint later
        // rebind the voice rows that are on screen.
        FeedDataAndPlayerManager.getInstance().bindRecyclerView(commonRv.getRecyclerView());
        // A single FeedModel class maps to many binders, and the linker below picks the binder for
        // each row.
        adapter.register(FeedModel.class).to(binders).withClassLinker(new ClassLinker<FeedModel>() {
            @Override
            @NonNull
            public Class<? extends ItemViewBinder<FeedModel, ?>> index(int position, @NonNull FeedModel feedModel) {
                // Stores the adapter position on the model every time a binder is chosen, so the
                // row index can be read from the model itself.
                feedModel.position = position;
                //先判断是不是转发消息
                if (TextUtils.equals("16", feedModel.getFeedRawType())) {
                    return FeedForwardViewBinder.class;
                }
                switch (feedModel.getFeedType()) {
                    case PAINT: //图片画板
                    case NEW_PAINT: //新的魔音画板
                        return PaintViewBinder.class;
                    case IMAGE: //图片动态
                        return ImageViewBinder.class;
                    case LOTTERY://抽奖
                        return LottaryViewBinder.class;
                    case VOICE: //魔音
                        return VoiceViewBinder.class;
                    case WEB: //new, 转播（图片动态、语音图、中奖广播、图片，），资讯
                        return ReferenceViewBinder.class;
                    case BROADCAST://中奖广播
                        return BroadcastViewBinder.class;
                    case TOPIC://话题
                        return TopicViewBinder.class;
                    case BADGE://徽章
                        return BadgeViewBinder.class;
                    case RECOMMEND: //推荐
                        return RecommendViewBinder.class;
                    case MULTIIMAGE://多图
                        return MultiImageViewBinder.class;
                    case NEARFEED://附近
                        return NearByNewsViewBinder.class;
                    case VIDEO://视频
                        return VideoViewBinder.class;
                    case CLICK_REFRESH://点击刷新
                        return ClickRefreshViewBinder.class;
                    case SYSTEM://系统通知
                        return SystemViewBinber.class;
                    case GROUP://新用户
                        return NewUserRecommendedViewBinder.class;
                    case HEADER_NEW_CONTENT: //header
                        return RecommendHeaderViewBinder.class;
                    case HOT_TAG: //热门话题
                        return HotTagViewBinder.class;
                    default:
                        //在这里处理其他新版本新增的消息
                        return StateViewBinder.class;
                }
            }
        });
        // Created empty here; adapter.setItems(feedItems) runs only after a page with feeds
        // arrives.
        feedItems = new Items();
        commonRv.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_feed_square_fragment_layout;
    }

    /**
     * Arguments are read before initRecyclerView, because initAdapter uses type, topicId and
     * loadType. The location permission check and the GPS tip run first and do not depend on the
     * arguments.
     */
    @Override
    protected void initViews(@NonNull View view) {
        WBLogger.d("squareFragment=======setupView");
        checkLocationPermission();
        if (AppInfoSPManager.getInstance().isPermissionLbs()) {
            showGpsTipDialog();
        }
        contentView = rootView;
        // The load type is stored with putSerializable by the factory methods. A fragment created
        // without them has no arguments, and this line fails.
        loadType = (LoadType) this.getArguments().get(KEY_LOAD_TYPE);
        this.type = this.getArguments().getInt("type");
        topicId = this.getArguments().getString(KEY_TOPIC_ID);
        WBLogger.d("setupView====2");
        initRecyclerView();
        WBLogger.d("setupView====3");
        recommendedCount = UserInfoSPManager.getInstance().getRecommendPool();
    }

    /**
     * Registers for EventBus here and unregisters in onDetach, so the onEventMainThread handlers
     * stay subscribed while the view is destroyed and re-created.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onFirstVisible(boolean firstLoad) {
    }

    /**
     * The seqIds path joins the feed directory and the current user id, giving one file per user.
     * Adding the FeedUpdate listener here, and removing it in onDestroy, routes progress to
     * onProgressUpdate and onError.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        seqIdsFilePath = WBStorageDirectoryManager.getFeedDir() + "/seqIds_" + UserInfoSPManager.getInstance().getUserId() + ".obj";
        FeedUpdate.getInstance().addListener(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        FeedUpdate.getInstance().removeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hides the progress layouts when a DismissTipsEvent is posted.
     */
    public void onEventMainThread(DismissTipsEvent event) {
        dismissProgress();

    }

    /**
     * Rebinds voice views on every resume so the player manager matches the rows currently on
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        WBLogger.d("SquareFragment----onResume---");
        FeedDataAndPlayerManager.getInstance().bindVisibleVoiceViews(commonRv.getRecyclerView());
    }

    @Override
    public void onStart() {
        super.onStart();
        // userId is overwritten with the getGender value on each start, after initRecyclerView set
        // it from getNearGender. Whatever it holds is sent as the gender argument of every feed
        // request.
        userId = UserInfoSPManager.getInstance().getGender();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 标记好友的feed
     */
    public void markFriendFeeds(List<FeedModel> list) {
        // A null list is ignored, and entries with a null uid keep their current isFriendsFeed
        // value.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                FeedModel feedModel = list.get(i);
                if (feedModel.uid != null) {
                    feedModel.isFriendsFeed = FriendService.getInstance().isFriend(feedModel.uid);
                }
            }
        }
    }

    /**
     * mProgressView is bound with the view, while events can arrive from onAttach onward; the null
     * check covers that gap.
     */
    public void dismissProgress() {
        if(mProgressView != null) {
            mProgressView.hideLayouts();
        }
    }

    /**
     * Mirrors visibility into userVisible2, which gates error and progress display and the
     * scrolling done for RefreshSquareEvent and FixHideForRecycleViewEvent.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible2 = isVisibleToUser;
        if(isVisibleToUser && commonRv != null && commonRv.getRecyclerView() != null) {
            WBLogger.d("SquareFragment----setUserVisibleHint---");
            FeedDataAndPlayerManager.getInstance().bindVisibleVoiceViews(commonRv.getRecyclerView());
        }
    }

    /**
     * Errors are shown only while the fragment is both bound and visible to the user.
     */
    @Override
    public void onError(List<String> imagesData, String buttonType, int type) {
        if(mProgressView != null) {
            if(userVisible2){
                mProgressView.showError(imagesData, buttonType, type);
            }
        }
    }

    /**
     * Walks the adapter list from the end and returns the id of the last real feed. It skips empty
     * ids, "0" ids and group rows, both the parents and their children. For example, items [A, B,
     * group G, child g1] yield B's id. A list with no such row yields "0", the same cursor the
     * first page uses. Every item must be a FeedModel.
     */
    public String getLastFeedId() {
        String lastId = "0";
        for (int i = adapter.getItems().size() - 1; i >= 0 ; i--) {
            FeedModel feedModel = (FeedModel) adapter.getItems().get(i);
            if(!TextUtils.isEmpty(feedModel.id) && !TextUtils.equals("0", feedModel.id) && !feedModel.isGroupFeed){
                lastId = feedModel.id;
                break;
            }
        }
        return lastId;
    }

    long lastLoadTime = 0L;
    /**
     * Delays updateNewContentHint by 600 ms after each successful page. The handler is bound to
     * the looper of the thread that creates the fragment.
     */
    Handler handler = new Handler();
    boolean isLoading = false;
    @Override
    public void onProgressUpdate(int count, int num, boolean sucess, int type, String url) {
        if(mProgressView != null) {
            if(userVisible2){
                mProgressView.setType(type);
                if(count != 0 && num != 0) {
                    // Both counts must be nonzero, because a count of 0 would throw
                    // ArithmeticException. For example, num 3 and count 10 give 30.
                    mProgressView.showProgress(num * 100 / count, sucess, url, type);
                }
            }
        }
    }

    public void onEventMainThread(PublishFeedEvent event) {
        boolean anonymous = event.anonymous;
    }

    /**
     * Shows the tip only when no positive latitude is known, TimeUtil.shouldShowByDayInterval(3)
     * allows it, location is switched on and GPS is off. Accepting opens the system settings
     * screen, and a new dialog is created on each call.
     */
    private void showGpsTipDialog() {
        if(!(LbsUtils.latitude > 0)
                && TimeUtil.shouldShowByDayInterval(3)
                && LbsUtils.isLocationOpen()
                && !LbsUtils.isGpsEnabled()){
            SimpleAlertDialog dialog = new SimpleAlertDialog(getContext(), getString(R.string.m_feed_gps_tip_title),
                    getString(R.string.m_feed_gps_tip_content), getString(R.string.m_biz_feed_str_auto_1761),
                    WBContext.getAppContext().getString(R.string.basic_base_cancel));
            dialog.setAcceptButtonClickListener(view -> {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            });
            dialog.show();
        }
    }

    /**
     * setRecycleChildrenOnDetach(true) returns child views to the pool when the RecyclerView
     * detaches from the window. The 1 dp top padding with clipToPadding off lets rows scroll under
     * that padding instead of being cut at it.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        commonRv.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        commonRv.setLoadMoreListener(() -> loadMore());
        commonRv.setRefreshListener(() -> refresh());
        commonRv.setClipToPadding(false);
        commonRv.setPaddingRelative(0, DensityUtil.dip2px(getActivity(), 1.0F), 0, 0);
        initAdapter();
        commonRv.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        commonRv.getRecyclerView().setVerticalScrollBarEnabled(false);
        commonRv.getRecyclerView().addOnScrollListener(new SvgaRecyclerViewOnScrollListener());
        // userId comes from getNearGender here; onStart later replaces it.
        loadUserId();
        commonRv.resetLoadMore();
    }

    private void loadUserId() {
        userId = UserInfoSPManager.getInstance().getNearGender();
    }

    /**
     * Same request as refresh, except that needsLoad is set after the call rather than before;
     * either way load-more is enabled again.
     */
    public void reloadFeeds() {
        loadFirstPage();
        needsLoad = true;
    }

    /**
     * isFirstLoad is sent as 0 only while the stored first-entry flag is unset, and that path also
     * records the flag and logs the first entry. Every later first-page request sends 1. Cursor
     * "0" asks for the newest page, and the result goes to the front of the list.
     */
    public void loadFirstPage() {
        int firstLoaded = 1;
        if(!UserInfoSPManager.getInstance().isFirstEnterSquare()) {
            firstLoaded = 0;
            //首次加载热门广场，埋点
            UserInfoSPManager.getInstance().markFirstEnterSquare();
            SensorsAnalyticsUitl.firstEnterSquare(getActivity(), "find", "");
        }
        requestSquareFeeds("0", "", "", firstLoaded, userId, false);
    }

    /**
     * The cursor comes from the current list through getLastFeedId, and the result is appended at
     * the end.
     */
    private void loadNextPage() {
        requestSquareFeeds(getLastFeedId(), "", "", 1, userId, true);
    }

    String seqIdsFilePath;
    Map<String, Long> timeStamps;

    /**
     * Set when a first-page response receives the 9001 hint row. updateNewContentHint reads it to
     * leave that row out of the count, then clears it.
     */
    private boolean hasNewContent = false;

    private String lastFeedIds = "0";
    private int pendingCount = 0;
    private int recommendedCount = 0;
    private int pageCount = 0;

    /**
     * While visible, only scrolls to the top and resets load-more; it does not request any data.
     */
    public void onEventMainThread(RefreshSquareEvent event) {
        if(event != null) {
            if(userVisible2 && commonRv.getRecyclerView() != null) {
                commonRv.getRecyclerView().scrollToPosition(0);
                commonRv.resetLoadMore();
            }
        }
    }

    //列表状态改变时通知fix
    public void onEventMainThread(FixHideForRecycleViewEvent event) {
        if(event != null) {
            if(userVisible2) {
                if (event.fixed) {
                    commonRv.getRecyclerView().scrollBy(0, event.position);
                } else {
                    if(event.isHidden) {
                        commonRv.getRecyclerView().scrollBy(0, event.position);
                    }
                }
            }
        }
    }


    /**
     * On a successful add, flags every row posted by that uid as a friend's feed and rebinds it
     * with its index as payload. Every matching row is updated, not only the first.
     */
    public void onEventMainThread(SelfAddFriendEvent event) {

        if (event.success && adapter != null) {
            List list = adapter.getItems();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (((FeedModel) list.get(i)).uid != null && ((FeedModel) list.get(i)).uid
                            .equals(event.uid)) {

                        ((FeedModel) list.get(i)).isFriendsFeed = true;
                        adapter.notifyItemChanged(i, i);
                    }
                }
            }
        }
    }

    /**
     * Sets followFlag, 1 for follow and 0 for unfollow, on every matching topic in each row's own
     * tags and in its forwarded root feed's tags. A row with several matches is notified once for
     * each match.
     */
    public void onEventMainThread(FollowTopicEvent event) {
        if(event != null) {
            if(adapter != null) {
                List list = adapter.getItems();
                if (list != null) {
                    for(int i = 0; i < list.size(); i++) {
                        if(((FeedModel) list.get(i)).tagList != null && ((FeedModel) list.get(i)).tagList.size() > 0) {
                            for(int j = 0; j < ((FeedModel) list.get(i)).tagList.size(); j++) {
                                if(TextUtils.equals(event.topic.id, ((FeedModel) list.get(i)).tagList.get(j).id)) {
                                    if(event.follow) {
                                        ((FeedModel) list.get(i)).tagList.get(j).followFlag = 1;
                                    } else {
                                        ((FeedModel) list.get(i)).tagList.get(j).followFlag = 0;
                                    }
                                    if(adapter != null) {
                                        adapter.notifyItemChanged(i, i);
                                    }
                                }
                            }
                        }
                        if(((FeedModel) list.get(i)).rootFeed != null && ((FeedModel) list.get(i)).rootFeed.tagList != null && ((FeedModel) list.get(i)).rootFeed.tagList.size() > 0) {
                            for(int j = 0; j < ((FeedModel) list.get(i)).rootFeed.tagList.size(); j++) {
                                if(TextUtils.equals(event.topic.id, ((FeedModel) list.get(i)).rootFeed.tagList.get(j).id)) {
                                    if(event.follow) {
                                        ((FeedModel) list.get(i)).rootFeed.tagList.get(j).followFlag = 1;
                                    } else {
                                        ((FeedModel) list.get(i)).rootFeed.tagList.get(j).followFlag = 0;
                                    }
                                    if(adapter != null) {
                                        adapter.notifyItemChanged(i, i);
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
     * Works like the FollowTopicEvent handler but only for successful follows that carry a topic,
     * and it only sets followFlag to 1.
     */
    public void onEventMainThread(FollowTopicFeedEvent event) {
        if(event != null && event.success && event.topic != null) {
            if(adapter != null) {
                List list = adapter.getItems();
                if (list != null) {
                    for(int i = 0; i < list.size(); i++) {
                        if(((FeedModel) list.get(i)).tagList != null && ((FeedModel) list.get(i)).tagList.size() > 0) {
                            for(int j = 0; j < ((FeedModel) list.get(i)).tagList.size(); j++) {
                                if(TextUtils.equals(event.topic.id, ((FeedModel) list.get(i)).tagList.get(j).id)) {
                                    ((FeedModel) list.get(i)).tagList.get(j).followFlag = 1;
                                    if(adapter != null) {
                                        adapter.notifyItemChanged(i, i);
                                    }
                                }
                            }
                        }
                        if(((FeedModel) list.get(i)).rootFeed != null && ((FeedModel) list.get(i)).rootFeed.tagList != null && ((FeedModel) list.get(i)).rootFeed.tagList.size() > 0) {
                            for (int j = 0; j < ((FeedModel) list.get(i)).rootFeed.tagList.size(); j++) {
                                if (TextUtils.equals(event.topic.id, ((FeedModel) list.get(i)).rootFeed.tagList.get(j).id)) {
                                    ((FeedModel) list.get(i)).rootFeed.tagList.get(j).followFlag = 1;
                                    if(adapter != null) {
                                        adapter.notifyItemChanged(i, i);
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
     * Rebinds every row whose feedType is 15, whatever uid the event carries; the uid only has to
     * be non-null.
     */
    public void onEventMainThread(OtherAddFriendEvent event) {
        if(event != null && event.uid != null) {
            List list = adapter.getItems();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    WBLogger.d("feedType==="+((FeedModel)list.get(i)).feedType+"==="+ "feedContent===" + FeedModelShare.FEEDTYPE.RECUSER);

                    if (((FeedModel)list.get(i)).feedType == 15 ) {
                            WBLogger.d("notifyItemChanged===" + i);
                            if(adapter != null) {
                                adapter.notifyItemChanged(i);
                            }
                    }
                }
            }
        }
    }
    /**
     * Copies the new like count and like flag onto every row with the liked feed id and rebinds
     * those rows.
     */
    public void onEventMainThread(LikeFeedEvent event) {
        if(event != null) {
            if(adapter != null && adapter.getItems() != null) {
                List list = this.adapter.getItems();
                if (list != null) {
                    for (int i = 0; i < list.size(); ++i) {
                        if (((FeedModel) list.get(i)).id != null && ((FeedModel) list.get(i)).id.equals(event.feedId)) {
                            ((FeedModel) list.get(i)).likeCount = (event.likeCount);
                            ((FeedModel) list.get(i)).likeFlag = event.likeFlag;
                            this.adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the friend flag on every row posted by the removed uid.
     */
    public void onEventMainThread(SelfRemoveFriendEvent event) {
        if (null == event || null == event.uid) {
            return;
        }
        List list = adapter.getItems();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (((FeedModel) list.get(i)).uid != null && ((FeedModel) list.get(i)).uid.equals(event.uid)) {
                    ((FeedModel) list.get(i)).isFriendsFeed = false;
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Deleting a feed that is in the list starts a new first-page request, and contains relies on
     * FeedModel equality. The row itself is not removed here.
     */
    public void onEventMainThread(DeleteFeedEvent event) {
        FeedModel targetFeed = event.feed;
        List list = this.adapter.getItems();
        if(list != null && list.size() > 0 && list.contains(targetFeed)) {
            loadFirstPage();
        }
    }

    /**
     * Scrolls whether or not userVisible2 is set, unlike the RefreshSquareEvent handler.
     */
    public void onEventMainThread(ScrollTopEvent event) {
        if (commonRv != null && commonRv.getRecyclerView() != null) {
            commonRv.getRecyclerView().scrollToPosition(0);
        }
    }

    /**
     * Shared by first-page and next-page loads; isAppendFeed decides whether the page is appended
     * or prepended and whether old synthetic rows are pruned. A longitude or latitude that is not
     * positive is sent as an empty string. The subscription is added to compositeSubscription.
     */
    private void requestSquareFeeds(String lastFeedIds, String score, String lbsScore,
                                    int isFirstLoad, String gender, final boolean isAppendFeed) {

        // Empty-view rate 0.3 applies to the error state; an empty first result switches it to 0.6
        // below.
        getEmptyViewManager().setRate(0.3f);
        compositeSubscription.add(FeedApiServiceProvider.createService().
                getSquareFeeds(lastFeedIds, score, "square", isFirstLoad, LbsUtils.longitude <= 0 ? "" :
                        String.valueOf(LbsUtils.longitude), LbsUtils.latitude <= 0 ? "" : String.
                        valueOf(LbsUtils.latitude), gender).
                map(new SquareFragmentResultFunc(this)).compose(RxUtil.<HttpResult<SquareFeedModel>>ioToMainTransformer()).subscribe(new V2ApiResultCallBack<SquareFeedModel>(){

            // Both failure paths stop the load-more and refresh indicators. They show empty view
            // 11 only when the list has no rows, so an existing list stays visible.
            @Override
            protected void onException(Throwable throwable) {
                WBLogger.tag("feed").e(throwable + "------onFail");
                commonRv.finishLoadMore();
                commonRv.finishRefresh();
                if(adapter == null || adapter.getItems() == null || adapter.getItems().size() <= 0) {
                    getEmptyViewManager().show(11);
                }
                throwable.printStackTrace();
            }

            @Override
            protected void onFail(int code, String msg, SquareFeedModel squareFeedModel) {
                commonRv.finishLoadMore();
                commonRv.finishRefresh();
                if(adapter == null || adapter.getItems() == null || adapter.getItems().size() <= 0) {
                    getEmptyViewManager().show(11);
                }
            }

            @Override
            protected void onSuccess(final SquareFeedModel squareFeedModel, String msg) {
                getEmptyViewManager().hide();
                // A response with no feeds shows empty view 23 when the list holds zero or one
                // row; otherwise the empty view stays hidden.
                if (squareFeedModel != null && squareFeedModel.feeds != null && squareFeedModel.feeds.size() <= 0 &&
                        (adapter.getItems().size() <= 0 || adapter.getItems().size() == 1)) { //显示空页面
                    getEmptyViewManager().setRate(0.6f);
                    getEmptyViewManager().show(23);
                } else if (squareFeedModel != null && squareFeedModel.feeds != null && squareFeedModel.feeds.size() <= 0 &&
                                        adapter.getItems().size() <= 0) {
                    if (squareFeedModel.recommendTags != null && squareFeedModel.recommendTags.size() <= 0) {
                        getEmptyViewManager().show(11);
                    } else {
                        getEmptyViewManager().hide();
                    }
                } else {
                    getEmptyViewManager().hide();
                }
                if (squareFeedModel != null && squareFeedModel.feeds != null && squareFeedModel.feeds.size() > 0) {
                    lastFeedId = squareFeedModel.feeds.get(squareFeedModel.feeds.size() - 1).id;
                }

                // A null model only stops the indicators and leaves the list as it was.
                if (squareFeedModel == null) {
                    dismissLoadingView();
                    commonRv.finishLoadMore();
                    commonRv.finishRefresh();
                    return;
                }
                // On a first-page request that returns feeds while rows already exist, a 9001 row
                // is added at the end of the new page. Once the page is prepended, that row sits
                // between the new rows and the older ones.
                if (squareFeedModel.feeds != null && squareFeedModel.feeds.size() > 0 && !isAppendFeed) {
                    if(adapter !=null && adapter.getItems().size()>0){
                        FeedModel newFeedModel = new FeedModel();
                        newFeedModel.feedType = 9001;
                        newFeedModel.readText = getString(R.string.m_biz_feed_str_auto_1762);
                        newFeedModel.bottomText = getString(R.string.m_biz_feed_str_auto_1763);
                        newFeedModel.refreshText = getString(R.string.m_biz_feed_str_auto_1764);
                        squareFeedModel.feeds.add(newFeedModel);
                        hasNewContent = true;
                    }
                }
                // The hint runs 600 ms later, after the page rows are in the list. It reads feeds
                // after the synthetic rows below have been added to it.
                handler.postDelayed(()->{updateNewContentHint(squareFeedModel, isAppendFeed);}, 600);
                int first = 0;
                // When recommended tags are present, a 9010 header row holding them goes to index
                // 0 and first becomes 1, so the nearby row below lands after that header.
                if (squareFeedModel.recommendTags != null && squareFeedModel.recommendTags.size() > 0) {
                    first = 1;
                }
                if(first == 1) {
                    recommendTags = squareFeedModel.recommendTags;
                    FeedModel feedModel = new FeedModel();
                    feedModel.feedType = 9010;
                    feedModel.recommendTags = recommendTags;
                    if (squareFeedModel.nearFeeds != null && TextUtils.equals(FeedPublishConfig.getShowNearFeedsText(), "1")) {
                        feedModel.hasNearFeed = true;
                    } else {
                        feedModel.hasNearFeed = false;
                    }
                    feedModel.tagMarkIcons = squareFeedModel.tagMarkIcons;

                    squareFeedModel.feeds.add(0, feedModel);
                }

                // Inserts a 9011 row carrying the nearby feeds at index first: 0 without the tag
                // header, 1 with it. For example, with tags and nearby feeds the page starts
                // [9010, 9011, ...].
                if (squareFeedModel.nearFeeds != null && TextUtils.equals(FeedPublishConfig.getShowNearFeedsText(), "1")) {
                    FeedModel feedModel = new FeedModel();
                    feedModel.feedType = 9011;
                    feedModel.nearFeeds = squareFeedModel.nearFeeds;

                    squareFeedModel.feeds.add(first, feedModel);
                }

                firstPage = false;
                // Clears the count text on the old hint row. Index 1 is used when recommendTags is
                // non-null and the list has at least two rows, and index 0 otherwise.
                if(adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
                    if(squareFeedModel.recommendTags != null && adapter.getItems().size() > 1) {
                        ((FeedModel)adapter.getItems().get(1)).countText = "";
                    } else {
                        ((FeedModel)adapter.getItems().get(0)).countText = "";
                    }
                    // On a first-page request, removes old click-refresh, nearby and hot-tag rows.
                    // It also removes old top rows (recommend 2) and recommended rows (recommend
                    // 1) when the response has its own. Removal happens in the adapter's own list,
                    // which was set from feedItems.
                    Iterator iterator = adapter.getItems().iterator();
                    while(iterator.hasNext()) {
                        FeedModel feedModel = (FeedModel) iterator.next();
                        if(feedModel.getFeedType() == FeedModelShare.FEEDTYPE.CLICK_REFRESH && !isAppendFeed) {
                            iterator.remove();
                        }
                        if(feedModel.getFeedType() == FeedModelShare.FEEDTYPE.NEARFEED && !isAppendFeed) {
                            iterator.remove();
                        }

                        if(feedModel.getFeedType() == FeedModelShare.FEEDTYPE.HOT_TAG && !isAppendFeed) {
                            iterator.remove();
                        }
                        if(feedModel.recommend == 2 && !isAppendFeed && squareFeedModel.hasTop) {
                            iterator.remove();
                        }
                        if(feedModel.recommend == 1 && !isAppendFeed && squareFeedModel.hasRecommend) {
                            iterator.remove();
                        }
                    }
                }
                if(squareFeedModel.feeds != null && squareFeedModel.feeds.size() > 0) {

                    // position is the first index from 1 whose row has no recBarId and recommend
                    // 0, or 1 if no row qualifies. For example, rows [header, rec, rec, plain]
                    // give 3. Labels below start there.
                    int position = 1;
                    {
                        for(int i = 1; i < squareFeedModel.feeds.size(); i++) {
                            FeedModel feedModel1 = squareFeedModel.feeds.get(i);
                            if(feedModel1.recBarId != null || feedModel1.recommend != 0) {
                                continue;
                            } else {
                                position = i;
                                break;
                            }
                        }
                    }

                    // For an appended page, labels start at index 0, and the labels already in the
                    // list are aged first.
                    if(isAppendFeed) {
                        currentTime = System.currentTimeMillis();
                        long duration = (currentTime - lastRefreshTime);
                        // Labels age only after a full minute, and duration is floored to whole
                        // minutes, so 150000 ms gives 2. A label still equal to the
                        // m_biz_feed_str_auto_1766 text becomes that count plus the 1767 suffix.
                        if(duration >= 60 * 1000) {
                            duration = duration / (60 * 1000);
                            for(int i = 0; i < feedItems.size(); i++) {
                                FeedModel feedModel = (FeedModel) feedItems.get(i);
                                if(feedModel != null && feedModel.recommendFakeTime != null) {
                                    if(getString(R.string.m_biz_feed_str_auto_1766).equals(feedModel.recommendFakeTime)) {
                                        ((FeedModel)feedItems.get(i)).recommendFakeTime = duration + getString(R.string.m_biz_feed_str_auto_1767);
                                    } else {
                                        // The leading digits of the existing label are parsed
                                        // as the minute count. The label must start with a digit,
                                        // or Integer.valueOf throws NumberFormatException. For
                                        // example, a label beginning "3" plus duration 2 becomes
                                        // "5" followed by the 1767 suffix.
                                        int minutes = Integer.valueOf(feedModel.recommendFakeTime.replaceAll("(?s)^(\\d+).*$", "$1"));
                                        ((FeedModel)feedItems.get(i)).recommendFakeTime = (minutes + duration) + getString(R.string.m_biz_feed_str_auto_1767);
                                    }
                                }
                            }
                        }
                        position = 0;
                        // The next aging is measured from this page, even when the labeling below
                        // is skipped.
                        lastRefreshTime = currentTime;
                    }
                    //根据动态条数给推荐标记
                    Random random = new Random();
                    // nextInt(4) gives 0 to 3, and % 3 + 2 maps those to 2, 3, 4, 2. Each count is
                    // therefore 2 with probability one half and 3 or 4 with one quarter each.
                    int hotFriends = random.nextInt(4) % 3 + 2;
                    int recommend = random.nextInt(4) % 3 + 2;
                    int feedSize = squareFeedModel.feeds.size();

                    // Labels are assigned only when the page holds at least hotFriends + recommend
                    // rows. From position on, hotFriends rows get the 1766 label, the next
                    // recommend rows the 1768 label, and the rest the 1769 label. For example,
                    // position 1, hotFriends 2, recommend 3 and 8 rows give rows 1 and 2, 3 to 5,
                    // and 6 and 7 those labels. Index checks inside the loops stop at the end of
                    // the page.
                    if(feedSize >= hotFriends + recommend) {
                        lastRefreshTime = System.currentTimeMillis();
                        for(int i = position; i < hotFriends + position; i++) {
                            if(i < squareFeedModel.feeds.size()) {
                                squareFeedModel.feeds.get(i).recommendFakeTime = getString(R.string.m_biz_feed_str_auto_1766);
                            }
                        }
                        for(int i = position + hotFriends; i < position + hotFriends + recommend; i++) {
                            if(i < squareFeedModel.feeds.size()) {
                                squareFeedModel.feeds.get(i).recommendFakeTime = getString(R.string.m_biz_feed_str_auto_1768);
                            }
                        }
                        if(squareFeedModel.feeds.size() > position + hotFriends + recommend) {
                            for(int i = position + hotFriends + recommend; i < squareFeedModel.feeds.size(); i++) {
                                squareFeedModel.feeds.get(i).recommendFakeTime = getString(R.string.m_biz_feed_str_auto_1769);
                            }
                        }
                    }
                }

                // Flattens the page. Each feed is added, and a type 16 feed is marked as a group
                // and followed directly by its child feeds, which are also marked as group rows.
                // The last child gets showFeedBottomLine 0 and the others 1, so three children get
                // 1, 1, 0.
                List list = new ArrayList();
                if(squareFeedModel.feeds != null && squareFeedModel.feeds.size() > 0) {
                    for(int i = 0; i < squareFeedModel.feeds.size(); i++) {
                        list.add(squareFeedModel.feeds.get(i));

                        if (16 == squareFeedModel.feeds.get(i).feedType) {
                            squareFeedModel.feeds.get(i).isGroupFeed = true;
                            if (squareFeedModel.feeds.get(i).list != null
                                    && squareFeedModel.feeds.get(i).list.size() > 0) {
                                for (int j = 0; j < squareFeedModel.feeds.get(i).list.size(); j++) {
                                    if (j == squareFeedModel.feeds.get(i).list.size() - 1)
                                        squareFeedModel.feeds.get(i).list.get(j).showFeedBottomLine = 0;
                                    else
                                        squareFeedModel.feeds.get(i).list.get(j).showFeedBottomLine = 1;
                                    squareFeedModel.feeds.get(i).list.get(j).isGroupFeed = true;
                                }
                                list.addAll(squareFeedModel.feeds.get(i).list);
                            }
                        }
                    }
                    // First-page results go to the front so newer rows sit above older ones, and
                    // an appended page goes at the end. The adapter list is set and fully
                    // refreshed only when the page has feeds.
                    if(!isAppendFeed) {
                        feedItems.addAll(0, list);
                    } else {
                        feedItems.addAll(list);
                    }
                    adapter.setItems(feedItems);
                    adapter.notifyDataSetChanged();
                }

                // The indicators stop on every non-null success, including an empty page.
                dismissLoadingView();
                commonRv.finishLoadMore();
                commonRv.finishRefresh();
            }

        }));
    }

    /**
     * Writes the new-content count and text onto a hint row after the delay. With non-empty
     * recommendTags, the row at index 2 is used, and count is feeds.size() minus 3 when the 9001
     * row was added, or minus 2 otherwise; for example, 12 feeds with that row give 9. With null
     * recommendTags, the row at index 1 gets feeds.size(). A non-null empty tag list changes
     * nothing. Appended pages are skipped.
     */
    private void updateNewContentHint(SquareFeedModel squareFeedModel, boolean isAppendFeed) {
        if(squareFeedModel.recommendTags != null && squareFeedModel.recommendTags.size() > 0) {
            if(adapter != null && adapter.getItems().size() > 2 && !isAppendFeed) {
                int count = 0;
                if(squareFeedModel.feeds.size() > 0) {
                    if(hasNewContent) {
                        count = squareFeedModel.feeds.size() - 3;
                    } else {
                        count = squareFeedModel.feeds.size() - 2;
                    }
                    // hasNewContent is cleared only here, in the tagged branch with a non-empty
                    // page.
                    hasNewContent = false;
                }
                String refreshText = FeedPublishConfig.getSquareFreshText();
                if(count == 0) {
                    refreshText = getString(R.string.m_biz_feed_str_auto_1765);
                }
                ((FeedModel)adapter.getItems().get(2)).newContentCount = count;
                ((FeedModel)adapter.getItems().get(2)).countText = refreshText;
                // Payload 1 makes the adapter bind this row with a non-empty payload list instead
                // of a plain rebind.
                adapter.notifyItemChanged(2, 1);
            }
        } else {
            if(squareFeedModel.recommendTags == null && adapter.getItems().size() > 1 && !isAppendFeed) {
                String refreshText = FeedPublishConfig.getSquareFreshText();
                if(squareFeedModel.feeds.size() == 0) {
                    refreshText = getString(R.string.m_biz_feed_str_auto_1765);
                }
                ((FeedModel)adapter.getItems().get(1)).countText = refreshText;
                ((FeedModel)adapter.getItems().get(1)).newContentCount = squareFeedModel.feeds.size();
                adapter.notifyItemChanged(1, 1);
            }
        }
    }

    /**
     * PermissionsDispatcher calls this once both location permissions are granted. LBS is started
     * only when GPS is off and network location is on. The grant is then stored, and when the
     * stored flag reads as granted, the allow is logged and the GPS tip may show.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void startLocationUpdate() {
        if (!LbsUtils.isGpsEnabled() && LbsUtils.isNetworkEnabled()) {
            LbsUtils.initLbs(getContext());
        }
        AppInfoSPManager.getInstance().grantLbsPermission();
        if (AppInfoSPManager.getInstance().isPermissionLbs()) {
            SensorsAnalyticsUitl.permission(getContext(), "location", "normal", "allow", "");
            //授权
            showGpsTipDialog();
        }

    }

    /**
     * Asks for location only when TimeUtil.shouldShowByDayIntervalAlt(7) allows it; the
     * PermissionsDispatcher helper then runs startLocationUpdate if the permissions are held or
     * granted.
     */
    private void checkLocationPermission() {
        if (TimeUtil.shouldShowByDayIntervalAlt(7)) {
            SquareFragmentPermissionsDispatcher.startLocationUpdateWithPermissionCheck(this);
        }
    }

}
