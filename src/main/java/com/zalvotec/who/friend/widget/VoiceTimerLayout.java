/*
 * A small floating voice window that shows elapsed time as mm:ss and can be dragged. restartTimer
 * starts a one-second Rx interval on the main thread, replacing any running one, and each tick
 * recomputes the text from startTime; stopTimer unsubscribes it. The close button is limited to
 * one click per 500 ms and reports the elapsed seconds since startTime to the listener. Each touch
 * move shifts the view by the finger's movement and clamps it inside the display minus the status
 * and navigation bars. It then stores the position as RelativeLayout margins.
 */
package com.zalvotec.who.friend.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.event.MatchTimeOutEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 可拖动的语音计时小浮窗
 */
public class VoiceTimerLayout extends FrameLayout {

    /**
     * Receives the whole seconds since the timer last started.
     */
    public interface OnClickVoiceCloseListener {
        void onCloseClick(long time);
    }

    private ImageView closeButton;
    private TextView timeView;
    private String timeText;
    private Subscription timerSubscription;

    /**
     * Wall-clock millis set on each start; both the shown text and the close callback measure from
     * it.
     */
    private long startTime;
    /**
     * Becomes true on the first tick rather than at start, and false in stopTimer.
     */
    private boolean timing;
    /**
     * onTouchEvent casts this to Activity for the navigation bar height, so the view must be
     * created with an Activity context.
     */
    private Context activityContext;
    private OnClickVoiceCloseListener onClickVoiceCloseListener;

    private float deltaX;
    private float deltaY;
    private float moveX;
    private float moveY;
    private float downX;
    private float downY;
    private int newLeft;
    private int newTop;
    private int newRight;
    private int newBottom;

    public VoiceTimerLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VoiceTimerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceTimerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Splits milliseconds into seconds and minutes but prints only those two, so minutes wrap at
     * 60. For example, 125,400 ms gives 02:05, and 3,725,000 ms (1 h 2 min 5 s) also gives 02:05.
     */
    private String formatElapsed(long elapsed) {
        long ms = elapsed % 1000;
        elapsed /= 1000;

        int s = (int) (elapsed % 60);
        elapsed /= 60;

        int m = (int) (elapsed % 60);
        long h = (elapsed / 60) % 60;

        return String.format("%02d:%02d", m, s);
    }

    private void initView(Context context) {
        activityContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.chat_voice_item, this, true);
        closeButton = (ImageView) view.findViewById(R.id.voice_close_btn);
        timeView = (TextView) view.findViewById(R.id.voice_time);

