package com.zalvotec.who.feed.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Helpers that run one-shot view animations. A null view is ignored, and the view's own properties
 * are left unchanged.
 */
public class AnimationUtil {
    /**
     * 推荐的弹入样式
     *
     * @param view
     */
    public static void showScaleBounce(View view) {
        if (view == null) {
            return;
        }
        // true makes all children share the set's interpolator. Each child starts when the one
        // before it ends, so the set lasts 1600 ms. The set multiplies its children's scales, so
        // each scale after the first is relative to where the previous one ended.
        AnimationSet set = new AnimationSet(true);
        // The pivot is 0.5 relative to the view itself, so the view scales around its centre, not
        // its top-left corner.
        ScaleAnimation bigAnim = new ScaleAnimation(0.0f, 1.2f, 0.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        bigAnim.setDuration(400);
        ScaleAnimation smallerAnim = new ScaleAnimation(1.0f, 0.8f / 1.2f, 1.0f, 0.8f / 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        smallerAnim.setDuration(500);
        smallerAnim.setStartOffset(400);
        ScaleAnimation normalAnim = new ScaleAnimation(1.0f, 1.0f / 0.8f, 1.0f, 1.0f / 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        normalAnim.setDuration(700);
        normalAnim.setStartOffset(900);
        set.addAnimation(bigAnim);
        set.addAnimation(smallerAnim);
        set.addAnimation(normalAnim);
        view.startAnimation(set);
    }

    /**
     * 淡出并下移
     *
     * @param view
     */
    public static void fadeOutMoveDown(View view) {
        if (view == null) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        // These float arguments are absolute pixels, not dp: the view moves 30 px down whatever
        // the screen density.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 30.0f);
        translateAnimation.setDuration(400);
        AlphaAnimation fadeIn = new AlphaAnimation(1.0f, 0.0f);
        fadeIn.setDuration(400);
        set.addAnimation(translateAnimation);
        set.addAnimation(fadeIn);
        view.startAnimation(set);
    }

    /**
     * 淡入并上移
     *
     * @param view
     */
    public static void fadeInMoveUp(View view) {
        if (view == null) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        // It starts 30 px below its laid-out position and ends back there.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 30.0f, 0.0f);
        translateAnimation.setDuration(400);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(400);
        set.addAnimation(translateAnimation);
        set.addAnimation(fadeIn);
        view.startAnimation(set);
    }
}
