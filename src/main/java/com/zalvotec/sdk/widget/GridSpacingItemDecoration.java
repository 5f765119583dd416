/*
 * Gives each cell of a grid with spanCount columns its spacing. Horizontal spacing is split so
 * every column gets the same total inset and neighbouring cells sit one spacing apart. includeEdge
 * also adds spacing at the outer left, right and top edges. The finished rect is passed to
 * LayoutUtils.flipRect.
 */
package com.zalvotec.sdk.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final boolean includeEdge;
    private final int spacingLeft;
    private final int spacingTop;
    private final int spacingRight;
    private final int spacingBottom;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
        this.spacingLeft = spacing;
        this.spacingTop = spacing;
        this.spacingRight = spacing;
        this.spacingBottom = spacing;
    }

    public GridSpacingItemDecoration(int spanCount, int leftSpacing, int topSpacing, int rightSpacing, int bottomSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
        this.spacingLeft = leftSpacing;
        this.spacingTop = topSpacing;
        this.spacingRight = rightSpacing;
        this.spacingBottom = bottomSpacing;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // The column comes from the position alone, so every item is taken to span one column.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30, left/right are 30/10, 20/20 and 10/30 for columns 0
            // to 2. Each gap is 10 + 20 = 30, and each column's inset totals 40.
            outRect.left = spacingLeft - column * spacingLeft / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacingRight / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacingTop;
            }
            outRect.bottom = spacingBottom; // item bottom
        } else {
            // Same numbers without edges: 0/20, 10/10 and 20/0, so the outer edges get nothing and
            // each gap is still 20 + 10 = 30.
            outRect.left = column * spacingLeft / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacingRight - (column + 1) * spacingRight / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacingTop; // item top
            }
        }
        LayoutUtils.flipRect(outRect);
    }
}
