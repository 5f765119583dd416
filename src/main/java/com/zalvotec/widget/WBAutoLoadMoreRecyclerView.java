/*
 * A RecyclerView that installs a LinearLayoutManager at construction and calls a listener when the
 * list is scrolled to the very top, to load earlier content. loadingPrev is raised before the
 * listener runs and stays raised until the caller calls finishLoadPrev. As a result, repeated
 * scroll events at the top produce a single callback per load.
 */
package com.zalvotec.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WBAutoLoadMoreRecyclerView extends RecyclerView {

    public interface OnLoadPrevListener {
        void onLoadPrev();
    }

    private boolean loadingPrev = false;
    private OnLoadPrevListener loadPrevListener;

    public WBAutoLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public WBAutoLoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WBAutoLoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayoutManager();
    }

    private void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
    }

    public boolean isLoadingPrev() {
        return loadingPrev;
    }

    /**
     * 手动结束加载之前的内容，调用之后才可以触发下一次加载
     */
    public void finishLoadPrev() {
        loadingPrev = false;
    }

    /**
     * 设置加载之前内容的监听器
     */
    public void setLoadPrevListener(final OnLoadPrevListener loadPrevListener) {
        // Only the first non-null listener is kept and gets a scroll listener. Later calls and
        // null are ignored, so at most one scroll listener is ever added here.
        if (loadPrevListener == null) {
            return;
        }
        if (this.loadPrevListener != null) {
            return;
        }
        this.loadPrevListener = loadPrevListener;

        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                // Fires only when item 0 is the first visible item and its top edge is exactly at
                // 0, meaning the list is fully scrolled up. The cast requires the layout manager
                // to still be a LinearLayoutManager.
                if (layoutManager.findFirstVisibleItemPosition() == 0 && layoutManager.getChildCount() > 0 && layoutManager.getChildAt(0).getTop() == 0) {
                    if (!loadingPrev) {
                        //滚动到顶部时引发加载之前内容的行为
                        loadingPrev = true;
                        WBAutoLoadMoreRecyclerView.this.loadPrevListener.onLoadPrev();
                    }
                }
            }
        });
    }
}
