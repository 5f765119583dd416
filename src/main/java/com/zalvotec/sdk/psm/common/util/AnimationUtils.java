/*
 * Builds Android view animations, mostly as factory methods that configure and return an
 * ObjectAnimator or ViewPropertyAnimator for the caller to start. A few methods start their
 * animation themselves and change the view's visibility from listeners. Keyframe methods map
 * fractions of the total duration to scale, rotation or alpha values, and a repeat count of -1
 * loops until cancelled. An instance works as a fluent builder: setters store a target view, an
 * optional Animator, an interpolator, a duration and a preset type, and start() either runs the
 * stored Animator or builds a preset AnimatorSet on the target.
 */
package com.zalvotec.sdk.psm.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.adapter.AnimationType;

/**
 * Instances hold builder state for start(); the static methods never read or change these fields.
 */
public class AnimationUtils {

    /**
     * When non-null, start() runs this animator and ignores the target view, preset type,
     * interpolator and duration.
     */
    private Animator animator;

    /**
     * Required by start() only when no animator is set; the preset branches read its measured
     * height or its root view's width.
     */
    private View targetView;

    /**
     * Null leaves the AnimatorSet's default timing; it is applied to preset animations only.
     */
    private Interpolator interpolator;

    /**
     * With only a target view set, start() uses this default and fades the view from alpha 0.7 to
     * 1.
     */
    private AnimationType animationType = AnimationType.ALPHA;

    /**
     * Preset duration in milliseconds; it is not applied to a custom animator passed to
     * setAnimator.
     */
    private int duration = 300;

