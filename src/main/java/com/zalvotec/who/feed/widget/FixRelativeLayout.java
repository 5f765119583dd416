/*
 * Watches every touch gesture that passes through this layout and, on release, reports it to a
 * listener as an upward or downward swipe. dispatchTouchEvent feeds each event to a
 * VelocityTracker and remembers the down position. On ACTION_UP it combines the vertical drag
 * distance with the last computed speed to choose a callback, then passes the event on unchanged.
 * The tracker is obtained lazily and released after each up and on detach.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;

/**
 * touch速度滑动
 */

public class FixRelativeLayout extends RelativeLayout {

    /**
     * Empty hook run at the end of every constructor.
     */
    public void init(Context context) {
    }

    public FixRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public FixRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FixRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * 创建VelocityTracker对象，并将触摸content界面的滑动事件加入到VelocityTracker当中。
     */
    private VelocityTracker velocityTracker;
    /**
     * 上次触发ACTION_DOWN的Y坐标，用于判定滑动的距离
     */
    private int touchDownY;
    /**
     * 触发事件滑动的距离
     */
    private int dragDistance;

    /**
     * 释放VelocityTracker。
     */
    public void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }


    /**
     * At most one of these fires per gesture, on ACTION_UP; nothing fires if no listener is set.
     */
    public interface OnTouchMoveListener {
        void onSwipeUp();

        void onSwipeDown();
    }

    private OnTouchMoveListener moveListener;

    public void setOnTouchMoveListener(OnTouchMoveListener onTouchMoveListener) {
        moveListener = onTouchMoveListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Obtained again on the first event after a release, so a new gesture starts with a fresh
        // tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Units of 1000 give pixels per second. The speed is only refreshed on moves, so
                // the up event reads the value from the last move.
                velocityTracker.computeCurrentVelocity(1000);
                break;
            case MotionEvent.ACTION_UP:
                // Raw screen Y keeps the distance independent of where this layout sits; a finger
                // going from 400 to 700 gives 300, and a positive value means downward.
                dragDistance = (int) ev.getRawY() - touchDownY;
                boolean fastSpeed = false;

                int ySpeed = (int) velocityTracker.getYVelocity();
                //大于50的速度就认为是快速滑动
                if (Math.abs(ySpeed) > 50) {
                    fastSpeed = true;
                }

                if (fastSpeed) {
                    // A layout whose top sits at 0 in its parent ignores the gesture completely,
                    // whether it was fast or slow.
                    if (getTop() != 0) {
                        if (dragDistance > 0) {
                            //下滑
                            if (moveListener != null)
                                moveListener.onSwipeDown();
                        } else {
                            // On this one device model, a fast upward fling also needs more than
                            // 50 px of travel before onSwipeUp fires.
                            if ("FRD-AL10".equals(Build.MODEL)) {
                                if ((moveListener != null) && Math.abs(dragDistance) > 50) {
                                    moveListener.onSwipeUp();
                                }
                            } else {
                                //上滑
                                if (moveListener != null)
                                    moveListener.onSwipeUp();
                            }
                        }
                    }
                } else {
                    if (getTop() != 0) {
                        // Slow drags longer than 300 px map direction the same way fast ones do: a
                        // positive distance calls onSwipeDown.
                        if (Math.abs(dragDistance) > 300) {
                            if (dragDistance > 0) {
                                //下滑
                                if (moveListener != null)
                                    moveListener.onSwipeDown();
                            } else {
                                //上滑
                                if (moveListener != null)
                                    moveListener.onSwipeUp();
                            }
                        } else {
                            // Slow drags of 300 px or less swap that mapping: a 120 px downward
                            // drag calls onSwipeUp, and a zero or upward drag calls onSwipeDown.
                            if (dragDistance > 0) {
                                //下滑
                                if (moveListener != null)
                                    moveListener.onSwipeUp();
                            } else {
                                //上滑
                                if (moveListener != null)
                                    moveListener.onSwipeDown();
                            }
                        }
                    }
                }

                // Released after every up so the next gesture obtains a new tracker. A cancelled
                // gesture keeps its tracker until the next up or until detach.
                recycleVelocityTracker();
                break;

        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onDetachedFromWindow() {

        // Frees any tracker left over from an unfinished gesture before the view leaves the
        // window.
        recycleVelocityTracker();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
