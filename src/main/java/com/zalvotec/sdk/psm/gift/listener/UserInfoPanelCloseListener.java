/*
 * Single-method callback used to ask for the user info panel to close.
 */
package com.zalvotec.sdk.psm.gift.listener;

public interface UserInfoPanelCloseListener {
    public void closeUserInfoPanel();
}
