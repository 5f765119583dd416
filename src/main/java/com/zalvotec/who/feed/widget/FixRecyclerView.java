/*
 * Adds load-more to a RecyclerView through a scroll listener installed by every constructor. When
 * a downward scroll reaches the point where the list can scroll no further, the listener is called
 * once. A flag then blocks further calls until finishLoadMore clears it.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks for more items once it cannot scroll further down. One request runs
 * at a time; finishLoadMore allows the next.
 */
public class FixRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    /**
     * This stays true from one load-more call until finishLoadMore is called. If finishLoadMore is
     * never called, no further requests are made.
     */
    private boolean loadingMore;

    public FixRecyclerView(Context context) {
        super(context);
        init();
    }

    public FixRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Layout passes report a dy of 0, so a list that fits on screen never triggers a
                // load. canScrollVertically(1) returning false means the bottom has been reached.
                if (dy > 0 && !loadingMore && loadMoreListener != null && !canScrollVertically(1)) {
                    // The flag is set before the callback so that scroll events arriving during
                    // the callback cannot fire a second request.
                    loadingMore = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Call this once a load ends, whether it succeeded or failed, so that the next bottom scroll
     * can ask again.
     */
    public void finishLoadMore() {
        loadingMore = false;
    }
}
