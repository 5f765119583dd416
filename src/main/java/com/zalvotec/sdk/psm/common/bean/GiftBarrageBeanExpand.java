/*
 * Wraps a GiftBarrageBean with a from value and makes the wrappers sortable by the wrapped bean's
 * showLevel, then its count.
 */
package com.zalvotec.sdk.psm.common.bean;

import androidx.annotation.NonNull;

/**
 * 说明：礼物弹幕消息
 */
public class GiftBarrageBeanExpand extends BaseGiftBarrageBean implements Comparable<GiftBarrageBeanExpand>{

    /**
     * from的值
     */
    private String from;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * 记录原礼物弹幕消息
     */
    private GiftBarrageBean giftBarrageBean;

    public GiftBarrageBean getGiftBarrageBean() {
        return giftBarrageBean;
    }

    public void setGiftBarrageBean(GiftBarrageBean giftBarrageBean) {
        this.giftBarrageBean = giftBarrageBean;
    }

    // Higher showLevel first, then higher count
    @Override
    public int compareTo(@NonNull GiftBarrageBeanExpand o) {
        // Subtracting this from o gives descending order: this at level 2 and o at level 5 give 3,
        // so this sorts after o. A null wrapped bean on either side throws NullPointerException.
        int diff = o.getGiftBarrageBean().getShowLevel() - this.getGiftBarrageBean().getShowLevel();
        if (diff == 0) {
            return o.getGiftBarrageBean().getCount() - this.getGiftBarrageBean().getCount();
        } else {
            return diff;
        }
    }
}
