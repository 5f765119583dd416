package com.zalvotec.who.mvp.view;

/**
 * Callbacks of the group prepare screen.
 */
public interface PrepareGroupView {

    void updateCountDown(int second);

    void onPrepareChanged(boolean isPrepare, String group);

    void refreshSeats();
}
