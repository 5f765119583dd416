/*
 * Adds a right offset to each item and a left offset only to layout position 0. Every gap in a
 * horizontal row is then one space wide, including the leading edge. Without a layout manager the
 * rect is left unchanged.
 */
package com.zalvotec.sdk.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

public class SpacesItemOnlyRightDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemOnlyRightDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        if (parent.getLayoutManager().getPosition(view) == 0) {
            outRect.left = space;
        }else {
            outRect.left = 0;
        }
        outRect.right = space;
        LayoutUtils.flipRect(outRect);
    }
}
