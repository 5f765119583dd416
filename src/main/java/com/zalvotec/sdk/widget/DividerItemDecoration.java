/*
 * Adds dividers to RecyclerView lists laid out by a LinearLayoutManager. getItemOffsets reserves
 * space for the divider drawable around items and records the list orientation in a field, and
 * onDraw reads that field to paint dividers into the reserved space. Because onDraw depends on
 * that cached orientation, it follows whatever the most recent getItemOffsets call saw, and it
 * treats the field's initial 0 as horizontal since that is the value of
 * LinearLayoutManager.HORIZONTAL. Offsets pass through LayoutUtils.flipRect before they are
 * returned.
 */
package com.zalvotec.sdk.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 适用于 {@link LinearLayoutManager} 的分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    /**
     * Written only by getItemOffsets and read by onDraw.
     */
    private int orientation;


    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }


    /**
     * 画vertical divider
     *
     * @param c c
     * @param parent parent
     */
    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        // Draws a vertical bar of the divider's intrinsic width after each visible child except
        // the last, just past the child's end margin and spanning the list height inside its
        // padding.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int left = child.getRight() + params.getMarginEnd();
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 画水平divider
     *
     * @param c c
     * @param parent parent
     */
    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        // Draws a bar of intrinsic height below each visible child except the last, plus one above
        // adapter position 0 and one below the adapter's last item, after which the loop stops.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);

            if (isFirstItem(child, parent)){
                // The bar sits just above the first item: with a child top of 100, no top margin
                // and a 2 px divider, its bounds run from 98 to 100.
                final int itemTop = child.getTop() - params.topMargin;
                final int itemBottom = itemTop - divider.getIntrinsicHeight();

                divider.setBounds(left, itemBottom, right, itemTop);
                divider.draw(c);
            }
            if (isLastItem(child, parent)){
                final int itemTop = child.getBottom() + params.bottomMargin;
                final int itemBottom = itemTop + divider.getIntrinsicHeight();

                divider.setBounds(left, itemTop, right, itemBottom);
                divider.draw(c);
                break;
            }
        }
    }

    /**
     * 第一条item
     * @param view item
     * @param parent RecyclerView
     * @return 是否为第一条
     */
    private boolean isFirstItem(View view,RecyclerView parent){
        return parent.getChildPosition(view) == 0;
    }

    /**
     * 最后一条item
     * @param view item
     * @param parent RecyclerView
     * @return 是否为最后一条
     */
    private boolean isLastItem(View view,RecyclerView parent){
        // Compares against the adapter's item count, so this needs an adapter attached to the
        // list.
        return parent.getChildPosition(view) == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect,
                               @NotNull View view,
                               @NotNull RecyclerView parent,
                               @NotNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // With no layout manager, no offset is added and orientation keeps its previous value.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // The cast requires a LinearLayoutManager or subclass; any other layout manager fails
        // here.
        orientation = ((LinearLayoutManager) layoutManager).getOrientation();

        // The first item gets no inset. With a 2 px divider in a vertical list of three items,
        // item 1 gets top 2, and item 2 gets top 2 and bottom 2.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            if(isFirstItem(view,parent)){
                return;
            }
            outRect.left = divider.getIntrinsicWidth();
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            if(isFirstItem(view,parent)){
                return;
            }
            outRect.top = divider.getIntrinsicHeight();
            if(isLastItem(view,parent)){
                outRect.bottom = divider.getIntrinsicHeight();

            }

        }


        LayoutUtils.flipRect(outRect);
    }

    @Override
    public void onDraw(@NotNull Canvas c, @NotNull RecyclerView parent,@NotNull RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            drawVerticalDividers(c, parent);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontalDividers(c, parent);
        }
    }

}
