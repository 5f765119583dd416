/*
 * Shows a small popup that holds one icon, picked at random from a set of colour drawables, and
 * animates that icon along a random cubic Bézier path while it fades out. show places the popup
 * next to an anchor view and sizes it from the chosen drawable. It then starts two phases in turn:
 * a 0.5 s fade-and-grow, then a 4 s curved flight. The popup dismisses itself when the sequence
 * ends, and show does nothing while it is still visible. One Random instance drives the icon
 * choice, the interpolator choice, the end point and the control points.
 */
package com.zalvotec.who.feed.widget.bubbing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.feed.R;

import java.util.Random;

public class BubbingLayout extends PopupWindow {
    /**
     * Filled in initView with the four interpolators below. createAnimator indexes it with
     * nextInt(4), so that bound must match the array length.
     */
    private Interpolator[] interpolators;
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * randomControlPoint draws from 0 up to this value minus 100, so 800 gives y in [0, 700)
     * before dividing by the factor.
     */
    private int bezierRangeY = 800;//控制点在Y轴上的随机范围
    /**
     * Must stay above 100, because randomControlPoint passes this minus 100 to nextInt, which
     * needs a positive bound. With 200, x falls in [0, 100).
     */
    private int bezierRangeX = 200;//控制点在X轴上的随机范围

    private Random random;
    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout container;
    private ImageView icon;
    private Context context;
    private int iconHeight;
    private int iconWidth;
    /**
     * Extra popup height in pixels added beyond the icon's own height, both in initView and in
     * setIcon.
     */
    private int verticalOffset = 100;
    /**
     * Popup width multiplier used in setIcon; the height is not scaled by it.
     */
    private float iconScale = 2.0f;

    /**
     * Candidate icon drawables. One is drawn at random in initView to size layoutParams, and again
     * on every show to set the visible icon.
     */
    private int[] iconColors = {
            R.drawable.m_feed_feedpraisecolor1,
            R.drawable.m_feed_feedpraisecolor2,
            R.drawable.m_feed_feedpraisecolor3,
            R.drawable.m_feed_feedpraisecolor4,
            R.drawable.m_feed_feedpraisecolor5,
            R.drawable.m_feed_feedpraisecolor6,
            R.drawable.m_feed_feedpraisecolor7,
    };

    /**
     * random must exist before initView, which uses it for the first drawable pick.
     */
    public BubbingLayout(Context context) {
        super();
        random = new Random();
        this.context = context;
        initView();
    }

