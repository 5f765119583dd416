/*
 * Spaces items in a single line by giving each item except the adapter's last one a gap of spacing
 * on its right, with no top or bottom offset, then applies LayoutUtils.flipRect.
 */
package com.zalvotec.who.voiceroom.widget.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

public class PartyHtemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public PartyHtemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);

        outRect.top = 0;
        outRect.bottom = 0;

        // no trailing spacing after the last item
        if (parent.getAdapter() != null && position != parent.getAdapter().getItemCount() - 1) {
            // With 5 items, positions 0 to 3 get the gap and position 4 does not; with a null
            // adapter no item gets one.
            outRect.right = spacing;
        }

        LayoutUtils.flipRect(outRect);
    }
}
