/*
 * Lays out a two-column grid by layout position. Even positions get 14dp on the left and half of
 * 11dp on the right, odd positions the reverse, every item gets 14dp below, and the first two
 * items get a 10dp top gap.
 */
package com.zalvotec.who.voiceroom.widget.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

public class RecommendItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        // The base implementation zeroes the rect before the fields below overwrite it.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        int sidePadding = ViewUtils.dp2px(view.getContext(), 14f);

        outRect.top = 0;
        outRect.bottom = ViewUtils.dp2px(view.getContext(), 14f);

        if (position % 2 == 0) {
            outRect.left = sidePadding;
            // The inner gap is 11dp converted to pixels and halved with rounding down, so 33px
            // gives 16 on each side of the shared edge.
            outRect.right = ViewUtils.dp2px(view.getContext(), 11) / 2;
        } else {
            outRect.left = ViewUtils.dp2px(view.getContext(), 11) / 2;
            outRect.right = sidePadding;
        }
        // Positions 0 and 1 form the first row, so only they get space above.
        if (position == 0 || position == 1) {
            outRect.top = ViewUtils.dp2px(view.getContext(), 10);
        }

        LayoutUtils.flipRect(outRect);
    }
}
