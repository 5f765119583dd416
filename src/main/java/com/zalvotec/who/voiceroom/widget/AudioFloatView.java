/*
 * Shows a draggable floating bubble over other windows for a voice room, along with a second strip
 * window at the bottom that acts as a cancel drop zone while the bubble is dragged. The setters
 * only store values, and create() reads them when it inflates both layouts, adds both windows to
 * the WindowManager and wires the touch and cancel-button listeners. After that, show(), hide()
 * and release() control visibility and teardown; show() re-applies style and text, and
 * refreshContent() reloads avatar and text. In party-room mode the avatar gets party backgrounds
 * and a ripple kept alive by SpeakingHandle; otherwise the avatar spins continuously. The touch
 * listener tells a tap from a drag and from a drop on the cancel zone, and reports through
 * AudioFloatClickListener.
 */
package com.zalvotec.who.voiceroom.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.widget.voice.RippleBackground;
import com.zalvotec.sdk.widget.voice.VoiceFloatCancelView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.listener.AudioFloatClickListener;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 语聊房悬浮窗
 * <p>
 * 使用方法：
 * <pre>
 * AudioFloatView floatView = new AudioFloatView(context)
 *     .setClickListener(clickListener)   // 点击回调 (show/hide 不会自动调用回调，需要在外部自行实现)
 *     .setPartRoom(false)           // 设置是否为派对房 (不设置默认为语聊房)
 *     .setAvatarUrl(avatarUrl)      // 设置头像地址
 *     .setFloatText(text);          // 设置悬浮窗文字(非语聊房模式需要设置)
 * floatView.create();
 * floatView.show();
 * </pre>
 */
public class AudioFloatView {

    /**
     * floatRootView is the bubble window's root view; it is null before create() and after
     * release(), which is what show(), hide(), isShowing() and the touch listener check.
     */
    private View floatRootView, cancelLayoutView;
    private ImageView cancelBtn, userAvatarView;
    private TextView floatTextTv;
    private Context context;
    private AudioFloatClickListener clickListener;
    private WindowManager.LayoutParams floatLayoutParams, cancelLayoutParams;
    private WindowManager windowManager;
    /**
     * True once the current drag has slid the cancel zone in, so slide(true) runs once per drag
     * and slide(false) runs only when the zone is actually shown.
     */
    private boolean cancelShown = false;
    private boolean cancelTriggered = false;
    private VoiceFloatCancelView cancelView;
    private SpeakingHandle speakingHandle;
    private ObjectAnimator rotateAnimator;
    /**
     * Public and read directly by SpeakingHandle, which stops the ripple through this field.
     */
    public RippleBackground rippleBackground;
    private String avatarUrl;
    private String floatText;
    /**
     * Defaults to false, which selects the spinning-avatar style instead of the party-room style
     * and ripple.
     */
    private boolean partRoom;

