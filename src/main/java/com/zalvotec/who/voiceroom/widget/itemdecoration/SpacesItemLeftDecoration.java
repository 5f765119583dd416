/*
 * Puts a gap between neighbouring items of a horizontal list with no padding at either end, then
 * passes the rect through LayoutUtils.flipRect.
 */
package com.zalvotec.who.voiceroom.widget.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Horizontal row spacing: every item but the first gets the gap on its left.
 */
public class SpacesItemLeftDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemLeftDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        outRect.top = 0;
        outRect.bottom = 0;
        outRect.right = 0;
        // Position 0 gets no offset, so 4 items with space 6 give 3 gaps, 18 pixels in all.
        outRect.left = parent.getChildLayoutPosition(view) == 0 ? 0 : space;
        LayoutUtils.flipRect(outRect);
    }
}
