/*
 * Places ordinary gifts in one small channel each, and for a gift already on screen only updates
 * that channel's total.
 */
package com.zalvotec.sdk.psm.gift.strategy;

import com.zalvotec.sdk.psm.gift.GiftView;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;

import java.util.List;

/**
 * 排队展示
 */

public class SmallGiftStrategy extends AbsGiftStrategy {

    public SmallGiftStrategy(List<GiftView> giftViews, int channelCount) {
        super(giftViews, channelCount);
    }

    /**
     * 给礼物寻找合适的通道
     * 如果礼物在播放中，则不切换通道 为了保证礼物不乱跳,防止数量不同步
     */
    @Override
    protected int findChannel(GiftBean giftBean){
        if (giftBean == null) {
            return -1;
        }
        // 判断是否在不同的通道中已经显示布局，累加礼物个数
        for (int i = 1; i < channelCount; i++) {
            GiftView gfv = giftViews.get(i);
            if (giftBean.equals(gfv.getGiftBean())) {
                gfv.setTotalCount(giftBean.getTotalCount());
                return -1;
            } else {
                if (!giftBean.isPlaying() && gfv.isReusable(giftBean)
                        && (i != CHANNEL_SELF || giftBean.isSelf())) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void releaseGift(GiftBean giftBean){
        // Relies on the playChannelPosition set by playGift; the view is cleared and the gift
        // leaves the queue.
        GiftView gfv = giftViews.get(giftBean.getPlayChannelPosition());
        gfv.clearGift();
        gifts.remove(giftBean);
    }

    @Override
    public void playGift(GiftBean giftBean, int position) {
        giftBean.setPlaying(true);
        giftBean.setPlayChannelPosition(position);
        GiftView gfv = giftViews.get(position);
        gfv.showGift(giftBean);
    }
}
