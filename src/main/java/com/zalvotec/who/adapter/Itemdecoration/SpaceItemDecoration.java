package com.zalvotec.who.adapter.Itemdecoration;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets are raw pixels, not scaled by screen density; every item gets space below it.
        outRect.left = space;
        outRect.bottom = space;
        //this item position in LayoutManager
        int childLayoutPosition = parent.getChildLayoutPosition(view);
        // first item of each row of three gets no left offset
        if (childLayoutPosition % 3 == 0) {
            outRect.left = 0;
        }
    }
}
