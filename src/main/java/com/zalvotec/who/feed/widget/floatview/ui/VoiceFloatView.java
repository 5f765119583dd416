/*
 * Shows a feed voice player as a system overlay window: a draggable bar with a spinning avatar,
 * play, next, comment and like buttons, a circular progress ring and a loading spinner, plus a
 * second full-width window near the bottom of the screen that acts as a drop area for closing the
 * player. The single-argument constructor gets the window manager and screen size, registers an
 * audition status listener, inflates both layouts, adds both windows and wires the listeners, in
 * that order. Touches drag the bar, snap it to the nearer side on release, and collapse it on an
 * outside touch; the avatar toggles its width between 230 dp and 54 dp. Dropping the bar with its
 * top-left corner inside the delete area removes both windows and stops the voice service. While
 * an audition is active, drags and button taps are ignored and a short tap shows a toast; button
 * clicks are logged and by default forwarded to a VoiceFloatFunListener.
 */
package com.zalvotec.who.feed.widget.floatview.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.voice.recordpanel.FeedAudioAuditionListener;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.voice.CircularProgressBar;
import com.zalvotec.sdk.widget.voice.VoiceFloatCancelView;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.floatview.FeedDataAndPlayerManager;
import com.zalvotec.who.feed.widget.floatview.FeedFloatManager;
import com.zalvotec.who.feed.widget.floatview.play.bean.PlayListModel;
import com.zalvotec.widget.transformations.CropCircleTransformation;

