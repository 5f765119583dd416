/*
 * Gift selection page that reacts to gift-item events on the bus, passing the chosen gift to the
 * parent panel and tracking which page it came from.
 */
package com.zalvotec.sdk.psm.gift.fragment;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.gift.bean.GiftListBeanWrapper;
import com.zalvotec.sdk.psm.gift.event.SyncGiftFreeCountEvent;

public class ClassicGiftSelectFragment extends AbsGiftSelectFragment {
    public ClassicGiftSelectFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_gift;
    }

    @Subscribe
    public void getItemGift(GiftListBeanWrapper giftBeanWrapper) {
        if (this.isResumed()) {
            this.parentPanel.setSelectedGift(giftBeanWrapper);
            this.selectedWrapper = giftBeanWrapper;
            if (giftBeanWrapper.getListBean().getPageIndex() != this.currentPage) {
                // restorePageState runs while currentPage still holds the old index; e.g. on page
                // 0, a tap on an item from page 2 calls it, then sets currentPage to 2.
                this.restorePageState();
                this.currentPage = giftBeanWrapper.getListBean().getPageIndex();
            }
        }

    }

    @Subscribe
    public void onFreeCountChanged(SyncGiftFreeCountEvent event) {
        this.onSyncFreeCountEvent(event);
    }
}
