package com.zalvotec.protocol.presenter;

/**
 * Presenter of the group (red / blue camp) prepare screen: the shared countdown and room refresh
 * of PreparePresenter, which also reports the user's camp with the prepare result.
 */
public class PrepareGroupPresenter extends PreparePresenter {
}
