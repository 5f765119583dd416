/*
 * A horizontal LinearLayoutManager whose smooth scrolls take a configurable time per pixel.
 * scrollSpeed is the shared state: the two presets and the setter write it, and the
 * LinearSmoothScroller built in smoothScrollToPosition reads it when it computes speed. The
 * presets change it only when the Context is an Activity; otherwise the previous value stays.
 */
package com.zalvotec.sdk.psm.common.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 轮播图滑动时间控制
 */
public class SpeedLinearLayoutManger extends LinearLayoutManager {

    /**
     * Becomes milliseconds per pixel after division by density; if the context is not an Activity
     * this 10 stays, so at density 2.0 a 1000 px scroll takes 5 seconds.
     */
    private float scrollSpeed = 10f;

    private final Context context;

    public SpeedLinearLayoutManger(Context context) {
        this(context, HORIZONTAL);
    }

    public SpeedLinearLayoutManger(Context context, int orientation) {
        super(context, orientation, false);
        this.context = context;
        useDefaultSpeed();
    }

    /**
     * The value is divided by density when a scroll starts, so passing 0.2 times the density gives
     * 0.2 ms per pixel.
     */
    public void setScrollSpeed(float scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public void useSlowSpeed() {
        if (context instanceof Activity) {
            // Density cancels out in calculateSpeedPerPixel, leaving 0.3 ms per pixel. A 1000 px
            // scroll takes about 300 ms.
            this.scrollSpeed = 0.3f * context.getResources().getDisplayMetrics().density;
        }
    }

    public void useDefaultSpeed() {
        if (context instanceof Activity) {
            // Density cancels out as in useSlowSpeed, giving 0.1 ms per pixel, so a 1000 px scroll
            // takes about 100 ms.
            this.scrollSpeed = 0.1f * context.getResources().getDisplayMetrics().density;
        }
    }

    @Override
    public void smoothScrollToPosition(
        RecyclerView recyclerView,
        RecyclerView.State state,
        int position
    ) {
        LinearSmoothScroller linearSmoothScroller =
            new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // LinearSmoothScroller multiplies this per-pixel time by the distance to get
                    // the duration of the scroll.
                    return scrollSpeed / displayMetrics.density;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Delegates to the layout manager so the scroller moves in the right direction
                    // toward targetPosition.
                    return SpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                }
            };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
