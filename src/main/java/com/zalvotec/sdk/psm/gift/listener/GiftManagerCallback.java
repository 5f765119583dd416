/*
 * Lets gift code ask its host to close the user info panel.
 */
package com.zalvotec.sdk.psm.gift.listener;

/**
 * 礼物管理器回调
 */
public interface GiftManagerCallback {
    void closeUserInfoPanel();
}
