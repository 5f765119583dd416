/*
 * Plays a star burst inside a FrameLayout. Nine star images are added at its center, grow and
 * spread outward, then fade out. start builds new animator sets, clears the container, creates the
 * stars and wires the move set. The move set's end starts the fade set and notifies the listener.
 * running is true from the start of the move until the fade ends. The listener must be set before
 * start, since the move end calls it without a null check.
 */
package com.zalvotec.sdk.widget.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class StarAnimationManager implements IGiftAnimation {
    private Context context;
    FrameLayout container;

    /**
     * Must not exceed 9: the offset arrays in setupMoveAnimations have fixed length 9, so a larger
     * count indexes past them.
     */
    private int starCount = 9;
    /**
     * Sized once from starCount when the manager is constructed.
     */
    private ImageView[] stars = new ImageView[starCount];

    private AnimatorSet moveSet;
    private AnimatorSet fadeSet;

    private List<Animator> moveAnimators = new ArrayList<>();
    private List<Animator> fadeAnimators = new ArrayList<>();

    /**
     * The 20 here is replaced by 20dp in pixels in the constructor.
     */
    private int radius = 20; //距离
    private boolean running = false;
    /**
     * Both phases last 150 ms each, so the full burst takes 300 ms.
     */
    private int moveDuration = 150; //动画播放时间
    private int fadeDuration = 150;

    private OnStarAnimation listener;


    public StarAnimationManager(FrameLayout frameLayout, Context icontext) {
        container = frameLayout;
        context = icontext;
        radius = ViewUtils.dpToPx(context, 20);
    }

    /**
     * Every star is centered by gravity, so the move offsets are relative to the container's
     * center.
     */
    public void createStars() {
        for (int i = 0; i < starCount; i++) {
            ImageView starImage = new ImageView(context);
            starImage.setImageResource(R.drawable.star);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            starImage.setLayoutParams(layoutParams);

            stars[i] = starImage;
            container.addView(starImage);
        }
    }

    public void setupMoveAnimations() {
        float currentX = container.getTranslationX();
        final int[] xOffsets = new int[9];
        final int[] yOffsets = new int[9];

        // The last star stays at the center and grows to 1.5x; the rest grow to 1x.
        int centerStarIndex = starCount - 1;
        // Worked values at density 2: radius 40px and 40 × sin 45° ≈ 28.28, truncated to 28. Stars
        // 0 to 7 go around the circle: (40,0), (28,28), (0,50), (-28,28), (-40,0), (-28,-28),
        // (0,-50), (28,-28). Positive y is down. The extra 10 on the vertical pair is raw pixels,
        // not dp.
        final double angleInRadians = Math.toRadians(45.0);
        xOffsets[0] = radius;
        xOffsets[1] = (int) (radius * (Math.sin(angleInRadians)));
        xOffsets[2] = 0;
        xOffsets[3] = (int) -(radius * (Math.sin(angleInRadians)));
        xOffsets[4] = -radius;
        xOffsets[5] = (int) -(radius * (Math.sin(angleInRadians)));
        xOffsets[6] = 0;
        xOffsets[7] = (int) ((radius * (Math.sin(angleInRadians))));
        xOffsets[8] = 0;

        yOffsets[0] = 0;
        yOffsets[1] = (int) (radius * (Math.sin(angleInRadians)));
        yOffsets[2] = radius + 10;
        yOffsets[3] = (int) (radius * (Math.sin(angleInRadians)));
        yOffsets[4] = 0;
        yOffsets[5] = -(int) (radius * (Math.sin(angleInRadians)));
        yOffsets[6] = -(radius + 10);
        yOffsets[7] = -(int) ((radius * (Math.sin(angleInRadians))));
        yOffsets[8] = 0;

        for (int i = 0; i < starCount; i++) {
            if (i == centerStarIndex) {
                addStarMotion(stars[i], xOffsets[i], yOffsets[i], 1.5f);
            } else {
                addStarMotion(stars[i], xOffsets[i], yOffsets[i], 1.0f);
            }
        }

        // Set duration applies to each child, so every scale and move animation takes
        // moveDuration.
        moveSet.setDuration(moveDuration);
        moveSet.playTogether(moveAnimators);
        moveSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                running = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The fade and the listener start at the same moment, so onStarEnd fires while the
                // stars are still visible.
                fadeSet.start();
                listener.onStarEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // The fade wiring depends on fadeSet and the stars, which start creates before calling
        // this.
        setupFadeAnimations();
    }

    /**
     * Requires stars to be filled and fadeSet to be non-null, so it runs only through
     * setupMoveAnimations from start.
     */
    public void setupFadeAnimations() {
        for (int i = 0; i < starCount; i++) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(stars[i], "alpha", 1.0f, 0.0f);
            fadeAnimators.add(animator);
        }
        fadeSet.setDuration(fadeDuration);
        fadeSet.playTogether(fadeAnimators);
        fadeSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Each star gets four animators: scale both axes from 0.7 to finalScale, and move from its
     * current translation by the offset. All decelerate toward the end.
     */
    public void addStarMotion(ImageView view, int xOffset, int yOffset,
                              float finalScale) {
        float currentX = view.getTranslationX();
        float currentY = view.getTranslationY();

        ObjectAnimator sx = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, finalScale);
        sx.setInterpolator(new DecelerateInterpolator());
        moveAnimators.add(sx);
        ObjectAnimator sy = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, finalScale);
        sy.setInterpolator(new DecelerateInterpolator());
        moveAnimators.add(sy);
        ObjectAnimator x = ObjectAnimator.ofFloat(view, "translationX", currentX,
                currentX + xOffset);
        x.setInterpolator(new DecelerateInterpolator());
        moveAnimators.add(x);
        ObjectAnimator y = ObjectAnimator.ofFloat(view, "translationY", currentY,
                currentY + yOffset);
        y.setInterpolator(new DecelerateInterpolator());
        moveAnimators.add(y);
    }

    @Override
    public void start() {
        // New sets on each start so listeners from an earlier run are not attached twice.
        moveSet = new AnimatorSet();
        fadeSet = new AnimatorSet();
        // Clears stars from a previous burst before adding nine new ones.
        container.removeAllViews();
        createStars();
        setupMoveAnimations();
        moveSet.start();
    }

    /**
     * Call only after start, since both sets are dereferenced. Once stop sets stars to null,
     * createStars can no longer run on this instance.
     */
    @Override
    public void stop() {
        moveSet.removeAllListeners();
        fadeSet.removeAllListeners();
        moveAnimators.clear();
        fadeAnimators.clear();

        for (ImageView star : stars) {
        }
        stars = null;
    }

    public void setOnStarAnimation(OnStarAnimation starAnimation) {
        listener = starAnimation;
    }

    /**
     * True only between the move set's start and the fade set's end.
     */
    @Override
    public boolean isRunning() {
        return running;
    }

    public interface OnStarAnimation {
        void onStarEnd();
    }

}
