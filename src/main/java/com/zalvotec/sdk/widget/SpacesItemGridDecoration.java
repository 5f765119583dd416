/*
 * Sets only the right and bottom offsets of each item to the same space, leaving left and top
 * untouched. In a grid, each cell therefore carries the gap to its right and below, and the result
 * is passed to LayoutUtils.flipRect.
 */
package com.zalvotec.sdk.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

public class SpacesItemGridDecoration extends RecyclerView.ItemDecoration {

      private final int space;

      public SpacesItemGridDecoration(int space) {
            this.space = space;
      }

      @Override
      public void getItemOffsets(@NonNull Rect outRect, @NotNull View view,
                  @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
            outRect.bottom = outRect.right = space;
            LayoutUtils.flipRect(outRect);
      }
}
