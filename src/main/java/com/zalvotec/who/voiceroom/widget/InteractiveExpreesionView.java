/*
 * Flies a bitmap along a curved path from a start point to an end point, then hides it. Callers
 * set the points, the bitmap and the options through the setters, then call startPathAnimation.
 * That method builds a quadratic curve through computeControlPoint and runs a ValueAnimator. Each
 * animator frame stores animationProgress and invalidates the view, and onDraw turns that fraction
 * into a position along the measured path. When the animator ends, bitmap is cleared so nothing
 * more is drawn, and the end listener is told.
 */
package com.zalvotec.who.voiceroom.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Random;

public class InteractiveExpreesionView extends View {


    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    private float[] currentPos;
    private PathMeasure pathMeasure;
    private Bitmap bitmap;
    private Matrix matrix;
    int startX, startY, endX, endY;
    private float[] lastPos;
    private Path path;
    private float animationProgress;
    private boolean forward = true;
    private int durationTime = 750;
    private float rotationAngle;
    private Paint paint;
    private int arcHeight = 400;
    private int rotationType;
    OnAnimationEndListener animationEndListener;
    ValueAnimator valueAnimator = null;
    public boolean animating;
    Rect bitmapRect;
    private int reserved;
    private float[] posTan;

    // 二次贝塞尔曲线的控制点：从中点沿法线方向偏移 arcHeight
    private int[] computeControlPoint() {
        int centerX = (endX + startX) / 2;
        int centerY = (endY + startY) / 2;
        double AB = Math.sqrt(Math.pow((centerX - startX), 2) + Math.pow((centerY - startY), 2));
        int minY = startY > endY ? endY : startY;
        int minX = startX > endX ? endX : startX;
        // For start (0,0) and end (200,0), the center is (100,0), AB is 100 and minX and minY are
        // 0. With the default arcHeight this gives a control point of (100, -400), an arc bulging
        // 400 px upward. When start equals end, AB is 0 and the NaN results cast to 0.
        return new int[]{(int) (centerX + (centerY - minY) / AB * arcHeight), (int) (centerY - (centerX - minX) / AB * arcHeight)};
    }

    public InteractiveExpreesionView(Context context) {
        this(context, null);
    }

    public InteractiveExpreesionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractiveExpreesionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    /**
     * Returning false means this view never takes a touch, so the views beneath it keep receiving
     * them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    private void startAnimation() {
        // With forward true the progress runs from 0 to 1, start to end; otherwise it runs from
        // end back to start.
        if (forward){
            valueAnimator = ValueAnimator.ofFloat(0, 1);
        }else {
            valueAnimator = ValueAnimator.ofFloat(1, 0);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The identity checks let an older animator that ends after a newer one has
                // started leave animating and bitmap alone for the new run; the end listener is
                // still called for every animator.
                if (animation == valueAnimator) animating = false;
                if (animationEndListener != null) animationEndListener.onAnimationEnd();
                ((ValueAnimator) animation).removeAllUpdateListeners();
                animation.removeAllListeners();
                // With bitmap null, onDraw returns at once, so setBitmap must be called again
                // before the next startPathAnimation.
                if (animation == valueAnimator) bitmap = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(durationTime);
        valueAnimator.start();
    }

    @Override
    public void clearAnimation() {
        // ValueAnimator.cancel also delivers onAnimationEnd, so cancelling runs the same cleanup
        // and end listener as a finished run.
        if (valueAnimator != null) valueAnimator.cancel();
    }

    void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentPos = new float[2];//当前点的实际位置
        lastPos = new float[2];
        matrix = new Matrix();//矩阵，用于对图片进行一些操作
        posTan = new float[2];
    }



    public void startPathAnimation() {
        // init makes fresh position arrays and a fresh matrix for each run; rotationAngle is not
        // reset, so rotation carries over between runs.
        init();
        path = new Path();
        pathMeasure = new PathMeasure();
        path.moveTo(startX, startY);
        int[] midPoint = computeControlPoint();
        path.quadTo(midPoint[0], midPoint[1], endX, endY);
        pathMeasure.setPath(path, false);
        startAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        // The distance along the path is length times progress, so a 600 px curve at progress 0.5
        // puts the bitmap 300 px along it.
        if (pathMeasure != null) pathMeasure.getPosTan(pathMeasure.getLength() * animationProgress, currentPos, posTan);
        canvas.save();
        bitmapRect = new Rect((int) (currentPos[0] - bitmap.getWidth()/2),
                (int) (currentPos[1] - bitmap.getHeight()/2),
                (int) (currentPos[0] + bitmap.getWidth()/2),
                (int) (currentPos[1] + bitmap.getHeight()/2));
        // setTranslate places the bitmap's top-left corner on the path point, so the rotation
        // pivot of point plus half the bitmap size is the bitmap's center.
        matrix.setTranslate(currentPos[0], currentPos[1]);
        if (rotationType == 1){
            // With rotation type 1, each frame adds a random 0 to 29.9 degrees, so the spin speed
            // varies from frame to frame.
            rotationAngle += new Random().nextInt(300) * 0.1f;
            matrix.postRotate(rotationAngle, currentPos[0] + (bitmap.getWidth()/2), currentPos[1] + (bitmap.getHeight()/2));
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
        lastPos = currentPos;
    }

    public void setArcHeight(int arcHeight) {
        // Negative heights become 0, which puts the control point on the midpoint and makes the
        // path a straight line.
        this.arcHeight = arcHeight < 0 ? 0 : arcHeight;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public void setEnd(int endX, int endY) {
        this.endX = endX;
        this.endY = endY;

    }

    public void setOnAnimationEndListener(OnAnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    public void setRotationType(int rotationType) {
        this.rotationType = rotationType;
    }

    public void setStart(int startX, int startY) {
        this.startX = startX;
        this.startY = startY;
    }




}
