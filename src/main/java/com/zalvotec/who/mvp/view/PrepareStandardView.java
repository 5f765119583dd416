package com.zalvotec.who.mvp.view;

/**
 * Callbacks of the standard prepare screen.
 */
public interface PrepareStandardView {

    void updateCountDown(int second);

    void onPrepareChanged(boolean isPrepare, String group);

    void refreshSeats();
}
