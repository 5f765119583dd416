/*
 * Draws a centred row of short horizontal lines, one per page of the attached ViewPager, with the
 * current page's line in opaque white and the others in translucent white. setViewPager moves the
 * page-change listener onto the new pager, copies its current item, and asks for a new layout and
 * a redraw. After that, onPageSelected keeps currentPage in step. The page count is read from the
 * pager's adapter on each measure and draw. With no pager or no adapter, the view draws nothing
 * and is measured as its padding plus one stroke height.
 */
package com.zalvotec.widget.indicatorlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Draws one short line per page of a ViewPager, centred; the current page's line is opaque, the
 * others faded. Follows the pager once setViewPager is called.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    private final float gapWidth;
    private final float strokeWidth;

    private ViewPager viewPager;
    private int currentPage;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Sizes are fixed in dp and converted to pixels once here. At density 2, a line is 24 px
        // long, a gap is 8 px and the stroke is 4 px.
        lineWidth = dp(12);
        gapWidth = dp(4);
        strokeWidth = dp(2);
        selectedPaint.setColor(Color.WHITE);
        selectedPaint.setStrokeWidth(strokeWidth);
        // This is white with alpha 0x66 (102 of 255), so unselected lines show at about 40%
        // opacity.
        unselectedPaint.setColor(0x66FFFFFF);
        unselectedPaint.setStrokeWidth(strokeWidth);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        // Attaching the same pager again returns here, so this view is not added as a listener
        // twice.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        // The adapter is required because the page count for measuring and drawing comes from it.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // A new layout is needed because the measured width depends on the page count.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Example: 3 pages at density 2 give 3*24 + 2*8 = 88 px plus horizontal padding. Math.max
        // keeps the gap term at 0 when there are no pages.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * lineWidth + Math.max(0, count - 1) * gapWidth);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + strokeWidth);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float total = count * lineWidth + (count - 1) * gapWidth;
        // The row is centred in the space inside the padding: half of the leftover width is added
        // after the left padding.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float start = left + i * (lineWidth + gapWidth);
            canvas.drawLine(start, y, start + lineWidth, y, i == currentPage ? selectedPaint : unselectedPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only selection changes the highlight, so the indicator switches lines at once and does
        // not follow the scroll offset.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
