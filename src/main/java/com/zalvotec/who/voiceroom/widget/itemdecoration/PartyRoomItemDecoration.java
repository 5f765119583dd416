/*
 * Offsets items of a GridLayoutManager list by span size. Single-span cells get 10dp below, and
 * their sides are chosen by span index: an even index gets 10dp left and 5dp right, an odd index
 * the reverse. Wider items get 10dp below, left and right. The result passes through
 * LayoutUtils.flipRect.
 */
package com.zalvotec.who.voiceroom.widget.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

public class PartyRoomItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        // The cast throws ClassCastException for any other layout manager; a null manager leaves
        // the rect as it was given.
        GridLayoutManager glm = (GridLayoutManager) parent.getLayoutManager();
        if (glm == null) {
            return;
        }
        int size = glm.getSpanSizeLookup().getSpanSize(parent.getChildLayoutPosition(view));
        // Span size is looked up by layout position but span index by adapter position, both
        // through the grid's SpanSizeLookup.
        int spanIndex = glm.getSpanSizeLookup().getSpanIndex(parent.getChildAdapterPosition(view), glm.getSpanCount());
        int position = parent.getChildLayoutPosition(view);
        int sidePadding = ViewUtils.dp2px(view.getContext(), 10);

        if (size == 1) {
            // Both branches set the same values, so position parity has no effect on top and
            // bottom.
            if (position % 2 == 0) {
                outRect.top = 0;
                outRect.bottom = sidePadding;
            } else {
                outRect.top = 0;
                outRect.bottom = sidePadding;
            }

            if (spanIndex % 2 == 0) {
                outRect.left = sidePadding;
                outRect.right = ViewUtils.dp2px(view.getContext(), 10) / 2;
            } else {
                outRect.left = ViewUtils.dp2px(view.getContext(), 10) / 2;
                outRect.right = sidePadding;
            }
        } else {
            // Top is not set on this path, so it keeps the value the rect arrived with.
            outRect.bottom = sidePadding;
            outRect.left = sidePadding;
            outRect.right = sidePadding;
        }

        LayoutUtils.flipRect(outRect);
    }
}