    /**
     * With BOTTOM|RIGHT gravity, x and y are offsets leftward from the right edge and upward from
     * the bottom edge: 20dp and 80dp, which is 60px and 240px at a density of 3.
     */
    public AudioFloatView( Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.floatLayoutParams = new WindowManager.LayoutParams();
        floatLayoutParams.format = PixelFormat.RGBA_8888;
        floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        floatLayoutParams.x = DisplayUtil.dip2px(context, 20);
        floatLayoutParams.y = DisplayUtil.dip2px(context,80);

        // Not focusable and not touch-modal, so key input and touches outside the bubble still
        // reach whatever lies beneath it.
        floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older releases use
        // TYPE_PHONE here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            floatLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            floatLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    // ==================== Chainable API ====================

    public AudioFloatView setClickListener(AudioFloatClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * These setters change nothing on screen by themselves; values take effect at create(), show()
     * or refreshContent().
     */
    public AudioFloatView setAvatarUrl(String url) {
        this.avatarUrl = url;
        return this;
    }

    public AudioFloatView setFloatText(String text) {
        this.floatText = text;
        return this;
    }

    public AudioFloatView setPartRoom(boolean partRoom) {
        this.partRoom = partRoom;
        return this;
    }

    /**
     * Does nothing before create() or after release(). Each call re-runs applyStyle(), which
     * builds a new animator, cancelling the old one, or keeps the existing handler.
     */
    public void show() {
        WBLogger.d( "show=====");
        if (floatRootView != null) {
            floatRootView.setVisibility(View.VISIBLE);
            applyStyle();
        }
    }

    /**
     * The windows stay attached to the WindowManager, so a later show() can make the bubble
     * visible again.
     */
    public void hide() {
        WBLogger.d( "hide=====");
        if (floatRootView != null) {
            floatRootView.setVisibility(View.GONE);
        }
        if (cancelView != null) {
            cancelView.slide(false);
        }
        if (rippleBackground != null) {
            rippleBackground.stopRipple();
        }
    }

    /**
     * The animator is stopped before the views leave the window. Both windows added in initViews
     * are removed, and the fields are nulled, so later show() calls and isShowing() see a null
     * root and do nothing.
     */
    public void release() {
        WBLogger.d( "==release==");
        if (floatRootView != null) {
            if (rotateAnimator != null) {
                rotateAnimator.end();
                rotateAnimator.cancel();
            }
            windowManager.removeView(floatRootView);
            windowManager.removeViewImmediate(cancelLayoutView);
            if (userAvatarView != null) {
                // Clearing through Glide cancels any pending avatar load into the view.
                Glide.with(context).clear(userAvatarView);
            }
            floatRootView = null;
        }
        if (rippleBackground != null) {
            rippleBackground.reset();
            rippleBackground = null;
        }
        context = null;
        clickListener = null;
        floatLayoutParams = null;
        windowManager = null;
        cancelLayoutParams = null;
        cancelLayoutView = null;
    }

    public boolean isRippleRunning() {
        return rippleBackground != null && rippleBackground.isRippling();
    }

    public boolean isShowing() {
        return floatRootView != null && floatRootView.getVisibility() == View.VISIBLE;
    }

    /**
     * 重置取消按钮状态
     */
    public void resetCancelState() {
        // Acts only when a drag has slid the zone in; clearing the flag lets the next drag slide
        // it in again.
        if (cancelShown) {
            cancelShown = false;
            if (cancelView != null) {
                cancelView.slide(false);
            }
        }
    }

    /**
     * Needs create() first, because it writes into the inflated views. An empty URL or text leaves
     * what is currently displayed.
     */
    public void refreshContent() {
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoaderUtils.loadUrlWithIntPlaceholder(context, avatarUrl, R.drawable.voice_float_placeholder, userAvatarView);
        }
        if (Validator.isNotEmpty(floatText)) {
            floatTextTv.setText(floatText);
        }
    }

    /**
     * 根据是否为派对房应用样式
     */
    public void applyStyle() {
        // The speaking handler is created lazily, so switching to party mode between shows still
        // gets one.
        if (partRoom) {
            if (speakingHandle == null) {
                speakingHandle = new SpeakingHandle(this, Looper.getMainLooper());
            }
            floatTextTv.setVisibility(View.VISIBLE);
            if(Validator.isNotEmpty(floatText)){
                floatTextTv.setText(floatText);
            }
            userAvatarView.setBackground(context.getResources().getDrawable(R.drawable.party_room_float_bg));
            floatRootView.setBackground(context.getResources().getDrawable(R.drawable.party_float_bg));
        } else {
            floatTextTv.setVisibility(View.GONE);
            floatRootView.setBackground(null);
            userAvatarView.setBackground(context.getResources().getDrawable(R.drawable.audio_room_float_bg));
            // Any earlier animator is cancelled before it is replaced, so repeated show() calls do
            // not leave two rotations driving the same view.
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
            }
            // Going from 0 to 359 degrees over 6000 ms with a linear interpolator is about 60
            // degrees per second, restarting from 0 each cycle.
            rotateAnimator = ObjectAnimator.ofFloat(userAvatarView, "rotation", 0f, 359f);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setDuration(6000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            userAvatarView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rotateAnimator != null) {
                        rotateAnimator.start();
                    }
                }
            }, 500);
            // Only party mode ripples, so any running ripple is stopped when the spinning style is
            // applied.
            stopRipple();
        }
    }

    /**
     * Acts only in party mode and relies on speakingHandle, which create() or applyStyle() set up
     * for that mode. Removing pending messages and re-sending START pushes the stop back: with
     * calls at 0 s and 2 s, the stop lands at about 5 s instead of 3 s.
     */
    public void startSpeaking() {
        if (rippleBackground != null) {
            if(partRoom){
                // Posting to the ripple view runs the work on its UI thread, where the handler's
                // main looper also delivers.
                rippleBackground.post(new Runnable() {
                    @Override
                    public void run() {
                        speakingHandle.removeCallbacksAndMessages(null);
                        if (rippleBackground != null && !rippleBackground.isRippling()) {
                            rippleBackground.startRipple();
                        }
                        speakingHandle.sendEmptyMessage(SpeakingHandle.MSG_START_SPEAKING);
                    }
                });
            }
        }
    }

    /**
     * The posted task checks the field again because release() may null it before the task runs.
     */
    public void stopRipple() {
        if (rippleBackground != null) {
            rippleBackground.post(new Runnable() {
                @Override
                public void run() {
                    if (rippleBackground != null) {
                        rippleBackground.stopRipple();
                    }
                }
            });
        }
    }

    private void setupTouchListener() {
        if(floatRootView != null) {
            floatRootView.setOnTouchListener(new View.OnTouchListener() {
                // The anonymous listener keeps its own drag state between events of one gesture.
                private float lastRawX, lastRawY;
                private float downRawX, downRawY;
                private long downTime;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            downRawX = event.getRawX();
                            downRawY = event.getRawY();
                            lastRawX = event.getRawX();
                            lastRawY = event.getRawY();
                            downTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float curRawX = event.getRawX();
                            float curRawY = event.getRawY();
                            float deltaX = curRawX - lastRawX;
                            float deltaY = curRawY - lastRawY;
                            // lastRawX and lastRawY advance only when a move passes 5px, so small
                            // jitters add up until their total crosses the threshold.
                            if (Math.abs(deltaX) > 5 || Math.abs(deltaY) > 5) {
                                if (floatLayoutParams != null) {
                                    // The coordinates are subtracted because of the right and
                                    // bottom gravity. A finger moving from rawX 100 to 110 gives
                                    // deltaX 10, x drops from 60 to 50, and the bubble moves 10px
                                    // right.
                                    floatLayoutParams.x -= deltaX;
                                    floatLayoutParams.y -= deltaY;
                                }
                                if (windowManager != null) {
                                    windowManager.updateViewLayout(floatRootView, floatLayoutParams);
                                }
                                lastRawX = curRawX;
                                lastRawY = curRawY;
                                // The hint is refreshed on every accepted move, and the drop zone
                                // slides in on the first accepted move of a drag.
                                updateCancelTips(event);
                                if (!cancelShown) {
                                    cancelShown = true;
                                    if (cancelView != null) {
                                        cancelView.slide(true);
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // A tap is a gesture shorter than 300 ms whose last accepted position
                            // is within 5px of the down point on both axes. A quick gesture that
                            // never passes the move threshold therefore counts as a tap.
                            long duration = System.currentTimeMillis() - downTime;
                            float upX = lastRawX - downRawX;
                            float upY = lastRawY - downRawY;
                            if (duration < 300 && Math.abs(upX) < 5 && Math.abs(upY) < 5) {
                                if (clickListener != null) {
                                    // throttle: ignore clicks within 500ms of the last
                                    if (System.currentTimeMillis() - lastClickTime > 500) {
                                        clickListener.onConfirmClick();
                                        lastClickTime = System.currentTimeMillis();
                                    }
                                }
                            } else {
                                // Any other release is a drop. The avatar's center is tested
                                // against the delete area; a hit reports cancel and leaves
                                // cancelShown true, while a miss slides the zone out.
                                cancelTriggered = isInCancelArea(event);
                                if (cancelTriggered) {
                                    if (clickListener != null) {
                                        clickListener.onCancelClick();
                                    }
                                } else {
                                    if (cancelShown) {
                                        cancelShown = false;
                                        if (cancelView != null) {
                                            cancelView.slide(false);
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Consuming every event, including ACTION_DOWN, is what makes the following
                    // MOVE and UP events reach this listener.
                    return true;
                }
            });
        }
    }

    /**
     * The bubble window is added before the cancel window. Party mode creates the handler here;
     * otherwise the same 500 ms-delayed rotation as in applyStyle is set up.
     */
    private void initViews() {
        floatRootView = View.inflate(context, R.layout.view_audio_float, null);
        rippleBackground = (RippleBackground)floatRootView.findViewById(R.id.icon_layout);
        userAvatarView = (ImageView) floatRootView.findViewById(R.id.user_avatar);
        floatTextTv = (TextView)floatRootView.findViewById(R.id.party_float_text_tv);
        cancelBtn = (ImageView) floatRootView.findViewById(R.id.float_cancel_btn);
        // The avatar loads with a placeholder, and only when a URL was set before create().
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoaderUtils.loadUrlWithIntPlaceholder(context, avatarUrl, R.drawable.voice_float_placeholder, userAvatarView);
        }
        cancelLayoutView = LayoutInflater.from(context).inflate(R.layout.m_feed_float_view_cancel_layout,null);
        cancelView = (VoiceFloatCancelView) cancelLayoutView.findViewById(R.id.at_cancel_view);
        windowManager.addView(floatRootView, floatLayoutParams);
        addCancelLayout();
        if (partRoom) {
            speakingHandle = new SpeakingHandle(this, Looper.getMainLooper());
            floatTextTv.setVisibility(View.VISIBLE);
            if(Validator.isNotEmpty(floatText)){
                floatTextTv.setText(floatText);
            }
            userAvatarView.setBackground(context.getResources().getDrawable(R.drawable.party_room_float_bg));
            floatRootView.setBackground(context.getResources().getDrawable(R.drawable.party_float_bg));
        } else {
            rotateAnimator = ObjectAnimator.ofFloat(userAvatarView, "rotation", 0f, 359f);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setDuration(6000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            userAvatarView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rotateAnimator != null) {
                        rotateAnimator.start();
                    }
                }
            }, 500);
        }
    }

    /**
     * throttleFirst passes the first click in each 500 ms window and drops the rest.
     */
    private void setupCancelClick() {
        RxView.clicks(cancelBtn)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (clickListener != null) {
                            clickListener.onCancelClick();
                        }
                    }
                });
    }

    /**
     * Before API 26 this window uses TYPE_SYSTEM_ALERT, unlike the bubble's TYPE_PHONE. Note that
     * the first parameter shadows the field of the same name.
     */
    private void addOverlayView(WindowManager.LayoutParams cancelLayoutParams, int gravity, int width, int height, View cancelLayoutView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cancelLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            cancelLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        cancelLayoutParams.format = PixelFormat.RGBA_8888;
        cancelLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        cancelLayoutParams.gravity = gravity;
        cancelLayoutParams.width = width;
        cancelLayoutParams.height = height;
        windowManager.addView(cancelLayoutView, cancelLayoutParams);
    }

    private void addCancelLayout() {
        cancelLayoutParams = new WindowManager.LayoutParams();
        // The strip spans the full width and is 175dp tall at the bottom, which is 525px at a
        // density of 3.
        addOverlayView(cancelLayoutParams,  Gravity.BOTTOM | Gravity.RIGHT, WindowManager.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 175), cancelLayoutView);
        // The window is added first and then made not touchable, so touches on the strip pass
        // through to whatever lies beneath it.
        cancelLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        windowManager.updateViewLayout(cancelLayoutView, cancelLayoutParams);
    }

    /**
     * Runs on each accepted drag move and switches the zone between two string resources, shown
     * when the avatar's center is inside the delete area and hidden when it is outside.
     */
    private void updateCancelTips(MotionEvent event) {
        if (cancelView != null && userAvatarView != null) {
            RectF top_r = getDelAreaRect(cancelView.getDelArea());

            // The test point is the avatar's screen position offset by half its width on both
            // axes. An avatar at (900, 1800) with width 120 tests the point (960, 1860).
            boolean isCancel = top_r.contains(getScreenLocation(userAvatarView)[0] + userAvatarView.getWidth() / 2,
                    getScreenLocation(userAvatarView)[1] + userAvatarView.getWidth() / 2);
            if (isCancel) {
                cancelView.setCancelTips(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_1988));
                cancelView.setVisible(View.VISIBLE);
            } else {
                cancelView.setCancelTips(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_1989));
                cancelView.setVisible(View.GONE);
            }
        }
    }

    /**
     * Returns true when either view is missing, so a drop in that state counts as a cancel.
     */
    private boolean isInCancelArea(MotionEvent event) {
        if (cancelView == null || userAvatarView == null) {
            return true;
        }
        RectF top_r = getDelAreaRect(cancelView.getDelArea());
        return top_r.contains(getScreenLocation(userAvatarView)[0] + userAvatarView.getWidth() / 2, getScreenLocation(userAvatarView)[1] + userAvatarView.getWidth() / 2);
    }

    /**
     * For a null view this returns (0, 0).
     */
    private int[] getScreenLocation(View view) {
        int[] location = new int[2];
        if (view != null) {
            view.getLocationOnScreen(location);
        }
        return location;
    }

    /**
     * Starting at 0 lets the first tap always pass the 500 ms throttle in the touch listener.
     */
    private long lastClickTime = 0;

    /**
     * Builds the rectangle in screen coordinates, the same space getScreenLocation uses, so the
     * two can be compared directly. The view must be non-null.
     */
    public RectF getDelAreaRect(View view) {
        int[] l = new int[2];
        view.getLocationOnScreen(l);
        return new RectF(l[0], l[1], l[0] + view.getWidth(), l[1] + view.getHeight());
    }

    /**
     * initViews must run first, because the other two steps attach listeners to the views it
     * inflates.
     */
    public void create() {
        initViews();
        setupCancelClick();
        setupTouchListener();
    }

    /**
     * The SoftReference keeps queued messages from holding the float view strongly; the view
     * supplies the main looper.
     */
    public static class SpeakingHandle extends Handler {
        public static final int MSG_START_SPEAKING = 1;
        public static final int MSG_STOP_RIPPLE = 2;
        public static final int STOP_DELAY_MS = 1000;
        SoftReference<AudioFloatView> floatViewRef;

        public SpeakingHandle(AudioFloatView floatView, Looper looper) {
            super(looper);
            floatViewRef = new SoftReference<>(floatView);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioFloatView floatView = floatViewRef.get();
            if (floatView == null) return;
            switch (msg.what) {
                case MSG_START_SPEAKING:
                    // START only schedules the stop, 3 × 1000 = 3000 ms later; startSpeaking
                    // itself starts the ripple.
                    sendEmptyMessageDelayed(MSG_STOP_RIPPLE, STOP_DELAY_MS * 3);
                    break;
                case MSG_STOP_RIPPLE:
                    // Stops whichever ripple view the float view currently holds, and skips the
                    // stop if release() has cleared it.
                    if (floatView.rippleBackground != null) {
                        floatView.rippleBackground.stopRipple();
                    }
                    break;
            }
        }
    }

}
