/*
 * Mutable record of one card's computed placement in PagerLayoutManager.fillLayout: its top,
 * scale, position offset and percent. fillLayout can overwrite the constructor values through the
 * setters when a card reaches the top edge.
 */
package com.zalvotec.who.voiceroom.widget;

public class ItemViewInfo {
    // item的距离顶部位置
    private int top;
    // 默认的缩放比例
    private float scale;
    private float positionOffset;
    // 布局滑出的百分比
    private float percent;

    private boolean attached;

    public ItemViewInfo(int top, float scaleXY, float positonOffset, float percent) {
        this.top = top;
        this.scale = scaleXY;
        this.positionOffset = positonOffset;
        this.percent = percent;
    }

    public float getPercent() {
        return percent;
    }

    public float getPositionOffset() {
        return positionOffset;
    }

    public float getScale() {
        return scale;
    }

    public int getTop() {
        return top;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ItemViewInfo attach() {
        attached = true;
        return this;
    }

    public void setPercent(float mLayoutPercent) {
        this.percent = mLayoutPercent;
    }

    public void setPositionOffset(float mPositionOffset) {
        this.positionOffset = mPositionOffset;
    }

    public void setScale(float mScaleXY) {
        this.scale = mScaleXY;
    }

    public void setTop(int mTop) {
        this.top = mTop;
    }
}
