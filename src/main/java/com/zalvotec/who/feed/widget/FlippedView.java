/*
 * Shows a floating image in a popup that cannot be touched, which rises, fades and grows above an
 * anchor view and then dismisses itself. The constructor builds a RelativeLayout holding one
 * ImageView pinned bottom-centre and sizes the popup to leave distance pixels of headroom above
 * it. Each show or showAt call picks a random drawable from drawableIds, sizes the popup from it,
 * places the popup against the container and plays animationSet. The set is rebuilt first only
 * when a setter has marked it dirty. The end listener posts a dismiss, so each shown popup makes
 * one flight and is then free to be shown again.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.feed.R;

import java.util.Random;

public class FlippedView extends PopupWindow {

    //the draw resource
    private ImageView imageView;

    //start point y
    public static final int DEFAULT_FROM_Y = 0;
    private int fromY = DEFAULT_FROM_Y;

    //end point y
    public static final int DEFAULT_TO_Y = 600;
    /**
     * The translation runs from fromY down to -toY, so with the defaults the image moves 600 px
     * upward.
     */
    private int toY = DEFAULT_TO_Y;

    //start alpha
    public static final float DEFAULT_FROM_ALPHA = 1.0f;
    private float fromAlpha = DEFAULT_FROM_ALPHA;

    //end alpha
    public static final float DEFAULT_TO_ALPHA = 0.0f;
    private float toAlpha = DEFAULT_TO_ALPHA;

    //scale
    public static final float DEFAULT_SCALE = 2.0f;
    /**
     * Scale is also multiplied into the popup width by setDrawable so the enlarged image has room;
     * reset does not restore it and no setter changes it.
     */
    private float scale = DEFAULT_SCALE;

    //duration
    public static final int DEFAULT_DURATION = 2000;
    private int duration = DEFAULT_DURATION;

    //the distance the drawable be flipped
    public static final int DEFAULT_DISTANCE = 600;
    /**
     * Headroom in pixels added above the image in the popup height; setDistance also copies it
     * into toY.
     */
    private int distance = DEFAULT_DISTANCE;

    //animation
    private AnimationSet animationSet;
    /**
     * Set by the range, distance and duration setters; show and showAt rebuild animationSet only
     * while this is true, so a setter alone never changes the animation already built.
     */
    private boolean animationDirty = false;

    private Context context;
    private Random random;

    /**
     * show and showAt pick one entry at random on each call; an empty array makes Random.nextInt
     * throw IllegalArgumentException.
     */
    private int[] drawableIds = new int[]{
            R.drawable.m_feed_feedpraisecolor1,
            R.drawable.m_feed_feedpraisecolor2,
            R.drawable.m_feed_feedpraisecolor3,
            R.drawable.m_feed_feedpraisecolor4,
            R.drawable.m_feed_feedpraisecolor5,
            R.drawable.m_feed_feedpraisecolor6,
            R.drawable.m_feed_feedpraisecolor7
    };

    public FlippedView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * The image is anchored bottom-centre so it starts at the bottom of the popup and the upward
     * translation uses the headroom above it.
     */
    private void initView() {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        imageView = new ImageView(context);
        imageView.setLayoutParams(layoutParams);
        relativeLayout.addView(imageView);
        setContentView(relativeLayout);

        // UNSPECIFIED specs let the ImageView report its own size with no parent limit.
        int widthMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        imageView.measure(widthMS, heightMS);

        setWidth(imageView.getMeasuredWidth());
        // The height adds distance so the rising image stays inside the popup window.
        setHeight(imageView.getMeasuredHeight() + distance);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable or touchable, so the popup never takes focus or touch input from the
        // screen beneath it.
        setFocusable(false);
        setTouchable(false);
        setOutsideTouchable(false);

        random = new Random();
        animationSet = createAnimation();
    }

    /**
     * Builds a new set on each call, stores it in animationSet and returns it. With the defaults
     * it moves y from 0 to -600, fades alpha from 1 to 0 and scales from 1 to 2 about the image
     * centre (0.5 relative to self), over 2000 ms; AnimationSet(true) shares the set's
     * interpolator with its children.
     */
    public AnimationSet createAnimation() {
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(new TranslateAnimation(0, 0, fromY, -toY));
        animationSet.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, scale, 1, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration / 4);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(duration);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The isShowing check skips a popup that was already closed another way.
                if (isShowing()) {
                    // A no-argument Handler posts to the current thread's looper, so dismiss runs
                    // after this callback returns rather than inside it.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animationSet;
    }

    /**
     * Restores the defaults except scale and drawableIds and rebuilds the set at once, which is
     * why the dirty flag is cleared; the popup height is recomputed only by the next setDrawable.
     */
    public void reset() {
        fromY = DEFAULT_FROM_Y;
        toY = DEFAULT_TO_Y;
        fromAlpha = DEFAULT_FROM_ALPHA;
        toAlpha = DEFAULT_TO_ALPHA;
        duration = DEFAULT_DURATION;
        distance = DEFAULT_DISTANCE;
        animationDirty = false;

        animationSet = createAnimation();
    }

    public void setAlphaRange(float fromAlpha, float toAlpha) {
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;

        animationDirty = true;
    }

    /**
     * Also sets toY, so the flight height matches the headroom: 300 gives a translation to -300
     * and a height of the measured image height plus 300. A later setYRange can still change toY.
     */
    public void setDistance(int distance) {
        this.distance = distance;
        this.toY = distance;

        animationDirty = true;

        setHeight(imageView.getMeasuredHeight() + this.distance);
    }

    //add  random drawableIds
    public void setDrawableIds(int[] ids) {
        drawableIds = ids;
    }


    public void setDuration(int duration) {
        this.duration = duration;
        animationDirty = true;
    }

    public void setDrawableRes(int drawableRes) {
        setDrawable(context.getResources().getDrawable(drawableRes));
    }

    /**
     * Null is rejected with IllegalArgumentException. The drawable is set as the background, so it
     * fills the ImageView bounds.
     */
    public void setDrawable(Drawable imageDrawable) {
        if (imageDrawable == null) {
            throw new IllegalArgumentException("drawable cannot be null.");
        }
        imageView.setBackground(imageDrawable);

        // Example: a 48 px drawable with scale 2 and distance 600 gives a popup 96 px wide and 648
        // px tall.
        setWidth((int) (imageDrawable.getIntrinsicWidth() * scale));
        setHeight(imageDrawable.getIntrinsicHeight() + distance);
    }

    public void setYRange(int fromY, int toY) {
        this.fromY = fromY;
        this.toY = toY;

        animationDirty = true;
    }

    /**
     * Does nothing while the popup is already showing.
     */
    public void show(View containerView) {
        if (!isShowing()) {
            //随机出现的图片
            setDrawableRes(drawableIds[random.nextInt(drawableIds.length)]);
            // Read after setDrawableRes, so it uses the new height: a 100 px container and a 648
            // px popup give -748, which puts the popup above the container in the drop-down path.
            int offsetY = -containerView.getHeight() - getHeight();
            // On API 23 and above the height becomes the container's screen top minus its height,
            // and the popup is placed at the top-end corner through LayoutUtils.mirrorGravity with
            // zero offsets; offsetY is not used here.
            if (Build.VERSION.SDK_INT >= 23) {
                int[] locs = new int[2];
                containerView.getLocationOnScreen(locs);
                setHeight(locs[1] - containerView.getHeight());
                CrashLogUtil.logCallInfo("FlippedView-1");
                showAtLocation(containerView, LayoutUtils.mirrorGravity(Gravity.TOP | Gravity.END), 0, 0);
            } else {
                // Centres the popup on the container and adds 0 to 49 px of random shift: a 400 px
                // container and a 96 px popup give 152 plus the random part.
                showAsDropDown(containerView, containerView.getWidth() / 2 - getWidth() / 2 + random.nextInt(50), offsetY);
            }
            if (animationSet == null || animationDirty) {
                animationSet = createAnimation();
                animationDirty = false;
            }
            imageView.startAnimation(animationSet);
        }
    }

    /**
     * Runs only when the popup is hidden and the API level is 23 or above; otherwise it does
     * nothing. Unlike show, it leaves the popup height as it is and uses the caller's gravity and
     * offsets.
     */
    public void showAt(View containerView, int gravity, int offsetX, int offsetY) {
        if (!isShowing() && Build.VERSION.SDK_INT >= 23) {
            setDrawableRes(drawableIds[random.nextInt(drawableIds.length)]);
            showAtLocation(containerView, LayoutUtils.mirrorGravity(gravity), offsetX, offsetY);
            if (animationSet == null || animationDirty) {
                animationSet = createAnimation();
                animationDirty = false;
            }
            imageView.startAnimation(animationSet);
        }
    }
}
