/*
 * Snaps a RecyclerView so the target child's start edge lines up with the start padding, instead
 * of centring it as PagerSnapHelper does. When the layout manager does not scroll horizontally,
 * the snap distance is 0 on both axes.
 */
package com.zalvotec.sdk.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class BannerSnapHelper extends PagerSnapHelper {

    /**
     * Created on first use and then reused for every later snap.
     */
    private OrientationHelper horizontalHelper;

    private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager,
                                 @NonNull View targetView, OrientationHelper helper) {
        // The snap offset is the child's decorated start minus the start padding.
        final int childCenter = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        return childCenter;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            if (layoutManager.canScrollHorizontally()) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            } else {
                horizontalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
        }
        return horizontalHelper;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // out[1] is never set, so there is never any vertical snap distance.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            // For example, a child whose decorated start is at 120 px with 20 px of start padding
            // gives a scroll of 100 px, which brings its start to the padding edge.
            out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        return out;
    }
}
