/*
 * Turns horizontal swipes past either end of the list into callbacks. ACTION_DOWN records the x
 * position, the scroll state and the first and last visible positions, and ACTION_UP compares the
 * swipe distance against them. A leftward swipe of more than 20 px while the last item was visible
 * calls onLoadMore, and a rightward one while the first item was visible calls onRefresh. Every
 * event still goes on to the normal dispatch, and the casts require a LinearLayoutManager.
 */
package com.zalvotec.who.voiceroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PageRecyclerView extends RecyclerView {
    int lastVisiblePos, firstVisiblePos;
    private LoadMoreListener loadMoreListener;
    private int downX;

    public PageRecyclerView(Context context) {
        super(context);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface LoadMoreListener {
        void onLoadMore();
        void onRefresh();
    }

    int scrollState = -1;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                scrollState = getScrollState();
                lastVisiblePos = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                firstVisiblePos = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                break;
            case MotionEvent.ACTION_UP:
                int deltaX = (int) (ev.getX() - downX);
                int size = getLayoutManager().getItemCount();

                // The test reduces to scrollState != 2, meaning the press did not land while the
                // list was settling after a fling; -1 is only the value before any press.
                if (scrollState != 2 || scrollState == -1) {
                    // For an empty list the last visible position is NO_POSITION (-1) and size - 1
                    // is also -1, so a leftward swipe still calls onLoadMore.
                    if (lastVisiblePos >= size - 1 && deltaX < -20) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }

                    if (firstVisiblePos == 0 && deltaX > 20) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onRefresh();
                        }
                    }
                }

                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
