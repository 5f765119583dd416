package com.zalvotec.who.friend.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Covers the chat while a match is being prepared: while visible it takes every touch, so the
 * screen below cannot be used.
 */
public class MaskingView extends FrameLayout {

    public MaskingView(Context context) {
        super(context);
    }

    public MaskingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
