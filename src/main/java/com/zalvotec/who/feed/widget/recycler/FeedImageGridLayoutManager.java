package com.zalvotec.who.feed.widget.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid of the picked images of a new feed. It sits inside a scroll view, so it does not scroll
 * by itself.
 */
public class FeedImageGridLayoutManager extends GridLayoutManager {

    public FeedImageGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
