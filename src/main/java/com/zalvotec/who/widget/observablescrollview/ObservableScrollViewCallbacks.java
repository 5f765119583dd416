package com.zalvotec.who.widget.observablescrollview;

/**
 * Scroll callbacks of ObservableScrollView.
 */
public interface ObservableScrollViewCallbacks {

    /**
     * @param scrollY     new vertical scroll position
     * @param firstScroll true for the first move of a gesture
     * @param dragging    true while the finger is down
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
