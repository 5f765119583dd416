/*
 * Added to a RecyclerView as an item touch listener, this class feeds touch events to a
 * GestureDetector and turns them into row callbacks. onInterceptTouchEvent stores the RecyclerView
 * it is called with, finds the row under the finger and hands the event to the detector. When the
 * detector reports the up event of a single tap, onItemClick fires and the event is consumed. Long
 * presses come through the detector's onLongPress instead, which uses the stored RecyclerView to
 * find the row under the press. Positions come from getChildAdapterPosition, which is
 * RecyclerView.NO_POSITION (-1) for a row the adapter no longer holds.
 */
package com.zalvotec.who.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on RecyclerView rows into item callbacks with the row's adapter
 * position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;
    /**
     * Set on every intercepted event and null until the first one, so a long press arriving before
     * that is dropped.
     */
    private RecyclerView recyclerView;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true only here makes the detector's onTouchEvent true on a tap's up
                // event, which is the signal onInterceptTouchEvent waits for.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (recyclerView == null || RecyclerItemClickListener.this.listener == null) {
                    return;
                }
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerItemClickListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        recyclerView = view;
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The short-circuit hands the detector only events over a row while a listener is set;
        // returning true claims the touch for this listener instead of the row's own views.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, view.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
