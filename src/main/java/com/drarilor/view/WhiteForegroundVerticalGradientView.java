/*
 * Paints a vertical gradient over the view's normal content: opaque light grey at the top and
 * bottom edges and fully transparent through the middle, so content beneath appears to fade out at
 * both ends.
 */
package com.drarilor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalvotec.who.R;

public class WhiteForegroundVerticalGradientView extends View {
    private Paint paint;
    private int width;
    private int height;
    private int offsetTop;
    private int offsetBottom;

    public WhiteForegroundVerticalGradientView(Context context) {
        super(context);
        initialize();
    }

    public WhiteForegroundVerticalGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public WhiteForegroundVerticalGradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize(){
        paint = new Paint();
        offsetTop = getResources().getDimensionPixelOffset(R.dimen.width_6dp);
        offsetBottom = getResources().getDimensionPixelOffset(R.dimen.width_6dp);
        offsetTop = 0;
        offsetBottom = 0;
    }

    /**
     * super.draw runs first so the gradient covers the view's own content. The shader and the
     * rectangle are rebuilt on every draw from the sizes kept by onMeasure.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int[] colors = new int[]{0xFFF6F6F6,0x00F6F6F6,0x00F6F6F6,0xFFF6F6F6};
        // Colour stops are opaque at 0, clear from 0.2 to 0.8, and opaque again at 1. For a height
        // of 500, the fully clear band runs from y=100 to y=400.
        float[] positions = new float[]{0,0.2f,0.8f,1};
        LinearGradient linearGradient = new LinearGradient(0,0, 0,height,colors,positions, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        // Zero corner radii make this a plain rectangle.
        canvas.drawRoundRect(new RectF(0, offsetTop,width,height-offsetBottom),0,0,paint);
    }

    /**
     * Keeps the spec sizes, not the measured dimensions, as the extent of the gradient.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }
}
