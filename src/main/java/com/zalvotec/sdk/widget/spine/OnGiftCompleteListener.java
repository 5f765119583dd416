package com.zalvotec.sdk.widget.spine;

import com.zalvotec.sdk.psm.gift.bean.GiftBean;

/**
 * Hears the stages of a gift animation: start, updates (a combo count went up while playing),
 * the end, and the tap that opens a blind box. Only the end must be handled.
 */
public interface OnGiftCompleteListener {

    void onGiftComplete(GiftBean giftBean);

    default void onGiftStart(GiftBean giftBean) {
    }

    default void onGiftUpdate(GiftBean giftBean) {
    }

    default void onOpenBox(GiftBean giftBean) {
    }
}
