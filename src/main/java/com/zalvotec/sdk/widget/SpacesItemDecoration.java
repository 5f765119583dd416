/*
 * Gives each item the same space on the left, right and bottom, but a top offset only to the first
 * layout position. Neighbouring items therefore share a single gap: with space 8 the gap between
 * two items is 8, not 16. The rect is then passed to LayoutUtils.flipRect.
 */
package com.zalvotec.sdk.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

      private final int space;

      public SpacesItemDecoration(int space) {
            this.space = space;
      }

      @Override
      public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            if(parent.getChildLayoutPosition(view) == 0){
                  outRect.top = space;
            } else {
                  outRect.top = 0;
            }
            LayoutUtils.flipRect(outRect);
      }
}
