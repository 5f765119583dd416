/*
 * Shows one text card, with its banner image, title, play count and card view at the top and one
 * TopicFragment tab per entry in the card's tab list below. onCreate binds views, merges the card
 * id and options from saved state and the intent, and wires the toolbar and post button;
 * loadTextCard then fetches the card. On success, bindCard stores the card in textCardInfo, builds
 * the fragments and pager, and calls fillCardInfo for the header. Follow and unfollow requests use
 * the same resolved card id, and on success they update the followed flag and card state and post
 * a FollowTopicEvent on the default EventBus.
 */
package com.zalvotec.who.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.bean.TextCard;
import com.zalvotec.who.feed.bean.TextCardInfo;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.feed.event.FollowTopicEvent;
import com.zalvotec.who.feed.fragment.TopicFragment;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.widget.CommentContentLayout;
import com.zalvotec.who.feed.widget.TextCardView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/text_card/enter")
public class TextCardActivity extends BaseActivity {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null until then, so
     * every setup and binding method must run after it.
     */
    @BindView(R2.id.content_vp)
    ViewPager contentVp;
    @BindView(R2.id.banner)
    ImageView banner;
    @BindView(R2.id.topic_detail_tab)
    TabLayout topicDetailTab;
    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R2.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R2.id.banner_frame)
    FrameLayout bannerFrame;
    @BindView(R2.id.m_feed_post_topic_bt)
    Button mPostTopicBt;
    @BindView(R2.id.feed_topic_name)
    TextView feedTopicName;
    @BindView(R2.id.topic_banner)
    LinearLayout topicBanner;
    @BindView(R2.id.wb_toolbar_back_tv)
    TextView toobarBackTv;
    @BindView(R2.id.wb_toolbar_back)
    TextView toobarBack;
    @BindView(R2.id.feed_topic_num)
    TextView feedTopicNum;
    @BindView(R2.id.coor_root_view)
    CoordinatorLayout rootView;
    @BindView(R2.id.action_bar_container)
    AppBarLayout toolBarContainer;
    @BindView(R2.id.feed_card_view)
    TextCardView textCardView;

    /**
     * Route extras are injected by ARouter. textCardOpt and topicType keep these defaults when
     * their extra is absent, and onCreate may overwrite several of them afterwards from other
     * keys.
     */
    @Autowired(name = "opt")
    int textCardOpt = 0;

    @Autowired
    String tag;
    @Autowired(name = "text_card_id")
    String textCardId = "";
    @Autowired(name = "tagId")
    String tagId;
    @Autowired
    int topicType;


    /**
     * Extra keys read in onCreate; KEY_TEXT_CARD_ID is also the key written in
     * onSaveInstanceState.
     */
    public static final String KEY_TEXT_CARD_ID = "key_text_card_id";
    public static final String KEY_TEXT_CARD_MODEL = "key_text_card_model";
    public static final String TEXT_CARD_TAG_KEY = "text_card_tag";
    public static final String TEXT_CARD_OPT_KEY = "text_card_opt";
    public static final String SOURCE_KEY = "source";
    public static final String MISC_KEY = "misc";
    public static final String TAG_ID_KEY="tagId";
    /**
     * Page type passed to every TopicFragment built in bindCard.
     */
    private static final int TOPIC_PAGE_TYPE = 2;

    /**
     * Kept equal to the card's isFollowed through setFollowed; toggleFollow checks it together
     * with the card data.
     */
    private boolean followed;
    /**
     * One fragment per tab, in tab order; it stays null until a card with at least one tab is
     * bound, a case that getCount and getCurrentFragment allow for.
     */
    private List<TopicFragment> topicFragments;
    /**
     * The last card delivered by loadTextCard, null until then, so fillCardInfo and
     * postFollowEvent must only run after bindCard.
     */
    private TextCardInfo textCardInfo;
    /**
     * Source and misc extras are passed unchanged to each TopicFragment.
     */
    String sourceFrom;
    String miscInfo;

    @Override
    protected void configTheme() {
        super.configTheme();
    }

    /**
     * Returns the bound post button, which is null before onCreate has bound the views.
     */
    public Button getPostTopicButton() {
        return mPostTopicBt;
    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply with request code 9057 and non-null data is recorded, and a
        // missing is_success extra counts as success; the super call runs for every result.
        if (resultCode == RESULT_OK && requestCode == 9057 && data != null) {
            boolean is_success = data.getBooleanExtra("is_success", true);
            //分享结果回调
            ShareBuilder.recordShareResult((ShareModel) data.getSerializableExtra("share_model"), "", 10, is_success);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_feed_text_card_activity);
        // The layout must be set before binding, because every @BindView id is looked up in it and
        // a missing one makes bind throw.
        ButterKnife.bind(this);

        // Injection runs before the explicit reads below, so those reads win: an intent holding
        // both text_card_id and key_text_card_id ends with the latter, and a saved id beats both.
        ARouter.getInstance().inject(TextCardActivity.this);
        if (savedInstanceState != null && savedInstanceState.getString(KEY_TEXT_CARD_ID) != null) {
            textCardId = savedInstanceState.getString(KEY_TEXT_CARD_ID);
        } else if (getIntent().hasExtra(KEY_TEXT_CARD_ID)) {
            textCardId = getIntent().getStringExtra(KEY_TEXT_CARD_ID);
        }

        // Any intent with extras replaces tag with the text_card_tag value, so tag becomes null
        // when that key is absent, even if the routed tag extra was present.
        if (getIntent().getExtras() != null) {
            tag = getIntent().getStringExtra(TEXT_CARD_TAG_KEY);
        }

        // Opt, source and misc are replaced only when their own key is present, so otherwise the
        // routed opt value survives.
        if (getIntent().hasExtra(TEXT_CARD_OPT_KEY) && getIntent().getExtras() != null) {
            textCardOpt = getIntent().getIntExtra(TEXT_CARD_OPT_KEY,textCardOpt);
        }

        if (getIntent().hasExtra(SOURCE_KEY) && getIntent().getExtras() != null) {
            sourceFrom = getIntent().getStringExtra(SOURCE_KEY);
        }

        if (getIntent().hasExtra(MISC_KEY) && getIntent().getExtras() != null) {
            miscInfo = getIntent().getStringExtra(MISC_KEY);
        }

        // The click handlers must be wired before the request starts, because its callbacks use
        // the bound views.
        setupViews();

        configTheme();

        loadTextCard();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the resolved id, which may be the tagId fallback, so a recreated activity reloads
        // the same card even if the intent lacks it.
        outState.putString(KEY_TEXT_CARD_ID, textCardId);
        super.onSaveInstanceState(outState);
    }


    /**
     * Reads textCardInfo.card without a null check, so it must only run after bindCard has stored
     * a card. An empty image hides the banner frame; otherwise the image is loaded with corners
     * rounded to 6dp converted to pixels.
     */
    public void fillCardInfo() {
        if (TextUtils.isEmpty(textCardInfo.card.image)) {
            bannerFrame.setVisibility(View.GONE);
        } else {
            bannerFrame.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadRoundedBitmap(this, textCardInfo.card.image, banner, ViewUtils.dpToPx(this, 6f));
        }
        feedTopicName.setText(textCardInfo.card.title);
        // The play count is formatted into a string resource.
        feedTopicNum.setText(getString(R.string.m_biz_feed_str_auto_1701,textCardInfo.card.playCount));
        // The collapsing toolbar draws no title of its own, because the name is shown in
        // feedTopicName.
        collapsingToolbar.setTitleEnabled(false);
        textCardView.setData(textCardInfo.card);
    }


    /**
     * An empty textCardId falls back to tagId, which may itself be null. The resolved value is
     * kept and reused by the follow calls and by onSaveInstanceState.
     */
    private void loadTextCard() {
        if (TextUtils.isEmpty(textCardId)) {
            textCardId = tagId;
        }
        // The subscription is added to mCompositeSubscription, and the ioToMain transformer is
        // applied before subscribing.
        mCompositeSubscription.add(FeedApiServiceProvider.createService().getTextCardById(textCardId).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<TextCardInfo>() {
                    @Override
                    protected void onSuccess(final TextCardInfo data, String msg) {
                        // Success shows the content root and hides the standalone toolbar before
                        // binding; a null payload still shows content but binds nothing.
                        showErrorState(false);
                        bindCard(data);
                        WBLogger.tag("yxx").e(data + "-------getTagInfoById");
                    }

                    @Override
                    protected void onFail(int error_code, String error_msg, TextCardInfo data) {
                        // Failure and exception both hide the content, show the standalone toolbar
                        // and ask the empty manager for state 11.
                        showErrorState(true);
                        getEmptyManager().show(11);
                        WBLogger.tag("yxx").e(error_msg + "-------getTagInfoById");
                    }

                    @Override
                    protected void onException(Throwable e) {
                        showErrorState(true);
                        getEmptyManager().show(11);
                        e.printStackTrace();
                        WBLogger.tag("yxx").e(e + "-------getTagInfoById");
                    }
                }));
    }

    /**
     * Builds one TopicFragment per tab. Each one gets the card id, title, the tab's API URI and
     * extra params, its index, the source and misc strings, and TOPIC_PAGE_TYPE. With a null or
     * empty tab list, topicFragments keeps its previous value (null on the first bind) and the
     * pager shows zero pages.
     */
    private void bindCard(final TextCardInfo info) {
        if (info == null) return;
        textCardInfo = info;
        // textCardInfo is already set, so setFollowed also rewrites isFollowed to exactly 0 or 1;
        // for example, a value of 2 becomes 0.
        setFollowed(info.card.isFollowed == 1);
        List<TextCard.Tab> tabList = info.card.tabList;
        if (tabList != null && tabList.size() > 0) {
            topicFragments = new ArrayList<>();
            for (int i = 0; i < tabList.size(); i++) {
                TopicFragment fragment = TopicFragment.newInstance(info.card.id, info.card.title, tabList.get(i).apiURI, tabList.get(i).extraParams, i, sourceFrom, miscInfo, TOPIC_PAGE_TYPE);
                topicFragments.add(fragment);
            }
        }
        // The post button is shown only when the card status is 1.
        mPostTopicBt.setVisibility(info.card.status == 1 ? View.VISIBLE : View.GONE);
        // Pages come from topicFragments, while titles are read by position from
        // info.card.tabList, so the two lists must stay the same length.
        contentVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return topicFragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The fragment manager may hand back a restored fragment; keep the list pointing at it.
                TopicFragment fragment = (TopicFragment) super.instantiateItem(container, position);
                // Because the list entry is replaced, getCurrentFragment reaches the fragment that
                // is actually attached.
                topicFragments.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return topicFragments == null ? 0 : topicFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return info.card.tabList.get(position).tabName;
            }
        });


        // Every tab page is kept alive. With three tabs the limit is 3; with none it is 0, which
        // ViewPager raises to its minimum of 1.
        contentVp.setOffscreenPageLimit(topicFragments == null ? 0 : topicFragments.size());
        topicDetailTab.setupWithViewPager(contentVp);

        // The tab strip is taken to be the TabLayout's first child, cast to LinearLayout. Dividers
        // are drawn only between tabs, and the strip's padding is removed.
        LinearLayout linearLayout = (LinearLayout) topicDetailTab.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setPaddingRelative(0, 0, 0, 0);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.m_feed_divider_vertical));

        // Only allow pull-to-refresh on the current tab while the app bar is fully expanded
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means fully expanded, and any negative offset means partly
                // collapsed. Only the fragment on screen when the offset changes is switched.
                if (i >= 0) {
                    if (getCurrentFragment() != null && getCurrentFragment().getTopicRecyclerView() != null) {
                        getCurrentFragment().getTopicRecyclerView().setCanRefresh(true);
                    }
                } else {
                    if (getCurrentFragment() != null && getCurrentFragment().getTopicRecyclerView() != null) {
                        getCurrentFragment().getTopicRecyclerView().setCanRefresh(false);
                    }
                }
            }
        });
        // The header is filled last, after textCardInfo has been set above.
        fillCardInfo();
    }


    /**
     * true shows the standalone toolbar container and hides the coordinator root; false does the
     * reverse.
     */
    private void showErrorState(boolean show) {
        if (show) {
            toolBarContainer.setVisibility(View.VISIBLE);
            initializeToolbar();
            rootView.setVisibility(View.GONE);
        } else {
            toolBarContainer.setVisibility(View.GONE);
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both back views trigger the system back action and then report the click to the analytics
     * helper.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toobarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                TextCardActivity.this.onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        toobarBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                TextCardActivity.this.onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Follows at once when neither the flag nor the card marks the topic as followed, and a
     * missing card counts as not followed. Otherwise it shows a dialog whose accept button only
     * dismisses it and whose cancel button calls unfollowTopic.
     */
    private void toggleFollow() {
        if (!followed && (textCardInfo == null || (textCardInfo.card == null || textCardInfo.card.isFollowed != 1))) {
            followTopic();
        } else {
            final SimpleAlertDialog dialog = new SimpleAlertDialog(this, getString(R.string.m_biz_feed_str_auto_1443),
                    WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1709),
                    WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1710),
                    WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1711));
            dialog.setAcceptButtonClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            dialog.setCancelButtonClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    unfollowTopic();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            dialog.show();
        }
    }


    private void setupViews() {
        setupToolbar();

        mPostTopicBt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The click does nothing before a card is loaded. After that, it opens the publish
                // route as a single-top launch with the card serialized to JSON, post type 6 and
                // button type 3.
                if (textCardInfo != null && textCardInfo.card != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_post_type", 6);
                    bundle.putString("feed_card", gson.toJson(textCardInfo.card));
                    bundle.putString("button_type", "3");
                    ARouter.getInstance().build("/feed/publish").with(bundle).withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation(v.getContext());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The follow API takes a JSON array of ids, so id 123 is sent as ["123"]. Success updates the
     * flag, posts the event and shows a toast; a failure is ignored and an exception is only
     * printed.
     */
    private void followTopic() {
        if (TextUtils.isEmpty(textCardId)) {
            textCardId = tagId;
        }
        List<String> tagIds = new ArrayList<>();
        tagIds.add(textCardId);
        // This local variable shadows the tag field; only the JSON array is sent.
        String tag = new Gson().toJson(tagIds);
        mCompositeSubscription.add(FeedApiServiceProvider.createService().followTag(tag,null,null,"").compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonObject>() {
                    @Override
                    protected void onSuccess(final JsonObject data, String msg) {
                        setFollowed(true);
                        postFollowEvent(true);
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1684));
                    }

                    @Override
                    protected void onFail(int error_code, String error_msg, JsonObject data) {

                    }

                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Cancels the follow for the same resolved id, using the same tagId fallback; success clears
     * the flag and posts an unfollow event.
     */
    private void unfollowTopic() {
        if (TextUtils.isEmpty(textCardId)) {
            textCardId = tagId;
        }
        mCompositeSubscription.add(FeedApiServiceProvider.createService().cancelTagFollow(textCardId).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonObject>() {
                    @Override
                    protected void onSuccess(final JsonObject data, String msg) {
                        setFollowed(false);
                        postFollowEvent(false);
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1687));
                    }

                    @Override
                    protected void onFail(int error_code, String error_msg, JsonObject data) {
                    }

                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                    }
                }));


    }

    /**
     * Keeps the field and the card's isFollowed in step; when no card is loaded, only the field
     * changes.
     */
    private void setFollowed(boolean followed) {
        this.followed = followed;
        if (followed) {
            if (this.textCardInfo != null && this.textCardInfo.card != null) {
                textCardInfo.card.isFollowed = 1;
            }
        } else {
            if (this.textCardInfo != null && this.textCardInfo.card != null) {
                textCardInfo.card.isFollowed =0;
            }
        }
    }

    /**
     * Looks up topicFragments using the pager's current item, and returns null when there are no
     * tabs.
     */
    private TopicFragment getCurrentFragment() {
        if (topicFragments != null && topicFragments.size() > 0) {
            return topicFragments.get(contentVp.getCurrentItem());
        } else {
            return null;
        }
    }

    /**
     * Reads textCardInfo.card, so a card must be loaded. The id becomes a string by concatenation;
     * for example, id 42 gives "42".
     */
    private void postFollowEvent(boolean follow) {
        FollowTopicEvent event = new FollowTopicEvent();
        TopicModel topicModel = new TopicModel();
        topicModel.id = "" + textCardInfo.card.id;
        topicModel.name = textCardInfo.card.title;
        event.follow = follow;
        event.topic = topicModel;
        EventBus.getDefault().post(event);
    }


    /**
     * Builds text1 followed by text2, with only the text2 range given the link colour and made
     * clickable; a click navigates to url through WBRouter. For text1 "see " and text2 "more", the
     * spans cover indexes 4 to 8.
     */
    private SpannableString createLinkSpan(String text1, String text2, final String url) {
        SpannableString spannableString = new SpannableString(text1 + text2);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.global_link_text_color)),
                text1.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CommentContentLayout.CustomNicknameClickSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                WBRouter.navigate(TextCardActivity.this, url);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, text1.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