    /**
     * Shake a view.
     *
     * @param view The view to be shaken
     * @param shakeFactor Determines how wild the shaking will be
     * @return An ObjectAnimator that will shake the given view
     */
    public static ObjectAnimator shake(View view, float shakeFactor) {

        // Each keyframe pairs a fraction of the duration with a scale value: the view shrinks to
        // 0.8 by 10%, grows to 1.1 at 30%, holds 1.2 from 50% to 90%, then returns to 1; at 1000
        // ms, fraction 0.1 is 100 ms.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, 0.8f),
                Keyframe.ofFloat(.2f, 0.8f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.2f),
                Keyframe.ofFloat(.6f, 1.2f),
                Keyframe.ofFloat(.7f, 1.2f),
                Keyframe.ofFloat(.8f, 1.2f),
                Keyframe.ofFloat(0.9f, 1.2f),
                Keyframe.ofFloat(1f, 1f)
        );

        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, 0.8f),
                Keyframe.ofFloat(.2f, 0.8f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.2f),
                Keyframe.ofFloat(.6f, 1.2f),
                Keyframe.ofFloat(.7f, 1.2f),
                Keyframe.ofFloat(.8f, 1.2f),
                Keyframe.ofFloat(0.9f, 1.2f),
                Keyframe.ofFloat(1f, 1f)
        );

        // The rotation alternates between plus and minus 3 times shakeFactor degrees, so a factor
        // of 2 swings about ±6 degrees; it starts and ends at 0, so the view finishes upright.
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(
                View.ROTATION,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.1f, -3 * shakeFactor),
                Keyframe.ofFloat(.2f, -3 * shakeFactor),
                Keyframe.ofFloat(.3f, 3 * shakeFactor),
                Keyframe.ofFloat(.4f, -3 * shakeFactor),
                Keyframe.ofFloat(.5f, 3 * shakeFactor),
                Keyframe.ofFloat(.6f, -3 * shakeFactor),
                Keyframe.ofFloat(.7f, 3 * shakeFactor),
                Keyframe.ofFloat(.8f, -3 * shakeFactor),
                Keyframe.ofFloat(.9f, 3 * shakeFactor),
                Keyframe.ofFloat(1, 0)
        );
        // The animator runs once for 1000 ms and is not started here.
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY, pvhRotation).setDuration(1000);
    }

    /**
     * Uses a legacy view animation, which moves only where the view is drawn and leaves its layout
     * position and properties unchanged.
     */
    public static void slideInHorizontal(final View view, float screenWidth) {
        // X moves from 0 to screenWidth pixels; both Y values resolve to 0, so the motion is
        // purely horizontal.
        TranslateAnimation translate=new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, screenWidth,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, 0.0f
        );
        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        translate.setDuration(2000);
        view.setAnimation(translate);
        // startAnimation begins the 2000 ms translation right away on this view.
        view.startAnimation(translate);
    }

    /**
     * Animates the absolute "x" property from left to right in 100 ms, playing once.
     */
    public static ObjectAnimator translateXRange(View view, int left, int right){
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("x", left, right));
        animator.setRepeatCount(0);
        animator.setDuration(100);
        return animator;
    }

    /**
     * The "x" value goes out 10 pixels and back each second, for example 50 to 60 to 50, and
     * repeats until the caller cancels it.
     */
    public static ObjectAnimator shakeHorizontally(View view, int left){
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("x", left, left + 10, left));
        animator.setRepeatCount(-1);
        animator.setDuration(1000);
        return animator;
    }

    /**
     * Same back-and-forth as the horizontal version, applied to the absolute "y" property.
     */
    public static ObjectAnimator oscillateVertically(View view, float top){
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("y", top, top + 10, top));
        animator.setRepeatCount(-1);
        animator.setDuration(1000);
        return animator;
    }

    public static void slideOutAndHide(final View target, float bottom) {

        // Only Y moves, from 0 to -20 pixels, so the view is drawn shifting 20 pixels upward over
        // 500 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, -20.0f
        );
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding at the end removes the view from layout once the upward motion has
                // finished.
                target.setVisibility(View.GONE);
            }
        });
        translateAnimation.setDuration(500);
        target.setAnimation(translateAnimation);
        target.startAnimation(translateAnimation);

    }

    /**
     * Unlike the "x"/"y" methods, translationY is an offset from the layout position, so the view
     * moves 10 pixels down and back from wherever it is laid out.
     */
    public static ObjectAnimator bounceVertically(View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationY", 0, 10, 0));
        animator.setRepeatCount(-1);
        animator.setDuration(1000);
        return animator;
    }

    public static ObjectAnimator pulse(View view, float shakeFactor) {

        // The scale dips to 0.8 within the first 20% and then returns to 1 over the remaining 80%;
        // the loop repeats every 1000 ms.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, 0.8f),
                Keyframe.ofFloat(.2f, 0.8f),
                Keyframe.ofFloat(1f, 1f)
        );

        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, 0.8f),
                Keyframe.ofFloat(.2f, 0.8f),
                Keyframe.ofFloat(1f, 1f)
        );
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY);
        animator.setRepeatCount(-1);
        return animator.setDuration(1000);
    }

    /**
     * 从1倍放大到1.1倍，再回到1倍
     */
    public static ObjectAnimator scalePop(View view, long duration) {
        // The scale peaks at the midpoint, so with a duration of 400 ms the view is at 1.1 after
        // 200 ms.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );

        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY).setDuration(duration);
    }

    /**
     * Builds and starts a new AnimatorSet on each call, so each animation moves from an offset or
     * faded state back to the view's natural state; enum values without a case start an empty set.
     */
    private void playPreset(AnimationType presetName) {
        AnimatorSet animatorSet = new AnimatorSet();
        switch (presetName){
            case ALPHA:
                animatorSet.play(ObjectAnimator.ofFloat(targetView, "alpha", 0.7f, 1.0f));
                break;
            case SCALE:
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(targetView, "scaleX", 0.6f, 1.0f),
                        ObjectAnimator.ofFloat(targetView, "scaleY", 0.6f, 1.0f)
                );
                break;
            case SLIDE_FROM_BOTTOM:
                // The measured height is 0 before the view has been measured, in which case the
                // view does not move.
                animatorSet.play(ObjectAnimator.ofFloat(targetView, "translationY", targetView.getMeasuredHeight(), 0f));
                break;
            case SLIDE_FROM_LEFT:
                // Starts one full root view width to the left, so the view slides in from off the
                // left edge.
                animatorSet.play(ObjectAnimator.ofFloat(targetView, "translationX", -targetView.getRootView().getWidth(), 0f));
                break;
            case SLIDE_FROM_RIGHT:
                animatorSet.play(ObjectAnimator.ofFloat(targetView, "translationX", targetView.getRootView().getWidth(), 0f));
                break;
            default:
                break;
        }
        // An AnimatorSet interpolator is passed down to each child animation.
        if(interpolator != null)
            animatorSet.setInterpolator(interpolator);
        // The set's duration overrides each child animator's own duration.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public static ObjectAnimator shakeDefault(View targetView){
        // A factor of 1 gives rotation swings of ±3 degrees.
        return shake(targetView, 1.0f);
    }

    /**
     * {@link #scaleBounce(View)} with the given duration in milliseconds.
     */
    public static ObjectAnimator scaleBounce(View view, long duration) {
        // Reuses the keyframes of the one-argument version and replaces its 1000 ms duration.
        ObjectAnimator animator = scaleBounce(view);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Same scaling as {@link #shake(View, float)}, without the rotation.
     */
    public static ObjectAnimator scaleBounce(View view) {

        // These keyframes match those in shake, so both methods scale the view identically.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, 0.8f),
                Keyframe.ofFloat(.2f, 0.8f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.2f),
                Keyframe.ofFloat(.6f, 1.2f),
                Keyframe.ofFloat(.7f, 1.2f),
                Keyframe.ofFloat(.8f, 1.2f),
                Keyframe.ofFloat(0.9f, 1.2f),
                Keyframe.ofFloat(1f, 1f)
        );

        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, 0.8f),
                Keyframe.ofFloat(.2f, 0.8f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.2f),
                Keyframe.ofFloat(.6f, 1.2f),
                Keyframe.ofFloat(.7f, 1.2f),
                Keyframe.ofFloat(.8f, 1.2f),
                Keyframe.ofFloat(0.9f, 1.2f),
                Keyframe.ofFloat(1f, 1f)
        );
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY).setDuration(1000);
    }

    /**
     * 通过增大缩小实现闪亮的效果
     */
    public static ObjectAnimator scaleRepeat(View view, int duration) {

        // The scale holds at 1.4 from 40% to 60%; with a 1000 ms duration that is from 400 ms to
        // 600 ms.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f), //开始为1倍
                Keyframe.ofFloat(0.2f, 1.2f), //...过程...
                Keyframe.ofFloat(0.4f, 1.4f), //...过程...
                Keyframe.ofFloat(0.6f, 1.4f), //...过程...
                Keyframe.ofFloat(0.8f, 1.2f), //...过程...
                Keyframe.ofFloat(1f, 1f) //结束为1
        );

        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f), //开始为1倍
                Keyframe.ofFloat(0.2f, 1.2f), //...过程...
                Keyframe.ofFloat(0.4f, 1.4f), //...过程...
                Keyframe.ofFloat(0.6f, 1.4f), //...过程...
                Keyframe.ofFloat(0.8f, 1.2f), //...过程...
                Keyframe.ofFloat(1f, 1f) //结束为1
        );
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY);
        animator.setDuration(duration); //可以设置动画执行时间
        animator.setRepeatCount(-1);    //-1表示无限循环
        return animator;
    }

    /**
     * 通过渐变颜色实现闪亮的效果
     */
    public static ObjectAnimator alphaPulseWithDuration(View view, int duration) {
        // Alpha falls from 1 to 0.2, holds there from 50% to 60%, then climbs back to 1, so each
        // loop ends where the next begins.
        ObjectAnimator alpha = ObjectAnimator.ofPropertyValuesHolder(view,
        PropertyValuesHolder.ofKeyframe(
                        View.ALPHA,
                        Keyframe.ofFloat(0f, 1f),
                        Keyframe.ofFloat(.2f, 0.8f),
                        Keyframe.ofFloat(.3f, 0.6f),
                        Keyframe.ofFloat(.4f, 0.4f),
                        Keyframe.ofFloat(.5f, 0.2f),
                        Keyframe.ofFloat(.6f, 0.2f),
                        Keyframe.ofFloat(.7f, 0.4f),
                        Keyframe.ofFloat(.8f, 0.6f),
                        Keyframe.ofFloat(0.9f, 0.8f),
                        Keyframe.ofFloat(1f, 1f)
                ));
        alpha.setDuration(duration);
        alpha.setRepeatCount(-1);
        return alpha;
    }

    public static ObjectAnimator alphaFlicker(View view){
        // Alpha drops to 0.1 at the midpoint and returns to 1, taking 3000 ms per loop and
        // repeating until cancelled.
        ObjectAnimator alpha = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofKeyframe(
                        View.ALPHA,
                        Keyframe.ofFloat(0f, 1f),
                        Keyframe.ofFloat(.2f, 0.7f),
                        Keyframe.ofFloat(.3f, 0.4f),
                        Keyframe.ofFloat(.4f, 0.2f),
                        Keyframe.ofFloat(.5f, 0.1f),
                        Keyframe.ofFloat(.6f, 0.2f),
                        Keyframe.ofFloat(.7f, 0.4f),
                        Keyframe.ofFloat(.8f, 0.7f),
                        Keyframe.ofFloat(0.9f, 0.9f),
                        Keyframe.ofFloat(1f, 1f)
                ));
        alpha.setDuration(3000);
        alpha.setRepeatCount(-1);
        return alpha;
    }

    public static ObjectAnimator spin(View view, int duration){
        // Ends at 359 rather than 360, which is the same pose as 0, when the next loop begins.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 359f).setDuration(duration);
        animator.setRepeatCount(-1);
        // A linear interpolator keeps the speed constant; the default accelerate–decelerate timing
        // would slow the spin at every loop boundary.
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    public static ViewPropertyAnimator fadeOut(@NonNull View targetView) {
        // The returned animator starts on its own on the next frame; at the end the view stays
        // visible with alpha 0.
        return targetView.animate().alpha(0f);
    }

    public static ViewPropertyAnimator fadeIn(@NonNull View targetView) {
        // Showing the view and setting alpha to 0 first makes the fade start from fully
        // transparent, even if the view was hidden or partly faded.
        targetView.setVisibility(View.VISIBLE);
        targetView.setAlpha(0f);
        return targetView.animate().alpha(1f);
    }

    public static ObjectAnimator scaleIn(View target){
        // The scale grows from 0.1 to 1 between the first and last keyframes, over the fixed 300
        // ms set below.
        PropertyValuesHolder xValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 0.1f),
                Keyframe.ofFloat(1f, 1f)
        );
        PropertyValuesHolder yValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 0.1f),
                Keyframe.ofFloat(1f, 1f)
        );
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(target, xValuesHolder, yValuesHolder);
        scaleAnim.setDuration(300);//设置动画时间
        return scaleAnim;
    }

    public static ObjectAnimator scaleBounceIn(View view, Animator.AnimatorListener listener){

        // The scale grows past full size to 1.5 at 80%, then drops to 1 in the last 20%, which is
        // only 60 ms of the 300 ms duration.
        PropertyValuesHolder xValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 0.3f),
                Keyframe.ofFloat(0.2f, 0.6f),
                Keyframe.ofFloat(0.4f, 1f),
                Keyframe.ofFloat(0.6f, 1.2f),
                Keyframe.ofFloat(0.8f, 1.5f),
                Keyframe.ofFloat(1f, 1f)
        );
        PropertyValuesHolder yValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 0.3f),
                Keyframe.ofFloat(0.2f, 0.6f),
                Keyframe.ofFloat(0.4f, 1f),
                Keyframe.ofFloat(0.6f, 1.2f),
                Keyframe.ofFloat(0.8f, 1.5f),
                Keyframe.ofFloat(1f, 1f)
        );

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, xValuesHolder, yValuesHolder);
        // The listener is registered before the animator is returned, so it receives the start and
        // end callbacks.
        animator.addListener(listener);
        animator.setDuration(300);
        return animator;
    }

    /**
     * 此效果，从0.5倍经1.1倍、1.3倍，最后回到1倍
     *
     * @param view 目标view
     * @param duration 时长
     * @param listener 监听
     */
    public static ObjectAnimator scaleOvershoot(View view, long duration, Animator.AnimatorListener listener){
        // The scale grows slowly from 0.5 to 1.1 over 80% of the time, then jumps to 1.3 and back
        // to 1; with 1000 ms, the peak comes at 900 ms.
        PropertyValuesHolder xValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 0.5f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.3f),
                Keyframe.ofFloat(1f, 1f)
        );
        PropertyValuesHolder yValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 0.5f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.3f),
                Keyframe.ofFloat(1f, 1f)
        );

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, xValuesHolder, yValuesHolder);
        animator.addListener(listener);
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator scaleSettle(View view, long duration, Animator.AnimatorListener listener){
        // A softer overshoot: the scale grows 0.5 to 1.1 by 90% and settles at 1 in the final 10%.
        PropertyValuesHolder xValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 0.5f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );
        PropertyValuesHolder yValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 0.5f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, xValuesHolder, yValuesHolder);
        animator.addListener(listener);
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator scaleShrink(View view, long duration, Animator.AnimatorListener listener){

        // The view shrinks to 0.3 and keeps that scale after the animation ends, because the
        // animator leaves its last values applied.
        PropertyValuesHolder xValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(1f, 0.3f)
        );
        PropertyValuesHolder yValuesHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(1f, 0.3f)
        );

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, xValuesHolder, yValuesHolder);
        animator.addListener(listener);
        animator.setDuration(duration);
        return animator;
    }

    public static void slideVertically(final Context context, final View targetView, int parentHeight, int targetViewHeight, final boolean out){
        // translationY runs from targetViewHeight to parentHeight over 400 ms; for example, 200
        // and 800 move the view's offset down from 200 to 800 pixels.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(targetView, "translationY", targetViewHeight, parentHeight);
        objectAnimator.setDuration(400);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When out is false, the view is hidden only after the motion ends, so the slide
                // stays visible until then.
                if (!out) {
                    targetView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // When out is true, the view is shown at the start, so the slide is visible from
                // its first frame.
                if (out) {
                    targetView.setVisibility(View.VISIBLE);
                }
            }
        });
        objectAnimator.start();
    }

    /**
     * Each setter returns this, so calls can be chained before start().
     */
    public AnimationUtils setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
        return this;
    }

    public AnimationUtils(){
    }

    public AnimationUtils setAnimator(Animator animator) {
        this.animator = animator;
        return this;
    }

    public AnimationUtils setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public AnimationUtils setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public AnimationUtils setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public void start(){
        // A custom animator takes priority over the preset path and needs no target view.
        if(animator != null){
            animator.start();
        }else{
            // The target is checked only on the preset path, because playPreset reads the view's
            // size and animates its properties.
            if(targetView == null)
                throw new IllegalArgumentException("You must set a target view!");
            playPreset(animationType);
        }
    }

}
