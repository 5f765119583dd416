/*
 * Wraps a GridView of favourite emoji cells that fills the frame. Unlike EmojiPageView, it fixes
 * the column count at four. Callers reach the grid through getFavoriateGridView to set its
 * adapter.
 */
package com.zalvotec.sdk.widget.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridView;

/** One page of favourite emojis: a grid of four columns. */
public class FavoriateEmojiView extends FrameLayout {

    /**
     * A fixed value, so the rows and columns stored on a favourite page do not change how many
     * cells a row shows.
     */
    private static final int COLUMNS = 4;
    private final GridView favoriateGridView;

    public FavoriateEmojiView(Context context) {
        this(context, null);
    }

    public FavoriateEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        favoriateGridView = new GridView(context);
        favoriateGridView.setGravity(Gravity.CENTER);
        favoriateGridView.setNumColumns(COLUMNS);
        favoriateGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        favoriateGridView.setSelector(android.R.color.transparent);
        addView(favoriateGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GridView getFavoriateGridView() {
        return favoriateGridView;
    }
}
