package com.zalvotec.who.feed.widget.spannable;

/**
 * Told which clickable name of a comment line was tapped.
 */
public interface ISpanClick {
    void onSpanClick(int position);
}
