/*
 * A horizontal LinearLayoutManager with two changes. Smooth scrolls run at a chosen
 * milliseconds-per-pixel rate set through speedFactor. Horizontal scrolling is refused while the
 * visible position is exactly one item away from an anchor. The anchor is recorded in
 * onScrollStateChanged when a drag starts and when scrolling goes idle, and canScrollHorizontally
 * compares the current visible position against it.
 */
package com.zalvotec.sdk.psm.common.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class OneByOneSpeedLinearLayoutManger extends LinearLayoutManager {
    /**
     * Replaced by setDefaultSpeed in the constructor, so the initial 10F never takes effect.
     */
    private float speedFactor = 10F;
    private final Context context;
    private int anchorPosition;

    public OneByOneSpeedLinearLayoutManger(Context context) {
        this(context, RecyclerView.HORIZONTAL);
    }

    /**
     * Sets a raw value that calculateSpeedPerPixel divides by density. For example, 10 at density
     * 2.5 gives 4ms per pixel.
     */
    public void setSpeedFactor(float speedFactor) {
        this.speedFactor = speedFactor;
    }

    /**
     * Gives 0.3 ms per pixel, which is more time per pixel than the default 0.1. On a 1080px
     * scroll that is about 324ms versus 108ms.
     */
    public void setSlowSpeed() {
        // An Activity context supplies its own display density. Any other context falls back to
        // the system density.
        if (context instanceof Activity) {
            speedFactor = 0.3f * (((Activity) context).getResources().getDisplayMetrics().density);
        } else {
            speedFactor = 0.3f * (Resources.getSystem().getDisplayMetrics().density);
        }
    }

    /**
     * The density multiplied in here cancels in calculateSpeedPerPixel, leaving 0.1ms per pixel on
     * any screen.
     */
    public void setDefaultSpeed() {
        if (context instanceof Activity) {
            speedFactor = 0.1f * (((Activity) context).getResources().getDisplayMetrics().density);
        } else {
            speedFactor = 0.1f * (Resources.getSystem().getDisplayMetrics().density);
        }
    }

    public OneByOneSpeedLinearLayoutManger(Context context, int orientation) {
        super(context, orientation, false);
        this.context = context;
        setDefaultSpeed();
    }

    @Override
    public boolean canScrollHorizontally() {
        // When moving backward, the first visible item drops below the anchor, so the last visible
        // item is measured instead. Example: anchor 5, scrolling back until item 5 leaves the
        // screen, makes the last visible item 4, the offset 1, and scrolling stops.
        int currentPosition = findFirstVisibleItemPosition();
        if (currentPosition < anchorPosition) {
            currentPosition = findLastVisibleItemPosition();
        }
        int offset = Math.abs(currentPosition - anchorPosition);
        // Only an offset of exactly 1 blocks scrolling. Offsets of 0 and 2 or more defer to the
        // superclass.
        if (offset == 1) {
            return false;
        }
        return super.canScrollHorizontally();
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            // The anchor is captured when a drag starts and when scrolling goes idle.
            anchorPosition = findFirstVisibleItemPosition();
        } else if (state == RecyclerView.SCROLL_STATE_IDLE) {
            anchorPosition = findFirstVisibleItemPosition();
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // A new scroller is built for each request, so a change to speedFactor applies to the next
        // scroll.
        LinearSmoothScroller linearSmoothScroller =

                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return speedFactor / displayMetrics.density;
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegating to the layout manager gives the scroller the direction toward
                        // the target in this orientation.
                        return OneByOneSpeedLinearLayoutManger.this
                                .computeScrollVectorForPosition(targetPosition);
                    }
                };

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
