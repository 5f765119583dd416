/*
 * Linear layout manager whose smooth scrolls run at a fixed rate. It is horizontal and not
 * reversed unless another orientation is given. smoothScrollToPosition builds a new
 * LinearSmoothScroller for each request.
 */
package com.zalvotec.who.voiceroom.widget.banner;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class VoiceSpeedLinearLayoutManger extends LinearLayoutManager {

    public VoiceSpeedLinearLayoutManger(Context context) {
        this(context, RecyclerView.HORIZONTAL);
    }

    public VoiceSpeedLinearLayoutManger(Context context,@RecyclerView.Orientation int orientation) {
        super(context, orientation, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {

            // 这里可以控制速度快慢
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 1 ms per pixel regardless of screen density, e.g. a 300 px jump takes about 300
                // ms at full speed; a larger value slows scrolling down.
                return 1;// 返回滑动一个pixel需要多少毫秒
            }

        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
