/*
 * Builds a copy of an animator array with one extra animator appended, leaving the input array
 * unchanged.
 */
package com.zalvotec.who.recycler;

import android.animation.Animator;

import androidx.annotation.NonNull;

public class AnimatorUtil {
    private AnimatorUtil() {
    }

    @NonNull
    public static Animator[] appendAnimator(@NonNull final Animator[] animators, @NonNull final Animator alphaAnimator) {
        int animatorsCount = animators.length;
        int newAnimatorsCount = animatorsCount + 1;
        Animator[] newAnimators = new Animator[newAnimatorsCount];
        int newIndex = 0;
        for (int i = 0; i < animatorsCount; i++) {
            final Animator animator = animators[i];
            newAnimators[newIndex++] = animator;
        }
        // The extra slot is always the last index, so two input animators give a length-three
        // array with alphaAnimator at index 2.
        newAnimators[newAnimatorsCount - 1] = alphaAnimator;
        return newAnimators;
    }
}
