/*
 * Turns raw touch events on a RecyclerView into item tap and long-press callbacks. Every touch
 * event goes to a gesture detector. The detector's listener finds the child view under the touch
 * point and passes that child's view holder to the two abstract handlers a subclass implements.
 */
package com.zalvotec.who.feed.listener;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * <p/>
 * Recycler View item 触摸事件
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false never claims the gesture, so scrolling and the items' own touch handling
        // keep working while the detector only watches.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // 不处理
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
    }

    public abstract void onItemClick(RecyclerView.ViewHolder item);

    public abstract void onItemLongClick(RecyclerView.ViewHolder item);

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A tap on empty space, between items or past the last one, finds no child and fires
            // no callback.
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                onItemClick(holder);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A long press follows the same lookup as a tap, so a press on empty space is also
            // ignored.
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                onItemLongClick(holder);
            }
        }
    }
}
