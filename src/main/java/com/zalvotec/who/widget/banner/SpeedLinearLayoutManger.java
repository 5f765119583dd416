/*
 * LinearLayoutManager, horizontal by default, whose smooth scrolls move at an adjustable pace.
 * smoothScrollToPosition builds a LinearSmoothScroller that reads scrollSpeed to get its time per
 * pixel. The two setters rescale scrollSpeed from the screen density, but only when the context is
 * an Activity.
 */
package com.zalvotec.who.widget.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;

public class SpeedLinearLayoutManger extends LinearLayoutManager{

    /**
     * Divided by density to give milliseconds per pixel; the default of 10 stays when the context
     * is not an Activity.
     */
    private float scrollSpeed = 10;
    private Context context;

    public SpeedLinearLayoutManger(Context context) {
        this(context, LinearLayoutManager.HORIZONTAL);
    }

    public SpeedLinearLayoutManger(Context context, int orientation) {
        super(context, orientation, false);
        this.context=context;
        setScrollSpeed();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return SpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This is time per pixel, so a larger scrollSpeed makes the scroll slower.
                return scrollSpeed / displayMetrics.density;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public void setScrollSpeed() {
        if(context instanceof Activity){
            // Multiplying by density here cancels the divide in calculateSpeedPerPixel, leaving
            // 0.1 ms per pixel on any screen, so 1000 px take about 100 ms.
            scrollSpeed = ((Activity) context).getResources().getDisplayMetrics().density * 0.1f;
        }
    }

    public void setSlowScrollSpeed(){
        if(context instanceof Activity){
            // Gives 0.3 ms per pixel after the density divide, so 1000 px take about 300 ms.
            scrollSpeed =  ((Activity) context).getResources().getDisplayMetrics().density * 0.3f;
        }

    }

}
