/*
 * Shows a fading edge only at the trailing end of the list. That is the right edge in
 * left-to-right layouts, and the left edge when LayoutUtils.isRtl() reports right-to-left.
 */
package com.zalvotec.sdk.psm.gift.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.util.LayoutUtils;

public class EndFadeRecyclerView extends RecyclerView {
    public EndFadeRecyclerView(@NonNull Context context) {
        super(context);
    }

    public EndFadeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EndFadeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Zero strength removes the leading fade; the trailing side keeps RecyclerView's own computed
     * strength.
     */
    @Override
    protected float getLeftFadingEdgeStrength() {
        return LayoutUtils.isRtl() ? super.getLeftFadingEdgeStrength() : 0;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return LayoutUtils.isRtl() ? 0 : super.getRightFadingEdgeStrength();
    }
}
