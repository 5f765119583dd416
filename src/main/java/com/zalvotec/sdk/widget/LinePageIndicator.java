/*
 * Draws a single rounded bar along the top of the view to mark a position, and setOffset moves it
 * horizontally and requests a redraw. Size, colour and corner radius come from XML attributes, and
 * setters can change them later. In right-to-left layouts the offset is measured from the right
 * edge instead of the left.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalvotec.business.base.R;
import com.zalvotec.util.LayoutUtils;

public class LinePageIndicator extends View {

    private Paint paint;
    private RectF rect;
    private float drawWidth;
    private int radius;
    private int offset;
    private float drawHeight;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * The int cast rounds toward zero; for example, 2dp at density 2.625 gives 5.25, stored as 5.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    private void initAttributes(Context mContext, AttributeSet attrs) {
        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.LinePageIndicator);
        int color = array.getColor(R.styleable.LinePageIndicator_color, getResources().getColor(R.color.base_white));
        // These defaults are raw pixels, 50 wide and 5 high, not dp.
        drawWidth = array.getDimension(R.styleable.LinePageIndicator_drawWidth, 50f);
        drawHeight = array.getDimension(R.styleable.LinePageIndicator_drawHeight, 5f);
        // The radius is stored as whole pixels, and onDraw draws it as it is.
        radius = (int) array.getDimension(R.styleable.LinePageIndicator_radius, dpToPx(2));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(drawHeight);
        paint.setColor(color);
        rect = new RectF();
        array.recycle();
    }

    public void setOffset(int offset) {
        this.offset = offset;
        invalidate();
    }

    public float getDrawWidth() {
        return drawWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, with width 300, offset 40 and drawWidth 50, right-to-left gives left
        // 300-40-50=210 and right 260, while left-to-right spans 40 to 90.
        rect.left = LayoutUtils.isRtl() ? getWidth() - offset - drawWidth : offset;
        rect.right = LayoutUtils.isRtl() ? getWidth() - offset : offset + drawWidth;
        rect.top = 0f;
        rect.bottom = drawHeight;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * No redraw is requested here, so the new height or width shows only on the next draw, for
     * example after setOffset.
     */
    public void setDrawHeight(int drawHeight) {
        this.drawHeight = drawHeight;
    }

    public void setDrawWidth(int drawWidth) {
        this.drawWidth = drawWidth;
    }

    /**
     * Unlike the other setters, this argument is in dp and is converted to pixels.
     */
    public void setRadius(int radius) {
        this.radius = dpToPx(radius);
    }
}
