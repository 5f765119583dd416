/*
 * Item decoration for a GridLayoutManager list that sets insets by comparing each child's span
 * size with fractions of spanCount. The checks run in this order: quarter or fifth, full, half,
 * third. The first match wins, so with spanCount 4 a span size of 1 never reaches the third
 * branch. The field top serves as the bottom gap and, halved, as the gap between half-width cells;
 * left is the outer side inset. The rect ends in LayoutUtils.flipRect.
 */
package com.zalvotec.who.recycler;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.multitype.MultiTypeAdapter;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.R;

import org.jetbrains.annotations.NotNull;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;

    private final int top;
    private final int left;

    public SpaceItemDecoration(MultiTypeAdapter mAdapter, int spanCount, int top, int left) {
        this.top = top;
        this.left = left;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        outRect.bottom = top;
        outRect.top = 0;

        final GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (gridLayoutManager == null) {
            return;
        }
        final int itemPosition = parent.getChildLayoutPosition(view);
        int lookupPosition = gridLayoutManager.getSpanSizeLookup().getSpanSize(itemPosition);

        if (lookupPosition == spanCount / 4 || lookupPosition == spanCount / 5) {
            outRect.left = 0;
            outRect.right = 0;
            // Quarter-width and fifth-width cells get no side insets and a fixed 16 dp bottom gap
            // in place of top.
            outRect.bottom = ViewUtils.dp2px(view.getContext(), 16);
        } else if (lookupPosition == spanCount) {
            outRect.right = outRect.left = left;
            TextView mTitleText = view.findViewById(R.id.more_button);
            RecyclerView mVoiceRoom = view.findViewById(R.id.rv_voice_room);
            RecyclerView mPlayList = view.findViewById(R.id.rv_playing);
            if (mTitleText != null) {
                outRect.top = ViewUtils.dp2px(view.getContext(), 10);
            } else {
                outRect.top = 0;
            }
            // The outer side insets stay only when none of these three views is inside the child;
            // otherwise both sides become 0.
            if (mVoiceRoom == null && mPlayList == null && view.findViewById(R.id.home_small_ad_banner) == null) {
                outRect.right = left;
            } else {
                outRect.left = 0;
                outRect.right = 0;
            }

            if (view.findViewById(R.id.lbs_permission_item_tips) != null) {
                // This check runs last in the branch, so a child holding lbs_permission_item_tips
                // gets no insets at all, bottom included.
                outRect.set(0, 0, 0, 0);
            }
        } else if (lookupPosition == spanCount / 2) {
            if (gridLayoutManager.getSpanSizeLookup().getSpanIndex(parent.getChildAdapterPosition(view), gridLayoutManager.getSpanCount()) == 0) {
                outRect.left = left;
                // With top set to 20, each half gets 10 on its inner side, which gives 20 between
                // the two cells.
                outRect.right = top / 2;
            } else {
                outRect.left = top / 2;
                outRect.right = left;
            }
        } else if (lookupPosition == spanCount / 3) {
            // This local top hides the field. A column of 0 gets the outer left inset, 2 the
            // outer right inset, and 1 gets this.top on both sides.
            int top = gridLayoutManager.getSpanSizeLookup().getSpanIndex(parent.getChildAdapterPosition(view), gridLayoutManager.getSpanCount()) / lookupPosition;
            // For example, with spanCount 6 and span size 2, span index 4 gives column 4 / 2 = 2,
            // so only the right inset is set and the left stays 0.
            if (top == 0) {
                outRect.left = left;
            }
            if (top == 2) {
                outRect.right = left;
            }
            if (top == 1) {
                outRect.right = outRect.left = this.top;
            }
        }

        LayoutUtils.flipRect(outRect);
    }

}
