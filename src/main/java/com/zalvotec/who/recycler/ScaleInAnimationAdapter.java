/*
 * Animation adapter that supplies a scale-in for item views: both axes animate from scaleFrom up
 * to full size. The two-argument constructor uses 0.6, so items start at 60 percent of their size.
 */
package com.zalvotec.who.recycler;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ScaleInAnimationAdapter<T extends RecyclerView.ViewHolder> extends AnimationAdapter<T> {

    private static final String PROPERTY_SCALE_X = "scaleX";
    private static final String PROPERTY_SCALE_Y = "scaleY";
    private static final float DEFAULT_SCALE_FROM = 0.6F;

    private final float scaleFrom;

    public ScaleInAnimationAdapter(@NonNull final RecyclerView.Adapter<T> adapter, RecyclerView recyclerView) {
        this(adapter, recyclerView, DEFAULT_SCALE_FROM);
    }

    public ScaleInAnimationAdapter(@NonNull final RecyclerView.Adapter<T> adapter, RecyclerView recyclerView, final float scaleFrom) {
        super(adapter, recyclerView);
        this.scaleFrom = scaleFrom;
    }

    @Override
    @NonNull
    public Animator[] getAnimators(@NonNull View view) {
        // ObjectAnimator resolves the scaleX and scaleY property names to the view's setScaleX and
        // setScaleY setters. The array holds one animator for each axis, and both end at 1.
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, PROPERTY_SCALE_X, scaleFrom, 1F),
                ObjectAnimator.ofFloat(view, PROPERTY_SCALE_Y, scaleFrom, 1F)
        };
    }
}
