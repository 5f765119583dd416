/*
 * Hosts a tabbed feed screen: a ViewPager of timeline, followed-feed and square child fragments
 * whose titles, order and default tab come either from a JSON special config stored in app
 * preferences or from built-in string resources. Tab setup runs on first visibility, restores the
 * index that onTabSelect last saved, and logs an analytics event for the chosen tab. A play button
 * starts a floating audio player fed by a fetched playlist, and a post button opens the publish
 * screen, first offering to resume a saved draft. EventBus events received between onStart and
 * onStop toggle red-dot badges and expand the app bar, while FeedUpdate progress callbacks are
 * passed to the UI thread and shown in the progress view.
 */
package com.zalvotec.who.feed.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.LazyFragment;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.ClearNoticeEvent;
import com.zalvotec.sdk.psm.common.event.HideFeedPhotoEvent;
import com.zalvotec.sdk.psm.common.event.NoticeEvent;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayMode;
import com.zalvotec.sdk.psm.media.audio.utils.CheckAudioStatus;
import com.zalvotec.sdk.psm.voice.recordpanel.FeedFloatServiceUtils;
import com.zalvotec.sdk.widget.OnTabSelectListener;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.SlidingTabLayout;
import com.zalvotec.sdk.widget.badge.BadgeFactory;
import com.zalvotec.sdk.widget.badge.BadgeView;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.bean.SpecialConfigModel;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.feed.event.ClearFollowRedEvent;
import com.zalvotec.who.feed.event.DismissTipsEvent;
import com.zalvotec.who.feed.event.FollowFeedEvent;
import com.zalvotec.who.feed.event.RefreshTimelineEvent;
import com.zalvotec.who.feed.util.CommentCacheUtils;
import com.zalvotec.who.feed.widget.feedprogress.listener.ProgressListener;
import com.zalvotec.who.feed.widget.feedprogress.update.FeedUpdate;
import com.zalvotec.who.feed.widget.feedprogress.widget.DialogProgressView;
import com.zalvotec.who.feed.widget.floatview.FeedDataAndPlayerManager;
import com.zalvotec.who.feed.widget.floatview.FeedFloatManager;
import com.zalvotec.who.feed.widget.floatview.play.bean.PlayListModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExploreFragment extends LazyFragment implements OnTabSelectListener, ProgressListener {

    public static final String SELECT_TAB_KEY = "select_tab";
    public static final String SQUARE_INDEX_KEY = "square_index";
    /**
     * Tab type codes compared against TabsConfig.position and the paint A/B test value; getItem
     * maps 1 to the timeline page, 2 to the square page and 3 to the followed-feed page.
     */
    private static final int TAB_TYPE_ONE = 1;
    private static final int TAB_TYPE_TWO = 2; //广场
    private static final int TAB_TYPE_THREE = 3; //关注

    @BindView(R2.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R2.id.viewpage)
    ViewPager viewPager;
    @BindView(R2.id.slidingTabLayout)
    SlidingTabLayout slidingTabLayout;
    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.postFeedBtn)
    TextView mPostFeedBtn;
    @BindView(R2.id.root_view)
    LinearLayout rootView;
    @BindView(R2.id.play_btn)
    ImageView musicPlayBtn;

    @BindView(R2.id.progressView)
    DialogProgressView mProgressView;
    @BindView(R2.id.line_topic)
    View lineTopic;

    ExploreFragmentAdapter adapter;

    /**
     * Created lazily on the first "newFeed" notice and bound to tab 0; ClearNoticeEvent unbinds
     * it.
     */
    private BadgeView newFeedBadge;
    private BadgeView followBadge;
    /**
     * True while tab 0 is current; RefreshTimelineEvent expands the app bar only when this is
     * false.
     */
    private boolean firstTabSelected = true;
    /**
     * Publish source code passed to the publish screen as a string: 1 on tab 0, 2 on the square
     * tab, 4 on any other tab.
     */
    private int buttonType = 1;
    private int currentPosition = 0;
    /**
     * Parsed config cached by getSpecialConfig; null until a parse yields a model.
     */
    private SpecialConfigModel specialConfig = null;

    /**
     * 初始化viewpager
     */
    private void initTabs() {
        // 当前tab
        int paintAbTest = AppInfoSPManager.getInstance().getPaintABtest();
        // The adapter has to be set on the pager before setViewPager, because the tab layout
        // builds its tabs from the adapter's titles.
        adapter = new ExploreFragmentAdapter(getChildFragmentManager());
        // With the default three pages, a limit of 2 keeps every page attached whichever one is
        // current.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        slidingTabLayout.setViewPager(viewPager);
        slidingTabLayout.setOnTabSelectListener(this);
        // A saved value of -1 means no tab has been chosen yet, so the paint A/B test value picks
        // the starting tab instead.
        if (-1 == AppInfoSPManager.getInstance().getFeedTabSelect()) {
            SpecialConfigModel model = getSpecialConfig();
            if (null != model && null != model.tabsConfig && !model.tabsConfig.isEmpty()) {
                try {
                    // Selects the first index whose config position equals the A/B value; for
                    // example, positions [1,3,2] with value 2 select index 2. If nothing matches,
                    // the pager stays on index 0.
                    for (int i = 0; i < model.tabsConfig.size(); i++) {
                        if (paintAbTest == model.tabsConfig.get(i).position) {
                            viewPager.setCurrentItem(i);
                            break;
                        }
                    }

                    // The analytics event follows the A/B value rather than the index actually
                    // selected, and no event is sent for type 1.
                    if (paintAbTest == TAB_TYPE_TWO) {
                        SensorsAnalyticsUitl.clickEventType(getContext()
                                , "tab_find", "square", "", "", "other");
                    } else if (paintAbTest == TAB_TYPE_THREE) {
                        SensorsAnalyticsUitl.clickEventType(getContext()
                                , "tab_find", "tag_followed", "", "", "other");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TAB_TYPE_ONE == paintAbTest) {
                // Without a usable config the A/B value maps to fixed indices: 1 gives index 0, 2
                // gives index 1, and any other value gives index 2.
                viewPager.setCurrentItem(0);
            } else if (TAB_TYPE_TWO == paintAbTest) { //广场
                viewPager.setCurrentItem(1);
                SensorsAnalyticsUitl.clickEventType(getContext()
                        , "tab_find", "square", "", "", "other");
            } else {//关注动态
                viewPager.setCurrentItem(2);
                SensorsAnalyticsUitl.clickEventType(getContext()
                        , "tab_find", "tag_followed", "", "", "other");
            }
        } else {
            // Index saved by onTabSelect. Zero, negative or out-of-range values fall back to index
            // 0; for example, a saved 3 with three titles selects index 0.
            int tabIndex = AppInfoSPManager.getInstance().getFeedTabSelect();
            if (tabIndex <= 0 || tabIndex >= adapter.titles.length) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(tabIndex);
                // Picks the analytics event by comparing the tab's title with the configured or
                // built-in tab name, so it works even when the config reorders the tabs.
                if (TextUtils.equals(adapter.titles[tabIndex], getTabName(TAB_TYPE_TWO))) {
                    SensorsAnalyticsUitl.clickEventType(getContext()
                            , "tab_find", "square", "", "", "other");
                } else if (TextUtils.equals(adapter.titles[tabIndex], getTabName(TAB_TYPE_THREE))) {
                    SensorsAnalyticsUitl.clickEventType(getContext()
                            , "tab_find", "tag_followed", "", "", "other");
                }
            }
        }

        musicPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A true result means another audio scene conflicts and a toast was already shown;
                // the click is still tracked before returning.
                if (CheckAudioStatus.checkAudioConflictWithToast(CheckAudioStatus.AudioScenesStatus.PLAY)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The listener is installed before fetchPlayList below, so the request and load
                // callbacks are in place before the playlist arrives.
                FeedDataAndPlayerManager.getInstance().setPlayListSuccessListener(new FeedDataAndPlayerManager.OnGetPlayListSuccess() {
                    @Override
                    public void onPlayListRequested() {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1729));
                    }

                    @Override
                    public void onPlayListLoaded(List<PlayListModel.PlayList> playLists) {
                        // When the floating service is already running, only a toast is shown and
                        // no second float view is started.
                        if (FeedFloatServiceUtils.isServiceRunning(getContext(), FeedFloatServiceUtils.FLOAT_SERVICE_NAME)) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1733));
                            return;
                        }

                        // The float view uses the first playlist's icon. onSuccess swaps in the
                        // pause icon and starts queue playback in megaphone mode; a failure or a
                        // destroyed float view restores the play icon. The null checks keep these
                        // late callbacks from touching a cleared view field.
                        FeedFloatManager.getInstance().showFloatView(WBContext.getAppContext(), getContext(), true,
                                playLists.get(0).iconImgUrl, false, false, new FeedFloatManager.StartServiceListener() {
                                    @Override
                                    public void onSuccess() {
                                        if (musicPlayBtn != null) {
                                            musicPlayBtn.setImageResource(R.drawable.m_feed_play_btn_pause);
                                        }

                                        FeedDataAndPlayerManager.getInstance().playFromQueue(AudioPlayMode.MEGAPHONE);
                                    }

                                    @Override
                                    public void onFailure() {
                                        if (musicPlayBtn != null) {
                                            musicPlayBtn.setImageResource(R.drawable.m_feed_play_btn);
                                        }
                                    }
                                }).setOnDestoryViewListener(new FeedFloatManager.OnDestoryViewListener() {
                            @Override
                            public void onDestroyView() {
                                if (musicPlayBtn != null) {
                                    musicPlayBtn.setImageResource(R.drawable.m_feed_play_btn);
                                }
                            }
                        });
                    }
                });
                // setScene returns the manager, so the scene is set before the fetch starts.
                FeedDataAndPlayerManager.getInstance().setScene(1).fetchPlayList();

                HashMap<String, Object> trackData = new HashMap<>();
                trackData.put("event_type", "click");
                // page_name is "moment" only when the page on screen is a TimelineFragment; every
                // other page, the followed tab included, reports "square".
                if (adapter.getPrimaryFragment() instanceof TimelineFragment) {
                    trackData.put("page_name", "moment");
                } else {
                    trackData.put("page_name", "square");
                }
                trackData.put("button_name", "fast_voice_player");
                trackData.put("module_name", "");
                SensorsAnalyticsUitl.trackMap(getContext(), trackData);

                // Tracked at the end of the click, and also in the early-return branch above, so
                // every exit records the click.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        mPostFeedBtn.setVisibility(View.VISIBLE);
    }

    private void applyTheme() {
        // Adds a white status-bar view for this fragment; it is called from initViews, before the
        // tabs exist.
        ThemeUtil.addFragmentStatusBarView(getActivity(), this, Color.WHITE);
    }

    private void postDismissTips() {
        // The handler for this event in this class is empty, so any effect comes from other
        // subscribers.
        EventBus.getDefault().post(new DismissTipsEvent());
    }

    @Override
    public void onTabSelect(int position) {
        // Records the selected index and updates the tab flags and buttonType that openPublish and
        // RefreshTimelineEvent read later.
        currentPosition = position;

        // Tab 0 hides the topic divider and makes each TimelineFragment the adapter has already
        // created re-run its first-show tracking, but only after more than one page exists.
        if (position == 0) {
            lineTopic.setVisibility(View.GONE);
            firstTabSelected = true;
            buttonType = 1;
            if (adapter.fragments != null && adapter.fragments.size() > 1) {
                for (int i = 0; i < adapter.fragments.size(); i++) {
                    Fragment fragment = adapter.fragments.get(i);
                    if (fragment instanceof TimelineFragment) {
                        ((TimelineFragment) fragment).firstPageTracked = true;
                        ((TimelineFragment) fragment).trackFirstShow();
                    }
                }
            }
        } else {
            firstTabSelected = false;
            buttonType = 2;

            // Other tabs are told apart by title: one matching the square name gives buttonType 2.
            // Any other title gives buttonType 4 and a followed event, tagged "moment" at index 1
            // and "square" at any other index.
            if (TextUtils.equals(getTabName(TAB_TYPE_TWO), adapter.titles[position]))
                SensorsAnalyticsUitl.clickEventType(getContext()
                        , "square"
                        , "", "", "", "moment");
            else {
                buttonType = 4;
                if (position == 1) {
                    SensorsAnalyticsUitl.clickEventType(getContext()
                            , "tag_followed"
                            , "", "", "", "moment");
                } else {
                    SensorsAnalyticsUitl.clickEventType(getContext()
                            , "tag_followed"
                            , "", "", "", "square");
                }
            }

        }
        slidingTabLayout.setCurrentTab(position, false);

        // Saved index and title are read back by initTabs the next time the fragment builds its
        // tabs.
        AppInfoSPManager.getInstance().setFeedTabSelect(position);
        if (adapter.titles != null) {
            AppInfoSPManager.getInstance().setFeedTabSelectName(adapter.titles[position]);
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_feed_fragment_explore;
    }

    @Override
    protected void onFirstVisible(boolean firstVisible) {
        // Tabs and the app-bar listener are set up only on the first visibility. The FeedUpdate
        // listener is added on every call and removed in onDestroyView.
        WBLogger.d("firstLoad:" + firstVisible);
        if (firstVisible) {
            addOffsetListener();
            initTabs();
        }

        FeedUpdate.getInstance().addListener(this);
    }

    @Override
    protected void initViews(@NonNull View view) {
        applyTheme();
    }

    public SlidingTabLayout getTabLayout() {
        return slidingTabLayout;
    }


    /**
     * Parses the stored JSON once and caches the model. If the parse gives null, later calls parse
     * again, so every caller must handle a null result.
     */
    public SpecialConfigModel getSpecialConfig() {
        if (specialConfig == null) {
            String specialConfigJson = AppInfoSPManager.getInstance().getSpecialConfig();
            specialConfig = WBGson.getGson().fromJson(specialConfigJson, SpecialConfigModel.class);
        }

        return specialConfig;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the comment cache and detaches from FeedUpdate so progress callbacks stop once
        // the view is gone.
        CommentCacheUtils.clearAll();
        FeedUpdate.getInstance().removeListener(this);
    }

    public void onEventMainThread(NoticeEvent event) {
        // Only notices whose content is "newFeed" are handled; others are ignored.
        if (event == null || !"newFeed".equals(event.content)) {
            return;
        }

        if (newFeedBadge == null) {
            newFeedBadge = BadgeFactory.create(getActivity()).setSize(8, 8);
        }
        if (slidingTabLayout != null) {
            // Binds only when tabs exist and the badge is not already bound, so repeated notices
            // never stack badges on tab 0.
            if (slidingTabLayout.getTabCount() > 0 && !newFeedBadge.isBound()) {
                newFeedBadge.bind(slidingTabLayout.getTabView(0));
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Clears Glide's memory cache each time the fragment is hidden or shown.
        Glide.get(getContext()).clearMemory();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Event handlers run only while the fragment is started; onStop unregisters them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R2.id.postFeedBtn)
    public void postNewFeed() {
        showPostDialog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the screen clears Glide's memory cache. Becoming visible posts a
        // HideFeedPhotoEvent tagged "newFeed_photo" for other subscribers.
        if (!isVisibleToUser && getActivity() != null) {
            Glide.get(getActivity()).clearMemory();
        }

        if (isVisibleToUser) {
            HideFeedPhotoEvent event = new HideFeedPhotoEvent();
            event.photoUrl = "newFeed_photo";
            EventBus.getDefault().post(event);
        }
    }

    /**
     * With a config, returns the name of the first entry whose position matches, or "" if none
     * does; without one, it returns a built-in string, and "" for an unknown type.
     */
    private String getTabName(int tabType) {
        SpecialConfigModel model = getSpecialConfig();
        if (null != model && null != model.tabsConfig && !model.tabsConfig.isEmpty()) {
            for (SpecialConfigModel.TabsConfig tc : model.tabsConfig) {
                if (tc.position == tabType) {
                    return tc.name;
                }
            }
        } else {
            switch (tabType) {
                case TAB_TYPE_ONE:
                    return getString(R.string.m_biz_feed_str_auto_1727);
                case TAB_TYPE_TWO:
                    return getString(R.string.m_biz_feed_str_auto_1728);
                case TAB_TYPE_THREE:
                    return getString(R.string.m_biz_feed_str_auto_1685);
            }
        }
        return "";
    }

    /**
     * Reads the stored tag list JSON array. Entries with tagId keep their id and name; entries
     * with only tagName get the literal id "tagName". Returns null when nothing is stored, and on
     * a parse error returns whatever was built before the error.
     */
    private ArrayList<TopicModel> loadTopicModels() {
        ArrayList<TopicModel> topicModels = null;
        try {
            String topicListStr = UserInfoSPManager.getInstance().getTagList();
            if (!TextUtils.isEmpty(topicListStr)) {
                topicModels = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(topicListStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    TopicModel model = new TopicModel();
                    // Entries with neither key are still added, with TopicModel's default fields.
                    if (json.has("tagId")) {
                        model.id = json.optString("tagId");
                        model.name = json.optString("name", "");
                    } else if (json.has("tagName")) {
                        model.id = "tagName";
                        model.name = json.optString("tagName", "");
                    }
                    topicModels.add(model);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return topicModels;
    }

    //==================================对外监听=========================================
    public interface OnOffsetChangedListener {
        void onOffsetChanged(int totalScrollRange, int verticalOffset);
    }

    private OnOffsetChangedListener offsetListener;

    public void setOffsetListener(OnOffsetChangedListener offsetListener) {
        this.offsetListener = offsetListener;
    }

    private void addOffsetListener() {
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when fully expanded and down to minus the total scroll
                // range when collapsed; the offset goes to the tab layout first, then to the
                // external listener with the range.
                if (slidingTabLayout != null) {
                    slidingTabLayout.setAppLayoutVerticalOffset(verticalOffset);
                }
                if (offsetListener != null) {
                    offsetListener.onOffsetChanged(appBarLayout.getTotalScrollRange(), verticalOffset);
                }
            }
        });
    }

    /**
     * Opens the publish route with the current buttonType and the page source ("moment" or
     * "square"); SINGLE_TOP stops a second publish activity from opening over an existing one on
     * top.
     */
    private void openPublish(String s) {
        Bundle bundle = new Bundle();
        bundle.putString("buttonType", String.valueOf(buttonType));
        bundle.putString("fromType", s);
        ARouter.getInstance().build("/feed/publish").with(bundle).withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation(getActivity());
    }

    public static ExploreFragment newInstance() {
        Bundle args = new Bundle();
        // Created with an empty arguments bundle; nothing reads it in this class.
        ExploreFragment instance = new ExploreFragment();
        instance.setArguments(args);
        return instance;
    }

    private void showPostDialog() {
        // Without a draft the publish screen opens at once; with one, a dialog first lets the user
        // discard it or resume it.
        if (UserInfoSPManager.getInstance().hasFeedDraft()) {
            SimpleAlertDialog dialog = new SimpleAlertDialog(getContext(), getString(R.string.m_biz_feed_str_auto_1443),
                    getString(R.string.m_biz_feed_str_auto_1730),
                    getString(R.string.m_biz_feed_str_auto_1731),
                    getString(R.string.m_biz_feed_str_auto_1732));
            dialog.setCancelButtonClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Discard path: opens an empty publish screen for the current page, then
                    // clears the text, image and general drafts and posts DismissTipsEvent.
                    if (adapter.getPrimaryFragment() instanceof TimelineFragment) {
                        openPublish("moment");
                    } else {
                        openPublish("square");
                    }

                    UserInfoSPManager.getInstance().clearFeedTextDraft();
                    UserInfoSPManager.getInstance().clearFeedImageDraft();
                    UserInfoSPManager.getInstance().clearFeedDraft();
                    postDismissTips();
                    dialog.dismiss();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setAcceptButtonClickListener(new View.OnClickListener() {
                @Override
                @SuppressWarnings("unchecked")
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Set<String> ossPastUrls = null;
                    // Resume path: reads every saved draft field from user preferences before
                    // choosing which kind of post to restore.
                    if (UserInfoSPManager.getInstance().getFeedImages() != null) {
                        ossPastUrls = UserInfoSPManager.getInstance().getFeedImages();
                    }
                    String buttontype = UserInfoSPManager.getInstance().getFeedButtonType();
                    String forwardContent = UserInfoSPManager.getInstance().getFeedContent();
                    String topicId = UserInfoSPManager.getInstance().getFeedTopicId();
                    String topicName = UserInfoSPManager.getInstance().getFeedTopicName();
                    String audioUrl = UserInfoSPManager.getInstance().getFeedAudioUrl();
                    int duration = UserInfoSPManager.getInstance().getFeedLength();

                    // Without images, only an audio draft is resumed: post type 6 with URL and
                    // length, and a topic only when both topic id and name were saved. If there is
                    // neither images nor audio, the dialog just closes.
                    if (ossPastUrls == null || ossPastUrls.size() <= 0) {
                        if (!TextUtils.isEmpty(audioUrl)) {
                            TopicModel topicModel = null;
                            if (!TextUtils.isEmpty(topicName) && !TextUtils.isEmpty(topicId)) {
                                topicModel = new TopicModel();
                                topicModel.id = topicId;
                                topicModel.name = topicName;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_post_type", 6);
                            bundle.putString("key_audio_url", audioUrl);
                            bundle.putInt("key_audio_len", duration);
                            bundle.putSerializable("key_topic", topicModel);
                            bundle.putString("button_type", buttontype);
                            bundle.putString("key_forward_content", forwardContent);
                            bundle.putString("feed_error_msg", "");
                            bundle.putSerializable("tag_list", loadTopicModels());
                            ARouter.getInstance().build("/feed/publish")
                                    .with(bundle)
                                    .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    .navigation(getActivity());
                        }
                    } else {
                        // Image draft: post type 3 with the URLs in the set's iteration order.
                        // key_topic is sent as null and the topic id goes separately as topic_id.
                        ArrayList<String> mDatas = new ArrayList<>(ossPastUrls);
                        TopicModel topicModel = null;
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_post_type", 3);
                        bundle.putStringArrayList("images_url", mDatas);
                        bundle.putSerializable("key_topic", topicModel);
                        bundle.putString("button_type", buttontype);
                        bundle.putString("key_forward_content", forwardContent);
                        bundle.putString("topic_id", topicId);
                        bundle.putString("feed_error_msg", "");
                        bundle.putSerializable("tag_list", loadTopicModels());
                        ARouter.getInstance().build("/feed/publish")
                                .with(bundle)
                                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                .navigation(getActivity());
                    }
                    dialog.dismiss();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.show();
        } else {
            // No draft: open publish directly, tagged by whether the page on screen is the
            // timeline.
            if (adapter.getPrimaryFragment() instanceof TimelineFragment) {
                openPublish("moment");
            } else {
                openPublish("square");
            }
        }
    }


    /**
     * Supplies the pager's pages and titles. Titles come from the config's non-empty names when
     * present, and each page's fragment type is chosen by position.
     */
    private class ExploreFragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();
        private Fragment primaryFragment;
        private String[] titles;
        private List<SpecialConfigModel.TabsConfig> tabsConfigs = new ArrayList<>();

        ExploreFragmentAdapter(FragmentManager fm) {
            super(fm);

            // A known flavor starts with a single timeline title; the default is timeline,
            // followed and square. A usable config replaces either list.
            if (FlavorUtils.isKnownFlavor()) {
                titles = new String[]{WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1727)};
            } else {
                titles = new String[]{
                        getString(R.string.m_biz_feed_str_auto_1727),
                        getString(R.string.m_biz_feed_str_auto_1685),
                        getString(R.string.m_biz_feed_str_auto_1728)
                };
            }

            try {
                SpecialConfigModel model = getSpecialConfig();
                // tabsConfigs keeps every config entry, while titles only include entries with a
                // non-empty name; getCount uses titles.
                if (null != model && null != model.tabsConfig && model.tabsConfig.size() > 0) {
                    tabsConfigs = model.tabsConfig;
                    List<String> nameList = new ArrayList<>();
                    for (int i = 0; i < model.tabsConfig.size(); i++) {
                        if (!TextUtils.isEmpty(model.tabsConfig.get(i).name)) {
                            nameList.add(model.tabsConfig.get(i).name);
                        }
                    }
                    // If every configured name is empty, the built-in titles stay.
                    if (nameList.size() > 0) {
                        titles = nameList.toArray(new String[0]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // With a config, the entry's position code picks the page type, and an unknown code
            // leaves the fragment null. Without a config, indices 0, 1 and 2 give timeline,
            // followed and square.
            if (null != tabsConfigs && tabsConfigs.size() > 0) {
                if (TAB_TYPE_ONE == tabsConfigs.get(position).position) {
                    fragment = TimelineFragment.newInstance();
                } else if (TAB_TYPE_TWO == tabsConfigs.get(position).position) {
                    fragment = SquareFragment.newInstance(SquareFragment.LoadType.LATEST, 1);
                } else if (TAB_TYPE_THREE == tabsConfigs.get(position).position) {
                    fragment = AttentionFeedFragment.newInstance();
                }
            } else {
                if (position == 0) {
                    fragment = TimelineFragment.newInstance();
                }
                if (position == 1) {
                    fragment = AttentionFeedFragment.newInstance();
                }
                if (position == 2) {
                    fragment = SquareFragment.newInstance(SquareFragment.LoadType.LATEST, 1);
                }
            }
            // Every fragment the pager asks for is appended here; onTabSelect scans this list for
            // TimelineFragments.
            fragments.add(fragment);
            return fragment;
        }

        public Fragment getPrimaryFragment() {
            return primaryFragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page on screen, which the play button and publish paths use to choose
            // "moment" or "square"; it is null until the pager first calls this.
            primaryFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public void onError(final List<String> ids, final String text, final int type) {
        // FeedUpdate errors are passed to the UI thread; nothing is shown if the view or activity
        // is gone.
        if (mProgressView != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressView.showError(ids, text, type);
                }
            });
        }
    }

    @Override
    public void onProgressUpdate(final int totalSize, final int size, final boolean isAllSucceed, final int type, final String txt) {
        if (mProgressView == null) return;

        // setType runs on the caller's thread before the zero checks, so a zero-sized update still
        // changes the view's type.
        mProgressView.setType(type);

        // Returning when totalSize is 0 keeps the division below from throwing ArithmeticException.
        // The type is already set before this check.
        if (totalSize == 0 || size == 0) {
            return;
        }

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Integer percentage: 3 of 8 gives 300 / 8 = 37. Runs on the UI thread.
                    mProgressView.showProgress(size * 100 / totalSize, isAllSucceed, txt, type);
                }
            });
        }
    }

    public void onEventMainThread(FollowFeedEvent event) {
        // Only follow events with follow set are handled.
        if (event == null || !event.follow) {
            return;
        }

        for (int i = 0; i < adapter.titles.length; i++) {
            // Badges the tab whose title equals the built-in followed string. One badge instance
            // is shared and bound only while unbound, so only the first matching tab gets it.
            if (TextUtils.equals(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1685), adapter.titles[i])) {
                if (followBadge == null) {
                    followBadge = BadgeFactory.create(getActivity()).setSize(8, 8);
                }
                if (slidingTabLayout != null) {
                    if (slidingTabLayout.getTabCount() > 0 && !followBadge.isBound()) {
                        followBadge.bind(slidingTabLayout.getTabView(i));
                    }
                }
            }
        }
    }

    public void onEventMainThread(ClearNoticeEvent event) {
        // Removes the new-feed dot only for "newFeed" clears and only once the badge exists.
        if (event != null && "newFeed".equals(event.noticeType) && newFeedBadge != null) {
            newFeedBadge.unbind();
        }

    }

    public void onEventMainThread(ClearFollowRedEvent event) {
        // Removes the follow dot when the event asks for it and the badge exists.
        if (event != null && event.clearFollow && followBadge != null) {
            followBadge.unbind();
        }
    }

    public void onEventMainThread(RefreshTimelineEvent event) {
        // Expands the app bar only when a tab other than tab 0 is current.
        if (event != null && !firstTabSelected) {
            mAppBarLayout.setExpanded(true);
        }
    }

    public void onEventMainThread(DismissTipsEvent event) {
    }
}
