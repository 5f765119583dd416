/*
 * A ScrollView that takes a gesture for itself once the finger has moved more than 20 pixels
 * vertically from where it went down, so its children stop receiving that gesture. Otherwise
 * ScrollView's own interception rules apply.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InterceptorScrollView extends ScrollView {

    private float downX;
    private float downY;

    public InterceptorScrollView(Context context) {
        super(context);
    }

    public InterceptorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptorScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                // Raw screen coordinates are used, so the distance does not depend on the current
                // scroll position.
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = ev.getRawY();
                // Only vertical travel counts. For example, down at y=100 and a move to y=125
                // gives 25, which exceeds 20 and intercepts, while a move to y=115 gives 15 and
                // does not.
                float dx = Math.abs(moveY - downY);
                if (dx > 20) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
