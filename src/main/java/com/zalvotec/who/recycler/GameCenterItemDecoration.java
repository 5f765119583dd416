/*
 * Item decoration for a GridLayoutManager list: every child gets an 11 dp bottom gap and no top
 * gap. Children holding an enter_game view also get side insets by span size, and on large screens
 * that view is resized. A child spanning half the span count is one of two side-by-side cells; the
 * cell at span index 0 gets the 14 dp outer offset on its left and 6 dp on its right, and the
 * other cell gets the reverse. Other such children get 14 dp on both sides. The final rect goes
 * through LayoutUtils.flipRect.
 */
package com.zalvotec.who.recycler;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.R;

import org.jetbrains.annotations.NotNull;

public class GameCenterItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;

    private static final float IMAGE_RATIO = 3.48F;

    public GameCenterItemDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        final int tipsOffset = 14;
        final int normalBottomOffset = 11;
        int smallBaseOffset = ViewUtils.dp2px(view.getContext(), tipsOffset);
        outRect.bottom = ViewUtils.dp2px(view.getContext(), normalBottomOffset);
        outRect.top = 0;

        // Only a null layout manager returns early, leaving the bottom gap set and the sides
        // untouched; a layout manager of another type fails the cast.
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (gridLayoutManager == null) {
            return;
        }
        final int itemPosition = parent.getChildLayoutPosition(view);
        int lookupPosition = gridLayoutManager.getSpanSizeLookup().getSpanSize(itemPosition);

        final LinearLayout startGame = view.findViewById(R.id.enter_game);
        if (startGame != null) {
            if (AppRuntimeManager.getInstance().isLargeScreen()) {
                int screenWidth = DisplayUtil.getScreenWidth(view.getContext());
                if (lookupPosition == spanCount / 2) {
                    final int spaceBetween = 6;
                    // Each of the two cells gets half of the screen minus both outer and both
                    // inner offsets. For example, if dp2px gives 42 and 18 on a 1080 px screen,
                    // (1080 - 84 - 36) / 2 = 480 px.
                    int banner2OtherWidth = (screenWidth - smallBaseOffset * 2 - ViewUtils.dp2px(view.getContext(), spaceBetween) * 2) / 2;
                    // In both branches the height is the screen width divided by IMAGE_RATIO, so
                    // 1080 px gives round(310.34) = 310 px.
                    ViewUtils.setViewSize(startGame, view.getContext(), banner2OtherWidth, Math.round(screenWidth / IMAGE_RATIO));
                } else {
                    ViewUtils.setViewSize(startGame, view.getContext(), screenWidth - smallBaseOffset * 2, Math.round(screenWidth / IMAGE_RATIO));
                }
            }

            if (lookupPosition == spanCount / 2) {
                final int spaceBetween = 6;
                int leftPosition = gridLayoutManager.getSpanSizeLookup().getSpanIndex(parent.getChildAdapterPosition(view), gridLayoutManager.getSpanCount());
                if (leftPosition == 0) {
                    outRect.left = smallBaseOffset;
                    outRect.right = ViewUtils.dp2px(view.getContext(), spaceBetween);
                } else {
                    outRect.left = ViewUtils.dp2px(view.getContext(), spaceBetween);
                    outRect.right = smallBaseOffset;
                }
            } else {
                outRect.left = smallBaseOffset;
                outRect.right = smallBaseOffset;
            }
        }
        LayoutUtils.flipRect(outRect);
    }
}
