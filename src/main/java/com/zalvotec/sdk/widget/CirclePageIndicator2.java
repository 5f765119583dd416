/*
 * Draws a row of filled dots, one for each item in an attached ViewPager2's adapter, and slides a
 * highlighted dot along the row as pages scroll. Colors, radius and gap come from XML attributes
 * with fallback defaults, and are read once in the constructor before the paints are built.
 * setViewPager registers a page callback that writes the current position and scroll fraction into
 * fields and then invalidates. onDraw reads those fields to place the highlight, and mirrors the
 * row when the layout is right-to-left.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.util.LayoutUtils;

public class CirclePageIndicator2 extends View {
    private static final int DEFAULT_RADIUS_DP = 3;
    private static final int DEFAULT_SPACE_DP = 8;

    private static final int DEFAULT_INDICATOR_COLOR = 0xff888888;

    private static final int DEFAULT_SELECTED_COLOR = Color.YELLOW;

    private int radius;
    private int space;

    private int indicatorColor;
    private int selectedColor;

    private Paint indicatorPaint;
    private Paint selectedPaint;

    private ViewPager2 viewPager;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    private int currentPosition;
    private float positionOffset;

    public CirclePageIndicator2(Context context) {
        this(context, null);
    }

    public CirclePageIndicator2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // This must run before initPaints, because the paints copy the color fields when they are
        // created.
        readAttributes(context, attrs);

        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator2);
        indicatorColor = typedArray.getColor(R.styleable.CirclePageIndicator2_indicatorDefaultColor, DEFAULT_INDICATOR_COLOR);

        selectedColor = typedArray.getColor(R.styleable.CirclePageIndicator2_indicatorSelectedColor, DEFAULT_SELECTED_COLOR);
        // getDimension returns pixels as a float, and the int cast truncates them, so 3.7 pixels
        // becomes 3.
        radius = (int) typedArray.getDimension(R.styleable.CirclePageIndicator2_indicatorRadius, ViewUtils.dpToPx(getContext(), DEFAULT_RADIUS_DP));
        space = (int) typedArray.getDimension(R.styleable.CirclePageIndicator2_indicator2Space, ViewUtils.dpToPx(getContext(), DEFAULT_SPACE_DP));

        typedArray.recycle();
    }

    private void initPaints() {
        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(indicatorColor);

        selectedPaint = new Paint();
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when there is no pager, no adapter or no items. Below this check,
        // number is at least 1, so (number - 1) * space is never negative.
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getItemCount() > 0) {
            int number = viewPager.getAdapter().getItemCount();
            int paddingLeft = getPaddingLeft();
            int width = getMeasuredWidth() - paddingLeft - getPaddingRight();
            int anchorX = 0;
            if (LayoutUtils.isRtl()) {
                // Mirrored layout: dots are laid out from the right edge of the centered row
                anchorX = paddingLeft + width / 2 + (number * (2 * radius) + (number - 1) * space) / 2;
                for (int i = 0; i < number; i++) {
                    float startX = anchorX - radius - (2 * radius + space) * i;
                    canvas.drawCircle(startX, getPaddingTop() + radius, radius, indicatorPaint);
                }

                // The scroll fraction scales one dot pitch (diameter plus gap) and is truncated to
                // whole pixels. It is subtracted here so the highlight moves leftward toward the
                // next page.
                int scrollToDistance = (int) (positionOffset * ((2 * radius + space)));
                float startX = anchorX - radius - (2 * radius + space) * currentPosition - scrollToDistance;
                canvas.drawCircle(startX, getPaddingTop() + radius, radius, selectedPaint);
            } else {
                // anchorX is the left edge of the centered row. With the same numbers as above it
                // is (100 - 34) / 2 = 33, so the dot centers fall at 36, 50 and 64.
                anchorX = paddingLeft + (width - (number * (2 * radius) + (number - 1) * space)) / 2;

                for (int i = 0; i < number; i++) {
                    float startX = anchorX + radius + (2 * radius + space) * i;
                    canvas.drawCircle(startX, getPaddingTop() + radius, radius, indicatorPaint);
                }

                int scrollToDistance = (int) (positionOffset * ((2 * radius + space)));
                // At position 0 with offset 0.5, scrollToDistance is (int)(0.5 * 14) = 7, so the
                // highlight sits at 43, halfway between the first two dots.
                float startX = anchorX + radius + (2 * radius + space) * currentPosition + scrollToDistance;
                canvas.drawCircle(startX, getPaddingTop() + radius, radius, selectedPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int everyAtMostHeight = MeasureSpec.getSize(heightMeasureSpec);
        int everyAtMostHeight2 = getPaddingTop() + radius * 2 + getPaddingBottom();
        // Only an EXACTLY spec keeps the given height. AT_MOST and UNSPECIFIED both use the
        // content height, even when that exceeds an AT_MOST bound. Width always takes the spec
        // size.
        int measureHeight = (mode == MeasureSpec.EXACTLY) ? everyAtMostHeight : everyAtMostHeight2;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight);
    }

    public void setViewPager(final ViewPager2 viewPager) {
        // A null pager, or a pager without an adapter, is ignored, and any earlier binding stays
        // in place.
        if (viewPager != null && viewPager.getAdapter() != null) {
            // Passing the same pager again does nothing, so its callback is never registered
            // twice.
            if (this.viewPager != viewPager) {
                if (this.viewPager != null && pageChangeCallback != null) {
                    // The old pager is detached first so it stops driving this view.
                    this.viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
                }
                this.viewPager = viewPager;

                pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        super.onPageScrollStateChanged(state);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                        // The position and offset describe the page being scrolled from and the
                        // fraction toward the next page, and onDraw uses both.
                        currentPosition = position;
                        CirclePageIndicator2.this.positionOffset = positionOffset;
                        invalidate();
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // positionOffset is left unchanged here until the next scroll callback
                        // updates it.
                        currentPosition = position;
                        invalidate();
                    }
                };
                viewPager.registerOnPageChangeCallback(pageChangeCallback);

                // An immediate redraw shows the new pager's dot count before any scroll event
                // arrives.
                invalidate();
            }
        }
    }
}
