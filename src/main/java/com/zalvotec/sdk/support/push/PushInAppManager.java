/*
 * Queues in-app push events and shows them one at a time in a floating top banner that slides in
 * and out. push() runs each event through NotificationService.shouldShowEvent, adds it to a
 * bounded deque and schedules a pop on a main-looper handler. The pop takes the head event, and
 * showSnackbar binds it to the banner and schedules an automatic dismiss. Each slide-out, whether
 * from the timer, a swipe or a button click, ends in onDismissed. onDismissed clears isShowing and
 * the banner reference, then either schedules the next pop or cancels the floating window when
 * nothing is left. setStatus(2) resets all of this state at once.
 */
package com.zalvotec.sdk.support.push;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.petterp.floatingx.FloatingX;
import com.petterp.floatingx.assist.Direction;
import com.petterp.floatingx.assist.helper.AppHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.WBRouterGameStateManager;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.sdk.support.push.model.PushSnackEvent;
import com.zalvotec.sdk.support.push.topsnackbar.AnimationUtils;
import com.zalvotec.sdk.support.push.topsnackbar.NotificationService;
import com.zalvotec.sdk.support.push.topsnackbar.SnackbarLayout;
import com.zalvotec.sdk.util.URIProtocol;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 管理App在使用过程中的各类消息
 */
public class PushInAppManager {
    private static final String TAG = "PushInAppManager";
    /**
     * Capacity of the deque; push() removes the oldest event when this many are waiting.
     */
    private static final int MAX_MESSAGE_SIZE = 10;
    /**
     * Handler message codes: pop the next event, time out the shown banner, and finish a dismissal
     * by timer instead of an animator listener.
     */
    private static final int WHAT_POP_ONE = 12;
    private static final int WHAT_AUTO_DISMISS = 13;
    private static final int WHAT_DISMISS = 14;
    /**
     * Direction codes for dismiss(); any value other than left or right falls through to the
     * upward slide.
     */
    private static final int DISMISS_UP = 0;
    private static final int DISMISS_LEFT = 1;
    private static final int DISMISS_RIGHT = 2;
    //动画时长
    private static final int ANIM_DURATION_MS = 250;
    /**
     * Shared between callers of push() and the main-thread handler; LinkedBlockingDeque makes the
     * individual operations thread-safe.
     */
    private final LinkedBlockingDeque<PushSnackEvent> queue = new LinkedBlockingDeque<>(MAX_MESSAGE_SIZE);
    /**
     * Set by initView for the banner being shown and nulled by onDismissed and setStatus(2);
     * asynchronous callbacks treat null as "already dismissed".
     */
    private SnackbarLayout snackbarLayout;
    /**
     * Captured from the layout on the first bind so that an event without its own colors can
     * restore the originals after an earlier event changed them.
     */
    private ColorStateList defaultTitleColors;
    private ColorStateList defaultTextColors;
    /**
     * userId and status are only passed to the display filter in push(); status 2 also triggers
     * the teardown in setStatus.
     */
    private String userId;
    private int status;
    /**
     * Bound to the main looper, so queue popping, view binding and animations run on the UI thread
     * whichever thread calls push().
     */
    private final MHandler handler = new MHandler(Looper.getMainLooper());
    /**
     * True from the start of showSnackbar until onDismissed or setStatus(2); it keeps a second
     * banner from opening over the current one.
     */
    private volatile boolean isShowing = false;

    private class MHandler extends Handler {
        MHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            WBLogger.d(Thread.currentThread() + "---" + msg.what);
            switch (msg.what) {
                case WHAT_POP_ONE:
                    // A pop that arrives while a banner is up is dropped; onDismissed schedules a
                    // new pop later, so the queued events still get shown.
                    if (isShowing) {
                        WBLogger.d("WHAT_POP_ONE 重复，有还在展示中的Push");
                        return;
                    }
                    if (queue.isEmpty()) {
                        WBLogger.d("queue.isEmpty()");
                        return;
                    }
                    PushSnackEvent snackEvent;
                    try {
                        // The queue was just seen non-empty, so takeFirst normally returns at
                        // once; the catch only covers an interrupted wait.
                        snackEvent = queue.takeFirst();
                        showSnackbar(snackEvent);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                case WHAT_AUTO_DISMISS:
                    dismiss(DISMISS_UP);
                    break;
                case WHAT_DISMISS:
                    // Used on API 23 and below, where the slide-outs post this message after the
                    // animation time instead of adding a listener; null means there are no
                    // listeners to remove.
                    onDismissed(null);
                    break;
            }
        }
    }

