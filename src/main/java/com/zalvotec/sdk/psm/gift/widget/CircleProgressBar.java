/*
 * Draws a square ring progress indicator: a faint full ring, a gradient arc for the current
 * progress, twelve tick marks across the ring and a thin circle at the ring's inner edge.
 * onMeasure fixes the square size, the arc rectangle and the progress gradient, and onSizeChanged
 * builds the background ring's gradient. onDraw only reads this state, so it depends on a layout
 * pass having run. setProgress stores the value and requests a redraw.
 */
package com.zalvotec.sdk.psm.gift.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;

public class CircleProgressBar extends View {

    private Paint backgroundArcPaint;
    private Paint progressArcPaint;
    private Paint centerPaint;

    private int viewWidth, viewHeight;

    private int strokeWidth;


    private RectF arcRect = new RectF();
    private Paint tickPaint;

    public CircleProgressBar(Context context) {
        super(context);
        init(null, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // Ring thickness in pixels. The ring paints, the tick length, the arc inset and the inner
        // circle radius all use it.
        strokeWidth = DisplayUtil.dip2px(getContext(), 8);

        backgroundArcPaint = new Paint();
        backgroundArcPaint.setStyle(Paint.Style.STROKE);
        backgroundArcPaint.setAntiAlias(true);
        backgroundArcPaint.setStrokeWidth(strokeWidth);

        tickPaint = new Paint();
        tickPaint.setColor(getResources().getColor(R.color.color_3d1D1F33));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(2);

        progressArcPaint = new Paint();
        progressArcPaint.setStyle(Paint.Style.STROKE);
        progressArcPaint.setAntiAlias(true);
        progressArcPaint.setStrokeWidth(strokeWidth);

        centerPaint = new Paint();
        centerPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setAntiAlias(true);
        centerPaint.setStrokeWidth(2);
        centerPaint.setColor(getResources().getColor(R.color.color_343547));
    }

    private int progress;
    /**
     * Progress is read as a fraction of this value; nothing here limits progress to the range 0 to
     * maxProgress.
     */
    private int maxProgress = 100;

    public void resetProgress() {
        progress = 0;
    }

    public void setProgress(int curr) {
        progress = curr;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int bgStartAngle = 0;
        int bgEndAngle = 360;
        canvas.drawArc(arcRect, bgStartAngle, bgEndAngle, false, backgroundArcPaint);

        int startAngle = 90;
        // Example: progress 25 gives 25 / 100 * 360 = 90 degrees. Canvas angles run clockwise from
        // three o'clock, so a start angle of 90 puts the arc's start at the bottom of the ring.
        float sweepAngle = progress * 1f / maxProgress * 360;
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, progressArcPaint);

        // 画刻度
        canvas.save();
        for (int i = 0; i < 12; i++) {
            // Each pass rotates 30 degrees about the centre before it draws, so ticks land at 30,
            // 60 and so on up to 360 degrees. Each line runs from the top edge down strokeWidth
            // pixels, which crosses the ring band. restore then undoes all twelve rotations for
            // the drawing that follows.
            canvas.rotate(30, viewWidth / 2, viewHeight / 2);
            canvas.drawLine(viewWidth / 2, 0, viewWidth / 2, strokeWidth, tickPaint);
        }
        canvas.restore();


        // 中间圆圈
        canvas.drawArc(arcRect, bgStartAngle, bgEndAngle, false, backgroundArcPaint);
        // A radius of viewWidth/2 - strokeWidth is the ring's inner edge. With a 200 px view and a
        // 24 px stroke, the ring spans radii 76 to 100 and this circle sits at 76.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - strokeWidth, centerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Taking the smaller side keeps the view square, so width and height share one size.
        int minSize = Math.min(
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec),
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec));
        viewWidth = viewHeight = minSize;
        setMeasuredDimension(viewWidth, viewHeight);

        // A stroke is centred on its path, so insetting the rectangle by half the stroke keeps the
        // ring inside the view. A 200 px view with a 24 px stroke gives a rectangle from 12 to
        // 188.
        arcRect.set(strokeWidth / 2, strokeWidth / 2,
                minSize - strokeWidth / 2, minSize - strokeWidth / 2);

        // Centre the progress gradient on the measured ring.
        progressArcPaint.setShader(new SweepGradient(arcRect.centerX(), arcRect.centerY(),
                new int[]{
                        getResources().getColor(R.color.color_ffa251),
                        getResources().getColor(R.color.color_f42c64),
                        getResources().getColor(R.color.color_f42c64),
                        getResources().getColor(R.color.color_ffa251)},
                new float[]{0f, 0.5f, 0.5f, 1}));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The gradient is transparent up to the ring's inner edge and then shades to the colour at
        // the outer edge. With w 200 and stroke 24 the first stop is (100 - 24) / 100 = 0.76, so
        // only the ring band carries colour.
        RadialGradient shader = new RadialGradient(w / 2, h / 2, w / 2,

                new int[]{Color.TRANSPARENT, getResources().getColor(R.color.color_3dffffff)},
                new float[]{(w / 2 - strokeWidth) * 1f / (w / 2), 1.0f}, Shader.TileMode.CLAMP);

        backgroundArcPaint.setShader(shader);
    }
}
