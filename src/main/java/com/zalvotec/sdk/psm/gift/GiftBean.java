package com.zalvotec.sdk.psm.gift;

import android.support.annotation.NonNull;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.bean.GiftBarrageBean;
import com.zalvotec.sdk.psm.common.util.StringUtil;

/**
 * Gifts are identified by doubleHitId in equals, and ordered by show level, then count, in
 * compareTo.
 */
public class GiftBean extends GiftBarrageBean implements Comparable {
    private boolean hidden = false;
    private int priority;
    private int index;
    private boolean pinned = false;
    private int sequence;
    private int position;

    /**
     * -1 until a value is set through setLastShownIndex.
     */
    private int lastShownIndex = -1;

    public boolean getPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return compareByPriority((GiftBean) o);
    }

    /**
     * Sorts descending. Show level 3 comes before 1, and with equal levels a count of 10 comes
     * before 5.
     */
    public int compareByPriority(@NonNull GiftBean bean) {
        int ret = bean.getShowLevel() - getShowLevel();// 大的在前
        if (ret == 0) {// 等级相同按数量比较
            return bean.getCount() - getCount();
        }
        return ret;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getLastShownIndex() {
        return lastShownIndex;
    }

    public void setLastShownIndex(int lastShownIndex) {
        this.lastShownIndex = lastShownIndex;
    }

    /**
     * True if either the type URL or the spine URL is non-empty.
     */
    public boolean hasShowResource() {
        return StringUtil.isNotEmpty((CharSequence) getShowTypeUrl()) || StringUtil.isNotEmpty((CharSequence) getShowSpineUrl());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GiftBean) {
            // Two gifts are the same combo when their doubleHitIds match. Other fields are
            // ignored.
            return ((GiftBean) obj).getDoubleHitId().equals(getDoubleHitId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public boolean isSentByMe() {
        return UserInfoSPManager.getInstance().getUid().equals(getFromUid());
    }
}
