/*
 * Wraps ViewPager with one flag that turns paging off. setShouldIntercept sets the flag, and both
 * touch overrides read it on every event.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {

    private boolean shouldIntercept;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is set, touches always go on to the children and are never taken over for
        // a swipe.
        if (shouldIntercept) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setShouldIntercept(boolean intercept){
        shouldIntercept = intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the event without handing it to ViewPager, so no drag or page change can start
        // from touches that reach the pager itself.
        if (shouldIntercept) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