public class VoiceFloatView extends LinearLayout implements View.OnClickListener,
        com.zalvotec.who.feed.widget.floatview.ui.FloatView {
    /**
     * Set on the first move of a drag so cancelView.slide(true) runs once per drag; cleared on
     * release unless the bar was dropped on the delete area.
     */
    private boolean cancelHighlighted; // 防止重复 slide(true)
    // ===== 展开态宽度（dp） =====
    private int expandedWidthDp = 230;

    // ===== 折叠态宽度（dp） =====
    private int collapsedWidthDp = 54;     // 折叠后的宽度

    /**
     * A press shorter than 300 ms that moves less than this many pixels on both axes counts as a
     * tap: in onTouchUp a tap skips snapToEdge, and in audition mode it decides whether the toast
     * shows.
     */
    private static final int DRAG_THRESHOLD_PX = 5;   // 滑动容差（px）

    private LinearLayout playerContainer;
    private ImageButton likeButton;
    private ImageButton commentButton;
    private ImageButton nextButton;
    private ImageButton playButton;
    private ImageView avatarView;
    private Context context;
    private FloatView floatView;
    private WindowManager windowManager;
    /**
     * Gravity is bottom-left, so x is the distance from the left edge and y the distance from the
     * bottom of the screen; the drag, snap and width code rewrite these fields in place.
     */
    private WindowManager.LayoutParams mainParams;   // 主悬浮窗口参数
    /**
     * Full width, 175 dp high, anchored bottom-right, and made not touchable so touches fall
     * through it.
     */
    private WindowManager.LayoutParams cancelParams; // 取消区域参数
    /**
     * Screen position of the press, compared with lastRawX/lastRawY on release to tell a tap from
     * a drag.
     */
    public float downRawX;
    public float downRawY;
    private float touchRawX;
    private float touchRawY;
    private float deltaX;
    private float deltaY;
    /**
     * Screen position of the previous touch event, seeded on the press by
     * FloatView.onInterceptTouchEvent because onTouchDown does not set it, then advanced after
     * each move so each move adds only the step since the last event; snapToEdge reads lastRawX to
     * pick a side.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Press time in ms from System.currentTimeMillis; downTime holds the same value as a float.
     */
    private long startTime;
    public float downTime;
    private ObjectAnimator avatarAnimator;
    /** 取消区域视图 */
    private View cancelContainer;
    private View playerView;                      // 悬浮播放器视图（含圆形进度条）
    private DisplayMetrics displayMetrics;        // 屏幕尺寸
    /**
     * Set to 15 dp in px by initViews and used by snapToEdge on both sides.
     */
    private int edgeMargin;                       // 自动贴边留点边距（单位 px）
    /**
     * Play time of avatarAnimator saved by pauseAvatarRotation and restored by
     * resumeAvatarRotation so the spin continues from the same angle.
     */
    private long pausedPlayTime;
    private VoiceFloatCancelView cancelView;

    private CircularProgressBar progressBar;

    /**
     * Result of the delete-area test on the last release; when true the windows have been removed.
     */
    boolean overDeleteArea;

    private ImageView loadingView;
    /**
     * Reloaded each time showLoading runs; hideLoading clears it from loadingView.
     */
    private Animation recordingAnim;

    private VoiceFloatFunListener funListener;

    /**
     * Receives the bar's actions; each callback runs only if a listener was set through
     * setVoiceFunListener, and onStop is called from removeViews after both windows are gone.
     */
    public interface VoiceFloatFunListener {
        void onPlayPauseClick();

        void onNextClick();

        void onCommentClick();

        void onLikeClick();

        void onStop();
    }

    /**
     * Root of the main overlay window wrapping the inflated player layout. It takes the gesture
     * from the buttons once the finger moves, or at all times while interceptTouch is set, so the
     * touch listener from setListeners receives it; it also enlarges its size so the child sits
     * inset from its edges.
     */
    class FloatView extends FrameLayout {
        /**
         * Set by the audition listener: while true every event is intercepted, so buttons never
         * receive clicks and the audition branch of the touch listener handles all touches.
         */
        public boolean interceptTouch = false;
        int downX = 0;
        int downY = 0;

        public void setInterceptTouch(boolean interceptTouch) {
            this.interceptTouch = interceptTouch;
        }

        /**
         * Detaches the view from any former parent first, because addView throws if the child
         * already has a parent.
         */
        FloatView(Context context, View view) {
            super(context);
            if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            this.addView(view);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (interceptTouch) {
                return true;
            }
            // Only a move beyond 5 px on both axes is intercepted; a move along one axis or a
            // still press stays with the child so button clicks work. Example: 20 px right and 2
            // px down is not intercepted.
            boolean isMove = false;

            switch (ev.getAction()) {
                // The press is recorded here because this is where lastRawX/lastRawY get their
                // starting value before the first onTouchMove.
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    lastRawX = ev.getRawX();
                    lastRawY = ev.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(ev.getX() - downX) > 5 && Math.abs(ev.getY() - downY) > 5) {
                        isMove = true;
                    }
                    break;
            }

            return isMove;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            int childCount = getChildCount();
            WBLogger.d("onLayout=======" + childCount);

            // Only a single child is placed by hand; with any other count the default FrameLayout
            // layout stands.
            if (childCount != 1) {
                return;
            }
            // Insets the player 2 dp from the left, top and right and 4 dp from the bottom; top
            // and right are offset from the frame's own top and right values while left is a fixed
            // 2 dp.
            getChildAt(0).layout(DisplayUtil.dp2px(context, 2)
                    , top + DisplayUtil.dp2px(context, 2)
                    , right - DisplayUtil.dp2px(context, 2)
                    , bottom - DisplayUtil.dp2px(context, 4));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Lets FrameLayout measure the child first, then grows the frame 4 dp wider and 6 dp
            // taller than the spec size, matching the margins onLayout leaves around the child.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = View.MeasureSpec.getSize(heightMeasureSpec);

            setMeasuredDimension(width + DisplayUtil.dp2px(context, 4)
                    , height + DisplayUtil.dp2px(context, 6));

            WBLogger.d("width====" + DisplayUtil.px2dp(context, width)
                    + "======" + DisplayUtil.px2dp(context, height) + "==="
            );
        }
    }

    /**
     * Only this constructor stores the context and runs init, so only it creates and adds the
     * overlay windows.
     */
    public VoiceFloatView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VoiceFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // ===================== 自动贴边与展开/折叠 =====================
    private boolean isExpanded() {
        // Any width over 54 dp counts as expanded, so a window caught midway through either
        // animation reads as expanded.
        int width = mainParams.width;
        return DisplayUtil.px2dp(context, width) > collapsedWidthDp;
    }

    private void animateExpand() {
        int width = mainParams.width;
        // Skipped at or above 230 dp; otherwise it always animates from 54 dp to 230 dp over 100
        // ms whatever the current width. At density 3 that runs from 162 px to 690 px.
        if (DisplayUtil.px2dp(context, width) >= expandedWidthDp) {
            return;
        }
        ValueAnimator va = ValueAnimator.ofInt(
                DisplayUtil.dp2px(context, collapsedWidthDp),
                DisplayUtil.dp2px(context, expandedWidthDp)
        );
        va.setDuration(100L);

        // Each frame sets the width on both the window params and the root view and pushes the
        // params to the window manager, so window and content resize together.
        va.addUpdateListener(anim -> {
            int w = (int) anim.getAnimatedValue();
            mainParams.width = w;

            floatView.getLayoutParams().width = w;
            floatView.requestLayout();

            updateWindowLayout();
        });

        va.start();
    }

    private void animateCollapse() {
        int width = mainParams.width;
        // Mirror of animateExpand: skipped at or below 54 dp, otherwise always animates from 230
        // dp down to 54 dp.
        if (DisplayUtil.px2dp(context, width) <= collapsedWidthDp) {
            return;
        }
        ValueAnimator va = ValueAnimator.ofInt(
                DisplayUtil.dp2px(context, expandedWidthDp),
                DisplayUtil.dp2px(context, collapsedWidthDp)
        );
        va.setDuration(100L);

        va.addUpdateListener(anim -> {
            int w = (int) anim.getAnimatedValue();
            floatView.getLayoutParams().width = w;

            mainParams.width = w;
            floatView.requestLayout();
            updateWindowLayout();
        });

        va.start();
    }

    private void toggleExpand() {
        if (isExpanded()) {
            animateCollapse();
        } else {
            animateExpand();
        }
    }

    /**
     * Public entry points running the same animations that the avatar toggle uses.
     */
    public void expand() {
        animateExpand();
    }

    public void collapse() {
        animateCollapse();
    }

    private void snapToEdge() {
        // 目标吸附到左或右边
        int from = mainParams.x;

        // The side comes from the last touch position, not the window position. Example on a 1080
        // px screen at density 3: a release at x 400 (at most 540) snaps x to 45 px; a release at
        // x 700 snaps to 1080 − 45 − 162 = 873 px, leaving a collapsed 54 dp bar 15 dp from the
        // right edge.
        if (lastRawX <= (displayMetrics.widthPixels / 2)) {
            // 贴左边
            mainParams.x = edgeMargin;
        } else {
            // 贴右边
            mainParams.x = displayMetrics.widthPixels - edgeMargin - DisplayUtil.dp2px(context, collapsedWidthDp);
        }

        // mainParams.x already holds the target, so the animation runs from the saved start value
        // and the listener rewrites x each frame over 300 ms, ending at the target.
        ValueAnimator va = ValueAnimator.ofFloat(from, mainParams.x);
        va.setDuration(300);
        va.addUpdateListener(anim -> {
            float v = (float) anim.getAnimatedValue();
            moveWindowTo(v, mainParams.y);
        });
        va.start();
    }

    /**
     * Writes the position into mainParams; the window moves only while floatView exists, so frames
     * that run after removeViews only change the params.
     */
    private void moveWindowTo(float x, float y) {
        mainParams.x = (int) x;
        mainParams.y = (int) y;
        if (floatView != null) {
            windowManager.updateViewLayout(floatView, mainParams);
        }
    }

    /**
     * Used by the width animations; skipped once removeViews has cleared floatView.
     */
    private void updateWindowLayout() {
        if (floatView != null && mainParams != null) {
            windowManager.updateViewLayout(floatView, mainParams);
        }
    }

    private void initViews() {
        // Inflated without a parent so it can be handed to FloatView as the single child of the
        // overlay root.
        playerView = LayoutInflater.from(context).inflate(R.layout.m_feed_voice_player_layout, null);

        avatarView = playerView.findViewById(R.id.aw_iv_image);
        playerContainer = playerView.findViewById(R.id.m_feed_player_view);
        playButton = playerView.findViewById(R.id.m_feed_float_play_voice);
        nextButton = playerView.findViewById(R.id.m_feed_float_next_voice);
        commentButton = playerView.findViewById(R.id.m_feed_float_comm_feed);
        likeButton = playerView.findViewById(R.id.m_feed_float_like_feed);
        progressBar = playerView.findViewById(R.id.m_feed_voice_progress);
        loadingView = playerView.findViewById(R.id.m_feed_voice_loading);

        floatView = new FloatView(context, playerView);

        // The cancel layout becomes its own window; its VoiceFloatCancelView supplies the delete
        // area and the tips shown while dragging.
        cancelContainer = LayoutInflater.from(context).inflate(R.layout.m_feed_float_view_cancel_layout, null);
        cancelView = cancelContainer.findViewById(R.id.at_cancel_view);
        edgeMargin = DisplayUtil.dp2px(context, 15f);


        // 初始化旋转动画
        startAvatarRotation();
    }

    private int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Returns the view's top-left corner in screen coordinates; callers use only this corner, not
     * the view's size, for the delete-area test.
     */
    private int[] getScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * Order matters: displayMetrics must be filled before addFloatWindow reads the screen height,
     * initViews must create floatView and cancelContainer before they are added, and setListeners
     * needs the inflated buttons.
     */
    private void init() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // 初始化语音监听器
        auditionListener = new WanbaAuditionImpl();
        // Registers with a shared singleton so audition start and stop events reach this view.
        FeedAudioAuditionListener.getInstance().addStatusListener(auditionListener);

        initViews();
        addFloatWindow();
        addCancelView();
        setListeners();
    }

    /**
     * Type from the last onStart; 1 and 2 choose which toast a tap shows, other values show none.
     */
    private int auditionType;
    public boolean auditionActive = false;

    /**
     * Switches the bar between normal and audition mode; onStop clears the flags but leaves
     * auditionType as it was.
     */
    class WanbaAuditionImpl implements FeedAudioAuditionListener.FeedAudioAuditionStatusListener {

        @Override
        public void onStart(int auditionType) {
            if (floatView != null) {
                floatView.setInterceptTouch(true); //触摸事件被拦截了,不会触发onClick事件
            }
            VoiceFloatView.this.auditionType = auditionType;
            auditionActive = true;
        }

        @Override
        public void onStop(int auditionType) {
            if (floatView != null) {
                floatView.setInterceptTouch(false);
            }
            auditionActive = false;
        }
    }


    private WanbaAuditionImpl auditionListener;

    /**
     * 开启头像旋转动画
     */
    private void startAvatarRotation() {
        // Turns the avatar 0 to 360 degrees every 4 s at a constant rate and restarts each turn
        // with no end; restarting shows no jump because 0 and 360 degrees look the same.
        avatarAnimator = ObjectAnimator.ofFloat(avatarView, "rotation", 0f, 360f);
        avatarAnimator.setDuration(4000); // 每4秒旋转一圈
        avatarAnimator.setInterpolator(new LinearInterpolator());
        avatarAnimator.setRepeatCount(ValueAnimator.INFINITE);
        avatarAnimator.setRepeatMode(ValueAnimator.RESTART);
        avatarAnimator.start();
    }

    /**
     * addToWindow overwrites flags, so FLAG_NOT_TOUCHABLE is added only after the view is in the
     * window and then applied with updateViewLayout; touches pass through this window to the bar
     * and the app beneath.
     */
    private void addCancelView() {
        cancelParams = new WindowManager.LayoutParams();
        addToWindow(cancelParams, Gravity.BOTTOM | Gravity.RIGHT, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(context, 175f), cancelContainer);
        cancelParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        windowManager.updateViewLayout(cancelContainer, cancelParams);
    }

    private void addFloatWindow() {
        mainParams = new WindowManager.LayoutParams();
        // 默认放在屏幕下方 1/4 处
        mainParams.y = displayMetrics.heightPixels / 4;
        mainParams.x = DisplayUtil.dp2px(context, 15f);

        // The window starts expanded, 230 dp wide and 54 dp high.
        addToWindow(mainParams, Gravity.BOTTOM | Gravity.LEFT, DisplayUtil.dp2px(context, expandedWidthDp), DisplayUtil.dp2px(context, collapsedWidthDp), floatView);
    }

    private void setListeners() {
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // Receives events that FloatView intercepted plus touches no child consumed; returning
        // true keeps the rest of the gesture here.
        floatView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In audition mode the bar does not move: positions are tracked only to detect a
                // tap, which shows a toast chosen by auditionType.
                if (auditionActive) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downRawX = event.getRawX();
                            downRawY = event.getRawY();
                            lastRawX = event.getRawX();
                            lastRawY = event.getRawY();
                            startTime = System.currentTimeMillis();  // 记录按下时间
                            downTime = startTime;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            touchRawX = event.getRawX();
                            touchRawY = event.getRawY();
                            deltaX = touchRawX - lastRawX;
                            deltaY = touchRawY - lastRawY;
                            lastRawX = touchRawX;
                            lastRawY = touchRawY;
                            break;

                        case MotionEvent.ACTION_UP:
                            long upTime = System.currentTimeMillis(); // 记录抬起时间
                            long duration = upTime - startTime;
                            // Example: a 150 ms press that moves 3 px is a tap; a 400 ms press or
                            // a 6 px move is not.
                            if (duration < 300 && Math.abs(lastRawX - downRawX) < DRAG_THRESHOLD_PX && Math.abs(lastRawY - downRawY) < DRAG_THRESHOLD_PX) {
                                if (auditionType == 1) {
                                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
                                } else if (auditionType == 2) {
                                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1675));
                                }
                            }
                            break;
                    }
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onTouchDown(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        onTouchUp(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        onTouchMove(event);
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        onTouchOutside(event);
                        break;
                }
                return true;
            }
        });
    }

    private void addToWindow(WindowManager.LayoutParams mLayoutParams, int gravity, int width, int height, View view) {
        // Apps targeting Android 8.0 and later must use TYPE_APPLICATION_OVERLAY for such windows;
        // both types need the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // 透明背景
        mLayoutParams.format = PixelFormat.RGBA_8888;

        // Not focusable, so keys and back go to the app beneath; not touch modal, so touches
        // outside pass on, yet they are still reported as ACTION_OUTSIDE, which collapses the bar.
        // These flags replace any set before.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        mLayoutParams.gravity = gravity;
        mLayoutParams.width = width;
        mLayoutParams.height = height;
        // Params changed after this call take effect only through updateViewLayout.
        windowManager.addView(view, mLayoutParams);

    }

    /**
     * Tests only the bar's top-left corner against the delete area's screen rectangle; the event's
     * own position is merely logged.
     */
    private boolean isOverDeleteArea(MotionEvent event) {
        WBLogger.d("isRemoveAllView=====" + getScreenLocation(floatView)[0] + "====" + getScreenLocation(floatView)[1] + "====" + event.getRawX() + "====="
                + event.getRawY());
        return getViewRect(cancelView.getDelArea()).contains(getScreenLocation(floatView)[0], getScreenLocation(floatView)[1]);
    }

    /**
     * Records time and position of the press for the tap test; lastRawX/lastRawY come from
     * FloatView.onInterceptTouchEvent.
     */
    private void onTouchDown(MotionEvent event) {
        startTime = System.currentTimeMillis();
        downTime = startTime;
        downRawX = event.getRawX();
        downRawY = event.getRawY();
    }

    private void onTouchMove(MotionEvent event) {
        touchRawX = event.getRawX();
        touchRawY = event.getRawY();

        // Only when mainParams.x equals the screen width exactly is the expanded or collapsed
        // width in px also subtracted; otherwise the window follows the finger one to one.
        if (isExpanded() && mainParams.x == displayMetrics.widthPixels) {
            // 在展开态，悬浮窗贴右边
            deltaX = touchRawX - lastRawX - DisplayUtil.dp2px(context, expandedWidthDp);
        } else if (!isExpanded() && mainParams.x == displayMetrics.widthPixels) {
            // 在折叠态，悬浮窗贴右边
            deltaX = touchRawX - lastRawX - DisplayUtil.dp2px(context, collapsedWidthDp);
        } else {
            deltaX = touchRawX - lastRawX;
        }

        deltaY = touchRawY - lastRawY;

        WBLogger.d("dx:" + deltaX + "   dy:" + deltaY
                + "====moveX:" + touchRawX + "   moveY:" + touchRawY
                + " getX:  " + event.getX() + " getY: " + getY());

        // x grows with the finger while y is subtracted, because the window is anchored to the
        // bottom: a finger moving 30 px down lowers y by 30 and moves the bar 30 px down.
        mainParams.x += deltaX;
        mainParams.y -= deltaY;
        windowManager.updateViewLayout(floatView, mainParams);

        // Tips are refreshed on each move, while the slide animation starts only on the first move
        // of a drag.
        updateCancelTips(event);
        if (!cancelHighlighted) {
            cancelHighlighted = true;
            if (cancelView != null) {
                cancelView.slide(true);
            }
        }

        lastRawX = touchRawX;
        lastRawY = touchRawY;
    }

    private void onTouchOutside(MotionEvent event) {
        animateCollapse();
    }

    /**
     * A tap leaves the position alone so the avatar and buttons can react; any other release
     * starts the snap. The delete test runs in both cases.
     */
    private void onTouchUp(MotionEvent event) {
        // 判定是否为轻点：按住 <300ms 且 移动距离极小
        boolean isTap = (System.currentTimeMillis() - startTime < 300)
                && (Math.abs(lastRawX - downRawX) < DRAG_THRESHOLD_PX)
                && (Math.abs(lastRawY - downRawY) < DRAG_THRESHOLD_PX);

        if (!isTap) {
            snapToEdge();
        }

        // Dropping on the area tears everything down; otherwise the slide is reversed if a drag
        // had started it.
        overDeleteArea = isOverDeleteArea(event);
        if (overDeleteArea) {
            removeViews();
        } else {
            if (cancelHighlighted) {
                cancelHighlighted = false;
                if (cancelView != null) {
                    cancelView.slide(false);
                }
            }
        }
    }

    /**
     * Builds the view's bounds in screen coordinates from its on-screen corner and current size; a
     * view not yet laid out gives an empty rectangle at its corner.
     */
    public RectF getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public void removeViews() {
        // These fields are cleared below, so a second call, such as destroy after a drop, returns
        // here without removing anything twice.
        if (windowManager == null || floatView == null || cancelContainer == null) {
            return;
        }
        if (avatarAnimator != null) {
            avatarAnimator.cancel();
        }
        // removeViewImmediate detaches both windows synchronously, before the listener and the
        // float manager are told.
        windowManager.removeViewImmediate(floatView);
        windowManager.removeViewImmediate(cancelContainer);
        windowManager = null;
        cancelContainer = null;
        floatView = null;

        if (funListener != null) {
            funListener.onStop();
        }

        // The float manager is told the view is gone, then stops the voice service with the
        // application context.
        FeedFloatManager.getInstance().onDestroyView();
        FeedFloatManager.getInstance().stopVoiceService(WBContext.getAppContext());
    }

    /**
     * true shows the liked icon, false the default voice like icon.
     */
    public void setLiked(boolean isLiked) {
        if (isLiked) {
            likeButton.setImageResource(R.drawable.m_feed_like_feed_icon);
        } else {
            likeButton.setImageResource(R.drawable.m_feed_voice_like_icon);
        }
    }

    public void onAvatarClick() {
        toggleExpand();
    }

    /**
     * Saves the elapsed play time before cancel, because a later start would begin again at 0
     * degrees. Example: paused at 1000 ms of the 4000 ms turn is 90 degrees.
     */
    public void pauseAvatarRotation() {
        if (avatarAnimator != null) {
            pausedPlayTime = avatarAnimator.getCurrentPlayTime();
            avatarAnimator.cancel();
            WBLogger.d("pauseAvatar----" + pausedPlayTime);
        }
    }

    public void pauseProgress() {
        if (progressBar != null) {
            progressBar.pause();
        }
    }

    public void resetProgress() {
        progressBar.setProgress(0);
    }

    /**
     * start resets to the beginning, so the saved time is applied right after it to continue from
     * the paused angle.
     */
    public void resumeAvatarRotation() {
        if (avatarAnimator != null) {
            WBLogger.d("resumeAvatar----" + pausedPlayTime);
            avatarAnimator.start();
            avatarAnimator.setCurrentPlayTime(pausedPlayTime);
        }
    }

    public void resumeProgress() {
        if (progressBar != null) {
            progressBar.resume();
        }
    }

    /**
     * Hides the content of the main window; the window stays added and the cancel window is
     * untouched.
     */
    @Override
    public void hide() {
        floatView.setVisibility(GONE);
    }

    /**
     * Pauses the feed voice this view shows; the service then resets the play icon, the avatar
     * rotation and the progress of this view.
     */
    @Override
    public void pause() {
        FeedFloatManager.getInstance().pauseVoice();
    }

    /**
     * Jumps back to 0 degrees and starts the animator only if it is stopped, so a running spin
     * just resets its angle.
     */
    public void restartAvatarRotation() {
        if (avatarAnimator != null) {
            avatarAnimator.setCurrentPlayTime(0);
            if (!avatarAnimator.isRunning()) {
                avatarAnimator.start();
            }
        }
    }

    /**
     * Same teardown as dropping the bar on the delete area, including stopping the voice service.
     */
    @Override
    public void destroy() {
        removeViews();
    }

    /**
     * Each known id first logs an analytics event with its action name; the four buttons forward
     * to funListener while the avatar toggles the width here. The final tracking call runs for
     * every click.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.m_feed_float_play_voice) {
            SensorsAnalyticsUitl.feedVoicePlayer(getContext(), "pause");
            if (funListener != null) {
                funListener.onPlayPauseClick();
            }
        } else if (v.getId() == R.id.m_feed_float_next_voice) {
            SensorsAnalyticsUitl.feedVoicePlayer(getContext(), "next");
            if (funListener != null) {
                funListener.onNextClick();
            }
        } else if (v.getId() == R.id.m_feed_float_comm_feed) {
            SensorsAnalyticsUitl.feedVoicePlayer(getContext(), "comment");
            if (funListener != null) {
                funListener.onCommentClick();
            }
        } else if (v.getId() == R.id.m_feed_float_like_feed) {
            SensorsAnalyticsUitl.feedVoicePlayer(getContext(), "praise");
            if (funListener != null) {
                funListener.onLikeClick();
            }
        } else if (v.getId() == R.id.aw_iv_image) {
            SensorsAnalyticsUitl.feedVoicePlayer(getContext(), "user_head");
            onAvatarClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Loads the image at 44 dp square, cropped to a circle, with the shared avatar placeholder
     * while loading; skipped before the views exist.
     */
    public void setAvatar(String url) {
        if (avatarView != null) {
            Glide.with(context)
                    .load(url)
                    .dontTransform()
                    .override(DisplayUtil.dp2px(context, 44), DisplayUtil.dp2px(context, 44))
                    .placeholder(BaseApplication.avatarPlaceholderDrawable)
                    .transform(new CropCircleTransformation())
                    .into(avatarView);
        }
    }

    /**
     * Same corner test as isOverDeleteArea: with the corner inside the area the first tip is set
     * and the area shown, otherwise the second tip is set and the area hidden.
     */
    private void updateCancelTips(MotionEvent event) {
        if (getViewRect(cancelView.getDelArea()).contains(getScreenLocation(floatView)[0], getScreenLocation(floatView)[1])) {
            cancelView.setCancelTips(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1676));
            cancelView.setVisible(View.VISIBLE);
        } else {
            cancelView.setCancelTips(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1677));
            cancelView.setVisible(View.GONE);
        }
    }

    /**
     * A null button restores the default comment icon and makes this view the click handler of
     * both buttons again, replacing any handler from bindButtonAction; a non-null button loads its
     * image when it has a URL and binds its action.
     */
    public void setCommentImage(PlayListModel.Button button) {
        if (commentButton == null || button == null) {
            if (commentButton != null) {
                commentButton.setImageResource(R.drawable.m_feed_voice_comm_icon);
                commentButton.setOnClickListener(this);
                if (likeButton != null) {
                    likeButton.setOnClickListener(this);
                }
            }
        } else if (commentButton != null) {
            if (button.imgUrl != null) {
                loadButtonImage(button.imgUrl, commentButton);
            }

            bindButtonAction(button, commentButton);
        }
    }

    /**
     * Unlike setCommentImage, a null button leaves the like button as it is.
     */
    public void setLikeImage(PlayListModel.Button button) {
        if (likeButton == null || button == null) {
            return;
        }

        if (button.imgUrl != null) {
            loadButtonImage(button.imgUrl, likeButton);
        }

        bindButtonAction(button, likeButton);
    }

    public void setLikeIcon(int resourseId) {
        if (likeButton != null) {
            likeButton.setImageResource(resourseId);
        }
    }

    /**
     * Crops the remote image to a circle and loads it into the given button.
     */
    private void loadButtonImage(String url, ImageButton bt) {
        Glide.with(context).load(url).dontTransform().transform(new CropCircleTransformation()).into(bt);
    }

    /**
     * Action 0 opens button.opt through the router when it is not empty; action 1 shows
     * button.toast. Any other action keeps the current click handler. In both bound cases the
     * button no longer reaches funListener.
     */
    private void bindButtonAction(final PlayListModel.Button button, ImageButton actionBt) {
        if (button.action == 0) {
            actionBt.setOnClickListener(null);
            actionBt.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(button.opt)) {
                        WBRouter.navigate(getContext(), button.opt);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (button.action == 1) {
            actionBt.setOnClickListener(null);
            actionBt.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ToastManager.show(button.toast);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public void setPlayVoice(@DrawableRes int resId) {
        if (playButton != null) {
            playButton.setImageResource(resId);
        }
    }

    public void setVoiceFunListener(VoiceFloatFunListener voiceFunListener) {
        this.funListener = voiceFunListener;
    }

    @Override
    public void show() {
        floatView.setVisibility(VISIBLE);
    }

    /**
     * Clears the ring, then, if the player reports a non-zero position, animates it from 0 to 100
     * over that position times 1000 ms. Example: a position of 12 gives a 12000 ms animation; 0
     * leaves the ring at 0.
     */
    public void setVoiceProgress() {
        progressBar.setProgress(0);
        int time = FeedDataAndPlayerManager.getInstance().getCurrentPosition();

        WBLogger.d("time=====" + time);
        if (time == 0) {
            progressBar.setProgress(0);
        } else {
            time = time * 1000;
            progressBar.setProgressWithAnimation(100, time);
        }
    }

    /**
     * Show loading indicator
     */
    public void showLoading() {
        // A fresh animation is loaded on each call and started on the spinner.
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
            recordingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.m_feed_recording_anim);
            loadingView.startAnimation(recordingAnim);
        }
    }

    /**
     * Hide loading indicator
     */
    public void hideLoading() {
        // clearAnimation stops the spinner so it does not keep running while hidden.
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
            loadingView.clearAnimation();
        }
    }
}
