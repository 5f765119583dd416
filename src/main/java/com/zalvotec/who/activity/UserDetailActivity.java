/*
 * Shows one user's profile page and, on the viewer's own page, lets them edit it. The uid comes
 * from router injection or intent extras and falls back to the signed-in user. onCreate binds
 * views, reads the extras and starts loadUserInfo. Each accepted profile response fans out to the
 * header, buttons, guardian block, signature, titles and "now playing" card. The first response
 * also starts loadPetInfo, which inflates the pet container and builds a bridge web view tied to
 * onResume, onPause and onDestroy. Action buttons hand results back to the caller through
 * setResult. Bus events and returning sub-screens trigger reloads, and the shared fields uid,
 * userInfo, isFriend, playingGameConfig and webView link these paths.
 */
package com.zalvotec.who.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.CatPosInfo;
import com.zalvotec.bean.EraseCountBean;
import com.zalvotec.bean.EraseVisitorBean;
import com.zalvotec.bean.PetInfo;
import com.zalvotec.bean.PlayingGameConfig;
import com.zalvotec.bean.WBAction;
import com.zalvotec.sdk.psm.common.util.BaseConstellationUtils;
import com.zalvotec.common.util.GameUtils;
import com.zalvotec.common.util.GetImageCacheTask;
import com.zalvotec.common.util.PetWebViewManager;
import com.zalvotec.common.widget.SquareImageView;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.protocol.mqtt.bean.GlobleMultiDanmuBean;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.message.TextInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.OnDWDataChangedListener;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.event.SelfRemoveFriendEvent;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.PriceInfo;
import com.zalvotec.sdk.psm.common.manager.InvitationCountdownManager;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.RateLimiter;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.config.CookieConstant;
import com.zalvotec.sdk.psm.config.FunctionSwitchManger;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.sdk.psm.hybrid.handler.OpenPlatformHandler;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.H5UniversalBridgeHandler;
import com.zalvotec.sdk.psm.user.bean.ModelOrder;
import com.zalvotec.sdk.psm.user.bean.Title;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.util.VipIconUrlUtils;
import com.zalvotec.sdk.widget.CPRingSvgaView;
import com.zalvotec.sdk.widget.CirclePageIndicator2;
import com.zalvotec.sdk.widget.OnTabSelectListener;
import com.zalvotec.sdk.widget.RelationRingView;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.sdk.widget.UserCharmView;
import com.zalvotec.sdk.widget.UserTitleView;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.sdk.widget.ninepatch.NinePatchChunk;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.util.UrlUtils;
import com.zalvotec.who.App;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.HeadImageItemAdapter;
import com.zalvotec.who.event.ActivityControllEvent;
import com.zalvotec.who.event.UserDetailRefreshEvent;
import com.zalvotec.who.feed.fragment.TimelineFragment;
import com.zalvotec.who.fragment.dialog.ActionDialogFragment;
import com.zalvotec.who.fragment.profile.ProfileDetailFragment;
import com.zalvotec.who.friend.activity.ChatActivity;
import com.zalvotec.who.login.manager.UserInfoModel;
import com.zalvotec.who.widget.AppBarStateChangeListener;
import com.zalvotec.who.widget.FlowLayout;
import com.zalvotec.who.widget.PetContainer;
import com.zalvotec.who.widget.YardContainer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

/**
 * Registered at the router path "/user/showUserDetail". It listens to PetWebViewManager so the pet
 * web view can be torn down on request, and to RemarkDWManager so a changed remark updates the
 * name line. Both listeners are added in onCreate and removed in onDestroy.
 */
