/*
 * A CoordinatorLayout behavior that slides a floating action button off screen while content
 * scrolls one way and back when it scrolls the other. It takes part only in vertical nested
 * scrolls. On each scroll step it hides the button for positive consumed dy and shows it for
 * negative, leaving zero unchanged.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabScrollBehavior extends FloatingActionButton.Behavior{

    /**
     * This constructor lets the behavior be created from a layout attribute.
     */
    public FabScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes) {
        // Uses exact equality, so a scroll whose axes include horizontal as well is ignored.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    private void showFab(FloatingActionButton fab) {
        // A translation of 0 returns the button to its laid-out position.
        fab.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
    }

    private void hideFab(FloatingActionButton fab) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        int bottomMargin = params.bottomMargin;
        // Moving down by height plus bottom margin clears the button fully off its resting place:
        // 56px plus 16px gives 72px.
        fab.animate().translationY(fab.getHeight() + bottomMargin).setInterpolator(new LinearInterpolator()).start();
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Each step starts a new animation that replaces any one still running.
        if (dyConsumed > 0) {
            hideFab(child);
        } else if (dyConsumed < 0) {
            showFab(child);
        }
    }
}