    //展示一条 Push，游戏进行中则清空队列
    private void showSnackbar(PushSnackEvent snackBarEvent) {
        // Set before the game check so that the game branch can reset it through onDismissed.
        isShowing = true;
        // While a game is starting or running, every pending event is dropped, not just this one;
        // onDismissed then finds the queue empty and cancels the floating window.
        if (WBRouterGameStateManager.getInstance().isStartGameOrGameIsRunning()) {
            WBLogger.w("Game is Running,Clear");
            queue.clear();
            onDismissed(null);
            return;
        }
        FloatingX.control().show();
        View mView = FloatingX.control().getView();
        initView(mView);
        bindSnackbar(snackBarEvent);
        trackPopupOpen(snackBarEvent.type);
        // showTime is in seconds, and 0 means the default: 0 gives 5000 ms and 3 gives 3000 ms.
        long showTime = snackBarEvent.showTime == 0 ? 5000L : snackBarEvent.showTime * 1000L;
        // dismiss() removes this message, so a swipe or click before the timeout does not cause a
        // second slide-out.
        handler.sendEmptyMessageDelayed(WHAT_AUTO_DISMISS, showTime);
    }

    /**
     * Binds the event into the banner, then makes it invisible and posts slideIn. INVISIBLE keeps
     * the view in layout, so by the time the posted slide runs the view has a real height to start
     * above.
     */
    private void bindSnackbar(final PushSnackEvent snackEvent) {
        if (snackbarLayout == null) {
            return;
        }
        // Runs only on the first bind, while the layout still has its own colors.
        if (defaultTitleColors == null) {
            defaultTitleColors = snackbarLayout.getTitleTextView().getTextColors();
            defaultTextColors = snackbarLayout.getMessageView().getTextColors();
        }
        snackbarLayout.getTitleTextView().setText(snackEvent.getTitle());
        snackbarLayout.getMessageView().setText(snackEvent.getText());
        // An empty gender hides the badge, "f" shows the female drawable, and any other non-empty
        // value shows the male drawable.
        if (TextUtils.isEmpty(snackEvent.gender)) {
            snackbarLayout.getGenderView().setVisibility(View.GONE);
        } else {
            snackbarLayout.getGenderView().setVisibility(View.VISIBLE);
            snackbarLayout.getGenderView()
                    .setImageResource(TextUtils.equals("f", snackEvent.gender) ? R.drawable.push_female : R.drawable.push_male);
        }
        if (!TextUtils.isEmpty(snackEvent.getTitleColor())) {
            // Color values are stored without the leading hash; "FF0000" becomes "#FF0000".
            snackbarLayout.getTitleTextView().setTextColor(Color.parseColor("#"+snackEvent.getTitleColor()));
        } else {
            snackbarLayout.getTitleTextView().setTextColor(defaultTitleColors);
        }
        if (!TextUtils.isEmpty(snackEvent.getTextColor())) {
            snackbarLayout.getMessageView().setTextColor(Color.parseColor("#"+snackEvent.getTextColor()));
        } else {
            snackbarLayout.getMessageView().setTextColor(defaultTextColors);
        }
        // The action button shows when the event has a URL or its type is 1008, 1009 or 1012,
        // since those three types act without a URL.
        if (TextUtils.isEmpty(snackEvent.getUrl())
                && !TextUtils.equals(snackEvent.type, "1008")
                && !TextUtils.equals(snackEvent.type, "1009")
                && !TextUtils.equals(snackEvent.type, "1012")
        ) {
            snackbarLayout.getActionView().setVisibility(View.GONE);
        } else {
            snackbarLayout.getActionView().setVisibility(View.VISIBLE);
            snackbarLayout.getActionView().setText(snackEvent.getButton());
            snackbarLayout.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    trackClick(snackEvent);
                    // Types not listed here, including URL-bearing events of other types, are only
                    // tracked and dismissed on click.
                    switch (snackEvent.type) {
                        case "1008":
                            // Type 1008 marks content "1006" as unread before handleAction routes
                            // it.
                            UserInfoSPManager.getInstance().markPushContentUnread("1006");
                            handleAction(snackEvent.type, null);
                            break;
                        case "1009":
                            handleAction(snackEvent.type, null);
                            break;
                        case "1014":
                        case "2012":
                            handleAction(snackEvent.type, snackEvent.url);
                            break;
                        case "1012":
                            openInviteRoom(snackEvent.roomId);
                            break;
                    }
                    dismiss(DISMISS_UP);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Clears the big icon and title drawable left over from an earlier event before this
        // event's icon is chosen.
        snackbarLayout.getBigIconRoot().setVisibility(View.GONE);
        snackbarLayout.getTitleTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        if (!TextUtils.isEmpty(snackEvent.getIcon())) {
            // Type 2012 gets a circular big icon. Other types load the bitmap asynchronously and
            // put it at the start of the title.
            if (TextUtils.equals(snackEvent.type, "2012")) {
                snackbarLayout.getBigIconRoot().setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadCircleWithDiskCacheDefault(snackbarLayout.getContext(),snackEvent.getIcon(),snackbarLayout.getBigIcon());
            }else {
                snackbarLayout.getBigIconRoot().setVisibility(View.GONE);
                ImageLoaderUtils.loadBitmapIntoCustomTarget(snackbarLayout.getContext(), snackEvent.getIcon(), new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap can arrive after a dismissal has already nulled the layout.
                        if (snackbarLayout == null) {
                            // 此时已经消失，snackbarLayout 已被置空
                            return;
                        }
                        Drawable iconDrawable = new BitmapDrawable(snackbarLayout.getTitleTextView().getResources(), bitmap);
                        snackbarLayout.getTitleTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, null, null, null);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
        }
        snackbarLayout.setVisibility(View.INVISIBLE);
        snackbarLayout.post(() -> slideIn());
    }

    private void slideIn() {
        slideInFromTop(snackbarLayout);
    }

    private void slideInFromTop(View mView) {
        if (mView == null) {
            return;
        }
        // Starts the view exactly its own height above its resting place; a height of 120 px
        // animates translationY from -120 to 0.
        mView.setTranslationY(-mView.getHeight());
        mView.setVisibility(View.VISIBLE);
        ObjectAnimator slide = ObjectAnimator.ofFloat(mView, "translationY", -mView.getHeight(), 0);
        slide.setDuration(ANIM_DURATION_MS)
                .setInterpolator(AnimationUtils.SLIDE_IN_INTERPOLATOR);
        slide.start();
    }

    private void slideOutLeft(View mView) {
        if (mView == null) {
            onDismissed(null);
            return;
        }
        // Moving by -getRight() puts the right edge at the parent's left edge; with left 0 and
        // right 1080 the target is -1080.
        ObjectAnimator slideX = ObjectAnimator.ofFloat(mView, "translationX", -mView.getRight());
        slideX.setDuration(ANIM_DURATION_MS)
                .setInterpolator(new AccelerateInterpolator());
        // On API 23 and below, completion comes from a WHAT_DISMISS message timed to the animation
        // duration. Newer versions use an end listener that also receives the animator.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            handler.sendEmptyMessageDelayed(WHAT_DISMISS, ANIM_DURATION_MS);
        } else {
            slideX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    onDismissed(animator);
                }
            });
        }
        slideX.start();
    }

    private void slideOutRight(View mView) {
        // Target width minus left; with width 1080 and left 0, the view moves 1080 px to the
        // right, off the right edge.
        ObjectAnimator slideX = ObjectAnimator.ofFloat(mView, "translationX", mView.getWidth() - mView.getLeft());
        slideX.setDuration(ANIM_DURATION_MS)
                .setInterpolator(new AccelerateInterpolator());
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            handler.sendEmptyMessageDelayed(WHAT_DISMISS, ANIM_DURATION_MS);
        } else {
            slideX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    onDismissed(animator);
                }
            });
        }
        slideX.start();
    }

    private void slideOutUp(View mView) {
        if (mView == null) {
            onDismissed(null);
            return;
        }
        // Slides up by the view's own height so that its bottom reaches the top of its original
        // position.
        ObjectAnimator slide = ObjectAnimator.ofFloat(mView, "translationY", 0, -mView.getHeight());
        slide.setDuration(ANIM_DURATION_MS)
                .setInterpolator(new AccelerateInterpolator());
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            handler.sendEmptyMessageDelayed(WHAT_DISMISS, ANIM_DURATION_MS);
        } else {
            slide.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    onDismissed(animator);
                }
            });
        }
        slide.start();
    }

    /**
     * 消失后重置状态，队列非空时继续弹出下一条
     *
     * @param animator
     */
    private void onDismissed(@Nullable Animator animator) {
        isShowing = false;
        // With the queue empty the floating window is cancelled. Otherwise it is only hidden, and
        // a pop 200 ms later reopens it through showSnackbar.
        if (queue.isEmpty()) {
            FloatingX.control().cancel();
        } else {
            FloatingX.control().hide();
            handler.sendEmptyMessageDelayed(WHAT_POP_ONE, 200);
        }
        if (animator != null) {
            animator.removeAllListeners();
        }
        // Clearing the reference makes late image callbacks and any later dismiss see no banner.
        if (snackbarLayout != null) {
            snackbarLayout = null;
        }
    }

    /**
     * Only type 2012 records a popup-open event.
     */
    private void trackPopupOpen(String type) {
        if (TextUtils.equals(type, "2012")) {
            new SensorsAnalyticsUitl.Helper().setEventName(SensorsAnalyticsUitl.ON_POPUP_OPEN).pageName("home")
                    .put(SensorsAnalyticsUitl.POP_TYPE, "new_user_guide").track(WBContext.getAppContext());
        }
    }

    /**
     * Every click records a "pushStat" event with the push id and send time; type 2012 also
     * records "onPopupClick".
     */
    private void trackClick(PushSnackEvent mSnackBarEvent) {
        if (mSnackBarEvent == null) {
            return;
        }
        new SensorsAnalyticsUitl.Helper().setEventName("pushStat").put("push_id", mSnackBarEvent.pushId)
                .put("type", "inner_push")
                .put("send_time", mSnackBarEvent.sendTime)
                .put("status", "click")
                .track(WBContext.getAppContext());

        if (TextUtils.equals(mSnackBarEvent.type, "2012")) {
            new SensorsAnalyticsUitl.Helper().setEventName("onPopupClick")
                    .pageName("home")
                    .put(SensorsAnalyticsUitl.POP_TYPE, "new_user_guide")
                    .track(WBContext.getAppContext());
        }
    }

    /**
     * Prepares the floating root for a new banner. It widens the root, looks up the
     * SnackbarLayout, wires swipe gestures to dismiss(), sets 10 dp vertical margins on the
     * content, and clears translations left by the previous slide-out.
     */
    private void initView(View root) {
        if (root == null) {
            WBLogger.d("initView: root=null");
            return;
        }
        //必须设置，不然SnackbarLayout默认是包裹住内容
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            root.setLayoutParams(layoutParams);
        }
        snackbarLayout = (SnackbarLayout) root.findViewById(R.id.id_top_snackbar);
        snackbarLayout.setOnTouchIntercept(true);
        snackbarLayout.setOnTouchEventDismissListener(new SnackbarLayout.OnTouchEventDismissListener() {
            @Override
            public void onDismissLeft() {
                dismiss(DISMISS_LEFT);
            }

            @Override
            public void onDismissRight() {
                dismiss(DISMISS_RIGHT);
            }

            @Override
            public void onDismissUp() {
                dismiss(DISMISS_UP);
            }
        });
        View snackBarLlRoot = snackbarLayout.getSnackBarLlRoot();
        ViewGroup.LayoutParams layoutParamsContent = snackBarLlRoot.getLayoutParams();
        // The margins are only set when the content's params support margins.
        if (layoutParamsContent != null && layoutParamsContent instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) layoutParamsContent;
            int vMargin = ViewUtils.dp2px(10);
            mLayoutParams.bottomMargin = mLayoutParams.topMargin = vMargin;
            snackBarLlRoot.setLayoutParams(layoutParamsContent);
        }
        // A previous slide-out leaves the view off screen by its translation, so both axes are
        // reset before it is reused.
        snackbarLayout.setTranslationX(0f);
        snackbarLayout.setTranslationY(0f);
    }

    /**
     * Removes the pending timeout first so that the timer cannot start a second slide-out after
     * this one.
     */
    private void dismiss(int direction) {
        handler.removeMessages(WHAT_AUTO_DISMISS);
        switch (direction) {
            case DISMISS_LEFT:
                slideOutLeft(snackbarLayout);
                break;
            case DISMISS_RIGHT:
                slideOutRight(snackbarLayout);
                break;
            case DISMISS_UP:
            default:
                slideOutUp(snackbarLayout);
                break;
        }
    }

    /**
     * Holder idiom: InHolder is initialised on the first getInstance() call, so the constructor
     * and the FloatingX install run lazily and only once.
     */
    private static class InHolder {
        private static final PushInAppManager INSTANCE = new PushInAppManager();
    }

    public static PushInAppManager getInstance() {
        return InHolder.INSTANCE;
    }

    /**
     * Navigates from the activity currently on display. Types 1014 and the default branch (reached
     * by 2012) need a non-empty URL; 1014 routes through CoreRouterImpl with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void handleAction(String type, String actionUrl) {
        final Activity activity = ActivityManager.getDisplayActivity();
        switch (type) {
            case "1008":
                WBRouter.navigate(activity, URIProtocol.WALLET + "?uid=" + UserInfoSPManager.getInstance().getUserId());
                break;
            case "1009":
                WBRouter.navigate(activity, URIProtocol.ASSISTANT);
                break;
            case "1014":
                if (TextUtils.isEmpty(actionUrl)) {
                    return;
                }
                WBRouter.navigateSimpleVia(activity,actionUrl, Intent.FLAG_ACTIVITY_CLEAR_TOP, CoreRouterImpl.getInstance());
                break;
            default:
                if (TextUtils.isEmpty(actionUrl)) {
                    return;
                }
                WBRouter.navigate(activity, actionUrl);
                break;
        }
    }

    /**
     * 初始化 浮层
     */
    private PushInAppManager() {
        // Runs once through the holder, before any event is shown.
        initFloatingX();
    }

    /**
     * Installs the floating banner layout at the top-left, with logging and edge adsorption off.
     * It passes three activity classes found by name to setEnableAllBlackClass.
     */
    private void initFloatingX() {
        Class[] clazz = new Class[3];
        // If a class is missing, the lookups stop there, leaving that slot and any later ones
        // null.
        try {
            clazz[0] = Class.forName("com.zalvotec.who.activity.CocosGameActivity");
            clazz[1] = Class.forName("com.zalvotec.who.activity.NativeGameActivity");
            clazz[2] = Class.forName("com.zalvotec.who.activity.SplashActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        AppHelper.Builder mAppHelperBuilder = AppHelper.builder()
                .setLayout(R.layout.tsnackbar_layout)
                .setEnableLog(false)
                .setGravity(Direction.LEFT_OR_TOP);
        FloatingX.install(mAppHelperBuilder.setEnableAllBlackClass(true, clazz).setEnableEdgeAdsorption(false).build());
    }

    //满足展示条件的 Push 才加入队列，队列已满时丢弃最早的一条
    public void push(PushSnackEvent push) {
        // Events that fail the filter are logged and not queued.
        if (NotificationService.shouldShowEvent(push, WBContext.getAppContext().getApplicationContext(), userId, status)) {
            try {
                // At 10 queued events the head is removed, so the new event becomes the tenth
                // rather than making put wait.
                if (queue.size() == MAX_MESSAGE_SIZE) {
                    queue.removeFirst();
                }
                queue.put(push);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            WBLogger.w("msgFilter:false > " + push);
        }
        WBLogger.tag(TAG).d("msg size:" + queue.size());
        // Only one pop is pending at a time, so a burst of pushes leads to one pop; each later
        // event is popped by onDismissed.
        if (!handler.hasMessages(WHAT_POP_ONE)) {
            handler.sendEmptyMessageDelayed(WHAT_POP_ONE, 200);
        }
    }

    //更新内存中的用户uid
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Status 2 clears the queue, cancels the timeout, drops the banner reference, clears isShowing
     * and cancels the floating window, all without animation.
     */
    public void setStatus(int status) {
        this.status = status;
        if (status == 2) {
            queue.clear();
            handler.removeMessages(WHAT_AUTO_DISMISS);
            snackbarLayout = null;
            isShowing = false;
            FloatingX.control().cancel();
        }
    }

    /**
     * Records "inviteMsg" as the room entrance before navigating to the room by roomId.
     */
    private void openInviteRoom(String roomId) {
        final Activity activity = ActivityManager.getDisplayActivity();
        UserInfoSPManager.getInstance().setRoomEntrance("inviteMsg");
        WBRouter.navigate(activity,URIProtocol.ROOM+ "?roomId=" + roomId);
    }
}
