/*
 * Shows the detail page of one topic (tag): its header, owner area, related-tag strip, follow
 * controls and one TopicFragment per tab in a ViewPager. onCreate reads the route and intent
 * arguments, wires the views and starts loadTopicInfo, whose success path hands the TagInfo to
 * bindTopicData. The bound tagInfo, the followed flag and appBarExpanded are shared by the follow
 * request, the tip popup and the app bar listener, so follow actions only work after the tag info
 * has been bound. Follow and unfollow results update both follow buttons and post a
 * FollowTopicEvent on EventBus.
 */
package com.zalvotec.who.feed.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RateLimiter;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.globaldialog.event.TopicEvent;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.OnTabSelectListener;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.bean.TagInfo;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.feed.event.FollowTopicEvent;
import com.zalvotec.who.feed.fragment.TopicFragment;
import com.zalvotec.who.feed.listener.AppBarStateChangeListener;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.util.FeedImageUtils;
import com.zalvotec.who.feed.util.IntentManager;
import com.zalvotec.who.feed.util.SvgaUtil;
import com.zalvotec.who.feed.widget.CenterImageSpan;
import com.zalvotec.who.feed.widget.CommentContentLayout;
import com.zalvotec.who.feed.widget.SlidingTabLayout;
import com.zalvotec.who.feed.widget.SpacesItemRightDecoration;
import com.zalvotec.who.feed.widget.spannable.CommentMovementMethod;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 话题详情
 */
@Route(path = "/topic/enter")
public class TopicActivity extends BaseActivity {

    /**
     * Used both as an intent extra key and as the saved-state key written in onSaveInstanceState
     * and read back in onCreate.
     */
    public static final String KEY_TOPIC_ID = "key_topic_id";
    /**
     * Read in onCreate as a Serializable extra into topicModel.
     */
    public static final String KEY_TOPIC_MODEL = "key_topic_model";
    /**
     * Whenever the intent has extras, onCreate reads this extra into topicTag, replacing the
     * routed "tag" value even when the extra is absent.
     */
    public static final String KEY_TOPIC_TAG = "topic_tag";
    public static final String KEY_TOPIC_OPT = "topic_opt";
    /**
     * The value read for this key and for KEY_MISC is passed unchanged into every TopicFragment
     * that bindTopicData creates.
     */
    public static final String KEY_SOURCE = "source";
    public static final String KEY_MISC = "misc";
    /**
     * postFollowEvent compares this extra with "recommend" to decide whether listeners are asked
     * to refresh.
     */
    public static final String KEY_REFRESH = "refresh";

    /**
     * Also the route parameter name for tagId, which stands in for topicId whenever topicId is
     * empty at request time.
     */
    public static final String KEY_TAG_ID = "tagId";

    /**
     * Injected by ARouter.inject in onCreate from the "tag" route parameter; onCreate may replace
     * it right after.
     */
    @Autowired(name = "tag")
    String topicTag;

    @Autowired(name = KEY_TAG_ID)
    String tagId;

    /**
     * Starts as "" so TextUtils.isEmpty sends the requests to tagId until a route, intent or
     * saved-state value fills it.
     */
    @Autowired(name = "tid")
    String topicId = "";

    /**
     * The KEY_TOPIC_OPT extra overrides the routed value; getIntExtra keeps the current value as
     * its default, so a missing extra changes nothing.
     */
    @Autowired(name = "opt")
    int topicOpt = 0;

    @Autowired
    int topicType;

    /**
     * Set only from the KEY_SOURCE extra; stays null otherwise and is forwarded as-is to each
     * fragment.
     */
    String source;

    String misc;

