/*
 * Vertical pager that never intercepts touches from its children and, while setIntercept(true) is
 * in effect, swallows its own touch events so the base pager cannot scroll.
 */
package com.zalvotec.sdk.widget.redpacket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalvotec.who.voiceroom.widget.VerticalViewPager;

/**
 * 可拦截touch事件
 */

public class InterceptVerticalViewPager extends VerticalViewPager {

    private boolean interceptTouch;
    public InterceptVerticalViewPager(Context context) {
        super(context);
    }

    public InterceptVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (interceptTouch){
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children always receive the gesture first; the pager only sees events they leave
        // unconsumed.
        return false;
    }

    public void setIntercept(boolean intercept){
        interceptTouch = intercept;
    }
}
