/*
 * A ViewPager that pages vertically. The transformer arranges pages on the vertical axis, and
 * touch coordinates are swapped before the pager sees them. Paging is off by default and also
 * while the room manager reports live type two; setIntercept(false) turns it on.
 */
package com.zalvotec.who.voiceroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.zalvotec.sdk.widget.VerticalPagerTransformer;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

public class VerticalViewPager extends ViewPager {
    private boolean interceptEnabled = true;  //为 true 时拦截触摸，禁止滑动


    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        setPageTransformer(false, new VerticalPagerTransformer());
    }

    public MotionEvent swapAxes(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        // Each axis is rescaled to the other's length. On 1080x1920, (540, 480) becomes (270,
        // 960), and a second swap gives back (540, 480).
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;

        event.setLocation(newX, newY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so children always see touches first and the pager handles only
        // touches they leave unhandled.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (interceptEnabled || AudioRoomManager.getInstance().isLiveTypeTwo()) {
            return true;
        }
        // Multi-finger gestures are consumed without paging.
        if (ev.getPointerCount() > 1) {
            return true;
        }
        try {
            boolean intercepted = super.onTouchEvent(swapAxes(ev));
            swapAxes(ev); // return touch coordinates to original reference frame for any child views
            return intercepted;
        } catch (Exception e) {
            // Any exception from the pager is printed and the event is treated as consumed.
            e.printStackTrace();
            return true;
        }
    }

    public void setIntercept(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }
}
