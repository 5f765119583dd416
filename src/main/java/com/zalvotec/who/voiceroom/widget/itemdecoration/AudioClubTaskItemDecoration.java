/*
 * Gives vertical list items a bottom gap of the given pixel size, except the last item, so no
 * space trails the list.
 */
package com.zalvotec.who.voiceroom.widget.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

/**
 * Vertical list of fans-club tasks: the gap sits below every item except the last.
 */
public class AudioClubTaskItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public AudioClubTaskItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        outRect.left = 0;
        outRect.right = 0;
        outRect.top = 0;
        // With no adapter, every bottom offset is 0; e.g. with 5 items and spacing 8, positions 0
        // to 3 get 8 and position 4 gets 0.
        if (parent.getAdapter() != null && position != parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = spacing;
        } else {
            outRect.bottom = 0;
        }
    }
}
