package com.zalvotec.who.recycler;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * 25: Both values come from the measured size, so they are 0 until the view has been measured.
 * Integer division truncates: a height of 101 gives 50.
 */
public final class ViewHelper {
    /**
     * <p>
     * Reset all the properties to their default values.
     * </p>
     *
     * @param view The View to turn into the identity matrix.
     */
    public static void resetView(View view) {
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setScaleY(view, 1.0f);
        ViewCompat.setScaleX(view, 1.0f);
        ViewCompat.setTranslationY(view, 0.0f);
        ViewCompat.setTranslationX(view, 0.0f);
        ViewCompat.setRotation(view, 0.0f);
        ViewCompat.setRotationY(view, 0.0f);
        ViewCompat.setRotationX(view, 0.0f);
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
    }
}
