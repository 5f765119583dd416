/*
 * Decides at the start of each touch gesture whether the finger landed on a nested child of a
 * scrolling type, and if so stops the coordinator from taking over that gesture. On ACTION_DOWN,
 * dispatchTouchEvent runs a depth-first hit search and stores the verdict in touchOnScrollable.
 * onInterceptTouchEvent then reads that flag for every later event of the same gesture.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 解决竖直方向的滑动冲突
 */

public class FixCoordinatorLayout extends CoordinatorLayout {

    public FixCoordinatorLayout(Context context) {
        super(context);
    }

    public FixCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
     * 判断手指触碰位置是不是在内部的某个可滚动的组件上
     */
    public View findTouchedScrollable(View vg, int mX, int mY) {
        // vg must be a ViewGroup, since it is cast without a check. Children are scanned in index
        // order: a ScrollView, RecyclerView or LinearLayout under the point is returned at once,
        // and any other ViewGroup is searched recursively first.
        int count = ((ViewGroup) vg).getChildCount();
        View find = null;
        for (int index = 0; index < count; index++) {
            View child = ((ViewGroup) vg).getChildAt(index);
            if (child instanceof ScrollView) {
                find = isPointInView(child, mX, mY) ? child : null;
                if (find != null) {
                    return find;
                }
            } else if (child instanceof RecyclerView) {
                find = isPointInView(child, mX, mY) ? child : null;
                if (find != null) {
                    return find;
                }
            } else if (child instanceof LinearLayout) {
                find = isPointInView(child, mX, mY) ? child : null;
                if (find != null) {
                    return find;
                }
            } else if (child instanceof ViewGroup) {
                find = findTouchedScrollable(child, mX, mY);
                if (find != null) {
                    return find;
                }
            }
            // Reached when no typed match was found for this child. If the point still lies inside
            // the child, it is returned and the scan stops, so a container under the finger with
            // no matching child becomes the result.
            find = isPointInView(child, mX, mY) ? child : null;
            if (find != null) {
                break;
            }
        }
        return find;
    }

    /*
     *判断触碰位置的坐标点是否在某个组件范围内
     */
    public boolean isPointInView(View v, int x, int y) {
        // Screen coordinates are used so the test matches getRawX and getRawY from the event.
        // Edges count as inside: a view at left 100 with measured width 200 gives right 300, so x
        // 300 hits and x 301 misses.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int top = location[1];
        int left = location[0];
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();
        if (x < left || x > right || y < top || y > bottom) {
            return false;
        }
        return true;
    }

    private boolean touchOnScrollable;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int mX = (int) ev.getRawX();
                int mY = (int) ev.getRawY();
                View ret = findTouchedScrollable(this, mX, mY);
                // Reset on every ACTION_DOWN so one gesture's verdict never carries into the next;
                // it then stays fixed through the moves and the up.
                touchOnScrollable = false;
                // 如果手指触动的是可滚动的组件 置状态值为true
                if (ret != null) {
                    // A generic container returned by the fallback leaves the flag false, so only
                    // these three types block interception.
                    if (ret instanceof ScrollView || ret instanceof RecyclerView||ret instanceof LinearLayout) {
                        touchOnScrollable = true;
                    } else {
                        touchOnScrollable = false;
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is true the coordinator never intercepts, so the touched child keeps the
        // whole gesture.
        if (touchOnScrollable) {
            return false;//如果手指触动的是可滚动的组件 不拦截事件传递
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
