/*
 * Maps each AppBarLayout offset change to fully open, fully closed or in between. onStateChanged
 * fires only when that state differs from the last one seen, so continuous scrolling within one
 * range reports it once.
 */
package com.zalvotec.who.feed.listener;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 监听AppBarLayout的关闭开启或者中间状态
 */

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener{
    // 关闭开启状态
    public enum State {
        EXPANDED, // 开启状态
        COLLAPSED, // 关闭状态
        IDLE // 中间状态
    }

    /**
     * Starts at IDLE, so a first partial offset triggers no callback, while a first fully open or
     * fully closed offset does.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        if (verticalOffset == 0) {
            // 完全开启
            if (currentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED, verticalOffset);
            }
            currentState = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            // 完全关闭
            if (currentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED, verticalOffset);
            }
            currentState = State.COLLAPSED;
        } else {
            // 中间状态
            if (currentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE, verticalOffset);
            }
            currentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int offset);
}
