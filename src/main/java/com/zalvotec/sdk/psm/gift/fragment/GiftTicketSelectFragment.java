/*
 * Gift selection page for ticket items: a bus event for a tapped item either opens that item's
 * jump URL or selects the gift in the parent panel. A selection also tracks the item's page in the
 * same way as the classic page.
 */
package com.zalvotec.sdk.psm.gift.fragment;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.gift.bean.GiftInfoBean;
import com.zalvotec.sdk.psm.gift.bean.GiftListBeanWrapper;
import com.zalvotec.sdk.psm.gift.event.SyncGiftFreeCountEvent;
import com.zalvotec.sdk.router.WBRouter;

public class GiftTicketSelectFragment extends AbsGiftSelectFragment {
    public GiftTicketSelectFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_gift;
    }

    @Subscribe
    public void getItemGift(GiftListBeanWrapper giftBeanWrapper) {
        if (this.isResumed()) {
            GiftInfoBean.GiftListBean listBean = giftBeanWrapper.getListBean();
            // Biz type 2 items open a jump URL instead of being selected.
            if (listBean.getBizType() == 2) {
                WBRouter.navigate(this.getActivity(), listBean.getUnifyJumpUrl());
                // Logs the click with a room label, "live_room" when roomType is 1 and "game_room"
                // for any other value, plus the item title and the current user id.
                SensorsAnalyticsUitl.clickUserProfileModule(this.getActivity(), this.roomType == 1 ? "live_room" : "game_room", listBean.getTitle(), "gift_panel", String.valueOf(this.getCurrentUserId()));
                // Clearing the panel's selection leaves nothing chosen; selectedWrapper and
                // currentPage keep their earlier values.
                this.parentPanel.setSelectedGift(null);
            } else {
                this.parentPanel.setSelectedGift(giftBeanWrapper);
                this.selectedWrapper = giftBeanWrapper;
                if (giftBeanWrapper.getListBean().getPageIndex() != this.currentPage) {
                    // Called before currentPage changes, so it still sees the previous page index.
                    this.restorePageState();
                    this.currentPage = giftBeanWrapper.getListBean().getPageIndex();
                }
            }
        }

    }

    @Subscribe
    public void onFreeCountChanged(SyncGiftFreeCountEvent event) {
        this.onSyncFreeCountEvent(event);
    }
}