@Route(path = "/user/showUserDetail")
public class UserDetailActivity extends BaseActivity implements PetWebViewManager.PetWebViewListener,
        OnDWDataChangedListener<RemarkDWDataResult> {
    private static final String LOG_TAG = UserDetailActivity.class.getSimpleName();
    /**
     * Used both as the router injection name and as the intent extra read in onCreate when
     * injection left uid empty; openUserDetail also launches with this key.
     */
    public static final String KEY_UID = "uid";
    /**
     * The url extra is only used by initIconViewPager, which hands it to GetImageCacheTask when
     * there is no network.
     */
    public static final String KEY_URL = "url";

    /**
     * Profile owner id. onCreate fills it from the intent extra when empty, then falls back to the
     * signed-in user id, so an empty launch shows the viewer's own page. bindUserInfo rewrites it
     * with the id from the accepted response.
     */
    @Autowired(name = KEY_UID) String uid;
    @Autowired(name = KEY_URL) String url;
    /*存放galleryList*/
    @BindView(R.id.icon_viewpager) ViewPager2 mIconViewPager;
    /*存放头像的指示器*/
    @BindView(R.id.icon_cirle_pager_indicator) CirclePageIndicator2 mCirclePageIndicator;
    /*显示用户名的名称*/
    @BindView(R.id.username) ShimmerTextView username;
    /*显示用户的备注*/
    @BindView(R.id.remark_tv) ShimmerTextView remarkTv;
    /*添加好友按钮*/
    @BindView(R.id.add_friend) TextView mAddFriend;
    /*踢出TA按钮*/
    @BindView(R.id.kick_somebody) TextView mKick;
    /*At TA按钮*/
    @BindView(R.id.select_ta) TextView mSelectTa;
    /*赠送鲜花按钮*/
    @BindView(R.id.send_rose) TextView mSendRose;
    /*发动态按钮*/
    @BindView(R.id.m_feed_post_btn) Button mPostBtn;
    /*性别按钮*/
    @BindView(R.id.gender) ImageView genderIv;
    /**
     * Created once in initIconViewPager and reused by every updateIconImages call, which attaches
     * it to mIconViewPager on the first call only.
     */
    private HeadImageItemAdapter headImageAdapter;
    /* 存放用户的头像地址 */
    private List<UserInfo.IconImgInfos> iconImgList = new ArrayList<>();
    /*用户名*/
    private String nickName;
    /**
     * Set by updateAddFriendButton from the response's relation field. It decides whether the add
     * button opens chat or the price dialog, how a "now playing" tap behaves, and the profile
     * value sent in tab analytics.
     */
    private boolean isFriend = false;

    @BindView(R.id.app_bar_layout) AppBarLayout mAppBarLayout;
    @BindView(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.tab) SlidingTabLayout2 mTabLayout;
    @BindView(R.id.view_pager) ViewPager2 mViewPager;
    /**
     * Both fragments are created in setupViewPager, which onCreate runs after starting
     * loadUserInfo. The load's success handler uses them, so the response must arrive after
     * onCreate has finished.
     */
    private ProfileDetailFragment profileFragment;
    private TimelineFragment timelineFragment;
    private ProfileAdapter profileAdapter;

    @BindView(R.id.level_tv) TextView levelTv;
    @BindView(R.id.location_tv) TextView locationTv;
    @BindView(R.id.operation_layout) LinearLayout operationLayout;
    @BindView(R.id.horizontal_line) View horizontalLine;
    @BindView(R.id.at_line) View atLine;
    @BindView(R.id.rose_line) View roseLine;

    /**
     * Slides the post button down by its own height plus its bottom margin. For example, a 48 px
     * button with a 16 px margin moves 64 px. Its visibility is left as it is, so showPostButton
     * can bring it back by resetting the translation.
     */
    private void hidePostButton() {
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) mPostBtn.getLayoutParams();
        int bottomMargin = params.bottomMargin;
        // Move the post button off-screen by its height plus its bottom margin.
        mPostBtn.animate()
                .translationY(mPostBtn.getHeight() + bottomMargin)
                .setInterpolator(new LinearInterpolator())
                .start();
    }

    /**
     * Makes the button visible first, because it may have been hidden some other way, then
     * animates the translation back to zero so it returns to its laid-out place.
     */
    private void showPostButton() {
        if (mPostBtn.getVisibility() != View.VISIBLE) {
            mPostBtn.setVisibility(View.VISIBLE);
        }
        // Reset the position of the post button.
        mPostBtn.animate()
                .translationY(0.0f)
                .setInterpolator(new LinearInterpolator())
                .start();
    }
    private String price;
    /*踢出所需要的金币*/
    private String kickMoney;
    /*图片URL地址*/
    private String imageUrlLarge;
    /*访问量小图标*/
    @BindView(R.id.visitor_tv) TextView visitorTv;
    @BindView(R.id.icon_box_dress) SVGAPlayerImageView iconBoxDressView;
    @BindView(R.id.yard_container) YardContainer yardContainer;

    @BindView(R.id.user_charm_view) UserCharmView userCharmView;

    /**
     * Null until initPetWebView creates it and again after destroyWebView. Every user of the field
     * checks it for null, since the pet manager can release it at any time.
     */
    BridgeWebView webView;
    PetContainer petContainer;
    /**
     * Created in initWebView for the current web view. The touch listener sets its source to 1
     * before each touch and jumpToGame sets it to 2 before calling into the page.
     */
    OpenPlatformHandler openPlatformHandler;
    @BindView(R.id.bottom) LinearLayout bottom;
    /** 用户个人信息 */
    private UserInfo userInfo;
    @BindView(R.id.tv_user_status)
    TextView userStatus;

    @BindView(R.id.ll_user_status_container)
    View userStatusContainer;

    /**
     * 选中的tab下标，为-1时使用接口返回的checkOrder
     */
    @Autowired int checkOrder = -1;
    private String imgUrlSmall;
    @BindView(R.id.constellation) TextView constellation;
    @BindView(R.id.signature_container) View signatureContainer;
    @BindView(R.id.signature_bkg) SVGAPlayerImageView signatureBkg;
    @BindView(R.id.signature) TextView signatureView;
    @BindView(R.id.danmaku) WBDanmakuView danmakuView;

    /**
     * Turned on by updateGameButtons and updateAddFriendButton whenever they show a button. After
     * each load, loadUserInfo hides the operation layout while it is still false. Nothing in this
     * class resets it to false.
     */
    private boolean operationVisible;

    private boolean pendingFlag;

    @BindView(R.id.playing_game_layout)
    View playingGameContainer;

    @BindView(R.id.vs_game_entrance)
    ViewStub gameEntrance;

    @BindView(R.id.game_anim_line)
    View gameAnimLine;

    @BindView(R.id.small_game_name)
    TextView smallGameName;

    @BindView(R.id.small_game_enter)
    TextView smallGameEnter;

    @BindView(R.id.small_game_prefix)
    TextView smallGamePrefix;

    @BindView(R.id.small_game)
    RelativeLayout smallGameContainer;

    @BindView(R.id.group_game)
    RelativeLayout groupGameContainer;


    @BindView(R.id.living_owner_layout)
    RelativeLayout livingRoomContainer;

    @BindView(R.id.group_game_name)
    TextView groupGameName;

    @BindView(R.id.living_animator_iv)
    ImageView livingAnimatorIv;

    @BindView(R.id.live_room_text)
    TextView livingRoomText;

    @BindView(R.id.iv_ring_when_cp)
    CPRingSvgaView ivRingWhenCp;

    /*宠物容器已就绪*/
    private boolean petContainerReady;
    /**
     * isKickFree true为减免踢出，false为需要支付
     */
    @Autowired(name = "isOwner") boolean isKickFree;
    @Autowired(name = "friendContext") String extraParam;
    /**
     * Overwritten in onCreate from the "protoType" extra with a default of 2. The value 1 makes
     * kick, add-friend and other actions return results to the caller. isInGameRoom treats 0 as
     * "look the uid up in the user cache".
     */
    @Autowired int protoType;
    /**
     * Injected under the router name "firendContext", but onCreate reads the intent extra
     * "friendContext" when injection left it empty. It is passed to friend analytics and, for
     * protoType 1 inside a room, returned in the add-friend result.
     */
    @Autowired(name = "firendContext") String friendContext;
    /**
     * Source tag passed to requestAddFriendFromRoom. checkFollowGame overwrites it with
     * "follow_room" before opening the price dialog, so a later add-friend confirm carries that
     * tag.
     */
    @Autowired String entry;
    /*守护容器*/
    @BindView(R.id.protect_layout) RelativeLayout protectLayout;
    /*守护容器背景*/
    @BindView(R.id.protect_bg) RelationRingView protectBg;
    @BindView(R.id.protect_avatar) ImageView protectAvatar;
    @BindView(R.id.flower_count) TextView protectFlowerCountTv;
    /*守护ta*/
    @BindView(R.id.protect_ta) ImageView protectTa;
    /**
     * Copied from the profile in updateProtectInfo. It drives the "own page" check in the
     * no-guardian branch and the to_uid value in trackProfileClick, which is null until that
     * method has run.
     */
    private String toUid;
    /*访客数量*/
    private EraseCountBean eraseCount;
    /**
     * Parsed by updatePlayingGame from the profile's nowPlas element. The click listener,
     * sendPlayingChatMessage and joinPlayingGame read it later without parsing again.
     */
    private PlayingGameConfig playingGameConfig;

    @BindView(R.id.protect_avatar_layout_bg) FrameLayout protectAvatarLayoutBg;

    @Autowired(name = "gameType") String gameType;
    String source;
    /**
     * Built in loadPetInfo as the server pet URL plus "?toUid=" and the profile uid, so it is
     * never empty once set. initWebView derives the cookie host from it.
     */
    String petUrl;
    @BindView(R.id.slave_layout) LinearLayout slaveLayout;
    @BindView(R.id.take_cat_layout) RelativeLayout takeCatLayout;
    @BindView(R.id.cat_layout) LinearLayout noCatLayout;
    /*存放树的容器*/
    @BindView(R.id.tree) ImageView tree;
    @BindView(R.id.title_layout) FlowLayout titleLayout;
    /**
     * Flipped by the inflate listener that setViewSize registers on the game-entrance stub.
     */
    private boolean gameEntranceInflated = false;

    @BindView(R.id.wb_toolbar_back)
    TextView toolbarBack;

    @BindView(R.id.wb_toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.header_region) View headerRegion;

    /**
     * isGame代表个人主页是否由游戏页面进入
     */
    @Autowired boolean isGame = false;
    /**
     * Lets loadPetInfo run only for the first accepted profile response. The stub inside it can be
     * inflated only once, because a ViewStub removes itself from its parent when inflated.
     */
    private boolean needSlaveLoad = true;
    private boolean isCollapsed;
    /**
     * Scroll hysteresis state for the feed list. scrollDelta sums movement that goes against the
     * current header state, and the state flips once the sum passes 20 px either way.
     */
    private int scrollDelta = 0;
    private int scrollThreshold = 20;
    private boolean isHeaderShown = true;
    /**
     * Rebuilt by each updateTitles call and shared by every title view added in that call.
     */
    private TextPaint titlePaint;

    /**
     * Handles taps on the guardian avatar or rose count. When showProtectEntryFlag is set it opens
     * the guardian's profile directly. Otherwise it shows a two-item action sheet to open either
     * the guard guide route or the guardian's profile. Without protect data it only logs.
     */
    private void onProtectClicked(UserInfo userInfo) {
        if (userInfo != null && userInfo.protect != null && userInfo.protectEntry != null) {

            final String jumpUrl = userInfo.protectEntry.jumpUrl;
            // This local uid is the guardian's id and hides the page owner's uid inside this
            // method and its listener.
            final String uid = userInfo.protect.uid;
            if (userInfo.protectEntry.showProtectEntryFlag) {
                openUserDetail(uid);
            } else {
                ArrayList<WBAction> tips = new ArrayList<>();

                // Each action uses its string resource id as its id, so the switch below can match
                // on the same resource ids.
                WBAction p1 = new WBAction();
                p1.setId(R.string.str_profile_p_ta_what);
                p1.setName(getString(R.string.str_profile_p_ta_what));

                WBAction p2 = new WBAction();
                p2.setId(R.string.str_profile_p_ta_home);
                p2.setName(getString(R.string.str_profile_p_ta_home));

                tips.add(p1);
                tips.add(p2);


                // The tag "ActionDialogFragment" lets the click handler close this exact sheet
                // through disMissDialog before acting.
                ActionDialogFragment.CommonBuilder builder =
                        ActionDialogFragment
                                .createBuilder(UserDetailActivity.this, getSupportFragmentManager())
                                .setTag("ActionDialogFragment");

                ActionDialogFragment fragment = (ActionDialogFragment) builder.setActions(tips).show();


                // 设置点击回调监听
                fragment.setOnWBActionClickListener(new ActionDialogFragment.OnWBActionClickListener() {
                    @Override
                    public void onActionClick(WBAction action) {
                        // The sheet is closed before navigating, so it is not left above the new
                        // screen.
                        disMissDialog("ActionDialogFragment");
                        switch (action.getId()) {
                            case R.string.str_profile_p_ta_home:
                                trackProfileClick("guardian_popup", "user_profile");
                                openUserDetail(uid);
                                break;
                            case R.string.str_profile_p_ta_what:
                                trackProfileClick("guardian_popup", "guard_guide");
                                openRoute(jumpUrl);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        } else {
            WBLogger.w("userInfo protect null");
        }
    }

    /**
     * Routes danmaku taps to onDanmakuClicked, which opens a barrage's jump URL when its flags
     * allow it.
     */
    private void setDanmakuClickListener() {
        danmakuView.setOnItemClick(this::onDanmakuClicked);
    }

    /**
     * Destroys the danmaku view and nulls the field, so chat messages that arrive later skip the
     * add-danmu step.
     */
    private void releaseDanmakuView() {
        if (danmakuView != null) {
            danmakuView.destroyView();
            danmakuView = null;
        }
    }

    /**
     * Repositions the guardian block and the avatar indicator. With a signature showing, addRule
     * with 0 clears ALIGN_BOTTOM and both views sit above the signature container. Without one,
     * both are bottom-aligned with the icon layout. protectTa receives the same params object as
     * protectLayout, so the two share these rules.
     */
    private void adjustLayoutForSignature(boolean signatureVisible) {
        RelativeLayout.LayoutParams params1 =
                (RelativeLayout.LayoutParams) protectLayout.getLayoutParams();
        RelativeLayout.LayoutParams params2 =
                (RelativeLayout.LayoutParams) mCirclePageIndicator.getLayoutParams();
        if (signatureVisible) {
            params1.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            params2.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            params1.addRule(RelativeLayout.ABOVE, R.id.signature_container);
            params2.addRule(RelativeLayout.ABOVE, R.id.signature_container);
        } else {
            params1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.icon_layout);
            params2.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.icon_layout);
        }
        protectLayout.setLayoutParams(params1);
        protectTa.setLayoutParams(params1);
        mCirclePageIndicator.setLayoutParams(params2);
    }

    public static final String KEY_SHOW_KICK = "showKick";
    public static final String KEY_SHOW_AT = "showAt";
    public static final String KEY_SHOW_ROSE = "showRose";

    /**
     * Field defaults apply only if onCreate never reads the intent. There the extras default to
     * true, and showRose is forced off when the "mine detail hide" setting is 1.
     */
    @Autowired
    boolean showKick = false;
    @Autowired
    boolean showAt = true;
    boolean showRose = true;

    /**
     * Becomes true after the first profile render, so later plain reloads skip
     * refreshProfileDetail unless they are refreshes.
     */
    private boolean hasLoadedDetail = false;

    /**
     * Light status-bar icons, and the layout is drawn under the status bar rather than fitted
     * below it.
     */
    @Override
    protected void configTheme() {
        ThemeUtil.setDefaultLightStatusBar(this);
        ThemeUtil.disableFitsSystemWindows(this);
    }

    /**
     * Sets up the pet page's web settings and bridge handlers, then loads petUrl. With no
     * extractable host it loads at once without cookies. Otherwise it sets ticket-free cookies,
     * and for a signed-in user it first exchanges the ticket for one scoped to that host. Success,
     * failure and exception all end by loading the page, so a failed exchange only means a page
     * without ticket cookies.
     */
    private synchronized void initWebView() {
        final String host = UrlUtils.extractHost(this.petUrl, false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // default handler
        webView.setDefaultHandler(new DefaultHandler());

        // 通过jsBridge调用其他页面
        openPlatformHandler = new OpenPlatformHandler(webView, this, host);
        // Registered before any load, so the page's first bridge calls find the jump handler in
        // place.
        openPlatformHandler.registerUniversalJumpHandler();

        if (TextUtils.isEmpty(host) && webView != null) {
            webView.loadUrl(this.petUrl);
            return;
        }

        // Base cookies are set before the ticket request so the page has them even when the
        // exchange is slow or fails.
        CookieConstant.setCookiesWithoutTicket(UserDetailActivity.this, this.petUrl);

        if (AppInfoSPManager.getInstance().hasUserId()) {
            mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                    .exchangeTicket(UserInfoSPManager.getInstance().getTicket(), 0, 1, host)
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<UserInfo>() {
                        @Override
                        protected void onSuccess(UserInfo data, String msg) {
                            // On success the ticket and CSRF token come from the exchange response
                            // and are set as cookies before the load.
                            CookieConstant.setTicketCookies(UserDetailActivity.this.petUrl, data.ticket,
                                    data.csrfToken);

                            // The web view may be destroyed before the exchange returns, because
                            // destroyWebView nulls the field, so the load happens only if it still
                            // exists.
                            if (!TextUtils.isEmpty(UserDetailActivity.this.petUrl) && webView != null) {
                                webView.loadUrl(UserDetailActivity.this.petUrl);
                            }
                        }

                        @Override
                        protected void onFail(int code, String msg, UserInfo data) {
                            if (!TextUtils.isEmpty(UserDetailActivity.this.petUrl) && webView != null) {
                                webView.loadUrl(UserDetailActivity.this.petUrl);
                            }
                        }

                        @Override
                        protected void onException(Throwable throwable) {
                            if (!TextUtils.isEmpty(UserDetailActivity.this.petUrl) && webView != null) {
                                webView.loadUrl(UserDetailActivity.this.petUrl);
                            }
                        }
                    }));
        } else {
            if (!TextUtils.isEmpty(this.petUrl) && webView != null) {
                webView.loadUrl(this.petUrl);
            }
        }
    }

    private void initNavigation() {
        this.setNavigationIconCus(R.drawable.back_white);
        this.setNavigationClickListener(this);
    }

    /**
     * 初始化头像列表
     */
    private void initIconViewPager() {
        headImageAdapter = new HeadImageItemAdapter(this);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            loadTask =
                    new GetImageCacheTask(this, headImageAdapter, mIconViewPager).execute(url);
        }
    }

    /**
     * Shows what the user is playing now. The nowPlas element is parsed into playingGameConfig.
     * The whole card hides when parsing gives null or the viewer already has a game session.
     * Otherwise all variants are reset and only the one for playGameType is shown: 1 the small
     * game row, 2 the group game row, 3 the live room row with its frame animation.
     */
    private void updatePlayingGame(UserInfo userInfo) {
        ModelOrder gameInfo = userInfo.nowPlas;
        if (gameInfo == null) {
            return;
        }
        try {
            playingGameConfig = gson.fromJson(gameInfo.element, PlayingGameConfig.class);
            if (playingGameConfig == null
                    || GameUtils.hasGameSession()) {
                playingGameContainer.setVisibility(View.GONE);
                return;
            }
            // Resetting first stops a running live-room animation and hides the other rows, so
            // switching between responses never shows two rows at once.
            resetGameContainers();
            final int playGameType = playingGameConfig.playGameType;
            PlayingGameClickListener l = new PlayingGameClickListener();
            switch (playGameType) {
                case 1:
                    smallGameContainer.setVisibility(View.VISIBLE);
                    smallGamePrefix.setText(playingGameConfig.prefix);
                    smallGamePrefix.setVisibility(View.VISIBLE);
                    smallGameName.setText(playingGameConfig.gameName);
                    smallGameName.setTextColor(getResources().getColor(R.color.color_5BB8C7));
                    // Type 1 makes only the enter label clickable; types 2 and 3 make the whole
                    // row clickable. All three share one listener that reads playGameType again at
                    // click time.
                    smallGameEnter.setOnClickListener(l);
                    smallGameEnter.setTextColor(getResources().getColor(R.color.color_333333));
                    break;
                case 2:
                    groupGameContainer.setVisibility(View.VISIBLE);
                    groupGameName.setText(playingGameConfig.gameName);
                    groupGameContainer.setOnClickListener(l);
                    break;
                case 3:
                    livingRoomContainer.setVisibility(View.VISIBLE);
                    // Assumes the live-room image holds an AnimationDrawable. resetGameContainers
                    // stops the same drawable on the next update.
                    AnimationDrawable drawable = (AnimationDrawable) livingAnimatorIv.getDrawable();
                    drawable.start();
                    livingRoomText.setText(playingGameConfig.gameName);
                    livingRoomContainer.setOnClickListener(l);
                    break;
                default:
                    break;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * For a friend, types 2 and 3 join the room by roomId unless an invitation countdown is
     * running, and type 1 greys the row and sends the configured chat message. For a stranger,
     * types 2 and 3 first check the follow status, and other types show the small-game price
     * dialog. Every path, including the early returns, reports the click to the tracking helper
     * once.
     */
    private class PlayingGameClickListener implements View.OnClickListener {

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.small_game_enter:
                case R.id.group_game:
                case R.id.living_owner_layout:
                    if (playingGameConfig == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (isFriend) {
                        if (playingGameConfig.playGameType == 2
                                || playingGameConfig.playGameType == 3) {
                            if (isInvitationCountdown()) {
                                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2176));
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            if (Validator.isNotEmpty(playingGameConfig.roomId)) {
                                joinPlayingGame();
                            }
                        } else if (playingGameConfig.playGameType == 1) {
                            // Disabling the label stops a second tap from sending the chat message
                            // again, until the next updatePlayingGame call restores it.
                            smallGameEnter.setEnabled(false);
                            smallGameEnter.setTextColor(getResources().getColor(R.color.black_tranparent_25));
                            smallGameEnter.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2187));
                            smallGameName.setTextColor(getResources().getColor(R.color.black_tranparent_25));
                            smallGamePrefix.setVisibility(View.GONE);
                            ToastManager.show(getResources().getString(R.string.profile_tip));
                            sendPlayingChatMessage();
                        }
                    } else {
                        if (playingGameConfig.playGameType == 2
                                || playingGameConfig.playGameType == 3) {
                            checkFollowGame(playingGameConfig);

                        } else {
                            showPriceDialog(SMALL_GAME_TYPE);
                        }
                    }

                    break;
                default:
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * The animation is stopped only when the live-room row is visible, which is when an earlier
     * update started it.
     */
    private void resetGameContainers() {
        if (livingRoomContainer.getVisibility() == View.VISIBLE) {
            AnimationDrawable drawable =
                    (AnimationDrawable) livingAnimatorIv.getDrawable();
            drawable.stop();
        }
        playingGameContainer.setVisibility(View.VISIBLE);
        smallGameContainer.setVisibility(View.GONE);
        groupGameContainer.setVisibility(View.GONE);
        livingRoomContainer.setVisibility(View.GONE);
    }

    /**
     * Sends the configured chatMsg to the profile owner as a text message marked with op_by "os";
     * nothing is sent when chatMsg is empty. playingGameConfig must be non-null, which the click
     * listener ensures.
     */
    public void sendPlayingChatMessage() {
        if (Validator.isNotEmpty(playingGameConfig.chatMsg)) {
            TextInfo textInfo = new TextInfo();
            textInfo.message = playingGameConfig.chatMsg;
            textInfo.op_by = "os";
            WBMessage message = WBMessage.createMessage(textInfo);
            message.setTo(uid);
            ChatMsgMgr.getInstance().send(message);
        }
    }

    /**
     * For a friend this opens chat, unless a game chat bubble is showing, in which case a toast
     * asks to message from the room. For others it reads the locally cached Friend. Relation "2"
     * offers to take the user off the blacklist, and anything else, including no cached entry,
     * opens the add-friend price dialog.
     */
    @OnClick(R.id.add_friend)
    public void addFriend() {
        if (isFriend) {
            if (CocosGameActivity.chatBubbleShowing) {
                ToastManager.show(getString(R.string.profile_detail_send_msg_in_room));
            } else {
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("user_id", uid);
                intent.putExtra("user_name", nickName);
                startActivity(intent);
            }
        } else {
            Friend friend = FriendService.getInstance().getFriend(uid);

            if (friend != null && friend.getRelation() != null && friend.getRelation().equals("2")) {
                new AlertDialog.Builder(this)
                        .setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_2178))
                        .setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_2179))
                        .setNegativeButton(WBContext.getAppContext().getString(R.string.app_str_auto_2180), new DialogInterface.OnClickListener() {

                            @SensorsDataInstrumented
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        })
                        .setPositiveButton(WBContext.getAppContext().getString(R.string.app_str_auto_2181), new DialogInterface.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A progress tip shows while the blacklist removal runs, and each
                                // of the three callbacks dismisses it, so failure and error do not
                                // leave it on screen.
                                TipsDialog.getInstance().showTipsCancelable(UserDetailActivity.this, "", true);
                                FriendService.getInstance().removeFromBlacklist(uid,
                                        FriendService.ADD_FRIEND_POP, new DBResultCallback<String>() {
                                            @Override
                                            public void onFailure(int errorCode, String msg) {
                                                super.onFailure(errorCode, msg);
                                                TipsDialog.getInstance().dismissTips();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                TipsDialog.getInstance().dismissTips();
                                            }

                                            @Override
                                            public void onNext(String s) {
                                                super.onNext(s);
                                                TipsDialog.getInstance().dismissTips();
                                            }
                                        });
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        })
                        .create().show();
            } else {
                showPriceDialog(ADD_FRIEND_TYPE);
            }
        }
    }

    /**
     * Confirms a kick. The text shows the coin cost from kickMoney, or a free message when
     * isKickFree is set. On accept with protoType 1 the kick flag and uid go back to the caller as
     * RESULT_OK. With any other protoType the page just closes.
     */
    @OnClick(R.id.kick_somebody)
    public void kickSomebody() {
        StringBuilder msgBuffer = new StringBuilder();
        if (!isKickFree) {
            msgBuffer.append(getResources().getString(R.string.need_cost));
            msgBuffer.append(" ");
            msgBuffer.append(kickMoney);
            msgBuffer.append(" ");
            msgBuffer.append(getResources().getString(R.string.str_jinbi));
        } else {
            msgBuffer.append(
                    WBContext.getAppContext().getString(R.string.app_str_auto_2177));
        }

        SimpleAlertDialog dialog =
                new SimpleAlertDialog(this, getResources().getString(R.string.str_tips),
                        msgBuffer.toString());
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (protoType == 1) {
                    // The launching intent is reused as the result intent, so the caller also gets
                    // back its own original extras.
                    Intent intent = getIntent();
                    if (intent != null) {
                        intent.putExtra("kick", true);
                        intent.putExtra("uid", uid);
                    }
                    setResult(RESULT_OK, intent);
                }
                finish();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A dialog is not shown once the activity is finishing, because its window would be gone.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Returns RESULT_OK with at_ta and the nickname so the caller can mention this user, then
     * closes the page.
     */
    @OnClick(R.id.select_ta)
    public void selectTa() {

        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("at_ta", true);
            intent.putExtra("username", nickName);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns RESULT_OK with send_rose and the uid so the caller can start the rose flow, then
     * closes the page.
     */
    @OnClick(R.id.send_rose)
    public void sendRose() {

        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("send_rose", true);
            intent.putExtra("uid", uid);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds the pet web view on the application context at 120 by 120 dp with a transparent
     * background. Its touch listener consumes every touch while an invitation countdown or a game
     * session is active, so the page never sees it. A toast explains why, at most once per second.
     */
    private BridgeWebView createWebView() {
        BridgeWebView webView = new BridgeWebView(getApplicationContext());
        webView.setOnTouchListener(new View.OnTouchListener() {

            // One limiter per web view. The constant key "event" makes both toasts share a single
            // one-per-second budget.
            RateLimiter<String> rateLimiter = new RateLimiter<>(1, TimeUnit.SECONDS);

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WBLogger.d("webView setOnTouchListener");

                // Every touch marks the bridge source as 1 before the checks, including touches
                // that are then consumed.
                openPlatformHandler.setFrom(1);
                if (isInvitationCountdown()) {
                    if (rateLimiter.tryAcquire("event")) {
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2176));
                    }
                    return true;
                }
                if (GameUtils.hasGameSession()) {
                    if (rateLimiter.tryAcquire("event")) {
                        ToastManager.show(
                                UserDetailActivity.this.getString(R.string.str_enter_game_playing_tips));
                    }
                    return true;
                }
                return false;
            }
        });
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewUtils.dp2px(getApplicationContext(), PET_WIDTH_DP),
                ViewUtils.dp2px(getApplicationContext(), PET_HEIGHT_DP)));
        webView.setBackgroundColor(Color.TRANSPARENT);
        if (webView.getBackground() != null) {
            // The alpha runs from 0 to 255, so 2 leaves the background almost invisible if a
            // default background exists.
            webView.getBackground().setAlpha(2); // 0~255透明度值
        }

        return webView;
    }

    /**
     * Fetches the pet detail for this profile. With a pet URL it inflates the game-entrance stub
     * and builds the web view. The web view goes into the pet container when hasPet is 1, or into
     * the take-cat area only on the viewer's own page. The love tree shows when hasTree is 1 or on
     * one's own page. The yard, the slave count and the hide setting are applied last.
     */
    public void loadPetInfo(final String slaveNumStr) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .getPetDetail(UserInfoSPManager.getInstance().getUserId(), uid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<PetInfo>() {
                    @Override
                    protected void onSuccess(PetInfo data, String msg) {
                        if (data != null) {
                            if (data.getPetUrl() != null) {
                                petUrl = data.getPetUrl() + "?toUid=" + uid;
                                // The stub can inflate only once, which is why needSlaveLoad keeps
                                // this method to the first profile response.
                                View rootView = gameEntrance.inflate();
                                if (rootView instanceof PetContainer) {
                                    petContainer = (PetContainer) rootView;
                                }
                            }

                            if (petContainer != null) {
                                petContainerReady = true;
                                // With isOnResume false this creates the web view if petUrl is set
                                // and none exists yet; an existing web view is reused.
                                initPetWebView(false);
                                if (data.getHasPet() == 1) {
                                    petContainer.setVisibility(View.VISIBLE);
                                    noCatLayout.setVisibility(View.GONE);
                                    // A view can have only one parent, so the web view is added
                                    // either to the pet container or to the take-cat layout, never
                                    // both.
                                    petContainer.addView(webView);

                                    if (data.getHasTree() == 1) {
                                        tree.setVisibility(View.VISIBLE);
                                        Glide.with(
                                                UserDetailActivity.this).load(data.getLoveTreeUrl()).into(tree);
                                    } else {
                                        // On one's own page the tree is shown even when hasTree is
                                        // 0, using the same love-tree URL.
                                        if (uid.equals(UserInfoSPManager.getInstance().getUserId())) {
                                            tree.setVisibility(View.VISIBLE);
                                            Glide.with(UserDetailActivity.this)
                                                    .load(data.getLoveTreeUrl())
                                                    .into(tree);
                                        } else {
                                            tree.setVisibility(View.GONE);
                                        }

                                    }
                                } else {
                                    if (uid.equals(UserInfoSPManager.getInstance().getUserId())) {
                                        petContainer.setVisibility(View.GONE);
                                        noCatLayout.setVisibility(View.VISIBLE);
                                        takeCatLayout.addView(webView);
                                    } else {
                                        noCatLayout.setVisibility(View.GONE);
                                    }
                                    tree.setVisibility(View.GONE);
                                }

                                // Tree taps are throttled to the first per 500 ms. They are
                                // blocked with a toast during an invitation countdown or a game
                                // session, and otherwise call into the page through jumpToGame.
                                RxView.clicks(tree).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(
                                        new Action1<Void>() {
                                            @Override
                                            public void call(Void aVoid) {
                                                if (isInvitationCountdown()) {
                                                    showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2176));
                                                    return;
                                                }
                                                if (GameUtils.hasGameSession()) {
                                                    ToastManager.show(
                                                            UserDetailActivity.this.getString(R.string.str_enter_game_playing_tips));
                                                    return;
                                                }
                                                jumpToGame();
                                            }
                                        });

                                // The position must hold exactly two values. The pair -1, -1
                                // selects defaultPosition, any other pair is taken as screen
                                // percentages, and a list of another size leaves the layout
                                // position as it is.
                                final List<Integer> position = data.getPosition();
                                if (position != null && position.size() == 2) {
                                    int xAxis = position.get(0);
                                    int yAxis = position.get(1);

                                    if (xAxis == -1 && yAxis == -1) {
                                        defaultPosition(petContainer);
                                    } else {
                                        setPetPosition(petContainer, xAxis, yAxis);
                                    }
                                }
                            }

                            // The yard layout uses mode 1 with an image only when hasYard is 1 and
                            // a URL exists; otherwise, and for a null response, mode 0 is used.
                            if (data.getHasYard() == 1 && data.getYardUrl() != null) {
                                yardContainer.inflateYardLayout(1);
                                yardContainer.setImageView(data.getYardUrl());
                            } else {
                                yardContainer.inflateYardLayout(0);
                            }
                        } else {
                            yardContainer.inflateYardLayout(0);
                        }

                        // slaveCount arrives as a string. A non-numeric value such as "abc" sets
                        // 0, and null leaves the count untouched.
                        if (slaveNumStr != null) {
                            try {
                                int slaveNum = Integer.parseInt(slaveNumStr);
                                yardContainer.setSlaveNum(slaveNum);
                            } catch (Exception e) {
                                yardContainer.setSlaveNum(0);
                            }
                        }

                        // Applied again here because the pet views above may have just been made
                        // visible, and the hide setting must also cover them.
                        setHide();
                    }

                    @Override
                    protected void onFail(int code, String msg, PetInfo data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * False while uid is unknown; otherwise asks the countdown manager whether this uid has an
     * active invitation countdown.
     */
    private boolean isInvitationCountdown() {
        if (uid == null) {
            return false;
        }
        return InvitationCountdownManager.getInstance().hasActiveCountdown(uid);
    }

    /**
     * True only when uid is set and equals the signed-in user's id.
     */
    private boolean isSelfProfile() {
        return uid != null && uid.equals(UserInfoSPManager.getInstance().getUserId());
    }

    /**
     * Asks the pet page to handle a game jump by calling its index.ifJumpGame function. It first
     * marks the bridge source as 2 and sets H5UniversalBridgeHandler.initialized. On API 19 and
     * above evaluateJavascript is used with an ignored result; older versions fall back to a
     * javascript: URL load. Nothing happens without a web view.
     */
    private void jumpToGame() {
        if (webView != null) {
            openPlatformHandler.setFrom(2);
            H5UniversalBridgeHandler.initialized = true;

            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript("javascript:index.ifJumpGame();",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
            } else {
                webView.loadUrl("javascript:index.ifJumpGame();");
            }
        }
    }

    /**
     * From onResume with an existing web view, it only resumes the page's tick. In every other
     * case it creates the web view only if the container is ready, petUrl is set and none exists.
     * For example, after onReleaseWebView destroyed it, the next onResume builds a fresh one.
     */
    @SuppressLint("ClickableViewAccessibility")
    private synchronized void initPetWebView(boolean isOnResume) {
        if (webView != null && isOnResume) {
            setGameTickActive(true);
            return;
        }

        if (petContainer != null
                && !TextUtils.isEmpty(petUrl)
                && petContainerReady
                && webView == null) {
            webView = createWebView();
            initWebView();
        }
    }

    /**
     * Calls egret.resumeTickUpdate or egret.stopTickUpdate in the page, so the pet animation stops
     * while the activity is paused and restarts on resume. It does nothing without a web view.
     */
    private void setGameTickActive(boolean active) {
        if (webView != null) {
            String js;
            if (active) {
                js = "javascript:egret.resumeTickUpdate();";
            } else {
                js = "javascript:egret.stopTickUpdate();";
            }
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            } else {
                webView.loadUrl(js);
            }
        }
    }

    /**
     * Releases the bridge handler and detaches the web view from its parent before destroying it.
     * A view destroyed while still attached would stay in the hierarchy. The field is nulled so
     * every later check treats the pet page as absent.
     */
    private void destroyWebView() {
        if (openPlatformHandler != null) {
            openPlatformHandler.release();
        }

        if (webView != null) {
            webView.removeAllViews();
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Places the pet near the right edge. The start margin is screen width minus 120 dp, and the
     * top margin is also derived from the screen width, minus 238 dp. On a 1080 px wide screen at
     * density 3 this gives a start of 720 px and a top of 366 px.
     */
    public void defaultPosition(View view) {
        RelativeLayout.LayoutParams jlp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        jlp.setMarginStart(ScreenUtil.getScreenWidth(this) - ViewUtils.dp2px(this, 120));
        jlp.topMargin = ScreenUtil.getScreenWidth(this) - ViewUtils.dp2px(this, 238);
        view.setLayoutParams(jlp);
    }

    /**
     * Converts percentage coordinates to pixels with rounding, then caps them so the 120 dp pet
     * stays on screen. On a 1080 by 2340 px screen at density 3, x=90 gives 972 px, which is
     * capped to 1080-360=720. y=50 gives 1170 px, below the 1980 px cap, so it stays.
     */
    public void setPetPosition(View view, int xAxis, int yAxis) {
        int screenWidth = ScreenUtil.getScreenWidth(this);
        int screenHeight = ScreenUtil.getScreenHeight(this);

        // 服务端下发的是屏幕宽高的百分比
        xAxis = (int) (screenWidth * xAxis / 100f + 0.5);
        yAxis = (int) (screenHeight * yAxis / 100f + 0.5);

        int imageWidth = ViewUtils.dp2px(this, 120);
        int imageHeight = ViewUtils.dp2px(this, 120);
        int realityWidth = screenWidth - imageWidth;
        int realityHeight = screenHeight - imageHeight;

        xAxis = (xAxis > realityWidth) ? realityWidth : xAxis;
        yAxis = (yAxis > realityHeight) ? realityHeight : yAxis;

        RelativeLayout.LayoutParams jlp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        jlp.setMarginStart(xAxis);
        jlp.topMargin = yAxis;
        view.setLayoutParams(jlp);
    }

    /**
     * Sends the viewer's own pet position to the server. The success result is ignored and a
     * failure message is shown as a toast. This request is not added to mCompositeSubscription.
     */
    private void uploadPetPosition(Point point) {
        if (point != null) {
            AppApiServiceProvider.getApiService()
                    .setPetPosition(UserInfoSPManager.getInstance().getUserId(), point.x, point.y)
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<CatPosInfo>() {
                        @Override
                        protected void onSuccess(CatPosInfo data, String msg) {

                        }

                        @Override
                        protected void onFail(int code, String msg, CatPosInfo data) {
                            ToastManager.show(msg);
                        }

                        @Override
                        protected void onException(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * When the "mine detail hide" setting is 1, hides the guardian block, bottom bar, remark,
     * constellation, level, location, slave and pet areas. With any other value it changes
     * nothing, so views hidden by an earlier call stay hidden.
     */
    private void setHide() {
        if (1 == AppInfoSPManager.getInstance().getMineDetailHide()) {
            protectLayout.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
            remarkTv.setVisibility(View.GONE);
            constellation.setVisibility(View.GONE);
            levelTv.setVisibility(View.GONE);
            locationTv.setVisibility(View.GONE);
            slaveLayout.setVisibility(View.GONE);
            gameEntrance.setVisibility(View.GONE);
            gameAnimLine.setVisibility(View.GONE);
            noCatLayout.setVisibility(View.GONE);
            takeCatLayout.setVisibility(View.GONE);
            if (petContainer != null) {
                petContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called by PetWebViewManager to release the pet page. A later onResume may build a new one
     * through initPetWebView.
     */
    @Override
    public void onReleaseWebView() {
        destroyWebView();
    }

    /**
     * Opens another instance of this page with only the uid extra, so that instance runs with
     * protoType 2 and the default button flags.
     */
    private void openUserDetail(String uid) {
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra(KEY_UID, uid);
        startActivity(intent);
    }

    /**
     * Fetches the price for befriending or unlocking this user and builds the prompt for the
     * requested type. A flower value of "0" picks the free text. Other values pick the priced
     * text, which for album and game types also includes the server msg. Only a priced add-friend
     * changes the confirm label. With no data or an empty flower value the dialog still opens with
     * an empty message.
     */
    public void showPriceDialog(final int openFriendType) {

        mCompositeSubscription.add(
                AppApiServiceProvider.getApiService().getPriceInfo(uid).compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<PriceInfo>() {
                            @Override
                            protected void onSuccess(PriceInfo data, String msg) {
                                String leftBtnTxt = getResources().getString(R.string.str_ok);
                                String rightBtnTxt = getResources().getString(R.string.cancel);
                                String msg1 = "";
                                if (data != null && Validator.isNotEmpty(data.flower)) {
                                    if (openFriendType == ADD_FRIEND_TYPE) {
                                        // 添加好友
                                        if (TextUtils.equals(data.flower, "0")) {
                                            msg1 = getResources().getString(R.string.add_friend_0_tip, nickName);
                                        } else {
                                            msg1 = getResources().getString(R.string.add_friend_tip, nickName, data.flower);
                                            leftBtnTxt = getResources().getString(R.string.str_addFriend_btn);
                                        }
                                    } else if (openFriendType == OPEN_FRIEND_ALBUM_TYPE) {
                                        // 开放好友相册
                                        if (TextUtils.equals(data.flower, "0")) {
                                            msg1 = getResources()
                                                    .getString(R.string.open_friend_album_0_tip, nickName);
                                        } else {
                                            msg1 = getResources()
                                                    .getString(R.string.open_friend_album_tip, nickName, data.flower,
                                                            data.msg);
                                        }
                                    } else if (openFriendType == NOMAL_GAME_TYPE) {
                                        if (TextUtils.equals(data.flower, "0")) {
                                            msg1 = getResources()
                                                    .getString(R.string.open_normal_game_0_tip, nickName);
                                        } else {
                                            msg1 = getResources()
                                                    .getString(R.string.open_normal_game_tip, nickName, data.flower, data.msg);
                                        }

                                    } else if (openFriendType == SMALL_GAME_TYPE) {
                                        if (TextUtils.equals(data.flower, "0")) {
                                            msg1 = getResources().getString(R.string.open_small_game_0_tip, nickName);
                                        } else {
                                            msg1 = getResources()
                                                    .getString(R.string.open_small_game_tip, nickName, data.flower, data.msg);
                                        }
                                    }
                                }
                                showAddFriendDialog(msg1, leftBtnTxt, rightBtnTxt);
                            }

                            @Override
                            protected void onFail(int code, String msg, PriceInfo data) {
                                ToastManager.show(msg);
                            }

                            @Override
                            protected void onException(Throwable throwable) {
                            }
                        }));
    }

    /**
     * Fetches this user's profile and, for a matching response, updates every section in a fixed
     * order. bindUserInfo needs the fragments, updateGameButtons and updateAddFriendButton must
     * set operationVisible before the hide check, and setHide runs after the views it hides were
     * configured. isRefresh forces the profile fragment to re-render even after the first load.
     */
    public void loadUserInfo(final boolean isRefresh) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .getUserProfileOrder(UserInfoSPManager.getInstance().getUserId(), uid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo data, String msg) {
                        // Responses with no uid or with a uid other than the current one are
                        // dropped, so a stale reply cannot overwrite the page.
                        if (data != null && !TextUtils.isEmpty(data.uid) && data.uid.equals(uid)) {
                            userInfo = data;
                            setupTabs(data);
                            loadIconBoxDress(data);
                            bindUserInfo(data);
                            updateIconImages(data);
                            updateGameButtons();
                            updateAddFriendButton(data);
                            if(!operationVisible){
                                hideOperationLayout();
                            }

                            updateProtectInfo(data);
                            updateSignature(data);
                            updateTitles(data);
                            updatePlayingGame(data);
                            // The profile fragment renders on the first response and on refreshes,
                            // such as from settings or a refresh event; plain reloads after adding
                            // or removing a friend skip it.
                            if (!hasLoadedDetail || isRefresh) {
                                hasLoadedDetail = true;
                                refreshProfileDetail();
                            }

                            // An empty constellation hides the field. A non-empty one only sets
                            // the text, so visibility comes from the layout or from
                            // onActivityResult.
                            if (TextUtils.isEmpty(data.constellation)) {
                                constellation.setVisibility(View.GONE);
                            } else {
                                constellation.setText(data.constellation);
                            }
                            setHide();
                            updateVipIcon(data);

                            // The pet section loads once, with the slave count from this first
                            // response.
                            if (needSlaveLoad) {
                                needSlaveLoad = false;
                                loadPetInfo(data.slaveCount);
                            }

                            // Relation "1" is the friend value used in updateAddFriendButton, and
                            // only then does the timeline get a photo entrance for this user.
                            if("1".equals(data.relation)) {
                                timelineFragment.showPhotoEntrance(data.uid, data.username);
                            }

                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, UserInfo data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Shows the signature when it is non-empty. The text color comes from signatureFontColor, and
     * a value Color.parseColor rejects keeps the previous color; with no color the text is white.
     * A background animation URL starts the animation, and without one any loaded animation stops
     * and the image is cleared. The guardian block and indicator are then placed relative to
     * whether the signature shows.
     */
    public void updateSignature(UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.signature)) {
            signatureContainer.setVisibility(View.VISIBLE);
            signatureView.setText(userInfo.signature);
            if (!TextUtils.isEmpty(userInfo.signatureFontColor)) {
                try {
                    signatureView.setTextColor(Color.parseColor(userInfo.signatureFontColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                signatureView.setTextColor(Color.WHITE);
            }

            if (StringUtil.isNotEmpty(userInfo.signatureAnimation)) {
                signatureBkg.setUrl(userInfo.signatureAnimation).start();
            } else {
                if (signatureBkg.isLoaded()) {
                    signatureBkg.stopAnimation();
                }
                signatureBkg.setImageDrawable(null);
            }
            if (StringUtil.isNotEmpty(userInfo.signatureAnimation)) {
                signatureBkg.setUrl(userInfo.signatureAnimation).start();
            }

            adjustLayoutForSignature(true);
        } else {
            signatureContainer.setVisibility(View.GONE);
            adjustLayoutForSignature(false);
        }
    }

    /**
     * Nine-patch drawables keyed by image URL, so a repeated rose background is built from a
     * bitmap only once.
     */
    private Map<String, NinePatchDrawable> ninePatchCache = new HashMap<>();

    /**
     * Sets the rose count's background from a remote nine-patch image. A cached drawable is
     * applied directly. Otherwise the bitmap is loaded, turned into a nine-patch, cached and
     * applied. A cleared or failed load falls back to the default flower background. Nothing
     * happens for an empty URL.
     */
    private void loadProtectRoseBg(final String roseBgImg) {
        if (StringUtil.isNotEmpty(roseBgImg)) {
            if (ninePatchCache != null && ninePatchCache.size() > 0 && ninePatchCache.containsKey(roseBgImg)) {
                applyNinePatchBackground(ninePatchCache.get(roseBgImg), protectFlowerCountTv);
            } else {
                ImageLoaderUtils.loadBitmapIntoCustomTarget(this, roseBgImg, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap,
                                                @Nullable Transition<? super Bitmap> transition) {
                        final NinePatchDrawable ninePatchDrawable =
                                NinePatchChunk.createNinePatchDrawable(UserDetailActivity.this, bitmap, null);
                        if (ninePatchDrawable != null) {
                            ninePatchCache.put(roseBgImg, ninePatchDrawable);
                            applyNinePatchBackground(ninePatchDrawable, protectFlowerCountTv);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        protectFlowerCountTv.setBackground(ResourcesCompat.getDrawable(getResources(),
                                R.drawable.ic_flower_defalut_bg, null));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        protectFlowerCountTv.setBackground(ResourcesCompat.getDrawable(getResources(),
                                R.drawable.ic_flower_defalut_bg, null));
                    }
                });
            }
        }
    }

    /**
     * Each view gets a new drawable from the cached constant state, so views never share one
     * mutable drawable instance; below API 16 the older background setter is used.
     */
    private void applyNinePatchBackground(NinePatchDrawable npd, View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(npd.getConstantState().newDrawable());
        } else {
            v.setBackground(npd.getConstantState().newDrawable());
        }
    }

    /**
     * Shows the member badge only when the badge switch is 1 and memberLevel is above 0, loading
     * the large icon URL for that level. A tap opens the member link and tracks the click.
     */
    private void updateVipIcon(UserInfo data) {
        //只有当vip图标开关为1的时候 才展示这个vip图标
        if (1 == AppInfoSPManager.getInstance().getVipIconShow()) {
            if (data.memberLevel > 0) {
                //开关为1， 并且会员等级大于0的时候才显示
                String big_url = VipIconUrlUtils.getBigIconUrl(data.memberLevel);
                svgVipImg.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadUrl(this, big_url,
                        svgVipImg);
                svgVipImg.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        String url = AppInfoSPManager.getInstance().getViplink();
                        WBRouter.navigate(UserDetailActivity.this, url);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("event_type", "click");
                        params.put("page_name", "user_profile_detail");
                        params.put("button_name", "memebership");
                        params.put("module_name", "");
                        SensorsAnalyticsUitl.trackMap(UserDetailActivity.this, params);

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                svgVipImg.setVisibility(View.GONE);
            }
        } else {
            svgVipImg.setVisibility(View.GONE);
        }
    }

    @BindView(R.id.svg_vip_img) ImageView svgVipImg;

    /**
     * Resizes the guardian views from base sizes of 48 dp for the avatar and 58 dp for both rings.
     * The corner radius is half the scaled ring size, so the backdrop stays a circle. At density 3
     * and scale 1.3 the rings become 226 px and the radius 113.1 px.
     */
    public void scaleProtectViews(float scale) {
        ViewUtils.resizeView(protectAvatar, this, (int) (ViewUtils.dp2px(this, 48) * scale),
                (int) (ViewUtils.dp2px(this, 48) * scale));

        ViewUtils.resizeView(protectBg, this, (int) (ViewUtils.dp2px(this, 58) * scale),
                (int) (ViewUtils.dp2px(this, 58) * scale));
        ViewUtils.resizeView(ivRingWhenCp, this, (int) (ViewUtils.dp2px(this, 58) * scale), (int) (ViewUtils.dp2px(this, 58) * scale));

        // The cast assumes the avatar backdrop's background is a shape drawable.
        final GradientDrawable bg = (GradientDrawable) protectAvatarLayoutBg.getBackground();
        bg.setCornerRadius(ViewUtils.dp2px(this, 58) * scale / 2);
    }

    /**
     * Outside a game room the kick, mention and rose buttons and their dividers are hidden. Inside
     * one, each button follows its flag, and every shown button sets operationVisible. On one's
     * own page the kick button is always hidden.
     */
    private void updateGameButtons() {

        if (isInGameRoom()) {
            if (uid.equals(UserInfoSPManager.getInstance().getUserId())) {
                mKick.setVisibility(View.GONE);
            } else {
                if (showKick) {
                    operationVisible = true;
                    mKick.setVisibility(View.VISIBLE);
                } else {
                    mKick.setVisibility(View.GONE);
                }
            }

            if (showAt) {
                operationVisible = true;
                mSelectTa.setVisibility(View.VISIBLE);
                atLine.setVisibility(View.VISIBLE);
            } else {
                mSelectTa.setVisibility(View.GONE);
                atLine.setVisibility(View.GONE);
            }

            if (showRose) {
                operationVisible = true;
                mSendRose.setVisibility(View.VISIBLE);
                roseLine.setVisibility(View.VISIBLE);
            } else {
                mSendRose.setVisibility(View.GONE);
                roseLine.setVisibility(View.GONE);
            }

        } else {
            Log.d(LOG_TAG, "current room game is null");
            atLine.setVisibility(View.GONE);
            roseLine.setVisibility(View.GONE);
            mSelectTa.setVisibility(View.GONE);
            mKick.setVisibility(View.GONE);
            mSendRose.setVisibility(View.GONE);
        }
    }

    /**
     * With no current room and no game chat bubble it returns false. For protoType 0 it is true
     * only when the uid is a key in the user cache. For any other protoType only 1 counts as in a
     * room. For example, protoType 2 with a current room returns false.
     */
    public boolean isInGameRoom() {
        if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getCurrentRoom())
                && !CocosGameActivity.chatBubbleShowing) {
            return false;
        }
        Log.d(LOG_TAG, "current game room : "
                + UserInfoSPManager.getInstance().getCurrentRoom());
        if (protoType == 0) {
            HashMap<String, UserInfo> userCache = UserInfoModel.getInstance().getUserCache();
            if (!TextUtils.isEmpty(uid)) {
                for (Map.Entry<String, UserInfo> cacheEntry : userCache.entrySet()) {
                    try {
                        if (cacheEntry.getKey().equals(uid)) {
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
        return protoType == 1;
    }

    /**
     * Unlike isInGameRoom, this ignores protoType and only checks for a current room or a showing
     * chat bubble.
     */
    public boolean hasGameRoom() {
        return !TextUtils.isEmpty(UserInfoSPManager.getInstance().getCurrentRoom()) ||
                CocosGameActivity.chatBubbleShowing;
    }

    /**
     * Rebuilds the avatar list. With no gallery, or an empty one, a single entry is made from
     * iconImg and imageUrlLarge. One gallery image hides the indicator; two or more show it. The
     * adapter is attached on the first call and notified afterwards. The indicator is bound to the
     * pager again after each change.
     */
    public void updateIconImages(UserInfo info) {
        iconImgList.clear();
        if (info.iconImgInfos != null) {
            if (info.iconImgInfos.size() <= 0) {
                mCirclePageIndicator.setVisibility(View.INVISIBLE);
                UserInfo.IconImgInfos iconImgInfos = new UserInfo.IconImgInfos();
                iconImgInfos.setIconImg(info.iconImg);
                iconImgInfos.setIconImgLarge(info.imageUrlLarge);
                iconImgList.add(iconImgInfos);
            } else if (info.iconImgInfos.size() <= 1) {
                mCirclePageIndicator.setVisibility(View.INVISIBLE);
                iconImgList.addAll(info.iconImgInfos);
            } else {
                mCirclePageIndicator.setVisibility(View.VISIBLE);
                iconImgList.addAll(info.iconImgInfos);
            }
        } else {
            mCirclePageIndicator.setVisibility(View.INVISIBLE);
            UserInfo.IconImgInfos iconImgInfos = new UserInfo.IconImgInfos();
            iconImgInfos.setIconImg(info.iconImg);
            iconImgInfos.setIconImgLarge(info.imageUrlLarge);
            iconImgList.add(iconImgInfos);
        }

        // The cast holds because iconImgList is always created as an ArrayList.
        headImageAdapter.setIconImgInfos((ArrayList<UserInfo.IconImgInfos>) iconImgList);
        if (mIconViewPager.getAdapter() == null) {
            mIconViewPager.setAdapter(headImageAdapter);
        } else {
            headImageAdapter.notifyDataSetChanged();
        }

        mCirclePageIndicator.setViewPager(mIconViewPager);
    }

    /**
     * The offline cache task from initIconViewPager, cancelled in onDestroy.
     */
    private AsyncTask loadTask;

    /**
     * Copies name, price, kick cost, images and uid from the profile and passes the data to the
     * profile fragment. It then loads the remark for this user. A found remark becomes the main
     * name with the nickname in brackets, in a shortened form while the tree is visible. Level and
     * location hide when empty and are never re-shown here. spam values 1 and 2 show different
     * status texts.
     */
    public void bindUserInfo(UserInfo info) {
        nickName = info.getUsername();
        price = info.price;
        kickMoney = info.kickMoney;
        imageUrlLarge = info.imageUrlLarge;
        imgUrlSmall = info.getImgUrlSmall();
        uid = info.uid;

        profileFragment.bindUserInfo(info);

        RemarkDWManager.getInstance().loadRemark(info.uid, info.getUsername(),
                new DWCallBack<RemarkDWDataResult>() {
                    @Override
                    public void onResult(RemarkDWDataResult result) {
                        if (result != null) {
                            if (result.found) {
                                username.setText(Utils.formatName(result.remark));
                                username.setShimmerColorInfo(info.colorfulUsernameInfo);
                                remarkTv.setVisibility(View.VISIBLE);
                                remarkTv.setText("(" + Utils.formatName(nickName) + ")");
                                if (null != tree && tree.getVisibility() == View.VISIBLE) {
                                    remarkTv.setText("(" + Utils.formatShortName(nickName) + ")");
                                }
                                remarkTv.setShimmerColorInfo(info.colorfulUsernameInfo);
                            } else {
                                username.setText(Utils.formatName(nickName));
                                username.setShimmerColorInfo(info.colorfulUsernameInfo);
                                remarkTv.setVisibility(View.GONE);
                            }
                        }
                    }
                });

        String level = info.level;
        String location = info.location;
        if (Validator.isNotEmpty(level)) {
            levelTv.setText(WBContext.getAppContext().getString(R.string.app_str_auto_1963, level));
        } else {
            levelTv.setVisibility(View.GONE);
        }

        updateCharm(info.userCharmInfo);

        if (Validator.isNotEmpty(location)) {
            locationTv.setText(location);
        } else {
            locationTv.setVisibility(View.GONE);
        }

        updateGender(info);
        int spam = info.spam;
        if(1 == spam || 2 == spam){
            userStatusContainer.setVisibility(View.VISIBLE);
            if (spam == 1){
                userStatus.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2185));
            }else{//2
                userStatus.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2186));
            }
        }else{
            userStatusContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Only "f" and "m" change the gender icon; any other value, or an empty one, leaves the
     * current image.
     */
    public void updateGender(UserInfo userInfo) {
        String gender = userInfo.gender;
        if (!TextUtils.isEmpty(gender)) {
            Drawable drawable = null;
            if ("f".equals(gender)) {
                drawable = getResources().getDrawable(R.drawable.profile_women);
            } else if ("m".equals(gender)) {
                drawable = getResources().getDrawable(R.drawable.profile_men);
            }
            if (drawable != null) {
                genderIv.setImageDrawable(drawable);
            }
        }
    }

    /**
     * On confirm inside a room, the add is first recorded for analytics when a game type is known.
     * There protoType 0 does nothing more, 1 returns add_friend with uid and friendContext, and
     * other values add through the room request when ugcAction is 1 or add directly otherwise.
     * Outside a room, protoType 1 returns add_friend without friendContext. Other values always
     * use the room request, with entry when ugcAction is 1 or "follow_room" otherwise.
     */
    public void showAddFriendDialog(String msg, String yesBtnTxt, String noBtnTxt) {
        if (!isFinishing()) {
            IWanBaDialogFragment.builder(UserDetailActivity.this)
                    .setTitleRes(R.string.str_tips)
                    .setMessage(msg)
                    .setPositiveText(yesBtnTxt)
                    .setNegativeText(noBtnTxt)
                    .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {

                        @Override
                        public void onConfirm(String content, String tag, Bundle data) {
                            SensorsAnalyticsUitl.clickWithSourceOnPage(UserDetailActivity.this, "yes", "",
                                    "alert_addfriend_profile");
                            String gameId = UserInfoSPManager.getInstance().getCurrentRoom();
                            String gameType = UserInfoSPManager.getInstance().getCurrentGameType();
                            if (!TextUtils.isEmpty(gameId)) {
                                if (!TextUtils.isEmpty(gameType)) {
                                    SensorsAnalyticsUitl.addFriend(UserDetailActivity.this, "room", uid,
                                            gameType, "user_profile");
                                }
                                if (protoType != 0) {
                                    if (protoType == 1) {
                                        Intent intent = getIntent();
                                        if (intent != null) {
                                            intent.putExtra("add_friend", true);
                                            intent.putExtra("uid", uid);
                                            intent.putExtra("firendContext", friendContext);
                                        }
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else if (UserInfoSPManager.getInstance()
                                            .getUgcAction() == 1) {
                                        FriendService.getInstance().requestAddFriendFromRoom(uid,
                                                entry, "profile", "", "0", 0, 0L, 0,
                                                AddFriendWithBlackNameUtils.createErrorCallback(UserDetailActivity.this, uid));
                                    } else {
                                        if (!TextUtils.isEmpty(friendContext)) {
                                            SensorsAnalyticsUitl.addFriend(UserDetailActivity.this,
                                                    friendContext, uid, "0", "user_profile");
                                        }
                                        FriendService.getInstance().addFriend(uid);
                                    }
                                }
                            } else {
                                if (protoType == 1) {
                                    Intent intent = getIntent();
                                    if (intent != null) {
                                        intent.putExtra("add_friend", true);
                                        intent.putExtra("uid", uid);
                                    }
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    DBResultCallback<String> callback = AddFriendWithBlackNameUtils.createErrorCallback(UserDetailActivity.this, uid);
                                    if (UserInfoSPManager.getInstance().getUgcAction() == 1) {
                                        FriendService.getInstance().requestAddFriendFromRoom(uid, entry, "profile", "", "0", 0, 0L, 0, callback);
                                    } else {
                                        if (!TextUtils.isEmpty(friendContext)) {
                                            SensorsAnalyticsUitl.addFriend(UserDetailActivity.this, friendContext, uid, "0", "user_profile");
                                        }
                                        FriendService.getInstance().requestAddFriendFromRoom(uid,
                                                "follow_room", "profile", "", "0", 0, 0L, 0, callback);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            SensorsAnalyticsUitl.clickWithSourceOnPage(UserDetailActivity.this, "cancel", "", "alert_addfriend_profile");
                        }
                    })
                    .show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Hides the mention, kick and rose row and the line above it.
     */
    public void hideOperationLayout() {
        operationLayout.setVisibility(View.GONE);
        horizontalLine.setVisibility(View.GONE);
    }

    /**
     * Asks whether this user allows joining their game. An "ok" of true joins the room when a
     * roomId exists. False sets entry to "follow_room" and opens the game price dialog, whose
     * confirm then sends that entry. Failures show the server message; exceptions are ignored.
     */
    public void checkFollowGame(final PlayingGameConfig playingGameConfig) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getFollowGameStatus(uid)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        JsonObject jsonObject = data.getAsJsonObject();
                        boolean openInvite = jsonObject.get("ok").getAsBoolean();
                        if (openInvite) {
                            // 已经开放
                            if (playingGameConfig.playGameType == 2
                                    || playingGameConfig.playGameType == 3) {
                                if (Validator.isNotEmpty(playingGameConfig.roomId)) {
                                    joinPlayingGame();
                                }
                            }
                        } else {
                            if (playingGameConfig.playGameType == 2
                                    || playingGameConfig.playGameType == 3) {
                                entry = "follow_room";
                                showPriceDialog(NOMAL_GAME_TYPE);
                            }
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }
                }));
    }

    /**
     * The entrance is recorded before launch so the room flow sees "profile_game_follow". The room
     * is launched with that source and the profile uid. playingGameConfig must be non-null.
     */
    private void joinPlayingGame() {
        UserInfoSPManager.getInstance().setRoomEntrance("profile_game_follow");
        WBCommonGameLauncher.launchRoomWithSource(this, playingGameConfig.roomId,
                "profile_game_follow", uid);
    }

    /**
     * On one's own page the button is hidden and operationVisible stays unchanged. For a friend it
     * becomes a send-message button. Inside a room it is shown only when the current game type is
     * "2000". For anyone else it becomes a yellow add-friend button. Either way the local friend
     * record is updated with the latest name, avatar, level and decorations.
     */
    private void updateAddFriendButton(UserInfo info) {
        if (uid.equals(UserInfoSPManager.getInstance().getUserId())) {
            mAddFriend.setVisibility(View.GONE);
        } else {
            if ("1".equals(info.relation)) {
                // 1：好友 2：黑名单
                isFriend = true;
                mAddFriend.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.send_message_selector), null, null,
                        null);

                if (isInGameRoom()) {

                    String gameType = UserInfoSPManager.getInstance().getCurrentGameType();
                    if (TextUtils.equals(gameType, "2000")) {
                        mAddFriend.setVisibility(View.VISIBLE);
                        mAddFriend.setText(getResources().getString(R.string.send_message));
                    } else {
                        mAddFriend.setVisibility(View.GONE);
                    }

                } else {
                    mAddFriend.setVisibility(View.VISIBLE);
                    mAddFriend.setText(getResources().getString(R.string.send_message));
                }
                FriendService.getInstance().updateFriendDetails(uid, info.getUsername(), info.getImgUrlSmall(),
                        "1", info.memberLevel, info.getHeadDressList(), info.colorfulUsernameInfo);

            } else {
                mAddFriend.setBackgroundColor(getResources().getColor(R.color.color_FFCF17));
                mAddFriend.setVisibility(View.VISIBLE);
                // 非好友
                isFriend = false;
                mAddFriend.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.add_friends_selector), null, null,
                        null);
                mAddFriend.setText(getResources().getString(R.string.add_friend));

                FriendService.getInstance().updateFriendDetails(uid, info.getUsername(), info.getImgUrlSmall(),
                        info.relation, info.memberLevel, info.getHeadDressList(), info.colorfulUsernameInfo);
            }
            operationVisible = true;
        }
    }

    /**
     * Returns early when the guardian switch is 0. With a guardian, it shows the ring, the rose
     * count and its background, and the avatar with decorations. The views are scaled by rose
     * count: over 99999 gives 1.4, over 9999 gives 1.3, and the rest 1.1. So 50000 roses give 1.3,
     * and since every scale exceeds 1 scaleProtectViews always runs. Without a guardian, other
     * users' pages may show the guard-TA entry.
     */
    public void updateProtectInfo(final UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (FunctionSwitchManger.getInstance().getSwitchBean().showProtect == 0) {
            protectLayout.setVisibility(View.GONE);
            return;
        }
        toUid = userInfo.uid;
        if (userInfo.protect != null) {
            protectBg.setLoopCount(ValueAnimator.INFINITE);
            protectBg.setUrls(userInfo.protect.bgImg, userInfo.protect.relationIconSvga);
            protectLayout.setVisibility(View.VISIBLE);
            protectFlowerCountTv.setText(userInfo.protect.roseText);
            if (Validator.isNotEmpty(userInfo.protect.roseBgImg)) {
                loadProtectRoseBg(userInfo.protect.roseBgImg);
            } else {
                // Without a remote background, the count gets fixed padding and the default rose
                // shape, tinted with textBgColor when one is set.
                protectFlowerCountTv.setPaddingRelative(DisplayUtil.dip2px(this, 5),
                        DisplayUtil.dip2px(this, 3), DisplayUtil.dip2px(this, 5),
                        DisplayUtil.dip2px(this, 3));
                protectFlowerCountTv.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.protecter_rose_bg, null));
                if (Validator.isNotEmpty(userInfo.protect.textBgColor)) {
                    GradientDrawable gradientDrawable =
                            (GradientDrawable) protectFlowerCountTv.getBackground();
                    gradientDrawable
                            .setColor(Color.parseColor(userInfo.protect.textBgColor));
                }
            }

            ImageLoaderUtils.loadCircleWithDefaultPlaceholder(this, userInfo.protect.iconImg,
                    protectAvatar);

            float scale = 1.1f;
            if (userInfo.protect.roseCount > ROSE_COUNT_HIGH) {
                scale = 1.4f;
            } else if (userInfo.protect.roseCount > ROSE_COUNT_LOW) {
                scale = 1.3f;
            }
            if (scale > 1f) {
                scaleProtectViews(scale);
            }

            protectAvatar.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsAnalyticsUitl.clickUserProfileDetail(UserDetailActivity.this, "user_avatar", "guardian_position", getOtherUid());
                    onProtectClicked(userInfo);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            HeaderDressManager.load(HeaderDressView.builder(this).setTargetAt(protectAvatar, 1),
                    userInfo.protect.headDressList);

            protectFlowerCountTv.setTag(userInfo.protect.uid);
            protectFlowerCountTv.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    onProtectClicked(userInfo);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The ring animation shows only with a ringIcon URL. It gets both users' ids and the
            // ring jump option tagged with this page name.
            if (TextUtils.isEmpty(userInfo.protect.ringIcon)) {
                ivRingWhenCp.setVisibility(View.GONE);
            } else {
                ivRingWhenCp.setVisibility(View.VISIBLE);
                ivRingWhenCp.setUrl(userInfo.protect.ringIcon).start();
                ivRingWhenCp.setRingOwner(userInfo.uid, userInfo.protect.uid);
                ivRingWhenCp.jump(userInfo.protect.ringOpt, "user_profile_detail");
            }

        } else {
            protectLayout.setVisibility(View.GONE);
            // On one's own page no guard-TA entry is offered.
            if (UserInfoSPManager.getInstance().getUserId().equals(toUid)) {
                return;
            }
            if (userInfo.protectEntry != null &&
                    !TextUtils.isEmpty(userInfo.protectEntry.jumpUrl) && this.protectTa != null) {
                this.protectTa.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) bottom.getLayoutParams();
                // The bottom bar is moved left of the entry, so the two do not overlap.
                params.addRule(RelativeLayout.LEFT_OF, this.protectTa.getId());

                this.protectTa.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        trackProfileClick("guardian_position", "guard_ta");
                        openRoute(userInfo.protectEntry.jumpUrl);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    @NotNull
    private String getOtherUid() {
        // Returns "" on one's own page or while uid is null, so analytics never gets a null id.
        return isSelfProfile() ? "" : uid != null ? uid : "";
    }

    private void openRoute(String jumpUrl) {
        WBRouter.navigate(this, jumpUrl);
    }

    /**
     * to_uid comes from toUid, so events sent before updateProtectInfo ran carry null.
     */
    private void trackProfileClick(String moduleName, String buttonName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("module_name", moduleName);
        params.put("button_name", buttonName);
        params.put("page_name", "user_profile_detail");
        params.put("event_type", "click");
        params.put("to_uid", toUid);
        SensorsAnalyticsUitl.trackMap(this, params);
    }

    /**
     * 显示称号列表
     *
     * @param info 用户的信息
     */
    public void updateTitles(UserInfo info) {
        titleLayout.removeAllViews();
        List<Title> titles = info.titleList;
        if (titles != null && titles.size() > 0) {
            initTitlePaint();
            for (int i = 0; i < titles.size(); i++) {
                addTitleView(titles.get(i), info.vipOpt);
            }
        }
    }

    /**
     * The view is added to the layout before binding, and syncIsVersion2 runs on the title before
     * bindTitle reads it.
     */
    private void addTitleView(final Title title, final String vipOpt) {
        UserTitleView titleView = new UserTitleView(this, 1);
        titleView.setSvgaPaint(titlePaint);
        titleLayout.addView(titleView);
        title.syncIsVersion2();
        titleView.bindTitle(title, vipOpt, uid);
    }

    /**
     * White, centered 70 px text, passed to each title view as its animation paint.
     */
    private void initTitlePaint() {
        titlePaint = new TextPaint();
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(70.f);
    }

    /**
     * Opens the slave screen for this owner, passing the nickname and small avatar from the last
     * bound profile.
     */
    @OnClick(R.id.slave_layout)
    protected void slave() {
        Intent intent = new Intent(UserDetailActivity.this, SlaveActivity.class);
        intent.putExtra("ownerUid", uid);
        intent.putExtra("name", nickName);
        intent.putExtra("ownerImg", imgUrlSmall);
        startActivity(intent);
    }

    /**
     * Renders nothing when no profile is stored or the profile fragment is not added yet.
     */
    public void refreshProfileDetail() {
        if (userInfo != null && profileFragment.isAdded()) {
            profileFragment.renderUserData(userInfo.userDatum);
        }
    }

    /**
     * With refresh set and a known uid, reloads the profile and forces the profile fragment to
     * re-render.
     */
    @Subscribe
    public void onEventMainThread(UserDetailRefreshEvent event) {
        if (event.refresh && !TextUtils.isEmpty(uid)) {
            loadUserInfo(true);
        }
    }

    /**
     * The greenrobot EventBus registered in onCreate delivers here on the main thread because of
     * the onEventMainThread name. Only events for this uid count. Success reloads the profile and
     * the feed; code 20006 opens the friend-count limit route; other failures show the event
     * message.
     */
    public void onEventMainThread(SelfAddFriendEvent event) {
        if (event != null && uid.equals(event.uid)) {
            TipsDialog.getInstance().dismissTips();
            if (event.success) {
                loadUserInfo(false);
                if (timelineFragment != null) {
                    timelineFragment.reloadFeeds();
                }
            } else if (event.code == 20006) {
                WBRouter.navigate(this, URIProtocol.FRIEND_COUNT_LIMIT);
            } else {
                ToastManager.show(event.message);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(SelfRemoveFriendEvent event) {
        // A successful removal of this user reloads the profile, so the button flips back to
        // add-friend.
        if (uid.equals(event.uid) && event.success) {
            loadUserInfo(false);
        }
    }

    /**
     * Caps the name at half the screen width and registers the stub listener. onCreate calls it
     * before any load, so the listener is in place before loadPetInfo inflates the stub.
     */
    public void setViewSize() {
        int maxWidthPx = (int) (DisplayUtil.getScreenWidth(this) / 2.0f);
        username.setMaxWidth(maxWidthPx);
        gameEntrance.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub viewStub, View view) {
                gameEntranceInflated = true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before injection and before the extras are read, because the later steps
        // in onCreate use both the bound views and the injected fields.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_big_header);

        // Registered before loadUserInfo starts, so friend events from this session are not
        // missed. onDestroy unregisters.
        EventBus.getDefault().register(this);

        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        setViewSize();
        initializeToolbar();
        fixToolBar();
        initNavigation();
        configTheme();
        initIconViewPager();
        PetWebViewManager.getInstance().addListener(this);
        RemarkDWManager.getInstance().addListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // protoType is always taken from the intent with a default of 2, overriding any
            // injected value.
            protoType = getIntent().getIntExtra("protoType", 2);
            if (TextUtils.isEmpty(uid)) {
                uid = getIntent().getStringExtra(KEY_UID);
            }
            source = getIntent().getStringExtra("source");
            if (TextUtils.isEmpty(gameType)) {
                gameType = getIntent().getStringExtra("gameType");
            }

            isGame = getIntent().getBooleanExtra("isGame", false);
            if (TextUtils.isEmpty(url)) {
                url = getIntent().getStringExtra(KEY_URL);
            }
            // These extras default to true, so a launch without showKick shows the kick button in
            // a room even though the field starts false.
            showKick = getIntent().getBooleanExtra(KEY_SHOW_KICK, true);
            showAt = getIntent().getBooleanExtra(KEY_SHOW_AT, true);
            showRose = getIntent().getBooleanExtra(KEY_SHOW_ROSE, true);
            if(1 == AppInfoSPManager.getInstance().getMineDetailHide()){
                showRose = false;
            }

            if (TextUtils.isEmpty(friendContext)) {
                friendContext = getIntent().getStringExtra("friendContext");
            }
            if (TextUtils.isEmpty(entry)) {
                entry = getIntent().getStringExtra("entry");
            }
            // The last fallback makes an empty launch show the signed-in user's own page.
            if (TextUtils.isEmpty(uid)) {
                uid = UserInfoSPManager.getInstance().getUserId();
            }

            // Starts before setupViewPager creates the fragments. This relies on the response
            // being delivered after onCreate finishes.
            loadUserInfo(false);
            getRightAction().setBackgroundResource(R.drawable.profile_more_white);
            setRightAction("");
        }
        setupViewPager();

        // Entering the profile is tracked with the source "game" or "unknown" unless the entry is
        // "feed_forward_source". gameType is parsed as an integer, and 0 is used when it is null.
        if (!TextUtils.equals("feed_forward_source", entry)) {
            if (isGame) {
                SensorsAnalyticsUitl.enterProfile(this, uid, "game",
                        gameType != null ? Integer.parseInt(gameType) : 0);
            } else {
                SensorsAnalyticsUitl.enterProfile(this, uid, "unknown",
                        gameType != null ? Integer.parseInt(gameType) : 0);
            }
        }

        // A collapsed app bar gets a white toolbar, the nickname as title, dark icons and a
        // highlighted photo divider. Any other state restores the gradient, clears the title and,
        // on one's own page, hides the post button. Only IDLE also restores the white icons and
        // dims the divider.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    isCollapsed = true;
                    toolbarTitle.setText(nickName);
                    getToolBar().setBackgroundColor(Color.WHITE);
                    setNavigationIconCus(R.drawable.new_back);
                    getRightAction().setBackgroundResource(R.drawable.profile_more_black);
                    if (timelineFragment != null) {
                        timelineFragment.highlightPhotoDivider();
                    }
                } else {
                    isCollapsed = false;
                    toolbarTitle.setText("");
                    getToolBar().setBackgroundResource(R.drawable.gradient_toolbar);

                    if (UserInfoSPManager.getInstance().getUserId().equals(uid)) {
                        hidePostButton();
                    }

                    if (state == State.IDLE) {
                        setNavigationIconCus(R.drawable.back_white);
                        getRightAction().setBackgroundResource(R.drawable.profile_more_white);
                        if (timelineFragment != null) {
                            timelineFragment.dimPhotoDivider();
                        }
                    }
                }
            }
        });

        // Both the signed-in user and others reach profileSettings here; onActivityResult reloads
        // after either returns RESULT_OK.
        setRightActionClickListener(this::openProfileSettings);
        AppInfoSPManager.getInstance().setImagePickGif(true);
        loadEraseCount();

        setDanmakuClickListener();
    }

    @SensorsDataInstrumented
    private void openProfileSettings(View view) {
        if (TextUtils.equals(uid, UserInfoSPManager.getInstance().getUserId())) {
            Intent intent = new Intent();
            intent.setClass(UserDetailActivity.this, ProfileSettingActivity.class);
            startActivityForResult(intent, REQUEST_SETTINGS);
        } else {
            startActivityForResult(
                    IntentManager.createUserSettingIntentWithProfile(UserDetailActivity.this, uid, nickName, imgUrlSmall),
                    REQUEST_ENTRY);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Fetches the visitor count for this page and stores it. updateVisitorCount then decides
     * whether to show it. Failures and exceptions are ignored, so the count simply never appears.
     */
    private void loadEraseCount() {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .getEraseCount(UserInfoSPManager.getInstance().getUserId(), uid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<EraseCountBean>() {
                    @Override
                    protected void onSuccess(EraseCountBean data, String msg) {
                        if (data != null) {
                            eraseCount = data;
                            updateVisitorCount();
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, EraseCountBean data) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    /**
     * The count is shown only on one's own page, only when the server flag allows it, and only for
     * a non-zero count. A tap uses EraseListener type 0 to open the visitor list.
     */
    private void updateVisitorCount() {

        if (eraseCount == null) {
            return;
        }
        if (!eraseCount.isShowEraseInfo()) {
            return;
        }
        if (isSelfProfile()) {
            if (eraseCount.getVisitCount() == 0) {
                return;
            }
            visitorTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.profile_visitor_ccount, 0, 0, 0);

            visitorTv.setText(
                    String.format(Locale.ENGLISH, getString(R.string.str_profile_visitor_count), eraseCount.getVisitCount()));
            visitorTv.setOnClickListener(new EraseListener(0));

            positionVisitorView();
        }
    }

    private void positionVisitorView() {
        // Posted so it runs after layout, when the back button has a real on-screen position. The
        // top margin becomes its bottom edge plus 14 dp; a bottom of 200 px at density 3 gives 242
        // px.
        toolbarBack.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) visitorTv.getLayoutParams();
                Rect rect = new Rect();
                toolbarBack.getGlobalVisibleRect(rect);
                params.topMargin = rect.bottom + ViewUtils.dp2px(visitorTv.getContext(), 14);
                visitorTv.setLayoutParams(params);
                visitorTv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Plays the avatar frame animation from iconBoxDress. The file is parsed from the URL, played,
     * and its parent fades from alpha 0 to 1 over 2 seconds. A malformed URL or parse error is
     * only logged. An empty value stops any running frame.
     */
    private void loadIconBoxDress(UserInfo info) {
        if (!TextUtils.isEmpty(info.iconBoxDress)) {
            SVGAParser parser = SVGAParser.Companion.shareParser();
            try {
                URL u = new URL(info.iconBoxDress);
                parser.decodeFromURL(u, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                        iconBoxDressView.setVideoItem(svgaVideoEntity);
                        iconBoxDressView.startAnimation();
                        ObjectAnimator animator =
                                ObjectAnimator.ofFloat(((View) iconBoxDressView.getParent()), "alpha",
                                        new float[] {0, 1});
                        animator.setDuration(2000);
                        animator.start();
                    }

                    @Override
                    public void onError() {
                        WBLogger.e("svga parse error!");
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
                WBLogger.e("svga parse error! %s", e.getMessage());
            }
        } else {
            iconBoxDressView.stopAnimation(true);
        }
    }

    /**
     * Uses the server tab names or, when none are given, two default names. The initial tab is the
     * checkOrder extra, or the server's checkOrder when the extra is -1. Once set it is kept for
     * later loads, because checkOrder is no longer -1. The selected tab text is 24.
     */
    private void setupTabs(UserInfo info) {
        List<String> tabList = info.tabNameList;

        if (tabList == null || tabList.isEmpty()) {
            tabList = new ArrayList<String>();
            tabList.add(WBContext.getAppContext()
                    .getString(R.string.app_str_auto_2182));
            tabList.add(WBContext.getAppContext()
                    .getString(R.string.app_str_auto_2183));
        }

        mTabLayout.setViewPager(mViewPager, new ArrayList<>(tabList));

        checkOrder = checkOrder == -1 ? info.checkOrder : checkOrder;
        mViewPager.setCurrentItem(checkOrder);
        mTabLayout.setCurrentTab(checkOrder);
        mTabLayout.setSelectedTabTextSize(checkOrder, 24);
    }

    /**
     * Builds the fixed two-page pager: profile details first, the user's timeline second.
     * Selecting page 1 reloads the feed. Tab selection is tracked as own page, friend or stranger,
     * with friend checked first. On one's own collapsed page the post button hides on tab 0 and
     * shows on tab 1.
     */
    private void setupViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        // profile fragment
        profileFragment = new ProfileDetailFragment();
        fragmentList.add(profileFragment);

        // timeline fragment
        timelineFragment = TimelineFragment.newInstance(uid, "userFeedActivity", false);
        timelineFragment.setCanRefresh(false);
        fragmentList.add(timelineFragment);

        profileAdapter = new ProfileAdapter(this, fragmentList);
        mViewPager.setAdapter(profileAdapter);
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate the fragments.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    if (timelineFragment != null) {
                        timelineFragment.reloadFeeds();
                    }
                }
            }
        });

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener.SimpleOnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTabLayout.setSelectedTabTextSize(position, 24);
                // 1-自己 2-好友 3-陌生人
                int profile = isFriend ? 2
                        : UserInfoSPManager.getInstance().getUserId().equals(uid) ? 1
                                : 3;
                SensorsAnalyticsUitl.userProfileDetailClick(UserDetailActivity.this,
                        position == 0 ? "personal_infomation" : "personal_feeds", profile, uid);
                if (UserInfoSPManager.getInstance().getUserId().equals(uid)) {
                    if (isCollapsed) {
                        if (position == 0) {
                            hidePostButton();
                        } else {
                            showPostButton();
                        }
                    }
                }
            }
        });

        mPostBtn.setOnClickListener(this::openPublish);

        // The feed scroll listener is added after a 200 ms delay, once the timeline's list can
        // exist; it is tried only this one time.
        if (UserInfoSPManager.getInstance().getUserId().equals(uid)) {
            mPostBtn.postDelayed(this::setupFeedScroll, 200);
        }
    }

    /**
     * Opens the publish screen with buttonType "10" and the single-top flag, so an existing
     * publish screen on top is reused.
     */
    @SensorsDataInstrumented
    private void openPublish(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("buttonType", "10");
        ARouter.getInstance().build("/feed/publish")
                .with(bundle)
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void setupFeedScroll() {
        addFeedScrollListener();

    }

    /**
     * Hides or shows the post button from feed scrolling with hysteresis. Movement is summed only
     * against the current state. The state flips on the first event after the sum passes 20 px up
     * or down, then the sum resets. For example, while shown, dy 15 then 10 make 25, and the next
     * event hides it. The button moves only while the app bar is collapsed.
     */
    private void addFeedScrollListener() {
        if (timelineFragment != null
                && timelineFragment.getRecyclerView() != null) {
            timelineFragment.getRecyclerView()
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            if (scrollDelta > scrollThreshold && isHeaderShown) {
                                isHeaderShown = false;
                                if (isCollapsed) {
                                    hidePostButton();
                                }
                                scrollDelta = 0;
                            } else if (scrollDelta < -20 && !isHeaderShown) {
                                isHeaderShown = true;
                                if (isCollapsed) {
                                    showPostButton();
                                }
                                scrollDelta = 0;
                            }

                            if ((isHeaderShown && dy > 0) || (!isHeaderShown && dy < 0)) {
                                scrollDelta += dy;
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning with RESULT_OK from either settings screen reloads the profile and forces the
        // detail tab to re-render.
        if (resultCode == RESULT_OK
                && (requestCode == REQUEST_SETTINGS || requestCode == REQUEST_ENTRY)) {
            loadUserInfo(true);
        }

        // After one's own settings, the constellation is recomputed from the stored birthday in
        // "yyyy-MM-dd" form. Calendar.MONTH counts from 0, so a July birthday gives 6 and is
        // passed as 7. Without a birthday the field is hidden.
        if (requestCode == REQUEST_SETTINGS
                && uid.equals(UserInfoSPManager.getInstance().getUserId())) {
            if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getBirthday())) {
                constellation.setVisibility(View.GONE);
            } else {
                constellation.setVisibility(View.VISIBLE);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(TimeFormatter.parseDate(
                        UserInfoSPManager.getInstance().getBirthday(), "yyyy-MM-dd"));
                constellation.setText(BaseConstellationUtils.getConstellation(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)));
            }
        }

        // Results with request code 9057 carry a share model; it is recorded with the sid value,
        // or "" when sid is missing.
        if (requestCode == 9057 && data != null) {
            ShareModel shareModel = (ShareModel) data.getSerializableExtra("share_model");
            String entry = data.getStringExtra("sid");
            entry = TextUtils.isEmpty(entry) ? "" : entry;
            ShareBuilder.recordShare(shareModel, entry);
        }
    }

    @Override
    public void onDestroy() {
        // The progress tip is dismissed first, so no dialog outlives the activity. Listeners are
        // removed and the web view destroyed after super.onDestroy.
        TipsDialog.getInstance().dismissTips();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        PetWebViewManager.getInstance().removeListener(this);
        destroyWebView();
        RemarkDWManager.getInstance().removeListener(this);
        // The offline avatar task is cancelled with interruption and dropped, so it cannot update
        // the pager after destruction.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (null != iconBoxDressView) {
            if (iconBoxDressView.isAnimating()) {
                iconBoxDressView.stopAnimation(true);
            }
        }

        releaseDanmakuView();
    }

    /**
     * Delivered by the same EventBus naming convention; lets other screens close this page.
     */
    public void onEventMainThread(ActivityControllEvent event) {
        if (event.shouldFinish) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back always just finishes the page and reports the key as handled, skipping the
        // superclass handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onPause() {
        // Stops the pet page's tick and pauses the pet manager while the page is not in front.
        super.onPause();
        setGameTickActive(false);
        PetWebViewManager.getInstance().pause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Saved values go through setPetPosition, and only when a pet container already exists.
        if (savedInstanceState != null && petContainer != null) {
            int xAxis = savedInstanceState.getInt(KEY_POSITION_X);
            int yAxis = savedInstanceState.getInt(KEY_POSITION_Y);
            setPetPosition(petContainer, xAxis, yAxis);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes an existing pet page, or builds one if it was released while the page was away.
        initPetWebView(true);

        // The global isReady flag triggers one reload of the pet page and is then cleared, so the
        // next resume does not reload again.
        if (App.getInstance().isReady) {
            if (webView != null) {
                webView.reload();
            }
            App.getInstance().isReady = false;
        }
    }

    public static final String KEY_POSITION_X = "position_x";
    public static final String KEY_POSITION_Y = "position_y";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The container's current position is saved before super so the saved state includes it.
        if (petContainer != null) {
            Point point = petContainer.getPosition();
            if (point != null) {
                outState.putInt(KEY_POSITION_X, point.x);
                outState.putInt(KEY_POSITION_Y, point.y);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only the owner's own pet position is uploaded, and only when the container reports a
        // position.
        if (uid.equals(UserInfoSPManager.getInstance().getUserId()) && petContainer != null) {
            Point point = petContainer.getPosition();
            if (point != null) {
                uploadPetPosition(point);
            }
        }
    }

    /**
     * Prompt types passed to showPriceDialog to pick its message text.
     */
    public static final int ADD_FRIEND_TYPE = 0;
    public static final int OPEN_FRIEND_ALBUM_TYPE = 1;
    public static final int NOMAL_GAME_TYPE = 2;
    public static final int SMALL_GAME_TYPE = 3;
    /**
     * Request codes for the two settings screens; onActivityResult reloads after either.
     */
    public static final int REQUEST_SETTINGS = 100;
    public static final int REQUEST_ENTRY = 101;
    /**
     * Rose-count thresholds used by updateProtectInfo to choose the guardian view scale.
     */
    private static final int ROSE_COUNT_LOW = 9999;
    private static final int ROSE_COUNT_HIGH = 99999;
    private static final int ROSE_COUNT_TOP = 999999;
    /**
     * Pet web view size in dp, used by createWebView and matched by the 120 dp caps in
     * setPetPosition.
     */
    public static final int PET_WIDTH_DP = 120;
    public static final int PET_HEIGHT_DP = 120;

    /**
     * Shows the charm view only when charm data exists. Clicks are throttled through RxUtil and
     * open the charm rule page.
     */
    private void updateCharm(final UserInfo.CharmInfo charmInfo) {
        if (charmInfo != null) {
            userCharmView.setVisibility(View.VISIBLE);
            userCharmView.bindCharmValue(charmInfo);
            RxUtil.throttleClicksDefault(userCharmView, v -> onCharmClicked(charmInfo, v));
        } else {
            userCharmView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a tap on the danmaku layer using the first item under it. Its tag must be a Danmu.
     * The jump URL opens, with tracking, only for barrageType 1, isJump 3 and a non-empty URL. Any
     * tagged item returns true as handled; untagged or missing items return false.
     */
    private boolean onDanmakuClicked (IDanmakus
                                              danmakus) {
        BaseDanmaku item = danmakus.first();
        if (null != item) {
            Object object = item.tag;
            if (null != object) {
                Danmu danmu = (Danmu) object;
                String jumpUrl = danmu.unifyJumpUrl;
                String messageId = danmu.barrageId;
                if (danmu.barrageType == 1 && danmu.isJump == 3
                        && !TextUtils.isEmpty(jumpUrl)) {
                    new SensorsAnalyticsUitl.Helper().clickEvent()
                            .buttonName("all_barrage")
                            .moduleName("")
                            .put("url", jumpUrl)
                            .put("message_id", messageId).track(getApplicationContext());
                    WBRouter.navigate(UserDetailActivity.this, jumpUrl);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Opens the charm jump URL and tracks a charm_rule click on this page.
     */
    private void onCharmClicked (UserInfo.CharmInfo charmInfo, Void v){
        WBRouter.navigate(UserDetailActivity.this, charmInfo.getJumpUrl());
        new SensorsAnalyticsUitl.Helper().clickEvent()
                .pageName("user_profile_detail")
                .buttonName("charm_rule")
                .track(UserDetailActivity.this);
    }


    /**
     * Called by RemarkDWManager when a remark changes. It updates the name and the bracketed
     * nickname like the load in bindUserInfo, but leaves the shimmer colors as they were.
     */
    @Override
    public void onDataChanged(RemarkDWDataResult result) {
        if (result != null) {
            if (result.found) {
                username.setText(Utils.formatName(result.remark));
                remarkTv.setVisibility(View.VISIBLE);
                remarkTv.setText("(" + Utils.formatName(nickName) + ")");
                if (null != tree && tree.getVisibility() == View.VISIBLE) {
                    remarkTv.setText("(" + Utils.formatShortName(nickName) + ")");
                }
            } else {
                username.setText(Utils.formatName(nickName));
                remarkTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pager adapter that makes one square, center-cropped image per avatar. Entries whose large
     * image URL starts with "http" load from that URL; others load iconImg as a local file.
     * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged rebuilds all pages.
     */
    public static class IconAdapter extends PagerAdapter {
        private List<UserInfo.IconImgInfos> iconList;

        public void setIconList(List<UserInfo.IconImgInfos> iconList) {
            this.iconList = iconList;
        }

        private Context context;

        public IconAdapter(List<UserInfo.IconImgInfos> iconList, Context context) {
            this.iconList = iconList;
            this.context = context;
        }

        public IconAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getCount() {
            // A null list counts as empty, so instantiateItem is never asked for a page without a
            // list.
            return iconList == null ? 0 : iconList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String imageUrl = iconList.get(position).getIconImgLarge();
            String iconImg = iconList.get(position).getIconImg();
            ImageView view = new SquareImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageUrl != null && imageUrl.startsWith("http")) {
                ImageLoaderUtils.loadUrl(context, imageUrl, view);
            } else {
                Glide.with(context)
                        .load(new File(iconImg))
                        .into(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Visitor-count tap handler. Type 0 opens the visitor list. Type 1 shows an info dialog. Type
     * 2 offers erasing, with the member level and the remaining erase count in the text. Type 3
     * shows the level-1 notice. Other types are only logged. Each tap is tracked before the
     * switch.
     */
    private class EraseListener implements View.OnClickListener {

        private int type;

        EraseListener(int type) {
            this.type = type;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            new SensorsAnalyticsUitl.Helper().clickEvent()
                    .pageName("user_profile_detail")
                    .buttonName("num_of_visited")
                    .track(UserDetailActivity.this);
            switch (type) {
                case 0:
                    WBRouter.navigate(UserDetailActivity.this, eraseCount.getJumpUrl());
                    break;
                case 1:
                    IWanBaDialogFragment.builder(UserDetailActivity.this)
                            .setMessageRes(R.string.str_profile_visitor_msg_know_msg)
                            .setPositiveTextRes(R.string.str_profile_visitor_msg_know_confirm)
                            .show(getSupportFragmentManager(), "not_erase");
                    break;
                case 2:
                    IWanBaDialogFragment.Builder builder =
                            IWanBaDialogFragment.builder(UserDetailActivity.this)
                                    .setTitleRes(R.string.str_profile_visitor_msg_do_title);
                    builder.setMessage(getString(R.string.str_profile_visitor_msg_do_msg,
                                    eraseCount.getMemberLevel(),
                                    eraseCount.getCanEraseCount()))
                            .setPositiveTextRes(R.string.str_profile_visitor_msg_do_btn_right)
                            .setNegativeTextRes(R.string.str_profile_visitor_msg_do_btn_left)
                            .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                                // The confirm callback is empty and the erase runs from onCancel,
                                // so only the negative-side action of this dialog erases visitors.
                                @Override
                                public void onConfirm(String content, String tag, Bundle data) {

                                }

                                @Override
                                public void onCancel() {
                                    eraseVisitors();
                                }
                            })
                            .show(getSupportFragmentManager(), "erase");
                    break;
                case 3:
                    IWanBaDialogFragment.builder(UserDetailActivity.this)
                            .setMessage(getString(R.string.str_profile_visitor_msg_lv1))
                            .setPositiveTextRes(R.string.str_profile_visitor_msg_know_confirm)
                            .show(getSupportFragmentManager(), "not_erase_lv1");
                    break;
                default:
                    WBLogger.d("[EraseListener]typeShow--->" + type);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    /**
     * Asks the server to erase visitor records on this page. A ret of 1 hides the count and shows
     * the success toast. Any other result, a failure or an exception shows the failure toast.
     */
    private void eraseVisitors() {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .eraseVisitorInfo(UserInfoSPManager.getInstance().getUserId(), uid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<EraseVisitorBean>() {
                    @Override
                    protected void onSuccess(EraseVisitorBean data, String msg) {
                        if (data != null && data.getRet() == 1) {
                            visitorTv.setVisibility(View.GONE);
                            ToastManager.showById(R.string.str_profile_visitor_erase_rst_ok);
                        } else {
                            ToastManager.showById(R.string.str_profile_visitor_erase_rst_fail);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, EraseVisitorBean data) {
                        ToastManager.showById(R.string.str_profile_visitor_erase_rst_fail);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        ToastManager.showById(R.string.str_profile_visitor_erase_rst_fail);
                    }
                }));
    }

    /**
     * Turns chat messages into screen-wide danmaku while isStoped is not set. Only "chat" commands
     * with a non-empty body are parsed. The first display type must be 6, the global type per the
     * note below. Each non-null content is then added, unless the danmaku view was already
     * released.
     */
    @Subscribe
    public void handleChatMessage(final MqttRevMessage message) {

        if (null == message) {
            return;
        }

        if (!isStoped) {

            WBLogger.d("====handleChatMessage====" + message.toString());

            if (TextUtils.equals(message.cmd, "chat")) {
                WBMessage wbMessage = MqttUtils.parseWBMessage(message.getBodyString());
                if (TextUtils.isEmpty(wbMessage.getBody())) {
                    return;
                }

                // Unparseable bodies are logged and leave the bean null, so the null check below
                // drops them.
                GlobleMultiDanmuBean sendMultiDanmuBean = null;
                try {
                    sendMultiDanmuBean = WBGson.getGson().
                            fromJson(wbMessage.getBody(), GlobleMultiDanmuBean.class);
                } catch (JsonSyntaxException e) {
                    WBLogger.e(e);
                }
                if (sendMultiDanmuBean == null || sendMultiDanmuBean.getDisplayType() == null
                        || sendMultiDanmuBean.getDisplayType().size() <= 0) {
                    return;
                }

                List<Integer> showTypeList = sendMultiDanmuBean.getDisplayType();
                // 6 为全局弹幕
                if (showTypeList.get(0) == 6) {
                    if (sendMultiDanmuBean.getContents() != null
                            && sendMultiDanmuBean.getContents().size() > 0 && null != danmakuView) {
                        for (int i = 0; i < sendMultiDanmuBean.getContents().size(); ++ i) {
                            if (sendMultiDanmuBean.getContents().get(i) == null) {
                                continue;
                            }
                            danmakuView.addDanmu(sendMultiDanmuBean.getContents().get(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the fragments built in setupViewPager, in list order, instead of creating new ones.
     * getItemCount is fixed at 2, so the list must hold at least two fragments.
     */
    public static class ProfileAdapter extends FragmentStateAdapter {
        private List<Fragment> fragments;

        public ProfileAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragments) {
            super(fragmentActivity);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }
}
