/*
 * Queues incoming gifts and merges repeats of the same gift into one entry with the highest combo
 * count. It then hands each gift to a subclass, which picks a display channel and plays it.
 * addGift prepares the gift's counts and URLs, merges it and asks findChannel for a slot. When a
 * slot is free it may post a path event, then calls playGift. A gift with no free slot stays
 * queued for getNextGift or getNextSelfGift to hand out later. Channels are indexes into the
 * shared giftViews list, and subclasses clear views and remove finished gifts in releaseGift.
 */
package com.zalvotec.sdk.psm.gift.strategy;

import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.gift.GiftView;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.gift.bean.GiftPathShowEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 多礼物排队展示策略类
 */

public abstract class AbsGiftStrategy {

    /**
     * Channel constants are indexes into giftViews; the big and box strategies read index 4, so
     * they need at least five views.
     */
    public final static int CHANNEL_FIRST = 0;
    public final static int CHANNEL_SECOND = 1;
    public final static int CHANNEL_THIRD = 2;
    public final static int CHANNEL_SELF = 3;
    public final static int CHANNEL_BIG = 4;
    /**
     * The big strategy waits 3000 ms after playGift before preparing a gift.
     */
    public final static int DELAY_MS = 3 * 1000;
    /**
     * Synchronized list, re-sorted by GiftBean's natural order after each insertion.
     */
    protected List<GiftBean> gifts = Collections.synchronizedList(new LinkedList<GiftBean>());
    /**
     * Number of channels searched; the big and box strategies only consider CHANNEL_SELF when it
     * is 4.
     */
    protected int channelCount;
    protected List<GiftView> giftViews;

    AbsGiftStrategy(List<GiftView> giftViews, int channelCount) {
        this.giftViews = giftViews;
        this.channelCount = channelCount;
    }

    /**
     * 合并礼物，更新连击数
     */
    private GiftBean mergeGift(GiftBean gift) {
        // Returns the queued equal gift when its combo count was raised, the new gift when nothing
        // equal was queued, and null when an equal gift already had an equal or higher count.
        // Example: queued count 5, incoming 8 returns the queued entry now at 8, while incoming 3
        // returns null. Every findChannel returns -1 for null, so addGift then stops.
        boolean merge = false;
        GiftBean result = null;
        int doubleHit = gift.getDoubleHitCount();
        Iterator<GiftBean> iterator = gifts.iterator();
        while (iterator.hasNext()) {
            GiftBean giftBean = iterator.next();
            // 若礼物数据相同，只是连击数大，更新连击数
            if (giftBean.equals(gift)) {
                if (doubleHit > giftBean.getDoubleHitCount()) {
                    giftBean.setDoubleHitCount(doubleHit);
                    result = giftBean;
                }
                merge = true;
                break;
            }
        }
        if (!merge) {
            if (TextUtils.isEmpty(gift.getDoubleHitId())) {
                // Only new entries get a generated combo id, built from the sender uid and the
                // current millis.
                gift.setDoubleHitId(StringUtil.buildMd5Key(gift.getFromUid(), "", System.currentTimeMillis()));
            }
            result = gift;
            gifts.add(gift);
            // Re-sorting after every add keeps the front-to-back scans in getNextGift and
            // getNextSelfGift in sort order.
            Collections.sort(gifts);
        }
        return result;
    }

    public void clear() {
        gifts.clear();
    }

    public GiftBean getNextGift() {
        if (gifts.isEmpty()) {
            return null;
        }
        GiftBean currentGift = null;
        // Scans front to back for the first gift not yet playing. If every gift is playing, the
        // loop ends on the last one, which the check below turns into null.
        for (int i = 0; i < gifts.size(); i++) {
            currentGift = gifts.get(i);
            if (!currentGift.isPlaying()) {
                break;
            }
        }
        if (currentGift.isPlaying()) {
            return null;
        }
        return currentGift;
    }

    public GiftBean getNextSelfGift() {
        if (gifts.isEmpty()) {
            return null;
        }
        GiftBean currentGift = null;
        // Same scan, but a gift qualifies only if isSelf is also true; the check below returns
        // null when the loop ran out without a match.
        for (int i = 0; i < gifts.size(); i++) {
            currentGift = gifts.get(i);
            if (!currentGift.isPlaying() && currentGift.isSelf()) {
                break;
            }
        }
        if (currentGift.isPlaying() || !currentGift.isSelf()) {
            return null;
        }
        return currentGift;
    }

    /**
     * 添加礼物进队列，并归类
     */
    public void addGift(GiftBean giftBean) {
        String msgShowUrlNew = giftBean.getMuMsgShowUrl();
        // Multi-recipient gifts (toUserCount above 1) copy their multi-user show URL and list into
        // the display fields; single-recipient gifts keep their own.
        if (giftBean.getToUserCount() > 1) {
            if (!TextUtils.isEmpty(msgShowUrlNew)) {
                giftBean.setMsgShowUrlNew(msgShowUrlNew);
            }
        }
        ArrayList<GiftBean.MsgShowUrlNewMe> msgShowUrlNewMeList = giftBean.getMuMsgShowUrlMe();
        if (giftBean.getToUserCount() > 1) {
            if (null != msgShowUrlNewMeList) {
                giftBean.setMsgShowUrlNewMe(msgShowUrlNewMeList);
            }
        }
        // playCount starts from the combo step, and big gifts track the same value separately in
        // bigPlayCount.
        giftBean.setPlayCount(giftBean.getDoubleHitStep());
        if (giftBean.isBigGift()) {
            giftBean.setBigPlayCount(giftBean.getDoubleHitStep());
        }
        GiftBean theGift = mergeGift(giftBean);
        int channelPosition = findChannel(theGift);
        // 找不到合适的渠道,等待下一次分发
        if (channelPosition == -1) {
            return;
        }
        // openPath 1 announces the chosen channel on the RxBus before playback begins.
        if (theGift.getOpenPath() == 1) {
            RxBus.get().post(new GiftPathShowEvent(theGift, channelPosition));
        }
        playGift(theGift, channelPosition);
    }

    public void playGiftInChannel(GiftBean giftBean, int postion) {
        // Plays in the given channel without merging, queuing or checking that the channel is
        // free.
        if (giftBean == null) return;
        playGift(giftBean, postion);

    }

    /**
     * 选择空闲通道，没有时返回 -1
     */
    protected abstract int findChannel(GiftBean giftBean);

    /**
     * 释放礼物
     */
    public abstract void releaseGift(GiftBean giftBean);

    /**
     * 播放礼物
     */
    public abstract void playGift(GiftBean giftBean, int position);
}