    /**
     * Passed as the second argument of the first highlightTab call in bindTopicData; the select
     * listener passes the literal 20.
     */
    public static final int PAGE_SIZE = 20;
    public static final int FIRST_PAGE = 1;//first page
    /**
     * All view fields below are filled by ButterKnife.bind in onCreate and are null before it
     * runs.
     */
    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    /**
     * Holds the normal page; showNetworkError hides it and shows mAppBarLayout instead.
     */
    @BindView(R2.id.coordinator_layout)
    CoordinatorLayout rootView;
    /**
     * The header copy of the topic name, visible while the app bar is expanded; feedTopicName1 is
     * the toolbar copy shown while collapsed.
     */
    @BindView(R2.id.feed_topic_name)
    TextView feedTopicName;
    @BindView(R2.id.feed_topic_name1)
    TextView feedTopicName1;
    @BindView(R2.id.feed_topic_num)
    TextView feedTopicNum;
    @BindView(R2.id.banner)
    ImageView banner;
    @BindView(R2.id.banner_txt)
    LinearLayout bannerTxt;
    @BindView(R2.id.follow_title)
    TextView followTitle;
    @BindView(R2.id.follow_title1)
    TextView followTitle1;
    /**
     * Header follow button; followBtn1 is the toolbar copy. updateFollowButtons shows exactly one
     * of them once tagInfo is set.
     */
    @BindView(R2.id.follow_btn)
    RelativeLayout followBtn;
    @BindView(R2.id.follow_btn1)
    RelativeLayout followBtn1;
    /**
     * Holds one TopicFragment per tab; its current item decides which fragment currentFragment
     * returns.
     */
    @BindView(R2.id.content_vp)
    ViewPager contentVp;
    /**
     * Cover area below the toolbar; setupToolbar pushes it under the status bar, and it goes
     * INVISIBLE while the app bar is collapsed.
     */
    @BindView(R2.id.topic_banner)
    LinearLayout topicBanner;
    @BindView(R2.id.topic_detail_tab)
    SlidingTabLayout topicDetailTab;
    @BindView(R2.id.appBar_layout)
    AppBarLayout appBarLayout;
    @BindView(R2.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R2.id.toobar_back)
    TextView toobarBack;
    @BindView(R2.id.toobar_back_tv)
    TextView toobarBackTv;
    @BindView(R2.id.topic_desc_tv)
    TextView topicDescTv;
    @BindView(R2.id.topicExtraTv)
    TextView topicExtraTv;
    @BindView(R2.id.topic_name)
    TextView topicName;
    @BindView(R2.id.topic_txt)
    TextView topicTxt;
    @BindView(R2.id.topic_icon)
    ImageView topicIcon;
    @BindView(R2.id.topic_photo)
    ImageView topicPhoto;
    @BindView(R2.id.topic_photo_layout)
    RelativeLayout topicPhotoLayout;
    @BindView(R2.id.topic_user_layout)
    LinearLayout topicUserLayout;
    @BindView(R2.id.topic_man)
    RelativeLayout topicMan;
    /**
     * Target of loadBanner, which draws either the tag image or a random preset background here.
     */
    @BindView(R2.id.feed_topic_admin_bg)
    ImageView mFeedTopicAdminBg;
    /**
     * Visible only when the bound tag has status 1; opens the publish flow through
     * onPostTopicClick.
     */
    @BindView(R2.id.post_topic_bt)
    Button mPostTopicBt;
    /**
     * Horizontal strip of related tags fed by FeedFocusTopicAdapter; its top margin depends on
     * whether description text is shown above it.
     */
    @BindView(R2.id.related_recyclerview)
    RecyclerView relatedRecyclerView;
    @BindView(R2.id.related_topic_ly)
    FrameLayout relatedTopicLy;
    /**
     * A second app bar, separate from appBarLayout, shown only in the network-error state with its
     * own toolbar.
     */
    @BindView(R2.id.topic_appbar)
    AppBarLayout mAppBarLayout;
    private TopicModel topicModel;
    /**
     * One fragment per tab; stays null until bindTopicData receives a non-empty tab list, and the
     * pager adapter swaps entries for the instances the fragment manager returns.
     */
    private List<TopicFragment> fragments;
    /**
     * Mirrors the last value passed to updateFollowButtons; onFollowClick and the app bar listener
     * read it.
     */
    private boolean followed;
    private boolean hasLoaded;
    /**
     * Set by bindTopicData only after a successful response with a non-null tag; postFollowEvent,
     * followTopic and showTipIfNeeded dereference it.
     */
    private TagInfo tagInfo;
    private FeedFocusTopicAdapter relatedAdapter;
    /**
     * Becomes true once the tip popup is shown; it blocks a second popup and makes followTopic
     * send tipText with the request.
     */
    private boolean tipShown = false;
    /**
     * Starts true because the page opens expanded; the app bar listener flips it and
     * updateFollowButtons uses it to choose which follow button to show.
     */
    private boolean appBarExpanded = true;
    /**
     * Random tip chosen in showTipIfNeeded; empty until then.
     */
    private String tipText = "";

