/*
 * Displays a single feed post and handles the reader's actions on it. The constructor inflates
 * layout_feed into this FrameLayout and binds its child views. setFeedData then stores the
 * FeedModel as currentFeed and fills the views branch by branch according to the feed type,
 * attaching click handlers that capture that same model. Those handlers call the feed API and
 * write the results back into the model object (rose count, like flag, likes list, image sizes),
 * so the views and the model stay in step without a rebind. Callers set placeOfFeed, source,
 * isFeedDetail and the action listener before setFeedData, because the bind and its handlers read
 * them. onChanged, the FeedObserver callback, mirrors a like change on the same feed id unless
 * this view has just handled that like itself.
 */
package com.zalvotec.who.feed.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonElement;
import com.hwangjr.rxbus.RxBus;
import com.jakewharton.rxbinding.view.RxView;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
import com.zalvotec.sdk.core.protocol.mqtt.MqttChatModel;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.SendRoseInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.Preconditions;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.picture.picturebrowser.GLESTextureUtil;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.glide.LoadImageProgressTarget;
import com.zalvotec.sdk.support.push.event.OfficePushActionEvent;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.sdk.support.share.bean.ImageModelNew;
import com.zalvotec.sdk.support.share.bean.MultiImage;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.RoundProgressBar;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.WBPreviewBuilder;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.widget.MediaGridInset;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.activity.NearFeedsActivity;
import com.zalvotec.who.feed.activity.SendRoseListActivity;
import com.zalvotec.who.feed.adapter.FeedImageItemAdapter;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.TagOwnerOptListModel;
import com.zalvotec.who.feed.bean.PhotoInfoModel;
import com.zalvotec.who.feed.bean.PriceInfo;
import com.zalvotec.who.feed.bean.TopicInfoModel;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.feed.event.LikeFeedEvent;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.util.AnimationUtil;
import com.zalvotec.who.feed.util.IntentManager;
import com.zalvotec.who.feed.util.ScreenUtils;
import com.zalvotec.who.feed.util.SvgaUtil;
import com.zalvotec.who.feed.util.TimeUtil;
import com.zalvotec.who.feed.widget.feedhead.FeedDetailFlowerHeaderView;
import com.zalvotec.who.feed.widget.floatview.FeedDataAndPlayerManager;
import com.zalvotec.who.feed.widget.floatview.FeedFloatManager;
import com.zalvotec.who.feed.widget.floatview.FeedObserver;
import com.zalvotec.who.feed.widget.photoview.PhotoView;
import com.zalvotec.who.feed.widget.spannable.CommentMovementMethod;
import com.zalvotec.who.feed.widget.voice.FeedVoiceView;
import com.zalvotec.widget.transformations.CropCircleTransformation;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * The FrameLayout only hosts the inflated layout: every visible part comes from layout_feed,
 * attached as this view's child in initView.
 */
public class FeedLayout extends FrameLayout implements FeedObserver<FeedModel> {

    /**
     * Callbacks to the hosting screen: the comment row calls onCommentClick, the share row calls
     * onShareClick, and a successful delete calls onDeleteFeed.
     */
    public interface OnActionListener {

        void onCommentClick(FeedModel feedData);

        void onContentClick(FeedModel feedData);

        /**
         * The position comes from confirmDeleteFeed, which receives the menu position; both menu
         * paths reach it only for menu position 0.
         */
        void onDeleteFeed(FeedModel feedData, int position);

        void onShareClick(FeedModel feedData);
    }

    /**
     * Source tags for rose requests: sendRoseWithSource picks MOMENT_SOURCE for placeOfFeed 1 and
     * SQUARE_SOURCE for 2 or 3, and getSourceType matches the source field against the same
     * strings.
     */
    public static final String SQUARE_SOURCE = "square";
    public static final String MOMENT_SOURCE = "moment";
    /**
     * Views bound by ButterKnife.bind in initView from layout_feed. They are null until the
     * constructor has run initView, and the same instances are reused on every setFeedData call,
     * so whatever one bind sets stays until a later bind changes it.
     */
    @BindView(R2.id.headerIcon)
    ImageView headerIcon;
    @BindView(R2.id.contentTv)
    FeedEmojiTextView contentTv;
    @BindView(R2.id.commentLayout)
    LinearLayout commentLayout;
    @BindView(R2.id.roseIcon)
    ImageView roseIcon;
    @BindView(R2.id.likeHeartCountTv)
    TextView likeHeartCountTv;
    @BindView(R2.id.likeHeartLayout)
    LinearLayout likeHeartLayout;
    @BindView(R2.id.lotteryCloseIcon)
    ImageView lotteryCloseIcon;
    @BindView(R2.id.caicaiFlag)
    TextView caicaiFlag;
    @BindView(R2.id.caicaiUserIcon)
    ImageView caicaiUserIcon;
    @BindView(R2.id.lotteryDescTv)
    TextView lotteryDescTv;
    @BindView(R2.id.lotteryContentTv)
    TextView lotteryContentTv;
    @BindView(R2.id.lotteryLayout)
    FrameLayout lotteryLayout;
    @BindView(R2.id.feedRecommendBt)
    ImageView feedRecommendBt;
    @BindView(R2.id.imageCaicai)
    ImageView imageCaicai;
    @BindView(R2.id.refTitleTv)
    TextView refTitleTv;
    @BindView(R2.id.refSubtitleTv)
    TextView refSubtitleTv;
    @BindView(3926)
    RelativeLayout badge;
    @BindView(R2.id.forwardEmptyTv)
    TextView forwardEmptyTv;
    @BindView(R2.id.refImageIv)
    ImageView refImageIv;
    @BindView(R2.id.referenceLayout)
    LinearLayout referenceLayout;
    @BindView(R2.id.forwardFeedRootContent)
    LinearLayout forwardFeedRootContent;
    @BindView(R2.id.feedRootContent)
    FrameLayout feedRootContent;
    @BindView(R2.id.feedFriendVisible)
    LinearLayout feedFriendVisible;
    @BindView(R2.id.addFriend)
    ImageView addFriend;
    @BindView(R2.id.feedTopicRv)
    FeedTopicRecyclerView feedTopicRv;
    @BindView(R2.id.generalLabel)
    ImageView generalLabel;
    @BindView(R2.id.achievementNum)
    TextView achievementNum;
    @BindView(R2.id.friend)
    TextView friend;
    @BindView(R2.id.achievement)
    TextView achievement;
    @BindView(R2.id.achievementValue)
    TextView achievementValue;
    @BindView(R2.id.newContentTips)
    LinearLayout newContentTips;
    @BindView(R2.id.newContent)
    TextView newContent;
    @BindView(R2.id.mFeedCatFeedBt)
    ImageView mFeedCatFeedBt;
    @BindView(R2.id.mFeedJumpText)
    TextView mFeedJumpText;
    @BindView(R2.id.mFeedJumpBt)
    LinearLayout mFeedJumpBt;
    @BindView(R2.id.mFeedNearFeedBt)
    LinearLayout mFeedNearFeedBt;
    @BindView(R2.id.feedLocationText)
    TextView feedLocationText;
    @BindView(R2.id.mFeedLocationVisible)
    LinearLayout mFeedLocationVisible;
    @BindView(R2.id.contentLayout)
    LinearLayout contentLayout;
    @BindView(R2.id.feedVideoPlay)
    ImageView feedVideoPlay;
    @BindView(R2.id.forwardFeedLayout)
    ForwardFeedLayout forwardFeedLayout;
    @BindView(R2.id.feedLikeIcon)
    ImageView feedLikeIcon;
    @BindView(R2.id.sex)
    ImageView sex;
    /**
     * Container rebuilt on each still-image bind: its children are removed, then a new ImageView
     * and possibly a long-image tag are added.
     */
    @BindView(R2.id.photoRoot)
    FrameLayout photoRoot;
    /**
     * Holds the video cover. initView makes it square at screen width minus 28dp; for still images
     * it is hidden and photoRoot holds a freshly created ImageView instead.
     */
    @BindView(R2.id.imageIv)
    PhotoView imageIv;
    @BindView(R2.id.moreBtn)
    RelativeLayout moreBtn;
    /**
     * Made visible when an image load starts and hidden when it fails; the LoadImageProgressTarget
     * wrapper is given it as well.
     */
    @BindView(R2.id.progressBar)
    RoundProgressBar progressBar;
    @BindView(R2.id.share_count_tv)
    TextView shareCountTv;
    @BindView(R2.id.shareLayout)
    LinearLayout shareLayout;
    @BindView(R2.id.avatarIv)
    ImageView avatarIv;
    @BindView(R2.id.nicknameTv)
    ShimmerTextView nicknameTv;
    @BindView(R2.id.comment_count_tv)
    TextView commentCountTv;
    @BindView(R2.id.feedLikeAni)
    SVGAImageView feedLikeAni;
    @BindView(R2.id.recommendIcon)
    ImageView recIconIv;
    @BindView(R2.id.like_count_tv)
    TextView likeCountTv;
    @BindView(R2.id.likeLayout)
    LinearLayout likeLayout;
    @BindView(R2.id.createdAt_tv)
    TextView createdAtTv;
    @BindView(R2.id.playBeldaviaImage)
    ImageView playBeldaviaImage;
    @BindView(R2.id.userName)
    TextView userName;
    @BindView(R2.id.authorText)
    TextView authorText;
    @BindView(R2.id.feedDetailHeader)
    FeedDetailFlowerHeaderView feedDetailHeader;
    @BindView(R2.id.feedTopicName)
    TextView topicNameTv;
    @BindView(R2.id.feedVoiceCard)
    ImageButton feedVoiceCard;
    @BindView(R2.id.feedVoice)
    FeedVoiceView mFeedVoice;
    @BindView(R2.id.feedVoiceRoom)
    Button feedVoiceRoom;
    @BindView(R2.id.feedVoiceRoomArea)
    LinearLayout feedVoiceRoomArea;
    /**
     * Grid for posts with a multiImage list; its adapter, layout manager and spacing decoration
     * are managed in the multi-image block of setFeedData.
     */
    @BindView(R2.id.nineGridImageView)
    RecyclerView nineGridImageView;
    /**
     * Created the first time a post with images is bound and reused afterwards; it stays null
     * until then, which the empty-images branch checks before clearing.
     */
    private FeedImageItemAdapter imageAdapter;
    private FragmentManager fragmentManager;
    /**
     * The last spacing decoration added to the grid, kept so it can be removed before a new one is
     * added; RecyclerView keeps every added decoration, so without the removal the gaps would grow
     * on each bind.
     */
    private MediaGridInset gridInset;
    /**
     * Placeholder for still-image loads. It is mutated so initView can round its corners without
     * changing the drawable state shared with other users of the same resource.
     */
    private Drawable placeholderDrawable;
    /**
     * Roses tapped but not yet merged into the likes list. Each likeLayout tap adds 1,
     * updateRoseList adds the total to the current user's entry and resets it to 0, and a failed
     * send also resets it to 0.
     */
    int pendingRoseCount;
    /**
     * Passed unchanged to the sendRose request; set through setSendRoseType.
     */
    private int sendRoseType;
    /**
     * Origin string supplied by the caller. It is sent with like, unlike and rose requests, used
     * for topic, report and analytics routing, and mapped to a coarse category by getSourceType.
     */
    private String source;
    /**
     * Only the value "feed" changes behaviour, by hiding the gender icon. It starts empty so the
     * equals call in setFeedData has a non-null receiver until setFrom replaces it.
     */
    private String from = "";

    /**
     * 是否为详情页
     */
    private boolean isFeedDetail = false;
    private int sensorsType = -1;
    /**
     * Model last set by setFeedData, setCurrentFeed or setIsFriend. onChanged, toggleLike,
     * showNewContentTips and incrementCommentCount read it and fail with a NullPointerException if
     * nothing has been set yet.
     */
    private FeedModel currentFeed;
    /**
     * Optional: every call site checks it for null. showOptionDialog does nothing at all when it
     * is null, for the report item as well as for delete.
     */
    OnActionListener onActionListener;

    /**
     * 是否向服务器发送了like请求
     */
    private boolean likeHandled = false;
    boolean pendingLikeFlag;
    private int feedType;
    /**
     * Shared by all image loads in this view. Each onResourceReady sets it from the tall-image
     * test, and the preview click passes the current value to setFeedBigImage, so it reflects the
     * image that finished loading most recently.
     */
    private boolean imageFitTop = false;
    /**
     * Numeric string for where the post is shown; the profile-entry mappings read 1 as "feed", 2
     * as "square" and 3 as "topic". Many paths call Integer.parseInt on it, so it must hold a
     * number before setFeedData runs. A null or non-numeric value throws NumberFormatException,
     * which inside setFeedData is caught and stops the bind part-way.
     */
    String placeOfFeed;

    public FeedLayout(Context context) {
        this(context, null);
    }

