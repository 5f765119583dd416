/*
 * Sets the left and right offsets of horizontal list items, then hands the rect to
 * LayoutUtils.flipRect before RecyclerView uses it.
 */
package com.zalvotec.who.voiceroom.widget.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Horizontal row spacing: a gap on the left of every item and one more after the last item.
 */
public class AudioHtemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public AudioHtemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        outRect.top = 0;
        outRect.bottom = 0;
        outRect.left = spacing;
        // Only the last item also gets the gap on its right; e.g. 3 items with spacing 10 give 10
        // before each item plus 10 after the third, 40 in all.
        if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
            outRect.right = spacing;
        } else {
            outRect.right = 0;
        }
        LayoutUtils.flipRect(outRect);
    }
}
