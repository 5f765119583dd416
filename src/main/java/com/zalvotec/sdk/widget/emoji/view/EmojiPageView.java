/*
 * Wraps a GridView, built in code to fill the frame, that shows one page of emoji cells. Owners
 * set the adapter on the grid returned by getEmojiView, and the column count through
 * setNumColumns.
 */
package com.zalvotec.sdk.widget.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridView;

/** One page of the emoji keyboard: a grid of emoji cells. */
public class EmojiPageView extends FrameLayout {

    private final GridView emojiView;

    public EmojiPageView(Context context) {
        this(context, null);
    }

    public EmojiPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emojiView = new GridView(context);
        emojiView.setGravity(Gravity.CENTER);
        emojiView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // A transparent selector hides the default press highlight on cells.
        emojiView.setSelector(android.R.color.transparent);
        addView(emojiView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GridView getEmojiView() {
        return emojiView;
    }

    public void setNumColumns(int column) {
        emojiView.setNumColumns(column);
    }
}
