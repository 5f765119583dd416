/*
 * Shows a profile panel for another player in a native game room: avatar, name, level or medal
 * progress, play and like counts, family tag, title, and buttons to mention the player, send a
 * rose, add a friend or report. initView reads the user, owner flag and game type from the
 * arguments, finds the extra views only the "100" and "101" layouts have, then calls bindUserInfo,
 * which fills the views, sizes the buttons through layoutButtons and ends with applyGameTypeStyle.
 * Taps are passed to the host through two listeners: optionListener for friend, report and hide
 * actions, and upListener for mentions, roses and expressions. The horizontal expression strip
 * saves its scroll position in UserInfoSPManager, and bindExpressions restores it the next time
 * the panel opens.
 */
package com.zalvotec.who.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.ExpreessionBeanWrapper;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.AbstractBaseFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.PriceInfo;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.manager.IntentManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.user.bean.Title;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.VipIconUrlUtils;
import com.zalvotec.sdk.widget.FamilyTagView;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.UserTitleView;
import com.zalvotec.sdk.widget.adapter.ExpressionAdapter;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.NativeGameActivity;
import com.zalvotec.who.widget.NativeExpericeProgressLayout;
import com.zalvotec.who.widget.NativeExpericeProgressLayoutNew;
import com.zalvotec.who.widget.NativeGameWatchUsersView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Fragment for one user's panel; the host must set the arguments under the keys below and attach
 * the listeners before the user can tap anything, or the taps only reach analytics.
 */
public class NativePaintUserPanelFragment extends AbstractBaseFragment {
    /**
     * Argument key for the Serializable UserInfo that initView reads; every bind and click path
     * dereferences userInfo.
     */
    public static final String USER_INFO_KEY = "user_info";
    /**
     * Argument key for the owner flag; it is only forwarded to openUserProfile when the avatar is
     * tapped.
     */
    public static final String IS_OWNER_KEY = "is_owner";
    /**
     * Argument key for the game type string; "100", "101" and "102" each pick different views,
     * sizes and colours across this class.
     */
    public static final String GAME_TYPE_KEY = "game_type";
    public static final String IS_EXPRESSION_KEY = "is_expression";

    private Unbinder unbinder;
    private boolean isOwner;
    @BindView(R.id.panel_layout)
    RelativeLayout panelLayout;
    @BindView(R.id.panel_user_icon)
    ImageView panelUserIcon;
    @BindView(R.id.panel_user_name)
    ShimmerTextView userName;
    @BindView(R.id.paint_panel_operation)
    LinearLayout paintPanelOperation;
    @BindView(R.id.paint_panel_at)
    TextView paintPanelAt;
    @BindView(R.id.paint_panel_add_friend)
    TextView paintPanelAddFriend;
    @BindView(R.id.paint_panel_rose)
    TextView paintPanelRose;
    @BindView(R.id.paint_report_image)
    ImageView reportImage;
    @BindView(R.id.family_tag_view)
    FamilyTagView familyTagView;
    @BindView(R.id.need_rose)
    TextView needRose;
    @BindView(R.id.user_title_view)
    UserTitleView userTitleView;
    @BindView(R.id.experience_layout)
    RelativeLayout exRelativeLayout;
    @BindView(R.id.add_friend_layout)
    RelativeLayout addFriendLayout;
    @BindView(R.id.level_label)
    TextView levelLabelTv;
    @BindView(R.id.level)
    TextView levelTv;
    @BindView(R.id.vip_icon)
    ImageView vipSvgaIcon;

    ExpressionAdapter expressionAdapter;
    NativeExpericeProgressLayout experienceLayout;
    NativeExpericeProgressLayoutNew experienceLayoutNew;
    RecyclerView expressionRecyclerView;
    ImageView sexIcon;
    RelativeLayout gameTimesLayout;
    View progressBarBg;
    View progressBar;
    private int progressBarWidth;
    private TextView textGameTimes;//战绩
    private TextView gameTimesView;
    private TextView textLikeTimes;//被赞
    private TextView likeTimesView;
    private LinearLayoutManager layoutManager;
    private ExpressionOnScrollListener expressionScrollListener;

    /**
     * 游戏类型
     */
    private String gameType;

    @Override
    protected int getLayoutId() {
        // viewType starts at 1, so the new-version layout is used unless setViewType picked
        // another value before getLayoutId ran.
        if (viewType == 1) {
            return R.layout.new_version_paint_user_panel_fragment_layout;
        } else {
            return R.layout.paint_user_panel_fragment_layout;
        }
    }

    /**
     * Read by getLayoutId, so a change only matters if it is made before the layout is inflated.
     */
    private int viewType = 1;
    /**
     * Adjusted screen width in pixels, cached in initView; layoutButtons derives every size it
     * sets from it.
     */
    int screenWidth;

