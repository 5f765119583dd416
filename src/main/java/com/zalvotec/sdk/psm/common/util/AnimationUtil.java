/*
 * View fade helpers built on ViewCompat property animators, plus a shrink-and-fade Animation and a
 * circular reveal. The short overloads pass a null listener down to showViewWithListener and
 * hideViewWithListener, and the fade overloads without a duration use shortDuration (150 ms).
 * crossFade starts a show and a hide at the same time. An optional AnimationListener gets start
 * and end callbacks, and returning true from one of them skips the default drawing-cache and
 * visibility handling for that step.
 */
package com.zalvotec.sdk.psm.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public class AnimationUtil {
    /**
     * Durations in milliseconds. They are public and mutable, so changing one alters every call
     * that relies on the defaults.
     */
    public static int shortDuration = 150;
    public static int mediumDuration = 400;
    public static int longDuration = 800;

    public static Animation createZoomFadeAnimation(final long duration) {
        AnimationSet anim = new AnimationSet(true);

        // Scales from full size to zero around the view's centre (0.5 of its own width and height)
        // while alpha drops from 1 to 0. The set shares one decelerate interpolator, and
        // setFillAfter keeps the view shrunk and transparent after the end.
        ScaleAnimation scaleAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.addAnimation(scaleAnim);
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        anim.addAnimation(alphaAnim);

        anim.setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setFillAfter(true);

        return anim;
    }

    public static void crossFade(View show, View hide) {
        crossFadeWithDuration(show, hide, shortDuration);
    }

    public static void crossFadeWithDuration(View show, final View hide, int duration) {
        showViewWithDuration(show, duration);
        hideViewWithDuration(hide, duration);
    }

    public static void showView(View view) {
        showViewWithDuration(view, shortDuration);
    }

    public static void showViewWithDuration(View view, int duration) {
        showViewWithListener(view, duration, null);
    }

    public static void showViewWithListener(View view, int duration, final AnimationListener listener) {
        // The view is made visible with alpha reset to 0 first; without this, an already opaque
        // view would show no fade-in.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0);
        // With no listener, null is passed to setListener, so showing never toggles the drawing
        // cache; hiding toggles it by default.
        ViewPropertyAnimatorListener compatListener = null;
        if (listener != null) {
            compatListener = new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationCancel(View view) {

                }

                @Override
                public void onAnimationEnd(View view) {
                    // A false return lets the default run: the cache is enabled at start and
                    // disabled at end. onAnimationCancel is empty, so fades never call
                    // listener.onCancel.
                    if (!listener.onEnd(view)) {
                        view.setDrawingCacheEnabled(false);
                    }
                }

                @Override
                public void onAnimationStart(View view) {
                    if (!listener.onStart(view)) {
                        view.setDrawingCacheEnabled(true);
                    }
                }
            };
        }


        ViewCompat.animate(view)
                .alpha(1)
                .setDuration(duration)
                .setListener(compatListener);
    }

    public static void hideView(View view) {
        hideViewWithDuration(view, shortDuration);
    }

    public static void hideViewWithDuration(View view, int duration) {
        hideViewWithListener(view, duration, null);
    }

    public static void hideViewWithListener(View view, int duration, final AnimationListener listener) {
        ViewCompat.animate(view)
                .alpha(0)
                .setDuration(duration)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationCancel(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // Returning true from onEnd keeps the view at alpha 0 but still VISIBLE
                        // instead of setting it GONE.
                        if (listener != null && listener.onEnd(view)) {
                            return;
                        }

                        view.setVisibility(View.GONE);
                        view.setDrawingCacheEnabled(false);
                    }

                    @Override
                    public void onAnimationStart(View view) {
                        if (listener != null && listener.onStart(view)) {
                            return;
                        }

                        view.setDrawingCacheEnabled(true);
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void revealCircular(final View view, final AnimationListener listener) {
        // The circle is centred 24 dp in from the right edge and halfway down the view, and grows
        // from radius 0 to the larger of width and height. Example: a 400×200 px view at density
        // 2.0 gives centre (352, 100) and end radius 400.
        Animator animator = ViewAnimationUtils.createCircularReveal(view, view.getWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, view.getResources().getDisplayMetrics()), view.getHeight() / 2, 0, Math.max(view.getWidth(), view.getHeight()));

        // The view becomes VISIBLE before start so the reveal is drawn. The listener is used here
        // without a null check, so unlike the fade helpers it must be supplied.
        view.setVisibility(View.VISIBLE);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onEnd(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onCancel(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    /**
     * The boolean results matter only to the fade helpers; revealCircular ignores them.
     */
    public interface AnimationListener {
        boolean onStart(View view);

        boolean onCancel(View view);

        boolean onEnd(View view);
    }
}
