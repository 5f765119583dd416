/*
 * Turns RecyclerView scroll events into page-style callbacks, using a SnapHelper to find the item
 * currently snapped into place. Every scroll-state change and every scroll delta is forwarded to
 * the OnPageChangeListener. When scrolling goes idle, the snapped item's layout position is
 * compared with the last selected one, and onPageSelected fires only if it changed.
 * lastSelectedPosition starts at -1, so the first idle reports any position; setPreviousPosition
 * lets callers seed it to avoid a duplicate report of the page already shown.
 */
package com.zalvotec.who.voiceroom.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.zalvotec.sdk.log.WBLogger;

public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {
    private SnapHelper snapHelper;
    private OnPageChangeListener pageChangeListener;
    //上一次选中的位置
    private int lastSelectedPosition = -1;

    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, OnPageChangeListener pageChangeListener) {
        this.snapHelper = snapHelper;
        this.pageChangeListener = pageChangeListener;
    }

    public void setPreviousPosition(int position) {
        lastSelectedPosition = position;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        WBLogger.d("recycler===onScrollStateChanged==" + newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View centerInScreenView = snapHelper.findSnapView(layoutManager);
        // With no snap view found the position falls back to 0, so with lastSelectedPosition at -1
        // the first idle reports page 0.
        int centerInScreenPosition = 0;
        if (centerInScreenView != null) {
            centerInScreenPosition = layoutManager.getPosition(centerInScreenView);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(recyclerView, newState);
            // Selection is decided only on IDLE, so drags and flings still in progress report no
            // intermediate pages.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (lastSelectedPosition != centerInScreenPosition) {
                    lastSelectedPosition = centerInScreenPosition;
                    pageChangeListener.onPageSelected(centerInScreenPosition);
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(recyclerView, dx, dy);
        }
        WBLogger.d("==dx==" + dx);
    }

    /**
     * 页面选择变化监听
     */
    public interface OnPageChangeListener {
        /**
         * 控制条目页面选择
         *
         * @param position 当前选择的条目
         */
        void onPageSelected(int position);

        /**
         * @param recyclerView recycler
         * @param newState     新的状态
         */
        void onPageScrollStateChanged(RecyclerView recyclerView, int newState);

        /**
         * @param recyclerView recycler
         * @param dx           x 偏移量，滚动速率
         * @param dy           y 偏移量，滚动速率
         */
        void onPageScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
