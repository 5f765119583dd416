/*
 * ViewPager whose paging can be switched off, either by the scroll_mode attribute or by
 * setScrollMode, and is on only when the mode equals 1. When off, it never intercepts touches, so
 * child views still get them, and it consumes touches that reach it so no page drag starts.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zalvotec.business.base.R;

/**
 * description： 有条件是否可以滑动的ControlScrollViewPager
 */

public class ControlScrollViewPager extends ViewPager {
    private final int scrollModeDisabled = 0;    //不可滑动
    private final int scrollModeEnabled = 1;    //可滑动
    private int scrollMode;   //滑动模式，默认可滑动

    public ControlScrollViewPager(@NonNull Context context) {
        this(context, null);
    }

    public ControlScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.ControlScrollViewPager);
            // With no scroll_mode attribute the pager starts enabled; the finally block recycles
            // the TypedArray even if reading it throws.
            scrollMode = typedArray.getInteger(R.styleable.ControlScrollViewPager_scroll_mode, scrollModeEnabled);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    /**
     * 控制 ViewPager 可不可滑动
     *
     * @param scrollMode 1 能，其他值不能
     */
    public void setScrollMode(int scrollMode) {
        this.scrollMode = scrollMode;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Passes events on unchanged; all the gating happens in the two methods below.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollMode == scrollModeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollMode == scrollModeEnabled) {
            return super.onTouchEvent(ev);
        }
        // Returning true without calling the superclass consumes the event so the pager never
        // starts a drag.
        return true;
    }
}