    /**
     * Returns screen coordinates for the popup's top-left corner. x always right-aligns the popup
     * with the screen edge. y places it just below the anchor, unless the space under the anchor
     * is less than the popup height, in which case it sits just above. Example: screen height
     * 2000, anchor top 1800, anchor height 100 and popup height 150 leave 100 px below, so y =
     * 1800 - 150 = 1650.
     */
    private int[] calculateLocation(final View anchor, final View popView) {
        int[] anchorLoc = new int[2];
        int[] location = new int[2];
        // 获取anchor坐标点的坐标
        anchor.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchor.getHeight();
        // 获取屏幕的高宽
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // UNSPECIFIED specs give the content's natural size without it having been laid out.
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popHeight = popView.getMeasuredHeight();
        int popWidth = popView.getMeasuredWidth();
        // 计算在Y轴上是否显示全
        boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < popHeight);
        if (isNeedShowUp) {
            location[0] = widthPixels - popWidth;
            location[1] = anchorLoc[1] - popHeight ;
        } else {
            location[0] = widthPixels - popWidth;
            location[1] = anchorLoc[1] + anchorHeight ;
        }
        return location;
    }

    /**
     * Plays the fade-scale set first and then the Bézier flight, as one set that uses one of the
     * four interpolators chosen at random.
     */
    private Animator createAnimator(View target, int[] pos, final int height) {
        AnimatorSet set = createFadeScaleAnimator(target);
        ValueAnimator bezier = createBezierAnimator(target, pos, height);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(set);
        animatorSet.playSequentially(set, bezier);
        animatorSet.setInterpolator(interpolators[random.nextInt(4)]);
        animatorSet.setTarget(target);
        return animatorSet;
    }

    /**
     * The start keeps the anchor's screen x and moves its y up by the anchor height, the status
     * bar height and 10 px. Example: anchor y 1200, height 100, status bar 60 gives 1200 - 100 -
     * 60 - 10 = 1030. The end is a random x within the popup width at y 0. nextInt needs a
     * positive width, which show sets through setIconResource before this runs.
     */
    private ValueAnimator createBezierAnimator(View target, int[] pos, int parentHeight) {
        //y轴上的起始位置
        int starty = pos[1] - parentHeight - ThemeUtil.getStatusBarHeight()-10;
        PointF start = new PointF(pos[0], starty);
        PointF end = new PointF(random.nextInt(getWidth()), 0);
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new HeartBezierEvaluator(randomControlPoint(2), randomControlPoint(1)), start, end);
        // Moves the target to each evaluated point and fades it from opaque to clear over the 4 s.
        valueAnimator.addUpdateListener(new BezierListener(target));
        valueAnimator.setTarget(target);
        valueAnimator.setDuration(4000);
        return valueAnimator;
    }

    /**
     * Fades the icon in and grows it from 20% to full size and opacity together, over 500 ms.
     */
    private AnimatorSet createFadeScaleAnimator(final View target) {
        float fraction=0.2f;
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, fraction, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, fraction, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, fraction, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(alpha, scaleX, scaleY);
        animatorSet.setTarget(target);
        return animatorSet;
    }

    /**
     * x comes from [0, bezierRangeX - 100) and y from [0, bezierRangeY - 100), with y then
     * integer-divided by factor. With the defaults and factor 2, y lies in [0, 350).
     */
    private PointF randomControlPoint(int factor) {
        PointF pointF = new PointF();
        pointF.x = random.nextInt(bezierRangeX-100);
        pointF.y = random.nextInt(bezierRangeY-100)/factor;
        return pointF;
    }

    /**
     * Builds the popup once: a RelativeLayout holding one ImageView aligned bottom-centre, a
     * transparent background, and no focus or touch handling, so touches pass to the window
     * behind.
     */
    private void initView() {
        // This pick only supplies the sizes for layoutParams. The visible image is set later, in
        // show.
        Drawable drawable = context.getResources().getDrawable(iconColors[random.nextInt(iconColors.length)]);
        iconHeight = drawable.getIntrinsicHeight();
        iconWidth = drawable.getIntrinsicWidth();

        layoutParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, -1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

        interpolators = new Interpolator[4];
        interpolators[0] = linearInterpolator;
        interpolators[1] = accelerateInterpolator;
        interpolators[2] = decelerateInterpolator;
        interpolators[3] = accelerateDecelerateInterpolator;

        container = new RelativeLayout(context);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        icon = new ImageView(context);
        icon.setLayoutParams(containerParams);
        container.addView(icon);

        setContentView(container);

        // The icon has no drawable yet, so this measure gives its empty size. verticalOffset is
        // still added so the popup has room above the bottom-aligned icon.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        icon.measure(w, h);
        setWidth(icon.getMeasuredWidth());
        setHeight(icon.getMeasuredHeight() + verticalOffset);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
        setTouchable(false);
        setOutsideTouchable(false);
    }

    /**
     * Loads the drawable and passes it to setIcon, which also resizes the popup.
     */
    public void setIconResource(int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        setIcon(drawable);
    }

    /**
     * Uses the drawable as the icon background and resizes the popup to iconScale times its
     * intrinsic width and to its height plus verticalOffset. Example: a 40 x 40 drawable gives an
     * 80 x 140 popup.
     */
    public void setIcon(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("drawable cannot be null.");
        }
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            icon.setBackgroundDrawable(drawable);
        } else {
            icon.setBackground(drawable);
        }
        setWidth((int) (drawable.getIntrinsicWidth() * iconScale));
        setHeight(drawable.getIntrinsicHeight() + verticalOffset);
    }

    /**
     * Same cubic Bézier math as the top-level class of this name. Inside BubbingLayout the simple
     * name resolves to this member class, so createBezierAnimator uses it.
     */
    public class HeartBezierEvaluator implements TypeEvaluator<PointF> {

        private PointF controlPoint1;
        private PointF controlPoint2;

        public HeartBezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
            this.controlPoint1 = controlPoint1;
            this.controlPoint2 = controlPoint2;
        }

        /**
         * Weights start, both control points and end by (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3,
         * which sum to 1. At t = 0.5 the weights are 0.125, 0.375, 0.375 and 0.125.
         */
        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            float time = fraction;
            float timeLeft = 1.0f - time;
            PointF point = new PointF();//结果

            float f1 = timeLeft * timeLeft * timeLeft;
            float f2 = 3 * timeLeft * timeLeft * time;
            float f3 = 3 * timeLeft * time * time;
            float f4 = time * time * time;
            point.x = f1 * startValue.x + f2 * this.controlPoint1.x + f3 * this.controlPoint2.x + f4 * endValue.x;
            point.y = f1 * startValue.y + f2 * this.controlPoint1.y + f3 * this.controlPoint2.y + f4 * endValue.y;
            return point;
        }
    }

    /**
     * Sets each point as the target's absolute x and y, and sets alpha to 1 minus the current
     * animated fraction, so the icon is half transparent at the halfway fraction.
     */
    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        BezierListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }

    /**
     * Dismisses the popup when the whole sequence ends, so that a later show is no longer blocked
     * by isShowing.
     */
    private class AnimEndListener extends AnimatorListenerAdapter {
        private View target;

        AnimEndListener(View view) {
            target = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            dismiss();
        }
    }

    /**
     * Picks a new icon first, so the popup size used for placement and for the Bézier end already
     * matches it.
     */
    public void show(View view) {
        if (isShowing() == false) {
            setIconResource(iconColors[random.nextInt(iconColors.length)]);
            // Lifts the dropdown above the anchor. Anchor height 100 and popup height 140 give
            // -240.
            int offsetY = -view.getHeight() - getHeight();
            int[] pos = new int[2];
            view.getLocationOnScreen(pos);
            // On API 23 and up, the height is forced to 100 and calculateLocation places the popup
            // at absolute screen coordinates. Older versions drop it from the anchor, centred
            // horizontally with 0 to 49 px of random shift.
            if (Build.VERSION.SDK_INT >= 23){
                setHeight(100);
                int[] location = calculateLocation(view, container);
                CrashLogUtil.logCallInfo("BubbingLayout-1");
                showAtLocation(view, Gravity.TOP | Gravity.START, location[0], location[1]);
            }else {
                showAsDropDown(view, view.getWidth() / 2 - getWidth() / 2 + random.nextInt(50), offsetY);
            }
            // pos holds the anchor's screen location, which becomes the Bézier start.
            Animator animator = createAnimator(icon, pos, view.getHeight());
            animator.addListener(new AnimEndListener(icon));
            animator.start();
        }
    }
}
