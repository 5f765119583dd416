/*
 * Gives each RecyclerView item fixed left, top, right and bottom offsets. When setAdapterEdges has
 * enabled it, the left offset of adapter position 0 and the right offset of the adapter's last
 * item are zeroed. The finished rect is then passed to LayoutUtils.flipRect.
 */
package com.zalvotec.sdk.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

/**
 * RecyclerView分割线
 */
public class SpacesCommonDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private RecyclerView.Adapter adapter;
    private boolean lastEnabled;
    private boolean firstEnabled;
    public SpacesCommonDecoration(int space) {
        this(space, space, space,space);
    }
    /**
     * The last-item check needs the adapter, so without one only the first-item trim applies. For
     * example, with 5 items and both flags set, position 0 gets left 0 and position 4 gets right
     * 0.
     */
    public SpacesCommonDecoration setAdapterEdges(RecyclerView.Adapter adapter, boolean first, boolean last) {
        this.adapter = adapter;
        this.firstEnabled = first;
        this.lastEnabled = last;
        return this;
    }

    public SpacesCommonDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        // The adapter position, not the layout position, is compared with the adapter's item
        // count, so both edges refer to the same numbering.
        final int position = parent.getChildAdapterPosition(view);
        if(firstEnabled && position == 0) {
            outRect.left = 0;
        } else {
            outRect.left = left;
        }

        if(lastEnabled && adapter != null && position == adapter.getItemCount()-1) {
            outRect.right = 0;
        } else {
            outRect.right = right;
        }
        outRect.top = top;
        outRect.bottom = bottom;
        LayoutUtils.flipRect(outRect);
    }
}
