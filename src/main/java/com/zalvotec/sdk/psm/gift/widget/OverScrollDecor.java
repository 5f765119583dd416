/*
 * Lets a touched child be dragged sideways through a ViewDragHelper at half the finger's speed.
 * The callback records the child's position at capture, limits how far each move goes, and starts
 * the slide back on release. computeScroll then advances that slide on each animation frame until
 * the helper reports it has settled.
 */
package com.zalvotec.sdk.psm.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Lets any child be dragged horizontally with resistance. On release the child slides back to its
 * laid-out position.
 */
public class OverScrollDecor extends FrameLayout {

    public OverScrollDecor(Context context) {
        this(context, null);
    }

    public OverScrollDecor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollDecor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A sensitivity of 1f keeps ViewDragHelper's normal touch slop.
     */
    private ViewDragHelper dragHelper = ViewDragHelper.create(this, 1f, new OverScrollCallBack());


    private class OverScrollCallBack extends ViewDragHelper.Callback {
        private View homeChild;
        private int homeLeft;
        private int homeTop;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child can be captured, whatever the pointer.
            return true;
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            // Remembers the laid-out position unless the child is caught mid slide-back.
            if (capturedChild != homeChild
                    || dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
                homeChild = capturedChild;
                homeLeft = capturedChild.getLeft();
                homeTop = capturedChild.getTop();
            }
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A non-zero range lets the helper treat horizontal moves past the slop as drags of
            // this child.
            return Math.abs(child.getWidth());
        }



        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Ignores the proposed left and adds half of the finger's step, so a 40 px move shifts
            // the child 20 px.
            return child.getLeft() + dx / 2;
        }


        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Slides back to the position recorded when the child was captured.
            dragHelper.smoothSlideViewTo(releasedChild, homeLeft, homeTop);
            // Requests the first animation frame; computeScroll keeps the slide going after that.
            ViewCompat.postInvalidateOnAnimation(OverScrollDecor.this);
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean intercept = false;
        // Exceptions thrown by the helper are printed, and the event is treated as not
        // intercepted.
        try {
            intercept = dragHelper.shouldInterceptTouchEvent(ev);
        }catch (Exception e){
            e.printStackTrace();
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            dragHelper.processTouchEvent(event);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns true even when processing fails, so this view keeps receiving the rest of the
        // gesture.
        return true;
    }
}
