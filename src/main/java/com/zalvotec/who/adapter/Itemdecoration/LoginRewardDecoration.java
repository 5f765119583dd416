/*
 * Spaces the items of a RecyclerView that must use a GridLayoutManager. Each item gets a 10dp top
 * offset and an 8dp left offset, with no right or bottom offset. The item at the last adapter
 * position also has its item_gift layout widened to 128dp. The span size of each item is read
 * through the grid manager for a debug log.
 */
package com.zalvotec.who.adapter.Itemdecoration;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.R;

import timber.log.Timber;

public class LoginRewardDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = 0;
        outRect.top = ViewUtils.dip2px(view.getContext(), 10f);
        // This cast throws ClassCastException under any other layout manager, even though its
        // result only feeds the log below.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();

        int itemCount = parent.getAdapter().getItemCount();
        parent.getChildLayoutPosition(view);
        outRect.left = ViewUtils.dip2px(view.getContext(), 8f);
        outRect.right = 0;

        // 最后一个item的width调整
        if (parent.getChildLayoutPosition(view) == itemCount - 1) {
            // The LinearLayout.LayoutParams cast only holds while item_gift sits directly inside a
            // LinearLayout.
            RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.item_gift);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            layoutParams.width = ViewUtils.dip2px(view.getContext(), 128f);
            itemLayout.setLayoutParams(layoutParams);
        }
        Timber.d("LoginRewardDecoration------->" + layoutManager.getSpanSizeLookup().getSpanSize(parent.getChildLayoutPosition(view)));

    }
}
