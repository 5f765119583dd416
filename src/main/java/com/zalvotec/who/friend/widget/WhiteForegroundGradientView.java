/*
 * Draws a horizontal white fade over whatever super.draw painted. The fade is opaque white at both
 * side edges, turns transparent over the outer 20% on each side, and leaves the middle 60% clear.
 * onMeasure records the width and height from the measure specs. draw paints the band across that
 * full width, inset from the top and bottom by the width_6dp dimension.
 */
package com.zalvotec.who.friend.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalvotec.who.friend.R;

public class WhiteForegroundGradientView extends View {

    private int gradientWidth;
    private int gradientHeight;
    private int paddingTopPx;
    private int paddingBottomPx;
    private Paint gradientPaint;

    public WhiteForegroundGradientView(Context context) {
        super(context);
        initView();
    }

    public WhiteForegroundGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WhiteForegroundGradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        gradientPaint = new Paint();
        paddingTopPx = getResources().getDimensionPixelOffset(R.dimen.width_6dp);
        paddingBottomPx = getResources().getDimensionPixelOffset(R.dimen.width_6dp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the sizes in the specs rather than getMeasuredWidth/getMeasuredHeight; the
        // gradient band is sized from these.
        gradientWidth = MeasureSpec.getSize(widthMeasureSpec);
        gradientHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Color stops sit at 0, 0.2, 0.8 and 1 of the width. On a 500-px view, white fades out
        // over 0–100 px, nothing shows from 100–400 px, and white returns over 400–500 px.
        int[] color2 = new int[]{0xffffffff, 0x00ffffff, 0x00ffffff, 0xffffffff};
        float[] positions2 = new float[]{0.0f, 0.2f, 0.8f, 1f};

        LinearGradient linearGradient = new LinearGradient(0, 0, gradientWidth, 0, color2, positions2, Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);
        RectF gradientRectF = new RectF(0, 0 + paddingTopPx, gradientWidth, gradientHeight - paddingBottomPx);

        // A zero corner radius makes the rounded rect a plain rectangle.
        canvas.drawRoundRect(gradientRectF, 0, 0, gradientPaint);
    }
}
