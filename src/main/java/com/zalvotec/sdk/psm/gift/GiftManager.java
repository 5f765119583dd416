/*
 * Manages on-screen gift playback, the gift-sending panel and a treasure-box progress widget for
 * one screen. Incoming gifts go through receiveGift into one of three strategy queues (big, box,
 * small) that share the same GiftView list. When a GiftView finishes, onGiftComplete releases the
 * gift and dispatchChannel pulls the next one for that position. The panel fragment is built
 * lazily by the show methods, gets its flags from an asynchronously loaded GiftConfig, and reports
 * sends back through handleDoubleHit, which drives the box progress, its expiry timer and the
 * reward shown once the box animation ends.
 */
package com.zalvotec.sdk.psm.gift;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.gift.bean.GiftConfig;
import com.zalvotec.sdk.psm.gift.bean.GiftGameRoomInfoBean;
import com.zalvotec.sdk.psm.gift.bean.GiftModuleViewBean;
import com.zalvotec.sdk.psm.gift.bean.GiftSendBean;
import com.zalvotec.sdk.psm.gift.bean.GiftUserInfoBean;
import com.zalvotec.sdk.psm.gift.bean.SKINTYPE;
import com.zalvotec.sdk.psm.gift.fragment.AbstractBaseGiftPanelFragment;
import com.zalvotec.sdk.psm.gift.fragment.NormalGiftPanelFragment;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.gift.listener.ShowDanmakuListener;
import com.zalvotec.sdk.psm.gift.service.GiftApiServiceProvider;
import com.zalvotec.sdk.psm.gift.strategy.AbsGiftStrategy;
import com.zalvotec.sdk.psm.gift.strategy.BigGiftStrategy;
import com.zalvotec.sdk.psm.gift.strategy.BoxGiftStrategy;
import com.zalvotec.sdk.psm.gift.strategy.SmallGiftStrategy;
import com.zalvotec.sdk.psm.gift.util.UIUtils;
import com.zalvotec.sdk.psm.gift.widget.CircleProgressBar;
import com.zalvotec.sdk.psm.gift.widget.GiftComboView;
import com.zalvotec.sdk.widget.spine.OnGiftCompleteListener;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

public class GiftManager implements OnGiftCompleteListener {

    private static final int CHANNEL_AUTO = 0;
    private static final int CHANNEL_LEFT = 1;
    private static final int CHANNEL_MIDDLE = 2;
    private static final int CHANNEL_RIGHT = 3;


    /**
     * Permission flags copied from the last successful config load and handed to the panel. They
     * stay 0 until then, so a panel created earlier gets 0 from newInstance and is updated only
     * when the load completes.
     */
    private int canSendMoreUser;
    private int canSendAllRoomUser;
    /**
     * Static, so it is shared by every GiftManager instance: the most recent successful config
     * load in any instance overwrites it, and it is null until one succeeds.
     */
    private static String msgShowUrlAllRoom;

    public static String getMsgShowUrlAllRoom() {
        return msgShowUrlAllRoom;
    }


    private static final int FULL_PROGRESS = 100;

    /**
     * Number of gift views requested from UIUtils when the gift module is built; dispatchChannel
     * indexes giftViews directly by position, so positions must stay below the size of the list
     * actually built.
     */
    private final int giftViewCount = 4;
    private final Context context;
    private FrameLayout giftPanel;  //礼物面板容器
    private NormalGiftPanelFragment giftPanelFragment;

    private GiftComboView comboView;
    private GiftComboView quicklyComboView;

    private View boxView;
    private CircleProgressBar boxProgressBar;
    private SVGAPlayerImageView boxIconView;
    private AbsGiftStrategy bigGiftStrategy;
    private AbsGiftStrategy boxGiftStrategy;
    private AbsGiftStrategy smallGiftStrategy;
    private FragmentManager fragmentManager;
    private List<GiftView> giftViews;
    private GiftGameRoomInfoBean gameRoomInfo;
    /**
     * The game's gift sub type handed over by initGamePanel.
     */
    private String giftSubType;
    private CompositeSubscription subscriptions;
    private GiftConfig giftConfig;
    private final int giftViewType;
    private final String groupId;
    private final int platform;
    /**
     * Reward reported when the box progress reaches full; it is held until the opening animation
     * finishes, then shown once and cleared in svgaCallback.
     */
    private GiftSendBean.CritTreasureContent critTreasureContent;
    private String roomUid;

