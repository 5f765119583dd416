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
        ViewCompat.z1(view, 1.0f);
        ViewCompat.e2(view, 1.0f);
        ViewCompat.d2(view, 1.0f);
        ViewCompat.m2(view, 0.0f);
        ViewCompat.l2(view, 0.0f);
        ViewCompat.Z1(view, 0.0f);
        ViewCompat.b2(view, 0.0f);
        ViewCompat.a2(view, 0.0f);
        ViewCompat.X1(view, view.getMeasuredHeight() / 2);
        ViewCompat.W1(view, view.getMeasuredWidth() / 2);
        ViewCompat.f(view).r(null).u(0);
    }
}
