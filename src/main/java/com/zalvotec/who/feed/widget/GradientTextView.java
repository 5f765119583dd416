/*
 * Paints the text with a horizontal three-color gradient and slides that gradient sideways as an
 * animation. onSizeChanged builds the shader and matrix once, the first time it sees a nonzero
 * measured width. Each onDraw after that shifts the gradient and schedules another draw 100 ms
 * later, so the animation only starts after such a size has arrived.
 */
package com.zalvotec.who.feed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientTextView extends AppCompatTextView {

    private TextPaint               paint;
    private LinearGradient          gradient;
    private int                     colorStart, colorMid, colorEnd, shaderMode;
    private Rect                    bounds = new Rect();
    private int                     textWidth       = 0;
    private int                     scrollOffset    = 0;
    private Matrix                  matrix;
    private int                     scrollStep      = 1;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (matrix != null) {
            scrollOffset += textWidth/10;    // 此处决定滚动速度
            if (scrollOffset > 3*textWidth) {   // 当前字符串移到尾部时从头开始滚动
                scrollOffset = -textWidth;
            }
            // With a 200 px text width the gradient moves 20 px every 100 ms. Once the offset
            // passes 600 it restarts at -200.
            matrix.setTranslate(scrollOffset, 0);
            gradient.setLocalMatrix(matrix);
            canvas.translate(10, 300);
            // Asking for the next frame from inside onDraw keeps the animation running for as long
            // as the view is drawn.
            postInvalidateDelayed(100);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The zero check means the gradient is built once, and later size changes keep the first
        // width. If the measured width is still 0, nothing is built and the next size change tries
        // again.
        if (textWidth == 0) {
            textWidth = getMeasuredWidth();
            if (textWidth > 0) {
                paint = getPaint();
                int[] colors = new int[]{ 0xFFFF516B, 0xFFAE6DFF, 0xFF57D2FF };
                // MIRROR reflects the colors beyond 0..textWidth, so the text stays fully colored
                // at any translation.
                gradient = new LinearGradient(0, 0, textWidth, 0, colors, null, Shader.TileMode.MIRROR);
                paint.setShader(gradient);
                matrix = new Matrix();
            }
        }
    }

}
