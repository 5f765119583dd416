package com.zalvotec.sdk.widget.imagepreview.previewlibrary.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the image preview. Pinch zoom inside a page can hand the pager a pointer index it no
 * longer knows, which ViewPager turns into an IllegalArgumentException; those events are dropped.
 */
public class WBPhotoViewPager extends ViewPager {

    public WBPhotoViewPager(Context context) {
        super(context);
    }

    public WBPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
