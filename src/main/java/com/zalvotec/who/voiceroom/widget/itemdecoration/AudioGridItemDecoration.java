/*
 * Gives every item of a two-column grid a bottom gap of the full spacing, and splits the
 * horizontal spacing by position parity so neighbours end up one full gap apart. The rect then
 * goes through LayoutUtils.flipRect.
 */
package com.zalvotec.who.voiceroom.widget.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

public class AudioGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public AudioGridItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);

        outRect.top = 0;
        outRect.bottom = spacing;

        // Even positions get the half gap on their right and odd positions on their left; spacing
        // 10 gives 5 on each side, while spacing 9 gives 4, losing one pixel to integer division.
        if (position % 2 == 0) {
            outRect.right = spacing / 2;
        } else {
            outRect.left = spacing / 2;
        }

        LayoutUtils.flipRect(outRect);
    }
}
