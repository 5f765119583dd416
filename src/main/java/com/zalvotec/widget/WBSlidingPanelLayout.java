/*
 * Lets the pane be dragged only by gestures that begin at the left screen edge, and passes on all
 * touches while the host activity shows the record popup. Both touch methods repeat the popup
 * check, and the edge flag stays set until resetEdgeTouch clears it.
 */
package com.zalvotec.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.peng.one.push.core.R;

public class WBSlidingPanelLayout extends SlidingPaneLayout  {
    private boolean edgeTouchStarted = false;
    private int edgeSize = 25;


    public WBSlidingPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WBSlidingPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WBSlidingPanelLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getContext() instanceof Activity) {
            View popupView = ((Activity) getContext()).findViewById(R.id.basic_base_record_popup);
            if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        // Edge size is 25 raw screen pixels and is not density-scaled. A down event at rawX 10
        // sets the flag, while one at 40 leaves it unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getRawX() < edgeSize) {
            edgeTouchStarted = true;
        }
        // The parent still sees every event so its drag tracking stays current, but its answer is
        // used only after an edge touch.
        boolean r = super.onInterceptTouchEvent(ev);
        if (!edgeTouchStarted) {
            return edgeTouchStarted;
        }
        return r;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getContext() instanceof Activity) {
            View popupView = ((Activity) getContext()).findViewById(R.id.basic_base_record_popup);
            if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return super.onTouchEvent(ev);
    }

    public void resetEdgeTouch() {
        edgeTouchStarted = false;
    }
}
