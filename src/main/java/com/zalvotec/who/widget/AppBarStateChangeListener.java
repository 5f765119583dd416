/*
 * Turns AppBarLayout offset callbacks into three states and reports only changes. An offset of 0
 * is EXPANDED, a magnitude at least the total scroll range is COLLAPSED, and anything between is
 * IDLE. Example with range 300: -300 gives COLLAPSED and -120 gives IDLE. Because the state starts
 * at IDLE, a first in-between offset reports nothing.
 */
package com.zalvotec.who.widget;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State currentState=State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if(currentState!= State.EXPANDED){
                onStateChanged(appBarLayout,State.EXPANDED);
            }
            currentState=State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if(currentState!= State.COLLAPSED){
                onStateChanged(appBarLayout,State.COLLAPSED);
            }
            currentState=State.COLLAPSED;
        } else {

            if(currentState!= State.IDLE){
                onStateChanged(appBarLayout,State.IDLE);
            }
            currentState=State.IDLE;
        }
    }

    public abstract void onStateChanged( AppBarLayout appBarLayout, State state);
}