    @Override
    protected void initView(View view) {
        // Bind before anything else, because every @BindView field used below is null until this
        // returns.
        unbinder = ButterKnife.bind(this, view);
        // Giving the root a click listener makes it clickable, so taps on empty parts of the panel
        // are consumed here and only reported to analytics instead of reaching views underneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Must be read before bindUserInfo, since layoutButtons inside it scales all sizes by this
        // width.
        screenWidth = AppRuntimeManager.getInstance().getAdjustedWidth();
        userInfo = (UserInfo) getArguments().getSerializable(USER_INFO_KEY);
        isOwner = getArguments().getBoolean(IS_OWNER_KEY);
        gameType = getArguments().getString(GAME_TYPE_KEY);
        userTitleView.setSensorData("game_room", "title", "popup_user_profile");
        // The base class's composite may already be unsubscribed from an earlier view lifecycle;
        // RxJava 1 unsubscribes anything added to such a composite at once, so a fresh one is
        // needed for loadPriceInfo to run.
        if (compositeSubscription.isUnsubscribed()) {
            compositeSubscription = null;
            compositeSubscription = new CompositeSubscription();
        }
        // Only the "100" and "101" layouts use these views, so they are looked up by hand here;
        // bindUserInfo and applyGameTypeStyle read them later only for those two types. Every
        // other type gets the older experience layout bound to the same id.
        if (TextUtils.equals("100", gameType) || TextUtils.equals(gameType, "101")) {
            textGameTimes = (TextView) view.findViewById(R.id.text_game_times);
            gameTimesView = (TextView) view.findViewById(R.id.game_times);
            textLikeTimes = (TextView) view.findViewById(R.id.text_like_times);
            likeTimesView = (TextView) view.findViewById(R.id.like_times);
            progressBarBg = view.findViewById(R.id.progress_bar_bg);
            progressBar = view.findViewById(R.id.progress_bar);
            gameTimesLayout = (RelativeLayout) view.findViewById(R.id.game_times_layout);
            experienceLayoutNew = (NativeExpericeProgressLayoutNew) view.findViewById(R.id.paint_experience_layout);
            sexIcon = (ImageView) view.findViewById(R.id.sex);
            expressionRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
            initExpressionList();
        } else {
            experienceLayout = (NativeExpericeProgressLayout) view.findViewById(R.id.paint_experience_layout);
        }

        // Type "100" reuses the same three buttons but swaps in its own backgrounds before
        // bindUserInfo sizes them.
        if (TextUtils.equals(gameType, "100")) {
            paintPanelAt.setBackgroundResource(R.drawable.paint_sure_new);
            paintPanelRose.setBackgroundResource(R.drawable.paint_panel_rose_bg_new);
            paintPanelAddFriend.setBackgroundResource(R.drawable.paint_cancel_new);
        }

        if (AppRuntimeManager.getInstance().isLargeScreen()) {
            // On large screens the whole panel is pushed down by 120dp of top padding.
            view.setPaddingRelative(0, ViewUtils.dip2px(getActivity(), 120), 0, 0);
        }
        // bindUserInfo needs userInfo, gameType and the views found above, so it must come after
        // them.
        bindUserInfo();
        // The friend price is only fetched when the add-friend button can be shown: not for an
        // existing friend and not when isUserBlocked is true.
        if (!isUserBlocked() && !isFriend()) {
            loadPriceInfo();
        }

        // A remote hide flag of 1 removes the rose button; the null check guards against the
        // binding not having found it.
        if (1 == AppInfoSPManager.getInstance().getHideRoseFlag()) {
            if (null != paintPanelRose) {
                paintPanelRose.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 按比例设置进度条宽度
     *
     * @param persent
     */
    public void setStoryProgress(float persent) {
        // The bar width scales the last measured background width by the ratio; with
        // progressBarWidth 400, persent 0.25 gives a 100px bar. Before the first layout pass
        // progressBarWidth is 0, so any call gives width 0.
        setProgressColors("#15A296", "#01CE4D", (int) (persent * progressBarWidth));
    }

    /**
     * 按比例设置进度条宽度
     *
     * @param persent
     */
    public void setExpProgress(float persent) {
        // Same width formula as setStoryProgress with a different background colour; bindUserInfo
        // calls it for type "101" once the bar has been measured.
        setProgressColors("#FFF4F4F4", "#01CE4D", (int) (persent * progressBarWidth));
    }

    /**
     * Saves where the expression strip stopped scrolling so a later panel can reopen at the same
     * place.
     */
    private class ExpressionOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Saving only when the strip is idle avoids writing preferences on every intermediate
            // scroll frame.
            boolean stateIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
            if (stateIdle && layoutManager != null) {
                View leftView = layoutManager.getChildAt(0);
                // An empty strip has no first child, so nothing is saved and the previous values
                // remain.
                if (leftView == null) {
                    WBLogger.d("[set]leftView == null");
                    return;
                }
                // Left edge of the first visible item relative to the RecyclerView, usually zero
                // or negative when it is partly scrolled off; bindExpressions subtracts the base
                // offset from it.
                int leftOffset = leftView.getLeft();
                int leftViewPosition = layoutManager.getPosition(leftView);
                UserInfoSPManager.getInstance().setUserPanelExpressionPosition(leftViewPosition);
                UserInfoSPManager.getInstance().setUserPanelExpressionOffset(leftOffset);
            }
        }
    }

    /**
     * Records the left offset item 0 has when the strip is first laid out unscrolled; it is only
     * registered when no position has been saved yet (saved position -1).
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View leftView = layoutManager.getChildAt(0);
            if (leftView == null) {
                // Returning without removing the listener lets it try again on the next layout
                // pass, after the adapter has items.
                return;
            }
            int leftOffset = leftView.getLeft();
            int leftViewPosition = layoutManager.getPosition(leftView);
            // The base offset is only valid when item 0 is the first child; the listener is
            // removed after the first pass that has any child, whichever position it holds.
            if (leftViewPosition == 0) {
                UserInfoSPManager.getInstance().setUserPanelExpressionBaseOffset(leftOffset); // 用于和偏移量作差，得到位移长度
            }
            expressionRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * 设置进度条颜色和宽度
     */
    private void setProgressColors(String cardBgColor, String progresBgColor, int width) {
        // Both views must have GradientDrawable backgrounds, otherwise these casts throw; setColor
        // then tints the existing shape, keeping its corners.
        GradientDrawable cardBg = (GradientDrawable) progressBarBg.getBackground();
        GradientDrawable progresBg = (GradientDrawable) progressBar.getBackground();

        cardBg.setColor(Color.parseColor(cardBgColor));
        progresBg.setColor(Color.parseColor(progresBgColor));

        // Only the foreground bar's width changes; the background keeps its layout width, which is
        // what progressBarWidth measured.
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParam.width = width;
        progressBar.setLayoutParams(layoutParam);
    }

    /**
     * Sets up the horizontal expression strip for the "100" and "101" layouts: adapter callbacks,
     * scroll persistence, visibility for watchers, and any expressions supplied earlier.
     */
    private void initExpressionList() {
        expressionAdapter = new ExpressionAdapter();
        expressionAdapter.setClickListener(new ExpressionAdapter.OnExpressionClick() {
            @Override
            public void onClick(ExpressionBean item) {
                // Member-only expressions stop here; a plain tap also offers the membership dialog
                // inside checkVipExpression.
                if (!checkVipExpression(item, false)) {
                    return;
                }
                if (upListener != null) {
                    // A tap always sends exactly one; the ids mark the sender as the signed-in
                    // user and the receiver as the panel's user, and the tease id copies the
                    // expression id.
                    item.setCount(1);
                    item.setFromUid(UserInfoSPManager.getInstance().getUserId());
                    item.setToUid((userInfo.uid));
                    item.setTeaseId(item.getId());
                    upListener.onExpressionSend(item);
                }
                // Clearing the adapter's long-press state after each send keeps it from carrying
                // over to the next touch.
                expressionAdapter.cancelLongPress();
            }

            @Override
            public void onLongClick(ExpressionBean item) {
                if (!checkVipExpression(item, true)) {
                    return;
                }
                if (upListener != null) {
                    // Unlike a tap, a long press leaves the count as the adapter set it, and only
                    // fills in sender, receiver and tease id.
                    item.setFromUid(UserInfoSPManager.getInstance().getUserId());
                    item.setToUid((userInfo.uid));
                    item.setTeaseId(item.getId());
                    upListener.onExpressionSend(item);
                }
                expressionAdapter.cancelLongPress();
            }
        });
        // Horizontal layout manager; it is also kept in a field so the scroll and layout listeners
        // and bindExpressions can read child positions.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        expressionRecyclerView.setLayoutManager(layoutManager);
        expressionRecyclerView.setAdapter(expressionAdapter);
        // Reuse the same listener instance so onDestroyView can remove exactly what was added.
        if (expressionScrollListener == null) {
            expressionScrollListener = new ExpressionOnScrollListener();
        }
        expressionRecyclerView.addOnScrollListener(expressionScrollListener);
        // -1 means no scroll position has been saved yet, so a base offset must be measured first.
        if (UserInfoSPManager.getInstance().getUserPanelExpressionPosition() == -1) {
            expressionRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
        // 看客不允许戳戳
        if (getActivity() != null && ((NativeGameActivity) getActivity()).getObserverList() != null) {
            // The expression strip is hidden when the panel shows a watcher from the activity's
            // observer list, or the signed-in user; otherwise it is shown. The check only runs
            // when the activity supplies such a list.
            if (((NativeGameActivity) getActivity()).getObserverList().contains(userInfo.uid)
                    || UserInfoSPManager.getInstance().getUserId().equals(userInfo.uid)) {
                expressionRecyclerView.setVisibility(View.GONE);
            } else {
                expressionRecyclerView.setVisibility(View.VISIBLE);
            }
        }
        // Expressions handed in through setExpressionWrapper before the view existed are bound
        // now.
        if (expressionWrapper != null) {
            bindExpressions(expressionWrapper);
        }
    }

    /**
     * 检查会员表情
     */
    private boolean checkVipExpression(ExpressionBean item, boolean isLong) {
        // strategyType == 1 是会员用
        if (item.getStrategyType() == 1) {
            // 点击跳转开通会员
            if (!isLong && getActivity() != null && isAdded()) {
                // The dialog is only shown for a plain tap while the fragment is attached; a long
                // press on a member-only expression is refused without any prompt.
                IWanBaDialogFragment.builder(getActivity())
                        .setTitleRes(R.string.paint_open_vip_title)
                        .setMessageRes(R.string.paint_open_vip_des)
                        .setPositiveTextRes(R.string.paint_open_vip_confirm)
                        .setNegativeTextRes(R.string.str_cancel)
                        .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                            @Override
                            public void onConfirm(String text, String tag, Bundle args) {
                                // 神策
                                new SensorsAnalyticsUitl.Helper().clickEvent()
                                        .moduleName("vip_tease")
                                        .pageName("game_room")
                                        .buttonName("immediate_opening")
                                        .gameTypeId(gameType)
                                        .track(getActivity());
                                // Confirming records the analytics event, closes the panel through
                                // the game activity, then follows the expression's opt route,
                                // usually to the membership page.
                                if (getActivity() instanceof NativeGameActivity) {
                                    ((NativeGameActivity) getActivity()).hidePaintUserPanelFragment();
                                }
                                WBRouter.navigate(getActivity(), item.getOpt());
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show(getChildFragmentManager(), "open_vip");
            }
            // Returning false tells both callers not to send the expression; only items whose
            // strategy type is not 1 pass.
            return false;
        }
        return true;
    }

    public boolean isStoryGame() {
        // True only for type "102"; layoutButtons uses it to give the three buttons fixed sizes.
        return TextUtils.equals(gameType, "102");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (expressionAdapter != null) {
            // The adapter's long-press state is cleared when the fragment is destroyed, as it is
            // after each send.
            expressionAdapter.cancelLongPress();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both listeners are only attached when the strip exists, so removing them is tied to the
        // same views; removing a listener that has already removed itself does nothing.
        if (expressionRecyclerView != null && expressionScrollListener != null) {
            expressionRecyclerView.removeOnScrollListener(expressionScrollListener);
            expressionRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        try {
            // Unbinding nulls the @BindView fields, so nothing that uses them may run after this;
            // failures are only printed.
            if (null != unbinder) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the wrapper; it is bound when initExpressionList runs, or the caller can call
     * bindExpressions directly once the view exists.
     */
    public void setExpressionWrapper(ExpreessionBeanWrapper expressionWrapper) {
        this.expressionWrapper = expressionWrapper;
    }

    private ExpreessionBeanWrapper expressionWrapper;

    /**
     * Replaces the strip's contents and then restores the saved scroll position; it does nothing
     * until initExpressionList has created the adapter.
     */
    public void bindExpressions(ExpreessionBeanWrapper wrapper) {
        if (expressionAdapter != null) {
            if (wrapper != null) {
                expressionAdapter.setExpressions(wrapper.getTeases());
                expressionAdapter.notifyDataSetChanged();
            } else {
                // A null wrapper clears the strip instead of keeping stale expressions.
                expressionAdapter.setExpressions(new ArrayList<>());
                expressionAdapter.notifyDataSetChanged();
            }
            // 根据滑动位置判断
            if (layoutManager != null && expressionRecyclerView != null) {
                int scrollPosition = UserInfoSPManager.getInstance().getUserPanelExpressionPosition();
                // A negative saved position, such as the initial -1, means there is nothing to
                // restore.
                if (scrollPosition >= 0) {
                    // 计算偏移量
                    if (layoutManager != null) {
                        int leftOffset = UserInfoSPManager.getInstance().getUserPanelExpressionOffset();
                        int baseOffset = UserInfoSPManager.getInstance().getUserPanelExpressionBaseOffset();
                        // The saved offset is measured from the RecyclerView edge and the base
                        // offset is where item 0 sits unscrolled; e.g. saved -30 and base 12 give
                        // dx -42, putting the saved item 42px left of its unscrolled place.
                        int dx = leftOffset - baseOffset;
                        layoutManager.scrollToPositionWithOffset(scrollPosition, dx);
                    }
                }
            }
        }
    }

    /**
     * Panel bounds in global window coordinates; the rect stays empty if no part of the panel is
     * visible.
     */
    public Rect getPanelRect() {
        Rect rect = new Rect();
        panelLayout.getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * Uses getX and getY, so the rect is in the icon's parent coordinates, not the screen; the
     * button rects below shift further into the panel's parent space.
     */
    public Rect getUserIconRect() {
        int left = (int) panelUserIcon.getX();
        int top = (int) panelUserIcon.getY();
        Rect rect = new Rect();
        rect.set(left, top, left + panelUserIcon.getWidth(), top + panelUserIcon.getHeight());
        return rect;
    }

    /**
     * The button sits inside the operation row, which sits inside panelLayout, so both offsets are
     * added to move the rect into panelLayout's parent coordinates. getX also includes any
     * translation on those views.
     */
    public Rect getAtRect() {
        int left = (int) paintPanelAt.getX();
        int top = (int) paintPanelAt.getY();
        left += (panelLayout.getX() + paintPanelOperation.getX());
        top += (panelLayout.getY() + paintPanelOperation.getY());
        Rect rect = new Rect();
        rect.set(left, top, left + paintPanelAt.getWidth(), top + paintPanelAt.getHeight());
        return rect;
    }

    /**
     * Same coordinate mapping as getAtRect, applied to the add-friend button.
     */
    public Rect getAddFriendRect() {
        int left = (int) paintPanelAddFriend.getX();
        int top = (int) paintPanelAddFriend.getY();
        left += (panelLayout.getX() + paintPanelOperation.getX());
        top += (panelLayout.getY() + paintPanelOperation.getY());
        Rect rect = new Rect();
        rect.set(left, top, left + paintPanelAddFriend.getWidth(), top + paintPanelAddFriend.getHeight());
        return rect;
    }

    /**
     * Same coordinate mapping as getAtRect, applied to the rose button.
     */
    public Rect getRoseRect() {
        int left = (int) paintPanelRose.getX();
        int top = (int) paintPanelRose.getY();
        left += (panelLayout.getX() + paintPanelOperation.getX());
        top += (panelLayout.getY() + paintPanelOperation.getY());
        Rect rect = new Rect();
        rect.set(left, top, left + paintPanelRose.getWidth(), top + paintPanelRose.getHeight());
        return rect;
    }

    /**
     * The report image is a direct child of panelLayout, so only the panel's offset is added.
     */
    public Rect getReportImageRect() {
        Rect rect = new Rect();
        int left = (int) reportImage.getX();
        int top = (int) reportImage.getY();
        left += panelLayout.getX();
        top += panelLayout.getY();
        rect.set(left, top, left + reportImage.getWidth(), top + reportImage.getHeight());
        return rect;
    }

    /**
     * Player shown by this panel, read from the arguments in initView; most methods read it
     * without a null check.
     */
    public UserInfo userInfo;

    /**
     * Host callbacks for add-friend and hiding the panel; every use checks for null, so without a
     * listener those taps only reach analytics.
     */
    private NativeGameOptionListener optionListener;

    /**
     * The view must be laid out in a RelativeLayout, or the cast throws; the new margin is written
     * into the view's existing params object.
     */
    public void setTopMargin(View view, int topMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = topMargin;
    }

    /**
     * A single handler for the five buttons bound by ButterKnife; each tap is reported to
     * analytics at the end whatever branch runs.
     */
    @OnClick({R.id.paint_panel_at, R.id.paint_panel_add_friend, R.id.paint_panel_rose, R.id.paint_report_image,
            R.id.panel_user_icon})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.paint_panel_at:
                if (upListener != null) {
                    // The mention button goes through the host's long-click callback with the
                    // user's name.
                    upListener.onLongClick(userInfo.name);
                }
                break;
            case R.id.paint_panel_add_friend:
                // The analytics event is recorded before the host is asked to add the friend, so
                // it is logged even when no option listener is set.
                SensorsAnalyticsUitl.addFriend(view.getContext(), "panel",
                        userInfo.uid, "101", "");
                if (null != optionListener) {
                    optionListener.onAddFriend(userInfo.uid, "panel");
                }
                break;
            case R.id.paint_panel_rose:
                if (upListener != null) {
                    // false is passed as the second argument of the rose callback.
                    upListener.onSendRoseClick(userInfo.uid, false);
                }
                break;
            case R.id.paint_report_image:
                if (null != optionListener) {
                    // The panel is hidden before the report screen or profile opens, so it is not
                    // left on top when the user comes back.
                    optionListener.hidePanel();
                }
                if (getActivity() != null) {
                    startActivity(IntentManager.createReportIntent(getActivity(),
                            userInfo.uid,
                            "101"));
                }
                break;
            case R.id.panel_user_icon:
                if (null != optionListener) {
                    optionListener.hidePanel();
                }
                AppRuntimeUtils.openUserProfile(getActivity(), userInfo.uid, 1, isOwner, gameType);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Host callbacks for mentions, roses and expression sends; every use checks for null.
     */
    private NativeGameWatchUsersView.OnUpListener upListener;

    public void setOptionListener(NativeGameOptionListener listener) {
        this.optionListener = listener;
    }

    public void setUpListener(NativeGameWatchUsersView.OnUpListener listener) {
        this.upListener = listener;
    }

    public void setLeftDrawable(TextView textView, int id) {
        // Uses the deprecated single-argument getDrawable; the drawable goes on the start side, so
        // it flips under right-to-left layouts.
        Drawable drawable = getResources().getDrawable(id);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Game-type colours, backgrounds and icons are applied after bindUserInfo has filled the
     * views; without a game type nothing changes.
     */
    public void applyGameTypeStyle() {
        if (!Validator.isNotEmpty(gameType)) {
            return;
        }

        if (TextUtils.equals("100", gameType)) {
            panelLayout.setBackgroundResource(R.drawable.guess_result_bg);

            // Type "100" uses expressionRecyclerView and the other views found in initView, so
            // this branch depends on those lookups having run.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) expressionRecyclerView.getLayoutParams();
            layoutParams.bottomMargin = ViewUtils.dip2px(getContext(), 20);
            expressionRecyclerView.setLayoutParams(layoutParams);

            SpannableString sp = new SpannableString(getResources().getString(R.string.guess_medial));
            // Characters 0 to 3 and 5 to the end get different colours and index 4 keeps the
            // default; the string resource must hold at least five characters, or setSpan throws.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#00877C")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3945")), 5, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            levelLabelTv.setText(sp);
            levelTv.setVisibility(View.VISIBLE);
            experienceLayoutNew.setVisibility(View.VISIBLE);
            experienceLayoutNew.setGameMedal(userInfo.honor);

            reportImage.setImageResource(R.drawable.guess_report);
            ((GradientDrawable) gameTimesLayout.getBackground()).setColor(getResources().getColor(R.color.color_6FD6CD));
            textGameTimes.setTextColor(Color.parseColor("#00877C"));
            gameTimesView.setTextColor(Color.parseColor("#006057"));
            textLikeTimes.setTextColor(Color.parseColor("#00877C"));
            likeTimesView.setTextColor(Color.parseColor("#006057"));
            userName.setTextColor(Color.parseColor("#006057"));
        } else if (TextUtils.equals(gameType, "101")) {
            // Type "101" hides the medal icon on the new experience bar and keeps the plain stats
            // style.
            experienceLayoutNew.hideGameMedalIcon();
            ((GradientDrawable) gameTimesLayout.getBackground()).setColor(Color.parseColor("#FFF4F4F4"));
            userName.setTextColor(getResources().getColor(R.color.color_666666));
            panelUserIcon.setBackgroundResource(R.drawable.circle_user_panel_bg);
        } else if (TextUtils.equals(gameType, "102")) {
            userName.setTextColor(getResources().getColor(R.color.color_32456D));
            panelLayout.setBackgroundResource(R.drawable.story_window_bg);
            panelUserIcon.setBackgroundResource(R.drawable.story_user_panel_user_bg);
            exRelativeLayout.setBackgroundResource(R.drawable.story_user_experice_bg);
            levelLabelTv.setText(getResources().getString(R.string.story_level_label));
            levelLabelTv.setTextColor(getResources().getColor(R.color.white));
            // Type "102" uses the older experience layout found in initView and replaces all three
            // button backgrounds.
            experienceLayout.hideGameMedal();
            levelTv.setTextColor(getResources().getColor(R.color.color_FFD91F));

            reportImage.setImageResource(R.drawable.story_report);
            paintPanelAt.setBackgroundResource(R.drawable.story_user_at_d);
            paintPanelAddFriend.setBackgroundResource(R.drawable.story_user_add_friend_d);
            paintPanelRose.setBackgroundResource(R.drawable.story_user_rose_d);
        }
    }

    /**
     * Two-button variant: the add-friend slot is hidden, the mention and rose buttons share the
     * row equally, each with weight 1 out of a weight sum of 2.
     */
    public void layoutTwoButtons() {
        WBLogger.d("test--------->44444444");
        // Every type except "101" lets the operation row wrap its content instead of keeping its
        // layout width.
        if (!TextUtils.equals(gameType, "101")) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paintPanelOperation.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            paintPanelOperation.setLayoutParams(layoutParams);
        }

        paintPanelOperation.setWeightSum(2f);
        LinearLayout.LayoutParams paramAt = (LinearLayout.LayoutParams) paintPanelAt.getLayoutParams();
        LinearLayout.LayoutParams paramRose = (LinearLayout.LayoutParams) paintPanelRose.getLayoutParams();
        LinearLayout.LayoutParams paramAddFriend = (LinearLayout.LayoutParams) addFriendLayout.getLayoutParams();
        addFriendLayout.setVisibility(View.GONE);
        paramAt.weight = 1f;
        paramRose.weight = 1f;
        // Zero weight on the hidden slot keeps it from taking any share of the space.
        paramAddFriend.weight = 0f;
        paintPanelAt.setLayoutParams(paramAt);
        paintPanelRose.setLayoutParams(paramRose);
        addFriendLayout.setLayoutParams(paramAddFriend);
    }

    /**
     * Sizes the panel, avatar and buttons from screenWidth and sets the button weights;
     * bindUserInfo calls it before loading the head dress.
     */
    public void layoutButtons() {
        WBLogger.d("test--------->555555555");
        // Two spaces on each side widen the text, and so the wrap-content buttons.
        paintPanelAt.setText("  " + getResources().getString(R.string.paint_at) + "  ");
        paintPanelRose.setText("  " + getResources().getString(R.string.paint_send_rose_text) + "  ");


        if (AppRuntimeManager.getInstance().isLargeScreen()) {
            if (!TextUtils.equals("100", gameType) && !TextUtils.equals(gameType, "101")) {
                // Only types other than "100" and "101" use the older experience layout; with
                // screenWidth 1080 it gets 270px here and 360px on normal screens.
                experienceLayout.setViewSize((int) (screenWidth * 1.0f / 4.0f));
            }
            // With screenWidth 1080 the panel is 885px wide and the avatar 280px square; the top
            // margin is 280 / 1.3, or 215px, which leaves room for the larger avatar.
            ViewUtils.setViewSize(panelLayout, getActivity(), (int) (screenWidth * 0.82f), ViewGroup.LayoutParams.WRAP_CONTENT);
            int iconWidth = (int) (screenWidth * 0.52f / 2);
            ViewUtils.setViewSize(panelUserIcon, getActivity(), iconWidth, iconWidth);
            setTopMargin(panelLayout, (int) (iconWidth / 1.3f));

            // Button width is 0.72 of the screen over 3.5 and the height keeps a 36:67 ratio; for
            // 1080 that gives 222 by 119, applied only to the "102" type's buttons.
            int width = (int) (screenWidth * 0.72f / 3.5);
            int height = (int) (width * 36 / 67f);
            if (isStoryGame()) {
                ViewUtils.setViewSize(paintPanelAt, getActivity(), width, height);
                ViewUtils.setViewSize(paintPanelAddFriend, getActivity(), width, height);
                ViewUtils.setViewSize(paintPanelRose, getActivity(), width, height);
            }
        } else {
            // For 1080 this is 388; types outside "100"/"101" get an avatar of 0.7 of that
            // (271px), the others get 0.3 of the screen width (324px).
            int iconWidth = (int) (screenWidth * 0.72f / 2);
            if (!TextUtils.equals("100", gameType) && !TextUtils.equals(gameType, "101")) {
                experienceLayout.setViewSize((int) (screenWidth * 1.0f / 3f));
                ViewUtils.setViewSize(panelUserIcon, getActivity(), (int) (iconWidth * 0.7), (int) (iconWidth * 0.7));
            } else {
                ViewUtils.setViewSize(panelUserIcon, getActivity(), (int) (screenWidth * 0.6f / 2), (int) (screenWidth * 0.6f / 2));
            }
            ViewUtils.setViewSize(panelLayout, getActivity(), (int) (screenWidth * 0.82f), ViewGroup.LayoutParams.WRAP_CONTENT);

            int width = (int) (screenWidth * 0.72f / 3.5);
            int height = (int) (width * 36 / 67f);
            if (isStoryGame()) {
                ViewUtils.setViewSize(paintPanelAt, getActivity(), width, height);
                ViewUtils.setViewSize(paintPanelAddFriend, getActivity(), width, height);
                ViewUtils.setViewSize(paintPanelRose, getActivity(), width, height);
            }

            int fixWidth = (int) (screenWidth * 0.82f) / 3;
        }

        LinearLayout.LayoutParams paramAt = (LinearLayout.LayoutParams) paintPanelAt.getLayoutParams();
        LinearLayout.LayoutParams paramRose = (LinearLayout.LayoutParams) paintPanelRose.getLayoutParams();
        LinearLayout.LayoutParams paramAddFriend = (LinearLayout.LayoutParams) addFriendLayout.getLayoutParams();
        // Without the add-friend slot the mention and rose buttons each get weight 1.5, and so
        // share the row equally; otherwise all three get weight 1 for a third each.
        if (isUserBlocked() || isFriend()) {
            addFriendLayout.setVisibility(View.GONE);
            paramAt.weight = 1.5f;
            paramRose.weight = 1.5f;
            paintPanelAt.setLayoutParams(paramAt);
            paintPanelRose.setLayoutParams(paramRose);
        } else {
            paramAt.weight = 1f;
            paramRose.weight = 1f;
            paramAddFriend.weight = 1f;
            paintPanelAt.setLayoutParams(paramAt);
            paintPanelRose.setLayoutParams(paramRose);
            addFriendLayout.setLayoutParams(paramAddFriend);
        }

        //操作按钮水平居中
        RelativeLayout.LayoutParams paramOperation = (RelativeLayout.LayoutParams) paintPanelOperation.getLayoutParams();
        // Centres the row in the panel; type "101" keeps its layout width, the others wrap their
        // content.
        paramOperation.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (!TextUtils.equals(gameType, "101")) {
            paramOperation.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        paintPanelOperation.setLayoutParams(paramOperation);
        // Clearing the padding lets the button sizes set above fill the row.
        paintPanelOperation.setPaddingRelative(0, 0, 0, 0);
    }

    /**
     * Must be called before the layout is inflated to have any effect on getLayoutId.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * The message is built as front tip, the user's name between spaces, the flower price, the
     * back tip and the server message; a null price puts "0" in as the price and adds no message.
     */
    public void showAddFriendDialog(PriceInfo price) {
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.add_friend_front_tip)).
                append(" ").append(userInfo.name).append(" ");
        if (price != null) {
            // A PriceInfo with an empty flower value adds no price at all, unlike a null
            // PriceInfo, which adds "0".
            if (Validator.isNotEmpty(price.flower)) {
                sb.append(price.flower);
            }
        } else {
            sb.append("0");
        }
        sb.append(getResources().getString(R.string.add_friend_back_tip));
        if (price != null) {
            if (Validator.isNotEmpty(price.msg)) {
                sb.append(price.msg);
            }
        }

        SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getActivity(), getResources()
                .getString(R.string.str_tips), sb.toString());
        simpleAlertDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Accepting does nothing unless an option listener is set; when there is one, it
                // records the event, asks the host to add the friend and hides the panel.
                if (null != optionListener) {
                    SensorsAnalyticsUitl.addFriend(v.getContext(), "panel",
                            userInfo.uid, "101", "");
                    optionListener.onAddFriend(userInfo.uid, "panel");
                    if (null != optionListener) {
                        optionListener.hidePanel();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The dialog is not shown over a finishing activity, since the window may already be going
        // away.
        if (!getActivity().isFinishing()) {
            simpleAlertDialog.show();
        }
    }

    /**
     * Fetches the add-friend price off the main thread and shows it on the main thread in
     * needRose; initView only calls this when add-friend can be shown.
     */
    public void loadPriceInfo() {
        // 拉取加好友价格
        compositeSubscription.add(AppApiServiceProvider.getApiService().getPriceInfo(userInfo.uid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<PriceInfo>() {
                    @Override
                    protected void onSuccess(PriceInfo data, String message) {
                        // The price arrives as a string and is parsed as a whole number; 0 hides
                        // the label but keeps its space, so the layout does not jump.
                        int priceDouble = Integer.parseInt(data.flower);
                        if (priceDouble == 0) {
                            needRose.setVisibility(View.INVISIBLE);
                        } else {
                            // Prefix plus the plural flower string chosen by the count, e.g. 5
                            // picks the plural form; Locale.ENGLISH keeps the digits Western
                            // Arabic whatever the device locale.
                            needRose.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2303) + String.format(Locale.ENGLISH, WBContext.getAppContext().getResources().getQuantityString(R.plurals.str_flower_with_count, priceDouble), priceDouble));
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, PriceInfo data) {
                        // Server failures show the server's message as a toast.
                        ToastManager.show(errorMsg);
                    }

                }));
    }

    public boolean isFriend() {
        // Looks the user up in the local friend store rather than asking the server.
        return FriendService.getInstance().isFriend(userInfo.uid);
    }

    public boolean isUserBlocked() {
        // Delegates to isCurrentUser with the panel user's uid; a true result hides the add-friend
        // button, the price and the report icon.
        return UserInfoSPManager.getInstance().isCurrentUser(userInfo.uid);
    }

    /**
     * Fills every view from userInfo and finishes with applyGameTypeStyle; with a null userInfo
     * only the style step runs.
     */
    public void bindUserInfo() {
        // 10dp in pixels, used as the height of the new experience bar for type "100".
        final int defaultTitleHeight = ViewUtils.dip2px(getActivity(), 10);
        if (Validator.isNotNull(userInfo)) {
            if (Validator.isNotEmpty(userInfo.name)) {
                // The name is shortened by truncateWithEllipsis with a limit of 4 before the
                // shimmer colours are applied.
                userName.setText(StringUtil.truncateWithEllipsis(userInfo.name, 4));
                userName.setShimmerColorInfo(userInfo.colorfulUsernameInfo);
            }
            if (Validator.isNotEmpty(userInfo.avatarUrl)) {
                ImageLoaderUtils.loadCircleWithDefaultPlaceholderSimple(getActivity(), userInfo.avatarUrl, panelUserIcon);
            }

            // Buttons must be sized before the head dress is attached to the avatar.
            layoutButtons();
            HeaderDressManager.load(HeaderDressView.builder(getContext()).setTarget(panelUserIcon).setType(1), userInfo.headDressList);

            if (TextUtils.equals("100", gameType)
                    || TextUtils.equals(gameType, "101")) {
                // The bar's width is only known after layout, so it is read on the first global
                // layout pass and the listener then removes itself.
                progressBarBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        progressBarWidth = progressBarBg.getWidth();
                        if (TextUtils.equals("100", gameType)) {
                            experienceLayoutNew.setViewSize(progressBarWidth, defaultTitleHeight);
                            // A next score of 0 or less would make the ratio divide by zero, so
                            // the bar is shown full; e.g. 30 of 120 gives 0.25 with the label
                            // "30/120".
                            if (userInfo.nextScore > 0) {
                                experienceLayoutNew.setProgress((float) userInfo.gameScore / userInfo.nextScore);
                                experienceLayoutNew.setExperience(userInfo.gameScore + "/" + userInfo.nextScore);
                            } else {
                                experienceLayoutNew.setProgress(1.0f);
                                experienceLayoutNew.setExperience(String.valueOf(userInfo.gameScore));
                            }
                            // Type "100" shows progress on the new experience bar, so the plain
                            // bar views are hidden.
                            progressBarBg.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        } else if (TextUtils.equals(gameType, "101")) {
                            if (userInfo.nextScore > 0) {
                                // Type "101" draws the plain bar; it runs here, after
                                // progressBarWidth has been measured, so the width is not 0.
                                setExpProgress((float) userInfo.gameScore / userInfo.nextScore);
                            } else {
                                setExpProgress(1.0f);
                            }
                        }

                        WBLogger.d("NativePaintUserPanelFragment------11>");
                        progressBarBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                sexIcon.setImageResource(userInfo.sex == 1 ? R.drawable.man : R.drawable.woman);
                // The member icon only appears when the remote flag is 1 and the user has a member
                // level above 0.
                if (1 == AppInfoSPManager.getInstance().getVipIconShow()) {
                    if (userInfo.memberLevel > 0) {
                        String vipIconUrl = VipIconUrlUtils.getSmallIconUrl(userInfo.memberLevel);
                        ImageLoaderUtils.loadUrl(getContext(), vipIconUrl, vipSvgaIcon);
                        vipSvgaIcon.setVisibility(View.VISIBLE);
                    } else {
                        vipSvgaIcon.setVisibility(View.GONE);
                    }
                } else {
                    vipSvgaIcon.setVisibility(View.GONE);
                }

            }
            if (TextUtils.equals(gameType, "102")) {
                // Type "102" shows progress on the older experience layout and puts the sex icon
                // at the start of the name instead of using a separate view.
                if (userInfo.nextScore > 0) {
                    experienceLayout.setProgress((float) userInfo.gameScore / userInfo.nextScore);
                } else {
                    experienceLayout.setProgress(1.0f);
                }
                setLeftDrawable(userName, userInfo.sex == 1 ? R.drawable.man
                        : R.drawable.woman);
            }
            if (TextUtils.equals("100", gameType)) {
                // Type "100" shows the level field as given, other types the numeric game level.
                levelTv.setText(userInfo.level);
            } else {
                levelTv.setText(String.valueOf(userInfo.gameLevel));
            }
            // isFriend and isUserBlocked decide visibility here and the weights in layoutButtons,
            // so the two places stay in step.
            paintPanelAddFriend.setVisibility(isFriend() || isUserBlocked() ? View.GONE : View.VISIBLE);
            needRose.setVisibility(isFriend() || isUserBlocked() ? View.GONE : View.VISIBLE);
            reportImage.setVisibility(isUserBlocked() ? View.INVISIBLE : View.VISIBLE);
            userTitleView.setVisibility(View.VISIBLE);
            // A vip title flag of 1 builds the title from the four vip fields; any other value
            // hides the title and pauses its animation.
            if (userInfo.vipTitleFlag == 1) {
                Title title = Title.buildWithOptArgs(userInfo.vipTitle, userInfo.vipTitleUrl, userInfo.vipLevelIconUrlHeader, userInfo.vipLevelIconUrlFooter);
                userTitleView.showTitle(title, userInfo.vipTitleOpt);
            } else {
                userTitleView.hideAndPauseSvga();
            }
            //家族
            familyTagView.setData(userInfo.familyInfo);
            // The family tag only becomes clickable when it has a jump URL; throttleFirst drops
            // repeated taps within 500ms.
            if (userInfo.familyInfo != null && !TextUtils.isEmpty(userInfo.familyInfo.getJumpUrl())) {
                RxView.clicks(familyTagView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        WBRouter.navigate(getContext(), userInfo.familyInfo.getJumpUrl());

                        //神策埋点
                        new SensorsAnalyticsUitl.Helper().clickEvent().pageName("game_room")
                                .buttonName("clan_sign")
                                .gameTypeId(UserInfoSPManager.getInstance().getCurrentGameType())
                                .put("room_id", UserInfoSPManager.getInstance().getCurrentRoom())
                                .put("broadcast_id", "")
                                .track(getContext());
                    }

                });
            }

            //展示战绩和被赞两个参数
            if (TextUtils.equals("100", gameType) || TextUtils.equals(gameType, "101")) {
                // The counts are shown with suffixes from string resources.
                gameTimesView.setText(userInfo.gamePlayed + WBContext.getAppContext().getString(R.string.app_str_auto_2304));
                likeTimesView.setText(userInfo.userLikeCount + WBContext.getAppContext().getString(R.string.app_str_auto_2305));

                // From 10000 plays or likes upward, the labels are swapped and all four stats
                // texts drop to 14sp so the longer numbers fit.
                if (userInfo.gamePlayed >= 10000 || userInfo.userLikeCount >= 10000) {
                    textGameTimes.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2306));
                    textGameTimes.setTextSize(14);
                    gameTimesView.setTextSize(14);
                    textLikeTimes.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2307));
                    textLikeTimes.setTextSize(14);
                    likeTimesView.setTextSize(14);
                }

            }
        }


        // Styling runs last so its colours and backgrounds override those set while binding.
        applyGameTypeStyle();
    }
}
