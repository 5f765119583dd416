/*
 * Shows gifts on the first or self channel paired with the big channel, like the big strategy, but
 * playing immediately with no delay or file download.
 */
package com.zalvotec.sdk.psm.gift.strategy;

import com.zalvotec.sdk.psm.gift.GiftView;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;

import java.util.List;

/**
 * 大礼物展示
 */

public class BoxGiftStrategy extends AbsGiftStrategy {

    public BoxGiftStrategy(List<GiftView> giftViews, int channelCount) {
        super(giftViews, channelCount);
    }

    @Override
    protected int findChannel(GiftBean giftBean) {
        if (giftBean == null) {
            return -1;
        }
        // A gift already playing in a channel is not placed again, and unlike the big strategy no
        // totals are refreshed.
        if (giftBean.isPlaying() && giftBean.getPlayChannelPosition() != -1) {
            return -1;
        }
        GiftView gift1 = giftViews.get(CHANNEL_FIRST);
        GiftView last = giftViews.get(CHANNEL_BIG);
        if (gift1.isReusable(giftBean) && last.isReusable(giftBean)) {
            return CHANNEL_FIRST;
        }
        if (channelCount == 4) {
            GiftView self = giftViews.get(CHANNEL_SELF);
            if (giftBean.isSelf() && self.isReusable(giftBean) && last.isReusable(giftBean)) {
                return CHANNEL_SELF;
            }
        }
        return -1;
    }

    @Override
    public void releaseGift(GiftBean giftBean) {
        // Same rule as the big strategy: a finished big view frees both views and the queue entry,
        // and an unfinished one only hides the paired channel's counters.
        GiftView bigGiftView = giftViews.get(CHANNEL_BIG);
        if (giftBean.equals(bigGiftView.getGiftBean()) && bigGiftView.isPlayFinished()) {
            bigGiftView.clearGift();
            GiftView giftViewBigWithPosition = giftViews.get(giftBean.getPlayBigWithChannelPosition());
            giftViewBigWithPosition.clearGift();
            gifts.remove(giftBean);
        }
        if (giftBean.equals(bigGiftView.getGiftBean()) && !bigGiftView.isPlayFinished()) {
            GiftView giftViewBigWithPosition = giftViews.get(giftBean.getPlayBigWithChannelPosition());
            giftViewBigWithPosition.hideCounters();
        }
    }

    @Override
    public void playGift(GiftBean giftBean, int position) {
        // Playback state is set before the views show the gift, so playBigWithChannelPosition is
        // in place for releaseGift.
        giftBean.setPlaying(true);
        giftBean.setPlayBigWithChannelPosition(position);
        giftBean.setPlayChannelPosition(CHANNEL_BIG);
        GiftView gfv = giftViews.get(position);
        gfv.showGift(giftBean);
        GiftView gfvLast = giftViews.get(CHANNEL_BIG);
        gfvLast.showGift(giftBean);
    }
}