        // throttleFirst passes the first click and drops any others within the next 500 ms.
        RxView.clicks(closeButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (onClickVoiceCloseListener != null)
                    onClickVoiceCloseListener.onCloseClick((System.currentTimeMillis() - startTime) / 1000);
            }
        });
    }

    private void startTimer() {
        startTime = System.currentTimeMillis();

        // The interval's first tick comes at once, so 00:00 shows right after a start. The map
        // passes the tick count through unchanged. take(Integer.MAX_VALUE) completes only after
        // that many ticks, and onCompleted then posts a MatchTimeOutEvent on the RxBus.
        timerSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(Integer.MAX_VALUE)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long continued) {
                        return continued;
                    }
                })
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        RxBus.get().post(new MatchTimeOutEvent());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The text comes from the clock rather than the tick count, so a late tick
                        // still shows the true elapsed time.
                        timeText = formatElapsed(System.currentTimeMillis() - startTime);
                        timeView.setText(timeText);
                        timing = true;
                    }
                });
    }

    public String getText() {
        return timeText;
    }

    public boolean isTiming() {
        return timing;
    }

    /**
     * Any running subscription is cancelled before the new start, so only one interval updates
     * timeView at a time.
     */
    public void restartTimer() {
        if (timerSubscription == null) {
            startTimer();
        } else {
            timerSubscription.unsubscribe();
            startTimer();
        }
    }

    /**
     * Leaves the last text on screen.
     */
    public void stopTimer() {
        if (timerSubscription != null)
            timerSubscription.unsubscribe();
        timing = false;
    }

    /**
     * Works in raw screen coordinates and moves downX/downY to the latest point after each move,
     * so each move applies only the increment since the previous event. Down at x=100 then a move
     * to 130 shifts the view by 30; a further move to 140 shifts it by 10.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                WBLogger.d("downX:" + downX + " downY:" + downY);
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getRawX();
                moveY = event.getRawY();
                WBLogger.d("moveX:" + moveX + " moveY:" + moveY);

                deltaX = moveX - downX;
                deltaY = moveY - downY;
                WBLogger.d("dX:" + deltaX + " dY:" + deltaY);

                newLeft = (int)(getLeft() + deltaX);
                newTop = (int)(getTop() + deltaY);
                newRight = (int)(getRight() + deltaX);
                newBottom = (int)(getBottom() + deltaY);

                WBLogger.d("getLeft():" + getLeft() + "getTop:" + getTop() + " getBottom:" + getBottom());

                // Horizontal clamp: the left edge stops at 0 and the right edge at the display
                // width, keeping the view's width.
                if(newLeft < 0) {
                    newLeft = 0;
                    newRight = getWidth();
                }
                // View.getDisplay exists only from API 17, so older versions use the screen width
                // held by AppRuntimeManager.
                if (Build.VERSION.SDK_INT >= 17) {
                    if (newRight > getDisplay().getWidth()) {
                        newRight = getDisplay().getWidth();
                        newLeft = getDisplay().getWidth() - getWidth();
                    }
                    WBLogger.d("widht:" + getDisplay().getWidth() + "height:" + getDisplay().getHeight());
                } else {
                    if (newRight > AppRuntimeManager.getInstance().getScreenWidth()) {
                        newRight = AppRuntimeManager.getInstance().getScreenWidth();
                        newLeft = AppRuntimeManager.getInstance().getScreenWidth() - getWidth();
                    }
                }
                if (newTop < 0) {
                    newTop = 0;
                    newBottom = getHeight();
                }
                if (Build.VERSION.SDK_INT >= 17) {
                    // The bottom limit is the display height minus the status and navigation bar
                    // heights. With 1920 − 72 − 144 = 1704, a 200-px-tall view stops with its top
                    // at 1504.
                    if (newBottom > getDisplay().getHeight() - ThemeUtil.getStatusBarHeight() - ThemeUtil.getNavigationBarHeight((Activity)activityContext)) {
                        newBottom = getDisplay().getHeight() - ThemeUtil.getStatusBarHeight() - ThemeUtil.getNavigationBarHeight((Activity)activityContext);
                        newTop = newBottom - getHeight();
                    }
                } else {
                    if (newBottom > AppRuntimeManager.getInstance().getScreenHeight() - ThemeUtil.getStatusBarHeight() - ThemeUtil.getNavigationBarHeight((Activity)activityContext)) {
                        newBottom = AppRuntimeManager.getInstance().getScreenHeight() - ThemeUtil.getStatusBarHeight() - ThemeUtil.getNavigationBarHeight((Activity)activityContext);
                        newTop = newBottom - getHeight();
                    }
                }
                // layout() moves the view for the current frame. The new RelativeLayout params
                // carry the same position as start and top margins for later layout passes.
                layout(newLeft, newTop, newRight, newBottom);
                WBLogger.d("l:" + newLeft + " t:" + newTop + " b:" + newBottom);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getWidth(), getHeight());
                lp.setMarginStart(newLeft);
                lp.topMargin = newTop;
                setLayoutParams(lp);

                downX = moveX;
                downY = moveY;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        // Returning true for every event keeps the whole gesture here. ACTION_UP does nothing, so
        // the window stays where it was dropped.
        return true;
    }

    public void setOnClickVoiceCloseListener(OnClickVoiceCloseListener onClickVoiceCloseListener) {
        this.onClickVoiceCloseListener = onClickVoiceCloseListener;
    }
}
