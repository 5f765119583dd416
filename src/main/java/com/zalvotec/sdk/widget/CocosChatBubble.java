/*
 * Shows a draggable floating avatar for the latest qualifying chat message and tucks it 17 dp past
 * the start edge after a short idle countdown. startBubble hides the bubble and registers it on
 * RxBus, setData decides from each incoming message whether to show or swap the avatar, and
 * release dismisses the friend dialog, stops the countdown and unregisters. slideBackFromEdge and
 * slideToStart restart the countdown once the bubble sits at start margin 0, and the countdown's
 * completion calls slideOutToEdge. chatUserId, lastDialogUserId and dialogFragment are shared by
 * setData, the ChatDialogLiftEvent handler and the tap handler, and together decide whether the
 * bubble is shown while a dialog is open.
 */
package com.zalvotec.sdk.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.event.ChatBubbleEvent;
import com.zalvotec.sdk.psm.common.event.ChatDialogLiftEvent;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.provider.IFriendProvider;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class CocosChatBubble extends FrameLayout {

    /**
     * Longest press, in milliseconds between down and up, that still counts as a tap when the
     * finger stayed within the touch slop.
     */
    private static final int clickMaxDuration = 1000;
    /**
     * Touch slop in dp; onTouchEvent multiplies the pixel size of 1 dp by this, so at density 3
     * the slop is 12 px.
     */
    private static final int touchSlopScale = 4;
    private ImageView avatarView;
    /**
     * Position of the ACTION_DOWN, used only to test whether the finger has left the slop;
     * lastRawX/lastRawY instead follow every applied move.
     */
    private int downRawX;
    private int downRawY;
    private boolean dragging = false;
    /**
     * Last visibility reported by ChatDialogLiftEvent; written by handleChatDialogIsVisiable.
     */
    private boolean dialogLifted;
    /**
     * Dialog returned by the friend provider on a tap; setData checks whether it is visible and
     * release dismisses it.
     */
    private DialogFragment dialogFragment;
    /**
     * Player id of the most recent dialog event, compared with chatUserId to decide whether the
     * bubble may reappear.
     */
    private String gameType;
    private OnItemClickListener itemClickListener;
    private String lastDialogUserId;
    private int lastRawX;
    private int lastRawY;
    /**
     * Sender of the message the bubble currently shows; empty until the first qualifying message,
     * and nothing in this class clears it.
     */
    private String chatUserId;
    private String subType;
    private String roomId;
    private String avatarUrl;
    private String userName;
    private boolean notification;
    /**
     * Current countdown; restartTimer and cancelTimer unsubscribe it so at most one countdown
     * started here stays live.
     */
    private Subscription timerSubscription;
    /**
     * Start time converted with MqttManager.toServerTime, passed to the friend dialog.
     */
    private long serverStartTime;

    public CocosChatBubble(@NonNull Context context) {
        this(context, null);
    }

    public CocosChatBubble(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CocosChatBubble(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Animates the start margin from 0 to -17 dp over 200 ms; it starts at 0, which is where
     * slideToStart and slideBackFromEdge leave the bubble before a countdown runs.
     */
    private void slideOutToEdge() {
        ValueAnimator animator = ValueAnimator.ofInt(0, DisplayUtil.dp2px(getContext(), -17));
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = getLayoutParams();
                // Only RelativeLayout and FrameLayout parameters get the margin; for other parent
                // types the margin is left as it was.
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).setMarginStart(value);
                } else if (params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).setMarginStart(value);
                }
                setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * Returns a bubble tucked past the edge to margin 0 and only then restarts the countdown, so
     * the slide-out timing always counts from a fully visible bubble.
     */
    private void slideBackFromEdge() {
        int startMargin = 0;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            startMargin = ((RelativeLayout.LayoutParams) params).getMarginStart();
        } else if (params instanceof FrameLayout.LayoutParams) {
            startMargin = ((FrameLayout.LayoutParams) params).getMarginStart();
        }

        // Already at the edge: no animation is needed, but the countdown still has to restart or
        // the bubble would never slide out again.
        if (startMargin == 0) {
            restartTimer();
            return;
        }

        // For a bubble hidden at -17 dp on a density-3 screen this animates from -51 to 0 px in
        // 200 ms.
        ValueAnimator animator = ValueAnimator.ofInt(startMargin, 0);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).setMarginStart(value);
                } else if (params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).setMarginStart(value);
                }
                setLayoutParams(params);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束后再开始计时
                restartTimer();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }


    /**
     * Cocos 好友弹窗
     */
    private void showFriendDialog() {
        // Resolves the friend provider through ARouter by path and keeps the dialog it creates,
        // with the chat user, game details and avatar, in dialogFragment.
        IFriendProvider friendProvider = (IFriendProvider) ARouter.getInstance().build("/friend/provider").navigation();
        dialogFragment = friendProvider.createFriendDialog(chatUserId, subType, gameType, userName, serverStartTime,avatarUrl, roomId);
    }

    private void startCountdown() {
        // Emits at 0, 1, 2, 3 and 4 seconds on the main thread; take(5) completes right after the
        // fifth tick, so the bubble slides out about four seconds after the countdown starts.
        timerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(5)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return aLong;
                    }
                })
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        //倒数结束后滑到屏幕边缘
                        slideOutToEdge();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {

                    }
                });

    }

    private void initView(Context context) {
        // Inflated without a parent, so the layout root's layout_ attributes are dropped and
        // addView gives it this FrameLayout's default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.cocos_buble_layout, null);
        avatarView = view.findViewById(R.id.avatar);
        RelativeLayout bubbleLayout = view.findViewById(R.id.item_layout);
        this.addView(view);
    }

    /**
     * Used on finger up: animates the start margin from wherever the drag left it back to 0 over
     * 300 ms and restarts the countdown when the animation ends.
     */
    private void slideToStart() {
        ValueAnimator animator = null;
        // Casts straight to MarginLayoutParams, so the parent must supply margin-capable layout
        // parameters.
        animator = ValueAnimator.ofInt(((ViewGroup.MarginLayoutParams) getLayoutParams()).getMarginStart(), 0);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).setMarginStart(value);
                } else if (params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).setMarginStart(value);
                }
                setLayoutParams(params);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束后再开始计时
                restartTimer();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 放入屏幕边缘
     */
    private void hideToEdge() {
        // Jumps to -17 dp with no animation, used when the bubble is hidden or tapped so that it
        // is already tucked away when next shown.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).setMarginStart(DisplayUtil.dp2px(getContext(), -17));
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).setMarginStart(DisplayUtil.dp2px(getContext(), -17));
        }
        setLayoutParams(params);
    }


    /**
     * Unsubscribes any running countdown before starting a new one, so repeated calls never leave
     * two countdowns racing to slide the bubble out.
     */
    private synchronized void restartTimer() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        startCountdown();
    }

    /**
     * Stops the countdown without starting a new one; the old subscription stays in the field and
     * is unsubscribed again harmlessly on the next call.
     */
    private synchronized void cancelTimer() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
    }

    /**
     * Hides the bubble and tucks it past the edge at once.
     */
    public void hide() {
        this.setVisibility(GONE);
        hideToEdge();
    }

    /**
     * Starts the bubble hidden and subscribes it to RxBus events; call release later to undo the
     * registration.
     */
    public void startBubble(long startTimeStamp) {
        try {
            this.setVisibility(GONE);
            // If registering throws IllegalArgumentException, the error is printed and
            // serverStartTime is left unchanged because the next line is skipped.
            RxBus.get().register(this);
            this.serverStartTime = MqttManager.getInstance().toServerTime(startTimeStamp);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives ChatDialogLiftEvent once startBubble has registered this view on RxBus.
     */
    @Subscribe
    public void handleChatDialogIsVisiable(ChatDialogLiftEvent event) {
        // The assignment stores the event's visibility in dialogLifted and tests it. When a dialog
        // closes, the bubble reappears only if it shows a different user: showing A while B's
        // dialog closes makes it visible, while A's own dialog closing keeps it hidden, and two
        // null ids count as equal.
        if ((dialogLifted = event.chatDialogVisible)) {
            lastDialogUserId = event.playerId;
        } else if (!TextUtils.equals(chatUserId, lastDialogUserId)) {
            setVisibility(VISIBLE);
        }

        // Both branches end with the event's player id stored, so the next event compares against
        // the latest dialog.
        lastDialogUserId = event.playerId;
    }

    /**
     * Loads the avatar cropped to a circle with the shared placeholder while loading; protected so
     * subclasses can change how it loads.
     */
    protected void loadAvatar(String url, ImageView imageView) {
        Glide.with(getContext()).load(url)
                .transform(new CropCircleTransformation())
                .placeholder(BaseApplication.avatarPlaceholderDrawable).into(imageView);
    }

    /**
     * Undoes startBubble: closes any friend dialog, stops the countdown and unregisters from
     * RxBus.
     */
    public void release() {
        if (dialogFragment != null) {
            // dismissAllowingStateLoss also works after the host has saved its state, where a
            // plain dismiss would throw.
            dialogFragment.dismissAllowingStateLoss();
            lastDialogUserId = null;
        }
        cancelTimer();
        try {
            RxBus.get().unregister(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * When true, a tap also posts a ChatBubbleEvent; returns this so it can be chained.
     */
    public CocosChatBubble setNotification(boolean notification) {
        this.notification = notification;
        return this;
    }

    /**
     * Returns true for every action so the bubble keeps receiving the move and up events after a
     * down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // At density 3 this is 3 * 4 = 12 px.
        final int touchSlop = ViewUtils.dp2px(getContext(), 1) * touchSlopScale;
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) rawX;
                lastRawY = (int) rawY;

                downRawX = lastRawX;
                downRawY = lastRawY;

                dragging = false;

                // Stops the countdown while the finger is down so the bubble cannot slide away
                // under it.
                cancelTimer();

                break;
            case MotionEvent.ACTION_MOVE:
                // Moves inside the slop on both axes are ignored until dragging starts; after
                // that, every move is applied, even back inside the slop.
                if (Math.abs(rawX - downRawX) < touchSlop && Math.abs(rawY - downRawY) < touchSlop && !(dragging)) {
                    break;
                }

                dragging = true;
                // Offsets are taken from the previous applied position, not from the down point,
                // so each move adds only its own delta.
                int offsetX = (int) (rawX - lastRawX);
                int offsetY = (int) (rawY - lastRawY);

                int startMargin = 0;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
                // In right-to-left layouts the start margin is measured from the right edge, so a
                // rightward finger move shrinks it.
                if (LayoutUtils.isRtl()) {
                    startMargin = (params.getMarginStart() - offsetX);
                } else {
                    startMargin = (params.getMarginStart() + offsetX);
                }

                // Keeps the start margin between 0 and screen width minus bubble width: on a 1080
                // px screen with a 150 px bubble, 920 plus 30 becomes 930, and anything negative,
                // including the tucked -17 dp, becomes 0.
                if (startMargin > 0) {
                    if (startMargin >= ScreenUtil.getScreenWidth(getContext()) - getMeasuredWidth()) {
                        startMargin = ScreenUtil.getScreenWidth(getContext()) - getMeasuredWidth();
                    }
                } else {
                    startMargin = 0;
                }

                // Keeps the top margin between the status bar height and screen height minus
                // bubble height minus 40 dp.
                int marginTop = params.topMargin + offsetY;
                if (marginTop <= ThemeUtil.getStatusBarHeightFromContext(getContext())) {
                    marginTop = ThemeUtil.getStatusBarHeightFromContext(getContext());
                } else if (marginTop >= ScreenUtil.getScreenHeight(getContext()) - getMeasuredHeight() - ViewUtils.dp2px(getContext(), 40)) {
                    marginTop = ScreenUtil.getScreenHeight(getContext()) - getMeasuredHeight() - ViewUtils.dp2px(getContext(), 40);
                }

                params.setMarginStart(startMargin);
                params.topMargin = marginTop;

                this.setLayoutParams(params);
                lastRawX = (int) rawX;
                lastRawY = (int) rawY;
                break;
            case MotionEvent.ACTION_UP:

                // Runs on every release, tap or drag, so the bubble returns to margin 0 and its
                // countdown restarts.
                slideToStart();

                if (!dragging && event.getEventTime() - event.getDownTime() < clickMaxDuration) {
                    //不超时一秒，且移动不超过触摸阈值算点击事件
                    this.setVisibility(GONE);

                    //点击事件埋点
                    SensorsAnalyticsUitl.popChatInGame(getContext(), subType, gameType, roomId, chatUserId);
                    this.showFriendDialog();
                    // Tucks the hidden bubble past the edge so it is ready for the next time it
                    // appears.
                    this.hideToEdge();

                    //通知气泡被点击
                    if (notification) {
                        RxBus.get().post(new ChatBubbleEvent());
                    }
                }
                dragging = false;

                break;
            case MotionEvent.ACTION_CANCEL:
                // No up event follows, so return to the start edge and restart the countdown.
                slideToStart();
                dragging = false;
                break;
        }

        return true;
    }

    /**
     * Keeps the URL as well as loading it, because the friend dialog is built from avatarUrl on a
     * tap.
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        if (avatarView != null) {
            loadAvatar(avatarUrl, avatarView);
        }
    }

    /**
     * Filters each incoming message, then shows or swaps the avatar and restarts the slide-out
     * cycle through cancelTimer followed by slideBackFromEdge.
     */
    public void setData(MsgItem msgItem) {

        if (msgItem == null) {
            return;
        }

        //只处理 chatType 为 1 的消息
        if (msgItem.getChatType() != 1) {
            return;
        }

        //忽略 10000001 和自己发送的消息
        if (TextUtils.equals("10000001", msgItem.getFromId())
                || TextUtils.equals(UserInfoSPManager.getInstance().getUserId(), msgItem.getFromId())) {
            return;
        }

        //只处理 format 为 0、1、2 的消息
        if (msgItem.getFormat() != 0 && msgItem.getFormat() != 1 && msgItem.getFormat() != 2) {
            return;
        }

        // This branch normally runs only for the first qualifying message, because nothing in this
        // class clears chatUserId.
        if (TextUtils.isEmpty(chatUserId)) {//如果原来没有未读消息，直接显示
            setAvatarUrl(msgItem.getUserAvatar());
            this.setVisibility(VISIBLE);
            chatUserId = msgItem.getFromId();
            userName = msgItem.getUserName();

            cancelTimer();
            slideBackFromEdge();

        } else {//如果已经显示了一个头像

            // While the dialog is open, messages from its own user are ignored; a message from
            // someone else swaps the avatar but keeps the bubble hidden until the dialog event
            // handler sees the dialog close.
            if (dialogFragment != null && dialogFragment.isVisible()) {//如果当前关联弹窗正在显示
                if (!TextUtils.equals(lastDialogUserId, msgItem.getFromId())) {//如果新到的消息不是当前弹窗所属用户，则刷新头像，并隐藏
                    this.setVisibility(GONE);
                    setAvatarUrl(msgItem.getUserAvatar());
                    chatUserId = msgItem.getFromId();
                    userName = msgItem.getUserName();

                    cancelTimer();
                    slideBackFromEdge();
                }

            } else {
                this.setVisibility(VISIBLE);
                setAvatarUrl(msgItem.getUserAvatar());
                chatUserId = msgItem.getFromId();
                userName = msgItem.getUserName();
                // Clearing this means a later dialog-closed event reports a user that differs from
                // null, so the bubble is made visible.
                lastDialogUserId = null;

                cancelTimer();
                slideBackFromEdge();
            }
        }
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Same server-time conversion as startBubble but without registering on RxBus or hiding the
     * bubble.
     */
    public void setStartTimeStamp(long startTimeStamp) {
        this.serverStartTime = MqttManager.getInstance().toServerTime(startTimeStamp);
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * A null friend or one who is not the current chat user is ignored; a match refreshes the
     * avatar and the name passed to the dialog.
     */
    public void setUpdateMsg(Friend friend) {
        if (null == friend) {
            return;
        }
        if (TextUtils.equals(friend.getUid(), chatUserId)) {
            setAvatarUrl(friend.getIconImg());
            userName = friend.getUsername();
        }
    }

    /**
     * Callback taking a game id, game type and sub type; setOnItemClickListener stores it in
     * itemClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(String gameId, String gameType, String subType);
    }


}
