/*
 * Draws a 270-degree ring gauge open at the bottom, made of a faint filled background, a 30%-alpha
 * outline and a full-color progress arc, all derived from one hex base color. setPercent records
 * how far the percent moved, and startFill animates that move over durationTime. onDraw sweeps the
 * new part from currentAngle and folds it into currentAngle when the animation reaches its end.
 * startDisappear fades only the progress arc to transparent, and reset returns the ring to 0% at
 * full color. Callers chain these steps through OnAnimationEndListener and
 * OnProgressDisappearListener.
 */
package com.zalvotec.who.friend.widget.intimacy;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ViewUtils;

public class IntimacyProgressView extends View {

    //进度条
    Paint progressPaint;
    //外边线
    Paint borderPaint;
    //符合边的透明背景
    Paint backgroundPaint;
    /**
     * Called when a fill ends. The field stays set across fills, so a later startFill calls the
     * same listener unless it is replaced.
     */
    OnAnimationEndListener animationEndListener;
    ValueAnimator fillAnimator;
    private ValueAnimator disappearAnimator;
    OnProgressDisappearListener progressDisappearListener;
    private int strokeWidth;


    /**
     * Color as the caller gave it, with or without a leading '#'; when baseColor.isEmpty() the
     * three paints are transparent.
     */
    String baseColor = "";
    /**
     * The #AARRGGBB forms of baseColor at 30%, 10% and 100% alpha, built by buildColors.
     */
    String midColor = "";
    String lowColor = "";
    String fullColor = "";
    String hashPrefix = "#";
    /**
     * Arc diameter in pixels; onMeasure sets it to the smaller side minus 2dp.
     */
    int viewWidth = 200;
    /**
     * End angle of the committed arc, from 135 (empty) to 405 (full); each 1% of progress is 2.7
     * degrees.
     */
    int currentAngle = 135;
    //绘制进来之前已经赋值过
    int animatedSweep = 0;

    /**
     * Fill fraction 0..1. Because it starts at 1, a setPercent with no startFill is drawn in full
     * on the first onDraw.
     */
    private float animationProgress = 1;
    /**
     * Shared by the fill and the fade.
     */
    private long durationTime = 1500;

    //百分比
    int percent = 0;
    /**
     * Width the arc is centred in; it stays 0 until onMeasure sets it.
     */
    int measuredSize = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    //百分比的改变量
    private int percentDelta = 0;
    //切换百分比更新currentAngle 一次
    private boolean sweepPending = true;

    public IntimacyProgressView(Context context) {
        this(context, null, "");
    }

    public IntimacyProgressView(Context context, @Nullable AttributeSet attrs, String baseColor) {
        this(context, attrs, 0, baseColor);

    }

