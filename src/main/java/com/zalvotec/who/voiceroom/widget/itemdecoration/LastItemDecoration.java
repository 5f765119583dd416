/*
 * Sets offsets for a three-column grid from each item's layout position. Every item gets 12dp
 * below, the first column 14dp on its left, the last column 14dp on its right and the middle
 * column 8dp on both sides, and the rect then passes through LayoutUtils.flipRect.
 */
package com.zalvotec.who.voiceroom.widget.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

public class LastItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        int sidePadding = ViewUtils.dp2px(view.getContext(), 14f);
        int bottomPadding = ViewUtils.dp2px(view.getContext(), 12f);
        int midPadding = ViewUtils.dp2px(view.getContext(), 8f);

        outRect.top = 0;
        outRect.bottom = bottomPadding;

        // This assumes every item takes one cell in three columns, so position 5 gives 2, the last
        // column; a layout position of -1 gives -1 in Java, matches no case and keeps only the
        // bottom offset.
        switch (position % 3) {

            //第一列
            case 0:
                outRect.left = sidePadding;
                break;

            //最后一列
            case 2:
                outRect.right = sidePadding;
                break;

            //中间一列
            case 1:
                outRect.left = midPadding;
                outRect.right = midPadding;
                break;
        }

        LayoutUtils.flipRect(outRect);
    }
}
