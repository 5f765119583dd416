/*
 * A ScrollView that reports three things to one callbacks object: the start of a gesture, each
 * scroll change with first-move and dragging flags, and on lift or cancel the net direction since
 * the gesture began. onInterceptTouchEvent records the start position, onScrollChanged the latest
 * one, and onTouchEvent compares the two. While no callbacks object is set, none of this state is
 * updated.
 */
package com.zalvotec.who.widget.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports scroll position and touch gestures to ObservableScrollViewCallbacks.
 */
public class ObservableScrollView extends ScrollView {

    private ObservableScrollViewCallbacks callbacks;
    private int prevScrollY;
    private int startScrollY;
    private boolean firstScroll;
    private boolean dragging;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            // Fling scrolls that continue after the finger lifts still arrive here, with dragging
            // false.
            callbacks.onScrollChanged(t, firstScroll, dragging);
            if (firstScroll) {
                firstScroll = false;
            }
            // The latest position is kept only while callbacks are set; the direction check on
            // lift reads it.
            prevScrollY = t;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (callbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down event may be taken by a child, so the gesture start is recorded here.
            firstScroll = dragging = true;
            startScrollY = getScrollY();
            callbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    firstScroll = false;
                    ScrollState state;
                    // Compares the last reported position with the one at the down event; e.g. a
                    // start of 200 and a last of 350 gives UP, 120 gives DOWN, and no change gives
                    // STOP.
                    if (prevScrollY > startScrollY) {
                        state = ScrollState.UP;
                    } else if (prevScrollY < startScrollY) {
                        state = ScrollState.DOWN;
                    } else {
                        state = ScrollState.STOP;
                    }
                    callbacks.onUpOrCancelMotionEvent(state);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
