/*
 * Adds timed auto-advance to a ViewPager with a Handler message loop. While autoScrolling is true,
 * each tick schedules the next one and moves one page forward. Touching the pager cancels the
 * pending tick and lifting the finger restarts the full delay. A LoopVPAdapter set through
 * setAdapter is attached so the pager starts centered, and auto-scroll only advances with such an
 * adapter, recentering when it reaches the last virtual page.
 */
package com.zalvotec.who.widget.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 添加无限循环功能
 * 添加自动轮播功能
 * 需设置适配器为无限 LoopVPAdapter 的子类
 */
public class LoopViewPager extends ViewPager {

    public static final int MSG_AUTO_SCROLL = 1;
    private boolean autoScrolling = false;
    /**
     * Milliseconds between automatic page changes; replaced by every startAutoScroll call.
     */
    private long autoScrollDelay = 4000;

    @SuppressLint("HandlerLeak")
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_AUTO_SCROLL) {
                LoopVPAdapter adapter = null;
                if (getAdapter() != null && getAdapter() instanceof LoopVPAdapter) {
                    adapter = (LoopVPAdapter) getAdapter();
                }
                if (adapter == null) {
                    return;
                }
                if (autoScrollHandler != null && autoScrolling) {
                    // The next tick is queued before moving, so the loop keeps going until
                    // stopAutoScroll clears autoScrolling and the queue.
                    autoScrollHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, autoScrollDelay);
                    setCurrentItem(getCurrentItem() + 1);
                    // At the last virtual index, for example 999 of 1000, the pager jumps to the
                    // center; with 3 items, 999 % 3 = 0 and 498 % 3 = 0, so the same item stays on
                    // screen.
                    if (getCurrentItem() == adapter.getVirtualCount() - 1) {
                        adapter.centerItem();
                    }
                }
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll(long delayTime) {
        autoScrollDelay = delayTime;
        autoScrolling = true;
        if (autoScrollHandler != null) {
            // Clearing pending messages first keeps repeated calls from stacking several tick
            // chains.
            autoScrollHandler.removeCallbacksAndMessages(null);
            autoScrollHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, delayTime);
        }
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Parents may not intercept from the first event on; the UP/CANCEL branch lets them
        // intercept again.
        if (getParent()!=null)
            getParent().requestDisallowInterceptTouchEvent(true);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Drops the pending tick so the page does not change under the user's finger.
                if (autoScrollHandler != null) {
                    autoScrollHandler.removeCallbacksAndMessages(null);
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Restarts the full delay only if auto-scroll is on, so a stopped pager stays
                // stopped after a touch.
                if (autoScrollHandler != null&&autoScrolling) {
                    autoScrollHandler.removeCallbacksAndMessages(null);
                    autoScrollHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, autoScrollDelay);
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            default:
                break;
        }

        // An exception from the ViewPager's own handling is printed and the event reported as not
        // consumed.
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Attached after super.setAdapter so centerItem's setCurrentItem runs against the new
        // adapter.
        if(null != adapter && adapter instanceof LoopVPAdapter) {
            ((LoopVPAdapter)adapter).attachViewPager(this);
        }
    }
}
