package com.zalvotec.sdk.widget;

/**
 * Hears taps on the tabs of a tab layout: a tab became selected, or the selected one was tapped
 * again.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);

    /** Empty bodies, for listeners that care about one of the events. */
    abstract class SimpleOnTabSelectListener implements OnTabSelectListener {

        @Override
        public void onTabSelect(int position) {
        }

        @Override
        public void onTabReselect(int position) {
        }
    }
}
