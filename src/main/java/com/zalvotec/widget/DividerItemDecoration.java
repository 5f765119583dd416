/*
 * Draws list dividers over a RecyclerView's children and can add equal item insets. In onDrawOver,
 * a horizontal line is drawn under each child whose bottom edge lies strictly inside the parent's
 * vertical padding. A vertical line is drawn to the right of each child that ends more than 2 px
 * short of the parent's inner right edge. The drawable comes from the theme's listDivider
 * attribute or from the constructor, and setDivider can replace it. getItemOffsets applies insets
 * only after setInsets has been called, and it passes the rect through LayoutUtils.flipRect in
 * every case.
 */
package com.zalvotec.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;
    /**
     * Kept so that setDivider and setInsets can resolve resource ids after construction.
     */
    private Context context;
    private int insetSize;
    private boolean hasInsets = false;

    public DividerItemDecoration(Context context) {
        this.context = context;
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    public DividerItemDecoration(Context context, Drawable divider) {
        this.context = context;
        this.divider = divider;
    }


    //画横线
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        if (childCount == 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int top = child.getBottom();
            // Both comparisons are strict. With a height of 1000 and padding of 20 top and bottom,
            // a child ending at 980 gets no line, which skips the last fully laid-out row.
            if (top > parent.getPaddingTop() && top < (parent.getHeight() - parent.getPaddingBottom())) {
                final int left = child.getLeft();
                final int right = child.getRight();
                // The line starts at the child's bottom edge and is as tall as the drawable's
                // intrinsic height. It spans only this child's own width.
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    //画竖线
    public void drawVertical(Canvas c, RecyclerView parent) {
        if (parent.getChildCount() == 0) {
            return;
        }
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // With a width of 1080 and no right padding, a child whose right edge is at 1078 or
            // beyond gets no line. This leaves out the rightmost column and allows 2 px of
            // rounding.
            if (child.getRight() < (parent.getWidth() - parent.getPaddingRight() - 2)) {
                int top1 = child.getTop();
                if (top1 < parent.getPaddingTop()) {
                    top1 = parent.getPaddingTop();
                }
                // The line is extended by the divider's height so it meets the horizontal line
                // below the child. It is then clamped to the inner bottom edge, just as the top is
                // clamped to the padding.
                int bottom1 = child.getBottom() + divider.getIntrinsicHeight();
                int b2 = parent.getHeight() - parent.getPaddingBottom();
                if (bottom1 > b2) {
                    bottom1 = b2;
                }
                final int left = child.getRight();
                final int right = child.getRight() + divider.getIntrinsicWidth();
                divider.setBounds(left, top1, right, bottom1);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        if (hasInsets) {
            outRect.set(insetSize, insetSize, insetSize, insetSize);
        }
        // This runs whether or not insets were set, so it also acts on a rect that no code here
        // has filled in.
        LayoutUtils.flipRect(outRect);
    }

    public void setDivider(@DrawableRes int drawableRes) {
        // The new drawable is used from the next draw pass onward.
        divider = context.getResources().getDrawable(drawableRes);
    }

    /**
     * Both fields are read on every getItemOffsets call, so the inset takes effect at the next
     * layout. It applies the same pixel size to all four sides.
     */
    public void setInsets(@DimenRes int dimenRes) {
        hasInsets = true;
        insetSize = context.getResources().getDimensionPixelSize(dimenRes);
    }

    @Override
    public void onDrawOver(@NotNull Canvas c, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        // Drawing happens in onDrawOver, so the lines are painted on top of the children rather
        // than beneath them.
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }
}