    /**
     * Routes to the tag's defaultJumpUrl when it has one, otherwise opens the publish page
     * pre-filled with this tag. Without bound tag info the tap does nothing but is still tracked.
     */
    @SensorsDataInstrumented
    private void onPostTopicClick(View view) {
        if (null != tagInfo && null != tagInfo.tag) {
            TagInfo.Tag tag = tagInfo.tag;
            if (!TextUtils.isEmpty(tag.defaultJumpUrl)) {
                WBRouter.navigate(this, tag.defaultJumpUrl);
            } else {
                ArrayList<TopicModel> list = new ArrayList<>();
                TopicModel topicModel = new TopicModel();
                // Concatenation with "" turns the tag id into the String that TopicModel.id holds.
                topicModel.id = tag.id + "";
                topicModel.name = tag.name;
                // The publish page receives a one-element list holding only this tag.
                list.add(topicModel);
                Bundle args = new Bundle();
                args.putInt("key_post_type", 1);
                args.putSerializable("tag_list", list);
                args.putString("button_type", "3");

                // SINGLE_TOP reuses a publish page already on top of the task instead of stacking
                // another one.
                ARouter
                        .getInstance()
                        .build("/feed/publish")
                        .with(args)
                        .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .navigation(view.getContext());
            }
        }
        // Every click handler marked @SensorsDataInstrumented ends with this tracking call, on
        // each exit path.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * An offset of 0 means the app bar is fully expanded; any negative offset means the header is
     * partly scrolled away. Pull-to-refresh of the current tab's list is allowed only at 0, so a
     * drag at offset -1 refreshes nothing.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset >= 0) {
            // currentFragment returns null before the tabs are built, so the offset listener is
            // safe to run early.
            if (currentFragment() != null && currentFragment().getTopicRecyclerView() != null) {
                currentFragment().getTopicRecyclerView().setCanRefresh(true);
            }
        } else {
            if (currentFragment() != null && currentFragment().getTopicRecyclerView() != null) {
                currentFragment().getTopicRecyclerView().setCanRefresh(false);
            }
        }
    }

    /**
     * Opens the tag's unifyJump target; wired in bindTagHeader only when jumpText and unifyJump
     * are both non-empty.
     */
    @SensorsDataInstrumented
    private void onUnifyJumpClick(TagInfo.Tag tag, View view) {
        WBRouter.navigate(TopicActivity.this, tag.unifyJump);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the owner's profile by uid and sends a click event. This listener is set in
     * bindTagOwner only inside the null check on tagOwnerInfo, so tagOwnerInfo is non-null here.
     */
    @SensorsDataInstrumented
    private void onTagOwnerClick(TagInfo.Tag tag, View view) {
        WBRouter.navigate(TopicActivity.this, URIProtocol.USER_PROFILE + "?uid=" + tag.tagOwnerInfo.tagOwnerUid);
        // Same property set as onTagOwnerConfigClick, except the button name, which here is the
        // fixed "tag_owner_head".
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("event_type", "click");
        properties.put("page_name", "tag");
        properties.put("button_name", "tag_owner_head");
        properties.put("module_name", "");
        SensorsAnalyticsUitl.trackMap(TopicActivity.this, properties);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Stores the tag id in WebViewArgumentsManager before navigating, so the page opened from
     * configUrl can read it; setting it after navigate could leave that page without it.
     */
    @SensorsDataInstrumented
    private void onTagOwnerConfigClick(TagInfo.Tag tag, View view) {
        Map<String, Object> params = new HashMap<>();
        params.put("tagId", tag.id);
        WebViewArgumentsManager.getInstance().setParams(params);
        WBRouter.navigate(TopicActivity.this, tag.tagOwnerJumpConfig.configUrl);
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("event_type", "click");
        properties.put("page_name", "tag");
        // The button name reported is the configDesc text shown on topicTxt.
        properties.put("button_name", tag.tagOwnerJumpConfig.configDesc);
        properties.put("module_name", "");
        SensorsAnalyticsUitl.trackMap(TopicActivity.this, properties);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * Tapping the tip popup only closes it; the null and isShowing checks cover a tap that arrives
     * after the popup is gone.
     */
    @SensorsDataInstrumented
    private void onTipClick(View view) {
        if (tipWindow != null && tipWindow.isShowing()) tipWindow.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Run by the delayed task posted in showTipIfNeeded, five seconds after the popup appears.
     */
    private void dismissTip() {
        tipWindow.dismiss();
    }

    /**
     * Null until showTipIfNeeded builds the popup; every other user checks for null first.
     */
    public PopupWindow tipWindow;

    /**
     * Builds a fresh TopicModel carrying only this tag's id and name, so it needs tagInfo.tag to
     * be set. needRefresh is true unless the page was opened with KEY_REFRESH set to "recommend".
     */
    private void postFollowEvent(boolean follow) {
        FollowTopicEvent event = new FollowTopicEvent();
        TopicModel topicModel = new TopicModel();
        topicModel.id = tagInfo.tag.id + "";
        topicModel.name = tagInfo.tag.name;
        event.follow = follow;
        event.topic = topicModel;
        event.needRefresh = true;
        // 从推荐话题进入时不需要刷新
        if (getIntent() != null && getIntent().getStringExtra(KEY_REFRESH) != null
                && TextUtils.equals("recommend", getIntent().getStringExtra(KEY_REFRESH))) {
            event.needRefresh = false;
        }
        // Posted after the follow state changes so other EventBus subscribers can update their
        // copies of this topic.
        EventBus.getDefault().post(event);
    }

    /*************************************************************************/
    /**************************以下是适配器**********************************/
    /************************************************************************/

    static class TopicTextViewHolder extends RecyclerView.ViewHolder {
        private TextView tagNameTv;
        private ImageView tagMarkIv;
        private ImageView textIconIv;

        /**
         * Looks up the name, mark and icon views of one m_feed_topic_text_item once, so binding
         * does not search the item again.
         */
        TopicTextViewHolder(View itemView) {
            super(itemView);
            tagNameTv = itemView.findViewById(R.id.feed_tag_tv);
            tagMarkIv = itemView.findViewById(R.id.tag_mark);
            textIconIv = itemView.findViewById(R.id.m_feed_text_icon);
        }
    }

    /**
     * Feeds the related-tags strip. Position 0 is always a label entry that replaceTopics inserts,
     * and it is not a real tag.
     */
    static class FeedFocusTopicAdapter extends RecyclerView.Adapter<TopicTextViewHolder> {
        private Context context;
        /**
         * One shared key, "clickTag", is used for every item, so after any tag tap a second tap on
         * any tag within 500 ms is dropped.
         */
        private RateLimiter<String> clickLimiter = new RateLimiter<String>(500, TimeUnit.MILLISECONDS);


        FeedFocusTopicAdapter(Context context) {
            this.context = context;
        }

        /**
         * Real tags start at position 1; position 0 is the label added by replaceTopics.
         */
        List<TopicModel> topics = new ArrayList<>();

        @Override
        public int getItemCount() {
            return topics == null ? 0 : topics.size();
        }

        /**
         * Position 0 is drawn without icon or mark. Other positions show the icon, plus the mark
         * image when tagMark is set, sized to a 16dp height.
         */
        @Override
        public void onBindViewHolder(final TopicTextViewHolder holder, final int position) {
            if (position == 0) {
                holder.textIconIv.setVisibility(View.GONE);
                holder.tagMarkIv.setVisibility(View.GONE);
            } else {
                holder.textIconIv.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(topics.get(position).tagMark)) {
                    holder.tagMarkIv.setVisibility(View.VISIBLE);
                    // The mark is loaded as a raw bitmap without transformation so its own aspect
                    // ratio can set the view width.
                    Glide.with(context).asBitmap().load(topics.get(position).tagMark).dontTransform().into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NotNull Bitmap resource, Transition<? super Bitmap> transition) {
                            int imageW = resource.getWidth();
                            int imageH = resource.getHeight();
                            int imageDisplayH = DisplayUtil.dip2px(context, 16.0F);
                            ViewGroup.LayoutParams layoutParams = holder.tagMarkIv.getLayoutParams();
                            // Width keeps the bitmap's aspect ratio at the fixed height. For
                            // example, a 60x20 bitmap at 48px display height gives
                            // 48*(60/20f)=144px. The float cast keeps fractional ratios such as
                            // 30/20.
                            layoutParams.width = (int) (imageDisplayH * (imageW / (float) imageH));
                            layoutParams.height = imageDisplayH;
                            holder.tagMarkIv.setLayoutParams(layoutParams);
                            holder.tagMarkIv.setImageBitmap(resource);

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // When Glide clears the request, the placeholder replaces the old
                            // bitmap.
                            holder.tagMarkIv.setImageDrawable(placeholder);
                        }
                    });
                } else {
                    holder.tagMarkIv.setVisibility(View.GONE);
                }
            }

            // Every '#' is removed from the name, so "#travel#" shows as "travel".
            if (!TextUtils.isEmpty(topics.get(position).name)) {
                String tagName = "";
                if (topics.get(position).name.contains("#")) {
                    tagName = topics.get(position).name.replace("#", "");
                } else {
                    tagName = topics.get(position).name;
                }
                holder.tagNameTv.setText(tagName);
            }
            // The listener keeps the position from bind time, and each rebind sets a new listener.
            holder.tagNameTv.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // The label entry and tags without an id are not clickable; the tap is only
                    // tracked.
                    if (position == 0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (TextUtils.isEmpty(topics.get(position).id)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // Analytics and navigation run only when the limiter lets the tap through; a
                    // dropped tap is still tracked below.
                    if (clickLimiter.tryAcquire("clickTag")) {
                        String topicname = topics.get(position).name;
                        String tagid = topics.get(position).id;
                        SensorsAnalyticsUitl.enterSquareTagModule(context, topicname, "related_tags",
                                tagid == null ? "" : tagid, topicname == null ? "" : topicname, "tag");
                        // Opens the topic page that IntentManager builds for the tapped tag,
                        // passing its model along.
                        context.startActivity(IntentManager.createTopicIntentWithModel(context, topics.get(position).id, "tag", topics.get(position), "", "tag"));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public TopicTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.m_feed_topic_text_item, parent, false);
            return new TopicTextViewHolder(view);
        }

        /**
         * Clears the list, then returns without notifying when given null. Otherwise it copies the
         * tags and inserts the label at index 0, so 3 tags become 4 items.
         */
        public void replaceTopics(List<TopicModel> topics) {
            if (this.topics != null) this.topics.clear();
            if (topics == null) return;
            if (this.topics != null) this.topics.addAll(topics);
            TopicModel topicModel = new TopicModel();
            topicModel.name = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1712);
            this.topics.add(0, topicModel);
            notifyDataSetChanged();
        }
    }

    /*************************************************************************/
    /**************************以上是适配器**********************************/
    /************************************************************************/

    @Override
    protected void configTheme() {
        // The status bar uses the non-light style and the system bars are transparent, which is
        // why setupToolbar adds the status bar height to the margins.
        ThemeUtil.setLightStatusBar(this, false);
        ThemeUtil.setTransparentBars(this);
        super.configTheme();
    }

    /**
     * This placeholder is 18 characters long, and buildJumpLinkText hard-codes that length;
     * changing the text requires changing the span end as well.
     */
    private final String linkPlaceholder = "[wblinkreplaceStr]";

    /**
     * Returns content + placeholder + jumpText, with the placeholder drawn as the link icon and
     * the click span covering icon plus jumpText. For example, content "abc" gives the icon span
     * 3..21 and a click span from 3 to the end.
     */
    private SpannableString buildJumpLinkText(String content, String jumpText, final String url) {
        String str = content + linkPlaceholder + jumpText;

        SpannableString ss = new SpannableString(str);
        Drawable drawable = getResources().getDrawable(R.drawable.m_feed_insert_link_icon);
        // An ImageSpan needs explicit bounds; the intrinsic size draws the icon at its natural
        // size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ss.setSpan(new CenterImageSpan(drawable), content.length(), content.length() + 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new CommentContentLayout.CustomTopicLinkClickSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View widget) {
                WBRouter.navigate(TopicActivity.this, url);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, content.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;

    }

    /**
     * An empty URL leaves the current background unchanged.
     */
    private void loadBanner(String bannerUrl, boolean hasBg) {
        if (TextUtils.isEmpty(bannerUrl)) return;
        Glide.with(this).asBitmap().load(bannerUrl).into(mFeedTopicAdminBg);
    }

    /**
     * The header is bound before the related tags because bindRelatedTags reads the visibility
     * that bindTagHeader sets on topicDescTv and topicExtraTv.
     */
    private void bindTagInfo(TagInfo tagInfo) {
        if (null == tagInfo || tagInfo.tag == null) return;
        bindTagHeader(tagInfo.tag);
        bindTagOwner(tagInfo.tag);
        bindRelatedTags(tagInfo.tag);

    }

    /**
     * The strip sits 8dp below the description or extra text when either is visible, and 18dp
     * otherwise; without related tags the whole block is hidden.
     */
    private void bindRelatedTags(@NonNull TagInfo.Tag tag) {
        if (tag.relevantTags != null && tag.relevantTags.size() > 0) {
            if (topicDescTv.getVisibility() == View.VISIBLE || topicExtraTv.getVisibility() == View.VISIBLE) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) relatedRecyclerView.getLayoutParams();
                params.topMargin = DensityUtil.dp2px(this, 8.0F);
                relatedRecyclerView.setLayoutParams(params);
            } else {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) relatedRecyclerView.getLayoutParams();
                params.topMargin = DensityUtil.dp2px(this, 18.0F);
                relatedRecyclerView.setLayoutParams(params);
            }
            relatedTopicLy.setVisibility(View.VISIBLE);
            relatedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // The decoration gets the count of real tags, which is one less than the adapter's
            // item count because of the label entry.
            relatedRecyclerView.addItemDecoration(new SpacesItemRightDecoration(DisplayUtil.dip2px(this, 7.0F), tag.relevantTags.size()));
            relatedAdapter = new FeedFocusTopicAdapter(this);
            relatedRecyclerView.setAdapter(relatedAdapter);
            List<TopicModel> topicModels = new ArrayList<>();
            // Copies only name, id and tagMark of each related tag into a TopicModel for the
            // adapter.
            for (int i = 0; i < tag.relevantTags.size(); i++) {
                TopicModel topicModel = new TopicModel();
                topicModel.name = tag.relevantTags.get(i).name;
                topicModel.id = tag.relevantTags.get(i).id;
                topicModel.tagMark = tag.relevantTags.get(i).tagMark;
                topicModels.add(topicModel);
            }
            relatedAdapter.replaceTopics(topicModels);
        } else {
            relatedTopicLy.setVisibility(View.GONE);
        }
    }

    /**
     * The background uses tag.image only when its query parameter imageAttr is exactly "1";
     * otherwise a random preset is used. So "...?imageAttr=1" uses the image, while
     * "...?imageAttr=0" or no parameter uses a preset.
     */
    private void bindTagHeader(@NonNull TagInfo.Tag tag) {
        Random random = new Random();
        if (TextUtils.isEmpty(tag.image)) {
            int i = random.nextInt(FeedImageUtils.BACKGROUND_URLS.length);
            loadBanner(FeedImageUtils.BACKGROUND_URLS[i], false);
        } else {
            Uri uri = Uri.parse(tag.image);
            String imageAttr = uri.getQueryParameter("imageAttr");
            if (TextUtils.isEmpty(imageAttr) || !TextUtils.equals(imageAttr, "1")) {
                int i = random.nextInt(FeedImageUtils.BACKGROUND_URLS.length);
                loadBanner(FeedImageUtils.BACKGROUND_URLS[i], false);
            } else {
                loadBanner(tag.image, true);
            }
        }
        // The small banner shows tag.image in all cases, falling back to the default topic icon
        // when it is empty or fails.
        ImageLoaderUtils.loadUrlWithIntPlaceholder(this, tag.image, R.drawable.m_feed_topic_default_icon, banner);
        ViewUtils.setRoundCorner(banner, DisplayUtil.dpToPx(6.0F));

        String name = tag.name;
        // Every '#' is removed from the name before it fills both the header and the toolbar
        // titles.
        if (!TextUtils.isEmpty(name) && tag.name.contains("#")) {
            name = tag.name.replace("#", "");
        }
        feedTopicName.setText(name);
        feedTopicName1.setText(name);
        // The count text is built from feedCount through a format string resource.
        feedTopicNum.setText(getString(R.string.m_biz_feed_str_auto_1701, String.valueOf(tag.feedCount)));

        collapsingToolbar.setTitleEnabled(false);
        // With description, jump text and target all present, the link is inlined into the
        // description. With only jump text and target, it gets a separate clickable line and the
        // description is shown plain if present.
        if (!TextUtils.isEmpty(tag.jumpText) && !TextUtils.isEmpty(tag.unifyJump) && !TextUtils.isEmpty(tag.desc)) {
            SpannableString spannableString = buildJumpLinkText(tag.desc, tag.jumpText, tag.unifyJump);
            topicDescTv.setVisibility(View.VISIBLE);
            // A movement method is needed for the click span inside topicDescTv to receive taps.
            topicDescTv.setMovementMethod(new CommentMovementMethod(R.color.m_feed_color_0d_white, R.color.m_feed_color_0d_white));
            topicDescTv.setText(spannableString);
        } else {
            if (!TextUtils.isEmpty(tag.jumpText) && !TextUtils.isEmpty(tag.unifyJump)) {
                topicExtraTv.setVisibility(View.VISIBLE);
                topicExtraTv.setText(tag.jumpText);
                topicExtraTv.setOnClickListener(v -> onUnifyJumpClick(tag, v));
            } else {
                topicExtraTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(tag.desc)) {
                topicDescTv.setVisibility(View.VISIBLE);
                topicDescTv.setText(tag.desc);
            } else {
                topicDescTv.setVisibility(View.GONE);
            }
        }

        // The banner text block is hidden only when image, jump text, jump target and description
        // are all empty.
        if (TextUtils.isEmpty(tag.image) && TextUtils.isEmpty(tag.jumpText)
                && TextUtils.isEmpty(tag.unifyJump) && TextUtils.isEmpty(tag.desc)) {
            bannerTxt.setVisibility(View.GONE);
        }

    }

    /**
     * displayMark 0 hides the owner area. Mode 1 shows only the config title with the join icon.
     * Mode 2 shows the owner's avatar, logo and name, with the join icon for the current user's
     * own tag and the help icon otherwise. Any mode then takes its text and click from
     * tagOwnerJumpConfig when present.
     */
    private void bindTagOwner(@NonNull TagInfo.Tag tag) {
        if (0 == tag.displayMark) {
            topicMan.setVisibility(View.GONE);
            return;
        }
        topicMan.setVisibility(View.VISIBLE);
        if (1 == tag.displayMark) {
            topicPhoto.setVisibility(View.GONE);
            topicIcon.setVisibility(View.GONE);
            topicPhotoLayout.setVisibility(View.GONE);
            // With the photo hidden, the name gets a fresh 15dp start margin so it is not flush
            // with the edge.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewUtils.setMargins(params, DisplayUtil.dip2px(this, 15.0F), 0, 0, 0);
            topicName.setLayoutParams(params);
            topicName.setText(tag.tagOwnerJumpConfig.configTitle);
            topicTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    ResourcesCompat.getDrawable(getResources(), R.drawable.m_feed_topic_admin_join, null), null);
        } else if (2 == tag.displayMark) {
            topicPhoto.setVisibility(View.VISIBLE);
            topicPhotoLayout.setVisibility(View.VISIBLE);
            if (null != tag.tagOwnerInfo) {
                ImageLoaderUtils.loadCircleWithDefaultPlaceholder(this, tag.tagOwnerInfo.tagOwnerIcon, topicPhoto);
                topicUserLayout.setOnClickListener(v -> onTagOwnerClick(tag, v));
                if (!TextUtils.isEmpty(tag.tagOwnerInfo.tagOwnerLogo)) {
                    topicIcon.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadUrl(this, tag.tagOwnerInfo.tagOwnerLogo, topicIcon);
                } else {
                    topicIcon.setVisibility(View.GONE);
                }
                topicName.setText(tag.tagOwnerInfo.tagOwnerName);

                // Comparing the owner uid with the logged-in user id chooses between the join and
                // help icons.
                if (!TextUtils.isEmpty(tag.tagOwnerInfo.tagOwnerUid)
                        && TextUtils.equals(tag.tagOwnerInfo.tagOwnerUid, UserInfoSPManager.getInstance().getUserId())) {
                    topicTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.m_feed_topic_admin_join), null);
                } else {
                    topicTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.m_feed_topic_admin_help), null);
                }
            }
        }
        if (null != tag.tagOwnerJumpConfig) {
            topicTxt.setText(tag.tagOwnerJumpConfig.configDesc);
            topicTxt.setOnClickListener(v -> onTagOwnerConfigClick(tag, v));

        }
    }

    /**
     * Collapsed shows the toolbar title and toolbar follow button and hides the cover; expanded
     * does the reverse. In-between states only keep the cover visible. updateFollowButtons re-runs
     * with the unchanged followed flag just to move the visible button.
     */
    private void setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                if (state == State.COLLAPSED) {
                    feedTopicName.setVisibility(View.GONE);
                    feedTopicName1.setVisibility(View.VISIBLE);
                    appBarExpanded = false;
                    updateFollowButtons(followed);
                    topicBanner.setVisibility(View.INVISIBLE);
                } else if (state == State.EXPANDED) {
                    feedTopicName.setVisibility(View.VISIBLE);
                    feedTopicName1.setVisibility(View.GONE);
                    appBarExpanded = true;
                    updateFollowButtons(followed);
                    topicBanner.setVisibility(View.VISIBLE);
                } else {
                    topicBanner.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Both the back arrow and the back text end in onBackPressed.
     */
    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBackTextClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * true swaps in the error app bar and hides the content; false shows the content and hides the
     * error bar. Each success or failure of loadTopicInfo calls it once.
     */
    private void showNetworkError(boolean isNetWorkError) {
        if (isNetWorkError) {
            mAppBarLayout.setVisibility(View.VISIBLE);
            initializeToolbar();
            rootView.setVisibility(View.GONE);
        } else {
            mAppBarLayout.setVisibility(View.GONE);
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pushes the toolbar below the transparent status bar, and the cover below both by status-bar
     * height plus 44dp. For example, a 72px status bar at density 3 gives the cover a 72+132=204px
     * top margin.
     */
    private void setupToolbar() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        lp.topMargin = ThemeUtil.getStatusBarHeightFromContext(this);
        toolbar.setLayoutParams(lp);

        ViewGroup.MarginLayoutParams lpCover = (ViewGroup.MarginLayoutParams) topicBanner.getLayoutParams();
        lpCover.topMargin = ThemeUtil.getStatusBarHeightFromContext(TopicActivity.this) + DisplayUtil.dip2px(this, 44.0F);
        topicBanner.setLayoutParams(lpCover);

        setSupportActionBar(toolbar);
        // setSupportActionBar runs just before this line, so getSupportActionBar is non-null here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //按钮点击事件
        toobarBack.setOnClickListener(v -> onBackClick(v));
        toobarBackTv.setOnClickListener(v -> onBackTextClick(v));
    }

    /**
     * Runs in onCreate before any data arrives; the follow buttons can be tapped only after
     * updateFollowButtons reveals one.
     */
    private void setupListeners() {
        setupToolbar();
        // Both follow buttons stay hidden here until updateFollowButtons shows one for the bound
        // tag info.
        followBtn.setVisibility(View.GONE);
        followBtn1.setVisibility(View.GONE);
        followBtn.setOnClickListener(v -> onFollowBtnClick(v));
        followBtn1.setOnClickListener(v -> onFollowBtn1Click(v));
        mPostTopicBt.setOnClickListener(v -> onPostTopicClick(v));
    }

    /**
     * tagInfo is stored before updateFollowButtons so that call can reveal a follow button. A tag
     * with auditStatus 1 shows the auditing empty view and builds no tabs. Otherwise one fragment
     * per tab goes into the pager and the offset listener is added.
     */
    private void bindTopicData(final TagInfo tagInfo) {
        if (tagInfo == null) return;
        if (tagInfo.tag == null) return;
        this.tagInfo = tagInfo;
        updateFollowButtons(tagInfo.tag.followFlag == 1);
        // The post button appears only for tag status 1.
        mPostTopicBt.setVisibility(tagInfo.tag.status == 1 ? View.VISIBLE : View.GONE);
        bindTagInfo(tagInfo);
        if (tagInfo.tag.auditStatus == 1) {
            feedTopicNum.setVisibility(View.GONE);
            showNetworkError(false);
            getEmptyManager().setReverse(true);
            getEmptyManager().setRate(0.6f);
            getEmptyManager().setDrawableAndContent(null, getString(R.string.str_feed_topic_auditing));
            // The empty view uses the reversed layout at rate 0.6 with the auditing text.
            getEmptyManager().show(99);
        } else {
            List<TagInfo.Tag.Tab> tabList = tagInfo.tag.tabList;
            if (null != tabList && tabList.size() > 0) {
                fragments = new ArrayList<>();
                for (int i = 0; i < tabList.size(); i++) {
                    // Each fragment gets the tag id and name, its tab's API URI and extra
                    // parameters, its index, the page's source and misc, and the constant 1.
                    TopicFragment fragment = TopicFragment.newInstance(tagInfo.tag.id,
                            tagInfo.tag.name,
                            tabList.get(i).apiURI,
                            tabList.get(i).extraParams,
                            i,
                            source,
                            misc,
                            1);
                    fragments.add(fragment);
                }
            }

            // If the tab list is empty, fragments stays null and getCount reports 0, so getItem is
            // never asked for a page.
            contentVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // The fragment manager may hand back a restored fragment; keep the list
                    // pointing at it.
                    TopicFragment fragment = (TopicFragment) super.instantiateItem(container, position);
                    fragments.set(position, fragment);
                    return fragment;
                }

                @Override
                public int getCount() {
                    return null == fragments ? 0 : fragments.size();
                }

                // Titles come straight from the tab list captured with this tagInfo, in the same
                // order the fragments were created.
                @Override
                public CharSequence getPageTitle(int position) {
                    return tagInfo.tag.tabList.get(position).tabName;
                }
            });

            // A limit equal to the tab count keeps every tab alive after its first load. With no
            // tabs the value is 0, which ViewPager raises to its default of 1.
            contentVp.setOffscreenPageLimit(null == fragments ? 0 : fragments.size());
            topicDetailTab.setViewPager(contentVp);
            topicDetailTab.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    topicDetailTab.highlightTab(position, 20);
                }

                @Override
                public void onTabReselect(int position) {
                }
            });
            topicDetailTab.highlightTab(contentVp.getCurrentItem(), PAGE_SIZE);
            // Opens on the second tab when there are at least two, otherwise on the first; with 3
            // tabs the page starts at index 1.
            topicDetailTab.setCurrentTab(null != tabList && tabList.size() > 1 ? 1 : 0);

            // Added only when tabs were built, so pull-to-refresh is switched only on lists that
            // exist.
            appBarLayout.addOnOffsetChangedListener((AppBarLayout appBarLayout, int verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset));
        }
    }

    /**
     * Wired to the dialog's cancel button in onFollowClick, so cancel is the action that
     * unfollows.
     */
    @SensorsDataInstrumented
    private void onFollowConfirmClick(View view) {
        unfollowTopic();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The header and toolbar follow buttons run the same follow logic.
     */
    @SensorsDataInstrumented
    private void onFollowBtnClick(View view) {
        onFollowClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onFollowBtn1Click(View view) {
        onFollowClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Uses the pager's current index, which stays in range because the adapter's count is
     * fragments.size().
     */
    private TopicFragment currentFragment() {
        if (fragments != null && fragments.size() > 0) {
            int i = contentVp.getCurrentItem();
            return fragments.get(i);
        }
        return null;
    }

    /**
     * Requests the tag by topicId, falling back to tagId when topicId is empty. Results arrive on
     * the main thread through ioToMainTransformer, and the subscription joins
     * mCompositeSubscription.
     */
    private void loadTopicInfo() {
        if (TextUtils.isEmpty(topicId)) {
            topicId = tagId;
        }
        mCompositeSubscription.add(FeedApiServiceProvider.createService().getTagInfoById(topicId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<TagInfo>() {


                    // A server failure and a thrown exception both end in the error app bar with
                    // empty state 11.
                    @Override
                    protected void onFail(int code, String message, TagInfo data) {
                        showNetworkError(true);
                        getEmptyManager().show(11);
                    }

                    @Override
                    protected void onSuccess(final TagInfo tagInfo, String message) {
                        showNetworkError(false);
                        bindTopicData(tagInfo);
                    }

                    @Override
                    protected void onException(@NonNull Throwable throwable) {
                        showNetworkError(true);
                        getEmptyManager().show(11);
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Records the state in followed and in tagInfo.tag.followFlag (1 or 0), which onFollowClick,
     * followTopic and showTipIfNeeded read. Both buttons get the same look; only their visibility
     * depends on the app bar state.
     */
    private void updateFollowButtons(boolean followed) {
        this.followed = followed;
        // Shown once the tag info is bound (the follow calls read it): the header button while
        // expanded, the toolbar one while collapsed.
        if (null != tagInfo) {
            followBtn.setVisibility(appBarExpanded ? View.VISIBLE : View.GONE);
            followBtn1.setVisibility(appBarExpanded ? View.GONE : View.VISIBLE);
        }
        if (followed) {
            if (null != tagInfo && null != tagInfo.tag) {
                tagInfo.tag.followFlag = 1;
            }
            followBtn.setBackgroundResource(R.drawable.m_feed_unfocus_bt_bg);
            followBtn1.setBackgroundResource(R.drawable.m_feed_unfocus_bt_bg);
            followTitle.setText(R.string.m_biz_feed_str_auto_1684);
            followTitle.setTextColor(Color.parseColor("#333333"));
            followTitle1.setText(R.string.m_biz_feed_str_auto_1684);
            followTitle1.setTextColor(Color.parseColor("#333333"));
        } else {
            if (null != tagInfo && null != tagInfo.tag) {
                tagInfo.tag.followFlag = 0;
            }
            followBtn.setBackgroundResource(R.drawable.m_feed_focus_bt_bg);
            followBtn1.setBackgroundResource(R.drawable.m_feed_focus_bt_bg);
            followTitle.setText(R.string.m_biz_feed_str_auto_1685);
            followTitle.setTextColor(Color.parseColor("#333333"));

            followTitle1.setText(R.string.m_biz_feed_str_auto_1685);
            followTitle1.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * Cancels the follow for topicId, falling back to tagId. Only success changes the buttons,
     * posts the event and shows a toast; failures leave everything as it was.
     */
    private void unfollowTopic() {
        if (TextUtils.isEmpty(topicId)) {
            topicId = tagId;
        }
        mCompositeSubscription.add(FeedApiServiceProvider.createService().cancelTagFollow(topicId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonObject>() {

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    protected void onSuccess(final JsonObject data, String message) {
                        updateFollowButtons(false);
                        postFollowEvent(false);
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1687));
                    }

                    @Override
                    protected void onFail(int code, String message, JsonObject data) {
                    }
                }));
    }

    /**
     * Sends topicId as a one-element JSON array, so id 123 becomes ["123"], on the "default"
     * channel. The tip text goes along only when the tip was shown and the tag was unfollowed at
     * that time.
     */
    private void followTopic() {
        if (TextUtils.isEmpty(topicId)) {
            topicId = tagId;
        }
        List<String> tagIds = new ArrayList<>();
        tagIds.add(topicId);
        String content = new Gson().toJson(tagIds);
        String channelId = "default";
        String tipArg = null;
        // The short-circuit reads tagInfo only once tipShown is true, which requires
        // showTipIfNeeded to have read tagInfo already.
        if (tipShown && tagInfo.tag.followFlag == 0) {
            tipArg = tipText;
        }
        mCompositeSubscription.add(FeedApiServiceProvider.createService().followTag(content, channelId, tipArg, "")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonObject>() {

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    protected void onSuccess(final JsonObject data, String message) {
                        updateFollowButtons(true);
                        postFollowEvent(true);
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1684));
                    }

                    @Override
                    protected void onFail(int code, String message, JsonObject data) {
                    }
                }));
    }

    /**
     * Closes any open tip first. Following an already followed tag opens a confirmation dialog;
     * otherwise the follow request is sent directly.
     */
    private void onFollowClick() {
        if (null != tipWindow && tipWindow.isShowing()) {
            tipWindow.dismiss();
        }
        // Either flag counts as followed, so the dialog still appears if only one of them has been
        // updated.
        if (followed || (null != tagInfo && null != tagInfo.tag && tagInfo.tag.followFlag == 1)) {
            SimpleAlertDialog dialog = new SimpleAlertDialog(TopicActivity.this, getString(R.string.m_biz_feed_str_auto_1443),
                    WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1709),
                    WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1710),
                    WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1711));
            // The accept button only closes the dialog and leaves the topic followed.
            dialog.setAcceptButtonClickListener(v -> {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            dialog.setCancelButtonClickListener(v -> onFollowConfirmClick(v));
            dialog.show();
        } else {
            followTopic();
        }
    }


    /**
     * Views are bound, route fields injected and EventBus registered before the intent is read, so
     * intent extras override the injected values. topicId comes from saved state first, then the
     * KEY_TOPIC_ID extra, then the "tid" route value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_feed_topic_activity);
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        // This registration is undone in onDestroy.
        EventBus.getDefault().register(this);

        if (savedInstanceState != null && savedInstanceState.getString(KEY_TOPIC_ID) != null) {
            topicId = savedInstanceState.getString(KEY_TOPIC_ID);
        } else if (getIntent().hasExtra(KEY_TOPIC_ID)) {
            topicId = getIntent().getStringExtra(KEY_TOPIC_ID);
        }

        if (getIntent().getExtras() != null) {
            topicTag = getIntent().getStringExtra(KEY_TOPIC_TAG);
        }

        topicModel = (TopicModel) getIntent().getSerializableExtra(KEY_TOPIC_MODEL);
        if (getIntent().hasExtra(KEY_TOPIC_OPT) && getIntent().getExtras() != null) {
            topicOpt = getIntent().getIntExtra(KEY_TOPIC_OPT, topicOpt);
        }
        if (getIntent().hasExtra(KEY_SOURCE) && getIntent().getExtras() != null) {
            source = getIntent().getStringExtra(KEY_SOURCE);
        }
        if (getIntent().hasExtra(KEY_MISC) && getIntent().getExtras() != null) {
            misc = getIntent().getStringExtra(KEY_MISC);
        }

        // Listeners and theme are set before the request starts, and the app bar listener is added
        // last.
        setupListeners();
        configTheme();
        loadTopicInfo();
        setupAppBarListener();
    }

    /**
     * Unregistering keeps EventBus from delivering events to a destroyed page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到话题关注事件后更新关注状态
     */
    public void onEventMainThread(TopicEvent event) {
        // Only a selected event is handled: it marks the topic followed and re-broadcasts it only
        // after tagInfo is bound, because postFollowEvent reads tagInfo.tag.
        if (event.selected) {
            updateFollowButtons(true);
            if (null != tagInfo && null != tagInfo.tag) {
                postFollowEvent(true);
            }
        }
    }

    /**
     * The tip popup is closed when the page leaves the foreground, so it is not left attached to a
     * paused window.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != tipWindow && tipWindow.isShowing()) {
            tipWindow.dismiss();
        }
    }

    /**
     * topicId is the only value saved; the rest is fetched again in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_TOPIC_ID, topicId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads tagInfo.tag, so it may run only after bindTopicData. It shows at most one tip, only
     * for an unfollowed tag, picking a random text from the "tagTipText" array of the square
     * config. It returns without showing anything when that array is missing or empty.
     */
    public void showTipIfNeeded() {
        if (tipShown || tagInfo.tag.followFlag != 0) {
            return;
        }
        try {
            String str = UserInfoSPManager.getInstance().getSquareConfig();
            // Any parse error in the stored config is caught below and simply skips the tip.
            JsonObject jsonObject = new JsonParser().parse(str).getAsJsonObject();

            if (jsonObject.has("tagTipText")) {
                JsonArray array = jsonObject.get("tagTipText").getAsJsonArray();
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                List<String> tips = new Gson().fromJson(array, listType);
                if (tips != null && tips.size() > 0) {
                    Random random = new Random();
                    // nextInt(size) yields an index in range; with 4 tips it is 0 to 3.
                    int index = random.nextInt(tips.size());
                    tipText = tips.get(index);
                } else {
                    return;
                }

            } else {
                return;
            }

            View rootView = LayoutInflater.from(this).inflate(R.layout.m_feed_topic_tips, null, false);

            TextView tvTips = rootView.findViewById(R.id.tv_tips);
            SVGAPlayerImageView svgaImageView = rootView.findViewById(R.id.svga_tip);
            tvTips.setText(tipText);
            // Playback starts only if the view is not already animating.
            if (!svgaImageView.isAnimating()) {
                SvgaUtil.playSvga("m_feed_tipSVGA.svga", svgaImageView);
            }

            rootView.setOnClickListener(v -> onTipClick(v));
            tipWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int offsetY = DisplayUtil.dip2px(this, 3.0F);

            // The popup hangs 3dp under whichever follow button is visible for the current app bar
            // state.
            if (appBarExpanded)
                tipWindow.showAsDropDown(followBtn, 0, offsetY);
            else
                tipWindow.showAsDropDown(followBtn1, 0, offsetY);

            // The popup closes after five seconds; dismissing a PopupWindow that is no longer
            // showing does nothing.
            contentVp.postDelayed(() -> dismissTip(), 5000);
            // Set only after the popup is shown, so an exception earlier leaves it false and a
            // later call can try again.
            tipShown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the bound post button, which is null before ButterKnife.bind in onCreate.
     */
    public Button getPostButton() {
        return mPostTopicBt;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 9057 that carries data is handled. A missing
        // "is_success" extra counts as success, and the share model and outcome are recorded
        // through ShareBuilder.
        if (RESULT_OK == resultCode && requestCode == 9057) {
            if (data != null) {
                boolean isSuccess = data.getBooleanExtra("is_success",
                        true);
                ShareModel shareModel = (ShareModel) data.getSerializableExtra("share_model");
                ShareBuilder.recordShareResult(shareModel, "", 10, isSuccess);

            }
        }
        // The superclass receives every result, including the handled one.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