    public IntimacyProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, String baseColor) {
        super(context, attrs, defStyleAttr);
        this.baseColor = baseColor;
        initPaints();

    }

    /**
     * The background paint keeps the default fill style, so it fills the shape bounded by the arc
     * and its chord, while the other two paints stroke 2dp lines.
     */
    private void initPaints() {
        buildColors();
        strokeWidth = ViewUtils.dp2px(getContext(), 2);
        progressPaint = new Paint();
        progressPaint.setColor(baseColor.isEmpty() ? Color.TRANSPARENT : Color.parseColor(fullColor));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);

        borderPaint = new Paint();
        borderPaint.setColor(baseColor.isEmpty() ? Color.TRANSPARENT : Color.parseColor(midColor));
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(baseColor.isEmpty() ? Color.TRANSPARENT : Color.parseColor(lowColor));
    }

    private void buildColors() {
        String color = "";
        // When a '#' is present anywhere, only the first character is dropped. For example,
        // "#3366CC" gives full "#FF3366CC", mid "#4D3366CC" and low "#1A3366CC".
        if (baseColor.contains(hashPrefix)) {
            color = baseColor.substring(1, baseColor.length());
        } else {
            color = baseColor;
        }
        fullColor = hashPrefix + alphaToHex(100) + color;
        midColor = hashPrefix + alphaToHex(30) + color;
        lowColor = hashPrefix + alphaToHex(10) + color;
    }


    /**
     * Cancels both animators after removing their listeners, so neither end callback runs.
     */
    @Override
    public void clearAnimation() {
        if (fillAnimator != null) {
            fillAnimator.removeAllListeners();
            fillAnimator.cancel();
        }
        if (disappearAnimator != null) {
            disappearAnimator.removeAllListeners();
            disappearAnimator.cancel();
        }
    }

    /**
     * 整个进度条消失动画
     */
    public void startDisappear() {
        // Runs the arc's alpha from 100% to 0% of baseColor. currentAngle and percent are
        // untouched, so the arc stays in place but invisible until reset or setColor restores its
        // color.
        disappearAnimator = ValueAnimator.ofInt(100, 0);
        disappearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //底色无变化
                WBLogger.d("disappearProgress--->" + withAlpha(baseColor, (int) animation.getAnimatedValue()));
                progressPaint.setColor(Color.parseColor(withAlpha(baseColor, (int) animation.getAnimatedValue())));
                //进度条尾部重绘 原有重绘
                invalidate();
            }
        });
        disappearAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The caller's next step runs before this animator's own listeners are removed.
                if (progressDisappearListener != null) {
                    progressDisappearListener.onDisappear();
                }
                disappearAnimator.removeAllUpdateListeners();
                disappearAnimator.removeAllListeners();
                WBLogger.d("disappearProgress---s>" + midColor);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        disappearAnimator.setDuration(durationTime);
        disappearAnimator.start();
    }

    public String alphaToHex(int persent) {
        if (persent < 0)
            persent = 0;
        if (persent > 100)
            persent = 100;

        int alpha = Math.round(255 * 1.0f * persent / 100);
        String hex = Integer.toHexString(alpha);
        if (hex.length() < 2) {
            hex = "0" + hex;
        }
        return hex.toUpperCase();
    }

    /**
     * Builds #AARRGGBB by dropping the first character when a '#' is present and prefixing
     * alphaToHex(percent). For example, 50 gives round(127.5) = 128, which is alpha 80.
     */
    public String withAlpha(String baseColor, int percent) {
        String colorPlain = "";
        if (baseColor.contains("#")) {
            colorPlain = baseColor.substring(1, baseColor.length());
        } else {
            colorPlain = baseColor;
        }
        String colorWithAlpha = "#" + alphaToHex(percent) + colorPlain;
        return colorWithAlpha;
    }

    public int getPercent() {
        return percent;
    }

    //current 的属性值恢复
    public void reset() {
        // After this, the next setPercent(p) gives percentDelta p, and startFill sweeps from the
        // start of the ring.
        currentAngle = 135;
        percentDelta = 0;
        progressPaint.setColor(Color.parseColor(fullColor));
        percent = 0;
    }

    /**
     * 填充进度动画
     */
    public void startFill() {
        // Restarting at 0 hides the new segment on the first frame, while the committed arc up to
        // currentAngle stays drawn.
        animationProgress = 0f;
        fillAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fillAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationProgress = (float) animation.getAnimatedValue();
                // Arms the fold-in in onDraw only on the final frame.
                if (animationProgress == 1) {
                    sweepPending = true;
                }
                invalidate();
            }
        });
        fillAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener runs first, so it may start a new fade or fill before this
                // animator's listeners are dropped.
                if (animationEndListener != null) {
                    animationEndListener.onAnimationEnd();
                }
                ((ValueAnimator) animation).removeAllUpdateListeners();
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        fillAnimator.setDuration(durationTime);
        fillAnimator.start();
    }


    //release total angle 270 sweepAngle start from 135
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        //总长度
        path.addArc(new RectF(measuredSize / 2 - viewWidth / 2, strokeWidth, measuredSize - (measuredSize / 2 - viewWidth / 2), viewWidth + strokeWidth), 135, 270);
        canvas.drawPath(path, backgroundPaint);
        Path path3 = new Path();
        path3.addArc(new RectF(measuredSize / 2 - viewWidth / 2, strokeWidth, measuredSize - (measuredSize / 2 - viewWidth / 2), viewWidth + strokeWidth), 135, 270);
        canvas.drawPath(path3, borderPaint);
        //到currentAngle的变化量  135~currentAngle
        Path path4 = new Path();
        // Committed arc from 135 up to currentAngle.
        path4.addArc(new RectF(measuredSize / 2 - viewWidth / 2, strokeWidth, measuredSize - (measuredSize / 2 - viewWidth / 2), viewWidth + strokeWidth), 135, currentAngle - 135);
        canvas.drawPath(path4, progressPaint);

        //根据percentDelta所占的比例的变化量
        //from 0~100
        animatedSweep = (int) (animationProgress * (percentDelta / 100f * 270f));
        if (animatedSweep >= (405 - currentAngle)) {
            animatedSweep = 405 - currentAngle;
        }
        Path path2 = new Path();
        //路径不能闭合 否则缺口会重新连接
        path2.addArc(new RectF(measuredSize / 2 - viewWidth / 2, strokeWidth, measuredSize - (measuredSize / 2 - viewWidth / 2), viewWidth + strokeWidth), currentAngle, animatedSweep);
        canvas.drawPath(path2, progressPaint);
        // On the last fill frame the sweep is folded in, for example 135 + 108 = 243, and
        // percentDelta is zeroed. Later redraws then show that part through path4 and add nothing
        // more.
        if (sweepPending && animationProgress == 1) {
            sweepPending = false;
            currentAngle = currentAngle + animatedSweep;
            percentDelta = 0;
        }

        //percentDelta 恢复至0
        if (currentAngle >= 405) {
            currentAngle = 405;
            percentDelta = 0;
        }
    }

    /**
     * @param widthMeasureSpec  测量父布局 给自己预测的大小
     * @param heightMeasureSpec 同上
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Sizes are taken when a dimension is AT_MOST or EXACTLY; when both are UNSPECIFIED,
        // viewWidth stays 200 and measuredSize stays 0.
        if (widthMode != MeasureSpec.UNSPECIFIED || heightMode != MeasureSpec.UNSPECIFIED) {//最小
            // The smaller side sets the diameter. For example, with widthSize 300, heightSize 200
            // and 2dp as 6px, viewWidth becomes 194 and measuredSize 300.
            int length = 0;
            if (widthSize > heightSize)
                length = heightSize;
            else
                length = widthSize;
            viewWidth = length;
            viewWidth = length - ViewUtils.dp2px(getContext(), 2);

            measuredSize = widthSize;
        }

        MeasureSpec.makeMeasureSpec(widthSize, heightSize);
    }

    public void setColor(String color) {
        this.baseColor = color;
        // Rebuilding the paints also returns a faded arc to fullColor.
        initPaints();
        invalidate();
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public void setOnAnimationEndListener(OnAnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    public void setOnProgressDisappearListener(OnProgressDisappearListener progressDisappearListener) {
        this.progressDisappearListener = progressDisappearListener;
    }

    //外部调用方法 不直接
    public void setPercent(int percent) {
        // percentDelta is the change from the previous value; for example, going from 20 to 50
        // gives 30, which is an 81-degree sweep on the next fill.
        this.percentDelta = percent - this.percent;
        this.percent = percent;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public interface OnAnimationEndListener {
        public void onAnimationEnd();
    }

    public interface OnProgressDisappearListener {
        public void onDisappear();
    }
}