    /**
     * Only message 100 is ever sent here, delayed by the double-hit expiry, but any message resets
     * the box: progress back to 0, animation stopped and the view hidden.
     */
    private final WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boxProgressBar.setProgress(0);
            boxIconView.stopAnimation(true);
            boxView.setVisibility(View.GONE);
            return false;
        }
    });
    /**
     * Close hook given to the panel: it runs the normal close handling and also closes the host's
     * user info panel when the context implements GiftManagerCallback.
     */
    private NormalGiftPanelFragment.CloseListener closeListener = new NormalGiftPanelFragment.CloseListener() {
        @Override
        public void onClose() {
            GiftManager.this.onGiftPanelClosed();

            if (context instanceof GiftManagerCallback) {
                ((GiftManagerCallback) context).closeUserInfoPanel();
            }
        }
    };

    /**
     * Activity variant: the context must be a FragmentActivity (cast here and again in initViews),
     * and the gift module is added to the window decor. Views must exist before initStrategies,
     * because the strategies are constructed with the giftViews list.
     */
    public GiftManager(Context context, int giftViewType, String groupId, int platform) {
        this.context = context;
        this.fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        this.giftViewType = giftViewType;
        this.groupId = groupId;
        this.platform = platform;
        initViews();
        initStrategies();
    }

    /**
     * Fragment variant: the panel fragment is managed by the parent's child FragmentManager and
     * the gift module is inflated into the given container; the context is still cast to Activity
     * when the module is built.
     */
    public GiftManager(Context context, Fragment parent, int giftViewType, String groupId, ViewGroup container, int platform) {
        this.context = context;
        this.fragmentManager = parent.getChildFragmentManager();
        this.giftViewType = giftViewType;
        this.groupId = groupId;
        this.platform = platform;
        initViewsInContainer(container);
        initStrategies();
    }

    /**
     * Dismisses the panel fragment and then lets a host implementing ShowDanmakuListener show its
     * danmaku view again; giftPanelFragment must already exist.
     */
    private void closeDanmakuPanel() {
        giftPanelFragment.dismissPanel();
        if (context instanceof ShowDanmakuListener) {
            ((ShowDanmakuListener) context).onDanmakuShow();
        }
    }

    /**
     * Fetches the gift display config for the current game type. A type string that fails to parse
     * falls back to type 0; Integer.parseInt also throws NumberFormatException for null, so a
     * missing value takes the same path.
     */
    private void loadGiftConfig() {
        int currentGameType;
        try {
            currentGameType = Integer.parseInt(UserInfoSPManager.getInstance().getCurrentGameType());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            currentGameType = 0;
        }
        subscriptions.add(
                GiftApiServiceProvider.getGiftApiService().getGiftMsgShowConfig(currentGameType).compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<GiftConfig>() {
                            // Failures and exceptions are ignored, so giftConfig stays null after
                            // a failed first load and receiveGift keeps dropping gifts until
                            // reloadGiftConfig succeeds.
                            @Override
                            protected void onSuccess(GiftConfig data, String msg) {
                                if (data != null) {
                                    giftConfig = data;
                                    for (GiftView giftView : giftViews) {
                                        giftView.setGiftConfig(giftConfig);
                                    }
                                    canSendMoreUser = data.getCanSendMoreUser();
                                    canSendAllRoomUser = data.getCanSendAllRoomUser();
                                    msgShowUrlAllRoom = data.getMsgShowUrlAllRoom();

                                    // A panel created before this load received 0 for both flags,
                                    // so it is updated here; panels created later read the cached
                                    // fields in createGiftPanel.
                                    if (giftPanelFragment != null) {
                                        giftPanelFragment.setCanSendMultiplyUser(canSendMoreUser);
                                        giftPanelFragment.setCanSendAllRoomUser(canSendAllRoomUser);
                                    }
                                }
                            }

                            @Override
                            protected void onFail(int code, String msg, GiftConfig data) {

                            }

                            @Override
                            protected void onException(Throwable e) {

                            }
                        }));

    }

    /**
     * Resolves the FragmentManager lazily and caches it. If none is set, the panel fragment's
     * parent's child manager is preferred over the activity's; that path needs giftPanelFragment
     * to be non-null.
     */
    private FragmentManager getPanelFragmentManager() {
        if (fragmentManager == null) {
            Fragment parentFragment = giftPanelFragment.getParentFragment();
            if (parentFragment != null) {
                fragmentManager = parentFragment.getChildFragmentManager();
            } else {
                fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            }
        }
        return fragmentManager;
    }

    /**
     * Starts the config load before the strategies exist; this is safe because the success
     * callback touches only views and the fragment. The last argument is 4 for view type 1 and 3
     * otherwise.
     */
    private void initStrategies() {
        subscriptions = new CompositeSubscription();
        loadGiftConfig();
        bigGiftStrategy = new BigGiftStrategy(giftViews, isFullScreenType() ? 4 : 3);
        boxGiftStrategy = new BoxGiftStrategy(giftViews, isFullScreenType() ? 4 : 3);
        smallGiftStrategy = new SmallGiftStrategy(giftViews, isFullScreenType() ? 4 : 3);
    }

    /**
     * The add transaction is committed with commitAllowingStateLoss, which does not run
     * immediately; callers then call showPanelFragment, which commits synchronously.
     */
    private void showGiftPanel(GiftGameRoomInfoBean gameRoomInfo, long pkId, int clubType) {
        createGiftPanel(gameRoomInfo, pkId, clubType);
        addGiftPanelFragment();
    }

    /**
     * The fragment is built with the current roomUid and cached permission flags, so setRoomUid
     * and the config load should happen before the first show for those values to take effect.
     */
    private void createGiftPanel(GiftGameRoomInfoBean gameRoomInfo, long pkId, int clubType) {
        giftPanelFragment = NormalGiftPanelFragment.newInstance(SKINTYPE.BLACK, gameRoomInfo, giftViewType, roomUid, pkId, clubType, groupId, canSendMoreUser, canSendAllRoomUser);
        giftPanelFragment.setCloseListener(closeListener);
        // The second close hook only runs onGiftPanelClosed, without closing the host's user info
        // panel as closeListener does.
        giftPanelFragment.setCloseGiftPanel(this::onGiftPanelClosed);
        giftPanelFragment.setOnGiftSendComplete(new AbstractBaseGiftPanelFragment.OnGiftSendComplete() {

            @Override
            public void onGiftSelected(GiftBean giftBean) {
                // A gift picked in the panel is queued for playback like any incoming gift, so it
                // is dropped too while giftConfig is still null.
                receiveGift(giftBean);
            }

            @Override
            public void onGiftSent(GiftSendBean giftSendBean) {
                handleDoubleHit(giftSendBean);
            }
        });
        if (comboView != null) {
            giftPanelFragment.setComboView(comboView);
        }
    }

    /**
     * The combo view must already carry gift info: debug builds throw IllegalStateException, and
     * release builds return without changing anything. The same view passed again is ignored.
     */
    private void setQuicklyComboView(@NonNull GiftComboView comboView) {
        if (comboView.getComboGiftInfo() == null) {
            if (WBBuildConfig.isDebugBuild()) {
                throw new IllegalStateException("quicklyComboView 必须包含有礼物信息！");
            }
            return;
        }
        if (quicklyComboView != comboView) {
            quicklyComboView = comboView;
            if (giftPanelFragment != null) {
                giftPanelFragment.setQuickComboView(comboView);
            }
        }
    }

    private void initViews() {
        GiftModuleViewBean giftModuleViewBean = UIUtils.createGiftModuleInDecor((Activity) context, giftViewCount);
        giftViews = giftModuleViewBean.giftViews;
        giftPanel = giftModuleViewBean.getGiftPanel();

        boxView = giftModuleViewBean.box;
        boxProgressBar = (CircleProgressBar) boxView.findViewById(R.id.box_progress);
        boxIconView = (SVGAPlayerImageView) boxView.findViewById(R.id.box_icon);

        for (GiftView giftView : giftViews) {
            giftView.setOnGiftCompleteListener(this);
        }
        // Only the decor-based layout gets this bottom margin for notched screens at construction;
        // later shows may overwrite it through updateBottomMargin.
        if (ThemeUtil.hasNotch(context)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) giftPanel.getLayoutParams();
            layoutParams.bottomMargin = ThemeUtil.getNavigationBarHeight((Activity) context);
            giftPanel.setLayoutParams(layoutParams);
        }
    }

    private void initViewsInContainer(ViewGroup container) {
        GiftModuleViewBean giftModuleViewBean = UIUtils.createGiftModuleInParent((Activity) context, container, giftViewCount);
        giftViews = giftModuleViewBean.giftViews;
        boxView = giftModuleViewBean.box;
        boxProgressBar = (CircleProgressBar) boxView.findViewById(R.id.box_progress);
        boxIconView = (SVGAPlayerImageView) boxView.findViewById(R.id.box_icon);
        giftPanel = giftModuleViewBean.getGiftPanel();

        for (GiftView giftView : giftViews) {
            giftView.setOnGiftCompleteListener(this);
        }
    }

    /**
     * Type 1 means full screen here: that type gets 4 as the strategy argument and skips
     * updateBottomMargin in showGiftPanelWithOptions and initGamePanel.
     */
    private boolean isFullScreenType() {
        return giftViewType == 1;
    }

    /**
     * Updates the treasure box from a send result. Example: progress 40 with expiry 5 cancels any
     * pending hide, schedules a hide in 5000 ms, shows the box, loops the not-open animation if
     * idle and sets the bar to 40. Progress 100 marks the box opening, keeps the reward and plays
     * the open animation once, with svgaCallback attached when loading finishes.
     */
    private void handleDoubleHit(GiftSendBean giftSendBean) {
        if (giftSendBean == null) {
            return;
        }
        GiftSendBean.DoubleHit doubleHit = giftSendBean.getDoubleHit();
        if (doubleHit == null) {
            return;
        }

        int progress = doubleHit.getCritProgress();

        // Zero progress normally hides the box at once, but is ignored while an opening animation
        // runs, so the reward callback still fires.
        if (progress == 0) {
            if (boxOpening) {
                return;
            }

            boxIconView.stopAnimation(true);
            boxView.setVisibility(View.GONE);
        } else {
            // Every non-zero update restarts the expiry countdown; while the box is opening no new
            // hide is scheduled, so the box is not reset before onFinished.
            handler.removeMessages(100);
            if (!boxOpening) {
                handler.sendEmptyMessageDelayed(100, doubleHit.getDoubleHitExpire() * 1000L);
            }

            boxView.setVisibility(View.VISIBLE);
            String svgaUrl = progress >= FULL_PROGRESS ?
                    "gift_box_open.svga" : "gift_box_not_open.svga";

            // The looping not-open animation is restarted only when nothing is playing, so
            // repeated sends below 100 do not reload it; the reward from an earlier opening is
            // discarded here.
            if (!boxIconView.isAnimating() && progress < FULL_PROGRESS) {
                critTreasureContent = null;
                boxIconView.setLoops(-1);
                boxIconView.setUrl(svgaUrl).load();
            }

            if (progress >= FULL_PROGRESS) {
                boxOpening = true;
                critTreasureContent = giftSendBean.getDoubleHit().getCritTreasureContent();
                boxIconView.setUrl(svgaUrl).loadFromCacheOrUrl(new SVGAPlayerImageView.OnLoadFinishCallback() {
                    @Override
                    public void onLoadFinish(SVGAVideoEntity videoEntity) {
                        boxIconView.setLoops(1);
                        boxIconView.setPlayerCallback(svgaCallback);
                    }
                });
                boxIconView.setLoops(1);
            }
        }
        // Reached on every path except the ignored zero case, so the bar always mirrors the latest
        // server progress, including 0.
        boxProgressBar.setProgress(doubleHit.getCritProgress());
    }

    /**
     * True from the moment progress reaches full until svgaCallback.onFinished; it blocks both the
     * zero-progress hide and the expiry timer.
     */
    private boolean boxOpening = false;

    private SVGAPlayerImageView.SVGAPlayerCallback svgaCallback = new SVGAPlayerImageView.SVGAPlayerCallback() {
        @Override
        public void onFinished() {
            // Status 1 opens the reward dialog through the activity's support FragmentManager, not
            // the panel's manager; any other status shows the fail message as a toast only if it
            // is non-empty. The reward is cleared either way, so it is shown at most once.
            boxOpening = false;
            if (critTreasureContent != null) {
                if (critTreasureContent.getStatus() == 1) {
                    OpenBoxDialog.newBuilder(context, ((FragmentActivity) context).getSupportFragmentManager())
                            .setRewardContent(critTreasureContent).show();
                } else if (StringUtil.isNotEmpty(critTreasureContent.getFailMsg())) {
                    ToastManager.showToast(critTreasureContent.getFailMsg());
                }
                critTreasureContent = null;
            }
        }

        @Override
        public void onStep(int i, double v) {

        }

        @Override
        public void onRepeat() {

        }
    };

    private void showPanelFragment() {
        getPanelFragmentManager().beginTransaction().show(giftPanelFragment).commitNowAllowingStateLoss();
    }

    /**
     * Picks the next gift for a gift view that has become free; a view that still holds a gift is
     * left alone.
     */
    private void dispatchChannel(int position) {
        if (giftViews.get(position).hasGift()) {
            return;
        }
        switch (position) {
            // Sorts the three strategies by their next own gift with GiftBean.compareTo;
            // strategies without one sort last, so index 0 is the smallest non-null gift, if any.
            // Only that strategy plays; the sort is stable, so ties keep big, box, small order.
            case CHANNEL_RIGHT:
                List<AbsGiftStrategy> strategies = new ArrayList<>();
                strategies.add(bigGiftStrategy);
                strategies.add(boxGiftStrategy);
                strategies.add(smallGiftStrategy);
                Collections.sort(strategies, new Comparator<AbsGiftStrategy>() {
                    @Override
                    public int compare(AbsGiftStrategy o1, AbsGiftStrategy o2) {
                        GiftBean lhs = o1.getNextSelfGift();
                        GiftBean rhs = o2.getNextSelfGift();

                        if (lhs == null && rhs == null) {
                            return 0;
                        } else if (lhs != null && rhs != null) {
                            return lhs.compareTo(rhs);
                        } else if (lhs == null) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                });

                GiftBean giftBean = strategies.get(0).getNextSelfGift();
                if (giftBean != null) {
                    strategies.get(0).playGift(giftBean, position);
                }
                strategies.clear();
                break;
            // Position 4 shares this branch. Big and box compete: when both have a gift, big plays
            // if big.compareTo(box) >= 0, so ties go to big; otherwise whichever one is non-null
            // plays. Small gifts are never played here.
            case CHANNEL_AUTO:
            case 4:
                GiftBean big = bigGiftStrategy.getNextGift();
                GiftBean box = boxGiftStrategy.getNextGift();

                if (big != null || box != null) {
                    if (big != null && box != null) {
                        if (big.compareTo(box) >= 0) {
                            bigGiftStrategy.playGift(big, position);
                        } else {
                            boxGiftStrategy.playGift(box, position);
                        }
                    } else {
                        if (big == null) {
                            boxGiftStrategy.playGift(box, position);
                        } else {
                            bigGiftStrategy.playGift(big, position);
                        }
                    }
                }
                break;
            // These positions play only small gifts; the small strategy's next gift is passed to
            // playGiftInChannel without a null check here.
            case CHANNEL_LEFT:
            case CHANNEL_MIDDLE:
                AbsGiftStrategy playStrategy = smallGiftStrategy;
                playStrategy.playGiftInChannel(playStrategy.getNextGift(), position);
                break;
        }
    }

    private void addGiftPanelFragment() {
        getPanelFragmentManager().beginTransaction()
                .add(R.id.gift_panel, giftPanelFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Always false when the stored dragon value is 0. Otherwise it first dismisses any open panel
     * popup, a side effect, and then counts the panel as open unless it is GONE, so INVISIBLE
     * still counts.
     */
    private boolean isGiftPanelOpen() {
        if (UserInfoSPManager.getInstance().getDragon() == 0) {
            return false;
        }
        clearPanelState();
        return giftPanel.getVisibility() != View.GONE;
    }

    /**
     * Marks the receiver as selected in the list, matching by uid with TextUtils.equals, so two
     * null uids also match. Example: uid "7" found at index 2 sets that entry selected and stops;
     * if not found, the given bean is selected and inserted at index 0, so the list must be
     * mutable. Other entries' selection is left as it is.
     */
    private void selectUserInfo(GiftUserInfoBean giftUserInfo, List<GiftUserInfoBean> userInfoList) {
        boolean isContain = false;
        for (GiftUserInfoBean userInfoBean : userInfoList) {
            if (TextUtils.equals(giftUserInfo.getUid(), userInfoBean.getUid())) {
                userInfoBean.setSelect(true);
                isContain = true;
                break;
            }
        }
        if (!isContain) {
            giftUserInfo.setSelect(true);
            userInfoList.add(0, giftUserInfo);
        }
    }

    /**
     * The context must be a FragmentActivity for the navigation bar height to be used; otherwise
     * the margin is reset to 0.
     */
    private void updateBottomMargin() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) giftPanel.getLayoutParams();
        if (context instanceof FragmentActivity && ThemeUtil.hasNavigationBarMargin((Activity) context)) {
            layoutParams.bottomMargin = ThemeUtil.getNavigationBarHeight((Activity) context);
        } else {
            layoutParams.bottomMargin = 0;
        }
        giftPanel.setLayoutParams(layoutParams);
    }

    /**
     * A measured height, so it is 0 until the panel has gone through a layout pass.
     */
    public int getPanelHeight() {
        return giftPanel.getMeasuredHeight();
    }

    //判断礼物面板是否显示
    public boolean isFragmentPanelShowing() {
        if (giftPanelFragment != null) {
            return giftPanelFragment.isVisibleToUser();
        }
        return false;
    }

    public int getPanelTop() {
        if (giftPanel != null) {
            return giftPanel.getTop();
        }
        return 0;
    }

    /**
     * The view is kept so that a panel created later gets it in createGiftPanel; passing the same
     * instance again does nothing.
     */
    public void setComboView(@NonNull GiftComboView comboView) {
        if (this.comboView != comboView) {
            this.comboView = comboView;
            if (giftPanelFragment != null) {
                giftPanelFragment.setComboView(comboView);
            }
        }
    }

    //进入送礼面板
    public void showGiftPanelForUser(
            GiftUserInfoBean giftUserInfo,
            List<GiftUserInfoBean> userInfoList,
            long pkId, int clubType) {
        // Opens the panel with the multiply panel off and tag id -1.
        showGiftPanelWithOptions(giftUserInfo, userInfoList, pkId, clubType, false, -1);
    }

    public void showGiftPanelWithOptions(
            GiftUserInfoBean giftUserInfo,
            List<GiftUserInfoBean> userInfoList,
            long pkId,
            int clubType,
            boolean multiplyPanel,
            int multiplyTagId
    ) {
        // Being offline only shows a toast; the panel is still opened.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastManager.showToast(context.getString(R.string.biz_common_net_break));
        }
        if (!isFullScreenType()) {
            updateBottomMargin();
        }
        // A null receiver makes the whole call a no-op. The receiver and list are written into
        // gameRoomInfo only when setGameRoomInfo was called before; otherwise they are not passed
        // to the fragment.
        if (giftUserInfo != null) {
            if (gameRoomInfo != null) {
                selectUserInfo(giftUserInfo, userInfoList);
                gameRoomInfo.setGiftUserInfoBean(giftUserInfo);
                gameRoomInfo.setUserInfoList(userInfoList);
            }

            if (giftPanelFragment == null) {
                showGiftPanel(gameRoomInfo, pkId, clubType);
            } else {
                // An existing panel gets a new roomUid only in full-screen mode; other modes keep
                // the value captured when it was created.
                if (isFullScreenType()) {
                    giftPanelFragment.setRoomUid(roomUid);
                }
            }
            giftPanelFragment.setSelectedTagId(multiplyTagId);
            giftPanelFragment.setGameRoomInfo(gameRoomInfo);
            giftPanelFragment.setPlatform(platform);
            giftPanelFragment.setOpenWithMultiplyPanel(multiplyPanel);
            giftPanel.setVisibility(View.VISIBLE);
            showPanelFragment();
        }
    }

    //礼物面板
    public void showGiftPanelFromUserInfo(String userInfoJson, int clubType) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastManager.showToast(context.getString(R.string.biz_common_net_break));
        }
        updateBottomMargin();
        // Accepts two JSON shapes: an object with clickUserInfo and allPlayers, which fills both
        // the receiver and the player list, or a single user object parsed leniently from the
        // trimmed string.
        if (!TextUtils.isEmpty(userInfoJson)) {
            GiftUserInfoBean giftUserInfo;
            List<GiftUserInfoBean> userInfoList;
            try {
                JSONObject jsonObject = new JSONObject(userInfoJson);
                if (jsonObject.has("clickUserInfo")) {
                    String giftUserInfoStr = jsonObject.getString("clickUserInfo");
                    String userInfoListStr = jsonObject.getString("allPlayers");
                    giftUserInfo = WBGson.getGson().fromJson(giftUserInfoStr, GiftUserInfoBean.class);
                    userInfoList = WBGson.getGson().fromJson(userInfoListStr, new TypeToken<List<GiftUserInfoBean>>() {
                    }.getType());
                    if (gameRoomInfo != null) {
                        selectUserInfo(giftUserInfo, userInfoList);
                        gameRoomInfo.setUserInfoList(userInfoList);
                        gameRoomInfo.setGiftUserInfoBean(giftUserInfo);
                    }
                } else {
                    JsonReader reader = new JsonReader(new StringReader(userInfoJson.trim()));
                    reader.setLenient(true);
                    giftUserInfo = WBGson.getGson().fromJson(reader, GiftUserInfoBean.class);
                    if (gameRoomInfo != null) {
                        gameRoomInfo.setGiftUserInfoBean(giftUserInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The bottom margin above is updated for every view type here, and the panel always
            // opens with pk id 0.
            if (giftPanelFragment == null) {
                showGiftPanel(gameRoomInfo, 0, clubType);
            } else {
                giftPanelFragment.setGameRoomInfo(gameRoomInfo);
                giftPanelFragment.setGameSubType(clubType);
            }
            giftPanelFragment.setSelectedTagId(-1);
            giftPanelFragment.setPlatform(platform);
            giftPanel.setVisibility(View.VISIBLE);
            showPanelFragment();
        }
    }

    /**
     * Only flushes a pending double hit in the fragment; it does not hide the panel or the
     * container.
     */
    public void dismissGiftPanel() {
        if (giftPanelFragment != null) {
            giftPanelFragment.submitPendingDoubleHit();
        }
    }

    /**
     * Quick-combo entry: it updates the receiver and prepares the fragment, but unlike the other
     * show methods it neither makes giftPanel visible nor runs the show transaction.
     */
    public void showGiftPanelForQuickCombo(GiftUserInfoBean giftUserInfo, int clubType, GiftComboView comboView) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastManager.showToast(context.getString(R.string.biz_common_net_break));
        }
        if (giftUserInfo != null) {
            if (gameRoomInfo != null) {
                gameRoomInfo.setGiftUserInfoBean(giftUserInfo);
            }

            // When the fragment is created here, closeDanmakuPanel runs right after, dismissing
            // the new panel and notifying a ShowDanmakuListener host.
            if (giftPanelFragment == null) {
                showGiftPanel(gameRoomInfo, 0, clubType);
                closeDanmakuPanel();
            } else {
                giftPanelFragment.setRoomUid(roomUid);
            }
            giftPanelFragment.setGameRoomInfo(gameRoomInfo);
            giftPanelFragment.setPlatform(platform);
            // The combo view is checked in setQuicklyComboView; one without gift info throws in
            // debug builds and is ignored otherwise.
            setQuicklyComboView(comboView);
        }
    }

    //接收礼物
    public void receiveGift(GiftBean giftBean) {
        // Gifts are dropped until a config load has succeeded, including ones picked in the panel.
        // Unknown types are logged and dropped.
        if (giftBean == null || giftConfig == null) {
            return;
        }
        WBLogger.tag("GiftManager").d("receiveMessage:  " + giftBean);
        GiftBean.GIFTTYPE giftType = giftBean.getGiftType();
        switch (giftType) {
            case BIG:
                bigGiftStrategy.addGift(giftBean);
                break;
            case SMALL:
                smallGiftStrategy.addGift(giftBean);
                break;
            case BOX:
                boxGiftStrategy.addGift(giftBean);
                break;
            default:
                WBLogger.tag("GiftManager").e("gift type error, giftBean: " + giftBean);
                break;
        }
    }

    public void setGameRoomInfo(GiftGameRoomInfoBean gameRoomInfo) {
        this.gameRoomInfo = gameRoomInfo;
    }

    /**
     * The gift room of a game (the Cocos bridge's call after setGameRoomInfo): shows the panel
     * for the room with no receiver chosen. The panel is built on first use and shown again
     * later; subType is the room's sub type, giftSubType the game's gift sub type.
     */
    public void initGamePanel(String giftSubType, int subType) {
        // Stored only so the host can read it back through getGiftSubType.
        this.giftSubType = giftSubType;
        if (!isFullScreenType()) {
            updateBottomMargin();
        }
        if (giftPanelFragment == null) {
            showGiftPanel(gameRoomInfo, 0, subType);
        } else {
            giftPanelFragment.setGameRoomInfo(gameRoomInfo);
            giftPanelFragment.setGameSubType(subType);
        }
        giftPanelFragment.setSelectedTagId(-1);
        giftPanelFragment.setPlatform(platform);
        giftPanel.setVisibility(View.VISIBLE);
        showPanelFragment();
    }

    public String getGiftSubType() {
        return giftSubType;
    }

    /**
     * Has no effect before a panel exists; a panel created later gets the pk id from its show
     * method instead.
     */
    public void setPkId(long newGameId) {
        if (giftPanelFragment != null) {
            giftPanelFragment.setPkId(newGameId);
        }
    }

    /**
     * Only stored here; it reaches a panel at creation and, later, through the full-screen and
     * quick-combo show paths.
     */
    public void setRoomUid(String roomUid) {
        this.roomUid = roomUid;
    }

    public void showAllGiftViews() {
        for (int i = 0; i < giftViews.size(); i++) {
            giftViews.get(i).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGiftUpdate(GiftBean giftBean) {
    }

    @Override
    public void onGiftComplete(GiftBean giftBean) {
        // Non-big gifts that do not open a box are freed from their channel position; big or box
        // gifts use their big-with-channel position. The gift is released from its strategy first,
        // then that position is refilled by dispatchChannel.
        int playPosition = (!giftBean.isBigGift() && !giftBean.shouldOpenBox()) ?
                giftBean.getPlayChannelPosition() : giftBean.getPlayBigWithChannelPosition();

        GiftBean.GIFTTYPE giftType = giftBean.getGiftType();
        switch (giftType) {
            case BOX:
                boxGiftStrategy.releaseGift(giftBean);
                break;
            case BIG:
                bigGiftStrategy.releaseGift(giftBean);
                break;
            case SMALL:
                smallGiftStrategy.releaseGift(giftBean);
                break;
            default:
                break;
        }
        dispatchChannel(playPosition);
    }

    /**
     * Detaches this manager, releases each view, empties the shared giftViews list and clears all
     * three strategy queues; the show and hide methods then have no views to act on.
     */
    public void releaseGiftViews() {
        for (int i = 0; i < giftViews.size(); i++) {
            giftViews.get(i).setOnGiftCompleteListener(null);
            giftViews.get(i).release();
            giftViews.get(i).clearAnimation();
        }
        giftViews.clear();
        smallGiftStrategy.clear();
        bigGiftStrategy.clear();
        boxGiftStrategy.clear();
    }

    public void reloadGiftConfig() {
        loadGiftConfig();
    }

    /**
     * Unlike releaseGiftViews, the listeners and the list are kept, so showAllGiftViews can make
     * the views visible again.
     */
    public void hideAllGiftViews() {
        for (int i = 0; i < giftViews.size(); i++) {
            giftViews.get(i).clearGift();
            giftViews.get(i).release();
            giftViews.get(i).clearAnimation();
            giftViews.get(i).setVisibility(View.GONE);
        }
    }

    //关闭面板时的操作
    public void onGiftPanelClosed() {
        if (!isGiftPanelOpen()) {
            return;
        }
        closeDanmakuPanel();
    }

    /**
     * Dismisses the popup only when both the fragment and its popup window exist.
     */
    public void clearPanelState() {
        if (giftPanelFragment != null && giftPanelFragment.popupWindow != null) {
            giftPanelFragment.dismissPopup();
        }
    }
}
