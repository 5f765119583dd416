/*
 * Lays out a list, horizontal by default, and makes smoothScrollToPosition use a scroller whose
 * time per pixel comes from the speed field. applySlowSpeed and applyNormalSpeed set speed to the
 * display density times a constant, and calculateSpeedPerPixel divides by density again. The
 * result is 0.03 ms per pixel after applySlowSpeed and 0.1 ms per pixel after applyNormalSpeed, so
 * a 1000 px scroll takes about 30 ms or 100 ms. Without an Activity context speed stays 10, giving
 * about 3.3 ms per pixel at density 3.
 */
package com.zalvotec.who.voiceroom.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class AudioRoomSecondSpeedManger extends LinearLayoutManager {

    // Scroll time factor, divided by the screen density per pixel.
    private float speed = 10f;
    /**
     * Kept so the apply methods can read display metrics; only an Activity context changes speed.
     */
    private Context hostContext;

    public AudioRoomSecondSpeedManger(Context context) {
        this(context, LinearLayoutManager.HORIZONTAL);
    }

    public AudioRoomSecondSpeedManger(Context context, int orientation) {
        super(context, orientation, false);
        hostContext = context;
      // The default after construction is therefore 0.1 ms per pixel when the context is an
      // Activity.
      applyNormalSpeed();
    }
    public void applySlowSpeed(){
        if (hostContext instanceof Activity){
            DisplayMetrics displayMetrics = ((Activity)hostContext).getResources().getDisplayMetrics();
            // At density 3, speed becomes 0.09, and 0.09 / 3 = 0.03 ms per pixel.
            speed = displayMetrics.density * MILLISECONDS_PER_INCH;
        }
    }

    public void applyNormalSpeed(){
        if (hostContext instanceof Activity){
            DisplayMetrics displayMetrics = ((Activity)hostContext).getResources().getDisplayMetrics();
            speed = displayMetrics.density * MILLISECONDS_PER_INCH_NORMAL;
        }
    }

    private static final float MILLISECONDS_PER_INCH = 0.03f;

    private static final float MILLISECONDS_PER_INCH_NORMAL = 0.1f;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // Each call builds a new scroller whose per-pixel time is computed from the current speed
        // field.
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return speed / displayMetrics.density;
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Uses the layout manager's own direction vector so the scroller can head
                        // toward a target that is not yet laid out.
                        return AudioRoomSecondSpeedManger.this
                                .computeScrollVectorForPosition(targetPosition);
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
