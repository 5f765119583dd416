/*
 * Draws a divider between RecyclerView children, using the drawable from the theme's listDivider
 * attribute. getItemOffsets reserves the divider's intrinsic size after each child: below it in a
 * vertical list and to its right in a horizontal one. onDraw then paints the divider into that
 * gap. Both follow the orientation set through setOrientation.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.util.LayoutUtils;

/**
 * @Title 设置RecyclerView的分隔间距
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Holds a single attribute, so the divider is read from index 0 of the styled attributes.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    private Drawable divider;

    /**
     * Current orientation. Either {@link #HORIZONTAL} or {@link #VERTICAL}.
     */
    private int orientation;

    @SuppressWarnings("deprecation")
    public DividerItemDecoration(Context context, int orientation) {

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // A TypedArray must be recycled once its values have been read.
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * 画出竖向的分隔符
     */
    public void drawVerticalDivider(Canvas c, RecyclerView parent) {
        // The vertical lines run through the parent's padded height. They are used for horizontal
        // lists.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Each line starts at the child's right edge plus its end margin. For example, a child
            // ending at x=300 with an 8 px margin and a 2 px wide divider gets bounds 308 to 310.
            final int left = child.getRight() + params.getMarginEnd();
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 画出横向的分隔符
     */
    public void drawHorizontalDivider(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The line starts just below the child's bottom margin and is as tall as the divider's
            // intrinsic height.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A vertical list stacks its items, so the gap goes below each item. Otherwise the gap
        // goes to the right.
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
        LayoutUtils.flipRect(outRect);
    }

    /**
     * 设置分隔线的方向
     */
    public void setOrientation(int orientation) {
        // Any value other than the two LinearLayoutManager constants throws. Once construction
        // succeeds, orientation always holds one of them.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Rows in a vertical list are separated by horizontal lines, and columns in a horizontal
        // list by vertical lines.
        if (orientation == VERTICAL) {
            drawHorizontalDivider(c, parent);

        } else {
            drawVerticalDivider(c, parent);
        }
    }
}
