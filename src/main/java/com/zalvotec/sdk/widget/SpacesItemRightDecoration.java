/*
 * Works like the only-right spacing: each item gets a right offset of space. The first layout
 * position, however, gets a fixed left offset of 14 dp, converted to pixels through
 * ViewUtils.dp2px, whatever space is. Without a layout manager the rect is left as it is.
 */
package com.zalvotec.sdk.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

public class SpacesItemRightDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemRightDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        if (parent.getLayoutManager().getPosition(view) == 0) {
            outRect.left = ViewUtils.dp2px(view.getContext(), 14f);
        }else {
            outRect.left = 0;
        }
        outRect.right = space;
        LayoutUtils.flipRect(outRect);
    }
}
