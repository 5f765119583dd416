/*
 * Animates a bitmap once, over 1200 ms, along the upper half of an oval fitted inside the size
 * given to the view. The main constructor builds the arc, measures it with a PathMeasure and
 * starts the animation. Each frame stores a progress between 0 and 1 and invalidates, and onDraw
 * looks up the point at that fraction of the arc length and draws the bitmap there. When the
 * animation ends, the listener is told and the bitmap is dropped, so nothing more is drawn.
 */
package com.zalvotec.who.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalvotec.sdk.psm.common.util.ViewUtils;

import java.util.Random;

public class ExpressionView extends View {
    private Path path;
    private Paint strokePaint;
    private Paint fillPaint;
    private PathMeasure pathMeasure;
    private float[] position;
    private Bitmap bitmap;
    private Matrix matrix;
    float animationProgress = 0;
    private Paint bitmapPaint;
    private float[] lastPosition;

    boolean positive;
    /**
     * True from the start to the end of the animation, for callers to check.
     */
    public boolean animating = false;
    Rect bitmapBounds;
    OnAnimationEndListener animationEndListener;
    private float rotationAngle;
    private int rotationType;
    int layoutWidth;
    int layoutHeight;
    Rect drawRect;

    /**
     * margin shrinks the arc's box by half its value at the top and right and by its full value at
     * the bottom, on top of fixed dp insets at the sides and bottom.
     */
    public ExpressionView(Context context, int width, int height, Bitmap bitmap, int margin, boolean positive, int rotationType) {
        super(context);
        path = new Path();
        strokePaint = new Paint();
        strokePaint.setColor(Color.TRANSPARENT);
        fillPaint = new Paint();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.layoutWidth = width;
        this.layoutHeight = height;
        this.bitmap = bitmap;

        this.positive = positive;
        this.rotationType = rotationType;

        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);

        pathMeasure = new PathMeasure();
        RectF rectF = new RectF(0 + ViewUtils.dip2px(context, 16.0F), 0 + (margin / 2), width - margin / 2 - ViewUtils.dip2px(context, 16.0F), height - margin - ViewUtils.dip2px(context, 24.0F));
        // A start angle of 180 with a 180 degree sweep runs from the left middle of the box, over
        // its top, to the right middle, so the arc rises half the box height; a 200 px tall box
        // gives a 100 px rise.
        path.addArc(rectF, 180, 180);
        pathMeasure.setPath(path, false);
        position = new float[2];
        lastPosition = new float[2];
        matrix = new Matrix();
        tangent = new float[2];

        this.bitmapBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // The animation starts as soon as the view is built, not when it is attached.
        startAnimation();
    }

    private void drawRotated(Canvas canvas, Paint paint, Bitmap bitmap, float degrees, float centerX, float centerY) {
        Matrix matrix = new Matrix();
        int x2 = bitmap.getWidth() / 2;
        int y2 = bitmap.getHeight() / 2;
        matrix.postTranslate(-x2, -y2);
        matrix.postRotate(degrees);
        matrix.postTranslate(centerX + x2, centerY + y2);
        canvas.drawBitmap(bitmap, matrix, paint);
    }


    public void startAnimation() {
        ValueAnimator valueAnimator;
        // With positive set, the bitmap travels left to right along the arc; otherwise the
        // progress runs from 1 to 0 and it travels right to left.
        if (positive) {
            valueAnimator = ValueAnimator.ofFloat(0, 1);
        } else {
            valueAnimator = ValueAnimator.ofFloat(1, 0);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                animationProgress = (float) animator.getAnimatedValue();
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
                animating = false;
                if (animationEndListener != null) {
                    animationEndListener.onAnimationEnd();
                }
                // Dropping the bitmap after the listener is notified makes later onDraw calls skip
                // drawing.
                bitmap = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(1200);
        valueAnimator.start();

    }

    private float[] tangent;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A progress of 0.5 on an arc 600 px long picks the point 300 px along it, the top of the
        // arc.
        pathMeasure.getPosTan(pathMeasure.getLength() * animationProgress, position, tangent);

        canvas.save();

        if (bitmap != null) {
            drawRect = new Rect((int) (position[0] - bitmap.getWidth() / 2), (int) (position[1] - bitmap.getHeight() / 2), (int) (position[0] + bitmap.getWidth() / 2), (int) (position[1] + bitmap.getHeight() / 2));
            // The translation puts the bitmap's top-left corner, not its center, on the arc point.
            matrix.setTranslate(position[0], position[1]);


            // rotationType 1 adds a random 0 to 29.9 degrees to the running angle each frame and
            // rotates about the bitmap's center, so the spin speed varies from frame to frame.
            if (rotationType == 1) {
                Random random = new Random();
                int randomInt = random.nextInt(300);

                rotationAngle += randomInt * 0.1f;
                matrix.postRotate(rotationAngle, position[0] + bitmap.getWidth() / 2, position[1] + bitmap.getHeight() / 2);
            }
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }


        canvas.restore();

        lastPosition = position;
    }

    public void setOnAnimationEndListener(OnAnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    public ExpressionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }
}
