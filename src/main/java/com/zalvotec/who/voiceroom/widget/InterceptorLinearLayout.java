/*
 * A LinearLayout whose single flag decides whether touches reach its children; while the flag is
 * set, every gesture is claimed at the intercept step and handled by this layout.
 */
package com.zalvotec.who.voiceroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * LinearLayout that can take every touch away from its children, e.g. while the seats must not
 * react.
 */
public class InterceptorLinearLayout extends LinearLayout {

    private boolean interceptTouch;

    public InterceptorLinearLayout(Context context) {
        super(context);
    }

    public InterceptorLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptorLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the rest of the gesture to this layout's onTouchEvent and a cancel
        // to any child holding it; when false, the normal intercept rules apply.
        return interceptTouch || super.onInterceptTouchEvent(ev);
    }
}
