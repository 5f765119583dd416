/*
 * On every touch move, decides whether the parent may intercept. The decision depends on the drag
 * direction and on whether the linear list shows its first or last item at the edge. A
 * horizontal-dominant drag clears the disallow flag while the list is not at the matching edge. A
 * vertical-dominant drag, or a horizontal drag at the matching edge, keeps the flag set. Lists
 * with any other layout manager are left to RecyclerView's own handling.
 */
package com.zalvotec.sdk.psm.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class OverScrollRecyclerView extends RecyclerView {

    public OverScrollRecyclerView(Context context) {
        this(context, null);
    }

    public OverScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    private float lastTouchX, lastTouchY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LayoutManager lm = getLayoutManager();
        // Non-linear layout managers get plain RecyclerView dispatch with no flag changes.
        if (!(lm instanceof LinearLayoutManager)) {
            return super.dispatchTouchEvent(ev);
        }
        LinearLayoutManager llm = (LinearLayoutManager) lm;


        int lastIndex = llm.findLastVisibleItemPosition();
        int firstIndex = llm.findFirstVisibleItemPosition();
        llm.getOrientation();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down position is stored, so each move is measured from where the finger
                // first went down, not from the previous move.
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float diffX = ev.getX() - lastTouchX;
                float diffY = ev.getY() - lastTouchY;
                boolean canScrollHorizontally = true;
                // Example: down at (100, 100) and a move to (130, 110) gives diffX 30 against
                // diffY 10, a rightward drag. The flag then ends true only if item 0 is shown with
                // its left edge at 0 or beyond.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    canScrollHorizontally = false;
                    if (diffX > 0) {
                        // 向右滑动
                        if (firstIndex == 0 && getChildAt(0).getLeft() >= 0) {
                            canScrollHorizontally = true;
                        }
                    } else {
                        // 向左滑动
                        int childCount = lm.getChildCount();
                        int itemCount = lm.getItemCount();
                        // The leftward case needs the last adapter item visible, with its right
                        // edge within the view's width.
                        if (childCount > 0 && lastIndex >= itemCount - 1
                                && getChildAt(getChildCount() - 1).getRight() <= getWidth()) {
                            canScrollHorizontally = true;
                        }
                    }
                }
                // 不可以滚动就交给外层处理
                getParent().requestDisallowInterceptTouchEvent(!canScrollHorizontally);
                break;
            default:
                break;

        }

        return super.dispatchTouchEvent(ev);
    }

}
