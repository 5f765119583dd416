/*
 * Immutable event carrying a GiftBean and a position; both are fixed at construction and only read
 * back.
 */
package com.zalvotec.sdk.psm.gift.bean;

/**
 * 礼物面板水流模块更新通知
 */
public class GiftPathShowEvent {

    private final GiftBean giftBean;
    private final int position;

    public GiftPathShowEvent(GiftBean bean, int position) {
        this.giftBean = bean;
        this.position = position;
    }

    public GiftBean getGiftBean() {
        return giftBean;
    }

    public int getPosition() {
        return position;
    }
}
