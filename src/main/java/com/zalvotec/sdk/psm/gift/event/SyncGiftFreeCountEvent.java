/*
 * Carries a gift with its updated free count and the index of the panel that sent it, so other
 * panels can apply the change.
 */
package com.zalvotec.sdk.psm.gift.event;

import com.zalvotec.sdk.psm.gift.bean.GiftInfoBean;

/**
 * 用于在面板间同步免费次数
 */
public class SyncGiftFreeCountEvent {
    public GiftInfoBean.GiftListBean gift;
    public int pageIndex;

    public SyncGiftFreeCountEvent(GiftInfoBean.GiftListBean gift, int pageIndex) {
        this.gift = gift;
        this.pageIndex = pageIndex;
    }
}
