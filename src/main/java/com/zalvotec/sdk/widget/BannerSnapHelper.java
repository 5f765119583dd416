package com.zalvotec.sdk.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class BannerSnapHelper extends PagerSnapHelper {

    /**
     * Created once and reused, so its orientation follows the first layout manager passed in.
     */
    private OrientationHelper horizontalHelper;

    private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager,
                                 @NonNull View targetView, OrientationHelper helper) {
        // The snap offset is helper.g(targetView) minus helper.n().
        final int childCenter = helper.g(targetView) - helper.n();
        return childCenter;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            if (layoutManager.canScrollHorizontally()) {
                horizontalHelper = OrientationHelper.a(layoutManager);
            } else {
                horizontalHelper = OrientationHelper.c(layoutManager);
            }
        }
        return horizontalHelper;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Only x is ever set. y stays 0 from array initialisation, and a layout manager that
        // cannot scroll horizontally gets {0, 0}, so it never moves.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        return out;
    }
}
