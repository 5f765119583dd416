/*
 * Lays children out in rows that wrap when full. Each child after the first in a row is pulled
 * back by overlap so that neighbours pile over each other, and rows are separated by
 * verticalSpacing. onMeasure walks the children to total the row widths and heights. onLayout
 * repeats a similar walk to place each child. Children need MarginLayoutParams, which the generate
 * methods supply.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.zalvotec.who.R;

public class PileLayout extends ViewGroup {

    /**
     * Defaults are 4 dp for spacing and 10 dp for overlap. They are read by raw styleable index (1
     * and 0), so they depend on attribute order in the PileLayout styleable.
     */
    protected float verticalSpacing;
    protected float overlap;

    public PileLayout(Context context) {
        this(context, null, 0);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PileLayout);
        verticalSpacing = array.getDimension(1, dpToPx(4));
        overlap = array.getDimension(0, dpToPx(10));
        array.recycle();
    }

    public float dpToPx(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // -2 is WRAP_CONTENT in both directions.
        return new MarginLayoutParams(-2, -2);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b){
        // width is this layout's own width, used as the wrap limit together with the padding.
        final int width = r - l;
        int xPos = getPaddingLeft();
        int yPos = getPaddingTop();
        final int count = getChildCount();

        int rowHeight = 0;
        int colIndex = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE){
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                int totalChildWith = params.getMarginStart() +
                        child.getMeasuredWidth() + params.getMarginEnd();
                // Wraps when the child plus right padding would pass the width. The row then
                // restarts at the left padding, one row height plus spacing lower.
                if (xPos + totalChildWith + getPaddingRight() > width) {
                    xPos = getPaddingLeft();
                    // Compound assignment adds the float spacing and truncates the sum back to
                    // int.
                    yPos += rowHeight + verticalSpacing;
                    rowHeight = 0;
                    colIndex = 0;
                }
                // For example, with no padding, overlap 10 and 40 px children, child 0 spans
                // 0..40, xPos becomes 30, and child 1 spans 30..70.
                child.layout(xPos + params.getMarginStart(), yPos + params.topMargin,
                        xPos + params.getMarginStart() + child.getMeasuredWidth(),
                        yPos + params.topMargin + child.getMeasuredHeight());
                xPos = xPos + totalChildWith;
                int height = params.topMargin + child.getMeasuredHeight() + params.bottomMargin;
                // colIndex counts the children in the current row but is compared with the total
                // child count, so the check skips the subtraction only when a row's column index
                // reaches that count.
                if (colIndex != count - 1){
                    xPos -= overlap;
                }
                rowHeight = Math.max(rowHeight, height);
                colIndex++;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call sets a provisional size, which setMeasuredDimension replaces at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int totalHeight = 0;
        int totalWidth = 0;

        int rowWidth = 0;
        int rowHeight = 0;
        int colIndex = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // A GONE child takes no space. If it is the last child, the current row is still added
            // to the totals here.
            if (child.getVisibility() == GONE) {
                if (i == childCount - 1) {
                    totalHeight += rowHeight;
                    totalWidth = Math.max(totalWidth, rowWidth);
                }
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidthWithMargin = child.getMeasuredWidth()
                    + params.getMarginStart() + params.getMarginEnd();
            int childHeightWithMargin = child.getMeasuredHeight()
                    + params.topMargin + params.bottomMargin;
            // Overlap is subtracted only when the child is not the first in its row, matching how
            // rowWidth grows below.
            float totalTestWidth = rowWidth + childWidthWithMargin;
            if (colIndex > 0) {
                totalTestWidth -= overlap;
            }
            boolean isEnd = i == childCount - 1;
            // On wrap, the finished row goes into the totals and this child starts the new row.
            // colIndex is reset to 0 and then becomes 1 below, so the next child overlaps it.
            if (totalTestWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
                totalWidth = Math.max(totalWidth, rowWidth);
                // Adding the float spacing through += truncates the result to int.
                totalHeight += rowHeight + verticalSpacing;
                rowWidth = childWidthWithMargin;
                rowHeight = childHeightWithMargin;
                colIndex = 0;
            } else {
                if (colIndex > 0) {
                    // For example, with 100 px available, 40 px children and overlap 10, the row
                    // grows 40, 70, 100. The fourth child tests 130 and wraps.
                    rowWidth += childWidthWithMargin - overlap;
                } else {
                    rowWidth += childWidthWithMargin;
                }
                rowHeight = Math.max(rowHeight, childHeightWithMargin);
            }
            // The last visible child closes its row into both totals.
            if (isEnd) {
                totalWidth = Math.max(rowWidth, totalWidth);
                totalHeight += rowHeight;
            }
            colIndex++;
        }
        // Any mode other than EXACTLY, including AT_MOST, takes the content size plus padding.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = totalWidth + getPaddingLeft() + getPaddingRight();
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = totalHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(widthSize, heightSize);
    }
}
