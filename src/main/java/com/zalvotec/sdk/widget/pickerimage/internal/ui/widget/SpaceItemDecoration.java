/*
 * Spaces out the thumbnails of a horizontal list: the first gets a gap on its left, and every
 * thumbnail except the last gets one on its right. The last position is taken from the
 * PreviewAdapter's item count.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.widget.pickerimage.internal.ui.adapter.PreviewAdapter;

/**
 * Horizontal gap between the thumbnails of the preview strip; the last thumbnail gets none on its
 * right.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final PreviewAdapter adapter;

    public SpaceItemDecoration(int space, PreviewAdapter adapter) {
        this.space = space;
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With space 8 and three items, lefts are 8, 0, 0 and rights 8, 8, 0.
        outRect.left = position == 0 ? space : 0;
        outRect.right = space;
        // The NO_POSITION check stops a view without an adapter position from counting as last
        // when the adapter is empty and the count minus one is also -1.
        if (position != RecyclerView.NO_POSITION && position == adapter.getItemCount() - 1) {
            outRect.right = 0;
        }
    }
}
