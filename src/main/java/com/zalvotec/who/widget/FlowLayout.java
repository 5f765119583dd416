/*
 * Places children one after another along a line and starts a new line when the next child would
 * pass the available length, or when a child asks for one. orientation sets whether lines run
 * across as rows or down as columns. onMeasure does all the work: it measures each visible child,
 * stores its position and line index in its FlowLayout.LayoutParams, and adds up the size.
 * onLayout only applies those stored positions, so it relies on a measure pass having run first.
 * maxLines limits how many lines are counted and shown.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.R;

public class FlowLayout extends ViewGroup {
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    /**
     * -1 means no limit; otherwise lines with an index of maxLines or higher are hidden and not
     * counted in the size.
     */
    private int maxLines = -1;
    private int orientation = 0;

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Holds per-child settings read from XML plus the results of the last measure pass, which
     * onLayout reads back.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        private static int NO_VALUE = -1;
        private int horizontalSpacing = NO_VALUE;
        private int verticalSpacing = NO_VALUE;
        /**
         * Set from XML; makes this child begin a new line even if it would fit.
         */
        private boolean forceNewLine = false;
        /**
         * Written by onMeasure and read by onLayout: the line this child fell on and, in x and y,
         * its top-left corner with padding included.
         */
        private int lineIndex;
        private int x;
        private int y;

        public LayoutParams(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            readAttributes(context, attributeSet);
        }

        private void readAttributes(Context context, AttributeSet attributeSet) {
            // Values are read by index into the FlowLayout_LayoutParams styleable, so that
            // styleable's order decides which value lands where. The array is recycled even if a
            // read throws.
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout_LayoutParams);

            try {
                horizontalSpacing = typedArray.getDimensionPixelSize(0, NO_VALUE);
                verticalSpacing = typedArray.getDimensionPixelSize(2, NO_VALUE);
                forceNewLine = typedArray.getBoolean(1, false);
            } finally {
                typedArray.recycle();
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Params built in code or copied from another type carry no spacing override and no forced
         * line break.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public boolean hasHorizontalSpacing() {
            return horizontalSpacing != NO_VALUE;
        }

        public boolean hasVerticalSpacing() {
            return verticalSpacing != NO_VALUE;
        }

        public void setLineIndex(int line) {
            lineIndex = line;
        }

        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * A child's own spacing takes precedence over the layout-wide value.
     */
    private int getItemHorizontalSpacing(LayoutParams params) {
        if (params.hasHorizontalSpacing()) {
            return params.horizontalSpacing;
        }

        return horizontalSpacing;
    }

    private int getItemVerticalSpacing(LayoutParams params) {
        if (params.hasVerticalSpacing()) {
            return params.verticalSpacing;
        }

        return verticalSpacing;
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        // Without XML attributes, the defaults are zero spacing, horizontal orientation and
        // unlimited lines.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout);

        try{
            horizontalSpacing = typedArray.getDimensionPixelSize(0, 0);
            verticalSpacing = typedArray.getDimensionPixelSize(5, 0);
            orientation = typedArray.getInteger(4, HORIZONTAL);
            maxLines = typedArray.getInteger(3, maxLines);
        } finally {
            typedArray.recycle();
        }
    }

    public FlowLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public FlowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    public FlowLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initAttributes(context, attributeSet);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new LayoutParams(getContext(), attributeSet);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Rejecting other params types makes the framework convert them through
        // generateLayoutParams, so the casts in onMeasure and onLayout hold.
        return layoutParams instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }

    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2);
        return paint;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);

        return more;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();
            if (maxLines == -1 || layoutParams.lineIndex < maxLines) {
                childAt.layout(layoutParams.x, layoutParams.y, layoutParams.x + childAt.getMeasuredWidth(),
                        layoutParams.y + childAt.getMeasuredHeight());
            } else {
                // The child gets an empty frame instead of GONE, so the next measure pass still
                // measures it.
                childAt.layout(0, 0, 0, 0);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // "length" runs along a line, "thickness" across lines
        int lineLimit = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int heightLimit = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // For vertical orientation, the line limit and its mode come from the height instead, so
        // lines run top to bottom and stack left to right.
        if (orientation != HORIZONTAL) {
            lineLimit = heightLimit;
            mode = heightMode;
        }

        int childCount = getChildCount();
        int lineLength = 0;
        int lineIndex = 0;
        int lineThicknessWithSpacing = 0;
        int lineThickness = 0;
        int prevLinesThickness = 0;
        int maxLineLength = 0;
        int totalThickness = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != GONE) {
                LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();
                // Each child is measured against the full spec minus padding, so it may be as wide
                // as the layout and is not limited to the space left on its line.
                childAt.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                        layoutParams.width),
                        getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                        layoutParams.height));
                int itemHorizontalSpacing = getItemHorizontalSpacing(layoutParams);
                int itemVerticalSpacing = getItemVerticalSpacing(layoutParams);
                int measuredWidth = childAt.getMeasuredWidth();
                int measuredHeight = childAt.getMeasuredHeight();
                int spacingLength;
                int spacingThickness;
                int childLength;
                int childThickness;
                if (orientation == HORIZONTAL) {
                    spacingLength = itemHorizontalSpacing;
                    spacingThickness = itemVerticalSpacing;
                    childLength = measuredWidth;
                    childThickness = measuredHeight;
                } else {
                    spacingLength = itemVerticalSpacing;
                    spacingThickness = itemHorizontalSpacing;
                    childLength = measuredHeight;
                    childThickness = measuredWidth;
                }

                // lineEnd is where this child would end on the current line, and lineLength also
                // adds the spacing after it for the next child. Example with a limit of 100 and
                // spacing of 10: widths 40, 40 and 40 end at 40 and 90, then 130, which wraps.
                int lineEnd = lineLength + childLength;
                lineLength = lineEnd + spacingLength;
                // With an unspecified mode only forceNewLine wraps. The lineEnd > childLength test
                // keeps the very first child, with nothing before it, from wrapping even when it
                // is wider than the limit.
                if (layoutParams.forceNewLine || (mode != MeasureSpec.UNSPECIFIED && lineEnd > lineLimit
                        && lineEnd > childLength)) {
                    // start a new line with this child
                    prevLinesThickness += lineThicknessWithSpacing;
                    lineThicknessWithSpacing = childThickness + spacingThickness;
                    lineIndex++;
                    lineLength = spacingLength + childLength;
                    lineEnd = childLength;
                    lineThickness = childThickness;
                }
                // A line is as thick as its thickest child. The value with spacing pushes the next
                // line down, while lineThickness without spacing is used for the last line in the
                // total.
                lineThicknessWithSpacing = Math.max(lineThicknessWithSpacing, childThickness + spacingThickness);
                lineThickness = Math.max(lineThickness, childThickness);

                int posX;
                int posY;
                if (orientation == HORIZONTAL) {
                    // When LayoutUtils.isRtl() is true, positions are mirrored within the line
                    // limit: in the example the second child sits at padding + 50 left to right,
                    // or at padding + 10 right to left.
                    posX = LayoutUtils.isRtl() ? getPaddingLeft() + lineLimit - lineEnd
                            : getPaddingLeft() + lineEnd - childLength;
                    posY = getPaddingTop() + prevLinesThickness;
                } else {
                    posX = getPaddingLeft() + prevLinesThickness;
                    posY = getPaddingTop() + lineEnd - measuredHeight;
                }
                layoutParams.setPosition(posX, posY);
                layoutParams.setLineIndex(lineIndex);
                // Children past maxLines still get their position and line index, so
                // onLayout hides them. They are not counted in the size.
                if (maxLines != -1 && lineIndex >= maxLines) {
                    continue;
                }
                maxLineLength = Math.max(maxLineLength, lineEnd);
                totalThickness = prevLinesThickness + lineThickness;
            }
        }

        int contentLength;
        int thicknessPaddingA;
        int thicknessPaddingB;
        if (orientation == HORIZONTAL) {
            contentLength = maxLineLength + (getPaddingLeft() + getPaddingRight());
            thicknessPaddingA = getPaddingBottom();
            thicknessPaddingB = getPaddingTop();
        } else {
            contentLength = maxLineLength + (getPaddingBottom() + getPaddingTop());
            thicknessPaddingA = getPaddingLeft();
            thicknessPaddingB = getPaddingRight();
        }
        // Padding across lines is added to the thickness, and padding along lines to the longest
        // line, before resolveSize fits each to its spec and orientation maps them back to width
        // and height.
        int contentThickness = totalThickness + (thicknessPaddingA + thicknessPaddingB);
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(resolveSize(contentLength, widthMeasureSpec),
                    resolveSize(contentThickness, heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(contentThickness, widthMeasureSpec),
                    resolveSize(contentLength, heightMeasureSpec));
        }
    }
}