    public FeedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * placeholderDrawable has to be assigned before initView, because initView rounds its corners.
     * mutate gives this view its own copy of the drawable's state, so the radius change does not
     * affect other drawables loaded from the same resource.
     */
    public FeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        placeholderDrawable = ResourcesCompat.getDrawable(getContext().getResources(),
                R.drawable.m_feed_defalut_img_placeholder, null).mutate();
        initView();
    }

    final CommentMovementMethod commentMovementMethod =
            new CommentMovementMethod(R.color.name_selector_color, R.color.name_selector_color);

    /**
     * Requests the user's info for uid through the same RxUtil.ioToMainTransformer chain as every
     * other request here. Failure and exception both show the same toast string.
     */
    public void checkFriendStatus(String uid) {
        FeedApiServiceProvider.createService()
                .getUserInfo(uid, ConfigConstant.PLATFORM_NAME)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo data, String msg) {
                        boolean localFriend = data.isLocalFriend;
                    }

                    @Override
                    protected void onFail(int code, String error, UserInfo data) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1656));
                    }

                    @Override
                    protected void onException(Throwable e) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1656));
                    }
                });
    }

    /**
     * Asks the server to cancel the like. The local flag and count change only after success, in
     * onLikeSuccess, so a failed request leaves the model and icon as they were and only writes a
     * log line.
     */
    private void requestUnlike(final FeedModel feedData) {
        FeedApiServiceProvider.createService()
                .cancelUpvoteFeed(feedData.id, "detail", source)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        onLikeSuccess(feedData, true);
                    }

                    @Override
                    protected void onFail(int code, String error, JsonElement data) {
                        WBLogger.tag("feed_like").e("erroer-----" + error);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        WBLogger.tag("feed_like").e("erroer-----" + e);
                    }
                });
    }

    /**
     * Shared success path for like and unlike. likeHandled is set before notifyFeedUpdated so
     * that, if that notification reaches this view's onChanged, the toggle toggleFeedLike has
     * already applied is not applied a second time and undone. setLikeStatus then redraws the icon
     * and count from the updated model.
     */
    private void onLikeSuccess(FeedModel feedData, boolean unlike) {
        likeHandled = true;
        toggleFeedLike(feedData);
        FeedDataAndPlayerManager.getInstance().notifyFeedUpdated(feedData);
        setLikeStatus(feedData);
    }


    /**
     * Flips currentFeed's like locally, with no request and no event; onChanged uses it to mirror
     * a change made elsewhere. Example: likeFlag 1 and likeCount 5 become 0 and 4; likeFlag 0 and
     * likeCount 5 become 1 and 6, and the bounce and SVGA animation play. A count already at 0
     * stays 0 when unliking.
     */
    private void toggleLike() {
        final FeedModel feedData = currentFeed;
        if (feedData.likeFlag == 1) {
            feedData.likeFlag = 0;
            if (feedData.likeCount <= 0) {
                feedData.likeCount = 0;
            } else {
                feedData.likeCount--;
            }
            feedLikeIcon.setBackgroundResource(R.drawable.feed_like_icon);
        } else {
            feedData.likeFlag = 1;
            feedData.likeCount++;
            AnimationUtil.showScaleBounce(feedLikeIcon);
            SvgaUtil.playSvga("m_feed_like_ani.svga", feedLikeAni);
            feedLikeIcon.setBackgroundResource(R.drawable.m_feed_like_selected);
        }
    }

    /**
     * Same flip as toggleLike, applied to the given model and without the animation. Afterwards a
     * LikeFeedEvent carrying the feed id and the new flag and count is posted on the default
     * EventBus for any subscriber.
     */
    private void toggleFeedLike(FeedModel feedData) {
        if (feedData.likeFlag == 1) {
            feedData.likeFlag = 0;
            if (feedData.likeCount <= 0) {
                feedData.likeCount = 0;
            } else {
                feedData.likeCount--;
            }
            feedLikeIcon.setBackgroundResource(R.drawable.feed_like_icon);
        } else {
            feedData.likeFlag = 1;
            feedData.likeCount++;
            feedLikeIcon.setBackgroundResource(R.drawable.m_feed_like_selected);
        }
        LikeFeedEvent feedEvent = new LikeFeedEvent();
        feedEvent.feedId = feedData.id;
        feedEvent.likeFlag = feedData.likeFlag;
        feedEvent.likeCount = feedData.likeCount;
        EventBus.getDefault().post(feedEvent);
    }

    /**
     * Sends feedId and tagId as long parameters to the server-given reportUrl. The reply message
     * or the error text is shown as a toast; exceptions are ignored.
     */
    final void reportFeedTag(long feedId, long tagId, String reportUrl) {
        Map<String, Long> map = new HashMap<>();
        map.put("feedId", feedId);
        map.put("tagId", tagId);
        FeedApiServiceProvider.createService()
                .getFeedsByUrlWithLongParams(reportUrl, map)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onFail(int code, String error, JsonElement data) {
                        ToastManager.show(error);
                    }

                    @Override
                    protected void onException(Throwable e) {
                    }
                });
    }

    /**
     * Analytics label for a feed type. VIDEO, PAINT and NEW_PAINT all give "paint"; types without
     * a case, such as LOTTERY and BROADCAST, give an empty string.
     */
    private String getFeedTypeName(FeedModel feedModel){
        String press = "";
        switch (feedModel.getFeedType()) {
            case VOICE:
                press="voice";
                break;
            case VIDEO:
            case NEW_PAINT:
            case PAINT:
                press="paint";
                break;
            case STATE:
                press="text";
                break;
            case IMAGE:
                press="one_pic";
                break;
            case MULTIIMAGE:
                press="more_pic";
                break;
            case BADGE:
                press="medal";
                break;
            case WEB:
                press="url";
                break;
        }
        return press;
    }


    /**
     * Shows the voice-room entry only while the server reports result 1 for the post's broadcast
     * id. With no broadcast id, a null body, a failure or an exception, the area's visibility is
     * left as it was.
     */
    private void checkVoiceRoom(final FeedModel feedData) {
        String broadcastId = feedData.getSafeSceneParamBroadcastId();
        if (TextUtils.isEmpty(broadcastId)) {
            return;
        }
        FeedApiServiceProvider.createService()
                .getLiveStateByBroadcastId(broadcastId + "")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        if (data != null) {
                            int result = data.getAsJsonObject().get("result").getAsInt();
                            if (result == 1) {
                                feedVoiceRoomArea.setVisibility(VISIBLE);
                            } else {
                                feedVoiceRoomArea.setVisibility(GONE);
                            }
                        }
                    }

                    @Override
                    protected void onFail(int code, String error, JsonElement data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });
    }

    /**
     * Returns "word_card" only for a VOICE post whose sceneType is 1, the scene that setFeedData
     * gives a text-card button; every other post gets an empty string. It is used as the analytics
     * type field.
     */
    private String getWordCardType(FeedModel feedModel){
        String s = "";
        if(feedModel.getFeedType() == FeedModelShare.FEEDTYPE.VOICE&&feedModel.sceneType == 1){
            s = "word_card";
        }
        return s;
    }

    /**
     * Inflates with attachToRoot true so layout_feed's root becomes this view's child, then binds
     * the ButterKnife fields; binding must follow inflation because it looks the ids up in the
     * inflated tree. imageIv is then sized square at screen width minus 28dp, for example 1080 −
     * 84 = 996px per side on a 1080px screen at density 3.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_feed, this, true);
        ButterKnife.bind(this);
        ViewUtils.setViewSize(imageIv, getContext(), ScreenUtil.getScreenWidth(getContext()) - DisplayUtil.dip2px(getContext(), 28),
                ScreenUtil.getScreenWidth(getContext()) - DisplayUtil.dip2px(getContext(), 28));
        // Only a GradientDrawable takes a corner radius this way; any other drawable type is used
        // unrounded.
        if(placeholderDrawable instanceof GradientDrawable){
            GradientDrawable drawable = (GradientDrawable) placeholderDrawable;
            drawable.setCornerRadius(DisplayUtil.dp2px(12));
        }
    }

    /**
     * Routes to the voice room with roomId as a query parameter. An empty or null roomId does
     * nothing, and roomId is appended without encoding.
     */
    public static void openVoiceRoom(FragmentActivity context, String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        WBRouter.navigate(context, URIProtocol.VOICE_ROOM + "?roomId=" + roomId);
    }

    /**
     * Click target for the embedded original of a forwarded post. It records an enterFeedDetail
     * analytics event for rootFeed, then opens the screen that fits the root's type.
     * trackViewOnClick runs last, even when the context is null and nothing else happened.
     */
    @SensorsDataInstrumented
    private void openForwardSource(
            final FeedModel feedModel, View v) {
        if (getContext() != null) {
            HashMap<String, Object> objectMap = new HashMap<>();
            objectMap.put("event_type", "click");
            objectMap.put("page_name", "feed_detail");
            objectMap.put("button_name", "feed_forward_source");
            objectMap.put("module_name", "");
            objectMap.put("feed_id", feedModel.rootFeed.id);
            objectMap.put("feed_type", getFeedTypeName(feedModel.rootFeed));
            objectMap.put("type", getWordCardType(feedModel.rootFeed));
            SensorsAnalyticsUitl.track(getContext(),"enterFeedDetail",objectMap);
            // Most types open the feed detail with placeOfFeed parsed as the place, so a
            // non-numeric placeOfFeed throws here. BADGE uses a fixed place of 1, BROADCAST opens
            // the broadcast screen, and any other type opens nothing.
            switch (feedModel.rootFeed.getFeedType()) {
                case STATE:
                case IMAGE:
                case PAINT:
                case NEW_PAINT:
                case VOICE:
                case MULTIIMAGE:
                case WEB:
                case LOTTERY:
                    getContext().startActivity(IntentManager.createFeedDetailIntentWithSource(getContext(), feedModel.rootFeed
                            , Integer.parseInt(placeOfFeed), source));
                    break;
                case BADGE:
                    getContext().startActivity(IntentManager.createFeedDetailIntentWithSource(getContext(), feedModel.rootFeed
                            , 1, source));
                    break;
                case BROADCAST:
                    getContext().startActivity(IntentManager.createBroadCastIntent(getContext()));
                default:
                    break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Hands the tag list to the topic row and routes each tap to onTagClick together with the
     * tapped position.
     */
    private void setTagsView(final FeedModel feedModel) {
        //打开话题页面
        feedTopicRv.setData(feedModel.tagList);
        feedTopicRv.setOnItemClickListener((view, item, position) ->
                onTagClick(feedModel, view, item, position));
    }

    /**
     * Reads the tag at position from feedModel.tagList, logs the tag-module entry with its id and
     * name, and opens the topic page with that tag, the source and "detail".
     */
    private void onTagClick(FeedModel feedModel, View view, TopicModel item, int position) {
        SensorsAnalyticsUitl.enterSquareTagModule(getContext(),"tag","", feedModel.tagList.get(position).id,feedModel.tagList.get(position).name,null);
        getContext().startActivity(IntentManager.createTopicIntentWithModel(getContext(),
                feedModel.tagList.get(position).id,
                "tag",feedModel.tagList.get(position),source,"detail"));
    }

    /**
     * 显示更多选项菜单（举报/删除）
     */
    private void showMoreMenu(final FeedModel feedData, final String[] menuItems) {
        // Loads the per-user option list for this post before showing the more menu. The response
        // is handled in onSuccess below. A null response, a null list, a failure or an exception
        // all fall back to showOptionDialog with the one-item menuItems. Long.valueOf(feedData.id)
        // requires a numeric id.
        FeedApiServiceProvider.createService().
                getFeedOptInfo(UserInfoSPManager.getInstance().getUserId(),
                        Long.valueOf(feedData.id)).compose(RxUtil.ioToMainTransformer()).subscribe(
                new V2ApiResultCallBack<TagOwnerOptListModel>() {
                    @Override
                    protected void onSuccess(final TagOwnerOptListModel data, String msg) {
                        if (data == null || data.tagOwnerOptList == null) {
                            showOptionDialog(menuItems, feedData);
                            return;
                        }
                        List<String> arrayList = new ArrayList();
                        TagOwnerOptListModel.TagOwnerOptListBean bean;
                        // A delete item for the author, or a report item for anyone else, is
                        // inserted at index 0. Position 0 therefore keeps its plain-menu meaning,
                        // and positions 1 and up map directly onto the server's tagOwnerOptList
                        // entries in onTagOwnerOptClick.
                        if (TextUtils.equals(feedData.uid, UserInfoSPManager.getInstance().getUserId())) {
                            bean = new TagOwnerOptListModel.TagOwnerOptListBean();
                            bean.optname = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1662);
                            data.tagOwnerOptList.add(0, bean);
                        } else {
                            bean = new TagOwnerOptListModel.TagOwnerOptListBean();
                            bean.optname = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1663);
                            data.tagOwnerOptList.add(0, bean);
                        }
                        for (int i = 0; i < data.tagOwnerOptList.size(); i++) {
                            arrayList.add(data.tagOwnerOptList.get(i).optname);
                        }
                        String[] options = arrayList.toArray(new String[arrayList.size()]);
                        // showIn casts the context to AppCompatActivity, so this view must live in
                        // one or the cast throws.
                        BaseOptionDialogFragment.newInstance().setOptions(options).setRadiusDp(6.0f).setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View item, Object itemData, int position) {
                                onTagOwnerOptClick(data, feedData, position);
                            }
                        }).showIn(((AppCompatActivity) getContext()).getSupportFragmentManager());
                    }

                    @Override
                    protected void onFail(int code, String error, TagOwnerOptListModel data) {
                        showOptionDialog(menuItems, feedData);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                        showOptionDialog(menuItems, feedData);
                    }
                }
        );
    }

    /**
     * Position 0 is the item added by showMoreMenu: delete for the author, or report for others
     * when placeOfFeed is set, with placeOfFeed − 1 as the report place ("3" becomes "2"). Any
     * other position uses that option's desc and apiURI. With several tags the user first picks
     * one from a list of "#name" entries; with one tag that tag is used directly. The chosen tag
     * then goes to showTagOwnerOptConfirm.
     */
    private void onTagOwnerOptClick(final TagOwnerOptListModel data, final FeedModel feedData, int position) {
        if (position == 0) {
            if (TextUtils.equals(feedData.uid, UserInfoSPManager.getInstance().getUserId())) {
                confirmDeleteFeed(feedData, position);
            } else if (!TextUtils.isEmpty(placeOfFeed)) {
                getContext().startActivity(IntentManager.createReportIntent(getContext(), feedData, String.valueOf(Integer.parseInt(placeOfFeed) - 1)));
            }
        } else if (data.tagOwnerOptList.get(position) != null) {
            final List<TagOwnerOptListModel.TagsInfoBean> tagsInfo = data.tagsInfo;
            String desc = data.tagOwnerOptList.get(position).desc;
            final String apiURI = data.tagOwnerOptList.get(position).apiURI;
            // Precondition: tagsInfo holds at least one tag, because the single-tag path below
            // reads index 0.
            if (tagsInfo.size() > 1) {
                List<String> arrayList = new ArrayList();
                for (int i = 0; i < tagsInfo.size(); i++) {
                    arrayList.add('#' + tagsInfo.get(i).name);
                }
                final String[] strArr = arrayList.toArray(new String[arrayList.size()]);
                final String tagDesc = desc;
                BaseOptionDialogFragment.newInstance().setHtml(true).setOptions(strArr).setRadiusDp(6.0f).setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View item, Object itemData, int tagPosition) {
                        // desc carries the literal placeholder "tagName". Splitting with limit −1
                        // keeps a trailing empty piece, so a desc that ends in the placeholder
                        // still gives two parts; a desc without it gives one part and split[1]
                        // does not exist. Example: "Remove from tagName?" becomes "Remove from ",
                        // the bold "#music", then "?".
                        String[] split = tagDesc.split("tagName", -1);
                        String desc = split[0] + "<strong><font color=\"#333333\"> " + strArr[tagPosition] + " </font></strong>" + split[1];
                        showTagOwnerOptConfirm(desc, feedData, tagsInfo.get(tagPosition), apiURI);
                    }
                }).showIn(((AppCompatActivity) getContext()).getSupportFragmentManager());
                return;
            }
            String[] split = desc.split("tagName", -1);
            // Single-tag case: the "#" is added here because tagsInfo names carry no prefix,
            // whereas the entries of the multi-tag list already start with one.
            desc = split[0] + "<strong><font color=\"#333333\"> #" + tagsInfo.get(0).name + " </font></strong>" + split[1];
            showTagOwnerOptConfirm(desc, feedData, tagsInfo.get(0), apiURI);
        }
    }

    private void showTagOwnerOptConfirm(String desc, final FeedModel feedData,
                                        final TagOwnerOptListModel.TagsInfoBean tag, final String apiURI) {
        // Shows desc as HTML in a confirm dialog. OK runs requestTagOwnerOpt with the feed id, the
        // tag id and the option's apiURI; cancel only detaches the listener. Both casts assume an
        // AppCompatActivity context.
        final WanbaDialogFragment dialog = (WanbaDialogFragment) WanbaDialogFragment.createBuilder(getContext(), ((AppCompatActivity) getContext()).getSupportFragmentManager()).setTitle("").setContent(desc).setHtml(true).setOkText(WBContext.getAppContext().getString(R.string.basic_base_confirm)).setCancelText(WBContext.getAppContext().getString(R.string.basic_base_cancel)).setOkColor(getResources().getColor(R.color.global_link_text_color)).show();
        dialog.setClickListener(new WanbaDialogFragment.OnClickListener() {
            @Override
            public void onCancelClick() {
                dialog.setClickListener(null);
            }

            @Override
            public void onOkClick() {
                // Its id is turned into a string and parsed, so it must fit a long.
                requestTagOwnerOpt(Long.valueOf(feedData.id), Long.valueOf(String.valueOf(tag.id)), apiURI);
            }
        });
    }

    /**
     * Runs the tag owner's action on the feed through the option's api.
     */
    void requestTagOwnerOpt(Long feedId, Long tagId, String apiURI) {
        // feedId and tagId go to the server-supplied apiURI as long parameters. Success shows a
        // toast only when the message is non-empty, failure always shows its text, and exceptions
        // are only printed.
        Map<String, Long> params = new HashMap<>();
        params.put("feedId", feedId);
        params.put("tagId", tagId);
        FeedApiServiceProvider.createService().getFeedsByUrlWithLongParams(apiURI, params)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastManager.show(msg);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void setupLocation(FeedModel feedData) {

        // The distance row appears only for a positive distance. Up to 100 it shows the fixed near
        // string. Below 1000 the value is rounded to a whole number with "m", so 350.6 gives
        // "351m" and 999.6 gives "1000m". From 1000 on it is divided by 1000 and shown with one
        // decimal and "km", so 2345 gives "2.3km" and 1000 gives "1.0km".
        if (feedData.distance > 0.000) {
            mFeedLocationVisible.setVisibility(View.VISIBLE);
            if (feedData.distance < 1000) {
                if (feedData.distance <= 100) {
                    feedLocationText.setText(getResources().getString(R.string.m_feed_distance_100_txt));
                } else {
                    String distanceMeter = new DecimalFormat("#").format(feedData.distance);
                    String formatDistance = distanceMeter + "m";
                    feedLocationText.setText(getResources().getString(R.string.m_feed_distance_txt, formatDistance));
                }
            } else {
                String distanceKm = new DecimalFormat("#.0").format(feedData.distance / 1000);
                String formatDistance = distanceKm + "km";
                feedLocationText.setText(getResources().getString(R.string.m_feed_distance_txt, formatDistance));
            }
        } else {
            mFeedLocationVisible.setVisibility(View.GONE);
        }

        //附近动态入口点击
        mFeedNearFeedBt.setOnClickListener((View v) -> {
            SensorsAnalyticsUitl.enterSquareTagModule(getContext(),"nearby_feeds","","","",null);
            Intent intent = new Intent(getContext(), NearFeedsActivity.class);
            getContext().startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The nearby entry is shown only when showNear is 1 and the source is not "nearby"; its
        // click listener is attached on every bind whatever the visibility.
        if (feedData.showNear == 1 && !TextUtils.equals(source, "nearby")) {
            mFeedNearFeedBt.setVisibility(VISIBLE);
        } else {
            mFeedNearFeedBt.setVisibility(GONE);
        }
    }


    /**
     * Opens a one-image preview for an inline image token. Nothing happens without a context or a
     * map, or when no token is found.
     */
    private void previewCommentImage(FeedModel feedData, Map<String, FeedModel.ImageMap> mImageMap, String sign) {
        if (getContext() == null) {
            return;
        }
        if (mImageMap != null) {
            WBLogger.d(sign + "=====sign");
            String src = "(image)\\_(\\d+)";
            Pattern pattern = Pattern.compile(src);
            Matcher matcher = pattern.matcher(sign);
            // find takes the first "image_" followed by digits anywhere in sign, so a sign such as
            // "[image_12]" gives the key "image_12". The preview opens only when the map has that
            // key with a non-empty iconImgLarge, which is then used as both the small and the
            // large URL. The context must be an Activity for the cast below.
            if (matcher.find()) {//是否有匹配内容
                String feedData111 = matcher.group();
                WBLogger.d(feedData111 + "=======matcher===");
                if (mImageMap.containsKey(feedData111)) {//imagemap是否包含当前key值
                    FeedModel.ImageMap imageMap = mImageMap.get(feedData111);
                    if (imageMap != null) {
                        String imageUrl = imageMap.iconImgLarge;
                        if (!TextUtils.isEmpty(imageUrl)) {
                            ArrayList imageModelNews = new ArrayList<>();
                            ImageModelNew imageModelNew = new ImageModelNew();
                            imageModelNew.iconImg = imageUrl;
                            imageModelNew.iconImgLarge = imageUrl;
                            imageModelNews.add(imageModelNew);
                            WBPreviewBuilder.withActivity((Activity) getContext())
                                    .setPosition(0)
                                    .setSingleFling(true)
                                    .setDrag(true)
                                    .setIndicatorShown(false)
                                    .setImageList(imageModelNews)
                                    .setFrom("comment")
                                    .setAnimation(true)
                                    .start();
                        }
                    }
                }
            }
        }
    }

    /**
     * Same token lookup as for images, but for "audio_" plus digits in the post's own audioMap. A
     * hit starts the floating player with the post's like flag and the entry's URL, length, icon
     * and feed id; a missing key or a null entry does nothing.
     */
    private void playContentAudio(FeedModel feedData, String sign) {
        if (feedData.audioMap != null) {
            WBLogger.d(sign + "=====sign");
            String src = "(audio)\\_(\\d+)";
            Pattern pattern = Pattern.compile(src);
            Matcher matcher = pattern.matcher(sign);
            if (matcher.find()) {//是否有匹配内容
                String matchedSign = matcher.group();
                WBLogger.d(matchedSign + "=======matcher===");
                if (feedData.audioMap.containsKey(matchedSign)) {//audioMap是否包含当前key值
                    FeedModel.AudioMap audioMap = feedData.audioMap.get(matchedSign);
                    if (audioMap == null) {
                        return;
                    }
                    showFloatPlayer(feedData, feedData.likeFlag
                            , audioMap.audioUrl, audioMap.audioLength
                            , audioMap.userIcon, audioMap.feedId);
                }
            }
        }
    }

    /**
     * Variant for forwarded posts. It uses the audio map merged across all forward levels in
     * setFeedData, so a token from any level resolves, and the like flag comes from the audio
     * entry rather than from the outer post.
     */
    private void playForwardAudio(FeedModel feedData, Map<String, FeedModel.AudioMap> mAudioMap, String sign) {

        if (mAudioMap != null) {
            WBLogger.d(sign + "=====sign");
            String src = "(audio)\\_(\\d+)";
            Pattern pattern = Pattern.compile(src);
            Matcher matcher = pattern.matcher(sign);
            if (matcher.find()) {//是否有匹配内容
                String matchedSign = matcher.group();
                WBLogger.d(matchedSign + "=======matcher===");
                if (mAudioMap.containsKey(matchedSign)) {//audioMap是否包含当前key值
                    FeedModel.AudioMap audioMap = mAudioMap.get(matchedSign);
                    if (audioMap == null) {
                        return;
                    }
                    showFloatPlayer(feedData, audioMap.likeFlag
                            , audioMap.audioUrl, audioMap.audioLength
                            , audioMap.userIcon, audioMap.feedId);
                }
            }
        }
    }


    /**
     * The positive button is labelled cancel and the negative one delete, so deletion runs in
     * onCancel and onConfirm does nothing. On success the listener's onDeleteFeed receives the
     * model and the position passed in; a failure shows its error as a toast while the view still
     * has a context.
     */
    final void confirmDeleteFeed(final FeedModel feedData, final int position) {
        IWanBaDialogFragment.builder(getContext())
                .setMessageRes(R.string.str_feed_delete)
                .setPositiveTextRes(R.string.cancel)
                .setNegativeTextRes(R.string.delete)
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                    @Override
                    public void onConfirm(String input, String tag, Bundle bundle) {

                    }

                    @Override
                    public void onCancel() {
                        // The delete request needs the feed id, the author uid, the source id and
                        // the raw feed type.
                        FeedApiServiceProvider.createService().deleteFeed(feedData.id, feedData.uid, feedData.getSourceId(), feedData.getFeedRawType()).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {

                            @Override
                            protected void onException(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            protected void onFail(int code, String error, JsonElement data) {
                                if (getContext() != null) {
                                    ToastManager.show(error);
                                }
                            }

                            @Override
                            protected void onSuccess(final JsonElement data, String msg) {
                                if (onActionListener != null) {
                                    onActionListener.onDeleteFeed(feedData, position);
                                }
                            }
                        });
                    }
                })
                .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "");
    }

    /**
     * Picks the source tag for a rose: placeOfFeed 1 gives MOMENT_SOURCE, 2 or 3 give
     * SQUARE_SOURCE, and an empty, unparsable or other value leaves it null. The local variable
     * shadows the field of the same name; postRose still sends the field source as its last
     * argument.
     */
    final void sendRoseWithSource(final FeedModel feedData, final int number) {
        String source = null;
        try {
            if (!TextUtils.isEmpty(placeOfFeed)) {
                if (Integer.parseInt(placeOfFeed) == 1) {
                    source = MOMENT_SOURCE;
                } else if (Integer.parseInt(placeOfFeed) == 2 || Integer.parseInt(placeOfFeed) == 3) {
                    source = SQUARE_SOURCE;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // On a detail page the computed tag is ignored and "detail" is sent with the flag "yes";
        // elsewhere the tag goes with "no".
        if (isFeedDetail) {
            postRose(feedData, number, "yes", "detail");
        } else {
            postRose(feedData, number, "no", source);
        }

    }

    /**
     * Scene jump button. With a jump target and an image URL, the image button is used; with a
     * jump target and a title, the text button; otherwise both are hidden. Both buttons route to
     * the same unifiedJump.
     */
    private void setupCatFeedButton(final FeedModel feedModel) {
        if (feedModel.sceneParam != null && !TextUtils.isEmpty(feedModel.sceneParam.unifiedJump)) {
            if (!TextUtils.isEmpty(feedModel.sceneParam.imageUrl)) {
                mFeedCatFeedBt.setVisibility(View.VISIBLE);
                Glide.with(getContext()).asBitmap().load(feedModel.sceneParam.imageUrl).dontTransform().into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, Transition<? super Bitmap> transition) {
                        // Scales the button to a fixed 24dp height while keeping the bitmap's
                        // aspect ratio: a 300×100 bitmap at density 3 gets a height of 72px and a
                        // width of 216px.
                        int imageWidth = resource.getWidth();
                        int imageHeight = resource.getHeight();
                        int h = DisplayUtil.dip2px(getContext(), 24);
                        ViewGroup.LayoutParams params = mFeedCatFeedBt.getLayoutParams();
                        params.width = (int) (h * ((float) imageWidth / (float) imageHeight));
                        params.height = h;
                        mFeedCatFeedBt.setLayoutParams(params);
                        mFeedCatFeedBt.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        mFeedCatFeedBt.setImageDrawable(placeholder);
                    }
                });
                mFeedCatFeedBt.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsAnalyticsUitl.clickPageButton(getContext(),"","pet");
                        WBRouter.navigate(getContext(), feedModel.sceneParam.unifiedJump);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mFeedJumpBt.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(feedModel.sceneParam.title)) {
                mFeedCatFeedBt.setVisibility(View.GONE);
                mFeedJumpBt.setVisibility(View.VISIBLE);
                mFeedJumpText.setText(feedModel.sceneParam.title);
                mFeedJumpBt.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        WBRouter.navigate(getContext(), feedModel.sceneParam.unifiedJump);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                mFeedJumpBt.setVisibility(View.GONE);
                mFeedCatFeedBt.setVisibility(View.GONE);
            }

        } else {
            mFeedJumpBt.setVisibility(View.GONE);
            mFeedCatFeedBt.setVisibility(View.GONE);
        }

    }

    int sensorsTypeTemp;

    /**
     * Sends number roses. The tap handler has already raised roseCount and pendingRoseCount and
     * redrawn the view, so the failure paths clear pendingRoseCount and redraw with the reduced
     * count. On success sentRose becomes 1 and updateRoseList merges the pending count into the
     * likes list.
     */
    private void postRose(final FeedModel feedData, final int number, String is_feed_detail, String source2) {
        FeedApiServiceProvider.createService()
                .sendRose(feedData.id, String.valueOf(number), feedData.uid, feedData.getSourceId(),
                        feedData.getFeedRawType(), source2, sendRoseType, source)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        feedData.roseCount--;
                        pendingRoseCount = 0;
                        feedData.sentRose = 0;
                        updateRoseView(feedData);
                        ToastManager.showRes(R.string.m_feed_request_fail);
                    }

                    // onFail takes number back off roseCount. Error code 20002 routes to the
                    // send-rose failure page; any other error that has text is shown as a warning.
                    @Override
                    protected void onFail(int code, String error, JsonElement data) {
                        feedData.roseCount -= number;
                        pendingRoseCount = 0;
                        updateRoseView(feedData);
                        if (code == 20002) {
                            WBRouter.navigate(getContext(), URIProtocol.SEND_ROSE_FAIL);
                        } else if (!TextUtils.isEmpty(error)) {
                            ToastManager.showWarning(error);
                        }
                    }

                    // A chat message with the rose count, the content and a thumbnail goes to the
                    // author only when the author is a friend and not the current user.
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        feedData.sentRose = 1;
                        updateRoseView(feedData);
                        if (!TextUtils.equals(feedData.uid, UserInfoSPManager.getInstance().getUserId()) &&
                                FriendService.getInstance().isFriend(feedData.uid)) {
                            SendRoseInfo sendRoseInfo = new SendRoseInfo();
                            sendRoseInfo.roseCount = number;
                            sendRoseInfo.feedId = feedData.id;
                            sendRoseInfo.content = feedData.getContent();
                            // Thumbnail: the first multi-image entry if there is one, else the
                            // single image's iconImg; with neither, imgUrl stays unset.
                            if (feedData.multiImage != null && feedData.multiImage.imageList != null
                                    && feedData.multiImage.imageList.size() > 0) {
                                sendRoseInfo.imgUrl = feedData.multiImage.imageList.get(0).iconImg;
                            } else if (feedData.imageInfo != null && !TextUtils.isEmpty(feedData.imageInfo.iconImg)) {
                                sendRoseInfo.imgUrl = feedData.imageInfo.iconImg;
                            }

                            WBMessage message = WBMessage.createMessage(sendRoseInfo);
                            message.setTo(feedData.uid);
                            // An MqttInitException is only printed; the rose request has already
                            // succeeded, and updateRoseList still runs.
                            try {
                                MqttChatModel.getInstance().handleChatMessage(message);
                            } catch (MqttInitException e) {
                                e.printStackTrace();
                            }
                        }
                        updateRoseList(feedData);
                    }
                });
    }

    /**
     * Fallback menu holding the single delete or report entry built in setFeedData. Only position
     * 0 acts: the author gets the delete confirmation, anyone else gets the report screen with
     * placeOfFeed − 1 as the place, provided placeOfFeed is set.
     */
    final void showOptionDialog(String[] options, @NonNull final FeedModel feedData) {
        BaseOptionDialogFragment.newInstance()
                .setOptions(options)
                .setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, Object item, int position) {
                        if (onActionListener == null)
                            return;
                        if (position == 0) {
                            if (TextUtils.equals(feedData.uid, UserInfoSPManager.getInstance().getUserId())) {
                                confirmDeleteFeed(feedData, position);
                            } else {
                                if (!TextUtils.isEmpty(placeOfFeed)) {
                                    getContext().startActivity(IntentManager.createReportIntent(getContext(), feedData,
                                            String.valueOf(Integer.parseInt(placeOfFeed) - 1)));
                                }
                            }
                        }
                    }
                })
                .showIn(((AppCompatActivity) getContext()).getSupportFragmentManager());
    }

    /**
     * Visual state shown before the like request answers: selected icon, bounce and the SVGA
     * burst. requestLike puts the plain icon back if the request fails.
     */
    private void playLikeAnimation() {
        feedLikeIcon.setBackgroundResource(R.drawable.m_feed_like_selected);
        AnimationUtil.showScaleBounce(feedLikeIcon);
        SvgaUtil.playSvga("m_feed_like_ani.svga", feedLikeAni);
    }

    /**
     * Opens the floating audio view with the avatar and the liked state. Playback starts through
     * FeedDataAndPlayerManager with scene 1 only after the float manager reports that its service
     * started; a failed start does nothing.
     */
    private void showFloatPlayer(final FeedModel feedData, final int likeFlag
            , final String audioUrl, final int audioLength, final String avatarUrl, final String id) {

        FeedFloatManager.getInstance().showFloatViewSimple(WBContext.getAppContext(), getContext(), avatarUrl, likeFlag == 1, new FeedFloatManager.StartServiceListener() {
            @Override
            public void onSuccess() {
                FeedDataAndPlayerManager.getInstance()
                        .setScene(1)
                        .playExternal(feedData, audioUrl, audioLength, id);
            }

            @Override
            public void onFailure() {
            }
        });

    }

    /**
     * Merges the current user's pending roses into the rose givers list, creating the list when it
     * is null. If the user already has an entry, pendingRoseCount is added to its likerCount and
     * the header is refreshed.
     */
    private void updateRoseList(FeedModel feedData) {
        if (feedData.likes == null) {
            feedData.likes = new ArrayList<>();
        }
        for (int i = 0; i < feedData.likes.size(); i++) {
            FeedModel.Like like = feedData.likes.get(i);
            if (like.likerUid.equals(UserInfoSPManager.getInstance().getUserId())) {
                like.likerCount += pendingRoseCount;
                feedDetailHeader.setData(feedData.likes);
                pendingRoseCount = 0;
                return;
            }
        }
        WBLogger.d("updateRoseNum======" + feedData.likeCount + "=====new===" + pendingRoseCount);
        FeedModel.Like like = new FeedModel.Like();
        like.likerUid = UserInfoSPManager.getInstance().getUserId();
        like.likerIcon = UserInfoSPManager.getInstance().getSmallIconUrl();
        like.likerCount = pendingRoseCount;
        // Otherwise a new entry is built. With 8 or more entries it replaces the last one; with
        // fewer it is appended and the header is made visible. Example: with 3 other givers and
        // pendingRoseCount 2, a fourth entry with count 2 is added. pendingRoseCount is reset to 0
        // on both paths.
        if (feedData.likes.size() >= 8) {
            feedData.likes.set(feedData.likes.size() - 1, like);
        } else {
            if (feedDetailHeader.getVisibility() == GONE) {
                feedDetailHeader.setVisibility(VISIBLE);
            }
            feedData.likes.add(like);
        }
        feedDetailHeader.setData(feedData.likes);
        pendingRoseCount = 0;
    }

    /**
     * The count text appears only for a positive roseCount, formatted by TimeUtil.formatCount. The
     * selected rose icon needs both hasGaveRose and a positive count.
     */
    private void updateRoseView(FeedModel feedData) {

        if (feedData.roseCount > 0) {
            likeCountTv.setVisibility(View.VISIBLE);
            likeCountTv.setText(TimeUtil.formatCount(feedData.roseCount));
        } else {
            likeCountTv.setVisibility(View.GONE);
        }

        if (feedData.hasGaveRose() && feedData.roseCount > 0) {
            roseIcon.setImageResource(R.drawable.m_feed_hua_selected);
            likeCountTv.setTextColor(getResources().getColor(R.color.color_313131));
        } else {
            roseIcon.setImageResource(R.drawable.m_feed_hua_unselected);
            likeCountTv.setTextColor(getResources().getColor(R.color.color_313131));
        }
    }

    /**
     * The icon was already switched by playLikeAnimation, so failure and exception put the plain
     * icon back. The model changes only on success, through onLikeSuccess.
     */
    private void requestLike(final FeedModel feedData) {
        FeedApiServiceProvider.createService()
                .upvoteFeed(feedData.id, "detail", source)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        onLikeSuccess(feedData, false);
                        WBLogger.tag("feed_like").e("data-----" + data);
                    }

                    @Override
                    protected void onFail(int code, String error, JsonElement data) {
                        feedLikeIcon.setBackgroundResource(R.drawable.feed_like_icon);
                        WBLogger.tag("feed_like").e("erroer-----" + error);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        feedLikeIcon.setBackgroundResource(R.drawable.feed_like_icon);
                        ToastManager.showRes(R.string.m_feed_request_fail);
                        WBLogger.tag("feed_like").e("erroer-----" + e);
                    }
                });
    }


    /**
     * The marker is visible only when isPublic is "0" and the current user wrote the post. A value
     * of "1", an empty value or any other value hides it.
     */
    private void setFriendVisible(FeedModel feedData) {
        if (!TextUtils.isEmpty(feedData.isPublic) && TextUtils.equals(feedData.isPublic, "1")) {
            feedFriendVisible.setVisibility(GONE);

        } else if (!TextUtils.isEmpty(feedData.isPublic) &&
                TextUtils.equals(feedData.isPublic, "0") &&
                TextUtils.equals(UserInfoSPManager.getInstance().getUserId(), feedData.uid)) {
            feedFriendVisible.setVisibility(VISIBLE);
        } else {
            feedFriendVisible.setVisibility(GONE);
        }
    }

    /**
     * Draws the icon from likeFlag and the text from likeCount; a zero count shows an empty string
     * rather than "0".
     */
    private void setLikeStatus(FeedModel feedData) {
        if (feedData.likeFlag == 1) {
            feedLikeIcon.setBackgroundResource(R.drawable.m_feed_like_selected);
        } else {
            feedLikeIcon.setBackgroundResource(R.drawable.feed_like_icon);
        }
        likeHeartCountTv.setText(feedData.likeCount != 0 ? "" + TimeUtil.formatCount(feedData.likeCount) : "");
    }

    /**
     * Hides the recommend button for every post; the model is not read.
     */
    private void setRecommendStatus(FeedModel feedData) {
        feedRecommendBt.setVisibility(GONE);
    }

    /**
     * FeedObserver callback. When the changed feed has the same non-empty id as currentFeed and
     * this view has not just handled the like itself, the like is toggled locally and the count
     * redrawn. likeHandled is cleared at the end of every call, so it suppresses exactly one
     * notification. Both data and currentFeed must be non-null.
     */
    @Override
    public void onChanged(int type, FeedModel data) {
        WBLogger.d("--cc--onFeedChanged()");
        if (!TextUtils.isEmpty(data.id) && TextUtils.equals(data.id, currentFeed.id) && !likeHandled) {
            toggleLike();
            likeHeartCountTv.setText(currentFeed.likeCount != 0 ? ("" + TimeUtil.formatCount(currentFeed.likeCount)) : "");

        }
        likeHandled = false;
    }

    /**
     * Maps source to an analytics category: "square" and "moment" pass through, the two tag
     * sources give "tag", and the three profile sources give "profile". Null, empty or unknown
     * values give an empty string.
     */
    protected String getSourceType() {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        switch (source) {
            case SQUARE_SOURCE:
                return  "square";
            case MOMENT_SOURCE:
                return  "moment";
            case "tag_recommend":
            case "tag_new":
                return "tag";
            case "self_profile":
            case "other_profile":
            case "friend_profile":
                return "profile";
        }
        return "";
    }

    /**
     * Looks up the author's price info first. The add-friend dialog appears only on success;
     * failure and exception are silent.
     */
    public void requestAddFriend(final FeedModel feedModel) {
        FeedApiServiceProvider.createService()
                .getPriceInfo(feedModel.uid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<PriceInfo>() {
                    @Override
                    protected void onSuccess(PriceInfo data, String msg) {
                        showAddFriendDialog(data, feedModel);
                    }

                    @Override
                    protected void onFail(int code, String error, PriceInfo data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });

    }

    /**
     * Nothing is shown for null info, or when the context is not an Activity or is finishing. The
     * message fills in the author's name and info.flower.
     */
    public void showAddFriendDialog(final PriceInfo info, final FeedModel feedModel) {
        if (info == null) {
            return;
        }
        String message = getResources().getString(R.string.add_friend_tip, feedModel.username, info.flower);
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (!activity.isFinishing()) {
                IWanBaDialogFragment.builder(activity)
                        .setTitleRes(R.string.str_add_friend_title)
                        .setMessage(message)
                        .setPositiveTextRes(R.string.str_addFriend_btn)
                        .setNegativeTextRes(R.string.cancel)
                        .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                            @Override
                            public void onConfirm(String input, String tag, Bundle bundle) {
                                // With ugcAction 1, addFriendFromRoom is called with a source from
                                // the screen: "feedDetail" on detail pages, otherwise "topic",
                                // "feed" or "square" for placeOfFeed 3, 1 or 2, and "square" by
                                // default. With any other ugcAction an add_friend analytics event
                                // is logged and addFriend is called. Only the first path reports
                                // errors, through showAddFriendError.
                                int ugcAction = UserInfoSPManager.getInstance().getUgcAction();
                                String userSoure = "square";
                                if (ugcAction == 1) {
                                    if (isFeedDetail) {
                                        userSoure = "feedDetail";
                                    } else {
                                        if (Integer.parseInt(placeOfFeed) == 3) {
                                            userSoure = "topic";
                                        } else if (Integer.parseInt(placeOfFeed) == 1) {
                                            userSoure = "feed";
                                        } else if (Integer.parseInt(placeOfFeed) == 2) {
                                            userSoure = "square";
                                        }
                                    }
                                    FriendService.getInstance().addFriendFromRoom(feedModel.uid,
                                            userSoure, "home", "", "0", 0, 0l, 0,
                                            new FriendService.AddFriendCallback() {
                                                @Override
                                                public void onAddFriendSuccess(SelfAddFriendEvent result) {
                                                }

                                                @Override
                                                public void onAddFriendFail(int code, String msg) {
                                                    AddFriendWithBlackNameUtils.showAddFriendError(code, msg, getContext(), feedModel.uid);
                                                }
                                            });
                                } else {
                                    SensorsAnalyticsUitl.addFriend(getContext(),isFeedDetail?"feeds":userSoure,feedModel.uid,"0",isFeedDetail?"feeds_detail":"square_main");
                                    FriendService.getInstance().addFriend(feedModel.uid);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show(((AppCompatActivity) activity).getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * Shows the tip only when currentFeed has countText. The 30dp drop-in translation runs before
     * the fade. AnimatorSet.setDuration applies 800ms to each child animation, so the whole
     * sequence lasts 1600ms. Without countText the tip is hidden at once.
     */
    public void showNewContentTips() {
        if (!TextUtils.isEmpty(currentFeed.countText)) {
            newContentTips.setVisibility(VISIBLE);
            newContent.setText(currentFeed.countText);
            int offset = ViewUtils.dip2px(getContext(), 30.0F);
            AnimatorSet animatorSet = new AnimatorSet();
            newContentTips.setAlpha(1.0F);
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(newContentTips, "translationY", -offset, 0.0F);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(newContentTips, "alpha", 1.0F, 0.0F);
            animatorSet.setDuration(800L);
            // 先下滑出现，再淡出
            animatorSet.play(translateAnimator).before(alphaAnimator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                // Clearing countText and setting newContentCount to −1 on the model means that a
                // later call finds no text and hides the tip, so each tip plays once per model.
                @Override
                public void onAnimationEnd(Animator animation) {
                    currentFeed.newContentCount = -1;
                    currentFeed.countText = "";
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start();
        } else {
            newContentTips.setVisibility(GONE);
        }
    }

    public ImageView getAvatarIv() {
        return avatarIv;
    }

    public FeedModel getFeedData() {
        return currentFeed;
    }

    public ImageView getImageIv() {
        return imageIv;
    }

    public int getSendRoseType() {
        return sendRoseType;
    }

    /**
     * Increments the comment count stored in currentFeed and shows the new value formatted;
     * currentFeed must already be set.
     */
    public void incrementCommentCount() {
        int count = ++currentFeed.commentCount;
        commentCountTv.setText(TimeUtil.formatCount(count));
    }


    /**
     * Replaces the model used by onChanged and the other currentFeed readers without rebinding any
     * view.
     */
    public void setCurrentFeed(FeedModel feedModel) {
        this.currentFeed = feedModel;
    }

    /**
     * Binds f into every part of the layout. The whole body runs inside one try/catch, so an
     * exception at any step, for example from a non-numeric placeOfFeed, is printed and the
     * remaining steps are skipped, leaving the previous bind's views in place. Click handlers
     * capture f, so the changes they make later go into the model object the caller passed.
     */
    public void setFeedData(final FeedModel f) {
        try {
            currentFeed = f;
            feedType = f.feedType;
            // Raw type "16" selects the forwarded-post layout, which replaces the normal content
            // area. A valid root (rootFeedValid 1) is shown through ForwardFeedLayout and opens
            // via openForwardSource; otherwise the root's message, or a default string, is shown
            // instead. With a null rootFeed neither inner view is touched.
            if (TextUtils.equals("16", f.getFeedRawType())) {
                feedRootContent.setVisibility(GONE);
                forwardFeedRootContent.setVisibility(VISIBLE);
                if (f.rootFeed != null) {
                    if (1 == f.rootFeed.rootFeedValid) {
                        forwardFeedLayout.setIsFeedDetail(false);
                        forwardFeedLayout.setSource("feed_detail");
                        forwardFeedLayout.setFeedData(f.rootFeed);
                        forwardFeedLayout.setVisibility(VISIBLE);
                        forwardEmptyTv.setVisibility(GONE);
                        forwardFeedLayout.setOnClickListener((v) -> {
                            openForwardSource(f,v);
                        });
                    } else {
                        forwardEmptyTv.setVisibility(VISIBLE);
                        forwardFeedLayout.setVisibility(GONE);
                        if (!TextUtils.isEmpty(f.rootFeed.message)) {
                            forwardEmptyTv.setText(f.rootFeed.message);
                        } else {
                            forwardEmptyTv.setText(R.string.m_biz_feed_str_auto_1657);
                        }

                    }
                }
            } else {
                feedRootContent.setVisibility(VISIBLE);
                forwardFeedRootContent.setVisibility(GONE);
            }
            // Screen size in pixels, captured here for the tall-image tests and preview flags in
            // the image handlers further down.
            int h = DisplayUtil.getScreenHeight(getContext());
            int w = DisplayUtil.getScreenWidth(getContext());
            recIconIv.setVisibility(f.is_rec == 0 ? GONE : VISIBLE);
            nicknameTv.setText(f.username);
            // The username is shown first and replaced by the remark, formatted by
            // Utils.formatNickname, when loadRemark finds one.
            RemarkDWManager.getInstance().loadRemark(f.uid, f.username, new DWCallBack<RemarkDWDataResult>() {
                @Override
                public void onResult(RemarkDWDataResult data) {
                    if(data != null&&data.found){
                        nicknameTv.setText(Utils.formatNickname(data.remark));
                    }
                }
            });
            nicknameTv.setShimmerColorInfo(f.colorfulUsernameInfo);
            // throttleFirst lets the first tap through and drops further taps for 500ms, so a
            // quick double tap opens the profile once.
            RxView.clicks(nicknameTv)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // Profile entry: on detail pages any place from 1 to 3 gives
                            // "feedDetail"; elsewhere 1, 2 and 3 give "feed", "square" and
                            // "topic", and other values leave it empty. friendContext is "feeds"
                            // for place 2 and "square" otherwise. Example: place "3" outside
                            // detail builds
                            // USER_PROFILE?uid=<uid>&firendContext=square&entry=topic.
                            String place = "";
                            if (isFeedDetail) {
                                switch (Integer.parseInt(placeOfFeed)) {
                                    case 1:
                                    case 2:
                                    case 3:
                                        place = "feedDetail";
                                        break;
                                }
                            } else {
                                switch (Integer.parseInt(placeOfFeed)) {
                                    case 1:
                                        place = "feed";
                                        break;
                                    case 2:
                                        place = "square";
                                        break;
                                    case 3:
                                        place = "topic";
                                        break;
                                }
                            }
                            String friendContext = Integer.parseInt(placeOfFeed) == 2 ? "feeds" : "square";
                            StringBuffer sb = new StringBuffer(URIProtocol.USER_PROFILE).append("?uid=")
                                    .append(f.uid)
                                    .append("&firendContext=")
                                    .append(friendContext)
                                    .append("&entry=")
                                    .append(place);
                            WBRouter.navigate(getContext(), sb.toString());
                        }
                    });

            // 动态广场和话题列表展示添加好友按钮，自己的动态不展示
            if ((Integer.parseInt(placeOfFeed) == 2 || Integer.parseInt(placeOfFeed) == 3) && !f.uid.equals(
                    UserInfoSPManager.getInstance().getUserId())) {
                // setIsFriend may hide the button again for a friend's post, and it wires the
                // button's click handler; it also sets currentFeed to f.
                addFriend.setVisibility(View.VISIBLE);
                setIsFriend(f);
            } else {
                addFriend.setVisibility(View.GONE);
            }
            createdAtTv.setText(TimeFormatter.formatFeedTime(f.getCreatedAtAsTimestamp(), getContext()));
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder)
                    Glide.with(getContext())
                            .load(f.userIcon)
                            .placeholder(BaseApplication.avatarPlaceholderDrawable))
                    .transform(new CropCircleTransformation()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)).into(avatarIv);
            // The head dress from f.headDressList is drawn over the avatar after the avatar
            // request has been queued.
            HeaderDressManager.load(HeaderDressView.builder(getContext()).setTarget(avatarIv), f.headDressList);
            RxView.clicks(avatarIv)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // Same place mapping as for the nickname, but this link also carries
                            // the encoded icon URL, and outside detail pages a "head" click event
                            // is logged.
                            String wdSource = "";
                            if (isFeedDetail) {
                                switch (Integer.parseInt(placeOfFeed)) {
                                    case 1:
                                    case 2:
                                    case 3:
                                        wdSource = "feedDetail";
                                        break;
                                }
                            } else {
                                switch (Integer.parseInt(placeOfFeed)) {
                                    case 1:
                                        wdSource = "feed";
                                        break;
                                    case 2:
                                        wdSource = "square";
                                        break;
                                    case 3:
                                        wdSource = "topic";
                                        break;
                                }
                                SensorsAnalyticsUitl.clickButton(getContext(),"head");
                            }
                            UserInfo info = new UserInfo();
                            info.uid = f.uid;
                            info.imgUrlSmall = f.userIcon;
                            String friendContext = Integer.parseInt(placeOfFeed) == 2 ? "feeds" : "square";
                            StringBuffer sb = new StringBuffer(URIProtocol.USER_PROFILE).append("?uid=").append(info.uid)
                                    .append("&url=").append(Uri.encode(info.imgUrlSmall))
                                    .append("&firendContext=").append(friendContext)
                                    .append("&entry=").append(wdSource);
                            WBRouter.navigate(getContext(), sb.toString());
                        }
                    });
            // Gender icon: hidden when from is "feed" or when gender is empty; "m" gives the male
            // icon and any other non-empty value the female one.
            if (from.equals("feed")) {
                sex.setVisibility(GONE);
            } else {
                if (!TextUtils.isEmpty(f.gender)) {
                    sex.setVisibility(VISIBLE);
                    if (f.gender.equals("m")) {
                        sex.setImageResource(R.drawable.m_feed_man);
                    } else {
                        sex.setImageResource(R.drawable.m_feed_woman);
                    }
                } else {
                    sex.setVisibility(GONE);
                }
            }
            // The tag-owner logo appears only when there is a URL, and a tap opens
            // tagOwnerLogoJumpUrl.
            if(TextUtils.isEmpty(f.tagOwnerLogo)){
                generalLabel.setVisibility(GONE);
            }else{
                generalLabel.setVisibility(VISIBLE);
                ImageLoaderUtils.loadUrl(getContext(), f.tagOwnerLogo, generalLabel);
                generalLabel.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        WBRouter.navigate(getContext(),f.tagOwnerLogoJumpUrl);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

            }
            // One-entry fallback menu: delete for the author's own post and report otherwise.
            // showMoreMenu uses it when the option request yields nothing.
            final String[] menuItems;
            if (TextUtils.equals(f.uid, UserInfoSPManager.getInstance().getUserId())) {
                menuItems = new String[]{getContext().getString(R.string.delete)};
            } else {
                menuItems = new String[]{getContext().getString(R.string.report)};
            }
            // The 2000ms throttle allows at most one option request, and so one menu, every two
            // seconds.
            RxView.clicks(moreBtn)
                    .throttleFirst(2000, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            showMoreMenu(f, menuItems);
                        }
                    });
            // Forwarded posts show one chained text: the post's own content, then
            // "//@name:message" for each forward entry in list order, e.g. "nice//@A:look//@B:hi".
            // Mentions, audio maps and image maps of every level are merged so that any token in
            // the chain can be resolved; on duplicate keys putAll lets the later entry win. Each
            // forwarder also gets an AtInfo for "@name", so that name becomes a link.
            if (TextUtils.equals("16", f.getFeedRawType())) {
                StringBuilder stringBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(f.getContent())) {
                    stringBuilder.append(f.getContent());
                }
                List<FeedModel.AtInfo> atInfoList = new ArrayList<>();
                Map<String, FeedModel.AudioMap> audioMaps = new HashMap<>();
                Map<String, FeedModel.ImageMap> imageMaps = new HashMap<>();
                if (f.atInfosList != null && f.atInfosList.size() > 0) {
                    atInfoList.addAll(f.atInfosList);
                }
                if (f.audioMap != null && f.audioMap.size() > 0) {
                    audioMaps.putAll(f.audioMap);
                }
                if (f.imageMap != null && f.imageMap.size() > 0) {
                    imageMaps.putAll(f.imageMap);
                }
                if (f.forwardClientFeedList != null && f.forwardClientFeedList.size() > 0) {
                    for (int i = 0; i < f.forwardClientFeedList.size(); i++) {
                        stringBuilder.append("//@" + f.forwardClientFeedList.get(i).username + ":" + f.forwardClientFeedList.get(i).message);

                        if (f.forwardClientFeedList.get(i).audioMap != null && f.forwardClientFeedList.get(i).audioMap.size() > 0) {
                            // The forwarder's icon and uid are copied into its own "audio_<id>"
                            // entry so the floating player shows that forwarder's avatar. This
                            // writes into the model's own map.
                            String audioKey = "audio_" + f.forwardClientFeedList.get(i).id;
                            if (f.forwardClientFeedList.get(i).audioMap.containsKey(audioKey)) {
                                f.forwardClientFeedList.get(i).audioMap.get(audioKey).userIcon = f.forwardClientFeedList.get(i).userIcon;
                                f.forwardClientFeedList.get(i).audioMap.get(audioKey).uid = f.forwardClientFeedList.get(i).uid;
                            }
                            audioMaps.putAll(f.forwardClientFeedList.get(i).audioMap);
                        }
                        if (f.forwardClientFeedList.get(i).imageMap != null && f.forwardClientFeedList.get(i).imageMap.size() > 0) {
                            imageMaps.putAll(f.forwardClientFeedList.get(i).imageMap);
                        }
                        FeedModel.AtInfo info = new FeedModel.AtInfo();
                        info.uid = f.forwardClientFeedList.get(i).uid;
                        info.userName = "@" + f.forwardClientFeedList.get(i).username;
                        atInfoList.add(info);
                        if (f.forwardClientFeedList.get(i).atInfosList != null && f.forwardClientFeedList.get(i).atInfosList.size() > 0) {
                            atInfoList.addAll(f.forwardClientFeedList.get(i).atInfosList);
                        }
                    }
                }
                // An empty chain, with no content and no forward entries, hides the text view
                // entirely.
                String msg = stringBuilder.toString();
                if (TextUtils.isEmpty(msg)) {
                    contentTv.setVisibility(View.GONE);
                } else {
                    contentTv.setVisibility(View.VISIBLE);
                    // LinkMovementMethod lets the clickable mention spans receive taps. Without
                    // mentions the movement method is reset to null, so one set by an earlier bind
                    // on this reused view does not remain.
                    if (atInfoList.size() > 0) {
                        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                        contentTv.setText(TextViewUtils.buildClickableText(msg, atInfoList, getContext(), source));
                    } else {
                        contentTv.setMovementMethod(null);
                        contentTv.setText(msg);
                    }
                    // Inline tokens are routed by kind: "audio" plays from the merged audio map,
                    // "image" previews from the merged image map.
                    contentTv.setOnImageLinkClickListener(new FeedEmojiTextView.OnImageLinkClickListener() {
                        @Override
                        public void onImageLinkClick(View view, int position, String matchedSign) {
                            if (matchedSign.contains("audio")) {
                                playForwardAudio(f, audioMaps, matchedSign);
                            } else if (matchedSign.contains("image")) {
                                previewCommentImage(f, imageMaps, matchedSign);
                            }
                        }
                    });
                }

            } else {
                // Plain posts build clickable text with the fixed source "feed_detail". Their
                // token listener goes only to playContentAudio, whose "audio_" pattern finds no
                // match in an image token, so image tokens do nothing here.
                if (TextUtils.isEmpty(f.getContent())) {
                    contentTv.setVisibility(View.GONE);
                } else {
                    contentTv.setVisibility(View.VISIBLE);
                    if (f.atInfosList != null && f.atInfosList.size() > 0) {
                        contentTv.setText(TextViewUtils.buildClickableText(f.getContent(), f.atInfosList, getContext(), "feed_detail"));
                        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        contentTv.setMovementMethod(null);
                        contentTv.setText(f.getContent());
                    }
                    contentTv.setOnImageLinkClickListener(new FeedEmojiTextView.OnImageLinkClickListener() {
                        @Override
                        public void onImageLinkClick(View view, int position, String sign) {
                            playContentAudio(f, sign);
                        }
                    });

                }
            }

            // Per-type layout: each case decides which of the badge, reference, content and
            // lottery containers is visible. The topic name is written only when the post has one.
            switch (f.getFeedType()) {
                case STATE:
                case IMAGE:
                case PAINT:
                case NEW_PAINT:
                case VIDEO:
                    badge.setVisibility(GONE);
                    referenceLayout.setVisibility(GONE);
                    contentLayout.setVisibility(VISIBLE);
                    lotteryLayout.setVisibility(GONE);
                    TopicInfoModel topicInfoModel = f.topicInfo;
                    if (topicInfoModel != null && !TextUtils.isEmpty(topicInfoModel.topicName)) {
                        topicNameTv.setText(f.topicInfo.topicName);
                    }
                    break;
                case VOICE:
                    TopicInfoModel voiceInfo = f.topicInfo;
                    badge.setVisibility(GONE);
                    referenceLayout.setVisibility(GONE);
                    contentLayout.setVisibility(VISIBLE);
                    lotteryLayout.setVisibility(GONE);
                    if (voiceInfo != null && !TextUtils.isEmpty(voiceInfo.topicName)) {
                        topicNameTv.setText(f.topicInfo.topicName);
                    }
                    // sceneType 2 asks the server whether the voice room is live. sceneType 1
                    // shows the text-card button unless source is "card", and passes the card name
                    // to the voice view as its lyric text.
                    int sceneType = f.sceneType;
                    if (sceneType == 2) {
                        checkVoiceRoom(f);
                    } else if (sceneType == 1) {
                        if (!TextUtils.isEmpty(source) && TextUtils.equals(source, "card")) {
                            feedVoiceCard.setVisibility(GONE);
                        } else {
                            feedVoiceCard.setVisibility(VISIBLE);
                        }

                        mFeedVoice.setLrc(f.getSafeSceneParamCardName());
                    }
                    // The voice view is bound at index 0 when there is audio. The play listener
                    // records the state in f.audio.isPlay, so it relies on audio being non-null
                    // whenever playback starts.
                    if(f.audio!=null){
                        mFeedVoice.setVisibility(VISIBLE);
                        mFeedVoice.setData(f,0);
                    }else{
                        mFeedVoice.setVisibility(GONE);
                    }
                    mFeedVoice.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            mFeedVoice.togglePlay(0);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    mFeedVoice.setFeedVoicePlayStatusListener(new FeedVoiceView.FeedVoicePlayStatusListener() {
                        @Override
                        public void onPlayStarted(int pos) {
                            f.audio.isPlay = 1;
                        }

                        @Override
                        public void onPlayStopped(int pos) {
                            f.audio.isPlay = 0;
                        }
                    });
                    break;
                case MULTIIMAGE:
                    badge.setVisibility(GONE);
                    referenceLayout.setVisibility(GONE);
                    contentLayout.setVisibility(VISIBLE);
                    lotteryLayout.setVisibility(GONE);
                    TopicInfoModel multiImageTopicInfo = f.topicInfo;
                    if (multiImageTopicInfo != null && !TextUtils.isEmpty(multiImageTopicInfo.topicName)) {
                        topicNameTv.setText(f.topicInfo.topicName);
                    }
                    // Multi-image posts use the grid and hide the single-image views here, though
                    // the image block after the switch shows photoRoot again when the post also
                    // has imageInfo.
                    imageIv.setVisibility(GONE);
                    photoRoot.setVisibility(GONE);
                    nineGridImageView.setVisibility(VISIBLE);
                    break;

                case WEB:
                    badge.setVisibility(GONE);
                    referenceLayout.setVisibility(VISIBLE);
                    contentLayout.setVisibility(GONE);
                    lotteryLayout.setVisibility(GONE);
                    refTitleTv.setText(f.title);
                    refSubtitleTv.setText(f.desc);
                    Glide.with(getContext()).load(f.icon).placeholder(BaseApplication.imagePlaceholderDrawable).into(refImageIv);
                    // A tap on the reference card logs a skip click, then follows
                    // optInfo.unifyJump through the core router when present. Without it but with
                    // optInfo, an OfficePushActionEvent with optInfo.opt is posted on RxBus;
                    // without optInfo nothing else happens.
                    referenceLayout.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            SensorsAnalyticsUitl.feedClick(getContext(),f.id,f.feedType,"skip",f.uid,f.topicId);
                            if (f != null && f.optInfo != null && !TextUtils.isEmpty(f.optInfo.unifyJump)) {
                                WBRouter.navigateVia(getContext(), f.optInfo.unifyJump, CoreRouterImpl.getInstance());
                            } else if (f.optInfo != null) {
                                RxBus.get().post(new OfficePushActionEvent(f.optInfo, f.optInfo.opt));
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case LOTTERY:
                    badge.setVisibility(GONE);
                    referenceLayout.setVisibility(GONE);
                    contentLayout.setVisibility(GONE);
                    lotteryLayout.setVisibility(VISIBLE);
                    lotteryContentTv.setText(f.lottery.content);
                    // Only the part of lottery.desc before the finish-tip string is shown: a desc
                    // of the form <prefix><tip><rest> displays <prefix>, and a desc without the
                    // tip displays nothing.
                    String finishTip = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1658);
                    String caicai = "";
                    if (!TextUtils.isEmpty(f.lottery.desc)
                            && f.lottery.desc.contains(finishTip)) {
                        caicai = f.lottery.desc.substring(0
                                , f.lottery.desc.indexOf(finishTip));
                    }
                    lotteryDescTv.setText(caicai);
                    userName.setText(f.username);
                    lotteryCloseIcon.setVisibility(f.lottery.isClosed() ? VISIBLE : GONE);
                    ImageLoaderUtils.loadUrl(getContext(),f.lottery.topic_url,imageCaicai);
                    ImageLoaderUtils.loadCircleWithDefaultPlaceholder(getContext(),f.lottery.iconImg,caicaiUserIcon);
                    lotteryLayout.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            WBRouter.navigate(getContext(), URIProtocol.LOTTERY_DETAIL + "?lotteryId=" + f.lottery.lotteryId + "&lotterImageStr=" + Uri.encode(f.lottery.topic_url));
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // finished equal to "0" selects the not-open flag and any other value the
                    // finished flag; finished must be non-null.
                    if (f.lottery.finished.equals("0")) {
                        caicaiFlag.setBackgroundDrawable(getResources().getDrawable(R.drawable.m_feed_caicai_flag_no_open));
                    } else {
                        caicaiFlag.setBackgroundDrawable(getResources().getDrawable(R.drawable.m_feed_caicai_finished_flag));
                    }

                    break;
                case BADGE:
                    badge.setVisibility(VISIBLE);

                    referenceLayout.setVisibility(GONE);
                    contentLayout.setVisibility(GONE);
                    lotteryLayout.setVisibility(GONE);
                    FeedModel.MedalInfo medalInfo = f.medalInfo;
                    // A BADGE post without medalInfo returns from setFeedData here, so the steps
                    // after the switch (likes header, counts, listeners and the helper calls at
                    // the end) do not run for it.
                    if (medalInfo == null) {
                        return;
                    }
                    badge.setOnClickListener(new OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            SensorsAnalyticsUitl.clickButtonOnPage(getContext(), "feed_badge",null);
                            WBRouter.navigate(getContext(), URIProtocol.USER_MEDAL + "?uid=" + f.uid);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    if (!TextUtils.isEmpty(medalInfo.getMedalIcon())) {
                        Glide.with(getContext()).load(medalInfo.getMedalIcon()).into(headerIcon);
                    }
                    achievement.setText(medalInfo.getMedalName().trim());
                    // The font for the medal count is loaded from assets again on every bind.
                    Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINNextW1G-BoldItalic.ttf");
                    achievementNum.setTypeface(typeFace);
                    // A count of 1 or less hides the multiplier; 3 shows "x3". The value line is
                    // the fixed prefix string followed by the point value.
                    if (medalInfo.getCount() <= 1) {
                        achievementNum.setVisibility(GONE);
                    } else {
                        achievementNum.setVisibility(VISIBLE);
                        String count = "x" + medalInfo.getCount();
                        achievementNum.setText(count);
                    }
                    friend.setText(medalInfo.getDesc());
                    achievementValue.setText(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1659) + medalInfo.getPoint());
                    break;
                default:
                    break;
            }

            // Rose givers header: shown with the givers' icons when likes is non-empty, hidden
            // otherwise.
            List<FeedModel.Like> likes = f.likes;
            if (likes != null && likes.size() > 0) {
                feedDetailHeader.setHeaderIcon(f.likes);
                feedDetailHeader.setVisibility(VISIBLE);
            } else {
                feedDetailHeader.setVisibility(GONE);
            }

            feedDetailHeader.setUserItemClickListener(new FeedDetailFlowerHeaderView.SendRoseUserItemClick() {
                @Override
                public void onUserClick(UserInfo userInfo) {
                    String entry = "";
                    // Entry for the giver's profile link: a getSourceType result containing
                    // "moment", "square" or "tag" gives the feed, square or topic rose entry;
                    // anything else leaves it empty.
                    if (source != null && getSourceType().contains("moment")) {
                        entry = "feed_detail_rose";
                    } else if (source != null && getSourceType().contains("square")) {
                        entry = "square_detail_rose";
                    } else if (source != null && getSourceType().contains("tag")) {
                        entry = "topic_detail_rose";
                    }
                   StringBuffer sb = new StringBuffer(URIProtocol.USER_PROFILE).append("?uid=").append(userInfo.uid)
                            .append("&url=").append(Uri.encode(userInfo.imgUrlSmall))
                            .append("&firendContext=").append("feeds")
                            .append("&entry=").append(entry);
                    WBRouter.navigate(getContext(), sb.toString());
                    SensorsAnalyticsUitl.clickWithSourceOnPage(getContext(),"head_feed_rose","","feed_detail");
                }
            });

            // A tap on the header outside a user icon opens SendRoseListActivity with the whole
            // feed serialized into the intent and source as the entry.
            feedDetailHeader.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SendRoseListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("feed", f);
                    bundle.putString("entry", source);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Badge posts have no share row.
            if (f.getFeedType() == FeedModelShare.FEEDTYPE.BADGE) {
                shareLayout.setVisibility(View.GONE);
            } else {
                shareLayout.setVisibility(VISIBLE);
            }

            // Paint posts show a play button and, when known, the painter's name. A tap, throttled
            // to one per 2500ms, needs a paintId: it shows a loading dialog when the host is a
            // BaseActivity, logs a play click and routes to "/play/paint" with the paint id, the
            // serialized feed, a timestamp, the scale, and paint_type 1 for NEW_PAINT or 0 for
            // PAINT. Without a paintId it shows a toast.
            if (f.getFeedType() == FeedModelShare.FEEDTYPE.PAINT || f.getFeedType() == FeedModelShare.FEEDTYPE.NEW_PAINT) {
                playBeldaviaImage.setVisibility(VISIBLE);
                authorText.setVisibility(VISIBLE);

                if (f.paintInfo != null && !TextUtils.isEmpty(f.paintInfo.username)) {
                    authorText.setText(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1660) + f.paintInfo.username);
                }

                RxView.clicks(playBeldaviaImage)
                        .throttleFirst(2500, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                if (f.paintInfo != null && !TextUtils.isEmpty(f.paintInfo.paintId)) {
                                    if (getContext() instanceof BaseActivity) {
                                        ((BaseActivity) getContext()).showLoadingDialog(1000);
                                    }

                                    SensorsAnalyticsUitl.feedClick(getContext(),f.id,f.feedType,"play",f.uid,f.topicId);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("paint_id", f.paintInfo.paintId);
                                    bundle.putSerializable("feed", f);
                                    bundle.putString("timestamp", WBContext.getInstance().getTimestamp());
                                    bundle.putFloat("density", UserInfoSPManager.sScale);
                                    bundle.putInt("paint_type", f.getFeedType() == FeedModelShare.FEEDTYPE.NEW_PAINT ? 1 : 0);
                                    ARouter.getInstance().build("/play/paint")
                                            .with(bundle)
                                            .navigation();
                                } else {
                                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1661));
                                }
                            }
                        });
            } else {
                playBeldaviaImage.setVisibility(GONE);
                authorText.setVisibility(GONE);
            }
            // The play mark is hidden by default. It is shown only for a VIDEO post with
            // videoInfo, whose cover is loaded into imageIv and whose tap opens the video player
            // with the encoded play URL.
            feedVideoPlay.setVisibility(View.GONE);
            if (f.getFeedType() == FeedModelShare.FEEDTYPE.VIDEO) {
                if (f.videoInfo != null) {
                    Preconditions.checkNotNull(f.videoInfo.videoImageUrl);
                    Preconditions.checkNotNull(f.videoInfo.videoPlayUrl);
                    imageIv.setVisibility(View.VISIBLE);
                    photoRoot.setVisibility(View.GONE);
                    feedVideoPlay.setVisibility(View.VISIBLE);
                    Glide.with(getContext())
                            .asBitmap()
                            .load(f.videoInfo.videoImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .placeholder(R.drawable.m_feed_defalut_img_placeholder)
                            .into(new BitmapImageViewTarget(imageIv));
                    imageIv.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            WBRouter.navigate(getContext(), URIProtocol.VIDEO_PLAYER + "?videoUrl=" + Uri.encode(f.videoInfo.videoPlayUrl));
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    imageIv.setVisibility(View.GONE);
                    feedVideoPlay.setVisibility(View.GONE);
                }
            } else {
                // Still images. imageAttrTap from the square config selects the layout. With 1, a
                // non-paint type and known dimensions, buildPhotoInfo sizes the view. With 1 and
                // unknown dimensions, a density-based square is used and reshaped once the bitmap
                // arrives. In every other case a square of screen width minus 28dp is used. Each
                // path replaces photoRoot's children.
                imageIv.setVisibility(GONE);
                photoRoot.setVisibility(VISIBLE);
                ImageModel imageFeedModel = f.imageInfo;
                if (imageFeedModel != null && imageFeedModel.iconImgLarge != null) {
                    int imageAttrTap = 0;
                    // Any failure while reading or parsing the config leaves imageAttrTap at 0,
                    // which selects the default square layout.
                    try {
                        String config = UserInfoSPManager.getInstance().getSquareConfig();
                        JSONObject jsonObject = new JSONObject(config);
                        imageAttrTap = jsonObject.optInt("imageAttrTap");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (1 == imageAttrTap && f.getFeedType() != FeedModelShare.FEEDTYPE.PAINT && f.getFeedType() != FeedModelShare.FEEDTYPE.NEW_PAINT) {
                        if (imageFeedModel.width > 0 && imageFeedModel.height > 0) {
                            photoRoot.removeAllViews();
                            // buildPhotoInfo returns the view size, the URL to load and whether to
                            // add the long-image tag.
                            PhotoInfoModel model = ScreenUtils.buildPhotoInfo(true, getContext(),
                                    imageFeedModel.iconImgLarge, imageFeedModel.width, imageFeedModel.height);
                            int height = model.viewHeight;
                            int width = model.viewWidth;
                            String photoUrl = model.photoUrl;
                            ImageView imageView = new ImageView(getContext());
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            FrameLayout.LayoutParams imParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            imParam.width = width;
                            imParam.height = height;
                            photoRoot.addView(imageView, imParam);
                            // The long-image tag is a 32×18dp label in the bottom-right corner
                            // with a 4dp end margin.
                            if (model.isShowLong) {
                                TextView longImageTextView = new TextView(getContext());
                                longImageTextView.setText(R.string.m_biz_feed_str_auto_1647);
                                longImageTextView.setTextSize(10);
                                longImageTextView.setTextColor(Color.WHITE);
                                longImageTextView.setBackgroundResource(R.drawable.m_photo_type_tag_bg);
                                longImageTextView.setGravity(Gravity.CENTER);
                                FrameLayout.LayoutParams tvParam = new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                                tvParam.setMarginEnd(ScreenUtils.dpToPx(getContext(), 4));
                                tvParam.width = ScreenUtils.dpToPx(getContext(), 32);
                                tvParam.height = ScreenUtils.dpToPx(getContext(), 18);
                                tvParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                                photoRoot.addView(longImageTextView, tvParam);
                            }
                            progressBar.setVisibility(VISIBLE);
                            ImageModel imageModel = imageFeedModel;
                            String photo = photoUrl;
                            BitmapImageViewTarget imageTarget = new BitmapImageViewTarget(imageView) {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                   try {
                                       boolean isTallImage = false;
                                       int maxPixelCapacity = 0;
                                       if (Build.VERSION.SDK_INT >= 21) {
                                           maxPixelCapacity = GLESTextureUtil.getMaxTextureSize();
                                       } else {
                                           maxPixelCapacity = GLESTextureUtil.getMaxTextureSizeCompat();
                                       }
                                       // Tall-image test used by all three paths: an image counts
                                       // as tall when either side times 3 exceeds the GL maximum
                                       // texture size, or when, scaled to screen width, it is at
                                       // least 1.5 screen heights. Example on a 1080×2340 screen:
                                       // a 1000×3500 bitmap scales to 3780px, above 3510, so it is
                                       // tall. Tall images are drawn FIT_START on a software
                                       // layer, others CENTER_CROP on a hardware layer.
                                       boolean pixelOver = resource.getHeight() * 3 > maxPixelCapacity || resource.getWidth() * 3 > maxPixelCapacity;
                                       boolean isPixelTooLong = (float) w / resource.getWidth() * resource.getHeight() >= h * 1.5;
                                       isTallImage = pixelOver || isPixelTooLong;
                                       if (isTallImage) {
                                           imageView.setScaleType(ImageView.ScaleType.FIT_START);
                                           imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                           imageFitTop = true;
                                       } else {
                                           imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                           imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                           imageFitTop = false;
                                       }
                                   }catch (Exception e){
                                       CrashLogUtil.recordException(e);
                                       e.printStackTrace();
                                   }

                                    super.onResourceReady(resource, transition);
                                    // The decoded size is stored on the model after the bitmap is
                                    // set; the click handler treats imgHeight 0 as not loaded yet.
                                    imageModel.imgHeight = resource.getHeight();
                                    imageModel.imgWidth = resource.getWidth();
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    progressBar.setVisibility(GONE);
                                }
                            };
                            // Wraps the target so that progressBar follows the load of this image.
                            LoadImageProgressTarget<Bitmap> ipTarget = new LoadImageProgressTarget<Bitmap>(imageTarget, progressBar);
                            ipTarget.setModel(imageModel.iconImgLarge);
                            ((RequestBuilder) ((RequestBuilder)
                                    ((RequestBuilder) Glide.with(getContext())
                                            .asBitmap()
                                            .override(imParam.width, imParam.height)
                                            .load(photo)
                                            .diskCacheStrategy(DiskCacheStrategy.DATA))
                                            .placeholder(placeholderDrawable))
                                    .transform(new RoundedCornersTransformation(DisplayUtil.dp2px(12), 0))
                            ).into(ipTarget);
                            // The preview opens on a tap, at most once per second; before the
                            // bitmap has loaded a toast is shown instead.
                            RxView.clicks(imageView)
                                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                                    .subscribe(new Action1<Void>() {
                                        @Override
                                        public void call(Void aVoid) {
                                            if (imageModel == null) {
                                                return;
                                            }
                                            int height = imageModel.imgHeight;
                                            if (height <= 0) {
                                                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1651));
                                                return;
                                            }
                                            // Big-image flag: the server size scaled to screen
                                            // width is at least 1.5 screen heights; or an image
                                            // narrower than the screen is at least twice as tall
                                            // as wide, by integer division, so 1000×2500 gives 2
                                            // and qualifies while 1000×1999 gives 1 and does not;
                                            // or it is taller than the screen and no wider. On
                                            // screens 720px wide or less the second test drops its
                                            // width condition.
                                            boolean isTooWide = (float) w / imageModel.width * imageModel.height >= h * 1.5;
                                            boolean isTooWide1 = w > imageModel.width && imageModel.height / imageModel.width >= 2;
                                            boolean isTooWide2 = imageModel.height > h && imageModel.width <= w;
                                            boolean option = isTooWide || isTooWide1 || isTooWide2;
                                            if (w <= 720) {
                                                isTooWide = (float) w / imageModel.width * imageModel.height >= h * 1.5;
                                                isTooWide1 = imageModel.height / imageModel.width >= 2;
                                                isTooWide2 = imageModel.height > h && imageModel.width <= w;
                                                option = isTooWide || isTooWide1 || isTooWide2;
                                            }
                                            if (height < imageModel.height) {
                                                // 当加载的图img.height 小于 服务器返回的原图大小时，以服务器返回的宽高为基准大小，
                                                imageModel.imgHeight = imageModel.height;
                                                imageModel.imgWidth = imageModel.width;
                                            }
                                            ArrayList datas = new ArrayList<>();
                                            // The preview is given the URL that was actually
                                            // loaded as iconImg, and this ImageView as the source
                                            // of its opening animation rect.
                                            imageModel.iconImg = photo;
                                            datas.add(imageModel);
                                            WBPreviewBuilder.withActivity((Activity) getContext())
                                                    .setBigImage(option)
                                                    .setPosition(0).setImageListWithRects(datas, null, 0, imageView)
                                                    .setSingleFling(true)
                                                    .setDrag(true)
                                                    .setIndicatorShown(false)
                                                    .setFeedBigImage(imageFitTop)
                                                    .setFrom("feed")
                                                    .start();
                                        }
                                    });
                        } else {
                            photoRoot.removeAllViews();
                            ImageView imageView = new ImageView(getContext());
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            FrameLayout.LayoutParams imParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Side of the fallback square: densityDpi / 160 in integer arithmetic,
                            // times 100. For example 480dpi gives 300px, while 420dpi gives 2 ×
                            // 100 = 200px.
                            int densityDpi = getContext().getResources().getDisplayMetrics().densityDpi;
                            imParam.height = densityDpi / 160 * 100;
                            imParam.width = imParam.height;
                            photoRoot.addView(imageView, imParam);
                            progressBar.setVisibility(VISIBLE);
                            ImageModel imageModel = imageFeedModel;
                            BitmapImageViewTarget imageTarget = new BitmapImageViewTarget(imageView) {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    int resourceHeight = resource.getHeight();
                                    int resourceWidth = resource.getWidth();
                                  try {
                                      boolean isTallImage = false;
                                      int maxPixelCapacity = 0;
                                      if (Build.VERSION.SDK_INT >= 21) {
                                          maxPixelCapacity = GLESTextureUtil.getMaxTextureSize();
                                      } else {
                                          maxPixelCapacity = GLESTextureUtil.getMaxTextureSizeCompat();
                                      }
                                      boolean pixelOver = resourceHeight * 3 > maxPixelCapacity || resourceWidth * 3 > maxPixelCapacity;
                                      boolean isPixelTooLong = (float) w / resourceWidth * resourceHeight >= h * 1.5;
                                      isTallImage = pixelOver || isPixelTooLong;
                                      if (isTallImage) {
                                          imageView.setScaleType(ImageView.ScaleType.FIT_START);
                                          imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                          imageFitTop = true;
                                      } else {
                                          imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                          imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                          imageFitTop = false;
                                      }
                                  }catch (Exception e){
                                      CrashLogUtil.recordException(e);
                                      e.printStackTrace();
                                  }

                                    // Reshapes the square to the bitmap's ratio by stretching the
                                    // longer side: in a 300px square an 800×600 bitmap gives a
                                    // width of 400, and a 600×900 bitmap gives a height of 450.
                                    // The params object is edited in place after the view has been
                                    // added.
                                    if (resourceHeight < resourceWidth) {
                                        imParam.width = (int) ((float) imParam.height * ((float) resourceWidth / (float) resourceHeight));
                                    } else {
                                        imParam.height = (int) ((float) imParam.width * ((float) resourceHeight / (float) resourceWidth));
                                    }

                                    super.onResourceReady(resource, transition);
                                    imageModel.imgHeight = resourceHeight;
                                    imageModel.imgWidth = resourceWidth;
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    progressBar.setVisibility(GONE);
                                }
                            };
                            LoadImageProgressTarget<Bitmap> ipTarget = new LoadImageProgressTarget<>(imageTarget, progressBar);
                            ipTarget.setModel(imageModel.iconImgLarge);
                            ((RequestBuilder) ((RequestBuilder)
                                    ((RequestBuilder)
                                            Glide.with(getContext())
                                                    .asBitmap()
                                                    .override(imParam.width, imParam.height)
                                                    .load(imageModel.iconImgLarge)
                                                    .diskCacheStrategy(DiskCacheStrategy.DATA))
                                            .placeholder(placeholderDrawable))
                                    .transform(new RoundedCornersTransformation(DisplayUtil.dp2px(12), 0))
                            ).into(ipTarget);
                            ImageModel finalImageModel1 = imageModel;
                            RxView.clicks(imageView)
                                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                                    .subscribe(new Action1<Void>() {
                                        @Override
                                        public void call(Void aVoid) {
                                            if (finalImageModel1 == null) {
                                                return;
                                            }
                                            int Height = finalImageModel1.imgHeight;
                                            if (Height <= 0) {
                                                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1651));
                                            } else {
                                                // Here the model's width and height are replaced by
                                                // the decoded size before the tests, because the
                                                // server values were not both positive. The first
                                                // test divides integers, so w / width for 1080 and
                                                // 1000 is 1.
                                                finalImageModel1.width = finalImageModel1.imgWidth;
                                                finalImageModel1.height = finalImageModel1.imgHeight;
                                                boolean isTooWide = w / finalImageModel1.width * finalImageModel1.height >= h * 1.5;
                                                boolean isTooWide1 = w > finalImageModel1.width && finalImageModel1.height / finalImageModel1.width >= 2;
                                                boolean isTooWide2 = finalImageModel1.height > h && finalImageModel1.width <= w;
                                                boolean option = isTooWide || isTooWide1 || isTooWide2;
                                                if (w <= 720) {
                                                    isTooWide = w / finalImageModel1.width * finalImageModel1.height >= h * 1.5;
                                                    isTooWide1 = finalImageModel1.height / finalImageModel1.width >= 2;
                                                    isTooWide2 = finalImageModel1.height > h && finalImageModel1.width <= w;
                                                    option = isTooWide || isTooWide1 || isTooWide2;
                                                }
                                                ArrayList finalImageModels1 = new ArrayList<>();
                                                finalImageModel1.iconImg = finalImageModel1.iconImgLarge;
                                                finalImageModels1.add(finalImageModel1);
                                                WBPreviewBuilder.withActivity((Activity) getContext()).setPosition(0).setBigImage(option)
                                                        .setImageListWithRects(finalImageModels1, null, 0, imageView)
                                                        .setSingleFling(true)
                                                        .setDrag(true)
                                                        .setIndicatorShown(false)
                                                        .setFeedBigImage(imageFitTop)
                                                        .setFrom("feed")
                                                        .start();
                                            }
                                        }
                                    });
                        }
                    } else {
                        // Default path: a fixed square of screen width minus 28dp, loading
                        // iconImgLarge directly.
                        final ImageModel finalImageModel = imageFeedModel;
                        photoRoot.removeAllViews();
                        ImageView imageView = new ImageView(getContext());
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        FrameLayout.LayoutParams imParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        imParam.width = ScreenUtil.getScreenWidth(getContext()) - DisplayUtil.dip2px(getContext(), 28);
                        imParam.height = ScreenUtil.getScreenWidth(getContext()) - DisplayUtil.dip2px(getContext(), 28);
                        photoRoot.addView(imageView, imParam);
                        progressBar.setVisibility(VISIBLE);
                        BitmapImageViewTarget imageTarget = new BitmapImageViewTarget(imageView) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                               try {
                                   boolean isTallImage = false;
                                   int maxPixelCapacity = 0;
                                   if (Build.VERSION.SDK_INT >= 21) {
                                       maxPixelCapacity = GLESTextureUtil.getMaxTextureSize();
                                   } else {
                                       maxPixelCapacity = GLESTextureUtil.getMaxTextureSizeCompat();
                                   }
                                   boolean pixelOver = resource.getHeight() * 3 > maxPixelCapacity || resource.getWidth() * 3 > maxPixelCapacity;
                                   boolean isPixelTooLong = (float) w / resource.getWidth() * resource.getHeight() >= h * 1.5;
                                   isTallImage = pixelOver || isPixelTooLong;
                                   if (isTallImage) {
                                       imageView.setScaleType(ImageView.ScaleType.FIT_START);
                                       imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                       imageFitTop = true;
                                   } else {
                                       imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                       imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                       imageFitTop = false;
                                   }
                               }catch (Exception e){
                                   CrashLogUtil.recordException(e);
                                   e.printStackTrace();
                               }

                                super.onResourceReady(resource, transition);
                                finalImageModel.imgHeight = resource.getHeight();
                                finalImageModel.imgWidth = resource.getWidth();
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                progressBar.setVisibility(GONE);
                            }
                        };
                        LoadImageProgressTarget<Bitmap> ipTarget = new LoadImageProgressTarget<>(imageTarget, progressBar);
                        ipTarget.setModel(finalImageModel.iconImgLarge);
                        ((RequestBuilder) ((RequestBuilder)
                                ((RequestBuilder)
                                        Glide.with(getContext()).asBitmap()
                                                .override(imParam.width, imParam.height)
                                                .load(finalImageModel.iconImgLarge)
                                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                ).placeholder(placeholderDrawable))
                                .transform(new RoundedCornersTransformation(DisplayUtil.dp2px(12), 0))
                        ).into(ipTarget);
                        RxView.clicks(imageView)
                                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                                .subscribe(new Action1<Void>() {
                                    @Override
                                    public void call(Void aVoid) {
                                        if (finalImageModel == null) {
                                            return;
                                        }
                                        int height = finalImageModel.imgHeight;
                                        if (height <= 0) {
                                            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1651));
                                            return;
                                        }
                                        // As in the previous path, width and height are replaced
                                        // by the decoded size, so the preview tests run on what
                                        // was actually loaded.
                                        finalImageModel.width = finalImageModel.imgWidth;
                                        finalImageModel.height = finalImageModel.imgHeight;
                                        boolean isTooWide = w / finalImageModel.width * finalImageModel.height >= h * 1.5;
                                        boolean isTooWide1 = w > finalImageModel.width && finalImageModel.height / finalImageModel.width >= 2;
                                        boolean isTooWide2 = finalImageModel.height > h && finalImageModel.width <= w;
                                        boolean option = isTooWide || isTooWide1 || isTooWide2;
                                        if (w <= 720) {
                                            isTooWide = w / finalImageModel.width * finalImageModel.height >= h * 1.5;
                                            isTooWide1 = finalImageModel.height / finalImageModel.width >= 2;
                                            isTooWide2 = finalImageModel.height > h && finalImageModel.width <= w;
                                            option = isTooWide || isTooWide1 || isTooWide2;
                                        }
                                        ArrayList datas = new ArrayList<>();
                                        finalImageModel.iconImg = finalImageModel.iconImgLarge;
                                        datas.add(finalImageModel);
                                        WBPreviewBuilder.withActivity((Activity) getContext())
                                                .setBigImage(option)
                                                .setPosition(0)
                                                .setImageListWithRects(datas, null, 0, imageView)
                                                .setSingleFling(true).setDrag(true).setIndicatorShown(false)
                                                .setFeedBigImage(imageFitTop)
                                                .setFrom("feed")
                                                .start();
                                    }
                                });
                    }
                } else {
                    // No image: hide all single-image views and the progress bar.
                    imageIv.setVisibility(GONE);
                    progressBar.setVisibility(GONE);
                    photoRoot.setVisibility(GONE);
                }

            }
            // Multi-image grid. The adapter is attached only once; the layout manager and
            // decoration are replaced on every bind, and the old decoration is removed first.
            MultiImage multiImage = f.multiImage;
            if (multiImage != null && multiImage.imageList != null && multiImage.imageList.size() > 0) {
                if (nineGridImageView.getAdapter() == null) {
                    if (imageAdapter ==null){
                        imageAdapter = new FeedImageItemAdapter(getContext());
                    }
                    nineGridImageView.setAdapter(imageAdapter);
                    nineGridImageView.setHasFixedSize(true);
                    nineGridImageView.setFocusable(false);
                }
                // Two or four images use 2 columns with an end margin of one cell plus a gap, so
                // the cells keep the size of a 3-column grid. For example at 1080px and density 3
                // a cell is (1080 − 24 − 84) / 3 = 324px and the margin is 336px. Other counts use
                // 3 columns and no margin.
                if (multiImage.imageList.size() == 2 || multiImage.imageList.size() == 4) {
                    if (gridInset != null) {
                        nineGridImageView.removeItemDecoration(gridInset);
                    }
                    int groupSpace_width = DensityUtil.dip2px(getContext(), 4);
                    int itemWith_width = (getContext().getResources().getDisplayMetrics().widthPixels -
                            DensityUtil.dip2px(getContext(), 4) * 2 -
                            DensityUtil.dip2px(getContext(), 28)) / 3;
                    FrameLayout.LayoutParams params = (LayoutParams) nineGridImageView.getLayoutParams();
                    params.setMarginEnd(itemWith_width + groupSpace_width);
                    nineGridImageView.setLayoutParams(params);
                    int itemSpace = DisplayUtil.dip2px(getContext(), 4);
                    gridInset = new MediaGridInset(2, itemSpace, false);
                    nineGridImageView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    nineGridImageView.addItemDecoration(gridInset);
                } else {
                    if (gridInset != null) {
                        nineGridImageView.removeItemDecoration(gridInset);
                    }
                    FrameLayout.LayoutParams params = (LayoutParams) nineGridImageView.getLayoutParams();
                    params.setMarginEnd(0);
                    nineGridImageView.setLayoutParams(params);
                    int itemSpace = DisplayUtil.dip2px(getContext(), 4);
                    gridInset = new MediaGridInset(3, itemSpace, false);
                    nineGridImageView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                    nineGridImageView.addItemDecoration(gridInset);

                }
                imageAdapter.setData(multiImage.imageList);
                imageAdapter.setOnItemClickListener(new FeedImageItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, ArrayList<ImageModel> datas) {
                        // Tall-image flag for the tapped item, computed from its decoded size with
                        // the same two tests as for a single image; the grid supplies the source
                        // rects through R.id.image_feed.
                        boolean isTallImage = false;
                        int maxPixelCapacity = 0;
                        if (Build.VERSION.SDK_INT >= 21) {
                            maxPixelCapacity = GLESTextureUtil.getMaxTextureSize();
                        } else {
                            maxPixelCapacity = GLESTextureUtil.getMaxTextureSizeCompat();
                        }
                        boolean pixelOver = datas.get(position).imgHeight * 3 > maxPixelCapacity ||
                                datas.get(position).imgWidth * 3 > maxPixelCapacity;
                        boolean isTooWide = (float) w / datas.get(position).imgWidth * datas.get(position).imgHeight >= h * 1.5;
                        isTallImage = pixelOver || isTooWide;
                        WBPreviewBuilder.withActivity((Activity) getContext())
                                .setPosition(position)
                                .setImageListWithRects(datas, nineGridImageView, R.id.image_feed, null)
                                .setSingleFling(true)
                                .setDrag(true)
                                .setFeedBigImage(isTallImage)
                                .setFrom("feed")
                                .start();
                    }
                });

            } else if (nineGridImageView != null) {
                // No images: clear the adapter, remove the laid-out children and hide the grid.
                // Nothing is done if the adapter was never created.
                if (imageAdapter != null) {
                    imageAdapter.setData(new ArrayList<ImageModel>());
                    nineGridImageView.getLayoutManager().removeAllViews();
                    nineGridImageView.setVisibility(GONE);
                }

            }
            // Comment and share counts are shown, formatted, only when positive.
            int commentCount = f.commentCount;
            if (commentCount > 0) {
                commentCountTv.setText(TimeUtil.formatCount(commentCount));
                commentCountTv.setVisibility(View.VISIBLE);
            } else {
                commentCountTv.setVisibility(View.GONE);
            }

            int shareCount = f.forwardCount;
            if (shareCount > 0) {
                shareCountTv.setText(TimeUtil.formatCount(shareCount));
                shareCountTv.setVisibility(View.VISIBLE);
            } else {
                shareCountTv.setVisibility(View.GONE);
            }

            updateRoseView(f);
            // Each tap sends one rose before the server answers: pendingRoseCount and roseCount go
            // up and the view is redrawn first, and postRose takes the change back if the request
            // fails.
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    pendingRoseCount += 1;
                    ++f.roseCount;
                    updateRoseView(f);
                    sendRoseWithSource(f, 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            commentLayout.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onCommentClick(f);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onShareClick(f);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The voice-room tap records "feed" as the room entrance before opening the room; the
            // context must be a FragmentActivity for the cast.
            feedVoiceRoomArea.setOnClickListener(new OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsAnalyticsUitl.clickPageButton(getContext(),"","voice");
                    UserInfoSPManager.getInstance().setRoomEntrance("feed");
                    openVoiceRoom((FragmentActivity) getContext(), f.getSafeSceneParamRoomId());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The text-card tap routes to "/text_card/enter" with the card id and getSourceType as
            // both source and misc, then logs a word_card module entry.
            feedVoiceCard.setOnClickListener(new OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_text_card_id", "" + f.getSafeSceneParamCardId());
                    bundle.putString("source", getSourceType());
                    bundle.putString("misc", getSourceType());
                    ARouter.getInstance().build("/text_card/enter")
                            .with(bundle)
                            .navigation(v.getContext());
                    SensorsAnalyticsUitl.enterSquareTagModule(FeedLayout.this.getContext(),"word_card","",""+ f.getSafeSceneParamCardId(),f.getSafeSceneParamCardName(),null);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Like tap: a liked post sends unlike; otherwise like is sent and the animation plays
            // at once. Both change the model only when the server confirms.
            likeHeartLayout.setOnClickListener(new OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (f.likeFlag == 1) {
                        requestUnlike(f);
                    } else {
                        requestLike(f);
                        playLikeAnimation();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // These final helpers run only if nothing above threw an exception or returned early.
            setLikeStatus(f);
            setTagsView(f);
            setRecommendStatus(f);
            setFriendVisible(f);
            setupLocation(f);
            setupCatFeedButton(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the fragment manager; the dialogs in this class take theirs from the
     * AppCompatActivity context instead.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }


    /**
     * Only the value "feed" changes behaviour, by hiding the gender icon; a null value would make
     * the equals call in setFeedData throw.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Detail mode changes the profile entry values, the rose source ("detail" with "yes") and the
     * add-friend source. Set it before setFeedData, since the bind and its handlers read it.
     */
    public void setIsFeedDetail(boolean isFeedDetail) {
        this.isFeedDetail = isFeedDetail;
    }

    /**
     * Also replaces currentFeed. A friend's post hides the add button. For any other post the
     * button is shown, and each tap, throttled to one per 500ms, logs add_friend and calls
     * requestAddFriend.
     */
    public void setIsFriend(final FeedModel feedModel) {
        this.currentFeed = feedModel;
        if (feedModel.isFriendsFeed) {
            addFriend.setVisibility(View.GONE);
        } else {
            addFriend.setVisibility(View.VISIBLE);
            RxView.clicks(addFriend)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            SensorsAnalyticsUitl.clickButton(getContext(),"add_friend");
                            requestAddFriend(feedModel);
                        }
                    });
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * Must be a numeric string such as "1", "2" or "3"; see the field for what happens with other
     * values.
     */
    public void setPlaceOfFeed(String placeOfFeed) {
        this.placeOfFeed = placeOfFeed;
    }

    /**
     * Read when a rose request is built, so a change applies to the next rose tap.
     */
    public void setSendRoseType(int sendRoseType) {
        this.sendRoseType = sendRoseType;
    }


    public void setSensorsType(int sensorsType) {
        this.sensorsType = sensorsType;
    }

    /**
     * Read during setFeedData and again when requests are built, so a later change affects taps
     * that follow but not views the earlier bind already laid out.
     */
    public void setSource(String source) {
        this.source = source;
    }

    public void setTopicTagClickEnable(boolean isEnable) {
    }
}
