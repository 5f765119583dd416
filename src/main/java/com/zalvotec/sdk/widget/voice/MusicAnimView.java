/*
 * Draws three vertical bars whose lengths oscillate, as a playing-music indicator. The constructor
 * reads width, color, round caps and duration from XML attributes, then builds the Paint.
 * Attaching to a window starts an endlessly reversing ValueAnimator whose value is stored in
 * progress and triggers a redraw. onDraw derives each bar's ends from progress and the size saved
 * in onSizeChanged. Detaching cancels and drops the animator. Round mode centers bars vertically;
 * otherwise bars grow up from the bottom edge.
 */
package com.zalvotec.sdk.widget.voice;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;

/**
 * 这是一个自定义View,实现音乐播放波动的这种效果
 */
public class MusicAnimView extends View {

    private int viewWidth;

    private int viewHeight;

    private float lineWidth;

    @ColorInt
    private int lineColor;

    private long duration;

    private ValueAnimator animator;

    private Paint paint;

    private float progress;

    private boolean round = false;

    /**
     * 2dp in pixels; onSizeChanged compares lineWidth to it to tell whether the attributes set a
     * width.
     */
    private final int defaultLineWidth;

    public MusicAnimView(Context context) {
        this(context, null);
    }

    public MusicAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        defaultLineWidth = DisplayUtil.dpToPx(context, 2.0F);
        readAttributes(context, attrs);
    }

    private float getLineBottom(int lineIndex) {
        // Odd indices use progress and even ones 0.6 - progress, so the middle bar moves against
        // the outer two: at progress 0.1 with height 100, outer bars span 45..55, the middle
        // 25..75.
        float factor = lineIndex % 2 == 1 ? progress : 0.6f - progress;
        return viewHeight / 2f + viewHeight * factor / 2f;
    }

    private float getLineTop(int lineIndex) {
        float factor = lineIndex % 2 == 1 ? progress : 0.6f - progress;
        return viewHeight / 2f - viewHeight * factor / 2f;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MusicAnimView, 0, 0);
        try {
            lineWidth = typedArray.getInteger(R.styleable.MusicAnimView_line_width, defaultLineWidth);
            lineColor = typedArray.getColor(R.styleable.MusicAnimView_line_color, 0xFFFFFFFF);
            round = typedArray.getBoolean(R.styleable.MusicAnimView_line_round, false);
            duration = typedArray.getColor(R.styleable.MusicAnimView_duration, 300);
        } finally {
            // In finally so the TypedArray is recycled even if a read throws.
            typedArray.recycle();
        }
        // Must follow the attribute reads, since the Paint takes lineWidth, lineColor and round
        // from them.
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(lineColor);
        if (round) {
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is built on every attach because detaching nulls the previous one.
        animator = new ValueAnimator();
        animator.setDuration(duration);
        if (round) {
            // Keeps round bars within the height: the middle factor 0.6 - progress then ranges
            // 0.2..0.5.
            animator.setFloatValues(0.1f, 0.4f);
        } else {
            animator.setFloatValues(0.2f, 0.6f);
        }
        // With REVERSE and INFINITE, progress sweeps up and back down without end.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            // Removing the listener drops the anonymous inner class that refers back to this view.
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (round) {
            // Insetting by half the stroke keeps the centered stroke inside the left and right
            // edges.
            canvas.drawLine(lineWidth / 2, getLineBottom(1), lineWidth / 2, getLineTop(1), paint);
            canvas.drawLine(viewWidth / 2f, getLineBottom(2), viewWidth / 2f, getLineTop(2), paint);
            canvas.drawLine(viewWidth - lineWidth / 2, getLineBottom(3), viewWidth - lineWidth / 2, getLineTop(3), paint);
        } else {
            // Bars run from the bottom up, so a smaller end y is a taller bar: at progress 0.2 the
            // tops sit at 0.33h, 0.5h and 0.13h; at 0.6 at 0.6h, 0.1h and 0.4h.
            canvas.drawLine(lineWidth, viewHeight, lineWidth, viewHeight * (0.2f + progress / 3 * 2), paint);
            canvas.drawLine(viewWidth / 2f, viewHeight, viewWidth / 2f, viewHeight * (0.7f - progress), paint);
            canvas.drawLine(viewWidth - lineWidth, viewHeight, viewWidth - lineWidth, viewHeight * (progress / 3 * 2), paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for onDraw and the getLine methods, which read the size on every frame.
        viewWidth = w;
        viewHeight = h;
        // Only while the width is the default is it resized to a fifth of the view width, for
        // example w=50 gives 10px. A width the layout sets stays.
        if (lineWidth == defaultLineWidth) {
            lineWidth = w / 5F;
            paint.setStrokeWidth(lineWidth);
        }
    }
}
