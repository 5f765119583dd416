/*
 * Sets horizontal gaps for RecyclerView items. The first item gets 14 dp on its left. Every item
 * gets space on its right, except that with a known item count the last one gets 14 dp instead.
 * The finished rect then goes through LayoutUtils.flipRect.
 */
package com.zalvotec.who.feed.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

public class SpacesItemRightDecoration extends RecyclerView.ItemDecoration {
    private int space;
    /**
     * -1 means no count was given, and every item then gets space on its right.
     */
    private int itemCount=-1;

    public SpacesItemRightDecoration(int space) {
        this.space = space;
    }

    public SpacesItemRightDecoration(int space,int mItemCount) {
        this.space = space;
        this.itemCount=mItemCount;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent,
            @NotNull RecyclerView.State state) {
        // Without a layout manager, positions cannot be read, so the rect is left as passed in.
        if (parent.getLayoutManager() == null) {
            return;
        }

        if (parent.getLayoutManager().getPosition(view) == 0) {
            outRect.left = ViewUtils.dp2px(view.getContext(), 14f);
        } else {
            outRect.left = 0;
        }

        if (itemCount==-1){
            outRect.right = space;
        }else {
            WBLogger.d("getItemOffsets=====" + parent.getLayoutManager().getPosition(view)+"======"+itemCount);
            // With itemCount 5, position 4 gives 4 + 1 == 5 and gets 14 dp. Positions 0 to 3 get
            // space. The count is fixed at construction, so it must match the adapter size.
            if ((parent.getLayoutManager().getPosition(view) + 1)==itemCount) {//最后一个item 需要右边间距
                outRect.right = ViewUtils.dp2px(view.getContext(), 14f);
            }else {
                outRect.right = space;
            }
        }

        LayoutUtils.flipRect(outRect);
    }
}
