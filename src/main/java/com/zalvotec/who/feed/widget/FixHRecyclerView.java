/*
 * Horizontal list that never draws a fading edge on its left side, while keeping the default fade
 * on the right.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 去除左侧的渐变色
 */

public class FixHRecyclerView extends RecyclerView {

    public FixHRecyclerView(Context context) {
        super(context);
    }

    /**
     * Zero strength means the left edge gets no fade at any scroll position; the right side still
     * follows RecyclerView's own value.
     */
    @Override
    protected float getLeftFadingEdgeStrength() {
        return 0;

}

    @Override
    protected float getRightFadingEdgeStrength() {

        return super.getRightFadingEdgeStrength();
    }

    public FixHRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixHRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
