/*
 * A RecyclerView with a LinearLayoutManager by default that adds two behaviors. It calls a
 * load-more listener when scrolled down near the end of the list. It intercepts a move gesture
 * from its children only after the finger passes the touch slop along an axis the layout can
 * scroll. loadingMore is raised before the listener runs and cleared only by finishLoadMore, so
 * there is one listener call per load.
 */
package com.zalvotec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WBRecyclerView extends RecyclerView {
    private static final int DEFAULT_VISIBLE_THRESHOLD = 4;


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Rounded position of the last ACTION_DOWN. Move deltas are measured from here, not from the
     * previous move event.
     */
    private int lastX;
    private int lastY;
    private int visibleThreshold = DEFAULT_VISIBLE_THRESHOLD;
    private int touchSlop;
    private boolean loadingMore = false;
    private OnLoadMoreListener loadMoreListener;

    public WBRecyclerView(Context context) {
        this(context, null);
    }

    public WBRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WBRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
        visibleThreshold = DEFAULT_VISIBLE_THRESHOLD;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * 手动结束加载更多，调用之后才可以触发下一次加载更多
     */
    public void finishLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean intercept = false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Adding 0.5 before the cast rounds non-negative coordinates to the nearest pixel.
                int x = (int) (e.getX() + 0.5f);
                int y = (int) (e.getY() + 0.5f);
                if (getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {  // 正在拖动滑动的话，则自动拦截事件
                    intercept = super.onInterceptTouchEvent(e);
                } else {
                    final int dx = x - lastX;
                    final int dy = y - lastY;
                    boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally(); // 横向可滑动
                    boolean canScrollVertically = getLayoutManager().canScrollVertically(); // 纵向可滑动
                    // Example with slop 8 on a vertical-only list: dx 20 and dy 5 give xMoved
                    // false, because the list cannot scroll horizontally, and yMoved false,
                    // because 5 is not above 8. Nothing is intercepted and the child keeps the
                    // gesture. When both axes scroll, either axis past the slop counts, whichever
                    // delta is larger.
                    boolean xMoved = canScrollHorizontally && Math.abs(dx) > touchSlop && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically); // X轴移动
                    boolean yMoved = canScrollVertically && Math.abs(dy) > touchSlop && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally); // Y轴移动
                    // Even after a move past the slop, the superclass still decides whether to
                    // intercept and start dragging.
                    intercept = ((xMoved || yMoved) && super.onInterceptTouchEvent(e));
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = (int) (e.getX() + 0.5f);
                lastY = (int) (e.getY() + 0.5f);
                intercept = super.onInterceptTouchEvent(e);
                break;
            default:
                intercept = super.onInterceptTouchEvent(e);
                break;
        }

        return intercept;
    }

    /**
     * 设置加载更多的监听器
     */
    public void setLoadMoreListener(final OnLoadMoreListener loadMoreListener) {
        // Each non-null call adds another scroll listener. Every added listener calls whatever
        // loadMoreListener holds at that time and shares the one loadingMore flag.
        if (loadMoreListener == null) {
            return;
        }

        this.loadMoreListener = loadMoreListener;
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                // Example: with 50 items and threshold 4, load-more fires once the last visible
                // position reaches 46. It fires only while dy is positive, so upward scrolls and
                // layout passes reporting dy 0 never trigger it.
                if (lastVisibleItem >= totalItemCount - visibleThreshold) {
                    if (dy > 0) { // 向下滚动中
                        if (!loadingMore) { //滚动监听器引发加载更多的行为
                            loadingMore = true;
                            WBRecyclerView.this.loadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        });
    }

    /**
     * Read on every scroll event, so a new value applies from the next scroll; the default is 4.
     */
    public void setVisibleThreshold(int threshold) {
        visibleThreshold = threshold;
    }
}
