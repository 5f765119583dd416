package com.zalvotec.who.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ScrollingView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * A custom {@link AppBarLayout.Behavior} implementation which treats a fling as consumed
 * when flinging upwards or when the scrolling target is not at its top.
 */
public final class FlingBehavior extends AppBarLayout.Behavior {

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The fling is marked consumed when velocityY is positive or the target is not at its top.
     * Only a downward fling from the top reaches the app bar unconsumed. Targets that are not a
     * ScrollingView keep the incoming value.
     */
    @Override
    public boolean onNestedFling(CoordinatorLayout parent, AppBarLayout child, View target,
                               float velocityX, float velocityY, boolean consumed) {
        if (target instanceof ScrollingView) {
            final ScrollingView scrollView = (ScrollingView) target;
            consumed = velocityY > 0 || scrollView.computeVerticalScrollOffset() > 0;
        }
        return super.onNestedFling(parent, child, target, velocityX, velocityY, consumed);
    }

}
