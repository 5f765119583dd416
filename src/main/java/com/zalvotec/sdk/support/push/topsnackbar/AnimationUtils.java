/*
 * Two shared interpolator instances for the top banner: TSnackbar.show slides in with the first,
 * and dismiss slides out with the second.
 */
package com.zalvotec.sdk.support.push.topsnackbar;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/** Interpolators of the top snackbar's slide animations. */
public final class AnimationUtils {
    public static final Interpolator SLIDE_IN_INTERPOLATOR = new LinearOutSlowInInterpolator();
    public static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();

    private AnimationUtils() {
    }
}
