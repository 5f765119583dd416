/*
 * Applies the same offsets to every item whatever its position: a full spacing below and half the
 * spacing on each side, then passes the rect through LayoutUtils.flipRect.
 */
package com.zalvotec.who.voiceroom.widget.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

public class AudioLiveEndGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public AudioLiveEndGridItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {

        outRect.top = 0;
        outRect.bottom = spacing;

        // Half on each side puts neighbouring items a full spacing apart, so 12 gives 6 + 6; an
        // odd spacing loses one pixel to integer division.
        outRect.right = spacing / 2;
        outRect.left = spacing / 2;

        LayoutUtils.flipRect(outRect);
    }
}
