/*
 * Shows the home screen for one game center type. It has a banner and background, pages of game
 * tiles with dot indicators, up to seven server-configured shortcut buttons with badges, user info
 * rows and an optional strip of nearby recommended users. onCreate resolves the type from intent
 * extras, sizes the views and calls loadHomeData. That call emits cached data first and then the
 * network result. The first success builds the whole page; later successes only rebind the buttons
 * and info rows. Shortcut, banner, help and back taps navigate to server-supplied URIs with page
 * and type parameters appended. The data reloads on each later resume.
 */
package com.zalvotec.who.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.SecondHomePageMission;
import com.zalvotec.bean.SecondHomePagerBean;
import com.zalvotec.bean.SecondHomeRecommentUser;
import com.zalvotec.common.util.GameUtils;
import com.zalvotec.datacheck.AnnotationValidator;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.cache.CacheManager;
import com.zalvotec.sdk.core.storage.cache.RxCache;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ChannelUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.sensor.GameStartBuryPoint;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.SecondHomeLbsAdapter;
import com.zalvotec.who.fragment.SecondHomeGameFragment;
import com.zalvotec.widget.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SecondHomePageActivity extends BaseActivity {
    /**
     * Endpoint path; loadHomeData also uses it as the prefix of the cache key.
     */
    public static final String GAME_CENTER_LIST_PATH = "/api/v2/gamecenter/getGameCenterList";
    /**
     * Number of game tiles on one ViewPager page; it also drives how many indicator dots are
     * created.
     */
    public static final int GAMES_PER_PAGE = 4;
    private static final String SECOND_DATA_KEY = "second_data";
    private static final String COMMENT_USER_KEY = "comment_user";
    public static final String GAME_CENTER_TYPE_KEY = "game_center_type";
    /**
     * Filled by ARouter injection from the "gameCenterType" extra. A value above zero takes
     * priority in handleIntent.
     */
    @Autowired(name = "gameCenterType")
    int gameCenterType;
    /**
     * Filled from the "type" extra. It is used as the game center type only when gameCenterType is
     * not positive.
     */
    @Autowired(name = "type")
    int launchType;
    @BindView(R.id.second_home_banner)
    ImageView bannerImage;
    @BindView(R.id.image_back)
    ImageView imageBack;
    @BindView(R.id.mine_icon)
    ImageView mineIcon;
    @BindView(R.id.viewpager_dot)
    LinearLayout dotLayout;
    @BindView(R.id.second_home_viewpager)
    ViewPager secondHomeViewPager;
    @BindView(R.id.second_home_game_layout)
    FrameLayout secondHomeRelativeLayout;
    @BindView(R.id.second_home_title)
    TextView secondHomeTitle;
    @BindView(R.id.second_home_help)
    ImageView secondHomeHelp;
    @BindView(R.id.second_home_lbs)
    RecyclerView secondHomeLbsRecycler;
    @BindView(R.id.recommend_user_layout)
    RelativeLayout recommendUserLayout;
    @BindView(R.id.second_lbs_text)
    TextView lbsText;
    @BindView(R.id.second_lbs_refresh)
    TextView secondLbsRefresh;
    @BindView(R.id.second_content)
    ScrollView secondHomeContect;
    @BindView(R.id.bg_image)
    ImageView bgImageView;
    /**
     * Index 0 is the speed-start button and 1 to 6 are config slots. A server button's index
     * selects the slot here and the same slot in redDotImage and unreadText.
     */
    @BindViews({R.id.speed_start, R.id.config_one, R.id.config_two, R.id.config_three, R.id.config_four, R.id.config_five, R.id.config_six})
    ImageView[] configButtons;
    @BindViews({R.id.speed_start_red_dot, R.id.config_one_red_dot, R.id.config_two_red_dot, R.id.config_three_red_dot, R.id.config_four_red_dot, R.id.config_five_red_dot, R.id.config_six_red_dot})
    ImageView[] redDotImage;
    @BindViews({R.id.speed_start_msg_unread_count, R.id.config_one_msg_unread_count, R.id.config_two_msg_unread_count, R.id.config_three_msg_unread_count, R.id.config_four_msg_unread_count, R.id.config_five_msg_unread_count, R.id.config_six_msg_unread_count})
    TextView[] unreadText;
    @BindView(R.id.userinfo_layout)
    LinearLayout userInfoLayouts;
    @BindView(R.id.empty_view)
    EmptyView emptyView;
    int displayHeight;
    /**
     * Filled with user id and game center type to build the cache key. For example, "42" and 1004
     * give "uid=42&gameCenterType=1004".
     */
    public String userParamFormat = "uid=%1$s&gameCenterType=%2$d";
    private SecondHomeLbsAdapter lbsAdapter;
    RxCache rxCache;
    private SecondHomeGameViewPageAdapter pagerAdapter;
    private String homePagerJson;
    private SecondHomePagerBean homePagerData;
    private String commentUserJson;
    private SecondHomeRecommentUser recommendData;
    private long lastBackPressTime = 0;
    /**
     * 1 once any load has succeeded, 0 otherwise. A failure shows the empty view only while this
     * is not 1, so a failed refresh keeps data already on screen.
     */
    private int loadState = 0;
    /**
     * True from onCreate until the first load callback. While true, onResume skips reloading,
     * which avoids a duplicate request next to the one onCreate started.
     */
    private boolean needsReload = true;
    /**
     * Set by the first full bind. Later load results then skip rebuilding fragments, background
     * and the recommendation strip.
     */
    private boolean homeDataLoaded = false;
    private ImageView[] dotImages;
    private int screenWidth;
    /**
     * Page number for the recommended-user request; each refresh tap adds one.
     */
    int lbsPage = 1;
    /**
     * Makes the global-layout listener resize the background only on its first call.
     */
    boolean needsBgResize = true;
    /**
     * Pages built by setupGameFragments and served by the pager adapter; stays null until game
     * data arrives.
     */
    private ArrayList<SecondHomeGameFragment> gameFragments;

    @Override
    protected boolean isSupportSwipeBack() {
        // Swipe-back is enabled only for channels that ChannelUtils reports as supporting it.
        return ChannelUtils.isSwipeBackChannel();
    }

    /**
     * Shows and wires each server-described shortcut button. It runs on the first bind and again
     * on every later load result, so listeners and badge requests are set up again each time.
     */
    public void bindConfigButtons(SecondHomePagerBean data) {
        if (Validator.isNotNull(data) && Validator.isNotEmpty(data.buttons)) {
            for (int i = 0; i < data.buttons.size(); i++) {
                final SecondHomePagerBean.ConfigButton configButton = data.buttons.get(i);
                // Only index values below the array length are used; entries past the seventh slot
                // are skipped.
                if (Validator.isNotNull(configButton) && configButton.index < configButtons.length) {
                    configButtons[configButton.index].setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadUrl(SecondHomePageActivity.this, configButton.icon, configButtons[configButton.index]);
                    configButtons[configButton.index].setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // When the button declares a clear-badge endpoint, the badge is hidden
                            // at once. That endpoint is then called through loadMissionBadge, and
                            // its response sets the badge state again.
                            if (configButton.removeRedDot != null && configButton.removeRedDot.getPath() != null) {
                                redDotImage[configButton.index].setVisibility(View.GONE);
                                unreadText[configButton.index].setVisibility(View.GONE);
                                loadMissionBadge(configButton.index,configButton.removeRedDot.getPath(), buildRequestParams(configButton.removeRedDot.param));
                            }
                            Map<String, String> params = new HashMap<>();
                            params.put("page", "secondhomepage");
                            params.put("gamecentertype", String.valueOf(gameCenterType));
                            // Navigation always carries the page name and current game center
                            // type. For example, type 1004 adds page=secondhomepage and
                            // gamecentertype=1004 to the option URI.
                            String op = URIParserUtil.appendParams(configButton.option, params);
                            GameStartBuryPoint.handleGameUri(SecondHomePageActivity.this, op);
                            WBRouter.navigateVia(SecondHomePageActivity.this, op, CoreRouterImpl.getInstance());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // The speed-start slot also gets press feedback.
                    if (configButton.index == 0) {
                        configButtons[0].setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // It grows to 1.1x on ACTION_DOWN, and any other action (move, up,
                                // cancel) restores 1.0x. Returning false leaves the event
                                // unconsumed, so the click listener still fires.
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    ViewUtils.setScale(configButtons[0], 1.1f);
                                } else {
                                    ViewUtils.setScale(configButtons[0], 1.0f);
                                }
                                return false;
                            }
                        });
                    }
                    // A badge-count endpoint fetches the badge; without one, both the red dot and
                    // the count are hidden.
                    if(Validator.isNotNull(configButton.getMissionCount)) {
                        loadMissionBadge(configButton.index, configButton.getMissionCount.getPath(), buildRequestParams(configButton.getMissionCount.param));
                    }else {
                        redDotImage[configButton.index].setVisibility(View.GONE);
                        unreadText[configButton.index].setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the info rows from scratch. Clearing first keeps a second call (cached data, then
     * network data) from adding duplicate rows.
     */
    public void bindUserInfo(SecondHomePagerBean data) {
        userInfoLayouts.removeAllViews();
        if (Validator.isNotNull(data) && Validator.isNotEmpty(data.userInfo)) {
            for (int i = 0; i < data.userInfo.size(); i++) {
                // Entries that fail annotation validation are skipped rather than shown
                // half-filled.
                if (AnnotationValidator.isValid(data.userInfo.get(i))) {
                    LinearLayout oneLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.second_home_userinfo_layout, null, false);
                    TextView infoKey = oneLayout.findViewById(R.id.info_key);
                    TextView infoValue = (TextView) oneLayout.findViewById(R.id.info_value);
                    infoValue.getPaint().setFakeBoldText(true);
                    infoKey.setText(data.userInfo.get(i).title);
                    infoValue.setText(data.userInfo.get(i).desc);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Weight 1 on every row splits the container's space evenly along its
                    // orientation.
                    params.weight = 1;
                    oneLayout.setLayoutParams(params);
                    userInfoLayouts.addView(oneLayout);
                }
            }
        }
    }

    /**
     * Builds the full page from one result: icon border color, banner and background, game pages,
     * info rows, shortcut buttons and, when requested, the recommendation strip. A null result
     * returns before any state changes, so homeDataLoaded stays false and the next result tries
     * again.
     */
    public void bindHomeData(SecondHomePagerBean data) {
        if (!Validator.isNotNull(data)) {
            return;
        }
        homeDataLoaded = true;
        homePagerData = data;
        GradientDrawable gradientDrawable = (GradientDrawable) mineIcon.getBackground();
        gradientDrawable.setColor(Color.parseColor(data.borderColor));
        // The banner, background color, title, help icon and back button are updated only when a
        // background image URL is present.
        if (data.bgInfo != null && !TextUtils.isEmpty(data.bgInfo.image)) {
            ImageLoaderUtils.loadUrl(SecondHomePageActivity.this, data.bgInfo.image, bannerImage);
            secondHomeRelativeLayout.setBackgroundColor(Color.parseColor(data.bgInfo.color));
            secondHomeTitle.setText(data.bgInfo.title);
            if (data.bgInfo.help != null) {
                secondHomeHelp.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.bgInfo.help.icon)) {
                    ImageLoaderUtils.loadUrl(SecondHomePageActivity.this, data.bgInfo.help.icon, secondHomeHelp);
                }
            }
            // The back button is visible only when the server supplies a back option; onClick
            // navigates to that option.
            if (data.bgInfo.back != null) {
                if (!TextUtils.isEmpty(data.bgInfo.back.option))
                    imageBack.setVisibility(View.VISIBLE);
                else {
                    imageBack.setVisibility(View.GONE);
                }
            }
        }
        setupGameFragments(data.games);
        bindUserInfo(data);
        bindConfigButtons(data);
        if (data.showLbs) {
            setupLbs();
        }
    }

    /**
     * Picks the game center type in priority order and records entry to the game center. A
     * positive "gameCenterType" extra is kept as is. Otherwise a positive "type" extra is copied
     * over. Otherwise the "game_center_type" extra is read with 1004 as the default. For example,
     * gameCenterType 0 and type 7 give 7.
     */
    public void handleIntent() {
        if (gameCenterType > 0) {
            SensorsAnalyticsUitl.enterGameCenter(this, gameCenterType);
            return;
        } else if (launchType > 0) {
            gameCenterType = launchType;
        } else {
            gameCenterType = getIntent().getIntExtra(GAME_CENTER_TYPE_KEY, 1004);
        }
        SensorsAnalyticsUitl.enterGameCenter(this, gameCenterType);
    }

    /**
     * Called from onResume to apply immersive fullscreen again after the screen comes back.
     */
    public void hideNavigationButton() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Loads the page data from cache and then from the network. concat subscribes to the network
     * source only after the cache source completes. Results arrive on the main thread through one
     * callback, so onSuccess can run twice per load.
     */
    public void loadHomeData() {
        // The cache key is the path joined directly to the formatted user parameters. It must
        // match the key used for rxCache.save below, so both sides share this variable.
        final String url = GAME_CENTER_LIST_PATH + String.format(userParamFormat, UserInfoSPManager.getInstance().getUserId(), gameCenterType);
        Observable<HttpResult<SecondHomePagerBean>> cacheOb = rxCache.<HttpResult<SecondHomePagerBean>>load(new TypeToken<HttpResult<SecondHomePagerBean>>() {
        }.getType(), url).onErrorResumeNext(new Func1<Throwable, Observable<? extends HttpResult<SecondHomePagerBean>>>() {
            @Override
            public Observable<? extends HttpResult<SecondHomePagerBean>> call(Throwable throwable) {
                return Observable.error(throwable);
            }
        }).map(new Func1<HttpResult<SecondHomePagerBean>, HttpResult<SecondHomePagerBean>>() {
            @Override
            public HttpResult<SecondHomePagerBean> call(HttpResult<SecondHomePagerBean> secondHomePagerBeanHttpResult) {
                return secondHomePagerBeanHttpResult;
            }
        });
        // The request also sends the per-type game type stored in UserInfoSPManager; a successful
        // response resets it below.
        Observable<HttpResult<SecondHomePagerBean>> netOb = AppApiServiceProvider.getApiService().getSecondGameCenterList(UserInfoSPManager.getInstance().getUserId(), gameCenterType, UserInfoSPManager.getInstance().getGameTypeFor(gameCenterType)).onErrorResumeNext(new Func1<Throwable, Observable<? extends HttpResult<SecondHomePagerBean>>>() {
            @Override
            public Observable<? extends HttpResult<SecondHomePagerBean>> call(Throwable throwable) {
                return Observable.error(throwable);
            }
        }).map(new Func1<HttpResult<SecondHomePagerBean>, HttpResult<SecondHomePagerBean>>() {
            @Override
            public HttpResult<SecondHomePagerBean> call(HttpResult<SecondHomePagerBean> secondHomePagerBeanHttpResult) {
                // Null results and non-zero codes pass through unchanged. They are not cached and
                // the stored game type is not reset.
                if (!Validator.isNotNull(secondHomePagerBeanHttpResult) || secondHomePagerBeanHttpResult.getCode() != 0) {
                    return secondHomePagerBeanHttpResult;
                }
                UserInfoSPManager.getInstance().resetGameTypeFor(gameCenterType);
                // The result is saved on the io scheduler with an empty subscriber. The save does
                // not delay the value returned to the page.
                rxCache.save(url, secondHomePagerBeanHttpResult).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                    }
                });
                return secondHomePagerBeanHttpResult;
            }
        });
        mCompositeSubscription.add(Observable.concat(cacheOb, netOb)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<SecondHomePagerBean>() {
                    @Override
                    protected void onFail(int errorCode, String errorMsg, SecondHomePagerBean secondHomePagerBean) {
                        needsReload = false;
                        if (loadState != 1) {
                            loadState = 0;
                            secondHomeContect.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_2091));
                        }
                    }

                    @Override
                    protected void onSuccess(SecondHomePagerBean secondHomePagerBean, String msg) {
                        loadState = 1;
                        secondHomeContect.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // The first success builds everything. Later ones, such as the network
                        // result after a cached one, only refresh the buttons and info rows.
                        // Background, game pages and recommendations stay as first bound.
                        if (homeDataLoaded) {
                            bindConfigButtons(secondHomePagerBean);
                            bindUserInfo(secondHomePagerBean);
                        } else {
                            bindHomeData(secondHomePagerBean);
                        }
                        needsReload = false;
                    }

                    @Override
                    protected void onException(Throwable e) {
                        needsReload = false;
                        if (loadState != 1) {
                            loadState = 0;
                            secondHomeContect.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_2091));
                        }
                    }
                }));
    }

    /**
     * Sets the badge for one shortcut slot from a mission endpoint. The url and params come from
     * the server's button config. A failure or exception leaves the badge as it was.
     */
    public void loadMissionBadge(final int index,String url, HashMap<String, String> params) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getSecondHomeMissionByUrl(url, params).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<SecondHomePageMission>() {
            @Override
            protected void onSuccess(SecondHomePageMission data, String msg) {
                if (data != null) {
                    // A count wins over the red dot. For example, count 3 shows "3" and hides the
                    // dot. Count 0 with red 1 shows only the dot, and anything else hides both.
                    if (data.count > 0) {
                        redDotImage[index].setVisibility(View.GONE);
                        unreadText[index].setVisibility(View.VISIBLE);
                        unreadText[index].setText(String.valueOf(data.count));
                    } else if (data.red == 1) {
                        redDotImage[index].setVisibility(View.VISIBLE);
                        unreadText[index].setVisibility(View.GONE);
                    } else {
                        redDotImage[index].setVisibility(View.GONE);
                        unreadText[index].setVisibility(View.GONE);
                    }
                } else {
                    redDotImage[index].setVisibility(View.GONE);
                    unreadText[index].setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFail(int errorCode, String errorMsg, SecondHomePageMission secondHomePageMission) {

            }

            @Override
            protected void onException(Throwable e) {

            }
        }));
    }

    /**
     * Fetches one page of nearby recommended users for the current game center type using the last
     * known coordinates from LbsUtils. The refresh button is disabled until a response arrives, so
     * taps cannot overlap requests.
     */
    public void loadRecommendUsers() {
        secondLbsRefresh.setEnabled(false);
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getSuggestedUserList(String.valueOf(gameCenterType), LbsUtils.latitude, LbsUtils.longitude, lbsPage)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<SecondHomeRecommentUser>() {
                    @Override
                    protected void onFail(int errorCode, String errorMsg, SecondHomeRecommentUser secondHomeRecommentUser) {
                        recommendUserLayout.setVisibility(View.GONE);
                        ToastManager.showToast(errorMsg);
                        secondLbsRefresh.setEnabled(true);
                    }

                    @Override
                    protected void onSuccess(SecondHomeRecommentUser data, String msg) {
                        // An empty or missing user list hides the whole recommendation section.
                        if (data == null || data.users == null || data.users.size() <= 0) {
                            recommendUserLayout.setVisibility(View.GONE);
                            return;
                        }
                        secondLbsRefresh.setEnabled(true);
                        recommendData = data;
                        recommendUserLayout.setVisibility(View.VISIBLE);
                        ArrayList<SecondHomeRecommentUser.RecommentUser> users = data.users;
                        lbsText.setText(data.title);
                        lbsAdapter.setData(users);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        secondLbsRefresh.setEnabled(true);
                    }
                }));
    }

    public void onDataReset() {
    }

    /**
     * Creates one indicator dot per game page, only when there are more than four games. For
     * example, 10 games give 10 / 4 = 2 with remainder 2, so 3 dots. 8 games give exactly 2. The
     * first dot starts selected to match page 0.
     */
    public void setupDots(final ArrayList<SecondHomePagerBean.SecondGame> datas) {
        if (Validator.isNotEmpty(datas) && datas.size() > GAMES_PER_PAGE) {
            dotLayout.removeAllViews();
            if (datas.size() % GAMES_PER_PAGE == 0) {
                dotImages = new ImageView[datas.size() / GAMES_PER_PAGE];
            } else {
                dotImages = new ImageView[datas.size() / GAMES_PER_PAGE + 1];
            }
            for (int i = 0; i < dotImages.length; i++) {
                dotImages[i] = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.
                        LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMarginStart(ViewUtils.dp2px(this, 2));
                layoutParams.setMarginEnd(ViewUtils.dp2px(this, 2));
                dotImages[i].setLayoutParams(layoutParams);
                // Selection state is applied through setSelected, so the drawable is expected to
                // change with the selected state.
                dotImages[i].setImageDrawable(getResources().getDrawable(R.drawable.second_game_dot_select_bg));
                dotLayout.addView(dotImages[i]);
                if (i == 0) {
                    dotImages[i].setSelected(true);
                }
            }
        }
    }

    /**
     * Shows the recommendation strip as a horizontal list and starts the first request. Tapping a
     * user records "gc_recommand" as the room entry source before launching that user's room.
     */
    public void setupLbs() {
        recommendUserLayout.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SecondHomePageActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        secondHomeLbsRecycler.setLayoutManager(layoutManager);
        lbsAdapter = new SecondHomeLbsAdapter(SecondHomePageActivity.this);
        secondHomeLbsRecycler.setAdapter(lbsAdapter);
        loadRecommendUsers();
        lbsAdapter.setEntryRoomListener(new SecondHomeLbsAdapter.EntryRoomListener() {
            @Override
            public void onEnterRoom(SecondHomeRecommentUser.RecommentUser data) {
                UserInfoSPManager.getInstance().setEnterRoomSource("gc_recommand");
                WBCommonGameLauncher.launchRoom(SecondHomePageActivity.this, data.roomId);
            }
        });
    }

    /**
     * Splits the games into pages of four and rebuilds the fragment list. For example, 10 games
     * give pages of games 0 to 3, 4 to 7 and 8 to 9. pagerAdapter must already exist; onCreate
     * runs setupViewPager before loadHomeData for this reason. An empty or null list leaves the
     * current pages unchanged.
     */
    public void setupGameFragments(ArrayList<SecondHomePagerBean.SecondGame> datas) {
        if (Validator.isNotEmpty(datas)) {
            setupDots(datas);
            gameFragments = new ArrayList<>();
            ArrayList<SecondHomePagerBean.SecondGame> oneFraData = null;
            for (int i = 0; i < datas.size(); i++) {
                int r = i % GAMES_PER_PAGE;
                if (r == 0) {
                    oneFraData = new ArrayList<>();
                }
                oneFraData.add(datas.get(i));
                // A full page is added when its fourth game is reached.
                if (r == GAMES_PER_PAGE - 1) {
                    gameFragments.add(SecondHomeGameFragment.newInstance(oneFraData, String.valueOf(gameCenterType)));
                }
            }
            // A partly filled last page is added here, since the loop only adds full ones.
            if (datas.size() % GAMES_PER_PAGE != 0) {
                gameFragments.add(SecondHomeGameFragment.newInstance(oneFraData, String.valueOf(gameCenterType)));
            }
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sizes views, loads the user's avatar into the icon and attaches an empty pager. The same
     * adapter object also listens for page changes to move the selected dot.
     */
    public void setupViewPager() {
        setViewSize();
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(SecondHomePageActivity.this, UserInfoSPManager.getInstance().getSmallIconUrl(), mineIcon);
        pagerAdapter = new SecondHomeGameViewPageAdapter(getSupportFragmentManager());
        secondHomeViewPager.setAdapter(pagerAdapter);
        secondHomeViewPager.setOnPageChangeListener(pagerAdapter);
    }

    @Override
    public void onBackPressed() {
        // A home type of -1 means normal back navigation. Otherwise a first press shows a toast
        // and a second press within 3000 ms closes MainActivity and every other activity. For
        // example, presses at 10000 and 12500 ms exit, while 10000 and 13500 ms only show the
        // toast again.
        if (AppInfoSPManager.getInstance().getHomeType() == -1) {
            super.onBackPressed();
        } else {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime < 3 * 1000) {
                ActivityManager.getInstance().finishActivity(MainActivity.class.getName());
                ActivityManager.getInstance().finishAllActivities();
            } else {
                showToast(R.string.exit_wodi);
                lastBackPressTime = currentTime;
            }
        }
    }

    /**
     * Each navigation target gets the page and game center type parameters unless the case
     * replaces them.
     */
    @OnClick({R.id.image_back, R.id.mine_icon, R.id.second_home_banner, R.id.second_home_help, R.id.second_lbs_refresh})
    @SensorsDataInstrumented
    public void onClick(View v) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "secondhomepage");
        params.put("gamecentertype", String.valueOf(gameCenterType));
        switch (v.getId()) {
            case R.id.image_back:
            // With a server back option, the back button navigates there instead of closing.
            // Without one, the activity finishes.
            if (homePagerData != null && homePagerData.bgInfo != null && homePagerData.bgInfo.back != null) {
                String option = URIParserUtil.appendParams(homePagerData.bgInfo.back.option, params);
                GameStartBuryPoint.handleGameUri(SecondHomePageActivity.this, option);
                WBRouter.navigateVia(SecondHomePageActivity.this, option, CoreRouterImpl.getInstance());
                break;
            }finish();
            break;
            case R.id.mine_icon:
                // The profile shortcut is skipped for user type 1. Otherwise the params are
                // replaced by only the current uid before opening the user info URI.
                if (UserInfoSPManager.getInstance().getUserType() != 1) {
                    params.clear();
                    params.put("uid", UserInfoSPManager.getInstance().getUserId());
                    String op = URIParserUtil.appendParams(URIProtocol.USER_INFO, params);
                    GameStartBuryPoint.handleGameUri(SecondHomePageActivity.this, op);
                    WBRouter.navigateVia(SecondHomePageActivity.this, op, CoreRouterImpl.getInstance());
                }
                break;
            case R.id.second_home_banner:
                if (homePagerData != null && homePagerData.bgInfo != null) {
                    if (homePagerData.bgInfo != null) {
                        String option = URIParserUtil.appendParams(homePagerData.bgInfo.option, params);
                        GameStartBuryPoint.handleGameUri(SecondHomePageActivity.this, option);
                        WBRouter.navigateVia(SecondHomePageActivity.this, option, CoreRouterImpl.getInstance());
                    }
                }
                break;
            case R.id.second_home_help:
                if (homePagerData != null && homePagerData.bgInfo != null && homePagerData.bgInfo.help != null) {
                    String option = URIParserUtil.appendParams(homePagerData.bgInfo.help.option, params);
                    GameStartBuryPoint.handleGameUri(SecondHomePageActivity.this, option);
                    WBRouter.navigateVia(SecondHomePageActivity.this, option, CoreRouterImpl.getInstance());
                }
                break;
            // Refresh asks for the next page of recommendations. The page number keeps growing
            // across taps and is never reset here.
            case R.id.second_lbs_refresh:
                lbsPage++;
                loadRecommendUsers();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound and intent extras injected before handleIntent reads
        // them. The cache is created and the pager adapter attached before loadHomeData, which
        // uses both.
        super.onCreate(savedInstanceState);
        // 设置Activity全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.second_home_page_activity_layout);
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        needsReload = true;
        rxCache = CacheManager.getRxCacheInstance();
        displayHeight = DisplayUtil.getScreenHeight(this);
        handleIntent();
        setupViewPager();
        AppRuntimeManager.getInstance();
        loadHomeData();
        // The first layout pass stretches the background image from its top edge to the bottom of
        // the screen or of the scroll content, whichever is taller. For example, screen 2000,
        // content 1500 and image top 300 give height 1700. The listener stays registered, but
        // needsBgResize makes later calls do nothing.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (needsBgResize) {
                            needsBgResize = false;
                            int height = secondHomeContect.getHeight();
                            int bgHeight = 0;
                            if (height < displayHeight) {
                                bgHeight = displayHeight - bgImageView.getTop();
                            } else {
                                bgHeight = height - bgImageView.getTop();
                            }
                            setBgHeight(bgHeight);
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideNavigationButton();
        GameUtils.checkGameState();
        // Reloads only after the first load has reported back. The first resume after onCreate
        // therefore does not start a second request.
        if (!needsReload) {
            loadHomeData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the bound page data and recommendations as JSON strings in the saved state
        // bundle.
        if (homePagerData != null) {
            homePagerJson = gson.toJson(homePagerData);
            outState.putString(SECOND_DATA_KEY, homePagerJson);
        }
        if (recommendData != null) {
            commentUserJson = gson.toJson(recommendData);
            outState.putString(COMMENT_USER_KEY, commentUserJson);
        }
    }

    /**
     * Turns a server JSON object into string query parameters. It goes through org.json so that
     * keys can be iterated and each value read with getString. A missing "uid" is filled with the
     * current user id. A null object gives an empty map without uid. A JSONException returns
     * whatever was copied before it.
     */
    public HashMap<String, String> buildRequestParams(JsonObject jsonObject) {
        HashMap<String, String> params = new HashMap<>();
        try {
            if (jsonObject != null) {
                JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                Iterator<String> iterator = jsonObject1.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, jsonObject1.getString(key));
                }
                if (!params.containsKey("uid")) {
                    params.put("uid", UserInfoSPManager.getInstance().getUserId());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Deselects every dot; onPageSelected then selects the current one.
     */
    public void resetDots() {
        if (dotImages != null) {
            for (int i = 0; i < dotImages.length; i++) {
                dotImages[i].setSelected(false);
            }
        }
    }

    public void setBgHeight(int height) {
        ViewGroup.LayoutParams layoutParams = bgImageView.getLayoutParams();
        layoutParams.height = height;
        bgImageView.setLayoutParams(layoutParams);
    }

    /**
     * Scales views from the screen width. For example, at 1080 px the banner is 1080 x 365 (1080 *
     * 140 / 414), buttons 1 to 4 are 216 x 108 and the pager is 1080 x 720. The bottom row uses
     * the width minus 50 dp. If that is 930, buttons 5 and 6 are 159 square and the speed-start
     * button is 558 x 159.
     */
    public void setViewSize() {
        screenWidth = AppRuntimeManager.getInstance().getScreenWidth();
        ViewUtils.setViewSize(bannerImage, this, screenWidth, (int) (screenWidth * 140 / 414f));
        ViewUtils.setViewsSize(new View[]{configButtons[1], configButtons[2], configButtons[3], configButtons[4]}, this, screenWidth / 5, screenWidth / 10);
        int width = screenWidth - ViewUtils.dp2px(this, 50);
        ViewUtils.setViewsSize(new View[]{configButtons[5], configButtons[6]}, this, width * 6 / 35, width * 6 / 35);
        ViewUtils.setViewSize(configButtons[0], this, width * 3 / 5, width * 6 / 35);
        ViewUtils.setViewSize(secondHomeViewPager, this, screenWidth, screenWidth * 2 / 3);
    }

    /**
     * Serves the game page fragments and moves the selected dot when the page changes.
     */
    public class SecondHomeGameViewPageAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        public SecondHomeGameViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return gameFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop every current page and request it
            // again. A rebuilt fragment list therefore replaces the old pages instead of reusing
            // them.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            if (gameFragments != null) {
                return gameFragments.size();
            }
            return 0;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            resetDots();
            // Dots exist only for more than four games, so the index is checked before selecting
            // one.
            if (position < dotImages.length) {
                dotImages[position].setSelected(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
